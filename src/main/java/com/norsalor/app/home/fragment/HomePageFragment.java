/*
 * Inflates home_page_frag and builds a HomePageFragController over it, stored in the inherited
 * baseController. refresh forwards to that controller's onResume, so it needs onViewCreated to
 * have run first.
 */
package com.norsalor.app.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

/*首页*/
public class HomePageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater lif, ViewGroup vg, Bundle bl) {
        // With a null root, the layout parameters of the layout's root element are ignored.
        return lif.inflate(R.layout.home_page_frag, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bl) {
        super.onViewCreated(view, bl);

        baseController = new HomePageFragController((BaseFragmentActivity) getActivity(), this, view);
    }

    /**
     * 刷新界面
     */
    public void refresh () {

        baseController.onResume();
    }

    /**
     * 选择此界面
     */
    public void onSelected() {

    }
}
