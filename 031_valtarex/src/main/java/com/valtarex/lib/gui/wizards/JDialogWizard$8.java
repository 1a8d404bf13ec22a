/*
 * Runnable that carries out the Back action of one wizard. It finds the current page's panel the
 * same way as the Next runnable, asks that panel for the page to return to, and shows it. onBack
 * runs under an empty button mask and a wait cursor. Moving to a different page drops the newest
 * page-history entry that the Next path pushed.
 */
package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Cursor;

class JDialogWizard$8
implements Runnable {
    private final JDialogWizard wizard;

    JDialogWizard$8(JDialogWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void run() {
        // Give the card panel focus.
        this.wizard.cardPanel.grabFocus();

        // Find the panel of the current page.
        Component[] aChildren = this.wizard.cardPanel.getComponents();
        InterfaceWizardPanel panel = null;
        for (int i = 0; i < aChildren.length; i++) {
            InterfaceWizardPanel candidate = (InterfaceWizardPanel)aChildren[i];
            if (JDialogWizard.currentPageIDOf(this.wizard) == candidate.getID()) {
                panel = candidate;
                break;
            }
        }
        if (panel == null) {
            // Unlike the Next runnable, a missing panel ends the action silently, with no trace
            // entry.
            return;
        }

        int savedButtons = JDialogWizard.wizardButtonsOf(this.wizard);
        this.wizard.setWizardButtons(0);
        this.wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Trace.logInfo(decodeString(""), decodeString(""));
        // The returned ID, not the removed history entry, decides which page is shown. Either -1
        // or the current page ID keeps the wizard in place and leaves the history as it is.
        int backPageID = panel.onBack();
        Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(backPageID).toString());
        // The saved mask is restored right after onBack returns, before any page change. The
        // default cursor is restored only at the very end, after both branches.
        this.wizard.setWizardButtons(savedButtons);

        // No page to display, or the same page: stay where we are.
        if (backPageID == -1 || backPageID == JDialogWizard.currentPageIDOf(this.wizard)) {
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(backPageID).append(decodeString("")).toString());
        }
        else {
            // Drop the most recent entry from the page history.
            if (JDialogWizard.pageHistoryOf(this.wizard).size() > 0) {
                // The size check skips the removal on an empty history, so removeElementAt is
                // never called with index -1.
                JDialogWizard.pageHistoryOf(this.wizard).removeElementAt(JDialogWizard.pageHistoryOf(this.wizard).size() - 1);
            }
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(backPageID).toString());
            this.wizard.showPage(backPageID);
        }

        Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(savedButtons).append("").toString());
        this.wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Same per-index XOR as in JDialogWizard$6, using this class's own five-char key cycle.
     */
    private static String decodeString(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            char c;
            char[] target = chars;
            int position = index++;
            switch (position % 5) {
                case 0: {
                    c = 'l';
                    break;
                }
                case 1: {
                    c = '\u001c';
                    break;
                }
                case 2: {
                    c = '\f';
                    break;
                }
                case 3: {
                    c = ':';
                    break;
                }
                default: {
                    c = '=';
                }
            }
            int key = c;
            target[position] = (char)(target[position] ^ key);
        }
        return new String(chars);
    }
}
