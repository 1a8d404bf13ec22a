/*
 * Runs the wizard page that searches the network for appliances and shows its progress. When the
 * page becomes active, it reads an IPv4 range or one IPv6 address, plus credentials, from the
 * wizard's values. An IPv4 range is split across ThreadDiscover workers in one ThreadGroup; each
 * worker asks AppliancesDb and then each NMM about its addresses. Workers and the IPv6 thread
 * share the discoveredAppliances Vector, the threadCounter monitor and the stopRequested flag.
 * Every probe result goes through addressProbed, which moves the label and progress bar updates
 * onto the Swing event thread; gotoNextPage then picks the results page or a message page.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

//////////////////////////////////////////////////////////////////////////////
/**
 * Wizard page that searches a range of network addresses for appliances.
 */
//////////////////////////////////////////////////////////////////////////////
public class JPanelDiscoverWizardSearchingNetwork
extends JPanel
implements InterfaceWizardPanel
{
    //
    // Attributes
    //
    GridBagLayout layout = new GridBagLayout();
    private JDialogWizard wizard = null;
    private int pageId = 3;
    private final int threadLimit = 10;
    private int nextPageId = 5;
    private String title = "";
    JLabel statusLabel = new JLabel();
    JProgressBar progressBar = new JProgressBar();
    JButton stopButton = new JButton();
    JLabel rangeLabel = new JLabel();
    /**
     * Found ApplianceInfo objects, appended by the worker threads and handed to the wizard in
     * gotoNextPage; it is a Vector, so each addElement call is synchronized.
     */
    Vector discoveredAppliances = new Vector();
    /**
     * Every ThreadDiscover is created in this group, which lets the Stop handler and
     * stopDiscoverThreads find the running workers through activeCount and enumerate.
     */
    ThreadGroup threadGroup = new ThreadGroup(STRINGS[59]);
    static ResourceManager resourceManager = ResourceManager.getManager(decode("", 123, 72, 83, 2, 12));
    /**
     * MessageFormat pattern for the status label, filled from labelArgs by setDiscoverLabel.
     */
    String labelFormat = resourceManager.getString(STRINGS[55]);
    /**
     * Slots are the count of addresses probed, the total count of addresses, the count of
     * appliances found, and the appliance name chosen for that count.
     */
    Object[] labelArgs = new Object[4];
    /**
     * Compared with equals against the found count, so the name lookup can tell whether exactly
     * one appliance has been found.
     */
    public static final Integer one = new Integer(1);
    // number of discover threads that are still running
    int[] threadCounter = { 0 };
    /**
     * Set by the Stop button and cleared when a new search starts; addressProbed and the IPv6 loop
     * check it to drop late results and end early.
     */
    boolean stopRequested = false;

    /**
     * Read once for the class; it decides both the layout in jbInit and whether
     * setDiscoverAddressRangeLabel writes the range text.
     */
    private static boolean showRange = AVWorksBranding.getDisplaySearchNetworkAddressRange();

    // attributes that keep track of how many simultaneous threads we can run
    // and how many addresses per thread that we should assign
    private int maxThreads = 256;
    /**
     * Target size of each worker's slice; startDiscoverThreads lowers the thread count toward
     * range divided by this value, up to maxThreads.
     */
    private int addressesPerThread = 4;

    // encoded text used by this page
    private static final String[] STRINGS = decodeAll(new String[] {
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", ""
    }, 123, 72, 83, 2, 12);

    // encoded text used when the page becomes active
    static final String[] DISCOVERY_STRINGS = decodeAll(new String[] {
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    }, 87, 21, 120, 107, 3);

    //
    // Construction
    //
    public
    JPanelDiscoverWizardSearchingNetwork(
      JDialogWizard wizard
      ,int pageId
      ,String title
    )
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        // A layout failure is only logged, so the page is still built and the thread limits below
        // are still read.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(STRINGS[48], STRINGS[57]);
            Trace.logError(STRINGS[52], e.getMessage());
        }
        // Read the thread limits from a properties file; if it cannot be read,
        // use the defaults, possibly lowered by a system property.
        FileInputStream fis;
        // Any failure here, from a missing file to a failed load, falls through to the catch,
        // which restores 256 and 4.
        try {
            File propFile = new File(STRINGS[54]);
            fis = new FileInputStream(propFile);
            Properties props = new Properties();
            props.load(fis);
            fis.close();
            // A missing key yields the default, and a value that does not parse also yields the
            // default (see getIntegerProperty).
            maxThreads = getIntegerProperty(props, STRINGS[62], 256);
            addressesPerThread = getIntegerProperty(props, STRINGS[51], 4);
            Trace.logInfo(STRINGS[53], STRINGS[56] + maxThreads + STRINGS[63] + addressesPerThread);
        }
        catch (Exception e) {
            Trace.logInfo(STRINGS[50], STRINGS[61]);
            maxThreads = 256;
            addressesPerThread = 4;
            // Without the file, a system property matching either of two values, ignoring case,
            // lowers maxThreads to 6; addressesPerThread stays at 4.
            String threadPriority = System.getProperty(STRINGS[49]);
            if ((threadPriority != null) && threadPriority.equalsIgnoreCase(STRINGS[58])) {
                maxThreads = 6;
            }
            else if ((threadPriority != null) && threadPriority.equalsIgnoreCase(STRINGS[60])) {
                maxThreads = 6;
            }
        }

    }

    /**
     * Passing the default as a string to getProperty means a missing key parses back to the
     * default. A present but malformed value such as "abc" throws NumberFormatException, which is
     * logged, and defaultValue is returned.
     */
    private static int getIntegerProperty(Properties props, String key, int defaultValue)
    {
        String value = props.getProperty(key, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Trace.logInfo(STRINGS[47], STRINGS[45] + key + STRINGS[46] + defaultValue + "");
            return defaultValue;
        }
    }

    // Reverses the XOR encoding of the text tables.
    private static String decode(String text, int key0, int key1, int key2, int key3, int key4)
    {
        // XORs each char with one of five keys, chosen by position mod 5; for example, index 7
        // uses key2 and index 5 wraps back to key0. Because XOR undoes itself, the same five keys
        // give back the input.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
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
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    private static String[] decodeAll(String[] texts, int key0, int key1, int key2, int key3, int key4)
    {
        // Overwrites the given array in place and returns that same array, which lets the static
        // tables be filled in a single expression.
        for (int index = 0; index < texts.length; index++) {
            texts[index] = decode(texts[index], key0, key1, key2, key3, key4);
        }
        return texts;
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Component initializer.
     *
     * @exception   Exception
     */
    //////////////////////////////////////////////////////////////////////////
    void
    jbInit() throws Exception
    {
        // With showRange, the range label takes row 0, the status label row 2, and the progress
        // bar and Stop button share row 3. Without it, the status label takes row 0 and the bar
        // and button share row 2.
        this.setLayout(layout);
        stopButton.setSelected(true);
        stopButton.setText(resourceManager.getString(STRINGS[38]));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonStop_actionPerformed(e);
            }
        });

        if (showRange)
        {
            this.add(rangeLabel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 11, 0), 0, 0));
            this.add(statusLabel,   new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 11, 11), 0, 0));
            this.add(progressBar,   new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 10));
            this.add(stopButton,   new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        else
        {
            this.add(statusLabel,   new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
            this.add(progressBar,   new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 10));
            this.add(stopButton,   new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
                            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
    }

    public String
    getTitle()
    {
        return title;
    }

    public int
    getID()
    {
        return pageId;
    }

    public void
    onInit()
    {
        Trace.logInfo(STRINGS[65], STRINGS[64]);
    }

    public void
    onSetActive()
    {
        Trace.logInfo(STRINGS[3], STRINGS[2]);

        // Deferred to the Swing event thread, so all label, button and progress changes below
        // happen there; the search threads start from this runnable.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void
                run()
                {
                    Trace.logInfo(DISCOVERY_STRINGS[9], DISCOVERY_STRINGS[3]);

                    // check if we're doing IPv6 or IPv4
                    Boolean ipVers = (Boolean)wizard.getValue(DISCOVERY_STRINGS[6]);
                    long startAddr = -1;
                    long stopAddr = -1;
                    byte[] ipv6Addr = null;
                    int prefix = -1;
                    // A false value means IPv4 and reads the start and stop addresses; otherwise
                    // the IPv6 address bytes and the prefix length are read.
                    if (!ipVers.booleanValue())
                    {
                        // IPv4 - get the range addresses
                        startAddr = (Long)wizard.getValue(DISCOVERY_STRINGS[15]);
                        stopAddr = (Long)wizard.getValue(DISCOVERY_STRINGS[4]);
                    }
                    else
                    {
                        // IPv6
                        ipv6Addr = (byte[])wizard.getValue(DISCOVERY_STRINGS[5]);
                        prefix = ((Integer)wizard.getValue(DISCOVERY_STRINGS[14])).intValue();
                    }

                    String userAccount = (String)wizard.getValue(DISCOVERY_STRINGS[2]);
                    // In the IPv6 branch both ends stay -1, so this gives 1; the IPv6 label does
                    // not use it.
                    int numAddresses = (int)(stopAddr - startAddr + 1);
                    String userPass = (String)wizard.getValue(DISCOVERY_STRINGS[11]);
                    String userPassType = (String)wizard.getValue(DISCOVERY_STRINGS[12]);

                    // Missing password or password type values are replaced with fixed texts from
                    // the table, so the workers always receive non-null strings.
                    if (userPass == null)
                        userPass = DISCOVERY_STRINGS[13];
                    if (userPassType == null)
                        userPassType = DISCOVERY_STRINGS[1];

                    // Found results from an earlier activation are cleared before the counters
                    // restart at zero probed.
                    wizard.setWizardButtons(8);
                    stopButton.setEnabled(true);
                    wizard.setDefaultButton(stopButton);

                    // reset the global counters
                    discoveredAppliances.removeAllElements();
                    labelArgs[0] = new Integer(0);
                    labelArgs[1] = new Integer(numAddresses);

                    setDiscoverLabel();
                    // if we're doing IPv4, start these threads first
                    if (!ipVers.booleanValue())
                    {
                        Trace.logInfo(DISCOVERY_STRINGS[8], DISCOVERY_STRINGS[10]);
                        progressBar.setMinimum(0);
                        // The maximum is numAddresses + 1 and the value starts at 1, so after each
                        // address's single addressProbed call the bar reaches its maximum; for 10
                        // addresses it runs from 1 to 11.
                        progressBar.setMaximum(numAddresses + 1);
                        progressBar.setValue(1);
                        setDiscoverAddressRangeLabel(startAddr, stopAddr);
                        //put our scanning threads to work
                        startDiscoverThreads(startAddr, stopAddr, userAccount, userPass, userPassType);
                        stopButton.grabFocus();
                        // The IPv4 path returns here, so the IPv6 setup below runs only when
                        // ipVers is true.
                        return;
                    }

                    Trace.logInfo(DISCOVERY_STRINGS[7], DISCOVERY_STRINGS[0]);
                    progressBar.setMinimum(0);
                    // The IPv6 search does not report per-address progress, so the bar is set to a
                    // fixed 1 of 10.
                    progressBar.setMaximum(10);
                    progressBar.setValue(1);
                    setDiscoverLabelIPv6();

                    // start one thread to search IPv6
                    stopRequested = false;
                    ThreadSearchIPv6 ipv6Thread = new ThreadSearchIPv6(ipv6Addr, prefix, userAccount, userPass, userPassType);
                    ipv6Thread.start();

                    stopButton.grabFocus();
                }
            }
        );
    }

    public int
    onNext()
    {
        Trace.logInfo(STRINGS[26], STRINGS[25]);

        // Always goes to page 5, the same page gotoNextPage shows when appliances were found.
        return 5;
    }

    public int
    onBack()
    {
        Trace.logInfo(STRINGS[42], STRINGS[41]);

        // Returns to whichever page the wizard records as previous, not to a fixed id.
        return wizard.getPreviousPageID();
    }

    public boolean
    onFinish()
    {
        Trace.logInfo(STRINGS[1], STRINGS[0]);

        return true;
    }

    public void
    onDestroy()
    {
        Trace.logInfo(STRINGS[23], STRINGS[24]);

        // Leaving the wizard stops any workers still in threadGroup.
        stopDiscoverThreads();
    }

    void
    jButtonStop_actionPerformed(
        ActionEvent e)
    {
        // Set at once, on the calling thread, so that addressProbed runnables already queued
        // ignore their results before the workers are told to stop.
        stopRequested = true;

        final JDialogWizard wizard = this.wizard;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // If no worker is active, for example after an IPv6 search whose thread is not in
                // threadGroup, the button stays enabled and nothing is stopped.
                if (threadGroup.activeCount() == 0)
                    return;
                stopButton.setEnabled(false);
                stopDiscoverThreads();
            }
        });
    }

    public void
    gotoNextPage()
    {
        // A non-empty list is stored in the wizard and page 5 is shown; otherwise page 8 is filled
        // with a title, a message naming the appliances in the plural, a flag, a label text and
        // the integer 5.
        if (discoveredAppliances.size() > 0)
        {
            wizard.putValue(STRINGS[30], discoveredAppliances);
            wizard.showPage(5);
        }
        else
        {
            // nothing was found: show a message page
            Object[] arg = { BrandingInfo.getApplianceNamePlural() };
            String message = MessageFormat.format(
                resourceManager.getString(STRINGS[34])
                ,arg
            );
            wizard.putValue(STRINGS[32]
                ,resourceManager.getString(STRINGS[33])
            );
            wizard.putValue(STRINGS[35], message);
            wizard.putValue(STRINGS[36], new Boolean(true));
            wizard.putValue(STRINGS[37]
                ,resourceManager.getString(STRINGS[31])
            );
            wizard.putValue(STRINGS[29]
                ,new Integer(5)
            );

            wizard.showPage(8);
        }
    }

    public void
    addressProbed(String ip, String result)
    {
        Trace.logInfo(STRINGS[40], ip + STRINGS[39] + result);
        // Called from worker threads; the counter and component updates are posted to the event
        // thread, so labelArgs and the progress bar are only touched there.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    // ignore results that arrive after Stop was pressed
                    if (stopRequested)
                        return;
                    // labelArgs[0] is the number of addresses probed; each accepted call raises it
                    // and the bar by one.
                    labelArgs[0] = new Integer(((Integer)labelArgs[0]).intValue() + 1);
                    setDiscoverLabel();
                    int progress = progressBar.getValue();
                    progressBar.setValue(++progress);
                }
            }
        );
    }

    private void
    setDiscoverLabel()
    {
        // re-set the number of appliances found on the network
        labelArgs[2] = new Integer(discoveredAppliances.size());
        // The name is chosen by whether the found count is exactly one; for example, a count of 1
        // passes true and a count of 2 passes false.
        labelArgs[3] = AVWorksBranding.getApplianceName(labelArgs[2].equals(one));
        String labelText = MessageFormat.format(labelFormat, labelArgs);
        statusLabel.setText(labelText);
    }

    private void
    setDiscoverLabelIPv6()
    {
        // Uses its own pair of arguments, the found count and the matching name, rather than
        // labelArgs, because the IPv6 format has no probed or total counts.
        Object[] args = new Object[2];
        args[0] = new Integer(discoveredAppliances.size());
        args[1] = AVWorksBranding.getApplianceName(args[0].equals(one));

        // re-set the number of appliances found on the network
        String labelName = STRINGS[28];
        String labelFormatIPv6 = JPanelDiscoverWizardSearchingNetwork.resourceManager.getString(STRINGS[27]);
        String labelText = MessageFormat.format(labelFormatIPv6, args);
        statusLabel.setText(labelText);
    }

    private void
    setDiscoverAddressRangeLabel(long startAddress, long endAddress)
    {
        String startAddressString = null;
        String endAddressString = null;

        try {
            startAddressString = IpAddress.getString(startAddress);
            endAddressString = IpAddress.getString(endAddress);

            // If either address fails to convert, the catch only logs and the range label keeps
            // its previous text.
            if (showRange)
                rangeLabel.setText(resourceManager.getString(STRINGS[19])
                    + STRINGS[21] + startAddressString
                    + STRINGS[20] + endAddressString);
        } catch (Exception e) {
            Trace.logInfo(STRINGS[18], STRINGS[22]);
        }
    }

    public void
    startDiscoverThreads(long startAddr, long stopAddr
        ,String user, String password, String passType)
    {
        Trace.logInfo(STRINGS[14], STRINGS[7] + startAddr + STRINGS[8] + stopAddr);

        int numThreads = 1;
        long nextStartAddr;
        long nextEndAddr;
        long addrsPerThread = 0;
        int addrsLeft = 0;

        // For example, with a range of 10 addresses and 4 per thread, 10/4 + 0.4999999 rounds to 3
        // threads. Then 10 % 3 leaves 1 spare address, and round(9/3) gives 3 addresses per
        // thread.
        long maxRange = stopAddr - startAddr + 1;

        // round up the number of threads needed, but never exceed maxThreads
        numThreads = Math.min(Math.round(maxRange/(float)addressesPerThread + .4999999f), maxThreads);
        // With 2000 addresses and the 256 cap, 2000 % 256 leaves 208 spare addresses, and 1792/256
        // gives 7 per thread. So 208 threads take 8 addresses and 48 take 7, which covers all
        // 2000.
        addrsLeft = (int)maxRange % numThreads;
        addrsPerThread = Math.round((float)(maxRange-addrsLeft)/numThreads);
        Trace.logInfo(STRINGS[9], STRINGS[17] + numThreads);
        Trace.logInfo(STRINGS[16], STRINGS[5] + addrsPerThread);
        Trace.logInfo(STRINGS[6], STRINGS[15] + addrsLeft + STRINGS[10]);

        // Starts one below startAddr, because each pass of the loop first adds 1.
        nextStartAddr = startAddr - 1;

        // Cleared before any worker starts, so earlier Stop presses do not hide the new results.
        stopRequested = false;

        for (int threadNum = 0; threadNum < numThreads; threadNum++)
        {
            // add 1 to the previous end to account for the first iteration
            nextStartAddr +=  1;
            // In the 10-address example, thread 0 covers start to start+3 and thread 1 covers
            // start+4 to start+6. Thread 2 covers start+7 to start+9, so the slices are contiguous
            // and do not overlap.
            nextEndAddr = nextStartAddr + addrsPerThread - 1;
            // the first addrsLeft threads take one extra address
            if (threadNum < addrsLeft)
                nextEndAddr += 1;

            try {
                Trace.logInfo(STRINGS[13], STRINGS[4] + threadNum + STRINGS[12] + new IpAddress(nextStartAddr).getString()
                    + STRINGS[11] + new IpAddress(nextEndAddr).getString());

                //Create a discoveryThread, which implement ThreadContinuous, to start discovering addresses
                ThreadDiscover thisThread = new ThreadDiscover(this, threadGroup, threadNum
                    ,nextStartAddr, nextEndAddr, user, password, passType);

                //let the thread start
                thisThread.start();
            } catch (Exception e) {
                // a range with an invalid address gets no thread
            }

            // The next pass adds 1 to this end, so the next slice begins right after it; this also
            // happens when no thread could be built for a slice.
            nextStartAddr = nextEndAddr;
        }

        (new PollingThread(this)).start();
    }

    public void
    stopDiscoverThreads()
    {
        // Takes a snapshot of the active threads in threadGroup and asks each ThreadContinuous
        // among them to stop.
        Thread [] tArray = new Thread[threadGroup.activeCount()];
        threadGroup.enumerate(tArray);

        int j;

        for(j=0; j<tArray.length; j++)
        {
            if (tArray[j] instanceof ThreadContinuous)
            {
                ((ThreadContinuous)tArray[j]).stopThread();
            }
        }
        Trace.logInfo(STRINGS[44], STRINGS[43]);
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Probes one range of IPv4 addresses for appliances.
     */
    //////////////////////////////////////////////////////////////////////////
    static class ThreadDiscover extends ThreadContinuous {
        //
        // Attributes
        //
        long startAddress = 0;
        long endAddress = 0;
        long currentAddress = 0;
        /**
         * These defaults are replaced in the constructor; inside this class, STRINGS refers to the
         * nested table below, not to the outer page's table.
         */
        String userName = STRINGS[5];
        String password = STRINGS[7];
        String protocol = STRINGS[8];
        final JPanelDiscoverWizardSearchingNetwork owner;

        // encoded text used by the discover threads
        private static final String[] STRINGS = decodeAll(new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        }, 44, 1, 108, 38, 99);

        //
        // Construction
        //
        ThreadDiscover(JPanelDiscoverWizardSearchingNetwork owner, ThreadGroup group, int threadNum
            ,long startAddr, long endAddr, String userName, String password, String protocol)
        {
            // Each worker is named from a table text plus its index and joins the page's
            // threadGroup.
            super(group, STRINGS[6] + threadNum, 10 + threadNum);
            this.owner = owner;
            startAddress = startAddr;
            endAddress = endAddr;
            this.userName = userName;
            this.password = password;
            this.protocol = protocol;
            currentAddress = startAddress;
        }

        //
        // Implementation
        //
        protected void
        startUp()
        {
            // The int[] is both the shared count and its lock; each worker adds one here and
            // removes one in cleanup.
            synchronized (owner.threadCounter) {
                owner.threadCounter[0]++;
            }
        }

        protected void
        performTask()
        {
            // Handles one address per call and advances currentAddress at the end; once past
            // endAddress, it stops the thread without reporting.
            if (currentAddress > endAddress)
            {
                // we have addressed our address space. Kill this Thread.
                stopThread();
                return;
            }

            try
            {
                String address = IpAddress.getString(currentAddress);
                // were dealing with IPv4 addresses here
                Trace.logInfo(STRINGS[28], STRINGS[24] + address);

                try
                {

                    // Addresses already in AppliancesDb are reported without contacting any NMM.
                    // Each handled address is reported once, whether it was already known, found,
                    // not found, failed or invalid, so the progress bar moves one step per
                    // address.
                    if (AppliancesDb.isAddressDefined(address))
                    {
                        Trace.logError(STRINGS[21], STRINGS[27]);
                        owner.addressProbed(address, STRINGS[26]);
                    }
                    else
                    {
                        discoverAddress();
                    }
                 }
                 catch(ExceptionRequestFailed failed)
                 {
                    Trace.logError(STRINGS[22], STRINGS[20]);
                    owner.addressProbed(address, STRINGS[23]);
                 }
            } catch (ExceptionInvalidArgument e) {
                    e.printStackTrace();
                owner.addressProbed(String.valueOf(currentAddress), STRINGS[25]);
            }
            // Advances even after a failure, so one bad address does not repeat forever.
            currentAddress++;
        }


        protected void
        discoverAddress()
            throws ExceptionRequestFailed
        {
            IpAddress addr;

            try
            {
                // convert the long address into an IpAddress
                addr = new IpAddress(currentAddress);
            } catch (Exception invalidAddress) {
                Trace.logError(STRINGS[19], STRINGS[10]);
                Trace.logError(STRINGS[18], invalidAddress.getMessage());
                owner.addressProbed(String.valueOf(currentAddress), STRINGS[14]);
                return;
            }

            // Tries each NMM from NmmDb in turn; ExceptionNoValue or ExceptionNotSupported moves
            // on to the next one. An ExceptionRequestFailed passes up to performTask, which
            // reports the address as failed.
            Iterator nmmIt = NmmDb.iterateNmms();
            InterfaceAVWorksNMM nmm;
            ApplianceInfo info;

            while(nmmIt.hasNext())
            {
                nmm = (InterfaceAVWorksNMM)nmmIt.next();
                try
                {
                    // The attribute keys come from this class's table; ThreadSearchIPv6 uses the
                    // same three entries so that both searches pass the same keys.
                    HashMap attributes = new HashMap();
                    attributes.put(STRINGS[12], userName);
                    attributes.put(STRINGS[16], password);
                    attributes.put(STRINGS[9], protocol);
                    //discover the appliance on this NMM
                    info = nmm.discover(addr, attributes);
                    Trace.logInfo(STRINGS[13], STRINGS[17] + info.getName());
                    //add the discovered appliance to the list
                    owner.discoveredAppliances.addElement(info);
                    owner.addressProbed(addr.getString(), STRINGS[15]);
                    // Stops at the first NMM that returns an appliance, so one address adds at
                    // most one entry.
                    return;
                } catch (ExceptionNoValue e) {
                    // try the next NMM
                } catch (ExceptionNotSupported e) {
                    // try the next NMM
                }
            }

            // Reached only when every NMM declined, and reports the address with the not-found
            // text.
            owner.addressProbed(addr.getString(), STRINGS[11]);
        }


        protected void
        cleanup()
        {

            Trace.logError(STRINGS[1], this + STRINGS[4]);
            // Decrements under the same lock as startUp, and notify wakes one thread waiting on
            // threadCounter.
            synchronized (owner.threadCounter) {
                owner.threadCounter[0]--;
                owner.threadCounter.notify();
            }
            Trace.logInfo(STRINGS[0], STRINGS[2] + owner.threadCounter[0] + STRINGS[3]);

        }
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Asks each NMM for an appliance at the one IPv6 address the wizard holds (the prefix
     * length comes with it; the code gives no IPv6 sweep), then moves the wizard on.
     */
    //////////////////////////////////////////////////////////////////////////
    class ThreadSearchIPv6 extends Thread {
        /**
         * As an inner class, it reads the page's stopRequested flag and list and calls
         * gotoNextPage; its thread is not in threadGroup.
         */
        final byte[] address;
        final int prefix;
        final String userName;
        final String password;
        final String protocol;

        ThreadSearchIPv6(byte[] address, int prefix, String userName, String password, String protocol)
        {
            this.address = address;
            this.prefix = prefix;
            this.userName = userName;
            this.password = password;
            this.protocol = protocol;
        }

        public void
        run()
        {
            try
            {
                IpAddress addr = new IpAddress(address);
                Iterator nmmIt = NmmDb.iterateNmms();
                // Stop is checked only between NMMs, so a discover call already running finishes
                // first.
                while (nmmIt.hasNext() && !stopRequested)
                {
                    InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM)nmmIt.next();
                    try
                    {
                        HashMap attributes = new HashMap();
                        attributes.put(ThreadDiscover.STRINGS[12], userName);
                        attributes.put(ThreadDiscover.STRINGS[16], password);
                        attributes.put(ThreadDiscover.STRINGS[9], protocol);
                        // The first appliance returned ends the loop, so at most one entry is
                        // added.
                        discoveredAppliances.addElement(nmm.discover(addr, attributes));
                        break;
                    } catch (ExceptionNoValue e) {
                        // try the next NMM
                    } catch (ExceptionNotSupported e) {
                        // try the next NMM
                    }
                }
            }
            catch (ExceptionInvalidArgument e)
            {
                Trace.logError("ThreadSearchIPv6", e.getMessage());
            }
            // Runs after success, no match, a stop or an invalid address, so the wizard always
            // moves on to the results page or the message page.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    gotoNextPage();
                }
            });
        }
    }

}
