/*
 * Binds loan items into list rows and opens a loan detail screen when a row is tapped. getView
 * colors each row by loanTopFlag and, by loanStatus, shows either a status label or, for status 9,
 * a countdown or a wave progress with a percentage. start runs a background thread that lowers
 * each item's timeCount string once a second, and the countdown text is rebuilt only when getView
 * runs again. A tap calls loanDetail, which shows the loading dialog, requests the invest records
 * and the loan detail, stores the replies in static fields of InvestDetailsController and starts
 * InvestDetailsActivity. The Handler from the constructor receives MSG_CLOSE to close the dialog.
 */
package com.norsalor.app.invest.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.invest.ui.InvestDetailsActivity;
import com.norsalor.app.invest.ui.InvestDetailsController;
import com.norsalor.app.invest.view.WaveView;
import com.norsalor.common.base.MyBaseAdapter;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.invest.vo.LoanDetailVo;
import com.norsalor.model.invest.vo.LoanVo;

import java.util.List;

public class InvestAdapter extends MyBaseAdapter {

    /**
     * Rows to show, assigned directly by the caller. While it is null the adapter reports zero
     * rows and getItem returns null. The countdown thread and getView read and change the same
     * LoanVo objects.
     */
    public List<LoanVo> list;
    /**
     * Cache of the row most recently bound. getView overwrites it on every call and reads it only
     * within that call.
     */
    private ViewCache viewCache;
    private Context context;
    /**
     * May be null. Every send of MSG_CLOSE checks it first, and without it nothing in this class
     * closes the loading dialog.
     */
    private Handler mainHandler;
    private LoadingDialog loadingDialog;
    /**
     * Holds the most recent countdown thread started by start.
     */
    private Thread thread;

    /**
     * The Handler goes to the base class and is also kept as mainHandler. loanDetail shows the
     * dialog on each row tap.
     */
    public InvestAdapter(Context context,Handler handler,LoadingDialog loadingDialog){
        super(context,handler);
        this.context = context;
        this.mainHandler = handler;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public int getCount() {
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null:list.get(position);
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled row keeps the text, colors and visibility of the item it showed before, so
        // every branch below sets each property it depends on.
        if (view == null) {
            view = mInflater.inflate(R.layout.invest_loan_item, null);
        }

        viewCache = getViewCache(view);
        LoanVo item = list.get(position);

        // Blue is applied first as the default, and only the top-flag branches below switch these
        // views to orange.
        viewCache.investAmountText.setTextColor(context.getResources().getColor(R.color.lightblue));
        viewCache.enableAmountText.setTextColor(context.getResources().getColor(R.color.lightblue));

        viewCache.income.setTextColor(context.getResources().getColor(R.color.lightblue));
        viewCache.income.setText(item.loanRate + "%");

        viewCache.incomeDeadline.setTextColor(context.getResources().getColor(R.color.lightblue));
        viewCache.incomeDeadline.setText(item.loanPeriod + context.getResources().getString(R.string.invest_text27));



        viewCache.investItemColor.setBackgroundResource(R.mipmap.list_blue);;
        // Categories 1 to 6 each have a note string. Any other value blanks the note so that a
        // recycled row doesn't keep an old one.
        switch (item.loanCategory){
            case 1:
                viewCache.loanTextNote.setText(R.string.invest_text29);
                break;
            case 2:
                viewCache.loanTextNote.setText(R.string.invest_text30);
                break;
            case 3:
                viewCache.loanTextNote.setText(R.string.invest_text31);
                break;
            case 4:
                viewCache.loanTextNote.setText(R.string.invest_text32);
                break;
            case 5:
                viewCache.loanTextNote.setText(R.string.invest_text33);
                break;
            case 6:
                viewCache.loanTextNote.setText(R.string.invest_text34);
                break;
            default:
                viewCache.loanTextNote.setText("");
                break;
        }

        viewCache.investNumber.setText(item.loanTitle);

        // Amounts are shown as received, prefixed with the ¥ sign, with no formatting or rounding.
        viewCache.investAmount.setText("¥ " + item.loanMoney);
        viewCache.enableAmount.setText("¥ " + item.caninvestMoney);

        // Any status other than 9 shows a label and no wave. A loanTopFlag of 1 gives orange text
        // and the yellow strip, and anything else gives blue. Both values are unboxed here, so
        // they must be set.
        if (9 != item.loanStatus.intValue()) {

            if (1 != item.loanTopFlag.intValue()) {

                viewCache.income.setTextColor(context.getResources().getColor(R.color.lightblue));
                viewCache.incomeDeadline.setTextColor(context.getResources().getColor(R.color.lightblue));

                viewCache.investAmountText.setTextColor(context.getResources().getColor(R.color.lightblue));
                viewCache.enableAmountText.setTextColor(context.getResources().getColor(R.color.lightblue));

                viewCache.investItemColor.setBackgroundResource(R.mipmap.list_blue);;
            } else {
                viewCache.income.setTextColor(context.getResources().getColor(R.color.deepOrange));
                viewCache.incomeDeadline.setTextColor(context.getResources().getColor(R.color.deepOrange));
                ;

                viewCache.investAmountText.setTextColor(context.getResources().getColor(R.color.deepOrange));
                viewCache.enableAmountText.setTextColor(context.getResources().getColor(R.color.deepOrange));
                viewCache.investItemColor.setBackgroundResource(R.mipmap.list_yellow);
            }

            // The wave and the percentage are hidden, and the flag shows the status label on the
            // full background.
            viewCache.investProgressText.setVisibility(View.GONE);
            viewCache.investFlag.setVisibility(View.VISIBLE);
            viewCache.waterPorgress.setVisibility(View.GONE);

            viewCache.investWaterParent.setBackgroundResource(R.mipmap.water_bg_full);

            // Statuses 11, 12 and 14 share one label. Any status without a case clears the flag.
            switch (item.loanStatus) {
                case 10:
                    viewCache.investFlag.setText(R.string.invest_text35);
                    break;
                case 11:
                    viewCache.investFlag.setText(R.string.invest_text36);
                    break;
                case 12:
                    viewCache.investFlag.setText(R.string.invest_text36);
                    break;
                case 14:
                    viewCache.investFlag.setText(R.string.invest_text36);
                    break;
                case 15:
                    viewCache.investFlag.setText(R.string.invest_record_text1);
                    break;
                case 16:
                    viewCache.investFlag.setText(R.string.invest_record_text3);
                    break;
                case 17:
                    viewCache.investFlag.setText(R.string.invest_record_text12);
                    break;
                default:
                    viewCache.investFlag.setText("");
                    break;
            }
        } else {

            // The countdown shows only while showClock is 1 and timeCount is nonzero. Once
            // timeCount reads "0", the row switches to the wave and showClock is set to 0 on the
            // item itself. Later binds and row taps then treat the item as showClock 0. With no
            // timeCount the flag shows no text.
            if (item.showClock == 1) {

                viewCache.investFlag.setVisibility(View.VISIBLE);
                viewCache.waterPorgress.setVisibility(View.GONE);
                viewCache.investProgressText.setVisibility(View.GONE);

                if (item.getTimeCount() != null && item.getTimeCount().length() > 0) {

                    // A count of exactly zero is the only value that switches the row to the wave.
                    // The thread in start never lowers a count below zero.
                    if (Long.valueOf(item.getTimeCount()) != 0) {

                        // Long.valueOf parses the seconds left, and the split below takes whole
                        // days, then the hours, minutes and seconds of the rest. For 93784
                        // seconds: day 1, hour (93784 - 86400) / 3600 = 2, minute (7384 - 7200) /
                        // 60 = 3, second 184 - 180 = 4.
                        long tempTime = Long.valueOf(item.getTimeCount());
                        long day = tempTime / 60 / 60 / 24;
                        long hour = (tempTime - 24 * day * 60 * 60) / 60 / 60;
                        long minute = (tempTime - 24 * day * 60 * 60 - hour * 60 * 60) / 60;
                        long second = tempTime - 24 * day * 60 * 60 - hour * 60 * 60 - minute * 60;
                    // Only the two largest units are shown, starting at the first nonzero one.
                    // 93784 seconds shows 1 day and 2 hours, 184 shows 3 minutes and 4 seconds,
                    // and under a minute only seconds appear.
                    if(day > 0){
                        viewCache.investFlag.setText(context.getResources().getString(R.string.clock_text1)+ day+context.getResources().getString(R.string.clock_text2)+ hour + context.getResources().getString(R.string.clock_text3));
                    }else if(hour > 0){
                        viewCache.investFlag.setText(context.getResources().getString(R.string.clock_text1)+ hour+context.getResources().getString(R.string.clock_text3)+ minute + context.getResources().getString(R.string.clock_text4));
                    }else if(minute > 0){
                        viewCache.investFlag.setText(context.getResources().getString(R.string.clock_text1)+ minute+context.getResources().getString(R.string.clock_text4)+ second + context.getResources().getString(R.string.clock_text5));
                    }else{
                        viewCache.investFlag.setText(context.getResources().getString(R.string.clock_text1)+ second + context.getResources().getString(R.string.clock_text5));
                    }

                    } else {
                        viewCache.investFlag.setVisibility(View.GONE);
                        viewCache.waterPorgress.setVisibility(View.VISIBLE);
                        viewCache.investProgressText.setVisibility(View.VISIBLE);
                        item.showClock = 0;

                    }
                } else {
                    viewCache.investFlag.setText("");
                }
            } else {
                viewCache.investFlag.setVisibility(View.GONE);
                viewCache.waterPorgress.setVisibility(View.VISIBLE);
                viewCache.investProgressText.setVisibility(View.VISIBLE);
            }

            // The background depends on showClock, which the countdown branch above may just have
            // set to 0, so this check must stay after that branch.
            if (1 == item.loanTopFlag) {
                if (item.showClock == 1){
                    viewCache.investWaterParent.setBackgroundResource(R.mipmap.water_bg_full);
                } else {
                    viewCache.investWaterParent.setBackgroundResource(R.mipmap.water_bg_yellow);
                }

                // A null or empty loanProgress is read as "0". Any other value must be a
                // whole-number string for Integer.parseInt.
                viewCache.waterPorgress.setProgress(Integer.parseInt((item.loanProgress != null && item.loanProgress.length() > 0 ? item.loanProgress : "0")));
                // Top-flag loans get the orange wave colors and orange text. The non-top branch
                // sets only the wave, keeping the blue set at the start of getView.
                viewCache.waterPorgress.setWaterColor(context.getResources().getColor(R.color.deepOrange2), context.getResources().getColor(R.color.deepOrange));

                viewCache.income.setTextColor(context.getResources().getColor(R.color.deepOrange));
                viewCache.incomeDeadline.setTextColor(context.getResources().getColor(R.color.deepOrange));

                viewCache.investAmountText.setTextColor(context.getResources().getColor(R.color.deepOrange));
                viewCache.enableAmountText.setTextColor(context.getResources().getColor(R.color.deepOrange));
                viewCache.investItemColor.setBackgroundResource(R.mipmap.list_yellow);

            } else {
                if (item.showClock == 1) {
                    viewCache.investWaterParent.setBackgroundResource(R.mipmap.water_bg_full);
                } else {
                    viewCache.investWaterParent.setBackgroundResource(R.mipmap.water_bg_blue);
                }
                viewCache.waterPorgress.setProgress(Integer.parseInt((item.loanProgress != null && item.loanProgress.length() > 0 ? item.loanProgress : "0")));
                viewCache.waterPorgress.setWaterColor(context.getResources().getColor(R.color.blue2),context.getResources().getColor(R.color.blue3));
            }

            // The percentage uses the same fallback as the wave, so null shows "0%" and "45" shows
            // "45%".
            viewCache.investProgressText.setText((item.loanProgress != null && item.loanProgress.length() > 0 ? item.loanProgress : "0") + "%");;
        }

        // Every bind replaces the recycled row's old listener with a new one. It reads
        // list.get(position) when tapped, not at bind time, so it passes the showClock the item
        // has then, including a 0 written by a later bind.
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                loanDetail(list.get(position).loanId,list.get(position).showClock);
            }
        });

        return view;
    }
    /**
     * Requests the record list for one loan and, on success, stores it in
     * InvestDetailsController.investRecordVoList. It neither shows nor closes the loading dialog.
     */
    private void loanInvestRecord(Integer loanId){
        NorsaLorManagerFactory.getInvestManager().getLoanInvestRecord(loanId, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if(resultVo.success) {
                    InvestDetailsController.investRecordVoList = (List) msg[1];
                } else {
                    // Result code 202 resets userId to -1, clears gesturePasswd, token and
                    // userName, and starts HomeFragActivity. The server message is shown as a
                    // toast for every unsuccessful result.
                    if(resultVo.resultCode.equals("202")){
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        context.startActivity(new Intent(context, HomeFragActivity.class));
                    }
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(context.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    /**
     * canInvest is the row's showClock. Both the record request and the detail request are issued
     * here, and nothing waits for the record reply before the detail callback starts the activity.
     */
    private void loanDetail(Integer loanId, final Integer canInvest){
        loadingDialog.show(R.string.home_loading);
        loanInvestRecord(loanId);
        NorsaLorManagerFactory.getInvestManager().getLoanDetail(loanId, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if(resultVo.success){
                    InvestDetailsController.loanDetailVo = (LoanDetailVo) msg[1];

                    // isCaninvest is true only when loanState is 9 and the row's showClock is 0.
                    // State 9 with showClock 1 gives false, and any other showClock leaves the
                    // previous static value.
                    if (9 != InvestDetailsController.loanDetailVo.loanState){
                        InvestDetailsController.isCaninvest = false;
                    } else {
                        if(canInvest == 0) {
                            InvestDetailsController.isCaninvest = true;
                        } else if(canInvest == 1) {
                            InvestDetailsController.isCaninvest = false;
                        }
                    }
                    // The intent carries no extras. The replies are handed over only through the
                    // static fields set above.
                    Intent intent = new Intent(context,InvestDetailsActivity.class);
                    if(mainHandler !=null){
                        // MSG_CLOSE is sent on success, on a server error and on a network
                        // failure, whenever a handler was given.
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    context.startActivity(intent);
                }else {
                    // Same 202 handling as in loanInvestRecord, followed by the toast and the
                    // dialog close.
                    if(resultVo.resultCode.equals("202")){
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        context.startActivity(new Intent(context, HomeFragActivity.class));
                    }
                    CommUtils.showToast(resultVo.resultMessage);
                    if(mainHandler !=null){
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                }
            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(context.getResources().getString(R.string.home_interneterror));
                if(mainHandler !=null){
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });
    }

    /**
     * Holds the child views of one row, looked up once with findViewById and kept as the row's
     * tag.
     */
    private final class ViewCache {

        public TextView loanTextNote;
        public ImageView investItemColor;
        public TextView investNumber;
        public TextView income;
        public TextView incomeDeadline;

        public TextView investAmountText;
        public TextView investAmount;
        public TextView enableAmountText;
        public TextView enableAmount;

        public WaveView waterPorgress;

        public TextView  investFlag;
        public ImageView investWaterParent;
        public TextView investProgressText;

        public ViewCache(final View convertView) {

            loanTextNote = (TextView) convertView.findViewById(R.id.tv_loan_text);
            investItemColor = (ImageView) convertView.findViewById(R.id.iv_invest_item_color);

            investNumber = (TextView) convertView.findViewById(R.id.tv_invest_number);
            income = (TextView) convertView.findViewById(R.id.tv_income);
            incomeDeadline = (TextView) convertView.findViewById(R.id.tv_income_deadline);

            investAmountText = (TextView) convertView.findViewById(R.id.tv_invest_amount_text);
            investAmount = (TextView) convertView.findViewById(R.id.tv_invest_amount);
            enableAmountText = (TextView) convertView.findViewById(R.id.tv_enable_amount_text);
            enableAmount = (TextView) convertView.findViewById(R.id.tv_enable_amount);

            waterPorgress = (WaveView) convertView.findViewById(R.id.wave_view);

            investFlag = (TextView) convertView.findViewById(R.id.tv_invest_flag);
            investWaterParent = (ImageView) convertView.findViewById(R.id.iv_invest_water_bg);
            investProgressText = (TextView) convertView.findViewById(R.id.tv_invest_progress_text);

        }

    }

    /**
     * A row without a tag gets a new ViewCache on its first bind, and later binds reuse it.
     * Nothing else may set a tag on these rows.
     */
    private ViewCache getViewCache(final View convertView) {
        ViewCache viewHolder = (ViewCache) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewCache(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }


    // Counts every item's remaining seconds down by one each second.
    public void start(){
        // Each call starts another thread and keeps only the newest one in the field. Every
        // running thread lowers the counts, so two calls make them fall by two per second.
        thread = new Thread(){

            @Override
            public void run() {

                while(true) {
                    try {
                        Thread.sleep(1000);

                        // A null list is skipped until one is assigned.
                        if(list != null) {
                            for (LoanVo item : list) {
                                // Items with a null or empty timeCount are skipped. A count goes
                                // "3", "2", "1", "0" and then stays "0", which getView turns into
                                // the wave view.
                                if (item.getTimeCount() != null && item.getTimeCount().length() > 0) {
                                    if (Long.valueOf(item.getTimeCount()) == 0) {
                                        item.setTimeCount("0");
                                    } else {
                                        item.setTimeCount(Long.valueOf(item.getTimeCount()) - 1 + "");
                                    }
                                }
                            }
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }
}
