/*
 * Mutable selection behind a Nash chart: ante, chart mode, table size, effective stack size and
 * the villain and hero seats. Each starts from a default, so a fresh state describes a nine-seat
 * SHOVE chart. AvailableOptionsGenerator reads the mode and table size to build the seat lists.
 * The setters do no checking, so the stored seats may be ones that the current mode and table size
 * don't offer.
 */
package com.calnenia.preflopplus.nash;

public class NashChartState {

    public static final Ante DEFAULT_ANTE = Ante.TWELVE_POINT_FIVE_PERCENT;

    public static final TableSize DEFAULT_TABLESIZE = TableSize.NINE;

    public static final ShoveOrCall DEFAULT_SHOVE_OR_CALL = ShoveOrCall.SHOVE;

    private Ante ante = DEFAULT_ANTE;

    private ShoveOrCall shoveOrCall = DEFAULT_SHOVE_OR_CALL;

    private TableSize tableSize = DEFAULT_TABLESIZE;

    private EffectiveStacksize effectiveStacksize = EffectiveStacksize.TEN;

    /**
     * The default villain UTG and hero UTG1 are the first entries that AvailableOptionsGenerator
     * offers as villain and hero for a nine-seat CALL chart.
     */
    private VillainPosition villainPosition = VillainPosition.UTG;

    private HeroPosition heroPosition = HeroPosition.UTG1;

    public Ante getAnte() {
        return ante;
    }

    public void setAnte(final Ante ante) {
        this.ante = ante;
    }

    public ShoveOrCall getShoveOrCall() {
        return shoveOrCall;
    }

    public void setShoveOrCall(final ShoveOrCall shoveOrCall) {
        this.shoveOrCall = shoveOrCall;
    }

    /**
     * Derived from the table size on each call rather than stored, so it always follows tableSize;
     * a null tableSize makes it throw NullPointerException.
     */
    public int getPlayersCount() {
        return getTableSize().getPlayersCount();
    }

    public TableSize getTableSize() {
        return tableSize;
    }

    public void setTableSize(final TableSize tableSize) {
        this.tableSize = tableSize;
    }

    public EffectiveStacksize getEffectiveStacksize() {
        return effectiveStacksize;
    }

    public void setEffectiveStacksize(final EffectiveStacksize effectiveStacksize) {
        this.effectiveStacksize = effectiveStacksize;
    }

    public VillainPosition getVillainPosition() {
        return villainPosition;
    }

    public void setVillainPosition(final VillainPosition villainPosition) {
        this.villainPosition = villainPosition;
    }

    public HeroPosition getHeroPosition() {
        return heroPosition;
    }

    public void setHeroPosition(final HeroPosition heroPosition) {
        this.heroPosition = heroPosition;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder("NashChartState{");
        stringBuilder.append("ante=").append(ante);
        stringBuilder.append(", shoveOrCall=").append(shoveOrCall);
        stringBuilder.append(", tableSize=").append(tableSize);
        stringBuilder.append(", effectiveStacksize=").append(effectiveStacksize);
        stringBuilder.append(", villainPosition=").append(villainPosition);
        stringBuilder.append(", heroPosition=").append(heroPosition);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
