// Stand-in for the app's office server (the .asmx "MainService" that http/MyHttpReq posts to, and the
// pages and files the app loads from it by URL). It speaks the app's envelope: a form field msgRequest
// holding {MsgID, EnterpriseCode, MsgContent, ClientTime, MD5}, answered with
// {MsgID, ErrCode, ErrMsg, MsgContent (the reply bean as a JSON string), ServerTime, MD5}.
// Each message is done by one handler, registered by MsgID; module handler classes register theirs in
// register() below. State lives in a Store, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** Does one message: returns the reply bean (sent as JSON in MsgContent), or throws a Fault. */
    public interface MessageHandler {
        Object handle(Call call) throws Fault;
    }

    /** Answers a GET; null means "not found". */
    public interface PageHandler {
        Page get(String path, Map<String, String> query, Store store);
    }

    public static class Page {
        final String contentType;
        final byte[] body;

        public Page(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Page html(String html) {
            return new Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final String SERVICE_PATH = "/v3.6/main.asmx/MainService";

    private final Map<String, MessageHandler> messages = new LinkedHashMap<>();
    private final Map<String, PageHandler> pages = new LinkedHashMap<>();
    private final Store store = new Store();
    private final Gson gson = new Gson();
    private HttpServer http;

    /** The registry: one line per module. */
    private void register() {
        StartupHandlers.register(this);
        FileHandlers.register(this);
        ContactMailHandlers.register(this);
        PickerHandlers.register(this);
        NoticeHandlers.register(this);
        ApplicationHandlers.register(this);
        DocumentMeetingHandlers.register(this);
        LogApprovalHandlers.register(this);
        AttendanceHandlers.register(this);
        CircleHandlers.register(this);
        ContentHandlers.register(this);
        PersonalHandlers.register(this);
    }

    public void message(String msgId, MessageHandler handler) {
        messages.put(msgId, handler);
    }

    /** GETs whose path starts with {@code pathPrefix}. */
    public void page(String pathPrefix, PageHandler handler) {
        pages.put(pathPrefix, handler);
    }

    public static StubServer start(String host, int port) throws IOException {
        StubServer s = new StubServer();
        s.register();
        s.http = HttpServer.create(new InetSocketAddress(host, port), 0);
        s.http.createContext("/", s::exchange);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.equalsIgnoreCase(SERVICE_PATH)) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String json = gson.toJson(envelope(form(body).get("msgRequest"), host(ex)));
                send(ex, 200, new Page("application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8)));
                return;
            }
            if (ex.getRequestMethod().equals("GET")) {
                for (Map.Entry<String, PageHandler> e : pages.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        Page page;
                        synchronized (store) {
                            page = e.getValue().get(path, form(ex.getRequestURI().getRawQuery()), store);
                        }
                        if (page != null) {
                            send(ex, 200, page);
                            return;
                        }
                    }
                }
            }
            send(ex, 404, Page.html("<html><body>404 Not Found</body></html>"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Page.html("<html><body>500</body></html>"));
        }
    }

    static class Envelope {
        String MsgID = "";
        String ErrCode = "0";
        String ErrMsg = "";
        String MsgContent = "";
        String ServerTime = Store.now();
        String MD5 = "";
    }

    private Envelope envelope(String msgRequest, String host) {
        Envelope out = new Envelope();
        try {
            JsonObject req;
            JsonObject content;
            try {
                req = new JsonParser().parse(msgRequest).getAsJsonObject();
                out.MsgID = req.get("MsgID").getAsString();
                content = new JsonParser().parse(req.get("MsgContent").getAsString()).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fault("请求格式错误");
            }
            MessageHandler handler = messages.get(out.MsgID);
            if (handler == null) {
                throw new Fault("不支持的消息：" + out.MsgID);
            }
            String code = req.has("EnterpriseCode") && !req.get("EnterpriseCode").isJsonNull()
                    ? req.get("EnterpriseCode").getAsString() : "";
            Object reply;
            synchronized (store) {
                reply = handler.handle(new Call(out.MsgID, code, content, store, host));
            }
            out.MsgContent = gson.toJson(reply);
            out.MD5 = md5(out.MsgContent);
        } catch (Fault f) {
            out.ErrCode = "1";
            out.ErrMsg = f.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            out.ErrCode = "1";
            out.ErrMsg = "服务器内部错误：" + e;
        }
        return out;
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isEmpty()) {
            h = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        }
        return h;
    }

    /** Decodes application/x-www-form-urlencoded text (a body or a query). */
    static Map<String, String> form(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return m;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, Page page) throws IOException {
        ex.getResponseHeaders().set("Content-Type", page.contentType);
        ex.sendResponseHeaders(status, page.body.length == 0 ? -1 : page.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(page.body);
        }
    }

    /** Starts the server alone: {@code StubServer [port]} (default 8080), on 127.0.0.1. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start("127.0.0.1", port);
        System.out.println("Stand-in OA server listening on http://127.0.0.1:" + s.port()
                + SERVICE_PATH + " (app setting: -Doa.server.host=127.0.0.1:" + s.port() + ")");
    }
}
