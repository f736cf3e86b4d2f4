/*
 * Inflates the account_frag layout and, once the view exists, binds it to an AccountFragController
 * kept in the inherited baseController; onSelected and refresh do nothing.
 */
package com.norsalor.app.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class AccountFragment extends BaseFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the view is not attached here and the layout root gets no parent
        // LayoutParams; the fragment shows the returned view.
        return inflater.inflate(R.layout.account_frag,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here, not in onCreateView, so the controller receives the already inflated view.
        baseController = new AccountFragController((BaseFragmentActivity) getActivity(),this,view);
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void refresh() {

    }


}
