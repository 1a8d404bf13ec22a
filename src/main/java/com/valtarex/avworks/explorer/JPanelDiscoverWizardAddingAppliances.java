/*
 * Shows a wizard page with a message, a progress bar and a stop button while a background worker
 * adds appliances. onSetActive starts the worker on the event thread, reading the appliance Vector
 * stored in the wizard under a key defined by JPanelDiscoverWizardSelectAppliances. The stop
 * button and onDestroy ask the worker to stop. When the worker finishes, it calls gotoNextPage,
 * which writes either success text or error details and an error table into the wizard's values
 * and then shows page 8. The lock object guards addThread across the start, destroy and final
 * reset paths.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

public class JPanelDiscoverWizardAddingAppliances extends JPanel implements
		InterfaceWizardPanel {
	/**
	 * Shared resource bundle, set in the static initializer and also read by the worker thread and
	 * the error table model.
	 */
	static ResourceManager resources;
	GridBagLayout layout = new GridBagLayout();
	JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances addThread = null;
	/**
	 * Monitor for addThread; because a fresh Boolean instance is created here, synchronizing on it
	 * shares no lock with other code.
	 */
	Boolean lock = new Boolean(true);
	private JDialogWizard wizard = null;
	private int pageId = 6;
	private int pageNumber = 8;
	private String title = "";
	JLabel messageLabel = new JLabel();
	JLabel hintLabel = new JLabel();
	JProgressBar progressBar = new JProgressBar();
	JButton stopButton = new JButton();
	/**
	 * The worker checks this before each add; when it is true, the appliance is skipped and
	 * reported with an error status.
	 */
	boolean stopRequested = false;

	/**
	 * Any exception from building the components is logged, not rethrown, so the page is still
	 * constructed.
	 */
	public JPanelDiscoverWizardAddingAppliances(JDialogWizard wizard,
            final int pageId, final String title) {
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;

		try {
			jbInit();
		} catch (Exception e) {
			Trace.logError(strings[10],
					strings[9]);
			Trace.logError(strings[8], e.getMessage());
		}
	}

	/**
	 * The message is formatted with the plural appliance name. Row 0 holds the message across both
	 * columns, row 1 holds the hint, and row 2 puts the progress bar (stretched horizontally and
	 * padded 10 pixels taller) beside the stop button.
	 */
	void jbInit() throws Exception {
		messageLabel.setText(MessageFormat.format(
				resources.getString(strings[0]),
				new Object[] {BrandingInfo.getApplianceNamePlural()}));
		setLayout(layout);
		stopButton.setSelected(true);
		stopButton.setText(resources.getString(strings[1]));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonStop_actionPerformed(e);
			}
		});
		this.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(12, 12, 11, 11), 0, 0));
		this.add(hintLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 12, 11, 12), 0, 0));
		this.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 12, 0, 11), 0, 10));
		this.add(stopButton, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	public String getTitle() {
		return title;
	}

	public int getID() {
		return pageId;
	}

	public void onInit() {
		Trace.logInfo(strings[2], strings[3]);
	}

	public void onSetActive() {
		Trace.logInfo(strings[33], strings[32]);
		// launch the thread that adds the selected appliances;
		// use invoke later to force "this" thread out of the way so the
		// panel can be displayed immediately
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Creating and starting the worker under lock means an onDestroy queued later sees
				// either no worker or one that has already started.
				synchronized (lock) {
					addThread = new JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances(
							JPanelDiscoverWizardAddingAppliances.this,
							(Vector) wizard.getValue(JPanelDiscoverWizardSelectAppliances.strings[11]));
					addThread.start();
				}
			}
		});
	}

	/**
	 * Logs and returns -1 unconditionally, as onBack does.
	 */
	public int onNext() {
		Trace.logInfo(strings[37],
				strings[36]);
		return (-1);
	}

	public int onBack() {
		Trace.logInfo(strings[35],
				strings[34]);
		return (-1);
	}

	public boolean onFinish() {
		Trace.logInfo(strings[5],
				strings[4]);
		return (true);
	}

	public void onDestroy() {
		Trace.logInfo(strings[31],
				strings[30]);
		// Because the stop is queued after any pending onSetActive launch, a page closed right
		// after activation still stops the worker that launch started.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				synchronized (lock) {
					if (addThread != null) {
						// if this was cancelled while adding was in progress
						// stop the thread so it will do a cleanup
						addThread.stopThread();
					}
				}
			}
		});
	}

	void jButtonStop_actionPerformed(ActionEvent e) {
		Trace.logInfo(strings[7],
				strings[6]);
		// use invoke later to force "this" thread out of the way so the
		// button action can be completed immediately
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The bar is reset to 0 before the worker is asked to stop.
				progressBar.setValue(0);
				if (addThread != null) {
					// if this was cancelled while adding was in progress
					// stop the thread so it will do a cleanup
					addThread.stopThread();
				}
			}
		});
	}

	/**
	 * The worker calls this at the end of its cleanup, so addThread is still set and its status
	 * rows are final. Both branches fill wizard values and show page 8; they differ in the
	 * messages, the error table, and a Boolean value that is true on error and false on success.
	 */
	public void gotoNextPage() {
		if (addThread.wasError() == true) {
			String[][] errorStatusRows = addThread.getErrorStatus();
			String appliancesAddErrorMsg = MessageFormat.format(
					resources
							.getString(strings[21]),
					new Object[] { BrandingInfo.getApplianceNamePlural(),
							BrandingInfo.getApplianceNameSingular(),
                            AVWorksBranding.getCascadeSwitchName(true) });
			// The table shows the worker's rows directly, one row per appliance in list order.
			JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus errorsModel = new JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus(
					this, errorStatusRows);
			JTableValtarex errorTable = new JTableValtarex(errorsModel);
			// Columns are fetched by header identifier; the first uses the same branding call as
			// the model's first header.
			TableColumn serverNameCol = errorTable.getColumn(AVWorksBranding.getServerName(true));
			TableColumn errorTextCol = errorTable
					.getColumn(resources
							.getString(strings[24]));

			errorTable.setBackground(UIManager
					.getColor(strings[26]));
			errorTable.setRowSelectionAllowed(false);
			errorTable.setColumnSelectionAllowed(false);
			TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();
			serverNameCol.setCellRenderer(renderer);
			errorTextCol.setCellRenderer(renderer);

			wizard
					.putValue(
							strings[28],
							resources
									.getString(strings[25]));
			wizard.putValue(strings[29],
					appliancesAddErrorMsg);
			wizard.putValue(
					strings[17],
					new Boolean(true));
			wizard.putValue(
					strings[15],
					errorTable);
			wizard
					.putValue(
							strings[22],
							resources
									.getString(strings[16]));
			wizard.putValue(
					strings[20],
					new Integer(4));

			wizard.showPage(8);
		} else {
			wizard.putValue(strings[18], resources.getString(strings[12]));

			String appliancesAddMsg = MessageFormat.format(
					resources
							.getString(strings[13]),
					new Object[] { BrandingInfo.getApplianceNamePlural(),
							BrandingInfo.getApplianceNameSingular(),
                            AVWorksBranding.getCascadeSwitchName(true) });
			wizard.putValue(strings[14],
					appliancesAddMsg);
			wizard
					.putValue(
							strings[19],
							resources
									.getString(strings[23]));
			wizard.putValue(strings[11],
					new Integer(4));
			wizard.putValue(strings[27],
					new Boolean(false));

			wizard.showPage(8);
		}
		// Clearing addThread under lock means a later onDestroy finds no worker to stop.
		synchronized (lock) {
			addThread = null;
		}
	}

    private static final String[] strings;

    static {
        // Builds the 38 texts used as log arguments, resource keys and wizard value names, then
        // opens the shared resource manager. This must run before any instance or inner class
        // reads resources.
        String[] decoded = new String[38];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
        resources = ResourceManager.getManager(decode(""));
    }

    /**
     * Uses the same position-modulo-5 XOR scheme as the inner classes, with this class's own five
     * keys.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
