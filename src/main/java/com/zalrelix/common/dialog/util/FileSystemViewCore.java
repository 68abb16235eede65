package com.zalrelix.common.dialog.util;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import qnext.services.api.IconAPI;

public class FileSystemViewCore implements IFileSystemView {
  /** Local debug flag. */
  private static final boolean debug = CommonDialogLog.traceInfo;

  /** Default file system instance for special cases (special icons etc). */
  protected IFileSystemView viewDefault = null;

  /** IconAPI communication interface. */
  protected final IconAPI iconAPI;

  public FileSystemViewCore(final IconAPI iconAPI) {
    // Fails at construction rather than on the first icon request.
    if (null == iconAPI) {
      throw new NullPointerException("iconAPI");
    }
    this.iconAPI = iconAPI;
  }

  private final Icon getIconApiIcon(final File path, final boolean largeSize,
      final boolean folder) {
    ImageIcon icon = null;
    // Every error from the icon API is caught, so the result is simply null on failure.
    try {
      icon = iconAPI.getFileIcon(path, largeSize, folder);
    } catch (final Throwable t) {
      if (debug) {
        CommonDialogLog.errorTrace(t);
      }
    }
    if (debug) {
      if (null == icon) {
        CommonDialogLog.warn("Cannot get IconApi system icon for '" + path + '\'');
      } else {
        FileSystemViewDefault.traceInfo("Get IconApi system icon ", path, icon);
      }
    }
    return icon;
  }

  private final Icon getIconByFlags(final File item, final int flags) {
    /* Verify icon size. */
    final boolean sizeLarge;
    final boolean large = (0 != (flags & PROP_ICON_LARGE));
    final boolean small = (0 != (flags & PROP_ICON_SMALL));

    if (large) {
      sizeLarge = true;
    } else if (small) {
      sizeLarge = false;
    } else {
      throw new IllegalArgumentException("Icon size is not defined " + flags + ": " + item);
    }

    /* Verify icon type. */
    final boolean typeFolder;
    final boolean file = (0 != (flags & PROP_TYPE_FILE));
    final boolean folder = (0 != (flags & PROP_TYPE_FOLDER));
    // A file flag sends false and a folder flag true as the folder argument; the file flag wins
    // if both are set.
    if (file) {
      typeFolder = false;
    } else if (folder) {
      typeFolder = true;
    } else {
      throw new IllegalArgumentException("Icon type is not defined " + flags + ": " + item);
    }

    return getIconApiIcon(item, sizeLarge, typeFolder);
  }

  @Override
  public Icon getSystemIcon(final File item, final int flags) {
    Icon icon = null;

    /* Determine the type if not filled it in. */
    int iconType = flags;
    // Only when no type bit is given is the type read from disk.
    if (0 == (flags & FileSystemViewDefault.PROP_TYPE_ALL)) {
      iconType |= FileSystemViewDefault.getPropType(item);
    }

    /* The item does not exist. */
    if (0 != (iconType & PROP_TYPE_UNKNOWN)) {
      // Missing items never reach the icon API, only the default icon set.
      icon = getDefaultIcon(iconType);
    } else {
      icon = getIconByFlags(item, iconType);
    }
    return icon;
  }

  @Override
  public Icon getDefaultIcon(final int flags) {
    Icon icon = null;

    if (0 != (flags & PROP_TYPE_UNKNOWN)) {
      /* Keep the size bits and mark the item as non-existent. */
      int iconType = (flags & ~FileSystemViewDefault.PROP_TYPE_ALL) | PROP_TYPE_UNKNOWN;

      // The default view is created once, under this object's lock.
      synchronized (this) {
        if (null == viewDefault) {
          viewDefault = FileSystemViewDefault.getInstance();
        }
      }
      icon = viewDefault.getDefaultIcon(iconType);
    } else {
      /* Ask the icon API with a placeholder path. */
      final File fileNonExistent = new File("notexistingsystemitem");
      // Without the unknown-type bit a placeholder path is passed; the flags alone decide the icon.
      icon = getIconByFlags(fileNonExistent, flags);
    }

    return icon;
  }
}
