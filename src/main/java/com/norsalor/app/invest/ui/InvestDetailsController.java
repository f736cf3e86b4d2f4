/*
 * Builds a two-page loan detail screen and runs the checks that lead from it to InvestNowActivity.
 * initView creates a shared Intent, sets the invest button's state from the static isCaninvest
 * flag and calls setupView. setupView fills an upper summary page from the static loanDetailVo,
 * and a lower page with record rows from the static investRecordVoList plus five collapsible
 * sections. Those static fields are read while the views are built, so they must hold the loan's
 * data before then. With a stored userId, the invest button starts a chain: getRealInfo shows a
 * loading dialog, fills the Intent and calls getCanUserRed, which adds the list extra and starts
 * the activity.
 */
package com.norsalor.app.invest.ui;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.ui.QuestionActivity;
import com.norsalor.app.account.ui.RealNameJudgeActivity;
import com.norsalor.app.invest.view.DefinedScrollView;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.invest.vo.InvestRecordVo;
import com.norsalor.model.invest.vo.LoanDetailVo;
import com.norsalor.model.invest.vo.LoanVailableRedVo;

import java.util.ArrayList;
import java.util.List;

/*
 * Controller for the invest details page.
 */
public class InvestDetailsController extends BaseController {

    /**
     * Records shown as rows in the lower page's history block. They are read once in setupView, so
     * later changes do not reach rows already built.
     */
    public static List<InvestRecordVo> investRecordVoList;
    /**
     * Loan shown on both pages and copied into the Intent extras by getRealInfo. When null, the
     * summary widgets keep their layout text and sections 0 to 3 show invest_text28.
     */
    public static LoanDetailVo loanDetailVo;
    /**
     * Read in initView to decide whether the invest button takes clicks and which colour it gets.
     * It is static, so a value set for one loan stays until it is changed.
     */
    public static boolean isCaninvest = true;
    private Button investNow;
    private Button incomeRate;
    private Button investDeadline;
    private Button bt_deposits_history;
    private Button bt_project_details;
    private TextView interestPatternOne;
    private TextView investAmount;
    private TextView investDeadlineDay;
    private TextView effectiveDate;
    private TextView enableInvestAmount;
    private DefinedScrollView scrollView;
    private LayoutParams param;
    private LayoutInflater inflater;
    private View addview;
    private int pageCount;
    private LinearLayout mLinearLayout;
    private String[] projectItemName;
    private LinearLayout ll_project_container;
    private LinearLayout ll_deposits_history;
    private LinearLayout ll_project_details;
    private LinearLayout ll_history_container;
    /**
     * Created once in initView and reused. getRealInfo and getCanUserRed put extras into it on
     * each successful tap, so a second tap overwrites the same keys with fresh values.
     */
    private Intent intent;

    public InvestDetailsController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        intent = new Intent(currAct, InvestNowActivity.class);
        // Five section titles, in the order that initChildView's cases 0 to 4 expect. The array
        // length sets how many collapsible sections initParentView builds.
        projectItemName = new String[]{currAct.getResources().getString(R.string.fund_use), currAct.getResources().getString(
                R.string.project_note), currAct.getResources().getString(R.string.financing_side_profile), currAct.getResources()
                .getString(R.string.source_of_fond), "风险提示"};
        investNow = (Button) currAct.findViewById(R.id.btn_invest_now);
        investNow.setOnClickListener(new ViewOnClickListener());

        // The listener is attached first because setOnClickListener makes a view clickable again.
        // Calling setClickable(false) afterwards is what keeps a blocked loan's button from
        // reacting.
        if (isCaninvest) {
            investNow.setClickable(isCaninvest);
            investNow.setBackgroundColor(currAct.getResources().getColor(R.color.blue));
        } else {
            investNow.setClickable(isCaninvest);
            investNow.setBackgroundColor(currAct.getResources().getColor(R.color.deepGrey));
        }
        setupView();
    }

    /**
     * Builds both pages inside the DefinedScrollView in order. Index 0 is the summary page filled
     * by initUpPage; index 1 is the records and details page. Each inflated layout goes into its
     * own LinearLayout wrapper before being added.
     */
    private void setupView() {
        {
            scrollView = (DefinedScrollView) currAct.findViewById(R.id.dsv_page);
            // Fixed at two, matching the two branches below: index 0, and everything else.
            pageCount = 2;

            for (int i = 0; i < pageCount; i++) {
                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                inflater = currAct.getLayoutInflater();

                if (i == 0) {
                    // Inflated with a null parent, so the layout root's own params are not
                    // applied. The MATCH_PARENT param passed to addView sizes it instead.
                    addview = inflater.inflate(R.layout.invest_details_fragup, null);
                    mLinearLayout = new LinearLayout(currAct);
                    mLinearLayout.addView(addview, param);
                    scrollView.addView(mLinearLayout);
                    initUpPage(addview);
                } else {
                    addview = inflater.inflate(R.layout.invest_details_fragdown, null);
                    mLinearLayout = new LinearLayout(currAct);
                    mLinearLayout.addView(addview, param);
                    scrollView.addView(mLinearLayout);

                    ll_deposits_history = (LinearLayout) addview.findViewById(R.id.ll_deposits_history);
                    ll_project_details = (LinearLayout) addview.findViewById(R.id.ll_project_details);
                    ll_project_container = (LinearLayout) addview.findViewById(R.id.ll_project_container);

                    bt_deposits_history = (Button) addview.findViewById(R.id.bt_deposits_history);
                    ll_history_container = (LinearLayout) addview.findViewById(R.id.ll_history_container);

                    // One header block holds every record row. Each row is appended into its
                    // ll_love_donate_record, and the block is added to ll_history_container once,
                    // after the loop.
                    View itemview = View.inflate(currAct, R.layout.love_donate_recording, null);
                    View linearLayout = itemview.findViewById(R.id.ll_love_donate_record);
                    TextView tv_show_project_name = (TextView) itemview.findViewById(R.id.tv_show_project_name);
                    tv_show_project_name.setText(R.string.invest_record_text5);
                    linearLayout.setBackgroundColor(currAct.getResources().getColor(R.color.white));
                    // A null list leaves the header with no rows, and so does an empty list.
                    if (investRecordVoList != null) {

                        for (int j = 0; j < investRecordVoList.size(); j++) {
                            View donateRecording = View.inflate(currAct, R.layout.love_donate_recording_item, null);

                            LinearLayout layout = (LinearLayout) donateRecording.findViewById(R.id.ll_love_donate_record_item);
                            TextView userPhone = (TextView) donateRecording.findViewById(R.id.tv_user_phone);
                            TextView amount = (TextView) donateRecording.findViewById(R.id.tv_amount);
                            TextView datetime = (TextView) donateRecording.findViewById(R.id.tv_datetime);
                            // Each row shows the investor, then the amount after "¥ " (investMoney
                            // 500 gives "¥ 500"), then investTime turned into text by string
                            // concatenation.
                            userPhone.setText(investRecordVoList.get(j).investor);

                            amount.setText("¥ " + investRecordVoList.get(j).investMoney);
                            datetime.setText(investRecordVoList.get(j).investTime + "");
                            layout.setBackgroundColor(currAct.getResources().getColor(R.color.white));
                            ((ViewGroup) linearLayout).addView(donateRecording);
                        }
                    }

                    ll_history_container.addView(itemview);

                    bt_deposits_history.setOnClickListener(new ViewOnClickListener());

                    bt_project_details = (Button) addview.findViewById(R.id.bt_project_details);
                    bt_project_details.setOnClickListener(new ViewOnClickListener());
                    // History starts hidden. The two tab buttons later swap the visibility of
                    // ll_project_details and ll_deposits_history through ViewOnClickListener.
                    ll_deposits_history.setVisibility(View.GONE);
                    // Must run after ll_project_container is looked up above, because the sections
                    // are added into that container of this lower page.
                    initParentView();
                }

            }

            scrollView.setPageListener(new DefinedScrollView.PageListener() {

                @Override
                public void page(int page) {
                    setCurPage(page);
                }
            });
        }
    }

    private void setCurPage(int page) {

    }

    /**
     * Finds the summary widgets in the upper page and fills them only when loanDetailVo is set;
     * otherwise they keep their layout text. Example: loanRate 8.5 shows "8.5%", and loanMinInvest
     * 100 shows "¥ 100".
     */
    public void initUpPage(View view) {
        incomeRate = (Button) view.findViewById(R.id.btn_income_rate);
        investDeadline = (Button) view.findViewById(R.id.btn_invest_deadline);
        investDeadlineDay = (TextView) view.findViewById(R.id.tv_invest_deadline_day);
        interestPatternOne = (TextView) view.findViewById(R.id.interest_pattern_one);
        investAmount = (TextView) view.findViewById(R.id.tv_invest_amount);
        effectiveDate = (TextView) view.findViewById(R.id.tv_loan_invest_endtime);
        if (loanDetailVo != null) {
            incomeRate.setText((loanDetailVo.loanRate + "%"));
            // The period number is followed by the invest_text27 string resource, so loanPeriod 6
            // shows "6" followed by that text.
            investDeadline.setText(loanDetailVo.loanPeriod + currAct.getResources().getString(R.string.invest_text27));
            investDeadlineDay.setText(loanDetailVo.loanInvestEndTime + "");
            interestPatternOne.setText(loanDetailVo.loanPaytype + "");
            effectiveDate.setText(loanDetailVo.effectiveDate);
            investAmount.setText("¥ " + loanDetailVo.loanMinInvest);
        }
    }

    /**
     * Every outcome posts MSG_CLOSE to mainHandler, the same message sent on each exit path of
     * getRealInfo after the loading dialog is shown.
     */
    public void getCanUserRed(Integer loanId) {

        // Asks the invest manager for this loanId's entries. On success, msg[0] is the ResultVo
        // and msg[1] the LoanVailableRedVo list. The Intent, already carrying the loan extras from
        // getRealInfo, is started only here, after the list is added.
        NorsaLorManagerFactory.getInvestManager().getFindRed(loanId, new ICallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    List<LoanVailableRedVo> list = (List<LoanVailableRedVo>) msg[1];
                    // The list is stored under key "list" as a Serializable. A reader must use
                    // this key and getSerializableExtra.
                    intent.putExtra("list", (ArrayList) list);
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }
                    currAct.startActivity(intent);
                } else {
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                    }

                    // token失效时
                    if (resultVo.resultCode.equals("202")) {
                        // Result code "202" resets the stored userId to "-1" and blanks the
                        // gesture password, token and userName. The invest button's login check
                        // then sends the next tap to LoginActivity. HomeFragActivity opens, and
                        // the toast below still shows.
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        currAct.startDataActivity(HomeFragActivity.class);
                    }

                    // Adding "" turns a null resultMessage into the text "null" rather than
                    // passing null to showToast.
                    CommUtils.showToast(resultVo.resultMessage + "");
                }
            }

            @Override
            public void onFailed(Object... msg) {
                // Every transport failure gets the same home_interneterror toast; msg is not read.
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    /*
     * Check the questionnaire and real-name status before investing.
     */
    private void getRealInfo() {
        // Each callback branch below posts MSG_CLOSE.
        loadingDialog.show(R.string.home_loading);
        // authInfo's success reply carries a String[] in msg[1]. Index 5 is checked before index
        // 4, so when both are "0" the user goes to QuestionActivity, not RealNameJudgeActivity.
        // The chain continues to getCanUserRed only when neither is "0".
        NorsaLorManagerFactory.getAccountManager().authInfo(new ICallBack() {

            @Override
            public void onSuccess(Object... msg) {
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    String[] result = (String[]) msg[1];
                    if (result[5].equals("0")) {
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                        currAct.startDataActivity(QuestionActivity.class);

                        CommUtils.showToast("请先填写问卷调查");

                    } else if (result[4].equals("0")) {
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                        currAct.startDataActivity(RealNameJudgeActivity.class);
                    } else {

                        // With no loan details, this branch only ends the loading.
                        if (loanDetailVo != null) {

                            // loanId and clickable are stored as Strings (loanId 42 becomes "42");
                            // the other extras keep their field types. A reader must fetch each
                            // extra with the getter for its type.
                            intent.putExtra("loanId", "" + loanDetailVo.loanId);
                            intent.putExtra("loanRate", loanDetailVo.loanRate);
                            intent.putExtra("loanPeriod", loanDetailVo.loanPeriod);
                            intent.putExtra("loanOpenValidinvest", loanDetailVo.loanOpenValidinvest);
                            intent.putExtra("contractName", loanDetailVo.contractName);
                            intent.putExtra("contractUrl", loanDetailVo.contractUrl);
                            intent.putExtra("loanMinInvest", loanDetailVo.loanMinInvest);
                            intent.putExtra("clickable", "" + loanDetailVo.clickable);
                            // The loading dialog stays open here. getCanUserRed closes it when its
                            // own request ends, so the dialog covers both requests.
                            getCanUserRed(loanDetailVo.loanId);

                        } else if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                        }
                    }

                } else {
                    // token失效时
                    if (resultVo.resultCode.equals("202")) {
                        // Same reset as in getCanUserRed's failure branch. Here the dialog is
                        // closed after the reset; there it is closed before.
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
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
                CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
            }
        });
    }

    @Override
    protected void initEventListener() {

    }

    /**
     * One listener class handles the invest button and both tab buttons by view id. A new instance
     * is made for each button, and it holds no state of its own.
     */
    private class ViewOnClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_invest_now:
                    // A stored userId counts as logged in only when it is non-empty and not "-1",
                    // the value the reset branches write. Otherwise the tap opens LoginActivity
                    // without sending any request.
                    if (CommUtils.getPreference("userId").length() > 0 && (!CommUtils.getPreference("userId").equals("-1"))) {
                        getRealInfo();
                    } else {
                        currAct.startDataActivity(LoginActivity.class);
                    }

                    break;
                case R.id.ib_invest_return:
                    currAct.finishDataActivity();
                    break;
                case R.id.bt_project_details:
                    // The two tab cases mirror each other: the chosen button turns blue, the other
                    // turns deep grey, and only the matching section stays visible.
                    bt_deposits_history.setBackgroundColor(currAct.getResources().getColor(R.color.deepGrey));
                    bt_project_details.setBackgroundColor(currAct.getResources().getColor(R.color.blue));
                    ll_project_details.setVisibility(View.VISIBLE);
                    ll_deposits_history.setVisibility(View.GONE);
                    break;
                case R.id.bt_deposits_history:
                    bt_deposits_history.setBackgroundColor(currAct.getResources().getColor(R.color.blue));
                    bt_project_details.setBackgroundColor(currAct.getResources().getColor(R.color.deepGrey));
                    ll_project_details.setVisibility(View.GONE);
                    ll_deposits_history.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Reacts only to the ib_invest_return id, by finishing through finishDataActivity; every other
     * id is ignored.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ib_invest_return:
                currAct.finishDataActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one collapsible section per projectItemName entry, each followed by a 1 dp light grey
     * divider, so five titles add ten children to ll_project_container. The arrow's tag is set to
     * false before addEvent, because the click handler unboxes that tag as the expanded flag.
     */
    private void initParentView() {
        for (int i = 0; i < projectItemName.length; i++) {
            final View parentView = View.inflate(currAct, R.layout.invest_details_items, null);
            parentView.findViewById(R.id.iv_invest_down_arrow).setTag(false);

            TextView parentNameView = (TextView) parentView.findViewById(R.id.tv_invest_parent_name);
            parentNameView.setText(projectItemName[i]);
            addEvent(parentView, i);

            View splitView = new View(currAct);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommUtils.dp2px(currAct, 1));
            splitView.setLayoutParams(params);
            splitView.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));

            ll_project_container.addView(parentView);
            ll_project_container.addView(splitView);
        }
    }

    /**
     * Starts each child collapsed at height 0 and fills it through initChildView. Each tap on the
     * section header then toggles the child by animating its height.
     */
    private void addEvent(final View parentView, int index) {
        final View childView = parentView.findViewById(R.id.ll_invest_child);
        // 设置childView的高度为0
        childView.getLayoutParams().height = 0;
        initChildView(childView, index);

        parentView.findViewById(R.id.ll_invest_details_parent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's Boolean tag is the expanded state: true means open, so this tap
                // collapses. The tag and arrow image are switched before the animation starts.
                boolean flag = (boolean) parentView.findViewById(R.id.iv_invest_down_arrow).getTag();

                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
                // The animation starts from the child's current measured height: 0 for a closed
                // child, or its content height for an open one.
                int height = childView.getMeasuredHeight();
                int tagetHeight;
                if (flag) {
                    // 折叠

                    parentView.findViewById(R.id.iv_invest_down_arrow).setTag(false);
                    ((ImageView) parentView.findViewById(R.id.iv_invest_down_arrow)).setImageResource(R.mipmap.down_arrow);
                    tagetHeight = 0;
                } else {
                    // 展开

                    parentView.findViewById(R.id.iv_invest_down_arrow).setTag(true);
                    ((ImageView) parentView.findViewById(R.id.iv_invest_down_arrow)).setImageResource(R.mipmap.up_arrow);
                    // Expanding measures the content's full height first. measureSafeContentHeight
                    // also sets the height param to WRAP_CONTENT, and the animator's first frame
                    // replaces that value.
                    tagetHeight = measureSafeContentHeight(childView);

                }

                // Animates over 250 ms from the current height to the target, writing each value
                // into the shared params. For example, opening a 180 px section steps the height
                // from 0 to 180.
                ValueAnimator va = ValueAnimator.ofInt(height, tagetHeight);
                va.addUpdateListener(new AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        params.height = (int) animation.getAnimatedValue();
                        childView.setLayoutParams(params);
                    }
                });
                va.setDuration(250);
                va.start();

            }
        });
    }

    /**
     * Adds one full-width TextView with a light grey background to the child. Index 0 to 4 picks
     * the content in projectItemName's order. Cases 0 to 3 show a loanDetailVo text, or
     * invest_text28 when the loan is null or that text is empty; case 4 shows fixed text. Any
     * other index adds nothing.
     */
    private void initChildView(View childView, int index) {
        switch (index) {
            case 0:
                TextView textView = new TextView(currAct);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
                // length() is called on the field itself, so when loanDetailVo is set its loanUse,
                // loanNote, loanBorrowerIntroduction and loanRiskIntroduction must be non-null.
                if ((loanDetailVo != null) && (loanDetailVo.loanUse.length() > 0)) {
                    // Cases 0 and 2 put three spaces before the text; cases 1 and 3 show it as it
                    // is.
                    textView.setText("   " + loanDetailVo.loanUse);
                } else {
                    textView.setText(R.string.invest_text28);
                }
                ((ViewGroup) childView).addView(textView);
                break;
            case 1:
                TextView textView1 = new TextView(currAct);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView1.setLayoutParams(params1);
                textView1.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
                if ((loanDetailVo != null) && (loanDetailVo.loanNote.length() > 0)) {
                    textView1.setText(loanDetailVo.loanNote);
                } else {
                    textView1.setText(R.string.invest_text28);
                }
                ((ViewGroup) childView).addView(textView1);
                break;
            case 2:
                TextView textView2 = new TextView(currAct);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView2.setLayoutParams(params2);
                textView2.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
                if ((loanDetailVo != null) && (loanDetailVo.loanBorrowerIntroduction.length() > 0)) {
                    textView2.setText("   " + loanDetailVo.loanBorrowerIntroduction);
                } else {
                    textView2.setText(R.string.invest_text28);
                }
                ((ViewGroup) childView).addView(textView2);
                break;
            case 3:
                TextView textView3 = new TextView(currAct);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView3.setLayoutParams(params3);
                textView3.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
                if ((loanDetailVo != null) && (loanDetailVo.loanRiskIntroduction.length() > 0)) {
                    textView3.setText(loanDetailVo.loanRiskIntroduction);
                } else {
                    textView3.setText(R.string.invest_text28);
                }
                ((ViewGroup) childView).addView(textView3);
                break;
            case 4:
                TextView textView4 = new TextView(currAct);
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView4.setLayoutParams(params4);
                textView4.setBackgroundColor(currAct.getResources().getColor(R.color.lightGrey));
                textView4.setText("市场有风险，投资需谨慎。投资人应根据平台提供的信息进行独立判断，具有独自承担风险的能力，产品存在一定风险，"
                        + "包括但不限于政策风险、流动性风险、再投资风险、信息传递风险、兑付风险和不可抗力风险等。");
                ((ViewGroup) childView).addView(textView4);
                break;

            default:
                break;
        }
    }

    /**
     * Measures the child's full height at its current laid-out width: width as EXACTLY and height
     * as AT_MOST 20000 px. Wrapped text is therefore measured at the real line length, and the
     * result never exceeds 20000. A child not yet laid out has width 0 and is measured at that
     * width. The height param is left as WRAP_CONTENT.
     */
    private int measureSafeContentHeight(View childView) {
        int width = childView.getWidth();
        childView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST);
        childView.measure(widthMeasureSpec, heightMeasureSpec);
        return childView.getMeasuredHeight();
    }

}
