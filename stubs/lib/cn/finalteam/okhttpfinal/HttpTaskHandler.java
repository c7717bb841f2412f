/*
 * Stand-in for cn.finalteam.okhttpfinal.HttpTaskHandler (OkHttpFinal 2.x): running okhttp3 calls
 * grouped by a key, so that a key's calls can be cancelled together.
 */
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HttpTaskHandler {

    private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();

    private final Map<String, List<Call>> tasks = new HashMap<String, List<Call>>();

    public static HttpTaskHandler getInstance() {
        return INSTANCE;
    }

    synchronized void addTask(String key, Call call) {
        List<Call> calls = tasks.get(key);
        if (calls == null) {
            calls = new ArrayList<Call>();
            tasks.put(key, calls);
        }
        calls.add(call);
    }

    /** Forgets a finished call. */
    synchronized void finishTask(String key, Call call) {
        List<Call> calls = tasks.get(key);
        if (calls != null) {
            calls.remove(call);
            if (calls.isEmpty()) {
                tasks.remove(key);
            }
        }
    }

    /** Cancels every call running under key. */
    public synchronized void removeTask(String key) {
        List<Call> calls = tasks.remove(key);
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }
}
