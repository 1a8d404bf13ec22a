/*
 * Edits the singular and plural names of one custom field label held by a table model. The
 * constructor casts the model to the custom-field datastore and builds the dialog in jbInit, whose
 * call to initJTextFields loads the label at labelIndex into two text fields capped at 32
 * characters each. OK trims both entries and refuses an empty one with a message aimed at its
 * field; otherwise it writes both into the fetched label object, sets modified and closes, while
 * Cancel just closes. Help opens a page in a browser, and all texts and keys come from a table
 * filled by the static block when the class loads.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class JDialogModifyCustomField extends JDialogCentered
{
  /**
   * Shared by every instance; it is set in the static block and already read in the constructor's
   * super call.
   */
  static ResourceManager resources;
  JPanel fieldsPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JButton buttonCancel = new JButton();
  JButton buttonOk = new JButton();
  JButton buttonHelp = new JButton();
  GridBagLayout buttonLayout = new GridBagLayout();
  GridBagLayout fieldsLayout = new GridBagLayout();
  GridBagLayout contentLayout = new GridBagLayout();

  JLabel singularLabel = new JLabel();
  JTextField singularField = new JTextField();
  JLabel pluralLabel = new JLabel();
  JTextField pluralField = new JTextField();

  /**
   * Assigned from the constructor's model argument; a model of another type makes the cast throw,
   * which the constructor reports by message and error log.
   */
  AbstractTableModelCustomFieldDatastore datastore;
  int labelIndex = 0;
  /**
   * Fetched in initJTextFields; OK writes the new names straight into this object.
   */
  CustomFieldLabel customFieldLabel;
  /**
   * Becomes true only after OK has stored both names; Cancel leaves it false.
   */
  boolean modified = false;
  /**
   * Resource keys and log texts read by index, filled by the static block before any constructor
   * runs.
   */
  private static final String[] lookupStrings;

  public JDialogModifyCustomField(Dialog parent, TableModel model, int labelIndex)
    throws ExceptionConstructorFailed
  {
    // The title comes from the static resource manager, since no instance field exists yet; true
    // makes the dialog modal.
    super(parent, JDialogModifyCustomField.resources.getString(lookupStrings[21]), true);
    // A failure here, such as the model cast or a missing resource, is shown and logged rather
    // than thrown, so construction still completes.
    try
    {
      this.datastore = ((AbstractTableModelCustomFieldDatastore)model);
      this.labelIndex = labelIndex;
      jbInit();
      // Runs after jbInit, when the panel already holds its three buttons.
      ButtonPanel.equalize(this.buttonPanel);
      this.singularField.requestFocus();
    }
    catch(Exception e)
    {
      Message.show(this, JDialogModifyCustomField.resources.getString(lookupStrings[20]));
      Trace.logError(lookupStrings[18], lookupStrings[19] + e.getMessage());
    }

    // Runs whether or not the try block succeeded.
    Patch patch = new Patch();
    patch.fixNonResizableDlg(this);
  }

  void jbInit() throws Exception
  {
    this.fieldsPanel.setLayout(this.fieldsLayout);

    setResizable(false);
    getContentPane().setLayout(this.contentLayout);

    this.singularLabel.setText(JDialogModifyCustomField.resources.getString(lookupStrings[14]));

    this.pluralLabel.setText(JDialogModifyCustomField.resources.getString(lookupStrings[13]));

    this.singularField.setToolTipText(JDialogModifyCustomField.resources.getString(lookupStrings[10]));
    this.pluralField.setToolTipText(JDialogModifyCustomField.resources.getString(lookupStrings[17]));

    this.buttonPanel.setLayout(this.buttonLayout);

    this.buttonCancel.setText(JDialogModifyCustomField.resources.getString(lookupStrings[11]));
    this.buttonCancel.addActionListener(new JDialogModifyCustomField$ButtonCancelActionAdapter(this));

    this.buttonOk.setText(JDialogModifyCustomField.resources.getString(lookupStrings[16]));
    this.buttonOk.addActionListener(new JDialogModifyCustomField$ButtonOkActionAdapter(this));

    this.buttonHelp.setMnemonic(JDialogModifyCustomField.resources.getString(lookupStrings[15]).charAt(0));
    this.buttonHelp.setText(JDialogModifyCustomField.resources.getString(lookupStrings[12]));
    this.buttonHelp.addActionListener(new JDialogModifyCustomField$ButtonHelpActionAdapter(this));

    Insets fieldInsets = new Insets(12, 12, 0, 0);

    // Labels sit in column 0 at natural width while fields in column 1 take weightx 1.0, so any
    // extra width goes to the text fields.
    this.fieldsPanel.add(this.singularLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));

    this.fieldsPanel.add(this.singularField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));

    this.fieldsPanel.add(this.pluralLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));

    this.fieldsPanel.add(this.pluralField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));

    Insets fieldsPanelInsets = new Insets(0, 0, 0, 12);

    // The fields panel fills row 0 horizontally; the button panel takes row 1 at natural size,
    // anchored to the right.
    getContentPane().add(this.fieldsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, fieldsPanelInsets, 0, 0));

    Insets buttonInsets = new Insets(12, 5, 12, 0);

    this.buttonPanel.add(this.buttonOk, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, buttonInsets, 0, 0));

    this.buttonPanel.add(this.buttonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, buttonInsets, 0, 0));

    this.buttonPanel.add(this.buttonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, buttonInsets, 0, 0));

    Insets buttonPanelInsets = new Insets(0, 0, 0, 12);

    getContentPane().add(this.buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, buttonPanelInsets, 0, 0));

    // Needs datastore and labelIndex, which the constructor assigns before calling jbInit.
    initJTextFields();

    // Pressing Enter in the dialog fires OK.
    getRootPane().setDefaultButton(this.buttonOk);

    addKeyListener(new JDialogModifyCustomField$KeyAdapterDialog(this));
  }

  void jButtonOk_actionPerformed() {
    // Trimming first means an entry of only spaces counts as empty and is refused below.
    String singularText = this.singularField.getText().trim();
    String pluralText = this.pluralField.getText().trim();

    int length = singularText.length();
    if (length == 0)
    {
      String msg = JDialogModifyCustomField.resources.getString(lookupStrings[0]);
      Message.show(this, msg, this.singularField);
      // Returning here shows at most one message per click and leaves the label unchanged.
      return;
    }

    length = pluralText.length();
    if (length == 0)
    {
      String msg = JDialogModifyCustomField.resources.getString(lookupStrings[1]);
      Message.show(this, msg, this.pluralField);
    }
    else
    {
      // Both names are written only after both passed, so the label never receives just one of
      // them.
      this.customFieldLabel.setCustomFieldLabelSingular(singularText);
      this.customFieldLabel.setCustomFieldLabelPlural(pluralText);
      this.modified = true;
      dispose();
    }
  }

  void initJTextFields()
  {
    this.customFieldLabel = this.datastore.getCustomFieldLabel(this.labelIndex);
    // Documents are installed before the text so the cap also covers loaded labels: setText
    // inserts through insertString, so a stored name over 32 characters is refused with a beep and
    // leaves its field empty.
    this.singularField.setDocument(new JDialogModifyCustomField$DefaultStyledDocumentModifyCustomLabel(this, 32));
    this.pluralField.setDocument(new JDialogModifyCustomField$DefaultStyledDocumentModifyCustomLabel(this, 32));
    this.singularField.setText(this.customFieldLabel.getCustomFieldLabelSingular());
    this.pluralField.setText(this.customFieldLabel.getCustomFieldLabelPlural());
  }

  void jButtonCancel_actionPerformed()
  {
    dispose();
  }

  void jButtonHelp_actionPerformed()
  {
    ResourceBundle bundle = null;
    try
    {
      Trace.logInfo(lookupStrings[9], lookupStrings[4]);
      bundle = ResourceBundle.getBundle(lookupStrings[2]);
      Trace.logInfo(lookupStrings[5], lookupStrings[6]);
    }
    catch(Exception e)
    {
      Trace.logError(lookupStrings[8], lookupStrings[3]);
    }

    // The owner must be a JDialog whose own owner is a JFrame, or these casts throw.
    BrowserHelper.showHelpPage((JFrame)((JDialog)getOwner()).getOwner(), bundle.getString(lookupStrings[7]));
  }

  static
  {
    // Decodes the 22 entries in order, then obtains the resource manager, so both are ready before
    // the first construction.
    String[] ss = new String[22];

    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", ""
    };
    for (int k = 0; k < encoded.length; k++) {
      ss[k] = decode(encoded[k]);
    }

    lookupStrings = ss;
    resources = ResourceManager.getManager(decode(""));
  }

  // XOR-masks each character with a repeating five-value key
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      // The key repeats every five characters; the character at index 7 takes 7 % 5 = 2 and is
      // XORed with 94, and applying the same key again restores it.
      switch (n % 5) {
      case 0:
        key = 42;
        break;
      case 1:
        key = 104;
        break;
      case 2:
        key = 94;
        break;
      case 3:
        key = 30;
        break;
      default:
        key = 90;
        break;
      }
      chars[n] = (char)(chars[n] ^ key);
    }
    // Interning returns the pooled instance, so equal decoded strings share one object.
    return new String(chars).intern();
  }
}
