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
 * This is a non-BufferedImage version of the video panel.
 */
public class JPanelApplianceNonBuffered extends JPanelAppliance {

    // For internationalization
    static final ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));

    // Sleep time in ms of the video check thread
    int videoQueueSleepTime;

    private byte[] pixelBuffer = new byte[0];
    private MemoryImageSource memoryImageSource;
    private Image offscreenImage;

    protected boolean paintPending;
    private boolean clearPixelsOnInit = false;

    boolean runVideoQueue = true;
    private boolean newVideoDataAvailable = false;
    private DSIndexColorModel indexColorModel;

    JPanelApplianceNonBuffered$checkVideo checkVideoThread;

    private int[] intPixelArray = new int[0];

    /**
     * Constructor
     * 
     * @param session
     *            appliance session
     */
    public JPanelApplianceNonBuffered(ApplianceSession session) {

        super(session);
        checkVideoThread = null;
        videoQueueSleepTime = 5;
    }

    /**
     * Constructor
     * 
     */
    public JPanelApplianceNonBuffered(boolean runVideoQueue) {

        super(runVideoQueue);
        checkVideoThread = null;
        videoQueueSleepTime = 5;

    }

    /**
     * Initializes the panel for the given session and frame buffer.
     * 
     * @param session
     *            Appliance session
     * @param x
     *            upper left corner
     * @param y
     *            upper left corner
     * @param picWidth
     *            Frame buffer width
     * @param picHeight
     *            Frame buffer height
     * @param bitsPerPixel
     *            depth
     * @param encoding
     *            to use
     * @param scaleOld
     *            scaling factor
     * @param destroyProperties
     *            for appliance
     * @param clearPixels
     *            whether to clear the pixels on init
     */
    public void initPanelAppliance(ApplianceSession session, int x, int y,
            int picWidth, int picHeight, int bitsPerPixel, int encoding,
            int scaleOld, boolean destroyProperties, boolean clearPixels) {

        Trace.logInfo(zkmToString(""), zkmToString("") + initialized);

        this.session = session;

        this.videoWidth = picWidth;
        this.videoHeight = picHeight;
        this.bitDepth = bitsPerPixel;
        this.encoding = encoding;
        this.clearPixelsOnInit = clearPixels;

        initDirtyRegion();

        newDataFlag = false;
        this.scale = scaleOld;

        if (destroyProperties) {
            persistentData = this.session.getPersistentData();
            setLocalCursorType(persistentData.getLocalCursorType());
        }

        scanlineStride = picWidth;
        storedHeight = picHeight;

        Trace.logInfo(zkmToString(""),
                zkmToString("") + x
                        + zkmToString("") + y
                        + zkmToString("") + picWidth
                        + zkmToString("") + picHeight
                        + zkmToString("") + scaleOld);
        setBounds(x, y, picWidth / this.scale, picHeight / this.scale);
        validate();

        Dimension d = this.getSize();
        Trace.logInfo(zkmToString(""),
                zkmToString("") + d.getWidth()
                        + zkmToString("") + d.getHeight());

        Rectangle bounds = this.getBounds();
        Trace.logInfo(zkmToString(""),
                zkmToString("") + bounds.getX()
                        + zkmToString("") + bounds.getY()
                        + zkmToString("") + bounds.getWidth()
                        + zkmToString("") + bounds.getHeight());
        newVideoDataAvailable = true;
        this.setVisible(true);
        if (clearPixels) {
            repaint();
        }

        if (!initialized) {
            mouseListener = new DSMouseListener(this);
            if (destroyProperties) {
                addMouseListener(mouseListener);
                addMouseMotionListener(mouseListener);
                addMouseWheelListener(mouseListener);
            }
        }

        initialized = true;
    }

    /**
     * Initializes the panel for the given session and frame buffer.
     * 
     * @param session
     *            Appliance session
     * @param videoSize
     *            x, y and, width, height representing a rectangle
     * @param picWidth
     *            Frame buffer width
     * @param picHeight
     *            Frame buffer height
     * @param bitsPerPixel
     *            depth
     * @param encoding
     *            to use
     * @param scaleOld
     *            scaling factor
     * @param destroyProperties
     *            for appliance
     * @param clearPixels
     *            whether to clear the pixels on init
     */
    public void initPanelAppliance(ApplianceSession session, Rectangle videoSize, int picWidth,
            int picHeight, int bitsPerPixel, int encoding, int scaleOld, boolean destroyProperties,
            boolean clearPixels) {

        Trace.logInfo(zkmToString(""), zkmToString("") + initialized);

        this.session = session;

        this.videoWidth = picWidth;
        this.videoHeight = picHeight;
        this.bitDepth = bitsPerPixel;
        this.encoding = encoding;
        this.clearPixelsOnInit = clearPixels;

        initDirtyRegion();

        newDataFlag = false;
        this.scale = scaleOld;

        if (destroyProperties) {
            persistentData = this.session.getPersistentData();
            setLocalCursorType(persistentData.getLocalCursorType());
        }

        scanlineStride = picWidth;
        storedHeight = picHeight;

        Trace.logInfo(zkmToString(""),
                zkmToString("") + picWidth
                        + zkmToString("") + picHeight
                        + zkmToString("") + scaleOld);

        setBounds(videoSize);
        validate();

        Dimension d = this.getSize();
        Trace.logInfo(zkmToString(""),
                zkmToString("") + d.getWidth()
                        + zkmToString("") + d.getHeight());

        Rectangle bounds = this.getBounds();
        Trace.logInfo(zkmToString(""),
                zkmToString("") + bounds.getX()
                        + zkmToString("") + bounds.getY()
                        + zkmToString("") + bounds.getWidth()
                        + zkmToString("") + bounds.getHeight());

        newVideoDataAvailable = true;
        this.setVisible(true);
        if (clearPixels) {
            repaint();
        }

        if (!initialized) {
            mouseListener = new DSMouseListener(this);
            if (destroyProperties) {
                addMouseListener(mouseListener);
                addMouseMotionListener(mouseListener);
                addMouseWheelListener(mouseListener);
            }
        }

        initialized = true;
    }

    /**
     * Creates the image from the MemoryImageSource and informs the session
     * that the video configuration has changed.
     */
    private void initImage() {

        Trace.logInfo(zkmToString(""),
                zkmToString(""));

        memoryImageSource.setAnimated(true);
        memoryImageSource.setFullBufferUpdates(false);
        if (offscreenImage != null) {
            offscreenImage = null;
        }

        offscreenImage = createImage(memoryImageSource);
        memoryImageSource.newPixels();
        memoryImageSource.requestTopDownLeftRightResend(null);
        paintPending = false;
        session.videoConfigChanged(this);
    }

    /**
     * Creates a MemoryImageSource using an indexed color model and the pixel
     * buffer that this object writes to. Fills the buffer with 0xFF if
     * requested.
     * 
     */
    private void initMISWithICM(boolean clearPixels) {

        Trace.logInfo(zkmToString(""),
                zkmToString(""));

        if (pixelBuffer.length < 1920000) {
            try {
                Trace.logInfo(zkmToString(""),
                        zkmToString(""));
                pixelBuffer = new byte[1920000];
            } catch (OutOfMemoryError e) {
                Trace.logError(
                        zkmToString(""),
                        zkmToString("") + e.getMessage(), e);

                /*
                 * The value runVideoQueue informs the main loop of
                 * checkVideoThread that it is not able to process any more
                 * frames of video. It is set to true at initialization and set
                 * to false if the memory block cannot be allocated.
                 */
                runVideoQueue = false;
                throw e;
            }
        }
        if (clearPixels) {
            for (int i = 0; i < pixelBuffer.length; i++) {
                pixelBuffer[i] = (byte) 0xFF;
            }
        }

        if (indexColorModel != null) {
            indexColorModel = null;
        }

        indexColorModel = new DSIndexColorModel();

        if (memoryImageSource != null) {
            memoryImageSource = null;
        }

        memoryImageSource = new MemoryImageSource(videoWidth, videoHeight,
                indexColorModel.getIndexColorModel(), pixelBuffer, 0, scanlineStride);
    }

    /**
     * Creates a MemoryImageSource using the pixel buffer that this object
     * writes to and the default direct color model. Clears the pixels to zero
     * if requested.
     * 
     */
    private void initMISNoICM(boolean clearPixels) {

        Trace.logInfo(zkmToString(""),
                zkmToString(""));

        if (intPixelArray.length < 1920000) {
            intPixelArray = new int[1920000];
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
        }
        if (clearPixels) {
            for (int i = 0; i < intPixelArray.length; i++) {
                intPixelArray[i] = 0x00000000;
            }
        }

        if (memoryImageSource != null) {
            memoryImageSource = null;
        }

        memoryImageSource = new MemoryImageSource(videoWidth, videoHeight, intPixelArray, 0,
                scanlineStride);
    }

    /**
     * Restores the short video queue sleep time when focus is gained.
     * 
     */
    public void focusGained(FocusEvent e) {

        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        videoQueueSleepTime = 5;
    }

    /**
     * Sets the long video queue sleep time when focus is lost.
     * 
     */
    public void focusLost(FocusEvent e) {

        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        videoQueueSleepTime = 400;
    }

    /**
     * Sets the sleep time back to 5 ms.
     * 
     */
    public void setVideoQueueSleepTimeActivated() {

        videoQueueSleepTime = 5;
    }

    /**
     * Sets the sleep time to 400 ms.
     * 
     */
    public void setVideoQueueSleepTimeDeactivated() {

        videoQueueSleepTime = 400;
    }

    /**
     * Sets the runVideoQueue flag according to the parameter, informing the
     * main thread whether to continue processing the video queue.
     */
    public synchronized void setRunVideoQueue(boolean state) {

        runVideoQueue = state;
    }

    synchronized boolean isNewVideoDataAvailable() {
        return newDataFlag;
    }

    /**
     * Copies a block of indexed pixels into the pixel buffer and marks the
     * region as dirty. Re-initializes the image source if needed and starts the
     * video check thread if it is not running.
     * 
     */
    public synchronized void setPixels(int x, int y, int width, int height, byte[] pixels) {

        stopReason = -1;

        /*
         * If the memoryImageSource is null or the image source has been
         * changed, re-initialize the pixel buffer and image.
         */
        if (memoryImageSource == null || newVideoDataAvailable) {
            Trace.logInfo(zkmToString(""),
                    zkmToString("") + newVideoDataAvailable);

            /*
             * Calls the method to instantiate the pixel buffer and indexed
             * color model, and then uses them to instantiate the image source.
             */
            initMISWithICM(clearPixelsOnInit);
            initImage();
            newVideoDataAvailable = false;
        }

        if (checkVideoThread == null) {
            checkVideoThread = new JPanelApplianceNonBuffered$checkVideo(this);
            checkVideoThread.start();
        }

        int i;
        /*
         * Copy the data from the pixel array into the scanline... keeping in
         * mind the scan line stride.
         */
        for (i = 0; i < height; i++) {
            System.arraycopy(pixels, i * width, pixelBuffer, videoWidth * (y + i) + x, width);
        }

        updateDirtyRegion(x, y, x + width, y + height);
    }

    synchronized void setNewPixelsAndResetBitmapDirtyRegion() {

        paintPending = true;
        /*
         * Only the full rectangle dirtied since the last update is sent to the
         * memory image source, in unscaled frame buffer coordinates.
         */
        memoryImageSource.newPixels(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width
                - dirtyRegion.x, dirtyRegion.height - dirtyRegion.y);
        /*
         * Repaint needs the rectangle in the perspective of the viewable
         * window, so it is scaled down and rounded up to cover all pixels.
         */
        if (scale != 1) {
            repaint(0, dirtyRegion.x / scale, dirtyRegion.y / scale,
                    (dirtyRegion.width - dirtyRegion.x + scale - 1) / scale,
                    (dirtyRegion.height - dirtyRegion.y + scale - 1) / scale);
        } else {
            repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width - dirtyRegion.x,
                    dirtyRegion.height - dirtyRegion.y);
        }

        initDirtyRegion();
        newDataFlag = false;

    }

    /**
     * Called at the start of every new frame.
     */
    public boolean setDvcStartOfFrame(int dwidth, int dheight, int newScale) {

        stopReason = -1;
        boolean frameChanged = false;

        /*
         * If the memoryImageSource is null or the image source has been changed,
         * re-initialize the pixel buffer and image.
         */
        if (memoryImageSource == null || newVideoDataAvailable) {
            Trace.logInfo(zkmToString(""),
                    zkmToString("") + newVideoDataAvailable);

            /*
             * Calls the method to instantiate the pixel buffer and direct color
             * model, and then uses them to instantiate the image source.
             */
            initMISNoICM(clearPixelsOnInit);
            initImage();
            newVideoDataAvailable = false;
        }

        if (videoHeight != dheight || videoWidth != dwidth || scale != newScale) {
            Trace.logInfo(
                    zkmToString(""),
                    zkmToString("") + videoHeight
                            + zkmToString("") + dheight
                            + zkmToString("") + videoWidth
                            + zkmToString("") + dwidth
                            + zkmToString("") + scale
                            + zkmToString("") + newScale);

            frameChanged = true;
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            session.getApplianceWindow().resizeVideoWindow(dwidth, dheight, !fitWindow);

            // Resizing may have changed the image source again
            if (memoryImageSource == null || newVideoDataAvailable) {
                Trace.logInfo(zkmToString(""),
                        zkmToString("") + newVideoDataAvailable);
                initMISNoICM(clearPixelsOnInit);
                initImage();
                newVideoDataAvailable = false;
            }
        }

        if (!frameChanged && !startOfFrameSent) {
            Trace.logInfo(zkmToString(""),
                    zkmToString(""));
            startOfFrameSent = true;
        }

        if (frameStarted) {
            drawThread = new ThreadDrawDvc();
            drawThread.start();
        }

        drawThreadPending = false;
        return true;
    }

    protected synchronized void drawDvc() {

        if (checkVideoThread == null) {
            checkVideoThread = new JPanelApplianceNonBuffered$checkVideo(this);
            checkVideoThread.start();
        }

    }

    /**
     * Draw the frame. This is called when the "End of Frame" message is
     * received.
     */
    public void dvcEndOfFrame() {

        drawDvc();
    }

    /**
     * Overrides the default paint method of JPanel, which paints all pixels in
     * a component with its background color. Instead of painting the background
     * first and then painting the image on the background, just paints the
     * image.
     */
    public void paint(Graphics g) {

        if (stopReason >= 0) {
            drawVideoStoppedScreen(g);
            setPaintPending(false);

            return;
        }

        if (offscreenImage != null) {
            Rectangle clipRect = g.getClipBounds();
            if (clipRect == null) {
                clipRect = new Rectangle(0, 0, videoWidth, videoHeight);
            }
            if (scale != 1) {
                g.drawImage(offscreenImage, clipRect.x, clipRect.y, clipRect.x + clipRect.width,
                        clipRect.y + clipRect.height, clipRect.x * scale, clipRect.y * scale,
                        (clipRect.x + clipRect.width) * scale,
                        (clipRect.y + clipRect.height) * scale, this);
            } else {
                g.drawImage(offscreenImage, clipRect.x, clipRect.y, clipRect.x + clipRect.width,
                        clipRect.y + clipRect.height, clipRect.x, clipRect.y, clipRect.x
                                + clipRect.width, clipRect.y + clipRect.height, this);
            }
        } else {

            g.setColor(Color.white);
            g.fillRect(0, 0, videoWidth, videoHeight);
        }
        setPaintPending(false);
    }

    protected synchronized boolean isPaintPending() {

        return paintPending;
    }

    protected synchronized void setPaintPending(boolean newState) {

        paintPending = newState;
    }


    /**
     * Returns a newly created BufferedImage, to which it draws the bitmap taken
     * from the pixel information of this appliance session.
     */
    public BufferedImage getBufferedImage() {

        Trace.logInfo(zkmToString(""),
                zkmToString(""));
        BufferedImage bi = new BufferedImage(videoWidth, videoHeight, BufferedImage.TYPE_INT_RGB);
        Graphics g = bi.getGraphics();
        g.drawImage(offscreenImage, 0, 0, null);
        g.dispose();
        return bi;

    }

    public int[] getPixelArray() {

        return intPixelArray;
    }

    // Decodes an obfuscated string literal
    private static String zkmToString(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 87;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }

}
