/*
 * Centers a Swing dialog over its parent, or over the screen when there is no visible parent, each
 * time it goes from hidden to shown, and clamps the position so it stays on screen. It also widens
 * the preferred size so the title and title-bar icons fit, and closes the dialog when Escape is
 * pressed. The constructors record the parent and bind Escape on the root pane to actionPerformed,
 * where subclasses can override doEscape to keep the dialog open. The title width is cached in
 * titleBarWidth and reset by setTitle. The static block fills the UIManager keys, the Escape
 * command and the screen width once, at class load.
 */
package com.valtarex.lib.gui.dialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Centers the dialog in the bounds of its parent container. If no container is specified or the container is not
 * visible, the dialog is centered on the screen.
 */
public class JDialogCentered extends JDialog implements ActionListener {
    public static boolean dryRun;
    public static boolean trapped;
    public static int e;
    /**
     * Holds five UIManager keys: index 4 names the title font, and indexes 0 to 3 name the icons
     * whose widths are added to the title width.
     */
    private static final String[] strings;

    public JDialogCentered( Frame parent, String title, boolean modal ) {

        super( parent, title, modal );

        // Kept for setVisible, which centers over the parent's bounds only while the parent is
        // visible.
        this.parent = parent;

        activateKeyboardControl();
    }

    public JDialogCentered( Dialog parent, String title, boolean modal ) {
        super( parent, title, modal );

        this.parent = parent;

        activateKeyboardControl();
    }

    public JDialogCentered( Frame parent, boolean modal ) {
        super( parent, "", modal );

        this.parent = parent;
        activateKeyboardControl();
    }

    public JDialogCentered() {
        // The cast picks the Dialog-owner constructor, so the dialog has no owner.
        super( (JDialog)null, "", false );
        this.parent = null;
        activateKeyboardControl();
    }

    @Override
    public void setVisible( boolean flag ) {

        if (!Message.useFallback) {
label0:
            {
                if (!flag) {
                    break label0;
                }
                // Positioning only on the hidden-to-shown change means a repeated setVisible(true)
                // on an open dialog leaves a moved dialog where the user put it.
                if (!isVisible()) {
                    int left = 0;
                    int top = 0;

                    // get screen size
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

                    // get bounds of containing object
                    Rectangle container = null;

                    if (parent != null && parent.isVisible()) {
                        container = parent.getBounds();
                    } else {
                        container = new Rectangle( 0, 0, (int)screenSize.getWidth(), (int)screenSize.getHeight() );
                    }

                    Rectangle dialog = getBounds();

                    // Example: a container at x 100 with width 800 and a dialog 300 wide gives
                    // left = 100 + (800 - 300) / 2 = 350.
                    left = container.x + ((container.width - dialog.width) / 2);
                    top = container.y + ((container.height - dialog.height) / 2);

                    // keep the dialog on the screen
                    if (left < 0) {
                        left = 0;
                    } else if (left + dialog.width >= screenSize.getWidth()) {
                        // The clamp is against the screen, not the container. Example: on a screen
                        // 1024 wide, a dialog 300 wide at left 900 reaches 1200 >= 1024, so left
                        // becomes 724.
                        left = (int)screenSize.getWidth() - dialog.width;
                    }

                    if (top < 0) {
                        top = 0;
                    } else if (top + dialog.height >= screenSize.getHeight()) {
                        top = (int)screenSize.getHeight() - dialog.height;
                    }

                    setLocation( left, top );
                }
            }

            // Hiding (flag false) skips positioning and comes straight here.
            superSetVisible( flag );
        }
    }

    /**
     * Increase the title bar width, if necessary
     * @return Dimension preferred dialog size
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension dimension = super.getPreferredSize();
        int titleBarWidth = getTitleBarWidth();

        // Only the width is ever raised; the height from the layout is kept.
        if (titleBarWidth > dimension.width) {
            dimension.width = titleBarWidth;
        }
        return dimension;
    }

    /**
     * Set the title of the dialog and resize it
     * @param title the new title
     */
    @Override
    public void setTitle( String title ) {
        // -1 marks the cached width stale so getTitleBarWidth recomputes it. pack runs only when
        // the dialog is visible, so the new width takes effect at once.
        titleBarWidth = -1;
        super.setTitle( title );

        if (Message.useFallback || isVisible()) {
            pack();
        }
    }

    /**
     * Compute the title bar width
     * @return int title bar width
     */
    private int getTitleBarWidth() {
        // Outside the fallback mode, the width is computed once per title and reused until
        // setTitle resets it to -1.
        if (Message.useFallback || titleBarWidth < 0) {
            String title = getTitle();
            String fontName = title;

            if (!Message.useFallback) {
                if (title == null) {
                    title = "";
                }
                fontName = strings[4];
            }

            // The font comes from the look and feel, so the width follows whatever font it sets
            // for titles.
            Font font = UIManager.getFont( fontName );
            FontMetrics fontMetrics = getFontMetrics( font );

            // add the icon widths to the width of the title text
            titleBarWidth = SwingUtilities.computeStringWidth( fontMetrics, title );
            // Adds the width of each of the four title-bar icons to the text width.
            titleBarWidth += UIManager.getIcon( strings[1] ).getIconWidth();
            titleBarWidth += UIManager.getIcon( strings[3] ).getIconWidth();
            titleBarWidth += UIManager.getIcon( strings[0] ).getIconWidth();
            titleBarWidth += UIManager.getIcon( strings[2] ).getIconWidth();
            // allow for 80% of the title fitting
            titleBarWidth = (int)(((double)titleBarWidth) / 0.8);

            if (Message.useFallback) {
                return titleBarWidth;
            }

            // Example: text 180 plus four 16-pixel icons gives 244, and 244 / 0.8 gives 305. The
            // result is then capped at the screen width that was read at class load.
            if (titleBarWidth > screenWidth) {
                titleBarWidth = screenWidth;
            }
        }
        return titleBarWidth;
    }

    protected static String escapeCommand;
    private static final int screenWidth;

    private void activateKeyboardControl() {
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus; the event carries
        // escapeCommand as its action command.
        getRootPane().registerKeyboardAction( this, escapeCommand, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
    }
    private int titleBarWidth = -1;
    protected Container parent = null;
    public static boolean enabledFlag;

    @Override
    public void actionPerformed( ActionEvent e ) {
        boolean flag = e.getActionCommand().equals( escapeCommand );

        if (!Message.useFallback) {
            if (!flag) {
                return;
            }
            // When doEscape returns true, the dialog stays open; otherwise it is hidden and
            // disposed below.
            flag = doEscape();
        }
        if (flag) {
            return;
        }
        setVisible( false );
        dispose();
    }

    /**
     * Hook for subclasses; the default false lets Escape close the dialog.
     */
    public boolean doEscape() {
        return false;
    }

    /**
     * Calls JDialog.setVisible directly, so the centering override is not re-entered.
     */
    private void superSetVisible( boolean flag ) {
        super.setVisible( flag );
    }

    static {
        // strings are stored XOR-encoded
        String[] encoded = { "", "", "", "", "" };
        String[] result = new String[5];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int integer;
                // The key for each character is picked by its position modulo 5, cycling through
                // the same five values for every string.
                switch (j % 5) {
                    case 0: {
                        integer = 9;
                        break;
                    }
                    case 1: {
                        integer = 10;
                        break;
                    }
                    case 2: {
                        integer = 22;
                        break;
                    }
                    case 3: {
                        integer = 11;
                        break;
                    }
                    default: {
                        integer = 27;
                    }
                }
                chars[j] = (char)(chars[j] ^ integer);
            }
            // Interning lets equals in actionPerformed compare against a single shared instance.
            result[i] = new String( chars ).intern();
        }
        strings = result;

        char[] commandChars = "".toCharArray();
        for (int j = 0; j < commandChars.length; j++) {
            int integer;
            switch (j % 5) {
                case 0: {
                    integer = 9;
                    break;
                }
                case 1: {
                    integer = 10;
                    break;
                }
                case 2: {
                    integer = 22;
                    break;
                }
                case 3: {
                    integer = 11;
                    break;
                }
                default: {
                    integer = 27;
                }
            }
            commandChars[j] = (char)(commandChars[j] ^ integer);
        }
        escapeCommand = new String( commandChars ).intern();
        // Read once, so a later change in screen resolution does not change the title-width cap.
        screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
    }
}
