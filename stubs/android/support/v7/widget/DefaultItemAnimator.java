// Stand-in for the Android support library (recyclerview-v7 DefaultItemAnimator): the platform's internal one.
package android.support.v7.widget;

public class DefaultItemAnimator extends com.android.internal.widget.DefaultItemAnimator {
}
