// Stand-in for the Facebook SDK's LikeView: a plain "Like" box for a page; no network.
package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LikeView extends View {
    public enum Style { STANDARD, BUTTON, BOX_COUNT }

    public enum AuxiliaryViewPosition { BOTTOM, INLINE, TOP }

    public enum ObjectType { UNKNOWN, OPEN_GRAPH, PAGE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String objectId;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xD8, 0xDF, 0xEA));
        paint.setColor(Color.rgb(0x3B, 0x59, 0x98));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    // The stand-in has one look (a box with "Like"), whatever the style and position.
    public void setLikeViewStyle(Style style) {
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
    }

    /**
     * Unlike the SDK's view, which loads the object's like state over the network, this stub only
     * keeps the id and ignores objectType.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setForegroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (64 * density), widthSpec),
                resolveSize((int) (32 * density), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText("Like", getWidth() / 2f, y, paint);
    }
}
