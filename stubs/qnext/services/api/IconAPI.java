/*
 * Stand-in for the host's icon service: the look and feel's file and folder icons.
 */
package qnext.services.api;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * Icons for files and folders.
 */
public class IconAPI
{
    private static final int SMALL = 16;
    private static final int LARGE = 32;

    /**
     * The look and feel's icon for a folder (folder true) or a file, 32 pixels when large and 16
     * otherwise; null when the look and feel has none.
     */
    public ImageIcon getFileIcon(File file, boolean large, boolean folder)
    {
        Icon icon = UIManager.getIcon(folder ? "FileView.directoryIcon" : "FileView.fileIcon");
        if (icon == null && file != null && file.exists())
        {
            icon = FileSystemView.getFileSystemView().getSystemIcon(file);
        }
        if (icon == null)
        {
            return null;
        }
        return toImageIcon(icon, large ? LARGE : SMALL);
    }

    /**
     * The icon drawn centred into a square image of the given size, scaled to fit when its own
     * size differs.
     */
    private static ImageIcon toImageIcon(Icon icon, int size)
    {
        int width = Math.max(1, icon.getIconWidth());
        int height = Math.max(1, icon.getIconHeight());
        double scale = (double) size / Math.max(width, height);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.translate((size - width * scale) / 2, (size - height * scale) / 2);
        g.scale(scale, scale);
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return new ImageIcon(image);
    }
}
