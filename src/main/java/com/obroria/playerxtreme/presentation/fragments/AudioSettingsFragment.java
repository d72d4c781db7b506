/*
 * Audio panel of the video player. It lists the player's audio tracks through the TracksFragment
 * base and appends a footer row with audio delay minus and plus buttons. The delay is stored in
 * preferences and moves in steps of 0.1 within -10 to 10. It is rounded to two decimals,
 * displayed, and then reported to the listener. A track selection is passed to the same listener.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.KeyValuePair;
import com.obroria.playerxtreme.presentation.interfaces.AudioOptionsChanged;
import com.obroria.playerxtreme.presentation.views.SegmentedGroup;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import java.util.ArrayList;

public class AudioSettingsFragment extends TracksFragment {
    private static final String TAG = "Audio";
    /**
     * Set only by newInstance. A fragment recreated by the system has none, and its track and
     * delay changes are then not reported.
     */
    private AudioOptionsChanged audioOptionsChanged = null;

    public static AudioSettingsFragment newInstance(AudioOptionsChanged audioOptionsChanged) {
        AudioSettingsFragment fragment = new AudioSettingsFragment();
        fragment.audioOptionsChanged = audioOptionsChanged;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_audio_settings, container, false);
        // lvTracks is used right after this, for the footer and the click listener, so it must be
        // set by this call.
        this.initializeTrackList(v);
        addFooterViewToList();
        AudioSettingsVH audioSettingsVH = new AudioSettingsVH(v);
        audioSettingsVH.init();
        lvTracks.setOnItemClickListener(this);
        return v;
    }

    @Override
    protected ArrayList<KeyValuePair> getTracks() {
        // Returns null when the host is not a VideoPlayerActivity.
        return (context != null && context instanceof VideoPlayerActivity) ? ((VideoPlayerActivity) context).getNativeAudioTracks() : null;
    }

    @Override
    protected int getSelectedTrack() {
        // Requires a VideoPlayerActivity host, since the context is cast without a check.
        return ((VideoPlayerActivity) context).getSelectedAudioTrack();
    }

    @Override
    protected void notifyPlayerOnTrackChanged(int id) {
        if (audioOptionsChanged != null) {
            audioOptionsChanged.onAudioTrackChanged(id);
        }
    }

    private void addFooterViewToList() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The delay controls sit in a list footer, so they scroll below the track rows.
        View audioDelayView = inflater.inflate(R.layout.layout_audio_delay, null);
        lvTracks.addFooterView(audioDelayView);
    }

    private class AudioSettingsVH implements View.OnClickListener {
        private TextView tvHeaderText = null, tvAudioDelay = null;
        private RadioButton btnPlus = null, btnMinus = null;
        private SegmentedGroup segmentedGroup = null;
        /**
         * One tap changes the delay by 0.1.
         */
        private static final float AUDIO_DELAY_CHANGE = 0.1f;

        public AudioSettingsVH(View view) {
            tvHeaderText = (TextView) view.findViewById(R.id.tv_settings_header);
            tvAudioDelay = (TextView) view.findViewById(R.id.tv_audio_delay_val);
            btnMinus = (RadioButton) view.findViewById(R.id.btn_minus);
            btnPlus = (RadioButton) view.findViewById(R.id.btn_plus);
            segmentedGroup = (SegmentedGroup) view.findViewById(R.id.segmented_audio_delay);
        }

        public void init() {
            tvHeaderText.setText(TAG);
            // The label starts from the stored delay, not from the player.
            tvAudioDelay.setText(CodeUtils.formatTwoDecimalPlace(PreferenceBL.getInstance().getAudioDelay(context)));
            btnPlus.setOnClickListener(this);
            btnMinus.setOnClickListener(this);
            // Both tint colours are white.
            segmentedGroup.setTintColor(getResources().getColor(R.color.white),
                    getResources().getColor(R.color.white));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_plus: {
                    PreferenceBL preferenceBL = PreferenceBL.getInstance();
                    float delay = preferenceBL.getAudioDelay(context);
                    // The delay is capped at 10, so 9.95 becomes 10, not 10.05. Rounding to two
                    // places keeps float error such as 0.40000001 out of the stored value across
                    // repeated taps.
                    float updatedVal = Math.min(delay + AUDIO_DELAY_CHANGE, 10);
                    updatedVal = CodeUtils.round(updatedVal, 2);
                    preferenceBL.setAudioDelay(context, updatedVal);
                    tvAudioDelay.setText(CodeUtils.formatTwoDecimalPlace(updatedVal));
                    notifyAudioDelayToPlayer();
                    break;
                }
                case R.id.btn_minus: {
                    PreferenceBL preferenceBL = PreferenceBL.getInstance();
                    float delay = preferenceBL.getAudioDelay(context);
                    // The delay has a floor of -10, so -9.95 becomes -10.
                    float updateVal = Math.max(delay - AUDIO_DELAY_CHANGE, -10);
                    updateVal = CodeUtils.round(updateVal, 2);
                    preferenceBL.setAudioDelay(context, updateVal);
                    tvAudioDelay.setText(CodeUtils.formatTwoDecimalPlace(updateVal));
                    notifyAudioDelayToPlayer();
                    break;
                }
            }

        }

        private void notifyAudioDelayToPlayer() {
            if (audioOptionsChanged != null) {
                audioOptionsChanged.onAudioDelayChanged();
            }
        }
    }

    @Override
    public void refreshOnSort() {
    }
}
