/*
 * BaseController subclass whose hooks are all empty, so it only passes the activity, fragment and
 * view to its base.
 */
package com.norsalor.app.home.fragment;

import android.view.View;

import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

/**
 * Controller of NoticeDetailFragment. The notice_detail_frag layout has nothing to drive, so view
 * setup, listeners and click handling are all empty.
 */
public class NoticeDetailFragController extends BaseController {
    public NoticeDetailFragController(BaseFragmentActivity act, BaseFragment fragment, View view) {
        super(act, fragment, view);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
