/*
 * Builds and publishes a new supervision notice: the user types a title and body, picks
 * recipients, adds attachments and taps the right-hand title button to send. Recipients come back
 * from Ryxz_TxlActivity (request 7002) as a JSON map of user name to real name, which fills the
 * usernames and realnames lists. Attachments from the camera, gallery, recorder or file picker all
 * pass through initFuJian into fujianLists, which the attachment list shows. initXJRZ then
 * Base64-encodes every attachment into a Message_1707 request, posts it, and on success returns
 * RESULT_OK and closes.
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1707;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1708;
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
import java.util.Map.Entry;

public class Dbtz_xjActivity extends BaseActivity {
    private TextView title, title_you;
    private RelativeLayout maintitle;
    private CheckBox box_tsxx, box_fsdx;
    private EditText edi_bt, edi_nr, edi_jsry;
    private ImageView img_pz, img_zp, img_ly, img_wj;
    private ListView list_fj;
    /**
     * Holds the current attachments; adding, deleting and publishing all use this list, and the
     * adapter is reset from it.
     */
    List<FujianList> fujianLists = new ArrayList<FujianList>();
    /**
     * Starting data for the adapter only; later refreshes replace it with fujianLists through
     * resetData.
     */
    private List<FujianList> list = new ArrayList<FujianList>();
    private com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter<FujianList> fjadapter;
    /**
     * Filled from fujianLists on each publish and sent as the request's attachments.
     */
    private List<FileAttachment> fileAttachments = new ArrayList<FileAttachment>();
    /**
     * Recipient user names and real names, filled in the same loop so each index refers to the
     * same person.
     */
    private List<String> usernames = new ArrayList<String>();
    private List<String> realnames = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzgg_xjggctivity);
        title = getTe(R.id.title_text);
        maintitle = getRela(R.id.main_title);
        // The app version string picks which of two title-bar colours is used.
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title.setText("新建督办通知");
        title_you = getTe(R.id.title_you);
        title_you.setText("发布");
        title_you.setOnClickListener(onclick);
        initView();
        initData();
    }

    private void initView() {
        box_tsxx = getBox(R.id.box_tsxx);
        box_fsdx = getBox(R.id.box_fsdx);
        edi_bt = getEt(R.id.edi_bt);
        edi_nr = getEt(R.id.edi_nr);
        edi_jsry = getEt(R.id.edi_jsry);
        img_pz = getImgview(R.id.img_pz);
        img_zp = getImgview(R.id.img_zp);
        img_ly = getImgview(R.id.img_ly);
        img_wj = getImgview(R.id.img_wj);
        edi_jsry.setOnClickListener(onclick);
        img_pz.setOnClickListener(onclick);
        img_zp.setOnClickListener(onclick);
        img_ly.setOnClickListener(onclick);
        img_wj.setOnClickListener(onclick);

        list_fj = getListview(R.id.list_fj);
        fjadapter = new com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter<FujianList>(myActivity, R.layout.fujian, list, true) {
            @Override
            public void convert(AAViewHolder holder, final FujianList list) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, list.Name);
                final ImageView image = holder.getImage(R.id.img_del);
                // Entries added on this screen are created with bool true, so their delete icon
                // shows.
                if (list.bool) {
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ShowDialog.showTwoBtn(myActivity, "提示", "确定删除附件？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {

                            @Override
                            public void Clickpos() {
                                // Removes by the row's adapter position, which matches fujianLists
                                // because the adapter is reset from that list; passing false then
                                // only refreshes the list and its visibility.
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
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Tapping a row opens the attachment's local file path through CameraCore.
                CameraCore.getLockPhoto(Dbtz_xjActivity.this, fjadapter.getItem(arg2).Path, "file");
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initData() {
        // The SMS box is shown and checked only when the app config value is "1"; otherwise it is
        // hidden and unchecked, so the request's IsSms stays false.
        if ("1".equals(getAppConfig("短信发送"))) {
            box_fsdx.setVisibility(View.VISIBLE);
            box_fsdx.setChecked(true);
        } else {
            box_fsdx.setVisibility(View.GONE);
            box_fsdx.setChecked(false);
        }
    }

    /**
     * One listener for every clickable view; it compares the view by identity to choose the
     * action.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == title_you) {
                initXJRZ(true);
            }
            if (v == edi_jsry) {
                Map<String, String> map = new HashMap<String, String>();
                // Passes the previous selection JSON to the picker so it can start with the people
                // already chosen.
                map.put("yxry", xzry);
                setIntPutfou(Ryxz_TxlActivity.class, map, 7002);
            }
            if (v == img_pz) {
                CameraCore.getNewPhoto(Dbtz_xjActivity.this);
            }
            if (v == img_zp) {
                CameraCore.getTakePicture(Dbtz_xjActivity.this, true);
            }
            if (v == img_ly) {
                LyMP3gy.audioMethod(Dbtz_xjActivity.this, new LyMP3gy.mp3listen() {

                    @Override
                    public void onSuccess(String path, String fileName, String LastName) {
                        initFuJian(fileName, path, LastName, true);
                    }
                });
            }
            if (v == img_wj) {
                CameraCore.getFilePicture(Dbtz_xjActivity.this);
            }
        }

    };

    /**
     * @param UrlPath
     * @param BasePath
     * @param LastName
     * @param bool     bool true新增，false简单的刷新
     */
    private void initFuJian(String UrlPath, String BasePath, String LastName,
                            boolean bool) {
        // With bool true a new entry is appended: callers pass the file name as UrlPath, which
        // becomes Name, and the local path as BasePath, which becomes Path.
        if (bool) {
            FujianList list = new FujianList();
            list.Tag = LastName;
            list.Name = UrlPath;
            list.Path = BasePath;
            list.bool = bool;
            fujianLists.add(list);
        }

        fjadapter.resetData(fujianLists);
        // The list is hidden when the last attachment is deleted and shown again once one is
        // added.
        if (fujianLists.size() > 0) {
            list_fj.setVisibility(View.VISIBLE);
        } else {
            list_fj.setVisibility(View.GONE);
        }
    }

    /**
     * JSON of the last recipient selection, mapping user name to real name; it starts empty before
     * anything is picked.
     */
    String xzry = "";

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling the picker keeps the earlier
        // recipients.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7002) {
                usernames.clear();
                realnames.clear();
                String flowstr = "";
                xzry = data.getStringExtra("ryxz");
                // The LinkedHashMap keeps the order in which the parsed map is copied, so names
                // appear in the text field in the same order as in the two lists.
                Map<String, String> hashMap = new LinkedHashMap<String, String>();
                hashMap.putAll(GsonUtil.GsonToMaps(xzry));
                for (Entry<String, String> entry : hashMap.entrySet()) {
                    usernames.add(entry.getKey());
                    realnames.add(entry.getValue());
                    flowstr += entry.getValue() + ",";
                }
                // The trailing comma is cut off: for real names A and B, flowstr is "A,B," and the
                // field shows "A,B". With no entries, the empty string is set unchanged.
                if (TextUtils.isEmpty(flowstr)) {
                    edi_jsry.setText(flowstr);
                } else {
                    edi_jsry.setText(flowstr.subSequence(0, flowstr.length() - 1));
                }
            }
            // Every OK result, including 7002, is also passed to CameraCore, whose callback adds a
            // picked or captured file as an attachment.
            CameraCore.onResult(Dbtz_xjActivity.this, requestCode, resultCode, data, new CameraCore.PohtoBack() {

                @Override
                public void onSuccess(String path, String fileName, String LastName) {
                    initFuJian(fileName, path, LastName, true);
                }
            });
        }
    }

    private void initXJRZ(final boolean Shade) {
        // Publishing stops with a toast until at least one recipient is chosen; title and content
        // are not checked.
        if (usernames.size() == 0) {
            ShowDialog.showToast(this, "请选择接收人员");
            return;
        }
        ShowDialog.showLoading(this, "正在压缩附件...");
        // Cleared first so that a second publish attempt does not send the attachments twice.
        fileAttachments.clear();
        for (int i = 0; i < fujianLists.size(); i++) {
            FileAttachment attachment = new FileAttachment();
            attachment.FileName = fujianLists.get(i).Name;
            // Each file is read and Base64-encoded here, on the calling thread, between
            // showLoading and disshowLoading.
            attachment.Base64String = CommonClass.getBase64(this, fujianLists.get(i).Path);
            fileAttachments.add(attachment);
        }
        ShowDialog.disshowLoading();
        Message_1002 login = CommonMethod_Share.getLogin(this);
        Message_1707 I = new Message_1707();
        I.EnterpriseCode = login.EnterpriseCode;
        I.AddUserName = login.UserName;
        I.Title = getEtText(edi_bt);
        I.NContent = getEtText(edi_nr);
        I.FileAttachment = fileAttachments;
        I.ReceiveUserName = usernames;
        I.ReceiveRealName = realnames;
        // The two check boxes map straight onto the request's IsMsg and IsSms flags.
        if (box_tsxx.isChecked()) {
            I.IsMsg = true;
        } else {
            I.IsMsg = false;
        }
        if (box_fsdx.isChecked()) {
            I.IsSms = true;
        } else {
            I.IsSms = false;
        }
        MyHttpReq httpReq = new MyHttpReq(myActivity);
        httpReq.getHttpPost("正在上传数据...", I, Shade, new MyHttpReq.httpDataPost() {

            @Override
            public void onSuccess(String serviceData) {
                Message_1708 N = GsonUtil.GsonToBean(serviceData, Message_1708.class);
                // On success the launching screen gets RESULT_OK and this screen closes; otherwise
                // the server's Result text is shown and the form stays open.
                if (N.Success) {
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "发布成功！");
                    goback(null);
                } else {
                    ShowDialog.showAlert(Dbtz_xjActivity.this, N.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
