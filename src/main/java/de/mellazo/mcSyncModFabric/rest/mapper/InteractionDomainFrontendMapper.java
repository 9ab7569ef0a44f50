/*
 * Converts a domain Interaction into the InteractionTO sent to REST clients, copying its fields in
 * the same order and turning the timestamp into its getTime() value.
 */
package de.mellazo.mcSyncModFabric.rest.mapper;

import de.mellazo.mcSyncModFabric.logic.model.Interaction;
import de.mellazo.mcSyncModFabric.rest.model.InteractionTO;

import java.util.function.Function;

public class InteractionDomainFrontendMapper implements Function<Interaction, InteractionTO> {
    @Override
    public InteractionTO apply(Interaction interaction) {
        return new InteractionTO(
                interaction.username(),
                interaction.timestamp().getTime(),
                interaction.interactionType(),
                interaction.message(),
                interaction.read());
    }
}
