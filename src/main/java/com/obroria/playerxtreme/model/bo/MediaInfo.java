/*
 * A Sugar-stored record of a parsed file's stream details, filled one field at a time through its
 * setters. Until they are set, the numeric fields read 0 and codec and thumbnail read null.
 */
package com.obroria.playerxtreme.model.bo;

/**
 * Technical details of a parsed media file, plus its thumbnail (an http URL or a file path).
 */
public class MediaInfo extends SerializableRecord {
    private int width;
    private int height;
    private String codec;
    private int frameRate;
    private int channel;
    private int bitRate;
    private int sampleRate;
    /**
     * Held as a long, unlike the other numeric fields, which are int.
     */
    private long duration;
    private String thumbnail;

    /**
     * This no-argument constructor lets Sugar ORM create instances when it loads rows.
     */
    public MediaInfo() {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * May be either form, so callers have to check whether it is a URL or a path before loading
     * it.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
