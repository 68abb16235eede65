/*
 * Hue/saturation picker built on the base picker. renderImage fills each pixel from hslToRgb at a
 * fixed lightness of 0.5. The crosshair marker is drawn and repainted over the same four bars, and
 * the getters and setters map hue directly to the x fraction and saturation inversely to the y
 * fraction.
 */
package com.zalrelix.common.dialog.choosers.color;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import qnext.services.api.SkinAPI;

/**
 * Hue/saturation square: x runs hue 0..1 left to right, y runs saturation 1..0 top to bottom,
 * with lightness fixed at one half.
 */
class ColorPalette extends AbstractColorPicker {
    private static final float LIGHTNESS = 0.5f;

    public ColorPalette(final SkinAPI skinService, final JPanel panel) {
        super(skinService, panel);
    }

    @Override
    protected void paintMarker(final Graphics g, final int x, final int y) {
        g.setColor(Color.BLACK);
        // Four bars around the point leave a gap from x-4 to x+4 (and likewise in y), so the
        // picked color stays visible.
        g.fillRect(x - 9, y - 1, 5, 3);
        g.fillRect(x + 5, y - 1, 5, 3);
        g.fillRect(x - 1, y - 9, 3, 5);
        g.fillRect(x - 1, y + 5, 3, 5);
    }

    @Override
    protected void repaintMarker(final int x, final int y) {
        // These rectangles match the bars drawn by paintMarker, so moving the marker clears
        // exactly what it drew.
        repaintRegion(x - 9, y - 1, 5, 3);
        repaintRegion(x + 5, y - 1, 5, 3);
        repaintRegion(x - 1, y - 9, 3, 5);
        repaintRegion(x - 1, y + 5, 3, 5);
    }

    @Override
    protected ImageIcon renderImage(final int width, final int height) {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final int maxX = width - 1;
        for (int x = 0; x <= maxX; x++) {
            final int maxY = height - 1;
            for (int y = 0; y <= maxY; y++) {
                // Checked at every pixel, so a superseded render stops almost at once and returns
                // null.
                if (isCancelled()) {
                    return null;
                }
                // For example, a width of 101 gives x = 50 a hue of 0.5. Row 0 gets saturation 1
                // and the bottom row gets 0.
                image.setRGB(x, y, hslToRgb((float) x / maxX, (float) (maxY - y) / maxY, LIGHTNESS));
            }
        }
        return new ImageIcon(image);
    }

    public float getHue() {
        // This is -1 until a position has been set.
        return xFraction;
    }

    public float getSaturation() {
        // y is stored top-down, so saturation is its complement: yFraction 0.25 gives 0.75.
        return 1.0f - yFraction;
    }

    public void setHue(final float hue) {
        super.setPosition(hue, yFraction);
    }

    public void setSaturation(final float saturation) {
        // Only y changes, so the marker moves vertically and the hue is kept.
        super.setPosition(xFraction, 1 - saturation);
    }

    public void setHueAndSaturation(final float hue, final float saturation) {
        super.setPosition(hue, 1 - saturation);
    }
}
