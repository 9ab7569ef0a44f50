/*
 * Handlers implement this to add routes, given the server and token.
 */
package de.mellazo.mcSyncModFabric.rest.resource.restServer;

import com.sun.net.httpserver.HttpServer;

public interface RestHandler {
    void registerRoutes(HttpServer server, String token);
}
