/*
 * Shows the chat client's conversations, each with a display name, an avatar, a last-message
 * preview, a time and an unread badge. On every onResume, initData rebuilds hxmap from the cached
 * contact JSON. If that cache is empty, it fires 7005, which fills hxmap later and redraws the
 * rows. initData then keeps only conversations that have a last message, sorts them newest first
 * and hands them to the adapter. convert and getName both look rows up in hxmap by conversation
 * id, so a row shows the id and the default avatar until a contact is known. initSXHX lets another
 * thread trigger the same reload on the UI thread.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.HXUser;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7006;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.util.HXClass;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat conversations, newest first, with unread counts. Names and avatars come from the contact
 * list that AAHXfrag2 caches under "HX_YHLB", or from 7005 while nothing is cached; a conversation
 * with no known contact shows its id.
 */
public class AAHXfrag1 extends Fragment {
    private ListView conversation_list;
    private AAComAdapter<EMConversation> adapter;
    /**
     * HXID → contact, rebuilt from the cache on every load.
     */
    private Map<String, HXUser> hxmap = new HashMap<>();
    /**
     * Two-digit month and day followed by 24-hour time, with no year or seconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aahxfrag1, container, false);
        conversation_list = (ListView) view.findViewById(R.id.conversation_list);
        // Only creates the adapter and binds it to the list. Rows are filled in onResume, which
        // runs after this, so the adapter exists by the time initData calls resetData.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a chat changes its unread count and last message.
        initData();
    }

    private void initView() {
        adapter = new AAComAdapter<EMConversation>(getActivity(), R.layout.aahxfrag1_item, new ArrayList<EMConversation>(), false) {
            @Override
            public void convert(AAViewHolder holder, EMConversation item) {
                // Conversation ids are used as HXID keys. The lookup stays null until the cache or
                // the 7005 reply supplies that contact.
                HXUser hxUser = hxmap.get(item.conversationId());
                ImageView iv = holder.getImage(R.id.hx1_avatar);
                if (hxUser != null && !TextUtils.isEmpty(hxUser.ImgPath)) {
                    // NO_CACHE and NO_STORE make Picasso skip its memory cache on both read and
                    // write, so a new avatar at the same path is fetched again. RGB_565 stores two
                    // bytes per pixel instead of four.
                    Picasso.with(adapter.getcontext())
                            .load(hxUser.ImgPath)
                            .config(Bitmap.Config.RGB_565)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .placeholder(R.drawable.ease_default_avatar)
                            .error(R.drawable.ease_default_avatar)
                            .into(iv);
                } else {
                    // Set explicitly because a reused row's ImageView can still hold another
                    // contact's avatar.
                    iv.setImageResource(R.drawable.ease_default_avatar);
                }
                holder.setText(R.id.hx1_name, getName(item));
                // Never null here, because initData only keeps conversations with a last message.
                EMMessage message = item.getLastMessage();
                // Image, voice and other non-text bodies show an empty preview.
                if (message.getBody() instanceof EMTextMessageBody) {
                    holder.setText(R.id.hx1_message, ((EMTextMessageBody) message.getBody()).getMessage());
                } else {
                    holder.setText(R.id.hx1_message, "");
                }
                holder.setText(R.id.hx1_time, format.format(new Date(message.getMsgTime())));
                // The unread view is cached by the holder, so its visibility is set on every bind.
                TextView unread = holder.getTV(R.id.hx1_unread);
                if (item.getUnreadMsgCount() > 0) {
                    unread.setText(String.valueOf(item.getUnreadMsgCount()));
                    unread.setVisibility(View.VISIBLE);
                } else {
                    unread.setVisibility(View.GONE);
                }
            }
        };
        conversation_list.setAdapter(adapter);
        conversation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChatActivity.class);
                // ChatActivity gets the conversation id as "userId" along with the same name the
                // row shows.
                intent.putExtra("userId", conversation.conversationId());
                intent.putExtra("name", getName(conversation));
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the contact's Realname when the id is in hxmap, otherwise the raw conversation id.
     */
    private String getName(EMConversation conversation) {
        HXUser hxUser = hxmap.get(conversation.conversationId());
        if (hxUser != null) {
            return hxUser.Realname;
        }
        return conversation.conversationId();
    }

    /**
     * Conversations without messages are left out.
     */
    private void initData() {
        // Cleared first so that contacts dropped from the cache do not linger.
        hxmap.clear();
        String oldString = CommonMethod_Share.getFrShare(getActivity(), "HX_YHLB");
        // An empty string means nothing is cached yet. In that case 7005 fills hxmap
        // asynchronously, and this pass still lists the conversations, by id.
        if (!oldString.equals("")) {
            List<HXUser> hxUsers = GsonUtil.GsonToList(oldString, HXUser.class);
            for (HXUser hxUser : hxUsers) {
                hxmap.put(hxUser.HXID, hxUser);
            }
        } else {
            initContacts();
        }
        List<EMConversation> conversations = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Empty conversations are dropped here, which also keeps the comparator and convert
            // away from a null last message.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                // rhs comes before lhs, which gives a descending order. For last messages at 1000
                // and 2000 ms with lhs at 1000, the result is positive, so the 2000 ms
                // conversation sorts first. Long.compare avoids the overflow a subtraction could
                // hit.
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        // Replaces the adapter's rows in place and redraws the list.
        adapter.resetData(conversations);
        // Runs after the list is rebuilt, so HXClass's unread label is refreshed on each reload.
        HXClass.updateUnreadLabel();
    }

    /**
     * The names and avatars for the rows, from 7005, while AAHXfrag2 has cached none.
     */
    private void initContacts() {
        // The request is built from the stored login's UserName and EnterpriseCode.
        Message_1002 message_1002 = CommonMethod_Share.getLogin(getActivity());
        Message_7005 message_7005 = new Message_7005();
        message_7005.UserName = message_1002.UserName;
        message_7005.EnterpriseCode = message_1002.EnterpriseCode;
        // onFailure is empty, so after a failed request the rows keep showing ids and default
        // avatars until the next reload.
        new MyHttpReq(getActivity()).getHttpPost("正在获取数据...", message_7005, false, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                Message_7006 message_7006 = GsonUtil.GsonToBean(result, Message_7006.class);
                if (message_7006 != null) {
                    for (Message_7006.HXList hxList : message_7006.HXList) {
                        HXUser hxUser = new HXUser();
                        hxUser.HXID = hxList.HXID;
                        hxUser.Telephone = hxList.Telephone;
                        hxUser.Realname = hxList.Realname;
                        hxUser.UserName = hxList.UserName;
                        hxUser.ImgPath = hxList.ImgPath;
                        // Keyed by HXID, the same key convert and getName look up. If an HXID
                        // repeats, the later entry wins.
                        hxmap.put(hxList.HXID, hxUser);
                    }
                    // Redraws the visible rows with the names now known; the order is not changed.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 刷新环信. Called from the chat client's thread, so the reload is posted to the UI thread; it is
     * skipped while the fragment has no view.
     */
    public void initSXHX() {
        final Activity activity = getActivity();
        // getActivity is null once the fragment is detached, and then there is nothing to post to.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the fragment can lose its activity or
                // view between posting and running.
                if (isAdded() && getView() != null) {
                    initData();
                }
            }
        });
    }
}
