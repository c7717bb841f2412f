package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;

import org.junit.Test;

/**
 * The start command: runs the app from its launcher against the stand-in server and prints the screen
 * it reaches ({@code mvn -q test -Dtest=StartAppTest}). The splash screen checks the enterprise's
 * secondary domain and fetches its configuration, then, with no saved login, goes to LoginActivity.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void startsAtLoginWithTheEnterpriseChecked() {
        Activity screen = startApp();
        System.out.println(screenText(screen));
        assertTrue(screenText(screen), screen instanceof LoginActivity);
        assertEquals(screen.getString(R.string.ej_name), CommonMethod_Share.getFrShare(screen, "SHARE_QYDM"));
    }
}
