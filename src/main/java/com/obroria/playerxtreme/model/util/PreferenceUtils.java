/*
 * Stores and reads small app settings in four private SharedPreferences files: "review" for the
 * seen-video counter and the review-pending flag, "upgrade" for the free-upgrade, restriction,
 * rating and threshold values, "media" for the current media URI, and "subtitle" for a subtitle
 * path per media path. The single eager instance holds no other state, so every method opens its
 * file from the given Context on each call. Writes go through commit, which stores the value
 * before returning. showFriendlyReviewDialog is the one method that combines files, checking the
 * "upgrade" flags against the "review" counter.
 */
package com.obroria.playerxtreme.model.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceUtils {
    /**
     * Created at class load; since the instance holds no fields of its own, every reading call
     * sees whatever was last committed to the files.
     */
    private static PreferenceUtils ourInstance = new PreferenceUtils();
    public static final String VIDEO_PAUSED = "VideoPaused";
    public static final String VIDEO_SPEED = "VideoSpeed";

    public static PreferenceUtils getInstance() {
        return ourInstance;
    }

    private PreferenceUtils() {

    }

    /**
     * Stored in the "review" file and read back by isReviewPending, which reports false until this
     * has been called.
     */
    public void saveReviewFlag(Context context, boolean flag){
        SharedPreferences sp = context.getSharedPreferences("review",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("reviewPending",flag);
        editor.commit();
    }

    public int getSeenVideoCount(Context context){
        SharedPreferences sp = context.getSharedPreferences("review",Context.MODE_PRIVATE);
        return sp.getInt("videocount",0);
    }

    /**
     * Reads the count through getSeenVideoCount and stores it plus one, so the first call on an
     * empty file stores 1 and a stored 4 becomes 5.
     */
    public void increaseSeenVideoCount(Context context){
        SharedPreferences sp = context.getSharedPreferences("review",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int count = getSeenVideoCount(context);
        editor.putInt("videocount",  ++count);
        editor.commit();
    }

    public void resetSeenVideoCount(Context context){
        SharedPreferences sp = context.getSharedPreferences("review",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("videocount", 0);
        editor.commit();
    }

    /**
     * True only when freeUpgrade is false, isRestricted is 0 and the seen count has reached
     * standardCount; for example threshold 3 with count 3 gives true, but any nonzero isRestricted
     * gives false. With no threshold saved the threshold reads as 0, so any count passes.
     */
    public boolean showFriendlyReviewDialog(Context context){
        SharedPreferences upgradeSp = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        return !(upgradeSp.getBoolean("freeUpgrade", false) || upgradeSp.getInt("isRestricted", 0) != 0)
                && getSeenVideoCount(context)>=getStandardCount(context);
    }

    public boolean isReviewPending(Context context){
        SharedPreferences sp = context.getSharedPreferences("review",Context.MODE_PRIVATE);
        return sp.getBoolean("reviewPending",false);
    }

    public boolean isFreeUpgrade(Context context) {
        SharedPreferences upgradeSp = context.getSharedPreferences("upgrade",Context.MODE_PRIVATE);
        return  upgradeSp.getBoolean("freeUpgrade",false);
    }

    public void setRestricted(Context context, int value) {
        SharedPreferences upgradeSp = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = upgradeSp.edit();
        editor.putInt("isRestricted", value);
        editor.commit();
    }

    public void saveRatingOn(Context context,int value){
        SharedPreferences upgradeSp = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = upgradeSp.edit();
        editor.putInt("isRatingOn", value);
        editor.commit();
    }

    /**
     * Only an isRatingOn of exactly 1 counts as on, so a stored 2 reads as off; any nonzero
     * isRestricted also turns it off. Both keys default to 0, so rating is off until saveRatingOn
     * stores 1.
     */
    public boolean isRatingOn(Context context) {
        SharedPreferences upgradeSp = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        return  upgradeSp.getInt("isRatingOn", 0) == 1 && upgradeSp.getInt("isRestricted", 0) == 0;
    }

    public void saveStandardCount(Context context,int value){
        SharedPreferences upgradeSp = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = upgradeSp.edit();
        editor.putInt("standardCount", value);
        editor.commit();
    }
    public int getStandardCount(Context context){
        SharedPreferences upgradeSp = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        return upgradeSp.getInt("standardCount",0);
    }

    public void saveFreeUpgrade(Context context, boolean bool){
        SharedPreferences upgradeSp = context.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = upgradeSp.edit();
        editor.putBoolean("freeUpgrade", bool);
        editor.commit();
    }

    /**
     * The "media" file keeps a single key, so each call overwrites the previous URI; the URI is
     * also written to the verbose log.
     */
    public void saveCurrentMediaURi(Context context, String uri){
        Log.v("saveCurrentMediaURi","Called : "+uri );
        SharedPreferences upgradeSp = context.getSharedPreferences("media", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = upgradeSp.edit();
        editor.putString("currMedia", uri);
        editor.commit();
    }
    /**
     * Returns the empty default when nothing has been saved, never null, so callers test for
     * emptiness.
     */
    public String getCurrentUri(Context context){
        SharedPreferences mediaSp = context.getSharedPreferences("media", Context.MODE_PRIVATE);
        return mediaSp.getString("currMedia", "");
    }


    /**
     * The media path itself is the key, so each media path maps to one subtitle path and saving
     * again for the same path replaces it.
     */
    public String getSubtitlePath(Context context, String mediaPath){
        SharedPreferences subtitleSP = context.getSharedPreferences("subtitle",Context.MODE_PRIVATE);
        return subtitleSP.getString(mediaPath, "");
    }

    public void saveSubtitlePath(Context context, String mediaPath,String subtitlePath){
        SharedPreferences subtitleSP = context.getSharedPreferences("subtitle",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = subtitleSP.edit();
        editor.putString(mediaPath,subtitlePath);
        editor.commit();
    }
}
