/*
 * Draws a vertical index of 27 labels in equal rows and reports the label under the finger.
 * onTouchEvent maps the touch height to a row, stores it in choose and calls the listener only
 * when the row changes. onDraw bolds the label at choose, and lifting or cancelling the touch
 * clears it.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条（#、A-Z）。按下和滑动时回调手指所在的字母。
 */
public class AlphaView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAlphaChangedListener listener;
    /**
     * -1 means no row is touched, so no label is bold.
     */
    private int choose = -1;

    public interface OnAlphaChangedListener {
        void OnAlphaChanged(String letter, int position);
    }

    public AlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal share of the height; e.g. a 540px view gives 20px rows.
        float itemHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setFakeBoldText(i == choose);
            // Subtracting half of descent plus ascent, where ascent is negative, moves the
            // baseline so each glyph sits centred in its row.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Uses the same row split as onDraw: with a 540px height and y = 100, 100/540*27 =
                // 5, which gives "E".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // Touches below the view give an index past the end and are ignored; further moves
                // within the same row do not call the listener again.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.OnAlphaChanged(LETTERS[index], index);
                    }
                    invalidate();
                }
                // Returning true on down makes this view keep receiving the move and up events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
