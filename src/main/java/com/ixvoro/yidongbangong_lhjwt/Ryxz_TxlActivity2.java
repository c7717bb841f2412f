/*
 * Lets the user pick people from an organization directory fetched from the server, or from
 * recently chosen people kept in a local SQLite table, and returns the picks to the caller.
 * Selections live in one map from user name to real name, xzrylist, which every checkbox, the chip
 * grid, the select-all header and the confirm counter read and write. Each change goes through
 * initXZRY to redraw all of them. The directory tab drills into nested groups: txlsjb is the
 * depth, and xzmap and xzjdmap hold each parent level's list and tapped index so back can pop one
 * level. A background task filters the whole tree by typed name, and confirming stores the picks
 * as recent contacts and returns them as JSON with their phone numbers.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7002;
import com.ixvoro.yidongbangong_lhjwt.db.DBHelper;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Two tabs share one screen: the recent tab (txl_list1, isfh true) and the directory tab
 * (txl_list2 with the search bar, isfh false). Both back paths check isfh first.
 */
public class Ryxz_TxlActivity2 extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {

    /**
     * Rows currently shown in the directory tab; reassigned on each drill-down, search reset or
     * reload and handed to txladapter through resetData.
     */
    private List<Message_7002> txllist = new ArrayList<Message_7002>();
    /**
     * Root of the tree parsed from the last successful fetch, null until then. At depth 0 the
     * select-all header, the search and the phone lookup all walk this whole root.
     */
    Message_7002 message_7002;

    private TextView title_you, title, txl_tv1, txl_tv2;
    private GridView ryxz_giv;
    private EditText query;
    private ImageButton clearSearch;
    private RefreshSwipeMenuListView txl_list1, txl_list2;
    private AAComAdapter<Message_7002> txladapter;
    private AAComAdapter<Map<String, String>> txladapter1, givadapter;

    /**
     * Drill-down depth of the directory tab: 0 shows the children of the root's first group, and
     * each tap into a group adds one.
     */
    private int txlsjb = 0;
    // 按层级保存的上级列表
    private Map<Integer, List<Message_7002>> xzmap = new LinkedHashMap<Integer, List<Message_7002>>();
    /**
     * Selected people, user name to real name. As created it keeps insertion order, which sets the
     * order of the chip grid and of the returned JSON.
     */
    private Map<String, String> xzrylist = new LinkedHashMap<String, String>();
    /**
     * The two tab labels, indexed as switchFragment's index: 0 is the recent tab, 1 the directory
     * tab.
     */
    private List<TextView> textlist = new ArrayList<TextView>();
    /**
     * Recent-contact rows; initDB fills each map with exactly one user name to real name entry.
     */
    private List<Map<String, String>> txllist1 = new ArrayList<Map<String, String>>();

    /**
     * True while the recent tab is showing, so back closes the screen instead of popping a
     * directory level.
     */
    private boolean isfh = true;
    /**
     * Chip grid rows, one single-entry map per selected person, rebuilt by initXZRY.
     */
    private List<Map<String, String>> givlist = new ArrayList<Map<String, String>>();
    /**
     * Search task in flight, replaced and cancelled whenever the text changes again.
     */
    TextMt txtmt;
    /**
     * JSON of a preselected user-name to real-name map handed in by the caller and parsed in
     * onCreate.
     */
    private String yxry = "";
    /**
     * Index, within the parent level's list xzmap.get(txlsjb), of the group currently open; it is
     * only read while txlsjb is above 0.
     */
    private int xzjd = 0;
    // 按层级保存的进入下级时的位置
    private Map<Integer, Integer> xzjdmap = new HashMap<Integer, Integer>();

    private RelativeLayout maintitle;
    private String appVersion;
    private CheckBox qxbox;
    private RelativeLayout rel_cx;

    private SQLiteDatabase db;
    private DBHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ryxz_txl_activity2);

        yxry = getInt("yxry");

        maintitle = getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(this);
        // Header color follows the app edition string; an empty value leaves the layout's own
        // color.
        if (!TextUtils.isEmpty(appVersion)) {
            if (appVersion.equals("政务版")) {
                maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
            } else {
                maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
            }
        }

        getImgview(R.id.img_fh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same back logic as onKeyDown. At depth 2, for example, this restores the list
                // saved under key 2 (the depth-1 rows), drops to depth 1 and restores xzjd from
                // xzjdmap key 1, so the select-all state tracks the group open there.
                if (isfh) {
                    finish();
                } else {
                    if (txlsjb == 0) {
                        finish();
                    } else {
                        List<Message_7002> list = new ArrayList<Message_7002>();
                        list.addAll(xzmap.get(txlsjb));
                        txladapter.resetData(list);
                        txlsjb--;
                        if (txlsjb > 0) {
                            xzjd = xzjdmap.get(txlsjb);
                        }
                        initXZRY();
                    }
                }


            }
        });
        title_you = getTe(R.id.title_you);
        title_you.setOnClickListener(onclick);
        title = getTe(R.id.title_text);
        title.setText("请选择用户");

        initView();
        initImgdivider();

        // The preselection replaces the empty map only when the extra parses to a map. The grid
        // and counter are first drawn in the fetch's success callback, after the tree is known.
        Map<String, String> map = GsonUtil.GsonToMaps(yxry);
        if (map != null) {
            xzrylist = GsonUtil.GsonToMaps(yxry);
        }
        initData(true);

    }

    private void initView() {

        rel_cx = getRela(R.id.rel_cx);
        txl_tv1 = getTe(R.id.txl_tv1);
        txl_tv2 = getTe(R.id.txl_tv2);
        textlist.add(txl_tv1);
        textlist.add(txl_tv2);
        txl_tv1.setOnClickListener(onclick);
        txl_tv2.setOnClickListener(onclick);

        txl_img = getImgview(R.id.txl_img);
        // 按当前的appVersion设置颜色
        if (!TextUtils.isEmpty(appVersion)) {
            if (appVersion.equals("政务版")) {
                txl_tv1.setTextColor(getResources().getColor(R.color.zwb_zsd));
                txl_img.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
            } else {
                txl_tv1.setTextColor(getResources().getColor(R.color.qyb_zsd));
                txl_img.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
            }
        }

        ryxz_giv = (GridView) findViewById(R.id.ryxz_giv);

        givadapter = new AAComAdapter<Map<String, String>>(Ryxz_TxlActivity2.this, R.layout.ryxz_txl_givitem, givlist, false) {

            @Override
            public void convert(AAViewHolder vh, Map<String, String> t) {

                // Each chip is a single-entry map, so its first entry is the whole item: key is
                // the user name, value the shown real name.
                Entry<String, String> entry = t.entrySet().iterator().next();
                vh.getTextView(R.id.item2_title, entry.getValue());

            }
        };
        ryxz_giv.setAdapter(givadapter);

        ryxz_giv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> mapItem = givadapter.getItem(position);
                Entry<String, String> mapEntry = mapItem.entrySet().iterator().next();
                // Tapping a chip deselects that person; initXZRY then unchecks the matching rows
                // in both lists.
                xzrylist.remove(mapEntry.getKey());
                initXZRY();
            }
        });

        query = getEt(R.id.query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
                // A cancelled AsyncTask skips onPostExecute, so an older, slower filter cannot
                // overwrite the result for newer text.
                if (txtmt != null) {
                    txtmt.cancel(true);
                }
                txtmt = new TextMt();
                txtmt.execute();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearSearch = getImgbtn(R.id.search_clear);
        clearSearch.setOnClickListener(onclick);

        txl_list1 = getRefre(R.id.txl_list1);
        txl_list1.setOnRefreshListener(this);
        txl_list1.setListViewMode(2);

        txl_list2 = getRefre(R.id.txl_list2);
        txl_list2.setOnRefreshListener(this);
        txl_list2.setListViewMode(1);

        LayoutInflater inflate =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This header row is the directory tab's select-all box; in the click handler it sits at
        // positions below getHeaderViewsCount.
        View view = inflate.inflate(R.layout.ryxz_txl_item3, txl_list2, false);

        qxbox = (CheckBox) view.findViewById(R.id.box_xzry);
        qxbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                List<Message_7002> list2 = new ArrayList<Message_7002>();
                // Unchecking clears the current group only when all its members are selected.
                // initXZZT unchecks this box itself as soon as one member is removed. Example: all
                // 3 of a group picked, user unticks one; initXZZT sees 2 of 3, unchecks the
                // header, and this test finds not all selected, so the other 2 stay picked.
                if (!isCheck) {// 取消全选
                    if (txlsjb == 0) {
                        // At depth 0 the group is the whole root, so select-all there covers
                        // everyone in the tree, including people in nested subgroups; deeper down
                        // it is the group opened at xzjd.
                        getAllFiles(list2, message_7002);
                    } else {
                        getAllFiles(list2, xzmap.get(txlsjb).get(xzjd));
                    }
                    boolean isAll = true;
                    for (int i = 0; i < list2.size(); i++) {
                        if (!xzrylist.containsKey(list2.get(i).UserName)) {
                            isAll = false;
                            break;
                        }
                    }
                    if (isAll) {
                        for (int i = 0; i < list2.size(); i++) {
                            if (xzrylist.containsKey(list2.get(i).UserName)) {
                                xzrylist.remove(list2.get(i).UserName);
                            }
                        }
                    }
                } else {
                    if (txlsjb == 0) {
                        getAllFiles(list2, message_7002);
                    } else {
                        getAllFiles(list2, xzmap.get(txlsjb).get(xzjd));
                    }
                    // Checking adds every member not yet picked, keeping existing entries and
                    // their order.
                    for (int i = 0; i < list2.size(); i++) {
                        if (!xzrylist.containsKey(list2.get(i).UserName)) {
                            xzrylist.put(list2.get(i).UserName, list2.get(i).RealName);
                        }
                    }
                }
                initXZRY();
            }
        });

        txl_list2.addHeaderView(view);
        txladapter = new AAComAdapter<Message_7002>(Ryxz_TxlActivity2.this, R.layout.ryxz_txl_item, txllist, false) {

            @Override
            public void convert(AAViewHolder vh, final Message_7002 t) {

                ImageView img_jt = vh.getImage(R.id.item_img_you);
                CheckBox box = vh.getBox(R.id.box_xzry);
                // A non-empty GroupName marks a group row, shown with an arrow and no checkbox;
                // other rows are people with a checkbox.
                if (t.GroupName != null && !t.GroupName.equals("")) {
                    vh.setText(R.id.item2_title, t.GroupName);
                    img_jt.setVisibility(View.VISIBLE);
                    box.setVisibility(View.GONE);
                } else {
                    vh.setText(R.id.item2_title, t.RealName);
                    img_jt.setVisibility(View.GONE);
                    box.setVisibility(View.VISIBLE);
                }

                // The listener is attached before setChecked below so a recycled row's box acts
                // for this row's person. When setChecked changes the state it fires, finds
                // xzrylist already matching, and only calls initXZRY.
                box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        if (isCheck) {
                            if (!xzrylist.containsKey(t.UserName)) {
                                xzrylist.put(t.UserName, t.RealName);
                            }
                        } else {
                            if (xzrylist.containsKey(t.UserName)) {
                                xzrylist.remove(t.UserName);
                            }
                        }
                        initXZRY();
                    }
                });
                if (xzrylist.containsKey(t.UserName)) {
                    box.setChecked(true);
                } else {
                    box.setChecked(false);
                }

            }
        };
        txl_list2.setAdapter(txladapter);

        txl_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions count the select-all header, so row data sits at position minus the
                // header count; a tap on the header itself toggles the select-all box.
                int poscx = txl_list2.getHeaderViewsCount();
                if (position >= poscx) {// 点击原始数据
                    // A row with no subgroups and no people is either an empty group, which only
                    // shows a toast, or a person, whose checkbox is toggled.
                    if (txladapter.getItem(position - poscx).lstGroup.size() == 0
                            && txladapter.getItem(position - poscx).lstPerson.size() == 0) {
                        if (txladapter.getItem(position - poscx).GroupName != null
                                && !txladapter.getItem(position - poscx).GroupName.equals("")) {
                            ShowDialog.showToast(Ryxz_TxlActivity2.this, "该分组下无人员");
                        } else {
                            CheckBox box = (CheckBox) view.findViewById(R.id.box_xzry);
                            box.toggle();
                        }
                    } else {
                        // The rows shown now are saved under the new depth together with the
                        // tapped index, so back can restore them and xzmap.get(txlsjb).get(xzjd)
                        // names the open group. Example: tapping data row 3 at depth 0 stores the
                        // root rows and 3 under key 1. The new rows are the group's subgroups
                        // followed by its people.
                        xzjd = position - poscx;
                        txlsjb++;
                        List<Message_7002> list = new ArrayList<Message_7002>();
                        list.addAll(txladapter.getList());
                        xzmap.put(txlsjb, list);
                        xzjdmap.put(txlsjb, xzjd);
                        txllist = new ArrayList<Message_7002>();
                        txllist.addAll(txladapter.getItem(position - poscx).lstGroup);
                        txllist.addAll(txladapter.getItem(position - poscx).lstPerson);
                        txladapter.resetData(txllist);
                    }
                } else {
                    CheckBox box = (CheckBox) view.findViewById(R.id.box_xzry);
                    box.toggle();
                }

            }
        });

        txladapter1 = new AAComAdapter<Map<String, String>>(Ryxz_TxlActivity2.this, R.layout.ryxz_txl_item2, txllist1, false) {

            @Override
            public void convert(AAViewHolder vh, final Map<String, String> t) {

                ImageView img_jt = vh.getImage(R.id.item_img_you);
                CheckBox box = vh.getBox(R.id.box_xzry2);
                // Recent rows hold one entry, so the checkbox works directly on that entry's user
                // name and real name.
                final Entry<String, String> entry = t.entrySet().iterator().next();
                vh.setText(R.id.item2_title, entry.getValue());
                img_jt.setVisibility(View.GONE);
                box.setVisibility(View.VISIBLE);
                box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        if (isCheck) {
                            if (!xzrylist.containsKey(entry.getKey())) {
                                xzrylist.put(entry.getKey(), entry.getValue());
                            }
                        } else {
                            if (xzrylist.containsKey(entry.getKey())) {
                                xzrylist.remove(entry.getKey());
                            }
                        }
                        initXZRY();
                    }
                });
                // Same order as in the directory rows: listener first, then the state taken from
                // the selection.
                if (xzrylist.containsKey(entry.getKey())) {
                    box.setChecked(true);
                } else {
                    box.setChecked(false);
                }
            }
        };
        txl_list1.setAdapter(txladapter1);

        txl_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap anywhere on a recent row toggles its box, which updates the selection
                // through the listener above.
                CheckBox box = (CheckBox) view.findViewById(R.id.box_xzry2);
                box.toggle();
            }
        });

    }

    /**
     * Redraws everything derived from xzrylist: the confirm counter, the chip grid (hidden when
     * empty), both lists' checkboxes via notifyDataSetChanged, and finally the select-all state.
     * Call it after every change to the selection.
     */
    private void initXZRY() {

        title_you.setText("确定(" + xzrylist.size() + ")");
        List<Map<String, String>> litem = new ArrayList<Map<String, String>>();
        for (Entry<String, String> entryy : xzrylist.entrySet()) {
            // Each chip gets its own single-entry map, as the grid's convert reads only the first
            // entry.
            Map<String, String> mapy = new HashMap<String, String>();
            mapy.put(entryy.getKey(), entryy.getValue());
            litem.add(mapy);
        }
        givadapter.resetData(litem);
        txladapter.notifyDataSetChanged();
        txladapter1.notifyDataSetChanged();
        if (xzrylist.size() == 0) {
            ryxz_giv.setVisibility(View.GONE);
        } else {
            ryxz_giv.setVisibility(View.VISIBLE);
        }

        initXZZT();
    }

    /**
     * Checks the select-all box exactly when every person under the current group (the whole root
     * at depth 0) is selected; an empty group counts as all selected. A state change fires the
     * header listener, whose all-selected test keeps an uncheck from clearing picks.
     */
    private void initXZZT() {
        List<Message_7002> list2 = new ArrayList<Message_7002>();
        if (txlsjb == 0) {
            getAllFiles(list2, message_7002);
        } else {
            getAllFiles(list2, xzmap.get(txlsjb).get(xzjd));
        }
        boolean isAll = true;
        for (int i = 0; i < list2.size(); i++) {
            if (!xzrylist.containsKey(list2.get(i).UserName)) {
                isAll = false;
                break;
            }
        }
        if (isAll) {
            qxbox.setChecked(true);
        } else {
            qxbox.setChecked(false);
        }
    }

    // 最近联系人
    private void initDB() {
        // Loads recent contacts for the stored enterprise code from the person table, one row per
        // UserName, ordered by personid descending. Indexes 2 and 3 follow the projection order,
        // UserName then RealName.
        openDB();

        List<Map<String, String>> llist = new ArrayList<Map<String, String>>();
        String ymfr = CommonMethod_Share.getFrShare(myActivity, "SHARE_QYDM");
        Cursor mCursor = db.query(true, "person", new String[]{"personid", "EJYM", "UserName", "RealName"}, "EJYM=?", new String[]{ymfr},
                "UserName", null, "personid desc", null);
        int i = 0;
        while (mCursor.moveToNext()) {
            i++;
            Map<String, String> lmap = new HashMap<String, String>();
            lmap.put(mCursor.getString(2), mCursor.getString(3));
            llist.add(lmap);
            // The counter stops after the 20th row, so at most 20 recent people are shown.
            if (i == 20) {
                break;
            }
        }
        mCursor.close();
        txladapter1.resetData(llist);
    }

    private void openDB() {
        // The helper and database are opened once and reused; onDestroy closes the helper and
        // clears it, so a later call would open a new one.
        if (helper == null) {
            helper = new DBHelper(this);
            db = helper.getWritableDatabase();
        }
    }

    private int pase = 1;

    /**
     * Requests the directory tree for the logged-in user's name and enterprise code; flag is
     * passed through to MyHttpReq, true on first load and false on pull-to-refresh.
     */
    private void initData(boolean flag) {

        Message_1002 message_1002 = CommonMethod_Share.getLogin(Ryxz_TxlActivity2.this);
        Message_7001 message_7001 = new Message_7001();
        message_7001.UserName = message_1002.UserName;
        message_7001.EnterpriseCode = message_1002.EnterpriseCode;

        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_7001, flag, new MyHttpReq.httpDataPost() {

            @Override
            public void onSuccess(String result) {

                // The pull-to-refresh indicator is stopped on both success and failure.
                txl_list2.complete();
                // A reload returns to depth 0 and shows the children of the root's first group:
                // its subgroups, then its people.
                txlsjb = 0;
                message_7002 = GsonUtil.GsonToBean(result, Message_7002.class);
                txllist = new ArrayList<Message_7002>();
                txllist.addAll(message_7002.lstGroup.get(0).lstGroup);
                txllist.addAll(message_7002.lstGroup.get(0).lstPerson);

                if (txllist.size() == 0) {
                    ShowDialog.showToast(Ryxz_TxlActivity2.this, "没有选择人员");
                }
                txladapter.resetData(txllist);
                // The recent list is loaded only after a successful fetch.
                // initXZRY runs last so the count, the grid and the checkboxes reflect any
                // preselection.
                initDB();
                initXZRY();
            }

            @Override
            public void onFailure() {
                txl_list2.complete();
            }
        });

    }

    @Override
    public void onRefresh() {
        // Refetches the tree; the selection in xzrylist is kept and re-applied by initXZRY on
        // success.
        pase = 1;
        initData(false);
    }

    @Override
    protected void onDestroy() {
        // Closing here pairs with the lazy open in openDB.
        if (helper != null) {
            helper.close();
            helper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {


    }

    /**
     * One listener serves the confirm button, both tab labels and the clear-search button, told
     * apart by identity.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == title_you) {// 确定选择人员

                // Each confirmed person gets a new person row under the current enterprise code;
                // initDB reads these rows back as the recent list.
                if (xzrylist.size() != 0) {
                    String ymfr = CommonMethod_Share.getFrShare(myActivity, "SHARE_QYDM");
                    openDB();
                    for (Entry<String, String> entry : xzrylist.entrySet()) {
                        ContentValues cv = new ContentValues();
                        cv.put("EJYM", ymfr);
                        cv.put("UserName", entry.getKey());
                        cv.put("RealName", entry.getValue());
                        db.insert("person", null, cv);
                    }
                }

                // Phone numbers come from walking the whole tree and matching user names, one
                // number per appearance, so a person listed in two groups adds theirs twice. The
                // list stays empty if the tree never loaded.
                List<String> putsjh = new ArrayList<String>();
                List<Message_7002> listqb = new ArrayList<Message_7002>();
                if (message_7002 != null) {
                    listqb = getAllFiles(listqb, message_7002);
                }
                for (int i = 0; i < listqb.size(); i++) {
                    for (Entry<String, String> entry : xzrylist.entrySet()) {
                        if (listqb.get(i).UserName.equals(entry.getKey())) {
                            putsjh.add(listqb.get(i).Telephone);
                        }
                    }
                }

                Intent intent = new Intent();
                // "ryxz" carries the selection map as JSON and "sjh" the phone-number list as
                // JSON.
                intent.putExtra("ryxz", GsonUtil.GsonString(xzrylist));
                intent.putExtra("sjh", GsonUtil.GsonString(putsjh));
                setResult(RESULT_OK, intent);
                finish();
            }
            // The recent tab hides the search bar and directory list; isfh tells both back
            // handlers which tab is up.
            if (v == txl_tv1) {
                switchFragment(0);
                isfh = true;
                txl_list1.setVisibility(View.VISIBLE);
                rel_cx.setVisibility(View.GONE);
                txl_list2.setVisibility(View.GONE);
            }
            if (v == txl_tv2) {
                switchFragment(1);
                isfh = false;
                txl_list1.setVisibility(View.GONE);
                rel_cx.setVisibility(View.VISIBLE);
                txl_list2.setVisibility(View.VISIBLE);
            }
            if (v == clearSearch) // 清除输入
            {
                query.getText().clear();
            }

        }
    };

    private ImageView txl_img;
    /**
     * curimgIndex is the tab the indicator sits under; imgwith is the indicator width in pixels,
     * set by initImgdivider to half the screen.
     */
    private int curimgIndex = 0, imgwith = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On the directory tab this pops one drill-down level like the toolbar arrow; returning
        // true consumes the key so the default handling does not close the screen.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && KeyEvent.KEYCODE_BACK == keyCode) {
            if (isfh) {
                finish();
            } else {
                if (txlsjb == 0) {
                    finish();
                } else {
                    List<Message_7002> list = new ArrayList<Message_7002>();
                    list.addAll(xzmap.get(txlsjb));
                    txladapter.resetData(list);
                    txlsjb--;
                    if (txlsjb > 0) {
                        xzjd = xzjdmap.get(txlsjb);
                    }
                    initXZRY();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Colors the chosen tab label with the edition color and greys the other, then slides the
     * indicator. Example: on a 1080-pixel-wide screen imgwith is 540, so going from tab 0 to 1
     * animates x from 0 to 540. Fill-after keeps the indicator there, since the animation does not
     * move the view's layout position.
     */
    private void switchFragment(int index) {
        appVersion = CommonClass.getappVersion(this);
        for (int i = 0; i < textlist.size(); i++) {
            if (i == index) {
                if (!TextUtils.isEmpty(appVersion)) {
                    if (appVersion.equals("政务版")) {
                        textlist.get(i).setTextColor(getResources().getColor(R.color.zwb_zsd));
                    } else {
                        textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_zsd));
                    }
                }
            } else {
                textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_szt));
            }
        }
        Animation animation = new TranslateAnimation(curimgIndex * imgwith, imgwith * index, 0, 0);
        curimgIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        txl_img.startAnimation(animation);
    }

    /**
     * Makes the tab indicator one tab wide, half the screen, and records that width for
     * switchFragment's offsets.
     */
    private void initImgdivider() {
        WindowManager manager = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int swith = metrics.widthPixels;

        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) txl_img.getLayoutParams();
        para.width = swith / 2;
        imgwith = swith / 2;
        txl_img.setLayoutParams(para);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        txl_img.setImageMatrix(matrix);
    }

    List<Message_7002> listqb = new ArrayList<Message_7002>();

    /**
     * Appends every person under a node, depth first: the node's own people, then each subgroup's
     * in order. Example: a node with 2 people and one subgroup of 3 yields 5 entries, the node's 2
     * first. It returns the same list it was given.
     */
    private List<Message_7002> getAllFiles(List<Message_7002> rlist, Message_7002 file) {
        rlist.addAll(file.lstPerson);

        for (int i = 0; i < file.lstGroup.size(); i++) {
            getAllFiles(rlist, file.lstGroup.get(i));
        }
        return rlist;
    }

    /**
     * Filters the whole tree by name off the main thread and shows the matches in the directory
     * list.
     */
    private class TextMt extends AsyncTask<String, Integer, List<Message_7002>> {
        // 后台执行
        @Override
        protected List<Message_7002> doInBackground(String... params) {

            List<Message_7002> list = new ArrayList<Message_7002>();
            List<Message_7002> listtext = new ArrayList<Message_7002>();

            try {
                // An empty query returns null, which onPostExecute treats as a request to restore
                // the tree view.
                String str = query.getText().toString().trim();
                if (str.equals("")) {
                    return null;
                } else {
                    getAllFiles(list, message_7002);
                    Set<String> seen = new HashSet<String>();
                    for (int i = 0; i < list.size(); i++) {
                        // Matches are people whose RealName contains the text; the set keeps only
                        // the first entry per UserName, so someone listed in several groups
                        // appears once.
                        if (list.get(i).RealName.contains(str) && seen.add(list.get(i).UserName)) {
                            listtext.add(list.get(i));
                        }
                    }
                    return listtext;
                }
            } catch (Exception e) {
                // Any exception, such as the tree not having loaded yet, also yields null.
                return null;
            }
        }

        // 更新组件状态
        @Override
        protected void onPostExecute(List<Message_7002> result) {

            try {
                if (result == null) {
                    // Restoring returns to depth 0 and drops the saved levels, showing the root's
                    // first group as after a fetch.
                    txlsjb = 0;
                    xzmap.clear();
                    txllist = new ArrayList<Message_7002>();
                    txllist.addAll(message_7002.lstGroup.get(0).lstGroup);
                    txllist.addAll(message_7002.lstGroup.get(0).lstPerson);

                    if (txllist.size() == 0) {
                        ShowDialog.showToast(Ryxz_TxlActivity2.this, "没有通讯人");
                    }

                    txladapter.resetData(txllist);
                } else {
                    // Matches replace the shown rows; depth and saved levels are left unchanged.
                    txladapter.resetData(result);
                }

            } catch (Exception e) {
                // If the tree never loaded the restore throws here, and the list is left as it
                // was.
                e.printStackTrace();
            }
        }
    }
}
