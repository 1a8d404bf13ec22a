package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

/**
 * The AVR add-appliance wizard, built on lib.gui.wizards as GenericAddApplianceWizard builds the
 * generic one. Pages by the IDs they name: 7 address and name of an appliance (first page),
 * 4 search for new appliances, 5 choice and settings of a new one, 6 setting them, back to 7;
 * 10 appliance not found, 12 switches, 13 completion.
 */
public class AvrAddApplianceWizard
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    // wizard value: the ProductInfo of the product being added
    static final String PRODUCT_INFO = "ProductInfo";

    /**
     * Builds and shows the wizard for the product.
     * @return true unless the wizard was cancelled
     */
    public static boolean showWizard(Frame owner, int productCode, AvrNmmInterface nmm) throws ExceptionRequestFailed
    {
        try
        {
            JDialogWizard w = new JDialogWizard(owner);
            addPages(w, ProductsDb.getProductInfo(productCode), nmm);
            w.pack();
            w.showPage(7);
            w.setVisible(true);
            w.dispose();
            return !w.isCanceled();
        }
        catch (Exception e)
        {
            Trace.logError("AvrAddApplianceWizard", "showWizard " + productCode, e);
            throw new ExceptionRequestFailed(e);
        }
    }

    static void addPages(JDialogWizard w, ProductInfo productInfo, AvrNmmInterface nmm) throws Exception
    {
        Object[] args = { AVWorksBranding.getApplianceName(true) };
        String title = MessageFormat.format(resources.getString("AvrAddApplianceWizard_Title"), args);
        w.putValue(PRODUCT_INFO, productInfo);

        addPage(w, "EnterExistingConfig", args, new JPanelAddWizardEnterExistingConfig(w, 7, title, nmm));
        addPage(w, "LocateNew", args, new JPanelAddWizardLocateNew(w, 4, title));
        addPage(w, "EnterNewConfig", args, new JPanelAddWizardEnterNewConfig(w, 5, title));
        addPage(w, "ConfiguringNew", args, new JPanelAddWizardConfiguringNew(w, 6, title));
        addPage(w, "ExistingNotFound", args, new JPanelAddWizardExistingNotFound(w, 10, title));
        addPage(w, "EnterSwitchConfig", args, new JPanelAddWizardEnterSwitchConfig(w, 12, title));
        w.addCompletionPage(13, title, null);
    }

    private static void addPage(JDialogWizard w, String page, Object[] args, InterfaceWizardPanel panel)
        throws Exception
    {
        w.addInteriorPage(MessageFormat.format(resources.getString("AvrAddApplianceWizard_" + page), args),
            MessageFormat.format(resources.getString("AvrAddApplianceWizard_" + page + "_Instruction"), args),
            null, panel);
    }
}
