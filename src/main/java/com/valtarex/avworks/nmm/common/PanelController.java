package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Base class for AMP panels. Provides controller reference and general function
 * to bridge between panel controls and the appliance object.
 */
public abstract class PanelController
{
  // Reference to AMP Panel Controller object from which all operations are
  // channeled.
  protected InterfaceAmpPanelController ampPanelController = null;

  // Reference to parent panel controller if used as part of an overall panel/sub-panel
  // structure.
  protected PanelController parentController = null;

  // Flag indicating that the views are being updated
  protected boolean inUpdate = false;

  // The runnable to update the views
  private Runnable updateViewsRunnable = null;

  // Field mappings for convenience
  protected HashMap fieldMappings = new HashMap();

  /**
   * Base constructor for AMP panel controllers.
   */
  public PanelController(InterfaceAmpPanelController ampPanelController, PanelController parentController)
  {
    // The runnable is built once and reused, so every deferred update runs updateViewsImpl on this
    // controller and then clears inUpdate.
    this.updateViewsRunnable = new UpdateViewsRunnable(this);
    this.ampPanelController = ampPanelController;
    this.parentController = parentController;
  }

  /**
   * Gets the AMP panel controller to which this panel object belongs.
   *
   * @return A reference to the AMP panel controller to which this panel belongs.
   */
  public InterfaceAmpPanelController getAmpPanelController()
  {
    return ampPanelController;
  }

  /**
   * Gets the current appliance object.
   *
   * @return Reference to Appliance object (currently selected in AmpController)
   *         to be configured form panel.
   */
  public Appliance getAppliance()
  {
    return getAmpPanelController().getAmpController().getAppliance();
  }

  /**
   * Provides reference to the AMP Controller (passed indirectly through the
   * AMP panel controller object).
   *
   * @return Reference to AMP Controller.
   */
  public AmpController getAmpController()
  {
    return getAmpPanelController().getAmpController();
  }

  /**
   * Add a mapping for a field to a java swing component.
   */
  public void addFieldMapping(Object key, Component value)
  {
    fieldMappings.put(key, value);
  }

  /**
   * Get the component for a field.
   */
  public Component getComponentForField(Object key)
  {
    // Returns null when no component was mapped to the key.
    return (Component) fieldMappings.get(key);
  }

  /**
   * Each call registers another listener that writes the field's whole text to the appliance
   * property named propertyName on every edit.
   */
  public void addDocumentListener(JTextField textField, String propertyName)
  {
    Document document = textField.getDocument();
    document.addDocumentListener(new NmmDocumentListener(this, propertyName));
  }

  public void addDocumentListener(Document document, String propertyName)
  {
    document.addDocumentListener(new NmmDocumentListener(this, propertyName));
  }

  /**
   * Updates the display attributes of controls within the panel to reflect
   * values associated with the appliance object. Subclasses should override updateViewsImpl.
   */
  public void updateViews()
  {
    // inUpdate stays true from here until UpdateViewsRunnable finishes, so calls made while an
    // update is pending or running are dropped, not queued. The document listeners also ignore
    // edits while it is set.
    if (!inUpdate)
    {
      setInUpdate(true);
      
      // On the event dispatch thread the update runs at once. From any other thread it is posted
      // with invokeLater, so panel components are only touched on the dispatch thread.
      if (SwingUtilities.isEventDispatchThread())
      {
        updateViewsRunnable.run();
        return;
      }
      
      SwingUtilities.invokeLater(updateViewsRunnable);
    }
  }

  protected abstract void updateViewsImpl()
    throws Exception;
    
  protected void setInUpdate(boolean value)
  {
     Trace.logInfo("PanelController", "Set in update to: " + value);
    inUpdate = value;
  }

  public boolean getInUpdated()
  {
    return inUpdate;
  }

  /**
   * Set the keyboard focus on an field (set on swing component associated to the field).
   */
  public void setFocusOnField(Object field)
  {
    // A null field or a field with no mapped component is ignored.
    if (field != null)
    {
      Component component = getComponentForField(field);
      if (component != null)
      {
        component.requestFocusInWindow();
      }
    }
  }
}
