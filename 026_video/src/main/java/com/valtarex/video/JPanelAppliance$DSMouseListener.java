/*
 * Turns AWT mouse events on one component into commands for the panel's session. Press and release
 * events update three button-state booleans from the event's modifier masks. Every press, release,
 * move, drag and wheel event then goes through mouseEventProcessing. That method clamps the
 * position to the displayed image, scales it to the target's coordinates with per-axis gains from
 * mouseSettings, and calls session.cmdMouseMoved with the stored button state. The flag set by
 * setMouseAlignFlag is consumed on the next mouseEntered. A null session or mouseSettings on the
 * panel makes mouseEventProcessing throw.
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
    private final JPanelAppliance panel;
    /**
     * Button states are kept between events, so moves and drags report the buttons last seen held
     * by press and release.
     */
    private boolean leftButtonDown;
    private boolean middleButtonDown;
    private boolean rightButtonDown;
    /**
     * Set by setMouseAlignFlag together with mouseAlignPoint, and cleared by mouseEntered.
     */
    private boolean mouseAlignFlag;
    private Point mouseAlignPoint;
    /**
     * The component whose cursor is switched on enter and exit.
     */
    private Component component;

    public JPanelAppliance$DSMouseListener(final JPanelAppliance panel, final Component component) {
        super();
        this.panel = panel;
        this.leftButtonDown = false;
        this.middleButtonDown = false;
        this.rightButtonDown = false;
        this.component = component;
        this.mouseAlignFlag = false;
        this.mouseAlignPoint = new Point();
    }

    public void mouseEntered(final MouseEvent mouseEvent) {
        // Applies the panel's cursor on entry; mouseExited restores predefined cursor 0, the AWT
        // default cursor.
        this.component.setCursor(this.panel.cursor);
        // With a nonzero flowFlag the align flag is dropped without logging.
        if(PanelToolbar.flowFlag != 0) {
            this.mouseAlignFlag = false;
            return;
        }

        if(!this.mouseAlignFlag) {
            return;
        }

        Trace.logInfo(unscramble(""), unscramble(""));
        this.mouseAlignFlag = false;
    }

    public void mouseExited(final MouseEvent mouseEvent) {
        this.component.setCursor(Cursor.getPredefinedCursor(0));
    }

    // Clamps the event position to the panel and scales it to target coordinates before sending it.
    private void mouseEventProcessing(final MouseEvent mouseEvent) {
        int flowFlag = PanelToolbar.flowFlag;
        int x = mouseEvent.getX();
        int y = mouseEvent.getY();
        // value carries the coordinate under test through the labelled blocks: first x against the
        // width limits, then y against the height limits.
        int value = x;
        clampX: {
            if(flowFlag == 0) {
                if(value < 0) {
                    x = 0;
                    if(flowFlag == 0) {
                        value = y;
                        break clampX;
                    }
                }

                value = x;
            }

            if(flowFlag == 0) {
                // Example: imageWidth 1024 and scaleFactor 2 give a displayed width of 512, so an
                // x of 600 is clamped to 512.
                if(value > this.panel.imageWidth / this.panel.scaleFactor) {
                    x = this.panel.imageWidth / this.panel.scaleFactor;
                }

                value = y;
            }
        }

        int divisor;
        scale: {
            clampY: {
                if(flowFlag == 0) {
                    if(value < 0) {
                        y = 0;
                        if(flowFlag == 0) {
                            break clampY;
                        }
                    }

                    value = y;
                }

                // divisor is reused: here it is the displayed height limit, and later the raw
                // imageHeight in the y scaling.
                divisor = this.panel.imageHeight / this.panel.scaleFactor;
                if(flowFlag != 0) {
                    break scale;
                }

                if(value > divisor) {
                    y = this.panel.imageHeight / this.panel.scaleFactor;
                }
            }

            // Example: x 256, targetWidth 800, scaleFactor 2 and imageWidth 1024 give
            // 256*800*2/1024 = 400 before the X gain is applied, mapping displayed pixels to
            // target pixels.
            x = (int)(x * this.panel.targetWidth * this.panel.scaleFactor / this.panel.imageWidth * this.panel.mouseSettings.getMouseXGain());
            value = y * this.panel.targetHeight * this.panel.scaleFactor;
            divisor = this.panel.imageHeight;
        }

        // y follows the same formula, split across value (y*targetHeight*scaleFactor) and divisor
        // (imageHeight), and then the Y gain is applied.
        int scaledY = (int)(value / divisor * this.panel.mouseSettings.getMouseYGain());
        try {
            // Stays 0 for non-wheel events. A wheel rotation is negated before it is narrowed to
            // char, so a rotation of -1 is sent as 1.
            char wheelRotation = '\0';
            if(flowFlag == 0) {
                if(mouseEvent instanceof MouseWheelEvent) {
                    wheelRotation = (char)(((MouseWheelEvent)mouseEvent).getWheelRotation() * -1);
                }

                this.panel.session.cmdMouseMoved(this.leftButtonDown, this.middleButtonDown, this.rightButtonDown, false, false, mouseEvent.isControlDown(), mouseEvent.isShiftDown(), x, scaledY, wheelRotation);
            }
        }
        catch(IOException e) {
            // A failed send is logged and the event is dropped, with no retry.
            Trace.logError(unscramble(""), new StringBuilder().append(unscramble("")).append(e.getMessage()).toString(), e);
        }
    }

    public void mousePressed(final MouseEvent mouseEvent) {
        int flowFlag = PanelToolbar.flowFlag;
        // Masks 16, 8 and 4 are the AWT BUTTON1, BUTTON2 and BUTTON3 modifier masks. A press sets
        // all three states from the event, so buttons already held are reported too.
        int buttonBit = mouseEvent.getModifiers() & 16;
        if(flowFlag == 0) {
            buttonBit = buttonBit != 0 ? 1 : 0;
        }

        this.leftButtonDown = (buttonBit & 1) != 0;
        buttonBit = mouseEvent.getModifiers() & 8;
        if(flowFlag == 0) {
            buttonBit = buttonBit != 0 ? 1 : 0;
        }

        this.middleButtonDown = (buttonBit & 1) != 0;
        buttonBit = mouseEvent.getModifiers() & 4;
        if(flowFlag == 0) {
            buttonBit = buttonBit != 0 ? 1 : 0;
        }

        this.rightButtonDown = (buttonBit & 1) != 0;
        this.mouseEventProcessing(mouseEvent);
    }

    public void mouseReleased(final MouseEvent mouseEvent) {
        int flowFlag = PanelToolbar.flowFlag;
        int buttonBit = mouseEvent.getModifiers() & 16;
        // On release, only the buttons present in the event's modifiers are cleared; the others
        // keep their stored state.
        if(flowFlag == 0) {
            if(buttonBit != 0) {
                this.leftButtonDown = false;
            }

            buttonBit = mouseEvent.getModifiers() & 8;
        }

        if(flowFlag == 0) {
            if(buttonBit != 0) {
                this.middleButtonDown = false;
            }

            buttonBit = mouseEvent.getModifiers() & 4;
        }

        if(buttonBit != 0) {
            this.rightButtonDown = false;
        }

        this.mouseEventProcessing(mouseEvent);
    }

    /**
     * Press and release already send the button changes, so clicks add nothing.
     */
    public void mouseClicked(final MouseEvent mouseEvent) {
    }

    public void mouseMoved(final MouseEvent mouseEvent) {
        // Writes 0 and then 1 to debugPulse's parallel port on every move, before the move is
        // processed.
        JPanelAppliance.debugPulse.writeParallelPort((byte)0);
        JPanelAppliance.debugPulse.writeParallelPort((byte)1);
        this.mouseEventProcessing(mouseEvent);
    }

    public void mouseDragged(final MouseEvent mouseEvent) {
        this.mouseEventProcessing(mouseEvent);
    }

    /**
     * The next mouseEntered with flowFlag 0 logs once and clears the flag.
     */
    public void setMouseAlignFlag(final boolean mouseAlignFlag, final Point mouseAlignPoint) {
        this.mouseAlignFlag = mouseAlignFlag;
        this.mouseAlignPoint = mouseAlignPoint;
    }

    public void mouseWheelMoved(final MouseWheelEvent mouseWheelEvent) {
        this.mouseEventProcessing(mouseWheelEvent);
    }

    // Decodes an obfuscated string literal.
    private static String unscramble(String str) {
        // XORs each character with one of five keys picked by its index modulo 5, so applying it
        // twice returns the input.
        char[] chars = str.toCharArray();
        int len = chars.length;
        for(int i = 0; i < len; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 65;
                    break;
            }

            chars[i] = ((char)(chars[i] ^ key));
        }

        return new String(chars);
    }
}
