package app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.share.c.f;
import com.facebook.share.c.s;
import com.facebook.share.c.t;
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

    public void shareLink(Activity activity, String url, com.facebook.share.d.a_2 shareDialog) {
        f.b_2 builder = new f.b_2();
        Uri uri = Uri.parse(url);
        builder.h(uri);
        com.facebook.share.d.a_2.x(activity, builder.r());
    }

    public void sharePhoto(Activity activity, String paramPath, com.facebook.share.d.a_2 shareDialog, ShareCallback shareCallback) {
        Bitmap photoBitmap = loadBitmap(paramPath, shareCallback);
        // loadBitmap has told the callback why there is no photo: the share ends here.
        if (photoBitmap == null) {
            activity.finish();
            return;
        }
        s photo = new s.b_2().o(photoBitmap).i();
        t content = new t.b_2().o(photo).q();
        com.facebook.share.d.a_2.x(activity, content);
    }
}
