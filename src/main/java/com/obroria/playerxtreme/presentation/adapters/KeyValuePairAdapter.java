/*
 * Lists KeyValuePair options as rows with the key text, a tick on the row whose value equals the
 * current selection, and a wave icon on rows of type 2 or 3. The selection can be set as an int or
 * as any Object, but only an Integer or a String can ever match a row.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class KeyValuePairAdapter extends OptionsAdapter {

    private List<KeyValuePair> keyValuePairs = null;
    /**
     * This holds either an Integer or a String. The default of -1 marks nothing as selected unless
     * some value is "-1".
     */
    private Object selectedOption = -1;

    /**
     * The raw ArrayList must hold only KeyValuePair elements, or getView fails with
     * ClassCastException when it reads a row.
     */
    public KeyValuePairAdapter (Context context, int resource, ArrayList objects) {
        super(context, resource);
        keyValuePairs = objects;
    }

    /**
     * The int is boxed to an Integer, so the selection is matched through its decimal text: 5
     * ticks the row whose value is "5".
     */
    public KeyValuePairAdapter (Context context, int resource, ArrayList objects, int selectedOpt) {
        super(context, resource);
        keyValuePairs = objects;
        selectedOption = selectedOpt;
    }

    @Override
    public int getCount () {
        // A null list shows no rows, not an error.
        return keyValuePairs == null ? 0 : keyValuePairs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses the recycled row when one is given, so every widget below must be reset on each
        // call. The inflater comes from OptionsAdapter.
        View view = convertView == null ? inflater.inflate(R.layout.layout_option_item, null) : convertView;
        TextView tvSubtitles = (TextView) view.findViewById(R.id.tv_option);

        tvSubtitles.setText(keyValuePairs.get(position).getKey());
        ImageView ivTick = (ImageView) view.findViewById(R.id.iv_sub_opt);
        ImageView ivWave = (ImageView) view.findViewById(R.id.iv_wave_icon);

        checkIfSelectedPosition(ivTick, position);

        displayWaveIcon(ivWave, position);

        return view;
    }

    public List<KeyValuePair> getKeyValuePairs() {
        return keyValuePairs;
    }

    public void setKeyValuePairs(List<KeyValuePair> keyValuePairs) {
        this.keyValuePairs = keyValuePairs;
    }

    public Object getSelectedOption() {
        return selectedOption;
    }

    /**
     * Only an Integer or a String can ever match a row, so a selection of any other type, such as
     * a Long, ticks nothing.
     */
    public void setSelectedOption(Object selectedOption) {
        this.selectedOption = selectedOption;
    }


    private void checkIfSelectedPosition (ImageView ivImage, int position) {

        // An Integer selection is compared with each value as its decimal text, so a value that is
        // not numeric is simply not selected. A String selection is compared as text.
        if (selectedOption instanceof Integer && selectedOption.toString().equals(keyValuePairs.get(position).getValue())) {
            ivImage.setImageResource(R.drawable.tick);
        } else if (selectedOption instanceof String && selectedOption.equals(keyValuePairs.get(position).getValue())) {
            ivImage.setImageResource(R.drawable.tick);
        } else {
            ivImage.setImageDrawable(null);
        }
    }

    private void displayWaveIcon (ImageView imageView, int position) {

        int type = keyValuePairs.get(position).getType();
        // Rows of type 2 or 3 show the wave icon. Other rows hide it explicitly, so a recycled row
        // does not keep a stale icon.
        if (type == 2 || type == 3) {

            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

}
