/*
 * Stores named string options in a database table and reads them back, with int and boolean
 * wrappers over the string form. Each operation builds SQL from decoded constants and
 * SqlCmd.quote'd arguments and runs it through DatabaseSession; queries go executeQuery,
 * getQueryResults, closeQuery. setValue reads the current value first, then returns for an
 * unchanged value, inserts through add when no value exists, or issues an update. Database work
 * happens only when AVWorksBranding.branchFlag is 0 and the name is non-empty; otherwise the
 * operation logs through Trace and throws ExceptionRequestFailed, except getOptionList, which
 * returns an empty array. The table layout lives in the static optionsTable, which is built once
 * when the class loads.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class OptionsDb
{
    /**
     * Set once by the static initializer at the end of the class, then shared by
     * getTableDefinition and createOptionsTable.
     */
    protected static DefaultTableDefinition optionsTable;

    /**
     * Hands out the shared instance itself rather than a copy.
     */
    public static TableDefinition getTableDefinition() {
        return optionsTable;
    }

    /**
     * Refuses duplicates: with branchFlag 0 it first asks isOptionDefined, and logs and throws
     * when a row already exists. The existence check and the insert are two separate database
     * calls.
     */
    private static void add(String optionName, String value) throws ExceptionRequestFailed {
        if (AVWorksBranding.branchFlag == 0) {
            if (isOptionDefined(optionName)) {
                Trace.logError(decode(""), decode(""));
                throw new ExceptionRequestFailed();
            }
        }
        doAdd(optionName, value);
    }

    /**
     * Runs an insert through executeUpdate without checking the affected row count. A null name,
     * an empty name or a nonzero branchFlag falls through to the log-and-throw at the end, with
     * token choosing the text that is logged.
     */
    private static void doAdd(String optionName, String value) throws ExceptionRequestFailed {
        String token = optionName;
        if (AVWorksBranding.branchFlag == 0) {
            if (optionName != null) {
                if (optionName.length() != 0) {
                    final StringBuffer sqlCmd = new StringBuffer();
                    sqlCmd.append(decode(""));
                    sqlCmd.append(decode(""));
                    sqlCmd.append(decode(""));
                    sqlCmd.append(decode(""));
                    sqlCmd.append(decode(""));
                    sqlCmd.append(decode(""));
                    sqlCmd.append(decode(""));
                    sqlCmd.append(decode(""));
                    // Name and value both pass through SqlCmd.quote before being spliced into the
                    // statement.
                    sqlCmd.append(new StringBuffer().append(SqlCmd.quote(optionName)).append(decode("")).toString());
                    sqlCmd.append(new StringBuffer().append(SqlCmd.quote(value)).append(" ").toString());
                    sqlCmd.append(decode(""));
                    DatabaseSession.executeUpdate(sqlCmd.toString());
                    return;
                }
                // Reached only for an empty name; this token replaces the name in the error log.
                token = decode("");
            }
            else {
                token = decode("");
            }
        }
        Trace.logError(token, decode(""));
        throw new ExceptionRequestFailed();
    }

    /**
     * Reports whether the lookup for the quoted name returned any row. The result object is
     * fetched before closeQuery and its row count is read afterwards, so the query is closed
     * before the method returns true or false.
     */
    public static boolean isOptionDefined(String optionName) throws ExceptionRequestFailed {
        String token = optionName;
        if (AVWorksBranding.branchFlag == 0) {
            if (optionName != null && optionName.length() != 0) {
                String query = decode("");
                query = new StringBuffer().append(query).append(SqlCmd.quote(optionName)).append(decode("")).toString();
                int qReqIndex = DatabaseSession.executeQuery(query);
                DBaseRequestQueryResults result = DatabaseSession.getQueryResults(qReqIndex, 1);
                DatabaseSession.closeQuery(qReqIndex);
                int row_count = result.getRowCount();
                return row_count > 0;
            }
            token = decode("");
        }
        Trace.logError(token, decode(""));
        throw new ExceptionRequestFailed();
    }

    /**
     * Expects the query to yield exactly one row and returns that row's first column as an int;
     * any other row count is logged and thrown. With a nonzero branchFlag the row count itself is
     * returned.
     */
    @SuppressWarnings("unused")
    private static int getCount() throws ExceptionRequestFailed {
        String query = decode("");
        int qReqIndex = DatabaseSession.executeQuery(query);
        final DBaseRequestQueryResults dBaseRequestQueryResults = DatabaseSession.getQueryResults(qReqIndex, 1);
        DatabaseSession.closeQuery(qReqIndex);
        final int rowCount = qReqIndex = dBaseRequestQueryResults.getRowCount();
        if (AVWorksBranding.branchFlag == 0) {
            if (rowCount != 1) {
                Trace.logError(decode(""), decode(""));
                throw new ExceptionRequestFailed();
            }
            dBaseRequestQueryResults.nextRow();
            qReqIndex = dBaseRequestQueryResults.getInt(1);
        }
        return qReqIndex;
    }

    /**
     * Reads the current value first so that an unchanged write costs no update. If the stored
     * value is "a" and the new one is "a", it returns at once. If no value is stored,
     * ExceptionNoValue leads to an insert through add. If the read fails, a null new value returns
     * silently, while a non-null one falls through to the update.
     */
    public static void setValue(String optionName, String value) throws ExceptionRequestFailed {
        String token = optionName;
        if (AVWorksBranding.branchFlag == 0) {
            if (optionName != null && optionName.length() != 0) {
                try {
                    final String currentValue = getStringValue(optionName);
                    // currentValue is non-null here because getStringValue(String) throws instead
                    // of returning null, so a null new value never matches and goes on to the
                    // update.
                    if (currentValue.equals(value)) {
                        return;
                    }
                }
                catch (ExceptionRequestFailed dbre) {
                    // The current value could not be read; only update when there is something to write.
                    if (value == null) {
                        return;
                    }
                }
                catch (ExceptionNoValue dbre1) {
                    Trace.logInfo(decode(""), decode(""));
                    add(optionName, value);
                    return;
                }
                final StringBuffer sqlCmd = new StringBuffer();
                sqlCmd.append(decode(""));
                // The quoted value and then the quoted name are placed between the decoded
                // fragments, in the order the statement text expects.
                sqlCmd.append(new StringBuffer().append(decode("")).append(SqlCmd.quote(value)).append(" ").toString());
                sqlCmd.append(new StringBuffer().append(decode("")).append(SqlCmd.quote(optionName)).append(decode("")).toString());
                final int updatedRows = DatabaseSession.executeUpdate(sqlCmd.toString());
                // The update must touch at least one row, or the call logs and throws.
                if (updatedRows >= 1) {
                    return;
                }
                Trace.logError(decode(""), decode(""));
                throw new ExceptionRequestFailed();
            }
            token = decode("");
        }
        Trace.logError(token, decode(""));
        throw new ExceptionRequestFailed();
    }

    /**
     * Stores the decimal text: 42 becomes "42" and -7 becomes "-7", which getIntegerValue parses
     * back.
     */
    public static void setValue(String optionName, int value) throws ExceptionRequestFailed {
        setValue(optionName, Integer.toString(value));
    }

    /**
     * Stores "true" or "false", the forms getBooleanValue reads back as the same boolean.
     */
    public static void setValue(String optionName, boolean value) throws ExceptionRequestFailed {
        setValue(optionName, new Boolean(value).toString());
    }

    /**
     * Strict variant that reports a missing option (no single row, or a null column) as
     * ExceptionNoValue instead of returning null. setValue relies on this to tell absence apart
     * from a failed read.
     */
    public static String getStringValue(String optionName) throws ExceptionRequestFailed, ExceptionNoValue {
        final String stringValue = getStringValue(optionName, null);
        if (AVWorksBranding.branchFlag == 0) {
            if (stringValue == null) {
                Trace.logInfo(decode(""), decode(""));
                throw new ExceptionNoValue();
            }
        }
        return stringValue;
    }

    /**
     * Returns defaultValue when the fetched result does not hold exactly one row, or when that
     * row's column is null. With a null default, null therefore means absent. Only a null or empty
     * name, or a nonzero branchFlag, throws.
     */
    public static String getStringValue(String optionName, String defaultValue) throws ExceptionRequestFailed {
        String token = optionName;
        if (AVWorksBranding.branchFlag == 0) {
            if (optionName != null && optionName.length() != 0) {
                String query = decode("");
                query = new StringBuffer().append(query).append(SqlCmd.quote(optionName)).append(decode("")).toString();
                int qReqIndex = DatabaseSession.executeQuery(query);
                DBaseRequestQueryResults result = DatabaseSession.getQueryResults(qReqIndex, 1);
                DatabaseSession.closeQuery(qReqIndex);
                int rowCount = result.getRowCount();
                if (rowCount != 1) {
                    Trace.logInfo(decode(""), new StringBuffer().append(decode(""))
                            .append(optionName).append(decode("")).append(defaultValue).toString());
                    return defaultValue;
                }
                // nextRow positions on the single row before getString reads from it.
                result.nextRow();
                final String value = result.getString(decode(""));
                Trace.logInfo(decode(""), new StringBuffer().append(decode("")).append(value).toString());
                return value == null ? defaultValue : value;
            }
            token = decode("");
        }
        Trace.logError(token, decode(""));
        throw new ExceptionRequestFailed();
    }

    public static int getIntegerValue(String optionName) throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue {
        // An absent option throws ExceptionNoValue; stored text such as "12x" throws
        // NumberFormatException.
        return Integer.parseInt(getStringValue(optionName));
    }

    /**
     * Only absence falls back to the default: no row with default 5 returns 5, but stored
     * non-numeric text still throws NumberFormatException.
     */
    public static int getIntegerValue(String optionName, int defaultValue) throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue {
        final String optionValue = getStringValue(optionName, null);
        if (AVWorksBranding.branchFlag == 0) {
            if (optionValue == null) {
                return defaultValue;
            }
        }
        return Integer.parseInt(optionValue);
    }

    public static boolean getBooleanValue(String optionName) throws ExceptionRequestFailed, ExceptionNoValue {
        // Boolean parsing accepts "true" in any letter case and reads every other text as false,
        // so a stored "yes" or "1" gives false.
        final String optionValue = getStringValue(optionName);
        return new Boolean(optionValue);
    }

    /**
     * Only absence yields defaultValue; a stored text other than "true" reads as false even when
     * defaultValue is true.
     */
    public static boolean getBooleanValue(String optionName, boolean defaultValue) throws ExceptionRequestFailed {
        final String optionValue = getStringValue(optionName, null);
        boolean b;
        if (optionValue == null) {
            b = defaultValue;
        }
        else {
            b = new Boolean(optionValue).booleanValue();
        }
        return b;
    }

    /**
     * Deletes by the quoted name and then checks the affected row count. Zero rows throws
     * ExceptionRequestFailed without a log entry, more than one row is logged but accepted, and
     * exactly one row returns quietly.
     */
    public static void removeValue(String optionName) throws ExceptionRequestFailed {
        String token = optionName;
        if (AVWorksBranding.branchFlag == 0) {
            if (optionName != null) {
                if (optionName.length() != 0) {
                    final StringBuffer sqlCmd = new StringBuffer();
                    sqlCmd.append(decode(""));
                    sqlCmd.append(decode(""));
                    sqlCmd.append(new StringBuffer().append(SqlCmd.quote(optionName)).append("").toString());
                    final int deletedRows = DatabaseSession.executeUpdate(sqlCmd.toString());
                    if (deletedRows <= 0) {
                        throw new ExceptionRequestFailed();
                    }
                    if (deletedRows > 1) {
                        Trace.logError(decode(""), new StringBuffer().append(decode("")).append(optionName).append("").toString());
                    }
                    return;
                }
                token = decode("");
            }
            else {
                token = decode("");
            }
        }
        // Failure path for a null or empty name or a nonzero branchFlag. A null name is appended
        // by StringBuffer as the text "null".
        final StringBuffer sb = new StringBuffer();
        sb.append(decode(""));
        sb.append(optionName).append("");
        Trace.logError(token, sb.toString());
        throw new ExceptionRequestFailed();
    }

    /**
     * Turns every row the query returns for the quoted name into an OptionInfo built from an int
     * id and two strings. Invalid input or a nonzero branchFlag is logged at info level and
     * returns an empty array instead of throwing.
     */
    public static OptionInfo[] getOptionList(String optionName) throws ExceptionRequestFailed {
        final Vector list = new Vector();
        String token = optionName;
        if (AVWorksBranding.branchFlag == 0) {
            if (optionName != null && optionName.length() > 0) {
                String query = decode("");
                query = new StringBuffer().append(query).append(SqlCmd.quote(optionName)).append("").toString();
                final int qReqIndex = DatabaseSession.executeQuery(query);
                // Results are fetched in batches of three rows until a short batch arrives.
                while (true) {
                    final DBaseRequestQueryResults results = DatabaseSession.getQueryResults(qReqIndex, 3);
                    final int rowCount = results.getRowCount();
                    for (int i = 1; i <= rowCount; ++i) {
                        results.nextRow();
                        final int iD = results.getInt(decode(""));
                        final String name = results.getString(decode(""));
                        final String value = results.getString(decode(""));
                        list.add(new OptionInfo(iD, name, value));
                    }
                    // A batch shorter than three ends the loop. Seven rows arrive as 3, 3 and 1
                    // and stop after the third fetch, while six rows need a fourth, empty fetch
                    // before the loop stops.
                    if (results.getRowCount() < 3) {
                        break;
                    }
                }
                // Closed only after the last batch, whereas the single-fetch lookups close before
                // reading their results.
                DatabaseSession.closeQuery(qReqIndex);
                // Vector.copyInto fills the presized array, so the caller receives an array
                // independent of the Vector.
                final OptionInfo[] array = new OptionInfo[list.size()];
                list.copyInto(array);
                return array;
            }
            token = decode("");
        }
        Trace.logInfo(token, decode(""));
        return new OptionInfo[0];
    }

    /**
     * Creates the table from optionsTable on the AVWorksService connection. A failure with
     * ExceptionRequestFailed is logged and returned as false instead of being propagated.
     */
    public static boolean createOptionsTable() {
        Trace.logInfo(decode(""), decode(""));
        try {
            DatabaseUtilities.createTable(OptionsDb.optionsTable, AVWorksService.getConnection());
            return true;
        }
        catch (ExceptionRequestFailed dbre) {
            Trace.logError(decode(""), decode(""));
            return false;
        }
    }

    // Reverses the XOR scrambling applied to the string constants of this class.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            char c = cs[i];
            int key;
            // The key is chosen by i % 5, so index 7 uses the same key as index 2. Each char is
            // XORed in the array that toCharArray returned, and a new String is built from it.
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 120;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }
    
    static {
        // The constructor argument is decoded by the outer OptionsDb.decode, while
        // getPrimaryKeyString resolves to this anonymous class's own decode, which uses a
        // different five-key cycle.
        OptionsDb.optionsTable = new DefaultTableDefinition(decode(""))
        {
            @Override
            public String getPrimaryKeyString() {
                return decode("");
            }

            // Reverses the XOR scrambling applied to the string constants of this table definition.
            private String decode(String s) {
                char[] cs = s.toCharArray();
                int length = cs.length;
                for (int i = 0; i < length; i++) {
                    char c = cs[i];
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 49;
                            break;
                        case 1:
                            key = 102;
                            break;
                        case 2:
                            key = 85;
                            break;
                        case 3:
                            key = 17;
                            break;
                        default:
                            key = 5;
                            break;
                    }
                    cs[i] = (char) (c ^ key);
                }
                return new String(cs);
            }
        };
        // Three columns are registered after construction. The first goes through the
        // four-argument overload with true, and the other two through the three-argument form.
        OptionsDb.optionsTable.addColumn(decode(""), decode(""), null, true);
        OptionsDb.optionsTable.addColumn(decode(""), decode(""), null);
        OptionsDb.optionsTable.addColumn(decode(""), decode(""), null);
    }
}
