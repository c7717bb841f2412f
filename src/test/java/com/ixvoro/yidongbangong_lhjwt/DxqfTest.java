/*
 * Logs in as admin, checks the seeded batch, writes a message and picks two people. The picker is
 * then reopened to see them as recent picks, a number is typed in and the batch is sent. The send
 * must finish, seen from its toast, before the list is checked, and the new batch's detail is then
 * opened from that same list.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 短信群发 (tile R.string.mkname_dxzx): a batch sent to people picked in the address-book picker
 * (Txl_ryxzActivity, 7003; recent picks kept) and to a typed number (1403), then listed (1401) and
 * opened with its recipients (1405).
 */
public class DxqfTest extends AppTestBase {

    @Test
    public void smsBatchIsSentToPickedAndTypedNumbersAndListed() {
        // The tile's name is taken from the string resource rather than written out.
        Activity dxqf = openModule(login("admin", "Admin@2024"),
                RuntimeEnvironment.getApplication().getString(R.string.mkname_dxzx));
        ListView list = dxqf.findViewById(R.id.dxqf_list);
        assertTrue(rowOf(list, "明天上午九点召开全体会议，请准时参加。") >= 0);

        dxqf.findViewById(R.id.title_you).performClick();
        Activity form = next(dxqf);
        // An empty message is refused before anything else is checked.
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入短信内容！", ShadowToast.getTextOfLatestToast());

        type(form, R.id.edi_text, "今天下午三点消防演练，请各部门配合。");
        form.findViewById(R.id.edi_name).performClick();
        Activity picker = next(form);
        ListView tree = contactTree(picker);
        // The tree opens level by level: the address book, then 技术部, whose row 1 selects both of
        // its members.
        clickRow(tree, "内部通讯录");
        clickRow(tree, "技术部");
        clickRow(tree, 1); // the select-all row
        assertEquals("确定(2)", text(picker, R.id.title_you));
        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
        // The picked names are joined by commas in edi_name.
        assertEquals("王强,赵敏", text(form, R.id.edi_name));

        // Opened again, the picker lists the people just picked as recent picks, still chosen.
        form.findViewById(R.id.edi_name).performClick();
        Activity again = next(form);
        waitFor(() -> !loading(), "the address book");
        ListView recent = again.findViewById(R.id.txl_list1);
        assertTrue(rowOf(recent, "王强") >= 0 && rowOf(recent, "赵敏") >= 0);
        assertEquals("确定(2)", text(again, R.id.title_you));
        again.findViewById(R.id.title_you).performClick();
        returnResult(again);

        type(form, R.id.edi_txname, "13900000013");
        form.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "短信发送成功！".equals(ShadowToast.getTextOfLatestToast()), "the sent batch");
        returnResult(form);
        // The new batch takes row 1 and the seeded one moves to row 2; its 人数：3 is the two picked
        // people plus the typed number.
        waitFor(() -> rowOf(list, "今天下午三点消防演练，请各部门配合。") == 1, "the new batch first in the list");
        assertTrue(rowOf(list, "人数：3") == 1 && rowOf(list, "明天上午九点召开全体会议，请准时参加。") == 2);

        clickRow(list, "今天下午三点消防演练，请各部门配合。");
        Activity detail = next(dxqf);
        ListView recipients = detail.findViewById(R.id.mlistview);
        // The detail lists three recipients, checked by name and by number.
        waitFor(() -> recipients.getCount() == 3, "the recipients");
        assertTrue(rowOf(recipients, "王强") >= 0 && rowOf(recipients, "13800000003") >= 0);
        assertTrue(rowOf(recipients, "赵敏") >= 0 && rowOf(recipients, "周杰") >= 0);
        assertTrue(screenText(detail), screenText(detail).contains("发送人：张伟"));
    }
}
