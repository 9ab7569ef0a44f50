package de.mellazo.mcSyncModFabric.rest.model;

import java.sql.Timestamp;

/**
 * One player interaction: who, when, which kind, and its text.
 */
public record InteractionTO (
        String username
        , Timestamp timestamp
        , String interactionType
        , String message
) {
}
