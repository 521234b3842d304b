/*
 * Shows a customer-service web page in a WebView, with app, account and role data added to the
 * page address as query parameters. onCreate sets up the view first. If no passport is stored, it
 * loads the page at once; otherwise it fetches the user's points through SessionRequester and
 * loads the page with them, or closes on error. The page can call back through a JavaScript bridge
 * named "Callback" to open an outside link or close the screen. File requests from the page go to
 * the system content picker, and the picked file is passed back through the stored callback in
 * onActivityResult.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;
import app.model.ProductInfo;
import app.model.RoleInfo;
import app.config.AppEnv;
import auth.login.SessionRequester;
import app.network.api.ApiConfig;

import com.eltero.lqsdk.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class LQCSActivity extends BaseActivity{
    /**
     * Set in onShowFileChooser and answered in onActivityResult; it carries the page's pending
     * file request between the two calls.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    public WebView webView;
    /**
     * Filled from the launching intent's extras only on the logged-in path; otherwise it stays
     * null and loadWebPage sends an empty string.
     */
    public String vipLevel;

    /**
     * Needs webView, so it must run after initWebView. Null passport or role values become empty
     * strings, so the address never carries "null". integral is passed on unchanged, so the
     * logged-out call with "" gives "points=".
     */
    public final void loadWebPage(String integral){
        //拼接H5链接，参数类型
        Map<String,String> params = new HashMap<>();
        params.put("packageName",getPackageName());
        params.put("gameCode",AppEnv.getGameCode());
        params.put("language",AppEnv.getLanguage());
        params.put("os",AppEnv.getPlatform());
        params.put("packageVersion", AppEnv.getVersionCode() + "");
        //平台账号
        params.put("passport", ProductInfo.getPassport() == null ? "" : ProductInfo.getPassport());

        // 所属服务器，角色id，角色等级，积分，vip等级
        params.put("serverCode",RoleInfo.getServerCode() == null ? "" : RoleInfo.getServerCode());
        params.put("roleID",RoleInfo.getRoleId() == null ? "" : RoleInfo.getRoleId());
        params.put("roleLevel",RoleInfo.getRoleLevel() == null ? "" : RoleInfo.getRoleLevel());
        params.put("points",integral + "");
        //IP地址
        params.put("ip","");
        params.put("vipLevel",TextUtils.isEmpty(vipLevel) ? "" : vipLevel);

        String webUrl = buildUrl(ApiConfig.webUrl,params);
        Log.e("webtag","loadWeb: " + webUrl);
        webView.loadUrl(webUrl);
    }

    public final String buildUrl(String baseUrl, Map<String,String> params){
        String result = baseUrl;
        if(!baseUrl.contains("?")){
            result += "?";
        }
        StringBuilder stringBuilder = new StringBuilder(result);
        // A null or empty map leaves the result as baseUrl plus "?".
        if(params != null && params.size() > 0){
            int index = 0;
            for(String k:params.keySet()){
                if(index != 0){
                    stringBuilder.append("&");
                }
                stringBuilder.append(k).append("=").append(Uri.encode(params.get(k)));
                index ++;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * findViewById only finds the view once setContentView has run, so onCreate calls this after
     * it.
     */
    public final void initWebView() {
        webView = findViewById(R.id.webview);
        configureWebSettings();
        bindWebClients();
        bindWebClients();
    }

    /**
     * JavaScript must be on for the page and for the bridge. The bridge is registered under
     * "Callback", so page scripts reach JsCallback as window.Callback.
     */
    public final void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setInitialScale(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);

        webView.addJavascriptInterface(new JsCallback(), "Callback");
    }

    /**
     * A WebView keeps one client of each kind, so each call replaces the clients set before.
     */
    public final void bindWebClients() {
        webView.setWebViewClient(
                new WebViewClient() {
                    public void onPageFinished(WebView webView, String str) {
                        super.onPageFinished(webView, str);
                    }

                    // Only the customer-service site loads here, where its page can call the bridge;
                    // any other address opens in the browser.
                    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                        // For the same host, super returns false and the WebView loads the page
                        // itself.
                        if (TextUtils.equals(Uri.parse(str).getHost(), Uri.parse(ApiConfig.webUrl).getHost())) {
                            return super.shouldOverrideUrlLoading(webView, str);
                        }
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)).addCategory(Intent.CATEGORY_BROWSABLE));
                        } catch (ActivityNotFoundException e) {
                            Log.e("webtag", "no app opens " + str);
                        }
                        // Returning true stops the WebView from loading the address, even when no
                        // app could open it.
                        return true;
                    }
                });

        webView.setWebChromeClient(
                new WebChromeClient() {

                    @Override
                    public void onPermissionRequest(PermissionRequest request) {
                        Log.e("webtag","onPermissionRequest: ");
                    }


                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        // Returning true means the app now owns this callback and must answer it
                        // exactly once.
                        fileChooserCallback = filePathCallback;
                        startFileChooser();
                        return true;
                    }
                });
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread. Both methods end by
     * closing the screen.
     */
    public class JsCallback {

        @JavascriptInterface
        public void androidKf(String url) {
            if (!TextUtils.isEmpty(url)){
                Uri uri = Uri.parse(url);
                Intent intent =new Intent(Intent.ACTION_VIEW,uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, the intent is matched only by action,
                // category and data.
                intent.setComponent(null);
                intent.setSelector(null);
                // The outside app starts in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("webtag", "no app opens " + url);
                }
            }
            // Runs even when url is empty or no app could open it.
            finish();
        }

        @JavascriptInterface
        public void close() {
            finish();
        }
    }

    public final void startFileChooser() {
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // The page waits for one answer to each choice: the picked file, or null.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            // An empty URI string is handled like a cancel.
            if (uri != null && !uri.toString().equals("")) {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(new Uri[]{uri});
                }
            } else if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        initWebView();

        // A non-empty passport counts as logged in.
        String userToken = ProductInfo.getPassport();
        if(TextUtils.isEmpty(userToken)){
            //未登录，直接加载web
            loadWebPage("");
        }else{
            //加载积分服务，获取积分
            //获取并设置用户积分
            SessionRequester requester = new SessionRequester();
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                vipLevel = bundle.getString("vipLevel");
            }
            // The loading view stays up until one of the two callbacks hides it.
            showLoading();
            requester.fetchPoints(new SessionRequester.UsePointCallback() {
                @Override
                public void onSuccess(String point) {
                    hideLoading();
                    loadWebPage(point);

                }

                @Override
                public void onError(String msg) {
                    hideLoading();
                    showMessage(msg);
                    // On error the page is never loaded, and the message is shown before the
                    // screen closes.
                    finish();
                }
            });
        }
    }

}
