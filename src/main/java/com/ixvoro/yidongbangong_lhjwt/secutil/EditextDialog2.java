/*
 * Text dialog that also pre-fills the field and carries a toggle. setText supplies the starting
 * text and toggle state, and onCreate applies them together with the title and button label.
 * Confirming with non-blank input returns the trimmed text along with the toggle's checked state,
 * then dismisses. show() sizes the window to 80% of the screen width and applies the shared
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
import android.widget.ToggleButton;

import com.ixvoro.yidongbangong_lhjwt.R;

public class EditextDialog2 extends Dialog {
    private Context context;
    private TextView tv_title;
    private Button btn_ok;
    private EditText edi_fzc;
    /**
     * text defaults to empty, so the field starts blank if setText was never called.
     */
    private String btn_text, title, text = "";
    private boolean isfx = false;
    private onLick onLick;
    private LinearLayout lin_title;
    private ToggleButton mrdzTogBtn;


    public EditextDialog2(Context context, onLick onLick) {
        super(context);
        this.context = context;
        this.onLick = onLick;
    }

    public void setTitle(String s) {
        title = s;
    }

    /**
     * A null or empty string keeps the previous text, while the toggle state is always replaced.
     * This takes effect only if called before the first show.
     */
    public void setText(String s, boolean isfx) {
        if (!TextUtils.isEmpty(s)) {
            this.text = s;
        }
        this.isfx = isfx;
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
        // 80% of the width, e.g. 720 px on a 900 px screen.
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
        setContentView(R.layout.editext_dialog2);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        lin_title = (LinearLayout) findViewById(R.id.lin_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        edi_fzc = (EditText) findViewById(R.id.edi_fzc);
        // The pre-fill and toggle state are read only here, when the views are first built.
        edi_fzc.setText(text);
        mrdzTogBtn = (ToggleButton) findViewById(R.id.mrdzTogBtn);
        mrdzTogBtn.setChecked(isfx);
        if (TextUtils.isEmpty(title)) {
            lin_title.setVisibility(View.GONE);
        } else {
            lin_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(btn_text)) {
            btn_ok.setText(btn_text);
        }
        // The listener is a field initialized with the instance, so it exists before onCreate
        // attaches it.
        btn_ok.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text that is empty after trimming is rejected, so input of spaces alone does not
            // pass.
            if (TextUtils.isEmpty(edi_fzc.getText().toString().trim())) {
                ShowDialog.showToast(context, "请输入内容");
            } else {
                // The toggle's current state is reported, which may differ from the initial isfx
                // if the user changed it.
                onLick.onText(edi_fzc.getText().toString().trim(), mrdzTogBtn.isChecked());
                dismiss();
            }
        }
    };

    public interface onLick {
        void onText(String s, boolean isfx);
    }
}
