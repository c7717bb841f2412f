/*
 * Shows a paged, searchable list of work-log entries across four tabs, where each tab sends a
 * different request Type string. Tab clicks, the search button, the empty-state view,
 * pull-to-refresh, load-more and results from launched screens all set the shared fields type and
 * pase and then call initData. initData posts a Message_1101 and fills the adapter from the
 * Message_1102 reply: page 1 replaces the data and later pages append to it. switchFragment slides
 * an indicator image, a quarter of the screen wide, under the selected tab.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1101;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1102;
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

public class GzrzActivity extends BaseActivity implements
        RefreshSwipeMenuListView.OnRefreshListener {
    private TextView gzrz_tv1, gzrz_tv2, gzrz_tv3, gzrz_tv4;
    private ImageView gzrz_img;
    /**
     * Tab labels in indicator order: index 0 is gzrz_tv3, then gzrz_tv1, gzrz_tv2 and gzrz_tv4, so
     * switchFragment indices follow these positions rather than the digits in the field names.
     */
    private List<TextView> textlist = new ArrayList<TextView>();
    private EditText gzrz_edi_ss;
    private Button gzrz_btn_ok;
    private RefreshSwipeMenuListView gzrz_list;
    private AAComAdapter<Message_1102.JobLog> gzrzadapter;
    private List<Message_1102.JobLog> gzrzlist = new ArrayList<>();
    /**
     * Request Type for the selected tab; it starts as the tab 0 value so the first load in
     * onCreate matches the tab shown as selected.
     */
    private String type = "我的";
    /**
     * 1-based page number of the latest request; every fresh query resets it to 1 and onLoadMore
     * increments it.
     */
    private int pase = 1;
    private TextView title, title_you;
    private RelativeLayout maintitle;
    private String appVersion;
    private View inc_wnr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzrz_activity);
        title = getTe(R.id.title_text);
        title.setText("工作日志");
        maintitle = getRela(R.id.main_title);

        appVersion = CommonClass.getappVersion(myActivity);
        // Any appVersion other than "政务版" uses the qyb colors.
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }

        title_you = getTe(R.id.title_you);
        title_you.setText("新建日志");
        title_you.setOnClickListener(onclick);
        initView();

        // Must run after initView, which binds gzrz_img, and before any switchFragment call, which
        // needs imgwith to compute the slide distance.
        initImgdivider();

        initData(true);
    }

    private void initView() {
        gzrz_tv1 = getTe(R.id.gzrz_tv1);
        gzrz_tv2 = getTe(R.id.gzrz_tv2);
        gzrz_tv3 = getTe(R.id.gzrz_tv3);
        gzrz_tv4 = getTe(R.id.gzrz_tv4);
        gzrz_img = getImgview(R.id.gzrz_img);
        gzrz_edi_ss = getEt(R.id.gzrz_edi_ss);
        gzrz_btn_ok = getBtn(R.id.gzrz_btn_ok);
        gzrz_list = getRefre(R.id.gzrz_list);
        inc_wnr = findViewById(R.id.inc_wnr);

        if (appVersion.equals("政务版")) {
            gzrz_tv3.setTextColor(getResources().getColor(
                    R.color.zwb_zsd));
            gzrz_img.setBackgroundColor(getResources().getColor(
                    R.color.zwb_zsd));
            gzrz_btn_ok.setTextColor(getResources().getColor(
                    R.color.zwb_zsd));
        } else {
            gzrz_tv3.setTextColor(getResources().getColor(
                    R.color.qyb_zsd));
            gzrz_img.setBackgroundColor(getResources().getColor(
                    R.color.qyb_zsd));
            gzrz_btn_ok.setTextColor(getResources().getColor(
                    R.color.qyb_zsd));
        }
        gzrz_list.setOnRefreshListener(this);
        gzrz_list.setListViewMode(3);

        textlist.add(gzrz_tv3);
        textlist.add(gzrz_tv1);
        textlist.add(gzrz_tv2);
        textlist.add(gzrz_tv4);

        gzrz_tv1.setOnClickListener(onclick);
        gzrz_tv2.setOnClickListener(onclick);
        gzrz_tv3.setOnClickListener(onclick);
        gzrz_tv4.setOnClickListener(onclick);
        gzrz_btn_ok.setOnClickListener(onclick);
        inc_wnr.setOnClickListener(onclick);

        gzrzadapter = new AAComAdapter<Message_1102.JobLog>(myActivity, R.layout.gzrz_item, gzrzlist,
                false) {
            @Override
            public void convert(AAViewHolder holder, Message_1102.JobLog data) {
                holder.setText(R.id.item2_title, data.Title);
                holder.setText(R.id.item2_shijian, data.AddTime);
            }
        };
        gzrz_list.setAdapter(gzrzadapter);

        gzrz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list's position counts header views but the adapter index does not; for
                // example, with one header, tapping position 1 opens adapter item 0.
                Message_1102.JobLog item = gzrzadapter.getItem(position
                        - gzrz_list.getHeaderViewsCount());
                // An entry with no RealName reopens in the editor, passed whole as JSON under
                // "item" with request code 1105; an entry with a RealName opens the detail screen
                // by ID with request code 1107.
                if (TextUtils.isEmpty(item.RealName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("item", GsonUtil.GsonString(item));
                    setIntPutfou(Gzrz_xjgzrzActivity.class, map, 1105);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", String.valueOf(item.ID));
                    setIntPutfou(Gzrz_xqActivity.class, map, 1107);
                }
            }
        });
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches compare the clicked view by identity, and every branch that reloads the
            // list sets pase to 1 so the query starts again from the first page.
            if (v == title_you) {
                setIntFos(Gzrz_xjgzrzActivity.class, 1105);
            }
            if (v == gzrz_btn_ok) {
                pase = 1;
                initData(true);
            }
            if (v == gzrz_tv3) {
                switchFragment(0);
                type = "我的";
                pase = 1;
                initData(true);
            }
            if (v == gzrz_tv1) {
                switchFragment(1);
                type = "待批阅";
                pase = 1;
                initData(true);
            }
            if (v == gzrz_tv2) {
                switchFragment(2);
                type = "已批阅";
                pase = 1;
                initData(true);
            }
            if (v == gzrz_tv4) {
                switchFragment(3);
                type = "查阅";
                pase = 1;
                initData(true);
            }
            // Tapping the empty-state view retries the current tab and keyword.
            if (v == inc_wnr) {
                pase = 1;
                initData(true);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After RESULT_OK from the editor (1105) the list moves to tab 0, and after RESULT_OK from
        // the detail screen (1107) it moves to tab 1; any other result leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1105) {
                switchFragment(0);
                type = "我的";
                pase = 1;
                initData(true);
            } else if (requestCode == 1107) {
                switchFragment(1);
                type = "待批阅";
                pase = 1;
                initData(true);
            }
        }
    }

    /**
     * bl is passed through to getHttpPost: user-triggered loads pass true, while pull-to-refresh
     * and load-more pass false.
     */
    private void initData(boolean bl) {
        Message_1002 login = CommonMethod_Share.getLogin(GzrzActivity.this);

        Message_1101 msg1101 = new Message_1101();
        msg1101.UserName = login.UserName;
        msg1101.EnterpriseCode = login.EnterpriseCode;
        // The keyword is read when the request is sent, so switching tabs keeps whatever search
        // text is typed.
        msg1101.KeyWord = getEtText(gzrz_edi_ss);
        msg1101.Page = pase;
        msg1101.Type = type;

        MyHttpReq httpReq = new MyHttpReq(myActivity);
        // Snapshot of the type and page sent with this request, compared in onSuccess.
        final String reqType = type;
        final int reqPase = pase;
        httpReq.getHttpPost("正在获取数据...", msg1101, bl, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String json) {
                // complete runs before the staleness check, so the refresh or load-more indicator
                // stops even when the reply is discarded.
                gzrz_list.complete();
                // Drops a reply that a later request has overtaken: if the tab or page changed
                // while it was pending, applying it would mix entries from the wrong tab or page
                // into the adapter.
                if (!reqType.equals(type) || reqPase != pase) {
                    return;
                }
                Message_1102 msg1102Result = GsonUtil.GsonToBean(json,
                        Message_1102.class);
                inc_wnr.setVisibility(View.GONE);
                gzrz_list.setVisibility(View.VISIBLE);
                // Page 1 replaces the adapter contents and switches to the empty-state view when
                // the reply has no entries.
                if (pase == 1) {
                    gzrzadapter.resetData(msg1102Result.JobLog);
                    if (msg1102Result.JobLog.size() == 0) {
                        inc_wnr.setVisibility(View.VISIBLE);
                        gzrz_list.setVisibility(View.GONE);
                    }
                } else {
                    gzrzadapter.addData(msg1102Result.JobLog);
                    // An empty later page steps pase back, so the next load-more asks for the same
                    // page again instead of skipping past it: if page 3 comes back empty, pase
                    // returns to 2 and the next load-more requests 3 again.
                    if (msg1102Result.JobLog.size() == 0) {
                        if (pase > 1) {
                            pase--;
                        }
                        ShowDialog.showWgdnr(GzrzActivity.this, msg1102Result.JobLog);
                    }
                }
            }

            @Override
            public void onFailure() {
                // Undoes the increment from onLoadMore so a failed page can be retried; pase never
                // drops below 1.
                if (pase > 1) {
                    pase--;
                }
                gzrz_list.complete();
            }
        });
    }

    @Override
    public void onRefresh() {
        pase = 1;
        initData(false);
    }

    @Override
    public void onLoadMore() {
        pase++;
        initData(false);
    }

    /**
     * imgwith is the indicator width in pixels, set by initImgdivider; curimgIndex is the tab the
     * indicator currently rests under and serves as the start of the next animation.
     */
    private int imgwith = 0, curimgIndex = 0;

    private void switchFragment(final int index) {
        // Only the tab at index gets the theme color; every other tab is set to qyb_szt.
        for (int i = 0; i < textlist.size(); i++) {
            if (i == index) {
                if (appVersion.equals("政务版")) {
                    textlist.get(i).setTextColor(getResources().getColor(
                            R.color.zwb_zsd));
                } else {
                    textlist.get(i).setTextColor(getResources().getColor(
                            R.color.qyb_zsd));
                }
            } else {
                textlist.get(i).setTextColor(getResources().getColor(
                        R.color.qyb_szt));
            }
        }
        // Slides from the current tab to the new one: with imgwith 270, moving from tab 0 to tab 2
        // animates x from 0 to 540 px. setFillAfter keeps the image at the end offset, because the
        // view's layout position itself does not change, and that is why curimgIndex records where
        // it visually sits.
        Animation animation = new TranslateAnimation(imgwith * curimgIndex,
                imgwith * index, 0, 0);
        curimgIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        gzrz_img.startAnimation(animation);
    }

    private void initImgdivider() {
        DisplayMetrics dm = new DisplayMetrics();
        GzrzActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gzrz_img.getLayoutParams();
        // One quarter of the screen width for four tabs; for example, 1080 px gives 270, and
        // integer division drops any remainder.
        imgwith = widthPixels / 4;
        layoutParams.width = imgwith;
        gzrz_img.setLayoutParams(layoutParams);
        // Translating by zero leaves the matrix as identity, so the image is drawn with no offset.
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        gzrz_img.setImageMatrix(matrix);
    }
}
