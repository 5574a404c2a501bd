/*
 * A generic menu card. The constructor captures the icon, title and blurb resource ids and the
 * Activity class to open. render fills menu_card through MenuCards and sets a click listener on
 * its card_view, which starts that class with an explicit Intent; no paywall sits in between.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnenia.preflopplus.R;

/**
 * Menu card with an icon, a title and a blurb that opens its screen when tapped.
 */
class MainMenuCardRenderer implements MenuCardRenderer {

    private final Activity activity;
    private final int iconDrawableResourceId;
    private final int titleResourceId;
    private final int blurbResourceId;
    /**
     * Any Activity subclass; it is started without extras.
     */
    private final Class<? extends Activity> target;
    private final int order;

    /**
     * orderResourceId names an integer resource, read once here.
     */
    MainMenuCardRenderer(Activity activity, int iconDrawableResourceId, int titleResourceId, int blurbResourceId, Class<? extends Activity> target, int orderResourceId) {
        this.activity = activity;
        this.iconDrawableResourceId = iconDrawableResourceId;
        this.titleResourceId = titleResourceId;
        this.blurbResourceId = blurbResourceId;
        this.target = target;
        this.order = activity.getResources().getInteger(orderResourceId);
    }

    @Override
    public void render(View view) {
        MenuCards.fill(view, iconDrawableResourceId, titleResourceId, blurbResourceId);
        // Each render call attaches a fresh listener, and a new Intent is built on every tap, so
        // no Intent is shared between taps.
        view.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, target));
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
