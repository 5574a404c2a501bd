/*
 * Shows the upgrade confirmation screen with the upgrade navigation-bar styling, and finishes when
 * the done button is tapped.
 */
package com.calnenia.preflopplus.ui.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.NavigationBarHelper;

public class UpgradeSuccessfulActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_successful);
        // Called after setContentView so the styling applies to the window that now holds the
        // layout.
        NavigationBarHelper.styleUpgradeScreen(this);
        findViewById(R.id.upgrade_successful_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeSuccessfulActivity.this.finish();
            }
        });

    }
}
