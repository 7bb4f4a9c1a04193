// Stand-in for the PubNative SDK: one request for native ads of a zone.
package net.pubnative.library.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.pubnative.library.request.model.PubnativeAdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * start answers the listener on the main looper with "adcount" ads for "zoneid", or with a failure
 * when the app token or zone id is empty or the count is not positive.
 */
public final class PubnativeRequest {

    private static int count;

    private final Map<String, String> parameters = new HashMap<>();

    public void setParameter(String key, String value) {
        this.parameters.put(key, value);
    }

    /**
     * In COPPA mode the request carries no user data; the stand-in collects none.
     */
    public void setCoppaMode(boolean coppa) {
    }

    public void start(Context context, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String token = this.parameters.get("apptoken");
            String zoneId = this.parameters.get("zoneid");
            int adCount;
            try {
                adCount = Integer.parseInt(this.parameters.get("adcount"));
            } catch (NumberFormatException e) {
                adCount = 0;
            }
            if (token == null || token.isEmpty() || zoneId == null || zoneId.isEmpty() || adCount <= 0) {
                listener.onFailed(this, new IllegalArgumentException("Unusable request: " + this.parameters));
                return;
            }
            String base = System.getProperty("standin.server", "http://localhost:8089/");
            List<PubnativeAdModel> ads = new ArrayList<>();
            for (int i = 0; i < adCount; i++) {
                ads.add(new PubnativeAdModel(zoneId, base, ++count));
            }
            listener.onLoaded(this, ads);
        });
    }

    /**
     * Gets the outcome of a request.
     */
    public interface Listener {

        void onLoaded(PubnativeRequest request, List<PubnativeAdModel> ads);

        void onFailed(PubnativeRequest request, Exception error);
    }
}
