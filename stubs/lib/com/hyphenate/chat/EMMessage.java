// Stand-in for the Easemob chat SDK's EMMessage (com.hyphenate.chat): a text message between two
// users, stamped with the time it was made.
package com.hyphenate.chat;

public class EMMessage {
    private final String from;
    private final String to;
    private final EMMessageBody body;
    private final long msgTime;

    private EMMessage(String from, String to, EMMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
    }

    /** A text message from the current user to the given user. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    /** A text message from the given user to the current user, for EMChatManager.receive. */
    public static EMMessage createTxtReceiveMessage(String content, String from) {
        return new EMMessage(from, EMClient.getInstance().getCurrentUser(), new EMTextMessageBody(content));
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** Milliseconds since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }
}
