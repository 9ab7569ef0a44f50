/*
 * Serves GET requests under /api/1.0/interaction. Each request is checked for the method and the
 * bearer token, then its optional timestamp and read query parameters are parsed. Interactions are
 * fetched from InteractionService, mapped through InteractionDomainFrontendMapper and written as a
 * JSON array. Failures map to status codes: 405 for a wrong method, 401 for a wrong token, 400 for
 * bad parameters and 500 for anything else.
 */
package de.mellazo.mcSyncModFabric.rest.resource;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.mellazo.mcSyncModFabric.logic.services.interaction.InteractionService;
import de.mellazo.mcSyncModFabric.rest.mapper.InteractionDomainFrontendMapper;
import de.mellazo.mcSyncModFabric.rest.resource.restServer.RestHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InteractionResource implements RestHandler {

    private static final String API_VERSION = "1.0";  // API-Version in der URL
    private static final Logger logger = LoggerFactory.getLogger(InteractionResource.class);
    private final InteractionService interactionService;
    private final ObjectMapper objectMapper;

    /**
     * Builds its own InteractionService from the Minecraft server; the single ObjectMapper is
     * reused for every request.
     */
    public InteractionResource(MinecraftServer server) {
        this.interactionService = new InteractionService(server);
        this.objectMapper = new ObjectMapper();
    }

    @Override
    public void registerRoutes(HttpServer server, String token) {
        // HttpServer matches contexts by path prefix, so this handler also receives requests for
        // paths below this one.
        server.createContext("/api/" + API_VERSION + "/interaction", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    // A length of -1 sends no body, and the return skips the body write at the
                    // end.
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }

                String authHeader = exchange.getRequestHeaders().getFirst("Authorization");
                // The header must equal "Bearer " plus the token exactly; with token abc, "Bearer
                // abc" passes while "bearer abc" gets 401.
                if (authHeader == null || !authHeader.equals("Bearer " + token)) {
                    exchange.sendResponseHeaders(401, -1);
                    return;
                }

                String query = exchange.getRequestURI().getQuery();
                // No query string leaves the array empty, so the defaults below apply.
                String[] queryParams = query != null ? query.split("&") : new String[0];

                String timestampString = null;
                // read defaults to "true" when absent; with a repeated parameter the last one
                // wins, so "read=false&read=true" gives true.
                String readString = "true";

                for (String param : queryParams) {
                    if(param.startsWith("timestamp=")){
                        // Only the text between the first and second "=" is kept. A bare
                        // "timestamp=" keeps an empty value, so that request is answered with 400.
                        timestampString = param.split("=", -1)[1];
                    }else if (param.startsWith("read=")) {
                        // A bare "read=" keeps an empty value, which fails the read check and
                        // gives 400.
                        readString = param.split("=", -1)[1];
                    }
                }

                String response;

                try {
                    if(timestampString == null){
                        response = checkAndResponseWithoutTimestamp(readString);
                    }else {
                        // The value is taken as epoch milliseconds, so "timestamp=1000" is one
                        // second after the epoch; non-numeric text makes parseLong throw
                        // NumberFormatException, which is an IllegalArgumentException and yields
                        // 400.
                        Timestamp timestamp = new Timestamp(Long.parseLong(timestampString));
                        response = checkAndResponse(readString, timestamp);
                    }

                    exchange.getResponseHeaders().add("Content-Type", "application/json");
                    // The length is the byte count in the platform default encoding, the same
                    // bytes written to the body below.
                    exchange.sendResponseHeaders(200, response.getBytes().length);
                } catch (IllegalArgumentException e) {
                    response = "{\"error\": \"Invalid parameters\"}";
                    exchange.sendResponseHeaders(400, response.getBytes().length);
                } catch (Exception e) {
                    response = "{\"error\": \"Internal server error\"}";
                    exchange.sendResponseHeaders(500, response.getBytes().length);
                }

                // Every status path that reaches here sets a body, and closing the stream ends the
                // exchange.
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(response.getBytes());
                }
            }
        });
    }

    /**
     * The read check is needed because Boolean.parseBoolean turns any other text into false;
     * "read=yes" or "read=TRUE" gives 400 instead.
     */
    private String checkAndResponse(String readString, Timestamp timestamp) throws IOException {
        if (!"true".equals(readString) && !"false".equals(readString)) {
            throw new IllegalArgumentException("Invalid value for parameter read: " + readString);
        }

        boolean read = Boolean.parseBoolean(readString);

        logger.debug("Rest API: Get interactions with timestamp {} and read {}", timestamp, read);
        // Each domain interaction is mapped to an InteractionTO and collected into a list that
        // Jackson writes as a JSON array.
        List<?> interactions = this.interactionService.getInteractions(timestamp, read)
                .stream().map(new InteractionDomainFrontendMapper()).toList();
        return objectMapper.writeValueAsString(interactions);
    }

    /**
     * Same as checkAndResponse, but uses the service overload that filters only by the read flag.
     */
    private String checkAndResponseWithoutTimestamp(String readString) throws IOException {
        if (!"true".equals(readString) && !"false".equals(readString)) {
            throw new IllegalArgumentException("Invalid value for parameter read: " + readString);
        }

        boolean read = Boolean.parseBoolean(readString);

        logger.debug("Rest API: Get interactions without timestamp and read {}", read);
        List<?> interactions = this.interactionService.getInteractions(read)
                .stream().map(new InteractionDomainFrontendMapper()).toList();
        return objectMapper.writeValueAsString(interactions);
    }
}
