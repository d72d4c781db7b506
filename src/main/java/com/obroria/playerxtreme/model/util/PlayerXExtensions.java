package com.obroria.playerxtreme.model.util;

import java.util.Arrays;
import java.util.HashSet;

import org.videolan.libvlc.util.Extensions;

/**
 * @Description: PlayerXExtensions
 * @Usage: This class is used to define all media file formats and other supported formats.
 */
public class PlayerXExtensions extends Extensions {

    /**
     * List of supported subtitles formats
     */
    public static final HashSet<String> SUBTITLES_SUPPORTED = new HashSet<String>();
    static {
        String[] subtitleExtensions = {
                ".srt",
                ".sub",
                ".ssa",
                ".txt",
                ".smi"
        };
        // Entries are lowercase with a leading dot, so a lookup must pass the extension in that
        // same form.
        SUBTITLES_SUPPORTED.addAll(Arrays.asList(subtitleExtensions));
    }

}
