/*
 * Logs in, opens the software download list and checks its first app row. It then taps that row's
 * download button and checks the install intent: a VIEW of an APK through the app's FileProvider
 * authority. The intent must point at the single file saved under CommonClass.getApkPath, whose
 * 290 bytes start with the ZIP signature.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * 软件下载 (2603): the listed apps; one downloaded from the server and handed to the package installer.
 */
public class RjxzTest extends AppTestBase {

    @Test
    public void listedAppDownloadedAndInstalled() throws IOException {
        Activity apps = openModule(login("lina", "Lina@2024"), "软件下载");
        ListView list = apps.findViewById(R.id.hytz_list);
        // Exactly two apps are expected after the header rows.
        waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 2, "the apps");
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("移动签到", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        // The type line ends with the size 290B, which matches the 290 bytes read back from the
        // saved file below.
        assertEquals("1\u3000290B", ((TextView) row.findViewById(R.id.item_type)).getText().toString());

        row.findViewById(R.id.item_you).performClick();
        waitFor(() -> shadowOf(apps).peekNextStartedActivity() != null, "the download");
        Intent install = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apps.getPackageName() + ".fileprovider", install.getData().getAuthority());
        // Saved files for this app start with its title, and exactly one must exist.
        File[] saved = new File(CommonClass.getApkPath()).listFiles((dir, name) -> name.startsWith("移动签到"));
        assertEquals(1, saved.length);
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/" + saved[0].getName()));
        byte[] apk = Files.readAllBytes(saved[0].toPath());
        assertEquals(290, apk.length);
        // 'P','K' begins every ZIP archive, and an APK is one.
        assertArrayEquals(new byte[] {'P', 'K'}, Arrays.copyOf(apk, 2));
    }
}
