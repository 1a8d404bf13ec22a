/*
 * Builds the general page of an options property sheet: a table of three custom field labels with
 * a modify button, a default-view choice, a browser launch setting with a path, optional
 * credential caching with a cache reset, and a direct draw toggle. The constructor reads current
 * values from OptionsDb and CustomFieldLabelsDb, falling back to defaults when a read fails, and
 * then lays out the widgets. onInit attaches most of the listeners afterwards, so loading the
 * stored values does not mark the page as changed. Each user edit enables the sheet's Apply button
 * and sets dialogChanged. onOk, onApply and isPageValid then write options and labels through
 * saveToDatabase and the direct draw setting through saveDirectDraw, stopping at the first
 * failure.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFieldLabelsDb;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JPanelOptionsGeneral extends JPanel implements InterfacePropertySheetPanel  {

    /**
     * Strings looked up by fixed index throughout the class, serving as option keys, resource
     * keys, trace arguments and file names; it is filled once in the static block before any
     * instance exists.
     */
    private static final String[] STRINGS;

    /**
     * Shared lookup for user-visible text; every label, title and message on this page comes from
     * it by key.
     */
    static ResourceManager resourceManager;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        // Each entry is converted in place by decode, so an index in STRINGS refers to the same
        // slot in the source array.
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
        resourceManager = ResourceManager.getManager(decode(""));
    }

    // Reverses the XOR obfuscation of the string table (five-byte repeating key).
    private static String decode(String encoded) {
        // Works on a copy of the characters, so the input string is left untouched and the output
        // always has the same length as the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends only on the character's position modulo 5, so the same input always
            // yields the same output regardless of where it appears.
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal results share one instance across the table.
        return new String(chars).intern();
    }

    TitledBorder launchBrowserBorder;
    TitledBorder defaultViewBorder;
    TitledBorder tableBorder;
    TitledBorder cacheCredBorder;

    JPanel tablePanel = new JPanel();
    JPanel defaultPanel = new JPanel();
    JPanel cacheCredPanel = new JPanel();

    JPanel launchPanel = new JPanel();

    JTableValtarex customFieldTable;
    JScrollPane tableScrollPane;
    JButton modifyButton = new JButton();
    JCheckBox defaultCheckBox = new JCheckBox();
    JCheckBox globalCachedCredCheckBox = new JCheckBox();
    JComboBoxValtarex selectedViewComboBox = new JComboBoxValtarex();
    JCheckBox launchBrowserCheckBox = new JCheckBox();
    JCheckBox directDrawCheckBox = new JCheckBox();
    JLabel pathLabel = new JLabel();
    JTextFieldValtarex pathTextField = new JTextFieldValtarex();
    JButton browseButton = new JButton();
    GridBagLayout defaultPanelLayout = new GridBagLayout();
    GridBagLayout tablePanelLayout = new GridBagLayout();
    GridBagLayout launchPanelLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout cacheCredPanelLayout = new GridBagLayout();

    /**
     * Cached option values loaded in the constructor and written back in saveToDatabase; the
     * checkbox handlers keep them in step with the widgets in between.
     */
    boolean launchBrowser = false;
    String selectedViewName;
    boolean defaultChecked = false;
    /**
     * Starts true so that the credential checkbox shows as selected when the stored value cannot
     * be read because of a failed request.
     */
    boolean cacheCredentials = true;

    AbstractTableModelCustomFieldDatastore customFieldDatastore;
    String browserPath;
    /**
     * Set by every change handler; the save methods do nothing unless it is true.
     */
    boolean dialogChanged = false;
    /**
     * Item order is fixed by initializeSelectedViewComboBox: appliances, servers, the first custom
     * label's plural, then a resource string. setSelectedViewCombobox and the modify handler rely
     * on these positions.
     */
    DefaultComboBoxModel selectedViewModel;
    /**
     * One-based ids of the custom labels edited through the modify dialog, each added at most
     * once, in the order they were first edited. saveToDatabase broadcasts them.
     */
    Vector selectedFieldIds = new Vector();
    /**
     * Read once when the panel is built; both direct draw methods test its prefix to decide
     * whether the option applies at all.
     */
    private String directDrawProperty = System.getProperty(STRINGS[99]);
    /**
     * Last known direct draw state, used by saveDirectDraw to skip writing when the checkbox has
     * not moved from it.
     */
    private boolean directDrawEnabled = true;
    protected JDialogPropertySheet propertySheet;
    protected JFrameExplorer explorer;

    /**
     * Loads options and labels, builds the widgets and sets their initial states. Only a null
     * parent throws. Any later exception is logged and reported in a message box, and the panel is
     * still returned in whatever state it reached.
     */
    public JPanelOptionsGeneral(JDialogPropertySheet parent, JFrameExplorer explorer) throws ExceptionConstructorFailed {

        // Stored before the null check, so it is set even when construction then fails.
        this.explorer = explorer;
        if (parent == null) {
            Trace.logError(STRINGS[89], STRINGS[127]);
            throw new ExceptionConstructorFailed();
        }
        this.propertySheet = parent;
        try {
            customFieldDatastore = new AbstractTableModelCustomFieldDatastore();

            // Provisional view name, overwritten by the stored option further down or reset to the
            // same value if that read fails.
            selectedViewName = BrandingInfo.getApplianceNamePlural();

            // Defaults are needed when any stored label is undefined or incomplete
            boolean haveDefaultLabels = false;
            try {
                // Checks label ids 1 to 3; a single undefined label, or one with an empty singular
                // or plural, is enough to trigger resetting all three.
                for (int j = 0; j < 3; j++) {
                    boolean definedLabels = CustomFieldLabelsDb.isLabelDefined(j + 1);
                    if (definedLabels) {
                        String singular = CustomFieldLabelsDb.getSingular(j+1);
                        String plural = CustomFieldLabelsDb.getPlural(j+1);
                        if ((singular.length() == 0) || (plural.length() == 0)) {
                            haveDefaultLabels = true;
                        }
                    }
                    else {
                        haveDefaultLabels = true;
                    }
                }
            }
            catch (Exception e) {
                haveDefaultLabels = true;
                Trace.logError(STRINGS[94], STRINGS[101]);
            }

            if (haveDefaultLabels) {
                String singular = "";
                String plural = "";

                // Replaces all three labels with resource defaults, both in the table model at row
                // k and in CustomFieldLabelsDb under id k+1. For example, k = 1 becomes row 1 and
                // id 2.
                for (int k = 0; k < 3; k++) {
                    switch (k) {
                        case 0:
                            singular = resourceManager.getString(STRINGS[103]);
                            plural = resourceManager.getString(STRINGS[107]);
                            break;

                        case 1:
                            singular = resourceManager.getString(STRINGS[109]);
                            plural = resourceManager.getString(STRINGS[105]);
                            break;

                        case 2:
                            singular = resourceManager.getString(STRINGS[102]);
                            plural = resourceManager.getString(STRINGS[106]);
                            break;
                    }

                    CustomFieldLabel customLabel = new CustomFieldLabel();
                    customLabel.setCustomFieldLabelId(""+(k+1));
                    customLabel.setCustomFieldLabelSingular( singular );
                    customLabel.setCustomFieldLabelPlural( plural );
                    customFieldDatastore.addCustomFieldLabel(customLabel, k);
                    CustomFieldLabelsDb.setSingular( k+1, singular );
                    CustomFieldLabelsDb.setPlural( k+1, plural );
                }
            }
            else {
                // Reached only when every label passed the check above, so all three rows are
                // loaded from the stored values.
                for (int j = 0; j < 3; j++) {
                    if(CustomFieldLabelsDb.isLabelDefined(j + 1))
                    {
                        String singular = CustomFieldLabelsDb.getSingular(j+1);
                        String plural = CustomFieldLabelsDb.getPlural(j+1);
                        CustomFieldLabel customLabel = new CustomFieldLabel();
                        customLabel.setCustomFieldLabelId(""+(j+1));
                        customLabel.setCustomFieldLabelSingular( singular );
                        customLabel.setCustomFieldLabelPlural( plural );
                        customFieldDatastore.addCustomFieldLabel(customLabel, j);
                    }
                }
            }

            // The model must already hold its three labels here, because setTableWidthHeight
            // measures the cells straight away.
            customFieldTable = new JTableValtarex(customFieldDatastore);
            setTableWidthHeight();
            tableScrollPane = new JScrollPane(customFieldTable);

            // Each option read below follows the same pattern: a missing value or a failed request
            // is logged and the field falls back to a fixed default (true, the appliance view, or
            // an empty path).
            try {
                defaultChecked = OptionsDb.getBooleanValue(STRINGS[126]);
            }
            catch (ExceptionNoValue nvex) {
                Trace.logError(STRINGS[95], STRINGS[128] + nvex.getMessage());
                defaultChecked = true;
            }
            catch (ExceptionRequestFailed erfex) {
                Trace.logError(STRINGS[121], STRINGS[111] + erfex.getMessage());
                defaultChecked = true;
            }

            try {
                selectedViewName = OptionsDb.getStringValue(STRINGS[100]);
            }
            catch (ExceptionNoValue nvex) {
                Trace.logError(STRINGS[122], STRINGS[116] + nvex.getMessage());
                selectedViewName = BrandingInfo.getApplianceNamePlural();
            }
            catch (ExceptionRequestFailed erfex) {
                Trace.logError(STRINGS[104], STRINGS[120] + erfex.getMessage());
                selectedViewName = BrandingInfo.getApplianceNamePlural();
            }

            try {
                launchBrowser= OptionsDb.getBooleanValue(STRINGS[110]);
            }
            catch (ExceptionNoValue nvex) {
                Trace.logError(STRINGS[124], STRINGS[118] + nvex.getMessage());
                launchBrowser = true;
            }
            catch (ExceptionRequestFailed erfex) {
                Trace.logError(STRINGS[93], STRINGS[113] + erfex.getMessage());
                launchBrowser = true;
            }

            try {
                browserPath = OptionsDb.getStringValue(STRINGS[115]);
            }
            catch (ExceptionNoValue nvex) {
                Trace.logError(STRINGS[114], STRINGS[117] + nvex.getMessage());
                browserPath = "";
            }
            catch (ExceptionRequestFailed erfex) {
                Trace.logError(STRINGS[92], STRINGS[97] + erfex.getMessage());
                browserPath = "";
            }

            try {
                // A missing caching value is not only set to true but also written back at once. A
                // failed request keeps the field's initial true without writing anything.
                cacheCredentials = OptionsDb.getBooleanValue(STRINGS[112]);
            }
            catch (ExceptionNoValue nvex) {
                Trace.logError(STRINGS[90], STRINGS[88] + nvex.getMessage());
                cacheCredentials = true;
                OptionsDb.setValue(STRINGS[119], cacheCredentials);
            }
            catch (ExceptionRequestFailed erfex) {
                Trace.logError(STRINGS[123], STRINGS[96] + erfex.getMessage());
            }

            // The order matters: jbInit creates the borders and places the widgets, the combo
            // model must exist before a selection can be made from the loaded name, and the direct
            // draw checkbox is shown or hidden last.
            jbInit();
            initializeSelectedViewComboBox();
            setSelectedViewCombobox(selectedViewName);
            initializeDirectDraw();

            // The browse controls are disabled while automatic launch is selected. The same rule
            // is applied again whenever the checkbox changes.
            launchBrowserCheckBox.setSelected(launchBrowser);
            pathTextField.setEditable(!launchBrowser);
            browseButton.setEnabled(!launchBrowser);
        }
        catch (Exception ex) {
            Trace.logError(STRINGS[108], STRINGS[125] + ex.getMessage());
            Message.show(this, resourceManager.getString(STRINGS[91]));
        }
        Trace.logInfo(STRINGS[98], STRINGS[87]);
    }

    /**
     * Creates the titled borders and sets widget text and initial states from the loaded fields.
     * It then adds the panels to a single-column grid: custom fields in row 0, default view in row
     * 1, browser launch in row 2, optional credential caching in row 3 and direct draw in row 4.
     */
    private void jbInit() throws Exception {

        Trace.logInfo(STRINGS[40], STRINGS[41]);
        launchBrowserBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),resourceManager.getString(STRINGS[39]));
        defaultViewBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),resourceManager.getString(STRINGS[32]));
        tableBorder = new TitledBorder (BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),resourceManager.getString(STRINGS[35]));
        cacheCredBorder= new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), resourceManager.getString(STRINGS[45]));

        setLayout(mainLayout);
        tablePanel.setBorder(tableBorder);
        tablePanel.setLayout(tablePanelLayout);
        defaultPanel.setBorder(defaultViewBorder);
        defaultPanel.setLayout(defaultPanelLayout);
        launchPanel.setBorder(launchBrowserBorder);
        launchPanel.setLayout(launchPanelLayout);

        // The mnemonic is the first character of a resource string, so that string must not be
        // empty or charAt throws.
        modifyButton.setMnemonic(resourceManager.getString(STRINGS[36]).charAt(0));
        modifyButton.setText(resourceManager.getString(STRINGS[29]));
        modifyButton.setEnabled(false);
        defaultCheckBox.setText(resourceManager.getString(STRINGS[37]));
        defaultCheckBox.setSelected(defaultChecked);
        launchBrowserCheckBox.setText(resourceManager.getString(STRINGS[33]));
        pathLabel.setText(resourceManager.getString(STRINGS[30]));
        browseButton.setMnemonic(resourceManager.getString(STRINGS[44]).charAt(0));
        browseButton.setText(resourceManager.getString(STRINGS[31]));
        directDrawCheckBox.setText(resourceManager.getString(STRINGS[43]));

        pathTextField.setText(browserPath);
        pathTextField.setHorizontalAlignment(JTextFieldValtarex.LEFT);
        pathTextField.setColumns(32);
        // Starts read-only; the constructor later makes it editable only when automatic launch is
        // off.
        pathTextField.setEditable(false);

        customFieldTable.setBackground(UIManager.getColor(STRINGS[38]));
        customFieldTable.setAutoResizeMode(JTableValtarex.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        customFieldTable.setShowGrid(false);
        customFieldTable.setIntercellSpacing(new Dimension(0,1));
        customFieldTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Sizes the viewport to the whole table so all three label rows show without scrolling.
        customFieldTable.setPreferredScrollableViewportSize(customFieldTable.getPreferredSize());
        selectedViewComboBox.setBackground(UIManager.getColor(STRINGS[34]));
        selectedViewComboBox.getComponent(0).setBackground(UIManager.getColor(STRINGS[42]));
        // The view choice can be edited only while the default checkbox is cleared.
        selectedViewComboBox.setEnabled(!defaultCheckBox.isSelected());

        add(tablePanel,         new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 12), 0, 0));
        tablePanel.add(tableScrollPane,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, 12, 12, 0), 0, 0));
        tablePanel.add(modifyButton,        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 12, 0, 12), 0, 0));
        add(defaultPanel,       new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
        defaultPanel.add(defaultCheckBox,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 12, 5, 0), 0, 0));
        defaultPanel.add(selectedViewComboBox,      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 12, 5, 0), 0, 0));
        add(launchPanel,        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(12, 12, 12, 12), 0, 0));
        launchPanel.add(launchBrowserCheckBox,      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(2, 12, 5, 0), 0, 0));
        launchPanel.add(pathLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 12, 5, 0), 0, 0));
        launchPanel.add(pathTextField,  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, 12, 12, 0), 0, 0));
        launchPanel.add(browseButton,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 12, 12, 12), 0, 0));
        // Adds row 3 only when branding supports cached credentials; otherwise the grid simply has
        // no row 3 and direct draw follows row 2.
        displayCacheCredentials();

        add(directDrawCheckBox,       new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 13, 12, 12), 0, 0));
    }

    /**
     * Wires the widgets to their handlers once the sheet starts the page. The caching checkbox
     * already got a listener in displayCacheCredentials, and the one added here is a second
     * registration of the same handler. Always returns true.
     */
    public boolean onInit() {

        Trace.logInfo(STRINGS[6], "");

        modifyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonModify_actionPerformed(e);
            }
        });

        defaultCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                jCheckBoxDefault_itemStateChanged(ie);
            }
        });

        globalCachedCredCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                jCheckBoxGlobalCachedCred_itemStateChanged(ie);
            }
        });

        launchBrowserCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                jCheckBoxLaunchBrowser_itemStateChanged(ie);
            }
        });

        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jButtonBrowser_actionPerformed(ae);
            }
        });

        directDrawCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                jCheckBoxDirectDraw_itemStateChanged(ie);
            }
        });

        selectedViewComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                jComboBoxSelectedView_itemStateChanged(ie);
            }
        });

        // Any typed or programmatic text change to the path, including one made by the browse
        // handler, marks the page changed.
        pathTextField.getDocument().addDocumentListener( new DocumentListener() {

            public void insertUpdate(DocumentEvent de) {
                propertySheet.setApplyButtonEnabled(true);
                setDialogHasChanged(true);
            }

            public void removeUpdate(DocumentEvent de) {
                propertySheet.setApplyButtonEnabled(true);
                setDialogHasChanged(true);
            }

            // Attribute changes do not alter the path text, so they are ignored.
            public void changedUpdate(DocumentEvent de) {
            }
        });

        customFieldTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                // Waits for the final event of a selection gesture so the button state is set only
                // once.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();

                // Enables Modify only while a row is selected, which matches the single-selection
                // mode set in jbInit.
                if (!lsm.isSelectionEmpty()) {
                    modifyButton.setEnabled(true);
                }
                else {
                    modifyButton.setEnabled(false);
                }
            }
        });
        return true;
    }

    public void onSetActive() {
    }

    public void onDestroy() {
    }

    /**
     * Saves only when something changed. A false result from either save keeps the sheet from
     * closing, and the direct draw step is skipped if the database save fails.
     */
    public boolean onOk() {

        if (isDialogChanged()) {
            if (!saveToDatabase())
                return false;
            if (!saveDirectDraw())
                return false;
        }
        return true;
    }

    /**
     * Same sequence as onOk, applied without closing the sheet.
     */
    public boolean onApply() {

        if (isDialogChanged()) {
            if (!saveToDatabase())
                return false;
            if (!saveDirectDraw())
                return false;
        }
        return true;
    }

    /**
     * Loads the help bundle and opens the page named in it in a browser owned by the sheet's
     * frame. A failure to load the bundle is only logged before the page lookup is attempted.
     */
    public void onHelp() {

        ResourceBundle bundle = null;
        try {
            Trace.logInfo(STRINGS[22], STRINGS[25]);
            bundle = ResourceBundle.getBundle(STRINGS[27]);
            Trace.logInfo(STRINGS[24], STRINGS[21]);
        } catch( Exception ex) {
            Trace.logError(STRINGS[23], STRINGS[28], ex);
        }
        BrowserHelper.showHelpPage((JFrame)propertySheet.getOwner(), bundle.getString(STRINGS[26]));
    }

    /**
     * Validation here performs the same saving as onOk, so checking the page also commits its
     * changes.
     */
    public boolean isPageValid() {

        if (isDialogChanged()) {
            if (!saveToDatabase())
                return false;
            if (!saveDirectDraw())
                return false;
        }
        return true;
    }

    public String getTitle() {
        return resourceManager.getString(STRINGS[0]);
    }

    public String getTooltip() {
        return resourceManager.getString(STRINGS[5]);
    }

    /**
     * The page shows no icon.
     */
    public ImageIcon getIcon() {
        return null;
    }

    /**
     * Widens the first column to the larger of its header value and its widest rendered cell, plus
     * ten. For example, a header result of 8 and a widest cell of 72 gives 72, so the preferred
     * width becomes 82.
     */
    private void setTableWidthHeight() {

        Trace.logInfo(STRINGS[18], STRINGS[19]);
        TableColumn productColumn = customFieldTable.getColumn(customFieldTable.getColumnName(0));
        int productWidth = this.getPreferredWidthForColumn(productColumn);
        productColumn.setPreferredWidth(productWidth + 10);
        customFieldTable.doLayout();
        Trace.logInfo(STRINGS[16], STRINGS[17]);
    }

    private int getPreferredWidthForColumn(TableColumn col) {

        Trace.logInfo(STRINGS[9], STRINGS[10]);
        int headerWidth = columnHeaderWidth(col);
        int cellWidth = widestCellInColumn(col);
        // Returns whichever of the two measurements is larger.
        return (headerWidth > cellWidth ? headerWidth : cellWidth);
    }

    private int columnHeaderWidth(TableColumn col) {

        Trace.logInfo(STRINGS[63], STRINGS[64]);
        col.getHeaderRenderer();
        // The result is the character count of the header value, and the cast assumes the header
        // value is a String.
        String headerValue = (String) col.getHeaderValue();

        return headerValue.length();
    }

    /**
     * Asks the table's renderer for each row's component and keeps the largest preferred pixel
     * width. It returns 0 for a table with no rows.
     */
    private int widestCellInColumn(TableColumn col) {

        Trace.logInfo(STRINGS[15], STRINGS[14]);
        int widest = 0;
        int modelColumn = col.getModelIndex();
        for (int row = 0; row < customFieldTable.getRowCount(); row++) {
            TableCellRenderer renderer = customFieldTable.getCellRenderer(row, modelColumn);
            Object cellValue = customFieldTable.getValueAt(row, modelColumn);
            Component component = renderer.getTableCellRendererComponent(customFieldTable, cellValue, false, false, row, modelColumn);
            Dimension size = component.getPreferredSize();
            int width = size.width;
            if (width > widest)
                widest = width;
        }
        return widest;
    }

    /**
     * Opens a modal editor for the selected label row on the shared table model. If the editor
     * reports a change, it marks the page changed, records the label's one-based id and refreshes
     * dependent view choices. Nothing is written to the database until a save.
     */
    private void jButtonModify_actionPerformed(ActionEvent ae) {

        Trace.logInfo(STRINGS[130], STRINGS[132]);
        try {
            JDialogModifyCustomField modDialog;
            AbstractTableModelCustomFieldDatastore datastore;
            boolean labelModified;

            // Guards against a click with no row selected, although the selection listener
            // normally keeps the button disabled then.
            int selectionIndex = customFieldTable.getSelectedRow();
            if (selectionIndex < 0) {
               Message.show(this, resourceManager.getString(STRINGS[129]));
               return;
            }
            datastore = (AbstractTableModelCustomFieldDatastore) customFieldTable.getModel();

            modDialog = new JDialogModifyCustomField(propertySheet, datastore, selectionIndex);
            modDialog.setModal(true);
            modDialog.setLocationRelativeTo(this);
            modDialog.setVisible(true);

            // Read after setVisible returns; because the dialog is modal, the user has finished
            // editing by then.
            labelModified = modDialog.modified;

            if (labelModified) {
                propertySheet.setApplyButtonEnabled(true);
                setDialogHasChanged(true);

                // Maps rows 0, 1 and 2 to ids 1, 2 and 3, skipping an id already recorded, so
                // repeated edits of one label broadcast it only once.
                switch (selectionIndex) {
                    case 0:
                        if( !selectedFieldIds.contains(new Integer(1)) ){
                            selectedFieldIds.addElement( new Integer(1) );
                        }
                        break;

                    case 1:
                        if( !selectedFieldIds.contains(new Integer(2)) ){
                            selectedFieldIds.addElement( new Integer(2) );
                        }
                        break;

                    case 2:
                        if( !selectedFieldIds.contains(new Integer(3)) ){
                            selectedFieldIds.addElement( new Integer(3) );
                        }
                        break;
                }

                // The first label feeds the third entry of the selected view list
                if (selectionIndex == 0) {
                    // Swaps in place to keep the item count and the positions of the other three
                    // items unchanged.
                    selectedViewModel.removeElementAt(2);
                    selectedViewModel.insertElementAt(datastore.getSite(), 2);
                }
            }
        }
        catch (Exception ex) {
            Trace.logError(STRINGS[131], STRINGS[134] + ex.getMessage());
            Message.show(this, resourceManager.getString(STRINGS[133]));
        }
        // Refreshes the table after every click, including failed ones, so it shows whatever the
        // model now holds.
        customFieldTable.updateUI();
    }

    /**
     * Shows a file chooser on a separate thread while the sheet displays a wait cursor. An
     * approved choice of an existing file puts its path in the text field, and any other approved
     * choice clears the field.
     */
    private void jButtonBrowser_actionPerformed(ActionEvent ae) {

        Trace.logInfo(STRINGS[65], STRINGS[66]);
        final JDialogPropertySheet parentDlg = propertySheet;
        parentDlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        Thread browseThread = new Thread(new Runnable() {
            public void run() {

                try {
                    File fileBrowser;
                    String executionPath;
                    JFileChooser fileBrowseDialog = new JFileChooser();

                    int returnValue = fileBrowseDialog.showOpenDialog(parentDlg);
                    if (returnValue == JFileChooser.APPROVE_OPTION) {
                        fileBrowser = fileBrowseDialog.getSelectedFile();
                        if ((fileBrowser != null) && fileBrowser.exists()) {
                            executionPath  = fileBrowser.getPath();
                        }
                        else {
                            executionPath = "";
                        }
                        // Changing the text fires the document listener, which enables Apply and
                        // marks the page changed.
                        pathTextField.setText(executionPath);
                    }
                    // The cursor is restored on every exit path, including cancel and exceptions.
                    parentDlg.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                catch (Exception e) {
                    parentDlg.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        browseThread.start();
    }

    /**
     * Builds the four view choices. The third reads the first label from the datastore, so labels
     * must be loaded before this runs.
     */
    private void initializeSelectedViewComboBox() {

        Trace.logInfo(STRINGS[83], STRINGS[82]);
        selectedViewModel = new DefaultComboBoxModel();
        selectedViewModel.addElement(BrandingInfo.getApplianceNamePlural());
        selectedViewModel.addElement(BrandingInfo.getServerNamePlural());

        CustomFieldLabel customLabel;
        customLabel = customFieldDatastore.getCustomFieldLabel(0);
        selectedViewModel.addElement(customLabel.customFieldLabelPlural);
        selectedViewModel.addElement(resourceManager.getString(STRINGS[84]));
        selectedViewComboBox.setModel(selectedViewModel);
    }

    /**
     * Selects the choice whose text equals the stored view name. For example, a name equal to the
     * server plural selects index 1. An unknown name is logged and selects index 0.
     */
    private void setSelectedViewCombobox(String selectedViewName) {

        Trace.logInfo(STRINGS[77], STRINGS[80]);
        CustomFieldLabel customLabel = customFieldDatastore.getCustomFieldLabel(0);
        int itemSelected = 0;
        if (selectedViewName.compareTo(BrandingInfo.getApplianceNamePlural()) == 0) {
            itemSelected = 0;
            selectedViewComboBox.setSelectedIndex(itemSelected);
            return;
        }
        else if (selectedViewName.compareTo(BrandingInfo.getServerNamePlural()) == 0) {
            itemSelected = 1;
            selectedViewComboBox.setSelectedIndex(itemSelected);
            return;
        }
        else if (selectedViewName.compareTo(customLabel.customFieldLabelPlural) == 0) {
            itemSelected = 2;
            selectedViewComboBox.setSelectedIndex(itemSelected);
            return;
        }
        else if (selectedViewName.compareTo(resourceManager.getString(STRINGS[79])) == 0) {
            itemSelected = 3;
        }
        else {
            Trace.logError(STRINGS[81], STRINGS[78]);
        }
        selectedViewComboBox.setSelectedIndex(itemSelected);
    }

    /**
     * Any combo change, including a programmatic one after onInit, counts as a user edit.
     */
    private void jComboBoxSelectedView_itemStateChanged(ItemEvent ie) {

        Trace.logInfo(STRINGS[138], STRINGS[137]);
        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);
    }

    /**
     * Keeps the combo disabled while the default option is selected, matching the rule set in
     * jbInit.
     */
    private void jCheckBoxDefault_itemStateChanged(ItemEvent ie) {

        Trace.logInfo(STRINGS[135], STRINGS[136]);
        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);

        defaultChecked = defaultCheckBox.isSelected();
        selectedViewComboBox.setEnabled(!defaultChecked);
    }
    /**
     * Updates only the cached flag; the option is written and any cached credentials are cleared
     * only when saveToDatabase runs.
     */
    private void jCheckBoxGlobalCachedCred_itemStateChanged(ItemEvent ie) {

        Trace.logInfo(STRINGS[8], STRINGS[7]);
        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);
        cacheCredentials = globalCachedCredCheckBox.isSelected();
    }

    /**
     * Automatic launch and a manual path are mutually exclusive: selecting the checkbox locks the
     * path field and the browse button.
     */
    private void jCheckBoxLaunchBrowser_itemStateChanged(ItemEvent ie) {

        Trace.logInfo(STRINGS[2], STRINGS[1]);
        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);

        launchBrowser = launchBrowserCheckBox.isSelected();
        browseButton.setEnabled(!launchBrowser);
        pathTextField.setEditable(!launchBrowser);
    }

    private boolean isDialogChanged() {

        Trace.logInfo(STRINGS[86], STRINGS[85]);
        return dialogChanged;
    }

    private void setDialogHasChanged(boolean hasChangedValue) {

        Trace.logInfo(STRINGS[12], STRINGS[13]);
        dialogChanged = hasChangedValue;
    }

    /**
     * Writes credential caching, view, default and browser options, then all three labels, then
     * broadcasts the edited label ids. It returns false on the first failure, leaving any values
     * already written in place. A failed broadcast is only logged and still returns true.
     */
    boolean saveToDatabase() {
        int[] ids;
        boolean saved = false;

        Trace.logInfo(STRINGS[49], STRINGS[58]);

        try {
            OptionsDb.setValue(STRINGS[61], cacheCredentials);
            // Turning caching off also discards credentials cached so far.
            if (!cacheCredentials) {
                CachedCredentials.clearCredentials();
            }

            selectedViewName = (String) selectedViewComboBox.getSelectedItem();
            OptionsDb.setValue(STRINGS[52], selectedViewName);

            defaultChecked = defaultCheckBox.isSelected();
            OptionsDb.setValue(STRINGS[56], defaultChecked);

            launchBrowser = launchBrowserCheckBox.isSelected();
            // A manual browser path is required when automatic launch is off; an empty or blank
            // path stops the save with a message focused on the field.
            if (!launchBrowser){
                browserPath = pathTextField.getText();
                browserPath = browserPath.trim();
                if( browserPath.length() == 0) {
                    Message.show(this, resourceManager.getString(STRINGS[54]), pathTextField);
                    return false;
                }
                OptionsDb.setValue(STRINGS[53], browserPath);
            }
            else {
                // With automatic launch on, a stored option is set to an empty string instead of
                // keeping the old path.
                OptionsDb.setValue(STRINGS[57], "");
            }

            OptionsDb.setValue(STRINGS[51], launchBrowser);
            // Called after the browser options are written so the helper can pick up the new
            // values.
            BrowserHelper.setBrowserSystemProperty();
        }
        catch (Exception ex) {
            Trace.logError(STRINGS[46], STRINGS[59] + ex.getMessage());
            Message.show(this, resourceManager.getString(STRINGS[60]));
            return false;
        }

        // All three labels are written whether or not they were edited.
        for (int k = 0; k < 3; k++) {
            CustomFieldLabel customLabel = customFieldDatastore.getCustomFieldLabel(k);
            try {
                CustomFieldLabelsDb.setSingular(k+1, customLabel.getCustomFieldLabelSingular());
                CustomFieldLabelsDb.setPlural(k+1, customLabel.getCustomFieldLabelPlural());
            }
            catch (Exception ex) {
                Trace.logError(STRINGS[55], STRINGS[48] + ex.getMessage(), ex);
                Message.show(this, resourceManager.getString(STRINGS[50]));
                return false;
            }
        }

        // Copies the recorded ids in edit order. For example, editing row 2 and then row 0 gives
        // [3, 1].
        ids = new int[selectedFieldIds.size()];
        int index = 0;
        for (Enumeration e = selectedFieldIds.elements(); e.hasMoreElements();) {
            Object id = e.nextElement();
            ids[index++] = ((Integer) id).intValue();
        }

        // No event is sent when no label was edited.
        if (ids.length > 0) {
            try {
                AVWorksEventBroadcaster.fireDatabaseCustomFieldLabelsModifiedEvent( ids );
            } catch (ExceptionInvalidArgument e) {
                Trace.logError(STRINGS[62], STRINGS[47] + e.getMessage());
            }
        }

        saved = true;
        return (saved);
    }

    /**
     * Only marks the page changed; the checkbox state is read when saveDirectDraw runs.
     */
    void jCheckBoxDirectDraw_itemStateChanged(ItemEvent ie) {

        propertySheet.setApplyButtonEnabled(true);
        setDialogHasChanged(true);
    }

    /**
     * Shows the direct draw checkbox, preset from the explorer's current state, only when the
     * system property starts with the expected prefix; otherwise the checkbox stays hidden.
     */
    private void initializeDirectDraw() {

        if (directDrawProperty.startsWith(STRINGS[20])) {
            directDrawEnabled = JFrameExplorer.isDirectDraw();
            directDrawCheckBox.setVisible(true);
            directDrawCheckBox.setSelected(directDrawEnabled);
        }
        else {
            directDrawCheckBox.setVisible(false);
        }
    }

    /**
     * When the property prefix matches and the checkbox differs from the last known state, writes
     * the new state to a properties file in the database directory and shows a notice. It returns
     * false only if writing fails.
     */
    private boolean saveDirectDraw() {

        boolean wantEnabled;
        boolean propertyMatches;

        propertyMatches = directDrawProperty.startsWith(STRINGS[73]);
        if (propertyMatches) {
            wantEnabled = directDrawCheckBox.isSelected();
            // Skips writing when nothing changed, so repeated applies do not rewrite the file or
            // repeat the notice.
            if (wantEnabled == directDrawEnabled)
                return true;
            try {
                String dbasePath = AVWorksService.getDBasePath();
                String filename = dbasePath + File.separator + STRINGS[70];
                File directDrawFile = new File(filename);
                FileOutputStream fOutStream = new FileOutputStream(directDrawFile);

                Properties props = new Properties();
                props.setProperty(STRINGS[68], wantEnabled ? STRINGS[74] : STRINGS[76]);
                props.store(fOutStream, STRINGS[75]);
                fOutStream.close();

                // Updated only after the file is stored, so a failed write leaves the old state
                // for the next comparison.
                directDrawEnabled = wantEnabled;
                Message.show(this, resourceManager.getString(STRINGS[71]));
            }
            catch (Exception e) {
                Trace.logError(STRINGS[72], STRINGS[67]);
                Message.show(this, resourceManager.getString(STRINGS[69]));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the optional credential caching row with its checkbox, a reset button and a listener
     * for the checkbox. Called from jbInit, so this listener is attached before onInit runs.
     */
    private void displayCacheCredentials() {

        if (AVWorksBranding.isCacheCredSupported()) {
            globalCachedCredCheckBox.setText(resourceManager.getString(STRINGS[3]));
            globalCachedCredCheckBox.setSelected(cacheCredentials);

            cacheCredPanel.setBorder(cacheCredBorder);
            cacheCredPanel.setLayout(cacheCredPanelLayout);
            cacheCredPanel.add(globalCachedCredCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));

            JButton resetCacheButton = new JButton();
            resetCacheButton.setForeground(Color.black);
            resetCacheButton.setText(resourceManager.getString(STRINGS[4]));
            resetCacheButton.setRequestFocusEnabled(false);
            resetCacheButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doResetCache();
                }
            });
            cacheCredPanel.add(resetCacheButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 12), 0, 0));

            globalCachedCredCheckBox.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    jCheckBoxGlobalCachedCred_itemStateChanged(ie);
                }
             });

            add(cacheCredPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 12), 0, 0));
        }
    }

    /**
     * Shows the reset warning dialog and, unless it was canceled, sets the cache mode for
     * appliances and servers and refreshes the explorer's unit list. Returns false only on cancel.
     */
    private boolean doResetCache() {

        final JDialogResetCacheWarning resetWarningDlg = new JDialogResetCacheWarning(propertySheet, cacheCredentials);
        resetWarningDlg.setLocationRelativeTo(this);
        resetWarningDlg.setVisible(true);

        // The explorer is fetched from the sheet by key rather than from the explorer field.
        JFrameExplorer anExplorer = (JFrameExplorer)propertySheet.getValue(STRINGS[11]);

        if (resetWarningDlg.wasCanceled()) {
            return (false);
        }

        try {
            AppliancesDb.setCacheMode(-1, 1);
            ServersDb.setCacheMode(-1, 1);
            anExplorer.updateUnitList();
        }
        catch (ExceptionRequestFailed erfex){
            return (true);
        }
        return (true);
    }
}
