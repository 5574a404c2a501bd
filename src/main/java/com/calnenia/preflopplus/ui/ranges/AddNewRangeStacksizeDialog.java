/*
 * A dialog that adds a stack size in big blinds. Existing sizes are read once at construction and
 * used to reject duplicates. A valid entry is created through RangeStacksizeService, then the
 * success listener is notified and the dialog is dismissed.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class AddNewRangeStacksizeDialog extends Dialog {

    private final RangeStacksizeService rangeStacksizeService;
    private final TextInputLayout bbs_value_layout;
    private final TextInputEditText bbs_value;
    private final List<Integer> allBbs;
    private PreflopGeneralListener onSuccessListener;

    public AddNewRangeStacksizeDialog(@NonNull Context context, PreflopGeneralListener onSuccessListener) {
        super(context);
        this.onSuccessListener = onSuccessListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_ranges_add_stacksize_dialog);

        this.rangeStacksizeService = new RangeStacksizeService(context);
        // Read only once, so sizes added after the dialog opens are not seen by the duplicate
        // check.
        this.allBbs = rangeStacksizeService.getAllRangeStacksizeBbs();

        bbs_value_layout = findViewById(R.id.bbs_value_layout);
        bbs_value = findViewById(R.id.bbs_value);

        AppCompatButton create_button = findViewById(R.id.create_button);
        create_button.setText("CREATE");
        create_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPressed();
            }
        });
    }

    private void createPressed() {
        String bbsString = bbs_value.getText().toString();
        // Clears any earlier error first, so only the current failure is shown.
        bbs_value_layout.setError(null);

        // Text that cannot be parsed, such as "", "abc" or "20.5", becomes -1. That value, along
        // with "0" or "-5", fails the > 0 test and gets the generic error. "20" when 20 already
        // exists gets the duplicate error.
        int bbs = NumberUtils.toInt(bbsString,-1);
        if (bbs > 0){
            if(allBbs.contains(bbs)){
                bbs_value_layout.setError(getContext().getString(R.string.my_ranges_add_stacksize_duplicate_error));
                return;
            }
        } else {
            bbs_value_layout.setError(getContext().getString(R.string.my_ranges_add_stacksize_error));

            return;
        }

        rangeStacksizeService.create(bbs);
        // Called only after create, so the caller can refresh and see the new size.
        onSuccessListener.onEvent();
        dismiss();
    }
}
