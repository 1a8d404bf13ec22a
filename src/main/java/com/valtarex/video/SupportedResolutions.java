package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The inherited set holds every supported size, and resStd and resWide split the same sizes by
 * aspect. Only add(int,int) and setSupportedResolutions keep the three in step. Adding or clearing
 * through the inherited methods leaves the two trees stale.
 */
public class SupportedResolutions extends HashSet
{
     TreeSet<Dimension> resStd = new TreeSet<Dimension>(new ResolutionCompare());
     TreeSet<Dimension> resWide = new TreeSet<Dimension>(new ResolutionCompare());
     
    // initialize the autoscale parameters for "standard" resolutions
     static TreeSet<AutoScaleParameters> m_scaleParmsStd = new TreeSet<AutoScaleParameters>(new AutoScaleCompare());
    static
    {
        // Each entry holds threshold, size up, decimation up, size down and decimation down,
        // ordered by threshold. Only the largest entry has no size up, and only the smallest has
        // no size down. The lookups below rely on both.
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(1600, 1200), null, 1, new Dimension(1280, 1024), 1));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(1280, 1024), new Dimension(1600, 1200), 1, new Dimension(1024, 768), 1));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(1024, 768), new Dimension(1280, 1024), 1, new Dimension(960, 720), 1));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(960, 720), new Dimension(1024, 768), 1, new Dimension(896, 672), 1));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(896, 672), new Dimension(960, 720), 1, new Dimension(832, 624), 1));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(832, 624), new Dimension(896, 672), 1, new Dimension(768, 576), 1));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(768, 576), new Dimension(832, 624), 1, new Dimension(704, 528), 1));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(704, 528), new Dimension(768, 576), 1, new Dimension(640, 480), 1));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(640, 480), new Dimension(704, 528), 1, new Dimension(1024, 768), 2));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(512, 384), new Dimension(640, 480), 1, new Dimension(832, 624), 2));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(416, 312), new Dimension(1024, 768), 2, new Dimension(640, 480), 2));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(320, 240), new Dimension(832, 624), 2, new Dimension(640, 480), 3));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(213, 160), new Dimension(640, 480), 2, new Dimension(640, 480), 4));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(160, 120), new Dimension(640, 480), 3, new Dimension(640, 480), 5));
        m_scaleParmsStd.add(new AutoScaleParameters(new Dimension(128, 96), new Dimension(640, 480), 4, null, 1));
    }
    
    // initialize the autoscale parameters for "wide" resolutions
    static TreeSet<AutoScaleParameters> m_scaleParmsWide = new TreeSet<AutoScaleParameters>(new AutoScaleCompare());
    static
    {
        m_scaleParmsWide.add(new AutoScaleParameters(new Dimension(1680, 1050), null, 1, new Dimension(1440, 900), 1));
        m_scaleParmsWide.add(new AutoScaleParameters(new Dimension(1440, 900), new Dimension(1680, 1050), 1, new Dimension(1280, 800), 1));
        m_scaleParmsWide.add(new AutoScaleParameters(new Dimension(1280, 800), new Dimension(1440, 900), 1, new Dimension(1024, 640), 1));
        m_scaleParmsWide.add(new AutoScaleParameters(new Dimension(1024, 640), new Dimension(1280, 800), 1, new Dimension(800, 500), 1));
        m_scaleParmsWide.add(new AutoScaleParameters(new Dimension(800, 500), new Dimension(1024, 640), 1, new Dimension(1440, 900), 2));
        m_scaleParmsWide.add(new AutoScaleParameters(new Dimension(720, 450), new Dimension(800, 500), 1, new Dimension(1280, 800), 2));
        m_scaleParmsWide.add(new AutoScaleParameters(new Dimension(640, 400), new Dimension(1440, 900), 2, new Dimension(1024, 640), 2));
        m_scaleParmsWide.add(new AutoScaleParameters(new Dimension(512, 320), new Dimension(1280, 800), 2, null, 2));
    }

    public void add(int width, int height)
    {
        add(new Dimension(width, height));
        // Here only ratios where width*10/height truncates to 16 count as wide, which covers 1.6
        // up to below 1.7. 1440x900 gives 16, while 1280x720 gives 17 and goes to resStd. A zero
        // height throws ArithmeticException.
        if (((width * 10) / height) == 16)
        {
            resWide.add(new Dimension(width, height));
        }
        else
        {
            resStd.add(new Dimension(width, height));
        }
    }
    
    public boolean isResolutionSupported(String r)
    {
        Iterator i = iterator();
        while (i.hasNext())
        {
            Dimension d = (Dimension)i.next();
            // The match is against "WxH" ignoring case, so "1024X768" matches.
            if (r.equalsIgnoreCase("" + d.width + "x" + d.height))
            {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isWideScreen(Dimension dim)
    {
    	return isWideScreen(dim.width, dim.height);
    }
    
    /*
     * A resolution is classified as wide if it is roughly 16:10 or 16:9.
     */

    public static boolean isWideScreen(int width, int height)
    {
        // Wide means width*10/height or width*9/height truncates to 16. 1440x900 and 1920x1080
        // both qualify; 1280x1024 gives 12 and 7 and does not. Unlike add, a 16:9 size counts as
        // wide here.
        return ((((width * 10) / height) == 16) || (((width * 9) / height) == 16));
    }
	
    public boolean isResolutionSupported(int width, int height)
    {
        Iterator i = iterator();
        while (i.hasNext())
        {
            Dimension d = (Dimension)i.next();
            if ((d.width == width) && (d.height == height))
            {
                return true;
            }
        }
        return false;
    }
    
    public boolean isResolutionSupported(Dimension dim)
    {
        return (isResolutionSupported(dim.width, dim.height));
    }

    /**
     * A size replaces the current maximum only when it is larger in both dimensions. For sizes
     * that do not nest, such as 1600x1200 and 1680x1050, the result therefore depends on hash
     * order. An empty set gives 0x0.
     */
    public Dimension getMaxSupportedResolution()
    {
        Dimension maxDim = new Dimension(0, 0);
        Iterator i = iterator();
        while (i.hasNext())
        {
            Dimension dim = (Dimension)i.next();
            if ((dim.getWidth() > maxDim.getWidth()) && (dim.getHeight() > maxDim.getHeight()))
            {
                maxDim = dim;
            }
        }
        return (maxDim);
    }

    /**
     * The trees are ordered by width, then height, so last() is the widest. Falling back to
     * resStd.last() throws NoSuchElementException when resStd is empty.
     */
    public Dimension getMaxSupportedResolution(Dimension refDim)
    {
        if (isWideScreen(refDim) && (! resWide.isEmpty()) )
        {
            return resWide.last();
        }
        return resStd.last();
    }    
    
    public Dimension getMinSupportedResolution()
    {
        // 3200x2400 is returned when the set is empty or no size is smaller in both dimensions.
        Dimension minDim = new Dimension(3200, 2400);
        Iterator i = iterator();
        while (i.hasNext())
        {
            Dimension dim = (Dimension)i.next();
            if ((dim.getWidth() < minDim.getWidth()) && (dim.getHeight() < minDim.getHeight()))
            {
                minDim = dim;
            }
        }
        return (minDim);
    }

    public Dimension getMinSupportedResolution(Dimension refDim)
    {
        if (isWideScreen(refDim) && (! resWide.isEmpty()) )
        {
            return resWide.first();
        }
        return resStd.first();
    }      
    
    /**
     * Replaces all three collections. The list must hold only Dimension objects.
     */
    public void setSupportedResolutions(ArrayList resolutions)
    {
        clear();
        resStd.clear();
        resWide.clear();
        Iterator resIterator = resolutions.iterator();
        while (resIterator.hasNext())
        {
            Dimension res = (Dimension)resIterator.next();
            add(res.width, res.height);
        }
    }
     
    public Dimension getNextSmallerResolution(Dimension curr, Dimension refDim)
    {
        // return the next smaller(by width) resolutions from the set
        
        // note that the list of supported resolutions only contains Dimension without the
        // flag indicating if the resoution is wide or std. The resolution will be selected
        // from the list that most matches the local system resolution type.
        TreeSet<Dimension> useResTable = resStd;
        if (isWideScreen(refDim) && (! resWide.isEmpty()) )
        {
            Trace.logInfo("SupportedResolutions", "getNextSmallestResolution Using wide mode");
            useResTable = resWide;
        }

        // headSet holds the sizes strictly smaller under ResolutionCompare, and curr need not be
        // in the set. With nothing smaller, the smallest size is returned. An empty table throws.
        SortedSet<Dimension> smaller = useResTable.headSet(curr);

        if (smaller.isEmpty())
        {
            // no smaller resolution found
            return useResTable.first();
        }
        
        return smaller.last();
    }

    public Dimension getNextLargerResolution(Dimension curr, Dimension refDim)
    {
        // return the next larger (by width) resolutions from the set
        
        // note that the list of supported resolutions only contains Dimension without the
        // flag indicating if the resoution is wide or std. The resolution will be selected
        // from the list that most matches the local system resolution type.
        TreeSet<Dimension> useResTable = resStd;
        if (isWideScreen(refDim) && (! resWide.isEmpty()) )
        {
            Trace.logInfo("SupportedResolutions", "getNextLargerResolution Using wide mode");
            useResTable = resWide;
        }

        // Passing false excludes curr itself. With nothing larger, the largest size is returned.
        SortedSet<Dimension> larger = useResTable.tailSet(curr, false);

        if (larger.isEmpty())
        {
            // no larger resolution found
            return useResTable.last();
        }
        
        return larger.first();
    }

    /**
     * Both dimensions must fit, and a size equal to the bounds counts as fitting.
     */
    private boolean willFit(Dimension res, Dimension bounds)
    {
        return (!((res.width > bounds.width) || (res.height > bounds.height)));
    }
    
    /**
     * Pairs a size with the decimation factor that goes with it.
     */
    public class SupportedResolution
    {
        public Dimension m_dim;
        public int m_df;
        
        SupportedResolution (Dimension dim , int df)
        {
            m_dim = dim;
            m_df = df;
        }
    }
    
    public SupportedResolution getNextLargestWithBounds(Dimension curr, Dimension bounds, final Dimension refDim)
    {
        Trace.logInfo("SupportedResolutions", "getNextLargestWithBounds curr: " + curr.toString() + " bound: " + bounds.toString());
        TreeSet<AutoScaleParameters> useScaleParms = m_scaleParmsStd;
        if (isWideScreen(refDim) && (! resWide.isEmpty()) )
        {
            Trace.logInfo("SupportedResolutions", "getNextLargestWithBounds Using wide mode");
            useScaleParms = m_scaleParmsWide;
        }
        AutoScaleParameters elected = null;
        AutoScaleParameters highest = null;

        // loop from largest to smallest, find first whose threshold is below curr and whose increased size is usable
        Object[] params = useScaleParms.toArray();
        // Walking from the largest threshold down, an entry is skipped while curr is within its
        // threshold in both dimensions, or while its size up is not supported. Example: curr
        // 1000x750, bounds 1280x1024, all sizes supported. Entries down to 1024x768 are skipped,
        // and 960x720 yields 1024x768 with factor 1.
        for (int i = (params.length - 1); i >= 0; i--)
        {
            AutoScaleParameters asp = (AutoScaleParameters) params[i];
            // The largest entry has no size up. Its own threshold is returned with factor 1 when
            // that size is supported and within bounds.
            if ((asp.m_sizeUp == null) && isResolutionSupported(asp.m_thresSize) && willFit(asp.m_thresSize, bounds))
            {
                return new SupportedResolution(asp.m_thresSize, 1);
            }
            else if (((curr.width <= asp.m_thresSize.width) && (curr.height <= asp.m_thresSize.height))
                    || (asp.m_sizeUp == null) || !isResolutionSupported(asp.m_sizeUp))
            {
                // not reached elected resolution
                continue;
            }
            else if (willFit(asp.m_sizeUp, bounds) || (asp.m_decimationFactorUp > 1))
            {
                // first hit .. capture in case we need to return the increased resolution regardless of bounds
                if (highest == null)
                {
                    highest = asp;
                }

                // found the next higher size and out of elected range
                elected = asp;
                break;
            }
            // increased size does not fit the bounds without decimation
        }
        // When no entry qualifies, the overall minimum supported size is returned with factor 1.
        if (elected == null)
        {
            // reached highest resolution
            if (highest != null)
            {
                // with consideration of bounds only decimation is left
                Trace.logInfo("SupportedResolutions", "getNextLargestWithBounds higest: " + highest.m_sizeUp.toString() + " df: " + highest.m_decimationFactorUp);
                return new SupportedResolution(highest.m_sizeUp, highest.m_decimationFactorUp);
            }
            // reached minimum resolution
            Trace.logInfo("SupportedResolutions", "getNextLargestWithBounds minumum dim: " + getMinSupportedResolution().toString() + ", df: " + 1);
            return new SupportedResolution(getMinSupportedResolution(), 1);
        }
        Trace.logInfo("SupportedResolutions", "getNextLargestWithBounds selected: " + elected.m_sizeUp.toString() + " df: " + elected.m_decimationFactorUp);
        return new SupportedResolution(elected.m_sizeUp, elected.m_decimationFactorUp);
        
    }

    public SupportedResolution getNextSmallestWithBounds(Dimension curr, boolean bound, Dimension refDim)
    {
        Trace.logInfo("SupportedResolutions", "getNextSmallestWithBounds curr: " + curr.toString() + " sharing: " + bound);
        AutoScaleParameters elected = null;
        
        TreeSet<AutoScaleParameters> useScaleParms = m_scaleParmsStd;
        if (isWideScreen(refDim) && (! resWide.isEmpty()) )
        {
            Trace.logInfo("SupportedResolutions", "getNextSmallestWithBounds Using wide mode");
            useScaleParms = m_scaleParmsWide;
        }

        // loop from smallest to largest, find first threshold above curr

        Iterator asps = useScaleParms.iterator();
        while (asps.hasNext())
        {
            AutoScaleParameters asp = (AutoScaleParameters)asps.next();
            // Going from the smallest threshold up, the first one that curr is below in either
            // dimension is chosen. With curr 1000x750 in the standard table this picks 1024x768
            // and returns 960x720 with factor 1.
            if ((curr.width < asp.m_thresSize.width) || (curr.height < asp.m_thresSize.height))
            {
                // found the next size
                elected = asp;
                break;
            }
            // not reached thresholds .. elected should be null after this
        }
        
        if (elected == null)
        {
            // no threshold above curr, fall back to the minimum supported resolution
            Trace.logInfo("SupportedResolutions", "getNextSmallestWithBounds returning elected null dim: " + getMinSupportedResolution().toString() + ", df: " + 1);
            return new SupportedResolution(getMinSupportedResolution(refDim), 1);
        }
        
        // check if resolution is applicatple to bounds settings
        if (bound && (elected.m_sizeDown != null) && !isResolutionSupported(elected.m_sizeDown))
        {
            // bounded to smalles resolution
            Trace.logInfo("SupportedResolutions", "getNextSmallestWithBounds bounded and min dim: " + getMinSupportedResolution().toString() 
                    + ", df: " + elected.m_decimationFactorDown);
            return new SupportedResolution(getMinSupportedResolution(refDim), elected.m_decimationFactorDown);
        }

        // Only the smallest entry has no size down, so the next entry's size down is used. In the
        // standard table, curr 100x80 picks 128x96, moves on to 160x120, and returns 640x480 with
        // factor 5. The bound test above has already used the original entry.
        if (elected.m_sizeDown == null)
        {
            // use the next entry in the list
            elected = useScaleParms.tailSet(elected, false).first(); 
            Trace.logInfo("SupportedResolutions", "getNextSmallestWithBounds loweest supported resolution in list: " + elected.m_sizeDown
                    + ", df: " + elected.m_decimationFactorDown);
        }

        // return an scaled resolution from the set
        Trace.logInfo("SupportedResolutions", "getNextSmallestWithBounds returning dim: " + elected.m_sizeDown
                + ", df: " + elected.m_decimationFactorDown);
        return new SupportedResolution(elected.m_sizeDown, elected.m_decimationFactorDown);
    }

    public Dimension getFullScreenRes(Dimension tgt)
    {
        Trace.logInfo("SupportedResolutions", "getFullScreenRes tgt: " + tgt.toString());
        
        // note that the list of supported resolutions only contains Dimension without the
        // flag indicating if the resoution is wide or std. The resolution will be selected
        // from the list that most matches the local system resolution type.
        TreeSet<Dimension> useResTable = resStd;
        if (isWideScreen(tgt) && (! resWide.isEmpty()) )
        {
            Trace.logInfo("SupportedResolutions", "getFullScreenRes Using wide mode");
            useResTable = resWide;
        }

        // loop from largest to smallest, find first with same or smaller thant target
        Object[] resArray = useResTable.toArray();
        for (int i = (resArray.length - 1); i >= 0; i--)
        {
            Dimension res = (Dimension) resArray[i];
            // The result must fit the target in both dimensions. A target of 1280x720 with wide
            // sizes 1024x640, 1280x800 and 1440x900 returns 1024x640.
            if ((tgt.width >= res.width) && (tgt.height >= res.height))
            {
                Trace.logInfo("SupportedResolutions", "getFullScreenRes selected: " + res.toString());
                return res;
            }
        }
        
        // reached minimum resolution
        Trace.logInfo("SupportedResolutions", "getFullScreenRes defaulting to minimum: " + getMinSupportedResolution(tgt));
        return (getMinSupportedResolution(tgt));
    }

    static public class AutoScaleParameters
    {
        public Dimension m_thresSize;
        public Dimension m_sizeUp;
        public Dimension m_sizeDown;
        public int m_decimationFactorUp;
        public int m_decimationFactorDown;
        
        public AutoScaleParameters(Dimension thresh, Dimension up, int dfup, Dimension down, int dfdown)
        {
            m_thresSize = thresh;
            m_sizeUp = up;
            m_sizeDown = down;
            m_decimationFactorUp = dfup;
            m_decimationFactorDown = dfdown;
        }
    }
    
    /**
     * Entries are ordered by threshold alone. Two entries with the same threshold count as one,
     * and the later add is dropped.
     */
    static class AutoScaleCompare extends ResolutionCompare
    {
        @Override
        public int compare(Object r1, Object r2)
        {
            AutoScaleParameters a1 = (AutoScaleParameters) r1;
            AutoScaleParameters a2 = (AutoScaleParameters) r2;
            return (super.compare(a1.m_thresSize, a2.m_thresSize));
        }
    }

    /**
     * Orders by width, then height, so 1280x800 sorts before 1280x1024, and both sort after
     * 1152x864. Equal sizes compare as 0 and collapse to one element in a TreeSet.
     */
    static class ResolutionCompare implements Comparator
    {
        public int compare(Object r1, Object r2)
        {
            Dimension d1 = (Dimension) r1;
            Dimension d2 = (Dimension) r2;
            if (d1.width < d2.width)
            {
                return (-1);
            }
            if (d1.width > d2.width)
            {
                return (1);
            }
            if (d1.height < d2.height)
            {
                return (-1);
            }
            if (d1.height > d2.height)
            {
                return (1);
            }
            return (0);
        }
        
    }
}
