/*
 * Restyles the group's current children each time setTintColor is called. Each child gets its own
 * state-list background, outlined in the tint, with a 40% alpha fill (0x66) while checked or
 * pressed. Radio buttons lose their button drawable and switch text colour by state. Children
 * added later stay unstyled until setTintColor runs again.
 */
package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as joined segments: each button is outlined in the tint colour and filled
 * with it (faded, so the text stays readable) while checked or pressed.
 */
public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintColor(int tintColor, int checkedTextColor) {
        // The outline is one density-independent pixel rounded to whole pixels, never below 1:
        // density 2.75 gives 3 px, density 0.75 gives 1 px.
        int stroke = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        int fill = Color.argb(0x66, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
        // State lists use the first matching entry, so checked comes before pressed and the empty
        // state set is the fallback; text uses checkedTextColor when checked or pressed and
        // tintColor otherwise.
        ColorStateList textColors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_pressed}, {}},
                new int[]{checkedTextColor, checkedTextColor, tintColor});
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets new drawables from segment, since views sharing one Drawable
            // instance would share its state.
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_checked}, segment(fill, tintColor, stroke));
            background.addState(new int[]{android.R.attr.state_pressed}, segment(fill, tintColor, stroke));
            background.addState(new int[]{}, segment(Color.TRANSPARENT, tintColor, stroke));
            child.setBackgroundDrawable(background);
            // With the button drawable removed, only the background shows as the segment.
            if (child instanceof RadioButton) {
                ((RadioButton) child).setButtonDrawable((Drawable) null);
                ((RadioButton) child).setTextColor(textColors);
            }
        }
    }

    private static Drawable segment(int fillColor, int strokeColor, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(stroke, strokeColor);
        return drawable;
    }
}
