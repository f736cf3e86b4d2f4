/*
 * Drives the phone-verification page. A phone number is checked by pattern and then by the server,
 * which leads to an image code shown in a popup. Confirming the popup requests an SMS code and
 * starts a 60-second countdown on the get-code button. The next button sends the phone and SMS
 * code for checking and, on success, opens the change-password subpage and finishes this one. Each
 * request ends by posting LoadingDialog.MSG_CLOSE to mainHandler. A result code of "202" clears
 * the stored session preferences and opens HomeFragActivity.
 */
package com.norsalor.app.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.SubPageFragActivity;
import com.norsalor.app.home.view.PopupWindowHelper;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

import java.util.Random;

/**
 * 验证手机号页面控制器
 */
public class CheckPhoneFragController extends BaseController {
    /** 验证码倒计时剩余时间 */
    private static long remainingTime = 60000;
    /** 记下剩余时间时的时刻(elapsedRealtime) */
    private static long remainingAt;
    private EditText phoneNumI;
    private EditText phoneCodeI;
    /**
     * Trimmed phone text captured by the get-code click or by checkInput; doCheckPhone,
     * doCheckCode and the next page's intent all read it.
     */
    private String phoneNumS;
    /**
     * Trimmed SMS code captured by checkInput and sent together with phoneNumS to doCheckCode.
     */
    private String phoneCodeS;
    private TextView getCodeT;
    /** 计时器 */
    private TimeCount time;
    /** 页面是否仍然存活 */
    private boolean isAlive;
    /**
     * Popup layout holding the image-code text, its input field and the confirm and cancel
     * buttons; it is inflated once in initView and reused each time the popup is shown.
     */
    private View popView;
    private PopupWindowHelper popupWindowHelper;
    /**
     * Shows the image code as text, with each character tinted a random color; tapping it fetches
     * a new code.
     */
    private TextView codeImage;
    private EditText imageCodeText;
    private TextView yesButton;
    private TextView noButton;
    private String code;

    public CheckPhoneFragController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    protected void initView() {
        isAlive = true;
        phoneNumI = (EditText) currFragView.findViewById(R.id.et_phone_num);
        phoneCodeI = (EditText) currFragView.findViewById(R.id.et_input_code);
        getCodeT = (TextView) currFragView.findViewById(R.id.tv_get_code);
        // remainingTime is static, so it outlives this controller. A value under 60000 means an
        // earlier countdown was still running, so resume it less the time since: for example,
        // 42000 left 2 s ago restarts the timer at 40 s; one long over re-enables the button.
        if (remainingTime < 60000) {
            time = new TimeCount(remainingTime - (SystemClock.elapsedRealtime() - remainingAt), 1000);
            time.start();
        }

        // Inflated with no parent because it becomes the content of a popup window rather than
        // part of the fragment's view tree.
        popView = LayoutInflater.from(currFragAct)
                .inflate(R.layout.pop_registercode, null);
        popupWindowHelper = new PopupWindowHelper(popView);
        codeImage = (TextView) popView.findViewById(R.id.tv_code);
        imageCodeText = (EditText) popView.findViewById(R.id.et_imagecode);
        yesButton = (TextView) popView.findViewById(R.id.btn_queding);
        noButton = (TextView) popView.findViewById(R.id.btn_quxiao);
    }

    /**
     * 下一步逻辑验证
     */
    private void checkInput(){
        // Both fields are trimmed first, so input of only spaces counts as empty. A missing phone
        // stops with one toast and a missing code with another; only when both are present does
        // the server check run.
        phoneNumS = phoneNumI.getText().toString().trim();
        phoneCodeS = phoneCodeI.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumS)) {
            currFragAct.toast(R.string.register_text8);
            return;
        }
        if (TextUtils.isEmpty(phoneCodeS)) {
            currFragAct.toast(R.string.register_text2);
            return;
        }
        checkCode();
    }

    @Override
    protected void initEventListener() {
        getCodeT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneNumS = phoneNumI.getText().toString().trim();
                // matches needs the whole string to fit: a 1, then one of 3, 4, 5, 7 or 8, then
                // nine digits, eleven digits in all. For example 13000000000 passes, while
                // 12000000000 or any twelve-digit number gets a toast and no request is sent.
                if (!phoneNumS.matches("[1][34578]\\d{9}")) {
                    currFragAct.toast(R.string.register_text23);
                    return;
                }
                chenkPhone();
            }
        });
        /**图形验证码对话框取消按钮点击事件监听*/
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only hides the popup: no SMS code is requested and the countdown does
                // not start.
                popupWindowHelper.dismiss();
            }
        });
        /**图形验证码对话框确定按钮点击事件监听*/
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCode reads the phone field again rather than phoneNumS, so it sends whatever
                // the field holds when confirm is tapped.
                getCode();
            }
        });
        /**图形验证码重新获取监听*/
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the code inside the popup that is already open; unlike getImageCode,
                // it neither shows the popup nor toggles the keyboard.
                getImageCodeAgain(phoneNumI.getText().toString().trim());
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
        // Only the next button is handled here; any other id falls through to the default case.
        case R.id.btn_next:
            checkInput();
            break;

        default:
            break;
        }
    }

    /**
     * 调接口验证手机号
     * */
    private void chenkPhone() {
        loadingDialog.show(R.string.home_loading);
        // Only a successful check goes on to getImageCode, which then sends MSG_CLOSE. Every other path
        // sends MSG_CLOSE here.
        NorsaLorManagerFactory.getHomeManager().doCheckPhone(phoneNumS, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    // The loading dialog stays open here; getImageCode shows it again and closes
                    // it when its own request ends.
                    getImageCode(phoneNumI.getText().toString().trim());
                } else {
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    CommUtils.showToast(resultVo.resultMessage);
                    // Code 202 resets userId to "-1", blanks the gesture password, token and user
                    // name, and sends the user to HomeFragActivity.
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
     * 图形验证码重新获取
     * */
    private void getImageCodeAgain(String phone) {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getImageCode(phone, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    // msg[1] carries the image-code string returned with the result.
                    String code = (String) msg[1];
                    SpannableStringBuilder styleBuilder = new SpannableStringBuilder(
                            code);
                    // The spans reach index 5, so the code string needs at least five characters
                    // or setSpan throws IndexOutOfBoundsException; each getColor call draws a new
                    // random color.
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 1, 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 2, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 3, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 4, 5,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 2, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    codeImage.setText(styleBuilder);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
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
                currFragAct.toast(R.string.home_interneterror);
            }
        });
    }

    /**
     * 获取图形验证码
     */
    private void getImageCode(String phone) {
        // Reached from chenkPhone's success; the callback below posts MSG_CLOSE on every path,
        // which ends the loading started there.
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getImageCode(phone, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    String code = (String) msg[1];
                    SpannableStringBuilder styleBuilder = new SpannableStringBuilder(
                            code);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 1, 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 2, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 3, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 4, 5,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styleBuilder.setSpan(new ForegroundColorSpan(getColor()), 2, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    popupWindowHelper.showAsDropDown(getCodeT, 0, 0);
                    InputMethodManager imm = (InputMethodManager) currFragAct.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//切换软键盘显示状态
                    codeImage.setText(styleBuilder);
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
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
                currFragAct.toast(R.string.home_interneterror);
            }
        });
    }

    /**
     * 调接口验证短信验证码
     * 
     */
    private void checkCode() {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().doCheckCode(phoneNumS, phoneCodeS, new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    // The next page gets pageFlag "changePassword", param "login", and the
                    // verified phone and code as string extras.
                    Intent intent = new Intent(currFragAct, SubPageFragActivity.class);
                    intent.putExtra("pageFlag", "changePassword");
                    intent.putExtra("param", "login");
                    intent.putExtra("phoneNumS", phoneNumS);
                    intent.putExtra("phoneCodeS", phoneCodeS);
                    // Loading is closed before leaving, and then this activity finishes so that
                    // Back does not return to the verification page.
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    currFragAct.startDataActivity(intent);
                    currFragAct.finishDataActivity();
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
     * 获取验证码
     * */
    private void getCode() {
        // No loading dialog is shown before this request; the phone field and the typed image code
        // are both read at tap time.
        NorsaLorManagerFactory.getHomeManager().sendValidateCode(phoneNumI.getText().toString().trim(),
                imageCodeText.getText().toString().trim(), new ICallBack() {

                    @Override
                    public void onSuccess(Object... msg) {
                        ResultVo resultVo = (ResultVo) msg[0];
                        if (resultVo.success) {
                            popupWindowHelper.dismiss();
                            // Starts from remainingTime, which onFinish resets to 60000, so a
                            // request made after a finished countdown counts 60 s in one-second
                            // ticks.
                            time = new TimeCount(remainingTime, 1000);
                            time.start();
                            CommUtils.showToast(resultVo.resultMessage);
                        } else {
                            CommUtils.showToast(resultVo.resultMessage);
                            // The popup closes on failure as well, so a new image code has to be
                            // requested by tapping get code again.
                            popupWindowHelper.dismiss();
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


    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Countdown for the get-code button; each tick writes the static remaining time and its
         * timestamp so that initView can resume the count.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // isAlive guards the view updates. onFinish sets remainingTime back to 60000 so a
            // later initView does not resume, then restores the blue label and re-enables the
            // button.
            if (isAlive) {
                remainingTime = 60000;
                getCodeT.setTextColor(currFragAct.getResources().getColor(R.color.blue));
                getCodeT.setText(R.string.register_text3);
                getCodeT.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (isAlive) {
                getCodeT.setClickable(false);
                getCodeT.setTextColor(currFragAct.getResources().getColor(R.color.deepGrey));
                // Saved together with this tick's elapsedRealtime, so a resume can subtract the
                // time that has passed since.
                remainingTime = millisUntilFinished;
                remainingAt = SystemClock.elapsedRealtime();
                // Whole seconds come from integer division: 42500 ms left gives "(42)" before the
                // label.
                getCodeT.setText("(" + millisUntilFinished / 1000 + ")" + currFragAct.getResources().getString(R.string.register_text3));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer stops here. A new controller resumes from the last value stored before this
        // point, less the time since.
        isAlive = false;
        // time stays null when this controller never started a countdown.
        if (time != null) {
            time.cancel();
        }
    }

    /** 随机产生一种颜色 */
    private int getColor() {
        // Each channel is a random value from 0 to 255, written in upper-case hex and padded to
        // two digits; for example 10 gives "A" and then "0A". The three channels form "#RRGGBB",
        // which parseColor turns into an opaque color.
        Random rand = new Random(); // 随机生成颜色
        String r = Integer.toHexString(rand.nextInt(256)).toUpperCase();
        String g = Integer.toHexString(rand.nextInt(256)).toUpperCase();
        String b = Integer.toHexString(rand.nextInt(256)).toUpperCase();
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        return Color.parseColor("#" + r + g + b);
    }
}
