/*
 * Renders a menu_card for the social communities. The order comes from the resource named in the
 * constructor. render fills the icon, title and blurb through MenuCards, and a tap on card_view
 * starts SocialCommunityMainActivity with no paywall.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.social.SocialCommunityMainActivity;

/**
 * Menu card that opens the social communities screen.
 */
class SocialCommunityCardRenderer implements MenuCardRenderer {

    private final Activity activity;
    private final int order;

    SocialCommunityCardRenderer(Activity activity, int orderResourceId) {
        this.activity = activity;
        // The caller chooses which integer resource sets this card's position.
        this.order = activity.getResources().getInteger(orderResourceId);
    }

    @Override
    public void render(View view) {
        MenuCards.fill(view, R.drawable.ic_social_community, R.string.social_community_main_title, R.string.menu_social_community_blurb);
        view.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, SocialCommunityMainActivity.class));
            }
        });
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.menu_card;
    }
}
