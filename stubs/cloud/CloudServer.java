package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the POS cloud API: a small HTTP server on 127.0.0.1 keeping its state in memory.
 * A run puts stocks and products in with addStock / addProduct; each endpoint answers from that
 * state in the cloud's envelope {"status", "data", "messages"}. Every request is recorded.
 */
public class CloudServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<Integer, JsonObject> stocks = new TreeMap<>();
    private final Map<Long, JsonObject> products = new ConcurrentHashMap<>();
    public final List<String> requests = new ArrayList<>();

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
        server.createContext("/pos/v1/oauth/token", exchange -> {
            read(exchange);
            reply(exchange, true, gson.toJsonTree(UUID.randomUUID().toString()), null);
        });
        server.start();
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

    private JsonObject read(HttpExchange exchange) throws IOException {
        synchronized (requests) {
            requests.add(exchange.getRequestURI().getPath());
        }
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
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
