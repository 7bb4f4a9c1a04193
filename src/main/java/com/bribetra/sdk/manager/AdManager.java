package com.bribetra.sdk.manager;

import android.content.Context;

import com.bribetra.sdk.manager.load.MediationManager;
import com.bribetra.sdk.model.config.AdConfig2;
import com.bribetra.sdk.util.AppContextHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.config.ConfigStore;

import java.io.IOException;

import org.json.JSONException;

/**
 * Holds the current mediation settings, read from the file the app ships in its assets.
 */
public final class AdManager {

    private static AdManager instance = null;
    private AdConfig2 config = null;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Reads the settings unless they are already read, and sets up their networks. Nothing is
     * preloaded, so shouldImmediatelyLoadAtStartup changes nothing.
     */
    public static void init(Context context, boolean shouldImmediatelyLoadAtStartup) {
        getInstance().read(context);
    }

    /**
     * @param readIfMissing the settings are read first if they are not yet and a context is known
     * @param warnIfMissing a warning is logged when there are no settings
     * @return the settings, or null when they are not read or cannot be
     */
    public synchronized AdConfig2 getConfig(boolean readIfMissing, boolean warnIfMissing) {
        if (this.config == null && readIfMissing && AppContextHelper.get() != null) {
            this.read(AppContextHelper.get());
        }
        if (this.config == null && warnIfMissing) {
            Logger.warn("No mediation settings read from %s", ConfigStore.SETTINGS_FILE);
        }
        return this.config;
    }

    /**
     * Forgets the settings; the next init reads them again.
     */
    public synchronized void clear() {
        this.config = null;
    }

    private synchronized void read(Context context) {
        if (this.config != null) {
            return;
        }
        try {
            this.config = new AdConfig2(ConfigStore.getInstance().get(context));
            MediationManager.getInstance().configure(context, this.config);
        } catch (IOException | JSONException e) {
            Logger.error("AdManager.read", e);
        }
    }
}
