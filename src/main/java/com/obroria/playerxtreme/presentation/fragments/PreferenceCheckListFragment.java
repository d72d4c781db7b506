/*
 * Lists the strings from getItems with checkboxes, checking those found in the stored string set
 * under getKey. On each click it rebuilds the whole set from the list's checked positions and
 * saves it. Subclasses give only the key and the items.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Multiple-choice list of getItems(); the checked items are stored as a string set in the default
 * SharedPreferences under getKey().
 */
public abstract class PreferenceCheckListFragment extends Fragment implements AdapterView.OnItemClickListener {

    protected abstract String getKey();

    protected abstract List<String> getItems();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getItems is called once, so the adapter and the restore loop use the same list in the
        // same order.
        List<String> items = getItems();
        ListView lvItems = new ListView(getActivity());
        lvItems.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvItems.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, items));
        // With no value stored yet, the empty default leaves every item unchecked.
        Set<String> checked = PreferenceManager.getDefaultSharedPreferences(getActivity()).getStringSet(getKey(), new HashSet<String>());
        for (int i = 0; i < items.size(); i++) {
            // Items are matched by their text. A stored value that is no longer among the items is
            // ignored.
            lvItems.setItemChecked(i, checked.contains(items.get(i)));
        }
        lvItems.setOnItemClickListener(this);
        return lvItems;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Set<String> checked = new HashSet<>();
        SparseBooleanArray states = ((ListView) parent).getCheckedItemPositions();
        // The sparse array can hold positions marked false, so only true entries count.
        for (int i = 0; i < states.size(); i++) {
            if (states.valueAt(i)) {
                checked.add((String) parent.getItemAtPosition(states.keyAt(i)));
            }
        }
        // A new set is built on each click rather than changing the one getStringSet returned.
        // commit writes it right away.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putStringSet(getKey(), checked).commit();
    }
}
