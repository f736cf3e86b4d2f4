/*
 * Fills a donation detail screen from the static LoveDetailVo vo, which must be set before
 * initView runs, because initView reads vo.isFull and initChildView reads vo's fields directly.
 * initView sets the donate button's text, colour and clickability from vo.isFull, builds five
 * titled sections under ll_love_details, then fills the summary text views. Sections 0 and 1
 * always show their content, while sections 2 to 4 start at height 0 and animate open or shut on
 * tap, with the arrow view's tag holding the open state. Tapping donate checks the stored userId,
 * then asks the account manager for auth info and opens either RealNameJudgeActivity or
 * LoveSupportNowActivity.
 */
package com.norsalor.app.home.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.ImagePreviewActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.ui.RealNameJudgeActivity;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.home.vo.BanelVo;
import com.norsalor.model.home.vo.LoveDetailVo;

/**
 * description: 爱心详情
 */
public class LoveWelfareDetailsController extends BaseController{
	private LinearLayout loveDetails;
	private TextView supportMount;
	private TextView donatedAmount;
	private TextView startMount;
	private TextView deadLine;
	private TextView loveDetailsTitle;
	private TextView donateNow;
	/**
	 * Five section titles; the array length drives initParentView's loop, and indexes 0 to 4 match
	 * the cases in initChildView.
	 */
	private String[] loveItemName;
	/**
	 * Static, so whichever value was set last decides what any new controller shows.
	 */
	public static LoveDetailVo vo ;
	private BitmapUtils bitmapUtils;
	public LoveWelfareDetailsController(BaseActivity act) {
		super(act);
	}
	public LoveWelfareDetailsController(BaseFragmentActivity act) {
		super(act);
	}
	public LoveWelfareDetailsController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
		super(act, frag, currFragView);
	}
	@Override
	protected void initView() {
		bitmapUtils = new BitmapUtils(currAct);
		loveItemName = new String[]{currAct.getResources().getString(R.string.love_text20),
				currAct.getResources().getString(R.string.love_text21),
				currAct.getResources().getString(R.string.love_text22),
				currAct.getResources().getString(R.string.love_text23),
				currAct.getResources().getString(R.string.love_text24)};
		loveDetails = (LinearLayout)currAct.findViewById(R.id.ll_love_details);
		supportMount = (TextView)currAct.findViewById(R.id.tv_support_mount);
		donatedAmount = (TextView)currAct.findViewById(R.id.tv_donated_amount);
		startMount = (TextView)currAct.findViewById(R.id.tv_start_mount);
		deadLine = (TextView)currAct.findViewById(R.id.tv_deadline);
		loveDetailsTitle = (TextView)currAct.findViewById(R.id.tv_love_details_title);
		donateNow = (TextView)currAct.findViewById(R.id.btn_donate_now);
		donateNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logged in means userId is non-empty and not "-1"; the "202" branches in this
				// file and in the list screen write "-1", so after that a tap leads to
				// LoginActivity.
				if(CommUtils.getPreference("userId").length() >0 && !CommUtils.getPreference("userId").equals("-1")) {
					getRealInfo();
				}else{
					currAct.startDataActivity(LoginActivity.class);
				}
			}
		});

		// isFull 0, 2 or 3 gives a grey button with a text per value (3 reuses love_text10, the
		// enabled text); any other value gives a blue, clickable button.
		if (vo.isFull == 0||vo.isFull == 2||vo.isFull == 3){
			// Runs after setOnClickListener above, which makes the view clickable; if this call
			// came first, setting the listener would turn clicking back on.
			donateNow.setClickable(false);
			if (vo.isFull == 0){
				donateNow.setText(R.string.love_text25);
			}else if(vo.isFull == 2){
				donateNow.setText(R.string.love_text26);
			}else if(vo.isFull == 3){
				donateNow.setText(R.string.love_text10);
			}
			donateNow.setBackgroundColor(currAct.getResources().getColor(R.color.deepGrey));
		}else {
			donateNow.setClickable(true);
			donateNow.setText(R.string.love_text10);
			donateNow.setBackgroundColor(currAct.getResources().getColor(R.color.blue));
		}
		initParentView();
		initInfo();
	}

	private void getRealInfo(){
		loadingDialog.show(R.string.home_loading);

		NorsaLorManagerFactory.getAccountManager().authInfo(new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					String[] str = (String[]) msg[1];
					// Index 4 of the auth info array decides the route: "0" opens
					// RealNameJudgeActivity, any other value opens the donation page. The array
					// needs at least five entries.
					if (str[4].equals("0")) {
						// The dialog is closed in every branch before another activity starts.
						if (mainHandler != null){
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
						currAct.startDataActivity(RealNameJudgeActivity.class);
					} else {
						if (mainHandler != null){
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
						Intent intent = new Intent(currAct,LoveSupportNowActivity.class);
						intent.putExtra("supportWay",vo.loanminInvest);
						// loanId is turned into a string by concatenation, while supportWay
						// carries vo.loanminInvest unchanged.
						intent.putExtra("loanId",vo.loanId+"");
						currAct.startDataActivity(intent);
					}
				} else {
					if (mainHandler != null){
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
					// Same "202" handling as the list screen: clear the stored login and return to
					// HomeFragActivity.
					if(resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId",  "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
				}

			}

			@Override
			public void onFailed(Object... msg) {
				if (mainHandler != null){
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
			}
		});

	}

	public void initInfo(){
		if (vo != null){
			supportMount.setText("¥ " + vo.loanMoney);
			donatedAmount.setText("¥ " + vo.loanCurrentInvest);
			// The minimum amount is followed directly by the love_text27 string, with no space
			// between them.
			startMount.setText("¥ " + vo.loanminInvest+currAct.getResources().getString(R.string.love_text27));
			deadLine.setText(vo.effectiveDate);
			loveDetailsTitle.setText(vo.loanTitle);
		}
	}
	/**
	 * 动态加载各个父布局以及添加事件及其下拉效果
	 */
	private void initParentView() {
		// Each section is followed by a 1dp lightGrey divider, so five titles add ten children to
		// ll_love_details.
		for (int i = 0; i < loveItemName.length; i++) {
			View parentView = View.inflate(currAct, R.layout.love_details_picture, null);
			// The arrow's tag holds the open state; false means closed, and addEvent's click
			// handler flips it.
			parentView.findViewById(R.id.iv_details_down_arrow).setTag(false);
			if(i == 0 || i == 1){
				// INVISIBLE keeps the arrow's space, so the titles of the two always-open sections
				// line up with the others.
				parentView.findViewById(R.id.iv_details_down_arrow).setVisibility(View.INVISIBLE);
			}
			TextView parentNameView = (TextView)parentView.findViewById(R.id.tv_details_parent_name);
			parentNameView.setText(loveItemName[i]);
			addEvent(parentView, i);
			View splitView = new View(currAct);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommUtils.dp2px(currAct,1));
			splitView.setLayoutParams(params);
			splitView.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
			loveDetails.addView(parentView);
			loveDetails.addView(splitView);
		}
	}

	/**
	 * 给父布局添加点击事件及其单一状态下的下拉效果
	 */
	private void addEvent(final View parentView, final int index) {
		//         父布局中的孩子布局
		final View childView = parentView.findViewById(R.id.ll_details_child);
		initChildView(childView, index);

		// Only sections 2 to 4 collapse to height 0 and get a click listener; sections 0 and 1
		// wrap their content.
		if(index != 0&&index != 1) {
			childView.getLayoutParams().height = 0;

			parentView.findViewById(R.id.ll_love_details_parent).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = (Boolean)parentView.findViewById(R.id.iv_details_down_arrow).getTag();
					final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
					// The animation starts from the child's last measured height, so a tap during
					// an opening starts from the height shown then.
					final int height = childView.getMeasuredHeight();
					int tagetHeight;
					if(flag) {
						parentView.findViewById(R.id.iv_details_down_arrow).setTag(false);
						tagetHeight  = 0;

					}else {
						parentView.findViewById(R.id.iv_details_down_arrow).setTag(true);
						// Example: a closed section whose content measures 300px animates from 0
						// to 300 over 250 ms, and the next tap animates from 300 back to 0.
						tagetHeight = measureSafeContentHeight(childView);
					}

					ValueAnimator va = ValueAnimator.ofInt(height, tagetHeight);
					va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							params.height = (Integer) animation.getAnimatedValue();
							// Setting the params again on each frame makes the view lay out at the
							// new height.
							childView.setLayoutParams(params);
						}
					});
					va.setDuration(250);
					va.start();
				}
			});
		}else {
			childView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}


    /**
     * 动态加载各个父布局下面的孩子布局
     */
    private void initChildView(View childView, int index) {
		View itemView ;
		TextView textView ;
        switch (index) {
            case 0:
				itemView = View.inflate(currAct, R.layout.lovewelfare_details_item, null);
				textView = (TextView) itemView.findViewById(R.id.tv_showItem);
				textView.setText("   "+vo.loanguargov);
				textView.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
				((ViewGroup) childView).addView(itemView);
				break;
            case 1:
				itemView = View.inflate(currAct, R.layout.details_picture_child, null);
				View details_picture_child = itemView.findViewById(R.id.ll_details_picture_child);
				if(vo.projectPictureList !=null && vo.projectPictureList.size()>0){
					for (int i=0;i<vo.projectPictureList.size();i++){
						View donate_picture = View.inflate(currAct,R.layout.love_donate_picture_item,null);
						ImageView imageView = (ImageView)donate_picture.findViewById(R.id.iv_love_picture);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						bitmapUtils.display(imageView,vo.projectPictureList.get(i).banelUrl);
						// The position is kept in the tag so the click handler knows which picture
						// to open first.
						imageView.setTag(i);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(currAct, ImagePreviewActivity.class);
								// IMAGE carries every picture URL joined by commas, and INDEX is
								// the tapped picture's position in that list.
								intent.putExtra("IMAGE", getImageStr());
								intent.putExtra("INDEX", ((Integer) v.getTag()).intValue());
								currAct.startDataActivity(intent);
							}
						});
						((ViewGroup) details_picture_child).addView(donate_picture);
					}
				}else{
					// With no pictures, the left and right views of the strip are hidden.
					itemView.findViewById(R.id.iv_left).setVisibility(View.GONE);
					itemView.findViewById(R.id.iv_right).setVisibility(View.GONE);

				}

				((ViewGroup) childView).addView(itemView);
				break;
            case 2:
				itemView = View.inflate(currAct, R.layout.lovewelfare_details_item, null);
				textView = (TextView) itemView.findViewById(R.id.tv_showItem);
				textView.setText("   "+vo.loanBorrowerIntroduction);
				textView.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
				((ViewGroup) childView).addView(itemView);
                break;
            case 3:
				itemView = View.inflate(currAct, R.layout.love_donate_recording, null);
				View linearLayout = itemView.findViewById(R.id.ll_love_donate_record);
				// One row per record with investor, "¥ " amount and time; a null list leaves the
				// record container empty.
				if(vo.loveRecord != null){
					for(int i=0;i<vo.loveRecord.size();i++){
						View donateRecording = View.inflate(currAct,R.layout.love_donate_recording_item,null);
						TextView userPhone = (TextView)donateRecording.findViewById(R.id.tv_user_phone);
						userPhone.setText(vo.loveRecord.get(i).investor);
						TextView amount = (TextView)donateRecording.findViewById(R.id.tv_amount);
						amount.setText("¥ "+vo.loveRecord.get(i).investMoney);
						TextView datetime = (TextView)donateRecording.findViewById(R.id.tv_datetime);
						datetime.setText(vo.loveRecord.get(i).investTime);
						((ViewGroup) linearLayout).addView(donateRecording);
					}
				}
				((ViewGroup) childView).addView(itemView);
                break;
            case 4:
				itemView = View.inflate(currAct, R.layout.lovewelfare_details_item, null);
				textView = (TextView) itemView.findViewById(R.id.tv_showItem);
				textView.setText("   "+vo.resultIntroduction);
				textView.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
				((ViewGroup) childView).addView(itemView);
				break;
            default:
                break;
        }
    }

	private String getImageStr(){
		// Joins each banelUrl with a trailing comma, then cuts the last one: URLs a and b give
		// "a,b," and then "a,b"; with no pictures nothing is added.
		String str = "";
		for (BanelVo banelVo:vo.projectPictureList){
			str+= banelVo.banelUrl+",";
		}
		if (str.endsWith(",")){
			str = str.substring(0,str.length()-1);
		}
		return str;
	}

    /**
     * 测量子布局的高度
     */
    private int measureSafeContentHeight(View childView) {
        int width = childView.getWidth();
        // This also sets the stored height to WRAP_CONTENT; the animator overwrites it on its
        // first frame.
        childView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Width is fixed to the current width so text wraps as displayed; height may go up to
        // 20000px, and taller content is measured as 20000.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST);
        childView.measure(widthMeasureSpec, heightMeasureSpec);
        return childView.getMeasuredHeight();
    }
	/**
	 * No listeners are set here; the donate button's listener is set in initView and the section
	 * listeners in addEvent.
	 */
	@Override
	protected void initEventListener() {}
	
	@Override
	public void onViewClick(View v) {
		switch (v.getId()){
			case R.id.ib_love_details_return:
				currAct.finishDataActivity();
				break;
		}
	}

}
