/*
 * Wizard page that runs a device discovery when it becomes active, then moves the wizard on to a
 * result page. onSetActive reads the search settings from the wizard's shared value store on the
 * Swing event thread. It then starts a worker thread that runs an AidpSession discovery, either
 * over an IPv4 address range or over IPv6 from a chosen local address, while a ThreadProgress
 * helper's performTask feeds a rising count to setProgress. The worker keeps matching replies,
 * stores them in the wizard and shows page 5, or fills a set of error values and shows page 13.
 * Every key and message id comes from static string tables built by decode when the class loads.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Page object handed to a JDialogWizard; the wizard calls getTitle, getID and the on* callbacks,
 * and both sides exchange data only through wizard.getValue and wizard.putValue.
 */
public class JPanelAddWizardLocateNew extends JPanel implements InterfaceWizardPanel
{
    /**
     * Shared by every instance; it is assigned in the static block at the end of the class, after
     * STRING_KEY, which that block depends on, has been initialised.
     */
    static ResourceManager resourceManager;

    /**
     * Progress ticker owned by one discovery run: the worker creates it, starts it before
     * discovery and stops it in a finally block, so each activation gets a fresh count starting
     * from zero.
     */
    private class ThreadProgress extends ThreadContinuous
    {
        /**
         * Running total handed to setProgress; it keeps growing past the bar maximum, and
         * setProgress does the clamping.
         */
        private int progress = 0;

        /**
         * Passes 1000L to ThreadContinuous, which controls how often performTask runs.
         */
        public ThreadProgress()
        {
            super(1000L);
        }
        /**
         * Adds 10 per call, so the count reaches the bar maximum of 100 set in onSetActive after
         * ten calls; later calls send 110, 120 and so on, which setProgress caps at 100.
         */
        protected void performTask()
        {
            progress += 10;
            setProgress(progress);
        }
    }

    private JDialogWizard wizard = null;
    private int pageId = -1;
    private String title = "";
    /**
     * Default built from the static strings table, which is ready because static fields are
     * initialised before any instance; the constructor then replaces it with the value the wizard
     * holds.
     */
    private Object[] messageArgs = new Object[] { strings[5] };

    JWrappingLabel locateLabel = new JWrappingLabel();
    JWrappingLabel statusLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();
    JProgressBar progressBar = new JProgressBar();

    public JPanelAddWizardLocateNew(JDialogWizard wizard,
                                     int pageID,
                                     String title) 
                       throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageId = pageID;
        this.title = title;

        // Takes the message arguments from the wizard's store before jbInit runs, because jbInit
        // formats locateLabel with them; if the order were swapped, the label would use the
        // default array instead.
        messageArgs = (Object[])this.wizard.getValue(strings[4]);

        // Any failure while building the components is logged and turned into
        // ExceptionConstructorFailed, so a half-built page never reaches the wizard.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Trace.logError(strings[3], strings[2]);
            throw new ExceptionConstructorFailed();
        }

        // Runs only after jbInit has succeeded; a failure throws before this call is reached.
        onInit();
    }

    /**
     * Lays out a single-column grid: the locate text in row 0, the status text in row 1 and the
     * progress bar in row 2.
     */
    void jbInit() throws Exception
    {
        // MessageFormat fills the resource pattern's {0}-style placeholders from messageArgs, so
        // the pattern must not refer to more arguments than the wizard supplied.
        locateLabel.setText(
            MessageFormat.format(resourceManager.getString(strings[0]),
                                 messageArgs));

        setLayout(layout);

        statusLabel.setText(resourceManager.getString(strings[1]));

        // Both labels use weightx 0.5 with HORIZONTAL fill, so they stretch across the panel width
        // and their text can wrap.
        add(
            locateLabel,
            new GridBagConstraints(
                0, 0, 1, 1, 0.50, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        add(
            statusLabel,
            new GridBagConstraints(
                0, 1, 1, 1, 0.50, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 0), 0, 0));

        // The bar does not fill its cell but gets 150 extra pixels of internal width (ipadx);
        // weighty 0.5 gives this row the spare vertical space, which keeps the rows above it near
        // the top.
        add(
            progressBar,
            new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.50,
                GridBagConstraints.NORTH,
                GridBagConstraints.NONE,
                new Insets(12, 0, 0, 0),  150, 0));
    }

    public String getTitle()
    {
        return title;
    }

    public int getID()
    {
        return pageId;
    }

    /**
     * Left empty; the constructor calls it after the components are built, and the discovery work
     * starts in onSetActive instead.
     */
    public void onInit()
    {
    }

    //////////////////////////
    // thread
    //////////////////////////


    public void setProgress(final int value)
    {
        // Called from the ticker thread, so the bar update is queued onto the Swing event thread
        // rather than done here.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    int maximum = progressBar.getMaximum();
                    // Reads the maximum at run time instead of assuming 100. Example: value 120
                    // with a maximum of 100 logs the overflow message and sets the bar to 100.
                    if(value > maximum)
                    {
                        Trace.logInfo(progressStrings[1], progressStrings[3] + value);
                        progressBar.setValue(maximum);
                    }
                    else
                    {
                        Trace.logInfo(progressStrings[2], progressStrings[0] + value);
                        progressBar.setValue(value);
                    }
                }
            });
    }

    /**
     * Starts one discovery run each time the page is activated; the wizard leaves this page only
     * through the showPage calls the worker makes afterwards.
     */
    public void onSetActive()
    {
        // Runs on the event thread, so the buttons, the progress bar reset and the reads from the
        // wizard's store all happen before the worker thread exists.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    // The true and false arguments give two forms of the appliance name; the error
                    // messages format the full form into one text and the short form into the
                    // other.
                    String applianceName = AVWorksBranding.getApplianceName(true);
                    String applianceNameCommon = AVWorksBranding.getApplianceName(false);

                    final Object[] argFullApplianceName = new Object[] { applianceName };
                    final Object[] argShortApplianceName = new Object[] { applianceNameCommon };

                    Trace.logInfo(activateStrings[1], activateStrings[2]);

                    // Applies the same value, 8, to both the enabled button set and the default
                    // button while the search runs.
                    wizard.setWizardButtons(8);

                    wizard.setDefaultButton(8);

                    // A failure to reset the bar is swallowed so that discovery still starts.
                    try
                    {
                        progressBar.setMinimum(0);
                        progressBar.setMaximum(100);
                        progressBar.setValue(0);
                    }
                    catch(Exception ignored)
                    {
                        // failure here is ignored, progress just isn't set
                    }

                    // run the discovery on a background thread
                    final IpAddress rangeStart =
                        (IpAddress)wizard.getValue(activateStrings[3]);
                    final IpAddress rangeEnd = 
                        (IpAddress)wizard.getValue(activateStrings[7]);
                    final ProductInfo info = 
                        (ProductInfo)wizard.getValue(activateStrings[5]);
                    // Unboxed where it is compared with false, so the wizard must hold a non-null
                    // Boolean under this key.
                    final Boolean ipv6Enable =
                        (Boolean)wizard.getValue(activateStrings[4]);
                    final IpAddress targetAddress =
                        (IpAddress)wizard.getValue(activateStrings[6]);

                    // The search runs on a new thread so the event thread stays free to repaint
                    // the progress bar; the values it needs are captured in final locals first.
                    Thread worker = new Thread(
                        new Runnable()
                        {
                            public void run()
                            {
                                Trace.logInfo(
                                    discoveryStrings[38],
                                    discoveryStrings[43]);

                                // start a thread to provide us with
                                // progress updates
                                ThreadProgress progressThread = new ThreadProgress();
                                Trace.logInfo(
                                    discoveryStrings[26],
                                    discoveryStrings[27]);

                                // Started before the discovery call, which returns only when it is
                                // done, so the bar moves during the wait; the finally block below
                                // stops it on every path.
                                progressThread.start();

                                try
                                {
                                    AidpDiscoverInfo[] infos = null;
                                    // Resolved before the branch, so it is computed even for IPv4,
                                    // where only the IPv6 branch uses it.
                                    InetAddress address = targetAddress.getInetAddress();

                                    // IPv6 multicast discovery when it is enabled,
                                    // otherwise IPv4 discovery over the address range
                                    if(ipv6Enable == false)
                                    {
                                        Trace.logInfo(discoveryStrings[3],
                                                      discoveryStrings[42] + rangeStart.getString());
                                        AidpSession session = new AidpSession(
                                                                rangeStart.getLong(),
                                                                rangeEnd.getLong());
                                        infos = session.discover();
                                    }
                                    else
                                    {
                                        // Picks which local name to open the IPv6 session on: a
                                        // default, replaced by one name when the target is
                                        // site-local and by another when it is link-local;
                                        // site-local is tested first.
                                        String ifName = discoveryStrings[19];

                                        if(address.isSiteLocalAddress())
                                        {
                                            ifName = discoveryStrings[16];
                                        }
                                        else if(address.isLinkLocalAddress())
                                        {
                                            ifName = discoveryStrings[40];
                                        }

                                        Trace.logInfo(discoveryStrings[29],
                                                      discoveryStrings[2] + ifName);
                                        // getByName resolves the chosen name to an address, and
                                        // the session searches from it; a resolve failure falls
                                        // into the catch block and shows the error page.
                                        AidpSession session = new AidpSession(InetAddress.getByName(ifName));
                                        infos = session.discoverIPV6();
                                    }

                                    // An empty reply list and a reply list in which nothing
                                    // matches both lead to page 13, but each writes its values
                                    // under a different set of keys and logs a different message.
                                    if(infos.length == 0)
                                    {
                                        Trace.logError(discoveryStrings[15],
                                                       discoveryStrings[25]);

                                        // no device answered: set up the error page
                                        wizard.putValue(
                                                discoveryStrings[0],
                                                MessageFormat.format(
                                                        resourceManager.getString(discoveryStrings[47]),
                                                        argFullApplianceName));
                                        wizard.putValue(
                                                discoveryStrings[21],
                                                new Boolean(true));
                                        wizard.putValue(
                                                discoveryStrings[17],
                                                MessageFormat.format(
                                                        resourceManager.getString(discoveryStrings[46]),
                                                        argShortApplianceName));
                                        wizard.putValue(
                                                discoveryStrings[8],
                                                resourceManager.getString(discoveryStrings[22]));
                                        wizard.putValue(
                                                discoveryStrings[9],
                                                new Integer(5));
                                        // The same page is used by the empty, no-match and
                                        // exception paths; all three first store five values: two
                                        // formatted messages, a Boolean true, a plain resource
                                        // string and the Integer 5.
                                        wizard.showPage(13);
                                    }
                                    else
                                    {
                                        // collect the discovered devices that have no
                                        // IP address yet and match the selected product,
                                        // skipping repeated MAC addresses
                                        Vector vectorInfos = new Vector();
                                        // Walks the replies in arrival order, so when two replies
                                        // share a MAC address, the first one is kept.
                                        for(int i = 0; i < infos.length; i++)
                                        {
                                            IpAddress ipAddress = infos[i].getIpAddress();
                                            long addressValue = ipAddress.getLong();
                                            // Keeps only replies whose 32-bit address is 0 or
                                            // 4294967295 (all bits set); any other address is only
                                            // logged in the else branch.
                                            if(addressValue == 0L
                                            || addressValue == 4294967295L)
                                            {
                                                Trace.logInfo(
                                                    discoveryStrings[35],
                                                    discoveryStrings[34]
                                                    + infos[i].getMacAddress().getString()
                                                    + discoveryStrings[6]);

                                                // Maps the raw model word to a product id, which is
                                                // then compared with the id of the product chosen
                                                // earlier in the wizard.
                                                int model = Products.getProductIDForModelType(infos[i].getModel());

                                                Trace.logInfo(discoveryStrings[39],
                                                              discoveryStrings[48] + model + discoveryStrings[45] + info.getID());
                                                int type = infos[i].getModel();
                                                // Bit 15 of the model word marks the IEEE form.
                                                // Example: type 0x8C00 has that bit set, and (0x8C00
                                                // & 0x7C00) >> 10 gives an OEM value of 3.
                                                boolean fIsIEEE = ((type & 0x8000) == 0x8000);
                                                boolean fOemMatch = false;
                                                int oem = 0;

                                                if(fIsIEEE == true)
                                                {
                                                    // the OEM type is encoded in the model bits
                                                    oem = (type & 0x7c00) >> 10;
                                                    // The 5-bit field ranges from 0 to 31 and must equal
                                                    // the OEM type of the selected product's vendor;
                                                    // model words without bit 15 never match this way.
                                                    if(oem == Products.getOemTypeByVendor(info.getVendor()))
                                                    {
                                                        fOemMatch = true;
                                                    }
                                                }

                                                // A reply is accepted if either the product id or
                                                // the OEM value matches.
                                                if((model == info.getID())
                                                || (fOemMatch))
                                                {
                                                    // Despite its name, this flag is set when the MAC
                                                    // address is already in the list, and a set flag
                                                    // means the reply is skipped.
                                                    boolean fAdd = false;

                                                    // don't allow duplicate MAC IDs to be listed
                                                    if(vectorInfos.size() > 0)
                                                    {
                                                        String mac = infos[i].getMacAddress().getString();
                                                        for(int z = 0; z < vectorInfos.size(); z++)
                                                        {
                                                            if(((AidpDiscoverInfo)vectorInfos.elementAt(z)).getMacAddress().getString().equals(mac))
                                                            {
                                                                fAdd = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    // The first list entry is always added, because the
                                                    // duplicate scan runs only when the list is not
                                                    // empty.
                                                    if(fAdd == false)
                                                    {
                                                        vectorInfos.addElement(infos[i]);
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                Trace.logInfo(discoveryStrings[12],
                                                              discoveryStrings[41] + infos[i].getMacAddress().getString()
                                                              + discoveryStrings[28] + ipAddress.getString());
                                            }
                                        }

                                        // if we got items, set them
                                        // and show the sheet
                                        if(vectorInfos.size() > 0)
                                        {
                                            // Copies the Vector into a correctly sized typed
                                            // array, so the stored value is an AidpDiscoverInfo[]
                                            // holding only the accepted replies.
                                            infos = new AidpDiscoverInfo[vectorInfos.size()];
                                            vectorInfos.copyInto(infos);
                                            wizard.putValue(
                                                discoveryStrings[7],
                                                infos);
                                            // Moves to page 5 from this worker thread; the
                                            // matching replies are already in the wizard's store,
                                            // ready for that page to read.
                                            wizard.showPage(5);
                                        }
                                        else
                                        {
                                            Trace.logInfo(discoveryStrings[11],
                                                          discoveryStrings[30]);

                                            // nothing matched: set up the error page
                                            wizard.putValue(
                                                    discoveryStrings[32],
                                                    MessageFormat.format(
                                                            resourceManager.getString(discoveryStrings[14]),
                                                            argFullApplianceName));
                                            wizard.putValue(
                                                    discoveryStrings[36],
                                                    new Boolean(true));
                                            wizard.putValue(
                                                    discoveryStrings[37],
                                                    MessageFormat.format(
                                                            resourceManager.getString(discoveryStrings[10]),
                                                            argShortApplianceName));
                                            wizard.putValue(
                                                    discoveryStrings[5],
                                                    resourceManager.getString(discoveryStrings[49]));
                                            wizard.putValue(
                                                    discoveryStrings[50],
                                                    new Integer(5));
                                            // Same error page and value layout as the empty-reply
                                            // case, stored under this branch's own keys.
                                            wizard.showPage(13);
                                        }
                                    }
                                }
                                catch(Exception e)
                                {
                                    // any failure shows the error page
                                    Trace.logError(discoveryStrings[24],
                                                   discoveryStrings[20], e);
                                    // The catch covers session creation, address resolution, both
                                    // discovery calls and the filtering loop, so any of these
                                    // failures ends on the error page.
                                    wizard.putValue(
                                            discoveryStrings[33],
                                            MessageFormat.format(
                                                    resourceManager.getString(discoveryStrings[13]),
                                                    argFullApplianceName));
                                    wizard.putValue(
                                            discoveryStrings[18],
                                            new Boolean(true));
                                    wizard.putValue(
                                            discoveryStrings[4],
                                            MessageFormat.format(
                                                    resourceManager.getString(discoveryStrings[31]),
                                                    argShortApplianceName));
                                    wizard.putValue(
                                            discoveryStrings[23],
                                            resourceManager.getString(discoveryStrings[44]));
                                    wizard.putValue(
                                            discoveryStrings[1],
                                            new Integer(5));
                                    wizard.showPage(13);
                                }
                                finally
                                {
                                    // Stops the ticker whichever page was shown, so its calls to
                                    // setProgress do not go on after the run ends.
                                    progressThread.stopThread();
                                }
                            }
                        });
                    Trace.logInfo(activateStrings[0],
                                  activateStrings[8]);
                    // Starts the worker only after it has been fully built; onSetActive returns at
                    // once and the search continues in the background.
                    worker.start();
                }
            });
    }

    /**
     * Returns the fixed value -1 instead of a page id.
     */
    public int onNext()
    {
        return -1;
    }

    /**
     * Defers to the wizard's record of the previous page instead of a fixed id.
     */
    public int onBack()
    {
        return wizard.getPreviousPageID();
    }

    /**
     * Always allows Finish.
     */
    public boolean onFinish()
    {
        return true;
    }
    
    /**
     * No resources to release here; each run's threads end at the end of that run.
     */
    public void onDestroy()
    {
    }

    // XOR keys of the encoded string tables
    private static final int[] STRING_KEY = { 113, 108, 34, 114, 35 };
    /**
     * Each table has its own five-entry key, and decode applies it to that table's strings.
     */
    private static final int[] PROGRESS_STRING_KEY = { 126, 88, 70, 123, 22 };
    private static final int[] ACTIVATE_STRING_KEY = { 107, 12, 46, 82, 33 };
    private static final int[] DISCOVERY_STRING_KEY = { 40, 50, 42, 87, 55 };

    /**
     * Each char is XORed with key[i % 5], so the key repeats every five characters and the length
     * of the text is unchanged. Because XOR reverses itself, applying the same key again restores
     * the input.
     */
    private static String decode(String text, int[] key)
    {
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            // The key array must have at least five entries, or key[i % 5] throws once i % 5
            // reaches the length of the array.
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        // intern returns the canonical copy of the string, so equal decoded values share one
        // instance.
        return new String(chars).intern();
    }

    /**
     * Decodes each element with the same key and keeps the order, so an index into the result
     * points to the same entry as in the input.
     */
    private static String[] decodeAll(String[] texts, int[] key)
    {
        String[] decoded = new String[texts.length];
        for(int i = 0; i < texts.length; i++)
        {
            decoded[i] = decode(texts[i], key);
        }
        return decoded;
    }

    /**
     * Static fields initialise in the order they are written, so the key arrays declared above
     * must already be set when this runs; a key declared below its table would still be null here
     * and decode would fail.
     */
    private static final String[] strings = decodeAll(
        new String[] { "", "", "", "", "", "" },
        STRING_KEY);

    private static final String[] progressStrings = decodeAll(
        new String[] { "", "", "", "" },
        PROGRESS_STRING_KEY);

    private static final String[] activateStrings = decodeAll(
        new String[] { "", "", "", "", "", "", "", "", "" },
        ACTIVATE_STRING_KEY);

    private static final String[] discoveryStrings = decodeAll(
        new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "" },
        DISCOVERY_STRING_KEY);

    static {
        // Decoded with STRING_KEY, which has been set by now because it is declared above this
        // block; the resulting manager supplies every resource string this page formats.
        resourceManager = ResourceManager.getManager(decode("", STRING_KEY));
    }
}
