package com.zalrelix.common.dialog.util;

import java.io.File;

import javax.swing.Icon;

/**
 * Provides icons for file system items
 */
public interface IFileSystemView
{
   /**
    * Flag identifying small icons
    */
   public static final int PROP_ICON_SMALL = 0x01;
   /**
    * Flag identifying large icons
    */
   public static final int PROP_ICON_LARGE = 0x02;
   /**
    * Flag identifying unknown file type
    */
   public static final int PROP_TYPE_UNKNOWN = 0x04;
   /**
    *  Flag identifying file type
    */
   public static final int PROP_TYPE_FILE = 0x08;
   /**
    *  Flag identifying folder type
    */
   public static final int PROP_TYPE_FOLDER = 0x10;

   /**
    * Get a system icon representing an item
    *
    * @param item Any item; may not be <code>null</code>
    * @param prop A flag combination of large/small icon and file type
    * @return An <code>Icon</code> instance or <code>null</code>
    */
   public Icon getSystemIcon(File item, int prop);

   /**
    * Get a generated icon not representing a real file
    *
    * @param prop A flag combination of large/small icon and file type
    * @return An <code>Icon</code> instance
    */
   public Icon getDefaultIcon(int prop);
}
