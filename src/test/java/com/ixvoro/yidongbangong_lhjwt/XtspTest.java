/*
 * Follows one leave approval across three logins. admin (张伟) expands the template grid, opens
 * 请假审批, fills its generated form and names two handlers in order. zhaomin signs on the signature
 * pad and decides, after which the approval moves to her 已办 and only allows copying it to someone
 * else. lina then finds it in her 待办 with the first decision and signature. A second test checks
 * that the capitals field of the 费用报销 form follows its digits field. The generated forms' fields
 * are found by the plain view ids 1, 2, 4 and 5.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_9014;
import com.ixvoro.yidongbangong_lhjwt.writename.SignaemActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 协同办公: an approval is started from a template (9013) with its form filled in and two handlers in
 * order (9017); the first handler processes it with a handwritten signature (9015, 9019), after which it
 * leaves their 待办 for 已办, where it can only be copied to more people (9011), and reaches the second
 * handler's 待办 (9021).
 */
public class XtspTest extends AppTestBase {

    @Test
    public void approvalIsStartedFromATemplateAndHandedOnByTheFirstHandler() {
        Activity main = login("admin", "Admin@2024");
        Activity xtsp = openModule(main, main.getString(R.string.mkname_xtbg));
        GridView grid = xtsp.findViewById(R.id.mgridview);
        waitFor(() -> grid.getCount() > 0, "the templates");
        // Collapsed, the grid shows three templates and a 更多 tile. Clicking position 3 expands it
        // to five templates with 收起 last.
        assertEquals(Arrays.asList("请假审批", "费用报销", "加班申请", "更多"), tiles(grid));
        click(grid, 3);
        assertEquals(Arrays.asList("请假审批", "费用报销", "加班申请", "用印申请", "物品采购", "收起"), tiles(grid));

        click(grid, 0);
        Activity mode = next(xtsp);
        // Every field is required: the empty number and text fields are refused.
        mode.findViewById(R.id.title_you).performClick();
        // An empty submission lists every missing required field in a dialog, which is dismissed
        // before the fields are filled.
        assertTrue(screenText(mode), screenText(mode).contains("请假天数不能为空\n请假事由不能为空"));
        ShadowDialog.getLatestDialog().dismiss();
        mode.findViewById(1).performClick();
        // View 1 opens a choice list, and item 1 is what the handler later sees as 请假类型：事假.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) mode.findViewById(4)).setText("3");
        ((EditText) mode.findViewById(5)).setText("回家探亲");
        mode.findViewById(R.id.title_you).performClick();
        Activity form = next(mode);
        // The title is built from the starter's name and the template name, and the flow line
        // lists the two handler roles in order.
        assertEquals("张伟的请假审批", text(form, R.id.edi_bt));
        assertEquals("审批流程：部门负责人→分管领导", text(form, R.id.tv_xjxt_splc));

        form.findViewById(R.id.title_you).performClick();
        assertEquals("请选择接收人员", ShadowToast.getTextOfLatestToast());
        pickByName(form, R.id.edi_jsry, "赵敏", "李娜");
        // The arrow order in the field is the order in which the handlers receive the approval.
        assertEquals("赵敏→李娜", text(form, R.id.edi_jsry));
        form.findViewById(R.id.title_you).performClick();
        waitFor(form::isFinishing, "the approval to be sent");
        returnResult(form);
        // Sending also finishes the template form, so both screens hand back, the outer form
        // first.
        assertTrue(mode.isFinishing());
        returnResult(mode);
        waitFor(() -> !loading(), "待办 again");
        xtsp.findViewById(R.id.xtsp_tv3).performClick();
        // xtsp_tv3 switches to the 我的 tab, which must list exactly the new approval.
        waitFor(() -> titles(xtsp, R.id.xtsp_list).equals(Collections.singletonList("张伟的请假审批")), "it under 我的");

        Activity zhaomin = openModule(login("zhaomin", "Zhao#2024"), "协同办公");
        waitFor(() -> titles(zhaomin, R.id.xtsp_list).contains("张伟的请假审批"), "it under 待办");
        Activity detail = openRow(zhaomin, R.id.xtsp_list, "张伟的请假审批");
        waitFor(() -> text(detail, R.id.tv_zt).equals("状态：审批中"), "the approval");
        // lin_cl, the processing area, is shown only to the current handler, and it is GONE again
        // once she has handled it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_cl).getVisibility());
        // The filled form reaches the detail as HTML through loadDataWithBaseURL, so the check
        // reads the last data loaded into the WebView.
        String html = shadowOf((WebView) detail.findViewById(R.id.wv_xjxt)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("请假类型：事假") && html.contains("共3天") && html.contains("请假事由：回家探亲"));

        detail.findViewById(R.id.tv_xtsp_qianming).performClick();
        Activity sign = next(detail);
        assertTrue(sign instanceof SignaemActivity);
        signAndSave(sign);
        returnResult(sign);
        ((EditText) detail.findViewById(R.id.xtsp_edi_clyj)).setText("同意，注意安全");
        detail.findViewById(R.id.xtsp_btnbj).performClick();
        waitFor(detail::isFinishing, "the decision to be sent");
        returnResult(detail);
        // inc_wnr is the empty-list placeholder, shown once her only 待办 item has moved on.
        waitFor(() -> zhaomin.findViewById(R.id.inc_wnr).isShown(), "an empty 待办");
        zhaomin.findViewById(R.id.xtsp_tv2).performClick();
        waitFor(() -> titles(zhaomin, R.id.xtsp_list).equals(Collections.singletonList("张伟的请假审批")), "it under 已办");

        // No longer its handler, the first handler can only copy it to more people (9011).
        Activity done = openRow(zhaomin, R.id.xtsp_list, "张伟的请假审批");
        waitFor(() -> text(done, R.id.tv_fqr).equals("发起人：张伟"), "the handled approval");
        assertEquals(View.GONE, done.findViewById(R.id.lin_cl).getVisibility());
        pickByName(done, R.id.xtsp_edi_csr, "王强");
        done.findViewById(R.id.xtsp_btnbj).performClick();
        // After the copy is uploaded, the 抄送 line shows 王强.
        waitFor(() -> text(done, R.id.tv_csry).equals("王强"), "the copy");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // The second handler now has it, with the first handler's decision and signature.
        Activity lina = openModule(login("lina", "Lina@2024"), "协同办公");
        waitFor(() -> titles(lina, R.id.xtsp_list).contains("张伟的请假审批"), "it under 待办 of the next handler");
        Activity next = openRow(lina, R.id.xtsp_list, "张伟的请假审批");
        waitFor(() -> screenText(next).contains("处理意见：同意，注意安全"), "the first decision");
        assertTrue(screenText(next), screenText(next).contains("处理人：赵敏"));
        assertEquals(View.VISIBLE, next.findViewById(R.id.lin_cl).getVisibility());
        // The first entry of list_clyj is built straight from the adapter, and its iv_sxqm image
        // must be visible because the first handler signed.
        View row = ((android.widget.ListView) next.findViewById(R.id.list_clyj)).getAdapter()
                .getView(0, null, next.findViewById(R.id.list_clyj));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_sxqm).getVisibility());
    }

    /**
     * Reads the Name of each Templates item in adapter order, which includes the 更多 or 收起 entry.
     */
    private static List<String> tiles(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((Message_9014.Templates) grid.getItemAtPosition(i)).Name);
        }
        return names;
    }

    @Test
    public void amountInCapitalsFollowsItsDigits() {
        Activity main = login("admin", "Admin@2024");
        Activity xtsp = openModule(main, main.getString(R.string.mkname_xtbg));
        GridView grid = xtsp.findViewById(R.id.mgridview);
        waitFor(() -> grid.getCount() > 0, "the templates");
        click(grid, 1);
        Activity mode = next(xtsp);
        // Typing 12 fills the capitals field with view id 2, and clearing the digits empties that
        // field again.
        EditText digits = mode.findViewById(R.id.xxsb_ited_eddate);
        digits.setText("12");
        assertFalse(text(mode, 2).isEmpty());
        digits.setText("");
        assertEquals("", text(mode, 2));
    }

    private static void click(GridView grid, int i) {
        // The tile view is built from the adapter, and the position is passed as both position and
        // id, so a listener sees the same value either way.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** Draws a stroke on the signature pad and taps 保存. */
    private void signAndSave(Activity sign) {
        ViewGroup page = (ViewGroup) ((ViewGroup) sign.findViewById(android.R.id.content)).getChildAt(0);
        View pad = page.getChildAt(1);
        // The pad is touched only after layout has given it a width, so the stroke points fall
        // inside it.
        waitFor(() -> pad.getWidth() > 0, "the signature pad");
        long t = SystemClock.uptimeMillis();
        // The three events share the down time t and form one stroke from (20,20) through (60,40)
        // to (100,30).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 30, 0));
        ViewGroup buttons = (ViewGroup) page.getChildAt(2);
        // The save button is the second child of the page's third child, and its label is checked
        // so that a change in layout fails here.
        Button save = (Button) buttons.getChildAt(1);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        // Saving finishes the pad at once, which lets the caller hand its result back immediately.
        assertTrue(sign.isFinishing());
    }
}
