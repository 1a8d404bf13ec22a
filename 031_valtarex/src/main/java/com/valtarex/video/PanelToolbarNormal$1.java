/*
 * Handles the toolbar's macro menu commands by matching the action command text against macro
 * group names, dialog menu labels and macro names. Depending on the match, it selects a group,
 * opens a modal macros or macro-groups dialog, or sends a macro's keystrokes through the session.
 * PanelToolbar.flag and isMacroDialogMenu decide which of these checks run.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$1 implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent event) {
		// The flag is read once. When it is nonzero, the group-name and dialog-label checks are
		// skipped and only the group dialog or the macro lookup can happen.
		int flag = PanelToolbar.flag;
		Trace.logInfo(texts[2], texts[4] + event.getActionCommand());

		// selection starts as 1 for the macro-dialog menu and 0 otherwise. It is later reused to
		// hold the label comparisons, so its meaning changes along the way.
		int selection = PanelToolbarNormal.isMacroDialogMenu(toolbar) ? 1 : 0;

		if (flag == 0) {
			if (selection == 0) {
				// the command names either a macro group to select or a macro to send
				ApplianceSessionInfo data = toolbar.session.getPersistentData();
				KeyboardMacroGroup[] groups = data.getMacroGroups(true, true);
				// Group names are matched ignoring case, and the first match wins. A match always
				// returns, even when saving the selection fails, so the same command is never also
				// sent as a macro.
				for (int i = 0; i < groups.length; ++i) {
					if (event.getActionCommand().equalsIgnoreCase(groups[i].getName())) {
						try {
							data.setSelectedMacroGroup(groups[i]);
							toolbar.session.setPersistentData(data);
						} catch (ExceptionRequestFailed ex) {
							Trace.logError(texts[1], ex.getMessage(), ex);
						}
						return;
					}
				}
				// No group matched, so the command is treated as a macro name. An unknown name
				// gives null and nothing is sent.
				KeyboardMacro m = data.getMacro(event.getActionCommand());
				if (m != null) {
					toolbar.session.cmdSendMacroKeystrokes(m);
				}
				return;
			}

			selection = event.getActionCommand().equalsIgnoreCase(PanelToolbarNormal.strings.getString(texts[0])) ? 1 : 0;
			if (selection != 0) {
				// Video queue sleep time is deactivated only while the dialog is open.
				// setVisible(true) on a modal dialog blocks until it closes, and the sleep time is
				// then activated again.
				PanelToolbarNormal.getVideoPanel(toolbar).setVideoQueueSleepTimeDeactivated();
				JDialogMacros d = new JDialogMacros(toolbar.frame, PanelToolbarNormal.getVideoPanel(toolbar)
						.getApplianceSession(), PanelToolbarNormal.getResources(toolbar));

				d.setModal(true);
				d.setVisible(true);

				PanelToolbarNormal.getVideoPanel(toolbar).setVideoQueueSleepTimeActivated();
				return;
			}

			// compareTo is case-sensitive, unlike the check above. A result of 0 means an exact
			// match and opens the macro-groups dialog; any other value goes on to the macro
			// lookup.
			selection = event.getActionCommand().compareTo(PanelToolbarNormal.strings.getString(texts[3]));
		}

		// With a nonzero flag, selection still holds the isMacroDialogMenu result, so 0 here means
		// a plain macro menu.
		if (selection == 0) {
			JDialogMacroGroups g = new JDialogMacroGroups((Frame) toolbar.session.getApplianceWindow(), toolbar.session,
					PanelToolbarNormal.getResources(toolbar));
			g.setModal(true);
			g.setVisible(true);
			// With flag 0, the group dialog ends the handling. With a nonzero flag, the command is
			// also looked up and sent as a macro.
			if (flag == 0) {
				return;
			}
		}
		KeyboardMacro macro = toolbar.session.getPersistentDataReference().getMacro(
				event.getActionCommand());
		if (macro != null) {
			toolbar.session.cmdSendMacroKeystrokes(macro);
		}
	}

	PanelToolbarNormal$1(final PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	/**
	 * Log texts, indexes 0 to 4, built once by the static block. Indexes 0 and 3 also serve as
	 * resource keys for menu labels.
	 */
	private static final String[] texts;

	static {
		final String[] textCompressed = new String[5];
		char[] charArray = "".toCharArray();
		int length = charArray.length;
		for (int i = 0; length > i; i += 1) {
			charArray[i] = (char) (charArray[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? ((i % 5 != 2) ? ((i % 5 != 3) ? 87
					: 61) : 69) : 14) : 69));
		}
		textCompressed[0] = new String(charArray).intern();
		charArray = "".toCharArray();
		length = charArray.length;
		for (int i = 0; length > i; i += 1) {
			charArray[i] = (char) (charArray[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? ((i % 5 != 2) ? ((i % 5 != 3) ? 87
					: 61) : 69) : 14) : 69));
		}
		textCompressed[1] = new String(charArray).intern();
		charArray = "".toCharArray();
		length = charArray.length;
		for (int i = 0; length > i; i += 1) {
			charArray[i] = (char) (charArray[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? ((i % 5 != 2) ? ((i % 5 != 3) ? 87
					: 61) : 69) : 14) : 69));
		}
		textCompressed[2] = new String(charArray).intern();
		charArray = "".toCharArray();
		length = charArray.length;
		for (int i = 0; length > i; i += 1) {
			charArray[i] = (char) (charArray[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? ((i % 5 != 2) ? ((i % 5 != 3) ? 87
					: 61) : 69) : 14) : 69));
		}
		textCompressed[3] = new String(charArray).intern();
		charArray = ""
			.toCharArray();
		length = charArray.length;
		for (int i = 0; length > i; i += 1) {
			charArray[i] = (char) (charArray[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? ((i % 5 != 2) ? ((i % 5 != 3) ? 87
					: 61) : 69) : 14) : 69));
		}
		textCompressed[4] = new String(charArray).intern();
		texts = textCompressed;
	}

	final PanelToolbarNormal toolbar;
}
