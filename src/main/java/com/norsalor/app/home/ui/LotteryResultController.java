/*
 * Shows the draw outcome passed in the "lotteryResult" extra and turns the window into a
 * full-screen, nearly opaque panel that keeps the screen on; tapping ll_lottery_result closes it.
 */
package com.norsalor.app.home.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;

/**
 *
 * 抽奖结果
 */
public class LotteryResultController extends BaseController{
    private  String lotteryResult;
    private  Intent intent;
    private TextView  tv_lotteryresult;
    public LotteryResultController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        intent=currAct.getIntent();
        // A missing extra leaves null here, which the concatenation below shows as " null ".
        lotteryResult=intent.getStringExtra("lotteryResult");
        tv_lotteryresult=(TextView)currAct.findViewById(R.id.tv_lotteryresult);
        tv_lotteryresult.setText(" "+lotteryResult+" ");
        Window window = currAct.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        //这行设置了屏幕保持常亮。
        wl.flags |= wl.FLAG_KEEP_SCREEN_ON;
        wl.width = wl.MATCH_PARENT;
        wl.height = wl.MATCH_PARENT;
        // 0.99f leaves the window a touch translucent; 1.0f would be fully opaque.
        wl.alpha = 0.99f;
        //下面就可以把window的属性改掉。
        window.setAttributes(wl);
    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            // Any tap on the result panel dismisses the screen.
            case R.id.ll_lottery_result:
                currAct.finishDataActivity();
                break;

            default:
                break;
        }
    }
}
