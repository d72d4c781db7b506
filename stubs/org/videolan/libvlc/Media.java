// Stand-in for libvlc's Media (org.videolan.libvlc): a media item from a path or Uri, titled by its file name;
// parse() reads tracks and duration through Android's MediaExtractor; options are kept, not applied.
package org.videolan.libvlc;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class Media {
    public static class Meta {
        public static final int Title = 0, ArtworkURL = 15;
    }

    public static class Type {
        public static final int File = 1, Directory = 2;
    }

    public static class Track {
        public static class Type {
            public static final int Unknown = -1, Audio = 0, Video = 1, Text = 2;
        }

        public final int type, bitrate;
        public final String codec;

        Track(int type, String codec, int bitrate) {
            this.type = type;
            this.codec = codec;
            this.bitrate = bitrate;
        }
    }

    public static class AudioTrack extends Track {
        public final int channels, rate;

        AudioTrack(String codec, int bitrate, int channels, int rate) {
            super(Track.Type.Audio, codec, bitrate);
            this.channels = channels;
            this.rate = rate;
        }
    }

    public static class VideoTrack extends Track {
        /**
         * frameRateNum holds the whole frame rate, e.g. 30 for 30 fps, with no frameRateDen as in
         * libvlc, so 29.97 fps reads as 29.
         */
        public final int width, height, frameRateNum;

        VideoTrack(String codec, int bitrate, int width, int height, int frameRateNum) {
            super(Track.Type.Video, codec, bitrate);
            this.width = width;
            this.height = height;
            this.frameRateNum = frameRateNum;
        }
    }

    private final Uri uri;
    private final ArrayList<Track> tracks = new ArrayList<>();
    private final ArrayList<String> options = new ArrayList<>();
    private long duration;
    private boolean parsed;

    public Media(LibVLC libVLC, String path) {
        this(libVLC, path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
    }

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    /** Kept only: nothing is decoded or drawn to apply them to. */
    public void addOption(String option) {
        options.add(option);
    }

    public Uri getUri() {
        return uri;
    }

    /** Title: the file name (or the host of a server); no other metas without an engine. */
    public String getMeta(int id) {
        String name = uri.getLastPathSegment();
        return id != Meta.Title ? null : name != null ? name : uri.getHost();
    }

    /** Directory for a path ending in "/" or a local folder, else File. */
    public int getType() {
        String p = uri.getPath();
        return p != null && (p.endsWith("/") || "file".equals(uri.getScheme()) && new File(p).isDirectory()) ? Type.Directory : Type.File;
    }

    public boolean parse() {
        MediaExtractor x = new MediaExtractor();
        try {
            x.setDataSource("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
            for (int i = 0; i < x.getTrackCount(); i++) {
                MediaFormat f = x.getTrackFormat(i);
                // codec is the MIME subtype, e.g. "video/avc" gives "avc", not libvlc's fourcc
                // codec name.
                String mime = f.getString(MediaFormat.KEY_MIME), codec = mime.substring(mime.indexOf('/') + 1);
                int bitrate = num(f, MediaFormat.KEY_BIT_RATE);
                tracks.add(mime.startsWith("video/") ? new VideoTrack(codec, bitrate, num(f, MediaFormat.KEY_WIDTH), num(f, MediaFormat.KEY_HEIGHT), num(f, MediaFormat.KEY_FRAME_RATE))
                        : mime.startsWith("audio/") ? new AudioTrack(codec, bitrate, num(f, MediaFormat.KEY_CHANNEL_COUNT), num(f, MediaFormat.KEY_SAMPLE_RATE))
                        : new Track(mime.startsWith("text/") || mime.endsWith("subrip") ? Track.Type.Text : Track.Type.Unknown, codec, bitrate));
                if (f.containsKey(MediaFormat.KEY_DURATION))
                    duration = Math.max(duration, f.getLong(MediaFormat.KEY_DURATION) / 1000);
            }
        } catch (Exception e) {
            // not a readable media file: no tracks
        } finally {
            x.release();
        }
        return parsed = true;
    }

    private static int num(MediaFormat f, String key) {
        return f.getNumber(key, 0).intValue();
    }

    public boolean isParsed() {
        return parsed;
    }

    public int getTrackCount() {
        return tracks.size();
    }

    public Track getTrack(int i) {
        return tracks.get(i);
    }

    /** In ms; 0 when unknown. */
    public long getDuration() {
        return duration;
    }
}
