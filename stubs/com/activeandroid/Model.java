// Stand-in for ActiveAndroid's Model (com.activeandroid): a row of its class's table; save inserts it, or updates it
// by id once stored; delete removes it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
    private Long id;

    /**
     * Returns nothing here, where ActiveAndroid's save returns the row id.
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : ActiveAndroid.columns(getClass())) {
                Object v = f.get(this);
                // Values are put as text, where ActiveAndroid puts typed values.
                values.put(f.getAnnotation(Column.class).name(), v == null ? null : v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = ActiveAndroid.table(getClass());
        if (id == null)
            id = ActiveAndroid.db.insert(table, "Id", values);
        else
            ActiveAndroid.db.update(table, values, "Id=?", new String[]{id.toString()});
    }

    public final void delete() {
        ActiveAndroid.db.delete(ActiveAndroid.table(getClass()), "Id=?", new String[]{String.valueOf(id)});
    }

    void load(Cursor c) throws IllegalAccessException {
        id = c.getLong(c.getColumnIndexOrThrow("Id"));
        for (Field f : ActiveAndroid.columns(getClass())) {
            int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
            if (i < 0)
                continue;
            Object v = c.isNull(i) ? null : f.getType() == String.class ? c.getString(i) : (Object) c.getInt(i);
            if (v != null || !f.getType().isPrimitive())
                f.set(this, v);
        }
    }
}
