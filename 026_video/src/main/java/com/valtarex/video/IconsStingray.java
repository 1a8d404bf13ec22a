/*
 * Loads 42 normal and 42 rollover toolbar icons into the arrays inherited from Icons, then blocks
 * on an AWT MediaTracker until each registered image has been waited on, and finally sets
 * iconsLoaded. Every resource name, and the bundle name, passes through unscramble, a
 * position-keyed character XOR, before use. loadIcons fills both arrays first, registers every
 * image with the tracker, and only then waits, normal icons before rollover icons. Each of the
 * four loops also stops early once PanelToolbar.P is nonzero.
 */
package com.valtarex.video;

import java.awt.Container;
import java.awt.MediaTracker;
import java.util.ResourceBundle;

public class IconsStingray extends Icons
{
    /**
     * Resolved once when the class is initialized; ResourceBundle.getBundle throws
     * MissingResourceException if no bundle matches the unscrambled base name, which makes class
     * initialization fail.
     */
    private static final ResourceBundle resourceBundle2 = ResourceBundle.getBundle(unscramble("")); //$NON-NLS-1$

    /**
     * Slots 0 to 41 of both inherited arrays must exist; the loops below call getImage on each
     * slot they reach, so a slot left null would throw NullPointerException when it is registered.
     */
    protected void loadIcons()
    {
        // load normal icons
        normalIcons[0] = loadIcon(unscramble("")); //$NON-NLS-1$
        normalIcons[1] = loadIcon(unscramble(""));  //$NON-NLS-1$
        normalIcons[2] = loadIcon(unscramble(""));  //$NON-NLS-1$
        normalIcons[3] = loadIcon(unscramble(""));  //$NON-NLS-1$
        normalIcons[4] = loadIcon(unscramble(""));  //$NON-NLS-1$
        normalIcons[5] = loadIcon(unscramble(""));  //$NON-NLS-1$
        normalIcons[6] = loadIcon(unscramble(""));  //$NON-NLS-1$
        normalIcons[7] = loadIcon(unscramble(""));  //$NON-NLS-1$
        normalIcons[8] = loadIcon(unscramble(""));  //$NON-NLS-1$
        normalIcons[9] = loadIcon(unscramble(""));  //$NON-NLS-1$
        normalIcons[10] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[11] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[12] = loadIcon( unscramble(""));  //$NON-NLS-1$  
        normalIcons[13] = loadIcon( unscramble(""));  //$NON-NLS-1$         
        normalIcons[14] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[15] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[16] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[17] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[18] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[19] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[20] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[21] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[22] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[23] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[24] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[25] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[26] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[27] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[28] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[29] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[30] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[31] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[32] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[33] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[34] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[35] = loadIcon( unscramble(""));  //$NON-NLS-1$
        normalIcons[36] = loadIcon( unscramble(""));   //$NON-NLS-1$
        normalIcons[37] = loadIcon( unscramble(""));   //$NON-NLS-1$
        normalIcons[38] = loadIcon( unscramble(""));   //$NON-NLS-1$
        normalIcons[39] = loadIcon( unscramble(""));   //$NON-NLS-1$
        normalIcons[40] = loadIcon( unscramble("")); //$NON-NLS-1$
        normalIcons[41] = loadIcon( unscramble(""));   //$NON-NLS-1$

        // load rollover icons
        rolloverIcons[0] = loadIcon(unscramble(""));  //$NON-NLS-1$
        rolloverIcons[1] = loadIcon(unscramble(""));  //$NON-NLS-1$
        rolloverIcons[2] = loadIcon(unscramble(""));  //$NON-NLS-1$
        rolloverIcons[3] = loadIcon(unscramble(""));  //$NON-NLS-1$
        rolloverIcons[4] = loadIcon(unscramble(""));  //$NON-NLS-1$
        rolloverIcons[5] = loadIcon(unscramble(""));           //$NON-NLS-1$
        rolloverIcons[6] = loadIcon(unscramble(""));  //$NON-NLS-1$
        rolloverIcons[7] = loadIcon(unscramble(""));     //$NON-NLS-1$
        rolloverIcons[8] = loadIcon(unscramble(""));  //$NON-NLS-1$
        rolloverIcons[9] = loadIcon(unscramble(""));  //$NON-NLS-1$
        rolloverIcons[10] = loadIcon(unscramble(""));   //$NON-NLS-1$
        rolloverIcons[11] = loadIcon(unscramble(""));     //$NON-NLS-1$
        rolloverIcons[12] = loadIcon(unscramble(""));  //$NON-NLS-1$
        rolloverIcons[13] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[14] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[15] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[16] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[17] = loadIcon( unscramble(""));   //$NON-NLS-1$
        rolloverIcons[18] = loadIcon( unscramble(""));   //$NON-NLS-1$
        rolloverIcons[19] = loadIcon( unscramble(""));   //$NON-NLS-1$
        rolloverIcons[20] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[21] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[22] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[23] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[24] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[25] = loadIcon( unscramble(""));   //$NON-NLS-1$
        rolloverIcons[26] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[27] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[28] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[29] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[30] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[31] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[32] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[33] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[34] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[35] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[36] = loadIcon( unscramble(""));   //$NON-NLS-1$
        rolloverIcons[37] = loadIcon( unscramble(""));    //$NON-NLS-1$
        rolloverIcons[38] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[39] = loadIcon( unscramble(""));   //$NON-NLS-1$
        rolloverIcons[40] = loadIcon( unscramble(""));  //$NON-NLS-1$
        rolloverIcons[41] = loadIcon( unscramble(""));   //$NON-NLS-1$

        // use a dummy Container to hold the MediaTracker
        MediaTracker tracker = new MediaTracker(new Container());
        int i = 0;
        // Must match the number of slots filled above, since both registration loops read indexes
        // 0 to count-1 of each array.
        int count = 42;

        // Normal icon i is registered under tracker ID i, so each image can be waited on
        // separately.
        while ((i < count) && (PanelToolbar.P == 0))
        {
            tracker.addImage(normalIcons[i].getImage(), i);
            i++;
        }

        i = 0;

        while ((i < count) && (PanelToolbar.P == 0))
        {
            // Rollover IDs are offset by normalIcons.length, so with 42-element arrays rollover 0
            // gets ID 42 and rollover 41 gets ID 83, never colliding with a normal icon's ID while
            // the array holds at least count entries.
            tracker.addImage(rolloverIcons[i].getImage(), normalIcons.length + i);
            i++;
        }

        // wait for the main toolbar icons to load
        i = 0;

        // Waits one ID at a time in index order; waitForID also starts loading the images under
        // that ID, so loading proceeds in this order rather than all at once.
        while ((i < normalIcons.length) && (PanelToolbar.P == 0))
        {
            try
            {
                // An interrupt only abandons the wait for this image; the loop moves on to the
                // next ID without retrying.
                tracker.waitForID(i);
            }
            catch (InterruptedException e)
            {
                // go on with the next image
            }

            i++;
        }

        // wait for the rollover icons
        i = 0;

        while ((i < rolloverIcons.length) && (PanelToolbar.P == 0))
        {
            try
            {
                // Uses the same offset as registration, so index i here waits for rollover icon i.
                tracker.waitForID(normalIcons.length + i);
            }
            catch (InterruptedException e)
            {
                // go on with the next image
            }

            i++;
        }

        // Set whether the loops ran to the end or stopped early on PanelToolbar.P, and whether or
        // not a wait was interrupted; waitForID returns normally even for images that failed to
        // load, so this flag only means waiting finished.
        iconsLoaded = true;
    }
    
    /**
     * XORs each character with a key picked by its position mod 5, so applying the method twice to
     * a string gives back the original.
     */
    private static String unscramble( String value )
    {
        char[] charArray = value.toCharArray();
        int length = charArray.length;
        
        for( int i = 0; i < length; i++ )
        {
            // For example index 7 gives 7 % 5 = 2 and is XORed with 69, while index 10 wraps to
            // case 0 and uses 40.
            switch( i % 5 )
            {
                case 0:
                    charArray[ i ] ^= 40;
                    break;
                
                case 1:
                    // A character literal acts as its char code here; compound ^= on a char
                    // narrows the int result back to char without a cast.
                    charArray[ i ] ^= '~';
                    break;
                
                case 2:
                    charArray[ i ] ^= 69;
                    break;
                
                case 3:
                    charArray[ i ] ^= 'y';
                    break;
                
                // Handles the only remaining residue, 4.
                default:
                    charArray[ i ] ^= '}';
                    break;
            }
        }
        // value itself is left unchanged because toCharArray returns a fresh array.
        return new String( charArray );
    }
}
