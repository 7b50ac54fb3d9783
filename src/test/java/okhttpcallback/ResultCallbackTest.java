/*
 * Checks that a StringResultCallback delivers a successful response's body to onResponse and turns
 * a failing status into onError, against a local JDK HttpServer with one path per outcome. The run
 * helper performs the sequence a client would follow: execute the call, ask isResponseValid, then
 * call either parseResponse and onResponse or onError, always with id 1. The seen list collects
 * both outcomes in the order the runs happen.
 */
package okhttpcallback;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResultCallbackTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 makes the system choose a free port, which is read back through getAddress when
        // the URL is built; backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 body, so the client reads exactly
            // "hello".
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 sends no body at all, so only the 500 status reaches the client.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Delay 0 stops at once, freeing the port before the next test starts its own server.
        server.stop(0);
    }

    /** Runs a call the way a client hands its result to a ResultCallback. */
    private void run(String path, ResultCallback<String> callback) throws Exception {
        Call call = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + path).build());
        // Try-with-resources closes the response and its body only after the callback has consumed
        // it.
        try (Response response = call.execute()) {
            if (callback.isResponseValid(response, 1)) {
                callback.onResponse(callback.parseResponse(response, 1), 1);
            } else {
                // The message carries the status code, which the overriding onError records as
                // "error status 500".
                callback.onError(call, new IOException("status " + response.code()), 1);
            }
        }
    }

    @Test
    public void bodyReachesOnResponseAndFailedStatusOnError() throws Exception {
        StringResultCallback callback = new StringResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                seen.add("error " + e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                seen.add("response " + body);
            }
        };
        run("/ok", callback);
        run("/fail", callback);
        // The order follows the runs: /ok first gives the response entry, then /fail gives the
        // error entry.
        assertEquals(List.of("response hello", "error status 500"), seen);
    }
}
