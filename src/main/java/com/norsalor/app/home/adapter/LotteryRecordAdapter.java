/*
 * Adapter that shows one row per LotteryVo from its public list field. getView reuses a recycled
 * row or inflates lottery_record_item. It then fetches the row's TextViews through a ViewCache
 * stored in the view's tag. Each row shows the subject name with a full-width colon, the subject
 * score and the creation time.
 */
package com.norsalor.app.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsalor.app.R;
import com.norsalor.common.base.MyBaseAdapter;
import com.norsalor.model.home.vo.LotteryVo;

import java.util.List;

public class LotteryRecordAdapter  extends MyBaseAdapter  {
	private ViewCache viewCache;  
	private Context context;
	/**
	 * Set directly by callers; while it is null, getCount reports zero rows.
	 */
	public List<LotteryVo> list;  

	public LotteryRecordAdapter(Context context, Handler handler) {
		super(context, handler);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check: this relies on position coming from getCount's range.
		return list.get(position);
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		if (view == null) {  
	        view = mInflater.inflate(R.layout.lottery_record_item, null);  
	    }  
	    // The field is overwritten on every call and only ever holds the cache of the row bound
	    // last.
	    viewCache = getViewCache(view);    
	    viewCache.levels.setText(list.get(i).subjectName+"：");
	    viewCache.prize.setText(list.get(i).subjectScore);
	    viewCache.prize_time.setText(list.get(i).createTime);

		return view;
	}
	/**
	 * A view's tag is null the first time it is inflated, so findViewById runs once per view and
	 * later binds reuse the cached TextViews.
	 */
	private ViewCache getViewCache(View convertView) {  
	    ViewCache viewHolder = (ViewCache) convertView.getTag();  
	    if (viewHolder == null) {  
	        viewHolder = new ViewCache(convertView);  
	        convertView.setTag(viewHolder);  
	    }  
	    return viewHolder;  
	} 
	private final class ViewCache {  
		public TextView levels;  
		public TextView prize;
		public TextView prize_time;  

	    public ViewCache(View convertView) {  
	        levels = (TextView) convertView.findViewById(R.id.tv_levels);  
	        prize = (TextView) convertView.findViewById(R.id.tv_prize);   
	        prize_time = (TextView) convertView.findViewById(R.id.tv_prize_time);   

	    }  
	} 
}
