package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.obroria.playerxtreme.R;

/**
 * An Adapter class for the sort options list.
 */
public class SortByAdapter extends OptionsAdapter {

    private SortItemSelected itemSelected = null;

    /**
     * Instantiate all the resources.
     *
     * @param context      context
     * @param resource     resource layout.
     * @param objects      data list for sorting
     * @param itemSelected SortItemSelected instance.
     */
    public SortByAdapter(Context context, int resource, Object[] objects, SortItemSelected itemSelected) {
        super(context, resource, objects);
        this.itemSelected = itemSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        RadioButton radioButton = (RadioButton) row.findViewById(R.id.radio_btn);
        // The radio button is checked by the fixed label "Location", not by the clicked row.
        if (options[position].equals("Location")) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Replaces the parent's handler, so selectedOpt is never changed here and the tick does
        // not move.
        itemSelected.onSortItemSelected();
    }

    public interface SortItemSelected {
        public void onSortItemSelected();
    }

}
