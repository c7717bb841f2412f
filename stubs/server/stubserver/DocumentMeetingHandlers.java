// Part of the stand-in for the office server: documents 电子公文 (3001 list, 3003 detail, 3005 sign,
// 3007 publish) and meetings 会议通知 (4001 list, 4003 detail, 4007 publish, 4009 sign-up
// of attendees). A published item reaches each recipient's list and message centre; reading, signing
// and signing up are kept per recipient. Attachments come as GUIDs of files uploaded first with 1303.
// The meeting detail's Info is the HTML the app shows as is: the content, then who takes part
// (recipients, outside participants and the attendees signed up through 4009).
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DocumentMeetingHandlers {

    static final String DOCUMENTS = "电子公文";
    static final String MEETINGS = "会议通知";

    static void register(StubServer s) {
        s.message("3001", DocumentMeetingHandlers::documents);
        s.message("3003", DocumentMeetingHandlers::document);
        s.message("3005", DocumentMeetingHandlers::signDocument);
        s.message("3007", DocumentMeetingHandlers::publishDocument);
        s.message("4001", DocumentMeetingHandlers::meetings);
        s.message("4003", DocumentMeetingHandlers::meeting);
        s.message("4007", DocumentMeetingHandlers::publishMeeting);
        s.message("4009", DocumentMeetingHandlers::signUp);
    }

    // ---- state ----

    /** What a document and a meeting share: author, title, text, time, attachments and recipients. */
    static class Item extends Recipients.Addressed {
        String Info = "";
    }

    static class Document extends Item {
        String DocumentNumber = "";
        String KeyWord = "";
        String SecretLevel = "";
        String ImportantLevel = "";
    }

    static class Person {
        String Name = "";
        String Tel = "";
    }

    /** An attendee signed up by UserName (4009). */
    static class Joiner {
        String UserName = "";
        int JoinType;
        String Name = "";
        String Unit = "";
        String Post = "";
        String Reason = "";
        String Tel = "";
        String Remark = "";
    }

    static class Meeting extends Item {
        String SJ = "";
        String NR = "";
        List<Person> OutSysPerson = new ArrayList<>();
        List<Joiner> Joiners = new ArrayList<>();
    }

    /** seed.json "DocumentsMeetings". */
    static class Seed {
        List<Document> Documents = new ArrayList<>();
        List<Meeting> Meetings = new ArrayList<>();
    }

    static class State {
        final List<Document> documents;
        final List<Meeting> meetings;
        int lastDocumentId;
        int lastMeetingId;

        State(Store store) {
            Seed seed = store.seed("DocumentsMeetings", Seed.class);
            documents = seed.Documents;
            meetings = seed.Meetings;
            for (Document d : documents) {
                lastDocumentId = Math.max(lastDocumentId, d.ID);
            }
            for (Meeting m : meetings) {
                lastMeetingId = Math.max(lastMeetingId, m.ID);
            }
        }
    }

    private static State state(Call c) {
        return c.store.module(State.class, State::new);
    }

    /** The message-centre rows of the seeded documents and meetings (Store.reset). */
    static void remindSeeded(Store store) {
        State state = store.module(State.class, State::new);
        for (Document d : state.documents) {
            Recipients.remind(store, d, DOCUMENTS, d.Info);
        }
        for (Meeting m : state.meetings) {
            Recipients.remind(store, m, MEETINGS, m.Info);
        }
    }

    // ---- reply beans (the app's Message_3002/3004/4002/4004 shapes) ----

    static class DocumentRemind {
        String ImportantLevel = "";
        int EnterpriseCode;
        int DocumentRemind_ID;
        boolean IsRead;
        String DocumentNumber = "";
        String AddTime = "";
        int ListImg;
        int Info;
        String KeyWord = "";
        String AddUserName = "";
        String Title = "";
        int Summary;
        boolean IsReceive;
        String SecretLevel = "";
        int ISTop;
        int TopImg;
    }

    static class Msg3002 {
        List<DocumentRemind> DocumentRemind = new ArrayList<>();
    }

    static class Msg3004 {
        String EnterpriseCode = "";
        String Title = "";
        String Summary = "";
        String Info = "";
        String ListImg = "";
        String TopImg = "";
        int ID;
        String AddTime = "";
        String AddUserName = "";
        boolean ISTop;
        String Source = "";
        String Author = "";
        String hasCheck = "";
        String DocumentNumber = "";
        String SecretLevel = "";
        String KeyWord = "";
        String ImportantLevel = "";
        List<Call.FileRef> retFileAttachment = new ArrayList<>();
    }

    static class MeetingAnnouncement {
        int EnterpriseCode;
        String NR = "";
        String AddTime = "";
        String Title = "";
        boolean IsReceive;
        String SJ = "";
        int MeetingAnnouncement_ID;
        String RealName = "";
        boolean IsRead;
    }

    static class Msg4002 {
        List<MeetingAnnouncement> MeetingAnnouncement = new ArrayList<>();
    }

    static class Msg4004 {
        String EnterpriseCode = "";
        String Title = "";
        String NR = "";
        String Info = "";
        int ID;
        String SJ = "";
        int hasJoin;
        String RealName = "";
        String AddTime = "";
        int hasMiss;
        List<Call.FileRef> retFileAttachment = new ArrayList<>();
    }

    // ---- requests (3007, 4007, 4009) ----

    static class FileIn {
        String GUID = "";
    }

    static class PublishRequest {
        String AddUserName = "";
        String Title = "";
        String Info = "";
        boolean IsMsg;
        boolean IsSms;
        List<String> ReceiveUserName = new ArrayList<>();
        List<FileIn> FileAttachment = new ArrayList<>();
        // 3007
        String DocumentNumber = "";
        String KeyWord = "";
        String SecretLevel = "";
        String ImportantLevel = "";
        // 4007
        String SJ = "";
        String NR = "";
        List<Person> OutSysPerson = new ArrayList<>();
    }

    static class SignUpRequest {
        List<Joiner> Joiner = new ArrayList<>();
    }

    // ---- documents ----

    /** 3001: the documents the user received or published, newest first, a page at a time. */
    static Object documents(Call c) throws Fault {
        Store.User u = c.user("UserName");
        Msg3002 r = new Msg3002();
        List<Document> mine = Recipients.visible(state(c).documents, u, c.str("KeyWord"));
        for (Document d : Call.page(mine, Math.max(1, c.pageNumber("Page")))) {
            Recipients.Recipient me = d.recipient(u.UserName);
            DocumentRemind it = new DocumentRemind();
            it.ImportantLevel = d.ImportantLevel;
            it.EnterpriseCode = number(d.EnterpriseCode);
            it.DocumentRemind_ID = d.ID;
            // The author's own documents count as read and signed.
            it.IsRead = me == null || me.IsRead;
            it.DocumentNumber = d.DocumentNumber;
            it.AddTime = d.AddTime;
            it.KeyWord = d.KeyWord;
            it.AddUserName = c.realName(d.AddUserName);
            it.Title = d.Title;
            it.IsReceive = me == null || me.IsReceive;
            it.SecretLevel = d.SecretLevel;
            r.DocumentRemind.add(it);
        }
        return r;
    }

    /** 3003: one document; the recipient's copy becomes read. */
    static Object document(Call c) throws Fault {
        Store.User u = c.user("UserName");
        Document d = find(state(c).documents, c, "DocumentRemind_ID", u, DOCUMENTS);
        Recipients.Recipient me = Recipients.read(c, d, u, DOCUMENTS);
        Msg3004 r = new Msg3004();
        r.EnterpriseCode = d.EnterpriseCode;
        r.Title = d.Title;
        r.Info = d.Info;
        r.ID = d.ID;
        r.AddTime = d.AddTime;
        r.AddUserName = c.realName(d.AddUserName);
        r.hasCheck = me == null || me.IsReceive ? "是" : "否";
        r.DocumentNumber = d.DocumentNumber;
        r.SecretLevel = d.SecretLevel;
        r.KeyWord = d.KeyWord;
        r.ImportantLevel = d.ImportantLevel;
        r.retFileAttachment = c.files(d.FileGuids);
        return r;
    }

    /** 3005: the recipient signs for the document. */
    static Object signDocument(Call c) throws Fault {
        Store.User u = c.user("UserName");
        return Recipients.sign(c, find(state(c).documents, c, "DocumentRemind_ID", u, DOCUMENTS), u, DOCUMENTS);
    }

    /** 3007: publishes a document to the recipients (needs the module 公文发布). */
    static Object publishDocument(Call c) throws Fault {
        PublishRequest q = new Gson().fromJson(c.content, PublishRequest.class);
        Document d = new Document();
        Outcome refused = fill(c, q, d, "公文发布");
        if (refused != null) {
            return refused;
        }
        d.DocumentNumber = text(q.DocumentNumber);
        d.KeyWord = text(q.KeyWord);
        d.SecretLevel = text(q.SecretLevel);
        d.ImportantLevel = text(q.ImportantLevel);
        State st = state(c);
        d.ID = ++st.lastDocumentId;
        st.documents.add(d);
        Recipients.remind(c.store, d, DOCUMENTS, d.Info);
        return new Outcome(true, "发布成功");
    }

    // ---- meetings ----

    /** 4001: the meetings the user received or published, searched by title, newest first. */
    static Object meetings(Call c) throws Fault {
        Store.User u = c.user("UserName");
        Msg4002 r = new Msg4002();
        List<Meeting> mine = Recipients.visible(state(c).meetings, u, c.str("KeyWord"));
        for (Meeting m : Call.page(mine, Math.max(1, c.pageNumber("Page")))) {
            Recipients.Recipient me = m.recipient(u.UserName);
            MeetingAnnouncement it = new MeetingAnnouncement();
            it.EnterpriseCode = number(m.EnterpriseCode);
            it.NR = m.NR;
            it.AddTime = m.AddTime;
            it.Title = m.Title;
            // Handled (已处理) once the recipient signed or signed attendees up.
            it.IsReceive = me == null || me.IsReceive || hasJoin(m, u);
            it.SJ = m.SJ;
            it.MeetingAnnouncement_ID = m.ID;
            it.RealName = c.realName(m.AddUserName);
            it.IsRead = me == null || me.IsRead;
            r.MeetingAnnouncement.add(it);
        }
        return r;
    }

    /** 4003: one meeting; the recipient's copy becomes read. */
    static Object meeting(Call c) throws Fault {
        Store.User u = c.user("UserName");
        Meeting m = find(state(c).meetings, c, "MeetingAnnouncement_ID", u, MEETINGS);
        Recipients.read(c, m, u, MEETINGS);
        Msg4004 r = new Msg4004();
        r.EnterpriseCode = m.EnterpriseCode;
        r.Title = m.Title;
        r.NR = m.NR;
        r.Info = meetingHtml(m);
        r.ID = m.ID;
        r.SJ = m.SJ;
        r.hasJoin = hasJoin(m, u) ? 1 : 0;
        r.RealName = c.realName(m.AddUserName);
        r.AddTime = m.AddTime;
        r.retFileAttachment = c.files(m.FileGuids);
        return r;
    }

    /** 4007: publishes a meeting to the recipients and outside participants (needs 发布会议通知). */
    static Object publishMeeting(Call c) throws Fault {
        PublishRequest q = new Gson().fromJson(c.content, PublishRequest.class);
        Meeting m = new Meeting();
        Outcome refused = fill(c, q, m, "发布会议通知");
        if (refused != null) {
            return refused;
        }
        if (m.Info.trim().isEmpty()) {
            return new Outcome(false, "内容不能为空");
        }
        m.SJ = text(q.SJ);
        m.NR = text(q.NR);
        m.OutSysPerson = q.OutSysPerson;
        State st = state(c);
        m.ID = ++st.lastMeetingId;
        st.meetings.add(m);
        Recipients.remind(c.store, m, MEETINGS, m.Info);
        return new Outcome(true, "发布成功");
    }

    /** 4009: the user's attendees for the meeting; they replace the ones the user signed up before. */
    static Object signUp(Call c) throws Fault {
        Store.User u = c.user("UserName");
        Meeting m = find(state(c).meetings, c, "MeetingAnnouncement_ID", u, MEETINGS);
        SignUpRequest q = new Gson().fromJson(c.content, SignUpRequest.class);
        if (q.Joiner.isEmpty()) {
            return new Outcome(false, "请添加或选择人员");
        }
        m.Joiners.removeIf(j -> j.UserName.equals(u.UserName));
        for (Joiner j : q.Joiner) {
            j.UserName = u.UserName;
            m.Joiners.add(j);
        }
        return new Outcome(true, "报名成功");
    }

    // ---- shared ----

    /** The item with the id in field {@code idField}, if the user received or published it. */
    private static <T extends Item> T find(List<T> items, Call c, String idField, Store.User u, String module)
            throws Fault {
        int id = c.content.has(idField) ? c.content.get(idField).getAsInt() : 0;
        for (T it : items) {
            if (it.ID == id && it.EnterpriseCode.equals(u.EnterpriseCode)) {
                if (it.recipient(u.UserName) == null && !it.AddUserName.equals(u.UserName)) {
                    throw new Fault("您不是该" + module + "的接收人");
                }
                return it;
            }
        }
        throw new Fault(module + "不存在");
    }

    /**
     * Fills what documents and meetings share from a publish request; a refusal when the author lacks
     * the permission module, the title is empty, there is no one to send it to (a meeting may have
     * outside participants only), a recipient is unknown, or an attachment was never uploaded.
     */
    private static Outcome fill(Call c, PublishRequest q, Item it, String permission) throws Fault {
        Store.User author = c.user("AddUserName");
        Outcome refused = Recipients.refusal(c.store, author, permission, q.Title);
        if (refused != null) {
            return refused;
        }
        if (q.ReceiveUserName.isEmpty() && q.OutSysPerson.isEmpty()) {
            return new Outcome(false, "请选择接收人员");
        }
        refused = Recipients.add(c.store, author, q.ReceiveUserName, it);
        if (refused != null) {
            return refused;
        }
        for (FileIn f : q.FileAttachment) {
            if (!c.store.files.containsKey(text(f.GUID))) {
                return new Outcome(false, "附件不存在，请重新上传");
            }
            it.FileGuids.add(f.GUID);
        }
        it.EnterpriseCode = author.EnterpriseCode;
        it.AddUserName = author.UserName;
        it.Title = q.Title;
        it.Info = text(q.Info);
        it.AddTime = Store.now();
        it.IsMsg = q.IsMsg;
        it.IsSms = q.IsSms;
        return null;
    }

    private static boolean hasJoin(Meeting m, Store.User u) {
        for (Joiner j : m.Joiners) {
            if (j.UserName.equals(u.UserName)) {
                return true;
            }
        }
        return false;
    }

    /** The meeting's content (escaped, line breaks kept), then its participants. */
    private static String meetingHtml(Meeting m) {
        StringBuilder sb = new StringBuilder("<p>").append(html(m.Info)).append("</p>");
        List<String> names = new ArrayList<>();
        for (Recipients.Recipient r : m.Recipients) {
            names.add(html(r.RealName));
        }
        if (!names.isEmpty()) {
            sb.append("<p>参会人员：").append(String.join("、", names)).append("</p>");
        }
        names.clear();
        for (Person p : m.OutSysPerson) {
            names.add(html(p.Name));
        }
        if (!names.isEmpty()) {
            sb.append("<p>外部参会人员：").append(String.join("、", names)).append("</p>");
        }
        names.clear();
        for (Joiner j : m.Joiners) {
            names.add(html(j.Name) + (text(j.Unit).isEmpty() ? "" : "（" + html(j.Unit) + "）"));
        }
        if (!names.isEmpty()) {
            sb.append("<p>已报名：").append(String.join("、", names)).append("</p>");
        }
        return sb.toString();
    }

    private static String html(String s) {
        return text(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("\n", "<br>");
    }

    /** The enterprise code as the int that 3002 and 4002 carry ("0001" → 1). */
    private static int number(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
