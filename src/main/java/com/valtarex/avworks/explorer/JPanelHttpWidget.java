/*
 * Shows two labelled text fields for a pair of port numbers, which travel to and from callers as
 * an HttpInfo built from each field's trimmed text. The constructor lays out the panel in jbInit,
 * taking label and message text from the ResourceManager through keys in the static strings table,
 * so the static initializer must already have run; class loading ensures this. Every edit to
 * either field's document is passed through fireStateChanged to the single registered
 * ChangeListener. isDataValid checks that both fields hold integers from 1 to 65535 and gives the
 * first bad field a message and focus.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Widget for setting & getting HTTP ports
 */
public class JPanelHttpWidget extends JPanel
{
    // -------------------- fields ----------------------------
    static ResourceManager resources;      // resource manager
    /**
     * Assigned 5 in the static initializer and used as the preferred column width of both port
     * fields.
     */
    private static int columnCount;                 // column count

    // ------------------- listener fields --------------------------
    private DocumentListener documentListener = new DocumentListener()
    {
        public void changedUpdate(DocumentEvent e)
        {
            // All three document callbacks funnel into fireStateChanged, so typing, deleting or a
            // programmatic setText in either field notifies the listener.
            fireStateChanged();
        } // changedUpdate

        public void insertUpdate(DocumentEvent e)
        {
            fireStateChanged();
        } // insertUpdate

        public void removeUpdate(DocumentEvent e)
        {
            fireStateChanged();
        } // removeUpdate
    }; // class documentListener

    //______________ Declare components _________________________
    JPanel contentPanel = new JPanel();

    JLabel portLabel = new JLabel();
    JTextFieldValtarex portField = new JTextFieldValtarex();

    JLabel secondPortLabel = new JLabel();
    JTextFieldValtarex secondPortField = new JTextFieldValtarex();
    //_________________ Layout management variables __________________
    GridBagLayout outerLayout = new GridBagLayout();
    GridBagLayout innerLayout = new GridBagLayout();

    // -------------- Miscellaneous Vars ------------------------ 
    private ChangeListener changeListener;

    JDialogPropertySheet propertySheet = null;

    public void setPropertySheet(JDialogPropertySheet p)
    {
        propertySheet = p;
    }

    //--------------------------------- constructor --------------------------------
    public JPanelHttpWidget()
    {
        // The two trace calls bracket jbInit, so a failure while building the components shows up
        // between them in the log.
        Trace.logInfo(strings[6],strings[7]);
        jbInit();
        Trace.logInfo(strings[5],strings[8]);
    } // JPanelHttpWidget

    // ==================== startup =====================

    private void jbInit()
    {
        Trace.logInfo(strings[2],strings[1]);
        portLabel.setText(resources.getString(strings[3]));
        portLabel.setEnabled(true);

        portField.setText("");
        portField.setHorizontalAlignment(SwingConstants.LEFT);
        portField.setEditable(true);
        portField.setEnabled(true);
        // Five columns leave room for the longest valid port, 65535.
        portField.setColumns(columnCount);
        Document doc = portField.getDocument();
        // The same listener instance is attached to both documents, so a notification does not say
        // which field changed.
        doc.addDocumentListener(documentListener);

        secondPortLabel.setText(resources.getString(strings[0]));
        secondPortLabel.setEnabled(true);

        secondPortField.setText("");
        secondPortField.setHorizontalAlignment(SwingConstants.LEFT);
        secondPortField.setEditable(true);
        secondPortField.setEnabled(true);
        secondPortField.setColumns(columnCount);
        doc = secondPortField.getDocument();
        doc.addDocumentListener(documentListener);

        contentPanel.setLayout(innerLayout);

        // First row
        contentPanel.add(portLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(5, 4, 6, 5), 0, 0));

        // The label column has weightx 0.1 and the field column 1.0, so most extra width goes to
        // the field column; fill NONE keeps each field at its preferred width.
        contentPanel.add(portField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 6, 5), 0,
                0));

        // Second row
        contentPanel.add(secondPortLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(5, 4, 6, 5), 0, 0));

        contentPanel.add(secondPortField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 6, 5), 0,
                0));

        this.setLayout(outerLayout);

        // weighty 1.0 with a NORTHWEST anchor holds the rows at the top of a taller panel, while
        // HORIZONTAL fill and a 10-pixel left inset stretch the inner panel across.
        this.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    } // jbInit

    public HttpInfo getInfo()
    {
        HttpInfo result;
        String httpPort, httpsPort;

        // Surrounding spaces are dropped, so " 80 " is returned as "80", the same text isDataValid
        // parses.
        httpPort = portField.getText().trim();
        httpsPort = secondPortField.getText().trim();

        result = new HttpInfo(httpPort, httpsPort);

        return result;
    } // getInfo

    public void setInfo(HttpInfo info)
    {
        // info must not be null; reading info.httpPort would throw NullPointerException.
        portField.setText(info.httpPort);
        secondPortField.setText(info.httpsPort);
    } // setInfo

    public boolean isDataValid()
    {
        String content, errorString;
        int port;

        // One message covers both fields and both kinds of failure, so the focused field is what
        // shows the user which entry is wrong.
        errorString = resources.getString(strings[4]);

        // HTTP
        content = portField.getText().trim();

        try
        {
            // parseInt throws NumberFormatException for empty text, letters or values beyond int
            // range such as "99999999999"; the catch below treats those like an out-of-range port.
            // "0" parses but fails the range test.
            port = Integer.parseInt(content);

            if (port < 1 || port > 65535)
            {
                Message.show(this, errorString);
                portField.requestFocus();
                return false;
            } // if port out of range
        } // try http
        catch (Exception e)
        {
            Message.show(this, errorString);
            portField.requestFocus();
            return false;
        } // catch

        // HTTPS
        content = secondPortField.getText().trim();

        try
        {
            // Reached only when the first field passed, so at most one message appears per call.
            port = Integer.parseInt(content);

            if (port < 1 || port > 65535)
            {
                Message.show(this, errorString);
                secondPortField.requestFocus();
                return false;
            } // if port out of range

            return true; // both ports are valid
        } // try https
        catch (Exception e)
        {
            Message.show(this, errorString);
            secondPortField.requestFocus();
            return false;
        } // catch
    } // isDataValid

    // -------------------------------- change listener -----------------------------------
    public void addChangeListener(ChangeListener l)
    {
        // Only one listener is kept; a second call replaces the first rather than adding to it.
        changeListener = l;
    } // addChangeListener
    
    public void removeChangeListener(ChangeListener l)
    {
        // Removal takes effect only for the very instance currently registered; any other argument
        // is ignored.
        if (l == changeListener)
            changeListener = null;
    } // removeChangeListener

    private void fireStateChanged()
    {
        ChangeListener l = changeListener;

        if (l != null)
            changeListener.stateChanged(new ChangeEvent(this));
    } // fireStateChanged

    // ---------------------- class variables ---------------------
    private static final String[] strings;
    static
    {
        // Each entry goes through unscramble; the constructor and jbInit pick entries by index, so
        // the order of this array must stay fixed.
        String[] scrambled = { "", "", "", "", "", "", "", "", "" };
        String[] unscrambled = new String[scrambled.length];
        for (int i = 0; i < scrambled.length; i++)
            unscrambled[i] = unscramble(scrambled[i]);
        strings = unscrambled;
        // Set in the same block as strings, so both are ready before any constructor calls
        // resources.getString.
        resources = ResourceManager.getManager(unscramble(""));
        columnCount = 5;
    }

    // Reverses the repeating five-value XOR applied to the embedded strings
    private static String unscramble(String scrambled)
    {
        char[] buffer = scrambled.toCharArray();
        for (int j = 0; j < buffer.length; j++)
        {
            int key;
            // The key depends on position modulo 5: character 7 gives 7 % 5 = 2 and key 20, and
            // character 5 wraps back to key 75.
            switch (j % 5)
            {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 92;
                    break;
            }
            // XOR is its own inverse, so applying this method twice returns the input.
            buffer[j] = (char)(buffer[j] ^ key);
        }
        // intern returns the JVM's canonical String instance for this text.
        return new String(buffer).intern();
    }
}
