/*
 * Holds one keyboard keystroke as a USB code, a stroke type (make, break or make/break) and a
 * keycap label, and converts it to and from a storage string and a display string. Instances come
 * from explicit values, a copy, a storage string, or a USB code whose label is looked up through
 * the shared resource manager RES. The static methods list thirteen standard selection keys (Pause
 * and F1 to F12) and map them to and from numeric hotkey codes. Every label and message is fetched
 * from RES using keys taken from the strings table, which is decoded while the class initialises.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;

/**
 *
 *	Simple class for storing keystrokes.  Can hold make, break, or make/break.
 *  Stores enough information to recreate itself, and provides a descriptive
 *  string for itself.
 *
 *
 */

public class KeyStroke implements Serializable
{
	/**
	 * Static, so it is shared by every instance and is not written out when a KeyStroke is
	 * serialized; only the three instance fields below are. It is assigned in the static block at
	 * the end of the class, and every keycap lookup and toString suffix goes through it.
	 */
	private static ResourceManager RES;

	/**
	 *
	 *  The USB code for this keystroke.
	 *
	 */

	private int m_nUsb;

	/**
	 *
	 *  The stroke type.
	 *
	 */

	private int m_nStrokeType;

	/**
	 *
	 *  The keycap for this keystroke.
	 *
	 */

	private String m_szKeyCap;

	/**
	 *
	 *  A make only keystroke.
	 *
	 */

	public static final int STROKE_TYPE_MAKE = 0;

	/**
	 *
	 *  A break only keystroke.
	 *
	 */

	public static final int STROKE_TYPE_BREAK = 1;

	/**
	 *
	 *  A make/break keystroke.
	 *
	 */

	public static final int STROKE_TYPE_MAKE_AND_BREAK = 2;

	/**
	 *
	 *  USB Keycode constants
	 */
	public static final int USB_CAPS_LOCK     = 0x39;
	/**
	 * USB usage codes for the lock keys; the class stores them but never uses them.
	 */
	public static final int USB_NUM_LOCK      = 0x53;
	public static final int USB_SCROLL_LOCK   = 0x47;
	public static final int USB_KANA_LOCK   = 0x92;

	/**
	 * Letters run contiguously from 0x04 to 0x1D, so subtracting USB_A gives the letter's alphabet
	 * position, for example USB_D is 0x07 - 0x04 = 3.
	 */
	public static final int USB_A             = 0x04;
	public static final int USB_B             = 0x05;
	public static final int USB_C             = 0x06;
	public static final int USB_D             = 0x07;
	public static final int USB_E             = 0x08;
	public static final int USB_F             = 0x09;
	public static final int USB_G             = 0x0A;
	public static final int USB_H             = 0x0B;
	public static final int USB_I             = 0x0C;
	public static final int USB_J             = 0x0D;
	public static final int USB_K             = 0x0E;
	public static final int USB_L             = 0x0F;
	public static final int USB_M             = 0x10;
	public static final int USB_N             = 0x11;
	public static final int USB_O             = 0x12;
	public static final int USB_P             = 0x13;
	public static final int USB_Q             = 0x14;
	public static final int USB_R             = 0x15;
	public static final int USB_S             = 0x16;
	public static final int USB_T             = 0x17;
	public static final int USB_U             = 0x18;
	public static final int USB_V             = 0x19;
	public static final int USB_W             = 0x1A;
	public static final int USB_X             = 0x1B;
	public static final int USB_Y             = 0x1C;
	public static final int USB_Z             = 0x1D;
	public static final int USB_AGAIN         = 0x79;
	public static final int USB_ALT_LEFT      = 0xE2;
	public static final int USB_COPY          = 0x7C;
	public static final int USB_CTRL_LEFT     = 0xE0;
	public static final int USB_CUT   = 0x7B;
	public static final int USB_ENTER         = 0x28;
	public static final int USB_EXECUTE       = 0x74;
	public static final int USB_DEL           = 0x4C;
	public static final int USB_FIND          = 0x7E;
	public static final int USB_ESC           = 0x29;
	public static final int USB_BACKSPACE     = 0x2A;
	public static final int USB_HELP          = 0x75;
	/**
	 * USB_HYPEN and USB_MINUS share the value 0x2D, so a switch can use only one of them as a case
	 * label.
	 */
	public static final int USB_HYPEN         = 0x2D;
	public static final int USB_MENU          = 0x76;
	public static final int USB_MINUS         = 0x2D;
	public static final int USB_MUTE          = 0x7F;
	public static final int USB_PAUSE         = 0x48;
	public static final int USB_PASTE         = 0x7D;
	public static final int USB_PRINTSCREEN   = 0x46;
	public static final int USB_POWER         = 0x66;
	public static final int USB_SELECT        = 0x77;
	public static final int USB_SPACE         = 0x2C;
	public static final int USB_STOP          = 0x78;
	public static final int USB_TAB           = 0x2B;
	public static final int USB_UNDO          = 0x7A;
	public static final int USB_VOL_DOWN      = 0x81;
	public static final int USB_VOL_UP        = 0x80;
	public static final int USB_SHIFT_LEFT   = 0xE1;
	public static final int USB_SHIFT_RIGHT   = 0xE5;
	public static final int USB_KEYPAD_MINUS       = 0x56;
	public static final int USB_KEYPAD_PLUS        = 0x57;
	/**
	 * F1 to F12 run contiguously from 0x3A to 0x45.
	 */
	public static final int USB_F1               = 0x3A;
	public static final int USB_F2               = 0x3B;
	public static final int USB_F3               = 0x3C;
	public static final int USB_F4               = 0x3D;
	public static final int USB_F5               = 0x3E;
	public static final int USB_F6               = 0x3F;
	public static final int USB_F7               = 0x40;
	public static final int USB_F8               = 0x41;
	public static final int USB_F9               = 0x42;
	public static final int USB_F10               = 0x43;
	public static final int USB_F11               = 0x44;
	public static final int USB_F12               = 0x45;
	/**
	 * F13 to F24 form a second contiguous run from 0x68 to 0x73 that does not follow on from F12.
	 */
	public static final int USB_F13               = 0x68;
	public static final int USB_F14               = 0x69;
	public static final int USB_F15               = 0x6A;
	public static final int USB_F16               = 0x6B;
	public static final int USB_F17               = 0x6C;
	public static final int USB_F18               = 0x6D;
	public static final int USB_F19               = 0x6E;
	public static final int USB_F20               = 0x6F;
	public static final int USB_F21               = 0x70;
	public static final int USB_F22               = 0x71;
	public static final int USB_F23               = 0x72;
	public static final int USB_F24               = 0x73;

	/**
	 *
	 *  The constructor.
	 *
	 *  @param int nStrokeType : The stroke type.
	 *  @param int nUsb : The USB code.
	 *  @param String szKeyCap : The keycap text.
	 *
	 */

	public KeyStroke( int nStrokeType, int nUsb, String szKeyCap )
	{
        // Values are stored as given without range checks; toString treats any stroke type other
        // than MAKE or BREAK the same as make/break.
        m_nUsb = nUsb;
		m_nStrokeType = nStrokeType;
		m_szKeyCap = szKeyCap;
	}

	/**
	 *
	 *  The constructor.
	 *
	 *  @param String szCode : A string containing the necessary information
	 *                         to build the keycode.
	 *
	 */

	public KeyStroke( String szCode ) throws ExceptionRequestFailed
	{
		// The input must yield exactly three parts, in the order getStorageString writes them: USB
		// code, then stroke type, then keycap.
		String[] asCode = szCode.split( "" );


			// Any other count fails with a message taken from the strings table rather than looked
			// up through RES.
			if ( asCode.length != 3 )
				throw new ExceptionRequestFailed( strings[46] );

 		// A non-numeric first or second part makes parseInt throw NumberFormatException, which is
 		// unchecked, rather than ExceptionRequestFailed.
 		m_nUsb = Integer.parseInt( asCode[0] );
 		m_nStrokeType = Integer.parseInt( asCode[1] );
		m_szKeyCap = asCode[2];

	}

	/**
	 *
	 *  The constructor.
	 *
	 *  @param int nUsb : The USB code of the desired keystroke.
	 *
	 */

	public KeyStroke( int nUsb ) throws ExceptionRequestFailed
	{
		//default to make/break
		m_nStrokeType = STROKE_TYPE_MAKE_AND_BREAK;
		// Only -1, F1 to F12, Print Screen, Pause and the two Shift keys get a keycap here; any
		// other code, letters included, throws ExceptionRequestFailed.
		m_nUsb = nUsb;
		switch( m_nUsb )
		{
			// -1 is not one of the USB constants, but it still gets a label from RES.
			case -1:            m_szKeyCap = RES.getString( strings[16] ); break;
			case USB_F1:        m_szKeyCap = RES.getString( strings[15] ); break;
			case USB_F2:        m_szKeyCap = RES.getString( strings[7] ); break;
			case USB_F3:        m_szKeyCap = RES.getString( strings[3] ); break;
			case USB_F4:        m_szKeyCap = RES.getString( strings[0] ); break;
			case USB_F5:        m_szKeyCap = RES.getString( strings[12] ); break;
			case USB_F6:        m_szKeyCap = RES.getString( strings[17] ); break;
			case USB_F7:        m_szKeyCap = RES.getString( strings[13] ); break;
			case USB_F8:        m_szKeyCap = RES.getString( strings[6] ); break;
			case USB_F9:		m_szKeyCap = RES.getString( strings[9] ); break;
			case USB_F10:		m_szKeyCap = RES.getString( strings[1] ); break;
			case USB_F11:		m_szKeyCap = RES.getString( strings[10] ); break;
			case USB_F12:		m_szKeyCap = RES.getString( strings[2] ); break;
			case USB_PRINTSCREEN:		m_szKeyCap = RES.getString( strings[14] ); break;
			case USB_PAUSE:		m_szKeyCap = RES.getString( strings[4] ); break;

            case USB_SHIFT_LEFT:		m_szKeyCap = RES.getString( strings[11] ); break;
            case USB_SHIFT_RIGHT:		m_szKeyCap = RES.getString( strings[8] ); break;

			default:			throw new ExceptionRequestFailed( strings[5] );
		}
	}

	/**
	 *
	 *  A copy constructor.
	 *
	 */

	public KeyStroke( KeyStroke kstrk )
	{
		// The keycap String is shared with the source object rather than copied, which is harmless
		// because Strings are immutable.
		m_nUsb = kstrk.m_nUsb;
		m_nStrokeType = kstrk.m_nStrokeType;
		m_szKeyCap = kstrk.m_szKeyCap;
	}

	/**
     *
     *  Get the stroke type.
     *
     */

    public final int getStrokeType()
    {
        return m_nStrokeType;
    }

    /**
     *
     *  Get the USB code.
     *
     */

    public final int getUsbCode()
    {
        return m_nUsb;
    }

    /**
     *
     *  Get the stroke storage string.
     *
     */

    public String getStorageString()
    {
        // Fields are written as USB code, stroke type, then keycap, the same order the String
        // constructor reads them back in.
        return m_nUsb + "" + m_nStrokeType + "" + m_szKeyCap;
    }

	/**
	 *
	 *  Get the stroke description.
	 *
	 */

	public String toString()
	{
		// A make-only or break-only stroke gets a different suffix from RES appended to its
		// keycap; make/break, or any other type value, returns the bare keycap.
		if ( m_nStrokeType == STROKE_TYPE_MAKE )
			return m_szKeyCap + RES.getString( strings[44] );
		else if ( m_nStrokeType == STROKE_TYPE_BREAK )
			return m_szKeyCap + RES.getString( strings[45] );

		return m_szKeyCap;
	}

	/**
	 *
	 *  Return a list of the standard keystrokes that can be used to
	 *  select sessions.
	 *
	 */

	public static KeyStroke [] getStandardSelectionKeyStrokes()
	{

		// A new array is built on every call, so callers may change it freely. It always holds
		// thirteen make/break strokes, Pause first and then F1 to F12, and each label comes from
		// RES using keys other than those the int constructor uses.
		KeyStroke [] astrkReturn =
		{
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_PAUSE, RES.getString( strings[40] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F1, RES.getString( strings[34] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F2, RES.getString( strings[37] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F3, RES.getString( strings[38] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F4, RES.getString( strings[41] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F5, RES.getString( strings[36] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F6, RES.getString( strings[42] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F7, RES.getString( strings[32] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F8, RES.getString( strings[33] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F9, RES.getString( strings[31] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F10, RES.getString( strings[39] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F11, RES.getString( strings[43] ) ),
			new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F12, RES.getString( strings[35] ) )
		};

		return astrkReturn;
	}

	/**
	 *
	 *  For a given standard selection keystroke, this function returns
	 *  the corresponding hotkey scan code.
	 *
	 */

	public static int getScanCodeForStandardSelectionKeyStroke( KeyStroke strkStroke )
	{
		// Only the USB code is checked and the stroke type is ignored. For example, F5 (0x3E)
		// returns 116, and any key outside the thirteen standard keys returns 0.
		switch( strkStroke.getUsbCode() )
		{
			case USB_F1:
				return 112;
			case USB_F2:
				return 113;
			case USB_F3:
				return 114;
			case USB_F4:
				return 115;
			case USB_F5:
				return 116;
			case USB_F6:
				return 117;
			case USB_F7:
				return 118;
			case USB_F8:
				return 119;
			case USB_F9:
				return 120;
			case USB_F10:
				return 121;
			case USB_F11:
				return 122;
			case USB_F12:
				return 123;
			case USB_PAUSE:
				return 19;
		}

		return 0;
	}

	/**
	 *
	 *  For a given hotkey scan code, this function returns the corresponding
	 *  keystroke in the list of standard selection keys.
	 *
	 */

	public static KeyStroke getStandardSelectionKeyStrokeFromScanCode( int nScanCode )
	{
		// Reverses getScanCodeForStandardSelectionKeyStroke: 112 to 123 give F1 to F12 in order
		// and 19 gives Pause, so 116 gives a new make/break F5 stroke. Unmatched codes, 0
		// included, return null, so callers must check the result.
		switch( nScanCode )
		{
			case 112:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F1, RES.getString( strings[28] ) );
			case 113:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F2, RES.getString( strings[18] ) );
			case 114:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F3, RES.getString( strings[25] ) );
			case 115:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F4, RES.getString( strings[29] ) );
			case 116:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F5, RES.getString( strings[22] ) );
			case 117:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F6, RES.getString( strings[20] ) );
			case 118:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F7, RES.getString( strings[23] ) );
			case 119:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F8, RES.getString( strings[24] ) );
			case 120:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F9, RES.getString( strings[27] ) );
			case 121:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F10, RES.getString( strings[26] ) );
			case 122:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F11, RES.getString( strings[19] ) );
			case 123:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_F12, RES.getString( strings[21] ) );
			case 19:
				return new KeyStroke( STROKE_TYPE_MAKE_AND_BREAK, USB_PAUSE, RES.getString( strings[30] ) );

		}

		return null;
	}

    /**
     *
     *  Converts a string to chars, masking a single-character string.
     */

    private static char[] toXorChars( final String s )
    {
        // Only input shorter than two characters has its first character XORed with 0x6A; longer
        // input is returned as its plain character array.
        final char[] a1 = s.toCharArray();

        if ( a1.length < 2 )
            a1[0] ^= (char)0x6A;

        return a1;
    }


    /**
     *
     *  Decodes a char array with a rotating XOR key.
     */

    private static String xorDecode( final char[] a1 )
    {
        // The key repeats with period 5 by position: 0x1D, 0x2F, 0x05, 0x20, 0x6A. For example,
        // position 7 gives 7 % 5 = 2 and so uses 0x05. The array passed in is changed in place,
        // and the result is interned so that equal decoded strings share one instance.
        int n1 = -1;

        for( int x = 0, n2 = a1.length; n2 > x; ++x )
        {
            switch( x % 5 )
            {
                case 0:
                    n1 = (char)0x1D;
                    break;
                case 1:
                    n1 = (char)0x2F;
                    break;
                case 2:
                    n1 = (char)0x5;
                    break;
                case 3:
                    n1 = (char)0x20;
                    break;
                default:
                    n1 = (char)0x6A;
            }

            a1[x] ^= (char)n1;
        }

        return new String( a1 ).intern();
    }

	/**
	 * Holds 47 entries (indices 0 to 46), each decoded once at class initialisation. Code
	 * throughout the class indexes into it for RES lookup keys and exception messages, so changing
	 * the order of entries changes which label each key gets.
	 */
	private static final String[] strings = new String[]
	{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

    /**
     * Decoded the same way as the strings table entries, once when the class is initialised.
     */
    public static final String CNAME = xorDecode(toXorChars(""));

    /**
     * Static initialisers run in textual order before any constructor or static method runs, so
     * strings, CNAME and RES are all set before any lookup happens.
     */
    static
    {
        // The name of the resource bundle comes from the same decoder, and the manager returned
        // here serves every keycap lookup in the class.
        RES = ResourceManager.getManager( xorDecode( toXorChars( "" ) ) );
    }

}
