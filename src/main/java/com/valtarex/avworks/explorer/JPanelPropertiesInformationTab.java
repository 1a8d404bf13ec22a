/*
 * Builds the Information page: three text fields and a word-wrapping comment area, filled from the
 * unit on init and written back on save. Each of the four documents gets its own listener, and any
 * insert or removal enables Apply through the shared dirty flag, so saveValues runs only after an
 * edit.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Properties page "Information": description, contact, contact phone and comment of the unit.
 */
public class JPanelPropertiesInformationTab extends JPanelPropertiesUnitTab
{
    static final String CNAME = "JPanelPropertiesInformationTab";

    JTextField jTextFieldDescription = new JTextField();
    JTextField jTextFieldContact = new JTextField();
    JTextField jTextFieldContactPhone = new JTextField();
    /**
     * Five rows by thirty columns sets the area's preferred size; the scroll pane around it takes
     * longer comments.
     */
    JTextArea jTextAreaComment = new JTextArea(5, 30);

    public JPanelPropertiesInformationTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
    {
        super(CNAME, sheet, unit);
        build();
    }

    void addContent()
    {
        addRow("JPanelPropertiesInformationTab_Description", jTextFieldDescription);
        addRow("JPanelPropertiesInformationTab_Contact", jTextFieldContact);
        addRow("JPanelPropertiesInformationTab_ContactPhone", jTextFieldContactPhone);
        // Wrapping at word boundaries keeps the area from scrolling sideways.
        jTextAreaComment.setLineWrap(true);
        jTextAreaComment.setWrapStyleWord(true);
        addRow("JPanelPropertiesInformationTab_Comment", new JScrollPane(jTextAreaComment));
    }

    void showValues() throws Exception
    {
        jTextFieldDescription.setText(unit.getDescription());
        jTextFieldContact.setText(unit.getContact());
        jTextFieldContactPhone.setText(unit.getContactPhone());
        jTextAreaComment.setText(unit.getComment());
    }

    void addListeners()
    {
        jTextFieldDescription.getDocument().addDocumentListener(new JPanelPropertiesInformationTab$DocumentListenerFields(this));
        jTextFieldContact.getDocument().addDocumentListener(new JPanelPropertiesInformationTab$DocumentListenerFields(this));
        jTextFieldContactPhone.getDocument().addDocumentListener(new JPanelPropertiesInformationTab$DocumentListenerFields(this));
        jTextAreaComment.getDocument().addDocumentListener(new JPanelPropertiesInformationTab$DocumentListenerFields(this));
    }

    void saveValues() throws Exception
    {
        // The three fields are trimmed, but the comment keeps its leading and trailing blanks and
        // line breaks; modifyUnit then writes the record and broadcasts the change.
        unit.setDescription(jTextFieldDescription.getText().trim());
        unit.setContact(jTextFieldContact.getText().trim());
        unit.setContactPhone(jTextFieldContactPhone.getText().trim());
        unit.setComment(jTextAreaComment.getText());
        modifyUnit();
    }
}
