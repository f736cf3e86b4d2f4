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

/**
 * Single-choice filter list. Picking row i writes a value into one static InvestFragController
 * field, chosen by the id of the hosting ListView.
 */
public class InvestDrawerAdapter extends MyBaseAdapter {

    private Context context;
    String [] options;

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
        // viewGroup must be a ListView or the cast throws. Its id decides which filter a tap
        // writes.
        final ListView parent = (ListView) viewGroup;
        // A new row is inflated on every call, with no recycling. Each bind checks row 0 and
        // clears the others, regardless of the stored filter value.
        view = mInflater.inflate(R.layout.invest_drawer_item,null);

        final TextView item = (TextView) view.findViewById(R.id.tv_text_item);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox_item);
        if(position == 0){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        item.setText(options[position]);

        final int temp = position;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parent.getChildAt(j) indexes the ListView's current children. Every option must
                // be on screen as a child for this lookup to find its checkbox.
                for(int j =0;j<options.length;j++){
                    CheckBox checkBoxitem = (CheckBox) parent.getChildAt(j).findViewById(R.id.cb_checkbox_item);
                    if(temp != j){
                        checkBoxitem.setChecked(false);
                    }
                }
                // The tapped box is checked last, so it ends up checked even though it is also the
                // only row skipped above.
                checkBox.setChecked(true);
                // Row 0, or any position past 3, sets the filter to null. In the project state
                // list, rows 1 to 3 give 9, 15 and 16. In the rate and period lists, rows 1 to 3
                // give 1, 2 and 3. A ListView with any other id changes no filter.
                switch(parent.getId()){
                    case R.id.lv_project_state:
                        switch(temp){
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
                        switch(temp){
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
                        switch(temp){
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

        // This mirrors the row handler so a tap on the checkbox itself also selects the row. Both
        // copies must stay identical.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(int j =0;j<options.length;j++){
                    CheckBox checkBoxitem = (CheckBox) parent.getChildAt(j).findViewById(R.id.cb_checkbox_item);
                    if(temp != j){
                        checkBoxitem.setChecked(false);
                    }
                }
                // Tapping an already checked box toggles it off before this runs, so it is forced
                // back on to keep exactly one option checked.
                checkBox.setChecked(true);
                switch(parent.getId()){
                    case R.id.lv_project_state:
                        switch(temp){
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
                        switch(temp){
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
                        switch(temp){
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
