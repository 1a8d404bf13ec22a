/*
 * Runs one copy per click, handing slow steps to background threads. Those threads share the
 * dialog's fields: the wait dialog messageParent, fileField, amp and fileType. The action handler
 * validates the path, shows messageParent with the busy text and disables its parent, then starts
 * the read or write thread. Error paths re-enable the parent and hide messageParent. Every table
 * query goes through getInteger or getString, which address this fileType's row.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Tools dialog that copies a file of the appliance (1 = configuration, 2 = user database) to or
 * from a local file. Reading: the appliance is told to create the file (ThreadRequestFileCreate), the create status
 * is polled (ThreadCreateMonitor) and the file is fetched over ASMP (ThreadRetrieveFile,
 * readFile). Writing: the local file is sent over ASMP and the load status is polled
 * (ThreadLoadingMonitor). Status values: 2 busy, 3 done, 4 failed (with a reason). The code names
 * none of the appliance's objects for this, so the dialog uses the dsFileTable nodes of
 * DS-MIB.xml (numbers assigned there), row = file type.
 */
public class JDialogFileSelection extends JDialogCentered
{
    static ResourceManager resources =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Object id prefix; a full id is FILE + column + "." + fileType. For example, the create
     * status of file type 2 is the prefix followed by dsFileTableCreateStatus.2.
     */
    static final String FILE = "valtarex.ds.dsManagement.dsFile.dsFileTable.dsFileTableEntry.";

    /**
     * Value written to this row's create-control object to ask the appliance to build the file.
     */
    static final Integer createValue = new Integer(2);

    protected AmpControllerAvr amp;
    protected int fileType;
    protected boolean writing;
    /**
     * Localized Read or Write text. It also labels the action button and prefixes the title, and
     * ThreadRequestFileCreate compares against it.
     */
    String operation;
    String startDirectory = System.getProperty("user.home");
    /**
     * Built by ThreadCreateFileChooser or, if still null when Browse is clicked, by the browse
     * handler; both start in startDirectory, the user's home directory.
     */
    JFileChooser fileChooser;
    /**
     * Elapsed-time wait dialog shared with the worker threads and status monitors, which update
     * its message and close it.
     */
    JDialogElapsedTime messageParent;

    JLabel fileLabel = new JLabel();
    JTextField fileField = new JTextField(30);
    JButton browseButton = new JButton();
    JButton actionButton = new JButton();
    JButton closeButton = new JButton();
    JButton helpButton = new JButton();

    public JDialogFileSelection(AmpControllerAvr amp, int fileType, boolean writing)
    {
        super(amp.getMainFrame(), true);

        this.amp = amp;
        this.fileType = fileType;
        this.writing = writing;
        operation = resources.getString(writing ? "JDialogFileSelection_Write" : "JDialogFileSelection_Read");
        // For example, writing file type 1 gives the Write text, " - ", then the text under
        // JDialogFileSelection_Type1. messageParent reuses this title.
        setTitle(operation + " - " + resources.getString("JDialogFileSelection_Type" + fileType));
        messageParent = new JDialogElapsedTime(amp.getMainFrame(), getTitle());

        JPanel content = new JPanel(new GridBagLayout());
        JPanel buttons = new JPanel(new GridBagLayout());
        fileLabel.setText(resources.getString("JDialogFileSelection_File"));
        browseButton.setText(resources.getString("JDialogFileSelection_Browse"));
        actionButton.setText(operation);
        closeButton.setText(resources.getString("JDialogFileSelection_Close"));
        helpButton.setText(resources.getString("JDialogFileSelection_Help"));
        browseButton.addActionListener(new JDialogFileSelection$BrowseButtonListener(this));
        closeButton.addActionListener(new JDialogFileSelection$CloseButtonListener(this));
        helpButton.addActionListener(new JDialogFileSelection$HelpButtonListener(this));
        actionButton.addActionListener(new JDialogFileSelection$ActionButtonListener(this));

        content.add(fileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(12, 12, 5, 5), 0, 0));
        // Only the file field has horizontal weight, so it absorbs extra width while the label and
        // Browse stay at their preferred size.
        content.add(fileField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(12, 5, 5, 5), 0, 0));
        content.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(12, 5, 5, 12), 0, 0));
        buttons.add(actionButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 8, 5), 0, 0));
        buttons.add(closeButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 8, 5), 0, 0));
        buttons.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 8, 5), 0, 0));
        content.add(buttons, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(content);
        // Pressing Enter in the dialog triggers the Read/Write action.
        getRootPane().setDefaultButton(actionButton);

        // the file chooser is slow to build: build it off the event thread
        new JDialogFileSelection$ThreadCreateFileChooser(this, getTitle()).start();
        pack();
    }

    /**
     * Looks up the status text by number. For example, 4 gives the text under
     * JDialogFileSelection_Status4; the monitor runnables call it with their polled status.
     */
    String getStatusText(int status)
    {
        return resources.getString("JDialogFileSelection_Status" + status);
    }

    /**
     * Queries one column of this file type's row as a separate getValues request and returns its
     * first value; any error propagates to the caller.
     */
    private Integer getInteger(String column) throws Exception
    {
        return AvrSnmpHelper.getValues(amp.getAsmpConnection(),
            new Object[] { FILE + column + "." + fileType })[0].getInteger();
    }

    private String getString(String column) throws Exception
    {
        return AvrSnmpHelper.getValues(amp.getAsmpConnection(),
            new Object[] { FILE + column + "." + fileType })[0].getString();
    }

    /**
     * These four accessors differ only in the column read: two status integers and two reason
     * strings, for creating and for loading this row's file.
     */
    int getCreateStatus() throws Exception
    {
        return getInteger("dsFileTableCreateStatus").intValue();
    }

    String getCreateReason() throws Exception
    {
        return getString("dsFileTableCreateReason");
    }

    int getLoadingStatus() throws Exception
    {
        return getInteger("dsFileTableLoadStatus").intValue();
    }

    String getLoadingReason() throws Exception
    {
        return getString("dsFileTableLoadReason");
    }

    /**
     * Fetches the appliance file into the selected local file.
     */
    void readFile(String applianceFileName) throws Exception
    {
        // Opening the stream creates or truncates the local file before the request is sent. The
        // finally block closes it whether the read succeeds or throws.
        OutputStream out = new FileOutputStream(fileField.getText().trim());

        try
        {
            int status = amp.getAsmpConnection().getAsmpSession().readFile(applianceFileName, out);

            // Any non-zero session status becomes an ExceptionAsmpRequestFailed carrying that
            // status, so the success message and dispose below run only on status 0.
            if (status != 0)
            {
                throw new ExceptionAsmpRequestFailed(status);
            }
        }
        finally
        {
            out.close();
        }

        Message.show(this, resources.getString("JDialogFileSelection_Done"));
        dispose();
    }

    void m_jbBrowseButton_actionPerformed(ActionEvent event)
    {
        if (fileChooser == null)
        {
            fileChooser = new JFileChooser(startDirectory);
        }

        // Writing sends a local file, so the user opens an existing one; reading stores into a
        // local file, so a save dialog is shown.
        int option = writing ? fileChooser.showOpenDialog(this) : fileChooser.showSaveDialog(this);

        if (option == JFileChooser.APPROVE_OPTION)
        {
            // Cancelling the chooser leaves the field unchanged.
            fileField.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    void m_jbCloseButton_actionPerformed(ActionEvent event)
    {
        dispose();
    }

    void m_jbHelpButton_actionPerformed(ActionEvent event)
    {
        // Help behaves exactly as if the main frame's help button had been pressed.
        amp.getMainFrame().getHelpButton().doClick();
    }

    void m_jbActionButton_actionPerformed(ActionEvent event)
    {
        final String fileName = fileField.getText().trim();

        // A write needs an existing regular file. A read only needs a non-blank path, since
        // readFile creates the file.
        if (fileName.length() == 0 || (writing && !new File(fileName).isFile()))
        {
            Message.show(this, resources.getString("JDialogFileSelection_NoFile"));
            fileField.requestFocus();
            return;
        }

        // The wait dialog shows the busy text (status 2) and disables its parent until a worker or
        // monitor ends the operation.
        messageParent.setMessage(getStatusText(2));
        messageParent.disableParent();
        messageParent.setVisible(true);

        if (!writing)
        {
            // Reading sends one value, createValue, to this row's create-control object;
            // ThreadRequestFileCreate then hands off to the create monitor.
            new JDialogFileSelection$ThreadRequestFileCreate(this, getTitle(), new Object[] { FILE + "dsFileTableCreateControl." + fileType },
                new Object[] { createValue }).start();
            return;
        }

        // Writing runs on a thread named after the title, so the event thread stays free while the
        // file is sent.
        new Thread(getTitle())
        {
            public void run()
            {
                try
                {
                    File file = new File(fileName);
                    InputStream in = new FileInputStream(file);

                    try
                    {
                        // The file's length goes with the stream, and the appliance-side name is
                        // read from the row's dsFileTableName column just before sending. The
                        // stream is closed even if sending fails.
                        AvrSnmpHelper.sendFile(amp.getAsmpConnection().getAsmpSession(), in, file.length(),
                            getString("dsFileTableName"));
                    }
                    finally
                    {
                        in.close();
                    }

                    // Load polling starts only after the whole file has been sent.
                    new JDialogFileSelection$ThreadLoadingMonitor(JDialogFileSelection.this).start();
                }
                catch (Exception e)
                {
                    // Any failure in opening, naming or sending ends the wait, then reports the
                    // exception against this dialog, with the file field passed along.
                    messageParent.reEnableParent();
                    messageParent.setVisible(false);
                    amp.showException(JDialogFileSelection.this, fileField, getTitle(), e.getMessage(), e);
                }
            }
        }.start();
    }
}
