/*
 * Immutable six-part key naming one chart row: shove-or-call, ante, table size, hero seat, villain
 * seat and effective stack size. PreFlopDatabase builds one from each CSV row and uses it to key
 * its EV and frequency maps, and callers look rows up by building an equal key. That lookup works
 * because equals and hashCode cover all six fields. The villain position may be null, which the
 * loader sets when the villain column is blank.
 */
package com.calnenia.preflopplus.database;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;

import java.util.Objects;

public class DataLookupKey {

    private final ShoveOrCall shoveOrCall;
    private final Ante ante;
    private final TableSize tableSize;
    private final EffectiveStacksize stacksize;
    private final HeroPosition heroPosition;
    private final VillainPosition villainPosition;

    /**
     * Arguments follow the CSV column order, ShoveOrCall through Stacksize, and the loaders pass
     * parsed values positionally in that order.
     */
    public DataLookupKey(ShoveOrCall shoveOrCall, Ante ante, TableSize tableSize, HeroPosition heroPosition, VillainPosition villainPosition, EffectiveStacksize stacksize) {
        this.shoveOrCall = shoveOrCall;
        this.ante = ante;
        this.tableSize = tableSize;
        this.stacksize = stacksize;
        this.heroPosition = heroPosition;
        this.villainPosition = villainPosition;
    }

    public ShoveOrCall getShoveOrCall() {
        return shoveOrCall;
    }

    public Ante getAnte() {
        return ante;
    }

    public TableSize getTableSize() {
        return tableSize;
    }

    public EffectiveStacksize getStacksize() {
        return stacksize;
    }

    public HeroPosition getHeroPosition() {
        return heroPosition;
    }

    public VillainPosition getVillainPosition() {
        return villainPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataLookupKey that = (DataLookupKey) o;
        // A null villain position equals only another null, and Objects.hash below accepts the
        // null, so keys without a villain still work in hash maps.
        return shoveOrCall == that.shoveOrCall &&
                ante == that.ante &&
                tableSize == that.tableSize &&
                stacksize == that.stacksize &&
                heroPosition == that.heroPosition &&
                villainPosition == that.villainPosition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(shoveOrCall, ante, tableSize, stacksize, heroPosition, villainPosition);
    }

    @Override
    public String toString() {
        return "DataLookupKey{" +
                "shoveOrCall=" + shoveOrCall +
                ", ante=" + ante +
                ", tableSize=" + tableSize +
                ", stacksize=" + stacksize +
                ", heroPosition=" + heroPosition +
                ", villainPosition=" + villainPosition +
                '}';
    }

}
