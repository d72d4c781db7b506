/*
 * Lists subtitle tracks as option rows and header rows. An option row shows the track name and one
 * icon: a download icon, a tick for the selected name, or nothing. The row count is read from a
 * cached length rather than from the list. The first time getView draws a header row for a named
 * item, it inserts an empty Subtitle at that position and sets isGeneralTrackAdded. After that,
 * getItemViewType treats only empty-named entries as headers.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.Subtitle;

import java.util.List;

public class SubtitleListAdapter extends OptionsAdapter {
    private List<Subtitle> subtitles = null;
    private int selectedSubtitle = 0;
    /**
     * Never reset, so a list passed to setSubtitles later gets no inserted header.
     */
    private boolean isGeneralTrackAdded = false;
    private String selectedSubName = "";
    /**
     * Lets getCount avoid touching a null list; it must be kept in step with every insertion.
     */
    private int length = 0;

    public SubtitleListAdapter(Context context, int resource, List<Subtitle> subtitles, String selectedSub) {
        super(context, resource);
        this.context = context;
        this.subtitles = subtitles;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedSubName = selectedSub;
        if (subtitles != null) length = subtitles.size();
    }

    @Override
    public int getCount() {
        return length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {
            if (getItemViewType(position) == 0)
                row = inflater.inflate(R.layout.layout_option_item, null);
            else if (getItemViewType(position) == 1)
                row = inflater.inflate(R.layout.layout_settings_header, null);
        }
        // An empty-named header row is returned as inflated, with no text set here.
        if (!subtitles.get(position).getSubtitleName().isEmpty()) {
            if (getItemViewType(position) == 0) {
                TextView tvSubtitles = (TextView) row.findViewById(R.id.tv_option);
                tvSubtitles.setText(subtitles.get(position).getSubtitleName());

                ImageView ivImageView = (ImageView) row.findViewById(R.id.iv_sub_opt);
                // A track with no file path that is not native still has to be downloaded, so it
                // gets the download icon instead of a tick.
                if (subtitles.get(position).getFilePath().isEmpty() && !subtitles.get(position).isNative()) {
                    ivImageView.setImageResource(R.drawable.ic_download_sub);
                } else {
                    if (subtitles.get(position).getSubtitleName().equals(selectedSubName)) {
                        ivImageView.setImageResource(R.drawable.tick);
                    } else {
                        ivImageView.setImageDrawable(null);
                    }
                }
            } else {
                // Example: entry 0 "English" with a non-null id is first a header. Inserting an
                // empty Subtitle at 0 raises length from 3 to 4, and "English" moves to 1 as an
                // option row.
                if (!isGeneralTrackAdded) {
                    length++;
                    subtitles.add(position, new Subtitle());
                    isGeneralTrackAdded = true;
                    notifyDataSetChanged();
                }
            }
        }
        return row;
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
        // A null list keeps the previous length.
        if (subtitles != null) {
            length = subtitles.size();
        }
    }

    public String getSelectedSubName() {
        return selectedSubName;
    }


    public void setSelectedSubName(String selectedSubName) {
        this.selectedSubName = selectedSubName;
    }

    @Override
    public int getItemViewType(int position) {
        // The && binds tighter than ||, so before the insertion any entry with a non-null id is a
        // header. An empty name always makes a header.
        if (subtitles.get(position).getId() != null && !isGeneralTrackAdded || subtitles.get(position).getSubtitleName().isEmpty()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
