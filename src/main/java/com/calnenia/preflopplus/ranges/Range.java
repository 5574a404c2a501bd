package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.util.PreflopEnum;

import java.io.Serializable;

/**
 * One row of the range table. A premium range carries its PremiumRangeType name as in-app
 * identifying key.
 */
public class Range implements Serializable, PreflopEnum {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final RangeType rangeType;
    private final String name;
    private final int sortOrder;
    private final String inAppIdentifyingKey;

    public Range(long id, RangeType rangeType, String name, int sortOrder, String inAppIdentifyingKey) {
        this.id = id;
        this.rangeType = rangeType;
        this.name = name;
        this.sortOrder = sortOrder;
        this.inAppIdentifyingKey = inAppIdentifyingKey;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return name;
    }

    public RangeType getRangeType() {
        return rangeType;
    }

    public int getOrder() {
        return sortOrder;
    }

    /**
     * The premium type named by the identifying key; null when the key is absent or unknown.
     */
    public PremiumRangeType getPremiumType() {
        for (PremiumRangeType premiumRangeType : PremiumRangeType.values()) {
            if (premiumRangeType.name().equals(inAppIdentifyingKey)) {
                return premiumRangeType;
            }
        }
        return null;
    }
}
