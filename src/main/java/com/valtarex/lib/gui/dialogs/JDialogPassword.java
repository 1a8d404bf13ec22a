package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class JDialogPassword extends JDialogCentered
{
    private static ResourceManager resourceManager;

    /**
     * The default title.
     */
    private static final String defaultTitle;
    
    /* The value returned from showDialog. */
    private int value = -1;

    JPanel inputPanel = new JPanel();
    GridBagLayout inputLayout = new GridBagLayout();
    JLabel passwordLabel = new JLabel();
    JPasswordField passwordField = new JPasswordField();
    JLabel confirmLabel = new JLabel();
    JPasswordField confirmField = new JPasswordField();

    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();

    public JDialogPassword(Frame parent) throws ExceptionConstructorFailed
    {
        this(parent, defaultTitle);
    }
    public JDialogPassword(Frame parent, String title) throws ExceptionConstructorFailed
    {
        super(parent, title, true);
        try
        {
            jbInit();
            setTitle (title);
            ButtonPanel.equalize(buttonPanel);
            pack();
            setResizable(false);
            passwordField.requestFocus();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public JDialogPassword(Dialog parent) throws ExceptionConstructorFailed
    {
        this(parent, defaultTitle);
    }
    public JDialogPassword(Dialog parent, String title) throws ExceptionConstructorFailed
    {
        super(parent, title, true);
        try
        {
            jbInit();
            setTitle (title);
            ButtonPanel.equalize(buttonPanel);
            pack();
            setResizable(false);
            passwordField.requestFocus();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception
    {
        inputPanel.setLayout(inputLayout);
        getContentPane().add(inputPanel);

        passwordLabel.setText(resourceManager.getString(strings[7]));

        confirmLabel.setText(resourceManager.getString(strings[9]));

        passwordField.setPreferredSize(new Dimension(116, 21));
        confirmField.setPreferredSize(new Dimension(116, 21));

        buttonPanel.setLayout(buttonLayout);

        okButton.setText(resourceManager.getString(strings[8]));

        cancelButton.setText(resourceManager.getString(strings[11]));

        getRootPane().setDefaultButton(okButton);

        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbOk_actionPerformed(e);
            }
        });

        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbCancel_actionPerformed(e);
            }
        });

        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                this_windowClosing(e);
            }
        });

        //
        // Add components onto inputPanel
        //

        inputPanel.add(passwordLabel,
                new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(20, 20, 5, 5), 0, 0));
        inputPanel.add(passwordField,
                new GridBagConstraints(GridBagConstraints.RELATIVE, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.5, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(20, 5, 5, 30), 1, 1));

        inputPanel.add(confirmLabel,
                new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 20, 5, 5), 0, 0));
        inputPanel.add(confirmField,
                new GridBagConstraints(GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.5, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 30), 1, 1));

        inputPanel.add(buttonPanel,
                new GridBagConstraints(GridBagConstraints.RELATIVE, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.9, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        buttonPanel.add(okButton,
                new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 10, 5, 10), 0, 0));
        buttonPanel.add(cancelButton,
                new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 10, 5, 10), 0, 0));
        getContentPane().add(inputPanel, strings[10]);
    }

    /**
     * Displays the dialog and waits for the user to press a button.
     * 
     * @param parent the parent frame for this dialog.
     * @param password the buffer to contain the entered password.
     * @return 0 if OK was pressed, 1 if the dialog was cancelled, or -1 if
     *         the dialog was closed or could not be created
     */
    public static int showDialog(Frame parent, StringBuffer password) throws ExceptionInvalidArgument
    {
        return showDialog(parent, defaultTitle, password);
    }

    /**
     * Displays the dialog and waits for the user to press a button.
     * 
     * @param parent the parent frame for this dialog.
     * @param title the title to display on the dialog
     * @param password the buffer to contain the entered password.
     * @return 0 if OK was pressed, 1 if the dialog was cancelled, or -1 if
     *         the dialog was closed or could not be created
     */
    public static int showDialog(Frame parent, String title, StringBuffer password) throws ExceptionInvalidArgument
    {
        if((Message.useFallback || password != null) && password.length() == 0)
        {
            JDialogPassword dialog = null;
            try
            {
                dialog = new JDialogPassword(parent, title);
                dialog.setVisible(true);
            }
            catch(ExceptionConstructorFailed e)
            {/*do nothing*/}
                
            int value = -1;
            if((Message.useFallback || dialog != null))
            {
                if(!Message.useFallback)
                    value = dialog.getValue();
                if((Message.useFallback ||  value == 0))
                {
                    char[] enteredPassword = dialog.getPassword();
                    if((Message.useFallback || enteredPassword != null) && enteredPassword.length != 0)
                        password.append(enteredPassword);
                }
                dialog.dispose();
            }
            return value;
        }
        else
        {
            String message = strings[0];
            Trace.logError(strings[1], message);
            throw new ExceptionInvalidArgument(message);
        }
    }

    /**
     * Displays the dialog and waits for the user to press a button.
     * 
     * @param parent the parent dialog for this dialog.
     * @param password the buffer to contain the entered password.
     * @return 0 if OK was pressed, 1 if the dialog was cancelled, or -1 if
     *         the dialog was closed or could not be created
     */
    public static int showDialog(Dialog parent, StringBuffer password) throws ExceptionInvalidArgument
    {
        return showDialog(parent, defaultTitle, password);
    }

    /**
     * Displays the dialog and waits for the user to press a button.
     * 
     * @param parent the parent dialog for this dialog.
     * @param title the title to display on the dialog
     * @param password the buffer to contain the entered password.
     * @return 0 if OK was pressed, 1 if the dialog was cancelled, or -1 if
     *         the dialog was closed or could not be created
     */
    public static int showDialog(Dialog parent, String title, StringBuffer password) throws ExceptionInvalidArgument
    {
        return showDialog(parent, title, password, true);
    }

    /**
     * Displays the dialog and waits for the user to press a button.
     * 
     * @param parent the parent dialog for this dialog.
     * @param title the title to display on the dialog
     * @param password the buffer to contain the entered password.
     * @param confirm set to true to show the confirm password field, or false
     *        to ask for a single password only.
     * @return 0 if OK was pressed, 1 if the dialog was cancelled, or -1 if
     *         the dialog was closed or could not be created
     */
    public static int showDialog(Dialog parent, String title, StringBuffer password, boolean confirm) throws ExceptionInvalidArgument
    {
        if((Message.useFallback || password != null) && password.length() == 0)
        {
            JDialogPassword dialog = null;
            try
            {
                dialog = new JDialogPassword(parent, title);
                dialog.confirmLabel.setVisible(confirm);
                dialog.confirmField.setVisible(confirm);
                dialog.pack();
                dialog.setVisible(true);
            }
            catch(ExceptionConstructorFailed e)
            {/*do nothing*/}
                
            int value = -1;
            if((Message.useFallback || dialog != null))
            {
                if(!Message.useFallback)
                    value = dialog.getValue();
                if((Message.useFallback ||  value == 0))
                {
                    char[] enteredPassword = dialog.getPassword();
                    if((Message.useFallback || enteredPassword != null) && enteredPassword.length != 0)
                        password.append(enteredPassword);
                }
                dialog.dispose();
            }
            return value;
        }
        else
        {
            String message = strings[20];
            Trace.logError(strings[19], message);
            throw new ExceptionInvalidArgument(message);
        }
    }

    @Override
    public void setVisible(boolean state)
    {
        if(!Message.useFallback)
        {
            if(state)
                getRootPane().setDefaultButton(okButton);
            super.setVisible(state);
        }
    }

    /* The chosen password, as a String. */
    private String stringPassword = null;

    /* The password character buffer. */
    private char[] password = null;

    public void setValue(int newValue)
    {
        value = newValue;
    }

    public int getValue()
    {
        return value;
    }

    public String getStringPassword()
    {
        return stringPassword;
    }

    public char[] getPassword()
    {
        return password;
    }

    private void m_jbOk_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(strings[13], strings[15] + getTitle() + strings[14]);
        char[] passwordChars = passwordField.getPassword();
        String passwordText = new String(passwordChars).trim();

        if(!Message.useFallback && confirmField.isVisible() == false)
        {
            password = passwordChars;
            stringPassword = passwordText;
            value = 0;
            setVisible(false);
            return;
        }

        // if the two fields were left blank, the user wants to use no password
        char[] confirmChars = confirmField.getPassword();
        String confirmText = new String(confirmChars).trim();
        if(!Message.useFallback && passwordText.length() == 0 && confirmText.length() == 0)
        {
            password = null;
            stringPassword = null;
            value = 0;
            setVisible(false);
            return;
        }

        // else, check if the fields are valid password entries
        if((Message.useFallback || passwordText.length() != 0) && (Message.useFallback || confirmText.length() != 0) && (Message.useFallback || passwordText.equals(confirmText)))
        {
            password = passwordChars;
            stringPassword = passwordText;
            value = 0;
            setVisible(false);
        }
        else
        {
            Message.show(this, resourceManager.getString(strings[12]));
            confirmField.requestFocus();
        }
    }

    private void m_jbCancel_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(strings[18], strings[16] + getTitle() + strings[17]);
        value = 1;
        setVisible(false);
    }

    private void this_windowClosing(WindowEvent e)
    {
        Trace.logInfo(strings[6], "" + getTitle() + strings[5]);
        value = -1;
        dispose();
    }

    @Override
    public boolean doEscape()
    {
        Trace.logInfo(strings[2], strings[3] + getTitle() + strings[4]);
        value = -1;
        return false;
    }
    private static final String[] strings;
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            decoded[index] = decode(encoded[index]);
        strings = decoded;
        resourceManager = ResourceManager.getManager(decode(""));
        defaultTitle = resourceManager.getString(decode(""));
    }

    /* Reverses the XOR masking applied to the string constants. */
    private static String decode(String encoded)
    {
        char array[] = encoded.toCharArray();
        for (int i = 0; array.length > i; i++)
            array[i] = (char) (array[i] ^ (i%5 == 0 ? 102 : i%5 == 1 ? 26 : i%5 == 2 ? 5 : i%5 == 3 ? 68 : 116));
        return new String(array).intern();
    }
}
