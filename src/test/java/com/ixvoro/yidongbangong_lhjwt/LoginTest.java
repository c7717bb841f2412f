/*
 * Covers start-up and login. Raising the server's version shows an update prompt, and declining it
 * leads to login. A successful login stores the password when the checkbox is set. An empty
 * password is refused locally. A weak password forces a change and then a fresh login. Stored
 * credentials log in at start without the login screen.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start-up and log in: the update prompt (0003), log in (1001), the forced change of a weak password
 * (1003) and the automatic login at start.
 */
public class LoginTest extends AppTestBase {

    @Test
    public void newerVersionOnTheServerIsOfferedAndCanBeDeclined() throws Exception {
        // A server version set to 3.7 for enterprise lhjwt makes the splash offer an update; Info
        // is the text the prompt shows.
        server.store().enterprise("lhjwt").AppVersion.VersionNumber = "3.7";
        server.store().enterprise("lhjwt").AppVersion.Info = "新增考勤统计";
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the manifest requests is granted before the splash starts.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity splash = launch(SplashActivity.class, null);
        waitFor(() -> screenText(splash).contains("更新说明：新增考勤统计"), "the update prompt");
        // btn_cancle declines the update, after which the splash moves on to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        assertTrue(next(splash) instanceof LoginActivity);
    }

    @Test
    public void loginOpensMainAndIsStored() {
        Activity login = startApp();
        ((EditText) login.findViewById(R.id.login_name)).setText("lina");
        ((EditText) login.findViewById(R.id.login_password)).setText("Lina@2024");
        ((CheckBox) login.findViewById(R.id.mSwithcButton)).setChecked(true);
        login.findViewById(R.id.login_dl).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, "the login to go on");
        Activity main = next(login);
        assertTrue(screenText(main), main instanceof MainActivity);
        assertEquals("李娜", CommonMethod_Share.getLogin(main).RealName);
        assertEquals("Lina@2024", CommonMethod_Share.getFrShare(main, "SHARE_LOGIN_PASSWORD"));
    }

    @Test
    public void emptyPasswordIsRefused() {
        Activity login = startApp();
        ((EditText) login.findViewById(R.id.login_name)).setText("lina");
        login.findViewById(R.id.login_dl).performClick();
        // An empty password is refused with a toast, and no screen is started.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void weakPasswordMustBeChangedBeforeLoggingIn() {
        Activity login = startApp();
        ((EditText) login.findViewById(R.id.login_name)).setText("wangqiang");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_dl).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, "the login to go on");
        Activity xgmm = next(login);
        assertTrue(screenText(xgmm), xgmm instanceof XgmmActivity);
        assertTrue(screenText(xgmm), screenText(xgmm).contains("弱口令"));

        ((EditText) xgmm.findViewById(R.id.edi_dqmm)).setText("123456");
        ((EditText) xgmm.findViewById(R.id.edi_xdmm)).setText("Wang#2024");
        ((EditText) xgmm.findViewById(R.id.edi_qrmm)).setText("Wang#2024");
        xgmm.findViewById(R.id.btn_ok).performClick();
        // A successful change goes back to login with a toast asking to log in again.
        waitFor(() -> shadowOf(xgmm).peekNextStartedActivity() != null, "the change to go on");
        Activity again = next(xgmm);
        assertTrue(screenText(again), again instanceof LoginActivity);
        assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());

        ((EditText) again.findViewById(R.id.login_password)).setText("Wang#2024");
        again.findViewById(R.id.login_dl).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, "the new login to go on");
        assertTrue(next(again) instanceof MainActivity);
    }

    @Test
    public void storedLoginLogsInAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored name and password make startApp land on MainActivity directly.
        CommonMethod_Share.setToShare(app, "SHARE_LOGIN_USERNAME", "zhaomin");
        CommonMethod_Share.setToShare(app, "SHARE_LOGIN_PASSWORD", "Zhao#2024");
        Activity screen = startApp();
        assertTrue(screenText(screen), screen instanceof MainActivity);
        assertEquals("zhaomin", CommonMethod_Share.getLogin(screen).UserName);
    }
}
