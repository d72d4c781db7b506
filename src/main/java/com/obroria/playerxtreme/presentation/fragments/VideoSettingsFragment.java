/*
 * A settings panel headed "Video" built on the shared track list. It supplies no tracks, so its
 * list always falls back to the empty-state panel, and any selection is forwarded to the
 * OnVideoOptionsChanged callback given to newInstance.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.KeyValuePair;
import com.obroria.playerxtreme.presentation.interfaces.OnVideoOptionsChanged;

import java.util.ArrayList;

public class VideoSettingsFragment extends TracksFragment {

    private TextView tvHeaderText = null;

    private static final String TAG = "Video";
    private OnVideoOptionsChanged onVideoOptionsChanged = null;

    public static VideoSettingsFragment newInstance(OnVideoOptionsChanged callback){
        VideoSettingsFragment videoSettingsFragment = new VideoSettingsFragment();
        videoSettingsFragment.onVideoOptionsChanged = callback;
        return videoSettingsFragment;
    }

    @Override
    protected void notifyPlayerOnTrackChanged(int position) {
        // A fragment made without newInstance has no callback, so track changes are dropped
        // instead of throwing.
        if (onVideoOptionsChanged != null) {
            onVideoOptionsChanged.onVideoTrackChanged(position);
        }
    }

    @Override
    protected int getSelectedTrack() {
        // Handed to the adapter as the initial selection whenever a track list is built.
        return -1;
    }

    @Override
    protected ArrayList<KeyValuePair> getTracks() {
        return null;
    }

    @Override
    public void refreshOnSort() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the header, the list and the empty-panel ids that this method
        // and initializeTrackList look up.
        View view = inflater.inflate(R.layout.layout_video_settings, container, false);
        tvHeaderText = (TextView) view.findViewById(R.id.tv_settings_header);
        tvHeaderText.setText(TAG);

        initializeTrackList(view);
        // Registered again because initializeTrackList only sets the listener when tracks exist.
        lvTracks.setOnItemClickListener(this);
        return view;
    }
}
