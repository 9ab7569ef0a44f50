/*
 * Holds one message's text and its creation time, which GetFromDiscord sorts on.
 */
package de.mellazo.mcSyncModFabric.rest.model;

import java.time.LocalDateTime;

public record DiscordMessageTO(
        String message
        ,LocalDateTime created
) {}
