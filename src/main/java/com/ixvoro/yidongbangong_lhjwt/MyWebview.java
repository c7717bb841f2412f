/*
 * A WebView with JavaScript turned on that keeps every navigation inside itself and exposes a Java
 * bridge named "imagelistner" to page script. After each page finishes loading, injected script
 * sends every img src to openImageList, which collects them in list, and makes each image
 * clickable. A click on image i calls openImage(i), which opens MyLookPhoto with that index and
 * the whole URL list as JSON. A two-finger pinch moves the text zoom percent, clamped to 100 on
 * shrink and 300 on growth. The bridge also passes page back/init requests to the WebClick set
 * through setWebClick, and asks for confirmation before opening the dialer.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyWebview extends WebView {
    /**
     * Finger spacing recorded when a second pointer went down; 0 means no pinch is in progress, so
     * moves are ignored.
     */
    float oldDist = 0;
    /**
     * Tracked text zoom percent, seeded from the settings on the first touch and then updated by
     * pinch moves.
     */
    int size = 0;
    /**
     * Image URLs in page order, filled by the injected script, so an index sent by openImage
     * points at the matching URL here.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Receives the page's back and init-data requests; it must be set before the page calls
     * Wbgoback or WbinitData.
     */
    WebClick webClick;
    Context context;

    public MyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getSettings().setJavaScriptEnabled(true);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);// 关闭水平滚动条
        // The name must match window.imagelistner used in the injected script.
        this.addJavascriptInterface(new JavaScriptinterface(), "imagelistner");
        this.setWebViewClient(new MyWebViewClient());
        this.context=context;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (size == 0) {
            size = this.getSettings().getTextZoom();
        }
        int count = event.getPointerCount();
        // Masking removes the pointer index bits, so a second finger's down and up events match
        // the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (count == 2) {
                    oldDist = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (count == 2) {
                    oldDist = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE: // 多指触控时
                if (count == 2) {
                    float moveDist = spacing(event);
                    // A 10 pixel dead band keeps small finger jitter from changing the zoom.
                    if (oldDist != 0 && moveDist > oldDist + 10) {
                        // Growth adds only the spacing ratio: with size 100, oldDist 200 and
                        // moveDist 250 the result is (int)(100 + 1.25) = 101.
                        int a = (int) (size + (moveDist / oldDist));
                        if (a > 300) {
                            a = 300;
                        }
                        // The zoom setting is written only when the previous size is a multiple of
                        // 10, but size is updated on every qualifying move either way.
                        if (size % 10 == 0) {
                            this.getSettings().setTextZoom(a);
                        }
                        size = a;
                    }
                    if (oldDist != 0 && moveDist < oldDist - 10) {
                        int b = (int) (size - (moveDist / oldDist));
                        if (b < 100) {
                            b = 100;
                        }
                        if (size % 10 == 0) {
                            this.getSettings().setTextZoom(b);
                        }
                        size = b;
                    }
                }
                break;
        }
        // The event is always passed to the base class, so scrolling and link taps still work
        // during a pinch.
        return super.onTouchEvent(event);
    }

    /**
     * Euclidean distance between pointers 0 and 1; callers only use it when two pointers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setWebClick(WebClick webClick){
        this.webClick=webClick;
    }

    private void addImageClickListner() {
        // Clearing first stops URLs from an earlier page from shifting the indices that the new
        // click handlers send.
        list.clear();
        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) " +
                "{  " +
                "window.imagelistner.openImageList(objs[i].src);" +
                "(function(i){" +
                "objs[i].onclick=function(){ " +
                " window.imagelistner.openImage(i);" +
                "}" +
                "})(i)" +
                "}" +
                "})()");
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links inside this view instead of
            // handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injection waits until the page has finished, so its img elements exist when the
            // script runs.
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public interface WebClick {
        void onWbgoback();
        void onWbinitData();
    }

    public class JavaScriptinterface {
        /**
         * 点击事件回调，调用本地的事件
         */
        @JavascriptInterface
        public void openImage(int img) {
            // The activity receives the clicked position as "init" and all collected URLs as a
            // JSON string in "urllist".
            Intent intent = new Intent(context, MyLookPhoto.class);
            intent.putExtra("init", img);
            intent.putExtra("urllist", GsonUtil.GsonString(list));
            context.startActivity(intent);
        }

        /**
         * 图片集。正方便展示图集
         */
        @JavascriptInterface
        public void openImageList(String img) {
            list.add(img);
        }

        @JavascriptInterface
        public void Wbgoback() {
            webClick.onWbgoback();
        }
        @JavascriptInterface
        public void WbinitData() {
            webClick.onWbinitData();
        }

        @JavascriptInterface
        public void openphone(final String Tele) {
            try {
                // The dialer opens only on the positive button; the negative button does nothing.
                ShowDialog.showTwoBtn(context, "拨号提示：", "确定拨打该号码吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                    @Override
                    public void Clickpos() {
                        Intent intent =new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // ACTION_DIAL fills in the number in the dialer without placing the call.
                        intent.setData(Uri.parse("tel:"+Tele));
                        context.startActivity(intent);
                    }

                    @Override
                    public void Clickneg() {
                    }
                });
            }catch (Exception e){
                // Any exception thrown while showing the dialog is turned into a toast instead of
                // crashing the bridge call.
                ShowDialog.showToast(context,"拨号失败，请检查是否有相关权限");
            }
        }
    }
}
