/*
 * Loads two parallel sets of 42 image icons, normal and rollover, from class-path resources and
 * serves them by index. loadIcons fills both arrays, registers every image with one MediaTracker
 * under distinct IDs, then blocks until those IDs finish. getIcon, getRolloverIcon and
 * getIconCount call loadIcons lazily when the inherited m_bIconsLoaded flag is still false, so
 * callers need no setup step. The resource names come from decodeChars followed by decodeString,
 * evaluated once during static initialisation.
 */
package com.valtarex.video;

import java.awt.Container;
import java.awt.MediaTracker;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconsStingray extends Icons
{

    private static final ResourceBundle bundle = ResourceBundle.getBundle(decodeString(decodeChars("")));
    public static final int MACRO_ICON_INDEX_START = 12;

    /**
     * Resource paths for the normal icons; position in this array is the icon index used by
     * getIcon and getIconResource.
     */
    private static String iconResources2[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    /**
     * Rollover paths, kept in the same order and count as iconResources2 so index i yields the
     * rollover form of normal icon i.
     */
    private static String rolloverIconResources[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    /**
     * Filled by loadIcons; stays null until the first load, which is why the getters check
     * m_bIconsLoaded first.
     */
    protected static ImageIcon m_aIcons[];
    protected static ImageIcon m_aIconsRollover[];

    public IconsStingray()
    {
    }

    public static void loadIcons()
    {
        // The flag is read once here; each loop below exits through its length check, and its
        // while condition also needs this value to be zero to repeat.
        int flag = ApplianceSession.flag;
        m_aIcons = new ImageIcon[iconResources2.length];
        m_aIconsRollover = new ImageIcon[rolloverIconResources.length];
        // The Container only gives the MediaTracker a component to report against; it is never
        // shown.
        MediaTracker mediatracker = new MediaTracker(new Container());
        int i = 0;
        do
        {
            if(i >= m_aIcons.length)
                break;
            m_aIcons[i] = loadIcon(iconResources2[i]);
            // Normal icon i is tracked under ID i, so the first wait loop can use the index
            // directly.
            mediatracker.addImage(m_aIcons[i].getImage(), i);
            i++;
        } while(flag == 0);
        int j = 0;
        do
        {
            if(j >= m_aIconsRollover.length)
                break;
            m_aIconsRollover[j] = loadIcon(rolloverIconResources[j]);
            // Rollover IDs are offset by the normal count so the two sets never collide; with 42
            // normal icons, rollover 0 gets ID 42.
            mediatracker.addImage(m_aIconsRollover[j].getImage(), m_aIcons.length + j);
            j++;
        } while(flag == 0);
        int k = 0;
        do
        {
            if(k >= m_aIcons.length)
                break;
            // An interruption is swallowed and the loop moves to the next ID, so that image may
            // still be loading when the method returns.
            try
            {
                mediatracker.waitForID(k);
            }
            catch(InterruptedException interruptedexception) { }
            k++;
        } while(flag == 0);
        int l = 0;
        do
        {
            if(l >= m_aIconsRollover.length)
                break;
            try
            {
                mediatracker.waitForID(m_aIcons.length + l);
            }
            catch(InterruptedException interruptedexception1) { }
            l++;
        } while(flag == 0);
        // Set only after both wait loops, so a getter called later does not reload.
        m_bIconsLoaded = true;
    }

    public static ImageIcon loadIcon(String s)
    {
        // Paths resolve through Icons.class, so relative names are looked up from the Icons
        // package rather than this subclass's.
        return new ImageIcon(Icons.class.getResource(s));
    }

    public static Icon getIcon(int i)
    {
        if(!m_bIconsLoaded)
            loadIcons();
        return m_aIcons[i];
    }

    /**
     * Returns the raw path without triggering loadIcons.
     */
    public static String getIconResource(int i)
    {
        return iconResources2[i];
    }

    public static Icon getRolloverIcon(int i)
    {
        if(!m_bIconsLoaded)
            loadIcons();
        return m_aIconsRollover[i];
    }

    public static int getIconCount()
    {
        if(!m_bIconsLoaded)
            loadIcons();
        return m_aIcons.length;
    }

    /**
     * A one-character input has its only char XORed with 0x41 before decodeString applies its own
     * key; longer input passes through unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x41;
        return chars;
    }

    // Reverses the XOR obfuscation applied to string constants.
    private static String decodeString(char input[])
    {
        // source, buffer and target all alias input, so the caller's array is rewritten in place.
        int k = input.length;
        char source[] = input;
        char buffer[] = source;
        int i = 0;
        for(int l = k; l > i; i++)
        {
            char target[] = buffer;
            int index = i;
            char c = target[index];
            char key;
            // The key cycles with period five by position: index 7 gives 7 % 5 = 2, selecting the
            // third key, and index 4 falls to the default.
            switch(i % 5)
            {
            default:
                key = 'A';
                break;

            case 0:
                key = 'b';
                break;

            case 1:
                key = '8';
                break;

            case 2:
                key = 'V';
                break;

            case 3:
                key = '&';
                break;
            }
            target[index] = (char)(c ^ key);
        }

        // Interning makes equal results share one String instance.
        return (new String(buffer)).intern();
    }
}
