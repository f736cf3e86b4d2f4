/*
 * Drives the main screen: a four-page ViewPager (home, invest, account, more) paired with a bottom
 * tab bar of icons and labels. Tab clicks and swipes both set index and then call refresh, which
 * moves the selected icon and blue label from currTabIndex to index. The public static fields
 * flag, isVerify and isExit can be set from outside to request a jump to the account page,
 * suppress the gesture-lock prompt, or close this activity on its next resume. Handler messages,
 * activity results and clicks are passed on to the home and account fragments' controllers once
 * those exist.
 */
package com.norsalor.app;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.app.account.fragment.AccountFragment;
import com.norsalor.app.gestureLock.GestureVerifyActivity;
import com.norsalor.app.home.fragment.HomePageFragment;
import com.norsalor.app.invest.fragment.InvestFragController;
import com.norsalor.app.invest.fragment.InvestFragment;
import com.norsalor.app.relevant.fragment.RelevantFragment;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.util.CommUtils;
import com.umeng.socialize.UMShareAPI;

public class HomeFragController extends BaseController {
	/**
	 * When it holds 3, the next onResume shows the account page (position 2) and resets it to 0;
	 * other values are ignored here.
	 */
	public static int flag = 0;
	/** 主界面 页卡内容 */
	private ViewPager viewPager;
	private HomePageFragment homePageFragment;
	private InvestFragment investFragment;
	private AccountFragment accountFragment;
	private RelevantFragment relevantFragment;
	private Fragment fragments[];
	/**
	 * Set to true by LoginController after a successful login; while true, onResume does not
	 * launch GestureVerifyActivity.
	 */
	public static boolean isVerify = false;
	/** Tab底部图片 */
	private ImageView imageButtons[];
	/** Tab底部文字 */
	private TextView textViews[];

	/** 当前Tab页面索引 */
	private int index;
	/** 当前Tab页面索引 */
	private int currTabIndex;
    /**
     * When true, onResume finishes the activity and then clears it, so the request applies to one
     * resume only.
     */
    public static boolean isExit = false;
	public HomeFragController(BaseFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		UMShareAPI.get(this.currFragAct);
		viewPager = (ViewPager) currFragAct.findViewById(R.id.vp_home);
		homePageFragment = new HomePageFragment();
		investFragment = new InvestFragment();
		accountFragment = new AccountFragment();
		relevantFragment = new RelevantFragment();
		// Array order fixes page positions: 0 home, 1 invest, 2 account, 3 more; imageButtons and
		// textViews use the same indexes, so the three arrays must stay aligned.
		fragments = new Fragment[] { homePageFragment, investFragment,
				accountFragment, relevantFragment };

		imageButtons = new ImageView[4];
		imageButtons[0] = (ImageView) currFragAct
				.findViewById(R.id.iv_home_page);
		imageButtons[1] = (ImageView) currFragAct.findViewById(R.id.iv_invest);
		imageButtons[2] = (ImageView) currFragAct
				.findViewById(R.id.iv_account);
		imageButtons[3] = (ImageView) currFragAct.findViewById(R.id.iv_more);
		textViews = new TextView[4];
		textViews[0] = (TextView) currFragAct.findViewById(R.id.tv_home_page);
		textViews[1] = (TextView) currFragAct.findViewById(R.id.tv_invest);
		textViews[2] = (TextView) currFragAct.findViewById(R.id.tv_account);
		textViews[3] = (TextView) currFragAct.findViewById(R.id.tv_more);

		HomePagerAdapter mHomePagerAdapter = new HomePagerAdapter(
				currFragAct.getSupportFragmentManager());
		viewPager.setAdapter(mHomePagerAdapter);
		// A limit of 3 with four pages keeps every created fragment alive, so their controllers
		// stay reachable for the forwarding below.
		viewPager.setOffscreenPageLimit(3);
		textViews[0].setTextColor(currFragAct.getResources().getColor(
				R.color.blue));
		imageButtons[0].setSelected(true);
		currTabIndex = index = 0;
	}

	@Override
	public void onResume() {
        super.onResume();
        if(isExit){
            currFragAct.finish();
        }
		if (flag == 3) {
			viewPager.setCurrentItem(2, false);
			flag = 0;
			refresh();
		}
		/*****************************判断是否开启手势登陆验证********************************************/
		if(CommUtils.getPreference("userId").length()>0&&!CommUtils.getPreference("userId").equals("-1")){
			if (CommUtils.getPreference("gesturePasswd").length()>0 && CommUtils.getPreference("false").equals("true") && !isVerify && !isExit){
				currFragAct.startDataActivity(GestureVerifyActivity.class);
			}
		}
        isExit=false;
	}

	@Override
	protected void initEventListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swipes set index too; only the home and invest pages are refreshed on selection
				// before the tab bar follows.
				index = position;
				if(position==0){
					homePageFragment.refresh();
				}else if(position==1){
                    investFragment.refresh();
				}
				refresh();
			}
		});
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home_page:
			index = 0;
			break;
		case R.id.ll_invest:
			index = 1;
			break;
		case R.id.ll_account:
			index = 2;
			break;
		case R.id.ll_more:
			index = 3;
			break;
		default:
			break;
		}
		// An id outside the four tabs leaves index as it was, so the pager and tab bar are just
		// re-applied.
		InvestFragController.drawerFilter.closeDrawers();
		viewPager.setCurrentItem(index, false);
		refresh();
		// The click is also passed to the home and account controllers, each skipped while still
		// null.
		if (homePageFragment.baseController != null) {
			homePageFragment.baseController.onViewClick(v);
		}
		if (accountFragment.baseController != null) {
			accountFragment.baseController.onViewClick(v);
		}

	}

	/**
	 * Order matters when index equals currTabIndex: the tab is deselected and greyed first, then
	 * reselected and turned blue, so it ends selected. E.g. currTabIndex 0, index 2: icon 0 off,
	 * icon 2 on, label 0 grey, label 2 blue, currTabIndex becomes 2.
	 */
	private void refresh() {
		imageButtons[currTabIndex].setSelected(false);
		imageButtons[index].setSelected(true);
		textViews[currTabIndex].setTextColor(currFragAct.getResources()
				.getColor(R.color.greyBlack));
		textViews[index].setTextColor(currFragAct.getResources().getColor(
				R.color.blue));
		currTabIndex = index;
		InvestFragController.drawerFilter.closeDrawers();
	}

	/**
	 * FragmentPagerAdapter asks getItem only for positions with no fragment in the FragmentManager
	 * yet, and gets the instances built in initView.
	 */
	class HomePagerAdapter extends FragmentPagerAdapter {

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments[arg0];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}

	@Override
	public void processMainHandleMessage(Message msg) {
		super.processMainHandleMessage(msg);
		if (homePageFragment.baseController != null) {
			homePageFragment.baseController.processMainHandleMessage(msg);
		}
		if (accountFragment.baseController != null) {
			accountFragment.baseController.processMainHandleMessage(msg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// UMShareAPI receives the result first, then the account fragment's controller if it
		// exists.
		UMShareAPI.get(this.currFragAct).onActivityResult(requestCode,
				resultCode, arg2);
		if (accountFragment.baseController != null) {
			accountFragment.baseController.onActivityResult(requestCode,
					resultCode, arg2);
		}
	}
}
