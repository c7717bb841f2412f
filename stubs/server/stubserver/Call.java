// Part of the stand-in for the office server: one message as a handler sees it — the envelope's
// MsgID and EnterpriseCode, the content (the request bean as JSON), the shared Store, and the host the
// app called, from which the absolute URLs of files are made.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Call {
    /** Rows per list page. */
    public static final int PAGE_SIZE = 10;

    public final String msgId;
    /** The envelope's EnterpriseCode: the secondary domain for 1001, the enterprise code otherwise. */
    public final String enterpriseCode;
    public final JsonObject content;
    public final Store store;
    /** host[:port] as the app addressed the server. */
    public final String host;

    Call(String msgId, String enterpriseCode, JsonObject content, Store store, String host) {
        this.msgId = msgId;
        this.enterpriseCode = enterpriseCode;
        this.content = content;
        this.store = store;
        this.host = host;
    }

    /** A string field of the content; "" when absent or null. */
    public String str(String name) {
        return str(content, name);
    }

    /** A string field of a JSON object; "" when absent or null. */
    public static String str(JsonElement object, String name) {
        JsonElement e = object.getAsJsonObject().get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The page number in content field {@code name} (1-based); 1 when absent. */
    public int pageNumber(String name) {
        return content.has(name) ? content.get(name).getAsInt() : 1;
    }

    /** Page {@code page} (1-based) of the rows, PAGE_SIZE rows a page; no rows for a page below 1. */
    public static <T> List<T> page(List<T> rows, long page) {
        int from = (int) Math.min(rows.size(), Math.max(page - 1, 0) * PAGE_SIZE);
        return page < 1 ? new ArrayList<>()
                : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** The enterprise named by the content's EnterpriseCode, else by the envelope's. */
    public Store.Enterprise enterprise() throws Fault {
        String code = str("EnterpriseCode");
        Store.Enterprise e = store.enterprise(code.isEmpty() ? enterpriseCode : code);
        if (e == null) {
            throw new Fault("企业不存在");
        }
        return e;
    }

    /** The acting user, named by the content field {@code field} (UserName, AddUserName, ...). */
    public Store.User user(String field) throws Fault {
        Store.User u = store.user(enterprise().EnterpriseCode, str(field));
        if (u == null) {
            throw new Fault("用户不存在");
        }
        return u;
    }

    /** The real name of the enterprise's user {@code userName}, or the user name when there is no such user. */
    public String realName(String userName) throws Fault {
        return store.realName(enterprise().EnterpriseCode, userName);
    }

    /** An attachment of a reply (retFileAttachment). */
    public static class FileRef {
        String Name = "";
        String GUID = "";
    }

    /** The stored files among these GUIDs as a reply's attachments. */
    public List<FileRef> files(List<String> guids) {
        List<FileRef> out = new ArrayList<>();
        for (String guid : guids) {
            Store.StoredFile f = store.files.get(guid);
            if (f != null) {
                FileRef ref = new FileRef();
                ref.Name = f.FileName;
                ref.GUID = f.GUID;
                out.add(ref);
            }
        }
        return out;
    }

    /** The absolute URL of a stored file, or "" for no file. */
    public String fileUrl(String guid) {
        Store.StoredFile f = guid.isEmpty() ? null : store.files.get(guid);
        if (f == null) {
            return "";
        }
        try {
            return "http://" + host + FileHandlers.PREFIX + f.GUID + "/"
                    + URLEncoder.encode(f.FileName, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
