/*
 * Drives a shared sub-page host. The launching Intent names the page in its PAGE_FLAG extra, and
 * this controller sets the title bar text and swaps the matching fragment into
 * fl_subpage_container. initView builds every candidate fragment first and copies three extras
 * into an argument Bundle, then calls initPage, which relies on those fields and on the title view
 * already being set. Clicks on the return button leave the page, and every click is then passed on
 * to the controllers of the real-name, mail-settings, check-phone and address fragments, but only
 * when those controllers exist.
 */
package com.norsalor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsalor.app.account.fragment.AddressFragment;
import com.norsalor.app.account.fragment.BankManageFragment;
import com.norsalor.app.account.fragment.ChangeAccountPasswordFragment;
import com.norsalor.app.account.fragment.ChangePasswordFragment;
import com.norsalor.app.account.fragment.CheckPhoneFragment;
import com.norsalor.app.account.fragment.CreditsFragment;
import com.norsalor.app.account.fragment.MailSettingsFragment;
import com.norsalor.app.account.fragment.RealNameFragment;
import com.norsalor.app.account.fragment.RedPacketFragment;
import com.norsalor.app.home.fragment.NoticeAndMessageFragController;
import com.norsalor.app.home.fragment.NoticeAndMessageFragment;
import com.norsalor.app.home.fragment.NoticeDetailFragment;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

public class SubPageFragController extends BaseController {

    /**
     * Values accepted in the PAGE_FLAG extra. initPage compares them with equals, so a flag must
     * match one exactly, including case, and a value that no branch checks leaves the container
     * empty.
     */
    public static final String RED_PACKET = "redPacket";
    public static final String MAIL_SETTINGS = "mail_settings";// 邮箱设置
    public static final String MY_CREDITS = "myCredits";
    public static final String TRADING_PASSWORD = "tradingPasswrod";// 交易密码
    public static final String CHANGE_PASSWORD = "changePassword";// 修改密码
    public static final String CHANGE_ACCOUNTPASSWORD = "changeAccountPassword";
    public static final String CONTACT_ADDRESS = "contactAddress";// 我的常用地址
    public static final String GESTUREPASSWORD = "gesturePassword";// 手势密码
    /**
     * Key of the Intent extra that carries one of the page values above.
     */
    public static final String PAGE_FLAG = "pageFlag";
    public static final String BANK_MANAGER = "bankManager";
    public static final String REAL_NAME = "realName";
    public static final String CHECK_PHONE = "checkPhone";
    public static final String NOTICE_MESSAGE = "noticeMessage";
    public static final String NOTICE_DETAIL = "noticeDetal";
    /**
     * Title view in the activity layout, written once per page by initTitle.
     */
    private TextView subpageTitle;
    private RealNameFragment realNameFragment;
    private MailSettingsFragment mailSettingsFragment;
    private AddressFragment addressFragment;
    private BankManageFragment bankManageFragment;
    private CheckPhoneFragment checkPhoneFragment;
    private ChangePasswordFragment changePasswordFragment;
    private ChangeAccountPasswordFragment changeAccountPasswordFragment;
    private Intent intent;
    /**
     * Page value read in initPage. It is null when the extra is absent, and a null value matches
     * no branch.
     */
    private String pageFlag;
    private RedPacketFragment redPacketFragment;
    private CreditsFragment creditsFragment;
    private NoticeAndMessageFragment noticeAndMessageFragment;
    private NoticeDetailFragment noticeDetailFragment;

    /**
     * 构造方法，必须调用父类的构造方法
     * 
     * @param act
     */
    public SubPageFragController(BaseFragmentActivity act) {
        super(act);
    }

    /**
     * Every fragment is created, even those that will not be shown. onViewClick can then read
     * their baseController fields without first checking the fragment reference, and it skips any
     * fragment whose baseController is null.
     */
    @Override
    protected void initView() {
        realNameFragment = new RealNameFragment();
        mailSettingsFragment = new MailSettingsFragment();
        bankManageFragment = new BankManageFragment();
        checkPhoneFragment = new CheckPhoneFragment();
        changePasswordFragment = new ChangePasswordFragment();
        changeAccountPasswordFragment = new ChangeAccountPasswordFragment();

        // The Intent that started the host activity. Its extras supply both the password fragment
        // arguments and the page choice.
        intent = currFragAct.getIntent();

        // One Bundle instance becomes the arguments of both password fragments, so both see the
        // same param, phoneNumS and phoneCodeS values. An extra that is missing is stored as null.
        Bundle bundle = new Bundle();
        bundle.putString("param", intent.getStringExtra("param"));
        bundle.putString("phoneNumS", intent.getStringExtra("phoneNumS"));
        bundle.putString("phoneCodeS", intent.getStringExtra("phoneCodeS"));
        changePasswordFragment.setArguments(bundle);
        changeAccountPasswordFragment.setArguments(bundle);
        addressFragment = new AddressFragment();
        redPacketFragment = new RedPacketFragment();
        creditsFragment = new CreditsFragment();
        noticeAndMessageFragment = new NoticeAndMessageFragment();
        noticeDetailFragment = new NoticeDetailFragment();

        // This lookup must come before initPage, because initTitle writes to this view.
        subpageTitle = (TextView) currFragAct.findViewById(R.id.tv_subpage_title);
        initPage();
    }

    /**
     * Chooses the page from the PAGE_FLAG extra. For example, a flag of bankManager sets the title
     * from personal_text6 and puts the bank fragment in the container. Each comparison puts the
     * constant first, so a null flag runs through every branch without an exception and leaves the
     * title and container unchanged.
     */
    private void initPage() {

        pageFlag = currFragAct.getIntent().getStringExtra(PAGE_FLAG);
        if (REAL_NAME.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.personal_text1));
            initFragment(realNameFragment);
        } else if (MAIL_SETTINGS.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.personal_text2));
            initFragment(mailSettingsFragment);
        } else if (BANK_MANAGER.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.personal_text6));
            initFragment(bankManageFragment);
        } else if (CHECK_PHONE.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.test_text4));
            initFragment(checkPhoneFragment);
        } else if (CHANGE_PASSWORD.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.personal_text8));
            initFragment(changePasswordFragment);
        } else if (CONTACT_ADDRESS.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.personal_text5));
            initFragment(addressFragment);
        } else if (RED_PACKET.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.account_text37));
            initFragment(redPacketFragment);
        } else if (MY_CREDITS.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.account_text40));
            initFragment(creditsFragment);
        }else if (NOTICE_MESSAGE.equals(pageFlag)) {
            // The title depends on the static NoticeAndMessageFragController.flag, read at this
            // moment. When it equals NOTICE_FLAG the company_declaration string is used; any other
            // value gives home_mymessage.
            initTitle(NoticeAndMessageFragController.flag==NoticeAndMessageFragController.NOTICE_FLAG?currFragAct.getResources().getString(R.string.company_declaration):currFragAct.getResources().getString(R.string.home_mymessage));
            initFragment(noticeAndMessageFragment);
        }else if (NOTICE_DETAIL.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.home_text10));
            initFragment(noticeDetailFragment);
        }else if (CHANGE_ACCOUNTPASSWORD.equals(pageFlag)) {
            initTitle(currFragAct.getResources().getString(R.string.personal_text8));
            initFragment(changeAccountPasswordFragment);
        }
    }

    private void initTitle(String titleStr) {
        // A null title becomes an empty string.
        subpageTitle.setText(titleStr == null ? "" : titleStr);
    }

    private void initFragment(BaseFragment fragment) {
        // replace removes whatever fragment is in fl_subpage_container and adds the given one.
        // commit schedules the transaction rather than running it at once.
        currFragAct.getSupportFragmentManager().beginTransaction().replace(R.id.fl_subpage_container, fragment).commit();
    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {

        // The return button is handled first. The forwarding below still runs for that view and
        // for every other view.
        switch (v.getId()) {
        case R.id.ib_return: // 返回上一级别
            currFragAct.finishDataActivity();
            break;

        default:
            break;
        }

        // Every click goes to these four fragment controllers, whatever page is showing.
        // Controllers of the other fragments are never called from here.
        if (realNameFragment.baseController != null) {
            realNameFragment.baseController.onViewClick(v);
        }

        if (mailSettingsFragment.baseController != null) {
            mailSettingsFragment.baseController.onViewClick(v);
        }

        if (checkPhoneFragment.baseController != null) {
            checkPhoneFragment.baseController.onViewClick(v);
        }

        if (addressFragment.baseController != null) {
            addressFragment.baseController.onViewClick(v);
        }
    }
}
