/*
 * Offers a weekly subscription as a free trial and routes the user onward once it is bought or
 * declined. onCreate records that the trial was shown, reports it with the days since install,
 * reads the screen that opened it and fills in the text. Every onResume builds a fresh billing
 * service with the continue button disabled, and enables the button once billing has initialized.
 * A completed purchase is reported, marked in the license registry for the weekly item and leads
 * to the upgrade success screen. Closing or pressing back opens a dialog that either starts the
 * purchase or sends the user to the menu.
 */
package com.calnenia.preflopplus.ui.billing.freetrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.BillingInitializationFinishedListener;
import com.calnenia.preflopplus.billing.ItemPurchasedListener;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.billing.PokerAppInAppPurchaseItem;
import com.calnenia.preflopplus.billing.PreFlopPurchaseItem;
import com.calnenia.preflopplus.billing.PreflopPlusBillingService;
import com.calnenia.preflopplus.billing.UpgradeInfoRetrievedListener;
import com.calnenia.preflopplus.ui.billing.UpgradeSuccessfulActivity;
import com.calnenia.preflopplus.ui.menu.MenuActivity;
import com.calnenia.preflopplus.ui.util.NavigationBarHelper;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class FreeTrialActivity extends Activity {

    /**
     * Intent extra key, prefixed with the class name so it cannot clash with other screens'
     * extras.
     */
    private static final String BUNDLE_KEY_SOURCE_SCREEN = "FreeTrialActivity.BUNDLE_KEY_SOURCE_SCREEN";
    private AppCompatButton free_trial_button_continue;
    /**
     * Stays null when the activity is started without extras; it is passed to analytics unchanged
     * either way.
     */
    private String sourceScreen = null;
    /**
     * Replaced on every onResume and null before the first one, so anything calling it must run
     * after onResume.
     */
    private PreflopPlusBillingService preflopPlusBillingService;
    private final LicenseRegistry licenseRegistry = new LicenseRegistry(this);
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);

    /**
     * Opens the trial screen and records which screen led here, for the purchase analytics.
     */
    public static void startFreeTrialActivity(Activity startActivity, String actualSourceScreen ) {
        Intent intent = new Intent(startActivity, FreeTrialActivity.class);
        intent.putExtra(BUNDLE_KEY_SOURCE_SCREEN, actualSourceScreen);
        startActivity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_trial);
        NavigationBarHelper.styleWeeklyTrialScreen(this);
        // Marks the trial as shown before reporting, and the report carries how many days the app
        // has been installed.
        licenseRegistry.freeTrialShown();
        analyticsReporter.freeTrialShown(licenseRegistry.getDaysInstalled());

        free_trial_button_continue = findViewById(R.id.free_trial_button_continue);
        free_trial_button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click is only reachable after billing setup finishes, because onResume
                // disables the button until onComplete enables it.
                preflopPlusBillingService.purchaseWeekly();
            }
        });

        // getExtras is null when the intent carries no extras, hence the check before reading the
        // source screen.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            sourceScreen = bundle.getString(BUNDLE_KEY_SOURCE_SCREEN);
            PreFlopPlusLogger.d("FreeTrialActivity#onCreate : from screen id [" + sourceScreen + "]");
        }

        setupText();
        setupCloseButton();
    }


    private void setupText() {
        String emojiCollision = new String(Character.toChars(0x1F4A5));
        // Character.toChars turns a code point above the basic plane into a surrogate pair, which
        // a single char cannot hold.
        String emojiParty = new String(Character.toChars(0x1F38A));

        TextView emoji_1 = findViewById(R.id.free_trial_emojis_1);
        emoji_1.setText(emojiParty);

        TextView emoji_2 = findViewById(R.id.free_trial_emojis_2);
        emoji_2.setText(emojiParty);

        TextView pointsTitle = findViewById(R.id.free_trial_points_title);
        pointsTitle.setText("BENEFITS INCLUDE:");

        TextView title = findViewById(R.id.free_trial_title);
        title.setText("ACCESS EVERYTHING");

        TextView emoji_all_features = findViewById(R.id.free_trial_emojis_all_features);
        // The leading space separates the emoji from the text placed before it in the layout.
        emoji_all_features.setText(" " + (new String(Character.toChars(0x1F4AA))));

        TextView emoji_daily_training = findViewById(R.id.free_trial_emojis_training);
        emoji_daily_training.setText(" " + (new String(Character.toChars(0x1F3C6))));

        TextView emoji_ranges = findViewById(R.id.free_trial_emojis_ranges);
        emoji_ranges.setText(" " + (new String(Character.toChars(0x1F525))));
    }

    private void setupCloseButton() {
        findViewById(R.id.free_trial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClose();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the user has to pick an option in the
        // confirmation dialog.
        confirmClose();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Disabled on each resume because a new billing service is about to be created and is not
        // yet ready to purchase.
        free_trial_button_continue.setEnabled(false);

        preflopPlusBillingService = new PreflopPlusBillingService(this, new ItemPurchasedListener() {
            @Override
            public void onPurchased(PreFlopPurchaseItem purchaseItem) {
                analyticsReporter.upgradePurchased(sourceScreen, purchaseItem.name(), false);
                analyticsReporter.freeTrialPurchased(sourceScreen);
                // Only SUBSCRIPTION_WEEKLY updates the license registry; any other item is still
                // reported and still opens the success screen.
                switch(purchaseItem) {
                    case SUBSCRIPTION_WEEKLY:
                        licenseRegistry.markFreeTrialPurchased();
                        licenseRegistry.markSubscriptionPurchased();
                        break;
                }
                FreeTrialActivity.this.upgradeSuccessful();
            }
        });
        // Initialization reports back asynchronously; the weekly product is queried first and then
        // the continue button is enabled.
        preflopPlusBillingService.initialize(new BillingInitializationFinishedListener() {
            @Override
            public void onComplete() {
                setupWeeklyFeature();
                setupContinueButton();
            }
        });
    }

    private void confirmClose() {
        // Uses the device's dark default theme rather than the activity theme.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle("Very Important")
                .setMessage("For the best experience, we highly recommend our free trial. You will receive unlimited access to all training modules and all features will be unlocked. The free trial is 100% FREE! 100% Peace of Mind.")
                .setNegativeButton("No, lose free trial", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining opens the menu and finishes, so back from the menu does not
                        // return to the trial.
                        startActivity(new Intent(FreeTrialActivity.this, MenuActivity.class));
                        FreeTrialActivity.this.finish();
                    }
                })
                .setPositiveButton("Yes, try for free!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the billing flow starts, so it is not
                        // left behind the purchase screen.
                        dialog.dismiss();
                        preflopPlusBillingService.purchaseWeekly();
                    }
                })
                .show();
    }

    private void setupContinueButton() {
        PreFlopPlusLogger.i("#setupContinueButton - START");

        free_trial_button_continue.setEnabled(true);

        PreFlopPlusLogger.i("#setupContinueButton - FINISHED");
    }

    private void setupWeeklyFeature() {
        // The result is only logged; nothing on screen shows the fetched title or price.
        preflopPlusBillingService.queryForWeeklyUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(PokerAppInAppPurchaseItem upgradeItem) {
                PreFlopPlusLogger.i("#onReceived WEEKLY sku details with title [" + upgradeItem.getProductDetail().getTitle() + "] and price [" + upgradeItem.getFormattedPrice() + "]");
            }
        });
    }

    private void upgradeSuccessful() {
        Intent intent = new Intent(this, UpgradeSuccessfulActivity.class);
        startActivity(intent);
        // Finishing keeps the trial screen out of the back stack once the purchase has succeeded.
        finish();
    }

}
