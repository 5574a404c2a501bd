/*
 * Builds the About screen by wiring click handlers on layout views to rating, feedback, a store
 * search, subscribing and the credits screen, then showing the installed version in a label. A
 * hidden view counts short taps and long taps in two fields, and a long tap opens the easter egg
 * screen once both counts reach their thresholds. The layout, title and hamburger flag are
 * supplied to the base activity through the three overrides at the end.
 */
package com.calnenia.preflopplus.ui.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.ContactService;
import com.calnenia.preflopplus.ui.util.RateMeService;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class AboutActivity extends AbstractPreFlopActivity {

    /**
     * Both counters only grow for the life of this activity instance and are never reset, even
     * after the easter egg screen opens.
     */
    private int easterEggTappedCounter = 0;
    private int easterEggLongTappedCounter = 0;
    private RateMeService rateMeService;
    private ContactService contactService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rateMeService = new RateMeService(this);
        contactService = new ContactService(this);

        View view = findViewById(R.id.easter_egg);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                easterEggTappedCounter++;
                PreFlopPlusLogger.d("Easter egg easterEggTappedCounter at ["+easterEggTappedCounter+"]");
            }

        });

        // The easter egg opens after at least 3 taps and 2 long taps
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                easterEggLongTappedCounter++;
                PreFlopPlusLogger.d("Easter egg easterEggLongTappedCounter count at ["+easterEggLongTappedCounter+"]");
                // Both counts are cumulative, so taps and long taps can come in any order: after
                // three taps, a first long tap returns false and a second opens the screen; every
                // later long tap opens it again.
                if(easterEggTappedCounter >= 3 && easterEggLongTappedCounter >= 2) {
                    AboutActivity.this.startActivity(new Intent(AboutActivity.this, EasterEggActivity.class));
                    return true;
                }

                // Returning false leaves the long press unconsumed, so the framework also delivers
                // a click on release, which raises the short-tap count as well.
                return false;
            }
        });

        findViewById(R.id.settings_rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateMeService.rate();
            }
        });

        findViewById(R.id.settings_send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactService.sendFeedback();
            }
        });

        findViewById(R.id.settings_our_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // A market-scheme search for a publisher, so the store app lists that publisher's
                // apps.
                i.setData(Uri.parse("market://search?q=pub:\"Example Studio\""));
                startActivity(i);
            }
        });

        findViewById(R.id.settings_subscribe).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                contactService.subscribe();
            }
        });

        findViewById(R.id.settings_credits).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, CreditActivity.class));
            }
        });

        configureVersionNumber();

    }

    private void configureVersionNumber() {
        try {
            TextView versionnumberTV = (TextView)findViewById(R.id.settings_versionnumber);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            // Shows versionName followed by versionCode in brackets, e.g. "1.4 (27)".
            versionnumberTV.setText(version +" (" + versionCode+ ")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.about_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // This screen is reported to the base activity as one without the hamburger menu.
        return false;
    }
}
