// Stand-in for the browser's own servers, which can't be had: the dispatcher that the start-up
// controller (com.uc.core.StartupController) asks for the network check (/check), the home-page
// navigation data (/home), the share engines (/engines) and the device registration (/register).
// The sign-in service is not rebuilt: the menu's Account page (/account) is a plain stand-in page.
// It listens on 127.0.0.1 only; the setting "dispatch_address" points the browser at address().
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DispatchServer {
    private final HttpServer server;
    private final File navigation, engines, devices;

    /**
     * dir holds the navigation data (navigation.txt) and share engines (engines.txt) it is given, and the devices it
     * records (devices.txt).
     */
    public DispatchServer(File dir) throws IOException {
        dir.mkdirs();
        navigation = new File(dir, "navigation.txt");
        engines = new File(dir, "engines.txt");
        devices = new File(dir, "devices.txt");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "GET only");
        } else if (path.equals("/check")) {
            answer(exchange, 200, "ok");
        } else if (path.equals("/home")) {
            lines(exchange, navigation);
        } else if (path.equals("/engines")) {
            lines(exchange, engines);
        } else if (path.equals("/account")) {
            answer(exchange, 200, "Account\n\nSigning in is not offered by this server.");
        } else if (path.equals("/register")) {
            register(exchange);
        } else {
            answer(exchange, 404, "unknown request");
        }
    }

    /** The lines "title TAB url" of the data file that have both fields. */
    private void lines(HttpExchange exchange, File data) throws IOException {
        if (!data.isFile()) {
            answer(exchange, 404, "no data");
            return;
        }
        StringBuilder out = new StringBuilder();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 2 && f[0].trim().length() > 0 && f[1].trim().length() > 0) {
                out.append(f[0].trim()).append('\t').append(f[1].trim()).append('\n');
            }
        }
        answer(exchange, 200, out.toString());
    }

    /** Records a device once: "device TAB subscriber TAB product". */
    private synchronized void register(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String device = query.get("device");
        if (device == null || device.length() == 0) {
            answer(exchange, 400, "no device");
            return;
        }
        List<String> known = devices.isFile() ? Files.readAllLines(devices.toPath(), StandardCharsets.UTF_8)
                : new ArrayList<String>();
        for (String line : known) {
            if (line.startsWith(device + "\t")) {
                answer(exchange, 200, "known");
                return;
            }
        }
        String line = device + "\t" + query.getOrDefault("subscriber", "") + "\t" + query.getOrDefault("product", "") + "\n";
        Files.write(devices.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
        answer(exchange, 200, "registered");
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
