/*
 * Shows, edits and saves the user's contact address. initView looks up the views, hides both
 * children of addressContainer and starts two requests: initData fills in the saved contact and
 * picks which child shows, and initSpinner fills the province list and restores the index stored
 * under "addressPosition". A btn_confirm click runs checkInput, which copies the trimmed inputs
 * into the string fields and, if they pass, calls savaAddress; its success callback writes that
 * index back and shows the saved values. Any callback whose resultCode is "202" clears the userId,
 * gesturePasswd, token and userName preferences and starts HomeFragActivity.
 */
package com.norsalor.app.account.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.norsalor.model.account.vo.ContactVo;

/**
 * Drives the contact address screen. Child 0 of addressContainer is shown for editing (also after
 * btn_address_modify). Child 1 shows the saved contact in TextViews. Loads and saves both end by
 * sending MSG_CLOSE to mainHandler when one is set.
 */
public class AddressFragController extends BaseController {

    /**
     * Filled by initSpinner from province; its selected item is the province that savaAddress
     * sends and that addressT shows after a save.
     */
    private Spinner provinceSpinner;
    private ArrayAdapter<String> provinceAdapter;
    private String[] province;

    private EditText detailAddrE;
    /**
     * detailAddrS, zipCodeS, contactNameS and phoneNumS are set by checkInput before savaAddress
     * runs, and the save callback reads them afterwards, so they hold the values that were sent,
     * not later edits.
     */
    private String detailAddrS;

    private EditText zipCodeE;
    private String zipCodeS;

    private EditText  contactNameE;
    private String contactNameS;

    private EditText phoneNumE;
    private String phoneNumS;

    /**
     * Read-only copies shown in child 1, filled either from the loaded contact or from the values
     * just saved.
     */
    private TextView addressT;
    private TextView detailAddrT;
    private TextView zipCodeT;
    private TextView contactNameT;
    private TextView phoneNumT;

    private FrameLayout addressContainer;

    /**
     * Static, so it belongs to the class, not to one screen: after the first failed-result toast
     * in initData it stays false for every later instance in the same process, and that branch
     * toasts no more. The other callbacks toast without checking it.
     */
    private static boolean isShow=true;
    public AddressFragController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    protected void initView() {
        addressContainer = (FrameLayout)currFragView.findViewById(R.id.fl_address_container);

        provinceSpinner = (Spinner)currFragView.findViewById(R.id.spin_province);
        detailAddrE = (EditText)currFragView.findViewById(R.id.et_detail_address);
        zipCodeE = (EditText)currFragView.findViewById(R.id.et_zip_code);
        contactNameE = (EditText)currFragView.findViewById(R.id.et_contact_name);
        phoneNumE = (EditText)currFragView.findViewById(R.id.et_phone_num);

        addressT = (TextView)currFragView.findViewById(R.id.tv_address);
        detailAddrT = (TextView)currFragView.findViewById(R.id.tv_detail_address);
        zipCodeT = (TextView)currFragView.findViewById(R.id.tv_zip_code);
        contactNameT = (TextView)currFragView.findViewById(R.id.tv_contact_name);
        phoneNumT = (TextView)currFragView.findViewById(R.id.tv_phone_num);
        // Both children stay hidden until the contact request answers. If onFailed runs instead,
        // the form is shown.
        addressContainer.getChildAt(0).setVisibility(View.GONE);
        addressContainer.getChildAt(1).setVisibility(View.GONE);

        // Two independent requests start here and may finish in either order. Each one shows
        // loadingDialog and sends MSG_CLOSE when done.
        initData();
        initSpinner();
    }

    /**
     * Shows the loading dialog and requests the contact; on success msg[0] is the ResultVo and
     * msg[1] the ContactVo.
     */
    private void initData(){
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().getViewContact(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo)msg[0];
                if (resultVo.success){
                    ContactVo vo = (ContactVo)msg[1];
                    // A contact counts as saved only when ucName is non-null and non-empty; then
                    // child 1 shows and the EditTexts get the same values, so btn_address_modify
                    // opens a prefilled form. ucCity goes only to addressT, because the spinner's
                    // selection comes from initSpinner. A null or "" ucName shows the empty form
                    // instead.
                    if (vo.ucName !=null && !"".equals(vo.ucName)){
                        addressContainer.getChildAt(0).setVisibility(View.GONE);
                        addressContainer.getChildAt(1).setVisibility(View.VISIBLE);

                        addressT.setText(vo.ucCity);
                        detailAddrT.setText(vo.ucAddress);
                        zipCodeT.setText(vo.ucPost);
                        contactNameT.setText(vo.ucName);
                        phoneNumT.setText(vo.ucPhone);

                        detailAddrE.setText(vo.ucAddress);
                        zipCodeE.setText(vo.ucPost);
                        contactNameE.setText(vo.ucName);
                        phoneNumE.setText(vo.ucPhone);

                    }else {
                        addressContainer.getChildAt(0).setVisibility(View.VISIBLE);
                        addressContainer.getChildAt(1).setVisibility(View.GONE);
                    }
                }else {
                    // On a failed result the toast appears at most once per process, and the form
                    // is shown either way.
                    if (isShow){
                        CommUtils.showToast(resultVo.resultMessage);
                        isShow=false;
                    }
                    addressContainer.getChildAt(0).setVisibility(View.VISIBLE);
                    addressContainer.getChildAt(1).setVisibility(View.GONE);
                    // Code "202" sets userId to "-1", empties the other three session preferences
                    // and opens HomeFragActivity; the same block recurs in every result callback
                    // of this class.
                    if (resultVo.resultCode.equals("202")){
                        CommUtils.savePreference("userId","-1");
                        CommUtils.savePreference("gesturePasswd","");
                        CommUtils.savePreference("token","");
                        CommUtils.savePreference("userName","");

                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                }
                // Reached after both success branches, so the dialog shown at the top of initData
                // is closed whenever mainHandler is set.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
                // Only child 0 is made visible; child 1 is still GONE from initView, so the form
                // shows.
                addressContainer.getChildAt(0).setVisibility(View.VISIBLE);

                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });

    }

    /**
     * Shows the loading dialog again and requests the province names; on success msg[1] is the
     * String[] used as the adapter's data.
     */
    private void initSpinner(){
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getAccountManager().queryProvince(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo)msg[0];
                if (resultVo.success){
                    province = (String[])msg[1];
                    // simple_spinner_item draws the closed spinner and spiner_dropdown_item9 draws
                    // each row of the open list.
                    provinceAdapter = new ArrayAdapter<String>(currFragAct,
                            android.R.layout.simple_spinner_item, province);

                    provinceAdapter.setDropDownViewResource(R.layout.spiner_dropdown_item9);
                    provinceSpinner.setAdapter(provinceAdapter);
                    // addressPosition is written only by a successful save, and the default -1
                    // means nothing is stored, so the first entry is picked. Example: a save with
                    // the fourth province selected stored 3, so the next load calls
                    // setSelection(3, true).
                    if (-1==CommUtils.getPreferenceInt("addressPosition",-1)) {
                        provinceSpinner.setSelection(0, true);
                    }else {
                        provinceSpinner.setSelection(CommUtils.getPreferenceInt("addressPosition",-1), true);
                    }
                }else {
                    CommUtils.showToast(resultVo.resultMessage);
                    if (resultVo.resultCode.equals("202")){
                        CommUtils.savePreference("userId","-1");
                        CommUtils.savePreference("gesturePasswd","");
                        CommUtils.savePreference("token","");
                        CommUtils.savePreference("userName","");

                        currFragAct.startDataActivity(HomeFragActivity.class);
                    }
                }
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                // No adapter is set on this path, so the spinner stays empty.
                CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));

                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });

    }

    @Override
    protected void initEventListener() {

    }

    /**
     * Checks, in this order, empty fields, phone format and province, and saves only if all pass;
     * each failure toasts and returns. The zip code may be empty.
     */
    private void checkInput() {
        detailAddrS = detailAddrE.getText().toString().trim();
        zipCodeS = zipCodeE.getText().toString().trim();
        contactNameS = contactNameE.getText().toString().trim();
        phoneNumS = phoneNumE.getText().toString().trim();

        if (TextUtils.isEmpty(detailAddrS) || TextUtils.isEmpty(contactNameS) || TextUtils.isEmpty(phoneNumS)){
            currFragAct.toast(R.string.personal_text20);
            return;
        }

        // matches needs the whole string to fit: 1, then one of 3, 4, 5, 7 or 8, then nine digits,
        // 11 in all. "13812345678" passes; "12812345678" fails on the second digit and
        // "1381234567" on length.
        if (!phoneNumS.matches("[1][34578]\\d{9}")) {
            currFragAct.toast(R.string.register_text23);
            return;
        }
        // No province list came (its request failed), so there is no province to send.
        if (provinceSpinner.getSelectedItem() == null) {
            currFragAct.toast(R.string.home_interneterror);
            return;
        }
        savaAddress();
    }

    /**
     * Shows the dialog and sends the values captured by checkInput; the success callback reads
     * provinceSpinner's selection again, so it uses the selection at that moment.
     */
    private void savaAddress() {
        loadingDialog.show(R.string.home_loading);

        // Arguments are positional: stored userId, phone, province name, zip code, detail address,
        // contact name.
        NorsaLorManagerFactory.getAccountManager().saveContact(CommUtils.getPreference("userId"),phoneNumS,provinceSpinner.getSelectedItem().toString(),zipCodeS,detailAddrS,contactNameS, new ICallBack() {
                    @Override
                    public void onSuccess(Object... msg) {
                        ResultVo resultVo = (ResultVo)msg[0];
                        if (resultVo.success){
                            // Stored so that initSpinner selects this province on the next load.
                            CommUtils.savePreference("addressPosition",provinceSpinner.getSelectedItemPosition());
                            addressT.setText(provinceSpinner.getSelectedItem().toString());
                            detailAddrT.setText(detailAddrS);
                            zipCodeT.setText(zipCodeS);
                            contactNameT.setText(contactNameS);
                            phoneNumT.setText(phoneNumS);

                            // Switches to child 1 showing the new values, then hides the keyboard.
                            addressContainer.getChildAt(1).setVisibility(View.VISIBLE);
                            addressContainer.getChildAt(0).setVisibility(View.GONE);
                        InputMethodManager inputmanger = null;
                        //隐藏软键盘
                        View view = currFragAct.getWindow().peekDecorView();

                        // peekDecorView returns null if the window has no decor yet; in that case
                        // the keyboard step is skipped.
                        if (view != null) {
                             inputmanger = (InputMethodManager) currFragAct.getSystemService(currFragAct.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        }else {
                            CommUtils.showToast(resultVo.resultMessage);
                            if (resultVo.resultCode.equals("202")){
                                CommUtils.savePreference("userId","-1");
                                CommUtils.savePreference("gesturePasswd","");
                                CommUtils.savePreference("token","");
                                CommUtils.savePreference("userName","");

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
                }
        );


        }

    /**
     * btn_confirm starts validation; btn_address_modify shows the form, whose EditTexts still hold
     * the loaded or last entered values. Other ids are ignored.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                checkInput();
                break;
            case R.id.btn_address_modify:
                addressContainer.getChildAt(0).setVisibility(View.VISIBLE);
                addressContainer.getChildAt(1).setVisibility(View.GONE);
                break;
        }
    }

}
