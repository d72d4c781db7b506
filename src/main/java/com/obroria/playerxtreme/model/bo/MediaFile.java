/*
 * Holds one playable file's path, title and metadata together with the libVLC Media used to read
 * its tracks. initializeMediaFile builds that Media from a MediaWrapper and sets the audio flag
 * and item type. The track readers return data only once the Media is parsed, and getVideoTrack
 * and detectNativeSubtitle record what they find in the portrait and subtitle flags. Metadata
 * parsing is handed to MediaLibrary only while mediaInfo or omdbInfo is missing, and thumbnail
 * parsing only once mediaInfo exists.
 */
package com.obroria.playerxtreme.model.bo;

import android.content.Context;
import android.graphics.Bitmap;

import com.orm.dsl.Ignore;
import com.obroria.playerxtreme.model.bl.MediaLibrary;
import com.obroria.playerxtreme.model.bl.MediaWrapper;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.interfaces.ItemParseListener;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.videolan.libvlc.Media;

/**
 * Use this class to store the information of the media file.
 * for ex:
 * 1. is the file is audio or not.
 * 2. media file that is played.
 * 3. current playing time
 * 4. total played time.
 * 5. audio tracks info
 * 6. video tracks info
 */
public class MediaFile extends Item implements Serializable {


    @Ignore
    private transient Media media = null;
    @Ignore
    private transient Bitmap thumbnail = null;
    private boolean isNetworkMedia = false;
    private String artWorkUrl = null;
    /**
     * -1 marks the size as unknown; getSize shows "--" for zero or below.
     */
    private float fileSize = -1f;
    private boolean isAudio = false;
    private MediaInfo mediaInfo = null;
    @Ignore
    private String subtitleName = "";
    // previous playing time of the media file
    private long currentTime = -1;
    private long totalTime = -1;  //total play time of the media file.
    private OmdbInfo omdbInfo = null;
    private String audioCodec = "";
    private boolean nativeSubtitle = false;
    private boolean isPortrait = false;

    public MediaFile() {
    }

    public MediaFile(MediaWrapper mw) {
        this.Path = mw.getLocation();
        this.setTitle(mw.getTitle());
        this.artWorkUrl = mw.getArtworkURL();
    }

    /**
     * The title becomes the text after the last '/', so "/music/a.mp3" gives "a.mp3"; a path with
     * no '/' leaves the title as Item initialised it.
     */
    public MediaFile(String path) {
        this.Path = path;
        int i = path.lastIndexOf("/");
        if (i != -1) {
            setTitle(path.substring(i + 1));
        }
    }

    public MediaFile(String name, String absolutePath) {
        this.setTitle(name);
        this.Path = absolutePath;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Boolean isAudio() {
        return isAudio;
    }

    public void setAudio(Boolean audio) {
        isAudio = audio;
    }

    public float getFileSize() {
        return fileSize;
    }

    public boolean isNetworkMedia() {
        return isNetworkMedia;
    }

    public void setNetworkMedia(boolean networkMedia) {
        isNetworkMedia = networkMedia;
    }

    public String getSubtitleName() {
        return subtitleName;
    }

    public void setSubtitleName(String subtitleName) {
        this.subtitleName = subtitleName;
    }

    public String getArtWorkUrl() {
        return artWorkUrl;
    }

    public void setArtWorkUrl(String artWorkUrl) {
        this.artWorkUrl = artWorkUrl;
    }

    // fileSize is held in MB
    public String getSize() {

        if (fileSize > 0) {
            // Scaled back to bytes: 1.5 becomes 1572864, which formatFileSize shows as "1.5MB".
            return formatFileSize(Math.round((fileSize * 1024.0 * 1024.0)));
        }

        return "--";
    }

    public String formatFileSize(long fileSize) {

        double b = fileSize;
        double k = fileSize / 1024.0;
        double m = ((fileSize / 1024.0) / 1024.0);
        double g = (((fileSize / 1024.0) / 1024.0) / 1024.0);
        double t = ((((fileSize / 1024.0) / 1024.0) / 1024.0) / 1024.0);

        DecimalFormat dec = new DecimalFormat("0.0");
        String hrSize;

        // Each test is strictly greater than one, so exactly 1024 bytes gives k = 1.0 and falls
        // through to "1024.0Bytes", while 1536 bytes gives "1.5KB".
        if (t > 1) {
            hrSize = dec.format(t).concat("TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat("GB");
        } else if (m > 1) {
            hrSize = dec.format(m).concat("MB");
        } else if (k > 1) {
            hrSize = dec.format(k).concat("KB");
        } else {
            hrSize = dec.format(b).concat("Bytes");
        }

        return hrSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public String getTitleWithoutExtension() {
        String title = getTitle();

        // Cuts at the last dot, so "show.part1.mkv" gives "show.part1"; a title with no dot comes
        // back whole.
        int i = title.lastIndexOf(".");
        if (i != -1) {
            title = getTitle().substring(0, i);
        }
        return title;
    }

    public String getExtension() {
        String extension = "";

        // Everything after the last dot, so "show.part1.mkv" gives "mkv"; with no dot the result
        // is empty.
        int i = getTitle().lastIndexOf(".");
        if (i != -1) {
            extension = getTitle().substring(i + 1, getTitle().length());
        }
        return extension;
    }

    public String getParentDirectoryPath() {

        String path = this.getPath();
        // Text before the last '/': "/a/b.mp4" gives "/a", while "/b.mp4" and a path with no '/'
        // both give an empty string.
        int i = path.lastIndexOf("/");

        if (i != -1) {
            return path.substring(0, i);
        }
        return "";
    }

    @Override
    public void parseItem(OnDataSetChanged onDataSetChanged, boolean isLocalScan) {

    }

    public void parseThumbnail(ItemParseListener itemParseListener) {
        // Thumbnails are requested only for non-audio files whose mediaInfo is already set.
        if (mediaInfo != null && !isAudio()) {
            MediaLibrary.getInstance().parseThumbnail(MediaFile.this, itemParseListener);
        }
    }

    public void parseItem(final ItemParseListener itemParseListener) {
        parseItem(false, itemParseListener);
    }

    public void parseItem(boolean isOfflineFile, final ItemParseListener itemParseListener) {
        // Parses when mediaInfo is missing, or, for a non-audio file, when omdbInfo is missing; an
        // audio file that has mediaInfo is never parsed again.
        if (mediaInfo == null || (!isAudio() && omdbInfo == null)) {
            MediaLibrary.getInstance().parseMedia(MediaFile.this, itemParseListener, isOfflineFile);
        }
    }

    public Media.AudioTrack getAudioTrack() {

        // Returns the first audio track, or null when there is none or when the Media is absent or
        // not yet parsed.
        if (media != null && media.isParsed()) {
            for (int i = 0; i < media.getTrackCount(); i++) {
                Media.Track track = media.getTrack(i);
                if (track != null) {

                    if (track.type == Media.Track.Type.Audio) {
                        return (Media.AudioTrack) track;
                    }
                }
            }
        }
        return null;
    }

    public Media.VideoTrack getVideoTrack() {

        if (media != null && media.isParsed()) {
            for (int i = 0; i < media.getTrackCount(); i++) {
                Media.Track track = media.getTrack(i);
                if (track != null) {
                    if (track.type == Media.Track.Type.Video) {
                        Media.VideoTrack vt = (Media.VideoTrack) track;
                        // A width not above the height, square frames included, sets isPortrait;
                        // this method only ever sets it true, never false, so an earlier true
                        // value survives a landscape track.
                        if (vt.width <= vt.height) {
                            isPortrait = true;
                        }
                        return vt;
                    }
                }
            }
        }
        return null;
    }
    public void detectNativeSubtitle(){

        if (media != null && media.isParsed()) {
            for (int i = 0; i < media.getTrackCount(); i++) {
                Media.Track track = media.getTrack(i);
                // The first text track sets the flag and stops the loop; when none is found, or
                // there is no parsed Media, the flag keeps its earlier value.
                if (track != null && track.type==Media.Track.Type.Text) {
                    setNativeSubtitle(true);
                    return;
                }
            }
        }
    }

    public String getAudioTracks() {
        String audioTracks = "";

        if (media != null && media.isParsed()) {
            for (int i = 0; i < media.getTrackCount(); i++) {
                Media.Track track = media.getTrack(i);
                if (track != null) {
                    if (track.type == Media.Track.Type.Audio) {
                        // Each audio codec is followed by a comma, and the last comma is cut
                        // below, so codecs "aac" and "ac3" give "aac,ac3" and no audio tracks give
                        // "".
                        audioTracks += track.codec + ",";
                    }
                }
            }
        }

        if (audioTracks.length() > 0) {
            audioTracks = audioTracks.substring(0, audioTracks.length() - 1);
        }

        return audioTracks;
    }

    public void initializeMediaFile(Media media, MediaWrapper mediaWrapper) {


        // The field gets a fresh Media built from the wrapper's URI, while the artwork URL on the
        // next line is read from the media parameter, which shadows the field inside this method.
        this.media = new Media(VLCInstance.get(), mediaWrapper.getUri());
        this.artWorkUrl = media.getMeta(Media.Meta.ArtworkURL);
        // Wrapper type 1 maps to audio and item type 2, type 0 maps to item type 1 (video, per
        // Folder.getVideoList), and anything else maps to type 3; the audio flag is only set here,
        // never cleared.
        if (mediaWrapper.getType() == 1) {
            setAudio(true);
            setType(2);
        } else if (mediaWrapper.getType() == 0) {
            setType(1);
        } else {
            setType(3);
        }
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public boolean isNativeSubtitle() {
        return nativeSubtitle;
    }

    public boolean haveSubtitle(Context context) {
        // True for a subtitle track inside the file; otherwise true when a subtitle path has been
        // saved in preferences for this file's path.
        return nativeSubtitle ? nativeSubtitle : !PreferenceUtils.getInstance().getSubtitlePath(context, getPath()).isEmpty();
    }

    public void setNativeSubtitle(boolean nativeSubtitle) {
        this.nativeSubtitle = nativeSubtitle;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public OmdbInfo getOmdbInfo() {
        return omdbInfo;
    }

    public void setOmdbInfo(OmdbInfo omdbInfo) {
        this.omdbInfo = omdbInfo;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }
}
