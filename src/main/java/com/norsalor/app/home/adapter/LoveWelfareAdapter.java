/*
 * Adapter that lists LoveVo donation projects. Each row shows the title and the target and raised
 * amounts after "¥ ". It also shows a support count in gradient text, a clipped progress image and
 * a donate button styled by isFull. Tapping the button or the row calls getLoveDetail. That method
 * shows the loading dialog, fetches the detail and puts LoveDetailVo in the static
 * LoveWelfareDetailsController.vo before starting LoveWelfareDetailsActivity. A "202" result code
 * clears the saved login preferences and opens HomeFragActivity.
 */
package com.norsalor.app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.home.ui.LoveWelfareDetailsActivity;
import com.norsalor.app.home.ui.LoveWelfareDetailsController;
import com.norsalor.common.base.MyBaseAdapter;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.home.vo.LoveDetailVo;
import com.norsalor.model.home.vo.LoveVo;

import java.util.List;

public class LoveWelfareAdapter extends MyBaseAdapter {
	private ViewCache viewCache;  
	private Context context;
	/**
	 * May be null; every dialog close below checks it first.
	 */
	private Handler mainHandler;
	/**
	 * Raw List: getView casts each element to LoveVo, so any other element type throws
	 * ClassCastException.
	 */
	public List list;  
	LoadingDialog loadingDialog;
	public LoveWelfareAdapter(Context context, Handler handler,LoadingDialog loadingDialog) {
		super(context, handler);
		this.context = context;
		mainHandler = handler;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override  
	public View getView(final int i, View view, ViewGroup viewGroup) {   
		// Vertical gradient from y=0 to y=20 pixels, clamped past those edges; a new shader is
		// built on every bind.
		Shader shader = new LinearGradient(0, 0, 0, 20, context.getResources().getColor(R.color.gradientBlue2), context.getResources().getColor(R.color.gradientBlue1), Shader.TileMode.CLAMP);  
		if (view == null) {  
	        view = mInflater.inflate(R.layout.love_welfare_item, null);  
	    }  
		viewCache = getViewCache(view);   
		final LoveVo data = (LoveVo)list.get(i);
		viewCache.projectName.setText(data.loanTitle);
		viewCache.donateAmount.setText("¥ "+data.loanMoney);
		viewCache.donatedamount.setText("¥ "+data.loanCurrentInvest);
		viewCache.donateProgress.getPaint().setShader(shader);
		viewCache.donateProgress.setText(context.getResources().getString(R.string.love_text34)+
				data.supportCount+context.getResources().getString(R.string.love_text35));
		ClipDrawable c=(ClipDrawable)viewCache.progressBarLove.getDrawable();  
		// ClipDrawable levels run from 0 to 10000, so a percentage is scaled by 100: a
		// loanProgress of 45 gives level 4500, which shows 45% of the image.
		c.setLevel(data.loanProgress.intValue()*100);
		// Only isFull values 0 to 3 are styled. Any other value, and 0 and 1 alike, are possible:
		// an unlisted value keeps the text and background a recycled row had before.
		if(data.isFull.intValue()==0){
			viewCache.donate.setText(R.string.love_text36);
			viewCache.donate.setBackgroundResource(R.mipmap.btn_donate_grey);
		}else if(data.isFull.intValue()==1){
			viewCache.donate.setText(R.string.love_text11);
			viewCache.donate.setBackgroundResource(R.mipmap.btn_donate);
		}else if(data.isFull.intValue()==2){
			viewCache.donate.setText(R.string.love_text37);
			viewCache.donate.setBackgroundResource(R.mipmap.btn_donate_grey);
		}else if(data.isFull.intValue()==3){
			viewCache.donate.setText(R.string.invest_text35);
			viewCache.donate.setBackgroundResource(R.mipmap.btn_donate_grey);
		}
		// Both listeners are replaced on every bind, so a recycled row opens the project it now
		// shows and not the one it showed before.
		viewCache.donate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getLoveDetail(data.loanId);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getLoveDetail(data.loanId);
			}
		});

		return view;   
	}
	
	public void getLoveDetail(Integer loanId){
		// The dialog is shown before the request. If a handler was given, MSG_CLOSE is sent on
		// every outcome: success, error result or network failure.
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getHomeManager().getLoveDetail(loanId, new ICallBack(){
			@Override
			public void onSuccess(Object... msg) {
				// msg[0] is expected to be a ResultVo. On success msg[1] must be the LoveDetailVo.
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success == true) {
					LoveDetailVo loveDetailVo = (LoveDetailVo) msg[1];
					// The detail reaches the next screen through a static field, not through
					// intent extras.
					LoveWelfareDetailsController.vo = loveDetailVo;
					Intent intent = new Intent(context, LoveWelfareDetailsActivity.class);
					// The dialog close is posted before startActivity, so the dialog does not stay
					// over the new screen.
					if( mainHandler!= null ){
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
					context.startActivity(intent);
				}else{
					if( mainHandler!= null ){
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
					// Clears userId to "-1" and empties the gesture password, token and user name,
					// then opens HomeFragActivity. The server message is still toasted afterwards.
					if( resultVo.resultCode.equals("202")){
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						context.startActivity(new Intent(context, HomeFragActivity.class));
					}
					CommUtils.showToast(resultVo.resultMessage);	
				}
			}
			@Override
			public void onFailed(Object... msg) {
				if( mainHandler!= null ){
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
				// Any failure gets the same generic network-error toast, whatever msg holds.
				CommUtils.showToast(context.getResources().getString(R.string.home_interneterror));
				}
		});
	}
	
	/**
	 * A view's tag is null the first time it is inflated, so the six lookups run once per inflated
	 * row.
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
		public TextView projectName;  
		public TextView donateAmount; 
		public TextView donatedamount;
		public Button donate;
		public ImageView progressBarLove;
		public TextView donateProgress;

	    public ViewCache(View convertView) {  
	        projectName = (TextView) convertView.findViewById(R.id.tv_projectName);  
	        donateAmount = (TextView) convertView.findViewById(R.id.tv_donate_amount);   
	        donatedamount = (TextView) convertView.findViewById(R.id.tv_donated_amount);  
	        donate = (Button) convertView.findViewById(R.id.btn_donate);
	        progressBarLove = (ImageView) convertView.findViewById(R.id.iv_progressBar_love);
	        donateProgress = (TextView) convertView.findViewById(R.id.tv_donate_progress);

	    }  
	} 
}
