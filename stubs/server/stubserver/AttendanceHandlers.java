// Part of the stand-in for the office server: attendance 考勤 (1203, 1207, 1209, 1211, 1213, 1215;
// 1207 is answered with 1202's shape) and Wi-Fi check-in points WIFI采集 (2101, 2103, 2105; 2105 is
// answered with 2104's shape). The enterprise's rules come from seed.json "Attendance": work times (each a
// 签到 or 签退 at a time of day, on given weekdays), places with a radius, and Wi-Fi points (more are
// collected through 2103); the AppConfig entries 启用WIFI考勤 and 必须拍照 say whether a check-in must
// come from a Wi-Fi point or carry a photo. A check-in (1211) is stored with its time, place and photos
// and judged against its rule: 迟到 (signed in after the time), 早退 (signed out before it), 位置异常
// (its position outside every place). Records (1203, 1213) and statistics (1215) are computed from the
// stored check-ins; an appeal (1207) puts a record's 情况说明 on 待审核.
package stubserver;

import com.google.gson.Gson;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AttendanceHandlers {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] WEEKS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    static void register(StubServer s) {
        s.message("1203", AttendanceHandlers::records);
        s.message("1207", AttendanceHandlers::appeal);
        s.message("1209", AttendanceHandlers::today);
        s.message("1211", AttendanceHandlers::check);
        s.message("1213", AttendanceHandlers::dayRecords);
        s.message("1215", AttendanceHandlers::statistics);
        s.message("2101", AttendanceHandlers::wifiList);
        s.message("2103", AttendanceHandlers::wifiAdd);
        s.message("2105", AttendanceHandlers::wifiDelete);
    }

    // ---- state ----

    /** A work-time rule: CheckType (签到/签退) due at Time (HH:mm) on WeekDays (1 = Monday). */
    public static class Rule {
        public String EnterpriseCode = "";
        public long ID;
        public String Type = "";
        public String TypeName = "";
        public String Time = "";
        public String CheckType = "";
        public List<Integer> WeekDays = new ArrayList<>();
    }

    /** A place where checking in counts as on site: within Radius metres of Lat/Lng. */
    public static class Place {
        public String EnterpriseCode = "";
        public String Name = "";
        public double Lat;
        public double Lng;
        public double Radius;
    }

    /** A Wi-Fi check-in point (the app's bean Wifi). */
    public static class WifiPoint {
        public int ID;
        public String EnterpriseCode = "";
        public String SSID = "";
        public String MAC = "";
        public String Location = "";
        public String Location_Lat = "";
        public String Location_Lng = "";
        public String AddUserName = "";
        public boolean CurrentWorkTime;
    }

    /** One check-in or check-out; Photo holds file GUIDs, comma-joined. */
    public static class Check {
        public long ID;
        public String EnterpriseCode = "";
        public String AddUsername = "";
        public long RuleId;
        public String AddTime = "";
        public String TypeName = "";
        public String CheckType = "";
        public String CheckState = "";
        public String Location = "";
        public String Location_LAT = "";
        public String Location_LNG = "";
        public String GetCoordinateType = "";
        public String Photo = "";
        public String Remark = "";
        public String SSYY = "";
        public String SSSJ = "";
        public String SSZT = "";
        public String SHUserName = "";
        public String SHRealName = "";
        public String SHSJ = "";
        public String SHYJ = "";

        LocalDate day() {
            return LocalDate.parse(AddTime.substring(0, 10), DAY);
        }
    }

    /** The module's state: seed.json "Attendance" plus what 1211/1207/2103/2105 change. */
    public static class State {
        public List<Rule> Rules = new ArrayList<>();
        public List<Place> Places = new ArrayList<>();
        public List<WifiPoint> Wifi = new ArrayList<>();
        public List<Check> Records = new ArrayList<>();

        public State() {
        }

        public State(Store store) {
            State seed = store.seed("Attendance", State.class);
            if (seed != null) {
                Rules = seed.Rules;
                Places = seed.Places;
                Wifi = seed.Wifi;
                Records = seed.Records;
            }
        }
    }

    static State state(Call c) {
        return c.store.module(State.class, State::new);
    }

    // ---- reply beans (the app's Message_NNNN shapes) ----

    static class WorkTime {
        String Type = "";
        String TypeName = "";
        String Time = "";
        String CheckTime = "";
        String CheckState = "";
        long AttendanceId;
        String CheckType = "";
        String Location = "";
        String Location_LAT = "";
        String Location_LNG = "";
        String Remark = "";
        long ID;
        /** Only in 1214. */
        String Date;
    }

    static class Msg1210 {
        List<WorkTime> WorkTime = new ArrayList<>();
        List<WifiPoint> wifi = new ArrayList<>();
    }

    static class Msg1214 {
        List<WorkTime> WorkTime = new ArrayList<>();
    }

    static class AttendanceCheck {
        long ID;
        String AddUsername = "";
        String AddRealName = "";
        String EnterpriseCode = "";
        String AddTime = "";
        String TypeName = "";
        String CheckType = "";
        String Location = "";
        String Location_LAT = "";
        String Location_LNG = "";
        String GetCoordinateType = "";
        String Photo = "";
        String Remark = "";
        String SSYY = "";
        String SSSJ = "";
        String SSZT = "";
        String SHUserName = "";
        String SHRealName = "";
        String SHSJ = "";
        String SHYJ = "";
    }

    static class Msg1204 {
        int Total;
        List<AttendanceCheck> AttendanceCheck = new ArrayList<>();
    }

    static class Day {
        String WeekDay = "";
        String Date = "";
        String State = "";
    }

    static class Msg1216 {
        String Normal = "0";
        String Late = "0";
        String LeaveEarly = "0";
        String Span = "";
        String MM = "";
        String Week = "";
        List<Day> Days = new ArrayList<>();
    }

    static class Msg2102 {
        List<WifiPoint> Wifi = new ArrayList<>();
    }

    // ---- attendance ----

    /** 1209: the enterprise's rules with the user's check of today, and the Wi-Fi points in force. */
    static Object today(Call c) throws Fault {
        Store.User u = c.user("UserName");
        State st = state(c);
        LocalDate today = LocalDate.now();
        Msg1210 r = new Msg1210();
        for (Rule rule : rules(st, u.EnterpriseCode)) {
            r.WorkTime.add(row(rule, find(st, u, rule, today)));
        }
        for (WifiPoint w : st.Wifi) {
            if (w.EnterpriseCode.equals(u.EnterpriseCode)) {
                WifiPoint p = new Gson().fromJson(new Gson().toJson(w), WifiPoint.class);
                p.CurrentWorkTime = true;
                r.wifi.add(p);
            }
        }
        return r;
    }

    /** 1211: checks in or out for a rule, judged against it. */
    static Object check(Call c) throws Fault {
        Store.User u = c.user("UserName");
        Store.Enterprise e = c.enterprise();
        State st = state(c);
        Rule rule = null;
        for (Rule x : rules(st, u.EnterpriseCode)) {
            if (String.valueOf(x.ID).equals(c.str("ID"))) {
                rule = x;
            }
        }
        if (rule == null) {
            return new Outcome(false, "考勤规则不存在");
        }
        LocalDateTime now = LocalDateTime.now();
        if (find(st, u, rule, now.toLocalDate()) != null) {
            return new Outcome(false, "今日已" + rule.CheckType);
        }
        String photo = c.str("Photo");
        if ("是".equals(config(e, "必须拍照")) && photo.isEmpty()) {
            return new Outcome(false, "请拍照后" + rule.CheckType);
        }
        if ("是".equals(config(e, "启用WIFI考勤")) && photo.isEmpty() && point(st, c, u.EnterpriseCode) == null) {
            return new Outcome(false, "未扫描到考勤WIFI，请拍照后" + rule.CheckType);
        }
        String time = now.format(TIME).substring(11, 16);
        String state = "正常";
        if (rule.CheckType.equals("签到") && time.compareTo(rule.Time) > 0) {
            state = "迟到";
        } else if (rule.CheckType.equals("签退") && time.compareTo(rule.Time) < 0) {
            state = "早退";
        }
        if (outside(st, u.EnterpriseCode, c.str("LocationLAT"), c.str("LocationLNG"))) {
            state = state.equals("正常") ? "位置异常" : state + "、位置异常";
        }
        Check k = add(st, c, u, now, photo);
        k.RuleId = rule.ID;
        k.TypeName = "日常考勤";
        k.CheckType = rule.CheckType;
        k.CheckState = state;
        return new Outcome(true, rule.CheckType + "成功");
    }

    /** 1203: one record by ID, or the user's records of a kind (TypeName) in a date range, newest first. */
    static Object records(Call c) throws Fault {
        Store.User u = c.user("UserName");
        State st = state(c);
        long id = c.content.has("ID") ? c.content.get("ID").getAsLong() : 0;
        List<Check> list = new ArrayList<>();
        for (Check k : st.Records) {
            if (!k.EnterpriseCode.equals(u.EnterpriseCode)) {
                continue;
            }
            if (id > 0 ? k.ID == id : k.AddUsername.equals(u.UserName) && k.TypeName.equals(c.str("TypeName"))
                    && inRange(k.day(), c.str("StartTime"), c.str("EndTime"))) {
                list.add(k);
            }
        }
        list.sort(Comparator.comparing((Check k) -> k.AddTime).reversed());
        Msg1204 r = new Msg1204();
        r.Total = list.size();
        for (Check k : Call.page(list, Math.max(1, c.pageNumber("Page")))) {
            r.AttendanceCheck.add(reply(c, k));
        }
        return r;
    }

    /** 1207: the user's explanation (情况说明) of a record, to be reviewed. */
    static Object appeal(Call c) throws Fault {
        Store.User u = c.user("AddUsername");
        Check k = null;
        for (Check x : state(c).Records) {
            if (String.valueOf(x.ID).equals(c.str("ID")) && x.EnterpriseCode.equals(u.EnterpriseCode)
                    && x.AddUsername.equals(u.UserName)) {
                k = x;
            }
        }
        if (k == null) {
            return new Outcome(false, "考勤记录不存在");
        }
        if (!k.SSZT.isEmpty() && !k.SSZT.equals("正常")) {
            return new Outcome(false, "该记录已提交情况说明");
        }
        k.SSYY = c.str("YY");
        k.SSSJ = Store.now();
        k.SSZT = "待审核";
        return new Outcome(true, "提交成功");
    }

    /** 1213: one row per working day and rule in the range (newest first), filtered and paged. */
    static Object dayRecords(Call c) throws Fault {
        Store.User u = c.user("UserName");
        State st = state(c);
        List<String> workState = split(c.str("WorkState"));
        List<String> stateFilter = split(c.str("State"));
        LocalDate today = LocalDate.now();
        LocalDate start = parse(c.str("StartTime"), today.withDayOfMonth(1));
        LocalDate end = parse(c.str("EndTime"), today);
        if (end.isAfter(today)) {
            end = today;
        }
        List<WorkTime> rows = new ArrayList<>();
        for (LocalDate d = end; !d.isBefore(start); d = d.minusDays(1)) {
            for (Rule rule : rules(st, u.EnterpriseCode)) {
                Check k = find(st, u, rule, d);
                if (k == null && !rule.WeekDays.contains(d.getDayOfWeek().getValue())) {
                    continue;
                }
                if (!workState.isEmpty() && !workState.contains(rule.TypeName)) {
                    continue;
                }
                boolean normal = k != null && k.CheckState.equals("正常");
                if (stateFilter.size() == 1 && stateFilter.contains("正常") != normal) {
                    continue;
                }
                WorkTime w = row(rule, k);
                w.Date = d.format(DAY);
                rows.add(w);
            }
        }
        Msg1214 r = new Msg1214();
        r.WorkTime.addAll(Call.page(rows, Math.max(1, c.pageNumber("Page"))));
        return r;
    }

    /** 1215: the week (周) or month (月) holding Date, day by day, with its counts. */
    static Object statistics(Call c) throws Fault {
        Store.User u = c.user("UserName");
        State st = state(c);
        LocalDate today = LocalDate.now();
        LocalDate date = parse(c.str("Date"), today);
        Msg1216 r = new Msg1216();
        LocalDate start;
        LocalDate end;
        if (c.str("Type").equals("月")) {
            start = date.withDayOfMonth(1);
            end = date.with(TemporalAdjusters.lastDayOfMonth());
            r.MM = date.getYear() + "年" + String.format("%02d", date.getMonthValue()) + "月";
        } else {
            start = date.with(DayOfWeek.MONDAY);
            end = start.plusDays(6);
            r.Week = "第" + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "周";
            r.Span = start.format(DateTimeFormatter.ofPattern("MM-dd")) + "~"
                    + end.format(DateTimeFormatter.ofPattern("MM-dd"));
        }
        int normal = 0;
        int late = 0;
        int early = 0;
        for (LocalDate d = start; !d.isAfter(end) && !d.isAfter(today); d = d.plusDays(1)) {
            Set<String> states = new LinkedHashSet<>();
            boolean due = false;
            boolean checked = false;
            for (Rule rule : rules(st, u.EnterpriseCode)) {
                Check k = find(st, u, rule, d);
                due |= rule.WeekDays.contains(d.getDayOfWeek().getValue());
                if (k != null) {
                    checked = true;
                    late += k.CheckState.contains("迟到") ? 1 : 0;
                    early += k.CheckState.contains("早退") ? 1 : 0;
                    if (!k.CheckState.equals("正常")) {
                        states.addAll(Arrays.asList(k.CheckState.split("、")));
                    }
                } else if (rule.WeekDays.contains(d.getDayOfWeek().getValue()) && d.isBefore(today)) {
                    states.add("缺卡");
                }
            }
            Day day = new Day();
            day.WeekDay = WEEKS[d.getDayOfWeek().getValue() - 1];
            day.Date = d.format(DAY);
            if (!due && !checked) {
                day.State = "休息";
            } else if (!states.isEmpty()) {
                day.State = String.join("、", states);
            } else if (checked) {
                day.State = "正常";
                normal++;
            } else {
                day.State = "未考勤";
            }
            r.Days.add(day);
        }
        r.Normal = String.valueOf(normal);
        r.Late = String.valueOf(late);
        r.LeaveEarly = String.valueOf(early);
        return r;
    }

    // ---- Wi-Fi points ----

    /** 2101: the enterprise's Wi-Fi points. */
    static Object wifiList(Call c) throws Fault {
        Store.Enterprise e = c.enterprise();
        Msg2102 r = new Msg2102();
        for (WifiPoint w : state(c).Wifi) {
            if (w.EnterpriseCode.equals(e.EnterpriseCode)) {
                r.Wifi.add(w);
            }
        }
        return r;
    }

    /** 2103: adds a Wi-Fi point; one SSID and MAC once. */
    static Object wifiAdd(Call c) throws Fault {
        WifiPoint w = new Gson().fromJson(c.content.get("Wifi"), WifiPoint.class);
        if (w == null || w.SSID == null || w.SSID.isEmpty() || w.MAC == null || w.MAC.isEmpty()) {
            return new Outcome(false, "WIFI信息不完整");
        }
        String code = w.EnterpriseCode == null || w.EnterpriseCode.isEmpty() ? c.enterpriseCode : w.EnterpriseCode;
        Store.Enterprise e = c.store.enterprise(code);
        if (e == null) {
            throw new Fault("企业不存在");
        }
        State st = state(c);
        int id = 0;
        for (WifiPoint x : st.Wifi) {
            if (x.EnterpriseCode.equals(e.EnterpriseCode) && x.SSID.equals(w.SSID) && x.MAC.equals(w.MAC)) {
                return new Outcome(false, "该WIFI已采集");
            }
            id = Math.max(id, x.ID);
        }
        w.ID = id + 1;
        w.EnterpriseCode = e.EnterpriseCode;
        w.CurrentWorkTime = false;
        st.Wifi.add(w);
        return new Outcome(true, "上传成功");
    }

    /** 2105: deletes a Wi-Fi point. */
    static Object wifiDelete(Call c) throws Fault {
        Store.Enterprise e = c.enterprise();
        State st = state(c);
        for (WifiPoint w : st.Wifi) {
            if (String.valueOf(w.ID).equals(c.str("Wifi_Id")) && w.EnterpriseCode.equals(e.EnterpriseCode)) {
                st.Wifi.remove(w);
                return new Outcome(true, "删除成功");
            }
        }
        return new Outcome(false, "WIFI不存在");
    }

    // ---- helpers ----

    private static List<Rule> rules(State st, String enterpriseCode) {
        List<Rule> list = new ArrayList<>();
        for (Rule rule : st.Rules) {
            if (rule.EnterpriseCode.equals(enterpriseCode)) {
                list.add(rule);
            }
        }
        return list;
    }

    /** The user's check for this rule on this day, or null. */
    private static Check find(State st, Store.User u, Rule rule, LocalDate day) {
        for (Check k : st.Records) {
            if (k.EnterpriseCode.equals(u.EnterpriseCode) && k.AddUsername.equals(u.UserName)
                    && k.RuleId == rule.ID && k.day().equals(day)) {
                return k;
            }
        }
        return null;
    }

    private static WorkTime row(Rule rule, Check k) {
        WorkTime w = new WorkTime();
        w.ID = rule.ID;
        w.Type = rule.Type;
        w.TypeName = rule.TypeName;
        w.Time = rule.Time;
        w.CheckType = rule.CheckType;
        if (k != null) {
            w.AttendanceId = k.ID;
            w.CheckTime = k.AddTime.substring(11);
            w.CheckState = k.CheckState;
            w.Location = k.Location;
            w.Location_LAT = k.Location_LAT;
            w.Location_LNG = k.Location_LNG;
            w.Remark = k.Remark;
        }
        return w;
    }

    /** Stores a new check with the request's place, photos and remark. */
    private static Check add(State st, Call c, Store.User u, LocalDateTime now, String photo) {
        Check k = new Check();
        for (Check x : st.Records) {
            k.ID = Math.max(k.ID, x.ID);
        }
        k.ID++;
        k.EnterpriseCode = u.EnterpriseCode;
        k.AddUsername = u.UserName;
        k.AddTime = now.format(TIME);
        k.Location = c.str("Location");
        k.Location_LAT = c.str("LocationLAT");
        k.Location_LNG = c.str("LocationLNG");
        k.GetCoordinateType = c.str("GetCoordinateType");
        k.Photo = photo;
        k.Remark = c.str("Remark");
        st.Records.add(k);
        return k;
    }

    /** The Wi-Fi point a check-in was made at (路由: the app sends the point's place), or null. */
    private static WifiPoint point(State st, Call c, String enterpriseCode) {
        if (!c.str("GetCoordinateType").equals("路由")) {
            return null;
        }
        for (WifiPoint w : st.Wifi) {
            if (w.EnterpriseCode.equals(enterpriseCode) && w.Location.equals(c.str("Location")) && w.Location_Lat.equals(c.str("LocationLAT"))
                    && w.Location_Lng.equals(c.str("LocationLNG"))) {
                return w;
            }
        }
        return null;
    }

    /** Whether a position is given and lies outside every place of the enterprise (none: nowhere is outside). */
    private static boolean outside(State st, String enterpriseCode, String lat, String lng) {
        double la;
        double ln;
        try {
            la = Double.parseDouble(lat);
            ln = Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            return false;
        }
        boolean any = false;
        for (Place p : st.Places) {
            if (p.EnterpriseCode.equals(enterpriseCode)) {
                any = true;
                if (metres(la, ln, p.Lat, p.Lng) <= p.Radius) {
                    return false;
                }
            }
        }
        return any;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String config(Store.Enterprise e, String name) {
        for (Store.Config x : e.AppConfig) {
            if (x.ConfigName.equals(name)) {
                return x.ConfigValue;
            }
        }
        return "";
    }

    private static AttendanceCheck reply(Call c, Check k) {
        AttendanceCheck a = new AttendanceCheck();
        a.ID = k.ID;
        a.AddUsername = k.AddUsername;
        Store.User u = c.store.user(k.EnterpriseCode, k.AddUsername);
        a.AddRealName = u == null ? "" : u.RealName;
        a.EnterpriseCode = k.EnterpriseCode;
        a.AddTime = k.AddTime;
        a.TypeName = k.TypeName;
        a.CheckType = k.CheckType;
        a.Location = k.Location;
        a.Location_LAT = k.Location_LAT;
        a.Location_LNG = k.Location_LNG;
        a.GetCoordinateType = k.GetCoordinateType;
        List<String> urls = new ArrayList<>();
        for (String guid : split(k.Photo)) {
            String url = c.fileUrl(guid);
            if (!url.isEmpty()) {
                urls.add(url);
            }
        }
        a.Photo = String.join(",", urls);
        a.Remark = k.Remark;
        a.SSYY = k.SSYY;
        a.SSSJ = k.SSSJ;
        a.SSZT = k.SSZT;
        a.SHUserName = k.SHUserName;
        a.SHRealName = k.SHRealName;
        a.SHSJ = k.SHSJ;
        a.SHYJ = k.SHYJ;
        return a;
    }

    private static boolean inRange(LocalDate d, String start, String end) {
        return (start.isEmpty() || !d.isBefore(parse(start, d))) && (end.isEmpty() || !d.isAfter(parse(end, d)));
    }

    private static LocalDate parse(String date, LocalDate absent) {
        try {
            return date.length() < 10 ? absent : LocalDate.parse(date.substring(0, 10), DAY);
        } catch (DateTimeParseException e) {
            return absent;
        }
    }

    private static List<String> split(String commaList) {
        List<String> list = new ArrayList<>();
        for (String s : commaList.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }
}
