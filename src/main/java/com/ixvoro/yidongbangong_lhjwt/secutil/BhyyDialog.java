/*
 * Bottom dialog with a title, a text field and a confirm button. Values given to the setters are
 * applied in onCreate, which runs on the first show. Confirming passes the trimmed text to
 * OnTextclick and dismisses the dialog. show() then stretches the window to full width and half
 * the screen height, anchored at the bottom.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

public class BhyyDialog extends Dialog {

    private TextView tv_title;
    private Button btn_fbpj;
    private EditText edi_zfmm;
    private ImageView img_del;

    private Context context;
    private String titletext = "";
    private String hinttext = "";
    private boolean isText = true;
    private OnTextclick onTextclick;

    /**
     * Null or empty becomes an empty string; the value reaches the view only if set before the
     * dialog is first shown.
     */
    public void setTitleText(String s) {
        if (TextUtils.isEmpty(s)) {
            s = "";
        }
        titletext = s;
    }

    /**
     * The hint is both the field's placeholder and the toast shown when blank input is rejected.
     */
    public void setHintText(String s) {
        if (TextUtils.isEmpty(s)) {
            s = "";
        }
        hinttext = s;
    }

    /**
     * When true, confirming with blank input is blocked; when false, an empty string can reach the
     * listener.
     */
    public void setIsText(boolean isText) {
        this.isText = isText;
    }

    public void setOnclick(OnTextclick onTextclick) {
        this.onTextclick = onTextclick;
    }


    public BhyyDialog(Context context) {
        super(context, R.style.bottom_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.loc_background);
        setContentView(R.layout.bhyydialog);

        img_del = (ImageView) findViewById(R.id.img_del);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(titletext);
        edi_zfmm = (EditText) findViewById(R.id.edi_zfmm);
        edi_zfmm.setHint(hinttext);
        btn_fbpj = (Button) findViewById(R.id.btn_fbpj);
        // The button background is chosen by the edition string returned from
        // CommonClass.getappVersion.
        if (CommonClass.getappVersion(context).equals("政务版")) {
            btn_fbpj.setBackgroundResource(R.drawable.button_yj_zwbbg);
        } else {
            btn_fbpj.setBackgroundResource(R.drawable.button_yj_zsdbg);
        }
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_fbpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isText) {
                    // Trimming first means input of only spaces counts as blank.
                    if (TextUtils.isEmpty(edi_zfmm.getText().toString().trim())) {
                        ShowDialog.showToast(context, hinttext);
                        return;
                    }
                }
                // Without a listener the dialog still closes and the text is discarded.
                if (onTextclick != null) {
                    onTextclick.onFinishText(edi_zfmm.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度

        // Half the screen height, e.g. 960 px tall on a 1920 px screen.
        lp.height = (int) (screenHeight * 0.5); // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    public interface OnTextclick {
        void onFinishText(String txt);
    }
}
