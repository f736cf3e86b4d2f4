/*
 * Shows one information page in a WebView, chosen by the "param" extra of the launching intent.
 * initView maps that number to a configuration key and sets the title from "name". getValueBykey
 * then asks the home manager for that key's value. On success, showWeb loads the returned URL and
 * keeps following links inside the same view. The page can call showResult through the JavaScript
 * bridge to jump back to the home screen. That call is accepted only while the current page is on
 * the same host as the first URL.
 */
package com.norsalor.app.relevant.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.HomeFragController;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

/**
 * 相关信息子页面
 */
public class RelevantItemController extends BaseController {

	private WebView itemWebView;
	private TextView tv_item_title;
	private Intent intent;
	/**
	 * Set in onDestroy so that page-finished callbacks arriving after destruction no longer post
	 * the dialog-close message.
	 */
	private boolean isdead;
	private String wapUrl; // 加载的页面地址
	/**
	 * Written by the WebViewClient callbacks and read by isLoadedHost from the JavaScript bridge,
	 * which Android calls on its own background thread; volatile makes the latest URL visible
	 * there.
	 */
	private volatile String pageUrl; // WebView当前加载页面的URL

	public RelevantItemController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		isdead = false;
		itemWebView = (WebView) currAct.findViewById(R.id.wv_webview);
		tv_item_title = (TextView) currAct.findViewById(R.id.tv_item_title);

		//获得传递过来的数据
		intent = currAct.getIntent();
		String param = intent.getStringExtra("param");
		String name = intent.getStringExtra("name");
		// param must be a decimal integer string. Only 0, 1, 3 and 5 map to a key. Any other value
		// sets no title and loads nothing, so the page stays blank.
		switch (Integer.parseInt(param)) {
		case 0: //关于我们
			tv_item_title.setText(name);
			getValueBykey("APP_URL_ABOUT_US");
			break;
		case 1: //用户指南
			tv_item_title.setText(name);
			getValueBykey("APP_URL_USER_GUIDED");
			break;
		case 3: //安全须知
			tv_item_title.setText(name);
			getValueBykey("APP_URL_SAFETY");
			break;
		case 5: //用户协议
			tv_item_title.setText(name);
			getValueBykey("APP_URL_AGREEMENT");
			break;
		}

	}

	/**
	 * 获取请求地址
	 */
	public void getValueBykey(final String key) {
		// The loading dialog stays up from here until a callback sends MSG_CLOSE or a page
		// finishes loading.
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getHomeManager().getValueBykey(key, new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo vo = (ResultVo) msg[0];
				if (vo.success) {
					if (mainHandler != null) {
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}

					// The manager passes the looked-up value as the second argument, and it is
					// used directly as the URL to load.
					showWeb(msg[1].toString());
				} else {
					// Result code "202" resets userId to -1, blanks the gesture password, token
					// and user name, and opens HomeFragActivity. The server message is then shown
					// as a toast either way.
					if (vo.resultCode.equals("202")) {
						//如果出现202  清除登录信息和手势密码
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currAct.startDataActivity(HomeFragActivity.class);
					}
					if (mainHandler != null) {
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
					CommUtils.showToast(vo.resultMessage);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
			}
		});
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
		switch (v.getId()) {
		case R.id.ib_return_more:
			currAct.finishDataActivity();
			break;
		}
	}

	public void showWeb(String wapUrl) {
		this.wapUrl = wapUrl;
		// pageUrl is set before loading so the host check already has a value if the page calls
		// the bridge before onPageStarted fires.
		pageUrl = wapUrl;
		//创建并显示Web视图
		itemWebView.loadUrl(wapUrl);
		//获得WebSetting并允许JavaScript执行
		WebSettings settings = itemWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		//设置JavaScript结果与Java的绑定
		itemWebView.addJavascriptInterface(new ShowResult(), "showResult");
		//设定不使用网页缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置网页载入事件
		itemWebView.setWebViewClient(new WebViewClient() {
			//在当前窗口载入网页
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL ourselves keeps every link inside this
				// WebView rather than handing it to a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every navigation, including redirects and links, updates pageUrl and shows the
				// loading dialog again.
				pageUrl = url;
				//显示通知框
				loadingDialog.show(R.string.home_loading);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Closing is skipped once isdead is set, so a page that finishes after onDestroy
				// sends no message.
				super.onPageFinished(view, url);
				//载入完毕时关闭通知框
				if (!isdead) {
					if (mainHandler != null) {
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
				}
			}

		});
	}

	/**
	 * 供网页调用的对象
	 */
	public class ShowResult {
		//网页调用showResult()时返回首页
		@JavascriptInterface
		public void showResult() {
			// 只响应加载地址所在主机的页面的调用
			if (!isLoadedHost()) {
				// A call from a page that has moved to another host, for example through a link or
				// redirect, does nothing.
				return;
			}
			Intent intent = new Intent(currAct, HomeFragActivity.class);
			// Sets the shared static flag to 3 before HomeFragActivity starts, and then closes
			// this page.
			HomeFragController.flag = 3;
			currAct.startDataActivity(intent);
			currAct.finishDataActivity();
		}
	}

	/**
	 * 当前页面是否在加载地址的主机上
	 */
	private boolean isLoadedHost() {
		// Hosts are compared ignoring case, so the same host in different letter case still
		// matches. If wapUrl has no host, the result is always false.
		String host = Uri.parse(wapUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}
}
