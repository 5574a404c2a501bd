package com.calnenia.preflopplus.ui.settings;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

/**
 * Credits: the libraries the app is built with and their licences.
 */
public class CreditActivity extends AbstractPreFlopActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.credit;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.credits_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
