/*
 * Models one key stroke as a USB code, a stroke type and a display label, with localized label
 * text looked up through a shared ResourceManager. Instances come from four constructors: one that
 * sets the fields directly, one that copies another stroke, one that parses a stored string, and
 * one that takes a single code and picks its label from a fixed table. Static helpers list 13
 * standard selection strokes and convert between their usbCodes (58 to 69 and 72) and scan codes
 * (112 to 123 and 19). Every resource key and error message comes from the static strings table.
 * The static initializer fills that table and then resourceManager, and class loading runs it
 * before any constructor or static method here can execute.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;

/**
 * A key stroke made of a USB code, a stroke type and a label.
 */
public class KeyStroke implements Serializable {
    /**
     * Holds 47 entries filled once by the static initializer. Each index is read at exactly one
     * place in this class, either as a resource key passed to resourceManager.getString or, for
     * indexes 44 and 46, directly as an exception message.
     */
    private static final String[] strings;

    /**
     * Shared by every instance and static helper to turn strings entries into label text. It is
     * assigned only at the end of the static initializer and never reassigned in the code shown.
     */
    private static ResourceManager resourceManager;

    /**
     * The code that the conversion helpers switch on. getScanCodeForStandardSelectionKeyStroke
     * reads only this field and ignores the stroke type and the label.
     */
    private int usbCode;
    /**
     * toString appends a resource suffix when this is 0 or 1 and shows the bare label for any
     * other value. Every stroke built by the single-code constructor or by the static helpers uses
     * type 2.
     */
    private int strokeType;
    /**
     * Display text shown by toString. It is stored as given, and none of the constructors check it
     * for null.
     */
    private String label;

    /**
     * The argument order is strokeType, usbCode, label, which differs from the field order, so
     * callers must pass the type first. The static helpers call it as new KeyStroke(2, code,
     * label).
     */
    public KeyStroke(int strokeType, int usbCode, String label) {
        this.usbCode = usbCode;
        this.strokeType = strokeType;
        this.label = label;
    }

    /**
     * Rebuilds a stroke from text shaped like the getStorageString output, reading the usbCode
     * first, then the strokeType, then the label. A null storedString fails with a
     * NullPointerException on the split call.
     */
    public KeyStroke(String storedString) throws ExceptionRequestFailed {
        String[] attributes = storedString.split("");
        // Only exactly three pieces are accepted. Any other count raises ExceptionRequestFailed
        // before any field is touched, so a rejected string leaves no half-built object behind.
        if (attributes.length != 3) {
            // strings[46] is used directly as the exception message, not looked up through
            // resourceManager.
            throw new ExceptionRequestFailed(strings[46]);
        }
        // Integer.parseInt throws the unchecked NumberFormatException for non-numeric text. That
        // exception is not caught here and reaches the caller in place of ExceptionRequestFailed.
        usbCode = Integer.parseInt(attributes[0]);
        strokeType = Integer.parseInt(attributes[1]);
        // The third piece becomes the label verbatim, with no resource lookup, unlike the
        // single-code constructor.
        label = attributes[2];
    }

    /**
     * The value passed as scanCode is stored unchanged as usbCode, and the label comes from
     * resourceManager. Only 17 values are accepted: -1, 58 through 70, 72, 225 and 229. Any other
     * value, for example 71, throws ExceptionRequestFailed.
     */
    public KeyStroke(int scanCode) throws ExceptionRequestFailed {
        // Every stroke built this way gets type 2, so toString shows its label with no suffix.
        strokeType = 2;
        usbCode = scanCode;
        // Each case reads a different strings index. The index order does not follow the code
        // order: 58 uses index 32 while 69 uses index 28.
        switch (scanCode) {
            // -1 is accepted as a valid input and gets its own label from strings[43].
            case -1:
                label = resourceManager.getString(strings[43]);
                break;
            case 58:
                label = resourceManager.getString(strings[32]);
                break;
            case 59:
                label = resourceManager.getString(strings[39]);
                break;
            case 60:
                label = resourceManager.getString(strings[33]);
                break;
            case 61:
                label = resourceManager.getString(strings[30]);
                break;
            case 62:
                label = resourceManager.getString(strings[38]);
                break;
            case 63:
                label = resourceManager.getString(strings[34]);
                break;
            case 64:
                label = resourceManager.getString(strings[45]);
                break;
            case 65:
                label = resourceManager.getString(strings[42]);
                break;
            case 66:
                label = resourceManager.getString(strings[40]);
                break;
            case 67:
                label = resourceManager.getString(strings[36]);
                break;
            case 68:
                label = resourceManager.getString(strings[41]);
                break;
            case 69:
                label = resourceManager.getString(strings[28]);
                break;
            // 70 is accepted here, but the three static standard-selection helpers do not handle
            // it. getScanCodeForStandardSelectionKeyStroke therefore returns 0 for a stroke built
            // from 70.
            case 70:
                label = resourceManager.getString(strings[31]);
                break;
            // 71 is skipped, so the accepted codes jump from 70 to 72. 72 is the one code outside
            // 58 to 69 that the static helpers also handle.
            case 72:
                label = resourceManager.getString(strings[35]);
                break;
            // 225 and 229 are the only accepted values above 72. The static helpers do not handle
            // either of them.
            case 225:
                label = resourceManager.getString(strings[37]);
                break;
            case 229:
                label = resourceManager.getString(strings[29]);
                break;
            // strings[44] is the message itself, not a resource key. usbCode and strokeType were
            // assigned before the switch, but the object is discarded because the constructor
            // throws.
            default:
                throw new ExceptionRequestFailed(strings[44]);
        }
    }

    /**
     * Copies all three fields. The label String is shared, not duplicated, which is harmless
     * because Java strings are immutable. A null argument fails with a NullPointerException.
     */
    public KeyStroke(KeyStroke other) {
        usbCode = other.usbCode;
        strokeType = other.strokeType;
        label = other.label;
    }

    /**
     * Declared final, so subclasses cannot change what toString and the helpers see as the type.
     */
    public final int getStrokeType() {
        return strokeType;
    }

    /**
     * Declared final. This value is the only input getScanCodeForStandardSelectionKeyStroke uses.
     */
    public final int getUsbCode() {
        return usbCode;
    }

    /**
     * Joins usbCode, strokeType and label in the same order the String constructor parses them
     * back, with the ints written in decimal.
     */
    public String getStorageString() {
        return "" + usbCode + "" + strokeType + "" + label;
    }

    /**
     * The label comes first and a resource suffix is appended only for types 0 and 1, so a type-2
     * stroke prints as its bare label.
     */
    @Override
    public String toString() {
        if (strokeType == 0) {
            // Type 0 appends the text for strings[26], and type 1 appends the text for
            // strings[27], both fetched from resourceManager on each call.
            return label + resourceManager.getString(strings[26]);
        } else if (strokeType == 1) {
            return label + resourceManager.getString(strings[27]);
        } else {
            // Covers type 2 and every other value, including negative ones.
            return label;
        }
    }

    /**
     * Builds a new 13-element array on every call, so a caller may change the array without
     * affecting later calls. The order is usbCode 72 first, then 58 through 69 ascending, and
     * every entry has type 2. The labels use strings 0 to 12, which differ from the keys used for
     * the same codes by the single-code constructor and by
     * getStandardSelectionKeyStrokeFromScanCode, so equal codes can carry different label text.
     */
    public static KeyStroke[] getStandardSelectionKeyStrokes() {
        // Calls the three-argument constructor directly instead of the single-code one, so no
        // ExceptionRequestFailed can arise and the labels come from this method's own keys.
        return new KeyStroke[]{new KeyStroke(2, 72,
                    resourceManager.getString(strings[6])),
                new KeyStroke(2, 58,
                    resourceManager.getString(strings[10])),
                new KeyStroke(2, 59,
                    resourceManager.getString(strings[0])),
                new KeyStroke(2, 60,
                    resourceManager.getString(strings[1])),
                new KeyStroke(2, 61,
                    resourceManager.getString(strings[3])),
                new KeyStroke(2, 62,
                    resourceManager.getString(strings[2])),
                new KeyStroke(2, 63,
                    resourceManager.getString(strings[8])), new KeyStroke(2, 64,
                    resourceManager.getString(strings[7])), new KeyStroke(2, 65,
                    resourceManager.getString(strings[12])), new KeyStroke(2, 66,
                    resourceManager.getString(strings[5])), new KeyStroke(2, 67,
                    resourceManager.getString(strings[4])), new KeyStroke(2, 68,
                    resourceManager.getString(strings[11])), new KeyStroke(2, 69,
                    resourceManager.getString(strings[9]))};
    }

    /**
     * Maps the 13 standard usbCodes to scan codes. For 58 to 69 the result is usbCode + 54, so 60
     * gives 114 and 69 gives 123, while 72 gives 19. Any other usbCode, including 70, 225 and 229,
     * gives 0. A null keyStroke fails with a NullPointerException at getUsbCode.
     */
    public static int getScanCodeForStandardSelectionKeyStroke(KeyStroke keyStroke) {
        // 0 is the result whenever no case matches, so callers must treat 0 as "not a standard
        // selection key".
        int scanCode = 0;
        // Only the usbCode decides the result, so strokes of any type or label with the same code
        // give the same scan code.
        switch (keyStroke.getUsbCode()) {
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
            // 72 is the one code outside the +54 pattern.
            case 72:
                scanCode = 19;
                break;
            // The default case keeps the preset 0 rather than throwing, unlike the single-code
            // constructor.
            default:
                break;
        }
        // For the 13 handled codes this is the inverse of
        // getStandardSelectionKeyStrokeFromScanCode: 60 gives 114, and 114 gives back a stroke
        // with usbCode 60.
        return scanCode;
    }

    /**
     * Reverses getScanCodeForStandardSelectionKeyStroke. Scan codes 112 to 123 give usbCode
     * scanCode - 54, so 114 gives 60, and 19 gives 72. Every result has type 2. Any other input
     * returns null, so callers must check for null before using the result.
     */
    public static KeyStroke getStandardSelectionKeyStrokeFromScanCode(int scanCode) {
        // Stays null unless a case below matches, which is how an unknown scan code is reported.
        KeyStroke keyStroke = null;
        switch (scanCode) {
            // 19 is the one input outside 112 to 123 and maps back to usbCode 72.
            case 19:
                keyStroke = new KeyStroke(2, 72,
                    resourceManager.getString(strings[18]));
                break;
            // The labels here come from strings 13 to 25. Those are different keys from the ones
            // getStandardSelectionKeyStrokes uses for the same usbCode, so label text may not
            // match between the two methods.
            case 112:
                keyStroke = new KeyStroke(2, 58,
                    resourceManager.getString(strings[13]));
                break;
            case 113:
                keyStroke = new KeyStroke(2, 59,
                    resourceManager.getString(strings[20]));
                break;
            case 114:
                keyStroke = new KeyStroke(2, 60,
                    resourceManager.getString(strings[25]));
                break;
            case 115:
                keyStroke = new KeyStroke(2, 61,
                    resourceManager.getString(strings[23]));
                break;
            case 116:
                keyStroke = new KeyStroke(2, 62,
                    resourceManager.getString(strings[15]));
                break;
            case 117:
                keyStroke = new KeyStroke(2, 63,
                    resourceManager.getString(strings[22]));
                break;
            case 118:
                keyStroke = new KeyStroke(2, 64,
                    resourceManager.getString(strings[19]));
                break;
            case 119:
                keyStroke = new KeyStroke(2, 65,
                    resourceManager.getString(strings[17]));
                break;
            case 120:
                keyStroke = new KeyStroke(2, 66,
                    resourceManager.getString(strings[21]));
                break;
            case 121:
                keyStroke = new KeyStroke(2, 67,
                    resourceManager.getString(strings[14]));
                break;
            case 122:
                keyStroke = new KeyStroke(2, 68,
                    resourceManager.getString(strings[24]));
                break;
            case 123:
                keyStroke = new KeyStroke(2, 69,
                    resourceManager.getString(strings[16]));
                break;
            // No exception is thrown, and the null preset is returned unchanged.
            default:
                break;
        }
        // Each call returns a newly built object, so two calls with the same scan code give equal
        // fields but different instances.
        return keyStroke;
    }

    static {
        // Each string is decoded by XOR with a repeating five-character key.
        strings = new String[47];
        {
        // toCharArray returns a freshly allocated array, so the loop can overwrite it in place
        // without changing the literal.
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        // Visits each character once, from index 0 up to cArrLen - 1.
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            // The remainder picks which of the five values is applied. Index 7 gives 7 % 5 = 2 and
            // is XORed with 0x41, while index 4 or 9 falls to the default branch and uses 0x58.
            switch (i % 5) {
                case 0:
                    // The cast is needed because ^ on a char and an int yields an int.
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            // Writes the changed character back into the same slot, so after the loop cArr holds
            // the result.
            cArr[i] = c;
        }
        // intern returns the pooled instance, so equal strings share one object. strings[0] is
        // read only by getStandardSelectionKeyStrokes, as the label key for usbCode 59.
        strings[0] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 60.
        strings[1] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 62.
        strings[2] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 61.
        strings[3] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 67.
        strings[4] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 66.
        strings[5] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 72, the first
        // array entry.
        strings[6] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 64.
        strings[7] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 63.
        strings[8] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 69, the last
        // array entry.
        strings[9] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 58.
        strings[10] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 68.
        strings[11] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokes, as the label key for usbCode 65.
        strings[12] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 112, which maps to usbCode 58.
        strings[13] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 121, which maps to usbCode 67.
        strings[14] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 116, which maps to usbCode 62.
        strings[15] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 123, which maps to usbCode 69.
        strings[16] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 119, which maps to usbCode 65.
        strings[17] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 19, which maps to usbCode 72.
        strings[18] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 118, which maps to usbCode 64.
        strings[19] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 113, which maps to usbCode 59.
        strings[20] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 120, which maps to usbCode 66.
        strings[21] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 117, which maps to usbCode 63.
        strings[22] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 115, which maps to usbCode 61.
        strings[23] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 122, which maps to usbCode 68.
        strings[24] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by getStandardSelectionKeyStrokeFromScanCode, as the label key for scan code
        // 114, which maps to usbCode 60.
        strings[25] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by toString, as the key for the suffix appended to labels of strokeType 0.
        strings[26] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by toString, as the key for the suffix appended to labels of strokeType 1.
        strings[27] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 69.
        strings[28] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 229.
        strings[29] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 61.
        strings[30] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 70, a code the
        // standard-selection helpers do not handle.
        strings[31] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 58.
        strings[32] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 60.
        strings[33] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 63.
        strings[34] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 72.
        strings[35] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 67.
        strings[36] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 225.
        strings[37] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 62.
        strings[38] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 59.
        strings[39] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 66.
        strings[40] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 68.
        strings[41] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 65.
        strings[42] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code -1.
        strings[43] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, directly as the ExceptionRequestFailed message
        // for an unaccepted code, not as a resource key.
        strings[44] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the single-code constructor, as the label key for code 64.
        strings[45] = new String(cArr).intern();
        }
        {
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Read only by the String constructor, directly as the ExceptionRequestFailed message when
        // the stored string does not split into three pieces.
        strings[46] = new String(cArr).intern();
        }
        {
        // Applies the same per-character transform as the 47 blocks above, but the result is not
        // kept in strings and is used only as the argument to ResourceManager.getManager.
        final char cArr[] = "".toCharArray();
        final int cArrLen = cArr.length;
        for (int i = 0; cArrLen > i; i++) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x7C);
                    break;
                case 1:
                    c = (char) (c ^ 0x6E);
                    break;
                case 2:
                    c = (char) (c ^ 0x41);
                    break;
                case 3:
                    c = (char) (c ^ 0x64);
                    break;
                default:
                    c = (char) (c ^ 0x58);
                    break;
            }
            cArr[i] = c;
        }
        // Runs last, after all 47 strings entries exist. No code in this block reads
        // resourceManager, so nothing here sees it before it is set. Every later getString call in
        // the class goes through the manager assigned here.
        resourceManager = ResourceManager.getManager(new String(cArr).intern());
        }
    }
}
