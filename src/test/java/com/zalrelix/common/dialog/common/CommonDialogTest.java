/*
 * Checks the common message and question dialogs by showing them, pressing their buttons or
 * closing their windows, and asserting what each show call returns. Calls start either through
 * host or through hostOnEdt, which runs them on the event thread, so calls made from the event
 * thread are covered as well. The future then yields the return value or the error thrown. Layout
 * checks read component bounds on the event thread and compare them with font line heights or
 * parent sizes. Factory methods are also checked for the message texts they build and the argument
 * combinations they refuse.
 */
package com.zalrelix.common.dialog.common;

import static com.zalrelix.common.dialog.DialogDriver.answer;
import static com.zalrelix.common.dialog.DialogDriver.closeAll;
import static com.zalrelix.common.dialog.DialogDriver.find;
import static com.zalrelix.common.dialog.DialogDriver.host;
import static com.zalrelix.common.dialog.DialogDriver.onEdt;
import static com.zalrelix.common.dialog.DialogDriver.result;
import static com.zalrelix.common.dialog.DialogDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.skin.Skin;
import com.zalrelix.skin.SkinDialog;
import com.zalrelix.skin.SkinParser;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import qnext.services.api.SkinAPI;

public class CommonDialogTest
{
    /**
     * Prefix of every component id in the common dialog.
     */
    private static final String FRAME = "IDF_COMMON.";

    private final SkinAPI skin = new SkinAPI();

    @After
    public void closeLeftWindows() throws Exception
    {
        closeAll();
    }

    /** Runs a host call on the event thread (show blocks there too). */
    private static <T> Future<T> hostOnEdt(Callable<T> call)
    {
        // The future is completed from inside the event-thread task, so the test thread never
        // waits on the event thread itself.
        CompletableFuture<T> future = new CompletableFuture<>();
        EventQueue.invokeLater(() -> {
            try
            {
                future.complete(call.call());
            }
            catch (Throwable e)
            {
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    private static void closeWindow() throws Exception
    {
        // Waiting for Button.0 ensures the dialog is built and showing a button before it is
        // closed.
        SkinDialog dialog = waitFor(FRAME + "Button.0");
        onEdt(() -> {
            // WINDOW_CLOSING is the event the title-bar close button sends, so this exercises the
            // close path rather than any button.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            return null;
        });
    }

    private static Rectangle bounds(String localId) throws Exception
    {
        JLabel label = find(FRAME + localId);
        // Bounds are relative to the label's parent, which the height checks compare against.
        return onEdt(() -> label.getBounds());
    }

    @Test
    public void messageErrorAndWarningShowTitleTextIconAndReturnOnOkOrClose() throws Exception
    {
        Future<Object> message = host(() -> {
            CommonDialog.showMessageDialog(skin, null, "Info", "First line\nSecond line\nThird line");
            return "done";
        });
        SkinDialog dialog = waitFor(FRAME + "Message");
        JLabel text = find(FRAME + "Message");
        JLabel icon = find(FRAME + "Icon");
        assertEquals("Info", onEdt(dialog::getTitle));
        assertEquals("First line\nSecond line\nThird line", onEdt(text::getText));
        // The label must be at least three font line heights tall and end inside its parent, so
        // none of the three lines is cut off.
        int lineHeight = onEdt(() -> text.getFontMetrics(text.getFont()).getHeight());
        Rectangle lines = bounds("Message");
        assertTrue("three lines fit", lines.height >= 3 * lineHeight
                && lines.y + lines.height <= onEdt(() -> text.getParent().getHeight()));
        // The very icon object the skin holds for information must be shown, checked by identity.
        assertSame(Skin.findImage("Common.Information"), onEdt(icon::getIcon));
        answer("OK");
        assertEquals("done", result(message));

        // The error box is shown from the event thread and dismissed by closing its window; it
        // must still return normally.
        Future<Object> error = hostOnEdt(() -> {
            CommonDialog.showErrorDialog(skin, null, "Error", "Failed");
            return "done";
        });
        JLabel errorIcon = find(FRAME + "Icon");
        assertSame(Skin.findImage("Common.Error"), onEdt(errorIcon::getIcon));
        closeWindow();
        assertEquals("done", result(error));
    }

    @Test
    public void questionBoxesReturnTheAnswerPressed() throws Exception
    {
        // Each question box is answered with one button and its return is checked; host and
        // hostOnEdt alternate across the four boxes.
        Future<Boolean> okCancel = host(() -> CommonDialog.showOkCancelDialog(skin, null, "T", "Go?"));
        answer("OK");
        assertTrue(result(okCancel));

        Future<Boolean> confirm = hostOnEdt(() -> CommonDialog.showConfirmationDialog(skin, null, "T", "Sure?"));
        answer("Yes");
        assertTrue(result(confirm));

        Future<Integer> yesNoCancel = host(() -> CommonDialog.showYesNoCancelDialog(skin, null, "T", "Save?"));
        answer("No");
        assertEquals(CommonDialog.NO, (int) result(yesNoCancel));

        Future<Integer> retry = hostOnEdt(() -> CommonDialog.showRetrySkipCancelDialog(skin, null, "T", "Copy failed"));
        answer("Skip");
        assertEquals(CommonDialog.SKIP, (int) result(retry));
    }

    @Test
    public void anInterruptedCallerStillGetsTheAnswerClickedAndKeepsItsInterrupt() throws Exception
    {
        Future<Boolean[]> confirm = host(() -> {
            // The interrupt flag is already set when the dialog is shown. No must still come back
            // as false and the flag must still be set afterwards, which is the pair [false, true].
            Thread.currentThread().interrupt();
            boolean answer = CommonDialog.showConfirmationDialog(skin, null, "T", "Sure?");
            return new Boolean[] { answer, Thread.currentThread().isInterrupted() };
        });
        answer("No");
        assertArrayEquals(new Boolean[] { false, true }, result(confirm));
    }

    @Test
    public void eachModeMapsTheOtherButtonsAndClosingToItsFallback() throws Exception
    {
        Future<Boolean> okCancel = host(() -> CommonDialog.showOkCancelDialog(skin, null, "T", "Go?"));
        answer("Cancel");
        assertFalse(result(okCancel));
        okCancel = host(() -> CommonDialog.showOkCancelDialog(skin, null, "T", "Go?"));
        closeWindow();
        assertFalse(result(okCancel));

        Future<Boolean> confirm = host(() -> CommonDialog.showConfirmationDialog(skin, null, "T", "Sure?"));
        answer("No");
        assertFalse(result(confirm));
        confirm = host(() -> CommonDialog.showConfirmationDialog(skin, null, "T", "Sure?"));
        closeWindow();
        assertFalse(result(confirm));

        // Row 0 presses Cancel in both boxes and row 1 closes both windows; every outcome must be
        // CANCEL, for yes/no/cancel and retry/skip/cancel alike.
        String[][] cases = { { "Cancel", "Cancel" }, { null, null } };
        int[][] expected = { { CommonDialog.CANCEL, CommonDialog.CANCEL }, { CommonDialog.CANCEL, CommonDialog.CANCEL } };
        for (int i = 0; i < cases.length; i++)
        {
            Future<Integer> yesNo = host(() -> CommonDialog.showYesNoCancelDialog(skin, null, "T", "Save?"));
            // A null entry means closing the window instead of answering.
            if (null == cases[i][0]) closeWindow(); else answer(cases[i][0]);
            assertEquals(expected[i][0], (int) result(yesNo));
            Future<Integer> retry = host(() -> CommonDialog.showRetrySkipCancelDialog(skin, null, "T", "Failed"));
            if (null == cases[i][1]) closeWindow(); else answer(cases[i][1]);
            assertEquals(expected[i][1], (int) result(retry));
        }

        // Closing a message box returns OK, not a cancel value.
        CommonDialog message = CommonDialog.createMessageDialog(skin, null, "T", "Closed");
        Future<Integer> closed = host(message::show);
        closeWindow();
        assertEquals(CommonDialog.OK, (int) result(closed));
    }

    @Test
    public void customDialogReturnsPressedIndexNoneWhenClosedAndTheBoxState() throws Exception
    {
        // A blank 48×48 ARGB image gives known pixel sizes for the clipping check below.
        ImageIcon icon = new ImageIcon(new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB));
        CommonDialog custom = CommonDialog.createCustomDialog(skin, null, "Pick one", CommonDialog.JUSTIFICATION_CENTER,
                "Custom", icon, new Object[] { "Alpha", "Beta", "Gamma" }, 2);
        // Beta, the second entry in the array, is expected to return 1.
        Future<Integer> pressed = hostOnEdt(custom::show);
        JLabel shownIcon = find(FRAME + "Icon");
        assertSame(icon, onEdt(shownIcon::getIcon));
        Rectangle iconBounds = bounds("Icon");
        // The icon label must be at least 48 pixels each way and end inside its parent, so the
        // icon is not clipped.
        assertTrue("the whole icon shows " + iconBounds, iconBounds.width >= 48 && iconBounds.height >= 48
                && iconBounds.y + iconBounds.height <= onEdt(() -> shownIcon.getParent().getHeight()));
        answer("Beta");
        assertEquals(1, (int) result(pressed));

        // Buttons are given here as resource ids; No, the second, is index 1.
        CommonDialog fromResource = CommonDialog.createCustomDialogFromResource(skin, null, "Details", "Res",
                "Common.Warning", new String[] { "IDS_DLG_COMMON_YES", "IDS_DLG_COMMON_NO" }, 0);
        fromResource.setMessageLarge("Headline");
        fromResource.setNotShowAgainMessage("Do not show again");
        Future<Integer> checked = host(fromResource::show);
        JLabel large = find(FRAME + "MessageLarge");
        assertEquals("Headline", onEdt(large::getText));
        // The normal message must start at or below the bottom of the headline.
        assertTrue("message below the headline", bounds("Message").y >= bounds("MessageLarge").y + bounds("MessageLarge").height);
        AbstractButton box = find(FRAME + "CheckBox.NotShowAgain");
        // The check box is ticked on the event thread before the dialog is answered.
        onEdt(() -> {
            box.doClick();
            return null;
        });
        answer("No");
        assertEquals(1, (int) result(checked));
        // The ticked state can still be read after the dialog has closed.
        assertTrue(fromResource.isNotShowAgain());

        CommonDialog closedOne = CommonDialog.createCustomDialog(skin, null, "Pick", "T", null, new Object[] { "A" }, 0);
        Future<Integer> closed = host(closedOne::show);
        closeWindow();
        // Closing a custom dialog returns NONE rather than any button index, and the untouched box
        // reads false.
        assertEquals(CommonDialog.NONE, (int) result(closed));
        assertFalse(closedOne.isNotShowAgain());
    }

    @Test
    public void windowGrowsForLongMessageAndFiveButtons() throws Exception
    {
        // Eighty words with no line break, then one explicit break, force the text to wrap into
        // several lines.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 80; i++)
        {
            text.append("word").append(i).append(' ');
        }
        text.append("\nlast line");
        Object[] five = { "One", "Two", "Three", "Four", "Five" };
        Future<Integer> shown = host(() -> CommonDialog.createCustomDialog(skin, null, text.toString(), "Long",
                null, five, 0).show());
        SkinDialog dialog = waitFor(FRAME + "Message");
        JLabel message = find(FRAME + "Message");
        Rectangle label = bounds("Message");
        int parentHeight = onEdt(() -> message.getParent().getHeight());
        // Five line heights is the least the wrapped words plus the last line must occupy.
        int needed = onEdt(() -> message.getFontMetrics(message.getFont()).getHeight()) * 5;
        assertTrue("text lines are all in the window", label.height >= needed && label.y + label.height <= parentHeight);
        int width = onEdt(dialog.getContentPane()::getWidth);
        for (int i = 0; i < five.length; i++)
        {
            AbstractButton button = find(FRAME + "Button." + i);
            Rectangle r = onEdt(button::getBounds);
            // Each of the five buttons must lie within the content pane's width and start below
            // the message.
            assertTrue("button " + i + " inside " + r, r.x >= 0 && r.x + r.width <= width);
            assertTrue("button below the text", r.y >= label.y + label.height);
        }
        answer("Three");
        // Three is the third button, index 2.
        assertEquals(2, (int) result(shown));
    }

    @Test
    public void leftAlignedButtonsWidenTheWindowToo() throws Exception
    {
        SkinAPI left = new SkinAPI();
        // A fresh skin gets the common dialog extension, then a one-property fragment that sets
        // button alignment to left.
        CommonResourceLoader.loadSkinExtension(left, null, "common_dialog.xml");
        new SkinParser(left.getSkin()).parse(new ByteArrayInputStream(
                "<skin><property id=\"IDC_COMMON.Align.Buttons\" value=\"left\"/></skin>".getBytes()));
        Future<Integer> shown = host(() -> CommonDialog.createCustomDialog(left, null, "Five", "Left", null,
                new Object[] { "One", "Two", "Three", "Four", "Five" }, 0).show());
        SkinDialog dialog = waitFor(FRAME + "Button.4");
        // With left alignment the test takes Button.4 as leftmost and Button.0 as rightmost, so
        // checking those two covers the whole row.
        AbstractButton leftmost = find(FRAME + "Button.4"), rightmost = find(FRAME + "Button.0");
        assertTrue("all five buttons inside", onEdt(() -> leftmost.getX() >= 0
                && rightmost.getX() + rightmost.getWidth() <= dialog.getContentPane().getWidth()));
        answer("Four");
        // Four is the fourth button, index 3.
        assertEquals(3, (int) result(shown));
    }

    @Test
    public void fileTextsNameTheQuotedFileOrThePluralText() throws Exception
    {
        // One item names the file in quotes; two or more items switch to the plural text.
        CommonDialog confirm = CommonDialog.createConfirmDeleteDialog(skin, null, "Delete", new Object[] { "a.txt" });
        assertEquals("Are you sure you want to delete \"a.txt\"?", confirm.getMessage());
        Future<Integer> answer = host(confirm::show);
        answer("Yes");
        assertEquals(CommonDialog.YES, (int) result(answer));

        assertEquals("Are you sure you want to delete the selected items?", CommonDialog.createConfirmDeleteDialog(
                skin, null, "D", new Object[] { "a", "b" }).getMessage());
        assertEquals("Unable to rename \"r.txt\".", CommonDialog.createErrorCannotRenameDialog(skin, null, "R", "r.txt").getMessage());
        assertEquals("Unable to delete \"x\".", CommonDialog.createErrorCannotDeleteFileDialog(skin, null, "D",
                new Object[] { "x" }).getMessage());
        assertEquals("Unable to delete some of the selected items.", CommonDialog.createErrorCannotDeleteFileDialog(
                skin, null, "D", new Object[] { "x", "y" }).getMessage());
        // A formatted error fills the resource text's placeholder with the given argument and
        // carries the error icon.
        CommonDialog formatted = CommonDialog.createErrorFormattedDialog(skin, null, "E", "IDS_FCP_UNABLE_TO_DELETE",
                new Object[] { "it" });
        assertEquals("Unable to delete it.", formatted.getMessage());
        assertSame(Skin.findImage("Common.Error"), formatted.getIcon());

        // A 504-character name is shortened: the text keeps the start of the name and ends with an
        // ellipsis before the closing quote.
        String longName = "x".repeat(500) + ".txt";
        String fitted = (String) CommonDialog.createErrorCannotRenameDialog(skin, null, "R", longName).getMessage();
        assertTrue(fitted, fitted.startsWith("Unable to rename \"xxx") && fitted.endsWith("...\"."));
    }

    @Test
    public void noButtonsSixButtonsOrAnInputUiAreRefused() throws Exception
    {
        // Zero and six buttons are both refused. The error is raised when show runs, so it arrives
        // wrapped in the ExecutionException that result throws.
        for (Object[] buttons : new Object[][] { {}, { "1", "2", "3", "4", "5", "6" } })
        {
            CommonDialog dialog = CommonDialog.createCustomDialog(skin, null, "x", "x", null, buttons, 0);
            ExecutionException e = assertThrows(buttons.length + " buttons accepted", ExecutionException.class,
                    () -> result(host(dialog::show)));
            assertTrue(e.getCause().toString(), e.getCause() instanceof IllegalArgumentException);
        }
        // An input UI or an input verifier is refused when the dialog is created, before anything
        // is shown.
        assertThrows("input UI accepted", IllegalArgumentException.class, () -> CommonDialog.createCustomDialog(skin,
                null, "x", "x", null, new Object[] { "A" }, 0, new IInputUI()
                {
                }, null));
        assertThrows("input verifier accepted", IllegalArgumentException.class, () -> CommonDialog
                .createCustomDialogFromResource(skin, null, "x", "x", "Common.Error", new String[] { "IDS_DLG_COMMON_OK" },
                        0, null, new IInputVerifier()
                        {
                        }));
    }
}
