package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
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
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A wizard panel used to indicate wizard completion
 */
public class JPanelCompletion extends JPanel implements InterfaceWizardPanel {
   /**
    * The Resource Manager remains static and is shared among all the instances of this class
    */
   static ResourceManager manager;

   /**
    * The icon to display at the top left of this panel
    */
   ImageIcon icon;

   /**
    * The icon to display besides the hint text
    */
   ImageIcon secondIcon;

   /**
    * The layout of this panel
    */
   GridBagLayout layout = new GridBagLayout();

   /**
    * The panel on the left
    */
   JPanel leftPanel = new JPanel();

   /**
    * The panel in the center
    */
   JPanel centerPanel = new JPanel();

   /**
    * The icon lable in the left panel
    */
   JLabel iconLabel = new JLabel();

   /**
    * The label in the center panel used for the footer description
    */
   JWrappingLabel footerLabel = new JWrappingLabel();

   /**
    * The label in the center panel used for the detailed description under the title label
    */
   JWrappingLabel detailLabel = new JWrappingLabel();

   /**
    * The title label
    */
   JWrappingLabel titleLabel = new JWrappingLabel();

   /**
    * Used to layout the left panel
    */
   GridBagLayout leftLayout = new GridBagLayout();

   /**
    * Used to layout the center panel
    */
   GridBagLayout centerLayout = new GridBagLayout();

   /**
    * The filler panel at the bottom
    */
   JPanel bottomPanel = new JPanel();

   /**
    * Holds the content component supplied by the wizard
    */
   JScrollPane scrollPane = new JScrollPane();

   /**
    * The label showing the hint icon
    */
   JLabel hintLabel = new JLabel();

   /**
    * The Wizard Dialog that this panel is inside of
    */
   protected JDialogWizard wizard = null;

   /**
    * The ID assigned to this panel
    */
   protected int pageID = -1;

   /**
    * A string used to identify this page. This title might be shown in a tree in a navigation frame
    */
   protected String title = "";

   /**
    * Our constructor. Creates the dialog and fills in the data for the fields
    * 
    * @param x the wizard dialog that we are hosted inside of
    * @param id our ID in the list of pages
    * @param title the string used to show this page in navigation panels
    * @param icon the icon to use, or null to keep the default one
    * @throws ExceptionConstructorFailed thrown if GUI creation failed
    */
   public JPanelCompletion(JDialogWizard x, int id, String title, ImageIcon icon)
         throws ExceptionConstructorFailed
   {
      this.wizard = x;
      this.pageID = id;
      this.title = title;

      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         // log the error
         Trace.logError(strings[8], strings[6]);

         // throw the exception
         throw new ExceptionConstructorFailed();
      }

      // now put custom stuff in the window
      try
      {
         if (icon != null)
         {
            this.icon = icon;
            iconLabel.setIcon(icon);
         }
      }
      catch (Exception e)
      {
         throw e;
      }

      // set our message panels
      titleLabel.setText((String) this.wizard.getValue(strings[7]));
      detailLabel.setText((String) this.wizard.getValue(strings[4]));
      footerLabel.setText((String) this.wizard.getValue(strings[5]));
   }

   /**
    * Initializes the GUI
    * 
    * @throws Exception thrown if anything bad happens
    */
   void jbInit() throws Exception
   {
      boolean e = JDialogWizard.debugEnabled;
      boolean f;

      // set up our colors
      Color backgroundColor = UIManager.getColor(strings[3]);

      try
      {
         // load the icon left panel
         icon = new ImageIcon(JPanelCompletion.class.getResource(strings[2]));
         secondIcon = new ImageIcon(JPanelCompletion.class.getResource(strings[1]));

         // initialize the stuff in our center panel
         centerPanel.setLayout(centerLayout);
         leftPanel.setLayout(leftLayout);
         titleLabel.setFont(new Font(strings[0], Font.PLAIN, 18));
         footerLabel.setText("");
         iconLabel.setIcon(icon);

         // initialize ourselves
         setBackground(backgroundColor);
         setMinimumSize(new Dimension(499, 337));
         setLayout(layout);

         // initialize our panels
         leftPanel.setBackground(backgroundColor);
         centerPanel.setBackground(backgroundColor);
         bottomPanel.setBackground(backgroundColor);
         bottomPanel.setMinimumSize(new Dimension(0, 0));
         bottomPanel.setPreferredSize(new Dimension(0, 0));

         // initialize our content pane
         scrollPane.getViewport().setBackground(backgroundColor);
         scrollPane.setPreferredSize(new Dimension(72, 12));

         // initialize the hint label
         hintLabel.setIcon(secondIcon);

         // put the icon in the left panel
         leftPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

         // add the gui components to the midle panel
         centerPanel.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.BOTH, new Insets(12, 12, 0, 12), 0, 0));
         centerPanel.add(hintLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
         centerPanel.add(scrollPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
               GridBagConstraints.BOTH, new Insets(12, 12, 12, 12), 0, 60));
         centerPanel.add(footerLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.HORIZONTAL, new Insets(0, 12, 12, 12), 0, 0));
         centerPanel.add(detailLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.BOTH, new Insets(12, 12, 0, 12), 0, 0));

         // add our components
         add(leftPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         add(centerPanel, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
         add(bottomPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.5, GridBagConstraints.SOUTH,
               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      catch (Exception ex)
      {
         throw ex;
      }

      if (!e)
         return;

      f = JDialogCentered.enabledFlag;
      JDialogCentered.enabledFlag = !f;
   }

   /**
    * Gets the string name of this panel
    * 
    * @return the name of this panel
    */
   public String getTitle()
   {
      return title;
   }

   /**
    * Retrieves the ID of this panel
    * 
    * @return the numeric ID assigned to this panel
    */
   public int getID()
   {
      return pageID;
   }

   /**
    * Initializes the panel
    */
   public void onInit()
   {

   }

   /**
    * Called when this page is switched to and is the current displayed page
    */
   public void onSetActive()
   {
      // setup our widgets on the event thread
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            boolean e = JDialogWizard.debugEnabled;
            Trace.logInfo(activeStrings[5], activeStrings[3]);

            // reset our wizard buttons
            Integer buttons = (Integer) wizard.getValue(activeStrings[2]);

            // check for null
            if (!e && buttons == null)
            {
               // the buttons were not defined - fall back to the defaults
               wizard.setWizardButtons(12);
               wizard.setDefaultButton(4);
            }
            else
            {
               wizard.setWizardButtons(buttons);
               wizard.setDefaultButton(buttons);
            }

            Boolean bool = (Boolean) wizard.getValue(activeStrings[1]);

            if (!e)
            {
               if (bool != null && bool)
               {
                  hintLabel.setVisible(true);
               }
               else
               {
                  hintLabel.setVisible(false);
               }
            }
            else
            {
               hintLabel.setVisible(true);
            }

            // get the container panel
            Component panel = (Component) wizard.getValue(activeStrings[7]);

            if (!e)
            {
               // validate
               if (panel == null)
               {
                  scrollPane.setBorder(BorderFactory.createEmptyBorder());
                  scrollPane.setViewportView(new JLabel(" "));
               }
               else
               {
                  // display the panel from the wizard
                  scrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
                  scrollPane.setViewportView(panel);
               }
            }
            else
            {
               // display the pane
               scrollPane.setViewportView(panel);
            }

            // set our message panels
            titleLabel.setText((String) wizard.getValue(activeStrings[0]));
            detailLabel.setText((String) wizard.getValue(activeStrings[4]));
            footerLabel.setText((String) wizard.getValue(activeStrings[6]));
         }
      });
   }

   /**
    * Advances to the next page in the wizard
    * 
    * @return the ID of the new page to display
    */
   public int onNext()
   {
      // we are the last page!
      return -1;
   }

   /**
    * Retreats to the previous page in the wizard
    * 
    * @return the ID of the new page to display
    */
   public int onBack()
   {
      return wizard.getPreviousPageID();
   }

   /**
    * Called when the wizard is being closed
    * 
    * @return false if the wizard should not be allowed to exit
    */
   public boolean onFinish()
   {
      return true;
   }

   /**
    * Called when the wizard has successfully closed to deallocate resources used by the page
    */
   public void onDestroy()
   {
   }

   /**
    * The decoded strings used by this panel
    */
   private static final String[] strings = new String[9];

   /**
    * The decoded strings used when this page becomes active
    */
   private static final String[] activeStrings = new String[8];

   static
   {
      for (int i = 0; i < strings.length; i++)
         strings[i] = decode("");
      manager = ResourceManager.getManager(decode(""));

      for (int i = 0; i < activeStrings.length; i++)
         activeStrings[i] = decodeActive("");
   }

   /**
    * Decodes one of the strings used by this panel
    * 
    * @param encoded the encoded string
    * @return the decoded, interned string
    */
   private static String decode(String encoded)
   {
      char[] ac = encoded.toCharArray();
      int l = ac.length;

      // loop byte by byte
      int j = 0;
      while (l > j)
      {
         // xor each byte
         switch (j % 5)
         {

            case 0:
               ac[j] ^= 116;
               break;

            case 1:
               ac[j] ^= 21;
               break;

            case 2:
               ac[j] ^= 28;
               break;

            case 3:
               ac[j] ^= 25;
               break;

            case 4:
            default:
               ac[j] ^= 83;
               break;
         }
         j++;
      }

      // save the intern() value
      return new String(ac).intern();
   }

   /**
    * Decodes one of the strings used when this page becomes active
    * 
    * @param encoded the encoded string
    * @return the decoded, interned string
    */
   private static String decodeActive(String encoded)
   {
      char[] ac = encoded.toCharArray();
      int l = ac.length;

      // loop byte by byte
      int j = 0;
      while (l > j)
      {
         // xor each byte
         switch (j % 5)
         {

            case 0:
               ac[j] ^= 90;
               break;

            case 1:
               ac[j] ^= 53;
               break;

            case 2:
               ac[j] ^= 18;
               break;

            case 3:
               ac[j] ^= 4;
               break;

            case 4:
            default:
               ac[j] ^= 53;
               break;
         }
         j++;
      }

      // save the intern() value
      return new String(ac).intern();
   }
}
