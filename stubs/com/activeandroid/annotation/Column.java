// Stand-in for ActiveAndroid's @Column (com.activeandroid.annotation): a stored field and its column name.
// Fields of types with no column mapping (e.g. lists) are not stored.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ForeignKeyAction { CASCADE, NO_ACTION }

    String name();

    /**
     * Ignored here; no foreign keys.
     */
    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
