/*
 * Runs the standalone login screen: it checks the entered user name and password, asks the home
 * manager to log in, and on success stores the user id, token and name as preferences and marks
 * the user verified for HomeFragController. Rejected logins count up in times; after six, a
 * captcha row appears and later attempts must match the generated code. When started with param
 * "gestureVerify", a successful login clears the stored gesture password and swaps the container
 * to its second child instead of going home.
 */
package com.norsalor.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalor.app.gestureLock.GestureEditActivity;
import com.norsalor.app.verifycode.Code;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.UserVo;

public class LoginController extends BaseController {
	/** 用户帐号 */
	private EditText userText;
	/** 密码 */
	private EditText pswText;
	/** 立即注册 */
	private TextView homeRegister;
	
	private ImageView verifyCode;
	private EditText verifyText;
	InputMethodManager inputMethodManager ;
	/**
	 * Value of the "param" extra; only "gestureVerify" changes what happens after a successful
	 * login.
	 */
	private String param;
	
	/**
	 * 手势密码
	 */
	private FrameLayout loginCotainer;
	private LinearLayout verifyLinearLayout;
	private Intent intent;
	public LoginController(BaseActivity act) {
		super(act);
		inputMethodManager = (InputMethodManager) currAct.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initView() {
		intent = currAct.getIntent();
		param = intent.getStringExtra("param");
		loginCotainer = (FrameLayout) currAct
				.findViewById(R.id.fl_login_container);
		userText = (EditText) currAct.findViewById(R.id.et_login_user);
		pswText = (EditText) currAct.findViewById(R.id.et_login_password);
		homeRegister = (TextView) currAct.findViewById(R.id.tv_home_register);
		verifyCode = (ImageView) currAct.findViewById(R.id.iv_verifycode);
		verifyText = (EditText) currAct.findViewById(R.id.et_login_verify);
		verifyLinearLayout = (LinearLayout) currAct.findViewById(R.id.ll_verify);
		homeRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currAct.startDataActivity(RegisterActivity.class);
			}
		});
		verifyCode.setImageBitmap(Code.getInstance().createBitmap());
		verifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyCode.setImageBitmap(Code.getInstance().createBitmap());
			}
		});
		// Child 0 holds the login form; child 1 stays hidden until a gestureVerify login succeeds.
		loginCotainer.getChildAt(0).setVisibility(View.VISIBLE);
		loginCotainer.getChildAt(1).setVisibility(View.GONE);
		homeRegister.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEventListener() {
	}

	@Override
	public void onViewClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Return, like skip below, opens the home activity and finishes this one, so going back
		// does not land here again.
		case R.id.ib_return:
			currAct.startDataActivity(HomeFragActivity.class);
            currAct.finishDataActivity();
			break;
		case R.id.tv_forget_password:
			intent = new Intent(currAct, SubPageFragActivity.class);
			intent.putExtra("pageFlag", "checkPhone");
			currAct.startDataActivity(intent);
			break;
		case R.id.btn_login:
			checkInput();
			break;
		case R.id.btn_register:
			currAct.startDataActivity(RegisterActivity.class);
			break;
		case R.id.btn_set_gesture_login:// 设置手势登陆
			// Unlike the other branches this calls startActivity directly, passing param "login"
			// to the gesture editor.
			intent = new Intent(currAct, GestureEditActivity.class);
			intent.putExtra("param", "login");
			currAct.startActivity(intent);
			break;
		case R.id.btn_skip_login:// 跳过手势登陆
            currAct.startDataActivity(HomeFragActivity.class);
            currAct.finishDataActivity();
			break;
		default:
			break;
		}

	}

	private void checkInput() {
		String userName = userText.getText().toString().trim();
		String password = pswText.getText().toString().trim();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			currAct.toast(R.string.login_text7);
			return;
		} else {
			// Worked case: after six rejections times is 6, so the typed code must match Code's
			// current one, ignoring case; a mismatch only shows a toast and sends no request.
			if (times > 5) {
				if (Code.getInstance().getCode()
						.equalsIgnoreCase(verifyText.getText().toString())) {
					userLogin(userName, password);
				} else {
					currAct.toast(R.string.login_text9);
				}
			} else {
				userLogin(userName, password);
			}
		}

	}
	/**
	 * Rejected logins since the last success; network failures in onFailed do not count.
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
	 * Moving focus to the container takes it off both fields before the keyboard is hidden and
	 * their input restarted; returns true only if either field was active.
	 */
	private boolean hideKeyboard(){
		boolean isVisibility = false;
		if(inputMethodManager.isActive(userText)||inputMethodManager.isActive(pswText)){
			loginCotainer.requestFocus();
			inputMethodManager.hideSoftInputFromWindow(loginCotainer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			inputMethodManager.restartInput(userText);
			inputMethodManager.restartInput(pswText);
			isVisibility = true;
		}
		return isVisibility;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the keyboard as the screen goes away.
		hideKeyboard();
	}
	private void userLogin(String userName, String password) {
		loadingDialog.show(R.string.home_loading);
		// The manager takes the password before the user name.
		NorsaLorManagerFactory.getHomeManager().login(password, userName,
				new ICallBack() {

					@Override
					public void onSuccess(Object... msg) {
						// The callback's first argument is read as a ResultVo and, on success, the
						// second as a UserVo.
						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {
							verifySuccess();
							UserVo vo = (UserVo) msg[1];
							CommUtils.savePreference("userId", vo.userId);
							CommUtils.savePreference("token", vo.token);
							CommUtils.savePreference("userName", vo.userName);
							// Set before leaving so HomeFragController.onResume skips the
							// gesture-lock prompt.
							HomeFragController.isVerify = true;
							hideKeyboard();
							if (param!=null&&""!=param&&param.equals("gestureVerify")) {
								CommUtils.savePreference("gesturePasswd", "");
								loginCotainer.getChildAt(0).setVisibility(
										View.GONE);
								loginCotainer.getChildAt(1).setVisibility(
										View.VISIBLE);
								homeRegister.setVisibility(View.INVISIBLE);
							}else{
								currAct.startDataActivity(HomeFragActivity.class);
					            currAct.finishDataActivity();
					            homeRegister.setVisibility(View.VISIBLE);
							}
							if (mainHandler != null) {
								// MSG_CLOSE is sent on success, on a rejected login and on a
								// network error alike.
								mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
							}
							CommUtils.showToast( resultVo.resultMessage);
						} else {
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
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
						currAct.toast(R.string.home_interneterror);
					}
				});
	}

}
