/*
 * Shows a picked image in a crop view and turns the crop into the user's avatar. onCreate reads
 * the "Imgpath" and "type" extras, and initData decodes that file. If
 * CommonClass.readPictureDegree reports a nonzero angle, the bitmap is rotated upright before it
 * reaches ClipImageLayout. The "确定" button saves the clipped bitmap as a timestamped jpg. With a
 * non-empty type, the image's Base64 is stored locally and RESULT_OK is returned. Otherwise the
 * image is uploaded, and on success the server's image path is written back into the stored login
 * record.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.FileAttachment;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1015;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1016;
import com.ixvoro.yidongbangong_lhjwt.demo.ClipImageLayout;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Sctx_txjqActivity extends BaseActivity implements View.OnClickListener {
    private ClipImageLayout mClipImageLayout = null;
    /**
     * Stays empty unless the "Imgpath" extra is non-empty; opening an empty path fails, so
     * createBitmap returns null and the screen closes with an error toast.
     */
    private String path = "";
    /**
     * A non-empty value sends onClick down the local-save branch instead of the upload.
     */
    private String type = "";
    private TextView title_text, title_you;
    private RelativeLayout main_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sctx_txjqactivity);
        title_text = getTe(R.id.title_text);
        title_you = getTe(R.id.title_you);
        title_text.setText("头像设置");
        title_you.setText("确定");
        title_you.setOnClickListener(this);


        main_title = getRela(R.id.main_title);
        // A version of "政务版" gets the zwb colour and any other non-empty version gets qyb; an
        // empty version leaves the layout's own background.
        if (!TextUtils.isEmpty(CommonClass.getappVersion(this))) {
            if (CommonClass.getappVersion(this).equals("政务版")) {
                main_title.setBackgroundColor(getResources().getColor(
                        R.color.zwb_zsd));
            } else {
                main_title.setBackgroundColor(getResources().getColor(
                        R.color.qyb_zsd));
            }
        }
        if (!TextUtils.isEmpty(getInt("Imgpath"))) {
            path = getInt("Imgpath");
        }
        type = getInt("type");
        // initView has to run first, because initData hands the decoded bitmap to
        // mClipImageLayout.
        initView();
        initData();
    }

    private void initView() {
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
    }

    private void initData() {

        Bitmap bitmap = createBitmap(path);

        // For a portrait photo stored sideways this might be 90, which sends the bitmap through
        // rotateBitmap; 0 shows it as decoded.
        int degree = CommonClass.readPictureDegree(path);

        if (bitmap != null) {
            if (degree == 0) {
                mClipImageLayout.setImageBitmap(bitmap);

            } else {
                Bitmap bitmap2 = rotateBitmap(degree, bitmap);
                mClipImageLayout.setImageBitmap(bitmap2);
            }

        } else {
            ShowDialog.showToast(myActivity, "图片错误，请重新选择！");
            // A file that cannot be opened or decoded closes the screen right away rather than
            // showing an empty crop view.
            goback(null);
        }
    }

    /**
     * Decodes at full resolution (inSampleSize 1) through the file's descriptor. Returns null for
     * a null path, an IOException or undecodable data, and the stream is closed in every case.
     */
    private Bitmap createBitmap(String path) {
        if (null == path) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        options.inDither = false;
        options.inPurgeable = true;
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null,
                    options);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;

    }

    /**
     * Returns a new bitmap covering the whole source, transformed by the rotation matrix; at 90
     * degrees a 4000x3000 source comes out 3000x4000, with filtering off.
     */
    private android.graphics.Bitmap rotateBitmap(int rotate,
                                                 android.graphics.Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(rotate);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, width,
                height, m, false);
    }

    @Override
    public void onClick(View v) {
        if (v == title_you) {

            // 获取Clip的Bitmap
            Bitmap bitmap = mClipImageLayout.clip();
            // The bare file name is kept apart from the full path because upload sends the name
            // but reads the bytes from the path.
            String filename = CommonClass.getDateTime2() + "tx.jpg";
            String name = CommonClass.getImagePath() + File.separator + filename;
            String path = CommonClass.saveBitmap(bitmap, name);
            // An empty path from saveBitmap is treated as a failed save, and the user is asked to
            // pick again.
            if (!TextUtils.isEmpty(path)) {
                if (!TextUtils.isEmpty(type)) {
                    // With a type set, the Base64 image goes under the "PYQFMZP" share key and the
                    // caller gets RESULT_OK without any upload.
                    CommonMethod_Share.setToShare(this, "PYQFMZP",
                            CommonClass.getBase64(myActivity, path));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    upload(filename, path);
                }
            } else {
                ShowDialog.showToast(myActivity, "图片剪切失败，请重新选择！");
            }
        }

    }

    /**
     * Sends the enterprise code and user name of the stored login together with the image as a
     * FileAttachment of name plus Base64 content; the dialog text is shown while the request runs.
     */
    private void upload(String filename, String path) {
        Message_1002 msnBean = CommonMethod_Share.getLogin(this);
        Message_1015 item = new Message_1015();
        item.EnterpriseCode = msnBean.EnterpriseCode;
        item.UserName = msnBean.UserName;
        FileAttachment fileItem = new FileAttachment();
        fileItem.FileName = filename;
        fileItem.Base64String = CommonClass.getBase64(myActivity, path);
        item.HeaderImg = fileItem;
        new MyHttpReq(myActivity).getHttpPost("正在上传头像", item, true,
                new MyHttpReq.httpDataPost() {
                    @Override
                    public void onSuccess(String data) {
                        Message_1016 item = GsonUtil.GsonToBean(data,
                                Message_1016.class);
                        // On success Result carries the new avatar path; on failure it carries the
                        // message shown to the user.
                        if (item.Success) {
                            ShowDialog.showToast(Sctx_txjqActivity.this,
                                    "头像上传成功！");
                            Message_1002 msnBean1 = CommonMethod_Share
                                    .getLogin(Sctx_txjqActivity.this);
                            // Rewriting the stored login means later getLogin calls see the new
                            // avatar path.
                            msnBean1.ImgPath = item.Result;
                            CommonMethod_Share.setToShare(
                                    Sctx_txjqActivity.this, "SHARE_LOGIN_TEXTE",
                                    GsonUtil.GsonString(msnBean1));
                            setResult(RESULT_OK);
                            goback(null);
                        } else {
                            ShowDialog.showToast(Sctx_txjqActivity.this,
                                    item.Result);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

}
