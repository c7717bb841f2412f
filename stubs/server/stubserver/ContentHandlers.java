// Part of the stand-in for the office server: the content the app only reads — news 新闻资讯 (5001 tags,
// 5003 the carousel's top news, 5005 news by tag, 5007 one news), study 学习园地 (6001 categories, 6003
// items, 6005 one item, 6007 mark it learnt) and laws 法律法规 (6101–6107, the same with the item list
// under "list"), party building 党建 (2601) and software downloads 软件下载 (2603) — seeded under
// "Content". Study, laws and news share one ID space: 6005 and 6105 fall back to a news item. Learnt
// marks are kept per user. Seeded files (pictures, attachments, APKs) are stored on first use and named
// in the seed by their Key; "{file:Key}" in an HTML Info becomes the file's absolute URL.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentHandlers {

    static void register(StubServer s) {
        s.message("5001", ContentHandlers::tags);
        s.message("5003", ContentHandlers::topNews);
        s.message("5005", ContentHandlers::news);
        s.message("5007", ContentHandlers::newsDetail);
        s.message("6001", c -> categories(c, state(c).seed.Study));
        s.message("6003", c -> studyItems(c));
        s.message("6005", c -> article(c, state(c).seed.Study));
        s.message("6007", c -> learn(c, state(c).seed.Study));
        s.message("6101", c -> categories(c, state(c).seed.Laws));
        s.message("6103", c -> lawItems(c));
        s.message("6105", c -> article(c, state(c).seed.Laws));
        s.message("6107", c -> learn(c, state(c).seed.Laws));
        s.message("2601", ContentHandlers::party);
        s.message("2603", ContentHandlers::software);
    }

    // ---- seed ("Content") and state ----

    static class SeedFile {
        String Key = "";
        String FileName = "";
        String Base64String = "";
    }

    static class Tag {
        long ID;
        String EnterpriseCode = "";
        String Name = "";
    }

    static class News {
        long ID;
        String EnterpriseCode = "";
        List<Long> TagIDs = new ArrayList<>();
        String Title = "";
        String Summary = "";
        String Info = "";
        /** File keys. */
        String ListImg = "";
        String TopImg = "";
        boolean ISTop;
        String AddTime = "";
        String AddUserName = "";
        String Source = "";
        String Author = "";
    }

    static class Category {
        long ID;
        String EnterpriseCode = "";
        String Name = "";
        long ParentID;
    }

    static class Article {
        long ID;
        String EnterpriseCode = "";
        long CategoryID;
        String Title = "";
        String Summary = "";
        String Info = "";
        String AddTime = "";
        String AddUserName = "";
        /** Attachments: file keys. */
        List<String> Files = new ArrayList<>();
    }

    /** The study or the law library. */
    static class Library {
        List<Category> Categories = new ArrayList<>();
        List<Article> Articles = new ArrayList<>();

        Category category(long id) {
            for (Category k : Categories) {
                if (k.ID == id) {
                    return k;
                }
            }
            return null;
        }
    }

    static class Party {
        int ID;
        String EnterpriseCode = "";
        String Type = "";
        String SZZB = "";
        String Title = "";
        String Info = "";
        String AddTime = "";
        String AddUserName = "";
    }

    static class App {
        int ID;
        String EnterpriseCode = "";
        String AppName = "";
        String VersionNumber = "";
        /** File keys of the package and of the logo. */
        String File = "";
        String Logo = "";
        int Sort;
        String AddTime = "";
        String AppType = "";
        String Remark = "";
        String AddUserName = "";
    }

    static class Seed {
        List<SeedFile> Files = new ArrayList<>();
        List<Tag> Tags = new ArrayList<>();
        List<News> News = new ArrayList<>();
        Library Study = new Library();
        Library Laws = new Library();
        List<Party> Party = new ArrayList<>();
        List<App> Software = new ArrayList<>();
    }

    static class Content {
        final Seed seed;
        /** Seed file key → GUID of the stored file. */
        final Map<String, String> guids = new HashMap<>();
        /** "enterprise|user|id" of every item a user has learnt. */
        final Set<String> learned = new HashSet<>();

        Content(Store store) {
            seed = store.seed("Content", Seed.class);
            for (SeedFile f : seed.Files) {
                guids.put(f.Key, store.addFile(f.FileName, Base64.getMimeDecoder().decode(f.Base64String)).GUID);
            }
        }
    }

    private static Content state(Call c) {
        return c.store.module(Content.class, Content::new);
    }

    // ---- reply beans (the app's Message_NNNN shapes) ----

    static class Msg5002 {
        List<Tag> Tags = new ArrayList<>();
    }

    static class NewsRow {
        long ID;
        String ListImg = "";
        String Summary = "";
        String Title = "";
        String TopImg = "";
    }

    static class NewsList {
        List<NewsRow> News = new ArrayList<>();
    }

    /** Message_5008 and Message_6006: RealName only in 5008, retFileAttachment only in 6006 (null: left out). */
    static class Detail {
        long ID;
        String EnterpriseCode = "";
        String Title = "";
        String Summary = "";
        String Info = "";
        String ListImg = "";
        String TopImg = "";
        String AddTime = "";
        String AddUserName = "";
        String Source = "";
        String Author = "";
        String TagIDs = "";
        String TagNames = "";
        boolean ISTop;
        String RealName;
        List<Call.FileRef> retFileAttachment;
    }

    static class CategoryRow {
        long ID;
        String Name = "";
        long ParentID;
    }

    static class Msg6002 {
        List<CategoryRow> Category = new ArrayList<>();
    }

    static class ItemRow {
        long ID;
        String Title = "";
        String Summary = "";
        String AddTime = "";
        String CategoryID = "";
        String CategoryName = "";
        int hasLearning;
        int hasAttr;
    }

    static class Msg6004 {
        List<ItemRow> LearningCenter = new ArrayList<>();
    }

    static class Msg6104 {
        List<ItemRow> list = new ArrayList<>();
    }

    static class PartyRow {
        int ID;
        String Title = "";
        String Info = "";
        String Type = "";
        String AddTime = "";
        String AddRealName = "";
        String AddUserName = "";
        String SZZB = "";
    }

    static class Msg2602 {
        List<PartyRow> List = new ArrayList<>();
    }

    static class AppRow {
        int ID;
        String AppName = "";
        String VersionNumber = "";
        String DownloadUrl = "";
        int Sort;
        String AddTime = "";
        String AppType = "";
        String AppSize = "";
        String AppLogo = "";
        String Remark = "";
        String RealName = "";
    }

    static class Msg2604 {
        List<AppRow> List = new ArrayList<>();
    }

    // ---- handlers: news ----

    /** 5001: the enterprise's news tags. */
    static Object tags(Call c) throws Fault {
        String code = c.enterprise().EnterpriseCode;
        Msg5002 r = new Msg5002();
        for (Tag t : state(c).seed.Tags) {
            if (t.EnterpriseCode.equals(code)) {
                r.Tags.add(t);
            }
        }
        return r;
    }

    /** 5003: the top news of the tag (tagID 0: of all tags), for the carousel. */
    static Object topNews(Call c) throws Fault {
        NewsList r = new NewsList();
        for (News n : newsOfTag(c)) {
            if (n.ISTop) {
                r.News.add(newsRow(c, n));
            }
        }
        return r;
    }

    /** 5005: one page of the tag's news. */
    static Object news(Call c) throws Fault {
        NewsList r = new NewsList();
        for (News n : Call.page(newsOfTag(c), Math.max(number(c, "Page"), 1))) {
            r.News.add(newsRow(c, n));
        }
        return r;
    }

    /** 5007: one news with its HTML text. */
    static Object newsDetail(Call c) throws Fault {
        News n = news(c, number(c, "ID"));
        if (n == null) {
            throw new Fault("新闻不存在");
        }
        Detail r = detail(c, n);
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Tag t : state(c).seed.Tags) {
            if (n.TagIDs.contains(t.ID)) {
                ids.add(String.valueOf(t.ID));
                names.add(t.Name);
            }
        }
        r.TagIDs = String.join(",", ids);
        r.TagNames = String.join(",", names);
        r.RealName = c.store.realName(n.EnterpriseCode, n.AddUserName);
        return r;
    }

    /** What 5008 and 6006 carry of a news. */
    private static Detail detail(Call c, News n) {
        Detail r = new Detail();
        r.ID = n.ID;
        r.EnterpriseCode = n.EnterpriseCode;
        r.Title = n.Title;
        r.Summary = n.Summary;
        r.Info = html(c, n.Info);
        r.ListImg = file(c, n.ListImg);
        r.TopImg = file(c, n.TopImg);
        r.AddTime = n.AddTime;
        r.AddUserName = n.AddUserName;
        r.Source = n.Source;
        r.Author = n.Author;
        r.ISTop = n.ISTop;
        return r;
    }

    /** The enterprise's news with the request's tagID (0: all), newest first. */
    private static List<News> newsOfTag(Call c) throws Fault {
        String code = c.enterprise().EnterpriseCode;
        long tag = number(c, "tagID");
        List<News> out = new ArrayList<>();
        for (News n : state(c).seed.News) {
            if (n.EnterpriseCode.equals(code) && (tag == 0 || n.TagIDs.contains(tag))) {
                out.add(n);
            }
        }
        out.sort(Comparator.comparing((News n) -> n.AddTime).reversed());
        return out;
    }

    private static NewsRow newsRow(Call c, News n) {
        NewsRow row = new NewsRow();
        row.ID = n.ID;
        row.Title = n.Title;
        row.Summary = n.Summary;
        row.ListImg = file(c, n.ListImg);
        row.TopImg = file(c, n.TopImg);
        return row;
    }

    /** The enterprise's news with this ID, or null. */
    private static News news(Call c, long id) throws Fault {
        String code = c.enterprise().EnterpriseCode;
        for (News n : state(c).seed.News) {
            if (n.ID == id && n.EnterpriseCode.equals(code)) {
                return n;
            }
        }
        return null;
    }

    // ---- handlers: study (60xx) and laws (61xx) ----

    /** 6001 / 6101: the library's categories. */
    static Object categories(Call c, Library lib) throws Fault {
        String code = c.enterprise().EnterpriseCode;
        Msg6002 r = new Msg6002();
        for (Category k : lib.Categories) {
            if (k.EnterpriseCode.equals(code)) {
                CategoryRow row = new CategoryRow();
                row.ID = k.ID;
                row.Name = k.Name;
                row.ParentID = k.ParentID;
                r.Category.add(row);
            }
        }
        return r;
    }

    /** 6003: one page of a study category's items. */
    static Object studyItems(Call c) throws Fault {
        Msg6004 r = new Msg6004();
        r.LearningCenter = items(c, state(c).seed.Study);
        return r;
    }

    /** 6103: one page of a law category's items (under "list"). */
    static Object lawItems(Call c) throws Fault {
        Msg6104 r = new Msg6104();
        r.list = items(c, state(c).seed.Laws);
        return r;
    }

    /** The page of the category's items whose title has the KeyWord, newest first, with the user's marks. */
    private static List<ItemRow> items(Call c, Library lib) throws Fault {
        Store.User u = c.user("UserName");
        long category = number(c, "Category");
        List<Article> found = new ArrayList<>();
        for (Article a : lib.Articles) {
            if (a.EnterpriseCode.equals(u.EnterpriseCode) && a.CategoryID == category
                    && a.Title.contains(c.str("KeyWord"))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((Article a) -> a.AddTime).reversed());
        Category k = lib.category(category);
        List<ItemRow> out = new ArrayList<>();
        for (Article a : Call.page(found, Math.max(number(c, "Page"), 1))) {
            ItemRow row = new ItemRow();
            row.ID = a.ID;
            row.Title = a.Title;
            row.Summary = a.Summary;
            row.AddTime = a.AddTime;
            row.CategoryID = String.valueOf(a.CategoryID);
            row.CategoryName = k == null ? "" : k.Name;
            row.hasLearning = state(c).learned.contains(learnKey(u, a.ID)) ? 1 : 0;
            row.hasAttr = a.Files.size();
            out.add(row);
        }
        return out;
    }

    /** 6005 / 6105: one item of the library, or else the news with that ID, with its attachments. */
    static Object article(Call c, Library lib) throws Fault {
        String code = c.enterprise().EnterpriseCode;
        long id = number(c, "ID");
        Article a = article(lib, code, id);
        if (a != null) {
            Detail r = new Detail();
            r.ID = a.ID;
            r.EnterpriseCode = a.EnterpriseCode;
            r.Title = a.Title;
            r.Summary = a.Summary;
            r.Info = html(c, a.Info);
            r.AddTime = a.AddTime;
            r.AddUserName = a.AddUserName;
            r.retFileAttachment = new ArrayList<>();
            for (String key : a.Files) {
                Call.FileRef f = new Call.FileRef();
                f.GUID = state(c).guids.get(key);
                f.Name = c.store.files.get(f.GUID).FileName;
                r.retFileAttachment.add(f);
            }
            return r;
        }
        News n = news(c, id);
        if (n == null) {
            throw new Fault("内容不存在");
        }
        Detail r = detail(c, n);
        r.retFileAttachment = new ArrayList<>();
        return r;
    }

    /** 6007 / 6107: marks the item learnt by the user. */
    static Object learn(Call c, Library lib) throws Fault {
        Store.User u = c.user("UserName");
        long id = number(c, "Learning_ID");
        if (article(lib, u.EnterpriseCode, id) == null) {
            throw new Fault("内容不存在");
        }
        state(c).learned.add(learnKey(u, id));
        return new Outcome(true, "已学习");
    }

    private static Article article(Library lib, String code, long id) {
        for (Article a : lib.Articles) {
            if (a.ID == id && a.EnterpriseCode.equals(code)) {
                return a;
            }
        }
        return null;
    }

    private static String learnKey(Store.User u, long id) {
        return u.EnterpriseCode + "|" + u.UserName + "|" + id;
    }

    // ---- handlers: party building, software ----

    /** 2601: one page of the party items of a Type, of one branch (SZZB) or of all (""), newest first. */
    static Object party(Call c) throws Fault {
        Store.User u = c.user("UserName");
        List<Party> found = new ArrayList<>();
        for (Party p : state(c).seed.Party) {
            if (p.EnterpriseCode.equals(u.EnterpriseCode) && p.Type.equals(c.str("Type"))
                    && (c.str("SZZB").isEmpty() || p.SZZB.equals(c.str("SZZB")))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparing((Party p) -> p.AddTime).reversed());
        Msg2602 r = new Msg2602();
        for (Party p : Call.page(found, Math.max(number(c, "Page"), 1))) {
            PartyRow row = new PartyRow();
            row.ID = p.ID;
            row.Title = p.Title;
            row.Info = html(c, p.Info);
            row.Type = p.Type;
            row.AddTime = p.AddTime;
            row.AddRealName = c.store.realName(p.EnterpriseCode, p.AddUserName);
            row.AddUserName = p.AddUserName;
            row.SZZB = p.SZZB;
            r.List.add(row);
        }
        return r;
    }

    /** 2603: the enterprise's apps, by Sort, with the package's URL and size. */
    static Object software(Call c) throws Fault {
        Store.User u = c.user("UserName");
        List<App> found = new ArrayList<>();
        for (App a : state(c).seed.Software) {
            if (a.EnterpriseCode.equals(u.EnterpriseCode)) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingInt((App a) -> a.Sort));
        Msg2604 r = new Msg2604();
        for (App a : found) {
            AppRow row = new AppRow();
            row.ID = a.ID;
            row.AppName = a.AppName;
            row.VersionNumber = a.VersionNumber;
            row.DownloadUrl = file(c, a.File);
            row.Sort = a.Sort;
            row.AddTime = a.AddTime;
            row.AppType = a.AppType;
            row.AppSize = size(c.store.files.get(state(c).guids.get(a.File)).bytes.length);
            row.AppLogo = file(c, a.Logo);
            row.Remark = a.Remark;
            row.RealName = c.store.realName(a.EnterpriseCode, a.AddUserName);
            r.List.add(row);
        }
        return r;
    }

    // ---- helpers ----

    /** A number field of the content; 0 when absent. */
    private static long number(Call c, String name) {
        return c.content.has(name) && !c.content.get(name).isJsonNull() ? c.content.get(name).getAsLong() : 0;
    }

    /** The absolute URL of the seeded file with this key; "" for none. */
    private static String file(Call c, String key) {
        String guid = state(c).guids.get(key);
        return guid == null ? "" : c.fileUrl(guid);
    }

    private static final Pattern FILE_REF = Pattern.compile("\\{file:([^}]*)\\}");

    /** The HTML with each "{file:Key}" replaced by the file's absolute URL. */
    private static String html(Call c, String html) {
        Matcher m = FILE_REF.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(file(c, m.group(1))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** A file size as the list shows it, e.g. "290B", "1.5KB", "2.0MB". */
    private static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1fMB", bytes / 1024.0 / 1024.0);
    }
}
