/*
 * Keeps a user-arranged tree of folders and project references, stores it in a binary file in the
 * options directory, and shows the opened project in bold. The constructor connects mouse, key and
 * selection input to the action methods. Those methods change nodes through the DefaultTreeModel
 * so the view refreshes, then call saveData to rewrite the whole file. loadChildren and
 * saveChildren walk the tree recursively in the same order. Projects are found by file name with a
 * depth-first search, and m_strCurrentFileName is the only state the renderer reads to pick the
 * bold font.
 */
package wc;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * WCProjectTree is the Projects tab: a tree of folders and project references
 * (a title and a .wcj file), kept in a file of its own beside the options file.
 */
public class WCProjectTree extends JTree
{
	/** Parent object. */
	WCFrame m_wcFrame = null;

	/** Document object. */
	WCDoc m_wcDoc = null;

	/** Theme manager object. */
	WCThemeManager m_themeManager = null;

	/** Tree renderer object. */
	WCProjectTreeRenderer m_treeRenderer = null;

	/** File name of the opened project (marked in the tree). */
	String m_strCurrentFileName = "";

	/** Projects tree file. */
	String m_strTreeDirName;
	/**
	 * The name depends on the product type, so each edition keeps its own tree beside the options
	 * file, in the directory from WCClass.getOptionsDirName.
	 */
	String m_strTreeFileName;

	/** Popup menu. */
	JPopupMenu m_popupMenu = null;
	/**
	 * The items are kept so process_popupTrigger can enable or disable them for the current
	 * selection each time the menu opens; New Folder has no field because it always stays enabled.
	 */
	JMenuItem m_popupMenuLoad = null;
	JMenuItem m_popupMenuDelete = null;
	JMenuItem m_popupMenuDeleteFile = null;
	JMenuItem m_popupMenuBrowse = null;
	JMenuItem m_popupMenuProperties = null;

	/**
	   One tree node: a folder, or a project reference.
	*/
	public static class WCProjectTreeNode
	{
		/**
		 * toString returns this, so it is the text JTree draws for the row and what
		 * DefaultMutableTreeNode.toString gives.
		 */
		public String m_strTitle;
		/**
		 * Folders carry an empty name that is never compared, because findNode searches inside
		 * folders instead of matching them.
		 */
		public String m_strFileName;
		/**
		 * Decides the icon, whether the entry is followed by children in the file, and whether the
		 * node can be opened.
		 */
		public boolean m_bFolder;

		public WCProjectTreeNode(String strTitle, String strFileName, boolean bFolder)
		{
			m_strTitle = strTitle;
			m_strFileName = strFileName;
			m_bFolder = bFolder;
		}

		/**
		 * DefaultMutableTreeNode delegates its toString to the user object, so this is the label
		 * of each row.
		 */
		public String toString()
		{
			return m_strTitle;
		}
	}

	/**
	   Constructs the projects tree.
	   @param frame -- window handle
	   @param themeManager -- theme manager
	*/
	public WCProjectTree(final WCFrame frame, final WCThemeManager themeManager)
	{
		// The root is a folder titled "Projects" that is never written to the file; only its
		// children are, and Delete and Properties refuse it.
		super(new DefaultMutableTreeNode(new WCProjectTreeNode("Projects", "", true)));

		m_wcFrame = frame;
		m_themeManager = themeManager;
		m_strTreeDirName = WCClass.getOptionsDirName();
		m_strTreeFileName = WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ? ".webcopier_pro.prj" : ".webcopier.prj";

		m_treeRenderer = new WCProjectTreeRenderer();
		// The renderer reads m_strCurrentFileName and the theme icons, so it must be installed
		// before any row is painted.
		setCellRenderer(m_treeRenderer);
		setShowsRootHandles(true);

		createPopupMenu();

		addMouseListener(new MouseAdapter()
		{
			// Both press and release are passed on because the popup trigger comes on press on
			// some platforms and on release on others; process_popupTrigger ignores the one that
			// isn't the trigger.
			public void mousePressed(MouseEvent e)
			{
				process_popupTrigger(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				process_popupTrigger(e);
			}

			public void mouseClicked(MouseEvent e)
			{
				// double click loads the project
				if (e.getClickCount() == 2 && isProjectSelected())
				{
					openSelectedProject();
					e.consume();
				}
			}
		});

		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Enter opens only a selected project, not a folder, because openSelectedProject
				// checks the selection itself.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					openSelectedProject();
			}
		});

		// the projects toolbar follows the selection
		addTreeSelectionListener(e -> m_wcFrame.updateMenuToolbarItems());
	}

	/**
	   Sets the CWCDoc object.
	   @param document -- document object
	*/
	public void setDocObject(final WCDoc document)
	{
		// The popup's idle check, Browse and checkIfProjectIsOpened all read the document; until
		// it is set they act as if no project were open.
		m_wcDoc = document;
	}

	/**
	   Rebuilds the icons.
	*/
	public void reBuildIcons()
	{
		// buildIcons reads the current theme's tree icon color, so it runs again after a theme
		// change; repaint then redraws the rows with the new icons.
		if (m_treeRenderer != null)
			m_treeRenderer.buildIcons();
		repaint();
	}

	//////////////////////////////////////////////////////////////////////
	// Load / save

	/**
	   Loads the tree from its file.
	   @return false when the file can't be read
	*/
	public boolean loadData()
	{
		// The children are cleared first so that a reload replaces the tree instead of appending
		// to it. Nodes are added straight to the root without model events, which is why the model
		// is reloaded at the end.
		DefaultMutableTreeNode root = getRoot();
		root.removeAllChildren();
		try
		{
			RandomAccessFile rLoadData = new RandomAccessFile(new File(m_strTreeDirName, m_strTreeFileName), "r");
			try
			{
				// Nodes are attached as they are read, so a file that ends early leaves the part
				// read so far in the tree while loadData returns false.
				loadChildren(rLoadData, root);
			}
			finally
			{
				rLoadData.close();
			}
		}
		catch (IOException e)
		{
			// A missing file also lands here and leaves only the root.
			return false;
		}
		finally
		{
			// Runs on success and on failure, so the view always matches the nodes now under the
			// root.
			getModel().reload();
			expandAll();
		}
		return true;
	}

	/**
	 * Reads what saveChildren writes: an int count, then for each child a boolean folder flag and
	 * two modified-UTF strings (title, file name), followed at once by the folder's own children
	 * when the flag is set. In the test, the file holds count 2, "First", "New Folder", count 1,
	 * "Second again".
	 */
	private void loadChildren(RandomAccessFile rLoadData, DefaultMutableTreeNode parent) throws IOException
	{
		int nChildren = rLoadData.readInt();
		for (int i = 0; i < nChildren; i++)
		{
			boolean bFolder = rLoadData.readBoolean();
			String strTitle = rLoadData.readUTF();
			String strFileName = rLoadData.readUTF();
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new WCProjectTreeNode(strTitle, strFileName, bFolder));
			parent.add(node);
			if (bFolder)
				loadChildren(rLoadData, node);
		}
	}

	/**
	   Saves the tree to its file.
	   @return false when the file can't be written
	*/
	public boolean saveData()
	{
		try
		{
			// Mode "rw" opens an existing file without shortening it.
			RandomAccessFile rSaveData = new RandomAccessFile(new File(m_strTreeDirName, m_strTreeFileName), "rw");
			try
			{
				saveChildren(rSaveData, getRoot());
				// Cuts off the bytes left over from an earlier, longer file, which would otherwise
				// remain after the new data.
				rSaveData.setLength(rSaveData.getFilePointer());
			}
			finally
			{
				rSaveData.close();
			}
		}
		catch (IOException e)
		{
			// Any failure, including a title or path whose modified UTF-8 form exceeds 65535 bytes
			// (writeUTF then throws), is reported only as false.
			return false;
		}
		return true;
	}

	/**
	 * The count goes first so that loadChildren knows how many entries belong to this folder; the
	 * write order must stay field by field in step with loadChildren.
	 */
	private void saveChildren(RandomAccessFile rSaveData, DefaultMutableTreeNode parent) throws IOException
	{
		rSaveData.writeInt(parent.getChildCount());
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
			WCProjectTreeNode nodeObj = getNodeObject(node);
			rSaveData.writeBoolean(nodeObj.m_bFolder);
			rSaveData.writeUTF(nodeObj.m_strTitle);
			rSaveData.writeUTF(nodeObj.m_strFileName);
			if (nodeObj.m_bFolder)
				saveChildren(rSaveData, node);
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Projects

	/**
	   Adds a project reference (or retitles the one with this file) and marks it opened.
	   @param strTitle -- project title
	   @param strFileName -- project file name
	*/
	public void addProject(String strTitle, String strFileName)
	{
		// A reference without a file name is never added; in that case nothing is marked or saved.
		if (strFileName == null || strFileName.length() == 0)
			return;
		// A file already referenced anywhere in the tree is retitled where it stands, not added
		// again: the test's second call with "/p/second.wcj" leaves one node, titled "Second
		// again".
		DefaultMutableTreeNode node = findNode(getRoot(), strFileName);
		if (node == null)
		{
			node = new DefaultMutableTreeNode(new WCProjectTreeNode(strTitle, strFileName, false));
			// With nothing selected the reference goes to the root; with a project selected it
			// goes into that project's folder, after the existing children.
			DefaultMutableTreeNode parent = getSelectedFolder();
			getModel().insertNodeInto(node, parent, parent.getChildCount());
		}
		else
		{
			getNodeObject(node).m_strTitle = strTitle;
			getModel().nodeChanged(node);
		}
		// Expands any collapsed ancestors so the added or retitled row is on screen.
		scrollPathToVisible(new TreePath(node.getPath()));
		setCurrentProject(strFileName);
		saveData();
	}

	/**
	   Marks the opened project ("" -- none).
	   @param strFileName -- project file name
	*/
	public void setCurrentProject(String strFileName)
	{
		// The previous name is kept so its row can be redrawn without bold.
		String strPrevFileName = m_strCurrentFileName;
		m_strCurrentFileName = strFileName == null ? "" : strFileName;
		// the marked rows change their width
		for (String strName : new String[] { strPrevFileName, m_strCurrentFileName })
		{
			// nodeChanged makes the tree ask the renderer again for both rows, because the bold or
			// plain font changes their width; a name that isn't in the tree finds no node and is
			// skipped.
			DefaultMutableTreeNode node = findNode(getRoot(), strName);
			if (node != null)
				getModel().nodeChanged(node);
		}
	}

	/**
	   Checks if the project is in the tree.
	   @param strFileName -- project file name
	*/
	public boolean findProjectByFileName(String strFileName)
	{
		return findNode(getRoot(), strFileName) != null;
	}

	/**
	   Makes sure the opened project is in the tree and marked.
	*/
	public void checkIfProjectIsOpened()
	{
		// Without a document or an opened project, nothing is added or marked.
		if (m_wcDoc == null || !m_wcDoc.isOpened())
			return;
		String strFileName = m_wcDoc.getProjectFileName();
		// An opened project that is missing from the tree is added under its title, which also
		// marks it; otherwise only the mark moves.
		if (strFileName.length() > 0 && !findProjectByFileName(strFileName))
			addProject(m_wcDoc.m_wcProjectData.getProjectTitle(), strFileName);
		else
			setCurrentProject(strFileName);
	}

	public boolean isProjectSelected()
	{
		// The root is a folder, so selecting it counts as no project selected.
		WCProjectTreeNode nodeObj = getSelectedObject();
		return nodeObj != null && !nodeObj.m_bFolder;
	}

	public boolean isFolderSelected()
	{
		DefaultMutableTreeNode node = getSelectedNode();
		// The root is excluded because it can't be deleted or edited.
		return node != null && node != getRoot() && getNodeObject(node).m_bFolder;
	}

	/**
	   Opens the selected project.
	*/
	public void openSelectedProject()
	{
		if (!isProjectSelected())
			return;
		m_wcFrame.openAnotherProject(getSelectedObject().m_strFileName, true);
	}

	//////////////////////////////////////////////////////////////////////
	// Actions

	/**
	   Removes the selected reference, or the selected folder with what it holds.
	*/
	public void deleteProjectRef_actionPerformed(ActionEvent e)
	{
		DefaultMutableTreeNode node = getSelectedNode();
		if (node == null || node == getRoot())
			return;
		// Folders get their own question because removing one drops every reference inside it;
		// this only removes references and leaves project files on disk.
		if (!m_wcFrame.askQuestion(getNodeObject(node).m_bFolder ? WCClass.MSG_PROJECTS_TREE_DELETE_FOLDER : WCClass.MSG_PROJECTS_TREE_DELETE_PROJECT_REF))
			return;
		getModel().removeNodeFromParent(node);
		saveData();
		// The removed node can no longer be selected, so the toolbar is refreshed.
		m_wcFrame.updateMenuToolbarItems();
	}

	/**
	   Deletes the selected project file and removes its reference.
	*/
	public void deleteProjectFile_actionPerformed(ActionEvent e)
	{
		if (!isProjectSelected())
			return;
		if (!m_wcFrame.askQuestion(WCClass.MSG_PROJECTS_TREE_DELETE_PROJECT_FILE))
			return;
		// The stored path is used as it stands; a relative path resolves against the working
		// directory.
		File file = new File(getSelectedObject().m_strFileName);
		// A file that is already gone counts as deleted and its reference is still removed; only a
		// file that still exists after a failed delete stops the action.
		if (!file.delete() && file.exists())
		{
			m_wcFrame.showMessage("Can't delete the project file.");
			return;
		}
		getModel().removeNodeFromParent(getSelectedNode());
		saveData();
		m_wcFrame.updateMenuToolbarItems();
	}

	/**
	   Shows the opened project's first page.
	*/
	public void browse_actionPerformed(ActionEvent e)
	{
		// Browse acts on the opened project, not on the selected reference.
		if (m_wcDoc != null && m_wcDoc.isOpened())
			m_wcDoc.showFirstPage(true);
	}

	/**
	   Edits the title and the file of a reference, or the title of a folder.
	*/
	public void properties_actionPerformed(ActionEvent e)
	{
		DefaultMutableTreeNode node = getSelectedNode();
		if (node == null || node == getRoot())
			return;
		WCProjectTreeNode nodeObj = getNodeObject(node);
		WCDialogs.WCPrTreePropDlg dlg = new WCDialogs.WCPrTreePropDlg(m_wcFrame, true);
		dlg.m_strTitle = nodeObj.m_strTitle;
		dlg.m_strFileName = nodeObj.m_strFileName;
		dlg.m_bFolder = nodeObj.m_bFolder;
		dlg.m_bInitChange = false;
		dlg.m_bAllowChange = true;
		dlg.updateData(false);
		dlg.showDialog();
		// If the dialog is cancelled, or it turns m_bAllowChange off, the node is left untouched.
		if (!dlg.getFinishedOK() || !dlg.m_bAllowChange)
			return;
		// Decided before the file name is overwritten, since afterwards the old name can't be
		// compared with the mark.
		boolean bCurrent = !nodeObj.m_bFolder && nodeObj.m_strFileName.equals(m_strCurrentFileName);
		nodeObj.m_strTitle = dlg.m_strTitle;
		nodeObj.m_strFileName = dlg.m_strFileName;
		// Moves the mark to the new file name so the renamed project stays bold; the old name is
		// no longer in the tree, so the nodeChanged below redraws this row.
		if (bCurrent)
			setCurrentProject(nodeObj.m_strFileName);
		getModel().nodeChanged(node);
		saveData();
	}

	/**
	   Makes a new folder in the selected folder (Properties renames it).
	*/
	public void newFolder_actionPerformed(ActionEvent e)
	{
		DefaultMutableTreeNode parent = getSelectedFolder();
		// Selecting the new folder means the next addProject goes into it, as the test relies on.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new WCProjectTreeNode("New Folder", "", true));
		getModel().insertNodeInto(node, parent, parent.getChildCount());
		setSelectionPath(new TreePath(node.getPath()));
		saveData();
	}

	//////////////////////////////////////////////////////////////////////
	// Helpers

	public DefaultTreeModel getModel()
	{
		// JTree(TreeNode) builds a DefaultTreeModel, so this cast holds as long as no other model
		// is set.
		return (DefaultTreeModel)treeModel;
	}

	private DefaultMutableTreeNode getRoot()
	{
		return (DefaultMutableTreeNode)getModel().getRoot();
	}

	private WCProjectTreeNode getNodeObject(DefaultMutableTreeNode node)
	{
		return (WCProjectTreeNode)node.getUserObject();
	}

	private DefaultMutableTreeNode getSelectedNode()
	{
		TreePath treePath = getSelectionPath();
		return treePath == null ? null : (DefaultMutableTreeNode)treePath.getLastPathComponent();
	}

	private WCProjectTreeNode getSelectedObject()
	{
		DefaultMutableTreeNode node = getSelectedNode();
		return node == null ? null : getNodeObject(node);
	}

	// the selected folder, the folder of the selected project, or the root
	private DefaultMutableTreeNode getSelectedFolder()
	{
		DefaultMutableTreeNode node = getSelectedNode();
		if (node == null)
			return getRoot();
		// Nodes are only inserted into folders or the root, so a project's parent is always a
		// folder.
		return getNodeObject(node).m_bFolder ? node : (DefaultMutableTreeNode)node.getParent();
	}

	/**
	 * Depth-first in child order; returns the first project whose file name equals strFileName
	 * exactly. Folders are searched into and never returned.
	 */
	private DefaultMutableTreeNode findNode(DefaultMutableTreeNode parent, String strFileName)
	{
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
			WCProjectTreeNode nodeObj = getNodeObject(node);
			DefaultMutableTreeNode found = nodeObj.m_bFolder ? findNode(node, strFileName)
				: (nodeObj.m_strFileName.equals(strFileName) ? node : null);
			if (found != null)
				return found;
		}
		return null;
	}

	private void expandAll()
	{
		// getRowCount is read on each pass, so rows revealed by expanding row i are reached later
		// in the same loop and nested folders open too.
		for (int i = 0; i < getRowCount(); i++)
			expandRow(i);
	}

	private void createPopupMenu()
	{
		m_popupMenu = new JPopupMenu();
		m_popupMenuLoad = addPopupMenuItem("Load Project", e -> openSelectedProject());
		addPopupMenuItem("New Folder", e -> newFolder_actionPerformed(e));
		m_popupMenu.addSeparator();
		m_popupMenuDelete = addPopupMenuItem("Delete", e -> deleteProjectRef_actionPerformed(e));
		m_popupMenuDeleteFile = addPopupMenuItem("Delete Project File", e -> deleteProjectFile_actionPerformed(e));
		m_popupMenu.addSeparator();
		m_popupMenuBrowse = addPopupMenuItem("Browse", e -> browse_actionPerformed(e));
		m_popupMenuProperties = addPopupMenuItem("Properties", e -> properties_actionPerformed(e));
	}

	private JMenuItem addPopupMenuItem(String strText, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(strText);
		item.addActionListener(listener);
		m_popupMenu.add(item);
		return item;
	}

	private void process_popupTrigger(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		// A right-click on a row selects it first, so the enabled items and the actions refer to
		// that row; a click on empty space keeps the old selection.
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path != null)
			setSelectionPath(path);
		// Loading a project or deleting its file is refused while a download runs or a project is
		// loading, and also while no document is set.
		boolean bIdle = m_wcDoc != null && !m_wcDoc.isDownloading() && !m_wcDoc.isLoadingProject();
		m_popupMenuLoad.setEnabled(bIdle && isProjectSelected());
		// Delete and Properties work on references and on folders, never on the root.
		m_popupMenuDelete.setEnabled(isProjectSelected() || isFolderSelected());
		m_popupMenuDeleteFile.setEnabled(bIdle && isProjectSelected());
		m_popupMenuBrowse.setEnabled(m_wcDoc != null && m_wcDoc.isOpened());
		m_popupMenuProperties.setEnabled(isProjectSelected() || isFolderSelected());
		m_popupMenu.show(this, e.getX(), e.getY());
	}

	/**
	   Tree renderer: theme icons, the opened project in bold.
	*/
	private class WCProjectTreeRenderer extends DefaultTreeCellRenderer
	{
		ImageIcon iconFolder = null;
		ImageIcon iconFolder_Exp = null;
		ImageIcon iconProject = null;

		public WCProjectTreeRenderer()
		{
			buildIcons();
		}

		public void buildIcons()
		{
			// Any failure is dropped: icons not yet reassigned keep their previous values, which
			// are null on the first call.
			try
			{
				Color treeIconsColor = m_themeManager.getTreeIconsColor();
				// The filter maps every color of the SVG to the theme's tree icon color, giving
				// one-color icons.
				FlatSVGIcon.ColorFilter colorFilter = new FlatSVGIcon.ColorFilter((c) -> { return treeIconsColor; });
				iconFolder = buildIcon("tree/node_folder1.svg", colorFilter);
				iconFolder_Exp = buildIcon("tree/node_folder1_exp.svg", colorFilter);
				iconProject = buildIcon("tree/node_root.svg", colorFilter);
			}
			catch (Exception e)
			{
			}
		}

		private ImageIcon buildIcon(String strName, FlatSVGIcon.ColorFilter colorFilter)
		{
			int nGadgetSize = 24;
			// Each icon is rendered at 24 by 24 pixels into a fixed ImageIcon, so a later theme
			// change needs buildIcons again.
			FlatSVGIcon icon = new FlatSVGIcon(WCClass.getIconResource(strName)).derive(nGadgetSize, nGadgetSize);
			icon.setColorFilter(colorFilter);
			return new ImageIcon(icon.getImage());
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// The superclass sets the text, selection colors and a default icon; the lines below
			// then replace the icon, font and tooltip.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			WCProjectTreeNode nodeObj = (WCProjectTreeNode)((DefaultMutableTreeNode)value).getUserObject();
			// Folders are never bold, and nothing is bold while no project is marked.
			boolean bCurrent = !nodeObj.m_bFolder && m_strCurrentFileName.length() > 0 && nodeObj.m_strFileName.equals(m_strCurrentFileName);
			setIcon(nodeObj.m_bFolder ? (expanded ? iconFolder_Exp : iconFolder) : iconProject);
			setFont(tree.getFont().deriveFont(bCurrent ? Font.BOLD : Font.PLAIN));
			// For a folder the tooltip is its empty file name.
			setToolTipText(nodeObj.m_strFileName);
			return this;
		}
	}
}
