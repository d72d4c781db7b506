/*
 * An entry of the popup whose fields are fixed at construction, except checked, which setChecked
 * alone changes.
 */
package com.obroria.playerxtreme.model.bo;

/**
 * An entry of the sort/view options popup; checkBoxVisibility is a View visibility constant.
 */
public class PopupMenuItem {
    private int itemId;
    private String title;
    /**
     * For example, View.GONE hides the box for a plain entry.
     */
    private int checkBoxVisibility;
    private boolean checked;

    public PopupMenuItem(int itemId, String title, int checkBoxVisibility, boolean checked) {
        this.itemId = itemId;
        this.title = title;
        this.checkBoxVisibility = checkBoxVisibility;
        this.checked = checked;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public int getCheckBoxVisibility() {
        return checkBoxVisibility;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
