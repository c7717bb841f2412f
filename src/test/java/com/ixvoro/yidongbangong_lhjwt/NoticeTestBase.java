package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7002;

import org.robolectric.shadows.ShadowWebView;

/**
 * What the tests of the three recipient bulletins (通知公告, 督办通知, 督查通报) share: opening a module
 * from the home grid, reading the rows of its list, and choosing recipients with the person picker.
 */
public abstract class NoticeTestBase extends AppTestBase {

    /** Clicks the home tile named {@code module} and returns its list screen once the first page is in. */
    protected Activity openModule(Activity main, String module) {
        GridView grid = main.findViewById(R.id.gv_frag1);
        waitFor(() -> grid != null && grid.getCount() > 0, "the home grid");
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Message_1002.Module) grid.getItemAtPosition(i)).Name.equals(module)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                Activity list = next(main);
                waitFor(() -> rowCount(list) > 0 || list.findViewById(R.id.inc_wnr).isShown(), "the first page");
                return list;
            }
        }
        throw new AssertionError("no tile " + module);
    }

    /** The bulletins the list screen holds (headers and footers left out). */
    protected static int rowCount(Activity list) {
        return rows(list).getCount();
    }

    private static Adapter rows(Activity list) {
        ListView lv = list.findViewById(R.id.tzgg_list);
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** The texts a row shows, space-separated: title, publisher, date, 待签收/已签收. */
    protected static String rowText(Activity list, int i) {
        View row = rows(list).getView(i, null, list.findViewById(R.id.tzgg_list));
        StringBuilder sb = new StringBuilder();
        texts(row, sb);
        return sb.toString().trim();
    }

    /** Whether the row is drawn with the unread tint. */
    protected static boolean rowUnread(Activity list, int i) {
        View row = rows(list).getView(i, null, list.findViewById(R.id.tzgg_list));
        return ((ColorDrawable) row.getBackground()).getColor() == list.getResources().getColor(R.color.qyb_tbds);
    }

    /** Pulls the list down and lets go, which reloads its first page. */
    protected static void pullToRefresh(Activity list) {
        ListView lv = list.findViewById(R.id.tzgg_list);
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /** Taps row {@code i} of the list and returns the detail screen it opens. */
    protected Activity openRow(Activity list, int i) {
        ListView lv = list.findViewById(R.id.tzgg_list);
        int position = i + lv.getHeaderViewsCount();
        lv.performItemClick(null, position, position);
        return next(list);
    }

    /** The HTML the detail screen shows, "" before it has loaded. */
    protected static String page(Activity detail) {
        ShadowWebView.LoadDataWithBaseURL loaded =
                shadowOf((WebView) detail.findViewById(R.id.xxyd_web)).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    /** The name of the detail screen's one attachment. */
    protected static String attachment(Activity detail) {
        ListView files = detail.findViewById(R.id.list_fj);
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals(1, files.getAdapter().getCount());
        View row = files.getAdapter().getView(0, null, files);
        return ((TextView) row.findViewById(R.id.tv_fjname)).getText().toString();
    }

    /**
     * Opens the person picker from the form's recipients field, ticks one person per path in its
     * department tab ("department/sub-department/person", from the top of the tree), confirms, and hands
     * the choice back to the form.
     */
    protected void pickRecipients(Activity form, String... paths) {
        Message_7002 before = Ryxz_TxlActivity.message_7002;
        form.findViewById(R.id.edi_jsry).performClick();
        Activity picker = next(form);
        assertTrue(screenText(picker), picker instanceof Ryxz_TxlActivity);
        waitFor(() -> Ryxz_TxlActivity.message_7002 != null && Ryxz_TxlActivity.message_7002 != before,
                "the department tree");
        for (String path : paths) {
            // The department tab starts at the top of the tree each time it is shown.
            picker.findViewById(R.id.txl_tv1).performClick();
            picker.findViewById(R.id.txl_tv2).performClick();
            for (String name : path.split("/")) {
                clickEntry(name);
            }
        }
        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
    }

    private void clickEntry(String name) {
        ListView[] list = new ListView[1];
        waitFor(() -> {
            View tab = Ryxz_TxlActivity.aahXfrag2.getView();
            if (tab == null || !Ryxz_TxlActivity.aahXfrag2.isResumed()) {
                return false;
            }
            list[0] = tab.findViewById(R.id.txl_list1);
            list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list[0].layout(0, 0, 1080, 1920);
            return list[0].getChildCount() > list[0].getHeaderViewsCount();
        }, "the picker's entries");
        ListView lv = list[0];
        for (int pos = lv.getHeaderViewsCount(); pos < lv.getCount(); pos++) {
            Message_7002 e = (Message_7002) lv.getItemAtPosition(pos);
            if (name.equals(e.GroupName) || name.equals(e.RealName)) {
                lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
                return;
            }
        }
        fail("no entry " + name + " in the picker");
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
