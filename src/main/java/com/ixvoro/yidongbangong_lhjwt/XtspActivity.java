/*
 * Lists system approvals under four tabs and offers a grid of templates for starting a new one. A
 * tab click, a search, a tap on the empty view, or a successful return from a child screen resets
 * pase to 1 and calls initData. initData posts a Message_9021 carrying the current type, keyword
 * and page, then fills xtsp_list from the Message_9002 reply; pull-to-refresh and load-more change
 * pase and call it the same way. initMB fetches the templates into message_9014, and initadapter
 * rebuilds the grid from them according to the gridview's tag. switchFragment recolours the tab
 * labels and slides the indicator image, whose width initImgdivider sets to a quarter of the
 * screen.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9013;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9014;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9021;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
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

//系统审批页面
public class XtspActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {

    private TextView title;
    private GridView mgridview;
    private RelativeLayout maintitle;
    private String appVersion;
    private EditText xtsp_edi_ss;
    private Button xtsp_btn_ok;
    private TextView xtsp_tv1;
    private TextView xtsp_tv2;
    private TextView xtsp_tv3;
    private TextView xtsp_tv4;
    private ImageView xtsp_img;
    private RefreshSwipeMenuListView xtsp_list;

    private AAComAdapter<Message_9002.XT> xtspadapter;
    /**
     * Given to xtspadapter as its initial data when the adapter is built in initView.
     */
    private List<Message_9002.XT> xtsplist = new ArrayList<>();
    /**
     * Tab labels in display order, so index 0..3 in switchFragment matches xtsp_tv1..xtsp_tv4.
     */
    private List<TextView> textlist = new ArrayList<>();
    private View inc_wnr;

    /**
     * type is sent as the request Type and passed to the detail screen; pase is the 1-based page,
     * raised by onLoadMore and reset to 1 for every new query.
     */
    private String type = "待办";
    private int pase = 1;

    /**
     * Shared by the tabs, the search button and the empty view; tabs also change the selected tab
     * and type, while search and the empty view only reload page 1 with the current type and the
     * typed keyword.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == xtsp_tv1) {
                switchFragment(0);
                type = "待办";
                pase = 1;
                initData(true);
            }
            if (v == xtsp_tv2) {
                switchFragment(1);
                type = "已办";
                pase = 1;
                initData(true);
            }
            if (v == xtsp_tv3) {
                switchFragment(2);
                type = "我的";
                pase = 1;
                initData(true);
            }
            if (v == xtsp_tv4) {
                switchFragment(3);
                type = "抄送";
                pase = 1;
                initData(true);
            }

            //搜索按钮
            if (v == xtsp_btn_ok) {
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
     * imgwith is one tab's width in pixels from initImgdivider, and curimgIndex is the tab the
     * indicator currently sits on; both feed the slide animation in switchFragment.
     */
    private int imgwith = 0;
    private int curimgIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xtsp_activity);
        title = getTe(R.id.title_text);
        maintitle = getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(myActivity);
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title.setText(getResources().getString(R.string.mkname_xtbg));


        initView();
        initImgdivider();
        initMB();
        // Order matters: initView binds the views that initImgdivider, initMB and initData then
        // use.
        initData(true);
    }


    //界面图标显示
    private void initView() {
        mgridview = (GridView) findViewById(R.id.mgridview);
        xtsp_edi_ss = getEt(R.id.xtsp_edi_ss);
        xtsp_btn_ok = getBtn(R.id.xtsp_btn_ok);
        xtsp_tv1 = getTe(R.id.xtsp_tv1);
        xtsp_tv2 = getTe(R.id.xtsp_tv2);
        xtsp_tv3 = getTe(R.id.xtsp_tv3);
        xtsp_tv4 = getTe(R.id.xtsp_tv4);
        xtsp_img = getImgview(R.id.xtsp_img);
        xtsp_list = getRefre(R.id.xtsp_list);
        inc_wnr = findViewById(R.id.inc_wnr);

        if (appVersion.equals("政务版")) {
            xtsp_tv1.setTextColor(getResources().getColor(R.color.zwb_zsd));
            xtsp_img.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
            xtsp_btn_ok.setTextColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            xtsp_tv1.setTextColor(getResources().getColor(R.color.qyb_zsd));
            xtsp_img.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
            xtsp_btn_ok.setTextColor(getResources().getColor(R.color.qyb_zsd));

        }

        xtsp_list.setOnRefreshListener(this);
        xtsp_list.setListViewMode(3);

        textlist.add(xtsp_tv1);
        textlist.add(xtsp_tv2);
        textlist.add(xtsp_tv3);
        textlist.add(xtsp_tv4);
        xtsp_tv1.setOnClickListener(onclick);
        xtsp_tv2.setOnClickListener(onclick);
        xtsp_tv3.setOnClickListener(onclick);
        xtsp_tv4.setOnClickListener(onclick);
        inc_wnr.setOnClickListener(onclick);
        xtsp_btn_ok.setOnClickListener(onclick);


        xtspadapter = new AAComAdapter<Message_9002.XT>(myActivity, R.layout.xtsp_item, xtsplist, false) {
            @Override
            public void convert(AAViewHolder holder, Message_9002.XT xt) {
                holder.setText(R.id.item2_title, xt.Title);
                holder.setText(R.id.item2_name, "发起：" + xt.AddRealName);
                holder.setText(R.id.item2_shijian, xt.AddTime);
            }
        };

        xtsp_list.setAdapter(xtspadapter);

        xtsp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = new HashMap<String, String>();
                // The item is read at position - 1, so tap position 1 maps to adapter item 0; its
                // id and the current type go to Xtsp_xqActivity under request code 9007.
                map.put("id", String.valueOf(xtspadapter.getItem(position - 1).IdentificationNumber));
                map.put("type", type);
                setIntPutfou(Xtsp_xqActivity.class, map, 9007);
            }
        });
        // Cells named "更多" or "收起" carry a drawable resource id as text in Icon, turned back into
        // an int; all other cells load Icon through ImageLoader.withxt.
        adapter = new AAComAdapter<Message_9014.Templates>(myActivity, R.layout.xtsp_griviewitem, new ArrayList(), false) {
            @Override
            public void convert(AAViewHolder holder, Message_9014.Templates item) {
                try {
                    ImageView image = holder.getImage(R.id.item_img);
                    if (item.Name.equals("更多") || item.Name.equals("收起")) {
                        image.setImageResource(Integer.valueOf(item.Icon));
                    } else {
                        ImageLoader.withxt(myActivity, item.Icon, image);
                    }
                    holder.setText(R.id.item_title, item.Name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // The tag holds the grid state: "更多" means collapsed and "收起" means expanded; initadapter
        // reads it on every rebuild.
        mgridview.setTag("更多");
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // Tapping the synthetic "更多" or "收起" cell flips the tag and rebuilds the grid; any
                // other cell is a template, serialized to JSON and passed to Xtsp_xjxtModeActivity
                // under request code 9005.
                if (adapter.getItem(pos).Name.equals("更多")) {

                    mgridview.setTag("收起");
                    initadapter();
                } else if (adapter.getItem(pos).Name.equals("收起")) {
                    mgridview.setTag("更多");
                    initadapter();
                } else {
                    Message_9014.Templates models = adapter.getItem(pos);
                    Map<String, String> map = new HashMap<>();
                    map.put("item", GsonUtil.GsonString(models));
                    setIntPutfou(Xtsp_xjxtModeActivity.class, map, 9005);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from either child screen reloads the first tab from page 1 and
        // passes RESULT_OK on to this activity's own caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9005 || requestCode == 9007) {
                switchFragment(0);
                type = "待办";
                pase = 1;
                initData(true);
                setResult(RESULT_OK);
            }
        }
    }

    private void initData(boolean istrue) {
        Message_1002 login = CommonMethod_Share.getLogin(this);
        Message_9021 datamsg = new Message_9021();
        datamsg.UserName = login.UserName;
        datamsg.EnterpriseCode = login.EnterpriseCode;
        datamsg.KeyWord = getEtText(xtsp_edi_ss);
        datamsg.Type = type;
        datamsg.Page = pase;
        MyHttpReq myreq = new MyHttpReq(myActivity);
        // Snapshot of type and page at send time; a reply is dropped if either has changed since,
        // so an older query's reply does not replace a newer query's list.
        final String reqType = type;
        final int reqPase = pase;
        myreq.getHttpPost("正在获取数据...", datamsg, istrue, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                // Called before the staleness check, so the refresh or load-more indicator stops
                // even when the reply is discarded.
                xtsp_list.complete();
                if (!reqType.equals(type) || reqPase != pase) {
                    return;
                }
                Message_9002 message = GsonUtil.GsonToBean(result, Message_9002.class);
                inc_wnr.setVisibility(View.GONE);
                xtsp_list.setVisibility(View.VISIBLE);
                // Page 1 replaces the list and shows the empty view when nothing came back; later
                // pages are appended.
                if (pase == 1) {
                    xtspadapter.resetData(message.XT);

                    if (message.XT.size() == 0) {
                        inc_wnr.setVisibility(View.VISIBLE);
                        xtsp_list.setVisibility(View.GONE);
                    }
                } else {
                    xtspadapter.addData(message.XT);
                    // An empty later page steps pase back, so the next load-more asks for the same
                    // page again; for example, if page 3 is empty, pase becomes 2 and the next
                    // onLoadMore requests 3.
                    if (message.XT.size() == 0) {
                        if (pase > 1) {
                            pase--;
                        }
                        ShowDialog.showWgdnr(XtspActivity.this, message.XT);
                    }
                }
            }

            @Override
            public void onFailure() {
                // Undoes onLoadMore's increment after a failed request, but never lowers the page
                // below 1.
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
        // Refresh and load-more pass false as getHttpPost's third argument, while tab clicks and
        // searches pass true.
        initData(false);
    }

    @Override
    public void onLoadMore() {
        pase++;
        initData(false);
    }


    private void switchFragment(int item) {

        // Only the selected index gets the edition colour; every other label gets qyb_szt.
        for (int i = 0; i < textlist.size(); i++) {

            if (i == item) {
                if (appVersion.equals("政务版")) {
                    textlist.get(i).setTextColor(getResources().getColor(R.color.zwb_zsd));
                } else {
                    textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_zsd));
                }

            } else {
                textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_szt));
            }
        }

        // Slides from the old tab's offset to the new one; for example, with imgwith 270, moving
        // from tab 0 to tab 2 animates x from 0 to 540. setFillAfter keeps the image there,
        // because the animation does not move the view's layout position.
        Animation animation = new TranslateAnimation(imgwith * curimgIndex, imgwith * item, 0, 0);
        curimgIndex = item;
        animation.setFillAfter(true);
        animation.setDuration(300);
        xtsp_img.startAnimation(animation);
    }


    private void initImgdivider() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //显示屏的宽度
        int screenW = dm.widthPixels;
        LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) xtsp_img.getLayoutParams();
        // One tab is a quarter of the screen width; for example, 1080 px gives 270 for both the
        // image width and the animation step.
        vp.width = screenW / 4;
        imgwith = screenW / 4;
        xtsp_img.setLayoutParams(vp);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);

        xtsp_img.setImageMatrix(matrix);
    }

    /**
     * Starts as an empty bean and is replaced by the parsed reply when initMB's request succeeds.
     */
    Message_9014 message_9014 = new Message_9014();

    private void initMB() {
        Message_1002 login = CommonMethod_Share.getLogin(myActivity);
        Message_9013 message_9013 = new Message_9013();
        message_9013.UserName = login.UserName;
        message_9013.EnterpriseCode = login.EnterpriseCode;
        MyHttpReq myreq = new MyHttpReq(myActivity);
        myreq.getHttpPost("正在加载中...", message_9013, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                message_9014 = GsonUtil.GsonToBean(result, Message_9014.class);
                initadapter();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private AAComAdapter<Message_9014.Templates> adapter;

    private void initadapter() {

        List<Message_9014.Templates> mhistory = new ArrayList<>();
        // Collapsed: with more than four templates, the grid shows the first three plus a
        // synthetic "更多" cell, keeping four cells; otherwise all templates are shown. For example,
        // 7 templates give 3 + "更多", and exactly 4 give all 4.
        if (mgridview.getTag().equals("更多")) {

            if (message_9014.TemplateData.size() > 4) {
                for (int i = 0; i < 3; i++) {
                    Message_9014.Templates item = message_9014.TemplateData.get(i);
                    mhistory.add(item);
                }
                Message_9014.Templates item = new Message_9014.Templates();
                item.Name = "更多";
                item.Icon = String.valueOf(R.drawable.frag2_gd);
                mhistory.add(item);
            } else {
                mhistory.addAll(message_9014.TemplateData);
            }
        }

        // Expanded: every template followed by a synthetic "收起" cell that reuses the frag2_gd
        // drawable.
        if (mgridview.getTag().equals("收起")) {
            mhistory.addAll(message_9014.TemplateData);
            Message_9014.Templates item = new Message_9014.Templates();
            item.Name = "收起";
            item.Icon = String.valueOf(R.drawable.frag2_gd);
            mhistory.add(item);
        }


        // The same adapter instance is set again on each rebuild before its data is replaced with
        // the new cell list.
        mgridview.setAdapter(adapter);
        adapter.resetData(mhistory);
    }
}
