/*
 * Serves the dialog icons from a static array that is filled on first use. loadIcons builds each
 * ImageIcon from a class resource, waits on a MediaTracker for each image, and then sets the
 * loaded flag. getIcon and getImageIcon return the same array entries, indexed by the ICON_
 * constants.
 */
package com.valtarex.vm;

import java.awt.Container;
import java.awt.MediaTracker;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons
{
    private static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.vm.Res");
    /**
     * Seven slots, one for each ICON_ constant from 0 to 6; an index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private static ImageIcon[] m_aIcons = new ImageIcon[7];
    private static boolean m_bIconsLoaded = false;

    public final static int ICON_FLOPPY = 0;
    public final static int ICON_CDDRIVE = 1;
    public final static int ICON_REMOVEABLEDISK = 2; 
    public final static int ICON_ISOMEDIA = 3;
    public final static int ICON_VM = 4; 
    public final static int ICON_CLEAR = 5; 
    public final static int ICON_LOCK = 6; 

    private static void loadIcons()
    {
        // The order in the list of icons needs to be preserved!!!
        m_aIcons[ICON_FLOPPY] =  new ImageIcon(Icons.class.getResource( "images/floppy.gif")); 
        m_aIcons[ICON_CDDRIVE] =  new ImageIcon(Icons.class.getResource( "images/cddrive.gif"));
        m_aIcons[ICON_REMOVEABLEDISK] =  new ImageIcon(Icons.class.getResource( "images/removeabledisk.gif")); 
        m_aIcons[ICON_ISOMEDIA] =  new ImageIcon(Icons.class.getResource( "images/isomedia.gif")); 
        m_aIcons[ICON_VM] =  new ImageIcon(Icons.class.getResource( "images/vm.gif"));
        m_aIcons[ICON_CLEAR] =  new ImageIcon(Icons.class.getResource( "images/clear.gif")); 
        m_aIcons[ICON_LOCK] =  new ImageIcon(Icons.class.getResource( "images/lock.gif")); 
        // The tracker uses each icon's array index as its wait ID, so each waitForID call blocks
        // until that image finishes loading; an interrupt only ends that single wait, and loading
        // carries on.
        MediaTracker tracker = new MediaTracker(new Container()); 
        for (int iIndex = 0;iIndex<m_aIcons.length; iIndex++)
            tracker.addImage(m_aIcons[iIndex].getImage(), iIndex); 
        for (int iIndex = 0;iIndex<m_aIcons.length; iIndex++)
        {
            try
            {
                tracker.waitForID(iIndex);
            } catch (InterruptedException ignore)
            {
            }
        }
        // The flag is set only after every wait, so a later call finds all seven slots filled.
        m_bIconsLoaded = true; 
        
    }

    public final static Icon getIcon( int nIconID )
    {
        // The first call to either getter does the loading; later calls read the array directly.
        if( m_bIconsLoaded == false ) loadIcons();
        return m_aIcons[nIconID];
    }

    public final static ImageIcon getImageIcon( int nIconID )
    {
        if( m_bIconsLoaded == false ) loadIcons();
        return m_aIcons[nIconID];
    }
    
	public final static int getIconCount()
	{
		// Returns 7 without loading any image.
		return m_aIcons.length;
	}
}
