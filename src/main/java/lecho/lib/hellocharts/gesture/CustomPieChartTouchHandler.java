/*
 * Subclass of ChartTouchHandler that changes no behaviour: the constructor and both overridden
 * setters only pass their arguments to the superclass, so it acts like its parent.
 */
package lecho.lib.hellocharts.gesture;

import android.content.Context;

import lecho.lib.hellocharts.view.Chart;

public class CustomPieChartTouchHandler extends ChartTouchHandler {

    public CustomPieChartTouchHandler(Context context, Chart chart) {
        super(context, chart);
    }

    @Override
    public void setZoomEnabled(boolean isZoomEnabled) {
        super.setZoomEnabled(isZoomEnabled);
    }

    @Override
    public void setValueTouchEnabled(boolean isValueTouchEnabled) {
        super.setValueTouchEnabled(isValueTouchEnabled);
    }
}
