/*
 * Static helpers that read the context's DisplayMetrics and Configuration to return the screen
 * width and height in pixels, percentages of them, a density rounded to two decimals and a
 * large-screen check.
 */
package lecho.lib.hellocharts.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class LayoutUtils {

    public static int getDeviceWidthInPercent(Context context, float percentWidth){
        float dWidth=0;
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        // Example: widthPixels 1080 and percentWidth 25 give 10.8 * 25 = 270; the int cast then
        // drops any fraction.
        dWidth   = (displaymetrics.widthPixels/100.0F)*percentWidth;

        return (int) dWidth;
    }

    public static int getDeviceWidth(Context context){
        float dWidth=0;
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        dWidth   = displaymetrics.widthPixels;

        return Math.round(dWidth);
    }

    public static int getDeviceHeight(Context context){
        float dHeight=0;
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        dHeight   = displaymetrics.heightPixels;

        return Math.round(dHeight);
    }

    /**
     * Unlike the other helpers this method is not static, so it needs an instance. Example:
     * heightPixels 1920 at 50 percent gives 19.2 * 50 = 960.
     */
    public int getDeviceHeightInPercent(Context context,int percentHeight){
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        return (int) ((displaymetrics.heightPixels / 100.0F)*percentHeight);
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bucket and compares it with >=, so both large and extra-large screens
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float getDeviceDensity(Context mContext){
        float density=0.0f;
        DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
        density=displaymetrics.density;
        // Rounds to two decimals: a density of 2.625 becomes Math.round(262.5) = 263, then 263 /
        // 100.0 = 2.63.
        return (float) (Math.round(density * 100.0) / 100.0);
    }
}
