package com.calnenia.preflopplus.server;

/**
 * Second field of the installation-time reply: EXISTING when the server saw the device before,
 * NEW on its first install.
 */
public enum InstallationTimeType {

    EXISTING,
    NEW;

    /**
     * Null for null or an unknown name; surrounding whitespace is ignored.
     */
    public static InstallationTimeType valueOfSafely(String name) {
        if (name == null) {
            return null;
        }
        try {
            return valueOf(name.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
