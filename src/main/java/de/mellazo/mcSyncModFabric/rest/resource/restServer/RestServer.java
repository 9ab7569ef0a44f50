/*
 * Owns the HTTP server for the REST API. The constructor validates port and token. start creates
 * the server, lets each handler register its routes with the shared token, then starts listening.
 * stopServer halts it and does nothing when start never ran.
 */
package de.mellazo.mcSyncModFabric.rest.resource.restServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestServer {
    private static final Logger logger = LoggerFactory.getLogger(RestServer.class);
    private final int port;
    private final String token;
    private HttpServer server;

    public RestServer(int port, String token) {
        // Only ports 1 to 65535 are accepted; port 0 is rejected.
        if (port <= 0 || port > 65535) {
            throw new IllegalArgumentException("Invalid port: " + port);
        }

        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("Token cannot be null or empty.");
        }

        this.port = port;
        this.token = token;
    }

    public void start(List<RestHandler> handlers) {
        try {
            // The address without a host binds all interfaces, and a backlog of 0 uses the system
            // default.
            server = HttpServer.create(new InetSocketAddress(port), 0);

            for (RestHandler handler : handlers) {
                logger.info("Registering routes for handler: {}", handler.getClass().getName());
                handler.registerRoutes(server, token);
            }

            logger.info("Starting server on port {}", port);
            server.start();
        } catch (IOException e) {
            logger.error("Failed to start server: {}", e.getMessage());
            // An IOException, such as the port already being in use, is logged and rethrown
            // unchecked.
            throw new RuntimeException("Server failed to start", e);
        }
    }

    public void stopServer() {
        if (server != null) {
            logger.info("Stopping server on port {}", port);
            // A delay of 0 stops without waiting for exchanges still in progress.
            server.stop(0);
        }
    }
}
