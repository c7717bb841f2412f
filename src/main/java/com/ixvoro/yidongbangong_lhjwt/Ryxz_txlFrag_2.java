/*
 * Shows the department address book as a tree the user can walk down group by group, ticking
 * people into the shared selection map Ryxz_TxlActivity.xzrylist. message_dq always points at the
 * group on screen, and initList puts its subgroups followed by its people into the adapter. The
 * header check box, each row's check box and row clicks all add or remove UserName to RealName
 * entries in that map, then call Ryxz_TxlActivity.initXZRY. A TextMt task searches every person in
 * the whole tree by real name as the query text changes. onKeyDown climbs back up through
 * initListfh until the root group is reached.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7002;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 人员选择页面（通讯录分组）
 */
public class Ryxz_txlFrag_2 extends Fragment {

    private ListView txl_list;
    /**
     * Holds the latest search so that the next keystroke can cancel it before starting a new one.
     */
    TextMt searchTask;
    /**
     * The group whose contents are listed now; the select-all box and onKeyDown both work from it.
     */
    Message_7002 message_dq;
    /**
     * Set by initListfh to the parent it was visiting when it found the current group, so the list
     * can step back to that parent.
     */
    Message_7002 message_sj;
    public AAComAdapter<Message_7002> adapter;
    private View view_wnr;
    private EditText query;
    private ImageButton clearSearch;
    private CheckBox selectAllBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ryxz_txlfrag_2, container, false);
        initView(view);
        // Starts on the first top-level group of the shared tree, so that tree must hold at least
        // one group before this fragment is created.
        initList(Ryxz_TxlActivity.message_7002.lstGroup.get(0));
        return view;
    }

    private void initView(View view) {
        txl_list = (ListView) view.findViewById(R.id.txl_list1);
        view_wnr = view.findViewById(R.id.view_wnr);
        txl_list.setEmptyView(view_wnr);
        query = (EditText) view.findViewById(R.id.query);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 根据edittext中的文字改变显示状态
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
                // Each change restarts the search: the old task is cancelled so a slower earlier
                // result does not arrive after a newer one and overwrite it.
                if (null != searchTask)
                    searchTask.cancel(true);
                searchTask = new TextMt();
                searchTask.execute(new String[0]);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty query, and that search
                // returns null, which puts the starting group back on screen.
                query.getText().clear();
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
                // setChecked calls from initCbox do not press the box, so they return here and
                // leave the selection alone; only a tap on the header, which presses it first,
                // changes the selection.
                if (!view.isPressed()) {
                    return;
                }
                // Clears the pressed flag so the next programmatic setChecked is ignored again.
                view.setPressed(false);
                List<Message_7002> personList = new ArrayList<Message_7002>();
                // Select-all covers every person under the current group at any depth, not only
                // the people shown directly in the list.
                getAllFiles(personList, message_dq);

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

        adapter = new AAComAdapter<Message_7002>(getActivity(), R.layout.ryxz_txl_item,
                new ArrayList<Message_7002>(), false) {
            @Override
            public void convert(AAViewHolder holder,
                                final Message_7002 bean) {
                ImageView newsImage = holder.getImage(R.id.item_img_you);
                final CheckBox box_xzry = holder.getBox(R.id.box_xzry);
                // A non-empty GroupName marks a group row, which gets an arrow and no check box;
                // any other row is a person and shows RealName.
                if (bean.GroupName != null && !bean.GroupName.equals("")) {
                    newsImage.setVisibility(View.VISIBLE);
                    box_xzry.setVisibility(View.GONE);
                    holder.setText(R.id.item2_title, bean.GroupName);
                } else {
                    newsImage.setVisibility(View.GONE);
                    box_xzry.setVisibility(View.VISIBLE);
                    holder.setText(R.id.item2_title, bean.RealName);
                }
                // ----------------------复选框设置--------------------------//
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
                // Positions include the header, so with one header, position 0 gives -1 (the
                // select-all row) and position 1 gives adapter item 0.
                int xh = arg2 - txl_list.getHeaderViewsCount();
                if (xh < 0) {
                    CheckBox cb = (CheckBox) arg1.findViewById(R.id.box_xzry); // 找到CheckBox控件
                    // Marks the box as pressed so the select-all listener accepts this toggle as a
                    // user action.
                    cb.setPressed(true); // 背景为可点击状态
                    cb.toggle();
                } else {
                    Message_7002 item = adapter.getItem(xh);
                    // A row with no subgroups and no people is either a person, whose box is
                    // toggled, or an empty group, which only shows a toast.
                    if (adapter.getItem(xh).lstGroup.size() == 0 && adapter.getItem(xh).lstPerson.size() == 0) {
                        if (TextUtils.isEmpty(adapter.getItem(xh).GroupName)) {
                            // 通知复选框改变
                            CheckBox cb = (CheckBox) arg1.findViewById(R.id.box_xzry); // 找到CheckBox控件
                            cb.toggle(); // 改变状态
                        } else {
                            ShowDialog.showToast(getActivity(), "该分组下无人员");
                        }
                    } else {
                        // Drilling in replaces the list with the chosen group's contents and makes
                        // it the current group.
                        initList(item);
                    }
                }
            }
        });

    }

    /**
     * Checks the header box only when the current group holds at least one person and every one of
     * them is in the selection map. An empty group leaves it unchecked.
     */
    public void initCbox() {
        List<Message_7002> personList = new ArrayList<Message_7002>();
        getAllFiles(personList, message_dq);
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

    /**
     * 方法描述：显示该分组下的子分组和人员
     *
     * @param message
     */
    private void initList(Message_7002 message) {
        // The current group changes before the adapter is refilled, so select-all and back
        // navigation refer to the group now shown.
        this.message_dq = message;
        List<Message_7002> list = new ArrayList<Message_7002>();
        list.addAll(message.lstGroup);
        list.addAll(message.lstPerson);
        adapter.resetData(list);
    }

    /**
     * Walks the tree depth first from the node given. Before it descends into each child it stores
     * that node in message_sj. When it reaches a node whose GroupID equals the current group's, it
     * shows message_sj's subgroups and people and makes message_sj the current group. Example:
     * from root R, with current group C under A, the visit to C happens while message_sj is A, so
     * A is shown.
     */
    private void initListfh(Message_7002 messsage){
        if(messsage.GroupID==message_dq.GroupID){
            List<Message_7002>list=new ArrayList<Message_7002>();
            list.addAll(message_sj.lstGroup);
            list.addAll(message_sj.lstPerson);
            adapter.resetData(list);
            message_dq = message_sj;
            return;
        }
        for(int k = 0;k<messsage.lstGroup.size();k++){
            message_sj = messsage;
            initListfh(messsage.lstGroup.get(k));
        }
    }

    /**
     * 方法描述：获取所有联系人信息
     *
     * @param sAll
     * @param message_9003
     * @return
     */
    private List<Message_7002> getAllFiles(List<Message_7002> sAll, Message_7002 message_9003) {
        // Adds this group's people, then each subgroup's people in order, into the one list passed
        // in, and returns that same list. Example: A with p1 and subgroup B holding p2 and p3
        // gives [p1, p2, p3]. Nothing is deduplicated here.
        sAll.addAll(message_9003.lstPerson);
        for (int i = 0; i < message_9003.lstGroup.size(); i++) {
            getAllFiles(sAll, message_9003.lstGroup.get(i));
        }
        return sAll;
    }

    /**
     * 异步搜索model
     */
    private class TextMt extends AsyncTask<String, Integer, List<Message_7002>> {
        @Override
        protected List<Message_7002> doInBackground(String... params) {
            // Runs the search off the UI thread over every person in the whole tree, not only the
            // current group.
            List<Message_7002> list_all = new ArrayList<Message_7002>();
            List<Message_7002> list_pp = new ArrayList<Message_7002>();
            try {
                String key = query.getText().toString().trim();
                // A blank or whitespace-only query returns null, which onPostExecute reads as
                // "show the starting group".
                if (key.equals("")) {
                    return null;
                }
                getAllFiles(list_all, Ryxz_TxlActivity.message_7002);
                Set<String> seen = new HashSet<String>();
                for (int i = 0; i < list_all.size(); i++) {
                    // A person listed in several groups is kept once: HashSet.add returns false
                    // for a UserName already seen. The RealName match is a plain substring test,
                    // for example key "明" matches "李明".
                    if (list_all.get(i).RealName.contains(key) && seen.add(list_all.get(i).UserName)) {
                        list_pp.add(list_all.get(i));
                    }
                }
                return list_pp;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Message_7002> result) {
            try {
                if (null == result) {
                    // A null result comes from an empty query or from any exception in the search,
                    // and both bring back the first top-level group.
                    initList(Ryxz_TxlActivity.message_7002.lstGroup.get(0));
                } else {
                    adapter.resetData(result);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 重写back键操作
     */
    public void onKeyDown() {
        // At the group with the root-node name the back key leaves the screen. Anywhere else it
        // moves one level up, searching from the first top-level group.
        if (message_dq.GroupName.equals("部门根节点")) {
            BaseActivity.goback(null);
        } else {
            initListfh(Ryxz_TxlActivity.message_7002.lstGroup.get(0));
        }
    }


}
