/*
 * Builds and shows the appliance discovery wizard, on a worker thread started by
 * doActionToolsDiscover. Under the busy cursor it adds a welcome page, six interior panels
 * (address range, network search, none found, select, adding, not all added) and a completion
 * page. It also stores four named values on the wizard before packing and showing it. Page titles
 * and descriptions come from the explorer's resources and are formatted with the branded appliance
 * name. Every label and key comes from the strings table, which the static block fills when the
 * class loads.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.text.MessageFormat;

import javax.swing.ImageIcon;

class JFrameExplorer$RunnableToolsDiscover
implements Runnable {
    /**
 *  Constructor.
 */
    JFrameExplorer$RunnableToolsDiscover(JFrameExplorer jFrameExplorer) {
        // owner is the frame whose busy cursor is raised and lowered. The wizard itself is owned
        // by JFrameExplorer.instance.
        this.owner = jFrameExplorer;
    }

    public void run() {
        try {
            // Called on a worker thread, so beginBusy only posts the change to the event thread.
            // The finally block lowers it whether the wizard ran or failed.
            this.owner.beginBusy();
            JDialogWizard jDialogWizard = new JDialogWizard(JFrameExplorer.instance);
            // One icon, loaded relative to JDialogWizard's class, serves both the welcome page and
            // the completion page.
            ImageIcon imageIcon = new ImageIcon(JDialogWizard.class.getResource(strings[26]));
            // The welcome text is a resource formatted with the plural appliance name as {0}; the
            // next line appends a second, unformatted resource to it.
            String welcomeText = MessageFormat.format(JFrameExplorer.resources.getString(strings[29]), BrandingInfo.getApplianceNamePlural());
            // Page ids run from 1 to 8 in the order the pages are added: welcome 1, interior pages
            // 2 to 7, completion 8. Each interior panel also receives its own id as its second
            // constructor argument.
            jDialogWizard.addWelcomePage(1, 2, JFrameExplorer.resources.getString(strings[31]), JFrameExplorer.resources.getString(strings[21]), new StringBuffer().append(welcomeText).append(JFrameExplorer.resources.getString(strings[16])).toString(), imageIcon);
            jDialogWizard.setWizardButtons(10);
            jDialogWizard.setDefaultButton(2);
            JPanelDiscoverWizardAddressRange jPanelDiscoverWizardAddressRange = new JPanelDiscoverWizardAddressRange(jDialogWizard, 2, JFrameExplorer.resources.getString(strings[11]));
            jDialogWizard.addInteriorPage(JFrameExplorer.resources.getString(strings[27]), JFrameExplorer.resources.getString(strings[8]), null, jPanelDiscoverWizardAddressRange);
            JPanelDiscoverWizardSearchingNetwork jPanelDiscoverWizardSearchingNetwork = new JPanelDiscoverWizardSearchingNetwork(jDialogWizard, 3, JFrameExplorer.resources.getString(strings[6]));
            jDialogWizard.addInteriorPage(JFrameExplorer.resources.getString(strings[3]), JFrameExplorer.resources.getString(strings[19]), null, jPanelDiscoverWizardSearchingNetwork);
            JPanelDiscoverWizardNoAppliancesFound jPanelDiscoverWizardNoAppliancesFound = new JPanelDiscoverWizardNoAppliancesFound(jDialogWizard, 4, JFrameExplorer.resources.getString(strings[17]));
            String noneFoundPageFormat = JFrameExplorer.resources.getString(strings[7]);
            // One one-element argument array formats both the title and the description of this
            // page, so either can use {0} for the plural appliance name.
            Object[] noneFoundPageArgs = new Object[]{BrandingInfo.getApplianceNamePlural()};
            String noneFoundPageDescription = MessageFormat.format(noneFoundPageFormat, noneFoundPageArgs);
            jDialogWizard.addInteriorPage(MessageFormat.format(JFrameExplorer.resources.getString(strings[9]), noneFoundPageArgs), noneFoundPageDescription, null, jPanelDiscoverWizardNoAppliancesFound);
            JPanelDiscoverWizardSelectAppliances jPanelDiscoverWizardSelectAppliances = new JPanelDiscoverWizardSelectAppliances(jDialogWizard, 5, JFrameExplorer.resources.getString(strings[0]));
            String selectPageFormat = JFrameExplorer.resources.getString(strings[10]);
            Object[] selectPageArgs = new Object[]{BrandingInfo.getApplianceNamePlural()};
            String selectPageDescription = MessageFormat.format(selectPageFormat, selectPageArgs);
            jDialogWizard.addInteriorPage(MessageFormat.format(JFrameExplorer.resources.getString(strings[4]), selectPageArgs), selectPageDescription, null, jPanelDiscoverWizardSelectAppliances);
            JPanelDiscoverWizardAddingAppliances jPanelDiscoverWizardAddingAppliances = new JPanelDiscoverWizardAddingAppliances(jDialogWizard, 6, JFrameExplorer.resources.getString(strings[20]));
            String addingPageFormat = JFrameExplorer.resources.getString(strings[32]);
            Object[] addingPageArgs = new Object[]{BrandingInfo.getApplianceNamePlural()};
            String addingPageDescription = MessageFormat.format(addingPageFormat, addingPageArgs);
            jDialogWizard.addInteriorPage(MessageFormat.format(JFrameExplorer.resources.getString(strings[12]), addingPageArgs), addingPageDescription, null, jPanelDiscoverWizardAddingAppliances);
            JPanelDiscoverWizardNotAllAppliancesAdded jPanelDiscoverWizardNotAllAppliancesAdded = new JPanelDiscoverWizardNotAllAppliancesAdded(jDialogWizard, 7, JFrameExplorer.resources.getString(strings[5]));
            // Unlike the pages before it, this one formats only its description, and with the
            // singular appliance name.
            jDialogWizard.addInteriorPage(JFrameExplorer.resources.getString(strings[1]), MessageFormat.format(JFrameExplorer.resources.getString(strings[25]), AVWorksBranding.getApplianceName(false)), null, jPanelDiscoverWizardNotAllAppliancesAdded);
            // Four values are stored on the wizard under string keys. Three are resource texts,
            // one of them formatted with the plural appliance name; the last is the Integer 4.
            jDialogWizard.putValue(strings[2], JFrameExplorer.resources.getString(strings[15]));
            String applianceMessage = MessageFormat.format(JFrameExplorer.resources.getString(strings[23]), BrandingInfo.getApplianceNamePlural());
            jDialogWizard.putValue(strings[24], applianceMessage);
            jDialogWizard.putValue(strings[14], JFrameExplorer.resources.getString(strings[30]));
            jDialogWizard.putValue(strings[22], new Integer(4));
            jDialogWizard.addCompletionPage(8, JFrameExplorer.resources.getString(strings[28]), imageIcon);
            // pack runs while the dialog is resizable; resizing is then switched off so the packed
            // size stays fixed.
            jDialogWizard.setResizable(true);
            jDialogWizard.pack();
            jDialogWizard.setResizable(false);
            jDialogWizard.setVisible(true);
            return;
        } catch (Exception e) {
            // Any exception while building or showing the wizard is logged with its stack trace;
            // the user gets no message.
            Trace.logError(strings[13], strings[18], e);
            return;
        }
        finally {
            this.owner.endBusy();
        }
    }

    /**
     * The frame given to the constructor; only its busy cursor is used here.
     */
    final JFrameExplorer owner;
    /**
     * 33 entries, and run reads every one of them by index.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        // The table is filled one slot per pass of the loop below; arrstring2 always refers to
        // this same array.
        String[] arrstring = new String[33];
        String[] arrstring2 = arrstring;
        // n2 is the slot the current pass writes and n is the pass state. They start at 0 and -1,
        // and after each pass n2 is one more than n.
        int n2 = 0;
        // Source text for the next pass; every branch reloads it before continuing.
        String string = "";
        int n = -1;
        // The loop makes exactly 33 passes. State -1 writes slot 0 through the default branch,
        // state k from 0 to 30 writes slot k+1, and state 31 writes slot 32, publishes the array
        // and leaves.
        do {
            char[] arrc = string.toCharArray();
            char[] arrc2 = arrc;
            int n3 = arrc2.length;
            int n4 = 0;
            // Each position n4 is XORed in place with one of five key values chosen by n4 % 5; the
            // same five repeat, so positions 0, 5 and 10 share a key.
            while (n3 > n4) {
                int n5;
                char[] arrc3 = arrc2;
                int n6 = n4;
                char c2 = arrc3[n6];
                switch (n4 % 5) {
                    case 0: {
                        n5 = 103;
                        break;
                    }
                    case 1: {
                        n5 = 63;
                        break;
                    }
                    case 2: {
                        n5 = 35;
                        break;
                    }
                    case 3: {
                        n5 = 98;
                        break;
                    }
                    default: {
                        n5 = 38;
                    }
                }
                arrc3[n6] = (char)(c2 ^ n5);
                ++n4;
            }
            // The unmasked chars become an interned String that the branch below stores at slot
            // n2.
            String string2 = new String(arrc2).intern();
            String string3 = string2;
            // Every case does the same thing: store the string at n2, move n2 and n on by one,
            // load the next source and continue. Only case 31 differs.
            switch (n) {
                case 0: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 2;
                    string = "";
                    n = 1;
                    // continue goes to the do-while test, which is always true, so the next pass
                    // starts.
                    continue;
                }
                case 1: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 3;
                    string = "";
                    n = 2;
                    continue;
                }
                case 2: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 4;
                    string = "";
                    n = 3;
                    continue;
                }
                case 3: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 5;
                    string = "";
                    n = 4;
                    continue;
                }
                case 4: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 6;
                    string = "";
                    n = 5;
                    continue;
                }
                case 5: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 7;
                    string = "";
                    n = 6;
                    continue;
                }
                case 6: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 8;
                    string = "";
                    n = 7;
                    continue;
                }
                case 7: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 9;
                    string = "";
                    n = 8;
                    continue;
                }
                case 8: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 10;
                    string = "";
                    n = 9;
                    continue;
                }
                case 9: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 11;
                    string = "";
                    n = 10;
                    continue;
                }
                case 10: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 12;
                    string = "";
                    n = 11;
                    continue;
                }
                case 11: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 13;
                    string = "";
                    n = 12;
                    continue;
                }
                case 12: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 14;
                    string = "";
                    n = 13;
                    continue;
                }
                case 13: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 15;
                    string = "";
                    n = 14;
                    continue;
                }
                case 14: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 16;
                    string = "";
                    n = 15;
                    continue;
                }
                case 15: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 17;
                    string = "";
                    n = 16;
                    continue;
                }
                case 16: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 18;
                    string = "";
                    n = 17;
                    continue;
                }
                case 17: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 19;
                    string = "";
                    n = 18;
                    continue;
                }
                case 18: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 20;
                    string = "";
                    n = 19;
                    continue;
                }
                case 19: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 21;
                    string = "";
                    n = 20;
                    continue;
                }
                case 20: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 22;
                    string = "";
                    n = 21;
                    continue;
                }
                case 21: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 23;
                    string = "";
                    n = 22;
                    continue;
                }
                case 22: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 24;
                    string = "";
                    n = 23;
                    continue;
                }
                case 23: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 25;
                    string = "";
                    n = 24;
                    continue;
                }
                case 24: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 26;
                    string = "";
                    n = 25;
                    continue;
                }
                case 25: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 27;
                    string = "";
                    n = 26;
                    continue;
                }
                case 26: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 28;
                    string = "";
                    n = 27;
                    continue;
                }
                case 27: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 29;
                    string = "";
                    n = 28;
                    continue;
                }
                case 28: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 30;
                    string = "";
                    n = 29;
                    continue;
                }
                case 29: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 31;
                    string = "";
                    n = 30;
                    continue;
                }
                case 30: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 32;
                    string = "";
                    n = 31;
                    continue;
                }
                case 31: {
                    arrstring2[n2] = string3;
                    // strings is assigned once, after slot 32 is written.
                    strings = arrstring;
                    // This break leaves the switch, and the break after the switch leaves the
                    // loop; only case 31 reaches them.
                    break;
                }
                // First pass: n is -1, which no case matches, so slot 0 is written here and the
                // state moves to 0.
                default: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 1;
                    string = "";
                    n = 0;
                    continue;
                }
            }
            break;
        } while (true);
    }
}
