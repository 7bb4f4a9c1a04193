package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.nativead.NativeAdManager;

/**
 * Shows the icon of an ad.
 */
public final class NativeAdIconView extends FrameLayout {

    private final ImageView image;
    private View placeholder;

    public NativeAdIconView(Context context) {
        this(context, null);
    }

    public NativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.image = new ImageView(context);
        this.addView(this.image);
    }

    /**
     * A null or destroyed ad clears the view.
     */
    public void setNativeAd(Ad ad) {
        boolean shown = ad instanceof NativeAd2 && !((NativeAd2) ad).destroyed;
        if (this.placeholder != null) {
            this.removeView(this.placeholder);
            this.placeholder = null;
        }
        // Networks that draw the icon themselves (Facebook's icon ads) give a view for it.
        if (shown) {
            this.placeholder = ((NativeAd2) ad).adapter.createPlaceholderView(this.getContext());
            if (this.placeholder != null) {
                this.addView(this.placeholder);
            }
        }
        NativeAdManager.getInstance().setImage(this.image, shown ? ad.getIcon() : null);
    }

}
