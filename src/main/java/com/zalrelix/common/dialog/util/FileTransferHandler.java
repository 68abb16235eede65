package com.zalrelix.common.dialog.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * The FileHandler is used for cut/copy/paste and drag/drop.
 *
 */
public class FileTransferHandler extends TransferHandler {
  /** Local debug flag. */
  private static final boolean debug = CommonDialogLog.traceInfo;
  /** Export operation is supported. */
  public static final int EXPORT = 0x80000000;

  /** Import operation is supported. */
  public static final int IMPORT = 0x40000000;

  /**
   * Supported operations.
   */
  private final int options;

  /** Source action for {@link #getSourceActions}). */
  private final int sourceActions;

  /**
   * Constructs a file transfer handler.
   */
  protected FileTransferHandler(final int options, final int sourceActions) {
    // At least one of IMPORT and EXPORT must be set; other bits are kept but not checked.
    if ((options & (IMPORT | EXPORT)) == 0) {
      throw new IllegalArgumentException("At least one option (IMPORT/EXPORT) has to be specified");
    }
    this.sourceActions = sourceActions;
    this.options = options;
  }

  /**
   * Subclasses can override this method for the {@link #EXPORT} option to provide the
   * files to export.
   */
  protected File[] getExportedFiles(final JComponent c) {
    return null;
  }

  /** Subclasses can override this method for the {@link #IMPORT} option to import the files. */
  protected boolean setImportedFiles(final JComponent c, final File[] files) {
    return false;
  }

  // --- Transfer Handler interface methods
  // -------------------------------------

  /**
   * Creates a {@link Transferable} object for the data to be exported.
   */
  @Override
  protected Transferable createTransferable(final JComponent c) {
    // Without EXPORT no transferable is created, so no drag starts.
    if ((options & EXPORT) == 0) {
      return null;
    }

    final File[] files = getExportedFiles(c);
    if (files == null) {
      return null;
    }

    final List<File> data = new LinkedList<File>();
    for (int i = 0; i < files.length; i++) {
      // Items outside the file system are left out of the transfer.
      if (PathUtils.isFileSystem(files[i])) {
        data.add(files[i]);
      }
    }
    // Don't drag if no files.
    if (data.isEmpty()) {
      return null;
    }

    return new DnDTransferableListFile(data);
  }

  /**
   * Imports the data for the file flavor.
   */
  @Override
  public boolean importData(final JComponent c, final Transferable t) {
    // Returns false when no usable files can be read from the transferable.
    final File[] files = getFiles(t);
    return (files == null) ? false : setImportedFiles(c, files);
  }

  @Override
  public boolean canImport(final JComponent c, final DataFlavor[] flavors) {
    if ((options & IMPORT) == 0) {
      return false;
    }

    // Accepts both a Java file list and the text/uri-list flavor; the file list is preferred when
    // reading.
    for (int i = 0; i < flavors.length; i++) {
      if (flavors[i].equals(DnDTransferableListFile.dataFlavorListFile)
          || flavors[i].equals(DnDTransferableListFile.dataFlavorListUri)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int getSourceActions(final JComponent c) {
    return sourceActions;
  }

  // --- utility methods
  // ---------------------------------------------------------

  /**
   * Returns the array of files if the transferable contains a list of files. Otherwise,
   * <code>null</code>.
   */
  public static File[] getFiles(final Transferable t) {
    List<File> files = null;
    boolean uriList = false;
    try {
      // Flavor: file list
      final boolean fileFlavor = t.isDataFlavorSupported(DnDTransferableListFile.dataFlavorListFile);
      if (fileFlavor) {
        final Object data = t.getTransferData(DnDTransferableListFile.dataFlavorListFile);

        if ((null != data) && (data instanceof List<?>)) {
          // The list is cast unchecked; non-File entries are filtered out below.
          files = (List<File>) data;
          if (debug) {
            System.out.println("FDnD: getFiles as file list: " + files.size());
          }
        } else {
          if (debug) {
            System.out.println("FDnD: getFiles CANNOT get file list: " + data);
          }
        }
      } else {
        // Flavor: text/uri-list
        final boolean uriFlavor = t.isDataFlavorSupported(DnDTransferableListFile.dataFlavorListUri);
        if (uriFlavor) {
          final Object data = t.getTransferData(DnDTransferableListFile.dataFlavorListUri);
          if ((null != data) && (data instanceof String)) {
            if (debug) {
              System.out.println("FDnD: getFiles as URI list: " + data);
            }

            // Lines are split on CR and LF; each non-blank line, trimmed, is parsed as a file URI.
            final StringTokenizer st = new StringTokenizer(((String) data), "\r\n");
            files = new ArrayList<File>();
            uriList = true;
            while (st.hasMoreTokens()) {
              final String token = st.nextToken().trim();
              if (debug) {
                System.out.println("\tFDnD: Token: '" + token + "'");
              }
              if (token.length() > 0) {
                try {
                  final URI uri = new URI(token);
                  // A URI that is not an absolute file URI throws and is skipped with a message,
                  // not dropped as a whole.
                  final File file = new File(uri);
                  files.add(file);
                  if (debug) {
                    System.out.println("\tFDnD: Add File: " + file);
                  }
                } catch (Exception ex) {
                  // This message is printed even when tracing is off.
                  System.err.println("Cannot drop '" + token + "':" + ex.toString());
                  if (debug) {
                    ex.printStackTrace();
                  }
                }
              }
            }
          }

        } else if (debug) {
          System.err.println("FDnD: No supported file data flavor");
        }
      }
    } catch (final UnsupportedFlavorException ufe) {
      ufe.printStackTrace();
    } catch (final IOException ioe) {
      ioe.printStackTrace();
    }
    File[] fa = null;
    if (files != null) {
      int fcount = 0;
      int pos = 0;
      // The first pass counts valid entries so the array has exactly that size.
      for (Object f : files) {
        if ((f != null) && (f instanceof File)) {
          fcount++;
        } else {
          if (debug) {
            System.out.println("FDnD: Invalid item " + f + " on pos=" + pos);
          }
        }
        pos++;
      }
      // No valid entry gives null, not an empty array, so callers reject the drop.
      if (fcount > 0) {
        final Iterator<File> iter = files.iterator();
        fa = new File[fcount];
        int idx = 0;
        while (iter.hasNext()) {
          final Object o = iter.next();
          if ((o != null) && (o instanceof File)) {
            fa[idx++] = (File) o;
          }
        }
      }
      if (debug) {
        System.out.println("FDnD: Create final file list " + (fa == null ? 0 : fa.length)
            + " from " + files.size());
      }
      // Clear the temporary list built from the URI list.
      if (uriList) {
        // Only the list built here is cleared; a list from the transferable belongs to the caller
        // and is left untouched.
        files.clear();
      }
    }
    return fa;
  }
}
