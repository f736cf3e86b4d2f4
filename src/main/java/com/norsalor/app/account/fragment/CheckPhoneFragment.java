/*
 * Fragment for the phone-verification page: it inflates check_phone_frag and, once the view
 * exists, hands that view with the host activity to a new CheckPhoneFragController; onSelected and
 * refresh do nothing.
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
 * 验证手机号页面
 */
public class CheckPhoneFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Inflated with a null root, so no layout parameters come from the container.
        return inflater.inflate(R.layout.check_phone_frag, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a BaseFragmentActivity, or this cast throws
        // ClassCastException.
        baseController = new CheckPhoneFragController(
                (BaseFragmentActivity) getActivity(), this, view);
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void refresh() {
        
    }

}
