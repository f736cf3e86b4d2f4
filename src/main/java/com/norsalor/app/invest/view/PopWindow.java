/*
 * Shows a focusable, content-sized popup whose body is a list view filled by an
 * InvestPopwindowAdapter. The constructor stores the context, handler, activity, list and loading
 * dialog, then calls init, which inflates the layout and passes those same objects to the adapter,
 * so all of them must be assigned before init runs.
 */
package com.norsalor.app.invest.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norsalor.app.R;
import com.norsalor.app.invest.adapter.InvestPopwindowAdapter;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.view.LoadingDialog;

import java.util.List;

public class PopWindow extends PopupWindow {
	
	private Context mContext;
	private ListView mListView;
	private InvestPopwindowAdapter adapter;
	private Handler handler;
	protected BaseActivity currAct;
	private List list;
	private LoadingDialog loadingDialog;

	public PopWindow(Context context, Handler handler, BaseActivity act, List list, LoadingDialog loadingDialog) {
		super(context);
		mContext = context;
		this.handler = handler;
		this.currAct = act;
		this.list = list;
		this.loadingDialog = loadingDialog;

		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key focus, so key events such as back go to it rather than
		// to the window behind.
		setFocusable(true);
		mListView = (ListView) view.findViewById(R.id.lv_spiner_window);
		adapter = new InvestPopwindowAdapter(mContext, handler, currAct, loadingDialog);//列表适配器
		// The caller's list is assigned by reference, not copied, so the adapter shows whatever
		// that list holds when it draws.
		adapter.list = list;
		mListView.setAdapter(adapter);
	}

}
