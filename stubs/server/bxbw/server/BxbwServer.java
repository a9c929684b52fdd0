/*
 * A small working replacement of the app's backend, which cannot be had: it serves every
 * /bxbw/<name>.html request the app makes and the pictures under /images/, on state kept in memory,
 * using only the JDK (com.sun.net.httpserver). Starts in-process for tests, or on its own (main).
 */
package bxbw.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BxbwServer {

    private final HttpServer mHttp;
    private final ExecutorService mExecutor;
    private final Api mApi;

    private BxbwServer(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mApi = new Api(baseUrl() + "/images/");
        mExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "bxbw-server");
            t.setDaemon(true);
            return t;
        });
        mHttp.setExecutor(mExecutor);
        mHttp.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 200, "application/json; charset=UTF-8",
                        envelope(new Api.Reply("0009", "服务器内部错误", "")));
            } finally {
                exchange.close();
            }
        });
        mHttp.start();
    }

    /** Starts on 127.0.0.1 at port (0 = a free port). */
    public static BxbwServer start(int port) {
        try {
            return new BxbwServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort();
    }

    public void stop() {
        mHttp.stop(0);
        mExecutor.shutdownNow();
    }

    /** The last verification code made for this number, as the console shows it; null if none. */
    public String smsCode(String phone) {
        return mApi.lastCode(phone);
    }

    /** The notes kept (noteId, userId, content, subjectCode, imageCode, time): no endpoint lists them. */
    public List<Map<String, Object>> notes() {
        return mApi.notes();
    }

    /** The feedback kept (userId, feedBackDesc, time): no endpoint lists it. */
    public List<Map<String, Object>> feedbacks() {
        return mApi.feedbacks();
    }

    public static void main(String[] args) {
        BxbwServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            String code = path.substring("/images/".length());
            code = code.endsWith(".jpg") ? code.substring(0, code.length() - 4) : code;
            code = code.endsWith("_s") ? code.substring(0, code.length() - 2) : code;
            byte[] bytes = mApi.picture(code);
            if (bytes == null) {
                reply(exchange, 404, "text/plain; charset=UTF-8", "图片不存在".getBytes(StandardCharsets.UTF_8));
            } else {
                boolean png = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N';
                reply(exchange, 200, png ? "image/png" : "image/jpeg", bytes);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String name = path.startsWith("/bxbw/") ? path.substring("/bxbw/".length()) : "";
        name = name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
        Api.Reply r = mApi.call(name, new Api.Params(params));
        reply(exchange, 200, "application/json; charset=UTF-8", envelope(r));
    }

    private static byte[] envelope(Api.Reply r) {
        return Json.write(List.of(Json.obj("returnCode", r.code, "returnMsg", r.msg, "result", r.result)))
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
