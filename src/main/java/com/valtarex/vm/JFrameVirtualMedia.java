/*
 * Builds and runs the Swing window for a virtual-media session. A client table lists local drives
 * and image files that can be mapped, and a details table, hidden at first, shows each remote
 * drive's mapping and transfer counters. The constructor lays out the components and builds the
 * client model from LocalDrives. init must follow: it stores the ApplianceSession, builds the
 * details model and starts ThreadUpdate, which polls the session's counters and pushes label text
 * onto the Swing thread. Session callbacks, file drops and the Add Image dialog change LocalDrives
 * and then replace the client model, while ticking or clearing a Map cell maps or unmaps a drive
 * through the session.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Serves as its own drop listener, so image files dropped on the frame or on the client table
 * reach drop. init also registers it with the session for mapping and local-drive callbacks.
 */
public class JFrameVirtualMedia extends abstractJFrameVM implements DropTargetListener
{
	/**
	 * Trace category for this window's log entries; Help_ActionListener logs under its own
	 * category instead.
	 */
	static final String TRACE_CONTEXT = "VirtualMedia";
    /**
     * Prefix put before method names in trace messages so each entry shows where it came from.
     */
    private static final String CNAME = "JFrameVirtualMedia";
    /**
     * Source of all user-visible text, and also of the ISO and IMG extensions and the time
     * separator that the file checks and timeFormat compare against.
     */
    static final ResourceManager RES = ResourceManager .getManager("com.valtarex.vm.Res");

    /**
     * Stays null until init runs. Closing, mapping, reserve, USB reset, the details model and
     * ThreadUpdate all dereference it, so they depend on init having been called.
     */
    ApplianceSession m_applianceSession = null;
    /**
     * Supplies the client table's rows; a client row index is used directly as a LocalDrives index
     * through getLocalDriveByIndex.
     */
    LocalDrives m_localDrives;
    JPanel jPanelMain = new JPanel ();
    JPanel jPanelButtons = new JPanel ();
    JPanel jPanelDetailsButtons = new JPanel ();
    JScrollPane jScrollPaneClientView = new JScrollPane ();
    JScrollPane jScrollPaneDetailsView = new JScrollPane ();
    JLabel jLabelClientView = new JLabel ();
    JLabel jLabelDetails = new JLabel ();
    JTable jTableClientView = new JTable ();
    JTable jTableDetailsView = new JTable ();
    JButton jButtonExit = new JButton ();
    JButton jButtonAddImage = new JButton ();
    JButton jButtonHelp = new JButton ();
    JButton jButtonDetails = new JButton ();
    JButton jButtonUsbReset = new JButton ();
    JLabel jLabelStatusIndicator = new JLabel ();
    GridBagLayout gridBagLayoutDetailsButtons = new GridBagLayout ();
    GridBagLayout gridBagLayoutButtons = new GridBagLayout ();
    GridBagLayout gridBagLayoutMain = new GridBagLayout ();
    GridBagLayout gridBagLayoutContent = new GridBagLayout ();
    JCheckBox jCheckBoxReserveKVM = new JCheckBox ();
    /**
     * Whether the details section is visible. Details_ActionListener flips it, and the client
     * table's Shift+Tab handler reads it to pick its focus target.
     */
    boolean m_bDetailsShowing = false;
    /**
     * Only checked for being non-empty, which decides whether jbInit adds the Help button.
     */
    String m_szHelpURL = "";
	/**
	 * Created on the first Add Image and then reused, so later dialogs keep the chooser's current
	 * directory.
	 */
	JFileChooser m_fileChooser = null;

    public JFrameVirtualMedia (SessionParameters sessionParameters, LocalDrives localDrives, boolean isLockedDevice, String helpURL)
    {
        // Each DropTarget attaches itself to its component when built, so drops on either the
        // frame or the client table call this.drop even though these locals are never read again.
        DropTarget frameDropTarget = new DropTarget (this, this);
        DropTarget tableDropTarget = new DropTarget (jTableClientView, this);
        m_sessionParameters = sessionParameters;
        m_localDrives = localDrives;
        setIconImage (Icons.getImageIcon (Icons.ICON_VM).getImage ());
		jLabelStatusIndicator.setVisible(isLockedDevice);
        // Assigned before jbInit runs, because jbInit adds the Help button only when this URL is
        // non-empty.
        m_szHelpURL = helpURL;

        try
        {
            jbInit ();
            TableModelClient clientModel = new TableModelClient ();
            // Auto-create is on for this first model, so its names Map, ReadOnly and Text become
            // the table's column identifiers that the getColumn calls below look up. Later
            // rebuilds switch it off so these renderers and widths survive a model swap.
            jTableClientView.setAutoCreateColumnsFromModel (true);
			// With auto-resize off, the set widths of 400, 50 and 70 stay fixed and the scroll
			// pane scrolls sideways instead of squeezing columns.
			jTableClientView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// Reordering stays off because the header renderers choose their caption by column
			// index; a dragged column would get another column's caption.
			jTableClientView.getTableHeader().setReorderingAllowed(false);
			jTableClientView.getTableHeader().setResizingAllowed(true);
            jTableClientView.setModel (clientModel);
            jTableClientView.setShowHorizontalLines(false);
            jTableClientView.setShowVerticalLines(false);
            jTableClientView.setOpaque (true);
            jTableClientView.getColumn("Text").setCellRenderer(new TableCellRendererClient ());
			jTableClientView.getColumn("Text").setMinWidth(400);
			jTableClientView.getColumn("Text").setWidth(400);
            jTableClientView.getColumn("Map").setCellRenderer(new TableCellRendererClient ());
			jTableClientView.getColumn("Map").setMinWidth(50);
			jTableClientView.getColumn("Map").setWidth(50);
            jTableClientView.getColumn("ReadOnly").setCellRenderer(new TableCellRendererClient ());
			jTableClientView.getColumn("ReadOnly").setMinWidth(70);
			jTableClientView.getColumn("ReadOnly").setWidth(70);
            // One header renderer serves all three columns. It rewrites its own text on every
            // call, based on the index it is given.
            TableHeaderRendererClient headerRenderer = new TableHeaderRendererClient ();
            jTableClientView.getColumn("Map").setHeaderRenderer (headerRenderer);
            jTableClientView.getColumn("ReadOnly").setHeaderRenderer (headerRenderer);
            jTableClientView.getColumn("Text").setHeaderRenderer (headerRenderer);
            // A 25-pixel row gives room for the drive icons and the custom check boxes.
            jTableClientView.setRowHeight (25);
            jTableClientView.setSelectionBackground (java.awt.Color.blue);
            jTableClientView.setBackground (Color.white);
            jScrollPaneClientView.getViewport ().setBackground (Color.white);
            jTableClientView.setVisible (true);

            // Only table-wide settings are possible here; the details columns do not exist until
            // init installs TableModelDetails.
            jTableDetailsView.setAutoCreateColumnsFromModel (true);
			jTableDetailsView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTableDetailsView.getTableHeader().setReorderingAllowed(false);
			jTableDetailsView.getTableHeader().setResizingAllowed(true);
            jTableDetailsView.setShowHorizontalLines(false);
            jTableDetailsView.setShowVerticalLines(false);
            jTableDetailsView.setBackground (Color.white);
            jTableDetailsView.setOpaque(true);
            jTableDetailsView.setMinimumSize (new Dimension (400, 100));
            jScrollPaneDetailsView.getViewport ().setBackground (Color.white);

            // Sizes the frame to the preferred sizes set up by jbInit; Details_ActionListener and
            // setLockState pack again whenever that layout changes.
            this.pack ();
            // The window only goes away when the
            // windowClosing listener below disposes of it, which happens after the user confirms.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

            // Both tables replace Swing's default Tab handling with their own listeners, which
            // send focus to chosen buttons.
            jTableDetailsView.addKeyListener (new java.awt.event.KeyAdapter () { public void keyPressed (KeyEvent e) { this_DetailskeyPressed (e); } });
            jTableClientView.addKeyListener  (new java.awt.event.KeyAdapter () { public void keyPressed (KeyEvent e) { this_ClientkeyPressed (e);  } });
            // Pressing Enter on a focused button runs the same action as a click. Exit posts
            // WINDOW_CLOSING, so the keyboard path also goes through the mapped-drive
            // confirmation.
            jButtonExit.addKeyListener       (new java.awt.event.KeyAdapter () { public void keyPressed (KeyEvent e) { if (e.getKeyChar () == '\n') { e.consume (); dispatchEvent (new WindowEvent (JFrameVirtualMedia .this, WindowEvent .WINDOW_CLOSING)); } } });
            jButtonAddImage.addKeyListener   (new java.awt.event.KeyAdapter () { public void keyPressed (KeyEvent e) { if (e.getKeyChar () == '\n') { e.consume (); actionPerformedAddImage (); } } });
            jButtonHelp.addKeyListener       (new java.awt.event.KeyAdapter () { public void keyPressed (KeyEvent e) { if (e.getKeyChar () == '\n') { e.consume (); Help_ActionListener (); } } });
            jButtonDetails.addKeyListener    (new java.awt.event.KeyAdapter () { public void keyPressed (KeyEvent e) { if (e.getKeyChar () == '\n') { e.consume (); Details_ActionListener (); } } });
            jButtonUsbReset.addKeyListener   (new java.awt.event.KeyAdapter () { public void keyPressed (KeyEvent e) { if (e.getKeyChar () == '\n') { e.consume (); USB_Reset_ActionListener (); } } });
            // setSelected does not fire an ActionEvent, so Enter flips the box by hand and then
            // calls the same handler that a mouse click would reach.
            jCheckBoxReserveKVM.addKeyListener   (new java.awt.event.KeyAdapter () { public void keyPressed (KeyEvent e) { if (e.getKeyChar () == '\n') {e.consume (); if (jCheckBoxReserveKVM .isSelected ()) jCheckBoxReserveKVM .setSelected (false); else jCheckBoxReserveKVM .setSelected (true); CheckBoxReserve_ActionListener ();} } });

            this.addFocusListener (new java.awt.event.FocusListener ()
            {
                // Whenever the frame gains focus, it is raised above other windows and shown.
                public void focusGained (FocusEvent e) { toFront (); show (); }
                public void focusLost (FocusEvent e) { }
            });

            this.addWindowListener (new WindowAdapter ()
            {
                public void windowClosing (WindowEvent e)
                {
                    // Same steps as closeWindow. The session is terminated before the frame is
                    // hidden and disposed, and declining the dialog leaves the window open because
                    // the default close action does nothing.
                    if (didUserConfirmOnClose ())
                    {
                        m_applianceSession.terminate ();
                        JFrameVirtualMedia.this.setVisible (false);
                        JFrameVirtualMedia.this.dispose ();
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Any exception during setup is printed, and the constructor still returns the frame
            // as far as it was built.
            e.printStackTrace ();
        }
    }

    /**
     * Tab moves focus out of the client table to Exit. Shift+Tab goes back to USB Reset when
     * details are showing, otherwise to Details. The modifier test is an exact match, so Shift
     * held with another modifier counts as a plain Tab. Right and Enter are consumed so they do
     * not move the table's cell selection.
     */
    void this_ClientkeyPressed (KeyEvent e)
    {
        if (e.getKeyChar () == '\t')
        {
            e.consume ();
            if (e.getModifiersEx () == InputEvent .SHIFT_DOWN_MASK) // Shift+Tab
            {
                if (m_bDetailsShowing)
                    jButtonUsbReset .requestFocus ();
                else
                    jButtonDetails .requestFocus ();
            }
            else
                jButtonExit .requestFocus ();
        }
        else if (e .getKeyCode () == KeyEvent .VK_RIGHT || e .getKeyCode () == KeyEvent .VK_ENTER)
            e .consume ();
    }

    /**
     * In the details table, Tab goes forward to USB Reset and Shift+Tab goes back to Details,
     * using the same exact-match test on Shift. Right and Enter are consumed here too.
     */
    void this_DetailskeyPressed (KeyEvent e)
    {
        if (e.getKeyChar () == '\t')
        {
            e.consume ();
            if (e.getModifiersEx () == InputEvent .SHIFT_DOWN_MASK) // Shift+Tab
                jButtonDetails .requestFocus ();
            else
                jButtonUsbReset .requestFocus ();
        }
        else if (e .getKeyCode () == KeyEvent .VK_RIGHT || e .getKeyCode () == KeyEvent .VK_ENTER)
            e .consume ();
    }

    /**
     *  Requests the window to close.
     *
     *  @return true if the window was closed, false if the user rejected closing it.
     */
    @Override
    public boolean closeWindow ()
    {
        // Runs the same steps as the windowClosing listener, for callers outside this window. With
        // no drives mapped it closes without asking and returns true.
        Trace.logInfo ( TRACE_CONTEXT, CNAME+".closeWindow" );

        boolean closing = true;
        if ( didUserConfirmOnClose () )
        {
            Trace.logInfo ( TRACE_CONTEXT, CNAME+".closeWindow user confirmed to close" );
            m_applianceSession.terminate ();
            this.setVisible (false);
            this.dispose ();
        }
        else
        {
            Trace.logInfo ( TRACE_CONTEXT, CNAME+".closeWindow user rejected close" );
            closing = false;
        }
        return closing;
    }

    /**
     * Asks only when at least one drive is mapped, and returns true when none are. Any answer
     * other than Yes, including dismissing the dialog, returns false and keeps the session.
     */
    private boolean didUserConfirmOnClose ()
    {
        boolean bConfirmedOnClose = true;
        int nNumberOfMappedDrives = m_localDrives.getNumberOfMappedDrives ();
        if (nNumberOfMappedDrives > 0)
        {
            Object[] messageArguments = new Object[1];
            // The count is passed as a string so MessageFormat inserts it as is, without the
            // locale grouping it would give a Number (for example, 2 mapped drives insert "2").
            messageArguments [0] = "" + nNumberOfMappedDrives;
            int nButtonPressed = JOptionPane.showConfirmDialog (this, MessageFormat.format(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_MAPPED_DRIVES"), messageArguments), JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_CLOSE_PROGRAM_REQUEST"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (nButtonPressed != JOptionPane .YES_OPTION)
                bConfirmedOnClose = false;
        }
        return bConfirmedOnClose;
    }

	/**
	 * Handles only file-list drops. Each dropped file is checked by its lowercased name against
	 * the ISO and IMG extensions from RES. Valid files are added to LocalDrives with a type and
	 * sector size chosen from the extension, and the client model is rebuilt after each file so
	 * the new row appears.
	 */
	public void drop(final DropTargetDropEvent e)
	{
		try
		{
			DataFlavor[] flavors = e.getCurrentDataFlavors();
			if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			{
				// The drop is accepted as a copy and reported complete before any file is
				// examined, so the per-file dialogs below appear only after the drag transfer has
				// ended.
				e.acceptDrop(DnDConstants.ACTION_COPY);
				Transferable transferable = e.getTransferable();
				List fileList = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
				e.dropComplete(true);
				int nListOffset = 0;
				for (int nIndex = 0; nIndex < fileList.size(); nIndex++)
				{
					File file = (File) fileList.get(nIndex);
					String fileName = file.getName().toLowerCase();
					// Lowercasing lets names such as DISK.ISO match. A file with any other
					// extension gets an information dialog, and the loop moves on to the next
					// file.
					if (!fileName.endsWith(RES.getString("JFrameVirtualMedia_DOT_ISO")) && !fileName.endsWith(RES.getString("JFrameVirtualMedia_DOT_IMG")))
					{
						Object[] messageArguments = new Object[1];
						messageArguments [0] = fileName;
						JOptionPane.showMessageDialog(this, MessageFormat.format(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_INVALID_FILE"), messageArguments), JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_CANNOT_ADD_FILE"), JOptionPane.INFORMATION_MESSAGE);
					}
					else
					{
						int nType = -1;
						int nSectorSize = 512;
						// ISO images get type 5 with 2048-byte sectors, and IMG files get type 6
						// with 512-byte sectors.
						if (fileName.endsWith(RES.getString("JFrameVirtualMedia_DOT_ISO")))
						{
							nType = 5; // ISO image file
							nSectorSize = 2048;
						}
						else if (fileName.endsWith(RES.getString("JFrameVirtualMedia_DOT_IMG")))
						{
							nType = 6; // floppy image file
							nSectorSize = 512;
						}
						boolean bMore = true;
						try
						{
							file = (File)fileList.get(nIndex);
							// A path already listed stops handling of the whole drop: files
							// earlier in the list stay added, but files after it are not
							// processed.
							if (m_localDrives.isFileAlreadyInList(file.getAbsolutePath()))
							{
								JOptionPane.showMessageDialog(this, JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_FILE_ALREADY_AVAILABLE_FOR_MAPPING"), JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_FILE_NOT_ADDED"), JOptionPane.INFORMATION_MESSAGE);
								return;
							}
							// The sector count is the file size divided by the sector size, using
							// integer division. A 1,474,560-byte .img gives 2880 sectors of 512
							// bytes, and any trailing partial sector is not counted.
							m_localDrives.addDriveFromImageFile(nType, file.getAbsolutePath(), nSectorSize, (int)(file.length() / nSectorSize));
						}
						catch (ExceptionRequestFailed exception)
						{
							bMore = false;
							JOptionPane.showMessageDialog(this, JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_UNKNOWN_FILE_TYPE"), JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_CANNOT_ADD_IMAGE_FILE"), JOptionPane.ERROR_MESSAGE);
							return;
						}
						if (bMore)
						{
							// Auto-create is off so the new model keeps the existing columns, with
							// their renderers and widths, while the rows are rebuilt from
							// LocalDrives.
							jTableClientView.setAutoCreateColumnsFromModel (false);
							TableModelClient clientModel = new TableModelClient ();
							jTableClientView.setModel (clientModel);
						}
					}
				} // end for
			}
			else
				e.rejectDrop();
		}
		catch (IOException exception)
		{
			// Failures reading the transfer data after the drop was accepted are only printed;
			// files handled before the failure stay added.
			exception.printStackTrace();
		}
		catch (UnsupportedFlavorException exception)
		{
			exception.printStackTrace();
		}
	}
	/**
	 * The drag-phase callbacks are empty; every check happens in drop.
	 */
	public void dragEnter(DropTargetDragEvent dtde)
	{
	} 
	public void dragExit(DropTargetEvent dte)
	{
	} 
	public void dragOver(DropTargetDragEvent dtde)
	{
	}
	public void dropActionChanged(DropTargetDragEvent dtde)
	{
	}


    @Override
    public void init (ApplianceSession applianceSession)
    {
        // Must run once after construction. Every session-dependent action, the details model and
        // ThreadUpdate rely on this field.
        m_applianceSession = applianceSession;
        // The session gets this frame as its parent and sends mapping and local-drive callbacks to
        // the listener methods below.
        m_applianceSession.setParent (this);

        // Listen for Media being Mapped or UnMapped
        Trace.logInfo ( TRACE_CONTEXT, CNAME+".init registering listeners" );
        m_applianceSession.registerDiskMappingListener(this);
        m_applianceSession.registerLocalDriveChangeListener(this);

        // Title is the server name followed by a localized suffix; the same title is passed to the
        // viewer registration when a viewer exists.
        this.setTitle (m_applianceSession.getPath ().getServerName () + JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_VIRTUAL_MEDIA_SESSION"));
        if (m_applianceSession.getIFaceViewer() != null)
            m_applianceSession.getIFaceViewer().registerWindow (this, this.getTitle (), 9);

        //**Mappings Details View
        TableModelDetails modelDetails = new TableModelDetails ();
        jTableDetailsView.setModel (modelDetails);
        TableCellRendererDetails rendererDetails = new TableCellRendererDetails ();
        // These column names come from TableModelDetails and exist only because auto-create was
        // turned on for this table in the constructor.
        jTableDetailsView.getColumn("TargetDrive").setCellRenderer(rendererDetails);
		jTableDetailsView.getColumn("TargetDrive").setMinWidth(100);
		jTableDetailsView.getColumn("TargetDrive").setWidth(100);
        jTableDetailsView.getColumn("MappedTo").setCellRenderer(rendererDetails);
		jTableDetailsView.getColumn("MappedTo").setMinWidth(150);
		jTableDetailsView.getColumn("MappedTo").setWidth(150);
        jTableDetailsView.getColumn("ReadBytes").setCellRenderer(rendererDetails);
		jTableDetailsView.getColumn("ReadBytes").setMinWidth(75);
		jTableDetailsView.getColumn("ReadBytes").setWidth(75);
        jTableDetailsView.getColumn("WriteBytes").setCellRenderer(rendererDetails);
		jTableDetailsView.getColumn("WriteBytes").setMinWidth(75);
		jTableDetailsView.getColumn("WriteBytes").setWidth(75);
        jTableDetailsView .getColumn("Duration").setCellRenderer(rendererDetails);
		jTableDetailsView.getColumn("Duration").setMinWidth(75);
		jTableDetailsView.getColumn("Duration").setWidth(75);
        // One header renderer is shared by all five details columns and sets its caption from the
        // column index.
        TableHeaderRendererDetails rendererHeaderDetails = new TableHeaderRendererDetails ();
        jTableDetailsView.getColumn("TargetDrive").setHeaderRenderer (rendererHeaderDetails);
        jTableDetailsView.getColumn("MappedTo") .setHeaderRenderer (rendererHeaderDetails);
        jTableDetailsView .getColumn("ReadBytes").setHeaderRenderer (rendererHeaderDetails);
        jTableDetailsView .getColumn("WriteBytes").setHeaderRenderer (rendererHeaderDetails);
        jTableDetailsView .getColumn("Duration").setHeaderRenderer (rendererHeaderDetails);
        jTableDetailsView.setRowHeight (25);
        jTableDetailsView.setSelectionBackground (java.awt.Color.blue);
        jTableDetailsView .setBackground (Color.white );
        jTableDetailsView .setVisible(true);

        // Started last because its loop reads the details model through
        // jTableDetailsView.getModel, which is only a TableModelDetails after the setModel above.
        new ThreadUpdate (). start ();
    }

    // Mapping Callbacks
    @Override
    public void listenerDiskMapping (final int nRemoteDrive, final boolean bMapped)
    {
        // The session calls this when remote drive nRemoteDrive is mapped or unmapped. Table
        // changes are deferred to the Swing thread with invokeLater.
        Trace.logInfo ( TRACE_CONTEXT, CNAME+".listenerDiskMapping nRemoteDrive="+nRemoteDrive+" bMapped="+bMapped );

        final int nRowToUncheck;
        // For an unmap, the local drive still recorded for that remote drive is looked up now, on
        // the caller's thread. Its LocalDrives index becomes the client row whose Map box is
        // cleared: remote drive 1 backed by local drive index 3 clears row 3. A mapping, or an
        // unmap with no recorded local drive, leaves -1 so no client row is touched.
        if ( ! bMapped )
        {
            LocalDrive localDrive = m_localDrives.getRemoteDriveToLocalDriveMapping (nRemoteDrive);
            if ( localDrive != null )
            {
                nRowToUncheck = m_localDrives.getIndexOfLocalDrive (localDrive);
                Trace.logInfo ( TRACE_CONTEXT, CNAME+".listenerDiskMapping nRow="+nRowToUncheck );
            }
            else
            {
                nRowToUncheck = -1;
                Trace.logInfo ( TRACE_CONTEXT, CNAME+".listenerDiskMapping localDrive == null" );
            }
        }
        else
            nRowToUncheck = -1;

        SwingUtilities .invokeLater (new Runnable () { public void run ()
            {
                TableModelDetails tableModelDetails = ((TableModelDetails)(jTableDetailsView .getModel ()));
                Trace.logInfo ( TRACE_CONTEXT, CNAME+".listenerDiskMapping.run nRemoteDrive="+nRemoteDrive+" bMapped="+bMapped );
                // Rebuilds the details row with fresh labels for the new mapped state.
                tableModelDetails.setRow (nRemoteDrive, bMapped);

                if ( nRowToUncheck >= 0 )
                {
                    TableModelClient tableModelClient = (TableModelClient) jTableClientView .getModel ();
                    // Goes through uncheckMappedDrive rather than setValueAt, so no unmap
                    // confirmation appears and no second unmap request reaches the session.
                    tableModelClient .uncheckMappedDrive (nRowToUncheck);
                }
            }});
    }

    @Override
    public void listenerLocalDriveAdded()
    {
        Trace.logInfo ( TRACE_CONTEXT, CNAME+".listenerLocalDriveAdded" );
        // A local drive was added, so the client model is rebuilt from LocalDrives on the Swing
        // thread; auto-create off keeps the configured columns.
        SwingUtilities .invokeLater (new Runnable () { public void run ()
        {
            jTableClientView.setAutoCreateColumnsFromModel (false);
            TableModelClient clientModel = new TableModelClient ();
            jTableClientView.setModel (clientModel);
        }});
    }

    @Override
    public void listenerLocalDriveRemoved ()
    {
        Trace.logInfo ( TRACE_CONTEXT, CNAME+".listenerLocalDriveRemoved" );
        // A local drive was removed, so the rows are rebuilt on the Swing thread and the removed
        // drive's row disappears.
        SwingUtilities .invokeLater (new Runnable () { public void run ()
        {
            jTableClientView.setAutoCreateColumnsFromModel (false);
            TableModelClient clientModel = new TableModelClient ();
            jTableClientView.setModel (clientModel);
        }});
    }

    @Override
    public void listenerLocalDriveChanged()
    {
        Trace.logInfo ( TRACE_CONTEXT, CNAME+".listenerLocalDriveChanged" );
        // A local drive changed, so the client model is rebuilt on the Swing thread to pick up new
        // names, types and flags.
        SwingUtilities .invokeLater (new Runnable () { public void run ()
        {
            jTableClientView.setAutoCreateColumnsFromModel (false);
            TableModelClient clientModel = new TableModelClient ();
            jTableClientView.setModel (clientModel);
        }});
    }

    @Override
    public void listenerLocalDriveRemoved (int nRemoteDrive, boolean bDriveNotOfTypeISO)
    {
    }

    @Override
    public void setReadOnly (int deviceType)
    {
        // Finds the first client row whose local drive number equals deviceType and marks its
        // ReadOnly cell as true. Rows follow LocalDrives order, so the row index matches
        // getLocalDriveByIndex.
        TableModelClient model = ((TableModelClient)(jTableClientView .getModel ()));
        int nRows = model.getRowCount ();
        for (int nRow = 0; nRow < nRows; nRow++)
        {
            LocalDrive localDrive = m_localDrives.getLocalDriveByIndex (nRow);
            if (localDrive != null && localDrive .getDriveNumber () == deviceType )
            {
                // Writing column 1 through setValueAt only stores the value and repaints; mapping
                // logic there runs for column 0 alone.
                model.setValueAt (new Boolean (true), nRow, 1);
                break;
            }
        }
    }

    @Override
    public void setReserveEnabled (boolean bEnable)
    {
        // jbInit leaves the reserve box disabled; this is the only place that enables it.
        jCheckBoxReserveKVM .setEnabled (bEnable);
    }

    @Override
    public void setLockState(boolean bState)
    {
        // Showing or hiding the lock icon changes the top row's preferred size, so the frame is
        // packed again on the Swing thread.
        SwingUtilities.invokeLater (new Runnable() { public void run() { 
            jLabelStatusIndicator .setVisible (bState); 
            pack ();
        } });
    }

    private void jbInit () throws Exception
    {
        // With the frame not resizable, its size changes only through pack, for example when
        // details are shown or the lock icon toggles.
        this.setResizable (false);

        // Main panel grid: row 0 holds the client label and lock icon, row 1 the client table and
        // the button column, row 2 the details label, and row 3 the details table and its buttons.
        jPanelMain .setLayout (gridBagLayoutMain);
        jPanelButtons .setLayout (gridBagLayoutButtons);
        jPanelDetailsButtons.setLayout (gridBagLayoutDetailsButtons);

        jLabelClientView.setText (JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_CLIENT_VIEW"));
        jLabelDetails .setText (JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_DETAILS"));
        jButtonExit .setText (JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_EXIT"));
        // Exit posts a WINDOW_CLOSING event instead of closing directly, so it shares the
        // confirmation and session termination in the windowClosing listener.
        jButtonExit.addActionListener (new java.awt.event.ActionListener () { public void actionPerformed (ActionEvent e) { dispatchEvent (new WindowEvent (JFrameVirtualMedia .this, WindowEvent .WINDOW_CLOSING)); } });
        jLabelStatusIndicator .setIcon (Icons.getIcon (Icons.ICON_LOCK));
        jLabelStatusIndicator .setToolTipText (RES.getString ("JFrameVirtualMedia_LOCKED"));

        jButtonAddImage .setText (JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_ADD_IMAGE"));
        jButtonAddImage .addActionListener (new java.awt.event.ActionListener () { public void actionPerformed (ActionEvent e) { actionPerformedAddImage (); } });

        jButtonHelp .setText (JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_HELP"));
        jButtonHelp .addActionListener (new java.awt.event.ActionListener () { public void actionPerformed (ActionEvent e) { Help_ActionListener (); } });

        jButtonDetails .setText (JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_DETAILS"));
        jButtonDetails .setHorizontalTextPosition (SwingConstants.LEFT);
        try
        {
          ImageIcon image = new ImageIcon(JFrameVirtualMedia .class .getResource ("images/dnarrow.gif"));
          jButtonDetails .setIcon (image);
        }
        catch (Exception e)
        {
          // If the arrow image cannot be loaded, the failure is logged and the Details button
          // shows text only.
          Trace.logError ( TRACE_CONTEXT, e.getMessage(), e );
        }
        // Stays disabled until the session calls setReserveEnabled(true).
        jCheckBoxReserveKVM .setEnabled (false);

        jButtonDetails .addActionListener (new java.awt.event.ActionListener () { public void actionPerformed (ActionEvent e) {Details_ActionListener (); } });
        jCheckBoxReserveKVM .setText (JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_RESERVE"));
        jCheckBoxReserveKVM .addActionListener (new java.awt.event.ActionListener () { public void actionPerformed (ActionEvent e) {CheckBoxReserve_ActionListener ();} });

        jButtonUsbReset .setText (JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_USB_RESET"));
        jButtonUsbReset .addActionListener (new java.awt.event.ActionListener () { public void actionPerformed (ActionEvent e) {USB_Reset_ActionListener ();} });

        //layout stuff
        getContentPane ().setLayout (gridBagLayoutContent);
        getContentPane ().add(jPanelMain, new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints .CENTER, GridBagConstraints .BOTH, new Insets (0, 0, 0, 0), 0, -1));
        // Negative internal padding (-66 wide, -300 high) makes the scroll pane ask for less space
        // than its table, which keeps the initial window compact.
        jPanelMain .add(jScrollPaneClientView, new GridBagConstraints (0, 1, 1, 1, 1.0, 1.0, GridBagConstraints .CENTER, GridBagConstraints .BOTH, new Insets (0, 19, 6, 0), -66, -300));
        jPanelMain.add(jLabelClientView, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 19, 0, 295), 38, 1));
        jPanelMain.add(jLabelStatusIndicator, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 10, 1));
        jPanelMain.add(jPanelButtons, new GridBagConstraints (1, 1, 1, 1, 1.0, 1.0, GridBagConstraints .CENTER, GridBagConstraints .BOTH, new Insets (0, 0, 0, 12), 0, 0));
        jScrollPaneClientView .getViewport ().add(jTableClientView, null);
        jScrollPaneDetailsView .getViewport ().add(jTableDetailsView, null);
        jPanelButtons.add(jButtonExit, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0, GridBagConstraints .CENTER, GridBagConstraints .BOTH, new Insets (4, 6, 0, 2), 45, 0));
        jPanelButtons.add (jButtonAddImage, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0, GridBagConstraints .CENTER, GridBagConstraints .BOTH, new Insets (6, 6, 0, 2), 21, 0));
        // The Help button is added only when a help URL was passed in; without it, row 3 of the
        // button panel stays empty.
        if ((m_szHelpURL != null) && (m_szHelpURL .length () > 0))
          jPanelButtons.add (jButtonHelp, new GridBagConstraints (0, 3, 1, 1, 0.0, 0.0, GridBagConstraints .CENTER, GridBagConstraints .BOTH, new Insets (6, 6, 0, 2), 41, 0));
        jPanelButtons.add (jButtonDetails, new GridBagConstraints (0, 4, 1, 1, 0.0, 0.0, GridBagConstraints .CENTER, GridBagConstraints .BOTH, new Insets (6, 6, 19, 2), 13, 0));

        // The details section starts hidden, matching m_bDetailsShowing being false;
        // Details_ActionListener toggles these same five components.
        jScrollPaneDetailsView.setVisible (false);
        jLabelDetails.setVisible (false);
        jPanelDetailsButtons.setVisible (false);
        jButtonUsbReset.setVisible (false);
        jCheckBoxReserveKVM.setVisible (false);

        jPanelMain .add(jScrollPaneDetailsView, new GridBagConstraints (0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 19, 18, 0), -66, -317));
        jPanelMain .add(jLabelDetails, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 19, 0, 316), 40, 1));
        jPanelMain .add(jPanelDetailsButtons, new GridBagConstraints (1, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
        jPanelDetailsButtons.add(jButtonUsbReset, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(24, 6, 0, 2), 23, 0));
        jPanelDetailsButtons.add(jCheckBoxReserveKVM, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 6, 8, 2), 7, 0));
    }

    private void Help_ActionListener()
    {
        // Loads the Help bundle and opens the page named by its IDH_HELP_CONTENTS_AND_INDEX key.
        // Every failure is only logged. If the bundle does not load, helpResource stays null, so
        // the lookup fails inside the second try and is logged under the browser message.
        ResourceBundle helpResource = null;
        final String HELP = "Help";
        try
        {
          Trace.logInfo (HELP, "Loading Help.properties resource bundle");
          helpResource = ResourceBundle .getBundle ("com.valtarex.vm.Help");
          Trace.logInfo (HELP, "Successfully loaded Help.properties");
        }
        catch (Exception ex)
        {
          Trace.logError (HELP, "FAILED TO LOAD com.valtarex.vm.Help");
        }
        try
        {
          LaunchBrowserHelp.showPage (helpResource.getString ("IDH_HELP_CONTENTS_AND_INDEX"));
        }
        catch (Exception ex)
        {
          Trace.logError (HELP, "Failed to launch default browser", ex);
        }
    }

    private void CheckBoxReserve_ActionListener ()
    {
        try
        {
            // Sends the box's current state to the session. The Enter handler flips the box before
            // calling here, so keyboard and mouse send the same value.
            m_applianceSession.cmdReserveKVM (jCheckBoxReserveKVM .isSelected ());
        }
        catch (Exception exception)
        {
            Trace.logError ( TRACE_CONTEXT, exception.getMessage(), exception );
            // On failure the box keeps its new state, and the user sees a fixed English message
            // rather than a RES string.
            JOptionPane .showMessageDialog (JFrameVirtualMedia .this, "Reserve KVM failed", "Reserve KVM Failed", JOptionPane .INFORMATION_MESSAGE);
        }
    }

    private void USB_Reset_ActionListener ()
    {
        // Nothing is sent unless the user answers Yes to the warning dialog.
        int nButtonPressed = JOptionPane .showConfirmDialog (this, JFrameVirtualMedia .RES .getString ("JFrameVirtualMedia_RESETTING_USB_CONNECTION"), JFrameVirtualMedia .RES .getString ("JFrameVirtualMedia_USB_RESET_SELECTED"), JOptionPane .YES_NO_OPTION, JOptionPane .WARNING_MESSAGE);
        if (nButtonPressed == JOptionPane .YES_OPTION)
        {
            try
            {
                m_applianceSession .cmdUsbReset ((short) 0xffff);
            }
            catch (IOException exception)
            {
                // An I/O failure on the reset command is logged and reported in a dialog; the
                // session itself is not closed.
                Trace.logError (TRACE_CONTEXT, exception.getMessage(), exception );
                JOptionPane .showMessageDialog (JFrameVirtualMedia.this, JFrameVirtualMedia .RES .getString ("JFrameVirtualMedia_USB_RESET_FAILED"), JFrameVirtualMedia .RES .getString ("JFrameVirtualMedia_OPERATION_FAILED"), JOptionPane .INFORMATION_MESSAGE);
            }
        }
    }

    private void Details_ActionListener ()
    {
        // Toggles the details section: it flips the five components' visibility and the button's
        // arrow icon, then packs. Because the frame is not resizable, the pack is what grows or
        // shrinks the window.
        if (m_bDetailsShowing)
        {
            jScrollPaneDetailsView.setVisible (false);
            jLabelDetails.setVisible (false);
            jPanelDetailsButtons.setVisible (false);
            jButtonUsbReset.setVisible (false);
            jCheckBoxReserveKVM.setVisible (false);
            try
            {
                jButtonDetails .setIcon (new ImageIcon (JFrameVirtualMedia .class.getResource ("images/dnarrow.gif")));
            }
            catch (Exception exception)
            {
                Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
            }
            this.pack ();
            m_bDetailsShowing = false;
        }
        else
        {
            jScrollPaneDetailsView.setVisible (true);
            jLabelDetails.setVisible (true);
            jPanelDetailsButtons.setVisible (true);
            jButtonUsbReset.setVisible (true);
             jCheckBoxReserveKVM.setVisible (true);
             try
            {
                jButtonDetails .setIcon (new ImageIcon (JFrameVirtualMedia .class.getResource ("images/uparrow.gif")));
            }
            catch (Exception exception)
            {
                Trace.logError (TRACE_CONTEXT, exception.getMessage(), exception);
            }
            this.pack ();
            // Also redirects Shift+Tab from the client table to USB Reset, as set out in
            // this_ClientkeyPressed.
            m_bDetailsShowing = true;
        }
    }

    @SuppressWarnings("unused")
    private ImageIcon loadIcon(final String szImagePath)
    {
        ImageIcon imageIcon = null;
        try
        {
            imageIcon = new ImageIcon(JFrameVirtualMedia.class.getResource(szImagePath));
            if (imageIcon == null)
                Trace.logError ("VirtualMediaTrace", "Failed to load icon " + szImagePath);
        }
        catch (Exception e)
        {
            Trace.logError ("VirtualMediaTrace", "Failed to load icon " + szImagePath, e);
        }
        return imageIcon;
    }

    private String timeFormat (final int nDuration)
    {
        String szTime = "";
        // Splits a duration in seconds. For example, 3725 gives 1 hour, (3725 - 3600) / 60 = 2
        // minutes and 125 - 120 = 5 seconds, shown as "01", "02" and "05" joined by the RES
        // separator.
        int nHours = nDuration / 3600;
        int nMinutes = (nDuration - nHours * 3600) / 60;
        int nSeconds = (nDuration - nHours * 3600 - nMinutes * 60);
        String szSeparator = RES.getString ("JFrameVirtualMedia_TIME_SEPARATOR");
        // Only values below 10 get a leading zero, so 100 hours prints as "100" and the hours
        // field can grow past two digits.
        szTime = (nHours > 9 ? ("" + nHours) : ("0" + nHours)) + szSeparator + (nMinutes > 9 ? ("" + nMinutes) : ("0" + nMinutes)) + szSeparator + (nSeconds > 9 ? ("" + nSeconds) : ("0" + nSeconds));
        return szTime;
    }

    private void actionPerformedAddImage()
    {
        // Built once and reused, so each later Add Image dialog opens in the directory the user
        // last browsed.
        if (m_fileChooser == null)
		{
			m_fileChooser = new JFileChooser();
			FileFilterISO filter = new FileFilterISO();
			m_fileChooser.setFileFilter(filter);
		}
        int nResponse = m_fileChooser.showOpenDialog(null);
        m_fileChooser.setAcceptAllFileFilterUsed (false);
        if (nResponse == JFileChooser.APPROVE_OPTION)
        {
            File file = m_fileChooser .getSelectedFile ();
            int nType = -1;
			int nSectorSize = 512;
			// The chooser's filter only limits what is listed, and a typed name can bypass it, so
			// the extension is checked again here with the same type and sector-size rules as
			// drop.
			if (file.getName().toLowerCase().endsWith(RES.getString("JFrameVirtualMedia_DOT_ISO")))
			{
				nType = 5; // ISO image file
				nSectorSize = 2048;
			}
			else if (file.getName().toLowerCase().endsWith(RES.getString("JFrameVirtualMedia_DOT_IMG")))
			{
				nType = 6; // floppy image file
				nSectorSize = 512;
			}
			else
			{
				JOptionPane.showMessageDialog(this, JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_UNKNOWN_FILE_TYPE"), JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_CANNOT_ADD_IMAGE_FILE"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Adding the same absolute path twice is refused with a message, and nothing else
			// changes.
			if (m_localDrives.isFileAlreadyInList(file.getAbsolutePath()))
			{
				JOptionPane.showMessageDialog(this, JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_FILE_ALREADY_AVAILABLE_FOR_MAPPING"), JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_FILE_NOT_ADDED"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
            try
            {
                // The sector count uses integer division: a 4,194,304-byte ISO at 2048 bytes per
                // sector gives 2048 sectors. The client model is rebuilt only after LocalDrives
                // accepts the file.
                m_localDrives.addDriveFromImageFile (nType, file.getAbsolutePath(), nSectorSize, (int)(file.length() / nSectorSize));
                jTableClientView.setAutoCreateColumnsFromModel (false);
                TableModelClient clientModel = new TableModelClient ();
                jTableClientView.setModel (clientModel);
            }
            catch (ExceptionRequestFailed exception)
            {
                JOptionPane.showMessageDialog(this, JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_UNKNOWN_FILE_TYPE"), JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_CANNOT_ADD_IMAGE_FILE"), JOptionPane.ERROR_MESSAGE);
                return;
            }        
        }
    }

    static public void main (String[] args)
    {
        try
        {
            // Launches the window on its own with no session. If the system look and feel cannot
            // be set, main returns without creating a window.
            UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName ());
        }
        catch (Exception e)
        {
            return;
        }

        try
        {
            // init is never called here, so only the client table, filled from this LocalDrives,
            // has content.
            JFrameVirtualMedia frameVirtualMedia = new JFrameVirtualMedia (null, new LocalDrives (false), false, null);
            frameVirtualMedia.setVisible(true);
        }
        catch (Exception exception)
        {
            System.out.println(exception.getMessage());
        }
        int w=0;
        w++;
    }

	/**
	 * Filters the chooser's listing: hidden entries are never shown, directories always are so the
	 * user can browse, and other files only when their lowercased name ends in the ISO or IMG
	 * extension from RES.
	 */
	public class FileFilterISO extends FileFilter
	{
		public boolean accept(File file)
		{
			boolean bAccept = true;
			if (file.isHidden())
				bAccept = false;
			else if (file.isDirectory())
				bAccept = true;
			else
			{
				String fileName = file.getName().toLowerCase();
				if (!fileName.endsWith(RES.getString("JFrameVirtualMedia_DOT_ISO")) && !fileName.endsWith(RES.getString("JFrameVirtualMedia_DOT_IMG")))
					bAccept = false;
				else
					bAccept = true;
			}
			return bAccept;
		}
		public String getDescription()
		{
			return RES .getString ("JFrameVirtualMedia_DISK_IMAGE_FILE_ISO_IMG");
		}
	}
	
    /**
     * Refreshes the details counters until the session stops running. Each inner pass sleeps 100
     * ms and then posts a refresh, so the counters update about ten times a second. The outer loop
     * restarts the ten-pass inner loop for as long as the session runs, and an interrupt only cuts
     * one sleep short.
     */
    private class ThreadUpdate extends Thread
    {
        @Override
        public void run()
        {
            while (m_applianceSession.isSessionRunning ())
            {
                int nWaitLoops = 10;
                while (m_applianceSession.isSessionRunning () && nWaitLoops-- > 0)
                {
                    try { sleep(100); } catch (InterruptedException exception) {}
                    final TableModelDetails model = ((TableModelDetails)(jTableDetailsView .getModel ()));

                    SwingUtilities .invokeLater (new Runnable () { public void run ()
                    {
					// Runs on the Swing thread. For each remote drive that has a mapped local
					// drive, it writes bytes read, bytes written and duration into the JLabels
					// held in the details model, then fires a cell update so the table repaints
					// that cell.
					for (int nRemoteDrive = 0; nRemoteDrive < m_applianceSession.getNumberRemoteDrives (); nRemoteDrive++)
					{
						LocalDrive localDrive = m_localDrives.getRemoteDriveToLocalDriveMapping (nRemoteDrive);
						if (localDrive != null)
						{
							int nDuration = m_applianceSession.getDuration (nRemoteDrive);
							long lBytesRead = m_applianceSession.getBytesRead (nRemoteDrive);
							long lBytesWritten = m_applianceSession.getBytesWritten (nRemoteDrive);

							JLabel label = (JLabel) (model.getValueAt (nRemoteDrive, 2));
							// Counts of a million or more are shown in millions with three
							// decimals: 2,345,678 gives "2.345M", and 1,050,000 gives "1.050M"
							// because of the zero padding. Smaller counts are shown as the raw
							// number.
							if (lBytesRead >= 1000000)
								label.setText ("" + (lBytesRead / 1000000) + "." + String.format ("%03d", (lBytesRead % 1000000) / 1000) + "M");
							else
								label.setText ("" + lBytesRead);
							model .fireTableCellUpdated (nRemoteDrive, 2);

							label = (JLabel) (model.getValueAt (nRemoteDrive, 3));
							if (lBytesWritten >= 1000000)
								label.setText ("" + (lBytesWritten / 1000000) + "." + String.format ("%03d", (lBytesWritten % 1000000) / 1000) + "M");
							else
								label.setText ("" + lBytesWritten);
							model .fireTableCellUpdated (nRemoteDrive, 3);

							label = (JLabel) (model.getValueAt (nRemoteDrive, 4));
							// The session's duration for the drive, formatted by timeFormat.
							label.setText (timeFormat (nDuration));
							model.fireTableCellUpdated (nRemoteDrive, 4);
						} // end if
					} // end for
                    }});
                } // end while
            } //end while
        }
    }

    public class TableCellRendererDetails implements TableCellRenderer
    {
        /**
         * Returns the model's own JLabel, recoloured for selection: white on blue when selected,
         * blue on white otherwise. Any value that is not a label renders as null.
         */
        public Component getTableCellRendererComponent (JTable table, Object value, boolean bIsSelected, boolean bHasFocus, int nRow, int nColumn)
        {
            if (value instanceof JLabel)
            {
                JLabel label = (JLabel) value;

                label.setOpaque(true);
                label.setBackground (bIsSelected ? Color.blue : Color.white);
                label.setForeground (bIsSelected ? Color.white: Color.blue);
                label.setIconTextGap(5);

                return label;
            }
            return null;
        }
    }

    /**
     * One header label per table. Its caption is chosen by column index 0 through 4 and gets a
     * raised border; any other index keeps the text from the previous call.
     */
    public class TableHeaderRendererDetails extends JLabel implements TableCellRenderer
    {
        public TableHeaderRendererDetails()
        {
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean bIsSelected, boolean bHasFocus, int nRow, int nColumn)
        {
            if (nColumn == 0)
            {
                setText(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_TARGET_DRIVE"));
                setBorder(BorderFactory.createRaisedBevelBorder());
            }
            else if (nColumn == 1)
            {
                setText(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_MAPPED_TO"));
                setBorder(BorderFactory.createRaisedBevelBorder());
            }
            else if (nColumn == 2)
            {
                setText(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_READ_BYTES"));
                setBorder(BorderFactory.createRaisedBevelBorder());
            }
            else if (nColumn == 3)
            {
                setText(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_WRITE_BYTES"));
                setBorder(BorderFactory.createRaisedBevelBorder());
            }
            else if (nColumn == 4)
            {
                setText(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_DURATION"));
                setBorder(BorderFactory.createRaisedBevelBorder());
            }
            return this;
        }
    }

    /**
     * Holds one row per remote drive with five JLabel cells. The table cannot edit it; setRow
     * replaces a row's labels, and ThreadUpdate changes the label text in place.
     */
    public class TableModelDetails extends AbstractTableModel
    {
        private String[] columnNamesMajorFunctions  = { "TargetDrive", "MappedTo", "ReadBytes", "WriteBytes", "Duration"};
        private Object[][] dataVirtualMappings;

        public TableModelDetails()
        {
            // Wait until the session has been initialized and knows the number of remote drives
            while (!m_applianceSession .hasSessionBeenInitialized ())
            {
                try { Thread .sleep (50); } catch (InterruptedException exception) { }
            }
            int numberOfDrives = m_applianceSession.getNumberRemoteDrives ();
            // The row count is read once here; each row starts as not mapped.
            dataVirtualMappings = new Object[numberOfDrives][5];
            int nRemoteDrive = 0;
            while (nRemoteDrive < numberOfDrives)
            {
                //Not Mapped
                setRow (nRemoteDrive, false);
                nRemoteDrive++;
            }
        }
        public int getColumnCount() { return columnNamesMajorFunctions.length; }
        public int getRowCount() {return dataVirtualMappings.length; }
        public String getColumnName(int col) {return columnNamesMajorFunctions[col];}
        public Object getValueAt(int row, int col) {return dataVirtualMappings[row][col];}
        /**
         * Every cell holds a JLabel, so row 0 gives the class for each column.
         */
        public Class getColumnClass(int col) {return getValueAt(0, col).getClass();}
        public boolean isCellEditable(int row, int col) { return false; }
        /**
         * Ignored, so table edits cannot change the details; updates arrive through setRow and
         * ThreadUpdate.
         */
        public void setValueAt(Object value, int row, int column) { }

        public void setRow (int nRemoteDrive, boolean bMapped)
        {
            // Rebuilds one details row. Column 0 names the remote drive type (2 is labelled CD, 1
            // floppy and 4 generic; other types give an empty label). When mapped, columns 1 to 4
            // show the local drive's name and type with zeroed counters; when unmapped, they show
            // the not-mapped text and blanks.
            int nIcon = 0;
            String strImageLabel = "";
            String strMappingType = "";

            // Name the Type
            if ( m_applianceSession .getRemoteDriveType (nRemoteDrive) == 2 )
                strImageLabel = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_VIRTUAL_CD");
            else if (m_applianceSession .getRemoteDriveType (nRemoteDrive) == 1)
                strImageLabel = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_VIRTUAL_FLOPPY");
            else if (m_applianceSession .getRemoteDriveType (nRemoteDrive) == 4)
                strImageLabel = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_GENERIC");
            dataVirtualMappings[nRemoteDrive][0] = new JLabel (strImageLabel);

            if ( bMapped )
            {
                // When bMapped is true, the session is expected to hold a local drive for this
                // remote drive already, since its type and name are read without a null check.
                LocalDrive localDrive = m_localDrives.getRemoteDriveToLocalDriveMapping (nRemoteDrive);

                int type = localDrive.getType ();
                if (type == 2)
                {
                    nIcon = Icons.ICON_CDDRIVE;
                    strMappingType = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_COMPACT_DISK");
                }
                else if (type == 1)
                {
                    nIcon = Icons.ICON_FLOPPY;
                    strMappingType = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_FLOPPY");
                }
                else if (type == 3)
                {
                    nIcon = Icons.ICON_REMOVEABLEDISK;
                    strMappingType = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_HARD_DISK");
                }
                else if (type == 4)
                {
                    nIcon = Icons.ICON_REMOVEABLEDISK;
                    strMappingType = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_GENERIC");
                }
                strImageLabel = localDrive.getName();
                strImageLabel += " - " + strMappingType;
                // Fresh labels replace the previous ones, so ThreadUpdate's next pass writes into
                // these new objects.
                dataVirtualMappings[nRemoteDrive][1] = new JLabel(strImageLabel, Icons.getIcon(nIcon), SwingConstants.LEFT);
                dataVirtualMappings[nRemoteDrive][2] = new JLabel("0");
                dataVirtualMappings[nRemoteDrive][3] = new JLabel("0");
                dataVirtualMappings[nRemoteDrive][4] = new JLabel(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_ZERO_ZERO_ZERO"));
            }
            else
            {
                dataVirtualMappings[nRemoteDrive][1] = new JLabel(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_NOT_MAPPED"));
                dataVirtualMappings[nRemoteDrive][2] = new JLabel("");
                dataVirtualMappings[nRemoteDrive][3] = new JLabel("");
                dataVirtualMappings[nRemoteDrive][4] = new JLabel("");
            }
            this .fireTableCellUpdated (nRemoteDrive, 1);
            this .fireTableCellUpdated (nRemoteDrive, 2);
            this .fireTableCellUpdated (nRemoteDrive, 3);
            this .fireTableCellUpdated (nRemoteDrive, 4);
        }
    }

    public class TableCellRendererClient implements TableCellRenderer
    {
        /**
         * JLabel values from the Text column are recoloured and returned as they are. Boolean
         * values from Map and ReadOnly get a new CheckBoxSpecial on every call, so their enabled
         * state reflects the drive as it is at paint time.
         */
        public Component getTableCellRendererComponent (JTable table, Object value, boolean bIsSelected, boolean bHasFocus, int nRow, int nColumn)
        {
            if (value instanceof JLabel)
            {
                JLabel label = (JLabel)value;
                label.setOpaque(true);
                label.setBackground (bIsSelected ? Color.blue : Color.white);
                label.setForeground (bIsSelected ? Color.white: Color.blue);
                label.setIconTextGap(5);
                return label;
            }
            else if (value instanceof Boolean)
            {
                Boolean state = (Boolean)value;

                return new CheckBoxSpecial (nRow, nColumn, state, bIsSelected);
            }
            return null;
        }
    }

    /**
     * Check box used only for painting client cells. It uses explicit images for the selected,
     * unselected and disabled states. Only the ReadOnly column is ever disabled; the Map column
     * always paints enabled.
     */
    private class CheckBoxSpecial extends JCheckBox
    {
        public CheckBoxSpecial (final int nRow, int nColumn, Boolean state, boolean bIsSelected)
        {
            super();

            setHorizontalAlignment(JLabel.CENTER);
            setBackground(bIsSelected ? Color.blue : Color.white);
            setForeground(bIsSelected ? Color.white : Color.blue);
            try
            {
                LocalDrive localDrive = m_localDrives.getLocalDriveByIndex (nRow);
                if ( localDrive != null )
                {
                    int nType = localDrive.getType ();
                    setIcon (new ImageIcon (Icons.class.getResource("images/check_box_not_selected.gif")));
                    setSelectedIcon (new ImageIcon (Icons.class.getResource("images/check_box_selected_enabled.gif")));
                    setDisabledIcon (new ImageIcon (Icons.class.getResource("images/disabled_not_selected_checkbox.gif")));
                    setDisabledSelectedIcon (new ImageIcon (Icons.class.getResource("images/check_box_selected_disabled.gif")));

                    // read-only column: CDs, ISO images and floppy images are always read-only
                    if (nColumn == 1)
                    {
                        // The box is enabled only when the administrator setting is off, the drive
                        // is not mapped, and the type is not 2, 5 or 6. For example, an unmapped
                        // type-3 drive is enabled, the same drive once mapped is disabled with the
                        // while-mapped tooltip, and an ISO image (type 5) is always disabled.
                        boolean bEnabled = !m_localDrives.getReadOnly () && !localDrive.isMapped () && (nType != 2 && nType != 5 && nType != 6);
                        setEnabled (bEnabled);
                        if(bEnabled)
                            setToolTipText("");
                        else if(nType == 2 || nType == 5)
                            setToolTipText(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_CDS_ALWAYS_READ_ONLY"));
                        else if(nType == 6)
                            setToolTipText(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_FLOPPY_IMAGE_ALWAYS_READ_ONLY"));
                        else if (localDrive.isMapped ())
                            setToolTipText(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_READ_ONLY_STATUS_CANNOT_BE_CHANGED_WHILE_DRIVE_IS_MAPPED"));
                        else if (m_localDrives.getReadOnly ())
                            setToolTipText(JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_ALL_DRIVES_HAVE_BEEN_SET_TO_READ_ONLY_BY_ADMINISTRATOR"));
                    }

                    // Shows the cell's Boolean whether the box is enabled or not.
                    setSelected (state);
                } // end if
            }
            catch (Exception e)
            {
                // A failed lookup or image load is logged, and the box paints with whatever
                // settings it had reached.
                Trace.logError (TRACE_CONTEXT, e.getMessage(), e);
            }
        }
    }

    public class TableHeaderRendererClient extends JLabel implements TableCellRenderer
    {
        public TableHeaderRendererClient()
        {
        }
        /**
         * Chooses the caption by index: Map and ReadOnly headers are centred, the drive header is
         * leading-aligned, and all three get a raised border.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean bIsSelected, boolean bHasFocus, int nRow, int nColumn)
        {
            if (nColumn == 0)
            {
                setText (JFrameVirtualMedia .RES .getString ("JFrameVirtualMedia_MAPPED"));
                setHorizontalAlignment (SwingConstants.CENTER);
                setBorder (BorderFactory.createRaisedBevelBorder ());
            }
            else if (nColumn == 1)
            {
                setText (JFrameVirtualMedia .RES .getString ("JFrameVirtualMedia_READ_ONLY"));
                setHorizontalAlignment (SwingConstants.CENTER);
                setBorder (BorderFactory.createRaisedBevelBorder ());
            }
            else if (nColumn == 2)
            {
                setText (JFrameVirtualMedia .RES .getString ("JFrameVirtualMedia_DRIVE"));
                setHorizontalAlignment (SwingConstants.LEADING);
                setBorder (BorderFactory.createRaisedBevelBorder());
            }
            return this;
        }
    }

    /**
     * Snapshot of LocalDrives taken at construction, one row per drive in LocalDrives order. It
     * does not follow later changes by itself, which is why every listener and add path builds a
     * new instance.
     */
    public class TableModelClient extends AbstractTableModel
    {
        private String[] columnNamesMajorFunctions  = {"Map", "ReadOnly", "Text"};
        private Object[][] dataVirtualMappings;

        public TableModelClient()
        {
            int numberOfDrives = m_localDrives.getNumberLocalDrives ();
            // Each row has five slots but the table sees three columns: slots 0 to 2 hold the
            // mapped flag, the read-only flag and the label, and slot 4 keeps the LocalDrive for
            // getLocalDrive.
            dataVirtualMappings = new Object[numberOfDrives][5];
            int nRow = 0;

            String strMappingType = "";
            while (nRow < numberOfDrives)
            {
                int nIcon = 0;
                strMappingType = "";
                // populate client view
                LocalDrive localDrive = m_localDrives.getLocalDriveByIndex (nRow);

                // The type code picks the icon and the type text shown after the drive name; any
                // other type gets icon 0 and empty type text.
                int type = localDrive.getType ();
                if (type == 2)
                {
                    nIcon = Icons.ICON_CDDRIVE;
                    strMappingType = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_COMPACT_DISK");
                }
                else if (type == 1)
                {
                    nIcon = Icons.ICON_FLOPPY;
                    strMappingType = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_FLOPPY");
                }
                else if (type == 3)
                {
                    nIcon = Icons.ICON_REMOVEABLEDISK;
                    strMappingType = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_REMOVABLE_DISK");
                }
                else if (type == 5)
                {
                    nIcon = Icons.ICON_CDDRIVE;
                    strMappingType = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_ISO_IMAGE_FILE");
                }
                else if (type == 6)
                {
                    nIcon = Icons.ICON_FLOPPY;
                    strMappingType = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_FLOPPY_IMAGE_FILE");
                }
                Trace.logInfo (TRACE_CONTEXT, CNAME+".TableModelClient nRow="+nRow+" isMapped="+localDrive.isMapped ()+" isReadOnly="+localDrive.isReadOnly ()+" name="+localDrive.getName ());
                dataVirtualMappings[nRow][0] = new Boolean(localDrive.isMapped ());
                dataVirtualMappings[nRow][1] = new Boolean(localDrive.isReadOnly ());
                dataVirtualMappings[nRow][2] = new JLabel (localDrive.getName() + " - " + strMappingType, Icons.getIcon(nIcon), SwingConstants.LEFT);
                dataVirtualMappings[nRow][4] = localDrive;
                nRow++;
            }
        }
        public int getColumnCount() { return columnNamesMajorFunctions.length; }
        public int getRowCount() {return dataVirtualMappings.length; }
        public String getColumnName(int col) {return columnNamesMajorFunctions[col];}
        public Object getValueAt(int row, int col) {return dataVirtualMappings[row][col];}
        public Class getColumnClass(int col) {return getValueAt(0, col).getClass();}
        public boolean isCellEditable(int nRow, int columnIndex)
        {
            // Map is always editable. ReadOnly is editable only when the drive itself is not
            // read-only and the row's Map cell is false. Otherwise an explanation dialog is queued
            // and false is returned, so the table's edit check finishes before the dialog appears.
            if (columnIndex == 0) // Mapping can edit
                return true;
            else if (columnIndex == 1)   /* Read Only */
            {
                if ( m_localDrives.getLocalDriveByIndex (nRow).isReadOnly () || (Boolean)dataVirtualMappings [nRow][0] )
                {
                    SwingUtilities .invokeLater (new Runnable () { public void run ()
                    {
                        LocalDrive localDrive = m_localDrives.getLocalDriveByIndex (nRow);
                        int nType = localDrive.getType ();
                        String message = "";
                        // Picks the same reason, in the same order, as the tooltips in
                        // CheckBoxSpecial; anything else falls back to the administrator message.
                        if (nType == 2 || nType == 5)
                           message = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_CDS_ALWAYS_READ_ONLY");
                        else if (nType == 6)
                            message = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_FLOPPY_IMAGE_ALWAYS_READ_ONLY");
                        else if (localDrive.isMapped ())
                            message = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_READ_ONLY_STATUS_CANNOT_BE_CHANGED_WHILE_DRIVE_IS_MAPPED");
                        else
                            message = JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_ALL_DRIVES_HAVE_BEEN_SET_TO_READ_ONLY_BY_ADMINISTRATOR");
                        JOptionPane.showMessageDialog(JFrameVirtualMedia.this, message, JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_READ_ONLY_CANNOT_BE_CHANGED"), JOptionPane.INFORMATION_MESSAGE);
                    }});
                }
                else
                    return true;
            }
            return false;
        }

        public void setValueAt(final Object value, final int row, int column)
        {
            // The new value is stored and repainted first; only column 0 then has side effects.
            dataVirtualMappings[row][column] = value;
            fireTableCellUpdated(row, column);
            if (column == 0)
            {
                if (((Boolean) value).booleanValue())
                {
                    // Want to map drive
                    JFrameVirtualMedia.this .setCursor (Cursor .getPredefinedCursor (Cursor .WAIT_CURSOR));

                    LocalDrive localDrive = m_localDrives.getLocalDriveByIndex (row);
                    if ( localDrive != null )
                    {
                        int nDriveNumber = localDrive.getDriveNumber ();
                        Trace.logInfo (TRACE_CONTEXT, CNAME+".TableModelClient.setValueAt mapping nDriveNumber="+nDriveNumber+" drive name="+localDrive.getName ()+" drive description="+localDrive.getDescription ());
                        if ( m_applianceSession.mapDrive (nDriveNumber, isDriveReadOnly (row)) )
                            fireTableCellUpdated (row, column+1);
                        else
                            uncheckMappedDrive (row);
                    }
                    JFrameVirtualMedia .this .setCursor (Cursor .getPredefinedCursor (Cursor .DEFAULT_CURSOR));
                }
                else    // unmapping drive
                {
                    Object[] messageArguments = new Object[1];
                    // The confirmation names the drive by its Text label, which is the drive name
                    // followed by its type.
                    messageArguments [0] = ((JLabel)dataVirtualMappings [row][2]).getText ();
                    String szMessage = MessageFormat.format (JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_UNMAP_DRIVE_CONFIRM"), messageArguments);

                    int confirm = JOptionPane.showConfirmDialog (JFrameVirtualMedia.this, szMessage, JFrameVirtualMedia.RES.getString ("JFrameVirtualMedia_UNMAP_DRIVE_CONFIRM_TITLE"), JOptionPane.YES_NO_OPTION);
                    if (confirm == JOptionPane.YES_OPTION )
                    {
                        JFrameVirtualMedia.this .setCursor (Cursor .getPredefinedCursor (Cursor .WAIT_CURSOR));
                        // Passes the row index to the session once the user confirms.
                        m_applianceSession.unmapDrive (row);
                        fireTableCellUpdated (row, column+1);
                        JFrameVirtualMedia .this .setCursor (Cursor .getPredefinedCursor (Cursor .DEFAULT_CURSOR));
                    }
                    else    // don't unmap
                    {
                        // Declining puts true back so the box stays ticked and the drive stays
                        // mapped.
                        dataVirtualMappings[row][column] = new Boolean (true);
                        this .fireTableCellUpdated (row, column);
                    }
                }
            }
        }

        /**
         * Clears the Map cell directly, without setValueAt's confirmation or unmap call. It is
         * used after a failed map and when the session reports an unmap.
         */
        public void uncheckMappedDrive (int nRow)
        {
            Trace.logInfo (TRACE_CONTEXT, CNAME+".uncheckMappedDrive nRow="+nRow);
            dataVirtualMappings[nRow][0] = new Boolean (false);
            this .fireTableCellUpdated (nRow, 0);
        }

        public boolean isDriveReadOnly (int row)
        {
            // Reads the ReadOnly cell as the user left it, not the LocalDrive's own flag; this is
            // the value sent with mapDrive.
            return ((Boolean)dataVirtualMappings[row][1]).booleanValue();
        }

        public LocalDrive getLocalDrive (int row)
        {
            // Returns the LocalDrive captured for this row when the model was built.
            return ((LocalDrive)dataVirtualMappings[row][4]);
        }
    }
}
