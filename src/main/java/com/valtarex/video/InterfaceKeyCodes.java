/*
 * Declares only int constants, with no methods, in four groups: USB key codes, PS2 scan codes,
 * large virtual codes for keys the platform table lacks, and one-byte virtual key codes. The
 * groups overlap numerically, so a bare int means nothing on its own: code that uses these
 * constants must already know which group its value belongs to before it compares against them.
 * Fields in an interface are implicitly public, static and final, and these are compile-time
 * constants copied into each class that reads them, so changing a value needs those classes
 * recompiled too.
 */
package com.valtarex.video;

/**
 * This interface contains the symbolic codes for non-alphanumeric keys.
 * Virtual Key Codes need to be defined within this interface for other supported platforms.
 *
 *
 */
public interface InterfaceKeyCodes
{
    // USB key codes
    public final static int USBKEY_SUN_POWER_SLEEP  = 0x66;         // Sun x86 Power button

    /**
     * USBKEY_SUN_EXECUTE through USBKEY_SUN_VOL_MINUS form one unbroken run from 0x74 to 0x81,
     * fourteen codes, so a range test such as code >= 0x74 && code <= 0x81 covers exactly this
     * block.
     */
    public final static int USBKEY_SUN_EXECUTE      = 0x74;         // Sun Type 6 keyboard execute key
    public final static int USBKEY_SUN_HELP         = 0x75;
    public final static int USBKEY_SUN_MENU         = 0x76;
    public final static int USBKEY_SUN_FRONT        = 0x77;
    public final static int USBKEY_SUN_STOP         = 0x78;
    public final static int USBKEY_SUN_AGAIN        = 0x79;
    public final static int USBKEY_SUN_UNDO         = 0x7A;
    public final static int USBKEY_SUN_CUT          = 0x7B;
    public final static int USBKEY_SUN_COPY         = 0x7C;
    public final static int USBKEY_SUN_PASTE        = 0x7D;
    public final static int USBKEY_SUN_FIND         = 0x7E;
    public final static int USBKEY_SUN_MUTE         = 0x7F;
    public final static int USBKEY_SUN_VOL_PLUS     = 0x80;
    public final static int USBKEY_SUN_VOL_MINUS    = 0x81;

    /**
     * These four are not in ascending order and leave 0x88 unused, so they cannot be treated as a
     * contiguous run the way the block above can.
     */
    public final static int USBKEY_HENKEN           = 0x8A;
    public final static int USBKEY_MUHENKAN         = 0x8B;
    public final static int USBKEY_HANZEN           = 0x87;
    public final static int USBKEY_YEN              = 0x89;

    /**
     * USBKEY_SUN_META and USBKEY_WINDOWS_START_MENU share the value 0xE3, so a switch cannot list
     * both as case labels (the compiler rejects duplicate labels), and a received 0xE3 cannot tell
     * the two apart.
     */
    public final static int USBKEY_SUN_META             = 0xE3;         // Sun Type 6 keyboard left META key

    public final static int USBKEY_WINDOWS_START_MENU   = 0xE3;         //Windows start menu key - this is the same as the Solaris META key
    public final static int USBKEY_WINDOWS_APP_MENU     = 0x65;         //Windows application key

    /**
     * Each right-hand modifier is its left-hand partner plus 4: CTRL 0xE0 to 0xE4, SHIFT 0xE1 to
     * 0xE5, ALT 0xE2 to 0xE6. The modifiers fill 0xE0 to 0xE6, with 0xE3 being the META value
     * above.
     */
    public final static int USBKEY_ALT_RIGHT            = 0xE6;
    public final static int USBKEY_ALT_LEFT             = 0xE2;
    public final static int USBKEY_CTRL_RIGHT           = 0xE4;
    public final static int USBKEY_CTRL_LEFT            = 0xE0;
    public final static int USBKEY_SHIFT_RIGHT          = 0xE5;
    public final static int USBKEY_SHIFT_LEFT           = 0xE1;


    // PS2 Scan Codes
    public final static int SCAN_CODE_ALT_LEFT          = 0x38;
    /**
     * These scan codes reuse numbers from the other groups: SCAN_CODE_ALT_RIGHT equals VK_NUMPAD9
     * and SCAN_CODE_CTRL_LEFT equals VK_NONCONVERT, so a scan code must never be compared against
     * the VK_ constants.
     */
    public final static int SCAN_CODE_ALT_RIGHT         = 0x69;
    public final static int SCAN_CODE_CTRL_LEFT         = 0x1d;
    public final static int SCAN_CODE_CTRL_RIGHT        = 0x65;
    public final static int SCAN_CODE_TAB               = 0x0f;
    public final static int SCAN_CODE_ESCAPE            = 0x01;
    public final static int SCAN_CODE_SPACE             = 0x39;
    public final static int SCAN_CODE_ENTER             = 0x1C;

    // Define Virtual Codes for windows platforms. Values are rip_specific.
    public final static int VK_SUN_FRONT            = 0x65484;
    public final static int VK_SUN_OPEN_EXECUTE     = 0x65486;
    public final static int VK_SUN_MUTE             = 0x65490;
    public final static int VK_SUN_POWER_SLEEP      = 0x65491;
    public final static int VK_SUN_VOL_PLUS         = 0x65492;
    public final static int VK_SUN_VOL_MINUS        = 0x65493;
    public final static int VK_SUN_HELP             = 0x65494;

    /**
     * VK_HENKEN through VK_SHIFT_RIGHT run without gaps from 0x66000 to 0x6600B, twelve codes, so
     * the position of a key in this run is its value minus 0x66000; for example VK_CTRL_LEFT gives
     * 0x66008 - 0x66000 = 8.
     */
    public final static int VK_HENKEN           = 0x66000;
    public final static int VK_MUHENKAN         = 0x66001;
    public final static int VK_HANZEN           = 0x66002;
    public final static int VK_YEN              = 0x66003;
    public final static int VK_WINDOWS_START_MENU  = 0x66004;
    public final static int VK_WINDOWS_APP_MENU  = 0x66005;
    public final static int VK_ALT_LEFT         = 0x66006;
    public final static int VK_ALT_RIGHT        = 0x66007;
    public final static int VK_CTRL_LEFT        = 0x66008;
    public final static int VK_CTRL_RIGHT       = 0x66009;
    public final static int VK_SHIFT_LEFT       = 0x6600A;
    public final static int VK_SHIFT_RIGHT      = 0x6600B;

    // windows virtual keys
    public final static int VK_CANCEL                = 0x03;
    public final static int VK_BACK                  = 0x08;
    public final static int VK_TAB                   = 0x09;
    public final static int VK_CLEAR                 = 0x0C;
    public final static int VK_RETURN                = 0x0D;
    public final static int VK_SHIFT                 = 0x10;
    public final static int VK_CONTROL               = 0x11;
    public final static int VK_MENU                  = 0x12;
    public final static int VK_PAUSE                 = 0x13;
    public final static int VK_CAPITAL               = 0x14;
    public final static int VK_KANA                  = 0x15;
    public final static int VK_KANJI                 = 0x19;
    public final static int VK_ESCAPE                = 0x1B;
    public final static int VK_CONVERT               = 0x1C;
    public final static int VK_NONCONVERT            = 0x1D;
    public final static int VK_SPACE                 = 0x20;
    public final static int VK_PRIOR                 = 0x21;
    public final static int VK_NEXT                  = 0x22;
    public final static int VK_END                   = 0x23;
    public final static int VK_HOME                  = 0x24;
    public final static int VK_LEFT                  = 0x25;
    public final static int VK_UP                    = 0x26;
    public final static int VK_RIGHT                 = 0x27;
    public final static int VK_DOWN                  = 0x28;
    public final static int VK_SNAPSHOT              = 0x2C;
    public final static int VK_INSERT                = 0x2D;
    public final static int VK_DELETE                = 0x2E;
    public final static int VK_HELP                  = 0x2F;
    /**
     * VK_NUMPAD0 to VK_NUMPAD9 run from 0x60 to 0x69, so the digit is the code minus 0x60; for
     * example 0x67 - 0x60 = 7 for VK_NUMPAD7.
     */
    public final static int VK_NUMPAD0               = 0x60;
    public final static int VK_NUMPAD1               = 0x61;
    public final static int VK_NUMPAD2               = 0x62;
    public final static int VK_NUMPAD3               = 0x63;
    public final static int VK_NUMPAD4               = 0x64;
    /**
     * The value 0x65 also appears as USBKEY_WINDOWS_APP_MENU and SCAN_CODE_CTRL_RIGHT, one example
     * of the overlap between groups that callers must resolve from context.
     */
    public final static int VK_NUMPAD5               = 0x65;
    public final static int VK_NUMPAD6               = 0x66;
    public final static int VK_NUMPAD7               = 0x67;
    public final static int VK_NUMPAD8               = 0x68;
    public final static int VK_NUMPAD9               = 0x69;
    public final static int VK_MULTIPLY              = 0x6A;
    public final static int VK_ADD                   = 0x6B;
    public final static int VK_SEPARATOR             = 0x6C;
    public final static int VK_SUBTRACT              = 0x6D;
    public final static int VK_DECIMAL               = 0x6E;
    public final static int VK_DIVIDE                = 0x6F;
    /**
     * F1 through F24 run from 0x70 to 0x87 without gaps, so the key number is the code minus 0x6F;
     * for example VK_F12 is 0x6F + 12 = 0x7B. Several of these values, such as VK_F5 = 0x74 =
     * USBKEY_SUN_EXECUTE, also sit in the USB block.
     */
    public final static int VK_F1                    = 0x70;
    public final static int VK_F2                    = 0x71;
    public final static int VK_F3                    = 0x72;
    public final static int VK_F4                    = 0x73;
    public final static int VK_F5                    = 0x74;
    public final static int VK_F6                    = 0x75;
    public final static int VK_F7                    = 0x76;
    public final static int VK_F8                    = 0x77;
    public final static int VK_F9                    = 0x78;
    public final static int VK_F10                   = 0x79;
    public final static int VK_F11                   = 0x7A;
    public final static int VK_F12                   = 0x7B;
    public final static int VK_F13                   = 0x7C;
    public final static int VK_F14                   = 0x7D;
    public final static int VK_F15                   = 0x7E;
    public final static int VK_F16                   = 0x7F;
    public final static int VK_F17                   = 0x80;
    public final static int VK_F18                   = 0x81;
    public final static int VK_F19                   = 0x82;
    public final static int VK_F20                   = 0x83;
    public final static int VK_F21                   = 0x84;
    public final static int VK_F22                   = 0x85;
    public final static int VK_F23                   = 0x86;
    public final static int VK_F24                   = 0x87;
    public final static int VK_NUMLOCK               = 0x90;
    public final static int VK_SCROLL                = 0x91;
    /**
     * The six VK_DBE_ values occupy 0xf0 to 0xf5 in order, directly after one another, above every
     * other one-byte virtual code in this block.
     */
    public final static int VK_DBE_ALPHANUMERIC      = 0xf0;
    public final static int VK_DBE_KATAKANA          = 0xf1;
    public final static int VK_DBE_HIRAGANA          = 0xf2;
    public final static int VK_DBE_SBCSCHAR          = 0xf3;
    public final static int VK_DBE_DBCSCHAR          = 0xf4;
    public final static int VK_DBE_ROMAN             = 0xf5;


} // InterfaceKeyCodes
