// Stand-in for ActiveAndroid's Configuration (com.activeandroid): database name, version and model classes.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;

public class Configuration {
    final Builder builder;

    private Configuration(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        final Context context;
        final ArrayList<Class<? extends Model>> models = new ArrayList<>();
        /**
         * Unset, these stay null and 0; ActiveAndroid falls back to manifest values or its
         * defaults.
         */
        String name;
        int version;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addModelClasses(Class<? extends Model> model) {
            models.add(model);
            return this;
        }

        public Builder setDatabaseName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDatabaseVersion(int version) {
            this.version = version;
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
