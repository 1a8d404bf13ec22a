/*
 * Runnable that shows a message dialog with no parent window. The text comes from a resource
 * pattern looked up through X, with the session title passed as argument 0.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

final class ApplianceSessionAERP$3 implements Runnable
{
  private static final String message;
  final ApplianceSessionAERP session;
  
  // The resource key is stored XOR-encoded and decoded once at class load
  static
  {
    char[] chars = "".toCharArray();
    // Each character uses the key at index i % 5; for example, i = 7 gives 7 % 5 = 2, so key 6.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 21;
        break;
      case 1:
        key = 119;
        break;
      case 2:
        key = 6;
        break;
      case 3:
        key = 23;
        break;
      default:
        key = 122;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    // Interning lets every instance share one copy of the decoded key.
    message = new String(chars).intern();
  }
  
  ApplianceSessionAERP$3(ApplianceSessionAERP session)
  {
    this.session = session;
  }
  
  public void run()
  {
    Object[] params = { this.session.getTitle() };
    Message.show(null, MessageFormat.format(ApplianceSessionAERP.X.getString(message), params));
  }
}
