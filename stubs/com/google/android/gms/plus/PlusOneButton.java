// Stand-in for the Google+ +1 button: a small "+1" button that hands its listener a view Intent for the url.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xC0, 0x39, 0x2B));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void initialize(String url, OnPlusOneClickListener listener) {
        // The listener gets an ACTION_VIEW Intent that just opens the url, whereas Google+ handed
        // over an Intent for its own +1 dialog.
        setOnClickListener(v -> listener.onPlusOneClick(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthSpec),
                resolveSize((int) (32 * density), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText("+1", getWidth() / 2f, y, paint);
    }
}
