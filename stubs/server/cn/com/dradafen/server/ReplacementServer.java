package cn.com.dradafen.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands for the app's server and its user centre: answers the app's calls on loopback from
 * stubs/server/data.json, one handler method per path, every answer in the envelope
 * {"code": 0, "msg": "", "data": ...} (a refusal: its code and message).
 */
public class ReplacementServer {

    /**
     * A refused call: its code and message go into the envelope.
     */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * One endpoint: the call's form fields (query and body) in, the answer's data out.
     */
    interface Endpoint {
        Object answer(Map<String, String> form) throws Refused;
    }

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static JSONObject data;
    private static String address;

    static {
        ROUTES.put("index.php", ReplacementServer::userCentre);
    }

    /**
     * Starts the server once, points the app's server setting ("api.server") at it and returns
     * its address.
     */
    public static synchronized String start() {
        if (address == null) {
            try {
                data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                        "stubs", "server", "data.json")), StandardCharsets.UTF_8));
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", ReplacementServer::handle);
                server.start();
                address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException("the replacement server did not start", e);
            }
        }
        System.setProperty("api.server", address);
        return address;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject(true);
        try {
            Endpoint endpoint = ROUTES.get(exchange.getRequestURI().getPath().substring(1));
            if (endpoint == null) {
                throw new Refused(404, "请求的接口不存在");
            }
            Map<String, String> form = form(exchange);
            Object data;
            synchronized (ReplacementServer.class) {
                data = endpoint.answer(form);
            }
            answer.put("code", 0);
            answer.put("msg", "");
            answer.put("data", data);
        } catch (Refused e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            answer.put("code", 400);
            answer.put("msg", "请求参数有误");
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * The user of the token; an unknown token is refused.
     */
    static JSONObject user(String token) throws Refused {
        for (Object user : data.getJSONArray("users")) {
            if (((JSONObject) user).getString("token").equals(token)) {
                return (JSONObject) user;
            }
        }
        throw new Refused(1001, "登录已失效，请重新登录");
    }

    /**
     * The user centre (index.php): the call is the JSON of the form field "data", by its action.
     */
    private static Object userCentre(Map<String, String> form) throws Refused {
        JSONObject call = JSON.parseObject(form.get("data"));
        if (!"unbind".equals(call.getString("action"))) {
            throw new Refused(400, "请求参数有误");
        }
        return unbind(call.getJSONObject("params"));
    }

    /**
     * Removes the binding of the openid (encoded by LoginUtils.encode) from the token's user;
     * answers the bindings left.
     */
    private static Object unbind(JSONObject params) throws Refused {
        JSONObject bindings = user(params.getString("token")).getJSONObject("bindings");
        String openid = new String(Base64.getDecoder().decode(params.getString("openid")), StandardCharsets.UTF_8);
        for (String source : bindings.keySet()) {
            if (openid.equals(bindings.getString(source))) {
                bindings.remove(source);
                return bindings;
            }
        }
        throw new Refused(1002, "该账号未绑定，无需解除绑定");
    }
}
