/*
 * Builds the app's home screen. Each time the screen resumes, it picks card renderers based on
 * feature toggles, license state, install age and rating status, sorts them with
 * MenuCardRendererComparator and lays them out two per row. Above the grid it can show an upgrade
 * banner, either standard or heavy-discount with a countdown timer, or put an upgrade card into
 * the grid instead. After the grid is built it may open the free trial screen or a rating dialog,
 * and then shows the live-stream banner or, failing that, slides in the featured-screen layer.
 * onCreate must run first because it wires the views, registries and slider listeners that
 * onResume and the click handlers read, and onPause stops the discount timer that onResume may
 * have started.
 */
package com.calnenia.preflopplus.ui.menu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.HeavyDiscountStatus;
import com.calnenia.preflopplus.streaming.PreflopTvLiveSchedule;
import com.calnenia.preflopplus.streaming.PreflopTvLiveScheduleService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.ParentPokerMathsActivity;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.billing.freetrial.FreeTrialActivity;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.menu.featured.FeaturedMenuItem;
import com.calnenia.preflopplus.ui.menu.featured.FeaturedMenuManager;
import com.calnenia.preflopplus.ui.menu.featured.FeaturedMenuRepository;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.profile.ProfileActivity;
import com.calnenia.preflopplus.ui.ranges.MyRangesActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.rating.SuggestRateApplicationDialog;
import com.calnenia.preflopplus.ui.streaming.PreflopTvActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.trainme.ParentTrainingActivity;
import com.calnenia.preflopplus.ui.util.CrossPromotionService;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.UpdateHeavyDiscountTimer;
import com.calnenia.preflopplus.util.FirebaseRemoteConfigInitializer;
import com.calnenia.preflopplus.util.LiveTvRegistry;
import com.calnenia.preflopplus.util.SettingsRegistry;
import com.calnenia.preflopplus.util.ThreadUtil;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.rating.RatingsRegistry;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Home menu activity; most content is rebuilt in onResume rather than onCreate, so every return to
 * the screen reflects current toggles, license and rating state.
 */
public class MenuActivity extends AbstractPreFlopActivity {
    /**
     * Compared with >= against the days installed, so the cross-promotion cards can first appear
     * on the third day.
     */
    private static final int DAYS_INSTALLED_BEFORE_SHOWING_CROSS_PROMO = 3;

    /**
     * Shared static list that getRandomEmojiStringForDiscounts shuffles in place, so its order
     * changes across every instance of this screen; it holds 24 entries made of 12 distinct
     * symbols, each listed twice, and Character.toChars turns code points above the basic plane
     * into surrogate pairs.
     */
    public static final List<String> EMOJIS_FOR_UPGRADE = new ArrayList(Arrays.asList(new String(Character.toChars(128176)),
            new String(Character.toChars(128181)),
            new String(Character.toChars(128064)),
            new String(Character.toChars(128165)),
            new String(Character.toChars(128293)),
            new String(Character.toChars(127873)),
            new String(Character.toChars(127942)),
            new String(Character.toChars(10024)),
            new String(Character.toChars(128640)),
            new String(Character.toChars(127882)),
            new String(Character.toChars(127775)),
            new String(Character.toChars(127881)),
            new String(Character.toChars(128064)),
            new String(Character.toChars(128165)),
            new String(Character.toChars(128293)),
            new String(Character.toChars(127873)),
            new String(Character.toChars(127942)),
            new String(Character.toChars(128176)),
            new String(Character.toChars(128181)),
            new String(Character.toChars(10024)),
            new String(Character.toChars(128640)),
            new String(Character.toChars(127882)),
            new String(Character.toChars(127775)),
            new String(Character.toChars(127881))
            ));


    /**
     * Compared with a strict > against the millisecond duration since install, so the upgrade card
     * or banner only appears after more than one full day.
     */
    public static final long DURATION_FROM_INSTALLATION_WHEN_UPGRADE_POPUP_STARTS = TimeUtil.ONE_DAY;
    /**
     * Six hours after install, with a strict > comparison, is the earliest point at which the rate
     * card can join the grid.
     */
    public static final long DURATION_FROM_INSTALLATION_WHEN_RATE_US_CARD_SHOWS = TimeUtil.ONE_HOUR * 6L;

    /**
     * Emptied and refilled with card rows on every onResume.
     */
    private ViewGroup menu_cards_container;
    private RatingsRegistry ratingsRegistry;
    /**
     * Holds the top upgrade banner; hidden whenever the upgrade offer goes into the grid or is not
     * shown at all.
     */
    private ViewGroup menu_upgrade_card_container_content;
    /**
     * Featured-screen layer; opened by the re-open button or the delayed slide-in, and closed by
     * the close icon, the back key, a banner tap or the live-stream banner.
     */
    private SlidingLayer featureSlider;
    private FeaturedMenuManager featuredMenuManager;
    private FeaturedMenuRepository featuredMenuRepository;
    private SettingsRegistry settingsRegistry;
    private LiveTvRegistry liveTvRegistry;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
    private CrossPromotionService crossPromotionService = new CrossPromotionService(this);
    /**
     * Non-null only while a heavy-discount countdown runs, from the onResume that starts it until
     * the next onPause.
     */
    private UpdateHeavyDiscountTimer updateHeavyDiscountTimer;
    private final PreflopTvLiveScheduleService preflopTvLiveScheduleService = new PreflopTvLiveScheduleService(this);

    @Override
    protected String getScreenTitle() {
        // MessageFormat fills the template's placeholder with the app name; in MessageFormat a
        // single quote starts quoted text, so a literal apostrophe in the template has to be
        // written as two.
        return MessageFormat.format(getString(R.string.menu_welcome_template), getString(R.string.app_name));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreFlopPlusLogger.i("MenuActivity#onCreate");
        super.onCreate(savedInstanceState);

        // The notification permission request is asynchronous, so onCreate carries on immediately
        // without waiting for the user's answer.
        int permissionCheck = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            PreFlopPlusLogger.i("permission: POST_NOTIFICATIONS not granted ... asking for it now");
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 28327);
        } else {
            PreFlopPlusLogger.i("permission: POST_NOTIFICATIONS already granted ... no permission request required");
        }

        // These registries and view references are read later in onResume and in click handlers,
        // so they must be assigned here before the first resume.
        this.liveTvRegistry = new LiveTvRegistry(this);
        this.featureSlider = findViewById(R.id.feature_screen_slider);
        this.featuredMenuManager = new FeaturedMenuManager(this);
        this.featuredMenuRepository = new FeaturedMenuRepository(this);
        this.settingsRegistry = new SettingsRegistry(this);
        menu_upgrade_card_container_content = findViewById(R.id.menu_upgrade_card_container_content);
        menu_cards_container = findViewById(R.id.menu_cards_container);
        FirebaseRemoteConfigInitializer.initialize(this);
        ratingsRegistry = new RatingsRegistry(this);
        // Listeners are attached once here, while the featured item content and the auto slide-in
        // are refreshed on each resume through slideInStuff.
        initializeReOpenFeatureScreenButton();
        initializeSlideInFeatureScreen();
    }

    /**
     * Gives the user manual control of the featured layer: one view animates it open and the other
     * animates it closed.
     */
    private void initializeReOpenFeatureScreenButton() {
        View button = findViewById(R.id.menu_featured_screen_today_open_button_container);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featureSlider.openLayer(true);
            }
        });
        View close = findViewById(R.id.ic_menu_featured_screen_close_container);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featureSlider.closeLayer(true);
            }
        });
    }

    @Override
    protected boolean handleOnBackPressed() {
        if (featureSlider.isOpened()) {
            featureSlider.closeLayer(false);
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless both the user setting and the remote feature toggle allow the banner. It
     * refreshes icon, blurb and title from the repository's current item on every call, so the
     * layer always describes the item it will open.
     */
    private void slideInFeatureScreenIfRequired() {
        if (settingsRegistry.isFeaturedScreenTipEnabled() && getFeatureToggleLookup().isFeatureScreenBannerEnabled()) {
            final FeaturedMenuItem featuredMenuItem = featuredMenuRepository.getFeaturedMenuItem();
            ImageView icon = findViewById(R.id.menu_featured_screen_today_icon);
            icon.setImageResource(featuredMenuItem.getIconResourceId());
            TextView blurb = findViewById(R.id.menu_featured_screen_blurb);
            blurb.setText(featuredMenuItem.getBlurbResourceId());
            TextView title = findViewById(R.id.menu_featured_screen_title);
            title.setText(featuredMenuItem.getTitleResourceId());

            final View feature_button = findViewById(R.id.menu_featured_screen_today_container);
            feature_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsReporter.pressedFeaturedScreenBannerOnMenu();
                    featureSlider.closeLayer(false);
                    startActivity(new Intent(MenuActivity.this, featuredMenuItem.getActivityClazz()));
                }
            });
            // Auto-opens only when the manager says it is time and the layer is not already open,
            // so a layer the user opened by hand is not opened again.
            if (featuredMenuManager.isTimeToSlideIn() && featureSlider.isClosed()) {
                // The 1500 ms pause runs on a background thread because sleeping on the UI thread
                // would freeze the screen; openLayer is then posted back with runOnUiThread
                // because views may only be touched on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        ThreadUtil.sleepFor(1500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                featureSlider.openLayer(true);
                            }
                        });
                    }
                }.start();
            }
        }
    }

    /**
     * Only onClose does anything: whenever the layer starts closing, whether by button, back key
     * or banner tap, the re-open button is made visible so the user can bring the layer back.
     */
    private void initializeSlideInFeatureScreen() {
        featureSlider.setOnInteractListener(new com.wunderlist.slidinglayer.SlidingLayer.OnInteractListener() {

            @Override
            public void onOpen() {
            }

            @Override
            public void onShowPreview() {
            }

            @Override
            public void onClose() {
                findViewById(R.id.menu_featured_screen_today_open_button_container).setVisibility(View.VISIBLE);
            }

            @Override
            public void onOpened() {
            }

            @Override
            public void onPreviewShowed() {
            }

            @Override
            public void onClosed() {
            }
        });
    }

    /**
     * The live-stream banner takes precedence: when it is shown, the featured layer is closed
     * without animation and no slide-in is scheduled on this resume.
     */
    private void slideInStuff() {
        if (handlePostflopTVStream()) {
            featureSlider.closeLayer(false);
        } else {
            slideInFeatureScreenIfRequired();
        }
    }

    /**
     * Returns true only when the live TV toggle is on, the registry says the home banner is due,
     * the stream notification setting is enabled and the schedule is non-null, valid and live now;
     * every false path after the toggle check hides the banner container.
     */
    private boolean handlePostflopTVStream() {
        if (!getFeatureToggleLookup().isLiveTvEnabled()) {
            return false;
        }
        View home_postflop_tv_live_container = findViewById(R.id.home_postflop_tv_live_container);
        View close_btn = findViewById(R.id.postflop_tv_close_button);
        // The close handler is wired before the checks, so it works whenever the container is
        // visible; it records the action in the registry, which the isTimeToShowHomeBanner check
        // reads on later resumes.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.reportStreamingTvHomeBannerClickedToClose();
                liveTvRegistry.markHomeBannerActionTaken();
                home_postflop_tv_live_container.setVisibility(View.GONE);
            }
        });
        if (!liveTvRegistry.isTimeToShowHomeBanner()) {
            home_postflop_tv_live_container.setVisibility(View.GONE);
            return false;
        }

        if (!settingsRegistry.isPreflopTvNotificationsEnabled()) {
            home_postflop_tv_live_container.setVisibility(View.GONE);
            return false;
        }

        // A null schedule is handled as "not live", the same as an invalid or finished one.
        PreflopTvLiveSchedule liveSchedule = preflopTvLiveScheduleService.getLiveSchedule();
        if (liveSchedule == null || !liveSchedule.isValid() || !liveSchedule.isLiveNow()) {
            home_postflop_tv_live_container.setVisibility(View.GONE);
            return false;
        }

        TextView channelName = findViewById(R.id.home_postflop_tv_live_title);
        channelName.setText(liveSchedule.getChannelName() + " is streaming Postflop+ now!");
        View bg = findViewById(R.id.home_postflop_tv_live_bg);
        // Tapping the banner body records the action, hides the banner and opens the streaming
        // screen.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveTvRegistry.markHomeBannerActionTaken();
                analyticsReporter.reportStreamingTvHomeBannerClickedToOpen();
                home_postflop_tv_live_container.setVisibility(View.GONE);
                startActivity(new Intent(MenuActivity.this, PreflopTvActivity.class));
            }
        });
        // The slide-in, the blinking indicator and the analytics event only run when the banner is
        // not already visible. For example, the first resume finds it GONE and animates it in,
        // while a second resume with it still VISIBLE skips all three and still returns true.
        if (home_postflop_tv_live_container.getVisibility() != View.VISIBLE) {
            Animation slide_in_animation = AnimationUtils.loadAnimation(this, R.anim.home_preflop_tv_slide_in);
            home_postflop_tv_live_container.clearAnimation();
            home_postflop_tv_live_container.setVisibility(View.VISIBLE);
            home_postflop_tv_live_container.startAnimation(slide_in_animation);
            Animation string_animation = AnimationUtils.loadAnimation(this, R.anim.home_preflop_tv_blinking_live_indicator);
            View live_indicator = findViewById(R.id.postflop_tv_live_indicator);
            live_indicator.startAnimation(string_animation);
            analyticsReporter.reportStreamingTvHomeBannerShown();
        }
        return true;
    }

    /**
     * Returns a new listener on each call; a click reports the menu paywall id and then opens the
     * upgrade proposition screen with "MENU" as its source.
     */
    private View.OnClickListener createLearnMoreAboutUpgradeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.directLearnMoreButtonClicked(PaywallEventType.MENU.getId());
                UpgradePropositionActivity.startUpgradePropositionActivity(MenuActivity.this, "MENU");
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_action_menu, menu);
        // The inflated profile action is handled in onOptionsItemSelected; the base class still
        // takes part in menu creation through the super call.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The profile item is consumed here; any other item is passed on to the base activity.
        if (item.getItemId() == R.id.action_menu_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateHeavyDiscountTimer != null) {
            updateHeavyDiscountTimer.stopSafely();
            updateHeavyDiscountTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first is needed because rows are added again on every resume; without it the
        // cards would pile up.
        menu_cards_container.removeAllViews();
        List<MenuCardRenderer> rendererList = new ArrayList<>();

        // Cross-promotion needs both the toggle and at least three days since install, and each of
        // the three cards is added only when the matching app is not installed.
        if (getFeatureToggleLookup().isCrossPromotePokerDb() && getLicenseRegistry().getDaysInstalled() >= DAYS_INSTALLED_BEFORE_SHOWING_CROSS_PROMO) {
            if (!this.crossPromotionService.isGtoRangesPlusInstalled()) {
                rendererList.add(new CrossPromoteGtoRangesPlusMenuCardRenderer(
                        this,
                        R.integer.menu_type_order_cross_promote_gtoranges_plus));
            }

            if (!this.crossPromotionService.isPostflopPlusInstalled()) {
                rendererList.add(new CrossPromotePostflopPlusMenuCardRenderer(
                        this,
                        R.integer.menu_type_order_cross_promote_postflop_plus));
            }

            if (!this.crossPromotionService.isSolverPlusInstalled()) {
                rendererList.add(new CrossPromoteSolverPlusMenuCardRenderer(
                        this,
                        R.integer.menu_type_order_cross_promote_solver_plus));
            }
        }

        if (getFeatureToggleLookup().isNashEnabled()) {
            rendererList.add(new MainMenuCardRenderer(
                    this,
                    R.drawable.ic_shove_and_call,
                    R.string.menu_nash_shove_and_call,
                    R.string.menu_nash_shove_and_call_button_blurb,
                    NashChartActivity.class,
                    R.integer.menu_type_order_nash));
        }

        // A single live-poker card replaces the separate bankroll, bankroll report and tally
        // cards; those three are only considered when it is disabled.
        if (getFeatureToggleLookup().isLivePokerEnabled()) {
            rendererList.add(new MainMenuCardRenderer(
                    this,
                    R.drawable.ic_live_poker,
                    R.string.menu_poker_live,
                    R.string.menu_poker_live_blurb,
                    ParentLivePokerActivity.class,
                    R.integer.menu_type_order_poker_live));
        } else {
            if (getFeatureToggleLookup().isBankrollEnabled()) {
                rendererList.add(new MainMenuCardRenderer(
                        this,
                        R.drawable.ic_bankroll,
                        R.string.menu_bankroll,
                        R.string.menu_bankroll_blurb,
                        BankrollActivity.class,
                        R.integer.menu_type_order_bankroll));
            }

            if (getFeatureToggleLookup().isBankrollReportsEnabled()) {
                rendererList.add(new MainMenuBankrollReportCardRenderer(this));
            }

            if (getFeatureToggleLookup().isTallyEnabled()) {
                rendererList.add(new MainMenuCardRenderer(
                        this,
                        R.drawable.ic_tally_white,
                        R.string.menu_tally,
                        R.string.menu_tally_blurb,
                        TallyMainActivity.class,
                        R.integer.menu_type_order_tally));
            }
        }

        // Likewise, one poker maths card replaces the equity calculator, combinatorics and preflop
        // hand ranking cards, which are checked individually only when it is disabled.
        if (getFeatureToggleLookup().isPokerMathsEnabled()) {
            rendererList.add(new MainMenuCardRenderer(
                    this,
                    R.drawable.ic_poker_maths,
                    R.string.menu_poker_maths,
                    R.string.menu_poker_maths_blurb,
                    ParentPokerMathsActivity.class,
                    R.integer.menu_type_order_poker_maths));
        } else {
            if (getFeatureToggleLookup().isEquityCalculatorEnabled()) {
                rendererList.add(new MainMenuCardRenderer(
                        this,
                        R.drawable.ic_hand_ev_ranking,
                        R.string.equity_calculator_title,
                        R.string.menu_nash_equity_calculator_blurb,
                        EquityCalculatorActivity.class,
                        R.integer.menu_type_order_equity_calculator));
            }

            if (getFeatureToggleLookup().isCombinatoricsEnabled()) {
                rendererList.add(new MainMenuCardRenderer(
                        this,
                        R.drawable.ic_combinatorics,
                        R.string.menu_combinatorics,
                        R.string.menu_combinatorics_blurb,
                        CombinatoricsActivity.class,
                        R.integer.menu_type_order_combinatorics));
            }

            if (getFeatureToggleLookup().isPreflopHandRankingEnabled()) {
                rendererList.add(new MainMenuCardRenderer(
                        this,
                        R.drawable.ic_preflop_hand_ranking,
                        R.string.menu_preflop_hand_ranking,
                        R.string.menu_nash_hand_ranking_blurb,
                        PreflopHandRankingActivity.class,
                        R.integer.menu_type_order_preflop_hand_ranking));
            }
        }

        if (getFeatureToggleLookup().isTrainingEnabled()) {
            rendererList.add(new MainMenuCardRenderer(
                    this,
                    R.drawable.ic_train_me,
                    R.string.menu_train_me,
                    R.string.menu_train_me_button_blurb,
                    ParentTrainingActivity.class,
                    R.integer.menu_type_order_train_me));
        }

        getFeatureToggleLookup().isLineCheckerEnabled();

        if (getFeatureToggleLookup().isRangesEnabled()) {
            rendererList.add(new MainMenuCardRenderer(
                    this,
                    R.drawable.ic_my_ranges,
                    R.string.menu_my_ranges,
                    R.string.menu_my_ranges_button_blurb,
                    MyRangesActivity.class,
                    R.integer.menu_type_order_ranges));
        }

        // The logo and social community cards are added on every resume with no condition.
        rendererList.add(new MainMenuLogoCardRenderer(this, 999));
        rendererList.add(new SocialCommunityCardRenderer(this, R.integer.menu_type_order_social_community));

        // Stays true unless the upgrade offer is moved into the grid; the rate-me renderer
        // receives this value.
        boolean renderUpgradeDialogInline = true;
        // The upgrade offer only appears for non-upgraded installs older than one day. It then
        // goes either into the grid as a card, with the top banner hidden, or into the top banner
        // as a discount or standard card. In every other case the banner is hidden.
        if (getLicenseRegistry().isNotUpgraded()) {
            if (getLicenseRegistry().getDurationSinceInstalledInMilliseconds() > DURATION_FROM_INSTALLATION_WHEN_UPGRADE_POPUP_STARTS) {
                if (!getLicenseRegistry().isUpgradeCardAsTopBanner()) {
                    menu_upgrade_card_container_content.setVisibility(View.GONE);
                    rendererList.add(new MainMenuUpgradeCardRenderer(this, this.createLearnMoreAboutUpgradeListener(), R.integer.menu_type_order_upgrade_card));
                    renderUpgradeDialogInline = false;
                } else {
                    // The returned status decides whether the discount layout is used and is
                    // handed to the countdown timer.
                    HeavyDiscountStatus heavyDiscountStatus = getLicenseRegistry().isTimeToShowHeavyDiscount();

                    View menu_upgrade_card;
                    if (heavyDiscountStatus.isEnabled()) {
                        menu_upgrade_card = getLayoutInflater().inflate(R.layout.menu_upgrade_card_discount, null);
                        TextView emojis = menu_upgrade_card.findViewById(R.id.menu_upgrade_popup_emojis_1);
                        emojis.setText(getRandomEmojiStringForDiscounts());
                        TextView blurb = menu_upgrade_card.findViewById(R.id.menu_upgrade_popup_blurb);

                        blurb.setText(MessageFormat.format(getString(R.string.menu_upgrade_popup_discounts_blurb), getString(R.string.app_name)));
                        View discount_timer_container = menu_upgrade_card.findViewById(R.id.discount_timer_container);
                        TextView discountTimer = menu_upgrade_card.findViewById(R.id.discount_timer);
                        // The timer is kept in the field so onPause can stop it; when the timer is
                        // not shown, its container is hidden and no timer is created.
                        if (getLicenseRegistry().isDiscountTimerShown()) {
                            discount_timer_container.setVisibility(View.VISIBLE);
                            updateHeavyDiscountTimer = new UpdateHeavyDiscountTimer(this, heavyDiscountStatus, discountTimer);
                            updateHeavyDiscountTimer.start();
                        } else {
                            discount_timer_container.setVisibility(View.GONE);
                        }
                    } else {
                        // The standard layout wires its inner container to the same learn-more
                        // action as the card itself.
                        menu_upgrade_card = getLayoutInflater().inflate(R.layout.menu_upgrade_card_standard, null);
                        TextView blurb = menu_upgrade_card.findViewById(R.id.menu_upgrade_popup_blurb);
                        blurb.setText(MessageFormat.format(getString(R.string.menu_upgrade_popup_blurb), getString(R.string.app_name)));
                        View learnMore = menu_upgrade_card.findViewById(R.id.menu_upgrade_card_container);
                        learnMore.setOnClickListener(this.createLearnMoreAboutUpgradeListener());
                    }
                    // The whole banner card is clickable in both layouts.
                    menu_upgrade_card.setOnClickListener(this.createLearnMoreAboutUpgradeListener());
                    // Removing old children before adding keeps repeated resumes from stacking
                    // banners.
                    menu_upgrade_card_container_content.removeAllViews();
                    menu_upgrade_card_container_content.addView(menu_upgrade_card);
                    menu_upgrade_card_container_content.setVisibility(View.VISIBLE);
                }
            } else {
                menu_upgrade_card_container_content.setVisibility(View.GONE);
            }
        } else {
            menu_upgrade_card_container_content.setVisibility(View.GONE);
        }

        // The rate card joins the grid only for users who have not rated and only after six hours
        // since install.
        if (!ratingsRegistry.hasRated() && getLicenseRegistry().getDurationSinceInstalledInMilliseconds() > DURATION_FROM_INSTALLATION_WHEN_RATE_US_CARD_SHOWS) {
            rendererList.add(new MainMenuRateMeCardRenderer(this, R.integer.menu_type_order_rate_me, renderUpgradeDialogInline));
        }
        // Placement depends on this sort rather than on the order of the adds above;
        // Collections.sort is stable, so renderers that compare equal keep their insertion order.
        Collections.sort(rendererList, new MenuCardRendererComparator());
        View menuRow = null;
        ViewGroup containerToUse;
        // Two cards per row. For example, five renderers give indexes 0, 2 and 4 starting rows, so
        // there are three rows and the last row's cell_2 stays empty. menuRow is never null on odd
        // indexes because index 0 always creates a row first.
        for (int i = 0; i < rendererList.size(); i++) {
            MenuCardRenderer renderer = rendererList.get(i);
            // two cards per row: even indexes start a new row
            if (i % 2 == 0) {
                menuRow = getLayoutInflater().inflate(R.layout.menu_row, null);
                menu_cards_container.addView(menuRow);
                containerToUse = menuRow.findViewById(R.id.cell_1);
            } else {
                containerToUse = menuRow.findViewById(R.id.cell_2);
            }

            // Inflating with a null parent means the layout's root layout_* attributes are not
            // applied until the view is added to its cell.
            View inflate = getLayoutInflater().inflate(renderer.getLayoutResourceId(), null);

            renderer.render(inflate);
            containerToUse.addView(inflate);
        }

        // The free trial screen takes precedence over the rating dialog, and only one of them can
        // start per resume. The rating request is registered before the dialog is shown.
        if (getLicenseRegistry().isTimeToShowFreeTrial()) {
            FreeTrialActivity.startFreeTrialActivity(this, "MENU");
        } else {
            if (ratingsRegistry.isTimeToRate()) {
                ratingsRegistry.registerAskedToRate();
                new SuggestRateApplicationDialog(this).show();
            }
        }
        // Runs last so the stream banner or featured layer appears over an already built menu.
        slideInStuff();
    }

    /**
     * Shuffles the shared static list in place and then joins every entry with a following space.
     * With 24 entries the result holds 24 symbols, each followed by a space, including one at the
     * very end.
     */
    private String getRandomEmojiStringForDiscounts() {
        String result = "";
        Collections.shuffle(EMOJIS_FOR_UPGRADE);
        for (String emoji : EMOJIS_FOR_UPGRADE) {
            result += emoji + " ";
        }
        return result;
    }
}
