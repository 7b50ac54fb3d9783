package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import javax.imageio.ImageIO;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.DemoAccount;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.LoginActivity;

/**
 * Stand-in for the POS cloud API: a small HTTP server on 127.0.0.1 keeping its state in memory.
 * A run puts stocks, products, updates, files and faces in with the add/set methods; each endpoint
 * answers from that state in the cloud's envelope {"status", "data", "messages"}; the client-frame
 * pages (/ClientFrame/Auth with a token it handed out) are HTML, such as a table's log (addTableLog); files (addFile) are served under
 * /upload/ and faces (addFace) searched by picture. The demo accounts' passwords are known from the
 * start. Every request is recorded.
 */
public class CloudServer {
    private static final int RANGE_PAGE_SIZE = 50;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<Integer, JsonObject> stocks = new TreeMap<>();
    private final Map<Long, JsonObject> products = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> userUpgrades = new ConcurrentHashMap<>();
    private final List<JsonObject> supplierRanges = new ArrayList<>();
    private JsonObject latestVersion;
    /** Files under the base URL, such as ad pictures, by path ("upload/ad/a.png"). */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The customers' faces, each known by its mean brightness (0 to 255). */
    private final Map<String, Integer> faces = new ConcurrentHashMap<>();
    public final List<String> requests = new ArrayList<>();
    /** The members by uid; their coupons are what the attached-info query answers. */
    private final Map<Long, JsonObject> customers = new ConcurrentHashMap<>();
    /** The OAuth tokens handed out, which open the client-frame pages. */
    private final List<String> tokens = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Each table's operation log lines, by table uid. */
    private final Map<Long, List<String>> tableLogs = new ConcurrentHashMap<>();

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the cloud knows the accounts that sign-in accepts
        for (DemoAccount demo : LoginActivity.Companion.loadDemoAccounts(ManagerApp.getAppContext())) {
            passwords.put(demo.getAccount(), demo.getPassword());
        }
        server.createContext("/pos/v1/productStock/queryStockPages", exchange -> {
            JsonObject body = read(exchange);
            int startId = body.get("startId").getAsInt();
            int size = body.get("size").getAsInt();
            JsonArray page = new JsonArray();
            synchronized (stocks) {
                for (JsonObject stock : stocks.values()) {
                    if (stock.get("id").getAsInt() > startId && page.size() < size) {
                        page.add(stock);
                    }
                }
            }
            reply(exchange, true, page, null);
        });
        server.createContext("/pos/v1/product/queryProductsByUids", exchange -> {
            JsonArray found = new JsonArray();
            for (JsonElement uid : read(exchange).getAsJsonArray("uids")) {
                JsonObject product = products.get(uid.getAsLong());
                if (product != null) {
                    found.add(product);
                }
            }
            reply(exchange, true, found, null);
        });
        server.createContext("/pos/v1/productSupplierRange/queryRanges", exchange -> {
            JsonObject body = read(exchange);
            long productUid = body.get("productUid").getAsLong();
            int sourceType = body.get("sourceType").getAsInt();
            int page = body.get("page").getAsInt();
            JsonElement supplierUid = body.get("supplierUid");
            JsonArray found = new JsonArray();
            synchronized (supplierRanges) {
                for (JsonObject range : supplierRanges) {
                    if (range.get("productUid").getAsLong() == productUid && range.get("sourceType").getAsInt() == sourceType
                            && (supplierUid == null || supplierUid.isJsonNull() || range.get("supplierUid").getAsLong() == supplierUid.getAsLong())) {
                        found.add(range);
                    }
                }
            }
            // pages of RANGE_PAGE_SIZE, counted from 1
            JsonArray pageRanges = new JsonArray();
            for (int i = (page - 1) * RANGE_PAGE_SIZE; i < found.size() && i < page * RANGE_PAGE_SIZE; i++) {
                pageRanges.add(found.get(i));
            }
            JsonObject search = new JsonObject();
            search.add("sdkProductSupplierRanges", pageRanges);
            reply(exchange, true, search, null);
        });
        server.createContext("/pos/v1/oauth/token", this::issueToken);
        server.createContext("/pos/v1/oauth-token", this::issueToken);
        server.createContext("/pos/v1/version/queryLatestUserUpdateVersion", exchange -> {
            String body = readBody(exchange);
            JsonObject params = JsonParser.parseString(body).getAsJsonObject();
            String account = params.get("account").getAsString();
            String password = passwords.get(account);
            String sign = exchange.getRequestHeaders().getFirst("sign");
            if (password == null || !hmac(body, password).equals(sign)) {
                reply(exchange, false, null, "签名错误");
            } else {
                reply(exchange, true, userUpgrades.get(account), null);
            }
        });
        server.createContext("/pos/v1/version/queryLatestVersion", exchange -> {
            read(exchange);
            reply(exchange, true, latestVersion, null);
        });
        server.createContext("/upload/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            synchronized (requests) {
                requests.add("/" + path);
            }
            byte[] file = files.get(path);
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        server.createContext("/pos/v1/face/searchFaces", exchange -> {
            byte[] picture = Base64.getDecoder().decode(read(exchange).get("image").getAsString());
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            if (image == null) {
                reply(exchange, false, null, "not a picture");
                return;
            }
            long sum = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    sum += (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                }
            }
            int brightness = (int) (sum / ((long) image.getWidth() * image.getHeight()));
            String found = null;
            int nearest = 21;
            for (Map.Entry<String, Integer> face : faces.entrySet()) {
                int distance = Math.abs(face.getValue() - brightness);
                if (distance < nearest) {
                    nearest = distance;
                    found = face.getKey();
                }
            }
            if (found == null) {
                reply(exchange, false, null, "no matching face");
            } else {
                reply(exchange, true, gson.toJsonTree(found), null);
            }
        });
        addCouponHandlers();
        server.createContext("/pos/v1/vip/queryVipUser", exchange -> {
            // the payment-channel service is an expiry check: this stand-in never opens it
            read(exchange);
            JsonObject vip = new JsonObject();
            vip.addProperty("haveConfig", 0);
            vip.addProperty("expired", 0);
            reply(exchange, true, vip, null);
        });
        server.createContext("/ClientFrame/Auth", exchange -> {
            readBody(exchange);
            Map<String, String> query = new TreeMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], java.net.URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
            }
            String page = query.get("returnUrl");
            StringBuilder html = new StringBuilder("<html><body>");
            int status = 200;
            if (!tokens.contains(query.get("token"))) {
                status = 403;
                html.append("token invalid");
            } else if (page.startsWith("/ClientFrame/TableOptLog/ClientLogs?")) {
                long tableUid = Long.parseLong(page.replaceAll(".*tableUid=(\\d+).*", "$1"));
                for (String line : tableLogs.getOrDefault(tableUid, new ArrayList<>())) {
                    html.append("<p>").append(line).append("</p>");
                }
            }
            byte[] bytes = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/pos/v1/customer/queryByUid", exchange ->
                reply(exchange, true, customers.get(read(exchange).get("customerUid").getAsLong()), null));
        server.createContext("/pos/v1/customer/queryByNumber", exchange -> {
            String number = read(exchange).get("number").getAsString();
            JsonObject found = null;
            for (JsonObject customer : customers.values()) {
                if (customer.get("number").getAsString().equals(number)) {
                    found = customer;
                }
            }
            reply(exchange, true, found, null);
        });
        server.createContext("/Account/TokenSignIn", this::reportPage);
        server.createContext("/pos/v1/discardInventory/queryDiscardInventories", exchange -> {
            JsonObject body = read(exchange);
            String start = body.get("startTime").getAsString();
            String end = body.get("endTime").getAsString();
            JsonArray found = new JsonArray();
            for (JsonObject discard : discards) {
                String time = discard.get("createdDateTime").getAsString();
                if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                    found.add(discard);
                }
            }
            reply(exchange, true, found, null);
        });
        server.createContext("/pos/v1/customer/queryAttachedInfo", exchange -> {
            JsonObject customer = customers.get(read(exchange).get("customerUid").getAsLong());
            if (customer == null) {
                reply(exchange, false, null, "会员不存在");
                return;
            }
            JsonObject info = new JsonObject();
            info.add("customerCoupons", customer.get("coupons"));
            reply(exchange, true, info, null);
        });
        server.createContext("/pos/v1/palmLife/uploadOrder", exchange -> {
            JsonObject order = read(exchange);
            java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
            for (JsonElement item : order.getAsJsonArray("items")) {
                amount = amount.add(item.getAsJsonObject().get("quantity").getAsBigDecimal()
                        .multiply(item.getAsJsonObject().get("price").getAsBigDecimal()));
            }
            order.addProperty("orderNo", "PL" + (palmLifeOrders.size() + 1));
            order.addProperty("amount", amount);
            palmLifeOrders.put(order.get("memberId").getAsString(), order);
            JsonObject answer = new JsonObject();
            answer.add("orderNo", order.get("orderNo"));
            answer.add("amount", order.get("amount"));
            reply(exchange, true, answer, null);
        });
        server.createContext("/pos/v1/palmLife/confirmCustomer", exchange -> {
            JsonObject body = read(exchange);
            JsonObject order = palmLifeOrders.get(body.get("memberId").getAsString());
            if (order == null) {
                reply(exchange, false, null, "该会员没有订单");
                return;
            }
            order.add("state", body.get("state"));
            reply(exchange, true, order, null);
        });
        server.createContext("/pos/v1/ticket/upload", exchange -> {
            JsonObject ticket = read(exchange);
            tickets.put(ticket.get("uid").getAsString(), ticket);
            reply(exchange, true, null, null);
        });
        server.start();
    }

    /** The sale tickets uploaded, by uid: each as sent, with its items and payments. */
    public final Map<String, JsonObject> tickets = new ConcurrentHashMap<>();

    /** Coupons: promotion coupons by code, the codes a typed code stands for, group-buy coupons by code and the group-buy codes used (code to quantity). */
    private final Map<String, JsonObject> promotionCoupons = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> couponCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tuangouCoupons = new ConcurrentHashMap<>();
    public final Map<String, Integer> usedTuangouCoupons = new ConcurrentHashMap<>();
    /** While set, the group-buy use, consume and certify calls fail with HTTP 503, as a cloud that is down. */
    public volatile boolean tuangouUseDown;

    /** A promotion coupon's code (digits); state 0 unsold, 1 active (sold coupons are activated), 2 used; sourceType 3 is Douyin. */
    public void addPromotionCoupon(String code, long uid, String name, String sellingPrice, int clientSalable, int state, int sourceType) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("uid", uid);
        coupon.addProperty("promotionCouponCode", Long.parseLong(code));
        coupon.addProperty("name", name);
        coupon.addProperty("startDate", "2020-01-01 00:00:00");
        coupon.addProperty("endDate", "2099-12-31 23:59:59");
        coupon.addProperty("sellingPrice", sellingPrice);
        coupon.addProperty("clientSalable", clientSalable);
        coupon.addProperty("promotionCouponCodeState", state);
        JsonObject info = new JsonObject();
        info.addProperty("sourceType", sourceType);
        coupon.add("simpleCodeInfo", info);
        promotionCoupons.put(code, coupon);
    }

    /** The member's use of a promotion coupon: usable limit times (0 no limit), used times so far. */
    public void setCouponUsage(String code, int limit, int used) {
        promotionCoupons.get(code).addProperty("usageLimitTimes", limit);
        promotionCoupons.get(code).addProperty("customerAlreadyUsedCodeCount", used);
    }

    /** A promotion coupon code made by that customer, for that customer alone. */
    public void setCouponCreator(String code, long customerUid) {
        promotionCoupons.get(code).getAsJsonObject("simpleCodeInfo").addProperty("createdByCustomerUid", customerUid);
    }

    /** A platform's code of that source type, standing for the coupon codes given. */
    public void addCouponCodes(String code, int sourceType, String... codes) {
        JsonObject entry = new JsonObject();
        entry.addProperty("sourceType", String.valueOf(sourceType));
        entry.add("codes", gson.toJsonTree(codes));
        couponCodes.put(code, entry);
    }

    /** A group-buy coupon (couponType 100 a voucher), used minConsume to maxConsume at a time, each worth bookAmount. */
    public void addCoupon(String code, String name, int couponType, String sellPrice, String bookAmount, int minConsume, int maxConsume) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponCode", code);
        coupon.addProperty("couponOrderNo", "O" + code);
        coupon.addProperty("couponName", name);
        coupon.addProperty("couponType", couponType);
        coupon.addProperty("originalPrice", sellPrice);
        coupon.addProperty("couponSellPrice", sellPrice);
        coupon.addProperty("totalAmount", bookAmount);
        coupon.addProperty("couponCanUseAmount", bookAmount);
        coupon.addProperty("couponUseAmount", bookAmount);
        coupon.addProperty("bookAmount", bookAmount);
        coupon.addProperty("discountAmount", "0");
        coupon.addProperty("minConsume", minConsume);
        coupon.addProperty("maxConsume", maxConsume);
        tuangouCoupons.put(code, coupon);
    }

    /** The group-buy coupon a code names, or why it cannot be used. */
    private String couponRefusal(String code) {
        return !tuangouCoupons.containsKey(code) ? "券码不存在" : usedTuangouCoupons.containsKey(code) ? "券码已使用" : null;
    }

    /** The codes and quantities a request lists, or why they cannot all be used. */
    private String codesRefusal(JsonArray coupons, Map<String, Integer> codes) {
        for (JsonElement element : coupons) {
            JsonObject coupon = element.getAsJsonObject();
            String code = coupon.get("couponCode").getAsString();
            int qty = coupon.get("qty").getAsInt();
            String refusal = codes.containsKey(code) ? "券码重复" : couponRefusal(code);
            if (refusal == null && (qty < tuangouCoupons.get(code).get("minConsume").getAsInt() || qty > tuangouCoupons.get(code).get("maxConsume").getAsInt())) {
                refusal = "券数量不在可用范围";
            }
            if (refusal != null) {
                return code + refusal;
            }
            codes.put(code, qty);
        }
        return null;
    }

    private void addCouponHandlers() {
        server.createContext("/pos/v1/promotionCoupon/query", exchange -> {
            JsonObject coupon = promotionCoupons.get(read(exchange).get("code").getAsString());
            reply(exchange, coupon != null, coupon, coupon == null ? "券码不存在" : null);
        });
        server.createContext("/pos/v1/promotionCoupon/activate", exchange -> {
            JsonArray codes = read(exchange).getAsJsonArray("codes");
            for (JsonElement code : codes) {
                JsonObject coupon = promotionCoupons.get(code.getAsString());
                if (coupon == null || coupon.get("promotionCouponCodeState").getAsInt() != 0) {
                    reply(exchange, false, null, code.getAsString() + (coupon == null ? "券码不存在" : "已激活"));
                    return;
                }
            }
            for (JsonElement code : codes) {
                promotionCoupons.get(code.getAsString()).addProperty("promotionCouponCodeState", 1);
            }
            reply(exchange, true, null, null);
        });
        server.createContext("/pos/v1/promotionCoupon/queryValid", exchange -> {
            JsonObject coupon = promotionCoupons.get(read(exchange).get("code").getAsString());
            boolean valid = coupon != null && coupon.get("promotionCouponCodeState").getAsInt() == 1;
            reply(exchange, valid, valid ? coupon : null, valid ? null : "券码无效");
        });
        server.createContext("/pos/v1/couponCode/", exchange -> {
            JsonObject entry = couponCodes.get(read(exchange).get("code").getAsString());
            boolean codes = exchange.getRequestURI().getPath().endsWith("queryCouponCodes");
            reply(exchange, entry != null, entry == null ? null : entry.get(codes ? "codes" : "sourceType"), entry == null ? "券码不存在" : null);
        });
        for (String path : new String[]{"check", "prepare", "prepareV2"}) {
            server.createContext("/pos/v1/tuangouCoupon/" + path, exchange -> {
                String code = read(exchange).get("couponCode").getAsString();
                String refusal = couponRefusal(code);
                reply(exchange, refusal == null, refusal == null ? tuangouCoupons.get(code) : null, refusal);
            });
        }
        server.createContext("/pos/v1/tuangouCoupon/calculate", exchange -> {
            JsonObject body = read(exchange);
            Map<String, Integer> codes = new TreeMap<>();
            String refusal = codesRefusal(body.getAsJsonArray("coupons"), codes);
            java.math.BigDecimal discount = java.math.BigDecimal.ZERO;
            for (Map.Entry<String, Integer> code : codes.entrySet()) {
                discount = discount.add(tuangouCoupons.get(code.getKey()).get("bookAmount").getAsBigDecimal().multiply(java.math.BigDecimal.valueOf(code.getValue())));
            }
            reply(exchange, refusal == null, refusal == null ? gson.toJsonTree(discount.min(body.get("amount").getAsBigDecimal())) : null, refusal);
        });
        for (String path : new String[]{"use", "consume", "certify"}) {
            server.createContext("/pos/v1/tuangouCoupon/" + path, exchange -> {
                JsonObject body = read(exchange);
                if (tuangouUseDown) {
                    byte[] down = "Service Unavailable".getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(503, down.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(down);
                    }
                    return;
                }
                Map<String, Integer> codes = new TreeMap<>();
                String refusal = codesRefusal(body.getAsJsonArray(path.equals("consume") ? "consumeCodeInfos" : "coupons"), codes);
                JsonObject result = new JsonObject();
                JsonArray consumeInfo = new JsonArray();
                for (String code : codes.keySet()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("couponCode", code);
                    info.add("discountInfoList", new JsonArray());
                    consumeInfo.add(info);
                }
                result.add("consumeInfo", consumeInfo);
                if (refusal == null && !path.equals("certify")) {
                    usedTuangouCoupons.putAll(codes);
                }
                reply(exchange, refusal == null, refusal == null ? result : null, refusal);
            });
        }
    }

    /** Member-code orders uploaded, by member id: the posted order with its orderNo, amount and state. */
    public final Map<String, JsonObject> palmLifeOrders = new ConcurrentHashMap<>();

    /** Discard (write-off) records, answered by time window. */
    private final List<JsonObject> discards = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A discard record; items is a JSON array of {productUid, productUnitUid, quantity, sellPrice}. */
    public void addDiscard(long id, String createdDateTime, String remarks, String items) {
        JsonObject discard = new JsonObject();
        discard.addProperty("id", id);
        discard.addProperty("createdDateTime", createdDateTime);
        discard.addProperty("remarks", remarks);
        discard.add("items", JsonParser.parseString(items));
        discards.add(discard);
    }

    private void issueToken(HttpExchange exchange) throws IOException {
        read(exchange);
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.add(token);
        }
        reply(exchange, true, gson.toJsonTree(token), null);
    }

    /**
     * The report page (returnUrl) for a token handed out: its name and, for the three printable
     * reports, a print button handing the page's model to the app's bridge.
     */
    private void reportPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new TreeMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        synchronized (requests) {
            requests.add(exchange.getRequestURI().getPath() + " " + query.get("returnUrl"));
        }
        boolean known;
        synchronized (tokens) {
            known = tokens.contains(query.get("token"));
        }
        String path = String.valueOf(query.get("returnUrl"));
        String print = path.endsWith("BusinessPeriodSaleStatistics") ? "BusinessPeriodSaleStatisticsPrint"
                : path.endsWith("ZhengCanProductSale") ? "ProductSaleStatisticsPrint"
                : path.endsWith("PromotionGroupStatistics") ? "PromotionGroupStatisticsReportPrint" : null;
        String html = !known ? "<html><body>请先登录</body></html>"
                : "<html><body><h3>" + path + "</h3><div id='result'></div>"
                + (print == null ? "" : "<button onclick=\"ValriRioStore.Report." + print + "(window.reportModel, 'printed')\">打印</button>"
                + "<script>function printed(ok){document.getElementById('result').innerText = ok ? '已打印' : '打印失败';}</script>")
                + "</body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(known ? 200 : 401, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The update offered to one account; its requests must be signed with that password.
     */
    public void setUserUpgrade(String account, String password, String url, String edition, String expiredDateTime, int quiet, String news) {
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("url", url);
        upgrade.addProperty("edition", edition);
        upgrade.addProperty("expiredDateTime", expiredDateTime);
        upgrade.addProperty("quiet", quiet);
        upgrade.addProperty("news", news);
        passwords.put(account, password);
        userUpgrades.put(account, upgrade);
    }

    /** A supplier's range for a product (prices may be null), answered by the range query. */
    public void addSupplierRange(long productUid, long supplierUid, int sourceType, String buyPrice, String lastBuyPrice) {
        JsonObject range = new JsonObject();
        range.addProperty("productUid", productUid);
        range.addProperty("supplierUid", supplierUid);
        range.addProperty("sourceType", sourceType);
        range.addProperty("buyPrice", buyPrice);
        range.addProperty("lastBuyPrice", lastBuyPrice);
        synchronized (supplierRanges) {
            supplierRanges.add(range);
        }
    }

    /** A line of the table's operation log, shown on its log page. */
    public void addTableLog(long tableUid, String line) {
        tableLogs.computeIfAbsent(tableUid, uid -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(line);
    }

    /** A member, found by uid or number, holding the named coupons. */
    public void addCustomer(long uid, String number, String name, String tel, String... coupons) {
        JsonObject customer = new JsonObject();
        customer.addProperty("uid", uid);
        customer.addProperty("number", number);
        customer.addProperty("name", name);
        customer.addProperty("tel", tel);
        JsonArray held = new JsonArray();
        for (String code : coupons) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("code", code);
            held.add(coupon);
        }
        customer.add("coupons", held);
        customers.put(uid, customer);
    }

    /** Registers the account's password without an update for it. */
    public void addAccount(String account, String password) {
        passwords.put(account, password);
    }

    /** The app's latest release, for the general update check. */
    public void setLatestVersion(String number, String url, String title, int quiet) {
        latestVersion = new JsonObject();
        latestVersion.addProperty("number", number);
        latestVersion.addProperty("url", url);
        latestVersion.addProperty("title", title);
        latestVersion.addProperty("quiet", quiet);
    }


    private static String hmac(String body, String password) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void addFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** A customer's face; a searched picture matches it when their mean brightness is within 20. */
    public void addFace(String faceId, int brightness) {
        faces.put(faceId, brightness);
    }

    /** The base URL the app's setting should hold, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void addStock(int id, long productUid, String stock) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("productUid", productUid);
        row.addProperty("stock", stock);
        synchronized (stocks) {
            stocks.put(id, row);
        }
    }

    public void addProduct(long uid, String name, String barcode, long categoryUid, String sellPrice) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("name", name);
        row.addProperty("barcode", barcode);
        row.addProperty("categoryUid", categoryUid);
        row.addProperty("sellPrice", sellPrice);
        row.addProperty("stock", "0");
        row.addProperty("enable", 1);
        products.put(uid, row);
    }

    private String readBody(HttpExchange exchange) throws IOException {
        synchronized (requests) {
            requests.add(exchange.getRequestURI().getPath());
        }
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private JsonObject read(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseString(readBody(exchange));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private void reply(HttpExchange exchange, boolean success, JsonElement data, String message) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", success ? "success" : "error");
        envelope.add("data", data);
        JsonArray messages = new JsonArray();
        if (message != null) {
            messages.add(message);
        }
        envelope.add("messages", messages);
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
