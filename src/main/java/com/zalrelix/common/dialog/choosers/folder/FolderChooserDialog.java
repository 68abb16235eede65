/*
 * Wraps a FolderChooser in a skinned chooser dialog and remembers the last confirmed folder
 * selection in a static field. That field seeds any later dialog that is given no initial folders.
 * Every constructor and showDialog overload fills in defaults and funnels into the full
 * ten-argument constructor: a null IconAPI, or hideHidden taken as the opposite of
 * FileUtils.getShowHiddenFiles(). The overloads that return File[] build the dialog in one
 * Toolbox.invokeAndWait call, show it, then read the result and dispose in a second one. The
 * overloads that take an IHideListener return at once and do the creating and showing inside
 * Toolbox.invokeLater.
 */
package com.zalrelix.common.dialog.choosers.folder;

import com.zalrelix.common.dialog.base.BasicSkinDialog;
import com.zalrelix.common.dialog.base.IHideListener;
import com.zalrelix.common.dialog.choosers.base.BasicChooser;
import com.zalrelix.common.dialog.choosers.base.BasicChooserDialog;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.FileUtils;
import com.zalrelix.common.dialog.util.PathUtils;
import com.zalrelix.utility.Toolbox;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import qnext.services.api.IconAPI;
import qnext.services.api.SkinAPI;

public class FolderChooserDialog extends BasicChooserDialog {

    private final FolderChooser chooser;
    /**
     * Static, so it is shared by every FolderChooserDialog; it holds
     * PathUtils.getDefaultDirectory() until some dialog is confirmed, and is then replaced by that
     * dialog's selection.
     */
    private static File[] lastSelectedFolders = new File[] { PathUtils.getDefaultDirectory() };


    public FolderChooserDialog(SkinAPI skinAPI, Component parent, File rootFolder,
           boolean showRoot,boolean followLinks,boolean multiSelection,File[] selectedFolders,boolean allowSpecialFolders) {
        // hideHidden is the inverse of the global show-hidden setting, so hidden folders are
        // hidden exactly when that setting is off.
        this(skinAPI, null, parent, rootFolder, showRoot, !FileUtils.getShowHiddenFiles(), followLinks, multiSelection, selectedFolders,allowSpecialFolders);
    }

    public FolderChooserDialog(SkinAPI skinAPI, Component parent,  File rootFolder,
           boolean showRoot, boolean hideHidden, boolean followLinks,boolean multiSelection, File[] selectedFolders,boolean allowSpecialFolders) {

        this(skinAPI, null, parent, rootFolder, showRoot, hideHidden, followLinks, multiSelection, selectedFolders,allowSpecialFolders);
    }

    public FolderChooserDialog(SkinAPI skinAPI, IconAPI iconAPI, Component parent,  File rootFolder,
           boolean showRoot,boolean followLinks,boolean multiSelection,File[] selectedFolders,boolean allowSpecialFolders) {
        this(skinAPI, iconAPI, parent, rootFolder, showRoot, !FileUtils.getShowHiddenFiles(), followLinks, multiSelection, selectedFolders,allowSpecialFolders);
    }

    public FolderChooserDialog(SkinAPI skinAPI, IconAPI iconAPI, Component parent,  File rootFolder,
           boolean showRoot, boolean hideHidden, boolean followLinks,  boolean multiSelection, File[] selectedFolders, boolean allowSpecialFolders) {

        super(skinAPI, parent);
        chooser = new FolderChooser(skinAPI);
        // Without an IconAPI the chooser keeps the file system view it was created with.
        if (null != iconAPI) {
            chooser.setFileSystemView(iconAPI);
        }
        // Registers this dialog as the chooser's confirmation listener, so confirming in the
        // chooser reaches confirmed() below.
        chooser.setConfirmationListener(this);
        chooser.setRootFolder(rootFolder, hideHidden, followLinks);
        chooser.setRootVisible(showRoot);
        chooser.setMultiSelectionEnabled(multiSelection);
        chooser.setChoosingSpecialFoldersAllowed(allowSpecialFolders);
        // Only null falls back to the remembered selection; an empty array is passed on unchanged.
        chooser.setSelectedFolders(selectedFolders == null ? lastSelectedFolders : selectedFolders);
    }


    public void confirmed() {
        // The selection is stored before the base class handles confirmation, so a dialog opened
        // next with null selectedFolders starts from this choice.
        lastSelectedFolders = chooser.getSelectedFolders();
        super.confirmed();
    }


    public FolderChooser getChooser() {
        return chooser;
    }

    
    /**
     * The chooser is released before the dialog itself.
     */
    public void dispose() {
        chooser.dispose();
        super.dispose();
    }




    /**
     * Returns the chosen folders, or null when the dialog was not confirmed.
     */
    public static File[] showDialog(SkinAPI skinAPI,Component parent, File rootFolder, boolean showRoot,
                                    boolean followLinks,boolean multiSelection,File[] selectedFolders,boolean allowSpecialFolders, int showCondition) {

        return showDialog(skinAPI, null, parent, rootFolder, showRoot, followLinks, multiSelection, selectedFolders,allowSpecialFolders, showCondition);
    }


     public static File[] showDialog(SkinAPI skinAPI,Component parent, File rootFolder, boolean showRoot,
                                    boolean hideHidden, boolean followLinks,boolean multiSelection,File[] selectedFolders, boolean allowSpecialFolders, int showCondition) {
        return showDialog(skinAPI, null, parent, rootFolder, showRoot, hideHidden, followLinks, multiSelection, selectedFolders , allowSpecialFolders, showCondition);
    }

    /**
     * Returns nothing; the outcome reaches the caller only through the IHideListener.
     */
    public static void showDialog(SkinAPI skinAPI, Component parent, File rootFolder, boolean showRoot,
                                  boolean followLinks, boolean multiSelection, File[] selectedFolders,boolean allowSpecialFolders, int showCondition, IHideListener listener) {
        showDialog(skinAPI, null, parent, rootFolder, showRoot, followLinks, multiSelection, selectedFolders, allowSpecialFolders, showCondition, listener);                    

    }

    public static void showDialog(SkinAPI skinAPI,Component parent, File rootFolder, boolean showRoot,
                                  boolean hideHidden, boolean followLinks,boolean multiSelection,File[] selectedFolders,boolean allowSpecialFolders, int showCondition, IHideListener listener) {

        showDialog(skinAPI, null, parent, rootFolder, showRoot, hideHidden, followLinks, multiSelection, selectedFolders, allowSpecialFolders, showCondition, listener);

    }

    public static File[] showDialog(final SkinAPI skinAPI, final IconAPI iconAPI,final Component parent, final File rootFolder, final boolean showRoot,
                                    final boolean followLinks,final boolean multiSelection,final File[] selectedFolders,final boolean allowSpecialFolders, final int showCondition) {

        return showDialog(skinAPI, iconAPI, parent, rootFolder, showRoot, !FileUtils.getShowHiddenFiles(), followLinks, multiSelection, selectedFolders,allowSpecialFolders, showCondition);
    }

     public static File[] showDialog(final SkinAPI skinAPI,final IconAPI iconAPI ,final Component parent, final File rootFolder, final boolean showRoot,
                                    final boolean hideHidden, final boolean followLinks,final boolean multiSelection,final File[] selectedFolders,final boolean allowSpecialFolders, final int showCondition) {

        // The one-element arrays let the anonymous Runnables hand values back to this method,
        // because locals captured by inner classes must be final.
        final FolderChooserDialog[] dialog = new FolderChooserDialog[]{null};
        Toolbox.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0] = new FolderChooserDialog(skinAPI, iconAPI, parent, rootFolder, showRoot, hideHidden, followLinks, multiSelection, selectedFolders, allowSpecialFolders);
            }
        });

        // show is called outside the invokeAndWait blocks, and the selection is read only after it
        // returns.
        dialog[0].show(showCondition);
        final File[][] chosenFolders = new File[][]{null};
        Toolbox.invokeAndWait(new Runnable() {
            public void run() {
                // A null result marks a cancel, which keeps it apart from a confirmed empty
                // selection; the selection is read before dispose releases the chooser.
                chosenFolders[0] = dialog[0].isConfirmed() ? dialog[0].chooser.getSelectedFolders() : null;
                dialog[0].dispose();
            }
        });
        return chosenFolders[0];
    }

    public static void showDialog(SkinAPI skinAPI, IconAPI iconAPI ,Component parent, File rootFolder, boolean showRoot,
                                  boolean followLinks,boolean multiSelection,File[] selectedFolders,boolean allowSpecialFolders, int showCondition, IHideListener listener) {                                             
        showDialog(skinAPI, iconAPI, parent, rootFolder, showRoot, !FileUtils.getShowHiddenFiles(), followLinks, multiSelection, selectedFolders, allowSpecialFolders, showCondition, listener);
    }


    public static void showDialog(final SkinAPI skinAPI,final IconAPI iconAPI, final Component parent, final File rootFolder, final boolean showRoot,
                                  final boolean hideHidden, final boolean followLinks,final boolean multiSelection,final File[] selectedFolders,final boolean allowSpecialFolders, final int showCondition, final IHideListener listener) {


        // No dispose call is made here; the caller's listener is wrapped in
        // BasicSkinDialog.AutoDisposeHideListener instead, and this method returns before the
        // dialog exists.
        Toolbox.invokeLater(new Runnable() {
            public void run() {
                FolderChooserDialog dialog = new FolderChooserDialog(skinAPI, iconAPI, parent, rootFolder, showRoot, hideHidden, followLinks, multiSelection, selectedFolders, allowSpecialFolders);
                dialog.show(showCondition, new BasicSkinDialog.AutoDisposeHideListener(listener));
            }
        });
    }

    /**
     * Gives the base dialog access to the concrete chooser.
     */
    protected BasicChooser getBasicChooser() {
        return chooser;
    }

    protected Dimension getDefaultSize() {
        // Asks the skin resources for the "FolderChooserDialog" size, supplying 250 and 300 as the
        // default values.
        return CommonResourceLoader.getDimension(getSkinAPI(), "FolderChooserDialog", 250, 300);
    }
}
