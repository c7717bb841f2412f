/*
 * Tests the person picker opened from the new-notice form's recipient field. Each test logs in,
 * reaches the form through noticeForm, opens the picker, switches to the tree or group tab and
 * taps rows. The title button shows the pick count and returns the picks, which the form writes
 * into the field. The group manager screen is then used to add a shared group with members and to
 * delete it again, with groupOf reading the test server's record to confirm each change.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.PickerHandlers;

/**
 * The person picker (Ryxz_TxlActivity) as the notice form's "接收人员" field opens it: people picked
 * from the department tree (7001) and from a custom group (1601), and the groups managed in
 * Ryxz_glfzActivity (1603 save, 1605 delete).
 */
public class RyxzTest extends AppTestBase {

    @Test
    public void picksPeopleFromTheTree() {
        Activity form = noticeForm();
        Activity picker = openPicker(form, R.id.edi_jsry);

        picker.findViewById(R.id.title_you).performClick();
        // Confirming with nothing picked is refused with a toast.
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());

        ListView tree = pickerTab(picker, R.id.txl_tv2);
        clickRow(tree, "技术部");
        clickRow(tree, "王强");
        // img_fh climbs back from a department to the tree's top, so a second department can be
        // opened.
        picker.findViewById(R.id.img_fh).performClick();
        clickRow(tree, "办公室");
        clickRow(tree, "张伟");
        // The title counts picks across both departments, two here.
        assertEquals("确定(2)", text(picker, R.id.title_you));

        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
        // The field lists the picked display names comma-separated, in pick order.
        assertEquals("王强,张伟", text(form, R.id.edi_jsry));

        // Opened again, the picker keeps the earlier picks and lists them as recent.
        Activity again = openPicker(form, R.id.edi_jsry);
        ListView recent = again.findViewById(R.id.txl_list1);
        assertTrue(rowOf(recent, "王强") >= 0 && rowOf(recent, "张伟") >= 0);
        // The count of two is restored too, not only the list of recent picks.
        assertEquals("确定(2)", text(again, R.id.title_you));
    }

    @Test
    public void picksPeopleFromAGroup() {
        Activity form = noticeForm();
        Activity picker = openPicker(form, R.id.edi_jsry);
        ListView groups = pickerTab(picker, R.id.txl_tv3);
        // zhaomin shares 技术骨干 and keeps 部门负责人 to herself.
        assertTrue(rowOf(groups, "部门负责人") < 0);
        clickRow(groups, "技术骨干");
        // A person tapped inside the group leaves 全选 covering the whole group.
        clickRow(groups, "王强");
        assertEquals("确定(1)", text(picker, R.id.title_you));
        clickRow(groups, "全选");
        // 全选 picks the whole group, raising the count from one to two without counting the member
        // already picked twice.
        assertEquals("确定(2)", text(picker, R.id.title_you));

        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
        // Both members of the group end up in the field.
        assertEquals("王强,李娜", text(form, R.id.edi_jsry));
    }

    @Test
    public void savesAndDeletesAGroup() {
        Activity picker = openPicker(noticeForm(), R.id.edi_jsry);
        pickerTab(picker, R.id.txl_tv3);
        picker.findViewById(R.id.btn_glfZ).performClick();
        Activity manage = next(picker);
        // The list is read only after loading has finished, so the groups are there.
        waitFor(() -> !loading(), "the groups to manage");
        ListView groups = manage.findViewById(R.id.txl_list);

        manage.findViewById(R.id.title_you).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.btn_ok).performClick();
        // An empty group name is refused before anything is sent.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.edi_fzc)).setText("项目组");
        ((ToggleButton) name.findViewById(R.id.mrdzTogBtn)).setChecked(true);
        // With the toggle on, the group is saved as shared, which shows below as SFGX true.
        name.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> rowOf(groups, "项目组") >= 0, "the new group");

        clickRow(groups, "项目组");
        // pickContacts chooses the two members from the department in the picker reached through
        // the title button.
        pickContacts(manage, R.id.title_you, "技术部", "王强", "赵敏");
        waitFor(() -> rowOf(groups, "赵敏") >= 0 && rowOf(groups, "王强") >= 0, "the group's members");
        PickerHandlers.Group saved = groupOf("admin", "项目组");
        // The server stores members by user name, in this order.
        assertEquals(Arrays.asList("wangqiang", "zhaomin"), saved.UserNames);
        assertTrue(saved.SFGX);

        manage.findViewById(R.id.img_zuo).performClick();
        View row = groups.getAdapter().getView(rowOf(groups, "项目组"), null, groups);
        // Each group row carries its own delete icon.
        row.findViewById(R.id.item_img_del).performClick();
        assertTrue(screenText(manage).contains("确定删除（项目组）人员属性吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The list reloads after the delete. Waiting for the other group too shows the reload has
        // finished rather than leaving an empty list.
        waitFor(() -> rowOf(groups, "项目组") < 0 && rowOf(groups, "技术骨干") >= 0, "the delete and the reload");
        assertEquals("人员属性删除成功", ShadowToast.getTextOfLatestToast());
        // groupOf returns null once no group with that owner and name remains.
        assertEquals(null, groupOf("admin", "项目组"));
    }

    // ---- helpers ----

    /** The stand-in server's record of a custom group, or null. */
    private static PickerHandlers.Group groupOf(String owner, String name) {
        // A group matches only when both owner and name are equal.
        for (PickerHandlers.Group g
                : server.store().module(PickerHandlers.State.class, PickerHandlers.State::new).groups) {
            if (g.Owner.equals(owner) && g.GroupName.equals(name)) {
                return g;
            }
        }
        return null;
    }

    /** Logs in as admin and opens 通知公告 → 新建公告. */
    private Activity noticeForm() {
        Activity notices = openModule(login("admin", "Admin@2024"), "通知公告");
        // The title button of the notices list opens the new-notice form.
        notices.findViewById(R.id.title_you).performClick();
        return next(notices);
    }
}
