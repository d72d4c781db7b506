// Stand-in for the Android support library (appcompat-v7 SearchView): the platform SearchView.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context c) { super(c); }
}
