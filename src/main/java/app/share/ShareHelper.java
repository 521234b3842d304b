package app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.eltero.lqsdk.api.ShareCallback;

import app.network.BaseRequest;

import java.io.File;
import java.io.FileInputStream;

public class ShareHelper extends BaseRequest {

    /**
     * Returns null if the file is absent, after reporting "file not exists" to the callback, or if
     * it cannot be read or decoded, after reporting "file not decoded".
     */
    public Bitmap loadBitmap(String paramPath, ShareCallback shareCallback) {
        File photo = new File(paramPath);
        if (!photo.exists()) {
            if (shareCallback != null) {
                shareCallback.onShareError("file not exists");
            }
            return null;
        }
        Bitmap bitmap = null;
        // The whole file is decoded, whatever its size.
        try (FileInputStream fis = new FileInputStream(paramPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bitmap == null && shareCallback != null) {
            shareCallback.onShareError("file not decoded");
        }
        return bitmap;
    }

    public void shareLink(Activity activity, String url, ShareDialog shareDialog) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        Uri uri = Uri.parse(url);
        builder.setContentUrl(uri);
        ShareDialog.show(activity, builder.build());
    }

    public void sharePhoto(Activity activity, String paramPath, ShareDialog shareDialog, ShareCallback shareCallback) {
        Bitmap photoBitmap = loadBitmap(paramPath, shareCallback);
        // loadBitmap has told the callback why there is no photo: the share ends here.
        if (photoBitmap == null) {
            activity.finish();
            return;
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(photoBitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog.show(activity, content);
    }
}
