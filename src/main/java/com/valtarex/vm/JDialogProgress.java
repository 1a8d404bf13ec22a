/*
 * Shows a fixed-size progress dialog with a status line, an elapsed-seconds counter and a Cancel
 * button while a connection is made. A background thread started by the constructor updates the
 * counter once per second and stops when setCloseFlag is called, either by the caller or by the
 * thread itself once the login timeout is reached. Cancel and the window close box only set
 * m_bCancelHit. Callers poll wasCancelHit and isLoginTimeOut, update the text with setStatus, and
 * call terminate to hide and dispose the dialog.
 */
package com.valtarex.vm;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogProgress extends JDialogCentered
{
   private static final String CNAME = "JDialogProgress";

   static final ResourceManager RES = ResourceManager.getManager("com.valtarex.vm.Res");

   JPanel panel1 = new JPanel();

   JLabel jLabelStatus = new JLabel();

   JLabel jLabelElapsedTimeDesc = new JLabel();

   JLabel jLabelElapsedTime = new JLabel();

   JButton jButtonCancel = new JButton();

   /**
    * Set by both the Cancel button and the window close box; volatile so a thread polling
    * wasCancelHit sees the change made on the event thread.
    */
   volatile boolean m_bCancelHit = false;

   /**
    * Loop condition of the counter thread; volatile so a setCloseFlag call from any thread ends
    * that loop on its next pass.
    */
   volatile boolean m_bCloseDlg = false;

   JPanel jPanel1 = new JPanel();

   JPanel panelControls = new JPanel();

   GridBagLayout gridBagLayoutControls = new GridBagLayout();

   java.awt.Component componentFill;

   /**
    * Timeout in counter seconds; 0 disables the timeout check in the counter thread.
    */
   private int m_nLoginTimeout = 0;

   private volatile boolean m_bTimeOut = false;

   public JDialogProgress( Frame parent, String title, boolean modal, int nLoginTimeout )
   {
      super( parent, title, modal );

      m_nLoginTimeout = nLoginTimeout;

      // Closing the window does not dispose it; the listener below records a cancel instead, so
      // teardown is left to terminate.
      setDefaultCloseOperation( javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE );
      addWindowListener( new WindowAdapter()
      {
         public void windowClosing( WindowEvent e )
         {
            m_bCancelHit = true;
         }
      } );

      try
      {
         jbInit();
         jLabelStatus.setText( RES.getString( "JDialogProgress_CONNECTING" ) );
         pack();
      }
      catch ( Exception ex )
      {
         ex.printStackTrace();
      }

      // Counter loop: with a timeout of 3 it shows "0", "1" and "2" one second apart; after
      // showing 2 the count becomes 3, which meets the limit, so the close flag and m_bTimeOut are
      // set and the loop exits after the next sleep.
      Thread _thdSpawn = new Thread( new Runnable()
      {
         // Number of seconds shown so far; it is incremented after each label update, so it runs
         // one ahead of the displayed value.
         int m_bElapsed = 0;

         public void run()
         {
            while ( !m_bCloseDlg )
            {
               jLabelElapsedTime.setText( m_bElapsed++ + " " + RES.getString( "JDialogProgress_SECONDS" ) );

               if ( m_nLoginTimeout != 0 )
               {

                  if ( m_bElapsed >= m_nLoginTimeout )
                  {
                     setCloseFlag();
                     m_bTimeOut = true;
                  }
               }

               try
               {
                  Thread.sleep( 1000L );
               }
               catch ( InterruptedException ie )
               {
                  // An interrupt only cuts the current sleep short; the loop keeps running until
                  // m_bCloseDlg is set.
                  ;
               }
            }
         }
      } );

      // The thread keeps running after terminate unless setCloseFlag has been called or the
      // timeout has fired.
      _thdSpawn.start();

   }

   public JDialogProgress()
   {
      // No parent, empty title, non-modal and a timeout of 0, so the counter never times out.
      this( null, "", false, 0 );
   }

   private void jbInit() throws Exception
   {
      // The strut below is given ipadx 250 and ipady 25, which sets the minimum width and height
      // that pack keeps even when the labels are short.
      componentFill = Box.createHorizontalStrut( 8 );
      jLabelElapsedTime.setText( "0 " + RES.getString( "JDialogProgress_SECONDS" ) );
      panelControls.setLayout( gridBagLayoutControls );
      jButtonCancel.setText( RES.getString( "JDialogProgress_CANCEL" ) );
      jButtonCancel.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            m_bCancelHit = true;
         }
      } );
      setResizable( false );
      // Grid layout: the status label spans both columns in row 0, the elapsed-time caption and
      // value share row 1, the strut fills row 2 and Cancel spans row 3.
      panelControls.add( jLabelStatus, new GridBagConstraints( 0, 0, 2, 1, 0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 12, 12, 0, 11 ), 0, 0 ) );
      panelControls.add( jLabelElapsedTimeDesc, new GridBagConstraints( 0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 12, 12, 0, 11 ), 0, 0 ) );
      panelControls.add( jLabelElapsedTime, new GridBagConstraints( 1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 12, 0, 0, 11 ), 0, 0 ) );
      panelControls.add( jButtonCancel, new GridBagConstraints( 0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 12, 12, 11, 11 ), 0, 0 ) );
      panelControls.add( componentFill, new GridBagConstraints( 0, 2, 2, 1, .5, .5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 250, 25 ) );
      getContentPane().add( panelControls, BorderLayout.CENTER );
      this.setTitle( RES.getString( "JDialogProgress_INITIALIZING_CONNECTION" ) );
      jLabelElapsedTimeDesc.setText( RES.getString( "JDialogProgress_ELAPSED_TIME" ) );
   }

   public boolean isLoginTimeOut()
   {
      return m_bTimeOut;
   }

   public boolean wasCancelHit()
   {
      return m_bCancelHit;
   }

   public void setCloseFlag()
   {
      m_bCloseDlg = true;
   }

   /**
    * Updates the status text and packs again so the dialog resizes to it.
    */
   public void setStatus( String sStatus )
   {
      try
      {
         jLabelStatus.setText( sStatus );
         pack();
      }
      catch ( Exception ex )
      {
         ex.printStackTrace();
      }
   }

   /**
    * Only hides and releases the window; it leaves m_bCloseDlg unchanged, so callers stop the
    * counter thread with setCloseFlag.
    */
   public void terminate()
   {
      this.setVisible( false );
      this.dispose();
   }
}
