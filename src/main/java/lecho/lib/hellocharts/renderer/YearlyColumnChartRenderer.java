/*
 * Column renderer with no behavior of its own: the constructor passes context, chart and data
 * provider straight to ColumnChartRenderer, so all drawing is inherited.
 */
package lecho.lib.hellocharts.renderer;

import android.content.Context;

import lecho.lib.hellocharts.provider.ColumnChartDataProvider;
import lecho.lib.hellocharts.view.Chart;

/**
 * Column renderer of the yearly combo chart (ComboYearlyLineColumnChartRenderer).
 */
public class YearlyColumnChartRenderer extends ColumnChartRenderer {

    public YearlyColumnChartRenderer(Context context, Chart chart, ColumnChartDataProvider dataProvider) {
        super(context, chart, dataProvider);
    }
}
