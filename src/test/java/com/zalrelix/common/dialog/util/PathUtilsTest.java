package com.zalrelix.common.dialog.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PathUtils as a host calls it, on a small folder tree.
 */
public class PathUtilsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private File deeper;
    private File file;

    @Before
    public void makeTree() throws Exception
    {
        root = tmp.newFolder("tree");
        deeper = new File(root, "sub/deeper");
        deeper.mkdirs();
        file = new File(root, "a.txt");
        Files.writeString(file.toPath(), "a");
    }

    @Test
    public void onlyExistingFoldersAreTraversable()
    {
        assertTrue(PathUtils.isTraversable(deeper));
        assertFalse(PathUtils.isTraversable(file));
        assertFalse(PathUtils.isTraversable(new File(root, "missing")));
        assertFalse(PathUtils.isTraversable(null));
    }

    @Test
    public void parentsAreFoundDirectlyAndUpTheTree()
    {
        assertEquals(deeper.getParentFile(), PathUtils.getParentFolder(deeper));
        assertTrue(PathUtils.isParentOf(root, new File(root, "sub")));
        assertTrue(PathUtils.isParentOf(root, deeper));
        assertFalse(PathUtils.isParentOf(deeper, file));
        assertThrows("null folder", NullPointerException.class, () -> PathUtils.isParentOf(null, file));
        assertThrows("null item", NullPointerException.class, () -> PathUtils.isParentOf(root, null));
    }

    @Test
    public void displayPathJoinsTheDisplayNamesOfAllParents()
    {
        String sep = File.separator;

        assertEquals(PathUtils.getDisplayPath(root) + "sub" + sep + "deeper" + sep, PathUtils.getDisplayPath(deeper));
        assertTrue(PathUtils.getDisplayPath(root).endsWith(sep + root.getName() + sep));
        assertThrows("null item", IllegalArgumentException.class, () -> PathUtils.getDisplayPath(null));
    }

    @Test
    public void extensionIsAppendedOrReplaced()
    {
        assertEquals("song.wav", PathUtils.ensureExtensionOf("song", "wav"));
        assertEquals("song.wav", PathUtils.ensureExtensionOf("song.mp3", ".wav"));
        assertEquals("/music.old/song.wav", PathUtils.ensureExtensionOf("/music.old/song", "wav"));
    }

    @Test
    public void fileObjectsAreBuiltFromPathsAndParents()
    {
        assertEquals(root, PathUtils.createFileObject(root.getPath()));
        assertEquals(deeper, PathUtils.createFileObject(root.getPath(), "sub" + File.separator + "deeper"));
        assertEquals(file, PathUtils.createFileObject(root, "a.txt"));
        assertThrows("null path", NullPointerException.class, () -> PathUtils.createFileObject((String) null));
        assertThrows("null sub path", NullPointerException.class, () -> PathUtils.createFileObject(root, null));
        assertThrows("null parent", NullPointerException.class, () -> PathUtils.createFileObject((File) null, "a.txt"));
    }

    @Test
    public void targetOfAnItemThatIsNoLinkIsTheItemItself()
    {
        assertEquals(file, PathUtils.getTargetLocation(file));
        assertNull(PathUtils.getTargetLocation(new File(root, "missing")));
        assertNull(PathUtils.getTargetLocation(null));
    }
}
