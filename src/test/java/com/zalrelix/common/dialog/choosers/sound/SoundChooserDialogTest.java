/*
 * Drives the sound chooser dialog through its named skin components. A sound is added through Add
 * and a file dialog, played, and returned by OK; a missing file prompts for its removal; and the
 * saved list is checked across separate JVM runs. Each of those runs re-enters main in a child
 * process that reads, saves, shows and optionally adds, then prints the rows before and after.
 * Helpers read the table and select rows on the event thread, where Swing components are touched.
 * Leftover windows are closed after every test, so the next test finds only its own dialog.
 */
package com.zalrelix.common.dialog.choosers.sound;

import static com.zalrelix.common.dialog.DialogDriver.answer;
import static com.zalrelix.common.dialog.DialogDriver.click;
import static com.zalrelix.common.dialog.DialogDriver.clickLater;
import static com.zalrelix.common.dialog.DialogDriver.closeAll;
import static com.zalrelix.common.dialog.DialogDriver.find;
import static com.zalrelix.common.dialog.DialogDriver.host;
import static com.zalrelix.common.dialog.DialogDriver.onEdt;
import static com.zalrelix.common.dialog.DialogDriver.result;
import static com.zalrelix.common.dialog.DialogDriver.until;
import static com.zalrelix.common.dialog.DialogDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrelix.audio.SoundEffects;
import com.zalrelix.skin.SkinDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qnext.services.api.BaseAPI;
import qnext.services.api.SkinAPI;

public class SoundChooserDialogTest
{
    /**
     * Prefixes for the sound panel, the shared chooser dialog and the file chooser panel; joined
     * with a local id they form the component ids that find, click and waitFor look up.
     */
    private static final String P = "IDF_SOUND_CHOOSER_PANEL.", D = "IDF_CHOOSER_DIALOG.", F = "IDF_FILE_CHOOSER_PANEL.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final SkinAPI skin = new SkinAPI();

    @After
    public void closeLeftWindows() throws Exception
    {
        closeAll();
    }

    @Test
    public void addedSoundPlaysAndComesBack() throws Exception
    {
        SoundEffects.put("Sound.Beep", wav());
        File tone = wavFile("tone.wav");
        // The call gets one preset name and hands back the chosen path, or null when cancelled,
        // through the Future that result reads.
        Future<String> chosen = host(() -> SoundChooserDialog.showDialog(skin, null, new String[] {"Sound.Beep"}, 1));
        List<String> before = rows();
        assertEquals("Sound.Beep", before.get(0));
        AbstractButton play = find(P + "Button.Play"), remove = find(P + "Button.Remove");
        // With no row selected, neither Play nor Remove may be enabled.
        assertFalse(onEdt(() -> play.isEnabled() || remove.isEnabled()));

        // The same file is added twice, yet only one new row is expected: a duplicate path must
        // not make a second entry.
        add(tone);
        add(tone);
        before.add("tone.wav");
        assertEquals(before, rows());

        select(before.size() - 1);
        assertTrue(onEdt(() -> play.isEnabled() && remove.isEnabled()));
        // Standard error is captured during playback, so any exception text printed while playing
        // fails the empty-log check; the finally block restores the stream even when an assertion
        // fails, so later tests write to the real one.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try
        {
            click(P + "Button.Play");
            // While the sound plays the button reads Stop, and it turns back to Play when the
            // half-second tone ends.
            assertEquals("Stop", onEdt(play::getText));
            until(() -> "Play".equals(onEdt(play::getText)));
        }
        finally
        {
            System.setErr(err);
        }
        assertEquals("played without an error", "", log.toString());

        click(D + "Button.Ok");
        // The returned value is the full path of the selected file, not its row label.
        assertEquals(tone.getPath(), result(chosen));
    }

    @Test
    public void savedListIsReadBackInANewRun() throws Exception
    {
        File account = tmp.newFolder("account");
        File first = wavFile("first.wav");
        File second = wavFile("second.wav");
        // Each string holds the child's rows before and after adding; the first run starts from a
        // new, empty account folder.
        assertEquals("[] [first.wav]", newRun(account, first));
        // Read back and saved, then a sound added: only a dirty list is saved again, with both.
        assertEquals("[first.wav] [first.wav, second.wav]", newRun(account, second));
        // A run that adds nothing must still show both saved names, so the list survives being
        // read and rewritten.
        assertEquals("[first.wav, second.wav] [first.wav, second.wav]", newRun(account, null));
        assertTrue(new File(account, "sounds/sounds.xml").isFile());
    }

    @Test
    public void missingFileAsksToRemoveItAndKeepsTheDialogOpen() throws Exception
    {
        File gone = wavFile("gone.wav");
        Future<String> chosen = host(() -> SoundChooserDialog.showDialog(skin, null, new String[] {"Sound.Beep"}, 1));
        add(gone);
        BaseAPI base = new BaseAPI(tmp.newFolder("account"));
        // Saving now puts gone.wav into the file on disk, so the later save must actively drop it.
        SoundChooser.serialize(base);
        int row = rows().indexOf("gone.wav");
        select(row);
        // The file is deleted after being listed, so OK on its row finds it missing.
        assertTrue(gone.delete());

        clickLater(D + "Button.Ok");
        // Answering No keeps the row in place at the same index.
        answer("No");
        assertEquals("gone.wav", rows().get(row));

        clickLater(D + "Button.Ok");
        answer("Yes");
        // Yes removes the row, yet the dialog stays open and the caller's Future is still pending.
        until(() -> !rows().contains("gone.wav"));
        assertFalse(chosen.isDone());
        SoundChooser.serialize(base);
        // The saved list is read as UTF-16 text.
        assertFalse("the removal is saved", Files.readString(new File(base.getAccountPath(), "sounds/sounds.xml").toPath(),
                StandardCharsets.UTF_16).contains("gone.wav"));
        waitFor(P + "Table.Sounds");

        click(D + "Button.Cancel");
        assertNull(result(chosen));
    }

    /**
     * One run of a host: reads and saves the list (clean now), adds file (if any) through Add and
     * saves again; prints the rows before and after the adding.
     */
    public static void main(String[] args) throws Exception
    {
        // args[0] is the account folder; an optional args[1] is a file to add.
        BaseAPI base = new BaseAPI(new File(args[0]));
        SoundChooser.deserialize(base);
        SoundChooser.serialize(base);
        Future<String> chosen = host(() -> SoundChooserDialog.showDialog(new SkinAPI(), null, null, 1));
        List<String> before = rows();
        if (args.length > 1)
        {
            add(new File(args[1]));
        }
        System.out.println(before + " " + rows());
        click(D + "Button.Cancel");
        result(chosen);
        SoundChooser.serialize(base);
        // Exiting explicitly ends the child even while AWT threads are still alive, so the
        // parent's waitFor does not run out its time.
        System.exit(0);
    }

    private static String newRun(File account, File add) throws Exception
    {
        // A child JVM from the same java.home and class path runs this class's main with the
        // account folder, so each run starts with fresh static state.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                SoundChooserDialogTest.class.getName(), account.getPath()));
        if (add != null)
        {
            command.add(add.getPath());
        }
        // Child errors go straight to the test's error stream, and standard output is read to its
        // end before waiting, so a full output pipe cannot stall the child.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertTrue("run ended", process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(out, 0, process.exitValue());
        // Only the last printed line is the rows summary; with no newline, lastIndexOf gives -1
        // and the whole output is returned.
        return out.substring(out.lastIndexOf('\n') + 1);
    }

    /** Add..., then the open dialog (WAV only) with the file's path typed in and OK. */
    private static void add(File file) throws Exception
    {
        clickLater(P + "Button.Add");
        // waitFor returns the dialog that holds the file panel's selection field.
        SkinDialog open = waitFor(F + "TextField.Selection");
        onEdt(() -> {
            JComboBox<?> filter = (JComboBox<?>) open.getSkinContentPane().findComponent(F + "ComboBox.Filter");
            // The filter list must hold exactly one entry, the WAV filter.
            assertEquals(1, filter.getItemCount());
            ((JTextField) open.getSkinContentPane().findComponent(F + "TextField.Selection")).setText(file.getPath());
            ((AbstractButton) open.getSkinContentPane().findComponent(D + "Button.Ok")).doClick();
            return null;
        });
        // Returns only after the file dialog has closed, so the new row can be read at once.
        until(() -> !onEdt(open::isShowing));
    }

    private static List<String> rows() throws Exception
    {
        JTable table = find(P + "Table.Sounds");
        return onEdt(() -> {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++)
            {
                // Column 0 holds the row label; String.valueOf turns a null cell into "null"
                // rather than failing.
                rows.add(String.valueOf(table.getValueAt(i, 0)));
            }
            return rows;
        });
    }

    private static void select(int row) throws Exception
    {
        JTable table = find(P + "Table.Sounds");
        onEdt(() -> {
            // Selecting a one-row interval replaces any earlier selection.
            table.setRowSelectionInterval(row, row);
            return null;
        });
    }

    private File wavFile(String name) throws Exception
    {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), wav());
        return file;
    }

    /** Half a second of a 440 Hz tone as WAV bytes. */
    private static byte[] wav() throws Exception
    {
        byte[] pcm = new byte[4000];
        for (int i = 0; i < pcm.length; i++)
        {
            // 4000 signed 8-bit mono samples at 8000 Hz give the half second. Each sample is
            // sin(2π·440·i/8000) scaled by 100, so values stay within -100..100, inside the byte
            // range; for i = 5 the phase is 0.55π and the sample is 98.
            pcm[i] = (byte) (Math.sin(i * 2 * Math.PI * 440 / 8000) * 100);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 8, 1, true, false), pcm.length),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }
}
