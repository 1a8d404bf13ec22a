/*
 * Sets a label's text to the prefix followed by the suffix. pollData queues it with invokeLater,
 * so the label changes only on the Swing event thread.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.JLabel;

class JPanelNTPSettings$LastUpdateLabelRunnable
  implements Runnable
{
  final JLabel label;
  
  final String prefix;
  final String suffix;
  final JPanelNTPSettings panel;
  
  JPanelNTPSettings$LastUpdateLabelRunnable(JPanelNTPSettings settings, JLabel label, String prefix, String suffix)
  {
    this.panel = settings;
    this.label = label;this.prefix = prefix;this.suffix = suffix;
  }
  
  public void run()
  {
    label.setText(prefix + suffix);
  }
}
