/*
 * Lists supervision notices for the logged-in user, with keyword search, pull-to-refresh and
 * paging. Each request goes through initData, which reads the shared page counter pase. Page 1
 * replaces the adapter's data, and later pages are appended. A notice or the "new" action opens
 * another screen with request code 2001. When that screen returns RESULT_OK, this list reloads
 * from page 1 and passes RESULT_OK on to its own caller. The "new" action is shown only when the
 * login modules include the publish permission.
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1701;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1702;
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

/**
 * 督办通知
 */
public class DbtzActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {
    private Message_1002 message_1002;
    private TextView title, title_you;
    private RelativeLayout maintitle;
    private String appVersion;

    private EditText tzgg_edi_ss;
    private Button tzgg_btn_ok;
    private RefreshSwipeMenuListView tzgg_list;
    private AAComAdapter<Message_1702.Notice> tzggadapter;
    private List<Message_1702.Notice> tzgglist = new ArrayList<>();
    private View inc_wnr;
    /**
     * The page currently requested; it starts at 1. Refresh, search and tapping the empty-view
     * placeholder reset it to 1, and load-more increments it. An empty later page or a failure
     * rolls it back so the same page can be requested again.
     */
    private int pase = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzgg_activity);
        title = getTe(R.id.title_text);
        title_you = getTe(R.id.title_you);
        maintitle = getRela(R.id.main_title);
        title.setText("督办通知");
        title_you.setText("新建督办通知");
        title_you.setVisibility(View.GONE);
        title_you.setOnClickListener(onclick);
        message_1002 = CommonMethod_Share.getLogin(this);
        // Scans the stored login modules and shows the create action at the first module named
        // "发布督办通知". If none matches, the action stays hidden.
        for (int i = 0; i < message_1002.Modules.size(); i++) {
            if (message_1002.Modules.get(i).Name.equals("发布督办通知")) {
                title_you.setVisibility(View.VISIBLE);
                break;
            }
        }
        initView();
        initData(true);
    }

    private void initView() {
        tzgg_edi_ss = getEt(R.id.tzgg_edi_ss);
        tzgg_btn_ok = getBtn(R.id.tzgg_btn_ok);
        tzgg_btn_ok.setOnClickListener(onclick);
        tzgg_list = getRefre(R.id.tzgg_list);
        tzgg_list.setOnRefreshListener(this);
        tzgg_list.setListViewMode(3);
        inc_wnr = findViewById(R.id.inc_wnr);
        inc_wnr.setOnClickListener(onclick);
        appVersion = CommonClass.getappVersion(myActivity);
        if (!TextUtils.isEmpty(appVersion)) {
            if (appVersion.equals("政务版")) {
                maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
                tzgg_btn_ok.setTextColor(getResources().getColor(R.color.zwb_zsd));
            } else {
                maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
                tzgg_btn_ok.setTextColor(getResources().getColor(R.color.qyb_zsd));
            }
        }

        tzggadapter = new AAComAdapter<Message_1702.Notice>(myActivity, R.layout.tzgg_item, tzgglist, false) {
            @Override
            public void convert(AAViewHolder helper, Message_1702.Notice item) {
                helper.setText(R.id.item2_title, item.Title);
                helper.setText(R.id.item2_name, item.RealName);
                // Only the part of AddTime before the first space is shown; for "A B" the row
                // displays "A".
                helper.setText(R.id.item2_shijian, item.AddTime.split(" ")[0]);
                ImageView item_img_zuo = helper.getImage(R.id.item_img_zuo);
                // Unread notices get the qyb_tbds background, and read ones get white.
                // Not-yet-received notices show the icon and "待签收", while received ones hide it
                // and show "已签收".
                if (item.IsRead == false) {
                    helper.getConvertView().setBackgroundColor(getResources().getColor(R.color.qyb_tbds));
                } else {
                    helper.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                }
                if (item.IsReceive == true) {
                    item_img_zuo.setVisibility(View.GONE);
                    helper.setText(R.id.item2_zt, "已签收");
                } else {
                    item_img_zuo.setVisibility(View.VISIBLE);
                    helper.setText(R.id.item2_zt, "待签收");
                }
            }
        };
        tzgg_list.setAdapter(tzggadapter);
        tzgg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = new HashMap<String, String>();
                // The click position is one higher than the adapter index, so row position 1 maps
                // to item 0. The notice ID is always passed. "qssx" is added only for notices not
                // yet received.
                map.put("id", String.valueOf(tzggadapter.getItem(position - 1).Notice_ID));
                if (tzggadapter.getItem(position - 1).IsReceive == false) {// 未签收的通知
                    map.put("qssx", CommonClass.getQSSX(myActivity));
                }
                setIntPutfou(Dbtz_xqActivity.class, map, 2001);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 2001 triggers a reload from page 1, with the progress dialog
        // shown. Any other result leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2001) {
                setResult(RESULT_OK);
                pase = 1;
                initData(true);
            }
        }
    }

    /**
     * dia controls whether MyHttpReq shows its progress dialog: user-triggered searches pass true,
     * and pull-to-refresh and load-more pass false. The keyword is read from the search box on
     * every call, so paging keeps the current filter.
     */
    private void initData(boolean dia) {
        // 督办接口
        Message_1701 message_1701 = new Message_1701();
        message_1701.UserName = message_1002.UserName;
        message_1701.EnterpriseCode = message_1002.EnterpriseCode;
        message_1701.KeyWord = getEtText(tzgg_edi_ss);
        message_1701.Page = pase;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_1701, dia, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String a) {
                // complete() runs before parsing, so the refresh or load-more indicator stops
                // whatever the page contains.
                tzgg_list.complete();
                Message_1702 message_1702 = GsonUtil.GsonToBean(a, Message_1702.class);
                inc_wnr.setVisibility(View.GONE);
                tzgg_list.setVisibility(View.VISIBLE);
                // An empty page 1 replaces the list with the empty placeholder. Tapping that
                // placeholder runs the page 1 query again.
                if (pase == 1) {
                    tzggadapter.resetData(message_1702.Notice);
                    if (message_1702.Notice.size() == 0) {
                        inc_wnr.setVisibility(View.VISIBLE);
                        tzgg_list.setVisibility(View.GONE);
                    }
                } else {
                    tzggadapter.addData(message_1702.Notice);
                    // An empty later page steps pase back. For example, if page 3 comes back
                    // empty, pase returns to 2, so the next load-more asks for page 3 again
                    // instead of skipping to 4.
                    if (message_1702.Notice.size() == 0) {
                        if (pase > 1)
                            pase--;
                        ShowDialog.showWgdnr(DbtzActivity.this, message_1702.Notice);
                    }
                }
            }

            @Override
            public void onFailure() {
                // On failure the page number is rolled back the same way, but page 1 is never
                // decremented below 1. The list stays as it was.
                if (pase > 1)
                    pase--;
                tzgg_list.complete();
            }
        });
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Search and tapping the empty placeholder both restart from page 1 with the progress
            // dialog.
            if (v == tzgg_btn_ok) {
                pase = 1;
                initData(true);
            }
            if (v == inc_wnr) {
                pase = 1;
                initData(true);
            }
            if (v == title_you) {
                // Uses the same request code as the detail screen, so a successful create also
                // reloads the list through onActivityResult.
                setIntFos(Dbtz_xjActivity.class, 2001);
            }
        }
    };

    @Override
    public void onRefresh() {
        pase = 1;
        initData(false);
    }

    /**
     * Requests the next page without a dialog; onSuccess or onFailure undoes the increment if
     * nothing new arrives.
     */
    @Override
    public void onLoadMore() {
        pase++;
        initData(false);
    }
}
