/*
 * Chooses which account fragment fills fl_subpage_container and sets the matching title, based on
 * the pageFlag extra of the intent that started the activity. initView creates the fragments,
 * looks up the title view and then runs initPage, which commits one replace for the first flag
 * that matches. A missing or unknown flag commits nothing and leaves the title as the layout has
 * it. Clicks close the activity on the return button and are then passed on to the fragments' own
 * controllers.
 */
package com.norsalor.app.account.ui;

import android.view.View;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.app.account.fragment.BankManageFragment;
import com.norsalor.app.account.fragment.CheckPhoneFragment;
import com.norsalor.app.account.fragment.MailSettingsFragment;
import com.norsalor.app.account.fragment.RealNameFragment;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

/**
 * 容器控制类
 * 
 * 
 */
public class SubpageController extends BaseController {
	
	public SubpageController(BaseFragmentActivity act) {
		super(act);
	}

	/**
	 * Key of the intent extra read by initPage; initPage matches only four of the values below.
	 */
	public final static String PAGE_FLAG = "pageFlag";
	public final static String REAL_NAME = "realName";
	public final static String MAIL_SETTINGS = "mail_settings";
	public final static String BANK_MANAGER = "bankManager";
	public final static String LOGIN_PASSWORD = "loginPassword";
	public final static String TRADING_PASSWORD = "tradingPasswrod";
	public final static String GESTUREPASSWORD = "gesturePassword";
	public final static String CONTACTADDRESS = "contactAddress";
	
	private BankManageFragment bankManageFragment;
	private RealNameFragment realNameFragment;
	private MailSettingsFragment mailSettingsFragment;
	private CheckPhoneFragment loginPasswordFragment;
	
	private TextView subpageTitle;
	
	private String pageFlag;

	@Override
	protected void initView() {
		// All four fragments are built on every initView, even when not shown, so onViewClick can
		// read their baseController without a null check on the fragment.
		realNameFragment=new RealNameFragment();
		mailSettingsFragment=new MailSettingsFragment();
		bankManageFragment=new BankManageFragment();
		loginPasswordFragment=new CheckPhoneFragment();
		subpageTitle = (TextView) currFragAct.findViewById(R.id.tv_subpage_title);
		initPage();
	}

	@Override
	protected void initEventListener() {

	}

	/**
	 * 判断跳转到那个页面
	 */
	private void initPage(){
		// getStringExtra gives null when the extra is missing; putting the constant first in each
		// equals keeps that case from throwing.
		pageFlag = currFragAct.getIntent()
				.getStringExtra(PAGE_FLAG);
		if (REAL_NAME.equals(pageFlag)) {
			initTitle(currFragAct.getResources().getString(R.string.personal_text1));
			initFragment(realNameFragment);
		} else if (MAIL_SETTINGS.equals(pageFlag)) {
			initTitle(currFragAct.getResources().getString(R.string.personal_text2));
			initFragment(mailSettingsFragment);
		} else if (BANK_MANAGER.equals(pageFlag)) {
			initTitle(currFragAct.getResources().getString(R.string.personal_text6));
			initFragment(bankManageFragment);
		} else if (LOGIN_PASSWORD.equals(pageFlag)) {
			initTitle(currFragAct.getResources().getString(R.string.test_text4));
			initFragment(loginPasswordFragment);
		} 
	}
	
	/**
	 * 设置页面标题
	 */
	private void initTitle(String titleStr){
		subpageTitle.setText(titleStr==null?"":titleStr);
	}
	
	/**
	 * 加载fragment来替代界面的内容
	 */
	private void initFragment(BaseFragment fragment){
		// replace removes any fragment already in the container, and commit applies the change
		// asynchronously.
		currFragAct.getSupportFragmentManager().beginTransaction()
		.replace(R.id.fl_subpage_container, fragment).commit();
	}

	@Override
	public void onViewClick(View v) {
		switch(v.getId()){
		case R.id.ib_return:
			currFragAct.finishDataActivity();
			break;
			default:
				break;
		}
		// Runs even after ib_return has finished the activity; the null checks skip fragments
		// whose controller is not set, and bankManageFragment is not passed the click.
		if (realNameFragment.baseController != null){
			realNameFragment.baseController.onViewClick(v);
		}
		if (mailSettingsFragment.baseController != null){
			mailSettingsFragment.baseController.onViewClick(v);
		}
		if (loginPasswordFragment.baseController != null){
			loginPasswordFragment.baseController.onViewClick(v);
		}
	}

}
