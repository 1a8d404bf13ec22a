/*
 * Shows an OK/Cancel prompt whose label counts down once a second from secondsRemaining, with a
 * Help button only when a help topic is given. Showing the dialog starts the countdown thread. OK
 * sets okClicked and closes the dialog; reaching zero sets timedOut and hides it; Cancel only
 * closes it. Callers then read the outcome through wasOkClicked and getShareResponse. When a user
 * name is given, the message includes it and a check box is shown, and selecting that box turns an
 * acceptance into response 3.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class JDialogShareResponse extends JDialogCentered {
 /**
  * One resource bundle supplies every title, label and button text, using keys produced by
  * decryptString.
  */
 static ResourceManager resources = ResourceManager.getManager(decryptString(""));
 JPanel contentPanel = new JPanel();
 JPanel messagePanel = new JPanel();
 JPanel buttonPanel = new JPanel();
 JLabel messageLabel = new JLabel();
 JLabel instructionLabel = new JLabel();
 JButton okButton = new JButton();
 JButton cancelButton = new JButton();
 JButton helpButton = new JButton();
 ButtonGroup buttonGroup = new ButtonGroup();
 JLabel countdownLabel = new JLabel();
 JCheckBox shareCheckBox = new JCheckBox();
 GridBagLayout buttonLayout = new GridBagLayout();
 GridBagLayout messageLayout = new GridBagLayout();
 GridBagLayout contentLayout = new GridBagLayout();
 GridBagLayout rootLayout = new GridBagLayout();
 int mode = 0;
 /**
  * Starting count in seconds; the countdown thread decrements it while it is above zero.
  */
 int secondsRemaining = 30;
 /**
  * Set only by the countdown thread, and only when the count reaches zero.
  */
 boolean timedOut = false;
 /**
  * Set only by the OK handler; the countdown thread polls it to stop early.
  */
 boolean okClicked = false;
 /**
  * An empty name picks the message without a name and hides the check box.
  */
 String userName = "";
 ApplianceSession session;
 String helpTopic;

 /**
  * Uses the defaults of mode 0, 30 seconds and no user name, so no check box is shown.
  */
 public JDialogShareResponse(Frame frame, ApplianceSession session, String inHelpTopic) {
  super(frame, "", false);
  this.session = session;
  this.helpTopic = inHelpTopic;

  try {
   this.jbInit();
   this.pack();
  } catch (Exception e) {
   e.printStackTrace();
  }

  // Making OK the default button means Enter accepts.
  this.getRootPane().setDefaultButton(this.okButton);
 }

 public JDialogShareResponse(Frame frame, ApplianceSession session, int mode, int secondsRemaining, String userName, String inHelpTopic) {
  super(frame, "", false);
  this.session = session;
  this.mode = mode;
  this.secondsRemaining = secondsRemaining;
  this.userName = userName;
  this.helpTopic = inHelpTopic;

  try {
   this.jbInit();
   this.pack();
  } catch (Exception e) {
   e.printStackTrace();
  }

  this.getRootPane().setDefaultButton(this.okButton);
 }

 public JDialogShareResponse() {
  // Null frame, session and help topic, so no Help button is added.
  this((Frame)null, (ApplianceSession)null, (String)null);
 }

 private void jbInit() throws Exception {
  int flag = PanelToolbar.P;
  this.getContentPane().setLayout(this.rootLayout);
  this.contentPanel.setLayout(this.contentLayout);
  this.messagePanel.setLayout(this.messageLayout);
  this.buttonPanel.setLayout(this.buttonLayout);
  // 0 is DO_NOTHING_ON_CLOSE, so the window's close box does nothing and the dialog ends only
  // through its buttons or the countdown.
  this.setDefaultCloseOperation(0);
  this.setResizable(false);
  this.setTitle(resources.getString(decryptString("")));
  JDialogShareResponse dialog = this;
  Object[] arguments;
  String messageText;
  if (flag == 0) {
   // A non-empty user name fills the {0} slot of the message pattern and shows the check box.
   if (dialog.userName.length() > 0) {
    arguments = new Object[]{this.userName};
    messageText = MessageFormat.format(resources.getString(decryptString("")), arguments);
    this.messageLabel.setText(messageText);
    this.shareCheckBox.setText(resources.getString(decryptString("")));
    this.shareCheckBox.setVisible(true);
    if (flag != 0) {
     this.messageLabel.setText(resources.getString(decryptString("")));
     dialog = this;
     dialog.shareCheckBox.setVisible(false);
    }
   } else {
    this.messageLabel.setText(resources.getString(decryptString("")));
    dialog = this;
    dialog.shareCheckBox.setVisible(false);
   }
  } else {
   dialog.shareCheckBox.setVisible(false);
  }

  this.instructionLabel.setText(resources.getString(decryptString("")));
  this.countdownLabel.setHorizontalAlignment(0);
  // The label first shows the starting count, for example 30; the thread's first tick replaces it
  // with 29 right away.
  arguments = new Object[]{"" + this.secondsRemaining};
  messageText = MessageFormat.format(resources.getString(decryptString("")), arguments);
  this.countdownLabel.setText(messageText);
  this.okButton.setText(resources.getString(decryptString("")));
  this.okButton.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    JDialogShareResponse.this.jButtonOK_actionPerformed(e);
   }
  });
  this.cancelButton.setText(resources.getString(decryptString("")));
  this.cancelButton.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    JDialogShareResponse.this.jButtonCancel_actionPerformed(e);
   }
  });
  String helpTopicValue = this.helpTopic;
  if (flag == 0) {
   // Help gets its text and listener only for a non-null, non-empty topic, and the same test below
   // decides whether it is placed.
   if (helpTopicValue != null) {
    helpTopicValue = this.helpTopic;
    if (helpTopicValue.length() > 0) {
     this.helpButton.setText(resources.getString(decryptString("")));
     this.helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
       JDialogShareResponse.this.jButtonHelp_actionPerformed(e);
      }
     });
    }
   }

   this.getContentPane().add(this.contentPanel);
   // Anchor 17 is WEST and 10 is CENTER, while fill 0 is NONE and 1 is BOTH, so the message rows
   // sit left-aligned and the buttons centred.
   this.messagePanel.add(this.messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
   this.messagePanel.add(this.instructionLabel, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(12, 0, 0, 0), 0, 0));
   this.messagePanel.add(this.countdownLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(12, 0, 0, 0), 0, 0));
   this.messagePanel.add(this.shareCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(12, 0, 0, 0), 0, 0));
   this.buttonPanel.add(this.okButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
   this.buttonPanel.add(this.cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 5, 0, 0), 0, 0));
   helpTopicValue = this.helpTopic;

   if (helpTopicValue != null && this.helpTopic.length() > 0) {
    this.buttonPanel.add(this.helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 5, 0, 0), 0, 0));
   }
  }

  // With the flag at 0, the message panel always goes above the button panel.
  if (flag == 0 || helpTopicValue == null) {
   this.contentPanel.add(this.messagePanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(12, 20, 0, 10), 0, 0));
  }

  this.contentPanel.add(this.buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(17, 0, 32, 0), 0, 0));
 }

 public boolean wasOkClicked() {
  return this.okClicked;
 }

 public void setVisible(boolean val) {
  if (val) {
   // Each call with true starts a fresh countdown thread before the dialog is shown; the thread's
   // own closing call passes false, so it starts no further thread.
   Thread countDownThread = new Thread(new Runnable() {
    public void run() {
     int flag = PanelToolbar.P;

     // Each pass decrements the count, shows it, then sleeps one second; starting at 30, the label
     // shows 29 at once, reaches 0 about 29 seconds later, and the dialog hides about a second
     // after that.
     while(true) {
      boolean clicked = JDialogShareResponse.this.okClicked;
      if (!clicked && flag == 0 && JDialogShareResponse.this.secondsRemaining > 0) {
       Object[] arguments = new Object[]{"" + --JDialogShareResponse.this.secondsRemaining};
       String messageText = MessageFormat.format(JDialogShareResponse.resources.getString(decryptCountdownString("")), arguments);
       JDialogShareResponse.this.countdownLabel.setText(messageText);

       try {
        Thread.sleep(1000L);
       } catch (InterruptedException e) {
       }

       continue;
      }

      if (clicked && flag != 0) {
       break;
      }

      // The loop left early because OK was clicked, and the OK handler has already closed the
      // dialog, so the thread just ends.
      if (JDialogShareResponse.this.secondsRemaining > 0) {
       return;
      }

      // Cancel does not set okClicked, so after Cancel this loop keeps counting and still reaches
      // this point.
      JDialogShareResponse.this.timedOut = true;
      break;
     }

     JDialogShareResponse.this.setVisible(false);
    }

    private String decryptCountdownString(String s) {
     char[] cs = s.toCharArray();
     int length = cs.length;

     for(int j = 0; j < length; ++j) {
      char c = cs[j];
      char key;
      switch (j % 5) {
       case 0:
        key = 66;
        break;
       case 1:
        key = 76;
        break;
       case 2:
        key = 32;
        break;
       case 3:
        key = 33;
        break;
       default:
        key = 80;
      }

      cs[j] = (char)(c ^ key);
     }

     return new String(cs);
    }
   });
   countDownThread.start();
  }

  super.setVisible(val);
 }

 void jButtonOK_actionPerformed(ActionEvent e) {
  // The flag is set before hiding so the countdown thread sees it at its next check and stops.
  this.okClicked = true;
  this.setVisible(false);
  this.dispose();
 }

 void jButtonCancel_actionPerformed(ActionEvent e) {
  this.setVisible(false);
  this.dispose();
 }

 void jButtonHelp_actionPerformed(ActionEvent e) {
  // Opens help for this dialog's topic.
  Help.launchHelp(this.helpTopic, decryptString(""));
 }

 // 3: accepted with the check box selected, 2: accepted, 0: timed out, 1: otherwise
 public int getShareResponse() {
  // okClicked is tested before timedOut, so an acceptance wins even if both are set; with
  // PanelToolbar.P non-zero, the method instead returns 1 when OK was clicked and 0 otherwise.
  int flag = PanelToolbar.P;
  int value = 1;
  int check = this.okClicked ? 1 : 0;
  if (flag == 0) {
   if (check != 0) {
    if (this.shareCheckBox.isSelected()) {
     value = 3;
     return value;
    }

    value = 2;
    return value;
   }

   check = this.timedOut ? 1 : 0;
  }

  if (flag != 0) {
   return check;
  }

  if (check != 0) {
   value = 0;
  }

  return value;
 }

 public static void main(String[] args) {
  try {
   // Runs the dialog on its own with the system look and feel, in mode 1 with a 30-second count,
   // and gives up if the look and feel cannot be set.
   UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
  } catch (Exception e) {
   return;
  }

  JDialogShareResponse dialog = new JDialogShareResponse((Frame)null, (ApplianceSession)null, 1, 30, decryptString(""), decryptString(""));
  dialog.setVisible(true);
 }

 /**
  * XORs each character with one of five fixed keys chosen by its position modulo 5, so applying it
  * twice restores the input.
  */
 private static String decryptString(String s) {
  char[] cs = s.toCharArray();
  int length = cs.length;

  for(int j = 0; j < length; ++j) {
   char c = cs[j];
   char key;
   switch (j % 5) {
    case 0:
     key = 126;
     break;
    case 1:
     key = 29;
     break;
    case 2:
     key = 69;
     break;
    case 3:
     key = 31;
     break;
    default:
     key = 93;
   }

   cs[j] = (char)(c ^ key);
  }

  return new String(cs);
 }
}
