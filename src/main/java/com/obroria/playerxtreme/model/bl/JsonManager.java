/*
 * Reads the player's option lists from the options.json asset. Each public reader loads and parses
 * the whole file again through loadJSONFromAsset, then walks one array under the top-level
 * "options" object: text sizes, subtitle encodings, languages or theme color pairs. A missing file
 * yields an empty result. A field missing from an entry yields an empty string or leaves a
 * property unset. A JSON error is printed and ends the read, keeping whatever was built before it.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;

import com.obroria.playerxtreme.model.bo.KeyValuePair;
import com.obroria.playerxtreme.model.bo.ShapeColor;
import com.obroria.playerxtreme.model.bo.SubtitleEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager {
    private static JsonManager ourInstance = new JsonManager();
    private final String OPTIONS_FILE_NAME = "options.json";

    public static JsonManager getInstance() {
        return ourInstance;
    }

    private JsonManager() {
    }

    /**
     * Returns one textSize string per entry in options.text, and an entry without it gives an
     * empty string. For example, [{"textSize":"12"},{}] yields ["12", ""]. If an element is not an
     * object, its slot and every later slot stay null.
     */
    public String[] readTextSizeOptions(Context context) {
        String json = loadJSONFromAsset(context);
        String[] textOptions = new String[0];
        if (json != null) {
            String temp = "";
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONArray textArr = jsonObj.getJSONObject("options").getJSONArray("text");
                textOptions = new String[textArr.length()];
                for (int i = 0; i < textArr.length(); i++) {
                    JSONObject textOption = textArr.getJSONObject(i);
                    temp = "";
                    if (textOption.has("textSize"))
                        temp = textOption.getString("textSize");
                    textOptions[i] = temp;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
        return textOptions;
    }

    /**
     * Builds a SubtitleEncoding for each entry in options.encoding, with encodingType as key and
     * encodingValue as value. An absent field leaves that property as SubtitleEncoding initialises
     * it. Entries are appended one at a time, so an error keeps those read before it.
     */
    public ArrayList<KeyValuePair> readEncodingOptions(Context context) {
        String json = loadJSONFromAsset(context);
        ArrayList<KeyValuePair> encodingOptions = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONArray encodingArr = jsonObj.getJSONObject("options").getJSONArray("encoding");
                KeyValuePair encodingOption;
                for (int i = 0; i < encodingArr.length(); i++) {
                    JSONObject encoding = encodingArr.getJSONObject(i);
                    encodingOption = new SubtitleEncoding();
                    if (encoding.has("encodingType"))
                        encodingOption.setKey(encoding.getString("encodingType"));
                    if (encoding.has("encodingValue"))
                        encodingOption.setValue(encoding.getString("encodingValue"));
                    encodingOptions.add(encodingOption);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
        return encodingOptions;
    }

    /**
     * Follows the same pattern as the text sizes, reading the language field of each entry in
     * options.languages.
     */
    public String[] readLanguageOptions(Context context) {
        String json = loadJSONFromAsset(context);
        String[] languageOptions = new String[0];
        if (json != null) {
            String temp = "";
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONArray languageArr = jsonObj.getJSONObject("options").getJSONArray("languages");
                languageOptions = new String[languageArr.length()];
                for (int i = 0; i < languageArr.length(); i++) {
                    JSONObject language = languageArr.getJSONObject(i);
                    temp = "";
                    if (language.has("language"))
                        temp = language.getString("language");
                    languageOptions[i] = temp;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
        return languageOptions;
    }

    /**
     * Produces one ShapeColor per entry in options.playerThemeColors, keeping startColor and
     * endColor as the stored strings rather than parsing them into color ints. A missing field is
     * left unset, and slots after an error stay null.
     */
    public ShapeColor[] getPlayerThemeColors(Context context) {
        String json = loadJSONFromAsset(context);
        ShapeColor[] shapeColors = new ShapeColor[0];
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONArray playerThemeColors = jsonObj.getJSONObject("options").getJSONArray("playerThemeColors");
                shapeColors = new ShapeColor[playerThemeColors.length()];
                for (int i = 0; i < playerThemeColors.length(); i++) {
                    JSONObject shapeObj = playerThemeColors.getJSONObject(i);
                    shapeColors[i] = new ShapeColor();
                    if (shapeObj.has("startColor"))
                        shapeColors[i].setStartColor(shapeObj.getString("startColor"));
                    if (shapeObj.has("endColor"))
                        shapeColors[i].setEndColor(shapeObj.getString("endColor"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return shapeColors;
    }

    /**
     * Reads the asset and decodes it as UTF-8. It returns null if the asset cannot be opened or
     * read, and all four readers check for that before parsing.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(OPTIONS_FILE_NAME);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
