/*
 * Shows the full privacy policy as a web page and lets the user accept it from there. initViews
 * configures the WebView and loads a page built from ApiConfig.amUrl, and both buttons get the
 * same press feedback as in PrivacyActivity. Accepting records the status and moves on to
 * LQLoginActivity. Back and cancel only close this screen, which returns to whatever opened it and
 * leaves the stored status unchanged.
 */
package com.eltero.lqsdk.acitivity.login;

import sdk.core.internal.base.BaseActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.eltero.lqsdk.api.SdkFacade;

import app.network.api.ApiConfig;
import app.storage2.SettingsStore;
import com.eltero.lqsdk.R;

public class PrivatActivity extends BaseActivity implements View.OnTouchListener {

    public ImageView backImageView;
    public WebView webView;
    public Button agreeButton, cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        initViews();
    }

    private void initViews() {
        webView = findViewById(R.id.web_private);
        backImageView = findViewById(R.id.iv_back);
        agreeButton = findViewById(R.id.agree);
        cancelButton = findViewById(R.id.cacel);

        agreeButton.setOnTouchListener(this);
        cancelButton.setOnTouchListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        // A wide viewport together with overview mode lays the page out at its own declared width
        // and then zooms out until it fits the screen width. Zoom is switched off, so the user
        // cannot change that scale.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // An initial scale of 100 is a percentage, so the page starts unscaled.
        webView.setInitialScale(100);

        webView.setFocusableInTouchMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        // The address is amUrl with a fixed relative path appended directly, so amUrl must end
        // with a slash for the two parts to join into a valid path.
        webView.loadUrl(ApiConfig.amUrl + "serverPrxy/nyxwd-index.html");
    }

    @Override
    public void onClick(View v) {
        if (v == backImageView || v == cancelButton) {
            finish();
        } else if (v == agreeButton) {
            // Accepting here needs no checkbox. The saved status, the showSupport event and the
            // navigation match the agree branch of PrivacyActivity.
            SettingsStore settings = new SettingsStore(this);
            SdkFacade.getInstance().showSupport(this, "private_agree");
            settings.setPrivacyStatus(true);
            navigateTo(LQLoginActivity.class);
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Holding cancel shows the agree button as activated until the finger is lifted.
                // Returning false keeps the click reaching onClick.
                if (v == cancelButton) {
                    Log.e("PrivacyActivity", "widget,ACTION_DOWN");
                    agreeButton.setActivated(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v == cancelButton) {
                    Log.e("PrivacyActivity", "widget,ACTION_DOWN");
                    agreeButton.setActivated(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return false;
    }
}
