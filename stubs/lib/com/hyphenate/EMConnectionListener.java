// Stand-in for the Easemob chat SDK's EMConnectionListener (com.hyphenate): told on the main
// thread when the chat connection ends, with an EMError code as the reason.
package com.hyphenate;

public interface EMConnectionListener {
    void onDisconnected(int error);
}
