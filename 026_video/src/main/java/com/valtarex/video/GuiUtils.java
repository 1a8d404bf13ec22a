/*
 * Captures the image shown by an appliance panel, either to a JPEG file chosen by the user or to
 * the system clipboard, and stores scaling settings in a session before starting its video. The
 * static resource manager is shared with the nested filter class, which reads its strings through
 * GuiUtils. File capture runs in a fixed order: chooser, name completion, overwrite confirmation,
 * then encoding. Any refusal along the way returns quietly.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class GuiUtils {

    /**
     * Package-visible so that helper classes in this package can fetch their texts from it.
     */
    static final ResourceManager resourceManager =
            ResourceManager.getManager(decodeString(""));

    public void captureToFile(final JPanelAppliance panel) {
        JFileChooser filePicker = new JFileChooser();
        filePicker.setFileFilter(new GuiUtils$FileFilterJPEG(this));
        // Shows a modal save dialog; any answer other than approve ends the capture with no file
        // written.
        int returnVal = filePicker.showSaveDialog(panel);
        filePicker.setAcceptAllFileFilterUsed(false);

        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        String outputFile =
                filePicker.getSelectedFile().getAbsolutePath();

        if (outputFile == null) {
            return;
        }

        // A suffix is added only when the name ends in neither accepted suffix, and which suffix
        // is added depends on the platform.
        if ((!outputFile.endsWith(decodeString(""))) &&
                (!outputFile.endsWith(decodeString(""))))
            if (OS.isWindows()) {
                outputFile += decodeString("");
            } else {
                outputFile += decodeString("");
            }

        File checkExisting = new File(outputFile);
        if (checkExisting.exists()) {
            int result = JOptionPane.showConfirmDialog(panel,
                    MessageFormat.format(resourceManager.
                            getString(decodeString("")),
                            new Object[]{outputFile}),
                    resourceManager.getString(decodeString("")),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            if (result != JOptionPane.YES_OPTION) {
                return;
            }
            // The old file is removed only after the user answers yes; any other answer returns
            // before the file is touched.
            checkExisting.delete();
        }

        try {
            FileOutputStream fileOutputStream =
                    new FileOutputStream(outputFile);
            BufferedOutputStream jpgFile = new
                    BufferedOutputStream(fileOutputStream);
            JPEGEncodeParam encodeParam =
                    JPEGCodec.
                            getDefaultJPEGEncodeParam(panel.getBufferedImage());
            float quality = (float) 5.0;
            encodeParam.setQuality(quality, false);
            JPEGImageEncoder encoder =
                    JPEGCodec.createJPEGEncoder(jpgFile);
            encoder.encode(panel.getBufferedImage());
            jpgFile.flush();
            jpgFile.close();
        } catch (IOException e) {
            // Write failures are shown to the user in a message tied to the panel instead of being
            // thrown.
            Message.showReasonMessage(panel,
                    resourceManager.getString(decodeString("")),
                    resourceManager.getString(decodeString("")));
        }
    }


    public void captureToClipboard(final JPanelAppliance panel) {
        BufferedImage base = panel.getBufferedImage();
        BufferedImage clipboardImage;
        // With no image yet there is nothing to copy, so the call only logs.
        if (base == null) {
            Trace.logInfo(decodeString(""),
                    decodeString(""));
            return;
        }

        Trace.logInfo(decodeString(""), new StringBuffer().
                append(decodeString(""))
                .append(
                        base.getWidth())
                .append(
                        decodeString(""))
                .append(
                        base.getHeight())
                .append(
                        decodeString(""))
                .append(
                        base.getType())
                .toString());

        // A new image of the same size and type receives a copy of the pixel data, so the
        // clipboard holds a snapshot that later drawing on the panel does not change.
        clipboardImage = new BufferedImage(base.getWidth(),
                base.getHeight(), base.getType());
        clipboardImage.setData(
                base.getData(
                        new Rectangle(base.getWidth(), base.getHeight())));

        Toolkit.getDefaultToolkit().getSystemClipboard().
                setContents(new GuiUtils$TransferableVideo(this, clipboardImage),
                        new GuiUtils$ClipboardOwnerVideo(this));
    }


    public void setScaling(final ApplianceSession session,
                           boolean isAutoScale,
                           int width,
                           final int height) {
        // The settings are written before cmdStartVideo is called. An IOException from that call
        // is logged and not passed to the caller.
        setPersistentDataForAutoScale(session,
                isAutoScale,
                width,
                height);
        try {
            session.cmdStartVideo();
        } catch (IOException e) {

            Trace.logError(decodeString(""),
                    e.getMessage(),
                    e);

        }
    }

    /**
     * Set the session persistent data element.  Only sets the
     * autoscale, full scale, and form size.  Also sets the decimation
     * if autoscale is false
     *
     * @param session    - Appliance Session
     * @param isAutoScale - true if autoscale enabled
     * @param width      - width of display form
     * @param height     - height of display form
     */
    public void setPersistentDataForAutoScale(ApplianceSession session,
                                              boolean isAutoScale,
                                              int width,
                                              int height) {

        ApplianceSessionInfo info = null;

        try {
            // Read in the existing data
            info = session.getPersistentData();

            info.setAutoScale(isAutoScale);
            info.setFullScale(false);
            // Casting to short wraps sizes above 32767; for example, 40000 becomes -25536.
            info.setPanedWidth((short) width);
            info.setPanedHeight((short) height);

            // With autoscale on, the decimation factor stays at whatever value was stored.
            if (!isAutoScale) {
                // autoscale is off so set to no scaling
                info.setDecimationFactor(1);
            }


            // Store the updated data back to the session
            session.setPersistentData(info);

        } catch (Exception e) {
            // Any failure is logged, including the exception thrown when getPersistentData returns
            // null. If the failure comes before setPersistentData, nothing is stored.
            Trace.logError(decodeString(""),
                    e.getMessage(),
                    e);
        }
    }

    private static String decodeString(String str)
    {
        char[] chars = str.toCharArray();
        for (int i = 0, size = chars.length; i < size;) {
            int key;
            switch (i % 5) {
                case 0: key = 93;
                    break;
                case 1: key = 65;
                    break;
                case 2: key = 54;
                    break;
                case 3: key = 75;
                    break;
                default: key = 49;

            }
            // XORs each character with one of five keys picked by index mod 5.
            chars[i] = (char)(chars[i++] ^ key);
        }
        return new String(chars);
    }

}
