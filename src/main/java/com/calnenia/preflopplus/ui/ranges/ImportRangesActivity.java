/*
 * The import screen for an existing range. The range id comes from the intent extras and the GUID
 * is pasted into the base class's text view. preImportButtonPressed simply loads the range by that
 * id.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.os.Bundle;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.Range;

public class ImportRangesActivity extends AbstractImportEnabledRangesActivity {

    public final static String BUNDLE_KEY_RANGE_ID = "ImportRangesActivity.BUNDLE_KEY_RANGE_ID";
    private Long rangeId;

    @Override
    protected boolean performFirstInit() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            rangeId = extras.getLong(BUNDLE_KEY_RANGE_ID);
        }
        return rangeId != null;
    }

    @Override
    protected Range preImportButtonPressed(String rangeGuid) {
        // No check is made here. Whatever get returns for the id is used, and a null result
        // cancels the import in the base class.
        return rangeService.get(rangeId);
    }

    @Override
    protected String readGuid() {
        // Reads the view the base class pastes into. Before a paste it holds the blurb, but the
        // import button is disabled then.
        return ((TextView) findViewById(R.id.import_range_guid_text)).getText().toString();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.import_ranges;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ranges_import_title;
    }
}
