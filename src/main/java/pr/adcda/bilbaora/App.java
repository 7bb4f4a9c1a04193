package pr.adcda.bilbaora;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application; holds the one Volley queue the screens send their requests through.
 */
public final class App extends Application {

    private RequestQueue requestQueue;

    /**
     * The app-wide request queue, made on first use.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this);
        }
        return this.requestQueue;
    }

}
