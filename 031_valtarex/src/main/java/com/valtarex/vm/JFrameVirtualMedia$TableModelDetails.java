/*
 * A Swing table model that keeps five JLabel cells for each remote drive of the frame's session.
 * The constructor polls the session until it reports initialization. It then sizes the row array
 * to the drive count and fills each row through setRow as unconnected. setRow can be called again
 * later to rebuild a row. It takes the label text from the frame's resource bundle by drive type
 * and, for a connected row, from the local drive mapping. It then notifies listeners for columns 1
 * to 4. Headers and resource keys come from a static string table built when the class loads.
 */
package com.valtarex.vm;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

public class JFrameVirtualMedia$TableModelDetails
  extends AbstractTableModel
{
  /**
   * Indexed as [drive][column]. It is allocated once, from the drive count at construction time,
   * so row numbers match the session's remote drive numbers.
   */
  private Object[][] rowData;
  final JFrameVirtualMedia frame;
  
  public JFrameVirtualMedia$TableModelDetails(JFrameVirtualMedia media)
  {
    // The flag is read once. A nonzero value ends the wait on interruption and stops the row loop
    // after the first row.
    int flag = JFrameVirtualMedia.controlFlag;
    
    frame = media;
    // Wait until the session knows its remote drives
    while (!media.session.hasSessionBeenInitialized()) {
      try
      {
        Thread.sleep(50L);
      }
      catch (InterruptedException e)
      {
        if (flag != 0) {
          break;
        }
      }
    }
    int driveCount = media.session.getNumberRemoteDrives();
    
    rowData = new Object[driveCount][5];
    
    int row = 0;
    while (row < driveCount)
    {
      // Each row starts unconnected, so columns 2 and 3 hold empty labels that ThreadUpdate later
      // casts and rewrites.
      setRow(row, false);row++;if (flag != 0) {
        break;
      }
    }
  }
  
  /**
   * Five entries, one header for each of the columns 0 to 4. getColumnCount therefore returns 5,
   * which matches the width of rowData.
   */
  private String[] columnNames = { strings[2], strings[4], strings[3], strings[1], strings[0] };
  private static final String[] strings;
  
  static
  {
    // Entries 0 to 4 are headers and 5 to 13 are resource-bundle keys. Entry 14 is the separator
    // between a local drive's name and its type text.
    strings = new String[] {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
    };
  }
  
  // Strings are kept XOR-encoded and decoded once when the class loads
  private static String decode(String encoded)
  {
    // Each char is XORed with a key chosen by its position mod 5, and XOR undoes itself. For
    // example, position 7 gives 7 % 5 = 2, so key 113.
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      switch (n % 5)
      {
      case 0:
        key = 71;
        break;
      case 1:
        key = 101;
        break;
      case 2:
        key = 113;
        break;
      case 3:
        key = 124;
        break;
      default:
        key = 113;
        break;
      }
      chars[n] = ((char)(chars[n] ^ key));
    }
    return new String(chars).intern();
  }
  
  public int getColumnCount() { return columnNames.length; }
  
  public int getRowCount() {
    return rowData.length;
  }
  
  @Override
  public String getColumnName(int column) { return columnNames[column]; }
  
  public Object getValueAt(int row, int column) { return rowData[row][column]; }
  
  @Override
  public Class getColumnClass(int column) {
    // The class comes from the object stored in row 0, which setRow sets to a JLabel.
    return getValueAt(0, column).getClass();
  }
  
  @Override
  public boolean isCellEditable(int row, int column) {
    // Cells are read-only, and setValueAt below discards any value anyway.
    return false;
  }
  
  @Override
  public void setValueAt(Object value, int row, int column) {}
  
  public void setRow(int row, boolean connected)
  {
    int flag = JFrameVirtualMedia.controlFlag;
    
    String driveTypeText = "";String localDriveText = "";int iconIndex = 0;
    
    // Types 2, 1 and 4 each select a resource key. Any other type leaves the label text empty.
    int driveType = frame.session.getRemoteDriveType(row);
    if (flag == 0)
    {
      if (driveType == 2)
      {
        driveTypeText = JFrameVirtualMedia.resources.getString(strings[9]);
      }
      else {
        driveType = frame.session.getRemoteDriveType(row);
        if (driveType == 1)
        {
          driveTypeText = JFrameVirtualMedia.resources.getString(strings[7]);
        }
        else {
          driveType = frame.session.getRemoteDriveType(row);
          if (driveType == 4)
          {
            driveTypeText = JFrameVirtualMedia.resources.getString(strings[10]);
          }
        }
      }
    }
    else if (driveType == 2)
    {
      driveTypeText = JFrameVirtualMedia.resources.getString(strings[10]);
    }
    rowData[row][0] = new JLabel(driveTypeText);
    if (flag == 0)
    {
      if (connected) {
        LocalDrive localDrive = frame.driveMapping.getRemoteDriveToLocalDriveMapping(row);
        int localType = localDrive.getType();
        // Type 2 gives icon 1, type 1 gives icon 0, and types 3 and 4 give icon 2. Any other type
        // keeps icon 0 with empty text.
        if (localType == 2)
        {
          iconIndex = 1;
          localDriveText = JFrameVirtualMedia.resources.getString(strings[11]);
        }
        else if (localType == 1)
        {
          iconIndex = 0;
          localDriveText = JFrameVirtualMedia.resources.getString(strings[5]);
        }
        else if (localType == 3)
        {
          iconIndex = 2;
          localDriveText = JFrameVirtualMedia.resources.getString(strings[6]);
        }
        else if (localType == 4)
        {
          iconIndex = 2;
          localDriveText = JFrameVirtualMedia.resources.getString(strings[12]);
        }
        // Alignment 2 is SwingConstants.LEFT. A type 3 drive named X shows "X", then strings[14],
        // then the type text.
        rowData[row][1] = new JLabel(localDrive.getName() + strings[14] + localDriveText, Icons.getIcon(iconIndex), 2);
        rowData[row][2] = new JLabel("");
        rowData[row][3] = new JLabel("");
        rowData[row][4] = new JLabel(JFrameVirtualMedia.resources.getString(strings[8]));
      }
      else {
        rowData[row][1] = new JLabel(JFrameVirtualMedia.resources.getString(strings[13]));
        rowData[row][2] = new JLabel("");
        rowData[row][3] = new JLabel("");
        rowData[row][4] = new JLabel("");
      }
    }
    else {
      rowData[row][4] = new JLabel("");
    }
    // Column 0 is rewritten above but gets no notification here.
    fireTableCellUpdated(row, 1);
    fireTableCellUpdated(row, 2);
    fireTableCellUpdated(row, 3);
    fireTableCellUpdated(row, 4);
  }
}
