/*
 * Plays the MediaWrapper list from the launch intent one item at a time on a single libVLC
 * MediaPlayer, starting at the intent's position. playItem applies each item's stored resume
 * position, subtitle file, subtitle size and encoding, and audio delay; savePosition records the
 * position whenever the activity pauses or another item is chosen. A runnable that repeats each
 * second, posted in onResume and removed in onPause, updates the time label and advances when an
 * item has ended. The playlist and settings dialogs report back through the implemented
 * interfaces, and subtitle size or encoding changes replay the current item. currentIndex and
 * mediaFile describe the item last passed to playItem.
 */
package com.obroria.playerxtreme.presentation.vlc;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.KeyValuePair;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.bo.SubtitleEncoding;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.fragments.PlayListDialog;
import com.obroria.playerxtreme.presentation.fragments.SettingsDialog;
import com.obroria.playerxtreme.presentation.interfaces.AudioOptionsChanged;
import com.obroria.playerxtreme.presentation.interfaces.OnPlayListItemSelected;
import com.obroria.playerxtreme.presentation.interfaces.OnVideoOptionsChanged;
import com.obroria.playerxtreme.presentation.interfaces.SubtitleOptionsInterface;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.medialibrary.media.MediaWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plays the list MediaUtils passes, item by item, and keeps each item's position for resume.
 */
public class VideoPlayerActivity extends FragmentActivity implements View.OnClickListener, SubtitleOptionsInterface,
        AudioOptionsChanged, OnVideoOptionsChanged, OnPlayListItemSelected {

    /**
     * Slave type passed to addSlave when a subtitle file is attached.
     */
    private static final int SLAVE_SUBTITLE = 0;
    private MediaPlayer mediaPlayer = null;
    private ArrayList<MediaWrapper> mediaList = null;
    /**
     * Index into mediaList of the item now playing; used by auto-advance, the playlist dialog and
     * replays.
     */
    private int currentIndex = 0;
    /**
     * MediaFile of the current item; resume positions and subtitle paths are keyed by its path.
     */
    private MediaFile mediaFile = null;
    private TextView tvTitle = null, tvTime = null;
    private Button btnPlay = null;
    /**
     * The user's pause choice, kept apart from player state: onResume resumes only when false, and
     * auto-advance waits while true.
     */
    private boolean paused = false;
    private final Handler handler = new Handler();
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Both are in milliseconds as libVLC reports them.
            long time = mediaPlayer.getTime(), length = mediaPlayer.getLength();
            tvTime.setText(CodeUtils.millisToTimeString(time) + " / " + CodeUtils.millisToTimeString(length));
            // An item that played to its end moves on to the next one.
            if (!paused && !mediaPlayer.isPlaying() && length > 0 && time >= length && currentIndex + 1 < mediaList.size()) {
                // Also saves the finished item's position before the next item starts.
                onPlayListItemSelected(currentIndex + 1);
            }
            // Reposts itself every second until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        tvTitle = (TextView) findViewById(R.id.tv_player_title);
        tvTime = (TextView) findViewById(R.id.tv_player_time);
        btnPlay = (Button) findViewById(R.id.btn_player_play);
        btnPlay.setOnClickListener(this);
        findViewById(R.id.btn_player_playlist).setOnClickListener(this);
        findViewById(R.id.btn_player_settings).setOnClickListener(this);
        mediaList = (ArrayList<MediaWrapper>) getIntent().getSerializableExtra(MediaUtils.PLAYLIST_KEY);
        mediaPlayer = new MediaPlayer(VLCInstance.get());
        // The intent's position extra defaults to the first item.
        playItem(getIntent().getIntExtra(MediaUtils.POSITION_KEY, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user pause survives leaving the activity: coming back does not restart playback.
        if (!paused) {
            mediaPlayer.play();
        }
        // Posted here and removed in onPause, so the label is updated only while the activity is
        // resumed.
        handler.post(progressUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(progressUpdater);
        // The position is read before the player pauses, at the moment the activity leaves the
        // foreground.
        savePosition();
        mediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before release; it must not be used after release.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    /**
     * Sets currentIndex and mediaFile, builds the item's Media with subtitle options, plays it and
     * seeks to any stored position, reapplies the audio delay and saved subtitle file, then clears
     * the pause state. onPlayListItemSelected saves the outgoing item's position first, since this
     * overwrites mediaFile.
     */
    private void playItem(int index) {
        currentIndex = index;
        MediaWrapper mediaWrapper = mediaList.get(index);
        mediaFile = getMediaFile(index, mediaWrapper.getUri());
        // Each item gets a fresh Media; a stored subtitle size of 1.25 becomes scale 125.
        Media media = new Media(VLCInstance.get(), mediaWrapper.getUri());
        // libVLC's subtitle text scale is in percent of the normal size.
        media.addOption(":sub-text-scale=" + Math.round(PreferenceBL.getInstance().getSubtitleSize(this) * 100));
        // Size and encoding are fixed in the Media at creation, which is why changing either
        // replays the item.
        media.addOption(":subsdec-encoding=" + SubtitleEncoding.getSelectedValue(this));
        mediaPlayer.setMedia(media);
        mediaPlayer.play();
        long position = DBHandler.getInstance().getCurrentPosition(mediaFile.getPath());
        // The seek follows play, using the stored time in milliseconds; a stored 0 or less starts
        // from the beginning.
        if (position > 0) {
            mediaPlayer.setTime(position);
        }
        // Reapplies the stored audio delay to each new item.
        onAudioDelayChanged();
        String subtitlePath = PreferenceUtils.getInstance().getSubtitlePath(this, mediaFile.getPath());
        // A saved subtitle path is reattached only if the file still exists; an empty path means
        // none was saved or it was cleared by choosing track -1.
        if (!subtitlePath.isEmpty() && new File(subtitlePath).exists()) {
            loadSubtitles(subtitlePath);
        }
        // Starting an item always plays, so any earlier pause and its button label are reset.
        paused = false;
        btnPlay.setText(R.string.player_pause);
        tvTitle.setText(mediaWrapper.getTitle());
    }

    /**
     * The entry of Constants.selectedPlayList at the same index when it is this item, else a
     * MediaFile made from its path.
     */
    private MediaFile getMediaFile(int index, Uri uri) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        List playList = Constants.selectedPlayList;
        // The shared playlist entry is reused only when both the index and the path match;
        // otherwise a new MediaFile is built from the path.
        if (playList != null && index < playList.size() && playList.get(index) instanceof MediaFile
                && path.equals(((MediaFile) playList.get(index)).getPath())) {
            return (MediaFile) playList.get(index);
        }
        return new MediaFile(path);
    }

    /**
     * Stores where playback stopped: the resume position, and on the stored media file its
     * current/total time and access date (Recently Played).
     */
    private void savePosition() {
        // Both are read from the player at call time, before onPause pauses it or playItem
        // replaces the media.
        long time = mediaPlayer.getTime(), length = mediaPlayer.getLength();
        // playItem reads this position back by the same path.
        DBHandler.getInstance().setCurrentPosition(mediaFile.getPath(), time, length);
        storeProgress(mediaFile, time, length);
        // The database copy may be a different object from mediaFile, so it is updated and saved
        // on its own.
        Item item = DBHandler.getInstance().findMediaByPath(mediaFile.getPath(), false);
        // instanceof also skips a null result, when the path is not in the database.
        if (item instanceof MediaFile) {
            storeProgress((MediaFile) item, time, length);
            item.save();
        }
    }

    /**
     * The access date is the current time in milliseconds.
     */
    private void storeProgress(MediaFile file, long time, long length) {
        file.setCurrentTime(time);
        file.setTotalTime(length);
        file.setAccessDate(new Date().getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_player_play:
                // Toggles the user's pause flag; the player follows it and the button shows the
                // opposite action.
                paused = !paused;
                if (paused) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.play();
                }
                btnPlay.setText(paused ? R.string.player_play : R.string.player_pause);
                break;
            case R.id.btn_player_playlist: {
                // The shared playlist is shown only when its size matches the playing list, so
                // positions line up; otherwise the MediaWrapper list itself is shown.
                List playList = Constants.selectedPlayList != null && Constants.selectedPlayList.size() == mediaList.size()
                        ? Constants.selectedPlayList : mediaList;
                PlayListDialog.newInstance(playList, currentIndex, this).show(getSupportFragmentManager(), "PlayList");
                break;
            }
            case R.id.btn_player_settings: {
                // The dialog gets the current mediaFile and sends audio and video changes back to
                // this activity.
                SettingsDialog settingsDialog = SettingsDialog.newInstance(mediaFile, 0);
                settingsDialog.setAudioOptionsChanged(this);
                settingsDialog.setVideoOptionsChanged(this);
                settingsDialog.show(getSupportFragmentManager(), "Settings");
                break;
            }
        }
    }

    /**
     * Each track becomes a KeyValuePair of type 2 with its name as key and its id as a string
     * value, e.g. id 3 named "English" gives key "English" and value "3". Returns null when the
     * player reports no track list.
     */
    public ArrayList<KeyValuePair> getNativeAudioTracks() {
        MediaPlayer.TrackDescription[] descriptions = mediaPlayer.getAudioTracks();
        if (descriptions == null) {
            return null;
        }
        ArrayList<KeyValuePair> tracks = new ArrayList<>();
        for (MediaPlayer.TrackDescription description : descriptions) {
            KeyValuePair track = new KeyValuePair();
            track.setType(2);
            track.setKey(description.name);
            track.setValue(String.valueOf(description.id));
            tracks.add(track);
        }
        return tracks;
    }

    public int getSelectedAudioTrack() {
        return mediaPlayer.getAudioTrack();
    }

    /**
     * Unlike the audio list, this is never null: no tracks give an empty list.
     */
    public ArrayList<Subtitle> getNativeSubtitles() {
        ArrayList<Subtitle> subtitles = new ArrayList<>();
        MediaPlayer.TrackDescription[] descriptions = mediaPlayer.getSpuTracks();
        if (descriptions != null) {
            for (MediaPlayer.TrackDescription description : descriptions) {
                // -1 is the player's "Disable" entry, which SubtitleBL adds itself.
                if (description.id != -1) {
                    subtitles.add(new Subtitle(description.name, String.valueOf(description.id), true));
                }
            }
        }
        return subtitles;
    }

    /**
     * Attaches the file as a subtitle slave and selects it, then saves the path under this media's
     * path so playItem reattaches it next time.
     */
    public void loadSubtitles(String path) {
        mediaPlayer.addSlave(SLAVE_SUBTITLE, Uri.fromFile(new File(path)), true);
        PreferenceUtils.getInstance().saveSubtitlePath(this, mediaFile.getPath(), path);
    }

    /**
     * -1 turns subtitles off and also clears the saved subtitle path, so playItem will not
     * reattach the file.
     */
    public void loadSubtitles(int trackId) {
        mediaPlayer.setSpuTrack(trackId);
        if (trackId == -1) {
            PreferenceUtils.getInstance().saveSubtitlePath(this, mediaFile.getPath(), "");
        }
    }

    /**
     * Changes only the in-memory mediaFile; nothing here saves it.
     */
    public void setSelectedTrackName(String name) {
        mediaFile.setSubtitleName(name);
    }

    /**
     * The size and encoding are stored in PreferenceBL by the caller and are media options, so the
     * current item is played again from its position.
     */
    @Override
    public void onFontSizeChanged() {
        // Goes through onPlayListItemSelected so the position is saved first and the replay
        // resumes from it.
        onPlayListItemSelected(currentIndex);
    }

    @Override
    public void onSubtitleEncodingChanged() {
        // Replays the current item the same way, because the encoding is also a media option.
        onPlayListItemSelected(currentIndex);
    }

    @Override
    public void onAudioTrackChanged(int trackId) {
        mediaPlayer.setAudioTrack(trackId);
    }

    /**
     * The delay is set absolutely, not added: a stored 0.5 s becomes 500000 microseconds.
     */
    @Override
    public void onAudioDelayChanged() {
        // The stored delay is in seconds, the player's in microseconds.
        mediaPlayer.setAudioDelay((long) (PreferenceBL.getInstance().getAudioDelay(this) * 1000000));
    }

    @Override
    public void onVideoTrackChanged(int trackId) {
    }

    @Override
    public void onPlayListItemSelected(int position) {
        // Saves the outgoing item before playItem replaces mediaFile; passing the current index
        // replays that item from the spot just saved.
        savePosition();
        playItem(position);
    }

    @Override
    public void onPlayListClosed() {
    }
}
