/*
 * Shows one tinted icon, inflated from a layout into this LinearLayout. The icon comes either from
 * XML attributes when the view is inflated or from a later call to one of the public configure
 * methods. The attribute constructor picks the tint from a dark-mode flag and maps an integer
 * print type to a single drawable. Every configure method writes through setImageResource to the
 * inflated ImageView, and initView must run before any of this because imageIcon is only assigned
 * there.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

public class BackgroundInPrintIcon extends LinearLayout {
    private ImageView imageIcon;

    public BackgroundInPrintIcon(final Context context) {
        super(context);
        // Only the layout is inflated here, with no tint or icon applied, so the view shows
        // whatever the layout defines until a configure method is called.
        initView();
    }

    public BackgroundInPrintIcon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because the tint and the configure calls below dereference
        // imageIcon, which stays null until initView assigns it.
        initView();

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BackgroundInPrintIcon,
                0, 0
        );

        try {
            // This reads index 0 of the styleable array, and when the attribute is absent the
            // light tint is used.
            boolean darkMode = a.getBoolean(0, false);
            if (darkMode) {
                imageIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.session_background_inprint_icon_tint_darkmode)));
            } else {
                imageIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.session_background_inprint_icon_tint)));
            }
            // The print type is read from index 1 as an integer, and its default of -1 matches no
            // branch. So an absent value, or any value outside 0 to 14, leaves the layout's image
            // unchanged while the tint above still applies. For example, a value of 8 selects the
            // equity calculator drawable.
            int printType = a.getColor(1, -1);
            if (printType == 0) {
                configureCashGame();
            } else if (printType == 1) {
                configureTournamentGame();
            } else if (printType == 2) {
                configureReport();
            } else if (printType == 3) {
                configureBankroll();
            } else if (printType == 4) {
                configureTrainme();
            } else if (printType == 5) {
                configureRange();
            } else if (printType == 6) {
                configureRangeUser();
            } else if (printType == 7) {
                configureRangeBuiltIn();
            } else if (printType == 8) {
                configureEquityCalculator();
            } else if (printType == 9) {
                configureProfile();
            } else if (printType == 10) {
                configureTally();
            } else if (printType == 11) {
                configurePokerMaths();
            } else if (printType == 12) {
                configureCombinatorics();
            } else if (printType == 13) {
                configureLineChecker();
            } else if (printType == 14) {
                configureLivePoker();
            }

        } finally {
            // Recycling in finally releases the TypedArray even if a resource lookup above throws.
            a.recycle();
        }
    }

    private void configureLivePoker(){
        setImageResource(R.drawable.ic_live_poker);
    }

    private void configurePokerMaths(){
        setImageResource(R.drawable.ic_poker_maths);
    }

    private void configureLineChecker(){
        setImageResource(R.drawable.ic_line_checker);
    }

    private void configureCombinatorics() {
        setImageResource(R.drawable.ic_combinatorics);
    }

    private void configureTally(){
        setImageResource(R.drawable.ic_tally_white);
    }

    public void configureProfile(){
        this.setImageResource(R.drawable.ic_profile);
    }

    public void configureEquityCalculator() {
        this.setImageResource(R.drawable.ic_hand_ev_ranking);
    }

    public void configureRangeUser() {
        setImageResource(R.drawable.ic_my_ranges_type_user);
    }

    public void configureRangeBuiltIn() {
        setImageResource(R.drawable.ic_my_ranges_type_builtin);
    }

    public void configureRange() {
        setImageResource(R.drawable.ic_my_ranges);
    }

    public void configureTrainme() {
       setImageResource(R.drawable.ic_train_me);
    }

    public void configureBankroll() {
        setImageResource(R.drawable.ic_bankroll);
    }

    public void configureReport() {
        setImageResource(R.drawable.ic_report);
    }

    public void configureCashGame() {
        setImageResource(R.drawable.ic_poker_session_cash);
    }

    public void configureTournamentGame() {
        setImageResource(R.drawable.ic_poker_session_tournament);
    }

    /**
     * Every configure method sets the inner ImageView's drawable through this one method.
     */
    private void setImageResource(final int resId) {
        imageIcon.setImageResource(resId);
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.background_inprint_icon, this);
        imageIcon = view.findViewById(R.id.background_inprint_icon_icon);

    }
}
