package com.calnenia.preflopplus.ranges;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Identifies a spot by its stored text columns. Each part is trimmed and null counts as blank, so
 * a spot stored without villains matches an import line with an empty villain column.
 */
class RawRangeSpotKey {

    private final String stacksize;
    private final String heroPositionType;
    private final String heroActionType;
    private final String villainPositionTypes;
    private final String tablesize;

    RawRangeSpotKey(String stacksize, String heroPositionType, String heroActionType, String villainPositionTypes, String tablesize) {
        this.stacksize = StringUtils.trimToEmpty(stacksize);
        this.heroPositionType = StringUtils.trimToEmpty(heroPositionType);
        this.heroActionType = StringUtils.trimToEmpty(heroActionType);
        this.villainPositionTypes = StringUtils.trimToEmpty(villainPositionTypes);
        this.tablesize = StringUtils.trimToEmpty(tablesize);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RawRangeSpotKey)) {
            return false;
        }
        RawRangeSpotKey that = (RawRangeSpotKey) o;
        return stacksize.equals(that.stacksize) && heroPositionType.equals(that.heroPositionType) && heroActionType.equals(that.heroActionType)
                && villainPositionTypes.equals(that.villainPositionTypes) && tablesize.equals(that.tablesize);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stacksize, heroPositionType, heroActionType, villainPositionTypes, tablesize);
    }
}
