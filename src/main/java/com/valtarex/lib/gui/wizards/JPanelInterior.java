package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A wizard panel that shows a header above a single child wizard panel
 */
public class JPanelInterior extends JPanel implements InterfaceWizardPanel {
   /**
    * The icon label
    */
   JLabel iconLabel = new JLabel();

   /**
    * Used for the heading description
    */
   JWrappingLabel descriptionLabel = new JWrappingLabel();

   /**
    * Used for the heading icon
    */
   ImageIcon icon;

   /**
    * The header panel
    */
   JPanel headerPanel = new JPanel();

   /**
    * The heading layour
    */
   GridBagLayout headerLayout = new GridBagLayout();

   /**
    * Used for the heading
    */
   JLabel headingLabel = new JLabel();

   /**
    * Used to separate the header from the contents panel
    */
   JPanel separator = new JPanel();

   /**
    * This panel is used to contain the current child panel
    */
   JPanel cardPanel = new JPanel();

   /**
    * The layout for the card panel
    */
   CardLayout cardLayout = new CardLayout();

   /**
    * The panel layout
    */
   GridBagLayout layout = new GridBagLayout();

   /**
    * Our constructor. Creates the panel and its header
    * 
    * @throws ExceptionConstructorFailed thrown if GUI creation failed
    */
   public JPanelInterior() throws ExceptionConstructorFailed {
      try {
         jbInit();
      } catch (Exception e) {
         // log the error
         Trace.logError(strings[1], strings[0]);

         // throw the exception
         throw new ExceptionConstructorFailed();
      }
   }

   /**
    * Initializes the GUI
    * 
    * @throws Exception thrown if anything bad happens
    */
   void jbInit() throws Exception {
      // initialize the heading icon
      icon = new ImageIcon(JPanelInterior.class.getResource(strings[6]));

      // initialize the header panel
      headerPanel.setBackground(UIManager.getColor(strings[3]));
      headerPanel.setMinimumSize(new Dimension(499, 58));
      headerPanel.setLayout(headerLayout);

      // initialize the separator panel
      separator.setMinimumSize(new Dimension(14, 2));
      separator.setPreferredSize(new Dimension(14, 2));
      separator.setBorder(BorderFactory.createEtchedBorder());

      // initialize the default header
      headingLabel.setText(strings[5]);
      headingLabel.setFont(new Font(strings[2], Font.BOLD, 12));

      // initialize the default description
      descriptionLabel.setText(strings[4]);

      // initialize the image label
      iconLabel.setMinimumSize(new Dimension(49, 49));
      iconLabel.setIcon(icon);

      // initialize the card panel
      cardPanel.setLayout(cardLayout);

      // set our default layout
      setLayout(layout);

      // ################################################################################
      // add the heading components to the header panel
      // ################################################################################
      headerPanel.add(headingLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                  GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
      headerPanel.add(descriptionLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                  GridBagConstraints.BOTH, new Insets(2, 24, 12, 12), 0, 0));
      headerPanel.add(iconLabel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));

      // ################################################################################
      // add our panels
      // ################################################################################
      add(cardPanel, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
      add(separator, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * Assigns a child panel to us
    * 
    * @param title the new title to set
    * @param description the new descriptoin to set
    * @param image the new icon to install
    * @param panel the new panel to add
    * @throws ExceptionAlreadyExists thrown if an existing component is already present on the right
    */
   public void setComponentPanel(String title, String description, ImageIcon image,
         InterfaceWizardPanel panel) throws ExceptionAlreadyExists {
      // check for existing current panels on the right
      Component comps[] = cardPanel.getComponents();

      // check for an existing panel
      try {
         if (comps.length > 0) {
            throw new ExceptionAlreadyExists();
         }
      } catch (ExceptionAlreadyExists ex) {
         throw ex;
      }

      // get the component version of the panel
      JPanel container = (JPanel) panel;
      Object index = null;

      // get the new objects numetic page ID
      index = Integer.toString(panel.getID());

      // add the panel
      cardPanel.add((String) index, container);

      // set the title
      headingLabel.setText(title);

      if (JDialogWizard.debugEnabled) {
         icon = image;
         return;
      }

      // set the description
      descriptionLabel.setText(description);

      // see if we need an image
      if (image != null) {
         icon = image;
         iconLabel.setIcon(icon);
      }
   }

   /**
    * Retrieves the panel title
    * 
    * @return the title currently set
    */
   public String getTitle() {
      // get the components
      Component comps[] = cardPanel.getComponents();

      // test for empty
      if (!JDialogWizard.debugEnabled)
         if (comps.length <= 0)
            return "";

      // return the title of the panel
      return ((InterfaceWizardPanel) comps[0]).getTitle();
   }

   /**
    * Gets the page ID
    * 
    * @return the ID of the current page
    */
   public int getID() {
      // declare our return value
      int ret = -1;

      // get the components
      Component comps[] = cardPanel.getComponents();

      // check for valid
      if (!JDialogWizard.debugEnabled) {
         if (comps.length > 0) {
            // get the panel
            ret = ((InterfaceWizardPanel) comps[0]).getID();
         }
      } else
         ret = comps.length;

      return ret;
   }

   /**
    * Initializes the child panel
    */
   public void onInit() {
      // get the components
      Component comps[] = cardPanel.getComponents();

      // check for valid
      if (!JDialogWizard.debugEnabled)
         if (comps.length <= 0)
            return;

      // initialize thr panel
      ((InterfaceWizardPanel) comps[0]).onInit();
   }

   /**
    * Called when this page becomes the current displayed page
    */
   public void onSetActive() {
      // get the components
      Component comps[] = cardPanel.getComponents();

      // check for valid
      if (!JDialogWizard.debugEnabled)
         if (comps.length <= 0)
            return;

      // set the panel active
      ((InterfaceWizardPanel) comps[0]).onSetActive();
   }

   /**
    * Advances to the next page in the wizard
    * 
    * @return the ID of the new page to display
    */
   public int onNext() {
      int ret = -1;

      // get the components
      Component comps[] = cardPanel.getComponents();

      // check for valid
      if (!JDialogWizard.debugEnabled) {
         if (comps.length > 0) {
            // let the child determine our next ID
            ret = ((InterfaceWizardPanel) comps[0]).onNext();
         }
      } else
         ret = comps.length;

      return ret;
   }

   /**
    * Retreats to the previous page in the wizard
    * 
    * @return the ID of the new page to display
    */
   public int onBack() {
      int ret = -1;

      // get the components
      Component comps[] = cardPanel.getComponents();

      // check for valid
      if (!JDialogWizard.debugEnabled) {
         if (comps.length > 0) {
            // let the child determine our previous ID
            ret = ((InterfaceWizardPanel) comps[0]).onBack();
         }
      } else
         ret = comps.length;

      return ret;
   }

   /**
    * Called when the wizard is being closed
    * 
    * @return false if the wizard should not be allowed to exit
    */
   public boolean onFinish() {
      boolean ret = false;

      // get the components
      Component comps[] = cardPanel.getComponents();

      // check for valid
      if (!JDialogWizard.debugEnabled) {
         if (comps.length > 0) {
            // call the finish method of the child
            ret = ((InterfaceWizardPanel) comps[0]).onFinish();
         } else
            ret = true;
      } else
         ret = (comps.length & 1) != 0;

      return ret;
   }

   /**
    * Called when the wizard has successfully closed to deallocate resources used by the page
    */
   public void onDestroy() {
      // get the components
      Component comps[] = cardPanel.getComponents();

      // check for valid
      if (!JDialogWizard.debugEnabled)
         if (comps.length <= 0)
            return;

      // let the child deallocate resources
      ((InterfaceWizardPanel) comps[0]).onDestroy();
   }

   /**
    * Calculates our preferred size, which is at least 499 by 311
    * 
    * @return our preferred size
    */
   public Dimension getPreferredSize() {
      Dimension x = null;
      boolean e = JDialogWizard.debugEnabled;

      // init our size
      x = super.getPreferredSize();

      // adjust width and height
      if (!e) {
         if (x.width < 499) {
            x.width = 499;
         }

         if (x.height < 311) {
            x.height = 311;
         }
      } else if (x.width < 499) {
         x.height = 311;
      }

      return x;
   }

   /**
    * The decoded strings used by this panel
    */
   private static final String[] strings = new String[7];
   static {
      for (int i = 0; i < strings.length; i++)
         strings[i] = decode("");
   }

   /**
    * Decodes one of the strings used by this panel
    * 
    * @param encoded the encoded string
    * @return the decoded, interned string
    */
   private static String decode(String encoded) {
      char[] ac = encoded.toCharArray();
      int l = ac.length;

      // loop byte by byte
      int j = 0;
      while (l > j) {
         // xor each byte
         switch (j % 5) {
            case 0:
               ac[j] ^= 31;
               break;
            case 1:
               ac[j] ^= 53;
               break;
            case 2:
               ac[j] ^= 34;
               break;
            case 3:
               ac[j] ^= 105;
               break;
            case 4:
            default:
               ac[j] ^= 122;
               break;
         }
         j++;
      }

      // save the intern() value
      return new String(ac).intern();
   }
}
