/*
 * Shows either a list of top-up records or a list of withdrawal records, chosen by the "wtd"
 * intent extra, which is read once in initView and then steers doInit, initTWView and initData.
 * doInit sets the title and asks the account manager for the matching list through an ICallBack.
 * On a successful result the callback stores the list in a field, then initTWView adds one
 * inflated row per entry, with a divider between rows. When the result code is "202", the stored
 * login preferences are reset and the home activity is started. Either way, the loading dialog is
 * closed by sending MSG_CLOSE to mainHandler.
 */
package com.norsalor.app.account.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.CashVo;
import com.norsalor.model.account.vo.RechargeVo;

import java.util.List;

/**
 * 充值提现记录
 */
public class TopupWithdrawcashRecordController extends BaseController {

	/**
	 * These are final fields with literal initializers, which makes them constant variables, so
	 * they can serve as case labels in the String switches below.
	 */
	private final String TOPUP = "topup";
	private final String WITHDC = "withdrawcash";
	/**
	 * Must be non-null before doInit runs, because switching on a null String throws
	 * NullPointerException.
	 */
	private String wtd;
	private LinearLayout llContainer;
	private TextView title, shownorecordT, shownorecordW;
	/**
	 * Set only by a successful result; a null or empty list makes initTWView show the no-record
	 * text.
	 */
	private List<RechargeVo> rechargeVos;
	private List<CashVo> cashVos;

	public TopupWithdrawcashRecordController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		wtd = currAct.getIntent().getStringExtra("wtd");
		llContainer = (LinearLayout) currAct.findViewById(R.id.ll_container);
		title = (TextView) currAct.findViewById(R.id.tv_tw_title);
		shownorecordT = (TextView) currAct.findViewById(R.id.tv_showTrecord);
		shownorecordW = (TextView) currAct.findViewById(R.id.tv_showWrecord);

		// Must come after the findViewById lookups, because doInit writes to title.
		doInit();
	}

	private void doInit() {
		switch (wtd) {
		case TOPUP:
			title.setText(R.string.top_up_text18);
			getRechargeList();
			break;

		case WITHDC:
			title.setText(R.string.withdraw_cash_text15);
			getToCashList();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取充值记录
	 */
	private void getRechargeList() {
		// The dialog stays open until one of the callbacks sends MSG_CLOSE.
		loadingDialog.show(R.string.home_loading);
		// 账户信息manager
		NorsaLorManagerFactory.getAccountManager().getRechargeList(new ICallBack() {

			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					// The second callback argument is read only when success is true.
					rechargeVos = (List<RechargeVo>) msg[1];
				} else {
					CommUtils.showToast(resultVo.resultMessage);
					// 登录失败/账号在其他地方登录:清除本地登录信息
					if (resultVo.resultCode.equals("202")) {
						// Stores userId as "-1", clears the other stored login values, then opens
						// HomeFragActivity.
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currAct.startDataActivity(HomeFragActivity.class);
					}
				}
				// Runs after both successful and unsuccessful results; after an unsuccessful one
				// the list is still null, so the no-record text appears.
				initTWView();

				if (mainHandler != null) {
					// MSG_CLOSE is sent on both the success and the failure path.
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				// A failed request only shows a toast and closes the dialog; no rows and no
				// no-record text are shown.
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}
		});
	}

	/**
	 * 获得提现记录
	 */
	private void getToCashList() {
		loadingDialog.show(R.string.home_loading);
		// 账户信息manager
		NorsaLorManagerFactory.getAccountManager().getToCashList(new ICallBack() {

			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					cashVos = (List<CashVo>) msg[1];
				} else {
					CommUtils.showToast(resultVo.resultMessage);
					// 登录失败/账号在其他地方登录:清除本地登录信息
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currAct.startDataActivity(HomeFragActivity.class);
					}
				}
				initTWView();

				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}
		});
	}

	/**
	 * For a list of 3 entries, the loop adds rows 0, 1 and 2, plus a divider after rows 0 and 1: 5
	 * children in total.
	 */
	private void initTWView() {
		switch (wtd) {
		case TOPUP:
			if (rechargeVos != null && rechargeVos.size() > 0) {
				for (int i = 0; i < (rechargeVos == null ? 0 : rechargeVos.size()); i++) {
					View chieldView = View.inflate(currAct, R.layout.trading_record_c_item, null);
					initData(chieldView, i);
					llContainer.addView(chieldView);

					// Skipping the last index keeps a divider from appearing after the final row.
					if (i != rechargeVos.size() - 1) {
						View lineView = new View(currAct);
						// Divider: full width and 1dp tall, with 10dp margins above and below.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								CommUtils.dp2px(currAct, 1));
						params.topMargin = CommUtils.dp2px(currAct, 10);
						params.bottomMargin = CommUtils.dp2px(currAct, 10);
						lineView.setLayoutParams(params);
						lineView.setBackgroundColor(currAct.getResources().getColor(R.color.grey2));
						llContainer.addView(lineView);
					}
				}
			} else {
				shownorecordT.setVisibility(View.VISIBLE);
			}
			break;

		case WITHDC:
			if (cashVos != null && cashVos.size() > 0) {
				for (int i = 0; i < (cashVos == null ? 0 : cashVos.size()); i++) {
					View chieldView = View.inflate(currAct, R.layout.trading_record_c_item, null);
					initData(chieldView, i);
					llContainer.addView(chieldView);

					if (i != cashVos.size() - 1) {
						View lineView = new View(currAct);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								CommUtils.dp2px(currAct, 1));
						params.topMargin = CommUtils.dp2px(currAct, 10);
						params.bottomMargin = CommUtils.dp2px(currAct, 10);
						lineView.setLayoutParams(params);
						lineView.setBackgroundColor(currAct.getResources().getColor(R.color.grey2));
						llContainer.addView(lineView);
					}
				}
			} else {
				shownorecordW.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * i must be a valid index into the list that matches the current mode.
	 */
	private void initData(View chieldView, int i) {
		TextView name = (TextView) chieldView.findViewById(R.id.tv_child_name);
		TextView money = (TextView) chieldView.findViewById(R.id.tv_child_money);
		TextView date = (TextView) chieldView.findViewById(R.id.tv_child_date);
		TextView state = (TextView) chieldView.findViewById(R.id.tv_child_state);

		switch (wtd) {
		case TOPUP:
			RechargeVo rechargeVo = rechargeVos.get(i);
			// The name view holds dealdate; the date view is emptied below.
			name.setText(rechargeVo.dealdate);
			// State 0 sets only the status text, so the money view keeps whatever the inflated
			// layout holds. A state outside 0–2 leaves both views unchanged.
			if (rechargeVo.state == 0) {
				state.setText(R.string.twrecord_text11);
			} else if (1 == rechargeVo.state) {
				state.setText(R.string.twrecord_text12);
				// The amount is appended after the prefix: an amount of 50 shows as "+ ¥ 50".
				money.setText("+ ¥ " + rechargeVo.amount);
				money.setTextColor(currAct.getResources().getColor(R.color.green));
			} else if (2 == rechargeVo.state) {
				state.setText(R.string.twrecord_text13);
				money.setText("+ ¥ " + rechargeVo.amount);
				money.setTextColor(currAct.getResources().getColor(R.color.red));
			}

			date.setText("");
			break;
		case WITHDC:
			CashVo cashVo = cashVos.get(i);
			name.setText(cashVo.dealdate);
			if (cashVo.state == 0) {
				state.setText(R.string.twrecord_text14);
			} else if (1 == cashVo.state) {
				state.setText(R.string.twrecord_text15);
				// Withdrawals use a "- ¥ " prefix, so an amount of 20 shows as "- ¥ 20".
				money.setText("- ¥ " + cashVo.amount);
				money.setTextColor(currAct.getResources().getColor(R.color.green));
			} else if (2 == cashVo.state) {
				state.setText(R.string.twrecord_text16);
				money.setText("- ¥ " + cashVo.amount);
				money.setTextColor(currAct.getResources().getColor(R.color.red));
			}

			date.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initEventListener() {
	}

	@Override
	public void onViewClick(View v) {
		// Only the return button is handled; any other id falls through with no effect.
		switch (v.getId()) {
		// 返回
		case R.id.ib_return:
			currAct.finishDataActivity();
			break;
		}
	}

}
