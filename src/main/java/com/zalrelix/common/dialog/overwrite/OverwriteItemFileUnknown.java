/*
 * Describes an item known only by name, with an optional icon, size and modification date, for
 * cases with no File to read from. Missing pieces are handled as follows. A null icon becomes the
 * default large file icon. getAttributes leaves out whichever of size and date is null, and shows
 * a resource text when both are missing. The unit strings are cached in statics separate from
 * those of OverwriteItemFile.
 */
package com.zalrelix.common.dialog.overwrite;

import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.FileSystemViewDefault;
import com.zalrelix.utility.Toolbox;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import qnext.services.api.SkinAPI;

public class OverwriteItemFileUnknown implements IOverwriteItem
{
    private static String BYTE_UNIT = null;
    private static String KB_UNIT   = null;
    private static String MB_UNIT   = null;

    private final String name;
    private final Icon icon;
    private final Long size;
    private final Date lastModified;
    private final SkinAPI api;

    /**
     * The icon fallback happens here, so getIcon never returns null from this path.
     */
    public OverwriteItemFileUnknown(SkinAPI api, String name, ImageIcon icon, Long size, Date lastModified)
    {
        this.api = api;
        this.name = name;
        if(null != icon)
        {
            this.icon = icon;
        }
        else
        {
            this.icon = FileSystemViewDefault.getInstance().getDefaultIcon(
                FileSystemViewDefault.PROP_ICON_LARGE | FileSystemViewDefault.PROP_TYPE_FILE);
        }

        this.size = size;
        this.lastModified = lastModified;

        // Loaded on the first construction only, from that call's SkinAPI. Later instances reuse
        // those strings even if they pass another api.
        if(null == BYTE_UNIT)
        {
            BYTE_UNIT = CommonResourceLoader.getString(api, "ft.B");
        }

        if(null == KB_UNIT)
        {
            KB_UNIT = CommonResourceLoader.getString(api, "ft.KB");
        }

        if(null == MB_UNIT)
        {
            MB_UNIT = CommonResourceLoader.getString(api, "ft.MB");
        }
    }

    /**
     * A name with no icon, size or date, which produces the generic icon and the
     * unknown-attributes text.
     */
    public OverwriteItemFileUnknown(SkinAPI api, String name)
    {
        this(api, name, null, null, null);
    }

    public String getName()
    {
        return(name);
    }

    /**
     * With both size and date, the result is the size, a newline, then the date. With only one of
     * them, it is that one alone with no newline. With neither, it is the
     * IDS_OWD_UNKNOWN_ATTRIBUTES text.
     */
    public String getAttributes()
    {
        String val;

        if(null == lastModified && null == size)
        {
            val = CommonResourceLoader.getString(api, "IDS_OWD_UNKNOWN_ATTRIBUTES");
        }
        else
        {
            StringBuffer buf = new StringBuffer(0);
            if(null != size)
            {
                buf.append(Toolbox.bytesToDisplay(size.longValue(), BYTE_UNIT, KB_UNIT, MB_UNIT));
            }
            if(null != lastModified)
            {
                if(null != size)
                {
                    buf.append('\n');
                }
                buf.append(lastModified.toString());
            }
            val = buf.toString();
        }

        return(val);
    }

    public Icon getIcon()
    {
        return(icon);
    }
}
