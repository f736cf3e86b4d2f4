/*
 * Drives a cash-withdrawal screen. On each resume it loads the usable balance and the bound bank
 * card from the account manager and fills the views. On the withdraw button it checks the typed
 * amount against the card state, the balance and a minimum of 2, then sends a withdrawal request
 * whose reply, a submit URL plus post data, opens in a web view. Every other method uses the views
 * that initView looks up, so initView must have run first. Each request handles result code "202"
 * by clearing the stored login values and opening the home screen, and checkInput stores the
 * amount in moneyStr for doWithdraw to send.
 */
package com.norsalor.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.WebViewActivity;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.AccountVo;
import com.norsalor.model.account.vo.BankCard;
import com.norsalor.model.account.vo.SubmitUrl;

import java.math.BigDecimal;

public class WithdrawCashController extends BaseController {

    /**
     * mostCount shows the usable balance from getAccountInfo, and checkInput also reads it as the
     * upper limit for a withdrawal.
     */
    private TextView mostCount, queryMoney;
    private EditText withdrawMoney;
    private TextView textrmb;
    /**
     * Trimmed amount that checkInput writes and doWithdraw sends; it holds a usable value only
     * after checkInput has passed every check.
     */
    private String moneyStr;
    private TextView accBanl;
    private TextView bankName;
    private TextView bankInfo2;
    private TextView bankLastNum;
    private TextView selectBankName;
    private RelativeLayout bankNoInfo;
    private LinearLayout bankInfo;
    private ImageView bankIcon, bankIcon2;
    /**
     * Set by queryBankCard to the bound card's bankImage code or, when no card comes back, to
     * selectBank; nothing in this class reads it.
     */
    public String bankCode = "";
    private TextView wRecord;
    /**
     * Static, so it is shared by every instance; this class only reads it, and a non-empty value
     * changes how queryBankCard fills the no-card panel.
     */
    public static String selectBank = "";

    public WithdrawCashController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // Each lookup casts to the view type expected for that id, so a layout whose view types
        // differ would throw ClassCastException here.
        mostCount = (TextView) currAct.findViewById(R.id.tv_most_count);
        bankInfo2 = (TextView) currAct.findViewById(R.id.tv_bank_info);
        queryMoney = (TextView) currAct.findViewById(R.id.tv_query_money);
        withdrawMoney = (EditText) currAct.findViewById(R.id.et_withdraw_money);
        accBanl = (TextView) currAct.findViewById(R.id.tv_account_balance);
        bankName = (TextView) currAct.findViewById(R.id.tv_bank_name);
        bankLastNum = (TextView) currAct.findViewById(R.id.tv_bank_lastnum);
        selectBankName = (TextView) currAct.findViewById(R.id.tv_select_bank);
        bankNoInfo = (RelativeLayout) currAct.findViewById(R.id.rl_bank_noinfo);
        bankInfo = (LinearLayout) currAct.findViewById(R.id.ll_bank_info);
        bankIcon = (ImageView) currAct.findViewById(R.id.iv_bank_icon);
        bankIcon2 = (ImageView) currAct.findViewById(R.id.iv_bank_image2);
        textrmb = (TextView) currAct.findViewById(R.id.tv_rmb);
        wRecord = (TextView) currAct.findViewById(R.id.withdc_record);
    }

    /**
     * Checks run in a fixed order and only the first failure shows a toast, so the request is sent
     * only when all checks pass. A visible no-card panel stops everything first, because
     * queryBankCard shows that panel whenever no card is returned.
     */
    private void checkInput() {
        moneyStr = withdrawMoney.getText().toString().trim();
        if (bankNoInfo.getVisibility() == View.VISIBLE) {
            currAct.toast(R.string.withdraw_cash_text16);
        } else if (TextUtils.isEmpty(moneyStr) || !moneyStr.matches("\\d+\\.?\\d*|\\.\\d+")) {
            // No number to read, as with a lone "."
            currAct.toast(R.string.withdraw_cash_text3);
        } else if (-1 == new BigDecimal(mostCount.getText().toString().length() > 0 ? mostCount.getText().toString() : "0").compareTo(new BigDecimal(TextUtils.isEmpty(moneyStr) ? "0" : moneyStr))) {
            // Amount above the balance: with mostCount "100.50" and input "150", 100.50 compareTo
            // 150 is -1, so text17 is shown. An empty mostCount counts as 0, so any positive
            // amount fails here until the balance has loaded.
            currAct.toast(R.string.withdraw_cash_text17);
        } else if (1 == new BigDecimal("2").compareTo(new BigDecimal(TextUtils.isEmpty(moneyStr) ? "0" : moneyStr))) {
            // Minimum of 2: input "1.99" gives 2 compareTo 1.99 = 1 and shows text13, while "2"
            // gives 0 and reaches doWithdraw. BigDecimal compares by value, so "2.00" passes as
            // well.
            currAct.toast(R.string.withdraw_cash_text13);
        } else {
            doWithdraw();
        }
    }

    private void getAccountInfo() {
        // The loading dialog is shown before the request, and this request's own callbacks never
        // close it.
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().getAccountinfo(new ICallBack() {
            // Unlike queryBankCard and doWithdraw, neither callback of this request posts MSG_CLOSE to
            // mainHandler.
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                // resultVo.success decides whether msg[1] is read, so a success reply must carry
                // an AccountVo as its second argument.
                if (resultVo.success) {
                    AccountVo accountVo = (AccountVo) msg[1];
                    textrmb.setText("¥");
                    // The usable amount is shown as text and is later parsed by checkInput, so it
                    // has to be a plain decimal string.
                    mostCount.setText(accountVo.uaUseAbleMoney);
                    queryMoney.setText("");
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                    // Code "202" resets userId to "-1", clears gesturePasswd, token and userName,
                    // then opens HomeFragActivity. resultCode must be non-null, because equals is
                    // called on it.
                    if (resultVo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currAct.startDataActivity(HomeFragActivity.class);
                    }
                }

            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    /**
     * Fills the card area in one of three ways: card details when a card comes back, a chosen-bank
     * panel when selectBank is set, or a no-card panel that opens TopUpActivity.
     */
    public void queryBankCard() {
        NorsaLorManagerFactory.getAccountManager().queryBankCard(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];

                if (resultVo.success) {
                    BankCard bankCard = (BankCard) msg[1];
                    bankInfo.setVisibility(View.VISIBLE);
                    // The two panels are toggled as a pair so that exactly one shows, and
                    // checkInput reads the visibility of bankNoInfo.
                    bankNoInfo.setVisibility(View.GONE);
                    String bankNumber = bankCard.bankNo;
                    // Keeps the last four characters, so "6222020200112233" gives "2233". bankNo
                    // needs at least four characters, otherwise substring throws.
                    String lastFour = bankNumber.substring(bankNumber.length() - 4, bankNumber.length());
                    bankName.setText(bankCard.bankName + currAct.getResources().getString(R.string.withdraw_cash_text18) + lastFour);
                    bankLastNum.setText(R.string.withdraw_cash_text19);
                    bankCode = bankCard.bankImage;
                    // Maps a bank code to its icon. An unlisted code matches no case and leaves
                    // the previous icon in place, and a null bankImage would throw in the string
                    // switch.
                    switch (bankCard.bankImage) {
                        case "ABC":
                            bankIcon.setImageResource(R.mipmap.nongye_bank);
                            break;
                        case "CCB":
                            bankIcon.setImageResource(R.mipmap.jianshe_bank);
                            break;
                        case "BOC":
                            bankIcon.setImageResource(R.mipmap.china_bank);
                            break;
                        case "CEB":
                            bankIcon.setImageResource(R.mipmap.guangda_bank);
                            break;
                        case "CIB":
                            bankIcon.setImageResource(R.mipmap.xingye_bank);
                            break;
                        case "CITIC":
                            bankIcon.setImageResource(R.mipmap.zhongxin_bank);
                            break;
                        case "PINGAN":
                            bankIcon.setImageResource(R.mipmap.pingan_back);
                            break;
                        case "BOS":
                            bankIcon.setImageResource(R.mipmap.shanghai_bank);
                            break;
                        case "CBHB":
                            bankIcon.setImageResource(R.mipmap.bohai_bank);
                            break;
                        case "PSBC":
                            bankIcon.setImageResource(R.mipmap.youzheng_bank);
                            break;
                        case "SPDB":
                            bankIcon.setImageResource(R.mipmap.pufa_bank);
                            break;
                        case "ICBC":
                            bankIcon.setImageResource(R.mipmap.gongshang_bank);
                            break;
                    }
                    // The same last four digits are built again from bankNo and placed between
                    // text20 and ")" before the bank name.
                    bankInfo2.setText(currAct.getResources().getString(R.string.withdraw_cash_text20) + bankCard.bankNo.substring(bankCard.bankNo.length() - 4, bankCard.bankNo.length()) + ")" + bankCard.bankName);
                } else {
                    // No card came back, so a bank picked earlier through selectBank is shown in
                    // the no-card panel with its name and icon. No click listener is set on this
                    // path.
                    if (selectBank.length() > 0) {
                        bankCode = selectBank;
                        bankInfo.setVisibility(View.GONE);
                        bankNoInfo.setVisibility(View.VISIBLE);
                        switch (selectBank) {
                            case "ABC":
                                selectBankName.setText(R.string.banklist_ABC);
                                bankIcon2.setImageResource(R.mipmap.nongye_bank);
                                break;
                            case "CCB":
                                selectBankName.setText(R.string.banklist_CCB);
                                bankIcon2.setImageResource(R.mipmap.jianshe_bank);
                                break;
                            case "BOC":
                                selectBankName.setText(R.string.banklist_BOC);
                                bankIcon2.setImageResource(R.mipmap.china_bank);
                                break;
                            case "CEB":
                                selectBankName.setText(R.string.banklist_CEB);
                                bankIcon2.setImageResource(R.mipmap.guangda_bank);
                                break;
                            case "CIB":
                                selectBankName.setText(R.string.banklist_CIB);
                                bankIcon2.setImageResource(R.mipmap.xingye_bank);
                                break;
                            case "CITIC":
                                selectBankName.setText(R.string.banklist_CITIC);
                                bankIcon2.setImageResource(R.mipmap.zhongxin_bank);
                                break;
                            case "PINGAN":
                                selectBankName.setText(R.string.banklist_PINGAN);
                                bankIcon2.setImageResource(R.mipmap.pingan_back);
                                break;
                            case "BOS":
                                selectBankName.setText(R.string.banklist_BOS);
                                bankIcon2.setImageResource(R.mipmap.shanghai_bank);
                                break;
                            case "CBHB":
                                selectBankName.setText(R.string.banklist_CBHB);
                                bankIcon2.setImageResource(R.mipmap.bohai_bank);
                                break;
                            case "PSBC":
                                selectBankName.setText(R.string.banklist_PSBC);
                                bankIcon2.setImageResource(R.mipmap.youzheng_bank);
                                break;
                            case "SPDB":
                                selectBankName.setText(R.string.banklist_SPDB);
                                bankIcon2.setImageResource(R.mipmap.pufa_bank);
                                break;
                            case "ICBC":
                                selectBankName.setText(R.string.banklist_ICBC);
                                bankIcon2.setImageResource(R.mipmap.gongshang_bank);
                                break;
                        }
                    } else {
                        bankInfo.setVisibility(View.GONE);
                        bankNoInfo.setVisibility(View.VISIBLE);
                        // Only this path sets the listener. It stays on the view afterwards, so a
                        // later response that takes the selectBank path still opens TopUpActivity
                        // on a tap.
                        bankNoInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currAct.startDataActivity(TopUpActivity.class);
                            }
                        });
                    }
                    // The session reset runs after the panel is filled, so a "202" reply still
                    // updates the panels before it opens HomeFragActivity.
                    if (resultVo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        CommUtils.showToast(resultVo.resultMessage);
                        currAct.startDataActivity(HomeFragActivity.class);
                    }
                }
                // This runs after both branches, so every response of this request posts MSG_CLOSE to
                // mainHandler when one is set.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                // A network failure shows a toast and changes neither panel, so whatever the views
                // held before stays on screen.
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });
    }


    /**
     * Sends moneyStr as checkInput left it, so this must only run right after checkInput has
     * passed.
     */
    private void doWithdraw() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().doAccountWithdraw(moneyStr, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    // The SubmitUrl gives both the page URL and the postData that WebViewActivity
                    // receives as extras, together with the title text21.
                    SubmitUrl submitUrl = (SubmitUrl) msg[1];
                    Intent toWithdraw = new Intent(currAct, WebViewActivity.class);
                    toWithdraw.putExtra("url", submitUrl.submitUrl);
                    toWithdraw.putExtra("postData", submitUrl.postData);
                    toWithdraw.putExtra("title", currAct.getResources().getString(R.string.withdraw_cash_text21));
                    // MSG_CLOSE is posted before the web view is started, so it is handled on every
                    // success path.
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    currAct.startDataActivity(toWithdraw);
                } else {
                    // Unlike the other two requests, a failure here runs the "202" reset before
                    // MSG_CLOSE and the toast, so the server's message is toasted on every
                    // failure, session reset or not.
                    if (resultVo.resultCode.equals("202")) {
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currAct.startDataActivity(HomeFragActivity.class);
                    }
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    CommUtils.showToast(resultVo.resultMessage);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                // MSG_CLOSE is posted before the network-error toast, the same order as the other
                // failure branch.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    @Override
    protected void initEventListener() {
        // The record link opens the top-up and withdrawal record screen with "wtd" set to
        // "withdrawcash". It calls startActivity directly, whereas every other screen change here
        // goes through startDataActivity.
        wRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toWrecord = new Intent(currAct, TopupWithdrawcashRecordActivity.class);
                toWrecord.putExtra("wtd", "withdrawcash");
                currAct.startActivity(toWrecord);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run again on every resume, so a return from the withdrawal web view
        // reloads the balance and the card. Of the two, only queryBankCard posts MSG_CLOSE to
        // mainHandler.
        getAccountInfo();
        queryBankCard();
    }

    @Override
    public void onViewClick(View v) {
        // Clicks from any other view id match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_withdraw_cash:
                checkInput();
                break;
            case R.id.ib_return:
                currAct.finishDataActivity();
                break;
        }
    }
}
