/*
 * Opens the news module as lina and checks the list of the first tag, a news page's HTML, and the
 * hand-over of its pictures through the page's JavaScript interface into MyLookPhoto. It then
 * switches to the second tag, which has no carousel, so its list carries one header fewer.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新闻资讯 (5001–5007): the tag strip, the carousel of a tag's top news over its list, a news opened with
 * its pictures, and a picture tapped into the photo viewer.
 */
public class XwzxTest extends AppTestBase {

    @Test
    public void newsOpensAndItsPictureShowsLarge() throws IOException {
        Activity news = openModule(login("lina", "Lina@2024"), "新闻资讯");
        waitFor(() -> titles(news, R.id.xwzx_list).size() == 3, "the news of the first tag");
        LinearLayout tags = news.findViewById(R.id.lin_xx);
        assertEquals(2, tags.getChildCount());
        assertEquals(Arrays.asList("单位召开年度工作部署会", "全面推进移动办公平台应用", "技术部开展业务培训"),
                titles(news, R.id.xwzx_list));
        ListView list = news.findViewById(R.id.xwzx_list);
        // The carousel of top news adds a second header, so the tag without top news below shows
        // 1.
        assertEquals("the carousel of the top news", 2, list.getHeaderViewsCount());

        Activity detail = openRow(news, R.id.xwzx_list, "单位召开年度工作部署会");
        waitFor(() -> !page(detail, R.id.xxyd_web).isEmpty(), "the news");
        String html = page(detail, R.id.xxyd_web);
        assertTrue(html, html.contains("单位召开年度工作部署会") && html.contains("发布人:张伟　发布时间:2024-05-20 09:00:00")
                && html.contains("会议要求各部门抓好落实。"));

        // The page's script hands each picture over, then the tapped one; the pictures are the server's.
        Xwzx_xqActivity.JavaScriptinterface images = (Xwzx_xqActivity.JavaScriptinterface)
                shadowOf((WebView) detail.findViewById(R.id.xxyd_web)).getJavascriptInterface("imagelistner");
        // Each picture's src is handed to the registered imagelistner interface in page order,
        // just as the page's script does, before any picture is opened.
        List<String> srcs = new ArrayList<>();
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
        while (img.find()) {
            srcs.add(img.group(1));
            images.openImageList(img.group(1));
        }
        assertEquals(2, srcs.size());
        // The second picture is fetched from the server and must begin with the four bytes that
        // open a PNG file.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(get(srcs.get(1)), 4));
        // openImage(1) opens the viewer at index 1 of the 2 pictures, shown one-based as 2/2.
        images.openImage(1);
        Activity photos = next(detail);
        assertTrue(screenText(photos), photos instanceof MyLookPhoto);
        ViewPager pager = photos.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> pager.getChildCount() > 0, "the pictures");
        assertTrue(screenText(photos), screenText(photos).contains("2/2"));

        // The second tag has no top news: no carousel over its list.
        tags.getChildAt(1).findViewById(R.id.tv_tag).performClick();
        waitFor(() -> titles(news, R.id.xwzx_list).equals(Arrays.asList("技术部开展业务培训", "综合科组织志愿服务活动")),
                "the news of the second tag");
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("基层动态", ((TextView) tags.getChildAt(1).findViewById(R.id.tv_tag)).getText().toString());
        // The tapped tag's vie_xian underline becomes visible to mark it as the current tag.
        assertEquals(View.VISIBLE, tags.getChildAt(1).findViewById(R.id.vie_xian).getVisibility());
    }
}
