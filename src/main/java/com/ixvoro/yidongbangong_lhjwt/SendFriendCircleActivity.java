/*
 * Composes and publishes a work-circle post made of text, photos, a visibility setting and users
 * to remind. Text and images shared in from other apps can prefill the form through ShareToMyAPP.
 * Publishing runs in two stages: OnePhotoHttp uploads the photos first, and its JSON result goes
 * to initSubmit, which builds a Message_1503 and posts it. Visibility and reminder choices come
 * back from child screens with request codes 7001 and 7002 and are kept in fields until submit.
 * All other activity results are handed to CameraCore to fill the photo slot that was tapped last.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1503;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1506;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.demo.MyPhotoView;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.OnePhotoHttp;
import com.ixvoro.yidongbangong_lhjwt.secutil.ChoicePhotoDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.util.ShareToMyAPP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SendFriendCircleActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText et_content;
    private TextView title, title_right, tv_wz, tv_skyk, tv_txry;
    private MyPhotoView photols;
    private LinearLayout ll_whocanlook, ll_noticewho;
    /**
     * Holds the slot tapped in takePhoto; the camera or gallery result later lands in this slot,
     * so it must be set before either picker starts.
     */
    private MyPhotoView.ChildHolder curChild = null;
    private RelativeLayout maintitle;
    private String appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_friend_circle);
        title = getTe(R.id.title_text);
        title_right = getTe(R.id.title_you);
        maintitle = getRela(R.id.main_title);
        title.setText("发表工作圈");
        title_right.setText("发表");
        title_right.setOnClickListener(this);
        appVersion = CommonClass.getappVersion(this);
        if (!TextUtils.isEmpty(appVersion)) {
            if (appVersion.equals("政务版")) {
                maintitle.setBackgroundColor(getResources().getColor(
                        R.color.zwb_zsd));
            } else {
                maintitle.setBackgroundColor(getResources().getColor(
                        R.color.qyb_zsd));
            }
        }
        initView();
        initData();
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        // 工作地点
        tv_wz = (TextView) findViewById(R.id.tv_wz);
        // 谁可查看
        ll_whocanlook = (LinearLayout) findViewById(R.id.ll_whocanlook);
        ll_whocanlook.setOnClickListener(this);
        // 谁可查看
        tv_skyk = (TextView) findViewById(R.id.tv_skyk);
        // 提醒谁看
        ll_noticewho = (LinearLayout) findViewById(R.id.ll_noticewho);
        ll_noticewho.setOnClickListener(this);
        // 提醒人员
        tv_txry = (TextView) findViewById(R.id.tv_txry);
        photols = (MyPhotoView) findViewById(R.id.photols);
        // An empty slot calls takePhoto, which offers a new picture; a filled slot calls openImg,
        // which shows the stored file.
        photols.setImageCallback(new MyPhotoView.ImageCallBack() {
            @Override
            public void takePhoto(MyPhotoView.ChildHolder holder, int pos) {
                curChild = holder;
                final ChoicePhotoDialog cpd = new ChoicePhotoDialog(
                        SendFriendCircleActivity.this);
                // The two buttons start CameraCore.getTakePicture and CameraCore.getNewPhoto;
                // either result returns through the default branch of onActivityResult.
                cpd.setPositiveButton(new View.OnClickListener() {
                    public void onClick(View v) {
                        cpd.dismiss();
                        CameraCore.getTakePicture(SendFriendCircleActivity.this,
                                false);

                    }
                });
                cpd.setNegativeButton(new View.OnClickListener() {
                    public void onClick(View v) {
                        CameraCore.getNewPhoto(SendFriendCircleActivity.this);
                        cpd.dismiss();

                    }
                });
                cpd.show();
            }

            @Override
            public void openImg(MyPhotoView.ChildHolder holder, int pos) {
                CameraCore.getLockPhoto(SendFriendCircleActivity.this,
                        holder.imgPath, "file");
            }
        });
    }

    private void initData() {
        Message_1002 login = CommonMethod_Share.getLogin(this);
        // Without a stored login the screen opens SplashActivity and closes; the return keeps
        // ShareToMyAPP from running.
        if (login == null) {
            ShowDialog.showToast(this, "应用未登录过，请先登录！");
            setInt(SplashActivity.class);
            goback(null);
            return;
        }
        // Text shared in goes to the content box, and a shared image list goes to the photo view.
        new ShareToMyAPP(this, new ShareToMyAPP.onShare() {
            @Override
            public void onText(String text) {
                et_content.setText(text);
            }

            @Override
            public void onImglist(String imgs) {
                photols.setPhotoLsFrom(imgs);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == title_right) {
            // A post needs text or at least one photo; with both missing it stops at a toast.
            if (TextUtils.isEmpty(getText(et_content))
                    && photols.getImages().size() == 0) {
                ShowDialog.showToast(myActivity, "请输入内容或上传照片！");
                return;
            } else {
                // The photo upload runs even when the list is empty, and the post itself is sent
                // only from its success callback.
                initPhoto();
            }
        }
        if (v == ll_whocanlook) {
            setIntFos(WhoCanLookActivity.class, 7001);
        }
        if (v == ll_noticewho) {
            Map<String, String> data = new HashMap<String, String>();
            // The current raw reminder selection goes along under "yxry".
            data.put("yxry", xzry);
            setIntPutfou(Ryxz_TxlActivity.class, data, 7002);
        }
    }

    /**
     * Names and paths are added in the same order, so entry i of each list describes the same
     * photo.
     */
    private void initPhoto() {
        List<String> FileNames = new ArrayList<String>();
        List<String> imgpaths = new ArrayList<String>();
        for (MyPhotoView.ChildHolder holder : photols.getImages()) {
            FileNames.add(holder.imgName);
            imgpaths.add(holder.imgPath);
        }
        new OnePhotoHttp(myActivity).setData(imgpaths, FileNames,
                new OnePhotoHttp.PhotoPost() {

                    @Override
                    public void onSuccess(String json) {
                        initSubmit(json);
                    }
                });
    }

    protected void initSubmit(String json) {
        // Without a location object the three location fields keep their empty strings.
        if (BDlocation != null) {
            Location = BDlocation.getAddrStr();
            LocationLAT = String.valueOf(BDlocation.getLatitude());
            LocationLNG = String.valueOf(BDlocation.getLongitude());
        }
        Message_1002 msnBean = CommonMethod_Share.getLogin(this);
        Message_1503 item1503 = new Message_1503();
        item1503.EnterpriseCode = msnBean.EnterpriseCode;
        item1503.AddUserName = msnBean.UserName;
        item1503.NContent = getText(et_content);
        item1503.Location = Location;
        item1503.Location_LAT = LocationLAT;
        item1503.Location_LNG = LocationLNG;

        // The readers come from the label: "公开" gives an empty string, "私密" gives only the
        // poster's user name, and any other label means a partial list, which sends the
        // comma-joined keys in bfname.
        if (getText(tv_skyk).equals("公开")) {
            item1503.Readers = "";
        } else if (getText(tv_skyk).equals("私密")) {
            item1503.Readers = msnBean.UserName;
        } else {
            item1503.Readers = bfname;
        }
        // Reminders gets the raw selection JSON, while Attachment gets the photo upload's JSON.
        item1503.Reminders = xzry;
        item1503.Attachment = json;
        new MyHttpReq(myActivity).getHttpPost("正在发表...", item1503, true,
                new MyHttpReq.httpDataPost() {
                    @Override
                    public void onSuccess(String json) {
                        Message_1506 item1506 = GsonUtil.GsonToBean(json,
                                Message_1506.class);
                        // On failure Result holds the server message, which is shown in an alert;
                        // the form stays open for another try.
                        if (item1506.Success) {
                            ShowDialog
                                    .showToast(myActivity, "发表成功");
                            setResult(RESULT_OK);
                            goback(null);
                        } else {
                            ShowDialog.showAlert(SendFriendCircleActivity.this,
                                    item1506.Result);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a cancelled picker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7001:
                    String skyk = data.getStringExtra("skyk");
                    if (!TextUtils.isEmpty(skyk)) {
                        // For example, the selection {"u1":"name1","u2":"name2"} builds str
                        // "name1,name2," and bfname "u1,u2,". After trimming, the label shows
                        // "name1,name2" and bfname becomes "u1,u2".
                        if (skyk.equals("部分可见")) {
                            bfxzry = data.getStringExtra("xzry");
                            Map<String, String> map = new LinkedHashMap<String, String>();
                            String str = "";
                            // 重新选择时不沿用上次的名单
                            bfname = "";
                            map = GsonUtil.GsonToMaps(bfxzry);
                            for (Map.Entry<String, String> entry : map
                                    .entrySet()) {
                                str = str + entry.getValue() + ",";
                                bfname = bfname + entry.getKey() + ",";

                            }
                            // An empty selection skips the trimming, which would otherwise call
                            // subSequence(0, -1).
                            if (TextUtils.isEmpty(str)) {
                                tv_skyk.setText(str);
                            } else {
                                tv_skyk.setText(str.subSequence(0,
                                        str.length() - 1));
                                bfname = (String) bfname.subSequence(0,
                                        bfname.length() - 1);
                            }
                        } else
                            tv_skyk.setText(skyk);
                    }
                    break;
                case 7002:
                    // The raw JSON is kept as it is, because it is both sent as Reminders and
                    // passed back to the selection screen.
                    xzry = data.getStringExtra("ryxz");
                    String str = "";
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    map = GsonUtil.GsonToMaps(xzry);
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        usernames = usernames + entry.getKey() + ",";
                        str = str + entry.getValue() + ",";

                    }
                    // Trailing commas are trimmed only when something was selected, so the display
                    // never ends in a comma.
                    if (TextUtils.isEmpty(str)) {
                        tv_txry.setText(str);
                    } else {
                        tv_txry.setText(str.subSequence(0, str.length() - 1));
                        usernames = (String) usernames.subSequence(0,
                                usernames.length() - 1);
                    }
                    break;
                default:
                    // Any other request code is assumed to be a camera or gallery return, and the
                    // resulting image is placed in curChild.
                    CameraCore.onResult(this, requestCode, resultCode, data,
                            new CameraCore.PohtoBack() {
                                @Override
                                public void onSuccess(String imgPath,
                                                      String imgName, String thuber) {
                                    photols.setChildHoler(imgPath, curChild);
                                }
                            });
            }
        }
    }

    /**
     * Raw JSON of reminded users as a map from key to display name.
     */
    private String xzry = "";// 选择人员ID
    private String usernames = "";
    /**
     * Raw JSON from the partial-visibility selection; bfname holds its keys joined by commas.
     */
    private String bfxzry = "";// 选择人员ID
    private String bfname = "";

    /**
     * Address, latitude and longitude sent with the post; they are filled from BDlocation only
     * when it is set.
     */
    String Location = "", LocationLAT = "", LocationLNG = "";
    private BDLocation BDlocation;
}
