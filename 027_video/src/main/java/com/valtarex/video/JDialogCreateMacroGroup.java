package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class JDialogCreateMacroGroup extends JDialogCentered
{

   static final ResourceManager resources = ResourceManager.getManager(zkmToString(""));

   private JPanel mainPanel = new JPanel();
   private JPanel inputPanel = new JPanel();
   private JPanel buttonPanel = new JPanel();
   private JButton okButton = new JButton();
   private JButton cancelButton = new JButton();
   private JButton helpButton = new JButton();
   private JLabel nameLabel = new JLabel();

   private JTextField nameField = new JTextField();

   private boolean okPressed = false;
   private ApplianceSessionInfo sessionInfo;
   private ApplianceSession session;
   private String originalName;
   private String helpTopic;
   private JRadioButton globalRadio = new JRadioButton();
   private JRadioButton localRadio = new JRadioButton();
   private ButtonGroup radioGroup = new ButtonGroup();
   GridBagLayout buttonPanelLayout = new GridBagLayout();
   GridBagLayout inputPanelLayout = new GridBagLayout();
   GridBagLayout mainPanelLayout = new GridBagLayout();

   // / <summary>
   // / Creates a dialog where the caller can add or rename a macro group.
   // / </summary>
   // / <param name="parent">
   // / The dialog that this dialog will be centered over.
   // / </param>
   // / <param name="groupName">
   // / The macro group name to fill in the EditBox field.
   // / </param>
   // / <param name="sessionInfo">
   // / The user session info for the user performing the macro group create.
   // / </param>
   // / <param name="session">
   // / The appliance session.
   // / </param>
   // / <param name="helpTopic">
   // / Topic to go to when displaying this dialogs help.
   // / </param>
   public JDialogCreateMacroGroup(JDialog parent, String groupName, ApplianceSessionInfo sessionInfo,
      ApplianceSession session, String helpTopic)
   {
      super(parent, "", false);

      this.sessionInfo = sessionInfo;
      this.session = session;
      this.originalName = groupName;
      this.helpTopic = helpTopic;

      try
      {
         setResizable(true);
         jbInit();
         pack();

      }
      catch (Exception e)
      {
         e.printStackTrace();
      }


      nameField.setText(groupName);
      int StrLen = groupName.length();

      if (StrLen > 0)
      {

         setTitle(resources.getString(zkmToString("")));

         nameField.setSelectionStart(0);
         nameField.setSelectionEnd(groupName.length());
      }
      else
      {
         setTitle(resources.getString(zkmToString("")));
      }
      localRadio.setSelected(true);
      // Set the JDialog to focus on Help when ready
      getRootPane().setDefaultButton(helpButton);

      nameField.requestFocus();
      setResizable(false);
   }

   public JDialogCreateMacroGroup()
   {
      this(null, "", null, null, null);
   }

   // / <summary>
   // / Initialize all the components on the form.
   // / </summary>
   void jbInit() throws Exception
   {
      // //////////////////////////////////////////////////////////////////////
      // Initialize the elements in the dialog.
      mainPanel.setLayout(mainPanelLayout);
      inputPanel.setLayout(inputPanelLayout);
      buttonPanel.setLayout(buttonPanelLayout);

      if (helpTopic != null && helpTopic.length() > 0)
      {
         // OK button
         String sOK = resources.getString(zkmToString(""));
         if (sOK != null && sOK.length() > 0)
         {
            okButton.setMnemonic(sOK.charAt(0));
         }
         okButton.setText(resources.getString(zkmToString("")));

         okButton.addActionListener(new java.awt.event.ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               jButtonOK_actionPerformed(e);
            }
         });
      }
      // Cancel button
      cancelButton.setText(resources.getString(zkmToString("")));
      cancelButton.addActionListener(new java.awt.event.ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            jButtonCancel_actionPerformed(e);
         }
      });

      // Help button
      helpButton.setText(resources.getString(zkmToString("")));
      helpButton.addActionListener(new java.awt.event.ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            jButtonHelp_actionPerformed(e);
         }
      });

      // Label
      nameLabel.setText(resources.getString(zkmToString("")));

      // Name of the group field
      nameField.setMinimumSize(new Dimension(100, 27));
      nameField.setPreferredSize(new Dimension(200, 27));

      addKeyListener(new java.awt.event.KeyAdapter()
      {
         @Override
         public void keyTyped(KeyEvent e)
         {
            this_keyTyped(e);
         }
      });

      // Set the radio buttons
      globalRadio.setText(zkmToString(""));
      globalRadio.setBounds(new Rectangle(34, 71, 75, 28));
      localRadio.setText(zkmToString(""));
      localRadio.setBounds(new Rectangle(137, 71, 91, 28));

      globalRadio.setText(zkmToString(""));
      localRadio.setText(zkmToString(""));

      // //////////////////////////////////////////////////////////////////////
      // Build the dialog from the elements we created above.

      this.getContentPane().add(mainPanel, zkmToString(""));

      // Add the panels to the main panel
      mainPanel.add(inputPanel,
            new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                  new Insets(12, 12, 0, 11), 0, -1));

      if ((helpTopic != null && helpTopic.length() > 0))
      {
         buttonPanel
               .add(okButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                     GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
      }

      buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));

      buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 125, 0, 0), 0, 0));

      mainPanel.add(globalRadio,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                  new Insets(17, 25, 0, 0), 49, -2));

      mainPanel.add(localRadio,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                  new Insets(17, 0, 0, 30), 66, -2));

      // Add elements to the input panel
      inputPanel.add(nameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 0), 52, 0));

      inputPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(1, 1, 0, 159), 0, 0));

      // Add panels to the main panel
      mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(25, 12, 11, 11), 0, 0));

      radioGroup.add(globalRadio);
      radioGroup.add(localRadio);

   }

   // / <summary>
   // / On a press of the OK button verifies the EditBox has valid data and is not more than
   // / the maximum macro group name size of 32 characters. If not a message is given.
   // / </summary>
   void jButtonOK_actionPerformed(ActionEvent e)
   {
      String mg = nameField.getText().trim(); // Trim white spaces on both sides
      nameField.setText(mg);

      // //////////////////////////////////////////////////////////////////////
      // Get the macro group name, check for a valid length.
      if (mg.length() > 0)
      {
         if (mg.length() > 32)
         {
            Message.show(this, resources.getString(zkmToString("")));
            nameField.requestFocus();
            nameField.setCaretPosition(mg.length());
            return;
         }

         if (mg.compareToIgnoreCase(originalName) != 0)
         {
            // Does NOT equal the original macro group name.
         }
         else
         {
            // Equals the original macro group name.
         }

         okPressed = true;
         this.setVisible(false);
         this.dispose();

         return;
      }
      else
      {
         Message.show(this, resources.getString(zkmToString("")));
      }

      nameField.requestFocus();
   }

   // / <summary>
   // / The user is cancelling the dialog, close it.
   // / </summary>
   void jButtonCancel_actionPerformed(ActionEvent e)
   {
      this.setVisible(false);
      this.dispose();
   }

   // / <summary>
   // / Execute the help for this dialog.
   // / </summary>
   void jButtonHelp_actionPerformed(ActionEvent e)
   {
      String topic = helpTopic;
      String keyword = originalName;
      if (keyword.length() > 0)
      {
         keyword = zkmToString("");
      }
      else
      {
         keyword = zkmToString("");
      }

      Help.launchHelp(topic, keyword);
   }

   // / <summary>
   // / Returns bool saying if the dialog was executed w/ the OK button.
   // / </summary>
   // / <returns>
   // / True if the OK button was pressed.
   // / </returns>
   public final boolean wasOKPressed()
   {
      return okPressed;
   }

   // / <summary>
   // / Returns the macro group name in the edit box field.
   // / </summary>
   // / <returns>
   // / The new macro group name.
   // / </returns>
   public String getMacroGroupName()
   {
      return nameField.getText();
   }

   // / <summary>
   // / Returns what level the macro group is being saved at.
   // / </summary>
   // / <returns>
   // / True if the group is global, false if it is local.
   // / </returns>
   public boolean isGlobalGroup()
   {
      return globalRadio.isSelected();
   }

   // / <summary>
   // / Called while the user is typing text into the dialog.
   // / If we get an escape key, kill the dialog.
   // / </summary>
   void this_keyTyped(KeyEvent e)
   {
      if (e.getKeyChar() == (char) 27) // Escape?
      {
         setVisible(false);
         this.dispose();
      }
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
               key = 90;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 10;
               break;
            case 3:
               key = 48;
               break;
            default:
               key = 51;
               break;
         }
         cs[index] = (char) (c ^ key);
      }
      return new String(cs);
   }
}
