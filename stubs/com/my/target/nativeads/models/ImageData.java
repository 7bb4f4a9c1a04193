// Stand-in for the myTarget SDK: an image of a banner, with its size.
package com.my.target.nativeads.models;

/**
 * Where an image is served, and its size.
 */
public final class ImageData {

    private final String url;
    private final int width;
    private final int height;

    public ImageData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return this.url;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
