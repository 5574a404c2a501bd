package com.calnenia.preflopplus.social;

/**
 * One community listing as the server sends it (JSON). The app URL opens the community in its
 * app; the other URL is the web fallback.
 */
public class SocialCommunity {

    private SocialCommunityType type;
    private String title;
    private String blurb;
    private String appInstalledUrl;
    private String appNotInstalledUrl;

    public SocialCommunityType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBlurb() {
        return blurb;
    }

    public String getAppInstalledUrl() {
        return appInstalledUrl;
    }

    public String getAppNotInstalledUrl() {
        return appNotInstalledUrl;
    }
}
