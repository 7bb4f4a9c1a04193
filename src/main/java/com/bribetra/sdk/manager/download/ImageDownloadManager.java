/*
 * Turns image resources into bitmaps off the main thread and hands each result to every listener
 * waiting for that resource. A DownloadTask, run on the shared thread pool, takes bytes from
 * ImageResourceCache or else the network and decodes them with the resource's options. It then
 * posts to the main thread. There it removes the resource's listener set under the map's lock and
 * notifies each listener with either the bitmap or the failure. Only listeners present when that
 * post runs are told; later ones need another task.
 */
package com.bribetra.sdk.manager.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bribetra.sdk.model.resource.ImageResource;
import com.bribetra.sdk.util.MainThreadRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images and turns them into bitmaps for the views waiting for them.
 */
public final class ImageDownloadManager {

    private static ImageDownloadManager instance = null;

    /**
     * The listeners waiting for each resource; also the lock of that map.
     */
    public final Map<ImageResource, Set<ImageDownloadListener>> listenersByResource = new HashMap<>();
    /**
     * A cached pool creates threads as needed and reuses idle ones, so the number of concurrent
     * downloads is not capped.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ImageDownloadManager getInstance() {
        if (instance == null) {
            instance = new ImageDownloadManager();
        }
        return instance;
    }

    /**
     * Told on the main thread.
     */
    public interface ImageDownloadListener {

        void onResourceLoaded(ImageResource resource, Bitmap bitmap);

        void onResourceLoadFailed(Throwable error);
    }

    /**
     * Decodes the resource's image, from the cache or else from its URL, then tells the listeners
     * of the resource and forgets them.
     */
    public final class DownloadTask implements Runnable {

        private final ImageResource resource;

        public DownloadTask(ImageResource resource) {
            this.resource = resource;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                // Cached bytes skip the network entirely; only a null result leads to a fetch.
                byte[] data = ImageResourceCache.getInstance().getData(this.resource);
                if (data == null) {
                    data = fetch(this.resource.url);
                }
                // decodeByteArray returns null instead of throwing for data it cannot decode,
                // hence the explicit check that follows.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, this.resource.options);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + this.resource.url);
                }
            } catch (Throwable t) {
                // Any failure, whether from the cache, the connection or decoding, becomes the
                // single error handed to every listener.
                error = t;
            }
            // Copied into finals so the posted runnable can capture them. Exactly one of the two
            // is non-null, because a null bitmap always leads to the thrown IOException.
            final Bitmap result = bitmap;
            final Throwable failure = error;
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    Set<ImageDownloadListener> listeners;
                    synchronized (listenersByResource) {
                        // Removing under the lock gives the set to this callback alone. A second
                        // task for the same resource then finds null and tells nobody.
                        listeners = listenersByResource.remove(DownloadTask.this.resource);
                    }
                    if (listeners == null) {
                        return;
                    }
                    for (ImageDownloadListener listener : listeners) {
                        if (result != null) {
                            listener.onResourceLoaded(DownloadTask.this.resource, result);
                        } else {
                            listener.onResourceLoadFailed(failure);
                        }
                    }
                }
            });
        }
    }

    /**
     * The bytes at the URL; an HTTP error status is an IOException.
     */
    static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            // Example: status 404 fails here, so an error page body is never passed to the
            // decoder.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies the body in 8 KB chunks until read reports end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs whether the body was read or an exception was thrown, including for the status
            // check above.
            connection.disconnect();
        }
    }
}
