/*
 * Exercises the overwrite prompt that compares an existing item with an incoming one. The tests
 * check the shown name, sizes, dates and icon, the answer a pressed button returns, the countdown
 * that answers when nobody clicks, and a rename whose name verifier can hold the dialog open.
 * Items come from temporary files with fixed contents and modification times, so the expected
 * texts are exact. show runs through host, and each test reads the answer from its future after
 * driving the dialog on the event thread.
 */
package com.zalrelix.common.dialog.overwrite;

import static com.zalrelix.common.dialog.DialogDriver.click;
import static com.zalrelix.common.dialog.DialogDriver.closeAll;
import static com.zalrelix.common.dialog.DialogDriver.find;
import static com.zalrelix.common.dialog.DialogDriver.host;
import static com.zalrelix.common.dialog.DialogDriver.onEdt;
import static com.zalrelix.common.dialog.DialogDriver.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Future;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qnext.services.api.SkinAPI;

public class OverwriteDlgTest
{
    private static final String FRAME = "IDF_OVERWRITE_DIALOG_PANEL.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SkinAPI skin = new SkinAPI();

    @After
    public void closeLeftWindows() throws Exception
    {
        closeAll();
    }

    /**
     * Fixing the modification time makes the date line predictable; the size comes from the text
     * written.
     */
    private File file(String name, String text, long modified) throws Exception
    {
        File file = folder.newFile(name);
        Files.writeString(file.toPath(), text);
        file.setLastModified(modified);
        return file;
    }

    private static String text(String localId) throws Exception
    {
        JLabel label = find(FRAME + localId);
        return onEdt(label::getText);
    }

    private static boolean showing(String localId) throws Exception
    {
        // isShowing is true only when the component and all its ancestors are visible on screen.
        Component component = find(FRAME + localId);
        return onEdt(component::isShowing);
    }

    /** Enter typed in the rename field, as the keyboard delivers it. */
    private static void typeEnter() throws Exception
    {
        JTextField field = find(FRAME + "TextEdit.Rename");
        onEdt(() -> {
            // The key press is dispatched to the field itself, so it goes through the field's own
            // key handling as typed input would.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n'));
            return null;
        });
    }

    @Test
    public void showsBothFilesAndReturnsThePressedButtonsAnswer() throws Exception
    {
        // "old" is 3 bytes and "newer text" is 10, matching the sizes in the attribute labels
        // below.
        File oldFile = file("report.txt", "old", 1_500_000_000_000L);
        File newFile = file("report-new.txt", "newer text", 1_600_000_000_000L);
        OverwriteDlg dialog = new OverwriteDlg(skin, (Component) null, new OverwriteItemFile(skin, oldFile),
                new OverwriteItemFile(skin, newFile));
        Future<Integer> answer = host(dialog::show);

        assertEquals("report.txt", text("Label.Exists.Itemname"));
        // Attributes are the size, a line break, then Date.toString of the modification time.
        assertEquals("3 bytes\n" + new Date(1_500_000_000_000L), text("Label.ItemOldAttributes"));
        assertEquals("10 bytes\n" + new Date(1_600_000_000_000L), text("Label.ItemNewAttributes"));
        JLabel icon = find(FRAME + "Icon.New.Item");
        assertNotNull(onEdt(icon::getIcon));
        // Built without a new name, the dialog hides the rename part.
        assertFalse("no name: no rename part", showing("Panel.Rename"));
        click(FRAME + "Button.SkipAll");
        assertEquals(OverwriteDlg.ANSWER_SKIP_ALL, (int) result(answer));
    }

    @Test
    public void theCountdownUpdatesOrSkipsWhenNotResumable() throws Exception
    {
        File oldFile = file("a.txt", "a", 0);
        // Passing a new name shows the rename part beside the countdown.
        OverwriteDlg resumable = new OverwriteDlg(skin, (Component) null, new OverwriteItemFile(skin, oldFile),
                new OverwriteItemFileUnknown(skin, "a.txt"), "b.txt", null);
        // With a 2-second delay and no click, the dialog answers by itself: UPDATE while
        // resumable.
        resumable.setDelayTime(2);
        Future<Integer> update = host(resumable::show);
        assertEquals("The item will be updated in 2 seconds.", text("Label.Delay"));
        assertTrue("the countdown runs while the rename part shows", showing("Label.Delay") && showing("Panel.Rename"));
        assertEquals(OverwriteDlg.ANSWER_UPDATE, (int) result(update));

        OverwriteDlg notResumable = new OverwriteDlg(skin, (Component) null, new OverwriteItemFile(skin, oldFile),
                new OverwriteItemFileUnknown(skin, "a.txt"));
        // When not resumable, the same countdown ends in SKIP instead.
        notResumable.setResumable(false);
        notResumable.setDelayTime(2);
        Future<Integer> skip = host(notResumable::show);
        assertEquals("The item will be skipped in 2 seconds.", text("Label.Delay"));
        assertEquals(OverwriteDlg.ANSWER_SKIP, (int) result(skip));
    }

    @Test
    public void theVerifierKeepsTheDialogOpenWithItsReasonUntilItAccepts() throws Exception
    {
        File oldFile = file("a.txt", "a", 0);
        // The verifier returns a reason when the new name equals the old one, and null to accept.
        INameVerifier verifier = (name, oldName) -> name.toString().equals(oldName) ? "Taken: " + oldName : null;
        OverwriteDlg dialog = new OverwriteDlg(skin, (Component) null, new OverwriteItemFile(skin, oldFile),
                new OverwriteItemFileUnknown(skin, "a.txt"), "a.txt", verifier);
        dialog.setDelayTime(2);
        Future<Integer> answer = host(dialog::show);
        JTextField field = find(FRAME + "TextEdit.Rename");
        assertEquals("a.txt", onEdt(field::getText));

        // Enter with the unchanged name is refused: the reason shows in the status label and the
        // field stays.
        typeEnter();
        assertEquals("Taken: a.txt", text("Label.Status"));
        assertTrue(showing("Label.Status") && showing("TextEdit.Rename"));
        // The Rename button goes through the same check and is refused the same way.
        click(FRAME + "Button.Rename");
        assertTrue("still open", showing("TextEdit.Rename"));

        onEdt(() -> {
            field.setText("a (2).txt");
            return null;
        });
        typeEnter();
        assertEquals(OverwriteDlg.ANSWER_RENAME, (int) result(answer));
        assertEquals("a (2).txt", dialog.getNewName());
        // The field had the focus: its loss on closing must not start the countdown again.
        Thread.sleep(3000);
        // Sleeping 3 seconds outlasts the 2-second delay, so a restarted countdown would have
        // changed the answer by now.
        assertEquals(OverwriteDlg.ANSWER_RENAME, dialog.getAnswerCode());
    }

    @Test
    public void unknownItemsShowTheirKnownAttributesOrTheUnknownText()
    {
        Date date = new Date(1_000_000_000_000L);
        // With neither size nor date the fixed unknown text is shown; a date alone shows only the
        // date; size and date show as for a known file.
        assertEquals("Size and date unknown", new OverwriteItemFileUnknown(skin, "x").getAttributes());
        assertEquals(date.toString(), new OverwriteItemFileUnknown(skin, "x", null, null, date).getAttributes());
        assertEquals("2 bytes\n" + date, new OverwriteItemFileUnknown(skin, "x", null, 2L, date).getAttributes());
    }
}
