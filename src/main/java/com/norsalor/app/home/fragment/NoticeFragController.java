/*
 * Controller with no behaviour of its own. The constructor forwards to BaseController, and
 * initView, initEventListener and onViewClick are all empty, so it changes nothing on the view it
 * receives.
 */
package com.norsalor.app.home.fragment;

import android.view.View;

import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class NoticeFragController extends BaseController {
    public NoticeFragController(BaseFragmentActivity act, BaseFragment fragment, View view) {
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
