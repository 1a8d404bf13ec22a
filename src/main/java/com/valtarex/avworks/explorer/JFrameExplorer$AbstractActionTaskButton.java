package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ActionItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
* Button action that performs the ActionItem of a task.
*/
class JFrameExplorer$AbstractActionTaskButton extends AbstractAction {

    /**
     * Constructor
     * @param explorer The explorer that owns the button.
     * @param actionItem The ActionItem that carries all the info about the task.
     * @param itemIds The IDs of the selected items.
     * @param target Action target.
     */
    public JFrameExplorer$AbstractActionTaskButton( final JFrameExplorer explorer, final ActionItem actionItem, final int [] itemIds, final String target) {
    	super();
    	this.explorer = explorer;
    	this.actionItem = actionItem;
    	this.itemIds = new int[itemIds.length];
    	this.target = target;
    	for(int i=0; i< itemIds.length; i++){
    		this.itemIds[i] = itemIds[i];
    		
    	}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		new Thread(new JFrameExplorer$AbstractActionTaskButton$RunnablePerformAction(this)).start();
	}

	static ActionItem accessActionItem(final JFrameExplorer$AbstractActionTaskButton button) {
		return button.actionItem;
	}

	static int[] accessItemIds(final JFrameExplorer$AbstractActionTaskButton button) {
		return button.itemIds;
	}

	static String accessTarget(final JFrameExplorer$AbstractActionTaskButton button) {
		return button.target;
	}
			
	/**
	 * The IDs of the selected items.
	 */
	private int [] itemIds;
	
	/**
	 * Action target.
	 */
	private String target;
	
	/**
	 * The actionItem associated to the Task.
	 */
	private ActionItem actionItem = null;
	
	final JFrameExplorer explorer;
}
