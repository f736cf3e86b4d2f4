package com.norsalor.app.account.fragment;

import android.view.View;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.adapter.InvestRecordAdapter;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.common.view.listview.PullPushListView;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

import java.util.List;

/**
 * Loads investment records of state 1 into a paged pull-to-refresh list, five records per page.
 */
public class InvestRecordRepaymentFragController extends BaseController {
	
	private PullPushListView listView;
	private InvestRecordAdapter adapter;
	private int page;
	private int size;

	public InvestRecordRepaymentFragController(BaseFragmentActivity act,
			BaseFragment frag, View currFragView) {
		super(act, frag, currFragView);
	}

	public InvestRecordRepaymentFragController(BaseFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		// Pages are 1-based. Refresh resets to 1 and load-more advances, so after three load-mores
		// page is 4, covering records 16 to 20. A failed request steps back to the page before.
		page = 1;
		size = 5;
		listView = (PullPushListView) currFragView.findViewById(R.id.lv_invest_records);
		// The adapter state and the request state must both be 1 for this tab.
		adapter = new InvestRecordAdapter(currFragAct, mainHandler, 1, loadingDialog);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		investRecordList(page, size, 1);
	}
	
	@Override
	protected void initEventListener() {
		listView.setXListViewListener(new PullPushListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				// The list is cleared in place, so the adapter keeps the same list object and the
				// refreshed first page is appended to it. The list view is told at once, before it
				// lays out the shrunk list.
				if(adapter.list != null) {
					adapter.list.removeAll(adapter.list);
					adapter.notifyDataSetChanged();
				}
				investRecordList(page, size, 1);
			}
			
			@Override
			public void onLoadMore() {
				page++;
				investRecordList(page, size, 1);
			}
		});
	}

	@Override
	public void onViewClick(View v) {
	}
	
	/**
	 * <P>投资记录列表</P>
	 * @param page
	 * @param size
	 * @param state (1:收款中  2：投标中  3：结算中)
	 */
	private void investRecordList(int page, int size, int state) {
		loadingDialog.show(currFragAct.getResources().getString(R.string.home_loading));
		NorsaLorManagerFactory.getAccountManager().getInvestRecordList(state, page, size, new ICallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					// The first successful response supplies the list object itself. Later pages
					// are appended in the order they arrive.
					if(adapter.list == null) {
						adapter.list = (List) msg[1];
					} else {
						adapter.list.addAll((List) msg[1]);
					}
					adapter.notifyDataSetChanged();
					listView.stopRefresh();
					listView.stopLoadMore();
					// An empty page marks the list as having no more data.
					if(((List) msg[1]).size() <= 0) {
						listView.setStateForNoData();
					}
				} else {
					CommUtils.showToast(resultVo.resultMessage);
					// The page did not come: the indicators stop and the next load-more asks
					// for it again.
					listView.stopRefresh();
					listView.stopLoadMore();
					InvestRecordRepaymentFragController.this.page = page - 1;
					// Code "202" clears the stored user id, gesture password, token and user name,
					// then opens HomeFragActivity.
					if(resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currFragAct.startDataActivity(HomeFragActivity.class);
					}
				}
				// 发送请求完毕
				if(mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}
			@Override
			public void onFailed(Object... msg) {
				listView.stopRefresh();
				listView.stopLoadMore();
				InvestRecordRepaymentFragController.this.page = page - 1;
				// 发送请求完毕
				if(mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
				CommUtils.showToast(currFragAct.getResources().getString(
						R.string.home_interneterror));
			}
		});
	}

}
