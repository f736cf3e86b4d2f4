/*
 * Fills the filter drawer's list views with one checkbox row per option and keeps each list's
 * choice in a static field of InvestFragController. The ListView's id picks the field:
 * lv_project_state maps rows 0 to 3 to null, 9, 15 and 16 in PROJECTSTATE, while lv_expects_rate
 * and lv_period_loan map them to null, 1, 2 and 3 in EXPECTSRATE and LIFEOFLOAN. getView checks
 * the row whose value is stored. A tap on a row or on its checkbox unchecks the other visible
 * rows, checks this one and stores its value.
 */
package com.norsalor.app.invest.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.app.invest.fragment.InvestFragController;
import com.norsalor.common.base.MyBaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Rows are plain inflations of invest_drawer_item. The adapter keeps no selection state of its own
 * and only reads and writes InvestFragController's static fields.
 */
public class InvestDrawerAdapter extends MyBaseAdapter {

    private Context context;
    /**
     * Option labels, one row each, in this order. getCount returns options.length, so the array
     * must not be null.
     */
    String [] options;

    /**
     * The Handler goes only to the base class.
     */
    public InvestDrawerAdapter(Context context,String[] options,Handler handler){
        super(context,handler);
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The parent is cast to ListView, so this adapter only works inside one. Its id decides
        // both the stored field and the value table.
        final ListView parent = (ListView) viewGroup;
        // A new row is inflated on every call, with no recycling. Each bind checks the row of
        // the value the list's static filter holds (row 0 for none) and clears the others.
        view = mInflater.inflate(R.layout.invest_drawer_item,null);

        final TextView item = (TextView) view.findViewById(R.id.tv_text_item);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox_item);
        // Any ListView id other than the three yields null, which matches row 0.
        Integer stored = parent.getId() == R.id.lv_project_state ? InvestFragController.PROJECTSTATE
                : parent.getId() == R.id.lv_expects_rate ? InvestFragController.EXPECTSRATE
                : parent.getId() == R.id.lv_period_loan ? InvestFragController.LIFEOFLOAN : null;
        // The index in this list is the row position. With PROJECTSTATE 15, indexOf gives 2 and
        // row 2 is checked. A stored value missing from the list gives -1 and leaves every row
        // unchecked.
        List<Integer> values = parent.getId() == R.id.lv_project_state ? Arrays.asList(null, 9, 15, 16)
                : Arrays.asList(null, 1, 2, 3);
        // indexOf compares with equals, so a boxed value such as 9 matches, and null matches the
        // first entry.
        checkBox.setChecked(values.indexOf(stored) == position);
        item.setText(options[position]);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Child j of the ListView shows option getFirstVisiblePosition() + j, less the
                // headers. Rows off screen are bound again from the stored filter.
                for(int j =0;j<parent.getChildCount();j++){
                    CheckBox checkBoxitem = (CheckBox) parent.getChildAt(j).findViewById(R.id.cb_checkbox_item);
                    // With first visible position 5 and one header, child 0 is row 4. Only when
                    // position is 4 is that child skipped.
                    if(checkBoxitem != null && position != parent.getFirstVisiblePosition() + j - parent.getHeaderViewsCount()){
                        checkBoxitem.setChecked(false);
                    }
                }
                // The row's own checkbox is set after the loop, which skips it by position.
                checkBox.setChecked(true);
                // Positions above 3 store null, the same as row 0. A ListView with any other id
                // only changes the checkboxes and stores nothing.
                switch(parent.getId()){
                    case R.id.lv_project_state:
                        switch(position){
                            case 0:
                                InvestFragController.PROJECTSTATE = null;
                                break;
                            case 1:
                                InvestFragController.PROJECTSTATE = 9;
                                break;
                            case 2:
                                InvestFragController.PROJECTSTATE = 15;
                                break;
                            case 3:
                                InvestFragController.PROJECTSTATE = 16;
                                break;
                            default:
                                InvestFragController.PROJECTSTATE = null;
                                break;
                        }
                        break;
                    case R.id.lv_expects_rate:
                        switch(position){
                            case 0:
                                InvestFragController.EXPECTSRATE = null;
                                break;
                            case 1:
                                InvestFragController.EXPECTSRATE = 1;
                                break;
                            case 2:
                                InvestFragController.EXPECTSRATE = 2;
                                break;
                            case 3:
                                InvestFragController.EXPECTSRATE = 3;
                                break;
                            default:
                                InvestFragController.EXPECTSRATE = null;
                                break;
                        }
                        break;
                    case R.id.lv_period_loan:
                        switch(position){
                            case 0:
                                InvestFragController.LIFEOFLOAN = null;
                                break;
                            case 1:
                                InvestFragController.LIFEOFLOAN = 1;
                                break;
                            case 2:
                                InvestFragController.LIFEOFLOAN = 2;
                                break;
                            case 3:
                                InvestFragController.LIFEOFLOAN = 3;
                                break;
                            default:
                                InvestFragController.LIFEOFLOAN = null;
                                break;
                        }
                        break;
                }
            }
        });

        // A CheckBox handles its own clicks, so taps on the box don't reach the row listener. This
        // listener repeats the same steps and must be changed together with it.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(int j =0;j<parent.getChildCount();j++){
                    CheckBox checkBoxitem = (CheckBox) parent.getChildAt(j).findViewById(R.id.cb_checkbox_item);
                    if(checkBoxitem != null && position != parent.getFirstVisiblePosition() + j - parent.getHeaderViewsCount()){
                        checkBoxitem.setChecked(false);
                    }
                }
                // The CheckBox has already toggled itself when onClick runs, so tapping a checked
                // box would clear it. Setting it back to true keeps a choice selected.
                checkBox.setChecked(true);
                switch(parent.getId()){
                    case R.id.lv_project_state:
                        switch(position){
                            case 0:
                                InvestFragController.PROJECTSTATE = null;
                                break;
                            case 1:
                                InvestFragController.PROJECTSTATE = 9;
                                break;
                            case 2:
                                InvestFragController.PROJECTSTATE = 15;
                                break;
                            case 3:
                                InvestFragController.PROJECTSTATE = 16;
                                break;
                            default:
                                InvestFragController.PROJECTSTATE = null;
                                break;
                        }
                        break;
                    case R.id.lv_expects_rate:
                        switch(position){
                            case 0:
                                InvestFragController.EXPECTSRATE = null;
                                break;
                            case 1:
                                InvestFragController.EXPECTSRATE = 1;
                                break;
                            case 2:
                                InvestFragController.EXPECTSRATE = 2;
                                break;
                            case 3:
                                InvestFragController.EXPECTSRATE = 3;
                                break;
                            default:
                                InvestFragController.EXPECTSRATE = null;
                                break;
                        }
                        break;
                    case R.id.lv_period_loan:
                        switch(position){
                            case 0:
                                InvestFragController.LIFEOFLOAN = null;
                                break;
                            case 1:
                                InvestFragController.LIFEOFLOAN = 1;
                                break;
                            case 2:
                                InvestFragController.LIFEOFLOAN = 2;
                                break;
                            case 3:
                                InvestFragController.LIFEOFLOAN = 3;
                                break;
                            default:
                                InvestFragController.LIFEOFLOAN = null;
                                break;
                        }
                        break;
                }
            }
        });

        return view;
    }
}
