/*
 * Checks the CommonResourceLoader lookups against SkinAPI objects. A fresh skin answers common ids
 * such as IDS_CANCEL with no loading by the test. skinWithTestView writes an extra view into a
 * temporary class path folder and loads it with loadSkinExtension through the thread's context
 * class loader. The cases then read strings, sizes, properties and constants from it, fall back to
 * the defaults on missing or malformed entries, and expect exceptions for null ids, empty default
 * sizes and missing views.
 */
package com.zalrelix.common.dialog.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qnext.services.api.SkinAPI;

public class CommonResourceLoaderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A fresh skin with the view test_view.xml (written to a class path folder) loaded through
     * loadSkinExtension.
     */
    private SkinAPI skinWithTestView() throws Exception
    {
        // The file goes under XML_ROOT in the class path folder; the missing-view message checked
        // below shows that names are looked up under that root.
        File views = new File(folder.getRoot(), CommonResourceLoader.XML_ROOT);
        assertTrue(views.mkdirs());
        // One entry of each kind, plus " 7" and "seven" as malformed integer properties and "9px"
        // as a malformed constant.
        Files.writeString(new File(views, "test_view.xml").toPath(), "<skin>"
                + "<string id=\"IDS_TEST\">Test text</string>"
                + "<integer id=\"Test.width\" value=\"333\"/>"
                + "<property id=\"Test.Count\" value=\"7\"/>"
                + "<property id=\"Test.Spaced\" value=\" 7\"/>"
                + "<property id=\"Test.Word\" value=\"seven\"/>"
                + "<constant id=\"Test.Margin\" value=\"9\"/>"
                + "<constant id=\"Test.Bad\" value=\"9px\"/>"
                + "</skin>");
        SkinAPI skin = new SkinAPI();
        Thread thread = Thread.currentThread();
        ClassLoader before = thread.getContextClassLoader();
        // The class path holds only the temporary folder, and its parent is the previous context
        // loader, so other resources are still found.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL() }, before))
        {
            // loadSkinExtension finds the view through the context class loader. It is swapped in
            // for the call and restored in finally, even when loading fails.
            thread.setContextClassLoader(loader);
            assertNotNull(CommonResourceLoader.loadSkinExtension(skin, null, "test_view.xml"));
        }
        finally
        {
            thread.setContextClassLoader(before);
        }
        return skin;
    }

    @Test
    public void readsTheCommonViewOnFirstUseAndTheLoadedViews() throws Exception
    {
        // Each new SkinAPI reads the common view on its first lookup, whichever getter makes it.
        SkinAPI fresh = new SkinAPI();
        assertEquals("Cancel", CommonResourceLoader.getString(fresh, CommonResourceLoader.IDS_CANCEL));
        assertEquals("right", CommonResourceLoader.getStringProperty(new SkinAPI(), "IDC_COMMON.Align.Buttons", "left"));
        assertEquals(5, CommonResourceLoader.getIntProperty(new SkinAPI(), "IDC_COMMON.Count.Buttons", 0));

        SkinAPI skin = skinWithTestView();
        assertEquals("Test text", CommonResourceLoader.getString(skin, "IDS_TEST"));
        // The width comes from Test.width (333); with no height entry, the default 44 is used.
        assertEquals(new Dimension(333, 44), CommonResourceLoader.getDimension(skin, "Test", 11, 44));
        assertEquals(7, CommonResourceLoader.getIntProperty(skin, "Test.Count", 0));
        // The property getters take the underlying skin as well as a SkinAPI.
        assertEquals("7", CommonResourceLoader.getStringProperty(skin.getSkin(), "Test.Count", null));
        assertEquals(9, CommonResourceLoader.getIntConstant(skin.getSkin(), "Test.Margin", 0));
    }

    @Test
    public void missingOrMalformedEntriesGiveTheDefaults() throws Exception
    {
        SkinAPI skin = skinWithTestView();
        // A missing string gives an empty string, not null.
        assertEquals("", CommonResourceLoader.getString(skin, "IDS_NO_SUCH_KEY"));
        assertEquals(new Dimension(11, 44), CommonResourceLoader.getDimension(skin, "NoSuch", 11, 44));
        assertNull(CommonResourceLoader.getStringProperty(skin, "No.Such", null));
        assertEquals("dflt", CommonResourceLoader.getStringProperty(skin.getSkin(), "No.Such", "dflt"));
        assertEquals(3, CommonResourceLoader.getIntProperty(skin, "No.Such", 3));
        // "seven" and " 7" are not parsed, and the leading space is not trimmed, so the default 3
        // is returned for both.
        assertEquals(3, CommonResourceLoader.getIntProperty(skin, "Test.Word", 3));
        assertEquals(3, CommonResourceLoader.getIntProperty(skin, "Test.Spaced", 3));
        // "9px" is not a whole number, so the default is returned.
        assertEquals(4, CommonResourceLoader.getIntConstant(skin.getSkin(), "Test.Bad", 4));
        assertEquals(4, CommonResourceLoader.getIntConstant(skin.getSkin(), "No.Such", 4));
    }

    @Test
    public void badArgumentsAndMissingViewsAreErrors() throws Exception
    {
        SkinAPI skin = new SkinAPI();
        assertThrows("null key", NullPointerException.class, () -> CommonResourceLoader.getString(skin, null));
        assertThrows("null base id", NullPointerException.class, () -> CommonResourceLoader.getDimension(skin, null, 1, 1));
        // A default size of 0 by 5 or of 5 by -1 is rejected.
        for (int[] sizes : new int[][] { { 0, 5 }, { 5, -1 } })
        {
            assertThrows("empty default " + sizes[0] + "x" + sizes[1], IllegalArgumentException.class,
                    () -> CommonResourceLoader.getDimension(skin, "FileChooserDialog", sizes[0], sizes[1]));
        }
        // Loading a view that is not on the class path fails, and the message names the full
        // resource path it looked for.
        IllegalStateException missing = assertThrows("missing view loaded", IllegalStateException.class,
                () -> CommonResourceLoader.loadSkinExtension(skin, null, "no_such_view.xml"));
        assertTrue(missing.getMessage(), missing.getMessage().contains("com/zalrelix/common/dialog/no_such_view.xml"));
    }
}
