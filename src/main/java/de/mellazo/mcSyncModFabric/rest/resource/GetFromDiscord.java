/*
 * Pulls pending messages from the message endpoint with a bearer token from Config and parses the
 * JSON array into DiscordMessageTO records. It sorts them newest first and hands each one to a
 * SendMessageService for broadcast. A failed request, a non-2xx status or a parse error is logged
 * and yields an empty list, so nothing is broadcast.
 */
package de.mellazo.mcSyncModFabric.rest.resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import de.mellazo.mcSyncModFabric.logic.services.general.Config;
import de.mellazo.mcSyncModFabric.logic.services.sendMessage.SendMessageService;
import de.mellazo.mcSyncModFabric.rest.model.DiscordMessageTO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetFromDiscord {
    private static final String GET_MESSAGES_URL = "https://api.chatbridge.example/v1/message";
    /**
     * Read once, when the class is initialized; later changes to the config are not picked up.
     */
    private static final String AUTH_TOKEN = Config.getString("api.token");
    private static final Logger logger = LoggerFactory.getLogger(GetFromDiscord.class);
    /**
     * These adapters map LocalDateTime to and from its ISO text form, the form
     * LocalDateTime.toString produces and LocalDateTime.parse accepts.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDateTime.class, (JsonDeserializer<LocalDateTime>)
                    (json, typeOfT, context) -> LocalDateTime.parse(json.getAsString()))
            .registerTypeAdapter(LocalDateTime.class, (JsonSerializer<LocalDateTime>)
                    (src, typeOfSrc, context) -> new JsonPrimitive(src.toString())).create();

    public static void sendMessagesFromDiscord() {
        // The copy matters because fetchDiscordMessages may return the immutable List.of(), which
        // would throw on sort.
        List<DiscordMessageTO> discordMessages = new ArrayList<>(fetchDiscordMessages());

        // Reversed order sends newest first: messages created at 10:00 and 10:05 are broadcast as
        // 10:05, then 10:00.
        discordMessages.sort(Comparator.comparing(DiscordMessageTO::created).reversed());

        // It is built after the fetch, so it captures the server as it is at that moment.
        SendMessageService sendMessageService = new SendMessageService();

        discordMessages.forEach(sendMessageService::sendMessage);
    }

    private static List<DiscordMessageTO> fetchDiscordMessages() {
        try {
            URL url = new URI(Config.getApiUrl("/v1/message", GET_MESSAGES_URL)).toURL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + AUTH_TOKEN);

            int responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                StringBuilder response = new StringBuilder();
                // Lines are joined without separators, which is harmless for JSON because raw
                // newlines occur only as whitespace between tokens.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                }

                // The anonymous TypeToken subclass keeps the generic List<DiscordMessageTO> type,
                // so Gson can build records rather than raw maps.
                Type listType = new TypeToken<List<DiscordMessageTO>>() {}.getType();
                List<DiscordMessageTO> messages = gson.fromJson(response.toString(), listType);
                // An empty body parses to null: no messages.
                return messages != null ? messages : List.of();
            } else {
                // This falls through to the empty-list return below.
                logger.error("Error while fetching messages: {}", responseCode);
            }
        } catch (Exception e) {
            // This also covers JSON that does not match the expected array shape.
            logger.error("Error while fetching messages: {}", e.getMessage());
        }
        return List.of();
    }
}
