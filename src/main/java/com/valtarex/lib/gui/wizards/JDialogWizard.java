/*
 * Runs a multi-page wizard in a dialog: pages implementing InterfaceWizardPanel are stacked in a
 * CardLayout under their ID strings, above a separator and a Back, Next and Cancel row. showPage
 * makes a page current by ID, calls its onSetActive and queues the title change and card flip on
 * the event thread. Back and Next start a thread per press, ask the current page for a target ID
 * through onBack or onNext, keep a history of pages left, and call showPage; the Next button's
 * label decides whether onFinish runs instead. Button enabling follows a bitmask applied by
 * setWizardButtons, and pages share values through putValue and getValue.
 */
package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JDialogWizard extends JDialogCentered {
    /**
     * Resource bundle for every button label, mnemonic and message the dialog shows; the keys come
     * from the string tables, and it is assigned in the static block before any instance exists.
     */
    static ResourceManager resources;

    JPanel mainPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    GridBagLayout mainLayout = new GridBagLayout();
    JButton backButton = new JButton();
    JButton nextButton = new JButton();
    JButton cancelButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    JPanel cardPanel = new JPanel();
    CardLayout cardLayout = new CardLayout();
    JPanel separator = new JPanel();
    /**
     * Bitmask last applied by setWizardButtons (1 Back, 2, 4 and 0x10 the Next button's labels, 8
     * Cancel); the Next and Back handlers save it before disabling all buttons and restore it
     * afterwards. The starting value 2 is only recorded; the buttons keep their defaults until
     * setWizardButtons runs.
     */
    private int buttonState = 2;
    /**
     * ID of the page made current by showPage; -1 until the first page is shown, and a handler
     * that finds no page with this ID either does nothing or logs an error.
     */
    private int currentPageID = -1;
    /**
     * Values shared between pages through putValue, getValue and removeValue; Hashtable is
     * synchronized, which matters because page callbacks run on handler threads, and it throws
     * NullPointerException for a null key or value.
     */
    private Hashtable properties = new Hashtable();
    /**
     * Stack of Integer page IDs: Next pushes the page it leaves, Back pops the top entry, and
     * getPreviousPageID reads the top without removing it.
     */
    private Vector pageHistory = new Vector();

    /**
     * Written by closeWizard through the synchronized setter, because closing runs on worker
     * threads while isCanceled may be read from another thread.
     */
    private boolean canceled = false;

    /**
     * When true, setVisible does nothing, setWizardButtons schedules nothing, showPage activates
     * no page, setDefaultButton looks only at bit 8, closeWizard stops after the first page's
     * onDestroy without hiding, and Escape is handled even with modifiers held.
     */
    public static boolean debugEnabled = false;

    // Keys of the XOR encoding applied to the string tables below.
    private static final int[] MAIN_KEY = {60, 94, 67, 27, 15};
    private static final int[] BUTTON_KEY = {91, 38, 55, 19, 32};
    private static final int[] PAGE_KEY = {112, 52, 1, 117, 86};
    private static final int[] NEXT_KEY = {88, 126, 27, 99, 11};
    private static final int[] BACK_KEY = {64, 11, 42, 103, 40};

    /**
     * Sixty entries read only by index throughout the class as resource keys and trace arguments;
     * inserting or reordering entries shifts every later index, so each entry must keep its
     * position.
     */
    private static final String[] strings = new String[]{
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY),
        decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY), decode("", MAIN_KEY)
    };

    static {
        // Static initializers run in textual order, so this block sees the strings table filled
        // while the tables declared below are still null; the key arrays sit above every table so
        // decode never receives a null key.
        resources = ResourceManager.getManager(decode("", MAIN_KEY));
    }

    private static final String[] buttonStrings = new String[]{
        decode("", BUTTON_KEY), decode("", BUTTON_KEY), decode("", BUTTON_KEY), decode("", BUTTON_KEY), decode("", BUTTON_KEY),
        decode("", BUTTON_KEY), decode("", BUTTON_KEY), decode("", BUTTON_KEY), decode("", BUTTON_KEY), decode("", BUTTON_KEY)
    };

    private static final String[] pageStrings = new String[]{
        decode("", PAGE_KEY), decode("", PAGE_KEY), decode("", PAGE_KEY),
        decode("", PAGE_KEY), decode("", PAGE_KEY), decode("", PAGE_KEY)
    };

    private static final String[] nextStrings = new String[]{
        decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY),
        decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY),
        decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY),
        decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY),
        decode("", NEXT_KEY), decode("", NEXT_KEY), decode("", NEXT_KEY)
    };

    private static final String[] backStrings = new String[]{
        decode("", BACK_KEY), decode("", BACK_KEY), decode("", BACK_KEY), decode("", BACK_KEY), decode("", BACK_KEY),
        decode("", BACK_KEY), decode("", BACK_KEY), decode("", BACK_KEY), decode("", BACK_KEY), decode("", BACK_KEY),
        decode("", BACK_KEY)
    };

    /**
     * XORs each character with the key entry at its index modulo the key length, cycling through
     * the key: a seven-character input uses key indexes 0, 1, 2, 3, 4, 0, 1 with these five-entry
     * keys. Applying it twice with the same key gives back the input, and intern makes equal
     * results share one String instance.
     */
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Builds the wizard with no owner frame; the modal flag passed on is true, as for the Frame
     * constructor.
     */
    public JDialogWizard() throws ExceptionConstructorFailed {
        this(null, true);
    }

    public JDialogWizard(Frame frame) throws ExceptionConstructorFailed {
        this(frame, true);
    }

    /**
     * Any exception while building the components shows a message on the owner frame, is logged
     * and surfaces as ExceptionConstructorFailed; the caught exception itself is not passed on.
     */
    private JDialogWizard(Frame frame, boolean modal)
            throws ExceptionConstructorFailed {
        super(frame, "", modal);
        try {
            jbInit();
            this.pack();
            this.setResizable(false);
            // The dialog is packed a second time after ButtonPanel.equalize so that its final
            // fixed size takes in whatever size changes that call makes to the button panel.
            ButtonPanel.equalize(buttonPanel);
            this.pack();
        } catch (Exception e) {
            Message.show(frame, resources
                    .getString(JDialogWizard.strings[51]));
            Trace.logError(JDialogWizard.strings[50],
                    JDialogWizard.strings[49]);
            throw new ExceptionConstructorFailed();
        }
    }

    void jbInit() throws Exception {
        mainPanel.setLayout(mainLayout);
        buttonPanel.setLayout(buttonLayout);
        // The mnemonic is the first character of a separate resource string; an empty one makes
        // charAt(0) throw, which the constructor turns into ExceptionConstructorFailed.
        backButton.setMnemonic(resources
                .getString(strings[53]).charAt(0));
        backButton.setText(resources.getString(strings[52]));
        backButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonBack_actionPerformed(e);
            }
        });
        nextButton.setText(resources.getString(strings[54]));
        nextButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonNextFinDone_actionPerformed(e);
            }
        });
        cancelButton.setText(resources.getString(strings[55]));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        cardPanel.setLayout(cardLayout);
        separator.setBorder(BorderFactory.createEtchedBorder());
        // A 2-pixel-high etched strip that the main panel stretches horizontally between the pages
        // and the buttons.
        separator.setMaximumSize(new Dimension(32767, 2));
        separator.setMinimumSize(new Dimension(14, 2));
        separator.setPreferredSize(new Dimension(14, 2));
        // The listener sits on the dialog itself and forwards key presses to
        // jpanelWizard_keyPressed, which acts only on Escape.
        this.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                jpanelWizard_keyPressed(e);
            }
        });
        getContentPane().add(mainPanel);
        // Only the Back column has horizontal weight, so it takes all extra width and, anchored
        // EAST, keeps the three buttons together at the right edge; Cancel gets a 5-pixel gap and
        // 7 pixels of internal padding.
        buttonPanel.add(backButton, new GridBagConstraints(0, 0, 1, 1, .5,
                .0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(12, 12, 11, 0),
                0, 0));
        buttonPanel.add(nextButton, new GridBagConstraints(1, 0, 1, 1, .0, .0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(12, 0, 11, 0),
                0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, .0, .0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(12, 5, 11, 11),
                7, 0));
        mainPanel.add(separator, new GridBagConstraints(0, 1, 1, 1, .0, .0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0, 0));
        // Row order comes from gridy, not from add order: the pages in row 0 take all extra space,
        // the separator is row 1 and the buttons row 2.
        mainPanel.add(cardPanel, new GridBagConstraints(0, 0, 1, 1, .5, .5,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0, 0));
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, .0, .0,
                GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0, 0));
    }

    /**
     * Demo that opens a 500 by 400 frame, builds a wizard with a welcome page, one template
     * interior page, a completion page and sample shared values, shows it, and exits the process
     * once setVisible returns or anything fails.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Trace.startLogging(null);
        // These IDs chain the demo: the welcome page 1 names 2 as its next page, the template page
        // is built with ID 2 and the completion page uses 3.
        int theFirst = 1;
        int theSecond = 2;
        int max = 3;
        try {
            JFrame frame = new JFrame(JDialogWizard.strings[18]);
            frame.setBounds(50, 50, 500, 400);
            frame.setVisible(true);
            JDialogWizard wizard = new JDialogWizard(frame);
            ImageIcon img = new ImageIcon(JDialogWizard.class
                    .getResource(strings[46]));
            wizard.addWelcomePage(theFirst, theSecond,
                    strings[42],
                    strings[32],
                    strings[45], img);
            JPanelWizardTemplate panel = new JPanelWizardTemplate(wizard,
                    theSecond,
                    strings[25]);
            wizard.addInteriorPage(strings[23],
                    strings[24], null, panel);
            wizard.putValue(strings[19],
                    strings[41]);
            wizard.putValue(strings[34],
                    strings[29]);
            wizard.putValue(strings[28],
                    new Integer(25));
            wizard.putValue(strings[26],
                    strings[44]);
            wizard.putValue(strings[43],
                    new Boolean(true));
            String[] keys = {
                    strings[27],
                    strings[30],
                    strings[48],
                    strings[40],
                    strings[33],
                    strings[20],
                    strings[35],
                    strings[22],
                    strings[47],
                    strings[37],
                    strings[31]
            };
            // Stored as a shared value like the strings and numbers above, so a page can fetch the
            // list by key through getValue.
            JList list = new JList(keys);
            wizard.putValue(strings[39], list);
            wizard.addCompletionPage(max,
                    strings[21], img);
            wizard.pack();
            wizard.setVisible(true);
        } catch (Exception e) {
            Trace.logError(strings[38],
                    strings[36]);
        }
        System.exit(0);
    }

    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    public Object putValue(Object key, Object value) {
        return this.properties.put(key, value);
    }

    public Object removeValue(Object key) {
        return this.properties.remove(key);
    }

    /**
     * Returns null when the key was never stored or has been removed.
     */
    public Object getValue(Object key) {
        return this.properties.get(key);
    }

    /**
     * Centres the dialog on its parent's bounds and clamps negative coordinates to 0 before
     * showing or hiding it. Example: a parent at x 50 with width 400 and a 600-wide dialog gives
     * 50 + (400 - 600) / 2 = -50, clamped to 0. With debugEnabled set nothing happens, not even
     * hiding.
     */
    public void setVisible(boolean flag) {
        if ( !debugEnabled ) {
            if (flag) {
                Rectangle rect = getParent().getBounds();
                Rectangle dialogRect = getBounds();
                int x = rect.x + (rect.width - dialogRect.width) / 2;
                int y = rect.y + (rect.height - dialogRect.height) / 2;
                if ( !debugEnabled ) {
                    if (x <= 0) {
                        x = 0;
                    }
                }
                if ( !debugEnabled ) {
                    if (y <= 0) {
                        y = 0;
                    }
                }
                this.setLocation(x, y);
            }
            super.setVisible(flag);
        }
    }

    /**
     * Each page must be a JPanel as well as an InterfaceWizardPanel; its ID as a decimal string
     * becomes the card name that showPage later passes to CardLayout.show.
     */
    private void addPage(InterfaceWizardPanel panel) {
        JPanel jpanel = (JPanel) panel;
        String pageID = Integer.toString(panel.getID());
        cardPanel.add(pageID, jpanel);
    }

    /**
     * The welcome page is shown as soon as it is added, which makes it the current page; any
     * failure is logged with the title and rethrown as ExceptionRequestFailed.
     */
    public void addWelcomePage(int pageID, int nextPageID, String title,
            String instruction, String description, ImageIcon icon)
            throws ExceptionRequestFailed {
        try {
            addPage(new JPanelWelcome(this, pageID, nextPageID, title,
                    instruction, description, icon));
            showPage(pageID);
        } catch (Exception e) {
            Trace.logError(strings[59],
                    strings[58] + title);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Adds a ready-made completion page without showing it; the wizard reaches it only when a
     * page's onNext or onBack returns its ID.
     */
    public void addCompletionPage(JPanelCompletion page)
            throws ExceptionRequestFailed {
        try {
            addPage(page);
        } catch (Exception e) {
            Trace.logError(strings[2], strings[3]);
            throw new ExceptionRequestFailed();
        }
    }

    public void addCompletionPage(int pageID, String title,
            ImageIcon banner)
            throws ExceptionRequestFailed {
        try {
            addPage(new JPanelCompletion(this, pageID, title, banner));
        } catch (Exception e) {
            Trace.logError(strings[56],
                    strings[57] + title);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Wraps the caller's panel in a JPanelInterior carrying the title, instruction and banner; the
     * card is registered under the wrapper's getID, and every exception along the way is logged
     * and rethrown as ExceptionRequestFailed.
     */
    public void addInteriorPage(String title, String instruction,
            ImageIcon banner, InterfaceWizardPanel panel)
            throws ExceptionAlreadyExists, ExceptionRequestFailed {
        try {
            JPanelInterior intPane = new JPanelInterior();
            intPane.setComponentPanel(title, instruction, banner, panel);
            addPage(intPane);
        } catch (Exception e) {
            Trace.logError(strings[17],
                    strings[16] + title);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Queues the update on the event thread and returns at once; a failure is only logged, never
     * thrown.
     */
    public void setWizardButtons(int buttonState) {
        try {
            this.setWizardButtons(buttonState, true);
        } catch (Exception e) {
            Trace.logError(strings[1], strings[0], e);
        }
    }

    /**
     * Bit 1 enables Back and bit 8 enables Cancel; bits 2, 4 and 0x10 are tested in that order and
     * the first one set enables Next with its own label and mnemonic, so 6 (2|4) shows the bit-2
     * label. With none of them Next is disabled under a fourth label: 9 (1|8) enables Back and
     * Cancel only. Setting 2, 4 and 0x10 together is rejected before anything changes.
     */
    public void setWizardButtons(final int buttonState, boolean startNewThread)
            throws ExceptionRequestFailed {
        Runnable worker = new Runnable() {

            public void run() {
                // Next, finish and done all set at once is rejected
                if ( (buttonState & 2) != 0 ) {
                    if ( (buttonState & 4) != 0 ) {
                        if ( (buttonState & 0x10) != 0 ) {
                            Trace.logError(buttonStrings[6], buttonStrings[9]);
                            return;
                        }
                    }
                }
                // Stored before the buttons change, so a handler that saves buttonState after this
                // runs restores exactly this state.
                JDialogWizard.this.buttonState = buttonState;
                if ( (buttonState & 1) != 0 ) {
                    backButton.setEnabled(true);
                } else {
                    backButton.setEnabled(false);
                }
                if ( (buttonState & 8) != 0 ) {
                    cancelButton.setEnabled(true);
                } else {
                    cancelButton.setEnabled(false);
                }
                if ( (buttonState & 2) != 0 ) {
                    nextButton.setEnabled(true);
                    nextButton.setText(resources.getString(buttonStrings[0]));
                    nextButton.setMnemonic(resources
                            .getString(buttonStrings[8]).charAt(0));
                    return;
                }
                if ( (buttonState & 4) != 0 ) {
                    nextButton.setEnabled(true);
                    nextButton.setText(resources.getString(buttonStrings[2]));
                    nextButton.setMnemonic(resources
                            .getString(buttonStrings[4]).charAt(0));
                    return;
                }
                if ( (buttonState & 0x10) != 0 ) {
                    nextButton.setEnabled(true);
                    nextButton.setText(resources.getString(buttonStrings[7]));
                    nextButton.setMnemonic(resources
                            .getString(buttonStrings[5]).charAt(0));
                    return;
                }
                nextButton.setEnabled(false);
                nextButton.setText(resources.getString(buttonStrings[1]));
                nextButton.setMnemonic(resources
                        .getString(buttonStrings[3]).charAt(0));
            }
        };
        // In debug mode the worker never runs, so neither buttonState nor the buttons change.
        if ( debugEnabled ) {
            return;
        }
        // invokeLater returns immediately and the update happens later; the blocking path waits
        // until it is applied and must not be called on the event dispatch thread, where
        // invokeAndWait throws an Error.
        if (startNewThread) {
            SwingUtilities.invokeLater(worker);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(worker);
        } catch (Exception e) {
            Trace.logError(strings[15],
                    strings[14], e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Picks one default button with the same priority as setWizardButtons: bits 2, 4 or 0x10
     * choose Next, then bit 1 Back, then bit 8 Cancel, so 9 (1|8) makes Back the default. A value
     * with none of these bits leaves the current default in place.
     */
    public void setDefaultButton(int buttons) {
        if ( !debugEnabled ) {
            if ( (buttons & 2) != 0 ) {
                getRootPane().setDefaultButton(nextButton);
                if ( !debugEnabled ) {
                    return;
                }
            }
        }
        if ( !debugEnabled ) {
            if ( (buttons & 4) != 0 ) {
                getRootPane().setDefaultButton(nextButton);
                if ( !debugEnabled ) {
                    return;
                }
            }
        }
        if ( !debugEnabled ) {
            if ( (buttons & 0x10) != 0 ) {
                getRootPane().setDefaultButton(nextButton);
                if ( !debugEnabled ) {
                    return;
                }
            }
        }
        if ( !debugEnabled ) {
            if ( (buttons & 1) != 0 ) {
                getRootPane().setDefaultButton(backButton);
                if ( !debugEnabled ) {
                    return;
                }
            }
        }
        if ( (buttons & 8) != 0 ) {
            getRootPane().setDefaultButton(cancelButton);
        }
    }

    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    /**
     * currentPageID changes even if no page has this ID, in which case nothing is activated and
     * the visible card stays. A match calls onSetActive on the calling thread, which for Next and
     * Back is their worker thread, and only then queues the title and card switch, so onSetActive
     * starts while the previous card is still visible.
     */
    public void showPage(int pageID) {
        Trace.logInfo(strings[12], strings[5] + pageID);
        String pageIDStr = Integer.toString(pageID);
        currentPageID = pageID;
        Trace.logInfo(strings[8], strings[7]);
        // Pages are scanned in add order and the first whose getID matches is activated; every
        // card panel component is cast to InterfaceWizardPanel, so it may hold only pages.
        Component cmp[] = cardPanel.getComponents();
        for (int i = 0; i < cmp.length; i++) {
            InterfaceWizardPanel panel = (InterfaceWizardPanel) cmp[i];
            if ( !debugEnabled ) {
                if (currentPageID == panel.getID()) {
                    Trace.logInfo(strings[11],
                            strings[13]);
                    panel.onSetActive();
                    Trace.logInfo(strings[6],
                            strings[4]);
                    // Title and card name are read now and captured, so the queued task uses this
                    // page's values even if another showPage runs before it.
                    String title = panel.getTitle();
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run() {
                            Trace.logInfo(pageStrings[2], pageStrings[4]);
                            setTitle(title);
                            Trace.logInfo(pageStrings[1], pageStrings[5]);
                            CardLayout cl = (CardLayout) cardPanel.getLayout();
                            cl.show(cardPanel, pageIDStr);
                            Trace.logInfo(pageStrings[3], pageStrings[0]);
                        }
                    });
                    Trace.logInfo(strings[10],
                            strings[9]);
                    return;
                }
            }
            if ( debugEnabled ) {
                break;
            }
        }
    }

    /**
     * Runs the press on a new thread so page callbacks can block without freezing the event
     * thread. The Next button's current text is compared, ignoring case, with two resource labels;
     * a match calls onFinish, otherwise onNext supplies the target page. If no page has
     * currentPageID, an error is logged.
     */
    void jButtonNextFinDone_actionPerformed(ActionEvent e) {
        Thread nextThread = new Thread(new Runnable(){

            public void run() {
                cardPanel.grabFocus();
                Component cmp[] = cardPanel.getComponents();
                for (int i = 0; i < cmp.length; i++) {
                    InterfaceWizardPanel panel = (InterfaceWizardPanel) cmp[i];
                    if ( currentPageID == panel.getID() ) {
                        String curButtonText = nextButton.getText();
                        // The text reflects only the last update the event thread has applied,
                        // since setWizardButtons queues its changes.
                        boolean isFinish = curButtonText.equalsIgnoreCase(resources.getString(nextStrings[21]));
                        if ( isFinish == false ) {
                            isFinish = curButtonText.equalsIgnoreCase(resources.getString(nextStrings[18]));
                        }
                        if ( isFinish ) {
                            int oldButtonState = buttonState;
                            // All buttons are disabled and the wait cursor shown while the page
                            // callback runs; the saved state is put back afterwards, and since
                            // both updates go through invokeLater they apply in this order.
                            setWizardButtons(0);
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            Trace.logInfo(nextStrings[22],
                                    nextStrings[7]);
                            isFinish = panel.onFinish();
                            Trace.logInfo(nextStrings[4],
                                    nextStrings[12]
                                            + new Boolean(isFinish)
                                                    .toString());
                            setWizardButtons(oldButtonState);
                            setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                            // Only a true result closes the wizard, as not canceled; false leaves
                            // it on the page with its buttons restored.
                            if (isFinish) {
                                closeWizard(false);
                            }
                            Trace.logInfo(nextStrings[6],
                                    nextStrings[8]);
                            return;
                        }
                        Trace.logInfo(nextStrings[5],
                                nextStrings[13] + buttonState + ""); //$NON-NLS-1$
                        int oldButtonState = buttonState;
                        setWizardButtons(0);
                        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                        Trace.logInfo(nextStrings[14],
                                nextStrings[10]);
                        int pageID = panel.onNext();
                        Trace.logInfo(nextStrings[0],
                                nextStrings[15] + pageID);
                        Trace.logInfo(nextStrings[9],
                                nextStrings[1] + oldButtonState + ""); //$NON-NLS-1$
                        setWizardButtons(oldButtonState);
                        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                        // -1 or the current ID keeps the wizard on this page without touching the
                        // history.
                        if ( pageID == -1 ||
                                pageID == currentPageID ) {
                            Trace.logInfo(nextStrings[3],
                                    nextStrings[17] + pageID + nextStrings[16]);
                            Trace.logInfo(nextStrings[6],
                                    nextStrings[8]);
                            return;
                        }
                        // Pushed before showPage, so the new page's onSetActive already sees where
                        // it came from: going from page 1 to page 2 leaves history [1] and
                        // getPreviousPageID returns 1.
                        pageHistory.addElement(
                                new Integer(currentPageID));
                        Trace.logInfo(nextStrings[20],
                                nextStrings[19] + pageID);
                        showPage(pageID);
                        Trace.logInfo(nextStrings[6],
                                nextStrings[8]);
                        return;
                    }
                }
                Trace.logError(nextStrings[11],
                        nextStrings[2] + currentPageID);
            }
        });
        nextThread.start();
    }

    /**
     * Same pattern as Next on its own thread: buttons disabled during onBack and restored after,
     * and -1 or the current ID stays put. The wait cursor is reset only after showPage returns,
     * and if no page matches currentPageID the press does nothing.
     */
    void jButtonBack_actionPerformed(ActionEvent e) {
        Thread backThread = new Thread(new Runnable(){

            public void run() {
                cardPanel.grabFocus();
                Component cmp[] = cardPanel.getComponents();
                for (int i = 0; i < cmp.length; i++) {
                    InterfaceWizardPanel panel = (InterfaceWizardPanel) cmp[i];
                    if ( (currentPageID == panel.getID()) ) {
                        int oldButtonState = buttonState;
                        setWizardButtons(0);
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        Trace.logInfo(backStrings[2],
                                backStrings[3]);
                        int pageID = panel.onBack();
                        Trace.logInfo(backStrings[0],
                                backStrings[4] + pageID);
                        setWizardButtons(oldButtonState);
                        if ( pageID == -1 ||
                                pageID == currentPageID ) {
                            Trace.logInfo(backStrings[7],
                                    backStrings[10] + pageID + backStrings[5]);
                        } else {
                            // The top entry is popped whatever page onBack chose, before showPage:
                            // with history [1, 2] on page 3, Back to 2 leaves [1], so page 2's
                            // onSetActive sees 1 as its previous page. An empty history stays
                            // empty.
                            int count = pageHistory.size();
                            if (count > 0) {
                                pageHistory.removeElementAt(
                                        pageHistory.size() - 1);
                            }
                            Trace.logInfo(backStrings[1],
                                    backStrings[9] + pageID);
                            showPage(pageID);
                        }
                        Trace.logInfo(backStrings[6],
                                backStrings[8]
                                        + oldButtonState + ""); //$NON-NLS-1$
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                }
            }
        });
        backThread.start();
    }

    /**
     * Closes as canceled on a new thread, so the pages' onDestroy callbacks run off the event
     * thread.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        Thread cancelThread = new Thread(new Runnable(){

            public void run() {
                closeWizard(true);
            }
        });
        cancelThread.start();
    }

    /**
     * Disables every button, records the flag, calls onDestroy on each page in add order and hides
     * the dialog. Next calls it with false after a successful onFinish; Cancel and Escape pass
     * true. In debug mode it returns after the first page's onDestroy, leaving the wait cursor on
     * and the dialog visible.
     */
    public void closeWizard(boolean canceled) {
        setWizardButtons(0);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setCanceled(canceled);
        Component cmp[] = cardPanel.getComponents();
        for (int i = 0; i < cmp.length; i++) {
            InterfaceWizardPanel panel = (InterfaceWizardPanel) cmp[i];
            panel.onDestroy();
            if ( debugEnabled ) {
                return;
            }
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        setVisible(false);
    }

    /**
     * Closes as canceled on the calling thread and returns true.
     */
    public boolean doEscape() {
        closeWizard(true);
        return true;
    }

    /**
     * Reflects the most recent closeWizard call and stays false if the wizard was never closed.
     */
    public synchronized boolean isCanceled() {
        return this.canceled;
    }

    private synchronized void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Returns the top of the history, the page left by the last Next not undone by Back, or -1
     * when the history is empty.
     */
    public int getPreviousPageID() {
        int count = pageHistory.size();
        if (count > 0) {
            return ( (Integer) pageHistory
                    .elementAt(pageHistory.size() - 1)).intValue();
        }
        return -1;
    }

    /**
     * Only a plain Escape, with no Ctrl, Alt or Shift held, closes the wizard as canceled, on a
     * new thread like the Cancel button; every other key is ignored.
     */
    void jpanelWizard_keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        if ( !debugEnabled ) {
            if ( (e.isControlDown() ||
                    e.isAltDown() ||
                    e.isShiftDown()) ) {
                return;
            }
        }
        switch (key) {
        case KeyEvent.VK_ESCAPE:
            Thread cancelThread = new Thread(new Runnable(){

                public void run() {
                    closeWizard(true);
                }
            });
            cancelThread.start();
            break;
        }
    }

    /**
     * The cursor change is queued to the event thread, so page callbacks running on the Back or
     * Next worker threads can call this directly.
     */
    public void showBusyCursor() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        });
    }

    /**
     * Queued the same way as showBusyCursor, so the two calls take effect in the order they are
     * made.
     */
    public void showNormalCursor() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }
}
