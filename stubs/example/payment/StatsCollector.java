/*
 * Stand-in for the payment SDK's statistics collector, https://data.payment.example/useractive and
 * its backup https://backup-data.payment.example/useractive (StatsAgent posts plain JSON there).
 * It records each report it receives in received and accepts it with HTTP 200. Served by
 * PayGateServer's listener.
 */
package example.payment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class StatsCollector implements HttpHandler {
    public static final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject report = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            received.add(report);
            System.out.println("[stats] " + report.optString("Kind") + " from " + exchange.getRequestHeaders().getFirst("Host"));
            exchange.sendResponseHeaders(200, -1);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }
}
