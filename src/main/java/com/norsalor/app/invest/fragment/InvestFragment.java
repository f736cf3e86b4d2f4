/*
 * Inflates the invest_frag layout and hands the created view to an InvestFragController, which
 * becomes baseController and drives the screen.
 */
package com.norsalor.app.invest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

/**
 * 投資
 *
 */
public class InvestFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invest_frag, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseController = new InvestFragController((BaseFragmentActivity) getActivity(), this, view);
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void refresh() {
        // Refreshing reruns the controller's onResume, which clears the rows and filters and
        // reloads page 1.
        baseController.onResume();
    }

}
