/*
 * Registers five model classes with ActiveAndroid under a fixed database name and version, opens
 * the database, then resets the stored preferences and marks setup as done; each call repeats all
 * of it.
 */
package com.obroria.devcontact;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.obroria.devcontact.model.bo.DCDBCustomParam;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.bo.DCFaqTagBO;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.PrefsManager;

public class DatabaseInitializer {

    public static void initialize(Context context) {
        configure(context);
    }

    private static void configure(Context context) {
        Configuration.Builder config = new Configuration.Builder(context);
        config.addModelClasses(DCFaqBO.class);
        config.addModelClasses(DCFaqSectionBO.class);
        config.addModelClasses(DCFaqTagBO.class);
        config.addModelClasses(DCMessageBO.class);
        config.addModelClasses(DCDBCustomParam.class);
        // ActiveAndroid compares this number with the one on the stored database to decide on an
        // upgrade, so it must rise whenever these tables change.
        config.setDatabaseVersion(5);
        config.setDatabaseName("dc.db");
        ActiveAndroid.initialize(config.create());

        PrefsManager.getInstance().reset(context);
        PrefsManager.getInstance().setInitialized(context);
    }
}
