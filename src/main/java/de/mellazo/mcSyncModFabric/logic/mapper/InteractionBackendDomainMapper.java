/*
 * Converts a backend InteractionDO into the domain Interaction record and serves as a function for
 * Stream.map; the uuid is dropped while the other five fields are copied in order.
 */
package de.mellazo.mcSyncModFabric.logic.mapper;

import de.mellazo.mcSyncModFabric.backend.model.InteractionDO;
import de.mellazo.mcSyncModFabric.logic.model.Interaction;

import java.util.function.Function;

/**
 * Interaction Mapper for backend to domain conversion
 */
public class InteractionBackendDomainMapper implements Function<InteractionDO, Interaction> {
    @Override
    public Interaction apply(InteractionDO interactionDO) {
        return new Interaction(interactionDO.getUsername(), interactionDO.getTimestamp(), interactionDO.getInteractionType(), interactionDO.getMessage(), interactionDO.isRead());
    }
}
