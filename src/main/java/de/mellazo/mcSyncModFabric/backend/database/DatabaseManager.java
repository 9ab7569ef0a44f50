/*
 * Picks a SQLite or MySQL backend from the "database.useLocalDatabase" config flag and connects
 * it. It then creates the default tables and starts a single-thread scheduler that runs "SELECT 1"
 * on the open connection every 90 seconds. initializeDatabase must run before getDatabase is used,
 * and shutdownDatabase disconnects and stops that scheduler. Connection failures are only logged,
 * so initialization carries on with a database object whose connection may be unusable.
 */
package de.mellazo.mcSyncModFabric.backend.database;

import de.mellazo.mcSyncModFabric.logic.services.general.Config;

import java.io.File;
import java.sql.Statement;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseManager {
    private static final String DATABASE_DB = "database.db";
    private static final Logger logger = LoggerFactory.getLogger(DatabaseManager.class);
    /**
     * Read once when the manager is constructed; the SQLite file goes under this folder in a
     * "database" subfolder.
     */
    private final String databasePath = Config.getFolderPath();
    /**
     * Stays null until initializeDatabase runs, which is why shutdownDatabase and the keep-alive
     * task check it.
     */
    @Getter private Database database;
    private ScheduledExecutorService scheduler;

    public void initializeDatabase() {
        boolean useLocalDatabase = Config.getBoolean("database.useLocalDatabase");

        if (useLocalDatabase) {
            initializeSQLite();
        } else {
            initializeMySQL();
        }

        // Table creation runs even when connect failed; createDefaultTables then catches the error
        // and logs it instead of aborting setup.
        Table table = new Table(database);

        table.createDefaultTables();

        // Started last, so its first run (initial delay 0) sees a connection that has already been
        // opened and tables already created.
        startKeepAliveTask();
    }

    /**
     * Disconnect errors are logged rather than thrown so the scheduler below is still shut down;
     * shutdown() schedules no further pings.
     */
    public void shutdownDatabase() {
        if (database != null) {
            try {
                database.disconnect();
                logger.info("Database disconnected successfully.");
            } catch (Exception e) {
                logger.error("Failed to disconnect database: {}", e.getMessage());
            }
        }

        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
    }

    /**
     * Startet einen Task, der alle 90 Sekunden eine Verbindungsabfrage ausführt,
     * um Verbindungsabbrüche durch Inaktivität zu verhindern.
     */
    private void startKeepAliveTask() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(() -> {
            try {
                // The whole body is wrapped in a catch because an exception escaping a
                // scheduleAtFixedRate task would suppress all later runs of the keep-alive.
                if (database != null && database.getConnection() != null && !database.getConnection().isClosed()) {
                    // Führe eine leichte Abfrage aus, um die Verbindung aktiv zu halten.
                    try (Statement stmt = database.getConnection().createStatement()) {
                        stmt.executeQuery("SELECT 1");
                    }
                }
            } catch (Exception e) {
                logger.error("Fehler beim Ausführen der Keep-Alive-Abfrage: {}", e.getMessage());
            }
        }, 0, 90, TimeUnit.SECONDS);
    }

    private void initializeSQLite() {
        logger.info("Using SQLite database with local file system: {}", databasePath);
        // Example: a folder "/srv/cfg" gives "/srv/cfg/database/database.db" on Unix-like systems.
        String sqlitePath = databasePath + File.separator + "database" + File.separator + DATABASE_DB;
        File directory = new File(databasePath + File.separator + "database");

        // mkdirs also creates any missing parent folders, so the SQLite file can be placed inside
        // the new directory.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        database = new SQLiteDatabase(sqlitePath);
        logger.info("Using SQLite database at: {}", sqlitePath);

        try {
            database.connect();
        } catch (Exception e) {
            logger.error("Failed to connect to SQLite database: {}", e.getMessage());
        }
    }

    private void initializeMySQL() {
        String url = Config.getString("database.url");
        String username = Config.getString("database.username");
        String password = Config.getString("database.password");
        String databaseName = Config.getString("database.databaseName");

        database = new MySQLDatabase(url, username, password, databaseName);
        logger.info("Using MySQL database: {}", databaseName);

        try {
            database.connect();

            // The connection is checked after connect() so that a null or closed connection is
            // logged as an error rather than reported as success.
            if (database.getConnection() != null && !database.getConnection().isClosed()) {
                logger.info("Successfully connected to MySQL database.");
            } else {
                logger.error("MySQL connection appears to be closed.");
            }
        } catch (Exception e) {
            // Logged, not rethrown, so initializeDatabase still goes on to table creation and the
            // keep-alive task.
            logger.error("Failed to connect to MySQL database: {}", e.getMessage());
        }
    }
}
