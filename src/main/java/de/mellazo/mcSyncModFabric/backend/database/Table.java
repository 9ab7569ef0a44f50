/*
 * Creates the interactions table that InteractionDAO reads and writes, using the connection of the
 * Database given to the constructor. CREATE TABLE IF NOT EXISTS leaves an existing table
 * unchanged, so repeated startups are harmless, and failures are logged rather than thrown.
 */
package de.mellazo.mcSyncModFabric.backend.database;

import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for managing database tables.
 */
public class Table {
    private static final Logger logger = LoggerFactory.getLogger(Table.class);
    private final Database database;

    public Table(Database database) {
        this.database = database;
    }

    public void createDefaultTables() {
        // A null database only logs and returns, so callers need not check it first.
        if (database == null) {
            logger.info("Database is not initialized. Cannot create default tables.");
            return;
        }

        // uuid is the primary key, so inserting a duplicate uuid fails; read is backtick-quoted
        // because READ is reserved in MySQL, and its default 0 makes new rows unread unless a
        // value is given.
        String createTableQuery = """
                    CREATE TABLE IF NOT EXISTS interactions (
                                                                uuid VARCHAR(36) PRIMARY KEY NOT NULL,
                                                                username VARCHAR(19) NOT NULL,
                                                                timestamp TIMESTAMP NOT NULL,
                                                                interactionType VARCHAR(32) NOT NULL,
                                                                message VARCHAR(256),
                                                                `read` tinyint(1) NOT NULL DEFAULT 0);
                """;

        // A null connection throws here too and is caught together with SQL errors, so setup is
        // never aborted by this method.
        try (Statement statement = database.getConnection().createStatement()) {
            statement.executeUpdate(createTableQuery);
            logger.info("Default table 'interactions' created successfully.");
        } catch (Exception e) {
            logger.error("Failed to create default table 'interactions': {}", e.getMessage());
        }
    }
}
