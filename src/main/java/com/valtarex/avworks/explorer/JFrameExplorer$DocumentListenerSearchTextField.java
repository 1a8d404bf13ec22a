package com.valtarex.avworks.explorer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JFrameExplorer$DocumentListenerSearchTextField implements DocumentListener {
	private JFrameExplorer$DocumentListenerSearchTextField(final JFrameExplorer explorer){
		super();
		this.explorer=explorer;
	}

	JFrameExplorer$DocumentListenerSearchTextField(final JFrameExplorer explorer, final JFrameExplorer$JTableUnitList ignored){
		this(explorer);
	}

	/**
	 * Gives notification that there was an insert into the document.
	 */
	public void insertUpdate(DocumentEvent e) {
		if(explorer.searchTextField.getText().length() == 0){
        	explorer.searchButton.setEnabled(false);
        }else{
        	explorer.searchButton.setEnabled(true);
        }
	}

	/**
	 * Gives notification that a portion of the document has been removed.
	 */
	public void removeUpdate(DocumentEvent arg0) {
		if(explorer.searchTextField.getText().length() == 0){
        	explorer.searchButton.setEnabled(false);
        }else{
        	explorer.searchButton.setEnabled(true);
        }
	}

	/**
	 * Attribute changes are not used.
	 */
	public void changedUpdate(DocumentEvent arg0) {
		// Does Nothing.
	}

	
	final JFrameExplorer explorer;
}
