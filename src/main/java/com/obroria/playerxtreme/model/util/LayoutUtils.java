package com.obroria.playerxtreme.model.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's layout helpers: the width and tablet checks come from hellocharts' LayoutUtils.
 */
public class LayoutUtils extends lecho.lib.hellocharts.util.LayoutUtils {

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Converts dp to pixels by the screen density: 16 dp at density 2.0 gives 32 px.
     */
    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
