/*
 * Shows one contact's details and sends share, favourite and delete requests for that contact.
 * onCreate parses the contact and a group tree from the values getInt returns and reads the
 * optional jtdh, fzid and type keys. initView then fills the labels and picks which action buttons
 * to show from typeGn and the contact's flags. onClick routes each tap: phone labels open a dial
 * or SMS picker, and the buttons lead, mostly through confirm dialogs, to initGX, initSC or
 * initTJRY. Each of those posts a request built from the stored login and, on success, sets
 * RESULT_OK and goes back. Edit opens Txl_xjActivity with request code 476, and onActivityResult
 * closes this screen when that returns RESULT_OK.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7007;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7008;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7009;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7012;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7013;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ListviewDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Txl_xqActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * message_item must be non-null before any tap is handled, because onClick and the request
     * builders read its fields directly.
     */
    private Message_7004 message_item, message_7004; //第一个传递的人  第二个传递的分组列表
    /**
     * fzid stays "0" unless a non-empty fzid is passed. It is parsed with Integer.valueOf for
     * unfavourite and delete, so it must be a decimal integer string. jtdh is only forwarded to
     * the edit screen.
     */
    private String fzid = "0", jtdh = "";
    private TextView title, txlxq_name, txlxq_phone, txlxq_guhua, txlxq_jtdh, txlxq_email;
    private Button btn_gx, btn_sc, btn_bj, btn_del, btn_bcbd;
    private RelativeLayout maintitle;
    /**
     * typeGn selects the button layout in initView and is sent as FavType in initSC. An empty
     * value matches no branch, so button visibility stays as the layout sets it.
     */
    private String typeGn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txl_xqactivity);
        // Both objects are parsed from JSON. message_7004 is only used to fill the group lists, so
        // without it those lists stay empty and favouriting is refused in onClick.
        message_item = GsonUtil.GsonToBean(getInt("item"), Message_7004.class);
        message_7004 = GsonUtil.GsonToBean(getInt("message"), Message_7004.class);
        if (message_7004 != null) {
            initList(message_7004);
        }
        title = getTe(R.id.title_text);
        title.setText("通讯录");
        maintitle = getRela(R.id.main_title);
        // Any version string other than "政务版" gets the qyb header colour.
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(
                    R.color.qyb_zsd));
        }
        // Each optional key replaces its default only when its value is non-empty.
        if (!TextUtils.isEmpty(getInt("jtdh"))) {
            jtdh = getInt("jtdh");
        }

        if (!TextUtils.isEmpty(getInt("fzid"))) {
            fzid = getInt("fzid");
        }
        if (!TextUtils.isEmpty(getInt("type"))) {
            typeGn = getInt("type");
        }
        initView();
    }

    /**
     * listGroup and fzname are filled in parallel by initList, so fzname index i names listGroup
     * entry i. The favourite picker relies on this to turn a tapped position into a GroupID.
     * Because they are field initialisers, both lists exist before onCreate calls initList.
     */
    List<Message_7004> listGroup = new ArrayList<Message_7004>();

    private void initView() {
        txlxq_name = getTe(R.id.txlxq_name);
        txlxq_phone = getTe(R.id.txlxq_phone);
        txlxq_guhua = getTe(R.id.txlxq_guhua);
        txlxq_jtdh = getTe(R.id.txlxq_jtdh);
        txlxq_email = getTe(R.id.txlxq_email);
        btn_gx = getBtn(R.id.btn_gx);
        btn_sc = getBtn(R.id.btn_sc);
        btn_bj = getBtn(R.id.btn_bj);
        btn_del = getBtn(R.id.btn_del);
        btn_bcbd = getBtn(R.id.btn_bcbd);
        btn_gx.setOnClickListener(this);
        btn_sc.setOnClickListener(this);
        btn_bj.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        btn_bcbd.setOnClickListener(this);
        txlxq_phone.setOnClickListener(this);
        txlxq_guhua.setOnClickListener(this);
        txlxq_jtdh.setOnClickListener(this);
        Message_1002 message1002 = CommonMethod_Share.getLogin(this);
        // With no contact, every label and button keeps its layout default.
        if (message_item != null) {
            txlxq_name.setText(message_item.RealName);
            txlxq_phone.setText("手机：" + message_item.Telephone);
            txlxq_guhua.setText("内线：" + message_item.WorkTel);
            txlxq_jtdh.setText("短号：" + message_item.ShortNumber);
            txlxq_email.setText("邮箱："+ message_item.Email);
            // An IsShare value other than "是" or "否" leaves the share button text unchanged.
            if (message_item.IsShare.equals("是")) {
                btn_gx.setText("取消共享");
            } else if (message_item.IsShare.equals("否")) {
                btn_gx.setText("共享");
            }
            // In "个人通讯录", a favourited entry (IsFav "是") shows only the favourite toggle;
            // otherwise it shows share, edit and delete. "内部通讯录" always shows only the favourite
            // toggle. "共享通讯录" shows share, edit and delete only when the contact's UserName equals
            // the logged-in user's; otherwise it shows the favourite toggle.
            if (typeGn.equals("个人通讯录")) {
                if (message_item.IsFav.equals("是")) {
                    btn_sc.setText("取消收藏");
                    btn_sc.setVisibility(View.VISIBLE);
                    btn_gx.setVisibility(View.GONE);
                    btn_bj.setVisibility(View.GONE);
                    btn_del.setVisibility(View.GONE);
                } else if (message_item.IsFav.equals("否")) {
                    btn_sc.setText("收藏");
                    btn_sc.setVisibility(View.GONE);
                    btn_gx.setVisibility(View.VISIBLE);
                    btn_bj.setVisibility(View.VISIBLE);
                    btn_del.setVisibility(View.VISIBLE);
                }
            } else if (typeGn.equals("内部通讯录")) {
                btn_sc.setVisibility(View.VISIBLE);
                btn_gx.setVisibility(View.GONE);
                btn_bj.setVisibility(View.GONE);
                btn_del.setVisibility(View.GONE);
                // The internal and shared branches read HasFav, while the personal branch reads
                // IsFav.
                if (message_item.HasFav.equals("是")) {
                    btn_sc.setText("取消收藏");
                } else if (message_item.HasFav.equals("否")) {
                    btn_sc.setText("收藏");
                }
            } else if (typeGn.equals("共享通讯录")) {
                if (message_item.UserName.equals(message1002.UserName)) {
                    btn_sc.setVisibility(View.GONE);
                    btn_gx.setVisibility(View.VISIBLE);
                    btn_bj.setVisibility(View.VISIBLE);
                    btn_del.setVisibility(View.VISIBLE);
                } else {
                    btn_sc.setVisibility(View.VISIBLE);
                    btn_gx.setVisibility(View.GONE);
                    btn_bj.setVisibility(View.GONE);
                    btn_del.setVisibility(View.GONE);
                }

                if (message_item.HasFav.equals("是")) {
                    btn_sc.setText("取消收藏");
                } else if (message_item.HasFav.equals("否")) {
                    btn_sc.setText("收藏");
                }
            }
        }

    }

    List<String> fzname = new ArrayList<String>();

    /**
     * Walks the group tree depth first. A node named "个人通讯录" adds its direct children to listGroup
     * and their names to fzname, and is not descended further; any other node recurses into each
     * child. Example: root R has children P ("个人通讯录", with children A and B) and Q (no children).
     * This gives listGroup [A, B] and fzname [A.GroupName, B.GroupName]. Calls only append, so two
     * matching nodes put both sets of children into the lists in visit order.
     */
    private void initList(Message_7004 group) {
        if (group.GroupName.equals("个人通讯录")) {
            listGroup.addAll(group.lstGroup);
            for (int i = 0; i < listGroup.size(); i++) {
                fzname.add(listGroup.get(i).GroupName);
            }
        }
        if (!group.GroupName.equals("个人通讯录")) {
            for (int j = 0; j < group.lstGroup.size(); j++) {
                initList(group.lstGroup.get(j));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The checks are independent, so a label tap with an empty number does nothing. The office
        // line offers only dialling, so its list has one entry.
        if (txlxq_phone == v && !TextUtils.isEmpty(message_item.Telephone)) {
            initDialog(new String[]{"拨打电话", "发送短信"}, new Integer[]{R.drawable.dialog_dianhua, R.drawable.dialog_duanxin}, message_item.Telephone);
        }
        if (txlxq_jtdh == v && !TextUtils.isEmpty(message_item.ShortNumber)) {
            initDialog(new String[]{"拨打电话", "发送短信"}, new Integer[]{R.drawable.dialog_dianhua, R.drawable.dialog_duanxin}, message_item.ShortNumber);
        }
        if (txlxq_guhua == v && !TextUtils.isEmpty(message_item.WorkTel)) {
            initDialog(new String[]{"拨打电话"}, new Integer[]{R.drawable.dialog_dianhua}, message_item.WorkTel);
        }
        // The action is chosen from the button's current text, which initView and initGX keep in
        // step with the sharing state. "共享" sends IsShare "是", and "取消共享" sends "否".
        if (btn_gx == v) {
            if (getText(btn_gx).equals("共享")) {
                initGXDialog("共享", "是");
            } else if (getText(btn_gx).equals("取消共享")) {
                initGXDialog("取消共享", "否");
            }
        }
        if (btn_sc == v) {
            if (getText(btn_sc).equals("收藏")) {
                // An empty fzname means the passed tree held no personal group children, so there
                // is no group to file the favourite under.
                if (fzname.size() == 0) {
                    ShowDialog.showToast(myActivity, "个人通讯录下无分组，请创建分组后收藏!");
                    return;
                }
                ListviewDialog listviewDialog = new ListviewDialog(myActivity, new ListviewDialog.ItemClick() {

                    @Override
                    public void onPosition(int pos) {
                        // pos indexes listGroup directly, relying on the parallel order initList
                        // builds.
                        initSCDialog("收藏", listGroup.get(pos).GroupID, "收藏");
                    }

                    @Override
                    public void onText(String text) {
                    }
                });
                listviewDialog.setMsg(fzname);
                listviewDialog.setTitle("请选择收藏分组");
                listviewDialog.show();
            } else if (getText(btn_sc).equals("取消收藏")) {
                // Unfavouriting uses the group id passed in fzid, not one the user picks.
                initSCDialog("取消收藏", Integer.valueOf(fzid), "取消");
            }
        }
        if (btn_bj == v) {
            // The edit screen receives the contact as JSON plus its ID, the group id and jtdh.
            // Request code 476 is the one onActivityResult waits for.
            Map<String, String> map = new HashMap<String, String>();
            map.put("tag", "编辑");
            map.put("item", GsonUtil.GsonString(message_item));
            map.put("ryid", String.valueOf(message_item.ID));
            map.put("fzid", fzid);
            map.put("jtdh", jtdh);
            setIntPutfou(Txl_xjActivity.class, map, 476);
        }
        if (btn_del == v) {
            ShowDialog.showTwoBtn(myActivity, "温馨提示：", "确定删除该联系人吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {

                @Override
                public void Clickpos() {
                    // The delete request is sent only when the confirm button is pressed.
                    initTJRY("删除", message_item.ID, Integer.valueOf(fzid));
                }

                @Override
                public void Clickneg() {
                }
            });
        }
        if (v == btn_bcbd) {
            toContacts();
        }
    }

    /**
     * 拨打电话or 发短信
     *
     * @param strings
     * @param icons
     * @param number  传入号码
     */
    private void initDialog(String[] strings, Integer[] icons, final String number) {
        // Positions follow the order of strings: 0 dials and 1 opens SMS. With the one-entry array
        // used for the office line, only position 0 can occur.
        ListviewDialog listviewDialog = new ListviewDialog(myActivity, new ListviewDialog.ItemClick() {
            @Override
            public void onPosition(int pos) {
                if (pos == 0) { // 拨打电话
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL only fills in the dialer; the user still places the call.
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                } else if (pos == 1) { //发送短信
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                    // An empty body opens the SMS compose screen with no text.
                    sendIntent.putExtra("sms_body", "");
                    startActivity(sendIntent);
                }
            }

            @Override
            public void onText(String str) {
            }
        });
        listviewDialog.setMsg(Arrays.asList(strings));
        listviewDialog.setImg(Arrays.asList(icons));
        listviewDialog.show();
    }

    /**
     * 人员操作（如删除人员）
     *
     * @param type     操作类型
     * @param id       记录id
     * @param departId 分组id
     */
    private void initTJRY(final String type, long id, long departId) {
        // Builds a Message_7013 from the stored login plus the operation, record ID and group ID,
        // posts it, and parses the reply as Message_7012. On success it shows a toast joining "人员"
        // with type, sets RESULT_OK for the caller, then goes back. Otherwise it shows the
        // server's Result text. onFailure does nothing, so a network error leaves the screen
        // unchanged.
        final Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
        Message_7013 message_7013 = new Message_7013();
        message_7013.UserName = message_1002.UserName;
        message_7013.EnterpriseCode = message_1002.EnterpriseCode;
        message_7013.OpType = type;
        message_7013.ID = id;
        message_7013.DepartID = departId;
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message_7013, true,
                new MyHttpReq.httpDataPost() {

                    @Override
                    public void onSuccess(
                            String fanhui) {
                        Message_7012 message_7012 = GsonUtil
                                .GsonToBean(
                                        fanhui,
                                        Message_7012.class);
                        if (message_7012.Success) {
                            ShowDialog.showToast(myActivity,
                                    "人员" + type + "成功");
                            setResult(RESULT_OK);
                            goback(null);
                        } else {
                            ShowDialog.showToast(myActivity,
                                    message_7012.Result);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * type is the verb shown in the prompt, and type2 is the IsShare value initGX sends.
     */
    private void initGXDialog(final String type, final String type2) {
        ShowDialog.showTwoBtn(myActivity, "温馨提示：", "确定" + type + "该联系人吗？",
                "确定", "取消", new ShowDialog.showTwoBtnfaec() {

                    @Override
                    public void Clickpos() {
                        initGX(message_item.ID, type2);

                    }

                    @Override
                    public void Clickneg() {
                    }
                });
    }

    private void initGX(long l, final String type) {
        final Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
        Message_7007 message_7007 = new Message_7007();
        message_7007.UserName = message_1002.UserName;
        message_7007.EnterpriseCode = message_1002.EnterpriseCode;
        // The ID is sent as a string here, while Message_7013 takes a long.
        message_7007.ID = String.valueOf(l);
        message_7007.IsShare = type;
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message_7007, true,
                new MyHttpReq.httpDataPost() {

                    @Override
                    public void onSuccess(String fanhui) {
                        Message_7008 message_7008 = GsonUtil
                                .GsonToBean(
                                        fanhui,
                                        Message_7008.class);
                        if (message_7008.Success) {
                            // Any type other than "是" is handled as cancelling the share.
                            if (type.equals("是")) {
                                ShowDialog.showToast(myActivity, "共享成功");
                                btn_gx.setText("取消共享");
                            } else {
                                ShowDialog.showToast(myActivity, "取消共享成功");
                                btn_gx.setText("共享");
                            }
                            setResult(RESULT_OK);
                            goback(null);
                        } else {
                            ShowDialog.showToast(myActivity,
                                    message_7008.Result);
                        }

                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 收藏 取消收藏
     *
     * @param menutext 操作名称
     * @param favId    分组id
     * @param type     收藏 或 取消
     */
    private void initSCDialog(final String menutext, long favId, final String type) {
        // Passes the contact's ID and the chosen group id straight to initSC, with no confirm
        // step.
        initSC(message_item.ID, favId, type);
    }

    private void initSC(long favId, long dpId, final String type) {
        final Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
        // favId receives the contact's ID and dpId receives the group id. FavType sends typeGn so
        // the server knows which book the favourite comes from. The reply is parsed as
        // Message_7008, the same type the share request uses.
        Message_7009 message_7009 = new Message_7009();
        message_7009.UserName = message_1002.UserName;
        message_7009.EnterpriseCode = message_1002.EnterpriseCode;
        message_7009.FavType = typeGn;
        message_7009.FavID = String.valueOf(favId);
        message_7009.DepartID = dpId;
        message_7009.Fav = type;//收藏 取消
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message_7009, true,
                new MyHttpReq.httpDataPost() {

                    @Override
                    public void onSuccess(
                            String fanhui) {
                        Message_7008 message_7008 = GsonUtil
                                .GsonToBean(
                                        fanhui,
                                        Message_7008.class);
                        if (message_7008.Success) {
                            // "收藏" switches the button to the unfavourite label and "取消" switches
                            // it back. Any other type only sets the result code and goes back.
                            if (type.equals("收藏")) {
                                ShowDialog.showToast(myActivity, "收藏成功");
                                btn_sc.setText("取消收藏");
                            } else if (type.equals("取消")) {
                                ShowDialog.showToast(myActivity, "取消收藏成功");
                                btn_sc.setText("收藏");
                            }
                            setResult(RESULT_OK);
                            goback(null);
                        } else {
                            ShowDialog.showToast(myActivity,
                                    message_7008.Result);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen closes this one, and it passes RESULT_OK
        // on to this screen's caller.
        if (resultCode == RESULT_OK && requestCode == 476) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void toContacts() {
        try {
            // Targets the contacts provider's contacts directory and asks the system to insert a
            // new person prefilled with name, phone and email. The contacts app then lets the user
            // review and save the entry.
            Uri mSelectedPeopleUri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts");

            Intent intent1 = new Intent(Intent.ACTION_INSERT, mSelectedPeopleUri);
            intent1.setType("vnd.android.cursor.dir/person");
            intent1.putExtra(ContactsContract.Intents.Insert.NAME, message_item.RealName);
            intent1.putExtra(ContactsContract.Intents.Insert.PHONE, message_item.Telephone);
            intent1.putExtra(ContactsContract.Intents.Insert.EMAIL, message_item.Email);
            startActivity(intent1);
        } catch (Exception e) {
            e.printStackTrace();
            ShowDialog.showToast(myActivity, "保存失败，请授予相关权限");
        }
    }

}
