package com.valtarex.lib.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database worker thread against an embedded HSQL file database, opened the way the code
 * opens it: driver org.hsql.jdbcDriver, URL jdbc:HypersonicSQL:.
 */
@Timeout(60)
class ThreadDBaseServiceTest {

    @TempDir
    Path dir;

    ThreadDBaseService service;

    @BeforeEach
    void start() throws Exception {
        service = new ThreadDBaseService("org.hsql.jdbcDriver",
                "jdbc:HypersonicSQL:" + dir.resolve("test"), "sa", "");
        service.start();
    }

    @AfterEach
    void stop() throws Exception {
        service.stopThreadAndWait(30000L);
    }

    private boolean update(String sql) {
        return service.request(new DBaseRequestExecuteUpdate("", sql));
    }

    @Test
    void createInsertQueryThroughTheQueue() throws Exception {
        assertTrue(update("CREATE TABLE NODEPROPERTIES(ID INTEGER PRIMARY KEY, KEY VARCHAR, VALUE VARCHAR)"));
        assertTrue(update("INSERT INTO NODEPROPERTIES VALUES(1, 'Telnet Port', '23')"));
        assertTrue(update("INSERT INTO NODEPROPERTIES VALUES(2, 'Telnet Security', NULL)"));

        DBaseRequestExecuteQuery query = new DBaseRequestExecuteQuery("", "SELECT * FROM NODEPROPERTIES ORDER BY ID");
        assertTrue(service.request(query));

        // two rows asked for at a time: the first batch is full, the second is empty
        DBaseRequestQueryResults results = new DBaseRequestQueryResults(query.getQueryHandle(), 2);
        assertTrue(service.request(results));
        assertEquals(2, results.getRowCount());
        assertTrue(results.nextRow());
        assertEquals(1, results.getInt("ID"));
        assertEquals("Telnet Port", results.getString("KEY"));
        assertTrue(results.nextRow());
        assertEquals("none", results.getString("VALUE", "none"));
        assertFalse(results.nextRow());

        DBaseRequestQueryResults rest = new DBaseRequestQueryResults(query.getQueryHandle(), 2);
        assertTrue(service.request(rest));
        assertEquals(0, rest.getRowCount());

        assertTrue(service.request(new DBaseRequestCloseQuery(query.getQueryHandle())));
        // the handle is gone once closed
        DBaseRequestQueryResults closed = new DBaseRequestQueryResults(query.getQueryHandle(), 2);
        assertFalse(service.request(closed));
        assertEquals(1, closed.getErrorStatus());
    }

    @Test
    void failedStatementReturnsAtOnceWithSqlError() {
        DBaseRequestExecuteUpdate bad = new DBaseRequestExecuteUpdate("", "INSERT INTO NO_SUCH_TABLE VALUES(1)");
        long start = System.currentTimeMillis();
        assertFalse(service.request(bad));
        // the worker notifies on failure too, so the caller does not wait for the 10 s timeout
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals(2, bad.getErrorStatus());
    }

    @Test
    void closingAnUnknownHandleIsNotReportedAsSuccess() {
        DBaseRequestCloseQuery close = new DBaseRequestCloseQuery(12345);
        assertFalse(service.request(close));
        // the worker found nothing to close: the request stays pending, not success (0)
        assertEquals(3, close.getErrorStatus());
    }
}
