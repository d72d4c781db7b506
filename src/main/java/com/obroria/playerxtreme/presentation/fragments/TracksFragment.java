/*
 * Base for fragments that list selectable tracks. A subclass supplies the track pairs and the
 * current selection, and initializeTrackList either binds them to the list view or shows the
 * empty-state panel. A row tap marks the new selection in the adapter and reports it through
 * notifyPlayerOnTrackChanged.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.KeyValuePair;
import com.obroria.playerxtreme.presentation.adapters.KeyValuePairAdapter;

import java.util.ArrayList;

public abstract class TracksFragment extends AbstractFragment implements AdapterView.OnItemClickListener {

    protected ListView lvTracks = null;
    protected KeyValuePairAdapter tracksAdapter = null;
    protected ArrayList<KeyValuePair> tracks = null;
    private RelativeLayout rltNoAudioTrack = null;

    protected abstract int getSelectedTrack();

    protected abstract ArrayList<KeyValuePair> getTracks();

    /**
     * Must be called with an inflated view that holds both ids. A null track list leaves lvTracks
     * with no adapter or click listener and reveals the empty panel.
     */
    public void initializeTrackList(View view) {

        rltNoAudioTrack = (RelativeLayout) view.findViewById(R.id.rlt_no_audio_track);
        lvTracks = (ListView) view.findViewById(R.id.lv_tracks);

        tracks = getTracks();

        if (tracks != null) {
            tracksAdapter = new KeyValuePairAdapter(context, R.layout.layout_option_item, tracks, getSelectedTrack());
            lvTracks.setAdapter(tracksAdapter);
            lvTracks.setOnItemClickListener(this);
        } else {
            setRltNoAudioTrackVisibility(View.VISIBLE);
        }
    }


    /**
     * Called with the value of the track the user selected.
     * @param position
     */
    protected abstract void notifyPlayerOnTrackChanged(int position);

    protected void setRltNoAudioTrackVisibility(int visibility) {
        if (rltNoAudioTrack != null) {
            rltNoAudioTrack.setVisibility(visibility);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps past the end of the list or on a null entry are ignored.
        if (tracks != null && tracks.size() > position && tracks.get(position) != null) {
            // The pair's value, not the row index, is the track id: with rows ("English","2") and
            // ("French","5"), a tap at position 1 yields 5. A non-numeric value throws
            // NumberFormatException.
            int selectedTrack = Integer.parseInt(tracks.get(position).getValue());
            tracksAdapter.setSelectedOption(selectedTrack);
            tracksAdapter.notifyDataSetChanged();
            notifyPlayerOnTrackChanged(selectedTrack);
        }
    }

}
