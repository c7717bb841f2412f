/*
 * Shows a paged list of leave requests under three tabs whose Type values are "待处理", "已处理" and
 * "我的", each fetched with request 2401. Tab taps, pull-to-refresh, load-more and results from the
 * create and detail screens all set the shared type and pase fields and then call initData, which
 * posts the request and fills or extends the adapter. A reply is dropped if type or pase changed
 * while it was in flight. A cursor image one third of the screen wide slides under the selected
 * tab.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2401;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2402;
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
 * Implementing the list's refresh listener lets pull-down call onRefresh and scroll-to-end call
 * onLoadMore, both of which drive paging through pase.
 */
public class QjsqActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {
    private TextView title;
    private RelativeLayout maintitle;
    private String appVersion;
    private TextView title_you;
    private TextView xtsp_tv1;
    private TextView xtsp_tv2;
    private TextView xtsp_tv3;
    private ImageView xtsp_img;

    private RefreshSwipeMenuListView xtsp_list;
    private List<TextView> textlist = new ArrayList<>();
    private AAComAdapter<Message_2402.QJSQ> xtspadapter;
    private View inc_wnr;//无内容页面
    /**
     * Type value sent with every list request and handed to the detail screen; it starts on the
     * first tab's value to match the initial load in onCreate.
     */
    private String type = "待处理";
    /**
     * 1-based page of the latest request: reset to 1 whenever the list is replaced, raised by
     * load-more, and stepped back when a later page fails or comes back empty.
     */
    private int pase = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qjsq_activity);
        title = getTe(R.id.title_text);
        maintitle = getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(myActivity);
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title.setText(getResources().getString(R.string.mkname_qjsq));

        title_you = getTe(R.id.title_you);
        title_you.setText("新建事项");
        title_you.setOnClickListener(onclick);

        initView();
        initImgdivider();
        initData(true);
    }

    private void initView() {
        xtsp_tv1 = getTe(R.id.xtsp_tv1);
        xtsp_tv2 = getTe(R.id.xtsp_tv2);
        xtsp_tv3 = getTe(R.id.xtsp_tv3);
        xtsp_img = getImgview(R.id.xtsp_img);
        if (appVersion.equals("政务版")) {
            xtsp_tv1.setTextColor(getResources().getColor(R.color.zwb_zsd));
            xtsp_img.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            xtsp_tv1.setTextColor(getResources().getColor(R.color.qyb_zsd));
            xtsp_img.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        xtsp_list = getRefre(R.id.xtsp_list);
        inc_wnr = findViewById(R.id.inc_wnr);

        if (appVersion.equals("政务版")) {
            xtsp_tv1.setTextColor(getResources().getColor(R.color.zwb_zsd));
            xtsp_img.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            xtsp_tv1.setTextColor(getResources().getColor(R.color.qyb_zsd));
            xtsp_img.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }

        xtsp_list.setOnRefreshListener(this);
        xtsp_list.setListViewMode(3);

        // With no adapter rows the empty view is shown, and tapping it reloads page 1 through
        // onclick.
        xtsp_list.setEmptyView(inc_wnr);

        // The order here is the tab index used by switchFragment: index 0 is the first tab, 2 the
        // third.
        textlist.add(xtsp_tv1);
        textlist.add(xtsp_tv2);
        textlist.add(xtsp_tv3);

        xtsp_tv1.setOnClickListener(onclick);
        xtsp_tv2.setOnClickListener(onclick);
        xtsp_tv3.setOnClickListener(onclick);

        inc_wnr.setOnClickListener(onclick);

        // The adapter starts empty and is filled only by initData; convert writes title, state,
        // sender and time into each row.
        xtspadapter = new AAComAdapter<Message_2402.QJSQ>(myActivity, R.layout.qjsq_item, new ArrayList<Message_2402.QJSQ>(), false) {
            @Override
            public void convert(AAViewHolder holder, Message_2402.QJSQ item) {
                holder.setText(R.id.item2_title, item.Title);
                holder.setText(R.id.item2_sta, "状态：" + item.State);
                holder.setText(R.id.item2_name, "发起：" + item.RealName);
                holder.setText(R.id.item2_shijian, item.AddTime);
            }
        };
        xtsp_list.setAdapter(xtspadapter);
        xtsp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = new HashMap<>();
                // The list position is one ahead of the adapter index, so a tap at position 3
                // opens adapter item 2; request code 2403 is what onActivityResult checks to
                // return to the first tab.
                map.put("id", String.valueOf(xtspadapter.getItem(position - 1).IdentificationNumber));
                map.put("type", type);
                setIntPutfou(Qjsq_xqActivity.class, map, 2403);
            }
        });
    }

    /**
     * isres is passed straight to getHttpPost with the loading text: tab taps, empty-view taps and
     * returning results pass true, refresh and load-more pass false.
     */
    private void initData(boolean isres) {
        Message_1002 login = CommonMethod_Share.getLogin(myActivity);
        Message_2401 message_2401 = new Message_2401();
        message_2401.UserName = login.UserName;
        message_2401.Type = type;
        message_2401.Page = pase;
        Log.i("mylog", "message_2401-----" + GsonUtil.GsonString(message_2401));

        // Snapshot of the request's tab and page, so the callback can tell whether the user moved
        // on before the reply arrived.
        final String reqType = type;
        final int reqPase = pase;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_2401, isres, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                // Called before the staleness check so the refresh or load-more indicator stops
                // even for a discarded reply.
                xtsp_list.complete();
                // For example, page 2 of "待处理" is in flight and the user taps the second tab,
                // setting type to "已处理" and pase to 1; the old reply no longer matches and is
                // ignored.
                if (!reqType.equals(type) || reqPase != pase) {
                    return;
                }
                Message_2402 message_2402 = GsonUtil.GsonToBean(data, Message_2402.class);
                // Page 1 replaces all rows; any later page is appended to the rows already shown.
                if (pase == 1) {
                    xtspadapter.resetData(message_2402.List);
                } else {
                    xtspadapter.addData(message_2402.List);
                    // An empty later page steps pase back, so with pase 3 empty it becomes 2 and
                    // the next load-more asks for page 3 again.
                    if (message_2402.List.size() == 0) {
                        if (pase > 1) {
                            pase--;
                        }
                        ShowDialog.showWgdnr(myActivity, message_2402.List);
                    }
                }
            }

            @Override
            public void onFailure() {
                // Only a load-more page is rolled back on failure; page 1 stays 1.
                if (pase > 1) {
                    pase--;
                }
                xtsp_list.complete();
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
        // Incremented before the request; initData's callbacks undo it when the page fails or is
        // empty.
        pase++;
        initData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads: 2405 from the create screen moves to the third tab,
        // 2403 from the detail screen to the first, and either way page 1 is fetched again.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 2405) {
                switchFragment(2);
                type = "我的";
            }
            if (requestCode == 2403) {
                switchFragment(0);
                type = "待处理";
            }
            pase = 1;
            initData(true);
            // This screen's caller also learns that data changed.
            setResult(RESULT_OK);
        }
    }

    /**
     * Shared by the title button, the three tabs and the empty view; the target is found by
     * comparing view identity.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == title_you) {
                // Request code 2405 is matched in onActivityResult when the create screen returns.
                setIntFos(Qjsq_xjActivity.class, 2405);
            }
            // Each tab moves the cursor, sets the tab's Type value, resets to page 1 and reloads
            // with isres true.
            if (v == xtsp_tv1) {
                switchFragment(0);
                type = "待处理";
                pase = 1;
                initData(true);
            }
            if (v == xtsp_tv2) {
                switchFragment(1);
                type = "已处理";
                pase = 1;
                initData(true);
            }
            if (v == xtsp_tv3) {
                switchFragment(2);
                type = "我的";
                pase = 1;
                initData(true);
            }

            if (v == inc_wnr) {
                pase = 1;
                initData(true);
            }
        }
    };

    /**
     * 图片移动动画
     */
    private int imgwith = 0;
    /**
     * Tab the cursor currently sits under; switchFragment animates from it and then replaces it.
     */
    private int curimgIndex = 0;

    /**
     * Colours the chosen tab with the version's theme colour and the others with qyb_szt, then
     * slides the cursor from imgwith*curimgIndex to imgwith*investNum; on a 1080-pixel-wide screen
     * imgwith is 360, so moving from tab 0 to tab 2 animates x from 0 to 720.
     */
    private void switchFragment(int investNum) {
        for (int i = 0; i < textlist.size(); i++) {
            if (i == investNum) {
                if (appVersion.equals("政务版")) {
                    textlist.get(i).setTextColor(getResources().getColor(R.color.zwb_zsd));
                } else {
                    textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_zsd));
                }
            } else {
                textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_szt));
            }
        }
        Animation animation = new TranslateAnimation(imgwith * curimgIndex, imgwith * investNum, 0, 0);
        curimgIndex = investNum;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        xtsp_img.startAnimation(animation);
    }

    /**
     * Must run after initView, which looks up xtsp_img; the width is an integer third of the
     * screen, so 1081 pixels gives 360.
     */
    private void initImgdivider() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // The cast requires the cursor's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xtsp_img.getLayoutParams();
        layoutParams.width = screenW / 3;// 设置滚动条的宽度为 : 屏幕宽度/3
        imgwith = screenW / 3;
        xtsp_img.setLayoutParams(layoutParams);// 设置游标布局参数
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        xtsp_img.setImageMatrix(matrix);// 设置动画初始位置
    }
}
