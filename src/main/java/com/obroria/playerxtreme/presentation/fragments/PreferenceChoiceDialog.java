package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;

import java.util.Arrays;

/**
 * Single-choice list of getOptionsId(); the picked option is stored in the default
 * SharedPreferences under getKey().
 */
public abstract class PreferenceChoiceDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    protected abstract String getKey();

    protected abstract int getTitleId();

    protected abstract int getOptionsId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_choice_dialog, container, false);
        ((TextView) view.findViewById(R.id.tv_choice_title)).setText(getTitleId());
        String[] options = getResources().getStringArray(getOptionsId());
        ListView lvChoices = (ListView) view.findViewById(R.id.lv_choices);
        lvChoices.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, options));
        int checked = Arrays.asList(options).indexOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getKey(), null));
        if (checked >= 0) {
            lvChoices.setItemChecked(checked, true);
        }
        lvChoices.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString(getKey(), (String) parent.getItemAtPosition(position)).commit();
        dismiss();
    }
}
