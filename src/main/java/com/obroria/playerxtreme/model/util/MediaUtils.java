/*
 * Builds the intent that starts VideoPlayerActivity with a playlist and a start index, and keeps
 * Constants.selectedPlayList in step with that playlist. openMedia and playFile each make a
 * one-item playlist, fill selectedPlayList with the matching entry, then go through openList,
 * which must be the last step because it starts the activity.
 */
package com.obroria.playerxtreme.model.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

/**
 * Starts the player. It gets the list (a Serializable ArrayList of MediaWrapper) under
 * PLAYLIST_KEY and the index to start at under POSITION_KEY; Constants.selectedPlayList holds the
 * matching MediaFile or MediaWrapper entries in the same order.
 */
public class MediaUtils {
    public static final String PLAYLIST_KEY = "com.obroria.playerxtreme.PLAYLIST";
    public static final String POSITION_KEY = "com.obroria.playerxtreme.POSITION";

    /** Callers fill Constants.selectedPlayList to match list. */
    public static void openList(Context context, List<MediaWrapper> list, int position) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // The list is copied into an ArrayList because putExtra takes it as a Serializable, and
        // the caller's List type may not be one.
        intent.putExtra(PLAYLIST_KEY, new ArrayList<MediaWrapper>(list));
        intent.putExtra(POSITION_KEY, position);
        context.startActivity(intent);
    }

    public static void openMedia(Context context, MediaWrapper mediaWrapper) {
        ArrayList<MediaWrapper> list = new ArrayList<>();
        list.add(mediaWrapper);
        // Here selectedPlayList holds the same MediaWrapper that is played, at index 0.
        Constants.selectedPlayList = new ArrayList<>(list);
        openList(context, list, 0);
    }

    public static void playFile(Context context, MediaFile mediaFile) {
        // The fully qualified name picks the app's own MediaWrapper, which the list below accepts
        // as a libvlc MediaWrapper. Network media keeps its path as a parsed URI, while a local
        // path goes through FileUtils.convertLocalUri.
        com.obroria.playerxtreme.model.bl.MediaWrapper mediaWrapper = new com.obroria.playerxtreme.model.bl.MediaWrapper(
                mediaFile.isNetworkMedia() ? Uri.parse(mediaFile.getPath()) : FileUtils.convertLocalUri(mediaFile.getPath()));
        mediaWrapper.setArtworkURL(mediaFile.getArtWorkUrl());
        // The thumbnail from the media info is used only when the file has no artwork URL and has
        // media info.
        if (mediaWrapper.getArtworkURL() == null && mediaFile.getMediaInfo() != null) {
            mediaWrapper.setArtworkURL(mediaFile.getMediaInfo().getThumbnail());
        }
        mediaWrapper.setDisplayTitle(mediaFile.getTitle());
        mediaWrapper.setSize(mediaFile.getSize());
        ArrayList<MediaWrapper> list = new ArrayList<>();
        list.add(mediaWrapper);
        // Unlike openMedia, selectedPlayList here holds the MediaFile itself rather than the
        // wrapper.
        Constants.selectedPlayList = new ArrayList<>();
        Constants.selectedPlayList.add(mediaFile);
        openList(context, list, 0);
    }
}
