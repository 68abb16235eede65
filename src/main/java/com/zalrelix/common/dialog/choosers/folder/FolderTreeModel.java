/*
 * A Swing tree model of FileNode entries for browsing folders. Each load reads one level of
 * children from disk, sorts them by name and keeps only traversable non-link entries unless
 * showAllFiles is set. Renaming, creating and deleting act on disk through FileUtils and then
 * reload the parent node, so its child nodes become new objects. For that reason, renames and
 * creations look up the matching reloaded child with getActualChild before returning or reporting
 * a path. Every public operation does nothing when the root is null.
 */
package com.zalrelix.common.dialog.choosers.folder;

import com.zalrelix.common.dialog.util.FileComparator;
import com.zalrelix.common.dialog.util.FileNode;
import com.zalrelix.common.dialog.util.FileUtils;
import com.zalrelix.common.dialog.util.IFileSystemView;
import com.zalrelix.common.dialog.util.PathUtils;

import java.io.File;
import java.util.Arrays;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class FolderTreeModel extends DefaultTreeModel {

    private final boolean hideHidden;
    private final boolean showAllFiles;
    private final FolderTreeListener listener;
    private final IFileSystemView fileSystemView;

    public FolderTreeModel(boolean hideHidden, FolderTreeListener listener,IFileSystemView fileSystemView) {
        // The default root wraps a null File, and folders-only filtering is used (showAllFiles
        // false).
        this(new FileNode(null,fileSystemView), hideHidden, false, listener,fileSystemView);
    }

    public FolderTreeModel(FileNode root, boolean hideHidden, boolean showAllFiles, FolderTreeListener listener,IFileSystemView fileSystemView) {
        // With asksAllowsChildren true, a node counts as a leaf according to its
        // getAllowsChildren() rather than its child count, so a folder whose children are not yet
        // loaded need not show as a leaf.
        super(root, true);
        this.hideHidden = hideHidden;
        this.showAllFiles = showAllFiles;
        this.listener = listener;
        this.fileSystemView=fileSystemView;
        if (root != null) {
            loadChildren(root);
        }
    }


    /**
     * Called when an edited tree cell is committed. The root is never renamed: it leaves newFile
     * null and ends in renameCancelled. Committing the unchanged name counts as a successful
     * rename without touching the disk. A null result from FileUtils.rename is also reported as a
     * cancel.
     */
    public void valueForPathChanged(TreePath path, Object newValue){
        if (getRoot() == null) {
            return;
        }
        FileNode lastPathComponent = (FileNode)path.getLastPathComponent();
        File file = lastPathComponent.getFile();

        File newFile=null;

        if(!getRoot().equals(lastPathComponent)){
            if(lastPathComponent.toString().equals(newValue)) {
                newFile = file;
            } else {
                newFile= FileUtils.rename(file,newValue.toString());
            }
        } 

        if (newFile != null) {

            TreePath parentPath = path.getParentPath();
            FileNode parentNode = (FileNode)parentPath.getLastPathComponent();
            reloadNode(parentNode);
            if (listener != null) {
                // The listener receives the path to the reloaded node for the new name together
                // with the original path.
                FileNode child=parentNode.getActualChild(new FileNode(newFile,fileSystemView));
                if(child!=null) {
                    listener.nodeRenamed(parentPath.pathByAddingChild(child), path);
                }
            }

        } else {

            if (listener != null) {
                listener.renameCancelled(path);
            }
        }


    }

    /**
     * Returns the path of the new folder's node, or null if the root is null, the parent has no
     * file, creation fails, or the new folder is not found among the reloaded children.
     */
    public TreePath createFolder(TreePath path) {
        if (getRoot() == null) {
            return null;
        }
        FileNode pnode = (FileNode)path.getLastPathComponent();

        FileNode child = null;

        File file = pnode.getFile();
        if (file != null) {

            File newFile = FileUtils.createNewFolder(file);

            if (newFile != null) {
                child = new FileNode(newFile,fileSystemView);
            }
        }

        if (child != null) {
            reloadNode(pnode);
            FileNode actualNode = pnode.getActualChild(child);
            if (actualNode != null) {
                return path.pathByAddingChild(actualNode);
            } else {
                return null;
            }
        }

        return null;
    }

    public boolean deleteNode(TreePath path) {
        if (getRoot() == null) {
            return false;
        }
        FileNode node = (FileNode)path.getLastPathComponent();
        // The root can never be deleted; a successful delete reloads the parent so the node
        // disappears.
        if(getRoot().equals(node)) {
            return false;
        }

        File file = node.getFile();
        boolean success = FileUtils.delete(file);

        if (success) {
            reloadNode((FileNode)path.getParentPath().getLastPathComponent());
        }
        return success;
    }

    private void loadChildren(FileNode node) {

        File[] files = FileUtils.getChildFiles(node.getFile(), hideHidden);

        if (files != null) {

            Arrays.sort(files, new FileComparator.ByName(true));

            for (int i = 0; i < files.length; i++) {

                File file = files[i];
                // With showAllFiles false, files, links and other non-traversable entries are
                // dropped; only real folders become child nodes.
                if (showAllFiles || (PathUtils.isTraversable(file) && !PathUtils.isLink(file))) {
                    FileNode child = new FileNode(file,fileSystemView);
                    node.add(child);
                }
            }
        }
    }

    /**
     * Drops and rebuilds one level of children and fires nodeStructureChanged. It does nothing for
     * a null node or a node without a file, such as the default root.
     */
    public void reloadNode(FileNode node) {

        if (getRoot() == null) {
            return;
        }
        if (node == null) {
            return;
        }
        if (node.getFile() == null) {
            return;
        }

        node.removeAllChildren();
        loadChildren(node);
        nodeStructureChanged(node);
    }


    /**
     * Removes children without reloading them from disk; the root is never cleared.
     */
    public void clearChildren(FileNode node) {
        if (getRoot() == null) {
            return;
        }
        if (node == null) {
            return;
        }
        if (getRoot().equals(node)) {
            return;
        }
        node.removeAllChildren();
        nodeStructureChanged(node);
    }

    public boolean isHideHidden() {
        return hideHidden;
    }

    public boolean isShowAllFiles() {
        return showAllFiles;
    }
}
