/*
 * Runs a RestServer on a free port with one InteractionResource and calls /api/1.0/interaction
 * over HTTP with a bearer token. It checks the JSON returned for unread rows, that a read=false
 * GET does not return the same rows again, and that timestamp filters inclusively. It also checks
 * the status codes for a wrong token, a wrong method and bad parameters, and the constructor
 * checks on port and token.
 */
package de.mellazo.mcSyncModFabric.rest.resource;

import static de.mellazo.mcSyncModFabric.StartedMod.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.mellazo.mcSyncModFabric.StartedMod;
import de.mellazo.mcSyncModFabric.rest.resource.restServer.RestServer;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InteractionResourceTest {
    /**
     * Shared by every test. Started once before all tests and stopped after all of them.
     */
    private static RestServer restServer;
    private static int port;

    @BeforeAll
    static void startTheModAndTheRestServer() throws Exception {
        StartedMod.configure(StartedMod.unreachableUrl());
        var server = StartedMod.start();
        // Port 0 makes the OS pick a free port. The socket is closed right away so RestServer can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // rest-token is the bearer token every request below must send.
        restServer = new RestServer(port, "rest-token");
        restServer.start(List.of(new InteractionResource(server)));
    }

    @AfterAll
    static void stop() {
        restServer.stopServer();
    }

    /**
     * Sends a request with no body and any HTTP method. query is appended as given, for example
     * ?read=false.
     */
    static HttpResponse<String> send(String method, String query, String token) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/1.0/interaction" + query))
                .method(method, HttpRequest.BodyPublishers.noBody()).header("Authorization", "Bearer " + token).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void unreadInteractionsComeBackAsJsonAndAreMarkedRead() throws Exception {
        save("first", new Timestamp(5_000_000L), false);
        // second is already read, so read=false must leave it out of the answer.
        save("second", new Timestamp(6_000_000L), true);
        HttpResponse<String> response = send("GET", "?read=false", "rest-token");
        assertEquals(200, response.statusCode());
        List<JsonObject> interactions = JsonParser.parseString(response.body()).getAsJsonArray().asList().stream()
                .map(json -> json.getAsJsonObject()).toList();
        assertEquals(List.of("first"), interactions.stream().map(json -> json.get("username").getAsString()).toList());
        JsonObject first = interactions.get(0);
        // The timestamp is sent as epoch milliseconds, the same 5_000_000 that was saved.
        assertEquals(5_000_000L, first.get("timestamp").getAsLong());
        assertEquals("message", first.get("interactionType").getAsString());
        assertEquals("hello from first", first.get("message").getAsString());
        assertEquals(false, first.get("read").getAsBoolean());

        // The same query now returns an empty array because the first call marked first as read.
        assertEquals("[]", send("GET", "?read=false", "rest-token").body());
    }

    @Test
    void aTimestampReturnsOnlyRowsAtOrAfterIt() throws Exception {
        save("at-early", new Timestamp(7_000_000L), true);
        save("at-late", new Timestamp(8_000_000L), true);
        // timestamp=8000000 matches at-late exactly and excludes at-early at 7000000. read=true
        // lets both read rows through the read filter.
        JsonArray interactions = JsonParser.parseString(send("GET", "?timestamp=8000000&read=true", "rest-token").body()).getAsJsonArray();
        assertEquals(1, interactions.size());
        assertEquals("at-late", interactions.get(0).getAsJsonObject().get("username").getAsString());
    }

    @Test
    void badRequestsAreRefused() throws Exception {
        // A wrong token gets 401 before any other check.
        assertEquals(401, send("GET", "?read=true", "wrong").statusCode());
        // POST is not allowed on this path and gets 405.
        assertEquals(405, send("POST", "?read=true", "rest-token").statusCode());
        // read must be true or false, and timestamp must be a number; anything else gets 400.
        assertEquals(400, send("GET", "?read=yes", "rest-token").statusCode());
        assertEquals(400, send("GET", "?timestamp=abc", "rest-token").statusCode());
        // The constructor rejects port 0 and an empty token with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new RestServer(0, "rest-token"));
        assertThrows(IllegalArgumentException.class, () -> new RestServer(port, ""));
    }
}
