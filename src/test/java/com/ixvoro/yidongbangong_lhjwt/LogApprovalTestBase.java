package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7002;
import com.ixvoro.yidongbangong_lhjwt.secutil.LoadingDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of 工作日志, 工作流程 and 协同办公 share: opening a module from the home grid, reading the
 * titles of its list, and picking a person by name in the person picker.
 */
public abstract class LogApprovalTestBase extends AppTestBase {

    /** Clicks the home tile named {@code module} and returns its list screen once it has loaded. */
    protected Activity openModule(Activity main, String module) {
        GridView grid = main.findViewById(R.id.gv_frag1);
        waitFor(() -> grid.getCount() > 0, "the home grid");
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Message_1002.Module) grid.getItemAtPosition(i)).Name.equals(module)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                Activity list = next(main);
                waitFor(() -> !loading(), "the module's list");
                return list;
            }
        }
        throw new AssertionError("no tile " + module);
    }

    /** The counter on the home tile of {@code module}, or "" when it shows none. */
    protected static String badge(Activity main, String module) {
        GridView grid = main.findViewById(R.id.gv_frag1);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Message_1002.Module) grid.getItemAtPosition(i)).Name.equals(module)) {
                TextView badge = grid.getAdapter().getView(i, null, grid).findViewById(R.id.frag1_item_badge);
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
            }
        }
        throw new AssertionError("no tile " + module);
    }

    /** Whether a loading dialog is showing (a request is under way). */
    protected static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The titles (item2_title) of the rows of a list, headers left out. */
    protected static List<String> titles(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            out.add(((TextView) rows.getView(i, null, lv).findViewById(R.id.item2_title)).getText().toString());
        }
        return out;
    }

    /** Taps the list row titled {@code title} and returns the screen it opens. */
    protected Activity openRow(Activity a, int listId, String title) {
        ListView lv = a.findViewById(listId);
        int i = titles(a, listId).indexOf(title);
        assertTrue(title + " not in " + titles(a, listId), i >= 0);
        int position = i + lv.getHeaderViewsCount();
        lv.performItemClick(null, position, position);
        return next(a);
    }

    /**
     * Opens the person picker from the form's field {@code fieldId}, finds each person by name with the
     * department tab's search, ticks them in order, confirms and hands the choice back to the form.
     */
    protected void pick(Activity form, int fieldId, String... realNames) {
        Message_7002 before = Ryxz_TxlActivity.message_7002;
        form.findViewById(fieldId).performClick();
        Activity picker = next(form);
        assertTrue(screenText(picker), picker instanceof Ryxz_TxlActivity);
        waitFor(() -> Ryxz_TxlActivity.message_7002 != null && Ryxz_TxlActivity.message_7002 != before,
                "the department tree");
        picker.findViewById(R.id.txl_tv2).performClick();
        for (String name : realNames) {
            waitFor(() -> picker.findViewById(R.id.query) != null, "the department tab");
            ((EditText) picker.findViewById(R.id.query)).setText(name);
            ListView lv = picker.findViewById(R.id.txl_list1);
            waitFor(() -> lv.getCount() == lv.getHeaderViewsCount() + 1
                    && name.equals(((Message_7002) lv.getItemAtPosition(lv.getHeaderViewsCount())).RealName),
                    "the search for " + name);
            int pos = lv.getHeaderViewsCount();
            ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
            lv.performItemClick(rows.getView(0, null, lv), pos, pos);
            if (!Ryxz_TxlActivity.xzrylist.containsValue(name)) {
                fail(name + " was not ticked");
            }
        }
        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
