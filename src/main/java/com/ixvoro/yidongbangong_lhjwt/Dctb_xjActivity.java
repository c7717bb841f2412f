/*
 * Builds and publishes a new notice: title and content fields, recipients chosen in a separate
 * picker screen, optional push and SMS flags, and attachments from the camera, gallery, audio
 * recorder or file picker. Attachments accumulate in fujianLists, which initFuJian hands to the
 * list adapter. Picked recipients are kept as two parallel lists: usernames, and realnames at the
 * same indexes. Publishing in initXJRZ needs at least one recipient; it Base64-encodes every
 * attachment into a Message_1807 and, on server success, returns RESULT_OK to the caller and
 * closes.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FileAttachment;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1807;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1808;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.demo.LyMP3gy;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Dctb_xjActivity extends BaseActivity {
    private TextView title, title_you;
    private CheckBox box_tsxx, box_fsdx;
    private RelativeLayout maintitle;
    private EditText edi_bt, edi_nr, edi_jsry;
    private ImageView img_pz, img_zp, img_ly, img_wj;
    private AAComAdapter<FujianList> fjadapter;
    private ListView list_fj;
    /**
     * Source of truth for attachments; additions and deletions modify this list and then refresh
     * the adapter from it.
     */
    List<FujianList> fujianLists = new ArrayList<>();
    private List<FujianList> list = new ArrayList<>();
    private List<FileAttachment> fileAttachments = new ArrayList<>();
    /**
     * Keys of the picker's result map, index-aligned with realnames, which holds the values; both
     * are rebuilt together on every selection.
     */
    private List<String> usernames = new ArrayList<>();
    private List<String> realnames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzgg_xjggctivity);
        title = getTe(R.id.title_text);
        maintitle = getRela(R.id.main_title);
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title.setText("新建督查通报");
        title_you = getTe(R.id.title_you);
        title_you.setText("发布");
        title_you.setOnClickListener(onclick);
        initView();
        initData();
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == title_you) {
                // Publishing always shows the upload dialog.
                initXJRZ(true);
            }
            if (v == edi_jsry) {
                Map<String, String> map = new HashMap<String, String>();
                // Passes the previous selection's raw JSON to the picker under "yxry"; it is empty
                // until a first selection returns.
                map.put("yxry", xzry);
                setIntPutfou(Ryxz_TxlActivity.class, map, 7002);
            }
            if (v == img_pz) {
                CameraCore.getNewPhoto(Dctb_xjActivity.this);
            }
            if (v == img_zp) {
                CameraCore.getTakePicture(Dctb_xjActivity.this, true);
            }
            if (v == img_ly) {
                // Recorded audio bypasses onActivityResult and is added directly through the
                // recorder's callback.
                LyMP3gy.audioMethod(Dctb_xjActivity.this, new LyMP3gy.mp3listen() {
                    @Override
                    public void onSuccess(String path, String name, String Type) {
                        initFuJian(name, path, Type, true);
                    }
                });
            }
            if (v == img_wj) {
                CameraCore.getFilePicture(Dctb_xjActivity.this);
            }
        }
    };

    private void initView() {
        box_tsxx = getBox(R.id.box_tsxx);
        box_fsdx = getBox(R.id.box_fsdx);
        edi_bt = getEt(R.id.edi_bt);
        edi_nr = getEt(R.id.edi_nr);
        edi_jsry = getEt(R.id.edi_jsry); //接收人员
        img_pz = getImgview(R.id.img_pz);
        img_zp = getImgview(R.id.img_zp);
        img_ly = getImgview(R.id.img_ly);
        img_wj = getImgview(R.id.img_wj);
        edi_jsry.setOnClickListener(onclick);
        img_pz.setOnClickListener(onclick);
        img_zp.setOnClickListener(onclick);
        img_ly.setOnClickListener(onclick);
        img_wj.setOnClickListener(onclick);
        list_fj = getListview(R.id.list_fj); //附件清单
        fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, list, true) {

            @Override
            public void convert(final AAViewHolder holder, FujianList list) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, list.Name);
                ImageView image = holder.getImage(R.id.img_del);
                // bool is true for every item added through initFuJian, so the delete icon shows
                // for each attachment added here.
                if (list.bool) {
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShowDialog.showTwoBtn(myActivity, "提示", "确定删除附件？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {

                            @Override
                            public void Clickpos() {
                                // Removes by the row's position in the list and then refreshes the
                                // adapter and the list's visibility from fujianLists.
                                fujianLists.remove(holder.getPosition());
                                initFuJian("", "", "", false);
                            }

                            @Override
                            public void Clickneg() {

                            }
                        });
                    }
                });
            }
        };
        list_fj.setAdapter(fjadapter);
        list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the attachment by its stored Path, with the type string
                // "file".
                CameraCore.getLockPhoto(Dctb_xjActivity.this, fjadapter.getItem(position).Path, "file");
            }
        });
    }

    private void initData() {

        // The SMS box is shown and pre-checked only when the app config value equals "1".
        // Otherwise it is hidden and unchecked, so IsSms is sent as false.
        if ("1".equals(getAppConfig("短信发送"))) {
            box_fsdx.setVisibility(View.VISIBLE);
            box_fsdx.setChecked(true);
        } else {
            box_fsdx.setVisibility(View.GONE);
            box_fsdx.setChecked(false);
        }
    }

    /**
     * With isadd true, appends a new attachment marked deletable; with isadd false, only re-syncs
     * the adapter, as after a delete. In both cases the list is hidden when it has no items.
     */
    private void initFuJian(String name, String path, String type, boolean isadd) {
        if (isadd) {
            FujianList fj = new FujianList();
            fj.Tag = type;
            fj.Name = name;
            fj.Path = path;
            fj.bool = isadd;
            fujianLists.add(fj);
        }
        fjadapter.resetData(fujianLists);
        if (fujianLists.size() > 0) {
            list_fj.setVisibility(View.VISIBLE);
        } else {
            list_fj.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is handled unless the result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7002) { //选择接收人员
                usernames.clear();
                realnames.clear();
                // The raw JSON is kept in xzry so that reopening the picker sends the current
                // selection back.
                xzry = data.getStringExtra("ryxz");
                Map<String, String> hash = new LinkedHashMap<String, String>();
                // The LinkedHashMap created above is replaced by GsonToMaps's result, so the
                // recipient order is whatever that map iterates in.
                hash = GsonUtil.GsonToMaps(xzry);
                String ll = "";
                for (Map.Entry<String, String> map : hash.entrySet()) {
                    usernames.add(map.getKey());
                    realnames.add(map.getValue());
                    // Every name gets a trailing comma, which is trimmed below; a map of "a" to
                    // "A" and "b" to "B" gives "A,B," and then "A,B". An empty map leaves the
                    // field empty.
                    ll = ll + map.getValue() + ',';
                }
                if (TextUtils.isEmpty(ll)) {
                    edi_jsry.setText(ll);
                } else {
                    edi_jsry.setText(ll.subSequence(0, ll.length() - 1));
                }
            }
            // Every successful result, including 7002, is also passed to CameraCore.onResult; its
            // success callback adds the returned file as a deletable attachment.
            CameraCore.onResult(this, requestCode, resultCode, data, new CameraCore.PohtoBack() {

                @Override
                public void onSuccess(String path, String name, String type) {
                    initFuJian(name, path, type, true);
                }
            });
        }
    }

    /**
     * Raw JSON map from username to real name, as returned by the recipient picker.
     */
    String xzry = "";

    private void initXJRZ(boolean isShow) {
        // Stops with a toast when no recipient has been picked; nothing is encoded or sent.
        if (usernames.size() == 0) {
            ShowDialog.showToast(this, "请选择接收人员");
            return;
        }
        ShowDialog.showLoading(this, "正在压缩附件...");
        // Cleared first so that publishing again after a failed attempt does not send attachments
        // twice.
        fileAttachments.clear();
        for (int i = 0; i < fujianLists.size(); i++) {
            FileAttachment fo = new FileAttachment();
            fo.FileName = fujianLists.get(i).Name;//文件名称
            // Each attachment is read and Base64-encoded on the calling thread, between showing
            // and dismissing the loading dialog.
            fo.Base64String = CommonClass.getBase64(Dctb_xjActivity.this, fujianLists.get(i).Path);
            fileAttachments.add(fo);
        }
        ShowDialog.disshowLoading();
        Message_1002 message_1002 = CommonMethod_Share.getLogin(Dctb_xjActivity.this);
        Message_1807 message_1807 = new Message_1807();
        message_1807.EnterpriseCode = message_1002.EnterpriseCode;
        message_1807.AddUserName = message_1002.UserName;
        message_1807.Title = getEtText(edi_bt);
        message_1807.NContent = getEtText(edi_nr);
        message_1807.FileAttachment = fileAttachments;
        message_1807.ReceiveUserName = usernames;
        message_1807.ReceiveRealName = realnames;
        if (box_tsxx.isChecked()) {
            message_1807.IsMsg = true;
        } else {
            message_1807.IsMsg = false;
        }
        if (box_fsdx.isChecked()) {
            message_1807.IsSms = true;
        } else {
            message_1807.IsSms = false;
        }
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message_1807, isShow, new MyHttpReq.httpDataPost() {

            @Override
            public void onSuccess(String json) {
                Message_1808 message_1808 = GsonUtil.GsonToBean(json, Message_1808.class);
                if (message_1808.Success) {
                    // RESULT_OK makes the list screen reload page 1 and pass the result on to its
                    // own caller.
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "发布成功！");
                    goback(null);
                } else {
                    // When the server reports failure, its Result text is shown and the screen
                    // stays open with the input intact.
                    ShowDialog.showAlert(Dctb_xjActivity.this, message_1808.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
