// Stand-in for libvlc's util.VLCUtil: getThumbnail takes a frame through Android's MediaMetadataRetriever.
package org.videolan.libvlc.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.videolan.libvlc.LibVLC;

import java.nio.ByteBuffer;

public class VLCUtil {
    /** A frame scaled to width x height as ARGB_8888 bytes, or null when none can be had. */
    public static byte[] getThumbnail(LibVLC libVLC, Uri uri, int width, int height) {
        try (MediaMetadataRetriever r = new MediaMetadataRetriever()) {
            r.setDataSource("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
            Bitmap frame = r.getFrameAtTime();
            if (frame == null)
                return null;
            Bitmap b = Bitmap.createScaledBitmap(frame, width, height, true).copy(Bitmap.Config.ARGB_8888, false);
            ByteBuffer bytes = ByteBuffer.allocate(width * height * 4);
            b.copyPixelsToBuffer(bytes);
            return bytes.array();
        } catch (Exception e) {
            return null;
        }
    }
}
