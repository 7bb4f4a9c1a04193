/*
 * A plain View that keeps the click listener last set on it in a field, so code holding the view
 * can read that listener back.
 */
package com.bribetra.sdk.mediation.pubnative;

import android.content.Context;
import android.view.View;

public final class ClickTrackingView extends View {

    public ClickTrackingView(Context context) {
        super(context);
    }

    OnClickListener clickListener = null;
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // mémorise simplement le clickListener
        super.setOnClickListener(listener);
        this.clickListener = listener;
    }

}
