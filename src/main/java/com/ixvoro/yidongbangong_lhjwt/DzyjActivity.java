/*
 * Shows a paged, pull-to-refresh list of mails for one of four mailbox types, and lets the user
 * search, open, compose and delete mails. switchFragment sets the mailbox type and the menu icons,
 * resets the page to 1 and calls initData. initData posts a Message_8001 request and either
 * replaces or appends the adapter rows from the Message_8002 reply. The fields type, pase and pos
 * are shared state: the row renderer, the click handlers and the delete request all read type, and
 * onRefresh and onLoadMore change pase before each request. Screens started with request code 8005
 * report back through onActivityResult, which reloads a mailbox.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8007;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8008;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing OnRefreshListener lets the list view call onRefresh on pull-down and onLoadMore
 * when it reaches the end.
 */
public class DzyjActivity extends BaseActivity implements
        RefreshSwipeMenuListView.OnRefreshListener {

    private TextView title_text;

    private Drawable dzyjXyjDrawable;

    private Drawable xieyoujianDrawable;

    private RefreshSwipeMenuListView dzyj_list;

    /**
     * Backing list handed to the adapter when it is built; rows are changed through resetData and
     * addData.
     */
    private List<Message_8002.Mail> dzyjlist = new ArrayList<Message_8002.Mail>();

    private AAComAdapter<Message_8002.Mail> dzyjadapter;

    private RelativeLayout maintitle;

    private ImageView imgbtn_you;

    /**
     * A LinkedHashMap keeps entries in insertion order, so the dialog lists them in the order of
     * indices 0 to 3 used by switchFragment. Putting an existing key again changes only its icon,
     * not its place.
     */
    private HashMap<String, Integer> maplist = new LinkedHashMap<String, Integer>();

    // 搜索框 底部按钮
    private EditText dzyj_edi_ss;

    private Button dzyj_btn_ok, dzyj_btn_xyj;

    private View inc_wnr;

    // 邮箱类型
    private String type = "收件";

    /**
     * Decides the colours and icons in initView and which icon set switchFragment uses; "政务版"
     * selects one set and any other non-empty value selects the other.
     */
    private String appVersion;

    // 点击第几个 itme
    private int item = 0;

    /**
     * 1-based page requested by initData. Page 1 replaces the rows and any higher page appends to
     * them.
     */
    private int pase = 1; // 页数

    /**
     * Parallel copy of the loaded mails. It is serialized with Gson and sent to the detail screen
     * together with the tapped index.
     */
    private List<Message_8002.Mail> maillist = new ArrayList<Message_8002.Mail>();

    /**
     * Index of the current mailbox. It marks the current entry in the picker dialog and is
     * reloaded when a child screen returns no data.
     */
    private int pos =0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dzyj_activity);

        title_text = getTe(R.id.title_text);
        initView();
        // initView must run first, because switchFragment uses appVersion, title_text and the
        // adapter. Index 0 opens the "收件" mailbox and starts the first load.
        switchFragment(0);
    }

    private void initView() {

        imgbtn_you = getImgview(R.id.imgbtn_you);

        // 搜索框
        dzyj_edi_ss = getEt(R.id.dzyj_edi_ss);

        // 按钮
        dzyj_btn_ok = getBtn(R.id.dzyj_btn_ok);
        dzyj_btn_xyj = getBtn(R.id.dzyj_btn_xyj);
        appVersion = CommonClass.getappVersion(myActivity);
        // When appVersion is empty, the buttons keep their layout colours and no tint is applied.
        if (!TextUtils.isEmpty(appVersion)) {
            if (appVersion.equals("政务版")) {
                dzyj_btn_ok.setTextColor(getResources().getColor(R.color.zwb_zsd));
                dzyj_btn_xyj.setTextColor(getResources().getColor(R.color.zwb_zsd));
            } else {
                dzyj_btn_ok.setTextColor(getResources().getColor(R.color.qyb_zsd));
                dzyj_btn_xyj.setTextColor(getResources().getColor(R.color.qyb_zsd));
            }
        }
        inc_wnr = findViewById(R.id.inc_wnr);
        maintitle = getRela(R.id.main_title);
        dzyjXyjDrawable = getResources().getDrawable(R.drawable.dzyj_xyj);// 获取drawable资源
        // setCompoundDrawables draws a drawable within its own bounds, so 30x30 pixel bounds are
        // set here; without them the icon would not appear.
        dzyjXyjDrawable.setBounds(0, 0, 30, 30);

        xieyoujianDrawable = getResources().getDrawable(R.drawable.xieyoujian);// 获取drawable资源
        xieyoujianDrawable.setBounds(0, 0, 30, 30);

        // 判断版本
        if (!TextUtils.isEmpty(appVersion)) {
            if (appVersion.equals("政务版")) {
                maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
                dzyj_btn_xyj.setCompoundDrawables(xieyoujianDrawable, null, null,
                        null);
            } else {
                maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
                dzyj_btn_xyj.setCompoundDrawables(dzyjXyjDrawable, null, null,
                        null);
            }
        }
        imgbtn_you.setOnClickListener(onclick);
        dzyj_btn_ok.setOnClickListener(onclick);
        dzyj_btn_xyj.setOnClickListener(onclick);
        inc_wnr.setOnClickListener(onclick);
        dzyj_list = getRefre(R.id.dzyj_list);
        dzyj_list.setOnRefreshListener(this);
        dzyj_list.setListViewMode(3);

        dzyjadapter = new AAComAdapter<Message_8002.Mail>(myActivity, R.layout.dzyj_item, dzyjlist, false) {
            @Override
            public void convert(AAViewHolder viewHolder, Message_8002.Mail item) {
                viewHolder.setText(R.id.item_fjr, item.RealName);
                viewHolder.setText(R.id.item_time, item.AddTime);
                viewHolder.setText(R.id.item_text1, item.Title);
                // The unread marker is only shown in the inbox, where IsRead is used.
                if (type.equals("收件")) {
                    ImageView image = viewHolder.getImage(R.id.item_img_zuo);
                    if (item.IsRead) {
                        image.setVisibility(View.GONE);
                    } else {
                        image.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.getImage(R.id.item_img_zuo).setVisibility(View.GONE);
                }
            }
        };
        dzyj_list.setAdapter(dzyjadapter);
        dzyj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adpter, View view, int position, long arg3) {
                // Subtracts the list's header views so the tap position becomes an index into the
                // adapter data.
                item = position - dzyj_list.getHeaderViewsCount();
                Map<String, String> intnum = new HashMap<String, String>();
                intnum.put("type", type);
                // Drafts open in the compose screen by Mail_ID. Every other mailbox opens the
                // detail screen with the whole loaded list as JSON plus the tapped index.
                if (!type.equals("草稿")) {
                    intnum.put("arg", String.valueOf(item));
                    intnum.put("maillist", GsonUtil.GsonString(maillist));
                    setIntPutfou(Dzyj_yjxqActivity.class, intnum, 8005);
                } else {
                    intnum.put("id", String.valueOf(dzyjadapter.getItem(item).Mail_ID));
                    setIntPutfou(Dzyj_xyjActivity.class, intnum, 8005);

                }
            }
        });

        dzyj_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // In "收藏" the long press is consumed with no dialog; returning true also stops a
                // normal click from firing after it.
                if (type.equals("收藏")) {
                    return true;
                }
                ShowDialog.showTwoBtn(DzyjActivity.this, "提示", "是否删除该邮件？", "是", "否", new ShowDialog.showTwoBtnfaec() {
                    @Override
                    public void Clickpos() {
                        // The delete request is sent only after the user confirms with the
                        // positive button; the negative button does nothing.
                        initDEL(dzyjadapter.getItem(position - 1).Mail_ID);
                    }

                    @Override
                    public void Clickneg() {
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8005 is the request code of all three child screens started here. setResult(RESULT_OK)
        // passes the change on to this activity's own caller.
        if (resultCode == RESULT_OK && requestCode == 8005) {
            setResult(RESULT_OK);
            if (data != null) {
                // The "tag" extra is parsed as a mailbox index; for example, "1" switches to the
                // "发件" mailbox and reloads page 1.
                switchFragment(Integer.valueOf(data.getStringExtra("tag")));
            } else {
                switchFragment(pos);
            }
        }
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The checks are independent ifs, and each click comes from a single view, so only one
            // branch runs.
            if (v == imgbtn_you) {

                // The dialog highlights the current pos and returns the chosen index, which is
                // passed to switchFragment.
                ShowDialog.showListDialog(DzyjActivity.this, maplist, pos, true, new ShowDialog.disListDialog() {
                    @Override
                    public void onSuccess(int pos) {
                        switchFragment(pos);
                    }
                });
            }
            if (v == dzyj_btn_ok) { // 搜索
                // Search and retry both restart at page 1 so the results replace the list.
                // initData reads the keyword from dzyj_edi_ss at send time.
                pase = 1;
                initData(true);
            }
            if (v == inc_wnr) {// 重新加载
                pase = 1;
                initData(true);
            }
            if (v == dzyj_btn_xyj) {
                Map<String, String> intnum = new HashMap<String, String>();
                intnum.put("type", "新建");
                setIntPutfou(Dzyj_xyjActivity.class, intnum, 8005);
            }

        }
    };

    private void initData(boolean isShowLoading) {
        final Message_1002 login = CommonMethod_Share.getLogin(this);
        Message_8001 mg8001 = new Message_8001();
        mg8001.UserName = login.UserName;
        mg8001.EnterpriseCode = login.EnterpriseCode;
        mg8001.KeyWord = getEtText(dzyj_edi_ss);
        mg8001.Type = type;
        mg8001.Page = pase;
        MyHttpReq httpreq = new MyHttpReq(myActivity);
        // Type and page are captured when the request is sent, so a late reply can be matched
        // against the current state. For example, if the user switches from "收件" to "发件" before
        // the first reply arrives, that reply is dropped.
        final String reqType = type;
        final int reqPase = pase;
        httpreq.getHttpPost("正在获取数据...", mg8001, isShowLoading, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String json) {
                // complete() runs before the staleness check, so the refresh or load-more
                // indicator stops even for a dropped reply.
                dzyj_list.complete();
                if (!reqType.equals(type) || reqPase != pase) {
                    return;
                }
                Message_8002 msg = GsonUtil.GsonToBean(json, Message_8002.class);
                inc_wnr.setVisibility(View.GONE);
                dzyj_list.setVisibility(View.VISIBLE);
                if (msg == null) return;
                // On the first page, an empty result hides the list and shows inc_wnr, which also
                // serves as the reload button.
                if (pase == 1) {
                    maillist.clear();
                    dzyjadapter.resetData(msg.Mail);
                    maillist.addAll(msg.Mail);
                    if (msg.Mail.size() == 0) {
                        inc_wnr.setVisibility(View.VISIBLE);
                        dzyj_list.setVisibility(View.GONE);
                    }
                } else {
                    dzyjadapter.addData(msg.Mail);
                    maillist.addAll(msg.Mail);
                    if (msg.Mail.size() == 0) {
                        // An empty later page steps pase back. For example, if page 3 comes back
                        // empty, pase becomes 2 and the next load-more asks for page 3 again.
                        if (pase > 1) pase--;
                        ShowDialog.showWgdnr(DzyjActivity.this, msg.Mail);
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed request also steps the page back, so a failed load-more can be retried,
                // while page 1 never drops below 1.
                if (pase > 1) pase--;
                dzyj_list.complete();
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
        // The page is increased before the request, and initData's callbacks undo the increase
        // when the page is empty or the request fails.
        pase += 1;
        initData(false);
    }

    /**
     * 切换邮箱类型并重新加载列表
     */
    private void switchFragment(int pos) {
        // All four icons are reset to their normal drawables on each call, then only the selected
        // entry is given its alternate drawable. For example, pos 2 leaves "草稿箱" as the only entry
        // with a changed icon.
        if (appVersion.equals("政务版")) {// 判断版本
            maplist.put("收件箱", R.drawable.shoujianxiang);
            maplist.put("发件箱", R.drawable.fajianxiang);
            maplist.put("草稿箱", R.drawable.caogaoxiang);
            maplist.put("收藏夹", R.drawable.shoucangjia);
        } else {
            maplist.put("收件箱", R.drawable.dzyj_sjx);
            maplist.put("发件箱", R.drawable.dzyj_fjx);
            maplist.put("草稿箱", R.drawable.dzyj_cgx);
            maplist.put("收藏夹", R.drawable.dzyj_scj);

        }
        // An index outside 0 to 3 leaves type unchanged, but pos is still stored and the current
        // mailbox reloads.
        if (pos == 0) {
            type = "收件";
            maplist.put("收件箱", R.drawable.dzyj_sjxbai);
        }
        if (pos == 1) {
            this.type = "发件";
            maplist.put("发件箱", R.drawable.dzyj_fjxbai);
        }
        if (pos == 2) {
            type = "草稿";
            maplist.put("草稿箱", R.drawable.dzyj_cgxbai);
        }
        if (pos == 3) {
            type = "收藏";
            maplist.put("收藏夹", R.drawable.dzyj_scjbai);
        }
        title_text.setText("邮件-" + type);
        this.pos = pos;
        pase = 1;
        initData(true);
    }

    /**
     * 此处访问服务器将 指定邮件删除
     */
    private void initDEL(long Mail_ID) {
        Message_1002 login = CommonMethod_Share.getLogin(this);

        Message_8007 msg = new Message_8007();
        msg.UserName = login.UserName;
        msg.EnterpriseCode = login.EnterpriseCode;
        msg.Mail_ID = Mail_ID;
        msg.Type = "删除";
        // MailType is "收件" only for the "收件" mailbox; every other mailbox sends "发件".
        if (type.equals("收件")) {
            msg.MailType = "收件";
        } else {
            msg.MailType = "发件";
        }

        MyHttpReq httpreq = new MyHttpReq(myActivity);
        httpreq.getHttpPost("正在删除邮件...", msg, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String json) {
                Message_8008 msg = GsonUtil.GsonToBean(json, Message_8008.class);
                if (msg == null) return;
                if (msg.Success) {
                    ShowDialog.showToast(DzyjActivity.this, "邮件删除成功");
                    // After a successful deletion, page 1 of the current mailbox is reloaded. When
                    // Success is false, the server's Result text is shown as a toast instead.
                    pase = 1;
                    initData(true);
                } else {
                    ShowDialog.showToast(DzyjActivity.this, msg.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
