/*
 * Vertical lightness bar for the hue and saturation set by setHueAndSaturation. Each render draws
 * a top-to-bottom gradient from lightness 1 to 0 in a left strip and frames it with the panel's
 * border. The right column holds a triangular marker. Only the y fraction matters: it maps to
 * lightness, and getColor combines it with the stored hue and saturation.
 */
package com.zalrelix.common.dialog.choosers.color;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.Border;

import qnext.services.api.SkinAPI;

class ColorSlider extends AbstractColorPicker {
    private float hue;
    private float saturation;
    private final Color background;
    private Border border;

    public ColorSlider(final SkinAPI skinService, final JPanel panel) {
        super(skinService, panel);
        // The panel's background fills the marker column of the rendered image.
        background = panel.getBackground();
        border = panel.getBorder();
        // The border is taken off the panel and painted around the gradient strip inside the
        // rendered image instead.
        panel.setBorder(null);
    }

    @Override
    protected void paintMarker(final Graphics g, final int x, final int y) {
        g.setColor(Color.BLACK);
        final int size = getArrowSize();
        // The triangle points left with its tip at the marker row and spans rows y-size to y+size.
        g.fillPolygon(new Polygon(
                new int[]{getImageWidth() - size, getImageWidth(), getImageWidth()},
                new int[]{y, y - size, y + size}, 3));
    }

    @Override
    protected void repaintMarker(final int x, final int y) {
        final int size = getArrowSize();
        // Covers the triangle's bounding box, 2*size+1 rows tall.
        repaintRegion(getImageWidth() - size, y - size, size, size * 2 + 1);
    }

    @Override
    protected ImageIcon renderImage(final int width, final int height) {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics g = image.getGraphics();
        final int arrowSize = computeArrowSize(width);
        g.setColor(background);
        // The marker column is computed from the render width, not the current image width, so it
        // matches the size being rendered.
        g.fillRect(width - arrowSize, 0, width - arrowSize, height);
        final int maxY = height - 1;
        for (int y = 0; y <= maxY; y++) {
            if (isCancelled()) {
                return null;
            }
            // Row 0 is lightness 1 and the last row is 0, mirroring getLightness's 1 - yFraction.
            g.setColor(new Color(hslToRgb(hue, saturation, (float) (maxY - y) / maxY)));
            g.drawLine(0, y, width - arrowSize - 1, y);
        }
        border.paintBorder(panel, g, 0, 0, width - arrowSize, height);
        return new ImageIcon(image);
    }

    protected int getArrowSize() {
        return computeArrowSize(getImageWidth());
    }

    protected int computeArrowSize(final int width) {
        // One third of the width less two. For example, a width of 32 gives an arrow of 10 and a
        // gradient strip of 22 pixels.
        return (width - 2) / 3;
    }

    public void setHueAndSaturation(final float hue, final float saturation) {
        this.hue = hue;
        this.saturation = saturation;

        // Hue and saturation change the whole gradient, so it is rendered again. The marker
        // position is kept.
        refreshImage();
    }

    public float getLightness() {
        return 1.0f - yFraction;
    }

    @Override
    protected boolean isSamePosition(final float xFraction, final float yFraction) {
        // The x fraction is ignored, so only a lightness change repaints the marker and notifies
        // the listener.
        return yFraction == this.yFraction;
    }

    public void setLightness(final float lightness) {
        setPosition(xFraction, 1 - lightness);
    }

    public Color getColor() {
        // Uses the hue and saturation from setHueAndSaturation together with the marker's current
        // lightness.
        return new Color(hslToRgb(hue, saturation, getLightness()));
    }
}
