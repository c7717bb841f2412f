/*
 * Modal progress dialog with a status line, a 0 to 100 bar and a percentage label that moves along
 * with the bar. Callers update it through setTv and setProValue. Both post to a Handler created in
 * onCreate, so the view changes run on that handler's thread. The back key dismisses the dialog
 * and cancels the HttpRequest tagged with http_key.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpRequest;

import com.ixvoro.yidongbangong_lhjwt.R;

/**
 * 进度显示dialog
 *
 */
public class DownLoadDialog extends Dialog {
    ProgressBar progressbar;
    TextView tv_down, tv_text;
    ImageView iv_pro;
    Activity activity;
    private Handler handler;
    /**
     * Measured widths of the bar and the label, zero until their first layout pass.
     */
    int mWidth, tWidth;
    private String initstr;
    /**
     * Request tag passed to HttpRequest.cancel when back is pressed.
     */
    private String http_key;

    public DownLoadDialog(Activity activity, String initstr, String http_key) {
        super(activity);
        this.activity = activity;
        this.initstr = initstr;
        this.http_key = http_key;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: the dialog closes and the tagged request is cancelled instead of
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dismiss();// 取消显示
            HttpRequest.cancel(http_key);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.touming);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside are ignored, so only back or the owning code closes the dialog.
        this.setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.loc_background);
        setContentView(R.layout.download_dialog);
        handler = new Handler();
        tv_down = (TextView) findViewById(R.id.tv_down);
        tv_text = (TextView) findViewById(R.id.tv_text);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        progressbar.setMax(100);
        tv_down.setText(initstr);
        // Each listener removes itself after the first layout, so each width is read once.
        progressbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                progressbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 此处可以读到progressBar的实际宽度
                mWidth = progressbar.getWidth();
            }
        });
        tv_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                tv_text.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 此处可以读到tv_text的实际宽度
                tWidth = tv_text.getWidth();
            }
        });
    }

    /**
     * 设置进度
     *
     * @param value 刷新进度
     */
    public void setProValue(final int value) {
        // Before onCreate runs the handler is still null; the exception is caught and printed, and
        // that update is lost.
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressbar.setProgress(value);
                    tv_text.setText(value + "%");
                    // The label follows the bar's end: value 50 with mWidth 200 puts its right edge
                    // at 100 px.
                    setText(tv_text, mWidth * value / 100, tv_text.getTop());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTv(final String text) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tv_down.setText(text);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setText(TextView textView, int left, int top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // The left margin puts the label's right edge at left: with tWidth 40 and left 100, the
        // label spans 60 to 100.
        layoutParams.setMargins(left - tWidth, top, left, layoutParams.height + top);
        textView.setLayoutParams(layoutParams);
    }
}
