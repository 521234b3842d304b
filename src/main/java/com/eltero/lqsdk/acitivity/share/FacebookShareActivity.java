/*
 * An activity that runs one Facebook share and then closes itself. onCreate creates a
 * CallbackManager and reads the share callback that SdkFacade.share stored in SessionHolder. It
 * then registers a listener on a ShareDialog that reports cancel, error or success to that
 * callback and finishes the activity. Next it picks photo or link sharing from the intent extras
 * and hands the dialog to ShareHelper. The dialog's result comes back through onActivityResult,
 * which passes it to the callback manager so the registered listener fires.
 */
package com.eltero.lqsdk.acitivity.share;

import sdk.core.internal.base.BaseActivity;
import session.state.SessionHolder;
import app.share.ShareHelper;
import com.eltero.lqsdk.api.ShareCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareActivity extends BaseActivity {
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    public ShareCallback shareCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the result is not forwarded here, the FacebookCallback registered in onCreate never
        // runs and the activity never finishes by itself.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        // This is read once, before the dialog is used. It may be null, so each listener branch
        // checks it before calling it.
        shareCallback = SessionHolder.getInstance().getCallback();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                if(shareCallback != null)
                    shareCallback.onShareCancel();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                if(shareCallback != null)
                    shareCallback.onShareError(error == null ? "" : error.toString());
                finish();
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                if(shareCallback != null)
                    shareCallback.onShareSuccess();
                finish();
            }
        });

        // Comparing from the literal means a missing ShareType extra falls through to the link
        // branch and does not throw.
        if("image".equals(getIntent().getStringExtra("ShareType"))) {

            String imagePath = getIntent().getStringExtra("imagePath");
            ShareHelper fbShareHelper = new ShareHelper();
            fbShareHelper.sharePhoto(this, imagePath, shareDialog, shareCallback);
        }  else {
            String link=getIntent().getStringExtra("link");
            ShareHelper fbShareHelper = new ShareHelper();
            fbShareHelper.shareLink(this, link, shareDialog);
        }
    }

}
