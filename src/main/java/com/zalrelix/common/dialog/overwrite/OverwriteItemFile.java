/*
 * Presents a java.io.File as an item in the overwrite dialog. Its name is the file name, and its
 * attributes are the formatted size plus the last-modified time on a second line. Its icon comes
 * from a file-system view: a core view built from the IconAPI when one is given, otherwise the
 * default singleton. The byte, KB and MB unit strings are loaded once into static fields.
 */
package com.zalrelix.common.dialog.overwrite;

import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.FileSystemViewCore;
import com.zalrelix.common.dialog.util.FileSystemViewDefault;
import com.zalrelix.common.dialog.util.IFileSystemView;
import com.zalrelix.utility.Toolbox;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

import qnext.services.api.IconAPI;
import qnext.services.api.SkinAPI;

public class OverwriteItemFile implements IOverwriteItem
{
    /**
     * Static and shared by all instances: the first constructor call fills them from its SkinAPI,
     * and later calls never reload them.
     */
    private static String BYTE_UNIT = null;
    private static String KB_UNIT   = null;
    private static String MB_UNIT   = null;

    private final File file;
    private final IFileSystemView fileSystemView;

    public OverwriteItemFile(SkinAPI skinAPI, File file)
    {
        this(skinAPI, (IconAPI)null, file);
    }

    public OverwriteItemFile(SkinAPI skinAPI, IconAPI iconAPI, File file)
    {
        this(skinAPI, iconAPI != null ? new FileSystemViewCore(iconAPI) : null, file);
    }

    public OverwriteItemFile(SkinAPI skinAPI, IFileSystemView fileSystemView, File file)
    {
        // Rejected up front because every getter reads file.
        if(null == file)
        {
            throw new NullPointerException("file");
        }

        this.file = file;
        this.fileSystemView = fileSystemView != null
            ? fileSystemView
            : FileSystemViewDefault.getInstance();

        if(null == BYTE_UNIT)
        {
            BYTE_UNIT = CommonResourceLoader.getString(skinAPI, "ft.B");
        }

        if(null == KB_UNIT)
        {
            KB_UNIT = CommonResourceLoader.getString(skinAPI, "ft.KB");
        }

        if(null == MB_UNIT)
        {
            MB_UNIT = CommonResourceLoader.getString(skinAPI, "ft.MB");
        }
    }


    public String getName()
    {
        return(file.getName());
    }

    /**
     * For a file that does not exist, File.length and lastModified return 0, which gives a zero
     * size and the epoch date.
     */
    public String getAttributes()
    {
        String val = Toolbox.bytesToDisplay(
            file.length(),
            BYTE_UNIT, KB_UNIT, MB_UNIT );

        val += "\n" + (new Date(file.lastModified())).toString();

        return(val);
    }

    public Icon getIcon()
    {
        Icon icon = fileSystemView.getSystemIcon(file, IFileSystemView.PROP_ICON_LARGE);
        return(icon);
    }
}
