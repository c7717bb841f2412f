/*
 * Exercises the notice module across several logins. admin publishes a notice with an event time,
 * recipients and an attachment, and lina then sees it counted on the home tile, tinted as unread,
 * and opens it. lina's list is checked for order, unread tint, title search and the end-of-list
 * row. Opening a notice clears its tint, while signing needs a reply typed into a BhyyDialog. The
 * calendar event carries a link that resolves back to Tzgg_xqActivity and is refused once altered.
 * Rows are read through the shared LIST id, and each child screen hands back through returnResult
 * before the list is checked again.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.secutil.BhyyDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;

/**
 * 通知公告 (2001–2008): publishing to recipients, the list with its search, opening and signing with a
 * reply, adding the event to the calendar and coming back through its link; and the publish button of
 * the three bulletin modules, which only the holders of their permission see.
 */
public class TzggTest extends AppTestBase {

    /** The bulletins' list (tzgg_list) of the three modules. */
    private static final int LIST = R.id.tzgg_list;

    @Test
    public void publishedNoticeReachesItsRecipients() throws IOException {
        Activity list = openModule(login("admin", "Admin@2024"), "通知公告");
        // On the list, title_you opens the publish form, and on the form the same id submits it.
        list.findViewById(R.id.title_you).performClick();
        FragmentActivity form = (FragmentActivity) next(list);

        form.findViewById(R.id.title_you).performClick();
        // With nothing filled in, submission stops at the first check, which is the missing title.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edi_bt)).setText("关于调整作息时间的通知");
        ((EditText) form.findViewById(R.id.edi_nr)).setText("自下周一起上午九点上班。");
        ((EditText) form.findViewById(R.id.edi_shijian)).setText("作息时间调整说明会");
        // The event day is tomorrow, computed at run time, so the expected prefix comes from the
        // same Calendar. %tF followed by a space gives, for example, "2024-05-21 " ahead of the
        // time.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        form.findViewById(R.id.edi_chtime).performClick();
        chooseDateAndTime(form, tomorrow);
        String sj = ((EditText) form.findViewById(R.id.edi_chtime)).getText().toString();
        assertTrue(sj, sj.startsWith(String.format("%tF ", tomorrow)));

        // pickPeople takes group paths, but only each path's last name lands in the field, joined
        // by a comma: 办公室/综合科/李娜 and 技术部/赵敏 become 李娜,赵敏.
        pickPeople(form, R.id.edi_jsry, "办公室/综合科/李娜", "技术部/赵敏");
        assertEquals("李娜,赵敏", ((EditText) form.findViewById(R.id.edi_jsry)).getText().toString());
        // attachFile returns the chooser intent, and the request it wraps must be
        // ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) attachFile(form, "作息时间表.txt",
                "上午 9:00-12:00\n下午 13:30-17:30\n").getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        form.findViewById(R.id.title_you).performClick();
        // The form finishes itself once the server accepts the notice, so the success toast is
        // checked only after that.
        waitFor(form::isFinishing, "the notice to be published");
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        returnResult(form);
        waitFor(() -> rowText(list, LIST, 0).startsWith("关于调整作息时间的通知"), "the list to show the new notice");
        // The first row joins the title, the publisher 张伟, today's date as yyyy-MM-dd and the
        // publisher's own state 已签收.
        assertEquals("关于调整作息时间的通知 张伟 " + String.format("%tF", Calendar.getInstance()) + " 已签收",
                rowText(list, LIST, 0));

        Activity home = login("lina", "Lina@2024");
        // The badge of 3 is the new notice plus the two seeded notices that lina has not signed.
        waitFor(() -> "3".equals(badge(home, "通知公告")), "the home tile to count the new notice and the two seeded");
        Activity received = openModule(home, "通知公告");
        assertTrue(rowText(received, LIST, 0), rowText(received, LIST, 0).startsWith("关于调整作息时间的通知 张伟"));
        assertTrue(rowText(received, LIST, 0), rowText(received, LIST, 0).endsWith("待签收"));
        // A tinted row marks an unread notice, which differs from the 待签收 text that marks an
        // unsigned one.
        assertTrue(tinted(received, LIST, 0));
        Activity detail = openRow(received, LIST, 0);
        // The detail loads asynchronously, and title_you stays empty until the notice has arrived.
        waitFor(() -> ((TextView) detail.findViewById(R.id.title_you)).getText().length() > 0, "the notice");
        assertTrue(page(detail, R.id.xxyd_web), page(detail, R.id.xxyd_web).contains("自下周一起上午九点上班。"));
        assertEquals(Collections.singletonList("作息时间表.txt"), attachments(detail));
        // The add-to-calendar strip appears because this notice carries an event time.
        assertTrue(detail.findViewById(R.id.lin_tjrc).isShown());
    }

    @Test
    public void listShowsReceivedNoticesAndSearchesByTitle() {
        Activity list = openModule(login("lina", "Lina@2024"), "通知公告");
        // The seeded rows come newest first, and only the already signed row 0 is untinted.
        assertEquals(3, rowCount(list, LIST));
        assertEquals("关于开展安全检查的通知 赵敏 2024-05-20 已签收", rowText(list, LIST, 0));
        assertEquals("关于召开年度工作总结会的通知 张伟 2024-05-10 待签收", rowText(list, LIST, 1));
        assertEquals("关于五一劳动节放假安排的通知 张伟 2024-04-25 待签收", rowText(list, LIST, 2));
        assertFalse(tinted(list, LIST, 0));
        assertTrue(tinted(list, LIST, 1));

        ((EditText) list.findViewById(R.id.tzgg_edi_ss)).setText("放假");
        list.findViewById(R.id.tzgg_btn_ok).performClick();
        waitFor(() -> rowCount(list, LIST) == 1, "the search result");
        assertTrue(rowText(list, LIST, 0), rowText(list, LIST, 0).startsWith("关于五一劳动节放假安排的通知"));

        ListView lv = list.findViewById(R.id.tzgg_list);
        // The adapter's last position is the load-more row, and clicking it here only reports
        // 无更多内容, so the single search result stays alone.
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
        waitFor(() -> "无更多内容".equals(ShadowToast.getTextOfLatestToast()), "the end of the list");
        assertEquals(1, rowCount(list, LIST));
    }

    @Test
    public void openingMarksReadAndSigningTakesAReply() {
        Activity list = openModule(login("lina", "Lina@2024"), "通知公告");
        Activity detail = openRow(list, LIST, 2);
        waitFor(() -> page(detail, R.id.xxyd_web).length() > 0, "the notice");
        assertTrue(page(detail, R.id.xxyd_web), page(detail, R.id.xxyd_web).contains("五一劳动节放假时间为5月1日至5月5日"));
        // An unsigned notice offers 签收 on its title button.
        assertEquals("签收", ((TextView) detail.findViewById(R.id.title_you)).getText().toString());
        assertEquals(Collections.singletonList("办公制度.txt"), attachments(detail));
        ListView files = detail.findViewById(R.id.list_fj);
        files.performItemClick(null, 0, 0);
        // String.valueOf turns a missing toast into the text "null", so startsWith cannot throw
        // while the save is still pending.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到"), "the attachment");
        BaseActivity.goback(null);
        returnResult(detail);
        // After refreshing, row 2 loses its tint but still reads 待签收: opening marks a notice read
        // without signing it.
        pullToRefresh(list, LIST);
        waitFor(() -> !tinted(list, LIST, 2), "the list to show the notice read");
        assertTrue(rowText(list, LIST, 2), rowText(list, LIST, 2).endsWith("待签收"));

        Activity again = openRow(list, LIST, 2);
        TextView sign = again.findViewById(R.id.title_you);
        waitFor(() -> sign.getText().length() > 0, "the notice");
        sign.performClick();
        // Signing opens a BhyyDialog in which the reply goes into edi_zfmm and btn_fbpj sends it.
        BhyyDialog dialog = (BhyyDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edi_zfmm)).setText("已阅，按时值班");
        dialog.findViewById(R.id.btn_fbpj).performClick();
        waitFor(() -> "签收成功".equals(ShadowToast.getTextOfLatestToast()), "the signing");
        assertEquals("已签收", sign.getText().toString());
        // After success the button reads 已签收 and is disabled, so the notice cannot be signed
        // twice.
        assertFalse(sign.isEnabled());
        returnResult(again);
        waitFor(() -> rowText(list, LIST, 2).endsWith("已签收"), "the list to show the signing");
        // Row 1 keeps its tint, which shows that only the opened notice changed.
        assertTrue(tinted(list, LIST, 1));
    }

    @Test
    public void eventGoesToTheCalendarWithALinkBackToTheNotice() {
        Activity list = openModule(login("lina", "Lina@2024"), "通知公告");
        Activity detail = openRow(list, LIST, 1);
        waitFor(() -> detail.findViewById(R.id.lin_tjrc).isShown(), "the add-to-calendar button");
        // oneCalendar sets up a single calendar with id 7, and that id must come back as the
        // CALENDAR_ID of the inserted event.
        ShadowContentResolver calendar = oneCalendar(detail, 7);

        detail.findViewById(R.id.btn_tjrc).performClick();
        assertTrue(screenText(detail), screenText(detail).contains("日程添加成功"));
        ShadowContentResolver.InsertStatement event = calendar.getInsertStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getUri());
        assertEquals(7, (int) event.getContentValues().getAsInteger(CalendarContract.Events.CALENDAR_ID));
        String text = event.getContentValues().getAsString(CalendarContract.Events.DESCRIPTION);
        assertTrue(text, text.startsWith("年度工作总结会，三楼会议室，点击查看详情http://Announcements.com/openApp?2004ID="));
        // The success dialog is dismissed so that it does not linger over the linked screen
        // launched next.
        ShadowDialog.getLatestDialog().dismiss();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("http://"))));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // The package manager resolves the link's scheme and host to Tzgg_xqActivity, so the link
        // reopens the notice without the list.
        assertEquals(Tzgg_xqActivity.class.getName(), target.activityInfo.name);
        Activity linked = launch(Tzgg_xqActivity.class, link);
        waitFor(() -> page(linked, R.id.xxyd_web).contains("年度工作总结会"), "the linked notice");
        assertEquals("签收", ((TextView) linked.findViewById(R.id.title_you)).getText().toString());

        // A link whose id was changed does not decode.
        String changed = link.getData().toString().replaceAll("2004ID=.*", "2004ID=not-an-id");
        Activity refused = launch(Tzgg_xqActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(changed)));
        assertTrue(screenText(refused), screenText(refused).contains("数据异常，获取详情失败，请不要修改超链接"));
    }

    @Test
    public void onlyPublishersSeeThePublishButtons() {
        Activity main = login("lina", "Lina@2024");
        // Each of the three modules is opened from the same home screen. The title check confirms
        // the right module opened, and title_you must be GONE for lina. The screen is handed back
        // before the next module opens.
        for (String module : new String[] {"通知公告", "督办通知", "督查通报"}) {
            Activity list = openModule(main, module);
            assertEquals(module, ((TextView) list.findViewById(R.id.title_text)).getText().toString());
            assertEquals(module, View.GONE, list.findViewById(R.id.title_you).getVisibility());
            BaseActivity.goback(null);
            returnResult(list);
        }
    }

    /** Picks the day in the open date dialog, then keeps the time the time dialog proposes. */
    private void chooseDateAndTime(FragmentActivity form, Calendar day) {
        // After the day is picked the time dialog appears as the fragment tagged timepicker, and
        // its done button accepts the proposed time unchanged.
        pickDay(form, day);
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("timepicker") != null, "the time dialog");
        DialogFragment time = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("timepicker");
        time.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
    }
}
