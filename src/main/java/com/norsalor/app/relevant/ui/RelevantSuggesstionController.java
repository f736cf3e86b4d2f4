/*
 * Drives the suggestion form. It shows a live character counter while the user types, hides the
 * keyboard when leaving, and checks the text is non-empty before upload. Upload sends the stored
 * userId and the text to the relevant-info manager under a loading dialog. The reply either closes
 * the screen or shows the server message. Result code 202 also clears the saved login.
 */
package com.norsalor.app.relevant.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

public class RelevantSuggesstionController extends BaseController {
	EditText editSuggesstion;
	TextView num_suggesstion;
	Button btn_suggesstion;

	/**
	 * A string used only inside the counter text. This code does not limit how many characters can
	 * be entered.
	 */
	String MAX_LENGTH = "200";

	public RelevantSuggesstionController(BaseActivity act) {
		super(act);
	}

	/**
	 * The extra constructors let the form be driven from a fragment activity or a fragment as
	 * well. initView still looks its views up through currAct.
	 */
	public RelevantSuggesstionController(BaseFragmentActivity act) {
		super(act);
	}

	public RelevantSuggesstionController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
		super(act, frag, currFragView);
	}

	@Override
	protected void initView() {
		editSuggesstion = (EditText) currAct.findViewById(R.id.edit_suggesstion);
		num_suggesstion = (TextView) currAct.findViewById(R.id.num_suggesstion);
		btn_suggesstion = (Button) currAct.findViewById(R.id.btn_suggesstion);
	}

	@Override
	protected void initEventListener() {
		editSuggesstion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole editor content rather than the change window. For example, 15
				// typed characters show "(15/200字)".
				String content = editSuggesstion.getText().toString();
				num_suggesstion.setText("(" + content.length() + "/" + MAX_LENGTH + "字)");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.ib_return:
				// peekDecorView returns null if the window has no decor yet. In that case the
				// keyboard hiding is skipped and the screen is simply closed.
				View view = currAct.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) currAct.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				currAct.finishDataActivity();
				break;
			case R.id.btn_suggesstion:
				// Only empty text is rejected. Text made only of spaces has a non-zero length and
				// is uploaded.
				if (editSuggesstion.getText().length()!=0) {
					uploadSuggesstion();
				} else {
					CommUtils.showToast(currAct.getResources().getString(R.string.relevant_text6));

				}
				break;
		}
	}

	/**
	 * 上传建议
	 */
	public void uploadSuggesstion() {
		loadingDialog.show(R.string.home_loading);
		String content = editSuggesstion.getText().toString();
		// The userId is read from preferences at send time, so after a 202 reset it is "-1".
		NorsaLorManagerFactory.getRelevantManager().suggestion(CommUtils.getPreference("userId"), content, new ICallBack() {

			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success == true) {
					// On success the activity is closed with finish and the server message is
					// still toasted.
					currAct.finish();
					CommUtils.showToast(resultVo.resultMessage);
				} else {
					// Code "202" resets userId to -1, blanks the gesture password, token and user
					// name, and opens HomeFragActivity before showing the message.
					if (resultVo.resultCode.equals("202")) {
						//如果出现202  清除登录信息和手势密码
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
				}
				// Closing the dialog after both branches makes every success reply dismiss it.
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				// On a network failure the dialog is also closed, so it never stays up.
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}
		});

	}
}
