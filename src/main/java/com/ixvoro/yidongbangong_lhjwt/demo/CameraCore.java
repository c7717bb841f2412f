/*
 * Launches the camera, an in-app image selector, a system file chooser, or a viewer or player for
 * one file, each through startActivityForResult with its own request code. onResult turns a result
 * back into one or more PohtoBack.onSuccess calls, each carrying a path, a file name and a tag
 * naming the source. A camera capture is found again through the static photoPath that getNewPhoto
 * set, so onResult must follow the latest getNewPhoto call. Album results arrive as a JSON list of
 * FujianList entries in the "path" extra.
 */
package com.ixvoro.yidongbangong_lhjwt.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照核心类
 * 获取拍取照片功能代码冗余封装
 */

public class CameraCore {

    public final static int REQUEST_TAKE_PHOTO_CODE = 1001;     //拍照请求码
    public final static int REQUEST_TAKE_PICTRUE_CODE = 1002;  //调用相册请求码
    public final static int REQUEST_TAKE_FILE_CODE = 1003;        //调用手机文件请求码
    /**
     * Written by getNewPhoto before the camera starts and read by onResult, because the capture
     * intent stores the image in this file instead of returning it in the result Intent.
     */
    private static String photoPath;
    /**
     * 接受文件回调
     */
    public interface PohtoBack {
        void onSuccess(String msg, String name, String tag);
    }

    /**
     * 启动相机
     *
     * @param act 当前activity对象
     */
    public static void getNewPhoto(Activity act) {
        try {
            String photoName = CommonClass.getDateTime2() + ".jpg";
            //设置照片名称
            photoPath = CommonClass.getImagePath() + File.separator + photoName;
            Uri imgUri = CommonClass.getUri(act, photoPath);        //获取返回
            Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentTake.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // EXTRA_OUTPUT makes the camera app save the full image to the Uri built from
            // photoPath.
            intentTake.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            intentTake.addCategory(Intent.CATEGORY_DEFAULT);
            act.startActivityForResult(intentTake, REQUEST_TAKE_PHOTO_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
            // When any step above throws, this asks for the CAMERA permission only if it is not
            // already granted, using request code 20, and shows a toast. The capture is not
            // retried here, so the user must start it again.
            if (ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, 20);
                ShowDialog.showToast(act, "请授予拍照权限");
            }
        }
    }

    /**
     * 打开相册选择器
     *
     * @param act 当前activity对象
     */
    public static void getTakePicture(Activity act, boolean isBox) {
        String currentActivity = act.toString();
        // Keeps the part of the activity's toString before '@', which by default is its class
        // name: "a.b.MainActivity@1f2e" becomes "a.b.MainActivity". It is sent to ImageSelector as
        // the "act" extra.
        String activityName = currentActivity.substring(0, currentActivity.indexOf("@"));
        Intent intent = new Intent(act, ImageSelector.class);
        intent.putExtra("act", activityName);
        intent.putExtra("isBox", isBox);
        // The selector's answer returns with REQUEST_TAKE_PICTRUE_CODE, and onResult parses it as
        // a JSON list.
        act.startActivityForResult(intent, REQUEST_TAKE_PICTRUE_CODE);

    }

    /**
     * 文件取值
     *
     * @param act 当前activity
     */
    public static void getFilePicture(Activity act) {
        // 调用系统的文件管理器
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 设置类型为任意类型的文件
        intent.setType("*/*");
        // 可以选择任何类型的文件类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(intent, "请选择文件");
        //    3.在startActivityForResult()方法中把Intent类的实例对象作为参数
        act.startActivityForResult(chooser, REQUEST_TAKE_FILE_CODE);
    }

    /**
     * 照片列表点击展示方法
     * @param act 当前activity
     * @param path 数据
     */
    public static void getLockPhoto(Activity act, String path, String tag) {
        String currentActivity = act.toString();
        String activityName = currentActivity.substring(0, currentActivity.indexOf("@"));
        // The "list" tag always opens PhotoViewActivity. Any other tag chooses by extension: jpeg,
        // jpg or png open the viewer, mp3 plays through LyMP3gy, and anything else goes to
        // CommonClass.openFile. The viewer reuses the album request code, so a RESULT_OK from it
        // is handled by the album branch of onResult.
        if (tag.equals("list")) {
            Intent intent = new Intent(act, PhotoViewActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("tag", tag);
            intent.putExtra("act", activityName);
            act.startActivityForResult(intent, REQUEST_TAKE_PICTRUE_CODE);
        } else {
            // Lower-casing lets "PNG" or "Jpg" match the checks below.
            String suffixes = CommonClass.getExtension(path).toLowerCase();
            if (suffixes.equals("jpeg") || suffixes.equals("jpg") || suffixes.equals("png")) {
                Intent intent = new Intent(act, PhotoViewActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("tag", tag);
                intent.putExtra("act", activityName);
                act.startActivityForResult(intent, REQUEST_TAKE_PICTRUE_CODE);
            } else if (suffixes.equals("mp3")) {
                LyMP3gy.playRecord(act, path);
            } else {
                CommonClass.openFile(path, act);
            }
        }
    }

    /**
     * 接受图片
     *
     * @param act         当前activity
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        回调数据
     * @param back        回调类
     */
    public static void onResult(Activity act, int requestCode, int resultCode, Intent data, PohtoBack back) {
        // A cancelled or failed result produces no callback at all.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO_CODE:
                    File imgPath = new File(photoPath);
                    //接收一个图片对象，本地返回curPath
                    String curPath = imgPath.getPath();
                    String name = imgPath.getName();        //图片名
                    back.onSuccess(curPath, name, "照片");
                    break;
                case REQUEST_TAKE_PICTRUE_CODE:
                    //接收返回的相册图片 返回集合 在转成数组
                    String resultData = data.getStringExtra("path");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<FujianList>>() {
                    }.getType();
                    // Each entry becomes one onSuccess call tagged "图片", so an empty list produces
                    // no call.
                    ArrayList<FujianList> al = gson.fromJson(resultData, type);         //转成文件集合
                    for (int i = 0; i < al.size(); i++) {
                        //设置附件项显示
                        back.onSuccess(al.get(i).Path, al.get(i).Name, "图片");
                    }
                    break;
                case REQUEST_TAKE_FILE_CODE:
                    //接受选择的文件 并转成需要的对象
                    Uri data1 = data.getData();
                    // Turns the chooser's Uri into a file path so that File can supply the name
                    // passed to the callback.
                    String fPath = FileUtils.getPath(act, data1);
                    File f = new File(fPath);
                    back.onSuccess(fPath, f.getName(), "文件");
                    break;
                default:
                    break;
            }
        }
    }
}
