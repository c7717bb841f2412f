// Part of the stand-in for the office server: the work circle 工作圈 (15xx). 1503 posts text and photos
// (uploaded before through 1303, sent as comma-joined GUIDs) to everyone, to the author only or to the
// listed users (Readers), and adds a message-centre row for each reminded user; 1501 lists, newest
// first, the posts the user may see with their photos, likes and comments; 1505 likes a post or
// comments on it (a comment that answers another carries the replier as Receive* and the person
// answered as Reply*). 1503 and 1505 are answered with 1506's and 1504's shape, {Success, Result}.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircleHandlers {

    /** Module name of the message-centre rows. */
    static final String MODULE = "工作圈";

    static void register(StubServer s) {
        s.message("1501", CircleHandlers::feed);
        s.message("1503", CircleHandlers::post);
        s.message("1505", CircleHandlers::reply);
    }

    // ---- state ----

    /** A like or a comment as stored (names are looked up when listed). */
    static class Answer {
        String ReplyType = "";
        String ReplyUserName = "";
        String ReceiveUserName = "";
        String ReceiveRealName = "";
        String ReplyData = "";
        String ReplyTime = "";
    }

    /** A post as stored (and as seeded under "WorkCircle"). */
    static class Post {
        long ID;
        String EnterpriseCode = "";
        String AddUserName = "";
        String NContent = "";
        String AddTime = "";
        String Location = "";
        String Location_LAT = "";
        String Location_LNG = "";
        /** "" for everyone, else comma-joined user names. */
        String Readers = "";
        List<String> ImageGuids = new ArrayList<>();
        List<Answer> Thumb = new ArrayList<>();
        List<Answer> Reply = new ArrayList<>();

        boolean visibleTo(String userName) {
            return Readers.isEmpty() || AddUserName.equals(userName)
                    || Arrays.asList(Readers.split(",")).contains(userName);
        }
    }

    static class State {
        final List<Post> posts;
        long lastId;

        State(Store store) {
            posts = store.seed("WorkCircle", new TypeToken<List<Post>>() { }.getType());
            for (Post p : posts) {
                lastId = Math.max(lastId, p.ID);
            }
        }
    }

    private static State state(Call c) {
        return c.store.module(State.class, State::new);
    }

    // ---- reply beans (the app's Message_1502 and WorkWorldReply) ----

    static class Img {
        long ID;
        String FilePath = "";
    }

    static class WorkWorldReply {
        long WorkWorld_ID;
        String ReplyUserName = "";
        String ReceiveRealName = "";
        String EnterpriseCode = "";
        String ImgPath = "";
        String ReplyType = "";
        String ReceiveUserName = "";
        String ReplyData = "";
        String ReplyRealName = "";
        String ReplyTime = "";
    }

    static class WorkWorld {
        long ID;
        String NContent = "";
        String AddUserName = "";
        String AddTime = "";
        String EnterpriseCode = "";
        String RealName = "";
        String ImgPath = "";
        String Location = "";
        List<Img> Imgs = new ArrayList<>();
        List<WorkWorldReply> Thumb = new ArrayList<>();
        List<WorkWorldReply> Reply = new ArrayList<>();
    }

    static class FeedReply {
        List<WorkWorld> WorkWorld = new ArrayList<>();
    }

    // ---- handlers ----

    /** 1501: a page of the posts the user may see, newest first; the reminders about them are read. */
    static Object feed(Call c) throws Fault {
        Store.User u = c.user("UserName");
        List<Post> mine = new ArrayList<>();
        for (Post p : state(c).posts) {
            if (p.EnterpriseCode.equals(u.EnterpriseCode) && p.visibleTo(u.UserName)
                    && p.NContent.contains(c.str("KeyWord"))) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparing((Post p) -> p.AddTime).thenComparingLong(p -> p.ID).reversed());
        FeedReply r = new FeedReply();
        for (Post p : Call.page(mine, c.pageNumber("Page"))) {
            WorkWorld w = new WorkWorld();
            w.ID = p.ID;
            w.NContent = p.NContent;
            w.AddUserName = p.AddUserName;
            w.AddTime = p.AddTime;
            w.EnterpriseCode = p.EnterpriseCode;
            Store.User author = c.store.user(p.EnterpriseCode, p.AddUserName);
            w.RealName = author == null ? p.AddUserName : author.RealName;
            w.ImgPath = author == null ? "" : c.fileUrl(author.ImgGuid);
            w.Location = p.Location;
            for (String guid : p.ImageGuids) {
                Img img = new Img();
                img.ID = w.Imgs.size() + 1;
                img.FilePath = c.fileUrl(guid);
                w.Imgs.add(img);
            }
            for (Answer a : p.Thumb) {
                w.Thumb.add(answer(c, p, a));
            }
            for (Answer a : p.Reply) {
                w.Reply.add(answer(c, p, a));
            }
            r.WorkWorld.add(w);
            c.store.readReminders(p.EnterpriseCode, u.UserName, MODULE, String.valueOf(p.ID));
        }
        return r;
    }

    private static WorkWorldReply answer(Call c, Post p, Answer a) {
        WorkWorldReply r = new WorkWorldReply();
        r.WorkWorld_ID = p.ID;
        r.EnterpriseCode = p.EnterpriseCode;
        r.ReplyType = a.ReplyType;
        r.ReplyUserName = a.ReplyUserName;
        Store.User by = c.store.user(p.EnterpriseCode, a.ReplyUserName);
        r.ReplyRealName = by == null ? a.ReplyUserName : by.RealName;
        r.ImgPath = by == null ? "" : c.fileUrl(by.ImgGuid);
        r.ReceiveUserName = a.ReceiveUserName;
        r.ReceiveRealName = a.ReceiveRealName;
        r.ReplyData = a.ReplyData;
        r.ReplyTime = a.ReplyTime;
        return r;
    }

    /** 1503: a new post; Attachment holds the GUIDs of its uploaded photos, Reminders the picker's map. */
    static Object post(Call c) throws Fault {
        Store.User author = c.user("AddUserName");
        Post p = new Post();
        for (String guid : c.str("Attachment").split(",")) {
            if (guid.isEmpty()) {
                continue;
            }
            if (!c.store.files.containsKey(guid)) {
                return new Outcome(false, "图片不存在：" + guid);
            }
            p.ImageGuids.add(guid);
        }
        Map<String, String> reminders = new LinkedHashMap<>();
        if (!c.str("Reminders").isEmpty()) {
            reminders = new Gson().fromJson(c.str("Reminders"), new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        }
        State state = state(c);
        p.ID = ++state.lastId;
        p.EnterpriseCode = author.EnterpriseCode;
        p.AddUserName = author.UserName;
        p.NContent = c.str("NContent");
        p.AddTime = Store.now();
        p.Location = c.str("Location");
        p.Location_LAT = c.str("Location_LAT");
        p.Location_LNG = c.str("Location_LNG");
        p.Readers = c.str("Readers");
        state.posts.add(p);
        for (String userName : reminders.keySet()) {
            c.store.addReminder(p.EnterpriseCode, userName, MODULE, String.valueOf(p.ID),
                    author.RealName + "提醒你查看工作圈", p.NContent);
        }
        return new Outcome(true, "发表成功");
    }

    /** 1505: a like (点赞; a second one by the same user is ignored) or a comment (评论) on a post. */
    static Object reply(Call c) throws Fault {
        String code = c.enterprise().EnterpriseCode;
        long id = c.content.has("WorkWorld_ID") ? c.content.get("WorkWorld_ID").getAsLong() : 0;
        Post p = null;
        for (Post q : state(c).posts) {
            if (q.ID == id && q.EnterpriseCode.equals(code)) {
                p = q;
            }
        }
        if (p == null) {
            return new Outcome(false, "该动态不存在");
        }
        Answer a = new Answer();
        a.ReplyType = c.str("ReplyType");
        a.ReplyUserName = c.str("ReplyUserName");
        a.ReceiveUserName = c.str("ReceiveUserName");
        a.ReceiveRealName = c.str("ReceiveRealName");
        a.ReplyData = c.str("ReplyData");
        a.ReplyTime = Store.now();
        if (a.ReplyType.equals("点赞")) {
            for (Answer t : p.Thumb) {
                if (t.ReplyUserName.equals(a.ReplyUserName)) {
                    return new Outcome(true, "已经点过赞了");
                }
            }
            p.Thumb.add(a);
            return new Outcome(true, "点赞成功");
        }
        if (a.ReplyType.equals("评论")) {
            p.Reply.add(a);
            return new Outcome(true, "评论成功");
        }
        return new Outcome(false, "不支持的回复类型：" + a.ReplyType);
    }
}
