/*
 * Hosts the login screen as a fragment: it inflates the login_act layout and, once the view
 * exists, hands the activity, itself and the root view to a LoginFragController, which then drives
 * the screen. The refresh and onSelected hooks that BaseFragment requires do nothing here.
 */
package com.norsalor.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

/*******************************************************************************
 * LoginFragment用于Fragment之间切换
 * 
 ******************************************************************************/
public class LoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_act, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is created here rather than in onCreateView because it needs the finished
        // view. The cast means the host activity must be a BaseFragmentActivity; any other host
        // throws ClassCastException.
        baseController = new LoginFragController((BaseFragmentActivity) getActivity(), this, view);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onSelected() {

    }
}
