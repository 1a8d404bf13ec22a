/*
 * A wizard page that collects an appliance's IP address and whether that address should also serve
 * as the appliance name. The constructor reads format arguments from the wizard, lays out the
 * labels, IP field, checkbox and name field, then registers the checkbox listener and resizes the
 * dialog. onNext checks that the address converts and is not already in AppliancesDb, stores it in
 * the wizard's shared values, and returns 3 or 2 depending on the checkbox, or 1 on any failure.
 * onBack flags a back press on GenericAddApplianceWizard and closes the wizard.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelAddWizardEnterApplianceIP extends JPanel implements InterfaceWizardPanel
{
   /**
    * Static, so one ResourceManager is fetched at class load and shared by every instance of this
    * page.
    */
   static ResourceManager resources = ResourceManager.getManager(zkmToString(""));
   JWrappingLabel introLabel = new JWrappingLabel();
   JWrappingLabel descriptionLabel = new JWrappingLabel();
   JLabel ipLabel = new JLabel();
   JTextFieldIPAddress ipField = new JTextFieldIPAddress(1);
   JCheckBox checkBox = new JCheckBox();
   JLabel nameLabel = new JLabel();
   JTextFieldValtarex nameField = new JTextFieldValtarex();
   GridBagLayout layout = new GridBagLayout();
   private JDialogWizard wizard = null;
   private int id=-1;
   private String title ="";
   /**
    * Holds the MessageFormat parameters for the intro and description text; the constructor
    * replaces this default with the array stored in the wizard.
    */
   private Object[] args = {zkmToString("")};

   public JPanelAddWizardEnterApplianceIP(JDialogWizard parentDialog, int pageID, String pageTitle) throws ExceptionConstructorFailed
   {
     Trace.logInfo(zkmToString(""),zkmToString(""));
     wizard = parentDialog;
     id = pageID;
     title = pageTitle;

     // Must run before jbInit, which formats label text with args; a stored value that is not an
     // Object[] throws ClassCastException here.
     args = (Object[])wizard.getValue(zkmToString(""));

     try
     {
        // Any exception while building the layout is logged and rethrown as
        // ExceptionConstructorFailed, so the caller never receives a half-built panel.
        jbInit();
     }
     catch(Exception e)
     {
        Trace.logError(zkmToString(""),zkmToString(""), e);
        throw new ExceptionConstructorFailed();
     }

     // Runs after jbInit because the listener it adds reads checkBox and nameField, and pack
     // follows so the dialog is sized to the finished layout.
     onInit();

     wizard.pack();
   }

   void jbInit() throws Exception
   {
      introLabel.setText(MessageFormat.format(resources.getString(zkmToString("")), args));

      this.setLayout(layout);
      descriptionLabel.setText(MessageFormat.format(resources.getString(zkmToString("")), args));
      ipLabel.setText(resources.getString(zkmToString("")));
      ipField.setColumns(16);
      checkBox.setText(resources.getString(zkmToString("")));
      checkBox.setSelected(true);
      nameLabel.setText(resources.getString(zkmToString("")));
      nameField.setColumns(16);
      nameField.setText(zkmToString(""));
      // The two text labels span both grid columns and stretch horizontally (weightx 1.0), while
      // the label/field pairs sit in column 0 and column 1 of rows 2 to 4.
      this.add(introLabel,    new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.add(descriptionLabel,   new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
      this.add(ipLabel,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
      this.add(ipField,     new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
      // The checkbox row has weighty 1.0, so it takes all spare vertical height and is anchored to
      // the bottom-left of that space.
      this.add(checkBox,      new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add(nameLabel,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
      this.add(nameField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
   }

   //-------------------------------------------------------------------------
   // Public implementations
   //-------------------------------------------------------------------------
   public String getTitle(){return title;}

   public int getID(){ return id; }

   public void onInit()
   {
      Trace.logInfo(zkmToString(""),zkmToString(""));

      checkBox.addItemListener(new ItemListener()
         {
          public void itemStateChanged(ItemEvent e)
          {
             nameField.setText("");
             // Every toggle clears the name; the field is disabled while the box is ticked and
             // enabled when it is cleared. The listener fires only on changes, not for the initial
             // setSelected(true) in jbInit.
             nameField.setEnabled(checkBox.isSelected() ? false : true);
          }
       });
   }

   public void onSetActive()
   {
      Trace.logInfo(zkmToString(""),zkmToString(""));

      // The focus request is queued on the event dispatch thread, so it runs after the event that
      // activated this page has been processed.
      SwingUtilities.invokeLater(
         new Runnable()
         {
            public void run()
            {
               ipField.grabFocus();
            }
         }
      );
   }


   public int onNext()
   {
      Trace.logInfo(zkmToString(""),zkmToString(""));

      IpAddress ipa = null;
      String name = null;
      long nmmId = -1;

      // get the IP address from the IP address field
      try
      {
         ipa = ipField.getIpAddress();
         // The result is discarded; if either getIpAddress or this conversion throws, the catch
         // logs the error and onNext returns 1.
         ipa.getLong();
      }
      catch(Exception e)
      {
         Trace.logError(zkmToString(""),zkmToString(""), e);
         return 1;
      }


      try
      {
        //verify that this new ip address does not already exist in the ip address database
        String ipAddress = ipa.getString();
        // A duplicate address shows a message anchored to ipField and returns 1 without storing
        // anything in the wizard.
        if (AppliancesDb.isAddressDefined(ipAddress))
        {
           Trace.logError(zkmToString(""),zkmToString(""));
           Message.invokeLater(this, resources.getString(zkmToString("")), ipField);
           return 1;
        }
      }
      catch (Exception e)
      {
         // A failed database lookup is treated like a duplicate, with a message shown and 1
         // returned, so an unchecked address never reaches the wizard.
         Trace.logError(zkmToString(""),zkmToString(""), e);
         Message.invokeLater(this, resources.getString(zkmToString("")), ipField);
         return 1;
      }



      //set the entered IP address in the wizard data
      wizard.putValue(zkmToString(""), ipa);


      //Determine if the User selected to use the IP address as the name
      boolean useipaddressasname = checkBox.isSelected();

      int page = -1;

      if (useipaddressasname)
      {
         // Only in this branch is the name field's current text stored in the wizard.
         wizard.putValue(zkmToString(""), nameField.getText());

         Trace.logInfo(zkmToString(""),zkmToString(""));
         // Ticked checkbox leads to page 3; otherwise page 2, which collects a name.
         page = 3;
      }
      else
         page = 2;

      return page;
   }

   public int onBack()
   {
     // The back flag is set before the wizard closes; -1 is returned rather than a page ID.
     GenericAddApplianceWizard.setBackPressed(true);
     wizard.closeWizard(true);
     return -1;
   }


   public boolean onFinish()
   {
      return true;
   }

   public void onDestroy()
   {
   }

   // Decodes an obfuscated string constant
   private static String zkmToString(String value)
   {
      // XORs each character with one of five keys chosen by index mod 5. For example, index 7
      // gives 7 % 5 = 2 and key 101. Applying the same cycle twice restores the input.
      char[] chars = value.toCharArray();
      int length = chars.length;
      for (int index = 0; index < length; index++)
      {
         int key;
         switch (index % 5)
         {
            case 0:
               key = 114;
               break;
            case 1:
               key = 44;
               break;
            case 2:
               key = 101;
               break;
            case 3:
               key = 21;
               break;
            default:
               key = 68;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars);
   }
}
