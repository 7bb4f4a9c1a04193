/*
 * Reads a JSON settings file from the app's assets on first request and keeps the parsed object in
 * a lazily created singleton until clear() drops it.
 */
package com.bribetra.sdk.util.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the raw mediation settings, read once from the app's assets.
 */
public final class ConfigStore {

    public static final String SETTINGS_FILE = "bribetra_mediation.json";

    private static ConfigStore instance = null;
    private JSONObject settings = null;

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public synchronized JSONObject get(Context context) throws IOException, JSONException {
        if (this.settings == null) {
            InputStream in = context.getAssets().open(SETTINGS_FILE);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Bytes are gathered first and decoded once, so a UTF-8 character split across two
                // reads still decodes correctly.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                this.settings = new JSONObject(out.toString("UTF-8"));
            } finally {
                // Closes the stream even when parsing throws; settings then stays null, and the
                // next get reads the file again.
                in.close();
            }
        }
        return this.settings;
    }

    public synchronized void clear() {
        this.settings = null;
    }
}
