package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 操作说明 (the instructions page) and 外部链接 (the external-module tiles the AppConfig 外部连接 lists),
 * both opened from the home grid as web pages.
 */
public class CzsmWbljTest extends AppTestBase {

    @Test
    public void instructionsPageOpens() throws IOException {
        Activity docs = openModule(login("lina", "Lina@2024"), "操作说明");
        assertEquals("操作说明", text(docs, R.id.title_text));
        String url = shadowOf((WebView) docs.findViewById(R.id.mywebview)).getLastLoadedUrl();
        assertEquals("http://" + System.getProperty("oa.docs.host") + "/222.htm", url);
        assertTrue(new String(get(url), StandardCharsets.UTF_8).contains("首页选择功能模块进入办理。"));
    }

    @Test
    public void externalLinkTileOpensItsPage() throws IOException {
        // The seed's config lists one: the enterprise's page on the office server.
        String portal = "http://" + System.getProperty("oa.server.host") + "/v3.6/AboutUs.aspx?code=0001";
        Activity link = openModule(login("lina", "Lina@2024"), "单位门户");
        assertTrue(screenText(link), link instanceof WbljActivity);
        assertEquals("单位门户", text(link, R.id.title_text));
        WebView web = link.findViewById(R.id.wv_wblj);
        assertEquals(portal, shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(get(portal), StandardCharsets.UTF_8).contains("示范单位"));
    }
}
