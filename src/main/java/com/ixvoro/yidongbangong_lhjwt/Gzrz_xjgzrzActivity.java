/*
 * Screen that composes a work log and submits it to the server, either blank or preloaded for
 * editing when an "item" extra carries a serialized JobLog. onCreate parses that extra, then
 * initView wires the attachment list and buttons. initData starts a location lookup and either
 * fills a default title or fetches the existing log through initDataXQ. Attachments from the
 * camera, gallery, file picker and recorder callbacks are all kept in fujianLists, and the adapter
 * is reset from it after each change. Submitting runs initPhoto, which uploads only attachments
 * without a GUID; its callback hands the combined GUID string to initXJRZ, which posts the log and
 * closes the screen on success.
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

import com.baidu.location.BDLocation;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FileAttachment;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1102;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1103;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1104;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1105;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1106;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.demo.LyMP3gy;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.OnePhotoHttp;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Gzrz_xjgzrzActivity extends BaseActivity {

    private TextView title;
    private TextView title_you;
    private EditText edi_bt, edi_nr, edi_jsry;
    private CheckBox box_tsxx, box_fsdx;
    private ImageView img_pz, img_ly, img_wj, img_zp;

    /**
     * Login record read in initData; initXJRZ takes the user name and enterprise code from it, so
     * it must be set before any submit.
     */
    Message_1002 message_1002;
    /**
     * Non-null only in edit mode; its ID is sent on submit, while a new log is sent with ID 0.
     */
    private Message_1102.JobLog jLog;

    private ListView list_fj;
    private AAComAdapter<FujianList> fjadapter;

    private RelativeLayout maintitle;
    /**
     * Holds every attachment: local entries have a Path and no GUID, server entries have a GUID
     * and no Path. Adapter positions match indices here because the adapter is reset from this
     * list after each change.
     */
    List<FujianList> fujianLists = new ArrayList<>();

    /**
     * Only the adapter's initial, empty backing list; the adapter is later reset with fujianLists.
     */
    private List<FujianList> list = new ArrayList<>();
    private List<FileAttachment> fileAttachments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzrz_xjgzrzctivity);
        title = getTe(R.id.title_text);
        title.setText("新建工作日志");
        maintitle = getRela(R.id.main_title);
        // The title bar colour depends on the app edition string reported by CommonClass.
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        // An "item" extra switches the screen to edit mode; without it jLog stays null and a new
        // log is created.
        if (!TextUtils.isEmpty(getInt("item"))) {
            jLog = GsonUtil.GsonToBean(getInt("item"), Message_1102.JobLog.class);
        }

        title_you = getTe(R.id.title_you);
        title_you.setText("提交");
        title_you.setOnClickListener(onclick);
        initView();
        initData();
    }

    /**
     * Keys of the last recipient selection, sent as JobLogPerson; onActivityResult replaces it
     * wholesale on each selection.
     */
    private List<String> jobLogPerson = new ArrayList<>();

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
        // Rows show the attachment name; the delete icon appears only when the entry's bool is
        // true, which every entry added in this class sets.
        fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, list, true) {
            @Override
            public void convert(AAViewHolder holder, FujianList item) {

                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, item.Name);

                ImageView img_del = holder.getImage(R.id.img_del);
                if (item.bool) {
                    img_del.setVisibility(View.VISIBLE);
                } else {
                    img_del.setVisibility(View.GONE);
                }

                img_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowDialog.showTwoBtn(myActivity, "提示", "确定删除附件？",
                                "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                                    @Override
                                    public void Clickpos() {
                                        // The holder position is used as an index into
                                        // fujianLists, which holds because the adapter data was
                                        // reset from that same list.
                                        fujianLists.remove(holder.getPosition());
                                        // With BOOL false nothing is added; the call only pushes
                                        // the shortened list to the adapter and hides the list
                                        // once it is empty.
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
        /**
         * 添加附件单击事件，方便进行预览
         */
        list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries without a GUID are local files not yet uploaded and are previewed from
                // their Path; uploaded ones are fetched by GUID and name.
                if (TextUtils.isEmpty(fjadapter.getItem(position).GUID)) {
                    CameraCore.getLockPhoto(Gzrz_xjgzrzActivity.this, fjadapter.getItem(position).Path, "file");
                } else {
                    FileAttachURL.getFuJian(Gzrz_xjgzrzActivity.this, fjadapter.getItem(position).GUID,
                            fjadapter.getItem(position).Name);
                }
            }
        });
    }

    /**
     * Raw JSON of the last recipient selection; it is passed back to the picker as "yxry" whenever
     * the picker is reopened.
     */
    String xzyr = "";


    /**
     * Set asynchronously by the location callback; if no fix has arrived before submit it stays
     * null and initXJRZ sends the previous or empty location strings.
     */
    BDLocation bdlocation;

    private void initData() {
        // Location is requested once when the screen opens; the fix is only stored here and read
        // at submit time.
        CommonClass.Location(this, new CommonClass.LocClick() {
            @Override
            public void onSuccess(BDLocation bdl) {
                bdlocation = bdl;
            }
        });
        message_1002 = CommonMethod_Share.getLogin(this);
        // New log: the default title is real name, date and label, or just date and label when no
        // real name is stored; edit mode loads title, content and attachments from the server
        // instead.
        if (jLog == null) {
            if (TextUtils.isEmpty(message_1002.RealName)) {
                edi_bt.setText(CommonClass.getDate() + "  " + "工作日志");
            } else {
                edi_bt.setText(message_1002.RealName + "  " + CommonClass.getDate() + "  " + "工作日志");
            }
        } else {
            initDataXQ();
        }
        /**
         * 是否发送短信
         */
        String isShowMsg = getAppConfig("短信发送");
        // The SMS box is shown and pre-checked only when the app config value is "1"; otherwise it
        // is hidden and unchecked, so IsSms goes out false.
        if ("1".equals(isShowMsg)) {
            box_fsdx.setVisibility(View.VISIBLE);
            box_fsdx.setChecked(true);
        } else {
            box_fsdx.setVisibility(View.GONE);
            box_fsdx.setChecked(false);
        }
    }


    /**
     * Appends one attachment only when BOOL is true, then refreshes the adapter and the list
     * visibility in every case; callers pass false just to refresh after a removal.
     */
    private void initFuJian(String name, String path, String txNams, boolean BOOL) {
        if (BOOL) {
            FujianList fujianList = new FujianList();
            fujianList.Tag = txNams;
            fujianList.Name = name;
            fujianList.Path = path;
            fujianList.bool = BOOL;
            fujianLists.add(fujianList);
        }
        fjadapter.resetData(fujianLists);
        if (fujianLists.size() > 0) {
            list_fj.setVisibility(View.VISIBLE);
        } else {
            list_fj.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK) {
            // 7002 is the request code used when the recipient picker is opened from edi_jsry.
            if (requestCode == 7002) {
                xzyr = data.getStringExtra("ryxz");
                Map<String, String> m = new LinkedHashMap<>();
                String str = "";
                // the new selection replaces the previous recipients
                jobLogPerson.clear();
                // Each map entry gives a recipient key and a display name; for example
                // {"a":"A","b":"B"} puts keys a and b into jobLogPerson and builds str "A,B,".
                for (Map.Entry<String, String> entry : GsonUtil.GsonToMaps(xzyr).entrySet()) {
                    jobLogPerson.add(entry.getKey());
                    str += entry.getValue() + ",";
                }
                // The trailing comma is dropped before display, so "A,B," shows as "A,B"; an empty
                // selection leaves the field blank.
                if (TextUtils.isEmpty(str)) {
                    edi_jsry.setText(str);
                } else {
                    edi_jsry.setText(str.subSequence(0, str.length() - 1));
                }

            }
            // Every OK result, including 7002, is also handed to CameraCore, whose success
            // callback adds the returned path and name as a new local attachment.
            CameraCore.onResult(this, requestCode, resultCode, data, new CameraCore.PohtoBack() {
                @Override
                public void onSuccess(String Path, String Name, String Tag) {
                    initFuJian(Name, Path, Tag, true);
                }
            });
        }
    }

    /**
     * Loads the saved log for edit mode, identified by jLog.ID plus the login's user name and
     * enterprise code.
     */
    private void initDataXQ() {
        Message_1002 message_1002 = CommonMethod_Share.getLogin(myActivity);
        Message_1103 message_1103 = new Message_1103();
        message_1103.ID = jLog.ID;
        message_1103.UserName = message_1002.UserName;
        message_1103.EnterpriseCode = message_1002.EnterpriseCode;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_1103, true,
                new MyHttpReq.httpDataPost() {
                    @Override
                    public void onSuccess(String json) {
                        Message_1104 message_1104 = GsonUtil.GsonToBean(json, Message_1104.class);
                        edi_bt.setText(message_1104.Title);
                        edi_nr.setText(message_1104.NContent);
                        // Server attachments replace the whole list; they carry a GUID but no
                        // Path, so submit does not upload them again and preview goes through
                        // FileAttachURL.
                        fujianLists.clear();
                        for (int i = 0; i < message_1104.retFileAttachment.size(); i++) {
                            // The list is made visible only when at least one attachment comes
                            // back.
                            list_fj.setVisibility(View.VISIBLE);
                            FujianList fujianList = new FujianList();
                            fujianList.Name = message_1104.retFileAttachment.get(i).Name;
                            fujianList.GUID = message_1104.retFileAttachment.get(i).GUID;
                            fujianList.bool = true;
                            fujianLists.add(fujianList);
                        }
                        fjadapter.resetData(fujianLists);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submitting starts with the upload step; the log itself is posted from the upload
            // callback.
            if (v == title_you) {
                initPhoto();
            }
            if (v == edi_jsry) {
                Map<String, String> m = new HashMap<>();
                m.put("yxry", xzyr);
                setIntPutfou(Ryxz_TxlActivity.class, m, 7002);
            }
            if (v == img_pz) {//拍照
                CameraCore.getNewPhoto(Gzrz_xjgzrzActivity.this);
            }
            if (v == img_zp) {//照片
                CameraCore.getTakePicture(Gzrz_xjgzrzActivity.this, true);
            }
            if (v == img_ly) {//录音
                LyMP3gy.audioMethod(Gzrz_xjgzrzActivity.this, new LyMP3gy.mp3listen() {
                    @Override
                    public void onSuccess(String Path, String Name, String TxName) {
                        initFuJian(Name, Path, TxName, true);
                    }
                });
            }
            if (v == img_wj) {//文件
                CameraCore.getFilePicture(Gzrz_xjgzrzActivity.this);
            }
        }
    };

    /**
     * Splits attachments into local files to upload and GUIDs already on the server, then lets
     * OnePhotoHttp upload the local files before the log is posted.
     */
    private void initPhoto() {
        List<String> list = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // collect the already uploaded attachments afresh on every submit
        guid = "";
        for (int i = 0; i < fujianLists.size(); i++) {//判断集合里是否有已经上传的附件
            // A missing GUID marks a local file; its name and path go into the two upload lists at
            // the same index.
            if (TextUtils.isEmpty(fujianLists.get(i).GUID)) {
                list.add(fujianLists.get(i).Name);
                names.add(fujianLists.get(i).Path);
            } else {
                guid = guid + fujianLists.get(i).GUID + ",";//不为空，截取后传递到保存日志的接口下
            }
        }
        OnePhotoHttp onePhotoHttp = new OnePhotoHttp(myActivity);
        // The list called names holds the paths and list holds the names, and they are passed in
        // that order.
        onePhotoHttp.setData(names, list, new OnePhotoHttp.PhotoPost() {
            @Override
            public void onSuccess(String GUID) {
                // Combining GUIDs: existing "g1,g2," plus an upload result "n1" gives "g1,g2,n1";
                // with no upload result, "g1," is trimmed to "g1"; with neither, the empty result
                // is passed on.
                if (!TextUtils.isEmpty(GUID)) {
                    initXJRZ(guid + GUID);
                } else if (!TextUtils.isEmpty(guid)) {
                    initXJRZ(guid.substring(0, guid.length() - 1));
                } else {
                    initXJRZ(GUID);
                }
            }
        });
    }

    /**
     * Comma-terminated GUIDs of attachments already on the server, rebuilt by each initPhoto call
     * so a repeated submit does not duplicate them.
     */
    String guid = "";

    String Location = "";
    String LocationLAT = "";
    String LocationLNG = "";

    /**
     * Builds and posts the log message; GUID is the comma-separated attachment string prepared in
     * initPhoto's callback.
     */
    private void initXJRZ(String GUID) {
        // The location fields keep their earlier values when no fix has arrived.
        if (bdlocation != null) {
            Location = bdlocation.getAddrStr();
            LocationLAT = String.valueOf(bdlocation.getLatitude());
            LocationLNG = String.valueOf(bdlocation.getLongitude());
        }
        Message_1105 message_1105 = new Message_1105();
        message_1105.EnterpriseCode = message_1002.EnterpriseCode;
        message_1105.UserName = message_1002.UserName;
        // ID 0 marks a new log; edit mode reuses the loaded log's ID.
        if (jLog == null) {
            message_1105.ID = 0;
        } else {
            message_1105.ID = jLog.ID;
        }
        message_1105.AddTime = CommonClass.getDateTime3();
        // Photos and recordings are not sent in these fields; every attachment goes through
        // FileAttachment.
        message_1105.Photo = "";
        message_1105.Record = "";
        message_1105.Title = getEtText(edi_bt);
        message_1105.NContent = getEtText(edi_nr);
        message_1105.Location = Location;
        message_1105.LocationLAT = LocationLAT;
        message_1105.LocationLNG = LocationLNG;
        message_1105.FileAttachment = GUID;
        message_1105.JobLogPerson = jobLogPerson;
        // IsMsg follows the push checkbox and IsSms the SMS checkbox, which is unchecked whenever
        // it is hidden.
        message_1105.IsMsg = box_tsxx.isChecked();
        message_1105.IsSms = box_fsdx.isChecked();
        new MyHttpReq(myActivity).getHttpPost("正在提交工作日志...", message_1105, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String json) {
                Message_1106 message_1106 = GsonUtil.GsonToBean(json, Message_1106.class);
                // On success the caller receives RESULT_OK before the screen closes; otherwise the
                // server's Result text is shown and the form stays open for another submit.
                if (message_1106.Success) {
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "提交成功！");
                    goback(null);
                } else {
                    ShowDialog.showAlert(Gzrz_xjgzrzActivity.this, message_1106.Result);
                }
            }

            // A failed request does nothing here, leaving the form as it was.
            @Override
            public void onFailure() {

            }
        });
    }
}
