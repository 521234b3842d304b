/* Stand-in for the Facebook SDK's photo share content (not served here): one photo. */
package com.facebook.share.c;

public class t {
    private final s photo;

    private t(s photo) {
        this.photo = photo;
    }

    public s getPhoto() {
        return photo;
    }

    public static class b_2 {
        private s photo;

        /** Sets the photo. */
        public b_2 o(s photo) {
            this.photo = photo;
            return this;
        }

        /** Builds the content. */
        public t q() {
            return new t(photo);
        }
    }
}
