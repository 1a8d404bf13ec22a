package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.PropertyInfo;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Migrate wizard progress panel.
 *
 */
public class JPanelMigrateWizardProgress extends JPanelMigrate_Base
{
    // the strings are kept XOR-encoded and decoded when the class loads
    private static final String[] strings;

    static
    {
        String[] encoded = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    JWrappingLabel headerLabel = new JWrappingLabel();
    JWrappingLabel detailLabel = new JWrappingLabel();
    JProgressBar progressBar = new JProgressBar();
    GridBagLayout gridBagLayout = new GridBagLayout();
    boolean foldersEnabled = AVWorksBranding.getBoolean(strings[2], false);

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
            int key;
            switch (pos % 5)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    public JPanelMigrateWizardProgress(JDialogWizard Wizard, int nPageID, String nTitle)
            throws ExceptionConstructorFailed
    {
        super();

        wizard = Wizard;
        pageId = nPageID;
        title = nTitle;

        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            Trace.logError(strings[1], strings[0]);
            throw new ExceptionConstructorFailed();
        }

        onInit();

        wizard.pack();
    }

    void jbInit() throws Exception
    {
        headerLabel.setText(resources.getString(strings[32]));
        this.setLayout(gridBagLayout);
        detailLabel.setText(resources.getString(strings[33]));

        this.add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(detailLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));

        this.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }

    public void onSetActive()
    {
        Trace.logInfo(strings[3], strings[4]);

        // set the wizard buttons
        wizard.setWizardButtons(8);
        wizard.setDefaultButton(8);

        // start progress bar animating
        try
        {
            progressBar.setIndeterminate(true);
        }
        catch (Exception ex)
        {
        }

        // fire off a background thread
        SwingUtilities.invokeLater(new JPanelMigrateWizardProgress$RunnableStartMigration(this));
    }

    /**
     * on next method. Logs an error and returns -1.
     *
     * @return -1
     */
    public int onNext()
    {
        Trace.logError(strings[34], strings[35]);
        return -1;
    }

    /**
     * This is a private method that is used the migrate appliance table information from the source
     * to the target database.
     *
     * @param applianceInfoSource
     *            old appliance info that contains the source appliance ID and information
     * @param applianceID
     *            is the new restored appliance's ID
     *
     * @return boolean indicating whether the migration was successful
     */
    boolean migrateAppliancesTable(ApplianceInfo applianceInfoSource, int applianceID)
    {
        boolean success = false;

        try
        {
            ApplianceInfo applianceInfoTarget = null;
            applianceInfoTarget = AppliancesDb.getApplianceInfo(applianceID);

            // migrate the netwrok discovered appliance fields into the migrate
            // database record
            applianceInfoTarget.setName(applianceInfoSource.getName());
            applianceInfoTarget.setType(applianceInfoSource.getType());
            applianceInfoTarget.setIcon(applianceInfoSource.getIcon());

            applianceInfoTarget.setCustomField1(applianceInfoSource.getCustomField1());
            applianceInfoTarget.setCustomField2(applianceInfoSource.getCustomField2());
            applianceInfoTarget.setCustomField3(applianceInfoSource.getCustomField3());

            applianceInfoTarget.setReadCommunity(applianceInfoSource.getReadCommunity());
            applianceInfoTarget.setWriteCommunity(applianceInfoSource.getWriteCommunity());
            applianceInfoTarget.setDescription(applianceInfoSource.getDescription());
            applianceInfoTarget.setContact(applianceInfoSource.getContact());
            applianceInfoTarget.setContactPhone(applianceInfoSource.getContactPhone());
            applianceInfoTarget.setComment(applianceInfoSource.getComment());
            applianceInfoTarget.setBrowserURL(applianceInfoSource.getBrowserURL());

            applianceInfoTarget.setCredentialsCacheMode(applianceInfoSource
                    .getCredentialsCacheMode());

            // now update the database table
            AppliancesDb.modify(applianceInfoTarget);

            success = true;
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(
                    strings[13] + applianceID + strings[12] + applianceInfoSource.getID(),
                    e.getMessage());
        }
        catch (ExceptionNoValue e)
        {
            Trace.logError(
                    strings[10] + applianceID + strings[11] + applianceInfoSource.getID(),
                    e.getMessage());
        }

        return success;
    }

    /**
     * This is a private method used to copy the server records of the migrate servers into the key servers
     *
     * @param migrateServerIDHashMap
     *            hash map containing the server Ids to modify (migrate) from source to target
     *
     * @return success
     */
    @SuppressWarnings("unchecked")
    boolean migrateServersTable(HashMap migrateServerIDHashMap)
    {
        boolean success = true;

        // setup the target server ID (to migrate from)
        Integer keyServerID = new Integer(0);
        Integer migrateServerID = new Integer(0);

        // migrate over each server
        Iterator iter = migrateServerIDHashMap.keySet().iterator();
        ServerInfo serverInfoKey = null;
        ServerInfo serverInfoMigrate = null;

        while (iter.hasNext())
        {
            try
            {
                keyServerID = (Integer) iter.next();
                migrateServerID = (Integer) migrateServerIDHashMap.get(keyServerID);

                // get the target key server ID
                serverInfoKey = ServersDb.getServerInfo(keyServerID);

                // get the migrate server from which to migrate information into
                // the key server
                serverInfoMigrate = ServersDb.getServerInfo(migrateServerID);

                serverInfoKey.setName(serverInfoMigrate.getName());
                serverInfoKey.setType(serverInfoMigrate.getType());
                serverInfoKey.setIcon(serverInfoMigrate.getIcon());

                serverInfoKey.setCustomField1(serverInfoMigrate.getCustomField1());
                serverInfoKey.setCustomField2(serverInfoMigrate.getCustomField2());
                serverInfoKey.setCustomField3(serverInfoMigrate.getCustomField3());

                serverInfoKey.setBrowserURL(serverInfoMigrate.getBrowserURL());
                serverInfoKey.setDescription(serverInfoMigrate.getDescription());
                serverInfoKey.setContact(serverInfoMigrate.getContact());
                serverInfoKey.setContactPhone(serverInfoMigrate.getContactPhone());
                serverInfoKey.setComment(serverInfoMigrate.getComment());
                serverInfoKey.setCredentialsCacheMode(serverInfoMigrate.getCredentialsCacheMode());

                ServersDb.modify(serverInfoKey);

                success = true;
            }
            catch (ExceptionRequestFailed e)
            {
                // get the name for the server info objects
                String migrateServerName = "";
                String keyServerName = "";

                // lets make sure there is a server info object available to get
                // the name from when it fails out
                if (serverInfoMigrate != null)
                {
                    migrateServerName += serverInfoMigrate.getID();
                }

                if (serverInfoKey != null)
                {
                    keyServerName += serverInfoKey.getID();
                }

                Trace.logError(strings[25] + keyServerName + strings[26] + migrateServerName,
                        e.getMessage());
                success = false;
                break;
            }
            catch (ExceptionNoValue e)
            {
                // get the name for the server info objects
                String migrateServerName = "";
                String keyServerName = "";

                // lets make sure there is a server info object available to get
                // the name from when it fails out
                if (serverInfoMigrate != null)
                {
                    migrateServerName += serverInfoMigrate.getID();
                }

                if (serverInfoKey != null)
                {
                    keyServerName += serverInfoKey.getID();
                }

                Trace.logError(strings[27] + keyServerName + strings[28] + migrateServerName,
                        e.getMessage());
                success = false;
                break;
            }
        }

        return success;
    }

    /**
     * This is a private method use to migrate property information from a migrate source appliance to a mirror in the
     * native database. This requires the source (migrating database) appliance ID and the target (key) appliance ID in
     * order to migrate the data
     *
     * @param sourceApplianceID
     *            source appliance from which to migrate the properties
     * @param targetApplianceID
     *            target appliance to migrate the properties into
     *
     * @return boolean indication of a successful migration
     */
    boolean migrateAppliancePropertiesTable(int sourceApplianceID, int targetApplianceID)
    {
        boolean success = false;
        PropertyInfo[] appliacePropertyInfo = null;

        try
        {
            // remove this property from the source appliance before copying its properties
            AppliancePropertiesDb.removeValue(sourceApplianceID, strings[29]);

            appliacePropertyInfo = AppliancePropertiesDb.getPropertyList(sourceApplianceID);
            for (int count = 0; count < appliacePropertyInfo.length; count++)
            {
                // add the source property into the target appliance's properties
                AppliancePropertiesDb.setValue(targetApplianceID,
                        appliacePropertyInfo[count].getKey(), appliacePropertyInfo[count].getValue());
            }

            success = true;
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(strings[30] + targetApplianceID + strings[31] + sourceApplianceID
                    + " ", e.getMessage());
        }

        return success;
    }

    /**
     * This is a private method use to migrate server property information from a migrate source appliances
     *
     * @param migrateServerIDHashMap
     *            server ID map that contains a list of the source and target server IDs
     *
     * @return boolean indication of a successful migration
     */
    boolean migrateServerPropertiesTable(HashMap migrateServerIDHashMap)
    {
        boolean success = true;

        StringBuffer sql = new StringBuffer();

        // setup the target server ID (to migrate from)
        Integer keyServerID = new Integer(0);
        Integer migrateServerID = new Integer(0);

        // migrate over each server's properties
        Iterator iter = migrateServerIDHashMap.keySet().iterator();
        while (iter.hasNext())
        {
            keyServerID = (Integer) iter.next();
            migrateServerID = (Integer) migrateServerIDHashMap.get(keyServerID);

            sql.delete(0, sql.length());
            sql.append(strings[37]);
            sql.append(strings[36] + SqlCmd.quote("" + keyServerID));
            sql.append(strings[40] + SqlCmd.quote("" + migrateServerID));
            sql.append("");

            try
            {
                DatabaseSession.executeUpdate(sql.toString());
            }
            catch (ExceptionRequestFailed e)
            {
                success = false;
                Trace.logError(
                        strings[38] + keyServerID + strings[39] + migrateServerID,
                        e.getMessage());
                break;
            }
        }

        return success;
    }

    /**
     * This is a private method use to migrate server custom folder map information from a migrate source appliance
     *
     * @param migrateServerIDHashMap
     *            server ID map that contains a list of the source and target server IDs
     *
     * @return boolean indication of a successful migration
     */
    boolean migrateServerCustomFolderMapTable(HashMap migrateServerIDHashMap)
    {
        boolean success = true;

        StringBuffer sql = new StringBuffer();

        // setup the target server ID (to migrate from)
        Integer keyServerID = new Integer(0);
        Integer migrateServerID = new Integer(0);

        // migrate over each custom servers folder map
        Iterator iter = migrateServerIDHashMap.keySet().iterator();
        while (iter.hasNext())
        {
            keyServerID = (Integer) iter.next();
            migrateServerID = (Integer) migrateServerIDHashMap.get(keyServerID);

            sql.delete(0, sql.length());
            sql.append(strings[9]);
            sql.append(strings[8] + SqlCmd.quote("" + keyServerID));
            sql.append(strings[6] + SqlCmd.quote("" + migrateServerID));
            sql.append("");

            try
            {
                DatabaseSession.executeUpdate(sql.toString());
            }
            catch (ExceptionRequestFailed e)
            {
                success = false;
                Trace.logError(
                        strings[5] + keyServerID + strings[7] + migrateServerID,
                        e.getMessage());
                break;
            }
        }

        return success;
    }

    /**
     * This is a private method use to migrate appliance custom folder map information from a migrate source appliance
     *
     * @param applianceInfo
     *            source appliance
     * @param applianceID
     *            appliance to migrate the folder maps into
     *
     * @return boolean indication of a successful migration
     */
    boolean migrateApplianceCustomFolderMapTable(ApplianceInfo applianceInfo, int applianceID)
    {
        boolean success = false;
        StringBuffer sql = new StringBuffer();

        sql.append(strings[42]);
        sql.append(strings[41] + SqlCmd.quote("" + applianceID));
        sql.append(strings[43] + SqlCmd.quote("" + applianceInfo.getID()));
        sql.append("");
        try
        {
            DatabaseSession.executeUpdate(sql.toString());
            success = true;
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(strings[44], e.getMessage());
        }

        return success;
    }

    /**
     * This is a private method used to pair-up the interfaces of one appliance with the interfaces of another
     * appliance by matching their names.
     *
     * @param migrateAppID
     *            appliance whose interfaces are matched
     * @param currentAppID
     *            appliance searched for interfaces with the same names
     * @param migrateServerIDHashMap
     *            receives the matched connection IDs
     */
    @SuppressWarnings("unchecked")
    void matchServers(int migrateAppID, int currentAppID, HashMap migrateServerIDHashMap)
    {
        InterfaceInfo[] oldDTMInfo = null;

        try
        {
            // get the new IDs for the servers match by name
            StringBuffer sql = new StringBuffer();

            sql.append(strings[16]);
            sql.append("" + migrateAppID);

            oldDTMInfo = InterfacesDb.getInterfaceInfoList(sql.toString());

            for (int outerCount = 0; outerCount < oldDTMInfo.length; outerCount++)
            {
                // connection type 1: map the matching connection IDs directly
                if (oldDTMInfo[outerCount].getConnType() == 1)
                {
                    // build the SQL string to find the interfaces on the
                    // other appliance matching by name
                    sql.delete(0, sql.length());
                    sql.append(strings[19] + SqlCmd.quote("" + currentAppID));
                    sql.append(strings[22] + SqlCmd.quote(""));
                    sql.append(strings[14] + SqlCmd.quote(oldDTMInfo[outerCount].getName()));

                    InterfaceInfo[] powerList = InterfacesDb.getInterfaceInfoList(sql.toString());
                    for (int innerCount = 0; innerCount < powerList.length; innerCount++)
                    {
                        if (oldDTMInfo[outerCount].getName().equals(
                                powerList[innerCount].getName()))
                        {
                            // build up a map of both servers IDs to pass back
                            // to the calling function
                            migrateServerIDHashMap.put(
                                    new Integer(oldDTMInfo[outerCount].getConnID()),
                                    new Integer(powerList[innerCount].getConnID()));
                        }
                    }
                }
                // connection type 2: match the interfaces behind both connections
                else if (oldDTMInfo[outerCount].getConnType() == 2)
                {
                    // build the SQL string to find the interfaces on the
                    // other appliance matching by name
                    sql.delete(0, sql.length());
                    sql.append(strings[24] + SqlCmd.quote("" + currentAppID));
                    sql.append(strings[17] + SqlCmd.quote(""));
                    sql.append(strings[18] + SqlCmd.quote(oldDTMInfo[outerCount].getName()));

                    InterfaceInfo[] dtmList = InterfacesDb.getInterfaceInfoList(sql.toString());
                    for (int innerCount = 0; innerCount < dtmList.length; innerCount++)
                    {
                        if (oldDTMInfo[outerCount].getName().equals(
                                dtmList[innerCount].getName()))
                        {
                            matchServers(oldDTMInfo[outerCount].getConnID(),
                                    dtmList[innerCount].getConnID(),
                                    migrateServerIDHashMap);
                        }
                    }
                }
            }
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(strings[21] + migrateAppID + strings[23] + currentAppID + " ",
                    e.getMessage());
        }
        catch (ExceptionNoValue e)
        {
            Trace.logError(strings[15] + migrateAppID + strings[20] + currentAppID + " ",
                    e.getMessage());
        }
    }
}
