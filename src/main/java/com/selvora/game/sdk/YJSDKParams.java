/*
 * Gives a read-only view over the config Properties. Values are trimmed before parsing, so " true
 * " reads as true.
 */
package com.selvora.game.sdk;

import java.util.Properties;

/**
 * The SDK config. A missing or unreadable value gives null, false or 0.
 */
public class YJSDKParams {
    private final Properties props;

    public YJSDKParams(Properties props) {
        this.props = props;
    }

    public String getString(String key) {
        String value = props.getProperty(key);
        return value == null ? null : value.trim();
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; null gives false.
        return Boolean.parseBoolean(getString(key));
    }

    public int getInt(String key) {
        try {
            // A missing key gives parseInt(null), which throws NumberFormatException and so
            // returns 0.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
