/*
 * Reads the launching intent of an activity once, in the constructor, and reports shared content
 * through the onShare callbacks: the text first, then each image path in order.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvoro.yidongbangong_lhjwt.demo.FileUtils;

import java.util.ArrayList;

/**
 * 接收其他应用分享过来的内容（ACTION_SEND / ACTION_SEND_MULTIPLE）：
 * 文字回调 onText，每张图片转成本地路径后回调一次 onImglist。
 */
public class ShareToMyAPP {

    public interface onShare {
        void onText(String text);

        void onImglist(String imgPath);
    }

    public ShareToMyAPP(Activity activity, onShare share) {
        Intent intent = activity.getIntent();
        // This returns at once when there is no MIME type, so type is never null when startsWith
        // is called below.
        if (intent == null || intent.getType() == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        if (!Intent.ACTION_SEND.equals(action) && !Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            return;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            share.onText(text);
        }
        // Text is reported before this check, so a shared text/plain item reaches onText and stops
        // here.
        if (!type.startsWith("image/")) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        }
        // There is one onImglist call per image, and any Uri that FileUtils.getPath turns into an
        // empty path is skipped without notice.
        for (Uri uri : uris) {
            String path = FileUtils.getPath(activity, uri);
            if (!TextUtils.isEmpty(path)) {
                share.onImglist(path);
            }
        }
    }
}
