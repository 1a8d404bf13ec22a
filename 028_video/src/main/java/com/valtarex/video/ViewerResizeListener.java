/*
 * Component listener that keeps the viewer command panel's canvas laid out. When the scroll pane
 * is larger than the canvas bitmap in either direction, the canvas is wrapped in a black
 * GridBagLayout panel, which centres a lone child. Once the bitmap covers both directions, the
 * wrapper is taken out and the canvas goes straight back into the viewport. The center panel
 * reference stored on the command panel records which of the two layouts is in place. Moves onto a
 * different graphics configuration make the canvas transfer its image.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

class ViewerResizeListener implements ComponentListener {
    public void componentResized(ComponentEvent event)
    {
	// In auto scale or full-screen scale mode the rewrap is skipped, so the layout switch happens
	// only at a fixed scale.
	if (JFrameViewerCmdPanel.isAutoScale(panel) || JFrameViewerCmdPanel.isFullScreenScale(panel))
	    return;
	componentResizedNonAutoScale();
    }
    private static final String[] strings = {
         decodeXorString(toXorChars("")), 
         decodeXorString(toXorChars("")) 
    };
    
    // Single-character strings get an extra XOR on their only char
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) ((char[])chars)[0] ^= 0xb;
        return chars;
    }
    
    // Reverses the string obfuscation with a repeating five-value XOR key
    private static String decodeXorString(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        for (int i = 0; (length = length) > i; i++) {
           ((char[])chars)[i] = (char)(chars[i] ^ (i % 5 == 0 ? 17 : i % 5 == 1 ? 106 : i % 5 == 2 ? 88 : i % 5 == 3 ? 15 : 11));
        }
        return new String(chars).intern();
    }
    
    final JFrameViewerCmdPanel panel;
    /**
     * The real constructor is private. Outside code reaches it through the two-argument
     * constructor at the end of the class.
     */
    private ViewerResizeListener(JFrameViewerCmdPanel panel) {
        this.panel = panel;
    }
    public void componentHidden(ComponentEvent event) {
	return;
    }
    public void componentMoved(ComponentEvent event)
    {
	GraphicsConfiguration graphicsconfiguration = panel.getGraphicsConfiguration();
	// This is a reference comparison. It is true when the panel now reports another
	// GraphicsConfiguration instance, for example after moving to another screen device; storing
	// the new one makes further moves on that device do nothing.
	if (graphicsconfiguration != JFrameViewerCmdPanel.getStoredGraphicsConfiguration(panel)) {
	    JFrameViewerCmdPanel.getCanvas(panel).transferImage();
	    JFrameViewerCmdPanel.setGraphicsConfiguration(panel, graphicsconfiguration);
	}
    }
    public void componentResizedNonAutoScale()
    {
	Trace.logInfo(strings[0], strings[1]);
	// The scroll pane's whole size, not the viewport's, is compared with the bitmap.
	Dimension dimension = JFrameViewerCmdPanel.getScrollPane(panel).getSize();
	// flag means the bitmap is narrower or shorter than the scroll pane. For example, a 1024x768
	// bitmap in a 1280x700 pane sets it through the width alone.
	boolean flag = false;
	if (JFrameViewerCmdPanel.getCanvas(panel).getBitmapWidth() < dimension.width)
	    flag = true;
	if (JFrameViewerCmdPanel.getCanvas(panel).getBitmapHeight() < dimension.height)
	    flag = true;
	// The wrap happens only when no wrapper exists, so repeated resize events never nest panels.
	// The canvas leaves the viewport before it joins the new wrapper.
	if (flag && JFrameViewerCmdPanel.getCenterPanel(panel) == null) {
	    JFrameViewerCmdPanel.getScrollPane(panel).getViewport().remove(JFrameViewerCmdPanel.getCanvas(panel));
	    JFrameViewerCmdPanel.setCenterPanel(panel, new JPanel(new GridBagLayout()));
	    JFrameViewerCmdPanel.getCenterPanel(panel).add(JFrameViewerCmdPanel.getCanvas(panel));
	    JFrameViewerCmdPanel.getCenterPanel(panel).setBackground(Color.black);
	    JFrameViewerCmdPanel.getCenterPanel(panel).setVisible(true);
	    JFrameViewerCmdPanel.getScrollPane(panel).getViewport().add(JFrameViewerCmdPanel.getCenterPanel(panel));
	} else  if ((!flag && JFrameViewerCmdPanel.getCenterPanel(panel) != null)) {
            JFrameViewerCmdPanel.getScrollPane(panel).getViewport().remove(JFrameViewerCmdPanel.getCenterPanel(panel));
	    JFrameViewerCmdPanel.getScrollPane(panel).getViewport().add(JFrameViewerCmdPanel.getCanvas(panel));
	    JFrameViewerCmdPanel.setCenterPanel(panel, (JPanel) null);
	}
    }
    public void componentShown(ComponentEvent event) {
	return;
    }
    
	/**
	 * Accepts a ViewerCmdPanelMouseAdapter that it ignores and delegates to the private
	 * constructor.
	 */
	ViewerResizeListener(JFrameViewerCmdPanel panel, ViewerCmdPanelMouseAdapter refThis) {
		this(panel);
	}
}
