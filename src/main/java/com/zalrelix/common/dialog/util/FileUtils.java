package com.zalrelix.common.dialog.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

/**
 * Utilities for file system handling
 */
public final class FileUtils
{
   private static final FileSystemView fileSystemView = FileSystemView.getFileSystemView();
   
   /**
    * Specifies whether hidden files and folders shall be viewed (defaults to false)
    */
   private static final boolean showHiddenFiles = Boolean.getBoolean("qnext.show.hidden.files");

   /**
    * Mask to list all items
    *
    * @see #listFiles(File, int)
    */
   public static final int LST_ALL = 0x01;
   /**
    * Mask to list viewable items only
    *
    * @see #listFiles(File, int)
    */
   public static final int LST_VIEWABLE_ONLY = 0x02;

   private static final boolean followLinks = false;

   /**
    * Gets the flag whether hidden files and folders shall be viewed
    *
    * @return <code>true</code> if hidden files and folders are to be viewed; otherwise <code>false</code>
    */
   public static final boolean getShowHiddenFiles()
   {
      return showHiddenFiles;
   }

   /**
    * List all files in a folder matching given criteria
    *
    * @param folder The folder to be explored; may be null (causes returning null)
    * @param option One of {@link #LST_ALL}, {@link #LST_VIEWABLE_ONLY}
    */
   public static final File[] listFiles(File folder, int option)
   {
      int bLST = option & (LST_ALL | LST_VIEWABLE_ONLY);

      if ((bLST == 0) || ((bLST & (bLST - 1)) != 0)) // A power of 2?
      {
         throw new IllegalArgumentException("Exactly one of {LST_ALL, LST_VIEWABLE_ONLY} must be specified.");
      }

      if (null == folder)
      {
         return null;
      }

      if ((option & LST_VIEWABLE_ONLY) != 0)
      {
         return getChildFiles(folder, !getShowHiddenFiles());
      }
      else
      {
         return listFiles(folder);
      }
   }

   private static final boolean isShellLink(File item)
   {
      try
      {
         if (false == item.exists())
         {
            return false;
         }

         return ShellFolder.getShellFolder(item).isLink();

      }
      catch (Throwable xcptn)
      {
         CommonDialogLog.errorTrace(xcptn);
         return false;
      }
   }

   /**
    * List all children of any file
    *
    * @param folder A folder or file; may be null (causes returning null)
    */
   public static final File[] listFiles(File folder)
   {
      File[] files = null;

      try // to get all files
      {
         if (null != folder)
         {
            // Refuse to list links
            if ((false == PathUtils.useLINKS) && (true == isShellLink(folder)))
            {
               return new File[0];
            }

            if ((folder instanceof ShellFolder)
               && (PathUtils.isCommonFile(folder)))
            {
                folder = new File(folder.getPath());
            }

            files = folder.listFiles();
         }
      }
      catch (Throwable xcptn)
      {
         xcptn.printStackTrace();
      }

      return files;
   }

   /**
    * Get all children of a folder
    *
    * @param folder  The folder to be explored; <code>null</code> is interpreted as "my computer"
    * @param hideHidden <code>true</code> to hide hidden files, otherwise <code>false</code>
    */
   public static final File[] getChildFiles(File folder, boolean hideHidden)
   {
      File[] files = null;

      if (null == folder) // Special case "my computer"
      {
         files = fileSystemView.getRoots();
      }
      else if ((false == PathUtils.useLINKS) && (isShellLink(folder)))
      {  // Refuse to list links
         files = new File[0];
      }
      else
      {
         try
         {
            files = fileSystemView.getFiles(folder, hideHidden);
         }
         catch (Throwable xcptn)
         {
            files = folder.listFiles();

            if (hideHidden && null != files)
            {
               // filter out hidden files
               ArrayList<File> list = new ArrayList<File>(files.length);

               for (int count = 0; count < files.length; count++)
               {
                  try
                  {
                     File file = files[count];
                     if (false == file.isHidden())
                     {
                        list.add(file);
                     }
                  }
                  catch (Exception exc)
                  {
                     //Ignore forbidden files
                  }
               }

               // convert to the required array
               files = new File[list.size()];
               list.toArray(files);
            }
         }
      }

      return files;
   }


   /**
    * Create a new folder within the given parent folder
    *
    * @param parentFolder The parent folder; may be null (causes returning null)
    */
   public static final File createNewFolder(File parentFolder)
   {
      File newFolder = null;

      try
      {
         newFolder = fileSystemView.createNewFolder(parentFolder);

         if ((null != newFolder) && (!newFolder.exists()))
         {
            newFolder = null;
         }
      }
      catch (Throwable xcptn)
      {
         newFolder = null;
      }

      return newFolder;
   }

   /**
    * Delete a file or folder with all its contents
    *
    * @param file The item to delete; may be null (causes return false)
    * @return false, if operation was broken, otherwise true
    */
   public static final boolean delete(File file)
   {
      boolean bDeleted = false;

      try
      {
         bDeleted = deleteRecursively(file);
      }
      catch (Exception exc)
      {
         exc.printStackTrace();
      }

      return bDeleted;
   }

   /**
    * Recursively delete a file or folder
    *
    * @return Whether the item was deleted
    */
   private static boolean deleteRecursively(File file)
   {
      boolean bDeleted = true;

      if (true == fileSystemView.isTraversable(file))
      {
         // Recursion
         File[] subitems = FileUtils.listFiles(file);

         if (null != subitems)
         {
            for (int count = 0; count < subitems.length; count++)
            {
               bDeleted = deleteRecursively(subitems[count]);
               if (false == bDeleted)
               {
                  return false;  // Operation interrupted
               }
            }
         }
      }

      if (true == bDeleted)
      {
         bDeleted = file.delete();
      }

      return bDeleted;
   }

   /**
    * Rename a file to another name
    *
    * @param source    The source file; may not be null
    * @param targetStr The target name; null is treated as an empty name
    * @return The renamed file, or null if renaming failed
    */
   public static final File rename(File source, String targetStr)
   {
      File target = null;
      boolean bRenamed = false;

      if (targetStr == null)
         targetStr="";

      target = new File(source.getParent(), targetStr);

      try
      {
         bRenamed = source.renameTo(target);
      }
      catch (SecurityException err)
      {
         bRenamed = false;
      }

      return (bRenamed ? target : null);
   }
   
   /**
    * Copy a file
    *
    * @param source    The source file; may not be null (causes IllegalArgumentException)
    * @param target    The target file; may not be null (causes IllegalArgumentException)
    * @param append    Specify whether to append an existing file ( or rewrite it)
    */
   public static void copy(File source, File target, boolean append) throws IOException
   {
      if (null == source || null == target)
      {
         throw new IllegalArgumentException("Null params");
      }

      if (false == source.exists())
      {
         throw new IllegalArgumentException(source.getAbsolutePath() +" does not exist");
      }

      if (false == target.exists())
      {
         target.createNewFile();
      }

      FileChannel srcChannel = null;
      FileChannel destChannel = null;
      try
      {
         srcChannel = new FileInputStream(source).getChannel();

         destChannel = new FileOutputStream(target, append).getChannel();

         long fileSize = srcChannel.size();

         destChannel.write( srcChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize));
      }
      finally
      {
         if (srcChannel != null)
         {
            srcChannel.close();
         }
      
         if (destChannel != null)
         {
            destChannel.close();
         }
      }
   }   
   
   /**
    * Read a file contents into a String
    *
    * @param file    The file to read from
    *
    * @return The file contents
    */   
   public static String readFileAsString(File file) throws IOException
   {
      StringBuffer fileData = new StringBuffer(1000);
      BufferedReader reader = new BufferedReader(new FileReader(file));
      try
      {
         char[] buf = new char[1024];
         int numRead=0;
         while((numRead=reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
            buf = new char[1024];
         }
      }
      finally
      {
         reader.close();
      }
   
      return fileData.toString();  
   }
}
