/*
 * Hosts the grid menu screen: it inflates relevant_frag and, once that view exists, builds a
 * RelevantFragController from the host activity, itself and the view, storing it in
 * baseController. onSelected and refresh do nothing.
 */
package com.norsalor.app.relevant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class RelevantFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.relevant_frag, null);
    }
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The cast throws ClassCastException unless the host activity is a BaseFragmentActivity.
		baseController = new RelevantFragController((BaseFragmentActivity) getActivity(), this, view);
	}
    
    @Override
    public void onSelected() {
    }
    
    @Override
    public void refresh() {
    }
}
