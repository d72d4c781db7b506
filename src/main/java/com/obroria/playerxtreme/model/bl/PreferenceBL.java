/*
 * Singleton over the app's default SharedPreferences that stores playback, browsing and subtitle
 * settings. Each setter opens an editor and commits synchronously, so the value is written when
 * the setter returns. Each getter reads with a fixed default when the key is absent. Subtitle size
 * can also be set and read as a Small, Medium or Large label that maps to fixed float values.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceBL {
    public static final String SORT_TYPE_KEY = "type";
    public static final String FOLDER_FIRST_KEY = "folder_first";
    public static final String ASCENDING_KEY = "ascending";

    private static PreferenceBL ourInstance = new PreferenceBL();

    public static PreferenceBL getInstance() {
        return ourInstance;
    }

    private PreferenceBL() {
    }

    /**
     * The file path itself is the preference key, so each file keeps its own position;
     * getLastPlayedTime returns -1 when none was saved.
     */
    public void setLastPlayedTime(Context context, String path, float currentTime) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(path, currentTime);
        // commit writes synchronously on the calling thread, and its success result is ignored;
        // the other setters follow the same pattern.
        editor.commit();
    }
    public int getInitVersion(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no version has been stored yet.
        return preferences.getInt("version", -1);
    }
    public void setInitVersion(Context context, int ver) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("version", ver);
        editor.commit();
    }
    public float getLastPlayedTime(Context context, String path) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getFloat(path, -1);
    }

    public long getLastPlayedFile(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no file id has been stored yet.
        return preferences.getLong("last_played", -1);
    }


    public void setLastPlayedFile(Context context, long id) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("last_played", id);
        editor.commit();
    }

    public void setFolderFirst(Context context, Boolean folderFirst) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FOLDER_FIRST_KEY, folderFirst);
        editor.commit();
    }
    public float getSubtitleSize(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default 1.0f is also the value the Large label maps to, so an unset size reads back
        // as "Large".
        return preferences.getFloat("subTileSize", 1.0f);
    }
    public void setSubtitleSize(Context context,  float size) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("subTileSize", size);
        editor.commit();
    }
    public float getSubtitleDelay(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Subtitle and audio delays default to 0, meaning no shift until one is saved.
        return preferences.getFloat("subTileDelay", 0);
    }
    public void setSubtitleDelay(Context context,  float delay) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("subTileDelay", delay);
        editor.commit();
    }
    public float getAudioDelay(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getFloat("audioDelay", 0);
    }
    public void setAudioDelay(Context context,  float delay) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("audioDelay", delay);
        editor.commit();
    }
    public String getSubtitleLanguageId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as a display name and a code joined by a comma; SubtitleDownloadBL splits on the
        // comma and sends the part after it, which is "eng" for this default.
        return preferences.getString("subLanguageId", "English,eng");
    }
    public void setSubtitleLanguageId(Context context,  String languageId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("subLanguageId", languageId);
        editor.commit();
    }
    public String getSubtitleEncoding(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the same layout as the language id: a display name, a comma, then the value.
        return preferences.getString("subEncoding", "Universal (UTF-8),UTF-8");
    }
    public void setSubtitleEncoding(Context context,  String subEncoding) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("subEncoding", subEncoding);
        editor.commit();
    }

    public boolean getFolderFirst(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Folders are listed first by default; ascending defaults to off and the sort type to
        // "name".
        return preferences.getBoolean(FOLDER_FIRST_KEY, true);
    }

    public void setAscending(Context context, Boolean ascending) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ASCENDING_KEY, ascending);
        editor.commit();
    }

    public boolean getAscending(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(ASCENDING_KEY, false);
    }

    public void setSortType(Context context, String sortType) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SORT_TYPE_KEY, sortType);
        editor.commit();
    }

    public boolean isFirstRun(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads true until setFirstRun stores false, and nothing here sets it back to true.
        return preferences.getBoolean("firstRun", true);
    }

    public void setFirstRun(Context context) {
        SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sharedPreferences.putBoolean("firstRun", false);
        sharedPreferences.commit();
    }

    public String getSortType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SORT_TYPE_KEY, "name");
    }
    /**
     * Any label other than "Small" or "Medium", including unknown text, maps to 1.0f; a null label
     * throws.
     */
    public void setSubtitleSize(Context context, String size) {
        if(size.equals("Small")) {
            setSubtitleSize(context, 0.4f);
        } else if(size.equals("Medium")) {
            setSubtitleSize(context, 0.6f);
        } else {
            setSubtitleSize(context, 1.0f);
        }
    }
    public String getSubtitleSizeString(Context context) {

        float size = getSubtitleSize(context);
        // Exact float comparison works because the label setter stores these exact constants. A
        // size such as 0.5f, written through the float setter, reads back as "Large".
        if(size == 0.4f) {
            return "Small";
        } else if(size == 0.6f) {
            return "Medium";
        }
        return "Large";

    }
}
