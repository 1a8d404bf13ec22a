/*
 * Adds a list of appliances, one per performTask call, each through the NMM that owns it, and
 * records a name/status row for each appliance for the wizard's result page. currentIndex walks
 * the list and also selects the row to write, while done and total feed the progress bar, which is
 * updated on the Swing event thread. When the index passes the end, performTask stops the thread.
 * cleanup deletes any queued IDs from the database, fires a database-modified event if anything
 * was added, marks the appliances that were never reached, and hands control back to the owning
 * panel through gotoNextPage.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.util.Vector;

import javax.swing.SwingUtilities;

class JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances extends ThreadContinuous
{
    /**
     * The row array is sized once from the list, so the list must not grow after construction;
     * total ends up equal to the list size.
     */
    JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances(JPanelDiscoverWizardAddingAppliances owner, Vector appliances)
    {
        super(10L);
        this.owner = owner;
        addedAppliances = new Vector();
        currentIndex = 0;
        total = 0;
        done = 0;
        idsToDelete = new Vector();
        statusRows = (String[][])null;
        error = false;
        applianceList = appliances;
        statusRows = new String[applianceList.size()][2];
        total = 0;
        done = 0;
        for(int i = 0; i < applianceList.size(); i++) {
            total++;
            ApplianceInfo appliance = (ApplianceInfo)appliances.elementAt(i);
        }
    }

    protected void performTask()
    {
        Trace.logInfo(strings[12], strings[17]);
        String status = "";
        // Once every appliance has been handled, the thread is stopped and nothing more is
        // recorded. This is also why total is always at least 1 whenever updateProgress runs.
        if(currentIndex >= applianceList.size())
        {
            Trace.logInfo(strings[15], strings[16]);
            stopThread();
            return;
        }
        ApplianceInfo ainfo = null;            
        try
        {
            int i = currentIndex;
            ainfo = (ApplianceInfo)applianceList.elementAt(i);
            InterfaceAVWorksNMM nmm = NmmDb.getNmm(ainfo.getNmmID());
            // A stop request skips the add but still produces a non-empty status, so the appliance
            // is reported as an error below.
            if(owner.stopRequested) {
                Trace.logInfo(strings[18], strings[11]);
                status = JPanelDiscoverWizardAddingAppliances.resources.getString(strings[13]);                    
            } else {
                nmm.addAppliance(ainfo);
            }
        }
        catch(Exception e)
        {
            // Any exception from the lookup or the add becomes an error status row instead of
            // ending the thread.
            Trace.logError(strings[10], strings[19] + e.getMessage());
            status = JPanelDiscoverWizardAddingAppliances.resources.getString(strings[14]);
        }
        // An empty status means the add succeeded and is replaced by the success text; any other
        // text marks the whole run as failed.
        if(status.length() == 0)
            status = JPanelDiscoverWizardAddingAppliances.resources.getString(strings[9]);
        else
            error = true;

        String name = ainfo.getName();
        if(name.length() == 0)
            name = ainfo.getAddress();
        statusRows[currentIndex][0] = name;
        statusRows[currentIndex][1] = status;
        addedAppliances.addElement(ainfo);
        done++;
        currentIndex++;
        updateProgress();
    }

    protected void updateProgress()
    {
        // Integer percentage: for example, done 3 of total 8 gives 300 / 8 = 37. The value is held
        // in a final local so the Runnable can read it later on the event thread.
        final int value = (done * 100) / total;
	    SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    try
                    {
                        owner.progressBar.setValue(value);
                    }
                    catch(Exception ex)
                    {
                        Trace.logError(progressStrings[0], progressStrings[1]+ ex.getMessage());
                    }
                }
            });
    }

    protected void cleanup()
    {
        Trace.logInfo(strings[8], strings[4]);
        // Each queued ID also removes its first match from addedAppliances, so the modified event
        // below reflects only the appliances that remain.
        if(idsToDelete.size() > 0)
        {
            Trace.logInfo(strings[2], strings[1]);             
            int[] ids = new int[idsToDelete.size()];
            for(int i = 0; i < idsToDelete.size(); i++) {
                Integer integer = (Integer)idsToDelete.elementAt(i);
                ids[i] = integer.intValue();
                Trace.logInfo(strings[3], strings[5] + integer.toString());
                for(int l = 0; l < addedAppliances.size(); l++)
                {
                    ApplianceInfo app = (ApplianceInfo)addedAppliances.elementAt(l);
                    if(app.getID() != integer.intValue())
                        continue;
                    addedAppliances.removeElementAt(l);
                    break;
                }
            }
            Trace.logInfo(strings[6], strings[7]);
            // delete them from the db
            AppliancesDb.delete(ids);
        }
        // Listeners are told about a database change only when at least one appliance is still
        // counted as added.
        if(addedAppliances.size() > 0)
        {
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        }

        // mark every appliance that was not processed
        if(currentIndex < applianceList.size())         {
            error = true;
            for(int k = currentIndex; k < applianceList.size(); k++)
            {
                ApplianceInfo appliance = (ApplianceInfo)applianceList.elementAt(k);
                String name = appliance.getName();
                if(name.length() == 0)
                    name = appliance.getAddress();
                statusRows[k][0] = name;
                statusRows[k][1] = JPanelDiscoverWizardAddingAppliances.resources.getString(strings[0]);          
            }
        }
        // gotoNextPage reads wasError and getErrorStatus, so every row and the error flag must be
        // final before this call.
        owner.gotoNextPage();
    }

    public boolean wasError()
    {
        return error;
    }

    /**
     * Returns the live array, not a copy, and the error table model then wraps it directly.
     */
    String[][] getErrorStatus()
    {
        return statusRows;
    }

    Vector applianceList;
    Vector addedAppliances;
    int currentIndex;
    int total;
    int done;
    Vector idsToDelete;
    String statusRows[][];
    boolean error;
    final JPanelDiscoverWizardAddingAppliances owner;
    private static final String[] strings;
    // strings of the progress update runnable
    private static final String[] progressStrings;
    
    static {
        String[] decoded = new String[20];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("", 122, 22, 65, 104, 88);
        }
        strings = decoded;
        String[] decodedProgress = new String[2];
        for (int index = 0; index < decodedProgress.length; index++) {
            decodedProgress[index] = decode("", 58, 127, 112, 105, 18);
        }
        progressStrings = decodedProgress;
    }

    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
