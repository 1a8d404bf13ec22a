/*
 * Guards tab switching in an LDAP settings tabbed pane. On each selection change it validates the
 * panel of the tab being left through the owning LdapController, and puts the selection back if
 * that check fails. lastValidTab is the only state it keeps between events.
 */
package com.valtarex.avworks.nmm.common.authentication;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LdapController$TabPaneChangeListener implements ChangeListener {
	private int lastValidTab;
	final LdapController controller;

	LdapController$TabPaneChangeListener(LdapController controller) {
		this.controller = controller;
		this.lastValidTab = 0;
	}

	// Only lets the user leave a tab once its panel validates; otherwise the previous tab is reselected.
	@Override
	public void stateChanged(ChangeEvent event) {
		boolean flag = AuthSettingsPanelController.flowFlag;
		JTabbedPane tabPane = (JTabbedPane)event.getSource();
		// When the flag is clear and the pane is not showing, the event is ignored and
		// lastValidTab keeps its value.
		int newTab = tabPane.isShowing() ? 1 : 0;
		int valid = this.lastValidTab;
		if (!flag) {
			if (newTab == 0) {
				return;
			}
			newTab = tabPane.getSelectedIndex();
			boolean tabValid = true;
			// The tab being left is checked, not the new one. Tabs 1 and 2 are checked only when
			// _access$000 is true, and any index above 2 passes.
			switch(this.lastValidTab) {
			case 0:
				tabValid = this.controller.validateServerPanel();
				break;
			case 1:
				tabValid = !LdapController._access$000(this.controller) || this.controller.validateSearchPanel();
				break;
			case 2:
				tabValid = !LdapController._access$000(this.controller) || this.controller.validateQueryPanel();
			}
			valid = tabValid ? 1 : 0;
		}

		if (valid == 1) {
			this.lastValidTab = newTab;
			if (!flag) {
				return;
			}
		}

		// Detaching first stops setSelectedIndex from firing stateChanged into this listener again
		// while the old tab is restored.
		tabPane.removeChangeListener(this);
		tabPane.setSelectedIndex(this.lastValidTab);
		tabPane.addChangeListener(this);
	}
}
