package com.ixvoro.yidongbangong_lhjwt.datetime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that OnWheelChangedListener and OnWheelScrollListener report on. Nothing in the app
 * shows a wheel (TimeDialog and DataDialog use the datetimepicker library), so this class only
 * gives those listener interfaces their type.
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
