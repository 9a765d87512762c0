// Stand-in for the trading server: answers the app's JSON protocol over HTTP on loopback, state in memory.
package tradingserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trading server stand-in, started from data.json. Prices move by a random walk on every quote
 * read. A market buy opens at price + spread, a sell at price - spread; both close at the price.
 */
public class TradingServer {
    static final String DATA_FILE = "stubs/tradingserver/data.json", APK = "/download/app.apk";
    static final String[] KINDS = {"buyLimit", "buyStop", "sellLimit", "sellStop"};
    static final int[] MINUTES = {1, 5, 15, 30, 60, 240, 1440, 10080, 43200};
    private static volatile TradingServer running;

    private final HttpServer http;
    private final Random random = new Random();
    private final JSONObject data;
    private final List<JSONObject> accounts = new ArrayList<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, JSONObject[]> bars = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>(), pending = new ArrayList<>(), history = new ArrayList<>();
    private int nextId = 1001;

    /** A refused request: code 1 with this message. */
    static class Refusal extends RuntimeException {
        Refusal(String message) { super(message); }
    }

    TradingServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), UTF_8));
        JSONArray accountList = data.getJSONArray("accounts"), productList = data.getJSONArray("products");
        for (int i = 0; i < accountList.length(); i++) accounts.add(merge(data.getJSONObject("accountDefaults"), accountList.getJSONObject(i)));
        long now = System.currentTimeMillis();
        for (int i = 0; i < productList.length(); i++) {
            JSONObject prod = merge(data.getJSONObject("lotRules"), productList.getJSONObject(i));
            prod.put("marketDistance", prod.getDouble("distance"));
            for (String k : KINDS) prod.put(k + "Distance", prod.getDouble("distance")).put(k + "Offset", prod.getDouble("offset"));
            String sym = prod.getString("symbol");
            double price = prod.getDouble("price");
            JSONObject[] b = new JSONObject[9];
            for (int type = 1; type <= 9; type++) b[type - 1] = bar(sym, align(type, now), price, price, price, price, 0);
            products.put(sym, prod);
            bars.put(sym, b);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("Trading server stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Starts a server on 127.0.0.1:port; setPrice acts on the one started last. */
    public static TradingServer start(int port) {
        try {
            TradingServer s = new TradingServer(port);
            s.http.start();
            return running = s;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("trading server stand-in not started", e);
        }
    }

    public void stop() {
        http.stop(0);
        if (running == this) running = null;
    }

    /** Sets the product's price as one tick: the day's high/low and the current bars follow. */
    public static void setPrice(String symbol, double price) {
        TradingServer s = running;
        synchronized (s) {
            try {
                s.tick(s.products.get(symbol), price);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            boolean apk = "GET".equals(ex.getRequestMethod());
            if (apk && !APK.equals(ex.getRequestURI().getPath())) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                return;
            }
            byte[] out = apk ? new byte[data.optJSONObject("latestVersion").optInt("size")]
                    : answer(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", apk ? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
            ex.getResponseBody().write(out);
        }
    }

    synchronized String answer(String body) {
        try {
            JSONObject req = new JSONObject(body), p = req.optJSONObject("params");
            String action = str(req, "action");
            JSONObject acc = sessions.get(str(req, "token"));
            if (acc == null && !action.matches("customer(Login|Register|CheckVersion)")) return fail(2, "登录已失效，请重新登录");
            return act(action, acc, p == null ? new JSONObject() : p).toString();
        } catch (Refusal r) {
            return fail(1, r.getMessage());
        } catch (JSONException e) {
            return fail(1, "请求格式错误");
        }
    }

    private JSONObject act(String action, JSONObject acc, JSONObject p) throws JSONException {
        JSONObject o;
        switch (action) {
            case "customerLogin": return login(p);
            case "customerRegister": return register(p);
            case "customerCheckVersion": return checkVersion(p);
            case "customerReadAccount": return ok(accountRow(acc));
            case "customerReadProduct": return ok(productRows());
            case "customerReadQuote": return ok(quote());
            case "customerReadHistoricalData": return ok(historical(p));
            case "customerReadOrder": return ok(readOrders(acc, p));
            case "customerBuyOpenMarket":
            case "customerSellOpenMarket": return openMarket(acc, p, action.startsWith("customerBuy"));
            case "customerCloseOrder": return close(acc, p);
            case "customerUpdateTakeProfitAndStopLoss": return updateStops(acc, p);
            case "customerBuyLimit":
            case "customerSellLimit":
            case "customerBuyStop":
            case "customerSellStop": return savePending(acc, p, null, action.substring(8, 9).toLowerCase() + action.substring(9));
            case "customerReadDiscretionaryOrder": return ok(own(pending, acc));
            case "customerUpdateDiscretionaryOrder": o = find(pending, acc, p); return savePending(acc, p, o, o.getString("kind"));
            case "customerDeleteDiscretionaryOrder": return deletePending(acc, p);
            case "customerReadHistoryOrder": return ok(own(history, acc));
            case "customerReadNews": return ok(data.getJSONArray("news"));
            case "customerReadNotice": return ok(data.getJSONArray("notices"));
            case "customerWithdraw": return withdraw(acc, p);
            default: throw new Refusal("未知的操作: " + action);
        }
    }

    private JSONObject login(JSONObject p) throws JSONException {
        for (JSONObject a : accounts) {
            if (a.getString("username").equals(str(p, "username")) && a.getString("password").equals(str(p, "password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, a);
                return ok(accountRow(a)).put("token", token);
            }
        }
        throw new Refusal("用户名或密码错误");
    }

    private JSONObject register(JSONObject p) throws JSONException {
        String username = str(p, "username");
        check(!username.isEmpty() && !str(p, "password").isEmpty() && !str(p, "name").isEmpty(), "用户名、密码和姓名不能为空");
        int id = 0;
        for (JSONObject a : accounts) {
            check(!a.getString("username").equals(username), "用户名已存在");
            id = Math.max(id, a.getInt("userId"));
        }
        JSONObject a = obj("userId", id + 1, "dateCreate", System.currentTimeMillis());
        for (String k : new String[] {"username", "password", "name", "email", "phone"}) a.put(k, str(p, k));
        accounts.add(merge(data.getJSONObject("accountDefaults"), a));
        return ok(obj("username", username));
    }

    private JSONObject checkVersion(JSONObject p) throws JSONException {
        JSONObject latest = data.getJSONObject("latestVersion");
        check(newer(latest.getString("version"), str(p, "version")), "已是最新版本");
        return obj("code", 0, "version", latest.getString("version"), "size", latest.getInt("size"),
                "downloadUrl", "http://127.0.0.1:" + http.getAddress().getPort() + APK);
    }

    private JSONObject withdraw(JSONObject acc, JSONObject p) throws JSONException {
        double amount = p.optDouble("amount", 0);
        check(amount > 0, "取款金额必须大于0");
        check(amount <= marginFree(acc), "可用保证金不足");
        add(acc, "balance", -amount);
        return ok(accountRow(acc));
    }

    private JSONArray productRows() throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject prod : products.values()) {
            JSONObject row = new JSONObject(prod.toString()), day = bars.get(prod.getString("symbol"))[6];
            for (String k : new String[] {"date", "open", "high", "low", "close"}) row.put(k, day.get(k));
            rows.put(row);
        }
        return rows;
    }

    private JSONArray quote() throws JSONException {
        JSONArray rows = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject prod : products.values()) {
            tick(prod, prod.getDouble("price") + (random.nextInt(5) - 2) * point(prod));
            JSONObject[] b = bars.get(prod.getString("symbol"));
            rows.put(obj("symbol", prod.getString("symbol"), "price", prod.getDouble("price"), "time", now, "date", now,
                    "high", b[6].getDouble("high"), "low", b[6].getDouble("low"), "bars", new JSONArray(Arrays.asList(b))));
        }
        return rows;
    }

    private void tick(JSONObject prod, double price) throws JSONException {
        price = round(price, prod.getInt("digits"));
        prod.put("price", price);
        JSONObject[] b = bars.get(prod.getString("symbol"));
        long now = System.currentTimeMillis();
        for (int type = 1; type <= 9; type++) {
            JSONObject bar = b[type - 1];
            if (bar.getLong("date") != align(type, now)) {
                b[type - 1] = bar(prod.getString("symbol"), align(type, now), price, price, price, price, 1);
            } else {
                bar.put("high", Math.max(bar.getDouble("high"), price)).put("low", Math.min(bar.getDouble("low"), price))
                        .put("close", price).put("volume", bar.getInt("volume") + 1);
            }
        }
    }

    /** Bars newest first: the live bar, then older ones from a walk seeded by symbol, period and time. */
    private JSONArray historical(JSONObject p) throws JSONException {
        String sym = str(p, "symbol");
        JSONObject prod = products.get(sym);
        check(prod != null, "商品不存在");
        int type = Math.min(9, Math.max(1, p.optInt("periodType", 1))), digits = prod.getInt("digits");
        int n = Math.min(2000, p.optInt("numberOfRows", 100));
        long end = p.optLong("dateEnd", Long.MAX_VALUE);
        double sigma = 0.0004 * Math.sqrt(MINUTES[type - 1]);
        JSONObject live = bars.get(sym)[type - 1];
        long t = live.getLong("date");
        double close = live.getDouble("open");
        JSONArray rows = new JSONArray();
        if (t < end) rows.put(live);
        for (int guard = 0; rows.length() < n && guard < 200000; guard++) {
            t = align(type, t - 1);
            Random r = new Random(sym.hashCode() * 1000003L + type * 7919L + t);
            double open = close * Math.exp(r.nextGaussian() * sigma);
            double high = Math.max(open, close) * (1 + Math.abs(r.nextGaussian()) * sigma / 2);
            double low = Math.min(open, close) * (1 - Math.abs(r.nextGaussian()) * sigma / 2);
            if (t < end) rows.put(bar(sym, t, round(open, digits), round(high, digits), round(low, digits), round(close, digits), 10 + r.nextInt(200)));
            close = open;
        }
        return rows;
    }

    private JSONArray readOrders(JSONObject acc, JSONObject p) throws JSONException {
        JSONArray own = own(orders, acc), rows = new JSONArray();
        int id = p.optInt("orderId", 0), count = p.optInt("numberOfRows", 0);
        for (int i = p.optInt("offset", 0); i < own.length() && (count <= 0 || rows.length() < count); i++) {
            if (id <= 0 || own.getJSONObject(i).getInt("orderId") == id) rows.put(orderRow(own.getJSONObject(i)));
        }
        return rows;
    }

    private JSONObject openMarket(JSONObject acc, JSONObject p, boolean buy) throws JSONException {
        JSONObject prod = product(p.optInt("productId"));
        double lots = lots(p, prod, buy ? "buy" : "sell"), price = prod.getDouble("price");
        checkStops(prod, buy, price, prod.getDouble("marketDistance"), p);
        addMargin(acc, "marginUsed", lots * prod.getDouble("marginPerLot"));
        JSONObject o = order(acc, prod, buy, p).put("contractSize", prod.getDouble("contractSize")).put("rollover", 0)
                .put("openPrice", round(price + (buy ? 1 : -1) * prod.getDouble("spread"), prod.getInt("digits")));
        orders.add(o);
        return ok(orderRow(o));
    }

    private JSONObject close(JSONObject acc, JSONObject p) throws JSONException {
        JSONObject o = find(orders, acc, p), prod = product(o.getInt("productId"));
        int lots = p.optInt("closeLots"), open = o.getInt("openLots"), id = o.getInt("orderId");
        check(lots > 0 && lots <= open, "平仓手数必须在1到" + open + "之间");
        double price = prod.getDouble("price"), profit = profit(o, price, lots);
        add(acc, "balance", profit);
        add(acc, "marginUsed", -lots * prod.getDouble("marginPerLot"));
        if (lots == open) orders.remove(o);
        else o.put("openLots", open - lots);
        JSONObject closed = obj("orderId", lots == open ? id : nextId++, "closeLots", lots, "profit", profit,
                "digits", prod.getInt("digits"), "openDate", o.getLong("dateCreate"), "closePrice", price,
                "closeDate", System.currentTimeMillis(), "commission", 0, "rollover", 0);
        for (String k : new String[] {"userId", "productName", "isBuy", "openPrice", "takeProfitPrice", "stopLossPrice"}) closed.put(k, o.get(k));
        history.add(0, closed);
        return ok(obj("parentId", id, "closeLots", lots, "profit", profit));
    }

    private JSONObject updateStops(JSONObject acc, JSONObject p) throws JSONException {
        JSONObject o = find(orders, acc, p), prod = product(o.getInt("productId"));
        checkStops(prod, o.getBoolean("isBuy"), prod.getDouble("price"), prod.getDouble("marketDistance"), p);
        o.put("takeProfitPrice", p.optDouble("takeProfitPrice", 0)).put("stopLossPrice", p.optDouble("stopLossPrice", 0));
        return ok(obj("orderId", o.get("orderId"), "takeProfitPrice", o.get("takeProfitPrice"), "stopLossPrice", o.get("stopLossPrice")));
    }

    /** Places (o == null) or changes a pending order of the kind buyLimit, buyStop, sellLimit or sellStop. */
    private JSONObject savePending(JSONObject acc, JSONObject p, JSONObject o, String kind) throws JSONException {
        JSONObject prod = product(o == null ? p.optInt("productId") : o.getInt("productId"));
        int lots = lots(p, prod, kind);
        double price = round(p.optDouble("discretionaryPrice", 0), prod.getInt("digits")), offset = prod.getDouble(kind + "Offset");
        boolean above = kind.equals("buyLimit") || kind.equals("sellStop");
        check((above ? 1 : -1) * (price - prod.getDouble("price")) >= offset - point(prod) / 2,
                "挂单价格必须" + (above ? "高于" : "低于") + "市价至少" + offset);
        checkStops(prod, kind.startsWith("buy"), price, prod.getDouble(kind + "Distance"), p);
        addMargin(acc, "discretionaryMarginUsed", (lots - (o == null ? 0 : o.getInt("openLots"))) * prod.getDouble("marginPerLot"));
        if (o == null) {
            pending.add(o = order(acc, prod, kind.startsWith("buy"), p).put("kind", kind).put("orderType", kind.endsWith("Limit") ? 2 : 3)
                    .put("dateExpire", p.optLong("dateExpire", 0)).put("digits", prod.getInt("digits")).put("commission", 0));
        } else {
            o.put("openLots", lots).put("takeProfitPrice", p.optDouble("takeProfitPrice", 0)).put("stopLossPrice", p.optDouble("stopLossPrice", 0));
        }
        return ok(o.put("discretionaryPrice", price));
    }

    private JSONObject deletePending(JSONObject acc, JSONObject p) throws JSONException {
        JSONObject o = find(pending, acc, p);
        pending.remove(o);
        add(acc, "discretionaryMarginUsed", -o.getInt("openLots") * product(o.getInt("productId")).getDouble("marginPerLot"));
        return ok(new JSONArray());
    }

    private void checkStops(JSONObject prod, boolean buy, double anchor, double distance, JSONObject p) throws JSONException {
        double tp = p.optDouble("takeProfitPrice", 0), sl = p.optDouble("stopLossPrice", 0), sign = buy ? 1 : -1;
        double min = distance - point(prod) / 2;
        check(tp == 0 || sign * (tp - anchor) >= min, "止盈价格与" + anchor + "的距离至少为" + distance);
        check(sl == 0 || sign * (anchor - sl) >= min, "止损价格与" + anchor + "的距离至少为" + distance);
    }

    private int lots(JSONObject p, JSONObject prod, String prefix) throws JSONException {
        int lots = p.optInt("openLots"), min = prod.getInt(prefix + "MinLots"), max = prod.getInt(prefix + "MaxLots");
        check(lots >= min && lots <= max, "手数必须在" + min + "到" + max + "之间");
        return lots;
    }

    private JSONObject order(JSONObject acc, JSONObject prod, boolean buy, JSONObject p) throws JSONException {
        return obj("orderId", nextId++, "userId", acc.get("userId"), "productId", prod.get("id"), "productName", prod.get("name"),
                "symbol", prod.get("symbol"), "isBuy", buy, "openLots", p.optInt("openLots"), "dateCreate", System.currentTimeMillis(),
                "takeProfitPrice", p.optDouble("takeProfitPrice", 0), "stopLossPrice", p.optDouble("stopLossPrice", 0));
    }

    private JSONObject orderRow(JSONObject o) throws JSONException {
        double price = product(o.getInt("productId")).getDouble("price");
        return new JSONObject(o.toString()).put("profit", profit(o, price, o.getInt("openLots")));
    }

    private static double profit(JSONObject o, double price, int lots) throws JSONException {
        return round((price - o.getDouble("openPrice")) * (o.getBoolean("isBuy") ? 1 : -1) * lots * o.getDouble("contractSize"), 2);
    }

    private JSONObject product(int id) throws JSONException {
        for (JSONObject prod : products.values()) if (prod.getInt("id") == id) return prod;
        throw new Refusal("商品不存在");
    }

    private static JSONObject find(List<JSONObject> list, JSONObject acc, JSONObject p) throws JSONException {
        for (JSONObject o : list) if (o.getInt("orderId") == p.optInt("orderId") && o.get("userId").equals(acc.get("userId"))) return o;
        throw new Refusal("订单不存在");
    }

    private static JSONArray own(List<JSONObject> list, JSONObject acc) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject o : list) if (o.get("userId").equals(acc.get("userId"))) rows.put(o);
        return rows;
    }

    private static JSONObject accountRow(JSONObject acc) throws JSONException {
        JSONObject row = new JSONObject(acc.toString()).put("marginFree", marginFree(acc));
        row.remove("password");
        return row;
    }

    private static double marginFree(JSONObject acc) throws JSONException {
        return round(acc.getDouble("balance") - acc.getDouble("marginUsed") - acc.getDouble("discretionaryMarginUsed"), 2);
    }

    private static void addMargin(JSONObject acc, String key, double margin) throws JSONException {
        check(margin <= marginFree(acc), "可用保证金不足");
        add(acc, key, margin);
    }

    private static void add(JSONObject acc, String key, double delta) throws JSONException {
        acc.put(key, round(acc.getDouble(key) + delta, 2));
    }

    private static JSONObject bar(String symbol, long date, double o, double h, double l, double c, int volume) throws JSONException {
        return obj("symbol", symbol, "date", date, "open", o, "high", h, "low", l, "close", c, "volume", volume);
    }

    /** Start of the bar of period type 1..9 (m1 m5 m15 m30 H1 H4 D1 W1 MN) holding the time ms. */
    static long align(int type, long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        minute = type <= 6 ? minute - minute % MINUTES[type - 1] : 0;
        c.set(Calendar.HOUR_OF_DAY, minute / 60);
        c.set(Calendar.MINUTE, minute % 60);
        if (type == 8) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        if (type == 9) c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** True when version a is above b, comparing their numeric parts in order. */
    static boolean newer(String a, String b) {
        Scanner x = new Scanner(a).useDelimiter("\\D+"), y = new Scanner(b).useDelimiter("\\D+");
        while (x.hasNextInt() || y.hasNextInt()) {
            int d = (x.hasNextInt() ? x.nextInt() : 0) - (y.hasNextInt() ? y.nextInt() : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static double point(JSONObject prod) throws JSONException {
        return Math.pow(10, -prod.getInt("digits"));
    }

    static double round(double value, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(value * f) / f;
    }

    private static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    private static void check(boolean ok, String message) {
        if (!ok) throw new Refusal(message);
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject merge(JSONObject base, JSONObject own) throws JSONException {
        JSONObject r = new JSONObject(base.toString());
        for (Iterator<String> it = own.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, own.get(k));
        }
        return r;
    }

    private static JSONObject ok(Object rows) throws JSONException {
        return obj("code", 0, "rows", rows instanceof JSONArray ? rows : new JSONArray().put(rows));
    }

    private static String fail(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}";
    }
}
