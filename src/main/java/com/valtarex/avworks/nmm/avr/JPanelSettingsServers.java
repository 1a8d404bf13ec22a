/*
 * Settings tab that lists the controller appliance's connection paths and the server on each,
 * built on JPanelAmpPanel. Construction lays out the table and buttons and registers for
 * broadcaster events 5, 10, 2 and 8. initialize chooses rename support by MIB major version and
 * fills the model. A rename goes from the Modify button to ModifyServerNameWorker and
 * popModifyNameDialog, which attaches a value object and shows the dialog. applyValues then writes
 * each pending name to the appliance and the database and broadcasts the change. launchVideo turns
 * a row into viewer arguments. Helper classes reach private members through the static access
 * methods at the end.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitInfo.CredPolicy;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.video.videoViewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

public class JPanelSettingsServers extends JPanelAmpPanel implements InterfaceAVWorksEventBroadcasterListener
{
	// Statics
	static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
	/**
	 * Shared by every instance; it is passed to the JTableValtarex constructor when each panel's
	 * table field is set up.
	 */
	protected static int tableMode = 1;
    /**
     * The initial sort column for the table, shared by every instance.
     */
    protected static int sortColumn = 0;
	
	//--------------------------------------------------------------
    /**
     * Panel constructor.
	 * 
     * @exception com.valtarex.lib.exceptions.ExceptionConstructorFailed on failed constructor
     */
    public JPanelSettingsServers() throws ExceptionConstructorFailed
	{
		super(null, AVWorksBranding.getServerName(false), AVWorksBranding.getServerName(false), "", "IDH_SETTINGS_TAB_SERVERS");
		// Both constructors set the header text and build the components; any failure is logged
		// and rethrown as ExceptionConstructorFailed with a formatted message.
		try
		{
			String serverNames = AVWorksBranding.getServerName(true);
			extraText = MessageFormat.format(resources.getString("JPanelSettingsServers_0_connections"), serverNames);
			createPanelComponents();
		}
		catch(Exception exception)
		{
			String message = MessageFormat.format(resources.getString("JPanelSettingsServers_Failed_to_construct"), AVWorksBranding.getServerName(false));
			logError(message, exception);
			throw new ExceptionConstructorFailed(message);
		}
	}
	
    /**
     * Panel constructor.
     * 
     * @param controller - the controller to work with
     * @exception com.valtarex.lib.exceptions.ExceptionConstructorFailed on failed constructor
     */
	public JPanelSettingsServers(AmpController controller) throws ExceptionConstructorFailed
	{
		super(controller, AVWorksBranding.getServerName(false), AVWorksBranding.getServerName(false), "", "IDH_SETTINGS_TAB_SERVERS");
		try
		{
			String serverNames = AVWorksBranding.getServerName(true);
			extraText = MessageFormat.format(resources.getString("JPanelSettingsServers_0_connections"), serverNames);
			createPanelComponents();
		}
		catch(Exception exception)
		{
			String message = MessageFormat.format(resources.getString("JPanelSettingsServers_Failed_to_construct"), AVWorksBranding.getServerName(false));
			logError(message, exception);
			throw new ExceptionConstructorFailed(message);
		}
	}
	
    // Section - Panel construction methods
	public void createPanelComponents() throws Exception
	{		
		// jbInit must run first, because it adds the table and buttons that setupTable and
		// ButtonPanel.equalize work on. The Modify button starts disabled and single-row selection
		// is enforced.
		jbInit();
				
		// Setup the table of servers.
		setupTable();
		ButtonPanel.equalize(buttonPanel);
		validate();
		
		modifyButton.setEnabled(false);
		
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		table.getSelectionModel().addListSelectionListener(new JPanelSettingsServers$TableSelectionListener(this));
						
		// Register for the broadcaster events handled in doHandleEvent().
		AVWorksEventBroadcaster.addListener(this, new int[]{5, 10, 2, 8}); 
	}
	
	// Section - Table construction and control methods
	JScrollPane scrollPane = new JScrollPane();
	JPanel buttonPanel = new JPanel();
	JButton resyncButton = new JButton();
	JButton modifyButton = new JButton();
	GridBagLayout buttonLayout = new GridBagLayout();
	GridBagLayout layout = new GridBagLayout();
	JPanelSettingsServers$TableModelServers tableModel = new JPanelSettingsServers$TableModelServers(this);
	JTableValtarex table = new JTableValtarex(tableMode);
	/**
	 * The sorter wraps the model, so view rows are in sorted order. Any row index from the table
	 * must be mapped through sorter.getSortedRowIndexAt before it is used with the model.
	 */
	TableModelColumnSorted sorter = new TableModelColumnSorted(tableModel, table);
	/**
	 * Renders column 0, where the model returns the whole ConnectionPathInfo object.
	 */
	final JPanelSettingsServers$CellRendererConnectionPath connectionPathRenderer = new JPanelSettingsServers$CellRendererConnectionPath(this);
	
	JDialogModifyServerName modifyNameDialog = null;
	/**
	 * Stays 1 until initialize reads the appliance's MIB major version, so renaming is off until
	 * then.
	 */
	private int mibMajorVersion = 1;
	
	//--------------------------------------------------------------
	private void setupTable()
	{
		// Rows cannot be selected at first; initialize allows selection only for MIB major version
		// 2 or later.
		table.setRowSelectionAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setShowGrid(false);
		table.setRowHeight(24);
		table.setRowMargin(5); 
		
		table.setInitialSortColumn(sortColumn);
		table.doInitialColumnSorting();
		
		TableColumn tc;
		tc = table.getColumnModel().getColumn(0);
		table.getColumnModel().getColumn(1);
		
		new TableCellRendererNoFocus();
		// Column 0 uses the path renderer; column 1 keeps the table's default renderer.
		tc.setCellRenderer(connectionPathRenderer);
		
		createTableMouseListeners();
	}
	
	//--------------------------------------------------------------
	private void createTableMouseListeners()
	{
		// Click handling; the LaunchVideoRunnable built from this listener launches video for a row.
		table.addMouseListener(new JPanelSettingsServers$TableMouseListener(this));
		
		table.addMouseMotionListener(new JPanelSettingsServers$TableMouseMotionListener(this));
	}
	
	//--------------------------------------------------------------
	private void jbInit() throws Exception
	{
		this.setLayout(layout);
		buttonPanel.setLayout(buttonLayout);
		
		resyncButton.setText(resources.getString("JPanelSettingsServers_Resync"));
		
		resyncButton.addActionListener(new JPanelSettingsServers$ResyncButtonListener(this));
		
		modifyButton.setText(resources.getString("JPanelSettingsServers_Modify"));
		
		modifyButton.addActionListener(new JPanelSettingsServers$ModifyButtonListener(this));
		
		scrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
		scrollPane.setPreferredSize(new Dimension(300, 300));
		table.setBackground(UIManager.getColor("Table.background"));
		
		this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		scrollPane.getViewport().add(table, null);
		
		this.add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
		
		buttonPanel.add(resyncButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		buttonPanel.add(modifyButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 0), 0, 0));
	}
	
	public boolean initialize()
	{
		// A major version of 2 or more shows the Modify button and allows row selection. Version
		// 1, for example, hides the button and blocks selection.
		mibMajorVersion = this.controller.getAppliance().getMibMajorVersion();
		
		if(mibMajorVersion >= 2){
			modifyButton.setVisible(true);
		}else{
			modifyButton.setVisible(false);
		}
		
		if(mibMajorVersion >= 2){
			table.setRowSelectionAllowed(true);	
		}else{
			table.setRowSelectionAllowed(false);	
		}
		
		try
		{
			// Repopulate model
			JPanelSettingsServers$TableModelServers.accessConnectionPathInformation(tableModel);
		}
		catch(Exception e)
		{
			Trace.logError("JPanelSettingsServer", "initialize()", e);
			// Any failure to rebuild the rows is logged and reported as false.
			return false;
		}
		return true;
	}
	
	public boolean applyValues()
	{
		try {
			ArrayList newNamedServers = tableModel.getModifiedServers();
			ArrayList serversToUpdate = new ArrayList();
			for(int i = 0; i < newNamedServers.size(); i++){
				JPanelSettingsServers$ConnectionPathInfo cpi = (JPanelSettingsServers$ConnectionPathInfo)newNamedServers.get(i);
				// Rows without a value object are skipped, and their pending rename stays in
				// place.
				if(cpi.getNameValue() == null){
					continue;   // no name, nothing to change.
				}
				String serverName = cpi.getDisplayName();		
				Trace.logInfo("ServersSettings:applyValues", "Updating: " + cpi.getDisplayName() + ", app: " + cpi.getNameValue().getString() + ", db:" + cpi.getServerDbName());

				// getNameValue has already copied the pending name into the value object, so this
				// SNMP set writes the new name to the appliance before the database is renamed. If
				// a call here throws, the loop stops, rows already handled stay applied, and the
				// error is shown before false is returned.
				AvrSnmpHelper.setValues(controller.getAsmpConnection(), new InterfaceValueObject[]{cpi.getNameValue()});
				
				ServersDb.rename(cpi.getServerDbID(), serverName); 
				cpi.setDbName(serverName);
				// Clears the pending state and drops the value object, so the next rename of this
				// row needs a fresh one from the worker.
				cpi.setNewServerName(null);
				cpi.setNameValue(null);
				
				// The server is read back from the database so the broadcast carries current data;
				// if no record is found, the server is left out of the event.
				ServerInfo serverInfo = ServersDb.getServerInfo(cpi.getServerDbID());
				if (serverInfo == null) {
					continue;
				}
				
				serversToUpdate.add(serverInfo);
			}
			
			if (!serversToUpdate.isEmpty()) {
				// fire database update.
				UnitInfo[] servers = new UnitInfo[serversToUpdate.size()];
				
				for(int j = 0; j < servers.length; j++) {
					servers[j] = (UnitInfo)serversToUpdate.get(j);
				} 
				
				AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent(servers);
			}
			
			return true;
		}
		catch (Exception e)
		{
			controller.showException(null, getTraceContext(), null, e);
		}
		
		return false;
	}
	
	//--------------------------------------------------------------
	public boolean onSetActive()
	{
		super.onSetActive();
		// Re-packs the table columns each time the tab becomes active.
		sorter.packAllColumns(2);
		return true;
	}
	
	public void onDestroy() {
		logInfo("onDestroy() was called.");
		
		try {
			AVWorksEventBroadcaster.removeListener(this);
		}
		catch (ExceptionInvalidArgument e)
		{
			// ignore me.
		}
	}
	
	//--------------------------------------------------------------
	private String[] getServersFromDB() throws ExceptionRequestFailed
	{
		try
		{
			// Returns the server names with the "None" text appended last. For example, two
			// servers A and B give [A, B, None], and when there are no servers only [None] is
			// returned.
			ServerInfo[] servers = ServersDb.getServerList();
			// append a none connected choice.
			String[] serverNamesEx = new String[servers.length + 1];
			
			for (int i = 0; i < servers.length; i++)
			{
				serverNamesEx[i] = servers[i].getName();
			}
			
			serverNamesEx[servers.length] = resources.getString("JPanelSettingsServers_None");
			
			return serverNamesEx;
		}
		catch (ExceptionNoValue e)
		{
			// display only the none choice.
			return new String[] {resources.getString("JPanelSettingsServers_None")};
		}
	}
	
	//--------------------------------------------------------------
	private boolean doesSwitchAlreadyExist(Vector cpVector, String switchName)
	{
		// Uses a prefix test, so a switch name "SW1" matches the row path "SW1➡Port2".
		boolean breturn = false;
		for (int j = 0; j < cpVector.size(); j++)
		{
			if (((JPanelSettingsServers$ConnectionPathInfo) cpVector.elementAt(j)).getConnectionPath().startsWith(switchName))
			{
				breturn = true;
				break;
			}
		}
		return breturn;
	}
	
	//--------------------------------------------------------------
	private void launchVideo(JPanelSettingsServers$ConnectionPathInfo cpi)
	{
		final String connectionType = "conn=AVSP-SSL";
		String[] paths = null;
		
		try
		{
			// The busy flag covers only the availability check and is cleared on every exit path,
			// including both catch blocks.
			controller.setBusy(true);
			if (!AvrNmmInterface.checkApplianceVideoAvailability(controller.getApplianceInfo().getAddress(), null, controller.getMainFrame()))
			{
				controller.setBusy(false);
				return;
			}
            controller.setBusy(false);
			String pathDisplay = "";
		    if(cpi.getServerDbName() != resources.getString("JPanelSettingsServers_None")){
		    	pathDisplay = cpi.getServerDbName();	
		    } else {
		    	// no server: show the connection path with "->" in place of the arrow character
		    	String path = cpi.getConnectionPath();
		    	StringBuffer pathName = new StringBuffer();
				// For example, "SW1➡Port3" is shown as "SW1->Port3".
				for (int i = 0; i < path.length(); i++)
				{
					if (path.charAt(i) == '\u27a1')
					{
						pathName.append('-');
                        pathName.append('>'); 
					}
					else
					{
						pathName.append(path.charAt(i));
					}
				}
				
				pathDisplay = pathName.toString();	
		    }
			// The title is the path or server name, then " - " and the viewer product name, which
			// falls back to a resource string; the whole value is wrapped in quotes.
			String titleArg = "title=\"" + pathDisplay + " - " + AVWorksBranding.getString("vsvProductName", resources.getString("JPanelSettingsServers_Video_Session_Viewer")) + "\"";
			// We pass the server password to the video viewer
			String user = "user=" + CachedCredentials.getUsername();
			String passwd = "password=" + CachedCredentials.getPassword();
			String appName = "application_name=avworks";
			String ifaceViewer = "ifaceviewer3=com.valtarex.avworks.services.InterfaceViewerAVWorks";

			// get all the servers and switch paths.
			paths = createPathArguments(cpi);
			String helpArg = null;
			// pass the help URL to the viewer.
			File applicationPath = new File(".");
			if(applicationPath != null && applicationPath.exists()){
				// The help page URL is built from the absolute path of the working directory with
				// any double quotes removed.
				String helpURL = LaunchBrowserHelp.pageToURLStr(applicationPath.getAbsolutePath()).replaceAll("\"","");
				helpArg = "helpurl=" + helpURL;
			}
			// Arguments go in this order: title, user, password, viewer interface, connection type
			// and application name, then help only when set, then one argument per path.
			Vector launchVec = new Vector();
			launchVec.add(titleArg); launchVec.add(user);
			launchVec.add(passwd); launchVec.add(ifaceViewer);
			launchVec.add(connectionType); launchVec.add(appName);
			if(helpArg != null){
				launchVec.add(helpArg);	
			}
			for (int i = 0; i < paths.length; i++)
			{
				launchVec.add(paths[i]);
				Trace.logInfo("ServersSettings:launchVideo", "Launching video Path = " + paths[i]);
			}
			String[] realPath = new String[launchVec.size()];
			launchVec.copyInto(realPath);
			videoViewer.launch(realPath, controller.getMainFrame());
		}
		catch (ExceptionRequestFailed e)
		{
			// ExceptionRequestFailed shows its own message; any other exception shows the generic
			// unknown-error text.
			controller.setBusy(false);
			String msg = MessageFormat.format(resources.getString("JPanelSettingsServers_Appliance_not_available"), new Object[] {
				AVWorksBranding.getApplianceName(true), e.getMessage()
			});
			Message.show(controller.getMainFrame(), msg);
		}
		catch (Exception e)
		{
			controller.setBusy(false);
			String msg = MessageFormat.format(resources.getString("JPanelSettingsServers_Appliance_not_available"), new Object[] {
				AVWorksBranding.getApplianceName(true), resources.getString("JPanelSettingsServers_Unknown_error")
			});
			Message.show(controller.getMainFrame(), msg);
		}
	}
	
	//--------------------------------------------------------------
	private String[] createPathArguments(JPanelSettingsServers$ConnectionPathInfo cpi) throws ExceptionRequestFailed
	{
		Vector paths = new Vector();
		
		try
		{
			ApplianceInfo applianceInfo = controller.getApplianceInfo();
			String serverName = cpi.getServerDbName();
			ServerInfo serverInfo = null;
			
			int serverId = 0;
			UnitInfo.CredPolicy policy = null;
			
			// The "None" server gives an empty name, id 0 and the appliance's policy. Any other
			// name must match exactly one server in the database, or the launch fails.
			if (serverName.equals(resources.getString("JPanelSettingsServers_None")))
			{
				serverName = "";
				serverId = 0;
				policy = applianceInfo.getPolicy();  // revert back to appliance.
			}
			else
			{
				String filter = "WHERE NAME=" + SqlCmd.quote(serverName);
				ServerInfo[] serverInfoList = ServersDb.getServerList(filter);
				if (serverInfoList.length != 1)
				{
					throw new ExceptionRequestFailed();
				}
				serverInfo = serverInfoList[0];
				serverId = serverInfo.getID();
				policy = serverInfo.getPolicy();
				if(policy.getCacheMode() == 1) {
					// cache mode 1: use the appliance policy instead
					policy = applianceInfo.getPolicy();
				}
			}
			
			// A direct row gives one path, named by its connection path. A switch row gives one
			// path per appliance interface that reaches the switch, all on the same channel. For
			// example, "SW1➡Port3" with interfaces [A, B] gives paths for A and for B, both on
			// channel "3".
			if (!cpi.isSwitch())
			{  // directly connected to appliance.
				paths.add(new AvrViewerCmdLinePathInfo(applianceInfo.getID(), applianceInfo.getAddress(), "", cpi.getConnectionPath(), "", serverId, serverName, policy.getUseCache(), AvrNmmInterface.hasApcp(applianceInfo.getProductID())));
			}
			else
			{
				// Now add the switch connections to paths.
				String channelID = getSwitchChanNum(cpi.getConnectionPath());
				Vector switchConnections = cpi.getInterfacesConnectedToSwitch();
				
				for (int i = 0; i < switchConnections.size(); i++)
				{
					String interfaceName = (String) switchConnections.elementAt(i);
					paths.add(new AvrViewerCmdLinePathInfo(applianceInfo.getID(), applianceInfo.getAddress(), "", interfaceName, channelID, serverId, serverName, policy.getUseCache(), AvrNmmInterface.hasApcp(applianceInfo.getProductID())));
				}
			}
			
			Vector vecPathArgs = new Vector();
			for (int i = 0; i < paths.size(); i++)
			{
				vecPathArgs.add(((AvrViewerCmdLinePathInfo) paths.elementAt(i)).createPathArgument());
			}
			
			String[] pathArgs = new String[vecPathArgs.size()];
			vecPathArgs.copyInto(pathArgs);
			
			return pathArgs;
		}
		catch (Exception e)
		{
			Trace.logError("JPanelSettingsServers:createPathArguments", "Error creating paths", e);
			// Every failure, including the server lookup above, is logged and rethrown as a plain
			// ExceptionRequestFailed.
			throw new ExceptionRequestFailed();
		}
	}
	
	//--------------------------------------------------------------
	private String getSwitchChanNum(String path) throws ExceptionRequestFailed
	{
		// The channel is taken from the first digit after the last arrow to the end of the text.
		// "SW1➡Port3" gives "3", "Port3a" gives "3a", and a port name with no digits gives "". A
		// path without an arrow, or with nothing after it, throws.
		String switchID = "";
		// take the channel number from the text after the last arrow character
		int pathSeparator = path.lastIndexOf("\u27a1");
		if (pathSeparator != -1)
		{
			String rightPath = path.substring(pathSeparator + 1).trim();
			if (rightPath.length() == 0)
			{
				Trace.logError("JPanelSettingsServers:createPathArguments", "Empty Names.");
				throw new ExceptionRequestFailed();
			}
			else
			{
				for (int i = 0; i < rightPath.length(); i++)
				{
					if (Character.isDigit(rightPath.charAt(i)))
					{
						switchID = rightPath.substring(i);
						break;
					}
				}
			}
		}
		else
		{
			Trace.logError("JPanelSettingsServers:createPathArguments", "Error parsing path.");
			throw new ExceptionRequestFailed();
		}
		return switchID;
	}
	
	//--------------------------------------------------------------
	// Activate the resync
	void m_jButtonResync_actionPerformed(ActionEvent e)
	{
		doActionResyncButton();
	}
	
	void m_jButtonModifyName_actionPerformed(ActionEvent e){
		int nRow = table.getSelectedRow();
		// The selected view row is mapped to its model index before the row is looked up.
		nRow = sorter.getSortedRowIndexAt(nRow);
		JPanelSettingsServers$ConnectionPathInfo cpi = JPanelSettingsServers$TableModelServers.accessConnectionPathAtIndex(tableModel, nRow);
		// Rows built for unconnected ports carry -1, so they are refused here with the no-record
		// message.
		if(cpi.getServerMibIndex() <= 0){
			Message.show(this, resources.getString("JPanelSettingsServers_No_Appliance_Record"));
			return;
		}
		
		controller.setBusy(true);
		// The panel is marked busy before the worker starts.
		new JPanelSettingsServers$ModifyServerNameWorker(this, cpi).start();
	}		
	
	//--------------------------------------------------------------
	public void popModifyNameDialog(Object serverNameValue){
		// A null value means the appliance gave no name entry for this server.
		if(serverNameValue == null){
			Message.show(this, resources.getString("JPanelSettingsServers_No_Appliance_Record"));
			return;	
		}
		
		int nRow = table.getSelectedRow();
		// The model row is looked up by its mapped index, but the update event below uses the view
		// row nRow, because the event is fired on the sorter.
		int sortedRow = sorter.getSortedRowIndexAt(nRow);
		JPanelSettingsServers$ConnectionPathInfo cpi = JPanelSettingsServers$TableModelServers.accessConnectionPathAtIndex(tableModel, sortedRow);
		
		// The value object is attached before the dialog opens, so a name set there is copied into
		// it and later sent by applyValues.
		cpi.setNameValue((InterfaceValueObject)serverNameValue);
		
		try
		{
			// Created on first use and reused for every later rename.
			if(modifyNameDialog == null){
				modifyNameDialog = new JDialogModifyServerName(this);	
			}
			
			modifyNameDialog.showServer(cpi);
			
			if (modifyNameDialog.NameChanged())
			{
				this.setIsModified(true);   // makes it available for apply{}
				sorter.fireTableRowsUpdated(nRow, nRow);
			}
		}
		catch (Exception e)
		{
			Trace.logError("JPanelSettingsServers:popModifyNameDialog", "Error on Dialog.");
		}
	}
	
	//--------------------------------------------------------------
	private void doActionResyncButton()
	{
		// Resync runs on a new thread, not on the thread that handled the click.
		new Thread(new JPanelSettingsServers$ResyncWizardRunnable(this)).start();
	}
	
	//--------------------------------------------------------------
	public void doHandleEvent(Object eventObject, int type)
	{
		Trace.logInfo("ServersEventListenerInterface:doHandleEvent", "Received event ID=" + type);
		
		// While the panel is visible, events 8 and 2 update names in place. Event 5 rebuilds the
		// rows, and event 10 does so only for this panel's appliance. Failures are logged, not
		// thrown.
		if (this.isVisible())
		{
			try
			{
				// servers removed
				if (type == 8)
				{
					tableModel.processDeletedServerList((UnitInfo[]) eventObject);
				}
				
				// servers modified
				if (type == 2)
				{
					tableModel.processModifiedServerList((UnitInfo[]) eventObject);
				}
				
				// appliance modified
				if (type == 10)
				{
					if (((ApplianceInfo) eventObject).getID() == controller.getApplianceInfo().getID())
					{
						JPanelSettingsServers$TableModelServers.accessConnectionPathInformation(tableModel);
					}
				}
				
				if (type == 5)
				{
					JPanelSettingsServers$TableModelServers.accessConnectionPathInformation(tableModel);
				}
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError("JPanelSettingsServer", "doHandleEvent(" + eventObject + "," + type + ")", e);
			}
			catch (Exception e1)
			{
				Trace.logError("JPanelSettingsServer", "doHandleEvent(" + eventObject + "," + type + ")", e1);
			}
		}
		else
		{
			// not visible: update the model, or flag the panel for a later refresh.

			if (type == 8)
			{
				tableModel.processDeletedServerList((UnitInfo[]) eventObject);
			}

			if (type == 2)
			{
				tableModel.processModifiedServerList((UnitInfo[]) eventObject);
			}
		
			if (type == 10)
			{
				if (((ApplianceInfo) eventObject).getID() == controller.getApplianceInfo().getID())
				{
					state = 101;
				}
			}
		
			if (type == 5)
			{
				state = 101;
			}
		}
	}
	
	// return true when server name is already in use.
	public boolean checkServerNameInModel(String name){
		// check the servers changed already.
		ArrayList unmodifiedServers = tableModel.getModifiedServers();
		for(int i = 0; i < unmodifiedServers.size(); i++){
			if((((JPanelSettingsServers$ConnectionPathInfo)unmodifiedServers.get(i)).getDisplayName()).compareToIgnoreCase(name) == 0){
				return true;	
			}
		}
		
		unmodifiedServers = tableModel.getUnmodifiedServers();
		for(int j = 0; j < unmodifiedServers.size(); j++){
			if((((JPanelSettingsServers$ConnectionPathInfo)unmodifiedServers.get(j)).getDisplayName()).compareToIgnoreCase(name) == 0){
				return true;	
			}
			if((((JPanelSettingsServers$ConnectionPathInfo)unmodifiedServers.get(j)).getServerDbName()).compareToIgnoreCase(name) == 0){
				return true;	
			}
		}
		
		return false;
	}
	
	//--------------------------------------------------------------
	// Accessors for the helper classes of this panel.
	static void accessLaunchVideo(JPanelSettingsServers panel, JPanelSettingsServers$ConnectionPathInfo cpi)
	{
		// Static accessors let the helper classes call this panel's private members and read its
		// controller.
		panel.launchVideo(cpi);
	}
	
	static AmpController accessController(JPanelSettingsServers panel)
	{
		return panel.controller;
	}
	
	static boolean accessDoesSwitchAlreadyExist(JPanelSettingsServers panel, Vector cpVector, String switchName)
	{
		return panel.doesSwitchAlreadyExist(cpVector, switchName);
	}
}
