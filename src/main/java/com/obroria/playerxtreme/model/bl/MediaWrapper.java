/*
 * Extends VLC's MediaWrapper with a file-size string for display, which stays "" until setSize is
 * called.
 */
package com.obroria.playerxtreme.model.bl;

import android.net.Uri;

import org.videolan.libvlc.Media;

/**
 * VLC's MediaWrapper with the displayed file size.
 */
public class MediaWrapper extends org.videolan.medialibrary.media.MediaWrapper {
    private String size = "";

    public MediaWrapper(Uri uri) {
        super(uri);
    }

    public MediaWrapper(Media media) {
        super(media);
    }

    public void setSize(String size) {
        this.size = size;
    }
}
