/*
 * Header renderer, itself a JLabel, that centres its text, gives it a raised bevel border and sets
 * the title for columns 0 to 3 from resource keys decoded once at class load.
 */
package com.valtarex.vm;

  public class JFrameVM_Simple$TableHeaderRendererDetails extends javax.swing.JLabel implements javax.swing.table.TableCellRenderer {
    final JFrameVM_Simple owner;

    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      setHorizontalAlignment(0);
      setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
      // Keys are not in column order: column 0 uses strings[0], column 1 strings[3], column 2
      // strings[1] and column 3 strings[2].
      if (column == 0)
      {
        setText(abstractJFrameVM.resources.getString(strings[0])); }
      else if (column == 1)
      {
        setText(abstractJFrameVM.resources.getString(strings[3])); }
      else if (column == 2)
      {
        setText(abstractJFrameVM.resources.getString(strings[1])); }
      else if (column == 3)
      {
        setText(abstractJFrameVM.resources.getString(strings[2]));
      }
      
      // Any other column keeps the text set by the previous call, because this one label instance
      // is reused for every header cell.
      return this;
    }
    
    private static final String[] strings;

    // decodes the resource keys
    static
    {
      String[] encoded = { "", "", "", "" };
      String[] arrayOfString = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
          // Character i is XORed with one of five keys chosen by i mod 5; for example, index 7
          // uses the case 2 key.
          switch (i % 5) {
          case 0: chars[i] = ((char)(chars[i] ^ 0x6B));break;
          case 1: chars[i] = ((char)(chars[i] ^ 0x08));break;
          case 2: chars[i] = ((char)(chars[i] ^ 0x04));break;
          case 3: chars[i] = ((char)(chars[i] ^ 0x38));break;
          default: chars[i] = ((char)(chars[i] ^ 0x1B)); }
        }
        arrayOfString[n] = new String(chars).intern();
      }
      strings = arrayOfString;
    }
    
    public JFrameVM_Simple$TableHeaderRendererDetails(JFrameVM_Simple owner) {
      this.owner = owner;
    }
  }
