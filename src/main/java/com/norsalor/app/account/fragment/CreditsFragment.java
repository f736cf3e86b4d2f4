/*
 * Fragment for the credits page: it inflates credits_frag and, once the view exists, hands that
 * view with the host activity to a new CreditsFragController; onSelected and refresh do nothing.
 */
package com.norsalor.app.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

/**
 * 积分页面
 */
public class CreditsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.credits_frag, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a BaseFragmentActivity, or this cast throws
        // ClassCastException.
        baseController = new CreditsFragController((BaseFragmentActivity)getActivity(), this, view);
    }

    @Override
    public void onSelected() {
        
    }

    @Override
    public void refresh() {
        
    }

}
