package de.mellazo.mcSyncModFabric.logic.services.interaction;

import de.mellazo.mcSyncModFabric.backend.database.interaction.InteractionDAO;
import de.mellazo.mcSyncModFabric.backend.model.InteractionDO;
import de.mellazo.mcSyncModFabric.logic.mapper.InteractionBackendDomainMapper;
import de.mellazo.mcSyncModFabric.logic.model.Interaction;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for retrieving interactions from the database.
 */
class InteractionGetService {
    private static final Logger logger = LoggerFactory.getLogger(InteractionGetService.class);
    private final InteractionDAO interactionDAO = new InteractionDAO();
    private final MinecraftServer server;

    InteractionGetService(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Retrieves a list of interactions from a certain timestamp on, either including or excluding read interactions.
     * Unread interactions among them are marked as read.
     *
     * @param timestamp the minimum timestamp of interactions to retrieve
     * @param read      whether to include read interactions
     * @return a list of Interaction objects representing the retrieved interactions
     */
    List<Interaction> getInteractions(Timestamp timestamp, boolean read) {
        try {
            List<InteractionDO> interactionDOList = interactionDAO.getInteractionsSince(timestamp, read);
            // Only rows fetched as unread are updated; when read is false, that is all of them.
            interactionDAO.markInteractionsAsRead(interactionDOList.stream().filter(interactionDO -> !interactionDO.isRead()).toList(), true);
            return interactionDOList.stream().map(new InteractionBackendDomainMapper()).toList();
        } catch (RuntimeException e) {
            logger.error("Failed to get interactions: " + e.getMessage());
            throw new RuntimeException("Failed to get interactions: " + e.getMessage(), e);
        } catch (SQLException e) {
            logger.error("SQL Exception while getting interactions: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Retrieves a list of interactions either including or excluding read interactions.
     * Unread interactions among them are marked as read.
     *
     * @param read whether to include read interactions
     * @return a list of Interaction objects representing the retrieved interactions
     */
    List<Interaction> getInteractions(boolean read) {
        try {
            List<InteractionDO> interactionDOList = interactionDAO.getInteractions(read);
            interactionDAO.markInteractionsAsRead(interactionDOList.stream().filter(interactionDO -> !interactionDO.isRead()).toList(), true);
            return interactionDOList.stream().map(new InteractionBackendDomainMapper()).toList();
        } catch (RuntimeException e) {
            logger.error("Failed to get interactions: " + e.getMessage());
            throw new RuntimeException("Failed to get interactions: " + e.getMessage(), e);
        } catch (SQLException e) {
            logger.error("SQL Exception while getting interactions: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }
}
