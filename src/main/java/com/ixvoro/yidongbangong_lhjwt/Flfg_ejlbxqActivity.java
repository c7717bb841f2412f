/*
 * Shows the detail of a single item, which is either a learning entry passed as JSON under "item"
 * or a news entry under "itemnews", and lets the user mark a learning entry as learned. onCreate
 * decodes whichever extras are present and sets up the title bar, then initView prepares the
 * attachment list and initData posts a Message_6105 with the chosen ID. The reply fills an HTML
 * template from assets for the web view and adds its attachments to the list, where tapping a row
 * opens the file by GUID and name. The right-hand title button posts a Message_6107, and on
 * success sets RESULT_OK so the calling list can mark its row.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6105;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6106;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6107;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6108;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Flfg_ejlbxqActivity extends BaseActivity {
    private TextView title, title_you;
    private MyWebview xxyd_web;
    private RelativeLayout maintitle;
    private ListView list_fj;
    private AAComAdapter<FujianList> fjadapter;
    private List<FujianList> listfj = new ArrayList<>();
    /**
     * At most one of these two is expected to be set; when news is present, it supplies the
     * request ID and the learn button is hidden.
     */
    private Message_6004.LearningCenter learningCenter;
    private Message_5004.News news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flfg_ejlbxqactivity);
        title = getTe(R.id.title_text);
        title.setText("详情");
        title_you = getTe(R.id.title_you);
        title_you.setText("学习");
        title_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initQdxx();
            }
        });
        maintitle = getRela(R.id.main_title);
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }

        String learncenter = getInt("item");
        if (!TextUtils.isEmpty(learncenter)) {
            learningCenter = GsonUtil.GsonToBean(learncenter, Message_6004.LearningCenter.class);
            // Entries already learned show the done label with the button disabled, so a second
            // upload cannot be sent.
            if (learningCenter.hasLearning == 1) {
                title_you.setText("已学习");
                title_you.setEnabled(false);
            }
        }

        String itemnews = getInt("itemnews");
        if (!TextUtils.isEmpty(itemnews)) {
            news = GsonUtil.GsonToBean(itemnews, Message_5004.News.class);
            // News items hide the learn button, because initQdxx reads its ID from learningCenter.
            title_you.setVisibility(View.GONE);
        }

        // A caller-supplied title replaces the default heading.
        String str = getInt("title");
        if (!TextUtils.isEmpty(str)) {
            title.setText(str);
        }
        initView();
        initData();
    }

    private void initView() {
        xxyd_web = getWeb(R.id.xxyd_web);
        list_fj = getListview(R.id.list_fj);
        fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, listfj, true) {

            @Override
            public void convert(AAViewHolder holder, FujianList fujianList) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, fujianList.Name);
                ImageView img = holder.getImage(R.id.img_del);
                // bool shows or hides the delete icon; every row built in initData sets it to
                // false, so the icon stays hidden on this screen.
                if (fujianList.bool) {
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
                FileAttachURL.getFuJian(Flfg_ejlbxqActivity.this, fjadapter.getItem(position).GUID, fjadapter.getItem(position).Name);
            }
        });
    }

    private void initData() {
        Message_6105 massage_6105 = new Message_6105();
        // Without a news extra, the learning entry supplies the ID, so one of the two extras must
        // be present.
        if (news == null) {
            massage_6105.ID = learningCenter.ID;
        } else {
            massage_6105.ID = news.ID;
        }
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", massage_6105, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String mObject) {
                Message_6106 message_6106 = GsonUtil.GsonToBean(mObject, Message_6106.class);
                // The HTML comes from getdata, which returns an empty string if the template
                // cannot be read.
                xxyd_web.loadDataWithBaseURL(null, getdata(message_6106), "text/html", "utf-8", null);
                // The attachment list is made visible only when the reply has at least one
                // attachment, and each attachment is copied into a FujianList with bool false.
                for (int i = 0; i < message_6106.retFileAttachment.size(); i++) {
                    list_fj.setVisibility(View.VISIBLE);
                    FujianList fujianList = new FujianList();
                    fujianList.Name = message_6106.retFileAttachment.get(i).Name;
                    fujianList.GUID = message_6106.retFileAttachment.get(i).GUID;
                    fujianList.bool = false;
                    // Rows collect in the fujianLists field, and the whole field is passed to
                    // resetData after the loop.
                    fujianLists.add(fujianList);
                }
                fjadapter.resetData(fujianLists);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private List<FujianList> fujianLists = new ArrayList<>();

    private String getdata(Message_6106 huiyiaddgzcan) {
        String strurl = "";
        try {
            byte[] mybt = CommonClass.readInputStream(getAssets().open("xxydxq.html"));
            strurl = new String(mybt);
            strurl = strurl.replace("@title", huiyiaddgzcan.Title == null ? "" : huiyiaddgzcan.Title);
            // A full-width space separates the publisher part from the time part.
            String time = "发布人:" + huiyiaddgzcan.AddUserName + "　发布时间:" + huiyiaddgzcan.AddTime;
            strurl = strurl.replace("@time", time);
            strurl = strurl.replace("@content", huiyiaddgzcan.Info == null ? "" : huiyiaddgzcan.Info);
        } catch (Exception e) {
            e.printStackTrace();
            strurl = "";
            ShowDialog.showToast(myActivity, "详情加载失败");
        }
        return strurl;
    }

    private void initQdxx() {
        Message_1002 login = CommonMethod_Share.getLogin(this);
        Message_6107 massage_6107 = new Message_6107();
        // The ID is cast to int for Learning_ID; this is only reached for learning entries,
        // because the button is hidden for news.
        massage_6107.Learning_ID = (int) learningCenter.ID;
        massage_6107.UserName = login.UserName;
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", massage_6107, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String mObject) {
                Message_6108 message_6108 = GsonUtil.GsonToBean(mObject, Message_6108.class);
                // On success the result is set to RESULT_OK and the button is locked. Otherwise
                // the server's Result text is shown and the button stays enabled so the user can
                // try again.
                if (message_6108.Success) {
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "学习成功！");
                    title_you.setText("已学习");
                    title_you.setEnabled(false);
                } else {
                    ShowDialog.showToast(myActivity, message_6108.Result);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
