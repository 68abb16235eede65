/*
 * Exercises FileUtils on folders from TemporaryFolder. tree builds a root holding a.txt, a
 * dot-named .hidden, sub/deeper/x.dat and a symbolic link to a.txt, and names turns a listing into
 * a sorted set of names. The cases cover the listing options and a null folder, folder creation,
 * deletion of a whole folder, rename, copy in overwrite and append mode, and reading back as text.
 * They also check what each call returns or throws on missing or null input.
 */
package com.zalrelix.common.dialog.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.filechooser.FileSystemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileUtils as a host calls it, on a small folder tree with a hidden file and a symbolic link.
 */
public class FileUtilsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A sorted set makes the checks independent of listing order.
     */
    private static TreeSet<String> names(File[] files)
    {
        TreeSet<String> names = new TreeSet<String>();
        for (File file : files)
        {
            names.add(file.getName());
        }
        return names;
    }

    private File tree() throws Exception
    {
        File root = tmp.newFolder("tree");
        Files.writeString(new File(root, "a.txt").toPath(), "a");
        Files.writeString(new File(root, ".hidden").toPath(), "h");
        new File(root, "sub/deeper").mkdirs();
        Files.writeString(new File(root, "sub/deeper/x.dat").toPath(), "x");
        // The link points at a.txt; where the platform cannot create links this call throws and
        // the case fails.
        Files.createSymbolicLink(new File(root, "link").toPath(), new File(root, "a.txt").toPath());
        return root;
    }

    @Test
    public void listingShowsHiddenItemsOnlyWhenAskedForAll() throws Exception
    {
        File root = tree();

        // The listing goes one level deep, so sub is listed but not its contents; .hidden appears
        // with LST_ALL.
        assertEquals(new TreeSet<String>(List.of(".hidden", "a.txt", "link", "sub")),
                names(FileUtils.listFiles(root, FileUtils.LST_ALL)));
        // LST_VIEWABLE_ONLY drops .hidden and keeps the link.
        assertEquals(new TreeSet<String>(List.of("a.txt", "link", "sub")),
                names(FileUtils.listFiles(root, FileUtils.LST_VIEWABLE_ONLY)));
        assertEquals(new TreeSet<String>(List.of(".hidden", "a.txt", "link", "sub")),
                names(FileUtils.getChildFiles(root, false)));

        // No folder: null from listFiles, the roots ("my computer") from getChildFiles
        assertNull(FileUtils.listFiles(null, FileUtils.LST_ALL));
        // A null folder lists the file system roots.
        assertArrayEquals(FileSystemView.getFileSystemView().getRoots(), FileUtils.getChildFiles(null, true));

        // Exactly one listing option
        for (int option : new int[] {0, FileUtils.LST_ALL | FileUtils.LST_VIEWABLE_ONLY})
        {
            // Giving no option, or both together, throws.
            assertThrows("option " + option, IllegalArgumentException.class, () -> FileUtils.listFiles(root, option));
        }
    }

    @Test
    public void newFolderGetsAFreeNameEachTime() throws Exception
    {
        File root = tmp.newFolder("parent");

        File first = FileUtils.createNewFolder(root);
        File second = FileUtils.createNewFolder(root);

        assertTrue(first.isDirectory());
        assertTrue(second.isDirectory());
        // Two calls in a row give two different folders in the same parent.
        assertNotEquals(first, second);
        assertEquals(root, first.getParentFile());
        // With no parent, nothing is created and null comes back.
        assertNull(FileUtils.createNewFolder(null));
    }

    @Test
    public void deleteRemovesAFolderWithAllItsContents() throws Exception
    {
        File root = tree();
        File sub = new File(root, "sub");

        // sub still holds deeper/x.dat; delete removes all of it and reports true.
        assertTrue(FileUtils.delete(sub));
        assertFalse(sub.exists());
        assertTrue(FileUtils.delete(new File(root, "a.txt")));
        // Only the link and .hidden are left; deleting a.txt did not remove the link that points
        // at it.
        assertEquals(new TreeSet<String>(List.of(".hidden", "link")), names(root.listFiles()));

        // A missing file or null gives false, not an exception.
        assertFalse(FileUtils.delete(new File(root, "missing")));
        assertFalse(FileUtils.delete(null));
    }

    @Test
    public void renameMovesTheItemWithinItsFolder() throws Exception
    {
        File root = tree();

        // rename returns the new File, and the folder's contents move with it.
        File renamed = FileUtils.rename(new File(root, "sub"), "other");

        assertEquals(new File(root, "other"), renamed);
        assertTrue(new File(renamed, "deeper/x.dat").exists());
        assertFalse(new File(root, "sub").exists());
        // A missing item gives null.
        assertNull(FileUtils.rename(new File(root, "missing"), "gone"));
    }

    @Test
    public void copyRewritesOrAppendsAndReadsBackAsText() throws Exception
    {
        File root = tmp.newFolder("copy");
        File source = new File(root, "source.txt");
        Files.writeString(source.toPath(), "line one\nline two");
        File target = new File(root, "target.txt");
        // The target starts out longer than the source, so overwriting must not leave its tail
        // behind.
        Files.writeString(target.toPath(), "old content that is longer");

        FileUtils.copy(source, target, false);
        assertEquals("line one\nline two", FileUtils.readFileAsString(target));
        FileUtils.copy(source, target, true);
        // Appending adds the source after the existing text, with nothing between them.
        assertEquals("line one\nline twoline one\nline two", FileUtils.readFileAsString(target));

        File fresh = new File(root, "fresh.txt");
        // A target that does not exist yet is created.
        FileUtils.copy(source, fresh, false);
        assertEquals("line one\nline two", FileUtils.readFileAsString(fresh));

        for (File[] pair : Arrays.asList(new File[] {new File(root, "missing"), fresh},
                new File[] {null, fresh}))
        {
            // A missing or null source throws IllegalArgumentException.
            assertThrows("copy " + Arrays.toString(pair), IllegalArgumentException.class,
                    () -> FileUtils.copy(pair[0], pair[1], false));
        }
        // Reading a missing file throws FileNotFoundException.
        assertThrows("read a missing file", FileNotFoundException.class,
                () -> FileUtils.readFileAsString(new File(root, "missing")));
    }
}
