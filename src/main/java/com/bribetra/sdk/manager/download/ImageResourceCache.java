package com.bribetra.sdk.manager.download;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bribetra.sdk.model.resource.ImageResource;
import com.bribetra.sdk.model.resource.SizedImageResource;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.MainThreadRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The downloaded images, by URL. It hands out one resource per URL and tells that resource's
 * listener, always later on the main thread, once the image is cached or has failed.
 */
public final class ImageResourceCache {

    private static ImageResourceCache instance = null;

    private final Map<String, ImageResource> resourcesByUrl = new HashMap<>();
    private final Map<String, byte[]> dataByUrl = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();

    public static synchronized ImageResourceCache getInstance() {
        if (instance == null) {
            instance = new ImageResourceCache();
        }
        return instance;
    }

    /**
     * A resource without a URL counts as cached: there is nothing to download.
     */
    public synchronized boolean isCached(ImageResource resource) {
        return TextUtils.isEmpty(resource.url) || this.dataByUrl.containsKey(resource.url);
    }

    /**
     * Returns the resource of this URL, the given one if it is the first. Its listener is told
     * later: at once if the image is cached, otherwise once its download ends.
     */
    public synchronized ImageResource getCached(ImageResource resource) {
        if (TextUtils.isEmpty(resource.url)) {
            return resource;
        }
        ImageResource cached = this.resourcesByUrl.get(resource.url);
        if (cached == null) {
            cached = resource;
            this.resourcesByUrl.put(resource.url, cached);
        } else if (cached.listener == null) {
            cached.listener = resource.listener;
        }
        if (this.dataByUrl.containsKey(cached.url)) {
            this.notifyLater(cached, true);
        } else if (this.downloading.add(cached.url)) {
            ImageDownloadManager.getInstance().executor.submit(new Download(cached));
        }
        return cached;
    }

    /**
     * Drops the image and its resource.
     */
    public synchronized void release(ImageResource resource) {
        if (this.resourcesByUrl.get(resource.url) == resource) {
            this.resourcesByUrl.remove(resource.url);
            this.dataByUrl.remove(resource.url);
        }
    }

    /**
     * Copies the size of the cached image of that URL into the resource.
     */
    public synchronized void applySize(SizedImageResource resource) {
        ImageResource cached = this.resourcesByUrl.get(resource.url);
        if (cached instanceof SizedImageResource && this.dataByUrl.containsKey(resource.url)) {
            resource.width = ((SizedImageResource) cached).width;
            resource.height = ((SizedImageResource) cached).height;
        }
    }

    synchronized byte[] getData(ImageResource resource) {
        return this.dataByUrl.get(resource.url);
    }

    private synchronized void store(ImageResource resource, byte[] data, BitmapFactory.Options bounds) {
        this.downloading.remove(resource.url);
        if (data != null) {
            this.dataByUrl.put(resource.url, data);
            if (resource instanceof SizedImageResource) {
                ((SizedImageResource) resource).width = bounds.outWidth;
                ((SizedImageResource) resource).height = bounds.outHeight;
            }
        }
    }

    private void notifyLater(final ImageResource resource, final boolean cached) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (resource.listener == null) {
                    return;
                }
                if (cached) {
                    resource.listener.onResourceCached(resource);
                } else {
                    resource.listener.onResourceFailed(resource);
                }
            }
        });
    }

    /**
     * Fetches one image and checks that it decodes.
     */
    private final class Download implements Runnable {

        private final ImageResource resource;

        Download(ImageResource resource) {
            this.resource = resource;
        }

        @Override
        public void run() {
            byte[] data = null;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try {
                data = ImageDownloadManager.fetch(this.resource.url);
                BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                    data = null;
                }
            } catch (Exception e) {
                Logger.warn("Download of %s failed: %s", this.resource.url, e);
                data = null;
            }
            store(this.resource, data, bounds);
            notifyLater(this.resource, data != null);
        }
    }
}
