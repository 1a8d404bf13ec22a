/*
 * Background thread that sends a firmware upgrade command for every selected rip type while the
 * dialog's task runner is suspended. A static block first fills a nine-entry message table. run
 * copies each type's version-mismatch count, and for each selected type it clears the upgrade
 * status, writes the upgrade value to the type's upgrade control over the amp controller's ASMP
 * connection, marks an upgrade as pending and queues the button-disabling runnable. Any failure
 * logs the error and disposes the dialog. On success the runner is resumed five seconds later, but
 * only if the dialog is still showing.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class JDialogToolsUpgradeRipFirmware$11 extends Thread
{
    /**
     * The JDialogToolsUpgradeRipFirmware class for which the member functions of this class are implemented.
     */
    final JDialogToolsUpgradeRipFirmware firmware;

    /**
     * Nine strings filled once by the static block; run uses them as Trace arguments, as the
     * resource key for the failure text and as a showException argument.
     */
    private static final String[] messages;

    static
    {
        // Decode the message strings one after another.
        String decodeStrings[] = new String[9];
        String eString = "";
        String decodstr;
        char[] chars;
        int size;
        // kb chooses where the next pass stores its result; starting at -1 sends the first pass to
        // the default case.
        int kb = -1;
        int i;
        int nos = 0;
        boolean decoding = true;
        while ( decoding ) {
            chars = eString.toCharArray();
            size = chars.length;
            // Each pass XORs every character with one of five fixed values, chosen by its position
            // modulo 5.
            for ( i = 0; size > i; i++ )
                switch ( i % 5 ) {
                case 0:
                    chars[i] ^= (char) 102;
                    break;
                case 1:
                    chars[i] ^= (char) 24;
                    break;
                case 2:
                    chars[i] ^= (char) 81;
                    break;
                case 3:
                    chars[i] ^= (char) 99;
                    break;
                default:
                    chars[i] ^= (char) 96;
                    break;
                }
            decodstr = new String( chars ).intern();
            // Each case stores the result in slot nos, then advances nos and kb together, so
            // passes with kb -1, 0, ..., 7 fill slots 0 through 8 in order.
            switch ( kb ) {
            case 0:
                decodeStrings[nos] = decodstr;
                nos = 2;
                eString = "";
                kb = 1;
                break;
            case 1:
                decodeStrings[nos] = decodstr;
                nos = 3;
                eString = "";
                kb = 2;
                break;
            case 2:
                decodeStrings[nos] = decodstr;
                nos = 4;
                eString = "";
                kb = 3;
                break;
            case 3:
                decodeStrings[nos] = decodstr;
                nos = 5;
                eString = "";
                kb = 4;
                break;
            case 4:
                decodeStrings[nos] = decodstr;
                nos = 6;
                eString = "";
                kb = 5;
                break;
            case 5:
                decodeStrings[nos] = decodstr;
                nos = 7;
                eString = "";
                kb = 6;
                break;
            case 6:
                decodeStrings[nos] = decodstr;
                nos = 8;
                eString = "";
                kb = 7;
                break;
            // The ninth pass, with kb 7, writes slot 8 and ends the loop, so every slot of the
            // array is set.
            case 7:
                decodeStrings[nos] = decodstr;
                decoding = false;
                break;
            default:
                decodeStrings[nos] = decodstr;
                nos = 1;
                eString = "";
                kb = 0;
                break;
            }
        }
        messages = decodeStrings;
    }

    /**
     * The only constructor of the JDialogToolsUpgradeRipFirmware.11 class.
     * 
     * @param firmware The <code>JDialogToolsUpgradeRipFirmware</code> object for which this object is a member class.
     */
    JDialogToolsUpgradeRipFirmware$11( JDialogToolsUpgradeRipFirmware firmware )
    {
        this.firmware = firmware;
    }

    /**
     * This method runs tasks when triggered.
     */
    public void run()
    {
        try {
            // Pause the tasks while the upgrade requests are sent.
            JDialogToolsUpgradeRipFirmware.getTaskRunner( firmware ).suspendThread();
            // The running flag is set before any request goes out; the success path clears it
            // again before the sleep.
            JDialogToolsUpgradeRipFirmware.setRunning( firmware, true );
            // Every rip type gets a slot, selected or not; the array is stored back as the
            // dialog's mismatch values only after every request has been sent.
            Integer valueArray[] = new Integer[JDialogToolsUpgradeRipFirmware.getRipTypes( firmware ).length];
            // Add each version mismatches value to the array of values.
            for ( int x = 0; x < JDialogToolsUpgradeRipFirmware.getRipTypes( firmware ).length; ++x ) {
                valueArray[x] = JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].getVersMismatches();
                if ( JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].isSelected() ) {
                    // Reset the upgrade status and send the upgrade command.
                    Trace.logInfo( messages[0],
                            ( messages[4] + JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].getType().toString() + messages[1] ) );
                    JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].getUpgradeStatus().setName( "" );
                    InterfaceValueObject[] values = new InterfaceValueObject[1];
                    values[0] = JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].getUpgradeControl();
                    values[0].setValue( JDialogToolsUpgradeRipFirmware.getUpgradeValue() );
                    // Each selected type goes out as its own one-element request, so a failure on
                    // one type leaves the loop and skips the remaining types.
                    AvrSnmpHelper.setValues( firmware.ampController.getAsmpConnection(), values );
                    JDialogToolsUpgradeRipFirmware.setUpgradePending( firmware, true );
                    // The button change is queued onto the Swing event thread rather than made
                    // from this worker thread, once per selected type.
                    SwingUtilities.invokeLater( new JDialogToolsUpgradeRipFirmware$11$1( this ) );
                }
            }
            JDialogToolsUpgradeRipFirmware.setVersMismatches( firmware, valueArray );
            firmware.setBusy( false );
            JDialogToolsUpgradeRipFirmware.setRunning( firmware, false );
            // The tasks are resumed only while the window is still showing.
            if ( !firmware.isShowing() ) {
                return;
            }
            // The pause before resuming is 5000 ms; an InterruptedException from it is handled by
            // the general Exception handler below.
            sleep( 5000 );
            JDialogToolsUpgradeRipFirmware.getTaskRunner( firmware ).resumeThread();
        }
        catch ( ExceptionAsmpRequestFailed e ) {
            // If the window is still showing, show an error message and
            // resume the tasks.
            Trace.logError( messages[6], ( messages[8] + e.getMessage() ), e );
            if ( firmware.isShowing() ) {
                // The resource text is formatted with the firmware version as its first argument,
                // and the exception message is appended after a space.
                String msgStr = MessageFormat.format( JDialogToolsUpgradeRipFirmware.getResourceBundle().getString( messages[2] ),
                        new Object[] { JDialogToolsUpgradeRipFirmware.getFirmwareVersion(), } );
                Message.show( firmware, ( msgStr + " " + e.getMessage() ) );
                if ( firmware.isShowing() ) {
                    JDialogToolsUpgradeRipFirmware.getTaskRunner( firmware ).resumeThread();
                }
                // The running flag is cleared only inside this branch, so a dialog that is no
                // longer showing is disposed with the flag still set.
                JDialogToolsUpgradeRipFirmware.setRunning( firmware, false );
            }
            // The dialog is disposed after any failed request, whether or not it was showing.
            firmware.dispose();
        }
        catch ( Exception e ) {
            // The exception is reported only while the window is still showing.
            Trace.logError( messages[3], ( messages[5] + e.getMessage() ), e );
            if ( firmware.isShowing() ) {
                firmware.ampController.showException( null, messages[7], "", e );
                if ( firmware.isShowing() ) {
                    JDialogToolsUpgradeRipFirmware.getTaskRunner( firmware ).resumeThread();
                }
                JDialogToolsUpgradeRipFirmware.setRunning( firmware, false );
            }
            firmware.dispose();
        }
    }
}
