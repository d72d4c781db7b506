// Stand-in for the Android support library (support-annotations).
package android.support.annotation;

import java.lang.annotation.*;

/**
 * Unlike the library's, fields can't take it.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface NonNull {
}
