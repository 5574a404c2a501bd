/*
 * Renders the upgrade card from menu_upgrade_card_standard. render formats the app name into the
 * blurb and sets the caller's learnMoreListener on both the card root and its inner container, so
 * a tap on either runs the same listener.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.R;

import java.text.MessageFormat;

/**
 * Upgrade card in the menu grid: the card and its inner container both lead to the upgrade offer.
 */
class MainMenuUpgradeCardRenderer implements MenuCardRenderer {

    private final Activity activity;
    private final View.OnClickListener learnMoreListener;
    private final int order;

    MainMenuUpgradeCardRenderer(Activity activity, View.OnClickListener learnMoreListener, int orderResourceId) {
        this.activity = activity;
        this.learnMoreListener = learnMoreListener;
        this.order = activity.getResources().getInteger(orderResourceId);
    }

    @Override
    public void render(View view) {
        TextView blurb = view.findViewById(R.id.menu_upgrade_popup_blurb);
        blurb.setText(MessageFormat.format(activity.getString(R.string.menu_upgrade_popup_blurb), activity.getString(R.string.app_name)));
        // The listener is supplied and shared by the caller; this class defines no tap behaviour
        // of its own.
        view.findViewById(R.id.menu_upgrade_card_container).setOnClickListener(learnMoreListener);
        view.setOnClickListener(learnMoreListener);
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.menu_upgrade_card_standard;
    }
}
