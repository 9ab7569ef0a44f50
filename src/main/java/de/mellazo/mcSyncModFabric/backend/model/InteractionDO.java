package de.mellazo.mcSyncModFabric.backend.model;

import java.sql.Timestamp;

import lombok.Data;

/**
 * One row of the interactions table; uuid is its key.
 */
@Data
public class InteractionDO {
    private String uuid;
    private String username;
    private Timestamp timestamp;
    private String interactionType;
    private String message;
    private boolean read;
}
