/*
 * Shows the user's account summary. initView looks up the ten labels, and each onResume calls
 * getMyAccount, so the figures reload every time the screen comes back to the front. On success
 * the account manager's callback fills the labels. On result code 202 it resets stored login data
 * and opens the home screen, and it closes the loading dialog through mainHandler whenever that
 * handler is set. Clicks close the screen or open the red packet or credits subpage.
 */
package com.norsalor.app.account.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.MyAccountVo;

public class MyAccountController extends BaseController {
    private TextView userName;
    private TextView receMoney;
    private TextView receInterest;
    private TextView willMoney;
    private TextView willInterest;
    private TextView loveMoney;
    private TextView loveRaise;
    private TextView bonusCount;
    private TextView bonusMoney;
    private TextView credits;

    public MyAccountController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // Views are looked up once here; getMyAccount writes into them, so it relies on initView
        // having run.
        userName = (TextView) currAct.findViewById(R.id.tv_user_name);
        receMoney = (TextView) currAct.findViewById(R.id.tv_recevied_money);
        receInterest = (TextView) currAct.findViewById(R.id.tv_recevied_interest);
        willMoney = (TextView) currAct.findViewById(R.id.tv_will_money);
        willInterest = (TextView) currAct.findViewById(R.id.tv_will_interest);
        loveMoney = (TextView) currAct.findViewById(R.id.tv_love_money);
        loveRaise = (TextView) currAct.findViewById(R.id.tv_love_raise);
        bonusCount = (TextView) currAct.findViewById(R.id.tv_bonus_count);
        bonusMoney = (TextView) currAct.findViewById(R.id.tv_bonus_money);
        credits = (TextView) currAct.findViewById(R.id.tv_credits);

    }

    @Override
    protected void initEventListener() {

    }

    /**
     * 页面初始化数据绑定
     */
    private void getMyAccount() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().getMyAccount(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                // msg[0] is the ResultVo, and msg[1] is read as a MyAccountVo only when the
                // ResultVo reports success.
                final ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    final MyAccountVo vo = (MyAccountVo) msg[1];
                    // Amounts are shown after a ¥ sign exactly as the server sends them, with no
                    // formatting. The user name, red packet count and score get a suffix from
                    // string resources.
                    userName.setText(vo.userName + currAct.getResources().getString(R.string.account_text1));
                    receMoney.setText("¥ " + vo.receivedCapital);
                    receInterest.setText("¥ " + vo.receivedInterest);
                    willMoney.setText("¥ " + vo.isonCapital);
                    willInterest.setText("¥ " + vo.isoninterest);
                    loveMoney.setText("¥ " + vo.outAmount);
                    loveRaise.setText("¥ " + vo.inAmount);
                    bonusCount.setText(vo.redNumber + currAct.getResources().getString(R.string.account_text45));
                    bonusMoney.setText("¥ " + vo.redAmount);
                    credits.setText(vo.userScore + currAct.getResources().getString(R.string.account_text46));
                } else {
                    // The server message is toasted before the 202 check, so it appears even when
                    // the user is sent home.
                    CommUtils.showToast(resultVo.resultMessage);
                    if (resultVo.resultCode.equals("202")) {
                        // 清空用户登录状态信息
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        // 转向首页
                        currAct.startDataActivity(HomeFragActivity.class);
                    }
                }

                // MSG_CLOSE is sent whether or not the result succeeded.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                // On request failure, this closes the dialog and then shows the generic network
                // error text.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to this screen sends a fresh
        // request and shows the dialog again.
        getMyAccount();
    }

    @Override
    public void onViewClick(View v) {
        // Both subpages open SubPageFragActivity; the pageFlag extra picks which page it shows.
        Intent intent;
        switch (v.getId()) {
        case R.id.ib_return:
            currAct.finishDataActivity();
            break;
        case R.id.ll_bonus:
            // 我的红包
            intent = new Intent(currAct, SubPageFragActivity.class);
            intent.putExtra("pageFlag", "redPacket");
            currAct.startDataActivity(intent);
            break;
        case R.id.ll_credits:
            // 我的积分
            intent = new Intent(currAct, SubPageFragActivity.class);
            intent.putExtra("pageFlag", "myCredits");
            currAct.startDataActivity(intent);
            break;
        default:
            break;
        }
    }

}
