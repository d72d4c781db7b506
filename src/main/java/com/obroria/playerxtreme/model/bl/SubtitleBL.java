/*
 * Collects the subtitle choices for a media file. The list holds a disable entry, then the
 * player's embedded tracks when the context is VideoPlayerActivity, then subtitle files in the
 * media file's folder, then subtitles stored in the database. A file counts as a subtitle when its
 * lowercased extension, dot included, is in PlayerXExtensions.SUBTITLES_SUPPORTED. Files named
 * exactly like the media file are kept out of the list and reported separately by
 * doesHaveSubWithSameName.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;

import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.util.PlayerXExtensions;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubtitleBL {


    private static SubtitleBL ourInstance = new SubtitleBL();

    public static SubtitleBL getInstance() {
        return ourInstance;
    }

    private SubtitleBL() {
    }



    public List<Subtitle> getAllSubtitles(Context context, MediaFile mediaFile) {
        List<Subtitle> subtitleArrayList = new ArrayList<>();
        // Added first, so index 0 of the list is always the option to turn subtitles off.
        subtitleArrayList.add(new Subtitle("Disable", "-1", true));
        if(context != null && context instanceof VideoPlayerActivity) {
            subtitleArrayList.addAll(((VideoPlayerActivity)context).getNativeSubtitles());
        }
        subtitleArrayList.addAll(getSubtitlesFromPath(mediaFile));
        // Database subtitles are added only when the media file has a non-empty parent directory
        // path.
        if(!mediaFile.getParentDirectoryPath().isEmpty()) {
            subtitleArrayList.addAll(DBHandler.getInstance().getAllSubtitles());
        }
        return subtitleArrayList;
    }

    public List<Subtitle> getSubtitlesFromPath(MediaFile mediaFile) {
        String mediaFileName = mediaFile.getTitleWithoutExtension();
        ArrayList<Subtitle> subs = new ArrayList<>();
        File f = new File(mediaFile.getParentDirectoryPath());
        // listFiles returns null when the path is not a readable directory; both that case and an
        // empty folder give an empty list.
        File[] files = f.listFiles();

        if(files == null || files.length == 0) {
            return subs;
        }

        for (File inFile : files) {
            // Lowercased so the extension matches the supported set; the lowercased name is also
            // the one stored on the Subtitle.
            String fileName = inFile.getName().toLowerCase(Locale.ENGLISH);
            if(isAcceptedSubFile(fileName, mediaFileName)) {
                Subtitle subtitle = new Subtitle();
                subtitle.setSubtitleName(fileName);
                subtitle.setFilePath(inFile.getPath());
                subs.add(subtitle);
            }
        }
        return subs;
    }

    public boolean isAcceptedSubFile(String fileName, String mediaFileName) {
        boolean isSubTitle = false;
        // The last dot splits name from extension. For "movie.en.srt" the extension is ".srt" and
        // the base is "movie.en", so with media title "movie" the file is accepted if ".srt" is
        // supported. A name without a dot is never accepted.
        int pos = fileName.lastIndexOf(".");
        if (pos != -1) {
            String fileExt = fileName.substring(pos);
            boolean isSubtitleWithIdenticalTitle = fileName.substring(0, pos)
                    .equalsIgnoreCase(mediaFileName);
            isSubTitle = PlayerXExtensions.SUBTITLES_SUPPORTED.contains(fileExt)
                    && !isSubtitleWithIdenticalTitle;
        }
        return isSubTitle;
    }

    public boolean doesHaveSubWithSameName(MediaFile mediaFile) {
        boolean hasSubWithSameName = false;

        String mediaFileName = mediaFile.getTitleWithoutExtension();

        File f = new File(mediaFile.getParentDirectoryPath());
        File[] files = f.listFiles();

        if(files == null || files.length == 0) {
            return hasSubWithSameName;
        }

        for (File inFile : files) {
            String fileName = inFile.getName().toLowerCase(Locale.ENGLISH);

            int pos = fileName.lastIndexOf(".");
            if (pos != -1) {
                String fileExt = fileName.substring(pos);
                boolean isSubtitleWithIdenticalTitle = fileName.substring(0, pos)
                        .equalsIgnoreCase(mediaFileName);
                // Returns on the first supported file whose base name equals the media title,
                // which are exactly the files that isAcceptedSubFile rejects.
                hasSubWithSameName = PlayerXExtensions.SUBTITLES_SUPPORTED.contains(fileExt)
                        && isSubtitleWithIdenticalTitle;
                if(hasSubWithSameName) {
                    return hasSubWithSameName;
                }
            }
        }
        return hasSubWithSameName;
    }
}
