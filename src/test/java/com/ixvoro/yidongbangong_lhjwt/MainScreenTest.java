/*
 * Drives MainActivity through Robolectric after a login: the title bar and tab strip, the home
 * grid's counters and module tiles, an incoming chat message reaching the unread badge and the
 * conversation list, and the contacts tab's letter bar, search and per-contact menu. Each test
 * logs in first. It then clicks views and waits on conditions that read the visible fragment or
 * list, because tabs and lists fill asynchronously. shownTab and contacts read that state without
 * assuming it has loaded yet.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.ixvoro.yidongbangong_lhjwt.bean.HXUser;
import com.ixvoro.yidongbangong_lhjwt.util.AlphaView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * MainActivity and its four tabs: the home grid (Frag_1), the chats (AAHXfrag1), the contacts (AAHXfrag2) and the
 * work circle (Frag_5, in GzqTest).
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenSwitchesTabsAndOpensTheAvatarAndTheExitDialog() {
        MainActivity main = (MainActivity) login("lina", "Lina@2024");
        assertEquals("移动办公", ((TextView) main.findViewById(R.id.text_title)).getText().toString());
        assertEquals(main.getResources().getColor(R.color.qyb_zsd),
                ((ColorDrawable) main.findViewById(R.id.main_title).getBackground()).getColor());
        // Right after login the home tab is already in the fragment container, before any tab is
        // clicked.
        assertTrue(shownTab(main) instanceof Frag_1);

        main.findViewById(R.id.fram2).performClick();
        waitFor(() -> shownTab(main) instanceof AAHXfrag1, "the chats tab");
        main.findViewById(R.id.fram3).performClick();
        // The contacts tab counts as ready only once a known colleague's name appears, because the
        // fragment can be shown before its list has filled.
        waitFor(() -> shownTab(main) instanceof AAHXfrag2 && contacts(main).contains("赵敏"), "the contacts tab");
        main.findViewById(R.id.fram1).performClick();
        waitFor(() -> shownTab(main) instanceof Frag_1, "the home tab");

        main.findViewById(R.id.title_main_tx).performClick();
        assertTrue(next(main) instanceof GrzxActivity);
        // The back key is sent straight to onKeyDown, and the test then expects the confirmation
        // text on screen rather than the activity finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screenText(main), screenText(main).contains("确定退出程序吗？"));
    }

    @Test
    public void homeGridShowsCountersAndOpensAModule() {
        // The reminder is stored before the login so that the home grid's first load already
        // carries one unread notice for the counter.
        server.store().addReminder("0001", "admin", "通知公告", "1", "放假通知", "国庆放假安排");
        MainActivity main = (MainActivity) login("admin", "Admin@2024");
        GridView grid = main.findViewById(R.id.gv_frag1);
        waitFor(() -> "1".equals(badge(main, "通知公告")), "the notices counter");
        // tile gives -1 for an absent tile, so this checks that the publishing tile is hidden from
        // this account.
        assertEquals(-1, tile(grid, "发布通知公告"));

        int i = tile(grid, "通知公告");
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        // The module is started for a result with request code 1111, so the home screen can react
        // when it returns.
        assertEquals(1111, started.requestCode);
        assertTrue(next(main) instanceof TzggActivity);
    }

    @Test
    public void receivedChatMessageShowsOnTheBadgeAndOpensTheChat() {
        MainActivity main = (MainActivity) login("admin", "Admin@2024");
        waitFor(() -> "hx_admin".equals(EMClient.getInstance().getCurrentUser()), "the chat login");
        main.findViewById(R.id.fram2).performClick();
        waitFor(() -> shownTab(main) instanceof AAHXfrag1, "the chats tab");

        EMClient.getInstance().chatManager().receive(EMMessage.createTxtReceiveMessage("下午三点开会", "hx_lina"));
        // badge is a static view on MainActivity, so it is read through the class rather than the
        // instance.
        waitFor(() -> MainActivity.badge.isShown() && screenText(main).contains("下午三点开会")
                && screenText(main).contains("李娜"), "the message on the badge and in the chats");
        assertEquals(String.valueOf(EMClient.getInstance().chatManager().getUnreadMessageCount()),
                MainActivity.badge.getText().toString());

        ListView list = main.findViewById(R.id.conversation_list);
        // Stays -1 if no conversation matches, and the loop keeps the last matching row.
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (((EMConversation) list.getItemAtPosition(i)).conversationId().equals("hx_lina")) {
                row = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hx_lina", chat.getStringExtra("userId"));
        assertEquals("李娜", chat.getStringExtra("name"));
    }

    @Test
    public void contactIsFoundAndMailedFromItsMenu() {
        MainActivity main = (MainActivity) login("lina", "Lina@2024");
        main.findViewById(R.id.fram3).performClick();
        // The logged-in account must not appear, so exactly the other three contacts are listed,
        // in this order.
        waitFor(() -> contacts(main).equals("王强 张伟 赵敏"), "the contacts without the user herself");
        ListView list = main.findViewById(R.id.contact_list);
        // The letter bar's Z (the last of its 27 letters) goes to the first contact under Z.
        AlphaView letters = main.findViewById(R.id.alphaView);
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, letters.getHeight() - 1, 0));
        // Touching a letter selects a row rather than clicking it, so the selected position is
        // what the test reads.
        assertEquals("张伟", ((HXUser) list.getItemAtPosition(list.getSelectedItemPosition())).Realname);

        ((EditText) main.findViewById(R.id.query)).setText("ZM");
        // The wait compares the whole joined string, so any extra row left by the query fails it.
        waitFor(() -> contacts(main).equals("赵敏"), "the search result");

        // Header views sit before the data rows, so their count is the position of the first
        // contact.
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Item 3 of the contact's menu dialog starts the mail composer.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Dzyj_xyjActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("新建", mail.getStringExtra("type"));
        // ryxz carries the chosen recipients as a JSON object that maps user name to display name.
        assertEquals("{\"zhaomin\":\"赵敏\"}", mail.getStringExtra("ryxz"));
    }

    /**
     * Returns whatever fragment the container holds, or null before one is attached.
     */
    private static Fragment shownTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The names in the contacts tab's list, in its order. */
    private static String contacts(MainActivity main) {
        ListView list = main.findViewById(R.id.contact_list);
        StringBuilder sb = new StringBuilder();
        // With no list or adapter yet, the empty string is returned, so a wait's condition is
        // simply false instead of throwing.
        if (list != null && list.getAdapter() != null) {
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                // Names are joined by single spaces, starting after the header rows.
                sb.append(sb.length() == 0 ? "" : " ").append(((HXUser) list.getItemAtPosition(i)).Realname);
            }
        }
        return sb.toString();
    }
}
