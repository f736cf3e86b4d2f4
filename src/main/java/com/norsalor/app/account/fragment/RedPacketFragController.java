/*
 * Lists the user's red packets. getRedList fetches them after the list view is found, stores them
 * in redVos and attaches a RedPacketAdapter that binds each row. Each row reuses a ListHolder
 * cached in its tag, so the view lookups happen once per inflated row. A failed result toasts the
 * server message, and code "202" clears the stored login preferences and opens HomeFragActivity.
 */
package com.norsalor.app.account.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.RedVo;

import java.util.List;

public class RedPacketFragController extends BaseController {

	private ListView listView;
	/**
	 * Last holder bound in getView; each call overwrites it.
	 */
	private ListHolder holder;
	private List<RedVo> redVos;

	public RedPacketFragController(BaseFragmentActivity act, BaseFragment frag,
			View currFragView) {
		super(act, frag, currFragView);
	}

	@Override
	protected void initView() {
		listView = (ListView) currFragView.findViewById(R.id.lv_red_packet);
		getRedList();
	}

	@Override
	protected void initEventListener() {
	}

	private void getRedList() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().getRedHistory(new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					// Set before the adapter is attached, since getCount and getView read redVos
					// directly.
					redVos = (List<RedVo>) msg[1];
					listView.setAdapter(new RedPacketAdapter());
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

	@Override
	public void onViewClick(View v) {
	}

	public class ListHolder {
		public TextView redDate;// 有效时间
		public TextView redTime;// 生效时间
		public TextView redPar; // 面值
		public TextView redType;// 红包来源
		public TextView redStatus;// 红包状态

		public ListHolder(View convertView) {
			redDate = (TextView) convertView.findViewById(R.id.tv_red_date);
			redTime = (TextView) convertView.findViewById(R.id.tv_red_time);
			redPar = (TextView) convertView.findViewById(R.id.tv_red_par);
			redType = (TextView) convertView.findViewById(R.id.tv_red_type);
			redStatus = (TextView) convertView.findViewById(R.id.tv_red_status);
		}
	}

	/**
	 * Returns the holder stored in the row's tag, creating and storing one the first time a row is
	 * seen.
	 */
	private ListHolder getListHolder(View convertView) {
		ListHolder viewHolder = (ListHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ListHolder(convertView);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	class RedPacketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list yields zero rows instead of failing.
			return redVos == null ? 0 : redVos.size();
		}

		/**
		 * getView reads redVos by position and does not use this.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when the list has none to recycle.
			if (convertView == null) {
				convertView = View.inflate(currFragAct,
						R.layout.red_packet_item, null);
			}
			holder = getListHolder(convertView);
			holder.redDate.setText(redVos.get(position).rsCloseTime);
			// The amount is prefixed with "¥ "; for example, an amount of 50 shows as "¥ 50".
			holder.redPar.setText("¥ "
					+ redVos.get(position).rsValidAmount);
			holder.redType.setText(redVos.get(position).rsTheme);

			// States 0 and 2 use deepGrey and state 1 uses red, each with its own string. Any
			// other state leaves the status as last set, so a recycled row keeps the previous
			// row's text and color.
			if (redVos.get(position).rsState == 0) {
				holder.redStatus.setText(R.string.credits_text18);
				holder.redStatus.setTextColor(currFragAct.getResources()
						.getColor(R.color.deepGrey));
			} else if (1 == redVos.get(position).rsState) {
				holder.redStatus.setText(R.string.credits_text19);
				holder.redStatus.setTextColor(currFragAct.getResources()
						.getColor(R.color.red));
			} else if (2 == redVos.get(position).rsState) {
				holder.redStatus.setText(R.string.credits_text20);
				holder.redStatus.setTextColor(currFragAct.getResources()
						.getColor(R.color.deepGrey));
			}
			return convertView;
		}

	}
}
