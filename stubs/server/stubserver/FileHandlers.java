// Part of the stand-in for the office server: files. 1303 stores one Base64 upload and returns its
// GUID; 1301 turns a GUID into an absolute URL; GET on such a URL returns the file's bytes. The app
// also asks for "<name>_tb.<ext>" thumbnails of images: the file is found by its GUID, so these get
// the original bytes.
package stubserver;

import java.net.URLConnection;
import java.util.Base64;

public class FileHandlers {

    /** Path of a stored file: PREFIX + GUID + "/" + file name. */
    static final String PREFIX = "/v3.6/UploadFile/";

    static void register(StubServer s) {
        s.message("1301", FileHandlers::url);
        s.message("1303", FileHandlers::upload);
        s.page(PREFIX, (path, query, store) -> {
            String rest = path.substring(PREFIX.length());
            int slash = rest.indexOf('/');
            Store.StoredFile f = store.files.get(slash < 0 ? rest : rest.substring(0, slash));
            if (f == null) {
                return null;
            }
            String type = URLConnection.guessContentTypeFromName(f.FileName);
            return new StubServer.Page(type == null ? "application/octet-stream" : type, f.bytes);
        });
    }

    static class Msg1302 {
        String URL = "";
    }

    /** 1301: the URL of the file with this GUID. */
    static Object url(Call c) throws Fault {
        Msg1302 r = new Msg1302();
        r.URL = c.fileUrl(c.str("GUID"));
        if (r.URL.isEmpty()) {
            throw new Fault("附件不存在");
        }
        return r;
    }

    /** 1303: stores the file; Result is its GUID. */
    static Object upload(Call c) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(c.str("Base64String"));
        } catch (IllegalArgumentException e) {
            return new Outcome(false, "文件内容无效");
        }
        if (bytes.length == 0) {
            return new Outcome(false, "文件内容为空");
        }
        return new Outcome(true, c.store.addFile(c.str("FileName"), bytes).GUID);
    }
}
