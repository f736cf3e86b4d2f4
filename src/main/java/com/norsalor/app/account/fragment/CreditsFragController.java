/*
 * Runs the credits page. It shows the user's name and available credits, lists credit history
 * through CreditsFragAdapter, and lets the user exchange credits for a red packet. Requests are
 * chained under one loading dialog: getTotalCredits shows it and, after any server reply, calls
 * getCreditsHistory, which closes it. A successful exchange reloads the page the same way by
 * calling getTotalCredits. A result code of "202" clears the stored session preferences and opens
 * HomeFragActivity.
 */
package com.norsalor.app.account.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.adapter.CreditsFragAdapter;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

import java.util.List;

/**
 * 积分页面控制器
 */
public class CreditsFragController extends BaseController {

    private CreditsFragAdapter adapter;
    private Button infoExchange;
    private TextView userNameT;
    private TextView creditsT;
    private ListView listView;

    public CreditsFragController(BaseFragmentActivity act, BaseFragment frag,
            View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    protected void initView() {
        userNameT = (TextView) currFragView.findViewById(R.id.tv_user_name);
        creditsT = (TextView) currFragView.findViewById(R.id.tv_credits);
        listView = (ListView) currFragView.findViewById(R.id.lv_credits);
        infoExchange = (Button) currFragView.findViewById(R.id.btn_info_exchange);
        // The adapter receives the activity's main handler and the shared loading dialog along
        // with the activity.
        adapter = new CreditsFragAdapter(currFragAct, currFragAct.getMainHandler(), loadingDialog);
        listView.setAdapter(adapter);

        // The exchange listener is attached here, since initEventListener is left empty.
        infoExchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exchangeRed();
            }
        });
        
        // First load of totals and history, as soon as the views are bound.
        getTotalCredits();
    }

    @Override
    protected void initEventListener() {
        
    }
    
    /**
     * 兑换红包
     * */
    private void exchangeRed() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().sendScoreRed(new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                // No MSG_CLOSE is sent on success: getTotalCredits reopens loading, and
                // getCreditsHistory ends the chain.
                if (resultVo.success) {
                    CommUtils.showToast(currFragAct.getResources().getString(R.string.personal_text12));
                    getTotalCredits();
                } else {
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    CommUtils.showToast(resultVo.resultMessage);
                    if (resultVo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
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

    /**
     * 获取可用积分
     * */
    private void getTotalCredits() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().getScoreTotal(new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    // msg[1] is a string array: index 0 is shown as the user name and index 1 as
                    // the credit count.
                    String[] result = (String[]) msg[1];
                    userNameT.setText(result[0]);
                    creditsT.setText(result[1]);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                    if (resultVo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                }
                // Runs after any server reply, success or error, so the history still loads and
                // closes the dialog; only a network failure stops the chain, and that path closes
                // the dialog itself.
                getCreditsHistory();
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
     * 获取积分历史
     * */
    private void getCreditsHistory() {
        // Shows no loading of its own; it relies on getTotalCredits having shown the dialog and
        // posts MSG_CLOSE on every path.
        NorsaLorManagerFactory.getAccountManager().getScoreHistory(new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    // The returned list replaces the adapter's list outright, and then the list
                    // view is told to redraw.
                    adapter.datas = (List) msg[1];
                    adapter.notifyDataSetChanged();
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                    if (resultVo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                }
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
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

    @Override
    public void onViewClick(View v) {
        
    }

}
