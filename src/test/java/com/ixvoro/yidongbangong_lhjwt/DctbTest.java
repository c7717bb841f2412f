/*
 * Turns on the sign-first setting in the stub store, publishes a bulletin as admin to lina, and
 * has lina open it. Before signing, the detail shows only the confirmation question over an empty
 * page; confirming signs, loads the text, and the list then reports the signing. The setting is
 * changed before the first login, so every later step runs under it.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * 督查通报 (1801–1808): publishing, and the enterprise setting 签收顺序 = 1 under which a recipient signs
 * (1805, answered as 2006) before the bulletin is shown.
 */
public class DctbTest extends AppTestBase {

    /** The bulletins' list (tzgg_list) of the three modules. */
    private static final int LIST = R.id.tzgg_list;

    @Test
    public void recipientSignsBeforeReadingWhenTheSettingAsksForIt() {
        // Every AppConfig entry of enterprise 0001 named 签收顺序 gets the value 1; entries with other
        // names keep their values.
        for (Store.Config c : server.store().enterprise("0001").AppConfig) {
            if (c.ConfigName.equals("签收顺序")) {
                c.ConfigValue = "1";
            }
        }
        Activity list = openModule(login("admin", "Admin@2024"), "督查通报");
        list.findViewById(R.id.title_you).performClick();
        Activity form = next(list);
        ((EditText) form.findViewById(R.id.edi_bt)).setText("关于第二季度督查情况的通报");
        ((EditText) form.findViewById(R.id.edi_nr)).setText("第二季度督查共发现问题3个，已整改2个。");
        pickPeople(form, R.id.edi_jsry, "办公室/综合科/李娜");
        form.findViewById(R.id.title_you).performClick();
        waitFor(form::isFinishing, "the bulletin to be published");
        returnResult(form);
        // Two rows means the seeded bulletin plus the new one.
        waitFor(() -> rowCount(list, LIST) == 2, "the list to show the new bulletin");

        Activity received = openModule(login("lina", "Lina@2024"), "督查通报");
        assertTrue(rowText(received, LIST, 0), rowText(received, LIST, 0).startsWith("关于第二季度督查情况的通报 张伟"));
        Activity detail = openRow(received, LIST, 0);
        assertTrue(screenText(detail), screenText(detail).contains("该详细内容需要签收后才能查看，确定签收吗？"));
        // Until the bulletin is signed, page returns nothing for xxyd_web, so the content is held
        // back.
        assertEquals("", page(detail, R.id.xxyd_web));
        // btn_ok of the latest dialog confirms the signing, after which the content loads.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> page(detail, R.id.xxyd_web).contains("第二季度督查共发现问题3个"), "the bulletin after signing");
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        TextView sign = detail.findViewById(R.id.title_you);
        assertEquals("已签收", sign.getText().toString());
        // After signing, title_you reads 已签收 and is disabled.
        assertFalse(sign.isEnabled());
        returnResult(detail);
        waitFor(() -> rowText(received, LIST, 0).endsWith("已签收"), "the list to show the signing");
        assertFalse(tinted(received, LIST, 0));
    }
}
