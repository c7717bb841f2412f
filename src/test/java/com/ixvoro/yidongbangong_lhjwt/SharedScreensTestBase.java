package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.secutil.LoadingDialog;

import org.robolectric.shadows.ShadowDialog;

/** What the tests of the shared screens (person picker, attachments) share: modules, lists and rows. */
abstract class SharedScreensTestBase extends AppTestBase {

    /** Logs in and opens the module {@code name} from the home grid; returns its screen once loaded. */
    protected Activity openModule(String user, String pw, String name) {
        Activity main = login(user, pw);
        GridView grid = main.findViewById(R.id.gv_frag1);
        waitFor(() -> tile(grid, name) >= 0, "the home grid");
        int i = tile(grid, name);
        grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
        Activity module = next(main);
        waitFor(() -> !loading(), name);
        return module;
    }

    private static int tile(GridView grid, String name) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Message_1002.Module) grid.getItemAtPosition(i)).Name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether a request's loading dialog is up. */
    protected static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The position of the row of {@code list} showing {@code text}, or -1. */
    protected static int rowOf(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (contains(adapter.getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row showing {@code text} as the user would, and waits for what it loads. */
    protected void clickRow(ListView list, String text) {
        int i = rowOf(list, text);
        assertTrue("no row " + text, i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        waitFor(() -> !loading(), "the list after " + text);
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
