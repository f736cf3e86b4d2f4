/*
 * Runs the investment record screen, a three-page ViewPager of repayment, tender and settle
 * fragments under a three-label tab header. currTabIndex is the one shared state: a label click or
 * a swipe sets it, refresh repaints the labels from it, and the pager is moved to it. Swipes
 * arrive through InvestOnPageChangeListener and clicks through the label listeners, so both paths
 * keep the header and the pager in step.
 */
package com.norsalor.app.account.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.app.account.fragment.InvestRecordRepaymentFragment;
import com.norsalor.app.account.fragment.InvestRecordSettleFragment;
import com.norsalor.app.account.fragment.InvestRecordTenderFragment;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class InvestRecordController extends BaseController {
    private ViewPager viewPager;
    private int       currTabIndex; // 当前页卡编号
    private TextView  textViews[];  // 页卡头标

    public InvestRecordController(final BaseFragmentActivity act, final BaseFragment frag,
            final View currFragView) {
        super(act, frag, currFragView);
    }

    public InvestRecordController(final BaseFragmentActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        currTabIndex = 0;
        // Label order must match the fragment order in MyFragmentPagerAdapter, since index i
        // selects both the label and the page.
        textViews = new TextView[3];
        textViews[0] = (TextView) currFragAct.findViewById(R.id.tv_repayment);
        textViews[1] = (TextView) currFragAct.findViewById(R.id.tv_tender);
        textViews[2] = (TextView) currFragAct.findViewById(R.id.tv_settle);

        viewPager = (ViewPager) currFragAct.findViewById(R.id.vp_invest_record);

        // ViewPager adapter
        final MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(
                currFragAct.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Starts on page 0. refresh is not called here, so the header keeps its layout look until
        // the first click or swipe.
        viewPager.setCurrentItem(currTabIndex);
        viewPager.setOnPageChangeListener(new InvestOnPageChangeListener());
        // A limit of 2 with three pages keeps every page's fragment alive whichever page is shown.
        viewPager.setOffscreenPageLimit(2);

        textViews[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click sets the index first, repaints, then moves the pager; when the page
                // changes, the move also reaches onPageSelected.
                currTabIndex = 0;
                refresh();
                viewPager.setCurrentItem(currTabIndex);
            }
        });

        textViews[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currTabIndex = 1;
                refresh();
                viewPager.setCurrentItem(currTabIndex);
            }
        });

        textViews[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currTabIndex = 2;
                refresh();
                viewPager.setCurrentItem(currTabIndex);
            }
        });

    }

    /**
     * Paints the selected label white and the others blue, then gives each label a left, centre or
     * right rounded background, the selected one in the main style. E.g. currTabIndex 1 gives
     * white_left, main_centre, white_right. An index outside 0 to 2 still turns all text blue but
     * leaves the backgrounds as they were.
     */
    public void refresh() {
        for (int i = 0; i < 3; i++) {
            if (i == currTabIndex) {
                // 当前
                textViews[i].setTextColor(currFragAct.getResources().getColor(R.color.white));
            } else {
                // 非当前
                textViews[i].setTextColor(currFragAct.getResources().getColor(R.color.blue));
            }
        }

        switch (currTabIndex) {
        case 0:
            textViews[0].setBackgroundResource(R.drawable.circle_stroke_main_left);
            textViews[1].setBackgroundResource(R.drawable.circle_stroke_white_centre);
            textViews[2].setBackgroundResource(R.drawable.circle_stroke_white_right);
            break;
        case 1:
            textViews[0].setBackgroundResource(R.drawable.circle_stroke_white_left);
            textViews[1].setBackgroundResource(R.drawable.circle_stroke_main_centre);
            textViews[2].setBackgroundResource(R.drawable.circle_stroke_white_right);
            break;
        case 2:
            textViews[0].setBackgroundResource(R.drawable.circle_stroke_white_left);
            textViews[1].setBackgroundResource(R.drawable.circle_stroke_white_centre);
            textViews[2].setBackgroundResource(R.drawable.circle_stroke_main_right);
            break;
        }
    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onViewClick(View v) {
        // Only the return button is handled; it finishes the hosting fragment activity.
        switch (v.getId()) {
        case R.id.ib_invest_record_return:
            currFragAct.finishDataActivity();
            break;
        default:
            break;
        }
    }

    /**
     * Builds all three fragments once in the constructor and returns those same instances from
     * getItem, so position must be 0, 1 or 2.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

        public MyFragmentPagerAdapter(final FragmentManager fm) {
            super(fm);
            mFragments.add(new InvestRecordRepaymentFragment());
            mFragments.add(new InvestRecordTenderFragment());
            mFragments.add(new InvestRecordSettleFragment());
        }

        @Override
        public BaseFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    public class InvestOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Swipes set the index here so the header follows the pager. Every case of the switch
            // calls refresh, and an index outside 0 to 2 skips it.
            currTabIndex = arg0;

            switch (currTabIndex) {
            case 0:
                refresh();
                break;
            case 1:
                refresh();
                break;
            case 2:
                refresh();
                break;
            }
            // Setting the page that was just selected leaves the pager where it is.
            viewPager.setCurrentItem(currTabIndex);
        }

    }

}
