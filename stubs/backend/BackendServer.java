// Stands in for the app's backend server: answers the UrlUtils paths on 127.0.0.1 from backend/data.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    /**
     * The app's public key (EnvConfig holds the pair): every request's sign is checked with it.
     */
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfHZIiwdrbNGrPsg6QGBg0mZVmDHXXm1NVsfpo6LJqEL6yxbF0R/IS+UIkFgeRcsJVa64/RdX+Jc9zN0q6jM8eLkIVDq8ztMILDtE5haUlti3kgKUYbw8ioIeVBeXwcrpsmdVATeEOkuTXc6bwHGFAQdVidWbW5XBW40odN2Hi6QIDAQAB";

    static final String[] LIST = {"id", "name", "rate", "adver", "passRate", "imgUrl", "packageName", "installUrl"};
    static final String[] DETAIL = {"id", "name", "rate", "rateDetail", "termMin", "termMax", "termIncreasing", "moneyMin",
            "moneyMax", "moneyIncreasing", "applyCondition", "applyGuide", "productDetail", "applyUrl"};

    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Integer> browses = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // "{base}" in the data file becomes this server's own address, so its URLs point back here.
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), UTF_8).replace("{base}", "http://127.0.0.1:" + port()));
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * How many times applyProduct recorded a browse of the product.
     */
    public int browses(int productId) {
        return browses.getOrDefault(productId, 0);
    }

    /**
     * How many requests for the path (repeated slashes as one) have come in.
     */
    public int hits(String path) {
        return hits.getOrDefault(path.replaceAll("/+", "/"), 0);
    }

    /**
     * The served data, for tests that change what the stand-in answers.
     */
    public JSONObject data() {
        return data;
    }

    private void handle(HttpExchange ex) throws IOException {
        // UPDATEAPP starts with "//", which URI.getPath would read as a host: take the raw text, repeated slashes as one.
        String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        hits.merge(path, 1, Integer::sum);
        String file = data.getJSONObject("files").getString(path);
        if ("GET".equals(ex.getRequestMethod()) && file != null && Files.isRegularFile(Paths.get(file))) {
            Path p = Paths.get(file);
            String type = URLConnection.guessContentTypeFromName(path);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/vnd.android.package-archive" : type);
            ex.sendResponseHeaders(200, Files.size(p));
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(p, out);
            }
            return;
        }
        JSONObject answer;
        try {
            answer = "POST".equals(ex.getRequestMethod())
                    ? answer(path, JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), UTF_8))) : null;
        } catch (RuntimeException e) {
            answer = fail("Bad request: " + e);
        }
        byte[] body = (answer == null ? fail("No such path: " + path) : answer).toJSONString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject body) {
        if (!signed(body)) {
            return fail("Bad sign");
        }
        String token = body.getString("token");
        if (token != null && !token.isEmpty() && !tokens.contains(token)) {
            return reply(false, "33", "Please log in again", null);
        }
        JSONObject p = body.getJSONObject("data");
        switch (path) {
            case "/user/unwantedLogin/application/applicationInfo":
                return ok(data.get("applicationInfo"));
            case "/user/unwantedLogin/application/versionUpdate":
                JSONObject latest = data.getJSONObject("latestVersion");
                if (latest.getIntValue("versionCode") <= body.getIntValue("version")) {
                    return ok(null);
                }
                JSONObject update = latest.clone();
                update.remove("versionCode");
                return ok(update);
            case "/bus/unwantedLogin/banner/bannerList":
                String type = p.getString("type");
                return ok(select("banners", b -> type == null || type.equals(b.getString("type")), "imgUrl"));
            case "/bus/unwantedLogin/product/productRecommendList":
                return ok(new JSONObject().fluentPut("dataList", page(select("products", o -> o.getBooleanValue("recommend"), LIST), p)));
            case "/bus/unwantedLogin/product/applyProductList":
                // 0 is no choice (the loan tab has none): it keeps every product.
                int money = p.getIntValue("money"), term = p.getIntValue("term");
                return ok(new JSONObject().fluentPut("dataList", page(select("products", o ->
                        (money == 0 || o.getIntValue("moneyMin") <= money && money <= o.getIntValue("moneyMax"))
                                && (term == 0 || o.getIntValue("termMin") <= term && term <= o.getIntValue("termMax")), LIST), p)));
            case "/bus/unwantedLogin/product/productInstallList":
                return ok(page(select("products", o -> !o.getString("packageName").isEmpty() && !o.getString("installUrl").isEmpty(), LIST), p));
            case "/bus/unwantedLogin/product/getProductInfo":
                JSONObject product = product(p.getIntValue("productId"));
                return product == null ? fail("No such product") : ok(pick(product, DETAIL));
            case "/user/unwantedLogin/dictInfo/getDictInfosByTypeCode":
                JSONArray dict = data.getJSONObject("dicts").getJSONArray(p.getString("typeCode"));
                return dict == null ? fail("No such dictionary") : ok(dict);
            case "/user/unwantedLogin/loginOrUpdate/codeLogin":
                String phone = p.getString("phone");
                if (phone == null || phone.isEmpty()) {
                    return fail("Phone number missing");
                }
                String issued = UUID.randomUUID().toString().replace("-", "");
                tokens.add(issued);
                return reply(true, "1", "Logged in", new JSONObject().fluentPut("token", issued));
            case "/user/unwantedLogin/userService/applyProduct":
                for (String id : p.getString("productIds").split(",")) {
                    int productId = Integer.parseInt(id.trim());
                    if (product(productId) == null) {
                        return fail("No such product");
                    }
                    browses.merge(productId, 1, Integer::sum);
                }
                return ok(null);
            default:
                return null;
        }
    }

    /**
     * The sign must be the app's SHA256withRSA signature of dataSign, and data must be what dataSign says.
     */
    private static boolean signed(JSONObject body) {
        try {
            String text = body.getString("dataSign");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))));
            signature.update(text.getBytes(UTF_8));
            return signature.verify(Base64.getDecoder().decode(body.getString("sign"))) && JSON.parseObject(text).equals(body.getJSONObject("data"));
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject product(int id) {
        for (Object o : data.getJSONArray("products")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONArray select(String list, Predicate<JSONObject> keep, String... fields) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray(list)) {
            if (keep.test((JSONObject) o)) {
                out.add(pick((JSONObject) o, fields));
            }
        }
        return out;
    }

    private static JSONObject pick(JSONObject o, String... fields) {
        JSONObject out = new JSONObject();
        for (String f : fields) {
            out.put(f, o.get(f));
        }
        return out;
    }

    /**
     * Page pageNo (from 1) of pageSize rows; a page outside the list is empty.
     */
    private static JSONArray page(JSONArray list, JSONObject p) {
        int no = p.getIntValue("pageNo"), size = p.getIntValue("pageSize");
        if (no < 1 || size < 1) {
            return new JSONArray();
        }
        int from = Math.min((no - 1) * size, list.size());
        return new JSONArray(list.subList(from, Math.min(from + size, list.size())));
    }

    private static JSONObject ok(Object d) {
        return reply(true, "1", "Success", d);
    }

    private static JSONObject fail(String message) {
        return reply(false, "0", message, null);
    }

    private static JSONObject reply(boolean success, String code, String message, Object d) {
        return new JSONObject().fluentPut("success", success).fluentPut("code", code).fluentPut("message", message).fluentPut("data", d);
    }
}
