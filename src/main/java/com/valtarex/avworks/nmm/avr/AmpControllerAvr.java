/*
 * Runs the management window for one AVR appliance. The constructor connects through the base
 * controller and launches the window, then checks the appliance's stored migration state, which
 * may close the window again; resetAmp repeats that check after a reset. addSettingsPanels builds
 * the settings tree and adds an optional panel only when the appliance reports the matching
 * feature. The action handlers log first, then open dialogs, start worker threads, or read and
 * write config and user files through file helpers created on first use. Resource keys, log texts
 * and property names come from the lookupStrings table, which is filled once at class load, and
 * the static mode field guards most branches.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.avr.authentication.AvrAuthSettingsPanelController;
import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaPanelController;
import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class AmpControllerAvr extends AmpController
{
    /**
     * Shared by every instance; getResource and all dialog texts resolve their keys through this
     * one manager, which is created during class loading.
     */
    static ResourceManager resourceManager = ResourceManager
            .getManager(decrypt("")); //$NON-NLS-1$
            
    /**
     * Loaded lazily by getHelpUrlForId and then kept for the life of the class, so all controllers
     * share one help bundle.
     */
    static ResourceBundle helpBundle = null;
    
    // Control-flow flag; stays 0 in normal operation.
    public static int mode;

    public static boolean F;

    public static int ir_mde;

    public static int operationalMode;

    public static int controlFlag;
    
    /**
     * Built once at class load and holds the branded product name as a single format argument.
     */
    private static Object[] dsrIqNameArgs = new Object[]
    { AVWorksBranding.getDsrIqName(true) };

    /**
     * The rule-column value that marks a session as needing a reboot. checkIfRebootRequired
     * compares it with equals, so it must stay an Integer to match what getInteger returns.
     */
    private static final Integer rebootRequiredValue = new Integer(2);

    /**
     * Set in addSettingsPanels. invalidateUsersSettingsPanel dereferences it, so that method must
     * not run before the panels are built.
     */
    protected JPanelUsersSettings usersSettingsPanel;
    
    protected JDialogUpgradeApplianceFirmware upgradeFirmwareDialog;

    /**
     * Created with kind 2 on first use by either user-database action and reused by later reads
     * and writes.
     */
    protected AvrApplianceFileIO userDatabaseFileIO;
    
    /**
     * Follows the same lazy pattern with kind 1 and is shared by the config read and write
     * actions.
     */
    protected AvrApplianceFileIO configFileIO;

    /**
     * Indexed from 0 to 83 throughout the class for resource keys, log categories, SNMP object
     * names and property names. Every index used must stay below the length set in the static
     * block.
     */
    private static final String lookupStrings[];
    
    static 
    {
        // The size must cover the highest index used in the class, 83.
        String decryptedStrings[] = new String[84];
        
        // Each slot passes through decrypt at class load, so the table is complete before main or
        // any constructor runs.
        for (int i = 0; i < decryptedStrings.length; i++)
        {
            decryptedStrings[i] = decrypt("");
        }
       
        lookupStrings = decryptedStrings;
    }
    
    /**
     * Transforms a string with a position-keyed XOR. Each character is XORed with one of five
     * fixed keys, chosen by its index modulo 5, so index 7 uses the key in case 2. XOR is its own
     * inverse, so applying the method twice returns the input. The result is interned, so equal
     * outputs share one String instance.
     */
    private static String decrypt(String string)
    {
        char ac[] = string.toCharArray();
        int j = ac.length;
        
        for (int k = 0; k < j; k++)
        {
            char c = ac[k];
            
            switch (k % 5)
            {
                case 0: 
                    c ^= 0x32;
                    break;

                case 1: 
                    c ^= 0x43;
                    break;

                case 2: 
                    c ^= 0x8;
                    break;

                case 3: 
                    c ^= 0x53;
                    break;

                default: 
                    c ^= 0x31;
                    break;
            }
            
            ac[k] = c;
        }
        
        return new String(ac).intern();
    }
    
    /**
     * Opens the window for the given appliance and decides at once whether it may stay open. Any
     * exception is logged and rethrown as ExceptionConstructorFailed, so the caller gets no
     * controller object on failure.
     */
    public AmpControllerAvr(AbstractNmmInterface nmmInterface,
            int applianceId, Frame frame, JDialogElapsedTime timerdialog) throws
            ExceptionConstructorFailed
    {
        super(applianceId, nmmInterface);
        
        int processReq = 0;

        try
        {
            elapsedTimeDialog = timerdialog;
            // The appliance model wraps the inherited applianceConnection.
            appliance = new AvrAppliance(applianceConnection);
            
            launchAmp(applianceId, frame);
            
            // True only when one of the two format features is supported and the feature queried
            // last in updateMigrationStatus is supported as well.
            if (updateMigrationStatus())
            {
                processReq = 1;
            }
            
            // With mode at 0, a false result returns and leaves the window open, and a true result
            // hides the window before the notice. With any other mode nothing is hidden, but the
            // notice and the close still follow.
            if (mode == 0)
            {
                if (processReq == 0)
                {
                    return;
                }

                setVisible(false);
            }
            
            // The notice names the appliance through a single format argument.
            Object args[] = new Object[1];
            args[0] = getApplianceInfo().getName();
    
            String bodyText = MessageFormat.format(resourceManager.getString(
                    lookupStrings[47]), args);
            Message.show(frame, bodyText);
            // In this path the constructor returns an instance that has already been closed.
            closeAmp();
        }
        catch (Exception exception)
        {
            Trace.logError(lookupStrings[46],
                    lookupStrings[48],
                    exception);
            
            throw new ExceptionConstructorFailed("", exception);
        }
    }

     /**
      * Builds the settings tree under settingsRoot. Each addSettingsPanel call returns the node of
      * the panel it added, and that node becomes the parent for child panels, so a parent must be
      * added before its children. Optional panels are added only when isFeatureSupported confirms
      * the feature and mode is 0. Any failure is wrapped in ExceptionRequestFailed.
      */
     public void addSettingsPanels() throws ExceptionRequestFailed
     {
         boolean processReq = false;

         try
         {
             int productId = getApplianceInfo().getProductID();
             
             JPanelGlobalSettings globalSettingsPanel = new JPanelGlobalSettings(
                     this);
             DefaultMutableTreeNode globalSettingsNode = addSettingsPanel(
                     globalSettingsPanel, settingsRoot);

             addSettingsPanel(new JPanelNetworkSettings(this), globalSettingsNode);

             addSettingsPanel(new JPanelSessionsSettings(this),
                     globalSettingsNode);

             // processReq is reused for each feature query, and each result is used before the
             // next assignment overwrites it.
             processReq = isFeatureSupported(lookupStrings[40]);
             
             if (mode == 0)
             {
                  if (processReq)
                  {
                      addSettingsPanel(new JPanelNTPSettings(this), 
                          globalSettingsNode);
                  }
             }
             
             processReq = isFeatureSupported(lookupStrings[41]);
             
             if (mode == 0)
             {
                 if (processReq)
                 {
                     // Virtual media needs both the appliance feature and Products.hasVMSupport
                     // for this product ID. When the feature is missing, the product lookup is
                     // skipped.
                     processReq = Products.hasVMSupport(productId);
                     
                     if (mode == 0)
                     {
                         if (processReq)
                         {
                             addSettingsPanel(new VirtualMediaPanelController(this),
                                              globalSettingsNode);
                         }
                     }
                 }
             }
             
             processReq = isFeatureSupported(lookupStrings[38]);
             
             if (mode == 0)
             {
                 if (processReq)
                 {
                     addSettingsPanel(new AvrAuthSettingsPanelController(this),
                             globalSettingsNode);
                 }
             }
             
             // Kept in a field so that invalidateUsersSettingsPanel can later mark it for reload.
             usersSettingsPanel = new JPanelUsersSettings(this);
             DefaultMutableTreeNode usersSettingsNode = addSettingsPanel(
                     usersSettingsPanel, settingsRoot);

             processReq = isFeatureSupported(lookupStrings[42]);
             
             if (mode == 0)
             {
                 if (processReq)
                 {
                     addSettingsPanel(new JPanelLocalUserSettings(this),
                             usersSettingsNode);
                 }
             }
             
             // These top-level panels are added unconditionally, after the global and users
             // branches under the root.
             addSettingsPanel(new JPanelRipsSettings(this), settingsRoot);

             DefaultMutableTreeNode snmpSettingsNode = addSettingsPanel(
                     new JPanelSnmpSettings(this), settingsRoot);

             // The traps panel is a child of the SNMP node.
             addSettingsPanel(new JPanelTrapsSettings(this), snmpSettingsNode);

             addSettingsPanel(new JPanelSettingsServers(this), settingsRoot);

             addSettingsPanel(new JPanelSettingsCascadeSwitches(this), settingsRoot);

             DefaultMutableTreeNode versionsSettingsPanel = addSettingsPanel(
                     new JPanelVersionsSettings(this), settingsRoot);

             // The hardware and RIP version panels are both children of the versions node.
             addSettingsPanel(new JPanelHardwareSettings(this),
                     versionsSettingsPanel);

             addSettingsPanel(new JPanelSettingsVersionsRips(this),
                     versionsSettingsPanel);

             processReq = isFeatureSupported(lookupStrings[39]);
             
             if (mode == 0)
             {
                 if (processReq)
                 {
                     addSettingsPanel(new JPanelLicensedOptions(this), 
                         settingsRoot);
                 }
             }
             
             // The global panel becomes active only once the tree is complete.
             setActivePanel(globalSettingsPanel);
         }
         catch (Exception exception)
         {
             throw new ExceptionRequestFailed("", exception);
         }
     }

    /**
     * Both MIB version clears do the same thing: they flag the appliance model through
     * setReloadData.
     */
    protected void clearMibMinorVersion()
    {
        appliance.setReloadData();
    }

    protected void clearMibMajorVersion()
    {
        appliance.setReloadData();
    }

    /**
     * Throws NullPointerException if called before addSettingsPanels has stored the panel.
     */
    public void invalidateUsersSettingsPanel()
    {
        usersSettingsPanel.setReloadData();
    }
    
    
    /**
     * Reconciles the per-appliance migration properties with what the appliance supports. If
     * neither format feature is supported, any stored value is removed and false is returned.
     * Otherwise a stored state of 1 is replaced with 2, or 2 is recorded when nothing was stored.
     * The result is the support flag of one further feature. A request failure is logged and
     * yields false.
     */
    public boolean updateMigrationStatus()
    {
        boolean prevMigrated = false;
        boolean writeOldFormat = false;
        boolean readOldFormat = false;
        
        int id = applianceInfo.getID();
        
        try
        {
            int choices;
            boolean rebootOperation;
            
            // Whether a property is already stored for this appliance decides between updating it
            // and initialising it.
            prevMigrated = AppliancePropertiesDb.isPropertyDefined(id, 
                    lookupStrings[28]);
            
            writeOldFormat = isFeatureSupported(
                    lookupStrings[27]);
                    
            // The second format feature is queried only when the first is missing.
            if (!writeOldFormat)
            {
                readOldFormat = isFeatureSupported(
                        lookupStrings[30]);
                
                // Neither feature supported: drop the stored value and stop
                if (!readOldFormat)
                {
                    if (prevMigrated)
                    {
                        AppliancePropertiesDb.removeValue(id, 
                                lookupStrings[31]);
                    }
                    
                    return false;
                }
            }
          
            if (prevMigrated)
            {
                // Default 4 is returned when nothing is stored. Only a stored 1 causes a write;
                // for example, a stored 2 or the default 4 leaves the properties unchanged.
                choices = AppliancePropertiesDb.getIntegerValue(id, 
                        lookupStrings[33], 4);
                       
                if (choices == 1)
                {
                    AppliancePropertiesDb.setValue(id, 
                        lookupStrings[32], 2);
                }
            }
            else
            {
                // When nothing was stored before, state 2 is recorded.
                AppliancePropertiesDb.setValue(id, 
                    lookupStrings[26], 2);
            }

            // Queried after the property writes, so those writes happen even when this call
            // returns false.
            rebootOperation = isFeatureSupported(
                    lookupStrings[25]);
            
            return rebootOperation;
        }
        catch (ExceptionRequestFailed exception)
        {
            Trace.logError(lookupStrings[24],
                    lookupStrings[29], 
                    exception);
        }

        return false;
    }    
    
    /**
     * Asks for confirmation in a warning dialog. On Yes it starts the reboot on a new thread, so
     * the handler returns without waiting for the reboot.
     */
    void rebootAction(ActionEvent event)
    {
        Trace.logInfo(lookupStrings[78],
                lookupStrings[79]);

        // messageArgs is inherited, and the body and the title use the same arguments.
        String bodyText = MessageFormat.format(resourceManager
                .getString(lookupStrings[77]), messageArgs);

        String titleText = MessageFormat.format(resourceManager
                .getString(lookupStrings[76]), messageArgs);

        int option = JOptionPaneFixedSize.showConfirmDialog(getMainFrame(),
                bodyText, titleText, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (option == JOptionPane.YES_OPTION)
        {
            (new AmpControllerAvr$ThreadReboot(this)).start();
        }
    }

    /**
     * Logs, then opens the firmware upgrade dialog from a new thread so the handler returns at
     * once.
     */
    void upgradeApplianceFirmwareAction(ActionEvent event)
    {
        Trace.logInfo(lookupStrings[10],
                lookupStrings[9]);

        (new AmpControllerAvr$ThreadOpenUpgradeFirmwareDialog(this)).start();
    }

    /**
     * Same pattern as the upgrade action, but for the RIP firmware dialog.
     */
    void jButtonRipFirmware_actionPerformed(ActionEvent event)
    {
        Trace.logInfo(lookupStrings[7],
                lookupStrings[8]);

        (new AmpControllerAvr$ThreadOpenRipFirmwareDialog(this)).start();
    }

    /**
     * Reads the appliance configuration through the shared kind-1 helper. Any exception is shown
     * to the user instead of being propagated.
     */
    void readConfigFileAction(ActionEvent event)
    {
        Trace.logInfo(lookupStrings[83],
                lookupStrings[80]);

        try
        {
            if (configFileIO == null)
            {
                configFileIO = new AvrApplianceFileIO(this, 1);
            }

            configFileIO.readFile();
        }
        catch (Exception exception)
        {
            showException(null, lookupStrings[81], 
                    resourceManager
                    .getString(lookupStrings[82]), exception);
        }
    }

    /**
     * Writes the configuration through the same kind-1 helper that the read action uses, so both
     * share one instance.
     */
    void writeConfigFileAction(ActionEvent event)
    {
        Trace.logInfo(lookupStrings[35],
                lookupStrings[37]);

        try
        {
            if (configFileIO == null)
            {
                configFileIO = new AvrApplianceFileIO(this, 1);
            }

            configFileIO.writeFile();
        }
        catch (Exception exception)
        {
            showException(null, lookupStrings[34], 
                    resourceManager
                    .getString(lookupStrings[36]), exception);
        }
    }

    /**
     * Reads the user database through the kind-2 helper and reports any exception in a dialog.
     */
    void readUserDatabaseAction(ActionEvent event)
    {
        Trace.logInfo(lookupStrings[49],
                lookupStrings[51]);

        try
        {
            if (userDatabaseFileIO == null)
            {
                userDatabaseFileIO = new AvrApplianceFileIO(this, 2);
            }

            userDatabaseFileIO.readFile();
            
        }
        catch (Exception exception)
        {
            showException(null, lookupStrings[52], 
                    resourceManager
                    .getString(lookupStrings[50]), exception);
        }
    }

    /**
     * Writes the user database through the same kind-2 helper that the read action uses.
     */
    void writeUserDatabaseAction(ActionEvent event)
    {
        Trace.logInfo(lookupStrings[20],
                lookupStrings[23]);

        try
        {
            if (userDatabaseFileIO == null)
            {
                userDatabaseFileIO = new AvrApplianceFileIO(this, 2);
            }

            userDatabaseFileIO.writeFile();
        }
        catch (Exception exception)
        {
            
            showException(null, lookupStrings[22], 
                    resourceManager
                    .getString(lookupStrings[21]), exception);
        }
    }
    
    /**
     * Opens the certificate dialog with a localized title and a second string argument, then
     * disposes it once show returns. Failures are reported through showException.
     */
    void SendCertificate(ActionEvent event)
    {
        Trace.logInfo(lookupStrings[59],
                lookupStrings[58]);

        try
        {
            JDialogSendCert jdialogsendcert = new JDialogSendCert(this, 
                    resourceManager.getString(lookupStrings[60]),
                    lookupStrings[56]);
            
            jdialogsendcert.show();
            jdialogsendcert.dispose();
        }
        catch (Exception exception)
        {
            showException(null, lookupStrings[61], 
                    resourceManager
                    .getString(lookupStrings[57]), exception);
        }
    }

    /**
     * Looks for a session row that belongs to this client and carries rebootRequiredValue, and if
     * one is found asks the user to reboot. Returns true only when the user agreed and the SNMP
     * set succeeded. It returns false when disconnected, when the local address is null, when no
     * row matches, or on an error.
     */
    public boolean checkIfRebootRequired()
    {
        boolean rebootFound = false;
        boolean glassPaneVisible = false;

        if (applianceConnection.isConnected())
        {
            // If the glass pane is already visible, the caller already owns the busy state, so
            // this method neither sets nor clears it.
            glassPaneVisible = getMainFrame().getGlassPane().isVisible();
            
            if (mode == 0)
            {
                if (!glassPaneVisible)
                {
                    setBusy(true);
                }
            }

            try
            {
                // Fetches two SNMP columns per row: column 0 holds an address compared with the
                // local address string, and column 1 holds the rule value as an SnmpValueObject.
                InterfaceValueObject[][] samValues = AvrSnmpHelper.getTableValues(getAsmpConnection(),
                        new Object[]
                        { lookupStrings[68],
                        lookupStrings[73]});
                        
           
                /*
                 * Local address of the current session.
                 */                        
                InetAddress inetAddress = applianceConnection.getAsmpSession()
                .getLocalIpAddress();
                
                String localIP;
                String localName;
                String value;
                Integer ruleValue;
                
                if (mode == 0)
                {
                    if (inetAddress != null)
                    {
                        localName = inetAddress.getHostName();
                        localIP = inetAddress.getHostAddress();
                        Trace.logInfo(lookupStrings[74],
                                lookupStrings[72] + localName
                                + lookupStrings[75] + localIP
                                + lookupStrings[66] + samValues.length
                                + lookupStrings[65]);

                        // Example: with three rows where only the third holds the local address
                        // and value 2, the loop logs the first three rows, calls rebootRequest on
                        // the third and stops. A matching address with any other value is logged
                        // and skipped.
                        for (int i = 0; i < samValues.length; i++)
                        {
                            value = (samValues[i][0]).toString();
                            ruleValue = ((SnmpValueObject) samValues[i][1])
                                    .getInteger();
                            
                            Trace
                                    .logInfo(lookupStrings[71],
                                            lookupStrings[64] + value
                                                    + lookupStrings[70]
                                                    + 
                                                    ((SnmpValueObject) samValues[i][1])
                                                    .toString() + "");

                            if (mode == 0)
                            {
                                // Matching uses exact string equality with getHostAddress, so the
                                // table must hold addresses in the same text form.
                                if (localIP.equals(value))
                                {
                                    if (mode == 0)
                                    {
                                        if (ruleValue.equals(
                                                rebootRequiredValue))
                                        {
                                            Trace
                                                    .logInfo(lookupStrings[62],
                                                            lookupStrings[63]
                                                                    + value
                                                                    + lookupStrings[69]);
                                            
                                            rebootFound = rebootRequest();
                                            // The loop stops at the first qualifying row, so at
                                            // most one prompt appears per call.
                                            break;
                                        } // end of if (ruleValue == 2)
                                    }
                                } // end of if (localIP.equals(value))
                            }
                        } // end of for (int i = 0; i < samValues.length; i++)
                    } // end of if (inetAddress != null)
                }
            }
            catch (Exception e)
            {
                // Errors are shown and not rethrown, so the busy state below is still restored.
                showException(null, lookupStrings[67], null, e);
            }

            // Clears the busy state only if this method set it.
            if (mode == 0)
            {
                if (!glassPaneVisible)
                {
                    setBusy(false);
                }
            }
        }

        return rebootFound;
    }
    
    /**
     * Shows a Yes/No warning. On Yes it sets a single SNMP object to the integer 2. Returns true
     * only after a successful set. A failed set shows the exception message and returns false, and
     * No is only logged.
     */
    private boolean rebootRequest()
    {
        boolean success = false;
        Trace.logInfo(lookupStrings[13],
                lookupStrings[17]);

        String bodyText = MessageFormat.format(resourceManager
                .getString(lookupStrings[11]), messageArgs);

        String titleText = MessageFormat.format(resourceManager
                .getString(lookupStrings[19]), messageArgs);

        int option = JOptionPaneFixedSize.showConfirmDialog(getMainFrame(),
                bodyText, titleText, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        
        if (mode == 0)
        {
            if (option == JOptionPane.YES_OPTION)
            {    
                Trace.logInfo(lookupStrings[16],
                        lookupStrings[15]);
         
                try
                {
                    Object[] snmpKeys = new Object[]
                    { lookupStrings[12]
                    };
        
                    Integer value = new Integer(2);
                    Object[] snmpValues = new Object[]
                    { value
                    };
        
                    AvrSnmpHelper.set(getAsmpConnection(), snmpKeys,
                            snmpValues);
                    success = true;
                }
                catch (Exception e)
                {
                    Message.show(getMainFrame(), e.getMessage());
                }
            
            }
            else
            {
                Trace.logInfo(lookupStrings[14],
                        lookupStrings[18]);
            }            
        }
        
        return success;
    }

    /**
     * Standalone launcher. It sets the system look and feel, starts logging and the service layer,
     * caches credentials from the lookup table, and opens the controller for appliance ID 3 with
     * no parent frame and no timer dialog. Any exception is printed to standard error.
     */
    public static void main(String args[])
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            Trace.startLogging(null);
            AVWorksService.start();

            AvrNmmInterface nmmInterface = new AvrNmmInterface(1, null);
            CachedCredentials.getCredentials().setUsernamePassword(
                    lookupStrings[44], lookupStrings[43]);
            new AmpControllerAvr(nmmInterface, 3, null, null);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Appends the appliance ID to a fixed prefix, which gives each appliance window its own
     * identifier.
     */
    public String getWindowIdentifier()
    {
        return lookupStrings[53] + applianceInfo.getID(); 
    }

    /**
     * Creates a new tools panel bound to this controller on each call.
     */
    public JPanel createToolsPanel() throws Exception
    {
        return new JPanelTools(this);
    }

    /**
     * Creates a new AVR status panel bound to this controller on each call.
     */
    public JPanelAmpPanel createStatusPanel() throws Exception
    {
        return new JPanelStatusAvr(this);
    }
    
    /**
     * Returns the shared AvrSnmpHelper instance rather than creating a new one.
     */
    public SnmpHelper getSnmpHelper()
    {
        return AvrSnmpHelper.getInstance();
    }
    
    /**
     * Loads the help bundle on first use and then maps the help ID through it. If the load fails,
     * the error is logged and null is returned, and helpBundle stays null so the next call tries
     * again. ResourceBundle.getString throws MissingResourceException when the ID has no entry.
     */
    public String getHelpUrlForId(String id)
    {
        try
        {
            if (mode == 0)
            {
                 if (helpBundle == null)
                 {
                     Trace.logInfo(lookupStrings[2],
                        lookupStrings[1]);
                
                     helpBundle = ResourceBundle
                             .getBundle(lookupStrings[5]);
        
                     Trace.logInfo(lookupStrings[4],
                        lookupStrings[0]);
                 }
            }
        }
        catch (Exception exception)
        {
            Trace.logError(lookupStrings[6],
                lookupStrings[3]);

            return null;
        }

        return helpBundle.getString(id);
    }
    
    /**
     * Plain key lookup in the shared resource manager.
     */
    public String getResource( String key )
    {
        return resourceManager.getString(key);
    }

    /**
     * Fills the placeholders of the looked-up pattern, such as {0}, from args using MessageFormat.
     */
    public String getResource( String key, Object args[] )
    {
        return MessageFormat.format( resourceManager.getString(key), args);
    }
     
    /**
     * Starts from 30 and reads the stored value, which also defaults to 30. It then compares that
     * value with the anonymous-login timeout reported for the appliance address. When they differ,
     * the reported value is stored and returned; for example, stored 30 and reported 60 gives 60
     * and writes 60. Any exception is swallowed and returns whichever value had been reached, 30
     * or the stored one.
     */
    @Override
    public int getLoginTimeout(int applianceId)
    {
        int timeout = 30;
       
        try
        {
            ApplianceInfo ai = AppliancesDb.getApplianceInfo(applianceId);
            timeout = AppliancePropertiesDb.getIntegerValue(applianceId, 
                    lookupStrings[55], 30);
            AvrNmmInterface anmmi = (AvrNmmInterface) getNmmInterface();
            int anonymousTimeout = AvrNmmInterface.getAnoymousLoginTimeout(
                    ai.getAddress());
            
            if (mode == 0)
            {
                if (timeout != anonymousTimeout)
                {
                    AppliancePropertiesDb.setValue(applianceId, 
                            lookupStrings[54],
                            anonymousTimeout);
                    timeout = anonymousTimeout;
                }
            }
        }
        catch (Exception e)
        {
            
        }
        
        return timeout;
    }
    
    /**
     * Resets through the superclass, and any failure there propagates before the migration check
     * runs. The check then matches the constructor's: with mode 0, a false result keeps the
     * window. A true result hides the window, shows a notice naming the appliance and closes the
     * controller.
     */
    @Override
    public void resetAmp() throws ExceptionRequestFailed
    {
        boolean processReq = false;

        super.resetAmp();

        if (updateMigrationStatus())
        {
            processReq = true;
        }
        
        if (mode == 0)
        {
            if (!processReq)
            {
                return;
            }

            setVisible(false);              
        }
        
        Object args[] = new Object[1];
        args[0] = getApplianceInfo().getName();

        String bodyText = MessageFormat.format(resourceManager.getString(
                lookupStrings[45]), args);
        Message.show(getMainFrame(), bodyText);
        closeAmp();
    }
}
