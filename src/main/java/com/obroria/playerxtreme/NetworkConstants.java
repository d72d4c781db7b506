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
    /**
     * Movie-info hosts (OMDb, TMDB), not final for the same reason.
     */
    public static String OMDB_BASE_URL = "http://www.omdbapi.com";
    public static String TMDB_BASE_URL = "https://api.themoviedb.org";

}
