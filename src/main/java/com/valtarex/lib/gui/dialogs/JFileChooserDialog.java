/*
 * A JFileChooser whose showDialog shows the standard chooser over and over until the result is
 * acceptable. On each pass it may append an extension to the chosen name and may ask before an
 * existing file is reused. initDialog builds FileFilterInfo filters from a Properties map, keyed
 * by extension, stores them in filterInfos and installs two listeners. Those listeners update
 * selectedExtension, filterChosen, filterSelectionChanged, selectedFile and fileNameEdited, which
 * showDialog and getSelectedFileExt read afterwards. Titles and messages come from a shared
 * ResourceManager, using keys held in static string tables that are decoded when the class loads.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class JFileChooserDialog extends JFileChooser
{
    private String confirmMessage;
    private String errorMessage;
    private String dialogTitle;
    private String warningTitle;
    /**
     * A filter property with this key turns on the accept-all filter and is stored in filterInfos,
     * but it is not added to the choosable list.
     */
    private String noFilterKey       = "";
    private String emptyFileName     = "";
    /**
     * Placed between a file name and an appended extension, and in front of each key when
     * getSelectedFileExt matches name suffixes.
     */
    private String extensionSeparator = "";
    /**
     * Made the selection again when the user declines to overwrite an existing file.
     */
    private File   defaultFile        = new File (emptyFileName);

    /**
     * The extension appended to names that lack one; the property listener replaces it with the
     * lower-cased extension of any FileFilterInfo the user picks.
     */
    private String selectedExtension = null;
    private File   selectedFile = null;
    private String selectionLabel = null;
    /**
     * showDialog clears this before each showing; the action listener sets it when approval leaves
     * no selected file, and showDialog then rejects that approval unless the filter was changed.
     */
    private boolean fileNameEdited = true;

    private Component parentComponent = null;
    private Properties filterProperties = new Properties();
    /**
     * Maps each property key to its FileFilterInfo, including the noFilterKey entry, so that
     * getSelectedFileExt can match file-name suffixes.
     */
    private Hashtable filterInfos = new Hashtable();

    private boolean acceptAllFilterUsed  = false;
    /**
     * True while the current filter is not a FileFilterInfo, for example the accept-all filter;
     * the extension then comes from the file name instead of from selectedExtension.
     */
    private boolean filterChosen         = false;
    /**
     * Set by the property listener on the first filter change; nothing in this class clears it
     * afterwards.
     */
    private boolean filterSelectionChanged = false;
    private boolean confirmOverwrite = false;

    /**
     * Static fields initialize in source order, so this runs before _strings exists; decodeString
     * depends only on its arguments, so the order is harmless.
     */
    static private ResourceManager resourceManager = ResourceManager.getManager( decodeString( ""));
    static private String                            defaultDirectory = "";

    public JFileChooserDialog( boolean confirmOverwrite)
    {
        this( null, confirmOverwrite);
    }

    /**
     * filterProperties keeps its initializer here, an empty Properties, so initDialog adds no
     * filters and does not read selectedExtension, which stays null.
     */
    public JFileChooserDialog( Component parentComponent, boolean confirmOverwrite)
    {
        super( defaultDirectory);

        // Indexes 0 to 3 of _strings are the resource keys this constructor uses; the longer
        // constructor uses other indexes.
        confirmMessage = resourceManager.getString( _strings[3]);
        errorMessage   = resourceManager.getString( _strings[2]);
        dialogTitle    = resourceManager.getString( _strings[1]);
        warningTitle   = resourceManager.getString( _strings[0]);

        this.confirmOverwrite = confirmOverwrite;

        this.parentComponent = parentComponent;

        this.acceptAllFilterUsed = true;;
        setAcceptAllFileFilterUsed( true);

        initDialog();

        return;
    }

    /**
     * Uses the static defaultDirectory as the starting folder.
     */
    public JFileChooserDialog(
        final Component  parentComponent,
        final Properties filterProperties,
        String  selectedExtension,
        String  dialogTitle,
        String  warningTitle,
        boolean confirmOverwrite
        ) throws ExceptionConstructorFailed
    {
        this(
            parentComponent,
            filterProperties,
            selectedExtension,
            dialogTitle,
            warningTitle,
            confirmOverwrite,
            defaultDirectory
            );
    }


    /**
     * Constructor which accepts parameters giving details on the operation
     * <P>
     *
     *  @param filterProperties
     *  are a list of key/value pairs specifying the acceptible file
     *  extensions and their description.  They key is the extension
     *  and the value will be used as the file filter description.
     *
     *  @param selectedExtension
     *  gives the extension to use on a file when they save it and it does
     *  not include an extension.
     *
     *
     * @exception ExceptionConstructorFailed if selectedExtension is null
     */
    public JFileChooserDialog(
        final Component  parentComponent,
        final Properties filterProperties,
        String  selectedExtension,
        String  dialogTitle,
        String  warningTitle,
        boolean confirmOverwrite,
        String defaultDirectory
        ) throws ExceptionConstructorFailed
    {
        super( defaultDirectory);

        // dialogTitle and warningTitle read here are replaced further down by the parameters, so
        // only confirmMessage and errorMessage keep their resource values.
        this.confirmMessage = resourceManager.getString( _strings[5]);
        this.errorMessage   = resourceManager.getString( _strings[6]);
        this.dialogTitle    = resourceManager.getString( _strings[4]);
        this.warningTitle   = resourceManager.getString( _strings[8]);

        this.parentComponent = parentComponent;
        // A null argument overrides the field's empty initializer, so initDialog then skips the
        // filter loop.
        this.filterProperties = filterProperties;

        // The accept-all filter is offered only when no properties are given or they contain
        // noFilterKey; otherwise the user must choose one of the listed extensions.
        if ( this.filterProperties == null)
        {
            acceptAllFilterUsed = true;
            setAcceptAllFileFilterUsed( true);
        }
        else if ( this.filterProperties.containsKey( noFilterKey) == true)
        {
            acceptAllFilterUsed = true;
            setAcceptAllFileFilterUsed( true);
        }
        else
        {
            acceptAllFilterUsed = false;
            setAcceptAllFileFilterUsed( false);
        } 

        // The check comes after the super call and the filter setup, so the chooser is already
        // partly configured when the exception is thrown with _strings[7] as its message.
        if ( selectedExtension == null)
        {
            throw new ExceptionConstructorFailed( _strings[7]);
        }

        this.selectedExtension = selectedExtension;
        this.dialogTitle = dialogTitle;
        this.warningTitle = warningTitle;
        this.confirmOverwrite = confirmOverwrite;

        initDialog();

        return;
    }

    /**
     *  Hands the file name currently shown by the chooser UI
     *  back to the UI later on the event thread.
     *
     */
    private void keepFileNameValue( JFileChooser fc)
    {
        // The name is read from the UI right away, and the task built from it runs on the event
        // thread after the events already queued.
        if ( fc.getUI() instanceof BasicFileChooserUI)
        {
            final BasicFileChooserUI ui =
                (BasicFileChooserUI)fc.getUI();
            SwingUtilities.invokeLater(
                new RunnerB(ui, ui.getFileName() ) );
        }
        else
        {
            if ( fc.getUI() instanceof MetalFileChooserUI)
            {
                final MetalFileChooserUI ui =
                    (MetalFileChooserUI)fc.getUI();
                SwingUtilities.invokeLater(
                    new RunnerM(ui, ui.getFileName() ) );
            }
        }
    }


    /**
     *
     *  build filter list from FileInfo objects
     *  from properties
     *
     */
    private void initDialog()
    {
        String description = "";
        String extension   = "";
        JFileChooserDialog$FileFilterInfo filter = null;
        JFileChooserDialog$FileFilterInfo defaultFilter = null;

        setDialogTitle( dialogTitle);
        int count = 0;
        if ( filterProperties != null)
        {
            // Example: properties {"txt"="Text", "csv"="Comma separated"} with selectedExtension
            // "csv" give two listed filters, and "csv" becomes the current filter. Properties
            // enumerates in hash order, so the list order is not the insertion order.
            for ( Enumeration e = filterProperties.propertyNames(); e.hasMoreElements(); )
            {
                extension = (String)e.nextElement();
                description = filterProperties.getProperty( extension);
                filter = new JFileChooserDialog$FileFilterInfo( this, extension, description);
                filterInfos.put( extension, filter);
                if ( extension.equals( noFilterKey) == false)
                {
                    this.addChoosableFileFilter( filter);
                }

                // The raw property key is compared here, case-sensitively, while the filter itself
                // stores the key in lower case.
                if ( selectedExtension.equals( extension) == true)
                {
                    defaultFilter = filter;
                }

                count++;
            }
        }

        // If no key equals selectedExtension, the chooser keeps whatever filter it already had.
        if ( defaultFilter != null)
        {
            this.setFileFilter( defaultFilter);
        }

        addPropertyChangeListener( new PropertyChangeListener()
            {
                public void propertyChange( PropertyChangeEvent e)
                {
                    String propertyName = e.getPropertyName();
                    JFileChooser fileChooser = (JFileChooser)e.getSource();

                    // For the property name in _listenerStrings[1], the new value is classified: a
                    // FileFilterInfo supplies a new selectedExtension, and any other value
                    // switches to taking the extension from the file name.
                    if (
                        propertyName.equals
                            ( _listenerStrings[1]) == true)
                    {
                        if ( e.getNewValue() instanceof JFileChooserDialog$FileFilterInfo)
                        {
                            filterChosen = false;
                            JFileChooserDialog$FileFilterInfo filter = (JFileChooserDialog$FileFilterInfo)e.getNewValue();
                            selectedExtension = filter.getExtension();
                        }
                        else
                        {
                            filterChosen = true;
                        }
            
                        filterSelectionChanged = true;
                        // Every filter change, of either kind, also marks filterSelectionChanged
                        // and passes the typed name to keepFileNameValue.
                        keepFileNameValue( fileChooser);
                    }
                    else if ( propertyName.equals( _listenerStrings[0]))
                    {
                        // getSelectedFile is overridden below to return the selectedFile field, so
                        // this reads back the value that setSelectedFile last stored.
                        selectedFile = fileChooser.getSelectedFile();
                        if ( selectedFile == null)
                        {
                            return;
                        }
                        if ( selectedFile.isDirectory())
                        {
                            // nothing is done for directories
                        }
                    }

                    return;
                }
            }
            );

        addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {

                JFileChooser fc = (JFileChooser)e.getSource();
                // The approve or cancel action reads the overridden getSelectedFile; when it is
                // null, showDialog treats the approval as an edited name.
                selectedFile = fc.getSelectedFile();

                if ( selectedFile == null)
                {
                    fileNameEdited = true;
                }
            }
        }
        );

        return;
    }

    /**
     * Shows the dialog again until the chosen file is accepted; adds the
     * extension to the file name where needed and asks before an existing
     * file is used.
     *
     */
    public int showDialog( Component parent, String approveButtonText)
    {
        do
        {
            // Cleared before each showing so that only this round's action event can set it.
            fileNameEdited = false;
            int result = super.showDialog( parent, approveButtonText);
            if ( result == JFileChooser.CANCEL_OPTION)
            {
                return result;
            }

            if ( result == JFileChooser.APPROVE_OPTION)
            {
                // The errorMessage rejection applies only while no filter change has ever happened
                // in this dialog.
                if (
                    ( fileNameEdited == true)
                    &&
                    ( filterSelectionChanged == false)
                    )
                {

                    /*
                     * an edited file name without a filter change
                     * is reported and the dialog is shown again.
                     */

                    Message.show( parent, errorMessage);

                    continue;
                }

                String fileExt;

                boolean selectedFileExists = false;
                boolean reEnterExisting    = false;
                // selectedFileExists is reused: it first holds exists(), which is copied into
                // reEnterExisting, and it is then overwritten to mean the name equals
                // emptyFileName.
                if ( filterChosen == true)
                {
                    selectedFileExists = selectedFile.exists();
                    if ( selectedFileExists == true)
                    {
                        reEnterExisting = true;
                    }

                    selectedFileExists = selectedFile.getName().equals( emptyFileName);
                }
                else
                {
                    // With a FileFilterInfo filter active, this returns selectedExtension.
                    // Example: "/tmp/report" with "csv" becomes "/tmp/report" + extensionSeparator
                    // + "csv", while "/tmp/reportcsv" already ends with "csv" and is left as it
                    // is.
                    fileExt = getSelectedFileExt();

                    if ( fileExt == null)
                    {
                        selectedFileExists = selectedFile.getName().equals( emptyFileName);
                    }
                    else
                    {
                        String selectedFileName = selectedFile.getAbsolutePath();
                        if ( selectedFileName.endsWith( fileExt) == false)
                        {

                            // and add it if not :-)
                            selectedFile = new File( selectedFileName + extensionSeparator + fileExt);

                            // The overridden setSelectedFile keeps the field and the chooser's own
                            // selection in step, and it ignores directories.
                            setSelectedFile( selectedFile);
                        }

                        selectedFileExists = selectedFile.exists();

                        if ( selectedFileExists == true)
                        {
                            reEnterExisting = true;
                        }

                        selectedFileExists = selectedFile.getName().equals( emptyFileName);
                    }
                }

                if ( selectedFileExists == false)
                {
                    if ( confirmOverwrite == true)
                    {
                        if ( reEnterExisting == true)
                        {

                            // This is asked only when confirmOverwrite is on and the file existed
                            // before any extension check. Yes returns the approval, and no resets
                            // the selection to defaultFile and shows the chooser again.
                            int resp = JOptionPaneFixedSize.showConfirmDialog(
                                parent,
                                confirmMessage,
                                dialogTitle,
                                JOptionPaneFixedSize.YES_NO_OPTION,
                                JOptionPaneFixedSize.WARNING_MESSAGE);

                            if ( resp == JOptionPaneFixedSize.YES_OPTION)
                            {
                                return result;
                            }

                            fileNameEdited = true;
                            setSelectedFile( defaultFile);
                            continue;
                        }
                    }

                    selectedFileExists = selectedFile.getName().equals( emptyFileName);
                }

                // A name equal to emptyFileName ends the loop with -1, which is neither
                // APPROVE_OPTION nor CANCEL_OPTION.
                if ( selectedFileExists == true)
                {
                    return -1;
                }
                else
                {
                    // This second append is reached only when filterChosen is false, where
                    // getSelectedFileExt returns selectedExtension directly.
                    if ( filterChosen == false)
                    {
                        if ( getSelectedFileExt() == null)
                        {
                            String selectedFileName = selectedFile.getAbsolutePath();
                            // and add it if not :-)
                            selectedFile = new File( selectedFileName + extensionSeparator + selectedExtension);

                            setSelectedFile( selectedFile);
                        }
                    }
                }

                return result;
            }
            
            // Any other chooser result, such as ERROR_OPTION, also ends the loop with -1.
            return -1;
        }
        while ( true);
    }
	
    /**
     * Function which returns the extension of the currently selected file.
     * Without a chosen non-extension filter this is the selected extension,
     * otherwise the known extension the file name ends with.
     * <P>
     *
     * @return the string value of the file extension selected.  If there
     * is none, then null will be returned.
     */
    private String getSelectedFileExt()
    {
        String result = null;
        String selectedFileName;

        // With a FileFilterInfo filter, the user's choice decides the extension, so file names are
        // not examined.
        if ( filterChosen == false)
        {
            return selectedExtension;
        }

        // This scans the known keys and takes the first one that the name ends with, after
        // extensionSeparator, compared case-sensitively. Hashtable order decides which key wins
        // when several match, and selectedFile must be non-null.
        for ( Enumeration e = filterInfos.keys(); e.hasMoreElements(); )
        {
            selectedFileName = (String)e.nextElement();
            if ( selectedFile.getName().endsWith( extensionSeparator + selectedFileName) == true)
            {
                result = selectedFileName;
                break;
            }
        }

        return result;
    }

    /**
     * Set selectedFile variable in addition to JFileChooser variable
     */
    public void setSelectedFile( File file)
    {
        // Directories are dropped so that moving into a folder does not replace the chosen file;
        // null passes through and clears both copies.
        if ( file != null)
        {
            if ( file.isDirectory() == true)
            {
                return;
            }
        }

        this.selectedFile = file;
        super.setSelectedFile( selectedFile);

        return;
    }

    /**
     * Get selectedFile variable
     */
    public File getSelectedFile()
    {
        // This returns the field, not the chooser's internal selection; the listeners and
        // showDialog depend on this.
        return selectedFile;
    }

     public Properties getPropFilters()
    {
        // Returns the Properties object this dialog holds: the constructor argument, or the empty
        // initializer for the two short constructors.
        return this.filterProperties;
    }

    public Dimension getPreferredSize()
    {
        // The layout manager is asked directly, so any value given to setPreferredSize and the UI
        // delegate's own size are ignored.
        return getLayout().preferredLayoutSize( this);
    }

    /**
     * Strings are stored XOR-masked and unmasked at class load.
     */
    private static String xorDecode( String encoded, int mask0, int mask1, int mask2, int mask3, int mask4)
    {
        char[] chars = encoded.toCharArray();
        for ( int index = 0; index < chars.length; index++)
        {
            int mask;
            // The mask cycles with the character index; for example, index 7 gives 7 % 5 = 2 and
            // uses mask2. Because XOR undoes itself, the same masks serve to mask and to unmask.
            switch ( index % 5)
            {
                case 0:
                    mask = mask0;
                    break;
                case 1:
                    mask = mask1;
                    break;
                case 2:
                    mask = mask2;
                    break;
                case 3:
                    mask = mask3;
                    break;
                default:
                    mask = mask4;
                    break;
            }
            chars[index] = (char)(chars[index] ^ mask);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String( chars).intern();
    }

    private static String decodeString( String encoded)
    {
        // One mask set serves resource keys and messages; decodeListenerString uses a second set
        // for property names.
        return xorDecode( encoded, 104, 89, 35, 118, 85);
    }

    private static String decodeListenerString( String encoded)
    {
        return xorDecode( encoded, 75, 103, 79, 111, 9);
    }

    /**
     * Indexes 0 to 3 are resource keys for the short constructor, 4, 5, 6 and 8 are resource keys
     * for the full constructor, and 7 is the exception message; all are ready before any
     * constructor runs, because class initialization finishes first.
     */
    private static final String[] _strings = {
        decodeString( ""),
        decodeString( ""),
        decodeString( ""),
        decodeString( ""),
        decodeString( ""),
        decodeString( ""),
        decodeString( ""),
        decodeString( ""),
        decodeString( "")};

    /**
     * Index 1 selects the listener branch that classifies filter objects, and index 0 selects the
     * branch that reads the selected file.
     */
    private static final String[] _listenerStrings = {
        decodeListenerString( ""),
        decodeListenerString( "")};

}
