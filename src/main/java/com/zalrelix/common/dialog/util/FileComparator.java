package com.zalrelix.common.dialog.util;

import java.io.File;
import java.util.Comparator;

import javax.swing.filechooser.FileSystemView;

/**
 * File comparators.
 */
public final class FileComparator {
  /** Cached file system view. */
  private static final FileSystemView fileSystemView = FileSystemView.getFileSystemView();

  /** Base comparator that sorts directories before other objects. */
  public static abstract class Base implements Comparator {
    /**
     * Without an argument the order is descending, because translate negates the result.
     */
    private boolean ascending = false;

    public Base() {
      // No action
    }

    public Base(final boolean ascending) {
      this.ascending = ascending;
    }

    @Override
    public int compare(final Object o1, final Object o2) {
      // Directories always come first, in either order; only the specific result is flipped.
      final int dirsort = compareDirectories(o1, o2);
      if (0 != dirsort) {
        return dirsort;
      }
      return translate(compareSpecific(o1, o2));
    }

    /**
     * The specific compare method for derived compare classes. Is only called if both are
     * directory or both are not a directory.
     */
    protected abstract int compareSpecific(Object o1, Object o2);

    /** Is the object a directory. */
    protected abstract boolean isDirectory(Object o);

    /**
     * If we are both folders or both files, just use the specific compare. If we are a folder then
     * we always "win"
     */
    private int compareDirectories(final Object o1, final Object o2) {
      if (isDirectory(o1) != isDirectory(o2)) {
        // Returns -1 when only o1 is a directory, so directories sort before files.
        return isDirectory(o1) ? -1 : 1;
      }
      return 0;
    }

    protected int translate(final int value) {
      return ascending ? value : -value;
    }
  }

  /** Compares files by display name (drives by path). */
  public static final class ByName extends Base {
    public ByName(final boolean ascending) {
      super(ascending);
    }

    @Override
    protected int compareSpecific(final Object o1, final Object o2) {
      final File d1 = (File) o1;
      final File d2 = (File) o2;

      // Drives are compared by path, other files by their system display name.
      final String name1 =
          fileSystemView.isDrive(d1) ? d1.getPath() : PathUtils.getSystemDisplayName(d1);
      final String name2 =
          fileSystemView.isDrive(d2) ? d2.getPath() : PathUtils.getSystemDisplayName(d2);

      // Case is ignored, so names differing only in case compare as equal.
      return name1.compareToIgnoreCase(name2);
    }

    @Override
    public boolean isDirectory(final Object d) {
      // Traversable items such as folders and drives count as directories here.
      return PathUtils.isTraversable(((File) d));
    }
  }
}
