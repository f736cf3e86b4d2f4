/*
 * The gesture is entered twice. The first valid gesture is kept in mFirstPassword and shown on the
 * LockIndicator. A second, matching gesture is saved and ends the activity. A different second
 * gesture shows a red tip and clears the path after a delay. Reset drops the first gesture and
 * starts over.
 */
package com.norsalor.app.gestureLock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.HomeFragController;
import com.norsalor.app.R;
import com.norsalor.common.util.CommUtils;

/**
 * Sets a new gesture password: drawn once (at least 4 points), then again to confirm. A match is
 * saved as "gesturePasswd" and gesture verification is switched on. Opened with "param" = "login"
 * (from the login and register screens, which stay on their gesture choice) it goes on to the home
 * screen; otherwise it returns to the screen that opened it.
 */
public class GestureEditActivity extends Activity implements View.OnClickListener {

	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView tvReset;
	private ImageButton ivReturn;
	private LockIndicator mLockIndicator;
	private TextView tvTip;
	private String param;
	/** 第一次绘制的手势，确认前为null */
	private String mFirstPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_gesturedit_act);
		// A missing extra gives null, which "login".equals handles.
		param = getIntent().getStringExtra("param");
		setUpViews();
		setUpListeners();
	}

	private void setUpViews() {
		ivReturn = (ImageButton) findViewById(R.id.ib_return);
		tvReset = (TextView) findViewById(R.id.tv_reset);
		// Reset (draw the first gesture again) is offered once there is a first gesture.
		tvReset.setVisibility(View.INVISIBLE);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.fl_gesture_container);
		// Verify mode is off, so every finished gesture arrives in onGestureCodeInput.
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
						// Each point adds one digit and appears only once, so the length is the
						// number of points. For example "147" has 3 points and is rejected.
						if (inputCode.length() < 4) {
							showTip("至少连接4个点，请重新绘制", true);
							// The path is cleared at once so the user can draw again; any first
							// gesture is kept.
							mGestureContentView.clearDrawlineState(0L);
						} else if (mFirstPassword == null) {
							mFirstPassword = inputCode;
							mLockIndicator.setPath(inputCode);
							tvReset.setVisibility(View.VISIBLE);
							showTip("请再次绘制手势密码", false);
							mGestureContentView.clearDrawlineState(0L);
						} else if (inputCode.equals(mFirstPassword)) {
							// 保存手势密码并开启手势验证
							CommUtils.savePreference("gesturePasswd", inputCode);
							CommUtils.savePreference("false", "true");
							// Just drawn, so the home screen does not ask for it again now.
							HomeFragController.isVerify = true;
							CommUtils.showToast("手势密码设置成功");
							if ("login".equals(param)) {
								startActivity(new Intent(GestureEditActivity.this,
										HomeFragActivity.class));
							}
							// The activity finishes in both cases; with "login" the home screen is
							// started first.
							finish();
						} else {
							// Shown for 1300 ms, like a wrong gesture on the verify screen.
							showTip("与上一次绘制不一致，请重新绘制", true);
							mGestureContentView.clearDrawlineState(1300L);
						}
					}

					@Override
					public void checkedSuccess(String inputCode) {

					}

					@Override
					public void checkedFail(String inputCode) {

					}
				});
		mGestureContentView.setParentView(mGestureContainer);
	}

	private void setUpListeners() {
		ivReturn.setOnClickListener(this);
		tvReset.setOnClickListener(this);
	}

	/**
	 * A wrong tip is red and shakes; other tips are white.
	 */
	private void showTip(String tip, boolean wrong) {
		tvTip.setVisibility(View.VISIBLE);
		tvTip.setText(tip);
		tvTip.setTextColor(getResources().getColor(wrong ? R.color.red : R.color.white));
		if (wrong) {
			tvTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_return:
			finish();
			break;
		case R.id.tv_reset:
			// 重新绘制第一次手势
			mFirstPassword = null;
			// An empty path leaves every point of the indicator unfilled.
			mLockIndicator.setPath("");
			tvReset.setVisibility(View.INVISIBLE);
			showTip("请绘制手势密码", false);
			mGestureContentView.clearDrawlineState(0L);
			break;
		default:
			break;
		}
	}
}
