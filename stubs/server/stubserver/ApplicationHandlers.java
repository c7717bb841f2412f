// Part of the stand-in for the office server: applications and their approval — leave 请假 (2401–2408),
// business trips 出差 (2301–2308), field work 外勤 (2501–2508) — and the enterprise's cars 车辆 (2201,
// 2203, 2205). An application goes to the applicant's department leader (the next leader up when the
// applicant leads the department): it shows in the leader's 待处理, the leader's 同意/不同意 passes or
// fails it, and the applicant sees the state in 我的. An approved trip or field work with a car puts the
// car in use by the applicant.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationHandlers {

    static final String LEAVE = "请假申请";
    static final String TRIP = "出差申请";
    static final String FIELD = "外勤申请";

    static void register(StubServer s) {
        s.message("2201", ApplicationHandlers::cars);
        s.message("2203", ApplicationHandlers::saveCar);
        s.message("2205", ApplicationHandlers::deleteCar);
        s.message("2301", c -> list(c, TRIP));
        s.message("2303", c -> detail(c, TRIP));
        s.message("2305", c -> create(c, TRIP, Trip.class));
        s.message("2307", c -> process(c, TRIP));
        s.message("2401", c -> list(c, LEAVE));
        s.message("2403", c -> detail(c, LEAVE));
        s.message("2405", c -> create(c, LEAVE, Leave.class));
        s.message("2407", c -> process(c, LEAVE));
        s.message("2501", c -> list(c, FIELD));
        s.message("2503", c -> detail(c, FIELD));
        s.message("2505", c -> create(c, FIELD, Field.class));
        s.message("2507", c -> process(c, FIELD));
    }

    // ---- state ----

    /** A car (Message_2202.Car); seed key "Cars". */
    static class Car {
        int ID;
        String Car_PlateNumber = "";
        String Car_SeatNumber = "";
        String Car_State = "";
        String Car_Name = "";
        String Remark = "";
        String RealName = "";
        String EnterpriseCode = "";
    }

    /**
     * What the three kinds share: the list row fields (Message_2302/2402/2502), and, not sent, the kind,
     * enterprise, approver and approval rows.
     */
    static class Application {
        int ID;
        String IdentificationNumber = "";
        String Title = "";
        String AddUserName = "";
        String RealName = "";
        String State = "";
        String AddTime = "";
        String Remark = "";
        transient String kind;
        transient String enterprise;
        /** The user who is to approve it while it is 待审批. */
        transient String approver = "";
        transient List<Approval> spList = new ArrayList<>();
    }

    /** Leave: the fields of 2405 as sent (2402's row has the same names). */
    static class Leave extends Application {
        String QXJLX = "";
        String XB = "";
        String XM = "";
        String ZW = "";
        int GZSJ;
        String QJKSSJ = "";
        String QJJZSJ = "";
        String QJSY = "";
        int NHJRRTS;
        String LXFS = "";
        int QJTS;
    }

    /** Business trip: the fields of 2305 (travellers normalised to "a,b") and of 2302/2304. */
    static class Trip extends Application {
        String CCRUserNames = "";
        String CCRRealNames = "";
        int CCRS;
        String SZCS = "";
        String ZW = "";
        String CCDDLB = "";
        String CCDD = "";
        int CLID;
        String CPH = "";
        String TBR = "";
        String CCKSSJ = "";
        String CCJZSJ = "";
        String CCSY = "";
        String SFDC = "";
        String BMFZRSPSJ = "";
        String BMFZRYJ = "";
        String ZGLDSPSJ = "";
        String ZGLDYJ = "";
        String CLGLBMSPSJ = "";
        String CLGLBMYJ = "";
        String YLDSPSJ = "";
        String YLDYJ = "";
    }

    /** Field work: the fields of 2505 and of 2502/2504. */
    static class Field extends Application {
        String XM = "";
        String BM = "";
        String LXDH = "";
        int CLID;
        String CPH = "";
        String WQDD = "";
        String WQSY = "";
        String WQKSSJ = "";
        String WQJZSJ = "";
        String SFDC = "";
    }

    /** One approval row (SPList of 2304/2404/2504). */
    static class Approval {
        int ID;
        String State = "";
        String IdentificationNumber = "";
        String ProcessingUserName = "";
        String RealName = "";
        String ProcessingOptions = "";
        String TreatmentAdvice = "";
        String ProcessingTime = "";
        String Step = "";
    }

    static class State {
        final List<Car> cars;
        final List<Application> applications = new ArrayList<>();
        int lastCarId;
        int lastApplicationId;
        int lastApprovalId;
        /** Numbers given per kind and day: "QJ20240501" → 3. */
        final Map<String, Integer> serials = new HashMap<>();

        State(Store store) {
            cars = store.seed("Cars", new TypeToken<List<Car>>() { }.getType());
            for (Car car : cars) {
                lastCarId = Math.max(lastCarId, car.ID);
            }
        }
    }

    private static State state(Call c) {
        return c.store.module(State.class, State::new);
    }

    // ---- reply beans ----

    static class Msg2202 {
        List<Car> CarList = new ArrayList<>();
    }

    static class Rows {
        List<Application> List = new ArrayList<>();
    }

    // ---- cars ----

    /** 2201: the enterprise's cars. */
    static Object cars(Call c) throws Fault {
        String code = c.enterprise().EnterpriseCode;
        Msg2202 r = new Msg2202();
        for (Car car : state(c).cars) {
            if (car.EnterpriseCode.equals(code)) {
                r.CarList.add(car);
            }
        }
        return r;
    }

    /** 2203: a new car (ID 0) or changes to one. */
    static Object saveCar(Call c) throws Fault {
        State st = state(c);
        String code = c.enterprise().EnterpriseCode;
        int id = c.content.get("ID").getAsInt();
        Car car;
        if (id == 0) {
            car = new Car();
            car.ID = ++st.lastCarId;
            car.EnterpriseCode = code;
            st.cars.add(car);
        } else {
            car = car(st, code, id);
        }
        car.Car_Name = c.str("Car_Name");
        car.Car_PlateNumber = c.str("Car_PlateNumber");
        car.Car_State = c.str("Car_State");
        car.Remark = c.str("Remark");
        if (!car.Car_State.equals("使用中")) {
            car.RealName = "";
        }
        return new Outcome(true, "");
    }

    /** 2205: deletes the car (answered as 2204). */
    static Object deleteCar(Call c) throws Fault {
        State st = state(c);
        st.cars.remove(car(st, c.enterprise().EnterpriseCode, c.content.get("Car_Id").getAsInt()));
        return new Outcome(true, "");
    }

    private static Car car(State st, String code, int id) throws Fault {
        for (Car car : st.cars) {
            if (car.EnterpriseCode.equals(code) && car.ID == id) {
                return car;
            }
        }
        throw new Fault("车辆不存在");
    }

    // ---- applications ----

    /** x301: Type 待处理 (the user is to approve), 已处理 (the user has approved), 我的 (the user's own); 10 a page, newest first. */
    static Object list(Call c, String kind) throws Fault {
        Store.User u = c.user("UserName");
        String type = c.str("Type");
        List<Application> matching = new ArrayList<>();
        for (Application a : state(c).applications) {
            if (!a.kind.equals(kind) || !a.enterprise.equals(u.EnterpriseCode)) {
                continue;
            }
            boolean in;
            if (type.equals("待处理")) {
                in = a.State.equals("待审批") && a.approver.equals(u.UserName);
            } else if (type.equals("已处理")) {
                in = false;
                for (Approval p : a.spList) {
                    in |= p.ProcessingUserName.equals(u.UserName);
                }
            } else {
                in = a.AddUserName.equals(u.UserName);
            }
            if (in) {
                matching.add(0, a);
            }
        }
        Rows r = new Rows();
        r.List.addAll(Call.page(matching, Math.max(1, c.content.get("Page").getAsInt())));
        return r;
    }

    /** x303: the application with its approval rows; the user's reminders of it are read. */
    static Object detail(Call c, String kind) throws Fault {
        Store.User u = c.user("UserName");
        Application a = application(c, kind);
        c.store.readReminders(a.enterprise, u.UserName, kind, a.IdentificationNumber);
        JsonObject r = new Gson().toJsonTree(a).getAsJsonObject();
        if (a instanceof Leave) {
            // 2404 names the holiday days NHJJRTS; 2405 sends them as NHJRRTS.
            r.addProperty("NHJJRTS", ((Leave) a).NHJRRTS);
        }
        r.add("SPList", new Gson().toJsonTree(a.spList));
        return r;
    }

    /** x305: a new application, 待审批 by the applicant's leader, who is reminded of it. */
    static Object create(Call c, String kind, Class<? extends Application> type) throws Fault {
        Store.User u = c.user("UserName");
        String approver = approver(c.store, u);
        if (approver == null) {
            return new Outcome(false, "未找到审批人，请联系管理员");
        }
        State st = state(c);
        Application a = new Gson().fromJson(c.content, type);
        a.kind = kind;
        a.enterprise = u.EnterpriseCode;
        a.approver = approver;
        a.spList = new ArrayList<>();
        a.ID = ++st.lastApplicationId;
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String prefix = (kind.equals(LEAVE) ? "QJ" : kind.equals(TRIP) ? "CC" : "WQ") + day;
        int serial = st.serials.merge(prefix, 1, Integer::sum);
        a.IdentificationNumber = prefix + String.format("%03d", serial);
        a.Title = u.RealName + "的" + kind;
        a.AddUserName = u.UserName;
        a.RealName = u.RealName;
        a.State = "待审批";
        a.AddTime = Store.now();
        a.Remark = "";
        if (a instanceof Trip) {
            Trip t = (Trip) a;
            // Sent as ",a,b," and "[A,B]".
            t.CCRUserNames = trim(t.CCRUserNames, ",", ",");
            t.CCRRealNames = trim(t.CCRRealNames, "[", "]");
            t.TBR = t.CCRRealNames;
        }
        st.applications.add(a);
        c.store.addReminder(a.enterprise, approver, kind, a.IdentificationNumber, a.Title, "请审批：" + a.Title);
        return new Outcome(true, "");
    }

    /** x307: the approver's 同意 passes it, 不同意 fails it; the applicant is reminded of the outcome. */
    static Object process(Call c, String kind) throws Fault {
        Application a = application(c, kind);
        Store.User u = c.user("ProcessingUserName");
        if (!a.State.equals("待审批") || !a.approver.equals(u.UserName)) {
            return new Outcome(false, "您不是该申请的当前审批人");
        }
        Approval p = new Approval();
        p.ID = ++state(c).lastApprovalId;
        p.State = "已处理";
        p.IdentificationNumber = a.IdentificationNumber;
        p.ProcessingUserName = u.UserName;
        p.RealName = u.RealName;
        p.ProcessingOptions = c.str("ProcessingOptions");
        p.TreatmentAdvice = c.str("TreatmentAdvice");
        p.ProcessingTime = Store.now();
        p.Step = "部门负责人审批";
        a.spList.add(p);
        a.approver = "";
        a.State = p.ProcessingOptions.equals("同意") ? "已通过" : "未通过";
        if (a.State.equals("已通过")) {
            useCar(c, a);
        }
        c.store.addReminder(a.enterprise, a.AddUserName, kind, a.IdentificationNumber, a.Title,
                a.Title + a.State + "（" + u.RealName + "：" + p.TreatmentAdvice + "）");
        return new Outcome(true, "");
    }

    /** An approved trip or field work with a car puts that car in use by the applicant. */
    private static void useCar(Call c, Application a) {
        int id = a instanceof Trip ? ((Trip) a).CLID : a instanceof Field ? ((Field) a).CLID : 0;
        String sfdc = a instanceof Trip ? ((Trip) a).SFDC : a instanceof Field ? ((Field) a).SFDC : "";
        if (!sfdc.equals("是")) {
            return;
        }
        for (Car car : state(c).cars) {
            if (car.EnterpriseCode.equals(a.enterprise) && car.ID == id) {
                car.Car_State = "使用中";
                car.RealName = a.RealName;
            }
        }
    }

    private static Application application(Call c, String kind) throws Fault {
        String code = c.enterprise().EnterpriseCode;
        for (Application a : state(c).applications) {
            if (a.kind.equals(kind) && a.enterprise.equals(code)
                    && a.IdentificationNumber.equals(c.str("IdentificationNumber"))) {
                return a;
            }
        }
        throw new Fault("申请不存在");
    }

    /** The leader of the user's department, or of the next department up when the user leads it. */
    private static String approver(Store store, Store.User u) {
        Store.Department d = store.department(u.EnterpriseCode, u.DepartId);
        while (d != null && (d.Leader.isEmpty() || d.Leader.equals(u.UserName))) {
            d = store.department(u.EnterpriseCode, d.ParentID);
        }
        return d == null ? null : d.Leader;
    }

    private static String trim(String s, String head, String tail) {
        if (s.startsWith(head)) {
            s = s.substring(head.length());
        }
        if (s.endsWith(tail)) {
            s = s.substring(0, s.length() - tail.length());
        }
        return s;
    }
}
