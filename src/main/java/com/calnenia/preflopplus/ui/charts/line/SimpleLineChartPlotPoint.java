/*
 * Holds one chart point's y value; the chart view places points by their position in the list, so
 * no x value is stored.
 */
package com.calnenia.preflopplus.ui.charts.line;

import java.math.BigDecimal;

public class SimpleLineChartPlotPoint {

    private final BigDecimal yValue;

    public SimpleLineChartPlotPoint(BigDecimal yValue) {
        this.yValue = yValue;
    }

    public SimpleLineChartPlotPoint(long value) {
        this.yValue = new BigDecimal(value);
    }

    public BigDecimal getyValue() {
        return yValue;
    }
}
