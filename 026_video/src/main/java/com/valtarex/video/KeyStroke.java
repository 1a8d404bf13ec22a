package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;

/**
 * This class encapsulates a key stroke, supporting both standard selection
 * keys and keys restored from a storage string.
 *
 */
public class KeyStroke implements Serializable {

	/**
	 * Resource manager to handle localization.
	 */
    private static ResourceManager resourceManager = ResourceManager.getManager(unscramble(""));
	
	private int usbCode;

	private int strokeType;
	
	private String label;
	
	/**
	 * Public constructor
	 * @param strokeType the stroke type
	 * @param keyVal the keyboard USB HID code for the key
	 * @param label the label to display
	 */
	public KeyStroke(int strokeType, int keyVal, String label) {
		this.usbCode = keyVal;
		this.strokeType = strokeType;
		this.label = label;
	}
	
	/**
	 * Public constructor
	 */
	public KeyStroke(String storageString) throws ExceptionRequestFailed {
		String[] split = storageString.split("");
		if (split.length != 3)
			throw new ExceptionRequestFailed(unscramble(""));
		
		usbCode = Integer.parseInt(split[0]);
		strokeType = Integer.parseInt(split[1]);
		label = split[2];
	}
	
	/**
	 * Public constructor
	 * @param scanCode the USB HID code to associate with the standard key
	 * @throws ExceptionRequestFailed if the scan code is not supported as a standard selection key
	 */
	public KeyStroke(int scanCode) throws ExceptionRequestFailed {
		strokeType=2;
		usbCode=scanCode;
		switch (scanCode) {
			case 72 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 58 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 59 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 60 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 61 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 62 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 63 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 64 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 65 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 66 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 67 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 68 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 69 :
				label = resourceManager.getString(unscramble(""));
				break;
			case 70 :
				label = resourceManager.getString(unscramble(""));
				break;
			case -1:
				label = resourceManager.getString(unscramble(""));
				break;
			case 225:
				label = resourceManager.getString(unscramble(""));
				break;
			case 229:
				label = resourceManager.getString(unscramble(""));
				break;
			default : throw new ExceptionRequestFailed(unscramble(""));
		}
	}
	
	/**
	 * Public constructor
	 * @param keyStroke the KeyStroke instance to clone.
	 */
	public KeyStroke(KeyStroke keyStroke) {
		this.usbCode = keyStroke.usbCode;
		this.strokeType = keyStroke.strokeType;
		this.label = keyStroke.label;
	}
	
	/**
	 * Returns the stroke type associated with this key stroke.
	 * @return the stroke type associated with this key stroke
	 */
	public final int getStrokeType() {
		return strokeType;
	}
	
	/**
	 * Returns the USB HID code associated with this key stroke.
	 * @return the USB HID code associated with this key stroke
	 */
	public final int getUsbCode() {
		return usbCode;
	}
	
	/**
	 * Returns the keystroke as a String which can be stored for future reference.
	 * @return the keystroke as a String
	 */
	public String getStorageString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(usbCode);
		buffer.append("");
		buffer.append(strokeType);
		buffer.append("");
		buffer.append(label);
		return buffer.toString();
	}

	/**
	 * Returns a String representation of the KeyStroke.
	 * @return a String representation of the KeyStroke
	 */
	public String toString() {
		if (strokeType==0)
			return label + resourceManager.getString(unscramble(""));
		else if (strokeType==1)
			return label+resourceManager.getString(unscramble(""));
		return label;
	}
	
	/**
	 * Generates an array of KeyStrokes for all standard selection keys supported
	 * @return an array of KeyStroke instances for all standard selection keys.
	 */
	public static KeyStroke[] getStandardSelectionKeyStrokes() {
		KeyStroke[] keyStrokes = new KeyStroke[13];
		keyStrokes[0] = new KeyStroke(2, 72, resourceManager.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 58, resourceManager.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(2, 59, resourceManager.getString(unscramble("")));
		keyStrokes[3] = new KeyStroke(2, 60, resourceManager.getString(unscramble("")));
		keyStrokes[4] = new KeyStroke(2, 61, resourceManager.getString(unscramble("")));
		keyStrokes[5] = new KeyStroke(2, 62, resourceManager.getString(unscramble("")));
		keyStrokes[6] = new KeyStroke(2, 63, resourceManager.getString(unscramble("")));
		keyStrokes[7] = new KeyStroke(2, 64, resourceManager.getString(unscramble("")));
		keyStrokes[8] = new KeyStroke(2, 65, resourceManager.getString(unscramble("")));
		keyStrokes[9] = new KeyStroke(2, 66, resourceManager.getString(unscramble("")));
		keyStrokes[10] = new KeyStroke(2, 67, resourceManager.getString(unscramble("")));
		keyStrokes[11] = new KeyStroke(2, 68, resourceManager.getString(unscramble("")));
		keyStrokes[12] = new KeyStroke(2, 69, resourceManager.getString(unscramble("")));
		return keyStrokes;
	}
	
	public static int getScanCodeForStandardSelectionKeyStroke(KeyStroke keyStroke) {
		int scanCode = 0;
		switch (keyStroke.getUsbCode()) {
			case 72:
				scanCode = 19;
				break;
			case 58:
				scanCode = 112;
				break;
			case 59:
				scanCode = 113;
				break;
			case 60:
				scanCode = 114;
				break;
			case 61:
				scanCode = 115;
				break;
			case 62:
				scanCode = 116;
				break;
			case 63:
				scanCode = 117;
				break;
			case 64:
				scanCode = 118;
				break;
			case 65:
				scanCode = 119;
				break;
			case 66:
				scanCode = 120;
				break;
			case 67:
				scanCode = 121;
				break;
			case 68:
				scanCode = 122;
				break;
			case 69:
				scanCode = 123;
				break;
		}
		return scanCode;
	}
	
	public static KeyStroke getStandardSelectionKeyStrokeFromScanCode(int scanCode) {
		KeyStroke keyStroke = null;
		switch (scanCode) {
			case 19:
				keyStroke = new KeyStroke(2, 72, resourceManager.getString(unscramble("")));
				break;
			case 112:
				keyStroke = new KeyStroke(2, 58, resourceManager.getString(unscramble("")));
				break;
			case 113:
				keyStroke = new KeyStroke(2, 59, resourceManager.getString(unscramble("")));
				break;
			case 114:
				keyStroke = new KeyStroke(2, 60, resourceManager.getString(unscramble("")));
				break;
			case 115:
				keyStroke = new KeyStroke(2, 61, resourceManager.getString(unscramble("")));
				break;
			case 116:
				keyStroke = new KeyStroke(2, 62, resourceManager.getString(unscramble("")));
				break;
			case 117:
				keyStroke = new KeyStroke(2, 63, resourceManager.getString(unscramble("")));
				break;
			case 118:
				keyStroke = new KeyStroke(2, 64, resourceManager.getString(unscramble("")));
				break;
			case 119:
				keyStroke = new KeyStroke(2, 65, resourceManager.getString(unscramble("")));
				break;
			case 120:
				keyStroke = new KeyStroke(2, 66, resourceManager.getString(unscramble("")));
				break;
			case 121:
				keyStroke = new KeyStroke(2, 67, resourceManager.getString(unscramble("")));
				break;
			case 122:
				keyStroke = new KeyStroke(2, 68, resourceManager.getString(unscramble("")));
				break;
			case 123:
				keyStroke = new KeyStroke(2, 69, resourceManager.getString(unscramble("")));
				break;
		}
		return keyStroke;
	}
	
    private static String unscramble(String str) {
        int key = 94;
        char[] out = str.toCharArray();
        int i = out.length;
        for (int j = 0; j < i; ++j) {
            switch (j % 5) {
                case 3: {
                    key = 93;
                    break;
                }
                case 1: {
                    key = 98;
                    break;
                }
                case 2: {
                    key = 21;
                    break;
                }
                case 0: {
                    key = 94;
                    break;
                }
                default: {
                    key = 58;
                }
            }
            out[j] = (char)(out[j] ^ key);
        }
        return new String(out);
    }
}
