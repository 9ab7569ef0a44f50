/*
 * Immutable domain view of one interaction, without the row's uuid.
 */
package de.mellazo.mcSyncModFabric.logic.model;

import java.sql.Timestamp;

public record Interaction(String username, Timestamp timestamp, String interactionType, String message, boolean read) {
}
