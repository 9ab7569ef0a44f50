/*
 * Common contract for backends that open, close and expose a JDBC connection.
 */
package de.mellazo.mcSyncModFabric.backend.database;

import java.sql.Connection;

public interface Database {
    void connect();
    void disconnect();
    Connection getConnection();
}
