/*
 * Combines a line renderer and a yearly column renderer into one combo renderer by adding both to
 * the inherited renderers list. Three convenience constructors build whichever part arrives as a
 * data provider and chain into the last constructor. That constructor stores both renderers and
 * registers them, so every creation path sets up the list the same way.
 */
package lecho.lib.hellocharts.renderer;

import android.content.Context;

import lecho.lib.hellocharts.provider.ColumnChartDataProvider;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.view.Chart;

public class ComboYearlyLineColumnChartRenderer extends ComboChartRenderer{
    private YearlyColumnChartRenderer columnChartRenderer;
    private LineChartRenderer lineChartRenderer;

    public ComboYearlyLineColumnChartRenderer(Context context, Chart chart, ColumnChartDataProvider columnChartDataProvider,
                                               LineChartDataProvider lineChartDataProvider) {
        // Both parts are built from their providers with the same context and chart.
        this(context, chart, new YearlyColumnChartRenderer(context, chart, columnChartDataProvider),
                new LineChartRenderer(context, chart, lineChartDataProvider));

    }

    public ComboYearlyLineColumnChartRenderer(Context context, Chart chart, YearlyColumnChartRenderer columnChartRenderer,
                                               LineChartDataProvider lineChartDataProvider) {
        this(context, chart, columnChartRenderer, new LineChartRenderer(context, chart, lineChartDataProvider));
    }

    public ComboYearlyLineColumnChartRenderer(Context context, Chart chart, ColumnChartDataProvider columnChartDataProvider,
                                               LineChartRenderer lineChartRenderer) {
        this(context, chart, new YearlyColumnChartRenderer(context, chart, columnChartDataProvider), lineChartRenderer);
    }

    public ComboYearlyLineColumnChartRenderer(Context context, Chart chart, YearlyColumnChartRenderer columnChartRenderer,
                                               LineChartRenderer lineChartRenderer) {
        // The superclass must be constructed first, because it supplies the renderers list filled
        // below.
        super(context, chart);

        this.columnChartRenderer = columnChartRenderer;
        this.lineChartRenderer = lineChartRenderer;
        // The line renderer is registered before the column renderer, so it precedes it in the
        // renderers collection.
        this.renderers.add(this.lineChartRenderer);
        this.renderers.add(this.columnChartRenderer);
    }

    public YearlyColumnChartRenderer getColumnChartRenderer() {
        return columnChartRenderer;
    }

    /**
     * Swaps only this field; the list entry added during construction is not changed by this call.
     */
    public void setColumnChartRenderer(YearlyColumnChartRenderer columnChartRenderer) {
        this.columnChartRenderer = columnChartRenderer;
    }
}
