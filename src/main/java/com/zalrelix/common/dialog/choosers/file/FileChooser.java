/*
 * Builds a Swing file chooser panel from a skin XML layout and lets the user pick, rename, delete
 * and create files in one folder. initGUI looks up the toolbar buttons, name field, filter and
 * look-in combos, list and table by id, binds both views to one FileListModel, and sends their
 * events to one ChooserListener. Setters called before the GUI exists store their values in
 * pending fields, which initGUI applies before it turns refresh on and loads the first listing. A
 * single int flags word holds the hiding, edited, refresh and drag bits. The edited bit decides
 * whether getSelectedFile(s) read the view selection or parse the typed name text.
 */
package com.zalrelix.common.dialog.choosers.file;

import com.zalrelix.common.dialog.choosers.base.BasicChooser;
import com.zalrelix.common.dialog.common.CommonDialog;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.BasicDragGestureRecognizer;
import com.zalrelix.common.dialog.util.DefaultExtensionFileFilter;
import com.zalrelix.common.dialog.util.FileInfo;
import com.zalrelix.common.dialog.util.FileNameListParser;
import com.zalrelix.common.dialog.util.FileSystemViewCore;
import com.zalrelix.common.dialog.util.FileSystemViewDefault;
import com.zalrelix.common.dialog.util.FileTransferHandler;
import com.zalrelix.common.dialog.util.FileUtils;
import com.zalrelix.common.dialog.util.IFileSystemView;
import com.zalrelix.common.dialog.util.LookInComboBox;
import com.zalrelix.common.dialog.util.PathUtils;
import com.zalrelix.common.dialog.util.RegularExpressionFileFilter;
import com.zalrelix.skin.ApplicationCallback;
import com.zalrelix.skin.InstanceComboBox;
import com.zalrelix.skin.InstanceList;
import com.zalrelix.skin.InstanceMenuItem;
import com.zalrelix.skin.InstanceQuery;
import com.zalrelix.skin.InstanceTable;
import com.zalrelix.skin.InstanceTextField;
import com.zalrelix.skin.InstanceToolIcon;
import com.zalrelix.skin.SkinMenu;
import com.zalrelix.skin.SkinPopupMenu;
import com.zalrelix.skin.SkinWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileFilter;
import java.security.AccessControlContext;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import qnext.services.api.IconAPI;
import qnext.services.api.SkinAPI;

/**
 * A tool for choosing one or more files. After the chooser has been confirmed, use
 * {@link #getSelectedFile()} or {@link #getSelectedFiles()} to read the selected files.
 *
 * @see com.zalrelix.common.dialog.util.DefaultExtensionFileFilter
 */
public class FileChooser extends BasicChooser {
    private static final boolean DEBUG_ENABLED = false;

    
    // -- Constants --------------------------------------------------

    // XML interface.
    
    private static final String XML_FILE = "file_chooser_panel.xml";

    /**
     * Id of the frame built from XML_FILE, returned by getFrameID.
     */
    private static final String FRAME_ID = "IDF_FILE_CHOOSER_PANEL";
    /**
     * Prefix for the view popup item ids, for example IDM_FILE_CHOOSER_MENU.MenuItem.ListView.
     */
    private static final String MENU_ID = "IDM_FILE_CHOOSER_MENU";

    // Shortcuts to components.
    
    protected InstanceToolIcon newFolderBtn, deleteBtn, renameBtn, parentFolderBtn;
    /**
     * These component shortcuts are null until initGUI fills them with findComponent, so any
     * method that uses them must first check isGUICreated or run after initGUI.
     */
    protected InstanceComboBox filterCombo;
    /**
     * Wraps the ComboBox.LookIn component and is the single source of the current location
     * returned by getLocation.
     */
    protected LookInComboBox lookIn;
    protected InstanceTextField fileNameField;
    protected InstanceList fileList;
    protected InstanceTable fileTable;
    
    /**
     * Shown by the ChangeView action under the button that invoked it; both items send
     * ActionEvents to the listener, which switches the view.
     */
    protected SkinPopupMenu viewMenu;
    protected InstanceMenuItem listViewItem, detailsViewItem;

    // State.
    
    private class ChooserListener extends MouseAdapter
            implements ApplicationCallback,
            ItemListener,
            ListSelectionListener,
            DocumentListener,
            ActionListener,
            FocusListener,
            KeyListener {
        
        /**
         * Guards against re-entry, because selectIndex inside valueChanged changes the selection
         * model and fires valueChanged again on the same listener.
         */
        private boolean updatingSelection;

        public ChooserListener() {
        }

        /**
         * Dispatches toolbar actions by the last path entry, entries[last - 1], and returns early
         * when the query's component is not inside this panel.
         */
        public void parseAction(InstanceQuery query, String[] entries, int last) {
            if (!panel.isAncestorOf(query.getBaseComponent())) {
                return;
            }

            String name = entries[last - 1];

            if (name.equals("ParentFolder")) {
            
                navigateToParent();
                
            } else if (name.equals("ChangeView")) {
                
                Component invoker = query.getBaseComponent();
                
                // The check state of the two items is refreshed each time before the menu is
                // shown, so it always reflects the view that is visible now.
                listViewItem.setState(isListViewShown());
                detailsViewItem.setState(!isListViewShown());
                viewMenu.show(invoker, 0, invoker.getHeight());
                
            } else if (name.equals("NewFolder")) {
            
                // Any rename in progress is committed before the folder is created, so the refresh
                // that follows cannot discard the user's typing.
                commitEdit();
                getActiveComponent().requestFocus();
                
                final File location = getLocation();
                // Throws SecurityException out of parseAction when a security manager denies
                // reading the location path.
                checkReadAccess(location);
                
                // A null result means creation failed and produces the error dialog; otherwise the
                // listing is reloaded so the new folder appears.
                final File newFolder = FileUtils.createNewFolder(location);
                if (newFolder == null) {
                    CommonDialog.createErrorFormattedDialog(skinAPI, panel, null, "IDS_FCP_UNABLE_TO_CREATE_NEW_FOLDER", null).show(1);
                    
                } else {
                    refresh();
                    
                    // Select and rename are deferred to a later event-queue turn; indexOfFile
                    // returns -1 when the new folder is not in the reloaded listing, and then no
                    // rename starts.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            int index = indexOfFile(newFolder);
                            if (index != -1) {
                                startRenameAt(index);
                            }
                        }
                    });
                }
                        
            } else if (name.equals("Delete")) {
            
                deleteSelectedFiles();
                
            } else if (name.equals("Rename")) {
                
                startRename();
            }
        }
        
        /**
         * Only an unmodified button-1 double click confirms. Clearing EDITED first makes
         * getSelectedFile(s) return the clicked selection instead of whatever is typed in the name
         * field.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getModifiersEx() != 0) {
                // Ignore any double click containing modifiers.
                return;
            }
            if (MouseEvent.BUTTON1 == e.getButton()) {
                if (e.getClickCount() > 1) {
                    flags &= ~EDITED_FLAG;
                    fireConfirmationEvent();
                }
            }
        }
        
        /**
         * Only SELECTED events act. A filter change reloads the listing. Any other source, which
         * is the look-in combo, also enables the parent button only when the location has a
         * parent, reloads, and scrolls back to the top.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (e.getSource() == filterCombo) {

                    commitEdit();
                    getActiveComponent().requestFocus();
                    refresh();
                    
                } else {
                    commitEdit();
                    getActiveComponent().requestFocus();
                    
                    File location = lookIn.getLocation();
                    parentFolderBtn.setEnabled(location != null && PathUtils.getParentFolder(location) != null);
                    
                    refresh();
                    scrollToIndex(0);
                }
            }
        }

        /**
         * A multi-row selection whose lowest row comes before listModel.getFirstFileRow()
         * collapses to that one row. For example, rows 1 to 4 with first file row 3 gives 1 < 4
         * and 1 < 3, so only row 1 stays selected. getSelectedInfos then reads the collapsed
         * selection.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (updatingSelection) {
                return;
            }
            int minIndex = getMinSelectedIndex();
            if (minIndex < getMaxSelectedIndex() &&
                minIndex < listModel.getFirstFileRow()) {
                
                updatingSelection = true;
                selectIndex(minIndex);
                updatingSelection = false;
            }
            
            Object[] selectedInfos = getSelectedInfos();
            
            if (selectedInfos == null || selectedInfos.length == 0) {
                deleteBtn.setEnabled(false);
                renameBtn.setEnabled(false);
            }
            else {
            
                final int QUOTES_PER_NAME = 2;
                
                // The name field is overwritten only when the first selected entry is not
                // traversable, so selecting a folder leaves the typed text alone. For two names of
                // five characters each, the capacity is 4 quotes + 1 space + 10 = 15, matching
                // "aaaaa" "bbbbb".
                if (!PathUtils.isTraversable(((FileInfo) selectedInfos[0]).getFile())) {
                    // Allocate buffer for quoted file names separated by space: "file1" "file2"
                    int nQuotes = selectedInfos.length * QUOTES_PER_NAME;
                    int nSpaces = selectedInfos.length - 1;
                    int allocation = nQuotes + nSpaces;
                    
                    for (int i = 0; i < selectedInfos.length; i++) {
                        allocation += selectedInfos[i].toString().length();
                    }
                    
                    StringBuffer namesBuffer = new StringBuffer(allocation);
                    
                    // A single name is written without quotes, for example a.txt; quotes appear
                    // only when more than one entry is selected.
                    if (selectedInfos.length > 1)
                        namesBuffer.append('"');
                    
                    namesBuffer.append(selectedInfos[0].toString());
                    
                    if (selectedInfos.length > 1)
                        namesBuffer.append('"');
                    
                    for (int i = 1; i < selectedInfos.length; i++) {
                        namesBuffer.append(' ');
                        namesBuffer.append('"');
                        namesBuffer.append(selectedInfos[i].toString());
                        namesBuffer.append('"');
                    }
                    fileNameField.setText(namesBuffer.toString());
                }
                // Delete is enabled when at least one selected entry isCommon; rename needs
                // exactly one selected entry, and it must be common.
                boolean commonFiles = false;
                
                for (int i = 0; i < selectedInfos.length; i++)
                    if (((FileInfo) selectedInfos[i]).isCommon()) {
                        commonFiles = true;
                        break;
                    }
                
                deleteBtn.setEnabled(commonFiles);
                renameBtn.setEnabled(commonFiles && selectedInfos.length == 1);
            }
            
            // setText above fires the document listener, which sets EDITED; clearing it here makes
            // the selection, not the echoed text, the source for getSelectedFile(s).
            flags &= ~EDITED_FLAG;
            
            // Listeners are notified only after the buttons, name field and flags match the new
            // selection.
            fireSelectionChangeEvent();
        }
        
        // DocumentListener.
        
        public void changedUpdate(DocumentEvent e) {
            // Any change to the name field's document marks it edited, so getSelectedFile(s) parse
            // the typed text until the next selection change or double click clears the bit.
            flags |= EDITED_FLAG;
        }

        public void insertUpdate(DocumentEvent e) {
            flags |= EDITED_FLAG;
        }

        public void removeUpdate(DocumentEvent e) {
            flags |= EDITED_FLAG;
        }
        
        // ActionEvent.
        
        public void actionPerformed(ActionEvent e) {
            // Both view menu items share this handler, and the source decides the view: anything
            // other than listViewItem means the details table.
            final boolean listView = e.getSource() == listViewItem;
            setListView(listView);
            getActiveComponent().requestFocus();
        }

        // KeyListener.
        
        public void keyPressed(KeyEvent e) {
        
            // Three key sources are handled. In the rename editors, Enter commits and Escape
            // cancels; in the name field, Enter confirms; in the active view, Enter, Backspace,
            // Delete and F2 act. Each handled key is consumed, so the owning component does not
            // also process it.
            Object source = e.getSource();
            
            if (source == renameField || source == tableEditor.textField) {
            
                switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    commitEdit();
                    getActiveComponent().requestFocus();
                    e.consume();
                    break;
                case KeyEvent.VK_ESCAPE:
                    cancelEdit();
                    getActiveComponent().requestFocus();
                    e.consume();
                    break;
                }
                
            } else if (source == fileNameField) {
            
                switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    // EDITED is left as it is, so the typed text is used when the user has edited
                    // it, and the selection is used when the field only echoes it.
                    fireConfirmationEvent();
                    e.consume();
                    break;
                }
                
            } else if (source == getActiveComponent()) {

                switch (e.getKeyCode()) {

                case KeyEvent.VK_ENTER:
                    // Enter in the view confirms the highlighted entries, so EDITED is cleared
                    // first, just as for a double click.
                    flags &= ~EDITED_FLAG;
                    fireConfirmationEvent();
                    e.consume();
                    break;

                case KeyEvent.VK_BACK_SPACE:
                    navigateToParent();
                    e.consume();
                    break;

                case KeyEvent.VK_DELETE:
                    // Delete and F2 act only when their button is enabled and shown, the same
                    // rules as the toolbar.
                    if (deleteBtn.isEnabled() && deleteBtn.isVisible()) {
                        // The key is consumed only when the action runs; otherwise the view still
                        // receives Delete.
                        deleteSelectedFiles();
                        e.consume();
                    }
                    break;

                case KeyEvent.VK_F2:
                    if (renameBtn.isEnabled() && renameBtn.isVisible()) {
                        startRename();
                        e.consume();
                    }
                    break;
                }
            }
        }

        public void keyReleased(KeyEvent e) {
        }
        
        public void keyTyped(KeyEvent e) {
        }

        // FocusListener.
        
        public void focusGained(FocusEvent e) {
        }
        
        /**
         * Registered on both rename text fields, so moving focus away, for example by clicking
         * elsewhere, commits the rename instead of dropping it.
         */
        public void focusLost(FocusEvent e) {
            commitEdit();
        }
    }
    
    /**
     * The single instance is registered on many components; setListView moves its selection
     * registration from one selection model to the other.
     */
    private final ChooserListener listener = new ChooserListener();

    /**
     * Shared as the model of both fileList and fileTable, so row indexes mean the same entry in
     * either view; it is created in initGUI.
     */
    private FileListModel listModel;
    
    // Flags and pending property values.
    
    private static final int HIDING_FLAG = 1;
    /**
     * EDITED marks the name field text as newer than the view selection; REFRESH gates refresh();
     * DRAG gates drag export.
     */
    private static final int EDITED_FLAG = 1 << 1;
    private static final int REFRESH_FLAG = 1 << 2;
    private static final int DRAG_FLAG = 1 << 3;
    
    /**
     * Starts with drag on, refresh off and hiding taken from FileUtils. Because REFRESH is set
     * only at the end of initGUI, earlier refresh() calls do nothing.
     */
    private int flags = DRAG_FLAG | (FileUtils.getShowHiddenFiles() ? 0 : HIDING_FLAG);
    
    /**
     * Non-null exactly while the list view's overlay rename is active; isEditing tests only this,
     * and table edits are tracked by fileTable.isEditing.
     */
    private FileInfo editingFile;
    
    /**
     * Each pending holder stays null until a setter is called before the GUI exists; initGUI
     * applies it and resets it to null.
     */
    private Integer activeFilterIndex;
    private Integer fileSystemActions;
    
    /**
     * Holds filters passed before the GUI exists; unlike the other pending fields, initGUI reads
     * it but does not clear it.
     */
    private FileFilter[] filters;

    private File pendingLocation;
    private Boolean multiSelection;
    private String pendingFileName;
    
    private final AccessControlContext accessContext = null;

    /**
     * Must be set before initGUI to take effect, since the list model and look-in combo receive it
     * there; a null value is replaced by FileSystemViewDefault.
     */
    private IFileSystemView fileSystemView;

    
    // -- Graphical components ---------------------------------------
    
    private InstanceTextField renameField;
    /**
     * Cell editor for the FileInfo column; commitTableEdit reads its textField and editingInfo.
     */
    private FileTableEditor tableEditor;
    
    
    // -- Performing actions -----------------------------------------
    
    private void navigateToParent() {
        // Commits a pending rename before the location changes, since the reload would otherwise
        // discard it.
        commitEdit();
        getActiveComponent().requestFocus();

        setLocation(PathUtils.getParentFolder(getLocation()));
    }

    /**
     * Deletes only after the confirm dialog returns YES. Each file is checked and deleted on its
     * own, so one failure does not stop the rest. If any delete fails, the error dialog lists
     * every selected name, not only the ones that failed.
     */
    private void deleteSelectedFiles() {
        commitEdit();
        getActiveComponent().requestFocus();
        
        // Null when nothing is selected and the name field yields no names, so no dialog is shown.
        File[] files = getSelectedFiles();
        if (files == null)
            return;

        // The confirm dialog gets base names only, not full paths.
        CommonDialog dialog = CommonDialog.createConfirmDeleteDialog(skinAPI, panel, null, getFileNames(files));
        dialog.show(1);
        if (CommonDialog.YES != dialog.getResult())
            return;

        int nDeleted = 0;

        for (int i = 0; i < files.length; i++) {
            File file = files[i];

            try {
                // A denied read check throws inside the try block, so it counts as a failed delete
                // like a false result from FileUtils.delete.
                checkReadAccess(file);
                if (FileUtils.delete(file)) {
                    nDeleted += 1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // For example, three selected and two deleted gives 2 != 3, so the error dialog appears.
        if (nDeleted != files.length) {
            CommonDialog.createErrorCannotDeleteFileDialog(skinAPI, panel, null, getFileNames(files)).show(1);
        }
        
        // The listing is reloaded only when something was actually removed.
        if (nDeleted > 0)
            refresh();
    }
    
    public FileChooser(SkinAPI skinAPI) {
        super(skinAPI);
    }
    
    /**
     * Passes skin action queries to the shared listener, which also owns the view menu and key
     * handling.
     */
    protected void parseAction(InstanceQuery query, String entries[], int last) {
        listener.parseAction(query, entries, last);
    }

    /**
     * Does nothing without a security manager; otherwise a denied path throws SecurityException to
     * the caller.
     */
    private void checkReadAccess(File file) throws SecurityException {
        SecurityManager secMan = System.getSecurityManager();
        if (null != secMan) {
            secMan.checkRead(file.getPath());
        }
    }

    /**
     * Wraps the icon service in FileSystemViewCore; like the overload below, it only affects the
     * GUI if called before initGUI.
     */
    public void setFileSystemView(IconAPI iconAPI) {
        setFileSystemView(new FileSystemViewCore(iconAPI));
    }

    public void setFileSystemView(IFileSystemView fileSystemView) {
        this.fileSystemView = fileSystemView;
    }
    
    /**
     * Sets the location for the file chooser to be displayed.
     */
    public void setLocation(File location) {
        // The access check runs even before the GUI exists, so a denied location throws and is
        // never stored as pending.
        checkReadAccess(location);

        if (!isGUICreated()) {
            pendingLocation = location;
            return;
        }
        lookIn.setLocation(location);
    }

    /**
     * Reloads the item list and updates GUI.
     */
    public void refresh() {
        // Does nothing before the GUI exists and while REFRESH is off, so the pending setters
        // applied in initGUI cause a single reload at its end.
        if (!isGUICreated())
            return;

        if (!isRefreshEnabled())
            return;

        // The selected filter may be null when no filters have been set.
        listModel.loadFiles(getLocation(),
                            isFileHidingEnabled(), (FileFilter) filterCombo.getSelectedItem());
        
        // Clear the selection anchor and lead.
        clearSelectionLead();
    }

    /**
     * Returns the currently chosen location.
     */
    public File getLocation() {
        return lookIn.getLocation();
    }
    
    /**
     * Returns the currently chosen file.
     * @return chosen file or null if no file is selected.
     */
    public File getSelectedFile() {
        // The selection wins only when the name field has not been edited since the last selection
        // change; otherwise the first name parsed from the text is resolved against the location,
        // giving null when there is none.
        FileInfo selected = (FileInfo) getSelectedInfo();
        
        if (selected != null && (flags & EDITED_FLAG) == 0)
            return selected.getFile();
        
        FileNameListParser p = new FileNameListParser(fileNameField.getText());
        return resolveFile(p.getNextFileName());
    }

    /**
     * Returns base names in the same order as the files, for the confirm and error dialogs; a null
     * array gives null.
     */
    private static String[] getFileNames(File[] files) {
        if (null == files)
            return null;

        String[] strings = new String[files.length];
        for (int i = 0; i < files.length; ++i) {
            strings[i] = files[i].getName();
        }
        return strings;
    }

    /**
     * Returns all currently chosen files.
     * @return chosen files or null if no file is selected.
     */
    public File[] getSelectedFiles() {
        // Uses the same selection-or-text choice as getSelectedFile but returns every entry.
        File[] selectedFiles = null;
        
        if (getSelectedInfo() != null && (flags & EDITED_FLAG) == 0) {
            
            Object[] selectedInfos = getSelectedInfos();
            
            if (selectedInfos != null && selectedInfos.length > 0) {
                
                selectedFiles = new File[selectedInfos.length];
                
                for (int i = 0; i < selectedInfos.length; i++) {
                    selectedFiles[i] = ((FileInfo) selectedInfos[i]).getFile();
                }
            }
        } else { 
            // In the text branch, names are resolved until the parser returns null; an empty list
            // leaves the result null rather than an empty array.
            FileNameListParser p = new FileNameListParser(fileNameField.getText());
            File file;
            LinkedList files = new LinkedList();

            while ((file = resolveFile(p.getNextFileName())) != null) {
                files.add(file);
            }
            if (!files.isEmpty()) {
                int i = 0;

                selectedFiles = new File[files.size()];
                do {
                    selectedFiles[i++] = (File) files.removeFirst();
                } while (!files.isEmpty());
            }
        }
        return selectedFiles;
    }

    /**
     * A relative name is resolved against the current location, for example notes in /home/u
     * becomes /home/u/notes, and an absolute name is kept. An active DefaultExtensionFileFilter
     * may then adjust the name through enforceDefaultExtension.
     */
    private File resolveFile(String fileName) {
        if (fileName == null)
            return null;
        
        File file = new File(fileName);
        
        if (!file.isAbsolute())
            file = new File(getLocation(), fileName);

        FileFilter filter = getActiveFilter();
        if (filter instanceof DefaultExtensionFileFilter) {
            // Enforce default extension.
            file = ((DefaultExtensionFileFilter) filter).enforceDefaultExtension(file);
        }
        
        return file;
    }
    
    /**
     * Sets the chosen file name.
     */
    public void setSelectedFileName(String name) {
        // Before the GUI exists the name is kept as pending; afterwards setText fires the document
        // listener and sets EDITED, so the name is treated as typed input.
        if (!isGUICreated()) {
            pendingFileName = name;
            return;
        }
        fileNameField.setText(name);
    }

    /**
     * Enables or disables file hiding.
     */
    public final void setFileHidingEnabled(boolean enabled) {
        // Reloads at once when the GUI is live and refresh is enabled; otherwise the flag takes
        // effect at the next refresh.
        if (enabled) {
            flags |= HIDING_FLAG;
        } else {
            flags &= ~HIDING_FLAG;
        }
        
        refresh();
    }

    /**
     * Determines whether file hiding is enabled.
     */
    public final boolean isFileHidingEnabled() {
        return (flags & HIDING_FLAG) != 0;
    }

    /**
     * Sets the list of available file filters.
     * @param filters filter list or null to remove all filters.
     */
    public void setFilters(FileFilter[] filters) {
        // Before the GUI exists the array is only stored, and initGUI passes it back in here.
        if (!isGUICreated()) {
            this.filters = filters;
            return;
        }
        
        // Old entries are removed before new ones are added, with the listener still attached.
        filterCombo.setSelectedItem(null);
        filterCombo.removeAllItems();
        if (filters != null && filters.length > 0) {
            // The listener is detached while items are added, so filling the empty combo does not
            // reload the listing for each item.
            filterCombo.removeItemListener(listener);
            for (int i = 0; i < filters.length; i++) {
                filterCombo.addItem(filters[i]);
            }
            filterCombo.addItemListener(listener);
            // The last filter in the array becomes active; for example, with {text, all} the all
            // filter at index 1 is selected.
            filterCombo.setSelectedIndex(filters.length - 1);
        }
    }

    /**
     * Activates the specified file filter.
     */
    public void setActiveFilter(int index) {
        // Stored as pending before the GUI exists; afterwards a change of index fires
        // itemStateChanged, which reloads the listing.
        if (!isGUICreated()) {
            activeFilterIndex = new Integer(index);
            return;
        }
        filterCombo.setSelectedIndex(index);
    }

    /**
     * Returns currently active filter.
     */
    public FileFilter getActiveFilter() {
        return (FileFilter) filterCombo.getSelectedItem();
    }    

    /**
     * Returns the selection model of the visible view; the cast is needed by setListView, which
     * clones the model.
     */
    private DefaultListSelectionModel getSelectionModel() {
        return (DefaultListSelectionModel) (isListViewShown() ? fileList.getSelectionModel() :
                fileTable.getSelectionModel());
    }

    /**
     * Enables or disables multi selection mode.
     */
    public void setMultiSelectionEnabled(boolean enabled) {
        // Stored as pending before the GUI exists; initGUI applies it once the list view is shown.
        if (!isGUICreated()) {
            multiSelection = enabled;
            return;
        }

        int mode = enabled ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION :
                ListSelectionModel.SINGLE_SELECTION;
        // Sets the mode only on the visible view's model; setListView clones that model on a
        // switch, so the mode carries over.
        getSelectionModel().setSelectionMode(mode);
    }

    /**
     * Determines whether multi selection mode is enabled.
     */
    public boolean isMultiSelectionEnabled() {
        // Any mode other than SINGLE_SELECTION counts as multi selection, including single
        // interval.
        return getSelectionModel().getSelectionMode() !=
                ListSelectionModel.SINGLE_SELECTION;
    }

    // Shortcuts.
    
    private void cancelEdit() {
        if (isListViewShown()) {
            cancelListEdit();
        } else {
            cancelTableEdit();
        }
    }

    /**
     * Does nothing while a rename is already open in either view; -1 means rename the current row.
     */
    private void startRename() {
        if (!isEditing() && !fileTable.isEditing()) {
            startRenameAt(-1);
        }
    }

    /**
     * With -1 the lowest selected row is renamed; an explicit row is first made the only selection
     * and scrolled into view.
     */
    private void startRenameAt(int row) {
        if (-1 == row) {
            row = getCurrentIndex();
        }
        else {
            selectIndex(row);
        }

        if (isListViewShown()) {
            startListRename(row);
        } else {
            editTableRow(row);
        }
    }

    /**
     * The editor is active only during the programmatic editRow call and is turned off again right
     * after it.
     */
    private void editTableRow(int row) {
        tableEditor.setActive(true);
        tableEditor.editRow(row);
        tableEditor.setActive(false);
    }

    /**
     * Places the skin text field as a child of the list, over the chosen cell and to the right of
     * its icon. For a 16 px icon in a cell at x 0 with width 200, startX is 23, so the field spans
     * x 23 with width 177.
     */
    private void startListRename(int row) {
        editingFile = (FileInfo) listModel.getElementAt(row);
        Rectangle rect = fileList.getCellBounds(row, row);
        int startX = editingFile.getIcon().getIconWidth() + 1 + 6;
        renameField.setBounds(rect.x + startX, rect.y, rect.width - startX, rect.height);
        // The whole name is preselected, so typing replaces it.
        renameField.setText(fileList.getSelectedValue().toString());
        renameField.setSelectionStart(0);
        renameField.setSelectionEnd(renameField.getText().length());

        // The field is added to the list only if it is not already there; cancelListEdit removes
        // it again.
        if (renameField.getParent() != fileList) {
            fileList.add(renameField);
        }

        renameField.requestFocus();
    }

    /**
     * Renames within the same parent folder. An unchanged name does nothing; a denied access check
     * or a null result from FileUtils.rename shows the error dialog.
     */
    private void renameFile(FileInfo fileInfo, String newName) {
        String oldName = fileInfo.toString();
        
        if (oldName != null && oldName.equals(newName)) {
            return;
        }
        
        File oldFile = fileInfo.getFile();
        File newFile = new File(oldFile.getParent(), newName);
        
        File actualFile = null;

        try {
            checkReadAccess(oldFile);
            checkReadAccess(newFile);
            actualFile = FileUtils.rename(oldFile, newName);
        }
        catch (SecurityException ex) {
            ex.printStackTrace();
        }

        if (null == actualFile) {
            CommonDialog.createErrorCannotRenameDialog(skinAPI, panel, null, oldFile.getName()).show(1);
        }
        else {
            // After the reload the renamed entry is found by its new File and selected at its new
            // row.
            refresh();
            selectIndex(indexOfFile(actualFile));
        }
    }

    private void commitEdit() {
        if (isListViewShown()) {
            commitListEdit();
        } else {
            commitTableEdit();
        }
    }

    /**
     * editingFile is copied before cancelListEdit clears it. Because it is cleared before
     * renameFile runs, a focusLost from the removed field finds no edit open and does not rename a
     * second time.
     */
    private void commitListEdit() {
        if (isEditing()) {
            FileInfo info = editingFile;
            cancelListEdit();
            renameFile(info, renameField.getText());
        }
    }

    /**
     * The text field and edited entry are read before stopCellEditing ends the edit, and only then
     * is the file renamed.
     */
    private void commitTableEdit() {
        if (fileTable.isEditing()) {
            JTextField textField = tableEditor.textField;
            FileInfo fileInfo = tableEditor.editingInfo;
            tableEditor.stopCellEditing();
            renameFile(fileInfo, textField.getText());
        }
    }

    /**
     * Discards the table edit without renaming.
     */
    private void cancelTableEdit() {
        if (fileTable.isEditing()) {
            tableEditor.cancelCellEditing();
        }
    }
    
    /**
     * Removes the overlay and repaints the list, so the cell beneath shows again; the typed text
     * stays in renameField.
     */
    private void cancelListEdit() {
        if (isEditing()) {
            fileList.remove(renameField);
            fileList.repaint();
            editingFile = null;
        }
    }

    private boolean isEditing() {
        return editingFile != null;
    }

    /**
     * While off, refresh() returns at once; turning it back on does not reload by itself.
     */
    public void setRefreshEnabled(boolean refresh) {
        if (refresh) {
            flags |= REFRESH_FLAG;
        } else {
            flags &= ~REFRESH_FLAG;
        }
    }

    public boolean isRefreshEnabled() {
        return (flags & REFRESH_FLAG) != 0;
    }

    /**
     * The list or table that is visible now; focus is returned here after toolbar actions and
     * edits.
     */
    private JComponent getActiveComponent() {
        if (isListViewShown()) {
            return fileList;
        } else {
            return fileTable;
        }
    }
    
    // -- List & Table methods ---------------------------------------
    
    private boolean isListViewShown() {
        // The view is decided by whether the list's grandparent container is visible; setListView
        // toggles the same containers.
        if (fileList.getParent().getParent().isVisible())
            return true;
        return false;
    }
    
    /**
     * Switches views while keeping the selection, by handing a clone of the outgoing model to the
     * incoming view.
     */
    private void setListView(boolean listView) {
        if (isListViewShown() == listView) {
            return;
        }
        try {
            // The old model must be read before visibility changes, because getSelectionModel
            // looks at whichever view is shown.
            DefaultListSelectionModel oldSelectionModel = getSelectionModel();
            ListSelectionModel newSelectionModel = (ListSelectionModel) oldSelectionModel.clone();
            
            // The listener moves to the new model, so valueChanged follows only the visible view.
            oldSelectionModel.removeListSelectionListener(listener);
            newSelectionModel.addListSelectionListener(listener);

            fileList.getParent().getParent().setVisible(listView);
            fileTable.getParent().getParent().setVisible(!listView);
            
            if (listView) {
                fileList.setSelectionModel(newSelectionModel);
            } else {
                fileTable.setSelectionModel(newSelectionModel);
            }
            
            // Clear the selection anchor and lead.
            clearSelectionLead();
            
            // Scrolling is deferred to a later event-queue turn, after the visibility change has
            // been handled; scrollToIndex clamps -1 to row 0.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    scrollToIndex(getMinSelectedIndex());
                }
            });

        } catch (CloneNotSupportedException ex) {
        }
    }
    
    private int getMinSelectedIndex() {
        return getSelectionModel().getMinSelectionIndex();
    }

    private int getMaxSelectedIndex() {
        return getSelectionModel().getMaxSelectionIndex();
    }
    
    /**
     * Replaces the selection with a single row and scrolls it into view.
     */
    private void selectIndex(int index) {
        getSelectionModel().setSelectionInterval(index, index);
        scrollToIndex(index);
    }
    
    /**
     * Does nothing on an empty model; a negative index such as -1 for no selection scrolls to row
     * 0.
     */
    private void scrollToIndex(int index) {
        if (listModel.getSize() == 0) {
            return;
        }
        
        if (index < 0) {
            index = 0;
        }
        
        if (isListViewShown()) {
            fileList.ensureIndexIsVisible(index);
        } else {
            fileTable.scrollRectToVisible(fileTable.getCellRect(index, 0, true));
        }
    }
    
    private int getCurrentIndex() {
        return getMinSelectedIndex();
    }

    /**
     * Scans min to max and keeps only selected rows, since the selection may have gaps. For
     * example, rows 2 and 5 give a buffer of 4 and a result of 2 entries. An empty selection
     * returns an empty array, not null.
     */
    private Object[] getSelectedInfos() {
        ListSelectionModel model = getSelectionModel();
        
        int min = model.getMinSelectionIndex();
        int max = model.getMaxSelectionIndex();
        
        if (min < 0 || max < 0) {
            return new Object[0];
        }
        else {
        
            Object[] selected = new Object[1 + (max - min)];
            
            int count = 0;
            
            for (int i = min; i <= max; i++) {
                if (model.isSelectedIndex(i)) {
                    selected[count++] = listModel.getElementAt(i);
                }
            }
            Object[] selectedInfos = new Object[count];
            System.arraycopy(selected, 0, selectedInfos, 0, count);
            
            return selectedInfos;
        }
    }

    /**
     * The entry at the lowest selected row, or null when nothing is selected.
     */
    private Object getSelectedInfo() {
        int index = getMinSelectedIndex();
        
        return (index == -1) ? null : listModel.getElementAt(index);
    }

    /**
     * Clears the anchor and lead inside one adjusting batch, so a later shift-click does not
     * extend from a row of the previous listing.
     */
    private void clearSelectionLead() {
        ListSelectionModel model = getSelectionModel();
        
        model.setValueIsAdjusting(true);
        model.setAnchorSelectionIndex(-1);
        model.setLeadSelectionIndex(-1);
        model.setValueIsAdjusting(false);
    }

    /**
     * Linear scan using File.equals; returns -1 when the file is not listed, which callers check
     * for.
     */
    private int indexOfFile(final File file) {
        int nCount = listModel.getSize();
        for (int i = 0; i < nCount; ++i) {
            if (file.equals(((FileInfo) listModel.getElementAt(i)).getFile())) {
                return i;
            }
        }
        return -1;
    }


    // Shortcuts.
    
    public static FileFilter getAllFilesFileFilter(SkinAPI skinAPI) {
        // A filter with the pattern .*, described by the IDS_FCP_ALL_FILES resource text.
        return new RegularExpressionFileFilter(".*", CommonResourceLoader.getString(skinAPI, "IDS_FCP_ALL_FILES"));
    }

    /**
     * The flag is always stored; it reaches the views only when they exist, and initGUI applies it
     * otherwise. isDragPossible also checks it.
     */
    public void setDragEnabled(boolean enabled) {
        if (enabled) {
            flags |= DRAG_FLAG;
        } else {
            flags &= ~DRAG_FLAG;
        }

        if (isGUICreated()) {
            fileTable.setDragEnabled(enabled);
            fileList.setDragEnabled(enabled);
        }
    }

    public boolean isDragEnabled() {
        return (flags & DRAG_FLAG) != 0;
    }

    /**
     * Shows the file system action buttons: 1 for new folder, 2 for rename, 4 for delete.
     */
    public void setFileSystemActions(int actions) {
        // The bits are 1 for new folder, 2 for rename and 4 for delete. For example, 5 shows new
        // folder and delete and hides rename.
        if (!isGUICreated()) {
            fileSystemActions = new Integer(actions);
            return;
        }

        // actionBits and buttons are paired by position, so the two arrays must keep the same
        // order.
        final int[] actionBits = new int[] { 1, 4, 2 };
        final InstanceToolIcon[] buttons = new InstanceToolIcon[] { newFolderBtn, deleteBtn, renameBtn };

        boolean layoutChanged = false;
        for (int i = 0; i < buttons.length; ++i) {
            boolean show = (actionBits[i] & actions) != 0;
            InstanceToolIcon button = buttons[i];
            if (show != button.isVisible()) {
                button.setVisible(show);
                // The layout width is changed together with visibility, and the frame's components
                // are resized once after the loop only if any button changed.
                button.getComponentBounds().setWidth(show ? "0" : "-1");
                layoutChanged = true;
            }
        }

        if (layoutChanged) {
            SkinWindow.getSkinFrame(panel).getSkinContentPane().resizeComponents();
        }
    }

    /**
     * Rebuilds the bit mask from button visibility; with all three visible it returns 7.
     */
    public int getFileSystemActions() {
        int actions = 0;
        if (newFolderBtn.isVisible()) {
            actions |= 1;
        }
        if (deleteBtn.isVisible()) {
            actions |= 4;
        }
        if (renameBtn.isVisible()) {
            actions |= 2;
        }
        return actions;
    }

    // -- Overridden chooser methods ---------------------------------
    
    protected String getXMLFile() {
        return XML_FILE;
    }
    
    protected String getFrameID() {
        return FRAME_ID;
    }

   
    /**
     * Order matters here: the file system view is resolved before the model and look-in combo take
     * it, listeners are wired, and pending values are applied last while refresh is still off.
     */
    protected void initGUI() {
        if (null == fileSystemView) {
            setFileSystemView(FileSystemViewDefault.getInstance());
        }

        // One model serves both views.
        listModel = new FileListModel(skinAPI, fileSystemView);
        
        parentFolderBtn = (InstanceToolIcon) findComponent("Button.ParentFolder");
        newFolderBtn = (InstanceToolIcon) findComponent("Button.NewFolder");
        deleteBtn = (InstanceToolIcon) findComponent("Button.Delete");
        renameBtn = (InstanceToolIcon) findComponent("Button.Rename");
        
        fileNameField = (InstanceTextField) findComponent("TextField.Selection");
        fileNameField.getDocument().addDocumentListener(listener);
        fileNameField.addKeyListener(listener);
        fileNameField.requestFocus();
        
        filterCombo = (InstanceComboBox) findComponent("ComboBox.Filter");
        filterCombo.addItemListener(listener);
        
        InstanceComboBox c = (InstanceComboBox) findComponent("ComboBox.LookIn");
        lookIn = new LookInComboBox(c, fileSystemView);
        lookIn.setItemListener(listener);
        
        // Set up file view control.
        fileList = (InstanceList) findComponent("List.Files");
        fileTable = (InstanceTable) findComponent("Table.Files");

        fileTable.setDragEnabled(isDragEnabled());
        fileList.setDragEnabled(isDragEnabled());
        
        fileList.setModel(listModel);
        // VERTICAL_WRAP with a visible row count of 0 lets the list fill its height and wrap into
        // more columns.
        fileList.setLayoutOrientation(JList.VERTICAL_WRAP);
        fileList.setVisibleRowCount(0);
        fileList.addKeyListener(listener);
        fileTable.setModel(listModel);

        fileTable.setIntercellSpacing(new Dimension(0, 0));
        fileTable.setShowGrid(false);
        // Replace traversal keys in DetailsTable with the ListView's ones.
        fileTable.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                fileList.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        fileTable.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                fileList.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        fileTable.setFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
                fileList.getFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS));
        fileTable.setFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS,
                fileList.getFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS));
        
        // Select-all runs only in multi-selection mode and starts at getFirstFileRow, so
        // valueChanged does not collapse it. For a size of 10 with first file row 4, it selects 4
        // to 9; a single file row selects nothing.
        AbstractAction action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (isMultiSelectionEnabled()) {
                    int min = listModel.getFirstFileRow();
                    int max = listModel.getSize() - 1;
                    if (min < max) {
                        getSelectionModel().setSelectionInterval(min, max);
                    }
                }
            }
        };
        
        fileTable.getActionMap().put("selectAll", action);
        fileList.getActionMap().put("selectAll", action);
        
        // One FileCellRenderer wraps the default list and table renderers and is registered for
        // every column class the table shows.
        FileCellRenderer renderer = new FileCellRenderer(fileList.getCellRenderer(),
                fileTable.getCellRenderer(0, 0));
        
        fileList.setCellRenderer(renderer);
        fileTable.setDefaultRenderer(FileInfo.class, renderer);
        fileTable.setDefaultRenderer(Long.class, renderer);
        fileTable.setDefaultRenderer(String.class, renderer);
        fileTable.setDefaultRenderer(Date.class, renderer);
        
        final TableCellRenderer headerRenderer = fileTable.getTableHeader().getDefaultRenderer();
        // The right padding border is added only on the first call, so it is not wrapped again on
        // later repaints; column 1 is right-aligned and the others left.
        fileTable.getTableHeader().setDefaultRenderer(new TableCellRenderer() {
            
            private boolean firstCell = true;
            
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel comp = (JLabel)headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (firstCell) {
                    comp.setBorder(new CompoundBorder(comp.getBorder(), new EmptyBorder(0, 0, 0, 3)));
                    firstCell = false;
                }
                if (column == 1) {
                    comp.setHorizontalAlignment(JLabel.RIGHT);
                }
                else {
                    comp.setHorizontalAlignment(JLabel.LEFT);
                }
                return comp;
            }
        });
        
        // The table editor's text field gets the same key and focus handling as the list's overlay
        // field.
        tableEditor = new FileTableEditor(fileTable, skinAPI);
        tableEditor.textField.addKeyListener(listener);
        tableEditor.textField.addFocusListener(listener);
        fileTable.setDefaultEditor(FileInfo.class, tableEditor);

        // The overlay rename field is not placed in any container until startListRename adds it to
        // the list.
        renameField = skinAPI.getUtility().createTemplateTextField();
        renameField.addKeyListener(listener);
        renameField.addFocusListener(listener);
        
        // The list container is hidden first, so setListView(true) sees a real switch: it clones
        // the table's model onto the list and attaches the listener.
        fileList.getParent().getParent().setVisible(false);
        setListView(true);
        
        // The list got the key listener earlier; the table gets it here.
        fileTable.addKeyListener(listener);

        // Set up drag & drop support.

        FileTransferHandler transferHandler = new FileTransferHandler(FileTransferHandler.EXPORT, FileTransferHandler.COPY) {
            // Exports the same files getSelectedFiles returns, so with EDITED set a drag carries
            // the typed names.
            protected File[] getExportedFiles(JComponent c) {
                return getSelectedFiles();
            }
        };
        fileTable.setTransferHandler(transferHandler);
        fileList.setTransferHandler(transferHandler);

        // A drag starts only when the base check passes and DRAG_FLAG is set. The table needs a
        // press on a real cell; the list needs the point inside the bounds of the nearest cell,
        // since locationToIndex also returns a row for empty space.
        BasicDragGestureRecognizer dragGestureRecognizer = new BasicDragGestureRecognizer() {
            
            protected boolean isDragPossible(MouseEvent evt) {
                if (super.isDragPossible(evt) && isDragEnabled()) {
                    if (getActiveComponent() != fileList) {
                        int row = fileTable.rowAtPoint(evt.getPoint());
                        int col = fileTable.columnAtPoint(evt.getPoint());

                        if (row == -1 || col == -1) {
                            return false;
                        }
                        return true;
                    }
                    else {
                        // List view branch.
                        int index = fileList.locationToIndex(evt.getPoint());
                        
                        if (index != -1) {
                            Rectangle rect = fileList.getCellBounds(index, index);
                            if(rect != null && rect.contains(evt.getPoint())) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        };
        
        // Put the drag gesture recognizer ahead of the existing motion listeners.
        
        MouseMotionListener[] listeners;
        
        // All existing listeners are removed, the recognizer is added, and the old listeners are
        // re-added in their original order.
        listeners = fileList.getMouseMotionListeners();
        
        for (int i = 0; i < listeners.length; i++) {
            fileList.removeMouseMotionListener(listeners[i]);
        }
        fileList.addMouseMotionListener(dragGestureRecognizer);
        for (int i = 0; i < listeners.length; i++) {
            fileList.addMouseMotionListener(listeners[i]);
        }
        
        listeners = fileTable.getMouseMotionListeners();

        for (int i = 0; i < listeners.length; i++) {
            fileTable.removeMouseMotionListener(listeners[i]);
        }
        fileTable.addMouseMotionListener(dragGestureRecognizer);
        for (int i = 0; i < listeners.length; i++) {
            fileTable.addMouseMotionListener(listeners[i]);
        }

        // Put the edit-committing listener ahead of the existing mouse listeners.
        
        MouseAdapter mouseAdapter = new MouseAdapter() {
            // Commits any rename on mouse press; it is placed ahead of the views' own listeners.
            public void mousePressed(MouseEvent e) {
                commitEdit();
            }
        };
        
        MouseListener[] mouseListeners;
        
        mouseListeners = fileList.getMouseListeners();
        
        for (int i = 0; i < mouseListeners.length; i++) {
            fileList.removeMouseListener(mouseListeners[i]);
        }
        fileList.addMouseListener(mouseAdapter);
        for (int i = 0; i < mouseListeners.length; i++) {
            fileList.addMouseListener(mouseListeners[i]);
        }
        mouseListeners = fileTable.getMouseListeners();
        for (int i = 0; i < mouseListeners.length; i++) {
            fileTable.removeMouseListener(mouseListeners[i]);
        }
        fileTable.addMouseListener(mouseAdapter);
        for (int i = 0; i < mouseListeners.length; i++) {
            fileTable.addMouseListener(mouseListeners[i]);
        }
        // The chooser listener goes after those, for double-click confirmation; the recognizer is
        // then added as a mouse listener on both views.
        fileList.addMouseListener(listener);
        fileTable.addMouseListener(listener);

        // Register the drag gesture recognizer after the lists' mouse listeners.
        
        fileList.addMouseListener(dragGestureRecognizer);
        fileTable.addMouseListener(dragGestureRecognizer);

        // The view popup items are built from MENU_ID-based ids and both go to the listener.
        SkinMenu sm = skinAPI.getUtility().getSkinMenu();
        viewMenu = new SkinPopupMenu();
        sm.initializePopup(viewMenu);
        listViewItem = sm.constructMenuItem(MENU_ID + ".MenuItem.ListView", null, null, viewMenu, 0);
        detailsViewItem = sm.constructMenuItem(MENU_ID + ".MenuItem.DetailsView", null, null, viewMenu, 0);
        viewMenu.add(listViewItem);
        viewMenu.add(detailsViewItem);

        listViewItem.addActionListener(listener);
        detailsViewItem.addActionListener(listener);
        
        // Apply properties.
        
        if (fileSystemActions != null) {
            // Pending values are replayed through the public setters; each one that reaches
            // refresh does nothing because REFRESH is still off.
            setFileSystemActions(fileSystemActions.intValue());
            fileSystemActions = null;
        }
        
        if (pendingLocation != null) {
            setLocation(pendingLocation);
            pendingLocation = null;
        }
        
        if (filters != null) {
            // The filters field is passed back into setFilters, which now fills the combo because
            // the GUI exists.
            setFilters(filters);
        }
        
        if (activeFilterIndex != null) {
            setActiveFilter(activeFilterIndex.intValue());
            activeFilterIndex = null;
        }
        
        // Multi selection is applied to the list view's model, which setListView cloned into place
        // above.
        if (multiSelection != null) {
            setMultiSelectionEnabled(multiSelection.booleanValue());
            multiSelection = null;
        }
        
        if (pendingFileName != null) {
            setSelectedFileName(pendingFileName);
            pendingFileName = null;
        }
        
        // Refresh is turned on last, so this one call loads the listing with the final location,
        // filter and hiding state.
        setRefreshEnabled(true);
        refresh();
    }
}
