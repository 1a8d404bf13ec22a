/*
 * Shows, in a non-modal dialog, the user names that an appliance session reports as connected.
 * Making the dialog visible registers it as the session's connected-users listener and sends a
 * request for the list. The session's later call to connectedUsersResponse replaces the contents
 * of the list model. Hiding the dialog, through the Close button or any other setVisible(false)
 * call, unregisters the listener.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JDialogConnectedUsers extends JDialogCentered implements
      InterfaceConnectedUsersListener {

   /**
    * Supplies the close-button text and the title pattern.
    */
   static ResourceManager resourceManager = ResourceManager.getManager(
         decodeString(""));

   JPanel topPanel = new JPanel();

   JPanel bottomPanel = new JPanel();

   JButton closeButton = new JButton();

   JScrollPane scrollPane = new JScrollPane();

   JList userList = new JList();

   /**
    * Model behind userList; connectedUsersResponse writes into it, and the list view shows
    * whatever it holds.
    */
   DefaultListModel listModel = new DefaultListModel();

   /**
    * jbInit and setVisible both call methods on this session without a null check, so it must be
    * non-null.
    */
   ApplianceSession session;

   GridBagLayout topLayout = new GridBagLayout();

   GridBagLayout bottomLayout = new GridBagLayout();

   GridBagLayout contentLayout = new GridBagLayout();

   String applianceName;

   public JDialogConnectedUsers(Frame frame, ApplianceSession session, String applianceName)
         throws HeadlessException {
      super(frame, false);
      this.session = session;
      this.applianceName = applianceName;

      // Even when layout fails, the default button is still set below, so Enter still triggers
      // Close.
      try {
         jbInit(frame);
         pack();
      }
      catch (Exception ex) {
         // layout errors are ignored
      }
      getRootPane().setDefaultButton(closeButton);
   }

   private void jbInit(Frame frame) throws Exception {

      this.getContentPane().setLayout(contentLayout);

      topPanel.setLayout(topLayout);
      bottomPanel.setLayout(bottomLayout);
      closeButton.setText(resourceManager.getString(decodeString("")));
      closeButton.addActionListener(new java.awt.event.ActionListener() {

         public void actionPerformed(ActionEvent e) {
            jButtonOK_actionPerformed(e);
         }
      });
      this.setResizable(true);
      // The session's appliance name fills the {0} placeholder of the localized title pattern
      // through MessageFormat.
      Object[] messageArguments = { session.getApplianceName() };

      this.setTitle(MessageFormat.format(
            resourceManager.getString(decodeString("")),
            messageArguments));

      getContentPane().add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
            1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(4, 1, 0, 0), 0, 0));

      getContentPane().add(bottomPanel, new GridBagConstraints(0, 1, 1, 1,
            1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 1, 0, 0), 0, 0));

      bottomPanel.add(closeButton, new GridBagConstraints(0, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(12, 50, 9, 50), 12, 0));

      // An ipadx and ipady of 50 enlarge the scroll pane's minimum size, so the packed dialog
      // shows a usable list area even before any names arrive.
      topPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4,
                  4, 7, 4), 50, 50));

      scrollPane.getViewport().add(userList, null);
      userList.setModel(listModel);

   }

   /**
    * Only hides the dialog, and the overridden setVisible unregisters the listener. The dialog is
    * not disposed, so it can be shown again and will request the list again.
    */
   void jButtonOK_actionPerformed(ActionEvent e) {
      setVisible(false);
   }

   @Override
   public void setVisible(boolean visible) {
      // The listener is registered before the request is sent, so even a fast response finds it in
      // place; a failed request leaves the previous model contents.
      if (visible) {
         session.registerConnectedUsersListener(this);
         try {
            session.cmdGetConnectedUsers();
         }
         catch (IOException ioe) {
            // the list stays empty if the request fails
         }
      }
      else {
         session.unregisterConnectedUsersListener(this);
      }
      // The superclass call comes last, after registering or unregistering.
      super.setVisible(visible);
   }

   /**
    * The status argument is not examined. The model is cleared and refilled with the response
    * entries in their given order, duplicates included.
    */
   public void connectedUsersResponse(int status, String[] response) {
      listModel.clear();
      for (int i = 0; i < response.length; i++) {
         listModel.addElement(response[i]);
      }
   }

   // strings are stored XOR-encoded with a repeating five-value key
   private static String decodeString(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;
      // Index i uses key slot i % 5, as in the matching method of the About dialog but with
      // different key values.
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 122;
               break;
            case 1:
               key = 30;
               break;
            case 2:
               key = 14;
               break;
            case 3:
               key = 126;
               break;
            default:
               key = 22;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
