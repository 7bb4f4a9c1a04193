// Stand-in for the MoPub SDK: base of native ads, with view tracking.
package com.mopub.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A prepared view opens the ad's landing page when clicked, until it is cleared.
 */
public abstract class BaseNativeAd {

    private final String clickUrl;

    BaseNativeAd(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void prepare(View view) {
        Uri landingPage = Uri.parse(this.clickUrl);
        view.setOnClickListener(v -> v.getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, landingPage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    public void clear(View view) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    /**
     * The stand-in's ads hold nothing to release.
     */
    public void destroy() {
    }
}
