/*
 * Runs a form screen that collects a new item: two text fields (edi_bt and edi_nr), internal
 * recipients and outside attendees picked on other activities, a date-time, and attachments from
 * the camera, gallery, audio recorder or file picker. Pressing title_you checks the form. It then
 * uploads every attachment through OnePhotoHttp and turns the returned comma-separated IDs into
 * FileAttachment entries. Only after that upload succeeds does it post a Message_4007 through
 * MyHttpReq and close the screen. Shared state ties the steps together: fujianLists feeds both the
 * attachment list view and the upload, usernames, realnames and outlist are filled by
 * onActivityResult, and fileAttachments is filled by the upload callback just before the submit
 * reads it.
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4007;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4008;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.demo.LyMP3gy;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.OnePhotoHttp;
import com.ixvoro.yidongbangong_lhjwt.secutil.DataDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.TimeDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Hytz_xjhyActivity extends BaseActivity {
    private RelativeLayout maintitle;
    private TextView title;
    private TextView title_you;

    private CheckBox box_tsxx;
    private CheckBox box_fsdx;
    private EditText edi_bt;
    private EditText edi_nr;
    private EditText edi_jsry;
    private EditText edi_shijian;
    private EditText edi_chtime;
    private EditText edi_wbchry;
    private ImageView img_pz;
    private ImageView img_zp;
    private ImageView img_ly;
    private ImageView img_wj;
    private ListView list_fj;
    /**
     * Created in initView over the empty field list; from then on initFuJian swaps its data for
     * fujianLists, so it must exist before any attachment is added.
     */
    private AAComAdapter<FujianList> fjadapter;

    /**
     * Attachments chosen so far, in the order they were added; each row's position in the adapter
     * matches its index here, which the delete handler relies on.
     */
    List<FujianList> fujianLists = new ArrayList<FujianList>();
    private List<FujianList> list = new ArrayList<FujianList>();
    /**
     * Server IDs of the uploaded attachments; cleared and rebuilt on every upload, then sent as-is
     * with the submit.
     */
    private List<FileAttachment> fileAttachments = new ArrayList<FileAttachment>();
    /**
     * usernames and realnames are parallel lists built in the same loop, so index i in each comes
     * from the same selection entry.
     */
    private List<String> usernames = new ArrayList<>();
    private List<String> realnames = new ArrayList<>();
    /**
     * Outside attendees; a 7003 result replaces this list as a whole rather than adding to it.
     */
    private List<Message_4007.OutSysPerson> outlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hytz_xjhyctivity);
        title = getTe(R.id.title_text);
        title.setText("会议通知");
        maintitle = getRela(R.id.main_title);
        // Picks one of two title-bar colours by comparing the version string from CommonClass with
        // a fixed literal.
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title_you = getTe(R.id.title_you);
        title_you.setText("发布");
        // The right-hand title text works as the submit button and shares the one click listener
        // used by all form controls.
        title_you.setOnClickListener(onclick);
        // initView must run before initData, because initData reads box_fsdx, which is only looked
        // up in initView.
        initView();
        initData();
    }

    private void initView() {
        box_tsxx = getBox(R.id.box_tsxx);
        box_fsdx = getBox(R.id.box_fsdx);
        edi_bt = getEt(R.id.edi_bt);
        edi_nr = getEt(R.id.edi_nr);
        edi_jsry = getEt(R.id.edi_jsry);
        edi_shijian = getEt(R.id.edi_shijian);
        edi_chtime = getEt(R.id.edi_chtime);
        edi_wbchry = getEt(R.id.edi_wbchry);
        img_pz = getImgview(R.id.img_pz);
        img_zp = getImgview(R.id.img_zp);
        img_ly = getImgview(R.id.img_ly);
        img_wj = getImgview(R.id.img_wj);

        edi_jsry.setOnClickListener(onclick);
        edi_wbchry.setOnClickListener(onclick);
        edi_chtime.setOnClickListener(onclick);
        img_pz.setOnClickListener(onclick);
        img_zp.setOnClickListener(onclick);
        img_ly.setOnClickListener(onclick);
        img_wj.setOnClickListener(onclick);

        list_fj = getListview(R.id.list_fj);
        fjadapter = new AAComAdapter<FujianList>(myActivity,
                R.layout.fujian, list, true) {
            @Override
            public void convert(AAViewHolder holder, FujianList item) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, item.Name);
                ImageView img = holder.getImage(R.id.img_del);
                // initFuJian sets bool to true for every attachment it adds, so the delete icon
                // shows on each added row.
                if (item.bool) {
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }
                img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ShowDialog.showTwoBtn(myActivity, "提示",
                                "确定删除附件？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                                    @Override
                                    public void Clickpos() {
                                        // Removes by the row's current position, then calls
                                        // initFuJian with bool false, which only refreshes. For
                                        // example, deleting the second of three attachments leaves
                                        // two and the list stays visible; deleting the last one
                                        // hides the list.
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
                // Tapping a row hands that attachment's stored path to CameraCore with the "file"
                // tag.
                CameraCore.getLockPhoto(Hytz_xjhyActivity.this, fjadapter.getItem(position).Path, "file");
            }
        });
    }

    /**
     * One listener serves every clickable control; it tells them apart by comparing view identity,
     * and each control matches only one branch.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == title_you) {
                // Checks run in order (edi_bt, then edi_nr, then recipients), and the first
                // failure shows a toast and returns before anything is uploaded.
                if (TextUtils.isEmpty(getText(edi_bt))) {
                    ShowDialog.showToast(Hytz_xjhyActivity.this, "请填写标题");
                    return;
                }
                if (TextUtils.isEmpty(getText(edi_nr))) {
                    ShowDialog.showToast(Hytz_xjhyActivity.this, "请填写内容");
                    return;
                }
                // Passes when either list is non-empty, for example with no internal recipients
                // and one outside attendee.
                if (usernames.size() == 0 && outlist.size() == 0) {
                    ShowDialog.showToast(Hytz_xjhyActivity.this, "请选择或添加参会人员");
                    return;
                }
                // 先上传附件，再提交会议
                initPhoto();
            }
            if (v == edi_jsry) {
                Map<String, String> maps = new HashMap<>();
                // Sends back the previous selection JSON (empty before the first pick); request
                // code 7002 routes the reply to the recipient branch of onActivityResult.
                maps.put("yxry", xzry);
                setIntPutfou(Ryxz_TxlActivity.class, maps, 7002);
            }
            if (v == edi_wbchry) {
                Map<String, String> maps = new HashMap<>();
                // Current outside attendees go out as JSON under request code 7003, and the edited
                // list comes back through onActivityResult.
                maps.put("rylist", GsonUtil.GsonString(outlist));
                setIntPutfou(Hytz_wbchryActivity.class, maps, 7003);
            }
            if (v == img_pz) {
                CameraCore.getNewPhoto(Hytz_xjhyActivity.this);
            }
            if (v == img_zp) {
                CameraCore.getTakePicture(Hytz_xjhyActivity.this, true);
            }
            if (v == img_ly) {
                // An audio recording returns through this callback and becomes an attachment
                // directly, without going through onActivityResult.
                LyMP3gy.audioMethod(Hytz_xjhyActivity.this, new LyMP3gy.mp3listen() {
                    @Override
                    public void onSuccess(String Path, String Name, String Tag) {
                        initFuJian(Name, Path, Tag, true);
                    }
                });
            }
            if (v == img_wj) {
                CameraCore.getFilePicture(Hytz_xjhyActivity.this);
            }
            if (v == edi_chtime) {
                // Opens a date dialog first; choosing a date then opens a time dialog that fills
                // this field.
                initDataDialog(edi_chtime);
            }
        }
    };

    private void initData() {
        // The SMS checkbox is shown and pre-checked only when the app config value is exactly "1";
        // otherwise it is hidden and unchecked, so IsSms goes out as false.
        if ("1".equals(getAppConfig("短信发送"))) {
            box_fsdx.setVisibility(View.VISIBLE);
            box_fsdx.setChecked(true);
        } else {
            box_fsdx.setVisibility(View.GONE);
            box_fsdx.setChecked(false);
        }
    }

    /**
     * 添加附件（bool 为 false 时只刷新附件列表）
     */
    private void initFuJian(String Name, String Path, String Tag, boolean bool) {
        // With bool true a new entry is appended; with false only the adapter and list visibility
        // are refreshed, as after a deletion.
        if (bool) {
            FujianList fujianList = new FujianList();
            fujianList.Tag = Tag;
            fujianList.Name = Name;
            fujianList.Path = Path;
            fujianList.bool = bool;
            fujianLists.add(fujianList);
        }
        // Visibility follows the count, so an empty attachment list takes no space on screen.
        fjadapter.resetData(fujianLists);
        if (fujianLists.size() > 0) {
            list_fj.setVisibility(View.VISIBLE);
        } else {
            list_fj.setVisibility(View.GONE);
        }
    }

    /**
     * Raw JSON from the last recipient selection, kept so it can be passed back on the next pick.
     */
    String xzry = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, leaving every earlier selection unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7002) {
                // Cleared first so a new selection replaces the old one instead of adding to it.
                usernames.clear();
                realnames.clear();
                xzry = data.getStringExtra("ryxz");
                String name = "";
                Map<String, String> nameMap = new LinkedHashMap<>();
                // The empty LinkedHashMap is overwritten by whatever GsonToMaps returns; keys
                // become usernames and values become realnames.
                nameMap = GsonUtil.GsonToMaps(xzry);
                for (Map.Entry<String, String> s : nameMap.entrySet()) {
                    usernames.add(s.getKey());
                    realnames.add(s.getValue());
                    name += s.getValue() + ",";
                }
                // Drops the trailing comma: values A and B build "A,B," and display as "A,B"; an
                // empty selection sets the field to "".
                if (TextUtils.isEmpty(name)) {
                    edi_jsry.setText(name);
                } else {
                    edi_jsry.setText(name.subSequence(0, name.length() - 1));
                }
            } else if (requestCode == 7003) {
                String outname = "";
                // When the returned extra is empty, outlist stays cleared and the field is
                // blanked, so all outside attendees are removed.
                outlist.clear();
                if (!TextUtils.isEmpty(data.getStringExtra("rylist"))) {
                    outlist = GsonUtil.GsonToList(data.getStringExtra("rylist"), Message_4007.OutSysPerson.class);
                    for (int i = 0; i < outlist.size(); i++) {
                        // Joins names with commas and no prefix on the first, so X, Y and Z show
                        // as "X,Y,Z".
                        if (i == 0) {
                            outname = outlist.get(i).Name;
                        } else {
                            outname = outname + "," + outlist.get(i).Name;
                        }
                    }
                    edi_wbchry.setText(outname);
                } else {
                    edi_wbchry.setText("");
                }
            } else {
                // Any other request code goes to CameraCore, whose success callback adds the
                // picked or captured file as an attachment.
                CameraCore.onResult(Hytz_xjhyActivity.this, requestCode, resultCode, data, new CameraCore.PohtoBack() {
                    @Override
                    public void onSuccess(String Path, String Name, String Tag) {
                        initFuJian(Name, Path, Tag, true);
                    }
                });
            }
        }
    }

    /**
     * 上传附件
     */
    private void initPhoto() {
        // Builds parallel path and name lists in attachment order; this local list hides the field
        // of the same name.
        List<String> list = new ArrayList<>();
        List<String> listName = new ArrayList<>();
        for (FujianList fileAttachment : fujianLists) {
            listName.add(fileAttachment.Name);
            list.add(fileAttachment.Path);
        }
        // Called whatever the attachment count; when the returned string is empty, fileAttachments
        // simply stays empty.
        new OnePhotoHttp(myActivity).setData(list, listName, new OnePhotoHttp.PhotoPost() {
            @Override
            public void onSuccess(String s) {
                fileAttachments.clear();
                if (!TextUtils.isEmpty(s)) {
                    // A reply of "g1,g2" yields two FileAttachment entries with GUIDs g1 and g2,
                    // in that order.
                    String[] arr = s.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        FileAttachment fileAttachment = new FileAttachment();
                        fileAttachment.GUID = arr[i];
                        fileAttachments.add(fileAttachment);
                    }
                }
                // Submit runs only inside the upload success callback, so the attachment IDs are
                // in place before the post reads them.
                initXJRZ(true);
            }
        });
    }

    /**
     * 提交新建会议
     */
    private void initXJRZ(boolean is) {
        // The stored login supplies the enterprise code and the user name of whoever adds the
        // item.
        Message_1002 message = CommonMethod_Share.getLogin(Hytz_xjhyActivity.this);
        Message_4007 message1 = new Message_4007();
        message1.EnterpriseCode = message.EnterpriseCode;
        message1.AddUserName = message.UserName;
        message1.Title = getEtText(edi_bt);
        message1.Info = getEtText(edi_nr);
        message1.FileAttachment = fileAttachments;
        message1.ReceiveUserName = usernames;
        message1.ReceiveRealName = realnames;
        message1.IsMsg = box_tsxx.isChecked();
        message1.IsSms = box_fsdx.isChecked();
        message1.OutSysPerson = outlist;
        // SJ takes the date-time text from edi_chtime and NR takes the text of edi_shijian.
        message1.SJ = getText(edi_chtime);
        message1.NR = getText(edi_shijian);
        // The flag comes through unchanged from the caller (initPhoto always passes true) and goes
        // straight to getHttpPost.
        new MyHttpReq(myActivity).getHttpPost("正在提交新建会议...", message1, is,
                new MyHttpReq.httpDataPost() {
                    @Override
                    public void onSuccess(String msg) {
                        Message_4008 message2 = GsonUtil.GsonToBean(msg, Message_4008.class);
                        // On success the screen returns RESULT_OK to its caller, shows a toast and
                        // leaves; otherwise the server's Result text appears in an alert and the
                        // form stays filled.
                        if (message2.Success) {
                            setResult(RESULT_OK);
                            ShowDialog.showToast(myActivity, "提交成功！");
                            goback(null);
                        } else {
                            ShowDialog.showAlert(Hytz_xjhyActivity.this, message2.Result);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    private void initDataDialog(final EditText eText) {
        DataDialog dialog = new DataDialog(Hytz_xjhyActivity.this, new DataDialog.DataListener() {
            @Override
            public void onData(String pdate) {
                // The chosen date is carried into the time dialog so both parts end up in one
                // field.
                initTimeDialog(pdate, eText);
            }
        });
        // The date dialog opens preset to CommonClass.getDate2().
        dialog.setinitData(CommonClass.getDate2());
        dialog.show();
    }

    private void initTimeDialog(final String ptime, final EditText eText) {
        TimeDialog dialog = new TimeDialog(Hytz_xjhyActivity.this, new TimeDialog.TimeListener() {
            @Override
            public void onTime(String ptime1) {
                // Final text is the date, a space, then the time, for example date d and time t
                // give "d t".
                eText.setText(ptime + " " + ptime1);
            }
        });
        dialog.show();
    }
}
