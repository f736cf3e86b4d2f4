/*
 * Wraps a ProgressDialog whose content is replaced by an inflated view holding a message TextView,
 * so callers can open a modal view and keep updating its text. One constructor uses the shared
 * loading layout. The other takes a caller's layout and view ids and routes confirm and cancel
 * clicks to a CommDialogListener. Both show overloads set the text and open the dialog first if it
 * is hidden. dissmis closes it.
 */
package com.norsalor.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsalor.common.R;
import com.norsalor.common.util.CommLogger;

public class CommDialog {
	private Context ctx;
	View dialogView,viewBase;
	PopupWindow dialog;
	TextView hintMessage;
	ProgressDialog pd;
	public final static int MSG_SHOW = 100;
	public final static int MSG_CLOSE = 300;
	
	public CommDialog(Context ctx) {
		this.ctx = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.view_loading, null);
		hintMessage = (TextView) dialogView.findViewById(R.id.loadingMessage);
		pd = new ProgressDialog(ctx);
		// Touches outside the window do not close it, so it stays until dissmis or a listener
		// closes it.
		pd.setCanceledOnTouchOutside(false);
		
	}
	
	CommDialogListener commListener;
	/**
	 * confirmBtnId and cancelBtnId must name views inside layoutId, because listeners are attached
	 * to findViewById results with no null check.
	 */
	public CommDialog(Context ctx,int layoutId,int loadingMessage_id,int confirmBtnId,int cancelBtnId,final CommDialogListener closeListener) {
		this.ctx = ctx;
		this.commListener = closeListener;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(layoutId, null);
		hintMessage = (TextView) dialogView.findViewById(loadingMessage_id);
		dialogView.findViewById(confirmBtnId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so replacing or nulling commListener
				// later changes or silences clicks.
				if(commListener!=null){
					commListener.onClickConfirm(v);
				}
			}
		});
		dialogView.findViewById(cancelBtnId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(commListener!=null){
					commListener.onclickCancel(v);
				}
			}
		});
		
		pd = new ProgressDialog(ctx);
		pd.setCanceledOnTouchOutside(false);
	}
	public interface CommDialogListener{
		void onClickConfirm(View v);
		void onclickCancel(View v);
	}
	/**
	 * id is a string resource id, which setText(int) resolves through the context's resources.
	 */
	public void show(int id) {
		CommLogger.d("show.... ");
		if (pd != null) {
			if (pd.isShowing()) {
				hintMessage.setText(id);
			} else {
				pd.show();
				// The dialog builds its stock layout while first being shown, so the content is
				// swapped only after show() to make dialogView the visible content.
				pd.setContentView(dialogView);
				hintMessage.setText(id);
			}
		}
	}
	
	public void show(String message) {
		CommLogger.d("show.... ");
		if (pd != null) {
			if (pd.isShowing()) {
				hintMessage.setText(message);
			} else {
				pd.show();
				pd.setContentView(dialogView);
				hintMessage.setText(message);
			}
		}
	}

	/**
	 * Any exception from dismissing is swallowed, so this can be called when nothing is open or
	 * more than once.
	 */
	public void dissmis() {
		try{
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
		}catch(Exception e){}
	}

}
