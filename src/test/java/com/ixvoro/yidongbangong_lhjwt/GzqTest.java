/*
 * Three tests cover the work-circle feed: posting with a photo and a reminded colleague, liking
 * and commenting, and a post limited to chosen viewers. Every read goes through the ListView's
 * HeaderViewListAdapter, since the list has header views. Data positions therefore differ from
 * list positions, and the helpers add the header count when looking up a row. Posting is checked
 * against the test server's store, in both its uploaded files and its reminders. Newest posts come
 * first in the feed.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1502;
import com.ixvoro.yidongbangong_lhjwt.secutil.Main_Hyzx_Detail_AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stubserver.Store;

/**
 * 工作圈 (the main screen's fourth tab, Frag_5; 1501–1506): a post with a photo and a reminded colleague,
 * sent from the title's camera button (SendFriendCircleActivity) and shown in the feed; likes, comments and
 * answers to comments; a post that only some people may see (WhoCanLookActivity).
 */
public class GzqTest extends AppTestBase {

    @Test
    public void postsAPhotoAndSeesItInTheFeed() throws IOException {
        Activity main = openCircle("admin", "Admin@2024");
        ListView feed = feed(main);
        // The admin's feed starts with two seeded posts.
        assertEquals(2, posts(feed));
        assertEquals("下周一上午九点技术部开会讨论新系统上线。", post(feed, 0).NContent);
        assertEquals("赵敏", post(feed, 1).RealName);

        Activity form = newPost(main);
        form.findViewById(R.id.title_you).performClick();
        // An empty form is refused on the device with a toast, and nothing is sent.
        assertEquals("请输入内容或上传照片！", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_content)).setText("新系统上线了，大家试用一下。");
        byte[] photo = takePhoto(form);
        pickPeople(form, R.id.ll_noticewho, "办公室/综合科/李娜");
        assertEquals("李娜", text(form, R.id.tv_txry));

        // The store's file count is taken before sending, so the upload can be shown to add
        // exactly one file.
        int files = server.store().files.size();
        form.findViewById(R.id.title_you).performClick();
        waitFor(form::isFinishing, "the post to be sent");
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        returnResult(form);
        // The feed must hold the new post and have finished loading before rows are read.
        waitFor(() -> posts(feed) == 3 && !loading(), "the feed with the new post");

        Message_1502.WorkWorld mine = post(feed, 0);
        assertEquals("新系统上线了，大家试用一下。", mine.NContent);
        assertEquals("张伟", mine.RealName);
        assertEquals(1, mine.Imgs.size());
        // The regex keeps the path segment after /UploadFile/ as the store key. For example,
        // ".../UploadFile/abc/p.jpg" gives "abc".
        Store.StoredFile uploaded = server.store().files.get(
                mine.Imgs.get(0).FilePath.replaceAll(".*/UploadFile/([^/]+)/.*", "$1"));
        assertEquals(files + 1, server.store().files.size());
        // The stored bytes must equal the picture handed to the camera result.
        assertArrayEquals(photo, uploaded.bytes);
        GridView photos = row(feed, 0).findViewById(R.id.gv_friendcircle_photo);
        assertTrue(photos.isShown() && photos.getAdapter().getCount() == 1);

        // The last reminder is the one this post created. "lina" is the login of the 李娜 picked
        // above.
        Store.Reminder reminder = server.store().reminders.get(server.store().reminders.size() - 1);
        assertEquals("lina", reminder.UserName);
        assertEquals("工作圈", reminder.MsgType);
        assertEquals("新系统上线了，大家试用一下。", reminder.MsgContent);
    }

    @Test
    public void likesAndCommentsOnAPost() {
        Activity main = openCircle("lina", "Lina@2024");
        ListView feed = feed(main);
        assertEquals(1, posts(feed));
        assertEquals("王强", text(row(feed, 0), R.id.tv_fcitem_dzr));
        assertEquals("王强:辛苦了！", comments(row(feed, 0)));

        menu(feed, R.id.line_pl_zan);
        // Thumb grows from one like to two; the row is only read after loading ends.
        waitFor(() -> post(feed, 0).Thumb.size() == 2 && !loading(), "the like");
        assertEquals("王强,李娜", text(row(feed, 0), R.id.tv_fcitem_dzr));
        menu(feed, R.id.line_pl_zan);
        // A second like is refused with a toast.
        assertEquals("已经点过赞了！", ShadowToast.getTextOfLatestToast());

        menu(feed, R.id.line_pl_pl);
        Dialog comment = ShadowDialog.getLatestDialog();
        assertTrue(comment instanceof Main_Hyzx_Detail_AlertDialog);
        comment.findViewById(R.id.line_pl_fb).performClick();
        // An empty comment is refused before it is sent.
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.et_name)).setText("收到，谢谢");
        comment.findViewById(R.id.line_pl_fb).performClick();
        waitFor(() -> post(feed, 0).Reply.size() == 2 && !loading(), "the comment");
        assertEquals("王强:辛苦了！\n李娜:收到，谢谢", comments(row(feed, 0)));

        // Tapping 王强's comment answers him.
        ((ViewGroup) row(feed, 0).findViewById(R.id.ll_pl_list)).getChildAt(0)
                .findViewById(R.id.tv_my_pl).performClick();
        // Tapping a comment opens a dialog in answer mode, which is labelled 回复.
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("回复", text(answer.getWindow().getDecorView(), R.id.tv_fb_content));
        ((EditText) answer.findViewById(R.id.et_name)).setText("不客气");
        answer.findViewById(R.id.line_pl_fb).performClick();
        waitFor(() -> post(feed, 0).Reply.size() == 3 && !loading(), "the answer");
        // An answer is shown as "author回复target:text", after the plain comments.
        assertEquals("王强:辛苦了！\n李娜:收到，谢谢\n李娜回复王强:不客气", comments(row(feed, 0)));
    }

    @Test
    public void aPostForSomePeopleIsHiddenFromOthers() {
        Activity main = openCircle("admin", "Admin@2024");
        Activity form = newPost(main);
        form.findViewById(R.id.ll_whocanlook).performClick();
        Activity who = next(form);
        // Picking people through rb_bfkj also selects that radio button, as the next assertion
        // checks.
        pickPeople(who, R.id.rb_bfkj, "技术部/赵敏");
        assertTrue(((RadioButton) who.findViewById(R.id.rb_bfkj)).isChecked());
        assertEquals("赵敏", text(who, R.id.et_whocanlook_bufenry));
        who.findViewById(R.id.title_you).performClick();
        returnResult(who);
        // Back on the form, the chosen viewer's name is shown.
        assertEquals("赵敏", text(form, R.id.tv_skyk));

        ((EditText) form.findViewById(R.id.et_content)).setText("赵敏：请把测试报告发我。");
        form.findViewById(R.id.title_you).performClick();
        waitFor(form::isFinishing, "the post to be sent");
        returnResult(form);
        ListView feed = feed(main);
        waitFor(() -> posts(feed) == 3 && !loading(), "the feed with the new post");
        assertEquals("赵敏：请把测试报告发我。", post(feed, 0).NContent);

        ListView lina = feed(openCircle("lina", "Lina@2024"));
        // 李娜 is not among the chosen viewers and still sees one post, not the new one.
        assertEquals(1, posts(lina));
        assertEquals("技术部本周完成了服务器迁移，感谢大家的配合。", post(lina, 0).NContent);
        ListView zhaomin = feed(openCircle("zhaomin", "Zhao#2024"));
        // 赵敏, the chosen viewer, sees three posts with the new one first.
        assertEquals(3, posts(zhaomin));
        assertEquals("赵敏：请把测试报告发我。", post(zhaomin, 0).NContent);
    }

    // ---- helpers ----

    /** Logs in and opens the work-circle tab; returns MainActivity once the feed is loaded. */
    private Activity openCircle(String user, String pw) {
        Activity main = login(user, pw);
        main.findViewById(R.id.fram4).performClick();
        // The wait needs a non-empty feed, so a user with no visible posts would never get past
        // it.
        waitFor(() -> main.findViewById(R.id.rsml_nr) != null && posts(feed(main)) > 0 && !loading(), "the feed");
        return main;
    }

    private static ListView feed(Activity main) {
        return main.findViewById(R.id.rsml_nr);
    }

    /** The number of posts in the feed. */
    private static int posts(ListView feed) {
        // getWrappedAdapter skips the header views, so the count covers posts only.
        return ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter().getCount();
    }

    private static Message_1502.WorkWorld post(ListView feed, int i) {
        return (Message_1502.WorkWorld) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter().getItem(i);
    }

    /** The row of post {@code i} as the list shows it. */
    private static View row(ListView feed, int i) {
        // Data index i sits after the header views in list positions. With one header, post 0 is
        // position 1.
        int position = feed.getHeaderViewsCount() + i;
        feed.setSelection(position);
        // Measuring and laying out at the list's current size makes it build views for the
        // selected position; otherwise the child may not exist yet.
        feed.measure(View.MeasureSpec.makeMeasureSpec(feed.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(feed.getHeight(), View.MeasureSpec.EXACTLY));
        feed.layout(feed.getLeft(), feed.getTop(), feed.getRight(), feed.getBottom());
        // Child indexes count from the first visible position, not from the top of the data.
        return feed.getChildAt(position - feed.getFirstVisiblePosition());
    }

    /** Opens the like/comment menu of the first post and taps {@code item} in it. */
    private static void menu(ListView feed, int item) {
        row(feed, 0).findViewById(R.id.iv_friendcircle_pinglun).performClick();
        // The menu is found as the application's latest popup, and it must be showing before it is
        // tapped.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
    }

    /** The comments under a post, one a line. */
    private static String comments(View row) {
        ViewGroup list = row.findViewById(R.id.ll_pl_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Lines are joined with "\n" and nothing trails the last one; a post without comments
            // gives "".
            sb.append(i == 0 ? "" : "\n").append(text(list.getChildAt(i), R.id.tv_my_pl));
        }
        return sb.toString();
    }

    /** The title's camera button: opens a new post. */
    private Activity newPost(Activity main) {
        View camera = main.findViewById(R.id.iv_title_main_paizhao);
        // The camera button must be visible on this tab before it is clicked.
        assertTrue(camera.isShown());
        camera.performClick();
        return next(main);
    }

    /** Adds a photo to the post from the camera, which writes the picture where the app asked it to. */
    private byte[] takePhoto(Activity form) throws IOException {
        ViewGroup slots = form.findViewById(R.id.photols);
        // The first photo slot opens a chooser in which 拍照 is picked.
        slots.getChildAt(0).findViewById(R.id.img_photo).performClick();
        clickInDialog("拍照");
        // The picture's bytes are returned so the upload can be compared byte for byte.
        byte[] photo = jpeg(16, 12);
        answerCamera(form, photo);
        return photo;
    }
}
