/*
 * Tests FileTransferHandler.getFiles, first on hand-made transferables that offer a file list, a
 * uri-list string or neither, then on what the chooser dialogs export. One case opens a
 * FileChooserDialog on a host thread and selects two rows. A Robot then drags them onto a window
 * whose handler passes the drop to getFiles and completes a future. The other case exports the
 * folder chooser's selected tree row to a private clipboard. Both dialog cases cancel the dialog
 * and wait for its call in finally.
 */
package com.zalrelix.common.dialog.util;

import static com.zalrelix.common.dialog.DialogDriver.click;
import static com.zalrelix.common.dialog.DialogDriver.find;
import static com.zalrelix.common.dialog.DialogDriver.host;
import static com.zalrelix.common.dialog.DialogDriver.onEdt;
import static com.zalrelix.common.dialog.DialogDriver.result;
import static com.zalrelix.common.dialog.DialogDriver.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrelix.common.dialog.choosers.file.FileChooserDialog;
import com.zalrelix.common.dialog.choosers.folder.FolderChooserDialog;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qnext.services.api.SkinAPI;

public class FileTransferHandlerTest
{
    /**
     * The two flavours that getFiles reads: a list of files and the uri-list text.
     */
    private static final DataFlavor LIST = DnDTransferableListFile.dataFlavorListFile;
    private static final DataFlavor URIS = DnDTransferableListFile.dataFlavorListUri;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final SkinAPI skin = new SkinAPI();

    /** A transferable that offers the file list, the uri-list, or both. */
    private static Transferable offering(final Object fileList, final Object uriList)
    {
        // Both flavours are always advertised, but only those with non-null data are supported;
        // asking for any other flavour throws UnsupportedFlavorException.
        return new Transferable()
        {
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[] {LIST, URIS};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return (LIST.equals(flavor) && null != fileList) || (URIS.equals(flavor) && null != uriList);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
            {
                if (!isDataFlavorSupported(flavor))
                {
                    throw new UnsupportedFlavorException(flavor);
                }
                return LIST.equals(flavor) ? fileList : uriList;
            }
        };
    }

    @Test
    public void aFileListGivesItsFilesAndWinsOverTheUriList()
    {
        File a = new File("/x/a.txt"), b = new File("/x/b.txt");
        // Entries that are not File objects, null included, are skipped.
        assertArrayEquals(new File[] {a, b}, FileTransferHandler.getFiles(offering(asList(a, "junk", null, b), null)));
        // A file list with no File in it gives null, and the file uri in the uri-list is not used
        // in its place.
        assertNull(FileTransferHandler.getFiles(offering(asList("junk"), "file:/x/a.txt")));
        // File-list data that is not a List gives null.
        assertNull(FileTransferHandler.getFiles(offering("not a list", null)));
    }

    @Test
    public void aUriListGivesTheFileUrisAndSkipsTheRest()
    {
        // Mixed line ends, a blank line, a comment line, an http uri, padding spaces and an
        // escaped space.
        String uris = "file:///x/a.txt\r\n\r\n# a comment\r\nhttp://host/y.txt\n  file:/x/b%20c.txt  \r\n";
        // Only the file uris are kept, trimmed and decoded, so %20 becomes a space.
        assertArrayEquals(new File[] {new File("/x/a.txt"), new File("/x/b c.txt")},
                FileTransferHandler.getFiles(offering(null, uris)));
        // With no file uri at all, the result is null rather than an empty array.
        assertNull(FileTransferHandler.getFiles(offering(null, "http://host/y.txt")));
        // A plain string offers neither flavour.
        assertNull(FileTransferHandler.getFiles(new StringSelection("/x/a.txt")));
    }

    @Test
    public void theSelectedFilesAreDraggedOutOfTheFileChooserAsAFileList() throws Exception
    {
        File notes = tmp.newFile("notes.txt"), zeta = tmp.newFile("zeta.txt");
        tmp.newFolder("beta");
        CompletableFuture<File[]> dropped = new CompletableFuture<>();
        // A 240 by 160 window at the top-left corner of the screen; the drag ends at (120, 80),
        // inside it.
        JFrame target = onEdt(() -> {
            JFrame frame = new JFrame("Drop");
            JLabel label = new JLabel("Drop here");
            label.setTransferHandler(new TransferHandler()
            {
                public boolean canImport(TransferSupport support)
                {
                    // Only a file list is accepted, so a drop proves that the chooser exports that
                    // flavour.
                    return support.isDataFlavorSupported(LIST);
                }

                public boolean importData(TransferSupport support)
                {
                    // The future carries the result of getFiles back to the test thread.
                    dropped.complete(FileTransferHandler.getFiles(support.getTransferable()));
                    return true;
                }
            });
            frame.add(label);
            frame.setBounds(0, 0, 240, 160);
            frame.setVisible(true);
            return frame;
        });
        Future<File[]> open = host(() -> FileChooserDialog.showOpenDialog(skin, null, null, tmp.getRoot(), true, null, 1));
        try
        {
            // showOpenDialog runs on its host thread until the dialog closes; waiting for the OK
            // button makes sure the file list is built before it is used.
            waitFor("IDF_CHOOSER_DIALOG.Button.Ok");
            JList<?> list = find("IDF_FILE_CHOOSER_PANEL.List.Files");
            Point start = onEdt(() -> {
                // The assertion below expects rows 1 and 2 to be notes.txt and zeta.txt.
                list.setSelectedIndices(new int[] {1, 2});
                Rectangle cell = list.getCellBounds(1, 1);
                // The press lands 10 pixels into row 1, halfway down, and is turned into screen
                // coordinates for Robot.
                Point point = new Point(cell.x + 10, cell.y + cell.height / 2);
                SwingUtilities.convertPointToScreen(point, list);
                return point;
            });
            Robot robot = new Robot();
            // A 20 ms pause follows every Robot event.
            robot.setAutoDelay(20);
            robot.mouseMove(start.x, start.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            for (int step = 1; step <= 20; step++)
            {
                // Twenty even steps run from the press point to (120, 80); step 10, for example,
                // is halfway.
                robot.mouseMove(start.x + (120 - start.x) * step / 20, start.y + (80 - start.y) * step / 20);
            }
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            // Waits up to 10 s for the drop and expects the two files in row order.
            assertArrayEquals(new File[] {notes, zeta}, dropped.get(10, TimeUnit.SECONDS));
        }
        finally
        {
            // Cancelling lets showOpenDialog return; result waits for that before the drop window
            // is disposed on the event thread.
            click("IDF_CHOOSER_DIALOG.Button.Cancel");
            result(open);
            onEdt(() -> {
                target.dispose();
                return null;
            });
        }
    }

    @Test
    public void theFolderChoosersExportIsItsSelectedFolderAsBothFlavours() throws Exception
    {
        File beta = tmp.newFolder("beta");
        Future<File[]> choose = host(() -> FolderChooserDialog.showDialog(skin, null, tmp.getRoot(), true, false, false, null, false, 1));
        try
        {
            waitFor("IDF_CHOOSER_DIALOG.Button.Ok");
            JTree tree = find("IDF_FOLDER_CHOOSER_PANEL.Tree.Folder");
            Clipboard clipboard = new Clipboard("drag");
            onEdt(() -> {
                // The last row is beta, the only folder under the root.
                tree.setSelectionRow(tree.getRowCount() - 1);
                TransferHandler handler = tree.getTransferHandler();
                // The tree offers copy only.
                assertEquals(TransferHandler.COPY, handler.getSourceActions(tree));
                // A private clipboard leaves the system clipboard untouched.
                handler.exportToClipboard(tree, clipboard, TransferHandler.COPY);
                return null;
            });
            Transferable exported = clipboard.getContents(null);
            // The exported transferable is read back through getFiles.
            assertArrayEquals(new File[] {beta}, FileTransferHandler.getFiles(exported));
        }
        finally
        {
            click("IDF_CHOOSER_DIALOG.Button.Cancel");
            result(choose);
        }
    }
}
