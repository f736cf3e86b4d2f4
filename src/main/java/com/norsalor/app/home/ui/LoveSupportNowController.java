/*
 * Runs a support order form. The per-share price comes from the "supportWay" extra and the loan id
 * from "loanId". The user types a share count, while the available balance and the contact name,
 * phone and address are fetched from the account manager. A text watcher keeps the total, price
 * times shares, in supportMneyAccount and clears the entry when it is "0" or exceeds the balance.
 * The submit button checks the balance again and that the three contact fields are filled, then
 * calls supportNow, whose success opens InvestGoToHuiFuActivity with the returned url and post
 * data and closes this form.
 */
package com.norsalor.app.home.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.ui.TopUpActivity;
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.AccountVo;
import com.norsalor.model.account.vo.ContactVo;
import com.norsalor.model.account.vo.SubmitUrl;

import java.math.BigDecimal;

public class LoveSupportNowController extends BaseController {

	/**
	 * supportMneyAccount shows the total and is also the amount string that supportNow sends.
	 */
	private TextView charg, supportWay, accountMoney, supportWayMore, supportMneyAccount, userName, userPhone, userAddress;
	private EditText supportShare;
	private Button loveSupportNow;
	private String loanId;
	/**
	 * Per-share price string from the intent; every amount check builds a BigDecimal from it, so
	 * it must be a decimal string.
	 */
	private String supportMoneyByOne;
	/**
	 * Share count for the submit check; "1" when the field is empty.
	 */
	private String supportCount;
	private CheckBox isAddress;
	/** Zero, as the screen shows, until the account request answers. */
	private BigDecimal b_accountMoney = BigDecimal.ZERO;

	public LoveSupportNowController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		charg = (TextView) currAct.findViewById(R.id.tv_charg);
		supportWay = (TextView) currAct.findViewById(R.id.tv_support_way);
		accountMoney = (TextView) currAct.findViewById(R.id.tv_account_money);
		supportWayMore = (TextView) currAct.findViewById(R.id.tv_support_way_more);
		supportMneyAccount = (TextView) currAct.findViewById(R.id.tv_support_money_account);
		supportShare = (EditText) currAct.findViewById(R.id.et_support_share);
		userName = (TextView) currAct.findViewById(R.id.tv_support_user_name);
		userPhone = (TextView) currAct.findViewById(R.id.tv_support_phone);
		userAddress = (TextView) currAct.findViewById(R.id.tv_support_address);
		loveSupportNow = (Button) currAct.findViewById(R.id.btn_love_support_now);
		isAddress = (CheckBox) currAct.findViewById(R.id.cb_is_address);

		loanId = currAct.getIntent().getStringExtra("loanId") != null ? currAct.getIntent().getStringExtra("loanId") : "";

		if (currAct.getIntent().getStringExtra("supportWay") != null) {
			supportMoneyByOne = currAct.getIntent().getStringExtra("supportWay");
			supportWay.setText("¥ " + supportMoneyByOne + currAct.getResources().getString(R.string.love_text27));
			// With price "50" this reads love_text28 + " x ¥50" + love_text27 + "= ¥ ", and the
			// total itself sits in supportMneyAccount.
			supportWayMore.setText(currAct.getResources().getString(R.string.love_text28) + " x ¥" + supportMoneyByOne + currAct.getResources().getString(R.string.love_text27) + "= ¥ ");
			// Starts the total at one share's price, matching the empty share field.
			supportMneyAccount.setText("" + supportMoneyByOne);
		}

		charg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currAct.startDataActivity(TopUpActivity.class);
			}
		});

		supportShare.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only a field holding exactly "0" is rejected here, so "10" passes. Clearing the
				// text fires the watcher again, and afterTextChanged then sees an empty field and
				// shows one share's price.
				if (supportShare.getText().toString().length() == 1 && supportShare.getText().toString().charAt(0) == '0') {
					CommUtils.showToast(currAct.getResources().getString(R.string.love_text29));
					supportShare.setHint("1");
					supportShare.setText("");
					supportMneyAccount.setText("" + supportMoneyByOne);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (supportShare.getText().toString().length() > 0) {
					// BigDecimal.compareTo gives -1 when the balance is lower. Price 50 and 3
					// shares make 150, so a balance of 120 rejects the entry while 150 accepts it.
					// With a positive price, any entry is rejected until the balance arrives.
					if (-1 == b_accountMoney.compareTo(new BigDecimal(supportMoneyByOne).multiply(new BigDecimal(supportShare.getText().toString())))) {
						CommUtils.showToast(currAct.getResources().getString(R.string.love_text30));
						supportShare.setHint("1");
						supportShare.setText("");
						supportMneyAccount.setText("" + supportMoneyByOne);
					} else {
						// The product keeps the operands' scale, so "50.00" times "3" shows as
						// 150.00.
						supportMneyAccount.setText(
								"" + (new BigDecimal(supportMoneyByOne).multiply(new BigDecimal(supportShare.getText().toString()))));
					}

				} else {
					// An empty field counts as one share.
					supportMneyAccount.setText("" + supportMoneyByOne);
				}
			}
		});

		loveSupportNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation order is balance, name, phone, address; only the first failure is
				// toasted and nothing is sent.
				if (supportShare.getText().toString().length() <= 0) {
					supportCount = "1";
				} else {
					supportCount = supportShare.getText().toString();
				}
				// Rechecked at submit because an empty field, counted as one share, never passed
				// the watcher's check, and the balance may have changed since typing.
				if (-1 == b_accountMoney.compareTo(new BigDecimal(supportMoneyByOne).multiply(new BigDecimal(supportCount)))) {
					CommUtils.showToast(currAct.getResources().getString(R.string.love_text30));
				} else if (userName.getText().toString().length() <= 0) {
					CommUtils.showToast(currAct.getResources().getString(R.string.love_text31));
				} else if (userPhone.getText().toString().length() <= 0) {
					CommUtils.showToast(currAct.getResources().getString(R.string.love_text32));
				} else if (userAddress.getText().toString().length() <= 0) {
					CommUtils.showToast(currAct.getResources().getString(R.string.love_text33));
				} else {
					if (isAddress.isChecked()) {
						supportNow(1);
					} else {
						supportNow(0);
					}
				}
			}
		});

		// Both requests are started here; each shows the loading dialog and ends by sending
		// MSG_CLOSE.
		getAccountInfo();
		getAddress();
	}

	/**
	 * Sends the displayed total rather than a recomputed one, so the amount is one share's price
	 * when the field is empty; on success msg[1] is a SubmitUrl.
	 */
	private void supportNow(int flag) {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getHomeManager().supportNow(userName.getText().toString(), loanId, supportMneyAccount.getText().toString(), flag,
				userPhone.getText().toString(), userAddress.getText().toString(), new ICallBack() {
					@Override
					public void onSuccess(Object... msg) {
						ResultVo vo = (ResultVo) msg[0];
						if (vo.success) {
							/**跳转汇付 **/
							SubmitUrl submitUrl= (SubmitUrl) msg[1];
							Intent intent = new Intent(currAct, InvestGoToHuiFuActivity.class);
							// The returned url and post data go under "url" and "postData" for
							// InvestGoToHuiFuActivity.
							intent.putExtra("url",submitUrl.submitUrl);
							intent.putExtra("postData", submitUrl.postData);
							if(mainHandler != null) {
								mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
							}
							currAct.startActivity(intent);
							// This form is finished once the payment screen starts, so going back
							// skips it.
							currAct.finishDataActivity();
						} else {
							if(mainHandler != null) {
								mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
							}

							// Same session handling as the lottery screen: "202" clears the stored
							// login and opens HomeFragActivity, and then the server message is
							// toasted.
							if (vo.resultCode.equals("202")) {
								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");
								currAct.startDataActivity(HomeFragActivity.class);
							}
							CommUtils.showToast(vo.resultMessage);
						}
					}

					@Override
					public void onFailed(Object... msg) {
						CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
						if(mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}
				});
	}

	/**
	 * Fills name, phone and address from the ContactVo only when the result succeeds and carries
	 * one; a failed result leaves the fields as they are and shows no toast.
	 */
	private void getAddress() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().getViewContact(new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					ContactVo vo = (ContactVo) msg[1];
					if (vo != null) {
						userName.setText(vo.ucName);
						userPhone.setText(vo.ucPhone);
						userAddress.setText(vo.ucAddress);
					}
				}
				if(mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
				if(mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}
		});
	}

	/**
	 * Reads the available balance for both the label and the amount checks; a failed result toasts
	 * the server message.
	 */
	private void getAccountInfo() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().getAccountinfo(new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					AccountVo vo = (AccountVo) msg[1];
					accountMoney.setText("¥ " + vo.uaUseAbleMoney);
					// b_accountMoney is set only here, from the same string shown in accountMoney.
					// Every amount check compares against it; until then it is zero.
					b_accountMoney = new BigDecimal(vo.uaUseAbleMoney);
				} else {
					CommUtils.showToast(resultVo.resultMessage);
				}
				if(mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				if(mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
			}
		});
	}

	@Override
	protected void initEventListener() {

	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
			// Back button closes the form without sending anything.
			case R.id.ib_support_now_return:
				currAct.finishDataActivity();
				break;

			default:
				break;
		}
	}
}
