package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelMacroDatastore extends AbstractTableModel 
{
	
	/**
	 * Tag passed to Trace for this class's log entries.
	 */
	public static final String CNAME 					 = "AbstractTableModelMacroDatastore";
	static ResourceBundle	   res = ResourceBundle.getBundle("com.valtarex.telnet.Res");

	/**
	 * Header text for the only two columns; getColumnCount returns this array's length.
	 */
	final String[] m_szaColumnNames = {res.getString("AbstractTableModelMacroDatastore_Macro_Name"),
																		 res.getString("AbstractTableModelMacroDatastore_HotKey_Str")
																		};
	
	private Vector m_vData = null;
  JFrameTelnet   m_jft;
  final String   TRACE_CONTEXT = "AbstractTableModelMacroDatastore";
	
	
	public AbstractTableModelMacroDatastore() 
	{
		
		m_vData = new Vector();
	}
	
	public AbstractTableModelMacroDatastore(JFrameTelnet jft) 
	{
		
    m_jft  = jft;
		m_vData = new Vector();
	}


	/**
	 * Adds a macro to the macro datastore
	 * @param macro macro object associated with the macro being stored
	 */
	synchronized void addMacro(Macro macro)
	{
    //if the macro name is empty do not add
    if(macro.m_szMacroName.length()==0)
      return;
		
    m_vData.addElement(macro);

		fireTableRowsUpdated(0, getRowCount());

	}

  /**
   * returns a macro based on the vector index.  It can be any number from 0 to 
   * m_vData.size() - 1.
   * @return macro object
   * @param index numerical offset to an indexed macro
   */
  synchronized Macro getSavedMacro(int index){

    return (Macro) m_vData.elementAt(index);

  }

  /**
   * removes an indexed macro from the macro datastore
   * @param index numerical offset to an indexed macro
   */
  synchronized void deleteMacro(int index)
  {
    m_vData.remove(index);
  }
  
  /**
   * Finds the element through getMacro, so the last macro with this name is the one targeted.
   */
  synchronized void removeMacro(String szMacroName)
  {
	  Trace.logInfo(CNAME,"Removing Macro " + szMacroName);
	  m_vData.remove(getMacro(szMacroName));
  }

	public int getColumnCount() 
	{
				return m_szaColumnNames.length;
				
		}

		public int getRowCount() 
		{
			return m_vData.size();
		}

    /**
     *
     * @param column column index
     * @return header String of the column
     */
		public String getColumnName(int column) 
		{
			return m_szaColumnNames[column];
		}

		public synchronized Object getValueAt(int row, int column)
		{

	  	try
			{
				Macro macro = (Macro) m_vData.elementAt(row);
        String szModifiers = "";

				switch(column)
				{
					case 0:
					return macro.m_szMacroName;
					case 1:
          // Modifier slots are fixed: 0 is CTRL, 1 is SHIFT, 2 is ALT. For example, CTRL and ALT
          // with hotkey F5 shows "CTRL + ALT + F5".
          if(macro.m_baModifiers[0])
            szModifiers = szModifiers + "CTRL + ";
          if(macro.m_baModifiers[1])
            szModifiers = szModifiers + "SHIFT + ";
          if(macro.m_baModifiers[2])
            szModifiers = szModifiers + "ALT + ";

					return szModifiers + macro.m_szMacroHotkey;
          case 2:
					return macro.m_szUserAccess;
      		default:
						return "";
				}
				
				
			}
			catch(Exception e)
			{
      	Trace.logError("AbstraceTableModelMacroDatastore.getValueAt()","failed to getValue from datastore " +e.getMessage());
      	return "";
			}
		}

			/*************************************************************/
	  /* Our string datastore is obviously of type string and we 	 */
		/* we will not be making the import table cell editable 	 */
		/* however, we still need to override the default behavior   */
		/* to avoid conversion to Object data types during display?	 */
		/*************************************************************/
		public Class getColumnClass(int columnIndex) 
		{
			// Row 0 is the sample for the whole column. On an empty table getValueAt catches the
			// index error and returns "", so the column reports String.
			return getValueAt(0, columnIndex).getClass();
		}

		public boolean isCellEditable(int row, int col) 
		{
			return false;
		}

	  /*************************************************************/
		/* Updates the macro name or hotkey of the macro in the     */
		/* given row.                                                */
		/*************************************************************/
		public synchronized void setValueAt(Object value, int row, int col) 
		{
			Macro macro = (Macro) m_vData.elementAt(row);

			if(m_vData.elementAt(row) instanceof Macro)
			{
        if (col==0)
					macro.m_szMacroName = (String) value;
        else
				  macro.m_szMacroHotkey = (String) value;
					  
			}else
      {
      	m_vData.setElementAt(value, col);
      }

			fireTableCellUpdated(row, col);

		}
        
        
   /**
   * Returns true if the macro name exists in the macro datastore
   * @param curMacro macro object associated with the macro being edited
   */
        boolean doesNameExist(Macro curMacro){ 
    
    boolean bExists = false;
    
    for(int i=0; i<m_vData.size(); i++){
      
        Macro macro = (Macro) m_vData.elementAt(i);

        // The comparison is exact and case-sensitive, and the loop scans every entry, so a null
        // name anywhere in the list throws.
        if(macro.m_szMacroName.compareTo(curMacro.m_szMacroName)==0)
            bExists = true;
    }
        
        return bExists;
  }

   boolean doesNameExist(String macroname){ 
    
    boolean bExists = false;
    
    for(int i=0; i<m_vData.size(); i++){
      
        Macro macro = (Macro) m_vData.elementAt(i);

        if(macroname.compareTo(macro.m_szMacroName)==0)
            bExists = true;
    }
        
        return bExists;
    }
    

   /**
   * Returns true if the hotkey with the given modifiers is already bound to a macro
   * @param hotkey hotkey name
   * @param modifiers CTRL, SHIFT and ALT flags
   */
    boolean doesHotkeyExist(String hotkey, boolean[] modifiers){ 
    
        boolean bExists = false;
        
    // The localized "None" hotkey never counts as taken, so any number of macros can have no
    // hotkey.
    if (hotkey.compareTo(res.getString("AbstractTableModelMacroDatastore_None"))==0)
        return false;
        
    for(int i=0; i<m_vData.size(); i++)
    {
      Macro macro = (Macro) m_vData.elementAt(i);

      // All three modifier flags must match as well. F1 with CTRL and plain F1 are different
      // bindings.
      if((hotkey.compareTo(macro.m_szMacroHotkey)==0) && (modifiers[0] == macro.m_baModifiers[0]) && (modifiers[1] == macro.m_baModifiers[1]) && (modifiers[2] == macro.m_baModifiers[2]))
         bExists = true;
    }
        
        return bExists;
  }
  
  /**
  * returns a macro based on the macro name that is used as a primary key in the datastore
  * @param macroName user-defined macro name
  */
  Macro getMacro(String macroName)
  {
    // Never returns null. With no match the caller gets this new Macro, and with duplicate names
    // the last match wins.
    Macro macro = new Macro();
    Macro tempMacro = null;
    
    for(int i=0; i<m_vData.size(); i++)
    {
      tempMacro = (Macro) m_vData.elementAt(i);
      
      //the the supplied macroName matches the macro in the datastore, then assign
      //the temporary object to the newly allocated one
      if(macroName.compareTo(tempMacro.m_szMacroName)==0)
        macro = tempMacro;
    }
        
    return macro;
  }
  
  /**
  * Returns the macro of the active macro group that is bound to the given hotkey and modifiers,
  * or null if there is none.
  * @param knKey hotkey code
  * @param knButtonState modifiers of the hotkey
  */
  Macro getMacro(int knKey, int knButtonState, String szGroupName)
  {
    Macro macro = null;
    Macro tempMacro = null;
    int nButtonState = 0;
    // Needs the constructor that supplies the frame; with the no-argument constructor m_jft is
    // null and this throws.
    String szActiveMacroGroup = m_jft.m_atmmMacroGroupDataStore.getActiveMacroGroup();
    // With no active group no hotkey resolves to a macro.
    if((szActiveMacroGroup == null) || (szActiveMacroGroup.length() == 0))
      return null;

    for(int i=0; i<m_vData.size(); i++)
    {
      tempMacro = (Macro) m_vData.elementAt(i);

      //if the hotkey and modifiers match and the macro belongs to the active
      //macro group, then take this macro
      nButtonState = knButtonState;
      // A key match alone is not enough: the macro must also be listed in the active group. If
      // several qualify, the last one in the list is returned.
      if(knKey == tempMacro.getHotKey() && nButtonState == tempMacro.getModifiers())
      {

        MacroGroup mg = m_jft.m_atmmMacroGroupDataStore.getMacroGroup(szActiveMacroGroup);

        if(mg.hasMacro(tempMacro.m_szMacroName))
        {
            macro = tempMacro;
        }
      }
    }
    return macro;
    


  }

  /**
  * is responsible for marshaling a macro datastore object and formatting it into a comma delimited string for
  * storage in the database
  */
  String prepMacrosForDB()
  {
    StringBuffer szbData = new StringBuffer();
    String szDelimeter = ",";
    Macro macro = null;
    String szMacroName    = null;
    String szMacroHotkey  = null;
    boolean[] baModifiers = null;
    boolean bIncludeInMenu = false;
    String szKeystrokes   = null;
    String m_szUserAccess	= null;


    // Each macro becomes eight fields, each followed by a comma: name, hotkey, CTRL, SHIFT, ALT,
    // in-menu, keystrokes, access. For example "m1,F1,true,false,false,true,abc,G,". Unset fields
    // become the text "null", and an empty list gives "".
    for(int i=0; i<m_vData.size(); i++){

        macro           = (Macro) m_vData.elementAt(i);
        szMacroName     = macro.m_szMacroName;
        szMacroHotkey   = macro.m_szMacroHotkey;
        baModifiers     = macro.m_baModifiers;
        bIncludeInMenu  = macro.m_bIncludeInMenu;
        szKeystrokes    = macro.m_szKeystrokes;
      	m_szUserAccess	= macro.m_szUserAccess;

        szbData.append(szMacroName+szDelimeter);
        szbData.append(szMacroHotkey+szDelimeter);
        szbData.append(baModifiers[0]+szDelimeter);
        szbData.append(baModifiers[1]+szDelimeter);
        szbData.append(baModifiers[2]+szDelimeter);
        szbData.append(bIncludeInMenu + szDelimeter);
        szbData.append(szKeystrokes + szDelimeter);
        szbData.append(m_szUserAccess + szDelimeter);

    }

          return szbData.toString();

  }

  

  /**
  * is responsible for marshaling a macro datastore object and formatting it into a comma delimited string for
  * storage in the database; global macros are saved into the global preferences
  */
  void dumpDatastoreToDB()
  {
    StringBuffer szbData = new StringBuffer();
    String szDelimeter = ",";
    Macro macro = null;
    String szMacroName    = null;
    String szMacroHotkey  = null;
    boolean[] baModifiers = null;
    boolean bIncludeInMenu = false;
    String szKeystrokes   = null;
    String m_szUserAccess	= null;
		boolean bDBSaved = false;
		int iRes = 0;


    for(int i=0; i<m_vData.size(); i++){
        if(szbData == null)
            szbData = new StringBuffer();

        macro           = (Macro) m_vData.elementAt(i);
        szMacroName     = macro.m_szMacroName;
        szMacroHotkey   = macro.m_szMacroHotkey;
        baModifiers     = macro.m_baModifiers;
        bIncludeInMenu  = macro.m_bIncludeInMenu;
        szKeystrokes    = macro.m_szKeystrokes;
      	m_szUserAccess	= macro.m_szUserAccess;

        szbData.append(szMacroName+szDelimeter);
        szbData.append(szMacroHotkey+szDelimeter);
        szbData.append(baModifiers[0]+szDelimeter);
        szbData.append(baModifiers[1]+szDelimeter);
        szbData.append(baModifiers[2]+szDelimeter);
        szbData.append(bIncludeInMenu + szDelimeter);
        szbData.append(szKeystrokes + szDelimeter);
        szbData.append(m_szUserAccess + szDelimeter);
        // Access must be non-null here. Only a global ("G") macro saved by an administrator is
        // written, under the key "AV_GLOBALMACRO_" plus the trimmed name.
        if(m_szUserAccess.compareTo("G") == 0 && m_jft.m_bAdministrator)
        {
          m_jft.m_propertiesGlobal.put("AV_GLOBALMACRO_" + szMacroName.trim(), szbData.toString());
          Trace.logInfo(CNAME, "dumpDatastoreToDB(): saving Global Macro = " + szMacroName.trim() + " --- " + szbData.toString());
          bDBSaved = true;
        }
        // Resetting the buffer starts the next record in a fresh buffer instead of appending to
        // this one.
        szbData = null;

				// Once any global macro has been stored the flag stays true, so the whole global
				// property set is written again on every later pass. A nonzero return closes the
				// window and skips the remaining macros.
				if(bDBSaved && m_jft.m_bAdministrator)
				{
					iRes = m_jft.m_iv.setGlobalPreferences(m_jft.m_propertiesGlobal);
					Trace.logInfo(CNAME, "dumpDatastoreToDB: return code on database save = " + iRes);
					if (iRes!=0)
					{
						m_jft.fireWindowClosingEvent(res.getString("AbstractTableModelMacroDatastore_Unable_to_save_Macro_"));
						return;
					}
				}

    }
  }
         

  /**
   * saves an application preference, prefixed with "Telnet " or "SCV "
   * @param szPropertyName
   * @param propertyValue
   */
  void saveAppDataToDatabase(String szPropertyName, String propertyValue)
  {
    try {

      // An m_ito connection takes precedence. Without it the telnet flag picks the "Telnet " or
      // "SCV " prefix. A failed request is only logged.
      if(m_jft.m_ito != null)
      	m_jft.m_ito.setApplicationPreference("Telnet " + szPropertyName,propertyValue);
      else if(m_jft.m_bTelnet)
      	m_jft.m_iv.setGlobalPreference("Telnet " + szPropertyName,propertyValue);
      else
      	m_jft.m_iv.setGlobalPreference("SCV " + szPropertyName,propertyValue);
    }
    catch(ExceptionRequestFailed e){	Trace.logError(TRACE_CONTEXT,"saveToDatabase: Exception Request Failed thrown",e); }
  }
    
  /**
   * Single-macro form of the eight-field record written by prepMacrosForDB.
   */
  String getMacroToString(Macro macro)
  {
    StringBuffer szbData = new StringBuffer();
    String szDelimeter = ",";
    String szMacroName    = null;
    String szMacroHotkey  = null;
    boolean[] baModifiers = null;
    boolean bIncludeInMenu = false;
    String szKeystrokes   = null;
    String m_szUserAccess	= null;
		
    szMacroName     = macro.m_szMacroName;
    szMacroHotkey   = macro.m_szMacroHotkey;
    baModifiers     = macro.m_baModifiers;
    bIncludeInMenu  = macro.m_bIncludeInMenu;
    szKeystrokes    = macro.m_szKeystrokes;
    m_szUserAccess	= macro.m_szUserAccess;

    szbData.append(szMacroName+szDelimeter);
    szbData.append(szMacroHotkey+szDelimeter);
    szbData.append(baModifiers[0]+szDelimeter);
    szbData.append(baModifiers[1]+szDelimeter);
    szbData.append(baModifiers[2]+szDelimeter);
    szbData.append(bIncludeInMenu + szDelimeter);
    szbData.append(szKeystrokes + szDelimeter);
    szbData.append(m_szUserAccess + szDelimeter);

    return szbData.toString();
  }

  /**
  * Returns an empty comma delimited macro template.
  */
  String defaultMacro()
  {
    // Ten commas hold no text, so StringTokenizer yields no tokens from this string.
    return ",,,,,,,,,,";
  }

  /**
  * Builds the macro datastore from a comma delimited string of macro properties
  * @param szMacroProperties
  */
  public void buildMacroDatastoreFromDB(String szMacroProperties){

    Trace.logInfo(CNAME, "buildMacroDatastoreFromDB() received the following macro properties from DB " + szMacroProperties);


    // StringTokenizer drops empty fields, so every field must be non-empty for the eight positions
    // to line up.
    StringTokenizer st = new StringTokenizer(szMacroProperties, ",");
    String szValue      = null;
    int    i            = 0;
    Macro macro         = new Macro();
    int   nTokenCount=0;

    while(st.hasMoreTokens()){

      szValue = st.nextToken();

      switch(i++){

          case 0:
              macro.m_szMacroName = szValue;
              break;
          case 1:
              macro.m_szMacroHotkey = szValue;
              break;
          case 2:
              macro.m_baModifiers[0]          = Boolean.valueOf(szValue).booleanValue();
              break;
          case 3:
              macro.m_baModifiers[1]         = Boolean.valueOf(szValue).booleanValue();
              break;
          case 4:
              macro.m_baModifiers[2]           = Boolean.valueOf(szValue).booleanValue();
              break;
          case 5:
              macro.m_bIncludeInMenu = Boolean.valueOf(szValue).booleanValue();
              break;
          case 6:
              macro.m_szKeystrokes = szValue;
              break;    
          case 7:
          		macro.m_szUserAccess = szValue;
          		break;             
          default:
              // A ninth token is the next macro's name. For
              // "m1,F1,true,false,false,true,abc,G,m2,F2,...", "m2" stores m1 and starts a new
              // macro. i becomes 1 so the following token is read as the hotkey.
              i = 1;
              nTokenCount = 0;
              this.addMacro(macro);
              macro = new Macro();
              macro.m_szMacroName = szValue;
              break;

      }
  	}
  	// Stores the macro still being filled; addMacro drops it only if its name is empty.
  	this.addMacro(macro);
  }
	
  /*************************************************************************/
	/* Transforms the null characters of the string into commas.            */
  /*************************************************************************/
	String parseKeystrokesFromDB(String szKeystring) throws Exception{

			StringBuffer sbKeystring          	= new StringBuffer(szKeystring);
			StringBuffer sbParsedKeystring	  	= new StringBuffer();
			int i                                 = 0;
			int length                            = 0;

			length = sbKeystring.length();

			for(i=0; i<length; i++){

				/*****************************************************************/
				/* Transform null character into a comma which is the whole      */
				/* purpose for this function.                                    */
				/*****************************************************************/
				if(sbKeystring.charAt(i) == 0x00){
					sbParsedKeystring.append(',');
				}else
					sbParsedKeystring.append(sbKeystring.charAt(i));
			}

			return	sbParsedKeystring.toString();
	}

  /**
  *	Dump the contents of the table model into a string for the purpose of troubleshooting
  */
  String dumpMacroDatastore()
  {
      StringBuffer szbData = new StringBuffer();
      Macro macro         = null;

      for(int i=0; i<m_vData.size(); i++){

          macro         = (Macro) m_vData.elementAt(i);

          // One line per macro, in list order.
          szbData.append(macro.macroToString() + "\n");

      }

      return szbData.toString();
  }
}
