package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.TableCellIconName;
import com.valtarex.lib.util.ResourceManager;

import javax.swing.table.AbstractTableModel;

/**
 * This class is the data model for a table of assigned switch entries.
 *
 */

public class AbstractTableModelAssignSwitches extends AbstractTableModel {
    //------------------------------------------------------------------//
    // variables...                                                     //
    //------------------------------------------------------------------//

    /** array of the assigned switch entries that will be displayed in the table */
    AvrAssignSwitchInfo[] switches = new AvrAssignSwitchInfo[0];
    /** column header strings */
    String[] columnNames;
    String   cascadeSwitchName;
    
    /** icon cell for displaying the connection status of the assigned switches */
    private TableCellIconName iconCell;
    
    /** ResourceManager to get internationalized strings */
    static private ResourceManager resourceManager = null;

    //------------------------------------------------------------------//
    // constants...                                                     //
    //------------------------------------------------------------------//
    static {
        // Initialize the ResourceManager
        resourceManager = ResourceManager.getManager(decode(""));
    }

    // The following strings are stored encoded and decoded when the class is loaded
    private static final String strIdentifyASWException = decode("");
    private static final String strICONConnected = decode("");
    /** message constant */
    private static final String strValueExceptionMessage = decode("");
    private static final String stridentifyASWClassType = decode("");
    private static final String stridentifyASWTableCriticalError = decode("");
    private static final String stridentifyASWTableCriticalMessage = decode("");
    /** icon name that marks a detected switch */
    private static final String strICONDetected = decode("");
    /** message constant */
    private static final String strAssignedSwitchEntryMessage = decode("");
    private static final String strMapEntryGetLevelCountError = decode("");
    /** message constant */
    private static final String strRIPID = decode("");
    private static final String strASSIGNEDSWITCH = decode("");

    //------------------------------------------------------------------//
    // private methods...                                               //
    //------------------------------------------------------------------//

    /**
     * Decodes a string constant by XOR-ing each character with a repeating five-value key.
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //------------------------------------------------------------------//
    // public methods...                                                //
    //------------------------------------------------------------------//
    public AbstractTableModelAssignSwitches() {
        super();

        iconCell = new TableCellIconName();

        // Initialize the table column headers
        cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
        
        columnNames = new String[] {
                resourceManager.getString(strRIPID),
                resourceManager.getString(strASSIGNEDSWITCH),
                cascadeSwitchName,
                " "
        };
    }

    
    /**
     * Gets the number of assigned switch entries in the table
     * @return the number of rows
     */
    public int  getRowCount() {
    	return switches.length;
    }
    
    /**
     * Get the number of columns in the table
     * @return number of columns
     */
    public int getColumnCount() {
        return columnNames.length;
    }
    
    /**
     *  Get the header name associated with the table model column
     *  @param column is the column whose header name is being read
     *  @return the header name for the column
     */
    public String getColumnName(int column) {
        return columnNames[column];
    }
   
    /**
     * @param row is the row being read
     * @param column is the column being read
     * @return an object containing the device's name or switch's name
     */
    public Object getValueAt(int row, int column) {
    	Object entry = "";
    	
	        try { 
	        	AvrAssignSwitchInfo assignedSwitch = switches[row];
	        	
	        	switch (column) {
	        	case 0:
	        		entry = assignedSwitch.getInputPort();
	        		break;
	            case 1:
	            	entry = assignedSwitch.getRipID();
	            	break;
	            case 2:
					entry =  ConnectionPath.parseSwitchName(assignedSwitch.getAssignedSwitch());
	                break;
	            case 3:
	                if (assignedSwitch.isSwitchDetected()) {
	                    iconCell.setName("");
	                    iconCell.setIcon(strICONConnected);
	                    entry = iconCell;
	                } else {
	                    iconCell.setName("");
	                    iconCell.setIcon("");
	                    entry = iconCell;
	                }
	                break;
				default:
					// return a blank row
					break;
				}
	        }
	        catch (Exception ex) {
	            Trace.logError(strIdentifyASWException,strValueExceptionMessage+row+""+column+"",ex);
	        }
            
        return entry;
    }
    
    public void setValueAt(Object value, int row, int column) throws IllegalArgumentException {
    	if (value == null) {
    		// Don't change the value
    		return;
    	}
    	
        // Make sure the row and column are inside the table
        if(row >= 0 && row < getRowCount() 
                && column >= 0 && column < getColumnCount()) {

            AvrAssignSwitchInfo assignedSwitch = switches[row];

            switch (column) {
			case 0:
				assignedSwitch.setInputPort(value.toString());
				break;
			case 1:
				assignedSwitch.setRipID(value.toString());
                break;
            case 2:
            	switches[row].setAssignedSwitch((String) value);
                break;
            case 3:
                if (value instanceof TableCellIconName) {
                	TableCellIconName cellIcon = (TableCellIconName)value;
                	
                	if(cellIcon.getIcon().equals(strICONDetected)){
                		assignedSwitch.setSwitchDetected(true);
                	}else{
                		assignedSwitch.setSwitchDetected(false);
                	}
                } else {
                    throw new IllegalArgumentException(stridentifyASWClassType+value.getClass().getName());
                }
                break;
			default:
				break;
			}
        } 
        else {
            Trace.logError(stridentifyASWTableCriticalError,stridentifyASWTableCriticalMessage);
            throw new IllegalArgumentException();
        }
    }
    
    public boolean isCellEditable(int row, int column) {
    	// only the cascadeSwitchName column is editable, and only when not used for the cascade switch panel
    	int cellEditable = 0;
    	
    	if(column == 2 && !cascadeAmpPanel){
    		cellEditable = 1;
    	}

    	if(cellEditable!=0 ){
    		return true;
    	}else{
    		return false;
    	}
    }

    /**
     * Get an array of the assigned switch entries in the table model
     * @return an array containing all assigned switch entries in the table model
     */
    public AvrAssignSwitchInfo[] getTableData() {
        return switches;
    }
    
    /**
     * Set an array of AssignSwitch Entrys for the table model.
     * @param data is an array of AssignSwitch Entrys
     */
    public void setTableData(AvrAssignSwitchInfo[] data) {
        switches = data;
        fireTableDataChanged();
    }

    
    /**
     * Gets an AssignedSwitch object
     * @param row the row number, used as the array index
     * @return the AvrAssignSwitchInfo of the row, or null if the row is out of range
     */
    public AvrAssignSwitchInfo getAssignedSwitchEntry(int row) {
        
    	AvrAssignSwitchInfo theasignedswitch = null;
    	
        if(row < 0 || row >= switches.length) {
            // The row is outside the table
            Trace.logError(strMapEntryGetLevelCountError,strAssignedSwitchEntryMessage);
        }
        else {
            theasignedswitch = switches[row];
        }
        
        return theasignedswitch;
    }
    
    /** whether the model is used by the cascade switch panel; read by isCellEditable */
    private boolean cascadeAmpPanel = false;
    public void setCascadeSwitchAmpPanel(boolean val){
    	cascadeAmpPanel = val;
    }

}
