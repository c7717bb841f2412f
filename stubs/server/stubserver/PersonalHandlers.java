// Part of the stand-in for the office server: the personal centre — 1007 (the message centre: the user's
// reminders, which the other modules add to the Store, newest first, paged), 1009 (marks one reminder or,
// with ID 0, all of them read), 1013 (feedback, kept) and 1015 (a new avatar: the picture is stored as a
// file and becomes the user's ImgPath, which 1001 returns from then on).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class PersonalHandlers {

    static void register(StubServer s) {
        s.message("1007", PersonalHandlers::reminders);
        s.message("1009", PersonalHandlers::readReminder);
        s.message("1013", PersonalHandlers::feedback);
        s.message("1015", PersonalHandlers::avatar);
    }

    // ---- state ----

    public static class Feedback {
        public String EnterpriseCode = "";
        public String UserName = "";
        public String Title = "";
        public String Info = "";
        public String Telephone = "";
    }

    public static class Personal {
        public final List<Feedback> feedback = new ArrayList<>();

        public Personal(Store store) {
        }
    }

    // ---- reply beans (the app's Message_1008 shape) ----

    static class MsgCenter {
        String MsgID = "";
        long ID;
        String Title = "";
        String MsgType = "";
        String MsgContent = "";
        String AddTime = "";
        boolean IsRead;
        boolean IsSend;
    }

    static class Msg1008 {
        List<MsgCenter> MsgCenter = new ArrayList<>();
    }

    // ---- handlers ----

    /** 1007: one page (Pgae, 1-based) of the user's reminders, newest first. */
    static Object reminders(Call c) throws Fault {
        Store.User u = c.user("UserName");
        List<Store.Reminder> mine = new ArrayList<>();
        for (int i = c.store.reminders.size() - 1; i >= 0; i--) {
            Store.Reminder r = c.store.reminders.get(i);
            if (r.EnterpriseCode.equals(u.EnterpriseCode) && r.UserName.equals(u.UserName)) {
                mine.add(r);
            }
        }
        Msg1008 out = new Msg1008();
        for (Store.Reminder r : Call.page(mine, c.pageNumber("Pgae"))) {
            MsgCenter m = new MsgCenter();
            m.MsgID = String.valueOf(r.ID);
            m.ID = r.ID;
            m.Title = r.Title;
            m.MsgType = r.MsgType;
            m.MsgContent = r.MsgContent;
            m.AddTime = r.AddTime;
            m.IsRead = r.IsRead;
            m.IsSend = true;
            out.MsgCenter.add(m);
        }
        return out;
    }

    /** 1009: marks the user's reminder ID read, or all of the user's reminders for ID 0. */
    static Object readReminder(Call c) throws Fault {
        Store.User u = c.user("UserName");
        long id = c.content.has("ID") ? c.content.get("ID").getAsLong() : 0;
        boolean found = false;
        for (Store.Reminder r : c.store.reminders) {
            if (r.EnterpriseCode.equals(u.EnterpriseCode) && r.UserName.equals(u.UserName)
                    && (id == 0 || r.ID == id)) {
                r.IsRead = true;
                found = true;
            }
        }
        if (!found && id != 0) {
            return new Outcome(false, "消息不存在");
        }
        return new Outcome(true, "");
    }

    /** 1013: keeps the feedback. */
    static Object feedback(Call c) throws Fault {
        Store.User u = c.user("UserName");
        if (c.str("Info").isEmpty()) {
            return new Outcome(false, "反馈内容不能为空");
        }
        Feedback f = new Feedback();
        f.EnterpriseCode = u.EnterpriseCode;
        f.UserName = u.UserName;
        f.Title = c.str("Title");
        f.Info = c.str("Info");
        f.Telephone = c.str("Telephone");
        c.store.module(Personal.class, Personal::new).feedback.add(f);
        return new Outcome(true, "");
    }

    /** 1015: stores HeaderImg as the user's avatar; Result is its URL. */
    static Object avatar(Call c) throws Fault {
        Store.User u = c.user("UserName");
        if (!c.content.has("HeaderImg") || !c.content.get("HeaderImg").isJsonObject()) {
            return new Outcome(false, "头像内容为空");
        }
        JsonObject img = c.content.getAsJsonObject("HeaderImg");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(img.has("Base64String")
                    ? img.get("Base64String").getAsString() : "");
        } catch (IllegalArgumentException e) {
            return new Outcome(false, "头像内容无效");
        }
        if (bytes.length == 0) {
            return new Outcome(false, "头像内容为空");
        }
        String name = img.has("FileName") ? img.get("FileName").getAsString() : "";
        u.ImgGuid = c.store.addFile(name.isEmpty() ? "avatar.jpg" : name, bytes).GUID;
        return new Outcome(true, c.fileUrl(u.ImgGuid));
    }
}
