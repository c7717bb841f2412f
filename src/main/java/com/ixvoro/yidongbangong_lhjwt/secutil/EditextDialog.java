/*
 * Centered dialog that asks for one line of text. An optional title and button label, set
 * beforehand, are applied in onCreate. Confirming with non-blank input hands the trimmed text to
 * onLick and dismisses. show() widens the window to 80% of the screen and applies the shared
 * animation and transparent background.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.R;

public class EditextDialog extends Dialog {
    private Context context;
    private TextView tv_title;
    private Button btn_ok;
    private EditText edi_fzc;
    private String btn_text, title;
    /**
     * The listener is called without a null check, so the constructor needs a non-null one.
     */
    private onLick onLick;
    private LinearLayout lin_title;

    public EditextDialog(Context context, onLick onLick) {
        super(context);
        this.context = context;
        this.onLick = onLick;
    }

    /**
     * Stores the title for onCreate rather than setting the window title; call it before the first
     * show.
     */
    public void setTitle(String s) {
        title = s;
    }

    public void setBtnText(String s) {
        btn_text = s;
    }

    @Override
    public void show() {
        super.show();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For a 1080 px wide screen the dialog is 864 px wide.
        lp.width = (int) (screenWidth * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
        Window window = getWindow();
        // 添加动画
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.touming);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.loc_background);
        setContentView(R.layout.editext_dialog);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        lin_title = (LinearLayout) findViewById(R.id.lin_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        edi_fzc = (EditText) findViewById(R.id.edi_fzc);
        // Without a title the whole title row is hidden, not just left blank.
        if (TextUtils.isEmpty(title)) {
            lin_title.setVisibility(View.GONE);
        } else {
            lin_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        // An empty label keeps the layout's default button text.
        if (!TextUtils.isEmpty(btn_text)) {
            btn_ok.setText(btn_text);
        }
        btn_ok.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Input that is empty after trim, including spaces alone, is rejected.
            if (TextUtils.isEmpty(edi_fzc.getText().toString().trim())) {
                ShowDialog.showToast(context, "请输入内容");
            } else {
                // Both the check and the result use trimmed text, so surrounding spaces never
                // reach the listener.
                onLick.onText(edi_fzc.getText().toString().trim());
                dismiss();
            }
        }
    };

    public interface onLick {
        void onText(String s);
    }
}
