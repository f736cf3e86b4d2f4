/*
 * Shows the account's identity details and phone number. When the status flag is "0", a tap on the
 * name or ID field starts the identity check. getRealInfo loads the data after the views are
 * found, and gotoAuthentication fetches a SubmitUrl and hands its URL and post data to
 * InvestGoToHuiFuActivity. Each request shows the loading dialog and closes it through
 * mainHandler. Result code "202" clears the stored login preferences and returns to
 * HomeFragActivity.
 */
package com.norsalor.app.account.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.SubmitUrl;

public class RealNameFragController extends BaseController {

	private TextView userName;
	private TextView realName;
	private TextView IDNum;
	private TextView phoneNum;

	public RealNameFragController(BaseFragmentActivity act, BaseFragment frag,
			View currFragView) {
		super(act, frag, currFragView);
	}

	@Override
	protected void initView() {
		userName = (TextView) currFragView.findViewById(R.id.tv_user_name);
		realName = (TextView) currFragView.findViewById(R.id.tv_real_name);
		IDNum = (TextView) currFragView.findViewById(R.id.tv_id_num);
		phoneNum = (TextView) currFragView.findViewById(R.id.tv_phone_num);
		getRealInfo();
	}

	@Override
	protected void initEventListener() {
	}

	/**
	 * Result indices as used here: 2 is the user name, 1 the phone number, 4 a status flag, and 0
	 * and 3 fill the real-name and ID fields.
	 */
	private void getRealInfo() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().authInfo(new ICallBack() {

			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					String[] result = (String[]) msg[1];
					userName.setText(result[2]);
					// On "0" both fields show the account_text47 prompt in blue and become
					// clickable. Any other value shows the returned strings and adds no listener.
					if (result[4].equals("0")) {
						realName.setTextColor(currFragView.getResources()
								.getColor(R.color.blue));
						realName.setText(R.string.account_text47);
						realName.setOnClickListener(new OnCilickListener());
						IDNum.setTextColor(currFragView.getResources()
								.getColor(R.color.blue));
						IDNum.setText(R.string.account_text47);
						IDNum.setOnClickListener(new OnCilickListener());
					} else {
						realName.setText("" + result[0]);
						IDNum.setText("" + result[3]);
					}
					phoneNum.setText(result[1]);
				} else {
					CommUtils.showToast(resultVo.resultMessage);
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

	/**
	 * Clicks on the prompt fields go through this listener, not through onViewClick, which is left
	 * empty.
	 */
	private class OnCilickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			gotoAuthentication();
		}

	}

	/**
	 * On success the loading dialog is closed before InvestGoToHuiFuActivity starts with the "url"
	 * and "postData" extras taken from the SubmitUrl; finishDataActivity is then called on the
	 * hosting activity.
	 */
	private void gotoAuthentication() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().authentication(
				new ICallBack() {
					@Override
					public void onSuccess(Object... msg) {
						ResultVo vo = (ResultVo) msg[0];
						if (vo.success) {
							SubmitUrl url = (SubmitUrl) msg[1];
							Intent intent = new Intent(currFragAct,
									InvestGoToHuiFuActivity.class);
							intent.putExtra("url", url.submitUrl);
							intent.putExtra("postData", url.postData);
							if (mainHandler != null) {
								mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
							}
							currFragAct.startActivity(intent);
							currFragAct.finishDataActivity();
						} else {
							CommUtils.showToast(vo.resultMessage);
							if (mainHandler != null) {
								mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
							}
							if (vo.resultCode.equals("202")) {
								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");
								currFragAct.startDataActivity(HomeFragActivity.class);
							}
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

	@Override
	public void onViewClick(View v) {

	}
}
