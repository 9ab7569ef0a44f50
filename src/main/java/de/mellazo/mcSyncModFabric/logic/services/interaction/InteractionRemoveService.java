package de.mellazo.mcSyncModFabric.logic.services.interaction;

import de.mellazo.mcSyncModFabric.backend.database.interaction.InteractionDAO;
import de.mellazo.mcSyncModFabric.logic.services.general.TimestampService;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

public class InteractionRemoveService {
    private final InteractionDAO interactionDAO = new InteractionDAO();

    /**
     * Entfernt alte Interaktionen, die älter als die angegebene Anzahl von Tagen sind.
     *
     * @param days Anzahl der Tage, nach denen Interaktionen als alt gelten.
     */
    public void removeOldInteractions(int days) {
        try {
            LocalDateTime thresholdDate = TimestampService.get().toLocalDateTime().minusDays(days);
            interactionDAO.removeOldInteractions(Timestamp.valueOf(thresholdDate));
        } catch (SQLException e) {
            throw new RuntimeException("Fehler beim Entfernen alter Interaktionen: ", e);
        }
    }
}
