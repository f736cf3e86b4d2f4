/*
 * Drives a login form embedded in a fragment activity with the same checks as the standalone
 * login: empty fields are refused, rejected logins are counted in times, and after six a captcha
 * must match before the request is sent. On success it stores user id, token and name as
 * preferences, closes the loading dialog and opens the home activity, without finishing the
 * current activity or setting HomeFragController.isVerify. Clicks arrive through its own
 * OnclickListener, attached in initView, rather than onViewClick.
 */
package com.norsalor.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalor.app.verifycode.Code;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.UserVo;

public class LoginFragController extends BaseController {
	/** 用户帐号 */
	private EditText userText;
	/** 密码 */
	private EditText pswText;
	/** 返回 */
	private ImageButton ibReturn;
	/** 用户登录 */
	private Button loginButton;
	/** 新用户注册 */
	private Button registerButton;
	/** 忘记密码 */
	private TextView forgetPasswd;

	private ImageView verifyCode;
	private EditText verifyText;
	/**
	 * 手势密码
	 */
	private FrameLayout loginCotainer;
	private LinearLayout verifyLinearLayout;

	/**
	 * The three constructors pass the host through to BaseController; initView looks every view up
	 * on currFragAct, so the form must sit in that activity's view hierarchy.
	 */
	public LoginFragController(BaseActivity act) {
		super(act);
	}

	public LoginFragController(BaseFragmentActivity act) {
		super(act);
	}

	public LoginFragController(BaseFragmentActivity act, BaseFragment frag,
			View currFragView) {
		super(act, frag, currFragView);
	}

	@Override
	protected void initView() {
		loginCotainer = (FrameLayout) currFragAct
				.findViewById(R.id.fl_login_container);
		userText = (EditText) currFragAct.findViewById(R.id.et_login_user);
		pswText = (EditText) currFragAct.findViewById(R.id.et_login_password);
		ibReturn = (ImageButton) currFragAct.findViewById(R.id.ib_return);
		loginButton = (Button) currFragAct.findViewById(R.id.btn_login);
		registerButton = (Button) currFragAct.findViewById(R.id.btn_register);
		forgetPasswd = (TextView) currFragAct
				.findViewById(R.id.tv_forget_password);
		verifyCode = (ImageView) currFragAct.findViewById(R.id.iv_verifycode);
		verifyText = (EditText) currFragAct.findViewById(R.id.et_login_verify);
		verifyLinearLayout = (LinearLayout) currFragAct.findViewById(R.id.ll_verify);
		loginButton.setOnClickListener(new OnclickListener());
		registerButton.setOnClickListener(new OnclickListener());
		forgetPasswd.setOnClickListener(new OnclickListener());
		// The return button is hidden in this embedded form, and only the login form (child 0) is
		// shown.
		ibReturn.setVisibility(View.GONE);
		loginCotainer.getChildAt(0).setVisibility(View.VISIBLE);
		loginCotainer.getChildAt(1).setVisibility(View.GONE);
		
		// A fresh code image is drawn now, on every tap, and after the sixth rejection.
		verifyCode.setImageBitmap(Code.getInstance().createBitmap());
		verifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyCode.setImageBitmap(Code.getInstance().createBitmap());
			}
		});
	}

	@Override
	protected void initEventListener() {

	}

	/**
	 * Counts rejected logins for this controller instance; verifySuccess resets it to 0 and hides
	 * the captcha row again.
	 */
	int times = 0;
	private void verifyFailed() {
		times++;
		if (times > 5) {
			verifyLinearLayout.setVisibility(View.VISIBLE);
			verifyCode.setImageBitmap(Code.getInstance().createBitmap());
		}

	}

	private void verifySuccess() {
		times = 0;
		verifyLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * Left empty because the buttons are wired to OnclickListener instead.
	 */
	@Override
	public void onViewClick(View v) {

	}

	private class OnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.tv_forget_password:
				intent = new Intent(currFragAct, SubPageFragActivity.class);
				intent.putExtra("pageFlag", "checkPhone");
				currFragAct.startDataActivity(intent);
				break;
			case R.id.btn_login:
				checkInput();
				break;
			case R.id.btn_register:
				currFragAct.startDataActivity(RegisterActivity.class);
				break;
			default:
				break;
			}
		}
	}

	private void checkInput() {
		String userName = userText.getText().toString().trim();
		String password = pswText.getText().toString().trim();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			currFragAct.toast(R.string.login_text7);
			return;
		} else {
			// E.g. with times at 6, a typed "ab3x" matches a generated "AB3X" because the
			// comparison ignores case.
			if (times > 5) {
				if (Code.getInstance().getCode()
						.equalsIgnoreCase(verifyText.getText().toString())) {
					userLogin(userName, password);
				} else {
					currFragAct.toast(R.string.login_text9);
				}
			} else {
				userLogin(userName, password);
			}
		}

	}

	private void userLogin(String userName, String password) {
		loadingDialog.show(R.string.home_loading);
		// Password is passed before user name.
		NorsaLorManagerFactory.getHomeManager().login(password, userName,
				new ICallBack() {

					@Override
					public void onSuccess(Object... msg) {
						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {
							verifySuccess();
							// The server's message is shown before the session values are saved.
							CommUtils.showToast( resultVo.resultMessage);
							UserVo vo = (UserVo) msg[1];
							CommUtils.savePreference("userId", vo.userId);
							CommUtils.savePreference("token", vo.token);
							CommUtils.savePreference("userName", vo.userName);
							if (mainHandler != null) {
								mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
							}
							// No finishDataActivity follows here, unlike LoginController.
							currFragAct
									.startDataActivity(HomeFragActivity.class);
						} else {
							// Rejected logins grow times; network failures in onFailed do not.
							verifyFailed();
							CommUtils.showToast( resultVo.resultMessage);
							if (mainHandler != null) {
								mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
							}
						}
					}

					@Override
					public void onFailed(Object... msg) {
						if (mainHandler != null) {
							// MSG_CLOSE is sent on every outcome, including network failure.
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
						currFragAct.toast(R.string.home_interneterror);
					}
				});

	}

}
