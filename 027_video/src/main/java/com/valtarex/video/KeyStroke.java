package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;

/**
 * A key stroke made of a USB code, a stroke type and a display label.
 */
public class KeyStroke implements Serializable
{

    // ************************************************************************
    // P R I V A T E P R O P E R T I E S
    // ************************************************************************

    private static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));

    // ************************************************************************
    // I N T E R N A L P R O P E R T I E S
    // ************************************************************************

    private int usbCode;
    private int strokeType;
    private String label;

    // ************************************************************************
    // C O N S T R U C T O R S
    // ************************************************************************

    public KeyStroke(int keyStrokeType, int usbCode, String name)
    {
        this.usbCode = usbCode;
        this.strokeType = keyStrokeType;
        this.label = name;
    }

    /**
     * Restores a key stroke from the form written by {@link #getStorageString()}.
     *
     * @throws ExceptionRequestFailed if the data does not have three parts
     */
    public KeyStroke(String data) throws ExceptionRequestFailed
    {
        String[] paths = data.split("");
        if (!PanelToolbar.skipGuards)
        {
            if (paths.length != 3)
                throw new ExceptionRequestFailed(decodeString(""));
            this.usbCode = Integer.parseInt(paths[0]);
            this.strokeType = Integer.parseInt(paths[1]);
            this.label = paths[2];
        }
    }

    /**
     * Creates a key stroke of type 2 for a supported USB code, with its label looked up.
     *
     * @throws ExceptionRequestFailed if the USB code is not supported
     */
    public KeyStroke(int usbCode) throws ExceptionRequestFailed
    {
        strokeType = 2;

        this.usbCode = usbCode;
        if (!PanelToolbar.skipGuards)
        {
            switch (usbCode)
            {
                case -1:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 58:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 59:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 60:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 61:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 62:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 63:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 64:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 65:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 66:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 67:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 68:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 69:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 70:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 72:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 225:
                    label = resourceManager.getString(decodeString(""));
                    return;
                case 229:
                    label = resourceManager.getString(decodeString(""));
                    return;
            }
        }
        throw new ExceptionRequestFailed(decodeString(""));
    }

    public KeyStroke(KeyStroke source)
    {
        usbCode = source.usbCode;
        strokeType = source.strokeType;
        label = source.label;
    }

    // ************************************************************************
    // P R O P E R T Y M E T H O D S
    // ************************************************************************

    public final int getStrokeType()
    {
        return strokeType;
    }

    public final int getUsbCode()
    {
        return usbCode;
    }

    public String getStorageString()
    {
        return usbCode + "" + strokeType + "" + label;
    }

    public String toString()
    {
        if (!PanelToolbar.skipGuards)
            if (strokeType == 0)
                return label + resourceManager.getString(decodeString(""));
        if (strokeType == 1)
            return label + resourceManager.getString(decodeString(""));
        return label;
    }

    // ************************************************************************
    // A P I M E T H O D S
    // ************************************************************************

    public static KeyStroke[] getStandardSelectionKeyStrokes()
    {
        KeyStroke[] keyStrokes = new KeyStroke[13];

        keyStrokes[0] = new KeyStroke(2, 72, resourceManager.getString(decodeString("")));

        //f1
        keyStrokes[1] = new KeyStroke(2, 58, resourceManager.getString(decodeString("")));

        //f2
        keyStrokes[2] = new KeyStroke(2, 59, resourceManager.getString(decodeString("")));

        //f3
        keyStrokes[3] = new KeyStroke(2, 60, resourceManager.getString(decodeString("")));

        //f4
        keyStrokes[4] = new KeyStroke(2, 61, resourceManager.getString(decodeString("")));

        //f5
        keyStrokes[5] = new KeyStroke(2, 62, resourceManager.getString(decodeString("")));

        //f6
        keyStrokes[6] = new KeyStroke(2, 63, resourceManager.getString(decodeString("")));

        //f7
        keyStrokes[7] = new KeyStroke(2, 64, resourceManager.getString(decodeString("")));

        //f8
        keyStrokes[8] = new KeyStroke(2, 65, resourceManager.getString(decodeString("")));

        //f9
        keyStrokes[9] = new KeyStroke(2, 66, resourceManager.getString(decodeString("")));

        //f10
        keyStrokes[10] = new KeyStroke(2, 67, resourceManager.getString(decodeString("")));

        //f11
        keyStrokes[11] = new KeyStroke(2, 68, resourceManager.getString(decodeString("")));

        //f12
        keyStrokes[12] = new KeyStroke(2, 69, resourceManager.getString(decodeString("")));

        return keyStrokes;
    }

    /**
     * Maps a standard selection key stroke to its scan code, or 0 if it is not one.
     */
    public static int getScanCodeForStandardSelectionKeyStroke(KeyStroke keyStroke)
    {
        int usbCode = keyStroke.getUsbCode();
        if (PanelToolbar.skipGuards)
            return usbCode;
        switch (usbCode)
        {
            case 58:
                return 112;
            case 59:
                return 113;
            case 60:
                return 114;
            case 61:
                return 115;
            case 62:
                return 116;
            case 63:
                return 117;
            case 64:
                return 118;
            case 65:
                return 119;
            case 66:
                return 120;
            case 67:
                return 121;
            case 68:
                return 122;
            case 69:
                return 123;
            case 72:
                return 19;
        }
        return 0;
    }

    /**
     * Maps a scan code back to its standard selection key stroke, or null if there is none.
     */
    public static KeyStroke getStandardSelectionKeyStrokeFromScanCode(int scanCode)
    {
        switch (scanCode)
        {
            case 19:
                return new KeyStroke(2, 72, resourceManager.getString(decodeString("")));
            case 112:
                return new KeyStroke(2, 58, resourceManager.getString(decodeString("")));
            case 113:
                return new KeyStroke(2, 59, resourceManager.getString(decodeString("")));
            case 114:
                return new KeyStroke(2, 60, resourceManager.getString(decodeString("")));
            case 115:
                return new KeyStroke(2, 61, resourceManager.getString(decodeString("")));
            case 116:
                return new KeyStroke(2, 62, resourceManager.getString(decodeString("")));
            case 117:
                return new KeyStroke(2, 63, resourceManager.getString(decodeString("")));
            case 118:
                return new KeyStroke(2, 64, resourceManager.getString(decodeString("")));
            case 119:
                return new KeyStroke(2, 65, resourceManager.getString(decodeString("")));
            case 120:
                return new KeyStroke(2, 66, resourceManager.getString(decodeString("")));
            case 121:
                return new KeyStroke(2, 67, resourceManager.getString(decodeString("")));
            case 122:
                return new KeyStroke(2, 68, resourceManager.getString(decodeString("")));
            case 123:
                return new KeyStroke(2, 69, resourceManager.getString(decodeString("")));
            default:
                return null;
        }
    }

    // ************************************************************************
    // P R I V A T E M E T H O D S
    // ************************************************************************

    // XORs each character with a repeating five-value key.
    private static String decodeString(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0, charsLength = chars.length; i < charsLength; i++)
        {
            char aChar = chars[i];
            int mask = 0x46;
            switch (i % 5)
            {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 0x31;
                    break;
                case 2:
                    mask = 0x69;
                    break;
                case 3:
                    mask = 0x74;
                    break;
            }
            chars[i] = (char) (aChar ^ mask);
        }
        return new String(chars);
    }

}
