/*
 * Runs a share-response prompt for an ApplianceSessionAVSP. It raises the session window, builds a
 * JDialogShareResponse and passes it to _access$3702, then shows the object returned by
 * _access$3700 as a modal dialog, so run blocks until that dialog is hidden. A share response of 2
 * or 3 marks the connection shared with type 3, and may also reset scaling and restart video. The
 * response then goes to _access$3900, after which _access$3702 gets null and _access$4002 gets
 * false.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Frame;

final class ApplianceSessionAVSP$7
  implements Runnable
{
  final boolean showShareDialog;
  final short shareId;
  final int sharePort;
  final String shareHost;
  final ApplianceSessionAVSP session;
  private static final String[] strings = decryptStrings();

  ApplianceSessionAVSP$7(ApplianceSessionAVSP session, boolean showShareDialog, short shareId, int sharePort, String shareHost)
  {
    this.session = session;
    this.showShareDialog = showShareDialog;
    this.shareId = shareId;
    this.sharePort = sharePort;
    this.shareHost = shareHost;
  }

  public void run()
  {
    // a non-zero flag skips the share handling and returns early
    int flag = PanelToolbar.flag;
    this.session.getApplianceWindow().bringWindowToTop();
    // Both constructors get the session and _access$3800 of the session; only this branch, taken
    // when the flag is zero and showShareDialog is set, also passes shareId, sharePort and
    // shareHost.
    if (flag == 0 && this.showShareDialog) {
      ApplianceSessionAVSP._access$3702(this.session, new JDialogShareResponse((Frame)this.session.getApplianceWindow(), this.session, this.shareId, this.sharePort, this.shareHost, ApplianceSessionAVSP._access$3800(this.session)));
    } else {
      ApplianceSessionAVSP._access$3702(this.session, new JDialogShareResponse((Frame)this.session.getApplianceWindow(), this.session, ApplianceSessionAVSP._access$3800(this.session)));
    }
    ApplianceSessionAVSP._access$3700(this.session).setModal(true);
    ApplianceSessionAVSP._access$3700(this.session).setVisible(true);
    // Starts at 1 so that a null from _access$3700 leaves the sharing state unchanged, because
    // only 2 and 3 take the branch below.
    int response = 1;
    if (flag == 0) {
      if (ApplianceSessionAVSP._access$3700(this.session) != null) {
        response = ApplianceSessionAVSP._access$3700(this.session).getShareResponse();
      }
      Trace.logInfo(strings[1], strings[0] + response);
    }
    if (flag != 0) {
      return;
    }
    // For example, a response of 3 sets shared to true and the connection type to 3 before the
    // scaling check.
    if (response == 2 || response == 3)
    {
      this.session.setConnectionShared(true);
      this.session.setConnectionType(3);
      // Only when auto-scale is on and the decimation is above 1, say 2, is a copy reset to factor
      // 1 and a 640 by 480 pane. The copy is written back with setAll and video is restarted.
      if (this.session.getPersistentDataReference().isAutoScale()
          && this.session.getPersistentDataReference().getDecimationFactor() > 1)
      {
        try
        {
          ApplianceSessionInfo persistentData = this.session.getPersistentData();
          persistentData.setDecimationFactor(1);
          persistentData.setPanedWidth((short)640);
          persistentData.setPanedHeight((short)480);
          this.session.getPersistentDataReference().setAll(persistentData);
          Trace.logInfo(strings[2], strings[4]);
          this.session.cmdStartVideo();
        }
        catch (Exception e)
        {
          Trace.logError(strings[3], e.getMessage(), e);
        }
      }
    }
    ApplianceSessionAVSP._access$3900(this.session, this.showShareDialog, this.shareId, response);
    ApplianceSessionAVSP._access$3702(this.session, null);
    ApplianceSessionAVSP._access$4002(this.session, false);
  }

  private static String[] decryptStrings()
  {
    String[] decrypted = new String[5];
    decryptString(decrypted, 0, "".toCharArray());
    decryptString(decrypted, 1, "".toCharArray());
    decryptString(decrypted, 2, "".toCharArray());
    decryptString(decrypted, 3, "".toCharArray());
    decryptString(decrypted, 4, "".toCharArray());
    return decrypted;
  }

  // XOR-decodes one entry of the string table with a repeating five-value key
  private static void decryptString(String[] target, int index, char[] chars)
  {
    // Each character is XORed with the key for its position modulo 5, so position 7 uses 70. The
    // interned String fills the given slot of target.
    for (int pos = 0; pos < chars.length; pos++)
    {
      int key;
      switch (pos % 5)
      {
      case 0:
        key = 116;
        break;
      case 1:
        key = 76;
        break;
      case 2:
        key = 70;
        break;
      case 3:
        key = 51;
        break;
      case 4:
      default:
        key = 4;
      }
      chars[pos] = (char)(chars[pos] ^ key);
    }
    target[index] = new String(chars).intern();
  }
}
