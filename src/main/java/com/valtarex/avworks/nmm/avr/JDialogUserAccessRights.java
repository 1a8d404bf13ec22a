/*
 * Swing dialog for editing which servers a user may reach, by moving entries between an unassigned
 * list and an assigned list. The constructor builds the layout through jbInit, attaches two empty
 * list models and wires selection listeners that keep at most one list selected. showUser fills
 * both models from the user and from the users settings, then shows the dialog. Add and Remove
 * only move entries between the models; only OK copies the assigned model back into the user and
 * tells the parent dialog, while Cancel discards the moves. All display texts and keys come from a
 * static table decoded when the class loads.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Dialog box to set the access rights of a user in the users settings panel

public class JDialogUserAccessRights extends JDialogCentered
{

    /**
     * Set once in the static block at the end of the class, so it is ready before any constructor
     * or jbInit reads texts through it.
     */
    static ResourceManager resourceManager;
    BorderLayout borderLayout = new BorderLayout();
    JPanel headerPanel = new JPanel();
    JPanel centerPanel = new JPanel();
    JPanel bottomPanel = new JPanel();
    GridBagLayout centerLayout = new GridBagLayout();
    JLabel headerLabel = new JLabel();
    JLabel userNameLabel = new JLabel();
    JPanel moveButtonPanel = new JPanel();
    JButton addButton = new JButton();
    JButton removeButton = new JButton();
    GridBagLayout headerLayout = new GridBagLayout();
    GridBagLayout moveButtonLayout = new GridBagLayout();
    JPanel dialogButtonPanel = new JPanel();
    JButton helpButton = new JButton();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel assignedLabel = new JLabel();
    JLabel unassignedLabel = new JLabel();
    JListValtarex unassignedList = new JListValtarex();
    JListValtarex assignedList = new JListValtarex();
    /**
     * Holds the servers the user will have once OK is pressed; the user object itself is only
     * changed in m_jbOk_actionPerformed.
     */
    protected DefaultListModel assignedModel;
    protected DefaultListModel unassignedModel;
    protected JPanelUsersSettings usersSettings;
    JScrollPane unassignedScrollPane = new JScrollPane();
    JScrollPane assignedScrollPane = new JScrollPane();
    /**
     * The user being edited; set by showUser, so it is null until the dialog has been shown once.
     */
    protected JPanelUsersSettings$User user;
    protected JDialogAddUser addUserDialog;
    /**
     * Set to false by showUser and to true by each Add or Remove; OK does not read it.
     */
    protected boolean modified = false;
    Border border;
    GridBagLayout bottomLayout = new GridBagLayout();
    FlowLayout buttonLayout = new FlowLayout();

    public JDialogUserAccessRights(final JDialogAddUser dialog) throws ExceptionConstructorFailed {
        // The title must be looked up inside the super call, which is why the resource manager and
        // string table are static.
        super(dialog, resourceManager.getString(strings[9]), true);

        this.addUserDialog = dialog;
        // The users settings are taken from the parent dialog and later supply the full server
        // list that showUser compares against.
        this.usersSettings = dialog.usersSettings;


        //Java GUI initialization
        jbInit();

        // create default list models
        assignedModel = new DefaultListModel();
        unassignedModel = new DefaultListModel();

        // set default list models
        assignedList.setModel(assignedModel);
        unassignedList.setModel(unassignedModel);

        // Sizes the dialog from the layout built by jbInit; pack at the end of the constructor
        // resizes it again after the buttons are equalized.
        setSize(getPreferredSize());

        setLocationRelativeTo(dialog);


        // Selecting in the assigned list clears the unassigned list, whose own listener then sees
        // no selection and disables Add, so only the button for the active list stays enabled.
        assignedList.addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {

                        // Despite its name, this is true for one or more selected rows, so Remove
                        // also works on a multiple selection.
                        boolean singleSelect = assignedList.getSelectedIndices().length > 0;
                        if (singleSelect) {
                            unassignedList.clearSelection();
                        }
                        removeButton.setEnabled(singleSelect);

                    }
                }

        );

        // Mirror of the listener above: a selection here clears the assigned list and enables only
        // Add.
        unassignedList.addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {

                        boolean singleSelect = unassignedList.getSelectedIndices().length > 0;
                        if (singleSelect) {
                            assignedList.clearSelection();
                        }
                        addButton.setEnabled(singleSelect);

                    }
                }

        );

        // disable buttons
        addButton.setEnabled(false);
        // Both buttons start disabled because nothing is selected yet; the listeners enable them
        // later.
        removeButton.setEnabled(false);

        // don't allow the dialog box to be resized
        setResizable(false);

        // equalize the width of the buttons in the dialog
        ButtonPanel.equalize(dialogButtonPanel);
        // size dialog
        pack();


        // set focus to unassigned list
        unassignedList.requestFocus();
    }

    // the dialog is only shown through showUser
    @Override
    public void setVisible(boolean state) {
        // Showing through this method is refused with a RuntimeException carrying strings[8], so
        // callers must use showUser, which fills the lists first; hiding still passes through, as
        // OK and Cancel need.
        if (state) {
            throw new RuntimeException(strings[8]);
        }

        super.setVisible(state);
    }


    // initialize user data and show the dialog
    public void showUser(JPanelUsersSettings$User _user)throws Exception{
        // Each showing starts unmodified, because the same dialog can be reused for another user.
        this.modified = false;

        // remember user
        user = _user;

        // set user name
        userNameLabel.setText(_user.userName);

        // clear models
        assignedModel.removeAllElements();
        // Both models are emptied first so entries left from an earlier user are not carried over.
        unassignedModel.removeAllElements();
        JPanelUsersSettings$Server server;

        // all servers assigned to user are assigned in assigned list
        Hashtable assignedTable = new Hashtable();
        // The hashtable records the user's servers so the second loop can skip them; membership
        // goes by the servers' equals and hashCode. Example: settings servers A, B, C and a user
        // with B give assigned [B] and unassigned [A, C].
        for(int i = 0;i < _user.getServerCount();i++) {

            server = _user.getServerAt(i);
            try {
                assignedModel.addElement(server);
                assignedTable.put(server, server);
            } catch (Exception ex) {
                throw ex;
            }
        }


        // all other servers are assigned in unassigned list
        for(int i = 0;i < usersSettings.getServerCount();i++) {
            server = usersSettings.getServerAt(i);

            try {
                // A server is listed as unassigned only when the user does not already hold it, so
                // no server appears in both lists.
                if (assignedTable.get(server) == null)
                    unassignedModel.addElement(server);
            } catch (Exception ex) {
                throw ex;
            }

        }


        // OK becomes the default button, so Enter confirms the dialog.
        getRootPane().setDefaultButton(okButton);
        // make visible


        super.setVisible(true);

    }


    // click OK
    void m_jbOk_actionPerformed(ActionEvent e) {
            // replace assigned list of user with current list
            user.clearServerList();
            // The user's list is cleared and rebuilt in the order of the assigned model, so
            // servers added during this session end up last.
            for(int i = 0;i < assignedModel.getSize();i++){
                try {
                    user.addServer((JPanelUsersSettings$Server)assignedModel.get(i));
                }
                catch(RuntimeException ex) {
                    throw ex;
                }
            }

            // The parent dialog is told the list changed on every OK, whether or not any entry was
            // moved.
            addUserDialog.setAccessListModified(true);
            setVisible(false);
            dispose();
    }

    // click Cancel
    void m_jbCancel_actionPerformed(ActionEvent e) {
        // The user object is left untouched, because Add and Remove only changed the two list
        // models.
        setVisible(false);
        dispose();
    }

    // click Help
    void m_jbHelp_actionPerformed(ActionEvent e) {

            ResourceBundle helpBundle = null;
            try {
                // Log entries are written before and after the help bundle is loaded, and an error
                // entry if loading throws.
                Trace.logInfo(strings[1], strings[4]);
                helpBundle =  ResourceBundle.getBundle(strings[2]);
                Trace.logInfo(strings[7], strings[3]);
            } catch( Exception ex ) {
                Trace.logError(strings[6], strings[5]);
            }

            // Opens the help page named by key strings[0] of the bundle, with the controller's
            // main frame as parent.
            BrowserHelper.showHelpPage(addUserDialog.usersSettings.getController().getMainFrame(),helpBundle.getString(strings[0]));
    }

    // click Add
    void m_jbAdd_actionPerformed(ActionEvent e) {

        // getSelectedValues returns an array copy, so removing the entries from the model inside
        // the loop does not disturb the iteration.
        Object []selected = unassignedList.getSelectedValues();

        // add selected objects to assignedModel and remove selected objects
        // from unassignedModel
        for(int i = 0;i < selected.length;i++){
            try {
                assignedModel.addElement(selected[i]);
                // Each moved entry is appended to the end of the assigned list and its first equal
                // match is removed from the unassigned list.
                unassignedModel.removeElement(selected[i]);
            }
            catch(RuntimeException ex) {
                throw ex;
            }
        }

        // clear selection
        unassignedList.clearSelection();
        // The selected rows are already gone from the list, so the button is disabled explicitly
        // to match the empty selection.
        addButton.setEnabled(false);

        // user access rights have been modified
        modified = true;

    }

    // click Remove
    void m_jbRemove_actionPerformed(ActionEvent e) {

        // Same move as Add but in the other direction; moved servers go to the end of the
        // unassigned list.
        Object []selected = assignedList.getSelectedValues();
        // add selected objects to unassignedModel and remove selected objects
        // from assignedModel
        for(int i = 0;i < selected.length;i++){
            try {
                assignedModel.removeElement(selected[i]);
                unassignedModel.addElement(selected[i]);
            }
            catch(RuntimeException ex) {
                throw ex;
            }
        }

        // clear selection
        assignedList.clearSelection();
        removeButton.setEnabled(false);

        // user access rights have been modified
        modified = true;

    }

    /**
     * Builds the layout: header, center and bottom panels go into the content pane's BorderLayout
     * under region names from the string table. The center grid has the unassigned list in column
     * 0, the move buttons in column 1 and the assigned list in column 2, with the labels above
     * them.
     */
    private void jbInit(){
        border = BorderFactory.createLineBorder(Color.gray, 2);
        getContentPane().setLayout(borderLayout);
        centerPanel.setLayout(centerLayout);
        headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        headerLabel.setText(resourceManager.getString(strings[16]));
        userNameLabel.setText("");
        addButton.setText(resourceManager.getString(strings[14]));
        addButton.addActionListener(
                new java.awt.event.ActionListener(){

                    public void actionPerformed(ActionEvent e) {
                        m_jbAdd_actionPerformed(e);
                    }
                }
        );

        removeButton.setText(resourceManager.getString(strings[20]));
        removeButton.addActionListener(
                new java.awt.event.ActionListener(){

                    public void actionPerformed(ActionEvent e) {
                        m_jbRemove_actionPerformed(e);
                    }
                }
        );

        headerPanel.setLayout(headerLayout);
        moveButtonPanel.setLayout(moveButtonLayout);
        bottomPanel.setLayout(bottomLayout);
        helpButton.setText(resourceManager.getString(strings[13]));
        helpButton.addActionListener(
                new java.awt.event.ActionListener(){

                    public void actionPerformed(ActionEvent e) {
                        m_jbHelp_actionPerformed(e);
                    }
                }
        );

        cancelButton.setText(resourceManager.getString(strings[11]));
        cancelButton.addActionListener(
                new java.awt.event.ActionListener(){
                    
                    public void actionPerformed(ActionEvent e) {
                        m_jbCancel_actionPerformed(e);
                    }
                }
        );

        okButton.setText(resourceManager.getString(strings[17]));
        okButton.addActionListener(
                new java.awt.event.ActionListener(){

                    public void actionPerformed(ActionEvent e) {
                        m_jbOk_actionPerformed(e);
                    }
                }
        );

        dialogButtonPanel.setLayout(buttonLayout);
        assignedLabel.setText(resourceManager.getString(strings[15]));
        unassignedLabel.setText(resourceManager.getString(strings[19]));
        getContentPane().add(headerPanel,  strings[10]);
        headerPanel.add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        headerPanel.add(userNameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // The separator spans both header columns, so it runs under the header label and the user
        // name.
        headerPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
        getContentPane().add(centerPanel,  strings[18]);
        // Zero weights keep the move buttons at their natural width between the lists, while the
        // two scroll panes, weighted 1.0 on both axes, share all extra space.
        centerPanel.add(moveButtonPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        moveButtonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        moveButtonPanel.add(removeButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        centerPanel.add(unassignedScrollPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
        // Adding the list to the viewport makes it the scrolled view of the pane.
        unassignedScrollPane.getViewport().add(unassignedList, null);
        centerPanel.add(assignedScrollPane, new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
        assignedScrollPane.getViewport().add(assignedList, null);
        // The assigned label spans rows 0 and 1, so it lines up with the unassigned label, which
        // sits only in row 1.
        centerPanel.add(assignedLabel, new GridBagConstraints(2, 0, 1, 2, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
        centerPanel.add(unassignedLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        getContentPane().add(bottomPanel,  strings[12]);
        // A grid width of 0 equals GridBagConstraints.REMAINDER, so the button panel fills out the
        // row, and EAST anchors the buttons to the right.
        bottomPanel.add(dialogButtonPanel, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        dialogButtonPanel.add(okButton, null);
        dialogButtonPanel.add(cancelButton, null);
        dialogButtonPanel.add(helpButton, null);

    }
    /**
     * Filled once by the static block below; every UI text, log text and layout region name in the
     * class is read from it by index.
     */
    private static final String  strings[];

    // strings and the resource name are stored XOR-encoded
    static {
        // The static block decodes each entry with decode and also decodes the name passed to
        // ResourceManager.getManager.
        String[] encoded = new String[] {"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,"" ,""};
        strings = new String[encoded.length];
        for(int i = 0;i < encoded.length;i++){
            strings[i] = decode(encoded[i]);
        }
        resourceManager = ResourceManager.getManager(decode(""));
    }

    /**
     * Works on a char array copy of the input and returns a new interned string; the input string
     * itself is not modified.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for(int i = 0;i < chars.length;i++){
            int key;
            // The key cycles every five positions, so index 7 uses key 120 and index 10 starts
            // again with 58.
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 76;
                    break;
            }
            // XOR with the same key is its own inverse, so running decode twice on a string gives
            // back the original.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
