/*
 * Drives the work-flow module as admin: it checks the rows of the default tab, switches to the
 * user's own tab and back, then opens one flow and works its page through the JavaScript bridge.
 * The attachment link comes from the page's HTML as fetched over HTTP, is resolved against the
 * page URL and is handed to the bridge's downfile. The test then checks the toast, the saved file
 * and the ACTION_VIEW intent. Goback ends the page, and the list must reload with both rows.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvoro.yidongbangong_lhjwt.demo.MyWebview2;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工作流程: the user's work flows by tab (1901), one opened as its web page in MyWebview2, whose attachment
 * link is downloaded and opened through the page's window.listner.downfile, and whose back button
 * (window.listner.Goback) returns to the list.
 */
public class GzlcTest extends AppTestBase {

    @Test
    public void workFlowPageOpensAndDownloadsItsAttachment() throws IOException {
        Activity flows = openModule(login("admin", "Admin@2024"), "工作流程");
        assertEquals(Arrays.asList("出差申请（王强）", "请假申请（李娜）"), titles(flows, R.id.gzlc_list));
        flows.findViewById(R.id.gzlc_tv3).performClick();
        // The gzlc_tv3 tab narrows the list to the flow the admin started; the string is the label
        // waitFor reports if the condition never holds.
        waitFor(() -> titles(flows, R.id.gzlc_list).equals(Collections.singletonList("用车申请（张伟）")), "我的");
        flows.findViewById(R.id.gzlc_tv1).performClick();
        // Back on gzlc_tv1, the list must return to the same two rows.
        waitFor(() -> titles(flows, R.id.gzlc_list).size() == 2, "待办");

        Activity page = openRow(flows, R.id.gzlc_list, "请假申请（李娜）");
        MyWebview2 web = page.findViewById(R.id.mwebview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL has to carry both bridge callbacks, so the page can call back into the
        // activity.
        assertTrue(url, url.endsWith("window.listner.Goback()&downfile=window.listner.downfile();"));

        // The page as the web view loads it, and its attachment link as the page's script hands it over.
        String html = new String(get(url), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("请假时间：2024-05-06 至 2024-05-08，共3天") && html.contains("申请人：李娜"));
        // Group 1 is the href value and group 2 the link text. For example,
        // href="f/1.txt">请假单.txt</a> gives "f/1.txt" and "请假单.txt".
        Matcher link = Pattern.compile("href=\"([^\"]+)\"[^>]*>([^<]+)</a>").matcher(html);
        assertTrue(html, link.find());
        Gzlc_xqActivity.JavaScriptinterface listner =
                (Gzlc_xqActivity.JavaScriptinterface) shadowOf(web).getJavascriptInterface("listner");
        // new URL(base, href) resolves a relative href against the page URL, the same way the web
        // view would.
        listner.downfile(new URL(new URL(url), link.group(1)).toString(), link.group(2));
        File file = new File(CommonClass.getFuJianPath(), "请假单.txt");
        // The download counts as done only when the latest toast names exactly this file's path.
        waitFor(() -> ("已保存到" + file.getPath()).equals(ShadowToast.getTextOfLatestToast()), "the download");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("请假单\n申请人：李娜"));
        // The intent started after saving must be a view intent for the downloaded file.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());

        listner.Goback(true);
        assertTrue(page.isFinishing());
        // The list is only checked after the page's result has been delivered to it.
        returnResult(page);
        waitFor(() -> !loading() && titles(flows, R.id.gzlc_list).size() == 2, "the list again");
    }
}
