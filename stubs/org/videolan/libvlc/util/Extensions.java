// Stand-in for libvlc's util.Extensions: the video and audio file extensions (".ext", lower case).
package org.videolan.libvlc.util;

import java.util.HashSet;

/**
 * Only VIDEO and AUDIO here; libvlc's Extensions also has SUBTITLES and PLAYLIST sets.
 */
public class Extensions {
    public static final HashSet<String> VIDEO = new HashSet<>(), AUDIO = new HashSet<>();

    static {
        for (String e : ("3g2 3gp 3gp2 3gpp amv asf avi divx dv f4v flv gxf m1v m2t m2ts m2v m4v mkv mov mp2v mp4 mp4v "
                + "mpe mpeg mpeg1 mpeg2 mpeg4 mpg mpv2 mts mtv mxf nsv nuv ogm ogv ps rec rm rmvb tod ts tts vob vro webm wm wmv wtv").split(" "))
            VIDEO.add("." + e);
        for (String e : ("3ga a52 aac ac3 adts aif aifc aiff amr ape awb caf dts flac it m4a m4b m4p mid mka mlp mod mp1 mp2 "
                + "mp3 mpa mpc mpga oga ogg oma opus ra ram s3m spx tta voc w64 wav wma wv xm").split(" "))
            AUDIO.add("." + e);
    }
}
