// Stand-in for the Android support library (preference-v7 PreferenceFragmentCompat): lists the preferences
// of res/xml files (unqualified tags are android.support.v7.preference classes, others Preference) and
// reports clicks to onPreferenceTreeClick. Its rows are made once, as the list is made.
package android.support.v7.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public abstract class PreferenceFragmentCompat extends Fragment {
    private final ArrayList<Preference> prefs = new ArrayList<>();

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // rootKey is always null here, where the library passes the root key from the fragment's
        // arguments.
        onCreatePreferences(b, null);
    }

    public void addPreferencesFromResource(int id) {
        try (XmlResourceParser x = getResources().getXml(id)) {
            for (int e; (e = x.next()) != XmlPullParser.END_DOCUMENT; ) {
                // Depth 1 is the root screen; each deeper tag, categories included, becomes one
                // flat row, unlike the library's nested groups.
                if (e != XmlPullParser.START_TAG || x.getDepth() < 2) continue;
                Class<?> k;
                try {
                    k = Class.forName(x.getName().indexOf('.') < 0 ? "android.support.v7.preference." + x.getName() : x.getName());
                } catch (ClassNotFoundException ex) {
                    // An unknown tag becomes a plain Preference, where the library's inflater
                    // throws an error.
                    k = Preference.class;
                }
                prefs.add((Preference) k.getConstructor(Context.class, AttributeSet.class).newInstance(getActivity(), x));
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public boolean onPreferenceTreeClick(Preference preference) { return false; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return prefs.size(); }
            public Object getItem(int i) { return prefs.get(i); }
            public long getItemId(int i) { return i; }
            final View[] rows = new View[prefs.size()];
            public View getView(int i, View convert, ViewGroup parent) {
                return rows[i] != null ? rows[i] : (rows[i] = prefs.get(i).p.getView(null, parent));
            }
        });
        // Each row is made once and kept; laid out here, so that onViewCreated finds the rows' views.
        DisplayMetrics m = getResources().getDisplayMetrics();
        list.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, m.widthPixels, m.heightPixels);
        list.setOnItemClickListener((parent, row, i, id) -> {
            prefs.get(i).onClick();
            onPreferenceTreeClick(prefs.get(i));
        });
        return list;
    }
}
