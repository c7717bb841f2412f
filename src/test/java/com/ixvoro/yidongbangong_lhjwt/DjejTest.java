/*
 * Opens the party module as lina and reads the 组织活动 titles. xtsp_tv3 then switches to 支部生活, which
 * is narrowed by branch through zbsh_grolistview before an item is opened. Each list is read only
 * after waitFor sees the expected count or contents, since items arrive from the server after
 * every switch.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * 党建 (2601): the items of the tabs 组织活动 and 支部生活, the latter filtered by branch (a branch with none
 * shows the empty placeholder), and an item opened.
 */
public class DjejTest extends AppTestBase {

    @Test
    public void branchItemsListedAndOpened() {
        Activity party = openModule(login("lina", "Lina@2024"), "党建");
        waitFor(() -> titles(party, R.id.xtsp_list).size() == 2, "组织活动");
        assertEquals(Arrays.asList("开展主题党日活动", "七一表彰大会"), titles(party, R.id.xtsp_list));

        party.findViewById(R.id.xtsp_tv3).performClick();
        waitFor(() -> titles(party, R.id.zbsh_list).size() == 2, "支部生活 of all branches");
        assertEquals(Arrays.asList("第一党支部召开组织生活会", "第二党支部开展谈心谈话"), titles(party, R.id.zbsh_list));
        ListView branches = party.findViewById(R.id.zbsh_grolistview);
        // Position 3 is 第三党支部, which has no items; loading must end before lin_wnrti is checked,
        // so the placeholder is judged on the new result.
        branches.performItemClick(null, 3, 3);
        waitFor(() -> !loading() && party.findViewById(R.id.lin_wnrti).isShown(), "第三党支部's empty placeholder");
        // Position 2 is 第二党支部, and only its single item remains.
        branches.performItemClick(null, 2, 2);
        waitFor(() -> titles(party, R.id.zbsh_list).equals(Collections.singletonList("第二党支部开展谈心谈话")),
                "第二党支部");

        Activity item = openRow(party, R.id.zbsh_list, "第二党支部开展谈心谈话");
        assertEquals("党建详情", text(item, R.id.title_text));
        String html = page(item, R.id.xxyd_web);
        assertTrue(html, html.contains("第二党支部书记与支部党员逐一谈心谈话。") && html.contains("发布人:赵敏"));
    }
}
