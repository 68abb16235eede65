/*
 * Drives the open, save and custom dialogs of FileChooserDialog through their Swing components, as
 * a user would, against a temporary folder that is filled before each test. Each test starts a
 * dialog with host and acts on components that find looks up by their ids. It then checks the File
 * array or null that result reads back from the Future. The helpers at the end wrap selecting,
 * typing, key presses, in-place renames and waiting for message boxes. Component reads and writes
 * go through onEdt, or through invokeLater when an event may open a modal box. closeAll runs after
 * each test so no window is carried into the next one.
 */
package com.zalrelix.common.dialog.choosers.file;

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
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.zalrelix.common.dialog.util.DefaultExtensionFileFilter;
import com.zalrelix.common.dialog.util.IFileValidator;
import com.zalrelix.skin.SkinDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qnext.services.api.SkinAPI;

public class FileChooserDialogTest
{
    /**
     * Id prefixes joined with suffixes such as "List.Files" to form the ids passed to find: P for
     * the chooser panel, D for the dialog's OK and Cancel buttons, C for message boxes.
     */
    private static final String P = "IDF_FILE_CHOOSER_PANEL.", D = "IDF_CHOOSER_DIALOG.", C = "IDF_COMMON.";

    /**
     * Gives each test a fresh empty folder, which the rule removes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final SkinAPI skin = new SkinAPI();
    private File root;

    @Before
    public void makeFolder() throws Exception
    {
        // mkdirs runs before the files are written because "beta/in side.txt" needs beta to exist,
        // and Files.writeString does not create parent folders. The resulting tree is Alpha, beta
        // and beta/inner as folders, with the root files notes.txt, zeta.txt, Image.png and
        // .secret.
        root = tmp.getRoot();
        new File(root, "beta/inner").mkdirs();
        new File(root, "Alpha").mkdir();
        for (String name : new String[] {"notes.txt", "zeta.txt", "Image.png", ".secret", "beta/in side.txt"})
        {
            // Each file holds its own relative name as content, so no file is empty.
            Files.writeString(new File(root, name).toPath(), name);
        }
    }

    @After
    public void closeLeftWindows() throws Exception
    {
        // Runs even after a failed assertion, so a dialog left open does not catch the next test's
        // lookups.
        closeAll();
    }

    @Test
    public void openListsFoldersFirstMovesAroundAndReturnsTheSelectedFiles() throws Exception
    {
        Future<File[]> open = host(() -> FileChooserDialog.showOpenDialog(skin, null, null, root, true, null, 1));
        // Folders come before files, each group in order, and .secret is not listed with these
        // arguments.
        assertEquals(asList("Alpha", "beta", "Image.png", "notes.txt", "zeta.txt"), shown());
        JList<?> list = find(P + "List.Files");
        select("beta");
        // A click count of 2 makes this a double click on the list while beta is selected, which
        // opens the folder. It is queued with later so the test thread does not wait on whatever
        // the click starts.
        later(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
        until(() -> shown().equals(asList("inner", "in side.txt")));
        JComboBox<?> lookIn = find(P + "ComboBox.LookIn");
        // Walks the Look In entries until one's text equals the root path, then selects it to jump
        // back up from beta.
        onEdt(() -> {
            int i = 0;
            while (!lookIn.getItemAt(i).toString().equals(root.getPath()))
            {
                i++;
            }
            lookIn.setSelectedIndex(i);
            return null;
        });
        until(() -> shown().contains("notes.txt"));
        select("beta");
        // Enter on a selected folder opens it, as the double click did.
        key(list, KeyEvent.VK_ENTER);
        until(() -> shown().contains("in side.txt"));
        click(P + "Button.ParentFolder");
        until(() -> shown().contains("notes.txt"));

        // A range that starts on a folder stays on it; select-all takes the files only.
        select("beta", "Image.png");
        assertEquals(asList("beta"), selected(list));
        // Fires the list's own selectAll action with a null event, as the key binding would,
        // instead of filling the selection model directly.
        run(() -> list.getActionMap().get("selectAll").actionPerformed(null));
        assertEquals(asList("Image.png", "notes.txt", "zeta.txt"), selected(list));
        select("notes.txt", "zeta.txt");
        click(D + "Button.Ok");
        // The array holds the selected files in list order, resolved against root.
        assertArrayEquals(files("notes.txt", "zeta.txt"), result(open));
    }

    @Test
    public void openWithAHideListenerShowsHiddenFilesWhenAskedRefusesAMissingNameAndCancels() throws Exception
    {
        // Completed by the hide listener with isConfirmed, so it ends up true for OK and false for
        // Cancel.
        CompletableFuture<Boolean> confirmed = new CompletableFuture<>();
        // Called directly, not through host, so this overload returns while the dialog is still
        // up, and the outcome arrives only through the listener.
        FileChooserDialog.showOpenDialog(skin, null, null, root, false, false, null, 1,
                source -> confirmed.complete(((FileChooserDialog) source).isConfirmed()));
        // Unlike the first test, .secret is listed here, so these arguments turn on hidden files.
        assertTrue(shown().contains(".secret"));
        type("missing.txt");
        // clickLater is used because OK opens a modal box, and a direct click would not return
        // until that box closed.
        clickLater(D + "Button.Ok");
        box("do not exist");
        answer("OK");
        waitFor(D + "Button.Ok");
        // The refused name did not close the dialog, so the listener has not fired.
        assertFalse(confirmed.isDone());
        click(D + "Button.Cancel");
        // The wait is capped at ten seconds so a dialog that never hides fails the test instead of
        // hanging it.
        assertFalse(confirmed.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void aNullLocationStartsWhereTheLastAcceptedDialogEndedAndCancelReturnsNull() throws Exception
    {
        Future<File[]> first = host(() -> FileChooserDialog.showOpenDialog(skin, null, null, new File(root, "beta"), false, null, 1));
        // Leading and trailing spaces are trimmed, but the space inside the name is kept, as the
        // expected file shows.
        type("  in side.txt ");
        click(D + "Button.Ok");
        assertArrayEquals(files("beta/in side.txt"), result(first));

        // A null location starts in beta, the folder of the dialog accepted just before.
        Future<File[]> second = host(() -> FileChooserDialog.showOpenDialog(skin, null, null, null, false, null, 1));
        until(() -> shown().equals(asList("inner", "in side.txt")));
        click(D + "Button.Cancel");
        assertNull(result(second));
    }

    @Test
    public void saveTakesTypedNamesInTheCurrentFolderWithTheFiltersExtension() throws Exception
    {
        // Index 0 shows all files and index 1 keeps only .txt names, in the order the filter combo
        // lists them.
        FileFilter[] filters = {FileChooser.getAllFilesFileFilter(skin), new DefaultExtensionFileFilter("TXT")};
        Future<File[]> save = host(() -> FileChooserDialog.showSaveDialog(skin, null, null, root, true, filters, "preset.txt", 1));
        // Image.png is missing, so the save dialog opens with the TXT filter active rather than
        // the first filter.
        assertEquals(asList("Alpha", "beta", "notes.txt", "zeta.txt"), shown());
        assertEquals("preset.txt", onEdt(((JTextField) find(P + "TextField.Selection"))::getText));
        JComboBox<?> filter = find(P + "ComboBox.Filter");
        // Switching to all files brings Image.png back. The filter is set back to TXT before
        // typing so that names take .txt.
        run(() -> filter.setSelectedIndex(0));
        assertTrue(shown().contains("Image.png"));
        run(() -> filter.setSelectedIndex(1));
        select("beta");
        key(find(P + "List.Files"), KeyEvent.VK_ENTER);
        until(() -> shown().contains("in side.txt"));
        // Quoted names are split out of one string. "report" gets .txt and lands in the current
        // folder beta. The empty quotes give no file. Old.TXT keeps its name because its extension
        // already matches apart from case. The absolute path with .png gets .txt appended, even
        // though its closing quote is missing.
        type(" \"report\" \"\"  \"Old.TXT\" \"" + new File(root, "beta/pic.png"));
        click(D + "Button.Ok");
        assertArrayEquals(files("beta/report.txt", "beta/Old.TXT", "beta/pic.png.txt"), result(save));
        // Save only returns the chosen names and does not create the files.
        assertFalse(new File(root, "beta/report.txt").exists());
    }

    @Test
    public void theValidatorDecidesUnlessOneFolderIsOpened() throws Exception
    {
        List<List<File>> seen = new ArrayList<>();
        // Records every call and refuses only the first one, because seen.size() is 1 then and
        // greater than 1 afterwards.
        IFileValidator validator = new IFileValidator()
        {
            public boolean areValid(File[] files)
            {
                seen.add(asList(files));
                return seen.size() > 1;
            }

            public String getErrorMessage(SkinAPI skinAPI)
            {
                return "Refused by the host";
            }
        };
        Future<File[]> custom = host(() -> FileChooserDialog.showCustomDialog(skin, null, "Pick", "Take", root, true, null, validator, null, 1));
        // A single folder name plus OK opens that folder instead of confirming, and the validator
        // is not asked.
        type("beta");
        click(D + "Button.Ok");
        until(() -> shown().contains("in side.txt"));
        // Backspace in the file list goes to the parent folder.
        key(find(P + "List.Files"), KeyEvent.VK_BACK_SPACE);
        until(() -> shown().contains("notes.txt"));
        assertTrue(seen.isEmpty());

        // Two names, one of them a folder, are confirmed as a pair, so this time the validator is
        // consulted.
        type("\"beta\" \"notes.txt\"");
        clickLater(D + "Button.Ok");
        // The refusal box shows the validator's getErrorMessage text.
        box("Refused by the host");
        answer("OK");
        // Exactly one call so far, with both files in typed order.
        assertEquals(asList(asList(files("beta", "notes.txt"))), seen);
        // The second OK makes the second validator call, which returns true, so the dialog returns
        // the same two files.
        click(D + "Button.Ok");
        assertArrayEquals(files("beta", "notes.txt"), result(custom));
    }

    @Test
    public void newFolderAndRenameInTheListThenRenameInTheDetailsView() throws Exception
    {
        Future<File[]> open = host(() -> FileChooserDialog.showOpenDialog(skin, null, null, root, false, null, 1));
        JList<?> list = find(P + "List.Files");
        // New Folder opens an in-place editor for the new entry, and rename names it "made".
        click(P + "Button.NewFolder");
        rename(list, "made");
        until(() -> shown().contains("made"));
        // Alpha, beta and made are the only folders, so the new folder exists on disk under its
        // typed name and no other folder was left behind.
        assertEquals(3, root.listFiles(File::isDirectory).length);
        select("notes.txt");
        // F2 starts an in-place rename of the selected entry.
        key(list, KeyEvent.VK_F2);
        rename(list, "renamed.txt");
        until(() -> shown().contains("renamed.txt") && new File(root, "renamed.txt").isFile());

        click(P + "Button.View");
        // Item 1 of the popup opened by the View button is taken as the details item, and its text
        // is checked before it is clicked.
        AbstractButton details = onEdt(() -> (AbstractButton) ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponent(1));
        assertEquals("Details", onEdt(details::getText));
        run(details::doClick);
        JTable table = find(P + "Table.Files");
        // Waits until the table has replaced the list on screen, so select targets the table's
        // selection model.
        until(() -> onEdt(table::isShowing));
        select("zeta.txt");
        click(P + "Button.Rename");
        rename(table, "z2.txt");
        until(() -> shown().contains("z2.txt") && new File(root, "z2.txt").isFile());
        click(D + "Button.Cancel");
        assertNull(result(open));
    }

    @Test
    public void deleteAsksFirstAndShowsTheErrorBoxWhenItFails() throws Exception
    {
        Future<File[]> open = host(() -> FileChooserDialog.showOpenDialog(skin, null, null, root, false, null, 1));
        select("notes.txt");
        // Delete first asks in a modal box, so it is clicked with clickLater.
        clickLater(P + "Button.Delete");
        box("notes.txt");
        answer("No");
        clickLater(P + "Button.Delete");
        box("notes.txt");
        assertTrue(new File(root, "notes.txt").exists());
        answer("Yes");
        until(() -> !shown().contains("notes.txt") && !new File(root, "notes.txt").exists());

        select("zeta.txt");
        // The file is removed behind the chooser's back, so the confirmed delete fails and the
        // error box appears.
        assertTrue(new File(root, "zeta.txt").delete());
        clickLater(P + "Button.Delete");
        box("zeta.txt");
        answer("Yes");
        box("Unable to delete");
        answer("OK");
        click(D + "Button.Cancel");
        assertNull(result(open));

        // With the delete action hidden, the Delete key neither asks nor deletes.
        FileChooserDialog noDelete = onEdt(() -> new FileChooserDialog(skin, null, "Open", null, root, false, null, null));
        noDelete.getChooser().setFileSystemActions(1);
        // show blocks until the dialog closes, so it runs through host.
        host(() -> {
            noDelete.show(1);
            return null;
        });
        select("Image.png");
        key(find(P + "List.Files"), KeyEvent.VK_DELETE);
        onEdt(() -> null); // a box would show from the event after the key's
        // Only the chooser itself should show; a confirmation box would make the count 2.
        assertEquals("no box asks", 1, (long) onEdt(() -> asList(Window.getWindows()).stream().filter(Window::isShowing).count()));
        assertTrue(new File(root, "Image.png").exists());
    }

    // --- driving the chooser as a user does

    private File[] files(String... names)
    {
        // Builds the Files that results are compared against. File.equals compares paths, so names
        // resolved against root match the chooser's results.
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++)
        {
            files[i] = new File(root, names[i]);
        }
        return files;
    }

    private static void run(Runnable run) throws Exception
    {
        // Adapts a Runnable to onEdt by returning null, so callers wait for it to finish.
        onEdt(() -> {
            run.run();
            return null;
        });
    }

    private static void later(Runnable run)
    {
        // Queues without waiting; used for events that may open a modal box or that the test
        // checks afterwards with until.
        EventQueue.invokeLater(run);
    }

    private static void key(Component target, int code)
    {
        // Dispatches a bare KEY_PRESSED with no modifiers and no character, which is enough for
        // key bindings on that code.
        later(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
                KeyEvent.CHAR_UNDEFINED)));
    }

    /** The names the file view shows, in order, once the chooser shows. */
    private static List<String> shown() throws Exception
    {
        // Reads the list's model even while the details table shows, so the names always come from
        // the list.
        JList<?> list = find(P + "List.Files");
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++)
            {
                names.add(list.getModel().getElementAt(i).toString());
            }
            return names;
        });
    }

    private static List<String> selected(JList<?> list) throws Exception
    {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            list.getSelectedValuesList().forEach(value -> names.add(value.toString()));
            return names;
        });
    }

    /** Selects the named entries in the view that shows, one after another as Ctrl-clicks do. */
    private static void select(String... names) throws Exception
    {
        List<String> all = shown();
        JList<?> list = find(P + "List.Files");
        JTable table = find(P + "Table.Files");
        onEdt(() -> {
            // Indices come from the list's model, so when the table shows, both views must hold
            // the entries in the same order.
            ListSelectionModel model = list.isShowing() ? list.getSelectionModel() : table.getSelectionModel();
            // Clears the selection and then adds one interval per name, so the chooser sees each
            // addition in turn; this is why a folder followed by a file leaves only the folder.
            model.clearSelection();
            for (String name : names)
            {
                model.addSelectionInterval(all.indexOf(name), all.indexOf(name));
            }
            return null;
        });
    }

    private static void type(String text) throws Exception
    {
        JTextField name = find(P + "TextField.Selection");
        run(() -> name.setText(text));
    }

    /** Waits for the in-place editor in the list or table, types name into it and presses Enter. */
    private static void rename(Container view, String name) throws Exception
    {
        // A one-element array, so the lambda passed to until can store the editor it finds.
        JTextField[] field = new JTextField[1];
        until(() -> onEdt(() -> {
            for (Component child : view.getComponents())
            {
                // Looks only at direct children of the view and keeps the last text field found
                // there.
                field[0] = (child instanceof JTextField) ? (JTextField) child : field[0];
            }
            return null != field[0];
        }));
        run(() -> field[0].setText(name));
        // Enter goes through later, so callers wait for the rename's outcome with until.
        key(field[0], KeyEvent.VK_ENTER);
    }

    /** Waits for a shown message box whose text holds part. */
    private static void box(String part) throws Exception
    {
        // Polls every showing SkinDialog for a component with id C + "Message" that is a label
        // whose text holds part; other windows are ignored.
        until(() -> onEdt(() -> {
            for (Window window : Window.getWindows())
            {
                Object label = (window instanceof SkinDialog && window.isShowing())
                        ? ((SkinDialog) window).getSkinContentPane().findComponent(C + "Message") : null;
                if (label instanceof JLabel && ((JLabel) label).getText().contains(part))
                {
                    return true;
                }
            }
            return false;
        }));
    }
}
