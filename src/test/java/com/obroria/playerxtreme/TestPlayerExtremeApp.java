package com.obroria.playerxtreme;

import com.obroria.devcontact.DCServerSettings;

import standin.MovieInfoServer;
import standin.SubtitleServer;
import standin.SupportServer;

/**
 * The app as the tests and the start run it (robolectric.properties names it): the services it talks to
 * point at the stand-in servers on this machine, so no run reaches the hosts the code names.
 */
public class TestPlayerExtremeApp extends PlayerExtremeApp {

    @Override
    public void onCreate() {
        // One local server answers both movie-info services.
        NetworkConstants.OMDB_BASE_URL = NetworkConstants.TMDB_BASE_URL = MovieInfoServer.start();
        NetworkConstants.SUBTITLE_BASE_URL = SubtitleServer.start();
        String support = SupportServer.start();
        DCServerSettings.BASE_URL = support + "/";
        DCServerSettings.CONVERSATION_BASE_URL = support.substring("http://".length());
        // Set before super.onCreate, so the app's start already uses these URLs.
        super.onCreate();
    }
}
