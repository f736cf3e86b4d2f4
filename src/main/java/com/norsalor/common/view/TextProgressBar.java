/*
 * Compound LinearLayout that shows a message, a progress bar and a clickable title that is hidden
 * at first. initTextProgressbar must run before any other method, because it inflates the content
 * and binds every child view. progressStop reveals the title and hides the bar.
 */
package com.norsalor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsalor.common.R;

public class TextProgressBar extends LinearLayout {
	private View contView;
	private TextView textViewMessage, textViewTitle;
	private ProgressBar progressBar;

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextProgressBar(Context context) {
		super(context);
	}

	/**
	 * Each call inflates and adds another copy and rebinds the fields to the newest one.
	 */
	public void initTextProgressbar() {
		contView = View.inflate(getContext(),R.layout.view_text_progressbar, null);
		textViewMessage = (TextView) contView.findViewById(R.id.textViewMessage);
		progressBar = (ProgressBar) contView.findViewById(R.id.progressBar);
		textViewTitle = (TextView) contView.findViewById(R.id.textViewTitle);
		textViewTitle.setVisibility(View.GONE);
		addView(contView);
		
	}

	public void progressStop() {
		textViewTitle.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
	
	public void progressStart(){
		// The title is not hidden again, so after progressStop then progressStart both are
		// visible.
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void setText(String message){
		textViewMessage.setText(message);
	}
	public void setText(int res){
		textViewMessage.setText(res);
	}

	public void setBtnOnClickListener(OnClickListener listener){
		// The listener goes on textViewTitle, the view that progressStop reveals.
		textViewTitle.setOnClickListener(listener);
	}
}
