/*
 * Holds a file with its display name, small system icon and common flag, all computed once in the
 * constructor; equality and hash depend only on the file.
 */
package com.zalrelix.common.dialog.util;

import java.io.File;

import javax.swing.Icon;

public class FileInfo {
  private final File file;
  private final String displayName;
  private final Icon icon;
  private final boolean common;

  FileInfo(final File file, final IFileSystemView fileSystemView) {
    this.file = file;
    this.displayName = PathUtils.getSystemDisplayName(file);
    // A null view falls back to the shared default view; a null file gets no icon.
    final IFileSystemView v = (null == fileSystemView) ? FileSystemViewDefault.getInstance()
        : fileSystemView;
    this.icon = (null != file) ? v.getSystemIcon(file, IFileSystemView.PROP_ICON_SMALL) : null;
    this.common = PathUtils.isCommonFile(file);
  }

  public File getFile() {
    return file;
  }

  @Override
  public String toString() {
    return displayName;
  }

  public Icon getIcon() {
    return icon;
  }

  public boolean isCommon() {
    return common;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // Classes must match exactly, so a subclass instance with the same file is not equal to a
    // plain FileInfo.
    if ((null == obj) || !obj.getClass().equals(getClass())) {
      return false;
    }
    final FileInfo other = (FileInfo) obj;

    if (null == file) {
      return (null == other.getFile());
    }
    return file.equals(other.getFile());
  }

  @Override
  public int hashCode() {
    return (null == file) ? 0 : file.hashCode();
  }
}
