// Stand-in for VLC's medialibrary MediaWrapper: a media item's location, title, type (folder, or by file extension),
// modification time and artwork; Serializable so that lists of them can go in an Intent.
package org.videolan.medialibrary.media;

import android.net.Uri;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.Extensions;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * This class is Serializable, while medialibrary's MediaWrapper is Parcelable.
 */
public class MediaWrapper implements Serializable {
    private final String location;
    private final String title;
    private final int type;
    private final long lastModified;
    private String displayTitle, artworkURL;

    public MediaWrapper(Uri uri) {
        this(new Media(null, uri), null);
    }

    public MediaWrapper(Media media) {
        this(media, media.getMeta(Media.Meta.Title));
    }

    private MediaWrapper(Media media, String title) {
        Uri uri = media.getUri();
        location = uri.toString();
        this.title = title;
        String name = getFileName().toLowerCase(Locale.ENGLISH), ext = name.substring(Math.max(0, name.lastIndexOf('.')));
        // -1 unknown, 0 video, 1 audio, 3 folder
        type = media.getType() == Media.Type.Directory ? 3 : Extensions.VIDEO.contains(ext) ? 0 : Extensions.AUDIO.contains(ext) ? 1 : -1;
        lastModified = "file".equals(uri.getScheme()) ? new File(uri.getPath()).lastModified() : 0;
    }

    private String getFileName() {
        String name = getUri().getLastPathSegment();
        return name != null ? name : "";
    }

    public Uri getUri() {
        return Uri.parse(location);
    }

    public String getLocation() {
        return location;
    }

    /** The display title if set, else the media's title, else the file name without extension. */
    public String getTitle() {
        if (displayTitle != null && !displayTitle.isEmpty())
            return displayTitle;
        if (title != null)
            return title;
        String name = getFileName();
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    public void setDisplayTitle(String title) {
        displayTitle = title;
    }

    public int getType() {
        return type;
    }

    /** In ms; 0 when unknown. */
    public long getLastModified() {
        return lastModified;
    }

    public String getArtworkURL() {
        return artworkURL;
    }

    public void setArtworkURL(String url) {
        artworkURL = url;
    }
}
