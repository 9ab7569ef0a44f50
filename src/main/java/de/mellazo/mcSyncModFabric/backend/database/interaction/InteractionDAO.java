/*
 * Reads, inserts, updates and deletes rows of the interactions table, turning each row into an
 * InteractionDO. Every method shares one Connection that the constructor takes from the global
 * DatabaseManager, so the database must be initialized before a DAO is created. Read methods wrap
 * SQLException in RuntimeException, while write and delete methods rethrow a new SQLException that
 * carries only the message.
 */
package de.mellazo.mcSyncModFabric.backend.database.interaction;

import de.mellazo.mcSyncModFabric.McSyncModFabric;
import de.mellazo.mcSyncModFabric.backend.model.InteractionDO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InteractionDAO {
    private static final Logger logger = LoggerFactory.getLogger(InteractionDAO.class);
    /**
     * Fetched once in the constructor and never refreshed, so every query uses this same
     * connection object.
     */
    private final Connection connection;

    public InteractionDAO() {
        this.connection = McSyncModFabric.getDatabaseManager().getDatabase().getConnection();
    }

    /**
     * With includeRead false only rows whose read flag is 0 are returned; with true every row is
     * returned.
     */
    public List<InteractionDO> getInteractions(boolean includeRead) {
        List<InteractionDO> interactions = new ArrayList<>();
        String query = """
                SELECT uuid, username, timestamp, interactionType, message, `read`
                FROM interactions
            """;
        // The appended text starts with a space and follows the text block's trailing newline,
        // giving "FROM interactions\n WHERE `read` = 0".
        if (!includeRead) {
            query += " WHERE `read` = 0";
        }

        try {
            try (PreparedStatement statement = connection.prepareStatement(query)) {
                createInteractionsDOList(interactions, statement);
            }
            return interactions;
        } catch (SQLException e) {
            throw new RuntimeException("Failed to retrieve interactions: " + e.getMessage());
        }
    }

    /**
     * Fills the caller's list in place, one InteractionDO per row; there is no ORDER BY, so the
     * order is whatever the database returns.
     */
    private void createInteractionsDOList(List<InteractionDO> interactions, PreparedStatement statement) throws SQLException {
        try (ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                InteractionDO interaction = new InteractionDO();
                interaction.setUuid(resultSet.getString("uuid"));
                interaction.setUsername(resultSet.getString("username"));
                interaction.setTimestamp(resultSet.getTimestamp("timestamp"));
                interaction.setInteractionType(resultSet.getString("interactionType"));
                interaction.setMessage(resultSet.getString("message"));
                // getBoolean turns the stored 0 into false and 1 into true.
                interaction.setRead(resultSet.getBoolean("read"));
                interactions.add(interaction);
            }
        }
    }

    /**
     * The lower bound is inclusive (>=), so a row stamped exactly at the given time is returned.
     */
    public List<InteractionDO> getInteractionsSince(Timestamp timestamp, boolean includeRead) {
        List<InteractionDO> interactions = new ArrayList<>();
        String query = """
                SELECT uuid, username, timestamp, interactionType, message, `read`
                FROM interactions
                WHERE timestamp >= ?
            """;

        // AND is appended here, unlike getInteractions, because this query already has a WHERE
        // clause.
        if (!includeRead) {
            query += " AND `read` = 0";
        }

        try {
            try (PreparedStatement statement = connection.prepareStatement(query)) {
                statement.setTimestamp(1, timestamp);
                createInteractionsDOList(interactions, statement);
            }
            return interactions;
        } catch (SQLException e) {
            throw new RuntimeException("Failed to retrieve interactions: " + e.getMessage());
        }
    }

    /**
     * All six columns are bound; message may be null because its column allows it, while a
     * repeated uuid breaks the primary key and surfaces as SQLException.
     */
    public void saveInteraction(InteractionDO interaction) throws SQLException {
        String query = """
                INSERT INTO interactions (uuid, username, timestamp, interactionType, message, `read`)
                VALUES (?, ?, ?, ?, ?, ?)
            """;

        try {
            try (PreparedStatement statement = connection.prepareStatement(query)) {
                statement.setString(1, interaction.getUuid());
                statement.setString(2, interaction.getUsername());
                statement.setTimestamp(3, interaction.getTimestamp());
                statement.setString(4, interaction.getInteractionType());
                statement.setString(5, interaction.getMessage());
                statement.setBoolean(6, interaction.isRead());

                statement.executeUpdate();
            }
        } catch (SQLException e) {
            throw new SQLException("Failed to save interaction: " + e.getMessage());
        }
    }

    /**
     * Sets every listed row's flag to the given value, matched by uuid; an unknown uuid updates
     * nothing and an empty list runs no update.
     */
    public void markInteractionsAsRead(List<InteractionDO> interactions, boolean read) throws SQLException {
        String query = """
                UPDATE interactions
                SET `read` = ?
                WHERE uuid = ?
            """;
        logger.debug("Marking " + interactions.size() + " interactions as read: " + read);

        try {
            try (PreparedStatement statement = connection.prepareStatement(query)) {
                // One prepared statement is reused with parameters rebound per item, and there is
                // no transaction, so rows updated before a failure stay updated.
                for (InteractionDO interaction : interactions) {
                    try {
                        statement.setBoolean(1, read);
                        statement.setString(2, interaction.getUuid());
                        statement.executeUpdate();
                    } catch (SQLException e) {
                        logger.error("Failed to update interactions read status: " + e.getMessage());
                    }
                }
            }
        } catch (SQLException e) {
            throw new SQLException("Failed to update interactions read status: " + e.getMessage());
        }
    }

    /**
     * Deletes rows strictly older than the cutoff (<), so a row stamped exactly at the cutoff is
     * kept.
     */
    public void removeOldInteractions(Timestamp timestamp) throws SQLException {
        String query = """
                        DELETE FROM interactions
                        WHERE timestamp < ?
                """;

        try {
            try (PreparedStatement statement = connection.prepareStatement(query)) {
                statement.setTimestamp(1, timestamp);
                int deletedRows = statement.executeUpdate();
                logger.debug(deletedRows + " interactions deleted (old).");
            }
        } catch (SQLException e) {
            logger.error("Failed to delete old interactions: " + e.getMessage());
            // Logged here as well as rethrown, so the caller receives the message even if it does
            // not log.
            throw new SQLException("Failed to delete old interactions: " + e.getMessage());
        }
    }
}
