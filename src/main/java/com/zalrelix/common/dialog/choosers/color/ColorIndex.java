package com.zalrelix.common.dialog.choosers.color;

import com.zalrelix.common.dialog.choosers.base.IConfirmationListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import qnext.services.api.SkinAPI;

/**
 * A fixed list of colors shown as a grid of swatches in a skin panel, with a frame around the
 * selected one. Pressing a swatch selects it; releasing the mouse over a swatch confirms.
 */
public class ColorIndex {
    /**
     * Size of one grid cell at the preferred size; each swatch is inset by CELL_PADDING.
     */
    private static final int CELL_SIZE = 40;
    private static final int CELL_PADDING = 4;

    private final SkinAPI skinService;
    private final Color[] colors;
    private final int columns;
    private final int rows;
    private int selectedIndex;
    private IConfirmationListener confirmationListener;
    private Palette palette;

    /**
     * @param skinService current {@link SkinAPI}
     * @param colors colors for selection
     * @param selectedIndex index of the color selected at first
     * @param columnCount number of columns; 0 or less lays the colors out in a grid about as wide as high
     */
    public ColorIndex(final SkinAPI skinService, final Color[] colors, final int selectedIndex,
                      final int columnCount) {
        this.skinService = skinService;
        this.colors = colors;
        this.selectedIndex = selectedIndex;
        // With 5 colors, this gives ceil(sqrt(5)) = 3 columns. The colors must not be empty: an
        // empty array gives 0 columns and the next line divides by zero.
        this.columns = (columnCount > 0) ? columnCount : (int) Math.ceil(Math.sqrt(colors.length));
        // Ceiling division: 5 colors in 3 columns give (5 + 2) / 3 = 2 rows.
        this.rows = (colors.length + columns - 1) / columns;
    }

    /**
     * The size of the whole grid at CELL_SIZE per cell; known before the GUI exists.
     */
    public Dimension getPreferredSize() {
        // For example, 3 columns and 2 rows give 120 x 80.
        return new Dimension(columns * CELL_SIZE, rows * CELL_SIZE);
    }

    /**
     * Puts the palette into the panel; it fills the panel inside its insets.
     */
    public void createGUI(final JPanel panel) {
        palette = new Palette(panel);
        // An index outside the colors shows no marker.
        palette.mark(selectedIndex);
    }

    public void setConfirmationListener(final IConfirmationListener listener) {
        this.confirmationListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the selected color, or null when the index is outside the colors.
     */
    public Color getSelectedColor() {
        return isColor(selectedIndex) ? colors[selectedIndex] : null;
    }

    public void setSelectedIndex(final int index) {
        // The index is not checked; one outside the colors removes the marker, and
        // getSelectedColor then returns null.
        selectedIndex = index;
        if (palette != null) {
            palette.mark(index);
        }
    }

    /**
     * Drops the palette and the listener; the panel itself belongs to the dialog.
     */
    public void dispose() {
        palette = null;
        confirmationListener = null;
    }

    private boolean isColor(final int index) {
        return (index >= 0) && (index < colors.length);
    }

    /**
     * Bounds of a cell in an image of the given size; the cells share the image evenly.
     */
    private Rectangle cellBounds(final int column, final int row, final int width, final int height) {
        // Integer division spreads the remainder, so the cells tile the image exactly. For
        // example, width 100 and 3 columns give x = 0, 33, 66 with widths 33, 33, 34.
        final int x = column * width / columns;
        final int y = row * height / rows;
        return new Rectangle(x, y, (column + 1) * width / columns - x, (row + 1) * height / rows - y);
    }

    /**
     * The grid drawn by the color picker base. Positions are the fractions of the selected cell's
     * centre, so the marker follows the cell when the image is resized.
     */
    private class Palette extends AbstractColorPicker {
        Palette(final JPanel panel) {
            super(skinService, panel);
            // The base class has just added its image as the panel's last component.
            panel.getComponent(panel.getComponentCount() - 1).addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                    // Confirms only when released over a swatch, which the press or drag has
                    // selected.
                    if (e.getComponent().contains(e.getPoint())
                            && isColor(indexAt((float) e.getX() / (getImageWidth() - 1),
                                    (float) e.getY() / (getImageHeight() - 1)))
                            && confirmationListener != null) {
                        confirmationListener.confirmed();
                    }
                }
            });
        }

        private int indexAt(final float xFraction, final float yFraction) {
            // A fraction of 1.0 would give column == columns; the clamp keeps it in the last
            // column, and the same holds for rows.
            final int column = Math.min(columns - 1, (int) (xFraction * columns));
            final int row = Math.min(rows - 1, (int) (yFraction * rows));
            return row * columns + column;
        }

        /**
         * Moves the marker to the cell of the index; an index outside the colors removes it.
         */
        void mark(final int index) {
            if (isColor(index)) {
                // The centre of the cell. For example, index 4 in a 3 x 2 grid is column 1, row 1,
                // giving (1.5 / 3, 1.5 / 2) = (0.5, 0.75).
                super.setPosition((index % columns + 0.5f) / columns, (index / columns + 0.5f) / rows);
            } else {
                // These fractions reach paintMarker as negative coordinates, which draw nothing.
                super.setPosition(-1, -1);
            }
        }

        /**
         * Mouse positions select the swatch under them; the gap after the last color does nothing.
         */
        @Override
        protected void setPosition(final float xFraction, final float yFraction) {
            final int index = indexAt(xFraction, yFraction);
            // The empty cells after the last color, such as index 5 of 5 colors in 3 x 2, keep the
            // old selection.
            if (isColor(index)) {
                selectedIndex = index;
                mark(index);
            }
        }

        @Override
        protected ImageIcon renderImage(final int width, final int height) {
            final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            final Graphics g = image.getGraphics();
            g.setColor(panel.getBackground());
            g.fillRect(0, 0, width, height);
            for (int i = 0; i < colors.length; i++) {
                // Stops once the base class cancels this rendering, and returns no image.
                if (isCancelled()) {
                    return null;
                }
                final Rectangle cell = cellBounds(i % columns, i / columns, width, height);
                // With 4 pixels of padding on each side, a 40-pixel cell holds a 32-pixel swatch.
                cell.grow(-CELL_PADDING, -CELL_PADDING);
                g.setColor(Color.GRAY);
                // A one-pixel gray border, with the color filled inside it.
                g.drawRect(cell.x, cell.y, cell.width - 1, cell.height - 1);
                g.setColor(colors[i]);
                g.fillRect(cell.x + 1, cell.y + 1, cell.width - 2, cell.height - 2);
            }
            return new ImageIcon(image);
        }

        @Override
        protected void paintMarker(final Graphics g, final int x, final int y) {
            // Negative coordinates come from the -1 fractions of "nothing selected".
            if ((x < 0) || (y < 0)) {
                return;
            }
            // Maps the marker's pixel back to its cell, the inverse of cellBounds.
            final Rectangle cell = cellBounds(x * columns / getImageWidth(), y * rows / getImageHeight(),
                    getImageWidth(), getImageHeight());
            // A two pixel frame in the padding around the swatch.
            g.setColor(Color.BLACK);
            // The frames at insets 1 and 2 lie in the padding, outside the swatch's border at
            // inset 4.
            g.drawRect(cell.x + 1, cell.y + 1, cell.width - 3, cell.height - 3);
            g.drawRect(cell.x + 2, cell.y + 2, cell.width - 5, cell.height - 5);
        }

        @Override
        protected void repaintMarker(final int x, final int y) {
            // Marker moves are rare (a click), so the whole image is repainted; this also holds
            // before the image has a size.
            repaintRegion(0, 0, getImageWidth(), getImageHeight());
        }
    }
}
