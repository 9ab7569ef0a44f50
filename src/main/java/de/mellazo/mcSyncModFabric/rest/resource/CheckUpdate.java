/*
 * Asks the version endpoint for the latest release and compares it with the hard-coded current
 * version. It sends a GET request whose JSON body names the platform, then reads the "version"
 * field from a 2xx response. Any difference from currentVersion counts as a new version, even an
 * older one. Non-2xx status codes and all exceptions are logged and yield false.
 */
package de.mellazo.mcSyncModFabric.rest.resource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.mellazo.mcSyncModFabric.logic.services.general.Config;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckUpdate {
    /**
     * Passed to Config.getApiUrl together with the "/v1/version" path.
     */
    private static final String URL = "https://api.chatbridge.example/v1/version";
    /**
     * The check is plain string equality, so "1.3.0" would count as different from "1.3".
     */
    private static final String currentVersion = "1.3";
    private static final String PLATFORM = "fabric";
    private static final Logger logger = LoggerFactory.getLogger(CheckUpdate.class);

    public static boolean newVersion() {
        try {
            // A new HttpClient is created on each call.
            HttpClient client = HttpClient.newHttpClient();
            String jsonBody = "{\"platform\":\"" + PLATFORM + "\"}";

            // HttpRequest's builder allows a body on GET only through method(), not GET().
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(Config.getApiUrl("/v1/version", URL)))
                    .method("GET", HttpRequest.BodyPublishers.ofString(jsonBody))
                    .header("Content-Type", "application/json")
                    .build();

            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

            int responseCode = response.statusCode();
            if (responseCode >= 200 && responseCode < 300) {
                String responseBody = response.body();
                JsonObject jsonResponse = JsonParser.parseString(responseBody).getAsJsonObject();
                // If "version" is missing, get returns null and getAsString throws, which the
                // catch below turns into false.
                String apiVersion = jsonResponse.get("version").getAsString();

                // For example, an API answer of "1.4" gives true, while "1.3" gives false.
                return !currentVersion.equals(apiVersion);
            } else {
                logger.error("Error while checking version: {}", responseCode);
                return false;
            }
        } catch (Exception e) {
            // Only the exception message is logged, without the stack trace.
            logger.error("Error while checking version: {}", e.getMessage());
        }
        return false;
    }
}
