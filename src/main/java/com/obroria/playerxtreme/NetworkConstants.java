package com.obroria.playerxtreme;

public class NetworkConstants {

    /**
     * Not final, so that it is read at run time and one assignment points the subtitle calls
     * elsewhere.
     */
    public static String SUBTITLE_BASE_URL = "http://api.opensubtitles.org/xml-rpc";
    /**
     * Null until a token is obtained; callers must check it before downloading.
     */
    public static String DOWNLOAD_SUBTITLE_TOKEN = null;

}
