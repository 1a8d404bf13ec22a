/*
 * Table model for the details table: init waits until the owner's session is initialized, then
 * builds one row of JLabel cells per remote drive, which the renderers draw directly. There are
 * four columns when JFrameVM_Simple._access$300() is true and three otherwise, and setRow checks
 * that length before touching column 3. No cell is editable through the table; cells change only
 * through setRow or through code that edits the labels in place and fires cell updates.
 */
package com.valtarex.vm;

import javax.swing.JLabel;

  public class JFrameVM_Simple$TableModelDetails extends javax.swing.table.AbstractTableModel
  {
    private String[] columnNames = null;
    
    /**
     * Null until init runs, so before then the row count is 0 and getValueAt returns null.
     */
    private Object[][] cells;

    final JFrameVM_Simple owner;
    
    public JFrameVM_Simple$TableModelDetails(JFrameVM_Simple owner)
    {
      this.owner = owner;
      cells = ((Object[][])null);
      // Column names are the decoded strings themselves, not values looked up in the resource
      // bundle.
      if (JFrameVM_Simple._access$300()) {
        columnNames = new String[] { strings[4], 
          strings[0], strings[6], strings[3] };
      }
      else {
        columnNames = new String[] { strings[5], 
          strings[2], strings[1] };
      }
    }
    
    public void init() {
      // Polls every 50 ms, blocking the calling thread until the session reports that it is
      // initialized.
      while (!owner.session.hasSessionBeenInitialized()) {
        try
        {
          Thread.sleep(50L);
        }
        catch (InterruptedException localInterruptedException) {}
      }
      
      // The row count is fixed at this call; cells is reallocated only when init runs again.
      int nbt = owner.session.getNumberRemoteDrives();
      cells = new Object[nbt][columnNames.length];
      for (int row = 0; row < nbt; row++) {
        // With shortRow false, columns 1 to 3 are filled with resource text rather than drive
        // details.
        setRow(row, false);
      }
      fireTableDataChanged();
    }
    
    public int getColumnCount()
    {
      return columnNames.length;
    }
    
    public int getRowCount() {
      return cells == null ? 0 : cells.length; }
    
    @Override
    public String getColumnName(int col) {
      return columnNames[col];
    }
    
    public Object getValueAt(int row, int col)
    {
      return cells == null ? null : cells[row][col];
    }
    
    @Override
    public Class getColumnClass(int c) {
      // The class is taken from row 0, so once rows exist every column reports JLabel.
      return getValueAt(0, c).getClass();
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
      return false;
    }
    

    @Override
    public void setValueAt(Object aValue, int row, int column) {}
    

    public void setRow(int row, boolean shortRow) {
      int iconIndex = 0;
      String reservation = "";
      String driveType = "";
      // Column 0 gets one reservation text for remote type 2, another for type 1, and stays empty
      // for any other type.
      if (owner.session.getRemoteDriveType(row) == 2) {
        reservation = abstractJFrameVM.resources.getString(strings[15]);
      }
      else if (owner.session.getRemoteDriveType(row) == 1) {
        reservation = abstractJFrameVM.resources.getString(strings[13]);
      }
      cells[row][0] = new JLabel(reservation);

      if (shortRow) {
        // In the short form the label names the mapped local drive, followed by a type text and an
        // icon: type 2 uses icon 1, type 1 icon 0, types 3 and 4 icon 2, and any other type icon 0
        // with an empty type text.
        LocalDrive drive = owner.driveManager.getRemoteDriveToLocalDriveMapping(row);
        if (drive.getType() == 2) {
          iconIndex = 1;
          driveType = abstractJFrameVM.resources.getString(strings[14]);
        }
        else if (drive.getType() == 1) {
          iconIndex = 0;
          driveType = abstractJFrameVM.resources.getString(strings[8]);
        }
        else if (drive.getType() == 3) {
          iconIndex = 2;
          driveType = abstractJFrameVM.resources.getString(strings[16]);
        }
        else if (drive.getType() == 4) {
          iconIndex = 2;
          driveType = abstractJFrameVM.resources.getString(strings[12]);
        }
        // Alignment 2 is SwingConstants.LEFT; strings[11] sits between the drive name and the type
        // text.
        cells[row][1] = new JLabel(drive.getName() + strings[11] + driveType, Icons.getIcon(iconIndex), 2);
        cells[row][2] = new JLabel("");
        if (columnNames.length == 4) {
          cells[row][3] = new JLabel("");
        }
      }
      else {
        cells[row][1] = new JLabel(abstractJFrameVM.resources.getString(strings[10]));
        cells[row][2] = new JLabel(abstractJFrameVM.resources.getString(strings[7]));
        if (columnNames.length == 4) {
          cells[row][3] = new JLabel(abstractJFrameVM.resources.getString(strings[9]));
        }
      }

      fireTableCellUpdated(row, 1);
      fireTableCellUpdated(row, 2);
      if (columnNames.length == 4) {
        fireTableCellUpdated(row, 3);
      }
    }
    

    private static final String[] strings;

    // decodes the resource keys
    static
    {
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
      String[] arrayOfString = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
          switch (i % 5) {
          case 0: chars[i] = ((char)(chars[i] ^ 0x6C));break;
          case 1: chars[i] = ((char)(chars[i] ^ 0x33));break;
          case 2: chars[i] = ((char)(chars[i] ^ 0x4A));break;
          case 3: chars[i] = ((char)(chars[i] ^ 0x7F));break;
          default: chars[i] = ((char)(chars[i] ^ 0x3E)); }
        }
        arrayOfString[n] = new String(chars).intern();
      }
      strings = arrayOfString;
    }
  }
