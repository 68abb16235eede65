/*
 * Tests the colour index dialog and its hue and saturation palette by driving them as a user
 * would. Each dialog is shown from a host thread, because show blocks until the dialog is hidden.
 * The dialog is disposed in a finally block, so a failed test leaves no window showing.
 */
package com.zalrelix.common.dialog.choosers.color;

import static com.zalrelix.common.dialog.DialogDriver.find;
import static com.zalrelix.common.dialog.DialogDriver.host;
import static com.zalrelix.common.dialog.DialogDriver.onEdt;
import static com.zalrelix.common.dialog.DialogDriver.result;
import static com.zalrelix.common.dialog.DialogDriver.until;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import qnext.services.api.SkinAPI;

public class ColorIndexDialogTest
{
    private static final String PALETTE = "IDF_COLOR_INDEX_DIALOG.Panel.Palette";
    private static final Color[] COLORS = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};

    private final SkinAPI skin = new SkinAPI();

    @Test
    public void clickOnTheThirdColourReportsItOnceAndCloses() throws Exception
    {
        List<String> picks = new CopyOnWriteArrayList<>();
        // The listener runs on the event thread while the test reads the list on its own thread,
        // so the list must be safe to share between threads.
        ColorIndexDialog dialog = onEdt(() -> new ColorIndexDialog(skin, null, COLORS, 0, (color, index) -> picks.add(index + " " + color)));
        Future<Object> shown = host(() -> {
            dialog.show(1);
            return null;
        });
        try
        {
            // Five colours: a grid of 3 x 2 cells.
            clickCell(palette(), 2, 0);
            // The host call returning shows the click closed the dialog. The one-entry list shows
            // the pick was reported once, and cell (2,0) in row-major order is index 2, green.
            result(shown);
            assertEquals(List.of("2 " + Color.GREEN), picks);
        }
        finally
        {
            onEdt(() -> {
                dialog.dispose();
                return null;
            });
        }

        // With no listener, the click must still close the dialog without failing.
        ColorIndexDialog quiet = onEdt(() -> new ColorIndexDialog(skin, null, COLORS, 1, null));
        shown = host(() -> {
            quiet.show(1);
            return null;
        });
        try
        {
            // Cell (1,1) is index 4, the fifth and last colour.
            clickCell(palette(), 1, 1);
            result(shown);
        }
        finally
        {
            onEdt(() -> {
                quiet.dispose();
                return null;
            });
        }
    }

    @Test
    public void aPickOnTheHueSaturationPaletteReportsTheColourShownThere() throws Exception
    {
        JPanel panel = new JPanel(null);
        ColorPalette palette = onEdt(() -> new ColorPalette(skin, panel));
        JLabel image = (JLabel) panel.getComponent(0);
        onEdt(() -> {
            // A null layout gives the label no size, so it is sized here, and the test waits for
            // its icon before pressing.
            image.setSize(101, 41);
            return null;
        });
        until(() -> null != onEdt(image::getIcon));
        onEdt(() -> {
            image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 25, 10, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        // The pixel under the press must equal the colour the palette reports at lightness 0.5.
        int shown = ((BufferedImage) ((ImageIcon) image.getIcon()).getImage()).getRGB(25, 10);
        assertEquals(shown, AbstractColorPicker.hslToRgb(palette.getHue(), palette.getSaturation(), 0.5f));
    }

    /** The palette image (the last component of the skin panel) once its swatches are drawn. */
    private static Component palette() throws Exception
    {
        JPanel panel = find(PALETTE);
        JLabel image = onEdt(() -> (JLabel) panel.getComponent(panel.getComponentCount() - 1));
        until(() -> null != onEdt(image::getIcon));
        return image;
    }

    /** Presses and releases the mouse in the middle of a cell of the 3 x 2 grid. */
    private static void clickCell(Component image, int column, int row) throws Exception
    {
        onEdt(() -> {
            // This aims at the centre of a column in thirds and of a row in halves: column 2 gives
            // x = 5 * width / 6, and row 0 gives y = height / 4.
            int x = (2 * column + 1) * image.getWidth() / 6;
            int y = (2 * row + 1) * image.getHeight() / 4;
            long when = System.currentTimeMillis();
            image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }
}
