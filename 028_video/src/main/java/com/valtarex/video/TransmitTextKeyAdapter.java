/*
 * Any typed key selects the replace radio button, so editing the text switches the transmit mode
 * to replace.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TransmitTextKeyAdapter extends KeyAdapter
{
   TransmitTextKeyAdapter(TransmitTextData txData)
   {
      this.txData = txData;
   }

   @Override
   public void keyTyped(KeyEvent e)
   {
      TransmitTextData.getReplaceRadio(txData).setSelected(true);
   }

   final TransmitTextData txData;
}
