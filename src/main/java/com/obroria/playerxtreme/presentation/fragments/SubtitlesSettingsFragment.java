/*
 * Builds the subtitles settings page and sends each of its four rows to its own list page: a tap
 * builds a ListFragment or KeyValueListFragment for tracks, font size, language or encoding and
 * shows it through showPage. The media file given to newInstance is handed only to the tracks
 * list. Font size and encoding options are read through JsonManager with the inherited context,
 * while tracks and language pass null options.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.JsonManager;
import com.obroria.playerxtreme.model.bo.MediaFile;

/**
 * Subtitles tab of the player settings: each row opens its list in rlt_container over ll_root.
 */
public class SubtitlesSettingsFragment extends AbstractFragment implements View.OnClickListener {
    /**
     * Shown as the page header text in onCreateView.
     */
    private static final String TAG = "Subtitles";
    private static final String TRACKS = "Subtitle Tracks";
    private static final String FONT_SIZE = "Subtitle Font Size";
    private static final String LANGUAGE = "Subtitle Language";
    private static final String ENCODING = "Subtitle Encoding";
    /**
     * Set only by newInstance; a fragment built any other way passes null to the tracks list.
     */
    private MediaFile mediaFile = null;

    public static SubtitlesSettingsFragment newInstance(MediaFile mediaFile) {
        SubtitlesSettingsFragment fragment = new SubtitlesSettingsFragment();
        fragment.mediaFile = mediaFile;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_subtitles_settings, container, false);
        initRootContainer(view);
        ((TextView) view.findViewById(R.id.tv_settings_header)).setText(TAG);
        view.findViewById(R.id.tv_subtitle_tracks).setOnClickListener(this);
        view.findViewById(R.id.tv_subtitle_font_size).setOnClickListener(this);
        view.findViewById(R.id.tv_subtitle_language).setOnClickListener(this);
        view.findViewById(R.id.tv_subtitle_encoding).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subtitle_tracks: {
                // The tracks list gets no option list here; it receives the media file afterwards
                // through setMediaFile instead.
                ListFragment listFragment = ListFragment.newInstance(TRACKS, null, true);
                listFragment.setMediaFile(mediaFile);
                // Each title constant is also the fragment tag of its page.
                showPage(listFragment, TRACKS);
                break;
            }
            case R.id.tv_subtitle_font_size:
                showPage(ListFragment.newInstance(FONT_SIZE, JsonManager.getInstance().readTextSizeOptions(context), false), FONT_SIZE);
                break;
            case R.id.tv_subtitle_language:
                showPage(KeyValueListFragment.getInstance(LANGUAGE, false, null), LANGUAGE);
                break;
            case R.id.tv_subtitle_encoding:
                // Encoding reads its options from JsonManager, unlike language, which passes null
                // like the tracks list.
                showPage(KeyValueListFragment.getInstance(ENCODING, false, JsonManager.getInstance().readEncodingOptions(context)), ENCODING);
                break;
        }
    }

    /**
     * Hides the settings rows with View.GONE first, then adds the list page under the given tag.
     */
    private void showPage(Fragment fragment, String tag) {
        // The list's back arrow pops it and calls showContent, which shows ll_root again.
        setFragmentContainerVisibility(View.GONE);
        showFragment(fragment, tag);
    }

    /**
     * Sorting has no effect on this page, so the hook is empty.
     */
    @Override
    public void refreshOnSort() {
    }
}
