/* Stand-in for the Facebook SDK's link share content (not served here): the link to share. */
package com.facebook.share.c;

import android.net.Uri;

public class f {
    private final Uri contentUrl;

    private f(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class b_2 {
        private Uri contentUrl;

        /** Sets the link. */
        public b_2 h(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /** Builds the content. */
        public f r() {
            return new f(contentUrl);
        }
    }
}
