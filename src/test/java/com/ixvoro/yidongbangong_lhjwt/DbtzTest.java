/*
 * Runs one notice through two logins: admin fills it in and publishes it, then lina finds it at
 * the top of her list, opens it and signs it. The recipient's steps need the publish to be done,
 * which is ensured by waiting for the form to finish and for the list to reach two rows. The
 * detail must finish loading, seen from title_you getting text, before the sign tap.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 督办通知 (1701–1708): what differs from 通知公告 — the form checks only the recipients, and the detail
 * signs with one tap (1705, answered as 2006) and shows the text escaped.
 */
public class DbtzTest extends AppTestBase {

    /** The bulletins' list (tzgg_list) of the three modules. */
    private static final int LIST = R.id.tzgg_list;

    @Test
    public void publishedNoticeIsSignedByItsRecipient() {
        Activity list = openModule(login("admin", "Admin@2024"), "督办通知");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        ((EditText) form.findViewById(R.id.edi_bt)).setText("关于报送防汛工作进展的督办通知");
        ((EditText) form.findViewById(R.id.edi_nr)).setText("请于6月10日前报送<防汛>工作进展。");
        // Title and content are filled, so the only complaint on submit is the missing recipients.
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请选择接收人员", ShadowToast.getTextOfLatestToast());
        pickPeople(form, R.id.edi_jsry, "办公室/综合科/李娜");
        form.findViewById(R.id.title_you).performClick();
        waitFor(form::isFinishing, "the notice to be published");
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        returnResult(form);
        // One notice is seeded, so two rows means the new one is listed.
        waitFor(() -> rowCount(list, LIST) == 2, "the list to show the new notice");

        Activity received = openModule(login("lina", "Lina@2024"), "督办通知");
        assertEquals(2, rowCount(received, LIST));
        // The newest notice is row 0: its text starts with the title and the publisher 张伟 and ends
        // with the state 待签收.
        assertTrue(rowText(received, LIST, 0), rowText(received, LIST, 0).startsWith("关于报送防汛工作进展的督办通知 张伟"));
        assertTrue(rowText(received, LIST, 0), rowText(received, LIST, 0).endsWith("待签收"));
        Activity detail = openRow(received, LIST, 0);
        TextView sign = detail.findViewById(R.id.title_you);
        waitFor(() -> sign.getText().length() > 0, "the notice");
        // The < and > typed into the content arrive in the page as &lt; and &gt;.
        assertTrue(page(detail, R.id.xxyd_web), page(detail, R.id.xxyd_web).contains("请于6月10日前报送&lt;防汛&gt;工作进展。"));

        sign.performClick();
        waitFor(() -> "签收成功".equals(ShadowToast.getTextOfLatestToast()), "the signing");
        assertEquals("已签收", sign.getText().toString());
        returnResult(detail);
        // Back in the list, row 0 must report 已签收 and tinted must no longer hold for it.
        waitFor(() -> rowText(received, LIST, 0).endsWith("已签收"), "the list to show the signing");
        assertFalse(tinted(received, LIST, 0));
    }
}
