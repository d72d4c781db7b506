/*
 * Builds video thumbnails in two ways. createVideoThumbnail grabs a frame from a local file and
 * falls back to the media's artwork, and it marks the MediaFile as portrait when the image is not
 * wider than tall. createVideoThumbnailFromNative asks libVLC for raw pixels at the grid card size
 * and saves the image as the stored thumbnail in the media's MediaInfo. The artwork fallback and
 * the native path both read mediaFile.getMedia(), so the MediaFile must carry a Media for them.
 */
package com.obroria.playerxtreme.model.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;

import java.nio.ByteBuffer;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.VLCUtil;

/**
 * @Description: Utility class to create/set thumbnail images.
 * @Usage: It is used to create video thumbnail images if there is no thumbnail in meta data.
 */
public class PXThumbnailUtils extends ThumbnailUtils {
    /**
     * Edge length in pixels for micro thumbnails, passed to extractThumbnail as both the target
     * width and the target height.
     */
    public static final int TARGET_SIZE_MICRO_THUMBNAIL = 96;


    /**
     * This method creates bitmap from video file path.
     * First using Meta Data, If not found, then we are using album art.
     */
    public static Bitmap createVideoThumbnail(Context context, MediaFile mediaFile){

        Bitmap bitmap = null;
        // The retriever is released in finally whether or not a frame was read, so its native
        // resources are freed even on failure.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = Images.Thumbnails.FULL_SCREEN_KIND;
        try {
            // Network media skips frame extraction and always goes to the artwork fallback.
            if(!mediaFile.isNetworkMedia()) {
                retriever.setDataSource(mediaFile.getPath());
                // A negative time lets the retriever return any frame it considers representative.
                bitmap = retriever.getFrameAtTime(-1);
            }
        } catch (IllegalArgumentException ex) {
            // No frame available; fall back to art work below.
        } catch (RuntimeException ex) {
            // No frame available; fall back to art work below.
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }

        // A width not above the height counts as portrait, so a 300x300 frame is marked portrait;
        // a landscape frame leaves the flag as it was instead of clearing it.
        if (bitmap != null && bitmap.getWidth() <= bitmap.getHeight()) {
            mediaFile.setPortrait(true);
        }


        // Without a frame, the artwork bitmap is used unscaled with the same portrait rule, and a
        // null artwork result is returned as null.
        if (bitmap == null) {
            bitmap = getThumbnailFromArtWork(mediaFile);
            if (bitmap != null) {
                if (bitmap != null && bitmap.getWidth() <= bitmap.getHeight()) {
                    mediaFile.setPortrait(true);
                }
            } else {
                bitmap = null;
            }
        }
        else  if (kind == Images.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scales the longer side down to 512 and keeps the aspect ratio: a 1920x1080 frame
            // gives scale 512/1920, about 0.2667, which yields 512x288.
            int maxSize = Math.max(width, height);
            if (maxSize > 512) {
                final float scale = (float) 512 / maxSize;
                int widthF = Math.round(scale * width);
                int heightF = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, widthF, heightF, true);
            }
        }else if (kind == Images.Thumbnails.MICRO_KIND) {

            // OPTIONS_RECYCLE_INPUT recycles the full frame after cropping, so only the returned
            // bitmap may be used afterwards.
            bitmap = extractThumbnail(bitmap,
                    TARGET_SIZE_MICRO_THUMBNAIL,
                    TARGET_SIZE_MICRO_THUMBNAIL,
                    OPTIONS_RECYCLE_INPUT);

        }

        return bitmap;
    }

    /**
     * Returns nothing and saves nothing when libVLC returns no bytes.
     */
    public static void createVideoThumbnailFromNative(Context context, MediaFile mediaFile){

        int expectedThumbnailWidth = CodeUtils.convertDPToPx(context, context.getResources().getDimension(R.dimen.grid_card_thumb_width));
        int expectedThumbnailHeight = CodeUtils.convertDPToPx(context, context.getResources().getDimension(R.dimen.grid_card_thumb_height));

        try {
            // The same width and height size both the libVLC request and the bitmap that receives
            // its pixels.
            byte[] bytes = VLCUtil.getThumbnail(VLCInstance.get(), mediaFile.getMedia().getUri(), expectedThumbnailWidth, expectedThumbnailHeight);
            if (bytes != null){
                // ARGB_8888 uses four bytes per pixel, so a 400x400 bitmap copies 640000 bytes
                // from the buffer.
                Bitmap bitmap = Bitmap.createBitmap(expectedThumbnailWidth, expectedThumbnailHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
                MediaInfo mediaInfo = mediaFile.getMediaInfo();
                // A missing MediaInfo is created, saved and attached to the file; it is saved
                // again after the thumbnail is set.
                if(mediaInfo == null){
                    mediaInfo = new MediaInfo();
                    mediaInfo.save();
                   mediaFile.setMediaInfo(mediaInfo);
                }
                // The image is stored under the title followed by the id, so title Movie with id 7
                // gives Movie7; whatever storeImage returns is kept as the thumbnail.
                mediaInfo.setThumbnail(CodeUtils.storeImage(context, bitmap, mediaFile.getTitle()+mediaFile.getId()));
                mediaInfo.save();

            }

        }catch(OutOfMemoryError e){
            // Only memory exhaustion is caught here; other exceptions reach the caller.
            e.printStackTrace();
        }

    }

    /**
     * Gives thumbnail from music file art work.
     * If there is no art work then it returns null.
     */
    public static Bitmap getThumbnailFromArtWork(MediaFile mediaFile){
        // Returns null when the media has no ArtworkURL meta value, because readCoverBitmap
        // returns null for a null url.
        String artWorkUrl = mediaFile.getMedia().getMeta(Media.Meta.ArtworkURL);
        return readCoverBitmap(artWorkUrl);
    }


    /**
     * Gives bitmap from passing art work url.
     */
    private static Bitmap readCoverBitmap(String url) {
        if (url==null)
            return null;
        Bitmap bitmap = null;
        Resources res = PlayerExtremeApp.getAppResources();
        url = Uri.decode(url);
        if (url.startsWith("file://"))
            url = url.substring(7);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int mImageHeight = res.getDimensionPixelSize(R.dimen.grid_card_thumb_height);
        int mImageWidth = res.getDimensionPixelSize(R.dimen.grid_card_thumb_width);

        // The first pass reads only the image size; a file that cannot be decoded leaves the size
        // non-positive, so null is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            // For an image wider than the card, the recorded size is replaced with the card's
            // pixel size before the full decode.
            if (options.outWidth > mImageWidth) {
                options.outWidth = mImageWidth;
                options.outHeight = mImageHeight;
            }
            options.inJustDecodeBounds = false;
            // A full decode that runs out of memory leaves bitmap null instead of failing.
            try{
                bitmap = BitmapFactory.decodeFile(url, options);
            }catch (OutOfMemoryError e){

            }
        }
        return bitmap;
    }

}
