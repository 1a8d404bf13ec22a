/*
 * Drives the LDAP page of the authentication settings by binding the widgets of an
 * LdapOptionsPanel to named values on the current Appliance. User edits flow from actionPerformed
 * and the registered document listeners into Appliance.setAmpValue, and the panel controller is
 * then marked modified; applyValues later hands the values to LdapSupport.applyValues. Changes
 * coming back arrive through propertyChange and updateViews, which refresh the server, search and
 * query tabs and then call setActiveFields to recompute which controls are enabled. The tab
 * selection model and validateInputFields run per-tab syntax checks. setMethodSelectionController
 * must be called before any path that reaches setActiveFields or validation.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.authentication.components.LdapOptionsPanel;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Handles all LDAP auth method specific processing for the auth settings panel.
 *
 */
public class LdapController implements AuthMethodController, PropertyChangeListener, ActionListener
{
    //<editor-fold defaultstate="collapsed" desc="Data Members">
    protected LdapOptionsPanel         optionsPanel;
    /**
     * Gives access to the shared AmpController, its resources and the panel's modified flag;
     * nearly every method reaches the Appliance through panelController.getAmpController().
     */
    protected AuthSettingsPanelController panelController;
    /**
     * Null until setMethodSelectionController is called; setActiveFields, validateInputFields and
     * the tab model all dereference it, so it must be set before they run.
     */
    protected MethodSelectionController methodSelectionController;
    /**
     * Maps AMP value names such as LDAP_SEARCH_BASE to their text fields and is filled in the
     * constructor; setErrorFieldFocus looks up the field named in a BadFieldValueException here.
     * Only the twelve text fields are entered, so a bad-field id for a radio button or checkbox
     * finds nothing.
     */
    protected HashMap                  fieldComponents = new HashMap();
    //</editor-fold>
    UpdateViews                        viewUpdater = new UpdateViews(this);

    protected boolean allwaysOn;

    /**
     * LdapController public constructor.
     * @param auth_panel
     */
    public LdapController ( AuthSettingsPanelController auth_panel )
    {
        int guard = AuthSettingsPanelController.flowCounter;
        panelController = auth_panel;
        // The options panel receives this controller when it is built; the rest of the constructor
        // wires up its widgets.
        optionsPanel    = new LdapOptionsPanel( this );

        Appliance appliance = panelController.getAmpController().getAppliance();

        String title;
        // Both query-mode labels are resource patterns that MessageFormat fills, here with the
        // branded appliance name and below with the branded server name.
        title = MessageFormat.format( panelController.getResource("JPanelAuthSettings_Query_Mode_App"), AVWorksBranding.getApplianceName( true ) );
        optionsPanel.getApplianceQueryModeLabel().setText( title );

        title = MessageFormat.format( panelController.getResource("JPanelAuthSettings_Query_Mode_Server"), AVWorksBranding.getServerName( true ) );
        optionsPanel.getServerQueryModeLabel().setText( title );

        // The schema-extension checkbox is shown only when the appliance reports the
        // LDAPSchemaExtensions feature, but it is wired to this listener either way.
        boolean isEnabled = appliance.isFeatureSupported("LDAPSchemaExtensions");
        optionsPanel.getSchemaExtensionCheckBox().setVisible( isEnabled );
        
        // Add buttons to button groups.
        ButtonGroup btns;
        // Each ButtonGroup makes its pair exclusive, so choosing LDAP for a server unselects LDAPS
        // for that server, and the reverse.
        btns = new ButtonGroup();
        btns.add( optionsPanel.getPrimaryLdapRadioButton() );
        btns.add( optionsPanel.getPrimaryLdapsRadioButton() );

        btns = new ButtonGroup();
        btns.add( optionsPanel.getSecondaryLdapRadioButton() );
        btns.add( optionsPanel.getSecondaryLdapsRadioButton() );

        // The switch (appliance) query modes and the server query modes each get a three-way
        // exclusive group, and their buttons report to actionPerformed, which stores the chosen
        // mode.
        JRadioButton[] stBtns = { optionsPanel.getSwitchModeBasicRadioButton()
                                , optionsPanel.getSwitchModeAttributeRadioButton()
                                , optionsPanel.getSwitchModeGroupRadioButton() 
                               };
        btns = new ButtonGroup();
        for( int i = 0; i < stBtns.length; ++i )
        {
            btns.add( stBtns[i] );
            stBtns[i].addActionListener( this );
            if( guard != 0 )
            {
                JPanelAmpPanel.flowFlag = !JPanelAmpPanel.flowFlag;
                break;
            }
        }

        JRadioButton[] ssBtns = { optionsPanel.getServerModeBasicRadioButton()
                                , optionsPanel.getServerModeAttributeRadioButton()
                                , optionsPanel.getServerModeGroupRadioButton() 
                               };
        btns = new ButtonGroup();
        for( int i = 0; i < ssBtns.length; ++i )
        {
            btns.add( ssBtns[i] );
            ssBtns[i].addActionListener( this );
            if( guard != 0 ) break;
        }

        // Assign action and text listeners.

        optionsPanel.getPrimaryLdapRadioButton()       .addActionListener( this );
        // These protocol buttons and the three checkboxes are also routed to actionPerformed,
        // which tells them apart by event source.
        optionsPanel.getPrimaryLdapsRadioButton()      .addActionListener( this );
        optionsPanel.getSecondaryLdapRadioButton()     .addActionListener( this );
        optionsPanel.getSecondaryLdapsRadioButton()    .addActionListener( this );
        optionsPanel.getLdapForAuthOnlyCheckbox()      .addActionListener( this );
        optionsPanel.getLdapSyntaxValidationCheckbox() .addActionListener( this );
        optionsPanel.getSchemaExtensionCheckBox()      .addActionListener( this );

        // The auth-only checkbox is visible only when LdapSupport enables its branding.
        optionsPanel.getLdapForAuthOnlyCheckbox()
            .setVisible( appliance.getLdapSupport().isLdapForAuthOnlyBrandingEnabled() );

        optionsPanel.getPrimaryIpTextField().setStyle( 1 );
        optionsPanel.getSecondaryIpTextField();
        
        // Each text field is registered with the panel controller under the AMP name it edits, so
        // typing is handled there and not in actionPerformed; the same names key fieldComponents
        // below.
        panelController.addDocumentListener( optionsPanel.getPrimaryIpTextField()   , "LDAP_PRI_SERVER_IP"        );
        panelController.addDocumentListener( optionsPanel.getPrimaryPortTextField() , "LDAP_PRI_SERVER_PORT"      );
        panelController.addDocumentListener( optionsPanel.getSecondaryIpTextField() , "LDAP_SEC_SERVER_IP"        );
        panelController.addDocumentListener( optionsPanel.getSecondaryPortTextField(), "LDAP_SEC_SERVER_PORT"      );
        panelController.addDocumentListener( optionsPanel.getSearchDnTextField()    , "LDAP_SEARCH_DN"            );
        panelController.addDocumentListener( optionsPanel.getSearchPasswordTextField(), "LDAP_SEARCH_PASSWORD"    );
        panelController.addDocumentListener( optionsPanel.getSearchBaseTextField()  , "LDAP_SEARCH_BASE"          );
        panelController.addDocumentListener( optionsPanel.getUidMaskTextField()     , "LDAP_SEARCH_UID"           );
        panelController.addDocumentListener( optionsPanel.getGroupContainerTextField(), "LDAP_GROUP_CONTAINER"     );
        panelController.addDocumentListener( optionsPanel.getGroupMaskTextField()   , "LDAP_GROUP_MASK"          );
        panelController.addDocumentListener( optionsPanel.getTargetMaskTextField()  , "LDAP_TARGET_MASK"         );
        panelController.addDocumentListener( optionsPanel.getAccessControlTextField(), "LDAP_ACCESS_CONTROL"       );

        SingleSelectionModel ssm;

        // Tab selection model that vetoes leaving a tab whose fields fail validation. isSelected
        // and getSelectedIndex still describe the tab being left, so that tab's validator runs,
        // and super.setSelectedIndex is called only when it passes. Example: with tab 0 showing
        // and a primary port of 70000, validateServerPanel shows the range message and returns
        // false, so the click on tab 1 is ignored.
        ssm = new DefaultSingleSelectionModel() 
            {
                public void setSelectedIndex( int idx ) 
                {
                    int guard = AuthSettingsPanelController.flowCounter;
                    boolean bOk = true;
                    if( isSelected() ) 
                    {
                        try
                        {
                        	Appliance appliance = panelController.getAmpController().getAppliance();
                            LdapSupport ldapSupport = appliance.getLdapSupport();
                            
                        	// Checks run only when LDAP is licensed, syntax validation is on and
                        	// LDAP is the selected method; otherwise bOk stays true and any tab
                        	// may be chosen.
                        	boolean isLicensed = ldapSupport.isLicensed( false );

                            if( isLicensed && isSyntaxValidated() &&
                                methodSelectionController.getIsSelected( LdapController.this ) )
                            {
                                // With flowCounter at zero, index 0 runs only validateServerPanel,
                                // 1 only validateSearchPanel and 2 only validateQueryPanel; any
                                // other index passes.
                                switch ( getSelectedIndex() )
                                { 
                                    case 0:
                                        bOk = validateServerPanel();
                                        if( guard == 0 ) break;
                                    case 1: 
                                        bOk = validateSearchPanel(); 
                                        if( guard == 0 ) break;
                                    case 2: 
                                        bOk = validateQueryPanel();
                                        break;
                                    default:
                                        bOk = true;
                                }
                            }
                        }
                        catch( Exception ex )
                        {
                        	// A check that throws, including isLicensed, is only logged; bOk is
                        	// still true, so the tab change goes ahead.
                        	Trace.logError( "Auth Panel", "Error validating LDAP panels.", ex );
                        }
                    }
                    if( bOk ) 
                    {
                        super.setSelectedIndex( idx );
                    }
                }
            };

        optionsPanel.getTabbedPane().setModel( ssm );
        // A fresh DefaultSingleSelectionModel has no selection, so isSelected is false and no
        // validation runs for this first selection, which also keeps the still-null
        // methodSelectionController from being touched.
        ssm.setSelectedIndex( 0 );

        fieldComponents.put( "LDAP_SEARCH_DN",    optionsPanel.getSearchDnTextField()    );
        fieldComponents.put( "LDAP_SEARCH_PASSWORD", optionsPanel.getSearchPasswordTextField() );
        fieldComponents.put( "LDAP_SEARCH_BASE",    optionsPanel.getSearchBaseTextField()  );
        fieldComponents.put( "LDAP_SEARCH_UID",    optionsPanel.getUidMaskTextField()     );

        fieldComponents.put( "LDAP_PRI_SERVER_IP" , optionsPanel.getPrimaryIpTextField()   );
        fieldComponents.put( "LDAP_PRI_SERVER_PORT", optionsPanel.getPrimaryPortTextField() );
        fieldComponents.put( "LDAP_SEC_SERVER_IP" , optionsPanel.getSecondaryIpTextField() );
        fieldComponents.put( "LDAP_SEC_SERVER_PORT", optionsPanel.getSecondaryPortTextField() );
        fieldComponents.put( "LDAP_GROUP_CONTAINER", optionsPanel.getGroupContainerTextField() );
        fieldComponents.put( "LDAP_GROUP_MASK",    optionsPanel.getGroupMaskTextField()   );
        fieldComponents.put( "LDAP_TARGET_MASK",    optionsPanel.getTargetMaskTextField()  );
        fieldComponents.put( "LDAP_ACCESS_CONTROL", optionsPanel.getAccessControlTextField() );

        // Listens for method priority, enabled and licensed changes on the appliance;
        // propertyChange reacts to them.
        appliance.addPropertyChangeListener( "LDAP_METHOD_PRIORITY", this );
        appliance.addPropertyChangeListener( "LDAP_METHOD_IS_ENABLED", this );
        appliance.addPropertyChangeListener( "LDAP_AUTH_LICENSED", this );
    }

    /**
     * Returns the local copy of optionsPanel for the Ldap Auth Method.
     */
    public JPanel getOptionsPanel()
    {
        return optionsPanel;
    }

    /**
     * Get the resource key for the local string name.
     */
    public String getShortNameKey()
    {
        // This is a resource key, not display text; callers resolve it.
        return "JPanelAuthSettings_ENUM_Ldap";
    }

    /**
     * Get string prompt for using method checkbox.
     */
    public String getUsePrompt()
    {
        return getResource( "JPanelAuthSettings_UseLDAP" );
    }

    /**
     * Set the local priority of the Ldap Auth Method.
     * @param priority
     */
    public void setPriority( int priority )
    {
        boolean bModified = false;
        // setAmpValue reports whether the stored value changed, so re-applying the same priority
        // leaves the modified flag alone.
        bModified = panelController.getAmpController().getAppliance().setAmpValue( "LDAP_METHOD_PRIORITY", new Integer(priority) );
        if( bModified )
        {
            panelController.setIsModified( true );
        }
    }

    /**
     * Get the local priority of the Ldap Auth Method.
     * @param refresh
     */
    public int getPriority( boolean refresh ) throws Exception
    {
        // refresh is passed unchanged to LdapSupport.getPriority.
        return panelController.getAmpController().getAppliance().getLdapSupport().getPriority( refresh );
    }

    /**
     * Notify Ldap Auth Method that priority of another authentication method has changed.
     * @param priority
     */
    public void priorityChanged( int priority )
    {
        // The new priority is not used here; setActiveFields recomputes enabling from whether LDAP
        // is currently the selected method.
        setActiveFields();
    }

    /**
     * Action Listener method for the Ldap Method auth panel.
     * @param e
     */
    public void actionPerformed(ActionEvent e)
    {
        Object value;
        Object source = e.getSource();

        // modifyFlag is never cleared, so every action event, including one from a source no
        // branch matches, marks the panel modified.
        boolean modifyFlag = true;
        Appliance appliance = panelController.getAmpController().getAppliance();
        LdapSupport ldapSupport = appliance.getLdapSupport();

        if (source == optionsPanel.getPrimaryLdapRadioButton())
        {
            // Choosing plain LDAP overwrites the primary port with that protocol's default port in
            // both the text field and the appliance, and records the access mode; the LDAPS branch
            // below does the same with the LDAPS constants, and the secondary branches mirror both
            // for the secondary server.
            Object portValue = ldapSupport.getConstant("DEFAULT_LDAP_PORT");
            Object value1 = ldapSupport.getConstant("ACCESS_MODE_LDAP");

            optionsPanel.getPrimaryPortTextField().setText(portValue.toString());
            appliance.setAmpValue("LDAP_PRI_SERVER_PORT", portValue);
            appliance.setAmpValue("LDAP_PRI_SERVER_ACCESS", value1);
        }

        if (source == optionsPanel.getPrimaryLdapsRadioButton())
        {
            Object portValue = ldapSupport.getConstant("DEFAULT_LDAPS_PORT");
            Object value1 = ldapSupport.getConstant("ACCESS_MODE_LDAPS");

            optionsPanel.getPrimaryPortTextField().setText(portValue.toString());
            appliance.setAmpValue("LDAP_PRI_SERVER_PORT", portValue);
            appliance.setAmpValue("LDAP_PRI_SERVER_ACCESS", value1);
        }

        if (source == optionsPanel.getSecondaryLdapRadioButton())
        {
            Object portValue = ldapSupport.getConstant("DEFAULT_LDAP_PORT");
            Object value1 = ldapSupport.getConstant("ACCESS_MODE_LDAP");

            optionsPanel.getSecondaryPortTextField().setText(portValue.toString());
            appliance.setAmpValue("LDAP_SEC_SERVER_PORT", portValue);
            appliance.setAmpValue("LDAP_SEC_SERVER_ACCESS", value1);
        }

        if (source == optionsPanel.getSecondaryLdapsRadioButton())
        {
            Object portValue = ldapSupport.getConstant("DEFAULT_LDAPS_PORT");
            Object value1 = ldapSupport.getConstant("ACCESS_MODE_LDAPS");

            optionsPanel.getSecondaryPortTextField().setText(portValue.toString());
            appliance.setAmpValue("LDAP_SEC_SERVER_PORT", portValue);
            appliance.setAmpValue("LDAP_SEC_SERVER_ACCESS", value1);
        }

        // Each checkbox branch stores the new Boolean and then calls its update method, which
        // re-syncs the box and recomputes enabled fields; auth-only in particular disables the
        // query-mode controls.
        if (source == optionsPanel.getLdapForAuthOnlyCheckbox())
        {
            boolean isSelected = optionsPanel.getLdapForAuthOnlyCheckbox().isSelected();
            appliance.setAmpValue("LDAP_FOR_AUTH_ONLY", new Boolean(isSelected));
            updateIsLdapForAuthOnly( isSelected );
        }
      
        if (source == optionsPanel.getSchemaExtensionCheckBox())
        {
            boolean isSelected = optionsPanel.getSchemaExtensionCheckBox().isSelected();
            appliance.setAmpValue("SCHEMA_EXTENSIONS", new Boolean(isSelected));
            updateSchemaExtensions( isSelected );
        }

        if (source == optionsPanel.getLdapSyntaxValidationCheckbox())
        {
            boolean isSelected = optionsPanel.getLdapSyntaxValidationCheckbox().isSelected();
            appliance.setAmpValue("LDAP_SYNTAX_VALIDATION", new Boolean(isSelected));
            updateIsLdapSyntaxValidated( isSelected );
        }

        // Basic switch mode writes basic to both the appliance and the server query modes, because
        // updateSwitchQueryMode then forces the server basic button on, so the stored server mode
        // matches the button shown.
        if (source == optionsPanel.getSwitchModeBasicRadioButton())
        {
            Object value1 = ldapSupport.getConstant("QUERY_MODE_BASIC");
            appliance.setAmpValue("LDAP_QUERY_MODE_APPLIANCE", value1);
            appliance.setAmpValue("LDAP_QUERY_MODE_SERVER", value1);
            updateSwitchQueryMode( value1 );
        }

        // Attribute and group switch modes change only the appliance mode; the stored server mode
        // is kept, and setActiveFields can enable the server buttons again.
        if (source == optionsPanel.getSwitchModeAttributeRadioButton())
        {
            Object value1 = ldapSupport.getConstant("QUERY_MODE_ATTRIBUTE");
            appliance.setAmpValue("LDAP_QUERY_MODE_APPLIANCE", value1);
            updateSwitchQueryMode( value1 );
        }

        if (source == optionsPanel.getSwitchModeGroupRadioButton())
        {
            Object value1 = ldapSupport.getConstant("QUERY_MODE_GROUP");
            appliance.setAmpValue("LDAP_QUERY_MODE_APPLIANCE", value1);
            updateSwitchQueryMode( value1 );
        }

        // Server-mode buttons change only LDAP_QUERY_MODE_SERVER.
        if (source == optionsPanel.getServerModeBasicRadioButton())
        {
            Object value1 = ldapSupport.getConstant("QUERY_MODE_BASIC");
            appliance.setAmpValue("LDAP_QUERY_MODE_SERVER", value1);
            updateServerQueryMode( value1 );
        }

        if (source == optionsPanel.getServerModeAttributeRadioButton())
        {
            Object value1 = ldapSupport.getConstant("QUERY_MODE_ATTRIBUTE");
            appliance.setAmpValue("LDAP_QUERY_MODE_SERVER", value1);
            updateServerQueryMode( value1 );
        }

        if (source == optionsPanel.getServerModeGroupRadioButton())
        {
            value = ldapSupport.getConstant("QUERY_MODE_GROUP");
            appliance.setAmpValue("LDAP_QUERY_MODE_SERVER", value);
            updateServerQueryMode( value );
        }

        panelController.setIsModified(modifyFlag);
    }

    /**
     * Updates Ldap Auth panel to reflect latest polled info from appliance.
     */
    public void updateViews()
    {
        // Off the event thread the refresh is queued with invokeLater so that Swing components are
        // touched only on the event thread; on that thread viewUpdater runs at once.
        if (SwingUtilities.isEventDispatchThread())
        {
            viewUpdater.run();
            if( AuthSettingsPanelController.flowCounter == 0 ) return;
        }
        SwingUtilities.invokeLater(viewUpdater);
    }

    /**
     * Update Ldap Auth GUI for server panel.
     */
    protected void updateServerPanel( Appliance appliance, LdapSupport ldapSupport )
    {
        // Set IP address and port for primary/secondary servers
        Object[] ampKeys = { "LDAP_PRI_SERVER_IP"
                           , "LDAP_SEC_SERVER_IP"
                           , "LDAP_PRI_SERVER_PORT"
                           , "LDAP_SEC_SERVER_PORT"
                           };

        
        // texts and ampKeys are parallel arrays: index i of one pairs with index i of the other,
        // so reordering one needs the same change in the other.
        JTextField[] texts = { optionsPanel.getPrimaryIpTextField()
                             , optionsPanel.getSecondaryIpTextField()
                             , optionsPanel.getPrimaryPortTextField()
                             , optionsPanel.getSecondaryPortTextField()
                             };

        updateTextFields( appliance, texts, ampKeys );

        // Each protocol button is selected only when the stored access mode equals its constant; a
        // value equal to neither passes false to both buttons.
        Object ldapValue  = ldapSupport.getConstant("ACCESS_MODE_LDAP");
        Object ldapsValue = ldapSupport.getConstant("ACCESS_MODE_LDAPS");
        Object value;

        // Update Ldap mode for primary server:

        value = appliance.getValue( "LDAP_PRI_SERVER_ACCESS" );
        optionsPanel.getPrimaryLdapRadioButton()      .setSelected(value.equals(ldapValue));
        optionsPanel.getPrimaryLdapsRadioButton()     .setSelected(value.equals(ldapsValue));

        // Update Ldap mode for secondary server:

        value = appliance.getValue( "LDAP_SEC_SERVER_ACCESS" );
        optionsPanel.getSecondaryLdapRadioButton()    .setSelected(value.equals(ldapValue));
        optionsPanel.getSecondaryLdapsRadioButton()   .setSelected(value.equals(ldapsValue));


        // A missing LDAP_FOR_AUTH_ONLY value leaves its checkbox as it is, while a missing
        // SCHEMA_EXTENSIONS value below unchecks its box.
        Boolean bval = (Boolean)appliance.getValue( "LDAP_FOR_AUTH_ONLY" );
        if( bval != null )
        {
            optionsPanel.getLdapForAuthOnlyCheckbox().setSelected(bval.booleanValue());
        }

        // Syntax validation counts as on when the value is unset; see isSyntaxValidated.
        optionsPanel.getLdapSyntaxValidationCheckbox().setSelected(isSyntaxValidated());

        bval = (Boolean )appliance.getValue( "SCHEMA_EXTENSIONS" );

        optionsPanel.getSchemaExtensionCheckBox().setSelected( ( bval != null && bval.booleanValue() ) );
    }

    /**
     * Update Ldap Auth GUI for LDAP Panel.
     */
    public void updateSearchPanel( Appliance appliance, LdapSupport ldapSupport )
    {
        // The search-tab AMP names, in the same order as the fields below; JPasswordField extends
        // JTextField, so the stored password is written with setText like the other fields.
        Object[] ampKeys = { "LDAP_SEARCH_DN"
                           , "LDAP_SEARCH_PASSWORD"
                           , "LDAP_SEARCH_BASE"
                           , "LDAP_SEARCH_UID"
                           };

        JTextField[] texts = { optionsPanel.getSearchDnTextField()
                             , optionsPanel.getSearchPasswordTextField()
                             , optionsPanel.getSearchBaseTextField()
                             , optionsPanel.getUidMaskTextField()
                             };

        updateTextFields( appliance, texts, ampKeys );
    }

    /**
     *  Update Ldap Auth GUI for Query Panel.
     */
    public void updateQueryPanel( Appliance appliance, LdapSupport ldapSupport )
    {
        Object[] ampKeys =   { "LDAP_GROUP_CONTAINER"
                             , "LDAP_GROUP_MASK"
                             , "LDAP_TARGET_MASK"
                             , "LDAP_ACCESS_CONTROL"
                             };

        JTextField[] texts = { optionsPanel.getGroupContainerTextField()
                             , optionsPanel.getGroupMaskTextField()
                             , optionsPanel.getTargetMaskTextField()
                             , optionsPanel.getAccessControlTextField()
                             };

        updateTextFields( appliance, texts, ampKeys );

        Object value;

        // The switch group is synced first, and it may force the server basic button on;
        // updateServerQueryMode then sets the server group from the stored server value, so that
        // value decides the final server buttons.
        value = appliance.getValue( "LDAP_QUERY_MODE_APPLIANCE" );
        updateSwitchQueryMode( value );

        value = appliance.getValue( "LDAP_QUERY_MODE_SERVER" );
        updateServerQueryMode( value );
    }

    /**
     * Set the method selection controller for the Ldap Method auth panel.
     * @param sc
     */
    public void setMethodSelectionController( MethodSelectionController sc )
    {
        methodSelectionController = sc;
    }

    /**
     * Update Auth GUI based on data either from local AMP or appliance.
     * @param appliance
     * @param texts
     * @param ampKeys
     */
    public void updateTextFields( Appliance appliance, JTextField[] texts, Object[] ampKeys )
    {
        String value;

        // Walks the arrays by the length of ampKeys, so texts must be at least as long; each field
        // receives appliance.getStringValue for its key.
        for( int i = 0; i < ampKeys.length; i++ )
        {
            value = appliance.getStringValue( ampKeys[i] );
            texts[i].setText(value);
            if( AuthSettingsPanelController.flowCounter != 0 ) break;
        }
    }

    /**
     * Enables/disables an array of JRadioButton GUI controls.
     * @param btns
     * @param state
     */
    public void setEnabledState(JRadioButton[] btns, boolean state)
    {
        // Gives every button in btns the same enabled state.
        for (int i = 0; i < btns.length; i++)
        {
            btns[i].setEnabled(state);
            if( AuthSettingsPanelController.flowCounter != 0 ) break;
        }

    }

    /**
     * Update the GUI iff the internal AMP state changes.
     * @param value
     */
    protected void updateIsLdapForAuthOnly(boolean value)
    {
        // The box is set only when it differs from value, so a call made right after a user click
        // leaves it alone; setActiveFields always runs because auth-only gates the query-mode
        // buttons and query fields.
        JCheckBox checkbox = optionsPanel.getLdapForAuthOnlyCheckbox();
        if( checkbox.isSelected() != value )
        {
            checkbox.setSelected( value );
        }
        setActiveFields();
    }

    /**
     * Update the GUI iff the internal AMP state changes.
     * @param value
     */
    protected void updateSchemaExtensions(boolean value)
    {
        // Follows the same pattern as updateIsLdapForAuthOnly; setActiveFields does not read the
        // schema-extension box but still runs to refresh everything else.
        JCheckBox checkbox = optionsPanel.getSchemaExtensionCheckBox();
        if( checkbox.isSelected() != value )
        {
            checkbox.setSelected( value );
        }
        setActiveFields();
    }

    /**
     * Update the GUI iff the internal AMP state changes.
     * @param value
     */
    protected void updateIsLdapSyntaxValidated( boolean value )
    {
        // Follows the same pattern; syntax validation does not change what setActiveFields enables
        // but decides whether the validators run.
        JCheckBox checkbox = optionsPanel.getLdapSyntaxValidationCheckbox();
        if( checkbox.isSelected() != value )
        {
            checkbox.setSelected( value );
        }
        setActiveFields();
    }

    /**
     * Update the GUI iff the internal AMP state changes.
     * @param mode
     */
    protected void updateServerQueryMode(Object mode)
    {
        LdapSupport ldapSupport;
        // The mode constants come from LdapSupport and are compared with equals; a mode matching
        // none of the three sets every server button to false.
        ldapSupport = panelController.getAmpController().getAppliance().getLdapSupport();
        Object value1 = ldapSupport.getConstant("QUERY_MODE_BASIC");
        Object value2 = ldapSupport.getConstant("QUERY_MODE_ATTRIBUTE");
        Object value3 = ldapSupport.getConstant("QUERY_MODE_GROUP");

        optionsPanel.getServerModeBasicRadioButton().setSelected(mode.equals(value1));
        optionsPanel.getServerModeAttributeRadioButton().setSelected(mode.equals(value2));
        optionsPanel.getServerModeGroupRadioButton().setSelected(mode.equals(value3));

        setActiveFields();
    }

    /**
     * Update the GUI iff the internal AMP state changes.
     * @param mode 
     */
    protected void updateSwitchQueryMode(Object mode)
    {
        LdapSupport ldapSupport;
        ldapSupport = panelController.getAmpController().getAppliance().getLdapSupport();
        Object value1 = ldapSupport.getConstant("QUERY_MODE_BASIC");
        Object value2 = ldapSupport.getConstant("QUERY_MODE_ATTRIBUTE");
        Object value3 = ldapSupport.getConstant("QUERY_MODE_GROUP");

        optionsPanel.getSwitchModeBasicRadioButton().setSelected(mode.equals(value1));
        optionsPanel.getSwitchModeAttributeRadioButton().setSelected(mode.equals(value2));
        optionsPanel.getSwitchModeGroupRadioButton().setSelected(mode.equals(value3));

        // Basic switch mode also forces the server basic button on; setActiveFields then sees
        // bQMode1 and disables the whole server group, so no other server mode can be picked while
        // basic is active.
        if( mode.equals(value1) )
        {
            optionsPanel.getServerModeBasicRadioButton().setSelected(true);
        }
        setActiveFields();
    }

    /**
     * Selectively enables/disables active GUI fields based on state.
     */
    protected void setActiveFields()
    {
        int guard = AuthSettingsPanelController.flowCounter;
        boolean nSel3;
        boolean nSel2;
        boolean nSel1;
        boolean nCnt;
        boolean bQMode1;
        boolean bQMode2;
        boolean bQMode3;
        // bActive is whether LDAP is the selected method. The local isLicensed starts equal to it
        // and is narrowed step by step: the checkboxes, server fields and search fields follow
        // bActive alone, the switch modes also need auth-only off, and the server modes also need
        // a switch mode other than basic.
        boolean bActive = methodSelectionController.getIsSelected( LdapController.this );
        bQMode1 = optionsPanel.getSwitchModeBasicRadioButton().isSelected();
        bQMode2 = optionsPanel.getSwitchModeAttributeRadioButton().isSelected();
        bQMode3 = optionsPanel.getSwitchModeGroupRadioButton().isSelected();
        nSel1   = optionsPanel.getServerModeBasicRadioButton().isSelected();
        nSel2   = optionsPanel.getServerModeAttributeRadioButton().isSelected();
        nSel3   = optionsPanel.getServerModeGroupRadioButton().isSelected();
        nCnt    = optionsPanel.getLdapForAuthOnlyCheckbox().isSelected();


        boolean isLicensed;
        isLicensed  = bActive;

        JTextField[] queryTexts = { optionsPanel.getPrimaryIpTextField()
            , optionsPanel.getPrimaryPortTextField()
            , optionsPanel.getSecondaryIpTextField()
            , optionsPanel.getSecondaryPortTextField()
            , optionsPanel.getSearchDnTextField()
            , optionsPanel.getSearchBaseTextField()
            , optionsPanel.getSearchPasswordTextField()
            , optionsPanel.getUidMaskTextField()
        };

        optionsPanel.getLdapForAuthOnlyCheckbox().setEnabled(isLicensed);
        optionsPanel.getLdapSyntaxValidationCheckbox().setEnabled(isLicensed);
        optionsPanel.getSchemaExtensionCheckBox().setEnabled(isLicensed);

        int i;
        for (i = 0; i < queryTexts.length; i++)
        {
            queryTexts[i].setEnabled (isLicensed);
            queryTexts[i].setEditable(isLicensed);
            if( guard != 0 ) break;
        }

        optionsPanel.getPrimaryLdapRadioButton().setEnabled (isLicensed);
        optionsPanel.getPrimaryLdapsRadioButton().setEnabled(isLicensed);

        optionsPanel.getSecondaryLdapRadioButton().setEnabled (isLicensed);
        optionsPanel.getSecondaryLdapsRadioButton().setEnabled(isLicensed);

        // From here on the switch-mode buttons also require the auth-only box to be unchecked.
        isLicensed = isLicensed && (!nCnt);
        optionsPanel.getSwitchModeBasicRadioButton()    .setEnabled(isLicensed);
        optionsPanel.getSwitchModeAttributeRadioButton().setEnabled(isLicensed);
        optionsPanel.getSwitchModeGroupRadioButton()    .setEnabled(isLicensed);

        // Example: with LDAP selected, auth-only off and switch basic, the value is true, then
        // true, then false here, so all three server buttons are disabled.
        isLicensed = isLicensed && (!bQMode1);
        optionsPanel.getServerModeBasicRadioButton()    .setEnabled(isLicensed);
        optionsPanel.getServerModeAttributeRadioButton().setEnabled(isLicensed);
        optionsPanel.getServerModeGroupRadioButton()    .setEnabled(isLicensed);

        // Group container, group mask and target mask are usable only when LDAP is selected,
        // auth-only is off, and either the switch or the server mode is group. Example: switch
        // attribute with server group enables these three through nSel3.
        isLicensed = bActive && (!nCnt) && (bQMode3 || nSel3);
        // validateQueryPanel checks only editable query fields, so the editable state set here
        // decides which of them get validated.
        optionsPanel.getGroupContainerTextField() .setEditable(isLicensed);
        optionsPanel.getGroupContainerTextField() .setEnabled(isLicensed);
        optionsPanel.getGroupMaskTextField()      .setEditable(isLicensed);
        optionsPanel.getGroupMaskTextField()      .setEnabled(isLicensed);
        optionsPanel.getTargetMaskTextField()     .setEditable(isLicensed);
        optionsPanel.getTargetMaskTextField()     .setEnabled(isLicensed);

        // Access control needs LDAP selected, auth-only off, and a group or attribute switch mode
        // or an attribute server mode; server group mode alone does not enable it.
        isLicensed = bActive && (!nCnt) && (bQMode3 ||  bQMode3 ||
                                              bQMode2 || nSel2);

        optionsPanel.getAccessControlTextField()  .setEnabled(isLicensed);
        optionsPanel.getAccessControlTextField()  .setEditable(isLicensed);
        if( JPanelAmpPanel.flowFlag )
        {
            guard++;
            AuthSettingsPanelController.flowCounter = guard;
        }
    }

    /**
     * Applies values in GUI to appliance. Returns FALSE if any fail.
     */
    public boolean applyValues()
    {
        // The order is: push to the appliance, store the syntax-validation choice locally, then
        // refresh the views. If the push throws, the views are not refreshed and the local setting is
        // not written.
        boolean nSuccess = true;
        try
        {
            LdapSupport support = panelController.getAmpController().getAppliance().getLdapSupport();

            support.applyValues();

            // The syntax-validation choice is kept in the local properties database under the
            // appliance id, and UpdateViews.run reads it back from there.
            AppliancePropertiesDb.setValue( panelController.getAmpController().getApplianceInfo().getID(),
                                            "LDAP_SYNTAX_VALIDATION", isSyntaxValidated() );
            updateViews();
        }
        catch( BadFieldValueException ex )
        {
            nSuccess = false;
            // A field error that wraps an SNMP failure also records that failure's error code and
            // logs it before the field handling.
            if( ex.getCause() instanceof ExceptionSnmpRequestFailed )
            {
                ExceptionSnmpRequestFailed snmpException = (ExceptionSnmpRequestFailed )ex.getCause();
                panelController.setErrorStatus( snmpException.getErrorCode() );
                panelController.logError( snmpException.getMessage(), snmpException );
            }
            // The error label is cleared first so that a label from an earlier failure is not
            // reused; it is set again only when the bad field maps to a known text field with a
            // resource key.
            panelController.setErrorFieldLabel( null );
            String labelKey = setErrorFieldFocus( ex.getBadFieldId() );
            if( labelKey != null ) panelController.setErrorFieldLabel( getResource( labelKey ) );
            String szError; 
            // With a field label the message names that field; without one a generic apply-failed
            // message is used.
            if( panelController.getErrorFieldLabel() != null ) 
            { 
                String[] args = { panelController.getErrorFieldLabel() };
                szError = panelController.getResource( "JPanelAuthSettings_Apply_Failed", args );
                if( AuthSettingsPanelController.flowCounter != 0 ) szError = panelController.getResource( "JPanelAuthSettings_SNMP_Apply_Failed" );
            }
            else
            {
                szError = panelController.getResource( "JPanelAuthSettings_SNMP_Apply_Failed" );
            }
            
            // The caret moves only for a positive location inside the current text, so index 0 or
            // an index past a shortened text changes nothing.
            if( ex.getComponent() instanceof JTextField && ex.getLocationIndex() > 0 )
            {
                int nIdx = ex.getLocationIndex();
                JTextField tf = (JTextField)ex.getComponent();
                if( nIdx < tf.getText().length() )
                {
                    tf.setCaretPosition( nIdx );
                }
            }
            // The cause's message is appended after the localized text.
            szError += " " + ex.getCause().getMessage(); 
            Message.show( panelController.getAmpController().getMainFrame(), szError );
        }
        catch( ExceptionAsmpRequestFailed ex )
        {
            nSuccess = false;
            panelController.setErrorStatus( ex.getErrorCode() );
            panelController.logError( ex.getMessage(), ex );
            String szError = panelController.getResource( "JPanelAuthSettings_SNMP_Apply_Failed" );
            szError += " " + ex.getMessage();
            Message.show( panelController.getAmpController().getMainFrame(), szError );
        }
        catch( ExceptionInvalidArgument ex )
        {
            // An empty message suppresses the dialog, but the apply still fails.
            if( ex.getMessage().length() != 0 )
            {
            	Message.show( panelController.getAmpController().getMainFrame(), ex.getMessage() );
            }
            nSuccess = false;
        }
        catch( Exception ex )
        {
        	// Any other exception goes to the AmpController's generic exception display.
        	panelController.getAmpController().showException( null, panelController.getTraceContext(), "", ex );
            nSuccess = false;
        }
        return nSuccess;
    }

    /**
     * Sets keyboard focus on the GUI object with the specified bad field ID.
     * Returns the associated resource key for the label field if found
     * otherwise returns a null string.
     */
    private String setErrorFieldFocus(Object badFieldId)
    {
        // A null id, or one not in fieldComponents, returns null and focuses nothing; otherwise
        // the field gets focus and LdapSupport supplies the label's resource key for that id.
        String resourceKey = null;
        if (badFieldId != null)
        {
            Object obj = fieldComponents.get(badFieldId);
            if (obj != null)
            {
                ((Component)obj).requestFocusInWindow();
                LdapSupport support;
                support = panelController.getAmpController().getAppliance().getLdapSupport();
                resourceKey = support.getFieldResourceKey(badFieldId);
            }
        }
        return resourceKey;
    }

    /**
     * Monitors Local and Remote AMP variables and updates GUI as necessary.
     */
    public void propertyChange(  PropertyChangeEvent pce )
    {
        int guard = AuthSettingsPanelController.flowCounter;
        try
        {
            // Events are ignored while the panel state is 101.
            if( panelController.getPanelState() != 101 )
            {       
	            Appliance appliance = panelController.getAmpController().getAppliance();
	            LdapSupport ldapSupport = appliance.getLdapSupport();
	            String propertyName = pce.getPropertyName();
	            // Names are compared without case. An enable change notifies the selection
	            // controller and recomputes enabled fields, and a licence change asks the panel
	            // controller to reload its data; with flowCounter at zero both return without
	            // checking the field names.
	            if( propertyName.equalsIgnoreCase( "LDAP_METHOD_IS_ENABLED") )
	            {
	               methodSelectionController.notifySelectionChanged( this );
	               setActiveFields();
	               if( guard == 0 ) return;
	            }
	
	            if( propertyName.equalsIgnoreCase( "LDAP_AUTH_LICENSED") )
	            {
	            	panelController.setReloadData();
	                if( guard == 0 ) return;
	            }
	
	            Object[] ampKeys1 = { "LDAP_PRI_SERVER_IP"
	                                , "LDAP_PRI_SERVER_PORT"
	                                , "LDAP_PRI_SERVER_ACCESS"
	                                , "LDAP_SEC_SERVER_IP"
	                                , "LDAP_SEC_SERVER_PORT"
	                                , "LDAP_SEC_SERVER_ACCESS"
	                              };
	
	            // A change to any server key refreshes the whole server tab, and the search and
	            // query loops below do the same for their tabs.
	            for (int i = 0; i < ampKeys1.length; i++)
	            {
	                if( ((String)ampKeys1[i]).equalsIgnoreCase( propertyName ) )
	                {
	                    updateServerPanel( appliance, ldapSupport );
	                }
	                if( guard != 0 ) break;
	            }
	
	            
	            Object[] ampKeys = { "LDAP_SEARCH_DN"
	                               , "LDAP_SEARCH_PASSWORD"
	                               , "LDAP_SEARCH_BASE"
	                               , "LDAP_SEARCH_UID"
	                              };
	
	            for( int i = 0; i < ampKeys.length; i++ )
	            {
	                if( ((String)ampKeys[i]).equalsIgnoreCase( propertyName ) )
	                {
	                    updateSearchPanel( appliance, ldapSupport );
	                }
	                if( guard != 0 ) break;
	            }
	
	            Object[] ampKeys2 = { "LDAP_GROUP_CONTAINER", "LDAP_GROUP_MASK", "LDAP_TARGET_MASK", "LDAP_ACCESS_CONTROL" };
	            for( int i = 0; i < ampKeys2.length; i++)
	            {
	                if( ((String)ampKeys2[i]).equalsIgnoreCase( propertyName ) )
	                {
	                    updateQueryPanel( appliance, ldapSupport );
	                }
	                if( guard != 0 ) break;
	            }
	        }
        }
        catch( Exception e )
        {
        	// A failure during the refresh is logged and kept from reaching the code that fired
        	// the event.
        	Trace.logError( "Auth Panel", "Failed to update on property change event.", e );
        }
    }
    
    /**
     * Validates the fields on each page in the options panel.
     */
    public boolean validateInputFields()
    {
        boolean bOk = true;
        Appliance appliance = panelController.getAmpController().getAppliance();
        LdapSupport ldapSupport = appliance.getLdapSupport();
        // && stops at the first failing tab, so the user sees at most one validation message.
        if( ldapSupport.getCachedIsLicensed() && isSyntaxValidated() &&
            methodSelectionController.getIsSelected( this ) )
        {
            bOk = validateServerPanel() && validateSearchPanel() && validateQueryPanel();
        }
        return bOk;
    }
    
    /**
     * Validates the fields in the Server panel.
     */
    boolean validateServerPanel()
    {
        boolean bOk = true;
        
        try
        {
        	JTextField tf;
        	String     szFieldKey;
        	
        	Appliance   appliance  = panelController.getAmpController().getAppliance();
        	LdapSupport ldapSupport = appliance.getLdapSupport();
 
            JTextFieldIPAddress primaryIpTextField   = optionsPanel.getPrimaryIpTextField();
            JTextFieldIPAddress secondaryIpTextField = optionsPanel.getSecondaryIpTextField();

            // An invalid address in either IP field fails without a message here;
            // JTextFieldIPAddress decides validity.
            if( !primaryIpTextField.isDataValid() || !secondaryIpTextField.isDataValid() )
            {
            	bOk = false;
            }
            else
            {
	            tf = optionsPanel.getPrimaryPortTextField();
	            szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_PRI_SERVER_PORT" );
	            // validateIntProperty checks the port text against 1 through 65535; the catch
	            // below shows the message of any ExceptionInvalidArgument it throws, unless that
	            // message is empty.
	            AmpController.validateIntProperty( tf, panelController.getAmpController().getResource( szFieldKey ), 1, 65535 );
	            
	            boolean        valid;
	            // The secondary server is optional: its port is checked only when its IP field
	            // holds non-blank text, so a blank secondary IP passes with any port.
	            valid = secondaryIpTextField.getText().trim().length() > 0;
	            if( valid )
	            {
	                tf = optionsPanel.getSecondaryPortTextField();
	                szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_SEC_SERVER_PORT" );
	                AmpController.validateIntProperty( tf, panelController.getAmpController().getResource( szFieldKey ), 1, 65535 );
	            }
            }  
        }
        catch( ExceptionInvalidArgument ex )
        {
        	bOk = false;
        	String szError = ex.getMessage();
            if( szError.length() != 0 )
            {
            	Message.show( panelController.getAmpController().getMainFrame(), szError );
            }
        }
        return bOk;
    }
    
    /**
     * Validates the fields in the Search panel.
     */
    boolean validateSearchPanel()
    {
        boolean             bOk = true;
        // exc holds the exception so that the message is shown after the try, with focus and caret
        // placed by showFailedValidationMessage.
        BadFieldValueException exc = null;
        
        Appliance    appliance  = panelController.getAmpController().getAppliance();
        LdapSupport  ldapSupport = appliance.getLdapSupport();

        try
        {
	        JTextField tf = optionsPanel.getSearchDnTextField();
	        String szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_SEARCH_DN" );
	        
	        // The search DN is optional; when given, it must parse as name=value pairs split by
	        // ',', ';' or '+', and the password then becomes required and length-limited.
	        if( tf.getText().trim().length() > 0 )
	        {            
	            validateNameValuePairs( tf, szFieldKey, ',', ';', '+' );
	            
	            szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_SEARCH_PASSWORD" );
	            JPasswordField pf = optionsPanel.getSearchPasswordTextField();
	            validatePasswd( pf, szFieldKey );
	            validateMaxFieldLength( pf, szFieldKey, ldapSupport.getMaxFieldLength() );
	        }
	
	        // The search base is required and uses DN delimiters. The UID mask is also required,
	        // but it uses '#' for all three delimiters, so only '#' splits it and commas stay
	        // inside a pair; for example uid=x parses as the single pair (uid, x).
	        tf = optionsPanel.getSearchBaseTextField();
	        szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_SEARCH_BASE" );
	        validateFieldNotEmpty( tf, szFieldKey );
	        validateNameValuePairs( tf, szFieldKey, ',', ';', '+' );
	
	        tf = optionsPanel.getUidMaskTextField();
	        szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_SEARCH_UID" );
	        validateFieldNotEmpty( tf, szFieldKey );
	        validateNameValuePairs( tf, szFieldKey, '#', '#', '#' );
        }
        catch( BadFieldValueException ex )
        {
        	bOk  = false;
        	exc = ex;
        }
        if( exc != null )
        {
        	showFailedValidationMessage( exc );
        }
        return bOk;        
    }
    
    /**
     * Validates the fields in the Query panel.
     */
    boolean validateQueryPanel()
    {
        boolean             bOk = true;
        BadFieldValueException exc = null;
        
        Appliance   appliance   = panelController.getAmpController().getAppliance();
        LdapSupport ldapSupport = appliance.getLdapSupport();

        try
        {
        	JTextField tf;
        	String     szFieldKey;

            tf = optionsPanel.getGroupContainerTextField();            
            // Each query field is checked only when it is editable, which setActiveFields decides
            // from the query modes and the auth-only flag, so a disabled field may hold anything.
            if( tf.isEditable() )
            {
                szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_GROUP_CONTAINER" );
                validateFieldNotEmpty     ( tf, szFieldKey );
                validateMaxFieldLength    ( tf, szFieldKey, ldapSupport.getMaxFieldLength() );
            }
           
            tf = optionsPanel.getGroupMaskTextField();
            if( tf.isEditable() )
            {
                szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_GROUP_MASK" );
                validateFieldNotEmpty     ( tf, szFieldKey );
                validateMaxFieldLength    ( tf, szFieldKey, ldapSupport.getMaxFieldLength() );
                validateNameValuePairs    ( tf, szFieldKey, '#', '#', '#' );
            }
	
	        tf = optionsPanel.getTargetMaskTextField();
	        if( tf.isEditable() )
	        {
	            szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_TARGET_MASK" );
	            validateFieldNotEmpty     ( tf, szFieldKey );
	            validateMaxFieldLength    ( tf, szFieldKey, ldapSupport.getMaxFieldLength() );
	            validateNameValuePairs    ( tf, szFieldKey, '#', '#', '#' );
	        }
	        	
	        tf = optionsPanel.getAccessControlTextField();
	        if( tf.isEditable() )
	        {
	            szFieldKey = ldapSupport.getFieldResourceKey( "LDAP_ACCESS_CONTROL" );
	            // Access control is checked only for being non-blank, with no length or pair
	            // rules.
	            validateFieldNotEmpty     ( tf, szFieldKey );
	        } 
        }
        catch( BadFieldValueException ex )
        {
        	bOk = false;
        	exc = ex;
        }
        
        if( exc != null )
        {
        	showFailedValidationMessage( exc );
        }
        
        return bOk;
    }
    
    //<editor-fold defaultstate="collapsed" desc="Validation helper routines">
    
    /**
     * Validates user login password fields on Search DN and Password.
     * Throws a BadFieldValueException is errors exist.  The component
     * in the exception is set.
     */
    public void validatePasswd(JPasswordField textField, String szFieldKey) throws BadFieldValueException
    {
        JTextField tfd = optionsPanel.getSearchDnTextField();
        Appliance    appliance   = panelController.getAmpController().getAppliance();
        LdapSupport  ldapSupport = appliance.getLdapSupport();
        
        // The password is required only when the search DN is non-blank; its chars are copied into
        // a String and trimmed, so an all-space password counts as missing.
        String str = tfd.getText().toString().trim();
        if (str.length() > 0)
        {
            str = new String(textField.getPassword()).trim();
            if (str == null || str.length() == 0)
            {
                // The two resource patterns are joined and then formatted with the field's display
                // name.
                String resourceKey = getResource("JPanelAuthSettings_invalid_field", null);
                resourceKey += getResource("JPanelAuthSettings_invalid_password", null);
                String message = MessageFormat.format(resourceKey, getResource(szFieldKey));
                // The exception names the password field as its component, so focus goes there and
                // not to the DN field.
                throw new BadFieldValueException(textField, "Validation Failed: missing password.", message );
            }
        }
    }

    /**
     * Validates a text field with name/value pairs separated by the given
     * delimiter characters. Each name value pair is separated by '='. Name or
     * Value can optionally be enclosed in quotes.  Quotes within name or value
     * can be specified with the escape character.  Delimiter characters
     * are not allowed within the name value pair unless they are enclosed in quotes.
     *
     * Allowable input example:
     * cn=netmanager,dc=example,dc=com; cn="netmanager",dc=example,dc=com;
     * cn="net\"man\"ager",dc=example,dc=com; cn=netmanager,dc=example,dc=com+cn=netmanager
     *
     * Throws a BadFieldValueException is errors exist.  The component
     * in the exception is set.
     */
    public void validateNameValuePairs(JTextField textField, String szFieldKey, char del1, char del2, char del3) throws BadFieldValueException
    {
        // Parse errors are thrown by parseNameValuePairStrings before any pair is checked; the
        // loop then rejects the first pair with an empty name or value. Example: cn=a, yields a
        // trailing empty pair and fails, and so does empty text, which yields one empty pair.
        String str = textField.getText().toString().trim();
        ArrayList arrListNameValuePairs = parseNameValuePairStrings( szFieldKey, textField, str, del1, del2, del3 );
        NameValue nameValue;
        
        for( int i = 0; i < arrListNameValuePairs.size(); i++ )
        {
            nameValue = (NameValue )arrListNameValuePairs.get( i );
            String resourceKey = null;
            String message     = "Validation failed for name/value pair: " + nameValue + ").";
            Object[] args      = { getResource( szFieldKey ) }; 
            
            // The parser builds the values as Strings, so the cast holds; quoted values keep their
            // quotes, so cn="" passes with a two-character value.
            if( nameValue.getName().length() == 0 || ((String )nameValue.getValue()).length() == 0 )
            {
                resourceKey = getResource( "JPanelAuthSettings_invalid_field" );
                resourceKey += getResource( "JPanelAuthSettings_name_value_error1" );
                message = "Missing = in name value pair: " + nameValue + ".";
            }
            
            if( resourceKey != null )
            {
                resourceKey = MessageFormat.format( resourceKey, args );
                throw new BadFieldValueException( textField, message, resourceKey );            
            }
            if( AuthSettingsPanelController.flowCounter != 0 ) break;
        }
    } 
    
    /**
     * Takes a field resource key and a string of name/value pairs.  Parses the
     * name/value pairs and creates a data structure for each pair.
     *
     * Throws a BadFieldException if errors found in the strings.
     */
    ArrayList parseNameValuePairStrings(String szFieldKey, JTextField textField, String szNameValuePair, char del1, char del2, char del3) throws BadFieldValueException
    {  
        int guard = AuthSettingsPanelController.flowCounter;
        // isName picks which buffer receives characters, isInQuotes suspends delimiter and '='
        // handling, and quoteIdx remembers the opening quote's index for the error caret.
        boolean   isName          = true;
        boolean   isInQuotes      = false;
        boolean   isNameValuePair = false;
        int       quoteIdx = 0;
        
        ArrayList arrListNameValuePair  = new ArrayList();
        StringBuffer sbName             = new StringBuffer();
        StringBuffer sbValue            = new StringBuffer();
        
        for( int i = 0; i < szNameValuePair.length(); i++ )
        {
            StringBuffer sb;
            
            // The buffer is chosen at the top of each character, so the switch to the value buffer
            // made by '=' takes effect on the next character.
            if( isName )
            {
                sb = sbName;
            }
            else
            {
                sb = sbValue;
            }
            
            char c = szNameValuePair.charAt(i);
            // The do/while(false) runs once; with flowCounter at zero each break leaves it, so the
            // branches act as an if/else chain: quote, inside quotes, escape, delimiter, '=',
            // plain character.
            do
            {
                // A quote toggles quoting and is kept in the text.
                if (c == '"')
                {
                    isInQuotes = !isInQuotes;
                    quoteIdx = isInQuotes ? i : 0;
                    sb.append(c);
                    if( guard == 0 ) break;
                }
                
                // Inside quotes every character is kept, and a backslash also copies the next
                // character, so an escaped quote does not close the quoting.
                if (isInQuotes)
                {
                    sb.append(c);
                    if( c == '\\' && i+1 < szNameValuePair.length() )
                    {
                        sb.append( szNameValuePair.charAt(++i) );
                    }
                    if( guard == 0 ) break;
                }
    
                // Outside quotes a backslash and the character after it are both kept, and that
                // next index is skipped; a backslash as the last character falls through and is
                // kept as a plain character.
                if( c == '\\' && i+1 < szNameValuePair.length() )
                {
                    sb.append( c );
                    sb.append( szNameValuePair.charAt(i+1) );
                    i++;
                    if( guard == 0 ) break;
                }
     
                // A delimiter ends the current pair: the delimiter itself is not stored, the pair
                // is added even if its name or value is empty, and parsing resumes in the name
                // buffer.
                if( c == del1 || c == del2 || c == del3 )
                {
                    isNameValuePair = true;
                }
                
                if( isNameValuePair )
                {
                    NameValue nvp = new NameValue( sbName.toString(), sbValue.toString() );
                    arrListNameValuePair.add( nvp );
                    sbName.setLength( 0 );
                    sbValue.setLength( 0 );
                    isName = true;
                    if( guard == 0 ) break;
                }
                
                if( c == '=' )
                {
                	// A second '=' in one pair throws with the caret at that '='. Example: in
                	// cn=a=b, the '=' at index 4 is reached while the value buffer is active.
                	if( sb == sbValue )
                	{
                		String resourceKey = getResource( "JPanelAuthSettings_invalid_field" );
	                    resourceKey += getResource( "JPanelAuthSettings_need_delimiter" );
	                    Object[] args      = { getResource( szFieldKey ), ""+del1 }; 
	                    String message = "Missing separator in name value pair: " + sbName.toString() + ".";
	                    resourceKey = MessageFormat.format( resourceKey, args );
	                    throw new BadFieldValueException( textField, i, message, resourceKey );            
                	}
                    else
                    {
                        // The first '=' switches to the value buffer and is not stored.
                        isName = (sb == sbValue);
                        if( guard != 0 ) sb.append( c );
                    }
                }
                else
                {
                    sb.append( c );
                }
            } while(false);
            // isNameValuePair is reset after each character, so one delimiter closes only one
            // pair.
            isNameValuePair = false;
            if( guard != 0 ) break;
        }
        
        // An unclosed quote throws with the caret at its opening quote.
        if( isInQuotes )
        {
            String resourceKey = getResource( "JPanelAuthSettings_invalid_field" );
            resourceKey += getResource( "JPanelAuthSettings_ldap_syntax_error" );
            Object[] args      = { getResource( szFieldKey ), ""+del1 }; 
            String message = "Missing separator in name value pair: " + sbName.toString() + ".";
            resourceKey = MessageFormat.format( resourceKey, args );
            throw new BadFieldValueException( textField, quoteIdx, message, resourceKey );            
        }        
        
        // The text after the last delimiter always forms a final pair, so cn=a,dc=b yields (cn, a)
        // and (dc, b), and empty text yields one empty pair.
        NameValue nvp = new NameValue( sbName.toString(), sbValue.toString() );
        arrListNameValuePair.add( nvp );

        return( arrListNameValuePair );
    }     
    
    /**
     * Validate the length of a string.
     * Throws a BadFieldValueException is errors exist.  The component
     * in the exception is set.
     */
    public void validateMaxFieldLength(JTextField textField, String szFieldKey, int maxLength) throws BadFieldValueException
    {
        String str = textField.getText().toString().trim();
        // The trimmed length is compared, so surrounding spaces do not count; with maxLength 64, a
        // 65-character trimmed value throws, and the message receives the field name and 64.
        if ( str.length() > maxLength )
        {
            String resourceKey = getResource("JPanelAuthSettings_invalid_field");
            resourceKey += getResource("JPanelAuthSettings_value_is_too_long");
            String fieldName = getResource(szFieldKey);
            String message = MessageFormat.format(resourceKey, fieldName, ""+maxLength);
            String msg = "Validation Failed: Max length of " + maxLength + " exceeded for (" + fieldName + ")";
            throw new BadFieldValueException(textField, msg, message);
        }
    }
    
    /**
     * Validate that a field string value length is zero length or not.
     * Throws a BadFieldValueException is errors exist.  The component
     * in the exception is set.
     */
    public void validateFieldNotEmpty(JTextField textField, String szFieldKey) throws BadFieldValueException
    {
        String str = textField.getText().toString().trim();
        // Whitespace-only text counts as empty. The two pattern parts come from the panel
        // controller's resources, while the field name comes from this controller's getResource.
        if (str.length() == 0)
        {
            String resourceKey = panelController.getResource("JPanelAuthSettings_invalid_field");
            resourceKey += panelController.getResource("JPanelAuthSettings_need_name_value_pair");
            String fieldName   = getResource( szFieldKey );
            String message = MessageFormat.format(resourceKey, fieldName);
            String msg = "Validation Failed: Missing field value for (" + fieldName + ")";
            throw new BadFieldValueException(textField, msg, message);
        }
    }
    
    /**
     * Returns a resource string specified by the key
     */
    public AmpController getAmpController()
    {
        return panelController.getAmpController();
    }

    public String getResource( String rscKey )
    {
        // Looks rscKey up in the AmpController's resources; the overload below also passes format
        // arguments.
        return panelController.getAmpController().getResource( rscKey );
    }
    
    /**
     * Returns a resource string specified by the key
     */
    public String getResource( String rscKey, Object[] args )
    {
        return panelController.getAmpController().getResource( rscKey, args );
    }
    
    /**
     * Show a validation message for the method.
     * @param bfe A bad field value exception from a validation
     */
    protected void showFailedValidationMessage( BadFieldValueException bfe )
    {
        JComponent com = bfe.getComponent();
        String szMsg = null;
        
        // Focus and caret go to the failing component first, so the field is ready when the dialog
        // closes; the caret moves only when the stored location lies inside the text.
        if ( com != null )
        {
            com.requestFocusInWindow();
            if( com instanceof JTextField )
            {
                int nIdx = bfe.getLocationIndex();
                JTextField tf = (JTextField)bfe.getComponent();
                if( nIdx < tf.getText().length() )
                {
                    tf.setCaretPosition( nIdx );
                }
            }            
        }
        
        // A localized message is preferred; a missing or empty one falls back to the generic
        // bad-value text.
        if( bfe.isLocalized() )
        {
            szMsg = bfe.getLocalizedMessage();
        }
        
        if( szMsg == null || szMsg.length() == 0 )
        {
            szMsg = getResource( "JPanelAuthSettings_badvalue" );
        }
        
        Message.show( panelController.getAmpController().getMainFrame(), szMsg );
    }

    //</editor-fold>
        
    /**
     *  Interface method.
     * @return  TRUE if auth method is licensed.
     */
    public boolean isLicensed(boolean refresh) throws Exception
    {
        return (panelController.getAmpController().getAppliance().getLdapSupport().isLicensed(refresh));
    }

    /**
     * Interface method.
     * @return  AuthSupport object.
     */
    public AuthSupport getAuthSupport()
    {
    	return panelController.getAmpController().getAppliance().getLdapSupport();
    }
	
	private boolean isSyntaxValidated()
	{
		Boolean syntaxValidated = (Boolean )panelController.getAmpController().getAppliance().getValue( "LDAP_SYNTAX_VALIDATION" );
		Trace.logInfo( "LdapController", "isSyntaxValidated returning " + syntaxValidated );
		// Logs every call; an unset value counts as validated, so validation stays on until it is
		// explicitly turned off.
		return (syntaxValidated == null || syntaxValidated.booleanValue() == true );
	}
	
	private void setSyntaxValidated( boolean mode )
	{
		Boolean bObj = mode ? Boolean.TRUE : Boolean.FALSE;
		// Uses setValue and not setAmpValue, and unlike the setters above it does not mark the
		// panel modified.
		bObj = (Boolean )panelController.getAmpController().getAppliance().setValue( 
			                                                "LDAP_SYNTAX_VALIDATION", bObj );
	}
    
    /** 
     * Return the cached priority.  Unlike the normal getPriority method,
     * this method does not engage the appliance.
     * @return The cached priority.
     */
    public int getCachedPriority()
    {
    	return getAuthSupport().getCachedPriority();
    }
        
	/**
	 * Sets the always-on flag.
	 * @param allwaysOn
	 */
	public void setAllwaysOn( boolean allwaysOn )
	{
		this.allwaysOn = allwaysOn;
	}
 
	/**
	 * Determine if the associated authentication method is currently
	 * enabled.
	 * @param refresh Indicates whether the information can be pulled
	 * from a local cache.
	 * @return True if enabled.
	 */
	public boolean getEnabled( boolean refresh ) throws Exception
	{
		// Reads the appliance's stored LDAP_METHOD_IS_ENABLED value, unlike getIsEnabled, which
		// asks the AuthSupport.
		Boolean b = (Boolean )panelController.getAmpController().getAppliance().getValue( "LDAP_METHOD_IS_ENABLED" );
		return b.booleanValue();
	}
	
	/**
	 * Determine if the associated authentication method is currently
	 * enabled
	 * @return True if enabled.
	 */
	public boolean getIsEnabled()
	{
		return getAuthSupport().getIsEnabled(); 
	}
	
	public void setIsEnabled( boolean mode )
	{
	    // Marks the panel modified only when setAmpValue reports a change.
	    if( panelController.getAmpController().getAppliance().setAmpValue( "LDAP_METHOD_IS_ENABLED", 
			 												( mode ) ? Boolean.TRUE : Boolean.FALSE ) )
	    {
	        panelController.setIsModified( true );
	    }
	}

	/**
	 * Reusable refresh task held in viewUpdater; it reaches the controller's package-visible
	 * members directly.
	 */
	static class UpdateViews implements Runnable
	{
		private final LdapController controller;

		UpdateViews( LdapController controller )
		{
			this.controller = controller;
		}

		public void run()
		{
		    Appliance appliance = controller.panelController.getAmpController().getAppliance();
		    LdapSupport ldapSupport = appliance.getLdapSupport();

		    // Tabs are refreshed in the order server, search, query; each reads from the appliance
		    // and syncs its radio buttons.
		    controller.updateServerPanel(appliance, ldapSupport);
		    controller.updateSearchPanel(appliance, ldapSupport);
		    controller.updateQueryPanel(appliance, ldapSupport);

		    ApplianceInfo info = controller.panelController.getAmpController().getApplianceInfo();
		    
		    try
		    {
	            // The local database value, defaulting to true, overwrites the appliance's
	            // LDAP_SYNTAX_VALIDATION, so the choice saved by applyValues survives a reload; if
	            // the read fails, the error is logged and validation is turned on.
	            boolean validationEnabled = AppliancePropertiesDb.getBooleanValue( 
	                                                        info.getID(),
	                                                        "LDAP_SYNTAX_VALIDATION", true );
	            controller.setSyntaxValidated( validationEnabled );
		    }
		    catch( ExceptionRequestFailed ex )
		    {
		        Trace.logError( "JPanelAuthSettings", "Exception getting LDAP_SYNTAX_VALIDATION from database for appliance id " + info.getID(), ex );
		        controller.setSyntaxValidated(true);
		    }	    
		    // Runs last so that enabling reflects the radio and checkbox states just loaded.
		    controller.setActiveFields();
		}
	}

}
