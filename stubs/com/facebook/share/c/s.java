/* Stand-in for the Facebook SDK's shared photo (not served here): the bitmap to share, possibly null. */
package com.facebook.share.c;

import android.graphics.Bitmap;

public class s {
    private final Bitmap bitmap;

    private s(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class b_2 {
        private Bitmap bitmap;

        /** Sets the bitmap. */
        public b_2 o(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /** Builds the photo. */
        public s i() {
            return new s(bitmap);
        }
    }
}
