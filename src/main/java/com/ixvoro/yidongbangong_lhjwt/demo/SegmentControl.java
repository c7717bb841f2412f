package com.ixvoro.yidongbangong_lhjwt.demo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Segmented tabs: one segment per "|"-separated part of android:text (e.g. "消息|通讯录"). A tap
 * selects its segment and reports the segment's index to the listener.
 */
public class SegmentControl extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#1E90FF");
    private TextView[] segments = new TextView[0];
    private int selectedIndex = 0;
    private OnSegmentControlClickListener onSegmentControlClickListener;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        if (text != null) {
            String[] texts = text.toString().split("\\|");
            segments = new TextView[texts.length];
            for (int i = 0; i < texts.length; i++) {
                final int index = i;
                TextView tv = new TextView(context);
                tv.setText(texts[i]);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        getResources().getDisplayMetrics());
                tv.setPadding(pad, pad, pad, pad);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = index;
                        showSelected();
                        if (onSegmentControlClickListener != null) {
                            onSegmentControlClickListener.onSegmentControlClick(index);
                        }
                    }
                });
                addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                segments[i] = tv;
            }
        }
        showSelected();
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.onSegmentControlClickListener = listener;
    }

    /**
     * The selected segment is filled, the others are outlined.
     */
    private void showSelected() {
        int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        for (int i = 0; i < segments.length; i++) {
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(stroke, COLOR_SELECTED);
            bg.setColor(i == selectedIndex ? COLOR_SELECTED : Color.WHITE);
            segments[i].setBackground(bg);
            segments[i].setTextColor(i == selectedIndex ? Color.WHITE : COLOR_SELECTED);
        }
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
