/*
 * Shows the details of one entry passed in as JSON through the launching intent, either a
 * Message_6004.LearningCenter ("item") or a Message_5004.News ("itemnews"). onCreate parses these
 * extras, then initView builds the web view and attachment list, then initData posts the entry's
 * ID. It fills a bundled HTML template from the response and lists any attachments. The right-hand
 * title button posts a Message_6007 to mark a learning entry as studied and is disabled after
 * success. For news the button is hidden. Tapping an attachment passes its GUID and name to
 * FileAttachURL.getFuJian.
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6006;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6007;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6008;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Xxyd_ejlbxqActivity extends BaseActivity {

    /**
     * Parsed from the "item" extra; its hasLearning flag sets the button's starting state, and its
     * ID is sent by both requests unless news is set.
     */
    private Message_6004.LearningCenter learningCenter;
    private TextView title,title_you;
    private MyWebview xxyd_web;
    /**
     * The list given to fjadapter when it is built; attachments from the server are collected in
     * fujianLists instead and reach the adapter through resetData.
     */
    private List<FujianList> listfj = new ArrayList<FujianList>();
    private ListView list_fj;
    private AAComAdapter<FujianList> fjadapter;//附件
    /**
     * Collects attachments from the detail response; nothing in this class clears it, so each
     * response appends to what is already there.
     */
    private List<FujianList> fujianLists = new ArrayList<FujianList>();
    private Message_5004.News news;
    private RelativeLayout maintitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxyd_ejlbxqactivity);
        title = getTe(R.id.title_text);
        title.setText("详情");
        title_you = getTe(R.id.title_you);
        title_you.setText("学习");
        title_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initQdxx();
            }
        });
        maintitle = getRela(R.id.main_title);
        // The title bar colour depends on the edition string that CommonClass.getappVersion
        // reports.
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        String jsonStr = getInt("item");
        if (!TextUtils.isEmpty(jsonStr)) {
            learningCenter = GsonUtil.GsonToBean(jsonStr, Message_6004.LearningCenter.class);
            // A hasLearning value of 1 means the entry is already studied, so the button shows the
            // done text and cannot be pressed again.
            if (learningCenter.hasLearning == 1) {
                title_you.setText("已学习");
                title_you.setEnabled(false);
            }
        }
        String itemnews = getInt("itemnews");
        if (!TextUtils.isEmpty(itemnews)) {
            news = GsonUtil.GsonToBean(itemnews, Message_5004.News.class);
            // initQdxx reads learningCenter.ID, so for a news entry the study button is hidden
            // rather than left usable.
            title_you.setVisibility(View.GONE);
        }
        String titlestr = getInt("title");
        // An explicit "title" extra overrides the default heading set above.
        if (!TextUtils.isEmpty(titlestr)) {
            title.setText(titlestr);
        }
        // initView must run before initData so that the web view, list and adapter exist when the
        // response arrives.
        initView();
        initData();
    }

    private void initView() {
        xxyd_web = getWeb(R.id.xxyd_web);
        list_fj = getListview(R.id.list_fj);
        // Each row shows a fixed label, the attachment name, and a delete icon only when item.bool
        // is set.
        fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, listfj, true) {
            @Override
            public void convert(AAViewHolder holder, FujianList item) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, item.Name);
                ImageView img_del = holder.getImage(R.id.img_del);
                // Visibility is set both ways on every bind, because rows may be recycled and
                // AAViewHolder.getView makes a view visible on its first lookup.
                if (item.bool) {
                    img_del.setVisibility(View.VISIBLE);
                } else {
                    img_del.setVisibility(View.GONE);
                }
            }
        };
        list_fj.setAdapter(fjadapter);

        list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes the adapter's data, so the GUID and name come from
                // the attachment in that row.
                FileAttachURL.getFuJian(Xxyd_ejlbxqActivity.this,fjadapter.getItem(i).GUID, fjadapter.getItem(i).Name);
            }
        });

    }

    private void initData() {
        Message_6005 ls = new Message_6005();
        // initData relies on one of the two entries having been parsed. If both extras are
        // present, the news ID is the one requested.
        if (news==null) {
            ls.ID = learningCenter.ID;
        } else {
            ls.ID = news.ID;
        }
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", ls, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String str) {
                Message_6006 message6 = GsonUtil.GsonToBean(str, Message_6006.class);
                // With a null base URL, the filled template is loaded as inline HTML with the
                // utf-8 charset.
                xxyd_web.loadDataWithBaseURL(null, getdata(message6), "text/html", "utf-8", null);
                for (int i = 0; i < message6.retFileAttachment.size(); i++) {
                    // The attachment list is made visible only when the response has at least one
                    // attachment. Otherwise it keeps its layout visibility.
                    list_fj.setVisibility(View.VISIBLE);
                    FujianList fujianList = new FujianList();
                    fujianList.Name=message6.retFileAttachment.get(i).Name;
                    fujianList.GUID=message6.retFileAttachment.get(i).GUID;
                    // A false bool keeps the delete icon hidden, so attachments shown here can
                    // only be opened.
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

    /**
     * 获取html的内容
     */
    private String getdata(Message_6006 message6) {
        String info = "";
        try {
            byte[] bytes = CommonClass.readInputStream(getAssets().open("xxydxq.html"));
            info = new String(bytes);
            // Title and the publisher/time line are HTML-escaped, while Info is inserted unescaped
            // so its markup renders. A null Title or Info becomes empty, but a null AddUserName or
            // AddTime appears as the text "null" through string concatenation.
            info = info.replace("@title", TextUtils.htmlEncode(message6.Title == null ? "" : message6.Title)).replace("@time", TextUtils.htmlEncode("发布人:" + message6.AddUserName + "　发布时间:" + message6.AddTime)).replace("@content", message6.Info == null ? "" : message6.Info);
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the asset or filling the template fails, the page is left empty instead
            // of crashing.
            info = "";
        }
        return info;
    }


    /**
     * 学习
     */
    private void initQdxx() {
        Message_1002 mgs = CommonMethod_Share.getLogin(this);
        Message_6007 message7 = new Message_6007();
        // The request field is an int, so the ID is narrowed. An ID outside the int range would
        // wrap to a different value.
        message7.Learning_ID = (int) learningCenter.ID;
        message7.UserName = mgs.UserName;
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message7, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String str) {
                Message_6008 message_6008 = GsonUtil.GsonToBean(str, Message_6008.class);
                if (message_6008.Success) {
                    // RESULT_OK lets the launching screen know that the entry has been marked as
                    // studied.
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "学习成功！");
                    title_you.setText("已学习");
                    title_you.setEnabled(false);
                } else {
                    // When the server rejects the request, its Result text is shown and the button
                    // stays enabled so the user can try again.
                    ShowDialog.showToast(myActivity, message_6008.Result);
                }
            }

            @Override
            public void onFailure() {
            }
        });

    }
}
