/*
 * Shows a full-screen promotional interstitial: a swipeable pager of six pages with a circle
 * indicator, plus close and install controls. onCreate sets up the analytics reporter and the
 * cross-promotion service first, reports that the screen was shown, wires the buttons, and then
 * builds the pages. Every install control (the main button, the install container and the closing
 * page's button) gets a listener from one factory, which reports an install event and calls
 * openPostflopPlus(). The close button reports a cancellation, starts BootstrapActivity and
 * finishes this activity.
 */
package com.calnenia.preflopplus.ui.postflopplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.calnenia.preflopplus.BootstrapActivity;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.billing.PostflopPlusCrossPromotionPropositionViewPagerAdapter;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.ui.util.CrossPromotionService;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

public class PostflopPlusCrossPromoInterstitialActivity extends Activity {

    private AppCompatButton goPlayStore;
    private View pokerdb_new_tournament_install_container;

    private ViewPager pager;
    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    /**
     * Assigned in onCreate before any listener is attached, because every install listener calls
     * it.
     */
    private CrossPromotionService crossPromotionService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postflop_plus_cross_promo_interstitial);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        crossPromotionService = new CrossPromotionService(this);

        // Must be looked up before initializeInstallButton runs, since that method calls
        // setOnClickListener on it and on the container.
        goPlayStore = (AppCompatButton) findViewById(R.id.cross_promo_install_button);
        pokerdb_new_tournament_install_container = findViewById(R.id.pokerdb_new_tournament_install_container);

        // Reported on every onCreate, so a recreated activity, for example after a configuration
        // change, reports the screen again; savedInstanceState is not checked.
        analyticsReporter.reportCrossPromoNotificationPostflopPlusScreenShown();

        initializeCloseButton();
        initializeInstallButton();

        initializePages();
    }

    private void initializePages() {
        pager = (ViewPager) findViewById(R.id.cross_promo_view_pager);

        // Keys 0 to 5 mark each page's slot. The five image pages alternate two background colours
        // so that neighbouring pages differ.
        Map<Integer, View> pages = new HashMap<>();

        pages.put(0, inflatePage(R.drawable.cross_promo_postflopplus_full_1,
                                "Learn to play GTO poker with millions of PIO solved spots.",
                                R.color.cross_promo_postflop_page_background));

        pages.put(1, inflatePage(R.drawable.cross_promo_postflopplus_full_2,
                "Immediate feedback on whether you made +EV decisions.",
                R.color.cross_promo_postflop_page_background_off));

        pages.put(2, inflatePage(R.drawable.cross_promo_postflopplus_full_3,
                "Visualize your improvement over multiple training sessions.",
                R.color.cross_promo_postflop_page_background));

        pages.put(3, inflatePage(R.drawable.cross_promo_postflopplus_full_4,
                "Learn to play GTO poker with millions of PIO solved spots.",
                R.color.cross_promo_postflop_page_background_off));

        pages.put(4, inflatePage(R.drawable.cross_promo_postflopplus_full_5,
                "Start every pot with GTO ranges, and detailed Preflop action.",
                R.color.cross_promo_postflop_page_background));

        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied at this point.
        View closingPage = getLayoutInflater().inflate(R.layout.cross_promo_postflop_closing_page, null);
        // The closing page's own button uses the same install behaviour as the main install
        // controls.
        closingPage.findViewById(R.id.closing_page_install_button).setOnClickListener(createGoPlayStoreClickedListener());
        pages.put(5, closingPage);

        PostflopPlusCrossPromotionPropositionViewPagerAdapter pagerAdapter = new PostflopPlusCrossPromotionPropositionViewPagerAdapter(pages);

        pager.setAdapter(pagerAdapter);
        // A limit of 10 is more than the six pages, so the pager keeps every page attached once it
        // has been created instead of destroying off-screen ones.
        pager.setOffscreenPageLimit(10);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.upgrade_proposition_circle_indicator);
        indicator.setRadius(this.getResources().getDimension(R.dimen.upgrade_screen_balls_height));
        indicator.setFillColor(getResources().getColor(R.color.postflop_primary));
        indicator.setStrokeColor(getResources().getColor(R.color.postflop_primary));
        indicator.setStrokeWidth(getResources().getDimension(R.dimen.upgrade_screen_balls__border_width));
        // Attached after setAdapter, so the indicator can read the adapter's page count.
        indicator.setViewPager(pager);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one image-and-blurb page. The drawable is cropped to the full screen width and to the
     * screen height minus the install container's height, so the image fills the space above that
     * container.
     */
    private View inflatePage(int imageRes, String label, int backgroundColorRes) {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        BitmapUtil bitmapUtil = new BitmapUtil(this);

        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        Bitmap orignal = BitmapFactory.decodeResource(getResources(), imageRes);
        // Example: on a 1080x1920 screen with a 200 px container, the crop target is 1080x1720.
        int targetHeight = screenHeight - getResources().getDimensionPixelSize(R.dimen.postflop_plus_cross_promo_install_container_height);
        Bitmap bitmap = bitmapUtil.cropBitmap(orignal, screenWidth, targetHeight);

        // A null parent here too; the adapter is what attaches the page to the pager.
        View page = getLayoutInflater().inflate(R.layout.cross_promo_postflop_page, null);
        page.setBackgroundColor(getResources().getColor(backgroundColorRes));
        ImageView imageView = (ImageView) page.findViewById(R.id.cross_promo_postflop_page_image);

        imageView.setImageBitmap(bitmap);

        TextView blurbView = (TextView) page.findViewById(R.id.cross_promo_postflop_page_blurb);
        blurbView.setText(label);

        return page;
    }

    private void initializeCloseButton() {
        View closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.reportCrossPromoNotificationPostflopPlusCancelled();
                // BootstrapActivity is started explicitly, and finish() then removes this
                // interstitial so that Back does not return to it.
                startActivity(new Intent(PostflopPlusCrossPromoInterstitialActivity.this, BootstrapActivity.class));
                finish();
            }
        });
    }

    private void initializeInstallButton() {
        goPlayStore.setOnClickListener(createGoPlayStoreClickedListener());
        pokerdb_new_tournament_install_container.setOnClickListener(createGoPlayStoreClickedListener());
    }

    /**
     * Returns a new listener on each call, so the three install views hold separate instances with
     * the same behaviour. The activity is not finished here, so the user comes back to the
     * interstitial after the promotion opens.
     */
    private View.OnClickListener createGoPlayStoreClickedListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.reportCrossPromoNotificationPostflopPlusInstall();
                crossPromotionService.openPostflopPlus();
            }
        };
    }
}
