/*
 * Shows a list of option strings under a settings top bar or, when the header is exactly "Subtitle
 * Tracks", the subtitles for one media file. Options, header, track-title flag and media file
 * travel in the arguments bundle: onCreate reads them into fields, and onCreateView inflates the
 * layout and builds the adapter. In subtitle mode, local subtitles from SubtitleBL fill the list
 * at once, and online search results are appended when they arrive. Tapping a subtitle records its
 * name on the media file and, inside VideoPlayerActivity, loads it by file path, by native track
 * id, or after a download.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.SubtitleBL;
import com.obroria.playerxtreme.model.bl.SubtitleDownloadBL;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.presentation.adapters.OptionsAdapter;
import com.obroria.playerxtreme.presentation.adapters.SubtitleListAdapter;
import com.obroria.playerxtreme.presentation.interfaces.HttpResponseInterface;
import com.obroria.playerxtreme.presentation.viewholders.SettingsTopBarVH;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import java.util.List;

public class ListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle keys shared by populateArguments, onCreate and setMediaFile; they are protected, so
     * subclasses and this package can use them too.
     */
    protected static final String OPTIONS_ARG = "optionsArr";
    protected static final String HEADER_ARG = "headerTitle";
    protected static final String TRACK_TITLE = "subtitleTrack";
    protected static final String MEDIA_ARG = "mediaFile";

    protected OptionsAdapter optionsAdapter = null;
    protected ListView lvOPtions = null;
    protected TextView tracksTitle = null;
    protected SettingsTopBarVH settingsTopBarVH = null;

    protected Context context = null;
    protected String[] options = null;
    protected String headerTitle = null;
    /**
     * Only ever turns tracksTitle visible; false leaves the layout's own visibility alone.
     */
    protected boolean showTrackTitle = false;
    private MediaFile mediaFile = null;

    /**
     * showSubtitleTracks must not be null, because putBoolean takes a primitive and unboxing null
     * throws a NullPointerException.
     */
    public static ListFragment newInstance(String headerTittle, String[] list, Boolean showSubtitleTracks) {
        ListFragment fragment = new ListFragment();
        fragment.populateArguments(headerTittle, list, showSubtitleTracks);
        return fragment;
    }

    /**
     * Replaces the whole arguments bundle, so a media file stored earlier by setMediaFile is
     * dropped; call setMediaFile after this.
     */
    public void populateArguments(String headerTittle, String[] list, Boolean showSubtitleTracks) {
        Bundle args = new Bundle();
        args.putStringArray(ListFragment.OPTIONS_ARG, list);
        args.putString(ListFragment.HEADER_ARG, headerTittle);
        args.putBoolean(ListFragment.TRACK_TITLE, showSubtitleTracks);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building adapters, for the subtitle BL calls and for the instanceof
        // VideoPlayerActivity checks that decide whether a subtitle is loaded.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments to be set; a missing flag reads as false and a missing media file as
        // null.
        options = getArguments().getStringArray(OPTIONS_ARG);
        headerTitle = getArguments().getString(HEADER_ARG);
        showTrackTitle = getArguments().getBoolean(TRACK_TITLE);
        mediaFile = (MediaFile) getArguments().getSerializable(MEDIA_ARG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_list_fragment, container, false);

        settingsTopBarVH = new SettingsTopBarVH(view);
        // getParentFragment is null when this fragment sits directly in an activity rather than
        // inside another fragment.
        settingsTopBarVH.init(headerTitle, getParentFragment());
        tracksTitle = (TextView) view.findViewById(R.id.tv_tracks_title);
        lvOPtions = (ListView) view.findViewById(R.id.lv_options);
        // Must follow the findViewById for lvOPtions, since initializeAdapter sets the click
        // listener on that list.
        initializeAdapter();
        lvOPtions.setAdapter(optionsAdapter);

        if (showTrackTitle) {
            tracksTitle.setVisibility(View.VISIBLE);
        }
        return view;
    }

    protected void initializeAdapter() {

        // The header string alone picks the mode, and a null header throws here. For example,
        // "Audio" gives an OptionsAdapter that handles its own clicks, while "Subtitle Tracks"
        // makes this fragment the listener.
        if (!headerTitle.equals("Subtitle Tracks")) {
            optionsAdapter = new OptionsAdapter(context, R.layout.layout_option_item, options, headerTitle);
            lvOPtions.setOnItemClickListener(optionsAdapter);
        } else {
            // setMediaFile must be called before the fragment is created, as mediaFile is read
            // here without a null check; it keeps the file in the arguments, so a fragment
            // recreated by the system still has it.
            optionsAdapter = new SubtitleListAdapter(context,
                    R.layout.layout_option_item,
                    SubtitleBL.getInstance().getAllSubtitles(context, mediaFile), mediaFile.getSubtitleName());
            lvOPtions.setOnItemClickListener(this);
            // Runs on each onCreateView, so every rebuild of the view starts a fresh online search
            // for the new adapter.
            searchOnlineSubtitles((SubtitleListAdapter) optionsAdapter);
        }

    }

    private void searchOnlineSubtitles(final SubtitleListAdapter subtitleAdapter) {
        // Online results for the title in the chosen language are appended to the local entries.
        SubtitleDownloadBL.getInstance().searchSubtitles(context, mediaFile.getTitleWithoutExtension(), new HttpResponseInterface() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast to List<Subtitle> and appended to the adapter's own list,
                // then handed back to setSubtitles before the redraw. On failure the local entries
                // stay as they were.
                subtitleAdapter.getSubtitles().addAll((List<Subtitle>) object);
                subtitleAdapter.setSubtitles(subtitleAdapter.getSubtitles());
                subtitleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Only reached for entries whose file path was empty at click time, so the player loads the
     * subtitle only if its path was filled in by the time the download succeeds.
     */
    private void downloadSubtitle(final Subtitle subtitle, final SubtitleListAdapter subtitleAdapter) {
        SubtitleDownloadBL.getInstance().downloadSubtitle(context, subtitle, mediaFile, new HttpResponseInterface() {
            @Override
            public void onSuccess(Object object) {
                if (context instanceof VideoPlayerActivity && !subtitle.getFilePath().isEmpty()) {
                    ((VideoPlayerActivity) context).loadSubtitles(subtitle.getFilePath());
                }
                subtitleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Only subtitle mode routes clicks here, because in options mode the OptionsAdapter is
     * registered as the listener instead; index is the tapped row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        if (optionsAdapter != null) {
            if (optionsAdapter instanceof SubtitleListAdapter) {
                onSubtitleClick((SubtitleListAdapter) optionsAdapter, index);
            }
        }
    }

    private void onSubtitleClick(SubtitleListAdapter subtitleAdapter, int subtitleIndex) {
        {

            if (subtitleAdapter.getSubtitles() != null) {
                if (subtitleAdapter.getSubtitles().get(subtitleIndex) != null) {
                    Subtitle selectedSub = subtitleAdapter.getSubtitles().get(subtitleIndex);
                    // The choice is stored on both the media file and the adapter, and
                    // initializeAdapter passes mediaFile.getSubtitleName() to each new
                    // SubtitleListAdapter, so the selection is marked again when the list is
                    // rebuilt.
                    mediaFile.setSubtitleName(selectedSub.getSubtitleName());
                    subtitleAdapter.setSelectedSubName(selectedSub.getSubtitleName());
                    if (context instanceof VideoPlayerActivity) {
                        // A file path takes priority; a native track is switched by its int id and
                        // an online entry is downloaded, then loaded.
                        if (!selectedSub.getFilePath().isEmpty()) {
                            ((VideoPlayerActivity) context).loadSubtitles(selectedSub.getFilePath());
                        } else if (selectedSub.isNative()) {
                            ((VideoPlayerActivity) context).loadSubtitles(Integer.parseInt(selectedSub.getSubtitleId()));
                        } else if (!selectedSub.getSubtitleId().isEmpty()) {
                            // The download is asynchronous, so setSelectedTrackName below runs
                            // before it completes. An entry with no path, no native flag and an
                            // empty id only updates the selected name.
                            downloadSubtitle(selectedSub, subtitleAdapter);
                        }
                        ((VideoPlayerActivity) context).setSelectedTrackName(selectedSub.getSubtitleName());
                    }
                    // Redraws the rows so the new selection shows even when nothing is loaded.
                    subtitleAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    /**
     * Needs arguments to exist already, as after newInstance or populateArguments; otherwise
     * getArguments() is null and this throws.
     */
    public void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
        getArguments().putSerializable(MEDIA_ARG, mediaFile);
    }
}
