/*
 * Tests the SQLite store through a mod started once for the whole class. It checks that start-up
 * creates the database file, that rows survive a second DatabaseManager start, how InteractionDAO
 * filters by read flag and timestamp and marks rows read, and how InteractionRemoveService deletes
 * by age. All tests share one file, so each uses its own username prefix and reads only its own
 * rows through usernames.
 */
package de.mellazo.mcSyncModFabric.backend.database.interaction;

import static de.mellazo.mcSyncModFabric.StartedMod.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mellazo.mcSyncModFabric.StartedMod;
import de.mellazo.mcSyncModFabric.backend.database.DatabaseManager;
import de.mellazo.mcSyncModFabric.backend.model.InteractionDO;
import de.mellazo.mcSyncModFabric.logic.services.general.TimestampService;
import de.mellazo.mcSyncModFabric.logic.services.interaction.InteractionRemoveService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InteractionStoreTest {

    @BeforeAll
    static void startTheMod() throws Exception {
        StartedMod.configure(StartedMod.unreachableUrl());
        StartedMod.start();
    }

    /**
     * Keeps only names with the prefix and sorts them, so rows from other tests and the order of
     * insertion make no difference.
     */
    static List<String> usernames(List<InteractionDO> interactions, String prefix) {
        return interactions.stream().map(InteractionDO::getUsername).filter(name -> name.startsWith(prefix)).sorted().toList();
    }

    @Test
    void theSqliteStartCreatesTheFileAndTheTableAndARestartKeepsTheRows() throws Exception {
        assertTrue(Files.exists(Path.of("mc-sync", "database", "database.db")));
        save("keep", new Timestamp(1_000_000L), false);

        // A second manager runs start-up again on the existing file; keep must still be there
        // afterwards.
        DatabaseManager restarted = new DatabaseManager();
        restarted.initializeDatabase();
        restarted.shutdownDatabase();
        assertEquals(List.of("keep"), usernames(new InteractionDAO().getInteractions(true), "keep"));
    }

    @Test
    void theDaoListsWithAndWithoutReadRowsFromATimestampOnAndMarksRead() throws Exception {
        InteractionDO early = save("dao-early", new Timestamp(2_000_000L), false);
        save("dao-late", new Timestamp(3_000_000L), false);
        save("dao-read", new Timestamp(3_000_000L), true);
        InteractionDAO dao = new InteractionDAO();

        // With read rows included, all three come back; without them, dao-read drops out.
        assertEquals(List.of("dao-early", "dao-late", "dao-read"), usernames(dao.getInteractions(true), "dao"));
        assertEquals(List.of("dao-early", "dao-late"), usernames(dao.getInteractions(false), "dao"));
        // The lower bound is inclusive: dao-late and dao-read at exactly 3_000_000 are kept, while
        // dao-early at 2_000_000 is left out.
        assertEquals(List.of("dao-late", "dao-read"), usernames(dao.getInteractionsSince(new Timestamp(3_000_000L), true), "dao"));
        assertEquals(List.of("dao-late"), usernames(dao.getInteractionsSince(new Timestamp(3_000_000L), false), "dao"));

        // After dao-early is marked read, only dao-late is still unread.
        dao.markInteractionsAsRead(List.of(early), true);
        assertEquals(List.of("dao-late"), usernames(dao.getInteractions(false), "dao"));
    }

    @Test
    void removeOldInteractionsDeletesOnlyRowsOlderThanTheDays() throws Exception {
        // Ages are measured from the time TimestampService reports, so both rows sit the stated
        // number of days before it.
        Timestamp now = TimestampService.get();
        save("old-ten-days", Timestamp.valueOf(now.toLocalDateTime().minusDays(10)), false);
        save("old-one-day", Timestamp.valueOf(now.toLocalDateTime().minusDays(1)), true);

        // With a limit of 5 days, the 10-day-old row is deleted. The 1-day-old row stays even
        // though it is read, so the read flag does not decide what is removed.
        new InteractionRemoveService().removeOldInteractions(5);
        assertEquals(List.of("old-one-day"), usernames(new InteractionDAO().getInteractions(true), "old"));
    }
}
