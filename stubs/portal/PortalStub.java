// Stand-in of the company's portal, which can't be had here: its driver_app endpoints over the
// drivers' orders of a TSV file (header line of column names, the first the driver's phone).
// Run alone: java stubs/portal/PortalStub.java <port> <orders file>
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public class PortalStub {
    /** The orders file's rows, by column name. */
    public final List<Map<String, String>> orders = new ArrayList<>();
    /** Each logged-in driver's phone, with the name and vehicle number of the session. */
    public final Map<String, String[]> sessions = new HashMap<>();
    /** The parameters of each debug-logger entry. */
    public final List<Map<String, String>> log = new ArrayList<>();
    /** The drivers' login password, checked by session-login (JVM property portal.password). */
    public String password = System.getProperty("portal.password", "YOUR_APP_PASSWORD");
    private final HttpServer server;

    public PortalStub(int port, String ordersFile) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(ordersFile));
        String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], cells[i]);
            }
            orders.add(row);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/driver_app/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new PortalStub(Integer.parseInt(args[0]), args[1]);
        System.out.println("Portal stand-in on http://127.0.0.1:" + args[0] + "/driver_app/");
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
        }
        String phone = query.getOrDefault("phone", "");
        List<Map<String, String>> driverOrders = orders.stream()
                .filter(row -> row.get("driver_phone").equals(phone)).collect(Collectors.toList());
        String body = "{\"success\":true}";
        switch (exchange.getRequestURI().getPath()) {
            case "/driver_app/session-login.php":
                if (!password.equals(query.get("password"))) {
                    body = failure("Incorrect Password");
                } else if (driverOrders.isEmpty()) {
                    body = failure("No driver with this phone");
                } else {
                    sessions.put(phone, new String[] {query.get("username"), query.get("vehicle_no")});
                }
                break;
            case "/driver_app/debug-logger.php":
                log.add(query);
                System.out.println("debug-logger: " + query);
                break;
            case "/driver_app/get-orders.php":
                if (!sessions.containsKey(phone)) {
                    body = failure("Not logged in");
                } else {
                    StringJoiner list = new StringJoiner(",", "{\"success\":true,\"orders\":[", "]}");
                    for (Map<String, String> row : driverOrders) {
                        StringJoiner order = new StringJoiner(",", "{", "}");
                        row.forEach((name, value) -> {
                            if (!value.isEmpty()) {
                                order.add(quote(name) + ":" + quote(value));
                            }
                        });
                        list.add(order.toString());
                    }
                    body = list.toString();
                }
                break;
            case "/driver_app/mark-delivered.php":
                Map<String, String> order = driverOrders.stream()
                        .filter(row -> row.get("challan_no").equals(query.get("challan_no"))).findFirst().orElse(null);
                if (order == null) {
                    body = failure("Challan not assigned to this driver");
                } else {
                    order.put("status", "Delivered");
                    order.put("updated_at", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
                }
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String failure(String message) {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
