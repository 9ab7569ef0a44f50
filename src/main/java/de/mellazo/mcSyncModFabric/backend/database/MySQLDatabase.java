/*
 * Opens and closes one JDBC connection to a MySQL-compatible server. connect builds the address
 * from url, a slash and databaseName, then logs in with the stored username and password.
 * disconnect closes whatever connection was last opened, and getConnection returns null until
 * connect has run.
 */
package de.mellazo.mcSyncModFabric.backend.database;

import java.sql.Connection;
import java.sql.DriverManager;

import lombok.Getter;
import lombok.SneakyThrows;

/**
 * A MySQL (or MariaDB) database: url is the server's JDBC address, e.g. jdbc:mysql://localhost:3306,
 * and databaseName the database on it.
 */
public class MySQLDatabase implements Database {
    private final String url;
    private final String username;
    private final String password;
    private final String databaseName;
    @Getter private Connection connection;

    public MySQLDatabase(String url, String username, String password, String databaseName) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.databaseName = databaseName;
    }

    @Override
    @SneakyThrows
    public void connect() {
        connection = DriverManager.getConnection(url + "/" + databaseName, username, password);
    }

    @Override
    @SneakyThrows
    public void disconnect() {
        // The null check lets disconnect run before connect. The field is not cleared afterwards,
        // so getConnection still returns the closed connection.
        if (connection != null) connection.close();
    }
}
