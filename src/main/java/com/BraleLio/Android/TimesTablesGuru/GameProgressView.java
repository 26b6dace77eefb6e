/*
 * Draws one horizontal progress bar split into equal segments, with a filled part for progress, a
 * dark grey track for the rest and a red marker at the end. The static side keeps a shared pool of
 * eight bars: bindViews looks them up in a layout, updateAll hands one to each LapTimer in
 * GameState.records, hides unused bars and resolves colour clashes, and releaseViews detaches
 * them. Per-bar state from setSegments and setProgress is turned into pixels using the width and
 * height that onSizeChanged delivers.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class GameProgressView extends View {
    /**
     * Filled by bindViews and null again after releaseViews; while null, updateAll does nothing.
     */
    private static GameProgressView[] views = null;
    /**
     * Pixel height of the fill and track: the full view height when expanded, 75% of it otherwise.
     */
    private int barHeight;
    private int color;
    private boolean expanded;
    private int height;
    private Paint markerPaint;
    private Paint progressPaint;
    /**
     * Integer width / segments, so any remainder pixels at the right are never drawn.
     */
    private int segmentWidth;
    private int segments;
    private int width;
    private Paint trackPaint;
    private int progress;

    public GameProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.trackPaint = new Paint();
        this.markerPaint = new Paint();
        this.progressPaint = new Paint();
        this.expanded = true;
        this.segments = 0;
        this.trackPaint.setColor(Color.DKGRAY);
        this.trackPaint.setStyle(Paint.Style.FILL);
        this.markerPaint.setColor(Color.RED);
        this.markerPaint.setStyle(Paint.Style.FILL);
        this.progressPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Every segment count is reset to zero before reassignment. With four or fewer records they
     * take slots 0, 2, 4 and 6 and are drawn expanded. With more records they take consecutive
     * slots and are drawn collapsed.
     */
    public static void updateAll() {
        if (views != null) {
            for (GameProgressView view : views) {
                view.segments = 0;
            }
            boolean fewRecords;
            if (GameState.records.size() <= 4) {
                fewRecords = true;
            } else {
                fewRecords = false;
            }
            // Slot of the last assigned bar. Every bar up to it, spacers included, stays visible
            // and every later one is hidden. Example: three records use slots 0, 2 and 4, so bars
            // 0 to 4 show and 5 to 7 are gone; with no records bar 0 stays visible.
            int lastSlot = 0;
            int i = 0;
            for (LapTimer lapTimer : GameState.records.values()) {
                lapTimer.setProgressView(views[i]);
                lastSlot = i;
                // with few records every other bar is left unassigned as a spacer
                i += fewRecords ? 2 : 1;
            }
            i = 0;
            for (GameProgressView view : views) {
                boolean visible = i <= lastSlot;
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    view.setExpanded(fewRecords);
                    view.invalidate();
                }
                i++;
            }
            // Must run after assignment, because it reaches each record's bar through
            // getProgressView.
            reassignColors();
        }
    }

    /**
     * The array is replaced on each call, so bars from an earlier layout are dropped before
     * updateAll assigns the new ones.
     */
    public static void bindViews(View root) {
        views = new GameProgressView[8];
        views[0] = (GameProgressView) root.findViewById(R.id.progress_0);
        views[1] = (GameProgressView) root.findViewById(R.id.progress_1);
        views[2] = (GameProgressView) root.findViewById(R.id.progress_2);
        views[3] = (GameProgressView) root.findViewById(R.id.progress_3);
        views[4] = (GameProgressView) root.findViewById(R.id.progress_4);
        views[5] = (GameProgressView) root.findViewById(R.id.progress_5);
        views[6] = (GameProgressView) root.findViewById(R.id.progress_6);
        views[7] = (GameProgressView) root.findViewById(R.id.progress_7);
        updateAll();
    }

    /**
     * Clears each record's bar reference before dropping the pool, so no LapTimer keeps a bar from
     * the released layout.
     */
    public static void releaseViews() {
        for (LapTimer lapTimer : GameState.records.values()) {
            lapTimer.setProgressView(null);
        }
        views = null;
    }

    /**
     * When progress grows, only the strip between the old and new segment positions is redrawn;
     * when it shrinks (end below start), the whole view is. Example: segmentWidth 20 and progress
     * 3 to 5 invalidates x 60 to 100.
     */
    private void invalidateRange(int start, int end) {
        if (end >= start) {
            invalidate(this.segmentWidth * start, 0, this.segmentWidth * end, this.barHeight);
        } else {
            invalidate();
        }
    }

    /**
     * The first record with a given colour keeps it. Each later record with the same colour gets
     * the first ThemeColors entry not yet in use, applied to its bar. If every theme colour is
     * taken, the duplicate keeps its colour.
     */
    private static void reassignColors() {
        ArrayList<Integer> oldColors = new ArrayList<>();
        ArrayList<LapTimer> duplicates = new ArrayList<>();
        for (LapTimer lapTimer : GameState.records.values()) {
            int color = lapTimer.getColor();
            if (oldColors.contains(Integer.valueOf(color))) {
                duplicates.add(lapTimer);
            } else {
                oldColors.add(Integer.valueOf(color));
            }
        }
        for (LapTimer item : duplicates) {
            for (int newColor : ThemeColors.colors) {
                if (!oldColors.contains(Integer.valueOf(newColor))) {
                    item.getProgressView().setColor(newColor);
                    oldColors.add(Integer.valueOf(newColor));
                    break;
                }
            }
        }
    }

    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            this.progressPaint.setColor(this.color);
        }
    }

    /**
     * Before the first layout, width is 0, so segmentWidth is 0 until onSizeChanged recomputes it.
     * Example: width 300 and 7 segments give 42, and the bar ends at 294.
     */
    public void setSegments(int segments, int color) {
        setColor(color);
        this.segments = segments;
        if (segments > 0) {
            this.segmentWidth = this.width / this.segments;
        }
    }

    /**
     * The flag is always stored, but barHeight changes only once a height is known; onSizeChanged
     * reapplies the stored flag. Example: height 40 gives 40 expanded and 30 collapsed.
     */
    public void setExpanded(boolean enabled) {
        this.expanded = enabled;
        if (this.height > 0) {
            this.barHeight = this.height;
            if (!enabled) {
                this.barHeight = (int) (this.barHeight * 0.75d);
            }
        }
    }

    /**
     * Invalidates with the old value before storing the new one, since invalidateRange needs both.
     */
    public void setProgress(int progress) {
        invalidateRange(this.progress, progress);
        this.progress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int barEnd = this.segments * this.segmentWidth;
        if (this.segments > 0) {
            // If progress reaches or passes segments, the track is skipped and the fill may extend
            // past barEnd.
            int end = this.progress * this.segmentWidth;
            if (end < barEnd) {
                canvas.drawRect(end, 0.0f, barEnd, this.barHeight, this.trackPaint);
            }
            // The marker is half a bar height wide, ends at barEnd and spans the full view height,
            // so it stands above a collapsed bar. The fill is drawn after it and covers any
            // overlap.
            canvas.drawRect(barEnd - (this.barHeight / 2), 0.0f, barEnd, this.height, this.markerPaint);
            if (end > 0) {
                canvas.drawRect(0.0f, 0.0f, end, this.barHeight, this.progressPaint);
            }
            return;
        }
        // With no segments barEnd is 0, so only the marker is drawn, ending at the left edge.
        canvas.drawRect(barEnd - (this.barHeight / 2), 0.0f, barEnd, this.height, this.markerPaint);
    }

    /**
     * Height is stored before setExpanded so the bar height can be derived from it; segment width
     * is then recomputed from the new width.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
        setExpanded(this.expanded);
        this.width = w;
        if (this.segments > 0) {
            this.segmentWidth = this.width / this.segments;
        }
    }
}
