/*
 * Shows a searchable, paged list of items for one category and marks an item as learned when its
 * detail screen reports success. onCreate decodes the category, initView wires the search button,
 * the empty-state view and the list, and initData posts a Message_6103 query built from the login,
 * the category ID, the keyword and the shared page counter pase. Refresh, search and tapping the
 * empty view reset pase to 1 so the reply replaces the rows, while load-more increments it so the
 * reply is appended. Tapping a row opens Flfg_ejlbxqActivity with request code 523, and
 * onActivityResult uses the saved pos to flip that row's hasLearning flag.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6102;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6103;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6104;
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

public class Flfg_ejlbActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {
    private TextView title;
    private EditText xxyd_edi_ss;
    private Button xxyd_btn_ok;
    private RefreshSwipeMenuListView xxyd_list;
    /**
     * Initial backing list given to the adapter; after that, rows change only through the
     * adapter's resetData and addData.
     */
    private List<Message_6104.FLFG> xxydlist = new ArrayList<>();
    private AAComAdapter<Message_6104.FLFG> xxydadapter;
    /**
     * Adapter index of the last tapped row, read back in onActivityResult to update that row.
     */
    int pos = 0;

    private String appVersion;
    private RelativeLayout maintitle;
    private View inc_wnr;
    private Message_6102.Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flfg_ejlbactivity);
        maintitle = getRela(R.id.main_title);

        appVersion = CommonClass.getappVersion(myActivity);
        // The version string picks the theme colour; any value other than the literal checked here
        // falls back to qyb_zsd.
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        // The category arrives as JSON and must decode to a non-null Category, because its Name
        // sets the title and its ID goes into every request.
        String str = getInt("item");
        category = GsonUtil.GsonToBean(str, Message_6102.Category.class);
        title = getTe(R.id.title_text);
        title.setText(category.Name);
        initView();
        initData(true);
    }

    private void initView() {
        xxyd_edi_ss = getEt(R.id.xxyd_edi_ss);
        xxyd_btn_ok = getBtn(R.id.xxyd_btn_ok);
        if (appVersion.equals("政务版")) {
            xxyd_btn_ok.setTextColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            xxyd_btn_ok.setTextColor(getResources().getColor(R.color.qyb_zsd));
        }
        inc_wnr = findViewById(R.id.inc_wnr);
        xxyd_btn_ok.setOnClickListener(onclick);
        inc_wnr.setOnClickListener(onclick);
        xxyd_list = getRefre(R.id.xxyd_list);
        xxyd_list.setOnRefreshListener(this);
        xxyd_list.setListViewMode(3);
        xxydadapter = new AAComAdapter<Message_6104.FLFG>(myActivity, R.layout.xxyd_ejlbitem, xxydlist, false) {

            @Override
            public void convert(AAViewHolder holder, Message_6104.FLFG flfg) {
                holder.setText(R.id.item2_title, flfg.Title);
                holder.setText(R.id.item2_name, flfg.CategoryName);
                holder.setText(R.id.item2_shijian, flfg.AddTime);
                // Rows with hasLearning 0 get the qyb_tbds highlight and all other values show
                // white, so a row loses the highlight once onActivityResult sets its flag to 1.
                if (flfg.hasLearning == 0) {
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.qyb_tbds));
                } else {
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        };
        xxyd_list.setAdapter(xxydadapter);
        xxyd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count turns the list position into an adapter index; the
                // row itself is sent as JSON under "item" along with the category name for the
                // detail title.
                pos = position - xxyd_list.getHeaderViewsCount();
                Map<String, String> map = new HashMap<>();
                map.put("item", GsonUtil.GsonString(xxydadapter.getItem(position - 1)));
                map.put("title", category.Name);
                // Request code 523 links this launch to the branch in onActivityResult.
                BaseActivity.setIntPutfou(Flfg_ejlbxqActivity.class, map, 523);
            }
        });
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search button and the empty-state view both restart at page 1, so the current
            // keyword is applied to a fresh list.
            if (v == xxyd_btn_ok) {
                pase = 1;
                initData(true);
            }
            if (v == inc_wnr) {
                pase = 1;
                initData(true);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//判断resultCode
            if (requestCode == 523) {//判断requestCode
                // The rows are copied, the flag is set at pos and the copy is passed to resetData
                // so the row redraws; setSelection keeps the view scrolled to it.
                List<Message_6104.FLFG> list = new ArrayList<>();
                list.addAll(xxydadapter.getList());
                list.get(pos).hasLearning = 1;
                xxydadapter.resetData(list);
                xxyd_list.setSelection(pos);
            }
        }
    }

    /**
     * Current page, 1-based, shared by request building and reply handling to decide between
     * replacing and appending.
     */
    private int pase = 1;

    /**
     * bool is passed straight to getHttpPost: true from the first load and from searches, false
     * from pull refresh and load-more.
     */
    private void initData(boolean bool) {
        Message_1002 login = CommonMethod_Share.getLogin(this);
        Message_6103 massage_6103 = new Message_6103();
        massage_6103.UserName = login.UserName;
        massage_6103.EnterpriseCode = login.EnterpriseCode;
        massage_6103.Category = category.ID;
        massage_6103.KeyWord = getEtText(xxyd_edi_ss);
        massage_6103.Page = pase;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", massage_6103, bool, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String mObject) {
                // Both callbacks call complete() on the list, so a refresh or load-more gesture
                // ends whether the request succeeds or fails.
                xxyd_list.complete();
                Message_6104 message_6104 = GsonUtil.GsonToBean(mObject, Message_6104.class);
                inc_wnr.setVisibility(View.GONE);
                xxyd_list.setVisibility(View.VISIBLE);
                // Page 1 replaces the rows and switches to the empty view when the reply has no
                // items; later pages are appended to the rows.
                if (pase == 1) {
                    xxydadapter.resetData(message_6104.list);
                    if (message_6104.list.size() == 0) {
                        inc_wnr.setVisibility(View.VISIBLE);
                        xxyd_list.setVisibility(View.GONE);
                    }
                } else {
                    xxydadapter.addData(message_6104.list);
                    if (message_6104.list.size() == 0) {
                        // Example: after page 3 is shown, load-more asks for page 4; an empty
                        // reply sets pase back to 3, so the next load-more asks for page 4 again.
                        if (pase > 1) {
                            pase--;
                        }
                        ShowDialog.showWgdnr(Flfg_ejlbActivity.this, message_6104.list);
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed load-more rolls the counter back the same way, so the page is retried
                // next time.
                if (pase > 1) {
                    pase--;
                }
                xxyd_list.complete();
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
        // The counter is raised before the request and rolled back by initData when the reply is
        // empty or fails.
        pase++;
        initData(false);
    }
}
