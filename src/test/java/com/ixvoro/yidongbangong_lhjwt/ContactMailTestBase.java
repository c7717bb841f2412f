package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.secutil.LoadingDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Screen helpers shared by the address-book, SMS and mail tests (TxlTest, DxqfTest, DzyjTest). */
abstract class ContactMailTestBase extends AppTestBase {

    /** Logs in and opens the module whose home-grid tile reads {@code tile}. */
    protected Activity openModule(String user, String pw, String tile) {
        Activity main = login(user, pw);
        GridView grid = main.findViewById(R.id.gv_frag1);
        int i = -1;
        for (int p = 0; p < grid.getCount(); p++) {
            if (((Message_1002.Module) grid.getItemAtPosition(p)).Name.equals(tile)) {
                i = p;
            }
        }
        assertTrue("no tile " + tile, i >= 0);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        Activity module = next(main);
        waitFor(() -> !loading(), "the " + tile + " list");
        return module;
    }

    protected static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The position (headers included) of the first row of {@code list} with a text {@code text}, or -1. */
    protected static int rowOf(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (find(adapter.getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the row showing {@code text}, then lets the main looper run. */
    protected void clickRow(ListView list, String text) {
        int i = rowOf(list, text);
        assertTrue("no row " + text, i >= 0);
        clickRow(list, i);
    }

    protected void clickRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        waitFor(() -> !loading(), "the screen after a click");
    }

    protected void longClickRow(ListView list, String text) {
        int i = rowOf(list, text);
        assertTrue("no row " + text, i >= 0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i,
                list.getItemIdAtPosition(i));
    }

    /** Clicks the list row or button {@code text} of the newest open dialog that has one. */
    protected void clickInDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (!d.isShowing()) {
                continue;
            }
            ListView list = d.findViewById(R.id.dialog_list);
            int row = list == null ? -1 : rowOf(list, text);
            if (row >= 0) {
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                return;
            }
            View v = find(d.getWindow().getDecorView(), text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        fail("no dialog with " + text);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
