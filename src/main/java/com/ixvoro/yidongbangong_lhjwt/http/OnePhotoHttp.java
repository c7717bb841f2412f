/*
 * Uploads a list of local files one at a time and reports the joined server results through
 * PhotoPost once the list is used up. Each file is sent as a Base64 request built with the
 * logged-in user's name. setData stores the lists and shows a progress dialog. initStart then
 * either finishes or starts the next file. initPhoto always sends index 0, and on a response
 * removes that entry and calls initStart again, so files go out in order with one request at a
 * time. Server results collect in uuid as comma-prefixed pieces.
 */
package com.ixvoro.yidongbangong_lhjwt.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1303;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1304;
import com.ixvoro.yidongbangong_lhjwt.secutil.DownLoadDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnePhotoHttp {

    /**
     * Pending file paths; the head entry is the one being sent and is removed once its response
     * arrives.
     */
    private List<String> pathlist = new ArrayList<>();
    /**
     * Optional display names parallel to pathlist; they are used only while their count equals
     * pathlist's.
     */
    private List<String> namelist = new ArrayList<>();
    private Context context;
    /**
     * Accumulated server results, each added with a leading comma, e.g. ",a,b" after two accepted
     * files.
     */
    private String uuid = "";
    private PhotoPost photoPost;
    private DownLoadDialog downLoadingDialog;
    /**
     * File count at the start of the run, used as the progress denominator.
     */
    private int total;

    public OnePhotoHttp(Context context) {
        this.context = context;
        downLoadingDialog = new DownLoadDialog((Activity) context, "正在上传...\t\t0%", "");

    }

    /**
     * The lists are kept by reference, so entries are removed from the caller's own lists as
     * responses arrive; a null argument keeps the current list. With no paths the callback fires
     * at once and no dialog is shown.
     */
    public void setData(List<String> oldpath, List<String> name, PhotoPost photoPost) {
        if (oldpath != null) {
            pathlist = oldpath;
        }

        if (name != null) {
            namelist = name;
        }
        this.photoPost = photoPost;
        total = pathlist.size();
        if (pathlist.size() == 0) {
            photoPost.onSuccess(uuid);
            return;
        }
        downLoadingDialog.show();
        initStart();
    }

    private void initStart() {
        if (pathlist.size() == 0) {
            downLoadingDialog.dismiss();
            // uuid starts with a separating comma
            photoPost.onSuccess(uuid.isEmpty() ? uuid : uuid.substring(1));
            return;
        } else if (pathlist.size() > 0) {
            initPhoto(0);
        }
    }

    private void initPhoto(final int pos) {
        // Progress counts the files already sent plus this one; the first of 4 files gives 25.
        final int current = total - pathlist.size() + pos + 1;
        downLoadingDialog.setTv("正在上传..." + "\t\t" + (int) ((current / (float) total) * 100) + "%");
        downLoadingDialog.setProValue((int) ((current / (float) total) * 100));
        final Message_1002 message = CommonMethod_Share.getLogin(context);
        Message_1303 message_1303 = new Message_1303();
        message_1303.UserName = message.UserName;
        // Names are used only when the counts match; otherwise the name is the last path segment.
        // An empty segment, as with a path ending in a separator, stops the run with a toast and
        // no callback.
        if (namelist.size() > 0 && namelist.size() == pathlist.size()) {
            message_1303.FileName = namelist.get(pos);
        } else {
            File file = new File(pathlist.get(pos));
            if (TextUtils.isEmpty(file.getName())) {
                downLoadingDialog.dismiss();
                ShowDialog.showToast(context, "第" + pos + "个文件不存在或已删除，请重新选择");
                return;
            }
            message_1303.FileName = file.getName();
        }
        message_1303.Base64String = CommonClass.getBase64((Activity) context, pathlist.get(pos));
        new MyHttpReq(context).getHttpPost("正在上传" + current + "/" + total + "...", message_1303, false, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String t) {
                Message_1304 message_1304 = GsonUtil.GsonToBean(t, Message_1304.class);
                // A rejected file only shows the server message; it is still dropped and the next
                // file is sent, so the final result holds accepted files only.
                if (message_1304.Success) {
                    uuid += "," + message_1304.Result;
                } else {
                    ShowDialog.showToast(null, message_1304.Result);
                }
                // The name is removed along with its path only while the two lists stay parallel.
                if (namelist.size() == pathlist.size()) {
                    namelist.remove(pos);
                }
                pathlist.remove(pos);
                initStart();
            }

            @Override
            public void onFailure() {
                downLoadingDialog.dismiss();
                ShowDialog.showToast(context, "文件上传失败，请重新上传");
            }
        });
    }

    public interface PhotoPost {
        void onSuccess(String uuid);
    }
}
