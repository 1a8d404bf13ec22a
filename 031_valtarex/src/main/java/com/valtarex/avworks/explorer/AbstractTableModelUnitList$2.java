/*
 * Runnable that keeps a header array and, when run, passes it to the list's setColumnHeaders, so
 * the update can happen later.
 */
package com.valtarex.avworks.explorer;

class AbstractTableModelUnitList$2 implements Runnable {
	private final String headers[];
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$2(AbstractTableModelUnitList list, String headers[]) {
		this.list = list;
		this.headers = headers;
	}

	public void run() {
		list.setColumnHeaders(headers);
	}
}
