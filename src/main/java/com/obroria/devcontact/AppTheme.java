/*
 * Holds one process-wide, mutable set of visual settings: font file names, colors packed as ARGB
 * ints, text sizes and a border width. Callers reach it only through getInstance, which builds the
 * object on first use with the defaults written in the field initializers. Each setter overwrites
 * a field on that shared object, so any later getter call anywhere returns the new value. Nothing
 * here resets a field to its default once set, and no setter checks its argument.
 */
package com.obroria.devcontact;

import android.graphics.Color;

public class AppTheme {

    /**
     * Fonts are kept as file name strings only; nothing here opens the file or checks that it
     * exists, and the setters accept any string, null included.
     */
    private String regularFont = "Roboto-Regular.ttf";
    private String boldFont = "Roboto-Bold.ttf";

    /**
     * Color.parseColor turns a six-digit hex string into an opaque ARGB int, so "#2c80bb" becomes
     * 0xFF2C80BB; a malformed string would make it throw IllegalArgumentException while the
     * instance is being built.
     */
    private int cardBackgroundColor = Color.parseColor("#f1f1f1");
    private int dividerColor = Color.parseColor("#e2e2e2");
    private int pageBackgroundColor = Color.parseColor("#f1f1f1");
    /**
     * Android's predefined color constants are packed ARGB ints of the same form as the parsed
     * strings, so both kinds can be mixed freely.
     */
    private int separatorColor = Color.LTGRAY;
    private int textColor = Color.parseColor("#000000");

    private int hintColor = Color.parseColor("#c5c5c5");
    private int primaryColor = Color.parseColor("#2c80bb");
    private int linkColor = Color.parseColor("#2c80bb");
    private int accentBackgroundColor = Color.parseColor("#e2e2e2");

    /**
     * Starts at zero; setBorderWidth stores any int unchanged, negatives included.
     */
    private int borderWidth = 0;

    private String titleFont = "Roboto-Bold.ttf";
    /**
     * Sizes are bare ints with no unit attached here; titleSize 20, bodySize 15 and captionSize 18
     * stay the defaults until a setter replaces them.
     */
    private int titleSize = 20;

    private int bodySize = 15;
    private int bodyTextColor = Color.parseColor("#3f3f3f");
    private int headingColor = Color.parseColor("#2c80bb");
    private int placeholderColor = Color.parseColor("#aaaaaa");
    private int shadowColor = Color.BLACK;
    private int subtitleColor = Color.parseColor("#9b9b9b");
    private int captionSize = 18;
    private String semiboldFont = "OpenSans-Semibold.ttf";

    private int iconColor = Color.parseColor("#2c80bb");
    private int tintColor = Color.parseColor("#2c80bb");

    private int highlightColor = Color.BLUE;
    private int selectionColor = Color.parseColor("#2c80bb");
    private int errorColor = Color.parseColor("#bb2c2c");
    private int warningColor = Color.parseColor("#bb2c2c");
    /**
     * The eight-digit form puts alpha first, and alpha 00 makes this color fully transparent;
     * parseColor returns 0 for it.
     */
    private int transparentColor = Color.parseColor("#00000000");
    private int darkColor = Color.parseColor("#000000");
    private int alertColor = Color.parseColor("#bb2c2c");

    /**
     * Left null until the first getInstance call; after that it refers to the same object, which
     * keeps every setter's change.
     */
    private static AppTheme instance = null;

    /**
     * Private so that getInstance is the only way to obtain an AppTheme, leaving a single shared
     * set of settings.
     */
    private AppTheme() {

    }

    /**
     * Creates the instance on the first call, while the field is still null, and returns that same
     * object on every later call.
     */
    public static AppTheme getInstance() {
        if (instance == null) {
            instance = new AppTheme();
        }
        return instance;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getTintColor() {
        return tintColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    /**
     * Setters keep their argument as given; an int meant as a color is not checked for alpha, so a
     * value like 0x2C80BB, whose alpha byte is zero, would be stored as a fully transparent color.
     */
    public void setCardBackgroundColor(int cardBackgroundColor) {
        this.cardBackgroundColor = cardBackgroundColor;
    }

    public void setRegularFont(String font) {
        regularFont = font;
    }

    public int getAccentBackgroundColor() {
        return accentBackgroundColor;
    }

    public void setPageBackgroundColor(int pageBackgroundColor) {
        this.pageBackgroundColor = pageBackgroundColor;
    }

    public void setBoldFont(String font) {
        this.boldFont = font;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitleFont(String titleFont) {
        this.titleFont = titleFont;
    }

    public String getRegularFont() {
        return regularFont;
    }

    public void setLinkColor(int linkColor) {
        this.linkColor = linkColor;
    }

    public void setSemiboldFont(String semiboldFont) {
        this.semiboldFont = semiboldFont;
    }

    public int getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getPageBackgroundColor() {
        return pageBackgroundColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public void setBodyTextColor(int bodyTextColor) {
        this.bodyTextColor = bodyTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setHeadingColor(int headingColor) {
        this.headingColor = headingColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    public void setBodySize(int bodySize) {
        this.bodySize = bodySize;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public void setPlaceholderColor(int placeholderColor) {
        this.placeholderColor = placeholderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getTitleFont() {
        return titleFont;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setCaptionSize(int captionSize) {
        this.captionSize = captionSize;
    }

    public int getBodyTextColor() {
        return bodyTextColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public int getHeadingColor() {
        return headingColor;
    }

    public void setSelectionColor(int selectionColor) {
        this.selectionColor = selectionColor;
    }

    public int getBodySize() {
        return bodySize;
    }

    public void setErrorColor(int errorColor) {
        this.errorColor = errorColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public void setWarningColor(int warningColor) {
        this.warningColor = warningColor;
    }

    public int getCaptionSize() {
        return captionSize;
    }

    public void setDarkColor(int darkColor) {
        this.darkColor = darkColor;
    }

    public String getSemiboldFont() {
        return semiboldFont;
    }

    public void setTransparentColor(int transparentColor) {
        this.transparentColor = transparentColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setAlertColor(int alertColor) {
        this.alertColor = alertColor;
    }

    public int getSelectionColor() {
        return selectionColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public int getWarningColor() {
        return warningColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public int getTransparentColor() {
        return transparentColor;
    }

    public int getAlertColor() {
        return alertColor;
    }
}
