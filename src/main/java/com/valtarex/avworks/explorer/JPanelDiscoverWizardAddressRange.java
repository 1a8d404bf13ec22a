/*
 * jbInit builds a six-row grid and wires the two radio listeners. onInit queues the label texts
 * and a starting range taken from the local host, and onSetActive queues the button and focus
 * setup. onNext parses and checks the input, then stores it in the wizard under keys from
 * JPanelDiscoverWizardSearchingNetwork.DISCOVERY_STRINGS. Swing updates go through invokeLater
 * with helper runnables that read and write the package-private fields directly, so those fields
 * must stay visible within the package.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

//////////////////////////////////////////////////////////////////////////////
/**
 * Discover wizard page: the IPv4 addresses to search, either a range (first and last
 * address) or the subnet of one address (.1 to .254). Hands the range to the searching page.
 */
//////////////////////////////////////////////////////////////////////////////
public class JPanelDiscoverWizardAddressRange
extends JPanel
implements InterfaceWizardPanel
{
    static final String CNAME = "JPanelDiscoverWizardAddressRange";

    //
    // Attributes
    //
    JDialogWizard wizard = null;
    /**
     * The constructor replaces this value; onNext returns it to stay on this page after invalid
     * input.
     */
    private int pageID = 2;
    private String title = "";
    GridBagLayout layout = new GridBagLayout();
    /**
     * firstText sits above the choices and secondText below them; both are filled later through
     * onInit.
     */
    JLabel firstText = new JLabel();
    JLabel secondText = new JLabel();
    JRadioButton rangeRadio = new JRadioButton();
    JRadioButton subnetRadio = new JRadioButton();
    ButtonGroup radioGroup = new ButtonGroup();
    JLabel toLabel = new JLabel();
    /**
     * The first and last address fields go with the range radio, and addressField goes with the
     * subnet radio.
     */
    JTextFieldIPAddress startAddressField = new JTextFieldIPAddress();
    JTextFieldIPAddress endAddressField = new JTextFieldIPAddress();
    JTextFieldIPAddress addressField = new JTextFieldIPAddress();

    //
    // Construction
    //
    public
    JPanelDiscoverWizardAddressRange(
      JDialogWizard wizard
      ,int pageID
      ,String title
    )
    {
        this.wizard = wizard;
        this.pageID = pageID;
        this.title = title;
        try
        {
            // If jbInit throws, the error is only logged and the panel keeps whatever parts were
            // already added.
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, e.getMessage());
        }
    }

    void
    jbInit() throws Exception
    {
        this.setLayout(layout);
        rangeRadio.setText(JFrameExplorer.resources.getString("JPanelDiscoverWizardAddressRange_Range"));
        subnetRadio.setText(JFrameExplorer.resources.getString("JPanelDiscoverWizardAddressRange_Subnet"));
        toLabel.setText(JFrameExplorer.resources.getString("JPanelDiscoverWizardAddressRange_To"));
        radioGroup.add(rangeRadio);
        radioGroup.add(subnetRadio);
        // The range radio is selected before the listeners are attached, so no item event fires
        // and addressField must be disabled by hand.
        rangeRadio.setSelected(true);
        addressField.setEnabled(false);
        rangeRadio.addItemListener(new JPanelDiscoverWizardAddressRange$ItemListenerRangeRadio(this));
        subnetRadio.addItemListener(new JPanelDiscoverWizardAddressRange$ItemListenerSubnetRadio(this));

        // Row 0 holds the top label across three columns; rows 2 and 4 indent the fields by 36
        // pixels under their radios, and the first and last fields share spare width at 0.5 each.
        this.add(firstText, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));
        this.add(rangeRadio, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 11), 0, 0));
        this.add(startAddressField, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 36, 11, 5), 0, 0));
        this.add(toLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 11, 5), 0, 0));
        this.add(endAddressField, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 0, 0));
        this.add(subnetRadio, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 11), 0, 0));
        this.add(addressField, new GridBagConstraints(0, 4, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 36, 11, 5), 0, 0));
        // A weighty of 1.0 on the bottom label gives it all spare height, keeping the controls
        // packed at the top.
        this.add(secondText, new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
    }

    public String
    getTitle()
    {
        return title;
    }

    public int
    getID()
    {
        return pageID;
    }

    // texts, and the local subnet as the first range
    public void
    onInit()
    {
        // The texts are queued before the subnet runnable, and invokeLater runs them in that
        // order.
        SwingUtilities.invokeLater(new JPanelDiscoverWizardAddressRange$RunnableSetTexts(this
            ,JFrameExplorer.resources.getString("JPanelDiscoverWizardAddressRange_FirstText")
            ,JFrameExplorer.resources.getString("JPanelDiscoverWizardAddressRange_SecondText")));
        try
        {
            SwingUtilities.invokeLater(new JPanelDiscoverWizardAddressRange$RunnableSetLocalSubnet(this, InetAddress.getLocalHost()));
        }
        catch (UnknownHostException e)
        {
            // Without a resolvable local host, the range fields are cleared instead of prefilled.
            SwingUtilities.invokeLater(new JPanelDiscoverWizardAddressRange$RunnableClearRange(this));
        }
    }

    public void
    onSetActive()
    {
        SwingUtilities.invokeLater(new JPanelDiscoverWizardAddressRange$RunnableOnSetActive(this));
    }

    // hands the range to the searching page; an invalid range keeps this page
    public int
    onNext()
    {
        long startAddress;
        long endAddress;
        try
        {
            if (subnetRadio.isSelected())
            {
                byte[] ab = IpAddress.getBytes(addressField.getText());
                ab[3] = 1;
                startAddress = IpAddress.getLong(ab);
                ab[3] = -2;
                endAddress = IpAddress.getLong(ab);
                SwingUtilities.invokeLater(new JPanelDiscoverWizardAddressRange$RunnableSetRange(this, startAddress, endAddress));
            }
            else
            {
                startAddress = IpAddress.getLong(startAddressField.getText());
                endAddress = IpAddress.getLong(endAddressField.getText());
            }
        }
        catch (ExceptionInvalidArgument e)
        {
            // Parse errors from IpAddress show the invalid-range message and return pageID, so the
            // wizard stays on this page.
            Message.show(wizard, JFrameExplorer.resources.getString("JPanelDiscoverWizardAddressRange_Invalid"));
            return pageID;
        }
        // Equal values pass, so one address alone is a valid range; only a start above the end is
        // rejected here.
        if (startAddress > endAddress)
        {
            Message.show(wizard, JFrameExplorer.resources.getString("JPanelDiscoverWizardAddressRange_Invalid"));
            return pageID;
        }
        // Three values are stored under fixed indexes of DISCOVERY_STRINGS: a false flag, then the
        // start and the end as Long objects; 3 is returned as the next page ID.
        wizard.putValue(JPanelDiscoverWizardSearchingNetwork.DISCOVERY_STRINGS[6], Boolean.FALSE);
        wizard.putValue(JPanelDiscoverWizardSearchingNetwork.DISCOVERY_STRINGS[15], new Long(startAddress));
        wizard.putValue(JPanelDiscoverWizardSearchingNetwork.DISCOVERY_STRINGS[4], new Long(endAddress));
        return 3;
    }

    public int
    onBack()
    {
        // Going back defers to the wizard's record of the previous page rather than to a fixed ID.
        return wizard.getPreviousPageID();
    }

    public boolean
    onFinish()
    {
        // This page never refuses Finish.
        return true;
    }

    public void
    onDestroy()
    {
    }
}
