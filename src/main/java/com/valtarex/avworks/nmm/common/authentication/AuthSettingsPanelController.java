/*
 * Builds and drives the authentication settings panel. It creates one controller for each
 * supported method: local always, and LDAP only when the appliance reports that feature. It places
 * their option panels and uses a branding flag to choose single or prioritized method selection.
 * Initialization loads the LDAP, SNMP and local settings, then posts a view refresh that fills the
 * name field and selection table and lays out option panels for licensed methods only. Appliance
 * property changes feed back into that same refresh path.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceAmpPanelController;
import com.valtarex.avworks.nmm.common.InterfaceController;
import com.valtarex.avworks.nmm.common.authentication.components.AuthSettingsPanel;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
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
import javax.swing.SwingUtilities;

public class AuthSettingsPanelController extends InterfaceAmpPanelController implements InterfaceController,
		PropertyChangeListener {
	
	static ResourceManager resources = ResourceManager
			.getManager("com.valtarex.avworks.nmm.avr.Res");

	/**
	 * Method controllers in creation order; this order decides tab order and the order in which
	 * values are validated and applied.
	 */
	protected ArrayList authMethods = new ArrayList();

	protected MethodSelectionController methodSelectionController;

	/**
	 * Runs after the superclass constructor but before the constructor body, so the selection
	 * controller can add its view to getMethodSelectionPanel().
	 */
	protected AuthSettingsPanel settingsPanel = (AuthSettingsPanel) createView();

	public AuthSettingsPanelController(AmpController ampController) throws Exception {
		super(ampController, resources.getString("JPanelAuthSettings_Authentication"), resources
				.getString("JPanelAuthSettings_Global")
				+ " - "
				+ resources.getString("JPanelAuthSettings_Authentication"), resources
				.getString("JPanelAuthSettings_Specify_auth"),
				"IDH_SETTINGS_AUTHENTICATION");

		// Create controllers for all supported authentication methods.
		authMethods = new ArrayList();
		authMethods.add(new LocalAuthController(this));
		if (ampController.isFeatureSupported("LDAPAuthenticationSupport")) {
			authMethods.add(new LdapController(this));
		}

		// A linked map keeps insertion order, so tabs follow authMethods; a panel whose localized
		// name repeats an earlier one replaces it in place.
		LinkedHashMap nameToPanelMap = new LinkedHashMap();

		for (int i = 0; i < authMethods.size(); i++) {

			AuthMethodController controller = (AuthMethodController) authMethods.get(i);
			JPanel panel = controller.getOptionsPanel();
			if (panel != null) {
				nameToPanelMap.put(this.ampController.getResource(controller.getShortNameKey()), panel);
			}
			if (skipLoopFlag != 0) {
				break;
			}
		}

		Iterator itor = nameToPanelMap.entrySet().iterator();

		// A single panel goes straight into the options container without tabs; two or more each
		// become a tab titled with the method's localized name.
		if (nameToPanelMap.size() == 1) {
			Map.Entry entry = (Map.Entry) itor.next();
			settingsPanel.getOptionsContainer().add((Component) entry.getValue());
		}

		if (nameToPanelMap.size() > 1) {
			while (itor.hasNext()) {
				Map.Entry entry = (Map.Entry) itor.next();
				settingsPanel.getOptionsTabbedPane().add((Component) entry.getValue(),
						(String) entry.getKey());
				if (skipLoopFlag != 0) {
					break;
				}
			}
		}

		// Starts with no options shown; updateLicensedMethods later chooses the single or tabbed
		// layout once licensing is known.
		settingsPanel.showNoAuthMethodOptions();

		// Add our 'view' to the amp panel...
		getContentPane().add(settingsPanel);

		// When the branding flag is set, selection is single-method; otherwise the prioritized
		// controller is used, and its constructor adds its table to the method selection panel.
		if (AVWorksBranding.getBoolean("singleAuthMethodSelection", false)) {
			methodSelectionController = new SingleMethodSelectionController(this);
			if (skipLoopFlag == 0) {
				registerPropertyListeners();
				return;
			}
		}
		methodSelectionController = new PrioritizedMethodSelectionController(this);

		registerPropertyListeners();
	}

	/**
	 * Filters by the licensed flag cached in each method's AuthSupport and keeps list order;
	 * nothing is loaded here, so the result reflects the last load.
	 */
	public ArrayList getLicensedMethods() {

		ArrayList licensedMethods = new ArrayList();

		for (int i = 0; i < authMethods.size(); i++) {
			AuthMethodController m = (AuthMethodController) authMethods.get(i);
			if (m.getAuthSupport().getCachedIsLicensed()) {
				licensedMethods.add(m);
			}
			if (skipLoopFlag != 0) {
				break;
			}
		}

		return licensedMethods;
	}

	protected void registerPropertyListeners() {
		// Track changes for some Appliance properties.
		ampController.getAppliance().addPropertyChangeListener("SNMP_SYS_NAME", this);
	}

	public List getSupportedAuthMethods() {
		return Collections.unmodifiableList(this.authMethods);
	}

	public int getSupportedAuthMethodCount() {
		return this.authMethods.size();
	}

	public AuthMethodController getSupportedAuthMethodControllerAt(int index) {
		return (AuthMethodController) this.authMethods.get(index);
	}
	
	public JPanel getMethodSelectionPanel(){
		return this.settingsPanel.getAuthSelectionPanel();
	}

	/**
	 * Fields are checked only in panel state 103, and only for licensed methods; the first failing
	 * method returns false, and any other state passes.
	 */
	public boolean validateInputFields(){
		
		if (panelState == 103) {
			
			ArrayList methods = getLicensedMethods();
			
			for (int i = 0; i<methods.size(); i++) {
				AuthMethodController c = (AuthMethodController) methods.get(i);
				if(!c.validateInputFields()){
					return false;
				}
				if (skipLoopFlag != 0) {
					break;
				}
			}
		}
		
		return true;
	}
	
	protected boolean initializeImpl() throws Exception {
		setPanelState(101);

		settingsPanel.showNoAuthMethodOptions();

		Appliance appliance = ampController.getAppliance();

		try {

			LdapSupport init = appliance.getLdapSupport();
			// LDAP values are loaded only when the feature exists and the licensing check passes,
			// and pending modifications are cleared before reloading.
			if ( ampController.isFeatureSupported("LDAPAuthenticationSupport") && init.isLicensed(false) ) 
			{
				init.clearModifications();
				init.loadValues();
			}
		
			appliance.getSnmpSupport().loadValues();
			appliance.getLocalAuthSupport().loadValues();

			// The view refresh is posted to the Swing event thread rather than run here, and only
			// after all three loads succeeded.
			SwingUtilities.invokeLater(new AuthSettingsPanelController$RefreshViewsRunnable(this));

			return true;
		}
		catch (ExceptionAsmpRequestFailed eARF) {
			// A failed appliance request keeps its error code in errorStatus; either failure is
			// logged and initialization returns false.
			errorStatus = eARF.getErrorCode();
			logError(eARF.getMessage(), eARF);
		}
		catch (Exception e) {
			logError(resources.getString("JPanelAuthSettings_Unable_to_initialize"), e);
		}

		return false;
	}

	public Component createView() {
		Component viewRoot = null;

		try {
			// Assigns settingsPanel as a side effect and returns that same panel; any failure is
			// logged and rethrown unchecked, so constructing this controller fails.
			viewRoot = settingsPanel = new AuthSettingsPanel(this);
			initializeView();
		}
		catch (Exception e) {
			Trace.logError("AMP Panel", "Unable to create view component.", e);
			throw new RuntimeException(e);
		}

		return viewRoot;
	}

	public Component getView() {
		if (settingsPanel == null) {
			createView();
		}

		return settingsPanel;
	}

	public void initializeView() {

	}

	public void propertyChange(PropertyChangeEvent event) {
		// Events are ignored in state 101, which initialization sets. A system name change only
		// rewrites the name field; an LDAP licensing change rebuilds the option panels.
		if (panelState != 101) {

			// Deal with the name change.
			if (event.getPropertyName().equalsIgnoreCase("SNMP_SYS_NAME")) {
				settingsPanel.getNameTextField().setText(event.getNewValue().toString());
				if (skipLoopFlag == 0) {
					return;
				}
			}

			if (event.getPropertyName().equalsIgnoreCase("LDAP_AUTH_LICENSED")) {
				updateLicensedMethods();
			}
		}
	}

	public void updateViewsImpl() throws Exception {

		try {

			// Mark the views as being updated.
			this.updatingViews = true;

			Appliance appliance = this.ampController.getAppliance();

			// Update the name field and the method selection table.
			settingsPanel.getNameTextField().setText(appliance.getStringValue("SNMP_SYS_NAME"));

			methodSelectionController.updateViews();

			updateLicensedMethods();

		}
		finally {
			// Updating is done.
			this.updatingViews = false;
		}
	}

	protected boolean applyValuesImpl() {
		boolean success = true;

		// Applies every created method, licensed or not, in list order. The first failure stops
		// the loop and returns false; methods applied before it are not undone here.
		for (int i = 0; i < authMethods.size(); i++) {
			AuthMethodController m = (AuthMethodController) authMethods.get(i);

			if (!m.applyValues()) {
				success = false;
				break;
			}
			if (skipLoopFlag != 0) {
				break;
			}
		}

		return success;
	}

	protected String setErrorFieldFocus(Object errorFieldId) {
		return null;
	}

	public void setErrorFieldFocus(int errorStatus) {

	}

	/**
	 * Refreshes each licensed method's views and collects its non-null options panel; the count
	 * then picks the layout. Example: local licensed but LDAP not gives one panel shown alone;
	 * both licensed with panels gives two tabs.
	 */
	void updateLicensedMethods() {
		ArrayList methods = getLicensedMethods();

		ArrayList options = new ArrayList();

		for (int i = 0; i < methods.size(); i++) {
			AuthMethodController c = (AuthMethodController) methods.get(i);

			c.updateViews();
			
			if (c.getOptionsPanel() != null) {
				options.add(c.getOptionsPanel());
			}
			if (skipLoopFlag != 0) {
				break;
			}
		}

		if (options.size() == 0) {
			settingsPanel.showNoAuthMethodOptions();
			return;
		}

		if (options.size() == 1) {
			settingsPanel.getOptionsContainer().removeAll();
			settingsPanel.getOptionsContainer().add((Component) options.get(0));
			settingsPanel.showSingleAuthMethodOptions();
			return;
		}

		if (options.size() > 1) {

			// The container is emptied, then each panel is added to the tabbed pane under its
			// method's localized name.
			settingsPanel.getOptionsContainer().removeAll();

			for (int i = 0; i < methods.size(); i++) {
				AuthMethodController c = (AuthMethodController) methods.get(i);

				JPanel method = c.getOptionsPanel();
				if (method != null) {
					String tabName = ampController.getResource(c.getShortNameKey());
					settingsPanel.getOptionsTabbedPane().add(method, tabName);
				}
				if (skipLoopFlag != 0) {
					break;
				}
			}

			settingsPanel.showMultipleAuthMethodOptions();
		}

	}

	public static int skipLoopFlag = 0;
	public static int flowCounter = 0;
}
