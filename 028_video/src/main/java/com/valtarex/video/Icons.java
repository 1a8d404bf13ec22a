/*
 * Loads and caches the application's Swing icons from classpath resources, drawing names from one
 * of two table pairs (normal and rollover) chosen by a static flag. Each name is built once, at
 * class initialisation, by passing its table entry through decodeChars and then decodeString.
 * loadIcons fills two static arrays, registers every image with one MediaTracker under its own ID,
 * and blocks until each ID finishes before marking the set loaded. The icon accessors call
 * loadIcons lazily on first use. The flag is read only inside loadIcons, so changing it after
 * loading has no effect until loadIcons runs again.
 */
package com.valtarex.video;

import java.awt.Container;
import java.awt.MediaTracker;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons
{
	public static final int MACRO_ICON_INDEX_START = 12;

	/**
	 * Resource names for the default normal icons. Its length sizes m_aIcons when the flag is
	 * false, and getIconResource always reads this table.
	 */
	private static String[] iconResources = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Default rollover names. Its length sizes m_aIconsRollover on its own, separate from
	 * iconResources, so the valid index range for getRolloverIcon comes from this table.
	 */
	private static String[] rolloverResources = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};
	
	/**
	 * Normal icon names used instead of iconResources when m_bStingrayIcons is true.
	 */
	private static String[] stingrayIconResources = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};
	
	/**
	 * Rollover names used instead of rolloverResources when m_bStingrayIcons is true.
	 */
	private static String[] stingrayRolloverResources = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Null until loadIcons first runs; each call to loadIcons replaces both arrays with new ones
	 * rather than filling them in place.
	 */
	protected static ImageIcon[] m_aIcons;
	protected static ImageIcon[] m_aIconsRollover;

	/**
	 * Set only after every tracker wait has returned, and the accessors use it to decide whether
	 * to load.
	 */
	protected static boolean m_bIconsLoaded = false;
	/**
	 * Selects which pair of name tables loadIcons reads; it must be set before the first accessor
	 * call to take effect.
	 */
	protected static boolean m_bStingrayIcons = false;

	public static void loadIcons()
	{		
		// The branch that sizes the arrays must agree with the per-element branches below it, so
		// each index x stays within the table it reads from.
		if (m_bStingrayIcons)
		{
			m_aIcons = new ImageIcon[stingrayIconResources.length];
			m_aIconsRollover = new ImageIcon[stingrayRolloverResources.length];
		}
		else
		{
			m_aIcons = new ImageIcon[iconResources.length];
			m_aIconsRollover = new ImageIcon[rolloverResources.length];
		}
		// Normal icons use IDs 0..n-1, rollover icons follow after them
		MediaTracker tracker = new MediaTracker(new Container());
		for (int x = 0; x < m_aIcons.length; ++x)
		{
			if (m_bStingrayIcons)
				m_aIcons[x] = loadIcon(stingrayIconResources[x]);
			else
				m_aIcons[x] = loadIcon(iconResources[x]);
			// Registering under ID x lets the first wait loop block on each normal icon in turn.
			tracker.addImage(m_aIcons[x].getImage(), x);
		}
		for (int x = 0; x < m_aIconsRollover.length; ++x)
		{
			if (m_bStingrayIcons)
				m_aIconsRollover[x] = loadIcon(stingrayRolloverResources[x]);
			else
				m_aIconsRollover[x] = loadIcon(rolloverResources[x]);
			// The offset keeps rollover IDs clear of the normal ones; with 3 normal icons,
			// rollover index 0 gets ID 3 and index 1 gets ID 4.
			tracker.addImage(m_aIconsRollover[x].getImage(), m_aIcons.length + x);
		}
		
		// Loading has already started, so these waits only block until each ID has completed, been
		// aborted or failed. Any of those outcomes lets the loop move on.
		for (int x = 0; x < m_aIcons.length; ++x)
		{
			// An interrupt ends only this wait, and the loop continues with the next ID.
			try	{ tracker.waitForID(x); } catch (InterruptedException e) {}
		}

		for (int x = 0; x < m_aIconsRollover.length; ++x)
		{
			try	{ tracker.waitForID(m_aIcons.length + x); } catch (InterruptedException e) {}
		}
		
		// Reached even if some images failed, because waitForID also returns for errored images;
		// the accessors will not retry them.
		m_bIconsLoaded = true;
	}
	
	/**
	 * Resolves the name through Class.getResource, which reads a name without a leading slash
	 * relative to this class's package. Nothing is cached here; each call builds a new ImageIcon.
	 */
	public static ImageIcon loadIcon(String name)
	{
		return new ImageIcon(Icons.class.getResource(name));
	}
	
	/**
	 * Triggers the full load on first use. The index must fall within the currently loaded normal
	 * set, or the array access throws ArrayIndexOutOfBoundsException.
	 */
	public static Icon getIcon(int index)
	{
		if (!m_bIconsLoaded)
			loadIcons();
		
		return m_aIcons[index];
	} 
	
	/**
	 * Does not load icons and ignores m_bStingrayIcons, so it always answers from the default
	 * table, even when the other set is active.
	 */
	public static String getIconResource(int index)
	{
		return iconResources[index];
	}
	
	/**
	 * Same lazy load as getIcon, but indexes the rollover array, whose length may differ from the
	 * normal array.
	 */
	public static Icon getRolloverIcon(int index)
	{
		if (!m_bIconsLoaded)
			loadIcons();

		return m_aIconsRollover[index];
	} 

	/**
	 * Counts only the normal icons of the active set; callers iterating rollovers should not
	 * assume the same count.
	 */
	public static int getIconCount()
	{
		if (!m_bIconsLoaded)
			loadIcons();

		return m_aIcons.length;
	} 
// First step of decoding an encoded resource name
private static char[] decodeChars(String s) {
	// toCharArray returns a new array, so the later in-place XOR never changes the input String.
	char[] carr=s.toCharArray();
	// Only inputs shorter than two characters get this extra step on their first character. Longer
	// inputs pass through unchanged and are handled by decodeString alone.
	if(carr.length<2) {
		carr[0]^=0x43;
	}
	return carr;
}
// Second step: XOR with a 5-byte repeating key
private static String decodeString(char[] carr) {
  // The key byte is picked by i % 5. For i = 7, 7 % 5 = 2 gives 0x3e; for i = 5 the cycle restarts
  // at 0x74.
  for (int i=0, j=carr.length; i<j; i++) {
	  // Mutates the array it was given, which is safe here because each array comes straight from
	  // decodeChars and is not reused.
	  carr[i]^=(i%5==0 ? 0x74 : i%5==1 ? 0x24 : i%5==2 ? 0x3e : i%5==3 ? 0x08 : 0x43);
  }
  // intern returns the pooled instance, so equal resource names decoded from different tables
  // share one String object.
  return new String(carr).intern();
}
}
