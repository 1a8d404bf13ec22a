/*
 * Extends DvcCommand with a 16-bit pixel: the short form of setCommandAndPixel stores the pixel
 * and then sets the command through the superclass, and clear zeroes the pixel before the
 * superclass clear.
 */
package com.valtarex.video;

//  Class to define a command header and its associated data returned by an embedded device
public class DvcCommand15 extends DvcCommand
{
    private short m_sPixel;

    public void setPixel( short sPixel )
    {
	m_sPixel = sPixel;
    }

    @Override
    public short getPixel(  )
    {
	return ( m_sPixel );  
    }

    @Override
    public int getNumMSBits(  )
    {
	return ( 0 );  
    }

    @Override
    public void clear(  )
    {
		m_sPixel   = 0;
		
		super.clear( );
    }
	
    @Override
    public void setCommandAndPixel( int nCommand, short sPixel )
    {
    	m_sPixel = sPixel;
    	super.setCommand( nCommand );
    }

    /**
     * Takes no action, so only the short form stores a pixel or sets the command.
     */
    @Override
    public void setCommandAndPixel( int nCommand, byte bPixel )
    {
    }

    @Override
    public boolean isLastColorPixel( int nColorPixel )
    {
    	return false;
    }
    	
}
