/*
 * Stores the chosen subtitle language in PreferenceBL as a "key,value" string, the same pattern
 * SubtitleEncoding uses, and reads the value part back.
 */
package com.obroria.playerxtreme.model.bo;

import android.content.Context;

import com.obroria.playerxtreme.model.bl.PreferenceBL;

import java.util.Arrays;

public class SubtitleLanguage extends KeyValuePair {

    @Override
    public int getType() {
        return 0;
    }

    public static String getSelectedValue(Context context) {
        // There is no fallback here: a stored string with no non-empty part after a comma makes
        // get(1) throw IndexOutOfBoundsException.
        return Arrays.asList(PreferenceBL.getInstance().getSubtitleLanguageId(context).split(",")).get(1);
    }

    public static void storeSelectedValue(Context context, String key, String value) {
        PreferenceBL.getInstance().setSubtitleLanguageId(context, key + "," + value);
    }
}
