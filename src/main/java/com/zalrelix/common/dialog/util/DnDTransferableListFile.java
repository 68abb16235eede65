package com.zalrelix.common.dialog.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;

/**
 * Transfers a list of files both as a Java file list and as a text/uri-list, one file URI a line,
 * which other programs read.
 */
public class DnDTransferableListFile implements Transferable {

    public static final DataFlavor dataFlavorListFile = DataFlavor.javaFileListFlavor;

    /**
     * The String representation class matches the text that getTransferData builds for this
     * flavor.
     */
    public static final DataFlavor dataFlavorListUri = createFlavor("text/uri-list;class=java.lang.String");

    private static final DataFlavor[] flavors = {dataFlavorListFile, dataFlavorListUri};

    private final List<File> files;

    public DnDTransferableListFile(List<File> files) {
        // The list is held, not copied, and the file-list flavor hands out this same list.
        this.files = files;
    }

    private static DataFlavor createFlavor(String mimeType) {
        try {
            return new DataFlavor(mimeType);
        } catch (ClassNotFoundException e) {
            // java.lang.String is always there.
            throw new IllegalStateException(e);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A copy, so callers cannot change the shared static array.
        return flavors.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return dataFlavorListFile.equals(flavor) || dataFlavorListUri.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (dataFlavorListFile.equals(flavor)) {
            return files;
        }
        if (dataFlavorListUri.equals(flavor)) {
            // The lines end with CR LF, as the text/uri-list format asks.
            StringBuilder uris = new StringBuilder();
            for (File file : files) {
                // Each file gives an absolute file: URI, such as file:/tmp/a.txt. An empty list
                // gives an empty string.
                uris.append(file.toURI()).append("\r\n");
            }
            return uris.toString();
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
