/*
 * Prepares one media file for the file list on a worker thread. It parses the file as a libVLC
 * Media and fetches a cover: embedded art or a frame for audio, a system thumbnail for video. It
 * stores both on the MediaFile, then posts the data-changed listener to FileManagerActivity's UI
 * thread. Covers are looked up first through CacheManager by title and stored there when newly
 * made. The listener field is static, so the most recent construction decides which listener every
 * instance notifies.
 */
package com.obroria.playerxtreme.model.bl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;

import org.videolan.libvlc.Media;

public class MediaItemRunnable implements Runnable {
    /**
     * A single retriever is shared by every instance and thread; runs take it in turn, so each
     * reads the data source it set.
     */
    private static MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
    private MediaFile mediaFile = null;
    /**
     * Null until run() starts, then holds the thread executing it.
     */
    public Thread mThread = null;
    private static OnDataSetChanged dataSetChanged = null;

    public MediaItemRunnable(MediaFile mediaFile, OnDataSetChanged onDataSetChanged) {
        this.mediaFile = mediaFile;
        dataSetChanged = onDataSetChanged;
    }


    @Override
    public void run() {
        mThread = Thread.currentThread();
        // Parses only when libVLC reports the media as not yet parsed.
        Media media = new Media(VLCInstance.get(), mediaFile.getPath());
        if (!media.isParsed())
            media.parse();
        Bitmap mediaCover = null;
        if (mediaFile.isAudio()) {
            mediaCover = getAudioCover(mediaFile);
        } else {

            mediaCover = getThumbnailForVideo(mediaFile);

        }
        // Media and thumbnail are set only after parsing and thumbnail work finish; the thumbnail
        // may be null. The listener is then told on the UI thread.
        mediaFile.setMedia(media);
        mediaFile.setThumbnail(mediaCover);
        notifyUiThread();

    }


    /**
     * Needs FileManagerActivity.getInstance() to return an activity when the work finishes; the
     * listener call itself runs on that activity's UI thread.
     */
    private void notifyUiThread() {
        FileManagerActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataSetChanged.DataSetChanged();
            }
        });
    }

    /**
     * Checks the cache by title. On a miss, it asks ThumbnailUtils for a MINI_KIND frame of the
     * video and caches it only if one was produced, so a failed extraction is tried again on a
     * later run. On a hit, the bitmap is read back through CacheManager.
     */
    private Bitmap getThumbnailForVideo(MediaFile mediaFile) {
        Bitmap thumb;
        if (!CacheManager.getInstance().bitmapExists(mediaFile.getTitle(), PlayerExtremeApp.getAppContext())) {

            thumb = ThumbnailUtils.createVideoThumbnail(mediaFile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb != null)
                CacheManager.getInstance().storeItemToCache(thumb, mediaFile.getTitle(), PlayerExtremeApp.getAppContext());
        } else {
            thumb = CacheManager.getInstance().getBitmapFromCache(PlayerExtremeApp.getAppContext(), mediaFile.getTitle());
        }
        return thumb;
    }

    /**
     * A cache hit returns the stored bitmap. Otherwise an empty path gives null, and any other
     * path is opened in the shared retriever. Embedded artwork is decoded when present; if not,
     * getFrameAtTime supplies a frame, which may be null for audio. Any exception is printed, and
     * the method returns whatever cover was set before it.
     */
    private Bitmap getAudioCover(MediaFile mediaFile) {
        Bitmap cover = null;
        Log.i("path", mediaFile.getPath());
        try {

            if (!CacheManager.getInstance().bitmapExists(mediaFile.getTitle(), PlayerExtremeApp.getAppContext())) {
                if (mediaFile.getPath().isEmpty())
                    cover = null;
                else {
                    synchronized (metaRetriver) {
                        metaRetriver.setDataSource(mediaFile.getPath());
                        byte[] art = metaRetriver.getEmbeddedPicture();

                        if (art != null && art.length > 0)
                            cover = BitmapFactory.decodeByteArray(art, 0, art.length);
                        else
                            cover = metaRetriver.getFrameAtTime();
                    }

                    // The cache write happens outside the lock, so other threads can use the
                    // retriever while the PNG is written.
                    if (cover != null)
                        CacheManager.getInstance().storeItemToCache(cover, mediaFile.getTitle(), PlayerExtremeApp.getAppContext());
                }
            } else {
                cover = CacheManager.getInstance().getBitmapFromCache(PlayerExtremeApp.getAppContext(), mediaFile.getTitle());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cover;
    }
}
