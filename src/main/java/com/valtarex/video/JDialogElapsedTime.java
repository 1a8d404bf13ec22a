package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A class for a generic elapsed time dialog box.
 */
public class JDialogElapsedTime extends JDialogCentered implements ActionListener, InterfaceElapsedTimeDialog
{

   static final ResourceManager resources = ResourceManager.getManager(zkmToString(""));

   // User Interface Elements
   JPanel mainPanel = new JPanel();
   JLabel messageLabel = new JLabel();
   JLabel elapsedLabel = new JLabel();
   JButton cancelButton = new JButton();
   GridBagLayout mainPanelLayout = new GridBagLayout();
   Component spacer;

   private static String m_escapeActionCommand = zkmToString("");

   private Frame parentFrame = null;
   private boolean cancelled = false;
   private boolean parentDisabled = false;
   JDialogElapsedTime$ThreadTimeElapsed timer = null;
   protected Vector listeners = new Vector();

   private int dialogTime = 0;

   /**
    * Creates a dialog where the caller can define the message the dialog displays.
    * 
    * @param parentFrame
    *           The parent frame that this dialog should be centered over when it is launched.
    * @param arg_title
    *           The dialog title.
    * @param arg_message
    *           The message to be displayed on this dialog.
    */
   public JDialogElapsedTime(Frame parentFrame, String arg_title, String arg_message)
   {
      super(parentFrame, arg_title, false);

      try
      {
         jbInit();
         messageLabel.setText(arg_message);
         String msg = resources.getString(zkmToString(""));
         elapsedLabel.setText(msg);
         pack();

         this.parentFrame = parentFrame;

         setTitle(arg_title);
         cancelled = false;

         cancelButton.requestFocus();
         activateKeyboardControl();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /** Initializes the user interface. */
   void jbInit() throws Exception
   {
      // //////////////////////////////////////////////////////////////////////
      // Initialize the elements in the dialog.
      spacer = Box.createHorizontalStrut(8);

      messageLabel.setText(resources.getString(zkmToString("")));

      elapsedLabel.setText(resources.getString(zkmToString("")));

      mainPanel.setLayout(mainPanelLayout);

      cancelButton.setText(resources.getString(zkmToString("")));
      cancelButton.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonCancel_actionPerformed(e);
         }
      });

      setResizable(false);

      mainPanel
            .add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTH,
                  GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));

      mainPanel
            .add(elapsedLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTH,
                  GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));

      mainPanel.add(cancelButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));

      mainPanel.add(spacer, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 250, 25));

      // //////////////////////////////////////////////////////////////////////
      // Build the dialog from the elements we created above.
      this.getContentPane().add(mainPanel, zkmToString(""));

      this.setDefaultCloseOperation(HIDE_ON_CLOSE);
      this.addWindowListener(new java.awt.event.WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            // Closing the window counts as a cancel.
            cancelled = true;
         }
      });

   }

   // Handles the keyboard actions registered on the dialog.
   public void actionPerformed(ActionEvent arg_action)
   {
      String command = arg_action.getActionCommand();
      if (command.equals(m_escapeActionCommand) == true)
      {
         doEscape();
      }

      if (command.equals(escapeCommand) == true)
      {
         doEscape();
      }

   }

   // Sets the visibility of the dialog.
   public void setVisible(boolean visible)
   {
      if (visible == true)
      {
         if (timer != null)
         {
            super.setVisible(visible);
            return;
         }

         timer = new JDialogElapsedTime$ThreadTimeElapsed(this);
         timer.start();
      }
      else
      {
         if (timer != null)
         {
            timer.stopThread();
            timer = null;
         }
      }

      super.setVisible(visible);
   }

   // After a cancel button is pressed, fire off a cancel button pressed event
   // to any listeners.
   // Simply set a boolean to true in case a user polls the cancelButton.
   void jButtonCancel_actionPerformed(ActionEvent arg_event)
   {
      cancelled = true;
      fireCancelButtonPressed(arg_event);
   }

   public boolean doEscape()
   {
      cancelled = true;
      fireCancelButtonPressed(null);

      return false;
   }

   private void activateKeyboardControl()
   {
      getRootPane().registerKeyboardAction(this, m_escapeActionCommand,
            javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   /**
    * Checks the state of the cancel button.
    * 
    * @return True if the cancel button has been pressed, false if not. Once it is read, cancelled is reset to false.
    */
   public boolean checkCancelButton()
   {
      boolean cb = cancelled;
      cancelled = false;
      return cb;
   }

   /**
    * Sets the enabled state for the cancel button.
    * <p>
    * 
    * @param arg_state
    *           The state, true for enabling the cancel button, false to disable it.
    */
   public void setEnableCancelButton(boolean arg_state)
   {
      cancelButton.setEnabled(arg_state);
   }

   /**
    * Sets the cancel button's text.
    * <p>
    * 
    * @param arg_text
    *           Not null string.
    */
   public void setCancelButtonText(String arg_text)
   {
      cancelButton.setText(arg_text);
   }

   /**
    * Checks the state of the cancel button.
    * <p>
    * 
    * @return True if enabled otherwise false.
    */
   public boolean isEnableCancelButton()
   {
      return cancelButton.isEnabled();
   }

   // Disables the parent frame so the user does not have access to it.
   public void disableParent()
   {
      parentFrame.setEnabled(false);
      parentDisabled = true;
   }

   /** Re-enables the parent frame. */
   public void reEnableParent()
   {
      if (parentDisabled == true)
      {
         parentFrame.setEnabled(true);
         parentDisabled = false;
      }

   }

   /**
    * Sets the message displayed in the dialog.
    * 
    * @param arg_message
    *           The message to be displayed.
    */
   public void setMessage(String arg_message)
   {
      messageLabel.setText(arg_message);
   }

   public int getDialogTime()
   {
      return dialogTime;
   }

   /**
    * Adds a listener for the cancel button.
    * 
    * @param arg_listener
    *           The class listening.
    */
   public void addListener(ActionListener arg_listener)
   {
      listeners.addElement(arg_listener);
   }

   /**
    * Removes a listener for the cancel button.
    * 
    * @param arg_listener
    *           The class listening.
    */
   public void removeListener(ActionListener arg_listener)
   {
      listeners.removeElement(arg_listener);
   }

   /** Fire a cancel button pressed event to any listeners. */
   protected void fireCancelButtonPressed(ActionEvent arg_event)
   {
      for (int i = 0; i < listeners.size(); i++)
      {
         ((ActionListener) listeners.elementAt(i)).actionPerformed(arg_event);
      }
   }

   /** Stores the elapsed seconds on the given dialog. */
   static int setDialogTime(JDialogElapsedTime dialog, int time)
   {
      dialog.dialogTime = time;
      return time;
   }

   // Decodes the XOR-encoded string literals of this class.
   private static String zkmToString(String s)
   {
      char[] cs = s.toCharArray();
      int length = cs.length;
      for (int i = 0; i < length; i++)
      {
         int index = i;
         char c = cs[index];
         int key;
         switch (i % 5)
         {
            case 0:
               key = 78;
               break;
            case 1:
               key = 32;
               break;
            case 2:
               key = 106;
               break;
            case 3:
               key = 125;
               break;
            default:
               key = 13;
               break;
         }
         cs[index] = (char) (c ^ key);
      }
      return new String(cs);
   }

}
