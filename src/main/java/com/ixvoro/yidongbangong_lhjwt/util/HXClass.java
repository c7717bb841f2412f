/*
 * Helpers for the chat client. updateUnreadLabel shows the chat manager's unread count on the
 * badge held in MainActivity, always on the main thread. getStrPinYin derives searchable pinyin
 * fields for an HXUser from its Realname, using the system ICU transliterator where it is
 * available. The transliterator is created once and kept in a static field.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.ixvoro.yidongbangong_lhjwt.MainActivity;
import com.ixvoro.yidongbangong_lhjwt.bean.HXUser;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Locale;

/**
 * 环信相关的公共方法
 */
public class HXClass {

    /**
     * Created lazily and only used behind the Android Q check, the API level at which
     * android.icu.text.Transliterator became available.
     */
    private static android.icu.text.Transliterator transliterator;

    /**
     * 刷新"消息"标签上的未读数（MainActivity.badge）：大于0时显示，否则隐藏。
     * 环信的回调不在主线程，所以在主线程里改界面；badge 还没创建时什么也不做。
     */
    public static void updateUnreadLabel() {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                // Read inside the Runnable, so the badge is looked up when the update actually
                // runs.
                BadgeView badge = MainActivity.badge;
                if (badge == null) {
                    return;
                }
                int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
                if (count > 0) {
                    badge.setText(String.valueOf(count));
                    badge.show();
                } else {
                    badge.hide();
                }
            }
        };
        // On the main thread the update runs at once. Otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            new Handler(Looper.getMainLooper()).post(update);
        }
    }

    /**
     * 按 Realname 填写拼音：pinyin 全拼（大写），pinyinJp 各字首字母（大写），
     * pinyinHeader 首字母 A-Z，不是字母时为"#"。
     */
    public static void getStrPinYin(HXUser user) {
        String name = user.Realname == null ? "" : user.Realname.trim();
        String latin;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 汉字转拼音，姓氏按姓氏读音；每个字之间以空格分开
            if (transliterator == null) {
                // "Han-Latin/Names" romanises the characters, reading a surname with its surname
                // reading. "Latin-ASCII" then strips tone marks, so only plain ASCII is left.
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
            }
            latin = transliterator.transliterate(name);
        } else {
            // 系统没有拼音转换时只保留原文中的字母
            latin = name;
        }
        // The English locale keeps the upper-casing independent of the device language.
        latin = latin.toUpperCase(Locale.ENGLISH);
        StringBuilder pinyin = new StringBuilder();
        StringBuilder jp = new StringBuilder();
        // Splits on runs of anything other than A–Z and 0–9. A leading separator produces an empty
        // first piece, which is skipped. For example, "ab cd2" gives "AB CD2", then pinyin "ABCD2"
        // and pinyinJp "AC".
        for (String word : latin.split("[^A-Z0-9]+")) {
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            pinyin.append(word);
            jp.append(word.charAt(0));
        }
        user.pinyin = pinyin.toString();
        user.pinyinJp = jp.toString();
        // An empty name gives an empty pinyin and then '#'. A name starting with a digit also gets
        // "#".
        char first = user.pinyin.length() > 0 ? user.pinyin.charAt(0) : '#';
        user.pinyinHeader = (first >= 'A' && first <= 'Z') ? String.valueOf(first) : "#";
    }
}
