/*
 * Shows a paged, searchable list of meeting announcements. The field pase holds the current
 * 1-based page, and initData posts a Message_4001 with the search keyword and that page. Page 1
 * replaces the adapter's data, while later pages are appended. Pull-to-refresh, the search button,
 * tapping the empty view and any OK result from a child activity all restart at page 1. Load-more
 * moves to the next page and steps back if that request fails or returns nothing. Rows open
 * Hytz_xqActivity with request 4001, and the "新建会议" title action opens Hytz_xjhyActivity with
 * request 4008.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4002;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HytzActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {
    private RelativeLayout maintitle;
    private TextView title, title_you;
    private String appVersion;
    private EditText hytz_edi_ss;
    private Button hytz_btn_ok;
    private RefreshSwipeMenuListView hytz_list;
    private View inc_wnr;
    private AAComAdapter<Message_4002.MeetingAnnouncement> hytzadapter;
    private List<Message_4002.MeetingAnnouncement> hytzlist = new ArrayList<>();
    /**
     * The page number sent as Page. Each path that reloads from the top sets it back to 1, and
     * onLoadMore moves it forward.
     */
    private int pase = 1;
    private Message_1002 message_1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hytz_activity);
        title = getTe(R.id.title_text);
        title.setText("会议通知");
        title_you = getTe(R.id.title_you);
        maintitle = getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(myActivity);
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title_you.setText("新建会议");
        // The "新建会议" action starts hidden and is shown only if a login module named "发布会议通知" is
        // found below; the loop stops at the first match.
        title_you.setVisibility(View.GONE);
        title_you.setOnClickListener(onclick);
        message_1002 = CommonMethod_Share.getLogin(this);
        for (int i = 0; i < message_1002.Modules.size(); i++) {
            if (message_1002.Modules.get(i).Name.equals("发布会议通知")) {
                title_you.setVisibility(View.VISIBLE);
                break;
            }
        }
        initView();
        initData(true);
    }

    private void initView() {
        hytz_edi_ss = getEt(R.id.hytz_edi_ss);
        hytz_btn_ok = getBtn(R.id.hytz_btn_ok);
        if (!TextUtils.isEmpty(appVersion)) {
            if (appVersion.equals("政务版")) {
                hytz_btn_ok.setTextColor(getResources().getColor(R.color.zwb_zsd));
            } else {
                hytz_btn_ok.setTextColor(getResources().getColor(R.color.qyb_zsd));
            }
        }
        hytz_btn_ok.setOnClickListener(onclick);
        hytz_list = getRefre(R.id.hytz_list);
        hytz_list.setOnRefreshListener(this);
        hytz_list.setListViewMode(3);
        inc_wnr = findViewById(R.id.inc_wnr);
        inc_wnr.setOnClickListener(onclick);
        // The adapter is not attached here; initData attaches it on the first successful response.
        hytzadapter = new AAComAdapter<Message_4002.MeetingAnnouncement>(myActivity, R.layout.hytz_item, hytzlist, false) {

            @Override
            public void convert(AAViewHolder helper, Message_4002.MeetingAnnouncement item) {
                helper.setText(R.id.item2_title, item.Title);
                helper.setText(R.id.item2_name, item.RealName);
                // Keeps only the text before the first space of AddTime, so "X Y" is shown as "X".
                helper.setText(R.id.item2_shijian, item.AddTime.split(" ")[0]);
                ImageView img = helper.getImage(R.id.item_img_zuo);
                // Unread items get the qyb_tbds background and read items get white. Both branches
                // set a color, so a row's background always matches its current item.
                if (!item.IsRead) {
                    helper.getConvertView().setBackgroundColor(HytzActivity.this.getResources().getColor(R.color.qyb_tbds));
                } else {
                    helper.getConvertView().setBackgroundColor(HytzActivity.this.getResources().getColor(R.color.white));
                }
                // Received items hide item_img_zuo and read "已处理"; the rest show the image and
                // read "待处理".
                if (item.IsReceive) {
                    img.setVisibility(View.GONE);
                    helper.setText(R.id.item2_zt, "已处理");
                } else {
                    img.setVisibility(View.VISIBLE);
                    helper.setText(R.id.item2_zt, "待处理");
                }
            }
        };
        hytz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, String> map = new HashMap<>();
                // The adapter index is i - 1, which treats list position 0 as a row that is not
                // backed by the adapter.
                map.put("id", String.valueOf(hytzadapter.getItem(i - 1).MeetingAnnouncement_ID));
                // The "IsRead" extra is added only for unread items; read items send just the id.
                if (!hytzadapter.getItem(i - 1).IsRead) {
                    map.put("IsRead", "未读");
                }
                setIntPutfou(Hytz_xqActivity.class,map,4001);
            }
        });

    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The search button and a tap on the empty view both reload page 1 using the current
            // keyword from hytz_edi_ss.
            if (view == hytz_btn_ok) {
                pase = 1;
                initData(true);
            }
            if (view == inc_wnr) {
                pase = 1;
                initData(true);
            }
            if (view == title_you) {
                setIntFos(Hytz_xjhyActivity.class, 4008);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads from page 1 and passes RESULT_OK on to this
        // activity's own caller.
        if (resultCode == RESULT_OK) {
            pase = 1;
            initData(true);
            setResult(RESULT_OK);
        }

    }

    private void initData(boolean isLoading) {
        Message_4001 message_4001 = new Message_4001();
        message_4001.UserName = message_1002.UserName;
        message_4001.EnterpriseCode = message_1002.EnterpriseCode;
        message_4001.KeyWord = getEtText(hytz_edi_ss);
        message_4001.Page = pase;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_4001, isLoading, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                // Ends the refresh or load-more indicator before the response is handled.
                hytz_list.complete();
                Message_4002 message_4002 = GsonUtil.GsonToBean(data, Message_4002.class);
                inc_wnr.setVisibility(View.GONE);
                hytz_list.setVisibility(View.VISIBLE);
                if (hytz_list.getAdapter() == null) {
                    hytz_list.setAdapter(hytzadapter);
                }
                if (pase == 1) {
                    hytzadapter.resetData(message_4002.MeetingAnnouncement);
                    // An empty first page hides the list and shows inc_wnr in its place; inc_wnr
                    // was hidden just above on every success.
                    if (message_4002.MeetingAnnouncement.size() == 0) {
                        inc_wnr.setVisibility(View.VISIBLE);
                        hytz_list.setVisibility(View.GONE);
                    }
                } else {
                    hytzadapter.addData(message_4002.MeetingAnnouncement);
                    // An empty later page undoes the increment from onLoadMore, so the next
                    // load-more asks for the same page again. For example, if page 3 comes back
                    // empty, pase returns to 2 and the next load-more requests 3 again.
                    if (message_4002.MeetingAnnouncement.size() == 0) {
                        if (pase > 1) {
                            pase--;
                        }
                        ShowDialog.showWgdnr(HytzActivity.this, message_4002.MeetingAnnouncement);
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed request also undoes a load-more increment; page 1 is never decremented.
                if (pase > 1) {
                    pase--;
                }
                hytz_list.complete();
            }
        });
    }

    @Override
    public void onRefresh() {
        pase = 1;
        // Pull-to-refresh reloads page 1 without the loading dialog.
        initData(false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; initData steps it back if the request fails or
        // comes back empty.
        pase++;
        initData(false);
    }
}
