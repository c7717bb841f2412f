/*
 * Tests the personal centre that opens from the main screen's avatar. It changes the password,
 * uploads a cropped avatar and signs message reminders. It also sends feedback, checks for a newer
 * version, logs out, shares the app, dials the help line and shows the about page. openGrzx logs
 * in and opens the centre, and menu() taps an entry by its label. Checks are made both on the
 * screens and on the stub server's store, whose data (users, reminders, enterprise version) tests
 * change directly to set up a case.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1008;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;

import javax.imageio.ImageIO;

import stubserver.PersonalHandlers;
import stubserver.Store;

/**
 * The personal centre (GrzxActivity, opened from the main screen's avatar): change the password (1003),
 * a new avatar (camera, crop, 1015), the message reminders (1007, 1009), feedback (1013), the version
 * check (0005) and logging out.
 */
public class GrzxTest extends AppTestBase {

    @Test
    public void changesThePasswordAndLogsInWithTheNewOne() {
        Activity grzx = openGrzx("lina", "Lina@2024");
        menu(grzx, "修改密码");
        Activity xgmm = next(grzx);
        ((EditText) xgmm.findViewById(R.id.edi_dqmm)).setText("Lina@2024");
        ((EditText) xgmm.findViewById(R.id.edi_xdmm)).setText("Lina#2025");
        ((EditText) xgmm.findViewById(R.id.edi_qrmm)).setText("Lina#2052");
        xgmm.findViewById(R.id.btn_ok).performClick();
        // A new password that differs from its confirmation is refused with this toast.
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) xgmm.findViewById(R.id.edi_qrmm)).setText("Lina#2025");
        xgmm.findViewById(R.id.btn_ok).performClick();
        // A valid change closes the screen, and the store then holds the new password.
        waitFor(xgmm::isFinishing, "the change");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Lina#2025", server.store().user("0001", "lina").Password);

        // The next start logs in with the new password the app kept.
        Activity again = startApp();
        // The assertion message is the screen's text, so a failure shows which screen opened
        // instead of the main one.
        assertTrue(screenText(again), again instanceof MainActivity);
        assertEquals("lina", CommonMethod_Share.getLogin(again).UserName);
    }

    @Test
    public void uploadsACroppedAvatarThatTheMainScreenShows() throws IOException {
        Activity main = login("lina", "Lina@2024");
        main.findViewById(R.id.title_main_tx).performClick();
        Activity grzx = next(main);
        grzx.findViewById(R.id.img_tx).performClick();
        Activity sctx = next(grzx);

        // The camera writes its picture where the app asked it to.
        sctx.findViewById(R.id.btn_pz).performClick();
        answerCamera(sctx, jpeg(64, 48));

        Activity crop = next(sctx);
        // After the photo the crop screen opens.
        assertTrue(screenText(crop), crop instanceof Sctx_txjqActivity);
        crop.findViewById(R.id.title_you).performClick();
        waitFor(crop::isFinishing, "the upload");
        assertEquals("头像上传成功！", ShadowToast.getTextOfLatestToast());
        returnResult(crop);

        // The user's ImgGuid in the store points at the uploaded file, and the login the app keeps
        // now has an ImgPath ending in GUID/FileName.
        Store.StoredFile uploaded = server.store().files.get(server.store().user("0001", "lina").ImgGuid);
        String url = CommonMethod_Share.getLogin(main).ImgPath;
        assertTrue(url, url.endsWith(uploaded.GUID + "/" + uploaded.FileName));
        // Fetching that URL from the stub server returns exactly the uploaded bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(uploaded.bytes, in.readAllBytes());
        }
        // The uploaded width gives the expected size of the round avatar, for example a side of
        // 120 gives (int) (120 / 1.2) = 100 pixels.
        int side = ImageIO.read(new ByteArrayInputStream(uploaded.bytes)).getWidth();

        // Back on the main screen the avatar is loaded again from the new URL: the uploaded square, cut
        // round (ImageLoader.CircleTransform keeps the middle 1/1.2 of it). Picasso hands its pictures to
        // the main thread in delayed batches, so the paused clock is moved on while waiting.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Pausing and then resuming the main screen is what makes it load the avatar again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ImageView avatar = main.findViewById(R.id.title_main_tx);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return avatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == (int) (side / 1.2);
        }, "the new avatar");
        // A new login gets it too.
        assertEquals(url, CommonMethod_Share.getLogin(login("lina", "Lina@2024")).ImgPath);
    }

    @Test
    public void readsAndSignsTheReminders() {
        // The seed's rows, oldest first: lina's for notices 1 and 2 (0, 2), zhaomin's and wangqiang's (1, 3),
        // lina's for the supervision notice and the bulletin (4, 5), and the document and the meeting lina has read.
        Store store = server.store();
        Activity grzx = openGrzx("lina", "Lina@2024");
        menu(grzx, "消息提醒");
        Activity xxtx = next(grzx);
        ListView list = xxtx.findViewById(R.id.xxtx_list);
        // The list is newest first, so it runs the reverse of the seed's order and includes the
        // two rows already read.
        waitFor(() -> rows(list).equals("技术部季度工作例会 关于做好节假日值班工作的通知 关于第一季度督查情况的通报 "
                + "关于督办重点工作落实情况的通知 关于召开年度工作总结会的通知 关于五一劳动节放假安排的通知"),
                "lina's reminders, newest first");

        // The newest unread is signed by tapping it.
        int pos = list.getHeaderViewsCount() + 2;
        // The row above is already read and shows no dot.
        assertEquals(View.GONE, dot(list, pos - 1));
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        waitFor(() -> "签收成功".equals(ShadowToast.getTextOfLatestToast()), "the signature");
        assertTrue(store.reminders.get(5).IsRead);
        // Only the tapped reminder is signed, and the older unread ones stay unread.
        assertTrue(!store.reminders.get(4).IsRead && !store.reminders.get(0).IsRead);
        assertEquals(View.GONE, dot(list, pos));
        // The next row, reminder 4, still shows its dot.
        assertEquals(View.VISIBLE, dot(list, pos + 1));

        // The title's "全部签收" signs the rest, but not other users' reminders.
        ShadowToast.reset();
        xxtx.findViewById(R.id.title_you).performClick();
        waitFor(() -> "签收成功".equals(ShadowToast.getTextOfLatestToast()), "signing all");
        assertTrue(store.reminders.get(0).IsRead && store.reminders.get(2).IsRead && store.reminders.get(4).IsRead);
        // Reminders 1 and 3 belong to other users and stay unread.
        assertTrue(!store.reminders.get(1).IsRead && !store.reminders.get(3).IsRead);
        // Row pos + 3 is the oldest of this user's reminders, reminder 0.
        assertEquals(View.GONE, dot(list, pos + 3));
    }

    /** The unread dot of the list's row at {@code pos}. */
    private static int dot(ListView list, int pos) {
        // The row is built fresh from the adapter, so the dot reflects the current data.
        return list.getAdapter().getView(pos, null, list).findViewById(R.id.item_img_zuo).getVisibility();
    }

    @Test
    public void sendsFeedback() {
        Activity grzx = openGrzx("lina", "Lina@2024");
        menu(grzx, "信息反馈");
        Activity xxfk = next(grzx);
        ((EditText) xxfk.findViewById(R.id.edi_fkbt)).setText("李娜 13800000002");
        xxfk.findViewById(R.id.title_you).performClick();
        // A title with no content is refused with this prompt.
        assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());

        ((EditText) xxfk.findViewById(R.id.edi_fknr)).setText("希望增加夜间模式");
        xxfk.findViewById(R.id.title_you).performClick();
        waitFor(() -> screenText(xxfk).contains("反馈信息提交成功"), "the feedback");
        clickInDialog("确 定");
        // Confirming the success dialog closes the feedback screen.
        assertTrue(xxfk.isFinishing());
        PersonalHandlers.Feedback sent = server.store()
                .module(PersonalHandlers.Personal.class, PersonalHandlers.Personal::new).feedback.get(0);
        assertEquals("lina", sent.UserName);
        assertEquals("李娜 13800000002", sent.Title);
        assertEquals("希望增加夜间模式", sent.Info);
    }

    @Test
    public void versionCheckOffersANewerVersion() {
        Activity grzx = openGrzx("lina", "Lina@2024");
        menu(grzx, "版本更新");
        // With the seeded version the check reports that the app is up to date.
        waitFor(() -> screenText(grzx).contains("已是最新版本，不需要更新"), "the up-to-date answer");
        clickInDialog("确 定");

        // Changing the enterprise's stored version number and info makes the same check offer an
        // update that shows the info text.
        server.store().enterprise("lhjwt").AppVersion.VersionNumber = "3.7";
        server.store().enterprise("lhjwt").AppVersion.Info = "新增考勤统计";
        menu(grzx, "版本更新");
        waitFor(() -> screenText(grzx).contains("更新内容：新增考勤统计"), "the update prompt");
        clickInDialog("不更新");
        // Declining closes the update prompt.
        assertTrue(!screenText(grzx).contains("更新内容"));
    }

    @Test
    public void logsOutToTheLoginScreen() {
        Activity main = login("lina", "Lina@2024");
        main.findViewById(R.id.title_main_tx).performClick();
        Activity grzx = next(main);
        menu(grzx, "退出登录");
        clickInDialog("取消");
        // Cancelling leaves the personal centre open.
        assertTrue(!grzx.isFinishing());
        menu(grzx, "退出登录");
        clickInDialog("确定");
        // Confirming finishes both the main screen and the personal centre, and the splash screen
        // is started next.
        assertTrue(main.isFinishing() && grzx.isFinishing());
        Activity splash = next(grzx);
        assertTrue(splash instanceof SplashActivity);
        // The splash screen starts the next screen asynchronously, so the test waits until a start
        // is queued.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, "the splash screen to go on");
        Activity login = next(splash);
        assertTrue(screenText(login), login instanceof LoginActivity);
        // The login screen fills in the user name but leaves the password empty.
        assertEquals("lina", ((TextView) login.findViewById(R.id.login_name)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void sharesTheAppCallsTheHelpLineAndShowsAboutUs() throws IOException {
        Activity grzx = openGrzx("lina", "Lina@2024");
        menu(grzx, "APP分享");
        Intent chooser = shadowOf(grzx).getNextStartedActivity();
        // Sharing starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the app_http
        // string.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(grzx.getString(R.string.app_http), share.getStringExtra(Intent.EXTRA_TEXT));

        menu(grzx, "联系客服");
        // The help line asks for confirmation before it opens the dialer with a tel Uri.
        clickInDialog("拨号");
        Intent dial = shadowOf(grzx).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());

        menu(grzx, "关于我们");
        Activity gywm = next(grzx);
        // The about screen loads a URL into its WebView; fetching that URL returns the
        // enterprise's About text as UTF-8.
        String url = shadowOf((WebView) gywm.findViewById(R.id.gywm_web)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(server.store().enterprise("0001").About, new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** Logs in and opens the personal centre from the main screen's avatar. */
    private Activity openGrzx(String user, String pw) {
        Activity main = login(user, pw);
        main.findViewById(R.id.title_main_tx).performClick();
        Activity grzx = next(main);
        // The assertion message is the screen's text, so a wrong screen is easy to spot.
        assertTrue(screenText(grzx), grzx instanceof GrzxActivity);
        return grzx;
    }

    /** Taps the personal centre's menu entry {@code name}. */
    @SuppressWarnings("unchecked")
    private static void menu(Activity grzx, String name) {
        ListView list = grzx.findViewById(R.id.frag4_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each menu item is a map whose itemText key holds the entry's label; the first match
            // is clicked.
            if (name.equals(((HashMap<String, Object>) list.getAdapter().getItem(i)).get("itemText"))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // An unknown label fails the test instead of doing nothing.
        throw new AssertionError("no menu entry " + name);
    }

    /** The titles of the reminders list, in its order. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Header and footer rows are skipped; titles are joined by single spaces, with none before
        // the first.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            sb.append(sb.length() == 0 ? "" : " ")
                    .append(((Message_1008.MsgCenter) list.getItemAtPosition(i)).Title);
        }
        return sb.toString();
    }
}
