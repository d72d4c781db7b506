/*
 * Shows a list of option strings with a tick beside the one equal to the current selection, and
 * moves that tick when an item is clicked. The four-argument constructor takes a type label; for
 * "Subtitle Font Size" it loads the stored size as the starting selection. A click on such a list
 * also saves the chosen size. Each click ends with notifyDataSetChanged so getView redraws every
 * tick.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.presentation.interfaces.SubtitleOptionsInterface;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

public class OptionsAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {
    protected String[] options = null;
    protected LayoutInflater inflater = null;
    protected Context context = null;
    private String type = "";
    private String selectedOpt = "";
    protected int resId;

    /**
     * Leaves options null; a subclass built on this constructor must override getCount and getView
     * to read its own data.
     */
    public OptionsAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resId = resource;
    }

    public OptionsAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
        this.context = context;
        options = (String[]) objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resId = resource;
    }

    public OptionsAdapter(Context context, int resource, Object[] objects, String type) {
        super(context, resource, objects);
        this.context = context;
        options = (String[]) objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resId = resource;
        this.type = type;
        setSelectedOption(type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // A recycled row is reused as is, since every call resets both its text and its tick
        // image.
        if (row == null)
            row = inflater.inflate(resId, null);
        TextView tvOptions = (TextView) row.findViewById(R.id.tv_option);
        tvOptions.setText(options[position]);

        ImageView ivTick = (ImageView) row.findViewById(R.id.iv_sub_opt);
        // selectedOpt starts as "", so no row is ticked until a type loads a stored value or the
        // user clicks.
        if (options[position].equals(selectedOpt)) {
            ivTick.setImageResource(R.drawable.tick);
        } else {
            ivTick.setImageDrawable(null);
        }

        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // type stays "" with the two- and three-argument constructors, so a click there only moves
        // the tick.
        if (type.equals("Subtitle Font Size")) {
            PreferenceBL.getInstance().setSubtitleSize(context, options[position]);
            // The player activity is cast to the subtitle options interface, so the new size is
            // applied only while the list is shown over that activity.
            if (context instanceof VideoPlayerActivity) {
                ((SubtitleOptionsInterface) context).onFontSizeChanged();
            }
        }
        selectedOpt = options[position];
        notifyDataSetChanged();
    }


    /**
     * Called at the end of the constructor, after type and context are set.
     */
    private void setSelectedOption(String type) {
        if (type.equals("Subtitle Font Size")) {
            selectedOpt = PreferenceBL.getInstance().getSubtitleSizeString(context);
        }
    }

}
