/*
 * Shows the details of one mail, fetched from the server by its id, and lets the user reply,
 * forward, favorite, unfavorite or delete it. The id comes either directly from the "id" launch
 * value, or from a position ("arg") in a JSON mail list ("maillist"), which also enables
 * previous/next navigation through initSXYJ. initData posts a Message_8003 and fills the views and
 * attachment list from the Message_8004 reply. Favorite and delete both post a Message_8007 and
 * read a Message_8008. Any change, and opening an unread mail, is reported with
 * setResult(RESULT_OK) so the caller can refresh.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1018;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8007;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8008;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子邮件详情 Activity
 *
 */
public class Dzyj_yjxqActivity extends BaseActivity {
    /**
     * Last loaded mail detail; reply and forward use its ID and are ignored while it is still
     * null.
     */
    Message_8004 message_8004;
    private String DzyjId;// 电子邮件ID
    private TextView tv_nr, tv_bt, tv_fjr, tv_sjr, tv_time;
    private ImageView imgbtn_youxia, imgbtn_youshang;
    private Button btn_del, btn_sc, btn_zf, btn_hf;

    private ListView list_fj;
    private String appVersion;
    private RelativeLayout maintitle;
    private TextView title;
    private String shouye;
    private Message_8002.Mail mail;
    /**
     * Read flag of the mail being shown; only set in list mode, so in single-id mode it stays
     * false.
     */
    private boolean IsRead;// 是否已读
    /**
     * Source box of the mail; it decides whether the delete button is shown and which MailType a
     * delete sends.
     */
    private String type = "收件";// 默认是收件
    /**
     * Mails the user can step through in list mode; it shrinks as mails are deleted.
     */
    private List<Message_8002.Mail> maillist = new ArrayList<Message_8002.Mail>();
    private List<Message_1018.DaiBan> dbmainList = new ArrayList<Message_1018.DaiBan>();
    private AAComAdapter<FujianList> fjadapter;
    /**
     * Index into maillist of the mail being shown; up/down and delete move it, and initSXYJ
     * derives DzyjId from it.
     */
    private int mailsl = 0;
    /**
     * Reused buffer for attachment rows; each successful load clears and refills it.
     */
    List<FujianList> fujianLists = new ArrayList<FujianList>();
    private List<FujianList> list = new ArrayList<FujianList>();
    private Message_1018.DaiBan db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dzyj_yjxqctivity);
        maintitle = getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(this);
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title = getTe(R.id.title_text);
        title.setText("邮件详情");
        // type must be read before initView, because initView hides the delete button based on it.
        if (!TextUtils.isEmpty(getInt("type"))) {
            type = getInt("type");
        }
        initView();
        DzyjId = getInt("id");
        // Without an id the activity is in list mode: the navigation arrows are shown and arg must
        // be an integer index inside maillist.
        if (TextUtils.isEmpty(DzyjId)) {
            imgbtn_youshang.setVisibility(View.VISIBLE);
            imgbtn_youxia.setVisibility(View.VISIBLE);
            mailsl = Integer.valueOf(getInt("arg"));
            maillist = GsonUtil.GsonToList(getInt("maillist"), Message_8002.Mail.class);
            initSXYJ(mailsl);
        } else {
            initData(true);
        }
    }

    private void initView() {
        imgbtn_youshang = getImgview(R.id.imgbtn_youshang);
        imgbtn_youxia = getImgview(R.id.imgbtn_youxia);
        tv_bt = getTe(R.id.tv_bt);
        tv_fjr = getTe(R.id.tv_fjr);
        tv_sjr = getTe(R.id.tv_sjr);
        tv_time = getTe(R.id.tv_time);
        tv_nr = getTe(R.id.tv_nr);
        btn_hf = getBtn(R.id.btn_hf);
        btn_zf = getBtn(R.id.btn_zf);
        btn_sc = getBtn(R.id.btn_sc);
        btn_del = getBtn(R.id.btn_del);

        if (type.equals("收藏")) {// 如果是从收藏进去隐藏 删除按钮
            btn_del.setVisibility(View.GONE);
        }
        imgbtn_youshang.setOnClickListener(onclick);
        imgbtn_youxia.setOnClickListener(onclick);
        btn_hf.setOnClickListener(onclick);
        btn_zf.setOnClickListener(onclick);
        btn_sc.setOnClickListener(onclick);
        btn_del.setOnClickListener(onclick);

        list_fj = getListview(R.id.list_fj);
        fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, list, true) {

            @Override
            public void convert(AAViewHolder holder, FujianList item) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, item.Name);
                ImageView img = holder.getImage(R.id.img_del);
                if (item.bool) {
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }
            }
        };
        list_fj.setAdapter(fjadapter);

        list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileAttachURL.getFuJian(Dzyj_yjxqActivity.this, fjadapter.getItem(position).GUID,
                        fjadapter.getItem(position).Name);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 803 is the request code used when opening reply or forward; passing RESULT_OK on lets
        // this screen's caller also see that a mail was sent.
        if (resultCode == RESULT_OK && requestCode == 803) {
            setResult(RESULT_OK, data);
        }
    }

    /**
     * Enables the arrows only where a neighbour exists and then loads the selected mail. With
     * three mails, index 0 disables up, index 2 disables down, and index 1 enables both; with a
     * single mail both are disabled.
     */
    private void initSXYJ(int mailsl) {
        if (mailsl == 0) {
            imgbtn_youshang.setEnabled(false);

        } else {
            imgbtn_youshang.setEnabled(true);

        }
        if (mailsl == maillist.size() - 1) {// 最后一条
            imgbtn_youxia.setEnabled(false);
        } else {
            imgbtn_youxia.setEnabled(true);
        }
        DzyjId = maillist.get(mailsl).Mail_ID + "";
        IsRead = maillist.get(mailsl).IsRead;
        initData(true);
    }

    /**
     * Requests the detail for DzyjId, which must be a numeric string. The flag b is forwarded
     * unchanged to getHttpPost.
     */
    private void initData(boolean b) {
        final Message_1002 login = CommonMethod_Share.getLogin(this);
        Message_8003 message_8003 = new Message_8003();
        message_8003.UserName = login.UserName;
        message_8003.EnterpriseCode = login.EnterpriseCode;
        message_8003.Mail_ID = Integer.valueOf(DzyjId);
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_8003, b, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String obj) {
                message_8004 = GsonUtil.GsonToBean(obj, Message_8004.class);
                if (message_8004 == null)
                    return;
                // An unread mail counts as changed once opened, so the caller is told to refresh.
                if (!IsRead) {// 未读邮件打开后返回 RESULT_OK
                    setResult(RESULT_OK);
                }
                if (message_8004.IsFavorite)
                    btn_sc.setText("已收藏");
                else
                    btn_sc.setText("收藏");
                tv_bt.setText(message_8004.Title);
                tv_fjr.setText(message_8004.RealName);
                tv_sjr.setText(message_8004.ReceiveRealNames);
                tv_time.setText(message_8004.AddTime);
                // Line breaks are turned into <br/> because Html.fromHtml treats raw newlines as
                // ordinary whitespace and would join the lines.
                String back = message_8004.Body.replace("\n", "<br/>");
                tv_nr.setText(Html.fromHtml(back));
                if (message_8004.retFileAttachment.size() > 0) {
                    list_fj.setVisibility(View.VISIBLE);
                } else
                    list_fj.setVisibility(View.GONE);

                // Clearing first keeps attachments of a previously viewed mail from piling up when
                // navigating; bool false keeps each row's delete icon hidden.
                fujianLists.clear();
                for (int i = 0; i < message_8004.retFileAttachment.size(); i++) {
                    FujianList fuj = new FujianList();
                    fuj.Name = message_8004.retFileAttachment.get(i).Name;
                    fuj.GUID = message_8004.retFileAttachment.get(i).GUID;
                    fuj.bool = false;
                    fujianLists.add(fuj);
                }
                fjadapter.resetData(fujianLists);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * One listener serves every button; the arrows rely on initSXYJ's enabled states to keep
     * mailsl inside maillist.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == imgbtn_youshang) {
                mailsl--;
                initSXYJ(mailsl);
            }
            if (v == imgbtn_youxia) {
                mailsl++;
                initSXYJ(mailsl);
            }
            if (v == btn_hf && message_8004 != null) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "回复");
                map.put("id", String.valueOf(message_8004.ID));
                setIntPutfou(Dzyj_xyjActivity.class, map, 803);
            }
            if (v == btn_zf && message_8004 != null) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "转发");
                map.put("id", String.valueOf(message_8004.ID));
                setIntPutfou(Dzyj_xyjActivity.class, map, 803);
            }
            if (v == btn_sc) {// 收藏
                String str = "收藏";
                // Favorite state is read from the button's label: "收藏" means not yet favorited,
                // any other label means favorited, so the prompt asks to cancel.
                if (!btn_sc.getText().toString().equals("收藏")) {
                    str = "取消收藏";
                } else
                    str = "收藏";
                ShowDialog.showTwoBtn(Dzyj_yjxqActivity.this, "提示", "是否" + str + "该邮件？", "是", "否",
                        new ShowDialog.showTwoBtnfaec() {

                            @Override
                            public void Clickpos() {
                                // DzyjId is preferred when set; the request itself is built in
                                // initCCYJ.
                                if (!TextUtils.isEmpty(DzyjId)) {
                                    initCCYJ(Integer.valueOf(DzyjId));
                                } else {
                                    initCCYJ(mail.Mail_ID);
                                }

                            }

                            @Override
                            public void Clickneg() {
                            }
                        });
            }
            if (v == btn_del) {// 删除
                ShowDialog.showTwoBtn(Dzyj_yjxqActivity.this, "提示", "是否删除该邮件？", "是", "否",
                        new ShowDialog.showTwoBtnfaec() {

                    @Override
                    public void Clickpos() {
                        if (!TextUtils.isEmpty(DzyjId)) {
                            initDEL(Integer.valueOf(DzyjId));
                        } else {
                            initDEL(mail.Mail_ID);
                        }

                    }

                    @Override
                    public void Clickneg() {

                    }
                });
            }
        }
    };
    /**
     * Action label ("收藏" or "取消收藏") chosen in initCCYJ, shared by its progress text and its
     * success toast.
     */
    String string = "";
    private void initDEL(long id) {
        Message_1002 login = CommonMethod_Share.getLogin(this);
        Message_8007 message_8007 = new Message_8007();
        message_8007.UserName = login.UserName;
        message_8007.EnterpriseCode = login.EnterpriseCode;
        message_8007.Mail_ID = id;
        message_8007.Type = "删除";

        // Only the inbox type sends "收件"; every other type is sent as "发件".
        if (type.equals("收件")) {
            message_8007.MailType = "收件";
        } else {
            message_8007.MailType = "发件";
        }
        new MyHttpReq(myActivity).getHttpPost("正在删除邮件...", message_8007, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String obj) {
                Message_8008 message_8008 = GsonUtil.GsonToBean(obj, Message_8008.class);
                if (message_8008 == null) return;
                if (message_8008.Success) {
                    ShowDialog.showToast(Dzyj_yjxqActivity.this, "邮件删除成功");
                    setResult(RESULT_OK);
                    // When opened with a single id the screen closes after deletion. In list mode
                    // the mail is removed and the view steps back one. Deleting index 2 of 3
                    // leaves 2 mails and shows the new index 1. Deleting index 0 gives -1, which
                    // is clamped to 0 and shows the former index 1.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
                        goback(null);
                    } else {
                        maillist.remove(mailsl);
                        if (maillist.size() == 0) {// 列表中已没有邮件时退出
                            goback(null);
                        } else {
                            mailsl--;
                            if (mailsl < 0) {
                                mailsl = 0;
                            }
                            initSXYJ(mailsl);
                        }
                    }
                } else {
                    ShowDialog.showToast(Dzyj_yjxqActivity.this, message_8008.Result);
                }

            }

            @Override
            public void onFailure() {

            }
        });
    }
    /**
     * Sends favorite or unfavorite, depending on the button's current label. On success it flips
     * the label, so the next tap does the opposite.
     */
    private void initCCYJ(long id) {
        Message_1002 login = CommonMethod_Share.getLogin(this);
        Message_8007 message_8007 = new Message_8007();
        message_8007.UserName = login.UserName;
        message_8007.EnterpriseCode = login.EnterpriseCode;
        message_8007.Mail_ID = id;
        if (!btn_sc.getText().toString().equals("收藏")) {
            message_8007.Type = "取消收藏";
            string="取消收藏";
        } else {
            message_8007.Type = "收藏";
            string="收藏";
        }


        // MailType is sent empty for favorite actions, unlike deletion.
        message_8007.MailType = "";
        new MyHttpReq(myActivity).getHttpPost("正在" + string + "邮件...", message_8007, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String obj) {
                Message_8008 message_8008 = GsonUtil.GsonToBean(obj, Message_8008.class);
                if (message_8008 == null) return;
                if (message_8008.Success) {
                    ShowDialog.showToast(Dzyj_yjxqActivity.this, "邮件" + string + "成功");
                    // Flipping the label here is what records the new favorite state; nothing else
                    // stores it.
                    if (btn_sc.getText().toString().equals("收藏")) {
                        btn_sc.setText("已收藏");
                    } else {
                        btn_sc.setText("收藏");
                    }
                    setResult(RESULT_OK);

                } else {
                    ShowDialog.showToast(Dzyj_yjxqActivity.this, message_8008.Result);
                }

            }

            @Override
            public void onFailure() {

            }
        });
    }

}
