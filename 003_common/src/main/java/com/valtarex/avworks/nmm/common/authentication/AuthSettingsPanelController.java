/*
 * Builds the global authentication settings panel for an AMP appliance and coordinates one
 * AuthMethodController per available method (local, LDAP, RADIUS) with a method-selection
 * controller chosen by a branding flag. The constructor assembles the option panels and listeners.
 * initializeImpl loads appliance values and then schedules updateViews on the Swing event thread,
 * which refreshes the system name, the selection view and the option layout for licensed methods.
 * applyValuesImpl lets every method controller add its changes to a single ApplianceRequest before
 * one set request is sent. Panel state 101 marks loading, and property changes that arrive during
 * it are ignored.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceAmpPanelController;
import com.valtarex.avworks.nmm.common.InterfaceController;
import com.valtarex.avworks.nmm.common.authentication.components.AuthSettingsPanel;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public abstract class AuthSettingsPanelController extends InterfaceAmpPanelController
  implements InterfaceController, PropertyChangeListener
{
  static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

  protected ArrayList authMethodControllers = new ArrayList();
  protected MethodSelectionController methodSelectionController;
  
  /**
   * This runs after the superclass constructor but before the constructor body, so
   * authSettingsPanel already exists when option panels are added below. createView also assigns
   * the field itself.
   */
  protected AuthSettingsPanel authSettingsPanel = (AuthSettingsPanel)createView();

  public AuthSettingsPanelController(AmpController ampController) throws Exception
  {
    super(ampController,
      resourceManager.getString("JPanelAuthSettings_Authentication"),
      new StringBuffer().append(resourceManager.getString("JPanelAuthSettings_Global")).append(" - ").append(resourceManager.getString("JPanelAuthSettings_Authentication")).toString(),
      resourceManager.getString("JPanelAuthSettings_Specify_auth"),
      "IDH_SETTINGS_AUTHENTICATION");

    // values are applied in this order (LocalAuth, LDAP, RADIUS)
    authMethodControllers = new ArrayList();

    // Subclasses enable LDAP and RADIUS by overriding the availability hooks; by default only
    // local authentication is added.
    if (isLocalAuthAvailable())
      authMethodControllers.add(new LocalAuthController(this));
    if (isLDAPAuthAvailable())
      authMethodControllers.add(new LdapController(this));
    if (isRadiusAuthAvailable())
      authMethodControllers.add(new RadiusController(this));
    // Construction fails outright here, so every later loop can assume at least one method
    // controller.
    if (authMethodControllers.size() == 0)
      throw new Exception("No authentication methods selected.");

    // The LinkedHashMap keeps the local, LDAP, RADIUS order for the tabs. If two controllers
    // resolve to the same label, the later panel replaces the earlier one and keeps the first
    // one's position.
    LinkedHashMap optionsPanels = new LinkedHashMap();
    for (int i = 0; i < authMethodControllers.size(); i++)
    {
      AuthMethodController controller = (AuthMethodController)authMethodControllers.get(i);
      JPanel optionsPanel = controller.getOptionsPanel();
      
      if (optionsPanel != null)
      {
        optionsPanels.put(getAmpController().getResource(controller.getShortNameKey()), optionsPanel);
      }
    }

    Iterator optionsPanelsIt = optionsPanels.entrySet().iterator();
    // With exactly one option panel it goes straight into the container. With two or more, each
    // becomes a tab labelled with its resolved short name. With none, nothing is added.
    if (optionsPanels.size() == 1)
    {
      Map.Entry elem = (Map.Entry)optionsPanelsIt.next();
      authSettingsPanel.getOptionsContainer().add((Component)elem.getValue());
    }
    else if (optionsPanels.size() > 1)
    {
      while (optionsPanelsIt.hasNext())
      {
        Map.Entry elem = (Map.Entry)optionsPanelsIt.next();
        
        authSettingsPanel.getOptionsTabbedPane().add((Component)elem.getValue(), (String)elem.getKey());
      }
    }

    // The panel starts with its options hidden; updateLicensedMethods later picks the empty,
    // single or tabbed layout from licensing.
    authSettingsPanel.showNoAuthMethodOptions();

    getContentPane().add(authSettingsPanel);

    // The selection controller is created after authMethodControllers is filled, because both
    // selection controllers read getSupportedAuthMethods and getMethodSelectionPanel in their
    // constructors.
    if (AVWorksBranding.getBoolean("singleAuthMethodSelection", false))
    {
      methodSelectionController = new SingleMethodSelectionController(this);
    }
    else
    {
      methodSelectionController = new PrioritizedMethodSelectionController(this);
    }
    registerPropertyListeners();
  }
  
  public boolean isLocalAuthAvailable()
  {
    return true;
  }
  
  public boolean isLDAPAuthAvailable()
  {
    return false;
  }
  
  public boolean isRadiusAuthAvailable()
  {
    return false;
  }
  
  /**
   * Keeps the supported controllers whose support object reports a license, in their stored order,
   * and returns a new list on each call.
   */
  public ArrayList getLicensedMethods()
  {
    ArrayList licensedMethods = new ArrayList();
    for (int i = 0; i < authMethodControllers.size(); i++)
    {
      AuthMethodController controller = (AuthMethodController)authMethodControllers.get(i);
      if (controller.getAuthSupport().getIsLicensed())
      {
        licensedMethods.add(controller);
      }
    }
    return licensedMethods;
  }
  
  protected void registerPropertyListeners()
  {
    getAmpController().getAppliance().addPropertyChangeListener("SNMP_SYS_NAME", this);
  }

  /**
   * Returns a read-only view over the live list, so callers see the current controllers but cannot
   * add or remove any.
   */
  public List getSupportedAuthMethods()
  {
    return Collections.unmodifiableList(authMethodControllers);
  }

  public int getSupportedAuthMethodCount()
  {
    return authMethodControllers.size();
  }

  public AuthMethodController getSupportedAuthMethodControllerAt(int index)
  {
    return (AuthMethodController)authMethodControllers.get(index);
  }

  public JPanel getMethodSelectionPanel()
  {
    return authSettingsPanel.getAuthSelectionPanel();
  }
  
  /**
   * Licensed methods are checked only in panel state 103, and checking stops at the first one that
   * fails. In any other state the panel passes.
   */
  public boolean validateInputFields()
  {
    if (getPanelState() == 103)
    {
      ArrayList licensedMethods = getLicensedMethods();
      for (int i = 0; i < licensedMethods.size(); i++)
      {
        AuthMethodController controller = (AuthMethodController)licensedMethods.get(i);
        if (!controller.validateInputFields())
        {
          return false;
        }
      }
    }
    return true;
  }

  protected boolean initializeImpl() throws Exception
  {
    // State 101 makes propertyChange and the document listeners ignore events while appliance
    // values are reloaded.
    setPanelState(101);

    authSettingsPanel.showNoAuthMethodOptions();
    
    Appliance appliance = getAmpController().getAppliance();
    
    try
    {
      //LdapSupport
      LdapSupport ldapSupport = appliance.getLdapSupport();
      // LDAP pending edits are cleared and its values reloaded only when LDAP is offered. RADIUS
      // and SSH values also require the RADIUS license.
      if (isLDAPAuthAvailable())
      {
        ldapSupport.clearModifications();
        ldapSupport.loadValues();
      }

      appliance.getSnmpSupport().loadValues();
      appliance.getLocalAuthSupport().loadValues();
      
      //RadiusSupport
      RadiusSupport radiusSupport = appliance.getRadiusSupport();
      if (isRadiusAuthAvailable() && radiusSupport.getIsLicensed(false))
      {
        radiusSupport.clearModifications();
        radiusSupport.loadValues();
        
        appliance.getSSHSupport().loadValues();
      }

      // Views are refreshed later on the event dispatch thread, so this method returns true before
      // the widgets show the loaded values.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          updateViews();
          getAmpController().updateOptionsForModel();
        }
      });
      
      return true;
    }
    catch (ExceptionAsmpRequestFailed ex)
    {
      // ASMP failures record their error code. Any other failure is logged with a generic message,
      // and both paths return false.
      setErrorStatus(ex.getErrorCode());
      logError(ex.getMessage(), ex);
    }
    catch (Exception ex)
    {
      logError(resourceManager.getString("JPanelAuthSettings_Unable_to_initialize"), ex);
    }

    return false;
  }

  /**
   * Any failure while building the panel is rethrown unchecked, which aborts construction of this
   * controller through the field initializer.
   */
  public Component createView()
  {
    try
    {
      authSettingsPanel = new AuthSettingsPanel(this);
      initializeView();
      return authSettingsPanel;
    }
    catch (Exception ex)
    {
      Trace.logError("AMP Panel", "Unable to create view component.", ex);
      throw new RuntimeException(ex);
    }
  }

  public Component getView()
  {
    if (authSettingsPanel == null)
    {
      createView();
    }
    return authSettingsPanel;
  }

  public void initializeView()
  {
    // do nothing
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    // 101: panel is initializing
    if (getPanelState() == 101)
    {
      return;
    }

    String property = event.getPropertyName();

    // The name field follows the appliance's SNMP_SYS_NAME, which is the property registered in
    // registerPropertyListeners.
    if (property.equalsIgnoreCase("SNMP_SYS_NAME"))
    {
      authSettingsPanel.getNameTextField().setText(event.getNewValue().toString());
    }

    // A change in the LDAP license rebuilds the option layout for the licensed methods.
    if (property.equalsIgnoreCase("LDAP_AUTH_LICENSED"))
    {
      updateLicensedMethods();
    }
  }

  public void updateViewsImpl() throws Exception
  {
    try
    {
      // Holding inUpdate while the name field is set keeps this controller's document listeners
      // from writing that text back to the appliance as an edit.
      inUpdate = true;

      Appliance appliance = getAmpController().getAppliance();

      authSettingsPanel.getNameTextField().setText(appliance.getStringValue("SNMP_SYS_NAME"));
      
      methodSelectionController.updateViews();
      updateLicensedMethods();
    }
    finally
    {
      inUpdate = false;
    }
  }

  /**
   * Each controller appends its changes to the shared request in list order. If any controller
   * refuses, the method returns false before anything is sent. After the single set request, each
   * controller's view is refreshed. Every failure path ends by returning false.
   */
  protected boolean applyValuesImpl()
  {
    ApplianceRequest request = new ApplianceRequest();
    try
    {
      // Apply the values of each method
      for (int i = 0; i < authMethodControllers.size(); i++)
      {
        AuthMethodController controller = (AuthMethodController)authMethodControllers.get(i);
        if (!controller.applyValues(request))
        {
          return false;
        }
      }
      request.sendSetRequest(getAmpController().getAppliance());
      
      for (int i = 0; i < authMethodControllers.size(); i++)
      {
        ((AuthMethodController)authMethodControllers.get(i)).updateViews();
      }

      return true;
    }
    catch (BadFieldValueException ex)
    {
      if (ex.getCause() instanceof ExceptionSnmpRequestFailed)
      {
        ExceptionSnmpRequestFailed snmpEx = (ExceptionSnmpRequestFailed)ex.getCause();
        setErrorStatus(snmpEx.getErrorCode());
        logError(snmpEx.getMessage(), snmpEx);
      }
      
      String msg = ex.getCause().getMessage();
      
      // The caret moves only for a text field whose reported location falls inside its text. For
      // example, index 5 in a 12-character field puts the caret at 5, while index 0, or any index
      // at or past the end, leaves the caret where it is.
      if (ex.getComponent() instanceof JTextField && ex.getLocationIndex() > 0)
      {
        int caretPosition = ex.getLocationIndex();
        JTextField field = (JTextField)ex.getComponent();
        if (caretPosition < field.getText().length())
          field.setCaretPosition(caretPosition);
      }
      Message.show(getAmpController().getMainFrame(), msg);
    }
    catch (ExceptionAsmpRequestFailed ex)
    {
      setErrorStatus(ex.getErrorCode());
      logError(ex.getMessage(), ex);

      String msg = getResource("JPanelAuthSettings_SNMP_Apply_Failed");
      Message.show(getAmpController().getMainFrame(), new StringBuffer().append(msg).append(" ").append(ex.getMessage()).toString());
    }
    catch (ExceptionInvalidArgument ex)
    {
      // An invalid argument with an empty message shows no dialog.
      if (ex.getMessage().length() != 0)
      {
        Message.show(getAmpController().getMainFrame(), ex.getMessage());
      }
    }
    catch (Exception ex)
    {
      getAmpController().showException(null, getTraceContext(), "", ex);
    }
    return false;
  }

  /**
   * Refreshes each licensed controller and collects its option panel if it has one. Zero panels
   * hides the options. One panel replaces the container contents. Two or more panels are added as
   * tabs, labelled by short name in license order.
   */
  void updateLicensedMethods()
  {
    ArrayList licensedMethods = getLicensedMethods();
    
    ArrayList authOptionsPanels = new ArrayList();
    
    for (int i = 0; i < licensedMethods.size(); i++)
    {
      AuthMethodController controller = (AuthMethodController)licensedMethods.get(i);

      controller.updateViews();

      if (controller.getOptionsPanel() != null)
      {
        authOptionsPanels.add(controller.getOptionsPanel());
      }
    }
    
    if (authOptionsPanels.size() == 0)
    {
      authSettingsPanel.showNoAuthMethodOptions();
    }
    else if (authOptionsPanels.size() == 1)
    {
      authSettingsPanel.getOptionsContainer().removeAll();
      authSettingsPanel.getOptionsContainer().add((Component)authOptionsPanels.get(0));
      authSettingsPanel.showSingleAuthMethodOptions();
    }
    else if (authOptionsPanels.size() > 1)
    {
      authSettingsPanel.getOptionsContainer().removeAll();
      for (int i = 0; i < licensedMethods.size(); i++)
      {
        AuthMethodController controller = (AuthMethodController)licensedMethods.get(i);
        JPanel panel = controller.getOptionsPanel();
        if (panel != null)
        {
          String label = getAmpController().getResource(controller.getShortNameKey());
          authSettingsPanel.getOptionsTabbedPane().add(panel, label);
        }
      }
      authSettingsPanel.showMultipleAuthMethodOptions();
    }
  }

  /**
   * Asks controllers in list order and stops at the first that returns a tab name. Returns null
   * when no controller claims the field key.
   */
  protected String setErrorFieldFocus(Object errorFieldKey)
  {
    String tabName = null;
    for (int i = 0; i < authMethodControllers.size(); i++)
    {
      tabName = ((AuthMethodController)authMethodControllers.get(i)).setErrorFieldFocus(errorFieldKey);
      if (tabName != null)
      {
        break;
      }
    }
    return tabName;
  }

  public void setErrorFieldFocus(int validationCode)
  {
  }
  
  /**
   * Tabs are switched only when the tabbed pane holds more than one component, that is, when the
   * options are shown as tabs.
   */
  public void selectOptionsTabFor(AuthMethodController controller)
  {
    if (controller.getOptionsPanel() != null)
    {
      JTabbedPane tabbedPane = authSettingsPanel.getOptionsTabbedPane();
      if (tabbedPane.getComponentCount() > 1)
      {
        tabbedPane.setSelectedComponent(controller.getOptionsPanel());
      }
    }
  }
}
