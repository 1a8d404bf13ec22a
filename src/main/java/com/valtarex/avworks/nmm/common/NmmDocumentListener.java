/*
 * Copies every edit of a Swing text document into one named appliance property, and sets the
 * owning AMP panel's modified flag from the result of setAmpValue.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class NmmDocumentListener implements DocumentListener
{
  String propertyName;
  
  private final PanelController panelController;
  
  NmmDocumentListener(PanelController panelController, String propertyName)
  {
    this.panelController = panelController;
    this.propertyName = propertyName;
  }

  /**
   * Text changes made while the panel controller is refreshing its views, or while its AMP panel
   * is in state 101, are not written back.
   */
  void setValue(DocumentEvent e)
  {
    if (panelController.inUpdate)
    {
      Trace.logInfo("PanelController", "in update true in document listener.");
    }
    
    // 101: panel is initializing
    if (panelController.inUpdate || panelController.getAmpPanelController().getPanelState() == 101)
    {
      return;
    }
    
    try
    {
      Appliance appliance = panelController.getAmpPanelController().getAmpController().getAppliance();

      Document document = e.getDocument();
      String value = document.getText(0, document.getLength());
      
      // While inUpdate is set, PanelController.updateViews does nothing, so a refresh triggered
      // during setAmpValue is skipped. The finally block clears the flag even when reading the
      // text fails.
      panelController.setInUpdate(true);
      panelController.getAmpPanelController().setIsModified(appliance.setAmpValue(propertyName, value));
    }
    catch (BadLocationException blex)
    {
      Trace.logError("PanelController", "Failed to update property for: " + propertyName);
    }
    finally 
    {
      panelController.setInUpdate(false);
    }
  }
  
  public void changedUpdate(DocumentEvent e)
  {
     setValue(e);
  }

  public void insertUpdate(DocumentEvent e)
  {
     setValue(e);
  }

  public void removeUpdate(DocumentEvent e)
  {
     setValue(e);
  }
}
