/* Stand-in for the Facebook SDK's photo share content (not served here): one photo. */
package com.facebook.share.model;

public class SharePhotoContent {
    private final SharePhoto photo;

    private SharePhotoContent(SharePhoto photo) {
        this.photo = photo;
    }

    public SharePhoto getPhoto() {
        return photo;
    }

    public static class Builder {
        private SharePhoto photo;

        public Builder addPhoto(SharePhoto photo) {
            this.photo = photo;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photo);
        }
    }
}
