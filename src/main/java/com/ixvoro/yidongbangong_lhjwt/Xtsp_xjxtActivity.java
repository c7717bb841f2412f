/*
 * Screen for composing and submitting a new item built from a template that arrives as JSON in the
 * "item" intent extra. onCreate parses the template, and initData renders its HTML in a WebView,
 * shows its step info and prefills the title. Receivers and copy recipients are chosen in
 * Ryxz_TxlActivity under request codes 7002 and 7003, and onActivityResult turns the returned JSON
 * maps into usernames and ordered NextChecker entries. Camera, gallery, recorder and file results
 * feed initFuJian, which keeps fujianLists and the adapter in step. The submit button calls
 * initXJRZ, which validates the input, Base64-encodes the attachments and posts a Message_9017
 * request.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9006;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9014;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9017;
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

public class Xtsp_xjxtActivity extends BaseActivity {
    private RelativeLayout maintitle;
    private TextView title, tv_xjxt_splc, title_you;
    private WebView tv_Mode;
    private CheckBox box_tsxx, box_fsdx;
    private EditText edi_bt, edi_csry, edi_jsry;
    private ImageView img_pz, img_zp, img_ly, img_wj;
    private ListView list_fj;
    private AAComAdapter<FujianList> fjadapter;
    /**
     * Holds the attachments. The adapter is always reset from this list, and deletions remove
     * entries from it by row position.
     */
    private List<FujianList> fujianLists = new ArrayList<FujianList>();
    /**
     * Rebuilt from fujianLists on every submit; it is cleared first so repeated submits do not
     * duplicate entries.
     */
    private List<FileAttachment> fileAttachments = new ArrayList<FileAttachment>();
    /**
     * Receiver usernames in the iteration order of the picker's returned map. Submit is blocked
     * while this list is empty.
     */
    private List<String> usernames = new ArrayList<String>();
    /**
     * Holds one checker per receiver, with 1-based steps; three receivers give Steps 1, 2 and 3.
     */
    private List<Message_9017.NextChecker> NextCheckers = new ArrayList<Message_9017.NextChecker>();
    private List<String> csusernames = new ArrayList<String>();
    /**
     * Starts as an empty Templates so initData has an object to read when no "item" extra was
     * passed.
     */
    private Message_9014.Templates taTemplates = new Message_9014.Templates();
    /**
     * One listener serves every clickable view and dispatches on view identity; the branches are
     * independent checks.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == title_you) {
                // The true flag is forwarded unchanged to getHttpPost as its boolean argument.
                initXJRZ(true);
            }
            if (view == edi_jsry) {
                Map<String, String> put = new HashMap<>();
                // Passes the previous raw JSON selection to the picker under "yxry". It is ""
                // before anything has been chosen.
                put.put("yxry", xzry);
                setIntPutfou(Ryxz_TxlActivity.class, put, 7002);
            }
            if (view == edi_csry) {
                Map<String, String> put = new HashMap<>();
                put.put("yxry", csry);
                setIntPutfou(Ryxz_TxlActivity.class, put, 7003);
            }
            // onActivityResult forwards every request code other than 7002 and 7003 to
            // CameraCore.onResult, which adds the picked file as an attachment.
            if (view == img_pz) {
                CameraCore.getNewPhoto(Xtsp_xjxtActivity.this);
            }
            if (view == img_zp) {
                CameraCore.getTakePicture(Xtsp_xjxtActivity.this, true);
            }
            if (view == img_ly) {
                // The recorder reports through its own callback instead of onActivityResult, and
                // the recording is added as a deletable attachment.
                LyMP3gy.audioMethod(Xtsp_xjxtActivity.this, new LyMP3gy.mp3listen() {
                    @Override
                    public void onSuccess(String url, String filename, String Ext) {
                        initFuJian(filename, url, Ext, true);
                    }
                });
            }
            if (view == img_wj) {
                CameraCore.getFilePicture(Xtsp_xjxtActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xtsp_xjxtctivity);
        title = getTe(R.id.title_text);
        title.setText("新建协同");
        maintitle = getRela(R.id.main_title);
        // The header colour depends on whether the app version string equals "政务版".
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title_you = getTe(R.id.title_you);
        title_you.setText("提交");
        title_you.setOnClickListener(onclick);
        // The template JSON is parsed only when the extra is non-empty; otherwise the default
        // empty Templates stays in place.
        if (!TextUtils.isEmpty(getInt("item"))) {
            taTemplates = GsonUtil.GsonToBean(getInt("item"), Message_9014.Templates.class);
        }
        initView();
        initData();
    }

    private void initView() {
        box_tsxx = getBox(R.id.box_tsxx);
        box_fsdx = getBox(R.id.box_fsdx);
        edi_bt = getEt(R.id.edi_bt);
        edi_jsry = getEt(R.id.edi_jsry);
        edi_csry = getEt(R.id.edi_csry);
        img_pz = getImgview(R.id.img_pz);
        img_zp = getImgview(R.id.img_zp);
        img_ly = getImgview(R.id.img_ly);
        img_wj = getImgview(R.id.img_wj);
        edi_jsry.setOnClickListener(onclick);
        edi_csry.setOnClickListener(onclick);
        img_pz.setOnClickListener(onclick);
        img_zp.setOnClickListener(onclick);
        img_ly.setOnClickListener(onclick);
        img_wj.setOnClickListener(onclick);
        list_fj = getListview(R.id.list_fj);

        tv_Mode = (WebView) findViewById(R.id.wv_xjxt);
        tv_Mode.getSettings().setJavaScriptEnabled(true);
        tv_xjxt_splc = (TextView) findViewById(R.id.tv_xjxt_splc);

        // The adapter starts with an empty list and is filled only through resetData in
        // initFuJian.
        fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, new ArrayList<FujianList>(), true) {
            @Override
            public void convert(final AAViewHolder holder, FujianList item) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, item.Name);
                ImageView img_del = holder.getImage(R.id.img_del);
                // The bool flag decides whether the delete icon shows. Every entry added through
                // initFuJian sets it to true.
                if (item.bool) {
                    img_del.setVisibility(View.VISIBLE);
                } else {
                    img_del.setVisibility(View.GONE);
                }
                img_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowDialog.showTwoBtn(myActivity, "提示", "确定删除附件？", "确定", "取消",
                                new ShowDialog.showTwoBtnfaec() {
                                    @Override
                                    public void Clickpos() {
                                        // Removes the row at the holder's current position and
                                        // then calls initFuJian with false, which refreshes the
                                        // adapter and the list visibility without adding anything.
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
                // Tapping a row opens the stored Path of that attachment with the "file" type.
                CameraCore.getLockPhoto(Xtsp_xjxtActivity.this, fjadapter.getItem(position).Path, "file");
            }
        });
    }

    private void initData() {
        // The location arrives asynchronously. If it has not come yet when the user submits,
        // bdlocation is still null and the location fields are sent as "".
        CommonClass.Location(Xtsp_xjxtActivity.this, new CommonClass.LocClick() {
            @Override
            public void onSuccess(BDLocation location) {
                bdlocation = location;
            }
        });
        // The SMS checkbox is shown and pre-checked only when the "短信发送" config equals "1".
        // Otherwise it is hidden and unchecked, so IsSms is sent as false.
        if ("1".equals(getAppConfig("短信发送"))) {
            box_fsdx.setVisibility(View.VISIBLE);
            box_fsdx.setChecked(true);
        } else {
            box_fsdx.setVisibility(View.GONE);
            box_fsdx.setChecked(false);
        }

        // Renders the template HTML with a null base URL. JavaScript was enabled for this WebView
        // in initView.
        tv_Mode.loadDataWithBaseURL(null, taTemplates.Template, "text/html", "utf-8", null);
        if (TextUtils.isEmpty(taTemplates.StepInfo)) {
            tv_xjxt_splc.setText("审批流程：无");
        } else {
            tv_xjxt_splc.setText("审批流程：" + taTemplates.StepInfo);
        }
        Message_1002 login = CommonMethod_Share.getLogin(Xtsp_xjxtActivity.this);
        // Prefills the title as the user's real name, then "的", then the template name. The user
        // can edit it before submitting.
        edi_bt.setText(login.RealName + "的" + taTemplates.Name);
    }

    /**
     * When b is true, a new entry is appended; when b is false, only the adapter and visibility
     * are refreshed. The list view is hidden whenever no attachments remain.
     */
    private void initFuJian(String name, String ossFile, String ext, boolean b) {
        if (b) {
            FujianList fujianList = new FujianList();
            fujianList.Tag = ext;
            fujianList.Name = name;
            fujianList.Path = ossFile;
            fujianList.bool = b;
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
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker keeps the previous selection and text.
        if (resultCode == RESULT_OK) {
            String xm = "";
            if (requestCode == 7002) {
                // Both lists are cleared before the rebuild, so each pick replaces the whole
                // receiver chain instead of adding to it.
                usernames.clear();
                NextCheckers.clear();
                xzry = data.getStringExtra("ryxz");
                Map<String, String> map = new LinkedHashMap<>();
                map = GsonUtil.GsonToMaps(xzry);
                for (Map.Entry<String, String> m : map.entrySet()) {
                    usernames.add(m.getKey());
                    // Collects the display names with a trailing arrow each. For example, A and B
                    // give "A→B→", which is trimmed below to "A→B".
                    xm += m.getValue() + "→";
                }
                for (int i = 0; i < usernames.size(); i++) {
                    Message_9017.NextChecker nextChecker = new Message_9017.NextChecker();
                    nextChecker.Step = i + 1;
                    nextChecker.AcceptUserName = usernames.get(i);
                    NextCheckers.add(nextChecker);
                }
                // An empty selection leaves xm as "", which clears the field and avoids calling
                // subSequence on an empty string.
                if (TextUtils.isEmpty(xm)) {
                    edi_jsry.setText(xm);
                } else {
                    int length = xm.length();
                    // Drops only the final separator character.
                    edi_jsry.setText(xm.subSequence(0, length - 1));
                }
            } else if (requestCode == 7003) {
                csusernames.clear();
                // Stores the raw JSON so the next copy-recipient pick receives it under "yxry".
                csry = data.getStringExtra("ryxz");
                Map<String, String> map = new LinkedHashMap<String, String>();
                map = GsonUtil.GsonToMaps(csry);
                for (Map.Entry<String, String> m : map.entrySet()) {
                    csusernames.add(m.getKey());
                    // Copy recipients are shown comma-separated, and the trailing comma is trimmed
                    // the same way.
                    xm += m.getValue() + ",";
                }
                if (TextUtils.isEmpty(xm)) {
                    edi_csry.setText(xm);
                } else {
                    int length = xm.length();
                    edi_csry.setText(xm.subSequence(0, length - 1));
                }
            } else {
                CameraCore.onResult(Xtsp_xjxtActivity.this, requestCode, resultCode, data, new CameraCore.PohtoBack() {
                    @Override
                    public void onSuccess(String url, String filename, String Ext) {
                        initFuJian(filename, url, Ext, true);
                    }
                });
            }
        }

    }

    /**
     * These hold the last raw JSON returned by the picker for receivers and for copy recipients.
     */
    private String xzry = "", csry = "";
    BDLocation bdlocation;
    /**
     * Stay "" when no location fix ever arrived. After a fix, they keep its values for later
     * submits.
     */
    String Location = "", LocationLAT = "", LocationLNG = "";

    private void initXJRZ(boolean bl) {
        // Receivers are checked before the title, and each failed check shows a toast and returns
        // before anything is encoded or sent.
        if (usernames.size() == 0) {
            ShowDialog.showToast(Xtsp_xjxtActivity.this, "请选择接收人员");
            return;
        }
        if (TextUtils.isEmpty(getEtText(edi_bt))) {
            ShowDialog.showToast(Xtsp_xjxtActivity.this, "请填写标题");
            return;
        }
        if (bdlocation != null) {
            Location = bdlocation.getAddrStr();
            LocationLAT = String.valueOf(bdlocation.getLatitude());
            LocationLNG = String.valueOf(bdlocation.getLongitude());
        }
        // The encoding loop runs synchronously between showing and dismissing this loading dialog.
        ShowDialog.showLoading(Xtsp_xjxtActivity.this, "正在压缩附件...");
        fileAttachments.clear();
        for (int i = 0; i < fujianLists.size(); i++) {
            FileAttachment fileAttachment = new FileAttachment();
            fileAttachment.FileName = fujianLists.get(i).Name;
            // Each attachment's file at Path is read and Base64-encoded into the request body.
            fileAttachment.Base64String = CommonClass.getBase64(Xtsp_xjxtActivity.this,
                    fujianLists.get(i).Path);
            fileAttachments.add(fileAttachment);
        }
        ShowDialog.disshowLoading();
        Message_1002 login = CommonMethod_Share.getLogin(Xtsp_xjxtActivity.this);
        Message_9017 message_9017 = new Message_9017();
        message_9017.EnterpriseCode = login.EnterpriseCode;
        message_9017.AddUserName = login.UserName;
        // Photo, Record and Remark are sent empty; all files travel in FileAttachment instead.
        message_9017.Photo = "";
        message_9017.Record = "";
        message_9017.Remark = "";
        message_9017.Title = getEtText(edi_bt);
        message_9017.Location = Location;
        message_9017.LocationLAT = LocationLAT;
        message_9017.LocationLNG = LocationLNG;
        message_9017.FileAttachment = fileAttachments;
        message_9017.NextCheckers = NextCheckers;
        message_9017.CopyUserNames = csusernames;
        // The form content comes from the template's Form field, not from anything shown in the
        // WebView.
        message_9017.NContent = taTemplates.Form;
        message_9017.Template_ID = taTemplates.ID;
        message_9017.IsMsg = box_tsxx.isChecked();
        message_9017.IsSms = box_fsdx.isChecked();
        new MyHttpReq(myActivity).getHttpPost("正在提交新建协同...", message_9017, bl, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String Json) {
                Message_9006 message_9006 = GsonUtil.GsonToBean(Json, Message_9006.class);
                // On success, RESULT_OK is set for the calling screen before this one closes. On a
                // server-side failure, the returned Result text is shown and the screen stays open
                // for another try.
                if (message_9006.Success) {
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "提交成功！");
                    goback(null);
                } else {
                    ShowDialog.showAlert(Xtsp_xjxtActivity.this, message_9006.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
