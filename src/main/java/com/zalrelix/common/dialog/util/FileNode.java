package com.zalrelix.common.dialog.util;

import java.io.File;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class FileNode extends DefaultMutableTreeNode {
  /**
   * Creates a node to represent a file; the node allows children.
   */
  public FileNode(final File file, final IFileSystemView fileSystemView) {
    this(file, fileSystemView, true);
  }

  /**
   * Creates a node to represent a file and defines if the node allows children.
   */
  public FileNode(final File file, final IFileSystemView fileSystemView,
      final boolean allowsChildren) {
    super(new FileInfo(file, fileSystemView), allowsChildren);
  }

  /** Returns the userObject. */
  public FileInfo getFileInfo() {
    return (FileInfo) getUserObject();
  }

  /** Returns the icon. */
  public Icon getIcon() {
    return getFileInfo().getIcon();
  }

  /** Returns the file. */
  public File getFile() {
    return getFileInfo().getFile();
  }

  /**
   * The child node that is equal to the given node, or null.
   */
  public FileNode getActualChild(final FileNode searchNode) {
    // Children is null until the first child is added.
    if (null == children) {
      return null;
    }
    // Lookup uses equals, so a new node for the same file finds the existing child.
    final int index = children.indexOf(searchNode);
    if (index == -1) {
      return null;
    }

    return (FileNode) children.get(index);
  }

  /**
   * Is equal if the class is equal and the user objects (FileInfo) are equal.
   */
  @Override
  public boolean equals(final Object obj) {
    // Nodes are equal when their FileInfo objects are equal, i.e. when they hold the same file.
    if ((null == obj) || !obj.getClass().equals(getClass())) {
      return false;
    }
    final FileNode otherNode = (FileNode) obj;
    return getUserObject().equals(otherNode.getUserObject());
  }

  @Override
  public int hashCode() {
    return getUserObject().hashCode();
  }

  /** Can we edit it. */
  public boolean isEditable() {
    // Only common files that are not the tree root may be edited.
    return isCommonFile() && !isRoot();
  }

  /** Whether the file is a common file. */
  public boolean isCommonFile() {
    return getFileInfo().isCommon();
  }
}
