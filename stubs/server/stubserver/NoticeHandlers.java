// Part of the stand-in for the office server: the three recipient bulletins — notices 通知公告
// (2001–2008), supervision notices 督办通知 (1701–1708) and inspection bulletins 督查通报 (1801–1808).
// They work alike: x001 lists the bulletins a user received or published, x003 shows one and marks it
// read, x005 signs it (签收; 1705 and 1805 are answered with 2006's shape, which is the same {Success,
// Result}), x007 publishes one to the chosen recipients and adds their message-centre rows. Only
// notices carry an event time and text (SJ, NR) and a sign-off reply (ReceiveInfo).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class NoticeHandlers {

    /** One kind of bulletin: its module name (message centre) and the module a publisher needs. */
    static final class Kind {
        final String module;
        final String permission;
        /** Whether its messages carry SJ/NR (event time and text). */
        final boolean event;

        Kind(String module, String permission, boolean event) {
            this.module = module;
            this.permission = permission;
            this.event = event;
        }
    }

    static final Kind NOTICE = new Kind("通知公告", "发布通知公告", true);
    static final Kind SUPERVISION = new Kind("督办通知", "发布督办通知", false);
    static final Kind INSPECTION = new Kind("督查通报", "发布督查通报", false);

    static void register(StubServer s) {
        kind(s, NOTICE, "20");
        kind(s, SUPERVISION, "17");
        kind(s, INSPECTION, "18");
    }

    private static void kind(StubServer s, Kind k, String prefix) {
        s.message(prefix + "01", c -> list(c, k));
        s.message(prefix + "03", c -> detail(c, k));
        s.message(prefix + "05", c -> sign(c, k));
        s.message(prefix + "07", c -> create(c, k));
    }

    // ---- state ----

    /** A bulletin as stored (and as seeded under "Notices"; Module names its kind). */
    static class Bulletin extends Recipients.Addressed {
        String Module = "";
        String NContent = "";
        String SJ = "";
        String NR = "";
    }

    static class Notices {
        final List<Bulletin> bulletins;
        int lastId;

        Notices(Store store) {
            bulletins = store.seed("Notices", new TypeToken<List<Bulletin>>() { }.getType());
            for (Bulletin b : bulletins) {
                lastId = Math.max(lastId, b.ID);
            }
        }

        Bulletin get(Call c, Kind k) throws Fault {
            int id = c.content.has("Notice_ID") ? c.content.get("Notice_ID").getAsInt() : 0;
            String code = c.enterprise().EnterpriseCode;
            for (Bulletin b : bulletins) {
                if (b.ID == id && b.Module.equals(k.module) && b.EnterpriseCode.equals(code)) {
                    return b;
                }
            }
            throw new Fault(k.module + "不存在");
        }
    }

    private static Notices state(Call c) {
        return c.store.module(Notices.class, Notices::new);
    }

    /** The message-centre rows of the seeded bulletins (Store.reset). */
    static void remindSeeded(Store store) {
        for (Bulletin b : store.module(Notices.class, Notices::new).bulletins) {
            Recipients.remind(store, b, b.Module, b.NContent);
        }
    }

    // ---- reply beans (the app's Message_2002/2004 shapes; 1702/1704 and 1802/1804 lack SJ and NR,
    // which stay null and so are left out) ----

    static class Item {
        int Notice_ID;
        String RealName = "";
        String EnterpriseCode = "";
        String AddTime = "";
        String Title = "";
        boolean IsRead;
        String NContent = "";
        boolean IsReceive;
        String SJ;
        String NR;
    }

    static class ListReply {
        List<Item> Notice = new ArrayList<>();
    }

    static class DetailReply {
        int ID;
        String EnterpriseCode = "";
        String Title = "";
        String NContent = "";
        String SJ;
        String NR;
        List<Call.FileRef> retFileAttachment = new ArrayList<>();
        String AddUserName = "";
        String AddTime = "";
        String RealName = "";
        String hasCheck = "";
    }

    static class CreateRequest {
        String EnterpriseCode = "";
        String AddUserName = "";
        String Title = "";
        String NContent = "";
        String SJ = "";
        String NR = "";
        boolean IsMsg;
        boolean IsSms;
        List<String> ReceiveUserName = new ArrayList<>();
        List<FileIn> FileAttachment = new ArrayList<>();
    }

    static class FileIn {
        String FileName = "";
        String Base64String = "";
    }

    // ---- handlers ----

    /** x001: the user's received and published bulletins of this kind, newest first, a page at a time. */
    static Object list(Call c, Kind k) throws Fault {
        Store.User u = c.user("UserName");
        List<Bulletin> mine = Recipients.visible(state(c).bulletins, u, c.str("KeyWord"));
        mine.removeIf(b -> !b.Module.equals(k.module));
        ListReply r = new ListReply();
        for (Bulletin b : Call.page(mine, c.pageNumber("Page"))) {
            Recipients.Recipient me = b.recipient(u.UserName);
            Item it = new Item();
            it.Notice_ID = b.ID;
            it.RealName = c.realName(b.AddUserName);
            it.EnterpriseCode = b.EnterpriseCode;
            it.AddTime = b.AddTime;
            it.Title = b.Title;
            it.NContent = b.NContent;
            // The publisher's own bulletins count as read and signed.
            it.IsRead = me == null || me.IsRead;
            it.IsReceive = me == null || me.IsReceive;
            if (k.event) {
                it.SJ = b.SJ;
                it.NR = b.NR;
            }
            r.Notice.add(it);
        }
        return r;
    }

    /** x003: one bulletin; a recipient's copy becomes read. */
    static Object detail(Call c, Kind k) throws Fault {
        Store.User u = c.user("UserName");
        Bulletin b = state(c).get(c, k);
        if (b.recipient(u.UserName) == null && !b.AddUserName.equals(u.UserName)) {
            throw new Fault("您不是该" + k.module + "的接收人");
        }
        Recipients.Recipient me = Recipients.read(c, b, u, k.module);
        DetailReply r = new DetailReply();
        r.ID = b.ID;
        r.EnterpriseCode = b.EnterpriseCode;
        r.Title = b.Title;
        r.NContent = b.NContent;
        if (k.event) {
            r.SJ = b.SJ;
            r.NR = b.NR;
        }
        r.retFileAttachment = c.files(b.FileGuids);
        r.AddUserName = b.AddUserName;
        r.AddTime = b.AddTime;
        r.RealName = c.realName(b.AddUserName);
        r.hasCheck = me == null || me.IsReceive ? "是" : "否";
        return r;
    }

    /** x005: the recipient signs for the bulletin (with a reply text for notices). */
    static Object sign(Call c, Kind k) throws Fault {
        Store.User u = c.user("UserName");
        return Recipients.sign(c, state(c).get(c, k), u, k.module);
    }

    /** x007: publishes a bulletin to the recipients; the files come inline as Base64. */
    static Object create(Call c, Kind k) throws Fault {
        CreateRequest q = new Gson().fromJson(c.content, CreateRequest.class);
        Store.User author = c.user("AddUserName");
        Outcome refused = Recipients.refusal(c.store, author, k.permission, q.Title);
        if (refused != null) {
            return refused;
        }
        if (q.ReceiveUserName == null || q.ReceiveUserName.isEmpty()) {
            return new Outcome(false, "请选择接收人员");
        }
        Bulletin b = new Bulletin();
        refused = Recipients.add(c.store, author, q.ReceiveUserName, b);
        if (refused != null) {
            return refused;
        }
        if (q.FileAttachment != null) {
            for (FileIn f : q.FileAttachment) {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(f.Base64String == null ? "" : f.Base64String);
                } catch (IllegalArgumentException e) {
                    return new Outcome(false, "附件内容无效：" + f.FileName);
                }
                b.FileGuids.add(c.store.addFile(f.FileName, bytes).GUID);
            }
        }
        Notices state = state(c);
        b.ID = ++state.lastId;
        b.Module = k.module;
        b.EnterpriseCode = author.EnterpriseCode;
        b.AddUserName = author.UserName;
        b.Title = q.Title;
        b.NContent = q.NContent == null ? "" : q.NContent;
        if (k.event) {
            b.SJ = q.SJ == null ? "" : q.SJ;
            b.NR = q.NR == null ? "" : q.NR;
        }
        b.AddTime = Store.now();
        b.IsMsg = q.IsMsg;
        b.IsSms = q.IsSms;
        state.bulletins.add(b);
        Recipients.remind(c.store, b, k.module, b.NContent);
        return new Outcome(true, "发布成功");
    }
}
