/*
 * Shows a web page from the API base URL in a WebView, with a back button that closes the screen.
 * onCreate looks up the views, then configures the settings, installs the Chrome and view clients
 * and loads the page, in that order, so the clients are in place for the first load. The WebView
 * is made visible once a page other than about:blank finishes loading.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;
import app.config.AppEnv;
import app.log.DebugLog;
import app.network.api.ApiConfig;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.eltero.lqsdk.R;

public class LQPrivacyActivity extends BaseActivity {
    public WebView webView;

    public ImageView backIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);

        initViews();
        setupWebSettings();
    }

    public final void initViews(){

        backIv = findViewById(R.id.lq_privacy_back);
        webView = findViewById(R.id.lq_yhxy_activity_web_view);
    }

    @Override
    public void onClick(View v) {

        if (v == backIv){
            finish();
        }
    }

    /**
     * Both overrides only defer to the default Chrome client behaviour.
     */
    public final void setupChromeClient(){
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
            }

            @Override
            public void onProgressChanged(WebView webView, int i2) {
                super.onProgressChanged(webView, i2);
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Turns on JavaScript, DOM storage, database and app cache, and fixes the initial scale at 100
     * percent. The page is loaded only after both clients are installed.
     */
    public final void setupWebSettings(){

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setInitialScale(100);
        webView.setFocusableInTouchMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);

        setupChromeClient();
        setupWebViewClient();

        webView.loadUrl(ApiConfig.baseUrl + "/serverPrxy/nyxwd-index.html");
        // The logged URL carries the game code, language and package name as query parameters. It
        // is only logged; the page loaded above is the fixed nyxwd-index path.
        DebugLog.logDebug(ApiConfig.baseUrl + "serverPrxy/serverPoxy.html?gameCode=" + AppEnv.getGameCode() + "&language=" + AppEnv.getLanguage() + "&packageName=" + AppEnv.getPackageName());
    }

    public final void setupWebViewClient(){

        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public void onPageFinished(WebView webView, String str) {
                // Visibility is switched on only for a real page, so an about:blank load leaves
                // the WebView as it was.
                if (!str.equals("about:blank")) {
                    LQPrivacyActivity.this.webView.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(webView, str);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        };

        webView.setWebViewClient(webViewClient);
    }
}
