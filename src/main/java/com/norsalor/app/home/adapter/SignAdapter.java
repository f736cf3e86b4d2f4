/*
 * Lays out a month as calendar cells: date[3] blank leading cells, then one cell per day up to day
 * date[2]. The cell for day date[4] is highlighted, and any day listed in days shows the iv_dayyes
 * image. Both public arrays are read again on every bind.
 */
package com.norsalor.app.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.common.base.MyBaseAdapter;
import com.norsalor.model.home.vo.SignVo;

public class SignAdapter extends MyBaseAdapter{
    public int[] date;
    public int[] days;

    public SignAdapter(Context ctx, Handler handlers){
        super(ctx,handlers);
    }

    @Override
    public int getCount() {
        // Cell count is blank cells plus days. With date[2]=30 and date[3]=2 there are 32 cells,
        // and cell 31 shows day 30.
        return date ==null?0:date[2]+date[3];
    }

    public SignVo signvo ;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = mInflater.inflate(R.layout.sign_item2, null);
        }
        TextView text=(TextView)view.findViewById(R.id.tv_day);
        ImageView imageView=(ImageView)view.findViewById(R.id.iv_dayyes);
        // This is true only for cell date[3]+date[4]-1, the cell showing day date[4]. With
        // date[3]=2 and date[4]=5, that is cell 6. A reused view of that cell is set back for
        // any other.
        if(i-date[4] == date[3]-1){
            text.setBackgroundResource(R.mipmap.sign_item_bg2);
            text.setTextColor(context.getResources().getColor(R.color.blue));
        }else{
            text.setBackgroundResource(0);
            text.setTextColor(context.getResources().getColor(R.color.greyBlack));
        }
        // Cells before date[3] stay blank, and from there cell i shows day i-date[3]+1, so cell 2
        // shows 1 when date[3] is 2. The image is hidden first and shown only if days contains
        // that day number, so reused views start clear.
        if(i < date[3]){
            text.setText("");
            imageView.setVisibility(View.INVISIBLE);
        }else{
            text.setText(""+(i-date[3]+1));
            imageView.setVisibility(View.INVISIBLE);
            if(days!=null && days.length > 0){
                for (int j = 0; j < days.length; j++) {
                    if(days[j] == i-date[3]+1){
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return view;
    }

}
