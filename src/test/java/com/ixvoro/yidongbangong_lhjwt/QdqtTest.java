/*
 * Exercises the attendance module end to end against the test server's attendance state. Check-in
 * and check-out screens decide the place from a Wi-Fi scan, from a position in system properties
 * or from a photo, and today's list shows the outcome. It also covers the records and week
 * statistics screens with their filter dialog, and an appeal filed on a late record. Tests first
 * edit server state through rule and wifiAttendance, before openQdqt logs in, then drive each
 * screen through its title button and dialogs. Screens started from another are taken with next
 * and handed back with returnResult, so each list reflects the submit that just happened.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

import stubserver.AttendanceHandlers;
import stubserver.Store;

/**
 * 考勤: today's rules and check-in/out (Wi-Fi point, map position, photo), the records with their filter, the
 * week statistics and an appeal (情况说明). The seed's rules are 上班 签到 09:00 and 下班 签退 18:00 within 500 m of
 * 北京市东城区 (the location stand-in's default position), with the Wi-Fi point OA-Office; admin has a week of
 * records from 2025-06-09 to 06-13. Tests that check in set the rule's time so the outcome doesn't hang on the clock.
 */
public class QdqtTest extends AppTestBase {

    @Test
    public void checksInWithinTheRuleAtTheWifiPoint() {
        // rule returns the server's own Rule object, so this assignment changes what the app
        // loads.
        rule("签到").Time = "23:59";
        QdqtActivity qdqt = openQdqt();
        click(qdqt, "手动签到");
        // The cast fails at once if some other screen was started.
        Qdqt_qdqtActivity check = (Qdqt_qdqtActivity) next(qdqt);
        // A neighbouring BSSID of the point's router (a4:56:02:3b:7c:10) counts as the point.
        shadowOf((WifiManager) check.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("OA-Office", "a4:56:02:3b:7c:11", "", -45, 2412),
                ShadowScanResult.newInstance("Guest", "0e:11:22:33:44:55", "", -60, 2437)));
        // The place field shows the point's name only once the scan has matched, so waiting on it
        // also waits for the scan to be processed.
        waitFor(() -> "行政楼二层".equals(text(check, R.id.tv_dz)), "the Wi-Fi point as the place");

        check.findViewById(R.id.title_you).performClick();
        // Confirms the submit dialog, and the toast below is how success is detected.
        clickInDialog("确定");
        waitFor(() -> "签到成功!".equals(ShadowToast.getTextOfLatestToast()), "the check-in");
        // Hands the result back to the list screen so it can show the new record.
        returnResult(check);
        waitFor(() -> shows(qdqt, "已签到") && shows(qdqt, "正常") && shows(qdqt, "行政楼二层"),
                "the check-in in today's list");
    }

    @Test
    public void checkOutOutsideThePlaceIsMarked() {
        // Turning off Wi-Fi attendance for the enterprise leaves the position check as the one in
        // force.
        wifiAttendance("否");
        rule("签退").Time = "00:00";
        // The position is read from these properties, and a point in another city lies far outside
        // the rule's 500 m, so the check-out is marked 位置异常.
        System.setProperty("location.lat", "31.2304");
        System.setProperty("location.lng", "121.4737");
        System.setProperty("location.addr", "上海市黄浦区");
        QdqtActivity qdqt = openQdqt();
        click(qdqt, "手动签退");
        Qdqt_qdqtActivity check = (Qdqt_qdqtActivity) next(qdqt);
        waitFor(() -> "上海市黄浦区".equals(text(check, R.id.tv_dz)), "the position");

        check.findViewById(R.id.title_you).performClick();
        clickInDialog("确定");
        waitFor(() -> "签退成功!".equals(ShadowToast.getTextOfLatestToast()), "the check-out");
        returnResult(check);
        waitFor(() -> shows(qdqt, "已签退") && shows(qdqt, "位置异常"), "the check-out marked outside the place");
    }

    @Test
    public void withoutTheWifiPointACheckInNeedsAPhoto() throws IOException {
        // This is the exact refusal shown when the point is required but missing from the scan.
        String refusal = "当前班组已设置WIFI考勤点，手机未扫描到该班组考勤所需WIFI，请进行拍照后签到";
        QdqtActivity qdqt = openQdqt();
        click(qdqt, "手动签到");
        Qdqt_qdqtActivity check = (Qdqt_qdqtActivity) next(qdqt);
        // No scan results are set in this test, so the point cannot match and the place reads
        // 考勤点异常.
        waitFor(() -> "考勤点异常".equals(text(check, R.id.tv_dz)), "the Wi-Fi scan");
        // Dismisses the notice raised by the failed match. The full-width space in the label must
        // match the button text exactly.
        clickInDialog("确 定");

        check.findViewById(R.id.title_you).performClick();
        // Without a photo the submit is refused with the text above instead of going ahead.
        assertTrue(screenText(check), screenText(check).contains(refusal));
        clickInDialog("确 定");

        // The photo: the camera writes the picture where the app asked it to.
        check.findViewById(R.id.img_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output Uri names the file, and writing it under CommonClass.getImagePath
        // with the same last segment puts the picture where the app reads it.
        try (FileOutputStream f = new FileOutputStream(new File(CommonClass.getImagePath(), out.getLastPathSegment()))) {
            f.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGOQm/AfK2IYWhIAr+9rQUHkcqkAAAAASUVORK5CYII="));
        }
        // Returning RESULT_OK for that request makes the screen pick up the written picture.
        shadowOf(check).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        check.findViewById(R.id.title_you).performClick();
        clickInDialog("确定");
        waitFor(() -> "签到成功!".equals(ShadowToast.getTextOfLatestToast()), "the check-in with the photo");
        returnResult(check);
        // The record keeps the anomaly mark even though the photo let the check-in through.
        waitFor(() -> shows(qdqt, "已签到") && shows(qdqt, "考勤点异常"), "the check-in in today's list");

        clickRowWith(qdqt, "考勤点异常");
        Qdqt_xqActivity detail = (Qdqt_xqActivity) next(qdqt);
        GridView photos = detail.findViewById(R.id.mygridview);
        // The detail screen must list exactly one photo path, ending in .jpg.
        assertTrue(screenText(detail), photos.isShown() && photos.getAdapter().getCount() == 1
                && ((String) photos.getAdapter().getItem(0)).endsWith(".jpg"));
    }

    @Test
    public void showsTheWeekStatisticsAndADaysRecords() {
        QdqtActivity qdqt = openQdqt();
        click(qdqt, "考勤统计");
        // The statistics entry first opens a menu within the same screen.
        waitFor(() -> shows(qdqt, "周统计"), "the statistics menu");
        clickRowWith(qdqt, "周统计");
        QdqtFrag_3_kqtj week = (QdqtFrag_3_kqtj) next(qdqt);
        waitFor(() -> shows(week, "正常出勤"), "this week's statistics");

        week.findViewById(R.id.title_you).performClick();
        // The title button opens a filter dialog, and only its start field is set here.
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.edi_ks)).setText("2025-06-11");
        filter.findViewById(R.id.btn_ok).performClick();
        // A single day moves the view to the whole week holding it, shown by week number and by
        // its range.
        waitFor(() -> shows(week, "第24周"), "the week of 2025-06-11");
        // Tab-separated counts from the seeded week: two normal days, one late arrival and one
        // early leave.
        assertEquals("正常出勤：2天\t\t迟到：1次\t\t早退：1次", text(week, R.id.tv_state));
        assertTrue(screenText(week), shows(week, "06-09~06-15") && shows(week, "早退") && shows(week, "缺卡"));

        clickRowWith(week, "2025-06-12");
        QdqtFrag_3_kqjl day = (QdqtFrag_3_kqjl) next(week);
        waitFor(() -> shows(day, "已签到08:55:43"), "the records of 2025-06-12");
        // The day's screen also shows a missing check-out for that day.
        assertTrue(screenText(day), shows(day, "未签退2025-06-12"));
    }

    @Test
    public void appealsALateRecord() {
        QdqtActivity qdqt = openQdqt();
        click(qdqt, "考勤统计");
        waitFor(() -> shows(qdqt, "考勤记录"), "the statistics menu");
        clickRowWith(qdqt, "考勤记录");
        QdqtFrag_3_kqjl records = (QdqtFrag_3_kqjl) next(qdqt);
        records.findViewById(R.id.title_you).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.edi_ks)).setText("2025-06-09");
        ((EditText) filter.findViewById(R.id.edi_js)).setText("2025-06-13");
        ((CheckBox) filter.findViewById(R.id.box_yc)).setChecked(true);
        // With the anomaly box ticked, only abnormal records stay, so a normal check-in time must
        // be absent.
        filter.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> shows(records, "迟到"), "the week's anomalies");
        assertTrue(screenText(records), shows(records, "早退") && shows(records, "未签退2025-06-12")
                && !shows(records, "08:52:10"));

        clickRowWith(records, "迟到");
        Qdqt_xqActivity detail = (Qdqt_xqActivity) next(records);
        // The detail line joins time and record kind with a full-width space.
        assertTrue(screenText(detail), shows(detail, "09:12:45　日常考勤签到") && shows(detail, "迟到"));
        detail.findViewById(R.id.title_you).performClick();
        Qdqt_ssActivity appeal = (Qdqt_ssActivity) next(detail);
        appeal.findViewById(R.id.title_you).performClick();
        // An empty explanation is refused before any dialog opens.
        assertEquals("请填写情况说明信息！", ShadowToast.getTextOfLatestToast());
        ((EditText) appeal.findViewById(R.id.edi_bz)).setText("地铁故障，晚到十分钟");
        appeal.findViewById(R.id.title_you).performClick();
        clickInDialog("确定");
        waitFor(() -> "情况说明信息提交成功!".equals(ShadowToast.getTextOfLatestToast()), "the appeal");
        returnResult(appeal);
        // Submitting the appeal also finishes the detail screen, which is then handed back to the
        // records list.
        assertTrue(detail.isFinishing());
        returnResult(detail);

        waitFor(() -> shows(records, "迟到"), "the records again");
        clickRowWith(records, "迟到");
        Qdqt_xqActivity again = (Qdqt_xqActivity) next(records);
        // After the appeal, the record shows the explanation awaiting review. Its title button is
        // hidden, so a second appeal cannot be filed from it.
        assertTrue(screenText(again), shows(again, "地铁故障，晚到十分钟") && shows(again, "状态：待审核")
                && !again.findViewById(R.id.title_you).isShown());
    }

    /** Sets the position back to the location stand-in's default for the next test. */
    @After
    public void forgetPosition() {
        // System properties last for the whole JVM, so leaving these set would move every later
        // test's position.
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
        System.clearProperty("location.addr");
    }

    // ---- helpers ----

    private AttendanceHandlers.Rule rule(String checkType) {
        // Looks the rule up by check type in the attendance module state, passing State::new as
        // its factory. Throws AssertionError naming the type if no rule matches.
        for (AttendanceHandlers.Rule r : server.store()
                .module(AttendanceHandlers.State.class, AttendanceHandlers.State::new).Rules) {
            if (r.CheckType.equals(checkType)) {
                return r;
            }
        }
        throw new AssertionError(checkType);
    }

    /** Sets the enterprise's config 启用WIFI考勤 (read by the app at start-up). */
    private void wifiAttendance(String value) {
        // Changes every entry with this name for enterprise 0001, and does nothing if there is
        // none.
        for (Store.Config c : server.store().enterprise("0001").AppConfig) {
            if (c.ConfigName.equals("启用WIFI考勤")) {
                c.ConfigValue = value;
            }
        }
    }

    /** Logs in as admin and opens 考勤 from the home grid. */
    private QdqtActivity openQdqt() {
        QdqtActivity qdqt = (QdqtActivity) openModule(login("admin", "Admin@2024"), "考勤");
        // The manual check-in button shows once today's rules have loaded.
        waitFor(() -> shows(qdqt, "手动签到"), "today's rules");
        return qdqt;
    }
}
