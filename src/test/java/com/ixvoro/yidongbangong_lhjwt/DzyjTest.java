/*
 * Drives the email module through its real screens against the stub server, and checks both what
 * the screens show and what the server's store records. Each test logs in, opens the module and
 * moves from the mail list to the compose or detail screen with next(). It then returns to the
 * list with returnResult(), after which the list is read again. The store's unread reminder count
 * shows the reminder each sent mail leaves for its recipient. Three private helpers work on list
 * rows: a long click, the title's folder menu and a row's unread dot.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 电子邮件: mail written with recipients from the person picker and a file attached (8005, Base64),
 * read by a recipient (8001 收件, 8003 with its message-centre row read); a draft saved, reopened
 * and sent; mail favourited and deleted (8007).
 */
public class DzyjTest extends AppTestBase {

    @Test
    public void mailIsSentAndReadByItsRecipient() throws IOException {
        Activity dzyj = openModule(login("admin", "Admin@2024"), "电子邮件");
        dzyj.findViewById(R.id.dzyj_btn_xyj).performClick();
        Activity form = next(dzyj);
        form.findViewById(R.id.title_you).performClick();
        // The subject is validated first: with every field empty, tapping send shows the subject
        // prompt.
        assertEquals("请填写主题", ShadowToast.getTextOfLatestToast());

        type(form, R.id.edi_ztr, "五月工作安排");
        type(form, R.id.edi_nr, "请按附件安排本月工作。");
        // A draft that could not be saved leaves the send button sending.
        form.findViewById(R.id.img_fh).performClick();
        // Confirming the save-draft dialog without a recipient gives the same recipient prompt
        // that sending gives.
        clickInDialog("是");
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
        // The picker takes a department path ending in a person, while the field shows only the
        // person's name.
        pickPeople(form, R.id.rl_xyj_sjr, "办公室/综合科/李娜");
        pickPeople(form, R.id.rl_xyj_cs, "技术部/王强");
        assertEquals("李娜", text(form, R.id.tv_sjrc));
        assertEquals("王强", text(form, R.id.tv_csc));

        // The attachment is a real file in the app's cache directory, so the app has bytes to read
        // when it sends; its name is checked again on the recipient's side.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "五月安排.txt");
        Files.write(file.toPath(), "一、周一例会\n二、周五总结\n".getBytes(StandardCharsets.UTF_8));
        form.findViewById(R.id.img_wj).performClick();
        // The file picker's started intent is answered with RESULT_OK and a file Uri, as a picker
        // would; the attachment list then turns visible.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.list_fj).getVisibility());

        form.findViewById(R.id.title_you).performClick();
        // Success is reported in a dialog rather than a toast, hence the screen-text wait and the
        // confirm click.
        waitFor(() -> screenText(form).contains("邮件发送成功"), "the sent mail");
        clickInDialog("确 定");
        returnResult(form);
        ListView list = dzyj.findViewById(R.id.dzyj_list);
        // After sending, the list shows the sent box with the new mail at row 1 and the
        // recipient's name on that same row.
        waitFor(() -> text(dzyj, R.id.title_text).equals("邮件-发件") && rowOf(list, "五月工作安排") == 1,
                "the mail in the sent box");
        assertEquals(1, rowOf(list, "李娜"));
        // A sent mail carries no unread dot for its sender, while the store holds one unread
        // reminder for the recipient.
        assertEquals(View.GONE, unreadDot(list, 1));
        assertEquals(1, server.store().unreadReminders("0001", "lina", "电子邮件"));

        Activity inbox = openModule(login("lina", "Lina@2024"), "电子邮件");
        ListView received = inbox.findViewById(R.id.dzyj_list);
        assertEquals(1, rowOf(received, "五月工作安排"));
        // The new mail is at row 1 and the seeded mail at row 2, so the inbox lists the newest
        // mail first.
        assertEquals(2, rowOf(received, "系统升级通知"));
        assertEquals(View.VISIBLE, unreadDot(received, 1));
        clickRow(received, "五月工作安排");
        Activity mail = next(inbox);
        waitFor(() -> text(mail, R.id.tv_bt).equals("五月工作安排"), "the mail");
        assertEquals("张伟", text(mail, R.id.tv_fjr));
        assertEquals("李娜", text(mail, R.id.tv_sjr));
        assertEquals("请按附件安排本月工作。", text(mail, R.id.tv_nr));
        assertTrue(rowOf(mail.findViewById(R.id.list_fj), "五月安排.txt") >= 0);
        // Opening the mail marks its reminder read on the server, so the count drops from 1 to 0.
        assertEquals(0, server.store().unreadReminders("0001", "lina", "电子邮件"));

        returnResult(mail);
        // The inbox reloads on return, so the wait lasts until loading has ended and the dot is
        // gone.
        waitFor(() -> !loading() && unreadDot(received, 1) == View.GONE, "the mail shown as read");
    }

    @Test
    public void draftIsSavedThenReopenedAndSent() {
        Activity dzyj = openModule(login("admin", "Admin@2024"), "电子邮件");
        dzyj.findViewById(R.id.dzyj_btn_xyj).performClick();
        Activity form = next(dzyj);
        type(form, R.id.edi_ztr, "季度总结");
        type(form, R.id.edi_nr, "初稿");
        form.findViewById(R.id.img_fh).performClick();
        clickInDialog("是");
        // A draft needs a recipient too: saving without one shows the same prompt.
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());

        pickPeople(form, R.id.rl_xyj_sjr, "技术部/赵敏");
        form.findViewById(R.id.img_fh).performClick();
        clickInDialog("是");
        // With a recipient the save succeeds, and the success is confirmed in a dialog.
        waitFor(() -> screenText(form).contains("草稿保存成功"), "the saved draft");
        clickInDialog("确 定");
        returnResult(form);
        ListView list = dzyj.findViewById(R.id.dzyj_list);
        waitFor(() -> text(dzyj, R.id.title_text).equals("邮件-草稿") && rowOf(list, "季度总结") == 1,
                "the draft in the drafts box");
        assertEquals(1, rowOf(list, "赵敏"));

        clickRow(list, "季度总结");
        Activity draft = next(dzyj);
        // Reopening the draft puts its body and its recipient back into the compose form.
        waitFor(() -> text(draft, R.id.edi_nr).equals("初稿"), "the draft in the form");
        assertEquals("赵敏", text(draft, R.id.tv_sjrc));
        type(draft, R.id.edi_nr, "第二季度工作总结，请审阅。");
        draft.findViewById(R.id.title_you).performClick();
        waitFor(() -> screenText(draft).contains("邮件发送成功"), "the sent draft");
        clickInDialog("确 定");
        returnResult(draft);
        // The drafts box showed the same row: wait for the sent box's own reply.
        waitFor(() -> !loading() && text(dzyj, R.id.title_text).equals("邮件-发件") && rowOf(list, "季度总结") == 1,
                "the mail in the sent box");
        // Sending the draft leaves one unread reminder for its recipient, just as a new mail does.
        assertEquals(1, server.store().unreadReminders("0001", "zhaomin", "电子邮件"));

        switchBox(dzyj, "草稿箱");
        waitFor(() -> !loading() && text(dzyj, R.id.title_text).equals("邮件-草稿"), "the drafts box");
        // Once the draft is sent, the drafts box is empty and shows the inc_wnr placeholder.
        assertEquals(View.VISIBLE, dzyj.findViewById(R.id.inc_wnr).getVisibility());
    }

    @Test
    public void mailIsFavouritedAndDeleted() {
        Activity dzyj = openModule(login("admin", "Admin@2024"), "电子邮件");
        ListView list = dzyj.findViewById(R.id.dzyj_list);
        clickRow(list, "系统升级通知");
        Activity mail = next(dzyj);
        waitFor(() -> text(mail, R.id.tv_bt).equals("系统升级通知"), "the newest mail");
        mail.findViewById(R.id.btn_sc).performClick();
        clickInDialog("是");
        // The favourite button's label changes to 已收藏 once the request succeeds.
        waitFor(() -> text(mail, R.id.btn_sc).equals("已收藏"), "the first favourite");

        // The lower-right button moves the detail screen on to the next mail without going back to
        // the list.
        mail.findViewById(R.id.imgbtn_youxia).performClick();
        waitFor(() -> text(mail, R.id.tv_bt).equals("周例会材料"), "the next mail");
        // The label is reset for the next mail, so the favourite state belongs to each mail.
        assertEquals("收藏", text(mail, R.id.btn_sc));
        mail.findViewById(R.id.btn_sc).performClick();
        clickInDialog("是");
        waitFor(() -> text(mail, R.id.btn_sc).equals("已收藏"), "the second favourite");
        returnResult(mail);

        switchBox(dzyj, "收藏夹");
        waitFor(() -> text(dzyj, R.id.title_text).equals("邮件-收藏") && rowOf(list, "系统升级通知") == 1
                && rowOf(list, "周例会材料") == 2, "both mails in the favourites");

        switchBox(dzyj, "收件箱");
        waitFor(() -> text(dzyj, R.id.title_text).equals("邮件-收件") && !loading(), "the inbox");
        // A long press asks whether to delete; confirming removes only that row, and the other
        // mail stays at row 1.
        longClickRow(list, "周例会材料");
        clickInDialog("是");
        waitFor(() -> "邮件删除成功".equals(ShadowToast.getTextOfLatestToast()), "the deletion");
        waitFor(() -> !loading() && rowOf(list, "周例会材料") < 0 && rowOf(list, "系统升级通知") == 1,
                "the inbox without the deleted mail");
    }

    @Test
    public void mailDeletedInItsDetailGivesWayToTheNext() {
        Activity dzyj = openModule(login("admin", "Admin@2024"), "电子邮件");
        clickRow(dzyj.findViewById(R.id.dzyj_list), "系统升级通知");
        Activity mail = next(dzyj);
        waitFor(() -> text(mail, R.id.tv_bt).equals("系统升级通知"), "the newest mail");
        mail.findViewById(R.id.btn_del).performClick();
        clickInDialog("是");
        // Deleting from the detail screen loads the next mail and leaves the screen open.
        waitFor(() -> text(mail, R.id.tv_bt).equals("周例会材料"), "the next mail");
        assertFalse(mail.isFinishing());
    }

    private static void longClickRow(ListView list, String text) {
        // Fails with the searched text when no row contains it, before the listener is called.
        int i = rowOf(list, text);
        assertTrue("no row " + text, i >= 0);
        // The long-click listener is invoked directly, with a row view built by the adapter rather
        // than a laid-out one.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i,
                list.getItemIdAtPosition(i));
    }

    /** Picks a box from the title's folder menu. */
    private void switchBox(Activity dzyj, String box) {
        dzyj.findViewById(R.id.imgbtn_you).performClick();
        // The folder menu is a popup window, so its list is taken from the latest popup that the
        // application has shown.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_list);
        clickRow(menu, box);
    }

    private static int unreadDot(ListView list, int row) {
        // The row is built fresh from the adapter, so the dot reflects the adapter's current data
        // rather than what was last drawn.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.item_img_zuo).getVisibility();
    }
}
