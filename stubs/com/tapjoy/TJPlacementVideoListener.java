// Stand-in for the Tapjoy SDK: listener of a placement's video.
package com.tapjoy;

/**
 * Video events of a placement; the stand-in's content has no video.
 */
public interface TJPlacementVideoListener {

    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
