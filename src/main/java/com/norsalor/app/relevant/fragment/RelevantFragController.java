/*
 * Drives a nine-cell grid menu of icons and labels built from two parallel resource arrays, and
 * routes each tapped position to an info page, the share board, settings, feedback, contact or
 * logout. initView builds the grid adapter, the click and touch listeners, the status bar colour
 * and a ShareAction whose board click builds a web link and shares it, with CustomShareListener
 * toasting the outcome. Feedback and logout depend on the stored userId, where an empty value or
 * "-1" means nobody is logged in. Logging out from the back-key dialog calls the home manager
 * remotely under the inherited loading dialog and resets the stored credentials.
 */
package com.norsalor.app.relevant.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.relevant.ui.RelevantContactUsActivity;
import com.norsalor.app.relevant.ui.RelevantItemActivity;
import com.norsalor.app.relevant.ui.RelevantSuggestionActivity;
import com.norsalor.app.relevant.ui.RelevantSysSettingActivity;
import com.norsalor.app.relevant.view.LogoutDialog;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelevantFragController extends BaseController{
	private GridView gridView;
	 private SimpleAdapter simpleAdapter;
	 private List<Map<String, Object>> data_list;
	 Intent intent;
	 private GradviewItemListenr itemListenr;
	 /**
	  * Static, so it is shared by every controller instance and reachable through the class
	  * itself.
	  */
	 public static LogoutDialog logoutDialog;
	 
	 
	 /**
	  * iconView and iconName are parallel arrays: index i of each gives the grid cell at position
	  * i, and the click switch relies on the same order.
	  */
	 private static final int[] iconView = { R.mipmap.company_introduction,R.mipmap.new_guidelines,
			 R.mipmap.share2friend,R.mipmap.version_updated,
			 R.mipmap.security_council,R.mipmap.platform_protocol,
			 R.mipmap.suggesstion, R.mipmap.contact_us,
			 R.mipmap.safe_out
	 }; // 图片
	     private static final int[] iconName = { R.string.company_introduction,R.string.new_guidelines,
			 R.string.share2friend,R.string.version_updated,
			 R.string.security_council,R.string.platform_protocol,
			 R.string.suggesstion_feedback,R.string.contact_us,
			 R.string.safe_out
	 }; 

	public RelevantFragController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
		super(act, frag, currFragView);
	}
    
	@Override
	protected void initView() {
		gridView=(GridView) currFragAct.findViewById(R.id.gv_relevant);
		 data_list=new ArrayList<Map<String, Object>>();
		 // data_list is filled before the adapter is built, so the grid has all nine cells on its
		 // first layout.
		 setData();  
		  // These keys must match the ones setData puts in each map; SimpleAdapter binds from[i]
		  // to the view with id to[i], the int icon to the image and the label to the text.
		  String [] from={"image","text"};  
		  int [] to={R.id.image,R.id.text};  
		  simpleAdapter=new SimpleAdapter(currFragAct.getApplicationContext(), data_list, R.layout.relevant_item_frag, from, to);  
		  gridView.setAdapter(simpleAdapter);
		  
		  itemListenr=new GradviewItemListenr();
		  gridView.setOnItemClickListener(itemListenr);
		  
		  gridView.setOnTouchListener(new View.OnTouchListener() {
	                
	                public boolean onTouch(View v, MotionEvent event) {
	                    
	                    
	                    // Consuming only move events keeps the grid from scrolling, while down and
	                    // up still pass through so taps reach the item click listener.
	                    return event.getAction() == MotionEvent.ACTION_MOVE;
	                    
	                }
	            });
		  
		 //修改状态栏颜色
		  if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				// setStatusBarColor exists only from Lollipop on, hence the version check; the
				// flag makes the window draw the status bar background so the colour shows.
				Window win = currFragAct.getWindow();
					win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				  win.setStatusBarColor(currFragAct.getResources().getColor(R.color.blue));
			}	 
		  
		  mShareListener = new CustomShareListener(currFragAct);
		  // The board lists these eight platforms; picking one does not share directly but calls
		  // the board click callback below.
		  mShareAction = new ShareAction(currFragAct)
          .setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT, 
        		  SHARE_MEDIA.EMAIL,SHARE_MEDIA.SMS);
		  
		        mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
		            @Override
		            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
		            	// Each board click builds a fresh web link with title, description and
		            	// logo thumbnail, then shares it to the chosen platform only, with
		            	// mShareListener receiving the result.
		            	UMWeb web = new UMWeb("http://m.app.example/dispatcher/downapp.htm");
		            	String descp="快来注册#示例理财#吧！各种靠谱，轻松赚收益，投资有礼，全新发布！";
		            	web.setTitle("来自示例理财");
		            	web.setDescription(descp);
		            	web.setThumb(new UMImage(currFragAct, R.mipmap.logo));
		            	
		            	new ShareAction(currFragAct).withMedia(web)
			                      .setPlatform(share_media)
			                      .setCallback(mShareListener)
			                      .share();
		            }
		        });
	}

	@Override
	protected void initEventListener() {
		
	}

	@Override
	public void onViewClick(View v) {
		
	}
	
	 
     /**
      * Builds one map per label index; the loop runs over iconName's length, so iconView must be
      * at least as long, and with nine entries in each this yields nine cells. It appends, so
      * calling it twice would duplicate every cell.
      */
     public void setData(){  
    	 for(int i=0;i<iconName.length;i++){  
    	           Map<String, Object> map=new HashMap<String, Object>();  
    	           map.put("image",iconView[i]);  
    	           map.put("text", this.currFragAct.getResources().getString(iconName[i]));  

    	      data_list.add(map);  
    	          }  
    	     }
		 
	  /**
	   * Dispatches on the tapped position, which equals the index into the two resource arrays.
	   * Positions 0, 1, 4 and 5 open RelevantItemActivity with a "param" string and the page title
	   * as "name"; the shared intent field is overwritten on each click.
	   */
	  public class GradviewItemListenr implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int item,
				long id) {
			switch (item) {
			case 0://公司介绍
				intent=new Intent(currFragAct,RelevantItemActivity.class);
				intent.putExtra("param", "0");
				intent.putExtra("name", currFragAct.getResources().getString(R.string.company_introduction));
				currFragAct.startActivity(intent);
				break;
			case 1://新手指导
				intent=new Intent(currFragAct,RelevantItemActivity.class);
				intent.putExtra("param", "1");
				intent.putExtra("name", currFragAct.getResources().getString(R.string.new_guidelines));
				currFragAct.startActivity(intent);
				break;
			case 2://分享
				// Opens the share board set up in initView.
				mShareAction.open();
				break;
			case 3://系统设置
				intent=new Intent(currFragAct,RelevantSysSettingActivity.class);
				currFragAct.startActivity(intent);
				break;
			case 4://安全委员会
				intent=new Intent(currFragAct,RelevantItemActivity.class);
				intent.putExtra("param", "3");
				intent.putExtra("name", currFragAct.getResources().getString(R.string.security_council));
				currFragAct.startActivity(intent);
				break;
			case 5://平台协议
				intent=new Intent(currFragAct,RelevantItemActivity.class);
				intent.putExtra("param", "5");
				intent.putExtra("name", currFragAct.getResources().getString(R.string.platform_protocol));
				currFragAct.startActivity(intent);
				break;
			case 6://意见反馈
				// Feedback needs a logged-in user, meaning a non-empty userId other than "-1";
				// otherwise the login screen opens instead.
				if(CommUtils.getPreference("userId").length()>0&&!CommUtils.getPreference("userId").equals("-1")){
					intent=new Intent(currFragAct,RelevantSuggestionActivity.class);
					currFragAct.startActivity(intent);
				}else{
					currFragAct.startDataActivity(LoginActivity.class);
				}
				break;
			case 7://联系客服
				intent=new Intent(currFragAct,RelevantContactUsActivity.class);
				currFragAct.startActivity(intent);
				break;
			case 8://安全退出
				logoutdialogShow();
				break;
			default:
				break;
			}
		}
	}
	  
	  /**
	   * Holds the activity only through a WeakReference, so a pending share callback does not keep
	   * it from being garbage collected.
	   */
	  private static class CustomShareListener implements UMShareListener {
			private WeakReference<BaseFragmentActivity> mActivity;

			private CustomShareListener(BaseFragmentActivity activity) {
				mActivity = new WeakReference(activity);
			}

			@Override
			public void onStart(SHARE_MEDIA platform) {
		    
			}
	        
			@Override
			public void onResult(SHARE_MEDIA platform) {
				// Saving to favourites is matched by enum name and gets its own message; any other
				// platform gets a success toast unless it is in the set below.
				if(platform.name().equals("WEIXIN_FAVORITE")){
					CommUtils.showToast(platform + " 收藏成功啦");
				}else{
					// Platforms in this set, including SMS and email from the share board, get no
					// success toast.
					if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&
							platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&
							platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&
							platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&
							platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
						CommUtils.showToast(platform + " 分享成功啦");
					}
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				// Same exclusion set as onResult; for the other platforms the failure is toasted
				// and the throwable's message logged.
				if(platform!=SHARE_MEDIA.MORE&&platform!=SHARE_MEDIA.SMS&&platform!=SHARE_MEDIA.EMAIL&&
						platform!=SHARE_MEDIA.FLICKR&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR&&
						platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST&&
						platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS&&
						platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
					CommUtils.showToast(platform + " 分享失败啦");
					if (t != null) {
						Log.d("throw", "throw:" + t.getMessage());
					}
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				// Cancellation is toasted for every platform, with no exclusions.
				CommUtils.showToast(platform + " 分享取消了");
			}
		}
		
		/**
		 * Both are created in initView and used by the share cell and the board callback.
		 */
		private ShareAction mShareAction;
		private UMShareListener mShareListener;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Forwards activity results to the share SDK so it can deliver the outcome of shares
			// that come back through an activity result.
			UMShareAPI.get(currFragAct).onActivityResult(requestCode, resultCode, data);
		}
		
		
		/**
		 *退出登录对话框
		 */
		private void logoutdialogShow(){
			// Nobody logged in: a toast is shown and no dialog is created.
			if (CommUtils.getPreference("userId").equals("-1")||CommUtils.getPreference("userId")==null||CommUtils.getPreference("userId").length()<1) {
				CommUtils.showToast(this.currFragAct.getResources().getString(R.string.relevant_text11));
			} else {
				// The dialog receives the inherited loading dialog and mainHandler, and uses the
				// dialog style.
				logoutDialog = new LogoutDialog(currFragAct,loadingDialog,mainHandler,
						R.style.dialog);
				logoutDialog.show();

				WindowManager m = currFragAct.getWindowManager();
				Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
				WindowManager.LayoutParams p = logoutDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
				// Width is set to 70% of the display width after show(), for example 1080 px gives
				// 756 px; the height is left unchanged.
				p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
				logoutDialog.getWindow().setAttributes(p); // 设置生效

			}
		}
		
		/**
		 * With a user logged in, asks for confirmation; the positive button only closes the
		 * dialog, while the negative one logs out.
		 */
		public void onBackPressed() {
			if (CommUtils.getPreference("userId").equals("-1")||CommUtils.getPreference("userId")==null||CommUtils.getPreference("userId").length()<1) {
				CommUtils.showToast(this.currFragAct.getResources().getString(R.string.relevant_text11));
			}else{
				new AlertDialog.Builder(currFragAct)
						.setTitle(this.currFragAct.getResources().getString(R.string.relevant_text12))
						.setIcon(R.drawable.warning)
						.setPositiveButton(this.currFragAct.getResources().getString(R.string.account_text21),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								})
						.setNegativeButton(this.currFragAct.getResources().getString(R.string.banklist_text3),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// logout reads the userId before it is overwritten with
										// "-1"; the gesture password, token and user name are then
										// emptied and the home activity opened.
										logout(CommUtils.getPreference("userId"));
										CommUtils.savePreference("userId", "-1");
										CommUtils.savePreference("gesturePasswd", "");
										CommUtils.savePreference("token", "");
										CommUtils.savePreference("userName", "");
										currFragAct.startDataActivity(HomeFragActivity.class);
									}
								}).show();
			}
		}
		
		/**
		 * Shows the loading dialog, then sends MSG_CLOSE to mainHandler whether the call
		 * succeeds or fails. msg[0] is expected to be a ResultVo.
		 */
		private void logout(String userId){
			loadingDialog.show(R.string.home_loading);
			NorsaLorManagerFactory.getHomeManager().logout(userId, new ICallBack() {
				@Override
				public void onSuccess(Object... msg) {
					// Both outcomes toast the server's resultMessage; msg[0] must be a ResultVo or
					// the cast throws.
					ResultVo resultVo = (ResultVo) msg[0];
					if(resultVo.success){
						CommUtils.showToast(resultVo.resultMessage);
					}else{
						CommUtils.showToast(resultVo.resultMessage);
					}
					if(mainHandler != null)
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}

				@Override
				public void onFailed(Object... msg) {
					if(mainHandler != null)
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					// A failure shows a generic network error message rather than anything from
					// the server.
					CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
				}
			});
		}
	
}
