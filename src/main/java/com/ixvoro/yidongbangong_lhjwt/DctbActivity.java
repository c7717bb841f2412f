/*
 * Shows a searchable, paged list of notices fetched from the server, with a header action for
 * creating a new one that is offered only when the logged-in user's module list allows it. Every
 * reload goes through initData, which reads the shared page counter pase and the search box, posts
 * a Message_1801 request and either replaces or extends the adapter's rows depending on whether
 * pase is 1. Pull-to-refresh, search, tapping the empty-state view and a successful return from a
 * child screen all reset pase to 1 first. Load-more increments pase, and a failed or empty later
 * page steps it back.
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1801;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1802;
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

public class DctbActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {
    private TextView title, title_you;
    private EditText tzgg_edi_ss;
    private Button tzgg_btn_ok;
    private RefreshSwipeMenuListView tzgg_list;
    private AAComAdapter<Message_1802.Notice> tzggadapter;
    private List<Message_1802.Notice> tzgglist = new ArrayList<>();
    /**
     * Page number sent in the next request; 1 means the result replaces the list, and any higher
     * value means it is appended.
     */
    private int pase = 1;
    private Message_1002 message_1002;
    private RelativeLayout maintitle;
    private String appVersion;
    private View inc_wnr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzgg_activity);
        title = getTe(R.id.title_text);
        title_you = getTe(R.id.title_you);
        maintitle = getRela(R.id.main_title);
        title.setText("督查通报");
        title_you.setText("新建督查通报");
        title_you.setVisibility(View.GONE);
        title_you.setOnClickListener(onclick);
        message_1002 = CommonMethod_Share.getLogin(DctbActivity.this);
        // The create action stays hidden unless some module's Name equals the publish string; the
        // loop stops at the first match.
        for (int i = 0; i < message_1002.Modules.size(); i++) {
            if (message_1002.Modules.get(i).Name.equals("发布督查通报")) {
                title_you.setVisibility(View.VISIBLE);
                break;
            }
        }
        initView();
        initData(true);
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The search button and the empty-state view do the same thing: restart from page 1
            // with the current keyword and show the loading dialog.
            if (v == tzgg_btn_ok) {
                pase = 1;
                initData(true);
            }
            if (v == inc_wnr) {
                pase = 1;
                initData(true);
            }
            if (v == title_you) {
                // Request code 2001 is shared with the detail screen, so onActivityResult reloads
                // after either one reports success.
                setIntFos(Dctb_xjActivity.class, 2001);
            }
        }
    };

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
            // The header and the search button get one of two accent colours, chosen by app
            // version; when the version string is empty, neither colour is set.
            if (appVersion.equals("政务版")) {
                maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
                tzgg_btn_ok.setTextColor(getResources().getColor(R.color.zwb_zsd));
            } else {
                maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
                tzgg_btn_ok.setTextColor(getResources().getColor(R.color.qyb_zsd));
            }
        }
        tzggadapter = new AAComAdapter<Message_1802.Notice>(myActivity, R.layout.tzgg_item, tzgglist, false) {

            @Override
            public void convert(AAViewHolder holder,
                                Message_1802.Notice list) {
                holder.setText(R.id.item2_title, list.Title);
                holder.setText(R.id.item2_name, list.RealName);
                // Only the part before the first space of AddTime is shown, so "2020-01-02
                // 10:00:00" displays as "2020-01-02".
                holder.setText(R.id.item2_shijian, list.AddTime.split(" ")[0]);
                ImageView image = holder.getImage(R.id.item_img_zuo);
                // Unread rows are tinted and read rows are white. The colour is set in both
                // branches because row views may be reused.
                if (!list.IsRead) {
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.qyb_tbds));
                } else {
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                }
                if (list.IsReceive) {
                    image.setVisibility(View.GONE);
                    holder.setText(R.id.item2_zt, "已签收");
                } else {
                    image.setVisibility(View.VISIBLE);
                    holder.setText(R.id.item2_zt, "待签收");
                }
            }
        };
        tzgg_list.setAdapter(tzggadapter);
        tzgg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = new HashMap<String, String>();
                // The click position is shifted down by one to index the adapter, so position 1
                // opens the first notice.
                map.put("id", String.valueOf(tzggadapter.getItem(position - 1).Notice_ID));
                // The extra "qssx" value is passed only for notices the user has not yet received.
                if (!tzggadapter.getItem(position - 1).IsReceive) {
                    map.put("qssx", CommonClass.getQSSX(myActivity));
                }
                setIntPutfou(Dctb_xqActivity.class, map, 2001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2001) {
            // Propagates RESULT_OK to this screen's own caller before reloading page 1.
            setResult(RESULT_OK);
            pase = 1;
            initData(true);
        }
    }

    /**
     * isShow controls whether a loading dialog is shown. User-triggered reloads pass true, while
     * refresh and load-more pass false because the list shows its own indicator.
     */
    private void initData(boolean isShow) {
        Message_1801 message_1801 = new Message_1801();
        message_1801.UserName = message_1002.UserName;
        message_1801.EnterpriseCode = message_1002.EnterpriseCode;
        message_1801.KeyWord = getEtText(tzgg_edi_ss);
        message_1801.Page = pase;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_1801, isShow, new MyHttpReq.httpDataPost() {

            @Override
            public void onSuccess(String json) {
                // Ends the list's refresh or load-more state before parsing, so the indicator
                // stops whatever the response contains.
                tzgg_list.complete();
                Message_1802 message_1802 = GsonUtil.GsonToBean(json, Message_1802.class);
                inc_wnr.setVisibility(View.GONE);
                tzgg_list.setVisibility(View.VISIBLE);
                if (pase == 1) {
                    tzggadapter.resetData(message_1802.Notice);
                    if (message_1802.Notice.size() == 0) {
                        inc_wnr.setVisibility(View.VISIBLE);
                        tzgg_list.setVisibility(View.GONE);
                    }
                } else {
                    tzggadapter.addData(message_1802.Notice);
                    if (message_1802.Notice.size() == 0) {
                        // An empty later page rolls pase back; for example, if page 3 comes back
                        // empty, pase returns to 2, so the next load-more asks for page 3 again.
                        if (pase > 1) {
                            pase--;
                        }
                        ShowDialog.showWgdnr(DctbActivity.this, message_1802.Notice);
                    }
                }
            }

            @Override
            public void onFailure() {
                // On failure only later pages are rolled back, so a failed page-1 load leaves pase
                // at 1.
                if (pase > 1) {
                    pase--;
                }
                tzgg_list.complete();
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
        // The increment happens before the request; initData's callbacks undo it if the page fails
        // or is empty.
        pase++;
        initData(false);
    }

}
