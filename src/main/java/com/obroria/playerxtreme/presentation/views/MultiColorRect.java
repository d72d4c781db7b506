/*
 * Draws a rectangle split across its middle: a gray border around the full bounds, the top half
 * filled with the start color and the bottom half with the end color. The constructor reads both
 * colors from XML attributes, init prepares the two fill paints and the border paint, and the
 * setters update a color and invalidate so onDraw repaints. The fills are inset by
 * strokeAdjustment so they sit inside the border.
 */
package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obroria.playerxtreme.R;

public class MultiColorRect extends View {
    /**
     * Inset in pixels matching half the border stroke: a 6-pixel stroke is centered on the edge,
     * so 3 pixels fall inside the bounds and the fills begin where it ends.
     */
    private int strokeAdjustment = 3;
    private int startColor;
    private int endColor;
    Paint paintTopHalfRect = null;
    Paint bottomHalfRectPaint = null;
    Paint borderPaint = null;

    public MultiColorRect(Context activityContext, AttributeSet attrs)
    {
        super(activityContext, attrs);

        // Uses the same styleable as CircularColorSelector: startColor is the top color, endColor
        // the bottom, each 0 when unset.
        TypedArray ta = activityContext.getTheme().obtainStyledAttributes(attrs, R.styleable.MultiColorRect, 0, 0);
        try {
            startColor = ta.getInteger(R.styleable.MultiColorRect_startColor, 0);
            endColor = ta.getInteger(R.styleable.MultiColorRect_endColor, 0);
        } finally {
            ta.recycle();
        }

        init();
    }

    private void init() {
        paintTopHalfRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomHalfRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTopHalfRect.setColor(startColor);
        paintTopHalfRect.setStyle(Paint.Style.FILL);
        bottomHalfRectPaint.setColor(endColor);
        bottomHalfRectPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.GRAY);
        // Width 6 is twice the 3-pixel inset; since the stroke straddles the path, its inner half
        // covers exactly the inset area.
        borderPaint.setStrokeWidth(2*3);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        paintTopHalfRect.setColor(startColor);
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        bottomHalfRectPaint.setColor(endColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Same sizing as CircularColorSelector: padding plus suggested minimum, overridden by an
        // exact spec and capped by an at-most one.
        int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        int h = resolveSizeAndState(getSuggestedMinimumHeight() + getPaddingBottom() + getPaddingTop(), heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Draw the canvas border
        Rect rectCanvas = new Rect(0, 0, getWidth(), getHeight());
        // Drawn before the fills, so any fill drawn afterwards paints over the border where they
        // meet.
        canvas.drawRect(rectCanvas, borderPaint);

        // Draw the top half rectangle with the passed start color
        Rect rectTopHalf = new Rect(0+strokeAdjustment,0+strokeAdjustment,getWidth()-strokeAdjustment,getHeight()/2);
        canvas.drawRect(rectTopHalf, paintTopHalfRect);

        // Draw the bottom half rectangle with the passed end color
        Rect rectBottomHalf = new Rect(0+strokeAdjustment,getHeight()/2 ,getWidth()-strokeAdjustment,getHeight()- strokeAdjustment);
        canvas.drawRect(rectBottomHalf, bottomHalfRectPaint);
    }
}
