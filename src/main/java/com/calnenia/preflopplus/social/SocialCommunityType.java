package com.calnenia.preflopplus.social;

import com.calnenia.preflopplus.R;

/**
 * Kind of community; gives the tint and icon of its card. FACEBOOK links open the Facebook app when
 * it is installed, the others open in the browser.
 */
public enum SocialCommunityType {

    FACEBOOK(R.color.social_community_facebook),
    DISCORD(R.color.social_community_discord),
    REDDIT(R.color.social_community_reddit),
    YOUTUBE(R.color.social_community_youtube),
    TWITCH(R.color.social_community_twitch);

    private final int colorResourceId;

    SocialCommunityType(int colorResourceId) {
        this.colorResourceId = colorResourceId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    public int getIconResourceId() {
        return R.drawable.social_community_icon;
    }
}
