/*
 * Checks the push path that is wired up at app start. It covers the service SplashActivity starts,
 * the manufacturer-specific registration that service keeps in shared preferences, and the upload
 * of that registration to the test server, which happens only after a login. It also checks pushed
 * messages turned into notifications, and the chat SDK's forced logout. runPushService must run
 * after the app has started, because it takes the next started service from the application. logIn
 * then drives the login form and waits until MainActivity is launched.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.Melvirex.PushInitService;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Push: the registration SplashActivity starts (PushInitService, by ROM), its upload (1019) once a login
 * exists, a pushed message shown as a notification, and the forced logout when the account signs in elsewhere.
 */
public class PushTest extends AppTestBase {

    @Test
    public void pushedMessagesBecomeNotificationsThatOpenTheMainScreen() {
        login("admin", "Admin@2024");
        runPushService();
        Context app = RuntimeEnvironment.getApplication();
        // Two messages are delivered, and the main looper is idled afterwards so the posted
        // notification work has run.
        PushManager.deliverMessage(app, "请于今天下午三点参加例会", null);
        PushManager.deliverMessage(app, "您有一份公文待签收", null);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // There is one notification per message, and titles are compared as a set because the
        // order of posting is not asserted.
        assertEquals(2, posted.size());
        Set<String> titles = new HashSet<>();
        Intent tap = null;
        for (Notification n : posted) {
            assertEquals("zzshbkj", n.getChannelId());
            titles.add(shadowOf(n).getContentTitle().toString());
            // tap keeps the last notification's intent, and every one is checked to target
            // MainActivity, so any of them serves for the launch below.
            tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList("请于今天下午三点参加例会", "您有一份公文待签收")), titles);
        Activity opened = launch(MainActivity.class, tap);
        assertTrue(screenText(opened), opened instanceof MainActivity);
    }

    @Test
    public void xiaomiRegistrationIsUploadedAtLogin() {
        // The manufacturer is set before startApp so the start-up path sees it when choosing how
        // to register.
        ShadowBuild.setManufacturer("Xiaomi");
        Activity login = startApp();
        runPushService();
        String regId = CommonMethod_Share.getFrShare(login, "XiaoMiregid");
        assertFalse(regId.isEmpty());
        // The registration id exists locally before any login, yet nothing has reached the server.
        assertTrue(server.store().pushRegistrations.isEmpty());

        logIn(login, "lina", "Lina@2024");
        waitFor(() -> server.store().pushRegistrations.containsKey("lina"), "the push registration");
        JsonObject sent = new JsonParser().parse(server.store().pushRegistrations.get("lina")).getAsJsonObject();
        assertEquals(regId, sent.get("xiaomi_registration_id").getAsString());
    }

    @Test
    public void huaweiTokenWaitsForALoginBeforeItIsUploaded() {
        ShadowBuild.setManufacturer("HUAWEI");
        Activity login = startApp();
        runPushService();
        // The token is waited for rather than read at once, because it arrives only after the
        // service has run.
        waitFor(() -> !CommonMethod_Share.getFrShare(login, "HuaweipushToken").isEmpty(), "the HMS token");
        String token = CommonMethod_Share.getFrShare(login, "HuaweipushToken");
        // Idling again lets any queued upload run, so the empty store below shows the token is
        // really held back until a login.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.store().pushRegistrations.isEmpty());

        logIn(login, "admin", "Admin@2024");
        waitFor(() -> server.store().pushRegistrations.containsKey("admin"), "the push registration");
        JsonObject sent = new JsonParser().parse(server.store().pushRegistrations.get("admin")).getAsJsonObject();
        assertEquals(token, sent.get("huawei_token").getAsString());
    }

    @Test
    public void signingInOnAnotherDeviceEndsTheSession() {
        Activity main = login("admin", "Admin@2024");
        waitFor(() -> EMClient.getInstance().isLoggedInBefore(), "the chat login");
        // Disconnecting with USER_LOGIN_ANOTHER_DEVICE reports the account as signed in elsewhere,
        // and the app must answer with a notice dialog and a chat logout.
        EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                "the forced-logout notice");
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertTrue(screenText(main), screenText(main).contains("该帐号在其他手机端登录"));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming the notice finishes the main screen.
        assertTrue(main.isFinishing());
    }

    /** Runs the push service SplashActivity started. */
    private void runPushService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushInitService.class.getName(), started.getComponent().getClassName());
        // Creates the service with the intent SplashActivity used and runs one start command with
        // flags 0 and start id 1. It then idles the main looper so work the service posted has run
        // before preferences are read.
        Robolectric.buildService(PushInitService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn(Activity login, String user, String pw) {
        ((EditText) login.findViewById(R.id.login_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(pw);
        login.findViewById(R.id.login_dl).performClick();
        // The login completes asynchronously, so the wait ends once an activity start is queued,
        // and next then takes it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, "the login to go on");
        assertTrue(next(login) instanceof MainActivity);
    }
}
