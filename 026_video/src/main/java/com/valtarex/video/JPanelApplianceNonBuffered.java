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
 * This panel does not use a BufferedImage to store the bitmap.  The pixel data is kept in a
 * memory image source, and the image only updates when newPixels is called on it.
 *<p>
 *
 * JPanelApplianceNonBuffered has two modes for getting the color info:  <br>
 * <br>
 * 1)  It can get the pixel data as a int[]. <br>
 * <br>
 * 2)  It can use an IndexColorModel with the pixel data as a byte[]. <br>
 * <br>
 */
public class JPanelApplianceNonBuffered extends JPanelAppliance
{
	static final ResourceManager resourceManager = ResourceManager.getManager(get(""));

	private int videoQueueSleepTime = 5;

	private byte pixelBytes[] = new byte[0];

	private MemoryImageSource imageSource;
	private Image image;
	private DSIndexColorModel colorModel;
	private JPanelApplianceNonBuffered$checkVideo videoChecker = null;

	private boolean runVideoQueue = true;

	protected boolean paintPending;

	private boolean useIndexColorModel = false;

	private boolean newVideoDataAvailable = false;
	private int pixelArray[] = new int[0];

	public JPanelApplianceNonBuffered(ApplianceSession sess)
	{
		super(sess);
	}

	public JPanelApplianceNonBuffered(boolean isVirtualMedia)
	{
		super(isVirtualMedia);
	}

	/**
	 * Set up the video window.
	 *
	 * @param sess
	 * @param x coordinate of top left corner
	 * @param y coordinate of top left corner
	 * @param width
	 * @param height
	 * @param devID
	 * @param applianceType
	 */
	@Override
	public void initPanelAppliance(ApplianceSession sess, int x, int y, int width, int height,
		int devID, int applianceType, int scale, boolean passiveLocalCursor,
		boolean useIndexColorModel)
	{
		Trace.logInfo(get(""), get("") + initialized);

		session = sess;
		this.width = width;
		this.height = height;
		deviceID = devID;
		this.applianceType = applianceType;
		this.useIndexColorModel = useIndexColorModel;

		initDirtyRegion();
		dirty = false;

		this.scale = scale;

		if (passiveLocalCursor)
		{
			persistentData = session.getPersistentData();
			setLocalCursorType(persistentData.getLocalCursorType());
		}

		windowWidth = width;
		windowHeight = height;

		Trace.logInfo(get(""), get("") + x + get("") + y + get("")
			+ width + get("") + height + get("") +  scale);

		setBounds(x, y, width / this.scale, height / this.scale);
		validate();

		Dimension size = getSize();
		Trace.logInfo(get(""), get("")
			+ size.getWidth() + get("") + size.getHeight());

		Rectangle bounds = getBounds();
		Trace.logInfo(get(""),
			get("") +
			bounds.getX() + get("") +
			bounds.getY() + get("") +
			bounds.getWidth() + get("") +
			bounds.getHeight());

		newVideoDataAvailable = true;

		setVisible(true);

		if (this.useIndexColorModel)
		{
			repaint();
		}

		// Set a mouse listener for this appliance image panel
		if (!initialized)
		{
			mouseListener = new JPanelAppliance$DSMouseListener(this, this);
			if (passiveLocalCursor)
			{
				addMouseListener(mouseListener);
				addMouseMotionListener(mouseListener);
				addMouseWheelListener(mouseListener);
			}
		}

		initialized = true;
	}

	@Override
	public void initPanelAppliance(ApplianceSession sess, Rectangle rect,
		int width, int height, int devID, int applianceType, int scale,
		boolean passiveLocalCursor, boolean useIndexColModel)
	{
		Trace.logInfo(get(""), get("") + initialized);

		session = sess;
		this.width = width;
		this.height = height;
		deviceID = devID;
		this.applianceType = applianceType;
		useIndexColorModel = useIndexColModel;

		initDirtyRegion();
		dirty = false;

		this.scale = scale;

		if (passiveLocalCursor)
		{
			persistentData = session.getPersistentData();
			setLocalCursorType(persistentData.getLocalCursorType());
		}

		windowWidth = width;
		windowHeight = height;

		Trace.logInfo(get(""),
			get("") + width + get("") + height + get("") + scale);

		setBounds(rect);
		validate();

		Dimension size = getSize();
		Trace.logInfo(get(""),
			get("") + size.getWidth() + get("") + size.getHeight());

		Rectangle bounds = getBounds();
		Trace.logInfo(get(""),
			get("") + bounds.getX() + get("") +
			bounds.getY() + get("") + bounds.getWidth() + get("") +
			bounds.getHeight());

		newVideoDataAvailable = true;

		setVisible(true);

		if (useIndexColorModel)
		{
			repaint();
		}

		// Set a mouse listener for this appliance image panel
		if (!initialized)
		{
			mouseListener = new JPanelAppliance$DSMouseListener(this, this);
			if (passiveLocalCursor)
			{
				addMouseListener(mouseListener);
				addMouseMotionListener(mouseListener);
				addMouseWheelListener(mouseListener);
			}
		}

		initialized = true;
	}


	/**
	 * Create an image to hold screen data from the memory image source.
 	 */
	private void initImage()
	{
		Trace.logInfo(get(""), get(""));

		imageSource.setAnimated(true);
		imageSource.setFullBufferUpdates(false);

		if (image != null)
		{
			image = null;
		}
		image = createImage(imageSource);

		imageSource.newPixels();
		imageSource.requestTopDownLeftRightResend(null);

		paintPending = false;

		session.videoConfigChanged(this);
	}


	/**
	 * Initialize the memory image source with the pixel bytes and an index color model.
	 */
	private void initMISWithICM(boolean fillOnlyUnusedBytes)
	{
		Trace.logInfo(get(""), get(""));
		if (pixelBytes.length < 1920000)
		{
			try
			{
				Trace.logInfo(get(""), get(""));
				pixelBytes = new byte[1920000]; // 1920000 = 1600 * 1200
			}
			catch (OutOfMemoryError e)
			{
				Trace.logError(get(""), get("") +
					e.getMessage(), e);
				runVideoQueue = false;
				throw e;
			}
		}

		if (fillOnlyUnusedBytes)
		{
			for (int i = 0; i < pixelBytes.length; i++)
			{
				pixelBytes[i] = (byte)255;
			}
		}

		if (colorModel != null)
		{
			colorModel = null;
		}
		colorModel = new DSIndexColorModel();

		if (imageSource != null)
		{
			imageSource = null;
		}

		imageSource = new MemoryImageSource(width, height,
				colorModel.getIndexColorModel(), pixelBytes, 0, windowWidth);
	}

	/**
	 * Initialize the memory image source with the int pixel array.
	 */
	private void initMISNoICM(boolean fillOnlyUnusedBytes)
	{
		Trace.logInfo(get(""), get(""));
		if (pixelArray.length < 1920000)
		{
			pixelArray = new int[1920000]; // 1920000 = 1600 * 1200
			Trace.logInfo(get(""), get(""));
		}

		if (fillOnlyUnusedBytes)
		{
			for (int i = 0; i < pixelArray.length; i++)
			{
				pixelArray[i] = 0;
			}
		}

		if (imageSource != null)
		{
			imageSource = null;
		}

		imageSource = new MemoryImageSource(width, height, pixelArray, 0, windowWidth);
	}



	@Override
	public void focusGained(FocusEvent e)
	{
		Trace.logInfo(get(""), get(""));
		videoQueueSleepTime = 5;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		Trace.logInfo(get(""), get(""));
		videoQueueSleepTime = 400;
	}

	@Override
	public void setVideoQueueSleepTimeActivated()
	{
		videoQueueSleepTime = 5;
	}

	@Override
	public void setVideoQueueSleepTimeDeactivated()
	{
		videoQueueSleepTime = 400;
	}

	@Override
	public synchronized void setRunVideoQueue(boolean run)
	{
		runVideoQueue = run;
	}

	private synchronized boolean isNewVideoDataAvailable()
	{
		return dirty;
	}

	/**
	 * Copies a band of pixel bytes into the frame buffer.
	 *
	 * @param dx the distance from the left edge of the frame buffer to paste the first pixel of the band.
	 * @param dy the distance from the top edge of the frame buffer to paste the first pixel of the band.
	 * @param width the number of bytes across the band.
	 * @param height the number of rows in the band.
	 * @param data the array of pixels
	 */
	@Override
	public synchronized void setPixels(int dx, int dy, int width, int height, byte data[])
	{
		videoStopReason = -1;
		//*************************
		// BITMAP
		//*************************

		if (imageSource == null || newVideoDataAvailable)
		{
			Trace.logInfo(get(""), get("") + newVideoDataAvailable);

			initMISWithICM(useIndexColorModel);
			initImage();
			newVideoDataAvailable = false;
		}

		//*************************
		// VIDEO QUEUE DATA
		//*************************

		if (videoChecker == null)
		{

			videoChecker = new JPanelApplianceNonBuffered$checkVideo(this);
			videoChecker.start();
		}

		int frameBufferRow;
		for (int row = 0; row < height; row++)
		{
			frameBufferRow = row + dy;
			System.arraycopy(data, row * width, pixelBytes,
				frameBufferRow * this.width + dx, width);
		}

		updateDirtyRegion(dx, dy, dx + width, dy + height);
	}

	/**
	 * Pushes the dirty region to the memory image source, repaints it and resets the dirty region.
	 */
	private synchronized void setNewPixelsAndResetBitmapDirtyRegion()
	{
		paintPending = true;
		imageSource.newPixels(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width - dirtyRegion.x, dirtyRegion.height - dirtyRegion.y);
		if(scale != 1)
		{
			//Integer division of dirty region by scale might clip the edges of the dirty region rectangle.
			//Use + scale - 1 for dimension width and height to get proper size.
			repaint(0L, dirtyRegion.x / scale, dirtyRegion.y / scale, (dirtyRegion.width - dirtyRegion.x + scale - 1) / scale, (dirtyRegion.height - dirtyRegion.y + scale - 1) / scale);
		}
		else
		{
			repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width - dirtyRegion.x, dirtyRegion.height - dirtyRegion.y);
		}
		initDirtyRegion();
		dirty = false;
	}

	/**
	 * Use the frame start command to check for a window resize.
	 *
	 * @param width window width
	 * @param height window height
	 * @param s split scale value
	 */
	@Override
	public boolean setDvcStartOfFrame(int width, int height, int s)
	{
		videoStopReason = -1;
		if (imageSource == null || newVideoDataAvailable)
		{
			Trace.logInfo(get(""), get("") + newVideoDataAvailable);

			initMISNoICM(useIndexColorModel);
			initImage();
			newVideoDataAvailable = false;
		}

		if (this.height != height || this.width != width
			|| this.scale != s)
		{
			Trace.logInfo(get(""), get("") + this.height + get("")
				+ height + get("") + this.width + get("") + width
				+ get("") + this.scale + get("") + s);

			Trace.logInfo(get(""), get("")
				);

			InterfaceViewWindow ivw = session.getApplianceWindow();
			ivw.resizeVideoWindow(width, height, !passiveConnection);

			if (imageSource == null || newVideoDataAvailable)
			{
				Trace.logInfo(get(""), get("") + newVideoDataAvailable);

				initMISNoICM(useIndexColorModel);
				initImage();
				newVideoDataAvailable = false;
			}

		}
		else if (!frameSizeLogged)
		{
			Trace.logInfo(get(""), get(""));
			frameSizeLogged = true;
		}

		if (frameStarted)
		{
			drawThread = new JPanelAppliance$ThreadDrawDvc(this);
			drawThread.start();
		}
		startPending = false;
		return true;
	}

	/**
	 * Starts the video check thread if it is not already running.
	 */
	@Override
	protected synchronized void drawDvc()
	{
		if (videoChecker != null)
		{
			return;
		}

		videoChecker = new JPanelApplianceNonBuffered$checkVideo(this);
		videoChecker.start();
	}

	/**
	 * Called after all the data of a frame has been received.
	 */
	@Override
	public void dvcEndOfFrame()
	{
		drawDvc();
	}

	@Override
	public void paint(Graphics g)
	{
		if (videoStopReason >= 0)
		{
			drawVideoStoppedScreen(g);
			setPaintPending(false);
			return;
		}

		if (image != null)
		{
			Rectangle clip = g.getClipBounds();

			if (clip == null)
			{
				clip = new Rectangle(0, 0, width, height);
			}

			if (scale != 1)
			{
				// the source region is scale times the size of the clip region
				g.drawImage(image, clip.x, clip.y, clip.x + clip.width,
					clip.y + clip.height, clip.x * scale, clip.y * scale,
					(clip.x + clip.width) * scale, (clip.y + clip.height) * scale, this);
			}
			else
			{
				g.drawImage(image, clip.x, clip.y, clip.x + clip.width,
					clip.y + clip.height, clip.x, clip.y, clip.x + clip.width,
					clip.y + clip.height, this);
			}
		}
		else
		{
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
		}

		setPaintPending(false);
	}

	protected synchronized boolean isPaintPending()
	{
		return paintPending;
	}

	protected synchronized void setPaintPending(boolean paint)
	{
		paintPending = paint;
	}

	@Override
	public BufferedImage getBufferedImage()
	{
		Trace.logInfo(get(""), get(""));
		BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g  = bImage.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return bImage;
	}

	/**
	 * @return the pixel array that has been used to create the memory image source and the image
	 */
	@Override
	public int[] getPixelArray()
	{
		return pixelArray;
	}

	static boolean isRunVideoQueue(JPanelApplianceNonBuffered panel)
	{
		return panel.runVideoQueue;
	}

	static boolean hasNewVideoData(JPanelApplianceNonBuffered panel)
	{
		return panel.isNewVideoDataAvailable();
	}

	static void updateNewPixels(JPanelApplianceNonBuffered panel)
	{
		panel.setNewPixelsAndResetBitmapDirtyRegion();
	}

	static int getVideoQueueSleepTime(JPanelApplianceNonBuffered panel)
	{
		return panel.videoQueueSleepTime;
	}

	static JPanelApplianceNonBuffered$checkVideo setVideoChecker(JPanelApplianceNonBuffered panel,
		JPanelApplianceNonBuffered$checkVideo video)
	{
		panel.videoChecker = video;
		return video;
	}

	private static String get(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 21;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
