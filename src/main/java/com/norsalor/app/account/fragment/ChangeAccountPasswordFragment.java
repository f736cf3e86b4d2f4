/*
 * Inflates change_accountpassword_frag and, once the view exists, binds it to a
 * ChangePasswordFragController kept in baseController; onSelected and refresh do nothing.
 */
package com.norsalor.app.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class ChangeAccountPasswordFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_accountpassword_frag,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the hosting activity to be a BaseFragmentActivity; any other host
        // throws ClassCastException.
        baseController = new ChangePasswordFragController((BaseFragmentActivity) getActivity(),this,view);
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void refresh() {

    }

}
