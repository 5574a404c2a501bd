/*
 * Lists the purchasable ranges. Each one ties a label, a sort order, a SKU suffix and a detail
 * layout to the hero actions, table sizes and stack sizes it covers. getDataFactory builds the CSV
 * resource prefix from the constant's name, so renaming a constant changes which resources it
 * looks for. Range.getPremiumType also matches stored keys against these names.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.R;

import java.util.Arrays;
import java.util.List;

/**
 * A range sold in-app. Its product id is R.string.range_sku_base followed by the SKU suffix; its
 * spots are loaded from raw CSVs (one per active table size) once it is purchased.
 */
public enum PremiumRangeType {

    /**
     * For this constant the factory yields premium_range_short_stack_push_fold_2, _6 and _9, one
     * name per listed table size.
     */
    SHORT_STACK_PUSH_FOLD("Short Stack Push/Fold", 1, "short_stack_push_fold", R.layout.premium_range_detail_short_stack_push_fold,
            Arrays.asList(HeroAction.OPEN_SHOVE, HeroAction.CALL_A_SHOVE),
            Arrays.asList(InBuiltRangeTablesizes.TWO, InBuiltRangeTablesizes.SIX, InBuiltRangeTablesizes.NINE),
            Arrays.asList(InBuiltRangeStacksizes.EIGHT, InBuiltRangeStacksizes.TWELVE, InBuiltRangeStacksizes.FIFTEEN));

    private final String label;
    private final int order;
    private final String skuSuffix;
    private final int detailLayoutId;
    /**
     * These lists come from Arrays.asList and the getters return them directly, so they are
     * fixed-size: set works, but add or remove throws.
     */
    private final List<HeroAction> activeHeroActions;
    private final List<InBuiltRangeTablesizes> activeTablesizes;
    private final List<InBuiltRangeStacksizes> activeStacksizes;

    PremiumRangeType(String label, int order, String skuSuffix, int detailLayoutId, List<HeroAction> activeHeroActions,
            List<InBuiltRangeTablesizes> activeTablesizes, List<InBuiltRangeStacksizes> activeStacksizes) {
        this.label = label;
        this.order = order;
        this.skuSuffix = skuSuffix;
        this.detailLayoutId = detailLayoutId;
        this.activeHeroActions = activeHeroActions;
        this.activeTablesizes = activeTablesizes;
        this.activeStacksizes = activeStacksizes;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Sort order of the range row created on purchase.
     */
    public int getOrder() {
        return order;
    }

    public String getSkuSuffix() {
        return skuSuffix;
    }

    public int getDetailLayoutId() {
        return detailLayoutId;
    }

    public PremiumRangeDataFactory getDataFactory() {
        // Built from the lowercased name(), not from skuSuffix; SHORT_STACK_PUSH_FOLD gives the
        // prefix premium_range_short_stack_push_fold. Each call returns a new factory.
        return new PremiumRangeDataFactory("premium_range_" + name().toLowerCase(), activeTablesizes);
    }

    public List<HeroAction> getActiveHeroActions() {
        return activeHeroActions;
    }

    public List<InBuiltRangeTablesizes> getActiveTablesizes() {
        return activeTablesizes;
    }

    public List<InBuiltRangeStacksizes> getActiveStacksizes() {
        return activeStacksizes;
    }
}
