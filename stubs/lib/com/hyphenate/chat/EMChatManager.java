// Stand-in for the Easemob chat SDK's EMChatManager (com.hyphenate.chat): each user's
// conversations, kept in memory for the life of the process. Messages of a logged-out client are
// dropped.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    /** The conversations are kept in memory only, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The current user's conversations by id; empty while logged out. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations());
    }

    /** The current user's conversation with the given id, or null when there is none. */
    public synchronized EMConversation getConversation(String id) {
        return conversations().get(id);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Adds the message to the conversation with its receiver. */
    public synchronized void sendMessage(EMMessage message) {
        if (EMClient.getInstance().isLoggedInBefore()) {
            conversation(message.getTo()).append(message, false);
        }
    }

    /**
     * Takes a message as if the server had delivered it: adds it, unread, to the conversation with
     * its sender and tells the message listeners on the main thread. Used by tests.
     */
    public void receive(final EMMessage message) {
        synchronized (this) {
            if (!EMClient.getInstance().isLoggedInBefore()) {
                return;
            }
            conversation(message.getFrom()).append(message, true);
        }
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : messageListeners) {
                    listener.onMessageReceived(Collections.singletonList(message));
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return Collections.emptyMap();
        }
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    private EMConversation conversation(String id) {
        Map<String, EMConversation> conversations = conversations();
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
