/*
 * Stand-in for com.example.compoundbuttonview.view.CheckSwitchButton, a switch-styled CheckBox
 * from a compound-button demo. The app only inflates it from XML and uses setChecked/isChecked,
 * so it is a plain CheckBox.
 */
package com.example.compoundbuttonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckSwitchButton extends CheckBox {

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
