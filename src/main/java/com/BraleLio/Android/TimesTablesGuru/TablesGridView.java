/*
 * Draws a multiplication grid over a stretched background bitmap and lets the user select and
 * scroll it by touch or D-pad. Row 0 and column 0 are headers; the cell at row r and column c
 * shows (r + 1 + rowScroll) * (c + 1 + columnScroll), with a header's own factor fixed at 1. Input
 * handlers change selectedRow, selectedCol and the two scroll offsets, then invalidate the
 * affected area so onDraw repaints from that shared state. The top-left cell is a command button
 * reported to the host activity, which must implement CornerTapListener.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TablesGridView extends View
{
    /**
     * The host activity, cast in the constructor; receives taps on the corner cell.
     */
    private CornerTapListener listener = null;

    private Bitmap tablesImage;
    /**
     * Covers the whole bitmap; it is drawn into boardRect so the image stretches to fill the view.
     */
    private Rect sourceRect;

    /**
     * Left and top stay 0; onDraw sets right and bottom from the current view size.
     */
    private Rect boardRect = new Rect();
    private Paint gridPaint;
    private Paint gridLightPaint;
    private Paint headerTextPaint;
    private Paint textPaint;
    private Paint selectedTextPaint;
    private Paint commandPaint;
    private Paint selectedPaint;
    private Paint headerPaint;

    /**
     * Size of one cell in pixels; set by onSizeChanged, recomputed by drawGrid on every draw, and
     * read by touch mapping and the invalidate helpers.
     */
    private double cellWidth;
    private double cellHeight;

    /**
     * Cell under the finger at the last ACTION_DOWN or scrolling move; drags measure their scroll
     * delta from it.
     */
    private int pressedRow;
    private int pressedCol;

    /**
     * -1 means no selection. A 0 in one coordinate selects a header, which highlights that whole
     * row or column; two positive values select one cell plus its two headers.
     */
    private int selectedRow;
    private int selectedCol;

    private int rows;
    private int cols;
    /**
     * Added to each factor shown; the scroll helpers and key handler keep it within 0 to
     * maxScroll.
     */
    private int rowScroll;
    private int columnScroll;
    /**
     * Upper bound for both scroll offsets. With 12 rows and a limit of 18, the last row's factor
     * is 11 + 1 + 18 = 30.
     */
    private int maxScroll;
    /**
     * Set when a touch lands on an already highlighted cell; the outcome waits for ACTION_UP, and
     * a drag cancels it.
     */
    private boolean pressPending = false;

    public TablesGridView(Activity context)
    {
        super(context);

        // Throws ClassCastException unless the activity implements CornerTapListener.
        listener = (CornerTapListener)context;
        
        // Focus is needed for onKeyDown to receive D-pad events, including in touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);

        rows = 12;

        cols = 12;

        rowScroll = 0;

        columnScroll = 0;

        maxScroll = 18;

        // Both -1, so nothing is selected at start.
        selectedRow = -1;

        selectedCol = -1;

        tablesImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.show_tables);

        sourceRect = new Rect(0, 0, tablesImage.getWidth() - 1, tablesImage.getHeight() - 1);

        headerPaint = new Paint();

        headerPaint.setColor(AppUtils.resolveThemeInt(context, R.attr.highlightColor_1));

        selectedPaint = new Paint();

        selectedPaint.setColor(AppUtils.resolveThemeInt(context, R.attr.highlightColor_2));

        headerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        headerTextPaint.setColor(ColorValues.quinary);

        headerTextPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setColor(AppUtils.resolveThemeInt(context, R.attr.textColor_1));

        textPaint.setStyle(Paint.Style.FILL);

        selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        selectedTextPaint.setColor(Color.BLACK);

        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        commandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        commandPaint.setColor(AppUtils.resolveThemeInt(context, R.attr.commandColor));

        commandPaint.setStyle(Paint.Style.FILL);

        gridLightPaint = new Paint();

        gridLightPaint.setColor(Color.WHITE);

        gridPaint = new Paint();

        gridPaint.setColor(ColorValues.senary);

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

    private boolean isCellSelected(int row, int col)
    {
        return (selectedRow == row) && (selectedCol == col);
    }

    private boolean isRowHeaderSelected(int row)
    {
        return (selectedRow == row) && (selectedCol == 0);
    }

    private boolean isColumnHeaderSelected(int col)
    {
        return (selectedRow == 0) && (selectedCol == col);
    }

    /**
     * True for the selected cell, or for any cell whose row or column header is the selection;
     * ACTION_DOWN uses it to decide whether a press may toggle the selection off.
     */
    private boolean isHighlighted(int row, int col)
    {
        return isCellSelected(row, col) || isRowHeaderSelected(row) || isColumnHeaderSelected(col);
    }

    /**
     * Clamps after adding: rowScroll 17 with delta 3 becomes 20 and is cut to 18, and a negative
     * result becomes 0.
     */
    private void scrollRows(int delta)
    {
        rowScroll += delta;

        if (rowScroll < 0)
            rowScroll = 0;

        if (rowScroll > maxScroll)
            rowScroll = maxScroll;
    }

    /**
     * Same clamping as scrollRows, applied to columnScroll.
     */
    private void scrollColumns(int delta)
    {
        columnScroll += delta;

        if (columnScroll < 0)
            columnScroll = 0;

        if (columnScroll > maxScroll)
            columnScroll = maxScroll;
    }

    /**
     * Invalidates before resetting, because invalidateSelection(-1, -1) matches no case and the
     * old highlight would stay on screen.
     */
    private void clearSelection()
    {
        invalidateSelection(selectedRow, selectedCol);

        selectedRow = -1;

        selectedCol = -1;
    }

    /**
     * Invalidates both the old and the new selection areas, so the old highlight is erased and the
     * new one drawn.
     */
    private void moveSelection(int row, int col)
    {
        invalidateSelection(selectedRow, selectedCol);

        selectedRow = row;

        selectedCol = col;

        invalidateSelection(selectedRow, selectedCol);
    }

    /**
     * Offsets of 1 skip the dark grid line; with cellWidth 50 and col 2 the region runs from x 101
     * to 151.
     */
    private void invalidateCell(int row, int col)
    {
        float left = (float)(cellWidth * col);
        float top = (float)(cellHeight * row);

        invalidate((int)left + 1, (int)top + 1, (int)(left + cellWidth + 1), (int)(top + cellHeight + 1));
    }

    private void invalidateRow(int row)
    {
        float top = (float)(cellHeight * row);

        invalidate(1, (int)top + 1, (int)(cellWidth * cols + 1), (int)(top + cellHeight + 1));
    }

    private void invalidateColumn(int col)
    {
        float left = (float)(cellWidth * col);

        invalidate((int)left + 1, 1, (int)(left + cellWidth + 1), (int)(cellHeight * rows + 1));
    }

    /**
     * Coordinates out of range, or -1, match no branch, so nothing is invalidated.
     */
    private void invalidateSelection(int row, int col)
    {
        if ((row > 0) && (row < rows) && (col > 0) && (col < cols))
        {
            // Invalidate the cell and its row and column headers.
            invalidateCell(row, col);
            invalidateCell(row, 0);
            invalidateCell(0, col);
        }
        else
        {
            if ((row == 0) && (col > 0) && (col < cols))                                // Invalidate the column
                invalidateColumn(col);
            else if ((row > 0) && (row < rows) && (col == 0))                           // Invalidate the row
                invalidateRow(row);
            else if ((row == 0) && (col == 0))                                          // The corner highlights both header strips
            {
                invalidateRow(0);
                invalidateColumn(0);
            }
            // Else there is no selection.
        }
    }

    /**
     * Draws rows + 1 and cols + 1 lines so the outer border is included; each line is a dark rule
     * with a light line one pixel after it.
     */
    private void drawGrid(Canvas canvas)
    {
        // Recomputed on each draw from the current size, replacing the value set in onSizeChanged.
        cellWidth = (getWidth() - 2.0) / cols;

        cellHeight = (getHeight() - 2.0) / rows;

        // Horizontal grid lines
        float right = getWidth();

        for (int row = 0; row <= rows; row++)
        {
            float y = (float)(row * cellHeight);

            canvas.drawLine(0, y, right, y, gridPaint);
            canvas.drawLine(0, y + 1, right, y + 1, gridLightPaint);
        }

        // Vertical grid lines
        float bottom = getHeight();

        for (int col = 0; col <= cols; col++)
        {
            float x = (float)(col * cellWidth);

            canvas.drawLine(x, 0, x, bottom, gridPaint);
            canvas.drawLine(x + 1, 0, x + 1, bottom, gridLightPaint);
        }
    }

    /**
     * Paints each cell's background and centred product using the cell size drawGrid has just
     * computed, so it must run after drawGrid.
     */
    private void drawLabels(Canvas canvas)
    {
        // Cell labels

        Paint.FontMetrics fm = textPaint.getFontMetrics();

        // Center the text horizontally and vertically in each cell.
        float xOffset = (float)cellWidth / 2.0F;
        float yOffset = (float)cellHeight / 2.0F;

        // ascent is negative, so this baseline puts the middle of the glyphs at the cell centre.
        float yReference = yOffset - (fm.ascent + fm.descent) / 2.0F;

        for (int col = 0; col < cols; col++)
        {
            for (int row = 0; row < rows; row++)
            {
                // Multiplicand is row (from 1) plus rowScroll (from 0).  Multiplier is col (from 1) plus columnScroll (from 0).
                int multiplicand = row + 1 + rowScroll;
                int multiplier = col + 1 + columnScroll;

                // Header cells show only the other factor; at columnScroll 0, column 1 of the
                // header row shows 2.
                if (row == 0)
                    multiplicand = 1;

                if (col == 0)
                    multiplier = 1;

                String text = "" + (multiplier * multiplicand);

                Paint backgroundPaint = null;
                Paint foregroundPaint = textPaint;

                if ((row == 0) || (col == 0))
                {
                    backgroundPaint = headerPaint;
                    foregroundPaint = headerTextPaint;
                }

                // The corner shows a command glyph and never takes the selection colours.
                if ((col == 0) && (row == 0))
                {
                    text = "<";

                    foregroundPaint = commandPaint;
                }
                else 
                {
                    // Highlights a cell in the selected row when it is the row header, the
                    // selected cell, or the whole row is selected, and a cell in the selected
                    // column when it is the column header or the whole column is selected.
                    // Selection (3, 5) lights (3, 0), (3, 5) and (0, 5); selection (3, 0) lights
                    // all of row 3.
                    if (((row == selectedRow) && ((col == 0) || (col == selectedCol) || (selectedCol == 0))) || ((col == selectedCol) && ((row == 0) || (selectedRow == 0))))
                    {
                        backgroundPaint = selectedPaint;
                        foregroundPaint = selectedTextPaint;
                    }
                }

                float left = (float)(col * cellWidth);
                float top = (float)(row * cellHeight);

                if (backgroundPaint != null)
                {
                    // The 2-pixel inset keeps both grid lines visible.
                    canvas.drawRect(left + 2, top + 2, (float)(left + cellWidth), (float)(top + cellHeight), backgroundPaint);
                }

                canvas.drawText(text, left + xOffset, top + yReference, foregroundPaint);
            }
        }
    }

	/**
	 * Text size is recomputed on every draw because the cell size can change; a 60 x 40 cell gives
	 * min(30, 32) = 30.
	 */
	@Override
	protected void onDraw(Canvas canvas)
    {
        float xTextSize = (float)cellWidth / 2.0F;
        float yTextSize = (float)cellHeight * 0.8F;          // make room for descenders...

        float textSize = (xTextSize > yTextSize) ? yTextSize : xTextSize;

        headerTextPaint.setTextSize(textSize);
        headerTextPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);

        commandPaint.setTextSize(textSize);
        commandPaint.setTextAlign(Paint.Align.CENTER);

        boardRect.right = getWidth() - 1;
        boardRect.bottom = getHeight() - 1;

        // The bitmap goes first so the grid and labels paint over it.
        canvas.drawBitmap(tablesImage, sourceRect, boardRect, null);

        drawGrid(canvas);
        drawLabels(canvas);
    }

    /**
     * Returns true for the four D-pad directions even when nothing moves; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean handled = true;

        // Arrow keys move the selection, and scroll the table at the edges.

        switch (keyCode)
        {
        // Row values depend on rowScroll, so moving down past the last row scrolls the table
        // instead.
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if (selectedRow < rows - 1)
                moveSelection(selectedRow + 1, selectedCol);
            else if (rowScroll < maxScroll)
            {
                // Scrolling changes every value shown, so the whole view is invalidated.
                rowScroll++;
                invalidate();
            }
            break;

        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Left and Up stop at index 1, so the keys never move the selection onto a header; at
            // that edge they scroll back toward 0 instead.
            if (selectedCol > 1)
                moveSelection(selectedRow, selectedCol - 1);
            else if (columnScroll > 0)
            {
                columnScroll--;
                invalidate();
            }
            break;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (selectedCol < cols - 1)
                moveSelection(selectedRow, selectedCol + 1);
            else if (columnScroll < maxScroll)
            {
                columnScroll++;
                invalidate();
            }
            break;

        case KeyEvent.KEYCODE_DPAD_UP:
            if (selectedRow > 1)
                moveSelection(selectedRow - 1, selectedCol);
            else if (rowScroll > 0)
            {
                rowScroll--;
                invalidate();
            }
            break;

        default:
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

	/**
	 * Sets the cell size before the first draw so touches can be mapped to cells.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        cellWidth = (w - 1.0) / cols;

        cellHeight = (h - 1.0) / rows;

        super.onSizeChanged(w, h, oldw, oldh);
    }

	/**
	 * Returns true for every event, so the view keeps receiving the MOVE and UP events of each
	 * gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
    {
        // Truncation maps coordinates to cells: y = 130 with cellHeight 50 gives row 2.
        int row = (int)(event.getY() / cellHeight);
        int col = (int)(event.getX() / cellWidth);
        int action = event.getAction();
        
        if ((row >= 0) && (row < rows) && (col >= 0) && (col < cols))
        {
            switch (action)
            {
            case MotionEvent.ACTION_DOWN:
                // The top-left corner cell acts as a command button.
                if ((row == 0) && (col == 0))
                    listener.onCornerTapped();
                else
                {
                    // A cell not yet highlighted is selected at once; a highlighted one waits for
                    // ACTION_UP.
                    pressedRow = row;
                    pressedCol = col;
                    pressPending = isHighlighted(row, col);

                    if (!pressPending)
                        moveSelection(row, col);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (pressPending)
                {
                    pressPending = false;
                    // Releasing on the selected cell toggles it off; releasing on any other
                    // highlighted cell, such as one in a whole selected row, selects that cell.
                    if (isCellSelected(row, col))
                        clearSelection();
                    else
                        moveSelection(row, col);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                {
                    boolean modified = false;

                    // Scrolls by the rows crossed. Dragging from row 5 to row 4 adds 1 to rowScroll.
                    // Moves onto header row 0 are ignored.
                    if ((pressedRow != row) && (row > 0))
                    {
                        // The scroll is clamped, but pressedRow still moves, so a drag past the
                        // limit does not build up a backlog.
                        scrollRows(pressedRow - row);

                        // A selected body row follows the finger, so the highlight stays under it
                        // while the values scroll.
                        if (selectedRow > 0)
                            selectedRow = row;

                        pressedRow = row;
                        modified = true;
                    }

                    if ((pressedCol != col) && (col > 0))
                    {
                        scrollColumns(pressedCol - col);

                        if (selectedCol > 0)
                            selectedCol = col;

                        pressedCol = col;

                        modified = true;
                    }

                    if (modified)
                    {
                        invalidate();
                        // A drag cancels the pending toggle, so lifting the finger afterward
                        // leaves the selection alone.
                        pressPending = false;
                    }
                }

            default:
                break;
            }
        }
        else
        {
            // Coordinates outside the grid, as during a drag past the view's edge, clear the
            // selection.
            clearSelection();
        }

        return true;
    }
}
