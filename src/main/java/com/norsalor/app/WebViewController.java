/*
 * Opens a page in a WebView from Intent extras: a url, an optional postData sent as a UTF-8 POST
 * body, and an optional title that falls back to the app name. Its WebViewClient keeps every
 * navigation in this WebView, records each page that starts loading in pageUrl, and shows or
 * closes the loading dialog. isdead stops that dialog handling once onDestroy has run. Page script
 * can call showResult, which opens the home screen only when the current page is on the same host
 * as the launch url.
 */
package com.norsalor.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.view.LoadingDialog;

import org.apache.http.util.EncodingUtils;

/***
 * 启动webview加载网页
 */
public class WebViewController extends BaseController {

	private WebView webView;
	private TextView webTitle;
	/**
	 * Set in onDestroy; after that, page callbacks no longer touch the loading dialog.
	 */
	private boolean isdead;
	private String url;
	/**
	 * Written in WebView page callbacks and read by the JavaScript bridge, whose calls run on a
	 * separate WebView thread, hence volatile. It starts as the launch url.
	 */
	private volatile String pageUrl; // WebView当前加载页面的URL

	/**
	 * 构造方法，必须调用父类的构造方法
	 * 
	 * @param act
	 */
	public WebViewController(BaseActivity act) {
		super(act);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void initView() {

		webTitle = (TextView) currAct.findViewById(R.id.tv_web_title);
		webView = (WebView) currAct.findViewById(R.id.wv_webview);
		isdead = false;
		// getExtras returns null when the Intent has no extras, so the launching code must supply
		// at least url.
		Bundle bundle = currAct.getIntent().getExtras();
		url = bundle.getString("url");
		pageUrl = url;
		String postData = bundle.getString("postData");
		String webTitleS = bundle.getString("title");

		// A null or empty title falls back to app_name. The empty check puts the literal first, so
		// a null title does not throw.
		webTitle.setText("".equals(webTitleS) || webTitleS == null ? currAct.getResources().getString(R.string.app_name) : webTitleS); // 设置标题栏

		// A non-empty postData makes the load a POST with that body as UTF-8 bytes; otherwise the
		// url is loaded with GET.
		if (postData != null && !"".equals(postData)) {
			webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8")); // 加载post参数
		} else {
			webView.loadUrl(url); // 加载拼接参数url
		}

		// 开启JavaScript支持
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page script reaches this object as window.showResult and calls its showResult method.
		webView.addJavascriptInterface(new ShowResult(), "showResult");

		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		// 处理页面加载事件
		webView.setWebViewClient(new AppWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
	}

	private class AppWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this WebView and true is returned, so navigation never
			// leaves to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Records the page now loading, which isLoadedHost compares with the launch url.
			pageUrl = url;

			if (!isdead) {
				loadingDialog.show(R.string.home_loading);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (!isdead  && mainHandler != null) {
				// Closing is posted to mainHandler as MSG_CLOSE rather than calling the dialog
				// directly, and only while mainHandler is set.
				mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isdead = true;
	}

	@Override
	protected void initEventListener() {

	}

	@Override
	public void onViewClick(View v) {

		if (v.getId() == R.id.ib_return) { // 返回上一级别
			currAct.finishDataActivity();
		}
	}

	/**
	 * 回调函数
	 * 
	 *
	 */
	public class ShowResult {
		/**
		 * Called from page script on a WebView background thread. It sets HomeFragController.flag
		 * to 3 before starting HomeFragActivity, then finishes this activity.
		 */
		@JavascriptInterface
		public void showResult() {
			// 只响应加载地址所在主机的页面的调用
			if (!isLoadedHost()) {
				return;
			}
			Intent intent = new Intent(currAct, HomeFragActivity.class);
			HomeFragController.flag = 3;
			currAct.startDataActivity(intent);
			currAct.finishDataActivity();
		}
	}

	/**
	 * 当前页面是否在加载地址的主机上
	 */
	private boolean isLoadedHost() {
		// Hosts are compared ignoring case, so hosts that differ only in letter case still match.
		// A launch url with no host returns false.
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

}
