/*
 * Drives a password-change screen in two modes picked by the "param" argument. In "login" mode it
 * resets the password using the phone number and verification code passed in the arguments. In
 * "account" mode it first checks the old password through the login call and only then submits the
 * new one. initView reads the arguments and views, the confirm button runs checkInput, and
 * checkInput validates the fields before starting the request chain. The callbacks close the
 * loading dialog through mainHandler and show the server message, and on result code "202" they
 * reset the saved user data and open the home activity.
 */
package com.norsalor.app.account.fragment;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

/**
 * 更改密码控制类
 */

public class ChangePasswordFragController extends BaseController {

    private EditText etPassword;
    private EditText etRePassword;
    private Button btnConfirm;
    /**
     * Old-password field; it and oldpasswordview are made visible only in "account" mode.
     */
    private EditText oldPassword;
    private View oldpasswordview;

    /**
     * Mode flag from the arguments; if it is null or is neither "login" nor "account", checkInput
     * does nothing on confirm.
     */
    private String param;
    private String phoneNumS;
    private String phoneCodeS;
    /**
     * Filled by checkInput and read again by changePassword, which runs later from the
     * asynchronous login callback.
     */
    private String passwordS;
    private String rePasswordS ;
    private String oldPasswdS ;

    public ChangePasswordFragController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    protected void initView() {
        //从arguments中获得跳转页面的标记，据此隐藏或显示原密码的密码框，并请求不同的接口
        param = currFrag.getArguments().getString("param");
        phoneNumS = currFrag.getArguments().getString("phoneNumS");
        phoneCodeS = currFrag.getArguments().getString("phoneCodeS");
        etPassword = (EditText) currFragView.findViewById(R.id.et_input_password);
        etRePassword = (EditText) currFragView.findViewById(R.id.et_re_password);
        oldPassword = (EditText) currFragView.findViewById(R.id.et_input_old_password);
        oldpasswordview = currFragView.findViewById(R.id.old_password_view);
        btnConfirm = (Button) currFragView.findViewById(R.id.btn_confirm);
        // Testing null first keeps equals from being called on a missing argument.
        if (param != null && param.equals("account")) {
            oldPassword.setVisibility(View.VISIBLE);
            oldpasswordview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEventListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
        //密码框不让输入空格
        inputFilterSpace(etPassword, currFragAct);
        // Only the two new-password fields get the space filter; the old-password field accepts
        // whatever is typed.
        inputFilterSpace(etRePassword, currFragAct);
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * 判断输入文本是否正确
     * 1.无论通过哪种方式进来，密码框和确认密码框不能为空，并且两者一致；
     * 2.从账户进来时，原密码不能为空；
     * 3.用原密码请求登录接口校验，成功后再修改密码
     */
    private void checkInput() {
        // Values are trimmed, so a field holding only whitespace counts as empty, and trailing
        // whitespace does not affect the match check.
        passwordS = etPassword.getText().toString().trim();
        rePasswordS = etRePassword.getText().toString().trim();
        oldPasswdS = oldPassword.getText().toString().trim();
        // Reset mode ignores the old-password field and sends the new password together with the
        // phone number and code taken from the arguments.
        if (param != null && param.equals("login")) {
            if (TextUtils.isEmpty(passwordS)) {
                currFragAct.toast(R.string.personal_text13);
            } else if (TextUtils.isEmpty(rePasswordS)) {
                currFragAct.toast(R.string.personal_text14);
            } else if (!passwordS.equals(rePasswordS)) {
                currFragAct.toast(R.string.personal_text15);
            } else {
                findpassword(phoneNumS, phoneCodeS, passwordS, rePasswordS);
            }
        } else if (param != null && param.equals("account")) {
            // Account mode checks the old password first, so its toast takes priority over the
            // new-password messages.
            if (TextUtils.isEmpty(oldPasswdS)) {
                currFragAct.toast(R.string.personal_text16);
            } else if (TextUtils.isEmpty(passwordS)) {
                currFragAct.toast(R.string.personal_text13);
            } else if (TextUtils.isEmpty(rePasswordS)) {
                currFragAct.toast(R.string.personal_text14);
            } else if (!passwordS.equals(rePasswordS)) {
                currFragAct.toast(R.string.personal_text15);
            } else {
                //用Preferences中保存的用户名和输入的原密码请求登录接口，校验原密码
                userLogin(CommUtils.getPreference("userName"), oldPasswdS);
            }
        }
    }

    /**
     * 设置 输入框不能输入空格
     *
     * @param edit
     * @param context
     */
    public static void inputFilterSpace(final EditText edit, final Context context) {
        // setFilters replaces the field's whole filter array, so any filter set earlier on the
        // field is dropped.
        edit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // An empty source is a deletion; returning null accepts it unchanged.
                if (source.length() < 1)
                    return null;
                else {
                    char[] sources = source.toString().toCharArray();
                    char[] result = new char[sources.length];
                    // j counts the non-space characters copied so far; the unused tail of result
                    // stays '\0'.
                    int j = 0;
                    for (int i = 0; i < sources.length; i++) {
                        if (sources[i] == ' ') {
                            // Each space in the input shows a toast and clears the whole field.
                            CommUtils.showToast(context.getString(R.string.register_text32));
                            edit.setText("");
                        } else {
                            result[j++] = sources[i];
                        }
                    }
                    // trim drops the '\0' padding, since it removes characters at or below a
                    // space. For example, "a b" copies to {'a','b','\0'}, becomes "ab\0" and
                    // returns "ab".
                    return String.valueOf(result).trim();
                }
            }
        }});
    }

    /**
     * 找回密码请求接口
     *
     * @param telephone
     * @param verifycode
     * @param passwd
     * @param repasswd
     */
    private void findpassword(final String telephone, final String verifycode, final String passwd, final String repasswd) {
        //显示加载进度条
        loadingDialog.show(R.string.home_loading);
        // The loading dialog shown above stays up until a callback sends MSG_CLOSE. Every branch
        // below sends it.
        NorsaLorManagerFactory.getHomeManager().findPassword(telephone, verifycode, passwd, repasswd, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                // On success the dialog is closed, home opens and this activity finishes.
                if (resultVo.success) {
                    CommUtils.showToast(currFragAct.getResources().getString(R.string.personal_text18));
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    //请求成功后跳转到首页
                    currFragAct.startDataActivity(HomeFragActivity.class);
                    currFragAct.finishDataActivity();
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    //登录失效后，清除数据，然后跳转到首页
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
                // A network failure closes the dialog before the error toast.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                //请求失败说明网络错误
                currFragAct.toast(currFragAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    /**
     * 用户登陆接口方法
     *
     * @param userName
     * @param password
     */
    private void userLogin(String userName, String password) {
        loadingDialog.show(R.string.home_loading);
        // The name comes from preferences, so after a "202" reset it is the empty string saved
        // there.
        NorsaLorManagerFactory.getHomeManager().login(password, userName, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                //登陆成功条件
                if (resultVo.success) {
                    // MSG_CLOSE is not sent here. The dialog stays open through changePassword,
                    // whose callbacks close it.
                    changePassword();
                } else {
                    //关闭进度框
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    // Concatenating with "" turns a null message into the text "null" rather than
                    // passing null to toast.
                    currFragAct.toast("" + resultVo.resultMessage);
                    //登录失效，清除数据后跳转到首页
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
                //请求失败说明网络错误
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                currFragAct.toast(currFragAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    /**
     * Submits the new password pair saved by checkInput. It is reached only after a successful
     * login in account mode and shows no dialog of its own, because userLogin's dialog is still
     * open.
     */
    private void changePassword() {
        NorsaLorManagerFactory.getAccountManager().modifyUserPwd(passwordS, rePasswordS, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    CommUtils.showToast(currFragAct.getResources().getString(R.string.personal_text19));
                    // Success finishes the activity without opening home, unlike the reset path in
                    // findpassword.
                    currFragAct.finishDataActivity();
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                } else {
                    CommUtils.showToast(resultVo.resultMessage);
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    // Same "202" handling as the other two requests: the saved session values are
                    // reset and home opens.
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
                currFragAct.toast(currFragAct.getResources().getString(R.string.home_interneterror));
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });
    }

}
