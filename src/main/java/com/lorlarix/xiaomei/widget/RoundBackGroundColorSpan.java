/*
 * Replaces the covered characters with the same text drawn in its own colour over a rounded
 * rectangle filled with a background colour. getSize reserves the text width plus padding, and
 * draw fills the rectangle, draws the text inset from it, then restores the paint colour.
 */
package com.lorlarix.xiaomei.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackGroundColorSpan extends ReplacementSpan {

    //背景色
    private int bgColor;
    //文字颜色
    private int textColor;
    //行距倍数
    private float multiplier;


    public RoundBackGroundColorSpan(int bgColor, int textColor, float multiplier) {

        this.bgColor = bgColor;
        this.textColor = textColor;
        this.multiplier = multiplier;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // Adds 20 px on each side, so text measuring 100 px reports a width of 140.
        return (int) paint.measureText(text, start, end) + 20 * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        int color = paint.getColor();

        paint.setColor(bgColor);
        // The rectangle runs from x+10 to x+width+30. When multiplier exceeds 1, top and bottom
        // move inward by half the extra line spacing plus 5 px; for example, multiplier 1.5 with
        // text size 40 gives 10+5 = 15 px. A top of 0 stays at 0.
        RectF rect = new RectF(
                x + 10,
                top == 0 ? 0 : (top - (multiplier - 1) * paint.getTextSize() / 2 + (multiplier > 1 ?
                        5 : 0)),
                x + ((int) paint.measureText(text, start, end) + 15 * 2),
                (bottom - (multiplier - 1) * paint.getTextSize() / 2 - (multiplier > 1.0f ? 5 : 0))
        );
        canvas.drawRoundRect(rect, 5, 5, paint);

        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 20f, y, paint);
        // The paint is shared with the surrounding text, so its original colour must be put back.
        paint.setColor(color);
    }
}
