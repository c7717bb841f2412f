/*
 * Lists the user's own custom contact groups, fetched from the server, so people can be picked
 * into the shared selection map Ryxz_TxlActivity.xzrylist. The list has two levels only: the
 * groups, and inside an opened group its UserList. message_item is null at the top level and holds
 * the opened group otherwise. initCustomGroups loads message_1602 over HTTP, shows its groups and
 * resets to the top level, and it runs again when the group-management screen returns with request
 * code 776. Check boxes, select-all and back work as in the department view, but on this flat
 * structure.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1601;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1602;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员选择页面（自定义分组）
 */
public class Ryxz_txlFrag_3 extends Fragment {

    private ListView txl_list;
    /**
     * Null while the group list is shown; set to the opened group while its users are listed.
     */
    Message_1602 message_item;
    /**
     * The last group list the server sent. Select-all at the top level, initCbox and onKeyDown
     * read it, so it must have loaded first.
     */
    Message_1602 message_1602;
    public AAComAdapter<Message_1602> adapter;
    private View view_wnr;
    private CheckBox selectAllBox;
    private Button groupManageButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ryxz_txlfrag_3, container, false);
        initView(view);
        initCustomGroups();
        return view;
    }

    private void initView(View view) {
        txl_list = (ListView) view.findViewById(R.id.txl_list1);
        view_wnr = view.findViewById(R.id.view_wnr);
        txl_list.setEmptyView(view_wnr);
        // 分组设置
        groupManageButton = (Button) view.findViewById(R.id.btn_glfZ);
        // The app version string chooses the button background.
        if (CommonClass.getappVersion(getActivity()).equals("政务版")) {
            groupManageButton.setBackgroundResource(R.drawable.button_yj_zwbbg);
        } else {
            groupManageButton.setBackgroundResource(R.drawable.button_yj_zsdbg);
        }
        groupManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Ryxz_glfzActivity.class);
                // Request code 776 is the one onActivityResult checks to reload the groups.
                getActivity().startActivityForResult(intent, 776);
            }
        });
        //全选框
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View headView = mInflater.inflate(R.layout.ryxz_txl_item3, txl_list, false);
        selectAllBox = (CheckBox) headView.findViewById(R.id.box_xzry);
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean ischecked) {
                // Only a user tap, which marks the box pressed, changes the selection; initCbox's
                // setChecked calls return here.
                if (!view.isPressed()) {
                    return;
                }
                view.setPressed(false);
                List<Message_1602> personList = new ArrayList<Message_1602>();
                // At the top level select-all covers the users of every group. A user found in
                // several groups appears several times, but the containsKey checks make repeats
                // harmless.
                if (message_item == null) {
                    for (int i = 0; i < message_1602.groups.size(); i++) {
                        personList.addAll(message_1602.groups.get(i).UserList);
                    }
                } else {
                    personList.addAll(message_item.UserList);
                }

                if (ischecked) {
                    for (int i = 0; i < personList.size(); i++) {
                        if (!Ryxz_TxlActivity.xzrylist.containsKey(personList.get(i).UserName)) {
                            Ryxz_TxlActivity.xzrylist.put(personList.get(i).UserName, personList
                                    .get(i).RealName);
                        }
                    }
                } else {
                    for (int i = 0; i < personList.size(); i++) {
                        if (Ryxz_TxlActivity.xzrylist.containsKey(personList.get(i).UserName)) {
                            Ryxz_TxlActivity.xzrylist.remove(personList.get(i).UserName);
                        }
                    }
                }
                Ryxz_TxlActivity.initXZRY();
            }
        });
        txl_list.addHeaderView(headView);

        adapter = new AAComAdapter<Message_1602>(getActivity(), R.layout.ryxz_txl_item,
                new ArrayList<Message_1602>(), false) {
            @Override
            public void convert(AAViewHolder holder,
                                final Message_1602 bean) {
                ImageView newsImage = holder.getImage(R.id.item_img_you);
                final CheckBox box_xzry = holder.getBox(R.id.box_xzry);
                // Group entries carry a GroupName and show an arrow with no check box; entries
                // without one are users and show RealName.
                if (bean.GroupName != null && !bean.GroupName.equals("")) {
                    newsImage.setVisibility(View.VISIBLE);
                    box_xzry.setVisibility(View.GONE);
                    holder.setText(R.id.item2_title, bean.GroupName);
                } else {
                    newsImage.setVisibility(View.GONE);
                    box_xzry.setVisibility(View.VISIBLE);
                    holder.setText(R.id.item2_title, bean.RealName);
                }
                // ----------------------复选框监听--------------------------//
                box_xzry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton v, boolean ischecked) {
                        if (ischecked) {
                            if (!Ryxz_TxlActivity.xzrylist.containsKey(bean.UserName)) {
                                Ryxz_TxlActivity.xzrylist.put(bean.UserName, bean.RealName);
                            }
                        } else {
                            if (Ryxz_TxlActivity.xzrylist.containsKey(bean.UserName)) {
                                Ryxz_TxlActivity.xzrylist.remove(bean.UserName);
                            }
                        }
                        Ryxz_TxlActivity.initXZRY();
                    }
                });
                // ----------------------复选框是否选中--------------------------//UserName
                if (Ryxz_TxlActivity.xzrylist.containsKey(bean.UserName)) {
                    box_xzry.setChecked(true);
                } else {
                    box_xzry.setChecked(false);
                }
            }
        };
        txl_list.setAdapter(adapter);
        txl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Subtracting the one header gives -1 for the select-all row and 0 for the first
                // adapter item.
                int xh = arg2 - txl_list.getHeaderViewsCount();
                if (xh < 0) {
                    CheckBox cb = (CheckBox) arg1.findViewById(R.id.box_xzry); // 找到CheckBox控件
                    // Marks the box as pressed so the select-all listener treats this as a user
                    // action.
                    cb.setPressed(true); // 背景为可点击状态
                    cb.toggle();
                } else {
                    // An entry with no subgroups and no users is either a user, whose box is
                    // toggled, or an empty group, which only gets a toast.
                    if (adapter.getItem(xh).groups.size() == 0 && adapter.getItem(xh).UserList.size() == 0) {
                        if (TextUtils.isEmpty(adapter.getItem(xh).GroupName)) {
                            // 通知复选框改变
                            CheckBox cb = (CheckBox) arg1.findViewById(R.id.box_xzry); // 找到CheckBox控件
                            cb.toggle(); // 改变状态
                        } else {
                            ShowDialog.showToast(getActivity(), "该分组下无人员");
                        }
                    } else {
                        // Only one level deep: a group shows its users, and the manage button is
                        // hidden while inside it. Only an opened group becomes the current one.
                        message_item = adapter.getItem(xh);
                        adapter.resetData(message_item.UserList);
                        groupManageButton.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Checks the header box only when the visible scope has at least one user and all of them are
     * selected; an empty scope leaves it unchecked.
     */
    public void initCbox() {
        List<Message_1602> personList = new ArrayList<Message_1602>();
        if (message_item == null) {
            for (int i = 0; i < message_1602.groups.size(); i++) {
                personList.addAll(message_1602.groups.get(i).UserList);
            }
        } else {
            personList.addAll(message_item.UserList);
        }
        // 判断当前组内是否都加进已选人员用于是否改变全选状态
        boolean allinXZRY = true;
        for (int i = 0; i < personList.size(); i++) {
            if (!Ryxz_TxlActivity.xzrylist.containsKey(personList.get(i).UserName)) {
                allinXZRY = false;
                break;
            }
        }
        if (allinXZRY && personList.size() > 0) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 776 reloads the groups whatever the result code, and the reload
        // drops the user back to the top level.
        if (requestCode == 776) {
            initCustomGroups();
        }
    }

    /**
     * 方法描述：获取自定义分组
     */
    private void initCustomGroups() {
        // The request names the logged-in user and enterprise so that user's own groups come back.
        Message_1002 loginBean = CommonMethod_Share.getLogin(getActivity());
        Message_1601 message_1601 = new Message_1601();
        message_1601.UserName = loginBean.UserName;
        message_1601.EnterpriseCode = loginBean.EnterpriseCode;

        new MyHttpReq(getActivity()).getHttpPost("正在获取数据...", message_1601, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                // On success the parsed groups replace the list and the view goes back to the top
                // level with the manage button shown. On failure nothing changes.
                message_1602 = GsonUtil.GsonToBean(result, Message_1602.class);
                adapter.resetData(message_1602.groups);
                message_item = null;
                groupManageButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 重写back键操作
     */
    public void onKeyDown() {
        // Back from the top level leaves the screen; from inside a group it only returns to the
        // group list.
        if (message_item == null) {
            BaseActivity.goback(null);
        } else {
            adapter.resetData(message_1602.groups);
            message_item = null;
            groupManageButton.setVisibility(View.VISIBLE);
        }
    }

}
