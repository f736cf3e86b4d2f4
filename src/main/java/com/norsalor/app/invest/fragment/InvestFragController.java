/*
 * Runs the investment list screen: it pages loan data into an InvestAdapter and drives a
 * right-side filter drawer. initView builds the adapter and the three drawer option lists and
 * starts a one-second redraw loop. onResume and pull-down reset to page 1 and empty the rows
 * before requesting, while load-more asks for the next page. investLoanlist fetches each page
 * through the invest manager and appends it to the adapter's list. The filter label records
 * whether the drawer is open, so one click handler both opens the drawer and applies a filter
 * reload.
 */
package com.norsalor.app.invest.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.invest.adapter.InvestAdapter;
import com.norsalor.app.invest.adapter.InvestDrawerAdapter;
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

public class InvestFragController extends BaseController {
	private InvestAdapter investAdapter;
	private Handler handler;
	private ListView lv_expects_rate, lv_project_state, lv_period_loan;
	private LinearLayout drawershow;
	/**
	 * size is the page length, fixed at 5; page counts from 1.
	 */
	private int size ;
	private int page ;
	private static String filterLabel;
	private PullPushListView listView;// 带上拉和下拉的listView
	private TextView textFilter;
	public static DrawerLayout drawerFilter;
	/**
	 * Passed as the project-state, rate and loan-period filters of every list request; initView
	 * and onResume reset them to null.
	 */
	public static Integer EXPECTSRATE = null;
	public static Integer PROJECTSTATE = null;
	public static Integer LIFEOFLOAN = null;

	public InvestFragController(BaseFragmentActivity currFragAct,
			BaseFragment currFrag, View currFragView) {
		super(currFragAct, currFrag, currFragView);
	}

	@Override
	protected void initView() {
		EXPECTSRATE=null;
		PROJECTSTATE=null;
		LIFEOFLOAN=null;
		// Message 1024 redraws the list and posts itself again, so once started it repeats every
		// second until onDestroy removes it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1024:
					investAdapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(1024, 1000);
					break;
				default:
					break;
				}
			}
		};
		// Each drawer list starts with the unlimited entry, followed by three options.
		String[] expectsRate = new String[] { currFragAct.getResources().getString(R.string.filter_unlimited), currFragAct.getResources().getString(R.string.filter_expects_item1), currFragAct.getResources().getString(R.string.filter_expects_item2), currFragAct.getResources().getString(R.string.filter_expects_item3)};
		String[] projectState = new String[] { currFragAct.getResources().getString(R.string.filter_unlimited), currFragAct.getResources().getString(R.string.filter_project_item1), currFragAct.getResources().getString(R.string.filter_project_item2), currFragAct.getResources().getString(R.string.filter_project_item3)};
		String[] lifeOfLoan = new String[] { currFragAct.getResources().getString(R.string.filter_unlimited), currFragAct.getResources().getString(R.string.filter_period_item1), currFragAct.getResources().getString(R.string.filter_period_item2), currFragAct.getResources().getString(R.string.filter_period_item3)};
		page =1;
		size =5;
		listView = (PullPushListView) currFragAct.findViewById(R.id.lv_invest);
		listView.setPullLoadEnable(true);
		investAdapter = new InvestAdapter(currFragAct, mainHandler,
				loadingDialog);
		listView.setAdapter(investAdapter);
		investAdapter.start();
		handler.sendEmptyMessageDelayed(1024, 1000);

		lv_expects_rate = (ListView) currFragAct
				.findViewById(R.id.lv_expects_rate);
		lv_project_state = (ListView) currFragAct
				.findViewById(R.id.lv_project_state);
		lv_period_loan = (ListView) currFragAct.findViewById(R.id.lv_period_loan);
		textFilter = (TextView) currFragAct.findViewById(R.id.tv_filter);
		drawerFilter = (DrawerLayout) currFragAct.findViewById(R.id.dl_invest_filter);
		drawershow= (LinearLayout) currFragAct.findViewById(R.id.ll_drawershow);

		drawerFilter.setDrawerListener(new OnDrawerListener());
		textFilter.setOnClickListener(new OnFilterClickListener());
		lv_expects_rate.setAdapter(new InvestDrawerAdapter(currFragAct,
				expectsRate, mainHandler));
		lv_project_state.setAdapter(new InvestDrawerAdapter(currFragAct,
				projectState, mainHandler));
		lv_period_loan.setAdapter(new InvestDrawerAdapter(currFragAct,
				lifeOfLoan, mainHandler));
		// An empty listener still makes the panel clickable, so taps on it are consumed by the
		// panel instead of reaching views beneath it.
		drawershow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onResume() {//重新加载投资列表请求
		super.onResume();
		// filterLabel is static and keeps the last filter label across controller instances.
		if ((filterLabel != null) && (filterLabel.length() > 0)) {
			textFilter.setText(filterLabel);
		}
		page=1;
		size=5;
		EXPECTSRATE=null;
		PROJECTSTATE=null;
		LIFEOFLOAN=null;
		// Resume clears the rows and filters and requests page 1 again, into the adapter started
		// in initView. It is also the first show's only request.
		if(investAdapter.list !=null){
			investAdapter.list.removeAll(investAdapter.list);
		}
		investLoanlist(page, size, PROJECTSTATE, EXPECTSRATE,
				LIFEOFLOAN,false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1024);
	}

	@Override
	protected void initEventListener() {
		listView.setXListViewListener(new PullPushListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down empties the shared list before asking, so rows are gone until the
				// response arrives.
				page=1;
				if(investAdapter.list !=null){
					investAdapter.list.removeAll(investAdapter.list);
				}
				investLoanlist(page, size, PROJECTSTATE, EXPECTSRATE,
						LIFEOFLOAN, false);
			}

			@Override
			public void onLoadMore() {
				// The page is bumped before the request, and the rows that come back are appended.
				page++;
				investLoanlist(page, size, PROJECTSTATE, EXPECTSRATE,
						LIFEOFLOAN,false);
			}
		});
	}

	@Override
	public void onViewClick(View v) {

	}

	/**
	 * On success, msg[0] is the ResultVo and msg[1] is the page of loans. With isfilter, current
	 * rows are cleared before the new page is added. MSG_CLOSE is sent to mainHandler on both
	 * success and failure.
	 */
	private void investLoanlist(int page,int size,Integer projectState,Integer rates,Integer lifeOfLoan,final boolean isfilter){
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getInvestManager().getLoanList(page, size,
				projectState, rates, lifeOfLoan,new ICallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object... msg) {
						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {
							// With isfilter, old rows are cleared only once the new page has
							// arrived, unlike onRefresh and onResume, which clear before asking.
							if(isfilter && investAdapter.list != null){
								investAdapter.list.removeAll(investAdapter.list);
							}
							// The first page's list object becomes the adapter's list itself;
							// later pages are added into that same object.
							if(investAdapter.list == null){
								investAdapter.list = (List) msg[1];
							}else{
								investAdapter.list.addAll((List) msg[1]);
							}
							investAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
							// An empty page switches the list view to its no-data state. For
							// example, page 3 returning 0 rows after two full pages of 5.
							if(((List) msg[1]).size() <= 0){
								listView.setStateForNoData();
							}
						}else {
							// Result code 202 sets the stored userId to -1, blanks the gesture
							// password, token and user name, and opens HomeFragActivity. Every
							// failed result shows its message.
							if(resultVo.resultCode.equals("202")) {
								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");
								currFragAct.startDataActivity(HomeFragActivity.class);
							}
							CommUtils.showToast(resultVo.resultMessage);
						}
						if(mainHandler != null) mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
					@Override
					public void onFailed(Object... msg) {
						// A failed load-more gives its page back, so the next one asks for it again.
						if(page > 1){
							// The parameter page shadows the field, so the field is reached
							// through InvestFragController.this.
							InvestFragController.this.page = page - 1;
						}
						listView.stopLoadMore();
						if(mainHandler != null) mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
					}
				});
	}
	private final class OnDrawerListener implements
			DrawerLayout.DrawerListener {
		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}
		@Override
		public void onDrawerOpened(View drawerView) {
			// The label doubles as drawer state: while the drawer is open it reads banklist_text3,
			// which the filter click treats as an apply.
			textFilter.setText(R.string.banklist_text3);
		    filterLabel = textFilter.getText().toString();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			textFilter.setText(R.string.invest_text1);
		    filterLabel = textFilter.getText().toString();
		}
	}

	private final class OnFilterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Label invest_text1 means the drawer is closed, so a click opens it from the right.
			// banklist_text3 means it is open, so a click closes it and reloads page 1 as a filter
			// request.
			if (currFragAct.getResources().getString(R.string.invest_text1)
					.equals(textFilter.getText().toString())) {
				drawerFilter.openDrawer(Gravity.RIGHT);
			} else if (currFragAct.getResources().getString(
					R.string.banklist_text3).equals(textFilter.getText().toString())) 
			{
				drawerFilter.closeDrawers();
				page = 1;
				investLoanlist(page, size, PROJECTSTATE, EXPECTSRATE,
						LIFEOFLOAN,true);// 投资列表请求
			}
		}
	}

}
