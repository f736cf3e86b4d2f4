/*
 * Builds a transaction-record screen with four collapsible sections: investments, recharges,
 * withdrawals and donations. initView loads the section titles and starts a chain of four
 * requests, where each onSuccess callback starts the next one; a non-success result other than
 * code 202 still continues, leaving that step's list null. The last callback packs the four lists
 * into tradingRecords in the same index order as parentName and builds every section with its rows
 * already added but collapsed. Tapping a section header flips a Boolean tag on its arrow view and
 * animates the row container's height between zero and its measured content height. The click
 * handlers read the four list fields after the build.
 */
package com.norsalor.app.account.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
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
import com.norsalor.model.account.vo.DonateVo;
import com.norsalor.model.account.vo.InvestVo;
import com.norsalor.model.account.vo.RechargeVo;

import java.util.List;

/**
 * 交易记录页面的操作
 */
public class TradingRecordController extends BaseController {
	/**
	 * Section titles; index i here must match index i of tradingRecords and the case numbers in
	 * addEvent and initData, and the array length sets how many sections are built.
	 */
	private String[] parentName;
	private List<InvestVo> investVos;// 投资记录
	private List<RechargeVo> rechargeVos;// 充值
	private List<CashVo> cashVos;// 提现记录
	private List<DonateVo> donateVos;// 爱心账户
	/**
	 * Stays null until the donation callback fills it, so initParentView and initChildView can
	 * only run after that point; slots 0 to 3 hold the invest, recharge, cash and donate lists.
	 */
	private List[] tradingRecords;// 所有记录的集合
	/**
	 * Sections and dividers are appended here, not replaced, so building twice would show every
	 * section twice.
	 */
	private LinearLayout llContainer;

	public TradingRecordController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		// The fourth title is a literal rather than a resource, but it keeps index 3 for the
		// donation section.
		parentName = new String[] { currAct.getResources().getString(R.string.invest_record_title),
				currAct.getResources().getString(R.string.top_up_text18),
				currAct.getResources().getString(R.string.withdraw_cash_text15), "爱心账户" };

		llContainer = (LinearLayout) currAct.findViewById(R.id.ll_container);

		// Nothing is added to llContainer until the whole chain reaches the donation callback.
		getInvestList();
	}

	/**
	 * 获取投资记录
	 */
	private void getInvestList() {
		// Shown once for the whole chain. Each end of the chain, success or network failure, sends
		// MSG_CLOSE to mainHandler.
		loadingDialog.show(R.string.home_loading);
		// msg[0] is cast to ResultVo, and msg[1] is read as the record list only when the result
		// reports success.
		NorsaLorManagerFactory.getAccountManager().getInvestList(new ICallBack() {// 进入投资记录接口请求
					@Override
					public void onSuccess(Object... msg) {
						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {
							investVos = (List<InvestVo>) msg[1];// 投资记录对象集合
						} else {// 请求失败
							// Code 202 wipes the stored login values and returns to
							// HomeFragActivity, and the chain ends there.
							if (resultVo.resultCode.equals("202")) {// 禁止访问请求
								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");
								currAct.startDataActivity(HomeFragActivity.class);// 禁止访问返回主页面
							}
							CommUtils.showToast(resultVo.resultMessage);
						}
						// Runs whether or not the result succeeded, so a failed list stays null
						// and later shows as an empty section; not after a 202, whose login is gone.
						if (resultVo.success || !resultVo.resultCode.equals("202")) {
							getRechargeList();
						} else if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}

					@Override
					public void onFailed(Object... msg) {
						// A transport failure ends the chain here, so initParentView never runs
						// and the screen shows no sections at all.
						CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}
				});
	}

	/**
	 * 获取充值记录
	 */
	private void getRechargeList() {
		// Same pattern as the invest step, except the toast is shown before the 202 check rather
		// than after it.
		NorsaLorManagerFactory.getAccountManager().getRechargeList(new ICallBack() {// 充值进入充值记录接口
					@Override
					public void onSuccess(Object... msg) {
						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {
							rechargeVos = (List<RechargeVo>) msg[1];// 充值记录集合
						} else {// 失败
							CommUtils.showToast(resultVo.resultMessage);
							if (resultVo.resultCode.equals("202")) {// 判断禁止访问
								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");
								currAct.startDataActivity(HomeFragActivity.class);
							}
						}
						// Moves on to the cash list unless the result was a 202, which already
						// sent the user back to HomeFragActivity.
						if (resultVo.success || !resultVo.resultCode.equals("202")) {
							getToCashList();
						} else if (mainHandler != null) {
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
	 * 获取提现记录
	 */
	private void getToCashList() {
		// Third link in the chain; its success path hands over to the donation request.
		NorsaLorManagerFactory.getAccountManager().getToCashList(new ICallBack() {
					@Override
					public void onSuccess(Object... msg) {
						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {
							cashVos = (List<CashVo>) msg[1];// 提现记录集合
						} else {
							CommUtils.showToast(resultVo.resultMessage);
							if (resultVo.resultCode.equals("202")) {// 禁止访问
								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");
								currAct.startDataActivity(HomeFragActivity.class);
							}
						}
						// 获取爱心账户记录
						if (resultVo.success || !resultVo.resultCode.equals("202")) {
							getDonateHistory();
						} else if (mainHandler != null) {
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
	 * 获取爱心账户
	 */
	private void getDonateHistory() {
		// Final link: its onSuccess builds the sections whatever the result's success flag says.
		NorsaLorManagerFactory.getAccountManager().getDonateHistory(new ICallBack() {
					@Override
					public void onSuccess(Object... msg) {
						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {
							donateVos = (List<DonateVo>) msg[1];
						} else {
							CommUtils.showToast(resultVo.resultMessage);
							// Unlike the earlier steps, a 202 here does not stop the build; the
							// sections are still created after HomeFragActivity is started.
							if (resultVo.resultCode.equals("202")) {// 禁止访问
								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");
								currAct.startDataActivity(HomeFragActivity.class);
							}
						}
						// 所有交易记录数据集合准备完成
						tradingRecords = new List[] { investVos, // 第0个位置是投资记录的List
								rechargeVos, // 第1个位置是充值记录的List
								cashVos,	 // 第2个位置是提现记录的List
								donateVos };   // 第3个位置是爱心账户记录的List

						// 加载父view
						initParentView();
						// The dialog is closed only after the views are built, so the layout work
						// happens while it is still showing.
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}

					@Override
					public void onFailed(Object... msg) {
						// Failing here also leaves every section unbuilt, even when the first
						// three lists loaded.
						CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}
				});

	}

	/**
	 * 填充父item
	 */
	private void initParentView() {
		// Adds one header view and one 1dp divider per title, in title order.
		for (int i = 0; i < parentName.length; i++) {
			final View parentView = View.inflate(currAct, R.layout.trading_record_p_item, null);// 父item
			// false means collapsed; the click handler casts this tag to Boolean, so it must be
			// set before any click.
			parentView.findViewById(R.id.iv_down_arrow).setTag(false);// 展开标记
			TextView tv_parent_name = (TextView) parentView.findViewById(R.id.tv_parent_name);
			tv_parent_name.setText(parentName[i]);// 设置父标题
			// Binds the click and fills the rows before the header is attached to llContainer.
			addEvent(parentView, i);

			View view = new View(currAct);	// 分割线
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommUtils.dp2px(currAct, 1f));
			view.setLayoutParams(params);
			view.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
			llContainer.addView(parentView);
			llContainer.addView(view);// 分割线
		}
	}

	/**
	 * 给父view设置绑定点击事件
	 * 参数：parentView:当前的父视图(整体的一个大view) pos:记录类型的位置(0，1，2，3)
	 */
	private void addEvent(final View parentView, final int pos) {
		final View childView = parentView.findViewById(R.id.ll_record_child);// 子view容器
		// Setting the height to 0 before the first layout keeps the section closed at start; the
		// rows are all added up front, so a click only has to animate the height.
		childView.getLayoutParams().height = 0;// 先隐藏，点击点开
		initChildView(childView, pos);  // 填充子view
		parentView.findViewById(R.id.ll_record_parent).setOnClickListener(new View.OnClickListener() {// 开闭的点击事件

					@Override
					public void onClick(View v) {
						switch (pos) {
						case 0:
							// The toast only tells the user the list is empty; the toggle and
							// animation below still run, opening to a zero-height container.
							if (investVos == null || investVos.size() <= 0) {
								CommUtils.showToast(currAct.getResources().getString(R.string.twrecord_text1));
							}

							break;
						case 1:
							if (rechargeVos == null || rechargeVos.size() <= 0) {
								CommUtils.showToast(currAct.getResources().getString(R.string.twrecord_text2));
							}
							break;
						case 2:
							if (cashVos == null || cashVos.size() <= 0) {
								CommUtils.showToast(currAct.getResources().getString(R.string.twrecord_text3));
							}
							break;
						case 3:
							if (donateVos == null || donateVos.size() <= 0) {
								CommUtils.showToast(currAct.getResources().getString(R.string.twrecord_text4));
							}
							break;
						}
						// 开启动画
						boolean flag = ((Boolean) parentView.findViewById(R.id.iv_down_arrow).getTag());// 获取boolean标记
						// The same params object is changed on every animation frame and also by
						// measureSafeContentHeight.
						final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
						// The animation starts from the current height, so a click during a
						// running animation starts a new one from wherever the height is at that
						// moment.
						final int height = childView.getMeasuredHeight();

						final int tagetHeight;
						if (flag) {
							parentView.findViewById(R.id.iv_down_arrow).setTag(false);// 更改标记
							tagetHeight = 0;
						} else {
							parentView.findViewById(R.id.iv_down_arrow).setTag(true);
							// For example, three rows measuring 300px give an animation from 0 to
							// 300; the next click runs 300 to 0.
							tagetHeight = measureSafeContentHeight(childView);// 获取子view展开后的高度
						}
						// Two animators can run together if clicks come quickly, each writing the
						// height on every frame.
						ValueAnimator va = ValueAnimator.ofInt(height, tagetHeight);
						va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animator) {
								// Every frame sets a new height and triggers a new layout pass,
								// which is what makes the section slide open or closed.
								params.height = (Integer) animator.getAnimatedValue();
								childView.setLayoutParams(params);
							}

						});
						va.setDuration(250);// 设置持续时间
						va.start();
					}
				});
	}

	/**
	 * 填充子view
	 * 参数：childView:子view容器 pos:记录类型的位置
	 */
	private void initChildView(View childView, int pos) {
		// A null list, such as one whose request returned a failure result, counts as size 0 and
		// leaves the container empty.
		for (int i = 0; i < (tradingRecords[pos] == null ? 0 : tradingRecords[pos].size()); i++) {	// 子类的大小
			View itemView = View.inflate(currAct, R.layout.trading_record_c_item, null);// 填充单个子类的内容
			initData(itemView, pos, i);
			((ViewGroup) childView).addView(itemView);// 把子类的内容填充到大view中，便于整体展开
			// Dividers go only between rows: three records give two dividers, each 1dp high with
			// 10dp margins above and below.
			if (i != tradingRecords[pos].size() - 1) {// 如果不是最后一个，不是最下面的item需要分割线分隔各个item
				View view = new View(currAct);// 定义分割线
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommUtils.dp2px(currAct, 1f));
				params.topMargin = CommUtils.dp2px(currAct, 10f);
				params.bottomMargin = CommUtils.dp2px(currAct, 10f);
				view.setLayoutParams(params);
				view.setBackgroundColor(currAct.getResources().getColor(R.color.grey2));// 设置分割线背景颜色
				((ViewGroup) childView).addView(view);
			}
		}
	}

	/**
	 * 给子item设置数据
	 */
	private void initData(View view, int pos, int i) {
		// Which views get text depends on pos; a status value that matches no branch leaves that
		// view's text and color as inflated from the layout.
		TextView tvName = (TextView) view.findViewById(R.id.tv_child_name);
		TextView tvMoney = (TextView) view.findViewById(R.id.tv_child_money);
		TextView tvDate = (TextView) view.findViewById(R.id.tv_child_date);
		TextView tvState = (TextView) view.findViewById(R.id.tv_child_state);
		switch (pos) {
		case 0:// 投资记录父类
			InvestVo investVo = (InvestVo) tradingRecords[pos].get(i);
			String state = "";// 放款状态
			String type = "";// 记录的类型
			String state1 = "";// 记录的状态
			// loanStatus 1, or any value not listed, leaves state as an empty string.
			if (investVo.loanStatus == 0) {
				state = currAct.getResources().getString(R.string.invest_record_text2);
			} else if (2 == investVo.loanStatus) {
				state = currAct.getResources().getString(R.string.twrecord_text5);
			} else if (3 == investVo.loanStatus) {
				state = currAct.getResources().getString(R.string.twrecord_text6);
			} else if (4 == investVo.loanStatus) {
				state = currAct.getResources().getString(R.string.invest_record_text3);
			}

			// drDetailType sets the sign: 0 shows a minus amount, 2 and 3 show plus amounts, and
			// any other value sets no amount text.
			if (investVo.drDetailType == 0) {
				type = currAct.getResources().getString(R.string.twrecord_text7);
				tvMoney.setText("- ¥ " + investVo.drMoneyAmount);
			} else if (2 == investVo.drDetailType) {
				type = currAct.getResources().getString(R.string.twrecord_text8);
				tvMoney.setText("+ ¥ " + investVo.drMoneyAmount);
			} else if (3 == investVo.drDetailType) {
				type = currAct.getResources().getString(R.string.twrecord_text9);
				tvMoney.setText("+ ¥ " + investVo.drMoneyAmount);
			}

			// drState 0 and 1 both give green; only 2 gives red.
			if (investVo.drState == 0) {
				state1 = currAct.getResources().getString(R.string.twrecord_text10);
				tvMoney.setTextColor(currAct.getResources().getColor(R.color.green));
			} else if (1 == investVo.drState) {
				state1 = currAct.getResources().getString(R.string.twrecord_success);
				tvMoney.setTextColor(currAct.getResources().getColor(R.color.green));
			} else if (2 == investVo.drState) {
				state1 = currAct.getResources().getString(R.string.twrecord_failed);
				tvMoney.setTextColor(currAct.getResources().getColor(R.color.red));
			}
			// For example, type 0 with drState 1 shows the loan title, the type text and the
			// success text joined by hyphens.
			tvName.setText(investVo.loanTitle + "-" + type + "-" + state1);
			tvDate.setText(investVo.drOperateDate);

			// 如果是投资的话，显示放款状态
			if (investVo.drDetailType == 0) {
				tvState.setVisibility(View.VISIBLE);
				tvState.setText(state);
			} else {
				tvState.setVisibility(View.GONE);// 非投资记录，放款状态隐藏
			}
			break;
		case 1:// 充值
			RechargeVo rechargeVo = (RechargeVo) tradingRecords[pos].get(i);
			// Recharge rows put the deal date in the name view and clear the date view.
			tvName.setText(rechargeVo.dealdate);// 时间 充值
			// State 0 sets a status text but no amount or color, so tvMoney keeps its layout
			// value.
			if (rechargeVo.state == 0) {
				tvState.setText(R.string.twrecord_text11);
			} else if (1 == rechargeVo.state) {
				tvState.setText(R.string.twrecord_text12);
				tvMoney.setText("+ ¥ " + rechargeVo.amount);
				tvMoney.setTextColor(currAct.getResources().getColor(R.color.green));
			} else if (2 == rechargeVo.state) {
				tvState.setText(R.string.twrecord_text13);
				tvMoney.setText("+ ¥ " + rechargeVo.amount);
				tvMoney.setTextColor(currAct.getResources().getColor(R.color.red));
			}
			tvDate.setText("");
			break;
		case 2:// 提现记录List
			CashVo cashVo = (CashVo) tradingRecords[pos].get(i);
			tvName.setText(cashVo.dealdate);
			// Uses the same state scheme as recharge, but amounts are shown with a minus sign.
			if (cashVo.state == 0) {
				tvState.setText(R.string.twrecord_text14);// 提现中
			} else if (1 == cashVo.state) {
				tvState.setText(R.string.twrecord_text15);// 提现成功
				tvMoney.setText("- ¥ " + cashVo.amount);
				tvMoney.setTextColor(currAct.getResources().getColor(R.color.green));
			} else if (2 == cashVo.state) {
				tvState.setText(R.string.twrecord_text16);// 提现失败
				tvMoney.setText("- ¥ " + cashVo.amount);
				tvMoney.setTextColor(currAct.getResources().getColor(R.color.red));
			}
			tvDate.setText("");
			break;
		case 3:// 爱心账户记录

			String love_state = "";
			String love_type = "";
			String isSuccess = "";
			DonateVo donateVo = (DonateVo) tradingRecords[pos].get(i);
			// 0：捐赠支出 1：捐赠收入
			if (donateVo.type == 0) {
				love_type = currAct.getResources().getString(R.string.love_text18);
				tvMoney.setText("- ¥ " + donateVo.donateMoney);
			} else if (donateVo.type == 1) {
				love_type = currAct.getResources().getString(R.string.love_text19);
				tvMoney.setText("+ ¥ " + donateVo.donateMoney);
			}

			// 是否捐赠成功0：失败 1：成功
			if (donateVo.isSuccess == 0) {
				isSuccess = currAct.getResources().getString(R.string.twrecord_failed);
				tvMoney.setTextColor(currAct.getResources().getColor(R.color.red));
			} else if (donateVo.isSuccess == 1) {
				isSuccess = currAct.getResources().getString(R.string.twrecord_success);
				tvMoney.setTextColor(currAct.getResources().getColor(R.color.green));
			}
			// 爱心账户记录的状态，0：失败
			if (donateVo.state == 0) {
				love_state = currAct.getResources().getString(R.string.twrecord_failed);
			} else if (donateVo.state == 1) {
				love_state = currAct.getResources().getString(R.string.twrecord_text17);
			} else if (donateVo.state == 2) {
				love_state = currAct.getResources().getString(R.string.love_text36);
			}
			tvName.setText(donateVo.donateNo + "-" + love_type + "-" + isSuccess);
			tvDate.setText(donateVo.donateCreateTime);
			tvState.setText(love_state);
			break;
		}
	}

	@Override
	public void onViewClick(View v) {
		// Only the return button is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.ib_return:// 返回
			currAct.finishDataActivity();
			break;
		}
	}

	@Override
	protected void initEventListener() {

	}

	/**
	 * 测量出子view展开后的高度
	 */
	private int measureSafeContentHeight(View childView) {
		// Uses the width from the last layout pass, so the rows are measured at the width they
		// will actually be shown at.
		int width = childView.getWidth();// 获取宽度
		// This changes the same params object the animator writes to, so the first animation frame
		// replaces WRAP_CONTENT with a fixed height.
		childView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// AT_MOST with a 20000px cap lets the container take the full height of its rows up to
		// that limit.
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST);
		childView.measure(widthMeasureSpec, heightMeasureSpec);
		return childView.getMeasuredHeight();
	}
}
