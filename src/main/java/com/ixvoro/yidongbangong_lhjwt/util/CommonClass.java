/*
 * Static helpers shared across the app for reading saved settings, checking network, location and
 * device state, formatting and comparing dates, locating storage folders, and reading or writing
 * files. Every settings getter except getAppName goes through getConfig, which re-reads and
 * re-parses the JSON saved under SHARE_CSHXX by CommonMethod_Share on each call, so it always sees
 * the latest saved value. The date getters format the current time with a new SimpleDateFormat on
 * each call. The string-based date comparisons share parseDay and parseDateTime, which return null
 * on bad input so that callers can fall back to "", 0 or false. The folder getters create their
 * directory whenever it is missing, and getUri, openFile and getBase64 work on such paths.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixvoro.yidongbangong_lhjwt.Appli_Child;
import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_0004;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 公共方法：配置项、网络、设备信息、日期时间、文件路径、文件读写
 */
public class CommonClass {

    /** 外部存储上的应用目录名 */
    private static final String ROOT_DIR = "yidongbangong";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1 and lands on index 0, and Saturday is
     * 7 and lands on index 6.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 定位回调
     */
    public interface LocClick {
        /**
         * Called only with a non-null result from a Location request.
         */
        void onSuccess(BDLocation location);
    }

    /* ************************ 配置项（SHARE_CSHXX） ************************ */

    /**
     * 读取登录前保存的应用配置（Message_0004.AppConfig），没有时返回""。
     */
    private static String getConfig(Context context, String configName) {
        // Starts as "" so that a missing file, a missing list or an unmatched name all read as
        // empty.
        String value = "";
        // A missing key gives "", and GsonToBean turns "" or malformed JSON into null, which the
        // check below handles.
        Message_0004 config = GsonUtil.GsonToBean(
                CommonMethod_Share.getFrShare(context, "SHARE_CSHXX"), Message_0004.class);
        if (config == null || config.AppConfig == null) {
            return value;
        }
        // The loop never breaks, so when a ConfigName appears twice the last non-null value wins.
        // A match whose ConfigValue is null leaves the earlier value in place.
        for (Message_0004.AppConfig item : config.AppConfig) {
            if (configName.equals(item.ConfigName) && item.ConfigValue != null) {
                value = item.ConfigValue;
            }
        }
        return value;
    }

    /** 应用版本："政务版" 或其他 */
    public static String getappVersion(Context context) {
        return getConfig(context, "应用版本");
    }

    /** 应用标题，没有配置时用应用名称 */
    public static String getAPPname(Context context) {
        String title = getConfig(context, "应用标题");
        // Covers both a missing entry and an entry saved as "".
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.app_name);
        }
        return title;
    }

    /** 标题图片地址，""表示用文字标题 */
    public static String getMaintitle(Context context) {
        return getConfig(context, "标题图片");
    }

    /** 签收顺序："1"表示先签收再看内容 */
    public static String getQSSX(Context context) {
        return getConfig(context, "签收顺序");
    }

    /** 考勤是否必须拍照："是"/"否" */
    public static String getPhoto(Context context) {
        return getConfig(context, "必须拍照");
    }

    /** 包名（小米推送的 restricted package name） */
    public static String getAppName(Context context) {
        return context.getPackageName();
    }

    /* ************************ 网络、定位、设备 ************************ */

    /**
     * 网络是否可用，不可用时提示
     */
    public static boolean NetWorkStatus(Context context) {
        // A null service is tolerated and treated like having no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isConnected is checked as well as non-null, because an active network can exist while it
        // is still connecting.
        if (info != null && info.isConnected()) {
            return true;
        }
        // The toast is shown on every false result, so callers get the user message without
        // showing their own.
        ShowDialog.showToast(context, "网络不可用，请检查网络设置");
        return false;
    }

    /**
     * GPS 是否打开
     */
    public static boolean isOpenGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-only location being on still gives false.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 定位一次，拿到结果后停止定位
     */
    public static void Location(Context context, final LocClick locClick) {
        // Each call creates its own client, and nothing outside this method keeps a reference to
        // it.
        final LocationClient client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // stop() runs before the result is passed on, so the client is shut down even if
                // the callback throws. A null location is dropped without a retry, and locClick is
                // then never called.
                client.stop();
                if (location != null) {
                    locClick.onSuccess(location);
                }
            }
        });
        // High-accuracy mode with GPS opened lets the fix come from GPS as well as network
        // sources. The address flag asks for address fields on the returned BDLocation.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true); // 地址信息
        option.setCoorType("bd09ll"); // 坐标系
        client.setLocOption(option);
        // Started only after setLocOption, so this request uses the options above.
        client.start();
    }

    /**
     * 设备信息：0 IMEI，2 手机型号，4 系统版本
     */
    public static String getInfo(Context context, int n) {
        String info = null;
        // Only 0, 2 and 4 are handled, and any other n (1 or 3 included) returns "". Case 0 takes
        // the first element from DeviceIdUitl, which already falls back to ANDROID_ID.
        switch (n) {
            case 0:
                info = DeviceIdUitl.getDevicesID(context)[0];
                break;
            case 2:
                info = Build.MODEL;
                break;
            case 4:
                info = Build.VERSION.RELEASE;
                break;
            default:
                break;
        }
        // A null value, for example an empty Build field, is returned as "".
        return info == null ? "" : info;
    }

    /**
     * 已安装的（非系统）应用列表，json：[{"AppName":..,"PackageName":..,"VersionName":..}]
     */
    @SuppressLint("QueryPermissionsNeeded")
    public static String getPhoneAppInfos(Context context) {
        PackageManager pm = context.getPackageManager();
        List<Map<String, String>> apps = new ArrayList<>();
        // Flags 0 fetch only basic package info, which is enough for the label, the package name
        // and versionName.
        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            // Packages with the FLAG_SYSTEM bit are skipped. Updated system apps also carry this
            // bit, so they are left out too.
            if (pi.applicationInfo == null
                    || (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // LinkedHashMap keeps the keys in the order AppName, PackageName, VersionName in the
            // JSON.
            Map<String, String> app = new LinkedHashMap<>();
            app.put("AppName", pi.applicationInfo.loadLabel(pm).toString());
            app.put("PackageName", pi.packageName);
            app.put("VersionName", pi.versionName);
            apps.add(app);
        }
        return GsonUtil.GsonString(apps);
    }

    /**
     * 密码强度检查：至少8位，同时包含字母、数字和特殊字符。showMsg 为 true 时提示原因。
     */
    public static boolean PasswordCheck(Activity activity, String password, boolean showMsg) {
        boolean letter = false, digit = false, symbol = false;
        if (password != null) {
            // Each char falls into one class. "abcd1234" sets letter and digit but not symbol, so
            // it fails. "abc123!x" sets all three.
            for (char c : password.toCharArray()) {
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    letter = true;
                } else if (c >= '0' && c <= '9') {
                    digit = true;
                } else if (!Character.isWhitespace(c)) {
                    symbol = true;
                }
            }
        }
        // The length is counted in UTF-16 chars, including any whitespace. A null password always
        // fails.
        if (password != null && password.length() >= 8 && letter && digit && symbol) {
            return true;
        }
        if (showMsg) {
            ShowDialog.showToast(activity, "密码至少8位，且须同时包含字母、数字和特殊字符");
        }
        return false;
    }

    /**
     * 手机号检查：返回错误提示，号码正确时返回""
     */
    public static String getMobilephone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "请填写联系方式";
        }
        // matches() needs the whole string to fit: exactly 11 digits, starting with 1, with the
        // second digit from 3 to 9. So "12012345678", a "+86" prefix or embedded spaces all fail.
        if (!phone.matches("1[3-9]\\d{9}")) {
            return "请填写正确的手机号码";
        }
        return "";
    }

    /* ************************ 日期时间 ************************ */

    private static String format(String pattern) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** yyyy年MM月dd日 */
    public static String getDate() {
        return format("yyyy年MM月dd日");
    }

    /** yyyy-MM-dd */
    public static String getDate2() {
        return format("yyyy-MM-dd");
    }

    /** 本月第一天 yyyy-MM-01 */
    public static String getDateOne() {
        // "01" is not made of pattern letters, so it is printed as written, which always gives the
        // first day of the current month.
        return format("yyyy-MM-01");
    }

    /** 文件名用的时间 yyyyMMddHHmmss */
    public static String getDateTime2() {
        // Has no separators and only second resolution, so two calls within the same second give
        // the same string.
        return format("yyyyMMddHHmmss");
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getDateTime3() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    /** HH:mm:ss */
    public static String getTime() {
        return format("HH:mm:ss");
    }

    /** HH:mm */
    public static String getTime2() {
        return format("HH:mm");
    }

    /** 今天是星期几 */
    public static String getWeek() {
        // For example, on a Monday DAY_OF_WEEK is 2, which reads index 1 of WEEKS.
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 日期（yyyy-MM-dd，后面可带时间）是星期几，无法解析时返回""
     */
    public static String getWeekTime(String date) {
        // Only the first ten characters are used, so any time part does not affect the result.
        Date d = parseDay(date);
        if (d == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * yyyy-MM-dd HH:mm[:ss] 的毫秒数，无法解析时返回0
     */
    public static long getDateLong(String dateTime) {
        Date d = parseDateTime(dateTime);
        // A plain yyyy-MM-dd is also accepted and reads as midnight. A result of 0 cannot be told
        // apart from the epoch itself.
        return d == null ? 0 : d.getTime();
    }

    /**
     * 两个日期相差的天数 end - start（同一天为0，end在前为负数），只看前10位 yyyy-MM-dd
     */
    public static int getDateNum(String start, String end) {
        Date s = parseDay(start);
        Date e = parseDay(end);
        if (s == null || e == null) {
            return 0;
        }
        // The difference is divided in floating point and rounded, so a 23- or 25-hour day around
        // a clock change still counts as one. Dates three days apart give 259200000 / 86400000 =
        // 3.
        return (int) Math.round((e.getTime() - s.getTime()) / (24 * 60 * 60 * 1000d));
    }

    /**
     * 从 now 到 eventTime 相差的分钟数
     */
    public static int getDateNum2(String now, String eventTime) {
        Date n = parseDateTime(now);
        Date e = parseDateTime(eventTime);
        if (n == null || e == null) {
            return 0;
        }
        // Integer division truncates toward zero. From 08:00 to 08:45:30 gives 45, and a gap of
        // minus 90 seconds gives -1.
        return (int) ((e.getTime() - n.getTime()) / (60 * 1000));
    }

    /**
     * now 是否早于 eventTime
     */
    public static boolean getDatemiddle2(String now, String eventTime) {
        Date n = parseDateTime(now);
        Date e = parseDateTime(eventTime);
        // Equal times give false, and any unparsable input also gives false.
        return n != null && e != null && n.before(e);
    }

    private static Date parseDay(String date) {
        // Checked before substring(0, 10), which would throw on shorter input.
        if (date == null || date.trim().length() < 10) {
            return null;
        }
        try {
            // Cutting to ten characters lets "yyyy-MM-dd HH:mm:ss" input parse as its date part.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim().substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parseDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return null;
        }
        // The longest pattern is tried first, because parse(String) may stop before the end of the
        // input. With "yyyy-MM-dd" first, full timestamps would parse and silently lose their
        // time. A value like "… 08:30" throws on the first pattern (no ":ss") and then matches the
        // second.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateTime.trim());
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return null;
    }

    /* ************************ 文件路径 ************************ */

    /**
     * 应用目录下的文件夹，返回前保证已存在。外部存储不可写时用应用私有目录。
     */
    private static String getFolder(String name) {
        // Builds <external storage root>/yidongbangong/<name>.
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + File.separator + name);
        // Thanks to short-circuiting, mkdirs is only tried when the directory is missing. The
        // fallback sits directly under the app's files directory, not under ROOT_DIR.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(Appli_Child.getMyContext().getFilesDir(), name);
            dir.mkdirs();
        }
        // The returned path has no trailing separator.
        return dir.getAbsolutePath();
    }

    /** 安装包下载目录 */
    public static String getApkPath() {
        return getFolder("apk");
    }

    /** 拍照、头像图片目录 */
    public static String getImagePath() {
        return getFolder("image");
    }

    /** 附件下载目录 */
    public static String getFuJianPath() {
        return getFolder("fujian");
    }

    /** 录音目录 */
    public static String getMp3Path() {
        return getFolder("mp3");
    }

    /** 查看大图时保存图片的目录 */
    public static String getImageUrl() {
        return getFolder("saveimage");
    }

    /**
     * 文件的Uri：7.0起用 FileProvider（authority 为 包名.fileprovider）
     */
    public static Uri getUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /* ************************ 文件读写 ************************ */

    public static boolean getIsExists(String path) {
        return new File(path).exists();
    }

    /**
     * 扩展名（不带点），没有时返回""
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last separator belongs to a directory name. For example, "/a.b/readme"
        // gives "", while "photo.JPG" gives "JPG" with its case kept.
        if (dot < 0 || dot < path.lastIndexOf(File.separatorChar)) {
            return "";
        }
        return path.substring(dot + 1);
    }

    /**
     * 用其他应用打开文件
     */
    public static void openFile(String path, Activity activity) {
        // Lowercased because MimeTypeMap keys are lowercase, so "JPG" becomes "jpg" and then
        // image/jpeg. Unknown extensions fall back to a wildcard type and let the chooser decide.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path).toLowerCase());
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(activity, path), type);
        // Without this flag, the viewing app could not read a content URI from the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShowDialog.showToast(activity, "没有可以打开此文件的应用");
        }
    }

    /**
     * 读出流的全部内容
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        // The caller hands over the stream, which is closed here even when reading fails.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            // read returns -1 at the end of the stream. Only len bytes are written because the
            // last read may fill the buffer only partly.
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return out.toByteArray();
    }

    /**
     * 文件内容的Base64（不换行），路径为空或文件不存在时返回""
     */
    public static String getBase64(Context context, String path) {
        // isFile also rejects directories.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        try {
            byte[] bytes = readInputStream(new FileInputStream(path));
            // NO_WRAP keeps the output on one line with no inserted newlines. For example, 3 bytes
            // become 4 characters.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Base64 解码，无法解码时返回空数组
     */
    public static byte[] decodeBase64(Context context, String base64) {
        try {
            // The DEFAULT decoder uses the standard alphabet and skips line breaks. Malformed
            // input returns an empty array, which callers cannot tell apart from empty input.
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /**
     * 保存为JPEG，返回路径，失败时返回""
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        try {
            // Creates or overwrites the file. A missing parent directory raises
            // FileNotFoundException, which leads to "".
            FileOutputStream out = new FileOutputStream(path);
            boolean ok;
            try {
                // 100 is the highest JPEG quality setting. If compress returns false, the method
                // returns "" even though the file exists.
                ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // Closed in finally, so the file handle is released even if compress or flush
                // throws.
                out.close();
            }
            return ok ? path : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 图片的旋转角度（EXIF）：0/90/180/270
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag defaults to NORMAL, which gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 带颜色的html文字
     */
    public static String getColorHtmlText(Context context, int colorId, String text) {
        // The mask drops the alpha byte so that "%06X" prints exactly six digits. For example,
        // 0xFF3F51B5 becomes 3F51B5, giving <font color='#3F51B5'>.
        int color = ContextCompat.getColor(context, colorId) & 0xFFFFFF;
        return String.format("<font color='#%06X'>%s</font>", color, text);
    }
}
