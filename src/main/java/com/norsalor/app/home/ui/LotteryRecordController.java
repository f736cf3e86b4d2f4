/*
 * Loads the user's lottery history once, from initView, into a PullPushListView backed by
 * LotteryRecordAdapter, with pull-to-refresh and load-more switched off. A non-empty list is
 * handed to the adapter; a null or empty list reveals tv_show_lottery_default instead. Error
 * results are toasted, and code "202" also clears the stored login and opens HomeFragActivity.
 * Each outcome ends by sending MSG_CLOSE to mainHandler when it is set.
 */
package com.norsalor.app.home.ui;

import android.view.View;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.home.adapter.LotteryRecordAdapter;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.common.view.listview.PullPushListView;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.home.vo.LotteryVo;

import java.util.List;

/**
 *
 * 抽奖记录
 */
public class LotteryRecordController extends BaseController{
    private PullPushListView listView;
    private LotteryRecordAdapter adapter;
    /**
     * Empty-state text, made visible only when the history is null or empty and never hidden again
     * in this class.
     */
    private TextView showLotteryDefault;

    public LotteryRecordController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        listView = (PullPushListView) currAct.findViewById(R.id.ll_lottery_record);
        showLotteryDefault=(TextView)currAct.findViewById(R.id.tv_show_lottery_default);
        adapter = new LotteryRecordAdapter(currAct,mainHandler);
        listView.setAdapter(adapter);
        // Both pull gestures are off, so the list content changes only through getRecord.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        getRecord();
    }

    private void getRecord(){
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getLotteryRecord(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo vo= (ResultVo) msg[0];
                if (vo.success){
                    // Unchecked cast: msg[1] must be a List of LotteryVo.
                    List<LotteryVo> list= (List<LotteryVo>) msg[1];
                    if(list!=null&&list.size()>0){
                        // The adapter keeps this same list object, and notifyDataSetChanged makes
                        // the list view redraw from it.
                        adapter.list=list;
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }else{
                        showLotteryDefault.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(vo.resultCode.equals("202")){
                        CommUtils.savePreference("userId","-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currAct.startDataActivity(HomeFragActivity.class);
                    }
                    // Shows the server's message for every failed result, including "202".
                    CommUtils.showToast(vo.resultMessage);
                }
                if(mainHandler!=null){
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }

            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
                if(mainHandler!=null){
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });
    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Back button closes the history screen.
            case R.id.ib_lottery_record_return:
                currAct.finishDataActivity();
                break;
            default:
                break;
        }
    }
}
