/*
 * Draws a filled circle whose top half uses one color and whose bottom half uses another. The
 * constructor reads both colors from XML attributes, and init turns them into one fill paint per
 * half. The setters change a color after construction by updating both the stored int and its
 * paint, then invalidating the view. onDraw compares the two stored ints to choose between one
 * full circle and two half arcs.
 */
package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obroria.playerxtreme.R;

public class CircularColorSelector extends View {
    private int startColor;
    private int endColor;
    /**
     * Both paints are created in init, which the constructor always calls, so the setters can
     * dereference them once the view is constructed.
     */
    Paint paintTopHalfCircle = null;
    Paint paintBottomHalfCircle = null;

    public CircularColorSelector(Context activityContext, AttributeSet attrs)
    {
        super(activityContext, attrs);

        // Reads the MultiColorRect styleable, so both views share one pair of color attributes:
        // startColor is the top color, endColor the bottom, each defaulting to 0 when unset.
        TypedArray ta = activityContext.getTheme().obtainStyledAttributes(attrs, R.styleable.MultiColorRect, 0, 0);
        try {
            startColor = ta.getInteger(R.styleable.MultiColorRect_startColor, 0);
            endColor = ta.getInteger(R.styleable.MultiColorRect_endColor, 0);
        } finally {
            ta.recycle();
        }

        // Must run after the attributes are read, because init copies startColor and endColor into
        // the paints.
        init();
    }

    private void init() {
        paintTopHalfCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBottomHalfCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTopHalfCircle.setColor(startColor);
        paintTopHalfCircle.setStyle(Paint.Style.FILL);
        paintBottomHalfCircle.setColor(endColor);
        paintBottomHalfCircle.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Desired size is padding plus the suggested minimum; resolveSizeAndState uses an exact
        // spec as given and caps the desired size under an at-most spec, so with wrap_content, no
        // padding and no minimum the view measures 0.
        int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        int h = resolveSizeAndState(getSuggestedMinimumHeight() + getPaddingBottom() + getPaddingTop(), heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        paintTopHalfCircle.setColor(startColor);
        // invalidate schedules a new onDraw so the changed color appears.
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        paintBottomHalfCircle.setColor(endColor);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        RectF rectTopHalf = new RectF(0,0,width,height);
        // The comparison reads the int fields, which is why the setters update them as well as the
        // paints; when equal, one circle is drawn with the top paint, centered, with radius half
        // the width (100x100 gives center 50,50, radius 50).
        if (startColor == endColor) {
            canvas.drawCircle(width/2,height/2,width/2, paintTopHalfCircle);
        } else {
            // Angles are in degrees clockwise from three o'clock: starting at -180 and sweeping
            // 180 covers the top half, starting at 0 covers the bottom; with useCenter false each
            // filled arc closes along the horizontal diameter, so the halves meet in the middle.
            canvas.drawArc(rectTopHalf, -180, 180, false, paintTopHalfCircle);
            canvas.drawArc(rectTopHalf, 0, 180, false, paintBottomHalfCircle);
        }
    }
}
