/*
 * Runs a top-up screen. On each resume it loads the bound bank card and the usable balance. The
 * submit button validates the typed amount and the bank code, then asks for auth info. That answer
 * either starts an authentication flow or sends a recharge request whose returned URL and post
 * data open a web page. bankCode is the shared state: it is filled from the queried card or from
 * the static selectBank picked in BankPickActivity, and it is read by checkInput and doRecharge.
 * Every request's success callback treats result code 202 by clearing stored login preferences and
 * starting HomeFragActivity.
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
import com.norsalor.app.invest.ui.InvestGoToHuiFuActivity;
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

public class TopUpController extends BaseController {

    private TextView tRecord;
    private EditText topUpMoney;
    private TextView bankName, bankNum, accBanl, selectBankName;
    /**
     * Trimmed amount text saved by checkInput and read again by doRecharge after the auth round
     * trip, so the recharge uses the text that passed validation, not whatever is in the field
     * later.
     */
    private String moneyStr;
    private ImageView bankIcon, bankIcon2;
    private LinearLayout bankInfo;
    private RelativeLayout bankNoInfo;
    /**
     * Bank code sent with the recharge; an empty string means no card or picked bank is known yet.
     * queryBankCard fills it from the card's bankImage or from selectBank.
     */
    public String bankCode = "";


    /**
     * Static, so it outlives this controller instance. onActivityResult writes it, queryBankCard
     * reads it in the no-card branch, and onDestroy resets it to "".
     */
    public static String selectBank = "";

    public TopUpController(BaseActivity act) {
        super(act);
    }

    /**
     * Caches the views that the request callbacks fill later; those callbacks dereference these
     * fields without null checks.
     */
    @Override
    protected void initView() {
        bankIcon = (ImageView) currAct.findViewById(R.id.iv_bank_icon);
        accBanl = (TextView) currAct.findViewById(R.id.tv_account_balance);
        bankName = (TextView) currAct.findViewById(R.id.tv_bank_name);
        bankNum = (TextView) currAct.findViewById(R.id.tv_bank_number);
        topUpMoney = (EditText) currAct.findViewById(R.id.et_top_up_money);

        bankInfo = (LinearLayout) currAct.findViewById(R.id.ll_bank_info);
        bankNoInfo = (RelativeLayout) currAct.findViewById(R.id.rl_bank_noinfo);
        selectBankName = (TextView) currAct.findViewById(R.id.tv_select_bank);
        bankIcon2 = (ImageView) currAct.findViewById(R.id.iv_bank_image2);
        tRecord = (TextView) currAct.findViewById(R.id.topup_record);


    }

    @Override
    protected void initEventListener() {
        // Opens the shared record screen; the "wtd" extra set to "topup" is the only thing passed
        // to it.
        tRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(currAct, TopupWithdrawcashRecordActivity.class);
                i.putExtra("wtd", "topup");
                currAct.startActivity(i);

            }
        });
    }

    @Override
    public void onViewClick(View v) {
        // Only two ids are handled: ib_return closes the screen and btn_top_up_now starts
        // validation; other ids fall through with no action.
        switch (v.getId()) {
            case R.id.ib_return:
                currAct.finishDataActivity();
                break;
            case R.id.btn_top_up_now:
                checkInput();
                break;
        }
    }

    /**
     * Checks run in order: empty amount (or no number, such as "."), amount below 1, then no bank
     * code. Only when all pass does the auth request start.
     */
    private void checkInput() {
        moneyStr = topUpMoney.getText().toString().trim();
        // The pattern accepts digits with an optional point and fraction, or a point followed by
        // digits. For example "12", "12.", "12.5" and ".5" pass, while "-1", "1e3" and "1,000" are
        // refused here, although BigDecimal would parse "-1" and "1e3".
        if (TextUtils.isEmpty(moneyStr) || !moneyStr.matches("\\d+\\.?\\d*|\\.\\d+")) {
            currAct.toast(R.string.top_up_text7);
        } else {
            BigDecimal moneys = new BigDecimal("1");
            BigDecimal topMoney = new BigDecimal(TextUtils.isEmpty(moneyStr) ? "0" : moneyStr);

            // compareTo returns 1 only when 1 is greater than the amount. So "0.5" is rejected
            // while "1" and "1.00" pass. Text that is not a plain decimal, such as ".", was
            // refused above, so the BigDecimal constructor gets only numbers.
            if (1 == moneys.compareTo(topMoney)) {
                currAct.toast(R.string.top_up_text13);
            } else if (bankCode.length() <= 0) {
                currAct.toast(R.string.top_up_text22);
            } else {
                getRealInfo();
            }
        }
    }

    /**
     * Fetches account info only to show the usable balance; unlike the other requests it shows no
     * loading dialog and sends no MSG_CLOSE.
     */
    private void getAccountInfo() {
        NorsaLorManagerFactory.getAccountManager().getAccountinfo(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    AccountVo vo = (AccountVo) msg[1];
                    // An empty uaUseAbleMoney shows as "¥0", and "100.50" shows as "¥100.50"; the
                    // text is shown as received, with no formatting.
                    accBanl.setText("¥" + (vo.uaUseAbleMoney.length() > 0 ? vo.uaUseAbleMoney : "0"));
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                    // On 202 it sets userId to "-1", empties the gesture password, token and user
                    // name, and starts HomeFragActivity. The same sequence repeats in every other
                    // callback here.
                    if(resultVo.resultCode.equals("202")){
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
     * Shows the loading dialog and then picks a route from the auth data. Each outcome of the
     * request sends MSG_CLOSE to mainHandler, and the null check covers a missing handler.
     */
    private void getRealInfo() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().authInfo(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    String[] datas = (String[]) msg[1];
                    // The fifth entry of the auth data picks the route: exactly "0" toasts and
                    // starts gotoAuthentication, and any other value goes to doRecharge. MSG_CLOSE
                    // below is sent after the chosen call has been started, and that call's own
                    // callbacks send it again.
                    if ((datas[4]).equals("0")) {
                        currAct.toast(R.string.top_up_text23);
                        gotoAuthentication();
                    } else {
                        doRecharge();
                    }
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                    if(resultVo.resultCode.equals("202")){
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currAct.startDataActivity(HomeFragActivity.class);
                    }
                }

                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));

                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });
    }

    /**
     * Reloads the card and the balance every time the screen resumes, so a bank that
     * onActivityResult stored in selectBank is applied when the user comes back from
     * BankPickActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryBankCard();
        getAccountInfo();
    }

    /**
     * Shows the loading dialog and asks for the bound card. With a card, the card panel shows it
     * and bankCode is set from it. Without one, the no-card panel shows either the bank already
     * picked in selectBank or, if none, a click target that opens the bank picker.
     */
    public void queryBankCard() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().queryBankCard(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo vo = (ResultVo) msg[0];
                if (vo.success) {
                    BankCard bankCard = (BankCard) msg[1];
                    bankInfo.setVisibility(View.VISIBLE);
                    bankNoInfo.setVisibility(View.GONE);
                    String bankNumber = bankCard.bankNo;
                    // Keeps the last four characters, so "6222021234567890" becomes "7890". bankNo
                    // needs at least four characters or substring throws
                    // StringIndexOutOfBoundsException.
                    String lastFour = bankNumber.substring(bankNumber.length() - 4, bankNumber.length());
                    bankName.setText(bankCard.bankName + currAct.getResources().getString(R.string.withdraw_cash_text18) + lastFour);
                    bankNum.setText(R.string.withdraw_cash_text19);

                    // The same code is passed to doAccountrecharge and picks the icon below. A
                    // code not listed in the switch leaves bankIcon as it was.
                    bankCode = bankCard.bankImage;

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
                        case "CMB":
                            bankIcon.setImageResource(R.mipmap.zhaoshang_bank);
                            break;
                        case "BOCOM":
                            bankIcon.setImageResource(R.mipmap.jiaotong_bank);
                            break;
                        case "CMBC":
                            bankIcon.setImageResource(R.mipmap.minsheng_bank);
                            break;
                        case "GDB":
                            bankIcon.setImageResource(R.mipmap.guangfa_bank);
                            break;
                    }
                } else {
                    // With no bound card, a bank picked earlier becomes bankCode, so the top-up
                    // can proceed. If selectBank is empty, bankCode keeps its previous value,
                    // which is "" on a fresh controller.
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
                            case "CMB":
                                selectBankName.setText(R.string.banklist_CMB);
                                bankIcon2.setImageResource(R.mipmap.zhaoshang_bank);
                                break;
                            case "BOCOM":
                                selectBankName.setText(R.string.banklist_BOCOM);
                                bankIcon2.setImageResource(R.mipmap.jiaotong_bank);
                                break;
                            case "CMBC":
                                selectBankName.setText(R.string.banklist_CMBC);
                                bankIcon2.setImageResource(R.mipmap.minsheng_bank);
                                break;
                            case "GDB":
                                selectBankName.setText(R.string.banklist_CGB);
                                bankIcon2.setImageResource(R.mipmap.guangfa_bank);
                                break;
                        }
                    } else {
                        bankInfo.setVisibility(View.GONE);
                        bankNoInfo.setVisibility(View.VISIBLE);
                        //去选择银行卡
                        bankNoInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Request code 323 is the one onActivityResult matches. The
                                // listener is attached only in this branch, and no branch removes
                                // it later.
                                currAct.startDataActivityForResult(BankPickActivity.class, 323);
                            }
                        });
                    }
                }
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }

                // This check runs whatever vo.success was and after the panels were updated and
                // the dialog closed, so a 202 answer still passes through the display branches
                // before leaving.
                if(vo.resultCode.equals("202")){
                    CommUtils.savePreference("userId", "-1");
                    CommUtils.savePreference("gesturePasswd", "");
                    CommUtils.savePreference("token", "");
                    CommUtils.savePreference("userName", "");
                    CommUtils.showToast(""+vo.resultMessage);
                    currAct.startDataActivity(HomeFragActivity.class);
                }

            }

            // On a network failure the panels and bankCode stay as they were; only the dialog is
            // closed and a toast shown.
            @Override
            public void onFailed(Object... msg) {
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                currAct.toast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 323 with result code 222 stores the picked code from the "uName" extra; any
        // other result leaves selectBank unchanged.
        if (requestCode == 323 && resultCode == 222) {
            selectBank = data.getStringExtra("uName");
        }
    }

    /**
     * Clearing the static pick keeps a later instance of this screen from starting with a bank
     * chosen in an earlier one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        selectBank = "";
    }

    /**
     * Fetches an auth submit URL and post data and hands them to InvestGoToHuiFuActivity as the
     * "url" and "postData" extras. It closes the dialog before launching on success, and on both
     * failure paths.
     */
    private void gotoAuthentication() {
        NorsaLorManagerFactory.getAccountManager().authentication(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo vo = (ResultVo) msg[0];
                if (vo.success) {
                    SubmitUrl url = (SubmitUrl) msg[1];
                    Intent intent = new Intent(currAct, InvestGoToHuiFuActivity.class);
                    intent.putExtra("url", url.submitUrl);
                    intent.putExtra("postData", url.postData);
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    currAct.startActivity(intent);
                    // This screen is finished after the launch, unlike the recharge route, which
                    // leaves it open beneath the web page.
                    currAct.finishDataActivity();
                } else {
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    CommUtils.showToast(vo.resultMessage);
                    if(vo.resultCode.equals("202")){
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
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                currAct.toast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    /**
     * Sends the recharge request. The loading dialog was shown in getRealInfo, so every branch
     * here, including the empty bankCode one, sends MSG_CLOSE.
     */
    private void doRecharge() {

        // bankCode is tested again because this runs only after the auth response arrives, not
        // straight after checkInput.
        if (bankCode.length() > 0) {
            // The validated text is turned into a BigDecimal with its scale kept, so "12.50" is
            // sent as 12.50 rather than 12.5. The isEmpty fallback to "0" covers a null-free empty
            // moneyStr.
            NorsaLorManagerFactory.getAccountManager().doAccountrecharge(new BigDecimal(TextUtils.isEmpty(moneyStr) ? "0" : moneyStr), bankCode, new ICallBack() {
                @Override
                public void onSuccess(Object... msg) {
                    ResultVo resultVo = (ResultVo) msg[0];
                    if (resultVo.success) {
                        SubmitUrl vo = (SubmitUrl) msg[1];
                        // The web page gets the returned URL, the post data and a title taken from
                        // R.string.charg.
                        Intent intent = new Intent(currAct, WebViewActivity.class);
                        intent.putExtra("url", vo.submitUrl);
                        intent.putExtra("postData", vo.postData);
                        intent.putExtra("title", currAct.getResources().getString(R.string.charg));
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                        currAct.startDataActivity(intent);
                    } else {
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                        CommUtils.showToast(resultVo.resultMessage);
                        if(resultVo.resultCode.equals("202")){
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
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
                }
            });
        } else {
            // The dialog from getRealInfo is still open on this path, so it is closed here before
            // the same toast that checkInput uses for a missing bank code.
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
            }
            currAct.toast(R.string.top_up_text22);
        }
    }
}
