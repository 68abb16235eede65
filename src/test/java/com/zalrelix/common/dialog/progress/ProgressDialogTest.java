/*
 * Drives the progress dialog from the test thread. show runs the blocking dialog.show call through
 * host, and the cases then look up its parts by skin ids under the FRAME prefix and read them on
 * the event thread through onEdt. Updates such as setProgress are sent from the test thread, and
 * bar and estimate read their effect afterwards. Each case ends with hide, which lets show return,
 * and result collects its value; closeAll runs after every case, passed or failed.
 */
package com.zalrelix.common.dialog.progress;

import static com.zalrelix.common.dialog.DialogDriver.click;
import static com.zalrelix.common.dialog.DialogDriver.closeAll;
import static com.zalrelix.common.dialog.DialogDriver.find;
import static com.zalrelix.common.dialog.DialogDriver.host;
import static com.zalrelix.common.dialog.DialogDriver.onEdt;
import static com.zalrelix.common.dialog.DialogDriver.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Test;

import qnext.services.api.SkinAPI;

public class ProgressDialogTest
{
    /**
     * Every part id of the dialog starts with this prefix, for example
     * IDF_PROGRESS_DIALOG.Panel.Progress.
     */
    private static final String FRAME = "IDF_PROGRESS_DIALOG.";
    /**
     * Text of the estimation label while no estimate can be given yet.
     */
    private static final String ESTIMATING = "Estimating time remaining...";

    /**
     * JUnit builds a new instance for every case, so each case gets its own skin.
     */
    private final SkinAPI skin = new SkinAPI();

    @After
    public void closeLeftWindows() throws Exception
    {
        closeAll();
    }

    /** The bar's value once the updates sent so far have reached the event thread. */
    private static int bar() throws Exception
    {
        // The bar is not looked up by an id of its own; it is taken as the first child of the
        // progress panel.
        Container panel = find(FRAME + "Panel.Progress");
        return onEdt(() -> ((JProgressBar) panel.getComponent(0)).getValue());
    }

    private static String estimate() throws Exception
    {
        JLabel label = find(FRAME + "Label.Estimation");
        return onEdt(label::getText);
    }

    /** Shows the dialog on a host thread and waits for it. */
    private static Future<String> show(ProgressDialog dialog) throws Exception
    {
        // dialog.show does not return until hide is called, so it runs on a host thread and the
        // future completes with "hidden" afterwards.
        Future<String> shown = host(() -> {
            dialog.show(1);
            return "hidden";
        });
        find(FRAME + "Button.Cancel");
        return shown;
    }

    @Test
    public void showsTheWorkAndCancelReachesTheListeners() throws Exception
    {
        ImageIcon icon = new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB));
        ProgressDialog dialog = new ProgressDialog(skin, "Copying files", icon, (Component) null);
        List<String> events = new CopyOnWriteArrayList<>();
        // A maximum above Integer.MAX_VALUE is set before showing.
        dialog.setMaximum(10_000_000_000L);
        dialog.setCancelButtonText("Abort");
        // This cancel listener is added before showing and another one after it; both must hear
        // the click.
        dialog.addCancelActionListener(e -> events.add("cancel before"));
        dialog.addCloseActionListener(e -> events.add("close"));
        Future<String> shown = show(dialog);
        dialog.addCancelActionListener(e -> events.add("cancel after"));

        JLabel message = find(FRAME + "Label.Message");
        JLabel image = find(FRAME + "Image.Icon");
        AbstractButton cancel = find(FRAME + "Button.Cancel");
        assertEquals("Copying files", onEdt(message::getText));
        assertSame(icon, onEdt(image::getIcon));
        assertEquals("Abort", onEdt(cancel::getText));
        // getMnemonic gives an int, so the expected char 'A' compares as 65, the 'A' of "Abort".
        assertEquals('A', onEdt(cancel::getMnemonic).intValue());
        assertEquals(ESTIMATING, estimate());

        click(FRAME + "Button.Cancel");
        assertTrue(events.containsAll(List.of("cancel before", "cancel after")));
        // Exactly two events: the click reaches both cancel listeners but not the close listener.
        assertEquals("cancel only", 2, events.size());
        dialog.hide();
        assertEquals("hidden", result(shown));
        // An empty event-thread task lets any notification that hide queued on the event thread
        // run before the list is read.
        onEdt(() -> null);
        assertEquals(List.of("close"), events.subList(2, events.size()));
    }

    @Test
    public void theBarScalesARangeWiderThanIntAndClampsOutsideIt() throws Exception
    {
        ProgressDialog dialog = new ProgressDialog(skin, "Counting", null, (Component) null);
        // The range from -4 000 000 000 to 4 000 000 000 is 8 000 000 000 wide, too wide for an
        // int.
        long min = -4_000_000_000L;
        dialog.setMinimum(min);
        dialog.setMaximum(min + 8_000_000_000L);
        dialog.setProgress(min + 2_000_000_000L);
        Future<String> shown = show(dialog);
        // 2 000 000 000 of 8 000 000 000 is a quarter, which is 250 on a bar that runs to 1000.
        assertEquals("a value set before showing", 250, bar());

        long[] values = { min - 1, min + 6_000_000_000L, Long.MAX_VALUE, min };
        // min - 1 clamps to 0; min + 6 000 000 000 is three quarters, so 750; Long.MAX_VALUE
        // clamps to 1000 with no overflow; min itself gives 0.
        int[] expected = { 0, 750, 1000, 0 };
        for (int i = 0; i < values.length; i++)
        {
            dialog.setProgress(values[i]);
            assertEquals(expected[i], bar());
        }
        dialog.hide();
        result(shown);
    }

    @Test
    public void theEstimateWaitsForASecondThenTellsTheTimeLeft() throws Exception
    {
        ProgressDialog dialog = new ProgressDialog(skin, "Counting", null, (Component) null);
        dialog.setMaximum(1_000_000);
        Future<String> shown = show(dialog);

        dialog.setProgress(0);
        long start = System.currentTimeMillis();
        dialog.setProgress(1);
        // Less than a second after the first progress, the label still shows ESTIMATING.
        assertEquals("under a second", ESTIMATING, estimate());
        while (ESTIMATING.equals(estimate()))
        {
            assertTrue("an estimate within 10 s", System.currentTimeMillis() - start < 10000);
            Thread.sleep(50);
            // Sending the same value again lets the dialog recompute as time passes, every 50 ms
            // until the label changes or 10 s run out.
            dialog.setProgress(1);
        }
        // The estimate did not appear before a second had passed. 999 999 seconds is about 277
        // hours, so the hours take at least three digits.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        // 999999 units left at about one unit a second
        assertTrue(estimate(), estimate().matches("\\d{3,} hours (\\d+ minutes )?(\\d+ seconds)?"));

        // The 500 000 units left should take about as long as the time passed so far, which is
        // under 10 s, so only seconds show.
        dialog.setProgress(500_000);
        assertTrue(estimate(), estimate().matches("\\d+ seconds"));
        dialog.setProgress(1_000_000);
        // With nothing left, the estimate is zero.
        assertEquals("0 seconds", estimate());

        onEdt(() -> {
            // reset is called on the event thread.
            dialog.reset();
            return null;
        });
        assertEquals(ESTIMATING, estimate());
        // reset puts the bar back to 0 and the label back to ESTIMATING.
        assertEquals(0, bar());
        dialog.setProgress(1_000_000);
        // Reaching the maximum straight after reset gives "0 seconds" without the one-second wait.
        assertEquals("done at once", "0 seconds", estimate());
        dialog.hide();
        result(shown);
    }
}
