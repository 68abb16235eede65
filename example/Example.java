/*
 * Runs one library dialog, chosen by the first argument, against a fresh SkinAPI and prints what
 * it returns. main dispatches through a switch to the static helpers or dialog objects; "progress"
 * and "sound" need extra set-up from the two private helpers. progress() drives its dialog from a
 * worker thread that shares a cancel flag with the cancel listener, and tone() builds the WAV
 * bytes that must be registered before the sound chooser opens.
 */
import com.zalrelix.audio.SoundEffects;
import com.zalrelix.common.dialog.choosers.color.ColorIndexDialog;
import com.zalrelix.common.dialog.choosers.file.FileChooserDialog;
import com.zalrelix.common.dialog.choosers.folder.FolderChooserDialog;
import com.zalrelix.common.dialog.choosers.font.FontChooserDialog;
import com.zalrelix.common.dialog.choosers.sound.SoundChooserDialog;
import com.zalrelix.common.dialog.common.CommonDialog;
import com.zalrelix.common.dialog.overwrite.OverwriteDlg;
import com.zalrelix.common.dialog.overwrite.OverwriteItemFile;
import com.zalrelix.common.dialog.progress.ProgressDialog;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import qnext.services.api.SkinAPI;

/**
 * The host's part: makes the SkinAPI, opens the dialog its first argument names and prints what
 * comes back. A second argument names the folder the file dialogs start in.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        String which = args.length > 0 ? args[0] : "message";
        // With no second argument the file dialogs start in the current directory, made absolute.
        File folder = new File(args.length > 1 ? args[1] : ".").getAbsoluteFile();
        SkinAPI skin = new SkinAPI();

        switch (which)
        {
            case "message":
                CommonDialog.showMessageDialog(skin, null, "Example", "Hello from the host.\nThis is the second line.");
                System.out.println("message closed");
                break;
            case "confirm":
                System.out.println("confirmed: " + CommonDialog.showConfirmationDialog(skin, null, "Example", "Go on?"));
                break;
            case "open":
                System.out.println("open: " + Arrays.toString(FileChooserDialog.showOpenDialog(skin, null, folder, true, null, 1)));
                break;
            case "save":
                System.out.println("save: " + Arrays.toString(FileChooserDialog.showSaveDialog(skin, null, folder, false, null, "new.txt", 1)));
                break;
            case "folder":
                System.out.println("folder: " + Arrays.toString(FolderChooserDialog.showDialog(skin, null, folder, true, false, false, null, false, 1)));
                break;
            case "font":
                System.out.println("font: " + FontChooserDialog.showDialog(skin, null));
                break;
            case "sound":
                // The key registered here is the one the chooser is given on the next line, so the
                // chooser has a sound to offer.
                SoundEffects.put("Sound.Beep", tone());
                System.out.println("sound: " + SoundChooserDialog.showDialog(skin, null, new String[] {"Sound.Beep"}, 1));
                break;
            case "color":
                Color[] colors = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
                new ColorIndexDialog(skin, null, colors, 0,
                        (color, index) -> System.out.println("color: " + index + " " + color)).show(1);
                break;
            case "overwrite":
                File oldFile = File.createTempFile("example-old", ".txt");
                File newFile = File.createTempFile("example-new", ".txt");
                // The old file stays empty while the new one gets text, so the two items shown
                // differ in size.
                Files.writeString(newFile.toPath(), "newer and longer");
                OverwriteDlg overwrite = new OverwriteDlg(skin, (Component) null, new OverwriteItemFile(skin, oldFile),
                        new OverwriteItemFile(skin, newFile), oldFile.getName(), null);
                System.out.println("answer: " + overwrite.show() + " new name: " + overwrite.getNewName());
                break;
            case "progress":
                progress(skin);
                break;
            default:
                System.out.println("Usage: Example message|confirm|open|save|folder|font|sound|color|overwrite|progress [folder]");
        }
        // Once a window has been shown, the AWT event thread keeps the JVM alive, so the program
        // exits explicitly.
        System.exit(0);
    }

    /** Counts to a large maximum on a worker thread while the dialog shows it. */
    private static void progress(SkinAPI skin)
    {
        final ProgressDialog dialog = new ProgressDialog(skin, "Counting...", null, (Component) null);
        // 5,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so every progress value past
        // about 43% is beyond int range.
        final long max = 5_000_000_000L;
        // A one-element array lets both lambdas share a flag that they can write.
        final boolean[] cancelled = {false};
        dialog.setMaximum(max);
        dialog.addCancelActionListener(e -> { cancelled[0] = true; System.out.println("cancel pressed"); });
        Thread worker = new Thread(() -> {
            // Steps 0 through 100 give 101 updates; the loop stops at the first check after cancel
            // is pressed.
            for (int step = 0; step <= 100 && !cancelled[0]; step++)
            {
                // max / 100 is exactly 50,000,000, so step 100 reaches exactly 5,000,000,000 with
                // no rounding loss.
                dialog.setProgress(step * (max / 100));
                try { Thread.sleep(80); } catch (InterruptedException e) { return; }
            }
            // Reached after about 8 seconds (101 × 80 ms), or sooner on cancel; it closes the
            // dialog either way.
            dialog.hide();
        });
        worker.start();
        dialog.show(1);
        System.out.println(cancelled[0] ? "progress: cancelled" : "progress: finished");
    }

    /** A short WAV tone: the bytes a host registers for an initial sound. */
    private static byte[] tone() throws Exception
    {
        // At 8000 samples per second, 8000 one-byte samples last one second.
        byte[] pcm = new byte[8000];
        for (int i = 0; i < pcm.length; i++)
        {
            // Sample i is sin(2π·440·i/8000), a 440 Hz tone; scaling by 100 keeps every value
            // inside the signed byte range −128..127.
            pcm[i] = (byte) (Math.sin(i * 2 * Math.PI * 440 / 8000) * 100);
        }
        // 8000 Hz, 8-bit, mono, signed. The little-endian flag has no effect on single-byte
        // samples.
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream length is counted in frames, and one mono 8-bit frame is one byte, so
        // pcm.length frames is the whole buffer.
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(pcm), format, pcm.length),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }
}
