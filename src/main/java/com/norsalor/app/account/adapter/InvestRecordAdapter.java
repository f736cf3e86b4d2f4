/*
 * Shows a user's investment records, one row per InvestRecordVo in the public list, with the
 * header and amount column chosen by the state passed at construction. Tapping a row shows the
 * loading dialog and starts two requests through the invest manager: one for the loan's investment
 * records and one for the loan detail. Their results go into static fields of
 * InvestDetailsController. After a successful detail result the adapter opens
 * InvestDetailsActivity. A result code of "202" in either callback clears the stored login
 * preferences and opens the home activity.
 */
package com.norsalor.app.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.invest.ui.InvestDetailsActivity;
import com.norsalor.app.invest.ui.InvestDetailsController;
import com.norsalor.common.base.MyBaseAdapter;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.InvestRecordVo;
import com.norsalor.model.invest.vo.LoanDetailVo;

import java.util.List;

//投资的列表
public class InvestRecordAdapter extends MyBaseAdapter {
	
	private int state; // 区别被选中的放款 1. 正在投资 2.募集中 3.已还款
	private ViewCache viewCache;
	public List list;
	private Context context;
	private Handler mainHandler;
	private LoadingDialog loadingDialog;
	
	public InvestRecordAdapter(Context context,Handler handler,int state,LoadingDialog loadingDialog) {
		super(context,handler);
		this.state = state;
		this.context = context;
		this.mainHandler = handler;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when no list is set. An out-of-range position still
		// throws.
		return list == null ? null : list.get(position);
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		
		if(view == null) {
			view = mInflater.inflate(R.layout.invest_record_items, null);
		}
		
		viewCache = getViewCache(view);
		
		InvestRecordVo vo = (InvestRecordVo) list.get(i);
		
		// State 1 shows the expected earning, state 2 the funding progress as a percentage and
		// state 3 the returned money. State 2 leaves investDateTitle as it is.
		if(state == 1) {
			viewCache.incomeTitle.setText(context.getResources().getString(R.string.invest_record_text11));
			// A null earning falls back to a zero amount: null gives "¥0.00", while "12.5" gives
			// "¥12.5". Values are shown as given, not reformatted.
			viewCache.expectReturn.setText((vo != null && vo.inexpectedEarning != null) ? "\u00a5" + vo.inexpectedEarning: "\u00a50.00");
			viewCache.investDateTitle.setText(context.getResources().getString(R.string.invest_record_text13));
		} else if (state == 2) {
			viewCache.incomeTitle.setText(context.getResources().getString(R.string.invest_record_text6));
			viewCache.expectReturn.setText((vo != null && vo.loanProgress != null) ? vo.loanProgress + "%": "0%");
		} else if (state == 3) {
			viewCache.incomeTitle.setText(context.getResources().getString(R.string.invest_record_text7));
			viewCache.expectReturn.setText((vo != null && vo.rebackMoney != null) ? "\u00a5" + vo.rebackMoney: "\u00a50.00");
			viewCache.investDateTitle.setText(context.getResources().getString(R.string.invest_record_text13));
		}
		
		if (vo != null) {
		
			// Maps the numeric category to a label from resources, wrapped in 【】 brackets.
			// Categories outside 1 to 6 leave the previous text in place.
			switch (vo.loanCategory) {
			 
			case 1:	// 工商档案抵押
				viewCache.projectType.setText("【" + context.getResources().getString(R.string.invest_text29) + "】");
				break;
			case 2:	// 供应链保理
				viewCache.projectType.setText("【" + context.getResources().getString(R.string.invest_text30) + "】");
				break;
			case 3:	// 采购供应链
				viewCache.projectType.setText("【" + context.getResources().getString(R.string.invest_text31) + "】");
				break;	
			case 4: // 工程档案抵押
				viewCache.projectType.setText("【" + context.getResources().getString(R.string.invest_text32) + "】");
				break;
			case 5: //  工程档案转让
				viewCache.projectType.setText("【" + context.getResources().getString(R.string.invest_text33) + "】");
				break;
			case 6: //  工程供应链
				viewCache.projectType.setText("【" + context.getResources().getString(R.string.invest_text34) + "】");
				break;
	
			default: 
				break;
			}
	
			// String concatenation turns these values, including null, into text.
			viewCache.projectName.setText(vo.loanNo + "");
			viewCache.expectAnnual.setText(vo.loanRate + "");
			
			// Unlike the neighbouring fields, a null invested amount shows as an empty string.
			viewCache.investAmount.setText((vo.investMoney == null) ? "": ("\u00a5" + vo.investMoney));
			viewCache.investDate.setText(vo.inCreateTime + "");
			viewCache.returnDate.setText(vo.inComeDate + "");
		}
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the record from the current list at click time, using the position
				// captured when the row was bound.
				loanDetail(((InvestRecordVo)list.get(i)).loanid);

			}
		});
		
		return view;
	}

	// 投资记录点击进入项目详情
	private void loanDetail(Integer loadid) {

		// MSG_CLOSE is sent to mainHandler on every outcome of the detail request: success, an
		// error result, or a network failure.
		loadingDialog.show(R.string.home_loading);
		// 投资记录
		loanInvestRecord(loadid);

		// Started right after the record request. Only this detail callback closes the dialog and
		// navigates.
		NorsaLorManagerFactory.getInvestManager().getLoanDetail(loadid,
				new ICallBack() {
					public void onSuccess(Object... msg) {

						ResultVo resultVo = (ResultVo) msg[0];
						if (resultVo.success) {

							// The detail object reaches the details screen through a static field,
							// not the intent, so it must be set before startActivity.
							InvestDetailsController.loanDetailVo = (LoanDetailVo) msg[1];

							// Only loan state 9 marks the loan as open for investment; any other
							// state disables it.
							if (9 != InvestDetailsController.loanDetailVo.loanState) {// 非投资状态
								InvestDetailsController.isCaninvest = false;
							} else {
								InvestDetailsController.isCaninvest = true;
							}

							Intent intent = new Intent(context,
									InvestDetailsActivity.class);
							// With no handler, no close message is sent.
							if (InvestRecordAdapter.this.mainHandler != null) {
								InvestRecordAdapter.this.mainHandler
										.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
							}
							context.startActivity(intent);
						} else {
							CommUtils.showToast(resultVo.resultMessage);
							if (InvestRecordAdapter.this.mainHandler != null) {
								InvestRecordAdapter.this.mainHandler
										.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
							}

							// Code "202" sets the user id to "-1" and empties the gesture
							// password, token and user name before opening home.
							if (resultVo.resultCode.equals("202")) {// 登录记录过期

								CommUtils.savePreference("userId", "-1");
								CommUtils.savePreference("gesturePasswd", "");
								CommUtils.savePreference("token", "");
								CommUtils.savePreference("userName", "");

								Intent homeIntent = new Intent(context,
										HomeFragActivity.class);
								context.startActivity(homeIntent);
							}
						}
					}

					// A network failure shows a toast and closes the dialog, and does not
					// navigate.
					public void onFailed(Object... msg) {
						CommUtils.showToast(context.getResources().getString(
								R.string.home_interneterror));
						if (InvestRecordAdapter.this.mainHandler != null) {
							InvestRecordAdapter.this.mainHandler
									.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
						}
					}
				});

	}
	
	// 投资记录
	private void loanInvestRecord(Integer loadid) {
		// Runs alongside the detail request. On success it stores the record list in
		// InvestDetailsController.investRecordVoList; on failure it only shows a toast and leaves
		// the dialog alone.
		NorsaLorManagerFactory.getInvestManager().getLoanInvestRecord(loadid,
				new ICallBack() {
					public void onSuccess(Object... msg) {

						
				        ResultVo resultVo = (ResultVo)msg[0];
				        if(resultVo.success) {
				        	
				        	InvestDetailsController.investRecordVoList = (List) msg[1];
				        	
				        } else {
				        	
				        	CommUtils.showToast(resultVo.resultMessage);
				        	if(resultVo.resultCode.equals("202")) {//登录记录过期
	        	
	        		        	CommUtils.savePreference("userId", "-1");
	        		        	CommUtils.savePreference("gesturePasswd", "");
	        		        	CommUtils.savePreference("token", "");
	        		        	CommUtils.savePreference("userName","");
	        		        	
	        		        	Intent homeIntent = new Intent(context,HomeFragActivity.class);
	        		        	context.startActivity(homeIntent);
	        		        }
				        }
					}

					public void onFailed(Object... msg) {
						CommUtils.showToast(context.getResources().getString(R.string.home_interneterror));
					}
		
				});
	}

	/**
	 * Same tag-based holder reuse as the other adapters, so the lookups happen once per inflated
	 * row.
	 */
	private ViewCache getViewCache(View convertView) {
		ViewCache viewHolder = (ViewCache) convertView.getTag();
		if (null == viewHolder) {
			viewHolder = new ViewCache(convertView);
			convertView.setTag(viewHolder);
		}
		
		return viewHolder;
	}
	
	private final class ViewCache {
		public TextView projectType;
		public TextView projectName;
		public TextView expectAnnual;
		public TextView investAmount;
		public TextView incomeTitle;
		public TextView expectReturn;
		public TextView investDate;
		public TextView returnDate;
		public TextView showDetails;
		public TextView investDateTitle;

		public ViewCache(View convertView) {
			projectType = (TextView) convertView.findViewById(R.id.tv_invest_record_loan);
			projectName = (TextView) convertView.findViewById(R.id.tv_invest_record_name);
			expectAnnual = (TextView) convertView.findViewById(R.id.tv_expect_annual);
			investAmount = (TextView) convertView.findViewById(R.id.tv_invest_record_amount);
			incomeTitle =  (TextView) convertView.findViewById(R.id.tv_invest_record_income_text);
			expectReturn =  (TextView) convertView.findViewById(R.id.tv_invest_record_income);
			investDate =  (TextView) convertView.findViewById(R.id.tv_invest_record_date);
			returnDate =  (TextView) convertView.findViewById(R.id.tv_invest_return_date);
			showDetails =  (TextView) convertView.findViewById(R.id.tv_show_invest_details);
			investDateTitle = 	(TextView) convertView.findViewById(R.id.tv_investdate);
		}
	}

}
