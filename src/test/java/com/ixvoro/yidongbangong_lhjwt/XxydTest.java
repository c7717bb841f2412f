/*
 * Follows one user, lina, through the 学习园地 module from its category list to a single item and
 * back. It checks the two categories and that both items of 政治理论 start tinted. It then opens the
 * first item and its one attachment, and marks that item learnt through the title's right-hand
 * button. Finally it checks the item list after returning, after a pull-to-refresh, and as seen by
 * a second user, zhaomin.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * 学习园地 (6001–6007): categories, a category's items (not yet learnt ones tinted), an item read with its
 * attachment and marked learnt, which stays so for that user only.
 */
public class XxydTest extends AppTestBase {

    @Test
    public void itemReadAndMarkedLearnt() {
        Activity categories = openModule(login("lina", "Lina@2024"), "学习园地");
        assertEquals(Arrays.asList("政治理论", "业务知识"), titles(categories, R.id.xxyd_list));
        Activity items = openRow(categories, R.id.xxyd_list, "政治理论");
        // The items appear only after a load, so the test polls until both rows are present before
        // reading their titles.
        waitFor(() -> titles(items, R.id.xxyd_list).size() == 2, "the category's items");
        assertEquals(Arrays.asList("学习贯彻党的二十大精神", "纪律处分条例解读"), titles(items, R.id.xxyd_list));
        // Both rows start tinted, so neither item has been learnt by lina before the test marks
        // one.
        assertTrue(tinted(items, R.id.xxyd_list, 0) && tinted(items, R.id.xxyd_list, 1));

        Activity item = openRow(items, R.id.xxyd_list, "学习贯彻党的二十大精神");
        waitFor(() -> !page(item, R.id.xxyd_web).isEmpty(), "the item");
        assertEquals("政治理论", text(item, R.id.title_text));
        assertTrue(page(item, R.id.xxyd_web), page(item, R.id.xxyd_web).contains("深入学习贯彻党的二十大精神"));
        ListView files = item.findViewById(R.id.list_fj);
        assertEquals(1, files.getAdapter().getCount());
        TextView name = files.getAdapter().getView(0, null, files).findViewById(R.id.tv_fjname);
        assertEquals("学习资料.txt", name.getText().toString());
        // Clicking the only attachment row must both save the file (a toast starting 已保存到) and
        // start an ACTION_VIEW intent to open it, so the test checks each of them separately.
        files.performItemClick(null, 0, 0);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到"), "the attachment");
        assertEquals(Intent.ACTION_VIEW, shadowOf(item).getNextStartedActivity().getAction());

        // Before marking, the button reads 学习. After the success toast it must read 已学习 and be
        // disabled, so the same item cannot be marked a second time.
        assertEquals("学习", text(item, R.id.title_you));
        item.findViewById(R.id.title_you).performClick();
        waitFor(() -> "学习成功！".equals(ShadowToast.getTextOfLatestToast()), "the item to be marked learnt");
        assertEquals("已学习", text(item, R.id.title_you));
        assertFalse(item.findViewById(R.id.title_you).isEnabled());
        // After returning from the item, row 0 must already be untinted, before any reload from
        // the server.
        returnResult(item);
        assertFalse(tinted(items, R.id.xxyd_list, 0));

        // The server keeps the mark: a reload shows it, and another user has not learnt the item.
        pullToRefresh(items, R.id.xxyd_list);
        // The list already holds two rows before the refresh, so a row count alone would pass at
        // once; waiting for loading() to end makes the checks read the reloaded rows.
        waitFor(() -> !loading() && titles(items, R.id.xxyd_list).size() == 2, "the reloaded items");
        assertFalse(tinted(items, R.id.xxyd_list, 0));
        assertTrue(tinted(items, R.id.xxyd_list, 1));
        // zhaomin opens the same category separately; row 0 still tinted for him shows that lina's
        // mark applies to her alone.
        Activity others = openRow(openModule(login("zhaomin", "Zhao#2024"), "学习园地"), R.id.xxyd_list, "政治理论");
        waitFor(() -> titles(others, R.id.xxyd_list).size() == 2, "the other user's items");
        assertTrue(tinted(others, R.id.xxyd_list, 0));
    }
}
