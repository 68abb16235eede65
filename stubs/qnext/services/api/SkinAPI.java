/*
 * Stand-in for the host's skin service: one Skin that views are loaded into, and the factories
 * for skinned components and dialogs.
 */
package qnext.services.api;

import com.zalrelix.skin.Skin;
import com.zalrelix.skin.SkinException;
import com.zalrelix.skin.SkinParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's skin: starts empty, views are added with loadCommonDialogExtension.
 */
public class SkinAPI
{
    private final Skin skin = new Skin();
    private final SkinUtility utility = new SkinUtility(skin);

    public Skin getSkin()
    {
        return skin;
    }

    public SkinUtility getUtility()
    {
        return utility;
    }

    /**
     * Loads a view file from the class path into the skin (its strings, integers, properties,
     * constants, frames and menus). Null when the file is missing or cannot be read.
     */
    public SkinParser loadCommonDialogExtension(String classpathPath)
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null || loader.getResource(classpathPath) == null)
        {
            loader = SkinAPI.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(classpathPath))
        {
            if (in == null)
            {
                return null;
            }
            SkinParser parser = new SkinParser(skin);
            parser.parse(in);
            return parser;
        }
        catch (IOException | SkinException e)
        {
            System.err.println("Cannot load view " + classpathPath + ": " + e.getMessage());
            return null;
        }
    }
}
