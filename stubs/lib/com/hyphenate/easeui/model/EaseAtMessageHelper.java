// Stand-in for the EaseUI module's EaseAtMessageHelper (com.hyphenate.easeui.model), which notes
// group messages that @-mention the current user.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class EaseAtMessageHelper {
    private static EaseAtMessageHelper instance;

    private EaseAtMessageHelper() {
    }

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    /** The stand-in chat service has only one-to-one messages, so none carries a group @-mention. */
    public void parseMessages(List<EMMessage> messages) {
    }
}
