// Stand-in for the game's servers (statistics server, tag gateway, game back end): a small local HTTP server.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens on a free loopback port and records every request in requests before answering. A path
 * containing any failing part gets HTTP 500, and so does a handler exception, with that
 * exception's simple class name as msg. Any GET gets plain "file <path>" text. Other methods get
 * JSON {code, msg, data}, where data echoes the posted fields (an unparsable body counts as empty)
 * plus canned fields for a few paths. client() reroutes host gateway.example here.
 * tag/verify/login gives code 2001 only the first time a user_id is seen: seenUsers is never
 * cleared, and HostTest keeps one server for the whole run.
 */
public class GameServer {
    public static class Req {
        public final String method;
        public final String path;
        public final String body;

        Req(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    public final List<Req> requests = new CopyOnWriteArrayList<>();
    /** Path parts answered with HTTP 500. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Path part -> fields merged into the answer's data. */
    public final Map<String, Map<String, Object>> extra = new ConcurrentHashMap<>();

    private final Set<String> seenUsers = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    private GameServer(HttpServer server) {
        this.server = server;
    }

    public static GameServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            GameServer gs = new GameServer(http);
            http.createContext("/", gs::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            return gs;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start game server", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** A client that sends requests for host "gateway.example" to this server. */
    public OkHttpClient client() {
        final int port = port();
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request req = chain.request();
                    if ("gateway.example".equals(req.url().host())) {
                        HttpUrl local = req.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                        req = req.newBuilder().url(local).build();
                    }
                    return chain.proceed(req);
                })
                .build();
    }

    public Req last(String pathPart) {
        Req found = null;
        for (Req r : requests) {
            if (r.path.contains(pathPart)) {
                found = r;
            }
        }
        return found;
    }

    public int count(String pathPart) {
        int n = 0;
        for (Req r : requests) {
            if (r.path.contains(pathPart)) {
                n++;
            }
        }
        return n;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = readAll(ex.getRequestBody());
            requests.add(new Req(method, path, body));
            System.out.println("[server] " + method + " " + path + " " + body);

            for (String f : failing) {
                if (path.contains(f)) {
                    send(ex, 500, "{\"code\":500,\"msg\":\"failed\"}");
                    return;
                }
            }
            if ("GET".equalsIgnoreCase(method)) {
                send(ex, 200, "file " + path);
                return;
            }
            send(ex, 200, answer(path, body).toString());
        } catch (Exception e) {
            System.out.println("[server] error " + e);
            send(ex, 500, "{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String path, String body) throws JSONException {
        JSONObject posted;
        try {
            posted = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            posted = new JSONObject();
        }
        JSONObject data = new JSONObject();
        Iterator<String> keys = posted.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            data.put(k, posted.get(k));
        }
        int code = 0;
        if (path.endsWith("api/user/login")) {
            String c = posted.optString("code");
            JSONObject user = new JSONObject();
            user.put("active_openid", "openid_" + c);
            user.put("unionid", "union_" + c);
            user.put("nickname", "player_" + c);
            data.put("user_info", user);
        }
        if (path.endsWith("api/user/user_data")) {
            JSONObject setting = new JSONObject();
            setting.put("a_video_limit", 30);
            setting.put("a_click_video_limit", 40);
            setting.put("b_video_limit", 30);
            setting.put("b_click_video_limit", 40);
            setting.put("c_video_limit", 30);
            setting.put("c_click_video_limit", 40);
            data.put("game_setting", setting);
            data.put("timestemp", System.currentTimeMillis());
        }
        if (path.endsWith("deviceInfo")) {
            data.put("channel", "ch_" + posted.optString("game"));
        }
        if (path.endsWith("tag/verify/login")) {
            String user = posted.optString("user_id");
            if (seenUsers.add(user)) {
                code = 2001;
            }
        }
        // Extra entries are merged last, so they override both echoed and canned fields of the
        // same name.
        for (Map.Entry<String, Map<String, Object>> e : extra.entrySet()) {
            if (path.contains(e.getKey())) {
                for (Map.Entry<String, Object> f : e.getValue().entrySet()) {
                    data.put(f.getKey(), JSONObject.wrap(f.getValue()));
                }
            }
        }
        JSONObject out = new JSONObject();
        out.put("code", code);
        out.put("msg", "ok");
        out.put("data", data);
        return out;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
