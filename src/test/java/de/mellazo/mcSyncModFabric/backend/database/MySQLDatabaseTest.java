/*
 * Starts the mod with database.useLocalDatabase false and MySQL settings, and checks that
 * DatabaseManager picked MySQLDatabase. It then saves a row and confirms the row is still listed
 * after a second DatabaseManager initializes and shuts down. Outside CI, a server that cannot be
 * reached aborts the test instead of failing it; under CI the server must be there.
 */
package de.mellazo.mcSyncModFabric.backend.database;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mellazo.mcSyncModFabric.McSyncModFabric;
import de.mellazo.mcSyncModFabric.StartedMod;
import de.mellazo.mcSyncModFabric.backend.database.interaction.InteractionDAO;
import de.mellazo.mcSyncModFabric.backend.model.InteractionDO;
import de.mellazo.mcSyncModFabric.logic.services.general.Config;

import java.sql.DriverManager;
import java.sql.Timestamp;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** Needs MariaDB or MySQL on localhost:3306 with the database and user below (.ci/run makes them). */
class MySQLDatabaseTest {
    private static final String URL = "jdbc:mysql://localhost:3306";

    @Test
    void theMysqlStartConnectsAndCreatesTheTableAndARestartKeepsTheRows() throws Exception {
        // Whether the CI environment variable is set decides if a missing server skips the test or
        // fails it.
        if (System.getenv("CI") == null) {
            try (var connection = DriverManager.getConnection(URL + "/mcsync_test", "mcsync", "mcsync")) {
                // reachable
            } catch (Exception e) {
                Assumptions.abort("No MySQL server for the test: " + e.getMessage());
            }
        }
        StartedMod.configure(StartedMod.unreachableUrl());
        Config.set("database.useLocalDatabase", false);
        Config.set("database.url", URL);
        Config.set("database.username", "mcsync");
        Config.set("database.password", "mcsync");
        Config.set("database.databaseName", "mcsync_test");
        StartedMod.start();
        assertInstanceOf(MySQLDatabase.class, McSyncModFabric.getDatabaseManager().getDatabase());

        // TIMESTAMP keeps seconds
        InteractionDO interaction = StartedMod.save("mysql", new Timestamp(System.currentTimeMillis() / 1000 * 1000), false);

        // A second manager runs start-up again on the same database, including its table setup,
        // before the row is read back.
        DatabaseManager restarted = new DatabaseManager();
        restarted.initializeDatabase();
        restarted.shutdownDatabase();
        // getInteractions(true) includes rows already marked read. contains uses the Lombok equals
        // on InteractionDO, which compares every field, timestamp included, so the saved value
        // must round-trip exactly.
        assertTrue(new InteractionDAO().getInteractions(true).contains(interaction));
    }
}
