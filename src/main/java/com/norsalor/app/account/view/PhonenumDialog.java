/*
 * Shows a themed AlertDialog listing the given phone number strings. When the dialog is created it
 * inflates phonelist_pop and binds the list to a PhoneListAdapter. The adapter receives the
 * context, the list and the Handler, so any reaction to a chosen number goes through that adapter
 * and Handler.
 */
package com.norsalor.app.account.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.norsalor.app.R;
import com.norsalor.app.account.adapter.PhoneListAdapter;

import java.util.List;

/**
 * 选择手机号码样式
 */
public class PhonenumDialog extends AlertDialog {

	private Context context;
	private Handler handler;
	private List<String> list;
	private ListView listView;
	public PhonenumDialog(Context context, List<String> list, int theme, Handler handler) {
		super(context, theme);
		this.context = context;
		this.list = list;
		this.handler = handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonelist_pop);
		// initView runs only after setContentView, because findViewById needs the inflated layout
		// to locate the list.
		initView();
	}
	private void initView() {
		listView = (ListView)findViewById(R.id.phone_list);
		listView.setAdapter(new PhoneListAdapter(context,list, handler));
	}
}
