// Stand-in for libvlc's MediaPlayer (org.videolan.libvlc): decodes nothing; keeps the playback state plainly,
// the time running with the clock while playing, up to the media's length. A local file's subtitle files of the
// same name beside it are its subtitle tracks, as with the engine.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.SystemClock;

import com.obroria.playerxtreme.model.util.PlayerXExtensions;

import java.io.File;
import java.util.ArrayList;

public class MediaPlayer {
    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private Media media;
    private boolean playing;
    private long time, since;
    private int audioTrack = -1;
    private final ArrayList<TrackDescription> slaves = new ArrayList<>();

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setMedia(Media m) {
        stop();
        media = m;
        slaves.clear();
        if (!m.isParsed())
            m.parse();
        TrackDescription[] audio = getAudioTracks();
        audioTrack = audio.length > 0 ? audio[0].id : -1;
        // As the engine does, a local file's subtitle files of the same name beside it are its subtitle tracks.
        File video = "file".equals(m.getUri().getScheme()) ? new File(m.getUri().getPath()) : null;
        File[] beside = video != null && video.getParentFile() != null ? video.getParentFile().listFiles() : null;
        for (int i = 0; beside != null && i < beside.length; i++) {
            String name = beside[i].getName();
            if (!beside[i].equals(video) && base(name).equalsIgnoreCase(base(video.getName()))
                    && PlayerXExtensions.SUBTITLES_SUPPORTED.contains(name.substring(base(name).length()).toLowerCase()))
                addSlave(0, Uri.fromFile(beside[i]), false);
        }
    }

    private static String base(String name) {
        return name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
    }

    public void play() {
        if (media != null && !playing) {
            since = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    public void pause() {
        time = getTime();
        playing = false;
    }

    public void stop() {
        playing = false;
        time = 0;
    }

    public void release() {
        stop();
        media = null;
    }

    /** False again once the time has reached the length. */
    public boolean isPlaying() {
        return playing && (getLength() <= 0 || getTime() < getLength());
    }

    public long getTime() {
        long t = playing ? time + SystemClock.uptimeMillis() - since : time, length = getLength();
        return length > 0 ? Math.min(t, length) : t;
    }

    public void setTime(long t) {
        time = t;
        since = SystemClock.uptimeMillis();
    }

    public long getLength() {
        return media != null ? media.getDuration() : -1;
    }

    private ArrayList<TrackDescription> tracks(int type) {
        ArrayList<TrackDescription> list = new ArrayList<>();
        for (int i = 0; media != null && i < media.getTrackCount(); i++)
            if (media.getTrack(i).type == type)
                list.add(new TrackDescription(i, "Track " + (list.size() + 1) + " - " + media.getTrack(i).codec));
        return list;
    }

    public TrackDescription[] getAudioTracks() {
        return tracks(Media.Track.Type.Audio).toArray(new TrackDescription[0]);
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /** -1 turns it off; false for an id that is none of the tracks. */
    public boolean setAudioTrack(int id) {
        if (!has(getAudioTracks(), id))
            return false;
        audioTrack = id;
        return true;
    }

    /** The media's text tracks, then the added subtitle files. */
    public TrackDescription[] getSpuTracks() {
        ArrayList<TrackDescription> list = tracks(Media.Track.Type.Text);
        list.addAll(slaves);
        return list.toArray(new TrackDescription[0]);
    }

    /** -1 turns them off; false for an id that is none of the tracks. */
    public boolean setSpuTrack(int id) {
        return has(getSpuTracks(), id);
    }

    private static boolean has(TrackDescription[] tracks, int id) {
        for (TrackDescription t : tracks)
            if (t.id == id)
                return true;
        return id == -1;
    }

    /**
     * The type and select arguments are ignored. Every slave becomes a subtitle track that is
     * never selected, unlike libvlc's addSlave.
     */
    public boolean addSlave(int type, Uri uri, boolean select) {
        if (media == null)
            return false;
        slaves.add(new TrackDescription(media.getTrackCount() + slaves.size(), uri.getLastPathSegment()));
        return true;
    }

    /** In microseconds; no audio is played, so nothing to shift: false only when there is no media. */
    public boolean setAudioDelay(long delay) {
        return media != null;
    }
}
