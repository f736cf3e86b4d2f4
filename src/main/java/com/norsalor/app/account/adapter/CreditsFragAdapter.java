package com.norsalor.app.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.base.MyBaseAdapter;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.account.vo.ScoreVo;

import java.util.List;

/**
 * Binds a list of credit-score entries to rows showing date, points gained and source. Callers
 * assign the public datas list directly; getCount returns 0 while it is null, and getView casts
 * each element to ScoreVo.
 */
public class CreditsFragAdapter extends  MyBaseAdapter {
	
	public List datas;
	private ScoreVo scoreVo;
	private ListHolder holder;
	private Handler handler;
	private BaseFragmentActivity currFragAct;
	private LoadingDialog loadingDialog;
	
	public CreditsFragAdapter(Context context, Handler handler, LoadingDialog loadingDialog) {
		super(context, handler);
		this.handler = handler;
		// The context must be a BaseFragmentActivity, or this cast throws ClassCastException. Its
		// resources supply the points suffix.
		currFragAct = (BaseFragmentActivity)context;
		this.loadingDialog = loadingDialog;
	}
	
	@Override
	public int getCount() {
		
		return datas == null ? 0 : datas.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.credits_item, null);
		}
		
		holder = getListHolder(convertView);
		
		scoreVo = (ScoreVo)datas.get(position);
		
		holder.detailDate.setText(scoreVo.scoreCreateTime);
		// Points always get a leading plus and a resource suffix; for example, a scoreValue of 10
		// shows "+10" followed by that text.
		holder.detailCredits.setText("+" + scoreVo.scoreValue + currFragAct.getResources().getString(R.string.credits_text21));
		holder.detailSource.setText(scoreVo.scoreName);
		
		
		return convertView;
	}
	
	private ListHolder getListHolder(View convertView) {
		// Reuses the holder kept in the view tag, so the field lookups run only when a row view is
		// first inflated.
		ListHolder viewHolder = (ListHolder) convertView.getTag();
		if (null == viewHolder) {
			viewHolder = new ListHolder(convertView);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}
	
	public class ListHolder {
		public LinearLayout lDetail;
		public TextView detailDate;
		public TextView detailCredits;
		public TextView detailSource;
		
		public ListHolder(View convertView) {
			lDetail = (LinearLayout) convertView
					.findViewById(R.id.ll_detail);
			detailDate = (TextView) convertView.findViewById(R.id.tv_detail_date);
			detailCredits = (TextView) convertView
					.findViewById(R.id.tv_detail_credits);
			detailSource = (TextView) convertView
					.findViewById(R.id.tv_detail_source);
		}
	}
}
