/*
 * The application entry point: it stores the app context in a static field, then initialises Sugar
 * ORM and DatabaseInitializer in onCreate.
 */
package com.obroria.playerxtreme;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.obroria.devcontact.DatabaseInitializer;
import com.orm.SugarContext;

/**
 * The application: keeps the app context for code without one and opens both databases.
 */
public class PlayerExtremeApp extends Application {
    /**
     * Null until onCreate runs; getAppResources throws before then.
     */
    private static Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run by the initialisers below can already read it.
        appContext = getApplicationContext();
        SugarContext.init(this);
        DatabaseInitializer.initialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getAppResources() {
        return appContext.getResources();
    }
}
