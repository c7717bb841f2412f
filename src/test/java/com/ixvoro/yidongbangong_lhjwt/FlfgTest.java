/*
 * Follows the law module from its category list to a category's laws, a title search and one law's
 * page. It checks that a keyword no title contains swaps the list for the empty placeholder, and
 * that marking a law learnt changes how its row looks when the user comes back.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * 法律法规 (6101–6107): categories, a category's laws searched by title (a word no title has shows the
 * empty placeholder), a law read and marked learnt.
 */
public class FlfgTest extends AppTestBase {

    @Test
    public void lawFoundReadAndMarkedLearnt() {
        Activity categories = openModule(login("lina", "Lina@2024"), "法律法规");
        // Categories appear in this fixed order.
        assertEquals(Arrays.asList("劳动人事", "安全生产"), titles(categories, R.id.xxyd_list));
        Activity laws = openRow(categories, R.id.xxyd_list, "劳动人事");
        waitFor(() -> titles(laws, R.id.xxyd_list).size() == 2, "the category's laws");
        assertEquals(Arrays.asList("中华人民共和国劳动合同法", "工伤保险条例"), titles(laws, R.id.xxyd_list));

        EditText keyword = laws.findViewById(R.id.xxyd_edi_ss);
        keyword.setText("安全生产");
        laws.findViewById(R.id.xxyd_btn_ok).performClick();
        // A keyword no law title contains hides the list and shows the inc_wnr placeholder.
        waitFor(() -> laws.findViewById(R.id.inc_wnr).isShown(), "the empty placeholder");
        assertFalse(laws.findViewById(R.id.xxyd_list).isShown());
        keyword.setText("工伤");
        laws.findViewById(R.id.xxyd_btn_ok).performClick();
        waitFor(() -> titles(laws, R.id.xxyd_list).equals(Collections.singletonList("工伤保险条例")), "the search");
        assertTrue(laws.findViewById(R.id.xxyd_list).isShown());
        // The matching law's row starts out tinted; it is checked again after the law has been
        // marked learnt.
        assertTrue(tinted(laws, R.id.xxyd_list, 0));

        Activity law = openRow(laws, R.id.xxyd_list, "工伤保险条例");
        // The page is loaded asynchronously, so the test waits until the WebView holds content.
        waitFor(() -> !page(law, R.id.xxyd_web).isEmpty(), "the law");
        assertTrue(page(law, R.id.xxyd_web), page(law, R.id.xxyd_web).contains("获得医疗救治和经济补偿"));
        law.findViewById(R.id.title_you).performClick();
        waitFor(() -> "学习成功！".equals(ShadowToast.getTextOfLatestToast()), "the law to be marked learnt");
        returnResult(law);
        // Once the law has been marked learnt and the user is back, its row is no longer tinted.
        assertFalse(tinted(laws, R.id.xxyd_list, 0));
    }
}
