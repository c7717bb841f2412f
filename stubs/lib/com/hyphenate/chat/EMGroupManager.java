// Stand-in for the Easemob chat SDK's EMGroupManager (com.hyphenate.chat). The stand-in chat
// service has no groups.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** There are no groups, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
