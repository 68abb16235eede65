package com.zalrelix.common.dialog.util;

import com.zalrelix.utility.Toolbox;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

/**
 * Functions to handle paths in many aspects
 * including system specific (Windows, UNIX, MacOS)
 */
public final class PathUtils
{
   /**
    * Package private flag to enable file handling of shortcuts
    */
   static final boolean useLINKS = CommonDialogLog.useLinks;

   /**
    * Flags of the Windows name pattern
    */
   private static final int patternFlags = Pattern.CANON_EQ;

   private static final String windowsText = "";
   private static final String windowsExtraText = "";

    /**
    * Pattern for windows
    */
   private static final Pattern windowsNamePattern = Pattern.compile (
       "", patternFlags
   );
   private static final int windowsMaxLength = 259;
   private static final String unixText = "";

   /**
    * Pattern for UNIX/Linux
    */
   private static final Pattern unixNamePattern = Pattern.compile ("");
   private static final int unixMaxLength = 255;
   private static final String macText = "";

   /**
    * Pattern for MacOS
    */
   private static final Pattern macNamePattern = Pattern.compile ("");
   private static final int macMaxLength = 255;

   /**
    * The file system view used to identify system roots
    */
   private static final FileSystemView fileSystemView = FileSystemView.getFileSystemView();

   private static final boolean unusedFlag = false;

   private PathUtils ()
   {
      // nothing
   }


   /**
    * Check whether a given file or folder may be viewed

    * The actual item do not necessarily have to exists.
    *
    * @param item An Item; may not be <code>null</code>
    */
   public static boolean canView(File item)
   {
      try
      {
         SecurityManager mngr = System.getSecurityManager();

         if (null != mngr)
         {
            mngr.checkRead (item.getPath());
         }

         return true;
      }
      catch (SecurityException xcptn)
      {
         return false;
      }
   }

   /**
    * Check whether a file or folder is a folder

    * The actual item do not necessarily have to exists.
    *
    * @param item An Item; may not be <code>null</code>
    */
   public static boolean isTraversable(File item)
   {
      try
      {
         return
               (item != null) &&
               (useLINKS || (false == isLink (item))) &&
               (fileSystemView.isTraversable (item));
      }
      catch (Throwable xcptn)
      {
         // Not traversable
      }

      return false;
   }

   /**
    * Check whether a folder is direct or indirect parent of a file/folder
    *
    * @param folder A folder to check for; may not be <code>null</code>
    * @param item The file to check; may not be <code>null</code>
    */
   public static boolean isParentOf (File folder, File item)
   {
      if (null == folder)
      {
         throw new NullPointerException ("isParentOf - Folder");
      }
      if (null == item)
      {
         throw new NullPointerException ("isParentOf - item");
      }

      boolean bParent = false;
      File parent = item;

      while ((null != parent) && (false == (bParent = fileSystemView.isParent (folder, parent))))
      {
         parent = fileSystemView.getParentDirectory (parent);
      }

      return bParent;
   }

      /**
    * Check whether an item is a link (shortcut) to a folder or file
    *
    * @param item An arbitrary existing item
    */
   public static boolean isLink (File item)
   {
      boolean bLink = false;

      if (Toolbox.getOS() == 1)
      {
         String name = item.getPath();

         if (name.length() <= 4)
         {
            bLink = false;  // Too short for a shortcut
         }
         else
         {
            bLink = (StringUtils.isEndWith (name, "", true))
                  || (StringUtils.isEndWith (name, "", true))
                  || (StringUtils.isEndWith (name, ".url", true));
         }
      }
      else
      {
         try
         {
            if (!item.exists())
            {
              bLink = false;
            }
            else
            {
               bLink = ShellFolder.getShellFolder (item).isLink();
            }
         }
         catch (SecurityException xcptn)
         {
            // Not accessible: no link
         }
         catch (Throwable xcptn)
         {
            xcptn.printStackTrace ();
         }
      }

      return bLink;
   }

   /**
    * Check whether an item is common file

    * "Common" means that it is indeed a folder or file of the file system,
    * not a file system root and not the root item
    *
    * @param item An arbitrary item or null
    */
   public static boolean isCommonFile (File item)
   {
      return ((item != null) &&
             (fileSystemView.isFileSystem (item)) &&
             (false == fileSystemView.isFileSystemRoot (item) &&
             (false == fileSystemView.isRoot (item))));
   }

   /**
    * Check whether an item is a file system object
    * rather than a shell object
    *
    * @param item An arbitrary item (null not allowed)
    */
   public static boolean isFileSystem (File item)
   {
      return (fileSystemView.isFileSystem (item));
   }

   /**
    * Check whether a filename is valid according to OS

    * @param os  The operating system code (1, 2 or 4). For other values false is returned
    * @param name The name to check; may be null (causes exception)
    * @exception NullPointerException if "name" is null
    */
   public static boolean isValidPathName (int os, String name)
      throws NullPointerException
   {
      Pattern pattern;
      int maxLength;

      if (os == 1)
      {
          pattern = PathUtils.windowsNamePattern;
          maxLength = PathUtils.windowsMaxLength;
      }
      else if (os == 2)
      {
          pattern = PathUtils.unixNamePattern;
          maxLength = PathUtils.unixMaxLength;
      }
      else if (os == 4)
      {
          pattern = PathUtils.macNamePattern;
          maxLength = PathUtils.macMaxLength;
      }
      else
      {
          pattern = null;
          maxLength = PathUtils.unixMaxLength;
      }

      boolean bValid = false;

      if (name.length() > 0 &&
         name.length() <= maxLength &&
         null != pattern)
      {
         bValid = pattern.matcher (name).matches();
      }

   System.err.println (name +"\t->" + bValid);

      return (bValid);
   }

   /**
    * Check whether a filename is valid on the current OS

    * @param name The name to check; may be null (causes exception)
    * @exception NullPointerException if "name" is null
    */
   public static boolean isValidName (String name)
   {
      return isValidPathName (Toolbox.getOS(), name);
   }

   /**
    * Get the parent folder of a folder or document

    *
    * @param item An item (folder or document)
    */
   public static File getParentFolder (File item)
   {
      try
      {
         return fileSystemView.getParentDirectory (item);
      }
      catch (SecurityException xcptn)
      {
         return item.getParentFile();
      }
   }

   /**
    * Get the display name of a folder or file

    * The actual item do not necessarily have to exists.
    *
    * @param item An Item
    */
   public static String getSystemDisplayName (File item)
   {
      try
      {
         return fileSystemView.getSystemDisplayName (item);
      }
      catch (Throwable xcptn)
      {
         // No display name available
      }

      return null;
   }

   /**
    * Get the system type description of an item
    *
    * @param item An Item
    * @return The type description
    */
   public static String getSystemTypeDescription (File item)
   {
      return fileSystemView.getSystemTypeDescription (item);
   }

   public static File getDefaultDirectory ()
   {
      return fileSystemView.getDefaultDirectory();
   }


   /**
    * Give a file name the given extension, appended or in place of its own

    * @param file the original file name
    * @param extension The extension to used in the new filename (with or without fullstops)
    *
    * @return A filename with an extension of a given type
    */
   public static String ensureExtensionOf (String file, String extension)
   {
      int posDot = file.lastIndexOf ('.');
      int posSeparator = Math.max (file.lastIndexOf ('/'), file.lastIndexOf (File.separatorChar));
      String newName;
      String dottedExt =
            (extension.startsWith (".") ? extension : "." + extension);

      if ((posDot <= posSeparator) || (posDot >= file.length() -1))
      {  // no extension or path -> simply append the extension
         newName = file + dottedExt;
      }
      else
      {  // local, but wrong extension -> update it
         newName = file.substring (0, posDot) + dottedExt;
      }

      return newName;
   }


   /**
    * Get the fully qualified string representing a folder or document
    * within the current namespace.
    * <p>
    * No check for permission is applied, the string is a name of a target folder/document
    * which may be non-existent
    * <p>
    * @param item An Item; may not be null
    * @return A string identifying an arbitrary path
    */
   public static String getDisplayPath (File item)
   {
      if (null == item)
      {
         throw new IllegalArgumentException ("Invalid file");
      }

      StringBuilder sb = new StringBuilder();
      appendDisplayName (item, sb);
      return sb.toString();
   }


   private static void appendDisplayName(File item, StringBuilder sb)
   {
            // Process parent items
      File parent = PathUtils.fileSystemView.getParentDirectory (item);
      if (null == parent)
      {
         parent = item.getParentFile();
      }

      if (null != parent)
      {
            // Recursion
         appendDisplayName (parent, sb);
      }
      else if (false == PathUtils.fileSystemView.isRoot (item))
      {
         System.err.println ("getParent() returns null for not root item: " + item);
      }

               // Process this item
      sb.append (PathUtils.fileSystemView.getSystemDisplayName (item));
      sb.append (File.separator);
   }


   /**
    * Create a file object identified by a single fully-qualified path

    * This is just for convenience.
    *
    * @param path The path to use, see above; may not be <code>null</code>
    */
   public static File createFileObject (String path)
   {
      if (null == path)
      {
         throw new NullPointerException ("path");
      }

      return fileSystemView.createFileObject (path);
   }

   /**
    * Create a file object identified by a path and a sub path

    * This is just for convenience.
    *
    * @param pathParent  First part of the path to use, see above; may not be <code>null</code>
    * @param pathSub     A subfolder of the resource denoted by parent.
    *                    or nonexistant file after creating a folder. May not be <code>null</code>
    */
   public static File createFileObject (String pathParent, String pathSub)
   {
      return createFileObject (createFileObject (pathParent), pathSub);
   }


   /**
    * Create a file object identified by a parent folder and a sub path

    * This is just for convenience.
    *
    * @param pathParent  First part of the path to use, see above; may not be <code>null</code>
    * @param pathSub     A subfolder of the resource denoted by parent.
    *                    or nonexistant file after creating a folder. May not be <code>null</code>
    */
   public static File createFileObject (File pathParent, String pathSub)
   {
      if (null == pathParent)
      {
         throw new NullPointerException ("pathParent");
      }
      if (null == pathSub)
      {
         throw new NullPointerException ("pathSub");
      }

      File file = fileSystemView.createFileObject (pathParent, pathSub);

      if (fileSystemView.isFileSystemRoot (file))
      {  // Recreate file system roots from their path
         file = createFileObject (file.getPath());
      }

      return file;
   }

   /**
    * Resolve the target location of a link

    * If the use of links is enabled, existing links are resolved by the shell;
    * other existing items are returned unchanged.
    * <p>
    * If the use of links is deactivated, null is returned for a link,
    * otherwise the location itself.
    *
    * @param location The file or folder, possibly a link
    *
    * @return Target item or <code>null</code>, if a target could not be identified.<br/>
    */
    public static final File getTargetLocation (File location)
    {
      File target = null;

      if (useLINKS)
      {
         try
         {
            if ((null != location) && (true == location.exists()))
            {
               if (File.separatorChar == '\\')
               {
                  boolean bResolveLink = location.getPath().endsWith ("");

                  if (bResolveLink)
                  {
                     ShellFolder shell = ShellFolder.getShellFolder (location);
                     target = (shell.isLink() ? shell.getLinkLocation() : location);
                  }
                  else
                  {
                     target = location;
                  }
               }
               else
               {
                  ShellFolder shell = ShellFolder.getShellFolder (location);
                  target = (shell.isLink() ? shell.getLinkLocation() : location);
               }
            }
         }
         catch (Throwable xcptn)
         {
            CommonDialogLog.errorTrace (xcptn);
         }
      }
      else
      {
         // Deactivated links: Deny getting a target location
         target = ((isLink (location)) ? null : location);
      }

      if ((null == target) && (CommonDialogLog.traceWarn))
      {
         CommonDialogLog.warn ("Invalid location: " + location);
      }

      return target;
   }
}
