/*
 * Drives the registration screen: it checks the phone, password, optional referrer phone and SMS
 * code on the device, then chains server calls through NorsaLorManagerFactory's home manager.
 * Tapping get-code runs a phone check, then fetches an image code shown in a popup; confirming the
 * popup asks for the SMS code and starts a one-minute countdown on the get-code button. Completing
 * the form checks the user name, and registration runs only after that check succeeds. On success
 * the login data is saved and the container swaps from its first child to its second. The
 * countdown's remaining time is kept in static fields, so a later instance of the screen picks it
 * up.
 */
package com.norsalor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.app.account.ui.QuestionActivity;
import com.norsalor.app.account.view.PhonenumDialog;
import com.norsalor.app.gestureLock.GestureEditActivity;
import com.norsalor.app.home.view.PopupWindowHelper;
import com.norsalor.app.relevant.ui.RelevantItemActivity;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.account.vo.UserVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Controller for the register activity. It uses currAct, mainHandler and loadingDialog, which are
 * inherited. The request methods show loadingDialog, and their callbacks close it by sending
 * LoadingDialog.MSG_CLOSE to mainHandler when that handler is non-null.
 */
public class RegisterController extends BaseController {
    //页面内控件
    private FrameLayout registerCotainer;//注册页面总容器
    /**
     * Inflated once in initView. The image-code text, the image-code input and the two popup
     * buttons are looked up in this view, not in the activity.
     */
    private View popView; //弹出的验证码popWindow视图
    /**
     * Shown under getCode by getImageCode. Both popup buttons dismiss it, and userRegisterValidate
     * also dismisses it after its reply.
     */
    private PopupWindowHelper popupWindowHelper;//弹出的验证码popWindow
    private TextView agreement;//协议
    /**
     * imageCodeText belongs to the popup; the other fields belong to the activity layout.
     * phoneText is read as both the phone number and the user name.
     */
    private EditText userText, pswText, repswText, phoneText, codeText, imageCodeText;//用户名，密码编辑框，验证码
    private CheckBox agreementBox;//协议选择框
    /**
     * codeImage is a TextView that shows the server's code as coloured characters. Tapping it asks
     * the server for a new code.
     */
    private TextView getCode, pickContact, yesButton, noButton, codeImage;//获取验证码,选择通讯录号码,弹出框确定,弹出框取消,图片验证码

    /**
     * imageRecomephone is faded in about two seconds after initView and hidden five seconds after
     * that.
     */
    private ImageView imageShowPasswd, imageRecomephone;//是否明文显示密码,推荐码提示
    /**
     * False means the password is masked. Each click on ll_show_passwd flips it after swapping the
     * transformation.
     */
    private boolean mbDisplayFlg;//明文显示密码按钮标志

    /**
     * Static and replaced each time a contact with at least one number is picked. It is built with
     * this controller's mainHandler.
     */
    public static PhonenumDialog phonenumDialog;//选号码弹出框
    /**
     * Numbers of the most recently picked contact, filled by getPhoneList.
     */
    private List<String> phoneList;//拿到所有电话号码

    /**
     * Static and reassigned by each initView, so it always points to the referrer field of the
     * most recently set-up screen.
     */
    public static EditText recomPhoneText;//推荐人手机号码编辑框

    public RegisterController(BaseActivity act) {
        super(act);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        // Resets to masked, so the first eye click shows plain text.
        mbDisplayFlg = false;
        registerCotainer = (FrameLayout) currAct.findViewById(R.id.fl_register_container);
        userText = (EditText) currAct.findViewById(R.id.et_input_user);
        pswText = (EditText) currAct.findViewById(R.id.et_input_password);
        repswText = (EditText) currAct.findViewById(R.id.et_re_password);
        phoneText = (EditText) currAct.findViewById(R.id.et_phone_number);
        codeText = (EditText) currAct.findViewById(R.id.et_input_code);
        // Overwrites the static field with this screen's referrer field.
        recomPhoneText = (EditText) currAct.findViewById(R.id.et_recom_phone_number);
        agreementBox = (CheckBox) currAct.findViewById(R.id.cb_agreement);
        agreement = (TextView) currAct.findViewById(R.id.tv_agreement);
        imageShowPasswd = (ImageView) currAct.findViewById(R.id.iv_showpasswd);
        pickContact = (TextView) currAct.findViewById(R.id.tv_get_phonenum);
        imageRecomephone = (ImageView) currAct.findViewById(R.id.recome_image);
        //点击协议
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens RelevantItemActivity with the extras "param"="5" and "name" set to the
                // platform_protocol string.
                Intent intent = new Intent(currAct, RelevantItemActivity.class);
                intent.putExtra("param", "5");
                intent.putExtra("name", currAct.getResources().getString(R.string.platform_protocol));
                currAct.startActivity(intent);
            }
        });
        // Pre-checked, so checkInput's agreement test passes unless the user unticks it.
        agreementBox.setChecked(true);//默认勾选
        getCode = (TextView) currAct.findViewById(R.id.tv_get_code);
        // Child 0 is shown and child 1 hidden until userRegister succeeds and swaps them.
        registerCotainer.getChildAt(0).setVisibility(View.VISIBLE);
        registerCotainer.getChildAt(1).setVisibility(View.GONE);

        //设置未完成的倒计时任务
        if (remainingTime < 60000) {
            // Less the time since the last register screen went; past its end it finishes at once.
            time = new TimeCount(remainingTime - (SystemClock.elapsedRealtime() - stoppedAt), 1000);
            // Kept in the time field so onDestroy can cancel it. Each tick writes the new
            // remainder back to remainingTime.
            time.start();
        }

        //设置观察推荐码提示图片观察线程
        new Thread() {
            // Runs on a background thread: a 1 s sleep, then the message is posted with another 1
            // s delay, so the hint appears about 2 s after initView.
            @Override
            public void run() {
                try {
                    sleep(1000);
                    // showHintHandler was created with the looper of the thread that built this
                    // controller, so showimage runs there and not on this background thread.
                    showHintHandler.sendEmptyMessageDelayed(1, 1000);
                } catch (Exception e) {
                    // Only an interrupted sleep can reach this. In that case the hint is never
                    // shown.
                    e.printStackTrace();
                }
            }
        }.start();

        //弹出的验证码popWindow初始化
        popView = LayoutInflater.from(currAct).inflate(R.layout.pop_registercode, null);
        // Only wraps the view here. Nothing is displayed until getImageCode calls showAsDropDown.
        popupWindowHelper = new PopupWindowHelper(popView);
        codeImage = (TextView) popView.findViewById(R.id.tv_code);
        imageCodeText = (EditText) popView.findViewById(R.id.et_imagecode);
        yesButton = (TextView) popView.findViewById(R.id.btn_queding);
        noButton = (TextView) popView.findViewById(R.id.btn_quxiao);
    }

    /**
     * 控制推荐码提示图片显示
     */
    private void showimage() {
        // The show animation starts before the view becomes visible. The matching hide is sent to
        // hideHintHandler after 5 s.
        Animation animation = AnimationUtils.loadAnimation(currAct, R.anim.img_show);
        // Runs on the handler's thread, because showHintHandler is its only caller.
        imageRecomephone.startAnimation(animation);
        imageRecomephone.setVisibility(View.VISIBLE);
        //5秒后自动隐藏推荐码提示图片
        new Thread() {
            @Override
            public void run() {
                try {
                    // Sleeps off the handler thread for 5 s, then posts to hideHintHandler right
                    // away.
                    sleep(5000);
                    hideHintHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 添加监听
     */
    @Override
    protected void initEventListener() {
        //密码设置空格过滤
        inputFilterSpace(pswText, currAct);
        // Both password fields get the space-rejecting filter. The referrer field gets the
        // separator-stripping filter on the next line.
        inputFilterSpace(repswText, currAct);
        //推荐人号码过滤
        inputFilterPhonenum(recomPhoneText, currAct);

        //点击选择通讯录号码
        pickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact picker. The chosen contact comes back to
                // onActivityResult with request code 5.
                Intent intent2 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                currAct.startActivityForResult(intent2, 5);
            }
        });
        //验证码弹出窗点击取消
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup. Any countdown and the typed image code are left
                // unchanged.
                popupWindowHelper.dismiss();
            }
        });
        //验证码弹出窗点击确定
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the phone from the main form together with the code typed in the popup.
                // userRegisterValidate starts the countdown only on a success reply.
                userRegisterValidate(phoneText.getText().toString().trim(), imageCodeText.getText().toString().trim());
            }
        });
        //弹窗点击图片刷新验证码
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取图片验证码
                getImageCodeAgain(phoneText.getText().toString().trim());
            }
        });
    }

    /**
     * 通讯录选择联系人回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called before any handling, so the base class sees every result, including cancelled
        // ones.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (any result other than RESULT_OK) is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Matches the request code passed to startActivityForResult in the pickContact
                // listener.
                case 5:
                   /*回调中的data.getdata()是用户所选择的联系人的根目录的URI,要操作这个联系人，
                   必须有用户的读取联系人的权限 android.premission.READ_CONTACTS;*/
                    if (resultCode == Activity.RESULT_OK) { // 判断是否选择到
                        // URI of the single contact that was picked.
                        Uri contactData = data.getData();
                        Cursor cursor = currAct.getContentResolver().query(contactData, null, null, null, null);
                        // Moves to the contact's only row, because getPhoneList reads the cursor's
                        // current position.
                        cursor.moveToFirst();
                        phoneList = getPhoneList(cursor);
                        // Closed right after reading. getPhoneList makes its own phone query and
                        // closes it.
                        cursor.close();
                        // A contact with no numbers, or a failed lookup, gives an empty list, and
                        // then no dialog appears.
                        if (phoneList.size() > 0) {
                            phonenumDialog = new PhonenumDialog(currAct, phoneList, R.style.dialog, mainHandler);
                            phonenumDialog.show();

                            WindowManager m = currAct.getWindowManager();
                            Display d = m.getDefaultDisplay();//获取屏幕宽、高度
                            WindowManager.LayoutParams p = phonenumDialog.getWindow().getAttributes();//获取对话框当前的参数值
                            // Applied after show(). Example: a 1080 px wide display gives
                            // (int)(1080 * 0.78) = 842 px.
                            p.width = (int) (d.getWidth() * 0.78);//宽度设置为屏幕的0.78
                            phonenumDialog.getWindow().setAttributes(p);//设置生效
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 得到联系人的所有电话号码
     *
     * @param cursor
     * @return
     */
    private List<String> getPhoneList(Cursor cursor) {
        // Returns an empty list when the contact has no phone flag or has no matching rows. After
        // an exception it returns whatever was collected so far.
        List<String> numList = new ArrayList<>();

        // Reads the contact id from the outer cursor's current row, which onActivityResult set
        // with moveToFirst.
        int idColumn = cursor.getColumnIndex("_id"); // _id
        try {
            String contactId = cursor.getString(idColumn);
            int phoneColumn = cursor.getColumnIndex("has_phone_number");
            // has_phone_number is greater than 0 only when the contact has at least one number.
            // Otherwise the second query is skipped.
            int phoneNum = cursor.getInt(phoneColumn);
            if (phoneNum > 0) {
                // Second query on the Phone data table, filtered to rows whose CONTACT_ID equals
                // the picked contact's id.
                Cursor phones = currAct.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + "=" + contactId, null, null);
                // moveToFirst returns false when there are no rows, so the do-while only runs on a
                // non-empty result.
                if (phones.moveToFirst()) {
                    do {
                        // 遍历所有的电话号码
                        String phoneNumber = phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        numList.add(phoneNumber);
                    }
                    while (phones.moveToNext());
                }
                phones.close();
            }
        } catch (Exception e) {
            // Any exception from the lookups shows the account_requirepermission toast instead of
            // crashing.
            CommUtils.showToast(currAct.getString(R.string.account_requirepermission));
        }
        return numList;
    }

    /**
     * 推荐人手机号输入过滤器
     *
     * @param edit
     * @param context
     */
    public static void inputFilterPhonenum(EditText edit, final Context context) {
        // Replaces any existing filters on the field with this single filter.
        edit.setFilters(new InputFilter[]{
                new InputFilter() {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Empty source means a deletion. Returning null keeps the change as typed.
                        if (source.length() < 1) {
                            return null;
                        } else {
                            char[] dst = source.toString().toCharArray();
                            char[] ch = new char[dst.length];
                            int k = 0;
                            for (int i = 0; i < dst.length; i++) {
                                // Removes space, '-', '+' and '(' but keeps ')'. Example: pasting
                                // "+86 138-0013" leaves "861380013".
                                if (dst[i] != ' ' && dst[i] != '-' && dst[i] != '+' && dst[i] != '(') {
                                    ch[k++] = dst[i];
                                }
                            }
                            return String.valueOf(ch).trim();
                        }
                    }
                }
        });
    }

    /**
     * 输入密码内字符限制
     *
     * @param edit
     * @param context
     */
    public static void inputFilterSpace(EditText edit, final Context context) {
        // Replaces any existing filters on the field with this single filter.
        edit.setFilters(new InputFilter[]{
                new InputFilter() {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Empty source is a deletion and passes through unchanged.
                        if (source.length() < 1) {
                            return null;
                        } else {
                            char[] dst = source.toString().toCharArray();
                            char[] ch = new char[dst.length];
                            int k = 0;
                            for (int i = 0; i < dst.length; i++) {
                                // A space shows the register_text32 toast and clears the whole
                                // field. Other characters are still copied into the returned text.
                                if (dst[i] == ' ') {
                                    CommUtils.showToast(context.getString(R.string.register_text32));
                                    edit.setText("");
                                } else {
                                    ch[k++] = dst[i];
                                }
                            }
                            return String.valueOf(ch).trim();
                        }
                    }
                }
        });
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ib_return:
                // The back button closes the screen through finishDataActivity.
                currAct.finishDataActivity();
                break;
            case R.id.tv_get_code:
                // An empty phone is reported before the format check, so each case gets its own
                // toast.
                if (TextUtils.isEmpty(phoneText.getText().toString().trim())) {
                    currAct.toast(R.string.register_text24);
                } else if (!phoneText.getText().toString().trim().matches("[1][34578]\\d{9}")) {
                    currAct.toast(R.string.register_text23);
                } else {
                    // Only a phone that passes both checks starts the server chain (chenkPhone →
                    // getImageCode → popup).
                    chenkPhone();//提交验证码请求
                }
                break;
            case R.id.btn_next: //点击完成
                checkInput();
                break;
            case R.id.ll_show_passwd: //点击眼睛明文显示密码
                // mbDisplayFlg is read before it is flipped. False means the field is masked now,
                // so this branch unmasks it and turns the eye blue.
                if (!mbDisplayFlg) {
                    pswText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imageShowPasswd.setImageResource(R.mipmap.register_eye_blue);
                } else {
                    pswText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imageShowPasswd.setImageResource(R.mipmap.register_eye_grey);
                }
                mbDisplayFlg = !mbDisplayFlg;
                // Puts the cursor back at the end of the text after the transformation change.
                pswText.setSelection(pswText.length());
                pswText.postInvalidate();
                break;
            case R.id.btn_set_gesture: //注册成功后点击返回手势设置页面
                Intent intent2 = new Intent(currAct, GestureEditActivity.class);
                // Opens gesture setup with "param"="login". The register screen stays open.
                intent2.putExtra("param", "login");
                currAct.startActivity(intent2);
                break;
            case R.id.btn_skip: //注册成功后点击跳过
                // Goes to HomeFragActivity and closes the register screen.
                currAct.startActivity(new Intent(currAct, HomeFragActivity.class));
                currAct.finishDataActivity();
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    InputMethodManager inputMethodManager = (InputMethodManager) currAct.getSystemService(
            Context.INPUT_METHOD_SERVICE);
    /**
     * The InputMethodManager field above is set during construction; field initializers run after
     * the superclass constructor, which is what sets currAct. This method acts only when the
     * phone, password, code or referrer field is the active input target. It moves focus to the
     * container, hides the keyboard, restarts input on those four fields and returns true.
     * Otherwise it returns false and changes nothing.
     */
    private boolean hideKeyboard() {
        boolean hide = false;
        if (inputMethodManager.isActive(phoneText) || inputMethodManager.isActive(pswText) ||
                inputMethodManager.isActive(codeText) || inputMethodManager.isActive(recomPhoneText)) {
            // 打开或关闭软键盘
            registerCotainer.requestFocus();
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            inputMethodManager.hideSoftInputFromWindow(registerCotainer.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // Restarting input resets the keyboard connection of each field after focus moves to
            // the container.
            inputMethodManager.restartInput(phoneText);
            inputMethodManager.restartInput(pswText);
            inputMethodManager.restartInput(codeText);
            inputMethodManager.restartInput(recomPhoneText);
            hide = true;
        }
        return hide;
    }

    /**
     * 点击下一步验证6-16位长度密码
     */
    private void checkInput() {
        // registerName and phonenum both come from phoneText, so the user name sent to the server
        // is always the phone number.
        String registerName = phoneText.getText().toString().trim();
        String registerPassword = pswText.getText().toString().trim();
        String phonenum = phoneText.getText().toString().trim();
        String code = codeText.getText().toString().trim();
        String recomPhone = recomPhoneText.getText().toString().trim();


        // The password and the SMS code are both required. An empty value gets one shared toast
        // before any format check.
        if (TextUtils.isEmpty(registerPassword) || TextUtils.isEmpty(code)) {
            currAct.toast(R.string.register_text25);
        } else if (!registerPassword.matches(".{6,16}")) {
            currAct.toast(R.string.register_text26);
        } else if (!phonenum.matches("[1][34578]\\d{9}")) {
            currAct.toast(R.string.register_text23);
        } else if (!agreementBox.isChecked()) {
            currAct.toast(R.string.register_text27);
        } else if (!TextUtils.isEmpty(recomPhone) && !recomPhone.matches("[1][34578]\\d{9}")) {
            currAct.toast(R.string.register_text28);
        } else if (recomPhone.equals(phonenum)) {
            currAct.toast(R.string.register_text31);
        } else {
            // Every check has passed. The keyboard is hidden before the loading dialog that
            // checkUserName shows.
            hideKeyboard();
            checkUserName(phonenum, registerName, registerPassword, recomPhone, code);
        }
    }

    /**
     * Set to false in onDestroy. TimeCount checks it so that callbacks arriving after destruction
     * skip all view and state updates.
     */
    private boolean isAlive = true;

    /**
     * 用户注册网络请求
     */
    private void userRegister(String phonenum, String registerName, String registerPassword, String recomPhone, String code) {
        // Fixed catalog value sent with every registration request.
        String catalog = "029";
        NorsaLorManagerFactory.getHomeManager().register(phonenum, catalog, registerName, registerPassword,
                recomPhone, code, new ICallBack() {
                    @Override
                    public void onSuccess(Object... args) {
                        // args[0] is the ResultVo. On success args[1] is the UserVo with the new
                        // id, token and name.
                        ResultVo resultVo = (ResultVo) args[0];
                        if (resultVo.success) {
                            CommUtils.showToast(resultVo.resultMessage);
                            //保存个人信息
                            UserVo userVo = (UserVo) args[1];
                            // These three preferences hold the logged-in state for the rest of the
                            // app.
                            CommUtils.savePreference("userId", userVo.userId);
                            CommUtils.savePreference("token", userVo.token);
                            CommUtils.savePreference("userName", userVo.userName);
                            //开启界面跳转
                            registerCotainer.getChildAt(0).setVisibility(View.GONE);
                            registerCotainer.getChildAt(1).setVisibility(View.VISIBLE);
                            CommUtils.showToast("请先进行问卷调查");
                            // Opens QuestionActivity on top of the register screen. The success
                            // panel is shown when the user returns.
                            currAct.startDataActivity(QuestionActivity.class);
                        } else {
                            CommUtils.showToast(resultVo.resultMessage);
                        }
                        // Runs for both success and failure, closing the dialog that checkUserName
                        // opened.
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                    }

                    @Override
                    public void onFailed(Object... args) {
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                        currAct.toast(R.string.home_interneterror);
                    }
                });
    }

    /**
     * 验证用户名唯一性
     */
    public void checkUserName(String phonenum, String registerName, String registerPassword, String recomPhone, String code) {
        // One loading dialog covers both requests. If the name check succeeds, userRegister's
        // callbacks send MSG_CLOSE instead of this one.
        loadingDialog.show(R.string.home_loading);
        // Sends registerName, which is the phone number (see checkInput).
        NorsaLorManagerFactory.getHomeManager().registerUserName(registerName, new ICallBack() {
            @Override
            public void onSuccess(Object... args) {
                ResultVo resultVo = (ResultVo) args[0];
                if (resultVo.success) {
                    // Registration only proceeds after the name check reports success. Every other
                    // path sends MSG_CLOSE here.
                    userRegister(phonenum, registerName, registerPassword, recomPhone, code);
                } else {
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    // Concatenating "" calls the String overload of toast, and a null message
                    // prints as "null".
                    currAct.toast(resultVo.resultMessage + "");
                }
            }

            @Override
            public void onFailed(Object... args) {
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                currAct.toast(R.string.home_interneterror);
            }
        });
    }

    /**
     * 验证手机号是否存在
     */
    private void chenkPhone() {
        // Shows the dialog before the request. Both callbacks send MSG_CLOSE.
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().doCheckPhone(phoneText.getText().toString().trim(),
                new ICallBack() {
                    @Override
                    public void onSuccess(Object... args) {
                        ResultVo resultVo = (ResultVo) args[0];
                        // A success result ends here with a toast. Only a non-success result goes
                        // on to fetch the image code.
                        if (resultVo.success) {
                            CommUtils.showToast(currAct.getResources().getString(R.string.register_text30));
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                            }
                        } else {
                            //获取图片验证码
                            getImageCode(phoneText.getText().toString().trim());

                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                            }
                            // Result code "202" also clears the saved login preferences and opens
                            // HomeFragActivity. The image-code request has already been sent at
                            // that point.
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
                    public void onFailed(Object... args) {
                        CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                    }
                });
    }

    /**
     * 弹出的验证码提示框再次请求图片验证码
     *
     * @param phonenum
     */
    private void getImageCodeAgain(String phonenum) {
        // Same request as getImageCode, but on success it only replaces the coloured text in the
        // open popup.
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getImageCode(phonenum,
                new com.norsalor.common.manager.ICallBack() {
                    @Override
                    public void onSuccess(Object... args) {
                        ResultVo resultVo = (ResultVo) args[0];
                        if (resultVo.success) {
                            //获取到图片验证码
                            String code = (String) args[1];
                            //验证码字符随机着色
                            SpannableStringBuilder style = new SpannableStringBuilder(code);
                            // Each character gets its own random opaque colour from getColor.
                            // EXCLUSIVE_EXCLUSIVE keeps a span from spreading to inserted text.
                            style.setSpan(new ForegroundColorSpan(getColor()), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            codeImage.setText(style);
                        } else {
                            CommUtils.showToast(resultVo.resultMessage);
                        }
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                    }

                    @Override
                    public void onFailed(Object... args) {
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                        currAct.toast(R.string.home_interneterror);
                    }
                });
    }

    /**
     * 点获取验证码，首次请求服务端图片验证码
     *
     * @param phonenum
     */
    private void getImageCode(String phonenum) {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getImageCode(phonenum,
                new com.norsalor.common.manager.ICallBack() {
                    @Override
                    public void onSuccess(Object... args) {
                        ResultVo resultVo = (ResultVo) args[0];
                        if (resultVo.success) {
                            //获取到图片验证码
                            String code = (String) args[1];
                            //验证码字符随机着色
                            SpannableStringBuilder style = new SpannableStringBuilder(code);
                            // Spans cover indices 0–5, so a code shorter than five characters
                            // makes setSpan throw.
                            style.setSpan(new ForegroundColorSpan(getColor()), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getColor()), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            //弹出框
                            popupWindowHelper.showAsDropDown(getCode, 0, 0);
                            InputMethodManager imm = (InputMethodManager) currAct.getSystemService(Context.INPUT_METHOD_SERVICE);//ATTENTION:引用系统服务
                            // toggleSoftInput shows the keyboard if it is hidden and hides it if
                            // it is up.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//弹出软键盘
                            // Sets the text after the popup is shown. The popup holds codeImage,
                            // so the new text appears in place.
                            codeImage.setText(style);
                        } else {
                            CommUtils.showToast(resultVo.resultMessage);
                        }
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                    }

                    @Override
                    public void onFailed(Object... args) {
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                        currAct.toast(R.string.home_interneterror);
                    }
                });
    }

    /**
     * 发送校验图片验证码，成功后开始倒计时
     */
    private void userRegisterValidate(String phonenum, String code) {
        // Shows the dialog. Both callbacks close it.
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().sendValidateCode(phonenum, code, new ICallBack() {
            @Override
            public void onSuccess(Object... args) {
                ResultVo resultVo = (ResultVo) args[0];
                // The popup is dismissed after any reply from the server. On a non-success reply
                // the user must tap get-code again to reopen it.
                if (resultVo.success) {
                    //关掉弹出框
                    popupWindowHelper.dismiss();
                    // Starts from remainingTime, which is 60000 at first and again after each
                    // onFinish. Example: 60000 gives ticks showing 60, 59, … seconds.
                    time = new TimeCount(remainingTime, 1000);
                    time.start();
                    CommUtils.showToast(resultVo.resultMessage);
                } else {
                    //关掉弹出框
                    popupWindowHelper.dismiss();
                    CommUtils.showToast(resultVo.resultMessage);
                }
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

            @Override
            public void onFailed(Object... args) {
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                currAct.toast(R.string.home_interneterror);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, pending timer ticks and onFinish no longer touch the views. The countdown
        // stops, and the next register screen goes on from remainingTime and stoppedAt.
        isAlive = false;
        if (time != null) {
            time.cancel();
        }
        stoppedAt = SystemClock.elapsedRealtime();
        // Closes the keyboard if one of the four tracked fields is still the active input target.
        this.hideKeyboard();
    }

    /**
     * Handles the single message posted from initView's thread. msg.what is not checked. Returning
     * false leaves the message unconsumed for the Handler's own handleMessage.
     */
    Handler showHintHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                //启动显示，5秒关闭
                showimage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
    /**
     * Handles the message sent 5 s after showimage. It plays img_hide and sets INVISIBLE, so the
     * image keeps its space in the layout.
     */
    Handler hideHintHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                //隐藏推荐码提示图片
                Animation animation = AnimationUtils.loadAnimation(currAct, R.anim.img_hide);
                imageRecomephone.startAnimation(animation);
                imageRecomephone.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Static, so the remaining countdown outlives this controller. A new instance's initView
     * resumes from it, less the time since stoppedAt, when it is below 60000. onTick keeps it
     * current and onFinish resets it to a full minute.
     */
    private static long remainingTime = 60 * 1000;//倒计时剩余时间，单位：毫秒
    /** SystemClock.elapsedRealtime() when the last register screen was destroyed. */
    private static long stoppedAt;
    TimeCount time;

    /**
     * 验证码时间倒计时
     */
    class TimeCount extends CountDownTimer {
        /**
         * millisInFuture can be negative when initView subtracts a long absence. CountDownTimer
         * then goes straight to onFinish.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Skipped after onDestroy. remainingTime then keeps its last ticked value, and the
            // next screen resumes from it.
            if (isAlive) {
                // Back to a full minute, so the next successful userRegisterValidate starts a new
                // 60 s countdown.
                remainingTime = 60 * 1000;
                getCode.setTextColor(currAct.getResources().getColor(R.color.blue));
                getCode.setText(R.string.register_text3);
                getCode.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isAlive) {
                // Disabled and greyed on every tick, so the button cannot be used while the
                // countdown runs.
                getCode.setClickable(false);
                getCode.setTextColor(currAct.getResources().getColor(R.color.deepGrey));
                remainingTime = millisUntilFinished;
                // Whole seconds, rounded down, plus the register_text29 suffix. Example: 42350 ms
                // shows "42" followed by the suffix.
                getCode.setText(millisUntilFinished / 1000 + currAct.getResources().getString(R.string.register_text29));
            }
        }
    }

    /**
     * Builds a random opaque colour for one character of the image code. A new Random is made on
     * every call.
     */
    private int getColor() {
        Random random = new Random();
        // nextInt(256) gives 0..255, which is one or two hex digits. The padding below handles the
        // one-digit case.
        String rs = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String gs = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String bs = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // Pads each channel to two digits so parseColor gets "#RRGGBB". For example 10, 255, 0
        // gives "#0AFF00". Six digits parse as fully opaque.
        if (rs.length() == 1) {
            rs = "0" + rs;
        }
        if (gs.length() == 1) {
            gs = "0" + gs;
        }
        if (bs.length() == 1) {
            bs = "0" + bs;
        }
        String colorStr = "#" + rs + gs + bs;
        // parseColor gets exactly "#" plus six hex digits and returns the packed ARGB int.
        return Color.parseColor(colorStr);
    }
}
