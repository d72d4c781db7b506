// Stand-in for ActiveAndroid (com.activeandroid), devcontact's ORM: opens the database, makes a table per model
// class from its int and String @Column fields (with an "Id" key), and runs the queries of Select and Delete.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {
    static SQLiteDatabase db;

    public static void initialize(Configuration configuration) {
        Configuration.Builder c = configuration.builder;
        db = c.context.openOrCreateDatabase(c.name, 0, null);
        db.setVersion(c.version);
        for (Class<? extends Model> model : c.models) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(model) + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(model))
                sql.append(", ").append(f.getAnnotation(Column.class).name()).append(' ').append(sqlType(f.getType()));
            db.execSQL(sql + ")");
        }
    }

    static String table(Class<?> model) {
        return model.getAnnotation(Table.class).name();
    }

    private static String sqlType(Class<?> t) {
        return t == String.class ? "TEXT" : t == int.class ? "INTEGER" : null;
    }

    /** The @Column fields of a model class that have a column type. */
    static ArrayList<Field> columns(Class<?> model) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field f : model.getDeclaredFields())
            if (f.isAnnotationPresent(Column.class) && sqlType(f.getType()) != null) {
                f.setAccessible(true);
                fields.add(f);
            }
        return fields;
    }

    /** Runs a query of Select (the rows as objects) or Delete (deletes them and gives an empty list). */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> execute(Class<? extends Model> model, String where, String[] args, String orderBy, boolean delete) {
        ArrayList<T> rows = new ArrayList<>();
        if (delete) {
            db.delete(table(model), where, args);
            // Empty list for a Delete; the library returns null there.
            return rows;
        }
        try (Cursor c = db.query(table(model), null, where, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                // New object per row every query; the library reuses cached objects by id.
                Model m = model.getDeclaredConstructor().newInstance();
                m.load(c);
                rows.add((T) m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }
}
