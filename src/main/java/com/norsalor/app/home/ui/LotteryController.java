/*
 * Runs the lottery screen. It shows how many draws the user has left, converts points into draws,
 * performs a draw and opens the result screen, and links to the draw history. The count is
 * requested from initView and again from every onResume, so the button text can follow what the
 * server reports. Requests that show the shared loadingDialog close it by sending
 * LoadingDialog.MSG_CLOSE to mainHandler when that handler is set. A failed result with code "202"
 * wipes the stored login preferences and opens HomeFragActivity.
 */
package com.norsalor.app.home.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

/**
 * 抽奖
 */

public class LotteryController extends BaseController{
    private TextView lotteryRecords;
    /**
     * Button whose text carries the draw count; only a successful getLuckTime changes it.
     */
    private Button lucktimes;
    public LotteryController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // Looked up on currAct, so these ids must exist in the layout that LotteryActivity sets
        // before it creates this controller.
        lucktimes= (Button) currAct.findViewById(R.id.btn_lucktimes);
        lotteryRecords= (TextView) currAct.findViewById(R.id.tv_lottery_records);
        lotteryRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//抽奖记录列表
                currAct.startActivity(new Intent(currAct, LotteryRecordActivity.class));
            }
        });
        getLuckTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the count again on each onResume, so the text can pick up draws used or gained
        // on other screens.
        getLuckTime();
    }

    /**
     * Asks the account manager for the draw count; the callback gets a ResultVo in msg[0] and, on
     * success, the count in msg[1].
     */
    private void getLuckTime(){
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().getLucyTimes(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo= (ResultVo) msg[0];
                if (resultVo.success){
                    // The cast unboxes an Integer, so msg[1] must be a non-null Integer; with
                    // times 3 the button reads lottery_text17 + "3" + lottery_text18.
                    int times= (int) msg[1];
                    lucktimes.setText(currAct.getResources().getString(R.string.lottery_text17)+times+
                    currAct.getResources().getString(R.string.lottery_text18));
                } else {
                    // "202" sets userId to "-1" and empties gesturePasswd, token and userName
                    // before returning to HomeFragActivity; the network error toast below follows
                    // in either case.
                    if(resultVo.resultCode.equals("202")){
                        CommUtils.savePreference("userId","-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currAct.startDataActivity(HomeFragActivity.class);
                    }
                    CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
                }
                // Sent on both branches and in onFailed, so every count request ends with
                // MSG_CLOSE on the handler.
                if(mainHandler!=null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                if(mainHandler!=null){
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                currAct.toast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }


    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {
        // Dispatches taps by view id: back closes the screen, btn_lottery draws,
        // btn_score2lucktime converts points; any other id does nothing.
        switch (v.getId()) {
            case R.id.ib_lottery_return:
                currAct.finishDataActivity();
                break;
            case R.id.btn_lottery:
                getLottery();
                break;
            case R.id.btn_score2lucktime://积分兑换抽奖次数
                getScoreToLucky();
                break;
            default:
                break;
        }
    }

    /**
     * Converts points into draws without showing the loading dialog. On success getLuckTime
     * reloads the count with its own dialog, and the server message is toasted on both outcomes,
     * appearing as "null" when it is null.
     */
    private void getScoreToLucky() {
        NorsaLorManagerFactory.getAccountManager().getScoreToLucky(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo= (ResultVo) msg[0];
                if (resultVo.success){
                    getLuckTime();
                }
                Toast.makeText(currAct,""+resultVo.resultMessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Object... msg) {
                if(mainHandler!=null){
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }


    /**
     * Performs one draw. On success msg[1] is the outcome text for the result screen; on failure
     * msg[1] is the message string to toast.
     */
    private void getLottery(){
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().getLottery(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo= (ResultVo) msg[0];
                if (resultVo.success){
                    String lotteryResult= (String) msg[1];
                    Intent intent = new Intent(currAct, LotteryResultActivity.class);
                    // An empty result opens nothing and sends no MSG_CLOSE.
                    if(lotteryResult.length()>0) {
                        // The "lotteryResult" key is the one LotteryResultController reads back.
                        intent.putExtra("lotteryResult",lotteryResult);
                        if(mainHandler!=null){
                            // The dialog is asked to close before the result screen opens.
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                        currAct.startActivity(intent);
                    }
                } else {
                    if(mainHandler!=null){
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    String result= (String) msg[1];
                    CommUtils.showToast(""+result);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                    if(mainHandler!=null){
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

}
