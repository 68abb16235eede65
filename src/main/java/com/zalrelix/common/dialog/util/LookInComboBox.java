package com.zalrelix.common.dialog.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileSystemView;

/**
 * Implementation of a combo box representing a file system subtree

 * The combo box lists the file system roots with their sub folders
 * pre-populated to a fixed depth, each item indented by its level.
 * <p>
 * When a location is selected, the folders between its nearest listed
 * ancestor and the location itself are inserted below that ancestor.
 * They are removed again when another location is selected.
 */

public class LookInComboBox
{
   /**
    * The maximum number of visible rows
    */
   private static final int maxRowCount = 32;

   /**
    * The depth to be pre-populated at startup
    */
   private static final int maxTreeDepth = 2;

   /**
    * The file system view used to identify system roots
    */
   private static final FileSystemView fileSystemView = FileSystemView.getFileSystemView();

   private final JComboBox comboBox;
   private final PathSelectionListener selectionListener = new PathSelectionListener();
   private final IFileSystemView fileView;
   private ItemListener itemListener;

   /**
    * Create an implementation of a "LookIn" area

    * @param comboBox    The combo box to be modified
    * @param fileView    The file system manager
    */
   public LookInComboBox(JComboBox comboBox, IFileSystemView fileView)
   {
      this.comboBox = comboBox;
      this.fileView = fileView;
      comboBox.setRenderer(new ComboCellRenderer(comboBox.getRenderer()));
      comboBox.setMaximumRowCount(maxRowCount);
      FileNode root = createRootNode(fileView);
      addItems(root, 0);

      comboBox.addItemListener(selectionListener);
   }


   /**
    * Create a file node representing the computer as top component of a file tree

    * @param fileView The file system manager
    */
   private static FileNode createRootNode(IFileSystemView fileView)
   {
      FileNode root = new FileNode(null, fileView);
      populateTree(root, fileView, 0);
      return root;
   }


   /**
    * Add all sub-folders of a given root level (recursively)
    *
    * @param node The node to add
    * @param fileView The file system manager
    * @param level The level of the folder
    */
   private static void populateTree(FileNode node, IFileSystemView fileView, int level)
   {
      File subFolders[] = FileUtils.getChildFiles(node.getFile(), true);
      if (subFolders != null)
      {
         for (int count = 0; count < subFolders.length; count++)
         {
            // Browse only folders
            if (PathUtils.isTraversable(subFolders[count]))
            {
               if (level < maxTreeDepth)
               {
                  FileNode child = new FileNode(subFolders[count], fileView);
                  node.add(child);
                  populateTree(child, fileView, level + 1);
               }
               else if (fileSystemView.isFileSystemRoot(subFolders[count]))
               {  // Add all root items
                  FileNode child = new FileNode(subFolders[count], fileView);
                  node.add(child);
               }
            }
         }
      }
   }


   /**
    * Insert an indented list of sub folders into the combo box.
    *
    * @param top The top node
    * @param level The level of the top element
    */
   private void addItems(FileNode top, int level)
   {
      for (int count = 0; count < top.getChildCount(); count++)
      {
         FileNode child = (FileNode) top.getChildAt(count);
         comboBox.addItem(new ComboItem(child.getFileInfo(), level));
            // Recursion
         addItems(child, level + 1);
      }
   }


   /**
    * Select the Location of the combo box.

    * The selected location is reflected in the combo. If necessary,
    * more items are added to the combo and visible currently only.
    * <p>
    * The redirection of the location (in respect to shortcut files) is done
    * automatically.
    *
    * @param location The location to be displayed (may be null)
    *
    * @see #getLocation
    */
   public void setLocation(File location)
   {
      if ((null != location) && (!location.isAbsolute()))
      {
         location = location.getAbsoluteFile();
      }

      location = PathUtils.getTargetLocation(location);

      ItemEvent event = new ItemEvent(this.comboBox, ItemEvent.ITEM_STATE_CHANGED,
               new ComboItem(new FileInfo(location, fileView), 0), ItemEvent.SELECTED);

      selectionListener.itemStateChanged(event);
   }


   /**
    * Get the location of the combo box.
    *
    * @return The object which is selected
    * @see #setLocation
    */
   public File getLocation()
   {
      ComboItem structItem = (ComboItem) comboBox.getSelectedItem();
      return (structItem == null ? null : structItem.getFileInfo().getFile());
   }


   /**
    * Add a client listener

    * The client gets notified when a new item is selected in the combo box (or area).
    *
    * @param client The client listener
    */
   public void setItemListener(ItemListener client)
   {
      this.itemListener = client;
   }


   /**
    * Listen for selection changes of the LookIn area

    * A single ItemListener object can be attached to the LookIn area.
    */
   private class PathSelectionListener implements ItemListener
   {
      private boolean updating;
      private int baseIndex;
      private int topIndex;

      /**
       * Internal listener for combo box events

       * This allows to extend the combo model when the user selects an item
       * Any additional client listener removes the requirment to create
       * multiple listeners.
       *
       * @param event The item event
       */
      public void itemStateChanged(ItemEvent event)
      {
         if (updating)
         {
            return;
         }

         if (event.getStateChange() == ItemEvent.SELECTED)
         {
            updating = true;

            File file = ((ComboItem) event.getItem()).getFileInfo().getFile();

            selectPath(file);

            updating = false;
         }

         // Broadcast the event to the client listener
         {
            if (null != itemListener)
            {
               itemListener.itemStateChanged(event);
            }
         }
      }


      /**
       * Actually display a new path
       *
       * The combo is adjusted that the new path appears totally
       * and is selected.
       *
       * @param location    The file or folder to display (may be null)
       */
      private void selectPath(File location)
      {
               // Hide list box (will be closed anyway)
         comboBox.setSelectedItem(null);

               // Remove all elements of current path (if any)
         topIndex--;
         while (topIndex >= baseIndex)
         {
            comboBox.removeItemAt(topIndex);
            topIndex--;
         }
         topIndex = baseIndex;  // Ready to add more items

         if (location == null)
         {
            comboBox.setToolTipText(null);
            return;
         }

         int parentIdx = -1;  // The index of the folder which is (grand-)parent of the location
         comboBox.setToolTipText(location.toString());
         List<File> path = new LinkedList<File>();

               // Create a path with all intermediate items
         do
         {
            path.add(location);
            location = PathUtils.getParentFolder(location);
         }
         while (null != location);

               // Search in the combo box for a predecessor
         ListIterator<File> searchFile = path.listIterator();  // Start at the location itself
         do
         {
            File file = searchFile.next();
            for (int count = 0; count < comboBox.getItemCount(); count++)
            {
               FileInfo fileInfo = ((ComboItem) comboBox.getItemAt(count)).getFileInfo();
               if (fileInfo.getFile().equals(file))
               {
                  parentIdx = count;
                  break;
               }
            }
         }
         while ((searchFile.hasNext()) && (parentIdx == -1));

               // Append to found parent all children (if any)
         if (parentIdx != -1)
         {
            int level = ((ComboItem) comboBox.getItemAt(parentIdx)).getDepth();

               // Rewind search
            searchFile.previous();

            baseIndex = topIndex = (parentIdx + 1);

            while (searchFile.hasPrevious())  // Add all items below the found parent, down to the location
            {
               level++;
               File newLocation = searchFile.previous();
               comboBox.insertItemAt(new ComboItem(new FileInfo(newLocation, fileView), level), topIndex);
               topIndex++;
            }
            comboBox.setSelectedIndex(topIndex - 1);
         }
      }
   }


   /**
    * Class to implement a renderer for file items

    * An indentation according to the level of each item is added to the icon.
    * <p>
    * It uses a JLabel as UI element,
    * but no data or Listener are added to the JLabel.
    * Its state is copied out of the values of the arguments.
    */

   private static class ComboCellRenderer extends ModifiedListCellRenderer
   {
      private final IndentedIcon indentIcon = new IndentedIcon();

      /**
       * Create an indented renderer

       * @param previous The previous (not modified) renderer
       */
      ComboCellRenderer(ListCellRenderer previous)
      {
         super(previous);
      }


      /**
       * Extend the passed renderer component
       *
       * @param editor  The editor component, which shall be modfied
       * @param source  The combo item to display
       */
      @Override
      protected void modify(Component editor, Object source)
      {
         JLabel label = (JLabel) editor;

         ComboItem structItem = (ComboItem) source;
         FileInfo fileInfo = structItem.getFileInfo();
         int level = structItem.getDepth();

               // add Indent Icon
         indentIcon.setIconAndIndent(fileInfo.getIcon(), level);
         label.setIcon(indentIcon);
         label.setText(fileInfo.toString());
      }
   }


   /**
    * Class to decorate another icon with indentation icon
    */
   private static class IndentedIcon implements Icon
   {
      private int indentLevel;
      private Icon icon;


      /**
       * Set an icon and indent to be displayed
       *
       * @param icon An Icon object, which is to be shown
       * @param indentLevel  A number of indentation steps to be applied
       */
      public void setIconAndIndent(Icon icon, int indentLevel)
      {
         this.indentLevel = indentLevel;
         this.icon = icon;
      }


      /**
       * Determine the height of the downstream icon
       */
      public int getIconHeight()
      {
         return (icon == null ? 0 : icon.getIconHeight());
      }

      /**
       * Determine the width of downstream icon plus indentation space
       */
      public int getIconWidth()
      {
         return (icon == null ? 0 : icon.getIconWidth() + indentLevel * icon.getIconWidth() * 2 / 3);

      }
      
      /**
       * Paint the icon itself
       *
       * @param comp The target component
       * @param g  The graphical context
       * @param x  The x-position of the top-left corner
       * @param y  The y-position of the top-left corner
       */
      public void paintIcon(Component comp, Graphics g, int x, int y)
      {
         if (icon != null)
         {
            icon.paintIcon(
               comp, 
               g,
               x + getIconWidth() - icon.getIconWidth(),
               y);
         }
      }
   }


   /**
    * A simple helper class to hold both a file info object and
    * associated structural information (especially level)

    */

   private static class ComboItem
   {
      private final FileInfo fileInfo;
      private final int depth;

      public ComboItem(FileInfo fileInfo, int depth)
      {
         this.fileInfo = fileInfo;
         this.depth = depth;
      }

      public FileInfo getFileInfo()
      {
         return fileInfo;
      }

      public int getDepth()
      {
         return depth;
      }

      @Override
      public String toString()
      {
         return fileInfo.getFile().toString();
      }
   }
}
