/*
 * Screen that checks a drawn gesture against the pattern saved in preferences under
 * "gesturePasswd". onCreate loads that pattern and then builds a GestureContentView with it and a
 * callback object. On checkedSuccess the callback shows a white tip, mirrors the pattern in
 * LockIndicator, sets HomeFragController.isVerify and closes the screen. On checkedFail it shows a
 * red tip that shakes and asks the view to clear its line with 1300 instead of 0. The reset text
 * opens LoginActivity, and Back sets HomeFragController.isExit before closing.
 */
package com.norsalor.app.gestureLock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norsalor.app.HomeFragController;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.common.util.CommUtils;

/**
 * The login time to verify the gesture password
 */
public class GestureVerifyActivity extends Activity implements
		View.OnClickListener {

	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView tvReset;
	private TextView gestureTitle;
	private ImageButton ivReturn;
	private LockIndicator mLockIndicator;
	private TextView tvTip;
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
	/**
	 * Stored gesture pattern, read once in onCreate; an empty preference value is passed on to the
	 * view unchanged.
	 */
	private String gesturePassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_gesturedit_act);
		// Read before setUpViews, because GestureContentView receives gesturePassword when it is
		// constructed.
		gesturePassword = CommUtils.getPreference("gesturePasswd");
		setUpViews();
		setUpListeners();
	}
	
	
	/**
	 * Only Back is acted on: it raises the static exit flag and then finishes. Every key, Back
	 * included, returns false, so the event is reported as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HomeFragController.isExit = true;
			finish();
		}
		return false;
	}

	private void setUpViews() {
		ivReturn = (ImageButton) findViewById(R.id.ib_return);
		// The return button is hidden, yet it still gets a click listener in setUpListeners.
		ivReturn.setVisibility(View.GONE);
		tvReset = (TextView) findViewById(R.id.tv_reset);
		gestureTitle = (TextView) findViewById(R.id.tv_gesture_title);
		tvReset.setText(R.string.gesture_text13);
		gestureTitle.setText(R.string.gesture_text14);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);

		tvTip = (TextView) findViewById(R.id.tv_tip);

		mGestureContainer = (FrameLayout) findViewById(R.id.fl_gesture_container);
		// The anonymous callback captures mGestureContentView and tvTip, so both fields must be
		// set before any callback fires.
		mGestureContentView = new GestureContentView(this, true, gesturePassword,
				new GestureDrawline.GestureCallBack() {

					// Raw input is ignored; only the checked results below update the screen.
					@Override
					public void onGestureCodeInput(String inputCode) {

					}
					//Gesture password matched the stored one
					@Override
			        public void checkedSuccess(String inputCode) {
			                    // The drawn line is cleared with 0 here, compared with 1300 in
			                    // checkedFail.
			                    mGestureContentView.clearDrawlineState(0L);
			                    tvTip.setVisibility(View.VISIBLE);
			                    tvTip.setText( Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.gesture_text15) + "</font>"));
			                    updateCodeList(inputCode);
			                    // The static flag is set before finish(), so it is already true
			                    // once this screen is gone.
			                    HomeFragController.isVerify = true;
			        			finish();	
			        }
					//Gesture password check failure


				@Override
				public void checkedFail(String inputCode) {
					// The line is cleared with 1300 rather than the 0 used on success.
					mGestureContentView.clearDrawlineState(1300L);
					tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText( Html.fromHtml("<font color='#c70c1e'>" + getResources().getString(R.string.gesture_text16) + "</font>"));
					 // Gesture password input is wrong, shake the tip
					Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);  
					tvTip.startAnimation(shakeAnimation);
                    updateCodeList(inputCode);

				}
				
		});
		// Attach the gesture view to its container

		mGestureContentView.setParentView(mGestureContainer);
	}

	private void setUpListeners() {
		ivReturn.setOnClickListener(this);
		tvReset.setOnClickListener(this);
	}

	// Refresh gesture password grid display
	private void updateCodeList(String inputCode) {
		// lock show
		mLockIndicator.setPath(inputCode);
	}

	public void  onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ib_return:
			finish();
			break;

		// LoginActivity is started on top; this screen is not finished here.
		case R.id.tv_reset:
		// Reset gesture password
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("param", "gestureVerify");
				startActivity(intent);
		
			break;

		}
	}

	/**
	 * Rejects null, empty and codes shorter than 4 characters: "123" gives false, "1234" gives
	 * true.
	 */
	private boolean isInputPassValidate(String inputPassword) {
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}
		return true;
	}


}
