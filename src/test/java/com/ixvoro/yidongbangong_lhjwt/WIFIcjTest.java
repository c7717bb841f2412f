package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * WIFI采集: the scanned networks marked 已采集 when they are check-in points, collecting one with its place, and
 * deleting it from the collected list. The seed's points are OA-Office and OA-Meeting.
 */
public class WIFIcjTest extends AppTestBase {

    @Test
    public void collectsAndDeletesAWifiPoint() {
        WIFIcjActivity wifi = (WIFIcjActivity) openModule(login("admin", "Admin@2024"), "WIFI采集");
        shadowOf((WifiManager) wifi.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("OA-Office", "a4:56:02:3b:7c:10", "", -40, 2412),
                ShadowScanResult.newInstance("Lobby", "3c:46:d8:10:22:01", "", -62, 5180)));
        waitFor(() -> shows(wifi, "Lobby") && shows(wifi, "未采集") && shows(wifi, "已采集"), "the scanned networks");

        // Collecting without a place is refused by the dialog itself.
        clickInRow(wifi, "3c:46:d8:10:22:01", R.id.btn_tj);
        Dialog place = ShadowDialog.getLatestDialog();
        place.findViewById(R.id.btn_fbpj).performClick();
        assertEquals("请输入WIFI位置描述", ShadowToast.getTextOfLatestToast());
        ((EditText) place.findViewById(R.id.edi_zfmm)).setText("一层大厅");
        place.findViewById(R.id.btn_fbpj).performClick();
        waitFor(() -> "wifi数据上传成功".equals(ShadowToast.getTextOfLatestToast()), "the upload");
        waitFor(() -> !shows(wifi, "未采集"), "Lobby marked 已采集");

        click(wifi, "已采集");
        waitFor(() -> shows(wifi, "一层大厅") && shows(wifi, "行政楼三层会议室"), "the collected points");
        clickInRow(wifi, "一层大厅", R.id.btn_tj);
        clickInDialog("确定");
        waitFor(() -> "wifi数据删除成功".equals(ShadowToast.getTextOfLatestToast()), "the deletion");
        waitFor(() -> !shows(wifi, "一层大厅"), "the point gone from the list");
        assertTrue(screenText(wifi), shows(wifi, "行政楼二层"));
    }

    /** Clicks the view {@code id} in the list row that shows {@code text}. */
    private static void clickInRow(WIFIcjActivity a, String text, int id) {
        View row = shownText(a.getWindow().getDecorView(), text);
        assertTrue(screenText(a), row != null);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
    }
}
