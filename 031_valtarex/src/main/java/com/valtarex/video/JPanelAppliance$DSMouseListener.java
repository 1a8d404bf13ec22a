/*
 * Forwards AWT mouse input on the panel's component to the remote session. Press and release
 * events update three button-state fields. Every press, release, move, drag and wheel event then
 * goes through mouseEventProcessing. That method clamps the point to the panel, scales it to
 * remote coordinates and sends it, along with the stored button states, through
 * session.cmdMouseMoved. The component cursor swaps between the panel's cursor and the default on
 * enter and exit. setMouseAlignFlag arms a log message that is written on the next enter.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;

class JPanelAppliance$DSMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener {
    private boolean leftButtonDown;
    private boolean middleButtonDown;
    private boolean rightButtonDown;
    private Component component;
    private boolean alignFlag;
    private Point alignPoint;
    final JPanelAppliance panel;
    /**
     * Log tag and text pairs: entries 0 and 1 go with send failures, entries 3 and 2 with the
     * align notice in mouseEntered.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        messages = decoded;
    }

    // XOR-decodes an obfuscated message string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The XOR key cycles through five values by character position, so the same text at a
            // different offset encodes differently.
            switch (index % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public JPanelAppliance$DSMouseListener(JPanelAppliance panelAppliance, Component component) {
        this.panel = panelAppliance;
        this.rightButtonDown = false;
        this.middleButtonDown = false;
        this.leftButtonDown = false;
        this.component = component;
        this.alignFlag = false;
        this.alignPoint = new Point();
    }

    @Override // java.awt.event.MouseListener
    public void mouseEntered(MouseEvent event) {
        // Cursor stays as the panel's own cursor while the pointer is over the component;
        // mouseExited restores the default cursor.
        this.component.setCursor(this.panel.cursor);
        if (PanelToolbar.flag == 0) {
            // With the flag at 0, the notice is logged only when setMouseAlignFlag armed it, and
            // it is logged once because the flag is cleared right after.
            if (!this.alignFlag) {
                return;
            }
            Trace.logInfo(messages[3], messages[2]);
        }
        this.alignFlag = false;
    }

    @Override // java.awt.event.MouseListener
    public void mouseExited(MouseEvent event) {
        this.component.setCursor(Cursor.getPredefinedCursor(0));
    }

    private void mouseEventProcessing(MouseEvent mouseEvent) {
        int flag = PanelToolbar.flag;
        int xPoint = mouseEvent.getX();
        int yPoint = mouseEvent.getY();
        // Clamps the local point to 0..panelWidth/scale and 0..panelHeight/scale, so drags outside
        // the component send the edge position.
        if (flag == 0 && xPoint < 0) {
            xPoint = 0;
        }
        if (flag == 0 && xPoint > this.panel.panelWidth / this.panel.scale) {
            xPoint = this.panel.panelWidth / this.panel.scale;
        }
        if (flag == 0 && yPoint < 0) {
            yPoint = 0;
        }
        if (flag == 0 && yPoint > this.panel.panelHeight / this.panel.scale) {
            yPoint = this.panel.panelHeight / this.panel.scale;
        }
        // Maps to remote pixels with integer arithmetic first, then applies the gain; e.g. x=512,
        // remoteWidth=1280, scale=1, panelWidth=1024 gives 512*1280/1024 = 640 before gain.
        int xx = (int) ((((xPoint * this.panel.remoteWidth) * this.panel.scale) / this.panel.panelWidth) * this.panel.mouseSettings.getMouseXGain());
        int yy = (int) ((((yPoint * this.panel.remoteHeight) * this.panel.scale) / this.panel.panelHeight) * this.panel.mouseSettings.getMouseYGain());
        try {
            char wheelMove = 0;
            // When the flag is nonzero nothing is sent, although the coordinates were already
            // computed.
            if (flag != 0) {
                return;
            }
            if (mouseEvent instanceof MouseWheelEvent) {
                // Rotation is negated and cast to char: a rotation of 1 becomes -1, stored as
                // 0xFFFF, and the receiver must read it as signed.
                wheelMove = (char) (((MouseWheelEvent) mouseEvent).getWheelRotation() * (-1));
            }
            this.panel.session.cmdMouseMoved(this.leftButtonDown, this.middleButtonDown, this.rightButtonDown, false, false, mouseEvent.isControlDown(), mouseEvent.isShiftDown(), xx, yy, wheelMove);
        } catch (IOException exception) {
            Trace.logError(messages[0], messages[1] + exception.getMessage(), exception);
        }
    }

    @Override // java.awt.event.MouseListener
    public void mousePressed(MouseEvent event) {
        int flag = PanelToolbar.flag;
        // Masks 16, 8 and 4 are the AWT BUTTON1, BUTTON2 and BUTTON3 modifier bits (left, middle,
        // right).
        int leftMask = event.getModifiers() & 16;
        if (flag == 0) {
            leftMask = leftMask != 0 ? 1 : 0;
        }
        boolean leftDown = (leftMask & 1) != 0;
        int middleMask = event.getModifiers() & 8;
        if (flag == 0) {
            middleMask = middleMask != 0 ? 1 : 0;
        }
        boolean middleDown = (middleMask & 1) != 0;
        int rightMask = event.getModifiers() & 4;
        if (flag == 0) {
            rightMask = rightMask != 0 ? 1 : 0;
        }
        boolean rightDown = (rightMask & 1) != 0;
        // A press overwrites all three states with what the event reports, so a button missing
        // from the modifiers counts as up.
        this.leftButtonDown = leftDown;
        this.middleButtonDown = middleDown;
        this.rightButtonDown = rightDown;
        mouseEventProcessing(event);
    }

    @Override // java.awt.event.MouseListener
    public void mouseReleased(MouseEvent event) {
        int flag = PanelToolbar.flag;
        // With the flag at 0, each button whose bit is set in the release event's modifiers is
        // marked up; the others keep their state.
        int buttonMask = event.getModifiers() & 16;
        if (flag == 0) {
            if (buttonMask != 0) {
                this.leftButtonDown = false;
            }
            buttonMask = event.getModifiers() & 8;
        }
        if (flag == 0) {
            if (buttonMask != 0) {
                this.middleButtonDown = false;
            }
            buttonMask = event.getModifiers() & 4;
        }
        if (buttonMask != 0) {
            this.rightButtonDown = false;
        }
        // Sent even when no state changed, so the remote side still receives a position update on
        // release.
        mouseEventProcessing(event);
    }

    @Override // java.awt.event.MouseListener
    public void mouseClicked(MouseEvent event) {
    }

    @Override // java.awt.event.MouseMotionListener
    public void mouseMoved(MouseEvent event) {
        debugPulse.writeParallelPort((byte) 0);
        debugPulse.writeParallelPort((byte) 1);
        mouseEventProcessing(event);
    }

    @Override // java.awt.event.MouseMotionListener
    public void mouseDragged(MouseEvent event) {
        mouseEventProcessing(event);
    }

    @Override // java.awt.event.MouseWheelListener
    public void mouseWheelMoved(MouseWheelEvent event) {
        mouseEventProcessing(event);
    }

    /**
     * Only stores the values; alignPoint is not read anywhere in this listener.
     */
    public void setMouseAlignFlag(boolean enable, Point point) {
        this.alignFlag = enable;
        this.alignPoint = point;
    }
}
