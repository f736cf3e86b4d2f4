/*
 * Shows the user name and email bound to the account and lets the user replace the address: a code
 * is requested for a new address, then the address and code are submitted together. Each server
 * call shows the loading dialog and sends LoadingDialog.MSG_CLOSE through mainHandler in every
 * callback branch. Result code "202" clears the stored login preferences and opens
 * HomeFragActivity. After a code is sent, a countdown locks the get-code button for 90 seconds.
 * Its progress is kept in static fields, so a later instance of the controller resumes the lock
 * instead of freeing the button early.
 */
package com.norsalor.app.account.fragment;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

public class MailSettingsFragController extends BaseController {

	private TextView getCode;
	/**
	 * Holds two panels switched by visibility: child 0 for entering a new address and code, and
	 * child 1 for showing the bound name and address.
	 */
	private FrameLayout mailContainer;
	private EditText mailNumI;
	private EditText mailCodeI;
	private String mailNumS;
	private String mailCodeS;
	private TextView userName;
	private TextView mailNum;
	/**
	 * Countdown state shared by every instance: 90000 means no lock is pending, and any smaller
	 * value is the milliseconds left at the last tick.
	 */
	private static long remainingTime = 90000;
	/** When remainingTime was recorded (elapsedRealtime). */
	private static long remainingAt;
	private TextView changeEmail;
	private TimeCount time;
	/**
	 * Cleared in onDestroy; TimeCount callbacks check it before touching the views.
	 */
	private boolean isAlive = true;

	public MailSettingsFragController(BaseFragmentActivity act,
			BaseFragment frag, View currFragView) {
		super(act, frag, currFragView);
	}

	@Override
	protected void initView() {
		mailContainer = (FrameLayout) currFragView
				.findViewById(R.id.fl_mail_container);
		mailNumI = (EditText) currFragView.findViewById(R.id.et_mail_num);
		mailCodeI = (EditText) currFragView.findViewById(R.id.et_email_code);
		getCode = (TextView) currFragView.findViewById(R.id.tv_get_code);
		userName = (TextView) currFragView.findViewById(R.id.tv_user_name);
		mailNum = (TextView) currFragView.findViewById(R.id.tv_email_num);
		changeEmail = (TextView) currFragView
				.findViewById(R.id.tv_change_email);
		getEmailInfo();
		// Resume a countdown left by an earlier instance, less the time since. For example, a
		// stored 42000 recorded 2 s ago restarts the lock at 40 seconds; one long over ends it.
		if (remainingTime < 90000) {
			time = new TimeCount(remainingTime - (SystemClock.elapsedRealtime() - remainingAt), 1000);
			time.start();
		}
	}

	@Override
	protected void initEventListener() {
	}

	/**
	 * Loads the bound mail. On success child 1 shows the returned name (index 0) and address
	 * (index 1). Any unsuccessful result shows the entry panel instead.
	 */
	private void getEmailInfo() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().viewUserMail(new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					String[] result = (String[]) msg[1];
					mailContainer.getChildAt(1).setVisibility(View.VISIBLE);
					mailContainer.getChildAt(0).setVisibility(View.GONE);
					userName.setText(result[0]);
					mailNum.setText(result[1]);
				} else {
					mailContainer.getChildAt(0).setVisibility(View.VISIBLE);
					mailContainer.getChildAt(1).setVisibility(View.GONE);
					// "202" logs the user out locally: userId becomes "-1", the other stored
					// values become empty, and HomeFragActivity is started.
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currFragAct.startDataActivity(HomeFragActivity.class);
					}
				}
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				CommUtils.showToast(currFragAct.getResources().getString(
						R.string.home_interneterror));
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}
		});
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		// Only a well-formed address reaches sendCode. For example, "a.b@x-y.com" matches, with
		// "x-y" as the domain label and ".com" as the ending. "ab@host" fails because the domain
		// needs a dot followed by letters.
		case R.id.tv_get_code:
			mailNumS = mailNumI.getText().toString().trim();
			if (mailNumS
					.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")) {
				sendCode();
			} else {
				currFragAct.toast(R.string.personal_text10);
			}
			break;
		case R.id.btn_confirm:
			checkInput();
			break;
		case R.id.tv_change_email:
			// Reopens the entry panel without a server call; the hidden display panel keeps the
			// old values until changeMail succeeds.
			mailContainer.getChildAt(0).setVisibility(View.VISIBLE);
			mailContainer.getChildAt(1).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Submits mailCodeS and mailNumS, which checkInput has just read from the fields. On success
	 * the display panel shows the server's name and address, and the soft keyboard is hidden
	 * through the decor view's window token. That step is skipped when the window has no decor
	 * view.
	 */
	private void changeMail() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().changeMail(mailCodeS,
				mailNumS, new ICallBack() {
					@Override
					public void onSuccess(Object... msg) {
						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {
							String[] result = (String[]) msg[1];
							mailContainer.getChildAt(1).setVisibility(
									View.VISIBLE);
							mailContainer.getChildAt(0).setVisibility(
									View.GONE);
							userName.setText(result[0]);
							mailNum.setText(result[1]);
							View view = currFragAct.getWindow().peekDecorView();
							if (view != null) {
								InputMethodManager inputmanger = (InputMethodManager) currFragAct
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputmanger.hideSoftInputFromWindow(view
										.getWindowToken(), 0);
							}
						} else {
							CommUtils.showToast(resultVo.resultMessage);
							if (resultVo.resultCode.equals("202")) {
								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");
								currFragAct
										.startDataActivity(HomeFragActivity.class);
							}
						}
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}

					@Override
					public void onFailed(Object... msg) {
						CommUtils.showToast(currFragAct.getResources()
								.getString(R.string.home_interneterror));
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}
				});

	}

	/**
	 * Asks the server to mail a code to mailNumS; the server's message is toasted whether or not
	 * the request succeeded.
	 */
	private void sendCode() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().sendMailCode(mailNumS,
				new ICallBack() {

					@Override
					public void onSuccess(Object... msg) {
						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {
							// remainingTime is normally 90000 here, because onFinish resets it and
							// onTick keeps the button unclickable while a countdown runs. So the
							// lock starts at a full 90 seconds.
							time = new TimeCount(remainingTime, 1000);
							time.start();
						} else {
							if (resultVo.resultCode.equals("202")) {
								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");
								currFragAct
										.startDataActivity(HomeFragActivity.class);
							}
						}
						CommUtils.showToast(resultVo.resultMessage);
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}

					@Override
					public void onFailed(Object... msg) {
						CommUtils.showToast(currFragAct.getResources()
								.getString(R.string.home_interneterror));
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}

				});
	}

	/**
	 * Checks run in order, so only the first problem is toasted: a bad address before an empty
	 * code. changeMail runs only when both checks pass.
	 */
	private void checkInput() {
		mailNumS = mailNumI.getText().toString().trim();
		mailCodeS = mailCodeI.getText().toString().trim();
		if (!mailNumS
				.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")) {
			currFragAct.toast(R.string.personal_text10);
		} else if (TextUtils.isEmpty(mailCodeS)) {
			currFragAct.toast(R.string.register_text2);
		} else {
			changeMail();
		}
	}

	/**
	 * Counts down the get-code lock and mirrors its progress into the static fields; as an inner
	 * class it reaches the controller's views and isAlive directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			if (isAlive) {
				// Resetting to 90000 makes the next instance skip the resume in initView and lets
				// sendCode start a full lock.
				remainingTime = 90000;
				getCode.setTextColor(currFragAct.getResources().getColor(
						R.color.blue));
				getCode.setText(R.string.register_text3);
				getCode.setClickable(true);// 重新获得点击
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (isAlive) {
				getCode.setClickable(false);// 防止重复点击
				getCode.setTextColor(currFragAct.getResources().getColor(
						R.color.deepGrey));
				// Recording both the value and its elapsedRealtime lets initView subtract the time
				// that passed before a new instance started.
				remainingTime = millisUntilFinished;
				remainingAt = SystemClock.elapsedRealtime();
				// Shows whole seconds, rounded down: 42999 ms left displays as 42 followed by the
				// register_text29 suffix.
				getCode.setText(millisUntilFinished
						/ 1000
						+ currFragAct.getResources().getString(
								R.string.register_text29));
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// A running TimeCount stops here. remainingTime keeps its last recorded value, and
		// remainingAt its time, for the next instance.
		isAlive = false;
		if (time != null) {
			time.cancel();
		}
	}
}
