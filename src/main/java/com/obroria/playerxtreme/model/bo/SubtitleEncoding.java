/*
 * Stores and reads the chosen subtitle encoding as a single preference string of the form
 * "key,value" through PreferenceBL. The key and value are recovered by splitting that string on
 * commas.
 */
package com.obroria.playerxtreme.model.bo;

import android.content.Context;

import com.obroria.playerxtreme.model.bl.PreferenceBL;

import java.util.Arrays;
import java.util.List;

public class SubtitleEncoding extends KeyValuePair {

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Returns the part after the first comma, or "" when there is none. For example, "k,v" gives
     * "v", and "k" gives "". "k," also gives "" because split drops trailing empty parts. Text
     * after a second comma is never returned.
     */
    public static String getSelectedValue(Context context) {
        List<String> subLanguages = Arrays.asList(PreferenceBL.getInstance().getSubtitleEncoding(context).split(","));
        return subLanguages.size() > 1 && subLanguages.get(1) != null && !subLanguages.get(1).isEmpty() ? subLanguages.get(1) : "";
    }

    /**
     * Returns the part before the first comma. A stored string with no comma is returned whole.
     */
    public static String getSelectedEncodingKey(Context context) {
        return Arrays.asList(PreferenceBL.getInstance().getSubtitleEncoding(context).split(",")).get(0);
    }

    /**
     * If the value contains a comma, only the text before it comes back from getSelectedValue.
     */
    public static void storeSelectedValue(Context context, String key, String value) {
        PreferenceBL.getInstance().setSubtitleEncoding(context, key + "," + value);
    }
}
