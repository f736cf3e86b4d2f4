/*
 * Shows a text message beside a status icon in a ProgressDialog built from the message layout. A
 * success status gives the right icon, and any other value gives the warning icon. The
 * single-argument show overloads default to STATUS_FAIL, so they show the warning icon. The close
 * button dismisses the dialog and then calls the ConfirmListener.
 */
package com.norsalor.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsalor.common.R;
import com.norsalor.common.util.CommLogger;

public class MessageDialog {
	private Context ctx;
	View dialogView;
	Button btnClose;
	TextView loadingMessage;
	ProgressDialog pd;
	public final static int MSG_SHOW = 1000;
	public final static int MSG_CLOSE = 3000;
	public final static int STATUS_FAIL = 0;
	public final static int STATUS_SUCCESS = 1;
	
	public MessageDialog(Context ctx) {
		this.ctx = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.view_message, null);
		loadingMessage = (TextView) dialogView.findViewById(R.id.loadingMessage);
		btnClose = (Button) dialogView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal happens before the listener runs, so a listener may reopen the dialog
				// with a new message through show.
				if (pd.isShowing()) {
					pd.dismiss();
				}
				if(confirmListener!=null){
					confirmListener.onConfirmDialog();
				}
			}
		});
		pd = new ProgressDialog(ctx);
		pd.setCanceledOnTouchOutside(false);
	}
	public ProgressDialog getDialog(){
		return pd;
	}
	
	ConfirmListener confirmListener;
	public void setOnConfirmListener(ConfirmListener listener){
		this.confirmListener = listener;
	}
	public interface ConfirmListener{
		void onConfirmDialog();
	}
	

	/**
	 * Unlike show, this leaves the icon untouched, keeping whatever the last show or setStatus
	 * chose.
	 */
	public void openShowProgressMessage(int id) {
		if (pd != null) {
			if (pd.isShowing()) {
				loadingMessage.setText(id);
			} else {
				pd.show();
				pd.setContentView(dialogView);
				loadingMessage.setText(id);
			}
		}
	}
	
	/**
	 * Only a status of 1 (STATUS_SUCCESS) gives right_icon.
	 */
	public void setStatus(int status){
		// The drawable goes on the left of the text; zeros leave the other three sides without
		// drawables.
		loadingMessage.setCompoundDrawablesWithIntrinsicBounds(status==STATUS_SUCCESS?R.drawable.right_icon:R.drawable.warning_icon, 0, 0, 0); 
	}
	
	public void show(int id) {
		show(id,STATUS_FAIL);
	}
	public void show(int id,int status) {
		CommLogger.d("show.... ");
		if (pd != null) {
			// The icon is set before the open-or-update branch, so an already visible dialog also
			// gets its icon changed.
			loadingMessage.setCompoundDrawablesWithIntrinsicBounds(status==STATUS_SUCCESS?R.drawable.right_icon:R.drawable.warning_icon, 0, 0, 0); 
			if (pd.isShowing()) {
				loadingMessage.setText(id);
				loadingMessage.setVisibility(View.VISIBLE);
				loadingMessage.invalidate();
			} else {
				pd.show();
				pd.setContentView(dialogView);
				loadingMessage.setText(id);
				loadingMessage.setVisibility(View.VISIBLE);
				loadingMessage.invalidate();
			}
		}
	}

	public void show(String message) {
		show(message,STATUS_FAIL);
	}
	/**
	 * Any status other than 1, including unknown values, falls through to the warning icon.
	 */
	public void show(String message,int status) {
		CommLogger.d("show.... ");
		if (pd != null) {
			loadingMessage.setCompoundDrawablesWithIntrinsicBounds(status==STATUS_SUCCESS?R.drawable.right_icon:R.drawable.warning_icon, 0, 0, 0); 
			if (pd.isShowing()) {
				loadingMessage.setText(message);
				loadingMessage.setVisibility(View.VISIBLE);
				loadingMessage.invalidate();
			} else {
				pd.show();
				pd.setContentView(dialogView);
				loadingMessage.setText(message);
				loadingMessage.setVisibility(View.VISIBLE);
				loadingMessage.invalidate();
			}
		}
	}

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
