package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;

import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

// Table model for the macro group datastore.

public class AbstractTableModelMacroGroups extends AbstractTableModel 
{
	public static final String CNAME = "AbstractTableModelMacroGroups";
	static ResourceBundle	   res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
	
	final String[] m_szaColumnNames = { res.getString("AbstractTableModelMacroGroups_Group_Name"), res.getString("AbstractTableModelMacroGroups_Active") };
	
	/**
	 * Row order is vector order; getMacroGroupRow returns these indexes.
	 */
	Vector m_vData;    	//holds MacroGroup objects
	
	int    m_nMacroGroups       = 0;
  JFrameTelnet m_jft;
  String m_szActiveMacroGroup;
  public static final String TRACE_CONTEXT = "AbstractTableModelMacroGroups";

  public AbstractTableModelMacroGroups(JFrameTelnet jft) 
	{
		
		m_vData = new Vector();
    m_jft                   = jft;
	}

	public AbstractTableModelMacroGroups() 
	{
		
		m_vData = new Vector();
	}
	
	// //Adds a macro group to the macro datastore

	synchronized void addMacroGroup(MacroGroup mg)
	{
		// //if it doesn't already exist
		if(!doesNameExist(mg.m_szName))
		{
			m_vData.addElement(mg);
		}

		
	}
	
	// //Adds a macro to the specified macro group
	synchronized void addMacro(String macroName, String macroGroup)
	{
		MacroGroup mg;
    mg = getMacroGroup(macroGroup);
		// Group lookup never returns null, so a missing group is detected by its name instead.
		if(mg.m_szName==null)
		{
      return;
		}
      mg.addMacro(macroName);
		
	}
	
	// //Removes a macro from a specified macro group
	synchronized void removeMacro(String macroName, String macroGroup)
	{
		MacroGroup mg       = null;
		String[]   macros   = null;									
		int        nLength  = 0;
		boolean    bExists  = false;
		String[]   szaRemainingMacros = null;
		    
		mg = getMacroGroup(macroGroup);	
		if(mg.m_szName==null)
 		{
 			return;
 		}
      
		if(mg.m_szaMacros == null)
    {
 			return;
    }
    
    macros  = mg.m_szaMacros; 
		nLength = macros.length;	
	
		if(nLength==0)	return; 	//return out of the method if the group has no macros
		
		// Sized for removing exactly one entry. It is used only when the name is found, so it is
		// never partly filled by a miss.
		szaRemainingMacros = new String[nLength-1];
		int nCount = 0;
		for(int i=0; i<nLength; i++)
		{
			if(macros[i].compareTo(macroName)==0)
				bExists = true;
	  			}
        
		if(bExists)
		{
			// Every entry equal to the name is dropped. With one match the new array is exactly
			// full: {a,b,c} minus b gives {a,c}.
			for(int i=0; i<mg.m_szaMacros.length; i++)
			{
				if(mg.m_szaMacros[i].compareTo(macroName)!=0){
					szaRemainingMacros[nCount] = mg.m_szaMacros[i];
					nCount++;
				}	
			}
				
			mg.m_szaMacros = szaRemainingMacros;
			return;
					
		}
			
	}

	// //Adds a macro group to the macro datastore

	synchronized void addMacroGroup(String macroGroup,String szUser)
	{
		MacroGroup mg;
		// The name is trimmed before the duplicate check, so " x " and "x" count as the same
		// group.
		macroGroup = macroGroup.trim();
		mg = new MacroGroup();

		// //if it doesn't already exist
		if(!doesNameExist(macroGroup))
		{
			mg.m_szName = macroGroup;
      mg.m_szType = szUser;
			m_vData.addElement(mg);
			
			fireTableRowsUpdated(0,getRowCount());
			return;
		}
	}
	
	// //Removes a macro group from the macro datastore

	synchronized void removeMacroGroup(String macroGroup)
	{
		m_vData.removeElement(getMacroGroup(macroGroup));
	}

	void setActiveMacroGroup(String szName)
	{
		// Only the name is kept and it is not checked against the list. Null or empty means no
		// group is active.
		m_szActiveMacroGroup = szName;
	}
	
	String getActiveMacroGroup()
	{
		return m_szActiveMacroGroup;
	}

	// //returns a macro group based on the vector index.
synchronized MacroGroup getSavedMacroGroup(int index){

	return (MacroGroup) m_vData.elementAt(index);

}

	// //removes an indexed macro group from the macro datastore

	synchronized void deleteMacroGroup(int index)
	{
		m_vData.remove(index);
		fireTableRowsUpdated(0,getRowCount());
	}
	
	synchronized void clearMacroGroupDatastore()
	{
    // No table event is fired, and the active group name is left as it was.
    m_vData.removeAllElements();
	}
	   

	public int getColumnCount() 
	{
		return m_szaColumnNames.length;
	}
	
	public int getRowCount() 
	{
  		return m_vData.size();
	}
	
	public String getColumnName(int column) 
	{
		return m_szaColumnNames[column];
	}
	
	public synchronized Object getValueAt(int row, int column)
	{
	  try
		{
			MacroGroup mg = (MacroGroup) m_vData.elementAt(row);
      String szActiveMacroGroup = null;
			
			switch(column)
			{
				case 0:
					return mg.m_szName;

				case 1:
          szActiveMacroGroup = getActiveMacroGroup();
          // Column 1 is always a Boolean, true only for an exact match with the active name.
          if(szActiveMacroGroup == null)
            return new Boolean(false);

          if(szActiveMacroGroup.length() == 0)
            return new Boolean(false);
					if (mg.m_szName.compareTo(szActiveMacroGroup) == 0)
					{
						return new Boolean(true);
					}
					else
					{
						return new Boolean(false);
					}
					
				case 2:
					return mg.m_szType;
				
				default:
					return "";
			}
			
			
		}
		catch(Exception e)
		{
      	Trace.logError("AbstractTableModelMacroGroups.getValueAt()","failed to getValue from datastore "+e.getMessage());
      	return "";
		}
	}
	
	// //Our string datastore is obviously of type string and we 
	// //we will not be making the import table cell editable
	// //however, we still need to override the default behavior   
	// //to avoid conversion to Object data types during display
	public Class getColumnClass(int columnIndex) 
	{
		// On an empty table getValueAt returns "", so every column reports String until rows
		// exist.
		return getValueAt(0, columnIndex).getClass();
	}
	
	public boolean isCellEditable(int row, int col) 
	{
		return false;
	}
	
	// //Updates the name or type of the macro group in the given row.
	public synchronized void setValueAt(Object value, int row, int col) 
	{
		MacroGroup mg = (MacroGroup) m_vData.elementAt(row);
	
		if(m_vData.elementAt(row) instanceof MacroGroup)
		{
			if(col==0)
				mg.m_szName = (String) value;	
			else if (col==1)
			{
				Boolean b = (Boolean) value;
			}
			else
        mg.m_szType = (String) value;

		}
    else
      m_vData.setElementAt(value,col);

	fireTableCellUpdated(row, col);

	}

   // //Returns true if the group name exists in the macro groups datastore
   public boolean doesNameExist(String szGroupName){
      
    boolean bExists = false;
        
	  for(int i=0; i<m_vData.size(); i++){
     
       MacroGroup mg = (MacroGroup) m_vData.elementAt(i);
       
       if(szGroupName.compareTo(mg.m_szName)==0)
          bExists = true;
       }
        
	return bExists;
  }
        
  
        
   // //Returns a string array of all the group names stored in the datastore
   String[] getMacroGroups(){
        
	String[] szaGroupNames = new String[m_vData.size()];
	
	for(int i=0; i<m_vData.size(); i++)
	{ 
       MacroGroup mg = ((MacroGroup) m_vData.elementAt(i));
       szaGroupNames[i] = mg.m_szName;
    }

   return szaGroupNames;

  }        

   // //is responsible for marshaling a macro group object
   // //and formatting it into a comma delimited string for
   // //storage in the database
   String getFormattedMacroGroupForDB(MacroGroup mg){
      
	StringBuffer szbData	= new StringBuffer();

     	szbData.append(mg.m_szName);
     	szbData.append(",");

     	szbData.append(mg.m_szType);
     	szbData.append(",");

     	// Record layout is name, type, macro count, then the macro names, each followed by a
     	// comma. For example "Grp,U,2,a,b,", or "Grp,U,0," for an empty group. The count tells the
     	// parser where the group ends.
     	if((mg.m_szaMacros==null)||(mg.m_szaMacros.length==0))
     	{
     		szbData.append("0,");
     	}    	
     	else
     	{
     		// //Our first token is the number of macros for this particular macro group
       		szbData.append(mg.m_szaMacros.length+",");

       		for(int j=0; j< mg.m_szaMacros.length; j++)
       		{   
     
     	     szbData.append(mg.m_szaMacros[j]+",");

      	}
    }

    return szbData.toString();

  }        
  
        
  
  // //returns a macro group based on the group name that is used as a primary key in the datastore

  MacroGroup getMacroGroup(String curGroup)
  {
	// Never returns null. With no match the caller gets this new group, and with duplicate names
	// the last match wins.
	MacroGroup mg = new MacroGroup();
	MacroGroup tempMacroGroup = null;
    
	for(int i=0; i<m_vData.size(); i++)
   	{
    	tempMacroGroup = (MacroGroup) m_vData.elementAt(i);
      
    	// //if the supplied group name matches the group in the datastore, then assign
    	// //the temporary object to the newly allocated one
    	if(curGroup.compareTo(tempMacroGroup.m_szName)==0)
   		{
    		mg = tempMacroGroup;
   		}

      }

   return mg;

  }
  
  int getMacroGroupRow(String szGroup)
  {
    // Returns -1 for null or an absent name. With duplicate names the last matching row is
    // returned.
    if(szGroup == null)
		{
      return -1;
    }
    int iRow = -1;
    for(int i=0; i < m_vData.size(); i++)
    {
    	MacroGroup mg = (MacroGroup) m_vData.elementAt(i);
      
    	// //if the supplied group name matches the group in the datastore, take its row
    	if(szGroup.compareTo(mg.m_szName)==0)
   		{
    		iRow = i;
   		}
    }
    return iRow;
  }
  
  
  public void buildMacroGroupDatastoreFromDB(String szMacroGroups){

      Trace.logInfo(CNAME,"buildMacroGroupDatastoreFromDB: received properties " + szMacroGroups);
      // Null or empty input leaves the datastore unchanged.
      if ( ( szMacroGroups == null) || (szMacroGroups.length() == 0))
			  return;
      StringTokenizer st = new StringTokenizer(szMacroGroups, ",");
      int       i                   = 0;
      MacroGroup mg                 = new MacroGroup();
      int       nTokenCount         = 0;
      int       nMacros             = 0;
      String    szValue             = null;
      String[]  szaMacros           = null;
      int       nMacroPropertyCount = 0;
      try
      {
      while(st.hasMoreTokens()){

        // Tokens are trimmed, and StringTokenizer skips empty fields, so an empty name or type
        // shifts the positions that follow.
        szValue = st.nextToken().trim();

        switch(i++){

            case 0:  //new macro group
		  				  mg.m_szName = szValue;
			  				break;

              case 1:
					      mg.m_szType = szValue;
					  break;

            case 2: //** third token of a group -- number of macros within this group
               nMacros = Integer.parseInt(szValue);
               szaMacros = new String[nMacros];
               // i is already 3 here, so the limit is 4 plus the count. For "G,U,2,a,b,H,U,0" the
               // limit is 6: "a" and "b" arrive with i at 4 and 5 and are added, and "H" arrives
               // at 6 and starts the next group.
               nMacroPropertyCount = i+1+nMacros;
               break;


          default:  //** Any Macro Propert Group

          // A count of 0 gives a limit of 4, so the next token after the count starts a new group
          // at once.
          if(i<=nMacroPropertyCount-1)
          {
            mg.addMacro(szValue);
            break;
          }

					/** The current group is complete, so this token is the name of the next group;
					 * reset the counter to parse the next group's properties.
					 */
					i = 1;
					nTokenCount = 0;
					addMacroGroup(mg);

            mg = new MacroGroup();
            mg.m_szName = szValue;
            break;
    
          }//end switch

        }//end while loop

        // Adds the last group. A count that is not a number skips this line, so groups added
        // earlier stay and the one being parsed is lost.
        addMacroGroup(mg);
      }
      catch(NumberFormatException e)
      {
        Trace.logError("AbstractTableModelMacroGroups.loadMacroGroupsFromDB()","failed to load macro groups from database "+e.getMessage());
      }
  }
  
  
}//end class
