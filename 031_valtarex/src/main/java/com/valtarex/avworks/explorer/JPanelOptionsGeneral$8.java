/*
 * Treats every insertion or removal of text in the observed document as an unsaved change: it
 * enables the property sheet's Apply button and passes true to JPanelOptionsGeneral._access$600.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JPanelOptionsGeneral$8 implements DocumentListener
{
    final JPanelOptionsGeneral panel;
    
    /**
     * Attribute-only changes are not treated as edits, so nothing happens here.
     */
    public void changedUpdate(DocumentEvent documentevent)
    {
    }
    
    public void insertUpdate(DocumentEvent documentevent)
    {
        panel.propertySheet.setApplyButtonEnabled(true);
        JPanelOptionsGeneral._access$600(panel, true);
    }
    
    public void removeUpdate(DocumentEvent documentevent)
    {
        panel.propertySheet.setApplyButtonEnabled(true);
        JPanelOptionsGeneral._access$600(panel, true);
    }
    
    JPanelOptionsGeneral$8(JPanelOptionsGeneral jpaneloptionsgeneral)
    {
        panel = jpaneloptionsgeneral;
    }
}
