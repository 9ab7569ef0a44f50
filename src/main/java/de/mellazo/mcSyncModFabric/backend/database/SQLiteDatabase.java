/*
 * Opens and closes one JDBC connection to a SQLite file by putting jdbc:sqlite: in front of path.
 * connect must run before getConnection returns anything but null, and disconnect skips the close
 * when nothing was opened.
 */
package de.mellazo.mcSyncModFabric.backend.database;

import java.sql.Connection;
import java.sql.DriverManager;

import lombok.Getter;
import lombok.SneakyThrows;

/**
 * A SQLite database in the file at path.
 */
public class SQLiteDatabase implements Database {
    private final String path;
    @Getter private Connection connection;

    public SQLiteDatabase(String path) {
        this.path = path;
    }

    @Override
    @SneakyThrows
    public void connect() {
        // @SneakyThrows rethrows an SQLException from DriverManager unchecked, so callers of
        // connect see it without a throws clause.
        connection = DriverManager.getConnection("jdbc:sqlite:" + path);
    }

    @Override
    @SneakyThrows
    public void disconnect() {
        if (connection != null) connection.close();
    }
}
