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

public class JPanelApplianceNonBuffered extends CapturableView
{
    public static final String CNAME;
    static final ResourceManager res;
    private byte[] m_abPixels = new byte[0];
    private MemoryImageSource m_mis;
    private Image m_image;
    private DSIndexColorModel m_icm;
    private PaintPumpThread m_checkVideo;
    private boolean m_bRunVideoCheck;
    protected boolean m_bPaintPending;
    private boolean m_bEraseImage;
    private boolean m_bReinitMIS; // set if mis needs to be re-initialized
                                    // (resolution changed, etc...)
    private int m_nInvokeLaterSleepTime; // how long the paint pump should sleep
                                            // between updates
    private int[] m_anPixels = new int[0];
    // encoded text table, decoded once at class load
    private static final String[] STRINGS;

    static
    {
        String[] ss = new String[65];
        CNAME = decode(toChars(""));
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        ss[2] = decode(toChars(""));
        ss[3] = decode(toChars(""));
        ss[4] = decode(toChars(""));
        ss[5] = decode(toChars(""));
        ss[6] = decode(toChars(""));
        ss[7] = decode(toChars(""));
        ss[8] = decode(toChars(""));
        ss[9] = decode(toChars(""));
        ss[10] = decode(toChars(""));
        ss[11] = decode(toChars(""));
        ss[12] = decode(toChars(""));
        ss[13] = decode(toChars(""));
        ss[14] = decode(toChars(""));
        ss[15] = decode(toChars(""));
        ss[16] = decode(toChars(""));
        ss[17] = decode(toChars(""));
        ss[18] = decode(toChars(""));
        ss[19] = decode(toChars(""));
        ss[20] = decode(toChars(""));
        ss[21] = decode(toChars(""));
        ss[22] = decode(toChars(""));
        ss[23] = decode(toChars(""));
        ss[24] = decode(toChars(""));
        ss[25] = decode(toChars(""));
        ss[26] = decode(toChars(""));
        ss[27] = decode(toChars(""));
        ss[28] = decode(toChars(""));
        ss[29] = decode(toChars(""));
        ss[30] = decode(toChars(""));
        ss[31] = decode(toChars(""));
        ss[32] = decode(toChars(""));
        ss[33] = decode(toChars(""));
        ss[34] = decode(toChars(""));
        ss[35] = decode(toChars(""));
        ss[36] = decode(toChars(""));
        ss[37] = decode(toChars(""));
        ss[38] = decode(toChars(""));
        ss[39] = decode(toChars(""));
        ss[40] = decode(toChars(""));
        ss[41] = decode(toChars(""));
        ss[42] = decode(toChars(""));
        ss[43] = decode(toChars(""));
        ss[44] = decode(toChars(""));
        ss[45] = decode(toChars(""));
        ss[46] = decode(toChars(""));
        ss[47] = decode(toChars(""));
        ss[48] = decode(toChars(""));
        ss[49] = decode(toChars(""));
        ss[50] = decode(toChars(""));
        ss[51] = decode(toChars(""));
        ss[52] = decode(toChars(""));
        ss[53] = decode(toChars(""));
        ss[54] = decode(toChars(""));
        ss[55] = decode(toChars(""));
        ss[56] = decode(toChars(""));
        ss[57] = decode(toChars(""));
        ss[58] = decode(toChars(""));
        ss[59] = decode(toChars(""));
        ss[60] = decode(toChars(""));
        ss[61] = decode(toChars(""));
        ss[62] = decode(toChars(""));
        ss[63] = decode(toChars(""));
        ss[64] = decode(toChars(""));
        STRINGS = ss;
        res = ResourceManager.getManager(decode(toChars("")));
    }

    public JPanelApplianceNonBuffered(ApplianceSession applianceSession)
    {
        super(applianceSession);
        m_bRunVideoCheck = true;
        m_bEraseImage = false;
        m_bPaintPending = false;
        m_bReinitMIS = false;
        m_checkVideo = null;
        m_nInvokeLaterSleepTime = 5;
    }

    public JPanelApplianceNonBuffered(boolean bIsPanelForThumbnail)
    {
        super(bIsPanelForThumbnail);
        m_bRunVideoCheck = true;
        m_bEraseImage = false;
        m_bPaintPending = false;
        m_bReinitMIS = false;
        m_checkVideo = null;
        m_nInvokeLaterSleepTime = 5;
    }

    @Override
    public void initPanelAppliance(ApplianceSession applianceSession, int x, int y, int nBitmapWidth, int nBitmapHeight, int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean bNeedMouseListener, boolean bEraseImage)
    {
        Trace.logInfo(STRINGS[13], STRINGS[18] + m_bInitRun);

        m_applianceSession = applianceSession;
        m_nBitmapWidth = nBitmapWidth;
        m_nBitmapHeight = nBitmapHeight;
        m_nVideoWidth = nVideoWidth;
        m_nVideoHeight = nVideoHeight;
        m_bEraseImage = bEraseImage;
        initDirtyRegion();
        m_bNewVideoData = false;
        m_nDecimationFactor = nDecimationFactor;

        // Some displays utilize and some don't utilize the persistent data for
        // cursors i.e. show a local cursor.
        if (bNeedMouseListener)
        {
            m_sessionInfo = m_applianceSession.getPersistentData();
            setLocalCursorType(m_sessionInfo.getLocalCursorType());
        }

        // Save off the pixel array width and height
        m_nPixelArrayWidth = nBitmapWidth;
        m_nPixelArrayHeight = nBitmapHeight;

        Trace.logInfo(STRINGS[14], STRINGS[19] + x + STRINGS[10] + y + STRINGS[7] + nBitmapWidth + STRINGS[8] + nBitmapHeight + STRINGS[17] + nDecimationFactor);

        setBounds(x, y, nBitmapWidth / nDecimationFactor, nBitmapHeight / nDecimationFactor);

        validate();

        Dimension d = getSize();
        Trace.logInfo(STRINGS[5], STRINGS[15] + d.getWidth() + STRINGS[6] + d.getHeight());

        Rectangle r = getBounds();
        Trace.logInfo(STRINGS[11], STRINGS[16] + r.getX() + STRINGS[9] + r.getY() + STRINGS[4] + r.getWidth() + STRINGS[12] + r.getHeight());

        m_bReinitMIS = true;

        // Set Visible is the panel
        setVisible(true);

        if (m_bEraseImage)
        {
            repaint();
        }

        if (!m_bInitRun)
        {
            // If this panel will be displayed to the user,
            // put in mouse listener
            m_dsMouseListener = new DSMouseListener(this, this);

            if (bNeedMouseListener)
            {
                addMouseListener(m_dsMouseListener);
                addMouseMotionListener(m_dsMouseListener);
                addMouseWheelListener(m_dsMouseListener);
            }
        }

        m_bInitRun = true;
    }

    @Override
    public void initPanelAppliance(ApplianceSession applianceSession, Rectangle rect, int nBitmapWidth, int nBitmapHeight, int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean bNeedMouseListener, boolean bEraseImage)
    {
        Trace.logInfo(STRINGS[59], STRINGS[61] + m_bInitRun);

        m_applianceSession = applianceSession;
        m_nBitmapWidth = nBitmapWidth;
        m_nBitmapHeight = nBitmapHeight;
        m_nVideoWidth = nVideoWidth;
        m_nVideoHeight = nVideoHeight;
        m_bEraseImage = bEraseImage;
        initDirtyRegion();
        m_bNewVideoData = false;
        m_nDecimationFactor = nDecimationFactor;

        // Some displays utilize and some don't utilize the persistent data for
        // cursors i.e. show a local cursor.
        if (bNeedMouseListener)
        {
            m_sessionInfo = m_applianceSession.getPersistentData();
            setLocalCursorType(m_sessionInfo.getLocalCursorType());
        }

        // Save off the pixel array width and height
        m_nPixelArrayWidth = nBitmapWidth;
        m_nPixelArrayHeight = nBitmapHeight;

        Trace.logInfo(STRINGS[62], STRINGS[54] + nBitmapWidth + STRINGS[51] + nBitmapHeight + STRINGS[53] + nDecimationFactor);

        setBounds(rect);

        validate();

        Dimension d = getSize();
        Trace.logInfo(STRINGS[49], STRINGS[56] + d.getWidth() + STRINGS[50] + d.getHeight());

        Rectangle r = getBounds();
        Trace.logInfo(STRINGS[60], STRINGS[58] + r.getX() + STRINGS[57] + r.getY() + STRINGS[55] + r.getWidth() + STRINGS[52] + r.getHeight());

        m_bReinitMIS = true;

        // Set Visible is the panel
        setVisible(true);

        if (m_bEraseImage)
        {
            repaint();
        }

        if (!m_bInitRun)
        {
            // If this panel will be displayed to the user,
            // put in mouse listener
            m_dsMouseListener = new DSMouseListener(this, this);

            if (bNeedMouseListener)
            {
                addMouseListener(m_dsMouseListener);
                addMouseMotionListener(m_dsMouseListener);
                addMouseWheelListener(m_dsMouseListener);
            }
        }

        m_bInitRun = true;
    }

    private void recreateImage()
    {
        Trace.logInfo(STRINGS[40], STRINGS[39]);
        // enable animated image (this will allow ui to observe changes)
        // disable update buffer (this will prevent ui from update image too early)
        //this will let ui repaint the image after all buffers have been refreshed
        m_mis.setAnimated(true);
        m_mis.setFullBufferUpdates(false);

        if (m_image != null)
        {
            m_image = null;
        }

        m_image = createImage(m_mis);

        m_mis.newPixels();

        // now request cached pixel array to update image.
        m_mis.requestTopDownLeftRightResend(null);
        m_bPaintPending = false;

        // inform si and top panel UI that video is ready(it must be called after buffer updated)
        m_applianceSession.videoConfigChanged(this);
    }

    private void resetBytePixels(boolean clearBuffer)
    {
        int size = 1920000;

        Trace.logInfo(STRINGS[43], STRINGS[44]);

        if (m_abPixels.length < size)
        {
            try
            {
                Trace.logInfo(STRINGS[41], STRINGS[42]);
                m_abPixels = new byte[size];
            }
            catch (OutOfMemoryError e)
            {
                Trace.logError(STRINGS[45], STRINGS[46] + e.getMessage(), e);
                m_bRunVideoCheck = false;
                throw e;
            }
        }

        // Restart the pixel array, if necessary
        if (clearBuffer)
        {
            for (int i = 0; i < m_abPixels.length; i++)
            {
                m_abPixels[i] = (byte) 255;
            }
        }

        try
        {
        	if (m_icm != null)
        	{
        		m_icm = null;
        	}
        }
        catch (OutOfMemoryError e)
        {
        	throw e;
        }

        try
        {
        	m_icm = new DSIndexColorModel();
        	
        	if (m_mis != null)
        	{
        		m_mis = null;
        	}
        }
        catch (OutOfMemoryError e)
        {
        	throw e;
        }

        m_mis = new MemoryImageSource(m_nBitmapWidth, m_nBitmapHeight, m_icm.getIndexColorModel(), m_abPixels, 0, m_nPixelArrayWidth);
    }

    private void resetIntPixels(boolean bClearBuffer)
    {
        int size = 1920000;

        Trace.logInfo(STRINGS[0], STRINGS[3]);

        if (m_anPixels.length < size)
        {
            m_anPixels = new int[size];
            Trace.logInfo(STRINGS[2], STRINGS[1]);
        }

        // Restart the pixel array, if necessary
        if (bClearBuffer)
        {
            for (int i = 0; i < m_anPixels.length; i++)
            {
                m_anPixels[i] = (byte) 0;
            }
        }

        if (m_mis != null)
        {
            m_mis = null;
        }

        m_mis = new MemoryImageSource(m_nBitmapWidth, m_nBitmapHeight, m_anPixels, 0, m_nPixelArrayWidth);
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        Trace.logInfo(STRINGS[21], STRINGS[20]);

        this.m_nInvokeLaterSleepTime = 5;
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        Trace.logInfo(STRINGS[48], STRINGS[47]);

        this.m_nInvokeLaterSleepTime = 400;
    }

    @Override
    public void setVideoQueueSleepTimeActivated()
    {
    	m_nInvokeLaterSleepTime = 5;
    }
    
    @Override
    public void setVideoQueueSleepTimeDeactivated()
    {
    	m_nInvokeLaterSleepTime = 400;
    }

    @Override
    public synchronized void setRunVideoQueue(boolean bRunVideoCheck)
    {
        m_bRunVideoCheck = bRunVideoCheck;
    }

    private synchronized boolean isNewVideoData()
    {
        return m_bNewVideoData;
    }

    /**
    * setPixels
    * Copies a block of pixels into the pixel array and marks it dirty.
    *
    * @param x int
    * @param y int
    * @param width int
    * @param height int
    * @param pixels byte []
    *
    */
    @Override
    public synchronized void setPixels(int x, int y, int width, int height, byte[] pixels)
    {
        // this is no interim header, so reset the blank screen timout
        m_nVideoTemporarilyStopped = -1;

        if ((m_mis == null) || (m_bReinitMIS == true))
        {
            Trace.logInfo(STRINGS[64], STRINGS[63] + m_bReinitMIS);
            resetBytePixels(m_bEraseImage);
            recreateImage();
            m_bReinitMIS = false;
        }

        // see if the video check thread needs to be created
        if (m_checkVideo == null)
        {
            m_checkVideo = new PaintPumpThread(this);
            m_checkVideo.start();
        }

        for (int i = 0; i < height; i++)
        {
            // Populate the pixel array
            System.arraycopy(pixels, i * width, m_abPixels, (y + i) * m_nBitmapWidth + x, width);
        }

        // Setup the dirty region
        updateDirtyRegion(x, y, x + width, y + height);
    }

    private synchronized void repaintDirtyRegion()
    {
        m_bPaintPending = true;

        m_mis.newPixels(m_rectDirtyRegion.x, m_rectDirtyRegion.y, m_rectDirtyRegion.width - m_rectDirtyRegion.x, m_rectDirtyRegion.height - m_rectDirtyRegion.y);

        if (m_nDecimationFactor != 1)
        {
            repaint((long)0,
                    m_rectDirtyRegion.x/m_nDecimationFactor,
                    m_rectDirtyRegion.y/m_nDecimationFactor,
                    ((m_rectDirtyRegion.width - m_rectDirtyRegion.x + m_nDecimationFactor-1)/m_nDecimationFactor),
                    ((m_rectDirtyRegion.height - m_rectDirtyRegion.y + m_nDecimationFactor-1)/m_nDecimationFactor));
        }
        else
        {
            repaint(m_rectDirtyRegion.x, m_rectDirtyRegion.y,
                    m_rectDirtyRegion.width - m_rectDirtyRegion.x,
                    m_rectDirtyRegion.height - m_rectDirtyRegion.y);
        }

        initDirtyRegion();
        m_bNewVideoData = false;
    }

    /**
     * setDvcStartOfFrame
     * Handles the start of a new frame; reinitializes the image source
     * and resizes the video window when the frame dimensions change.
     *
     * @param nPixelWidth int
     * @param nPixelHeight int
     * @param nDecimationHeight int
     *
     */
    @Override
    public boolean setDvcStartOfFrame(int nPixelWidth, int nPixelHeight, int nDecimationHeight)
    {
        // this is no interim header, so reset the blank screen timeout
        m_nVideoTemporarilyStopped = -1;

        // if the bitmap dim's change or resized, reinitialize the MemoryImageSource and also the
        // image
        if ((m_mis == null) || (m_bReinitMIS == true))
        {
            Trace.logInfo(STRINGS[37], STRINGS[32] + m_bReinitMIS);
            resetIntPixels(m_bEraseImage);
            recreateImage();
            m_bReinitMIS = false;
        }

        // check if we need some new buffers made
        if ((m_nBitmapHeight != nPixelHeight) || (m_nBitmapWidth != nPixelWidth) || (m_nDecimationFactor != nDecimationHeight))
        {
            Trace.logInfo(STRINGS[28],
                    STRINGS[29] + m_nBitmapHeight + STRINGS[24] + nPixelHeight + STRINGS[33] + m_nBitmapWidth + STRINGS[30] + nPixelWidth +
                    STRINGS[38] + m_nDecimationFactor + STRINGS[27] + nDecimationHeight);

            Trace.logInfo(STRINGS[36], STRINGS[25]);

            //resize the presentation window and the JPanelAppliance view
            m_applianceSession.getApplianceWindow().resizeVideoWindow(nPixelWidth, nPixelHeight, !m_bIsPanelForThumbnail);

            if ((m_mis == null) || (m_bReinitMIS == true))
            {
                Trace.logInfo(STRINGS[31], STRINGS[35] + m_bReinitMIS);
                resetIntPixels(m_bEraseImage);
                recreateImage();
                m_bReinitMIS = false;
            }
        }
        /*
         * Remember that a start frame matching the saved parameters has been
         * received.
         */
        else if (m_bFirstDvcStartOfFrameMatchingSavedParametersReceived == false)
        {
            Trace.logInfo(STRINGS[26], STRINGS[34]);
            m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = true;
        }

        // no error. Proceed with drawing.
        if (m_bPPPConnection)		//paint dvc
        {
            m_threadDrawDvc = new ThreadDrawDvc();
            m_threadDrawDvc.start();
        }
        m_bIgnoreDvcData = false;
        return true;
    }

    @Override
    protected synchronized void drawDvc()
    {
        //paint dvc
        // see if the video check thread needs to be created
        if (m_checkVideo == null)
        {
        	m_checkVideo = new PaintPumpThread(this);
        	m_checkVideo.start();
        }
    }

    /**
     * dvcEndOfFrame
     * Called at the end of a frame; makes sure the paint pump is running.
     */
	@Override
	public void dvcEndOfFrame() 
	{
        //paint dvc
		drawDvc();
	}
	
    @Override
    public void paint(final Graphics g)
    {
        if (m_nVideoTemporarilyStopped >= 0)
        {
            drawVideoStoppedScreen(g);
            setPaintPending(false);
            return;
        }

        if (m_image != null)
        {
            Rectangle r = g.getClipBounds();

            if (r == null)
            {
                r = new Rectangle(0, 0, m_nBitmapWidth, m_nBitmapHeight);
            }

            // add support for decimation factor.
            // this should support 1/2, 1/4, 1/8,,,
            if (m_nDecimationFactor != 1)
            {
                g.drawImage(m_image, 
                        r.x, 
                        r.y, 
                        r.x + r.width, 
                        r.y + r.height, 
                        r.x * m_nDecimationFactor, 
                        r.y * m_nDecimationFactor, 
                        (r.x + r.width)*m_nDecimationFactor, 
                        (r.y + r.height)*m_nDecimationFactor, this);
            }
            else
            {
                g.drawImage(m_image, r.x, r.y, r.width + r.x, r.height + r.y, r.x, r.y, r.width + r.x, r.height + r.y, this);
            }
        }
        else
        {
            g.setColor(Color.white);
            g.fillRect(0, 0, m_nBitmapWidth, m_nBitmapHeight);
        }

        // reset the paint status
        setPaintPending(false);
    }
    
    protected synchronized boolean isPaintPending()
    {
        return m_bPaintPending;
    }

    protected synchronized void setPaintPending(boolean bPaintPending)
    {
        m_bPaintPending = bPaintPending;
    }

	/*  
	 * captures the current display; the entire display is the image, regardless of opened windows and the size of jframes 
	 */ 
	@Override
	public BufferedImage getBufferedImage()
	{
		Trace.logInfo(STRINGS[23], STRINGS[22]);
		//we draw in a buffer the full image no matter the size.
        BufferedImage screenshot = new BufferedImage(m_nBitmapWidth, m_nBitmapHeight, BufferedImage.TYPE_INT_RGB);
        Graphics bg = screenshot.getGraphics();
        bg.drawImage(m_image, 0, 0, null);
		bg.dispose();
        return screenshot;
	}

	@Override
	public int[] getPixelArray()
	{
		return m_anPixels;
	}

    static boolean getRunVideoCheck(JPanelApplianceNonBuffered buffered)
    {
        return buffered.m_bRunVideoCheck;
    }

    static boolean getNewVideoData(JPanelApplianceNonBuffered buffered)
    {
        return buffered.isNewVideoData();
    }

    static void repaintDirty(JPanelApplianceNonBuffered buffered)
    {
        buffered.repaintDirtyRegion();
    }

    static int getInvokeLaterSleepTime(JPanelApplianceNonBuffered buffered)
    {
        return buffered.m_nInvokeLaterSleepTime;
    }

    static PaintPumpThread setCheckVideo(JPanelApplianceNonBuffered buffered, PaintPumpThread checkVideo)
    {
        buffered.m_checkVideo = checkVideo;
        return checkVideo;
    }

    private static char[] toChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 0x49;
        }
        return cs;
    }

    private static String decode(char[] cs)
    {
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 73;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
