/*
 * Shows one supervision notice and lets the user sign for it. The notice id and a sign-first flag
 * come from the launch data. When the flag is "1", the content is loaded only after a confirmed
 * sign-in, otherwise it loads at once. initData fetches the notice with Message_1703, renders it
 * into a WebView from an asset HTML template and lists its server-side attachments by GUID.
 * initReceive posts Message_1705 to sign and, in sign-first mode, loads the content afterwards.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1703;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1704;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1705;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2006;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Dbtz_xqActivity extends BaseActivity {
    private TextView title, title_you;
    private WebView xxyd_web;
    private RelativeLayout maintitle;
    private ListView list_fj;
    private List<FujianList> listfj = new ArrayList<FujianList>();
    private com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter<FujianList> fjadapter;
    private String appVersion, shouye;
    private List<FujianList> fujianLists = new ArrayList<FujianList>();
    /**
     * The last notice response; its ID replaces TzggId once loaded.
     */
    Message_1704 message_1704;
    /**
     * Default used when no id is passed; it is later parsed with Integer.valueOf for each request.
     */
    private String TzggId = "0";
    /**
     * "1" means the notice must be signed before its content is fetched; any other value loads the
     * content at once.
     */
    private String Qssx = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzgg_xqactivity);
        maintitle = getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(this);
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title = getTe(R.id.title_text);
        title.setText("督办通知详情");
        title_you = getTe(R.id.title_you);
        // The right-hand title button signs for the notice; initData later enables or disables it
        // from the server's hasCheck value.
        title_you.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initReceive();
            }
        });
        if (!TextUtils.isEmpty(getInt("id"))) {
            TzggId = getInt("id");
        }
        initView();
        if (!TextUtils.isEmpty(getInt("qssx"))) {
            Qssx = getInt("qssx");
        }
        // In sign-first mode, declining the dialog closes the screen without loading anything.
        if (Qssx.equals("1")) {
            ShowDialog.showTwoBtn(myActivity, "温馨提示：", "该详细内容需要签收后才能查看，确定签收吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {

                @Override
                public void Clickpos() {
                    initReceive();
                }

                @Override
                public void Clickneg() {
                    goback(null);
                }
            });
        } else {
            initData();
        }

    }

    private void initView() {
        xxyd_web = getWeb(R.id.xxyd_web);
        list_fj = getListview(R.id.list_fj);
        fjadapter = new com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter<FujianList>(myActivity, R.layout.fujian, listfj, true) {
            @Override
            public void convert(AAViewHolder holder, final FujianList list) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, list.Name);
                ImageView image = holder.getImage(R.id.img_del);
                // Entries built here have bool false, so the delete icon stays hidden and the list
                // is view-only.
                if (list.bool) {
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
        };
        list_fj.setAdapter(fjadapter);
        list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Attachments are opened from the server by GUID and name, not from a local path.
                FileAttachURL.getFuJian(Dbtz_xqActivity.this, fjadapter.getItem(arg2).GUID, fjadapter.getItem(arg2).Name);
            }
        });
    }

    private void initData() {
        Message_1002 login = CommonMethod_Share.getLogin(Dbtz_xqActivity.this);
        Message_1703 messagereq = new Message_1703();
        messagereq.Notice_ID = Integer.valueOf(TzggId);
        messagereq.UserName = login.UserName;
        MyHttpReq req = new MyHttpReq(myActivity);
        req.getHttpPost("正在获取数据...", messagereq, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String serviceData) {
                message_1704 = GsonUtil.GsonToBean(serviceData, Message_1704.class);
                // Stores the server's ID so a later sign request uses the id the server returned.
                TzggId = String.valueOf(message_1704.ID);
                // The button shows "signed" and is disabled only when hasCheck equals "是"; any
                // other value leaves it enabled for signing.
                if (message_1704.hasCheck.equals("是")) {
                    title_you.setText("已签收");
                    title_you.setEnabled(false);
                } else {
                    title_you.setText("签收");
                    title_you.setEnabled(true);
                }
                // No base URL is given; the HTML comes from getdata, which returns an empty string
                // if the template cannot be read.
                xxyd_web.loadDataWithBaseURL(null, getdata(message_1704), "text/html", "utf-8", null);
                fujianLists.clear();
                for (int i = 0; i < message_1704.retFileAttachment.size(); i++) {
                    // The list is made visible only when the notice has at least one attachment;
                    // it is never hidden here.
                    list_fj.setVisibility(View.VISIBLE);
                    FujianList fujianList = new FujianList();
                    fujianList.Name = message_1704.retFileAttachment.get(i).Name;
                    fujianList.GUID = message_1704.retFileAttachment.get(i).GUID;
                    fujianList.bool = false;
                    fujianLists.add(fujianList);
                }
                fjadapter.resetData(fujianLists);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private String getdata(Message_1704 message_1704) {
        String data = "";
        byte[] buffer = null;
        try {
            InputStream in = getAssets().open("xxydxq.html");
            buffer = CommonClass.readInputStream(in);
            data = new String(buffer);
            data = data.replace("@title", TextUtils.htmlEncode(message_1704.Title == null ? "" : message_1704.Title));
            data = data.replace("@time", TextUtils.htmlEncode("发布人:" + message_1704.RealName + "　发布时间:" + message_1704.AddTime));
            data = data.replace("@content", TextUtils.htmlEncode(message_1704.NContent == null ? "" : message_1704.NContent));
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }
        return data;
    }

    private void initReceive() {
        Message_1002 login = CommonMethod_Share.getLogin(Dbtz_xqActivity.this);
        Message_1705 messagereq = new Message_1705();
        messagereq.Notice_ID = Integer.valueOf(TzggId);
        messagereq.UserName = login.UserName;
        MyHttpReq req = new MyHttpReq(myActivity);
        req.getHttpPost("正在签收...", messagereq, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String serviceData) {
                Message_2006 M2006 = GsonUtil.GsonToBean(serviceData, Message_2006.class);
                // On success the caller gets RESULT_OK and the button is locked as signed. In
                // sign-first mode the content is fetched only now, and a failed sign-in shows the
                // server's Result text.
                if (M2006.Success) {
                    setResult(RESULT_OK);
                    title_you.setText("已签收");
                    title_you.setEnabled(false);
                    ShowDialog.showToast(myActivity, "签收成功");
                    if (Qssx.equals("1")) {
                        initData();
                    }
                } else {
                    ShowDialog.showAlert(Dbtz_xqActivity.this, M2006.Result);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
