/*
 * Swing table model listing switches held as AvrSwitchInfo rows in a Vector, with two columns: a
 * switch name passed through ConnectionPath.parseSwitchName, and a type string. Each mutator edits
 * or replaces the vector and then calls fireTableDataChanged so attached tables redraw. Most steps
 * also test the shared static AmpControllerAvr.ir_mde, and skip checks or stop early when it is
 * nonzero. Column headers and log messages come from a string table and a resource bundle built
 * once in the static initializer. Two nested Comparable helpers order text by the part after a
 * separator, or by a wrapped object's string form.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.ResourceManager;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelExistingSwitches extends AbstractTableModel
{
	/////////////////////////////////////////////////////////////////////
	//                  AbstractTableModelExistingSwitches   
	/////////////////////////////////////////////////////////////////////
	Vector tableData = new Vector();
	/**
	 * Headers are looked up as each instance is built; resourceManager is already set by then
	 * because the static initializer runs at class initialization, before any instance field
	 * initializer, even though it appears lower in the file.
	 */
	String[] columnNames = { resourceManager.getString(strings[0]),
													 resourceManager.getString(strings[1])
												 };
  public int getRowCount()
  {
    return tableData.size();
  }

  public int getColumnCount()
  {
    return columnNames.length;
  }

  public String getColumnName(int col)
  {
    return columnNames[col];
  }

  public Object getValueAt(int row, int col)
  {
    String vStr = "";
    try
    {
	    AvrSwitchInfo swInfo = (AvrSwitchInfo) tableData.elementAt(row);
      // Column 0 stays empty while ir_mde is nonzero, and any column index other than 0 or 1
      // yields the empty string.
      if (AmpControllerAvr.ir_mde == 0) if (col == 0)
      {
        vStr = ConnectionPath.parseSwitchName(swInfo.getSwitchName());
      }
      if (col == 1)
      {
        vStr = swInfo.getSwitchTypeStr();
      }
      
    }
    catch (Exception ex)
    {
      // a row that cannot be read shows as an empty cell
    }
    return vStr;
  }

  /**
   * Returns the live vector rather than a copy, so edits made through it fire no change event.
   */
  public Vector getTableData()
  {
    return tableData;
  }

  public void setTableData(Vector data)
  {
    // The caller's vector is kept by reference, so later changes the caller makes to it reach the
    // model without an event.
    tableData = data;
    fireTableDataChanged();
  }

  public void addSwitch(AvrSwitchInfo switchInfo)
  {
    tableData.addElement(switchInfo);
    fireTableDataChanged();
  }

  /**
   *
   * @param idx int
   * @return the switch at idx, or null if idx is out of range
   */
  public AvrSwitchInfo getSwitch(int idx)
  {
    // Negative indices are refused only while ir_mde is zero; both refusal paths log the same pair
    // of strings and return null.
    if ((AmpControllerAvr.ir_mde == 0) && (idx < 0) )
    {
      Trace.logError(strings[2], strings[3]);
      return null;
    }

    if (idx < tableData.size())
    {
      return (AvrSwitchInfo) tableData.elementAt(idx);
    }
    else
    {
      Trace.logError(strings[2], strings[3]);
      return null;
    }
  }


  /**
   * Linear scan that returns the first row whose name equals swName exactly, or null if none
   * matches or ir_mde is nonzero.
   */
  public AvrSwitchInfo getSwitch(String swName)
  {
    AvrSwitchInfo rval = null;
    for (int i = 0; i < tableData.size(); i++)
    {
      AvrSwitchInfo switchInfo = (AvrSwitchInfo) tableData.elementAt(i);
      if (AmpControllerAvr.ir_mde != 0) break;
      if (switchInfo.getSwitchName().equals(swName))
      {
        rval = switchInfo;

        break;
      }
    }
    return rval;
  }

  public void setSwitch(int idx, AvrSwitchInfo val)
  {
    if ((AmpControllerAvr.ir_mde == 0) && (idx < 0))
    {
      Trace.logError(strings[8], strings[9]);
      return;
    }

    if (idx < tableData.size())
    {
      tableData.setElementAt(val, idx);
      fireTableDataChanged();
    }
    else
    {
      Trace.logError(strings[8], strings[9]);
    }
  }

  public void deleteSwitch(int idx)
  {
    if ((AmpControllerAvr.ir_mde == 0) && (idx < 0))
    {
      Trace.logError(strings[5], strings[4]);
      return;
    }

    if (idx < tableData.size())
    {
      tableData.removeElementAt(idx);
      fireTableDataChanged();
    }
    else
    {
      Trace.logError(strings[5], strings[4]);
    }
  }

  /**
   * Example: rows 0..3 with idxs {1, 3} keeps rows 0 and 2 in their old order. Duplicate or
   * out-of-range entries in idxs match nothing, and an empty array keeps every row. Each row is
   * checked against every index.
   */
  public void deleteSwitch(int[] idxs)
         throws ExceptionInvalidArgument
  {
    int i;
    int j;

    // A null array is logged and rejected before the table is touched.
    if (idxs == null)
    {
      Trace.logError(strings[7], strings[6]);
      throw new ExceptionInvalidArgument();
    }

    Vector newTableData = new Vector();

    for (i = 0; i < tableData.size(); i++)
    {
      boolean cpy2NewTable = true;

      // When ir_mde is nonzero this returns before tableData is replaced, so the table is
      // unchanged and no event fires.
      if (AmpControllerAvr.ir_mde != 0)
      {
        return;
      }

      for (j = 0; j < idxs.length; j++)
      {
        if (i == idxs[j])
        {
          cpy2NewTable = false;

          break;
        }
      }

      if (cpy2NewTable)
      {
        newTableData.addElement((AvrSwitchInfo) tableData.elementAt(i));
      }
    }

    // The model now holds a new vector, so a reference obtained earlier from getTableData no
    // longer follows the table.
    tableData = newTableData;
    fireTableDataChanged();
  }

  public void deleteRipFromSwitch(String rip, String switchName)
  {
    for (int i = 0; i < tableData.size(); i++)
    {
      AvrSwitchInfo curSwitchInfo = (AvrSwitchInfo) tableData.elementAt(i);
      if (AmpControllerAvr.ir_mde != 0)
      {
        return;
      }
      // Every row with this name is visited. The method returns without firing an event as soon as
      // a matching row lacks the rip, and rows edited before that keep their change.
      if (curSwitchInfo.getSwitchName().equals(switchName))
      {
        if (curSwitchInfo.isRipAttached(rip))
        {
          curSwitchInfo.deleteAttachedRip(rip);
        }
        else
        {
          return;
        }
      }
    }
    fireTableDataChanged();
  }

  public void addRipToSwitch(String rip, String switchName)
  {
    for (int i = 0; i < tableData.size(); i++)
    {
      AvrSwitchInfo curSwitchInfo = (AvrSwitchInfo) tableData.elementAt(i);
      if (AmpControllerAvr.ir_mde != 0)
      {
        return;
      }
      // Adds the rip to every row with a matching name; the event below fires even when no row
      // matched.
      if (curSwitchInfo.getSwitchName().equals(switchName))
      {
        curSwitchInfo.addAttachedRip(rip);
      }
    }
    fireTableDataChanged();
  }

  /////////////////////////////////////////////////////////////////////
  //                    PartiallyComparableString
  /////////////////////////////////////////////////////////////////////
  protected static class PartiallyComparableString
         implements Comparable
          {
    /**
     * The unchanged input, returned by toString.
     */
    protected String fullText;

    protected String separator;

    /**
     * Text used for ordering: the trimmed part after the first separator, or fullText itself.
     */
    protected String comparableText;

    /**
     * Entry 0 is the constructor's exception message and entry 1 is the log tag used when
     * compareTo fails.
     */
    private static final String[] strings;

    static
    {
      // Each character is XORed with a key picked by its position modulo 5, and the result is
      // interned.
      String[] encoded = { "", "" };
      String[] tmpStrings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
      {
        char chars[] = encoded[i].toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
          char key;
          switch (pos % 5)
          {
            case 0:
              key = 71;
              break;

            case 1:
              key = 99;
              break;

            case 2:
              key = 77;
              break;

            case 3:
              key = 12;
              break;

            default:
              key = 21;
              break;
          }
          chars[pos] = (char) (chars[pos] ^ key);
        }
        tmpStrings[i] = new String(chars).intern();
      }
      strings = tmpStrings;
    }

    public PartiallyComparableString(String fullText,
                                     String separator)
            throws NullPointerException
    {
      // fullText must be non-null; a null separator is rejected only while ir_mde is zero.
      if ((fullText == null) || ((AmpControllerAvr.ir_mde == 0) && (null == separator))) throw new NullPointerException(strings[0]);

      this.fullText = fullText;
      this.separator = separator;

      setComparableStr();
    }

    protected void setComparableStr()
    {
      int sepPos = fullText.indexOf(separator);

      // Example: fullText "Amp: Zone 2" with separator ":" gives sepPos 3, below length 11 minus
      // 1, so comparableText becomes "Zone 2". A text ending in the separator, a text without it,
      // or a nonzero ir_mde keeps the whole text.
      if ((AmpControllerAvr.ir_mde == 0) && (sepPos >= 0) && (sepPos < fullText.length() - 1))
      {
        comparableText = fullText.substring(sepPos + 1);
        comparableText = comparableText.trim();
      }
      else
      {
        comparableText = fullText;
      }
    }

    /**
     * Another PartiallyComparableString is compared by its comparable part, and anything else by
     * its toString. A failure such as a null argument is logged and yields 0, so the pair orders
     * as equal.
     */
    public int compareTo(Object o)
    {
      int rval = 0;

      try
      {
        String otherStr = null;
        if ((AmpControllerAvr.ir_mde == 0) && (o instanceof PartiallyComparableString))
        {
          otherStr = ((PartiallyComparableString) o).toComparableString();
        }

        else
        {
          otherStr = o.toString();
        }

        rval = comparableText.compareTo(otherStr);
      }
      catch (Exception ex)
      {
        Trace.logError(strings[1], ex.toString());
      }

      return rval;
    }

    public String toComparableString()
    {
      return comparableText;
    }

    public String toString()
    {
      return fullText;
    }

  }

  /**
   * Wraps a String array; as an inner class it can only be created with an enclosing model
   * instance.
   */
  class PartiallyComparableObj
         implements Comparable
          {
    private Object original;

    public PartiallyComparableObj(String[] org)
    {
      original = org;
    }

    public int compareTo(Object o)
    {
      return original.toString().compareTo(o.toString());
    }

    /**
     * Returns the wrapped array typed as Object, so a cast is needed to use it as String[].
     */
    public Object toOriginal()
    {
      return original;
    }
  }

  /**
   * Entries 0 and 1 are resource keys for the column headers; the rest are pairs of log arguments
   * for the get, delete, multi-delete and set error paths.
   */
  private static final String[] strings;

  static ResourceManager resourceManager;
  static
  {
    // the last entry names the resource bundle
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
    // Sized for ten entries; the loop routes the eleventh decoded entry to bundleName instead.
    String[] tmpStrings = new String[10];
    String bundleName = null;
    for (int i = 0; i < encoded.length; i++)
    {
      char chars[] = encoded[i].toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        char key;
        switch (pos % 5)
        {
          case 0:
            key = 99;
            break;

          case 1:
            key = 29;
            break;

          case 2:
            key = 18;
            break;

          case 3:
            key = 24;
            break;

          default:
            key = 98;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }

      String decoded = new String(chars).intern();
      if (i < tmpStrings.length)
      {
        tmpStrings[i] = decoded;
      }
      else
      {
        bundleName = decoded;
      }
    }
    strings = tmpStrings;
    // This must run before any instance exists, because the column headers read resourceManager.
    resourceManager = ResourceManager.getManager(bundleName);
  } 
}
