package com.obroria.playerxtreme.model.bo;

/**
 * Start and end colour of a theme gradient, as strings for Color.parseColor.
 */
public class ShapeColor {
    /**
     * Both colours stay null until their setters are called.
     */
    private String startColor;
    private String endColor;

    public String getStartColor() {
        return startColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }
}
