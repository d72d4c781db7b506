// Stand-in for ActiveAndroid's Select (com.activeandroid.query): new Select().from(cls)...execute() reads rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {
    public From from(Class<? extends Model> model) {
        return new From(model, false);
    }
}
