/*
 * Inflates notice_message_frag and builds a NoticeAndMessageFragController over it, stored in
 * baseController. Whether that controller lists articles or messages depends on the controller's
 * static flag, not on this fragment. refresh and onSelected do nothing.
 */
package com.norsalor.app.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

/*消息页面的中间部分，用于显示消息和系统通知*/
public class NoticeAndMessageFragment extends BaseFragment {

    public View onCreateView(LayoutInflater lif, ViewGroup vg, Bundle bl) {

        return lif.inflate(R.layout.notice_message_frag, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bl) {
        super.onViewCreated(view, bl);

        baseController = new NoticeAndMessageFragController((BaseFragmentActivity) getActivity(), this, view);
    }

    @Override
    public void refresh() {

    }

    /**
     * 选择此界面
     */
    public void onSelected() {

    }
}
