/*
 * Lets the user start real-name authentication: the button sends the account manager's
 * authentication request while a loading dialog shows. On success it opens InvestGoToHuiFuActivity
 * with the returned submitUrl, postData and a title, then finishes this screen. On a refused
 * result it toasts the server message, and for code 202 it also resets the stored login values and
 * opens HomeFragActivity. A request failure only shows a network error toast.
 */
package com.norsalor.app.account.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.SubmitUrl;

public class RealNameJudgeController extends BaseController {

	private Button open_real_name;

	public RealNameJudgeController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		// Requires btn_open_real_name in the layout the owning activity set; otherwise
		// findViewById returns null and setOnClickListener throws.
		open_real_name = (Button) currAct.findViewById(R.id.btn_open_real_name);
		open_real_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gotoAuthentication();

			}
		});
	}

	@Override
	protected void initEventListener() {

	}

	private void gotoAuthentication() {
		// Every callback branch below sends MSG_CLOSE to mainHandler, if it is set, before going
		// on.
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().authentication(new ICallBack() {

			@Override
			public void onSuccess(Object... msg) {
				// msg[0] is read as ResultVo in every case; msg[1] is cast to SubmitUrl only when
				// success is true.
				ResultVo vo = (ResultVo) msg[0];
				if (vo.success) {
					SubmitUrl url = (SubmitUrl) msg[1];
					Intent intent = new Intent(currAct, InvestGoToHuiFuActivity.class);
					intent.putExtra("url", url.submitUrl);
					intent.putExtra("postData", url.postData);
					intent.putExtra("title", currAct.getResources().getString(R.string.top_up_text24));
					if (mainHandler != null) {
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
					currAct.startActivity(intent);
					// Finishing after startActivity keeps this screen off the back stack once the
					// next page opens.
					currAct.finishDataActivity();
				} else {
					if (mainHandler != null) {
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
					// String concatenation shows a null message as the text null instead of
					// throwing.
					CommUtils.showToast("" + vo.resultMessage);
					// 202：清除登录信息并回到首页
					if (vo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currAct.startDataActivity(HomeFragActivity.class);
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

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		// Only the return button is handled; other ids fall through with no effect.
		case R.id.ib_real_name_return:
			currAct.finishDataActivity();
			break;

		}

	}

}
