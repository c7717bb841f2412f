// Stand-in for the Easemob chat SDK's EMConversation (com.hyphenate.chat): the messages exchanged
// with one user, oldest first, and how many of them are unread.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();
    private int unreadCount;

    EMConversation(String id) {
        this.id = id;
    }

    /** The other user's name. */
    public String conversationId() {
        return id;
    }

    public synchronized int getUnreadMsgCount() {
        return unreadCount;
    }

    /** The newest message, or null when there is none. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void markAllMessagesAsRead() {
        unreadCount = 0;
    }

    synchronized void append(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadCount++;
        }
    }
}
