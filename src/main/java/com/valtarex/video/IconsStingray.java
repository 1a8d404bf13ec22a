/*
 * Fills the inherited m_aIcons table with 44 IconHolder entries under Long keys 0 through 43, one
 * per key with no gaps, then calls trackIcons after the last entry. It defines no keys above 43,
 * so key 64 and any higher key get no entry from this class. Keys are boxed as Long, so a lookup
 * in an equals-based map needs a Long value rather than an Integer one.
 */
package com.valtarex.video;

/**
 * Overrides only loadIcons; the table, IconHolder and trackIcons are inherited from Icons.
 */
public class IconsStingray  extends Icons
{
    /**
    **  load icons interface; 
    **/
    protected void loadIcons( )
    {
        // load the icons specific to this Products group   

        // load the table to match the icons 
		// create icons based on long value from product group 
        m_aIcons.put(new Long(0L), new IconHolder("align-local-cursor"));
        // Every key in this method is distinct, so each put adds a new entry; a repeated key would
        // replace the earlier IconHolder instead.
        m_aIcons.put(new Long(1L), new IconHolder("refresh-screen"));
		m_aIcons.put(new Long(2L), new IconHolder("single-cursor-mode"));
        m_aIcons.put(new Long(3L), new IconHolder("capture-to-file"));
        m_aIcons.put(new Long(4L), new IconHolder("capture-to-clipboard"));
        m_aIcons.put(new Long(5L), new IconHolder("connected-users"));
        m_aIcons.put(new Long(6L), new IconHolder("macros"));
        m_aIcons.put(new Long(7L), new IconHolder("macro-groups"));
        m_aIcons.put(new Long(8L), new IconHolder("automatic-video-adjust"));
        m_aIcons.put(new Long(9L), new IconHolder("manual-video-adjust"));
        m_aIcons.put(new Long(10L), new IconHolder("session-options"));
        m_aIcons.put(new Long(11L), new IconHolder("power-control"));
        m_aIcons.put(new Long(12L), new IconHolder("virtual-media"));
        m_aIcons.put(new Long(13L), new IconHolder("exclusive_mode"));
        m_aIcons.put(new Long(14L), new IconHolder("ctl-alt-del"));
        m_aIcons.put(new Long(15L), new IconHolder("alt-tab"));
        m_aIcons.put(new Long(16L), new IconHolder("alt-esc"));
        m_aIcons.put(new Long(17L), new IconHolder("ctl-esc"));
        m_aIcons.put(new Long(18L), new IconHolder("alt-space"));
        m_aIcons.put(new Long(19L), new IconHolder("alt-enter"));
        m_aIcons.put(new Long(20L), new IconHolder("alt-hyphen"));
        m_aIcons.put(new Long(21L), new IconHolder("alt-f4"));
        m_aIcons.put(new Long(22L), new IconHolder("prtscrn"));
        m_aIcons.put(new Long(23L), new IconHolder("alt-prtscrn"));
        m_aIcons.put(new Long(24L), new IconHolder("f1"));
		m_aIcons.put(new Long(25L), new IconHolder("pause"));

       	// Keys 26 to 41 are the sixteen names beginning with "sun-", since 41 - 26 + 1 = 16.
       	m_aIcons.put(new Long(26L), new IconHolder("sun-open-execute"));
       	m_aIcons.put(new Long(27L), new IconHolder("sun-help"));
       	m_aIcons.put(new Long(28L), new IconHolder("sun-props-menu"));
       	m_aIcons.put(new Long(29L), new IconHolder("sun-front-select"));
	    m_aIcons.put(new Long(30L), new IconHolder("sun-stop-a"));
       	m_aIcons.put(new Long(31L), new IconHolder("sun-stop-q"));
       	m_aIcons.put(new Long(32L), new IconHolder("sun-again"));
       	m_aIcons.put(new Long(33L), new IconHolder("sun-undo"));
       	m_aIcons.put(new Long(34L), new IconHolder("sun-copy"));
       	m_aIcons.put(new Long(35L), new IconHolder("sun-cut"));
       	m_aIcons.put(new Long(36L), new IconHolder("sun-paste"));
       	m_aIcons.put(new Long(37L), new IconHolder("sun-find"));
       	m_aIcons.put(new Long(38L), new IconHolder("sun-power-sleep"));
       	m_aIcons.put(new Long(39L), new IconHolder("sun-mute"));
       	m_aIcons.put(new Long(40L), new IconHolder("sun-vol-plus"));
       	m_aIcons.put(new Long(41L), new IconHolder("sun-vol-minus"));

	    // Keys 42 and 43 close the run, so 43 is the highest key this table defines.
	    m_aIcons.put(new Long(42L), new IconHolder("ctl-alt-plus"));
	    m_aIcons.put(new Long(43L), new IconHolder("ctl-alt-minus"));
	    
        // Called after the final put, so trackIcons sees all 44 entries.
        trackIcons( );
    }
}
