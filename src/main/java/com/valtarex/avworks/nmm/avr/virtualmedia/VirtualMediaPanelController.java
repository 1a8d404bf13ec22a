/*
 * Swing panel controller for the virtual media settings, six checkboxes bound to the appliance
 * cache keys VM_LOCKED through VM_3DES_ENABLED. initializeImpl loads values through the
 * appliance's VirtualMediaSupport and refreshes the checkboxes; each checkbox click writes its new
 * state into the cache and marks the panel modified; applyValuesImpl hands the write to
 * VirtualMediaSupport. After a failed apply, the two setErrorFieldFocus methods move focus to the
 * checkbox in error. The static VirtualMediaSupport.checkCount, normally zero, changes how far the
 * refresh loop and the focus methods go.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.avworks.nmm.avr.AvrAppliance;
import com.valtarex.avworks.nmm.avr.AvrSnmpHelper;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceAmpPanelController;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class VirtualMediaPanelController extends InterfaceAmpPanelController implements ActionListener
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
    protected VirtualMediaPanel panel;
    protected Component A;

    public VirtualMediaPanelController(AmpController ampController)
    {
        super(
            ampController,
            resources.getString("VirtualMedia_Name"),
            resources.getString("VirtualMedia_Title"),
            resources.getString("VirtualMedia_Description"),
            "IDH_SETTINGS_VIRTUAL_MEDIA");

        // createView builds the panel and wires the listeners, so panel is ready before any other
        // method of this class runs.
        A = createView();
        getContentPane().add(A);
    }

    public boolean validateInputFields()
    {
        // No validation required
        return true;
    }

    protected boolean initializeImpl() throws ExceptionAsmpRequestFailed, Exception
    {
        AvrAppliance appliance = (AvrAppliance) ampController.getAppliance();
        // Values must be in the cache before updateViews copies them into the checkboxes.
        appliance.getVirtualMediaSupport().loadValues();
        updateViews();
        
        return true;
    }

    public Component createView()
    {
        try
        {
            // panel keeps the typed reference used by every handler; A holds the same object as a
            // Component.
            A = panel = new VirtualMediaPanel();
            initializeView();
            
            return A;
        }
        
        catch (Exception e)
        {
            // Construction cannot continue without a view, so the failure is logged and rethrown
            // unchecked.
            Trace.logError("AMP Panel", "Unable to create view component.", e);
            throw new RuntimeException(e);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        
        boolean modified = false;
        
        if (source == panel.getLockToKvmCheckBox())
        {
            Boolean newValue = new Boolean(panel.getLockToKvmCheckBox().isSelected());
            // setAmpValue's boolean result becomes the modified flag; only the block whose
            // checkbox fired sets it.
            modified = ampController.getAppliance().setAmpValue("VM_LOCKED", newValue);
        }

        
        if (source == panel.getReservedSessionsCheckBox())
        {
            Boolean newValue = new Boolean(panel.getReservedSessionsCheckBox().isSelected());
            modified = ampController.getAppliance().setAmpValue("VM_RESERVED", newValue);
        }
        
        if (source == panel.getReadOnlyCheckBox())
        {
            Boolean newValue = new Boolean(panel.getReadOnlyCheckBox().isSelected());
            modified = ampController.getAppliance().setAmpValue("VM_READONLY", newValue);
        }

        if (source == panel.get128CheckBox())
        {
            Boolean newValue = new Boolean(panel.get128CheckBox().isSelected());
            modified = ampController.getAppliance().setAmpValue("VM_128_ENABLED", newValue);
        }

        if (source == panel.getDESCheckBox())
        {
            Boolean newValue = new Boolean(panel.getDESCheckBox().isSelected());
            modified = ampController.getAppliance().setAmpValue("VM_DES_ENABLED", newValue);
        }

        if (source == panel.get3DESCheckBox())
        {
            Boolean newValue = new Boolean(panel.get3DESCheckBox().isSelected());
            modified = ampController.getAppliance().setAmpValue("VM_3DES_ENABLED", newValue);
        }

        // Once the panel is marked modified, a later click that reports no change does not clear
        // it.
        setIsModified(isModified() || modified);
    }

    public void initializeView()
    {
        panel.getLockToKvmCheckBox().addActionListener(this);
        panel.getReservedSessionsCheckBox().addActionListener(this);
        panel.getReadOnlyCheckBox().addActionListener(this);
        panel.get128CheckBox().addActionListener(this);
        panel.getDESCheckBox().addActionListener(this);
        panel.get3DESCheckBox().addActionListener(this);
    }

    protected void updateViewsImpl() throws Exception
    {
        // Raises the inherited updatingViews flag before the checkboxes are changed from code.
        updatingViews = true;

        Appliance appliance = getAmpController().getAppliance();

        // checkboxes and keys are parallel arrays, entry i of one belonging to entry i of the
        // other; the int error codes below use the same order.
        JCheckBox[] checkboxes =
            {
                panel.getLockToKvmCheckBox(),
                panel.getReservedSessionsCheckBox(),
                panel.getReadOnlyCheckBox(),
                panel.get128CheckBox(),
                panel.getDESCheckBox(),
                panel.get3DESCheckBox()
            };

        Object[] keys =
            {
                "VM_LOCKED",
                "VM_RESERVED",
                "VM_READONLY",
                "VM_128_ENABLED",
                "VM_DES_ENABLED",
                "VM_3DES_ENABLED"
            };

        for (int i = 0; i < checkboxes.length; i++)
        {
            Boolean checked = appliance.getBooleanValue(keys[i]);
            // A missing cached value shows as unchecked.
            checkboxes[i].setSelected(checked != null ? checked.booleanValue() : false);
            // With checkCount nonzero only the first checkbox, lock to KVM, is refreshed.
            if (VirtualMediaSupport.checkCount != 0) break;
        }

        // When this condition holds, every refresh increments the shared counter, so later
        // refreshes stop after the first checkbox.
        if (AvrSnmpHelper.h) VirtualMediaSupport.checkCount++;
    }

    protected boolean applyValuesImpl() throws Exception
    {
        return ((AvrAppliance) ampController.getAppliance()).getVirtualMediaSupport().applyValues();
    }

    protected String setErrorFieldFocus(Object field)
    {
        String errorText = null;
        
        // The resource key is looked up before any focus change and is returned whichever checkbox
        // matches.
        errorText = ((AvrAppliance) ampController.getAppliance()).getVirtualMediaSupport().getFieldResourceKey(field);

        if (field.equals("VM_LOCKED"))
        {
            panel.getLockToKvmCheckBox().requestFocusInWindow();
            // With checkCount zero the first match returns at once; otherwise the remaining
            // comparisons still run, and since field equals only one key none of them matches
            // again.
            if (VirtualMediaSupport.checkCount == 0) return errorText;
        }

        if (field.equals("VM_RESERVED"))
        {
            panel.getReservedSessionsCheckBox().requestFocusInWindow();
            if (VirtualMediaSupport.checkCount == 0) return errorText;
        }

        if (field.equals("VM_READONLY"))
        {
            panel.getReadOnlyCheckBox().requestFocusInWindow();
            if (VirtualMediaSupport.checkCount == 0) return errorText;
        }

        if (field.equals("VM_128_ENABLED"))
        {
            panel.get128CheckBox().requestFocusInWindow();
            if (VirtualMediaSupport.checkCount == 0) return errorText;
        }

        if (field.equals("VM_DES_ENABLED"))
        {
            panel.getDESCheckBox().requestFocusInWindow();
            if (VirtualMediaSupport.checkCount == 0) return errorText;
        }

        if (field.equals("VM_3DES_ENABLED"))
        {
            panel.get3DESCheckBox().requestFocusInWindow();
        }

        return errorText;    // Resource key of the field in error
    }

    public void setErrorFieldFocus(int errorCode)
    {
        // Codes 0 to 5 follow the checkbox order above; any other code leaves focus unchanged.
        switch (errorCode)
        {
            case 0:
                panel.getLockToKvmCheckBox().requestFocusInWindow();
                // With checkCount nonzero each case falls through, so every later checkbox
                // requests focus in turn and the 3DES checkbox asks last; for example code 2
                // focuses read-only, then 128, DES and 3DES.
                if (VirtualMediaSupport.checkCount == 0) break;

            case 1:
                panel.getReservedSessionsCheckBox().requestFocusInWindow();
                if (VirtualMediaSupport.checkCount == 0) break;

            case 2:
                panel.getReadOnlyCheckBox().requestFocusInWindow();
                if (VirtualMediaSupport.checkCount == 0) break;

            case 3:
                panel.get128CheckBox().requestFocusInWindow();
                if (VirtualMediaSupport.checkCount == 0) break;

            case 4:
                panel.getDESCheckBox().requestFocusInWindow();
                if (VirtualMediaSupport.checkCount == 0) break;

            case 5:
                panel.get3DESCheckBox().requestFocusInWindow();
                break;
        }
    }
}
