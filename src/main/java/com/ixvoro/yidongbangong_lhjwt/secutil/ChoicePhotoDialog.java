/*
 * Builds a bottom photo-source sheet entirely in code. The two setters only store listeners.
 * onCreate runs on the first show and creates the three stacked buttons and attaches the
 * listeners, so a listener set after that is not applied. The window is then made transparent,
 * pinned to the bottom and stretched to full width.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Bottom sheet asking where a photo comes from: the positive button is "从相册选择" (album), the
 * negative button "拍照" (camera), and "取消" only closes the sheet. The listeners are applied in
 * onCreate, so set them before the first show().
 */
public class ChoicePhotoDialog extends Dialog {
    private Button btn_xc;
    private Button btn_pz;
    private Button btn_qx;
    private View.OnClickListener poLis;
    private View.OnClickListener neLis;

    public ChoicePhotoDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(View.OnClickListener poLis) {
        this.poLis = poLis;
    }

    public void setNegativeButton(View.OnClickListener neLis) {
        this.neLis = neLis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout lin = new LinearLayout(getContext());
        lin.setOrientation(LinearLayout.VERTICAL);
        lin.setBackgroundColor(Color.parseColor("#F2F2F2"));
        // Top margins of 0, 1 and 8 dp let the grey background show as a thin line between album
        // and camera and as a wider gap above 取消.
        btn_xc = addButton(lin, "从相册选择", 0);
        btn_pz = addButton(lin, "拍照", 1);
        btn_qx = addButton(lin, "取消", 8);
        // A null listener leaves a button with no action; neither of these two buttons dismisses
        // the sheet itself.
        btn_xc.setOnClickListener(poLis);
        btn_pz.setOnClickListener(neLis);
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(lin);
        // Full width at the bottom of the screen.
        Window window = getWindow();
        // The transparent background removes the default dialog frame, so only the grey sheet
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The width change takes effect only when the attributes are set back on the window.
        window.setAttributes(lp);
    }

    /**
     * A white 50dp row with topMarginDp of grey above it.
     */
    private Button addButton(LinearLayout lin, String text, int topMarginDp) {
        Button btn = new Button(getContext());
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setTextColor(Color.parseColor("#333333"));
        btn.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        params.topMargin = dp(topMarginDp);
        lin.addView(btn, params);
        return btn;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
}
