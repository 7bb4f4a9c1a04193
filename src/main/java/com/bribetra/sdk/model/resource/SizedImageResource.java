package com.bribetra.sdk.model.resource;

/**
 * An image resource whose size is known once it is downloaded.
 */
public class SizedImageResource extends ImageResource {

    public Integer width = null;
    public Integer height = null;

    public SizedImageResource(String url) {
        super(url);
    }
}
