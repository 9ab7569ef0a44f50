package de.mellazo.mcSyncModFabric.rest.model;

import java.sql.Timestamp;

/**
 * One player interaction: who, when (epoch milliseconds), which kind, its text, and whether it was read.
 */
public record InteractionTO (
        String username
        , long timestamp
        , String interactionType
        , String message
        , boolean read
) {
    public InteractionTO(String username, Timestamp timestamp, String interactionType, String message) {
        this(username, timestamp.getTime(), interactionType, message, false);
    }
}
