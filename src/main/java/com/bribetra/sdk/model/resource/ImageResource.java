package com.bribetra.sdk.model.resource;

import android.graphics.BitmapFactory;

/**
 * An image to download, by URL. The ImageResourceCache hands out one instance per URL, and the
 * SDK matches resources by identity.
 */
public class ImageResource {

    public final String url;
    public ImageResourceListener listener = null;
    public BitmapFactory.Options options = null;

    public ImageResource(String url) {
        this.url = url;
    }

    public interface ImageResourceListener {

        void onResourceCached(ImageResource resource);

        void onResourceFailed(ImageResource resource);
    }
}
