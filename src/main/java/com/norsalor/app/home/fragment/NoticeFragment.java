/*
 * Inflates notice_frag with a null root and, once the view exists, builds a NoticeFragController
 * over it in the inherited baseController. refresh and onSelected are empty hooks.
 */
package com.norsalor.app.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class NoticeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater lif, ViewGroup vg, Bundle bl) {
        return lif.inflate(R.layout.notice_frag, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bl) {
        super.onViewCreated(view, bl);

        baseController = new NoticeFragController((BaseFragmentActivity) getActivity(), this, view);
    }

    /**
     * 刷新界面
     */
    public void refresh() {

    }

    /**
     * 选择此界面
     */
    public void onSelected() {

    }

}
