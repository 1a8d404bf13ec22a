package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

public class SupportedResolutions extends HashSet<Dimension> {
    TreeSet<Dimension> resStd, resWide;
    static TreeSet<SupportedResolutions$AutoScaleParameters> m_scaleParmsStd;

    static TreeSet<SupportedResolutions$AutoScaleParameters> m_scaleParmsWide;

    static {
        m_scaleParmsStd = new TreeSet(new AutoScaleComparator());

        m_scaleParmsWide = new TreeSet(new AutoScaleComparator());

        SupportedResolutions.m_scaleParmsStd
                .add(new SupportedResolutions$AutoScaleParameters(new Dimension(1600, 1200), null, 1, new Dimension(1280, 1024),
                        1));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(1280, 1024),
                new Dimension(1600, 1200), 1, new Dimension(1024, 768), 1));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(1024, 768),
                new Dimension(1280, 1024), 1, new Dimension(960, 720), 1));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(960, 720),
                new Dimension(1024, 768), 1, new Dimension(896, 672), 1));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(896, 672),
                new Dimension(960, 720), 1, new Dimension(832, 624), 1));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(832, 624),
                new Dimension(896, 672), 1, new Dimension(768, 576), 1));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(768, 576),
                new Dimension(832, 672), 1, new Dimension(704, 528), 1));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(704, 528),
                new Dimension(768, 576), 1, new Dimension(640, 480), 1));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(640, 480),
                new Dimension(704, 528), 1, new Dimension(1024, 768), 2));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(512, 384),
                new Dimension(640, 480), 1, new Dimension(832, 624), 2));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(416, 312),
                new Dimension(1024, 768), 2, new Dimension(640, 480), 2));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(320, 240),
                new Dimension(832, 624), 2, new Dimension(640, 480), 3));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(213, 160),
                new Dimension(640, 480), 2, new Dimension(640, 480), 4));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(160, 120),
                new Dimension(640, 480), 3, new Dimension(640, 480), 5));

        SupportedResolutions.m_scaleParmsStd.add(new SupportedResolutions$AutoScaleParameters(new Dimension(128, 96),
                new Dimension(640, 480), 4, null, 1));

        SupportedResolutions.m_scaleParmsWide.add(new SupportedResolutions$AutoScaleParameters(new Dimension(1680, 1050), null, 1,
                new Dimension(1440, 900), 1));

        SupportedResolutions.m_scaleParmsWide.add(new SupportedResolutions$AutoScaleParameters(
                new Dimension(1440, 900), new Dimension(1680, 1050), 1, new Dimension(1280, 800), 1));

        SupportedResolutions.m_scaleParmsWide.add(new SupportedResolutions$AutoScaleParameters(new Dimension(1280, 800),
                new Dimension(1440, 900), 1, new Dimension(1024, 640), 1));

        SupportedResolutions.m_scaleParmsWide.add(new SupportedResolutions$AutoScaleParameters(new Dimension(1024, 640),
                new Dimension(1280, 800), 1, new Dimension(800, 500), 1));

        SupportedResolutions.m_scaleParmsWide.add(new SupportedResolutions$AutoScaleParameters(new Dimension(800, 500),
                new Dimension(1024, 640), 1, new Dimension(1440, 900), 2));

        SupportedResolutions.m_scaleParmsWide.add(new SupportedResolutions$AutoScaleParameters(new Dimension(720, 450),
                new Dimension(800, 500), 1, new Dimension(1280, 800), 2));

        SupportedResolutions.m_scaleParmsWide.add(new SupportedResolutions$AutoScaleParameters(new Dimension(640, 400),
                new Dimension(1440, 900), 2, new Dimension(1024, 640), 2));

        SupportedResolutions.m_scaleParmsWide.add(new SupportedResolutions$AutoScaleParameters(new Dimension(512, 320),
                new Dimension(1280, 800), 2, null, 2));
    }

    public SupportedResolutions() {
        this.resStd = new TreeSet(new DimensionComparator());
        this.resWide = new TreeSet(new DimensionComparator());
    }

    public void add(final int x, final int y) {
        this.add(new Dimension(x, y));
    }

    @Override
    public boolean add(final Dimension dim) {
        super.add(dim);
        if (isWideScreen(dim)) {
            this.resWide.add(new Dimension(dim.width, dim.height));
            if (ApplianceSession.flag == 0) {
                return true;
            }
        }
        this.resStd.add(new Dimension(dim.width, dim.height));
        return true;
    }

    public boolean isResolutionSupported(String strsize) {
        for (final Dimension d : this) {
            if (strsize.equalsIgnoreCase("" + d.width + "" + d.height)) {
                return true;
            }
            if (ApplianceSession.flag != 0) {
                break;
            }
        }
        return false;
    }

    public static boolean isWideScreen(final Dimension d) {
        return isWideScreen(d.width, d.height);
    }

    public static boolean isWideScreen(final int width, final int height) {
        return width * 10 / height == 16 || width * 9 / height == 16;
    }

    public boolean isResolutionSupported(final int width, final int height) {
        for (final Dimension d : this) {
            if (d.width == width && d.height == height) {
                return true;
            }
            if (ApplianceSession.flag != 0) {
                break;
            }
        }
        return false;
    }

    public boolean isResolutionSupported(final Dimension d) {
        return this.isResolutionSupported(d.width, d.height);
    }

    public Dimension getMaxSupportedResolution() {
        Dimension max = new Dimension(0, 0);
        for (final Dimension dim : this) {
            if (dim.getWidth() > max.getWidth() && dim.getHeight() > max.getHeight()) {
                max = dim;
            }
            if (ApplianceSession.flag != 0) {
                break;
            }
        }
        return max;
    }

    public Dimension getMaxSupportedResolution(final Dimension monRes) {
        if (isWideScreen(monRes) && !this.resWide.isEmpty()) {
            return this.resWide.last();
        }
        return this.resStd.last();
    }

    public Dimension getMinSupportedResolution() {
        Dimension min = new Dimension(3200, 2400);
        for (final Dimension dim : this) {
            if (dim.getWidth() < min.getWidth() && dim.getHeight() < min.getHeight()) {
                min = dim;
            }
            if (ApplianceSession.flag != 0) {
                break;
            }
        }
        return min;
    }

    public Dimension getMinSupportedResolution(final Dimension monRes) {
        if (isWideScreen(monRes) && !this.resWide.isEmpty()) {
            return this.resWide.first();
        }
        return this.resStd.first();
    }

    public void setSupportedResolutions(final ArrayList list) {
        this.clear();
        this.resStd.clear();
        this.resWide.clear();
        for (final Dimension dim : (ArrayList<Dimension>) list) {
            this.add(dim.width, dim.height);
            if (ApplianceSession.flag != 0) {
                break;
            }
        }
    }

    public Dimension getNextSmallerResolution(final Dimension currentRes, final Dimension monRes) {
        TreeSet resSet = this.resStd;
        if (isWideScreen(monRes) && !this.resWide.isEmpty()) {
            Trace.logInfo(SupportedResolutions.strings[22], SupportedResolutions.strings[23]);
            resSet = this.resWide;
        }
        final SortedSet sub = resSet.headSet(currentRes);
        if (sub.isEmpty()) {
            return (Dimension) resSet.first();
        }
        return (Dimension) sub.last();
    }

    public Dimension getNextLargerResolution(final Dimension currentRes, final Dimension monRes) {
        TreeSet resSet = this.resStd;
        if (isWideScreen(monRes) && !this.resWide.isEmpty()) {
            Trace.logInfo(SupportedResolutions.strings[41], SupportedResolutions.strings[42]);
            resSet = this.resWide;
        }
        for (final Dimension d : (TreeSet<Dimension>) resSet) {
            if (d.width > currentRes.width && d.height > currentRes.height) {
                return d;
            }
            if (ApplianceSession.flag != 0) {
                break;
            }
        }
        return (Dimension) resSet.last();
    }

    private boolean fitsWithin(final Dimension D1, final Dimension maxD) {
        return D1.width <= maxD.width && D1.height <= maxD.height;
    }

    public SupportedResolutions$SupportedResolution getNextLargestWithBounds(final Dimension currentRes, final Dimension reqRes,
            final Dimension monRes) {
        Trace.logInfo(SupportedResolutions.strings[9],
                SupportedResolutions.strings[15] + currentRes.toString() + SupportedResolutions.strings[10]
                        + reqRes.toString());
        TreeSet m_scaleParmsUse = SupportedResolutions.m_scaleParmsStd;
        if (isWideScreen(monRes) && !this.resWide.isEmpty()) {
            Trace.logInfo(SupportedResolutions.strings[8], SupportedResolutions.strings[11]);
            m_scaleParmsUse = SupportedResolutions.m_scaleParmsWide;
        }
        SupportedResolutions$AutoScaleParameters res = null;
        final Object previous = null;
        final Object[] array = m_scaleParmsUse.toArray();
        for (int i = array.length - 1; i >= 0; --i) {
            final SupportedResolutions$AutoScaleParameters scl = (SupportedResolutions$AutoScaleParameters) array[i];
            if (scl.m_sizeUp == null && this.isResolutionSupported(scl.m_thresSize)
                    && this.fitsWithin(scl.m_thresSize, reqRes)) {
                return new SupportedResolutions$SupportedResolution(this, scl.m_thresSize, 1);
            }
            if ((currentRes.width > scl.m_thresSize.width || currentRes.height > scl.m_thresSize.height)
                    && this.isResolutionSupported(scl.m_sizeUp)
                    && (this.fitsWithin(scl.m_sizeUp, reqRes) || scl.m_decimationFactorUp > 1)) {
                if (res == null) {
                    res = scl;
                }
                Trace.logInfo(SupportedResolutions.strings[18],
                        SupportedResolutions.strings[20] + scl.m_sizeUp.toString() + SupportedResolutions.strings[12]
                                + scl.m_decimationFactorUp);
                return new SupportedResolutions$SupportedResolution(this, scl.m_sizeUp, scl.m_decimationFactorUp);
            }
            if (ApplianceSession.flag != 0) {
                break;
            }
        }
        if (res != null) {
            Trace.logInfo(SupportedResolutions.strings[21],
                    SupportedResolutions.strings[17] + res.m_sizeUp.toString() + SupportedResolutions.strings[13]
                            + res.m_decimationFactorUp);
            return new SupportedResolutions$SupportedResolution(this, res.m_sizeUp, res.m_decimationFactorUp);
        }
        Trace.logInfo(SupportedResolutions.strings[16],
                SupportedResolutions.strings[14] + this.getMinSupportedResolution().toString()
                        + SupportedResolutions.strings[19] + 1);
        return new SupportedResolutions$SupportedResolution(this, this.getMinSupportedResolution(), 1);
    }

    public SupportedResolutions$SupportedResolution getNextSmallestWithBounds(final Dimension currentRes, final boolean requireExactSize,
            final Dimension monRes) {
        Trace.logInfo(SupportedResolutions.strings[28], SupportedResolutions.strings[32]
                + currentRes.toString() + SupportedResolutions.strings[36] + requireExactSize);
        TreeSet m_scaleParmsUse = SupportedResolutions.m_scaleParmsStd;
        if (isWideScreen(monRes) && !this.resWide.isEmpty()) {
            Trace.logInfo(SupportedResolutions.strings[25], SupportedResolutions.strings[35]);
            m_scaleParmsUse = SupportedResolutions.m_scaleParmsWide;
        }
        SupportedResolutions$AutoScaleParameters scl = null;
        for (final SupportedResolutions$AutoScaleParameters elem : (TreeSet<SupportedResolutions$AutoScaleParameters>) m_scaleParmsUse) {
            if ((currentRes.width >= elem.m_thresSize.width
                            && (currentRes.width != elem.m_thresSize.width || currentRes.height >= elem.m_thresSize.height))
                    || elem.m_sizeDown == null || !this.isResolutionSupported(elem.m_sizeDown)) {
                continue;
            }
            scl = elem;
            break;
        }
        if (scl == null) {
            Trace.logInfo(SupportedResolutions.strings[26],
                    SupportedResolutions.strings[33] + this.getMinSupportedResolution().toString()
                            + SupportedResolutions.strings[34] + 1);
            return new SupportedResolutions$SupportedResolution(this, this.getMinSupportedResolution(monRes), 1);
        }
        if (requireExactSize && scl.m_sizeDown != null && !this.isResolutionSupported(scl.m_sizeDown)) {
            Trace.logInfo(SupportedResolutions.strings[37],
                    SupportedResolutions.strings[27] + this.getMinSupportedResolution().toString()
                            + SupportedResolutions.strings[24] + scl.m_decimationFactorDown);
            return new SupportedResolutions$SupportedResolution(this, this.getMinSupportedResolution(monRes),
                    scl.m_decimationFactorDown);
        }
        if (scl.m_sizeDown == null) {
            Object candidate = null;
            for (final SupportedResolutions$AutoScaleParameters elem2 : (TreeSet<SupportedResolutions$AutoScaleParameters>) m_scaleParmsUse) {
                if (elem2.m_thresSize.width > currentRes.width
                        && elem2.m_thresSize.height > currentRes.height) {
                    candidate = elem2;
                    break;
                }
            }
            if (candidate == null) {
                scl = (SupportedResolutions$AutoScaleParameters) m_scaleParmsUse.last();
                if (ApplianceSession.flag != 0) {
                    scl = (SupportedResolutions$AutoScaleParameters) candidate;
                }
            } else {
                scl = (SupportedResolutions$AutoScaleParameters) candidate;
            }
            Trace.logInfo(SupportedResolutions.strings[29],
                    SupportedResolutions.strings[30] + scl.m_sizeDown + SupportedResolutions.strings[40]
                            + scl.m_decimationFactorDown);
        }
        Trace.logInfo(SupportedResolutions.strings[38], SupportedResolutions.strings[39]
                + scl.m_sizeDown + SupportedResolutions.strings[31] + scl.m_decimationFactorDown);
        return new SupportedResolutions$SupportedResolution(this, scl.m_sizeDown, scl.m_decimationFactorDown);
    }

    public Dimension getFullScreenRes(final Dimension monDim) {
        Trace.logInfo(SupportedResolutions.strings[3], SupportedResolutions.strings[1] + monDim.toString());
        TreeSet resSet = this.resStd;
        if (isWideScreen(monDim) && !this.resWide.isEmpty()) {
            Trace.logInfo(SupportedResolutions.strings[6], SupportedResolutions.strings[5]);
            resSet = this.resWide;
        }
        Dimension fullScreenRes = null;
        final Object[] array = resSet.toArray();
        for (int i = array.length - 1; i >= 0; --i) {
            final Dimension dim = (Dimension) array[i];
            if (monDim.width >= dim.width || monDim.height >= dim.height) {
                fullScreenRes = dim;
                Trace.logInfo(SupportedResolutions.strings[0], SupportedResolutions.strings[7] + dim.toString());
                return fullScreenRes;
            }
            if (ApplianceSession.flag != 0) {
                break;
            }
        }
        fullScreenRes = this.getMinSupportedResolution(monDim);
        Trace.logInfo(SupportedResolutions.strings[2], SupportedResolutions.strings[4] + fullScreenRes);
        return fullScreenRes;
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u000b');
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 75;
                case 1 -> 2;
                case 2 -> 17;
                case 3 -> 36;
                default -> 11;
            };
        }
        return new String(chars).intern();
    }
}
