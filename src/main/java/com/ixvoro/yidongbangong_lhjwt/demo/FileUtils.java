package com.ixvoro.yidongbangong_lhjwt.demo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择文件返回的Uri转成本地文件路径
 */
public class FileUtils {

    /**
     * file:// 直接取路径；content:// 把内容复制到缓存目录（保留原文件名）后返回该路径。失败时返回""。
     */
    public static String getPath(Context context, Uri uri) {
        // A null Uri is treated like a failure and returns "".
        if (uri == null) {
            return "";
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        // Asks the provider only for its display name, taking the first column of the first row.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // Fallback chain for the name: the display name, then the Uri's last path segment, then
        // "file".
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        File dir = new File(context.getCacheDir(), "picked");
        // The mkdirs result is ignored; an existing directory is fine.
        dir.mkdirs();
        // getName keeps only the last path component, so a name like "a/b.pdf" becomes "b.pdf" and
        // the copy stays inside "picked". A later pick with the same name overwrites the earlier
        // copy.
        File file = new File(dir, new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed before returning so the copy is complete when its path is handed out. The
            // finally block repeats the close for the error path.
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
