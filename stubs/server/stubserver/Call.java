// Part of the stand-in for the office server: one message as a handler sees it — the envelope's
// MsgID and EnterpriseCode, the content (the request bean as JSON), the shared Store, and the host the
// app called, from which the absolute URLs of files are made.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Call {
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
        JsonElement e = content.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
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
