package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;

/**
 * Drawing surface panel for the VideoViewer.
 */
public class JPanelApplianceNonBuffered extends JPanelAppliance
{
    /**
     * Class Name for tracing
     */
    public static final String CNAME = "JPanelApplianceNonBuffered";

    /**
     * Resource manager for this communication session
     */
    static final ResourceManager res = ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * Sleep times and max constants for MIS and painting
     */
    private static final int INVOKE_LATER_SLEEP_TIME_FOCUS = 5;
    /**
     * 5 ms gives about 200 polls per second when focused; 400 ms gives 2.5 per second.
     */
    private static final int INVOKE_LATER_SLEEP_TIME_NOFOCUS = 400;
    
    /**
     * Constants representing the max width and height of the incoming video.
     * This is is value is used to allocate a fixed size pixel array to
     * hold incoming video, thus avoiding expensive reallocations
     */
    private static final int MAX_VIDEO_WIDTH = 1600;
    /**
     * 1600 x 1200 = 1,920,000 pixels per array.
     */
    private static final int MAX_VIDEO_HEIGHT = 1200;

    /**
     * Trace context name.
     */
    private static final String szTraceContext = "VideoViewerTrace";
    
    /**
     * Pixel array used by the MIS
     */
    private byte[] m_abPixels = new byte[0];
    
    /**
     * Instance variable for the memory image source
     */
    private MemoryImageSource m_mis;
    
    /**
     * The image to be drawn
     */
    private Image m_image;

    /**
     * The image color model
     */
    private DSIndexColorModel m_icm;
    
    /**
     * Instance variable for handler class
     */
    private checkVideo m_checkVideo = null;          
    
    /**
     * Controls whether the check video thread keeps running
     */
    private boolean m_bRunVideoCheck = true;

    /**
     * Flag set while a paint is pending
     */
    protected boolean m_bPaintPending;

    /**
     * Flag for erasing image on start of new Panel
     */
    private boolean m_bEraseImage = false;

    /**
     * Set when we need to reinit the MIS
     */
    private boolean m_bReinitMIS = false;

    /**
     * Used in non-buffered scenario only, for scanned sessions
     */
    private int[] m_anPixels = new int[0];
    
    /**
     * Sleep time of the check video thread between checks
     */
    private int m_nInvokeLaterSleepTime;
    
    /**
     * Constructor for JPanel
     */
    public JPanelApplianceNonBuffered(ApplianceSession applianceSession)
    {
        super(applianceSession);
        
        m_checkVideo = null;
        // Polling starts at the fast rate until focus is lost.
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS; 
    }

    /**
     * Constructor for thumbnails
     */
    public JPanelApplianceNonBuffered(boolean isPanelForThumbnail)
    {
        super(isPanelForThumbnail);
        
        m_checkVideo = null;
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS; 
    }
    
    /**
     * This method initializes the panel and other required params
     * 
     * @param applianceSession the appliance session
     * @param nBitmapX left of initial bitmap size and position for DSPanel
     * @param nBitmapY top of initial bitmap size and position for DSPanel
     * @param nBitmapWidth the width of the bitmap passed in
     * @param nBitmapHeight the height of the bitmap passed in
     * @param nVideoWidth Max video width of current channel
     * @param nVideoHeight Max Video height of current channel
     * @param nDecimationFactor the starting decimation factor for the video
     * @param restoreSession for restoring saved session.
     * @param bEraseImage erases image on initialize 
     */
    @Override
    public void initPanelAppliance(ApplianceSession applianceSession, int nBitmapX, int nBitmapY, int nBitmapWidth,
            int nBitmapHeight, int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean restoreSession,
            boolean bEraseImage)
    {
        Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) m_bInitRun:" + m_bInitRun);

        m_applianceSession = applianceSession;
        m_nBitmapWidth = nBitmapWidth;
        m_nBitmapHeight = nBitmapHeight;
        m_nVideoWidth = nVideoWidth;
        m_nVideoHeight = nVideoHeight;
        m_bEraseImage = bEraseImage;

        // Init settings
        initDirtyRegion();        
        m_bNewVideoData = false;      
        m_nDecimationFactor = nDecimationFactor;

        if (restoreSession)
        {
            m_sessionInfo = m_applianceSession.getPersistentData();
            setLocalCursorType(m_sessionInfo.getLocalCursorType());
        }

        // The pixel array width equals the bitmap width, so the MIS scan size and the row stride
        // in setPixels agree.
        m_nPixelArrayWidth = nBitmapWidth;
        m_nPixelArrayHeight = nBitmapHeight;

        // Set the panel bounds using the size of the bitmap and validate the layout
        Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) nBitmapX:" + nBitmapX + " nBitmapY:" + nBitmapY
                + " nBitmapWidth:" + nBitmapWidth + " nBitmapHeight:" + nBitmapHeight + " nDecimationFactor:"
                + nDecimationFactor);        

        // Set bound and validate
        setBounds(nBitmapX, nBitmapY, nBitmapWidth / m_nDecimationFactor, nBitmapHeight / m_nDecimationFactor);
        // The panel is the bitmap divided by the decimation factor, using integer division. For
        // example, 1024 x 768 at factor 2 gives 512 x 384; a factor of 0 throws
        // ArithmeticException.
        validate();

        // Miscellaneous tracing
        Dimension sizePanel = getSize();
        Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) sizePanel X:" + sizePanel.getWidth() + " Y:"
                + sizePanel.getHeight());
        Rectangle panelBounds = getBounds();
        Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) Bounds Panel left:" + panelBounds.getX()
                + " top:" + panelBounds.getY() + " width:" + panelBounds.getWidth() + " height:"
                + panelBounds.getHeight());

        // Set the flag to reinit the MIS
        m_bReinitMIS = true;
        
        // Show us
        setVisible(true);
        // The erase itself happens when the MIS is rebuilt on the next setPixels or
        // setDvcStartOfFrame. This repaint only refreshes the current view.
        if (m_bEraseImage)
            repaint();
        
        // Add mouse listener only once
        if (!m_bInitRun)
        {
            // The listener is created only on the first init and registered only if that first
            // call restores a session; later calls never register it.
            m_dsMouseListener = new DSMouseListener(this);            
            if(restoreSession)
            {
                addMouseListener(m_dsMouseListener);
                addMouseMotionListener(m_dsMouseListener);
                addMouseWheelListener(m_dsMouseListener);
            }            
        }

        // Set run flag
        m_bInitRun = true;
    }

    /**
     * This method initializes the panel and other required params
     * 
     * @param applianceSession the appliance session
     * @param bitmapRectangle location for DSPanel
     * @param nBitmapWidth the width of the bitmap passed in
     * @param nBitmapHeight the height of the bitmap passed in
     * @param nVideoWidth Max video width of current channel
     * @param nVideoHeight Max Video height of current channel
     * @param nDecimationFactor the starting decimation factor for the video
     * @param restoreSession for restoring saved session.
     * @param bEraseImage erases image on initialize 
     */
    @Override
    public void initPanelAppliance(ApplianceSession applianceSession, Rectangle bitmapRectangle, int nBitmapWidth,
            int nBitmapHeight, int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean restoreSession,
            boolean bEraseImage)
    {
        Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) m_bInitRun:" + m_bInitRun);
        
        m_applianceSession = applianceSession;
        m_nBitmapWidth = nBitmapWidth;
        m_nBitmapHeight = nBitmapHeight;
        m_nVideoWidth = nVideoWidth;
        m_nVideoHeight = nVideoHeight;
        m_bEraseImage = bEraseImage;

        // Init settings
        initDirtyRegion();        
        m_bNewVideoData = false;      
        m_nDecimationFactor = nDecimationFactor;
       
        if (restoreSession)
        {
            m_sessionInfo = m_applianceSession.getPersistentData();
            setLocalCursorType(m_sessionInfo.getLocalCursorType());
        }

        m_nPixelArrayWidth = nBitmapWidth;
        m_nPixelArrayHeight = nBitmapHeight;
        
        // Set the panel bounds using the size of the bitmap and validate the layout
        Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) nBitmapWidth:" + nBitmapWidth
                + " nBitmapHeight:" + nBitmapHeight + " nDecimationFactor:" + nDecimationFactor);        

        // Set bound and validate
        setBounds(bitmapRectangle);
        // Unlike the other overload, the bounds come straight from the rectangle and are not
        // divided by the decimation factor.
        validate();

        // Miscellaneous tracing
        Dimension sizePanel = getSize();
        Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) sizePanel X:" + sizePanel.getWidth() + " Y:"
                + sizePanel.getHeight());
        Rectangle panelBounds = getBounds();
        Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) Bounds Panel left:" + panelBounds.getX()
                + " top:" + panelBounds.getY() + " width:" + panelBounds.getWidth() + " height:"
                + panelBounds.getHeight());
        
        // Set the flag to reinit the MIS
        m_bReinitMIS = true;
        
        // Show us
        setVisible(true);
        if (m_bEraseImage)
            repaint();
        
        // Add mouse listener only once
        if (!m_bInitRun)
        {
            m_dsMouseListener = new DSMouseListener(this);
            if(restoreSession)
            {
                addMouseListener(m_dsMouseListener);
                addMouseMotionListener(m_dsMouseListener);
                addMouseWheelListener(m_dsMouseListener);
            }
        }

        // Set run flag
        m_bInitRun = true;
    }

    /**
     * Method to init memory image source and image after receiving new pixel data
     */
    private void initImage()
    {
        Trace.logInfo(szTraceContext, "(" + CNAME + " initImage)");

        // Init MIS and image
        m_mis.setAnimated(true);
        m_mis.setFullBufferUpdates(false);

        // Create the image
        if (m_image != null)
            m_image = null;
        m_image = createImage(m_mis);
        m_mis.newPixels();
        m_mis.requestTopDownLeftRightResend(null);

        // Clearing the flag lets the check thread push the first update to the new image.
        m_bPaintPending = false;
        m_applianceSession.videoConfigChanged(this);
    }

    /**
     * Method to initialize memory image source for buffered videos
     * 
     * @param eraseImage Boolean to erase image or not
     */
    private void initMISWithICM(boolean eraseImage)
    {
        Trace.logInfo(szTraceContext, "(" + CNAME + " initMISWithICM)");
        
        // Allocate the pixel array once at the maximum video size
        if (m_abPixels.length < MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT)
        {
            try
            {
                Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) Allocating new pixel array of MAX_VIDEO_WIDTH *"
                        + " MAX_VIDEO_HEIGHT");
                m_abPixels = new byte[MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT];
            }
            
            catch (OutOfMemoryError e)
            {
                Trace.logError(szTraceContext, "Exception: " + e.getMessage(), e);
                m_bRunVideoCheck = false;
                // On allocation failure the check loop is told to stop before rethrowing.
                // m_abPixels keeps its previous, smaller array.
                throw e;
            }
        }

        // Set all elements in array to -1 so we erase buffer
        if (eraseImage)
        {
            // -1 as a byte is index 255 of the colour model, so every pixel takes that entry.
            for (int i = 0; i < m_abPixels.length; ++i)
                m_abPixels[i] = -1;
        }

        // Init the icm
        if (m_icm != null)
            m_icm = null;
        m_icm = new DSIndexColorModel();

        // Init the MIS
        if (m_mis != null)
            m_mis = null;
        // The MIS covers only the bitmap size but reads the whole shared array from offset 0 with
        // the pixel array width as scan size.
        m_mis = new MemoryImageSource(m_nBitmapWidth, m_nBitmapHeight, m_icm.getIndexColorModel(), m_abPixels, 0,
                m_nPixelArrayWidth);
    }

    /**
     * Method to init MIS for non-buffered videos
     * 
     * @param eraseImage Boolean to erase image
     */
    private void initMISNoICM(boolean eraseImage)
    {
        Trace.logInfo(szTraceContext, "(" + CNAME + " initMISNoICM)");

        // Only allocate if we have to
        if (m_anPixels.length < MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT)
        {
            m_anPixels = new int[MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT];
            Trace.logInfo(szTraceContext, "(" + CNAME + " initPanelAppliance) Allocating new pixel array of"
                    + " MAX_VIDEO_WIDTH x MAX_VIDEO_HEIGHT");
        }

        // Set all elements in array to black so we erase buffer
        if (eraseImage)
        {
            // Under the default ARGB model used by this MemoryImageSource constructor, 0xFF000000
            // is opaque black. The whole 1600 x 1200 int array (7.68 MB) is cleared, not just the
            // bitmap area.
            for (int i = 0; i < m_anPixels.length; ++i)
                m_anPixels[i] = 0xFF000000;
        }

        // Init new MIS for this size.
        if (m_mis != null)
            m_mis = null;
        // A new MIS is created on every reinit; initImage must follow to rebuild m_image over it.
        m_mis = new MemoryImageSource(m_nBitmapWidth, m_nBitmapHeight, m_anPixels, 0, m_nPixelArrayWidth);
    }

    /**
     * When the panel gains focus it sets the sleep time to a lower value.
     * 
     * @param e FocusEvent
     */
    @Override
    public void focusGained(FocusEvent e)
    {
        Trace.logInfo(szTraceContext, "(" + CNAME + " focusGained)");

        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
    }

    /**
     * When the panel loses focus it should set the sleep time to a higher value.
     */
    @Override
    public void focusLost(FocusEvent e)
    {
        Trace.logInfo(szTraceContext, "(" + CNAME + " focusLost)");

        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_NOFOCUS;
    }

    @Override
    public void setVideoQueueSleepTimeActivated()
    {
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
    }

    @Override
    public void setVideoQueueSleepTimeDeactivated()
    {
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_NOFOCUS;
    }

    /**
     * Set the flag controlling the check video thread.
     * 
     * @param bRunVideoCheck Boolean to set checkVideo thread to run or not
     */
    @Override
    public synchronized void setRunVideoQueue(boolean bRunVideoCheck)
    {
        m_bRunVideoCheck = bRunVideoCheck;
    }

    /**
     * Called during the check loop to see if we should update the MIS
     * 
     * @return True if new video date is available
     */
    private synchronized boolean isNewVideoDataAvailable()
    {
        return m_bNewVideoData;
    }

    /**
     * This method copies the pixels to the video pixel array.
     * 
     * @param nX the x value for the upper left corner of the image
     * @param nY the y value for the upper left corner of the image
     * @param nWidth the width of the pixels to be rendered
     * @param nHeight the height of the pixels to be rendered
     * @param apixels the byte array of pixels that is to be rendered
     */
    @Override
    public synchronized void setPixels(int nX, int nY, int nWidth, int nHeight, byte[] apixels)
    {
        // -1 marks the video as running, so paint() draws the image rather than the stopped
        // screen.
        m_nVideoTemporarilyStopped = -1;
        
        // This byte path builds the MIS with the indexed colour model, while setDvcStartOfFrame
        // builds it over the int array. Both share m_mis and m_bReinitMIS, so whichever runs first
        // after initPanelAppliance decides the pixel format.
        if (m_mis == null || m_bReinitMIS)
        {
            Trace.logInfo(szTraceContext, CNAME + ".setPixels calling initMISWithICM and initImage " + "m_bReinitMIS="
                    + m_bReinitMIS);
            initMISWithICM(m_bEraseImage);
            initImage();
            m_bReinitMIS = false;
        }

        // The check thread is started lazily on the first pixels. drawDvc does the same for
        // end-of-frame.
        if (m_checkVideo == null)
        {
            m_checkVideo = new checkVideo();
            m_checkVideo.start();
        }

        // Copy the supplied pixel rows to the local pixel array.
        int nBufIndex = 0;
        int nArrayIndex = 0;
        for (int row = 0; row < nHeight; ++row)
        {
            nBufIndex = row * nWidth;
            // The destination stride is m_nBitmapWidth. initPanelAppliance sets
            // m_nPixelArrayWidth, the scan size handed to the MIS, to the same width, so rows land
            // where the MIS reads them. For example, nX=8, nY=2 and width 1024 put row 0 at index
            // 2056. Nothing here checks bounds; a rectangle past the array end makes arraycopy
            // throw IndexOutOfBoundsException.
            nArrayIndex = ((row + nY) * m_nBitmapWidth) + nX;
            System.arraycopy(apixels, nBufIndex, m_abPixels, nArrayIndex, nWidth);
        }
        updateDirtyRegion(nX, nY, nX + nWidth, nY + nHeight);
    }

    /**
     * Pass the dirty region and reset it so we can update the image buffer for the MIS and paint
     * with it.
     */
    private synchronized void setNewPixelsAndResetBitmapDirtyRegion()
    {
        m_bPaintPending = true;
        // The dirty rectangle's width and height fields hold the right and bottom edges, not
        // sizes, so the size is the edge minus the origin. For example, x=10 and width field 50
        // give 40 columns. setPixels feeds it the same way as nX + nWidth and nY + nHeight.
        m_mis.newPixels(m_rectDirtyRegion.x, m_rectDirtyRegion.y, m_rectDirtyRegion.width - m_rectDirtyRegion.x,
                        m_rectDirtyRegion.height - m_rectDirtyRegion.y);

        if (m_nDecimationFactor != 1)
        {
            int nDecimationScaledXValue = m_rectDirtyRegion.x / m_nDecimationFactor;
            int nDecimationScaledYValue = m_rectDirtyRegion.y / m_nDecimationFactor;
            // Adding factor - 1 rounds the scaled size up so a partly covered panel pixel is still
            // repainted. With factor 2, x=10 and right edge 51 give x 5 and width (41 + 1) / 2 =
            // 21, covering source columns 10 to 51.
            int nDecimationScaledWidth = (m_rectDirtyRegion.width - m_rectDirtyRegion.x + m_nDecimationFactor - 1) / m_nDecimationFactor; 
            int nDecimationScaledHeight = (m_rectDirtyRegion.height - m_rectDirtyRegion.y + m_nDecimationFactor - 1) / m_nDecimationFactor;
            
            // The first argument is the repaint delay in milliseconds; 0 asks for the repaint as
            // soon as possible.
            repaint(0,
                    nDecimationScaledXValue,
                    nDecimationScaledYValue,
                    nDecimationScaledWidth,
                    nDecimationScaledHeight);
        }
        else
        {
            repaint(m_rectDirtyRegion.x,
                    m_rectDirtyRegion.y,
                    m_rectDirtyRegion.width - m_rectDirtyRegion.x,
                    m_rectDirtyRegion.height - m_rectDirtyRegion.y);
        }        

        // The reset runs under the same lock as setPixels, so no rectangle copied in between is
        // lost.
        initDirtyRegion();        
        m_bNewVideoData = false;
    }

    /**
     * This method handles receiving the start of frame. If the meta data of the start of frame
     * differs from the current height, width, or dcm values, the video window is resized. Then, the
     * MIS information needs to be re-initialized.
     * 
     * @param nWidth the width
     * @param nHeight the height
     * @param nDecimationFactor the decimation factor
     */
    @Override
    public boolean setDvcStartOfFrame(int nWidth, int nHeight, int nDecimationFactor)
    {
        // -1 marks the video as running, so paint() draws the image rather than the stopped
        // screen.
        m_nVideoTemporarilyStopped = -1;
        
        if (m_mis == null || m_bReinitMIS)
        {
            Trace.logInfo(szTraceContext, CNAME + ".setDvcStartOfFrame calling initMISWithICM and initImage "
                    + "m_bReinitMIS=" + m_bReinitMIS);
            initMISNoICM(m_bEraseImage);
            initImage();
            m_bReinitMIS = false;
        }

        // If not same size, resize.
        if ((m_nBitmapHeight != nHeight) || (m_nBitmapWidth != nWidth)
                || (m_nDecimationFactor != nDecimationFactor))
        {
            // A size or decimation change resizes the window. The thumbnail flag is passed
            // inverted as the last argument.
            Trace.logInfo(szTraceContext, "(" + CNAME
                                          + " setDvcStartOfFrame) size of frame or decimation changed " + "m_nBitmapHeight=" + m_nBitmapHeight
                                          + " nHeight=" + nHeight + " m_nBitmapWidth=" + m_nBitmapWidth + " nWidth=" + nWidth
                                          + " m_nDecimationFactor=" + m_nDecimationFactor 
                                          + " nDecimationFactor=" + nDecimationFactor);
            
            Trace.logInfo(szTraceContext, "(" + CNAME + " setDvcStartOfFrame) resizing video window " );
            m_applianceSession.getApplianceWindow().resizeVideoWindow(nWidth, nHeight, (!m_bIsPanelForThumbnail));
            
            // The block above has just cleared m_bReinitMIS, so this runs only if
            // resizeVideoWindow sets it again or m_mis is still null.
            if (m_mis == null || m_bReinitMIS)
            {
                Trace.logInfo(szTraceContext, CNAME + ".setDvcStartOfFrame calling initMISWithICM and initImage "
                        + "m_bReinitMIS=" + m_bReinitMIS);
                initMISNoICM(m_bEraseImage);
                initImage();
                m_bReinitMIS = false;
            }
        }
        else
        {
            if (m_bFirstDvcStartOfFrameMatchingSavedParametersReceived == false)
            {
                Trace.logInfo(szTraceContext, "(" + CNAME
                        + " setDvcStartOfFrame) m_bFirstDvcStartOfFrameMatchingSavedParametersReceived set true");
                // The flag is set only once, on the first frame whose size and decimation match
                // the saved values.
                m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = true;
                
            }
        }

        // Start video if we are on a PPP connection
        if (m_bPPPConnection)
        {
            // A new ThreadDrawDvc is started on every start of frame while on a PPP connection.
            m_threadDrawDvc = new ThreadDrawDvc();
            m_threadDrawDvc.start();
        }
        
        m_bIgnoreDvcData = false;
        
        return true;
    }

    /**
     * Tell the panel to draw a screen update. This starts the check video thread if it is not running.
     */
    @Override
    protected synchronized void drawDvc()
    {
        if (m_checkVideo == null)
        {
            m_checkVideo = new checkVideo();
            m_checkVideo.start();
        }
    }

    /**
     * When an end of frame is received we need to call drawDvc
     */
    @Override
    public void dvcEndOfFrame()
    {
        drawDvc();
    }

    /**
     * This method handles draw
     * 
     * @param g Graphics we want to use to paint on
     */
    @Override
    public void paint(Graphics g)
    {
        if (m_nVideoTemporarilyStopped >= 0)
        {
            drawVideoStoppedScreen(g);
        }
        else
        {
            // draw image if it is created, otherwise, draw white box (if you get a black box
            // that is ok)
            if (m_image != null)
            {
                // draw image
                Rectangle clipBounds = g.getClipBounds();
                // A null clip means the whole surface, so the full bitmap is drawn.
                if (clipBounds == null)
                {
                    clipBounds = new Rectangle(0, 0, m_nBitmapWidth, m_nBitmapHeight);
                }
                // draw image
                if (m_nDecimationFactor != 1)
                {
                    // The source rectangle is the panel clip scaled up by the decimation factor. A
                    // clip of (5,5,10,10) at factor 2 reads source (10,10) to (30,30).
                    g.drawImage(m_image,
                            clipBounds.x, //destination x1
                            clipBounds.y, //destination y1
                            clipBounds.x + clipBounds.width, //destination x2
                            clipBounds.y + clipBounds.height,  //destination y2
                            clipBounds.x * m_nDecimationFactor, //source x1
                            clipBounds.y * m_nDecimationFactor, //source y1
                            (clipBounds.x + clipBounds.width) * m_nDecimationFactor,  //source x2
                            (clipBounds.y + clipBounds.height) * m_nDecimationFactor,  //source y2
                            this);
                }
                else
                {
                    g.drawImage(m_image, 
                            clipBounds.x, //destination x1
                            clipBounds.y, //destination y1
                            clipBounds.x + clipBounds.width, //destination x2
                            clipBounds.y + clipBounds.height,  //destination y2
                            clipBounds.x, //source x1
                            clipBounds.y, //source y1
                            (clipBounds.x + clipBounds.width),
                            (clipBounds.y + clipBounds.height),
                            this);
                }
            }
            else
            {
                // Until the first image exists the bitmap area is filled white.
                g.setColor(Color.white);
                g.fillRect(0, 0, m_nBitmapWidth, m_nBitmapHeight);
            }
        }
        // Clearing the flag after every paint, including the stopped screen, lets the check thread
        // push the next batch.
        setPaintPending(false);
    }

    /**
     * This method returns the paint pending flag
     * 
     * @return boolean true if a paint is pending
     */
    protected synchronized boolean isPaintPending()
    {
        return m_bPaintPending;
    }

    /**
     * This method sets the paint pending flag
     * 
     * @param isPaintPending Boolean flag to indicate whether a paint is pending
     */
    protected synchronized void setPaintPending(boolean isPaintPending)
    {
        m_bPaintPending = isPaintPending;
    }

    /**
     * This method gets a buffered image by drawing the current image into a new buffered image.
     * 
     * @return BufferedImage
     */
    @Override
    public BufferedImage getBufferedImage()
    {
        Trace.logInfo(szTraceContext, CNAME + ".getBufferedImage");

        // TYPE_INT_RGB discards alpha, so the copy is opaque at the bitmap size.
        BufferedImage buffimg = new BufferedImage(m_nBitmapWidth, m_nBitmapHeight, BufferedImage.TYPE_INT_RGB);
       
        Graphics g = buffimg.getGraphics();
        g.drawImage(m_image, 0, 0, null);
        g.dispose();
        return (buffimg);
    }

    /**
     * This method gets the pixel array. The array is only valid for non-buffered devices.
     * 
     * @return int[] currently scanned pixel array
     */
    @Override
    public int[] getPixelArray()
    {
        // This returns the live array, which has length 0 before the first no-ICM init and
        // 1,920,000 after.
        return m_anPixels;
    }

    /**
     * Thread used to push new pixel data to the image on the video panel
     *
     */
    class checkVideo extends Thread
    {
        /**
         * Default constructor
         */
        checkVideo()
        {
            super("Check Video");
        }

        /**
         * Periodically checks for new video data and updates the image
         */
        @Override
        public void run()
        {
            Trace.logInfo(szTraceContext, "(" + CNAME + " checkVideoQueue run)");

            // The loop ends when setRunVideoQueue(false) is called or the pixel allocation fails.
            while (m_bRunVideoCheck)
            {
                if (isNewVideoDataAvailable())
                {
                    // Only one push is outstanding at a time; paint() clears the flag. Data
                    // arriving meanwhile stays in the dirty region, which is reset only after it
                    // is pushed.
                    if (!isPaintPending())
                        setNewPixelsAndResetBitmapDirtyRegion();
                }
                try
                {
                    // The poll interval is 5 ms with focus or when activated, and 400 ms
                    // otherwise.
                    sleep(m_nInvokeLaterSleepTime);
                }
                catch (InterruptedException ex)
                {
                    // do nothing
                }
            }
            Trace.logInfo(szTraceContext, "(" + CNAME + " checkVideoQueue run) m_bRunVideoQueue: " + m_bRunVideoCheck);
            // Clearing the reference lets setPixels or drawDvc start a new thread. A new thread
            // exits at once while m_bRunVideoCheck is still false.
            m_checkVideo = null;
        }
    }
}
