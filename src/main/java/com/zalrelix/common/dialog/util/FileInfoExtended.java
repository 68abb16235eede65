/*
 * Reads size, modification time and type description once at construction, and uses sentinel
 * values when they cannot be read.
 */
package com.zalrelix.common.dialog.util;

import java.io.File;

/** Adds size, type description and modification time to the standard FileInfo data. */
public class FileInfoExtended extends FileInfo {
  /** Size in bytes. */
  private long size;
  private String typeDescription;
  private long lastModified;

  public FileInfoExtended(final File file, final IFileSystemView fileSystemView) {
    super(file, fileSystemView);
    try {
      if (!PathUtils.isTraversable(file)) {
        this.size = file.length();
        this.lastModified = file.lastModified();
      } else {
        // Traversable items get size -1 and time 0, which tells them apart from a failed read,
        // where the time is -1.
        this.size = -1;
        this.lastModified = 0;
      }
      typeDescription = PathUtils.getSystemTypeDescription(file);
    } catch (final Exception e) {
      // If anything throws here, typeDescription stays null.
      this.size = -1;
      this.lastModified = -1;
    }
  }

  public long getSize() {
    return size;
  }

  public String getTypeDescription() {
    return typeDescription;
  }

  public long getLastModified() {
    return lastModified;
  }
}
