package com.valtarex.lib.gui.propsheet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * Generic Property Sheet dialog.
 */
public class JDialogPropertySheet
   extends JDialogCentered
{
    public static boolean trapped; 
   // class data
   public static boolean flag = false;
   final static private String[] strings = new String[] {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode("") };
   
   //
   // Class data
   //
   static ResourceManager resources = ResourceManager.getManager(decode(""));
   
   //
   // Panels, tabbed pane...
   //
   JPanel pagePanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   JTabbedPane tabs = new JTabbedPane();
   
   //
   // Ok/cancel/apply/help button components.
   //
   JButton okButton = new JButton();
   GridBagLayout buttonLayout = new GridBagLayout();
   JButton applyButton = new JButton();
   JButton cancelButton = new JButton();
   JButton helpButton = new JButton();
   
   //
   // Layouts
   //
   GridBagLayout contentLayout = new GridBagLayout();
   GridBagLayout pageLayout = new GridBagLayout();
   
   /**
    * The index for the selected page in the tabs.
    */
   private int selectedPage = 0;
   
   /**
    * A table used to store additional information
    * about the property sheet.
    */
   private Hashtable properties = new Hashtable();
   
   /**
    * A busy indicator that makes sure we don't have
    * 2 or more threads changing pages at the same time.
    */
   private boolean busy = false;

   /**
    * Decodes a string stored in the class.
    */
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 112;
               break;
            case 1:
               key = 8;
               break;
            case 2:
               key = 63;
               break;
            case 3:
               key = 47;
               break;
            default:
               key = 68;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * Construct the dialog.
    */
   public JDialogPropertySheet(Frame parent, String title)
      throws ExceptionConstructorFailed
   {
      super(parent, title, true);
      try
      {
         // build the dialog
         jbInit();
      }
      catch(Exception e)
      {
         Trace.logError(strings[9], strings[10]);
         dispose();
         throw new ExceptionConstructorFailed();
      }
      
      // set the parent
      putValue(strings[8], parent);
      
      // set the default button on the root pane
      getRootPane().setDefaultButton(okButton);
      
      // equalize the buttons
      ButtonPanel.equalize(buttonPanel);
      
      // create glass panel listeners
      getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      getGlassPane().addMouseListener(new MouseAdapter() 
      { 
         public void mouseClicked(MouseEvent e)
         {
            e.consume();
         }
      });
      getGlassPane().addKeyListener(new KeyAdapter()
      { 
         public void keyPressed(KeyEvent e)
         {
            e.consume();
         }
      });
      getGlassPane().setFocusable(true);
   }

   /**
    * Setup the dialog.
    */
   void jbInit()
      throws Exception
   {
      //
      // Configure the dialog
      //
      pagePanel.setLayout(pageLayout);
      
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      setResizable(false);
      addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent e)
         {
            this_keyPressed(e);
         }
      });
      
      this.addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            this_windowClosing(e);
         }
      });
      getContentPane().setLayout(contentLayout);
      buttonPanel.setLayout(buttonLayout);
      
      //
      // Configure the tab pane
      //
      tabs.addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent e)
         {
            jTabbedPane_keyPressed(e);
         }
      });
      tabs.addChangeListener(new javax.swing.event.ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            jTabbedPane_stateChanged(e);
         }
      });
      
      //
      // Configure the buttons
      //
      okButton.setText(resources.getString(strings[26]));
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonOK_actionPerformed(e);
         }
      });
      applyButton.setEnabled(false);
      applyButton.setRequestFocusEnabled(false);
      applyButton.setMnemonic(resources.getString(strings[21]).charAt(0));
      applyButton.setText(resources.getString(strings[24]));
      applyButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonApply_actionPerformed(e);
         }
      });
      
      cancelButton.setText(resources.getString(strings[23]));
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonCancel_actionPerformed(e);
         }
      });
      helpButton.setRequestFocusEnabled(false);
      helpButton.setMnemonic(resources.getString(strings[22]).charAt(0));
      helpButton.setText(resources.getString(strings[25]));
      helpButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonHelp_actionPerformed(e);
         }
      });
      
      getContentPane().add(pagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));
      pagePanel.add(tabs, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 3, 6), 0, 0));
      buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 12, 11, 6), 0, 0));
      buttonPanel.add(applyButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 0, 11, 6), 0, 0));
      buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 0, 11, 6), 0, 0));
      buttonPanel.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 0, 11, 6), 0, 0));
   }
   
   /**
    * Adds a page to the property sheet.
    */
   public void addPage(InterfacePropertySheetPanel panel)
      throws ExceptionInvalidArgument
   {
      if(panel == null || !(panel instanceof JPanel))
      {
         Trace.logError(strings[12], strings[11]);
         throw new ExceptionInvalidArgument();
      }

      // add the tab
      tabs.addTab(panel.getTitle(), panel.getIcon(), (JPanel)panel, panel.getTooltip());
   }
   
   /**
    * Called when the dialog is initialized. "init" is called on each
    * page in the property sheet in turn.
    */
   public boolean onInit()
   {
      int i;
      InterfacePropertySheetPanel panel;
      
      // make sure we have pages to process
      if(tabs.getComponentCount() == 0)
      {
         Trace.logError(strings[17], strings[18]);
         return false;
      }
      
      // initialize each tab
      for(i = 0; i < tabs.getComponentCount(); i++)
      {
         // get the panel
         panel = (InterfacePropertySheetPanel)tabs.getComponentAt(i);
         
         if(panel.onInit() == false)
         {
            return false;
         }
      }
      return true;
   }
   
   /**
    * Handles the Ok button.
    */
   private void handleOkButton()
   {
      int i, selectedIndex = 0;
      boolean valid = false;
      InterfacePropertySheetPanel panel, page;
      
      // make sure we have pages to process
      if(tabs.getComponentCount() == 0)
      {
         Trace.logError(strings[19], strings[20]);
         return;
      }
      
      // set the wait cursor for now
      showBusyCursor();
      
      // disable the ok, apply, cancel, help buttons
      disableButtons();

      // get the currently selected panel
      panel = (InterfacePropertySheetPanel)tabs.getSelectedComponent();
      
      // revalidate the selected tab
      if(panel.isPageValid() == false)
      {
         showNormalCursor();
         enableButtons();
         return;
      }
      
      // store the selected index
      selectedIndex = tabs.getSelectedIndex();
      
      // validate the pages
      for(i = 0; i < tabs.getComponentCount(); i++)
      {
         // get the panel
         page = (InterfacePropertySheetPanel)tabs.getComponentAt(i);
         
         // check the selected index
         if(i != selectedIndex)
         {
            valid = page.isPageValid();
         }
         else
         {
            valid = true;  // we already checked the current one above
         }
         
         // see if the page is valid
         if(valid == false)
         {
            // stop the loop
            // exit immediately so the user can fix the error
            showNormalCursor();
            enableButtons();
            tabs.setSelectedIndex(i);
            return;
         }
      }

      //
      // At this point, all the pages are valid
      //
      
      // call ok on the selected page first
      valid = panel.onOk();

      // check for success
      if(valid == false)
      {
         onDestroy();
         return;
      }
      
      //
      // Call ok() on each of the other pages sequentially.
      // If any return false, stop.
      //
      for(i = 0; i < tabs.getComponentCount(); i++)
      {
         // get the panel
         page = (InterfacePropertySheetPanel)tabs.getComponentAt(i);
         
         // check the selected index
         if(i != selectedIndex)
         {
            valid = page.onOk();
         }
         else
         {
            valid = true;  // we already called the current one above
         }
         
         // see if the page succeeded
         if(valid == false)
         {
            // stop the loop
            onDestroy();
            return;
         }
      }
      
      // at this point, all the pages are done
      onDestroy();
   }
   
   /**
    * Handles the Apply button.
    */
   private void handleApplyButton()
   {
      int i, selectedIndex = 0;
      boolean valid = false;
      InterfacePropertySheetPanel panel, page;
      
      // make sure we have pages to process
      if(tabs.getComponentCount() == 0)
      {
         Trace.logError(strings[6], strings[7]);
         return;
      }
      
      // set the wait cursor for now
      showBusyCursor();
      
      // disable the ok, apply, cancel, help buttons
      disableButtons();

      // get the currently selected panel
      panel = (InterfacePropertySheetPanel)tabs.getSelectedComponent();
      
      // revalidate the selected tab
      if(panel.isPageValid() == false)
      {
         showNormalCursor();
         enableButtons();
         return;
      }
      
      // store the selected index
      selectedIndex = tabs.getSelectedIndex();
      
      // validate the pages
      for(i = 0; i < tabs.getComponentCount(); i++)
      {
         // get the panel
         page = (InterfacePropertySheetPanel)tabs.getComponentAt(i);

         // check the selected index
         if(i != selectedIndex)
         {
            valid = page.isPageValid();
         }
         else
         {
            valid = true;  // we already checked the current one above
         }
         
         // see if the page is valid
         if(valid == false)
         {
            // stop the loop
            // exit immediately so the user can fix the error
            showNormalCursor();
            enableButtons();
            tabs.setSelectedIndex(i);
            return;
         }
      }

      //
      // At this point, all the pages are valid
      //
      
      // call apply on the selected page first
      valid = panel.onApply();

      // check for success
      if(valid == false)
      {
         showNormalCursor();
         enableButtons();
         return;
      }
      
      //
      // Call apply on each of the other pages sequentially.
      // If any return false, stop.
      //
      for(i = 0; i < tabs.getComponentCount(); i++)
      {
         // get the panel
         page = (InterfacePropertySheetPanel)tabs.getComponentAt(i);
         
         // check the selected index
         if(i != selectedIndex)
         {
            valid = page.onApply();
         }
         else
         {
            valid = true;  // we already called the current one above
         }
         
         // see if the page succeeded
         if(valid == false)
         {
            // stop the loop
            // exit immediately so the user can fix the error
            showNormalCursor();
            enableButtons();
            tabs.setSelectedIndex(i);
            
            // exit early
            if(flag) break;
            
            // check flag
            if(flag == false)
            {
               showNormalCursor();
               enableButtons();
               setApplyButtonEnabled(false);
            }
            return;
         }
      }
      
      // at this point, all the pages are done
      showNormalCursor();
      enableButtons();
      setApplyButtonEnabled(false);
   }
   
   /**
    * Calls destroy() on each page and disposes the dialog.
    */
   private void onDestroy()
   {
      int i;
      InterfacePropertySheetPanel panel;
      
      // make sure we have pages to process
      if(tabs.getComponentCount() == 0)
      {
         Trace.logError(strings[0], strings[1]);
         return;
      }

      // set the wait cursor for now
      showBusyCursor();
      
      // disable the ok, apply, cancel, help buttons
      disableButtons();
      
      // cleanup each tab
      for(i = 0; i < tabs.getComponentCount(); i++)
      {
         // get the panel
         panel = (InterfacePropertySheetPanel)tabs.getComponentAt(i);
         panel.onDestroy();
         if(flag) return;
      }
      // hide the dialog
      setVisible(false);
      
      // close the dialog
      dispose();
   }
   
   /**
    * Sets the busy cursor.
    */
   private void showBusyCursor()
   {
      // set the wait cursor for now
      try
      {
         javax.swing.SwingUtilities.invokeAndWait(new Runnable()
         {
            public void run()
            {
               JDialogPropertySheet.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
         });
      }
      catch(Exception e)
      {
         Trace.logError(strings[5], strings[4] + e.getMessage());
      }
   }
   
   /**
    * Sets the default cursor.
    */
   private void showNormalCursor()
   {
      // restore the default cursor
      try
      {
         javax.swing.SwingUtilities.invokeAndWait(new Runnable()
         {
            public void run()
            {
               JDialogPropertySheet.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
         });
      }
      catch(Exception e)
      {
         Trace.logError(strings[3], strings[2] + e.getMessage());
      }
   }
   
   /**
    * Disables the buttons.
    */
   private void disableButtons()
   {
      // disable the ok, apply, cancel, help buttons
      try
      {
         javax.swing.SwingUtilities.invokeAndWait(new Runnable()
         {
            public void run()
            {
               okButton.setEnabled(false);
               cancelButton.setEnabled(false);
               applyButton.setEnabled(false);
               helpButton.setEnabled(false);
            }
         });
      }
      catch(Exception e)
      {
         Trace.logError(strings[16], strings[15] + e.getMessage());
      }
   }
   
   /**
    * Enables the buttons.
    */
   private void enableButtons()
   {
      // enable the ok, apply, cancel, help buttons
      try
      {
         javax.swing.SwingUtilities.invokeAndWait(new Runnable()
         {
            public void run()
            {
               okButton.setEnabled(true);
               cancelButton.setEnabled(true);
               applyButton.setEnabled(true);
               helpButton.setEnabled(true);
            }
         });
      }
      catch(Exception e)
      {
         Trace.logError(strings[13], strings[14] + e.getMessage());
      }
   }
   
   /**
    * Adds a property that can be accessed from any
    * panel that's a child of this property sheet.
    */
   public Object putValue(Object key, Object value)
   {
      return properties.put(key, value);
   }
   
   /**
    * Retrieves a property stored by the property sheet.  Used
    * to store various attributes shared by the property sheet.
    */
   public Object getValue(Object key)
   {
      return properties.get(key);
   }
   
   /**
    * Called when the selected tab changes.
    */
   void jTabbedPane_stateChanged(ChangeEvent e)
   {
      // quick check - is this a new tab?
      if(tabs.getSelectedIndex() == selectedPage)
      {
         // bail out, don't do anything
         return;
      }
      
      (new Thread(new Runnable()
      {
         public void run()
         {
            // only one page change at a time
            if(busy) return;
            busy = true;
            showBusyCursor();
            disableButtons();
            selectedPage = tabs.getSelectedIndex();
            showNormalCursor();
            enableButtons();
            busy = false;
         }
      })).start();
   }

   void jButtonOK_actionPerformed(ActionEvent e)
   {
      (new Thread(new Runnable()
      {
         public void run()
         {
            handleOkButton();
         }
      })).start();
   }

   void jButtonCancel_actionPerformed(ActionEvent e)
   {
      (new Thread(new Runnable()
      {
         public void run()
         {
            onDestroy();
         }
      })).start();
   }

   void jButtonApply_actionPerformed(ActionEvent e)
   {
      (new Thread(new Runnable()
      {
         public void run()
         {
            handleApplyButton();
         }
      })).start();
   }

   void jButtonHelp_actionPerformed(ActionEvent e)
   {
      (new Thread(new Runnable()
      {
         public void run()
         {
         }
      })).start();
   }

   void this_windowClosing(WindowEvent e)
   {
      (new Thread(new Runnable()
      {
         public void run()
         {
            onDestroy();
         }
      })).start();
   }

   void this_keyPressed(KeyEvent e)
   {
      int keyCode = e.getKeyCode();
      if(e.isControlDown()) return;    // ctrl key pressed
      if(e.isAltDown()) return;        // alt key pressed
      if(e.isShiftDown()) return;      // shift pressed
      
      if(keyCode == KeyEvent.VK_ESCAPE)
      {
         (new Thread(new Runnable()
         {
            public void run()
            {
               onDestroy();
            }
         })).start();
      }
   }

   void jTabbedPane_keyPressed(KeyEvent e)
   {
      int keyCode = e.getKeyCode();
      if(e.isControlDown()) return;    // ctrl key pressed
      if(e.isAltDown()) return;        // alt key pressed
      if(e.isShiftDown()) return;      // shift pressed
      
      if(keyCode == KeyEvent.VK_ESCAPE)
      {
         (new Thread(new Runnable()
         {
            public void run()
            {
               onDestroy();
            }
         })).start();
      }
   }

   /**
    * Sets the state of the apply button.
    */
   public void setApplyButtonEnabled(boolean enabled)
   {
      final boolean fEnabled = enabled;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            applyButton.setEnabled(fEnabled);
         }
      });
   }
   
   /**
    * Processes the desired cursor that should be assigned
    * to this dialog.  The wait cursor also blocks input to
    * the property sheet, and the default cursor unblocks it.
    */
   @Override
   public void setCursor(Cursor cursor)
   {
      if(cursor.equals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)))
      {
         disablePropertySheet();
         super.setCursor(cursor);
         return;
      }
      else if(cursor.equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)))
      {
         enablePropertySheet();
      }
      super.setCursor(cursor);
   }

   /**
    * Disables the property sheet.
    */
   private void disablePropertySheet()
   {
      // get the glass panel
      final Component panel = getGlassPane();
      
      // update it on the event thread
      javax.swing.SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // show the glass panel
            panel.setVisible(true);
         }
      });
   }
   
   /**
    * Enables the property sheet.
    */
   private void enablePropertySheet()
   {
      // get the glass panel
      final Component panel = getGlassPane();
      
      // update it on the event thread
      javax.swing.SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // hide the glass panel
            panel.setVisible(false);
         }
      });
   }
}
