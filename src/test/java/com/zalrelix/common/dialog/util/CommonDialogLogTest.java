/*
 * Reads the public static boolean flags of CommonDialogLog by reflection. The class is loaded in a
 * new class loader while user.dir points at a chosen folder, and the flags are compared as one
 * string: first with no property file, then with a file holding mixed spellings.
 */
package com.zalrelix.common.dialog.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The flags are read once, when the class loads, from commondialogs.properties in the working
 * folder: each case loads the class afresh in a class loader of its own.
 */
public class CommonDialogLogTest
{
    /**
     * The order here is the order of the expected strings.
     */
    private static final String[] FLAGS = { "traceInfo", "traceWarn", "traceRegistered", "useSystemIconOS", "useLinks" };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String flagsReadIn(File workingFolder) throws Exception
    {
        // The location of the compiled CommonDialogLog, used as the only class path of the new
        // loader.
        URL classes = CommonDialogLog.class.getProtectionDomain().getCodeSource().getLocation();
        String before = System.getProperty("user.dir");
        System.setProperty("user.dir", workingFolder.getPath());
        // The parent is the platform loader, which cannot see the test's classes, so the class is
        // defined again here and its static initializer runs again.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader()))
        {
            Class<?> log = Class.forName(CommonDialogLog.class.getName(), true, loader);
            StringBuilder flags = new StringBuilder();
            for (String flag : FLAGS)
            {
                flags.append(flag).append('=').append(log.getField(flag).getBoolean(null)).append(' ');
            }
            return flags.toString().trim();
        }
        finally
        {
            // user.dir is put back even if loading fails, so later tests see the real working
            // folder.
            System.setProperty("user.dir", before);
        }
    }

    @Test
    public void flagsComeFromThePropertyFileWithTheirDefaults() throws Exception
    {
        assertEquals("traceInfo=false traceWarn=false traceRegistered=false useSystemIconOS=true useLinks=true",
                flagsReadIn(folder.newFolder("none")));

        File set = folder.newFolder("set");
        // "TRUE" and "False" are read regardless of case, while "yes" and "no" leave
        // traceRegistered and useLinks at their defaults.
        Files.writeString(new File(set, "commondialogs.properties").toPath(),
                "CDTraceInfo=true\nCDTraceWarn=TRUE\nCDTraceRegistered=yes\nCDUseSystemIconOS=False\nCDUseLinks=no\n");
        assertEquals("traceInfo=true traceWarn=true traceRegistered=false useSystemIconOS=false useLinks=true",
                flagsReadIn(set));
    }
}
