/*
 * Drives the invest-now screen. It reads the loan terms and a list of available red packets from
 * the launching intent, fetches the account balance, and rechecks the typed amount on every change
 * against the balance, the loan's open amount and the red packets chosen. The chosen red packet
 * ids live in static fields of InvestPopwindowAdapter, shared with the PopWindow, so every reset
 * path empties listUse and onDestroy clears it. The invest button checks the agreement and the
 * minimum, then sends loan id, amount and red packet ids; on success the returned submit URL and
 * POST data go to InvestGoToHuiFuActivity.
 */
package com.norsalor.app.invest.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.WebViewActivity;
import com.norsalor.app.account.ui.TopUpActivity;
import com.norsalor.app.invest.adapter.InvestPopwindowAdapter;
import com.norsalor.app.invest.view.PopWindow;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.AccountVo;
import com.norsalor.model.account.vo.SubmitUrl;
import com.norsalor.model.invest.vo.LoanVailableRedVo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 立即投资的Controller
 *
 */
public class InvestNowController extends BaseController {
    /**
     * Number of red packets that "use all" allows: the amount divided by 1000, rounded down. It is
     * static, so all instances share it; showSpinWindow passes it to the adapter as
     * canUseRedCount.
     */
    private static int usableRedCount = 0;
    /**
     * 是否可以使用全部红包
     */
    private boolean canUsbAllRed;
    /**
     * Holds the red packet amount in use as a whole number. afterTextChanged parses it with
     * Integer.parseInt, and each 5 of it needs 1000 of investment.
     */
    private TextView usered;
    /**
     * Shown in place of usered when the intent's red packet list is empty.
     */
    private TextView nouserrd;
    /**
     * 充值
     */
    private TextView recharge;
    /**
     * 预计收益
     */
    private TextView expectedEarning;
    /**
     * 账户余额
     */
    private TextView balance;
    /**
     * 输入的金额
     */
    private EditText inputMoney;
    /**
     * 同意合同的复选框
     */
    private CheckBox agreeContract;
    /**
     * 使用全额红包的复选框
     */
    private CheckBox useAllRed;
    /**
     * intent实体
     */
    private Intent intent;
    /**
     * 合同名称的TextView
     */
    private TextView contractName;
    /**
     * 红包下拉标志
     */
    private ImageView redDownArrow;
    /**
     * 投标可用余额信息TextView
     */
    private TextView loanOpenValidinvest;
    /**
     * 用于选择红包的PopWindow
     */
    private PopWindow popWindow;
    private BigDecimal bigloanPeriod;// 投资期限
    private BigDecimal bigloanRate;// 投资利率
    private BigDecimal investMoney;// 投资金额
    /**
     * Both are kept as the intent's strings; afterTextChanged skips every check while either one
     * is null or empty.
     */
    private String loanRate;// 投资利率
    private String loanPeriod;// 投资期限
    /**
     * 起标金额
     */
    private String loanMinInvest;

    public InvestNowController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // Starts false, so showSpinWindow treats "use all" as applied only after the checkbox
        // handler has filled listUse.
        canUsbAllRed = false;
        intent = currAct.getIntent();
        loanRate = intent.getStringExtra("loanRate");
        loanPeriod = intent.getStringExtra("loanPeriod");
        loanMinInvest = intent.getStringExtra("loanMinInvest");
        redDownArrow = (ImageView) currAct
                .findViewById(R.id.ib_red_down_arrow);
        loanOpenValidinvest = (TextView) currAct
                .findViewById(R.id.tv_loan_open_validinvest);
        loanOpenValidinvest.setText(""
                + intent.getStringExtra("loanOpenValidinvest"));
        // 使用的红包金额
        usered = (TextView) currAct.findViewById(R.id.tv_usbred);
        // 显示无可用红包
        nouserrd = (TextView) currAct.findViewById(R.id.tv_usbred2);
        // 充值
        recharge = (TextView) currAct.findViewById(R.id.tv_recharge);
        // 预期收益
        expectedEarning = (TextView) currAct
                .findViewById(R.id.tv_expected_earning);
        // 账户余额
        balance = (TextView) currAct.findViewById(R.id.tv_balance);
        // 输入投资金额
        inputMoney = (EditText) currAct.findViewById(R.id.et_input_money);
        // 同意合同
        agreeContract = (CheckBox) currAct
                .findViewById(R.id.cb_agreeContract);
        // 使用全部红包
        useAllRed = (CheckBox) currAct.findViewById(R.id.cb_useAllRed);
        // 合同名称
        contractName = (TextView) currAct
                .findViewById(R.id.tv_contract_invest_name);
        contractName.setText("" + intent.getStringExtra("contractName"));
        // 红包选择窗口
        popWindow = new PopWindow(currAct, mainHandler, currAct,
                (List) intent.getSerializableExtra("list"), loadingDialog);
        // 请求后台获取账户余额
        getAccountInfo();
        // 合同名称点击事件
        contractName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "0" extra disables the label after the first tap. A "1" extra opens the
                // contract in WebViewActivity, passing the contract name as title and contractUrl
                // as url.
                if (intent.getStringExtra("clickable").equals("0")) {
                    contractName.setClickable(false);
                } else if (intent.getStringExtra("clickable").equals("1")) {
                    contractName.setClickable(true);
                    Intent intentShowContract = new Intent(currAct,
                            WebViewActivity.class);
                    intentShowContract
                            .putExtra("title", ""
                                    + intent.getStringExtra("contractName"));
                    intentShowContract
                            .putExtra("url", ""
                                    + intent.getStringExtra("contractUrl"));
                    currAct.startDataActivity(intentShowContract);
                }
            }
        });
        // The arrow and the amount label open the picker only when the list has entries; otherwise
        // the amount is set to "0" and the no-packet hint is shown instead.
        if (((List) intent.getSerializableExtra("list")).size() != 0) {
            redDownArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSpinWindow();
                }
            });
            usered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSpinWindow();
                }
            });
            usered.setVisibility(View.VISIBLE);
            nouserrd.setVisibility(View.GONE);
        } else {
            usered.setText("0");
            usered.setVisibility(View.GONE);
            nouserrd.setVisibility(View.VISIBLE);
        }
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currAct.startDataActivity(TopUpActivity.class);
            }
        });
        inputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {
                // A lone leading "0" is refused: the field is cleared and the red packet ids are
                // emptied. Clearing the field fires afterTextChanged again with empty text, which
                // writes "0.00".
                if (inputMoney.getText().toString().length() == 1
                        && inputMoney.getText().toString().charAt(0) == '0') {
                    currAct.toast(R.string.invest_text20);
                    inputMoney.setText("");
                    expectedEarning.setText("0.00");
                    usered.setText("0");
                    InvestPopwindowAdapter.listUse.removeAll(InvestPopwindowAdapter.listUse);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (loanRate != null && !"".equals(loanRate)
                        && loanPeriod != null && !"".equals(loanPeriod)) {
                    if (inputMoney.getText().toString().length() > 0) {
                        // compareTo returns 1 only when the amount is larger. For example, with a
                        // balance of "500.00", typing 600 is refused; with an empty balance, any
                        // positive amount is refused.
                        if (1 == new BigDecimal(inputMoney.getText().toString())
                                .compareTo(new BigDecimal(balance.getText()
                                        .toString().length() > 0 ? balance.getText()
                                        .toString() : "0"))) {
                            currAct.toast(R.string.invest_text21);
                            // setText("") fires this watcher again with empty text, which lands in
                            // the final else branch and writes "0.00" once more.
                            inputMoney.setText("");
                            expectedEarning.setText("0.00");
                            usered.setText("0");
                            canUsbAllRed = false;
                            useAllRed.setChecked(false);
                            InvestPopwindowAdapter.listUse.removeAll(InvestPopwindowAdapter.listUse);
                            popWindow = new PopWindow(
                                    currAct,
                                    mainHandler,
                                    currAct,
                                    (List) intent.getSerializableExtra("list"), loadingDialog);
                        } else if (1 == new BigDecimal(inputMoney.getText()
                                .toString())
                                .compareTo(new BigDecimal(loanOpenValidinvest
                                        .getText().toString().length() > 0 ? loanOpenValidinvest
                                        .getText().toString() : "0"))) {
                            // The second cap is the loan's remaining open amount shown in
                            // loanOpenValidinvest, with empty text counted as 0.
                            currAct.toast(R.string.invest_text22);
                            inputMoney.setText("");
                            expectedEarning.setText("0.00");
                            usered.setText("0");
                            canUsbAllRed = false;
                            useAllRed.setChecked(false);
                            InvestPopwindowAdapter.listUse.removeAll(InvestPopwindowAdapter.listUse);
                            popWindow = new PopWindow(
                                    currAct,
                                    mainHandler,
                                    currAct,
                                    (List) intent.getSerializableExtra("list"), loadingDialog);
                        } else if (1 == new BigDecimal(usered.getText()
                                .toString().length() > 0 ? ""
                                + Integer.parseInt(usered.getText().toString())
                                * 1000 / 5 : "0")
                                .compareTo(new BigDecimal(inputMoney.getText()
                                        .toString()))) {
                            // Reached when the red amount times 1000 divided by 5 exceeds the
                            // amount. For example, usered "15" gives 3000, so typing 2500 keeps
                            // the amount but drops the chosen red packets.
                            usered.setText("0");
                            useAllRed.setChecked(false);
                            InvestPopwindowAdapter.listUse.removeAll(InvestPopwindowAdapter.listUse);
                            popWindow = new PopWindow(
                                    currAct,
                                    mainHandler,
                                    currAct,
                                    (List) intent.getSerializableExtra("list"), loadingDialog);
                        } else {
                            // Earnings are computed only after the amount passes the balance,
                            // open-amount and red-packet checks.
                            getExpectedEarning();
                        }
                    } else {
                        expectedEarning.setText("0.00");
                    }
                }

            }
        });
        useAllRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    // "Use all" needs an amount that is neither empty nor exactly "0"; otherwise
                    // the box is unticked with a toast.
                    if (inputMoney.getText().toString().length() > 0
                            && !inputMoney.getText().toString().equals("0")) {
                        if (((List) intent.getSerializableExtra("list")).size() <= 0) {
                            currAct.toast(R.string.invest_text19);
                            checkBox.setChecked(false);
                        } else {
                            // For example, an amount of 3500 gives 3500/1000 rounded down = 3
                            // packets, and moneyCount becomes 3 * 5 = 15.
                            BigDecimal canUseRedCount = new BigDecimal(
                                    inputMoney.getText().toString()).divide(
                                    new BigDecimal("1000"), 0,
                                    BigDecimal.ROUND_DOWN);
                            InvestPopwindowAdapter.moneyCount = canUseRedCount
                                    .intValue() * 5;
                            usableRedCount = canUseRedCount.intValue();
                            // Any amount under 1000 gives 0 packets, so the box is unticked and
                            // nothing is selected.
                            if (usableRedCount <= 0) {
                                currAct.toast(R.string.invest_text23);
                                checkBox.setChecked(false);
                            } else {
                                List<LoanVailableRedVo> list = (List<LoanVailableRedVo>) intent.getSerializableExtra("list");
                                InvestPopwindowAdapter.listUse.removeAll(InvestPopwindowAdapter.listUse);
                                // Takes the first packets in list order, up to the allowed count.
                                // For example, an allowed count of 3 with only 2 packets adds 2
                                // rsIds and shows "10".
                                for (int i = 0, len = Math.min(list.size(), usableRedCount); i < len; i++) {
                                    InvestPopwindowAdapter.listUse.add(list.get(i).rsId);
                                }
                                usered.setText(Math.min(list.size(), usableRedCount) * 5 + "");
                                canUsbAllRed = true;
                            }
                        }
                    } else {
                        currAct.toast(R.string.invest_text10);
                        checkBox.setChecked(false);
                    }
                } else {
                    // Unticking resets every static adapter field this screen sets, so the picker
                    // starts empty the next time it opens.
                    usered.setText("0");
                    InvestPopwindowAdapter.moneyCount = 0;
                    InvestPopwindowAdapter.isUseAll = false;
                    InvestPopwindowAdapter.selected = new HashMap<>();
                    InvestPopwindowAdapter.listUse.removeAll(InvestPopwindowAdapter.listUse);
                    canUsbAllRed = false;
                }
            }
        });
    }

    /**
     * 预计收益=投资金额*利率*期限/36000
     */
    public void getExpectedEarning() {
        // The string concatenation turns a null period or rate into "null", which BigDecimal
        // cannot parse. For example, an amount of 10000 with rate 12 and period 30 gives
        // 30*12*10000/36000 = 100.00, rounded half up to two places.
        bigloanPeriod = new BigDecimal("" + loanPeriod);
        bigloanRate = new BigDecimal("" + loanRate);
        investMoney = new BigDecimal(inputMoney.getText().toString());
        expectedEarning.setText(""
                + bigloanPeriod.multiply(bigloanRate).multiply(investMoney)
                .divide(new BigDecimal(360 * 100), 2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 请求后台获取账户余额
     */
    private void getAccountInfo() {
        // The dialog opened here is closed in both callbacks by sending MSG_CLOSE to mainHandler,
        // when one exists.
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().getAccountinfo(
                new ICallBack() {
                    @Override
                    public void onSuccess(Object... msg) {
                        ResultVo resultVo = (ResultVo) msg[0];
                        if (resultVo.success) {
                            // msg[1] is read as an AccountVo only on success; its usable money
                            // becomes the cap that afterTextChanged checks against.
                            AccountVo vo = (AccountVo) msg[1];
                            balance.setText("" + vo.uaUseAbleMoney);
                        } else {
                            // On result code "202", the stored user id is set to "-1", the gesture
                            // password, token and user name are cleared, and HomeFragActivity is
                            // opened. The server message is toasted for every failure.
                            if (resultVo.resultCode.equals("202")) {
                                // 保存用户登录id
                                CommUtils.savePreference("userId", "-1");
                                CommUtils.savePreference("gesturePasswd", "");
                                // 保存用户token
                                CommUtils.savePreference("token", "");
                                // 保存用户姓名字段
                                CommUtils.savePreference("userName", "");
                                currAct.startDataActivity(HomeFragActivity.class);
                            }
                            CommUtils.showToast(resultVo.resultMessage);
                        }

                        if (mainHandler != null)
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }

                    @Override
                    public void onFailed(Object... msg) {
                        if (mainHandler != null)
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        CommUtils
                                .showToast(currAct.getResources().getString(
                                        R.string.home_interneterror));
                    }
                });
    }

    /**
     * 使用红包
     */
    private void showSpinWindow() {
        if (popWindow != null) {
            // When "use all" has been applied, the adapter is flagged and popWindow is rebuilt, so
            // the picker opens with isUseAll and canUseRedCount already set.
            if (useAllRed.isChecked() && canUsbAllRed) {
                InvestPopwindowAdapter.isUseAll = true;
                InvestPopwindowAdapter.canUseRedCount = usableRedCount;
                popWindow = new PopWindow(currAct, mainHandler, currAct,
                        (List) intent.getSerializableExtra("list"), loadingDialog);
            }
            // The picker is sized to the width of the amount label and drops down directly below
            // it.
            popWindow.setWidth(usered.getWidth());
            popWindow.showAsDropDown(usered);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's static state outlives this controller; clearing it here stops the next
        // invest screen from inheriting this screen's selections.
        InvestPopwindowAdapter.listUse.removeAll(InvestPopwindowAdapter.listUse);
        InvestPopwindowAdapter.isUseAll = false;
    }

    @Override
    protected void initEventListener() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ib_invest_now_return:
                currAct.finishDataActivity();
                break;
            case R.id.btn_invest:
                if (inputMoney.getText().toString().length() > 0
                        && !inputMoney.getText().toString().equals("0")) {
                    if (!agreeContract.isChecked()) {
                        currAct.toast(R.string.invest_text25);
                    } else if (-1 == new BigDecimal(loanMinInvest)
                            .compareTo(new BigDecimal(loanOpenValidinvest
                                    .getText().toString().length() > 0 ? loanOpenValidinvest
                                    .getText().toString() : "0"))
                            && -1 == new BigDecimal(inputMoney.getText().toString())
                            .compareTo(new BigDecimal(loanMinInvest.length() > 0 ? loanMinInvest
                                    : "0"))) {
                        // The minimum applies only while loanMinInvest is below the open amount.
                        // With a minimum of 100.00 and 5000 open, 50 is refused; with 80 open, 50
                        // passes. The message drops the last three characters, so "100.00" shows
                        // as "100".
                        currAct.toast(currAct.getResources().getString(R.string.invest_text26) + loanMinInvest.substring(0, loanMinInvest.length() - 3));
                    } else {
                        // The loan id comes from the intent as a string and is parsed to an int;
                        // the red packet ids are whatever listUse holds at this moment.
                        investNow(Integer.parseInt(intent.getStringExtra("loanId")), inputMoney
                                        .getText().toString(),
                                InvestPopwindowAdapter.listUse);
                    }
                } else {
                    currAct.toast(R.string.invest_text24);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 立即投资
     *
     * @param loanId       标的标识
     * @param investAmount 投资金额
     * @param redIdList    被使用的红包Id
     */
    public void investNow(Integer loanId, String investAmount,
                          List<Integer> redIdList) {
        loadingDialog.show(R.string.home_loading);// 显示加载动画
        NorsaLorManagerFactory.getInvestManager().doAffirmInvest(loanId,
                investAmount, redIdList, new ICallBack() {

                    @Override
                    public void onFailed(Object... msg) {
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                        currAct.toast(R.string.home_interneterror);
                    }

                    @Override
                    public void onSuccess(Object... msg) {
                        ResultVo resultVo = (ResultVo) msg[0];
                        if (resultVo.success) {
                            // msg[1] carries the payment address and form data, which
                            // InvestGoToHuiFuActivity's controller posts as a UTF-8 body.
                            SubmitUrl submitUrl = (SubmitUrl) msg[1];
                            // 跳转汇付投资页面
                            Intent intent = new Intent(currAct,
                                    InvestGoToHuiFuActivity.class);
                            intent.putExtra("url", submitUrl.submitUrl);
                            intent.putExtra("postData", submitUrl.postData);
                            if (mainHandler != null) {
                                mainHandler
                                        .sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                            }
                            currAct.startActivity(intent);
                            // Finishing after the start removes this screen, so going back from
                            // the payment page does not return to a filled-in form.
                            currAct.finishDataActivity();
                        } else {
                            if (mainHandler != null) {
                                mainHandler
                                        .sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                            }
                            CommUtils.showToast(resultVo.resultMessage);// 提示错误信息
                        }
                    }
                });
    }
}
