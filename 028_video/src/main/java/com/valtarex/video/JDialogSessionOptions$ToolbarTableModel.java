/*
 * Builds the two-column model behind the toolbar options table. Rows start with every major
 * function and continue with the macros that have an icon, each group sorted by name with the
 * default locale's Collator. Column 0 holds a Boolean for whether the entry is on the toolbar, and
 * column 1 holds the function or macro itself. The constructor writes the function count back to
 * the owning dialog's m_nMajorFunctionCnt. isCellEditable uses that boundary with the dialog's
 * bFunctionsEnabled and bMarcosEnabled flags to lock either group of check boxes.
 */
package com.valtarex.video;

import java.text.Collator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class JDialogSessionOptions$ToolbarTableModel extends AbstractTableModel
{
  /**
   * The column names are the static strings in reverse order. Class initialization fills them
   * before this instance initializer runs.
   */
  private String[] columnNamesMajorFunctions = { 
    strings[1], strings[0] };
  private Object[][] dataMajorFunctions;
  final JDialogSessionOptions sessionOptions;
  private int nFunctionLength = 0;
  
  private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")) };
  
  public JDialogSessionOptions$ToolbarTableModel(JDialogSessionOptions this$0) {
    // Each loop below runs to completion only while this flag is 0. When it is nonzero, every loop
    // stops after its first step.
    int flag = ApplianceSession.flag;
    sessionOptions = this$0;
    Collator col = Collator.getInstance();
    KeyboardMacro[] macros = this$0.m_sessionInfo.getMacros(true, true);
    Vector<KeyboardMacro> vMacros = new Vector<KeyboardMacro>();
    
    // keep only macros that have an icon
    int i = 0;
    while (i < macros.length)
    {
      // A negative icon index leaves the macro out of the table.
      if (macros[i].getIconIndex() >= 0)
      {
        vMacros.add(macros[i]);
      }
      i++;
      if (flag != 0) {
        break;
      }
    }

    // bubble sort the macros by name
    int iCnt = 0;
    // Bubble sort making size-1 passes that swap adjacent names which collate out of order. For
    // example, C,A,B becomes A,B,C after the first pass.
    while (iCnt < vMacros.size() - 1)
    {
      i = 0;
      while (i < vMacros.size() - 1)
      {
        if (col.compare(((KeyboardMacro)vMacros.get(i)).getName(), 
          ((KeyboardMacro)vMacros.get(i + 1)).getName()) > 0)
        {
          KeyboardMacro x = (KeyboardMacro)vMacros.get(i);
          vMacros.setElementAt(vMacros.get(i + 1), i);
          vMacros.setElementAt(x, i + 1);
        }
        i++;
        if (flag != 0) {
          break;
        }
      }
      iCnt++;
      if (flag != 0) {
        break;
      }
    }

    MajorFunction[] functions = this$0.m_sessionInfo.getMajorFunctions(false);
    
    // bubble sort the functions by name
    iCnt = 0;
    // The same bubble sort is applied in place to the function array returned by the session info.
    while (iCnt < functions.length - 1)
    {
      i = 0;
      while (i < functions.length - 1)
      {
        if (col.compare(functions[i].getName(), functions[(i + 1)].getName()) > 0)
        {
          MajorFunction x = functions[i];
          functions[i] = functions[(i + 1)]; 
          functions[(i + 1)] = x;
        }
        i++;
        if (flag != 0) {
          break;
        }
      }
      iCnt++;
      if (flag != 0) {
        break;
      }
    }

    this$0.m_nMajorFunctionCnt = functions.length;
    // Functions fill the first rows and macros the rest. For example, 3 functions and 2 macros
    // give 5 rows, with the macros at rows 3 and 4.
    dataMajorFunctions = new Object[this$0.m_nMajorFunctionCnt + vMacros.size()][2];
    iCnt = 0;
    while (iCnt < functions.length)
    {
      dataMajorFunctions[iCnt][0] = new Boolean(functions[iCnt].isOnToolbar());
      dataMajorFunctions[iCnt][1] = functions[iCnt];
      iCnt++;
      if (flag != 0) {
        break;
      }
    }
    
    iCnt = 0;
    while (iCnt < vMacros.size())
    {
      dataMajorFunctions[(this$0.m_nMajorFunctionCnt + iCnt)][0] = 
        new Boolean(((KeyboardMacro)vMacros.get(iCnt)).isMacroOnToolbar());
      dataMajorFunctions[(this$0.m_nMajorFunctionCnt + iCnt)][1] = vMacros.get(iCnt);
      iCnt++;
      if (flag != 0) {
        break;
      }
    }
    
    nFunctionLength = this$0.m_nMajorFunctionCnt;
  }
  
  public int getColumnCount() { return columnNamesMajorFunctions.length; }
  
  public int getRowCount() {
    return dataMajorFunctions.length;
  }
  
  public String getColumnName(int col) { return columnNamesMajorFunctions[col]; }
  
  public Object getValueAt(int row, int col) {
    return dataMajorFunctions[row][col];
  }
  
  /**
   * The class is taken from row 0, so column 0 reports Boolean and the table shows it as a check
   * box.
   */
  public Class getColumnClass(int c) {
    return getValueAt(0, c).getClass();
  }
  
  public boolean isCellEditable(int row, int col)
  {
    if (col == 0)
    {
      // Rows below nFunctionLength are major functions, and the rest are macros.
      if ((!sessionOptions.bFunctionsEnabled) && (row < nFunctionLength))
        return false;
      if ((!sessionOptions.bMarcosEnabled) && (row >= nFunctionLength))
        return false;
      return true;
    }
    
    return false;
  }
  
  /**
   * Only the model array changes here. The function or macro object in column 1 is not updated.
   */
  public void setValueAt(Object value, int row, int col)
  {
    dataMajorFunctions[row][col] = value;
    fireTableCellUpdated(row, col);
  }
  
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x69;
    return chars;
  }
  
  // XOR-decodes an obfuscated string with a repeating five-value key
  private static String decodeString(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int k;
      switch (i % 5)
      {
      case 0: 
        k = 109;
        break;
      case 1: 
        k = 103;
        break;
      case 2: 
        k = 4;
        break;
      case 3: 
        k = 123;
        break;
      default: 
        k = 105;
      }
      
      chars[i] = ((char)(chars[i] ^ k));
    }
    return new String(chars).intern();
  }
}
