/*
 * Shows the range-unlocked confirmation layout and closes itself when its done button is tapped.
 */
package com.calnenia.preflopplus.ui.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;

public class UnlockRangeSuccessfulActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_range_successful);
        findViewById(R.id.upgrade_successful_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen from the back stack, so the user returns to the
                // activity that started it.
                UnlockRangeSuccessfulActivity.this.finish();
            }
        });
    }
}
