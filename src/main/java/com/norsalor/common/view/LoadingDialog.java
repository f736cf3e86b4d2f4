/*
 * Drives a transparent-styled ProgressDialog that shows the shared loading view in one of two
 * modes. In spinner mode only progressBarLarge is visible. In progress mode a determinate bar and
 * a close button replace it. openShowProgressMessage enters progress mode and opens the dialog,
 * and onProgressShow feeds the bar. closeShowProess returns to spinner mode without closing the
 * dialog. Clicks on the close button only notify the CloseListener. Dismissing is left to the
 * caller through dissmis.
 */
package com.norsalor.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsalor.common.R;
import com.norsalor.common.util.CommLogger;

public class LoadingDialog {
	private Context ctx;
	View dialogView;
	Button btnClose;
	TextView loadingMessage;
	ProgressDialog pd;
	ProgressBar progressBarLarge,progressBarSeek;
	public final static int MSG_SHOW = 100;
	public final static int MSG_CLOSE = 300;
	
	public LoadingDialog(Context ctx) {
		this.ctx = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.view_loading, null);
		loadingMessage = (TextView) dialogView.findViewById(R.id.loadingMessage);
		progressBarLarge = (ProgressBar) dialogView.findViewById(R.id.progressBarLarge);
		progressBarSeek = (ProgressBar) dialogView.findViewById(R.id.progressBarSeek);
		btnClose = (Button) dialogView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does not dismiss the dialog itself; a listener that wants it closed
				// must call dissmis.
				if(closeListener!=null){
					closeListener.onCloseDialog();
				}
			}
		});
		
		// The dialog starts in spinner mode, with the close button and determinate bar hidden
		// until openShowProgressMessage.
		btnClose.setVisibility(View.GONE);
		progressBarSeek.setVisibility(View.GONE);
		pd = new ProgressDialog(ctx,R.style.transparent);
		pd.setCanceledOnTouchOutside(false);
	}
	/**
	 * Returns the live dialog so callers can configure it directly, for example its cancel
	 * behaviour.
	 */
	public ProgressDialog getDialog(){
		return pd;
	}
	
	CloseListener closeListener;
	public void setOnCloseListener(CloseListener closeListener){
		this.closeListener = closeListener;
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setCloseButtonShow(int visibility){
		btnClose.setVisibility(visibility);
	}
	

	/**
	 * The mode switch runs even when the dialog is already open, so calling it during a plain load
	 * turns the spinner into the progress bar in place.
	 */
	public void openShowProgressMessage(int id) {
		if (pd != null) {
			progressBarLarge.setVisibility(View.GONE);
			progressBarSeek.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.VISIBLE);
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
	 * ProgressBar clamps the value to its 0..max range, so with the default max of 100 a value of
	 * 150 shows a full bar and -5 an empty one.
	 */
	public void onProgressShow(int progress) {
		if (pd != null) {
			if (progressBarSeek != null) {
				progressBarSeek.setProgress(progress);
			}
		}
	}
	/**
	 * Only the views change; the dialog stays open with its last message until dissmis.
	 */
	public void closeShowProess() {
		if (pd != null) {
			progressBarSeek.setVisibility(View.GONE);
			btnClose.setVisibility(View.GONE);
			progressBarLarge.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The mode is left as it is, so after openShowProgressMessage without closeShowProess the bar
	 * and close button stay visible.
	 */
	public void show(int id) {
		CommLogger.d("show.... ");
		if (pd != null) {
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
		CommLogger.d("show.... ");
		if (pd != null) {
			if (pd.isShowing()) {
				loadingMessage.setText(message);
				loadingMessage.setVisibility(View.VISIBLE);
				loadingMessage.invalidate();
			} else {
				// On this path a failure while opening the window is swallowed, so the call
				// returns with the dialog possibly not shown.
				try{
					pd.show();
					pd.setContentView(dialogView);
					loadingMessage.setText(message);
					loadingMessage.setVisibility(View.VISIBLE);
					loadingMessage.invalidate();
				}catch(Exception e){}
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

	public interface CloseListener{
		void onCloseDialog();
	}
}
