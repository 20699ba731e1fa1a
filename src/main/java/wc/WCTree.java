package wc;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTree view of a WCDoc. Each DefaultMutableTreeNode holds a WCTreeNode whose m_cNode points to
 * the WCDocNode, and each WCDocNode keeps its tree node in m_treeNode. The document is attached
 * later through setDocObject, and until then m_wcDoc is null.
 */
public class WCTree extends JTree
{
	/** Parent object. */
	WCFrame m_wcFrame = null;

	/** Document object. */
	WCDoc m_wcDoc = null;

	/** Theme manager object. */
	WCThemeManager m_themeManager = null;

	/** Tree renderer object. */
	WCTreeRenderer m_treeRenderer = null;

	/** Popup menu. */
	JPopupMenu m_popupMenu = null;
	/**
	 * The enabled state of these items is recomputed by enablePopupMenuItems before each display.
	 */
	JMenuItem m_popupMenuBrowse = null;
	JMenuItem m_popupMenuStartDownload = null;
	JMenuItem m_popupMenuPauseDownload = null;
	JMenuItem m_popupMenuStopDownload = null;
	JMenuItem m_popupMenuAddUrlFilter = null;
	JCheckBoxMenuItem m_popupMenuSelect = null;
	JMenuItem m_popupMenuDownloadBranch = null;
	JMenuItem m_popupMenuFind = null;
	JMenuItem m_popupMenuAddLink = null;
	JMenuItem m_popupMenuDeleteLink = null;
	JMenuItem m_popupMenuShowInExplorer = null;
	JMenuItem m_popupMenuProperties = null;

	/**
	   Constructs the window tree.
	   @param frame -- window handle
	   @param themeManager -- theme manager
	*/
	public WCTree(final WCFrame frame, final WCThemeManager themeManager)
	{
		super();

		// save window handle
		m_wcFrame = frame;

		// no document object yet
		m_wcDoc = null;

		// save theme manager
		m_themeManager = themeManager;

		// set tree renderer
		m_treeRenderer = new WCTreeRenderer();
		// The renderer built just above calls buildIcons, which reads m_themeManager, so the theme
		// manager has to be saved before the renderer is created. With a null manager the
		// exception is swallowed inside buildIcons and every icon stays null.
		setCellRenderer(m_treeRenderer);

		// setup empty tree
		removeNodes();

		// don't show root handle
		setShowsRootHandles(false);

		// create popup menu
		createPopupMenu();

		// add mouse handler
		addMouseListener(new MouseListener()
		{
			// isPopupTrigger is true on press on some platforms and on release on others, so both
			// events are checked.
			public void mousePressed(MouseEvent e)
			{
				// check popup menu
				if (checkIfShowPopupMenu(e))
					showPopupMenu(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				// check popup menu
				if (checkIfShowPopupMenu(e))
					showPopupMenu(e);
			}

			public void mouseEntered(MouseEvent e)
			{
			}

			public void mouseExited(MouseEvent e)
			{
			}

			public void mouseClicked(MouseEvent e)
			{
				process_mouseClicked(e);
			}
		});

		// add key listener
		addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				process_keyPressed(e);
			}

			public void keyReleased(KeyEvent e)
			{
			}

			public void keyTyped(KeyEvent e)
			{
			}
		});
	}

	/**
	   Sets the CWCDoc object.
	   @param document -- document object
	*/
	public void setDocObject(final WCDoc document)
	{
		// save document value
		m_wcDoc = document;
	}

	/**
	   Rebuilds the icons.
	*/
	public void reBuildIcons()
	{
		if (m_treeRenderer != null)
			m_treeRenderer.buildIcons();
	}

	/**
	   Removes all tree nodes.
	*/
	public void removeNodes()
	{
		// JTree() installs a DefaultTreeModel holding sample data, which makes this cast hold. Its
		// children are cleared and the root is replaced by an empty placeholder.
		DefaultTreeModel treeModel = (DefaultTreeModel) this.treeModel;

		// remove all existing children
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		root.removeAllChildren();

		// empty out the root tree node
		DefaultMutableTreeNode docNode = new DefaultMutableTreeNode(new WCTreeNode("", null));
		// The placeholder root carries a null WCDocNode. getSelNodesObjects skips it, so an empty
		// tree yields no selected objects, and the renderer draws it with iconEmpty.
		treeModel.setRoot(docNode);

		// don't show root handle
		setShowsRootHandles(false);

		// update treeModel
		treeModel.reload();
	}

	/**
	   Returns the tree root node object.
	   @return node object
	*/
	public DefaultMutableTreeNode getRoot()
	{
		return (DefaultMutableTreeNode)treeModel.getRoot();
	}

	/**
	   Sets the root tree node.
	   @param text -- node description
	   @param nodeObj -- node object
	   @return tree node
	*/
	public DefaultMutableTreeNode setRoot(final String text, final WCDocNode nodeObj)
	{
		DefaultTreeModel treeModel = (DefaultTreeModel) this.treeModel;

		// set root node
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(new WCTreeNode(text, nodeObj));
		// Only the view changes here. nodeObj.m_treeNode is not set, so the caller has to store
		// the returned node for addNode and updateNodes to find it as a parent.
		treeModel.setRoot(treeNode);

		// select root node
		selectRootNode();

		return treeNode;
	}

	/**
	   Adds a new tree node.
	   @param text -- node description
	   @param nodeObj -- node object
	   @param parentTreeNode -- parent tree node
	   @return tree node
	*/
	public DefaultMutableTreeNode addNode(final String text, final WCDocNode nodeObj,
		final DefaultMutableTreeNode parentTreeNode)
	{
		// Returns null when the parent is null, or when the project shows only HTML
		// (getTreeFileTypes() == 1) and the node is neither root nor HTML. It also returns null on
		// any exception, such as a null m_wcDoc or nodeObj. Root handles are switched on even when
		// the node is then filtered out. DefaultMutableTreeNode.add sends no model event, so the
		// new node appears only after an ancestor is reloaded.
		DefaultMutableTreeNode treeNode = null;

		try
		{

		// check tree node
		if (parentTreeNode == null)
			return null;

		// first child node added -> show root handle
		setShowsRootHandles(true);

		// check tree file types (type 1 = root, file type 1 = html)
		if (
			(m_wcDoc.m_wcProjectData.getTreeFileTypes() == 1) &&
			(nodeObj.m_nType != WCDocNode.NDT_ROOT) &&
			(nodeObj.m_nFileType != WCDocNode.FT_HTML)
			)
			return null;

		// create new tree node
		treeNode = new DefaultMutableTreeNode(new WCTreeNode(text, nodeObj));

		// add node to parent
		parentTreeNode.add(treeNode);

		}
		catch (Exception e)
		{
		}

		return treeNode;
	}

	/**
	   Expand tree first 2 nodes.
	*/
	public void expandFirstNodes()
	{
		// expand first node
		expandRow(0);

		// expand next node
		expandRow(1);
	}

	/**
	   Updates tree node name and icon.
	   @param updateIcon -- flag to update the child nodes too
	   @param nodeObj -- node object
	   @param updateState -- update state
	   @return TRUE or FALSE
	*/
	public boolean updateTreeNode(
		final boolean updateIcon,				// flag to update the child nodes too
		final WCDocNode nodeObj,				// node object
		final int updateState					// update state
		)
	{
		// Passing nodeObj as both current and start node keeps the walk inside nodeObj's own
		// subtree.
		if (nodeObj == null)
			return false;

		// update node
		return updateNodes(updateIcon, nodeObj, nodeObj, updateState);
	}

	/**
	   Updates document node name and icon recusively.
	   @param updateIcon -- flag to update the child nodes too
	   @param nodeObj -- node object
	   @param startNodeObj -- node object from where update started
	   @param updateState -- update state
	   @return TRUE or FALSE
	*/
	private boolean updateNodes(
		final boolean updateIcon,				// flag to update the child nodes too
		final WCDocNode nodeObj,				// node object
		final WCDocNode startNodeObj,			// node object from where update started
		final int updateState					// update state
		)
	{
		try
		{

		if (nodeObj == null)
			return false;

		WCTreeNode treeNodeObj = null;

		// A document node without a tree node gets one under its parent's tree node. If the parent
		// has none either, addNode returns null and the node stays without one.
		if (nodeObj.m_treeNode == null)
		{
			// create entirely new node and append to the parent node
			WCDocNode cParentNode = nodeObj.m_cParentNode;
			if (cParentNode != null)
			{
				nodeObj.m_treeNode =
					addNode(nodeObj.m_strTitle, nodeObj, cParentNode.m_treeNode);
			}
		}
		else
		{
			// update node name
			treeNodeObj = new WCTreeNode(nodeObj.m_strTitle, nodeObj);
			// The user object is replaced because the label comes from WCTreeNode.toString, which
			// is built from the current title. The reload makes the view pick up the new text and
			// icon, and also any children attached with addNode.
			nodeObj.m_treeNode.setUserObject(treeNodeObj);
			((DefaultTreeModel)treeModel).reload(nodeObj.m_treeNode);
		}

		// With updateIcon set, the walk goes to the first child and then along each next-sibling
		// chain, so the whole subtree is visited while the start node's own siblings are skipped.
		// Each sibling adds one level of recursion. Exceptions end the walk silently and true is
		// still returned. False is returned only for a null node.
		if (updateIcon)
		{
			// process childrens
			if (nodeObj.m_cChildNode != null)
				updateNodes(updateIcon, nodeObj.m_cChildNode, startNodeObj, updateState);

			// process next siblings
			if ((nodeObj != startNodeObj) && (nodeObj.m_cNextNode != null))
				updateNodes(updateIcon, nodeObj.m_cNextNode, startNodeObj, updateState);
		}

		}
		catch (Exception e)
		{
		}

		return true;
	}

	/**
	   Expand specific tree node.
	   @param treeNode -- tree node
	   @param expandType -- expand type
	*/
	private void expandTree(
		final DefaultMutableTreeNode treeNode,			// tree node
		final int expandType							// expand type
		)
	{
		// check type of expand
		switch (expandType)
		{
		case 1:
			// expand current node
			expandPath(new TreePath(treeNode.getPath()));
			break;

		case 2:
		case 3:
			// if node have any childrens, collapse them
			collapsePath(new TreePath(treeNode.getPath()));
			break;

		default:
			break;
		}
	}

	/**
	   Expand specific tree node (recursively).
	   @param treeNode -- tree node
	*/
	private void expandTreeNode(final DefaultMutableTreeNode treeNode)
	{
		if (treeNode == null)
			return;

		// expand node
		expandPath(new TreePath(treeNode.getPath()));

		// expand children
		if (treeNode.getChildCount() != 0)
		{
			// Recursion goes to the first child and then to each next sibling, one level deeper
			// per sibling, so a node with many children needs a deep stack. getNextSibling looks
			// up the node's index in its parent on every call.
			expandTreeNode((DefaultMutableTreeNode)treeNode.getChildAt(0));
		}

		// expand next sibling
		if (treeNode.getNextSibling() != null)
		{
			expandTreeNode(treeNode.getNextSibling());
		}
	}

	/**
	   Expand all nodes.
	*/
	public void expandAllNodes()
	{
		// expand all nodes recursively
		expandTreeNode(getRoot());

		// select root node
		selectRootNode();
	}

	/**
	   Collapse all nodes.
	*/
	public void collapseAllNodes()
	{
		// get root node
		DefaultMutableTreeNode treeNode = getRoot();
		// Collapsing the root path hides every node below it.
		if (treeNode == null)
			return;

		// collapse all nodes
		collapsePath(new TreePath(treeNode.getPath()));
	}

	/**
	   Select root tree node.
	*/
	public void selectRootNode()
	{
		// get root node
		DefaultMutableTreeNode treeNode = getRoot();
		if (treeNode == null)
			return;

		// select root node
		TreePath treePath = new TreePath(treeNode.getPath());
		setSelectionPath(treePath);
		scrollPathToVisible(treePath);
	}

	/**
	   Shows document node properties (dialog).
	*/
	public void showNodeProperties()
	{
		WCDocNode docNode = null;
		boolean bMultiSelect = false;
		boolean bIsError = false;

		// get selected object
		Vector vNodes = getSelNodesObjects();
		if (vNodes.size() == 0)
			return;
		
		// check if multi selection
		if (vNodes.size() > 1)
			bMultiSelect = true;

		// show properties dialog
		WCDialogs.WCPropDlg dlg = new WCDialogs.WCPropDlg(m_wcFrame, true);

		// check if multi select
		if (bMultiSelect == false)
		{
			// A single root selection switches to the root dialog, which reads the selection
			// again.
			docNode = (WCDocNode)vNodes.get(0);
			if (docNode == null)
				return;

			// check if domain (root node)
			if (docNode.m_nType == WCDocNode.NDT_ROOT)
			{
				showRootNodeProperties();
				return;
			}

			// check if error occurred
			if (
				(docNode.getStatus() == WCDocNode.NSTATUS_ERROR) &&
				(docNode.getSubStatusCode() == -1)
				)
				bIsError = true;

			// fill out dialog with current data
			dlg.m_strTitle = docNode.getTitle();
			dlg.m_strURL = docNode.getURL();
			dlg.m_strFileName = docNode.getFileName();
			dlg.m_strStatus = docNode.getStatusDescription();
			dlg.m_strFileSize = m_wcDoc.getFileSizeString(
				docNode.m_dwFileSize, false, bIsError);
			dlg.m_strLevel = Integer.toString(docNode.m_nLinkLevel);
			dlg.m_bInitChange = false;
			dlg.m_bAllowChange = true;
		}
		else
		{
			long lFileSize = 0;

			// calculate total size
			for (int ii = 0; ii < vNodes.size(); ii++)
			{
				docNode = (WCDocNode)vNodes.get(ii);

				// check domain
				if (docNode != null)
				{
					if (docNode.m_nType != WCDocNode.NDT_ROOT)
					{
						lFileSize += docNode.m_dwFileSize;
					}
				}
			}

			// fill out dialog with data
			dlg.m_strTitle = "";
			dlg.m_strURL = "";
			dlg.m_strFileName = "";
			dlg.m_strStatus = "";
			dlg.m_strFileSize = m_wcDoc.getFileSizeString(lFileSize, false);
			dlg.m_strLevel = "";
			dlg.m_bInitChange = false;
			dlg.m_bAllowChange = false; // don't allow change when multiple select
		}

		dlg.updateData(false);
		dlg.showDialog();
		if (dlg.getFinishedOK() == false)
			return;

		// update tree
		if ((dlg.m_bAllowChange == true) && (bMultiSelect == false))
		{
			if (docNode == null)
				return;

			// After OK, each changed field is written back and marks the document changed. Only a
			// title change refreshes the tree node, since the tree label is the title.
			if (dlg.m_strTitle.compareTo(docNode.getTitle()) != 0)
			{
				docNode.setTitle(dlg.m_strTitle);
				m_wcDoc.setDocIsChanged(true);

				updateTreeNode(false, docNode, m_wcDoc.m_wcProjectData.getTreeUpdateState());
			}

			if (dlg.m_strURL.compareTo(docNode.getURL()) != 0)
			{
				docNode.setURL(dlg.m_strURL);
				m_wcDoc.setDocIsChanged(true);
			}

			if (dlg.m_strFileName.compareTo(docNode.getFileName()) != 0)
			{
				docNode.setFileName(dlg.m_strFileName);
				m_wcDoc.setDocIsChanged(true);
			}
		}
	}

	/**
	   Shows root node properties (dialog).
	*/
	public void showRootNodeProperties()
	{
		WCDocNode docNode = null;
		boolean bMultiSelect = false;

		// get selected object
		Vector vNodes = getSelNodesObjects();
		if (vNodes.size() == 0)
			return;
		
		// check if multi selection
		if (vNodes.size() > 1)
			bMultiSelect = true;
		// A multiple selection shows nothing, and so does a single node that is not the root.
		if (bMultiSelect == true)
			return; // don't respond on multi selection

		// create dialog instance
		WCDialogs.WCPropRootDlg dlg = new WCDialogs.WCPropRootDlg(m_wcFrame, true);

		docNode = (WCDocNode)vNodes.get(0);
		if ((docNode == null) || (docNode.m_nType != WCDocNode.NDT_ROOT))
			return;

		// get tree info data
		WCMisc pInt1 = new WCMisc();
		WCMisc pInt2 = new WCMisc();
		WCMisc pInt3 = new WCMisc();
		WCMisc pInt4 = new WCMisc();
		WCMisc pInt5 = new WCMisc();
		// findTreeInfo fills the five holders as out parameters, read below as found links,
		// downloaded links, total size, filtered links and errors in that order. If it returns
		// false, the dialog opens without these values.
		if (
			(m_wcDoc.findTreeInfo(pInt1.m_pInt, pInt2.m_pInt,
				pInt3.m_pLong, pInt4.m_pInt, pInt5.m_pInt) == true)
			)
		{
			// fill out dialog with current data
			dlg.m_strTitle = docNode.getTitle();
			dlg.m_strURL = m_wcDoc.m_wcProjectData.getProjectURL(0);
			dlg.m_strFoundLinks = Integer.toString(pInt1.m_pInt.m_nData);
			dlg.m_strDownlLinks = Integer.toString(pInt2.m_pInt.m_nData);
			dlg.m_strErrors = Integer.toString(pInt5.m_pInt.m_nData);
			dlg.m_strFilteredLinks = Integer.toString(pInt4.m_pInt.m_nData);
			dlg.m_strTotalSize =
				m_wcDoc.getFileSizeString(pInt3.m_pLong.m_lData, false);
		}

		dlg.updateData(false);
		dlg.showDialog();
		return;
	}

	/**
	   Creates the popup menu.
	*/
	private void createPopupMenu()
	{
		// create popup menu items
		try
		{

		m_popupMenu = new JPopupMenu();
		// A heavyweight popup gets its own native window, so heavyweight components overlapping
		// the tree cannot cover it.
		m_popupMenu.setLightWeightPopupEnabled(false);

		m_popupMenuBrowse = new JMenuItem("Browse Downloaded Files");
		m_popupMenuBrowse.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browse_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuBrowse);

		m_popupMenu.addSeparator();

		m_popupMenuStartDownload = new JMenuItem("Start Download");
		m_popupMenuStartDownload.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				startDownload_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuStartDownload);

		m_popupMenuPauseDownload = new JMenuItem("Pause Download");
		m_popupMenuPauseDownload.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pauseDownload_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuPauseDownload);

		m_popupMenuStopDownload = new JMenuItem("Stop Download");
		m_popupMenuStopDownload.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stopDownload_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuStopDownload);

		m_popupMenu.addSeparator();

		m_popupMenuAddUrlFilter = new JMenuItem("Add URL Filter...");
		m_popupMenuAddUrlFilter.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addUrlFilter_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuAddUrlFilter);

		m_popupMenuSelect = new JCheckBoxMenuItem("Select for next download");
		m_popupMenuSelect.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				select_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuSelect);

		m_popupMenuDownloadBranch = new JMenuItem("Download this branch");
		m_popupMenuDownloadBranch.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				downloadBranch_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuDownloadBranch);

		m_popupMenu.addSeparator();

		m_popupMenuFind = new JMenuItem("Find...");
		m_popupMenuFind.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				find_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuFind);

		m_popupMenuAddLink = new JMenuItem("Add Link...");
		m_popupMenuAddLink.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addLink_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuAddLink);

		m_popupMenuDeleteLink = new JMenuItem("Delete Link...");
		m_popupMenuDeleteLink.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteLink_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuDeleteLink);

		m_popupMenu.addSeparator();

		// Only the label differs by platform; the action is the same everywhere.
		String strName = "System Explorer";
		if (WCClass.getOsType() == WCClass.OS_MAC)
			strName = "Finder";
		else
		if (WCClass.getOsType() == WCClass.OS_WINDOWS)
			strName = "File Explorer";
		
		m_popupMenuShowInExplorer = new JMenuItem("Show in " + strName);
		m_popupMenuShowInExplorer.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showInExplorer_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuShowInExplorer);

		m_popupMenu.addSeparator();

		m_popupMenuProperties = new JMenuItem("Properties...");
		m_popupMenuProperties.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				properties_actionPerformed(e);
			}
		});
		m_popupMenu.add(m_popupMenuProperties);

		}
		catch (Exception ex)
		{
		}
	}

	/**
	   Enables popup menu items.
	*/
	public void enablePopupMenuItems()
	{
		WCDocNode pNode = null;
		boolean bMultiSelect = false;
		boolean bNoDownloadFile = false;
		boolean bDownloadCtrl = true;

		// This runs before each popup display, since the selection and download state change
		// between displays.
		if (getSelectionCount() > 1)
			bMultiSelect = true;

		// When this branch runs, m_wcDoc may be null. Every enable test below puts bNoDownloadFile
		// or bDownloadCtrl first, and both are false here, so && stops before m_wcDoc is touched.
		// Keep that order when adding conditions.
		if ((m_wcDoc == null) || (m_wcDoc.isOpened() == false))
		{
			// no opened document
			pNode = null;
			bNoDownloadFile = true;
			bDownloadCtrl = false;
		}
		else
		{
			// get selected object
			Vector vNodes = getSelNodesObjects();
			boolean bFileOnly = false;

			// check if any non-root node is selected
			for (int ii = 0; ii < vNodes.size(); ii++)
			{
				// Download controls need at least one non-root node in the selection, so a
				// selection holding only the root disables them. The cast relies on
				// getSelNodesObjects returning only WCDocNode objects.
				if (((WCDocNode)vNodes.get(ii)).m_nType != WCDocNode.NDT_ROOT)
				{
					bFileOnly = true;
					break;
				}
			}

			// enable popup gadgets
			if (vNodes.size() > 0)
			{
				// The check mark shows the first node's selected substatus, and only for a single
				// selection with download controls enabled.
				pNode = (WCDocNode)vNodes.get(0);
				if (bFileOnly == false)
					bDownloadCtrl = false;
			}
			else
			{
				pNode = null;
				bDownloadCtrl = false;
			}
		}

		// start download
		m_popupMenuStartDownload.setEnabled(
			(bNoDownloadFile == false) && (m_wcDoc.isDownloading() == false));
		// stop download
		m_popupMenuStopDownload.setEnabled(
			(bNoDownloadFile == false) && (m_wcDoc.isDownloading() == true));
		// add url filter
		m_popupMenuAddUrlFilter.setEnabled(bDownloadCtrl);
		// select for next download
		m_popupMenuSelect.setEnabled(
			(bDownloadCtrl == true) && (m_wcDoc.isDownloading() == false));
		// select/unselect in single selection
		m_popupMenuSelect.setSelected(
			(bDownloadCtrl == true) && (bMultiSelect == false) && (pNode != null) && 
			(pNode.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED));
		// download branch
		m_popupMenuDownloadBranch.setEnabled(
			(bDownloadCtrl == true) && (m_wcDoc.isDownloading() == false));
		// find
		m_popupMenuFind.setEnabled(bNoDownloadFile == false);
		// add link
		m_popupMenuAddLink.setEnabled(bNoDownloadFile == false);
		// delete link
		m_popupMenuDeleteLink.setEnabled((bNoDownloadFile == false) && (pNode != null));
		// show in explorer
		m_popupMenuShowInExplorer.setEnabled(canShowInExplorer());
		// properties
		m_popupMenuProperties.setEnabled((bNoDownloadFile == false) && (pNode != null));
	}

	/**
	   Processes mouse click message.
	   @param event -- event object
	*/
	private void process_mouseClicked(final MouseEvent event)
	{
		// check double click
		if (event.getClickCount() == 2)
		{
			// show node URL
			showSelectedNodeURL();
			event.consume();
		}
	}

	/**
	   Processes key pressed message.
	   @param event -- event object
	*/
	private void process_keyPressed(final KeyEvent event)
	{
		// check hit enter key
		if (event.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// show node URL
			showSelectedNodeURL();
		}
	}

	/**
	   Checks event for popup menu display.
	   @param event -- event object
	   @return TRUE or FALSE
	*/
	private boolean checkIfShowPopupMenu(final MouseEvent event)
	{
		// check if popup menu
		if (event.isPopupTrigger())
		{
			return true;
		}

		return false;
	}

	/**
	   Shows popup menu.
	   @param event -- event object
	*/
	private void showPopupMenu(final MouseEvent event)
	{
		// enable menu items
		enablePopupMenuItems();

		// show menu
		m_popupMenu.show(this, event.getX(), event.getY());
	}

	/**
	   Shows selected file view.
	*/
	private void showSelectedNodeURL()
	{
		// get selected file
		WCTreeNode treeNodeObj = null;
		TreePath treePath = getSelectionPath();
		if (treePath == null)
			return;

		DefaultMutableTreeNode treeNode =
			(DefaultMutableTreeNode)treePath.getLastPathComponent();
		if (treeNode == null)
			return;

		treeNodeObj = (WCTreeNode)treeNode.getUserObject();
		if (treeNodeObj == null)
			return;
	
		// check node
		if (treeNodeObj.m_cNode == null)
			return;

		// get tree node object (root node -> use its first child)
		WCDocNode docNode = treeNodeObj.m_cNode;
		// Opening the root opens its first child instead. A file name, when set, is preferred over
		// the URL. The internal browser is used only when the project does not ask for the
		// external one and the frame has one.
		if (docNode.m_nType == WCDocNode.NDT_ROOT)
			docNode = treeNodeObj.m_cNode.m_cChildNode;
		if (docNode == null)
			return;

		// get node URL
		String strURL = "";
		// m_strFileName must be non-null here, or length() throws.
		if (docNode.m_strFileName.length() != 0)
			strURL = docNode.m_strFileName;
		else
			strURL = docNode.m_strURL;

		// check if use system browser
		if (
			(m_wcDoc.m_wcProjectData.getUseExtBrowser() == false) &&
			(m_wcFrame.hasInternalBrowser() == true)
			)
		{
			// show URL document in internal browser
			m_wcFrame.showURL(strURL);
		}
		else
		{
			// show URL in system browser
			WCClass.showUrlInBrowser(strURL);
		}
	}

	// *** menu event functions ***

	public void browse_actionPerformed(ActionEvent event)
	{
		try
		{
			// show first page option
			boolean bShowFirstPage = true;

			// show first page
			m_wcDoc.showFirstPage(bShowFirstPage);
		}
		catch (Exception e)
		{
		}
	}

	public void startDownload_actionPerformed(ActionEvent event)
	{
		// start download
		m_wcFrame.jMenuProjectStart_actionPerformed(event);
	}

	public void pauseDownload_actionPerformed(ActionEvent event)
	{
		// pause download
		m_wcFrame.jMenuProjectPause_actionPerformed(event);
	}

	public void stopDownload_actionPerformed(ActionEvent event)
	{
		// stop download
		m_wcFrame.jMenuProjectStop_actionPerformed(event);
	}

	public void addUrlFilter_actionPerformed(ActionEvent event)
	{
		// add URL filter
		m_wcFrame.jMenuProjectAddUrlFilter_actionPerformed(event);
	}

	public void select_actionPerformed(ActionEvent event)
	{
		// start select for next download function
		m_wcFrame.jMenuProjectSelectDownload_actionPerformed(event);
	}

	public void downloadBranch_actionPerformed(ActionEvent event)
	{
		// download branch
		m_wcFrame.jMenuProjectDownloadBranch_actionPerformed(event);
	}

	public void find_actionPerformed(ActionEvent event)
	{
		// show find dialog
		WCDialogs.WCFindDlg dlg = new WCDialogs.WCFindDlg(m_wcFrame, true);
		// The dialog keeps this tree so it can call callback_Find with the entered text.
		dlg.m_cTree = this;
		dlg.updateData(false);
		dlg.showDialog();
	}

	/**
	   Results of find dialog method.
	   @param strText -- search text pattern (or HTML filter)
	   @param   findType -- find type
	   @param   bMatchCase -- match case flag
	*/
	public void callback_Find(
		final String strText,		// search text pattern (or HTML filter)
		final int findType,			// find type
		final boolean bMatchCase	// match case flag
		)
	{
		WCDocNode pNode = null;

		// get selected object
		Vector vNodes = getSelNodesObjects();
		if (vNodes.size() == 0)
			return;

		// get selected node
		pNode = (WCDocNode)vNodes.get(0);

		// search for the next occurrence
		pNode = m_wcDoc.findNode(strText, findType, bMatchCase, pNode);
		if (pNode != null)
		{
			// select tree node
			DefaultMutableTreeNode pNodeTree = findTreeNode(pNode);
			if (pNodeTree != null)
			{
				if (pNodeTree != null)
					selectTreeNode(pNodeTree);

				return;
			}
		}

		// can't find more matches for the search text
		String strMask = "Can't find more matches for this text\n";
		// Find type 4 only changes the wording of the message to refer to a file.
		if (findType == 4)
			strMask = "Can't find more matches for this file\n";
			
		String strText2 = strMask + strText;
		m_wcFrame.showMessage(strText2);
	}

	/**
	 * Adding is refused while a download runs unpaused. The single selected node becomes the
	 * parent of the new links.
	 */
	public void addLink_actionPerformed(ActionEvent event)
	{
		// can't add if downloading
		if ((m_wcDoc.isDownloading() == true) && (m_wcDoc.isPaused() == false))
			return;

		WCDocNode rootNode = null;
		WCDocNode childNode = null;

		// get selected object
		Vector vNodes = getSelNodesObjects();
		if (vNodes.size() == 0)
			return;
		
		// check if multi selection
		if (vNodes.size() > 1)
			return; // don't add links for multi selection

		// get root node object
		rootNode = (WCDocNode)vNodes.get(0);

		// init dialog
		WCDialogs.WCPropDlg dlg = new WCDialogs.WCPropDlg(m_wcFrame, true);
		dlg.m_strTitle = "";
		dlg.m_strURL = "";
		dlg.m_strFileName = "";
		dlg.m_strStatus = "";
		dlg.m_strFileSize = "";
		dlg.m_strLevel = "";
		dlg.m_bInitChange = true;
		dlg.m_bAllowChange = true;

		// call properties dialog
		dlg.updateData(false);
		dlg.showDialog();
		if (dlg.getFinishedOK() == false)
			return;

		// decodeURL may turn the entered text into several URLs. When it fails or yields none, the
		// text is added unchanged as a single link. Children are attached without model events, so
		// the closing updateTreeNode on rootNode reloads that branch to show them.
		Vector vURLs = new Vector();
		int nURLs = 0;

		// decode the entered URL into a list of URLs
		if (m_wcDoc.decodeURL(dlg.m_strURL, vURLs) == true)
			nURLs = vURLs.size();

		if (nURLs == 0)
		{
			// create new document object
			childNode = m_wcDoc.addNewNode(dlg.m_strURL, dlg.m_strTitle, rootNode);
			if (childNode != null)
			{
				// add node to the tree view
				childNode.m_treeNode = addNode(
					childNode.m_strTitle, childNode, rootNode.m_treeNode);
			}
		}
		else
		{
			for (int jj = 0; jj < nURLs; jj++)
			{
				// create new node
				String strURL = (String)vURLs.get(jj);
				childNode = m_wcDoc.addNewNode(strURL, dlg.m_strTitle, rootNode);
				if (childNode == null)
					continue;
				childNode.m_treeNode = addNode(
					childNode.m_strTitle, childNode, rootNode.m_treeNode);
			}
		}

		// update tree node data
		updateTreeNode(false, rootNode, m_wcDoc.m_wcProjectData.getTreeUpdateState());
	}

	/**
	 * Deleting is refused while a download runs unpaused. In a multiple selection the question
	 * about downloaded files is asked if any selected node has an existing file, and the answer
	 * applies to all of them.
	 */
	public void deleteLink_actionPerformed(ActionEvent event)
	{
		// can't delete if downloading
		if ((m_wcDoc.isDownloading() == true) && (m_wcDoc.isPaused() == false))
			return;
	
		// Any exception ends the method silently, so in a multiple deletion the entries after the
		// failing one stay in place.
		try
		{	
		WCDocNode rootNode = null;
		boolean bSubNodes = false;
		boolean bMultiSelect = false;
		boolean bDeleteFiles = false;
		boolean bFileExists = false;

		// get selected object
		Vector vNodes = getSelNodesObjects();
		Vector vTreeNodes = getSelTreeNodes();
		if ((vNodes.size() == 0) || (vTreeNodes.size() == 0))
			return;
		
		// check if multi selection
		if (vNodes.size() > 1)
			bMultiSelect = true;

		// check item or items
		if (bMultiSelect == true)
		{
			for (int ii = 0; ii < vNodes.size(); ii++)
			{
				rootNode = (WCDocNode)vNodes.get(ii);
				if ((rootNode != null) && (m_wcDoc.fileExists(rootNode.m_strFileName)))
				{
					bFileExists = true;
					break;
				}
			}
		}
		else
		{
			// get root node object
			rootNode = (WCDocNode)vNodes.get(0);
			if (rootNode == null)
				return;

			// delete root is not allowed
			if (rootNode.m_nType == WCDocNode.NDT_ROOT)
				return;

			// check if childrens exist
			if (rootNode.m_cChildNode != null)
				bSubNodes = true;

			bFileExists = m_wcDoc.fileExists(rootNode.m_strFileName);
		}

		String strMsg;
		if (bMultiSelect == false)
		{
			// ask question
			if (bSubNodes == false)
				strMsg = "Do you want to delete this link?\n";
			else
				strMsg = "Do you want to delete this link \n and all its child links?\n";
		}
		else
			strMsg = "Do you want to delete these links?\n";

		// ask question
		boolean bResult = m_wcFrame.askQuestion(strMsg);
		if (bResult == false)
			return;

		// check if downloaded files exist
		if (bFileExists == true)
		{
			strMsg = "Do you also want to delete downloaded files?";
			// ask question
			bResult = m_wcFrame.askQuestion(strMsg);
			if (bResult == true)
				bDeleteFiles = true;
		}

		// get model
		DefaultTreeModel model = (DefaultTreeModel)getModel();

		if (bMultiSelect == false)
		{
			// get tree node object
			DefaultMutableTreeNode treeNode =
				(DefaultMutableTreeNode)vTreeNodes.get(0);

			// get next/previous tree node object
			DefaultMutableTreeNode nextTreeNode = treeNode.getNextSibling();
			// The node to select next is found before removeNodeFromParent, because once removed
			// the node has no parent and no siblings. The order tried is next sibling, previous
			// sibling, parent, then the root.
			if (nextTreeNode == null)
			{
				nextTreeNode = treeNode.getPreviousSibling();
				if (nextTreeNode == null)
				{
					// get parent tree node object
					nextTreeNode = (DefaultMutableTreeNode)treeNode.getParent();
					if (nextTreeNode == null)
					{
						// get root tree node object
						nextTreeNode = getRoot();
					}
				}
			}

			// remove tree node
			model.removeNodeFromParent(treeNode);

			// select next tree node
			if (nextTreeNode != null)
				selectTreeNode(nextTreeNode);

			// get node object
			rootNode = (WCDocNode)vNodes.get(0);
			// The tree node is removed first. deleteTreeNode then receives the document node
			// together with the user's choice on deleting downloaded files.
			m_wcDoc.deleteTreeNode(rootNode, bDeleteFiles);
		}
		else
		{
			for (int ii = 0; ii < vTreeNodes.size(); ii++)
			{
				// get tree node object
				DefaultMutableTreeNode treeNode =
					(DefaultMutableTreeNode)vTreeNodes.get(ii);

				// get next/previous tree node object
				DefaultMutableTreeNode nextTreeNode = treeNode.getNextSibling();
				if (nextTreeNode == null)
				{
					nextTreeNode = treeNode.getPreviousSibling();
					if (nextTreeNode == null)
					{
						// get parent tree node object
						nextTreeNode = (DefaultMutableTreeNode)treeNode.getParent();
						if (nextTreeNode == null)
						{
							// get root tree node object
							nextTreeNode = getRoot();
						}
					}
				}

				// remove tree node
				model.removeNodeFromParent(treeNode);

				// select next tree node
				if (nextTreeNode != null)
					selectTreeNode(nextTreeNode);

				// get node object
				rootNode = (WCDocNode)vNodes.get(ii);
				// Entry ii of vNodes is paired with entry ii of vTreeNodes. The pairing holds only
				// while every selected tree node carries a document node, since getSelNodesObjects
				// skips those that do not.
				m_wcDoc.deleteTreeNode(rootNode, bDeleteFiles);
			}
		}

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * True only for a single selection whose document node has a non-empty file name. Whether the
	 * file exists is not checked.
	 */
	private boolean canShowInExplorer()
	{
		boolean bResult = false;

		try
		{
			WCDocNode rootNode = null;

			// get selected object
			Vector vNodes = getSelNodesObjects();
			Vector vTreeNodes = getSelTreeNodes();
			if ((vNodes.size() == 0) || (vTreeNodes.size() == 0))
				return false;
			
			// check if multi selection
			if (vNodes.size() > 1)
				return false; // not for multi select

			// get root node object
			rootNode = (WCDocNode)vNodes.get(0);
			if ((rootNode.getFileName() == null) || (rootNode.getFileName().length() <= 0))
				return false;

			return true;
		}
		catch (Exception e)
		{
			bResult = false;
		}

		return bResult;
	}

	public void showInExplorer_actionPerformed(ActionEvent event)
	{
		try
		{
			WCDocNode rootNode = null;

			// get selected object
			Vector vNodes = getSelNodesObjects();
			Vector vTreeNodes = getSelTreeNodes();
			if ((vNodes.size() == 0) || (vTreeNodes.size() == 0))
				return;
			
			// check if multi selection
			if (vNodes.size() > 1)
				return; // not for multi select

			// get root node object
			rootNode = (WCDocNode)vNodes.get(0);
			if ((rootNode.getFileName() == null) || (rootNode.getFileName().length() <= 0))
				return;

			// show file in the system file manager
			File file = new File(rootNode.getFileName());
            // BROWSE_FILE_DIR opens the file manager with the file itself selected. Where it is
            // unsupported, the directory from WCDoc.getNodeFileDirectory is opened instead.
            // Desktop.getDesktop throws when no desktop is supported, and the catch swallows that.
            if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE_FILE_DIR)) 
            {
                Desktop.getDesktop().browseFileDirectory(file);
            } 
            else 
            {
            	// if the current platform does not support the Desktop.Action.BROWSE_FILE_DIR action,
            	// open the folder using the os default file manager
                file = new File(WCDoc.getNodeFileDirectory(rootNode.getFileName()));
                Desktop.getDesktop().open(file);
            }
		}
		catch (Exception e)
		{
		}
	}

	public void refresh_actionPerformed(ActionEvent event)
	{
		// refresh tree
		m_wcFrame.refreshContentsTree();
	}

	public void delete_actionPerformed(ActionEvent event)
	{
		// delete tree branch
		m_wcFrame.deleteContentsTree();
	}

	public void properties_actionPerformed(ActionEvent event)
	{
		// show node properties
		showNodeProperties();
	}

	// *** menu event functions ***

	// *** tree event functions ***

	protected Vector getSelTreeNodes()
	{
		// Returns the selected tree nodes in getSelectionPaths order, empty when nothing is
		// selected.
		DefaultMutableTreeNode treeNode = null;

		// get selected file
		TreePath[] treePaths = null;
		Vector vTreeNodes = new Vector();

		// get selection objects
		treePaths = getSelectionPaths();
		if (treePaths != null)
		{
			for (int ii = 0; ii < treePaths.length; ii++)
			{
				treeNode =
					(DefaultMutableTreeNode)treePaths[ii].getLastPathComponent();
				if (treeNode != null)
					vTreeNodes.add(treeNode);
			}
		}

		return vTreeNodes;
	}

	/**
	 * Returns the document nodes of the selected rows in selection order, never null and empty
	 * when nothing is selected. Rows without a WCTreeNode or with a null m_cNode are skipped, so
	 * the result can be shorter than getSelTreeNodes.
	 */
	protected Vector getSelNodesObjects()
	{
		DefaultMutableTreeNode treeNode = null;
		WCTreeNode treeNodeObj = null;
		WCDocNode node = null;

		// get selected file
		TreePath[] treePaths = null;
		Vector vNodes = new Vector();

		// get selection objects
		treePaths = getSelectionPaths();
		if (treePaths != null)
		{
			for (int ii = 0; ii < treePaths.length; ii++)
			{
				treeNode =
					(DefaultMutableTreeNode)treePaths[ii].getLastPathComponent();
				if (treeNode != null)
					treeNodeObj = (WCTreeNode)treeNode.getUserObject();
				if (treeNodeObj != null)
				{
					// get document node object
					node = treeNodeObj.m_cNode;
					if (node != null)
						vNodes.add(node);
				}
			}
		}

		return vNodes;
	}

	// *** tree event functions ***

	/**
	   Selects a selected tree node.
	   @param treeNode -- tree node object
	*/
	private void selectTreeNode(DefaultMutableTreeNode treeNode)
	{
		// expand parent nodes and show tree node
		TreePath tp = new TreePath(treeNode.getPath());
		// JTree expands the ancestors of a selected path by default, so this also opens the
		// branch, and scrollPathToVisible brings the row into view.
		setSelectionPath(tp);
		scrollPathToVisible(tp);
	}

	/**
	   Find the tree node for the specified object.
	   @param nodeObj -- node object
	   @return tree node or NULL
	*/
	private DefaultMutableTreeNode findTreeNode(final WCDocNode nodeObj)
	{
		// get root node
		DefaultMutableTreeNode rootNode = getRoot();
		if (rootNode == null)
			return null;

		// process all tree nodes
		return findTreeNode(rootNode, nodeObj);
	}

	/**
	   Find the tree node for the specified object.
	   @param treeNode -- tree node
	   @param nodeObj -- node object
	   @return tree node or NULL
	*/
	private DefaultMutableTreeNode findTreeNode(
		final DefaultMutableTreeNode treeNode, final WCDocNode nodeObj)
	{
		// Depth-first search comparing WCDocNode references with ==, using the same first-child
		// and next-sibling recursion as expandTreeNode. It is started from the root, which has no
		// siblings. Any exception gives null.
		try {
		DefaultMutableTreeNode cTreeNode = null;
		WCTreeNode treeNodeObj = null;
		WCDocNode node = null;
		DefaultMutableTreeNode cTreeNodeAux = null;

		// check node
		if (nodeObj == null)
			return null;
		if (treeNode == null)
			return null;

		// check tree node
		treeNodeObj = (WCTreeNode)treeNode.getUserObject();
		if (treeNodeObj != null)
		{
			// get node
			node = treeNodeObj.m_cNode;
			if (node == nodeObj)
				return treeNode;
		}

		// process first child node
		if (treeNode.getChildCount() != 0)
		{
			cTreeNode = (DefaultMutableTreeNode)treeNode.getChildAt(0);
			if (cTreeNode != null)
			{
				// process child node
				cTreeNodeAux = findTreeNode(cTreeNode, nodeObj);
				if (cTreeNodeAux != null)
					return cTreeNodeAux;
			}
		}

		// process next sibling
		cTreeNode = treeNode.getNextSibling();
		if (cTreeNode != null)
		{
			// process next sibling node
			cTreeNodeAux = findTreeNode(cTreeNode, nodeObj);
			if (cTreeNodeAux != null)
				return cTreeNodeAux;
		}

		} catch (Exception e) {}

		return null;
	}

	/**
	   Find the node object tree data and select the corresponding tree node.
	   @param node -- node object
	*/
	public void showTreeNode(final WCDocNode node)
	{
		if (node != null)
		{
			// find the tree node object
			DefaultMutableTreeNode treeNode = findTreeNode(node);
			if (treeNode != null)
			{
				// select tree node
				selectTreeNode(treeNode);
			}
		}

		return;
	}

	// *** tree node class ***

	// define tree node class
	public class WCTreeNode
	{
		public String m_strText = "";		/** Node name. */
		public WCDocNode m_cNode = null;	/** Node object. */

		/** Constructs the tree node object. */
		public WCTreeNode()
		{
		}

		/**
		   Constructs the tree node object.
		   @param strText -- node name
		   @param node -- node object
		*/
		public WCTreeNode(final String strText, final WCDocNode node)
		{
			m_strText = strText;
			m_cNode = node;
		}

		/*		 
		 * Returns the node name as the string representation.
		 * @return the string representation of this node
		 */
		public String toString()
		{
			// DefaultMutableTreeNode.toString returns the user object's toString, so this text is
			// the label the renderer shows.
			return m_strText;
		}
	}

	// *** tree renderer class ***

	/**
	   Tree object renderer class.
	*/
	private class WCTreeRenderer extends DefaultTreeCellRenderer
	{
		/** icons for renderer */
		ImageIcon iconEmpty = null;        // empty
		ImageIcon iconRoot = null;         // root
		ImageIcon iconFolder1 = null;      // folder1
		ImageIcon iconFolder2 = null;      // folder2
		ImageIcon iconFolder3 = null;      // folder3
		ImageIcon iconFolder4 = null;      // folder4
		ImageIcon iconFolder1_Exp = null;  // folder1_exp
		ImageIcon iconFolder2_Exp = null;  // folder2_exp
		ImageIcon iconFolder3_Exp = null;  // folder3_exp
		ImageIcon iconFolder4_Exp = null;  // folder4_exp
		ImageIcon iconFolder_D = null;     // folder_d
		ImageIcon iconFolder_E = null;     // folder_e
		ImageIcon iconFolder_F = null;     // folder_f
		ImageIcon iconFolder_S = null;     // folder_s
		ImageIcon iconLink = null;         // link
		ImageIcon iconLink_D = null;       // link_d
		ImageIcon iconLink_E = null;       // link_e
		ImageIcon iconLink_F = null;       // link_f
		ImageIcon iconLink_S = null;       // link_s
		ImageIcon iconImage = null;        // image
		ImageIcon iconImage_D = null;      // image_d
		ImageIcon iconImage_E = null;      // image_e
		ImageIcon iconImage_F = null;      // image_f
		ImageIcon iconImage_S = null;      // image_s
		ImageIcon iconAudio = null;        // audio
		ImageIcon iconAudio_D = null;      // audio_d
		ImageIcon iconAudio_E = null;      // audio_e
		ImageIcon iconAudio_F = null;      // audio_f
		ImageIcon iconAudio_S = null;      // audio_s
		ImageIcon iconVideo = null;        // video
		ImageIcon iconVideo_D = null;      // video_d
		ImageIcon iconVideo_E = null;      // video_e
		ImageIcon iconVideo_F = null;      // video_f
		ImageIcon iconVideo_S = null;      // video_s
		ImageIcon iconJava = null;         // java
		ImageIcon iconJava_D = null;       // java_d
		ImageIcon iconJava_E = null;       // java_e
		ImageIcon iconJava_F = null;       // java_f
		ImageIcon iconJava_S = null;       // java_s
		ImageIcon iconArchive = null;      // archive
		ImageIcon iconArchive_D = null;    // archive_d
		ImageIcon iconArchive_E = null;    // archive_e
		ImageIcon iconArchive_F = null;    // archive_f
		ImageIcon iconArchive_S = null;    // archive_s

		/** Constructs the tree object renderer. */
		public WCTreeRenderer()
		{
			buildIcons();
		}

		/**
		 * Each SVG is scaled to 24 by 24 and recoloured to one theme colour; the _d variants use
		 * the disabled colour. Each is then rasterised into an ImageIcon, so the bitmaps do not
		 * follow later theme changes and reBuildIcons has to run after one. An exception stops the
		 * build where it happens, leaving the remaining icons as they were, which is null on the
		 * first build. iconEmpty is a GIF and is not recoloured.
		 */
		public void buildIcons()
		{
			try
			{
				// build icons
		        Color treeIconsColor = WCTree.this.m_themeManager.getTreeIconsColor();
		    	// The filter ignores the source colour c, so every colour in the SVG maps to this
		    	// single colour.
		    	FlatSVGIcon.ColorFilter colorFilter = new FlatSVGIcon.ColorFilter(
		    		(c) -> { return treeIconsColor; });

		        // set disabled color
		        Color disabledColor = WCTree.this.m_themeManager.getDisabledColor();
				FlatSVGIcon.ColorFilter colorFilterDisabled = new FlatSVGIcon.ColorFilter(
		    		(c) -> { return disabledColor; });
		        
				int nGadgetSize = 24;
				int h = nGadgetSize;
				int w = nGadgetSize;

				iconEmpty = new ImageIcon(WCClass.getIconResource("tree/node_empty.gif"));
				
				FlatSVGIcon icon1 = new FlatSVGIcon(WCClass.getIconResource("tree/node_root.svg")).derive(w, h);
				icon1.setColorFilter(colorFilter);
				iconRoot = new ImageIcon(icon1.getImage());

				FlatSVGIcon icon2 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder1.svg")).derive(w, h);
				icon2.setColorFilter(colorFilter);
				iconFolder1 = new ImageIcon(icon2.getImage());

				FlatSVGIcon icon3 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder1_exp.svg")).derive(w, h);
				icon3.setColorFilter(colorFilter);
				iconFolder1_Exp = new ImageIcon(icon3.getImage());

				FlatSVGIcon icon4 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder2.svg")).derive(w, h);
				icon4.setColorFilter(colorFilter);
				iconFolder2 = new ImageIcon(icon4.getImage());

				FlatSVGIcon icon5 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder2_exp.svg")).derive(w, h);
				icon5.setColorFilter(colorFilter);
				iconFolder2_Exp = new ImageIcon(icon5.getImage());

				FlatSVGIcon icon6 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder3.svg")).derive(w, h);
				icon6.setColorFilter(colorFilter);
				iconFolder3 = new ImageIcon(icon6.getImage());

				FlatSVGIcon icon7 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder3_exp.svg")).derive(w, h);
				icon7.setColorFilter(colorFilter);
				iconFolder3_Exp = new ImageIcon(icon7.getImage());

				FlatSVGIcon icon8 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder4.svg")).derive(w, h);
				icon8.setColorFilter(colorFilter);
				iconFolder4 = new ImageIcon(icon8.getImage());

				FlatSVGIcon icon9 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder4_exp.svg")).derive(w, h);
				icon9.setColorFilter(colorFilter);
				iconFolder4_Exp = new ImageIcon(icon9.getImage());

				FlatSVGIcon icon10 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder_d.svg")).derive(w, h);
				icon10.setColorFilter(colorFilterDisabled);
				iconFolder_D = new ImageIcon(icon10.getImage());

				FlatSVGIcon icon11 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder_e.svg")).derive(w, h);
				icon11.setColorFilter(colorFilter);
				iconFolder_E = new ImageIcon(icon11.getImage());

				FlatSVGIcon icon12 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder_f.svg")).derive(w, h);
				icon12.setColorFilter(colorFilter);
				iconFolder_F = new ImageIcon(icon12.getImage());

				FlatSVGIcon icon13 = new FlatSVGIcon(WCClass.getIconResource("tree/node_folder_s.svg")).derive(w, h);
				icon13.setColorFilter(colorFilter);
				iconFolder_S = new ImageIcon(icon13.getImage());

				FlatSVGIcon icon14 = new FlatSVGIcon(WCClass.getIconResource("tree/node_link.svg")).derive(w, h);
				icon14.setColorFilter(colorFilter);
				iconLink = new ImageIcon(icon14.getImage());

				FlatSVGIcon icon15 = new FlatSVGIcon(WCClass.getIconResource("tree/node_link_d.svg")).derive(w, h);
				icon15.setColorFilter(colorFilterDisabled);
				iconLink_D = new ImageIcon(icon15.getImage());

				FlatSVGIcon icon16 = new FlatSVGIcon(WCClass.getIconResource("tree/node_link_e.svg")).derive(w, h);
				icon16.setColorFilter(colorFilter);
				iconLink_E = new ImageIcon(icon16.getImage());

				FlatSVGIcon icon17 = new FlatSVGIcon(WCClass.getIconResource("tree/node_link_f.svg")).derive(w, h);
				icon17.setColorFilter(colorFilter);
				iconLink_F = new ImageIcon(icon17.getImage());

				FlatSVGIcon icon18 = new FlatSVGIcon(WCClass.getIconResource("tree/node_link_s.svg")).derive(w, h);
				icon18.setColorFilter(colorFilter);
				iconLink_S = new ImageIcon(icon18.getImage());

				FlatSVGIcon icon19 = new FlatSVGIcon(WCClass.getIconResource("tree/node_image.svg")).derive(w, h);
				icon19.setColorFilter(colorFilter);
				iconImage = new ImageIcon(icon19.getImage());

				FlatSVGIcon icon20 = new FlatSVGIcon(WCClass.getIconResource("tree/node_image_d.svg")).derive(w, h);
				icon20.setColorFilter(colorFilterDisabled);
				iconImage_D = new ImageIcon(icon20.getImage());

				FlatSVGIcon icon21 = new FlatSVGIcon(WCClass.getIconResource("tree/node_image_e.svg")).derive(w, h);
				icon21.setColorFilter(colorFilter);
				iconImage_E = new ImageIcon(icon21.getImage());

				FlatSVGIcon icon22 = new FlatSVGIcon(WCClass.getIconResource("tree/node_image_f.svg")).derive(w, h);
				icon22.setColorFilter(colorFilter);
				iconImage_F = new ImageIcon(icon22.getImage());

				FlatSVGIcon icon23 = new FlatSVGIcon(WCClass.getIconResource("tree/node_image_s.svg")).derive(w, h);
				icon23.setColorFilter(colorFilter);
				iconImage_S = new ImageIcon(icon23.getImage());

				FlatSVGIcon icon24 = new FlatSVGIcon(WCClass.getIconResource("tree/node_audio.svg")).derive(w, h);
				icon24.setColorFilter(colorFilter);
				iconAudio = new ImageIcon(icon24.getImage());

				FlatSVGIcon icon25 = new FlatSVGIcon(WCClass.getIconResource("tree/node_audio_d.svg")).derive(w, h);
				icon25.setColorFilter(colorFilterDisabled);
				iconAudio_D = new ImageIcon(icon25.getImage());

				FlatSVGIcon icon26 = new FlatSVGIcon(WCClass.getIconResource("tree/node_audio_e.svg")).derive(w, h);
				icon26.setColorFilter(colorFilter);
				iconAudio_E = new ImageIcon(icon26.getImage());

				FlatSVGIcon icon27 = new FlatSVGIcon(WCClass.getIconResource("tree/node_audio_f.svg")).derive(w, h);
				icon27.setColorFilter(colorFilter);
				iconAudio_F = new ImageIcon(icon27.getImage());

				FlatSVGIcon icon28 = new FlatSVGIcon(WCClass.getIconResource("tree/node_audio_s.svg")).derive(w, h);
				icon28.setColorFilter(colorFilter);
				iconAudio_S = new ImageIcon(icon28.getImage());

				FlatSVGIcon icon29 = new FlatSVGIcon(WCClass.getIconResource("tree/node_video.svg")).derive(w, h);
				icon29.setColorFilter(colorFilter);
				iconVideo = new ImageIcon(icon29.getImage());

				FlatSVGIcon icon30 = new FlatSVGIcon(WCClass.getIconResource("tree/node_video_d.svg")).derive(w, h);
				icon30.setColorFilter(colorFilterDisabled);
				iconVideo_D = new ImageIcon(icon30.getImage());

				FlatSVGIcon icon31 = new FlatSVGIcon(WCClass.getIconResource("tree/node_video_e.svg")).derive(w, h);
				icon31.setColorFilter(colorFilter);
				iconVideo_E = new ImageIcon(icon31.getImage());

				FlatSVGIcon icon32 = new FlatSVGIcon(WCClass.getIconResource("tree/node_video_f.svg")).derive(w, h);
				icon32.setColorFilter(colorFilter);
				iconVideo_F = new ImageIcon(icon32.getImage());

				FlatSVGIcon icon33 = new FlatSVGIcon(WCClass.getIconResource("tree/node_video_s.svg")).derive(w, h);
				icon33.setColorFilter(colorFilter);
				iconVideo_S = new ImageIcon(icon33.getImage());

				FlatSVGIcon icon34 = new FlatSVGIcon(WCClass.getIconResource("tree/node_java.svg")).derive(w, h);
				icon34.setColorFilter(colorFilter);
				iconJava = new ImageIcon(icon34.getImage());

				FlatSVGIcon icon35 = new FlatSVGIcon(WCClass.getIconResource("tree/node_java_d.svg")).derive(w, h);
				icon35.setColorFilter(colorFilterDisabled);
				iconJava_D = new ImageIcon(icon35.getImage());

				FlatSVGIcon icon36 = new FlatSVGIcon(WCClass.getIconResource("tree/node_java_e.svg")).derive(w, h);
				icon36.setColorFilter(colorFilter);
				iconJava_E = new ImageIcon(icon36.getImage());

				FlatSVGIcon icon37 = new FlatSVGIcon(WCClass.getIconResource("tree/node_java_f.svg")).derive(w, h);
				icon37.setColorFilter(colorFilter);
				iconJava_F = new ImageIcon(icon37.getImage());

				FlatSVGIcon icon38 = new FlatSVGIcon(WCClass.getIconResource("tree/node_java_s.svg")).derive(w, h);
				icon38.setColorFilter(colorFilter);
				iconJava_S = new ImageIcon(icon38.getImage());

				FlatSVGIcon icon39 = new FlatSVGIcon(WCClass.getIconResource("tree/node_archive.svg")).derive(w, h);
				icon39.setColorFilter(colorFilter);
				iconArchive = new ImageIcon(icon39.getImage());

				FlatSVGIcon icon40 = new FlatSVGIcon(WCClass.getIconResource("tree/node_archive_d.svg")).derive(w, h);
				icon40.setColorFilter(colorFilterDisabled);
				iconArchive_D = new ImageIcon(icon40.getImage());

				FlatSVGIcon icon41 = new FlatSVGIcon(WCClass.getIconResource("tree/node_archive_e.svg")).derive(w, h);
				icon41.setColorFilter(colorFilter);
				iconArchive_E = new ImageIcon(icon41.getImage());

				FlatSVGIcon icon42 = new FlatSVGIcon(WCClass.getIconResource("tree/node_archive_f.svg")).derive(w, h);
				icon42.setColorFilter(colorFilter);
				iconArchive_F = new ImageIcon(icon42.getImage());

				FlatSVGIcon icon43 = new FlatSVGIcon(WCClass.getIconResource("tree/node_archive_s.svg")).derive(w, h);
				icon43.setColorFilter(colorFilter);
				iconArchive_S = new ImageIcon(icon43.getImage());
			}
			catch (Exception e)
			{
			}
		}

		/*
		 * Selects the icon depending on node type, file type and status.
		 */
		public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf,
					int row, boolean hasFocus)
		{
			// select a tree object icon
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// initialize local data
			ImageIcon icon = null;
			// The super call has already set the label text from WCTreeNode.toString, the
			// selection colours and a default icon. That default icon stays whenever the switch
			// below leaves icon null, as for node types it does not list.
			WCTreeNode treeNodeObj = null;
			WCDocNode nodeObj = null;

			try
			{

			// get node object
			treeNodeObj = (WCTreeNode)((DefaultMutableTreeNode)value).getUserObject();
			nodeObj = treeNodeObj.m_cNode;
			if (nodeObj == null)
			{
				setIcon(iconEmpty);
				return this;
			}

			}
			catch (Exception ex)
			{
				setIcon(iconEmpty);
				return this;
			}

			// check node data
			// status: 2 = complete, 4 = user completed, 3 = error, 5 = filtered; substatus 1 = selected
			switch (nodeObj.m_nType)
			{
			case WCDocNode.NDT_ROOT: // root
				icon = iconRoot;
				break;

			case WCDocNode.NDT_HTML: // folder
				// get node icon depending on file type
				switch (nodeObj.m_nFileType)
				{
				case WCDocNode.FT_HTML: // html
					// The order of the tests sets the precedence. The selected substatus wins over
					// any status. Downloaded and recheck share the plain icon. Every status not
					// listed falls to the _D icon. The branches below keep the same order.
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconFolder_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
					{
						// icon depends on folder level
						switch (nodeObj.getNodeFolderLevel() % 4)
						{
						case 0:
							icon = (expanded) ? iconFolder1_Exp : iconFolder1;
							break;
						case 1:
							icon = (expanded) ? iconFolder2_Exp : iconFolder2;
							break;
						case 2:
							icon = (expanded) ? iconFolder3_Exp : iconFolder3;
							break;
						case 3:
							icon = (expanded) ? iconFolder4_Exp : iconFolder4;
							break;
						}
					}
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconFolder_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconFolder_F; // filtered out
					else
						icon = iconFolder_D; // download
					break;

				// Java files under an HTML node type get the same icons as under NDT_OTHER_FILE.
				case WCDocNode.FT_JAVA: // java
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconJava_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
						icon = iconJava; // download
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconJava_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconJava_F; // filtered out
					else
						icon = iconJava_D; // download
					break;

				default:
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconLink_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
						icon = iconLink; // download
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconLink_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconLink_F; // filtered out
					else
						icon = iconLink_D; // download
					break;
				}
				break;

			case WCDocNode.NDT_OTHER_FILE: // file
				// get icon type
				switch (nodeObj.m_nFileType)
				{
				case WCDocNode.FT_IMAGE: // image
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconImage_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
						icon = iconImage; // download
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconImage_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconImage_F; // filtered out
					else
						icon = iconImage_D; // download
					break;

				case WCDocNode.FT_AUDIO: // audio
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconAudio_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
						icon = iconAudio; // download
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconAudio_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconAudio_F; // filtered out
					else
						icon = iconAudio_D; // download
					break;

				case WCDocNode.FT_VIDEO: // video
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconVideo_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
						icon = iconVideo; // download
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconVideo_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconVideo_F; // filtered out
					else
						icon = iconVideo_D; // download
					break;

				case WCDocNode.FT_JAVA: // java
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconJava_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
						icon = iconJava; // download
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconJava_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconJava_F; // filtered out
					else
						icon = iconJava_D; // download
					break;

				// Document files reuse the folder icons, with folder2 for a downloaded file.
				case WCDocNode.FT_DOCUMENT: // compressed
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconFolder_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
						icon = iconFolder2; // download
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconFolder_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconFolder_F; // filtered out
					else
						icon = iconFolder_D; // download
					break;

				case WCDocNode.FT_ARCHIVE: // archive
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconArchive_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
						icon = iconArchive; // download
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconArchive_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconArchive_F; // filtered out
					else
						icon = iconArchive_D; // download
					break;

				default:
					if (nodeObj.getSubStatus() == WCDocNode.NSUBSTATUS_SELECTED)
					{
						icon = iconLink_S; // selected
					}
					else
					if ((nodeObj.getStatus() == WCDocNode.NSTATUS_DOWNLOADED) ||
						(nodeObj.getStatus() == WCDocNode.NSTATUS_RECHECK))
						icon = iconLink; // download
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_ERROR)
						icon = iconLink_E; // error
					else
					if (nodeObj.getStatus() == WCDocNode.NSTATUS_FILTERED)
						icon = iconLink_F; // filtered out
					else
						icon = iconLink_D; // download
					break;
				}
				break;

			// Other node types keep the icon set by the super call.
			default:
				break;
			}

			// set node icon type
			if (icon != null)
				setIcon(icon);

			return this;
		}
	}

} // end of class WCTree
