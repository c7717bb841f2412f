package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * 工作日志: a log is written for a reviewer (1105), changed by its author while unreviewed (1103, 1105),
 * reviewed by the reviewer (1103, 1107), which moves it from 待批阅 to 已批阅, and then read by its author
 * with the review (1101, 1103).
 */
public class GzrzTest extends AppTestBase {

    /** Seeded logs: 王强's for 李娜 (and 张伟) to review, 赵敏's that 李娜 has reviewed. */
    private static final String OTHER = "王强  2024-05-07  工作日志";
    private static final String REVIEWED = "赵敏  2024-05-06  工作日志";

    @Test
    public void logIsWrittenChangedReviewedAndRead() {
        Activity logs = openModule(login("admin", "Admin@2024"), "工作日志");
        assertEquals(Collections.emptyList(), titles(logs, R.id.gzrz_list));
        logs.findViewById(R.id.title_you).performClick();
        Activity form = next(logs);
        String title = text(form, R.id.edi_bt);
        assertTrue(title, title.startsWith("张伟  ") && title.endsWith("  工作日志"));
        pickByName(form, R.id.edi_jsry, "李娜");
        assertEquals("李娜", text(form, R.id.edi_jsry));

        // Without content the server refuses the log, and the form stays open.
        form.findViewById(R.id.title_you).performClick();
        waitFor(() -> screenText(form).contains("请填写日志内容"), "the refusal");
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.edi_nr)).setText("完成接口联调。");
        submit(form, R.id.title_you);
        returnResult(form);
        waitFor(() -> titles(logs, R.id.gzrz_list).equals(Collections.singletonList(title)), "the new log");

        // Not yet reviewed, the author's own log opens for changing, loaded from the server.
        Activity edit = openRow(logs, R.id.gzrz_list, title);
        assertTrue(edit instanceof Gzrz_xjgzrzActivity);
        waitFor(() -> text(edit, R.id.edi_nr).equals("完成接口联调。"), "the log's content");
        ((EditText) edit.findViewById(R.id.edi_nr)).setText("完成接口联调，编写测试用例。");
        submit(edit, R.id.title_you);
        returnResult(edit);
        waitFor(() -> !loading(), "the list");
        assertEquals(Collections.singletonList(title), titles(logs, R.id.gzrz_list));

        Activity lina = openModule(login("lina", "Lina@2024"), "工作日志");
        lina.findViewById(R.id.gzrz_tv1).performClick();
        waitFor(() -> titles(lina, R.id.gzrz_list).equals(Arrays.asList(title, OTHER)), "the logs to review");
        Activity detail = openRow(lina, R.id.gzrz_list, title);
        waitFor(() -> text(detail, R.id.tv_nr).equals("完成接口联调，编写测试用例。"), "the log");
        assertEquals("发起人：张伟", text(detail, R.id.tv_fqr));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_puyj).getVisibility());
        ((EditText) detail.findViewById(R.id.edi_pyyj)).setText("内容翔实，继续保持。");
        submit(detail, R.id.btn_pyok);
        returnResult(detail);
        waitFor(() -> titles(lina, R.id.gzrz_list).equals(Collections.singletonList(OTHER)), "the log gone from 待批阅");
        lina.findViewById(R.id.gzrz_tv2).performClick();
        waitFor(() -> titles(lina, R.id.gzrz_list).equals(Arrays.asList(title, REVIEWED)), "the log under 已批阅");

        // Reviewed, the author's log is counted on the home grid and opens read-only with the review.
        Activity main = login("admin", "Admin@2024");
        waitFor(() -> "1".equals(badge(main, "工作日志")), "the home grid's counter");
        Activity mine = openModule(main, "工作日志");
        Activity read = openRow(mine, R.id.gzrz_list, title);
        assertTrue(read instanceof Gzrz_xqActivity);
        waitFor(() -> screenText(read).contains("批阅意见：内容翔实，继续保持。"), "the review");
        assertTrue(screenText(read), screenText(read).contains("批阅人：李娜"));
        assertEquals(View.GONE, read.findViewById(R.id.lin_puyj).getVisibility());
    }
}
