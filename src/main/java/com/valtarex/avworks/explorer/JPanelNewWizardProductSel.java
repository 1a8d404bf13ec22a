/*
 * Implements a wizard page that chooses the product and version of a new appliance, and hands the
 * actual adding to the NMM serving the chosen product. On activation, onSetActive starts a
 * background thread that reads the addable products into the products field. The product names and
 * version names shown are both derived from that cached array, and each list change is queued on
 * the event thread through the helper Runnable classes. Picking a product fills the version list.
 * Next, or the single-choice shortcut, calls launchNmmNewApplianceWizard, which hides this dialog,
 * runs the NMM wizard and then shows the dialog again.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Page of the new-appliance wizard: the user picks the product (and its version, the internal
 * name of the model); the NMM of that product then runs its own add wizard.
 * When only one product and version can be added, the NMM wizard is started at once.
 */
public class JPanelNewWizardProductSel extends JPanel implements InterfaceWizardPanel
{
    /**
     * Source name given to Trace.logError.
     */
    static final String CNAME = "JPanelNewWizardProductSel";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    /**
     * Owning dialog; the helper Runnables reach it directly to set buttons and to hide, show or
     * close it.
     */
    JDialogWizard wizard;
    private int pageID;
    private String title;

    JPanel contentPanel = new JPanel();
    JLabel jLabelProducts = new JLabel();
    JList jListProducts = new JList(new DefaultListModel());
    JScrollPane jScrollPaneProducts = new JScrollPane();
    JLabel jLabelVersions = new JLabel();
    JList jListVersions = new JList(new DefaultListModel());
    JScrollPane jScrollPaneVersions = new JScrollPane();

    // the products that can be added (enabled, adding allowed), read when the page shows
    private ProductInfo[] products = new ProductInfo[0];

    /**
     * Any exception while building the components is logged and turned into
     * ExceptionConstructorFailed, so callers never receive a half-built page.
     */
    public JPanelNewWizardProductSel(JDialogWizard wizard, int pageID, String title)
        throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageID = pageID;
        this.title = title;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to build the page", e);
            throw new ExceptionConstructorFailed();
        }
    }

    private void jbInit() throws Exception
    {
        jLabelProducts.setText(resources.getString("JPanelNewWizardProductSel_Products"));
        jLabelVersions.setText(resources.getString("JPanelNewWizardProductSel_Versions"));
        jListProducts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListVersions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneProducts.getViewport().add(jListProducts);
        jScrollPaneVersions.getViewport().add(jListVersions);

        jListProducts.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Only the final event of a selection change is handled, so dragging across
                // several rows lists the versions just once.
                if (!e.getValueIsAdjusting())
                    jListProducts_valueChanged();
            }
        });

        // One column with four rows: label, products, label, versions. Both scroll panes have
        // weighty 1.0, so they share the spare height equally.
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.add(jLabelProducts, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
        contentPanel.add(jScrollPaneProducts, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
        contentPanel.add(jLabelVersions, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
        contentPanel.add(jScrollPaneVersions, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        setLayout(new GridBagLayout());
        add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    // a product picked: list its versions
    void jListProducts_valueChanged()
    {
        // null when nothing is selected, for example right after the model was cleared; the
        // version list is then left unchanged.
        Object product = jListProducts.getSelectedValue();
        if (product != null)
            setVersionList(getVersionList((String)product));
    }

    // names of the products that can be added
    String[] getProductList()
    {
        // Names are collected without duplicates, in ProductsDb order, because one name can have
        // several entries that differ in internal name. For example, entries A/x, A/y and B/z give
        // the names A and B.
        Vector names = new Vector();
        try
        {
            ProductInfo[] all = ProductsDb.getProducts();
            Vector usable = new Vector();
            for (int i = 0; i < all.length; i++)
            {
                // Disabled products and products that may not be added are left out of both the
                // names and the cached array.
                if (!all[i].isEnabled() || !all[i].isAddAllowed())
                    continue;
                usable.add(all[i]);
                if (!names.contains(all[i].getName()))
                    names.add(all[i].getName());
            }
            // The cache is replaced only when the whole read succeeds; getVersionList and
            // launchNmmNewApplianceWizard both search this array.
            products = (ProductInfo[])usable.toArray(new ProductInfo[usable.size()]);
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Unable to read the products", e);
            // On failure a close request with a resource message is queued on the event thread,
            // and the names collected so far are still returned.
            SwingUtilities.invokeLater(new JPanelNewWizardProductSel$RunnableCloseWizard(this,
                resources.getString("JPanelNewWizardProductSel_NoProducts")));
        }
        return (String[])names.toArray(new String[names.size()]);
    }

    void setProductList(String[] productList)
    {
        // Called from the background thread of onSetActive, so the model change is passed through
        // invokeLater.
        SwingUtilities.invokeLater(new JPanelNewWizardProductSel$RunnableSetProductList(this, productList));
    }

    // versions (internal names) of a product
    String[] getVersionList(String product)
    {
        // Versions are the internal names of the cached entries with exactly this name, in cache
        // order; an unknown name gives an empty array.
        Vector versions = new Vector();
        for (int i = 0; i < products.length; i++)
        {
            if (products[i].getName().equals(product))
                versions.add(products[i].getInternalName());
        }
        return (String[])versions.toArray(new String[versions.size()]);
    }

    void setVersionList(String[] versionList)
    {
        SwingUtilities.invokeLater(new JPanelNewWizardProductSel$RunnableSetVersionList(this, versionList));
    }

    /**
     * Runs the add wizard of the NMM that handles the product while this wizard is hidden.
     * @return true if the NMM wizard added an appliance
     */
    boolean launchNmmNewApplianceWizard(String product, String version)
    {
        ProductInfo productInfo = null;
        for (int i = 0; i < products.length; i++)
        {
            // The loop does not stop at the first match, so if several entries match, the last one
            // is used.
            if (products[i].getName().equals(product) && products[i].getInternalName().equals(version))
                productInfo = products[i];
        }
        // With no cached entry nothing is hidden and false is returned.
        if (productInfo == null)
            return false;

        boolean added = false;
        try
        {
            InterfaceAVWorksNMM nmm = NmmDb.getNmm(productInfo.getNmmID());
            // Waits until the dialog is hidden before the NMM wizard starts.
            SwingUtilities.invokeAndWait(new JPanelNewWizardProductSel$RunnableHideWizard(this));
            try
            {
                // Blocks until the NMM wizard returns; its result says whether an appliance was
                // added.
                added = nmm.newApplianceWizard(productInfo.getID());
            }
            finally
            {
                // Runs in finally so the dialog comes back even when the NMM wizard throws; that
                // exception still reaches the outer catch.
                SwingUtilities.invokeLater(new JPanelNewWizardProductSel$RunnableShowWizard(this));
            }
        }
        catch (Exception e)
        {
            // Failures getting the NMM or running its wizard are logged and a close request with a
            // failure message is queued, while added stays false.
            Trace.logError(CNAME, "The add wizard of " + product + " failed", e);
            SwingUtilities.invokeLater(new JPanelNewWizardProductSel$RunnableCloseWizard(this,
                resources.getString("JPanelNewWizardProductSel_WizardFailed")));
        }
        return added;
    }

    //implementation of InterfaceWizardPanel

    public int getID()
    {
        return pageID;
    }

    public String getTitle()
    {
        return title;
    }

    public void onInit()
    {
    }

    public void onSetActive()
    {
        // Reading the products and any NMM launch run off the event thread.
        new Thread(new JPanelNewWizardProductSel$RunnableOnSetActive(this)).start();
    }

    // Next runs the NMM wizard of the selected product and version
    public int onNext()
    {
        // When the list holds a single entry, it may not be selected, so that entry is used.
        Object product = jListProducts.getSelectedValue();
        if (product == null && jListProducts.getModel().getSize() == 1)
            product = jListProducts.getModel().getElementAt(0);
        Object version = jListVersions.getSelectedValue();
        // Without both a product and a version the page stays where it is.
        if (product == null || version == null)
            return pageID;
        // Returns 1 when nothing was added, matching the page RunnableOnSetActive shows in the
        // same case. On success the wizard closes and this page's ID is returned.
        if (!launchNmmNewApplianceWizard((String)product, (String)version))
            return 1;
        wizard.closeWizard(true);
        return pageID;
    }

    public int onBack()
    {
        return wizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
    }
}
