/*
 * Stand-in for the vendor's servers (update server, device server, feedback server), which can't
 * be had here: one small HTTP server on this machine. It serves update.json from a file, answers
 * /device/engine from a small table of products, refuses every /device/sn request (it would hand
 * out licence serials, so it always refuses), and takes feedback, answering as
 * ServerRequestResult. Start: java -cp target/test-classes com.quavidex.caller.stub.VendorServer
 * [port] [update.json]; the app reaches it through the caller.url.* system properties.
 */
package com.quavidex.caller.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class VendorServer {
    public static final int PORT = 18765;
    /**
     * productId → voice engine (2 is baidu, others xunfei).
     */
    private static final Map<String, Integer> ENGINES = Map.of("1", 1, "2", 2, "3", 1);
    private final HttpServer server;
    private final Path updateFile;

    public VendorServer(int port, Path updateFile) throws IOException {
        this.updateFile = updateFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upgrade/update.json", this::update);
        server.createContext("/device/engine", this::engine);
        server.createContext("/device/sn", exchange -> answer(exchange, 200,
                "{\"ret\":2,\"msg\":\"no licence serial can be handed out\"}"));
        server.createContext("/questionFeedback/cowin/feedbackAndEmail", this::feedback);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void update(HttpExchange exchange) throws IOException {
        if (Files.exists(updateFile)) {
            answer(exchange, 200, new String(Files.readAllBytes(updateFile), StandardCharsets.UTF_8));
        } else {
            answer(exchange, 404, "");
        }
    }

    private void engine(HttpExchange exchange) throws IOException {
        Integer engine = ENGINES.get(form(exchange).get("productId"));
        answer(exchange, 200, engine == null ? "{\"ret\":1,\"msg\":\"unknown product\"}"
                : "{\"ret\":0,\"content\":{\"engine\":" + engine + "}}");
    }

    private void feedback(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        for (String field : new String[]{"userName", "projectType", "questionTitle", "questionDes"}) {
            if (form.getOrDefault(field, "").isEmpty()) {
                answer(exchange, 200, "{\"ret\":1,\"msg\":\"" + field + " is empty\"}");
                return;
            }
        }
        System.out.println("feedback: " + form);
        answer(exchange, 200, "{\"ret\":0,\"msg\":\"ok\"}");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/update.json");
        new VendorServer(port, file);
        System.out.println("vendor server stand-in on http://127.0.0.1:" + port + " (update.json from " + file + ")");
    }
}
