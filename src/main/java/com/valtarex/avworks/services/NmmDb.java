/*
 * Keeps a registry of NMM objects described by rows of a database table. The static block builds
 * the table definition that createNmmTable uses. getNmmList checks the row count, then reads the
 * rows page by page and turns each into an NmmInfo through makeNmmInfo. loadNmms builds each
 * listed class through a shared (int, frame) constructor, initializes it and stores it in two
 * static maps, one by id and one by priority. getNmm, iterateNmms and isPropertySupported only
 * read those maps, so they see only what loadNmms has stored.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class NmmDb
{
    /**
     * Shared with createNmmTable; the static block below adds its columns when the class loads,
     * before any method can use it.
     */
    protected static DefaultTableDefinition tableDefinition = new DefaultTableDefinition(decodeText(""));

    static
    {
        // Five columns are added in a fixed order, each with a name and type text produced by
        // decodeText and a null third argument.
        tableDefinition.addColumn(decodeText(""), decodeText(""), null);
        tableDefinition.addColumn(decodeText(""), decodeText(""), null);
        tableDefinition.addColumn(decodeText(""), decodeText(""), null);
        tableDefinition.addColumn(decodeText(""), decodeText(""), null);
        tableDefinition.addColumn(decodeText(""), decodeText(""), null);
    }

    /**
     * getTableDefinition - static method that returns the table definition for the table for this class.
     * @return TableDefinition
     */
    public static TableDefinition getTableDefinition()
    {
        return tableDefinition;
    }

    /**
     * Keyed by the Integer id of each NMM and filled only by loadNmms; getNmm must box its int
     * argument to match these keys.
     */
    private static Map nmmsById = new Hashtable();
    /**
     * A TreeMap keeps its Integer priority keys in ascending order, which gives iterateNmms its
     * order; an NMM with the same priority as an earlier one replaces it here, while both stay in
     * nmmsById.
     */
    private static Map nmmsByPriority = new TreeMap();

    /**
     * Fetches a single page of one row and closes the query before reading dbResults. With
     * branchFlag 0 the count is the first column of that one row; otherwise it is the number of
     * rows fetched.
     */
    private static int getCount() throws ExceptionRequestFailed
    {
        // check table count
        String query = decodeText("");

        int count;

        // Setup the query to get the number of rows ...
        int queryId = DatabaseSession.executeQuery(
            query
        );

        DBaseRequestQueryResults dbResults = DatabaseSession.getQueryResults(queryId, 
            1);
        DatabaseSession.closeQuery(queryId);

        int numberOfRows = dbResults.getRowCount();

        if (AVWorksBranding.branchFlag == 0)
        {
            // exactly one result row is expected, otherwise error
            if (numberOfRows != 1)
            {
                Trace.logError(decodeText(""),
                        decodeText(""));

                throw new ExceptionRequestFailed();
            }

            dbResults.nextRow();
            count = dbResults.getInt(1);
        }
        else
            count = numberOfRows;

        return count;
    }

    /**
     * Inserts the id between two pieces of query text, and with branchFlag 0 requires exactly one
     * row; nextRow moves onto that row so makeNmmInfo reads it.
     */
    private static NmmInfo getNmmInfo(int id) throws ExceptionRequestFailed, ExceptionNoValue
    {
        String query = decodeText("") + Integer.toString(id) + decodeText("");

        NmmInfo nmmInfo;

        // Run the query for the single entry ...
        int queryId = DatabaseSession.executeQuery(query);

        DBaseRequestQueryResults dbResults = DatabaseSession.getQueryResults(queryId, 
            1);
        DatabaseSession.closeQuery(queryId);

        int numberOfRows = dbResults.getRowCount();

        if (AVWorksBranding.branchFlag == 0)
        {
            // exactly one result row is expected, otherwise error
            if (numberOfRows != 1)
            {
                Trace.logInfo(decodeText(""), decodeText(""));

                throw new ExceptionNoValue();
            }

            dbResults.nextRow();
        }

        nmmInfo = makeNmmInfo(dbResults);

        return nmmInfo;
    }

    /**
     * Passing null makes getNmmList use its unfiltered query.
     */
    private static NmmInfo[] getNmmList() throws ExceptionRequestFailed, ExceptionNoValue
    {
        return getNmmList(null);
    }

    public static NmmInfo[] getNmmList(String matchUrl) throws ExceptionRequestFailed, ExceptionNoValue
    {
        // getCount runs first, so an empty table raises ExceptionNoValue before the list query is
        // ever built.
        int branch0 = AVWorksBranding.branchFlag;
        int count = getCount();

        if (branch0 != 0
        ||  count == 0)
        {
            if (branch0 == 0)
                Trace.logInfo(decodeText(""), decodeText(""));

            throw new ExceptionNoValue();
        }

        Vector vInfo = new Vector();

        String query = matchUrl;
        // A null or empty matchUrl selects the fixed query; any other value is appended to a query
        // prefix.
        if (branch0 == 0
        && (query == null
        ||  branch0 == 0
        && query.length() == 0))
        {
            query = decodeText("");
        }
        else
        {
            query = decodeText("") + matchUrl + "";
        }

        // Run the query, results are read page by page
        int queryId = DatabaseSession.executeQuery(query);

        DBaseRequestQueryResults dbResults;
        for (;;)
        {
            // Rows arrive in pages of at most three. A page shorter than three marks the end: 7
            // rows give pages of 3, 3 and 1, and the loop stops after the third; 6 rows need a
            // fourth fetch that returns 0 rows.
            dbResults = DatabaseSession.getQueryResults(queryId, 3);

            while (dbResults.nextRow()
            || branch0 != 0)
            {
                NmmInfo nmmInfo = makeNmmInfo(dbResults);

                vInfo.add(nmmInfo);

                if (branch0 != 0)
                    break;
            }

            if (dbResults.getRowCount() < 3)
            {
                if (branch0 != 0)
                    continue;

                break;
            }
        }

        DatabaseSession.closeQuery(queryId);

        int numberOfRows = vInfo.size();

        if (branch0 == 0)
        {
            // if no entry was found, then error
            if (numberOfRows == 0)
            {
                Trace.logInfo(decodeText(""), decodeText(""));

                throw new ExceptionNoValue();
            }

            numberOfRows = vInfo.size();
        }

        // vInfo.size() sizes the array exactly, so copyInto fills every slot.
        NmmInfo nmmInfo[] = new NmmInfo[numberOfRows];

        vInfo.copyInto(nmmInfo);

        return nmmInfo;
    }

    /**
     * Reads the current row by column name, so the caller must already have moved onto a row.
     */
    private static NmmInfo makeNmmInfo(DBaseRequestQueryResults dbResults) throws ExceptionRequestFailed
    {
        int id = dbResults.getInt(decodeText(""));
        String name = dbResults.getString(decodeText(""));
        String nmmClass = dbResults.getString(decodeText(""));
        String source = dbResults.getString(decodeText(""));
        Integer priority = dbResults.getInteger(decodeText(""));

        // With branchFlag 0 a missing priority becomes ten times the id; id 4 gets priority 40,
        // which keeps those rows in id order.
        if (AVWorksBranding.branchFlag == 0)
        {
            // if priority is null, then base the priority on the id
            if (priority == null)
                priority = new Integer(10 * id);
        }

        NmmInfo nmmInfo = new NmmInfo(id, name, nmmClass, source, priority);

        return nmmInfo;
    }

    /**
     * Failures are logged and turned into a false return instead of being passed on.
     */
    public static boolean createNmmTable()
    {
        try
        {
            Trace.logInfo(decodeText(""), decodeText(""));
            DatabaseUtilities.createTable(tableDefinition, AVWorksService.getConnection());
        } catch (ExceptionRequestFailed ex)
        {
            Trace.logError(decodeText(""), decodeText(""));

            return false;
        }

        return true;
    }

    public static void loadNmms(Frame frame) throws ExceptionRequestFailed, ExceptionNoValue
    {
        int branch0 = AVWorksBranding.branchFlag;
        // Any failure in getNmmList passes up before anything is loaded.
        NmmInfo nmmInfo[] = getNmmList();

        // Get AVWorksNMM constructor. This is shared in all the NMM classes.
        Class parms[] =
        {
            Integer.TYPE,
            frameClass != null
            || branch0 != 0? frameClass : (frameClass = loadClass(decodeText("")))
        };

        // This array is reused for every NMM; slot 0 is overwritten with each entry's id before
        // its constructor is called.
        Object parmsValue[] =
        {
            new Integer(0),
            frame
        };

        int count = nmmInfo.length;

        for (int i = 0
        ;    i < count
        ;    i++)
        {
            Constructor constructor;
            Class nmmClass;
            try
            {
                // A class that cannot be found is skipped. Every other failure throws
                // ExceptionRequestFailed and ends the loop, and NMMs loaded before it stay in both
                // maps.
                nmmClass = Class.forName(nmmInfo[i].getNmmClass());
                constructor = nmmClass.getConstructor(parms);
            } catch (ClassNotFoundException ex)
            {
                // NMM class not found, skip it
                continue;
            } catch (NoSuchMethodException ex)
            {
                NoSuchMethodException cause = ex;
                String causeMsg = nmmInfo[i].getName() + decodeText("") + decodeText("") + decodeText("");
                throw new ExceptionRequestFailed(causeMsg, cause);
            } catch (IllegalArgumentException ex)
            {
                IllegalArgumentException cause = ex;
                throw new ExceptionRequestFailed(cause.getMessage(), cause);
            }

            parmsValue[0] = new Integer(nmmInfo[i].getID());

            try
            {
                // The NMM is stored only after its constructor and initialize have both returned.
                InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)constructor.newInstance(parmsValue);
                nmm.initialize();

                Integer id = new Integer(nmmInfo[i].getID());
                Integer priority = new Integer(nmmInfo[i].getPriority());
                nmmsById.put(id, nmm);
                nmmsByPriority.put(priority, nmm);
            } catch (InstantiationException ex)
            {
                InstantiationException cause = ex;
                String causeMsg = nmmInfo[i].getName() + decodeText("") + decodeText("");
                throw new ExceptionRequestFailed(causeMsg, cause);
            } catch (IllegalAccessException ex)
            {
                IllegalAccessException cause = ex;
                String causeMsg = nmmInfo[i].getName() + decodeText("") + decodeText("") + decodeText("");

                throw new ExceptionRequestFailed(causeMsg, cause);
            } catch (IllegalArgumentException ex)
            {
                IllegalArgumentException cause = ex;
                throw new ExceptionRequestFailed(cause.getMessage(), cause);
            } catch (InvocationTargetException ex)
            {
                InvocationTargetException cause = ex;
                throw new ExceptionRequestFailed(cause.getMessage(), cause);
            }

            // With a nonzero branchFlag, loading stops after the first entry.
            if (branch0 != 0)
                break;
        }
    }

    /**
     * getNmm - Return the NMM corresponding to the ID.
     * @param id the NMM id
     * @return the loaded NMM
     * @throws ExceptionNoValue
     */
    public static InterfaceAVWorksNMM getNmm(int id) throws ExceptionNoValue
    {
        // With branchFlag 0 an unknown id throws; otherwise a missing id returns null. A map value
        // that is not an InterfaceAVWorksNMM shows up as a ClassCastException and is wrapped in
        // ExceptionNoValue.
        Integer nmmId = new Integer(id);
        InterfaceAVWorksNMM nmm;
        try
        {
            nmm = (InterfaceAVWorksNMM)nmmsById.get(nmmId);
            if (AVWorksBranding.branchFlag == 0)
            {
                if (nmm == null)
                {
                    throw new ExceptionNoValue(decodeText("") + id);
                }
            }
        } catch (ClassCastException cce)
        {
            throw new ExceptionNoValue(decodeText("") + id + decodeText(""), cce);
        }

        return nmm;
    }

    /**
     * Iterates through all the nmms, in priority order
     * @return iterator over the loaded NMMs
     */
    public static Iterator iterateNmms()
    {
        // Walks the values of the static priority map, so an NMM whose priority was replaced by
        // another is not visited.
        return nmmsByPriority.values().iterator();
    }

    /**
     * Returns true if property is supported in any NMM. Nmm must be loaded.
     * @param propertyName name of the property
     * @return true if any loaded NMM supports the property
     */
    public static boolean isPropertySupported(String propertyName)
    {
        // Stops at the first NMM that supports the property; it returns false when nothing has
        // been loaded.
        Iterator iter = NmmDb.iterateNmms();
        while (iter.hasNext())
        {
            InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)iter.next();
            if (nmm.isPropertySupported(propertyName))
            {
                return true;
            }
        }

        return false;
    }

/**
 * XORs each character with a value picked by its position modulo 5; applying it twice returns the
 * input, and an empty input gives an empty string.
 */
static	private  String decodeText(String in){int n=12;char[] buf=in.toCharArray();for(int j=0,max=buf.length;j<max;j++){switch(j%5){case 0:n=12;break;case 1:n=22;break;case 2:n=1;break;case 3:n=63;break;default:n=119;break;} buf[j]=(char)(buf[j]^n);}return new String(buf);}
/**
 * Null until loadNmms first needs the frame parameter type, after which the loaded class is kept
 * here for later calls.
 */
static	Class frameClass;
/**
 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original cause, so
 * it can be called inside the parms array initializer.
 */
static	private Class loadClass(String in){try{return Class.forName(in);}catch(ClassNotFoundException cnfe){throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(cnfe);}}
}
