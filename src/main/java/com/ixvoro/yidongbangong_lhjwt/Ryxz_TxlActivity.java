/*
 * Runs a three-tab contact picker whose current selection lives in the static, insertion-ordered
 * map xzrylist, keyed by user name with real names as values, shared with the three tab fragments.
 * onCreate seeds that map from the JSON string that getInt("yxry") returns, opens the database,
 * starts an asynchronous request for the contact tree, builds the tab strip and the grid of chosen
 * people, and sizes the sliding tab indicator. initXZRY is the refresh point after the selection
 * changes; here the grid's remove tap uses it. Confirming writes each chosen person to the person
 * table, matches them against the flattened contact tree, and returns the results as JSON extras.
 * The back key and the back image are handed to the second or third fragment when one of them is
 * showing.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Ryxz_TxlActivity extends BaseActivity {
    /**
     * Static so the fragments and the static initXZRY reach it without an instance; insertion
     * order sets the grid numbering and the order of rows written on confirm. onCreate replaces it
     * each time.
     */
    public static Map<String, String> xzrylist = new LinkedHashMap<>();
    /**
     * Single static instances reused on every tab switch, which lets initXZRY reach their adapters
     * directly.
     */
    public static Ryxz_txlFrag_1 txlFrag1 = new Ryxz_txlFrag_1();
    public static Ryxz_txlFrag_2 txlFrag2 = new Ryxz_txlFrag_2();
    public static Ryxz_txlFrag_3 txlFrag3 = new Ryxz_txlFrag_3();
    /**
     * Index of the visible tab, 0 to 2. It drives back handling, onActivityResult forwarding and
     * which list initXZRY refreshes. Being static, it keeps its last value until switchFragment(0)
     * runs in initView.
     */
    private static int curimgIndex = 0;
    private static TextView title_you;
    private static GridView ryxz_giv;
    private static AAComAdapter<Map<String, String>> givadapter;
    /**
     * Root of the contact tree. It stays null until the initData request succeeds.
     */
    public static Message_7002 message_7002;
    private FragmentTransaction transation;
    private Fragment[] fragments;
    private ImageView txl_img;
    private List<TextView> textlist = new ArrayList<>();
    private TextView txl_tv1, txl_tv2, txl_tv3;
    private DBHelper helper;
    private SQLiteDatabase db;
    private TextView title;
    private String appVersion;
    private RelativeLayout maintitle;
    private String yxry = "";
    /**
     * Indicator width in pixels, a third of the screen; it is 0 until initImgdivider runs.
     */
    private int imgwith = 0;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ryxz_txl_activity);
        this.maintitle = getRela(R.id.main_title);
        // "政务版" selects zwb_zsd, any other non-empty value selects qyb_zsd, and an empty value
        // keeps the layout's colour.
        this.appVersion = CommonClass.getappVersion(this);
        if (!TextUtils.isEmpty(this.appVersion)) {
            if (this.appVersion.equals("政务版")) {
                this.maintitle.setBackgroundColor(getResources().getColor(
                        R.color.zwb_zsd));
            } else {
                this.maintitle.setBackgroundColor(getResources().getColor(
                        R.color.qyb_zsd));
            }
        }
        // Mirrors onKeyDown: on tabs 1 and 2 the fragment handles back, otherwise the activity
        // leaves.
        getImgview(R.id.img_fh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (curimgIndex == 1) {
                    txlFrag2.onKeyDown();
                } else if (curimgIndex == 2) {
                    txlFrag3.onKeyDown();
                } else {
                    goback(null);
                }
            }
        });
        title_you = getTe(R.id.title_you);
        title_you.setOnClickListener(onclick);
        title = getTe(R.id.title_text);
        title.setText("请选择用户");
        this.yxry = getInt("yxry");
        // A null parse result falls back to a new empty map, so xzrylist is never null after
        // onCreate.
        Map map = GsonUtil.GsonToMaps(this.yxry);
        if (map != null) {
            xzrylist = GsonUtil.GsonToMaps(this.yxry);
        } else
            xzrylist = new LinkedHashMap<>();
        this.helper = new DBHelper(myActivity);
        // Kept open for the activity's lifetime, used on confirm and closed in onDestroy.
        this.db = this.helper.getWritableDatabase();

        // initView must fill textlist before its switchFragment(0) call. initImgdivider runs
        // afterwards, so that first switch animates with imgwith still 0.
        initData();
        initView();
        initImgdivider();
    }

    private void initView() {
        txl_tv1 = getTe(R.id.txl_tv1);
        txl_tv2 = getTe(R.id.txl_tv2);
        txl_tv3 = getTe(R.id.txl_tv3);
        textlist.add(txl_tv1);
        textlist.add(txl_tv2);
        textlist.add(txl_tv3);
        txl_tv1.setOnClickListener(onclick);
        txl_tv2.setOnClickListener(onclick);
        txl_tv3.setOnClickListener(onclick);
        txl_img = getImgview(R.id.txl_img);
        if (!TextUtils.isEmpty(appVersion)) {
            if (this.appVersion.equals("政务版")) {
                txl_tv1.setTextColor(getResources()
                        .getColor(R.color.zwb_zsd));
                txl_img.setBackgroundColor(getResources().getColor(
                        R.color.zwb_zsd));
            } else {
                txl_tv1.setTextColor(getResources()
                        .getColor(R.color.qyb_zsd));
                txl_img.setBackgroundColor(getResources().getColor(
                        R.color.qyb_zsd));
            }
        }

        ryxz_giv = (GridView) findViewById(R.id.ryxz_giv);
        // Starts empty and is only refilled through resetData in initXZRY.
        givadapter = new AAComAdapter<Map<String, String>>(this, R.layout.ryxz_txl_givitem,
                new ArrayList<Map<String, String>>(), false) {

            @Override
            public void convert(AAViewHolder holder, Map<String, String> item) {
                // Each item is a one-entry map built in initXZRY, so the first entry is the only
                // one. Labels are 1-based: the third item reads "3、" followed by the real name.
                Map.Entry<String, String> entry = item.entrySet().iterator().next();
                String realname = entry.getValue();
                holder.getTextView(R.id.item2_title, (holder.getPosition() + 1) + "、" + realname);
            }
        };
        ryxz_giv.setAdapter(givadapter);
        ryxz_giv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping a chosen person removes them by user-name key, then rebuilds the grid
                // and counts.
                Map<String, String> o = givadapter.getItem(position);
                Map.Entry<String, String> entry = o.entrySet().iterator().next();
                xzrylist.remove(entry.getKey());
                Ryxz_TxlActivity.initXZRY();
            }
        });

        // Same order as textlist, so tab text i opens fragments[i].
        fragments = new Fragment[]{txlFrag1, txlFrag2, txlFrag3};
        switchFragment(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
        helper.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only RESULT_OK results, and only while the third tab is showing.
        if (resultCode == RESULT_OK) {
            if (curimgIndex == 2) {
                txlFrag3.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            // The right title acts as confirm; with nothing selected it only shows a toast.
            if (v == title_you) {
                if (xzrylist.size() > 0) {
                    String sharemsg = CommonMethod_Share
                            .getFrShare(myActivity, "SHARE_QYDM");
                    Iterator<Map.Entry<String, String>> iterator = xzrylist
                            .entrySet().iterator();
                    // One row per selected person, tagged under EJYM with the stored SHARE_QYDM
                    // value.
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> o = iterator.next();
                        ContentValues cv = new ContentValues();
                        cv.put("EJYM", sharemsg);
                        cv.put("UserName", o.getKey());
                        cv.put("RealName", o.getValue());
                        db.insert("person", null, cv);
                    }
                    List<Message_7002> xzry7002 = new ArrayList<>();
                    List<String> sjh = new ArrayList<>();
                    List<Message_7002> message7002s = new ArrayList<>();
                    // Flattens the whole contact tree so people in nested groups can be matched
                    // too. Until initData() has filled message_7002 there is nothing to match.
                    if (message_7002 != null) {
                        message7002s = getAllFiles(message7002s,
                                message_7002);
                    }
                    // Compares every person in the flattened tree with every selected key. For
                    // example, a tree holding A, B and C with {B, D} selected gives sjh = [B's
                    // phone] and xzry7002 = [B]. D adds nothing, and a person listed twice in the
                    // tree is added twice.
                    for (int i = 0; i < message7002s.size(); i++) {
                        Iterator<Map.Entry<String, String>> selectedIterator = xzrylist
                                .entrySet().iterator();
                        while (selectedIterator.hasNext()) {
                            Map.Entry<String, String> entry = selectedIterator.next();
                            if (message7002s.get(i).UserName.equals(entry.getKey())) {
                                sjh.add(message7002s.get(i).Telephone);
                                xzry7002.add(message7002s.get(i));
                            }
                        }
                    }
                    Intent intent = new Intent();
                    // Returns three JSON strings: the selection map, the matched phone numbers and
                    // the matched contact records.
                    intent.putExtra("ryxz", GsonUtil.GsonString(xzrylist));
                    intent.putExtra("sjh", GsonUtil.GsonString(sjh));
                    intent.putExtra("xzry7002", GsonUtil.GsonString(xzry7002));
                    Ryxz_TxlActivity.this.setResult(RESULT_OK, intent);

                    goback(null);

                } else {
                    ShowDialog.showToast(myActivity, "请选择人员");
                }
            }
            // Also runs after a confirm tap, but only a tab text matches and switches fragment.
            for (int i = 0; i < textlist.size(); i++) {
                if (v == textlist.get(i)) {
                    switchFragment(i);
                }
            }

        }
    };

    /**
     * The chosen tab gets the theme colour, and only when appVersion is non-empty; the other tabs
     * get qyb_szt.
     */
    private void switchFragment(int index) {
        this.appVersion = CommonClass.getappVersion(this);
        for (int j = 0; j < textlist.size(); j++) {
            if (j == index) {
                if (!TextUtils.isEmpty(this.appVersion)) {
                    if (this.appVersion.equals("政务版")) {
                        textlist.get(j)
                                .setTextColor(
                                        getResources().getColor(R.color.zwb_zsd));
                    } else {
                        textlist.get(j)
                                .setTextColor(
                                        getResources().getColor(R.color.qyb_zsd));
                    }
                }
            } else {
                textlist.get(j).setTextColor(
                        getResources().getColor(R.color.qyb_szt));
            }
        }
        // Slides from the old tab's offset to the new one. With imgwith 360, going from tab 0 to
        // tab 2 moves 0 to 720 px. The start is read before curimgIndex is updated, and fillAfter
        // keeps the indicator at its end position.
        Animation animation = new TranslateAnimation(
                curimgIndex * imgwith, imgwith * index, 0, 0);
        curimgIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        txl_img.startAnimation(animation);
        transation = getSupportFragmentManager().beginTransaction();
        // replace keeps exactly one tab fragment in the container.
        transation.replace(R.id.fragment_container, fragments[index]);
        transation.commit();
    }

    private void initImgdivider() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int wigth = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txl_img
                .getLayoutParams();
        // Integer division, so widths of 1080 and 1082 both give 360.
        imgwith = wigth / 3;
        lp.width = imgwith;
        txl_img.setLayoutParams(lp);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        txl_img.setImageMatrix(matrix);
    }

    /**
     * Needs onCreate to have set title_you, givadapter and ryxz_giv. It sets the confirm label to
     * the count, for example "确定(2)", and rebuilds the grid from xzrylist, hiding it when empty.
     * It notifies only the visible tab's adapter; tabs 1 and 2 also re-sync their checkboxes.
     */
    public static void initXZRY() {
        title_you.setText("确定(" + xzrylist.size() + ")");
        List<Map<String, String>> mapdata = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iterator = xzrylist
                .entrySet().iterator();
        while (iterator.hasNext()) {
            // A separate one-entry map per person lets convert and the remove tap read it with
            // iterator().next().
            Map<String, String> item = new HashMap<>();
            Map.Entry<String, String> o = iterator.next();
            item.put(o.getKey(), o.getValue());
            mapdata.add(item);
        }
        givadapter.resetData(mapdata);
        if (xzrylist.size() == 0) {
            ryxz_giv.setVisibility(View.GONE);
        } else {
            ryxz_giv.setVisibility(View.VISIBLE);
        }
        if (curimgIndex == 0)
            txlFrag1.txladapter1.notifyDataSetChanged();
        if (Ryxz_TxlActivity.curimgIndex == 1) {
            txlFrag2.adapter.notifyDataSetChanged();
            txlFrag2.initCbox();
        }
        if (Ryxz_TxlActivity.curimgIndex == 2) {
            txlFrag3.adapter.notifyDataSetChanged();
            txlFrag3.initCbox();
        }
    }

    /**
     * Depth-first: this group's people come first, then each subgroup recursively, all appended to
     * the same list that is returned. A root holding A with subgroup G (B), and G holding subgroup
     * H (C), yields [A, B, C].
     */
    private List<Message_7002> getAllFiles(List<Message_7002> returnlist,
                                          Message_7002 message_7002) {
        returnlist.addAll(message_7002.lstPerson);
        for (int i = 0; i < message_7002.lstGroup.size(); i++) {
            getAllFiles(returnlist, message_7002.lstGroup.get(i));
        }
        return returnlist;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back ACTION_DOWN on tab 1 or 2 is consumed by returning true; everything else
        // uses the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (curimgIndex == 1) {
                    txlFrag2.onKeyDown();
                    return true;
                } else if (curimgIndex == 2) {
                    txlFrag3.onKeyDown();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initData() {
        // The request carries the user name and enterprise code from the stored login.
        Message_7001 message7001 = new Message_7001();
        Message_1002 message1002 = CommonMethod_Share
                .getLogin(myActivity);
        message7001.UserName = message1002.UserName;
        message7001.EnterpriseCode = message1002.EnterpriseCode;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message7001,
                true, new MyHttpReq.httpDataPost() {
                    @Override
                    public void onSuccess(String returnStr) {
                        // Replaces the static tree on each successful response; until then the
                        // confirm step matches nothing.
                        message_7002 = GsonUtil.GsonToBean(returnStr,
                                Message_7002.class);

                    }

                    @Override
                    public void onFailure() {
                    }
                });

    }

}
