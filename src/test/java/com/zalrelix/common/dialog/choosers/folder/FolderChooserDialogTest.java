/*
 * Drives FolderChooserDialog and a FolderChooser placed in a plain panel against a temporary tree
 * of Alpha/A1, Beta and .hidden. The tests cover returning the chosen folders, the root and
 * hidden-folder options, in-place new folder and rename, delete with confirmation, and the
 * recent-folders combo. Each dialog starts through host, its JTree is found by id and driven
 * through onEdt, and the result is read from the Future. The helpers turn tree rows, the tree
 * selection and the recent entries into strings so they can be compared.
 */
package com.zalrelix.common.dialog.choosers.folder;

import static com.zalrelix.common.dialog.DialogDriver.click;
import static com.zalrelix.common.dialog.DialogDriver.clickLater;
import static com.zalrelix.common.dialog.DialogDriver.closeAll;
import static com.zalrelix.common.dialog.DialogDriver.find;
import static com.zalrelix.common.dialog.DialogDriver.host;
import static com.zalrelix.common.dialog.DialogDriver.onEdt;
import static com.zalrelix.common.dialog.DialogDriver.result;
import static com.zalrelix.common.dialog.DialogDriver.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.zalrelix.skin.SkinWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qnext.services.api.SkinAPI;

public class FolderChooserDialogTest
{
    /**
     * Id prefixes for the folder panel (P), the dialog buttons (D) and message boxes (C), joined
     * with suffixes to form find ids.
     */
    private static final String P = "IDF_FOLDER_CHOOSER_PANEL.", D = "IDF_CHOOSER_DIALOG.", C = "IDF_COMMON.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final SkinAPI skin = new SkinAPI();
    private File root;

    @Before
    public void makeTree()
    {
        root = tmp.getRoot();
        // mkdirs on "Alpha/A1" also creates Alpha. The assertion stops the test at once if setup
        // fails.
        for (String name : new String[] {"Alpha/A1", "Beta", ".hidden"})
        {
            assertTrue(file(name).mkdirs());
        }
    }

    @After
    public void closeLeftWindows() throws Exception
    {
        closeAll();
    }

    @Test
    public void okReturnsTheChosenFoldersAndNoSelectionStartsAtTheLastOnes() throws Exception
    {
        Future<File[]> chosen = host(() -> FolderChooserDialog.showDialog(skin, null, root, true, true, false, false,
                new File[] {file("Beta")}, false, 1));
        JTree tree = find(P + "Tree.Folder");
        // The root is the first row with its folders collapsed beneath it, and .hidden is absent.
        assertEquals(asList(root.getName(), "Alpha", "Beta"), rows(tree));
        assertEquals(asList("Beta"), selected(tree));
        onEdt(() -> {
            // Row 1 is Alpha, so expanding it inserts A1 as row 2, before Beta.
            tree.expandRow(1);
            return null;
        });
        assertEquals(asList(root.getName(), "Alpha", "A1", "Beta"), rows(tree));
        select(tree, "A1");
        click(D + "Button.Ok");
        assertArrayEquals(new File[] {file("Alpha/A1")}, result(chosen));

        // Root hidden, hidden folders shown, several folders at once.
        chosen = host(() -> FolderChooserDialog.showDialog(skin, null, root, false, false, false, true, null, false, 1));
        JTree again = find(P + "Tree.Folder");
        // With the root row hidden and hidden folders shown, .hidden sorts first and the expanded
        // Alpha shows A1.
        assertEquals(asList(".hidden", "Alpha", "A1", "Beta"), rows(again));
        assertEquals(asList("A1"), selected(again));
        onEdt(() -> {
            // Row 3 is Beta, added next to A1, and the result keeps the two in row order.
            again.addSelectionRow(3);
            return null;
        });
        click(D + "Button.Ok");
        assertArrayEquals(new File[] {file("Alpha/A1"), file("Beta")}, result(chosen));

        // A preset of several folders on a chooser whose recent list is still empty keeps them all.
        chosen = host(() -> FolderChooserDialog.showDialog(skin, null, root, true, true, false, true,
                new File[] {file("Alpha"), file("Beta")}, false, 1));
        assertEquals(asList("Alpha", "Beta"), selected(find(P + "Tree.Folder")));
        click(D + "Button.Ok");
        assertArrayEquals(new File[] {file("Alpha"), file("Beta")}, result(chosen));

        // A host's own panel: setRootFolder does what its parameter names say.
        assertTrue(file("plain.txt").createNewFile());
        // The chooser adds a SkinWindow as the panel's first child, and the tree is found inside
        // it. Here the root itself is not a row, and neither .hidden nor plain.txt appears.
        JTree hosted = onEdt(() -> {
            JPanel panel = new JPanel();
            FolderChooser chooser = new FolderChooser(skin);
            chooser.createGUI(panel);
            chooser.setRootFolder(root, true, false);
            return (JTree) ((SkinWindow) panel.getComponent(0)).findComponent(P + "Tree.Folder");
        });
        assertEquals(asList("Alpha", "Beta"), rows(hosted));
    }

    @Test
    public void renameInPlaceReachesNodeRenamedAndAFailedOneShowsTheErrorBox() throws Exception
    {
        Future<File[]> shown = open("Beta");
        JTree tree = find(P + "Tree.Folder");
        // New Folder creates a folder in Beta on disk at once, before any name is typed, so made
        // holds exactly one entry.
        click(P + "Button.NewFolder");
        File[] made = file("Beta").listFiles();
        assertEquals(1, made.length);
        commit(editor(tree), "Made");
        // Waits until the renamed node is selected and editing has ended.
        until(() -> selected(tree).equals(asList("Made")) && !onEdt(tree::isEditing));
        assertTrue(file("Beta/Made").isDirectory());
        // The temporary folder was renamed, not copied, and only the new path is in the recent
        // list, as its last entry.
        assertFalse(made[0].exists());
        assertFalse(recent().contains(made[0].toString()));
        assertEquals(file("Beta/Made").toString(), recent().get(recent().size() - 1));
        // The tree is editable only while a rename is in progress.
        assertFalse(onEdt(tree::isEditable));

        // A name inside a folder that does not exist: the rename fails.
        onEdt(() -> {
            // F2 on the tree starts an in-place rename of the selected Made node.
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2,
                    KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        // The new name points inside folders that do not exist, so the rename fails and a modal
        // error box shows.
        commit(editor(tree), "no/such/Made");
        JLabel message = find(C + "Message");
        assertEquals("Unable to rename \"Made\".", onEdt(message::getText));
        // Button.0 is the only button of the error box; clicking it closes the box.
        click(C + "Button.0");
        // After the failure the editor is closed and the tree is no longer editable.
        until(() -> !onEdt(() -> tree.isEditing() || tree.isEditable()));
        // Beta still holds only Made, so nothing was moved.
        assertArrayEquals(new String[] {"Made"}, file("Beta").list());

        // The Rename button opens the editor too; cancelEditing leaves it without any change.
        click(P + "Button.Rename");
        assertTrue(onEdt(tree::isEditing));
        onEdt(() -> {
            tree.cancelEditing();
            return null;
        });
        click(D + "Button.Cancel");
        assertNull(result(shown));
    }

    @Test
    public void deleteAsksFirstAndTheRootCannotBeDeleted() throws Exception
    {
        Future<File[]> shown = open("Beta");
        JTree tree = find(P + "Tree.Folder");
        // Buttons fill the box's slots from the right: Button.0 is No, Button.1 is Yes.
        clickLater(P + "Button.DeleteFolder");
        JLabel message = find(C + "Message");
        assertEquals("Are you sure you want to delete \"Beta\"?", onEdt(message::getText));
        // No keeps Beta. The second delete below is answered Yes and removes it on disk and from
        // the tree.
        click(C + "Button.0");
        assertTrue(file("Beta").isDirectory());
        clickLater(P + "Button.DeleteFolder");
        click(C + "Button.1");
        until(() -> !rows(tree).contains("Beta"));
        assertFalse(file("Beta").exists());
        // A deleted folder is also dropped from the recent list.
        assertFalse(recent().contains(file("Beta").toString()));

        // With the root row selected, Delete and Rename are disabled, while New Folder stays
        // enabled.
        select(tree, root.getName());
        assertFalse(enabled(P + "Button.DeleteFolder"));
        assertFalse(enabled(P + "Button.Rename"));
        assertTrue(enabled(P + "Button.NewFolder"));
        FolderTreeModel model = onEdt(() -> (FolderTreeModel) tree.getModel());
        // deleteNode on the root path returns false, and nothing below the root is removed.
        assertFalse(onEdt(() -> model.deleteNode(tree.getPathForRow(0))));
        assertTrue(file("Alpha/A1").isDirectory());
        click(D + "Button.Cancel");
        assertNull(result(shown));
    }

    @Test
    public void recentListKeepsTheLastTenAndPickingOneSelectsIt() throws Exception
    {
        // Eleven folders, R0 to R10, so more folders are visited than the recent list can hold.
        for (int i = 0; i < 11; i++)
        {
            assertTrue(file("R" + i).mkdir());
        }
        Future<File[]> shown = open("R0");
        JTree tree = find(P + "Tree.Folder");
        for (int i = 1; i < 11; i++)
        {
            // Each setSelectionRow replaces the selection, so every folder visited is added to the
            // recent list.
            select(tree, "R" + i);
        }
        int alpha = rows(tree).indexOf("Alpha");
        onEdt(() -> {
            tree.expandRow(alpha);
            return null;
        });
        select(tree, "A1");
        select(tree, "R5");
        List<String> expected = new ArrayList<>();
        // Oldest first, at most ten entries. R0 and R1 have dropped out, and R5, chosen again,
        // moved to the end instead of appearing twice.
        for (String name : new String[] {"R2", "R3", "R4", "R6", "R7", "R8", "R9", "R10", "Alpha/A1", "R5"})
        {
            expected.add(file(name).toString());
        }
        assertEquals(expected, recent());

        // Choosing a recent entry selects that folder in the tree.
        pick(file("R2"));
        assertEquals(asList("R2"), selected(tree));

        // An entry whose folder is gone clears the selection and leaves the list.
        onEdt(() -> {
            // Alpha is collapsed before A1 is deleted, so A1 is no longer a row when its stale
            // entry is picked.
            tree.collapseRow(alpha);
            return null;
        });
        assertTrue(file("Alpha/A1").delete());
        pick(file("Alpha/A1"));
        assertEquals(asList(), selected(tree));
        assertFalse(recent().contains(file("Alpha/A1").toString()));
        // With nothing selected, only the stale entry goes and nothing gets selected.
        List<String> others = recent();
        // others is a fresh list built by recent, so removing from it leaves the combo unchanged.
        others.remove(file("R3").toString());
        assertTrue(file("R3").delete());
        onEdt(() -> {
            tree.collapseRow(0);
            return null;
        });
        pick(file("R3"));
        assertEquals(asList(), selected(tree));
        assertEquals(others, recent());
        click(D + "Button.Cancel");
        assertNull(result(shown));
    }

    // --- driving the chooser as a user does

    private Future<File[]> open(String selected)
    {
        // Opens the dialog with root shown and the named folder preset as the selection.
        return host(() -> FolderChooserDialog.showDialog(skin, null, root, true, true, false, false,
                new File[] {file(selected)}, false, 1));
    }

    private File file(String name)
    {
        return new File(root, name);
    }

    private static List<String> rows(JTree tree) throws Exception
    {
        return onEdt(() -> {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < tree.getRowCount(); i++)
            {
                // A row's name is its last path component's toString.
                rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
            }
            return rows;
        });
    }

    private static List<String> selected(JTree tree) throws Exception
    {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            TreePath[] paths = tree.getSelectionPaths();
            // getSelectionPaths gives null when nothing is selected, which is read here as an
            // empty list.
            for (int i = 0; null != paths && i < paths.length; i++)
            {
                names.add(paths[i].getLastPathComponent().toString());
            }
            return names;
        });
    }

    private static void select(JTree tree, String name) throws Exception
    {
        int row = rows(tree).indexOf(name);
        // The folder name is the assertion message, so a missing row says which one.
        assertTrue(name, row >= 0);
        onEdt(() -> {
            tree.setSelectionRow(row);
            return null;
        });
    }

    private static List<String> recent() throws Exception
    {
        JComboBox<?> combo = find(P + "ComboBox.Recent");
        return onEdt(() -> {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < combo.getItemCount(); i++)
            {
                items.add(combo.getItemAt(i).toString());
            }
            return items;
        });
    }

    /** Picks the entry of the recent list as its popup does. */
    private static void pick(File folder) throws Exception
    {
        JComboBox<?> combo = find(P + "ComboBox.Recent");
        // recent lists the combo's items in combo order, so an index found in it is also a combo
        // index.
        int index = recent().indexOf(folder.toString());
        assertTrue(folder.toString(), index >= 0);
        onEdt(() -> {
            combo.setSelectedIndex(index);
            return null;
        });
    }

    private static boolean enabled(String fullId) throws Exception
    {
        AbstractButton button = find(fullId);
        return onEdt(button::isEnabled);
    }

    /** The text field of the rename in progress. */
    private static JTextField editor(JTree tree) throws Exception
    {
        // Waits until editing starts, since the editor component appears only then.
        until(() -> onEdt(tree::isEditing));
        return onEdt(() -> field(tree));
    }

    /**
     * Depth-first search for the first JTextField under parent, because the tree's editor may be
     * nested inside another container.
     */
    private static JTextField field(Container parent)
    {
        for (Component child : parent.getComponents())
        {
            JTextField field = child instanceof JTextField ? (JTextField) child
                    : child instanceof Container ? field((Container) child) : null;
            if (null != field)
            {
                return field;
            }
        }
        return null;
    }

    /** Types the name and presses Enter, without waiting: a failed rename opens a modal box. */
    private static void commit(JTextField editor, String name)
    {
        EventQueue.invokeLater(() -> {
            editor.setText(name);
            // postActionEvent fires the field's action listeners, as Enter would.
            editor.postActionEvent();
        });
    }
}
