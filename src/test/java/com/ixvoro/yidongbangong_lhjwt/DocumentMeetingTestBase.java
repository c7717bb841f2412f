package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7002;

import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of 电子公文 (GwtxTest) and 会议通知 (HytzTest) share: opening a module from the home
 * grid, reading the rows of its list, choosing recipients with the person picker, and reading a detail
 * screen's page and attachments.
 */
public abstract class DocumentMeetingTestBase extends AppTestBase {

    /** Clicks the home tile {@code module}; returns its list screen (list view {@code listId}) once loaded. */
    protected Activity openModule(Activity main, String module, int listId) {
        GridView grid = main.findViewById(R.id.gv_frag1);
        waitFor(() -> grid.getCount() > 0, "the home grid");
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Message_1002.Module) grid.getItemAtPosition(i)).Name.equals(module)) {
                grid.performItemClick(null, i, i);
                Activity list = next(main);
                waitFor(() -> rowTexts(list, listId).size() > 0 || list.findViewById(R.id.inc_wnr).isShown(),
                        "the first page of " + module);
                return list;
            }
        }
        throw new AssertionError("no tile " + module);
    }

    /** The texts each row of the list shows, space-separated, in order. */
    protected static List<String> rowTexts(Activity list, int listId) {
        List<String> out = new ArrayList<>();
        Adapter rows = rows(list, listId);
        for (int i = 0; i < rows.getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(rows.getView(i, null, list.findViewById(listId)), sb);
            out.add(sb.toString().trim().replaceAll("\\s+", " "));
        }
        return out;
    }

    /** Row {@code i}'s view as the list draws it. */
    protected static View row(Activity list, int listId, int i) {
        return rows(list, listId).getView(i, null, list.findViewById(listId));
    }

    /** Taps the row whose texts contain {@code title} and returns the detail screen it opens. */
    protected Activity openRow(Activity list, int listId, String title) {
        ListView lv = list.findViewById(listId);
        List<String> texts = rowTexts(list, listId);
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(title)) {
                int position = i + lv.getHeaderViewsCount();
                lv.performItemClick(null, position, position);
                return next(list);
            }
        }
        throw new AssertionError("no row " + title + " in " + texts);
    }

    /**
     * Opens the person picker with the view {@code opener} of {@code from}, ticks each person given as
     * the departments down to them and their name ("办公室/综合科/李娜") in the department tab, confirms,
     * and hands the choice back.
     */
    protected void pickPeople(Activity from, int opener, String... paths) {
        Message_7002 before = Ryxz_TxlActivity.message_7002;
        from.findViewById(opener).performClick();
        Activity picker = next(from);
        waitFor(() -> Ryxz_TxlActivity.message_7002 != null && Ryxz_TxlActivity.message_7002 != before,
                "the department tree");
        for (String path : paths) {
            // The department tab starts at the top of the tree.
            picker.findViewById(R.id.txl_tv1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            picker.findViewById(R.id.txl_tv2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (String name : path.split("/")) {
                clickEntry(picker.findViewById(R.id.txl_list1), name);
            }
        }
        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
    }

    private void clickEntry(ListView lv, String name) {
        waitFor(() -> {
            lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 1080, 1920);
            return lv.getChildCount() > lv.getHeaderViewsCount();
        }, "the picker's entries");
        for (int pos = lv.getHeaderViewsCount(); pos < lv.getCount(); pos++) {
            Message_7002 e = (Message_7002) lv.getItemAtPosition(pos);
            if (name.equals(e.GroupName) || name.equals(e.RealName)) {
                lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
                return;
            }
        }
        fail("no entry " + name + " in the picker");
    }

    /** The unread counter on the home tile {@code module}; "" when none is shown. */
    protected static String badge(Activity main, String module) {
        GridView grid = main.findViewById(R.id.gv_frag1);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Message_1002.Module) grid.getItemAtPosition(i)).Name.equals(module)) {
                TextView b = grid.getAdapter().getView(i, null, grid).findViewById(R.id.frag1_item_badge);
                return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
            }
        }
        return "";
    }

    /** The HTML the detail screen's WebView was last given. */
    protected static String page(Activity detail) {
        ShadowWebView.LoadDataWithBaseURL loaded =
                shadowOf((WebView) detail.findViewById(R.id.xxyd_web)).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    /** The names in the detail screen's attachment list. */
    protected static List<String> attachments(Activity detail) {
        ListView files = detail.findViewById(R.id.list_fj);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            View row = files.getAdapter().getView(i, null, files);
            out.add(((TextView) row.findViewById(R.id.tv_fjname)).getText().toString());
        }
        assertTrue(out.isEmpty() || files.getVisibility() == View.VISIBLE);
        return out;
    }

    /** The list's own rows (headers and footers left out); none while it has no adapter yet. */
    private static Adapter rows(Activity list, int listId) {
        ListView lv = list.findViewById(listId);
        return lv.getAdapter() == null ? new ArrayAdapter<String>(list, 0)
                : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
