/*
 * Swing file-chooser filter that hides hidden files and always lists directories so the chooser
 * can browse into them. Other files are accepted by a suffix match on the lower-cased name, and
 * the filter's label comes from the PanelToolbarNormal resource bundle.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PanelToolbarNormal$FileFilterBMP extends FileFilter {
    private final PanelToolbarNormal owner;

    public PanelToolbarNormal$FileFilterBMP(PanelToolbarNormal normal) {
        super();
        owner = normal;
    }

    public boolean accept(File file) {
        boolean skipGuards = PanelToolbar.skipGuards;
        // Hidden files are rejected before the directory test, so a hidden directory is not listed
        // either; with skipGuards set this check is skipped and a hidden file is accepted instead.
        boolean hidden = file.isHidden();
        File file1;
        block1: {
            if (!skipGuards) {
                if (hidden) {
                    return false;
                }
                file1 = file;
                if (skipGuards) {
                    break block1;
                }
                hidden = file1.isDirectory();
            }
            if (hidden) {
                return true;
            }
            file1 = file;
        }
        // The name is lower-cased before the test, so the case of the file name is ignored, but
        // not the case of the suffix.
        boolean endsWith = file1.getName().toLowerCase().endsWith(zkmToString(""));
        if (!skipGuards) {
            if (endsWith) {
                return true;
            }
            endsWith = false;
        }
        return endsWith;
    }

    public String getDescription() {
        return PanelToolbarNormal.resources.getString(zkmToString(""));
    }

    // Decodes an XOR-masked string constant.
    private static String zkmToString(String s) {
        // Keys 122, 26, 55, 53 and 24 are picked by position modulo 5, so index 5 wraps back to
        // 122.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int index1 = index;
            char c = chars[index1];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[index1] = (char) (c ^ mask);
        }
        return new String(chars);
    }
}
