/*
 * Serializes a list of InteractionTO with Gson and POSTs it as one JSON array, with the configured
 * api.token as a bearer token. The target address comes from Config.getApiUrl, given the path and
 * a fixed address. Each call builds a fresh HttpClient and waits for the answer. The response body
 * is thrown away and only its status is checked.
 */
package de.mellazo.mcSyncModFabric.rest.resource;

import com.google.gson.Gson;

import de.mellazo.mcSyncModFabric.logic.services.general.Config;
import de.mellazo.mcSyncModFabric.rest.model.InteractionTO;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts the pending interactions to the API as a JSON array.
 */
public class SendToDiscord {
    /**
     * Passed to Config.getApiUrl together with the path /v1/interaction.
     */
    private static final String SEND_INTERACTIONS_URL = "https://api.chatbridge.example/v1/interaction";
    private static final Logger logger = LoggerFactory.getLogger(SendToDiscord.class);

    /**
     * A non-2xx status or any exception is logged; nothing is retried.
     */
    public static void sendToDiscord(List<InteractionTO> interactions) {
        try {
            // The request is built inside the try, so an IllegalArgumentException from URI.create
            // on a bad configured address is logged like a network failure instead of escaping to
            // the caller.
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(Config.getApiUrl("/v1/interaction", SEND_INTERACTIONS_URL)))
                    .POST(HttpRequest.BodyPublishers.ofString(new Gson().toJson(interactions)))
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer " + Config.getString("api.token"))
                    .build();

            // send blocks the calling thread until the server answers or the connection fails.
            int responseCode = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
            // Only 200 to 299 counts as success; for example, a 401 for a wrong token is logged
            // with its code.
            if (responseCode < 200 || responseCode >= 300) {
                logger.error("Error while sending interactions: {}", responseCode);
            }
        } catch (Exception e) {
            logger.error("Error while sending interactions: {}", e.getMessage());
        }
    }
}
