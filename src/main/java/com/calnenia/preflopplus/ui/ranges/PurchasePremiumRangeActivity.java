/*
 * Shows the purchase screen for one premium range type passed in the launching intent, and unlocks
 * that range through a billing purchase, an already-owned item, or a hidden tap sequence. onCreate
 * reads the type and builds the static views. onResume creates a new RangeBillingService whose
 * listeners unlock the range, then initializes it; only when initialization completes are the
 * price filled in and the continue button enabled. Each unlock path ends in upgradeSuccessful,
 * which opens the success screen and finishes this one, and onDestroy cleans up the billing
 * service.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.BillingInitializationFinishedListener;
import com.calnenia.preflopplus.billing.ItemAlreadyOwnedListener;
import com.calnenia.preflopplus.billing.PokerAppInAppPurchaseItem;
import com.calnenia.preflopplus.billing.RangeBillingService;
import com.calnenia.preflopplus.billing.RangeItemPurchasedListener;
import com.calnenia.preflopplus.billing.UpgradeInfoRetrievedListener;
import com.calnenia.preflopplus.ranges.PremiumRangeInitializer;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ui.billing.UnlockRangeSuccessfulActivity;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PurchasePremiumRangeActivity extends Activity {

    /**
     * The caller must put a serializable PremiumRangeType under this key; without it onCreate
     * finishes the activity before any layout is set.
     */
    public static final String BUNDLE_KEY_RANGE = "PurchasePremiumRangeActivity.BUNDLE_KEY_RANGE";

    /**
     * Reassigned on every onResume; onDestroy cleans up whichever instance is current at that
     * point.
     */
    private RangeBillingService billingService;

    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    private PremiumRangeType premiumRangeType;

    /**
     * Counts taps on the hidden view and is reset to 0 each time the unlock fires.
     */
    private int easterEggTapCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            premiumRangeType = (PremiumRangeType) bundle.getSerializable(BUNDLE_KEY_RANGE);
        }
        // Covers both a missing extras bundle and a missing key, and returns before setContentView
        // so no view code ever runs with a null range type.
        if (premiumRangeType == null) {
            finish();
            return;
        }
        setContentView(R.layout.purchase_premium_range);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        analyticsReporter.premiumRangeScreenShown();
        initializeEasterEggUnlockButton();
        initializeRangeDetails();
        initializeCloseButton();
    }

    private void initializeEasterEggUnlockButton() {
        findViewById(R.id.premium_range_easter_egg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The increment, test and reset happen under the activity's monitor, so they are
                // applied together.
                synchronized (PurchasePremiumRangeActivity.this) {
                    easterEggTapCount++;
                    // Hidden unlock once the tap count exceeds 30
                    if (easterEggTapCount > 30) {
                        new PremiumRangeInitializer(PurchasePremiumRangeActivity.this)
                                .unlock(premiumRangeType, new PreflopGeneralListener() {
                                    @Override
                                    public void onEvent() {
                                        upgradeSuccessful();
                                    }
                                });
                        // With the check above, the 31st tap makes the count 31 and fires the
                        // unlock; resetting means another 31 taps are needed to fire it again.
                        easterEggTapCount = 0;
                    }
                }
            }
        });
    }

    private void initializeRangeDetails() {
        ((TextView) findViewById(R.id.range_name)).setText(premiumRangeType.getLabel());
        ViewGroup rangeDetailContainer = findViewById(R.id.purchase_premium_range_detail_container);
        // Clears anything already in the container, so it holds exactly the one detail view
        // inflated for this range type.
        rangeDetailContainer.removeAllViews();

        // Inflated without a parent and then added, so the container supplies its default layout
        // params instead of those on the layout's root.
        View detailView = getLayoutInflater().inflate(premiumRangeType.getDetailLayoutId(), null);
        rangeDetailContainer.addView(detailView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreFlopPlusLogger.i("#onResume");
        // The owned listener unlocks the screen's range, while the purchased listener reports
        // analytics and unlocks the type passed in by billing, whose parameter shadows the field.
        billingService = new RangeBillingService(this, new ItemAlreadyOwnedListener() {
            @Override
            public void onItemOwnedReceived() {
                new PremiumRangeInitializer(PurchasePremiumRangeActivity.this)
                        .unlock(premiumRangeType, new PreflopGeneralListener() {
                            @Override
                            public void onEvent() {
                                upgradeSuccessful();
                            }
                        });
            }
        }, new RangeItemPurchasedListener() {
            @Override
            public void onPurchased(PremiumRangeType premiumRangeType) {
                analyticsReporter.premiumRangePurchased(premiumRangeType);
                new PremiumRangeInitializer(PurchasePremiumRangeActivity.this)
                        .unlock(premiumRangeType, new PreflopGeneralListener() {
                            @Override
                            public void onEvent() {
                                upgradeSuccessful();
                            }
                        });
            }
        });
        // The price and the enabled continue button are set only after billing reports that
        // initialization has finished.
        billingService.initialize(new BillingInitializationFinishedListener() {
            @Override
            public void onComplete() {
                setupPrice();
                enableContinueButton();
            }
        });
        // The listener is registered again on each resume and always purchases through the
        // billingService created in this call.
        findViewById(R.id.upgrade_proposition_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.premiumRangeScreenContinueButtonClicked();
                billingService.purchase(premiumRangeType);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // billingService is still null when onCreate finished early, because Android then skips
        // onResume and goes straight to onDestroy.
        if (billingService != null) {
            billingService.cleanup();
            billingService = null;
        }
    }

    /**
     * Finishing removes the purchase screen, so going back from the success screen does not return
     * here.
     */
    private void upgradeSuccessful() {
        startActivity(new Intent(this, UnlockRangeSuccessfulActivity.class));
        finish();
    }

    private void initializeCloseButton() {
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The price label shows the item's formatted price with "x" appended once the query for this
     * range type answers.
     */
    private void setupPrice() {
        billingService.queryFor(premiumRangeType, new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(PokerAppInAppPurchaseItem premiumRangeUpgradeInfo) {
                ((TextView) findViewById(R.id.premium_ranges_upgrade_screen_price)).setText(premiumRangeUpgradeInfo.getFormattedPrice() + "x");
            }
        });
    }

    /**
     * Enables the button and makes its container fully opaque.
     */
    private void enableContinueButton() {
        ((AppCompatButton) findViewById(R.id.upgrade_proposition_button_continue)).setEnabled(true);
        findViewById(R.id.upgrade_proposition_button_continue_container).setAlpha(1f);
    }
}
