/*
 * Runnable that carries out the Next action of one wizard. It finds the card whose panel ID equals
 * the wizard's current page ID, then finishes or advances depending on the caption of the
 * Next/Finish/Done button. On both paths the panel hook runs with an empty button mask and a wait
 * cursor, after which the saved mask and the default cursor are restored. Advancing pushes the
 * page being left onto the shared page history, which the Back runnable in JDialogWizard$8 pops.
 */
package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Cursor;

class JDialogWizard$7
implements Runnable {
    private final JDialogWizard wizard;

    JDialogWizard$7(JDialogWizard wizard) {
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
            // The cast assumes every child of the card panel implements InterfaceWizardPanel, and
            // any other child raises ClassCastException. The first child with a matching ID wins.
            InterfaceWizardPanel candidate = (InterfaceWizardPanel)aChildren[i];
            if (JDialogWizard.currentPageIDOf(this.wizard) == candidate.getID()) {
                panel = candidate;
                break;
            }
        }
        if (panel == null) {
            // Without a matching panel there is no hook to call, so only an error entry with the
            // page ID is traced.
            Trace.logError(decodeString(""), new StringBuffer().append(decodeString("")).append(JDialogWizard.currentPageIDOf(this.wizard)).toString());
            return;
        }

        String text = this.wizard.jButtonNextFinDone.getText();
        // The caption is compared case-insensitively with two resource strings. A match with
        // either one finishes the panel, and any other caption falls through to the Next path.
        if (text.equalsIgnoreCase(JDialogWizard.resources.getString(decodeString("")))
                || text.equalsIgnoreCase(JDialogWizard.resources.getString(decodeString("")))) {
            // The current mask is saved and a mask with no bits set is applied while the hook
            // runs. The saved value is put back afterwards whatever the hook returned.
            int savedButtons = JDialogWizard.wizardButtonsOf(this.wizard);
            this.wizard.setWizardButtons(0);
            this.wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Trace.logInfo(decodeString(""), decodeString(""));
            boolean finished = panel.onFinish();
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(new Boolean(finished).toString()).toString());
            this.wizard.setWizardButtons(savedButtons);
            this.wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            // If the panel could not complete, stay on it.
            if (!finished) {
                Trace.logInfo(decodeString(""), decodeString(""));
                return;
            }

            // Close down the wizard.
            this.wizard.closeWizard(false);
            Trace.logInfo(decodeString(""), decodeString(""));
            return;
        }

        // Move to the next panel.
        Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(JDialogWizard.wizardButtonsOf(this.wizard)).append("").toString());
        int savedButtons = JDialogWizard.wizardButtonsOf(this.wizard);
        this.wizard.setWizardButtons(0);
        this.wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Trace.logInfo(decodeString(""), decodeString(""));
        // onNext returns the page to show. Either -1 or the current ID keeps the wizard where it
        // is, so a panel on page 3 that returns 3 leaves the history untouched.
        int nextPageID = panel.onNext();
        Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(nextPageID).toString());
        Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(savedButtons).append("").toString());
        this.wizard.setWizardButtons(savedButtons);
        this.wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // No page to display, or the same page: stay where we are.
        if (nextPageID == -1 || nextPageID == JDialogWizard.currentPageIDOf(this.wizard)) {
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(nextPageID).append(decodeString("")).toString());
            Trace.logInfo(decodeString(""), decodeString(""));
            return;
        }

        // Record the page being departed in the page history.
        JDialogWizard.pageHistoryOf(this.wizard).addElement(new Integer(JDialogWizard.currentPageIDOf(this.wizard)));
        // The departing ID is pushed only when the page really changes, so a refused step never
        // grows the history.
        Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(nextPageID).toString());
        this.wizard.showPage(nextPageID);
        Trace.logInfo(decodeString(""), decodeString(""));
    }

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
                    c = '4';
                    break;
                }
                case 1: {
                    c = 'o';
                    break;
                }
                case 2: {
                    c = 'G';
                    break;
                }
                case 3: {
                    c = 'y';
                    break;
                }
                default: {
                    c = '.';
                }
            }
            int key = c;
            target[position] = (char)(target[position] ^ key);
        }
        return new String(chars);
    }
}
