/*
 * Loads and serves the viewer's toolbar and macro icons, each as a standard and a rollover image
 * read from GIF resources under this package's images folder. The icon table is static, so all
 * Icons instances share it. The first call to getIcon, getRolloverIcon or getIconCount fills it
 * with 78 IconHolder entries keyed 0 to 77. trackIcons then waits for every image and sets the
 * loaded flag that stops later reloads. Each IconHolder loads its two images in its constructor
 * through loadIcon.
 */
package com.valtarex.video;

import java.awt.Container;
import java.awt.MediaTracker;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons
{
	private static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

	/* index of the first macro icon */
	public static final int MACRO_ICON_INDEX_START = 14;

	/**
	 * Keys are Long ids 0 to 77 with no gaps, which trackIcons relies on when numbering rollover
	 * images; 78 entries exceed the initial capacity of 50, so the map grows while loading.
	 */
	protected static HashMap<Long, IconHolder> m_aIcons = new HashMap<Long, IconHolder>(50);
	/**
	 * Set only at the end of trackIcons; until then each getter call runs loadIcons again, and a
	 * repeat run replaces the holders under the same keys.
	 */
	protected static boolean m_bIconsLoaded = false;

	/**************************************************************************
	 * This method loads the toolbar and macro icons.
	 *************************************************************************/
	protected void loadIcons()
	{
		// The Long key is the id callers pass to getIcon and getRolloverIcon, so changing an id
		// here changes which image every such caller receives.
		m_aIcons.put(new Long(0), new IconHolder("align-local-cursor"));
		m_aIcons.put(new Long(1), new IconHolder("refresh-screen"));
		m_aIcons.put(new Long(2), new IconHolder("single-cursor-mode"));
		m_aIcons.put(new Long(3), new IconHolder("capture-to-file"));

		m_aIcons.put(new Long(4), new IconHolder("capture-to-clipboard"));
		m_aIcons.put(new Long(5), new IconHolder("connected-users"));
		m_aIcons.put(new Long(6), new IconHolder("macros"));
		m_aIcons.put(new Long(7), new IconHolder("macro-groups"));

		m_aIcons.put(new Long(8), new IconHolder("automatic-video-adjust"));
		m_aIcons.put(new Long(9), new IconHolder("manual-video-adjust"));
		m_aIcons.put(new Long(10), new IconHolder("session-options"));
		m_aIcons.put(new Long(11), new IconHolder("power-control"));

		m_aIcons.put(new Long(12), new IconHolder("virtual-media"));
		m_aIcons.put(new Long(13), new IconHolder("exclusive-mode"));
		m_aIcons.put(new Long(14), new IconHolder("ctl-alt-del"));
		m_aIcons.put(new Long(15), new IconHolder("alt-tab"));

		m_aIcons.put(new Long(16), new IconHolder("alt-esc"));
		m_aIcons.put(new Long(17), new IconHolder("ctl-esc"));
		m_aIcons.put(new Long(18), new IconHolder("alt-space"));
		m_aIcons.put(new Long(19), new IconHolder("alt-enter"));

		m_aIcons.put(new Long(20), new IconHolder("alt-hyphen"));
		m_aIcons.put(new Long(21), new IconHolder("alt-f4"));
		m_aIcons.put(new Long(22), new IconHolder("prtscrn"));
		m_aIcons.put(new Long(23), new IconHolder("alt-prtscrn"));

		m_aIcons.put(new Long(24), new IconHolder("f1"));
		m_aIcons.put(new Long(25), new IconHolder("pause"));
		m_aIcons.put(new Long(26), new IconHolder("sun-open-execute"));
		m_aIcons.put(new Long(27), new IconHolder("sun-help"));

		m_aIcons.put(new Long(28), new IconHolder("sun-props-menu"));
		m_aIcons.put(new Long(29), new IconHolder("sun-front-select"));
		m_aIcons.put(new Long(30), new IconHolder("sun-stop-a"));
		m_aIcons.put(new Long(31), new IconHolder("sun-stop-q"));

		m_aIcons.put(new Long(32), new IconHolder("sun-again"));
		m_aIcons.put(new Long(33), new IconHolder("sun-undo"));
		m_aIcons.put(new Long(34), new IconHolder("sun-copy"));
		m_aIcons.put(new Long(35), new IconHolder("sun-cut"));

		m_aIcons.put(new Long(36), new IconHolder("sun-paste"));
		m_aIcons.put(new Long(37), new IconHolder("sun-find"));
		m_aIcons.put(new Long(38), new IconHolder("sun-power-sleep"));
		m_aIcons.put(new Long(39), new IconHolder("sun-mute"));

		m_aIcons.put(new Long(40), new IconHolder("sun-vol-plus"));
		m_aIcons.put(new Long(41), new IconHolder("sun-vol-minus"));
		m_aIcons.put(new Long(42), new IconHolder("ctl-alt-plus"));
		m_aIcons.put(new Long(43), new IconHolder("ctl-alt-minus"));

		// Ids 44 to 63 load the files user-01 to user-20, one id per file in order.
		m_aIcons.put(new Long(44), new IconHolder("user-01"));
		m_aIcons.put(new Long(45), new IconHolder("user-02"));
		m_aIcons.put(new Long(46), new IconHolder("user-03"));
		m_aIcons.put(new Long(47), new IconHolder("user-04"));
		m_aIcons.put(new Long(48), new IconHolder("user-05"));
		m_aIcons.put(new Long(49), new IconHolder("user-06"));
		m_aIcons.put(new Long(50), new IconHolder("user-07"));
		m_aIcons.put(new Long(51), new IconHolder("user-08"));
		m_aIcons.put(new Long(52), new IconHolder("user-09"));
		m_aIcons.put(new Long(53), new IconHolder("user-10"));
		m_aIcons.put(new Long(54), new IconHolder("user-11"));
		m_aIcons.put(new Long(55), new IconHolder("user-12"));
		m_aIcons.put(new Long(56), new IconHolder("user-13"));
		m_aIcons.put(new Long(57), new IconHolder("user-14"));
		m_aIcons.put(new Long(58), new IconHolder("user-15"));
		m_aIcons.put(new Long(59), new IconHolder("user-16"));
		m_aIcons.put(new Long(60), new IconHolder("user-17"));
		m_aIcons.put(new Long(61), new IconHolder("user-18"));
		m_aIcons.put(new Long(62), new IconHolder("user-19"));
		m_aIcons.put(new Long(63), new IconHolder("user-20"));
		
		// Ids 64 to 77 end the table; any added id must keep the keys contiguous from 0, or the
		// rollover numbering in trackIcons can collide with a standard id.
		m_aIcons.put(new Long(64), new IconHolder("ctrl-alt-esc"));
		m_aIcons.put(new Long(65), new IconHolder("ctrl-alt-backspace"));
		m_aIcons.put(new Long(66), new IconHolder("ctl-alt-f1"));
		m_aIcons.put(new Long(67), new IconHolder("ctl-alt-f2"));
		m_aIcons.put(new Long(68), new IconHolder("ctl-alt-f3"));
		m_aIcons.put(new Long(69), new IconHolder("ctl-alt-f4"));
		m_aIcons.put(new Long(70), new IconHolder("ctl-alt-f5"));
		m_aIcons.put(new Long(71), new IconHolder("ctl-alt-f6"));
		m_aIcons.put(new Long(72), new IconHolder("ctl-alt-f7"));
		m_aIcons.put(new Long(73), new IconHolder("ctl-alt-f8"));
		m_aIcons.put(new Long(74), new IconHolder("ctl-alt-f9"));
		m_aIcons.put(new Long(75), new IconHolder("ctl-alt-f10"));
		m_aIcons.put(new Long(76), new IconHolder("ctl-alt-f11"));
		m_aIcons.put(new Long(77), new IconHolder("ctl-alt-f12"));
		
		// Wait until all standard and rollover images are loaded
		trackIcons();
	}

	/**************************************************************************
	 * Use a MediaTracker to wait until all Icons are loaded
	 *************************************************************************/
	protected void trackIcons()
	{
		// MediaTracker requires a component; a new empty Container serves, since it is only used
		// to wait on images and is never shown.
		MediaTracker tracker = new MediaTracker(new Container());
		// Rollover images are registered under id + nAdd; with keys 0 to 77 and nAdd 78, standard
		// images use tracker ids 0 to 77 and rollovers 78 to 155, so the two ranges never overlap.
		int nAdd = m_aIcons.size();
		Long lnId;
		IconHolder	hm;
		// Register each standard and rollover image with the tracker
		for (Iterator<Long> it = m_aIcons.keySet().iterator(); it.hasNext();) {
			lnId = it.next();
			hm = m_aIcons.get(lnId);
			// getImage takes the AWT Image behind each ImageIcon, which is what MediaTracker
			// tracks; every holder is registered before the waiting loop starts.
			tracker.addImage(hm.getStdImage().getImage(), lnId.intValue());
			tracker.addImage(hm.getRolloverImage().getImage(), lnId.intValue() + nAdd);
		}
		// Wait for each standard and rollover image
		for (Iterator<Long> it = m_aIcons.keySet().iterator(); it.hasNext();) {
			lnId = it.next();
			try {
				// Each wait blocks until that id's images finish loading or fail; an
				// InterruptedException is swallowed, so the loop moves on to the next id without
				// restoring the interrupt flag.
				tracker.waitForID(lnId.intValue());
				tracker.waitForID(lnId.intValue() + nAdd);
			} catch (InterruptedException e) {
			};
		} 
		// The flag is set once the waits return, whether or not any image failed or a wait was
		// interrupted.
		m_bIconsLoaded = true;
	}

	/**************************************************************************
	 * load Icons from class
	 * 
	 * @return ImageIcon
	 * @param name String - name of file to be loaded
	 *************************************************************************/
	protected ImageIcon loadIcon(String name)
	{
		// The name resolves relative to this class's package, so "images/x.gif" is looked up under
		// com/valtarex/video/images.
		return new ImageIcon(Icons.class.getResource(name));
	}

	/**************************************************************************
	 * Return ImageIcon
	 * 
	 * @param id int Icon number identifier
	 * @return ImageIcon
	 *************************************************************************/
	public final Icon getIcon(int id)
	{
		// Loading happens on first use; an id with no entry makes get return null, and calling
		// getStdImage on that throws NullPointerException.
		if (!m_bIconsLoaded)
			loadIcons();
		return m_aIcons.get(new Long(id)).getStdImage();
	}

	/**************************************************************************
	 * Return ImageIcon
	 * 
	 * @param id int Icon number identifier
	 * @return ImageIcon
	 *************************************************************************/
	public final Icon getRolloverIcon(int id)
	{
		// Same lazy load and id rule as getIcon, returning the rollover image instead.
		if (!m_bIconsLoaded)
			loadIcons();
		return m_aIcons.get(new Long(id)).getRolloverImage();
	}

	/**************************************************************************
	 * Return count of ImageIcons
	 * 
	 * @return int icon count
	 *************************************************************************/
	public final int getIconCount()
	{
		// Returns 78 once loaded, the number of ids put by loadIcons.
		if (!m_bIconsLoaded)
			loadIcons();
		return m_aIcons.size();
	}

	/**************************************************************************
	 * Obtain both the rollover image and standard image for an icon
	 *************************************************************************/
	public class IconHolder
	{
		/**
		 * Base file name from which the constructor derives both resource paths.
		 */
		protected String	 m_name;
		/**
		 * Standard image, read from images/<name>.gif.
		 */
		protected ImageIcon	 m_mImage;
		/**
		 * Rollover image, read from images/<name>-rollover.gif.
		 */
		protected ImageIcon	 m_rImage;

		/**
		 * Both images load right away, so constructing a holder reads two resources through
		 * loadIcon, relative to the Icons class's package.
		 */
		IconHolder(String p_name)
		{
			m_name = p_name;
			m_mImage = loadIcon("images/" + m_name + ".gif");
			m_rImage = loadIcon("images/" + m_name + "-rollover.gif");
		}

		/**
		 * Returns the standard image, which getIcon hands out and trackIcons waits on.
		 */
		ImageIcon getStdImage()
		{
			return m_mImage;
		}

		/**
		 * Returns the rollover image, which getRolloverIcon hands out and trackIcons waits on
		 * under the offset id.
		 */
		ImageIcon getRolloverImage()
		{
			return m_rImage;
		}
	}
}
