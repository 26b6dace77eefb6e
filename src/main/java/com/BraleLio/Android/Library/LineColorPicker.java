/*
 * Draws the colour array as equal-width vertical cells across the view and keeps one selected
 * index. setColors and setSelectedColorPosition store their value and invalidate, onDraw reads
 * both, and onTouchEvent turns a lifted finger into a new index through setSelectedColorPosition.
 */
package com.BraleLio.Android.Library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the given colours side by side in one line; a touch selects the colour under it, and the
 * selected one is drawn full height while the others are inset.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    /**
     * Held by reference, not copied; an empty array draws nothing and ignores touches.
     */
    private int[] colors = new int[0];
    private int selectedPosition = 0;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColorPosition(int position) {
        // Not range-checked: a position outside the array leaves every cell inset.
        selectedPosition = position;
        invalidate();
    }

    public int getSelectedColorPosition() {
        return selectedPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors.length == 0) {
            return;
        }
        // Example: width 300, height 50 and three colours give 100-pixel cells and an inset of 10,
        // so unselected cells span y 10 to 40.
        float cellWidth = (float) getWidth() / colors.length;
        int inset = getHeight() / 5;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            int margin = i == selectedPosition ? 0 : inset;
            canvas.drawRect(i * cellWidth, margin, (i + 1) * cellWidth, getHeight() - margin, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length > 0 && getWidth() > 0 && event.getAction() == MotionEvent.ACTION_UP) {
            // The x coordinate scales to a cell index: x 250 of width 300 with three colours gives
            // 2. The clamp keeps touches at or past the edges, such as x 300 giving 3, on the
            // first or last cell.
            int position = (int) (event.getX() * colors.length / getWidth());
            setSelectedColorPosition(Math.max(0, Math.min(colors.length - 1, position)));
        }
        // Every event is consumed, including the down event, so the view keeps receiving the
        // stream until ACTION_UP.
        return true;
    }
}
