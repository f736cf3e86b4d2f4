/*
 * Logic controller for the main activity. The constructor passes the activity to BaseController,
 * and initView shows a long toast announcing the load; event wiring and click handling are empty.
 */
package com.norsalor.app;

import android.view.View;
import android.widget.Toast;

import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;

/*******************************************************************************
 * MainActivityController是MainActivity的逻辑控制类
 * 
 ******************************************************************************/
public class MainActivityController extends BaseController {

    /**
     * 构造方法，必须调用父类的构造方法
     * 
     * @param act
     */
    public MainActivityController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // The application context is used, so the toast does not depend on the activity window.
        Toast.makeText(currAct.getApplicationContext(), "MainActivity Load ...", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {

    }

}
