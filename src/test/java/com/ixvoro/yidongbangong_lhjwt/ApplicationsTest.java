/*
 * Drives the app under Robolectric as two users of the stub server. lina (李娜) files an
 * application, admin (张伟) decides it from the same module's list, and lina logs in again to see
 * the outcome. Each screen is reached with login and openModule, moved forward with next and left
 * with returnResult. A form's checks are read from the latest toast straight after an early
 * submit, while anything the server supplies is awaited with waitFor or waitText before it is
 * read.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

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
        Activity list = openModule(login("lina", "Lina@2024"), "请假申请");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        assertEquals("李娜", text(form, R.id.edi_name));
        ((EditText) form.findViewById(R.id.edi_lxfs)).setText("13800000002");
        ((EditText) form.findViewById(R.id.edi_jjrts)).setText("1");
        // Contact and holidays are filled but the reason is not, so the submit stops on 请假事由; the
        // toast is read at once, with no wait.
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请填写请假事由", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edi_qjsy)).setText("家中有事");
        // The end is two days after today, and tv_tsnum must show 共3天, so the count is inclusive:
        // today, tomorrow and the day after make 3.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        form.findViewById(R.id.edi_qjsjjs).performClick();
        pickDay(form, end);
        assertEquals("共3天；", text(form, R.id.tv_tsnum));
        // returnResult hands back the list, where the new application must already show as
        // pending.
        submit(form, R.id.title_you);
        waitText(returnResult(form), "状态：待审批");

        Activity leaderList = openModule(login("admin", "Admin@2024"), "请假申请");
        // The row is found by its text, and the detail waits for the holiday line, which echoes
        // the 1 typed into edi_jjrts, before the total is read.
        Activity detail = openRow(leaderList, R.id.xtsp_list, "李娜的请假申请");
        waitText(detail, "内含节假日1天");
        assertTrue(screenText(detail).contains("共3天"));
        ((EditText) detail.findViewById(R.id.edi_clyj)).setText("同意，注意休息");
        // spin_cljg is left on its default, and the outcome 已通过 below shows that this default is
        // the approving choice.
        submit(detail, R.id.btn_tjyj);
        returnResult(detail);

        Activity mine = openModule(login("lina", "Lina@2024"), "请假申请");
        // Tapping xtsp_tv3 brings up the list in which lina's decided application shows.
        mine.findViewById(R.id.xtsp_tv3).performClick();
        waitText(mine, "状态：已通过");
    }

    /** With no hire date stored, the years of work typed on the form are sent. */
    @Test
    public void leaveSendsTheTypedYearsOfWork() {
        // Clearing lina's RZSJ in the stub store before she logs in leaves the years of work to
        // edi_gzsj.
        server.store().user("0001", "lina").RZSJ = "";
        Activity list = openModule(login("lina", "Lina@2024"), "请假申请");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        type(form, R.id.edi_gzsj, "3");
        type(form, R.id.edi_lxfs, "13800000002");
        type(form, R.id.edi_jjrts, "0");
        type(form, R.id.edi_qjsy, "家中有事");
        submit(form, R.id.title_you);
        // The pending row is opened from the returned list, and its detail must show the typed 3
        // as 3年.
        waitText(openRow(returnResult(form), R.id.xtsp_list, "状态：待审批"), "3年");
    }

    /** Travellers come from the person picker, the car from 2201; the leader's 不同意 fails the trip. */
    @Test
    public void tripIsRejectedByTheLeader() {
        Activity list = openModule(login("lina", "Lina@2024"), "出差申请");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        // The first empty submit shows that 所在处室 is the first field checked.
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请填写所在处室", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edi_cszw)).setText("综合科");
        ((EditText) form.findViewById(R.id.edi_zw)).setText("科员");
        ((EditText) form.findViewById(R.id.edi_cfqsd)).setText("北京");
        ((EditText) form.findViewById(R.id.edi_cfmdd)).setText("上海");
        ((EditText) form.findViewById(R.id.edi_ccsy)).setText("参加培训");
        // A route row added last is checked too.
        form.findViewById(R.id.img_tj).performClick();
        // The added route row is still empty, so the submit stops on its 出发地 although the first
        // row is complete.
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请填写出发地", ShadowToast.getTextOfLatestToast());
        // Route rows are children of lin_ccdd, and index 1 is the row img_tj just added.
        View second = ((LinearLayout) form.findViewById(R.id.lin_ccdd)).getChildAt(1);
        ((EditText) second.findViewById(R.id.edi_cfqsd)).setText("上海");
        ((EditText) second.findViewById(R.id.edi_cfmdd)).setText("广州");

        // Travellers are picked by department path, and the field then shows the names and the
        // head count.
        pickPeople(form, R.id.edi_name, "技术部/王强");
        assertEquals("王强；共1人", text(form, R.id.edi_name));

        ((ToggleButton) form.findViewById(R.id.mrdzTogBtn)).setChecked(true);
        // The toggle is turned on before edi_clxz is tapped; the car list opens in a dialog and is
        // read from the latest shown dialog.
        form.findViewById(R.id.edi_clxz).performClick();
        ListView cars = dialogView().findViewById(R.id.dialog_list);
        clickRow(cars, waitRowContaining(cars, "京A12345"));
        assertEquals("京A12345", text(form, R.id.edi_clxz));
        submit(form, R.id.title_you);
        waitText(returnResult(form), "状态：待审批");

        Activity leaderList = openModule(login("admin", "Admin@2024"), "出差申请");
        Activity detail = openRow(leaderList, R.id.xtsp_list, "李娜的出差申请");
        // The detail writes each route as 出发地:目的地 followed by |, so the first route is awaited
        // before the screen text is checked for the traveller count and for 是 beside the car.
        waitText(detail, "北京:上海|");
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("王强共：1人") && shown.contains("是  京A12345"));
        ((Spinner) detail.findViewById(R.id.spin_cljg)).setSelection(1);
        ((EditText) detail.findViewById(R.id.edi_clyj)).setText("时间冲突");
        // Selection 1 of spin_cljg is the rejecting choice, as the recorded 不同意 checked below
        // confirms.
        submit(detail, R.id.btn_tjyj);
        returnResult(detail);

        Activity mine = openModule(login("lina", "Lina@2024"), "出差申请");
        mine.findViewById(R.id.xtsp_tv3).performClick();
        // The rejected row is found by its 未通过 state; its detail names the leader and records his
        // decision and opinion, and lin_kscl stays hidden.
        Activity seen = openRow(mine, R.id.xtsp_list, "状态：未通过");
        waitText(seen, "部门负责人审批(张伟):不同意，意见：时间冲突");
        assertFalse(seen.findViewById(R.id.lin_kscl).isShown());
    }

    /** Only a car that is 在位 can be picked; the field work then shows in 我的 with its car. */
    @Test
    public void fieldWorkIsAppliedForWithACar() {
        Activity list = openModule(login("lina", "Lina@2024"), "外勤申请");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        // edi_bm is filled from the server, so loading must finish before it is read.
        waitFor(() -> !loading(), "the screen to load");
        assertEquals("综合科", text(form, R.id.edi_bm));
        // With the department already filled, the phone is the first field the submit finds
        // missing.
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edi_lxdh)).setText("13800000002");
        ((EditText) form.findViewById(R.id.edi_wqdd)).setText("市档案馆");
        ((EditText) form.findViewById(R.id.edi_wqsy)).setText("查阅档案");
        ((ToggleButton) form.findViewById(R.id.mrdzTogBtn)).setChecked(true);
        form.findViewById(R.id.edi_clxz).performClick();
        ListView cars = dialogView().findViewById(R.id.dialog_list);
        // 京A34567 is not 在位, so the pick is refused with a toast; the dialog stays open, and the
        // same list is used again to pick 京A23456.
        clickRow(cars, waitRowContaining(cars, "京A34567"));
        assertEquals("请选择车辆状态为（在位）的车辆", ShadowToast.getTextOfLatestToast());
        clickRow(cars, waitRowContaining(cars, "京A23456"));
        submit(form, R.id.title_you);

        // The pending row opened from the returned list shows the place typed and 是 beside the
        // chosen car.
        Activity detail = openRow(returnResult(form), R.id.xtsp_list, "状态：待审批");
        waitText(detail, "市档案馆");
        assertTrue(screenText(detail).contains("是  京A23456"));
    }

    @Test
    public void carIsAdded() {
        Activity list = openModule(login("admin", "Admin@2024"), "车辆管理");
        // The summary counts the seeded cars by status, and it must be loaded before the new-car
        // form is opened.
        waitText(list, "本院共有车辆5辆；在位2辆；维修1辆；使用1辆；锁定1辆；");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        // A new car starts as 在位, which is why saving it moves the total from 5 to 6 and 在位 from 2
        // to 3.
        assertEquals("在位", text(form, R.id.edi_clzt));
        ((EditText) form.findViewById(R.id.edi_name)).setText("金杯海狮");
        form.findViewById(R.id.title_you).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edi_cph)).setText("京A67890");
        submit(form, R.id.title_you);
        Activity back = returnResult(form);
        waitText(back, "本院共有车辆6辆；在位3辆；");
        // A row joins the name and the plate with two full-width spaces.
        waitRowContaining(back.findViewById(R.id.tzgg_list), "金杯海狮　　京A67890");
    }

    /** A locked car can't be opened; another is deleted after the confirmation. */
    @Test
    public void carIsDeleted() {
        Activity list = openModule(login("admin", "Admin@2024"), "车辆管理");
        ListView cars = list.findViewById(R.id.tzgg_list);
        // 京A56789 is the locked car in the summary; tapping it only shows a toast, so the test
        // carries on from the same list.
        clickRow(cars, waitRowContaining(cars, "京A56789"));
        assertEquals("车辆锁定中...", ShadowToast.getTextOfLatestToast());
        clickRow(cars, waitRowContaining(cars, "京A23456"));
        Activity form = next(list);
        assertEquals("京A23456", text(form, R.id.edi_cph));
        form.findViewById(R.id.btn_del).performClick();
        // The delete asks for confirmation in a dialog, and the form closes only after btn_ok, so
        // the list is taken back only once it has closed.
        dialogView().findViewById(R.id.btn_ok).performClick();
        waitFor(form::isFinishing, "the car to be deleted");
        Activity back = returnResult(form);
        // Removing 京A23456, a 在位 car, from 5 cars with 2 在位 leaves 4 cars and 1 在位.
        waitText(back, "本院共有车辆4辆；在位1辆；");
        assertFalse(screenText(back).contains("京A23456"));
    }

    // ---- helpers ----

    /** The content of the dialog shown last. */
    private View dialogView() {
        // Requiring isShowing as well as non-null skips a dialog from an earlier step that is
        // still the latest but already closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "a dialog");
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Polls the whole screen text, because server answers arrive after the action that asked for
     * them.
     */
    private void waitText(Activity a, String text) {
        waitFor(() -> screenText(a).contains(text), "\"" + text + "\"");
    }
}
