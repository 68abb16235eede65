/*
 * Wraps a FileChooser in a skinned chooser dialog and provides static helpers that build, show and
 * read back such a dialog. The full constructor configures the chooser from its arguments and
 * fills defaults for the title, start folder and filters. Every shorter constructor feeds into
 * that full constructor, and every helper overload feeds into one of the two fully parameterised
 * showCustomDialog methods. On confirmation, confirmed() does one of three things: it steps into a
 * single selected folder, it reports a validator failure, or it accepts the selection and stores
 * the chooser's folder in the static defaultDirectory for the next dialog. Helpers returning
 * File[] hand back the selection or null, while helpers taking an IHideListener schedule the
 * dialog with Toolbox.invokeLater and return nothing.
 */
package com.zalrelix.common.dialog.choosers.file;

import com.zalrelix.common.dialog.base.BasicSkinDialog;
import com.zalrelix.common.dialog.base.IHideListener;
import com.zalrelix.common.dialog.choosers.base.BasicChooser;
import com.zalrelix.common.dialog.choosers.base.BasicChooserDialog;
import com.zalrelix.common.dialog.common.CommonDialog;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.ExistingOnlyFileValidator;
import com.zalrelix.common.dialog.util.FileUtils;
import com.zalrelix.common.dialog.util.IFileValidator;
import com.zalrelix.common.dialog.util.PathUtils;
import com.zalrelix.skin.SkinDialog;
import com.zalrelix.utility.Toolbox;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileFilter;

import qnext.services.api.IconAPI;
import qnext.services.api.SkinAPI;

public class FileChooserDialog extends BasicChooserDialog
{
    /**
     * Shared by every instance. It is the start folder used when a constructor receives a null
     * location, and each accepted confirmation overwrites it with the chooser's location, so the
     * next dialog opens where the last accepted one left off.
     */
    private static File defaultDirectory = PathUtils.getDefaultDirectory () ;

    /**
     * PathUtils may supply null, and this fallback ensures a null location passed to the
     * constructor is never replaced by another null.
     */
    static
    {
        if (defaultDirectory == null)
        {
            defaultDirectory = new File ( "" ) ;
        }
    }

    /**
     * Created in the constructor and owned by this dialog; dispose() releases it before the dialog
     * itself.
     */
    private final FileChooser chooser ;

    /**
     * Optional check consulted in confirmed(); while it is null, any non-null selection that is
     * not a single traversable entry is accepted.
     */
    private IFileValidator validator ;

    /**
     * Passes a null IconAPI, so the full constructor never calls setFileSystemView on the chooser.
     */
    public
    FileChooserDialog ( final SkinAPI skinAPI,
                        final Component parentComponent,
                        String title,
                        String okButtonText,
                        File location,
                        boolean multiSelectionEnabled,
                        FileFilter[] filters,
                        String selectedFileName )
    {
        this( skinAPI, null, parentComponent, title, okButtonText, location, multiSelectionEnabled, filters, selectedFileName ) ;
    }

    /**
     * Same as the first constructor but lets the caller choose whether hidden files are hidden
     * instead of taking the global setting.
     */
    public
    FileChooserDialog ( final SkinAPI skinAPI,
                        final Component parentComponent,
                        String title,
                        String okButtonText,
                        File location,
                        boolean multiSelectionEnabled,
                        boolean fileHidingEnabled,
                        FileFilter[] filters,
                        String selectedFileName )
    {
        this( skinAPI, null, parentComponent, title, okButtonText, location, multiSelectionEnabled, fileHidingEnabled, filters, selectedFileName ) ;
    }

    /**
     * Derives fileHidingEnabled from the global setting: hidden files are hidden exactly when
     * FileUtils.getShowHiddenFiles() returns false.
     */
    public
    FileChooserDialog ( final SkinAPI skinAPI,
                        final IconAPI iconApi,
                        final Component parentComponent,
                        String title,
                        String okButtonText,
                        File location,
                        boolean multiSelectionEnabled,
                        FileFilter[] filters,
                        String selectedFileName )
    {
        this(
                skinAPI,
                iconApi,
                parentComponent,
                title,
                okButtonText, location,
                multiSelectionEnabled,
                ! FileUtils.getShowHiddenFiles (),
                filters,
                selectedFileName
        ) ;
    }

    /**
     * Replaces null arguments with defaults before configuring the chooser. The title comes from a
     * resource string, the start folder from defaultDirectory, and the filters become a single
     * all-files filter. A null okButtonText leaves the base class's button text unchanged.
     */
    public
    FileChooserDialog ( final SkinAPI skinAPI,
                        final IconAPI iconApi,
                        final Component parentComponent,
                        String title,
                        String okButtonText,
                        File location,
                        boolean multiSelectionEnabled,
                        boolean fileHidingEnabled,
                        FileFilter[] filters,
                        String selectedFileName )
    {
        super ( skinAPI, parentComponent ) ;
        chooser = new FileChooser ( skinAPI ) ;
        if ( null != iconApi )
        {
            chooser.setFileSystemView ( iconApi ) ;
        }
        chooser.setConfirmationListener ( this ) ;

        if ( title == null )
        {
            // Looked up through the same skinAPI the dialog uses, so the default title follows the
            // active resources.
            title = CommonResourceLoader.getString ( skinAPI, "IDS_FILE_CHOOSER_DIALOG_TITLE_DEFAULT" ) ;
        }
        setTitle ( title ) ;

        if ( okButtonText != null )
        {
            setOkButtonText ( okButtonText ) ;
        }

        if ( location == null )
        {
            location = defaultDirectory ;
        }
        chooser.setLocation ( location ) ;
        chooser.setMultiSelectionEnabled ( multiSelectionEnabled ) ;
        chooser.setFileHidingEnabled ( fileHidingEnabled ) ;
        // Only null is replaced; a non-null array, even an empty one, is passed to the chooser as
        // given.
        if ( filters == null )
        {
            filters = new FileFilter[]
            {
                    FileChooser.getAllFilesFileFilter ( skinAPI )
            } ;
        }
        chooser.setFilters ( filters ) ;
        // Forwarded even when null; the open helpers always pass null here, while the save helpers
        // forward the caller's suggested name.
        chooser.setSelectedFileName ( selectedFileName ) ;
    }

    public FileChooser getChooser ()
    {
        return chooser ;
    }

    /**
     * The chooser is disposed first, while the dialog that hosts it still exists.
     */
    @Override
    public void dispose ()
    {
        chooser.dispose () ;
        super.dispose () ;
    }

    public void setValidator ( final IFileValidator validator )
    {
        this.validator = validator ;
    }

    public IFileValidator getValidator ()
    {
        return validator ;
    }

    /**
     * A null selection does nothing and leaves the dialog up. A single traversable entry, such as
     * one folder, becomes the chooser's new location instead of an answer, so confirming on a
     * folder browses into it. Otherwise, a set validator that rejects the files shows its error
     * and keeps the dialog open. Only when neither case applies is the base confirmation run.
     */
    @Override
    public void confirmed ()
    {
        final File[] files = chooser.getSelectedFiles () ;
        if ( files != null )
        {
            if ( ( files.length == 1 ) && PathUtils.isTraversable ( files[ 0 ] ) )
            {
                chooser.setLocation ( files[ 0 ] ) ;
            }
            else if ( ( validator != null ) && ( ! validator.areValid ( files ) ) )
            {
                // Shown over this dialog's own SkinDialog, with the message text supplied by the
                // validator for the current skin.
                CommonDialog.showErrorDialog (
                        getSkinAPI (),
                        getSkinDialog (),
                        null,
                        validator.getErrorMessage ( getSkinAPI () ),
                        1
                ) ;
            }
            else
            {
                // Stored before the base confirmation, so any later dialog built with a null
                // location starts in this folder.
                defaultDirectory = getChooser ().getLocation () ;
                super.confirmed () ;
            }
        }
    }

    /**
     * The first preparation switches chooser refreshing on and loads the listing once; later
     * preparations find refresh already enabled and skip the reload.
     */
    @Override
    protected SkinDialog prepareShowable ()
    {
        final SkinDialog skinDialog = super.prepareShowable () ;
        if ( ! chooser.isRefreshEnabled () )
        {
            chooser.setRefreshEnabled ( true ) ;
            chooser.refresh () ;
        }
        return skinDialog ;
    }

    /**
     * Uses a null IconAPI and reaches the full method through the iconApi overload, which takes
     * the hidden-file flag from the global setting.
     */
    public static File[]
    showCustomDialog ( final SkinAPI skinAPI,
                       final Component parentComponent,
                       String title,
                       String okButtonText,
                       File location,
                       final boolean multiSelectionEnabled,
                       final FileFilter[] filters,
                       final IFileValidator validator,
                       String selectedFileName,
                       final int flags )
    {
        return showCustomDialog ( skinAPI, null, parentComponent, title, okButtonText, location, multiSelectionEnabled, filters, validator, selectedFileName, flags ) ;
    }

    /**
     * Same as above with an explicit hidden-file flag and a null IconAPI.
     */
    public static File[]
    showCustomDialog ( final SkinAPI skinAPI,
                       final Component parentComponent,
                       String title,
                       String okButtonText,
                       File location,
                       final boolean multiSelectionEnabled,
                       final boolean fileHidingEnabled,
                       final FileFilter[] filters,
                       final IFileValidator validator,
                       String selectedFileName,
                       final int flags )
    {
        return showCustomDialog ( skinAPI, null, parentComponent, title, okButtonText, location, multiSelectionEnabled, fileHidingEnabled, filters, validator, selectedFileName, flags ) ;
    }

    /**
     * Hide-listener form with a null IconAPI; it returns no files because the dialog is only
     * scheduled, not awaited.
     */
    public static void
    showCustomDialog ( final SkinAPI skinAPI,
                       final Component parentComponent,
                       String title,
                       String okButtonText,
                       File location,
                       final boolean multiSelectionEnabled,
                       final FileFilter[] filters,
                       final IFileValidator validator,
                       String selectedFileName,
                       final int flags,
                       final IHideListener hideListener )
    {
        showCustomDialog ( skinAPI, null, parentComponent, title, okButtonText, location, multiSelectionEnabled, filters, validator, selectedFileName, flags, hideListener ) ;
    }

    /**
     * Hide-listener form with an explicit hidden-file flag and a null IconAPI.
     */
    public static void
    showCustomDialog ( final SkinAPI skinAPI,
                       final Component parentComponent,
                       String title,
                       String okButtonText,
                       File location,
                       final boolean multiSelectionEnabled,
                       final boolean fileHidingEnabled,
                       final FileFilter[] filters,
                       final IFileValidator validator,
                       String selectedFileName,
                       final int flags,
                       final IHideListener hideListener )
    {
        showCustomDialog ( skinAPI, null, parentComponent, title, okButtonText, location, multiSelectionEnabled, fileHidingEnabled, filters, validator, selectedFileName, flags, hideListener ) ;
    }

    /**
     * Open helper with a null IconAPI; the title, button text and validator are chosen further
     * down the chain.
     */
    public static File[]
    showOpenDialog ( final SkinAPI skinAPI,
                     final Component parentComponent,
                     File location,
                     final boolean multiSelectionEnabled,
                     final FileFilter[] filters,
                     final int flags )
    {
        return showOpenDialog ( skinAPI, null, parentComponent, location, multiSelectionEnabled, filters, flags ) ;
    }

    /**
     * Open helper with an explicit hidden-file flag and a null IconAPI.
     */
    public static File[]
    showOpenDialog ( final SkinAPI skinAPI,
                     final Component parentComponent,
                     File location,
                     final boolean multiSelectionEnabled,
                     final boolean fileHidingEnabled,
                     final FileFilter[] filters,
                     final int flags )
    {
        return showOpenDialog ( skinAPI, null, parentComponent, location, multiSelectionEnabled, fileHidingEnabled, filters, flags ) ;
    }

    /**
     * Hide-listener open helper with a null IconAPI.
     */
    public static void
    showOpenDialog ( final SkinAPI skinAPI,
                     final Component parentComponent,
                     File location,
                     final boolean multiSelectionEnabled,
                     final FileFilter[] filters,
                     final int flags,
                     final IHideListener hideListener )
    {
        showOpenDialog ( skinAPI, null, parentComponent, location, multiSelectionEnabled, filters, flags, hideListener ) ;
    }

    public static void
    showOpenDialog ( final SkinAPI skinAPI,
                     final Component parentComponent,
                     File location,
                     final boolean multiSelectionEnabled,
                     final boolean fileHidingEnabled,
                     final FileFilter[] filters,
                     final int flags,
                     final IHideListener hideListener )
    {
        showOpenDialog ( skinAPI, null, parentComponent, location, multiSelectionEnabled, fileHidingEnabled, filters, flags, hideListener ) ;
    }

    /**
     * Save helper with a null IconAPI; unlike the open helpers it carries a suggested file name.
     */
    public static File[]
    showSaveDialog ( final SkinAPI skinAPI,
                     final Component parentComponent,
                     File location,
                     final boolean multiSelectionEnabled,
                     final FileFilter[] filters,
                     String selectedFileName,
                     final int flags )
    {
        return showSaveDialog ( skinAPI, null, parentComponent, location, multiSelectionEnabled, filters, selectedFileName, flags ) ;
    }

    /**
     * Save helper with an explicit hidden-file flag and a null IconAPI.
     */
    public static File[]
    showSaveDialog ( final SkinAPI skinAPI,
                     final Component parentComponent,
                     File location,
                     final boolean multiSelectionEnabled,
                     final boolean fileHidingEnabled,
                     final FileFilter[] filters,
                     String selectedFileName,
                     final int flags )
    {
        return showSaveDialog ( skinAPI, null, parentComponent, location, multiSelectionEnabled, fileHidingEnabled, filters, selectedFileName, flags ) ;
    }

    /**
     * Hide-listener save helper with a null IconAPI.
     */
    public static void
    showSaveDialog ( final SkinAPI skinAPI,
                     final Component parentComponent,
                     File location,
                     final boolean multiSelectionEnabled,
                     final FileFilter[] filters,
                     String selectedFileName,
                     final int flags,
                     final IHideListener hideListener )
    {
        showSaveDialog ( skinAPI, null, parentComponent, location, multiSelectionEnabled, filters, selectedFileName, flags, hideListener ) ;
    }

    public static void
    showSaveDialog ( final SkinAPI skinAPI,
                     final Component parentComponent,
                     File location,
                     final boolean multiSelectionEnabled,
                     final boolean fileHidingEnabled,
                     final FileFilter[] filters,
                     String selectedFileName,
                     final int flags,
                     final IHideListener hideListener )
    {
        showSaveDialog ( skinAPI, null, parentComponent, location, multiSelectionEnabled, fileHidingEnabled, filters, selectedFileName, flags, hideListener ) ;
    }

    /**
     * Fills in the hidden-file flag as the negation of FileUtils.getShowHiddenFiles(), then
     * delegates to the full returning variant.
     */
    public static File[]
    showCustomDialog ( final SkinAPI skinAPI,
                       final IconAPI iconApi,
                       final Component parentComponent,
                       String title,
                       String okButtonText,
                       File location,
                       final boolean multiSelectionEnabled,
                       final FileFilter[] filters,
                       final IFileValidator validator,
                       String selectedFileName,
                       final int flags )
    {
        return showCustomDialog(
                skinAPI,
                iconApi,
                parentComponent,
                title,
                okButtonText,
                location,
                multiSelectionEnabled,
                ! FileUtils.getShowHiddenFiles (),
                filters,
                validator,
                selectedFileName,
                flags
        ) ;
    }

    /**
     * Construction happens inside Toolbox.invokeAndWait, and show(flags) is then called on the
     * calling thread. The result is read and the dialog disposed inside a second invokeAndWait.
     * The one-element arrays are there because the anonymous Runnables may only capture final
     * locals, so they write their results into array slots. The method returns the chooser's
     * selected files when the dialog reports itself confirmed, otherwise null, and disposes the
     * dialog in both cases.
     */
    public static File[]
    showCustomDialog ( final SkinAPI skinAPI,
                       final IconAPI iconApi,
                       final Component parentComponent,
                       final String title,
                       final String okButtonText,
                       final File location,
                       final boolean multiSelectionEnabled,
                       final boolean fileHidingEnabled,
                       final FileFilter[] filters,
                       final IFileValidator validator,
                       final String selectedFileName,
                       final int flags )
    {
        final FileChooserDialog[] dialog = new FileChooserDialog[ 1 ] ;
        Toolbox.invokeAndWait (
                new Runnable ()
                {
                    @Override
                    public void run ()
                    {
                        // The validator is set in the same invokeAndWait that builds the dialog,
                        // so both are in place before show is called.
                        dialog[ 0 ] =
                                new FileChooserDialog(
                                        skinAPI,
                                        iconApi,
                                        parentComponent,
                                        title,
                                        okButtonText,
                                        location,
                                        multiSelectionEnabled,
                                        fileHidingEnabled,
                                        filters,
                                        selectedFileName
                                ) ;
                        dialog[ 0 ].setValidator ( validator ) ;
                    }
                }
        ) ;

        dialog[ 0 ].show ( flags ) ;

        final File[][] files = new File[ 1 ][] ;
        Toolbox.invokeAndWait (
                new Runnable ()
                {
                    @Override
                    public void run ()
                    {
                        // The selection is read before dispose, because dispose also disposes the
                        // chooser that holds it.
                        files[ 0 ] = dialog[ 0 ].isConfirmed () ? dialog[ 0 ].getChooser ().getSelectedFiles () : null ;
                        dialog[ 0 ].dispose () ;
                    }
                }
        ) ;
        return files[ 0 ] ;
    }

    /**
     * Fills in the hidden-file flag from the global setting and delegates to the full
     * hide-listener variant.
     */
    public static void showCustomDialog ( final SkinAPI skinAPI,
                                          final IconAPI iconApi,
                                          final Component parentComponent,
                                          final String title,
                                          final String okButtonText,
                                          final File location,
                                          final boolean multiSelectionEnabled,
                                          final FileFilter[] filters,
                                          final IFileValidator validator,
                                          final String selectedFileName,
                                          final int flags,
                                          final IHideListener hideListener )
    {
        showCustomDialog( skinAPI, iconApi, parentComponent, title, okButtonText, location, multiSelectionEnabled,
                ! FileUtils.getShowHiddenFiles (), filters, validator, selectedFileName,
                flags, hideListener ) ;
    }

    /**
     * Schedules construction and showing with Toolbox.invokeLater and returns at once, usually
     * before the dialog appears, so it cannot return a selection. The caller's hideListener is the
     * only hook into the outcome, and it is wrapped in BasicSkinDialog.AutoDisposeHideListener
     * when the dialog is shown.
     */
    public static void showCustomDialog ( final SkinAPI skinAPI,
                                          final IconAPI iconApi,
                                          final Component parentComponent,
                                          final String title,
                                          final String okButtonText,
                                          final File location,
                                          final boolean multiSelectionEnabled,
                                          final boolean fileHidingEnabled,
                                          final FileFilter[] filters,
                                          final IFileValidator validator,
                                          final String selectedFileName,
                                          final int flags,
                                          final IHideListener hideListener )
    {
        Toolbox.invokeLater (
                new Runnable ()
                {
                    @Override
                    public void run ()
                    {
                        final FileChooserDialog dialog =
                                new FileChooserDialog(
                                        skinAPI,
                                        iconApi,
                                        parentComponent,
                                        title,
                                        okButtonText,
                                        location,
                                        multiSelectionEnabled,
                                        fileHidingEnabled,
                                        filters,
                                        selectedFileName
                                ) ;
                        // The validator must be set before show, since confirmed() reads it on
                        // every confirmation.
                        dialog.setValidator ( validator ) ;
                        dialog.show ( flags, new BasicSkinDialog.AutoDisposeHideListener ( hideListener ) ) ;
                    }
                }
        ) ;
    }

    /**
     * Open helper that takes the hidden-file flag from the global setting.
     */
    public static File[] showOpenDialog ( final SkinAPI skinAPI,
                                          final IconAPI iconApi,
                                          final Component parentComponent,
                                          final File location,
                                          final boolean multiSelectionEnabled,
                                          final FileFilter[] filters,
                                          final int flags )
    {
        return showOpenDialog( skinAPI, iconApi, parentComponent, location, multiSelectionEnabled,
                ! FileUtils.getShowHiddenFiles (), filters, flags ) ;
    }

    /**
     * Open dialogs use the resource-based open title and button text and the
     * ExistingOnlyFileValidator singleton, so confirmed() refuses selections that validator
     * rejects. No preselected file name is passed.
     */
    public static File[] showOpenDialog ( final SkinAPI skinAPI,
                                          final IconAPI iconApi,
                                          final Component parentComponent,
                                          final File location,
                                          final boolean multiSelectionEnabled,
                                          final boolean fileHidingEnabled,
                                          final FileFilter[] filters,
                                          final int flags )
    {
        return showCustomDialog(
                skinAPI, iconApi, parentComponent,
                CommonResourceLoader.getString ( skinAPI, "IDS_FILE_CHOOSER_DIALOG_TITLE_OPEN" ),
                CommonResourceLoader.getString ( skinAPI, "IDS_FILE_CHOOSER_DIALOG_OPEN_BUTTON" ),
                location, multiSelectionEnabled, fileHidingEnabled, filters,
                ExistingOnlyFileValidator.getInstance (),
                null, flags
        ) ;
    }

    /**
     * Hide-listener open helper that takes the hidden-file flag from the global setting.
     */
    public static void showOpenDialog ( final SkinAPI skinAPI,
                                        final IconAPI iconApi,
                                        final Component parentComponent,
                                        final File location,
                                        final boolean multiSelectionEnabled,
                                        final FileFilter[] filters,
                                        final int flags,
                                        final IHideListener hideListener )
    {
        showOpenDialog( skinAPI, iconApi, parentComponent, location, multiSelectionEnabled,
                ! FileUtils.getShowHiddenFiles (), filters, flags, hideListener ) ;
    }

    /**
     * Same choices as the returning open helper, but scheduled through the hide-listener path.
     */
    public static void showOpenDialog ( final SkinAPI skinAPI,
                                        final IconAPI iconApi,
                                        final Component parentComponent,
                                        final File location,
                                        final boolean multiSelectionEnabled,
                                        final boolean fileHidingEnabled,
                                        final FileFilter[] filters,
                                        final int flags,
                                        final IHideListener hideListener )
    {
        showCustomDialog(
                skinAPI, iconApi, parentComponent,
                CommonResourceLoader.getString ( skinAPI, "IDS_FILE_CHOOSER_DIALOG_TITLE_OPEN" ),
                CommonResourceLoader.getString ( skinAPI, "IDS_FILE_CHOOSER_DIALOG_OPEN_BUTTON" ),
                location, multiSelectionEnabled, fileHidingEnabled, filters,
                ExistingOnlyFileValidator.getInstance (),
                null, flags, hideListener
        ) ;
    }

    /**
     * Save helper that takes the hidden-file flag from the global setting.
     */
    public static File[] showSaveDialog ( final SkinAPI skinAPI,
                                          final IconAPI iconApi,
                                          final Component parentComponent,
                                          final File location,
                                          final boolean multiSelectionEnabled,
                                          final FileFilter[] filters,
                                          final String selectedFileName,
                                          final int flags )
    {
        return showSaveDialog( skinAPI, iconApi, parentComponent, location, multiSelectionEnabled,
                ! FileUtils.getShowHiddenFiles (), filters, selectedFileName, flags ) ;
    }

    /**
     * Save dialogs use the resource-based save title and button text and pass a null validator.
     * confirmed() therefore accepts any non-null selection that is not a single traversable entry.
     * The caller's selectedFileName is forwarded to the chooser.
     */
    public static File[] showSaveDialog ( final SkinAPI skinAPI,
                                          final IconAPI iconApi,
                                          final Component parentComponent,
                                          final File location,
                                          final boolean multiSelectionEnabled,
                                          final boolean fileHidingEnabled,
                                          final FileFilter[] filters,
                                          final String selectedFileName,
                                          final int flags )
    {
        return showCustomDialog(
                skinAPI, iconApi, parentComponent,
                CommonResourceLoader.getString ( skinAPI, "IDS_FILE_CHOOSER_DIALOG_TITLE_SAVE" ),
                CommonResourceLoader.getString ( skinAPI, "IDS_FILE_CHOOSER_DIALOG_SAVE_BUTTON" ),
                location, multiSelectionEnabled, fileHidingEnabled, filters,
                null,
                selectedFileName, flags
        ) ;
    }

    /**
     * Hide-listener save helper that takes the hidden-file flag from the global setting.
     */
    public static void showSaveDialog ( final SkinAPI skinAPI,
                                        final IconAPI iconApi,
                                        final Component parentComponent,
                                        final File location,
                                        final boolean multiSelectionEnabled,
                                        final FileFilter[] filters,
                                        final String selectedFileName,
                                        final int flags,
                                        final IHideListener hideListener )
    {
        showSaveDialog( skinAPI, iconApi, parentComponent, location, multiSelectionEnabled,
                ! FileUtils.getShowHiddenFiles (), filters, selectedFileName, flags, hideListener ) ;
    }

    /**
     * Same choices as the returning save helper, but scheduled through the hide-listener path.
     */
    public static void showSaveDialog ( final SkinAPI skinAPI,
                                        final IconAPI iconApi,
                                        final Component parentComponent,
                                        final File location,
                                        final boolean multiSelectionEnabled,
                                        final boolean fileHidingEnabled,
                                        final FileFilter[] filters,
                                        final String selectedFileName,
                                        final int flags,
                                        final IHideListener hideListener )
    {
        showCustomDialog(
                skinAPI, iconApi, parentComponent,
                CommonResourceLoader.getString ( skinAPI, "IDS_FILE_CHOOSER_DIALOG_TITLE_SAVE" ),
                CommonResourceLoader.getString ( skinAPI, "IDS_FILE_CHOOSER_DIALOG_SAVE_BUTTON" ),
                location, multiSelectionEnabled, fileHidingEnabled, filters,
                null,
                selectedFileName, flags, hideListener
        ) ;
    }

    /**
     * The size is read from the resource loader under the key FileChooserDialog, with 400 and 200
     * passed alongside it.
     */
    @Override
    protected Dimension getDefaultSize ()
    {
        return CommonResourceLoader.getDimension ( getSkinAPI (), "FileChooserDialog", 400, 200 ) ;
    }

    /**
     * The OK button is enabled as soon as the base GUI is built, so it can be pressed before
     * anything is selected; confirmed() handles that case by doing nothing when the selection is
     * null.
     */
    @Override
    protected void initGUI ()
    {
        super.initGUI () ;
        getOkBtn ().setEnabled ( true ) ;
    }

    /**
     * Hands the base chooser dialog the same FileChooser instance this class configures and
     * disposes.
     */
    @Override
    protected BasicChooser getBasicChooser ()
    {
        return chooser ;
    }
}
