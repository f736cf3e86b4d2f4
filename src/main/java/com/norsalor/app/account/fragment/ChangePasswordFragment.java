/*
 * Inflates the change-password layout and gives the created view to a
 * ChangePasswordFragController, which holds all of the screen's logic. onSelected and refresh do
 * nothing.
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
 * 更改密码的Fragment
 */

public class ChangePasswordFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.change_password_frag, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseController = new ChangePasswordFragController((BaseFragmentActivity) getActivity(),
                this, view);
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void refresh() {

    }
}
