package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A settings page of the AMP built as controller + view: the subclass creates the view
 * (createView), loads the appliance values (initializeImpl), shows them (updateViewsImpl),
 * checks the fields (validateInputFields) and writes the changes (applyValuesImpl).
 * Edits in text fields registered with addDocumentListener go straight into the appliance's
 * pending values (Appliance.setAmpValue) and mark the page modified.
 */
public abstract class InterfaceAmpPanelController extends JPanelAmpPanel
{
    protected AmpController ampController;

    // 101 not loaded, 102 loading, 103 loaded, 104 destroyed
    protected int panelState = 101;

    // true while updateViewsImpl writes the view (edits then come from the code, not the user)
    protected boolean updatingViews;

    // ASMP/SNMP error code of the last failed load or apply
    protected int errorStatus;

    // label of the field that made the last apply fail
    protected String errorFieldLabel;

    public InterfaceAmpPanelController(AmpController ampController, String panelLabel,
            String panelTitle, String panelDescription, String helpID)
    {
        super(ampController, panelLabel, panelTitle, panelDescription, helpID);
        this.ampController = ampController;
    }

    public abstract Component createView();

    public abstract void initializeView();

    public abstract boolean validateInputFields();

    protected abstract boolean initializeImpl() throws Exception;

    protected abstract void updateViewsImpl() throws Exception;

    protected abstract boolean applyValuesImpl() throws Exception;

    /**
     * Puts the focus on the field with the given id.
     * @return the label of that field
     */
    protected abstract String setErrorFieldFocus(Object field);

    public AmpController getAmpController()
    {
        return ampController;
    }

    public int getPanelState()
    {
        return panelState;
    }

    @Override
    public void setPanelState(int state)
    {
        panelState = state;
        super.setPanelState(state);
    }

    public String getResource(String key)
    {
        return ampController.getResource(key);
    }

    public String getResource(String key, Object args[])
    {
        return MessageFormat.format(ampController.getResource(key), args);
    }

    public void setErrorStatus(int errorStatus)
    {
        this.errorStatus = errorStatus;
    }

    public String getErrorFieldLabel()
    {
        return errorFieldLabel;
    }

    public void setErrorFieldLabel(String label)
    {
        errorFieldLabel = label;
    }

    /**
     * Loads the values; on failure the error code goes to the error pane (JPanelAmpPanel).
     */
    @Override
    protected boolean initialize()
    {
        errorStatus = 0;

        try
        {
            if (initializeImpl())
            {
                setPanelState(103);
                updateViews();
                return true;
            }
        }
        catch (ExceptionAsmpRequestFailed exception)
        {
            errorStatus = exception.getErrorCode();
            logError(exception.getMessage(), exception);
        }
        catch (Exception exception)
        {
            logError(exception.getMessage(), exception);
        }

        errorCode = errorStatus;
        return false;
    }

    @Override
    protected boolean applyValues()
    {
        if (!validateInputFields())
        {
            return false;
        }

        try
        {
            return applyValuesImpl();
        }
        catch (ExceptionAsmpRequestFailed exception)
        {
            errorStatus = exception.getErrorCode();
            logError(exception.getMessage(), exception);
            setErrorFieldFocus(errorStatus);
        }
        catch (Exception exception)
        {
            logError(exception.getMessage(), exception);
        }

        return false;
    }

    /**
     * Shows the appliance values in the view, on the event thread.
     */
    public void updateViews()
    {
        Runnable update = new Runnable()
        {
            public void run()
            {
                updatingViews = true;
                try
                {
                    updateViewsImpl();
                }
                catch (Exception exception)
                {
                    logError(exception.getMessage(), exception);
                }
                finally
                {
                    updatingViews = false;
                }
            }
        };

        if (SwingUtilities.isEventDispatchThread())
        {
            update.run();
            return;
        }

        SwingUtilities.invokeLater(update);
    }

    /**
     * Every edit of the field sets the appliance property to the field's text.
     */
    public void addDocumentListener(JTextField textField, final String propertyName)
    {
        textField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                setValue(e);
            }

            public void removeUpdate(DocumentEvent e)
            {
                setValue(e);
            }

            public void changedUpdate(DocumentEvent e)
            {
                setValue(e);
            }

            void setValue(DocumentEvent e)
            {
                if (updatingViews || panelState == 101)
                {
                    return;
                }

                try
                {
                    Document document = e.getDocument();
                    setIsModified(ampController.getAppliance().setAmpValue(propertyName,
                            document.getText(0, document.getLength())));
                }
                catch (BadLocationException exception)
                {
                    Trace.logError(getTraceContext(), "Failed to update property for: "
                            + propertyName);
                }
            }
        });
    }
}
