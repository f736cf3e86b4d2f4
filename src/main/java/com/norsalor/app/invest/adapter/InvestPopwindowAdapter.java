/*
 * Binds each LoanVailableRedVo in list to a checkbox row that shows the packet's usable amount and
 * expiry, and lets the user tick packets to apply them to an investment shown on the current
 * activity. Each bind looks up the activity's used-amount, input-money, expected-earning and
 * use-all views. A tick adds the row's amount to the used-amount text only if the input is above
 * zero and the total stays within 5 per full 1000 invested, and it records the packet's rsId in
 * listUse. Check state lives in the static selected map keyed by position. The checked-change
 * listener keeps that map in step, and the use-all flag refills it for the first canUseRedCount
 * rows. getExpectedEarning turns the intent's loan period and rate, plus the input and used
 * amounts, into the expected-earning text.
 */
package com.norsalor.app.invest.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.MyBaseAdapter;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.invest.vo.LoanVailableRedVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvestPopwindowAdapter extends MyBaseAdapter {
    public List<LoanVailableRedVo> list;
    private LayoutInflater mInflater;
    private ViewHolder viewHolder;
    private Context context;
    /**
     * Keys and values are both the row position. The constructor replaces the map, so a new
     * adapter starts with no selections.
     */
    public static Map<Integer, Integer> selected;// 保存选中的红包位置
    private Handler mainHandler;
    private BaseActivity currAct;
    private LoadingDialog loadingDialog;
    private TextView usedRedAmount;
    private TextView loanOpenValidinvest;
    private TextView expectedEarning;
    private EditText inputMoney;
    private BigDecimal bigloanPeriod;
    private BigDecimal bigloanRate;
    private BigDecimal investMoney;
    private CheckBox useAllRed;

    /**
     * These statics keep their values between adapters. The click handler below, the use-all
     * box and the invest screen's onDestroy reset isUseAll.
     */
    public static int moneyCount = 0;
    public static boolean isUseAll = false;
    public static int canUseRedCount = 0;
    /**
     * Holds the rsId of each packet whose tick the click handler accepted; an untick removes the
     * matching id.
     */
    public static List<Integer> listUse = new ArrayList<>();

    public InvestPopwindowAdapter(Context context, Handler mainHandler,
                                  BaseActivity currAct, LoadingDialog loadingDialog) {
        super(context, mainHandler);
        this.context = context;
        this.currAct = currAct;
        this.loadingDialog = loadingDialog;
        this.mainHandler = mainHandler;
        selected = new HashMap<Integer, Integer>();
    }

    @Override
    public int getCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list == null)
            return null;
        return list.get(position);
    }

    /**
     * 此处 convertView为下拉列表中被点击的view，不是选择框中的view
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Activity views are looked up again on every bind; the click handler and
        // getExpectedEarning read them through these fields, so getExpectedEarning relies on at
        // least one bind having run.
        usedRedAmount = (TextView) currAct.findViewById(R.id.tv_usbred);
        loanOpenValidinvest = (TextView) currAct.findViewById(R.id.tv_loan_open_validinvest);
        expectedEarning = (TextView) currAct.findViewById(R.id.tv_expected_earning);
        inputMoney = (EditText) currAct.findViewById(R.id.et_input_money);
        useAllRed = (CheckBox) currAct.findViewById(R.id.cb_useAllRed);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {// 加载布局
            convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_red_count = (TextView) convertView
                    .findViewById(R.id.tv_red_dayline);
            viewHolder.cb_useRed = (CheckBox) convertView
                    .findViewById(R.id.cb_useRed);
            viewHolder.rsId = 0;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.cb_useRed.setText(list.get(pos).rsValidAmount);//红包可用金额
        viewHolder.tv_red_count.setText(context.getString(R.string.credits_text22)+
                list.get(pos).rsCloseTime);//红包到期时间
        // The tag carries the row position, so the checked-change listener and the use-all fill
        // both key selected by position.
        viewHolder.cb_useRed.setTag(pos);
        // While use-all is on, the first canUseRedCount rows are selected, however often a row
        // is bound.
        if (isUseAll && pos < canUseRedCount) {
            selected.put((Integer) viewHolder.cb_useRed.getTag(), pos);
        }
        // A recycled view keeps its previous check state, so the state is reset here from selected
        // on each bind.
        if (selected.containsKey(pos)) {
            viewHolder.cb_useRed.setChecked(true);
        } else {
            viewHolder.cb_useRed.setChecked(false);
        }
        // Both listeners are replaced on each bind so that they capture this row's pos.
        addListener(viewHolder, pos);
        viewHolder.cb_useRed.setOnClickListener(new View.OnClickListener() {
            BigDecimal inputMoneyText;
            String stringText;

            @Override
            public void onClick(View view) {
                CheckBox viewChecked = (CheckBox) view;
                // The click arrives after the box has toggled, so isChecked is the state the user
                // just chose.
                if (viewChecked.isChecked()) {
                    stringText = viewChecked.getText().toString();
                    inputMoneyText = (inputMoney.getText().toString().length() > 0) ? new BigDecimal(inputMoney.getText().toString()) : new BigDecimal("0");
                    moneyCount = (usedRedAmount.getText().toString().length() > 0) ? Integer.parseInt(usedRedAmount.getText().toString()) : 0;
                    // The amount is the row text with its last three characters dropped, so a text
                    // of 50.00 adds 50.
                    moneyCount += Integer.parseInt(stringText.substring(0, stringText.length() - 3));
                    //判断输入金额是否为空或0元
                    if (-1 != new BigDecimal("0").compareTo(inputMoneyText)) {
                        currAct.toast(R.string.invest_text10);
                        moneyCount -= Integer.parseInt(stringText.substring(0, stringText.length() - 3));
                        viewChecked.setChecked(false);
                        // 如果 使用红包金额大于输入金额每满1000元可用5元的额度
                    } else if (1 == new BigDecimal("" + moneyCount).compareTo(inputMoneyText.divide(new BigDecimal("1000"), 0, BigDecimal.ROUND_DOWN).multiply(new BigDecimal("5")))) {
                        currAct.toast(R.string.credits_text23);
                        moneyCount -= Integer.parseInt(stringText.substring(0, stringText.length() - 3));
                        viewChecked.setChecked(false);
                    } else {
                        // Only an accepted tick writes the new total and records the packet in
                        // listUse.
                        usedRedAmount.setText("" + moneyCount);
                        listUse.add(list.get(pos).rsId);
                    }
                } else if (!viewChecked.isChecked()) {
                    // Unticking drops this packet's rsId from listUse and switches use-all off, so
                    // getView stops re-selecting rows. It then subtracts the row amount from the
                    // shown total.
                    for (int i = 0; i < listUse.size(); i++) {
                        if (list.get(pos).rsId == listUse.get(i))
                            listUse.remove(i);
                    }
                    useAllRed.setChecked(false);
                    isUseAll = false;
                    stringText = viewChecked.getText().toString();
                    moneyCount = (usedRedAmount.getText().toString().length() > 0) ? Integer.parseInt(usedRedAmount.getText().toString()) : 0;
                    moneyCount -= Integer.parseInt(stringText.substring(0, stringText.length() - 3));
                    usedRedAmount.setText("" + moneyCount);
                }
            }
        });
        return convertView;
    }

    //获取预期收益
    public void getExpectedEarning(){
        // Reads the period and rate from the activity intent. inputMoney must hold a number here,
        // while an empty used amount counts as 0.
        bigloanPeriod = new BigDecimal(currAct.getIntent().getStringExtra("loanPeriod"));
        bigloanRate = new BigDecimal(currAct.getIntent().getStringExtra("loanRate"));
        investMoney = new BigDecimal(inputMoney.getText().toString()).add(new BigDecimal((usedRedAmount.getText().length()>0)?usedRedAmount.getText().toString():"0"));
        // Earning = period × rate × (input + used amount) / 36000, to 2 places, half up. For
        // example, 12 × 6 × 1000 / 36000 gives 2.00.
        expectedEarning.setText(""+bigloanPeriod.multiply(bigloanRate).multiply(investMoney).divide(new BigDecimal("36000"),2,BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 判断checkbox是否选中
     *
     * @param holder
     * @param position
     */
    private void addListener(final ViewHolder holder, final int position) {
        // setChecked calls in getView also fire this when the state changes. A tick adds the tag
        // position unless it is already present, and an untick removes it.
        holder.cb_useRed
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            if (!selected.containsKey(buttonView.getTag())) {
                                selected.put((Integer) (buttonView.getTag()),
                                        position);
                            }
                        } else {
                            selected.remove((Integer) buttonView.getTag());
                        }
                    }
                });
    }

    // 组件封装
    class ViewHolder {
        public TextView tv_red_count;
        public CheckBox cb_useRed;
        public int rsId;
    }

}
