/*
 * Runnable that calls _access$4100 on its session with the third entry of its string table. It
 * logs any exception rather than letting it escape run.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ApplianceSessionAVSP$8
  implements Runnable
{
  final ApplianceSessionAVSP session;
  /**
   * Filled once during class initialization by decryptStrings, so the table is ready before any
   * run.
   */
  private static final String[] strings = decryptStrings();

  ApplianceSessionAVSP$8(ApplianceSessionAVSP session)
  {
    this.session = session;
  }

  public void run()
  {
    try
    {
      ApplianceSessionAVSP._access$4100(this.session, strings[2]);
      return;
    }
    catch (Exception e)
    {
      Trace.logError(strings[0], strings[1] + e.getMessage(), e);
    }
  }

  private static String[] decryptStrings()
  {
    String[] decrypted = new String[3];
    decryptString(decrypted, 0, "".toCharArray());
    decryptString(decrypted, 1, "".toCharArray());
    decryptString(decrypted, 2, "".toCharArray());
    return decrypted;
  }

  // XOR-decodes one entry of the string table with a repeating five-value key
  private static void decryptString(String[] target, int index, char[] chars)
  {
    // Keys cycle through 89, 16, 127, 45 and 96 by position modulo 5, so position 5 reuses 89. The
    // XOR keeps the array length unchanged.
    for (int pos = 0; pos < chars.length; pos++)
    {
      int key;
      switch (pos % 5)
      {
      case 0:
        key = 89;
        break;
      case 1:
        key = 16;
        break;
      case 2:
        key = 127;
        break;
      case 3:
        key = 45;
        break;
      case 4:
      default:
        key = 96;
      }
      chars[pos] = (char)(chars[pos] ^ key);
    }
    target[index] = new String(chars).intern();
  }
}
