// Part of the stand-in for the office server: start-up, login and account messages —
// 0001 (secondary domain), 0003 (app configuration), 0005 (version check), 1001 (login),
// 1003 (change password), 1005 (home counters), 1019 (push registration), 7005 (chat contacts) — and
// the enterprise's "about us" page and the operating-instructions page the app opens in a WebView.
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StartupHandlers {

    static void register(StubServer s) {
        s.message("0001", StartupHandlers::checkDomain);
        s.message("0003", StartupHandlers::config);
        s.message("0005", StartupHandlers::checkVersion);
        s.message("1001", StartupHandlers::login);
        s.message("1003", StartupHandlers::changePassword);
        s.message("1005", StartupHandlers::counters);
        s.message("1019", StartupHandlers::registerPush);
        s.message("7005", StartupHandlers::contacts);
        s.page("/v3.6/AboutUs.aspx", (path, query, store) -> {
            Store.Enterprise e = store.enterprise(query.getOrDefault("code", ""));
            return e == null ? null : StubServer.Page.html(e.About);
        });
        s.page("/222.htm", (path, query, store) -> StubServer.Page.html(store.docs));
    }

    // ---- reply beans (the app's Message_NNNN shapes) ----

    static class Msg0002 {
        boolean Success;
        String Result = "";
        Cus Cus = new Cus();
    }

    static class Cus {
        String SecondaryDomain = "";
        String MobileLogo = "";
        String EnterpriseCode = "";
        String CompanyName = "";
        String State = "";
        String ExpireDate = "";
        String SysTemTitle = "";
    }

    static class Version {
        boolean MustUpdate;
        String VersionNumber = "";
        String DownloadUrl = "";
        String Info = "";
    }

    static class Msg0004 {
        Version AppVersion;
        boolean Update;
        boolean IsNeed;
        String ConfigMD5 = "";
        List<Store.Config> AppConfig = new ArrayList<>();
    }

    static class Msg0006 {
        boolean Success;
        String Result = "";
        Version AppVersion;
    }

    static class Module {
        String Name = "";
        String Icon = "";
    }

    static class Msg1002 {
        String ID = "";
        String UserName = "";
        String RealName = "";
        String ImgPath = "";
        String Sex = "";
        String IDNumber = "";
        String EnterpriseCode = "";
        String DepartId = "";
        String DepartmentName = "";
        String RoleId = "";
        String RoleName = "";
        String PYM = "";
        String Post = "";
        String State = "";
        String Remark = "";
        String Telephone = "";
        String Email = "";
        String Address = "";
        String RZSJ = "";
        String HXID = "";
        Version AppVersion;
        List<Module> Modules = new ArrayList<>();
        boolean Update;
    }

    static class Msg1004 {
        String State = "";
    }

    static class Msg1006 {
        int Notice;
        int Coordination;
        int DocumentRemind;
        int MeetingAnnouncement;
        int Mail;
        int NoticeDC;
        int NoticeDB;
        int JobLog;
        int QJSQ;
        int CCSQ;
        int CQSQ;
    }

    static class HXList {
        String HXID = "";
        String ImgPath = "";
        String Realname = "";
        String Telephone = "";
        String UserName = "";
    }

    static class Msg7006 {
        List<HXList> HXList = new ArrayList<>();
    }

    // ---- handlers ----

    /** 0001: is there an enterprise with this secondary domain? */
    static Object checkDomain(Call c) {
        Msg0002 r = new Msg0002();
        Store.Enterprise e = c.store.enterprise(c.str("SecondaryDomain"));
        if (e == null || c.str("SecondaryDomain").isEmpty()) {
            r.Success = false;
            r.Result = "企业不存在";
            return r;
        }
        r.Success = true;
        r.Result = "exist";
        r.Cus.SecondaryDomain = e.SecondaryDomain;
        r.Cus.MobileLogo = c.fileUrl(e.LogoGuid);
        r.Cus.EnterpriseCode = e.EnterpriseCode;
        r.Cus.CompanyName = e.CompanyName;
        r.Cus.State = e.State;
        r.Cus.ExpireDate = e.ExpireDate;
        r.Cus.SysTemTitle = e.SysTemTitle;
        return r;
    }

    /** 0003: the enterprise's AppConfig; IsNeed when the app's ConfigMD5 is not the current one. */
    static Object config(Call c) throws Fault {
        Store.Enterprise e = c.enterprise();
        Msg0004 r = new Msg0004();
        r.AppConfig = new ArrayList<>();
        for (Store.Config k : e.AppConfig) {
            // The seed keeps the 外部连接 pages that this server serves as paths: here they become whole URLs.
            Store.Config k2 = new Gson().fromJson(new Gson().toJson(k), Store.Config.class);
            k2.ConfigValue = k.ConfigValue.replace("\"Url\":\"/", "\"Url\":\"http://" + c.host + "/");
            r.AppConfig.add(k2);
        }
        r.ConfigMD5 = StubServer.md5(new Gson().toJson(r.AppConfig));
        r.IsNeed = !r.ConfigMD5.equals(c.str("ConfigMD5"));
        r.AppVersion = version(c, e);
        r.Update = newer(e.AppVersion.VersionNumber, c.str("VersionNumber"));
        return r;
    }

    /** 0005: Success when the enterprise has a newer app version than the one asking. */
    static Object checkVersion(Call c) throws Fault {
        Store.Enterprise e = c.enterprise();
        Msg0006 r = new Msg0006();
        r.AppVersion = version(c, e);
        r.Success = newer(e.AppVersion.VersionNumber, c.str("VersionNumber"));
        r.Result = r.Success ? "" : "已是最新版本";
        return r;
    }

    /** 1001: the user by user name or telephone, with the right password. */
    static Object login(Call c) throws Fault {
        Store.Enterprise e = c.enterprise();
        Store.User u = c.store.user(e.EnterpriseCode, c.str("Telephone"));
        if (u == null || !u.Password.equals(c.str("Password"))) {
            throw new Fault("用户名或密码错误");
        }
        Msg1002 r = new Msg1002();
        r.ID = u.ID;
        r.UserName = u.UserName;
        r.RealName = u.RealName;
        r.ImgPath = c.fileUrl(u.ImgGuid);
        r.Sex = u.Sex;
        r.IDNumber = u.IDNumber;
        r.EnterpriseCode = u.EnterpriseCode;
        r.DepartId = u.DepartId;
        Store.Department d = c.store.department(e.EnterpriseCode, u.DepartId);
        r.DepartmentName = d == null ? "" : d.Name;
        r.RoleId = u.RoleId;
        Store.Role role = c.store.role(e.EnterpriseCode, u.RoleId);
        if (role != null) {
            r.RoleName = role.RoleName;
            for (Store.Module m : role.Modules) {
                Module out = new Module();
                out.Name = m.Name;
                out.Icon = c.fileUrl(m.IconGuid);
                r.Modules.add(out);
            }
        }
        r.PYM = u.PYM;
        r.Post = u.Post;
        r.State = u.State;
        r.Remark = u.Remark;
        r.Telephone = u.Telephone;
        r.Email = u.Email;
        r.Address = u.Address;
        r.RZSJ = u.RZSJ;
        r.HXID = u.HXID;
        r.AppVersion = version(c, e);
        r.Update = newer(e.AppVersion.VersionNumber, c.str("VersionNumber"));
        return r;
    }

    /** 1003: State "" when changed, else the reason. */
    static Object changePassword(Call c) throws Fault {
        Store.User u = c.store.user(c.enterprise().EnterpriseCode, c.str("Telephone"));
        Msg1004 r = new Msg1004();
        if (u == null) {
            r.State = "用户不存在";
        } else if (!u.Password.equals(c.str("OldPassword"))) {
            r.State = "原密码错误";
        } else if (c.str("NewPassword").isEmpty()) {
            r.State = "新密码不能为空";
        } else {
            u.Password = c.str("NewPassword");
        }
        return r;
    }

    /** 1005: the user's unread message-centre rows, counted for each module that has a home counter. */
    static Object counters(Call c) throws Fault {
        Store.User u = c.user("UserName");
        Msg1006 r = new Msg1006();
        r.Notice = unread(c, u, "通知公告");
        r.Coordination = unread(c, u, "协同办公");
        r.DocumentRemind = unread(c, u, "电子公文");
        r.MeetingAnnouncement = unread(c, u, "会议通知");
        r.Mail = unread(c, u, "电子邮件");
        r.NoticeDC = unread(c, u, "督查通报");
        r.NoticeDB = unread(c, u, "督办通知");
        r.JobLog = unread(c, u, "工作日志");
        r.QJSQ = unread(c, u, "请假申请");
        r.CCSQ = unread(c, u, "出差申请");
        r.CQSQ = unread(c, u, "外勤申请");
        return r;
    }

    private static int unread(Call c, Store.User u, String module) {
        return c.store.unreadReminders(u.EnterpriseCode, u.UserName, module);
    }

    /** 7005: every user of the enterprise with a chat id (the app leaves out the asking user itself). */
    static Object contacts(Call c) throws Fault {
        Store.User me = c.user("UserName");
        Msg7006 r = new Msg7006();
        for (Store.User u : c.store.users) {
            if (u.EnterpriseCode.equals(me.EnterpriseCode) && !u.HXID.isEmpty()) {
                HXList h = new HXList();
                h.HXID = u.HXID;
                h.ImgPath = c.fileUrl(u.ImgGuid);
                h.Realname = u.RealName;
                h.Telephone = u.Telephone;
                h.UserName = u.UserName;
                r.HXList.add(h);
            }
        }
        return r;
    }

    /** 1019: keeps the user's push registration. */
    static Object registerPush(Call c) throws Fault {
        Store.User u = c.user("username");
        c.store.pushRegistrations.put(u.UserName, c.content.toString());
        return new Outcome(true, "");
    }

    private static Version version(Call c, Store.Enterprise e) {
        Version v = new Version();
        v.MustUpdate = e.AppVersion.MustUpdate;
        v.VersionNumber = e.AppVersion.VersionNumber;
        v.DownloadUrl = c.fileUrl(e.AppVersion.DownloadGuid);
        v.Info = e.AppVersion.Info;
        return v;
    }

    /** Whether dotted version {@code a} is later than {@code b}. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
