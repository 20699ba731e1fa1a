/*
 * Edits a project's settings on seven tabbed pages, and every edit goes into a copy made in the
 * constructor, so Cancel leaves the project untouched. When the dialog is built, updateData(false)
 * fills the controls from the copy. OK runs finishedOK, which reads every control back with
 * updateData(true) and then copies the edited copy into the project. URL filters are changed in
 * the copy at once, and the extension table is written back to one type's list whenever another
 * type is chosen. Static layout helpers at the end build the rows, spinners and the OK/Cancel
 * frame.
 */
package wc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

/**
 * WCProjectSettings is the Project Settings dialog: the pages of the settings
 * that WCProject keeps. It edits a copy and writes into the project only on OK.
 */
public class WCProjectSettings extends WCDialogs.JWCDialog implements ActionListener
{
	/**
	 * Fixed dialog size in pixels; createTabbedDialog applies these bounds and turns resizing off.
	 */
	static final int DIALOG_WIDTH = 620;
	static final int DIALOG_HEIGHT = 520;

	// pages
	static final int PAGE_GENERAL = 0;
	/**
	 * Each page index matches the position at which jbInit adds its tab, so setShownPage can
	 * select it directly; reordering the addTab calls means renumbering these.
	 */
	static final int PAGE_DOWNLOAD = 1;
	static final int PAGE_FILE_TYPES = 2;
	static final int PAGE_URL_FILTERS = 3;
	static final int PAGE_FILES_LINKS = 4;
	static final int PAGE_CONNECTION = 5;
	static final int PAGE_TREE_VIEW = 6;

	// file types: names, type bits (as WCUrl gives them) and extension lists
	static final String FILE_TYPE_NAMES[] = { "HTML", "Images", "Audio", "Video", "Java / Scripts", "Documents", "Archives", "Other" };
	/**
	 * Parallel to FILE_TYPE_NAMES: check box i stands for FILE_TYPE_BITS[i]. The order is not
	 * ascending, so "Other" at index 7 maps to bit 64 and "Documents" at index 5 to bit 128.
	 * getExtVector relies on the same index order.
	 */
	static final int FILE_TYPE_BITS[] = { 1, 2, 8, 16, 32, 128, 256, 64 };

	private WCProject m_wcProjectData;			// the project, written on OK
	WCProject m_wcEdit;							// the copy that the pages edit
	/**
	 * When true, enableControls disables the listed controls; it is fixed at construction and
	 * never changes while the dialog is open.
	 */
	private boolean m_bDownloading;
	/**
	 * Set only by finishedOK; Cancel leaves it false.
	 */
	private boolean m_bFinishedOK = false;

	JTabbedPane m_tabbedPane;

	// general
	JTextField m_tfTitle;
	JRadioButton m_rbSingleUrl;
	JRadioButton m_rbUrlList;
	JTextField m_tfUrl;
	JTextArea m_taUrls;
	JTextField m_tfUserID;
	JPasswordField m_tfPassword;
	JTextField m_tfProjectDir;
	JButton m_jBrowseButton;

	// download
	JSpinner m_spThreads;
	JCheckBox m_cbLimitLevels;
	JSpinner m_spLevels;
	JCheckBox m_cbOffsiteLinks;
	JCheckBox m_cbLimitOffsiteLevels;
	JSpinner m_spOffsiteLevels;
	JCheckBox m_cbGoDownOnly;
	JComboBox<String> m_cbSearchMethod;
	JCheckBox m_cbMaxDiskSpace;
	JSpinner m_spMaxDiskSpace;
	JCheckBox m_cbMaxFilesQuant;
	JSpinner m_spMaxFilesQuant;
	JCheckBox m_cbTotalTime;
	JSpinner m_spTotalTime;
	JCheckBox m_cbMinFileSize;
	JSpinner m_spMinFileSize;
	JCheckBox m_cbMaxFileSize;
	JSpinner m_spMaxFileSize;

	// file types
	JCheckBox m_cbFileTypes[];
	JComboBox<String> m_cbExtType;
	DefaultTableModel m_extModel;
	JTable m_extTable;
	/**
	 * Type index whose extensions the table currently shows. It is -1 until loadExtensions first
	 * runs, and while it is -1 saveExtensions does nothing, so an unfilled table is never written
	 * over a list.
	 */
	int m_nExtType = -1;
	JCheckBox m_cbImageAlways;
	JCheckBox m_cbNonHtmlAlways;

	// URL filters
	JList<String> m_listFilters;
	JCheckBox m_cbProtocols[];

	// files and links
	JComboBox<String> m_cbDirStructure;
	JComboBox<String> m_cbUpdateMethod;
	JComboBox<String> m_cbConvLinks;
	JCheckBox m_cbConvertWhenDwnld;
	JCheckBox m_cbRenameHTML;
	JTextField m_tfDefFileName;
	JCheckBox m_cbKeepQuery;
	JCheckBox m_cbDelOutdated;
	JCheckBox m_cbKeepHtml;

	// connection
	JSpinner m_spTimeout;
	JSpinner m_spRetries;
	JSpinner m_spDownldPause;
	JComboBox<WCProject.WCAgentComboboxItem> m_cbAgent;
	JTextField m_tfAgentID;
	JTextField m_tfReferer;
	JCheckBox m_cbHtmlForms;
	JCheckBox m_cbHtmlLogin;
	JCheckBox m_cbFastParsing;
	JCheckBox m_cbImagesFirst;
	JCheckBox m_cbLargeDownload;

	// tree view
	JComboBox<String> m_cbTreeUpdate;
	JSpinner m_spTreeExpLevels;
	JCheckBox m_cbTreeFileTypes[];
	JCheckBox m_cbTreeLimitFiles;
	JSpinner m_spTreeFilesLimit;
	JCheckBox m_cbReport;
	JCheckBox m_cbZipProject;

	// ---------------------------------------------------------------------------
	/** WCProjectSettings constructor
	 */
	public WCProjectSettings(Frame parent, boolean modal, WCProject data, boolean bDownloading, WCThemeManager themeManager)
	{
		super(parent, modal);
		// The project is held only to receive the edited copy on OK; the pages read and write
		// m_wcEdit.
		m_wcProjectData = data;
		m_wcEdit = new WCProject();
		m_wcEdit.copyProjectData(data);
		m_bDownloading = bDownloading;
		// An exception while building the pages is only printed, and the constructor still
		// completes.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**Component initialization */
	private void jbInit()
	{
		// The lambda defers finishedOK until the OK button is pressed; the returned pane receives
		// the seven pages below.
		m_tabbedPane = createTabbedDialog(this, "Project Settings", DIALOG_WIDTH, DIALOG_HEIGHT, () -> finishedOK());
		m_tabbedPane.addTab("General", createGeneralPage());
		m_tabbedPane.addTab("Download", createDownloadPage());
		m_tabbedPane.addTab("File Types", createFileTypesPage());
		m_tabbedPane.addTab("URL Filters", createUrlFiltersPage());
		m_tabbedPane.addTab("Files and Links", createFilesLinksPage());
		m_tabbedPane.addTab("Connection", createConnectionPage());
		m_tabbedPane.addTab("Tree View", createTreeViewPage());

		// Must follow all the page builders, because updateData(false) writes into every control
		// field. enableControls comes after it so that it sees the agent and tree-update
		// selections just loaded.
		updateData(false);
		enableControls();
	}

	private JPanel createGeneralPage()
	{
		JPanel page = createPage();
		m_tfTitle = new JTextField();
		addRow(page, "Project title:", m_tfTitle);
		ButtonGroup group = new ButtonGroup();
		// Both radio buttons join one group, so selecting one clears the other; updateData sets
		// them from m_bSingleURL.
		m_rbSingleUrl = addRadio(page, group, "Start URL:");
		m_tfUrl = new JTextField();
		addRow(page, "", m_tfUrl);
		m_rbUrlList = addRadio(page, group, "URL list (one URL a line):");
		m_taUrls = new JTextArea(5, 30);
		addRow(page, "", new JScrollPane(m_taUrls));
		m_tfUserID = new JTextField();
		addRow(page, "Login user:", m_tfUserID);
		m_tfPassword = new JPasswordField();
		addRow(page, "Password:", m_tfPassword);
		m_tfProjectDir = new JTextField();
		addRow(page, "Project folder:", m_tfProjectDir);
		m_jBrowseButton = new JButton("Browse...");
		// The dialog itself handles this button in actionPerformed.
		m_jBrowseButton.addActionListener(this);
		addRow(page, "", m_jBrowseButton);
		return finishPage(page);
	}

	private JPanel createDownloadPage()
	{
		JPanel page = createPage();
		// Spinners start at their minimum; updateData(false) puts the stored values in afterwards.
		m_spThreads = createSpinner(1, WCProject.PROJECT_MAX_THREAD_QUANT);
		addRow(page, "Download threads:", m_spThreads);
		m_cbLimitLevels = addCheck(page, "Limit levels");
		m_spLevels = createSpinner(WCProject.LEVELS_LIMIT_MIN, WCProject.LEVELS_LIMIT_MAX);
		addRow(page, "Levels:", m_spLevels);
		m_cbOffsiteLinks = addCheck(page, "Follow offsite links");
		m_cbLimitOffsiteLevels = addCheck(page, "Limit offsite levels");
		m_spOffsiteLevels = createSpinner(WCProject.LEVELS_LIMIT_MIN, WCProject.LEVELS_LIMIT_MAX);
		addRow(page, "Offsite levels:", m_spOffsiteLevels);
		m_cbGoDownOnly = addCheck(page, "Go down only (stay in the start folder)");
		// Item order is the stored value: updateData maps m_nSearchMethod to and from the selected
		// index directly.
		m_cbSearchMethod = new JComboBox<String>(new String[] { "Balanced", "Recursive" });
		addRow(page, "Search method:", m_cbSearchMethod);
		// The check box serves as the row's label, so the limit's switch and its value sit on one
		// row.
		m_cbMaxDiskSpace = new JCheckBox("Disk space, MB:");
		m_spMaxDiskSpace = createSpinner(1, Integer.MAX_VALUE);
		addRow(page, m_cbMaxDiskSpace, m_spMaxDiskSpace);
		m_cbMaxFilesQuant = new JCheckBox("Number of files:");
		m_spMaxFilesQuant = createSpinner(1, Integer.MAX_VALUE);
		addRow(page, m_cbMaxFilesQuant, m_spMaxFilesQuant);
		m_cbTotalTime = new JCheckBox("Time, minutes:");
		m_spTotalTime = createSpinner(1, Integer.MAX_VALUE);
		addRow(page, m_cbTotalTime, m_spTotalTime);
		m_cbMinFileSize = new JCheckBox("Smallest file, KB:");
		m_spMinFileSize = createSpinner(0, Integer.MAX_VALUE);
		addRow(page, m_cbMinFileSize, m_spMinFileSize);
		m_cbMaxFileSize = new JCheckBox("Largest file, KB:");
		m_spMaxFileSize = createSpinner(1, Integer.MAX_VALUE);
		addRow(page, m_cbMaxFileSize, m_spMaxFileSize);
		return finishPage(page);
	}

	private JPanel createFileTypesPage()
	{
		JPanel page = createPage();
		JPanel typesPanel = new JPanel(new java.awt.GridLayout(0, 4));
		m_cbFileTypes = new JCheckBox[FILE_TYPE_NAMES.length];
		for (int i = 0; i < FILE_TYPE_NAMES.length; i++)
			typesPanel.add(m_cbFileTypes[i] = new JCheckBox(FILE_TYPE_NAMES[i]));
		typesPanel.setBorder(BorderFactory.createTitledBorder("Download"));
		addRow(page, "", typesPanel);
		m_cbExtType = new JComboBox<String>(FILE_TYPE_NAMES);
		// A change of type saves the table into the old type's list and loads the new one, in
		// actionPerformed.
		m_cbExtType.addActionListener(this);
		addRow(page, "Extensions of:", m_cbExtType);
		// Column 1 reports Boolean so that JTable shows a check box; the other columns stay text,
		// which saveExtensions parses.
		m_extModel = new DefaultTableModel(new String[] { "Extension", "Enabled", "Min KB", "Max KB" }, 0)
		{
			public Class<?> getColumnClass(int nColumn)
			{
				return nColumn == 1 ? Boolean.class : String.class;
			}
		};
		m_extTable = new JTable(m_extModel);
		JScrollPane scroll = new JScrollPane(m_extTable);
		scroll.setPreferredSize(new Dimension(300, 150));
		addRow(page, "", scroll);
		JPanel extButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// A new row starts blank, enabled and without size limits; saveExtensions drops it if its
		// extension is still empty.
		extButtons.add(createButton("Add", e -> m_extModel.addRow(new Object[] { "", Boolean.TRUE, "", "" })));
		extButtons.add(createButton("Remove", e -> removeSelectedRow(m_extTable)));
		addRow(page, "", extButtons);
		m_cbImageAlways = addCheck(page, "Images from anywhere");
		m_cbNonHtmlAlways = addCheck(page, "Non-HTML files from anywhere");
		return finishPage(page);
	}

	private JPanel createUrlFiltersPage()
	{
		JPanel page = createPage();
		m_listFilters = new JList<String>();
		JScrollPane scroll = new JScrollPane(m_listFilters);
		scroll.setPreferredSize(new Dimension(300, 200));
		addRow(page, "URL filters:", scroll);
		JPanel filterButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// Index -1 asks editUrlFilter for a new filter.
		filterButtons.add(createButton("Add", e -> editUrlFilter(-1)));
		// With nothing selected getSelectedIndex gives -1, so Edit then behaves like Add.
		filterButtons.add(createButton("Edit", e -> editUrlFilter(m_listFilters.getSelectedIndex())));
		filterButtons.add(createButton("Remove", e -> removeUrlFilter()));
		addRow(page, "", filterButtons);
		JPanel protocolsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		String strProtocols[] = { "HTTP", "HTTPS", "FTP", "FILE" };
		m_cbProtocols = new JCheckBox[strProtocols.length];
		for (int i = 0; i < strProtocols.length; i++)
			protocolsPanel.add(m_cbProtocols[i] = new JCheckBox(strProtocols[i]));
		addRow(page, "Protocols:", protocolsPanel);
		return finishPage(page);
	}

	private JPanel createFilesLinksPage()
	{
		JPanel page = createPage();
		// In this and the next two combo boxes the item position is the stored value, so items
		// must keep their order.
		m_cbDirStructure = new JComboBox<String>(new String[] { "Relative to the start URL", "As on the server (URL)", "All files in one folder" });
		addRow(page, "Directory structure:", m_cbDirStructure);
		m_cbUpdateMethod = new JComboBox<String>(new String[] { "Download changed files", "Download all files", "Never download again" });
		addRow(page, "Update method:", m_cbUpdateMethod);
		m_cbConvLinks = new JComboBox<String>(new String[] { "Don't convert", "Downloaded files", "All files" });
		addRow(page, "Convert links:", m_cbConvLinks);
		m_cbConvertWhenDwnld = addCheck(page, "Convert links when download is done");
		m_cbRenameHTML = addCheck(page, "Rename HTML files to .htm");
		m_tfDefFileName = new JTextField();
		addRow(page, "Default file name:", m_tfDefFileName);
		m_cbKeepQuery = addCheck(page, "Keep URL query in file names");
		m_cbDelOutdated = addCheck(page, "Delete outdated files");
		m_cbKeepHtml = addCheck(page, "Keep HTML files");
		return finishPage(page);
	}

	private JPanel createConnectionPage()
	{
		JPanel page = createPage();
		m_spTimeout = createSpinner(WCProject.CONNECTION_TIMEOUT_MIN, WCProject.CONNECTION_TIMEOUT_MAX);
		addRow(page, "Timeout, seconds:", m_spTimeout);
		m_spRetries = createSpinner(WCProject.CONNECTION_RETRIES_MIN, WCProject.CONNECTION_RETRIES_MAX);
		addRow(page, "Retries:", m_spRetries);
		m_spDownldPause = createSpinner(0, Integer.MAX_VALUE);
		addRow(page, "Pause between downloads, s:", m_spDownldPause);
		// Items come from wcAgentsList; updateData selects one by matching its id, not by
		// position.
		m_cbAgent = new JComboBox<WCProject.WCAgentComboboxItem>(WCProject.wcAgentsList);
		// A change of agent re-runs enableControls, which enables the user-defined agent field
		// only for AID_USER.
		m_cbAgent.addActionListener(this);
		addRow(page, "User agent:", m_cbAgent);
		m_tfAgentID = new JTextField();
		addRow(page, "User defined agent:", m_tfAgentID);
		m_tfReferer = new JTextField();
		addRow(page, "Referer URL:", m_tfReferer);
		m_cbHtmlForms = addCheck(page, "Submit HTML forms");
		m_cbHtmlLogin = addCheck(page, "Log in through HTML login form");
		m_cbFastParsing = addCheck(page, "Fast parsing");
		m_cbImagesFirst = addCheck(page, "Download images first");
		m_cbLargeDownload = addCheck(page, "Optimize for large downloads");
		return finishPage(page);
	}

	private JPanel createTreeViewPage()
	{
		JPanel page = createPage();
		m_cbTreeUpdate = new JComboBox<String>(new String[] { "Freeze", "Expand all", "Collapse all", "Expand levels" });
		// A change of tree mode re-runs enableControls, which enables the level spinner only for
		// TREE_EXPAND_LEVELS.
		m_cbTreeUpdate.addActionListener(this);
		addRow(page, "Tree update:", m_cbTreeUpdate);
		m_spTreeExpLevels = createSpinner(WCProject.LEVELS_LIMIT_MIN, WCProject.LEVELS_LIMIT_MAX);
		addRow(page, "Expanded levels:", m_spTreeExpLevels);
		JPanel typesPanel = new JPanel(new java.awt.GridLayout(0, 4));
		m_cbTreeFileTypes = new JCheckBox[FILE_TYPE_NAMES.length];
		for (int i = 0; i < FILE_TYPE_NAMES.length; i++)
			typesPanel.add(m_cbTreeFileTypes[i] = new JCheckBox(FILE_TYPE_NAMES[i]));
		typesPanel.setBorder(BorderFactory.createTitledBorder("File types shown"));
		addRow(page, "", typesPanel);
		m_cbTreeLimitFiles = new JCheckBox("Files limit:");
		m_spTreeFilesLimit = createSpinner(1, Integer.MAX_VALUE);
		addRow(page, m_cbTreeLimitFiles, m_spTreeFilesLimit);
		m_cbReport = addCheck(page, "Make a download report");
		m_cbZipProject = addCheck(page, "ZIP the project");
		return finishPage(page);
	}

	/** setShownPage - the page shown first */
	public void setShownPage(int nPage)
	{
		// nPage is one of the PAGE_ constants; the tabbed pane is created in the constructor, so
		// this works any time after it.
		m_tabbedPane.setSelectedIndex(nPage);
	}

	// ---------------------------------------------------------------------------
	/** getFinishedOK - returns true if the dialog was finished with OK
	 */
	public boolean getFinishedOK()
	{
		return m_bFinishedOK;
	}

	// ---------------------------------------------------------------------------
	/** finishedOK - dialog finished with OK
	 */
	protected void finishedOK()
	{
		// Controls first flow into m_wcEdit, then m_wcEdit into the project; the other order would
		// copy unedited values.
		updateData(true);
		m_wcProjectData.copyProjectData(m_wcEdit);
		m_bFinishedOK = true;
	}

	// ---------------------------------------------------------------------------
	/** updateData - moves the data between the project copy and the pages.
	 */
	public boolean updateData(boolean bSave)
	{
		WCProject p = m_wcEdit;
		if (!bSave)
		{
			// general
			m_tfTitle.setText(p.m_strProjectTitle);
			m_rbSingleUrl.setSelected(p.m_bSingleURL);
			m_rbUrlList.setSelected(!p.m_bSingleURL);
			// The single-URL field always shows slot 0, and the text area lists the first
			// m_nUrlQuant slots one per line, so both views are filled whichever mode is selected.
			m_tfUrl.setText(p.m_strStartURL[0]);
			StringBuilder strUrls = new StringBuilder();
			for (int i = 0; i < p.m_nUrlQuant; i++)
				strUrls.append(p.m_strStartURL[i]).append('\n');
			m_taUrls.setText(strUrls.toString());
			m_tfUserID.setText(p.m_strUserID);
			m_tfPassword.setText(p.m_strPassword);
			m_tfProjectDir.setText(p.m_strProjectDir);
			// download
			m_spThreads.setValue(p.m_nThreadsQuant);
			m_cbLimitLevels.setSelected(p.m_bLimitLevels);
			m_spLevels.setValue(p.m_nMaxLevels);
			m_cbOffsiteLinks.setSelected(p.m_bOffsiteLinks);
			m_cbLimitOffsiteLevels.setSelected(p.m_bLimitOffsiteLevels);
			m_spOffsiteLevels.setValue(p.m_nMaxOffsiteLevels);
			m_cbGoDownOnly.setSelected(p.m_bGoDownOnly);
			m_cbSearchMethod.setSelectedIndex(p.m_nSearchMethod);
			m_cbMaxDiskSpace.setSelected(p.m_bMaxDiskSpace);
			// Sizes are stored in bytes and shown in MB or KB. The cast truncates, and Math.max
			// lifts 0 to the spinner's minimum of 1: 0 bytes shows as 1, 2.5 MB as 2.
			m_spMaxDiskSpace.setValue(Math.max(1, (int)(p.m_dMaxDiskSpace / WCProject.MB)));
			m_cbMaxFilesQuant.setSelected(p.m_bMaxFilesQuant);
			m_spMaxFilesQuant.setValue(p.m_nMaxFilesQuant);
			m_cbTotalTime.setSelected(p.m_bTotalTime);
			m_spTotalTime.setValue(p.m_nTotalTime);
			m_cbMinFileSize.setSelected(p.m_bMinFileSize);
			// No lift here, because this spinner's minimum is 0.
			m_spMinFileSize.setValue((int)(p.m_dMinFileSize / WCProject.KB));
			m_cbMaxFileSize.setSelected(p.m_bMaxFileSize);
			m_spMaxFileSize.setValue(Math.max(1, (int)(p.m_dMaxFileSize / WCProject.KB)));
			// file types
			setTypeBits(m_cbFileTypes, p.m_nFileTypes);
			// Selecting a type fires the combo box's action event, which reaches actionPerformed
			// and fills the extension table through loadExtensions; its save step does nothing
			// yet, as m_nExtType is still -1.
			m_cbExtType.setSelectedIndex(0);
			m_cbImageAlways.setSelected(p.m_bImageAlways);
			m_cbNonHtmlAlways.setSelected(p.m_bNonHtmlAlways);
			// URL filters
			fillUrlFilters();
			for (int i = 0; i < m_cbProtocols.length; i++)
				m_cbProtocols[i].setSelected((p.m_nProtocol & (1 << i)) != 0);
			// files and links
			m_cbDirStructure.setSelectedIndex(p.m_nDirStructure);
			m_cbUpdateMethod.setSelectedIndex(p.m_nUpdateMethod);
			m_cbConvLinks.setSelectedIndex(p.m_nConvLinksMethod);
			m_cbConvertWhenDwnld.setSelected(p.m_bConvertWhenDwnld);
			m_cbRenameHTML.setSelected(p.m_bRenameHTML);
			m_tfDefFileName.setText(p.m_strDefFileName);
			m_cbKeepQuery.setSelected(p.m_bKeepQuery);
			m_cbDelOutdated.setSelected(p.m_bDelOutdated);
			m_cbKeepHtml.setSelected(p.m_bKeepHtml);
			// connection
			m_spTimeout.setValue(Math.min(Math.max(p.m_nTimeout, WCProject.CONNECTION_TIMEOUT_MIN), WCProject.CONNECTION_TIMEOUT_MAX));
			m_spRetries.setValue(Math.min(Math.max(p.m_nRetries, WCProject.CONNECTION_RETRIES_MIN), WCProject.CONNECTION_RETRIES_MAX));
			m_spDownldPause.setValue(p.m_nDownldPause);
			// Selects the agent whose id equals the stored type; if none matches, the combo box
			// keeps its current selection.
			for (int i = 0; i < WCProject.wcAgentsList.length; i++)
				if (WCProject.wcAgentsList[i].id == p.m_nAgentIDType)
					m_cbAgent.setSelectedIndex(i);
			m_tfAgentID.setText(p.m_strAgentID);
			m_tfReferer.setText(p.m_strRefererURL);
			m_cbHtmlForms.setSelected(p.m_bHtmlForms);
			m_cbHtmlLogin.setSelected(p.m_bHtmlLogin);
			m_cbFastParsing.setSelected(p.m_bFastParsing);
			m_cbImagesFirst.setSelected(p.m_bDownloadImagesFirst);
			m_cbLargeDownload.setSelected(p.m_bOptimizeForLargeDownload);
			// tree view
			m_cbTreeUpdate.setSelectedIndex(p.m_nTreeUpdateState);
			m_spTreeExpLevels.setValue(p.m_nTreeExpLevels);
			setTypeBits(m_cbTreeFileTypes, p.m_nTreeFileTypes);
			m_cbTreeLimitFiles.setSelected(p.m_bTreeLimitFiles);
			// Lifted to 1 because the spinner's minimum is 1.
			m_spTreeFilesLimit.setValue(Math.max(1, p.m_nTreeFilesLimit));
			m_cbReport.setSelected(p.m_bReport);
			m_cbZipProject.setSelected(p.m_bZipProject);
		}
		else
		{
			// general
			p.m_strProjectTitle = m_tfTitle.getText().trim();
			p.m_bSingleURL = m_rbSingleUrl.isSelected();
			// In single-URL mode only slot 0 is written; the other slots keep their stored values.
			if (p.m_bSingleURL)
			{
				p.m_strStartURL[0] = m_tfUrl.getText().trim();
				p.m_nUrlQuant = 1;
			}
			else
			{
				int nQuant = 0;
				// Each non-blank line becomes one trimmed start URL, up to PROJECT_MAX_URL_QUANT;
				// lines past that cap are ignored. Example: "a\n\n b \n" gives slots "a" and "b"
				// and m_nUrlQuant 2.
				for (String strUrl : m_taUrls.getText().split("\n"))
					if (strUrl.trim().length() > 0 && nQuant < WCProject.PROJECT_MAX_URL_QUANT)
						p.m_strStartURL[nQuant++] = strUrl.trim();
				// Clears the slots past the last URL, so entries from an earlier, longer list do
				// not remain.
				for (int i = nQuant; i < WCProject.PROJECT_MAX_URL_QUANT; i++)
					p.m_strStartURL[i] = "";
				// The count stays at least 1 even for an empty list, with slot 0 then holding "".
				p.m_nUrlQuant = Math.max(1, nQuant);
			}
			p.m_strUserID = m_tfUserID.getText();
			// getPassword returns a char array, which is turned into the String the project
			// stores.
			p.m_strPassword = new String(m_tfPassword.getPassword());
			p.m_strProjectDir = m_tfProjectDir.getText().trim();
			// download
			p.m_nThreadsQuant = (Integer)m_spThreads.getValue();
			p.m_bLimitLevels = m_cbLimitLevels.isSelected();
			p.m_nMaxLevels = (Integer)m_spLevels.getValue();
			p.m_bOffsiteLinks = m_cbOffsiteLinks.isSelected();
			p.m_bLimitOffsiteLevels = m_cbLimitOffsiteLevels.isSelected();
			p.m_nMaxOffsiteLevels = (Integer)m_spOffsiteLevels.getValue();
			p.m_bGoDownOnly = m_cbGoDownOnly.isSelected();
			p.m_nSearchMethod = m_cbSearchMethod.getSelectedIndex();
			p.m_bMaxDiskSpace = m_cbMaxDiskSpace.isSelected();
			// The byte value is written only while the limit is checked; unchecking keeps the size
			// stored before. The spinner value is multiplied as a double, so Integer.MAX_VALUE MB
			// does not overflow an int. The same holds for the two file-size limits below.
			if (p.m_bMaxDiskSpace)
				p.m_dMaxDiskSpace = (Integer)m_spMaxDiskSpace.getValue() * (double)WCProject.MB;
			p.m_bMaxFilesQuant = m_cbMaxFilesQuant.isSelected();
			p.m_nMaxFilesQuant = (Integer)m_spMaxFilesQuant.getValue();
			p.m_bTotalTime = m_cbTotalTime.isSelected();
			p.m_nTotalTime = (Integer)m_spTotalTime.getValue();
			p.m_bMinFileSize = m_cbMinFileSize.isSelected();
			if (p.m_bMinFileSize)
				p.m_dMinFileSize = (Integer)m_spMinFileSize.getValue() * (double)WCProject.KB;
			p.m_bMaxFileSize = m_cbMaxFileSize.isSelected();
			if (p.m_bMaxFileSize)
				p.m_dMaxFileSize = (Integer)m_spMaxFileSize.getValue() * (double)WCProject.KB;
			// file types
			p.m_nFileTypes = getTypeBits(m_cbFileTypes, p.m_nFileTypes);
			// Writes the table into the list of the type now shown; lists of other types were
			// saved when the user switched away from them.
			saveExtensions();
			p.m_bImageAlways = m_cbImageAlways.isSelected();
			p.m_bNonHtmlAlways = m_cbNonHtmlAlways.isSelected();
			// URL filters (edited in place) and protocols
			p.m_nProtocol = WCUrl.PROTOCOL_TYPE_UNDEFINED;
			for (int i = 0; i < m_cbProtocols.length; i++)
				if (m_cbProtocols[i].isSelected())
					p.m_nProtocol |= 1 << i;
			// files and links
			p.m_nDirStructure = m_cbDirStructure.getSelectedIndex();
			p.m_nUpdateMethod = m_cbUpdateMethod.getSelectedIndex();
			p.m_nConvLinksMethod = m_cbConvLinks.getSelectedIndex();
			p.m_bConvertWhenDwnld = m_cbConvertWhenDwnld.isSelected();
			p.m_bRenameHTML = m_cbRenameHTML.isSelected();
			// An empty default file name leaves the stored one unchanged.
			if (m_tfDefFileName.getText().trim().length() > 0)
				p.m_strDefFileName = m_tfDefFileName.getText().trim();
			p.m_bKeepQuery = m_cbKeepQuery.isSelected();
			p.m_bDelOutdated = m_cbDelOutdated.isSelected();
			p.m_bKeepHtml = m_cbKeepHtml.isSelected();
			// connection
			p.m_nTimeout = (Integer)m_spTimeout.getValue();
			p.m_nRetries = (Integer)m_spRetries.getValue();
			p.m_nDownldPause = (Integer)m_spDownldPause.getValue();
			p.m_nAgentIDType = ((WCProject.WCAgentComboboxItem)m_cbAgent.getSelectedItem()).id;
			p.m_strAgentID = m_tfAgentID.getText();
			p.m_strRefererURL = m_tfReferer.getText().trim();
			p.m_bHtmlForms = m_cbHtmlForms.isSelected();
			p.m_bHtmlLogin = m_cbHtmlLogin.isSelected();
			p.m_bFastParsing = m_cbFastParsing.isSelected();
			p.m_bDownloadImagesFirst = m_cbImagesFirst.isSelected();
			p.m_bOptimizeForLargeDownload = m_cbLargeDownload.isSelected();
			// tree view
			p.m_nTreeUpdateState = m_cbTreeUpdate.getSelectedIndex();
			p.m_nTreeExpLevels = (Integer)m_spTreeExpLevels.getValue();
			p.m_nTreeFileTypes = getTypeBits(m_cbTreeFileTypes, p.m_nTreeFileTypes);
			p.m_bTreeLimitFiles = m_cbTreeLimitFiles.isSelected();
			p.m_nTreeFilesLimit = (Integer)m_spTreeFilesLimit.getValue();
			p.m_bReport = m_cbReport.isSelected();
			p.m_bZipProject = m_cbZipProject.isSelected();
		}
		return true;
	}

	// ---------------------------------------------------------------------------
	// Helpers

	// what can't change while a download runs
	protected void enableControls()
	{
		boolean bIdle = !m_bDownloading;
		JComponent locked[] = { m_rbSingleUrl, m_rbUrlList, m_tfUrl, m_taUrls, m_tfProjectDir, m_jBrowseButton,
			m_spThreads, m_cbSearchMethod, m_cbDirStructure, m_cbRenameHTML, m_tfDefFileName, m_cbKeepQuery };
		for (JComponent comp : locked)
			comp.setEnabled(bIdle);
		// The agent field and the level spinner follow their combo boxes regardless of the
		// download state.
		m_tfAgentID.setEnabled(((WCProject.WCAgentComboboxItem)m_cbAgent.getSelectedItem()).id == WCProject.AID_USER);
		m_spTreeExpLevels.setEnabled(m_cbTreeUpdate.getSelectedIndex() == WCProject.TREE_EXPAND_LEVELS);
	}

	private void setTypeBits(JCheckBox checks[], int nBits)
	{
		// Box i is checked exactly when FILE_TYPE_BITS[i] is set in nBits.
		for (int i = 0; i < checks.length; i++)
			checks[i].setSelected((nBits & FILE_TYPE_BITS[i]) != 0);
	}

	private int getTypeBits(JCheckBox checks[], int nBits)
	{
		for (int i = 0; i < checks.length; i++)
			nBits = checks[i].isSelected() ? nBits | FILE_TYPE_BITS[i] : nBits & ~FILE_TYPE_BITS[i];
		return nBits;
	}

	private Vector<WCProject.WCFileExt> getExtVector(int nType)
	{
		WCProject p = m_wcEdit;
		// Order must match FILE_TYPE_NAMES. The returned vector is the copy's own list, so
		// changing it changes m_wcEdit.
		Vector<?> vectors[] = { p.m_vHtmlExt, p.m_vImageExt, p.m_vAudioExt, p.m_vVideoExt, p.m_vJavaExt, p.m_vDocumentExt, p.m_vArchiveExt, p.m_vOtherExt };
		@SuppressWarnings("unchecked")
		Vector<WCProject.WCFileExt> vector = (Vector<WCProject.WCFileExt>)vectors[nType];
		return vector;
	}

	// puts the extension list of the chosen type into the table
	private void loadExtensions()
	{
		// Remembering the type lets the next saveExtensions write the table back to this same
		// list.
		m_nExtType = m_cbExtType.getSelectedIndex();
		m_extModel.setRowCount(0);
		// One row per extension; limits are shown in whole KB, truncated, and as an empty cell
		// when the limit is off.
		for (WCProject.WCFileExt ext : getExtVector(m_nExtType))
			m_extModel.addRow(new Object[] { ext.m_strExt, ext.m_bEnabled,
				ext.m_bMinFileSize ? String.valueOf((long)(ext.m_dMinFileSize / WCProject.KB)) : "",
				ext.m_bMaxFileSize ? String.valueOf((long)(ext.m_dMaxFileSize / WCProject.KB)) : "" });
	}

	// takes the table back into the extension list of its type
	private void saveExtensions()
	{
		if (m_nExtType < 0)
			return;
		// Commits a cell still being edited, so its text is in the model before the rows are read.
		if (m_extTable.isEditing())
			m_extTable.getCellEditor().stopCellEditing();
		Vector<WCProject.WCFileExt> vector = getExtVector(m_nExtType);
		// The list is rebuilt from the table; rows with an empty extension are dropped.
		vector.removeAllElements();
		for (int i = 0; i < m_extModel.getRowCount(); i++)
		{
			String strExt = ((String)m_extModel.getValueAt(i, 0)).trim();
			if (strExt.length() == 0)
				continue;
			WCProject.WCFileExt ext = m_wcEdit.new WCFileExt();
			ext.m_strExt = strExt;
			ext.m_bEnabled = (Boolean)m_extModel.getValueAt(i, 1);
			// parseKB gives -1 for an empty or unreadable cell, which turns the limit off and
			// stores size 0. Any number, with negatives already lifted to 0, turns it on. Example:
			// "12" gives 12 KB and on; "" gives 0 and off.
			ext.m_dMinFileSize = parseKB((String)m_extModel.getValueAt(i, 2));
			ext.m_bMinFileSize = ext.m_dMinFileSize >= 0;
			ext.m_dMinFileSize = Math.max(0, ext.m_dMinFileSize);
			ext.m_dMaxFileSize = parseKB((String)m_extModel.getValueAt(i, 3));
			ext.m_bMaxFileSize = ext.m_dMaxFileSize >= 0;
			ext.m_dMaxFileSize = Math.max(0, ext.m_dMaxFileSize);
			vector.add(ext);
		}
	}

	// KB text -> bytes; -1 when empty or not a number
	private double parseKB(String strKB)
	{
		try
		{
			// Negative input becomes 0 before the KB factor is applied as a double.
			return Math.max(0, Long.parseLong(strKB.trim())) * (double)WCProject.KB;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private void fillUrlFilters()
	{
		Vector<String> vItems = new Vector<String>();
		WCUrl wcUrl = new WCUrl();
		// Each line shows Include or Exclude and the filter's rebuilt URL; list positions match
		// m_vUrlFilters indexes, which Edit and Remove rely on.
		for (WCProject.WCUrlFilter filter : m_wcEdit.m_vUrlFilters)
			vItems.add((filter.m_bInclude ? "Include: " : "Exclude: ")
				+ wcUrl.constructUrl(filter.m_nProtocol, filter.m_strServer, filter.m_strDir, filter.m_strFile));
		m_listFilters.setListData(vItems);
	}

	// edits the filter at nIndex, or a new one (-1), with the URL filter dialog
	private void editUrlFilter(int nIndex)
	{
		// The filter dialog edits a fresh copy, so Cancel there leaves the stored filter as it
		// was.
		WCProject.WCUrlFilter filter = new WCProject.WCUrlFilter();
		if (nIndex >= 0)
			filter.copy(m_wcEdit.m_vUrlFilters.get(nIndex));
		WCDialogs.WCUrlFilterDlg dlg = new WCDialogs.WCUrlFilterDlg(m_parentFrame, true, filter);
		dlg.showDialog();
		if (!dlg.getFinishedOK())
			return;
		// An edited filter replaces the old one at the same position; a new one goes to the end.
		if (nIndex >= 0)
			m_wcEdit.m_vUrlFilters.set(nIndex, filter);
		else
			m_wcEdit.m_vUrlFilters.add(filter);
		fillUrlFilters();
	}

	private void removeUrlFilter()
	{
		int nIndex = m_listFilters.getSelectedIndex();
		if (nIndex < 0)
			return;
		// Filters change in m_wcEdit at once and reach the project only through finishedOK's copy.
		m_wcEdit.m_vUrlFilters.remove(nIndex);
		fillUrlFilters();
	}

	private void removeSelectedRow(JTable table)
	{
		// Cancels an open editor first, so it does not write its value after its row has been
		// removed.
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		if (table.getSelectedRow() >= 0)
			((DefaultTableModel)table.getModel()).removeRow(table.getSelectedRow());
	}

	private void browseProjectDir()
	{
		// Opens at the folder typed in the field; only folders can be chosen, and the field
		// changes only on approval.
		JFileChooser chooser = new JFileChooser(m_tfProjectDir.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			m_tfProjectDir.setText(chooser.getSelectedFile().getPath());
	}

	/**ActionEvents from components*/
	public void actionPerformed(ActionEvent e)
	{
		// Save must come before load: saveExtensions still sees the previous m_nExtType and writes
		// the table into that type's list before loadExtensions switches. Other events come from
		// the agent and tree-update combo boxes and only refresh enableControls; the null check
		// skips any that arrive before both fields it reads exist.
		if (e.getSource() == m_cbExtType)
		{
			saveExtensions();
			loadExtensions();
		}
		else if (e.getSource() == m_jBrowseButton)
			browseProjectDir();
		else if (m_tfAgentID != null && m_spTreeExpLevels != null)
			enableControls();
	}

	// ---------------------------------------------------------------------------
	// Page layout helpers, shared with WCOptionsDlg

	static JPanel createPage()
	{
		JPanel page = new JPanel(new GridBagLayout());
		page.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return page;
	}

	// a label (or check box) and its control on one row
	static void addRow(JPanel page, Object label, JComponent comp)
	{
		GridBagConstraints cons = new GridBagConstraints();
		// Each row adds two components, so taking the component count as gridy puts rows at 0, 2,
		// 4 and so on; GridBagLayout gives the empty rows between them no height.
		cons.gridy = page.getComponentCount();
		cons.insets = new Insets(2, 2, 2, 2);
		cons.anchor = GridBagConstraints.WEST;
		cons.gridx = 0;
		// A component label, such as a check box, is added as it is; any other value must be a
		// String and becomes a JLabel.
		page.add(label instanceof JComponent ? (JComponent)label : new JLabel((String)label), cons);
		cons.gridx = 1;
		// Only the control column takes spare width.
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		page.add(comp, cons);
	}

	static JCheckBox addCheck(JPanel page, String strText)
	{
		JCheckBox check = new JCheckBox(strText);
		addRow(page, "", check);
		return check;
	}

	static JRadioButton addRadio(JPanel page, ButtonGroup group, String strText)
	{
		JRadioButton radio = new JRadioButton(strText);
		group.add(radio);
		addRow(page, "", radio);
		return radio;
	}

	// pushes the rows to the top of the page
	static JPanel finishPage(JPanel page)
	{
		GridBagConstraints cons = new GridBagConstraints();
		// A filler with weighty 1 takes all spare height, so the rows above stay at the top of the
		// page.
		cons.gridy = page.getComponentCount();
		cons.weighty = 1.0;
		page.add(new JLabel(), cons);
		return page;
	}

	static JSpinner createSpinner(int nMin, int nMax)
	{
		// The initial value is nMin, with a step of 1.
		return new JSpinner(new SpinnerNumberModel(nMin, nMin, nMax, 1));
	}

	static JButton createButton(String strText, ActionListener listener)
	{
		JButton button = new JButton(strText);
		button.addActionListener(listener);
		return button;
	}

	// a dialog of pages with OK and Cancel; the caller adds the pages
	static JTabbedPane createTabbedDialog(final WCDialogs.JWCDialog dlg, String strTitle, int nWidth, int nHeight, final Runnable finishedOK)
	{
		dlg.setTitle(strTitle);
		dlg.setResizable(false);
		dlg.setBounds(0, 0, nWidth, nHeight);
		// Bounds are set first, so that centring on the parent uses the final size.
		dlg.setLocationRelativeTo(dlg.getParent());
		JTabbedPane tabbedPane = new JTabbedPane();
		dlg.getContentPane().setLayout(new BorderLayout());
		dlg.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton jOkButton = createButton("OK", e ->
		{
			// The callback runs before dispose, so it can still read the controls.
			finishedOK.run();
			dlg.dispose();
		});
		buttons.add(jOkButton);
		// Cancel disposes without the callback, so nothing is written back.
		buttons.add(createButton("Cancel", e -> dlg.dispose()));
		// Enter presses OK.
		dlg.getRootPane().setDefaultButton(jOkButton);
		dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
		return tabbedPane;
	}
}
