/*
 * Supplies rows for the top-up bank list: a fixed table of twelve banks, each stored as a
 * four-string array of code, display name, per-transaction text and per-day text. The constructor
 * fills the table through getdata, and getView binds a row and picks its icon from the code. A tap
 * records the chosen code in the static TopUpController.selectBank, which getView also reads to
 * shade the selected row. Row views are reused, with their child views cached in the view's tag.
 */
package com.norsalor.app.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.app.account.ui.TopUpController;
import com.norsalor.common.base.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

//充值的银行列表
public class BankListAdapter extends MyBaseAdapter {
	
	private ViewCache viewCache;
	private Context context;
	private View itemView;
	/**
	 * Each entry is {code, name, per-transaction text, per-day text}. getView reads indexes 0 to
	 * 3, so every entry must keep that order and length.
	 */
	private List<String[]> list;
	
	public BankListAdapter(Context context,Handler handler) {
		super(context,handler);
		this.context = context;
		// The table is built once here, so getCount returns 0 only if getdata has not run.
		getdata();
	}
	
	@Override
	public int getCount() {
		return list ==null ? 0:list.size();
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		
		if(view == null) {
			// Only a missing convertView is inflated; a recycled one is rebound below, so every
			// displayed field is set again on each call.
			view = mInflater.inflate(R.layout.bank_list_item, null);
		}
		
		viewCache = getViewCache(view);
		// The cast assumes the parent is a ListView. The click handler uses it to reach the
		// currently visible rows.
		final ListView parent = (ListView)viewGroup;
		
		// The code in slot 0 selects the icon resource. A code matching no case leaves whatever
		// icon the view already had.
		switch (list.get(i)[0]) {
		case "ABC":
			viewCache.bankIcon.setImageResource(R.mipmap.nongye_bank);
			break;
		case "CCB":
			viewCache.bankIcon.setImageResource(R.mipmap.jianshe_bank);
			break;
		case "BOC":
			viewCache.bankIcon.setImageResource(R.mipmap.china_bank);
			break;
		case "CEB":
			viewCache.bankIcon.setImageResource(R.mipmap.guangda_bank);
			break;
		case "CIB":
			viewCache.bankIcon.setImageResource(R.mipmap.xingye_bank);
			break;
		case "CITIC":
			viewCache.bankIcon.setImageResource(R.mipmap.zhongxin_bank);
			break;	
		case "PINGAN":
			viewCache.bankIcon.setImageResource(R.mipmap.pingan_back);
			break;
		case "BOS":
			viewCache.bankIcon.setImageResource(R.mipmap.shanghai_bank);
			break;
		case "CBHB":
			viewCache.bankIcon.setImageResource(R.mipmap.bohai_bank);
			break;
		case "PSBC":
			viewCache.bankIcon.setImageResource(R.mipmap.youzheng_bank);
			break;
		case "SPDB":
			viewCache.bankIcon.setImageResource(R.mipmap.pufa_bank);
			break;
		case "ICBC":
			viewCache.bankIcon.setImageResource(R.mipmap.gongshang_bank);
			break;

		default:
			break;
		}
		
		viewCache.bankName.setText(list.get(i)[1]);
		viewCache.moneySingle.setText(list.get(i)[2]);
		viewCache.moneyDay.setText(list.get(i)[3]);
		// A recycled row takes the background of the bank it now shows.
		view.setBackgroundColor(context.getResources().getColor(list.get(i)[0].equals(TopUpController.selectBank) ? R.color.lightGrey : R.color.white));
		
		// Captured as a final local so the listener records the code of the row bound in this
		// call.
		final String selectBank = list.get(i)[0];
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Clears the highlight from visible children before shading the tapped row.
				// getChildAt counts only visible children, and null results past the end are
				// skipped.
				for(int i = 0; i < list.size(); i++){
			        itemView = parent.getChildAt(i);
			        if(itemView != null){
			        	itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
			        }
			    }
				view.setBackgroundColor(context.getResources().getColor(R.color.lightGrey));
				// Storing the code in the shared static lets later getView calls keep the grey
				// background on this bank after rows are recycled by scrolling.
				TopUpController.selectBank = selectBank;
			}
		});

		return view;
	}
	
	private ViewCache getViewCache(View convertView) {
		// Reuses the holder stored in the tag, creating and attaching it on first use so the
		// findViewById lookups run once per row view.
		ViewCache viewHolder = (ViewCache) convertView.getTag();
		if (null == viewHolder) {
			viewHolder = new ViewCache(convertView);
			convertView.setTag(viewHolder);
		}
		
		return viewHolder;
	}
	
	private final class ViewCache {
		public TextView bankName;
		public ImageView bankIcon;
		public TextView moneyDay;
		public TextView moneySingle;

		public ViewCache(View convertView) {
			bankName = (TextView) convertView.findViewById(R.id.tv_bank_name_item);
			bankIcon = (ImageView) convertView.findViewById(R.id.iv_bank_icon_item);
			moneyDay = (TextView) convertView.findViewById(R.id.tv_money_day);
			moneySingle =  (TextView) convertView.findViewById(R.id.tv_money_single);
		}
	}
	
	//充值的银行列表
	public void getdata() {
		// A fresh list is created on each call, so calling getdata again replaces the table rather
		// than appending to it. Names and amounts come from string resources.
		list = new ArrayList<String[]>();

		String[] data1 = new String[] {"ABC",context.getResources().getString(R.string.banklist_ABC_withspace),context.getResources().getString(R.string.banklist_5w),context.getResources().getString(R.string.banklist_5weachday)};
		list.add(data1);
		String[] data2 = new String[] {"CEB",context.getResources().getString(R.string.banklist_CEB_withspace),context.getResources().getString(R.string.banklist_5w),context.getResources().getString(R.string.banklist_50weachday)};
		list.add(data2);		
		String[] data3 = new String[] {"CCB",context.getResources().getString(R.string.banklist_CCB_withspace),context.getResources().getString(R.string.banklist_50w),context.getResources().getString(R.string.banklist_50weachday)};
		list.add(data3);
		String[] data4 = new String[] {"PINGAN",context.getResources().getString(R.string.banklist_PINGAN_withspace),context.getResources().getString(R.string.banklist_5000),context.getResources().getString(R.string.banklist_5000eachday)};
		list.add(data4);
		String[] data5 = new String[] {"SPDB",context.getResources().getString(R.string.banklist_SPDB_withspace),context.getResources().getString(R.string.banklist_5000),context.getResources().getString(R.string.banklist_5000eachday)};
		list.add(data5);
		String[] data6 = new String[] {"BOS",context.getResources().getString(R.string.banklist_BOS_withspace),context.getResources().getString(R.string.banklist_5000),context.getResources().getString(R.string.banklist_5weachday)};
		list.add(data6);
		String[] data7 = new String[] {"CIB",context.getResources().getString(R.string.banklist_CIB_withspace),context.getResources().getString(R.string.banklist_5w),context.getResources().getString(R.string.banklist_5weachday)};
		list.add(data7);
		String[] data8 = new String[] {"PSBC",context.getResources().getString(R.string.banklist_PSBC_withspace),context.getResources().getString(R.string.banklist_5000),context.getResources().getString(R.string.banklist_5000eachday)};
		list.add(data8);
		String[] data9 = new String[] {"CITIC",context.getResources().getString(R.string.banklist_CITIC_withspace),context.getResources().getString(R.string.banklist_50w),context.getResources().getString(R.string.banklist_50weachday)};
		list.add(data9);
		String[] data10 = new String[] {"CBHB",context.getResources().getString(R.string.banklist_CBHB_withspace),context.getResources().getString(R.string.banklist_50w),context.getResources().getString(R.string.banklist_50weachday)};
		list.add(data10);
		String[] data11 = new String[] {"BOC",context.getResources().getString(R.string.banklist_BOC_withspace),context.getResources().getString(R.string.banklist_5w),context.getResources().getString(R.string.banklist_50weachday)};
		list.add(data11);
		String[] data12 = new String[] {"ICBC",context.getResources().getString(R.string.banklist_ICBC_withspace),context.getResources().getString(R.string.banklist_50w),context.getResources().getString(R.string.banklist_50weachday)};
		list.add(data12);
		
	}
}
