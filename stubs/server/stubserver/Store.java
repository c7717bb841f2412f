// Stand-in for the office server's database: the shared state of the stand-in server, held in memory
// and seeded from seed.json (on the class path next to this class). Module handlers read and change it;
// reset() throws every change away and loads the seed again (tests call it before each test).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class Store {

    public static class Enterprise {
        public String EnterpriseCode = "";
        public String SecondaryDomain = "";
        public String CompanyName = "";
        public String SysTemTitle = "";
        public String LogoGuid = "";
        public String State = "";
        public String ExpireDate = "";
        public String About = "";
        public AppVersion AppVersion = new AppVersion();
        public List<Config> AppConfig = new ArrayList<>();
    }

    public static class AppVersion {
        public String VersionNumber = "";
        public boolean MustUpdate;
        public String DownloadGuid = "";
        public String Info = "";
    }

    public static class Config {
        public String ConfigType = "";
        public String ConfigName = "";
        public String ConfigValue = "";
        public String Remark = "";
    }

    public static class Department {
        public String EnterpriseCode = "";
        public String ID = "";
        public String Name = "";
        public String ParentID = "";
        public int Sort;
        public String Leader = "";
    }

    public static class Role {
        public String EnterpriseCode = "";
        public String RoleId = "";
        public String RoleName = "";
        public List<Module> Modules = new ArrayList<>();
    }

    public static class Module {
        public String Name = "";
        public String IconGuid = "";
    }

    public static class User {
        public String EnterpriseCode = "";
        public String ID = "";
        public String UserName = "";
        public String Password = "";
        public String RealName = "";
        public String Telephone = "";
        public String Sex = "";
        public String Email = "";
        public String Address = "";
        public String Post = "";
        public String DepartId = "";
        public String RoleId = "";
        public String IDNumber = "";
        public String PYM = "";
        public String State = "";
        public String Remark = "";
        public String RZSJ = "";
        public String HXID = "";
        public String ImgGuid = "";
    }

    public static class StoredFile {
        public String GUID = "";
        public String FileName = "";
        public String Base64String = "";
        public transient byte[] bytes;
    }

    /**
     * A message-centre row (消息提醒): one per recipient of an item that a module addresses to users. MsgType is
     * the module's name (通知公告, 会议通知, ...); ItemId the item's id in that module.
     */
    public static class Reminder {
        public long ID;
        public String EnterpriseCode = "";
        public String UserName = "";
        public String MsgType = "";
        public String ItemId = "";
        public String Title = "";
        public String MsgContent = "";
        public String AddTime = "";
        public boolean IsRead;
    }

    /** What seed.json holds. */
    static class Seed {
        List<Enterprise> Enterprises = new ArrayList<>();
        List<Department> Departments = new ArrayList<>();
        List<Role> Roles = new ArrayList<>();
        List<User> Users = new ArrayList<>();
        List<StoredFile> Files = new ArrayList<>();
        String Docs = "";
    }

    public List<Enterprise> enterprises;
    public List<Department> departments;
    public List<Role> roles;
    public List<User> users;
    /** Uploaded and seeded files by GUID. */
    public Map<String, StoredFile> files;
    /** The operating-instructions page (操作说明). */
    public String docs;
    /** Push registrations (1019) by user name: the request content as sent. */
    public Map<String, String> pushRegistrations;

    /** The message centre's rows, oldest first. */
    public List<Reminder> reminders;
    /** Each module's own state (see module()), dropped by reset(). */
    private Map<Class<?>, Object> modules;
    private JsonObject seedJson;

    public Store() {
        reset();
    }

    /**
     * The state of one module's handlers, made by {@code create} on first use after each reset(). Module
     * handler classes keep what their messages create and list here, e.g.
     * {@code store.module(Notices.class, Notices::new)}.
     */
    public synchronized <T> T module(Class<T> type, Function<Store, T> create) {
        Object state = modules.get(type);
        if (state == null) {
            state = create.apply(this);
            modules.put(type, state);
        }
        return type.cast(state);
    }

    /** A fresh copy of seed.json's top-level entry {@code key} (a module's seed data), or null when absent. */
    public <T> T seed(String key, Type type) {
        JsonElement e = seedJson.get(key);
        return e == null ? null : new Gson().fromJson(e, type);
    }

    /** Drops all state and loads seed.json again, with the message-centre rows of the seeded items not yet signed. */
    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json");
             Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seedJson = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
        Seed seed = new Gson().fromJson(seedJson, Seed.class);
        modules = new HashMap<>();
        enterprises = seed.Enterprises;
        departments = seed.Departments;
        roles = seed.Roles;
        users = seed.Users;
        docs = seed.Docs;
        files = new LinkedHashMap<>();
        for (StoredFile f : seed.Files) {
            f.bytes = Base64.getMimeDecoder().decode(f.Base64String);
            files.put(f.GUID, f);
        }
        pushRegistrations = new LinkedHashMap<>();
        reminders = new ArrayList<>();
        NoticeHandlers.remindSeeded(this);
        DocumentMeetingHandlers.remindSeeded(this);
    }

    /** Adds an unread message-centre row for a recipient of a module's item. */
    public synchronized Reminder addReminder(String enterpriseCode, String userName, String msgType, String itemId,
                                             String title, String content) {
        Reminder r = new Reminder();
        r.ID = reminders.size() + 1;
        r.EnterpriseCode = enterpriseCode;
        r.UserName = userName;
        r.MsgType = msgType;
        r.ItemId = itemId;
        r.Title = title;
        r.MsgContent = content;
        r.AddTime = now();
        reminders.add(r);
        return r;
    }

    /** Marks the user's rows about this item read (the user opened it in its module). */
    public synchronized void readReminders(String enterpriseCode, String userName, String msgType, String itemId) {
        for (Reminder r : reminders) {
            if (r.EnterpriseCode.equals(enterpriseCode) && r.UserName.equals(userName)
                    && r.MsgType.equals(msgType) && r.ItemId.equals(itemId)) {
                r.IsRead = true;
            }
        }
    }

    /** How many of the user's rows of this module are unread. */
    public synchronized int unreadReminders(String enterpriseCode, String userName, String msgType) {
        int n = 0;
        for (Reminder r : reminders) {
            if (r.EnterpriseCode.equals(enterpriseCode) && r.UserName.equals(userName)
                    && r.MsgType.equals(msgType) && !r.IsRead) {
                n++;
            }
        }
        return n;
    }

    /** The time now as the messages carry it ("yyyy-MM-dd HH:mm:ss"). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The enterprise with this secondary domain or enterprise code, or null. */
    public Enterprise enterprise(String domainOrCode) {
        for (Enterprise e : enterprises) {
            if (e.SecondaryDomain.equals(domainOrCode) || e.EnterpriseCode.equals(domainOrCode)) {
                return e;
            }
        }
        return null;
    }

    /** The enterprise's user whose user name or telephone is {@code account}, or null. */
    public User user(String enterpriseCode, String account) {
        for (User u : users) {
            if (u.EnterpriseCode.equals(enterpriseCode)
                    && (u.UserName.equals(account) || u.Telephone.equals(account))) {
                return u;
            }
        }
        return null;
    }

    /** The real name of the enterprise's user {@code userName}, or the user name when there is no such user. */
    public String realName(String enterpriseCode, String userName) {
        User u = user(enterpriseCode, userName);
        return u == null ? userName : u.RealName;
    }

    public Department department(String enterpriseCode, String id) {
        for (Department d : departments) {
            if (d.EnterpriseCode.equals(enterpriseCode) && d.ID.equals(id)) {
                return d;
            }
        }
        return null;
    }

    public Role role(String enterpriseCode, String roleId) {
        for (Role r : roles) {
            if (r.EnterpriseCode.equals(enterpriseCode) && r.RoleId.equals(roleId)) {
                return r;
            }
        }
        return null;
    }

    /** Stores the bytes as a new file and returns its GUID. */
    public StoredFile addFile(String fileName, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.GUID = UUID.randomUUID().toString();
        f.FileName = fileName;
        f.bytes = bytes;
        files.put(f.GUID, f);
        return f;
    }
}
