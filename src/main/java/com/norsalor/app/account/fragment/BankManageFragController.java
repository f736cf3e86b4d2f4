/*
 * Handles the add-bank-card action. Tapping tv_add_bank runs getRealInfo, which asks authInfo for
 * the user's state and, by the fifth entry of the returned array, calls either gotoAuthentication
 * or addBankCard. Both follow-ups receive a SubmitUrl and open InvestGoToHuiFuActivity with its
 * submitUrl and postData as the "url" and "postData" extras. Each callback sends MSG_CLOSE when
 * mainHandler is set, and a "202" resultCode clears the session preferences and opens
 * HomeFragActivity.
 */
package com.norsalor.app.account.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.SubmitUrl;

public class BankManageFragController extends BaseController {

    /**
     * The only view given a listener in this class; a tap on it starts getRealInfo.
     */
    private TextView addBank;

    private FrameLayout bankContainer;

    private ImageView bankIcon;

    private TextView bankName;
    private TextView bankNum;

    public BankManageFragController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    protected void initView() {
        bankContainer = (FrameLayout)currFragView.findViewById(R.id.fl_bank_container);

        bankIcon = (ImageView)currFragView.findViewById(R.id.iv_bank_icon);

        addBank = (TextView)currFragView.findViewById(R.id.tv_add_bank);

        bankName = (TextView)currFragView.findViewById(R.id.tv_bank_name);
        bankNum = (TextView)currFragView.findViewById(R.id.tv_bank_num);
        // Child 0 shows; child 1 is INVISIBLE rather than GONE, so it still takes up its layout
        // space.
        bankContainer.getChildAt(0).setVisibility(View.VISIBLE);
        bankContainer.getChildAt(1).setVisibility(View.INVISIBLE);

    }

    @Override
    protected void initEventListener() {
        addBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRealInfo();
            }
        });

    }

    /**
     * Empty, because the add action uses the listener set in initEventListener instead.
     */
    @Override
    public void onViewClick(View v) {

    }

    /**
     * Only this step shows the loading dialog, and the follow-up calls reuse it. onSuccess sends
     * MSG_CLOSE after calling the follow-up, and the follow-up sends it again in its own callback.
     */
    private void getRealInfo() {
        loadingDialog.show(R.string.home_loading);

        NorsaLorManagerFactory.getAccountManager().authInfo(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo)msg[0];
                if (resultVo.success){
                    String[] str = (String[])msg[1];
                    // str must have at least five entries. If str[4] is "0", top_up_text23 is
                    // toasted and authentication starts; any other value, such as "1", goes
                    // straight to addBankCard.
                    if (str[4].equals("0")){
                        currFragAct.toast(R.string.top_up_text23);
                        gotoAuthentication();
                    }else {
                        addBankCard();
                    }
                }else {
                    CommUtils.showToast(resultVo.resultMessage);
                    if (resultVo.resultCode.equals("202")){
                        CommUtils.savePreference("userId","-1");
                        CommUtils.savePreference("gesturePasswd","");
                        CommUtils.savePreference("token","");
                        CommUtils.savePreference("userName","");

                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                }
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }

            }

            @Override
            public void onFailed(Object... msg) {
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
            }
        });

    }

    /**
     * Asks for the authentication SubmitUrl, opens InvestGoToHuiFuActivity with it, then calls
     * finishDataActivity.
     */
    private void gotoAuthentication() {
        NorsaLorManagerFactory.getAccountManager().authentication(new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo vo = (ResultVo)msg[0];
                if (vo.success){
                    SubmitUrl url = (SubmitUrl)msg[1];
                    Intent intent = new Intent(currFragAct, InvestGoToHuiFuActivity.class);
                    intent.putExtra("url",url.submitUrl);
                    intent.putExtra("postData",url.postData);
                    currFragAct.startActivity(intent);
                    currFragAct.finishDataActivity();
                }else {
                    // The ""+ turns a null resultMessage into the text "null" instead of passing
                    // null to toast.
                    currFragAct.toast(""+vo.resultMessage);
                    if (vo.resultCode.equals("202")){
                        CommUtils.savePreference("userId","-1");
                        CommUtils.savePreference("gesturePasswd","");
                        CommUtils.savePreference("token","");
                        CommUtils.savePreference("userName","");

                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                }
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                currFragAct.toast(currFragAct.getResources().getString(R.string.home_interneterror));
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });
    }
    /**
     * MSG_CLOSE is sent before startActivity here, while gotoAuthentication sends it only after
     * its own branch finishes.
     */
    public void addBankCard(){
        NorsaLorManagerFactory.getAccountManager().addBankCard(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo)msg[0];
                if (resultVo.success){
                    SubmitUrl submitUrl = (SubmitUrl)msg[1];
                    Intent intent = new Intent(currFragAct, InvestGoToHuiFuActivity.class);
                    intent.putExtra("url",submitUrl.submitUrl);
                    intent.putExtra("postData",submitUrl.postData);
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    currFragAct.startActivity(intent);
                    currFragAct.finishDataActivity();
                }else {
                    CommUtils.showToast(resultVo.resultMessage);
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    // Here MSG_CLOSE is sent before the "202" check, so the dialog closes before
                    // HomeFragActivity is started.
                    if (resultVo.resultCode.equals("202")){
                        CommUtils.savePreference("userId","-1");
                        CommUtils.savePreference("gesturePasswd","");
                        CommUtils.savePreference("token","");
                        CommUtils.savePreference("userName","");

                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                }
            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });
    }

}
