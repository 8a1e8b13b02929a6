// Replacement for the app's server, its user centre and picture hosts (the static map's too), which can't be
// had here: a small server on loopback over stubs/server/data.json and stubs/server/pictures that the tests
// and the README's start command start.
package cn.com.dradafen.server;

import cn.com.dradafen.utils.http.ApiUrl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands for the app's server and its user centre: answers the app's calls on loopback from
 * stubs/server/data.json, one handler method per path, every answer in the envelope
 * {"code": 0, "msg": "", "data": ...} (a refusal: its code and message); serves the pictures of
 * stubs/server/pictures, which the data's picture urls name.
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
    /** Rows per page of every list. */
    private static final int PAGE_SIZE = 4;
    /** Keys of the data file that answers leave out: the city, the review flag, and the ids of other records (carried in full instead). */
    private static final List<String> REFERENCES = Arrays.asList("citycode", "agent", "agents", "community",
            "similar", "nearby", "live_houses", "ad_houses", "pending");
    /** Edges of the price rows p1-p5 (万), p6-p10 (shop rent, 元), p11-p15 (office rent, 元). */
    private static final double[][] PRICE_EDGES = {{0, 100, 200, 500, 1000}, {0, 3000, 5000, 10000, 20000},
            {0, 2000, 5000, 10000, 30000}};
    /** Edges of the area rows a1-a4 (office, ㎡) and a5-a8 (shop, ㎡). */
    private static final double[][] AREA_EDGES = {{0, 100, 300, 1000}, {0, 50, 100, 300}};
    private static JSONObject data;
    /** The menus' codes of district, block, office level and shop type names (the app's option.json). */
    private static final Map<String, String> OPTION_CODES = new HashMap<>();
    private static String address;

    static {
        ROUTES.put("index.php", ReplacementServer::userCentre);
        ROUTES.put(ApiUrl.COMMUNITY_LIST, ReplacementServer::communityList);
        ROUTES.put(ApiUrl.COMMUNITY_DETAIL, ReplacementServer::communityDetail);
        ROUTES.put(ApiUrl.BUSINESS_HOUSE_LIST, ReplacementServer::businessList);
        ROUTES.put(ApiUrl.HOUSE_DETAIL, ReplacementServer::houseDetail);
        ROUTES.put("appnew_user/collection", ReplacementServer::collection);
        ROUTES.put(ApiUrl.PLAY_REPORT, ReplacementServer::playTime);
    }

    /**
     * Starts the server once, points the app's server setting ("api.server") at it and returns
     * its address.
     */
    public static synchronized String start() {
        if (address == null) {
            try {
                data = JSON.parseObject(read("stubs", "server", "data.json"), Feature.OrderedField);
                JSONObject options = JSON.parseObject(read("src", "main", "assets", "option.json")).getJSONObject("house_option");
                for (String menu : new String[]{"distinct_block_option", "office_level", "shop_type"}) {
                    for (Object option : options.getJSONArray(menu)) {
                        putCode((JSONObject) option);
                    }
                }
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

    private static String read(String... path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), path)), StandardCharsets.UTF_8);
    }

    /** Keeps the option's name and code, and its blocks'. */
    private static void putCode(JSONObject option) {
        String code = option.containsKey("data") ? option.getJSONObject("data").getString("code") : option.getString("code");
        if (code != null && !code.isEmpty()) {
            OPTION_CODES.put(option.getString("name"), code);
        }
        for (Object block : option.getJSONArray("blocks") == null ? new JSONArray() : option.getJSONArray("blocks")) {
            putCode((JSONObject) block);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.endsWith(".png") || path.endsWith(".jpg") || path.equals("staticimage")) {
            picture(exchange, path.equals("staticimage") ? "pictures/map.png" : path);
            return;
        }
        JSONObject answer = new JSONObject(true);
        try {
            Endpoint endpoint = ROUTES.get(path);
            if (endpoint == null) {
                throw new Refused(404, "请求的接口不存在");
            }
            Map<String, String> form = form(exchange);
            Object result;
            synchronized (ReplacementServer.class) {
                result = endpoint.answer(form);
            }
            answer.put("code", 0);
            answer.put("msg", "");
            answer.put("data", result);
        } catch (Refused e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            answer.put("code", 400);
            answer.put("msg", "请求参数有误");
        }
        send(exchange, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A picture file under stubs/server (the data's picture urls and the static map name them),
     * sent with its content type; an unknown one answers 404.
     */
    private static void picture(HttpExchange exchange, String path) throws IOException {
        Path file = Paths.get(System.getProperty("basedir", "."), "stubs", "server", path);
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, URLConnection.guessContentTypeFromName(path), Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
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

    /** The records of a table of the data file. */
    private static List<JSONObject> table(String name) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : data.getJSONArray(name)) {
            rows.add((JSONObject) row);
        }
        return rows;
    }

    /** The record of the id (and of the city, when one is given), or null. */
    private static JSONObject find(String table, String idKey, String id, String city) {
        for (JSONObject row : table(table)) {
            if (row.getString(idKey).equals(id) && (city == null || city.equals(row.getString("citycode")))) {
                return row;
            }
        }
        return null;
    }

    /** A record as lists send it: its own fields with its agent (agentinfo), no other references. */
    private static JSONObject row(JSONObject stored) {
        if (stored == null) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.putAll(stored);
        row.keySet().removeAll(REFERENCES);
        if (stored.containsKey("agent")) {
            row.put("agentinfo", find("agents", "agentid", stored.getString("agent"), null));
        }
        return row;
    }

    /** The rows of the ids (null for none). */
    private static List<JSONObject> rows(String table, String idKey, JSONArray ids) {
        if (ids == null) {
            return null;
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object id : ids) {
            rows.add(row(find(table, idKey, (String) id, null)));
        }
        return rows;
    }

    /** The page ("n<page>" in the query, else 1) of the rows: total_rows, total_page and the rows under listKey. */
    private static JSONObject page(List<JSONObject> rows, String q, String listKey) {
        int page = 1;
        for (String code : (q == null ? "" : q).split("-")) {
            if (code.matches("n\\d+")) {
                page = Integer.parseInt(code.substring(1));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("total_rows", rows.size());
        answer.put("total_page", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(rows.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        answer.put(listKey, rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
        return answer;
    }

    /** Whether the id is among the favourites (communities or houses) of the token's user; false without one. */
    private static boolean favourite(String token, String kind, String id) {
        try {
            return user(token).getJSONObject("favourites").getJSONArray(kind).contains(id);
        } catch (Refused e) {
            return false;
        }
    }

    /** A page of the city's communities (citycode; q "n<page>"). */
    private static Object communityList(Map<String, String> form) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject community : table("communities")) {
            if (community.getString("citycode").equals(form.get("citycode"))) {
                rows.add(row(community));
            }
        }
        return page(rows, form.get("q"), "data");
    }

    /** A community by sinaid with its nearby communities, live and pushed houses and iscollection ("1"/"0"). */
    private static Object communityDetail(Map<String, String> form) throws Refused {
        JSONObject stored = find("communities", "sinaid", form.get("sinaid"), form.get("citycode"));
        if (stored == null) {
            throw new Refused(2001, "很抱歉！小区信息不存在。");
        }
        JSONObject community = row(stored);
        community.put("nearbycommunity", rows("communities", "sinaid", stored.getJSONArray("nearby")));
        community.put("livelist", rows("houses", "id", stored.getJSONArray("live_houses")));
        community.put("adspace", rows("houses", "id", stored.getJSONArray("ad_houses")));
        community.put("iscollection", favourite(form.get("ctoken"), "communities", stored.getString("sinaid")) ? "1" : "0");
        return community;
    }

    /**
     * The commercial houses (shops, offices) of the city matching the query's codes, paged; with no
     * match: total_rows 0 and a page of the same trade to recommend.
     */
    private static Object businessList(Map<String, String> form) {
        String q = form.get("q") == null ? "" : form.get("q");
        String trade = Arrays.asList(q.split("-")).contains("i1") ? "i1" : "i2";
        List<JSONObject> same = new ArrayList<>();
        List<JSONObject> rows = new ArrayList<>();
        Comparator<JSONObject> order = null;
        for (JSONObject house : table("houses")) {
            Set<String> codes = codes(house);
            if (!house.getString("citycode").equals(form.get("citycode")) || house.getIntValue("pending") == 1
                    || !codes.contains(trade) || !codes.contains("t4") && !codes.contains("t5")) {
                continue;
            }
            same.add(row(house));
            boolean match = true;
            for (String code : q.split("-")) {
                String kind = code.isEmpty() ? "" : code.substring(0, 1);
                String value = code.substring(kind.length());
                if (OPTION_CODES.containsValue(code) || code.matches("t[45]|so[12]|v1")) {
                    match &= codes.contains(code);
                } else if (kind.equals("p") && value.matches("\\d+")) {
                    match &= within(house.getDoubleValue("price"), PRICE_EDGES, Integer.parseInt(value));
                } else if (kind.equals("a") && value.matches("\\d+")) {
                    match &= within(house.getDoubleValue("buildingarea"), AREA_EDGES, Integer.parseInt(value));
                } else if (kind.equals("c") && value.matches("\\d+,\\d+")) {
                    double price = house.getDoubleValue("price");
                    String[] range = value.split(",");
                    match &= price >= Double.parseDouble(range[0]) && price <= Double.parseDouble(range[1]);
                } else if (kind.equals("o")) {
                    match &= (house.getString("housetitle") + " " + house.getString("communityname")).contains(value);
                } else if (code.matches("r[1-4]")) {
                    String key = code.equals("r1") || code.equals("r2") ? "price" : "buildingarea";
                    order = Comparator.comparingDouble(h -> h.getDoubleValue(key));
                    order = code.equals("r2") || code.equals("r4") ? order.reversed() : order;
                }
            }
            if (match) {
                rows.add(row(house));
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        if (rows.isEmpty()) {
            JSONObject answer = page(same, "n1", "list");
            answer.put("total_rows", 0);
            answer.put("total_page", 0);
            return answer;
        }
        return page(rows, q, "list");
    }

    /**
     * The menus' codes a house answers to: trade (i1 sale, i2 rent), type (t<propertype>), source
     * (so1 agent, so2 personal), v1 live, and the codes of its district, block, level or shop type.
     */
    private static Set<String> codes(JSONObject house) {
        Set<String> codes = new HashSet<>(Arrays.asList("i" + house.getIntValue("tradetype"), "t" + house.getIntValue("propertype"),
                "1".equals(house.getString("housetype")) ? "so2" : "so1"));
        String live = house.getString("live");
        if (live != null && !live.isEmpty() && !live.equals("0")) {
            codes.add("v1");
        }
        for (String name : new String[]{"district", "block", "officelevel", "shoptype"}) {
            if (OPTION_CODES.containsKey(house.getString(name))) {
                codes.add(OPTION_CODES.get(house.getString(name)));
            }
        }
        return codes;
    }

    /** Whether the value lies in the row (1-based, groups of edges one after another); an unknown row holds all. */
    private static boolean within(double value, double[][] edges, int row) {
        int size = edges[0].length;
        if (row < 1 || row > edges.length * size) {
            return true;
        }
        double[] group = edges[(row - 1) / size];
        int i = (row - 1) % size;
        return value >= group[i] && (i + 1 == size || value < group[i + 1]);
    }

    /**
     * A house by houseid as asked of its city (site, else citycode), with its community, agents,
     * similar houses and iscollection (1/0); housetype 1 asks for a personal listing, preview 1 also
     * answers one under review.
     */
    private static Object houseDetail(Map<String, String> form) throws Refused {
        JSONObject stored = find("houses", "id", form.get("houseid"), form.containsKey("site") ? form.get("site") : form.get("citycode"));
        if (stored == null || "1".equals(form.get("housetype")) && !"1".equals(stored.getString("housetype"))
                || stored.getIntValue("pending") == 1 && !"1".equals(form.get("preview"))) {
            throw new Refused(2002, "很抱歉！房源信息不存在，您还不能访问。");
        }
        JSONObject house = row(stored);
        house.put("communityinfo", row(find("communities", "sinaid", stored.getString("community"), null)));
        house.put("agentlist", rows("agents", "agentid", stored.getJSONArray("agents")));
        List<JSONObject> similar = rows("houses", "id", stored.getJSONArray("similar"));
        house.put("matehouse_list", similar == null ? null : new JSONObject().fluentPut("data", similar));
        house.put("iscollection", favourite(form.get("ctoken"), "houses", stored.getString("id")) ? 1 : 0);
        return house;
    }

    /**
     * Adds or removes a favourite of the token's user: kind "1" a community (type eadd/edel), kind "0"
     * a house (eadd/edel for sale, zadd/zdel for rent); answers the user's favourites.
     */
    private static Object collection(Map<String, String> form) throws Refused {
        JSONObject favourites = user(form.get("token")).getJSONObject("favourites");
        String id = form.get("hid");
        boolean community = "1".equals(form.get("kind"));
        JSONObject target = community ? find("communities", "sinaid", id, null) : find("houses", "id", id, null);
        if (target == null) {
            throw new Refused(2003, community ? "很抱歉！小区信息不存在。" : "很抱歉！房源信息不存在，您还不能访问。");
        }
        String prefix = community || target.getIntValue("tradetype") == 1 ? "e" : "z";
        JSONArray ids = favourites.getJSONArray(community ? "communities" : "houses");
        if ((prefix + "add").equals(form.get("type"))) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        } else if ((prefix + "del").equals(form.get("type"))) {
            ids.remove(id);
        } else {
            throw new Refused(400, "请求参数有误");
        }
        return favourites;
    }

    /** Records a play time report (liveid, type, time in seconds) in data's "playtimes". */
    private static Object playTime(Map<String, String> form) {
        JSONObject play = new JSONObject(true);
        play.put("liveid", form.get("liveid"));
        play.put("type", form.get("type"));
        play.put("time", Integer.parseInt(form.get("time")));
        data.getJSONArray("playtimes").add(play);
        return play;
    }
}
