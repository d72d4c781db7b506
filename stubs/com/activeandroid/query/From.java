// Stand-in for ActiveAndroid's From (com.activeandroid.query): the table, where clause and order of a Select or Delete.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public class From {
    private final Class<? extends Model> model;
    private final boolean delete;
    private String where, orderBy;
    private String[] args;

    From(Class<? extends Model> model, boolean delete) {
        this.model = model;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++)
            this.args[i] = String.valueOf(args[i]);
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The rows as objects of the model class (an ArrayList); empty for a Delete. */
    public <T extends Model> List<T> execute() {
        return ActiveAndroid.execute(model, where, args, orderBy, delete);
    }
}
