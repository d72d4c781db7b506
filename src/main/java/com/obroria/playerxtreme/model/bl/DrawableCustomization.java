/*
 * Changes a GradientDrawable's fill color or corner radius through one shared instance. Each
 * setter calls mutate() first, so the change applies only to that drawable and not to others
 * loaded from the same resource that share its constant state.
 */
package com.obroria.playerxtreme.model.bl;

import android.graphics.drawable.GradientDrawable;

public class DrawableCustomization {
    private static DrawableCustomization ourInstance = new DrawableCustomization();

    public static DrawableCustomization getInstance() {
        return ourInstance;
    }

    private DrawableCustomization() {
    }

    public void setBackgroundColor(GradientDrawable shape, int color) {
        shape.mutate();
        shape.setColor(color);
    }

    public void setRadius(GradientDrawable shape, float radius) {
        shape.mutate();
        shape.setCornerRadius(radius);
    }
}
