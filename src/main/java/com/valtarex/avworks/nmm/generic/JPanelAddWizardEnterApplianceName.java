/*
 * A wizard page that takes the appliance name, validates it, and creates the appliance record.
 * When GenericAddApplianceWizard.d is 0, onNext rejects a name that is empty, longer than 32
 * characters, or already used by an appliance or server, returning 2 after showing a message. It
 * then combines the name with the product info and IP address that earlier pages put in the
 * wizard, adds an ApplianceInfo to AppliancesDb, and broadcasts the change. It always ends by
 * filling in the finish page values and returning 5, with success and failure differing only in
 * those values.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardEnterApplianceName extends JPanel implements InterfaceWizardPanel
{
  static ResourceManager resources = ResourceManager.getManager(zkmToString(""));
   JLabel headingLabel = new JLabel();
   GridBagLayout layout = new GridBagLayout();
   JLabel nameLabel = new JLabel();
   JTextField nameField = new JTextField();
   private JDialogWizard wizard=null;
   private int pageId=-1;
   private String title="";
   /**
    * Default MessageFormat parameters; the constructor swaps in the array stored in the wizard
    * before jbInit formats the heading.
    */
   private Object[] args = {zkmToString("")};


  public JPanelAddWizardEnterApplianceName(JDialogWizard parentDialog, int pageID, String pageTitle) throws ExceptionConstructorFailed
  {
     wizard = parentDialog;
     pageId = pageID;
     title = pageTitle;
     args = (Object[])wizard.getValue(zkmToString(""));

     try
     {
        jbInit();
     } catch(Exception e)
     {
        // Only a message is logged here, not the exception; the caller receives
        // ExceptionConstructorFailed.
        Trace.logError(zkmToString(""),zkmToString(""));
        throw new ExceptionConstructorFailed();
     }

     onInit();

     wizard.pack();
  }

   void jbInit() throws Exception
   {
      this.setLayout(layout);
      headingLabel.setText(MessageFormat.format(resources.getString(zkmToString("")), args));
      nameLabel.setText(resources.getString(zkmToString("")));
      nameField.setColumns(16);
     // The heading spans three columns and stretches horizontally; the name field's weighty of 1.0
     // pushes leftover height below the name row.
     this.add(headingLabel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
     this.add(nameLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 34, 0, 0), 0, 0));
     this.add(nameField, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
   }


   //-------------------------------------------------------------------------
   // Public implementations
   //-------------------------------------------------------------------------
   public String getTitle(){return title;}

   public int getID(){ return pageId; }

   public void onInit()
   {
   }

   public void onSetActive()
   {
     // Focus is requested later on the event dispatch thread, after the event that activated this
     // page completes.
     SwingUtilities.invokeLater(
       new Runnable()
       {
 	public void run()
 	{
           nameField.grabFocus();
        }
      }
     );
   }

   public int onNext()
   {
     // The branded appliance name fills the finish page title in both the success and failure
     // paths.
     String commonName = AVWorksBranding.getApplianceName(true);
     Object[] buildingBlockArgs = {commonName};

      try
      {
         // Surrounding spaces are dropped before any check, so "  ab  " is validated and stored as
         // "ab", length 2.
         String applianceName = nameField.getText().trim();
         int nameLength = applianceName.length();

         //check if the name is empty
         if (GenericAddApplianceWizard.d == 0)
         if (nameLength == 0)
         {
            // Reached only when d is 0 and the trimmed name is empty; the else below belongs to
            // this inner length test, not to the d check.
            Message.invokeLater(this, resources.getString(zkmToString("")), nameField);
            return 2;
         }
         else
         {
            nameLength = applianceName.length();
        }

        //check if the name length is too long
        if (GenericAddApplianceWizard.d == 0)
        if (nameLength > 32)
        {

           // For a 33-character name, 33 > 32, so the message is formatted with "32" and 2 is
           // returned.
           String strLength = Integer.toString(32);
           Object[] lengthArgs = {strLength};
           Message.invokeLater(this, MessageFormat.format(resources.getString(zkmToString("")), lengthArgs), nameField);
           return 2;
        }

        //ChECK FOR DUPLICATE NAME IN THE DATABASE
        if (GenericAddApplianceWizard.d == 0)
        if (AppliancesDb.isNameDefined(applianceName))
        {
            // Names already in AppliancesDb are rejected before the server table is consulted.
            Message.invokeLater(this, resources.getString(zkmToString("")), nameField);
            return 2;
        }


        // GET THE PRODUCT INFO FROM THE WIZARD
        ProductInfo productInfo = null;

        // The server-name check and the read of the product info both happen only when d is 0.
        if (GenericAddApplianceWizard.d == 0)
        {
           //check if a server already uses this name
           if(ServersDb.isNameDefined(applianceName))
           {
            Message.invokeLater(this, resources.getString(zkmToString("")), nameField);
            return 2;
           }
           productInfo = (ProductInfo)wizard.getValue(zkmToString(""));
        }

      //get the IP address from the wizard
      IpAddress ipAddress = (IpAddress)wizard.getValue(zkmToString(""));
      // create an appliance from the IP address and name and build required values
      ApplianceInfo applianceInfo = new ApplianceInfo(0, applianceName, productInfo.getName(), productInfo.getID(), "", ipAddress.getString(), "", "", productInfo.getNmmID(), true);
      // The record is created with ID 0, and the ID returned by the database is then written back,
      // so the broadcast below carries the stored ID.
      int newId = AppliancesDb.add(applianceInfo);
      applianceInfo.setID(newId);

      // ApplianceInfo is assignable to UnitInfo, so the new appliance is sent as a one-element
      // unit array.
      UnitInfo[] unitArray = new UnitInfo[1];
      unitArray[0] = applianceInfo;
      //notify clients of a new appliance
      AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(unitArray);
      AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

      //set the finish page values
      GenericAddApplianceWizard.setFinishPageValues(wizard,
        MessageFormat.format(resources.getString(zkmToString("")), buildingBlockArgs),
        new Boolean(false),
        MessageFormat.format(resources.getString(zkmToString("")), args),
        resources.getString(zkmToString("")),
        new Integer(4));

      // Success path: finish values carry Boolean false and Integer 4.
      return 5;
   }
   catch (Exception e)
   {

      // Any exception from validation, creation or broadcasting lands here; finish values carry
      // Boolean true and Integer 5, and 5 is still returned.
      GenericAddApplianceWizard.setFinishPageValues(wizard,
        MessageFormat.format(resources.getString(zkmToString("")), buildingBlockArgs),
        new Boolean(true),
        MessageFormat.format(resources.getString(zkmToString("")), args),
        resources.getString(zkmToString("")),
        new Integer(5));

     return 5;
   }
  }

  public int onBack()
  {
     // Back goes to whichever page the wizard records as previous, so it works however this page
     // was reached.
     return wizard.getPreviousPageID();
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
     // Same five-key XOR cycle as the IP page, with different keys; index 3 uses key 121, and
     // index 8 also does because 8 % 5 = 3.
     char[] chars = value.toCharArray();
     int length = chars.length;
     for (int index = 0; index < length; index++)
     {
        int key;
        switch (index % 5)
        {
           case 0:
              key = 10;
              break;
           case 1:
              key = 127;
              break;
           case 2:
              key = 81;
              break;
           case 3:
              key = 121;
              break;
           default:
              key = 38;
              break;
        }
        chars[index] = (char)(chars[index] ^ key);
     }
     return new String(chars);
  }

}
