/*
 * Shows the state-1 investment records. The layout is inflated here, and a controller over it
 * loads records five per page. Refresh and onSelected are empty, so reloading happens only through
 * the list's pull gestures.
 */
package com.norsalor.app.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class InvestRecordRepaymentFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.invest_record_repayment_frag, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The controller looks up lv_invest_records inside this view, so it is built here, after
		// inflation, rather than in onCreateView.
		baseController = new InvestRecordRepaymentFragController((BaseFragmentActivity) getActivity(), this, view);
	}

	@Override
	public void onSelected() {
		
	}

	@Override
	public void refresh() {
		
	}

}
