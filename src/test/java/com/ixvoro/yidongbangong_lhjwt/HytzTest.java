/*
 * Four tests cover meeting notices. In the first, the admin publishes a meeting to a staff member
 * and an outside participant, and 李娜 sees it with no publish button of her own. In the second, 李娜
 * signs up a person entered by hand and one picked from the directory. In the third, the calendar
 * entry is written and its link reopens the meeting. In the last, a link to a missing meeting
 * leaves the page's buttons doing nothing harmful. Each test depends on the seeded meeting SEEDED
 * and on the accounts it logs in as.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.util.DESUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 会议通知 (4001–4010): publishing a meeting to staff and outside participants, who find it in their list
 * (users without 发布会议通知 get no publish button) and open it; signing attendees up (报名) by hand and
 * from the person picker; the calendar entry and its link back to the meeting.
 */
public class HytzTest extends AppTestBase {

    /**
     * The meeting the first test publishes.
     */
    private static final String TITLE = "关于召开安全生产工作会议的通知";
    /**
     * A meeting already in the store that 李娜 has not handled.
     */
    private static final String SEEDED = "技术部季度工作例会";

    @Test
    public void publishedMeetingReachesItsParticipants() {
        Activity list = openModule(login("admin", "Admin@2024"), "会议通知");
        TextView publish = list.findViewById(R.id.title_you);
        // A user allowed to publish sees the title button labelled 新建会议.
        assertEquals("新建会议", publish.getText().toString());
        publish.performClick();
        Activity form = next(list);

        form.findViewById(R.id.title_you).performClick();
        // A missing title is refused with a toast before anything is sent.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edi_bt)).setText(TITLE);
        ((EditText) form.findViewById(R.id.edi_nr)).setText("传达上级安全生产会议精神，部署近期工作。");
        ((EditText) form.findViewById(R.id.edi_shijian)).setText("行政楼二楼会议室");
        pickPeople(form, R.id.edi_jsry, "办公室/综合科/李娜");
        form.findViewById(R.id.edi_wbchry).performClick();
        // Outside participants are added on their own screen, and their names come back into the
        // form's field.
        Activity outside = next(form);
        ((EditText) outside.findViewById(R.id.edi_xm)).setText("陈刚");
        ((EditText) outside.findViewById(R.id.edi_lxdh)).setText("13900000005");
        outside.findViewById(R.id.btn_ok).performClick();
        // One added person gives one row.
        assertEquals(1, ((ListView) outside.findViewById(R.id.mlistview)).getAdapter().getCount());
        outside.findViewById(R.id.title_you).performClick();
        returnResult(outside);
        assertEquals("陈刚", ((EditText) form.findViewById(R.id.edi_wbchry)).getText().toString());

        form.findViewById(R.id.title_you).performClick();
        waitFor(form::isFinishing, "the meeting to be published");
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        returnResult(form);
        // %tF formats the current time as yyyy-MM-dd, the form the list shows for today's meeting.
        String today = String.format("%tF", System.currentTimeMillis());
        waitFor(() -> rowWords(list, R.id.hytz_list).size() == 1, "the author's list to show it");
        // A row reads as title, author, date and status, separated by spaces.
        assertEquals(TITLE + " 张伟 " + today + " 已处理", rowWords(list, R.id.hytz_list).get(0));

        Activity main = login("lina", "Lina@2024");
        // 李娜 waits for the home tile's counter to show this one new meeting.
        waitFor(() -> "1".equals(badge(main, "会议通知")), "the meeting counter on the home tile");
        Activity received = openModule(main, "会议通知");
        assertEquals(View.GONE, received.findViewById(R.id.title_you).getVisibility());
        List<String> rows = rowWords(received, R.id.hytz_list);
        assertEquals(2, rows.size());
        assertEquals(TITLE + " 张伟 " + today + " 待处理", rows.get(0));
        assertEquals(SEEDED + " 赵敏 2024-05-06 待处理", rows.get(1));
        // The unhandled row's background must be the qyb_tbds color.
        assertEquals(received.getResources().getColor(R.color.qyb_tbds),
                ((ColorDrawable) row(received, R.id.hytz_list, 0).getBackground()).getColor());

        Activity detail = openRow(received, R.id.hytz_list, TITLE);
        waitFor(() -> page(detail, R.id.xxyd_web).contains(TITLE), "the meeting");
        for (String shown : new String[] {"发布人:张伟", "传达上级安全生产会议精神，部署近期工作。", "参会人员：李娜",
                "外部参会人员：陈刚"}) {
            // The failure message carries the whole page text, so a missing part can be seen.
            assertTrue(shown + " in " + page(detail, R.id.xxyd_web), page(detail, R.id.xxyd_web).contains(shown));
        }
        // The add-to-calendar button stays hidden for this meeting.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_qj).getVisibility());
    }

    @Test
    public void signedUpAttendeesShowInTheDetail() {
        Activity list = openModule(login("lina", "Lina@2024"), "会议通知");
        Activity detail = openRow(list, R.id.hytz_list, SEEDED);
        waitFor(() -> page(detail, R.id.xxyd_web).contains(SEEDED), "the meeting");
        assertTrue(page(detail, R.id.xxyd_web), page(detail, R.id.xxyd_web).contains("请准时参加，汇报本季度工作进展。"));
        detail.findViewById(R.id.btn_bm).performClick();
        Activity signUp = next(detail);
        assertEquals("会议报名", ((TextView) signUp.findViewById(R.id.title_text)).getText().toString());

        signUp.findViewById(R.id.title_you).performClick();
        // Sending with no attendees is refused.
        assertEquals("请添加或选择人员", ShadowToast.getTextOfLatestToast());

        signUp.findViewById(R.id.btn_ok).performClick();
        Activity person = next(signUp);
        ((EditText) person.findViewById(R.id.edi_xm)).setText("李娜");
        ((EditText) person.findViewById(R.id.edi_dw)).setText("综合科");
        ((EditText) person.findViewById(R.id.edi_zw)).setText("科员");
        ((EditText) person.findViewById(R.id.edi_lxdh)).setText("1380000000");
        person.findViewById(R.id.title_you).performClick();
        // A ten-digit phone number is refused, and the eleven-digit one after it is accepted.
        assertEquals("请输入11位有效手机号！", ShadowToast.getTextOfLatestToast());
        ((EditText) person.findViewById(R.id.edi_lxdh)).setText("13800000002");
        person.findViewById(R.id.title_you).performClick();
        returnResult(person);
        pickPeople(signUp, R.id.btn_esc, "技术部/王强");
        ListView attendees = signUp.findViewById(R.id.mlistview);
        // The attendee list holds the hand-entered person and the picked one.
        assertEquals(2, attendees.getAdapter().getCount());
        TextView first = attendees.getAdapter().getView(0, null, attendees).findViewById(R.id.tv_xm);
        assertEquals("姓名：李娜\n部门：综合科\n联系电话：13800000002", first.getText().toString());

        signUp.findViewById(R.id.title_you).performClick();
        // Sending asks for confirmation, and its OK button goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(signUp::isFinishing, "the sign-up to be sent");
        assertEquals("报名提交成功！", ShadowToast.getTextOfLatestToast());
        returnResult(signUp);
        // After the sign-up, the detail must reload and list both attendees.
        waitFor(() -> page(detail, R.id.xxyd_web).contains("已报名：李娜（综合科）、王强（技术部）"), "the detail to show the attendees");

        returnResult(detail);
        // The sign-up marks the meeting handled, which shows on its list row.
        waitFor(() -> rowWords(list, R.id.hytz_list).get(0).endsWith("已处理"), "the list to show it handled");
    }

    @Test
    public void calendarEntryLinksBackToTheMeeting() {
        Activity list = openModule(login("lina", "Lina@2024"), "会议通知");
        Activity detail = openRow(list, R.id.hytz_list, SEEDED);
        waitFor(() -> page(detail, R.id.xxyd_web).contains(SEEDED), "the meeting");
        assertTrue(detail.findViewById(R.id.btn_qj).isShown());
        // The returned resolver shadow records the calendar insert checked below.
        ShadowContentResolver calendar = oneCalendar(detail, 3);

        detail.findViewById(R.id.btn_qj).performClick();
        assertTrue(screenText(detail), screenText(detail).contains("日程添加成功"));
        ShadowDialog.getLatestDialog().dismiss();
        // The first recorded insert is the event; its description ends with the link.
        String text = calendar.getInsertStatements().get(0).getContentValues()
                .getAsString(CalendarContract.Events.DESCRIPTION);
        assertTrue(text, text.startsWith("技术楼三楼会议室，点击查看详情http://meetingnotice.example/openApp?4004ID="));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("http://"))));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // The manifest must route this view link to the meeting detail.
        assertEquals(Hytz_xqActivity.class.getName(), target.activityInfo.name);
        Activity linked = launch(Hytz_xqActivity.class, link);
        waitFor(() -> page(linked, R.id.xxyd_web).contains(SEEDED), "the linked meeting");
        assertTrue(linked.findViewById(R.id.btn_bm).isShown());
    }

    @Test
    public void linkToAMissingMeetingLeavesItsButtonsHarmless() throws Exception {
        login("admin", "Admin@2024");
        Activity gone = launch(Hytz_xqActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://meetingnotice.example/openApp?4004ID=" + DESUtil.encode("999"))));
        waitFor(() -> screenText(gone).contains("会议通知不存在"), "the refusal");
        gone.findViewById(R.id.btn_bm).performClick();
        gone.findViewById(R.id.btn_qj).performClick();
        // Pressing both buttons on the refused page must leave it open.
        assertFalse(gone.isFinishing());
    }
}
