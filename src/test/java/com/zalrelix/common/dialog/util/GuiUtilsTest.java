package com.zalrelix.common.dialog.util;

import static com.zalrelix.common.dialog.DialogDriver.onEdt;
import static com.zalrelix.common.dialog.DialogDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zalrelix.common.dialog.base.IAlignmentConstants;
import com.zalrelix.skin.SkinDialog;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

import qnext.services.api.SkinAPI;

public class GuiUtilsTest implements IAlignmentConstants
{
    private static Point placed(int x, int y, int flags)
    {
        JPanel component = new JPanel();
        component.setSize(101, 51);
        GuiUtils.setLocation(component, x, y, flags);
        return component.getLocation();
    }

    @Test
    public void alignmentFlagsPlaceTheComponentAroundThePoint()
    {
        assertEquals(new Point(300, 200), placed(300, 200, ALIGN_LEFT | ALIGN_TOP));
        assertEquals(new Point(200, 150), placed(300, 200, ALIGN_RIGHT | ALIGN_BOTTOM));
        assertEquals(new Point(250, 175), placed(300, 200, ALIGN_HCENTER | ALIGN_VCENTER));

        // Without a flag the screen half of the point decides.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        assertEquals(new Point(10, 10), placed(10, 10, 0));
        int right = screen.width - 10;
        int bottom = screen.height - 10;
        assertEquals(new Point(right - 100, bottom - 50), placed(right, bottom, 0));
    }

    @Test
    public void twoFlagsOfOneDirectionAreRefused()
    {
        for (int flags : new int[] { ALIGN_LEFT | ALIGN_RIGHT | ALIGN_TOP, ALIGN_LEFT | ALIGN_TOP | ALIGN_VCENTER })
        {
            assertThrows("flags " + flags + " accepted", IllegalArgumentException.class, () -> placed(0, 0, flags));
        }
    }

    @Test
    public void keepInUsableAreaMovesTheComponentBackOnScreen()
    {
        Rectangle usable = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int keep = ALIGN_LEFT | ALIGN_TOP | ALIGN_KEEP_IN_USABLE_AREA;
        assertEquals(new Point(usable.x, usable.y), placed(usable.x - 500, usable.y - 500, keep));
        assertEquals(new Point(usable.x + usable.width - 101, usable.y + usable.height - 51),
                placed(usable.x + usable.width + 500, usable.y + usable.height + 500, keep));
        // Without the flag the point is kept even off the screen.
        assertEquals(new Point(-500, -500), placed(-500, -500, ALIGN_LEFT | ALIGN_TOP));
    }

    @Test
    public void locationOnScreenCentresOnTheShowingParentOrTheUsableArea() throws Exception
    {
        JPanel component = new JPanel();
        component.setSize(100, 50);
        Rectangle usable = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        GuiUtils.setLocationOnScreen(component, null, ALIGN_HCENTER | ALIGN_VCENTER);
        Point centre = new Point(usable.x + usable.width / 2, usable.y + usable.height / 2);
        assertTrue(component.getLocation().distance(centre.x - 50, centre.y - 25) <= 2);

        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame("Host");
            f.setBounds(40, 60, 300, 200);
            f.setVisible(true);
            return f;
        });
        try
        {
            JPanel hidden = new JPanel();
            hidden.setVisible(false);
            onEdt(() -> frame.getContentPane().add(hidden));
            until(() -> onEdt(frame::isShowing));
            Point frameAt = onEdt(frame::getLocationOnScreen);
            onEdt(() -> {
                GuiUtils.setLocationOnScreen(component, hidden, ALIGN_HCENTER | ALIGN_VCENTER);
                return null;
            });
            assertTrue(component.getLocation() + " over " + frameAt,
                    component.getLocation().distance(frameAt.x + 150 - 50, frameAt.y + 100 - 25) <= 2);
        }
        finally
        {
            onEdt(() -> {
                frame.dispose();
                return null;
            });
        }
    }

    @Test
    public void createSkinDialogIsOwnedByTheParentsWindow() throws Exception
    {
        SkinAPI skin = new SkinAPI();
        JFrame frame = onEdt(() -> new JFrame("Frame"));
        JDialog dialog = onEdt(() -> new JDialog(frame, "Dialog"));
        try
        {
            JPanel inDialog = new JPanel();
            onEdt(() -> dialog.getContentPane().add(inDialog));
            SkinDialog overDialog = onEdt(() -> GuiUtils.createSkinDialog(skin, null, inDialog, "One", true,
                    new Dimension(200, 100)));
            assertSame(dialog, overDialog.getOwner());

            SkinDialog overFrame = onEdt(() -> GuiUtils.createSkinDialog(skin, null, frame, "Two", false, null));
            assertSame(frame, overFrame.getOwner());
            onEdt(() -> {
                overDialog.dispose();
                overFrame.dispose();
                return null;
            });
        }
        finally
        {
            onEdt(() -> {
                dialog.dispose();
                frame.dispose();
                return null;
            });
        }
    }
}
