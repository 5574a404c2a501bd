/*
 * Renders the logo card on the main menu with a hidden gesture: taps on the card are counted, and
 * once the count reaches two, a long press opens the Postflop Plus cross-promotion interstitial.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.postflopplus.PostflopPlusCrossPromoInterstitialActivity;

class MainMenuLogoCardRenderer implements MenuCardRenderer {

	private Activity activity;
	private int order;
	/**
	 * Counts taps for this renderer instance only. It is never reset, so after two taps every
	 * later long press opens the interstitial.
	 */
	private int pressedSecret = 0;

	MainMenuLogoCardRenderer(Activity activity, int order) {
		this.activity = activity;
		this.order = order;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public void render(View view) {
		// Hidden shortcut: after at least two taps, a long press opens the cross-promo screen
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressedSecret++;
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (pressedSecret >= 2) {
					activity.startActivity(new Intent(activity, PostflopPlusCrossPromoInterstitialActivity.class));
					return true;
				}
				// Returning false leaves the long press unconsumed when fewer than two taps have
				// been seen.
				return false;
			}
		});
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.menu_logo_card;
	}

}
