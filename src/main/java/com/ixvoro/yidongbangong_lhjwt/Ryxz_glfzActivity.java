/*
 * Lets the user manage named groups of people fetched from the server, in a single list that shows
 * either every group or the members of one opened group. Which mode is active is read from the
 * text of title_you, and message_item holds the opened group (null while the group list shows).
 * message_1602 caches the last full server response, so going back to the group list needs no
 * request. Create, rename, delete and member changes each post a request and then call initData,
 * which reloads the data and reopens the group that was open, matched by ID. Members are added by
 * opening Ryxz_TxlActivity2 under request code 476 and saving its result.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1601;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1602;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1603;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1604;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1605;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1606;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.EditextDialog2;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Ryxz_glfzActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {
    private View inc_wnr;
    private RefreshSwipeMenuListView txl_list;
    private ImageView img_zuo;
    private TextView title;
    private TextView title_you;
    Message_1602 message_item;//记录当前操作的分组数据
    Message_1602 message_1602;//分组总数据集合
    private AAComAdapter<Message_1602> txladapter;
    private RelativeLayout maintitle;
    private boolean isbj;
    /**
     * Read once in onCreate and used only to pick the title bar colour.
     */
    private String appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ryxz_txl_fzglactivity);
        img_zuo = getImgview(R.id.img_zuo);
        img_zuo.setOnClickListener(onclick);
        title =getTe(R.id.title_text);
        title.setText("人员属性管理");
        title_you =getTe(R.id.title_you);
        title_you.setOnClickListener(onclick);
        maintitle =getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(myActivity);
        // Any value other than "政务版" gets the second colour.
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        initView();
        // The boolean is passed through to getHttpPost; it is true here and after edits, and false
        // on pull-to-refresh.
        initData(true);
    }

    private void initView() {
        inc_wnr =findViewById(R.id.inc_wnr);
        txl_list =getRefre(R.id.txl_list);
        txl_list.setEmptyView(inc_wnr);
        txl_list.setOnRefreshListener(this);
        txl_list.setListViewMode(1);
        // One adapter serves both modes; the list it holds is swapped with resetData rather than
        // replaced.
        txladapter = new AAComAdapter<Message_1602>(this, R.layout.txl_item, new ArrayList<Message_1602>(), false) {
            @Override
            public void convert(AAViewHolder holder, final Message_1602 t) {
                // A row with a non-empty GroupName is drawn as a group, any other row as a user
                // labelled with RealName.
                if (!TextUtils.isEmpty(t.GroupName)) {
                    holder.setText(R.id.item2_title, t.GroupName);
                    holder.setImageSrc(R.id.item_img, R.drawable.txl_bm);
                } else {
                    holder.setImageSrc(R.id.item_img, R.drawable.txl_gr);
                    holder.setText(R.id.item2_title, t.RealName);
                }
                final ImageView item_img_xg = holder.getImage(R.id.item_img_xg);
                final ImageView item_img_del = holder.getImage(R.id.item_img_del);
                ImageView item_img_you = holder.getImage(R.id.item_img_you);
                ImageView item_img_tjry = holder.getImage(R.id.item_img_tjry);
                // All four icons are hidden first because row views are reused, so no icon from a
                // previous row survives.
                item_img_xg.setVisibility(View.GONE);
                item_img_del.setVisibility(View.GONE);
                item_img_you.setVisibility(View.GONE);
                item_img_tjry.setVisibility(View.GONE);

                // In group mode, edit and delete icons appear only on groups whose IsShare is
                // false.
                if (getText(title_you).equals("添加人员属性") && t.IsShare == false) {
                    item_img_del.setVisibility(View.VISIBLE);
                    item_img_xg.setVisibility(View.VISIBLE);
                    item_img_tjry.setVisibility(View.VISIBLE);
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item_img_xg == v) {
                                EditextDialog2 editextDialog2 = new EditextDialog2(myActivity, new EditextDialog2.onLick() {
                                    @Override
                                    public void onText(String text, boolean SFGX) {
                                        // The rename keeps the group's ID and its current
                                        // UserNames. Clearing message_item makes the reload stay
                                        // on the group list.
                                        initTJFZ((int) t.ID, text, t.UserNames, SFGX);
                                        message_item = null;
                                    }
                                });
                                editextDialog2.setText(t.GroupName, t._SFGX);
                                editextDialog2.setBtnText("修改");
                                editextDialog2.show();
                            }
                            if (item_img_del == v) {
                                ShowDialog.showTwoBtn(myActivity, "温馨提示：", "确定删除（" + t.GroupName + "）人员属性吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                                    @Override
                                    public void Clickpos() {
                                        // Deletion is sent by group ID only; the list refreshes
                                        // after the server confirms.
                                        initDelFZ((int) t.ID);
                                    }

                                    @Override
                                    public void Clickneg() {
                                    }
                                });
                            }


                        }
                    };
                    item_img_xg.setOnClickListener(onClickListener);
                    item_img_del.setOnClickListener(onClickListener);

                } else if (getText(title_you).equals("添加人员") && title_you.getVisibility() == View.VISIBLE) {
                    item_img_del.setVisibility(View.VISIBLE);
                    item_img_xg.setVisibility(View.GONE);
                    item_img_tjry.setVisibility(View.GONE);
                    item_img_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowDialog.showTwoBtn(myActivity, "温馨提示：", "确定删除（" + message_item.GroupName + "）人员属性中的" + t.RealName + "吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                                @Override
                                public void Clickpos() {
                                    // Matches members by UserName against the tapped row's
                                    // UserName.
                                    for (int i = 0; i < message_item.UserList.size(); i++) {
                                        if (message_item.UserList.get(i).UserName.equals(t.UserName)) {
                                            message_item.UserList.remove(i);
                                        }
                                    }
                                    // Rebuilds the comma-separated member string from what is
                                    // left, e.g. members a, b, c with b removed gives "a,c".
                                    String userNames = "";
                                    for (int i = 0; i < message_item.UserList.size(); i++) {
                                        if (i > 0) {
                                            userNames += "," + message_item.UserList.get(i).UserName;
                                        } else {
                                            userNames = message_item.UserList.get(i).UserName;
                                        }
                                    }
                                    // The whole group is saved again with its remaining members.
                                    // message_item stays set, so the reload reopens this group.
                                    initTJFZ((int) message_item.ID, message_item.GroupName, userNames, message_item._SFGX);
                                }

                                @Override
                                public void Clickneg() {
                                }
                            });
                        }
                    });
                }
            }
        };
        txl_list.setAdapter(txladapter);
        txl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {//条目点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header rows so the position indexes the adapter's data.
                int i = position - txl_list.getHeaderViewsCount();
                // Only group rows open on tap; taps in member mode do nothing.
                if (getText(title_you).equals("添加人员属性")) {
                    message_item = txladapter.getItem(i);
                    txladapter.resetData(message_item.UserList);
                    title_you.setText("添加人员");
                    // A shared group opens read-only, with the add-member button hidden.
                    if (message_item.IsShare == false) {
                        title_you.setVisibility(View.VISIBLE);
                    } else {
                        title_you.setVisibility(View.GONE);
                    }
                }
            }
        });


    }

    /**
     * One listener handles both the back icon and the title_you button, telling them apart by view
     * identity.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == img_zuo) {
                initListfh();
            }
            if (v == title_you) {
                if (getText(title_you).equals("添加人员属性")) {
                    EditextDialog2 editextDialog2 = new EditextDialog2(myActivity, new EditextDialog2.onLick() {
                        @Override
                        public void onText(String text, boolean SFGX) {
                            // A new group is sent with ID 0 and an empty member string.
                            initTJFZ(0, text, "", SFGX);
                            message_item = null;
                        }
                    });
                    editextDialog2.setText("", false);
                    editextDialog2.setBtnText("添加");
                    editextDialog2.show();
                } else if (getText(title_you).equals("添加人员")) {
                    // The opened group's current members go to the picker as JSON, UserName to
                    // RealName, under "yxry", and only when the group has members.
                    Map<String, String> map = new HashMap<>();
                    if (message_item.UserList.size() > 0) {
                        Map<String, String> ryxz = new HashMap<>();
                        for (int i = 0; i < message_item.UserList.size(); i++) {
                            ryxz.put(message_item.UserList.get(i).UserName, message_item.UserList.get(i).RealName);
                        }
                        map.put("yxry", GsonUtil.GsonString(ryxz));
                    }
                    // Request code 476 must match the case in onActivityResult that saves the
                    // picked members.
                    setIntPutfou(Ryxz_TxlActivity2.class, map, 476);
                }
            }
        }
    };

    /**
     * Back leaves the activity from the group list. From member mode it returns to the cached
     * group list without a request.
     */
    private void initListfh() {
        if (getText(title_you).equals("添加人员属性")) {
            goback(null);
        } else if (getText(title_you).equals("添加人员")) {
            txladapter.resetData(message_1602.groups);
            title_you.setText("添加人员属性");
            title_you.setVisibility(View.VISIBLE);
            message_item = null;
        }
    }

    /**
     * Posts the login user's name and enterprise code and parses the reply into message_1602. It
     * always resets to the group list first. If a group was open, it finds that group again by ID
     * and shows its fresh member list.
     */
    private void initData(boolean isd) {
        Message_1002 mlogin = CommonMethod_Share.getLogin(this);
        Message_1601 mo = new Message_1601();
        mo.UserName = mlogin.UserName;
        mo.EnterpriseCode = mlogin.EnterpriseCode;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", mo, isd, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                // Ends the list's refresh state on success and on failure alike.
                txl_list.complete();
                message_1602 = GsonUtil.GsonToBean(data, Message_1602.class);
                txladapter.resetData(message_1602.groups);

                title_you.setText("添加人员属性");
                if (message_item != null) {
                    for (int i = 0; i < message_1602.groups.size(); i++) {//刷新数据后，判断选择的分组中有没有人员，有的话默认刷新
                        if (message_item.ID == message_1602.groups.get(i).ID) {
                            txladapter.resetData(message_1602.groups.get(i).UserList);
                            title_you.setText("添加人员");
                            // message_item is replaced by the fresh object, so later member edits
                            // start from the server's current list.
                            message_item = message_1602.groups.get(i);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                txl_list.complete();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without the flag the initial load passes.
        initData(false);
    }

    @Override
    public void onLoadMore() {
    }


    /**
     * The same request both creates a group (ID 0) and updates one (its own ID), carrying the full
     * member list as comma-separated UserNames. On success the result is set to RESULT_OK so the
     * caller sees that something changed, and the data reloads. On refusal the server's Result
     * text is shown.
     */
    private void initTJFZ(int guid, String FZName, String userNames, boolean SFGX) {
        Message_1002 mlogin = CommonMethod_Share.getLogin(this);
        Message_1603 mo = new Message_1603();
        mo.UserName = mlogin.UserName;
        mo.EnterpriseCode = mlogin.EnterpriseCode;
        mo.ID = guid;
        mo.GroupName = FZName;
        mo.UserNames = userNames;
        mo.SFGX = SFGX;
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", mo, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                Message_1604 bean = GsonUtil.GsonToBean(data, Message_1604.class);
                if (bean.Success == true) {
                    setResult(RESULT_OK);
                    initData(true);
                } else {
                    ShowDialog.showToast(myActivity, bean.Result);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Deletes a group by ID. On success it marks the result RESULT_OK, shows a toast and reloads
     * the list.
     */
    private void initDelFZ(int guid) {
        Message_1002 mlogin = CommonMethod_Share.getLogin(this);
        Message_1605 mo = new Message_1605();
        mo.UserName = mlogin.UserName;
        mo.EnterpriseCode = mlogin.EnterpriseCode;
        mo.ID = guid;
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", mo, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                Message_1606 bean = GsonUtil.GsonToBean(data, Message_1606.class);
                if (bean.Success == true) {
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "人员属性删除成功");
                    initData(true);
                } else {
                    ShowDialog.showToast(myActivity, bean.Result);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }


    ///递归方式，查询所有分组中的用户
    private List<Message_1602> getAllFiles(List<Message_1602> list, Message_1602 file) {
        list.addAll(file.UserList);
        for (int i = 0; i < file.groups.size(); i++) {
            Message_1602 dir = file.groups.get(i);
            getAllFiles(list, dir);
        }
        return list;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 476:
                    String ryxz = data.getStringExtra("ryxz");
                    Map<String, String> ps = new LinkedHashMap<>();
                    ps = GsonUtil.GsonToMaps(ryxz);
                    String ryname = "";
                    Iterator<Map.Entry<String, String>> iterator = ps.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        ryname += next.getKey() + ",";
                    }
                    if (ps.size() > 0) {
                        ryname = ryname.substring(0, ryname.length() - 1);
                    }
                    // The picked set replaces the opened group's whole member list rather than
                    // adding to it.
                    initTJFZ((int) message_item.ID, message_item.GroupName, ryname, message_item._SFGX);

                    break;
            }
        }
    }

    /**
     * The hardware back key goes through the same path as the back icon, so member mode returns to
     * the group list instead of closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            initListfh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
