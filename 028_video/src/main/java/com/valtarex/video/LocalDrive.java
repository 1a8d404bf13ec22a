/*
 * Holds what the client knows about one local drive: its number, name, description, type code,
 * read-only flag, block geometry and the remote slot it is mapped to. A drive starts unmapped with
 * mapping -1, and setMapping with a value of zero or more makes isMapped true. Each instance also
 * picks a native library for the host OS at construction.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

public class LocalDrive {
	
	private int driveNumber;
    private String name;
    private String description;
    private int type;
    private int mapping;
    private boolean readOnly;
    private int blockSize;
    private long numberOfBlocks;
    private long numberOfCylinders;
    private int numberOfHeads;
    private int numberOfSectors;
    private boolean useRead10;
    /**
     * Set to the Windows or Linux implementation by both constructors; on any other OS it stays
     * null.
     */
    private InterfaceVmNativeLibrary nativeLibrary;

    /**
     * Builds a drive with block size and block count 0, for callers that supply the geometry later
     * through the setters.
     */
    public LocalDrive(int driveNumber, String name, String description, int type,
            boolean readOnly) {
        if (OS.isWindows()) {
            this.nativeLibrary = new avmWin32Library();
        }
        else if(OS.isLinux()){
        	this.nativeLibrary = new avmLinuxLibrary();
        }
        this.driveNumber = driveNumber;
        this.name = name;
        this.description = description;
        this.type = type;
        // -1 marks the drive as not mapped, which isMapped tests with mapping >= 0.
        this.mapping = -1;
        this.blockSize = 0;
        this.numberOfBlocks = 0;
        this.useRead10 = false;
        // The flag is stored as given; the type-based forcing in setReadOnly is not applied by
        // either constructor.
        this.readOnly = readOnly;
    }

    public LocalDrive(int driveNumber, String name, String description, int type,
            int blockSize, long numberOfBlocks, boolean readOnly) {
        if (OS.isWindows()) {
            this.nativeLibrary = new avmWin32Library();
        }
        else if(OS.isLinux()){
        	this.nativeLibrary = new avmLinuxLibrary();
        }
        this.driveNumber = driveNumber;
        this.name = name;
        this.description = description;
        this.type = type;
        this.mapping = -1;
        this.blockSize = blockSize;
        this.numberOfBlocks = numberOfBlocks;
        this.useRead10 = false;
        this.readOnly = readOnly;
    }

    public int getDriveNumber() {
        return driveNumber;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Types 2, 5, 6 and 8 ignore the argument and always end read-only; for example,
     * setReadOnly(false) on a type 5 drive leaves readOnly true.
     */
    public void setReadOnly(boolean readOnly) {
        if (type == 2 || type == 5 ||
                type == 6 || type == 8) {
            // these drive types are always read-only
            this.readOnly = true;
        } else {
            this.readOnly = readOnly;
        }
    }

    public int getMapping() {
        return mapping;
    }

    public void setMapping(int mapping) {
        this.mapping = mapping;
    }

    /**
     * Slot 0 counts as mapped; only negative values mean unmapped.
     */
    public boolean isMapped() {
        return mapping >= 0;
    }

    public boolean isImgOrIsoFile() {
    	return ((type == 5) || (type == 6));
    }
    
    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public long getNumberOfBlocks() {
    	return this.numberOfBlocks;
    }

    public long getNumberOfCylinders() {
        return this.numberOfCylinders;
    }
    
    public int getNumberOfHeads() {
        return this.numberOfHeads;
    }

    public int getNumberOfSectors() {
        return this.numberOfSectors;
    }

    public void setUseRead10(boolean useRead10) {
        this.useRead10 = useRead10;
    }

    public boolean getUseRead10() {
        return useRead10;
    }
    
    /**
     * Takes an int and widens it into the long field, so block counts above Integer.MAX_VALUE can
     * only be set through the second constructor.
     */
    public void setNumberOfBlocks(int numberOfBlocks) {
        this.numberOfBlocks = numberOfBlocks;
    }
    
}
