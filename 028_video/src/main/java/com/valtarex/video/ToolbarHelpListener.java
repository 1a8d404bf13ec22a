/*
 * On each action event, opens help with a fixed help text, using the parent component supplied by
 * the toolbar panel.
 */
package com.valtarex.video;

final class ToolbarHelpListener implements java.awt.event.ActionListener {

	ToolbarHelpListener(PanelToolbarNormal paneltoolbarnormal) {
		panel = paneltoolbarnormal;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		Help.launchHelp(PanelToolbarNormal.getHelpParent(panel), helpText);
	}

	final PanelToolbarNormal panel;
	/**
	 * Computed once at class initialisation by decodeChars followed by decodeString.
	 */
	private static final String helpText = decodeString(decodeChars(""));

  private static char[] decodeChars(String encodedLabels){
	    final char[] dataArray = encodedLabels.toCharArray();
		  if (dataArray.length < 2) {
			    dataArray[0] ^= 0x31;
			  }
		  return dataArray;
	  }
	    
	/**
	 * XORs each character with one of five constants chosen by its index modulo 5, then returns
	 * the interned string, so equal results share one instance.
	 */
	private static String decodeString(char[] dataArray) {
		    for(int i = 0,len = dataArray.length; i < len; i++){
			       dataArray[i] ^= i%5==0?0x67:i%5==1?0x25:i%5==2?0x40:i%5==3?0x67:0x31;
			   }
		    return new String(dataArray).intern();
		  }
}
