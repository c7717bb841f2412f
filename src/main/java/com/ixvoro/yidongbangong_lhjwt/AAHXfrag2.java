/*
 * Shows the signed-in user's chat contacts as a list grouped by pinyin initial, with an A–Z side
 * bar, a live search box and a per-contact action menu. initData fills hxUserList from a cached
 * JSON copy, or from a server request when there is no cache or on pull-to-refresh, and then
 * rebuilds aplmap, the initial-to-first-row index that the side bar uses to jump. Each edit of the
 * search box starts a TextMt task that filters a snapshot of hxUserList into watcherList, rebuilds
 * aplmap for that subset and resets the adapter with it. A floating letter overlay is added to the
 * window in onCreateView and must be removed in onDestroyView.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.HXUser;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7006;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ListviewDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.AlphaView;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.util.HXClass;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.GroupsActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AAHXfrag2 extends Fragment {
    /**
     * Row binder shared by full and filtered lists; its data is swapped through resetData rather
     * than by making a new adapter.
     */
    private AAComAdapter<HXUser> adapter;
    private RefreshSwipeMenuListView contact_list;
    /**
     * Full, sorted contact list loaded by initData and copied by each TextMt as its search source.
     */
    private List<HXUser> hxUserList = new ArrayList<>();
    /**
     * Maps each pinyinHeader to the adapter index of its first row, for whichever list the adapter
     * is currently showing.
     */
    private Map<String, Integer> aplmap = new HashMap<>();
    private AlphaView alphaView;
    private TextView overlay;
    private EditText query;
    private ImageButton clearSearch;

    /**
     * Login record of the current user; initData reloads it, and it supplies the user name and
     * enterprise code for the request and the HXID used to hide oneself and block self-chat.
     */
    Message_1002 message_1002;

    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.aahxfrag2, container, false);
        contact_list = (RefreshSwipeMenuListView) fragmentView.findViewById(R.id.contact_list);
        contact_list.setListViewMode(1);
        // The inflated header row sits above the contacts, so list positions are shifted by
        // getHeaderViewsCount when mapped to adapter items.
        View headerView = inflater.inflate(R.layout.hx_row_contact_with_header, contact_list, false);
        contact_list.addHeaderView(headerView);
        alphaView = (AlphaView) fragmentView.findViewById(R.id.alphaView);
        query = (EditText) fragmentView.findViewById(R.id.query);
        clearSearch = (ImageButton) fragmentView.findViewById(R.id.search_clear);
        // The overlay and listeners are set up before initData, because a cached load resets the
        // adapter at once and the listeners use the overlay and adapter.
        initOverlay();
        initView();
        initData(false);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // getParent is null when addView in initOverlay failed, so removal is attempted only for
        // an overlay that was actually attached.
        if (overlay != null && overlay.getParent() != null) {
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(overlay);
        }
        super.onDestroyView();
    }

    private void initView() {
        adapter = new AAComAdapter<HXUser>(getActivity(), R.layout.hx_row_contact_with_checkbox, new ArrayList(), false) {
            @Override
            public void convert(AAViewHolder helper, HXUser item) {
                String str = item.pinyinHeader;
                String previous = null;
                // A section header is shown only when this row's initial differs from the previous
                // row's; the first row compares against a single space, so it normally gets a
                // header, e.g. initials A, A, B show headers on rows 0 and 2.
                if (helper.getPosition() - 1 >= 0) {
                    previous = adapter.getItem(helper.getPosition() - 1).pinyinHeader;
                } else {
                    previous = " ";
                }
                if (!previous.equals(str)) {
                    helper.getTextView(R.id.header, item.pinyinHeader).setVisibility(View.VISIBLE);
                } else {
                    helper.getTextView(R.id.header, item.pinyinHeader).setVisibility(View.GONE);
                }
                ImageView iv = helper.getImage(R.id.avatar);
                // Avatars are loaded without memory caching and as RGB_565, which uses 2 bytes per
                // pixel instead of 4; an empty path or a failed load shows the default avatar.
                if (!TextUtils.isEmpty(item.ImgPath)) {
                    Picasso.with(adapter.getcontext())
                            .load(item.ImgPath)
                            .config(Bitmap.Config.RGB_565)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .placeholder(R.drawable.ease_default_avatar)
                            .error(R.drawable.ease_default_avatar)
                            .into(iv);
                } else {
                    iv.setImageResource(R.drawable.ease_default_avatar);
                }
                helper.getTextView(R.id.name, item.Realname);
            }
        };

        contact_list.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true bypasses the cached list and always asks the server.
                initData(true);
            }

            @Override
            public void onLoadMore() {

            }
        });


        contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 1 opens the group list instead of a contact menu.
                if (position == 1) {
                    startActivity(new Intent(getActivity(), GroupsActivity.class));
                } else {
                    // Contact rows are found by subtracting the header count, e.g. with two header
                    // views, position 3 is adapter item 1.
                    int headerViews = contact_list.getHeaderViewsCount();
                    final String Tele = adapter.getItem(position - headerViews).Telephone;
                    final String Name = adapter.getItem(position - headerViews).Realname;
                    ListviewDialog listviewDialog = new ListviewDialog(getActivity(), new ListviewDialog.ItemClick() {
                        @Override
                        public void onPosition(int Position) {
                            // without a phone number the menu is only chat and e-mail
                            int choice = (TextUtils.isEmpty(Tele) && Position == 1) ? 3 : Position;
                            switch (choice) {
                                case 0://聊天
                                    // Chatting with one's own HXID is refused; the server load
                                    // already drops that user, but a list from the cache is not
                                    // filtered.
                                    if (adapter.getItem(position - headerViews).HXID.equals(message_1002.HXID)) {
                                        ShowDialog.showToast(getActivity(), "不能和自己聊天！");
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), ChatActivity.class);
                                        intent.putExtra("userId", adapter.getItem(position - headerViews).HXID);
                                        intent.putExtra("name", adapter.getItem(position - headerViews).Realname);
                                        startActivity(intent);


                                    }
                                    break;
                                case 1://拨打电话
                                    Intent intent112 = new Intent();
                                    // ACTION_DIAL only fills in the dialer, so no call permission
                                    // is needed.
                                    intent112.setAction("android.intent.action.DIAL");
                                    intent112.setData(Uri.parse("tel:" + Tele));
                                    startActivity(intent112);
                                    break;
                                case 2:
                                    // An smsto: URI with an empty body opens the SMS app addressed
                                    // to the contact.
                                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                    Uri data = Uri.parse("smsto:" + Tele);
                                    sendIntent.setData(data);
                                    sendIntent.putExtra("sms_body", "");
                                    startActivity(sendIntent);
                                    break;
                                case 3://发送邮件
                                    Intent intent113 = new Intent();
                                    intent113.setClass(getActivity(), Dzyj_xyjActivity.class);
                                    intent113.putExtra("type", "新建");
                                    // The recipient is passed as a one-entry JSON object of user
                                    // name to real name under the "ryxz" extra, with type "新建" for
                                    // a new message.
                                    Map<String, String> map = new LinkedHashMap<>();
                                    map.put(adapter.getItem(position - headerViews).UserName, adapter.getItem(position - headerViews).Realname);
                                    intent113.putExtra("ryxz", GsonUtil.GsonString(map));
                                    startActivity(intent113);
                                    break;
                                case 4:
                                    // Inserting into the system contacts can fail, for example for
                                    // lack of permission, and the catch turns that into a toast
                                    // instead of a crash.
                                    try {
                                        Intent colorintent = new Intent(Intent.ACTION_INSERT,
                                                Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),
                                                        "contacts"));
                                        colorintent.setType("vnd.android.cursor.dir/person");
                                        colorintent.putExtra("name", Name);
                                        colorintent.putExtra("phone", Tele);
                                        startActivity(colorintent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ShowDialog.showToast(getActivity(), "保存失败，请授予相关权限");
                                    }
                                    break;
                            }

                        }

                        @Override
                        public void onText(String str) {

                        }
                    });
                    listviewDialog.setTitle(Name);
                    // The labels and icons set here must stay in the same order as the switch
                    // cases above, since the dialog reports only the tapped index.
                    if (TextUtils.isEmpty(Tele)) {
                        listviewDialog.setMsg(Arrays.asList("聊天", "发送邮件"));
                        listviewDialog.setImg(Arrays.asList(R.drawable.dialog_liaotian, R.drawable.aitefuhao));
                    } else {
                        listviewDialog.setMsg(Arrays.asList("聊天", "拨打电话", "发送短信", "发送邮件", "保存到本地通讯录"));
                        listviewDialog.setImg(Arrays.asList(R.drawable.dialog_liaotian, R.drawable.dialog_dianhua, R.drawable.dialog_duanxin, R.drawable.aitefuhao, R.drawable.wenjian));
                    }
                    listviewDialog.show();


                }
            }
        });


        alphaView.setOnAlphaChangedListener(new AlphaView.OnAlphaChangedListener() {
            @Override
            public void OnAlphaChanged(String letter, int positon) {
                if (letter != null) {

                    // Blank letters from the side bar are ignored, so the overlay and list stay
                    // unchanged.
                    if (letter.trim().length() > 0) {
                        overlay.setText(letter);
                        overlay.setVisibility(View.VISIBLE);
                        // The overlay hides itself 700 ms after the last shown letter.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                overlay.setVisibility(View.GONE);
                            }
                        }, 700);
                        // Letters with no contacts are absent from aplmap, so touching them moves
                        // nothing; otherwise the first row of that initial is selected, shifted
                        // past the header views.
                        if (aplmap.get(letter) != null) {
                            int ani = aplmap.get(letter);
                            contact_list.setSelection(ani + contact_list.getHeaderViewsCount());
                        }


                    }
                }


            }
        });

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
                // A previous search still running is cancelled, so only the newest task's
                // onPostExecute runs and an older result cannot overwrite a newer one.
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
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
            }
        });

    }

    /**
     * The overlay is a separate window that is neither focusable nor touchable, so it shows the
     * letter over the list without taking input; failures are only logged and leave it unattached.
     */
    private void initOverlay() {
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            overlay = (TextView) inflater.inflate(R.layout.hx_overlay, null);
            overlay.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlay, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Clearing first means that during a network load the list stays empty until the response
     * arrives or the request fails.
     */
    private void initData(boolean iftorefresh) {
        hxUserList.clear();
        String oldString = CommonMethod_Share.getFrShare(getActivity(), "HX_YHLB");
        message_1002 = CommonMethod_Share.getLogin(getActivity());
        // The cached JSON is used only when it is non-empty and this is not a refresh; it is not
        // re-sorted, so it relies on having been stored in sorted order.
        if (!oldString.equals("") && !iftorefresh) {
            List<HXUser> hxUsers = GsonUtil.GsonToList(oldString, HXUser.class);
            hxUserList.addAll(hxUsers);
            String previous = null;
            String str = null;
            aplmap.clear();
            // Same index rule as the row headers: a letter is recorded at the first row where it
            // differs from the row before, e.g. A, A, B, C gives A→0, B→2, C→3.
            for (int i = 0; i < hxUserList.size(); i++) {
                str = hxUserList.get(i).pinyinHeader;
                if (i - 1 >= 0) {
                    previous = hxUserList.get(i - 1).pinyinHeader;
                } else {
                    previous = " ";
                }
                if (!previous.equals(str)) {
                    aplmap.put(hxUserList.get(i).pinyinHeader, i);
                }
            }
            contact_list.setAdapter(adapter);
            adapter.resetData(hxUserList);
        } else {
            Message_7005 message_7005 = new Message_7005();
            message_7005.UserName = message_1002.UserName;
            message_7005.EnterpriseCode = message_1002.EnterpriseCode;
            new MyHttpReq(getActivity()).getHttpPost("正在获取数据...", message_7005,
                    false, new MyHttpReq.httpDataPost() {
                        @Override
                        public void onSuccess(String result) {
                            // The pull-to-refresh indicator is stopped in both the success and
                            // failure paths.
                            contact_list.complete();
                            Message_7006 message_7006 = GsonUtil.GsonToBean(result, Message_7006.class);

                            // A response that cannot be parsed leaves the list empty and both
                            // caches unchanged.
                            if (message_7006 != null) {
                                List<HXUser> hxUsers = new ArrayList<>();
                                Map<String, HXUser> map=new HashMap<>();
                                for (Message_7006.HXList hxList : message_7006.HXList) {
                                    // The signed-in user is left out of the contact list.
                                    if (!message_1002.HXID.equals(hxList.HXID)){
                                        HXUser hxUser = new HXUser();
                                        hxUser.HXID = hxList.HXID;
                                        hxUser.Telephone = hxList.Telephone;
                                        hxUser.Realname = hxList.Realname;
                                        hxUser.UserName = hxList.UserName;
                                        hxUser.ImgPath = hxList.ImgPath;
                                        // Fills the pinyin fields that sorting, headers and
                                        // searching all depend on, so it must run before the sort.
                                        HXClass.getStrPinYin(hxUser);
                                        hxUsers.add(hxUser);
                                        // Side map from HXID to contact, stored under HX_YHLBKEY
                                        // for lookups by chat ID elsewhere.
                                        map.put(hxList.HXID,hxUser);
                                    }


                                }
                                // Sorting by initial keeps each letter's rows together, which both
                                // the header test and aplmap assume.
                                Collections.sort(hxUsers, new Comparator<HXUser>() {

                                    @Override
                                    public int compare(HXUser lhs, HXUser rhs) {
                                        return lhs.pinyinHeader.compareTo(rhs.pinyinHeader);
                                    }
                                });

                                // The stored list is already sorted, which is what lets the cached
                                // path skip sorting.
                                CommonMethod_Share.setToShare(getActivity(), "HX_YHLB", GsonUtil.GsonString(hxUsers));
                                CommonMethod_Share.setToShare(getActivity(), "HX_YHLBKEY", GsonUtil.GsonString(map));
                                hxUserList.addAll(hxUsers);
                                String previous = null;
                                String str = null;
                                aplmap.clear();
                                for (int i = 0; i < hxUserList.size(); i++) {
                                    str = hxUserList.get(i).pinyinHeader;
                                    if (i - 1 >= 0) {
                                        previous = hxUserList.get(i - 1).pinyinHeader;
                                    } else {
                                        previous = " ";
                                    }
                                    if (!previous.equals(str)) {
                                        aplmap.put(hxUserList.get(i).pinyinHeader, i);
                                    }
                                }
                                contact_list.setAdapter(adapter);
                                adapter.resetData(hxUserList);

                            }
                        }

                        @Override
                        public void onFailure() {
                            contact_list.complete();
                        }
                    });

        }


    }

    /**
     * The latest search task, kept so the next keystroke can cancel it.
     */
    TextMt txtmt;

    /**
     * Search result list, shared between the background search and onPostExecute and then shown by
     * the adapter.
     */
    List<HXUser> watcherList = new ArrayList<>();


    /**
     * Filters contacts on a background thread and, on the UI thread, rebuilds aplmap and resets
     * the adapter with the result.
     */
    private class TextMt extends AsyncTask<String, Integer, String> {
        /**
         * Snapshot of the full list taken when the task is created on the UI thread, so the
         * background loop does not iterate hxUserList directly.
         */
        private final List<HXUser> source = new ArrayList<>(hxUserList);

        @Override
        protected String doInBackground(String... params) {
            try {


                // The query is upper-cased before matching, which also applies to the Chinese
                // real-name match.
                String str = BaseActivity.getEtText(query).toUpperCase();
                watcherList.clear();
                // An empty query shows every contact in its stored order.
                if (str.equals("")) {
                    watcherList.addAll(source);
                } else
                    for (HXUser hxUser : source) {
                        // A contact matches if the query prefixes its initial or its abbreviated
                        // pinyin, or occurs in its full pinyin or real name; the contains checks
                        // keep each contact to one entry.
                        if (hxUser.pinyinHeader.startsWith(str) && (!watcherList.contains(hxUser))) {
                            watcherList.add(hxUser);
                        }
                        if (hxUser.pinyin.contains(str) && (!watcherList.contains(hxUser))) {
                            watcherList.add(hxUser);
                        }
                        if (hxUser.pinyinJp.startsWith(str) && (!watcherList.contains(hxUser))) {
                            watcherList.add(hxUser);
                        }
                        if (hxUser.Realname.contains(str) && (!watcherList.contains(hxUser))) {
                            watcherList.add(hxUser);
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The returned string is unused; the result is passed through watcherList.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                String previous = null;
                String str = null;
                // aplmap is rebuilt for the filtered rows, so side-bar jumps target positions
                // within the search result.
                aplmap.clear();
                for (int i = 0; i < watcherList.size(); i++) {
                    str = watcherList.get(i).pinyinHeader;
                    if (i - 1 >= 0) {
                        previous = watcherList.get(i - 1).pinyinHeader;
                    } else {
                        previous = " ";
                    }
                    if (!previous.equals(str)) {
                        aplmap.put(watcherList.get(i).pinyinHeader, i);
                    }
                }
                // The adapter is re-attached and then given the filtered rows.
                contact_list.setAdapter(adapter);
                adapter.resetData(watcherList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
