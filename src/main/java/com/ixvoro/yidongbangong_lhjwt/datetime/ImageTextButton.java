/*
 * Draws a button whose icon is centred across the top, with the label text moved down below it.
 * setIcon supplies or replaces the bitmap that onDraw paints, and then calls invalidate to redraw.
 */
package com.ixvoro.yidongbangong_lhjwt.datetime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ImageTextButton extends Button  {
    private int resourceId = 0;
    private Bitmap bitmap;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 图标水平居中绘制在顶部，文字下移
        int bitH = getMeasuredWidth() - bitmap.getWidth();
        // Shifting the spare width right by one halves it, so a 100-pixel-wide button with a
        // 40-pixel icon draws the icon at x = 30.
        canvas.drawBitmap(bitmap, bitH >> 1, 0, null);
        canvas.translate(0, (getMeasuredHeight() >> 1) - (int) getTextSize());
        super.onDraw(canvas);
    }

    //替换图标，并重绘
    public void setIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setIcon(int resId) {
        this.bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

}
