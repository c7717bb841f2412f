package com.ixvoro.yidongbangong_lhjwt.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;

/**
 * WebView for server pages: JavaScript on, links open inside the view, optional pinch zoom and
 * loading dialog.
 */
public class MyWebview2 extends WebView {
    Context context;
    /**
     * Show the loading dialog while a page loads.
     */
    private boolean isdialog;
    /**
     * True between the dialog's show and its dismissal, so redirects do not stack dialogs.
     */
    private boolean loading;

    public MyWebview2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.getSettings().setJavaScriptEnabled(true);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);// 关闭水平滚动条
        this.setWebViewClient(new MyWebViewClient());
    }

    /**
     * 缩放：双指缩放，不显示缩放按钮
     */
    public void setIsZoom(boolean isZoom) {
        WebSettings webSettings = this.getSettings();
        webSettings.setSupportZoom(isZoom);
        webSettings.setBuiltInZoomControls(isZoom);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(isZoom);
        webSettings.setLoadWithOverviewMode(isZoom);
    }

    /**
     * 加载页面时是否显示加载框
     */
    public void setIsdialog(boolean isdialog) {
        this.isdialog = isdialog;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false: the view itself loads the link instead of handing it to a browser.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (isdialog && !loading) {
                loading = true;
                ShowDialog.showLoading(context, "正在加载...");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loading) {
                loading = false;
                ShowDialog.disshowLoading();
            }
        }
    }
}
