/*
 * Builds the shared frame for each screen: layout, navigation bar styling, a toolbar with title
 * and home button, and an optional navigation drawer whose items open other screens. onCreate
 * creates the bug reporter, feature toggle lookup and license registry before calling
 * performFirstInit, so a subclass's init can use them, then sets up the toolbar and drawer. On
 * each resume it shows or hides the upgrade menu group from the license registry, and it refreshes
 * licenses through the billing service when more than five minutes have passed since the last
 * completed refresh. That timestamp is static, so all instances share it. Subclasses also get
 * helpers to run work on a background thread behind a blocking loading overlay, and to show a
 * retry panel when offline.
 */
package com.calnenia.preflopplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.BillingInitializationFinishedListener;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.billing.PreflopPlusBillingService;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.preflop_hand_ranking.PreflopHandRankingActivity;
import com.calnenia.preflopplus.ui.profile.ProfileActivity;
import com.calnenia.preflopplus.ui.ranges.MyRangesActivity;
import com.calnenia.preflopplus.ui.ranking.EquityCalculatorActivity;
import com.calnenia.preflopplus.ui.reports.ParentReportsActivity;
import com.calnenia.preflopplus.ui.settings.SettingsActivity;
import com.calnenia.preflopplus.ui.streaming.PreflopTvActivity;
import com.calnenia.preflopplus.ui.tally.TallyMainActivity;
import com.calnenia.preflopplus.ui.trainme.ParentTrainingActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.NavigationBarHelper;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.PaywallHandler;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.preflopplus.ui.util.RateMeService;
import com.calnenia.preflopplus.ui.util.ShareService;
import com.calnenia.preflopplus.util.FeatureToggleLookup;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.bugs.BugReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.material.navigation.NavigationView;

/**
 * Abstract base class for all PreFlopPlus activities.  Provides common functionality (ie hamburger menu, etc).
 */
public abstract class AbstractPreFlopActivity extends AppCompatActivity {

    /**
     * Five minutes, the window refreshLicenseIfRequired compares against. A refresh starts only
     * when the elapsed time is strictly greater than this.
     */
    private static final long MILLISECONDS_BETWEEN_LICENSE_REFRESH = TimeUtil.ONE_MINUTE * 5;
    /**
     * Static, so every activity instance in the process shares it. It starts at 0, so on the first
     * resume the elapsed time equals the current epoch time and a refresh always starts. It is
     * only set when a billing initialization completes, so until then each resume past the window
     * starts a new refresh.
     */
    private static long timeInMillisecondsSinceLastLicenseRefresh = 0;

    private LicenseRegistry licenseRegistry;

    private FeatureToggleLookup featureToggleLookup;

    private Toolbar myToolbar;

    private DrawerLayout mDrawerLayout;

    private NavigationView navigationView;

    private BugReporter bugReporter;

    private RateMeService rateMeService;
    /**
     * Protected so subclasses can use it directly. It stays null if performFirstInit fails,
     * because onCreate returns before creating it.
     */
    protected ShareService shareService;

    /**
     * Built during field initialization with this activity, before onCreate runs.
     */
    private PaywallHandler paywallHandler = new PaywallHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because every later findViewById for the toolbar, drawer and navigation
        // view searches this layout.
        setContentView(getLayoutId());

        NavigationBarHelper.styleWithBackgroundPrimary(this);

        bugReporter = new BugReporter(this);

        featureToggleLookup = new FeatureToggleLookup(this);

        // These three helpers are created before performFirstInit so that an override can use
        // getBugReporter, getFeatureToggleLookup and getLicenseRegistry.
        licenseRegistry = new LicenseRegistry(this);

        // On failure the activity finishes and returns early. The toolbar, drawer, rate-me and
        // share services are then never set up.
        if (!performFirstInit()) {
            PreFlopPlusLogger.w("Failed to pass #performFirstInit ... aborting this activity [" + this + "]");
            finish();
            return;
        }

        rateMeService = new RateMeService(this);
        shareService = new ShareService(this);

        myToolbar = (Toolbar)findViewById(R.id.toolbar);
        // refreshTitle relies on getSupportActionBar returning the toolbar installed here.
        setSupportActionBar(myToolbar);

        ActionBar ab = refreshTitle();

        // Both branches enable the home button and differ only in the icon. The menu icon pairs
        // with opening the drawer in onOptionsItemSelected, and the arrow pairs with finishing the
        // activity.
        if (isHamburgerEnabledScreen()) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        } else {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
        initializeMenu();
    }

    public BugReporter getBugReporter() {
        return bugReporter;
    }

    /**
     * A non-null string from getScreenTitle wins; otherwise the resource from
     * getScreenTitleResource is used. The action bar is returned so onCreate can configure it, and
     * subclasses can call this again to update the title.
     */
    protected ActionBar refreshTitle() {
        ActionBar ab = getSupportActionBar();
        String screenTitle = getScreenTitle();
        if (screenTitle != null) {
            ab.setTitle(screenTitle);
        } else {
            ab.setTitle(getScreenTitleResource());
        }
        return ab;
    }

    /**
     * Subclasses can override this in order to provide specific title text.
     */
    protected String getScreenTitle(){
        return null;
    }

    protected abstract int getScreenTitleResource();

    protected abstract boolean isHamburgerEnabledScreen();

    protected PaywallHandler getPaywallHandler() {
        return paywallHandler;
    }

    protected RateMeService getRateMeService() {
        return rateMeService;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here. Hamburger screens open the drawer from the start
        // edge, other screens finish, and every other item falls through to the superclass.
        if (isHamburgerEnabledScreen()) {
            // The drawer is looked up again rather than read from the field. The result is used
            // without a null check, so hamburger screens are expected to include drawer_layout.
            DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (item.getItemId() == android.R.id.home) {
                mDrawerLayout.openDrawer(Gravity.START);
                return true;
            }
        } else {
            if (item.getItemId() == android.R.id.home) {
                this.finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes precedence: back only closes it, and neither the subclass hook nor
        // the default back behavior runs.
        if (mDrawerLayout != null && navigationView != null && mDrawerLayout.isDrawerOpen(navigationView)) {
            mDrawerLayout.closeDrawers();
            return;
        }
        // When the subclass returns true, the default back handling (normally finishing the
        // activity) is skipped.
        if (handleOnBackPressed()) {
            // Already handled by the screen
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Individual screens can override this for custom handling - they return false if they don't
     * handle it or true if they do.
     */
    protected boolean handleOnBackPressed() {
        return false;
    }

    /**
     * The drawer is wired only when the layout contains both drawer_layout and nav_view. Otherwise
     * the fields stay null or partly set, and onBackPressed checks for that before touching the
     * drawer.
     */
    private void initializeMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            // Indicates that no Hamburger menu is available for this particular screen
            return;
        }
        //Navigation View
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView == null) {
            PreFlopPlusLogger.w("Could not find NavigationView to customize drawer... ignoring");
            return;
        }

        // The first header view, when present, opens the profile screen when tapped.
        View headerView = navigationView.getHeaderView(0);
        if (headerView != null) {
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AbstractPreFlopActivity.this, ProfileActivity.class));
                }
            });
        }
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The drawer is closed before any action, so it is not left open when the
                        // user returns to this screen.
                        mDrawerLayout.closeDrawers();

                        switch (menuItem.getItemId()) {
                            case R.id.menu_bankroll:
                                startActivity(new Intent(AbstractPreFlopActivity.this, BankrollActivity.class));
                                return true;
                            case R.id.menu_combinatorics:
                                startActivity(new Intent(AbstractPreFlopActivity.this, CombinatoricsActivity.class));
                                return true;
                            case R.id.menu_hand_ev_ranking:
                                startActivity(new Intent(AbstractPreFlopActivity.this, EquityCalculatorActivity.class));
                                return true;
                            case R.id.menu_my_ranges:
                                startActivity(new Intent(AbstractPreFlopActivity.this, MyRangesActivity.class));
                                return true;
                            case R.id.menu_preflop_hand_ranking:
                                startActivity(new Intent(AbstractPreFlopActivity.this, PreflopHandRankingActivity.class));
                                return true;
                            case R.id.menu_preflop_tv:
                                startActivity(new Intent(AbstractPreFlopActivity.this, PreflopTvActivity.class));
                                return true;
                            case R.id.menu_reports:
                                // Reports are gated by the install-time paywall, and the screen
                                // opens only from the onPassedPaywall callback. The item is still
                                // reported as handled immediately, whatever the paywall outcome.
                                getPaywallHandler().executeWithInstallationTimePaywall(new DefaultOnPaywallEventListener(){
                                    @Override
                                    public void onPassedPaywall() {
                                        startActivity(new Intent(AbstractPreFlopActivity.this, ParentReportsActivity.class));
                                    }
                                    }, getString(R.string.dialog_upgrade_custom_blurb_reports), PaywallEventType.REPORTS);
                                return true;
                            case R.id.menu_shove_and_call:
                                startActivity(new Intent(AbstractPreFlopActivity.this, NashChartActivity.class));
                                return true;
                            case R.id.menu_rate_us:
                                rateMeService.rate();
                                return true;
                            case R.id.menu_settings:
                                startActivity(new Intent(AbstractPreFlopActivity.this, SettingsActivity.class));
                                return true;
                            case R.id.menu_tally:
                                startActivity(new Intent(AbstractPreFlopActivity.this, TallyMainActivity.class));
                                return true;
                            case R.id.menu_share_app:
                                shareService.shareApp();
                                return true;
                            case R.id.menu_upgrade_proposition:
                                // The string tags where the upgrade screen was opened from.
                                UpgradePropositionActivity.startUpgradePropositionActivity(AbstractPreFlopActivity.this, "SLIDE_OUT_MENU");
                                return true;
                            case R.id.menu_train_me:
                                startActivity(new Intent(AbstractPreFlopActivity.this, ParentTrainingActivity.class));
                                return true;
                        }
                        // Ids not matched above are still reported as handled.
                        return true;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is toggled first from the registry's current state. If a refresh runs, its
        // completion callback toggles it again with the updated entitlements.
        toggleMenuItems();
        refreshLicenseIfRequired();
    }

    /**
     * Example: if the last completed refresh was at 1,000,000 ms and the screen resumes at
     * 1,250,000, the elapsed 250,000 ms is not over 300,000, so nothing happens. At 1,300,001 the
     * elapsed 300,001 ms triggers a refresh.
     */
    private void refreshLicenseIfRequired() {
        long currentTime = System.currentTimeMillis();
        long timeEllapsedSinceLastRefresh = currentTime - timeInMillisecondsSinceLastLicenseRefresh;

        PreFlopPlusLogger.d("Time since last license refresh: [" + timeEllapsedSinceLastRefresh + "]ms");

        if (timeEllapsedSinceLastRefresh > MILLISECONDS_BETWEEN_LICENSE_REFRESH) {
            PreFlopPlusLogger.i("Time since last license refresh is greater than acceptible time period... refreshing now!");
            refreshLicenses();
        } else {
            PreFlopPlusLogger.d("No need to refresh license yet.");
        }
    }

    private void refreshLicenses() {
        // A new billing service is made for each refresh and cleaned up inside onComplete. If that
        // callback never fires, neither the timestamp reset nor the cleanup happens.
        final PreflopPlusBillingService preflopPlusBillingService = new PreflopPlusBillingService(this);
        preflopPlusBillingService.initialize(new BillingInitializationFinishedListener(){
            @Override
            public void onComplete() {
                PreFlopPlusLogger.d("PreflopPlusBillingService initialization completed.");
                toggleMenuItems(); // refresh menu from latest license entitlements.
                // Reset timestamp once refresh is completed
                timeInMillisecondsSinceLastLicenseRefresh = System.currentTimeMillis();
                preflopPlusBillingService.cleanup();
            }
        });
    }

    protected void toggleMenuItems() {
        NavigationView navigationView = ((NavigationView)findViewById(R.id.nav_view));
        if (navigationView != null) {
            Menu menu = navigationView.getMenu();
            if (menu != null) {
                // Upgraded users do not see the upgrade group; everyone else does. This reads the
                // registry's current state and does not refresh it.
                if (licenseRegistry.isUpgraded()) {
                    menu.setGroupVisible(R.id.grp_menu_upgrade, false);
                } else {
                    menu.setGroupVisible(R.id.grp_menu_upgrade, true);
                }
            }
        }
    }

    protected FeatureToggleLookup getFeatureToggleLookup() {
        return featureToggleLookup;
    }

    protected LicenseRegistry getLicenseRegistry() {
        return licenseRegistry;
    }

    /**
     * Can be overridden by subclasses. Returns true if the init happened successfully; otherwise the activity is finished.
     */
    protected boolean performFirstInit() {
        return true;
    }

    protected abstract int getLayoutId();

    protected <T> void doBackgroundLoadWithProgressBar(final ProgressBarEnabledBackgroundWork<T> backgroundWork, final ProgressBarEnabledUiWork<T> uiWork) {
        // Same as doBackgroundLoad with the loading overlay always shown.
        doBackgroundLoad(backgroundWork, uiWork, true);
    }

    /**
     * Helper method for subclasses to commonize a loading spinner throughout app. Include a
     * "full_screen_loading_container" view in your layout and then use this in order to show the spinner while the
     * work is done in the background.  "backgroundWork" runs on background thread.  "uiWork" runs on UI thread.
     */
    protected <T> void doBackgroundLoad(final ProgressBarEnabledBackgroundWork<T> backgroundWork, final ProgressBarEnabledUiWork<T> uiWork, final boolean showProgressBar) {
        if (showProgressBar) {
            showLoading();
        }
        // Each call starts a new plain thread, and the result reaches the UI thread through the
        // final local. If doWorkInBackground throws, neither uiWork nor hideLoading runs, and the
        // overlay stays visible.
        new Thread() {
            @Override
            public void run() {
                final T result = backgroundWork.doWorkInBackground();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uiWork.doWorkInForeground(result);
                        // Hiding comes after uiWork, so the overlay covers the screen until the UI
                        // update has been applied.
                        if (showProgressBar) {
                            hideLoading();
                        }
                    }
                });
            }
        }.start();
    }

    public void hideLoading() {
        View progressBarContainer = findViewById(R.id.full_screen_loading_container);
        if (progressBarContainer != null) {
            // Removes the click-swallowing listener that showLoading installed.
            progressBarContainer.setOnClickListener(null);
            progressBarContainer.setVisibility(View.GONE);
        }
    }

    public void showLoading(){
        View progressBarContainer = findViewById(R.id.full_screen_loading_container);
        if (progressBarContainer != null) {
            // A no-op listener makes the container consume taps, so views underneath cannot be
            // clicked while loading. Layouts without the container get no overlay and no blocking.
            progressBarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Eat the click event...
                }
            });
            progressBarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the layout lacks no_connection_container. Otherwise it shows the
     * container, and its retry_button hides the container before calling onRetry, so a retry that
     * fails again can show it anew.
     */
    protected void noInternetConnection(final PreflopGeneralListener onRetry) {
        final View no_connection_container = findViewById(R.id.no_connection_container);
        if (no_connection_container != null) {
            no_connection_container.setVisibility(View.VISIBLE);
            no_connection_container.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    no_connection_container.setVisibility(View.GONE);
                    onRetry.onEvent();
                }
            });
        }
    }
}
