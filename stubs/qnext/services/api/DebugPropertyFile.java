/*
 * Stand-in for the host's debug switches: a properties file in the working folder.
 */
package qnext.services.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads NAME.properties from the working folder; with no such file every key is absent.
 */
public class DebugPropertyFile
{
    private final Properties properties = new Properties();

    public DebugPropertyFile(String name)
    {
        File file = new File(System.getProperty("user.dir"), name + ".properties");
        if (file.isFile())
        {
            try (InputStream in = new FileInputStream(file))
            {
                properties.load(in);
            }
            catch (IOException e)
            {
                System.err.println("Cannot read " + file + ": " + e);
            }
        }
    }

    /**
     * The value of a key, or null.
     */
    public String getProperty(String key)
    {
        return properties.getProperty(key);
    }
}
