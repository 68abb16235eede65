/*
 * Shows a skin-built panel for picking folders from a tree of FileNode elements, with new-folder,
 * delete and rename buttons and a combo of recently selected folders. File objects are turned into
 * tree paths by walking up parent folders to the model root and then expanding down to the model's
 * own nodes. One handler object listens to the tree, the editor, the combo and keys, and keeps the
 * buttons, the confirmation state and the recent list in step with the tree selection. Settings
 * made before the GUI exists are held in pending fields and replayed in a fixed order at the end
 * of initGUI.
 */
package com.zalrelix.common.dialog.choosers.folder;

import com.zalrelix.common.dialog.choosers.base.BasicChooser;
import com.zalrelix.common.dialog.common.CommonDialog;
import com.zalrelix.common.dialog.util.BasicDragGestureRecognizer;
import com.zalrelix.common.dialog.util.FileNode;
import com.zalrelix.common.dialog.util.FileSystemViewCore;
import com.zalrelix.common.dialog.util.FileSystemViewDefault;
import com.zalrelix.common.dialog.util.FileTransferHandler;
import com.zalrelix.common.dialog.util.FileUtils;
import com.zalrelix.common.dialog.util.IFileSystemView;
import com.zalrelix.common.dialog.util.LimitedItemNumberModel;
import com.zalrelix.common.dialog.util.ModifiedListCellRenderer;
import com.zalrelix.common.dialog.util.PathUtils;
import com.zalrelix.skin.ApplicationCallback;
import com.zalrelix.skin.InstanceComboBox;
import com.zalrelix.skin.InstanceQuery;
import com.zalrelix.skin.InstanceToolIcon;
import com.zalrelix.skin.InstanceTree;
import com.zalrelix.skin.SkinFrame;
import com.zalrelix.skin.SkinWindow;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import qnext.services.api.IconAPI;
import qnext.services.api.SkinAPI;

public class FolderChooser extends BasicChooser {

	private static final String XML_FILE_NAME = "folder_chooser_panel.xml";
	private static final String FRAME_ID = "IDF_FOLDER_CHOOSER_PANEL";
	
	/**
	 * Caps both the recent combo's model size and its visible row count.
	 */
	private static final int MAX_RECENT_ITEMS = 10;

	
	protected InstanceTree folderTree;
	protected InstanceToolIcon newFolderBtn;
	protected InstanceToolIcon deleteFolderBtn;
	protected InstanceToolIcon renameBtn;
	protected InstanceComboBox recentCombo;
	
	/**
	 * This single handler is registered as every listener, so focusLost can remove and re-add it
	 * by identity.
	 */
	private final FolderChooserHandler handler = new FolderChooserHandler();
	
	/**
	 * Bits of options; drag starts on and choosing special folders starts off.
	 */
	private static final int SPECIAL_FOLDERS_FLAG = 1;
	private static final int DRAG_FLAG = 2;
	
	private int options = DRAG_FLAG;
	
	/**
	 * A null pending value means nothing was deferred; the boxed types let null stand apart from
	 * false or zero.
	 */
	private Integer pendingFileSystemActions;
	private Boolean pendingMultiSelection;
	private File[] pendingSelectedFolders;
	private RootSpec pendingRoot;
	private Boolean pendingRootVisible;
	
	private IFileSystemView fileSystemView;
	
    /**
     * Non-null only while the combo is stretched to the parent width because all three action
     * buttons are hidden.
     */
    private String savedComboWidth;
    
	public FolderChooser(SkinAPI skinAPI) {
		super(skinAPI);
		
	}

	//Skin-related code
	
	/**
	 * Forwards an action event to the handler.
	 * @param query an InstanceQuery associated with the event.
	 * @param names string array of tokens of action name
	 * @param offset index just past the token holding the command
	 */
	@Override
	protected void parseAction(InstanceQuery query, String names[], int offset) {
		handler.parseAction(query, names, offset);
	}
	
	/**
	 * Builds a path of fresh FileNode objects, not the model's own nodes: for root C:\a and file
	 * C:\a\b\c it yields [root, b, c]. If no ancestor equals the root, the walk stops at a null
	 * parent and the path holds every ancestor under the root.
	 */
	private TreePath findTreePath(File file) {
		if (file == null)
			return null;
		// find root first
		Object root = folderTree.getModel().getRoot();
		if(root == null) 
			return null;
		LinkedList<FileNode> nodes = new LinkedList<FileNode>();
		do {
			FileNode node = new FileNode(file, fileSystemView);
			if (node.equals(root))
				break;
			else
			{
				nodes.addFirst(node);
				file = PathUtils.getParentFolder(file);
			}
		} while (file != null);
		TreePath path = new TreePath(root);
		while (!nodes.isEmpty())
			path = path.pathByAddingChild(nodes.removeFirst());
		return path;
	}

	/**
	 * Swaps each fresh node for the model's real child, expanding each prefix first so that
	 * treeWillExpand loads its children. Returns null as soon as one level has no matching child,
	 * and leaves all ancestors expanded as a side effect.
	 */
	private TreePath buildTreePath(File file) {
		TreePath clean = findTreePath(file);
		if (clean == null)
			return null;
		Object[] elements = clean.getPath();
		TreePath next = new TreePath(elements[0]);
		for (int i = 1; i < elements.length; i++) {
			folderTree.expandPath(next);
			elements[i] = ((FileNode)elements[i - 1]).getActualChild(((FileNode)elements[i]));
			if (elements[i] == null)
				return null;
			next = next.pathByAddingChild(elements[i]);
		}
		return next;
	}
	
	public void setFileSystemView(IconAPI iconAPI) {
		setFileSystemView(new FileSystemViewCore(iconAPI));
	}
	
	public void setFileSystemView(IFileSystemView fileSystemView) {
		this.fileSystemView = fileSystemView;
	}
	
	public void setMultiSelectionEnabled(boolean flag) {
		if (!isGUICreated()) {
			pendingMultiSelection = flag;
			return;
		}
		// Multi-selection maps to discontiguous selection; turning it off forces single selection.
		folderTree.getSelectionModel().setSelectionMode(
				flag ?  TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION :
					TreeSelectionModel.SINGLE_TREE_SELECTION);
	}
	
	public boolean isMultiSelectionEnabled() {
		// Any mode other than single counts as enabled, so contiguous selection would also report
		// true.
		return folderTree.getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION;
	}

	public void setSelectedFolder(File selected) {
		if (!isGUICreated()) {
			// A single folder is stored as a one-element array so the replay in initGUI can go
			// through setSelectedFolders.
			pendingSelectedFolders = selected == null ? null : new File[]{selected};
			return;
		}
		if (selected != null && !selected.isAbsolute()) {
			selected = selected.getAbsoluteFile();
		}
		// A folder that does not resolve gives a null path, which clears the selection.
		TreePath path = buildTreePath(selected);
		folderTree.setSelectionPath(path);
	}
	
	public void expandFolder(File folder) {
		if (folder != null && !folder.isAbsolute()) {
			folder = folder.getAbsoluteFile();
		}
		TreePath path = buildTreePath(folder);
		// A null path from buildTreePath is ignored by JTree.expandPath.
		folderTree.expandPath(path);
	}
	
	public File getSelectedFolder() {
		TreePath path = folderTree.getSelectionPath();
		// Relies on every element in the tree model being a FileNode.
		return path == null ? null : ((FileNode)path.getLastPathComponent()).getFile();
	}

	public void setSelectedFolders(File[] selected) {
		if (!isGUICreated()) {
			pendingSelectedFolders = selected;
			return;
		}
		if (selected == null) {
			folderTree.setSelectionPaths(null);
			return;
		}
		TreePath[] paths = new TreePath[selected.length];
		for (int i = 0; i < selected.length; i++) {
			if (selected[i] != null && !selected[i].isAbsolute()) {
				// Writes the absolute file back into the caller's array.
				selected[i] = selected[i].getAbsoluteFile();
			}
			// Folders that do not resolve leave null entries in the array.
			paths[i] = buildTreePath(selected[i]);
		}
		folderTree.setSelectionPaths(paths);
	}
	
	public File[] getSelectedFolders() {
		TreePath paths[] =  folderTree.getSelectionPaths();
		if (paths == null)
			return null;
		File[] files = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			files[i] = ((FileNode)paths[i].getLastPathComponent()).getFile();
		}
		return files;
	}
	
	public void clear() {
		clearFolderTree();
		clearHistory();
	}
	
	public void clearFolderTree() {
		// The replacement model has a null root and no listener, so isRootLogical reports false
		// afterwards.
		folderTree.setModel(
				new FolderTreeModel(null, false, false, null, fileSystemView));
	}
	
	public void clearHistory() {
		recentCombo.removeAllItems();
	}
	
	public void setRootFolder(File folder, boolean hideHiddenFiles, boolean showFiles) {
		if (!isGUICreated()) {
			pendingRoot = new RootSpec(folder, showFiles, hideHiddenFiles);
			return;
		}
		
		// The selection is read before the model is replaced so it can be re-resolved against the
		// new root; folders outside it fail to resolve.
		File[] selection = getSelectedFolders();
		if (folder == null) {
			// A null folder gives a FileNode with no file, the logical root, and hides it.
			folderTree.setRootVisible(false);
		}
		else {
			if (!folder.isAbsolute())
				folder = folder.getAbsoluteFile();
		}
		folderTree.setModel(new FolderTreeModel(
				new FileNode(folder, fileSystemView), hideHiddenFiles, showFiles, handler, fileSystemView));
		setSelectedFolders(selection);
	}
	
	public File getRootFolder() {
		FileNode rootNode = (FileNode)folderTree.getModel().getRoot();
		return rootNode == null ? null : rootNode.getFile();
	}
	
	public boolean isFileHidingEnabled() {
		return ((FolderTreeModel)folderTree.getModel()).isHideHidden();
	}
	
	public boolean getShowFiles() {
		return ((FolderTreeModel)folderTree.getModel()).isShowAllFiles();
	}
	
	public void setRootVisible(boolean flag) {
		if (!isGUICreated()) {
			pendingRootVisible = flag;
			return;
		}
		// A logical root keeps its visibility; the flag is applied only to a real folder root.
		if (!isRootLogical())
			folderTree.setRootVisible(flag);
	}
	
	public boolean isRootVisible() {
		return folderTree.isRootVisible();
	}

	public void setChoosingSpecialFoldersAllowed(boolean flag) {
        if (flag)
            options |= SPECIAL_FOLDERS_FLAG;
        else
            options &= ~SPECIAL_FOLDERS_FLAG;		
	}
	
	public boolean isChoosingSpecialFoldersAllowed() {
		return (options & SPECIAL_FOLDERS_FLAG) != 0;
	}
	
	public boolean isRootLogical() {
		FileNode root = (FileNode)folderTree.getModel().getRoot();
		return root != null && root.getFile() == null;
	}
	
	public void setDragEnabled(boolean flag) {
        if (flag)
            options |= DRAG_FLAG;
        else
            options &= ~DRAG_FLAG;
        // Before the GUI exists only the bit is stored; initGUI applies it to the tree.
        if (isGUICreated())
        	folderTree.setDragEnabled(flag);
	}
	
	public boolean isDragEnabled() {
		return (options & DRAG_FLAG) != 0;
	}

	/**
	 * Bits: 1 shows new folder, 4 delete, 2 rename. For actions 5, new folder and delete are shown
	 * and rename is hidden.
	 */
	public void setFileSystemActions(int actions) {
		if (!isGUICreated()) {
			pendingFileSystemActions = new Integer(actions);
			return;
		}
		
		// action bits: 1 = new folder, 4 = delete, 2 = rename
		int[] flags = new int[]{1, 4, 2};
		InstanceToolIcon[] icons = new InstanceToolIcon[]{newFolderBtn, deleteFolderBtn, renameBtn};
		boolean updated = false;
        for (int i = 0; i < icons.length; i++) {
			boolean visible = (flags[i] & actions) != 0;
			InstanceToolIcon icon  = icons[i];
			if (visible != icon.isVisible()) {
				icon.setVisible(visible);
				// The skin layout width changes along with visibility, and updated records that a
				// relayout is needed.
				icon.getComponentBounds().setWidth(visible ? "0" : "-1");
				updated = true;
			}
		}
        if (updated) {
    		// Mask 7 covers all three buttons. With none visible, the combo's width is saved once
    		// and stretched to the parent; when any returns, the saved width is restored and
    		// cleared.
    		if ((actions & 7) == 0) {
    			if (savedComboWidth == null) {
    				savedComboWidth = recentCombo.getComponentBounds().getWidth();
    				recentCombo.getComponentBounds().setWidth("Parent.Width");
    			}
    		}
    		else {
    			if (savedComboWidth != null) {
    				recentCombo.getComponentBounds().setWidth(savedComboWidth);
    				savedComboWidth = null;
    			}
    		}            	
    		// Relayout runs only when a button's visibility actually changed.
    		SkinWindow.getSkinFrame(panel).getSkinContentPane().resizeComponents();
        }
	}

	/**
	 * Rebuilds the action bits from button visibility, using the same bit values as
	 * setFileSystemActions.
	 */
	public int getFileSystemActions() {
		int actions = 0;
		if (newFolderBtn.isVisible())
			actions |= 1;
		if (deleteFolderBtn.isVisible())
			actions |= 4;
		if (renameBtn.isVisible())
			actions |= 2;
		return actions;
	}
	
	@Override
	protected String getXMLFile() {
		return XML_FILE_NAME;
	}

	@Override
	protected String getFrameID() {
		return FRAME_ID;
	}

	@Override
	protected void initGUI() {
		// The frame's skin supplies the focus colour for the renderer and the editor border.
		final SkinFrame frame = SkinWindow.getSkinFrame(panel);
		
		newFolderBtn = (InstanceToolIcon)findComponent("Button.NewFolder");
		deleteFolderBtn = (InstanceToolIcon)findComponent("Button.DeleteFolder");
		renameBtn = (InstanceToolIcon)findComponent("Button.Rename");
		recentCombo = (InstanceComboBox)findComponent("ComboBox.Recent");
		
		recentCombo.addItemListener(handler);
		recentCombo.setRenderer(new RecentItemRenderer(recentCombo.getRenderer()));
		
		recentCombo.setModel(new LimitedItemNumberModel(MAX_RECENT_ITEMS));
		recentCombo.setMaximumRowCount(MAX_RECENT_ITEMS);
		
		folderTree = (InstanceTree)findComponent("Tree.Folder");
		
        // The default view must be in place before the tree model is built below.
        if (null == fileSystemView){
    		setFileSystemView(FileSystemViewDefault.getInstance());
        }
        
		folderTree.setDragEnabled(isDragEnabled());
		
		// The initial model hides hidden files unless the FileUtils setting shows them, and
		// reports to the handler.
		folderTree.setModel(new FolderTreeModel(!FileUtils.getShowHiddenFiles(), handler, fileSystemView));
		folderTree.setRootVisible(false);
		folderTree.setShowsRootHandles(true);
		folderTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Colours come from the tree and the skin; each call replaces the icon with the node's own
		// icon.
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
			{
				setBackgroundSelectionColor(folderTree.getSelectionBackground());
				setTextSelectionColor(folderTree.getSelectionForeground());
				setBorderSelectionColor(frame.getSkin().getFocusColor());
				setBackgroundNonSelectionColor(folderTree.getBackground());
				setTextNonSelectionColor(folderTree.getForeground());
			}
			
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value,
					boolean sel, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded,
						leaf, row, hasFocus);
				setIcon(((FileNode)value).getIcon());
				return this;
			}
		};
		folderTree.setCellRenderer(renderer);
		folderTree.addKeyListener(handler);
		// Renames happen through this editor, which uses the same renderer as the tree.
		folderTree.setCellEditor(new DefaultTreeCellEditor(folderTree, renderer) {
			{
				JTextField editor = (JTextField)((DefaultCellEditor)realEditor).getComponent();
				editor.setSelectionColor(
						folderTree.getSelectionBackground());
				editor.setSelectedTextColor(
						folderTree.getSelectionForeground());
				editor.setBorder(
						new LineBorder( frame.getSkin().getFocusColor()));
				editor.setForeground(folderTree.getForeground());
				editor.setBackground(folderTree.getBackground());
				editor.addFocusListener(handler);
			}
			
			// Setting the node's icon on the renderer before the offset is computed keeps the
			// edited row's icon and text position matching the rendered row.
			@Override
			protected void determineOffset(JTree tree, Object value,
					boolean isSelected, boolean expanded, boolean leaf, int row) {
				Icon icon = ((FileNode)value).getIcon();
				renderer.setClosedIcon(icon);
				renderer.setOpenIcon(icon);
				renderer.setLeafIcon(icon);
				super.determineOffset(tree, value, isSelected, expanded, leaf, row);
			}
			
			// Selects the whole name so typing replaces it.
			protected void prepareForEditing() {
				super.prepareForEditing();
				JTextField rename = (JTextField)editingComponent;
				if (rename != null) {
					// select the whole name
					rename.setSelectionStart(0);
					rename.setSelectionEnd(rename.getText().length());
				}
			}
		});
		folderTree.addTreeWillExpandListener(handler);
		folderTree.addTreeExpansionListener(handler);
		folderTree.addTreeSelectionListener(handler);
		// Moving away from the cell commits the rename instead of cancelling it.
		folderTree.setInvokesStopCellEditing(true);
		folderTree.requestFocus();
		
		// Export-only copy transfer; the dragged files are the current selected folders.
		folderTree.setTransferHandler(new FileTransferHandler(FileTransferHandler.EXPORT, FileTransferHandler.COPY) {
			protected File[] getExportedFiles(JComponent source) {
				return FolderChooser.this.getSelectedFolders();
			}
		});
        // A drag starts only when dragging is enabled and the press lands on a tree row.
        BasicDragGestureRecognizer recognizer = new BasicDragGestureRecognizer() {
			@Override
			protected boolean isDragPossible(MouseEvent e) {
				if (!super.isDragPossible(e) || !FolderChooser.this.isDragEnabled())
					return false;
				return folderTree.getRowForLocation(e.getX(), e.getY()) != -1;
			}
        };
        folderTree.addMouseListener(recognizer);
        folderTree.addMouseMotionListener(recognizer);		
        
        // apply all defered changes
		if (pendingFileSystemActions != null) {
			setFileSystemActions(pendingFileSystemActions.intValue());
			pendingFileSystemActions = null;
		}
		if (pendingMultiSelection != null) {
			setMultiSelectionEnabled(pendingMultiSelection.booleanValue());
			pendingMultiSelection = null;
		}
		if (pendingRoot != null) {
			setRootFolder(pendingRoot.file, pendingRoot.hideHiddenFiles, pendingRoot.showFiles);
			pendingRoot = null;
		}
		if (pendingRootVisible != null) {
			setRootVisible(pendingRootVisible.booleanValue());
			pendingRootVisible = null;
		}
		if (pendingSelectedFolders != null) {
			setSelectedFolders(pendingSelectedFolders);
			pendingSelectedFolders = null;
		}		
	}
	
	
	// Inner classes
	
	private class FolderChooserHandler implements ApplicationCallback, TreeWillExpandListener,
		TreeExpansionListener, TreeSelectionListener, FolderTreeListener, ItemListener, KeyListener, CellEditorListener,
		FocusListener{

		/**
		 * Set while valueChanged selects a combo entry itself, so itemStateChanged does not feed
		 * that selection back into the tree.
		 */
		private boolean ignoreSelection;
		
		public void parseAction(InstanceQuery query, String names[], int offset) {
			// Actions from components outside this panel are ignored.
			if (!panel.isAncestorOf(query.getBaseComponent()))
				return;
			// The command token sits just before offset.
			String cmd = names[offset - 1];
			if (cmd.equals("NewFolder")) {
				// Any rename in progress is finished before a folder is created.
				folderTree.stopEditing();
				TreePath parent = folderTree.getSelectionPath();
				if (parent != null) {
					// Expanding first loads the children so the new folder can be added under
					// them. On failure the parent is collapsed again and an error is shown.
					folderTree.expandPath(parent);
					TreePath selected =
						((FolderTreeModel)folderTree.getModel()).createFolder(parent);
					if (selected != null) {
						folderTree.setSelectionPath(selected);
						startRenaming();
					}
					else {
						folderTree.collapsePath(parent);
						CommonDialog.createErrorFormattedDialog(skinAPI, panel, null,
								"IDS_FCP_UNABLE_TO_CREATE_NEW_FOLDER", null).show(1);
					}
				}
			} else if (cmd.equals("DeleteFolder")) {
				folderTree.stopEditing();
				TreePath path = folderTree.getSelectionPath();
				if (path != null) {
					Object[] nodes = new Object[]{path.getLastPathComponent()};
					CommonDialog dialog = CommonDialog.createConfirmDeleteDialog(skinAPI, panel, null, nodes);
					dialog.show(1);
					// The dialog's result is read after show returns.
					boolean confirmed = dialog.getResult() == CommonDialog.YES;
					if (confirmed) {
						// valueChanged made the selected combo entry the last selected path's
						// entry, so with one selection it names the folder being deleted.
						RecentItem item = (RecentItem)recentCombo.getSelectedItem();
						if (((FolderTreeModel)folderTree.getModel()).deleteNode(path))
							recentCombo.removeItem(item);
						else {
							CommonDialog.createErrorCannotDeleteFileDialog(skinAPI, panel, null,
									nodes).show(1);
						}
					}
				}
			} else if (cmd.equals("Rename")) {
				startRenaming();
			}

		}

		/**
		 * Children are re-read before every expansion and dropped on collapse, so each expansion
		 * reflects the current disk state.
		 */
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			((FolderTreeModel)folderTree.getModel()).reloadNode(
					(FileNode)event.getPath().getLastPathComponent());
		}

		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {	
		}

		public void treeExpanded(TreeExpansionEvent event) {
		}

		public void treeCollapsed(TreeExpansionEvent event) {
			((FolderTreeModel)folderTree.getModel()).clearChildren(
					(FileNode)event.getPath().getLastPathComponent());
		}

		/**
		 * Also called with a null event from focusLost, so it reads the tree's selection rather
		 * than the event.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			TreePath[] paths = folderTree.getSelectionPaths(); 
			
			boolean enabled = paths != null;
			// Unless special folders are allowed, confirmation needs every selected node to be a
			// file-system path.
			if (enabled && !isChoosingSpecialFoldersAllowed()) {
				for (int i = 0; i < paths.length; i++) {
					if (!PathUtils.isFileSystem(
							((FileNode)paths[i].getLastPathComponent()).getFile())) {
						enabled = false;
						break;
					}
				}
			}
			
			enableConfirmation(enabled);
			
			boolean single = paths != null && paths.length == 1;			
			// Rename and delete need exactly one editable node. New folder needs one file-system
			// node that allows children.
			boolean editable = single &&
				((FileNode)paths[0].getLastPathComponent()).isEditable();
			renameBtn.setEnabled(editable);
			deleteFolderBtn.setEnabled(editable);
			newFolderBtn.setEnabled(single && PathUtils.isFileSystem(
					((FileNode)paths[0].getLastPathComponent()).getFile())
					&& ((FileNode)paths[0].getLastPathComponent()).getAllowsChildren());
			
			// The last selected path moves to the end of the recent list; removing before adding
			// avoids duplicates because RecentItem compares by node.
			recentCombo.setSelectedItem(null);
			if (paths != null) {
				RecentItem recent = new RecentItem(((FileNode)paths[paths.length - 1].getLastPathComponent()));
				recentCombo.removeItem(recent);
				recentCombo.addItem(recent);
				ignoreSelection = true;
				recentCombo.setSelectedItem(recent);
				ignoreSelection = false;
				recentCombo.setToolTipText(recent.toString());
			}
			else
				recentCombo.setToolTipText(null);
			
			fireSelectionChangeEvent();
		}
		
		/**
		 * Selects the renamed node and drops the old path's recent entry if the path changed, then
		 * leaves edit mode.
		 */
		public void nodeRenamed(TreePath selected, TreePath origin) {
			folderTree.setSelectionPath(selected);
			if (!selected.equals(origin)) {
				recentCombo.removeItem(new RecentItem(
						(FileNode)origin.getLastPathComponent()));
			}
			editingCanceled(null);
		}

		/**
		 * A failed rename shows an error and then leaves edit mode the same way.
		 */
		public void renameCancelled(TreePath path) {
			CommonDialog.createErrorCannotRenameDialog(skinAPI, panel, null,
					path.getLastPathComponent()).show(1);
			editingCanceled(null);
		}		
		
		/**
		 * Undoes startRenaming: detaches this listener and makes the tree read-only again, so the
		 * tree is editable only during a rename.
		 */
		public void editingCanceled(ChangeEvent e) {
			folderTree.getCellEditor().removeCellEditorListener(
					FolderChooserHandler.this);
			folderTree.setEditable(false);
		}

		public void editingStopped(ChangeEvent e) {
		}

		private void startRenaming() {
			// The guard keeps the listener from being added twice while an edit is already
			// running.
			if (!folderTree.isEditing()) {
				folderTree.setEditable(true);
				folderTree.getCellEditor().addCellEditorListener(FolderChooserHandler.this);
				TreePath selection = folderTree.getSelectionPath();
				folderTree.startEditingAtPath(selection);
			}
		}
		
		public void itemStateChanged(ItemEvent e) {
			// Only selections made by the user count; deselection events and the handler's own
			// combo updates are skipped.
			if (e.getStateChange() != ItemEvent.SELECTED || ignoreSelection)
				return;
			RecentItem item = (RecentItem)e.getItem();
			FileNode node = item.getNode();
			TreePath[] selections = folderTree.getSelectionPaths(); 
			// Acts only when the picked entry differs from the current single selection. An entry
			// that no longer resolves in the tree clears the selection and is removed, unselected
			// first so that the combo does not select its neighbour.
			if (selections == null || selections.length != 1 || 
					!node.equals(selections[0].getLastPathComponent())) {
				TreePath path = buildTreePath(node.getFile());
				folderTree.setSelectionPath(path);
				if (path == null) {
					recentCombo.setSelectedItem(null);
					recentCombo.removeItem(item);
				}
			}
		}

		
		/**
		 * Enter confirms when a folder is selected; F2 renames only when the rename button is both
		 * enabled and visible.
		 */
		public void keyPressed(KeyEvent ke) {
			switch (ke.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				if (getSelectedFolder() != null) {
					fireConfirmationEvent();
					ke.consume();
				}
				break;
			case KeyEvent.VK_F2:
				if (renameBtn.isEnabled() && renameBtn.isVisible()) {
					startRenaming();
					ke.consume();
				}
				break;
			}
		}
		
		public void keyReleased(KeyEvent ke) {
		}

		public void keyTyped(KeyEvent ke) {
		}
		
		public void focusGained(FocusEvent e) {
		}
		
		/**
		 * The selection listener is detached while the edit is committed so the rename does not
		 * trigger valueChanged mid-edit; it runs once afterwards if the edit stopped.
		 */
		public void focusLost(FocusEvent e) {
			folderTree.removeTreeSelectionListener(this);
			boolean editingStopped = folderTree.stopEditing();
			folderTree.addTreeSelectionListener(this);
			if (editingStopped) {
				valueChanged(null);
			}
		}
	}
	
	/**
	 * Combo entry wrapping a node; equality and hash follow the node so duplicate entries can be
	 * found and removed.
	 */
	private static class RecentItem {
		
		private final FileNode node;
		
		public RecentItem(FileNode node) {
			this.node = node;
		}
		
		public FileNode getNode() {
			return node;
		}
		
		public String toString() {
			// The full path, also used as the combo tooltip.
			return node.getFile().toString();
		}

		public boolean equals(Object obj) {
			if (obj == null || !obj.getClass().equals(getClass()))
				return false;
			return node.equals(((RecentItem)obj).node);
		}
		
		public int hashCode() {
			return node.hashCode();
		}
	}
	
	/**
	 * Draws recent entries with the node's icon and the node's own text instead of the full path.
	 */
	private static class RecentItemRenderer extends ModifiedListCellRenderer {
		
		RecentItemRenderer(ListCellRenderer renderer) {
			super(renderer);
		}
		
		protected void modify(Component comp, Object value) {
			JLabel label = (JLabel)comp;
			FileNode node = ((RecentItem)value).getNode();
			label.setIcon(node.getIcon());
			label.setText(node.toString());
		}
	}
	
	private static class RootSpec {
		
		public final File file;
		public final boolean showFiles;
		public final boolean hideHiddenFiles;
		
		/**
		 * Parameter order is file, showFiles, hideHiddenFiles, unlike setRootFolder, which takes
		 * hideHiddenFiles before showFiles.
		 */
		public RootSpec(File file, boolean showFiles, boolean hideHiddenFiles) {
			this.file = file;
			this.showFiles = showFiles;
			this.hideHiddenFiles = hideHiddenFiles;
		}
	}
		
}
