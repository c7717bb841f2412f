package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Leave 请假申请, business trips 出差申请 and field work 外勤申请 (applied for, approved by the applicant's
 * department leader, the outcome seen in the applicant's list) and cars 车辆管理 (added, deleted). The
 * three application modules share their list and approval code, so the approval is tested on leave
 * (同意) and on a trip (不同意); each form is tested with its own check.
 */
public class ApplicationsTest extends AppTestBase {

    /** lina leads 综合科, so her applications go to the leader of 办公室 above it, admin (张伟). */
    @Test
    public void leaveIsApprovedByTheLeader() {
        Activity list = open(login("lina", "Lina@2024"), "请假申请");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        assertEquals("李娜", text(form, R.id.edi_name));
        ((EditText) form.findViewById(R.id.edi_lxfs)).setText("13800000002");
        ((EditText) form.findViewById(R.id.edi_jjrts)).setText("1");
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请填写请假事由", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edi_qjsy)).setText("家中有事");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(form, R.id.edi_qjsjjs, end);
        assertEquals("共3天；", text(form, R.id.tv_tsnum));
        submit(form, R.id.title_you);
        waitText(returnResult(form), "状态：待审批");

        Activity leaderList = open(login("admin", "Admin@2024"), "请假申请");
        Activity detail = openRow(leaderList, "李娜的请假申请");
        waitText(detail, "内含节假日1天");
        assertTrue(screenText(detail).contains("共3天"));
        ((EditText) detail.findViewById(R.id.edi_clyj)).setText("同意，注意休息");
        submit(detail, R.id.btn_tjyj);
        returnResult(detail);

        Activity mine = open(login("lina", "Lina@2024"), "请假申请");
        mine.findViewById(R.id.xtsp_tv3).performClick();
        waitText(mine, "状态：已通过");
    }

    /** Travellers come from the person picker, the car from 2201; the leader's 不同意 fails the trip. */
    @Test
    public void tripIsRejectedByTheLeader() {
        Activity list = open(login("lina", "Lina@2024"), "出差申请");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请填写所在处室", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edi_cszw)).setText("综合科");
        ((EditText) form.findViewById(R.id.edi_zw)).setText("科员");
        ((EditText) form.findViewById(R.id.edi_cfqsd)).setText("北京");
        ((EditText) form.findViewById(R.id.edi_cfmdd)).setText("上海");
        ((EditText) form.findViewById(R.id.edi_ccsy)).setText("参加培训");

        form.findViewById(R.id.edi_name).performClick();
        Activity picker = next(form);
        loaded();
        picker.findViewById(R.id.txl_tv2).performClick();
        ListView people = waitRow(picker, R.id.txl_list1, "技术部");
        clickRow(people, "技术部");
        clickRow(waitRow(picker, R.id.txl_list1, "王强"), "王强");
        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
        assertEquals("王强；共1人", text(form, R.id.edi_name));

        ((ToggleButton) form.findViewById(R.id.mrdzTogBtn)).setChecked(true);
        form.findViewById(R.id.edi_clxz).performClick();
        clickRow(waitRow(dialogView(), R.id.dialog_list, "京A12345"), "京A12345");
        assertEquals("京A12345", text(form, R.id.edi_clxz));
        submit(form, R.id.title_you);
        waitText(returnResult(form), "状态：待审批");

        Activity leaderList = open(login("admin", "Admin@2024"), "出差申请");
        Activity detail = openRow(leaderList, "李娜的出差申请");
        waitText(detail, "北京:上海|");
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("王强共：1人") && shown.contains("是  京A12345"));
        ((Spinner) detail.findViewById(R.id.spin_cljg)).setSelection(1);
        ((EditText) detail.findViewById(R.id.edi_clyj)).setText("时间冲突");
        submit(detail, R.id.btn_tjyj);
        returnResult(detail);

        Activity mine = open(login("lina", "Lina@2024"), "出差申请");
        mine.findViewById(R.id.xtsp_tv3).performClick();
        Activity seen = openRow(mine, "状态：未通过");
        waitText(seen, "部门负责人审批(张伟):不同意，意见：时间冲突");
        assertFalse(seen.findViewById(R.id.lin_kscl).isShown());
    }

    /** Only a car that is 在位 can be picked; the field work then shows in 我的 with its car. */
    @Test
    public void fieldWorkIsAppliedForWithACar() {
        Activity list = open(login("lina", "Lina@2024"), "外勤申请");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        loaded();
        assertEquals("综合科", text(form, R.id.edi_bm));
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edi_lxdh)).setText("13800000002");
        ((EditText) form.findViewById(R.id.edi_wqdd)).setText("市档案馆");
        ((EditText) form.findViewById(R.id.edi_wqsy)).setText("查阅档案");
        ((ToggleButton) form.findViewById(R.id.mrdzTogBtn)).setChecked(true);
        form.findViewById(R.id.edi_clxz).performClick();
        View dialog = dialogView();
        clickRow(waitRow(dialog, R.id.dialog_list, "京A34567"), "京A34567");
        assertEquals("请选择车辆状态为（在位）的车辆", ShadowToast.getTextOfLatestToast());
        clickRow(waitRow(dialog, R.id.dialog_list, "京A23456"), "京A23456");
        submit(form, R.id.title_you);

        Activity detail = openRow(returnResult(form), "状态：待审批");
        waitText(detail, "市档案馆");
        assertTrue(screenText(detail).contains("是  京A23456"));
    }

    @Test
    public void carIsAdded() {
        Activity list = open(login("admin", "Admin@2024"), "车辆管理");
        waitText(list, "本院共有车辆5辆；在位2辆；维修1辆；使用1辆；锁定1辆；");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        assertEquals("在位", text(form, R.id.edi_clzt));
        ((EditText) form.findViewById(R.id.edi_name)).setText("金杯海狮");
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edi_cph)).setText("京A67890");
        submit(form, R.id.title_you);
        Activity back = returnResult(form);
        waitText(back, "本院共有车辆6辆；在位3辆；");
        waitRow(back, R.id.tzgg_list, "金杯海狮　　京A67890");
    }

    /** A locked car can't be opened; another is deleted after the confirmation. */
    @Test
    public void carIsDeleted() {
        Activity list = open(login("admin", "Admin@2024"), "车辆管理");
        clickRow(waitRow(list, R.id.tzgg_list, "京A56789"), "京A56789");
        assertEquals("车辆锁定中...", ShadowToast.getTextOfLatestToast());
        clickRow(waitRow(list, R.id.tzgg_list, "京A23456"), "京A23456");
        Activity form = next(list);
        assertEquals("京A23456", text(form, R.id.edi_cph));
        form.findViewById(R.id.btn_del).performClick();
        dialogView().findViewById(R.id.btn_ok).performClick();
        waitFor(form::isFinishing, "the car to be deleted");
        Activity back = returnResult(form);
        waitText(back, "本院共有车辆4辆；在位1辆；");
        assertFalse(screenText(back).contains("京A23456"));
    }

    // ---- helpers ----

    /** Opens the module whose tile on the home grid (Frag_1) has this name. */
    private Activity open(Activity main, String module) {
        GridView grid = main.findViewById(R.id.gv_frag1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Message_1002.Module) grid.getAdapter().getItem(i)).Name.equals(module)) {
                grid.performItemClick(null, i, i);
                return next(main);
            }
        }
        throw new AssertionError("no tile " + module);
    }

    /** Opens the row of the activity's list (xtsp_list) that shows {@code rowText}. */
    private Activity openRow(Activity list, String rowText) {
        clickRow(waitRow(list, R.id.xtsp_list, rowText), rowText);
        return next(list);
    }

    /** Sends the form or opinion and waits for the screen to close. */
    private void submit(Activity a, int button) {
        a.findViewById(button).performClick();
        waitFor(a::isFinishing, "the screen to close after sending");
    }

    /** Picks a day in the date dialog that a tap on {@code field} opens. */
    private void pickDate(Activity a, int field, Calendar day) {
        a.findViewById(field).performClick();
        waitFor(() -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("datepicker") != null,
                "the date dialog");
        DatePickerDialog picker = (DatePickerDialog) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("datepicker");
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(R.id.done).performClick();
    }

    /** Waits for the request that the screen just started to be answered (its loading dialog to close). */
    private void loaded() {
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing(), "the screen to load");
    }

    /** The content of the dialog shown last. */
    private View dialogView() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "a dialog");
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void waitText(Activity a, String text) {
        waitFor(() -> screenText(a).contains(text), "\"" + text + "\"");
    }

    private ListView waitRow(Activity a, int listId, String rowText) {
        return waitRow(a.getWindow().getDecorView(), listId, rowText);
    }

    /**
     * Waits until the list {@code listId} under {@code root} shows a row with this text, scrolling down to
     * it, and returns the list.
     */
    private ListView waitRow(View root, int listId, String rowText) {
        waitFor(() -> {
            ListView list = root.findViewById(listId);
            if (list == null || row(list, rowText) >= 0) {
                return list != null;
            }
            if (list.getChildCount() > 0 && list.getLastVisiblePosition() < list.getCount() - 1) {
                list.setSelection(list.getLastVisiblePosition());
            }
            return false;
        }, "a row \"" + rowText + "\"");
        return root.findViewById(listId);
    }

    private static void clickRow(ListView list, String rowText) {
        int i = row(list, rowText);
        if (i < 0) {
            fail("no row " + rowText);
        }
        int position = list.getFirstVisiblePosition() + i;
        list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
    }

    /** The index among the list's children of the row showing this text, or -1. */
    private static int row(ListView list, String rowText) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), rowText)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
