package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.R;

/**
 * Where a range comes from: shipped with the app, made by the user, or unlocked by a purchase.
 * Range lists show user ranges first, then premium, then built-in ones.
 */
public enum RangeType {

    BUILT_IN(2, R.color.range_type_built_in, R.drawable.range_type_built_in),
    USER(0, R.color.range_type_user, R.drawable.range_type_user),
    PREMIUM(1, R.color.range_type_premium, R.drawable.range_type_premium);

    private final int sortOrder;
    private final int tintColorId;
    private final int imageResourceId;

    RangeType(int sortOrder, int tintColorId, int imageResourceId) {
        this.sortOrder = sortOrder;
        this.tintColorId = tintColorId;
        this.imageResourceId = imageResourceId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public int getTintColorId() {
        return tintColorId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
