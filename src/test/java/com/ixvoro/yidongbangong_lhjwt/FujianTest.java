/*
 * Exercises the attachment tools of the work log form and the opening of a notice's attachment.
 * The first test adds a camera photo, an album picture and a recording, then checks the bytes that
 * the stub server receives against each source. The notice tests first download an attachment and
 * then open it with a view intent, once for a file name with an extension and once for one
 * without.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.Store;

/**
 * The attachment kit of a "new" screen (the work log form, which uploads through 1303 before it
 * sends the log): a photo from the camera, one from the album (ImageSelector) and a recording
 * (RecordDialog); and an attachment of a notice opened from its detail screen (1301, download, an
 * Intent to view it).
 */
public class FujianTest extends AppTestBase {

    @Test
    public void attachesPhotosAndARecordingAndUploadsThem() throws IOException {
        // The work log's title button opens its new-log form, which carries the attachment tools.
        Activity logs = openModule(login("admin", "Admin@2024"), "工作日志");
        logs.findViewById(R.id.title_you).performClick();
        Activity form = next(logs);
        ListView attachments = form.findViewById(R.id.list_fj);

        // The camera writes its picture where the app asked it to.
        form.findViewById(R.id.img_pz).performClick();
        byte[] photo = jpeg(16, 12);
        // answerCamera takes the JPEG bytes that the camera is meant to leave behind; they are
        // compared later with the first upload.
        answerCamera(form, photo);

        // The album lists the media store's pictures; one is ticked and confirmed.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0001.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        // Inserting a row into the media store and writing bytes through the resolver gives the
        // album one real picture to list and upload.
        Uri picture = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        byte[] png = Base64.getDecoder().decode(PNG);
        try (OutputStream out = form.getContentResolver().openOutputStream(picture)) {
            out.write(png);
        }
        form.findViewById(R.id.img_zp).performClick();
        Activity album = next(form);
        GridView grid = album.findViewById(R.id.image_giv);
        // The grid fills asynchronously, so the test waits for its single picture before ticking
        // it.
        waitFor(() -> grid.getAdapter().getCount() == 1, "the album's pictures");
        ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.box_img)).setChecked(true);
        // Ticking the box updates the title with the number of chosen pictures.
        assertEquals("确定(1)", text(album, R.id.title_you));
        album.findViewById(R.id.title_you).performClick();
        returnResult(album);

        // A cancelled recording adds nothing; a stopped one is attached.
        form.findViewById(R.id.img_ly).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Two attachments so far, the camera photo and the album picture, so cancelling added
        // none.
        assertEquals(2, attachments.getAdapter().getCount());
        form.findViewById(R.id.img_ly).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        assertTrue(recorder.isShowing());
        recorder.findViewById(R.id.btn_stop).performClick();
        assertEquals(3, attachments.getAdapter().getCount());
        // The recording's path is read from the third attachment item, so its file can be compared
        // with the upload.
        File recording = new File(((FujianList) attachments.getAdapter().getItem(2)).Path);

        // The file count before sending lets the three new uploads be picked out by position, in
        // the order the store's values return them.
        int before = server.store().files.size();
        form.findViewById(R.id.title_you).performClick();
        waitFor(() -> server.store().files.size() == before + 3, "the three uploads");
        List<Store.StoredFile> uploaded = new ArrayList<>(server.store().files.values())
                .subList(before, before + 3);
        // The uploads arrive in the order the attachments were added: camera photo, album picture,
        // recording.
        assertTrue(uploaded.get(0).FileName.endsWith(".jpg"));
        assertArrayEquals(photo, uploaded.get(0).bytes);
        // The media store makes the picture's file name unique.
        assertTrue(uploaded.get(1).FileName.matches("IMG_0001.*\\.png"));
        assertArrayEquals(png, uploaded.get(1).bytes);
        assertEquals(recording.getName(), uploaded.get(2).FileName);
        // The recorder produced a non-empty .mp3 file, which was uploaded under its own name.
        assertTrue(recording.getName().endsWith(".mp3") && recording.length() > 0);
        assertArrayEquals(Files.readAllBytes(recording.toPath()), uploaded.get(2).bytes);
    }

    @Test
    public void opensANoticesAttachment() throws IOException {
        Activity notices = openModule(login("lina", "Lina@2024"), "通知公告");
        clickRow(notices.findViewById(R.id.tzgg_list), "关于五一劳动节放假安排的通知");
        Activity detail = next(notices);
        ListView attachments = detail.findViewById(R.id.list_fj);
        waitFor(() -> !loading() && rowOf(attachments, "办公制度.txt") >= 0, "the notice");

        clickRow(attachments, "办公制度.txt");
        // The download finishes asynchronously, so the test waits until an activity start has been
        // queued.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, "the attachment to open");
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The downloaded file is stored under the app's attachment path with the GUID placed
        // between the name and the extension after a #.
        File saved = new File(CommonClass.getFuJianPath(), "办公制度#a0000000-0000-0000-0000-000000000002.txt");
        assertEquals("已保存到" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(server.store().files.get("a0000000-0000-0000-0000-000000000002").bytes,
                Files.readAllBytes(saved.toPath()));

        // Once downloaded, it opens at once.
        clickRow(attachments, "办公制度.txt");
        // The second tap starts the view intent right away, without any wait.
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void opensAnAttachmentWithoutAnExtension() {
        // The stored name loses its extension before the notice loads, so the list shows it bare;
        // tapping it must still start a view intent.
        server.store().files.get("a0000000-0000-0000-0000-000000000002").FileName = "办公制度";
        Activity notices = openModule(login("lina", "Lina@2024"), "通知公告");
        clickRow(notices.findViewById(R.id.tzgg_list), "关于五一劳动节放假安排的通知");
        Activity detail = next(notices);
        ListView attachments = detail.findViewById(R.id.list_fj);
        waitFor(() -> !loading() && rowOf(attachments, "办公制度") >= 0, "the notice");
        clickRow(attachments, "办公制度");
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, "the attachment to open");
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
    }

    /** An 8×8 PNG. */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGOQm/AfK2IYWhIAr+9rQUHkcqkAAAAASUVORK5CYII=";
}
