// Part of the stand-in for the office server: work logs 工作日志 (1101–1108), the work-flow list
// 工作流程 (1901) with its web pages, and collaboration 协同办公 (9011–9021).
// A log is written (1105) for reviewers, who find it under 待批阅, open it (1103) and review it (1107),
// which moves it to their 已批阅 and adds the people it is forwarded to as readers (查阅).
// A collaboration is started from a template (9013) with a chain of
// checkers (9017); the current checker finds it under 待办, opens it (9015) and processes it (9019),
// which moves it to their 已办 and hands it to the next checker; anyone who can see it may copy it to
// more people (9011), who find it under 抄送. Work flows are seeded; each opens as a web page
// (WorkFlow.aspx) whose attachment links call the app's window.listner.downfile(url, name).
// Seed data (seed.json "LogApproval"): a few logs, the templates and the work flows.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class LogApprovalHandlers {
    static final String LOG_MODULE = "工作日志";
    static final String COLLAB_MODULE = "协同办公";
    static final String FLOW_PAGE = "/v3.6/WorkFlow.aspx";

    static void register(StubServer s) {
        s.message("1101", LogApprovalHandlers::logList);
        s.message("1103", LogApprovalHandlers::logDetail);
        s.message("1105", LogApprovalHandlers::logSave);
        s.message("1107", LogApprovalHandlers::logReview);
        s.message("1901", LogApprovalHandlers::flowList);
        s.message("9011", LogApprovalHandlers::collabCopy);
        s.message("9013", LogApprovalHandlers::templates);
        s.message("9015", LogApprovalHandlers::collabDetail);
        s.message("9017", LogApprovalHandlers::collabCreate);
        s.message("9019", LogApprovalHandlers::collabProcess);
        s.message("9021", LogApprovalHandlers::collabList);
        s.page(FLOW_PAGE, (path, query, store) -> flowPage(query, store));
    }

    // ---- state ----

    static class Reply {
        String UserName = "";
        String ReplyData = "";
        String ReplyTime = "";
    }

    static class JobLog {
        long ID;
        String EnterpriseCode = "";
        String AddUserName = "";
        String Title = "";
        String NContent = "";
        String AddTime = "";
        String Location = "";
        String LocationLAT = "";
        String LocationLNG = "";
        List<String> FileGuids = new ArrayList<>();
        List<String> Reviewers = new ArrayList<>();
        List<String> Readers = new ArrayList<>();
        List<Reply> Replies = new ArrayList<>();

        Reply reply(String userName) {
            for (Reply r : Replies) {
                if (r.UserName.equals(userName)) {
                    return r;
                }
            }
            return null;
        }
    }

    static class FormField {
        String KeyName = "";
        String KeyType = "";
        String DefaultValue = "";
        int Index;
        String Value = "";
    }

    /** A collaboration template as seeded (Form as a list; 9014 sends it as a JSON string). */
    static class Template {
        long ID;
        String EnterpriseCode = "";
        String Name = "";
        String IconGuid = "";
        List<FormField> Form = new ArrayList<>();
        String Template = "";
        String StepInfo = "";
        String Remark = "";
    }

    static class Step {
        int Step;
        String UserName = "";
    }

    static class Processing {
        int Step;
        String UserName = "";
        String Options = "";
        String Advice = "";
        String Time = "";
        String SignatureGuid = "";
    }

    static class Collab {
        long ID;
        String EnterpriseCode = "";
        String IdentificationNumber = "";
        long Template_ID;
        String AddUserName = "";
        String Title = "";
        /** The template's form with the values filled in (9017 NContent, a JSON string). */
        String Form = "";
        String Remark = "";
        String AddTime = "";
        String State = "";
        String Location = "";
        String LocationLAT = "";
        String LocationLNG = "";
        List<String> FileGuids = new ArrayList<>();
        List<Step> Checkers = new ArrayList<>();
        /** Index into Checkers of the step waiting to be processed. */
        int Current;
        List<String> CopyUsers = new ArrayList<>();
        List<Processing> Done = new ArrayList<>();

        String currentChecker() {
            return State.equals("审批中") && Current < Checkers.size() ? Checkers.get(Current).UserName : "";
        }

        boolean processedBy(String userName) {
            for (Processing p : Done) {
                if (p.UserName.equals(userName)) {
                    return true;
                }
            }
            return false;
        }
    }

    static class SeedFile {
        String FileName = "";
        String Base64String = "";
    }

    /** A work flow as seeded: Handler is its current handler ("" when finished), Done who handled it. */
    static class WorkFlow {
        long ID;
        String EnterpriseCode = "";
        String Number = "";
        String Name = "";
        String NodeName = "";
        String AddUserName = "";
        String AddTime = "";
        String State = "";
        String Handler = "";
        List<String> Done = new ArrayList<>();
        String Info = "";
        List<SeedFile> Files = new ArrayList<>();
        transient List<String> FileGuids = new ArrayList<>();
    }

    /** What seed.json holds under "LogApproval". */
    static class Seed {
        List<JobLog> Logs = new ArrayList<>();
        List<Template> Templates = new ArrayList<>();
        List<WorkFlow> WorkFlows = new ArrayList<>();
    }

    static class Data {
        final List<JobLog> logs;
        final List<Collab> collabs = new ArrayList<>();
        final List<Template> templates;
        final List<WorkFlow> flows;
        long lastLogId;
        long lastCollabId;

        Data(Store store) {
            Seed seed = store.seed("LogApproval", Seed.class);
            logs = seed.Logs;
            for (JobLog l : logs) {
                lastLogId = Math.max(lastLogId, l.ID);
            }
            templates = seed.Templates;
            flows = seed.WorkFlows;
            for (WorkFlow f : flows) {
                f.FileGuids = new ArrayList<>();
                for (SeedFile sf : f.Files) {
                    f.FileGuids.add(store.addFile(sf.FileName,
                            Base64.getMimeDecoder().decode(sf.Base64String)).GUID);
                }
            }
        }

        JobLog log(Call c, long id) throws Fault {
            String code = c.enterprise().EnterpriseCode;
            for (JobLog l : logs) {
                if (l.ID == id && l.EnterpriseCode.equals(code)) {
                    return l;
                }
            }
            throw new Fault("日志不存在");
        }

        Collab collab(Call c) throws Fault {
            String code = c.enterprise().EnterpriseCode;
            for (Collab x : collabs) {
                if (x.IdentificationNumber.equals(c.str("IdentificationNumber")) && x.EnterpriseCode.equals(code)) {
                    return x;
                }
            }
            throw new Fault("协同不存在");
        }
    }

    private static Data state(Call c) {
        return c.store.module(Data.class, Data::new);
    }

    // ---- reply beans (the app's Message_NNNN shapes) ----

    static class LogRow {
        long ID;
        String RealName = "";
        String Title = "";
        String AddUserName = "";
        String AddTime = "";
        String EnterpriseCode = "";
    }

    static class Msg1102 {
        List<LogRow> JobLog = new ArrayList<>();
    }

    static class JobLogReply {
        long ID;
        boolean IsReply;
        boolean IsRead;
        String RealName = "";
        String ReplyUserName = "";
        String ReplyTime = "";
        String ReadTime = "";
        String ReplyData = "";
    }

    static class Msg1104 {
        long ID;
        String Title = "";
        String NContent = "";
        String Photo = "";
        String Record = "";
        String AddUserName = "";
        String AddTime = "";
        String EnterpriseCode = "";
        String Location = "";
        String LocationLAT = "";
        String LocationLNG = "";
        String IsProcessing = "";
        String RealName = "";
        List<JobLogReply> JobLogReply = new ArrayList<>();
        List<Call.FileRef> retFileAttachment = new ArrayList<>();
    }

    static class FlowRow {
        long ID;
        String NodeNumber = "";
        String NodeName = "";
        String Name = "";
        String Number = "";
        String State = "";
        String AddUserName = "";
        String AddRealName = "";
        String AddTime = "";
        String Info_Url = "";
        long Flow_Id;
    }

    static class Msg1902 {
        List<FlowRow> data = new ArrayList<>();
    }

    static class TemplateRow {
        String Icon = "";
        String Form = "";
        long ID;
        String Remark = "";
        String Name = "";
        String EnterpriseCode = "";
        String Template = "";
        String StepInfo = "";
    }

    static class Msg9014 {
        List<TemplateRow> TemplateData = new ArrayList<>();
    }

    static class XT {
        long ID;
        String Title = "";
        String AddUserName = "";
        String IdentificationNumber = "";
        String EnterpriseCode = "";
        String AddRealName = "";
        String AddTime = "";
    }

    static class Msg9002 {
        List<XT> XT = new ArrayList<>();
    }

    static class ProcessingRow {
        String ProcessingRealName = "";
        int ProcessStep;
        String State = "";
        String ProcessingUserName = "";
        String ProcessingOptions = "";
        String TreatmentAdvice = "";
        String ProcessingTime = "";
        String AddTime = "";
        String AddUserName = "";
        String Signature = "";
    }

    static class UserRef {
        String UserName = "";
        String RealName = "";
    }

    static class Msg9016 {
        long ID;
        int ReviewMode;
        String EnterpriseCode = "";
        String IdentificationNumber = "";
        String Title = "";
        String AddUserName = "";
        String AddRealName = "";
        String NContent = "";
        String State = "";
        String AddTime = "";
        String Remark = "";
        String Photo = "";
        String Record = "";
        String Location = "";
        String LocationLAT = "";
        String LocationLNG = "";
        String IsProcessing = "";
        String NextChecker = "";
        List<UserRef> CopyUsers = new ArrayList<>();
        List<Call.FileRef> retFileAttachment = new ArrayList<>();
        List<ProcessingRow> Processing = new ArrayList<>();
    }

    // ---- work logs ----

    /** 1101: the user's logs of one tab (我的 / 待批阅 / 已批阅 / 查阅), newest first. */
    static Object logList(Call c) throws Fault {
        Store.User u = c.user("UserName");
        String type = c.str("Type");
        String key = c.str("KeyWord");
        List<JobLog> found = new ArrayList<>();
        for (JobLog l : state(c).logs) {
            boolean in;
            if (type.equals("我的")) {
                in = l.AddUserName.equals(u.UserName);
            } else if (type.equals("待批阅")) {
                in = l.Reviewers.contains(u.UserName) && l.reply(u.UserName) == null;
            } else if (type.equals("已批阅")) {
                in = l.Reviewers.contains(u.UserName) && l.reply(u.UserName) != null;
            } else if (type.equals("查阅")) {
                in = l.Readers.contains(u.UserName);
            } else {
                throw new Fault("未知的日志类型：" + type);
            }
            if (in && l.EnterpriseCode.equals(u.EnterpriseCode) && l.Title.contains(key)) {
                found.add(0, l);
            }
        }
        Msg1102 r = new Msg1102();
        for (JobLog l : Call.page(found, pageNumber(c, "Page"))) {
            LogRow row = new LogRow();
            row.ID = l.ID;
            // In 我的 a log without reviews has no name, so the app opens it for editing.
            row.RealName = type.equals("我的") && l.Replies.isEmpty() ? "" : c.realName(l.AddUserName);
            row.Title = l.Title;
            row.AddUserName = l.AddUserName;
            row.AddTime = l.AddTime;
            row.EnterpriseCode = l.EnterpriseCode;
            r.JobLog.add(row);
        }
        return r;
    }

    /** 1103: one log for its author, a reviewer or a reader; marks its reminders read. */
    static Object logDetail(Call c) throws Fault {
        Store.User u = c.user("UserName");
        JobLog l = state(c).log(c, c.content.get("ID").getAsLong());
        if (!l.AddUserName.equals(u.UserName) && !l.Reviewers.contains(u.UserName) && !l.Readers.contains(u.UserName)) {
            throw new Fault("无权查看该日志");
        }
        c.store.readReminders(l.EnterpriseCode, u.UserName, LOG_MODULE, String.valueOf(l.ID));
        Msg1104 r = new Msg1104();
        r.ID = l.ID;
        r.Title = l.Title;
        r.NContent = l.NContent;
        r.AddUserName = l.AddUserName;
        r.AddTime = l.AddTime;
        r.EnterpriseCode = l.EnterpriseCode;
        r.Location = l.Location;
        r.LocationLAT = l.LocationLAT;
        r.LocationLNG = l.LocationLNG;
        r.IsProcessing = l.Reviewers.contains(u.UserName) && l.reply(u.UserName) == null ? "是" : "否";
        r.RealName = c.realName(l.AddUserName);
        for (int i = 0; i < l.Replies.size(); i++) {
            Reply p = l.Replies.get(i);
            JobLogReply out = new JobLogReply();
            out.ID = i + 1;
            out.IsReply = true;
            out.IsRead = true;
            out.RealName = c.realName(p.UserName);
            out.ReplyUserName = p.UserName;
            out.ReplyTime = p.ReplyTime;
            out.ReadTime = p.ReplyTime;
            out.ReplyData = p.ReplyData;
            r.JobLogReply.add(out);
        }
        r.retFileAttachment = c.files(l.FileGuids);
        return r;
    }

    /** 1105: writes a new log (ID 0) or changes the author's unreviewed one; reviewers are told. */
    static Object logSave(Call c) throws Fault {
        Store.User u = c.user("UserName");
        Data s = state(c);
        long id = c.content.get("ID").getAsLong();
        if (c.str("NContent").trim().isEmpty()) {
            return new Outcome(false, "请填写日志内容");
        }
        List<String> reviewers = users(c, "JobLogPerson");
        JobLog l;
        List<String> told = new ArrayList<>();
        if (id == 0) {
            l = new JobLog();
            l.ID = ++s.lastLogId;
            l.EnterpriseCode = u.EnterpriseCode;
            l.AddUserName = u.UserName;
            s.logs.add(l);
        } else {
            l = s.log(c, id);
            if (!l.AddUserName.equals(u.UserName)) {
                return new Outcome(false, "只能修改自己的日志");
            }
            if (!l.Replies.isEmpty()) {
                return new Outcome(false, "日志已批阅，不能修改");
            }
            told.addAll(l.Reviewers);
        }
        l.Title = c.str("Title");
        l.NContent = c.str("NContent");
        l.AddTime = Store.now();
        l.Location = c.str("Location");
        l.LocationLAT = c.str("LocationLAT");
        l.LocationLNG = c.str("LocationLNG");
        // On a change, no new pick keeps the reviewers, and no FileAttachment keeps the files.
        if (id == 0 || !reviewers.isEmpty()) {
            l.Reviewers = reviewers;
        }
        JsonElement files = c.content.get("FileAttachment");
        if (id == 0 || (files != null && !files.isJsonNull())) {
            l.FileGuids = new ArrayList<>();
            for (String guid : c.str("FileAttachment").split(",")) {
                if (c.store.files.containsKey(guid.trim())) {
                    l.FileGuids.add(guid.trim());
                }
            }
        }
        for (String reviewer : l.Reviewers) {
            if (!told.contains(reviewer)) {
                c.store.addReminder(l.EnterpriseCode, reviewer, LOG_MODULE, String.valueOf(l.ID), l.Title,
                        u.RealName + "提交了工作日志，请批阅");
            }
        }
        return new Outcome(true, String.valueOf(l.ID));
    }

    /** 1107: a reviewer's reply; forwarded people become readers; the author is told. */
    static Object logReview(Call c) throws Fault {
        Store.User u = c.user("UserName");
        JobLog l = state(c).log(c, c.content.get("JobLog_ID").getAsLong());
        if (!l.Reviewers.contains(u.UserName)) {
            return new Outcome(false, "您不是该日志的批阅人");
        }
        if (l.reply(u.UserName) != null) {
            return new Outcome(false, "您已批阅过该日志");
        }
        if (c.str("ReplyData").trim().isEmpty()) {
            return new Outcome(false, "请填写批阅意见");
        }
        Reply p = new Reply();
        p.UserName = u.UserName;
        p.ReplyData = c.str("ReplyData");
        p.ReplyTime = Store.now();
        l.Replies.add(p);
        for (String reader : users(c, "AcceptUserNames")) {
            if (!l.Readers.contains(reader) && !reader.equals(l.AddUserName)) {
                l.Readers.add(reader);
                c.store.addReminder(l.EnterpriseCode, reader, LOG_MODULE, String.valueOf(l.ID), l.Title,
                        u.RealName + "转发了工作日志，请查阅");
            }
        }
        c.store.addReminder(l.EnterpriseCode, l.AddUserName, LOG_MODULE, String.valueOf(l.ID), l.Title,
                u.RealName + "批阅了您的日志：" + p.ReplyData);
        return new Outcome(true, "");
    }

    // ---- work flows ----

    /** 1901: the user's work flows of one tab (待办 / 已办 / 我的), newest first. */
    static Object flowList(Call c) throws Fault {
        Store.User u = c.user("UserName");
        String type = c.str("type");
        List<WorkFlow> found = new ArrayList<>();
        for (WorkFlow f : state(c).flows) {
            boolean in;
            if (type.equals("待办")) {
                in = f.Handler.equals(u.UserName);
            } else if (type.equals("已办")) {
                in = f.Done.contains(u.UserName);
            } else if (type.equals("我的")) {
                in = f.AddUserName.equals(u.UserName);
            } else {
                throw new Fault("未知的流程类型：" + type);
            }
            if (in && f.EnterpriseCode.equals(u.EnterpriseCode) && f.Name.contains(c.str("keywords"))) {
                found.add(0, f);
            }
        }
        Msg1902 r = new Msg1902();
        for (WorkFlow f : Call.page(found, pageNumber(c, "page"))) {
            FlowRow row = new FlowRow();
            row.ID = f.ID;
            row.NodeNumber = f.Number;
            row.NodeName = f.NodeName;
            row.Name = f.Name;
            row.Number = f.Number;
            row.State = f.State;
            row.AddUserName = f.AddUserName;
            row.AddRealName = c.realName(f.AddUserName);
            row.AddTime = f.AddTime;
            // The app appends its callback text, so the URL ends in a parameter that takes it.
            row.Info_Url = "http://" + c.host + FLOW_PAGE + "?no=" + encode(f.Number) + "&cb=";
            row.Flow_Id = f.ID;
            r.data.add(row);
        }
        return r;
    }

    /** The page of a work flow: its details and attachment links that the app downloads. */
    static StubServer.Page flowPage(Map<String, String> query, Store store) {
        Data s = store.module(Data.class, Data::new);
        for (WorkFlow f : s.flows) {
            if (!f.Number.equals(query.getOrDefault("no", ""))) {
                continue;
            }
            Store.User handler = store.user(f.EnterpriseCode, f.Handler);
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(f.Name).append("</title></head><body><h3>").append(f.Name).append("</h3>")
                    .append("<p>编号：").append(f.Number).append("</p>")
                    .append("<p>申请人：").append(store.realName(f.EnterpriseCode, f.AddUserName)).append("</p>")
                    .append("<p>申请时间：").append(f.AddTime).append("</p>")
                    .append("<p>状态：").append(f.State).append("</p>");
            if (handler != null) {
                html.append("<p>当前环节：").append(f.NodeName).append("（").append(handler.RealName).append("）</p>");
            }
            html.append(f.Info);
            for (String guid : f.FileGuids) {
                Store.StoredFile file = store.files.get(guid);
                // this.href is the link made absolute against the page's own address.
                html.append("<p>附件：<a href=\"").append(FileHandlers.PREFIX).append(guid).append('/')
                        .append(encode(file.FileName)).append("\" onclick=\"window.listner.downfile(this.href, '")
                        .append(file.FileName).append("'); return false;\">").append(file.FileName).append("</a></p>");
            }
            html.append("<p><button onclick=\"window.listner.Goback(false)\">返回</button></p></body></html>");
            return StubServer.Page.html(html.toString());
        }
        return null;
    }

    // ---- collaboration ----

    /** 9013: the enterprise's templates. */
    static Object templates(Call c) throws Fault {
        String code = c.enterprise().EnterpriseCode;
        Msg9014 r = new Msg9014();
        for (Template t : state(c).templates) {
            if (!t.EnterpriseCode.equals(code)) {
                continue;
            }
            TemplateRow row = new TemplateRow();
            row.Icon = c.fileUrl(t.IconGuid);
            row.Form = new Gson().toJson(t.Form);
            row.ID = t.ID;
            row.Remark = t.Remark;
            row.Name = t.Name;
            row.EnterpriseCode = t.EnterpriseCode;
            row.Template = t.Template;
            row.StepInfo = t.StepInfo;
            r.TemplateData.add(row);
        }
        return r;
    }

    /** 9017: starts a collaboration with the picked checkers in order; checker 1 and the CC users are told. */
    static Object collabCreate(Call c) throws Fault {
        Store.User u = c.user("AddUserName");
        Data s = state(c);
        Template t = null;
        for (Template x : s.templates) {
            if (x.ID == c.content.get("Template_ID").getAsLong() && x.EnterpriseCode.equals(u.EnterpriseCode)) {
                t = x;
            }
        }
        if (t == null) {
            return new Outcome(false, "模板不存在");
        }
        if (c.str("Title").trim().isEmpty()) {
            return new Outcome(false, "请填写标题");
        }
        Collab x = new Collab();
        for (JsonElement e : c.content.getAsJsonArray("NextCheckers")) {
            Step step = new Step();
            step.Step = e.getAsJsonObject().get("Step").getAsInt();
            step.UserName = e.getAsJsonObject().get("AcceptUserName").getAsString();
            if (c.store.user(u.EnterpriseCode, step.UserName) == null) {
                return new Outcome(false, "处理人不存在：" + step.UserName);
            }
            x.Checkers.add(step);
        }
        if (x.Checkers.isEmpty()) {
            return new Outcome(false, "请选择接收人员");
        }
        x.Checkers.sort((a, b) -> Integer.compare(a.Step, b.Step));
        x.ID = ++s.lastCollabId;
        x.EnterpriseCode = u.EnterpriseCode;
        x.IdentificationNumber = "XT" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%03d", x.ID);
        x.Template_ID = t.ID;
        x.AddUserName = u.UserName;
        x.Title = c.str("Title");
        x.Form = c.str("NContent");
        x.Remark = c.str("Remark");
        x.AddTime = Store.now();
        x.State = "审批中";
        x.Location = c.str("Location");
        x.LocationLAT = c.str("LocationLAT");
        x.LocationLNG = c.str("LocationLNG");
        JsonElement files = c.content.get("FileAttachment");
        if (files != null && files.isJsonArray()) {
            for (JsonElement e : files.getAsJsonArray()) {
                String b64 = Call.str(e, "Base64String");
                if (!b64.isEmpty()) {
                    x.FileGuids.add(c.store.addFile(Call.str(e, "FileName"), Base64.getMimeDecoder().decode(b64)).GUID);
                } else if (c.store.files.containsKey(Call.str(e, "GUID"))) {
                    x.FileGuids.add(Call.str(e, "GUID"));
                }
            }
        }
        s.collabs.add(x);
        tell(c, x, x.currentChecker(), u.RealName + "发起了" + t.Name + "，请处理");
        addCopies(c, x, users(c, "CopyUserNames"), u);
        return new Outcome(true, x.IdentificationNumber);
    }

    /** 9021: the user's collaborations of one tab (待办 / 已办 / 我的 / 抄送), newest first. */
    static Object collabList(Call c) throws Fault {
        Store.User u = c.user("UserName");
        String type = c.str("Type");
        Predicate<Collab> in;
        if (type.equals("待办")) {
            in = x -> x.currentChecker().equals(u.UserName);
        } else if (type.equals("已办")) {
            in = x -> x.processedBy(u.UserName);
        } else if (type.equals("我的")) {
            in = x -> x.AddUserName.equals(u.UserName);
        } else if (type.equals("抄送")) {
            in = x -> x.CopyUsers.contains(u.UserName);
        } else {
            throw new Fault("未知的协同类型：" + type);
        }
        List<Collab> found = new ArrayList<>();
        for (Collab x : state(c).collabs) {
            if (in.test(x) && x.EnterpriseCode.equals(u.EnterpriseCode) && x.Title.contains(c.str("KeyWord"))) {
                found.add(0, x);
            }
        }
        Msg9002 r = new Msg9002();
        for (Collab x : Call.page(found, pageNumber(c, "Page"))) {
            XT row = new XT();
            row.ID = x.ID;
            row.Title = x.Title;
            row.AddUserName = x.AddUserName;
            row.IdentificationNumber = x.IdentificationNumber;
            row.EnterpriseCode = x.EnterpriseCode;
            row.AddRealName = c.realName(x.AddUserName);
            row.AddTime = x.AddTime;
            r.XT.add(row);
        }
        return r;
    }

    /** 9015: one collaboration, its form rendered into the template's HTML; marks its reminders read. */
    static Object collabDetail(Call c) throws Fault {
        Store.User u = c.user("UserName");
        Data s = state(c);
        Collab x = s.collab(c);
        boolean checker = false;
        for (Step step : x.Checkers) {
            checker |= step.UserName.equals(u.UserName);
        }
        if (!checker && !x.AddUserName.equals(u.UserName) && !x.CopyUsers.contains(u.UserName)) {
            throw new Fault("无权查看该协同");
        }
        c.store.readReminders(x.EnterpriseCode, u.UserName, COLLAB_MODULE, x.IdentificationNumber);
        Msg9016 r = new Msg9016();
        r.ID = x.ID;
        r.EnterpriseCode = x.EnterpriseCode;
        r.IdentificationNumber = x.IdentificationNumber;
        r.Title = x.Title;
        r.AddUserName = x.AddUserName;
        r.AddRealName = c.realName(x.AddUserName);
        r.State = x.State;
        r.AddTime = x.AddTime;
        r.Remark = x.Remark;
        r.Location = x.Location;
        r.LocationLAT = x.LocationLAT;
        r.LocationLNG = x.LocationLNG;
        r.IsProcessing = x.currentChecker().equals(u.UserName) ? "是" : "否";
        r.NextChecker = x.State.equals("审批中") && x.Current + 1 < x.Checkers.size()
                ? x.Checkers.get(x.Current + 1).UserName : "";
        String html = "";
        for (Template t : s.templates) {
            if (t.ID == x.Template_ID) {
                html = t.Template;
            }
        }
        List<FormField> form = new Gson().fromJson(x.Form, new TypeToken<List<FormField>>() { }.getType());
        if (form != null) {
            for (FormField f : form) {
                html = html.replace("[" + f.KeyName + "]", f.Value == null ? "" : f.Value);
            }
        }
        r.NContent = html;
        for (String name : x.CopyUsers) {
            UserRef ref = new UserRef();
            ref.UserName = name;
            ref.RealName = c.realName(name);
            r.CopyUsers.add(ref);
        }
        r.retFileAttachment = c.files(x.FileGuids);
        for (Processing p : x.Done) {
            ProcessingRow row = new ProcessingRow();
            row.ProcessingRealName = c.realName(p.UserName);
            row.ProcessStep = p.Step;
            row.State = "已处理";
            row.ProcessingUserName = p.UserName;
            row.ProcessingOptions = p.Options;
            row.TreatmentAdvice = p.Advice;
            row.ProcessingTime = p.Time;
            row.AddTime = p.Time;
            row.AddUserName = p.UserName;
            row.Signature = c.fileUrl(p.SignatureGuid);
            r.Processing.add(row);
        }
        return r;
    }

    /** 9019: the current checker's decision; 不同意 ends it, anything else hands it to the next step. */
    static Object collabProcess(Call c) throws Fault {
        Store.User u = c.user("ProcessingUserName");
        Collab x = state(c).collab(c);
        if (!x.currentChecker().equals(u.UserName)) {
            return new Outcome(false, "您不是当前处理人");
        }
        String options = c.str("ProcessingOptions");
        if (!options.equals("同意") && !options.equals("不同意") && !options.equals("已阅") && !options.equals("已处理")) {
            return new Outcome(false, "处理结果无效");
        }
        Processing p = new Processing();
        p.Step = x.Checkers.get(x.Current).Step;
        p.UserName = u.UserName;
        p.Options = options;
        p.Advice = c.str("TreatmentAdvice");
        p.Time = Store.now();
        String signature = c.str("Signature");
        if (!signature.isEmpty()) {
            p.SignatureGuid = c.store.addFile(u.UserName + "_qm.png", Base64.getMimeDecoder().decode(signature)).GUID;
        }
        x.Done.add(p);
        if (options.equals("不同意")) {
            x.State = "已驳回";
        } else if (++x.Current >= x.Checkers.size()) {
            x.State = "已完成";
        }
        if (x.State.equals("审批中")) {
            tell(c, x, x.currentChecker(), c.realName(x.AddUserName) + "的协同待您处理");
        } else {
            tell(c, x, x.AddUserName, "您发起的协同" + x.State);
        }
        addCopies(c, x, users(c, "CopyUserNames"), u);
        return new Outcome(true, "");
    }

    /** 9011: copies the collaboration to more people. */
    static Object collabCopy(Call c) throws Fault {
        Store.User u = c.user("AddUserName");
        Collab x = state(c).collab(c);
        List<String> names = users(c, "CopyUserNames");
        if (names.isEmpty()) {
            return new Outcome(false, "请选择抄送人员");
        }
        addCopies(c, x, names, u);
        return new Outcome(true, "");
    }

    private static void addCopies(Call c, Collab x, List<String> names, Store.User from) {
        for (String name : names) {
            if (!x.CopyUsers.contains(name)) {
                x.CopyUsers.add(name);
                tell(c, x, name, from.RealName + "抄送给您");
            }
        }
    }

    private static void tell(Call c, Collab x, String userName, String content) {
        c.store.addReminder(x.EnterpriseCode, userName, COLLAB_MODULE, x.IdentificationNumber, x.Title, content);
    }

    // ---- helpers ----

    /** The enterprise's users named in a string list field of the content (unknown names are left out). */
    private static List<String> users(Call c, String field) throws Fault {
        List<String> names = new ArrayList<>();
        JsonElement e = c.content.get(field);
        if (e == null || !e.isJsonArray()) {
            return names;
        }
        String code = c.enterprise().EnterpriseCode;
        for (JsonElement n : e.getAsJsonArray()) {
            Store.User u = c.store.user(code, n.getAsString());
            if (u != null && !names.contains(u.UserName)) {
                names.add(u.UserName);
            }
        }
        return names;
    }

    private static int pageNumber(Call c, String field) {
        JsonElement e = c.content.get(field);
        return e == null || e.isJsonNull() ? 1 : Math.max(1, e.getAsInt());
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
