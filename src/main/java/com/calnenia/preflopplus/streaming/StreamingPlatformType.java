package com.calnenia.preflopplus.streaming;

/**
 * Platform a live stream plays on; stored and sent by name.
 */
public enum StreamingPlatformType {

    YOUTUBE,
    TWITCH;

    /**
     * Null for null or an unknown name, so a stored schedule with a bad type fails isValid.
     */
    public static StreamingPlatformType valueOfSafely(String name) {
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
