// Stand-in for ActiveAndroid's Delete (com.activeandroid.query): new Delete().from(cls)...execute() deletes rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {
    public From from(Class<? extends Model> model) {
        return new From(model, true);
    }
}
