/*
 * Each test opens a fresh HSQL file database in its own temporary folder and shuts it down
 * afterwards. verifyTableDefinition returns 1 when it created or extended the table, 0 when the
 * table already matches, and 99 when a column's type differs. insert takes values as SQL text, and
 * it fails with ExceptionRequestFailed on a missing table.
 */
package com.valtarex.lib.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Creating and verifying a table from a TableDefinition on an embedded HSQL file database.
 */
class DatabaseUtilitiesTest {

    @TempDir
    Path dir;

    Connection con;

    @BeforeEach
    void open() throws Exception {
        Class.forName("org.hsql.jdbcDriver");
        // The URL points into the TempDir, and the user is sa with an empty password.
        con = DriverManager.getConnection("jdbc:HypersonicSQL:" + dir.resolve("db"), "sa", "");
    }

    @AfterEach
    void close() throws Exception {
        // SHUTDOWN closes the database files before the temporary folder is removed.
        con.createStatement().execute("SHUTDOWN");
    }

    private static DefaultTableDefinition options() {
        DefaultTableDefinition def = new DefaultTableDefinition("OPTIONS");
        def.addColumn("ID", "INTEGER", null, true);
        def.addColumn("NAME", "VARCHAR", null);
        return def;
    }

    @Test
    void createsVerifiesAndExtendsTable() throws Exception {
        DefaultTableDefinition def = options();
        assertEquals(1, DatabaseUtilities.verifyTableDefinition(con, def));   // created
        assertEquals(0, DatabaseUtilities.verifyTableDefinition(con, def));   // found as defined

        // The default holds an apostrophe, so it must be quoted in the added column. The row
        // inserted later without VALUE reads back "it's".
        def.addColumn("VALUE", "VARCHAR", "it's");
        assertEquals(1, DatabaseUtilities.verifyTableDefinition(con, def));   // column added
        assertEquals(0, DatabaseUtilities.verifyTableDefinition(con, def));

        // Values are raw SQL: the number goes in as is, and the string goes through SqlCmd.quote.
        DatabaseUtilities.insert(con, "OPTIONS", new String[] {"ID", "NAME"}, new String[] {"1", SqlCmd.quote("a")});
        ResultSet rs = con.createStatement().executeQuery("SELECT NAME, VALUE FROM OPTIONS WHERE ID=1");
        rs.next();
        assertEquals("a", rs.getString(1));
        assertEquals("it's", rs.getString(2));                                 // quoted default
    }

    @Test
    void typeMismatchIsReported() throws Exception {
        DatabaseUtilities.verifyTableDefinition(con, options());
        DefaultTableDefinition changed = new DefaultTableDefinition("OPTIONS");
        changed.addColumn("ID", "VARCHAR", null, true);
        // Same table, but ID is now VARCHAR instead of INTEGER, so 99 is returned.
        assertEquals(99, DatabaseUtilities.verifyTableDefinition(con, changed));
    }

    @Test
    void insertIntoMissingTableFails() {
        // The SQL failure for the missing table surfaces as ExceptionRequestFailed.
        assertThrows(com.valtarex.lib.exceptions.ExceptionRequestFailed.class, () ->
            DatabaseUtilities.insert(con, "NO_SUCH", new String[] {"ID"}, new String[] {"1"}));
    }
}
