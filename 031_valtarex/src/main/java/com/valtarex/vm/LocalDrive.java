package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.OS;

/**
 * This class holds all relevant information for a single disk drive/image on the local computer. It can also be used in a context where
 * other information needs not be considered (i.e. as a partition on the local computer).<br>
 */
public class LocalDrive
{
    InterfaceNativeLibrary nativeLibrary;
    private int driveNumber;
    private String name;
    private String description;
    private int type;
    private int mapping;
    private int blockSize;
    private long numberOfBlocks;
    private boolean readOnly;
    private long numberOfBlocks2;

    private static final String[] strings;
    static {
        strings = new String[10];
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[0] = new String(value).intern();
        }
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[1] = new String(value).intern();
        }
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[2] = new String(value).intern();
        }
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[3] = new String(value).intern();
        }
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[4] = new String(value).intern();
        }
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[5] = new String(value).intern();
        }
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[6] = new String(value).intern();
        }
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[7] = new String(value).intern();
        }
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[8] = new String(value).intern();
        }
        {
            char[] value = "".toCharArray();
            int length = value.length;
            for (int i = 0; i < length; i++)
            {
                char c = value[i];
                switch (i % 5)
                {
                 case 0 : 
                     c = (char) (c ^ 5);
                  break;
                case 1 : 
                    c = (char) (c ^ '\u0076');
                 break;
                case 2 : 
                    c = (char) (c ^ '{');
                 break;
                case 3 : 
                    c = (char) (c ^ '3');
                 break;
                default : 
                    c = (char) (c ^ '[');
                 break;
            }
                value[i] = c;
            }
            strings[9] = new String(value).intern();
        }
    }
    
    
    
    /**
     * Construct a new instance of LocalDrive.
     * 
     * @param driveNumber
     *            the drive number to assign to this instance
     * @param name
     *            the drive name
     * @param description
     *            the drive description
     * @param type
     *            the drive type
     * @param readOnly
     *            the read only flag
     */
    public LocalDrive(int driveNumber, String name, String description, int type, boolean readOnly)
    {
        if (OS.isWindows())
        {
            nativeLibrary = new avmWin32Library();
        }
        else if (OS.isLinux())
        {
            nativeLibrary = new avmLinuxLibrary();
        }
        else if (OS.isSolaris())
        {
            nativeLibrary = new avmSolarisLibrary();
        }
        else if (OS.isMacIntosh())
        {
            nativeLibrary = new avmMacOSXLibrary();
        }
        this.driveNumber = driveNumber;
        this.name = name;
        this.description = description;
        this.type = type;
        this.mapping = -1; // Not mapped yet.
        this.blockSize = 0;
        this.numberOfBlocks = 0;

        // These types of drives are always read only, whatever the
        // readOnly flag says...

        if ((!readOnly) && (type != 2) && (type != 5) && (type != 6))
        {
            this.readOnly = false;
        }
        else
        {
            this.readOnly = true;
        }
    }

    /**
     * Construct a new instance of LocalDrive.
     * 
     * @param driveNumber
     *            the drive number to assign to this instance
     * @param name
     *            the drive name
     * @param description
     *            the drive description
     * @param type
     *            the drive type
     * @param blockSize
     *            the size of a block for this drive in bytes
     * @param numberOfBlocks
     *            the number of blocks that this drive supports
     * @param readOnly
     *            the read only flag
     */
    public LocalDrive(int driveNumber, String name, String description, int type, int blockSize, long numberOfBlocks, boolean readOnly)
    {
        if (OS.isWindows())
        {
            nativeLibrary = new avmWin32Library();
        }
        else if (OS.isLinux())
        {
            nativeLibrary = new avmLinuxLibrary();
        }
        else if (OS.isSolaris())
        {
            nativeLibrary = new avmSolarisLibrary();
        }
        else if (OS.isMacIntosh())
        {
            nativeLibrary = new avmMacOSXLibrary();
        }
        this.driveNumber = driveNumber;
        this.name = name;
        this.description = description;
        this.type = type;
        this.mapping = -1; // Not mapped yet.
        this.blockSize = blockSize;
        this.numberOfBlocks = numberOfBlocks;

        // These types of drives are always read only, whatever the
        // readOnly flag says...

        if ((!readOnly) && (type != 2) && (type != 5) && (type != 6))
        {
            this.readOnly = false;
        }
        else
        {
            this.readOnly = true;
        }
    }

    /**
     * Return the drive number for this local drive.
     * 
     * @return the drive number
     */
    public int getDriveNumber()
    {
        return (this.driveNumber);
    }


    /**
     * Return the name of this local drive.
     * 
     * @return the name
     */
    public String getName()
    {
        return (this.name);
    }


    /**
     * Return the description of this local drive. This description can be used to render the name of this local drive.
     * 
     * @return the description
     */
    public String getDescription()
    {
        return (this.description);
    }


    /**
     * Return the type of this local drive. It should be used programmatically and not for display like the 'description' attribute.
     * 
     * @return the type of this drive
     */
    public int getType()
    {
        return (this.type);
    }


    /**
     * Return whether this local drive is read only.
     * 
     * @return true if the drive is read only. False otherwise.
     */
    public boolean isReadOnly()
    {
        return (this.readOnly);
    }


    /**
     * Turn on or off the read only attribute. Drives of type 2, 5 and 6 always stay read only.
     * 
     * @param ro
     *            The value that represents read only.
     */
    public void setReadOnly(boolean ro)
    {
        if ((this.type == 2) || (this.type == 5) || (this.type == 6))
        {
            this.readOnly = true;
        }
        else
        {
            this.readOnly = ro;
        }
    }


    /**
     * Return the current mapping of this local drive. Return -1 if the local drive is not currently mapped to a virtual drive.
     * 
     * @return the current mapping of the local drive
     */
    public int getMapping()
    {
        return (this.mapping);
    }


    /**
     * Assoicate this local drive with a particular virtual drive. This can be called with -1 to "unassociate" a particular local drive with
     * a virtual drive.
     * 
     * @param driveNumber
     *            The virtual drive that represents this local drive over the network.
     */
    public void setMapping(int driveNumber)
    {
        this.mapping = driveNumber;
    }


    /**
     * Since a local drive can be associated with at most one virtual drive the function that checks for that comes in handy.
     * 
     * @return true if this local drive is mapped. False otherwise.
     */
    public boolean isMapped()
    {
        return ((this.mapping >= 0) ? true : false);
    }


    public boolean isImgOrIsoFile()
    {
        return ((this.type == 5) || (this.type == 6)) ? true : false;
    }
    

    /**
     * Return the block size for this drive, in bytes.
     * 
     * @return the block size in bytes
     */
    public int getBlockSize()
    {
        return (this.blockSize);
    }


    /**
     * Define the number of bytes in a block.
     * 
     * @param blockSize
     *            the number to assign to the drive's block size
     */
    public void setBlockSize(int blockSize)
    {
        this.blockSize = blockSize;
    }


    /**
     * Return the number of blocks. In the case of a CD, this will return the number of sectors of the CD.
     * 
     * @return the number of blocks for the drive
     */
    public long getNumberOfBlocks()
    {
        return (this.numberOfBlocks);
    }


    /**
     * Define the number of blocks for this drive.
     * 
     * @param numberOfBlocks
     *            the number of blocks for this drive. In the case of a CD, this is the number of sectors.
     */
    public void setNumberOfBlocks(int numberOfBlocks)
    {
        this.numberOfBlocks = numberOfBlocks;
    }

    /**
     * Return the second dimension of blocks.
     * 
     * @return the secondary number of blocks for the drive
     */
    public long getNumberOfBlocks2()
    {
        return (this.numberOfBlocks2);
    }


    /**
     * Define the number of blocks for this drive.
     * 
     * @param numberOfBlocks2
     *            the number of rows in a 2 x n dimensional block array for this drive. The default is 0.
     */
    public void setNumberOfBlocks2(long numberOfBlocks2)
    {
        this.numberOfBlocks2 = numberOfBlocks2;
    }


    /**
     * Issue a native call to query the diskette drive for capacity information.
     * 
     * @return boolean true if no errors occurred querying the floppy drive.
     */
    public boolean queryFloppyCapacity() throws ExceptionRequestFailed
    {
        final int[] capacity = new int[2];

        int result = nativeLibrary.getFloppyCapacity(this.name, capacity);
        if (result == 1)
        {
            this.numberOfBlocks = capacity[0];
            this.blockSize = capacity[1];
            return true;
        }
        return false;
    }


    /**
     * Issue a native call to query the cd drive for capacity information.
     * 
     * @return boolean true if no errors occurred querying the cd drive.
     */
    public boolean queryCdCapacity() throws ExceptionRequestFailed
    {
        final int[] capacity = new int[2];
        QueryCdCapacity queryCdCapacity = new QueryCdCapacity(this);
        int result = queryCdCapacity.queryCdCapacity(this.name, capacity);

        if (result == 1)
        {
            this.numberOfBlocks = capacity[0];
            this.blockSize = capacity[1];
            return true;
        }
        return false;
    }


    /**
     * Issue a native call to get the Table Of Contents (TOC) for the device.
     * 
     * @return byte[] the toc data obtained from the cd drive, or null if the toc is not present. Throws an ExceptionRequestFailed if the
     *         toc cannot be retrieved at this time.
     */
    public byte[] getCdToc() throws ExceptionRequestFailed
    {
        // Arbitrary max size...

        final byte buffer[] = new byte[804];

        // Call the native library to get the toc..

        GetCdToc getCdToc = new GetCdToc(this);
        int result = getCdToc.getCdToc(this.name, buffer);

        if (result < 0)
        {
            return null;
        }

        // Package the data, and return...

        byte bufferTrimmed[] = new byte[result];
        System.arraycopy(buffer, 0, bufferTrimmed, 0, result);
        return (bufferTrimmed);
    }


    /**
     * Issue a native call to get an alternate Table Of Contents (TOC) for the device.
     * 
     * @param format
     *            the format
     * @param track
     *            the track number
     * @param session
     *            the session number
     * @return a byte array containing the TOC data, or null if the toc is not present
     */
    public byte[] getCdAlternateToc(byte format, byte track, byte session) throws ExceptionRequestFailed
    {
        // Arbitrary max size...

        final byte buffer[] = new byte[804];

        // Call the native library to get the toc...
        GetCdAlternateToc getCdAlternateToc = new GetCdAlternateToc(this);
        int result = getCdAlternateToc.getCdAlternateToc(this.name, format, track, session, buffer);
        
        //Is the result a positive result?
        if (result < 0)
        {
            //No, it is a negative result.
            return null;
        }
        
        // Package the data, and return...
        byte bufferTrimmed[] = new byte[result];
        System.arraycopy(buffer, 0, bufferTrimmed, 0, result);
        return (bufferTrimmed);        
    }

    /**
     * Get the Table Of Contents (TOC) for an attached Disco (iso) file.
     * 
     * This is a stub which does not call the native library.
     * 
     * @return byte[] an empty toc.
     */
    public byte[] getCdTocFromImage() throws ExceptionRequestFailed
    {
        final byte buffer[] = new byte[0];

        return (buffer);
    }


    /**
     * Return a fixed TOC image which allows the viewer to map a cd disco file (iso).
     * 
     * @return a simple TOC image
     */
    public byte[] getCdTocFromImageAlt() throws ExceptionRequestFailed
    {
        // A fixed TOC, as if we just got it from the native side...

        byte image[] = new byte[20];
        image[0] = (byte) 0x00;
        image[1] = (byte) 0x12;
        image[2] = (byte) 0x01;
        image[3] = (byte) 0x01;
        image[4] = (byte) 0x00;
        image[5] = (byte) 0x14;
        image[6] = (byte) 0x01;
        image[7] = (byte) 0x00;
        image[8] = (byte) 0x00;
        image[9] = (byte) 0x00;
        image[10] = (byte) 0x00;
        image[11] = (byte) 0x00;
        image[12] = (byte) 0x00;
        image[13] = (byte) 0x14;
        image[14] = (byte) 0xaa;
        image[15] = (byte) 0x00;
        image[16] = (byte) 0x00;
        image[17] = (byte) 0x11;
        image[18] = (byte) 0x76;
        image[19] = (byte) 0xe0;

        return (image);
    }


    // Reads the boot sector and returns its CHS parameters.

    boolean getCHS(int sectorStart, int diskSize, int[] CHS)
    {
        if (CHS.length < 3)
        {
            Trace.logError(strings[8], strings[1]);
            return false;
        }

        try
        {
            // Setup...

            BootSector DOSBootSector = new BootSector(sectorStart, this.type);

            // Do the goop...

            DOSBootSector.load();
            DOSBootSector.getCHS(diskSize, CHS);

            // Provide information...

            Trace.logInfo(strings[5], strings[6] + CHS[0] + "" + CHS[1] + "" + CHS[2] + strings[9]);
            return true;

        }

        catch (Exception cause)
        {
            Trace.logError(strings[2], strings[7] + this.driveNumber + strings[0] + this.type + strings[4] + sectorStart + strings[3], cause);
        }
        return false;
    }

}
