/*
 * Collects player events as pending InteractionTO entries in one static list that every instance
 * shares and that a sender thread reads and trims. Each add method only picks a type string and
 * message text, then funnels into saveInteraction. saveInteraction stamps the time, builds the
 * entry and appends it under the list's lock, unless an equal entry is already pending.
 */
package de.mellazo.mcSyncModFabric.logic.services.interaction;

import de.mellazo.mcSyncModFabric.logic.services.general.TimestampService;
import de.mellazo.mcSyncModFabric.rest.model.InteractionTO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class InteractionAddService {

    private static final Logger logger = LoggerFactory.getLogger(InteractionAddService.class);
    /**
     * The list object itself is the lock used by both the adders and the sender, so it must stay
     * the same instance. It is static, so separately created services still share one pending
     * list.
     */
    private static List<InteractionTO> interactions = new ArrayList<>();

    public InteractionAddService() {
    }

    void addMessage(String message, class_3222 player) {
        String interactionType = "message";

        addInteraction(message, player, interactionType);
    }

    void addPlayerJoin(class_3222 player) {
        String message = "joined the server";
        String interactionType = "join";

        addInteraction(message, player, interactionType);
    }

    void addPlayerLeave(class_3222 player) {
        String message = "left the server";
        String interactionType = "leave";

        addInteraction(message, player, interactionType);
    }

    void addPlayerDeath(class_3222 player, String deathMessage) {
        String interactionType = "death";

        addInteraction(deathMessage, player, interactionType);
    }

    public void addPlayerAdvancementDone(class_3222 player, String advancementKey) {
        String interactionType = "advancement";

        addInteraction(advancementKey, player, interactionType);
    }

    private void addInteraction(String message, class_3222 player, String interactionType) {
        saveInteraction(message, player, interactionType);
    }

    private void saveInteraction(String message, class_3222 player, String interactionType) {
        Timestamp timestamp = TimestampService.get();

        // The username stored is whatever method_5820 returns for the player.
        InteractionTO interactionTO = new InteractionTO(player.method_5820(), timestamp, interactionType, message);

        // Duplicates match on username, message and type, ignoring the timestamp. A player who
        // joins twice before the list is sent is recorded once. The list is locked against the
        // thread that sends it.
        synchronized (interactions) {
            if (isAlreadyInList(interactions, interactionTO)) return;

            interactions.add(interactionTO);
        }
    }

    /**
     * A linear scan, so each add costs time in proportion to the pending entries; the caller must
     * already hold the list's lock.
     */
    private boolean isAlreadyInList(List<InteractionTO> interactions, InteractionTO interactionTO) {
        for (InteractionTO interaction : interactions) {
            if (interaction.username().equals(interactionTO.username())
                && interaction.message().equals(interactionTO.message())
                && interaction.interactionType().equals(interactionTO.interactionType())
            )
                return true;
        }
        return false;
    }

    /**
     * Returns the live shared list, not a copy. A reader must synchronize on it, as the sending
     * code does, before copying or trimming it.
     */
    public List<InteractionTO> getInteractions() {
        return interactions;
    }
}
