/*
 * Shows the payment page the server returned in a WebView, posting the supplied form data when
 * there is any, and waits for that page to call back through a JavaScript bridge. initView reads
 * title, url and postData from the launching intent and calls showWeb. showWeb loads the page,
 * enables JavaScript and registers ShowResult under the name showResult. It also installs a client
 * that keeps navigation inside the view and records each new page address in pageUrl. When the
 * page calls showResult while still on the host of the original url, the controller opens
 * HomeFragActivity and finishes this screen.
 */
package com.norsalor.app.invest.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.HomeFragController;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.view.LoadingDialog;

import org.apache.http.util.EncodingUtils;

/**
 * 跳转到汇付Controller
 *
 */
public class InvestGoToHuiFuController extends BaseController {
    /**
     * intent实体
     */
    private Intent intent;
    public class ShowResult {
        /**
         * Page JavaScript calls this on the WebView's bridge thread, not the UI thread, so it
         * reads pageUrl through a volatile field.
         */
        @JavascriptInterface
        public void showResult() {
            // 只响应汇付页面(服务器给出的提交地址所在主机)的调用
            if (!isGatewayPage()) {
                return;
            }
            Intent intent = new Intent(currAct,
                    HomeFragActivity.class);
            // The static flag is set before startDataActivity, so the value is already in place
            // when HomeFragActivity starts.
            HomeFragController.flag = 3;
            currAct.startDataActivity(intent);
            currAct.finishDataActivity();
        }
    }
    /**
     * 标题
     */
    private TextView title;
    /**
     * 链接的URL
     */
    private String url;
    /**
     * 跳转方法，POST
     */
    private String postData;
    /**
     * WebView当前加载页面的URL
     */
    private volatile String pageUrl;
    /**
     * 布局中的WebView
     */
    private WebView webView;

    /**
     * Set true in onDestroy; the page callbacks check it so the loading dialog is neither shown
     * nor closed for a destroyed screen.
     */
    private boolean isdead;// 判断当前activity是否销毁

    public InvestGoToHuiFuController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        isdead = false;
        webView = (WebView) currAct.findViewById(R.id.wv_invest_webview);
        title = (TextView) currAct.findViewById(R.id.tv_invest_title);
        intent = currAct.getIntent();
        if (intent.getStringExtra("title") != null
                && intent.getStringExtra("title").length() > 0) {
            title.setText(intent.getStringExtra("title"));
        }
        url = intent.getStringExtra("url");
        postData = intent.getStringExtra("postData");
        showWeb();
    }

    @Override
    protected void initEventListener() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ib_return_invest:
                currAct.finishDataActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isdead = true;
    }

    /**
     * webview显示
     */
    @SuppressLint("JavascriptInterface")
    public void showWeb() {
        // Seeded with the target url before loading, so isGatewayPage has a value before the first
        // onPageStarted arrives.
        pageUrl = url;
        // A POST is used only for non-empty postData, with the string's UTF-8 bytes as the request
        // body; otherwise the page is loaded with a plain GET.
        if (postData != null && !"".equals(postData)
                && postData.length() > 0) {
            webView.postUrl(url,
                    EncodingUtils.getBytes(postData, "UTF-8"));
        } else {
            webView.loadUrl(url);
        }
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        // 设置接口(对应html里调用的)
        webView.addJavascriptInterface(new ShowResult(), "showResult");
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps every navigation
                // inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated on every navigation, so the host check in showResult follows the page
                // actually on screen.
                pageUrl = url;

                if (!isdead){
                    loadingDialog.show(R.string.home_loading);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isdead) {
                    if (mainHandler != null)
                        mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }
        });

    }

    /**
     * 当前页面是否在汇付页面(提交地址)的主机上
     */
    private boolean isGatewayPage() {
        // Hosts are compared ignoring case, so upper- and lower-case forms of the same host match;
        // a url with no host always gives false.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }
}
