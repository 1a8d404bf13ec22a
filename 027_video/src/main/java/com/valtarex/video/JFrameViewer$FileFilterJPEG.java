package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A filter for displaying only JPEG images in the file chooser.
 */
public class JFrameViewer$FileFilterJPEG extends FileFilter {
    /** A reference to the viewer */
    private final JFrameViewer viewer;

    /**
     * Constructs a new <code>FileFilterJPEG</code>
     * 
     * @param viewer
     *        the <code>JFrameViewer</code>
     */
    public JFrameViewer$FileFilterJPEG(JFrameViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Gets whether to "accept" (i.e., display) a file or not.
     * 
     * @param f
     *        File to be accepted or rejected
     * @return boolean - TRUE means we should display the file FALSE means the
     *         filter should not display the file
     */
    public boolean accept(File f) {
        boolean skipGuards = PanelToolbar.skipGuards;
        if (f.isHidden())
        {
            return false;
        }        
        if (f.isDirectory())
        {
            return true;
        }

        String suffix = f.getName();

        boolean output = suffix.endsWith(zkmToString(""));
        if (!skipGuards) {
            if (!output)
            {
                output = suffix.endsWith(zkmToString(""));
            }
        }
        return output;
    }

    /**
     * Gets the description of this file filter.
     * 
     * @return String - description of this file filter
     */
    public String getDescription() {
        return JFrameViewer.resources.getString(zkmToString(""));
    }

    // decodes an obfuscated string literal
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
