/*
 * Builds a fresh folder before each case. Against it the cases check folder-first, case-blind
 * sorting, whole-name pattern matching, and the icons of the two file system views.
 * FileSystemViewDefault picks skin images from the item's type on disk. FileSystemViewCore hands
 * existing items to an IconAPI stub that records each request, and answers missing or unknown
 * items from the skin itself.
 */
package com.zalrelix.common.dialog.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zalrelix.skin.Skin;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qnext.services.api.IconAPI;

/**
 * The name comparator, the regular expression filter and the icons of both file system views.
 */
public class FileSortFilterIconTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    @Before
    public void makeTree() throws Exception
    {
        root = tmp.newFolder("tree");
        // Mixed-case names make the case-blind order differ from plain string order, in which
        // C.TXT would come before a.log.
        for (String name : new String[] {"b.txt", "C.TXT", "a.log"})
        {
            Files.writeString(new File(root, name).toPath(), name);
        }
        new File(root, "zdir").mkdir();
        new File(root, "Ydir").mkdir();
    }

    private List<String> sorted(boolean ascending)
    {
        // listFiles gives no defined order, so the names are sorted before they are compared.
        List<File> files = new ArrayList<File>(Arrays.asList(root.listFiles()));
        files.sort(new FileComparator.ByName(ascending));
        List<String> names = new ArrayList<String>();
        for (File file : files)
        {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void byNamePutsFoldersFirstInEitherOrderAndIgnoresCase()
    {
        assertEquals(List.of("Ydir", "zdir", "a.log", "b.txt", "C.TXT"), sorted(true));
        // Descending order reverses each group, but folders still come first.
        assertEquals(List.of("zdir", "Ydir", "C.TXT", "b.txt", "a.log"), sorted(false));
        // Only names are compared: B.TXT does not exist, yet it equals b.txt.
        assertEquals(0, new FileComparator.ByName(true).compare(new File(root, "b.txt"), new File(root, "B.TXT")));
    }

    @Test
    public void expressionFilterMatchesWholeNamesInAnyCaseAndKeepsFolders()
    {
        RegularExpressionFileFilter filter = new RegularExpressionFileFilter(".*\\.txt", "Text files");

        assertTrue(filter.accept(new File(root, "b.txt")));
        assertTrue(filter.accept(new File(root, "C.TXT")));
        assertFalse(filter.accept(new File(root, "a.log")));
        // The pattern must match the whole name, so b.txt.bak is refused.
        assertFalse(filter.accept(new File(root, "b.txt.bak")));
        // Folders pass whatever the pattern.
        assertTrue(filter.accept(new File(root, "zdir")));
        // The two-argument form takes a folder and a name.
        assertTrue(filter.accept(root, "b.txt"));
        assertFalse(filter.accept(root, "a.log"));
    }

    @Test
    public void defaultViewTakesTheIconForTheTypeOnDisk()
    {
        IFileSystemView view = FileSystemViewDefault.getInstance();
        int small = IFileSystemView.PROP_ICON_SMALL;
        int large = IFileSystemView.PROP_ICON_LARGE;

        assertSame(Skin.findImage("Image.Generic.File.Small"), view.getSystemIcon(new File(root, "b.txt"), small));
        // The type on disk wins: zdir gets the folder image even though PROP_TYPE_FILE is set.
        assertSame(Skin.findImage("Image.Generic.Folder.Large"),
                view.getSystemIcon(new File(root, "zdir"), large | IFileSystemView.PROP_TYPE_FILE));
        // An item that is not on disk gets the small warning image.
        assertSame(Skin.findImage("Common.Warning.Small"), view.getSystemIcon(new File(root, "missing"), small));
        // With both sizes and both types given, large and file win.
        assertSame(Skin.findImage("Image.Generic.File.Large"),
                view.getDefaultIcon(small | large | IFileSystemView.PROP_TYPE_FILE | IFileSystemView.PROP_TYPE_FOLDER));
        // An unknown type gives the large warning image.
        assertSame(Skin.findImage("Common.Warning"), view.getDefaultIcon(large | IFileSystemView.PROP_TYPE_UNKNOWN));

        // Size and type are both needed.
        for (int flags : new int[] {IFileSystemView.PROP_TYPE_FILE, small})
        {
            // A type alone or a size alone throws.
            assertThrows("flags " + flags, IllegalArgumentException.class, () -> view.getDefaultIcon(flags));
        }
        assertThrows("null item", NullPointerException.class, () -> view.getSystemIcon(null, small));
    }

    @Test
    public void coreViewAsksTheHostForExistingItemsOnly()
    {
        final List<String> asked = new ArrayList<String>();
        final ImageIcon hostIcon = new ImageIcon();
        FileSystemViewCore view = new FileSystemViewCore(new IconAPI()
        {
            @Override
            public ImageIcon getFileIcon(File file, boolean large, boolean folder)
            {
                // Each call is recorded as the name, the size and the type.
                asked.add(file.getName() + (large ? " large" : " small") + (folder ? " folder" : " file"));
                return hostIcon;
            }
        });
        int small = IFileSystemView.PROP_ICON_SMALL;
        int large = IFileSystemView.PROP_ICON_LARGE;

        assertSame(hostIcon, view.getSystemIcon(new File(root, "b.txt"), small));
        assertSame(hostIcon, view.getSystemIcon(new File(root, "zdir"), large));
        // Unlike the default view, this view passes the PROP_TYPE_FILE flag on to the host for the
        // folder zdir.
        assertSame(hostIcon, view.getSystemIcon(new File(root, "zdir"), small | IFileSystemView.PROP_TYPE_FILE));
        // A default icon is asked of the host as a large folder, under the name seen in the list
        // below.
        assertSame(hostIcon, view.getDefaultIcon(large | IFileSystemView.PROP_TYPE_FOLDER));
        assertEquals(List.of("b.txt small file", "zdir large folder", "zdir small file",
                "notexistingsystemitem large folder"), asked);

        asked.clear();
        // Missing items and unknown types are answered from the skin, and the host is not asked.
        assertSame(Skin.findImage("Common.Warning.Small"), view.getSystemIcon(new File(root, "missing"), small));
        // The unknown type wins over the file flag.
        assertSame(Skin.findImage("Common.Warning"),
                view.getDefaultIcon(large | IFileSystemView.PROP_TYPE_UNKNOWN | IFileSystemView.PROP_TYPE_FILE));
        assertEquals(List.of(), asked);

        assertThrows("no type", IllegalArgumentException.class, () -> view.getDefaultIcon(small));
        // The view needs an icon service.
        assertThrows("no icon service", NullPointerException.class, () -> new FileSystemViewCore(null));
    }
}
