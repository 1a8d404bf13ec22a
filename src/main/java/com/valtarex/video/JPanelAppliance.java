/*
 * Shows a remote video frame in a Swing panel and forwards local mouse input to an
 * ApplianceSession. Pixel data lands in a BufferedImage (m_image), is copied region by region into
 * a VolatileImage (m_vimage), and paintComponent draws that onto the panel, shrunk by the
 * decimation factor. setPixels copies each block at once. The DVC path instead collects changes in
 * m_rectDirtyRegion through updateDirtyRegion and copies them in drawDvc: at end of frame, on
 * focus gain, or from a 30 ms polling thread. initPanelAppliance must run before video or mouse
 * input arrives, because it sizes the images, builds the colour lookup tables and installs the
 * mouse listener; terminatePanelAppliance later releases these references.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;
import java.awt.image.WritableRaster;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class JPanelAppliance extends JPanel implements FocusListener
{
    static public final String  CNAME = "JPanelAppliance";

    /**
     * static ResourceManager for this class
     */
    static final ResourceManager res = ResourceManager.getManager("com.valtarex.video.Res");

    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    
    private static final int INVOKE_LATER_SLEEP_TIME_FOCUS = 5;
    /**
     * Wait in milliseconds of ThreadDrawDvcNotFocus before it draws the collected region.
     */
    private static final int INVOKE_LATER_SLEEP_TIME_NOFOCUS = 400;

    /**
     * Sentinels for an empty dirty region: initDirtyRegion sets left and top to 0x7fff (32767) and
     * right and bottom to 0, so the first updateDirtyRegion call replaces all four.
     */
    static protected final int MAX_REGION_VALUE = 0x7fff;
    static protected final int MIN_REGION_VALUE = 0;

    /**
     * Bit masks tested with AND against the button word passed to the notify methods; each flag is
     * one bit, so a word of 0x0009 means left button with Control held.
     */
    static private final int MK_LBUTTON = 0x0001;
    static private final int MK_RBUTTON = 0x0002;
    static private final int MK_SHIFT = 0x0004;
    static private final int MK_CONTROL = 0x0008;
    static private final int MK_MBUTTON = 0x0010;
    static private final int MK_BUTTON4 = 0x0020;
    static private final int MK_BUTTON5 = 0x0040;

    /* start-of-section:  Program startup constants */

    protected static final int VIDEO_STOPPED_PROGRAM_STARTUP = 1000;

    /* end-of-section: Program startup constants **/

    protected ApplianceSession m_applianceSession;

    /**
     * Supplies the mouse X and Y gains applied to every coordinate sent to the session. The mouse
     * paths need it set, either from persistent data in initPanelAppliance or through
     * setSessionInfo.
     */
    protected ApplianceSessionInfo m_sessionInfo;

    /**
     * Turns AWT mouse, motion and wheel events on the panel into cmdMouseMoved calls. It tracks
     * the three main buttons itself, so moves and drags carry the current button state.
     */
    class DSMouseListener implements MouseListener, MouseMotionListener,
            MouseWheelListener
    {
        /**
         * Component whose cursor is switched when the pointer enters and leaves.
         */
        private Component m_component;

        /**
         * Set by mouseAlign through setMouseAlignFlag, and cleared when the pointer next enters
         * the panel.
         */
        private boolean m_bMouseAlign;

        private Point m_ptAlign;

        /**
         * Button state sent with every forwarded event; set on press and cleared on release.
         */
        private boolean m_bMouseButtonLeftDown = false;

        private boolean m_bMouseButtonMiddleDown = false;

        private boolean m_bMouseButtonRightDown = false;

        public DSMouseListener( Component component )
        {
            m_component = component;
            m_bMouseAlign = false;
            m_ptAlign = new Point();
        };

        /**
         * Applies the cursor chosen by setLocalCursorType while the pointer is over the video, and
         * drops any pending alignment request.
         */
        public void mouseEntered( MouseEvent e )
        {
            m_component.setCursor( m_cursorSelected );
            if( m_bMouseAlign == true )
            {
                Trace.logInfo( TRACE_CONTEXT,
                        "(JPanelAppliance DSMouseListener mouseEntered) m_bMouseAlign true" );

                m_bMouseAlign = false;
            }
        }

        /**
         * Restores the platform default cursor outside the video.
         */
        public void mouseExited( MouseEvent e )
        {
            m_component.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        }

        /**
         * Clamps the event position to the panel, whose size is the bitmap divided by the
         * decimation factor. It then scales the position to the remote video size and applies the
         * session gains. Example: a 1024-wide bitmap at factor 2 gives a 512-wide panel; with
         * 1280-wide video and gain 1.0, x=256 becomes 256*1280*2/1024 = 640. The integer division
         * happens before the gain, so the gain multiplies an already truncated value.
         */
        private void mouseEventProcessing( MouseEvent e )
        {
            int nX = e.getX();
            int nY = e.getY();
            // Positions dragged past the edge are pinned: x=-5 becomes 0, and x=600 on a 512-wide
            // panel becomes 512.
            if( nX < 0 )
                nX = 0;
            else
                if( nX > m_nBitmapWidth / m_nDecimationFactor )
                    nX = m_nBitmapWidth / m_nDecimationFactor;
            if( nY < 0 )
                nY = 0;
            else
                if( nY > m_nBitmapHeight / m_nDecimationFactor )
                    nY = m_nBitmapHeight / m_nDecimationFactor;
            int nVideoXPos = (int) ((nX * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth) * m_sessionInfo.getMouseXGain());
            int nVideoYPos = (int) ((nY * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight) * m_sessionInfo.getMouseYGain());

            try
            {
                // Zero means no wheel movement, which is what button and move events send.
                char cMouseWheelRotation = 0;
                
                // The rotation is negated and cast to char. A rotation of 1 therefore travels as
                // (char)-1, which is 0xFFFF, and a rotation of -1 travels as 1.
                if (e instanceof MouseWheelEvent) {
                    // the wheel rotation is sent inverted
                    cMouseWheelRotation = (char)(((MouseWheelEvent)e).getWheelRotation()*(-1));
                }
                
                // The two false arguments sit where mouseXButtonNotify passes buttons 4 and 5, so
                // ordinary AWT events never set those buttons.
                m_applianceSession.cmdMouseMoved( m_bMouseButtonLeftDown,
                        m_bMouseButtonMiddleDown,
                        m_bMouseButtonRightDown,
                        false,
                        false,
                        e.isControlDown(),
                        e.isShiftDown(),
                        nVideoXPos,
                        nVideoYPos,
                        cMouseWheelRotation );
            }
            catch( IOException ex )
            {
                // A failed send is logged and the event is dropped.
                Trace.logError( TRACE_CONTEXT,
                        "(JPanelAppliance mousePressed) IOException: "
                                + ex.getMessage(), ex );
            }
        }

        /**
         * Clicks send no message of their own, since the press and the release already reach the
         * session.
         */
        public void mouseClicked( MouseEvent e )
        {
        }

        /**
         * Recomputes all three button flags from this event's modifier masks, then sends the press
         * with its position.
         */
        public void mousePressed( MouseEvent e )
        {
            m_bMouseButtonLeftDown = (( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0);
            m_bMouseButtonMiddleDown = (( e.getModifiers() & InputEvent.BUTTON2_MASK ) != 0);
            m_bMouseButtonRightDown = (( e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0);
            mouseEventProcessing( e );
        }

        /**
         * Clears only the buttons whose masks appear in the release event's modifiers; the other
         * flags keep their values.
         */
        public void mouseReleased( MouseEvent e )
        {
            if( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 )
                m_bMouseButtonLeftDown = false;
            if( ( e.getModifiers() & InputEvent.BUTTON2_MASK ) != 0 )
                m_bMouseButtonMiddleDown = false;
            if( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 )
                m_bMouseButtonRightDown = false;
            mouseEventProcessing( e );
        }

        /**
         * Plain moves are forwarded with the last recorded button flags.
         */
        public void mouseMoved( MouseEvent e )
        {
            debugPulse.writeParallelPort( (byte) 0 );
            debugPulse.writeParallelPort( (byte) 1 );
            mouseEventProcessing( e );
        }

        /**
         * Drags carry the button flags set at press time.
         */
        public void mouseDragged( MouseEvent e )
        {
            mouseEventProcessing( e );
        }

        /**
         * Records an alignment request and the screen point it refers to; mouseEntered clears the
         * flag.
         */
        public void setMouseAlignFlag( boolean bMouseAlign, Point ptAlign )
        {
            m_bMouseAlign = bMouseAlign;
            m_ptAlign = ptAlign;
        }

        /**
         * Wheel events take the same path, which adds the negated rotation.
         */
        public void mouseWheelMoved(MouseWheelEvent e) {            
            mouseEventProcessing(e);
        }
    };

    /**
     * Builds a panel for a live session. JPanel(false) turns off Swing double buffering, leaving
     * painting to the panel's own VolatileImage copy. Disabling the focus traversal keys lets Tab
     * and Shift+Tab reach the panel as key events instead of moving focus.
     */
    public JPanelAppliance( ApplianceSession applianceSession )
    {
        super(false);
        m_applianceSession = applianceSession;
        m_bInitRun = false;
		
		setFocusTraversalKeysEnabled(false);
		
        // If the native library cannot be linked, the UnsatisfiedLinkError leaves m_libWin32 null;
        // the loaded flag is then read from Win32Library itself.
        try
        {
            m_libWin32 = new Win32Library();
        }
        catch( UnsatisfiedLinkError e )
        {
        }
        m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();
    }

    /**
     * Builds a panel without a session. When bIsPanelForThumbnail is true, later
     * re-initialisations keep and rescale the current picture instead of erasing it, and size
     * changes seen in setDvcStartOfFrame resize without erasing.
     */
    public JPanelAppliance( boolean bIsPanelForThumbnail )
    {
        super(false);
        Trace.logInfo( TRACE_CONTEXT,
                "(JPanelAppliance constructor bIsPanelForThumbnail="
                        + bIsPanelForThumbnail );
        m_bIsPanelForThumbnail = bIsPanelForThumbnail;
        m_bInitRun = false;
        try
        {
            m_libWin32 = new Win32Library();
        }
        catch( UnsatisfiedLinkError e )
        {
        }
        m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();
    }

    /**
     * Calls the full version with bEraseImage true. The one exception is a thumbnail panel that is
     * initialised again: its existing picture is kept and rescaled by transferImage.
     */
    public void initPanelAppliance( ApplianceSession applianceSession,
            int nBitmapX, int nBitmapY, int nBitmapWidth, int nBitmapHeight,
            int nVideoWidth, int nVideoHeight, int nDecimationFactor,
            boolean bLoadPersistentData )
    {
        boolean bEraseImage = true;
        if( m_bInitRun )
        {
            if( m_bIsPanelForThumbnail )
                bEraseImage = false;
        }
        initPanelAppliance( applianceSession, nBitmapX, nBitmapY, nBitmapWidth,
                nBitmapHeight, nVideoWidth, nVideoHeight, nDecimationFactor,
                bLoadPersistentData, bEraseImage );
    }

    /**
     * Sets up the panel for a bitmap of nBitmapWidth x nBitmapHeight, placed at (nBitmapX,
     * nBitmapY) and shown at 1/nDecimationFactor size. Images and lookup tables are rebuilt only
     * on the first call or when width, height or decimation changes. They are also built only once
     * the panel sits inside a Window, because the compatible images come from that Window's
     * graphics configuration. After a rebuild the session is told through initPixelArray and then
     * videoConfigChanged.
     */
    public void initPanelAppliance( ApplianceSession applianceSession,
            int nBitmapX, int nBitmapY, int nBitmapWidth, int nBitmapHeight,
            int nVideoWidth, int nVideoHeight, int nDecimationFactor,
            boolean bLoadPersistentData, boolean bEraseImage )
    {
        Trace.logInfo( TRACE_CONTEXT,
                "(JPanelAppliance initPanelAppliance) m_bInitRun:" +m_bInitRun + 
                        " nBitmapX:" + nBitmapX + " nBitmapY:" + nBitmapY +
                        " nBitmapWidth:" +nBitmapWidth + " nBitmapHeight:" +nBitmapHeight +
                        " nVideoWidth:" + nVideoWidth + " nVideoHeight:" + nVideoHeight +
                        " nDecimationFactor:" + nDecimationFactor + " bEraseImage:" + bEraseImage );
        m_applianceSession = applianceSession;
        // Persistent data gives the session info (mouse gains) and the saved local cursor type;
        // without it, m_sessionInfo keeps whatever was set before.
        if( bLoadPersistentData )
        {
            m_sessionInfo = m_applianceSession.getPersistentData();
            setLocalCursorType( m_sessionInfo.getLocalCursorType() );
        }
        // Rounds the sizes up to whole packets of 64 x 16 pixels. Width 1000 gives (999/64+1)*64 =
        // 1024, and height 600 gives (599/16+1)*16 = 608. A width of 0 also yields 64, because
        // -1/64 is 0 in Java.
        m_nPixelArrayWidth = ((nBitmapWidth - 1) / VIDEO_PACKET_VIDEO_WIDTH + 1)
                * VIDEO_PACKET_VIDEO_WIDTH;
        m_nPixelArrayHeight = ((nBitmapHeight - 1) / VIDEO_PACKET_VIDEO_HEIGHT + 1)
                * VIDEO_PACKET_VIDEO_HEIGHT;

        // Walks up the parent chain to the enclosing Window; window stays null when the panel is
        // not yet inside one.
        Component window = this;
        for( ; window != null; window = window.getParent() )
        {
            if( window instanceof Window )
                break;
        }
        if( window != null )
        {
            if( ( !m_bInitRun )
                    || ( m_nBitmapWidth != nBitmapWidth )
                    || ( m_nBitmapHeight != nBitmapHeight )
                    || ( m_nDecimationFactor != nDecimationFactor ) )
            {
                Trace.logInfo( TRACE_CONTEXT,
                		"(JPanelAppliance initPanelAppliance) freememory=" + Runtime.getRuntime().freeMemory() +
                		" totalmemory=" + Runtime.getRuntime().totalMemory() +
                		" maxmemory="+ Runtime.getRuntime().maxMemory());			
                // Keeping the picture: the new sizes are stored first, because transferImage
                // builds its images from these fields and scales the old m_image to the new size.
                if( ( !bEraseImage ) && ( m_image != null ) )
                {
                    m_nBitmapWidth = nBitmapWidth;
                    m_nBitmapHeight = nBitmapHeight;
                    m_nDecimationFactor = nDecimationFactor;
                    transferImage();
                }
                else
                {
                    // Fresh images in the Window's native format. m_raster is the raster of
                    // m_image and is handed out by getRaster.
                    m_image = null;
                    m_image = ((Window) window).getGraphicsConfiguration().createCompatibleImage( nBitmapWidth,
                            nBitmapHeight );
                    m_vimage = null;
                    m_vimage = ((Window) window).getGraphicsConfiguration().createCompatibleVolatileImage( nBitmapWidth,
                            nBitmapHeight );
                    
                    m_raster = null;
                    m_raster = m_image.getRaster();
                    DSIndexColorModel colorModel = new DSIndexColorModel();

                    if( m_aoColorLUT != null )
                    {
                        for( int i = 0; i < m_aoColorLUT.length; i++ )
                            m_aoColorLUT[i] = null;
                    }

                    m_aoColorLUT = null;
                    // Entry i holds the pixel data element, in m_image's own colour model, for
                    // palette colour i of DSIndexColorModel. An 8-bit palette index can then be
                    // turned into a native pixel by a single table lookup.
                    m_aoColorLUT = new Object[256];
                    ColorModel imageColorModel = m_image.getColorModel();
                    
                    Trace.logInfo( TRACE_CONTEXT,
                    		"(JPanelAppliance initPanelAppliance) ColorModel.getTransferType:" + imageColorModel.getTransferType() );
                    
                    for( int i = 0; i < m_aoColorLUT.length; i++ )
                        m_aoColorLUT[i] = imageColorModel.getDataElements( colorModel.getIndexColorModel().getRGB( i ),
                                null );

                    m_nImageTypeCurrent = m_image.getType();
                    
                    Trace.logInfo( TRACE_CONTEXT,
                    		"(JPanelAppliance initPanelAppliance) imageType=" + m_nImageTypeCurrent );
                    
                    // Sizes are stored only after the images exist. The 15-bit table is built only
                    // for TYPE_USHORT_555_RGB images; otherwise it keeps its earlier value.
                    m_nBitmapWidth = nBitmapWidth;
                    m_nBitmapHeight = nBitmapHeight;
                    m_nDecimationFactor = nDecimationFactor;
                    if( m_nImageTypeCurrent == BufferedImage.TYPE_USHORT_555_RGB )
                        init15BitTo8BitLUT( imageColorModel );
                }
                // initPixelArray receives the image type chosen above, so the session buffer
                // matches m_image's format; videoConfigChanged follows it.
                if( m_applianceSession != null )
                {
                    Trace.logInfo( TRACE_CONTEXT,
                    		"(JPanelAppliance initPanelAppliance - initializing pixel array - width)" +nBitmapWidth );
                    m_applianceSession.initPixelArray( nBitmapWidth, m_nImageTypeCurrent );
                }
                if( m_applianceSession != null )
                {
                    m_applianceSession.videoConfigChanged( this );
                }
                Trace.logInfo( TRACE_CONTEXT,
                		"(JPanelAppliance initPanelAppliance) freememory=" + Runtime.getRuntime().freeMemory() +
                		" totalmemory=" + Runtime.getRuntime().totalMemory() +
                		" maxmemory="+ Runtime.getRuntime().maxMemory());	
            }
        }

        // Erasing paints the volatile image black over the current bitmap size, marks it all dirty
        // and schedules a repaint. initDirtyRegion then empties the dirty rectangle, so the next
        // drawDvc does not copy old m_image contents over the black.
        if( bEraseImage && ( ( m_vimage != null ) || ( window != null ) ) )
        {
            if( m_vimage == null )
                m_vimage = ((Window) window).getGraphicsConfiguration().createCompatibleVolatileImage( nBitmapWidth,
                        nBitmapHeight );
            Graphics g = m_vimage.getGraphics();
            if( g != null )
            {
                g.setColor( Color.black );
                g.fillRect( 0, 0, m_nBitmapWidth, m_nBitmapHeight );
                g.dispose();
                updateDirtyRegion( 0, 0, m_nBitmapWidth, m_nBitmapHeight );
                repaint();
            }
        }
        initDirtyRegion();
        Trace.logInfo( TRACE_CONTEXT,
                "(JPanelAppliance initPanelAppliance) nBitmapX:" + nBitmapX +
                " nBitmapY:" + nBitmapY + " nBitmapWidth:" +nBitmapWidth +
                " nBitmapHeight:" +nBitmapHeight +
                " nDecimationFactor:" + nDecimationFactor );
        // The panel is the bitmap divided by the decimation factor, dropping any remainder: 1024 x
        // 768 at factor 2 gives a 512 x 384 panel.
        setBounds( nBitmapX, nBitmapY, nBitmapWidth / m_nDecimationFactor,
                nBitmapHeight / m_nDecimationFactor );
        validate();
        Dimension sizePanel = getSize();
        Trace.logInfo( TRACE_CONTEXT,
                "(JPanelAppliance initPanelAppliance) sizePanel X:"
                        + sizePanel.getWidth() + " Y:" + sizePanel.getHeight() );
        m_nVideoWidth = nVideoWidth;
        m_nVideoHeight = nVideoHeight;

        setVisible( true );

        // The listener is created on the first call even without persistent data, so mouseAlign
        // has an object to use. It is attached to the panel only when bLoadPersistentData is true.
        if( !m_bInitRun )
        {
            m_dsMouseListener = new DSMouseListener( this );
            if( bLoadPersistentData )
            {
                this.addMouseListener( m_dsMouseListener );
                this.addMouseMotionListener( m_dsMouseListener );
                this.addMouseWheelListener( m_dsMouseListener );
            }
        }
        // Later calls skip the listener set-up and rebuild images only when the size or decimation
        // changes.
        m_bInitRun = true;
    }

    /**
     * Follows the same sequence as the position-based version, except that the panel takes rBounds
     * as its bounds unchanged. Its size therefore need not equal the bitmap divided by the
     * decimation factor, although paintComponent still draws at that factor.
     */
    public void initPanelAppliance( ApplianceSession applianceSession,
            Rectangle rBounds, int nBitmapWidth, int nBitmapHeight,
            int nVideoWidth, int nVideoHeight, int nDecimationFactor,
            boolean bLoadPersistentData, boolean bEraseImage )
    {
        Trace.logInfo( TRACE_CONTEXT,
        		"(JPanelAppliance initPanelAppliance) m_bInitRun:" +m_bInitRun + " rBounds.x=" + rBounds.x + 
        		" y="+ rBounds.y + " width="+ rBounds.width + " height="+ rBounds.height +
        		" nBitmapWidth:" +nBitmapWidth + " nBitmapHeight:" +nBitmapHeight +
                " nVideoWidth:" + nVideoWidth + " nVideoHeight:" + nVideoHeight +
                " nDecimationFactor:" + nDecimationFactor + " bEraseImage:" + bEraseImage );
        m_applianceSession = applianceSession;
        if( bLoadPersistentData )
        {
            m_sessionInfo = m_applianceSession.getPersistentData();
            setLocalCursorType( m_sessionInfo.getLocalCursorType() );
        }
        m_nPixelArrayWidth = ((nBitmapWidth - 1) / VIDEO_PACKET_VIDEO_WIDTH + 1)
                * VIDEO_PACKET_VIDEO_WIDTH;
        m_nPixelArrayHeight = ((nBitmapHeight - 1) / VIDEO_PACKET_VIDEO_HEIGHT + 1)
                * VIDEO_PACKET_VIDEO_HEIGHT;

        Component window = this;
        for( ; window != null; window = window.getParent() )
        {
            if( window instanceof Window )
                break;
        }
        if( window != null )
        {
            if( ( !m_bInitRun )
                    || ( m_nBitmapWidth != nBitmapWidth )
                    || ( m_nBitmapHeight != nBitmapHeight )
                    || ( m_nDecimationFactor != nDecimationFactor ) )
            {
                Trace.logInfo( TRACE_CONTEXT,
                		"(JPanelAppliance initPanelAppliance) freememory=" + Runtime.getRuntime().freeMemory() +
                		" totalmemory=" + Runtime.getRuntime().totalMemory() +
                		" maxmemory="+ Runtime.getRuntime().maxMemory());			
                if( ( !bEraseImage ) && ( m_image != null ) )
                {
                    m_nBitmapWidth = nBitmapWidth;
                    m_nBitmapHeight = nBitmapHeight;
                    m_nDecimationFactor = nDecimationFactor;
                    transferImage();
                }
                else
                {
                    m_image = null;
                    m_image = ((Window) window).getGraphicsConfiguration().createCompatibleImage( nBitmapWidth,
                            nBitmapHeight );
                    m_vimage = null;
                    m_vimage = ((Window) window).getGraphicsConfiguration().createCompatibleVolatileImage( nBitmapWidth,
                            nBitmapHeight );
                    
                    m_raster = null;
                    m_raster = m_image.getRaster();
                    DSIndexColorModel colorModel = new DSIndexColorModel();

                    if( m_aoColorLUT != null )
                    {
                        for( int i = 0; i < m_aoColorLUT.length; i++ )
                            m_aoColorLUT[i] = null;
                    }

                    m_aoColorLUT = null;
                    m_aoColorLUT = new Object[256];
                    ColorModel imageColorModel = m_image.getColorModel();
                    
                    Trace.logInfo( TRACE_CONTEXT,
                    		"(JPanelAppliance initPanelAppliance) ColorModel.getTransferType:" + imageColorModel.getTransferType() );

                    for( int i = 0; i < m_aoColorLUT.length; i++ )
                        m_aoColorLUT[i] = imageColorModel.getDataElements( colorModel.getIndexColorModel().getRGB( i ),
                                null );

                    m_nImageTypeCurrent = m_image.getType();
                    
                    Trace.logInfo( TRACE_CONTEXT,
                    		"(JPanelAppliance initPanelAppliance) imageType=" + m_nImageTypeCurrent );
                    
                    m_nBitmapWidth = nBitmapWidth;
                    m_nBitmapHeight = nBitmapHeight;
                    m_nDecimationFactor = nDecimationFactor;
                    if( m_nImageTypeCurrent == BufferedImage.TYPE_USHORT_555_RGB )
                        init15BitTo8BitLUT( imageColorModel );
                }

                if( m_applianceSession != null )
                {
                    Trace.logInfo( TRACE_CONTEXT,
                    		"(JPanelAppliance initPanelAppliance - initializing pixel array - width)" +nBitmapWidth );
                    m_applianceSession.initPixelArray( nBitmapWidth, m_nImageTypeCurrent );
                }
                if( m_applianceSession != null )
                {
                    m_applianceSession.videoConfigChanged( this );
                }
                Trace.logInfo( TRACE_CONTEXT,
                		"(JPanelAppliance initPanelAppliance) freememory=" + Runtime.getRuntime().freeMemory() +
                		" totalmemory=" + Runtime.getRuntime().totalMemory() +
                		" maxmemory="+ Runtime.getRuntime().maxMemory());	
            }
        }

        // This erase does not check for an enclosing Window; an existing m_vimage is reused.
        if( bEraseImage )
        {
            if( m_vimage == null )
                m_vimage = ((Window) window).getGraphicsConfiguration().createCompatibleVolatileImage( nBitmapWidth,
                        nBitmapHeight );
            Graphics g = m_vimage.getGraphics();
            if( g != null )
            {
                g.setColor( Color.black );
                g.fillRect( 0, 0, m_nBitmapWidth, m_nBitmapHeight );
                g.dispose();
                updateDirtyRegion( 0, 0, m_nBitmapWidth, m_nBitmapHeight );
                repaint();
            }
        }
        initDirtyRegion();
        Trace.logInfo( TRACE_CONTEXT,
                "(JPanelAppliance initPanelAppliance)  nBitmapWidth:" +nBitmapWidth +
                " nBitmapHeight:" +nBitmapHeight +
                " nDecimationFactor:" + nDecimationFactor );
        setBounds( rBounds );
        validate();
        Dimension sizePanel = getSize();
        Trace.logInfo( TRACE_CONTEXT,
                "(JPanelAppliance initPanelAppliance) sizePanel X:"
                        + sizePanel.getWidth() + " Y:" + sizePanel.getHeight() );
        m_nVideoWidth = nVideoWidth;
        m_nVideoHeight = nVideoHeight;

        setVisible( true );

        if( !m_bInitRun )
        {
            m_dsMouseListener = new DSMouseListener( this );
            if( bLoadPersistentData )
            {
                this.addMouseListener( m_dsMouseListener );
                this.addMouseMotionListener( m_dsMouseListener );
                this.addMouseWheelListener( m_dsMouseListener );
            }
        }
        m_bInitRun = true;
    }

    public void setSessionInfo( ApplianceSessionInfo sessionInfo )
    {
        m_sessionInfo = sessionInfo;
    }

    /**
     * Changes only the scale used for mouse coordinates; images and bounds stay as they are.
     */
    public void setVideoWidthAndHeight( int nVideoWidth, int nVideoHeight )
    {
        m_nVideoWidth = nVideoWidth;
        m_nVideoHeight = nVideoHeight;
    }

    /**
     * Releases the lookup tables, images, listener reference, cursor and session 200 ms later on a
     * new thread, so the caller returns at once. Calls that arrive inside that window still see
     * the old objects. Afterwards the session and images are null.
     */
    public void terminatePanelAppliance()
    {
        setRunVideoQueue( false );
        Thread thread = new Thread( new Runnable()
        {
            public void run()
            {
                try
                {
                    Thread.sleep( 200 );
                }
                catch( InterruptedException e )
                {
                }
                if( m_aoColorLUT != null )
                {
                    for( int i = 0; i < m_aoColorLUT.length; i++ )
                        m_aoColorLUT[i] = null;

                    m_aoColorLUT = null;
                }
                
                m_aby15BitTo8BitLUT = null;

                m_vimage = null;
                m_image = null;

                m_dsMouseListener = null;

                m_cursorSelected = null;

                m_sessionInfo = null;
                m_applianceSession = null;
            }
        } );
        thread.start();
    }
	
    /**
     * Gates setPixels and setDvcStartOfFrame. Turning it on also sets m_bIgnoreDvcData and resets
     * the first-matching-frame flag. Turning it off leaves the DVC flag set until setPixels or
     * setDvcStartOfFrame clears it.
     */
    public void ignoreVideoData( boolean bIgnore )
    {
        Trace.logInfo( TRACE_CONTEXT,
                "(JPanelAppliance ignoreVideoData) bIgnore=" + bIgnore );
        m_bIgnoreVideoData = bIgnore;
        if( bIgnore )
        {
            m_bIgnoreDvcData = true;
            m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = false;
        }
    }
    
    /**
     * Sets both gates independently and always resets the first-matching-frame flag, so the next
     * matching start of frame counts again.
     */
    public void ignoreVideoData( boolean bIgnoreVideo, boolean bIgnoreDVC )
    {
        Trace.logInfo( TRACE_CONTEXT,
                "(JPanelAppliance ignoreVideoData) bIgnore=" + bIgnoreVideo + " bIgnoreDVC=" + bIgnoreDVC );
        m_bIgnoreVideoData = bIgnoreVideo;
        m_bIgnoreDvcData = bIgnoreDVC;

        m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = false;
    }

    /**
     * Marks the panel focused. If a delayed no-focus redraw is pending, it draws the collected
     * dirty region now instead of waiting.
     */
    public void focusGained( FocusEvent e )
    {
        Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance focusGained)" );

        m_bHaveFocus = true;
        if( m_threadDrawDvcNotFocus != null )
        {
            drawDvc();
        }
    }

    /**
     * Focus loss is only logged; m_bHaveFocus is cleared by setVideoQueueSleepTimeDeactivated
     * instead.
     */
    public void focusLost( FocusEvent e )
    {
        Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance focusLost)" );
    }

    /**
     * Has the same effect as gaining focus, for callers that track window activation.
     */
    public void setVideoQueueSleepTimeActivated()
    {
        Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance setVideoQueueSleepTimeActivated" );

        m_bHaveFocus = true;
        if( m_threadDrawDvcNotFocus != null )
        {
            drawDvc();
        }
    }

    public void setVideoQueueSleepTimeDeactivated()
    {
        Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance setVideoQueueSleepTimeDeactivated" );
        
        m_bHaveFocus = false;
    }

    public void resetCreateVideoQueueFlag()
    {
    }

    /**
     * Writes a block of pixels through the session, then copies that rectangle from m_image into
     * m_vimage and repaints its scaled area. Every call ends a stopped-video screen, even a call
     * that is then ignored. Blocks whose top-left lies outside the bitmap are dropped; blocks that
     * only overlap the edge are passed on whole.
     */
    public void setPixels( int nX, int nY, int nWidth, int nHeight, byte data[] )
    {
        m_nVideoTemporarilyStopped = -1;
        if( m_bIgnoreVideoData ) return;
        if( m_applianceSession == null )
        {
            Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance setPixels NULL appliance session" );
            return;
        }
		
		// Receiving plain pixel data re-enables DVC handling.
		m_bIgnoreDvcData = false;
			
        if( ( m_nBitmapWidth > nX ) && ( m_nBitmapHeight > nY ) )
        {
            m_applianceSession.setAVCPixels( nX, nY, nWidth, nHeight, data );
            Graphics gImage = m_vimage.getGraphics();
            gImage.drawImage( m_image, nX, nY, nX + nWidth, nY + nHeight, nX, nY, nX + nWidth, nY + nHeight, this );
            gImage.dispose();
            // With decimation the area is shrunk and rounded up. For example, x=64 and width 64 at
            // factor 2 repaint x 32, width (64+1)/2 = 32; a width of 65 would give 33. The leading
            // 0 is the repaint delay in milliseconds.
            if( m_nDecimationFactor != 1 )
            {
                repaint( 0, nX / m_nDecimationFactor, nY / m_nDecimationFactor,
                        (nWidth + m_nDecimationFactor - 1)
                                / m_nDecimationFactor,
                        (nHeight + m_nDecimationFactor - 1)
                                / m_nDecimationFactor );
            }
            else
            {
                repaint( nX, nY, nWidth, nHeight );
            }
        }
    }

    /**
     * Builds a 32768-entry table from a 15-bit colour (5 bits each of red, green and blue) to the
     * low byte of colorModel's pixel value. The index is b + g*32 + r*1024, and each 5-bit level
     * is shifted left by 3 into the 0..248 range. For example, r=1, g=2, b=3 gives index 1091 with
     * components 8, 16, 24. The fourth component is set to 0xffff.
     */
    private void init15BitTo8BitLUT( ColorModel colorModel )
    {
        m_aby15BitTo8BitLUT = new byte[32 * 32 * 32];
        int components[] = new int[4];
        components[3] = 0xffff;
        for( int r = 0; r < 32; r++ )
        {
            components[0] = r << 3;
            for( int g = 0; g < 32; g++ )
            {
                components[1] = g << 3;
                for( int b = 0; b < 32; b++ )
                {
                    components[2] = b << 3;
                    m_aby15BitTo8BitLUT[b + (g * 32) + (r * 32 * 32)] = (byte) colorModel.getDataElement( components, 0 );
                }
            }
        }
    }



    /**
     * Handles the start of a DVC frame of nWidth x nHeight at nDecimationFactor, and returns false
     * without doing anything else while video is ignored. A change of size or decimation stores
     * the new factor, re-inits the session's pixel array with the current image type and asks the
     * appliance window to resize, erasing unless this is a thumbnail panel. This method itself
     * does not change m_nBitmapWidth or m_nBitmapHeight. Otherwise, the first matching frame sets
     * the matching flag.
     */
    public boolean setDvcStartOfFrame( int nWidth, int nHeight, int nDecimationFactor )
    {
        // A start of frame also ends any stopped-video screen, even when the frame is then
        // ignored.
        m_nVideoTemporarilyStopped = -1;
        if( m_bIgnoreVideoData ) {
        	Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance setDvcStartOfFrame) ignoring video data" );
        	return false;
        }
        if( (m_nBitmapHeight != nHeight) || (m_nBitmapWidth != nWidth) || (m_nDecimationFactor != nDecimationFactor) )
        {
            Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance setDvcStartOfFrame) size of frame or decimation changed"
            		+ " m_nBitmapHeight=" + m_nBitmapHeight + " nHeight=" + nHeight
            		+ " m_nBitmapWidth=" + m_nBitmapWidth + " nWidth=" + nWidth
            		+ " m_nDecimationFactor=" + m_nDecimationFactor + " nDecimationFactor=" + nDecimationFactor);
            m_nDecimationFactor = nDecimationFactor;
            Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance setDvcStartOfFrame) calling initPixelArray" );
            m_applianceSession.initPixelArray( nWidth, m_nImageTypeCurrent );
            Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance setDvcStartOfFrame) resizing video window erase image based on m_bIsPanelForThumbnail="
            		+ m_bIsPanelForThumbnail );
            m_applianceSession.getApplianceWindow().resizeVideoWindow( nWidth, nHeight, !m_bIsPanelForThumbnail );
        }
        else if( !m_bFirstDvcStartOfFrameMatchingSavedParametersReceived )
        {
            Trace.logInfo( TRACE_CONTEXT,
                    "(JPanelAppliance setDvcStartOfFrame) m_bFirstDvcStartOfFrameMatchingSavedParametersReceived set true" );
            m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = true;
        }
        // On PPP connections, each start of frame launches a new ThreadDrawDvc that redraws every
        // 30 ms until dvcEndOfFrame stops it, so partly received frames appear on screen.
        if( m_bPPPConnection )
        {
        	m_threadDrawDvc = new ThreadDrawDvc();
            m_threadDrawDvc.start();
        }
        
        m_bIgnoreDvcData = false;        
        return true;
    }

    /**
     * Grows m_rectDirtyRegion to cover a change. x and y keep the minimum left and top, but width
     * and height keep the maximum right and bottom edges rather than extents, so callers pass
     * right and bottom coordinates in those parameters. On an empty region, the call (10,20,30,40)
     * leaves x=10, y=20, right 30, bottom 40. It is synchronized with drawDvc, so a copy never
     * reads a half-updated region.
     */
    public synchronized void updateDirtyRegion( int x, int y, int width, int height )
    {
        if( x < m_rectDirtyRegion.x )
            m_rectDirtyRegion.x = x;
        if( width > m_rectDirtyRegion.width )
            m_rectDirtyRegion.width = width;
        if( height > m_rectDirtyRegion.height )
            m_rectDirtyRegion.height = height;
        if( y < m_rectDirtyRegion.y )
            m_rectDirtyRegion.y = y;

        // New data counts only when the region spans more than one row. Top 20 and bottom 40 give
        // 20 > 1, which is true; an empty region gives 0 - 32767, which is false.
        m_bNewVideoData = (m_rectDirtyRegion.height - m_rectDirtyRegion.y) > 1;
    }

    /**
     * Resets to the empty sentinels, so the next updateDirtyRegion sets every edge, and clears the
     * new-data flag.
     */
    protected void initDirtyRegion()
    {
        m_rectDirtyRegion.x = MAX_REGION_VALUE;
        m_rectDirtyRegion.width = MIN_REGION_VALUE;
        m_rectDirtyRegion.y = MAX_REGION_VALUE;
        m_rectDirtyRegion.height = MIN_REGION_VALUE;
        m_bNewVideoData = false;
    }

    /**
     * Copies the frame's collected changes, then tells the PPP polling thread, if any, to finish
     * after its current sleep.
     */
    public void dvcEndOfFrame()
    {
        drawDvc();

        if( m_threadDrawDvc != null )
        {
            m_threadDrawDvc.m_bEndOfFrame = true;
        }
    }

    /**
     * Rebuilds m_vimage and m_image at the stored bitmap size in the current Window format and
     * carries the picture over, scaled to the new size. It recreates the volatile image until
     * validate reports it compatible and its contents intact. It then copies the old m_image into
     * a fresh BufferedImage and that into m_vimage, and swaps in the new raster, image type and
     * lookup tables. It needs an enclosing Window and an existing m_aoColorLUT, as
     * initPanelAppliance provides; zero or negative sizes return at once.
     */
    public void transferImage()
    {
        if( (m_nBitmapWidth <= 0) || (m_nBitmapHeight <= 0) )
            return;
        Component window = this;
        for( ; window != null; window = window.getParent() )
        {
            if( window instanceof Window )
                break;
        }

        int nValidateResult;
        boolean bContentsLost;

        do
        {
            m_vimage = null;
            
            m_vimage = ((Window) window).getGraphicsConfiguration().createCompatibleVolatileImage(
                    m_nBitmapWidth, m_nBitmapHeight );
            
            m_vimage.createGraphics().dispose();
            
            nValidateResult = m_vimage.validate( getGraphicsConfiguration() );
            bContentsLost = m_vimage.contentsLost();
            
            Trace.logInfo( TRACE_CONTEXT,
            		"(JPanelAppliance transferImage) nValidateResult=" + nValidateResult +
            		" bContentsLost=" + bContentsLost );

        } while( (nValidateResult == VolatileImage.IMAGE_INCOMPATIBLE) ||
        		bContentsLost );
        
        BufferedImage tmpImg = ((Window) window).getGraphicsConfiguration().createCompatibleImage( m_nBitmapWidth,
                    m_nBitmapHeight );
        
        Trace.logInfo( TRACE_CONTEXT,
        		"(JPanelAppliance transferImage) imageType current=" + m_nImageTypeCurrent + 
        		" new image type=" + tmpImg.getType() );

        Graphics gImage = tmpImg.getGraphics();
        // drawImage with a width and height scales the old picture, so an 800x600 image becomes
        // 1024x768 when the bitmap has grown.
        gImage.drawImage( m_image, 0, 0, m_nBitmapWidth, m_nBitmapHeight, this );
        gImage.dispose();

        gImage = m_vimage.getGraphics();
        gImage.drawImage( tmpImg, 0, 0, m_nBitmapWidth, m_nBitmapHeight, this );
        gImage.dispose();

        m_raster = null;
        m_raster = tmpImg.getRaster();
        m_image = null;
        m_image = tmpImg;
        m_nImageTypeCurrent = m_image.getType();
        DSIndexColorModel colorModel = new DSIndexColorModel();
        ColorModel imageColorModel = m_image.getColorModel();
        
        Trace.logInfo( TRACE_CONTEXT,
        		"(JPanelAppliance transferImage) ColorModel.getTransferType:" + imageColorModel.getTransferType() );
        
        // The table array keeps its existing length; only its entries are refilled for the new
        // colour model.
        for( int i = 0; i < m_aoColorLUT.length; i++ )
            m_aoColorLUT[i] = null;
        for( int i = 0; i < m_aoColorLUT.length; i++ )
            m_aoColorLUT[i] = imageColorModel.getDataElements( colorModel.getIndexColorModel().getRGB( i ), null );
        if( m_nImageTypeCurrent == BufferedImage.TYPE_USHORT_555_RGB )
            init15BitTo8BitLUT( imageColorModel );
        repaint();
        if( m_applianceSession != null )
        {
            m_applianceSession.videoConfigChanged( this );
        }
    }

    /**
     * Copies the dirty rectangle from m_image into m_vimage, repaints the matching panel area,
     * then empties the region. The region's width and height fields serve as the right and bottom
     * corners in drawImage. With decimation the area is divided and rounded up: left 10 and right
     * 30 at factor 2 repaint x 5, width (30-10+1)/2 = 10. Nothing happens until new data is
     * flagged; without m_vimage, the region is still reset.
     */
    protected synchronized void drawDvc()
    {
        if( m_bNewVideoData )
        {
            if( m_vimage != null )
            {
                Graphics graphics = m_vimage.getGraphics();
                if( graphics != null )
                {
                	graphics
                            .drawImage( m_image, m_rectDirtyRegion.x, m_rectDirtyRegion.y, m_rectDirtyRegion.width,
                                    m_rectDirtyRegion.height, m_rectDirtyRegion.x, m_rectDirtyRegion.y,
                                    m_rectDirtyRegion.width, m_rectDirtyRegion.height, this );

                    graphics.dispose();
                    if( m_nDecimationFactor != 1 )
                    {
                        repaint( m_rectDirtyRegion.x / m_nDecimationFactor, m_rectDirtyRegion.y / m_nDecimationFactor,
                                (m_rectDirtyRegion.width - m_rectDirtyRegion.x + m_nDecimationFactor - 1)
                                        / m_nDecimationFactor,
                                (m_rectDirtyRegion.height - m_rectDirtyRegion.y + m_nDecimationFactor - 1)
                                        / m_nDecimationFactor );
                    }
                    else
                    {
                        repaint( m_rectDirtyRegion.x, m_rectDirtyRegion.y, m_rectDirtyRegion.width
                                - m_rectDirtyRegion.x, m_rectDirtyRegion.height - m_rectDirtyRegion.y );
                    }
                }
            }
            initDirtyRegion();
        }
    }



    public synchronized void setRunVideoQueue( boolean bFlag )
    {
    }

    public void update( Graphics g )
    {
        paint( g );
    }

    /**
     * Marks the whole bitmap dirty before scheduling a repaint, so the next drawDvc copies the
     * full image. The null check covers calls made before field initialisers have run, such as
     * from the JPanel constructor.
     */
    public void repaint()
    {
    	if (m_rectDirtyRegion != null) {
    		updateDirtyRegion( 0, 0, m_nBitmapWidth, m_nBitmapHeight );
    	}
        super.repaint();
    }

    /**
     * Draws the stopped-video screen when a reason code is set (any value >= 0); otherwise it
     * copies the clip area of m_vimage to the panel. With decimation, the source is the clip
     * scaled up: clip x 100, width 50 at factor 2 reads bitmap x 200 to 300. A volatile image that
     * lost its contents is rebuilt by transferImage, and after drawing the session is asked to
     * resend the whole pane.
     */
    public void paintComponent( Graphics gRepaint )
    {
        boolean bContentsLost = false;

        if( m_nVideoTemporarilyStopped >= 0 )
        {
            drawVideoStoppedScreen( gRepaint );
            return;
        }

        // No clip means the whole bitmap area.
        Rectangle rClip = gRepaint.getClipBounds();
        if( rClip == null )
        {
            rClip = new Rectangle( 0, 0, m_nBitmapWidth, m_nBitmapHeight );
        }

        if( m_vimage == null )
            return;
        if( m_vimage.contentsLost() )
        {
            Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance paint) m_vimage contentsLost" );
            transferImage();
            bContentsLost = true;
        }

        if( m_nDecimationFactor != 1 )
        {
            gRepaint.drawImage( m_vimage, rClip.x, rClip.y, rClip.x + rClip.width, rClip.y + rClip.height, rClip.x
                    * m_nDecimationFactor, rClip.y * m_nDecimationFactor, (rClip.x + rClip.width) * m_nDecimationFactor,
                    (rClip.y + rClip.height) * m_nDecimationFactor, this );
        }
        else
        {
            gRepaint.drawImage( m_vimage, rClip.x, rClip.y, rClip.x + rClip.width, rClip.y + rClip.height, rClip.x,
                    rClip.y, rClip.x + rClip.width, rClip.y + rClip.height, this );
        }

        if( bContentsLost )
        {
            try
            {
            	Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance paint) calling cmdRefreshPane because contents lost" );
                m_applianceSession.cmdRefreshPane();
            }
            catch( IOException e )
            {
                Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
            }
        }
        debugPulse.writeParallelPort( (byte) 8 );
    }

    /**
     * Packet cell size that initPanelAppliance uses to round the pixel array up.
     */
    static private final int VIDEO_PACKET_VIDEO_WIDTH = 64;

    static private final int VIDEO_PACKET_VIDEO_HEIGHT = 16;

    protected DSMouseListener m_dsMouseListener;

    /**
     * Native pixel data element for each of the 256 palette indices; null until the first image
     * rebuild.
     */
    private Object m_aoColorLUT[] = null;

    /**
     * Low byte of the native pixel for each 15-bit colour; built only for TYPE_USHORT_555_RGB
     * images.
     */
    private byte m_aby15BitTo8BitLUT[] = null;

    /**
     * False until the first initPanelAppliance finishes; it forces the first image build and the
     * one-time listener set-up.
     */
    protected boolean m_bInitRun = false;

    protected Cursor m_cursorSelected;

    protected int m_nLocalCursorType;

    /**
     * Full-resolution frame buffer whose rectangles are copied into m_vimage by setPixels, drawDvc
     * and transferImage.
     */
    private BufferedImage m_image;

    /**
     * The image paintComponent draws; transferImage rebuilds it when its contents are lost.
     */
    private VolatileImage m_vimage;

    protected int m_nBitmapWidth;

    protected int m_nBitmapHeight;

    /**
     * Bitmap pixels per panel pixel along each axis, where 1 means full size. It divides sizes and
     * mouse positions, so it must not be 0.
     */
    int m_nDecimationFactor = 1;

    protected int m_nVideoWidth;

    protected int m_nVideoHeight;

    protected int m_nPixelArrayWidth;

    protected int m_nPixelArrayHeight;

    protected boolean m_bIsPanelForThumbnail = false;

    protected Win32Library m_libWin32;

    protected boolean m_bWin32LibraryLoaded = false;

    private WritableRaster m_raster;

    /**
     * Its width and height hold the right and bottom edges in bitmap pixels, as updateDirtyRegion
     * keeps them.
     */
    protected Rectangle m_rectDirtyRegion = new Rectangle(); // dirty region relative to this panel

    /**
     * True when the dirty region spans more than one row; drawDvc does nothing while it is false.
     */
    protected boolean m_bNewVideoData;

    private int m_nImageTypeCurrent;

    /**
     * Running absolute position for non-relative single cursor mode, never below 0.
     */
    private int m_nXSingleCursor;
    
    private int m_nYSingleCursor;

    protected boolean m_bIgnoreDvcData = false;

    protected boolean m_bIgnoreVideoData = false;

    protected ThreadDrawDvc m_threadDrawDvc = null;

    protected ThreadDrawDvcNotFocus m_threadDrawDvcNotFocus = null;

    /**
     * Waits 400 ms, clears its own reference and draws the collected region. While the reference
     * is set, gaining focus draws at once instead.
     */
    private class ThreadDrawDvcNotFocus extends Thread
    {
        public void run()
        {
            try
            {
                Thread.sleep( INVOKE_LATER_SLEEP_TIME_NOFOCUS );
            }
            catch( InterruptedException e )
            {
            }
            m_threadDrawDvcNotFocus = null;
            drawDvc();
        }
    };

    /**
     * Calls drawDvc every 30 ms until dvcEndOfFrame sets m_bEndOfFrame. The flag is checked again
     * after each sleep, so no draw runs once the frame has ended.
     */
    protected class ThreadDrawDvc extends Thread
    {
        boolean m_bEndOfFrame = false;

        public ThreadDrawDvc()
        {
            m_bEndOfFrame = false;
        }

        public void run()
        {
            while( !m_bEndOfFrame )
            {
                try
                {
                    Thread.sleep( 30 );
                }
                catch( InterruptedException e )
                {
                }
                if( !m_bEndOfFrame )
                {
                    drawDvc();
                }
            }
        }
    };;

    /**
     * When true, each DVC start of frame starts a polling ThreadDrawDvc.
     */
    protected boolean m_bPPPConnection = false;

    /**
     * Set by the first start of frame whose size and decimation already match; reset by
     * ignoreVideoData(true) and by the two-argument ignoreVideoData.
     */
    protected boolean m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = false;

    protected boolean m_bHaveFocus = false;

    private boolean m_bRelativeSingleCursor = false;

    /**
     * Stopped-video reason. -1 shows live video; 0 shows the calibrating screen;
     * VIDEO_STOPPED_PROGRAM_STARTUP shows the startup screen with dots; any other value >= 0 shows
     * the no-signal screen. setPixels and setDvcStartOfFrame reset it to -1.
     */
    protected int m_nVideoTemporarilyStopped = -1;

    public void setPPPConnection( boolean bPPPConnection )
    {
        m_bPPPConnection = bPPPConnection;
    }

    /**
     * Switches paintComponent to the stopped screen for nReasonCode and repaints the whole panel.
     */
    public void videoTemporarilyStopped( int nReasonCode )
    {
        Trace.logInfo( TRACE_CONTEXT, "(JPanelAppliance videoTemporarilyStopped" );

        m_nVideoTemporarilyStopped = nReasonCode;
        updateDirtyRegion( 0, 0, m_nBitmapWidth, m_nBitmapHeight );
        repaint();
    }

    public int[] getPixelArray()
    {
        return null;
    }

    public int getPixelArrayWidth()
    {
        return m_nPixelArrayWidth;
    }

    public int getPixelArrayHeight()
    {
        return m_nPixelArrayHeight;
    }

    public BufferedImage getBufferedImage()
    {
        return m_image;
    }

    public int getBitmapWidth()
    {
        return m_nBitmapWidth;
    }

    public int getBitmapHeight()
    {
        return m_nBitmapHeight;
    }

    public Dimension getBitmapSize()
    {
        return new Dimension( m_nBitmapWidth, m_nBitmapHeight );
    }

    public int getDecimationFactor()
    {
        return m_nDecimationFactor;
    }

    public int getCurrentImageType()
    {
        return m_nImageTypeCurrent;
    }

    public int getCurrentBitmapWidth()
    {
        return m_nBitmapWidth;
    }

    /**
     * Needs the panel to be showing, as getLocationOnScreen requires, and needs initPanelAppliance
     * to have created the listener.
     */
    public void mouseAlign()
    {
        m_dsMouseListener.setMouseAlignFlag( true, getLocationOnScreen() );
    }

    public int getLocalCursorType()
    {
        return m_nLocalCursorType;
    }

    /**
     * Picks the local cursor for codes 0 to 7: 0 is a transparent image, 1 the default cursor, 2
     * to 6 arrow or cross images, and 7 the wait cursor. Image cursors use the 64-pixel artwork
     * when the platform's best size for 32x32 is at least 64 wide. Arrows put their hot spot at
     * the top-left, crosses at (15,15). A load failure is logged and, like an unknown code, keeps
     * the previous cursor, which is then applied to the panel.
     */
    public void setLocalCursorType( int nLocalCursorType )
    {
        m_nLocalCursorType = nLocalCursorType;

        ImageIcon iIcon = null;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dimBestCursorSize = toolkit.getBestCursorSize( 32, 32 );
        switch( m_nLocalCursorType )
        {
            case 0: // no cursor
                try
                {
                    iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/clear.gif" ) );
                    m_cursorSelected = toolkit.createCustomCursor( iIcon.getImage(), new Point( 0, 0 ), res
                            .getString( "JPanelAppliance_Clear_cursor" ) );
                }
                catch( Exception ex )
                {
                    Trace.logError( TRACE_CONTEXT, ex.getMessage(), ex );
                }
                break;
            case 1: // default cursor
                m_cursorSelected = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
                break;
            case 2: // small hollow arrow
                try
                {
                    if( dimBestCursorSize.getWidth() < 64 )
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_small_hollow.gif" ) );
                    else
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_small_hollow_64.gif" ) );
                    m_cursorSelected = toolkit.createCustomCursor( iIcon.getImage(), new Point( 0, 0 ), res
                            .getString( "JPanelAppliance_Small_hollow_arrow" ) );
                }
                catch( Exception ex )
                {
                    Trace.logError( TRACE_CONTEXT, ex.getMessage(), ex );
                }
                break;
            case 3: // small filled arrow
                try
                {
                    if( dimBestCursorSize.getWidth() < 64 )
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_small_filled.gif" ) );
                    else
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_small_filled_64.gif" ) );
                    m_cursorSelected = toolkit.createCustomCursor( iIcon.getImage(), new Point( 0, 0 ), res
                            .getString( "JPanelAppliance_Small_filled_arrow" ) );
                }
                catch( Exception ex )
                {
                    Trace.logError( TRACE_CONTEXT, ex.getMessage(), ex );
                }
                break;
            case 4: // big hollow arrow
                try
                {
                    if( dimBestCursorSize.getWidth() < 64 )
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_big_hollow.gif" ) );
                    else
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_big_hollow_64.gif" ) );
                    m_cursorSelected = toolkit.createCustomCursor( iIcon.getImage(), new Point( 0, 0 ), res
                            .getString( "JPanelAppliance_Big_hollow_arrow" ) );
                }
                catch( Exception ex )
                {
                    Trace.logError( TRACE_CONTEXT, ex.getMessage(), ex );
                }
                break;
            case 5: // small cross
                try
                {
                    if( dimBestCursorSize.getWidth() < 64 )
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_small_cross.gif" ) );
                    else
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_small_cross_64.gif" ) );
                    m_cursorSelected = toolkit.createCustomCursor( iIcon.getImage(), new Point( 15, 15 ), res
                            .getString( "JPanelAppliance_Small_cross_cursor" ) );
                }
                catch( Exception ex )
                {
                    Trace.logError( TRACE_CONTEXT, ex.getMessage(), ex );
                }
                break;
            case 6: // big cross
                try
                {
                    if( dimBestCursorSize.getWidth() < 64 )
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_big_cross.gif" ) );
                    else
                        iIcon = new ImageIcon( JPanelAppliance.class.getResource( "images/cursor_big_cross_64.gif" ) );
                    m_cursorSelected = toolkit.createCustomCursor( iIcon.getImage(), new Point( 15, 15 ), res
                            .getString( "JPanelAppliance_Big_cross_cursor" ) );
                }
                catch( Exception ex )
                {
                    Trace.logError( TRACE_CONTEXT, ex.getMessage(), ex );
                }
                break;
            case 7: // wait cursor
                m_cursorSelected = Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR );
                break;
        }
        setCursor( m_cursorSelected );
    }

    public ApplianceSession getApplianceSession()
    {
        return m_applianceSession;
    }

    public void setApplianceSession( ApplianceSession applianceSession )
    {
        m_applianceSession = applianceSession;
    }


    /********************************************************************************/

    protected class ThreadProgramStartup extends Thread
    {
        /**
         * Starts itself on construction, so creating one is enough.
         */
        public ThreadProgramStartup()
        {
            start();
        }

        /**
         * Repaints the startup screen once a second, adding one dot each time. It runs for at most
         * 20 seconds, and only while the session runs and the stopped reason is still program
         * startup. The counter is not reset here, so a second thread continues from the old count.
         */
        public void run()
        {
            while( (m_applianceSession.isSessionRunning()) &&
                    (m_nProgramStartupSecondCnt < 20) &&
                    (m_nVideoTemporarilyStopped == VIDEO_STOPPED_PROGRAM_STARTUP) )
            {
                m_nProgramStartupSecondCnt++;
                updateDirtyRegion( 0, 0, m_nBitmapWidth, m_nBitmapHeight );
                repaint();

                try
                {
                    sleep( 1000 );
                }
                catch( InterruptedException e )
                {
                }
            }

            m_threadStartup = null;
        }
    };;

    protected ThreadProgramStartup m_threadStartup;

    protected int m_nProgramStartupSecondCnt = 0;

    /**
     * Fills the whole bitmap with the reason's colours and centres its message. The Graphics is
     * scaled by 1/decimation, so drawing in bitmap coordinates fits the smaller panel. The text
     * width is measured before the startup dots are appended, so the dots extend to the right of
     * the centred text. For a 1024x768 bitmap, a 300-pixel text and a 28-pixel font height, the
     * text starts at (362, 370), with y as the baseline. Any exception is logged, leaving whatever
     * was drawn so far.
     */
    protected void drawVideoStoppedScreen( Graphics gRepaint )
    {
    	
        try
        {
            Font f = new Font( "Dialog", Font.BOLD, 24 );
            Trace.logInfo( TRACE_CONTEXT, "JPanelAppliance.drawVideoStoppedScreen font=" + f.toString() );
            gRepaint.setFont( f );

            FontMetrics fm = gRepaint.getFontMetrics();
            String sText = null;
            int nTextWidth = 0;
            Color cBackground;
            Color cForeground;
            switch( m_nVideoTemporarilyStopped )
            {
                case 0: // calibrating
                    sText = res.getString( "JPanelAppliance_STOPPAGE_REASON_CALIBRATING" );
                    nTextWidth = fm.charsWidth( sText.toCharArray(), 0, sText.toCharArray().length );

                    cBackground = new Color( 0x009000 );
                    cForeground = Color.yellow;
                    break;

                case VIDEO_STOPPED_PROGRAM_STARTUP:
                    sText = res.getString( "JPanelAppliance_Getting_video_information" );
                    nTextWidth = fm.charsWidth( sText.toCharArray(), 0, sText.toCharArray().length );

                    for( int i = 0; i < m_nProgramStartupSecondCnt; i++ )
                        sText += ".";

                    cBackground = Color.white;
                    cForeground = Color.blue;
                    break;

                default:
                    sText = res.getString( "JPanelAppliance_STOPPAGE_REASON_NO_SIGNAL" );
                    nTextWidth = fm.charsWidth( sText.toCharArray(), 0, sText.toCharArray().length );

                    cBackground = new Color( 0x009000 );
                    cForeground = Color.yellow;
                    break;
            }

            double m_dScale = 1.0 / m_nDecimationFactor;
            Graphics2D g2D = (Graphics2D) gRepaint;
            g2D.scale( m_dScale, m_dScale );
            g2D.setColor( cBackground );
            g2D.fillRect( 0, 0, m_nBitmapWidth, m_nBitmapHeight );

            g2D.setColor( cForeground );

            g2D.drawString( sText, (m_nBitmapWidth / 2) - (nTextWidth / 2), (m_nBitmapHeight / 2)
                    - (fm.getHeight() / 2) );
        }
        catch( Exception e )
        {
            Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
        }
    }

    public int getImageType()
    {
        return m_nImageTypeCurrent;
    }

    public byte[] get15BitTo8BitLUT()
    {
        return m_aby15BitTo8BitLUT;
    }

    public Object[] getColorLUT()
    {
        return m_aoColorLUT;
    }

    public WritableRaster getRaster()
    {
        return m_raster;
    }

    public Rectangle getDirtyRegion()
    {
        return m_rectDirtyRegion;
    }

    /**
     * For m_image it returns true and skips the JPanel handling, which may otherwise schedule
     * repaints; other images take the normal path.
     */
    public boolean imageUpdate( Image img, int infoflags, int x, int y, int width, int height )
    {
    	if(img == m_image)
    	{
    		return true;
    	}

        return super.imageUpdate( img, infoflags, x, y, width, height );
    }

    /**
     * Forwards a report given in screen coordinates. The point is converted to panel coordinates,
     * then scaled as in DSMouseListener but without clamping. The wheel value is divided by 120
     * and cast to char: 240 sends 2, -120 sends (char)-1 (0xFFFF), and magnitudes under 120 send
     * 0. Button bits come from the MK_ masks, with buttons 4 and 5 always off.
     */
    public void mouseScrollNotify( final short sMouseButtonDirection, final short sMouseWheelDirection, final long nX,
            final long nY )
    {
        Point p = new java.awt.Point( (int) nX, (int) nY );
        SwingUtilities.convertPointFromScreen( p, this );
        int nVideoXPos = (int) ((p.x * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth) * m_sessionInfo.getMouseXGain());
        int nVideoYPos = (int) ((p.y * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight) * m_sessionInfo.getMouseYGain());
        int nMouseXPos = nVideoXPos;
        int nMouseYPos = nVideoYPos;

        try
        {
            m_applianceSession.cmdMouseMoved( (sMouseButtonDirection & MK_LBUTTON) != 0,
                    (sMouseButtonDirection & MK_MBUTTON) != 0,
                    (sMouseButtonDirection & MK_RBUTTON) != 0,
                    false,
                    false,
                    (sMouseButtonDirection & MK_CONTROL) != 0,
                    (sMouseButtonDirection & MK_SHIFT) != 0,
                    nMouseXPos, nMouseYPos, 
                    (char) (sMouseWheelDirection / 120) );
        }
        catch( IOException ioe )
        {
            Trace.logError( TRACE_CONTEXT,
                    "(JPanelAppliance mouseScrollNotify) IOException: "
                            + ioe.getMessage(), ioe );
        }
    }

    /**
     * Sends a message with extra buttons 4 and 5 as given, waits 100 ms on the calling thread,
     * then repeats it with those two buttons released. The coordinates are used as panel
     * coordinates without conversion or clamping. Both sends share one try block, so if the first
     * fails the release is not sent.
     */
    public void mouseXButtonNotify( final short sMouseButtonDirection, final short sMouseWheelDirection, final int nX,
            final int nY )
    {
        int nVideoXPos = (int) ((nX * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth) * m_sessionInfo.getMouseXGain());
        int nVideoYPos = (int) ((nY * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight) * m_sessionInfo.getMouseYGain());
        int nMouseXPos = nVideoXPos;
        int nMouseYPos = nVideoYPos;

        try
        {
            m_applianceSession.cmdMouseMoved( (sMouseButtonDirection & MK_LBUTTON) != 0,
                    (sMouseButtonDirection & MK_MBUTTON) != 0,
                    (sMouseButtonDirection & MK_RBUTTON) != 0,
                    (sMouseButtonDirection & MK_BUTTON4) != 0,
                    (sMouseButtonDirection & MK_BUTTON5) != 0,
                    (sMouseButtonDirection & MK_CONTROL) != 0,
                    (sMouseButtonDirection & MK_SHIFT) != 0,
                    nMouseXPos, nMouseYPos, 
                    (char) (sMouseWheelDirection / 120) );
            try
            {
                Thread.sleep( 100 );
            }
            catch( InterruptedException e )
            {
            }
            // release the extra buttons again
            m_applianceSession.cmdMouseMoved( (sMouseButtonDirection & MK_LBUTTON) != 0,
                    (sMouseButtonDirection & MK_MBUTTON) != 0,
                    (sMouseButtonDirection & MK_RBUTTON) != 0,
                    false,
                    false,
                    (sMouseButtonDirection & MK_CONTROL) != 0,
                    (sMouseButtonDirection & MK_SHIFT) != 0,
                    nMouseXPos, nMouseYPos, 
                    (char) (sMouseWheelDirection / 120) );
        }
        catch( IOException ioe )
        {
            Trace.logError( TRACE_CONTEXT,
                    "(JPanelAppliance mouseXButtonNotify) IOException: "
                            + ioe.getMessage(), ioe );
        }
    }

    /**
     * Hides the local cursor, reads whether the session wants relative moves, and restarts the
     * absolute position at (0,0).
     */
    public void initSingleCursor()
    {
        setLocalCursorType( 0 );
        m_bRelativeSingleCursor = m_applianceSession.isSingleCursorMouseRelative();
        m_nXSingleCursor = 0;
        m_nYSingleCursor = 0;
    }

    /**
     * In relative mode, the deltas and button bits go straight to cmdMouseMovedRelative. Otherwise
     * the deltas are added to a running position, clamped at 0 with no upper bound, and sent as
     * absolute coordinates: from (5,5), a move of (-8,3) sends (0,8). Absolute mode never reports
     * buttons 4 and 5.
     */
    public void singleCursorModeMouseNotify( final short sMouseButtonDirection, final short sMouseWheelDirection, final int nX,
            final int nY )
    {

    	if (m_bRelativeSingleCursor) {
            try
            {
                m_applianceSession.cmdMouseMovedRelative( (sMouseButtonDirection & MK_LBUTTON) != 0,
                        (sMouseButtonDirection & MK_MBUTTON) != 0,
                        (sMouseButtonDirection & MK_RBUTTON) != 0,
                        (sMouseButtonDirection & MK_BUTTON4) != 0,
                        (sMouseButtonDirection & MK_BUTTON5) != 0,
                        (sMouseButtonDirection & MK_CONTROL) != 0,
                        (sMouseButtonDirection & MK_SHIFT) != 0,
                        nX, nY, 
                        (char) (sMouseWheelDirection / 120) );
            }
            catch( IOException ioe )
            {
                Trace.logError( TRACE_CONTEXT,
                        "(JPanelAppliance singleCursorModeMouseNotify) IOException: "
                                + ioe.getMessage(), ioe );
            }
    	} else {
    		m_nXSingleCursor += nX;
    		if (m_nXSingleCursor < 0) {
    			m_nXSingleCursor = 0;
    		}
    		m_nYSingleCursor += nY;
    		if (m_nYSingleCursor < 0) {
    			m_nYSingleCursor = 0;
    		}
            try
            {
                m_applianceSession.cmdMouseMoved( (sMouseButtonDirection & MK_LBUTTON) != 0,
                        (sMouseButtonDirection & MK_MBUTTON) != 0,
                        (sMouseButtonDirection & MK_RBUTTON) != 0,
                        false,
                        false,
                        (sMouseButtonDirection & MK_CONTROL) != 0,
                        (sMouseButtonDirection & MK_SHIFT) != 0,
                        m_nXSingleCursor, m_nYSingleCursor, 
                        (char) (sMouseWheelDirection / 120) );
            }
            catch( IOException ioe )
            {
                Trace.logError( TRACE_CONTEXT,
                        "(JPanelAppliance singleCursorModeMouseNotify) IOException: "
                                + ioe.getMessage(), ioe );
            }
    	}
    }
    
    /**
     * Drops only the volatile image; paintComponent then draws no video until a new one is made.
     */
    public void endThumbnailSession()
    {
    	m_vimage = null;
    }
}
