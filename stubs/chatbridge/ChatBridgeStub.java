// Stand-in for the chat-bridge web API, which can't be had here: a small working replacement on the JDK's
// HTTP server. Started as: ChatBridgeStub PORT TOKEN PLATFORM=VERSION... ; each line typed on standard input
// is queued as a message, and each interaction posted to it is printed as one line.
package chatbridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class ChatBridgeStub {
    private final HttpServer server;
    private final String token;
    private final JsonArray queued = new JsonArray();

    /** Port 0 takes a free port; versions maps a platform to its latest version; out gets each interaction posted. */
    public ChatBridgeStub(int port, String token, Map<String, String> versions, Consumer<String> out) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/version", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String version = versions.get(JsonParser.parseString(body).getAsJsonObject().get("platform").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("version", version);
            respond(exchange, version == null ? 404 : 200, answer.toString());
        });
        server.createContext("/v1/message", exchange -> {
            if (authorized(exchange)) {
                synchronized (queued) {
                    respond(exchange, 200, queued.toString());
                    queued.asList().clear();
                }
            }
        });
        server.createContext("/v1/interaction", exchange -> {
            if (authorized(exchange)) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonParser.parseString(body).getAsJsonArray().forEach(interaction -> out.accept(interaction.toString()));
                respond(exchange, 200, "");
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Queues a message, created now, for the next GET /v1/message. */
    public void queue(String message) {
        JsonObject entry = new JsonObject();
        entry.addProperty("message", message);
        entry.addProperty("created", LocalDateTime.now().toString());
        synchronized (queued) {
            queued.add(entry);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private boolean authorized(HttpExchange exchange) throws IOException {
        if (("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) return true;
        respond(exchange, 401, "");
        return false;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Usage: ChatBridgeStub PORT TOKEN PLATFORM=VERSION...");
            System.exit(2);
        }
        Map<String, String> versions = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            String[] platformVersion = args[i].split("=", 2);
            versions.put(platformVersion[0], platformVersion[1]);
        }
        ChatBridgeStub stub = new ChatBridgeStub(Integer.parseInt(args[0]), args[1], versions, System.out::println);
        System.out.println("Chat-bridge API stand-in on http://localhost:" + stub.port());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) stub.queue(line);
        }
    }
}
