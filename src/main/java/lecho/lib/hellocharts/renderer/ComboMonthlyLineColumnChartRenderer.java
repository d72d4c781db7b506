/*
 * Builds a combo renderer from a line renderer and a monthly column renderer by adding both to the
 * inherited renderers list. The first three constructors accept either a ready renderer or a data
 * provider for each part, create whichever renderer is missing, and chain into the fourth
 * constructor. The fourth constructor stores both renderers in fields and registers them with the
 * superclass, so every construction path ends there.
 */
package lecho.lib.hellocharts.renderer;

import android.content.Context;

import lecho.lib.hellocharts.provider.ColumnChartDataProvider;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.view.Chart;

public class ComboMonthlyLineColumnChartRenderer extends ComboChartRenderer {
    private MonthlyColumnChartRenderer columnChartRenderer;
    private LineChartRenderer lineChartRenderer;

    public ComboMonthlyLineColumnChartRenderer(Context context, Chart chart, ColumnChartDataProvider columnChartDataProvider,
                                               LineChartDataProvider lineChartDataProvider) {
        // Both renderers are created from the given providers and share the same context and
        // chart.
        this(context, chart, new MonthlyColumnChartRenderer(context, chart, columnChartDataProvider),
                new LineChartRenderer(context, chart, lineChartDataProvider));

    }

    public ComboMonthlyLineColumnChartRenderer(Context context, Chart chart, MonthlyColumnChartRenderer columnChartRenderer,
                                               LineChartDataProvider lineChartDataProvider) {
        this(context, chart, columnChartRenderer, new LineChartRenderer(context, chart, lineChartDataProvider));
    }

    public ComboMonthlyLineColumnChartRenderer(Context context, Chart chart, ColumnChartDataProvider columnChartDataProvider,
                                               LineChartRenderer lineChartRenderer) {
        this(context, chart, new MonthlyColumnChartRenderer(context, chart, columnChartDataProvider), lineChartRenderer);
    }

    public ComboMonthlyLineColumnChartRenderer(Context context, Chart chart, MonthlyColumnChartRenderer columnChartRenderer,
                                               LineChartRenderer lineChartRenderer) {
        // The superclass must be constructed before the renderers list can be filled.
        super(context, chart);

        this.columnChartRenderer = columnChartRenderer;
        this.lineChartRenderer = lineChartRenderer;
        // The line renderer is added before the column renderer, so it comes first in the
        // inherited renderers collection.
        this.renderers.add(this.lineChartRenderer);
        this.renderers.add(this.columnChartRenderer);
    }

    public MonthlyColumnChartRenderer getColumnChartRenderer() {
        return columnChartRenderer;
    }

    /**
     * Replaces only the field; the renderer already added to the renderers list in the constructor
     * is left there.
     */
    public void setColumnChartRenderer(MonthlyColumnChartRenderer columnChartRenderer) {
        this.columnChartRenderer = columnChartRenderer;
    }
}
