package com.zalrelix.common.dialog.choosers.folder;

import javax.swing.tree.TreePath;

/**
 * Told by FolderTreeModel how an in-place rename ended.
 */
interface FolderTreeListener {

    /**
     * The folder was renamed; newPath leads to its node in the reloaded tree.
     */
    void nodeRenamed(TreePath newPath, TreePath oldPath);

    /**
     * The rename failed; path is the node's path before the attempt.
     */
    void renameCancelled(TreePath path);
}
