/*
 * Supplies a main-menu card whose taps on card_view open the Postflop Plus cross-promotion. The
 * menu places it by getOrder, inflates getLayoutResourceId, then passes the inflated view to
 * render.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.CrossPromotionService;

/**
 * Menu card that opens the Postflop Plus promotion when its card_view is tapped.
 */
class CrossPromotePostflopPlusMenuCardRenderer implements MenuCardRenderer {

	private final Activity activity;
	private final int order;
	private final CrossPromotionService crossPromotionService;

	public CrossPromotePostflopPlusMenuCardRenderer(Activity activity, int orderResourceId) {
		this.activity = activity;
		// The position is read once from an integer resource, so moving the card in the menu means
		// changing that resource, not this class.
		this.order = activity.getResources().getInteger(orderResourceId);
		crossPromotionService = new CrossPromotionService(activity);
	}

	@Override
	public void render(View view) {
		// The inflated layout must contain a view with id card_view, or findViewById returns null
		// and this call throws.
		view.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crossPromotionService.openPostflopPlus();
			}
		});
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.menu_cross_promote_postflop_plus_screen_card;
	}
}
