/*
 * A subtitle entry stored as a Sugar ORM record, holding its id, display name, language, URL,
 * local file path and the id of the media file it belongs to. Two flags, selected and native, are
 * marked @Ignore, so they live only on the in-memory object and are not read back from the
 * database.
 */
package com.obroria.playerxtreme.model.bo;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class Subtitle extends SugarRecord {
    private String url = "";
    private String subtitleId = "";
    private String subtitleName = "";
    private String subtitleLanguage = "";
    private String subtitleLanguageId = "";
    /**
     * Starts at -1 and keeps that value until setMediaFileId is called.
     */
    private long mediaFileId = -1;
    private String filePath = "";
    @Ignore
    private boolean isSelected = false;
    @Ignore
    private boolean isNative = false;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor, leaving every field at
     * its default.
     */
    public Subtitle() {

    }

    /**
     * Sets only the name, id and native flag. The URL, language, path and media file id keep their
     * defaults of empty strings and -1.
     */
    public Subtitle(String name, String id, boolean isNative) {
        setSubtitleName(name);
        setSubtitleId(id);
        setNative(isNative);
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public String getSubtitleId() {
        return subtitleId;
    }


    public void setSubtitleId(String subtitleId) {
        this.subtitleId = subtitleId;
    }


    public String getSubtitleName() {
        return subtitleName;
    }


    public void setSubtitleName(String subtitleName) {
        this.subtitleName = subtitleName;
    }


    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }


    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }


    public String getSubtitleLanguageId() {
        return subtitleLanguageId;
    }


    public void setSubtitleLanguageId(String subtitleLanguageId) {
        this.subtitleLanguageId = subtitleLanguageId;
    }


    public long getMediaFileId() {
        return mediaFileId;
    }


    public void setMediaFileId(long mediaFileId) {
        this.mediaFileId = mediaFileId;
    }


    public String getFilePath() {
        return filePath;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
