/*
 * Renders the rate-us card from its own menu_rate_me_card layout. render picks one of two blurb
 * strings by the renderInline flag and formats the app name into it. Taps on card_view go to a
 * RateMeService that is created once per renderer.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.RateMeService;

import java.text.MessageFormat;

/**
 * "Rate us" card of the menu grid. When no upgrade card is in the grid it takes the inline
 * (longer) wording.
 */
class MainMenuRateMeCardRenderer implements MenuCardRenderer {

    private final Activity activity;
    private final int order;
    /**
     * Fixed at construction; render reads it again on each call.
     */
    private final boolean renderInline;
    private final RateMeService rateMeService;

    MainMenuRateMeCardRenderer(Activity activity, int orderResourceId, boolean renderInline) {
        this.activity = activity;
        this.order = activity.getResources().getInteger(orderResourceId);
        this.renderInline = renderInline;
        this.rateMeService = new RateMeService(activity);
    }

    @Override
    public void render(View view) {
        TextView blurb = view.findViewById(R.id.menu_rate_me_blurb);
        int blurbResourceId = renderInline ? R.string.menu_rate_me_blurb_inline : R.string.menu_rate_me_blurb;
        // MessageFormat puts the app name into placeholder {0}. A single quote in the resource
        // acts as a MessageFormat escape, so a literal apostrophe has to be written twice.
        blurb.setText(MessageFormat.format(activity.getString(blurbResourceId), activity.getString(R.string.app_name)));
        view.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateMeService.rate();
            }
        });
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.menu_rate_me_card;
    }
}
