/*
 * Label showing an LED icon and tooltip for a thumbnail's connection state; it hides itself for
 * the created, succeeded, interactive and disabled states. setLedState maps a state code to an
 * icon path and a tooltip key from strings, loads the icon relative to
 * JPanelApplianceThumbnailTitle and reads text from its RES. It also records the code for
 * getLedState. The label starts hidden, sized to the strings[0] icon at the given position.
 */
package com.valtarex.video;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

//Referenced classes of package com.valtarex.video:
//            JPanelApplianceThumbnailTitle, ApplianceSession

public class JPanelApplianceThumbnailTitle$JLed extends JLabel
{

    /**
     * Same as passing a null tooltip, so each visible state uses its default tooltip from RES.
     */
    public void setLedState(int nLedState)
    {
        setLedState(nLedState, null);
    }
    
    
    /**
     * Each case breaks only when ApplianceSession.flag is 0. When the flag is not 0, control falls
     * through every later case down to LED_STATE_DISABLED, so the label ends hidden, with an empty
     * tooltip and a stored state of 6, whatever code was passed. Codes not listed, such as 1, take
     * the default branch. A caller's tooltip replaces the default text only when the flag is 0.
     */
    public void setLedState(int nLedState, String strToolTip)
    {
        int flag = ApplianceSession.flag;
        
        switch (nLedState)
        {
            // Unknown codes land here with CREATED: the label is hidden and its icon and tooltip
            // are left as they were.
            case LED_STATE_CREATED:
            default:
            {
                m_nLEDState = LED_STATE_CREATED;
                this.setVisible(false);
                if(flag == 0)
                    break;
            }
            
            case LED_STATE_CONNECTING:
            {
                // Every visible state builds a new ImageIcon from a resource path on each call.
                setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[2])));
                if(strToolTip != null)
                {
                    setToolTipText(strToolTip);
                    if(flag != 0)
                        setToolTipText(JPanelApplianceThumbnailTitle.RES.getString(strings[1]));
                }
                else
                	setToolTipText(JPanelApplianceThumbnailTitle.RES.getString(strings[1]));
                m_nLEDState = LED_STATE_CONNECTING;
                setVisible(true);
                if(flag == 0)
                    break;
            }
            
            case LED_STATE_CONNECTED:
            {
                setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[5])));
                
                if(strToolTip != null)
                {
                    setToolTipText(strToolTip);
                    if(flag != 0)
                        setToolTipText(JPanelApplianceThumbnailTitle.RES.getString(strings[8]));
                }
                else
                	setToolTipText(JPanelApplianceThumbnailTitle.RES.getString(strings[8]));
                m_nLEDState = LED_STATE_CONNECTED;
                setVisible(true);
                if(flag == 0)
                    break;
            }
            
            case LED_STATE_DISCONNECTING:
            {
                setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[6])));
                
                if(strToolTip != null)
                {
                    setToolTipText(strToolTip);
                    if(flag != 0)
                        setToolTipText(JPanelApplianceThumbnailTitle.RES.getString(strings[4]));
                }
                else
                	setToolTipText(JPanelApplianceThumbnailTitle.RES.getString(strings[4]));
                
                m_nLEDState = LED_STATE_DISCONNECTING;
                setVisible(true);
                if(flag == 0)
                    break;
            }
            
            case LED_STATE_CONNECT_FAILED:
            {
                setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[7])));
                
                if(strToolTip != null)
                {
                    setToolTipText(strToolTip);
                    if(flag != 0)
                        setToolTipText(JPanelApplianceThumbnailTitle.RES.getString(strings[3]));
                }else
                	setToolTipText(JPanelApplianceThumbnailTitle.RES.getString(strings[3]));
                
                m_nLEDState = LED_STATE_CONNECT_FAILED;
                setVisible(true);
                if(flag == 0)
                    break;
            }
            
            // Hides the LED and clears its tooltip, ignoring any caller text.
            case LED_STATE_CONNECT_SUCCEEDED:
            {
                m_nLEDState = LED_STATE_CONNECT_SUCCEEDED;
                setVisible(false);
                setToolTipText(null);
                if(flag == 0)
                    break;
            }
            
            // Stays hidden; when the flag is 0 a caller tooltip is kept, otherwise the tooltip is
            // cleared.
            case LED_STATE_INTERACTIVE_SESSION_ACTIVE:
            {
                setVisible(false);
                if(strToolTip != null)
                {
                    setToolTipText(strToolTip);
                    if(flag != 0)
                        setToolTipText(null);
                }
                else
                	setToolTipText(null);
                
                m_nLEDState = LED_STATE_INTERACTIVE_SESSION_ACTIVE;
                if(flag == 0)
                    break;
            }
            
            // Stores LED_STATE_INTERACTIVE_SESSION_ACTIVE, so getLedState returns 6 after
            // setLedState(7).
            case LED_STATE_DISABLED:
            {
                setVisible(false);
                if(strToolTip != null)
                {
                    setToolTipText(strToolTip);
                    if(flag != 0)
                        setToolTipText("");
                }
                else
                	setToolTipText("");
                
                m_nLEDState = LED_STATE_INTERACTIVE_SESSION_ACTIVE;
                break;
            }
        }
        // Runs once after whichever branch ends the switch, so icon and visibility changes are
        // drawn.
        repaint();
    }
    
    
    public int getLedState()
    {
        // Returns the last stored code, which starts as LED_STATE_CREATED.
        return(m_nLEDState);
    }

    
    /**
     * 1 has no constant, so setLedState(1) takes the default branch and stores LED_STATE_CREATED.
     */
    public static final int LED_STATE_CREATED                          = 0;
    public static final int LED_STATE_CONNECTING                       = 2;
    public static final int LED_STATE_CONNECTED                        = 3;
    public static final int LED_STATE_CONNECT_FAILED                   = 4;
    public static final int LED_STATE_CONNECT_SUCCEEDED                = 5;
    public static final int LED_STATE_INTERACTIVE_SESSION_ACTIVE       = 6;
    public static final int LED_STATE_DISABLED                         = 7;
    public static final int LED_STATE_DISCONNECTING	     			   = 8;
    
    private int m_nLEDState = LED_STATE_CREATED;

    
    /**
     * x and y fix the top-left corner, and the size comes from the strings[0] icon. setLedState
     * never calls setBounds, so the size does not change there.
     */
    public JPanelApplianceThumbnailTitle$JLed(JPanelApplianceThumbnailTitle panel, int x, int y)
    {
        super();
        
        thumbnailTitle = panel;
        
        ImageIcon icon = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[0]));

        setIcon(icon);
        setBounds(x, y, icon.getIconWidth(), icon.getIconHeight());
        this.setVisible(false);
    }
    
    final JPanelApplianceThumbnailTitle thumbnailTitle;
    /**
     * Index 0 is the initial icon path. Indexes 2, 5, 6 and 7 are the icons for connecting,
     * connected, disconnecting and connect-failed. Indexes 1, 8, 4 and 3 are the matching RES
     * tooltip keys.
     */
    private static final String strings[] = {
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
     * Splits the literal into chars; a one-character literal is also XORed with a fixed constant.
     */
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x69;
        return ac;
    }

    // XOR-decodes an embedded string with a 5-byte repeating key
    private static String decodeString(char ac[])
    {
        // XORs each char in place with the key for its index mod 5 and interns the result.
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 105;
                    break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }

        return (new String(ac)).intern();
    }
}
