/*
 * Drives the app's home page. It loads summary figures and one featured loan from the home
 * manager, fills the text views and a pie progress view, and builds an endlessly scrolling banner
 * carousel with indicator dots. initView finds the views, starts the first load, checks any stored
 * token and may start an update check. onResume and pull-down refresh run a second load path that
 * also ends the refresh animation. When the loan has a clock, a TimeCount countdown keeps the
 * invest button grey, and canInvest records that state for loanDetail. Carousel auto-scroll is a
 * loop between TopHomeRunnable and processMainHandleMessage on the shared mainHandler, paused by
 * touches and stopped by the isdead flag.
 */
package com.norsalor.app.home.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.app.home.ui.LoveWelfareActivity;
import com.norsalor.app.home.ui.SignInActivity;
import com.norsalor.app.home.view.PieProgress;
import com.norsalor.app.invest.ui.InvestDetailsActivity;
import com.norsalor.app.invest.ui.InvestDetailsController;
import com.norsalor.app.updateInfo.UpdateManager;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.common.view.scrollview.PullDownElasticImp;
import com.norsalor.common.view.scrollview.PullDownScrollView;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.home.vo.BanelVo;
import com.norsalor.model.home.vo.HomeVo;
import com.norsalor.model.invest.vo.LoanDetailVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh listener so the pull-down scroll view found in initView calls onRefresh
 * on this controller.
 */
public class HomePageFragController extends BaseController implements PullDownScrollView.RefreshListener {
	
	/**
	 * Banner data from the latest successful load; processMainHandleMessage advances the carousel
	 * only while this is non-null.
	 */
	private List<BanelVo> banelVos;
	/**
	 * One ImageView per banner, null until initViewPager first builds the carousel; reGetHomeInfo
	 * uses that null to decide whether to build it.
	 */
	private List<ImageView> imageList;
	private ViewPager viewPager;
	private LinearLayout dotGroup;
	/**
	 * Index of the lit dot, kept in the range 0 to banner count minus 1 so onPageSelected can
	 * switch it off before lighting the next.
	 */
	private int prePos;
	private BitmapUtils bitmapUtils;

	private PieProgress projectProgress;
	private TextView projectDeadline;
	private TextView projectProcess;
	private TextView projectIncome;
	private TextView projectNo;
	private Button btnInvest;
	private TimeCount timeLast;
	/**
	 * Set in onDestroy; the countdown and the auto-scroll runnable check it before touching views
	 * or sending messages.
	 */
	private boolean isdead;
	private TextView tradingAmount;
	private TextView totalIncome;
	private TextView loanProductName;
	private HomeVo homeVo;
	private ImageView ivMessage;
	private Integer projectID;
	/**
	 * True when no countdown is running; loanDetail combines it with the loan state to decide
	 * whether the details page allows investing.
	 */
	private boolean canInvest;
	private TextView loginRegister;

	private RelativeLayout relativeLayout;
	private PullDownScrollView mPullDownScrollView;
	
	/** 程序每次重新启动后，第一次进入主页检查更新标志位 */
	public static boolean showUpdateInfo = true;

	public HomePageFragController(BaseFragmentActivity currFragAct, BaseFragment currFrag, View currFragView) {
		super(currFragAct, currFrag, currFragView);
	}

	@Override
	protected void initView() {

		isdead = false;
		bitmapUtils = new BitmapUtils(currFragAct);
		ivMessage = (ImageView) currFragView.findViewById(R.id.iv_message);
		loginRegister = (TextView) currFragView.findViewById(R.id.tv_login_register);
		relativeLayout = (RelativeLayout) currFragView.findViewById(R.id.rl_homeinvest);
		WindowManager manager = currFragAct.getWindowManager();
		Display display = manager.getDefaultDisplay();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
		// Gives the investment panel 45% of the screen height, truncated to whole pixels, e.g. 864
		// px on a display 1920 px tall.
		params.height = (int) (display.getHeight() * 0.45);
		relativeLayout.setLayoutParams(params);
		// A user counts as logged in only when the stored userId is non-empty and not "-1"; the
		// logout paths below write either of those two values.
		if ((CommUtils.getPreference("userId").length() > 0) && (!CommUtils.getPreference("userId").equals("-1"))) {
			loginRegister.setVisibility(View.GONE);
		} else {
			loginRegister.setVisibility(View.VISIBLE);
		}

		// 登录
		loginRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currFragAct.startDataActivity(LoginActivity.class);
			}
		});

		tradingAmount = (TextView) currFragView.findViewById(R.id.tv_trading_amount2);
		totalIncome = (TextView) currFragView.findViewById(R.id.tv_revenue_amount2);
		projectNo = (TextView) currFragView.findViewById(R.id.tv_project_no);
		projectDeadline = (TextView) currFragView.findViewById(R.id.tv_project_deadline);
		projectProcess = (TextView) currFragView.findViewById(R.id.tv_project_process);
		projectIncome = (TextView) currFragView.findViewById(R.id.tv_year_income);
		btnInvest = (Button) currFragView.findViewById(R.id.btn_invest_now);
		loanProductName = (TextView) currFragView.findViewById(R.id.tv_loan_product_name);
		projectProgress = (PieProgress) currFragView.findViewById(R.id.pie_progress);
		viewPager = (ViewPager) currFragView.findViewById(R.id.vp_home_page);
		dotGroup = (LinearLayout) currFragView.findViewById(R.id.ll_dot_group);

		// Starts the first load; the views it fills must already be found above, since the
		// callback writes to them.
		getHomeInfo();
		// The token check runs only when a token is stored; its result can hide or show the login
		// link again.
		if (null != CommUtils.getPreference("token") && CommUtils.getPreference("token").length() > 0) {
			verifyToken();
		}
		
	    if (showUpdateInfo) { // 程序每次重新启动后，第一次进入主页检查更新
	        UpdateManager.getUpdateManager().checkAppUpdate(currFragAct,true);
	        
	    }

		// Found through the activity rather than the fragment view, so the refresh_root layout
		// must exist in the hosting activity.
		mPullDownScrollView = (PullDownScrollView) this.currFragAct.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(currFragAct));
	}

	@Override
	public void onResume() {
		super.onResume();
		// This reload updates banelVos; it builds the carousel only if no load has built it yet.
		reGetHomeInfo();
		if ((CommUtils.getPreference("userId").length() > 0) && (!CommUtils.getPreference("userId").equals("-1"))) {
			loginRegister.setVisibility(View.GONE);
		} else {
			loginRegister.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same request as getHomeInfo, used by onResume and pull-down refresh; it also ends the
	 * refresh animation and builds the carousel only when none exists yet.
	 */
	private void reGetHomeInfo() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getHomeManager().getHomeData(new ICallBack() {

			@Override
			public void onSuccess(Object... params) {
				ResultVo resultVo = (ResultVo) params[0];
				if (resultVo.success) {
					homeVo = (HomeVo) params[1];
					tradingAmount.setText("¥ " + homeVo.transActionAmount);
					totalIncome.setText("¥ " + homeVo.interestAmount);
					projectNo.setText("[ " + homeVo.loanNo + " ]");
					projectDeadline.setText(homeVo.loanPeriod + currFragAct.getResources().getString(R.string.invest_text27));
					projectProcess.setText(homeVo.progress+ "%");
					// The pie gets 360 minus the filled sweep: progress "25" gives 25 * 360 / 100
					// = 90, so 270 is passed; a null or empty progress counts as 0 and gives 360.
					projectProgress.setProgress((360 - (Integer.parseInt(homeVo.progress != null && !"".equals(homeVo.progress) ? homeVo.progress : "0") * 360 / 100)));
					projectIncome.setText(homeVo.loanRate);
					loanProductName.setText(homeVo.loanProduct);
					banelVos = homeVo.banelVoList;
					projectID = homeVo.loanId;
					if (imageList == null) {
						initViewPager();
					}
					// The old countdown is cancelled first so only one timer writes to the invest
					// button after a reload.
					if (null != timeLast) {
						timeLast.cancel();
					}
					if (homeVo.showClock == 1) {
						btnInvest.setBackgroundDrawable(currFragAct.getResources().getDrawable(R.mipmap.btn_grey_home));
						canInvest = false;
						// Appending "000" multiplies remainingTime by 1000 as text, so 90 becomes
						// 90000 ms, counted down with a tick every second.
						timeLast = new TimeCount(Long.valueOf(homeVo.remainingTime + "000"), 1000);// 构造CountDownTimer对象
						timeLast.start();
					} else {
						// Any exception while switching the button on is caught and ignored, so
						// the handler still closes the dialog and ends the refresh below.
						try {
							btnInvest.setBackgroundDrawable(currFragAct.getResources().getDrawable(R.mipmap.btn_blue_home));
							canInvest = true;
							btnInvest.setText(R.string.invest_text9);
						} catch (Exception e) {

						}
					}
				} else {
					// On result code "202" the stored session values are wiped and
					// HomeFragActivity is started, so later login checks see a logged-out user.
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currFragAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
				}
				// The dialog is closed through a handler message; the refresh animation is
				// finished in the same step, and on failure as well, so the pull-down view never
				// stays stuck.
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					mPullDownScrollView.finishRefresh("正在刷新");
				}
			}

			@Override
			public void onFailed(Object... params) {
				if (mainHandler != null)
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				mPullDownScrollView.finishRefresh("正在刷新");
				CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
			}
		});
	}

	/**
	 * First load, called from initView; unlike reGetHomeInfo it always rebuilds the carousel and
	 * leaves the pull-down view alone.
	 */
	private void getHomeInfo() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getHomeManager().getHomeData(new ICallBack() {

			@Override
			public void onSuccess(Object... params) {
				ResultVo resultVo = (ResultVo) params[0];
				if (resultVo.success) {
					homeVo = (HomeVo) params[1];
					tradingAmount.setText("¥ " + homeVo.transActionAmount);
					totalIncome.setText("¥ " + homeVo.interestAmount);
					projectNo.setText("[ " + homeVo.loanNo + " ]");
					projectDeadline.setText(homeVo.loanPeriod + currFragAct.getResources().getString(R.string.invest_text27));
					projectProcess.setText(homeVo.progress + "%");
					projectProgress.setProgress((360 - (Integer.parseInt(homeVo.progress != null && !"".equals(homeVo.progress) ? homeVo.progress : "0") * 360 / 100)));
					projectIncome.setText(homeVo.loanRate);
					loanProductName.setText(homeVo.loanProduct);
					banelVos = homeVo.banelVoList;
					projectID = homeVo.loanId;
					if (null != timeLast) {
						timeLast.cancel();
					}
					if (homeVo.showClock == 1) {
						btnInvest.setBackgroundDrawable(currFragAct.getResources().getDrawable(R.mipmap.btn_grey_home));
						canInvest = false;
						timeLast = new TimeCount(Long.valueOf(homeVo.remainingTime + "000"), 1000);// 构造CountDownTimer对象
						timeLast.start();
					} else {
						btnInvest.setBackgroundDrawable(currFragAct.getResources().getDrawable(R.mipmap.btn_blue_home));
						canInvest = true;
						btnInvest.setText(R.string.invest_text9);
					}
					// 初始化首页的轮播图
					initViewPager();
				} else {
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currFragAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
				}
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);

				}

			}

			@Override
			public void onFailed(Object... params) {
				if (mainHandler != null)
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
			}
		});
	}

	/**
	 * Fetches the loan's investment records and stores them in a static field of
	 * InvestDetailsController for the details screen; it shows and closes no dialog of its own.
	 */
	private void loanInvestRecord(Integer id) {
		NorsaLorManagerFactory.getInvestManager().getLoanInvestRecord(id, new ICallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object... params) {
				ResultVo resultVo = (ResultVo) params[0];
				if (resultVo.success) {
					InvestDetailsController.investRecordVoList = (List) params[1];
				} else {
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currFragAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
				}
			}

			@Override
			public void onFailed(Object... params) {
				CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
			}
		});
	}

	/**
	 * Opens the details screen for a loan: the record request starts first and runs alongside the
	 * details request, and only the details response opens InvestDetailsActivity and closes the
	 * dialog.
	 */
	private void loanDetail(Integer id) {
		loadingDialog.show(R.string.home_loading);
		loanInvestRecord(id);
		NorsaLorManagerFactory.getInvestManager().getLoanDetail(id, new ICallBack() {

			@Override
			public void onSuccess(Object... params) {
				ResultVo resultVo = (ResultVo) params[0];
				if (resultVo.success) {
					// The details reach the next screen through static fields rather than intent
					// extras, so they are set before startActivity.
					InvestDetailsController.loanDetailVo = (LoanDetailVo) params[1];
					// 判断是否可以投资
					if (9 != InvestDetailsController.loanDetailVo.loanState) {
						InvestDetailsController.isCaninvest = false;
					} else if (!canInvest) {
						InvestDetailsController.isCaninvest = false;
					} else {
						InvestDetailsController.isCaninvest = true;
					}

					Intent intent = new Intent(currFragAct, InvestDetailsActivity.class);
					currFragAct.startActivity(intent);
					if (mainHandler != null)
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);

				} else {
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currFragAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
					if (mainHandler != null)
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... params) {
				CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
				if (mainHandler != null)
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
			}
		});
	}

	/**
	 * Asks the server whether the stored token is still valid; on rejection userId is set to "",
	 * which the login check treats as logged out.
	 */
	private void verifyToken() {
		NorsaLorManagerFactory.getHomeManager().verifyToken(new ICallBack() {

			@Override
			public void onSuccess(Object... params) {
				ResultVo resultVo = (ResultVo) params[0];
				if (!resultVo.success) {
					loginRegister.setVisibility(View.VISIBLE);
					CommUtils.savePreference("userId", "");
					CommUtils.savePreference("token", "");
					CommUtils.savePreference("userName", "");
				} else {
					loginRegister.setVisibility(View.GONE);
				}
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}

			}

			@Override
			public void onFailed(Object... params) {
				CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
				if (mainHandler != null)
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
			}
		});
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Without banners there is no carousel; a later load that has some builds it.
		if (banelVos == null || banelVos.isEmpty()) {
			return;
		}
		// Images and dots are rebuilt in step, one of each per banner, so dot i always matches
		// image i.
		imageList = new ArrayList<ImageView>();
		dotGroup.removeAllViews();
		for (int i = 0; i < banelVos.size(); i++) {
			ImageView image = new ImageView(currFragAct);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			bitmapUtils.display(image, banelVos.get(i).banelUrl);
			image.setOnTouchListener(new TopHomeTouchListener());
			imageList.add(image);
			View point = new View(currFragAct);
			point.setBackgroundResource(R.drawable.home_point_bg);
			// 设置宽和高
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommUtils.dp2px(currFragAct, 8), CommUtils.dp2px(currFragAct, 8));
			if (i != 0) {
				// 设置左边距
				params.leftMargin = CommUtils.dp2px(currFragAct, 10);
			}
			point.setLayoutParams(params);
			point.setEnabled(false);
			dotGroup.addView(point);
		}
		viewPager.setAdapter(new TopHomeAdapter());
		// Start near the middle on a position that maps to image 0, so the user can also swipe
		// backwards. For example, with 3 banners 50 % 3 = 2, so item = 48 and 48 % 3 = 0.
		int item = 50 - 50 % imageList.size();
		viewPager.setCurrentItem(item, false);
		// The start item is a multiple of the banner count, so prePos is 0 and the first dot is
		// lit.
		prePos = item % imageList.size();
		dotGroup.getChildAt(prePos).setEnabled(true);
		// Clearing every pending callback and message on mainHandler before posting keeps a single
		// 3-second scroll chain when the carousel is rebuilt.
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler.postDelayed(new TopHomeRunnable(), 3000);
	}

	@Override
	protected void initEventListener() {
		// 设置事件
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the unbounded page position back to a banner index, e.g. position 49 with 3
				// banners gives 1.
				position = position % imageList.size();
				if (dotGroup.getChildAt(prePos) != null) {
					dotGroup.getChildAt(prePos).setEnabled(false);
				}
				if (dotGroup.getChildAt(position) != null) {
					dotGroup.getChildAt(position).setEnabled(true);
				}
				prePos = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		// Opens the details for projectID, the loan id from the most recent successful load.
		btnInvest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loanDetail(projectID);
			}
		});
	}

	@Override
	public void onViewClick(View view) {
		// Each case opens another screen; sign-in and messages send users who are not logged in to
		// LoginActivity instead.
		switch (view.getId()) {
		case R.id.iv_company_Declaration:
			Intent intent = new Intent(currFragAct, SubPageFragActivity.class);
			intent.putExtra("pageFlag", "noticeMessage");
			// Sets the shared static flag before starting the page; the message case below opens
			// the same page with MESSAGE_FLAG.
			NoticeAndMessageFragController.flag = NoticeAndMessageFragController.NOTICE_FLAG;
			currFragAct.startDataActivity(intent);
			break;
		case R.id.iv_love_welfare:
			Intent loveWelfareIntent = new Intent(currFragAct, LoveWelfareActivity.class);
			currFragAct.startActivity(loveWelfareIntent);
			break;
		case R.id.iv_sign_in:
			if ((CommUtils.getPreference("userId").length() > 0) && (!CommUtils.getPreference("userId").equals("-1"))) {
				Intent signIntent = new Intent(currFragAct, SignInActivity.class);
				currFragAct.startActivity(signIntent);
			} else {
				currFragAct.startDataActivity(LoginActivity.class);
			}

			break;
		case R.id.iv_message:
			if ((CommUtils.getPreference("userId").length() > 0) && (!CommUtils.getPreference("userId").equals("-1"))) {
				Intent messageIntent = new Intent(currFragAct, SubPageFragActivity.class);
				messageIntent.putExtra("pageFlag", "noticeMessage");
				NoticeAndMessageFragController.flag = NoticeAndMessageFragController.MESSAGE_FLAG;
				currFragAct.startDataActivity(messageIntent);
			} else {
				currFragAct.startDataActivity(LoginActivity.class);
			}
			break;
		}
	}

	@Override
	public void processMainHandleMessage(Message msg) {
		super.processMainHandleMessage(msg);
		// Message 2222 is sent only by TopHomeRunnable here; each one moves one page forward and
		// posts the next runnable, so the chain repeats every 3 seconds until its messages are
		// removed.
		if (msg.what == 2222) {
			if (banelVos != null) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				mainHandler.postDelayed(new TopHomeRunnable(), 3000);
			}

		}
	}

	/**
	 * Pauses auto-scroll while a finger is on a banner and restarts it on release or cancel;
	 * returning false lets the event reach normal handling such as clicks.
	 */
	class TopHomeTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Removes every pending callback and message on mainHandler, which breaks the
				// scroll chain until the finger lifts.
				mainHandler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mainHandler.postDelayed(new TopHomeRunnable(), 3000);
				break;
			}
			return false;
		}
	}

	/**
	 * One step of the auto-scroll loop; once isdead is set it sends nothing, which ends the chain.
	 */
	class TopHomeRunnable implements Runnable {
		@Override
		public void run() {
			if (!isdead)
				mainHandler.sendEmptyMessage(2222);
		}
	}

	/**
	 * Reports Integer.MAX_VALUE pages so the user can swipe without end; each position reuses the
	 * ImageView at position modulo the banner count.
	 */
	class TopHomeAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Nothing is removed here because the same few ImageViews serve every position;
		 * instantiateItem detaches each one itself before adding it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			ImageView image = imageList.get(position % imageList.size());
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position % imageList.size() == 0) {
					}
				}
			});
			// A view can have only one parent, and with one or two banners the same ImageView may
			// be needed for neighbouring positions, so it is removed before being added again.
			container.removeView(image);
			container.addView(image);
			return image;
		}
	}

	/**
	 * Counts down to the time investing opens, writing the remaining time into the invest button
	 * on each tick.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the time runs out, the button turns blue, canInvest becomes true and the label
			// is set, the same state the no-clock path sets.
			if (!isdead) {
				btnInvest.setBackgroundDrawable(currFragAct.getResources().getDrawable(R.mipmap.btn_blue_home));
				canInvest = true;
				btnInvest.setText(R.string.invest_text9);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (!isdead) {
				// Splits the remaining time into units: 90061000 ms gives 1 day, leaving 3661000
				// ms, which gives 1 hour, 1 minute and 1 second.
				long days = millisUntilFinished / 1000 / 60 / 60 / 24;
				long hours = (millisUntilFinished - days * 24 * 60 * 60 * 1000) / 1000 / 60 / 60;
				long minutes = (millisUntilFinished - days * 24 * 60 * 60 * 1000 - hours * 1000 * 60 * 60) / 1000 / 60;
				long seconds = (millisUntilFinished - days * 24 * 60 * 60 * 1000 - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;
				// Leading zero units are left out: under a day the days part is dropped, under an
				// hour the hours as well, and under a minute only seconds are shown.
				if (days > 0) {
					btnInvest.setText(currFragAct.getResources().getString(R.string.clock_text6) + days + currFragAct.getResources().getString(R.string.clock_text2) + hours + currFragAct.getResources().getString(R.string.clock_text3) + minutes + currFragAct.getResources().getString(R.string.clock_text4) + seconds + currFragAct.getResources().getString(R.string.clock_text5));
				} else if (hours > 0) {
					btnInvest.setText(currFragAct.getResources().getString(R.string.clock_text6) + hours + currFragAct.getResources().getString(R.string.clock_text3) + minutes + currFragAct.getResources().getString(R.string.clock_text4) + seconds + currFragAct.getResources().getString(R.string.clock_text5));
				} else if (minutes > 0) {
					btnInvest.setText(currFragAct.getResources().getString(R.string.clock_text6) + minutes + currFragAct.getResources().getString(R.string.clock_text4) + seconds + currFragAct.getResources().getString(R.string.clock_text5));
				} else {
					btnInvest.setText(currFragAct.getResources().getString(R.string.clock_text6) + seconds + currFragAct.getResources().getString(R.string.clock_text5));
				}
			}
		}
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				HomePageFragController.this.onResume();
			}
		}, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Marks the controller dead so pending auto-scroll steps stop touching views, and stops
		// the countdown.
		isdead = true;
		if (null != timeLast) {
			timeLast.cancel();
		}
	}
}
