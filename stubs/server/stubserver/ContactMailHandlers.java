// Part of the stand-in for the office server: the address book (通讯录: 7003 tree, 7007 share, 7009
// favourite, 7011 personal groups, 7013 personal contacts), SMS batches (短信中心: 1401 list,
// 1403 send, 1405 recipients; stored, no real SMS) and internal mail (电子邮件: 8001 boxes, 8003 read,
// 8005 send or save a draft, 8007 delete / favourite). Seed data: the "ContactMail" key of seed.json.
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactMailHandlers {

    static final String MAIL_MODULE = "电子邮件";
    static final String BOOK_PERSONAL = "个人通讯录";
    static final String BOOK_INTERNAL = "内部通讯录";
    static final String BOOK_SHARED = "共享通讯录";
    /** GroupIDs of the tree: the three books, then personal groups (their own IDs), then departments. */
    static final int ID_PERSONAL = 1;
    static final int ID_INTERNAL = 2;
    static final int ID_SHARED = 3;
    static final int DEPARTMENT_BASE = 50000;

    static void register(StubServer s) {
        s.message("7003", ContactMailHandlers::book);
        s.message("7007", ContactMailHandlers::share);
        s.message("7009", ContactMailHandlers::favourite);
        s.message("7011", ContactMailHandlers::group);
        s.message("7013", ContactMailHandlers::contact);
        s.message("1401", ContactMailHandlers::smsList);
        s.message("1403", ContactMailHandlers::smsSend);
        s.message("1405", ContactMailHandlers::smsRecipients);
        s.message("8001", ContactMailHandlers::mailList);
        s.message("8003", ContactMailHandlers::mailDetail);
        s.message("8005", ContactMailHandlers::mailSend);
        s.message("8007", ContactMailHandlers::mailAction);
    }

    // ---- module state (seed.json "ContactMail") ----

    static class Group {
        long GroupID;
        String EnterpriseCode = "";
        String Owner = "";
        String Name = "";
    }

    static class Contact {
        long ID;
        String EnterpriseCode = "";
        String Owner = "";
        long GroupID;
        String RealName = "";
        String Telephone = "";
        String WorkTel = "";
        String ShortNumber = "";
        String Email = "";
        String QQ = "";
        String Remark = "";
        String IsShare = "否";
    }

    static class Favourite {
        String EnterpriseCode = "";
        String Owner = "";
        long TargetID;
        String FavType = "";
        long GroupID;
    }

    static class SmsRecipient {
        String RealName = "";
        String JSHM = "";
        String ISReply = "否";
        String ReplyTime = "";
    }

    static class SmsBatch {
        long ID;
        String EnterpriseCode = "";
        String UserName = "";
        String 发送人 = "";
        String 短信内容 = "";
        String 创建时间 = "";
        String 提交时间 = "";
        int 人数;
        int 短信条数;
        String 需要回执 = "否";
        List<SmsRecipient> Recipients = new ArrayList<>();
    }

    static class Person {
        String UserName = "";
        String RealName = "";
    }

    static class Attachment {
        String GUID = "";
        String Name = "";
    }

    /** A recipient's copy of a mail. */
    static class InboxState {
        boolean Read;
        boolean Deleted;
    }

    static class Mail {
        long ID;
        String EnterpriseCode = "";
        String AddUserName = "";
        String Title = "";
        String Body = "";
        String AddTime = "";
        boolean IsDraft;
        boolean SenderDeleted;
        boolean IsMsg;
        boolean IsSms;
        List<Person> To = new ArrayList<>();
        List<Person> Cc = new ArrayList<>();
        List<Attachment> Files = new ArrayList<>();
        /** Recipient user name → that recipient's copy (sent mail only). */
        Map<String, InboxState> Inbox = new LinkedHashMap<>();
        List<String> FavouredBy = new ArrayList<>();
    }

    /** What seed.json's "ContactMail" holds. */
    static class Seed {
        List<Group> Groups = new ArrayList<>();
        List<Contact> Contacts = new ArrayList<>();
        List<Favourite> Favourites = new ArrayList<>();
        List<SmsBatch> Sms = new ArrayList<>();
        List<Mail> Mails = new ArrayList<>();
    }

    static class State extends Seed {
        long nextGroup = 100;
        long nextContact = 10000;
        long nextSms = 1;
        long nextMail = 1;

        State(Store store) {
            Seed seed = store.seed("ContactMail", Seed.class);
            if (seed != null) {
                Groups = seed.Groups;
                Contacts = seed.Contacts;
                Favourites = seed.Favourites;
                Sms = seed.Sms;
                Mails = seed.Mails;
            }
            for (Group g : Groups) {
                nextGroup = Math.max(nextGroup, g.GroupID + 1);
            }
            for (Contact c : Contacts) {
                nextContact = Math.max(nextContact, c.ID + 1);
            }
            for (SmsBatch b : Sms) {
                nextSms = Math.max(nextSms, b.ID + 1);
            }
            for (Mail m : Mails) {
                nextMail = Math.max(nextMail, m.ID + 1);
            }
        }

        Group group(String enterprise, String owner, long id) {
            for (Group g : Groups) {
                if (g.EnterpriseCode.equals(enterprise) && g.Owner.equals(owner) && g.GroupID == id) {
                    return g;
                }
            }
            return null;
        }

        Contact contact(String enterprise, long id) {
            for (Contact c : Contacts) {
                if (c.EnterpriseCode.equals(enterprise) && c.ID == id) {
                    return c;
                }
            }
            return null;
        }

        Mail mail(String enterprise, long id) {
            for (Mail m : Mails) {
                if (m.EnterpriseCode.equals(enterprise) && m.ID == id) {
                    return m;
                }
            }
            return null;
        }
    }

    static State state(Call c) {
        return c.store.module(State.class, State::new);
    }

    // ---- reply beans (the app's Message_NNNN shapes) ----

    /** Message_7004: a tree node, group or person. */
    static class Node {
        long FavID;
        String GroupName = "";
        long GroupID;
        String EnterpriseCode = "";
        String RealName = "";
        String Telephone = "";
        String WorkTel = "";
        String Email = "";
        String ShortNumber = "";
        String IsFav = "否";
        String FavType = "";
        String IsShare = "否";
        String Remark = "";
        String QQ = "";
        String HasFav = "否";
        long ID;
        String UserName = "";
        String GUID = "";
        long DepartId;
        List<Node> lstGroup = new ArrayList<>();
        List<Node> AddrList = new ArrayList<>();
    }

    static class SmsRow {
        String 短信内容 = "";
        long ID;
        String 创建时间 = "";
        int 人数;
        int 短信条数;
        String UserName = "";
        String 提交时间 = "";
        String 发送人 = "";
        String EnterpriseCode = "";
        String 需要回执 = "";
    }

    static class Msg1402 {
        List<SmsRow> Sms = new ArrayList<>();
    }

    static class SmsRecipientRow {
        long ID;
        String ISReply = "";
        String RealName = "";
        String EnterpriseCode = "";
        String JSHM = "";
        String ReplyTime = "";
    }

    static class Msg1406 {
        List<SmsRecipientRow> Sms = new ArrayList<>();
    }

    static class MailRow {
        long Mail_ID;
        String Title = "";
        String AddUserName = "";
        String EnterpriseCode = "";
        String AddRealName = "";
        String RealName = "";
        String AddTime = "";
        boolean IsRead;
    }

    static class Msg8002 {
        List<MailRow> Mail = new ArrayList<>();
    }

    static class Msg8004 {
        long ID;
        String Title = "";
        String Body = "";
        int IsDraft;
        String EnterpriseCode = "";
        String RealName = "";
        String AddTime = "";
        String ReceiveUserNames = "";
        String CopyUserNames = "";
        String ReceiveRealNames = "";
        String CopyRealNames = "";
        boolean IsFavorite;
        String AddUserName = "";
        List<Call.FileRef> retFileAttachment = new ArrayList<>();
    }

    // ---- address book ----

    /** 7003: 通讯录 → 个人 (own groups: own contacts and favourites), 内部 (departments), 共享 (shared contacts). */
    static Object book(Call c) throws Fault {
        Store.User me = c.user("UserName");
        String ent = me.EnterpriseCode;
        State st = state(c);
        Node root = group("通讯录", 0, ent);

        Node personal = group(BOOK_PERSONAL, ID_PERSONAL, ent);
        for (Group g : st.Groups) {
            if (!g.EnterpriseCode.equals(ent) || !g.Owner.equals(me.UserName)) {
                continue;
            }
            Node gn = group(g.Name, g.GroupID, ent);
            for (Contact ct : st.Contacts) {
                if (ct.EnterpriseCode.equals(ent) && ct.Owner.equals(me.UserName) && ct.GroupID == g.GroupID) {
                    gn.AddrList.add(contactNode(st, ct, me.UserName, g.GroupID));
                }
            }
            for (Favourite f : st.Favourites) {
                if (f.EnterpriseCode.equals(ent) && f.Owner.equals(me.UserName) && f.GroupID == g.GroupID) {
                    Node target = target(c, st, ent, me.UserName, f.TargetID);
                    if (target != null) {
                        target.IsFav = "是";
                        target.FavType = f.FavType;
                        target.FavID = f.TargetID;
                        target.DepartId = g.GroupID;
                        gn.AddrList.add(target);
                    }
                }
            }
            personal.lstGroup.add(gn);
        }
        root.lstGroup.add(personal);

        Node internal = group(BOOK_INTERNAL, ID_INTERNAL, ent);
        internal.lstGroup.addAll(departments(c, st, ent, me.UserName, "0"));
        root.lstGroup.add(internal);

        Node shared = group(BOOK_SHARED, ID_SHARED, ent);
        for (Contact ct : st.Contacts) {
            if (ct.EnterpriseCode.equals(ent) && ct.IsShare.equals("是")) {
                shared.AddrList.add(contactNode(st, ct, me.UserName, ct.GroupID));
            }
        }
        root.lstGroup.add(shared);
        return root;
    }

    private static Node group(String name, long id, String ent) {
        Node n = new Node();
        n.GroupName = name;
        n.GroupID = id;
        n.EnterpriseCode = ent;
        return n;
    }

    private static List<Node> departments(Call c, State st, String ent, String viewer, String parent) {
        List<Store.Department> list = new ArrayList<>();
        for (Store.Department d : c.store.departments) {
            if (d.EnterpriseCode.equals(ent) && d.ParentID.equals(parent)) {
                list.add(d);
            }
        }
        list.sort(Comparator.comparingInt(d -> d.Sort));
        List<Node> out = new ArrayList<>();
        for (Store.Department d : list) {
            Node dn = group(d.Name, DEPARTMENT_BASE + Long.parseLong(d.ID), ent);
            dn.lstGroup.addAll(departments(c, st, ent, viewer, d.ID));
            for (Store.User u : c.store.users) {
                if (u.EnterpriseCode.equals(ent) && u.DepartId.equals(d.ID)) {
                    dn.AddrList.add(userNode(st, u, viewer, dn.GroupID));
                }
            }
            out.add(dn);
        }
        return out;
    }

    private static Node userNode(State st, Store.User u, String viewer, long departId) {
        Node n = new Node();
        n.EnterpriseCode = u.EnterpriseCode;
        n.ID = Long.parseLong(u.ID);
        n.GUID = "U" + u.ID;
        n.UserName = u.UserName;
        n.RealName = u.RealName;
        n.Telephone = u.Telephone;
        n.Email = u.Email;
        n.DepartId = departId;
        n.HasFav = hasFav(st, u.EnterpriseCode, viewer, n.ID) ? "是" : "否";
        return n;
    }

    private static Node contactNode(State st, Contact ct, String viewer, long departId) {
        Node n = new Node();
        n.EnterpriseCode = ct.EnterpriseCode;
        n.ID = ct.ID;
        n.GUID = "C" + ct.ID;
        n.UserName = ct.Owner;
        n.RealName = ct.RealName;
        n.Telephone = ct.Telephone;
        n.WorkTel = ct.WorkTel;
        n.ShortNumber = ct.ShortNumber;
        n.Email = ct.Email;
        n.QQ = ct.QQ;
        n.Remark = ct.Remark;
        n.IsShare = ct.IsShare;
        n.DepartId = departId;
        n.HasFav = hasFav(st, ct.EnterpriseCode, viewer, ct.ID) ? "是" : "否";
        return n;
    }

    /** A favourite's target as the viewer may see it: a user, an own contact or a shared one; null when gone. */
    private static Node target(Call c, State st, String ent, String viewer, long id) {
        for (Store.User u : c.store.users) {
            if (u.EnterpriseCode.equals(ent) && u.ID.equals(String.valueOf(id))) {
                return userNode(st, u, viewer, 0);
            }
        }
        Contact ct = st.contact(ent, id);
        if (ct != null && (ct.Owner.equals(viewer) || ct.IsShare.equals("是"))) {
            return contactNode(st, ct, viewer, 0);
        }
        return null;
    }

    private static boolean hasFav(State st, String ent, String owner, long id) {
        for (Favourite f : st.Favourites) {
            if (f.EnterpriseCode.equals(ent) && f.Owner.equals(owner) && f.TargetID == id) {
                return true;
            }
        }
        return false;
    }

    private static long number(Call c, String field) {
        try {
            return Long.parseLong(c.str(field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 7007: shares or unshares one of the user's contacts (IsShare 是/否). */
    static Object share(Call c) throws Fault {
        Store.User me = c.user("UserName");
        Contact ct = state(c).contact(me.EnterpriseCode, number(c, "ID"));
        if (ct == null || !ct.Owner.equals(me.UserName)) {
            return new Outcome(false, "联系人不存在");
        }
        ct.IsShare = c.str("IsShare").equals("是") ? "是" : "否";
        return new Outcome(true, "");
    }

    /** 7009: Fav 收藏 files FavID under the user's personal group DepartID; 取消 drops the user's favourite of FavID. */
    static Object favourite(Call c) throws Fault {
        Store.User me = c.user("UserName");
        String ent = me.EnterpriseCode;
        State st = state(c);
        long target = number(c, "FavID");
        if (c.str("Fav").equals("取消")) {
            boolean removed = st.Favourites.removeIf(
                    f -> f.EnterpriseCode.equals(ent) && f.Owner.equals(me.UserName) && f.TargetID == target);
            return removed ? new Outcome(true, "") : new Outcome(false, "未收藏该联系人");
        }
        if (!c.str("Fav").equals("收藏")) {
            return new Outcome(false, "操作类型无效");
        }
        if (st.group(ent, me.UserName, number(c, "DepartID")) == null) {
            return new Outcome(false, "分组不存在");
        }
        if (target(c, st, ent, me.UserName, target) == null) {
            return new Outcome(false, "联系人不存在");
        }
        if (hasFav(st, ent, me.UserName, target)) {
            return new Outcome(false, "已收藏该联系人");
        }
        Favourite f = new Favourite();
        f.EnterpriseCode = ent;
        f.Owner = me.UserName;
        f.TargetID = target;
        f.FavType = c.str("FavType");
        f.GroupID = number(c, "DepartID");
        st.Favourites.add(f);
        return new Outcome(true, "");
    }

    /** 7011: OpType 添加 / 编辑 / 删除 one of the user's personal groups (删除 also drops what it holds). */
    static Object group(Call c) throws Fault {
        Store.User me = c.user("UserName");
        String ent = me.EnterpriseCode;
        State st = state(c);
        String op = c.str("OpType");
        String name = c.str("DepartName").trim();
        if (op.equals("添加")) {
            if (name.isEmpty()) {
                return new Outcome(false, "请输入分组名称");
            }
            Group g = new Group();
            g.GroupID = st.nextGroup++;
            g.EnterpriseCode = ent;
            g.Owner = me.UserName;
            g.Name = name;
            st.Groups.add(g);
            return new Outcome(true, "");
        }
        Group g = st.group(ent, me.UserName, number(c, "ID"));
        if (g == null) {
            return new Outcome(false, "分组不存在");
        }
        if (op.equals("编辑")) {
            if (name.isEmpty()) {
                return new Outcome(false, "请输入分组名称");
            }
            g.Name = name;
            return new Outcome(true, "");
        }
        if (op.equals("删除")) {
            st.Groups.remove(g);
            st.Contacts.removeIf(ct -> ct.EnterpriseCode.equals(ent) && ct.Owner.equals(me.UserName)
                    && ct.GroupID == g.GroupID);
            st.Favourites.removeIf(f -> f.EnterpriseCode.equals(ent) && f.Owner.equals(me.UserName)
                    && f.GroupID == g.GroupID);
            return new Outcome(true, "");
        }
        return new Outcome(false, "操作类型无效");
    }

    /** 7013: OpType 新建/添加 (into personal group DepartID), 编辑 or 删除 one of the user's contacts. */
    static Object contact(Call c) throws Fault {
        Store.User me = c.user("UserName");
        String ent = me.EnterpriseCode;
        State st = state(c);
        String op = c.str("OpType");
        Group g = st.group(ent, me.UserName, number(c, "DepartID"));
        if (op.equals("删除")) {
            Contact ct = st.contact(ent, number(c, "ID"));
            if (ct == null || !ct.Owner.equals(me.UserName)) {
                return new Outcome(false, "联系人不存在");
            }
            st.Contacts.remove(ct);
            st.Favourites.removeIf(f -> f.EnterpriseCode.equals(ent) && f.TargetID == ct.ID);
            return new Outcome(true, "");
        }
        Contact ct;
        if (op.equals("新建") || op.equals("添加")) {
            if (g == null) {
                return new Outcome(false, "请先选择个人通讯录分组");
            }
            ct = new Contact();
            ct.EnterpriseCode = ent;
            ct.Owner = me.UserName;
        } else if (op.equals("编辑")) {
            ct = st.contact(ent, number(c, "ID"));
            if (ct == null || !ct.Owner.equals(me.UserName)) {
                return new Outcome(false, "联系人不存在");
            }
        } else {
            return new Outcome(false, "操作类型无效");
        }
        if (c.str("Name").trim().isEmpty()) {
            return new Outcome(false, "请输入联系人姓名");
        }
        if (ct.ID == 0) {
            ct.ID = st.nextContact++;
            st.Contacts.add(ct);
        }
        if (g != null) {
            ct.GroupID = g.GroupID;
        }
        ct.RealName = c.str("Name").trim();
        ct.Telephone = c.str("Telephone");
        ct.WorkTel = c.str("WorkTel");
        ct.ShortNumber = c.str("ShortNumber");
        ct.Email = c.str("Email");
        ct.QQ = c.str("QQ");
        ct.Remark = c.str("Remark");
        ct.IsShare = c.str("IsShare").equals("是") ? "是" : "否";
        return new Outcome(true, "");
    }

    // ---- SMS batches ----

    /** 1401: the user's batches, newest first, filtered on the text. */
    static Object smsList(Call c) throws Fault {
        Store.User me = c.user("UserName");
        String key = c.str("KeyWord").trim();
        List<SmsBatch> mine = new ArrayList<>();
        for (SmsBatch b : state(c).Sms) {
            if (b.EnterpriseCode.equals(me.EnterpriseCode) && b.UserName.equals(me.UserName)
                    && b.短信内容.contains(key)) {
                mine.add(0, b);
            }
        }
        Msg1402 r = new Msg1402();
        for (SmsBatch b : Call.page(mine, Math.max(1, number(c, "Page")))) {
            SmsRow row = new SmsRow();
            row.ID = b.ID;
            row.短信内容 = b.短信内容;
            row.创建时间 = b.创建时间;
            row.人数 = b.人数;
            row.短信条数 = b.短信条数;
            row.UserName = b.UserName;
            row.提交时间 = b.提交时间;
            row.发送人 = b.发送人;
            row.EnterpriseCode = b.EnterpriseCode;
            row.需要回执 = b.需要回执;
            r.Sms.add(row);
        }
        return r;
    }

    /** 1403: stores a batch to the phone numbers in Receive (names found among users and contacts). */
    static Object smsSend(Call c) throws Fault {
        Store.User me = c.user("AddUserName");
        String text = c.str("DXNR");
        if (text.trim().isEmpty()) {
            return new Outcome(false, "请输入短信内容");
        }
        List<String> numbers = new ArrayList<>();
        JsonElement receive = c.content.get("Receive");
        if (receive != null && receive.isJsonArray()) {
            for (JsonElement e : receive.getAsJsonArray()) {
                String n = e.isJsonNull() ? "" : e.getAsString().trim();
                if (!n.isEmpty() && !numbers.contains(n)) {
                    numbers.add(n);
                }
            }
        }
        if (numbers.isEmpty()) {
            return new Outcome(false, "请选择或添加接收人员");
        }
        State st = state(c);
        SmsBatch b = new SmsBatch();
        b.ID = st.nextSms++;
        b.EnterpriseCode = me.EnterpriseCode;
        b.UserName = me.UserName;
        b.发送人 = me.RealName;
        b.短信内容 = text;
        b.创建时间 = Store.now();
        b.提交时间 = c.str("FSSJ").isEmpty() ? b.创建时间 : c.str("FSSJ");
        b.需要回执 = c.str("IsReply").equals("是") ? "是" : "否";
        b.人数 = numbers.size();
        b.短信条数 = (text.length() + 69) / 70 * numbers.size();
        for (String n : numbers) {
            SmsRecipient r = new SmsRecipient();
            r.JSHM = n;
            r.RealName = nameOfPhone(c, st, me, n);
            b.Recipients.add(r);
        }
        st.Sms.add(b);
        return new Outcome(true, "");
    }

    private static String nameOfPhone(Call c, State st, Store.User me, String phone) {
        for (Store.User u : c.store.users) {
            if (u.EnterpriseCode.equals(me.EnterpriseCode) && u.Telephone.equals(phone)) {
                return u.RealName;
            }
        }
        for (Contact ct : st.Contacts) {
            if (ct.EnterpriseCode.equals(me.EnterpriseCode) && ct.Telephone.equals(phone)
                    && (ct.Owner.equals(me.UserName) || ct.IsShare.equals("是"))) {
                return ct.RealName;
            }
        }
        return "";
    }

    /** 1405: the recipient rows of batch PCID. */
    static Object smsRecipients(Call c) throws Fault {
        Store.User me = c.user("UserName");
        long id = number(c, "PCID");
        for (SmsBatch b : state(c).Sms) {
            if (b.EnterpriseCode.equals(me.EnterpriseCode) && b.ID == id) {
                Msg1406 r = new Msg1406();
                for (SmsRecipient s : b.Recipients) {
                    SmsRecipientRow row = new SmsRecipientRow();
                    row.ID = b.ID;
                    row.ISReply = s.ISReply;
                    row.RealName = s.RealName;
                    row.EnterpriseCode = b.EnterpriseCode;
                    row.JSHM = s.JSHM;
                    row.ReplyTime = s.ReplyTime;
                    r.Sms.add(row);
                }
                return r;
            }
        }
        throw new Fault("短信不存在");
    }

    // ---- mail ----

    /** 8001: one box of the user's mail (收件 / 发件 / 草稿 / 收藏), newest first, filtered on the title. */
    static Object mailList(Call c) throws Fault {
        Store.User me = c.user("UserName");
        String type = c.str("Type");
        String key = c.str("KeyWord").trim();
        List<Mail> box = new ArrayList<>();
        for (Mail m : state(c).Mails) {
            if (m.EnterpriseCode.equals(me.EnterpriseCode) && m.Title.contains(key) && inBox(m, me.UserName, type)) {
                box.add(0, m);
            }
        }
        Msg8002 r = new Msg8002();
        for (Mail m : Call.page(box, Math.max(1, number(c, "Page")))) {
            MailRow row = new MailRow();
            row.Mail_ID = m.ID;
            row.Title = m.Title;
            row.AddUserName = m.AddUserName;
            row.EnterpriseCode = m.EnterpriseCode;
            row.AddRealName = c.store.realName(m.EnterpriseCode, m.AddUserName);
            // The list's name column: who sent it in 收件/收藏, who it goes to in 发件/草稿.
            row.RealName = type.equals("发件") || type.equals("草稿") ? names(m.To, true) : row.AddRealName;
            row.AddTime = m.AddTime;
            InboxState in = m.Inbox.get(me.UserName);
            row.IsRead = !type.equals("收件") || in == null || in.Read;
            r.Mail.add(row);
        }
        return r;
    }

    private static boolean inBox(Mail m, String user, String type) {
        InboxState in = m.Inbox.get(user);
        boolean mine = m.AddUserName.equals(user);
        switch (type) {
            case "收件":
                return !m.IsDraft && in != null && !in.Deleted;
            case "发件":
                return !m.IsDraft && mine && !m.SenderDeleted;
            case "草稿":
                return m.IsDraft && mine;
            case "收藏":
                return m.FavouredBy.contains(user) && (mine || in != null);
            default:
                return false;
        }
    }

    private static String names(List<Person> people, boolean real) {
        StringBuilder sb = new StringBuilder();
        for (Person p : people) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(real ? p.RealName : p.UserName);
        }
        return sb.toString();
    }

    /** The user's mail with this ID: one they sent or drafted, or one they received. */
    private static Mail visibleMail(Call c, Store.User me, long id) throws Fault {
        Mail m = state(c).mail(me.EnterpriseCode, id);
        if (m == null || !(m.AddUserName.equals(me.UserName) || (!m.IsDraft && m.Inbox.containsKey(me.UserName)))) {
            throw new Fault("邮件不存在");
        }
        return m;
    }

    /** 8003: one mail; a recipient's copy becomes read (and its message-centre row with it). */
    static Object mailDetail(Call c) throws Fault {
        Store.User me = c.user("UserName");
        Mail m = visibleMail(c, me, number(c, "Mail_ID"));
        InboxState in = m.Inbox.get(me.UserName);
        if (in != null) {
            in.Read = true;
        }
        c.store.readReminders(m.EnterpriseCode, me.UserName, MAIL_MODULE, String.valueOf(m.ID));
        Msg8004 r = new Msg8004();
        r.ID = m.ID;
        r.Title = m.Title;
        r.Body = m.Body;
        r.IsDraft = m.IsDraft ? 1 : 0;
        r.EnterpriseCode = m.EnterpriseCode;
        r.RealName = c.store.realName(m.EnterpriseCode, m.AddUserName);
        r.AddTime = m.AddTime;
        r.ReceiveUserNames = names(m.To, false);
        r.ReceiveRealNames = names(m.To, true);
        r.CopyUserNames = names(m.Cc, false);
        r.CopyRealNames = names(m.Cc, true);
        r.IsFavorite = m.FavouredBy.contains(me.UserName);
        r.AddUserName = m.AddUserName;
        for (Attachment a : m.Files) {
            Call.FileRef f = new Call.FileRef();
            f.Name = a.Name;
            f.GUID = a.GUID;
            r.retFileAttachment.add(f);
        }
        return r;
    }

    /**
     * 8005: IsDraft 1 keeps the mail in the sender's drafts (updating draft Mail_ID); IsDraft 0 sends it
     * (a draft Mail_ID becomes the sent mail): the sender's 发件 and each To/Cc user's 收件, with a
     * message-centre row each. Attachments with Base64 are stored as new files, GUID-only ones are kept.
     */
    static Object mailSend(Call c) throws Fault {
        Store.User me = c.user("AddUserName");
        String ent = me.EnterpriseCode;
        State st = state(c);
        boolean draft = c.str("IsDraft").equals("1");
        if (c.str("Title").trim().isEmpty()) {
            return new Outcome(false, "请填写主题");
        }
        List<Person> to = people(c, ent, "ReceiveUserName", "ReceiveRealName");
        List<Person> cc = people(c, ent, "CopyUserName", "CopyRealName");
        if (to == null || cc == null) {
            return new Outcome(false, "收件人不存在");
        }
        if (!draft && to.isEmpty()) {
            return new Outcome(false, "请选择收件人");
        }
        List<Attachment> files = new ArrayList<>();
        JsonElement fa = c.content.get("FileAttachment");
        if (fa != null && fa.isJsonArray()) {
            for (JsonElement e : fa.getAsJsonArray()) {
                String name = Call.str(e, "FileName");
                String b64 = Call.str(e, "Base64String");
                Attachment a = new Attachment();
                a.Name = name;
                if (!b64.isEmpty()) {
                    byte[] bytes;
                    try {
                        bytes = Base64.getMimeDecoder().decode(b64);
                    } catch (IllegalArgumentException ex) {
                        return new Outcome(false, "附件内容无效：" + name);
                    }
                    a.GUID = c.store.addFile(name, bytes).GUID;
                } else if (c.store.files.containsKey(Call.str(e, "GUID"))) {
                    a.GUID = Call.str(e, "GUID");
                } else {
                    continue;
                }
                files.add(a);
            }
        }
        Mail m = st.mail(ent, number(c, "Mail_ID"));
        if (m == null || !m.IsDraft || !m.AddUserName.equals(me.UserName)) {
            m = new Mail();
            m.ID = st.nextMail++;
            m.EnterpriseCode = ent;
            m.AddUserName = me.UserName;
            st.Mails.add(m);
        }
        m.Title = c.str("Title");
        m.Body = c.str("Body");
        m.AddTime = Store.now();
        m.IsDraft = draft;
        m.IsMsg = c.str("IsMsg").equals("true");
        m.IsSms = c.str("IsSms").equals("true");
        m.To = to;
        m.Cc = cc;
        m.Files = files;
        if (!draft) {
            List<Person> all = new ArrayList<>(to);
            all.addAll(cc);
            for (Person p : all) {
                if (!m.Inbox.containsKey(p.UserName)) {
                    m.Inbox.put(p.UserName, new InboxState());
                    c.store.addReminder(ent, p.UserName, MAIL_MODULE, String.valueOf(m.ID), m.Title, m.Body);
                }
            }
        }
        return new Outcome(true, "");
    }

    /** The users named in list {@code users} (blank entries skipped); null when one is not a user. */
    private static List<Person> people(Call c, String ent, String users, String reals) throws Fault {
        List<Person> out = new ArrayList<>();
        JsonElement names = c.content.get(users);
        if (names == null || !names.isJsonArray()) {
            return out;
        }
        for (JsonElement e : names.getAsJsonArray()) {
            String name = e.isJsonNull() ? "" : e.getAsString().trim();
            if (name.isEmpty()) {
                continue;
            }
            Store.User u = c.store.user(ent, name);
            if (u == null) {
                return null;
            }
            boolean seen = false;
            for (Person p : out) {
                seen |= p.UserName.equals(u.UserName);
            }
            if (!seen) {
                Person p = new Person();
                p.UserName = u.UserName;
                p.RealName = u.RealName;
                out.add(p);
            }
        }
        return out;
    }

    /**
     * 8007: 删除 takes the mail out of the user's box (MailType 收件: their copy; 发件: the sender's sent
     * mail, or the draft itself); 收藏 / 取消收藏 toggles the user's favourite.
     */
    static Object mailAction(Call c) throws Fault {
        Store.User me = c.user("UserName");
        Mail m = visibleMail(c, me, number(c, "Mail_ID"));
        switch (c.str("Type")) {
            case "删除":
                if (c.str("MailType").equals("收件")) {
                    InboxState in = m.Inbox.get(me.UserName);
                    if (in == null) {
                        return new Outcome(false, "不是收件人，无法删除");
                    }
                    in.Deleted = true;
                } else if (!m.AddUserName.equals(me.UserName)) {
                    return new Outcome(false, "不是发件人，无法删除");
                } else if (m.IsDraft) {
                    state(c).Mails.remove(m);
                } else {
                    m.SenderDeleted = true;
                }
                return new Outcome(true, "");
            case "收藏":
                if (!m.FavouredBy.contains(me.UserName)) {
                    m.FavouredBy.add(me.UserName);
                }
                return new Outcome(true, "");
            case "取消收藏":
                m.FavouredBy.remove(me.UserName);
                return new Outcome(true, "");
            default:
                return new Outcome(false, "操作类型无效");
        }
    }
}
