/*
 * Drives a screen with an auto-advancing image pager and a pull-to-refresh list that is filled
 * page by page from the home manager. initView finds the views, builds the pager and its indicator
 * dots, then requests page 1 with five items, while initEventListener ties the dots to the
 * selected page and maps pull-refresh and load-more onto getLoveList. The pager advances through
 * mainHandler: TopHomeRunnable sends message 2222, processMainHandleMessage moves one page and
 * reposts the runnable after 3000 ms, and a touch on a page pauses and resumes that loop. The
 * fields page and size are shared by the list listeners and the request callbacks.
 */
package com.norsalor.app.home.ui;

import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.home.adapter.LoveWelfareAdapter;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.common.view.listview.PullPushListView;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

import java.util.List;

public class LoveWelfareController extends BaseController{
	private ViewPager loveViewpage;
	private LinearLayout lovepageDotGroup;
	private int[] imags;
	/**
	 * Index of the dot that is currently enabled; onPageSelected disables it, enables the new one
	 * and stores the new index.
	 */
	private int prePos;
	/**
	 * Cleared in onDestroy; TopHomeRunnable checks it before sending the advance message, so once
	 * it is false no message goes out and nothing reposts the runnable.
	 */
	private boolean isAlive = true;
	private TopHomeRunnable runTopHomeRunnable = new TopHomeRunnable();
	private PullPushListView listView;
	LoveWelfareAdapter adapter;
	/**
	 * Last page requested; getLoveList's parameter of the same name shadows it, so the callbacks
	 * write it through LoveWelfareController.this.
	 */
	private int page;
	private int size;
	public LoveWelfareController(BaseActivity act) {
		super(act);
	}
	public LoveWelfareController(BaseFragmentActivity act) {
		super(act);
	}
	public LoveWelfareController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
		super(act, frag, currFragView);
	}
	@Override
	protected void initView() {
		page = 1;
		size = 5;
		// A single image, so the pager has one page and the dot group gets one dot.
		imags = new int[]{R.mipmap.forlove};
		loveViewpage = (ViewPager)currAct.findViewById(R.id.vp_love_page);
		lovepageDotGroup = (LinearLayout)currAct.findViewById(R.id.ll_lovepage_dot_group);
		listView = (PullPushListView) currAct.findViewById(R.id.lv_love_welfare);
		listView.setPullLoadEnable(true);
		adapter = new LoveWelfareAdapter(currAct,mainHandler,loadingDialog);
		listView.setAdapter(adapter);
		initViewPager();
		getLoveList(page,size);
	}
	
	private void initViewPager(){
		loveViewpage.setAdapter(new TopHomeAdapter());
		lovepageDotGroup.removeAllViews();
		for (int i = 0; i < imags.length; i++) {
			View view = new View(currAct);
			view.setBackgroundResource(R.drawable.home_point_bg);
			// Each dot is 8dp square, and every dot after the first gets a 10dp left margin as
			// spacing.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommUtils.dp2px(currAct, 8), CommUtils.dp2px(currAct, 8));
			if (i != 0) {
				params.leftMargin = CommUtils.dp2px(currAct, 10);
			}
			view.setLayoutParams(params);
			view.setEnabled(false);
			lovepageDotGroup.addView(view);
		}
		prePos = 0;
		// Needs at least one image, since child 0 must exist to be enabled.
		lovepageDotGroup.getChildAt(prePos).setEnabled(true);
		// Drops every pending callback and message on mainHandler first, so running this again
		// does not queue a second advance loop.
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler.postDelayed(runTopHomeRunnable, 3000);
	}

	/**
	 * 获得爱心列表
     */
	public void getLoveList( Integer page, Integer size){
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getHomeManager().getLoveList(page, size, new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success){
					// The first successful response becomes the adapter's list itself; each later
					// page is appended to it.
					if (adapter.list == null){
						adapter.list = (List) msg[1];
					} else {
						adapter.list.addAll((List) msg[1]);
					}
					adapter.notifyDataSetChanged();

					listView.stopRefresh();
					listView.stopLoadMore();
					// An empty page still goes through the steps above, then switches the list to
					// its no-data state.
					if (((List) msg[1]).size() <= 0) {
						listView.setStateForNoData();
					}
				}else{
					// On result code "202" the stored userId becomes "-1" and the other three
					// preferences are blanked before HomeFragActivity opens; the detail screen
					// treats userId "-1" as not logged in.
					if(resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId",  "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
					// The page that did not load is the next one asked for.
					LoveWelfareController.this.page = page - 1;
					listView.stopRefresh();
					listView.stopLoadMore();

				}
				// MSG_CLOSE is sent on success, error and failure alike, so each
				// loadingDialog.show is paired with one message.
				if (mainHandler != null){
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				if (mainHandler != null){
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
				// Example: a load-more from page 2 requests page 3, and a failure sets page back
				// to 2, so the next load-more asks for 3 again; a failed refresh leaves page at 0,
				// so the next load-more asks for 1.
				LoveWelfareController.this.page = page - 1;
				listView.stopRefresh();
				listView.stopLoadMore();
				CommUtils.showToast(currAct.getResources().getString(R.string.love_text27));
			}
		});
	}

	@Override
	protected void initEventListener() {
		loveViewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				lovepageDotGroup.getChildAt(prePos).setEnabled(false);
				lovepageDotGroup.getChildAt(position).setEnabled(true);
				prePos = position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		listView.setXListViewListener(new PullPushListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				if (adapter.list != null) {
					// Emptied here so that the page-1 response is appended to an empty list in
					// onSuccess rather than after the old items.
					adapter.list.removeAll(adapter.list);
				}
				getLoveList(page,size);
			}

			@Override
			public void onLoadMore() {
				// The page number moves forward before the request is sent, and back if it
				// does not load.
				page++;
				getLoveList(page,size);
			}
		});
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()){
			case R.id.ib_love_return:
				currAct.finishDataActivity();
				break;
		}
	}
	
	@Override
	public void processMainHandleMessage(Message msg) {
		super.processMainHandleMessage(msg);
		if (msg.what == 2222) {
			// Wraps with the modulo: with one image, (0 + 1) % 1 is 0, so the pager stays on page
			// 0; with three, item 2 moves to 0.
			int currentItem = (loveViewpage.getCurrentItem() + 1) % imags.length;
			loveViewpage.setCurrentItem(currentItem);
			// Reposting on each advance keeps the cycle going until isAlive turns false.
			mainHandler.postDelayed(runTopHomeRunnable, 3000);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlive = false;
	}
	
	class TopHomeTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:		//取消广播播放
				// Removes every pending message on mainHandler, not only the advance runnable, so
				// auto-advance stops while a finger is down.
				mainHandler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_UP:			//恢复广播播放
				// Lifting the finger or a cancelled gesture restarts the 3000 ms wait before the
				// next advance.
				mainHandler.postDelayed(runTopHomeRunnable, 3000);
				break;
			case MotionEvent.ACTION_CANCEL:		//恢复广播播放
				mainHandler.postDelayed(runTopHomeRunnable, 3000);
				break;
			}
			// Returning true consumes the touch, so the image view's own touch handling does not
			// run.
			return true;
		}
	}
	
	class TopHomeAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return imags.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the key, so identity is the match.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(currAct);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(imags[position]);
			imageView.setOnTouchListener(new TopHomeTouchListener());
			container.addView(imageView);
			return imageView;
		}
	}

	
	class TopHomeRunnable implements Runnable{

		@Override
		public void run() {
			if(isAlive)mainHandler.sendEmptyMessage(2222);
		}
	}
}
