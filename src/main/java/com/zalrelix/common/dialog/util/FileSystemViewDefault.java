/*
 * Supplies file icons through a lazily created shared instance, trying three sources in order: an
 * image from a method found by reflection on a platform image class, the ShellFolder icon, and a
 * generic icon from the resource loader keyed by size and type. The constructor decides once
 * whether the reflective source can be used, and getSystemIcon moves down the chain until a source
 * returns non-null. Flags combine size bits with type bits, and PROP_TYPE_ALL and PROP_ICON_ALL
 * are the masks that split them.
 */
package com.zalrelix.common.dialog.util;

import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.utility.Toolbox;

import java.awt.Image;
import java.io.File;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import sun.awt.shell.ShellFolder;

public final class FileSystemViewDefault implements IFileSystemView {
  /** Local debug flag. */
  private static final boolean debug = CommonDialogLog.traceInfo;

  // Icon sizes and icon keys in the resource.
  /** Small icon size. */
  private static final int smallIconSize = 16;
  /** Large icon size. */
  private static final int largeIconSize = 32;

  /**
   * Resource keys passed to CommonResourceLoader.getImageIcon by getDefaultIcon; the warning pair
   * is used for items whose type is unknown.
   */
  private static final String folderSmallIconKey = "Image.Generic.Folder.Small";

  private static final String folderLargeIconKey = "Image.Generic.Folder.Large";

  private static final String fileSmallIconKey = "Image.Generic.File.Small";

  private static final String fileLargeIconKey = "Image.Generic.File.Large";

  private static final String warningSmallKey = "Common.Warning.Small";

  private static final String warningKey = "Common.Warning";

  /** All icon size flags. */
  static final int PROP_ICON_ALL = PROP_ICON_SMALL | PROP_ICON_LARGE;
  /** All icon type flags. */
  static final int PROP_TYPE_ALL = PROP_TYPE_UNKNOWN | PROP_TYPE_FILE | PROP_TYPE_FOLDER;

  /** System instance. */
  private static IFileSystemView instance = null;

  /* Reflection handles for the macOS image creator. */
  private Method createImageMethod = null;
  /**
   * Receiver for createImageMethod.invoke; it stays null when the method found is one of the
   * static factories, and is reset to null when no method is found.
   */
  private Object creator = null;

  /**
   * Synchronized so that concurrent first calls create only one instance; the constructor's
   * reflective probing runs just once.
   */
  public static synchronized IFileSystemView getInstance() {
    if (null == instance) {
      instance = new FileSystemViewDefault();
    }
    return instance;
  }

  private FileSystemViewDefault() {
    // The system icon lookup is only prepared on macOS (OS 4) when system icons are enabled.
    if ((Toolbox.getOS() == 4) && CommonDialogLog.useSystemIconOS) {
      // Keeps only the most recent failure, so the final warning reports the last lookup that
      // failed, not the first.
      Throwable nativeError = null;
      Class<?> imageClass = null;
      try {
        imageClass = Class.forName("apple.awt.CImage");
      } catch (Throwable t) {
        if (debug) {
          t.printStackTrace();
        }
        nativeError = t;
      }
      if (null != imageClass) {
        try {
          final Class<?> creatorCls = Class.forName("apple.awt.CImage$Creator");
          final Class<?> finalImageClass = imageClass;

          // Looks up the non-public getCreator method, makes it accessible and calls it statically
          // inside a privileged block; any failure yields null instead of an exception.
          creator = AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
              try {
                final Method getCreatorMethod = finalImageClass.getDeclaredMethod("getCreator");

                getCreatorMethod.setAccessible(true);
                return getCreatorMethod.invoke(null);
              } catch (Throwable t) {
                if (debug) {
                  t.printStackTrace();
                }
                return null;
              }
            }
          });
          if (null != creator) {
            createImageMethod =
                creatorCls.getMethod("createImageOfFile", String.class, int.class, int.class);
          }
        } catch (Throwable t) {
          if (debug) {
            t.printStackTrace();
          }
          nativeError = t;
        }
        // Each lookup runs only while no method has been found, in this order: the creator's
        // createImageOfFile, then static createImage, then static createImageOfFile.
        if (null == createImageMethod) {
          try {
            /* Fall back to the static factory method. */
            createImageMethod =
                imageClass.getMethod("createImage", String.class, int.class, int.class);
          } catch (Throwable t) {
            if (debug) {
              t.printStackTrace();
            }
            nativeError = t;
          }
        }
        if (null == createImageMethod) {
          try {
            /* Second static factory method name. */
            createImageMethod =
                imageClass.getMethod("createImageOfFile", String.class, int.class, int.class);
          } catch (Throwable t) {
            if (debug) {
              t.printStackTrace();
            }
            nativeError = t;
          }
        }
      }
      // With no usable method the creator is dropped as well, and createSystemIcon then always
      // returns null, leaving the shell folder and default icons.
      if (null == createImageMethod) {
        if (CommonDialogLog.traceInfo) {
          CommonDialogLog.warn("Cannot use system icons. Latest error:  " + nativeError);
        }
        creator = null;
      }
    }
  }

  /**
   * Returns null unless a method was found and system icons are enabled; any exception from the
   * reflective call is swallowed so that the caller can fall back.
   */
  private final Icon createSystemIcon(final File path, final int width, final int height) {
    ImageIcon icon = null;
    if ((null != createImageMethod) && CommonDialogLog.useSystemIconOS) {
      try {
        Image iconImage = null;
        /* Only available on macOS. */
        if (Toolbox.getOS() == 4) {
          // The absolute path is passed with the same value for width and height, which
          // getSystemIcon sets to 16 or 32.
          iconImage = (Image) createImageMethod.invoke(creator, path.getAbsolutePath(), width,
              height);
        }
        if (null != iconImage) {
          icon = new ImageIcon(iconImage);
        }
      } catch (Throwable t) {
        if (debug) {
          CommonDialogLog.warnTrace(t);
        }
      }
      if (debug) {
        if (null == icon) {
          CommonDialogLog.warn("Cannot create system icon for '" + path + '\'');
        } else {
          traceInfo("Create system icon ", path, icon);
        }
      }
    }
    return icon;
  }

  /**
   * Asks ShellFolder for the item's small or large image and uses the folder type as the icon
   * description; lookup errors produce null instead of an exception.
   */
  static final Icon getSystemIconShellFolder(final File path, final boolean isLarge) {
    ImageIcon icon = null;
    try {
      final ShellFolder folder = ShellFolder.getShellFolder(path);

      if (null != folder) {
        final Image iconTmp = folder.getIcon(isLarge);
        if (null != iconTmp) {
          icon = new ImageIcon(iconTmp, folder.getFolderType());
        }
      }
    } catch (Throwable t) {
      if (debug) {
        CommonDialogLog.warnTrace(t);
      }
    }
    if (debug) {
      if (null == icon) {
        CommonDialogLog.warn("Cannot get shell folder icon for '" + path + '\'');
      } else {
        traceInfo("Get shell folder icon ", path, icon);
      }
    }
    return icon;
  }

  /** Retrieve whether the object is a file (8), a folder (0x10) or does not exist (4). */
  public static final int getPropType(final File item) {
    int iconType = 0;
    // An existing item that is not a plain file is counted as a folder, so any other existing
    // entry gets the folder type.
    if (item.exists()) {
      if (item.isFile()) {
        iconType |= PROP_TYPE_FILE;
      } else {
        iconType |= PROP_TYPE_FOLDER;
      }
    } else {
      iconType |= PROP_TYPE_UNKNOWN;
    }
    return iconType;
  }

  /** {@inheritDoc} */
  @Override
  public final Icon getDefaultIcon(final int flags) {
    /* Verify icon size. */
    final boolean sizeLarge;
    final boolean large = (0 != (flags & PROP_ICON_LARGE));
    final boolean small = (0 != (flags & PROP_ICON_SMALL));

    // The large bit wins when both size bits are set, and with neither an IllegalArgumentException
    // is thrown; type precedence below is file, then folder, then unknown.
    if (large) {
      sizeLarge = true;
    } else if (small) {
      sizeLarge = false;
    } else {
      throw new IllegalArgumentException("Icon size is not defined: " + flags);
    }

    /* Verify icon type. */
    String iconKey;
    final boolean file = (0 != (flags & PROP_TYPE_FILE));
    final boolean folder = (0 != (flags & PROP_TYPE_FOLDER));
    final boolean notExist = (0 != (flags & PROP_TYPE_UNKNOWN));
    if (file) {
      iconKey = sizeLarge ? fileLargeIconKey : fileSmallIconKey;
    } else if (folder) {
      iconKey = sizeLarge ? folderLargeIconKey : folderSmallIconKey;
    } else if (notExist) {
      iconKey = sizeLarge ? warningKey : warningSmallKey;
    } else {
      throw new IllegalArgumentException("Icon type is not defined: " + flags);
    }

    final ImageIcon iconDefault = CommonResourceLoader.getImageIcon(iconKey);

    if (debug) {
      if (null == iconDefault) {
        CommonDialogLog.warn("Cannot get default icon '" + iconKey + '\'');
      } else {
        traceInfo("Get default icon " + iconKey + ": ", null, iconDefault);
      }
    }
    return iconDefault;
  }

  @Override
  public Icon getSystemIcon(final File file, final int flags) {
    // A null file is rejected up front because the fallbacks below read its path and its
    // existence.
    if (null == file) {
      throw new NullPointerException("path");
    }

    /* Verify icon size. */
    final boolean sizeLarge;
    final int iconSize;
    final boolean large = (0 != (flags & PROP_ICON_LARGE));
    final boolean small = (0 != (flags & PROP_ICON_SMALL));

    // Only the size bits are checked here; type bits matter only when the default icon is needed,
    // and then they come from the file on disk instead of from the flags.
    if (large) {
      sizeLarge = true;
      iconSize = largeIconSize;
    } else if (small) {
      sizeLarge = false;
      iconSize = smallIconSize;
    } else {
      throw new IllegalArgumentException("Icon size is not defined");
    }

    Icon icon = null;

    /* macOS system icon. */
    icon = createSystemIcon(file, iconSize, iconSize);

    /* Fall back to the shell folder icon. */
    if (null == icon) {
      icon = getSystemIconShellFolder(file, sizeLarge);
    }

    /* Fall back to a default icon. */
    if (null == icon) {
      /* Keep the size bits, replace the type bits. */
      final int iconType = (flags & ~PROP_TYPE_ALL) | getPropType(file);
      // For example, small-icon flags with the file type bit, for a path that no longer exists,
      // keep the small bit, gain the unknown type and get the small warning icon.
      icon = getDefaultIcon(iconType);
    }

    return icon;
  }

  /**
   * Builds the log line only when debug is on; with a null file, as for default icons, only the
   * prefix and the icon are logged.
   */
  static final void traceInfo(final String prefix, final File file, final Icon icon) {
    if (debug) {
      final StringBuilder sb = new StringBuilder(256);

      sb.append(prefix);
      if (null != file) {
        sb.append(" path: '").append(file);
        sb.append("' [").append(CommonDialogLog.shortName(file.getClass(), 1)).append(']');
        sb.append(" name=").append(PathUtils.getSystemDisplayName(file));
      }
      sb.append(" icon: ").append(icon);
      CommonDialogLog.info(sb.toString());
    }
  }
}
