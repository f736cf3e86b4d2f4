/*
 * Lets the user pick a bank on a web page. initView asks the home manager for the APP_URL_BANKS
 * value; on success, showWeb loads the returned URL in a JavaScript-enabled WebView, and page
 * script answers through the AndroidWebView bridge. The bridge either toasts a prompt or returns
 * the chosen name to the caller. The loading dialog opens before the request and on each page
 * start, and isdead, set in onDestroy, keeps page callbacks from touching it afterwards.
 */
package com.norsalor.app.account.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

public class BankPickController extends BaseController {

    private WebView webView;
    private boolean isdead;
    /**
     * Holds the host of the URL that showWeb loaded, and isPageHost compares links against it; it
     * stays null until showWeb runs.
     */
    private String  pageHost;

    public BankPickController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        isdead = false;
        webView = (WebView) currAct.findViewById(R.id.bankwebview);
        getValueBykey("APP_URL_BANKS");

    }

    private void showWeb(String wapUrl) {

        pageHost = Uri.parse(wapUrl).getHost();
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(wapUrl);
        webView.addJavascriptInterface(new JsInterface(currAct), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host http or https links load in this WebView. Any other link, e.g. a tel:
                // link or another host, goes to the system as ACTION_VIEW and is dropped if no app
                // takes it. Returning true stops the WebView's own handling either way.
                if (isPageHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        currAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 无可处理该链接的应用
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isdead) {
                    loadingDialog.show(R.string.home_loading);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isdead && mainHandler != null) {
                    // MSG_CLOSE is sent on every path that ends loading, whether the page
                    // finishes or the request succeeds or fails.
                    mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
                }
            }

        });
    }

    /**
     * True only when pageHost is set, the scheme is http or https in any case, and the host equals
     * pageHost ignoring case; an ftp link to that host or a subdomain link fails.
     */
    private boolean isPageHost(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return pageHost != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && pageHost.equalsIgnoreCase(uri.getHost());
    }

    /***************************************** 逻辑层 **********************************************/

    /**
     * 查询BANK信息
     * @param key
     */
    public void getValueBykey(final String key) {
        loadingDialog.show(R.string.home_loading);
        NorsaLorManagerFactory.getHomeManager().getValueBykey(key, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {

                // msg[0] holds the ResultVo, and on success msg[1] holds the page URL in its
                // string form.
                ResultVo vo = (ResultVo) msg[0];
                if (vo.success) {
                    showWeb(msg[1].toString());
                } else {
                    // With result code 202, the stored login fields are reset and the home screen
                    // is opened before the toast.
                    if (vo.resultCode.equals("202")) {
                        // 清空用户登录状态信息
                        CommUtils.savePreference("userId", "-1");
                        CommUtils.savePreference("gesturePasswd", "");
                        CommUtils.savePreference("token", "");
                        CommUtils.savePreference("userName", "");
                        // 转向首页
                        currAct.startDataActivity(HomeFragActivity.class);
                    }
                    // The dialog is closed here because no page will load to close it through
                    // onPageFinished.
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

    /**
     * js交互
     * 
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        /**
         * Invoked by page script through the bridge on a WebView background thread, not the UI
         * thread. The string nobank only toasts a pick-a-bank prompt. Any other string is returned
         * as the bank name under uName with result code 222, and the screen finishes.
         */
        @JavascriptInterface
        public void showInfoFromJs(String name) {
            if (name.equals("nobank")) {
                // “请选择银行”
                CommUtils.showToast(currAct.getString(R.string.top_up_pleasepickbank));
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("uName", name);
                currAct.setResult(222, resultIntent);
                currAct.finishDataActivity();
            }
        }
    }

    /******************************************* 生命周期 *****************************************/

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
        // Only the return button is handled; it closes the screen without setting a result.
        case R.id.ib_bank_list_return:
            // 返回
            currAct.finishDataActivity();
            break;

        default:
            break;
        }
    }

}
