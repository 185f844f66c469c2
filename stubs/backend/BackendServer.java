// Backend stand-in for the app's server: an HTTP server on 127.0.0.1 that answers the app's API
// routes (POST of a JSON body, reply {"meta":{"code","message"},"data"}) from an in-memory Store,
// and stores OSS uploads as files in a folder (PUT /{bucket}/{object}, GET returns the bytes; GET /{object}
// too, the public address of the app's bucket). Operator-made files (the follow-shoot clip) are served from
// the folder "content" beside the seed file. Seed file: system property backend.seed (default
// stubs/backend/seed.json); upload folder: backend.objects (default a new temporary folder).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** Routes that answer whatever token comes with them (the app sends its stale token when it logs in again). */
    private static final Set<String> OPEN_ROUTES = new HashSet<>(Arrays.asList("user/login-phone", "user/login-bind",
            "user/regedit-phone", "user/retrieve-password", "sms/send-code", "sms/verify-code"));

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Call.Route> routes = new HashMap<>();
    /** The bucket that the app uploads to (OssFileUpload) and whose objects it shows from "{endpoint}{object}". */
    private static final String PUBLIC_BUCKET = "tobestar";
    private final Store.ObjectFolder content;

    private BackendServer(int port, Store store, Path content) throws IOException {
        this.store = store;
        this.content = new Store.ObjectFolder(content);
        UserRoutes.register(routes);
        ContentRoutes.register(routes);
        SocialRoutes.register(routes);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        return new BackendServer(port, Store.load(seed.toString()), seed.resolveSibling("content"));
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend stand-in on http://127.0.0.1:" + s.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = path.startsWith("/") ? path.substring(1) : path;
        String method = ex.getRequestMethod();
        if ("POST".equals(method) && routes.containsKey(route)) {
            api(ex, route);
        } else if ("POST".equals(method)) {
            reply(ex, 404, "no such route: " + path, null);
        } else {
            oss(ex, path);
        }
    }

    private void api(HttpExchange ex, String route) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (store) {
            Store.User caller = null;
            String token = ex.getRequestHeaders().getFirst("X-Token");
            if (token != null && !token.isEmpty()) {
                caller = store.userByToken(token);
                if (caller == null && !OPEN_ROUTES.contains(route)) {
                    reply(ex, 401, "登录已失效", null);
                    return;
                }
            }
            Object data;
            try {
                JSONObject body = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
                data = routes.get(route).handle(new Call(store, body, caller));
            } catch (Call.ApiError e) {
                reply(ex, e.code, e.getMessage(), null);
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(ex, 500, "服务器错误: " + e, null);
                return;
            }
            reply(ex, 0, "success", data);
        }
    }

    private static void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
        JSONObject meta = new JSONObject();
        meta.put("code", code);
        meta.put("message", message);
        JSONObject resp = new JSONObject();
        resp.put("meta", meta);
        resp.put("data", data);
        byte[] out = JSON.toJSONString(resp, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * OSS: path style PUT/GET/HEAD /{bucket}/{object}, or PUT /{object} with a Host header
     * "{bucket}.{host}". GET also finds an image asked for with an "@..." processing suffix, an object
     * of the public bucket asked for by its key alone, and an operator-made file.
     */
    private void oss(HttpExchange ex, String path) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        // An IP endpoint makes the SDK send "//key" (which URI reads as an authority), with the bucket's
        // host in the Host header.
        String key = URLDecoder.decode(ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceFirst("^/+", ""), "UTF-8");
        if (host.contains(".") && !host.matches("[\\d.]+") && !host.startsWith("localhost")) {
            key = host.substring(0, host.indexOf('.')) + "/" + key;
        }
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            byte[] bytes = readAll(ex.getRequestBody());
            store.objects.put(key, bytes);
            ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        if (key.contains("@") && store.objects.get(key) == null) {
            key = key.substring(0, key.lastIndexOf('@'));
        }
        byte[] bytes = store.objects.get(key);
        if (bytes == null) {
            bytes = store.objects.get(PUBLIC_BUCKET + "/" + key);
        }
        if (bytes == null) {
            bytes = content.get(key);
        }
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        if (bytes == null || !("GET".equals(method) || "HEAD".equals(method))) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
        if ("HEAD".equals(method)) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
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

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
