package com.bribetra.sdk.mediation.facebook;

import com.bribetra.sdk.exception.mediation.ConfigParseException;
import com.bribetra.sdk.mediation.MediationConfig;

import org.json.JSONObject;

/**
 * Network-wide Facebook settings read from the keys "cd", "a" and "ntm". All three are required.
 */
public final class FacebookMediationConfig extends MediationConfig {

    public enum TitleMode {

        /**
         * Display the Advertiser name in the title
         */
        ADVERTISER_NAME("AN"),

        /**
         * Display the Headline in the title
         */
        HEADLINE("H"),

        /**
         * Display both the Advertiser name and the Headline in the title
         * Separated with a dash
         */
        ADVERTISER_NAME_AND_HEADLINE("AN-H"),

        /**
         * Display the Advertiser name in the title
         * And display the Headline and the description in the body
         * Separated with a dash
         */
        ADVERTISER_NAME_AND_HEADLINE_IN_BODY("ANH-B");

        private final String code;

        TitleMode(String code) {
            this.code = code;
        }

        /**
         * An unknown code, including null, matches no constant and throws IllegalStateException.
         */
        public static TitleMode fromCode(String code) {
            for (TitleMode tm : TitleMode.values()) {
                if (tm.code.equals(code)) {
                    return tm;
                }
            }

            throw new IllegalStateException("'"
                    + code
                    + "' "
                    + " is not a valid Facebook title mode."
            );
        }

    }

    public boolean useIconView;
    public boolean callToActionEnabled;
    public FacebookMediationConfig.TitleMode titleMode;

    /**
     * Any failure, whether a missing key, a wrong type or an unknown title mode from fromCode, is
     * rethrown as ConfigParseException.
     */
    public FacebookMediationConfig(JSONObject jsonObject) throws ConfigParseException {
        super(jsonObject);
        try {
            this.callToActionEnabled = jsonObject.getBoolean("cd");
            this.useIconView = jsonObject.getBoolean("a");
            this.titleMode = FacebookMediationConfig.TitleMode.fromCode(jsonObject.getString("ntm"));
        } catch (Exception e) {
            throw new ConfigParseException("Facebook", e);
        }
    }

    @Override
    public final String getNetworkName() {
        return "Facebook";
    }

}
