/*
 * Static helpers that show alerts, toasts, a list popup and a loading dialog for any caller
 * holding a Context. Most of them first call isActivity and silently do nothing unless the context
 * is an Activity that is not finishing; showTuichu and disshowLoading skip that check. Three
 * static fields hold the last Toast, loading dialog and list popup, so repeated calls reuse or
 * replace that instance instead of stacking. disshowLoading relies on the dialog stored by
 * showLoading or showHttpLoading. Button and row handlers dismiss their dialog or popup before
 * running the caller's callback.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.ScreenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShowDialog {

    /**
     * One Toast shared by every showToast call, so a new message replaces the one on screen
     * instead of queueing behind it.
     */
    private static Toast toast;
    /**
     * The single loading dialog tracked; each showLoading or showHttpLoading call dismisses the
     * previous one before storing a new one.
     */
    private static LoadingDialog progressDialog;
    /**
     * Last list popup; the row click handler reads this field at click time, so it dismisses
     * whichever popup was created most recently.
     */
    private static PopupWindow popupWindow;

    // MyAlertDialog 只有一个确定按钮
    public static void showAlert(final Context context, String msg) {
        if (!isActivity(context)) {
            return;
        }

        final MyAlertDialog dialog = new MyAlertDialog(context);
        // The only button just closes the dialog; nothing is reported back to the caller.
        dialog.setPositiveButton("确 定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setMessage(msg);
        dialog.show();
    }

    // MyAlertDialog 只有一个确定按钮
    public static void showAlert(final Context context, String title, String msg) {
        if (!isActivity(context)) {
            return;
        }

        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setPositiveButton("确 定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Finishes the Activity once the user confirms; the isActivity check above guarantees the cast
     * in the click handler succeeds.
     */
    public static void showAlertfinish(final Context context, String title, String msg) {
        if (!isActivity(context)) {
            return;
        }

        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setPositiveButton("确 定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        // An empty title leaves the title unset and shows only the message.
        if (!title.equals("")) {
            dialog.setTitle(title);
        }

        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Unlike the other alert helpers, this one shows without the isActivity check, and its cancel
     * button only closes the dialog.
     */
    public static void showTuichu(final Context context) {
        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setTitle("退出");
        dialog.setMessage("确定退出程序吗？");
        dialog.setPositiveButton("确 定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 弹出除一个以外的所有activity
                ScreenManager.getScreenManager().popAllActivityExceptOne();
            }
        });
        dialog.setNegativeButton("取 消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // MyAlertDialog 有2个按钮
    public static void showTwoBtn(final Context context, String title, String msg,
                                  String posBtn, String negBtn, final showTwoBtnfaec callback) {

        if (!isActivity(context)) {
            return;
        }

        final MyAlertDialog dialog = new MyAlertDialog(context);

        // Each part is applied only when its text is non-null and non-empty, so an empty button
        // text leaves that button off and its callback can never fire.
        if (title != null && !title.equals("")) {
            dialog.setTitle(title);
        }

        if (msg != null && !msg.equals("")) {
            dialog.setMessage(msg);
        }

        if (posBtn != null && !posBtn.equals("")) {
            dialog.setPositiveButton(posBtn, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.Clickpos();
                }
            });
        }

        if (negBtn != null && !negBtn.equals("")) {
            dialog.setNegativeButton(negBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.Clickneg();
                }
            });
        }

        dialog.show();

    }

    public interface showTwoBtnfaec {
        public void Clickpos();

        public void Clickneg();
    }

    // MyAlertDialog 多个按钮
    public static void showTheBtn(Activity thiscontext, String title, String msg,
                                  String posBtn, String negBtn, String midBtn,
                                  final showTheBtnfaec callback) {

        if (!isActivity(thiscontext)) {
            return;
        }

        final Activity context = thiscontext;

        final MyAlertDialog dialog = new MyAlertDialog(context);

        if (title != null && !title.equals("")) {
            dialog.setTitle(title);
        }

        if (msg != null && !msg.equals("")) {
            dialog.setMessage(msg);
        }
        // Same optional rule as in showTwoBtn, plus a third middle button wired to Clickmidle.
        if (posBtn != null && !posBtn.equals("")) {
            dialog.setPositiveButton(posBtn, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.Clickpos();
                }
            });
        }

        if (negBtn != null && !negBtn.equals("")) {
            dialog.setNegativeButton(negBtn, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.Clickneg();
                }
            });
        }

        if (midBtn != null && !midBtn.equals("")) {
            dialog.setMidleButton(midBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.Clickmidle();
                }
            });
        }

        dialog.show();
    }

    public interface showTheBtnfaec {
        public void Clickpos();

        public void Clickneg();

        public void Clickmidle();
    }

    // Toast 表示
    public static void showToast(Context context, String msg) {
        if (!isActivity(context)) {
            return;
        }

        // Reuse updates text, duration and centring on the existing Toast; a new one is made only
        // on the first call, with the context passed at that time.
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Shows a centred popup listing the map's keys, with the drawable ids stored as its values
     * when i is true. pos is the row drawn highlighted (-1 for none), and listener receives the
     * clicked row's index.
     */
    public static void showListDialog(final Activity context, HashMap<String, Integer> list,
                                      final int pos, final boolean i, final disListDialog listener) {

        if (!isActivity(context)) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 窗口的宽度
        int screenWidth = dm.widthPixels;

        List<HashMap<String, Object>> itemData = new ArrayList<>();

        LayoutInflater mInflater = LayoutInflater.from(context);
        View contentView = mInflater.inflate(R.layout.listdialog, null);
        // Width is two thirds of the screen in integer steps: 1080 gives 360 * 2 = 720, 1000 gives
        // 333 * 2 = 666. The last argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, screenWidth / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ListView listview = contentView.findViewById(R.id.dialog_list);
        // The adapter starts with an empty list; rows appear only when resetData runs after the
        // popup is already shown.
        AAComAdapter<HashMap<String, Object>> dialogAdapter = new AAComAdapter<HashMap<String, Object>>(
                context, R.layout.listdialog_item, itemData, true) {

            @Override
            public void convert(AAViewHolder viewHolder,
                                HashMap<String, Object> item) {

                // 根据应用版本显示不同样式
                String version = CommonClass.getappVersion(context);

                // When i is true, the pos row gets a coloured background with white text and other
                // rows the reverse, the colour chosen by whether version equals 政务版. An empty
                // version sets no colours at all.
                if (i) {
                    if (pos == viewHolder.getPosition() && pos != -1) {
                        if (!TextUtils.isEmpty(version)) {
                            if (version.equals("政务版")) {
                                viewHolder.getConvertView().setBackgroundColor(
                                        context.getResources().getColor(
                                                R.color.zwb_zsd));
                                viewHolder
                                        .getTV(R.id.item_text)
                                        .setTextColor(
                                                context.getResources().getColor(
                                                        R.color.white));
                            } else {
                                viewHolder.getConvertView().setBackgroundColor(
                                        context.getResources().getColor(
                                                R.color.qyb_zsd));
                                viewHolder
                                        .getTV(R.id.item_text)
                                        .setTextColor(
                                                context.getResources().getColor(
                                                        R.color.white));
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(version)) {
                            if (version.equals("政务版")) {
                                viewHolder.getConvertView().setBackgroundColor(
                                        context.getResources().getColor(
                                                R.color.white));
                                viewHolder
                                        .getTV(R.id.item_text)
                                        .setTextColor(
                                                context.getResources().getColor(
                                                        R.color.zwb_zsd));
                            } else {
                                viewHolder.getConvertView().setBackgroundColor(
                                        context.getResources().getColor(
                                                R.color.white));
                                viewHolder
                                        .getTV(R.id.item_text)
                                        .setTextColor(
                                                context.getResources().getColor(
                                                        R.color.qyb_zsd));
                            }
                        }
                    }
                    viewHolder.setImage(R.id.item_img, (Integer) item.get("itemImage"));
                    viewHolder.setText(R.id.item_text, (String) item.get("itemText"));
                } else {
                    viewHolder.getImage(R.id.item_img).setVisibility(View.GONE);
                    viewHolder.setText(R.id.item_time, (String) item.get("itemText"));
                }
            }
        };
        listview.setAdapter(dialogAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index in the list built below, which follows the HashMap's
                // iteration order, not the order the caller inserted entries.
                popupWindow.dismiss();
                listener.onSuccess(position);
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.loc_background));
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        // 是PopupWindow显示的位置
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // 取出数据
        List<HashMap<String, Object>> datas = new ArrayList<>();
        // HashMap iteration order is unspecified, so row order, the highlighted pos and the
        // reported position all refer to this order; keys cannot repeat, since they come from a
        // map.
        Iterator<Map.Entry<String, Integer>> iter = list.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            HashMap<String, Object> item = new HashMap<>();
            item.put("itemText", entry.getKey());
            item.put("itemImage", entry.getValue());
            datas.add(item);
        }

        dialogAdapter.resetData(datas);
    }

    public interface disListDialog {
        public void onSuccess(int position);
    }

    public static void showLoading(Context context, String msg) {
        if (!isActivity(context)) {
            return;
        }

        // Dismissing the earlier dialog first keeps only one on screen and keeps the static field
        // pointing at the visible one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(context);
        progressDialog.setMsg(msg);
        progressDialog.show();
    }

    public static void showHttpLoading(Context context, String title, String msg) {
        if (!isActivity(context)) {
            return;
        }

        // Same replacement as showLoading, but the text is set through setMsgHttp with a title as
        // well.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(context);
        progressDialog.setMsgHttp(title, msg);
        progressDialog.show();
    }

    /**
     * Expects one of the loading methods to have run first, since it dismisses the dialog they
     * stored; the field is not cleared, so a second call dismisses that same dialog again.
     */
    public static void disshowLoading() {
        progressDialog.dismiss();
    }

    // 显示无更多内容
    public static <T> void showWgdnr(Context context, List<T> mDatas) {
        // Toasts only for an empty list; a non-empty list shows nothing, and the list must not be
        // null.
        if (mDatas.size() == 0) {
            showToast(context, "无更多内容");
        }
    }

    /**
     * Returns true only for an Activity that is not finishing; an Application or Service context,
     * or a finishing Activity, gives false, so the callers show nothing.
     */
    private static boolean isActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
