/*
 * Shows a confirm or cancel sign-out dialog. Confirming starts the server logout call with the
 * stored user id, then resets the stored user id, gesture password, token and user name, dismisses
 * the dialog through the static RelevantFragController.logoutDialog reference and opens
 * HomeFragActivity. The preferences are cleared as soon as logout() returns, not inside its
 * callback. The logout call shows the loading dialog passed to the constructor and reports its
 * outcome by toast. Cancelling only dismisses the dialog.
 */
package com.norsalor.app.relevant.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.relevant.fragment.RelevantFragController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

/**
 *         Development logout box
 */
public class LogoutDialog extends AlertDialog {
	private Button btn_confirm,btn_cancel;
	private LoadingDialog loadingDialog;
	private Context context;
	/**
	 * May be null; the logout callbacks then skip sending MSG_CLOSE, and the loading dialog stays
	 * on screen.
	 */
	private Handler mainHandler;

	/**
	 * theme goes straight to AlertDialog; the buttons are only looked up in onCreate, so they do
	 * not exist until the dialog is first shown.
	 */
	public LogoutDialog(Context context,LoadingDialog loadingdialog,Handler mainHandler,int theme) {
		super(context, theme);
		loadingDialog = loadingdialog;
		this.context = context;
		this.mainHandler = mainHandler;
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout_dialog);
		initView();
	}

	private void initView() {
		/** Click confirm to enter into the login page */
		btn_confirm = (Button) findViewById(R.id.btn_sure);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user id is read before the preference is overwritten with "-1" below, so the
				// server gets the signed-in id; swapping these steps would send "-1".
				logout(CommUtils.getPreference("userId"));
				/** Reset userid */
				CommUtils.savePreference("userId","-1");
				/** Clear Gesture password */
				CommUtils.savePreference("gesturePasswd", "");
				/** Clear token */ 
				CommUtils.savePreference("token", "");
				/** Clear username */
				CommUtils.savePreference("userName", "");
				/** Cancel dialog box **/
				RelevantFragController.logoutDialog.dismiss();
				/** Exit login */
				Intent intent = new Intent(context,
						HomeFragActivity.class);
				// Starts HomeFragActivity from the constructor's context without waiting for the
				// logout callback.
				context.startActivity(intent);
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses through the static reference rather than this dialog, so it closes
				// this dialog only while RelevantFragController.logoutDialog points to it.
				RelevantFragController.logoutDialog.dismiss();
			}
		});
	}
	

	/** Sign out **/
	private void logout(String userId) {
		// The loading dialog is only hidden when mainHandler gets MSG_CLOSE, which BaseActivity
		// and BaseFragmentActivity handle by dismissing their loading dialog.
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getHomeManager().logout(userId,
				new ICallBack() {

					@Override
					public void onSuccess(Object... value) {
						// value[0] is cast to ResultVo with no length or type check;
						// result.resultMessage is shown whatever result.success holds.
						ResultVo result = (ResultVo) value[0];
						if (result.success) {
							CommUtils.showToast(result.resultMessage);
						} else {
							CommUtils.showToast(result.resultMessage);
						}
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}

					@Override
					public void onFailed(Object... error) {
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
						// Uses the constructor's context to look up the home_interneterror string
						// resource for the toast.
						CommUtils.showToast(context
											.getResources().getString(
													R.string.home_interneterror));
					}
				});
	}
}
