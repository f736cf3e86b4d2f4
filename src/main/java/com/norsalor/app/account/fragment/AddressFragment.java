/*
 * Inflates address_frag and, once the view exists, hands it to an AddressFragController that loads
 * and saves the contact; onSelected and refresh do nothing.
 */
package com.norsalor.app.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class AddressFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.address_frag,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here so the controller gets the inflated view it looks up its widgets in.
        baseController = new AddressFragController((BaseFragmentActivity) getActivity(),this,view);
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void refresh() {

    }
}
