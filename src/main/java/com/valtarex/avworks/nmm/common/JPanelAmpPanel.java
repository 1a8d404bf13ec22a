/*
 * Base panel for managing an appliance. It keeps a panel's label, title, description, help ID and
 * a numbered key, and loads its values on a background thread the first time it becomes active.
 * Its lifecycle code moves from 101 to 102 when loading starts, then to 103 if loading succeeds or
 * back to 101 if it fails, and to 104 on destroy. Static validators check text fields and throw
 * ExceptionInvalidArgument, with messages formatted from one shared resource manager.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.EventTrappingPanel;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Container;
import java.awt.Cursor;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAmpPanel extends EventTrappingPanel implements InterfaceSnmpClient, InterfaceAmpPanel {
    /**
     * Shared by every static validator to turn message keys into text through getResourceString.
     */
    static ResourceManager resourceManager;
    /**
     * These public, non-final codes drive validateString: the control codes 0 and 7 to 13 are
     * accepted, as is every code from minChar to maxChar, so changing one changes validation for
     * every caller.
     */
    public static int nulChar;
    public static boolean flowFlag;
    public static boolean toggleFlag;
    public static boolean toggled;
    public static int bellChar;
    public static int backspaceChar;
    public static int tabChar;
    public static int lineFeedChar;
    public static int verticalTabChar;
    public static int formFeedChar;
    public static int carriageReturnChar;
    public static int minChar;
    public static int maxChar;
    /**
     * Shared by all instances; each constructor appends its current value to panelKey and then
     * increments it.
     */
    protected static int panelCounter;
    protected boolean modified;
    /**
     * 101 means not yet loaded; onSetActive and ThreadedInitialize advance it, and setIsModified
     * only acts at 103.
     */
    protected int state=101;
    protected AmpController controller;
    protected String helpId;
    protected String panelKey;
    protected String panelTitle;    
    protected String panelLabel;
    protected String panelDescription;
    protected String traceContext;
    protected Container contentPane;
    /**
     * Null until showErrorPane runs; onSetActive then restores contentPane, and
     * setHelpButtonEnabled compares against it.
     */
    protected JPanel errorPanel;
    /**
     * Read by showErrorPane, where 6 selects the access-denied panel; it is reset to 0 after each
     * error pane is shown.
     */
    protected int errorCode;
    protected String extraText;
    public static boolean flag;
    /**
     * Decoded once at class load; constructors, validators and log calls index into it by fixed
     * positions.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Each entry keeps its position, so strings[i] is the decoded form of encoded[i].
            strings[index] = decode(encoded[index]);
        }
        JPanelAmpPanel.resourceManager = ResourceManager.getManager(decode(""));
        JPanelAmpPanel.nulChar = 0;
        JPanelAmpPanel.bellChar = 7;
        JPanelAmpPanel.backspaceChar = 8;
        JPanelAmpPanel.tabChar = 9;
        JPanelAmpPanel.lineFeedChar = 10;
        JPanelAmpPanel.verticalTabChar = 11;
        JPanelAmpPanel.formFeedChar = 12;
        JPanelAmpPanel.carriageReturnChar = 13;
        JPanelAmpPanel.minChar = 32;
        JPanelAmpPanel.maxChar = 126;
        // The first panel constructed gets the suffix 1 in its key.
        JPanelAmpPanel.panelCounter = 1;
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encodedString) {
        char[] chars = encodedString.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with the character position, so the character at index 7 uses 7 % 5 =
            // 2, which gives key 71; because XOR undoes itself, the same routine also encodes.
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share a single instance.
        return new String(chars).intern();
    }

    /**
     * Leaves controller null, so getParentFrame, setIsModified, setHelpButtonEnabled and
     * showErrorPane, which all go through it, need a controller before they are used.
     */
    public JPanelAmpPanel() {
        this.helpId = JPanelAmpPanel.strings[25];
        StringBuilder stringBuilder = new StringBuilder().append(JPanelAmpPanel.strings[26]);
        // Reads and then increments the counter: if it holds 3, this panel's key ends in 3 and the
        // next panel gets 4.
        int panelNumber = JPanelAmpPanel.panelCounter;
        JPanelAmpPanel.panelCounter = panelNumber + 1;
        this.panelKey = stringBuilder.append(panelNumber).toString();
        this.panelTitle = JPanelAmpPanel.strings[23];
        this.panelLabel = JPanelAmpPanel.strings[22];
        this.panelDescription = JPanelAmpPanel.strings[24];
        // Kept so onSetActive can put it back after an error panel has replaced it.
        this.contentPane = this.getContentPane();
        this.contentPane.setVisible(true);
        this.traceContext = JPanelAmpPanel.strings[27];
    }

    /**
     * Sets the same defaults as the no-argument constructor and then overwrites them with the
     * arguments.
     */
    public JPanelAmpPanel(AmpController controller, String panelLabel, String panelTitle, String panelDescription, String helpID) {
        this.helpId = JPanelAmpPanel.strings[18];
        StringBuilder stringBuilder = new StringBuilder().append(JPanelAmpPanel.strings[17]);
        int panelNumber = JPanelAmpPanel.panelCounter;
        JPanelAmpPanel.panelCounter = panelNumber + 1;
        this.panelKey = stringBuilder.append(panelNumber).toString();
        this.panelTitle = JPanelAmpPanel.strings[15];
        this.panelLabel = JPanelAmpPanel.strings[16];
        this.panelDescription = JPanelAmpPanel.strings[14];
        this.contentPane = this.getContentPane();
        this.contentPane.setVisible(true);
        this.controller = controller;
        this.panelLabel = panelLabel;
        this.panelTitle = panelTitle;
        this.panelDescription = panelDescription;
        this.helpId = helpID;
        // Built after panelTitle is assigned, so the trace context carries the title passed in,
        // not the default.
        this.traceContext = JPanelAmpPanel.strings[19] + this.getPanelTitle();
    }

    /**
     * Called on the ThreadedInitialize thread; returning false sends state back to 101 and brings
     * up the error pane. The default reports success.
     */
    protected boolean initialize() {
        return true;
    }

    @Override
    public boolean isModified() {
        return this.modified;
    }

    public JFrame getParentFrame() {
        return this.controller.getMainFrame();
    }

    @Override
    public String getPanelKey() {
        return this.panelKey;
    }

    @Override
    public String getPanelLabel() {
        return this.panelLabel;
    }

    @Override
    public String getPanelTitle() {
        return this.panelTitle;
    }

    @Override
    public String getPanelDescription() {
        return this.panelDescription;
    }

    public boolean onInit() {
        return true;
    }

    @Override
    public boolean onSetActive() {
        this.logInfo(JPanelAmpPanel.strings[29]);
        // Swaps the original content back in if an earlier failed load put the error panel up.
        if (this.errorPanel != null) {
            this.setContentPane(this.contentPane);
        }
        this.setHelpButtonEnabled();
        // Only the first activation, or one after a failed load or setReloadData, starts a loader;
        // while state is 102 another activation starts nothing.
        if (this.state == 101) {
            this.state = 102;
            new ThreadedInitialize(JPanelAmpPanel.strings[28] + this.getPanelLabel()).start();
        }
        return true;
    }

    public void onCancel() {
        this.logInfo(JPanelAmpPanel.strings[11]);
    }

    @Override
    public String getHelpID() {
        return this.helpId;
    }

    @Override
    public void onDestroy() {
        this.logInfo(JPanelAmpPanel.strings[10]);
        // A loader still running leaves this value alone, because it only changes state while
        // state is 102.
        this.state = 104;
    }

    @Override
    public boolean onKillActive() {
        this.logInfo(JPanelAmpPanel.strings[13]);
        // Always returns false.
        return false;
    }

    public boolean onOK() {
        // The modified flag is cleared only on success, so a failed apply leaves the changes
        // pending.
        boolean applied = this.applyValues();
        if (applied) {
            this.modified = false;
        }
        return applied;
    }

    @Override
    public boolean onApply() {
        // Does the same as onOK.
        boolean applied = this.applyValues();
        if (applied) {
            this.modified = false;
        }
        return applied;
    }

    /**
     * The default shows a message and reports failure, so onOK and onApply never clear the
     * modified flag.
     */
    protected boolean applyValues() {
        Message.show(this, JPanelAmpPanel.strings[9]);
        return false;
    }

    @Override
    public String toString() {
        return this.getPanelLabel();
    }

    /**
     * Checks run in order: trim, empty, syntax, a forbidden prefix, then the special address.
     * Every failure focuses the field and names the label without its trailing colon.
     */
    public static void validateIpAddress(JTextField jTextField, JLabel jLabel, boolean allowSpecialAddress) throws ExceptionInvalidArgument {
        String address = jTextField.getText().trim();
        // The trimmed text is written back only when trimming removed something.
        if (address.length() != jTextField.getText().length()) {
            SafeTextFieldUpdate.setTextField(jTextField, address);
        }
        if (address.length() == 0) {
            String message = JPanelAmpPanel.getResourceString(resourceManager, JPanelAmpPanel.strings[5], new Object[]{JPanelAmpPanel.removeColon(jLabel.getText())});
            jTextField.requestFocus();
            throw new ExceptionInvalidArgument(message);
        }
        boolean check = IpAddress.isValid(address);
        if (!check) {
            String message = JPanelAmpPanel.getResourceString(resourceManager, JPanelAmpPanel.strings[7], new Object[]{JPanelAmpPanel.removeColon(jLabel.getText())});
            jTextField.requestFocus();
            throw new ExceptionInvalidArgument(message);
        }
        check = address.startsWith(JPanelAmpPanel.strings[6]);
        if (check) {
            String message = JPanelAmpPanel.getResourceString(resourceManager, JPanelAmpPanel.strings[3], new Object[]{JPanelAmpPanel.removeColon(jLabel.getText())});
            jTextField.requestFocus();
            throw new ExceptionInvalidArgument(message);
        }
        // When special addresses are allowed, validation stops here.
        if (allowSpecialAddress) return;
        // Compares the string form from IpAddress, not the raw text, against the single disallowed
        // value.
        if (!new IpAddress(address).getString().equals(JPanelAmpPanel.strings[4])) return;
        String message = JPanelAmpPanel.getResourceString(resourceManager, JPanelAmpPanel.strings[2], new Object[]{JPanelAmpPanel.removeColon(jLabel.getText())});
        jTextField.requestFocus();
        throw new ExceptionInvalidArgument(message);
    }

    /**
     * Disallows the special address.
     */
    public static void validateIpAddress(JTextField jTextField, JLabel jLabel) throws ExceptionInvalidArgument {
        JPanelAmpPanel.validateIpAddress(jTextField, jLabel, false);
    }

    /**
     * Rethrows the same exception after moving focus, so callers see the message from the string
     * overload.
     */
    public static void validateString(JTextField jTextField, JLabel jLabel, int minLength, int maxLength, boolean checkCharacters) throws ExceptionInvalidArgument {
        try {
            JPanelAmpPanel.validateString(jTextField.getText(), jLabel.getText(), minLength, maxLength, checkCharacters);
        }
        catch (ExceptionInvalidArgument exception) {
            jTextField.requestFocus();
            throw exception;
        }
    }

    /**
     * Bounds are inclusive and count chars: with min 1 and max 8, "" fails and an eight-character
     * value passes.
     */
    public static void validateString(String value, String label, int minLength, int maxLength, boolean checkCharacters) throws ExceptionInvalidArgument {
        int length = value.length();
        if (length < minLength || length > maxLength) {
            String message = JPanelAmpPanel.getResourceString(resourceManager, JPanelAmpPanel.strings[21], new Object[]{JPanelAmpPanel.removeColon(label), String.valueOf(minLength), String.valueOf(maxLength)});
            throw new ExceptionInvalidArgument(message);
        }
        if (!checkCharacters) return;
        // Only printable ASCII and the listed control characters are accepted.
        byte[] bytes = value.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            boolean allowedControl = b == JPanelAmpPanel.nulChar || b == JPanelAmpPanel.bellChar || b == JPanelAmpPanel.backspaceChar
                    || b == JPanelAmpPanel.tabChar || b == JPanelAmpPanel.lineFeedChar || b == JPanelAmpPanel.verticalTabChar
                    || b == JPanelAmpPanel.formFeedChar || b == JPanelAmpPanel.carriageReturnChar;
            if ((b < JPanelAmpPanel.minChar && !allowedControl) || b > JPanelAmpPanel.maxChar) {
                throw new ExceptionInvalidArgument(JPanelAmpPanel.getResourceString(resourceManager, JPanelAmpPanel.strings[20], new Object[]{JPanelAmpPanel.removeColon(label)}));
            }
        }
    }

    public static void validateString(JTextField jTextField, JLabel jLabel, int minLength, int maxLength) throws ExceptionInvalidArgument {
        JPanelAmpPanel.validateString(jTextField, jLabel, minLength, maxLength, false);
    }

    /**
     * Parse failures and out-of-range values use different message keys with the same arguments.
     * With min 1 and max 65535, "abc" and "" fail parsing, while "70000" parses and then fails the
     * range check.
     */
    public static void validateInt(JTextField jTextField, JLabel jLabel, int min, int max) throws ExceptionInvalidArgument {
        int value;
        String text = jTextField.getText().trim();
        try {
            value = Integer.parseInt(text);
        }
        catch (Exception exception) {
            jTextField.requestFocus();
            throw new ExceptionInvalidArgument(JPanelAmpPanel.getResourceString(resourceManager, JPanelAmpPanel.strings[1], new Object[]{JPanelAmpPanel.removeColon(jLabel.getText()), String.valueOf(min), String.valueOf(max)}));
        }
        if (value < min || value > max) {
            jTextField.requestFocus();
            throw new ExceptionInvalidArgument(JPanelAmpPanel.getResourceString(resourceManager, JPanelAmpPanel.strings[0], new Object[]{JPanelAmpPanel.removeColon(jLabel.getText()), String.valueOf(min), String.valueOf(max)}));
        }
    }

    /**
     * Null and "" come back unchanged. Otherwise one trailing colon is dropped and the rest is
     * trimmed, so "Port:" becomes "Port", while "Port: " keeps its colon because the last
     * character is a space.
     */
    public static String removeColon(String text) {
        String result = text;
        if (text == null) return result;
        if (text.length() > 0) {
            String stripped = text;
            if (text.charAt(text.length() - 1) == ':') {
                stripped = text.substring(0, text.length() - 1);
            }
            result = stripped.trim();
        }
        return result;
    }

    public void setIsModified(boolean modified) {
        // Calls made before loading finishes (state 101 or 102) are dropped, so filling fields
        // during initialize does not mark the panel modified. At 103 the flag is also passed on to
        // the controller.
        if (this.state != 103) return;
        this.modified = modified;
        this.controller.setModified(this.modified);
    }

    public void logInfo(String message) {
        Trace.logInfo(this.traceContext, message);
    }

    public void logError(String message) {
        Trace.logError(this.traceContext, message);
    }

    public void logError(String message, Exception exception) {
        Trace.logError(this.traceContext, message, exception);
    }

    /**
     * The work is queued on the Swing event thread, so the loader thread can call this directly;
     * while busy, events are trapped and the wait cursor is shown.
     */
    public void setBusy(final boolean busy) {
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                if (busy) {
                    JPanelAmpPanel.this.enableEventTrapping();
                    JPanelAmpPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    return;
                }
                JPanelAmpPanel.this.disableEventTrapping();
                JPanelAmpPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    public void showErrorPane() {
        // A new panel is built on each call.
        this.errorPanel = this.errorCode == 6 ? new JPanelAccessDeniedMessage() : new JPanelGenericErrorMessage();
        if (this.getContentPane() != this.errorPanel) {
            this.setContentPane(this.errorPanel);
        }
        // Re-lays out the main frame so the swapped content appears.
        this.invalidate();
        this.controller.getMainFrame().validate();
        this.errorCode = 0;
    }

    @Override
    public void setContentPane(Container container) {
        super.setContentPane(container);
        this.setHelpButtonEnabled();
    }

    public void setHelpButtonEnabled() {
        // The help button is disabled while the error panel is showing.
        this.controller.getMainFrame().getHelpButton().setEnabled(this.getContentPane() != this.errorPanel);
    }

    @Override
    public void setErrorFieldFocus(int errorCode) {
    }

    @Override
    public String getTraceContext() {
        // Returns a fixed entry from the table, not the traceContext field that the log methods
        // use.
        return JPanelAmpPanel.strings[12];
    }

    @Override
    public void setPanelState(int state) {
        this.state = state;
    }

    /**
     * A visible panel reloads at once. Otherwise state goes back to 101, so the next onSetActive
     * reloads.
     */
    public void setReloadData() {
        if (this.isShowing()) {
            this.state = 102;
            new ThreadedInitialize(JPanelAmpPanel.strings[8] + this.getPanelLabel()).start();
            return;
        }
        this.state = 101;
    }

    /**
     * With null args the raw text is returned without MessageFormat; otherwise args fill {0}, {1}
     * and so on, so validateInt's label, min and max map to {0}, {1} and {2}.
     */
    public static String getResourceString(ResourceManager resourceManager, String key, Object[] args) {
        String text = resourceManager.getString(key);
        if (args == null) return text;
        text = MessageFormat.format(text, args);
        return text;
    }

    @Override
    public boolean doesModifyAppliance() {
        return true;
    }

    public AmpController getController() {
        return this.controller;
    }

    /**
     * Reads the panel's values from the appliance off the event thread (state 102 -> 103);
     * when they cannot be read the error pane takes the panel's place.
     */
    class ThreadedInitialize extends Thread {
        ThreadedInitialize(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Runs off the event thread; setBusy queues its cursor and trapping changes onto that
            // thread.
            JPanelAmpPanel.this.setBusy(true);
            boolean loaded = JPanelAmpPanel.this.initialize();
            // Checking for 102 keeps any state set while initialize ran, such as 104 from
            // onDestroy.
            if (JPanelAmpPanel.this.state == 102) {
                JPanelAmpPanel.this.state = loaded ? 103 : 101;
            }
            if (!loaded) {
                // The error pane is queued before the setBusy(false) work, so both run on the
                // event thread in that order.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JPanelAmpPanel.this.showErrorPane();
                    }
                });
            }
            JPanelAmpPanel.this.setBusy(false);
        }
    }
}
