/*
 * Handles clicks on the gesture lock screen: the return button closes the activity, and the
 * set-password row opens GestureEditActivity. Its three constructors let it serve a plain
 * activity, a fragment activity or a fragment view.
 */
package com.norsalor.app.account.ui;

import android.content.Intent;
import android.view.View;

import com.norsalor.app.R;
import com.norsalor.app.gestureLock.GestureEditActivity;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class GestureLockController extends BaseController {
    /**
     * Reused by each set-password click; it holds the last intent started.
     */
    Intent intent;

    public GestureLockController(BaseActivity act) {
        super(act);
    }
    public GestureLockController(final BaseFragmentActivity act, final BaseFragment frag,
            final View currFragView) {
        super(act, frag, currFragView);
    }

    public GestureLockController(final BaseFragmentActivity act) {
        super(act);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ib_return:
                currAct.finishDataActivity();
                break;
            case R.id.ll_set_passwd:
                intent = new Intent(currAct, GestureEditActivity.class);
                // Started with plain startActivity, not the startDataActivity used for the other
                // screens in this package.
                currAct.startActivity(intent);
                break;
           default:
               break;

        }
    }
    
    
}
