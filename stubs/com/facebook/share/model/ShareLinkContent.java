// Stand-in for the Facebook SDK's ShareLinkContent: a link to share, with its title, description
// and image.
package com.facebook.share.model;

import android.net.Uri;

/**
 * The builder copies its four values into an unchangeable object at build time, with no checks, so
 * any of them may be null and later builder calls leave built objects alone.
 */
public final class ShareLinkContent {

    private final String _contentTitle;
    private final String _contentDescription;
    private final Uri _contentUrl;
    private final Uri _imageUrl;

    private ShareLinkContent(Builder builder) {
        _contentTitle = builder._contentTitle;
        _contentDescription = builder._contentDescription;
        _contentUrl = builder._contentUrl;
        _imageUrl = builder._imageUrl;
    }

    public String getContentTitle() {
        return _contentTitle;
    }

    public String getContentDescription() {
        return _contentDescription;
    }

    public Uri getContentUrl() {
        return _contentUrl;
    }

    public Uri getImageUrl() {
        return _imageUrl;
    }

    public static final class Builder {
        private String _contentTitle;
        private String _contentDescription;
        private Uri _contentUrl;
        private Uri _imageUrl;

        public Builder setContentTitle(String contentTitle) {
            _contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            _contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            _contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            _imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
