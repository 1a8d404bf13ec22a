/*
 * Holds what is known about one local drive: its number, name, description, type, mapping slot,
 * block geometry and the read-only and Read10 flags. Each constructor also picks the native
 * library by operating system. The type decides whether read-only can be cleared and whether the
 * drive counts as an image file.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

public class LocalDrive
{
  private InterfaceVmNativeLibrary nativeLibrary;
  
  /**
   * Leaves block size and block count at zero and mapping at -1, so the drive starts unmapped; on
   * an OS that is neither Windows nor Linux the native library stays null.
   */
  public LocalDrive(int paramInt1, String paramString1, String paramString2, int paramInt2, boolean paramBoolean)
  {
    if (OS.isWindows())
      this.nativeLibrary = new avmWin32Library();
    else if (OS.isLinux()) {
      this.nativeLibrary = new avmLinuxLibrary();
    }
    this.driveNumber = paramInt1;
    this.name = paramString1;
    this.description = paramString2;
    this.type = paramInt2;
    this.mapping = -1;
    this.blockSize = 0;
    this.numberOfBlocks = 0L;
    this.useRead10 = false;
    this.readOnly = paramBoolean;
  }
  
  /**
   * Same as the first constructor, except that block size and block count come from the caller.
   */
  public LocalDrive(int paramInt1, String paramString1, String paramString2, int paramInt2, int paramInt3, long paramLong, boolean paramBoolean) {
    if (OS.isWindows())
      this.nativeLibrary = new avmWin32Library();
    else if (OS.isLinux()) {
      this.nativeLibrary = new avmLinuxLibrary();
    }
    this.driveNumber = paramInt1;
    this.name = paramString1;
    this.description = paramString2;
    this.type = paramInt2;
    this.mapping = -1;
    this.blockSize = paramInt3;
    this.numberOfBlocks = paramLong;
    this.useRead10 = false;
    this.readOnly = paramBoolean;
  }
  
  public int getDriveNumber() {
    return this.driveNumber; }
  
  public String getName() { return this.name; }
  
  public String getDescription() {
    return this.description; }
  
  public int getType() { return this.type; }
  
  public boolean isReadOnly() {
    return this.readOnly; }
  
  /**
   * Types 2, 5, 6 and 8 are always forced read-only whatever the argument; e.g. type 5 with false
   * still ends read-only, while type 1 with false becomes writable.
   */
  public void setReadOnly(boolean paramBoolean) {
    if ((this.type == 2) || (this.type == 5) || (this.type == 6) || (this.type == 8))
      this.readOnly = true;
    else {
      this.readOnly = paramBoolean;
    }
  }
  
  public int getMapping() {
    return this.mapping; }
  
  public void setMapping(int paramInt) { this.mapping = paramInt; }
  
  public boolean isMapped() {
    // Any mapping of 0 or more counts as mapped; since both constructors store -1, a new drive
    // reads as unmapped until setMapping gives it a slot.
    return (this.mapping >= 0 ? 1 : 0 & 0x1) != 0;
  }
  
  public boolean isImgOrIsoFile() {
    // True only for types 5 and 6, both of which setReadOnly also forces read-only.
    return (((this.type == 5 ? 1 : 0) | (this.type == 6 ? 1 : 0)) & 0x1) != 0;
  }
  
  public int getBlockSize() {
    return this.blockSize; }
  
  public void setBlockSize(int paramInt) { this.blockSize = paramInt; }
  
  public long getNumberOfBlocks() {
    return this.numberOfBlocks; }
  
  public long getNumberOfCylinders() {
    return this.numberOfCylinders; }
  
  public int getNumberOfHeads() { return this.numberOfHeads; }
  
  public int getNumberOfSectors()
  {
    return this.numberOfSectors; }
  
  public void setUseRead10(boolean paramBoolean) {
    this.useRead10 = paramBoolean; }
  
  public boolean getUseRead10() {
    return this.useRead10; }
  
  /**
   * Takes an int that is widened into the long field, so a count above Integer.MAX_VALUE can only
   * be given through the second constructor.
   */
  public void setNumberOfBlocks(int paramInt) {
    this.numberOfBlocks = paramInt;
  }
  
  private int driveNumber;
  private String name;
  private String description;
  private int type;
  private int mapping;
  private int blockSize;
  private long numberOfBlocks;
  
  private long numberOfCylinders;
  private int numberOfHeads;
  private int numberOfSectors;
  
  private boolean readOnly;
  private boolean useRead10;
}
