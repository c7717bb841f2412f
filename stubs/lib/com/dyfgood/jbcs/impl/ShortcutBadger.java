/*
 * Stand-in for com.dyfgood.jbcs.impl.ShortcutBadger, a repackaged launcher-icon badge helper.
 * The launcher badge is a device feature that is not rebuilt here: there is no icon count to
 * clear, so removeCount does nothing.
 */
package com.dyfgood.jbcs.impl;

import android.content.Context;

public class ShortcutBadger {

    public static void removeCount(Context context) {
    }
}
