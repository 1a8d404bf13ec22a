package com.valtarex.lib.database;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Font;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * This class starts A database thread that provides access to database specified by the
 * provided JDBC data source.
 *
 * Construction of this class will load and register the JDBC driver and connect to the database.
 * Once the object is constructed, the request() method can be used to interact with the database.
 *
 */
public class ThreadDBaseService extends ThreadContinuous {

    // Blocking queue used to process database requests
   BlockingQueue requestQueue;

    Connection connection = null;

    // Container for the active database queries
    Vector activeQueries = new Vector();

    /**
     * Specifies the maximum number of milliseconds to wait for
     * a database request to complete.
     */
    private static final long MAX_WAIT_TIME = 10000;

    /**
     * Counter used to assign a unique handle for each query
     */
    private static int queryHandleCounter = 0;

    public ThreadDBaseService(String driverClassName, String jdbcURL, String user, String passwd)
            throws ClassNotFoundException,SQLException {
        super(0);

        Trace.logInfo("DBase", "Loading Driver " + driverClassName + "...");

        try {
            // Loading the driver class lets it register itself with DriverManager before
            // getConnection is called. The ClassNotFoundException is logged and then rethrown to
            // the constructor's caller.
            Class.forName(driverClassName);
        } catch (ClassNotFoundException ex) {
            Trace.logError("DBase", "Failed to load database driver");
            Trace.logError("DBase", ex.getMessage());
            throw ex;
        }

        Trace.logInfo("DBase", "Database driver loaded successfully");
        Trace.logInfo("DBase", "Connecting to database " + jdbcURL + "...");
        // The connection is opened during construction, so a failure surfaces as an SQLException
        // before the thread can be started.
        connection = DriverManager.getConnection(jdbcURL, user, passwd);
        Trace.logInfo("DBase", "Successfully connected to database");

        requestQueue = new BlockingQueue();
    }

    protected void performTask() {
        try {
            Assert.isNotEventDispatchThread();
            // The wait for a request is at most 1000 ms, so the thread regains control at least
            // once a second. ExceptionNoValue from the queue is swallowed without logging.
            DBaseRequest dbaseRequest = (DBaseRequest) requestQueue.remove(1000L);

            // Types 1 to 4 must match the request subclass used in each cast. Any other type is
            // dropped without a notify, so its caller waits the full MAX_WAIT_TIME and gets false.
            switch (dbaseRequest.getRequestType()) {
            case 1:
                executeQuery((DBaseRequestExecuteQuery) dbaseRequest);
                break;

            case 2:
                getQueryResults((DBaseRequestQueryResults) dbaseRequest);
                break;

            case 3:
                closeQuery((DBaseRequestCloseQuery) dbaseRequest);
                break;

            case 4:
                executeUpdate((DBaseRequestExecuteUpdate) dbaseRequest);
                break;
            }
        } catch (ExceptionNoValue ex) {
        } catch (Exception e) {
            Trace.logError("DBase", "Error processing database request" + " - Exception:" +
                           e.getMessage(), e);
        }
    }

    /**
     * This function executes the database request and returns when it is completed
     * or the timeout is reached.
     *
     * @param dbaseRequest	The database request to execute
     *
     * @return	true for success
     */
    public boolean request(DBaseRequest dbaseRequest) {
        try {
            // The caller holds the request's monitor before queuing it. The worker must own the
            // same monitor to call notify, so it cannot notify until wait() has released it, and a
            // fast reply cannot be lost.
            synchronized(dbaseRequest) {
                // request() can block for up to 10 s, so it must not be called from the Swing
                // event thread.
                Assert.isNotEventDispatchThread();
                requestQueue.add(dbaseRequest);
                Trace.logInfo("DBase", "Waiting for DBase request " + dbaseRequest.getRequestId());
                // This wait ends on the worker's notify, on timeout after MAX_WAIT_TIME (10000
                // ms), or on interrupt. The outcome is judged only by isCompleted(), because the
                // worker also notifies after a failure.
                dbaseRequest.wait(MAX_WAIT_TIME);

                // If the request was not processed, remove it from the request queue
                requestQueue.removeElement(dbaseRequest);

                if (dbaseRequest.isCompleted()) {
                    Trace.logInfo("DBase", "DBase Request " + dbaseRequest.getRequestId() +
                                  " completed successfully");
                    return true;		// SUCCESS !!!
                } else {
                    Trace.logError("DBase", "Database request " + dbaseRequest.getRequestId() +
                                   " failed after " + ((int) MAX_WAIT_TIME / 1000) + " sec time.");
                }
            }
            return false;		// FAILED !
        } catch (InterruptedException ex) {
            Trace.logError("DBase", "Database request error - InterruptedException", ex);
            dbaseRequest.setErrorStatus(4);
            return false;		// FAILED !
        }
    }

    /**
     * This method will clean up queries left open by a requestor.
     */
    public void cleanupQueries(String OriginatorID) {
        synchronized (activeQueries) {
            boolean foundQuery;

            // Each pass stops at the first match, because removeElementAt shifts the later
            // elements down. The outer loop repeats until a full pass finds nothing, so every
            // query of this originator is removed.
            do {
                foundQuery = false;

                for (int i = 0; i < activeQueries.size(); i++) {
                    DBaseActiveQuery thisQuery = (DBaseActiveQuery) activeQueries.elementAt(i);

                    // If we found a query for this originator, close it
                    if (OriginatorID.equalsIgnoreCase(thisQuery.getRequestorAddress())) {
                        try {
                            int queryHandle = thisQuery.getQueryHandle();
                            Trace.logInfo("DBase",
                                          "Closing DBase ResultSet for Query Handle " +
                                          Integer.toString(queryHandle) + " (" + OriginatorID +
                                          ")");
                            thisQuery.getResultSet().close();
                            Trace.logInfo("DBase",
                                          "DBase ResultSet Closed for Query Handle " +
                                          Integer.toString(queryHandle) + " (" + OriginatorID +
                                          ")");
                            Trace.logInfo("DBase",
                                          "Closing Statement for Query Handle " +
                                          Integer.toString(queryHandle) + " (" + OriginatorID +
                                          ")");
                            thisQuery.getStatement().close();
                            Trace.logInfo("DBase",
                                          "DBase Statement closed for Query Handle " +
                                          Integer.toString(queryHandle) + " (" + OriginatorID +
                                          ")");
                        } catch (SQLException ex1) {
                            try {
                                thisQuery.getStatement().close();
                            } catch (SQLException ex2) {
                            }
                        }

                        // Remove it from the list of active queries
                        activeQueries.removeElementAt(i);
                        foundQuery = true;

                        break;		// restart the scan from the first element
                    }
                }
            } while (foundQuery);
        }

        // Try to get a Garbage Collection
        System.gc();
    }

    /**
     * This function is executed when a DBase_ExecuteQuery request is received.
     * It will assign a query handle, create a DBaseActiveQuery object to track it,
     * execute the database request and store the query handle in the request.
     *
     * @param dbaseRequestQuery		The database request describing the query to execute
     */
    protected void executeQuery(DBaseRequestExecuteQuery dbaseRequestQuery) {
        Assert.isNotEventDispatchThread();

        // Getting SQL Query from Request
        String sqlQuery = dbaseRequestQuery.getQuery();

        // Generate SQL Query Handle for the Query.
        int queryHandle = getNextQueryHandle();
        Trace.logInfo("DBase",
                      "EXECUTE_QUERY: request " + dbaseRequestQuery.getRequestId() +
                      " assigned Query Handle " + Integer.toString(queryHandle));

        Trace.logInfo("DBase",
                      "EXECUTE_QUERY:Query " + Integer.toString(queryHandle) + " Query = " +
                      sqlQuery);

        // Execute the query....
        Trace.logInfo("DBase", "EXECUTE_QUERY:Executing Request");

        Statement jStatement = null;
        try {
            // Create an SQL Statement and run the SQL query
            jStatement = connection.createStatement();
            ResultSet jResultSet = jStatement.executeQuery(sqlQuery);
            Trace.logInfo("DBase", "EXECUTE_QUERY:Request Executed");

            // Create and save an active query so we can track it
            Trace.logInfo("DBase",
                          "EXECUTE_QUERY:Saving ResultSet for Query Handle " +
                          Integer.toString(queryHandle));
            DBaseActiveQuery activeQuery = new DBaseActiveQuery(queryHandle, sqlQuery, jStatement,
                                                                jResultSet,
                                                                dbaseRequestQuery.getRequestorAddress());
            // The Vector's own methods lock the Vector itself, which is the same monitor the other
            // methods hold with synchronized(activeQueries).
            activeQueries.addElement(activeQuery);

            Trace.logInfo("DBase",
                          "EXECUTE_QUERY:Returning Query Handle " +
                          Integer.toString(queryHandle));
            // The handle is stored before the completed flag, so a caller that sees isCompleted()
            // also sees the handle.
            dbaseRequestQuery.setQueryHandle(queryHandle);
            dbaseRequestQuery.setCompleted(true);
        } catch (SQLException ex) {
            Trace.logError("DBase", "EXECUTE_QUERY:SQL Exception");
            Trace.logError("DBase", "EXECUTE_QUERY:" + ex.getMessage(), ex);
            dbaseRequestQuery.setErrorStatus(2);
            if (jStatement != null) {
                try {
                    jStatement.close();
                } catch (SQLException ex2) {
                }
            }
        }

        // Notify the calling thread that we have processed the request
        Trace.logInfo("DBase", "EXECUTE_QUERY:Notify requestor that we have finished");

        // The requestor is notified on both success and failure, so a failed request returns at
        // once instead of after the timeout.
        synchronized(dbaseRequestQuery) {
            dbaseRequestQuery.notify();
        }
    }

    /**
     * This function is executed when a DBase_GetQuery request is received.
     * It will retrieve the desired number of rows from the database and
     * return them to the caller.
     *
     * @param dbaseRequestGetQuery	The database request describing the query results to get
     *
     */
    protected void getQueryResults(DBaseRequestQueryResults dbaseRequestGetQuery) {
        int maxRows = dbaseRequestGetQuery.getMaxRows();
        int queryHandle = dbaseRequestGetQuery.getQueryHandle();
        Trace.logInfo("DBase",
                      "GET_QUERY:Query Handle=" + Integer.toString(queryHandle) + " Max Rows=" +
                      Integer.toString(maxRows));

        // Retrieve the ResultSet
        Trace.logInfo("DBase",
                      "GET_QUERY:Query Handle=" + Integer.toString(queryHandle) +
                      " Searching for Handle in Active Query List");

        ResultSet jResultSet = null;

        synchronized (activeQueries) {
            // The scan does not stop at a match, so if handles were ever duplicated, the last
            // match would win. Handles come from a single counter, so at most one entry matches.
            for (int i = 0; i < activeQueries.size(); i++) {
                DBaseActiveQuery activeQuery = (DBaseActiveQuery) activeQueries.elementAt(i);

                if (queryHandle == activeQuery.getQueryHandle()) {
                    jResultSet = activeQuery.getResultSet();
                    Trace.logInfo("DBase",
                                  "GET_QUERY:Query Handle=" + Integer.toString(queryHandle) +
                                  " Found ResultSet");
                }
            }
        }

        // Flag an error if we were unable to find the query handle specified
        if (jResultSet == null) {
            Trace.logError("DBase",
                           "GET_QUERY:Query Handle=" + Integer.toString(queryHandle) +
                           " Unable to locate active query");
            // Error status 1 is used only when the handle is not found. Status 2 is used for
            // SQLExceptions, and request() sets 4 on interrupt.
            dbaseRequestGetQuery.setErrorStatus(1);
        } else {
            try {
                // We need to retrieve the meta data describing the columns
                ResultSetMetaData jResultSetData = jResultSet.getMetaData();
                int noColumns = jResultSetData.getColumnCount();
                // Column info is set even when the result set has no more rows.
                dbaseRequestGetQuery.setColumnInfo(jResultSetData);

                // Retrieve the data from the jResultSet until we reached the end or
                // maxRows rows have been read
                for (int rowcount = 1; rowcount <= maxRows; ++rowcount) {
                    // Retrieve the next row if available, otherwise break out of loop
                    if (jResultSet.next() == false) {
                        break;
                    }

                    // Get the data out of the current row and add it to the result vector
                    Vector oneRow = new Vector();

                    // JDBC columns are numbered from 1. wasNull() is only defined after a getter
                    // has been called on that column, so each non-null value is read a second
                    // time.
                    for (int i = 1; i <= noColumns; i++) {
                        // Check wasNull() after reading so SQL NULL values are stored as null
                        jResultSet.getObject(i);
                        if (jResultSet.wasNull()) {
                            oneRow.add(null);
                        } else
                            oneRow.add(jResultSet.getObject(i));

                    }

                    dbaseRequestGetQuery.addRow(oneRow);
                }

                dbaseRequestGetQuery.setCompleted(true);

            } catch (SQLException ex) {
                Trace.logError("DBase", "GET_QUERY:SQL Exception");
                Trace.logError("DBase", "GET_QUERY:" + ex.getMessage(), ex);
                dbaseRequestGetQuery.setErrorStatus(2);
            }
        }

        // Notify the calling thread that we have processed the request
        Trace.logInfo("DBase", "GET_QUERY:Notify requestor that we have finished");

        synchronized(dbaseRequestGetQuery) {
            dbaseRequestGetQuery.notify();
        }
    }

    /**
     * This function is executed when a DBase_CloseQuery request is received.
     * It will remove the ResultSet associated with the handle and return a result
     * the caller.
     *
     * @param dbaseRequestCloseQuery		The database request describing the close query request
     *
     */
    private void closeQuery(DBaseRequestCloseQuery dbaseRequestCloseQuery) {
        int queryHandle = dbaseRequestCloseQuery.getQueryHandle();

        synchronized (activeQueries) {
            for (int i = 0; i < activeQueries.size(); i++) {
                DBaseActiveQuery activeQuery = (DBaseActiveQuery) activeQueries.elementAt(i);

                // If no entry has this handle, the request is neither completed nor marked with an
                // error. It is still notified, so request() returns false.
                if (queryHandle == activeQuery.getQueryHandle()) {
                    try {
                        // Close the result set AND the statement
                        Trace.logInfo("DBase",
                                      "Closing ResultSet for Query Handle " +
                                      Integer.toString(queryHandle));
                        // The result set is closed before its statement. If either close throws,
                        // the entry is not removed and stays available to cleanupQueries.
                        activeQuery.getResultSet().close();
                        Trace.logInfo("DBase",
                                      "ResultSet Closed for Query Handle " +
                                      Integer.toString(queryHandle));

                        Trace.logInfo("DBase",
                                      "Closing Statement for Query Handle " +
                                      Integer.toString(queryHandle));
                        activeQuery.getStatement().close();
                        Trace.logInfo("DBase",
                                      "Statement Closed for Query Handle " +
                                      Integer.toString(queryHandle));

                        // Remove it from the list of active queries
                        activeQueries.removeElementAt(i);

                        dbaseRequestCloseQuery.setCompleted(true);
                        break;
                    } catch (SQLException ex) {
                        Trace.logError("DBase",
                                       "CLOSE_QUERY:SQL Exception - " + ex.getMessage(), ex);
                        dbaseRequestCloseQuery.setErrorStatus(2);
                        break;
                    }
                }
            }
        }

        // Notify the calling thread that we have processed the request
        Trace.logInfo("DBase", "CLOSE_QUERY:Notify requestor that we have finished");

        synchronized(dbaseRequestCloseQuery) {
            dbaseRequestCloseQuery.notify();
        }
    }

    /**
     * This function is executed when a DBase_UpdateRequest request is received.
     *
     * @param dbaseRequestUpdate		The database request containing the update command
     */
    protected void executeUpdate(DBaseRequestExecuteUpdate dbaseRequestUpdate) {
        Assert.isNotEventDispatchThread();

        // Retrieve the SQL Command from Request
        String sqlCommand = dbaseRequestUpdate.getSqlCommand();
        Trace.logInfo("DBase", "EXECUTE_UPDATE:Command = " + sqlCommand);

        // Execute Command
        Trace.logInfo("DBase", "EXECUTE_UPDATE:Executing Request");

        Statement jStatement = null;
        try {
            // Create an SQL statement and execute the update
            jStatement = connection.createStatement();
            int rowsUpdated = jStatement.executeUpdate(sqlCommand);
            Trace.logInfo("DBase", "EXECUTE_UPDATE:Request Executed.");

            // Return number of rows updated
            Trace.logInfo("DBase",
                          "EXECUTE_UPDATE:Returning Updated Row Count " +
                          Integer.toString(rowsUpdated));
            // The row count is stored before the completed flag, so a caller that sees
            // isCompleted() also reads the count.
            dbaseRequestUpdate.setRowsUpdated(rowsUpdated);
            dbaseRequestUpdate.setCompleted(true);
        } catch (SQLException ex) {
            Trace.logError("DBase", "EXECUTE_UPDATE:SQL Exception - " + ex.getMessage(), ex);
            dbaseRequestUpdate.setErrorStatus(2);
        } finally {
            if (jStatement != null) {
                try {
                    jStatement.close();
                } catch (SQLException ex2) {
                }
            }
        }

        // Notify the calling thread that we have processed the request
        Trace.logInfo("DBase", "EXECUTE_UPDATE:Notify requestor that we have finished");

        synchronized(dbaseRequestUpdate) {
            dbaseRequestUpdate.notify();
        }
    }

    /**
     * Routine provided to perform DBase specific cleanup when the thread is stopped:
     * commits pending changes and closes the JDBC connection.
     */
    protected void cleanup() {
        try {
            // We are no longer listening - make sure that the database is properly closed
            Trace.logInfo("DBase", "DBase cleanup is commiting JDBC changes");
            // Pending changes are committed before the connection is closed. Any exception is
            // ignored, so cleanup never throws.
            if (!connection.getAutoCommit()) {
                connection.commit();
            }
            Trace.logInfo("DBase", "DBase cleanup is closing JDBC connection");
            connection.close();
        } catch (java.lang.Exception e) {}
    }

    /**
     * This function returns a unique query handle. Query handles are used to uniquely
     * identify one query from another when executed by a client.
     *
     * @return	The assigned query handle
     */
    private static synchronized int getNextQueryHandle() {
        return queryHandleCounter++;
    }

    /**
     * Statements run directly on this connection bypass the request queue and the worker thread.
     */
    public Connection getConnection() {
        return connection;
    }

    public static void main(String args[]) {
        // Turn on logging
        Properties props = new Properties();
        props.setProperty("LogToConsole", "true");
        props.setProperty("LogInfo", "true");
        props.setProperty("LogError", "true");
        Trace.startLogging(props);

        JFrame frame = new JFrame();
        JLabel label = new JLabel();
        // A large font makes the value shown from the first row easy to read.
        label.setFont(new Font("DialogInput", Font.BOLD, 72));
        frame.getContentPane().add(label);
        frame.setVisible(true);

        Trace.logError("DBase", "Test Error Message");

        try {
            // Initialize the database and start it
            ThreadDBaseService threadDatabase = new ThreadDBaseService("org.hsql.jdbcDriver",
                                                                    "jdbc:HypersonicSQL:test", "sa",
                                                                    "");
            threadDatabase.start();

            // Create and execute an Update Request
            String lName = "'\u2730TEST VALUE\u2730\ufebe\u0e04'";
            StringBuffer Request_1 = new StringBuffer();
            Request_1.append("UPDATE NODEPROPERTIES SET ");
            Request_1.append("KEY='Telnet Security',");
            Request_1.append("VALUE=" + lName + " ");
            Request_1.append(" WHERE ID=1;");

            // An empty originator string is passed with each request.
            if (!threadDatabase.request(new DBaseRequestExecuteUpdate("",
                                                                   Request_1.toString()))) {
                Trace.logError("DBase", "DBase request error");
                threadDatabase.stopThreadAndWait(30);
                return;
            }

            // Create and execute a Query Request
            DBaseRequestExecuteQuery queryRequest = new DBaseRequestExecuteQuery("",
                                                                                 "SELECT * FROM NODEPROPERTIES;");

            if (!threadDatabase.request(queryRequest)) {
                Trace.logError("DBase", "DBase request error");
                threadDatabase.stopThreadAndWait(30);
                return;
            }

            // Create and execute a Get Query Request to retrieve the results of the query
            int queryHandle = queryRequest.getQueryHandle();
            boolean firstRow = true;

            // Results are fetched 10 rows per request until a request returns no rows.
            while (true) {
                DBaseRequestQueryResults getQueryResults = new DBaseRequestQueryResults(queryHandle,
                                                                                        10);

                if (!threadDatabase.request(getQueryResults)) {
                    Trace.logError("DBase", "DBase request error");
                    threadDatabase.stopThreadAndWait(30);
                    return;
                }

                int noRows = getQueryResults.getRowCount();

                if (noRows == 0)
                    break;

                for (int row = 1; row <= noRows; row++) {
                    getQueryResults.nextRow();
                    String id = getQueryResults.getString(1);
                    String Key = getQueryResults.getString(2);
                    String Value = getQueryResults.getString(3);
                    Trace.logInfo("DBase", id);
                    Trace.logInfo("DBase", Key);
                    Trace.logInfo("DBase", Value);

                    if (firstRow) {
                        Value = getQueryResults.getString(4);
                        Trace.logInfo("DBase", Value);
                        label.setText(Value);
                        firstRow = false;
                    }
                }
            }

            // Now shutdown the database thread...
            threadDatabase.stopThreadAndWait(30);
        } catch (ExceptionInvalidArgument ex) {
            Trace.logError("DBase",
                           "DBASE request error - ExceptionInvalidArgument:" + ex.getMessage());
        } catch (SQLException ex) {
            Trace.logError("DBase", "DBASE request error - SQLException:" + ex.getMessage());
        } catch (ClassNotFoundException ex) {
            Trace.logError("DBase",
                           "DBASE request error - ClassNotFoundException:" + ex.getMessage());
        } catch (ExceptionRequestFailed ex) {
            Trace.logError("DBase", "DBASE request error - RequestFailed:" + ex.getMessage());
        }
    }
}
