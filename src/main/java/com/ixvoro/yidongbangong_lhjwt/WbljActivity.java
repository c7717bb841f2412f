/*
 * Opens the web page whose title and address arrive as the intent extras "title" and "url". A
 * progress bar tracks the page load, and a title-bar button reloads the starting address. The back
 * key first steps back through the WebView's own history and only then falls through to the normal
 * activity behaviour.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.demo.MyWebview2;

public class WbljActivity extends BaseActivity {
    private MyWebview2 mWebView;
    private TextView title;
    private String title1, url;
    private ProgressBar bar;
    private TextView title_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wblj);
        title1 = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        title = getTe(R.id.title_text);
        title_right = getTe(R.id.title_you);
        title.setText(title1);
        initView();
    }

    private void initView() {

        Drawable drawable_fh = ContextCompat.getDrawable(myActivity, R.drawable.sx_hs);
        /// 這一步必须要做,否則不會顯示.
        drawable_fh.setBounds(0, 0, 50, 50);
        title_right.setCompoundDrawables(drawable_fh, null, null, null);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reloads the address from the intent, not the page currently shown, so a
                // refresh returns the user to the starting page.
                mWebView.loadUrl(url);
            }
        });

        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        // WebChromeClient reports progress from 0 to 100, so the maximum is set to match.
        bar.setMax(100);
        mWebView = (MyWebview2) findViewById(R.id.wv_wblj);
        mWebView.setIsZoom(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only when progress reaches exactly 100. Any lower value shows
                // it again, so a new navigation brings it back.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.loadUrl(url);
    }

    //返回键先在WebView内后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has no history left, the key goes to the base handling, which normally
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // 表示按返回键 时的操作
            mWebView.goBack();
            // 已处理
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
