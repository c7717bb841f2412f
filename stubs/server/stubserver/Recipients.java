// Part of the stand-in for the office server: what the modules that address an item to chosen users share —
// notices and bulletins (NoticeHandlers), documents and meetings (DocumentMeetingHandlers): the item's
// recipients with their read and sign state, the lists a user sees, reading and signing, and publishing
// (permission, title, recipients, message-centre rows).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Recipients {

    static class Recipient {
        String UserName = "";
        String RealName = "";
        boolean IsRead;
        String ReadTime = "";
        boolean IsReceive;
        String ReceiveTime = "";
        String ReceiveInfo = "";
    }

    /** What an item addressed to recipients has: author, title, time, attachments and recipients. */
    static class Addressed {
        int ID;
        String EnterpriseCode = "";
        String AddUserName = "";
        String Title = "";
        String AddTime = "";
        boolean IsMsg;
        boolean IsSms;
        List<String> FileGuids = new ArrayList<>();
        List<Recipient> Recipients = new ArrayList<>();

        Recipient recipient(String userName) {
            for (Recipient r : Recipients) {
                if (r.UserName.equals(userName)) {
                    return r;
                }
            }
            return null;
        }
    }

    /**
     * The items of the user's enterprise that the user received or published, with the key in the title,
     * newest first.
     */
    static <T extends Addressed> List<T> visible(List<T> items, Store.User u, String key) {
        List<T> mine = new ArrayList<>();
        for (T it : items) {
            if (it.EnterpriseCode.equals(u.EnterpriseCode)
                    && (it.recipient(u.UserName) != null || it.AddUserName.equals(u.UserName))
                    && it.Title.contains(key)) {
                mine.add(it);
            }
        }
        mine.sort(Comparator.comparing((T it) -> it.AddTime).thenComparingInt(it -> it.ID).reversed());
        return mine;
    }

    /** Marks the recipient's copy read, with its message-centre rows; null for the author. */
    static Recipient read(Call c, Addressed it, Store.User u, String module) {
        Recipient me = it.recipient(u.UserName);
        if (me != null && !me.IsRead) {
            me.IsRead = true;
            me.ReadTime = Store.now();
        }
        c.store.readReminders(it.EnterpriseCode, u.UserName, module, String.valueOf(it.ID));
        return me;
    }

    /** The recipient signs for the item (签收), with the request's reply text (ReceiveInfo) if any. */
    static Outcome sign(Call c, Addressed it, Store.User u, String module) {
        Recipient me = it.recipient(u.UserName);
        if (me == null) {
            return new Outcome(false, "您不是该" + module + "的接收人");
        }
        if (me.IsReceive) {
            return new Outcome(false, "已签收，无需重复签收");
        }
        me.IsReceive = true;
        me.ReceiveTime = Store.now();
        me.ReceiveInfo = c.str("ReceiveInfo");
        read(c, it, u, module);
        return new Outcome(true, "签收成功");
    }

    /** A refusal when the author's role lacks the module {@code permission} or the title is empty; else null. */
    static Outcome refusal(Store store, Store.User author, String permission, String title) {
        Store.Role role = store.role(author.EnterpriseCode, author.RoleId);
        boolean allowed = false;
        for (Store.Module m : role == null ? new ArrayList<Store.Module>() : role.Modules) {
            allowed |= m.Name.equals(permission);
        }
        if (!allowed) {
            return new Outcome(false, "您没有" + permission + "的权限");
        }
        if (title == null || title.trim().isEmpty()) {
            return new Outcome(false, "标题不能为空");
        }
        return null;
    }

    /** Adds the users named as the item's recipients (each once); a refusal naming an unknown one, else null. */
    static Outcome add(Store store, Store.User author, List<String> names, Addressed it) {
        for (String name : names) {
            Store.User to = store.user(author.EnterpriseCode, name);
            if (to == null) {
                return new Outcome(false, "接收人不存在：" + name);
            }
            if (it.recipient(to.UserName) == null) {
                Recipient r = new Recipient();
                r.UserName = to.UserName;
                r.RealName = to.RealName;
                it.Recipients.add(r);
            }
        }
        return null;
    }

    /**
     * A message-centre row for each recipient who has not signed the item, read as the recipient's copy is: every
     * recipient's, unread, for a new item.
     */
    static void remind(Store store, Addressed it, String module, String content) {
        for (Recipient r : it.Recipients) {
            if (!r.IsReceive) {
                store.addReminder(it.EnterpriseCode, r.UserName, module, String.valueOf(it.ID), it.Title, content)
                        .IsRead = r.IsRead;
            }
        }
    }
}
