package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * This class is a settings panel that displays a versions table.
 */
public class JPanelVersionsSettings extends JPanelAmpPanel {

	//######################################################################
	// Instance variables.
	//######################################################################
	
	/**
	 * Layout manager.
	 *
	 */
	BorderLayout layout = new BorderLayout();

	/**
	 * The table container.
	 *
	 */
	JScrollPane scrollPane = new JScrollPane();

	/**
	 * The table component.
	 *
	 */
	JTableValtarex table = new JTableValtarex();

	/**
	 * The table data model.
	 *
	 */
	protected JPanelVersionsSettings$VersionsTableModel tableModel;

	/**
	 * The table data.
	 *
	 */
	protected Object[][] tableValues = new Object[0][0];

	//##################################################################
	// Constructors.
	//##################################################################

	/**
	 * Constructor.
	 *
	 *
	 * @exception	ExceptionConstructorFailed
	 * 				Thrown when the panel cannot be created.
	 */
	public JPanelVersionsSettings() throws ExceptionConstructorFailed {
		super(null, resourceManager.getString(strings[8]), resourceManager.getString(strings[7]) + strings[4] + resourceManager.getString(strings[6]), resourceManager.getString(strings[5]), strings[9]);
		try {

			//
			//	Initialize the GUI.
			//
			jbInit();

			//
			//	Define and apply the table model.
			//
			tableModel = new JPanelVersionsSettings$VersionsTableModel(this);
			table.setModel(tableModel);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(false);
			table.setAvctStdTableFeatures(JPanelVersionsSettings.tableFeatures);
			table.enableAvctStdTableFeatures();

			//
			//	Explicitly set cell renderers to use non-focus versions.
			//
			TableCellRendererNoFocus ren = new TableCellRendererNoFocus();
			table.setDefaultRenderer(Class.class, ren);
			for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
				try {
					table.getColumnModel().getColumn(i).setCellRenderer(ren);
				} catch (Exception exception) {
					throw exception;
				}
			}
		} catch (Exception exception) {
			final String message = resourceManager.getString(strings[3]);
			logError(message, exception);
			throw new ExceptionConstructorFailed(message);
		}
	}

	/**
	 * Constructor.
	 *
	 *
	 * @param amp
	 * 				The AMP controller.
	 *
	 * @exception	ExceptionConstructorFailed
	 * 				Thrown when the panel cannot be created.
	 */
	public JPanelVersionsSettings(AmpController amp) throws ExceptionConstructorFailed {
		super(amp, resourceManager.getString(strings[12]), resourceManager.getString(strings[11]) + strings[13] + resourceManager.getString(strings[16]), resourceManager.getString(strings[15]), strings[17]);
		try {

			//
			//	Initialize the GUI.
			//
			jbInit();

			//
			//	Define and apply the table model.
			//
			tableModel = new JPanelVersionsSettings$VersionsTableModel(this);
			table.setModel(tableModel);
			table.setShowGrid(false);
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(false);
			table.setAvctStdTableFeatures(JPanelVersionsSettings.tableFeatures);
			table.enableAvctStdTableFeatures();

			//
			//	Explicitly set cell renderers to use non-focus versions.
			//
			TableCellRendererNoFocus ren = new TableCellRendererNoFocus();
			table.setDefaultRenderer(Class.class, ren);
			for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
				try {
					table.getColumnModel().getColumn(i).setCellRenderer(ren);
				} catch (Exception exception) {
					throw exception;
				}
			}
		} catch (Exception exception) {
			final String message = resourceManager.getString(strings[14]);
			logError(message, exception);
			throw new ExceptionConstructorFailed(message);
		}
	}

	//##################################################################
	// Methods.
	//##################################################################

	/**
	 * Constructs and lays out this panel's GUI elements.
	 *
	 *
	 * @exception	Exception
	 * 				Thrown when the GUI could not be built.
	 */
	void jbInit() throws Exception {
		setLayout(layout);
		scrollPane.getViewport().setBackground(UIManager.getColor(strings[19]));
		add(scrollPane, strings[18]);
		scrollPane.getViewport().add(table, null);
		scrollPane.setPreferredSize(new Dimension(300, 300));
	}

	/**
	 * Prepares this node settings panel for use.
	 *
	 *
	 * @return	true if this panel was initialized, and false if it failed for some reason.
	 */
	public boolean initialize() {
		try {

			//
			//	Get the versions table.
			//
			final Object[] vbs = new Object[] {
				strings[2],
				strings[0]
			};
			tableValues = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), vbs);

			//
			//	Display the table data.
			//
			tableModel.fireTableDataChanged();

			//
			//	Sort the table data.
			//
			table.sortTableData(JPanelVersionsSettings.sortColumn);
			return true;
		} catch (ExceptionAsmpRequestFailed exception) {
			this.errorCode = exception.getErrorCode();
			logError(exception.getMessage(), exception);
			return false;
		} catch (Exception exception) {
			logError(strings[1], exception);
			return false;
		}
	}

	/**
	 * Returns the trace context of this panel.
	 *
	 *
	 * @return	The trace context.
	 */
	@Override
	public String getTraceContext() {
		return strings[10];
	}

	//######################################################################
	// Static constants
	//######################################################################

	private static final String[] strings;

	static {
		String[] strs = new String[20];
		strs[0] = decode("");
		strs[1] = decode("");
		strs[2] = decode("");
		strs[3] = decode("");
		strs[4] = decode("");
		strs[5] = decode("");
		strs[6] = decode("");
		strs[7] = decode("");
		strs[8] = decode("");
		strs[9] = decode("");
		strs[10] = decode("");
		strs[11] = decode("");
		strs[12] = decode("");
		strs[13] = decode("");
		strs[14] = decode("");
		strs[15] = decode("");
		strs[16] = decode("");
		strs[17] = decode("");
		strs[18] = decode("");
		strs[19] = decode("");
		strings = strs;
	}

	/**
	 * Decodes an obfuscated string literal.
	 *
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 31;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * This constant indicates which column the table should be sorted by.
	 *
	 */
	protected static int sortColumn = 0;

	/**
	 * This the table feature flags to apply to the table implementation for the versions table.
	 *
	 */
	protected static int tableFeatures = 1;

	/**
	 * The resource manager in use.
	 *
	 */
	static ResourceManager resourceManager = ResourceManager.getManager(decode(""));

}
