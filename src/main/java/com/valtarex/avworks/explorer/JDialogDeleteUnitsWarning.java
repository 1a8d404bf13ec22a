/*
 * Modal confirmation dialog shown before units are removed: the constructor builds the layout
 * through jbInit, fills the message for one of two modes, then loads an icon and packs again.
 * Every resource key comes from a table decoded once in the static initializer, so the strings
 * indexes used below must match that table's order. The Yes and No handlers record the choice in
 * canceled and dispose the dialog, and the two getters expose the result afterwards. Escape and
 * the close box dispose without touching canceled, so they count as a cancel.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirmation dialog for removing devices from the list
 */
public class JDialogDeleteUnitsWarning extends JDialogCentered
{

   /**
    * Decoded resource keys read by fixed position in the constructor and jbInit; reordering
    * entries changes which text each widget gets.
    */
   private static final String[] strings;

   static
   {
      String[] encoded = new String[]
      {
         /*00*/ "",
         /*01*/ "",
         /*02*/ "",
         /*03*/ "",
         /*04*/ "",
         /*05*/ "",
         /*06*/ "",
         /*07*/ "",
         /*08*/ "",
         /*09*/ "",
         /*10*/ "",
         /*11*/ "",
         /*12*/ "",
         /*13*/ ""
      };
      strings = new String[encoded.length];
      for(int i = 0; i < encoded.length; i++)
      {
         strings[i] = decode(encoded[i]);
      }
   }


   // Data members

   // Layout managers
   BorderLayout borderLayout = new BorderLayout();
   GridBagLayout contentLayout = new GridBagLayout();
   JPanel contentPanel = new JPanel();
   JPanel labelPanel = new JPanel();
   JPanel iconPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   GridBagLayout buttonLayout = new GridBagLayout();
   JButton yesButton = new JButton();
   JButton noButton = new JButton();
   GridBagLayout labelPanelLayout = new GridBagLayout();
   GridBagLayout iconPanelLayout = new GridBagLayout();

   // Caption labels, text boxes, etc
   JWrappingLabel messageLabel = new JWrappingLabel();
   JCheckBox deleteServersBox = new JCheckBox();
   JWrappingLabel confirmLabel = new JWrappingLabel();
   JWrappingLabel questionLabel = new JWrappingLabel();
   JLabel iconLabel = new JLabel();

   // Behavior flag
   private boolean canceled = true;

   static ResourceManager resourceManager = ResourceManager.getManager(decode(""));

   /**
    * Mode values the constructor compares against; any other value makes it show an error and
    * throw.
    */
   public static int singleMode = 1;
   public static int multipleMode = 2;

   // Con/Destructor

   /*****
    * Constructor for single or multiple selection of devices.
    * 
    * @param owner
    *           the frame that owns this dialog.
    * @param numRows
    *           number of rows selected.
    * @param mode
    *           Appropriate mode descriptor
    ****/
   public JDialogDeleteUnitsWarning(Frame owner, int numRows, int mode) throws ExceptionConstructorFailed
   {
      // Passing true makes the dialog modal, so showing it blocks until Yes, No, Escape or the
      // close box disposes it.
      super(owner, resourceManager.getString(strings[1]), true);
      try
      {
         jbInit();
      }
      catch(Exception ex)
      {
         // Any failure while building the layout, including a rejected layout constraint, surfaces
         // only as ExceptionConstructorFailed; the original exception is not kept.
         throw new ExceptionConstructorFailed();
      }
      pack();

      // pre-check this box always
      deleteServersBox.setSelected(true);

      // set message label text
      if(mode == singleMode)
      {
         // Single mode takes the unit name from BrandingInfo, while multiple mode below reads it
         // from resource strings.
         String msgPattern = resourceManager.getString(strings[4]);
         // Concatenation yields plain digits, e.g. 1234 becomes "1234"; passing the int to
         // MessageFormat would apply locale grouping such as "1,234".
         String numRowsStr = "" + numRows;
         String unitName = "";
         // Plural only above one: numRows 3 gives the plural name, while 1, and also 0, give the
         // singular.
         if(numRows > 1)
         {
            unitName = BrandingInfo.getApplianceNamePlural();
         }
         else
         {
            unitName = BrandingInfo.getApplianceNameSingular();
         }

         // Pattern argument {0} receives the row count and {1} the unit name, e.g. "3" and the
         // plural name.
         String msg = MessageFormat.format(msgPattern, new Object[] { numRowsStr, unitName });
         messageLabel.setText(msg);
      }

      else if(mode == multipleMode)
      {
         String msgPattern = resourceManager.getString(strings[2]);
         String numRowsStr = "" + numRows;
         String unitName = "";
         if(numRows > 1)
         {
            unitName = resourceManager.getString(strings[6]);
         }
         else
         {
            unitName = resourceManager.getString(strings[3]);
         }

         String msg = MessageFormat.format(msgPattern, new Object[] { numRowsStr, unitName });
         messageLabel.setText(msg);
      }

      else
      {
         // Unknown mode: the error is shown to the user before the constructor aborts, so no
         // dialog is returned.
         Message.show(owner, resourceManager.getString(strings[0]));
         throw new ExceptionConstructorFailed();
      }

      try
      {
         // getResource returns null when the path is absent; that and any other loading exception
         // are swallowed, leaving iconLabel without an icon.
         ImageIcon icon = new ImageIcon(getClass().getResource(resourceManager.getString(strings[5])));
         iconLabel.setIcon(icon);
      }
      catch(Exception ex)
      {
      }

      // Packing again after the message text and icon are set lets the window grow to fit them;
      // the earlier pack ran with an empty message label.
      pack();

      // set focus in yes button
      yesButton.requestFocus();

      // set to be unresizable
      (new Patch()).fixNonResizableDlg(this);
   }

   // Helper methods

   // Resource keys are stored XOR-encoded with a five-value rotating key
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         // The key is chosen by position modulo 5: for index 7, 7 % 5 = 2 selects 113. Because XOR
         // is its own inverse, decoding an output again returns the input.
         switch(i % 5)
         {
         case 0:
            key = 22;
            break;
         case 1:
            key = 4;
            break;
         case 2:
            key = 113;
            break;
         case 3:
            key = 126;
            break;
         default:
            key = 127;
            break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * Called by the constructor before the message text is set; it wires the listeners, sets the
    * fixed labels and places the components in GridBag cells.
    */
   void jbInit() throws Exception
   {
      setResizable(true);

      // buttons
      buttonPanel.setLayout(buttonLayout);
      noButton.setText(resourceManager.getString(strings[9]));
      noButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonNo_actionPerformed(e);
         }
      });
      yesButton.setActionCommand(resourceManager.getString(strings[11]));
      yesButton.setText(resourceManager.getString(strings[8]));
      yesButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonYes_actionPerformed(e);
         }
      });
      labelPanel.setLayout(labelPanelLayout);
      iconPanel.setLayout(iconPanelLayout);
      // Disposing on close leaves canceled at its default of true, so the close box is treated
      // like No.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setResizable(false);
      getContentPane().setLayout(borderLayout);
      addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent e)
         {
            this_keyPressed(e);
         }
      });

      // labels and check boxes
      // need to parse message pattern first
      String applStr = BrandingInfo.getServerNamePlural();

      String msgPattern = resourceManager.getString(strings[7]);
      // The server plural name fills {0} of the checkbox pattern, so the checkbox text follows the
      // branding.
      String formatString = MessageFormat.format(msgPattern, new Object[] { applStr });

      deleteServersBox.setText(formatString);
      confirmLabel.setText(resourceManager.getString(strings[10]));
      questionLabel.setText(resourceManager.getString(strings[12]));
      contentPanel.setLayout(contentLayout);
      // BorderLayout accepts only its region names as constraints; an unknown value throws
      // IllegalArgumentException, which the constructor turns into ExceptionConstructorFailed.
      getContentPane().add(contentPanel, strings[13]);
      // Content grid: icon panel at column 0 row 0, label panel at column 1 row 0 taking all extra
      // space, and buttons spanning both columns in row 1.
      contentPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      contentPanel.add(labelPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      contentPanel.add(iconPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      buttonPanel.add(yesButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 5), 0, 0));
      buttonPanel.add(noButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(17, 0, 11, 0), 0, 0));
      // The label panel holds message, checkbox, confirm and question text in rows 0, 2, 3 and 4;
      // row 1 stays empty.
      labelPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 0, 11), 0, 0));
      labelPanel.add(messageLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 11), 0, 0));
      labelPanel.add(deleteServersBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 11, 0, 11), 0, 0));
      labelPanel.add(confirmLabel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
      labelPanel.add(questionLabel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 11), 0, 0));
      // A Swing component has only one parent, so this second add moves iconLabel out of
      // labelPanel into iconPanel, where it is displayed.
      iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));

      // Tell the button panel which button is the default
      buttonPanel.getRootPane().setDefaultButton(yesButton);

   }

   void jButtonYes_actionPerformed(ActionEvent e)
   {
      // Yes is the only path that clears canceled; No, Escape and the close box all leave it true.
      canceled = false;
      dispose();
   }

   ;

   void jButtonNo_actionPerformed(ActionEvent e)
   {
      canceled = true;
      dispose();
   }

   ;

   // Get/set methods

   public boolean isDeleteServersChecked()
   {
      // Reports the pre-selected box's state however the dialog closed, so callers should test
      // wasCanceled first.
      return deleteServersBox.isSelected();
   }

   public boolean wasCanceled()
   {
      return canceled;
   }

   void this_keyPressed(KeyEvent e)
   {
      int keyCode = e.getKeyCode();
      // ignore keys pressed together with a modifier
      if(e.isControlDown() || e.isAltDown() || e.isShiftDown())
      {
         return;
      }
      // Escape disposes without setting canceled, which stays true, so it acts like No;
      // Shift+Escape is dropped by the check above.
      if(keyCode == KeyEvent.VK_ESCAPE)
      {
         dispose();
      }
   }
}
