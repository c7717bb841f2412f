/*
 * Shows the details of one meeting notice, signs for it, and links to the sign-up/leave screen and
 * to a calendar entry. onCreate resolves the notice id from either a deep link (DES-decoded
 * `4004ID` query parameter) or the launching extras. initData then posts a Message_4003 request.
 * Its Message_4004 reply is kept in `message_4004` and rendered in two places: into an HTML asset
 * template shown in the web view, and into the attachment list. The click handlers, the Handler
 * and initReceive all read that cached reply, so they only have data after a request has
 * succeeded.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4006;
import com.ixvoro.yidongbangong_lhjwt.demo.NewCalendar;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.DESUtil;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议通知详情
 */
public class Hytz_xqActivity extends BaseActivity {
    private RelativeLayout maintitle;
    private TextView title, title_you;
    private String appVersion;
    private MyWebview xxyd_web;
    private ListView list_fj;
    private List<FujianList> listfj = new ArrayList<>();
    private AAComAdapter<FujianList> fjadapter;
    private List<FujianList> fujianLists = new ArrayList<>();
    private Handler handler;
    private Button btn_bm, btn_qj;
    private Message_4002.MeetingAnnouncement meeting;

    /**
     * Starts as "0" and is replaced by the deep-link value, then by the "id" extra if present. It
     * must hold digits, because initData parses it with Integer.valueOf.
     */
    private String HytzId = "0";//会议通知ID
    private String shouye;
    /**
     * Set only when an "IsRead" extra is passed; when non-empty, each successful load reports
     * RESULT_OK to the caller.
     */
    private String IsRead;//是否刚接收到的（是否需要进行返回操作）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hytz_xqactivity);
        // 获取titile的布局
        maintitle = getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(this);
        // Picks the title bar colour by edition: the 政务版 edition gets zwb_zsd and any other value
        // gets qyb_zsd.
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(
                    R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(
                    R.color.qyb_zsd));
        }
        // 设置标题
        title = getTe(R.id.title_text);
        title.setText("会议通知详情");
        title_you = getTe(R.id.title_you);
        title_you.setOnClickListener(onClick);
        // The sign-for button starts hidden even though its click listener (initReceive) is
        // already attached.
        title_you.setVisibility(View.GONE);
        Intent intent2 = getIntent();
        // Deep-link path: the id comes DES-encoded in the `4004ID` query parameter. If decoding
        // throws, a closing alert is shown and onCreate returns before initView, initData and the
        // handler are set up.
        if (intent2 != null && Intent.ACTION_VIEW.equals(intent2.getAction())) {
            Uri uri = intent2.getData();
            String id = uri.getQueryParameter("4004ID");
            try {
                HytzId = DESUtil.decode(id);
            } catch (Exception e) {
                ShowDialog.showAlertfinish(myActivity, "异常提示：", "数据异常，获取详情失败，请不要修改超链接");
                return;
            }
        }
        //1.接收通知界面传递过来的值
        if (!TextUtils.isEmpty(getInt("id")))
            HytzId = getInt("id");//显示具体哪条通知

        if (!TextUtils.isEmpty(getInt("IsRead")))
            IsRead = getInt("IsRead");

        initView();
        initData();

        // Re-renders the cached `message_4004` exactly as initData's onSuccess does, without a new
        // request; it is triggered by the web view's go-back callback.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 更新UI
                xxyd_web.loadDataWithBaseURL(null, getdata(message_4004), "text/html", "utf-8", null);
                fujianLists.clear();
                // The list is made visible only when at least one attachment exists; nothing here
                // hides it again. So after a reload, a notice with zero attachments leaves the
                // earlier visibility unchanged.
                for (int i = 0; i < message_4004.retFileAttachment.size(); i++) {
                    list_fj.setVisibility(View.VISIBLE);
                    FujianList fl = new FujianList();
                    fl.Name = message_4004.retFileAttachment.get(i).Name;
                    fl.GUID = message_4004.retFileAttachment.get(i).GUID;
                    fl.bool = false;
                    fujianLists.add(fl);
                }
                fjadapter.resetData(fujianLists);
            }
        };
    }

    private void initView() {
        xxyd_web = getWeb(R.id.xxyd_web);
        // The web view's reload callback issues a fresh server request, while go-back only redraws
        // the cached reply through the handler.
        xxyd_web.setWebClick(new MyWebview.WebClick() {
            @Override
            public void onWbinitData() {
                initData();
            }

            @Override
            public void onWbgoback() {
                try {
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_bm = getBtn(R.id.btn_bm);
        btn_qj = getBtn(R.id.btn_qj);
        btn_bm.setOnClickListener(onClick);
        btn_qj.setOnClickListener(onClick);
        list_fj = getListview(R.id.list_fj);
        // The adapter starts on the empty `listfj` and receives real data only through resetData.
        // The delete icon shows only when `bool` is true, and this screen always sets it to false.
        fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, listfj, true) {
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
        // Tapping a row hands that attachment's GUID and Name to FileAttachURL.getFuJian.
        list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileAttachURL.getFuJian(Hytz_xqActivity.this, fjadapter.getItem(position).GUID, fjadapter.getItem(position).Name);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 421 is the request code used when opening Hytz_bmqjActivity from btn_bm. On success the
        // OK result is passed up to this screen's caller and the notice is reloaded so the join
        // state is current.
        if (resultCode == RESULT_OK && requestCode == 421) {
            setResult(RESULT_OK);
            initData();
        }
    }

    /**
     * Null until the first successful initData reply; the button handlers test it before use.
     */
    Message_4004 message_4004;

    private void initData() {
        // Without a stored login the user only gets a toast and no request is sent.
        Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
        if (message_1002 == null) {
            ShowDialog.showToast(myActivity, "请重新登录");
            return;
        }
        Message_4003 meeting = new Message_4003();
        meeting.MeetingAnnouncement_ID = Integer.valueOf(HytzId);
        meeting.UserName = message_1002.UserName;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", meeting, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String resultbean) {
                message_4004 = GsonUtil.GsonToBean(resultbean, Message_4004.class);
                // The leave/calendar button appears only when both SJ and NR are non-empty and
                // CommonClass.getDatemiddle2(current time, SJ) returns true.
                if (!TextUtils.isEmpty(message_4004.SJ) && !TextUtils.isEmpty(message_4004.NR) && CommonClass.getDatemiddle2(CommonClass.getDateTime3(), message_4004.SJ)) {
                    btn_qj.setVisibility(View.VISIBLE);
                } else {
                    btn_qj.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(IsRead)) {
                    setResult(RESULT_OK);
                }
                xxyd_web.loadDataWithBaseURL(null, getdata(message_4004), "text/html", "utf-8", null);
                fujianLists.clear();
                for (int i = 0; i < message_4004.retFileAttachment.size(); i++) {
                    list_fj.setVisibility(View.VISIBLE);
                    FujianList fl = new FujianList();
                    fl.Name = message_4004.retFileAttachment.get(i).Name;
                    fl.GUID = message_4004.retFileAttachment.get(i).GUID;
                    fl.bool = false;
                    fujianLists.add(fl);
                }
                fjadapter.resetData(fujianLists);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private String getdata(Message_4004 message_4004) {
        String str = "";
        try {
            byte[] buf = CommonClass.readInputStream(getAssets().open("xxydxq.html"));
            String s = new String(buf);
            str = s.replace("@title", TextUtils.htmlEncode(message_4004.Title == null ? "" : message_4004.Title)).replace("@time", TextUtils.htmlEncode("发布人:" + message_4004.RealName + "　发布时间:" + message_4004.AddTime)).replace("@content", message_4004.Info == null ? "" : message_4004.Info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == title_you) {
                initReceive();
            }
            if (v == btn_bm && message_4004 != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "报名");
                // "tag" carries the current hasJoin value and "id" the notice ID for
                // Hytz_bmqjActivity.
                map.put("tag", String.valueOf(message_4004.hasJoin));
                map.put("id", String.valueOf(message_4004.ID));
                setIntPutfou(Hytz_bmqjActivity.class, map, 421);
            }
            if (v == btn_qj && message_4004 != null) {
                // The time window is checked again at click time, since the button's visibility
                // was decided when the data loaded. Outside the window a toast is shown instead.
                if (CommonClass.getDatemiddle2(CommonClass.getDateTime3(), message_4004.SJ)) {
                    NewCalendar ncl = new NewCalendar(myActivity);
                    ncl.setTitle(message_4004.Title + message_4004.ID);
                    ncl.setMsgDd(message_4004.NR);
                    try {
                        // The reminder text embeds a link carrying the DES-encoded ID as `4004ID`,
                        // which onCreate's ACTION_VIEW branch decodes to reopen this notice. If
                        // encoding throws, the message is just NR.
                        String a = DESUtil.encode(message_4004.ID + "");
                        ncl.setMsg(message_4004.NR + "，点击查看详情" + "http://meetingnotice.example/openApp?4004ID=" + a);
                    } catch (Exception e) {
                        ncl.setMsg(message_4004.NR);
                    }
                    ncl.setTime(message_4004.SJ);
                    ncl.setData();
                } else {
                    ShowDialog.showToast(myActivity, "超过时间不能创建日程");
                }
            }
        }
    };

    // 签收
    private void initReceive() {
        // Posts Message_4005 with the notice ID and user name. On Success it reports RESULT_OK,
        // relabels the button and disables it so the notice cannot be signed twice. Otherwise it
        // shows the server's Result text in the alert.
        Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
        Message_4005 nNotice = new Message_4005();
        nNotice.MeetingAnnouncement_ID = message_4004.ID;
        nNotice.UserName = message_1002.UserName;
        new MyHttpReq(myActivity).getHttpPost("正在签收...", nNotice, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String resultbean) {
                Message_4006 message_4006 = GsonUtil.GsonToBean(resultbean, Message_4006.class);
                String aa = message_4006.Result;
                if (message_4006.Success) {
                    setResult(RESULT_OK);
                    aa = "签收成功";
                    title_you.setText("已签收");
                    title_you.setEnabled(false);
                }
                ShowDialog.showAlert(Hytz_xqActivity.this, aa);
            }

            @Override
            public void onFailure() {

            }
        });

    }
}
