/*
 * Shows the paid-upgrade screen and drives the purchase flow from it. onCreate reads a
 * heavy-discount status from LicenseRegistry once, and that flag decides the rest: either a
 * ViewPager of feature pages with the standard monthly, annual and lifetime boxes, or a loyalty
 * message with the heavy-discount boxes. onResume creates the billing service, plus a second
 * loyalty-referred one when the discount is on. When each service finishes initializing, its
 * prices are queried into the boxes and the selection is repainted, which enables Continue.
 * Tapping a box only sets upgradePathType; Continue sends that path to the matching service, and a
 * reported purchase records the license and opens UpgradeSuccessfulActivity.
 */
package com.calnenia.preflopplus.ui.billing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.BillingInitializationFinishedListener;
import com.calnenia.preflopplus.billing.HeavyDiscountStatus;
import com.calnenia.preflopplus.billing.ItemPurchasedListener;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.billing.PokerAppInAppPurchaseItem;
import com.calnenia.preflopplus.billing.PreFlopPurchaseItem;
import com.calnenia.preflopplus.billing.PreflopPlusBillingService;
import com.calnenia.preflopplus.billing.UpgradeInfoRetrievedListener;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.util.ContactService;
import com.calnenia.preflopplus.ui.util.NavigationBarHelper;
import com.calnenia.preflopplus.ui.util.UpdateHeavyDiscountTimer;
import com.calnenia.preflopplus.util.FeatureToggleLookup;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.referral.Referrer;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradePropositionActivity extends Activity {

    /**
     * Intent extra key under which startUpgradePropositionActivity stores the launching screen's
     * id; onCreate reads it back into sourceScreen.
     */
    private static final String BUNDLE_KEY_SOURCE_SCREEN = "UpgradePropositionActivity.BUNDLE_KEY_SOURCE_SCREEN";

    private ViewPager pager;
    private PreflopPlusBillingService preflopPlusBillingService;

    /**
     * Second billing service, created in initializeBillingService only when heavyDiscountStatus is
     * enabled, so it stays null otherwise; the HEAVY_DISCOUNT_* paths and the heavy-discount price
     * setters use it.
     */
    private PreflopPlusBillingService heavyDiscountPreflopPlusBillingService;
    /**
     * Non-null only between an onResume that started the discount countdown and the next onPause,
     * which stops it and clears this field.
     */
    private UpdateHeavyDiscountTimer updateHeavyDiscountTimer;
    /**
     * Read once in onCreate and never refreshed, so a screen that opened without the discount
     * keeps that layout until the activity is recreated.
     */
    private HeavyDiscountStatus heavyDiscountStatus;

    /**
     * The option the user currently has selected; the box click handlers set it,
     * refreshSelectedUpgradePath paints it, and the Continue button chooses a purchase call from
     * it.
     */
    private SelectedUpgradePathType upgradePathType;

    /**
     * Stays null when the activity is started without the extra; the close button then opens
     * MenuActivity before finishing.
     */
    private String sourceScreen = null;
    /**
     * Counts taps on the hidden overlay for the life of this activity instance; it is never reset,
     * so the unlock fires on tap 30, 60, 90 and so on.
     */
    private int hiddenUnlockLayerTapCount = 0;

    private final LicenseRegistry licenseRegistry = new LicenseRegistry(this);

    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);

    private final FeatureToggleLookup featureToggleLookup = new FeatureToggleLookup(this);

    /**
     * Preferred entry point: it records which screen asked for the upgrade so analytics and the
     * close button can use it.
     */
    public static void startUpgradePropositionActivity(Activity activity, final String sourceScreen) {
        final Intent intent = new Intent(activity, UpgradePropositionActivity.class);
        intent.putExtra(BUNDLE_KEY_SOURCE_SCREEN, sourceScreen);
        activity.startActivity(intent);
    }

    private View upgrade_screen_heavy_discount_timer_container;
    private View upgrade_proposition_heavy_discount_explanation_container;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_proposition);
        NavigationBarHelper.styleUpgradeScreen(this);

        final View hiddenOverlay = findViewById(R.id.upgrade_proposition_hidden_unlock_layer);
        hiddenOverlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Only every thirtieth tap triggers anything: 29 taps do nothing, and the 30th
                // enables the easter-egg unlock and leaves through the same success path that a
                // real purchase uses.
                hiddenUnlockLayerTapCount++;
                if (hiddenUnlockLayerTapCount % 30 == 0) {
                    licenseRegistry.enableEasterEggUnlockUpgrade();
                    upgradeSuccessful();
                }
            }
        });

        upgrade_screen_heavy_discount_timer_container = findViewById(R.id.upgrade_screen_heavy_discount_timer_container);
        // Must be set before customizeForHeavyDiscount, the analytics call and the pager setup
        // below, because all of them branch on it.
        heavyDiscountStatus = licenseRegistry.isTimeToShowHeavyDiscount();

        if (heavyDiscountStatus.isEnabled()) {
            // With the discount on, the heavy-discount annual box starts selected, matching the
            // heavy-discount boxes that customizeForHeavyDiscount shows.
            upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_ANNUAL;
        } else {
            upgradePathType = SelectedUpgradePathType.getDefault();

        }

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sourceScreen = extras.getString(BUNDLE_KEY_SOURCE_SCREEN);

            PreFlopPlusLogger.d("UpgradePropositionActivity#onCreate : from screen id [" + sourceScreen + "]");
        }

        // Logs the screen view with the source screen, which is still null if there were no
        // extras, and with whether the discount layout is shown.
        analyticsReporter.upgradePropositionScreenShown(sourceScreen, heavyDiscountStatus.isEnabled());

        customizeForHeavyDiscount();

        pager = (ViewPager) findViewById(R.id.upgrade_proposition_view_pager);
        upgrade_proposition_heavy_discount_explanation_container  = findViewById(R.id.upgrade_proposition_heavy_discount_explanation_container);

        // The discount layout replaces the feature pager with the loyalty message; the standard
        // layout shows the pager and hides the message, so exactly one of the two is visible.
        if (heavyDiscountStatus.isEnabled()) {
            pager.setVisibility(View.GONE);
            upgrade_proposition_heavy_discount_explanation_container.setVisibility(View.VISIBLE);
            configureHeavyDiscountExplanation();
        } else {
            pager.setVisibility(View.VISIBLE);
            upgrade_proposition_heavy_discount_explanation_container.setVisibility(View.GONE);
            configureViewPager();

        }


        // Only wires click handlers; the billing services they call are created later, in
        // onResume, which runs before the user can tap anything.
        initializeOptionsBoxes();

        findViewById(R.id.upgrade_proposition_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // With no recorded source screen the menu is opened first; otherwise finishing
                // just returns to the screen that launched this one.
                if (sourceScreen == null) {
                    UpgradePropositionActivity.this.startActivity(new Intent(UpgradePropositionActivity.this, MenuActivity.class));
                }
                finish();
            }
        });

        // Runs last, after the option boxes and their listeners are in place, so the delayed
        // scroll acts on the finished layout.
        animateInUpgradeOptionsBoxes();
    }

    /**
     * Empties the explanation container before adding a freshly inflated message, so repeated
     * calls leave one copy rather than stacking them; the second line includes the app name from
     * resources.
     */
    private void configureHeavyDiscountExplanation() {

        final ViewGroup contain = (ViewGroup) findViewById(R.id.upgrade_proposition_heavy_discount_explanation_container);
        contain.removeAllViews();

        View upgrade_screen_heavy_discount = getLayoutInflater().inflate(R.layout.upgrade_screen_heavy_discount, null);

        final TextView line_1 = (TextView)upgrade_screen_heavy_discount.findViewById(R.id.line_1);
        final TextView line_2 = (TextView)upgrade_screen_heavy_discount.findViewById(R.id.line_2);

        line_1.setText("Thank you for your loyalty");
        line_2.setText("in continuing to use " + getResources().getString(R.string.app_name));

        contain.addView(upgrade_screen_heavy_discount);
    }

    /**
     * Chooses which set of option boxes is visible. Both branches hide both subtitles and show the
     * annual tooltip; they differ only in which container is shown and in hiding the limited-sale
     * banner when the discount is on.
     */
    private void customizeForHeavyDiscount() {

        View upgrade_screen_options_box_sub_title_heavy_discount = findViewById(R.id.upgrade_screen_options_box_sub_title_heavy_discount);
        View upgrade_screen_options_box_sub_title_standard = findViewById(R.id.upgrade_screen_options_box_sub_title_standard);

        View upgrade_banner_limited_sale = findViewById(R.id.upgrade_banner_limited_sale);

        View upgrade_screen_options_box_helpful_tooltip_annual = findViewById(R.id.upgrade_screen_options_box_helpful_tooltip_annual);
        View upgrade_screen_options_box_heavy_discounts_container = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_container);
        View upgrade_screen_options_box_standard_upgrades_container = findViewById(R.id.upgrade_screen_options_box_standard_upgrades_container);

        if (heavyDiscountStatus.isEnabled()) {

            upgrade_screen_options_box_heavy_discounts_container.setVisibility(View.VISIBLE);
            upgrade_screen_options_box_standard_upgrades_container.setVisibility(View.GONE);
            upgrade_banner_limited_sale.setVisibility(View.GONE);
            upgrade_screen_options_box_helpful_tooltip_annual.setVisibility(View.VISIBLE);

            upgrade_screen_options_box_sub_title_heavy_discount.setVisibility(View.GONE);
            upgrade_screen_options_box_sub_title_standard.setVisibility(View.GONE);

        } else {
            upgrade_screen_options_box_heavy_discounts_container.setVisibility(View.GONE);
            upgrade_screen_options_box_standard_upgrades_container.setVisibility(View.VISIBLE);
            upgrade_banner_limited_sale.setVisibility(View.VISIBLE);
            upgrade_screen_options_box_helpful_tooltip_annual.setVisibility(View.VISIBLE);

            upgrade_screen_options_box_sub_title_heavy_discount.setVisibility(View.GONE);
            upgrade_screen_options_box_sub_title_standard.setVisibility(View.GONE);

        }
    }

    /**
     * Scrolls the options strip 200 pixels to the right 750 ms after creation; posting on the
     * scroller runs the scroll on the UI thread after that delay.
     */
    private void animateInUpgradeOptionsBoxes() {
        final HorizontalScrollView scroller = (HorizontalScrollView) findViewById(R.id.upgrade_screen_options_box_scroller);

        Runnable r = new Runnable() {
            public void run() {
                scroller.smoothScrollBy(200, 0);
            }
        };

        scroller.postDelayed(r, 750L);
    }

    /**
     * Each box handler only records the chosen path and repaints; no purchase starts until
     * Continue is pressed.
     */
    private void initializeOptionsBoxes() {

        final View upgrade_screen_options_box_lifetime
                = findViewById(R.id.upgrade_screen_options_box_lifetime);
        upgrade_screen_options_box_lifetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                upgradePathType = SelectedUpgradePathType.LIFETIME;
                refreshSelectedUpgradePath();
            }
        });

        final View upgrade_screen_options_box_annual
                = findViewById(R.id.upgrade_screen_options_box_annual);
        upgrade_screen_options_box_annual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                upgradePathType = SelectedUpgradePathType.ANNUAL;
                refreshSelectedUpgradePath();
            }
        });

        final View upgrade_screen_options_box_monthly
                = findViewById(R.id.upgrade_screen_options_box_monthly);
        upgrade_screen_options_box_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                upgradePathType = SelectedUpgradePathType.MONTHLY;
                refreshSelectedUpgradePath();
            }
        });

        final View upgrade_screen_options_box_heavy_discounts_monthly
                = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly);

        upgrade_screen_options_box_heavy_discounts_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_MONTHLY;
                refreshSelectedUpgradePath();
            }
        });

        final View upgrade_screen_options_box_heavy_discounts_annual
                = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual);

        upgrade_screen_options_box_heavy_discounts_annual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_ANNUAL;
                refreshSelectedUpgradePath();
            }
        });

        final View upgrade_screen_options_box_heavy_discounts_lifetime
                = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime);

        upgrade_screen_options_box_heavy_discounts_lifetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_LIFETIME;
                refreshSelectedUpgradePath();
            }
        });

        // Dispatches on the selected path. The HEAVY_DISCOUNT_* cases use the second service,
        // which exists only when the discount is on, and those values come either from onCreate's
        // discount default or from the heavy-discount boxes shown only in that mode. ANNUAL shares
        // the default branch, so any other value also buys the standard annual plan.
        findViewById(R.id.upgrade_proposition_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                analyticsReporter.upgradePropositionScreenContinueButtonClicked(sourceScreen);

                switch (upgradePathType) {

                    case HEAVY_DISCOUNT_MONTHLY:
                        heavyDiscountPreflopPlusBillingService.purchaseMonthly();
                        break;
                    case HEAVY_DISCOUNT_ANNUAL:
                        heavyDiscountPreflopPlusBillingService.purchaseAnnual();
                        break;
                    case HEAVY_DISCOUNT_LIFETIME:
                        heavyDiscountPreflopPlusBillingService.purchaseLifetime();
                        break;
                    case MONTHLY:
                        preflopPlusBillingService.purchaseMonthly();
                        break;
                    case LIFETIME:
                        preflopPlusBillingService.purchaseLifetime();
                        break;
                    case ANNUAL:
                    default:
                        preflopPlusBillingService.purchaseAnnual();
                }
            }
        });
    }

    /**
     * Dims the whole button container to 40 percent as well as disabling the button, so the
     * disabled state is visible.
     */
    private void disableContinueButton() {
        final AppCompatButton continueButton = (AppCompatButton) findViewById(R.id.upgrade_proposition_button_continue);
        continueButton.setEnabled(false);
        findViewById(R.id.upgrade_proposition_button_continue_container).setAlpha(0.4f);
    }

    /**
     * Reverses disableContinueButton; refreshSelectedUpgradePath calls it after every repaint, so
     * a button disabled in the layout becomes usable once a billing service reports its setup
     * complete.
     */
    private void enableContinueButton() {
        final AppCompatButton continueButton = (AppCompatButton) findViewById(R.id.upgrade_proposition_button_continue);
        continueButton.setEnabled(true);
        findViewById(R.id.upgrade_proposition_button_continue_container).setAlpha(1.0f);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PreFlopPlusLogger.i("#onResume");

        // Runs on every resume, so each return to the screen builds new billing services and, in
        // discount mode, a new countdown timer that onPause later stops.
        initializeBillingService();
    }

    private void initializeBillingService() {
        // Standard-price service. A purchase is logged with the heavy-discount flag false;
        // LIFETIME marks a lifetime license, either subscription marks a subscription, and any
        // other item marks nothing but still reaches the success screen.
        preflopPlusBillingService = new PreflopPlusBillingService(this, new ItemPurchasedListener() {
            @Override
            public void onPurchased(PreFlopPurchaseItem item) {
                analyticsReporter.upgradePurchased(sourceScreen, item.name(), false);

                switch (item) {
                    case LIFETIME:
                        licenseRegistry.markLifetimePurchased();
                        break;
                    case SUBSCRIPTION_MONTHLY:
                    case SUBSCRIPTION_ANNUAL:
                        licenseRegistry.markSubscriptionPurchased();
                        break;
                }

                upgradeSuccessful();
            }
        });

        // A referrer is attached only if the stored basic tier key resolves to a Referrer; an
        // unknown or missing key gives null and the service keeps its own default.
        final Referrer basicReferrer = Referrer.valueOfSafely(licenseRegistry.getBasicPurchaseTierEnumKey());
        if (basicReferrer != null) {
            preflopPlusBillingService.setReferrer(basicReferrer);
        }

        // Prices are filled and the selection repainted only after setup completes, because the
        // price queries go through the initialized service; the repaint also enables Continue.
        preflopPlusBillingService.initialize(new BillingInitializationFinishedListener() {
            @Override
            public void onComplete() {
                setupMonthlyFeature();
                setupAnnualFeature();
                setupLifetimeFeature();
                refreshSelectedUpgradePath();
            }
        });

        if (heavyDiscountStatus.isEnabled()) {

            // Same purchase handling as the standard service, but the analytics flag is true so
            // discounted purchases can be told apart.
            heavyDiscountPreflopPlusBillingService  = new PreflopPlusBillingService(this, new ItemPurchasedListener() {
                @Override
                public void onPurchased(PreFlopPurchaseItem item) {
                    analyticsReporter.upgradePurchased(sourceScreen, item.name(), true);

                    switch (item) {
                        case LIFETIME:
                            licenseRegistry.markLifetimePurchased();
                            break;
                        case SUBSCRIPTION_MONTHLY:
                        case SUBSCRIPTION_ANNUAL:
                            licenseRegistry.markSubscriptionPurchased();
                            break;
                    }

                    upgradeSuccessful();
                }
            });


            // Unlike the basic service, this one always gets a referrer: the stored loyalty tier
            // when it resolves, otherwise Referrer.LOYALTY.
            final Referrer loyaltyReferrer = Referrer.valueOfSafely(licenseRegistry.getLoyaltyPurchaseTierEnumKey());
            if (loyaltyReferrer != null) {
                heavyDiscountPreflopPlusBillingService.setReferrer(loyaltyReferrer);
            } else {
                heavyDiscountPreflopPlusBillingService.setReferrer(Referrer.LOYALTY);
            }

            heavyDiscountPreflopPlusBillingService.initialize(new BillingInitializationFinishedListener() {
                @Override
                public void onComplete() {
                    setupHeavyDiscountMonthlyFeature();
                    setupHeavyDiscountAnnualFeature();
                    setupHeavyDiscountLifetimeFeature();
                    refreshSelectedUpgradePath();
                }
            });


            // start heavy discount monitor
            if (licenseRegistry.isDiscountTimerShown()) {
                // Shows the countdown only when the registry says to; the timer writes into
                // discount_timer using the status read in onCreate.
                upgrade_screen_heavy_discount_timer_container.setVisibility(View.VISIBLE);
                updateHeavyDiscountTimer = new UpdateHeavyDiscountTimer(this,  heavyDiscountStatus, (TextView)findViewById(R.id.discount_timer));
                updateHeavyDiscountTimer.start();
            } else {
                upgrade_screen_heavy_discount_timer_container.setVisibility(View.GONE);
            }


        } else {
            upgrade_screen_heavy_discount_timer_container.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stop the heavy discount monitor if running

        if (updateHeavyDiscountTimer != null) {
            // Stopping here and nulling the field lets onResume start a fresh timer without
            // leaving the old one running while the screen is hidden.
            updateHeavyDiscountTimer.stopSafely();
            updateHeavyDiscountTimer = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases both billing services when the activity is destroyed; the discount one is
        // checked for null because it exists only in discount mode.
        preflopPlusBillingService.cleanup();

        if (heavyDiscountPreflopPlusBillingService !=null) {
            heavyDiscountPreflopPlusBillingService.cleanup();
        }
    }


    /**
     * Repaints all six option boxes: the selected one gets the selected background and the other
     * five the unselected one. It is called after each box tap and after each billing service
     * finishes setup.
     */
    private void refreshSelectedUpgradePath() {
        final List<View> allOtherUpgradeScreenOptionsBoxes = new ArrayList<View>();

        final View selectedOptionView;

        final View upgrade_screen_options_box_lifetime
                = findViewById(R.id.upgrade_screen_options_box_lifetime);

        final View upgrade_screen_options_box_annual
                = findViewById(R.id.upgrade_screen_options_box_annual);

        final View upgrade_screen_options_box_monthly
                = findViewById(R.id.upgrade_screen_options_box_monthly);

        final View upgrade_screen_options_box_heavy_discounts_lifetime
                = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime);

        final View upgrade_screen_options_box_heavy_discounts_monthly
                = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly);

        final View upgrade_screen_options_box_heavy_discounts_annual
                = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual);

        allOtherUpgradeScreenOptionsBoxes.addAll(Arrays.asList(
                upgrade_screen_options_box_annual,
                                upgrade_screen_options_box_lifetime,
                upgrade_screen_options_box_monthly,
                upgrade_screen_options_box_heavy_discounts_monthly,
                upgrade_screen_options_box_heavy_discounts_annual,
                upgrade_screen_options_box_heavy_discounts_lifetime));


        switch(upgradePathType) {



            case HEAVY_DISCOUNT_MONTHLY:
                selectedOptionView = upgrade_screen_options_box_heavy_discounts_monthly;
                break;
            case HEAVY_DISCOUNT_ANNUAL:
                selectedOptionView = upgrade_screen_options_box_heavy_discounts_annual;
                break;
            case HEAVY_DISCOUNT_LIFETIME:
                selectedOptionView = upgrade_screen_options_box_heavy_discounts_lifetime;
                break;

            case MONTHLY:
                selectedOptionView = upgrade_screen_options_box_monthly;
                break;
            case LIFETIME:
                selectedOptionView = upgrade_screen_options_box_lifetime;
                break;
            case ANNUAL:
            default:
                selectedOptionView = upgrade_screen_options_box_annual;
        }

        // Removing the selected view leaves exactly the boxes to reset; all six views are
        // distinct, so List.remove drops exactly one entry.
        allOtherUpgradeScreenOptionsBoxes.remove(selectedOptionView);
        selectedOptionView.setBackgroundResource(R.drawable.upgrade_screen_options_box_bg_selected);

        for (final View optionBox : allOtherUpgradeScreenOptionsBoxes) {
            optionBox.setBackgroundResource(R.drawable.upgrade_screen_options_box_bg_unselected);
        }


        enableContinueButton();
    }

    /**
     * Builds pages keyed by consecutive indexes from 0. Feature pages depend on which app flavour
     * the toggles report, and the purchase options page and contact page are always the last two,
     * e.g. the bankroll flavour gets three pages: bankroll at 0, options at 1 and contact at 2.
     */
    private void configureViewPager() {
        final Map<Integer, View> pages = new HashMap<Integer, View>();

        int index = 0;

        if (featureToggleLookup.isPreflopPlus()) {
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_intro, null));
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_ante, null));
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_training, null));
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_equity_calculator, null));
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_ranges, null));
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_bankroll, null));
        } else if (featureToggleLookup.isBankrollPlus()) {
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_bankroll, null));
        } else if (featureToggleLookup.isEquityCalculatorPlus()) {
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_equity_calculator, null));
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_training, null));

        } else if (featureToggleLookup.isRangesPlus()) {
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_ranges, null));
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_training, null));

        } else if (featureToggleLookup.isCombinatoricsPlus()) {
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_combinatorics, null));
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_training, null));

        } else if (featureToggleLookup.isHandRecorderPlus()) {
            pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_training, null));

        }

        pages.put(index++, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_purchase_options, null));
        pages.put(index++, createContactUsEmail());

        final UpgradePropositionViewPagerAdapter viewPagerAdapter = new UpgradePropositionViewPagerAdapter(pages);
        pager.setAdapter(viewPagerAdapter);
        // The largest set here is 8 pages (6 feature pages plus the 2 fixed ones), so a limit of
        // 10 keeps every page alive instead of re-creating them while swiping.
        pager.setOffscreenPageLimit(10);

        final CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.upgrade_proposition_circle_indicator);
        pageIndicator.setRadius(getResources().getDimension(R.dimen.upgrade_screen_balls_height));
        pageIndicator.setFillColor(Color.parseColor("#C4BEC1"));
        pageIndicator.setStrokeColor(Color.parseColor("#C4BEC1"));
        pageIndicator.setStrokeWidth(getResources().getDimension(R.dimen.upgrade_screen_balls__border_width));
        // The indicator is bound after the adapter is set, so it reads the page count from that
        // adapter.
        pageIndicator.setViewPager(pager);
        viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the last pager page; its button opens ContactService's upgrade-question flow with
     * this activity as context.
     */
    private View createContactUsEmail() {
        final View emailPage = getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_contact_us, null);
        emailPage.findViewById(R.id.upgrade_ask_questions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ContactService(UpgradePropositionActivity.this).sendUpgradeQuestion();
            }
        });
        return emailPage;
    }

    /**
     * Shared exit for real purchases and the tap easter egg: it opens the success screen and
     * finishes this one, so Back does not return here.
     */
    private void upgradeSuccessful() {
        final Intent furtherActionIntent = new Intent(this, UpgradeSuccessfulActivity.class);
        startActivity(furtherActionIntent);
        finish();
    }

    private void setupMonthlyFeature() {
        // Returns quietly if no service exists yet; otherwise the price text is filled from the
        // store item when the query answers.
        if (preflopPlusBillingService == null) {
            return;
        }

        preflopPlusBillingService.queryForMonthlyUpgrade(new UpgradeInfoRetrievedListener() {


            @Override
            public void onReceived(PokerAppInAppPurchaseItem item) {
                TextView textView = (TextView) findViewById(R.id.upgrade_proposition_button_monthly_price);
                textView.setText(item.getFormattedPrice());
            }
        });
    }

    private void setupHeavyDiscountMonthlyFeature() {
        if (heavyDiscountPreflopPlusBillingService == null) {
            return;
        }

        heavyDiscountPreflopPlusBillingService.queryForMonthlyUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(PokerAppInAppPurchaseItem item) {
                TextView textView = (TextView) findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly_price);
                textView.setText(item.getFormattedPrice());
            }
        });
    }

    private void setupHeavyDiscountAnnualFeature() {
        if (heavyDiscountPreflopPlusBillingService == null) {
            return;
        }

        heavyDiscountPreflopPlusBillingService.queryForAnnualUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(PokerAppInAppPurchaseItem item) {
                TextView textView = (TextView) findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual_price);
                textView.setText(item.getFormattedPrice());
            }
        });
    }

    private void setupHeavyDiscountLifetimeFeature() {
        if (heavyDiscountPreflopPlusBillingService == null) {
            return;
        }

        heavyDiscountPreflopPlusBillingService.queryForLifetimeUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(PokerAppInAppPurchaseItem item) {
                TextView textView = (TextView) findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime_price);
                // An asterisk is appended to the heavy-discount lifetime price, as to the standard
                // annual price, but not to the other prices.
                textView.setText(item.getFormattedPrice() + "*");
            }
        });
    }




    private void setupAnnualFeature() {
        if (preflopPlusBillingService == null) {
            return;
        }

        preflopPlusBillingService.queryForAnnualUpgrade(new UpgradeInfoRetrievedListener() {




            @Override
            public void onReceived(PokerAppInAppPurchaseItem item) {
                TextView textView = (TextView) findViewById(R.id.upgrade_proposition_button_yearly_price);
                textView.setText(item.getFormattedPrice() + "*");

                TextView savingsText = (TextView) findViewById(R.id.upgrade_screen_options_box_helpful_tooltip_annual);

                // Store prices arrive in micro-units. The first divide uses the two-argument form,
                // so it keeps annualPrice's scale of 0 with rounding mode 4 (HALF_UP). Example:
                // 29,990,000 micros / 12 = 2,499,166.67, rounded to 2,499,167; dividing by
                // 1,000,000 at scale 2 gives 2.50 per month, and the annual figure becomes 29.99.
                BigDecimal annualPrice = new BigDecimal(item.getPriceAmountMicros());
                BigDecimal monthlyEquivalent = annualPrice.divide(new BigDecimal(12), 4);
                monthlyEquivalent = monthlyEquivalent.divide(new BigDecimal(1000000), 2, 4);

                BigDecimal annualPriceFormatted = annualPrice.divide(new BigDecimal(1000000), 2, 4);

                // The discount tooltip shows the full annual price, while the standard one shows
                // the per-month equivalent. Each number, followed by a space, fills the
                // placeholder of its string resource through MessageFormat.
                if (heavyDiscountStatus.isEnabled()) {
                    savingsText.setText(
                            MessageFormat.format(
                                    getString(R.string.upgrade_screen_tooltip_heavy_discount), annualPriceFormatted.toPlainString() + " "));
                } else {

                    savingsText.setText(
                            MessageFormat.format(
                                    getString(R.string.upgrade_screen_tooltip_annual), monthlyEquivalent.toPlainString() + " "));
                }
            }
        });
    }


    private void setupLifetimeFeature() {
        if (preflopPlusBillingService == null) {
            return;
        }

        preflopPlusBillingService.queryForLifetimeUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(PokerAppInAppPurchaseItem item) {
                TextView textView = (TextView) findViewById(R.id.upgrade_proposition_button_lifetime_price);
                textView.setText(item.getFormattedPrice());
            }
        });
    }
}
