/*
 * Holds one navigation entry: an icon resource ID, a title, and whether the entry stands for a
 * network favorite.
 */
package com.obroria.playerxtreme.model.bo;

public class NavItem {

    /**
     * -1 until an icon is given through the full constructor or the setter; titleText likewise
     * starts empty.
     */
    private int iconResID = -1;
    private String titleText = "";
    private boolean isNetworkFavItem = false;


    public NavItem() {
    }

    public NavItem(int iconResID, String titleText, boolean isNetworkFavItem) {
        this.iconResID = iconResID;
        this.titleText = titleText;
        this.isNetworkFavItem = isNetworkFavItem;
    }

    public int getIconResID() {
        return iconResID;
    }

    public void setIconResID(int iconResID) {
        this.iconResID = iconResID;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public boolean isNetworkFavItem() {
        return isNetworkFavItem;
    }

    public void setNetworkFavItem(boolean networkFavItem) {
        isNetworkFavItem = networkFavItem;
    }
}
