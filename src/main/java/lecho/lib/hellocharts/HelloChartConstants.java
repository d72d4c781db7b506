/*
 * Mutable public static values: two column sizes, a device height and a tablet flag, readable and
 * writable from any class.
 */
package lecho.lib.hellocharts;

public  class HelloChartConstants {
    public static int MONTHLY_GRAPH_COLUMN_SIZE=80;
    public static int YEARLY_GRAPH_COLUMN_SIZE=80;
    public static int DEVICE_HEIGHT=0;
    public static boolean isTablet = false;
}
