/*
 * Wraps a native drive-access library behind InterfaceVmNativeLibrary: drive discovery, CD and
 * floppy capacity and table-of-contents queries, CD lock, unlock and eject, and handle-based open,
 * seek, read, write and close. initLib must succeed before anything else, because it sets the
 * static initialized flag that each wrapper calling a private native method checks first, throwing
 * ExceptionRequestFailed when it is false. Most wrappers log through Trace and turn an Exception
 * from the native call into ExceptionRequestFailed. Log tags, log messages and exception texts all
 * come by index from the shared strings table.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class avmWin32Library implements InterfaceVmNativeLibrary
{

    /**
     * Built once when the class initializes: each literal goes through toXorCharArray and then
     * decryptString. Methods pick entries by fixed index, so inserting or reordering entries
     * shifts the text of every log line and exception message that uses a later index.
     */
    private static final String strings[] = {
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")),
            decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray("")), decryptString(toXorCharArray(""))
    };
    /**
     * Static, so one successful initLib on any instance lets every instance pass the guard.
     * Nothing in this class sets it back to false.
     */
    static boolean    initialized;

    /**
     * Each native declaration binds to the loaded library by name and signature, so renaming one
     * or changing its parameter list breaks the binding when it is called.
     */
    private native int FindDrives(String[] names, String[] types);

    private native int StorageCheckVerify(String drivename, int[] waitTime);

    private native int GetCdCapacity(String deviceName, int[] capacity);

    private native int GetCdToc(String drivename, byte[] tocBuffer);

    private native int GetFloppyCapacity(String szDrive, int[] driveCapacity);

    private native int LockCd(String drivename);

    private native int UnlockCd(String drivename);

    private native int EjectCd(String drivename);

    private native int OpenDrive(String path, boolean forWriting, boolean ImageFile);

    private native void CloseDrive(int driveHandle, boolean abortWriteBeforeClose);

    private native void SeekDrive(int imageFileHandle, long fileOffset);

    private native int ReadDrive(int driveHandle, int numberOfBytesToRead, byte[] dataRead);

    private native int ReadCdDrive(int driveHandle, int sectorSize, int jigglePos, byte[] data);

    private native int WriteDrive(int driveHandle, int numberOfBytesToWrite, byte[] dataToWrite);

    private native int ReadSectors(int driveHandle, int numberOfBytesToRead, int tracksPerCyl, int bigEndian,
            byte[] dataRead);

    private native int WriteSectors(int driveHandle, int heads, int tracksPerCyl, short bigEndian, byte[] dataRead);

    /**
     * These two are public native methods with no initialized check, so calling them before a
     * successful initLib raises UnsatisfiedLinkError straight to the caller.
     */
    public native boolean isFloppyWritable(int fromDrive);

    public native boolean isDeviceWritable(int fromDrive);

    /**
     * Starts the flag false; a failed initLib leaves it that way.
     */
    static
    {
        initialized = false;
    }

    /**
     * Unlike the key-state wrappers elsewhere, a failed load is not swallowed: each catch logs and
     * throws ExceptionRequestFailed with its own message from the table. LinkageError covers
     * UnsatisfiedLinkError, which loadLibrary raises when the library is not on java.library.path.
     */
    public void initLib() throws ExceptionRequestFailed
    {
        Trace.logInfo(strings[8], strings[2]);
        try
        {
            System.loadLibrary(strings[7]);
            // Reached only when loadLibrary returned without throwing, so initialized is true only
            // after a real load.
            initialized = true;
            Trace.logInfo(strings[1], strings[11]);
        }
        catch (LinkageError error)
        {
            Trace.logError(strings[13], strings[10]);
            throw new ExceptionRequestFailed(strings[4]);
        }
        catch (SecurityException se)
        {
            Trace.logError(strings[0], strings[3]);
            throw new ExceptionRequestFailed(strings[12]);
        }
        catch (Exception ex)
        {
            Trace.logError(strings[5], strings[6], ex);
            throw new ExceptionRequestFailed(strings[9]);
        }
    }

    public int readDrive(int driveHandle, int size, byte buffer[]) throws ExceptionRequestFailed
    {
        return 0;
    }

    /**
     * Copies the native drive list into the caller's arrays and returns the native count. The
     * caller's arrays must have at least count slots each.
     */
    public int findDrives(String driveNames[], String driveTypes[]) throws ExceptionRequestFailed
    {
        // Read once at entry; a nonzero value cuts the copy loop short and makes writeSectors
        // throw.
        int canReturn = ApplianceSession.flag;
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[15], strings[17]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            // The only exception the guard block can raise is the ExceptionRequestFailed above,
            // which is rethrown unchanged, so a not-loaded failure skips the error logging of the
            // second catch.
            throw exception;
        }
        try
        {
            Trace.logInfo(strings[18], strings[14]);
            // The native call writes into these fixed 20-slot scratch arrays rather than into the
            // caller's arrays.
            String tempDriveNames[] = new String[20];
            String tempDriveTypes[] = new String[20];
            int count = FindDrives(tempDriveNames, tempDriveTypes);
            Trace.logInfo(strings[16], strings[19] + count);
            // the native call fills the arrays in reverse order
            for (int i = 0; i < count; i++)
            {
                // With count 3, driveNames[0] gets temp[2], driveNames[1] gets temp[1] and
                // driveNames[2] gets temp[0]; types are mirrored the same way so each name stays
                // paired with its type.
                driveNames[i] = tempDriveNames[(count - i) - 1];
                driveTypes[i] = tempDriveTypes[(count - i) - 1];
                // When the flag is nonzero, only driveNames[0] and driveTypes[0] are filled, yet
                // count is still returned.
                if (canReturn != 0)
                    break;
            }
            return count;
        }
        catch (Exception exception)
        {
            // Any Exception here, including an ArrayIndexOutOfBoundsException from caller arrays
            // shorter than count, becomes ExceptionRequestFailed. Errors such as
            // UnsatisfiedLinkError are not caught and reach the caller.
            Trace.logError(strings[20], strings[21], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Reports whether the native check returned nonzero.
     */
    public boolean storageCheckVerify(String drivename) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[68], strings[71]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        int result;
        try
        {
            Trace.logInfo(strings[69], strings[70]);
            // The wait-time out array is passed as null, so no wait time comes back to the caller.
            result = StorageCheckVerify(drivename, null);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[73], strings[72], exception);
            throw new ExceptionRequestFailed();
        }
        // Any nonzero native result, negative ones included, counts as true; only 0 gives false.
        return (result != 0);
    }

    public boolean hasAccessRights(String volumePath) throws ExceptionRequestFailed
    {
        return true;
    }

    /**
     * The native result is returned unchanged and dataSize is handed to the native call as given,
     * so the caller supplies the array the capacity lands in.
     */
    public int getCdCapacity(String driveName, int dataSize[]) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[23], strings[26]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            Trace.logInfo(strings[27], strings[24]);
            return GetCdCapacity(driveName, dataSize);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[22], strings[25], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * The caller owns tocBuffer and must size it; the native return value comes back unchanged.
     */
    public int getCdToc(String driveName, byte tocBuffer[]) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[99], strings[103]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            Trace.logInfo(strings[100], strings[101]);
            return GetCdToc(driveName, tocBuffer);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[102], strings[98], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Same pattern as getCdCapacity: the caller's array is passed through and the native int is
     * returned unchanged.
     */
    public int getFloppyCapacity(String driveName, int dataSize[]) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[87], strings[90]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            Trace.logInfo(strings[86], strings[88]);
            return GetFloppyCapacity(driveName, dataSize);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[91], strings[89], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Returns the native status unchanged; no value is treated as failure here, so the caller must
     * interpret it.
     */
    public int lockCd(String driveName) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[53], strings[52]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            Trace.logInfo(strings[51], strings[50]);
            return LockCd(driveName);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[54], strings[55], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Mirror of lockCd with the same guard, logging and unchanged return.
     */
    public int unlockCd(String driveName) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[43], strings[38]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            Trace.logInfo(strings[41], strings[42]);
            return UnlockCd(driveName);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[39], strings[40], exception);
            throw new ExceptionRequestFailed();
        }
    }

    public int ejectCd(String driveName) throws ExceptionRequestFailed
    {
        try
        {
            // This info line is logged before the guard, so it appears even when the library is
            // not loaded.
            Trace.logInfo(strings[66], strings[67]);
            if (!initialized)
            {
                Trace.logError(strings[62], strings[63]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            Trace.logInfo(strings[64], strings[65]);
            return EjectCd(driveName);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[61], strings[60], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Whatever int the native open returns is passed back, with no value singled out as a failed
     * open.
     */
    public int openDrive(String driveName, boolean forWriting, boolean imageFile) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[48], strings[44]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            Trace.logInfo(strings[47], strings[46]);
            return OpenDrive(driveName, forWriting, imageFile);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[49], strings[45], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Any Exception from the native close becomes ExceptionRequestFailed.
     */
    public void closeDrive(int driveHandle, boolean abortWriteBeforeClose) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[94], strings[93]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            Trace.logInfo(strings[92], strings[96]);
            CloseDrive(driveHandle, abortWriteBeforeClose);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[95], strings[97], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Unlike the other guarded wrappers, no info line is logged before the native call; only a
     * failure is logged.
     */
    public void seekDrive(int driveHandle, long fileOffset) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[85], strings[83]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            SeekDrive(driveHandle, fileOffset);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[82], strings[84], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * The byte count sent to the native read is buffer.length, so the whole buffer is the
     * requested size. A null buffer throws NullPointerException inside the try and therefore
     * surfaces as ExceptionRequestFailed.
     */
    public int readDrive(int driveHandle, byte buffer[]) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[57], strings[56]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            return ReadDrive(driveHandle, buffer.length, buffer);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[58], strings[59], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * The native call is outside any try, so an exception it throws, or a NullPointerException
     * from a null temp, reaches the caller unwrapped; only the not-loaded case maps to
     * ExceptionRequestFailed. The byte count is temp.length.
     */
    public int readDrive(int driveHandle, int heads, int tracksPerCyl, byte temp[]) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[74], strings[75]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (ExceptionRequestFailed exception)
        {
            throw exception;
        }
        return ReadSectors(driveHandle, temp.length, tracksPerCyl, heads, temp);
    }

    /**
     * buffer.length is passed as the native sector size and position as the jiggle position; as in
     * the sector-read overload, native exceptions are not wrapped.
     */
    public int readCDDevice(int driveHandle, int position, byte buffer[]) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[81], strings[80]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (ExceptionRequestFailed exception)
        {
            throw exception;
        }
        return ReadCdDrive(driveHandle, buffer.length, position, buffer);
    }

    /**
     * Sends the whole buffer, buffer.length bytes, and returns the native count unchanged.
     */
    public int writeDrive(int driveHandle, byte buffer[]) throws ExceptionRequestFailed
    {
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[77], strings[79]);
                throw new ExceptionRequestFailed();
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        try
        {
            return WriteDrive(driveHandle, buffer.length, buffer);
        }
        catch (Exception exception)
        {
            Trace.logError(strings[78], strings[76], exception);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Writes data of up to 32768 bytes with one native call; larger data is written as a first
     * 32768-byte chunk plus a recursive call on the remainder, and the per-call results are
     * summed.
     */
    public int writeSectors(int driveHandle, int heads, int tracksPerCyl, int maxWriteSector, byte data[])
            throws ExceptionRequestFailed
    {
        int canReturn = ApplianceSession.flag;
        try
        {
            if (!initialized)
            {
                Trace.logError(strings[30], strings[33]);
                throw new ExceptionRequestFailed(strings[31]);
            }
        }
        catch (ExceptionRequestFailed exception)
        {
            throw exception;
        }
        // data larger than 32768 bytes is written in 32768-byte chunks
        if (data.length > 32768)
        {
            // For 100000 bytes the recursion strips 32768 at each level: 67232, then 34464, then
            // 1696 bytes, which takes the single-call branch, so four native writes run in all.
            Trace.logInfo(strings[36], strings[37]);
            byte[] nextData;
            int totalWritten = 0;
            // The size argument is cast to short; a 32768-byte chunk is passed as -32768 because
            // 32768 does not fit in a short.
            int bytesWritten = WriteSectors(driveHandle, heads, tracksPerCyl, (short) -32768, data);
            totalWritten += bytesWritten;
            // Copies everything after the first 32768 bytes into a new array for the next call;
            // the native write above got the full array.
            nextData = new byte[data.length - 32768];
            System.arraycopy(data, 32768, nextData, 0, data.length - 32768);
            Trace.logInfo(strings[28],
                    (new StringBuilder(strings[34]).append(nextData.length).append(strings[29]).toString()));
            // The recursive call divides 32768 by tracksPerCyl, so a tracksPerCyl of 0 throws
            // ArithmeticException, which nothing here catches.
            bytesWritten = writeSectors(driveHandle, heads + 32768 / tracksPerCyl, maxWriteSector, nextData.length,
                    nextData);
            // A negative count from the recursive write or a nonzero flag ends the call with
            // ExceptionRequestFailed; the try/catch only rethrows it unchanged.
            if (bytesWritten < 0 || canReturn != 0)
                try
                {
                    throw new ExceptionRequestFailed(strings[35]);
                }
                catch (ExceptionRequestFailed exception)
                {
                    throw exception;
                }
            // With 40000 bytes, the first call covers 32768 and the recursive call writes the
            // remaining 7232 in one native call; the sum of both native results is returned.
            totalWritten += bytesWritten;
            return totalWritten;
        }
        else
        {
            // A data length of exactly 32768 also lands here, and its short cast is -32768, the
            // same value the chunked branch passes.
            int bytesWritten = WriteSectors(driveHandle, heads, tracksPerCyl, (short) data.length, data);
            // Negative native results are failures here; zero and positive counts are returned as
            // the bytes written.
            if (bytesWritten < 0 || canReturn != 0)
                try
                {
                    throw new ExceptionRequestFailed(strings[32]);
                }
                catch (ExceptionRequestFailed exception)
                {
                    throw exception;
                }
            return bytesWritten;
        }
    }

    /**
     * Turns a literal into a mutable char array for decryptString, adding one extra XOR with '['
     * on the first char when the literal is a single character.
     */
    private static char[] toXorCharArray(String s)
    {
        char xorCharArray[] = s.toCharArray();
        if (xorCharArray.length < 2)
            xorCharArray[0] ^= '[';
        return xorCharArray;
    }

    /**
     * Rewrites the given array in place, so the caller's array no longer holds its original chars
     * afterwards.
     */
    private static String decryptString(char xorCharArray[])
    {
        int length = xorCharArray.length;
        for (int i = 0; i < length; i++)
        {
            char temp = xorCharArray[i];
            int offset;
            // The XOR key repeats every five positions: indices 0, 5, 10 and so on share one key,
            // indices 1, 6, 11 share the next, and so on. Applying the same pass twice restores
            // the original chars, since XOR with the same value undoes itself.
            switch (i % 5)
            {
                case 0:
                    offset = 77;
                    break;

                case 1:
                    offset = 99;
                    break;

                case 2:
                    offset = 73;
                    break;

                case 3:
                    offset = 98;
                    break;

                default:
                    offset = 91;
                    break;
            }
            xorCharArray[i] = (char) (temp ^ offset);
        }
        // intern returns the canonical instance, so equal table entries share one String object.
        return (new String(xorCharArray)).intern();
    }
}
