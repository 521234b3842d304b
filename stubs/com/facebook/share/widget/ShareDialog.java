/* Stand-in for the Facebook SDK's share dialog (not served here): starts FacebookActivity for a result and turns that result into callback calls. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    /**
     * The activity is ignored: this instance only registers callbacks, and showing goes through
     * the static show methods, as there is no instance show here.
     */
    public ShareDialog(Activity activity) {
    }

    /** Registers the callback for share results under FacebookActivity.SHARE_REQUEST_CODE. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(FacebookActivity.SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            String error = data == null ? "no share result" : data.getStringExtra(FacebookActivity.EXTRA_ERROR_MESSAGE);
            if (error != null) {
                callback.onError(new FacebookException(error));
                return;
            }
            callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
        });
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = shareIntent(activity, FacebookActivity.SHARE_TYPE_LINK);
        if (content != null && content.getContentUrl() != null) {
            intent.putExtra(FacebookActivity.EXTRA_LINK, content.getContentUrl().toString());
        }
        activity.startActivityForResult(intent, FacebookActivity.SHARE_REQUEST_CODE);
    }

    public static void show(Activity activity, SharePhotoContent content) {
        Intent intent = shareIntent(activity, FacebookActivity.SHARE_TYPE_PHOTO);
        boolean hasBitmap = content != null && content.getPhoto() != null && content.getPhoto().getBitmap() != null;
        intent.putExtra(FacebookActivity.EXTRA_HAS_BITMAP, hasBitmap);
        activity.startActivityForResult(intent, FacebookActivity.SHARE_REQUEST_CODE);
    }

    private static Intent shareIntent(Activity activity, String shareType) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_SHARE);
        intent.putExtra(FacebookActivity.EXTRA_SHARE_TYPE, shareType);
        return intent;
    }
}
