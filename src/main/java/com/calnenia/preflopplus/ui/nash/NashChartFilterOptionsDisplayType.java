package com.calnenia.preflopplus.ui.nash;

/**
 * The user's setting for the chart's filter options: chosen by screen height, or always in the
 * slider. Stored by name.
 */
public enum NashChartFilterOptionsDisplayType {
    DEFAULT,
    ALWAYS_SLIDER
}
