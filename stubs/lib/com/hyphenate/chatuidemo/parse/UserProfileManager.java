// Stand-in for the Easemob demo module's UserProfileManager (com.hyphenate.chatuidemo.parse),
// which fetches the current user's nickname and avatar from a profile server.
package com.hyphenate.chatuidemo.parse;

public class UserProfileManager {
    /** There is no profile server: a user's profile is just the user name, so nothing is fetched. */
    public void asyncGetCurrentUserInfo() {
    }
}
