// Stand-in for the Easemob chat SDK's EMTextMessageBody (com.hyphenate.chat): a text content.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
