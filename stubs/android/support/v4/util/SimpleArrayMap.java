// Stand-in for the Android support library (support-v4 SimpleArrayMap): get/put/remove of a HashMap.
package android.support.v4.util;

import java.util.HashMap;

/**
 * A java.util.Map here; the library's class is not one.
 */
public class SimpleArrayMap<K, V> extends HashMap<K, V> {
}
