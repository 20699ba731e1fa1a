/*
 * Builds and drives the main window of a website-download program: a menu bar, a main toolbar, a
 * status bar, and a split pane with Projects, Contents and Log File tabs on the left and Download
 * Info and Browser tabs on the right. The constructor loads options and links the shared WCDoc to
 * this frame. It then creates the child components in createComponents and lays them out in
 * jbInit, and can autoload the last project and start one-shot timers. Menu items and toolbar
 * buttons route through thin handlers to file, download, project and export methods that mostly
 * delegate to WCDoc. Most of these handlers then call updateMenuToolbarItems, which re-derives
 * every enabled state from the document's flags. Project loading runs on a WCDocThread and
 * finishes in loadLastProjectCallback or autoLoadLastProjectCallback, which unlock the UI and
 * rebuild the contents tree.
 */
package wc;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Main application frame; it is also its own ActionListener, but only for the registration and
 * new-version timers, which actionPerformed tells apart by comparing the event source.
 */
public class WCFrame extends JFrame implements ActionListener
{
	
	/**
	 * Construction order matters: options are loaded and overridden before anything reads them,
	 * and the document receives the frame and options before createComponents reads
	 * getUseInternalWebBrowser. The child views receive the document right after they are created.
	 * Any exception is printed and the remaining steps are skipped.
	 */
	public WCFrame(WCDoc wcDoc, WCThemeManager themeManager, String[] args)
	{
		// Enabling window events makes processWindowEvent receive them even without registered
		// listeners, which is how closing the window is turned into a full program exit.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
	    {
   	      	// options
      		m_wcOptions = new WCOptions();
      		// Stored options are read first and then overwritten by matching command-line
      		// arguments, so a command-line value wins over the saved one.
      		m_wcOptions.loadData(); 			
   	   		// override options by command line parameters
   	   		m_wcOptions.overrideData(args);
      		
      		// The theme manager must be stored before createComponents, because the project tree,
      		// contents tree and download panel are all constructed with it.
      		this.m_themeManager = themeManager;
      		
      		// doc object
   	      	m_wcDoc = wcDoc;
   	      	// Gives the document a back reference to this frame so it can call frame methods such
   	      	// as the load callbacks and the download-info updates.
   	      	m_wcDoc.setFrame(this);
      		// set options
   	      	m_wcDoc.setOptions(m_wcOptions);

      		// Every view field used below (project tree, download panel, scroll panes) is null
      		// until this call, so setDocObject and jbInit must follow it.
      		createComponents();
      		// set doc object for pointing to tree control
      		m_wcProjectTree.setDocObject(m_wcDoc);
      		// set doc object for pointing to download panel
      		m_wcDownloadPanel.m_wcDownloadTable.setDocObject(m_wcDoc);
	        // jbInit catches its own exceptions, so a layout failure does not stop the project
	        // tree from loading below.
	        jbInit();
	        // load projects reference data
	        m_wcProjectTree.loadData();
	        
			// Autoload only starts a background load thread; the constructor returns before the
			// project is actually opened, and the result arrives in autoLoadLastProjectCallback.
			if (m_wcOptions.getAutoLoad() == true)
				// Try To Reload the Last Opened Project
    			loadLastProject();
    			
    		// enable timer (for registration check)
	      	m_SecTimer = new Timer(5*1000, this);
	      	// The timer first fires after 5 seconds; its repeat delay is also 5 seconds, but
	      	// actionPerformed stops it on the first tick, so the check runs once per launch.
	      	m_SecTimer.setInitialDelay(5*1000);
	      	m_SecTimer.start();
    		
    		// enable timer (for new version check)
    		if (m_wcOptions.getCheckForUpdates() == true)
				// check if we need to check for new versions now
				if (WCClass.m_verCheck.needToCheckVersion(m_wcOptions) == true)
				{
	    			// This timer is created only when update checks are enabled and
	    			// needToCheckVersion agrees; otherwise m_NewVersionTimer stays null and never
	    			// matches an event source in actionPerformed. Like the other timer, it stops
	    			// itself after the first tick.
	    			m_NewVersionTimer = new Timer(2*1000, this);
	    			m_NewVersionTimer.setInitialDelay(2*1000);
		    		m_NewVersionTimer.start();
		    	}
	      	
	    }
	    catch(Exception e)
	    {
	        // Startup errors are only printed to standard error; the frame is still returned to
	        // the caller.
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Creates the components whose constructors need this frame, the theme manager or the options;
	 * the toolbars and buttons already exist as field initializers. Nothing is placed into a
	 * layout here; jbInit does that.
	 */
	private void createComponents()
	{
		jStatusBarPanel = new JPanel();
		m_jStatusBar = new JLabel();
		m_jProgressBar = new JProgressBar();
		
		jSplitPane1 = new JSplitPane();
		borderLayout1 = new BorderLayout();
		jTabbedPane1Left = new JTabbedPane();
		jTabbedPane1Right = new JTabbedPane();

		// Each tree is wrapped in its scroll pane right away, so the scroll panes can later be
		// added to the tab panels as the visible containers.
		m_wcProjectTree = new WCProjectTree(this, m_themeManager);
		jScrollPaneProjectsTree = new JScrollPane(m_wcProjectTree);
		jProjectsPanel = new JPanel();

		m_wcTree = new WCTree(this, m_themeManager);
		jScrollPaneContentsTree = new JScrollPane(m_wcTree);
		jContentsPanel = new JPanel();

		// WCTextPane is the inner subclass defined below that wraps text to the viewport while it
		// fits; the log view is made read-only by initLogControl.
		m_jLogFilePanel = new WCTextPane();
		jScrollPaneLog = new JScrollPane(m_jLogFilePanel);
	
	    // The browser panel is created on every platform; only the scroll bar policy of its scroll
	    // pane depends on the internal-browser option.
	    m_wcBrowserPanel = new WCBrowserPanel(this);
		// The policy is chosen once here: with the internal browser the pane never shows scroll
		// bars, otherwise they appear as needed. updateOptionsChanges recreates only the browser
		// panel, not this pane.
		if (m_wcOptions.getUseInternalWebBrowser() == true)
	    	jScrollPaneBrowser = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    else
	    	jScrollPaneBrowser = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jRightBrowserPanel = new JPanel();
		jRightDownloadPanel = new JPanel();
	
		jScrollPaneDownload = new JScrollPane();
		// The download scroll pane starts without a view; jbInit sets m_wcDownloadPanel as its
		// viewport view.
		m_wcDownloadPanel = new WCDownloadPanel(m_themeManager);
	}
	
	//Component initialization
    private void jbInit() throws Exception  
    {
    	// Layout order: images first, then frame icon, menu, toolbars and status bar, then the tab
    	// panels and split pane. Any exception skips the remaining steps and is silently dropped
    	// by the catch below.
    	try
    	{
      		// createImages must run first: createMenu reads the menu icon fields, and
      		// createMainToolbar sizes every main button from imageNew's width and height.
      		createImages();
            
            // Set Frame Program Icon (product type 1 - PRO)
            setIconImage(Toolkit.getDefaultToolkit().createImage(WCClass.getImageResource(WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ? "main/wc_icon_pro.png" : "main/wc_icon.png")));
            // Status bar text is accepted from here on; fileOpen and loadLastProject switch this
            // off while a project loads, and the load callbacks switch it back on.
            m_bAllowStatusBarUpdates = true;
            
	        // The content pane is cast to JPanel so the BorderLayout created in createComponents
	        // can be installed on it.
	        contentPane = (JPanel) getContentPane();
	        titledBorder1 = new TitledBorder("");
	        border1 = BorderFactory.createEmptyBorder();
	        contentPane.setLayout(borderLayout1);
	        // create and set window size and title
	        setSize(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
	        // setProgramTitle reads m_wcDoc.isOpened, which works here because the constructor has
	        // already stored the document.
	        setProgramTitle();
	        
			// create main menu floating bar
			createMenu();
			
			// createMainToolbar also sets m_nSUB_TB_BUTTON_WIDTH and m_nSUB_TB_BUTTON_HEIGHT, so
			// it must run before createProjectsToolbar and createTreeToolbar, which size their
			// buttons from those fields.
			createMainToolbar();
        	setMainToolbarImages();
		
			// create programm status bar
			createStatusBar();
			
			// Computes the initial enabled state of menus and buttons from the document; with no
			// project open, most project, print and download items come out disabled.
			updateMenuToolbarItems();
			
			// add main floating bar
			contentPane.add(jMainToolBar, BorderLayout.NORTH);
			// add status bar
			contentPane.add(jStatusBarPanel, BorderLayout.SOUTH);
			
	        // The split pane takes the center, so it receives all space left between the toolbar
	        // on top and the status bar at the bottom.
	        contentPane.add(jSplitPane1, BorderLayout.CENTER);
			
			// Toolbar and tree are stacked vertically; both get alignmentX 0 so BoxLayout lines
			// them up on the left edge instead of centering either of them.
			jProjectsPanel.setLayout(new BoxLayout(jProjectsPanel,BoxLayout.Y_AXIS));

			// set projects toolbar
			jProjectsToolBar.setAlignmentX(.0f); 
			// The toolbar is filled and given its fixed size before being added to the panel; the
			// sub-toolbar sizes come from createMainToolbar.
			createProjectsToolbar();
			setProjectsToolbarImages();
			jProjectsPanel.add(jProjectsToolBar);

			// set projects tree
			jScrollPaneProjectsTree.setAlignmentX(.0f);
			jProjectsPanel.add(jScrollPaneProjectsTree);

			// The Contents tab uses the same stacked layout as the Projects tab: a fixed-size tree
			// toolbar above the scrolling contents tree.
			jContentsPanel.setLayout(new BoxLayout(jContentsPanel,BoxLayout.Y_AXIS));

			// set content toolbar
			jTreeToolBar.setAlignmentX(.0f);
			createTreeToolbar();
       		setTreeToolbarImages();
			jContentsPanel.add(jTreeToolBar);

			// set content tree
			jScrollPaneContentsTree.setAlignmentX(.0f);
			jContentsPanel.add(jScrollPaneContentsTree);

			// set Log File control
			initLogControl();

			// set scrolling to LOG FILE panel
			jScrollPaneLog.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			// Both log scroll bars are always shown, so the view does not jump when text first
			// grows past the viewport.
			jScrollPaneLog.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
			// add tabs to left program panel (OS type 1 - macOS)
			if (WCClass.getOsType() != WCClass.OS_MAC)
			{
				// Tabs are placed at the top on every operating system.
				jTabbedPane1Left.setTabPlacement(JTabbedPane.TOP);
			}
			else
			{
				jTabbedPane1Left.setTabPlacement(JTabbedPane.TOP);
			}
			// The add order gives Projects index 0, Contents 1 and Log File 2, which is what
			// TAB_PROJECTS, TAB_CONTENTS and TAB_LOGFILE name.
			jTabbedPane1Left.add(jProjectsPanel, "Projects");
			jTabbedPane1Left.add(jContentsPanel, "Contents");
			jTabbedPane1Left.add(jScrollPaneLog, "Log File");

			// add browser to browser panel
			jScrollPaneBrowser.setBorder(BorderFactory.createEmptyBorder());
			// The browser panel becomes the viewport view; autoscrolling is switched off on the
			// scroll pane in the next step.
			jScrollPaneBrowser.setViewportView(m_wcBrowserPanel);
			jScrollPaneBrowser.setAutoscrolls(false);
			
			// The final result is a Y-axis BoxLayout holding the browser scroll pane once: adding
			// a component that already belongs to this container removes it before adding it
			// again.
			jRightBrowserPanel.setLayout(new BorderLayout());
			jRightBrowserPanel.add(jScrollPaneBrowser, BorderLayout.CENTER);
			jRightBrowserPanel.setLayout(new BoxLayout(jRightBrowserPanel,BoxLayout.Y_AXIS));
			jRightBrowserPanel.add(jScrollPaneBrowser, null);
			// set download info panel
			jScrollPaneDownload.setBorder(BorderFactory.createEmptyBorder());
   			jScrollPaneDownload.setViewportView(m_wcDownloadPanel);
			jRightDownloadPanel.setLayout(new BoxLayout(jRightDownloadPanel,BoxLayout.Y_AXIS));
			jRightDownloadPanel.add(jScrollPaneDownload, null);
				
			if (WCClass.getOsType() != WCClass.OS_MAC)	
				jTabbedPane1Right.setTabPlacement(JTabbedPane.TOP);
			else
				jTabbedPane1Right.setTabPlacement(JTabbedPane.TOP);
			// Only the Download Info tab is added here, so it always has index 0 (TAB_DOWNLOAD);
			// the Browser tab is appended later by showBrowserTab when a URL is first shown.
			jTabbedPane1Right.add(jRightDownloadPanel, "Download Info");

			// Left gets the projects, contents and log tabs; right gets the download and browser
			// tabs.
			jSplitPane1.add(jTabbedPane1Left, JSplitPane.LEFT);
			jSplitPane1.add(jTabbedPane1Right, JSplitPane.RIGHT);
	
			// set panel divider
			jSplitPane1.setDividerLocation(DIVIDER_LOC);

			// Applies the macOS classic-theme colors; on other systems this call changes nothing.
			setPanelsBackground();
			// show hints
			if (m_wcOptions.m_bShowHints == true)
				showHints(true, false);
			
      	}
      	catch(Exception e) 
      	{
      	}
    } 
    
    /**
     * Only on macOS: the classic theme paints the panels in WCClass's fixed gray and forces black
     * tab text. Any other theme resets these colors only when the previous theme id is 1. At
     * startup m_prevThemeId is -1, so a non-classic theme leaves the defaults untouched.
     */
    void setPanelsBackground()
    {
		// macOS only
		if (WCClass.getOsType() == WCClass.OS_MAC)
    	{
			// Called at startup from jbInit and again from updateThemeUI after every theme switch
			// from the combo box.
			if (m_themeManager.isClassicTheme() == true)
			{
		    	// The same gray comes from WCClass.getNewBackgroundColor in every classic-theme
		    	// painting method of this frame.
		    	Color	mygray = WCClass.getNewBackgroundColor();
				jSplitPane1.setBackground(mygray);
				jProjectsPanel.setBackground(mygray);
				jContentsPanel.setBackground(mygray);
				jScrollPaneContentsTree.setBackground(mygray);
				jScrollPaneLog.setBackground(mygray);
				jTabbedPane1Right.setBackground(mygray);
				jScrollPaneDownload.setBackground(mygray);

				jTabbedPane1Left.setForeground(Color.black);
				jTabbedPane1Right.setForeground(Color.black);
			}			    	
			// reset colors when switching away from the classic theme (id 1)
			else if (m_prevThemeId == 1)
			{
				// Passing null makes each component fall back to its parent's background and the
				// look-and-feel default, undoing the gray from the classic theme.
				jSplitPane1.setBackground(null);
				jProjectsPanel.setBackground(null);
				jContentsPanel.setBackground(null);
				jScrollPaneContentsTree.setBackground(null);
				jScrollPaneLog.setBackground(null);
				jTabbedPane1Right.setBackground(null);
				jScrollPaneDownload.setBackground(null);

				jTabbedPane1Left.setForeground(null);
				jTabbedPane1Right.setForeground(null);
			}			    	
		}
    }
    
	/**
	 * Builds every icon field. It runs at startup and again from updateThemeUI, so the SVG toolbar
	 * icons are re-rendered in the current theme's icon color. The three groups (main SVG icons,
	 * menu PNGs, sub-toolbar icons) sit in separate try blocks, so a failure in one group leaves
	 * the others loaded.
	 */
	private void createImages()
	{
		// Images
		try {
      		// The color is read once, and the filter lambda below maps every source color to it,
      		// so each icon comes out in a single flat color.
      		Color iconsColor = m_themeManager.getToolbarIconsColor();
			int svgWidth = 48;
			int svgHeight = 48;

			// create blank icon
			imageEmpty = new ImageIcon(WCClass.getIconResource("toolbar/empty.gif"));
				
			// create color filter for SVG icons
			FlatSVGIcon.ColorFilter colorFilter = new FlatSVGIcon.ColorFilter(color -> iconsColor);

			// create SVG toolbar icons with dynamic color filtering
			
			// New icon
			FlatSVGIcon newIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/new.svg"));
			// derive returns a new icon scaled to 48x48, so the color filter is set on the
			// returned copy, not on the icon loaded from the resource.
			newIcon = newIcon.derive(svgWidth, svgHeight);
			newIcon.setColorFilter(colorFilter);
			// getImage renders the SVG into a fixed-size bitmap; this 48x48 size is what
			// createMainToolbar later reads through imageNew to size the main buttons.
			imageNew = new ImageIcon(newIcon.getImage());
			
			// Open icon  
			FlatSVGIcon openIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/open.svg"));
			openIcon = openIcon.derive(svgWidth, svgHeight);
			openIcon.setColorFilter(colorFilter);
			imageOpen = new ImageIcon(openIcon.getImage());
			
			// Close icon
			FlatSVGIcon closeIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/close.svg"));
			closeIcon = closeIcon.derive(svgWidth, svgHeight);
			closeIcon.setColorFilter(colorFilter);
			imageClose = new ImageIcon(closeIcon.getImage());
			
			// Save icon
			FlatSVGIcon saveIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/save.svg"));
			saveIcon = saveIcon.derive(svgWidth, svgHeight);
			saveIcon.setColorFilter(colorFilter);
			imageSave = new ImageIcon(saveIcon.getImage());
			
			// Start icon (download)
			FlatSVGIcon startIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/download.svg"));
			startIcon = startIcon.derive(svgWidth, svgHeight);
			startIcon.setColorFilter(colorFilter);
			imageStart = new ImageIcon(startIcon.getImage());
			
			// Pause icon
			FlatSVGIcon pauseIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/pause.svg"));
			pauseIcon = pauseIcon.derive(svgWidth, svgHeight);
			pauseIcon.setColorFilter(colorFilter);
			imagePause = new ImageIcon(pauseIcon.getImage());
			
			// Stop icon
			FlatSVGIcon stopIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/stop.svg"));
			stopIcon = stopIcon.derive(svgWidth, svgHeight);
			stopIcon.setColorFilter(colorFilter);
			imageStop = new ImageIcon(stopIcon.getImage());
			
			// Browse icon
			FlatSVGIcon browseIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/browse.svg"));
			browseIcon = browseIcon.derive(svgWidth, svgHeight);
			browseIcon.setColorFilter(colorFilter);
			imageBrowse = new ImageIcon(browseIcon.getImage());
			
			// Export icon
			FlatSVGIcon exportIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/export.svg"));
			exportIcon = exportIcon.derive(svgWidth, svgHeight);
			exportIcon.setColorFilter(colorFilter);
			// The export toolbar icon is kept in the field imageIPhone, which setMainToolbarImages
			// assigns to buttonExport.
			imageIPhone = new ImageIcon(exportIcon.getImage());
			
			// Settings icon
			FlatSVGIcon settingsIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/project_settings.svg"));
			settingsIcon = settingsIcon.derive(svgWidth, svgHeight);
			settingsIcon.setColorFilter(colorFilter);
			imageSettings = new ImageIcon(settingsIcon.getImage());
			
			// Options icon (program settings)
			FlatSVGIcon optionsIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/program_options.svg"));
			optionsIcon = optionsIcon.derive(svgWidth, svgHeight);
			optionsIcon.setColorFilter(colorFilter);
			imageOptions = new ImageIcon(optionsIcon.getImage());
			
			// Contents icon
			FlatSVGIcon contentsIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/contents.svg"));
			contentsIcon = contentsIcon.derive(svgWidth, svgHeight);
			contentsIcon.setColorFilter(colorFilter);
			imageContents = new ImageIcon(contentsIcon.getImage());
			
		} catch (Exception e) {
			// The error text is read and discarded; icons after the failing one keep their
			// previous values, which are null at startup.
			String error = e.getLocalizedMessage();
			error = "";
		}
		
		// no separate disabled icons
		try
		{
			// All disabled-icon fields are cleared, so the null checks before setDisabledIcon
			// never pass and Swing draws disabled buttons from a grayed copy of their normal icon.
			imageContents_D = null;
			imageOptions_D = null;
			imageSettings_D = null;
			imageIPhone_D = null;
			imageBrowse_D = null;
			imageStop_D = null;
			imagePause_D = null;
			imageStart_D = null;
			imageSave_D = null;
			imageClose_D = null;
			imageOpen_D = null;
			imageNew_D = null;
		}
		catch (Exception e) {}

      	// Menu icons (not on macOS)
  		if (WCClass.getOsType() != WCClass.OS_MAC)
  		{
  		  	// Menu PNG icons are loaded only off macOS; on macOS these fields stay null and
  		  	// createMenu does not assign them either.
  		  	try
  		  	{
      		imageEmpty_menu = new ImageIcon(WCClass.getImageResource("menu/empty.gif"));
      		imageNew_menu = new ImageIcon(WCClass.getImageResource("menu/new.png"));
      		imageOpen_menu = new ImageIcon(WCClass.getImageResource("menu/open.png"));
      		imageClose_menu = new ImageIcon(WCClass.getImageResource("menu/close.png"));
      		imageSave_menu = new ImageIcon(WCClass.getImageResource("menu/save.png"));
      		imageStart_menu = new ImageIcon(WCClass.getImageResource("menu/start.png"));
      		imagePause_menu = new ImageIcon(WCClass.getImageResource("menu/pause.png"));
      		imageStop_menu = new ImageIcon(WCClass.getImageResource("menu/stop.png"));
      		imageSettings_menu = new ImageIcon(WCClass.getImageResource("menu/project_settings.png"));
      		imageOptions_menu = new ImageIcon(WCClass.getImageResource("menu/program_options.png"));
      		imageCut_menu = new ImageIcon(WCClass.getImageResource("menu/cut.png"));
      		imageCopy_menu = new ImageIcon(WCClass.getImageResource("menu/copy.png"));
      		imagePaste_menu = new ImageIcon(WCClass.getImageResource("menu/paste.png"));
      		imageMinimize_menu = new ImageIcon(WCClass.getImageResource("menu/minimize.png"));
      		imageHelp_menu = new ImageIcon(WCClass.getImageResource("menu/help.png"));
      		imageRegister_menu = new ImageIcon(WCClass.getImageResource("menu/register.png"));
      		imageAbout_menu = new ImageIcon(WCClass.getImageResource("menu/about.png"));
      		
      		}
      		catch (Exception e) {};
		}

		// Projects and tree toolbar icons
		try 
		{
	  		// The PNG tree icons loaded here are replaced by SVG versions later in the same block;
	  		// if anything fails before those assignments, the PNG versions remain in use.
	  		imageTreeExpand = new ImageIcon(WCClass.getImageResource("toolbar/tree/expand.png"));
    		imageTreeCollapse = new ImageIcon(WCClass.getImageResource("toolbar/tree/collapse.png"));
    		imageTreeRoot = new ImageIcon(WCClass.getImageResource("toolbar/tree/root.png"));
    		imageTreeProperties = new ImageIcon(WCClass.getImageResource("toolbar/tree/properties.png"));
  			
			// create color filter for projects toolbar SVG icons
  			Color iconsColor = m_themeManager.getToolbarIconsColor();
			// A separate filter is built with the same theme color, so the sub-toolbar icons match
			// the main toolbar.
			FlatSVGIcon.ColorFilter colorFilter = new FlatSVGIcon.ColorFilter(color -> iconsColor);
			
			// sub-toolbar button dimensions
			int svgWidth = 24;
			int svgHeight = 24;

			// Projects toolbar SVG icons
			
			// Load Project icon
			FlatSVGIcon loadIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/projects/load.svg"));
			// Each icon is resized with derive, recolored, and rendered to an ImageIcon, the same
			// three steps as the main toolbar icons.
			loadIcon = loadIcon.derive(svgWidth, svgHeight);
			loadIcon.setColorFilter(colorFilter);
			imageProjectsLoad = new ImageIcon(loadIcon.getImage());
			
			// Delete Project icon
			FlatSVGIcon deleteIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/projects/delete.svg"));
			deleteIcon = deleteIcon.derive(svgWidth, svgHeight);
			deleteIcon.setColorFilter(colorFilter);
			imageProjectsDelete = new ImageIcon(deleteIcon.getImage());
			
			// Browse Files icon
			FlatSVGIcon browseIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/projects/browse.svg"));
			browseIcon = browseIcon.derive(svgWidth, svgHeight);
			browseIcon.setColorFilter(colorFilter);
			imageProjectsBrowse = new ImageIcon(browseIcon.getImage());
			
			// Node Properties icon
			FlatSVGIcon propertiesIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/projects/properties.svg"));
			propertiesIcon = propertiesIcon.derive(svgWidth, svgHeight);
			propertiesIcon.setColorFilter(colorFilter);
			imageProjectsProperties = new ImageIcon(propertiesIcon.getImage());

			// tree toolbar SVG icons
				
			// Expand Tree icon
			FlatSVGIcon treeExpandIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/tree/expand.svg"));
			treeExpandIcon = treeExpandIcon.derive(svgWidth, svgHeight);
			treeExpandIcon.setColorFilter(colorFilter);
			imageTreeExpand = new ImageIcon(treeExpandIcon.getImage());
				
			// Collapse Tree icon
			FlatSVGIcon treeCollapseIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/tree/collapse.svg"));
			treeCollapseIcon = treeCollapseIcon.derive(svgWidth, svgHeight);
			treeCollapseIcon.setColorFilter(colorFilter);
			imageTreeCollapse = new ImageIcon(treeCollapseIcon.getImage());
				
			// Tree Root icon
			FlatSVGIcon treeRootIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/tree/root.svg"));
			treeRootIcon = treeRootIcon.derive(svgWidth, svgHeight);
			treeRootIcon.setColorFilter(colorFilter);
			imageTreeRoot = new ImageIcon(treeRootIcon.getImage());
			
			// Tree Properties icon
			FlatSVGIcon treePropertiesIcon = new FlatSVGIcon(WCClass.getIconResource("toolbar/tree/properties.svg"));
			treePropertiesIcon = treePropertiesIcon.derive(svgWidth, svgHeight);
			treePropertiesIcon.setColorFilter(colorFilter);
			imageTreeProperties = new ImageIcon(treePropertiesIcon.getImage());

 		} catch (Exception e) {};

	}		
	
	
    // create main menu
    private void createMenu()
    {
		// create menus
		jMenuFile = new JMenu("File");
		// Opening File rebuilds the Open Recent submenu from the MRU list and refreshes enabled
		// states; the other menus only refresh states. Enabled states are therefore correct at the
		// moment a menu opens even if no action ran since the last change.
		jMenuFile.addMenuListener(new MenuListener() 
		{
			public void menuSelected(MenuEvent evt)
			{
				createRecentMenu();
				updateMenuToolbarItems();
			}
			
			public void menuDeselected(MenuEvent evt)
			{
			}
			
			public void menuCanceled(MenuEvent evt)
			{
			}
			
		});
		
		jMenuFileNew = new JMenuItem("New...");
		// Shortcuts use the platform's menu modifier, Ctrl on Windows and Linux and Command on
		// macOS, so the same code gives native key combinations on each system.
		jMenuFileNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuFileNew.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuFileNew_actionPerformed(evt);
			}
		});
		
		jMenuFileOpen = new JMenuItem("Open...");
		jMenuFileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuFileOpen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuFileOpen_actionPerformed(evt);
			}
		});

		jMenuFileClose = new JMenuItem("Close");
		jMenuFileClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuFileClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuFileClose_actionPerformed(evt);
			}
		});

		jMenuFileSave = new JMenuItem("Save");
		jMenuFileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuFileSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuFileSave_actionPerformed(evt);
			}
		});
		
		jMenuFileSaveAs = new JMenuItem("Save As...");
		jMenuFileSaveAs.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuFileSaveAs_actionPerformed(evt);
			}
		});

		jSubMenuPrint = new JMenu("Print");
		jPrintWebsite = new JMenuItem("Print Website...");
		jPrintWebsite.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jPrintWebsite_actionPerformed(evt);
			}
		});

		jPrintFolder = new JMenuItem("Print All Files in Folder...");
		jPrintFolder.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jPrintFolder_actionPerformed(evt);
			}
		});
		
		jMenuFileExit = new JMenuItem("Exit");
		jMenuFileExit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuFileExit_actionPerformed(evt);
			}
		});
		
		// Created empty; createRecentMenu fills it every time the File menu opens.
		jMenuRecent = new JMenu("Open Recent");

		//--------------------
		
		jMenuEdit = new JMenu("Edit");
		// Refreshing on open matters most for Cut, Copy and Paste, whose states depend on the
		// current text selection and on the system clipboard.
		jMenuEdit.addMenuListener(new MenuListener() 
		{
			public void menuSelected(MenuEvent evt)
			{
				updateMenuToolbarItems();
			}
			
			public void menuDeselected(MenuEvent evt)
			{
			}
			
			public void menuCanceled(MenuEvent evt)
			{
			}
		});
		
		jMenuEditCut = new JMenuItem("Cut");
		jMenuEditCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuEditCut.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuEditCut_actionPerformed(evt);
			}
		});

		jMenuEditCopy = new JMenuItem("Copy");
		jMenuEditCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuEditCopy.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuEditCopy_actionPerformed(evt);
			}
		});

		jMenuEditPaste = new JMenuItem("Paste");
		jMenuEditPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuEditPaste.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuEditPaste_actionPerformed(evt);
			}
		});
		
		jMenuEditOptions = new JMenuItem("WebCopier Options...");
		jMenuEditOptions.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuEditOptions_actionPerformed(evt);
			}
		});

		//-----------------------------
		
		jMenuProject = new JMenu("Project");
		jMenuProject.addMenuListener(new MenuListener() 
		{
			public void menuSelected(MenuEvent evt)
			{
				updateMenuToolbarItems();
			}
			
			public void menuDeselected(MenuEvent evt)
			{
			}
			
			public void menuCanceled(MenuEvent evt)
			{
			}
		});

		jMenuProjectStart = new JMenuItem("Start Download");
		jMenuProjectStart.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuProjectStart_actionPerformed(evt);
			}
		});

		jMenuProjectStop = new JMenuItem("Stop Download");
		jMenuProjectStop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuProjectStop_actionPerformed(evt);
			}
		});

		jMenuProjectPause = new JMenuItem("Pause Download");
		jMenuProjectPause.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuProjectPause_actionPerformed(evt);
			}
		});

		jMenuProjectSettings = new JMenuItem("Project Settings");
		jMenuProjectSettings.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuProjectSettings_actionPerformed(evt);
			}
		});

		jMenuProjectAddUrlFilter = new JMenuItem("Add URL Filter...");
		jMenuProjectAddUrlFilter.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuProjectAddUrlFilter_actionPerformed(evt);
			}
		});
		
		jMenuProjectSelectDownload = new JMenuItem("Select for next download");
		jMenuProjectSelectDownload.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuProjectSelectDownload_actionPerformed(evt);
			}
		});
	
		jMenuProjectConvertLinks = new JMenuItem("Convert Links");
		jMenuProjectConvertLinks.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuProjectConvertLinks_actionPerformed(evt);
			}
		});
		
		//--------------------
		
		jMenuWindow = new JMenu("Window");
		jMenuWindow.addMenuListener(new MenuListener() 
		{
			public void menuSelected(MenuEvent evt)
			{
				updateMenuToolbarItems();
			}
			
			public void menuDeselected(MenuEvent evt)
			{
			}
			
			public void menuCanceled(MenuEvent evt)
			{
			}
		});
		jMenuWindowMinimize = new JMenuItem("Minimize Window");
		jMenuWindowMinimize.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		jMenuWindowMinimize.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuWindowMinimize_actionPerformed(evt);
			}
		});
		
		//--------------------
		
		jMenuHelp = new JMenu("Help");
		jMenuHelp.addMenuListener(new MenuListener() 
		{
			public void menuSelected(MenuEvent evt)
			{
				updateMenuToolbarItems();
			}
			
			public void menuDeselected(MenuEvent evt)
			{
			}
			
			public void menuCanceled(MenuEvent evt)
			{
			}
		});

		// The help item label differs between macOS and the other systems; its action is the same.
		jMenuHelpIndex = new JMenuItem(WCClass.getOsType() != WCClass.OS_MAC ? "Help Index" : "WebCopier Help");
		jMenuHelpIndex.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuHelpIndex_actionPerformed(evt);
			}
		});

		jMenuHelpHints = new JMenuItem("Show hints");
		jMenuHelpHints.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuHelpHints_actionPerformed(evt);
			}
		});

		jMenuHelpContact = new JMenuItem("Contact WebCopier Support");
		jMenuHelpContact.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuHelpContact_actionPerformed(evt);
			}
		});

		jMenuHelpFeedback = new JMenuItem("Provide feedback");
		jMenuHelpFeedback.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuHelpFeedback_actionPerformed(evt);
			}
		});

		jMenuHelpWebsite = new JMenuItem("WebCopier on the Internet");
		jMenuHelpWebsite.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuHelpWebsite_actionPerformed(evt);
			}
		});

		jMenuHelpRegister = new JMenuItem("Register Online");
		jMenuHelpRegister.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuHelpRegister_actionPerformed(evt);
			}
		});

		jMenuHelpNewVersion = new JMenuItem("Check for new version");
		jMenuHelpNewVersion.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuHelpNewVersion_actionPerformed(evt);
			}
		});

		jMenuHelpAbout = new JMenuItem("About...");
		jMenuHelpAbout.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jMenuHelpAbout_actionPerformed(evt);
			}
		});

      	// link the menu elements together:
      	jMenuFile.add(jMenuFileNew);
      	jMenuFile.add(jMenuFileOpen);
      	jMenuFile.add(jMenuRecent);
      	jMenuFile.addSeparator();
      	jMenuFile.add(jMenuFileClose);
      	jMenuFile.add(jMenuFileSave);
      	jMenuFile.add(jMenuFileSaveAs);
      	jMenuFile.addSeparator();
      	jMenuFile.add(jSubMenuPrint);
      	jSubMenuPrint.add(jPrintWebsite);
      	jSubMenuPrint.add(jPrintFolder);
      	// Exit and its separator are added only off macOS.
      	if (WCClass.getOsType() != WCClass.OS_MAC)
      	{
      		jMenuFile.addSeparator();
      		jMenuFile.add(jMenuFileExit);
      	}
      	
		jMenuEdit.add(jMenuEditCut);
      	jMenuEdit.add(jMenuEditCopy);
      	jMenuEdit.add(jMenuEditPaste);
      	// The Options item and its separator are added only off macOS; on macOS the toolbar's
      	// options button is labeled Preferences instead.
      	if (WCClass.getOsType() != WCClass.OS_MAC)
      	{
      		jMenuEdit.addSeparator();
      		jMenuEdit.add(jMenuEditOptions);
      	}
      	
		// Menu icons are assigned only off macOS, the same condition under which createImages
		// loads them, so these calls never receive fields left unloaded on macOS.
		if (WCClass.getOsType() != WCClass.OS_MAC)
		{
	      	// assign menu icons
	      	jMenuFileNew.setIcon(imageNew_menu);
	      	jMenuFileOpen.setIcon(imageOpen_menu);
	      	jMenuFileClose.setIcon(imageClose_menu);
	      	jMenuFileSave.setIcon(imageSave_menu);
	      	jMenuFileSaveAs.setIcon(imageEmpty_menu);
	      	jSubMenuPrint.setIcon(imageEmpty_menu);
	      	jMenuFileExit.setIcon(imageEmpty_menu);
	      	jMenuRecent.setIcon(imageEmpty_menu);
	
	      	jMenuEditCut.setIcon(imageCut_menu);
	      	jMenuEditCopy.setIcon(imageCopy_menu);
	      	jMenuEditPaste.setIcon(imagePaste_menu);
	      	jMenuEditOptions.setIcon(imageOptions_menu);
	
	      	jMenuProjectStart.setIcon(imageStart_menu);
	      	jMenuProjectStop.setIcon(imageStop_menu);
	      	jMenuProjectPause.setIcon(imagePause_menu);
	      	jMenuProjectSettings.setIcon(imageSettings_menu);
	      	jMenuProjectAddUrlFilter.setIcon(imageEmpty_menu);
	      	jMenuProjectSelectDownload.setIcon(imageEmpty_menu);
			jMenuProjectConvertLinks.setIcon(imageEmpty_menu);
	
			jMenuWindowMinimize.setIcon(imageMinimize_menu);
	
			jMenuHelpIndex.setIcon(imageHelp_menu);
			jMenuHelpHints.setIcon(imageEmpty_menu);
			jMenuHelpContact.setIcon(imageEmpty_menu);
			jMenuHelpFeedback.setIcon(imageEmpty_menu);
			jMenuHelpWebsite.setIcon(imageEmpty_menu);
			jMenuHelpRegister.setIcon(imageRegister_menu);
			jMenuHelpNewVersion.setIcon(imageEmpty_menu);
			jMenuHelpAbout.setIcon(imageAbout_menu);
		}
      	
      	// The Project menu orders the items Start, Pause, Stop; the toolbar places Pause between
      	// Start and Stop as well.
      	jMenuProject.add(jMenuProjectStart);
      	jMenuProject.add(jMenuProjectPause);
      	jMenuProject.add(jMenuProjectStop);

      	jMenuProject.addSeparator();
      	jMenuProject.add(jMenuProjectSettings);
      	
    	jMenuProject.addSeparator();
      	jMenuProject.add(jMenuProjectAddUrlFilter);
      	jMenuProject.add(jMenuProjectSelectDownload);
      	
     	jMenuProject.addSeparator();
      	jMenuProject.add(jMenuProjectConvertLinks);

		jMenuWindow.add(jMenuWindowMinimize);

      	jMenuHelp.add(jMenuHelpIndex);
      	jMenuHelp.add(jMenuHelpHints);
      	jMenuHelp.addSeparator();
      	jMenuHelp.add(jMenuHelpContact);
      	jMenuHelp.add(jMenuHelpFeedback);
      	jMenuHelp.addSeparator();
      	jMenuHelp.add(jMenuHelpWebsite);
      	jMenuHelp.add(jMenuHelpRegister);
      	jMenuHelp.add(jMenuHelpNewVersion);
		if (WCClass.getOsType() != WCClass.OS_MAC)
		{
      		jMenuHelp.addSeparator();
      		jMenuHelp.add(jMenuHelpAbout);
		}

      	// use heavyweight popup menus
      	if (WCClass.getOsType() != WCClass.OS_MAC)
      	{
      		// Off macOS, each menu popup is a heavyweight native window so it can appear above
      		// heavyweight components in the frame; the submenus below need the same setting
      		// because each has its own popup.
      		jMenuFile.getPopupMenu().setLightWeightPopupEnabled(false);
      		jMenuEdit.getPopupMenu().setLightWeightPopupEnabled(false);
       		jMenuProject.getPopupMenu().setLightWeightPopupEnabled(false);
			jMenuWindow.getPopupMenu().setLightWeightPopupEnabled(false);
      		jMenuHelp.getPopupMenu().setLightWeightPopupEnabled(false);
			
			// Menu levels
      		jMenuRecent.getPopupMenu().setLightWeightPopupEnabled(false);
			jSubMenuPrint.getPopupMenu().setLightWeightPopupEnabled(false);
      	}

		// link the main menu elements
      	jMenuBar.add(jMenuFile);
      	jMenuBar.add(jMenuEdit);
	    jMenuBar.add(jMenuProject);
		jMenuBar.add(jMenuWindow);
	    jMenuBar.add(jMenuHelp);
        
        // Add the JMenuBar into the frame
        setJMenuBar(jMenuBar);
    }
    
	private void createMainToolbar()
	{
		// All main toolbar setup sits in one try with an empty catch; a failure skips the rest of
		// the buttons without any message.
		try 
		{
    		// mouse listenner
			WCFrame.WCButtonMouseListener btnListener = new WCFrame.WCButtonMouseListener();
    		
    		// Both branches apply the same rule: main buttons take the size of the rendered New
    		// icon, and sub-toolbar buttons are 30x27.
    		if (WCClass.getOsType() != WCClass.OS_MAC)
    		{
				// set toolbar button dimensions
				if (imageNew != null)
				{
					// The button size follows the rendered icon, 48x48 from createImages, so the
					// icon fills the button exactly.
					m_nMAIN_TB_BUTTON_WIDTH = imageNew.getIconWidth();
					m_nMAIN_TB_BUTTON_HEIGHT = imageNew.getIconHeight();
				}
				else
				{
					// The 48x48 fallback matches the size createImages renders, and applies when
					// the New icon could not be loaded.
					m_nMAIN_TB_BUTTON_WIDTH = 48;
					m_nMAIN_TB_BUTTON_HEIGHT = 48;
				}

				// These public sub-toolbar sizes are read by createProjectsToolbar and
				// createTreeToolbar, which run after this method.
				m_nSUB_TB_BUTTON_WIDTH = 30;
      			m_nSUB_TB_BUTTON_HEIGHT = 27;
    		}
    		else
    		{
				if (imageNew != null)
				{
					m_nMAIN_TB_BUTTON_WIDTH = imageNew.getIconWidth();
					m_nMAIN_TB_BUTTON_HEIGHT = imageNew.getIconHeight();
				}
				else
				{
					m_nMAIN_TB_BUTTON_WIDTH = 48;
					m_nMAIN_TB_BUTTON_HEIGHT = 48;
				}
				m_nSUB_TB_BUTTON_WIDTH = 30;
      			m_nSUB_TB_BUTTON_HEIGHT = 27;
    		}
    		
      		//New button
      		if (imageNew_D != null)
      			buttonNew.setDisabledIcon(imageNew_D);
      			
			buttonNew.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonNew_actionPerformed(evt);
	        	}
    	    });
			// Equal minimum, preferred and maximum sizes stop the toolbar layout from stretching
			// or shrinking the button.
			buttonNew.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonNew.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonNew.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			// The button does not take keyboard focus on click, so the permanent focus owner stays
			// on a text field; getSelectedTextComp depends on that for Cut, Copy and Paste.
			buttonNew.setRequestFocusEnabled(false);
			buttonNew.setToolTipText("New Project");
			// The border is hidden at rest; WCButtonMouseListener paints it only while the pointer
			// is over an enabled button.
			buttonNew.setBorderPainted(false);			
			buttonNew.addMouseListener(btnListener);			

			
      		//Open button
      		if (imageOpen_D != null)
      			buttonOpen.setDisabledIcon(imageOpen_D);
			buttonOpen.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonOpen_actionPerformed(evt);
	        	}
    	    });
			buttonOpen.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonOpen.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonOpen.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
		    buttonOpen.setRequestFocusEnabled(false);
			buttonOpen.setToolTipText("Open Project");
			buttonOpen.setBorderPainted(false);			
			buttonOpen.addMouseListener(btnListener);			
			
            // Start button
      		if (imageStart_D != null)
      			buttonStart.setDisabledIcon(imageStart_D);
			buttonStart.addActionListener(new ActionListener()
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonStart_actionPerformed(evt);
	        	}
	       	});
			buttonStart.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonStart.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonStart.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
	        buttonStart.setRequestFocusEnabled(false);
			buttonStart.setToolTipText("Start Download");
			buttonStart.setBorderPainted(false);			
			buttonStart.addMouseListener(btnListener);			
						
            // Pause button
      		if (imagePause_D != null)
      			buttonPause.setDisabledIcon(imagePause_D);
			buttonPause.addActionListener(new ActionListener()
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonPause_actionPerformed(evt);
	        	}
	       	});
			buttonPause.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonPause.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonPause.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
	        buttonPause.setRequestFocusEnabled(false);
			buttonPause.setToolTipText("Pause Download");
			buttonPause.setBorderPainted(false);			
			buttonPause.addMouseListener(btnListener);			
            
            // Stop button
			buttonStop.addActionListener(new ActionListener()
		  	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonStop_actionPerformed(evt);
	        	}
	       	});
			buttonStop.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonStop.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonStop.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
            buttonStop.setRequestFocusEnabled(false);
            buttonStop.setBorderPainted(false);
			buttonStop.setToolTipText("Stop Download");
			buttonStop.addMouseListener(btnListener);
			
            // Browse button
			buttonBrowse.addActionListener(new ActionListener()
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonBrowse_actionPerformed(evt);
	        	}
	       	});
			buttonBrowse.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonBrowse.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonBrowse.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
	        buttonBrowse.setRequestFocusEnabled(false);
			buttonBrowse.setToolTipText("Browse downloaded files");
			buttonBrowse.setBorderPainted(false);			
			buttonBrowse.addMouseListener(btnListener);
			
            // Export button
			buttonExport.addActionListener(new ActionListener()
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonExport_actionPerformed(evt);
	        	}
	       	});
			buttonExport.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonExport.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonExport.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
	        buttonExport.setRequestFocusEnabled(false);
			buttonExport.setToolTipText("Export downloaded files");
			buttonExport.setBorderPainted(false);			
			buttonExport.addMouseListener(btnListener);			
			
            // Settings button
			buttonSettings.addActionListener(new ActionListener()
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonSettings_actionPerformed(evt);
	        	}
	       	});
			buttonSettings.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonSettings.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonSettings.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
	        buttonSettings.setRequestFocusEnabled(false);
			buttonSettings.setToolTipText("Project Settings");
			buttonSettings.setBorderPainted(false);			
			buttonSettings.addMouseListener(btnListener);			
            
			// Options button
			buttonOptions.addActionListener(new ActionListener()
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonOptions_actionPerformed(evt);
	        	}
	       	});
			buttonOptions.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonOptions.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonOptions.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
	        buttonOptions.setRequestFocusEnabled(false);
	        if (WCClass.getOsType() != WCClass.OS_MAC)
				buttonOptions.setToolTipText("WebCopier Options");
			else
				buttonOptions.setToolTipText("Preferences");
			buttonOptions.setBorderPainted(false);			
			buttonOptions.addMouseListener(btnListener);			
            
	        // Theme selection combo box (on the right side of toolbar)
	        List<WCThemeManager.ThemeInfo> themes = m_themeManager.getThemes();
	        // The combo lists every theme by name, and the entry whose id matches the currently
	        // selected theme id is preselected.
	        int currentThemeId = m_themeManager.getSelectedThemeId();
	        // Example: themes with ids 0, 1 and 3 and current id 3 give selectedIndex 2; if no id
	        // matches, the first entry stays selected.
	        int selectedIndex = 0; // default to first item
	        
	        for (int i = 0; i < themes.size(); i++) 
	        {
	            WCThemeManager.ThemeInfo theme = themes.get(i);
	            comboBoxThemes.addItem(theme.themeName);
	            
	            // Find the index of the currently selected theme
	            if (theme.themeId == currentThemeId)
	            {
	                selectedIndex = i;
	            }
        	}
        	// The selection is made before the action listener is added below, so this initial
        	// setSelectedIndex does not trigger a theme switch.
        	comboBoxThemes.setSelectedIndex(selectedIndex);
	        // With 48-pixel buttons the combo prefers 144x48, and its minimum is 48x24 and maximum
	        // 144x24.
	        comboBoxThemes.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH * 3, m_nMAIN_TB_BUTTON_HEIGHT));
	        comboBoxThemes.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT / 2));
	        comboBoxThemes.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH * 3, m_nMAIN_TB_BUTTON_HEIGHT / 2));
	        comboBoxThemes.setRequestFocusEnabled(false);
	        // Unlike the buttons, the combo gets no mouse listener; WCButtonMouseListener casts
	        // its source to JButton.
	        comboBoxThemes.setBorder(null);
	        comboBoxThemes.setToolTipText("Choose theme");
	        // Fires when the user picks an entry; a null selection is ignored.
	        comboBoxThemes.addActionListener(new ActionListener() 
	        {
	            public void actionPerformed(ActionEvent evt) 
	            {
	                // The source is the combo itself, read back through the event so the listener
	                // needs no field reference.
	                String selectedTheme = (String) ((JComboBox<?>) evt.getSource()).getSelectedItem();
	                if (selectedTheme != null)
	                {
	                	// remember theme
	                	m_prevThemeId = m_themeManager.getSelectedThemeId();
	                    // m_prevThemeId is stored before switching, so setPanelsBackground and the
	                    // toolbar image methods can tell when the theme that was left had id 1 and
	                    // clear its gray colors.
	                    if (m_themeManager.switchToTheme(selectedTheme)) 
	                    {
	                        // The UI is rebuilt only when switchToTheme reports success. The new
	                        // id goes into the options object and is written to disk the next time
	                        // saveData runs.
	                        updateThemeUI();
	                        // Update the option with the new theme ID
	                        m_wcOptions.m_themeId = m_themeManager.getSelectedThemeId();
	                    }
	                }
	            }
	        });
            
            // Contents button
            buttonContents.addActionListener(new ActionListener()
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		        	buttonContents_actionPerformed(evt);
	        	}
	       	});
			// buttonContents is a JToggleButton; it gets no WCButtonMouseListener because that
			// listener casts the event source to JButton.
			buttonContents.setMaximumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonContents.setMinimumSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
			buttonContents.setPreferredSize(new Dimension(m_nMAIN_TB_BUTTON_WIDTH, m_nMAIN_TB_BUTTON_HEIGHT));
            buttonContents.setRequestFocusEnabled(false);
			// Its selected state drives the split divider in buttonContents_actionPerformed, and
			// onExit stores it as the show-contents option.
			buttonContents.setToolTipText("Show / Hide Contents Tree");

        	// set toolbar border
        	jMainToolBar.setBorder(BorderFactory.createEtchedBorder());
        	// set nonfloatable border
        	jMainToolBar.setFloatable(false); 
        	// add floating panel
 	    	jMainToolBar.add(buttonNew);
	    	// Groups are separated: New and Open, then Start, Pause and Stop, then Browse and
	    	// Export, then Settings and Options.
	    	jMainToolBar.add(buttonOpen);
       		jMainToolBar.addSeparator();
	    	jMainToolBar.add(buttonStart);
			jMainToolBar.add(buttonPause);
 	    	jMainToolBar.add(buttonStop);
       		jMainToolBar.addSeparator();
	    	jMainToolBar.add(buttonBrowse);
	    	jMainToolBar.add(buttonExport);
       		jMainToolBar.addSeparator();
	    	jMainToolBar.add(buttonSettings);
	    	jMainToolBar.add(buttonOptions);
       		jMainToolBar.addSeparator();
       		
       		// Add empty space to push remaining components to the right
       		jMainToolBar.add(Box.createHorizontalGlue());
       		
       		// Add theme combo box and additional buttons to the right side
       		jMainToolBar.add(comboBoxThemes);
	    	// The horizontal glue added just before absorbs free width, so the theme combo and the
	    	// contents toggle sit at the right edge of the toolbar.
	    	jMainToolBar.add(buttonContents);
            
			
		} 

		catch(Exception e) 
		{
		}
	}

	/**
	 * Assigns the current icon fields to the main buttons. It runs at startup and again after each
	 * theme switch, after createImages has rebuilt the icons.
	 */
	private void setMainToolbarImages()
	{
      	// Assign toolbar images
      	buttonNew.setIcon(imageNew);
    	buttonOpen.setIcon(imageOpen);
	    buttonStart.setIcon(imageStart);
	    buttonPause.setIcon(imagePause);
	   buttonStop.setIcon(imageStop);
	   // imageStop_D and the other disabled-icon fields are null after createImages, so these
	   // setDisabledIcon branches do not run.
	   if(imageStop_D != null)
	      	buttonStop.setDisabledIcon(imageStop_D);
	   buttonBrowse.setIcon(imageBrowse);
	   if(imageBrowse_D != null)
	      	buttonBrowse.setDisabledIcon(imageBrowse_D);
	   buttonExport.setIcon(imageIPhone);
	   if(imageIPhone_D != null)
	      	buttonExport.setDisabledIcon(imageIPhone_D);
	   buttonSettings.setIcon(imageSettings);
	   if(imageSettings_D != null)
	      	buttonSettings.setDisabledIcon(imageSettings_D);
	   buttonOptions.setIcon(imageOptions);
	   if(imageOptions_D != null)
	      	buttonOptions.setDisabledIcon(imageOptions_D);
	   
	   // Projects toolbar icons are set separately
	   
	   // Contents toggle button icon
	   buttonContents.setIcon(imageContents);
	   if(imageContents_D != null)
	      	buttonContents.setDisabledIcon(imageContents_D);

        // The macOS classic-theme coloring follows the same rule as setPanelsBackground: gray for
        // the classic theme, and a reset to null only when the previous theme id was 1.
        if (WCClass.getOsType() == WCClass.OS_MAC)
    	{
			if (m_themeManager.isClassicTheme() == true)
			{
		    	Color	mygray = WCClass.getNewBackgroundColor();
				jMainToolBar.setBackground(mygray);
				buttonNew.setBackground(mygray);
				buttonOpen.setBackground(mygray);
				buttonStart.setBackground(mygray);
				buttonPause.setBackground(mygray);
				buttonStop.setBackground(mygray);
				buttonSettings.setBackground(mygray);
				buttonOptions.setBackground(mygray);
				buttonContents.setBackground(mygray);
			}

			else if (m_prevThemeId == 1)
			{
				jMainToolBar.setBackground(null);
				buttonNew.setBackground(null);
				buttonOpen.setBackground(null);
				buttonStart.setBackground(null);
				buttonPause.setBackground(null);
				buttonStop.setBackground(null);
				buttonSettings.setBackground(null);
				buttonOptions.setBackground(null);
				buttonContents.setBackground(null);
			}
		}
	}
	
	/**
	 * The label takes all width left of the progress bar, which sits at its preferred width on the
	 * right edge.
	 */
	private void createStatusBar()
	{
    	// Indeterminate mode animates without progress values, which suits a project load whose
    	// duration is unknown; the bar stays hidden until showStatusProgressBar(true).
    	jStatusBarPanel.setLayout(new BorderLayout());
       	jStatusBarPanel.setBorder(BorderFactory.createEtchedBorder());
    	// set indeterminate mode to progress bar
    	m_jProgressBar.setIndeterminate(true);	
    	// add status bar label (left side) and progress bar (right side)
    	jStatusBarPanel.add(m_jStatusBar, BorderLayout.CENTER);
    	// Clearing the text puts a single space in the label, because setStatusBarText maps empty
    	// text to " ".
    	jStatusBarPanel.add(m_jProgressBar, BorderLayout.EAST);

    	// set default message
		setStatusBarText("");
		// show/hide progress bar control
		m_jProgressBar.setVisible(false);
		
        // On macOS with the classic theme, the panel is also made opaque, because a non-opaque
        // panel does not paint its background color.
        if (WCClass.getOsType() == WCClass.OS_MAC)
    	{
			if (m_themeManager.isClassicTheme() == true)
			{
		    	// set status bar background
		    	Color	mygray = WCClass.getNewBackgroundColor();
				jStatusBarPanel.setBackground(mygray);
				jStatusBarPanel.setOpaque(true);
			}
		}
	}

	/**
	 * Builds the four-button projects toolbar at the sub-toolbar size. The toolbar gets a fixed
	 * width of one slot more than nSLOTS: (4+1)*30 = 150 by 27 pixels with the default sizes.
	 */
	private void createProjectsToolbar()
	{
		// set toolbar slots
		int nSLOTS = 4;

    	// mouse listenner
		WCFrame.WCButtonMouseListener btnListener = new WCFrame.WCButtonMouseListener();

		{
		  	// LOAD PROJECT button
			buttonProjectsLoad.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		    		buttonProjectsLoad_actionPerformed(evt);
	        	}
	       	});
			// Equal minimum, preferred and maximum sizes keep each sub-toolbar button at exactly
			// 30x27.
			buttonProjectsLoad.setMaximumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsLoad.setMinimumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsLoad.setPreferredSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			// Like the main buttons, these do not take focus on click, so the tree keeps its
			// selection focus.
			buttonProjectsLoad.setRequestFocusEnabled(false);
			buttonProjectsLoad.setToolTipText("Load Project");
			buttonProjectsLoad.setBorderPainted(false);			
			buttonProjectsLoad.addMouseListener(btnListener);			
				
		  	// DELETE PROJECT button
			buttonProjectsDelete.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		    		buttonProjectsDelete_actionPerformed(evt);
	        	}
	       	});
			buttonProjectsDelete.setMaximumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsDelete.setMinimumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsDelete.setPreferredSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsDelete.setRequestFocusEnabled(false);
			buttonProjectsDelete.setToolTipText("Delete Project");
			buttonProjectsDelete.setBorderPainted(false);			
			buttonProjectsDelete.addMouseListener(btnListener);			
				
		  	// BROWSE button
			buttonProjectsBrowse.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		    		buttonProjectsBrowse_actionPerformed(evt);
	        	}
	       	});
			buttonProjectsBrowse.setMaximumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsBrowse.setMinimumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsBrowse.setPreferredSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsBrowse.setRequestFocusEnabled(false);
			buttonProjectsBrowse.setToolTipText("Browse Files");
			buttonProjectsBrowse.setBorderPainted(false);			
			buttonProjectsBrowse.addMouseListener(btnListener);			
				
		  	// PROPERTIES button
			buttonProjectsProperties.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		    		buttonProjectsProperties_actionPerformed(evt);
	        	}
	       	});
			buttonProjectsProperties.setMaximumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsProperties.setMinimumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsProperties.setPreferredSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonProjectsProperties.setRequestFocusEnabled(false);
			buttonProjectsProperties.setToolTipText("Node Properties");
			buttonProjectsProperties.setBorderPainted(false);			
			buttonProjectsProperties.addMouseListener(btnListener);			
				
        	// set toolbar border
    		jProjectsToolBar.setFloatable(false); 
			// An empty border and a non-floatable toolbar keep it flush inside the Projects tab.
			jProjectsToolBar.setBorder(BorderFactory.createEmptyBorder());

	    	// add floating panel
 	    	jProjectsToolBar.add(buttonProjectsLoad);
	    	jProjectsToolBar.add(buttonProjectsDelete);
	    	jProjectsToolBar.add(buttonProjectsBrowse);
       		jProjectsToolBar.addSeparator();
	    	jProjectsToolBar.add(buttonProjectsProperties);
       		
       		// Fixing all three sizes stops BoxLayout from stretching the toolbar to the panel
       		// width.
       		jProjectsToolBar.setMaximumSize (new Dimension((nSLOTS+1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
       		jProjectsToolBar.setMinimumSize (new Dimension((nSLOTS+1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
       		jProjectsToolBar.setPreferredSize (new Dimension((nSLOTS+1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
            
		} 
   	}

	/**
	 * Package-visible so it can be called again after a theme change. It assigns the projects
	 * toolbar icons and applies the same macOS classic-theme coloring rule.
	 */
	void setProjectsToolbarImages()
	{
		buttonProjectsLoad.setIcon(imageProjectsLoad);
		buttonProjectsDelete.setIcon(imageProjectsDelete);
		buttonProjectsBrowse.setIcon(imageProjectsBrowse);
		buttonProjectsProperties.setIcon(imageProjectsProperties);

        if (WCClass.getOsType() == WCClass.OS_MAC)
    	{
			if (m_themeManager.isClassicTheme() == true)
			{
		    	Color	mygray = WCClass.getNewBackgroundColor();
				jProjectsToolBar.setBackground(mygray);
				buttonProjectsLoad.setBackground(mygray);
				buttonProjectsDelete.setBackground(mygray);
				buttonProjectsBrowse.setBackground(mygray);
				buttonProjectsProperties.setBackground(mygray);
			}

			else if (m_prevThemeId == 1)
			{
				jProjectsToolBar.setBackground(null);
				buttonProjectsLoad.setBackground(null);
				buttonProjectsDelete.setBackground(null);
				buttonProjectsBrowse.setBackground(null);
				buttonProjectsProperties.setBackground(null);
			}
		}
	}

	/**
	 * Enabled states for the projects toolbar, called from updateMenuToolbarItems.
	 */
	private void enableProjectsToolbar()
	{
		boolean	bEnable;
		// Load is blocked while a project is loading or a download runs, matching the guard in
		// buttonProjectsLoad_actionPerformed.
		bEnable = !m_wcDoc.isLoadingProject() && !m_wcDoc.isDownloading();
		buttonProjectsLoad.setEnabled(bEnable);
		
		// Delete depends only on the tree selection, not on whether a project is open or
		// downloading.
		buttonProjectsDelete.setEnabled(m_wcProjectTree.isProjectSelected());
		
		// Browse works on the opened project, so it needs only isOpened.
		bEnable = m_wcDoc.isOpened();
		buttonProjectsBrowse.setEnabled(bEnable);
		
		// Properties works for both project and folder nodes in the projects tree.
		bEnable = m_wcProjectTree.isProjectSelected() || m_wcProjectTree.isFolderSelected();
		buttonProjectsProperties.setEnabled(bEnable);
	}

	
	/**
	 * Same construction as createProjectsToolbar, with the expand, collapse, root and properties
	 * buttons and a fixed 150x27 size at the default sub sizes.
	 */
	private void createTreeToolbar()
	{
		// set toolbar slots
		int nSLOTS = 4;

    	// mouse listenner
		WCFrame.WCButtonMouseListener btnListener = new WCFrame.WCButtonMouseListener();

		{
		  	// EXPAND TREE button
			buttonTreeExpand.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		    		buttonTreeExpand_actionPerformed(evt);
	        	}
	       	});
			buttonTreeExpand.setMaximumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeExpand.setMinimumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeExpand.setPreferredSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeExpand.setRequestFocusEnabled(false);
			buttonTreeExpand.setToolTipText("Expand Tree");
			buttonTreeExpand.setBorderPainted(false);			
			buttonTreeExpand.addMouseListener(btnListener);			
				
		  	// COLLAPSE TREE button
			buttonTreeCollapse.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		    		buttonTreeCollapse_actionPerformed(evt);
	        	}
	       	});
			buttonTreeCollapse.setMaximumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeCollapse.setMinimumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeCollapse.setPreferredSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeCollapse.setRequestFocusEnabled(false);
			buttonTreeCollapse.setToolTipText("Collapse Tree");
			buttonTreeCollapse.setBorderPainted(false);			
			buttonTreeCollapse.addMouseListener(btnListener);			
				
		  	// TREE ROOT button
			buttonTreeRoot.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		    		buttonTreeRoot_actionPerformed(evt);
	        	}
	       	});
			buttonTreeRoot.setMaximumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeRoot.setMinimumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeRoot.setPreferredSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeRoot.setRequestFocusEnabled(false);
			buttonTreeRoot.setToolTipText("Tree's Root");
			buttonTreeRoot.setBorderPainted(false);			
			buttonTreeRoot.addMouseListener(btnListener);			
				
		  	// TREE NODE PROPERTIES button
			buttonTreeProperties.addActionListener(new ActionListener() 
        	{
		    	public void actionPerformed(ActionEvent evt) 
		    	{
		    		buttonTreeProperties_actionPerformed(evt);
	        	}
	       	});
			buttonTreeProperties.setMaximumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeProperties.setMinimumSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeProperties.setPreferredSize(new Dimension(m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
			buttonTreeProperties.setRequestFocusEnabled(false);
			buttonTreeProperties.setToolTipText("Node Properties");
			buttonTreeProperties.setBorderPainted(false);			
			buttonTreeProperties.addMouseListener(btnListener);			
				
        	// set toolbar border
    		jTreeToolBar.setFloatable(false); 
			jTreeToolBar.setBorder(BorderFactory.createEmptyBorder());
            
	    	// add floating panel
	    	jTreeToolBar.add(buttonTreeExpand);
	    	jTreeToolBar.add(buttonTreeCollapse);
	    	jTreeToolBar.add(buttonTreeRoot);
	    	jTreeToolBar.addSeparator();
		    jTreeToolBar.add(buttonTreeProperties);
       		
       		// The width allows one slot more than the four buttons, like the projects toolbar.
       		jTreeToolBar.setMaximumSize (new Dimension((nSLOTS+1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
       		jTreeToolBar.setMinimumSize (new Dimension((nSLOTS+1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
       		jTreeToolBar.setPreferredSize (new Dimension((nSLOTS+1) * m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT));
            
		} 

  	}

	/**
	 * Assigns the tree toolbar icons and applies the macOS classic-theme colors; it runs at
	 * startup and after theme switches.
	 */
	private void setTreeToolbarImages()
	{
      	// Assign toolbar images
      	buttonTreeExpand.setIcon(imageTreeExpand);
    	buttonTreeCollapse.setIcon(imageTreeCollapse);
    	buttonTreeRoot.setIcon(imageTreeRoot);
	    buttonTreeProperties.setIcon(imageTreeProperties);

        if (WCClass.getOsType() == WCClass.OS_MAC)
    	{
			if (m_themeManager.isClassicTheme() == true)
			{
		    	Color	mygray = WCClass.getNewBackgroundColor();
    		 	jTreeToolBar.setBackground(mygray);
        		buttonTreeExpand.setBackground(mygray);
       			buttonTreeCollapse.setBackground(mygray);
    	   		buttonTreeRoot.setBackground(mygray);
	       		buttonTreeProperties.setBackground(mygray);
			}

			else if (m_prevThemeId == 1)
			{
				jTreeToolBar.setBackground(null);
				buttonTreeExpand.setBackground(null);
				buttonTreeCollapse.setBackground(null);
				buttonTreeRoot.setBackground(null);
				buttonTreeProperties.setBackground(null);
			}
		}
    }

	/**
	 * All four tree buttons act on the contents tree of the open project, so they share one rule:
	 * enabled only while a project is opened.
	 */
	private void enableTreeToolbar()
	{
		boolean	bEnable;
		bEnable = m_wcDoc.isOpened();
		buttonTreeExpand.setEnabled(bEnable);
		buttonTreeCollapse.setEnabled(bEnable);
		buttonTreeRoot.setEnabled(bEnable);
		buttonTreeProperties.setEnabled(bEnable);
	}

	/**
	 * Order: save the window bounds and split state into the options, close the project (which may
	 * ask to save), then write the options and the projects tree to disk. Options are saved last
	 * so that names recorded while closing, such as the MRU entry and last directory from a first
	 * save, are included.
	 */
	private void onExit()
	{
		// A zero width or height is not stored, so the window bounds saved earlier are kept.
		if (getWidth() != 0 && getHeight() != 0)
		{
			Rectangle	rect = new Rectangle(this.getX(), this.getY(), this.getWidth(), this.getHeight());
			m_wcOptions.setFrameRect(rect);
		}
		
		// The split position is stored only while contents are shown; a collapsed divider at 0
		// would otherwise overwrite the user's last position.
		m_wcOptions.setShowContents(buttonContents.isSelected());
		if (m_wcOptions.getShowContents() == true)
			m_wcOptions.setSplitLocation(getSplitLocation());
			
		// fileClose asks the save question only when the document reports saveBeforeClosing.
		fileClose();
		
		// save program options
		m_wcOptions.saveData();
		
		// save projects reference data
		m_wcProjectTree.saveData();
	}
	
	/**
	 * The rectangle comes from the options, where onExit stores it; it is not the live window
	 * bounds.
	 */
	public Rectangle getFrameRect()
	{
		return m_wcOptions.getFrameRect();
	}

	/**
	 * Returns the live divider position in pixels; 0 means the left panel is collapsed.
	 */
	public int	getSplitLocation()
	{
		return jSplitPane1.getDividerLocation();
	}
	
	public void	setSplitLocation(int loc)
	{
		jSplitPane1.setDividerLocation(loc);
	}
	
	/**
	 * Applies the saved visibility of the left panel: the stored divider position when contents
	 * are shown, otherwise 0, which collapses it. The toggle button is synced to the same option.
	 */
	public void	setSplitLocation()
	{
		int		nLoc;
		// Example: a saved location of 320 with contents shown moves the divider to 320; with
		// contents hidden it goes to 0 regardless of the saved value.
		if (m_wcOptions.getShowContents() == true)
			nLoc = m_wcOptions.getSplitLocation();
		else
			nLoc = 0;
		setSplitLocation(nLoc);
		
		// set selection for Tree Control
		boolean bShowContents = m_wcOptions.getShowContents();
		// Setting the toggle's selection does not fire its action listener, so the divider is
		// moved only by the call above.
		buttonContents.setSelected(bShowContents);
	}

	//File | New action performed
    public void jMenuFileNew_actionPerformed(ActionEvent e) 
    {
    	// Menu handlers follow one pattern: run the operation, then call updateMenuToolbarItems so
    	// items match the document's new flags.
    	fileNew();
		updateMenuToolbarItems();
    }
    
	//File | Open action performed
    public void jMenuFileOpen_actionPerformed(ActionEvent e)  
    {
    	fileOpen("");
		updateMenuToolbarItems();
    }
    
	//File | Close action performed
    public void jMenuFileClose_actionPerformed(ActionEvent e) 
    {
    	fileClose();
		updateMenuToolbarItems();
    }
    
	//File | Save action performed
    public void jMenuFileSave_actionPerformed(ActionEvent e) 
    {
    	fileSave(false);
		updateMenuToolbarItems();
    }
    
	//File | Save As action performed
    public void jMenuFileSaveAs_actionPerformed(ActionEvent e) 
    {
    	fileSave(true);
		updateMenuToolbarItems();
    }
    
	//File | Print Website action performed
    public void jPrintWebsite_actionPerformed(ActionEvent e) 
    {
    	// The Download Info tab is selected first so the print progress messages are visible.
    	jTabbedPane1Right.setSelectedIndex(WCFrame.TAB_DOWNLOAD);
    	printWebsite();
		updateMenuToolbarItems();
    }
    
	//File | Print Folder action performed
    public void jPrintFolder_actionPerformed(ActionEvent e) 
    {
    	jTabbedPane1Right.setSelectedIndex(WCFrame.TAB_DOWNLOAD);
    	printFolder();
		updateMenuToolbarItems();
    }
    
    //File | Exit action performed
    public void jMenuFileExit_actionPerformed(ActionEvent e) 
    {
		// fileExit ends the JVM, so no menu state refresh follows.
		fileExit();
    }
     
    //Edit | Options action performed
    public void jMenuEditOptions_actionPerformed(ActionEvent e) 
    {
		programOptions();
    }
    
    //Edit | Cut action performed
    public void jMenuEditCut_actionPerformed(ActionEvent e) 
    {
    	// Cut first copies the selection to the system clipboard, then asks the focused text
    	// component to cut. JTextComponent.cut removes text only from an editable, enabled
    	// component, so in the read-only log view Cut only copies.
    	String	strClipboard = "";
    	
		// getSelectedText returns "" rather than null when nothing is focused or selected, so
		// length() is safe here.
		strClipboard = getSelectedText();
		if (strClipboard.length() > 0)
		{
            Clipboard clipboard = getToolkit().getSystemClipboard();
            StringSelection ssel = new StringSelection(strClipboard);
            // A StringSelection is its own clipboard owner, so it is passed as both the contents
            // and the owner.
            clipboard.setContents(ssel, ssel);
			JTextComponent	text = getSelectedTextComp();
			if (text != null)
				text.cut();
		}		
    }

    //Edit | Copy action performed 
    public void jMenuEditCopy_actionPerformed(ActionEvent e) 
    {
    	String	strClipboard = "";
    	
    	// Copy places only the selected text on the clipboard; the component is not changed.
    	strClipboard = getSelectedText();
		if (strClipboard.length() > 0)
		{
            Clipboard clipboard = getToolkit().getSystemClipboard();
            StringSelection ssel = new StringSelection(strClipboard);
            clipboard.setContents(ssel, ssel);
		}		
    }
    
	//Edit | Paste action performed
    public void jMenuEditPaste_actionPerformed(ActionEvent e)
    {
		String	strClipboard = "";
		// Paste is attempted only when the clipboard holds non-empty text; JTextComponent.paste
		// inserts nothing into a read-only component such as the log view.
		strClipboard = getTextFromClipboard();
		if (strClipboard.length() > 0)
		{
			JTextComponent	text = getSelectedTextComp();
			if (text != null)
				text.paste();
		}
    }
    
	//Project | Start action performed
    public void jMenuProjectStart_actionPerformed(ActionEvent e)
    {
    	// switch to right window tab (to be able to see downloaded files immediately)
    	jTabbedPane1Right.setSelectedIndex(WCFrame.TAB_DOWNLOAD);
    	
		// downloadStart either resumes a paused download or asks for the download type before
		// starting; see that method.
		downloadStart();
		
		updateMenuToolbarItems();
    }
    
	//Project | Stop action performed
    public void jMenuProjectStop_actionPerformed(ActionEvent e) 
    {
    	downloadStop();
		updateMenuToolbarItems();
    }

	//Project | Pause action performed
    public void jMenuProjectPause_actionPerformed(ActionEvent e)  
    {
    	downloadPause();
		updateMenuToolbarItems();
    }
    
    //Project | Project Settings action performed
    public void jMenuProjectSettings_actionPerformed(ActionEvent e)  
    {
      	// Runs before the settings dialog; the projects tree method is called for each settings
      	// request, from the menu or the toolbar.
      	m_wcProjectTree.checkIfProjectIsOpened();
    	projectSettings();
		updateMenuToolbarItems();
    }
    
    //Project | Add Url Filter action performed
    public void jMenuProjectAddUrlFilter_actionPerformed(ActionEvent e)   
    {
    	// The URL filter dialog is prefilled only when exactly one contents node is selected; see
    	// addUrlFilter.
    	addUrlFilter(m_wcTree.getSelNodesObjects());
    }
    
    //Project | Select For Download action performed
    public void jMenuProjectSelectDownload_actionPerformed(ActionEvent e)    
    {
    	selectForDownload(m_wcTree.getSelNodesObjects());
    }
    
    //Project | Download Selected Node action performed
    public void jMenuProjectDownloadBranch_actionPerformed(ActionEvent e)    
    {
    	// Works only with exactly one selected contents node; with none or several selected it
    	// returns without doing anything.
    	Vector nodes = m_wcTree.getSelNodesObjects();
    	if (nodes.size() != 1)
    		return;

    	// get selected node 
    	WCDocNode	n = (WCDocNode) nodes.get(0);

		// set node to doc variable and set download only one branch
        m_wcDoc.setBranchNode(n);
        // The branch node and the branch-only flag are set on the document before downloadStart,
        // so the download that starts already sees them.
        m_wcDoc.setDownloadBranch(true);
        
    	// switch to right window tab (to be able to see downloaded files immediately)
    	jTabbedPane1Right.setSelectedIndex(WCFrame.TAB_DOWNLOAD);

        // start download
		downloadStart();

		updateMenuToolbarItems();
    }
    
    //Project | Convert Links action performed
    public void jMenuProjectConvertLinks_actionPerformed(ActionEvent e)
    {
    	// switch to right window tab (to be able to see messages about converted links)
    	jTabbedPane1Right.setSelectedIndex(WCFrame.TAB_DOWNLOAD);
    	
      	convertLinks();
		
		updateMenuToolbarItems();
    }
    
	//Window | Minimize action performed
    public void jMenuWindowMinimize_actionPerformed(ActionEvent e) 
    {
    	// ICONIFIED minimizes the frame to the taskbar or dock.
    	setState(Frame.ICONIFIED);
    }
    
    //Help | Index action performed
    public void jMenuHelpIndex_actionPerformed(ActionEvent e) 
    {
    	// Opens the online help index in the system browser through WCClass.showUrlInBrowser.
    	WCClass.showUrlInBrowser("https://www.vendor.example/products/wc/help/mac/index.html");
    }
    
    //Help | Show Hints action performed
    public void jMenuHelpHints_actionPerformed(ActionEvent e) 
    {
    	// From the menu, hints are shown at once and the hint group counter is reset so all groups
    	// play in sequence; see showHints.
    	showHints(false, true);
    }
    
    //Help | Contact WebCopier Support action performed
    public void jMenuHelpContact_actionPerformed(ActionEvent e) 
    {
		// The query names the product edition and the platform so the support page receives both;
		// getPlatformParam gives the platform value.
		String product = (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO) ? "webcopier.pro" : "webcopier";
		WCClass.showUrlInBrowser("https://www.vendor.example/contacts/support.htm?" + 
			String.format("product=%s&platform=%s", product, getPlatformParam()));
    }
    
	/**
	 * Maps the OS type to "mac" or "linux"; every other value, not only Windows, yields "windows".
	 */
	private String getPlatformParam() 
	{
		String platform;
	    if (WCClass.getOsType() == WCClass.OS_MAC)
			platform = "mac";
		else if (WCClass.getOsType() == WCClass.OS_LINUX)
			platform = "linux";
		else 
			platform = "windows";
		return platform;
	}

    //Help | Give Feedback action performed
    public void jMenuHelpFeedback_actionPerformed(ActionEvent e) 
    {
		// Builds the same product and platform query as the support item, for the feedback page.
		String product = "";
		if (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO)
			product = "webcopier.pro";
		else
			product = "webcopier";
		WCClass.showUrlInBrowser("https://www.vendor.example/contacts/feedback.htm?" + 
			String.format("product=%s&platform=%s", product, getPlatformParam()));
    }
    
    //Help | WebCopier on the Internet action performed
    public void jMenuHelpWebsite_actionPerformed(ActionEvent e) 
    {
    	// Opens the program's home page in the system browser.
    	WCClass.showUrlInBrowser("https://www.vendor.example");
    }
    
    //Help | Register Online action performed
    public void jMenuHelpRegister_actionPerformed(ActionEvent e) 
    {
    	// Opens the purchase page, the same page the trial dialogs open for their Buy Now button.
    	WCClass.showUrlInBrowser("https://www.vendor.example/buy/index.html");
    }
    
    //Help | Check for New Version action performed
    public void jMenuHelpNewVersion_actionPerformed(ActionEvent e)
    {
    	// check for new version of program
		WCClass.m_verCheck.processNewVersionCheck(m_wcDoc, m_wcOptions, this, false);
    }
    
    //Help | About action performed
    public void jMenuHelpAbout_actionPerformed(ActionEvent e) 
    {
		// helpAbout shows a modal About dialog centered over the frame.
		helpAbout();
    }

 	/**
 	 * The superclass runs first so listeners and the default close operation are handled before
 	 * the program exits.
 	 */
 	protected void processWindowEvent(WindowEvent e) 
 	{
      	super.processWindowEvent(e);
      	// Closing the window takes the same path as File > Exit, which saves state and ends the
      	// JVM; the null event is not read by that handler.
      	if (e.getID() == WindowEvent.WINDOW_CLOSING) 
		{
			// closing the window exits the program
			jMenuFileExit_actionPerformed(null);
      	}
   	}

    /**
     * Toolbar handlers delegate to the matching menu handlers so both entry points share the same
     * behavior and state refresh.
     */
    void buttonNew_actionPerformed(ActionEvent e)
    {
		jMenuFileNew_actionPerformed(e);
    }
    
    void buttonOpen_actionPerformed(ActionEvent e)
    {
		jMenuFileOpen_actionPerformed(e);
    }
    
    void buttonClose_actionPerformed(ActionEvent e)
    {
		jMenuFileClose_actionPerformed(e);
    }
    
    void buttonSave_actionPerformed(ActionEvent e)
    {
		jMenuFileSave_actionPerformed(e);
    }

    void buttonStart_actionPerformed(ActionEvent e)
    {
  		jMenuProjectStart_actionPerformed(e);
    }
    
    void buttonStop_actionPerformed(ActionEvent e)
    {
  		jMenuProjectStop_actionPerformed(e);
    }
    
    /**
     * The main Browse button uses the projects toolbar Browse action.
     */
    void buttonBrowse_actionPerformed(ActionEvent e)
    {
		buttonProjectsBrowse_actionPerformed(e);
    }
    
    /**
     * Export goes straight to exportProject, without a state refresh afterwards.
     */
    void buttonExport_actionPerformed(ActionEvent e)
    {
		exportProject();
    }
    
    void buttonPause_actionPerformed(ActionEvent e)
    {
  		jMenuProjectPause_actionPerformed(e);
    }
    
   	void buttonSettings_actionPerformed(ActionEvent e)
    {
  		jMenuProjectSettings_actionPerformed(e);
    }

    void	buttonOptions_actionPerformed(ActionEvent e)
    {
		jMenuEditOptions_actionPerformed(e);
    }
    
   	/**
   	 * Shows or hides the left panel by moving the divider: the saved location when the toggle is
   	 * selected, otherwise 0. The toggle state is not written into the options here; onExit stores
   	 * it.
   	 */
   	void	buttonContents_actionPerformed(ActionEvent e)
    {
		int nLoc;
		// Example: with a saved location of 250, selecting the toggle moves the divider to 250 and
		// clearing it moves it to 0.
		if (buttonContents.isSelected() == true)
			nLoc = m_wcOptions.getSplitLocation();
		else
			nLoc = 0;
		setSplitLocation(nLoc);
    }
    
    /**
     * Only Yes returns true; No and closing the dialog (CLOSED_OPTION) both return false.
     */
    private boolean askToSaveProject() 
	{
    	int nAnswer = JOptionPane.showConfirmDialog(this, "The Project has been changed.\nDo you want to save it?\n", WCClass.getProgramTitle(), JOptionPane.YES_NO_OPTION);
		// With YES_NO_OPTION, the result is YES_OPTION, NO_OPTION or CLOSED_OPTION when the dialog
		// is dismissed.
		if (nAnswer == JOptionPane.YES_OPTION)
			return true;
    	else if (nAnswer == JOptionPane.NO_OPTION)
    		return false;
		return false;
    }
    
    /**
     * Closes any open project, clears all views and resets the project data, then either runs the
     * new-project wizard or the plain settings dialog. A website project is saved and registered
     * in the projects tree before an optional start; a video request bypasses projects entirely.
     */
    private void fileNew()
	{
		// Set only by the wizard's website branch, and read after the project has been saved and
		// registered.
		boolean bStartDownload = false;

    	// close project first
    	if (m_wcDoc.isOpened())
		{
			// Save handling: the prompt appears only when the document wants saving, and the ||
			// chain means autosave or a forced save skips the question. Example: autosave off and
			// forceToSave false shows the Yes/No dialog; autosave on saves without asking.
			if (m_wcDoc.saveBeforeClosing() == true)
			{
   				// Whatever the answer, the change flag is cleared next so closing does not ask a
   				// second time.
   				if (m_wcOptions.getAutoSave() || m_wcDoc.forceToSave() || askToSaveProject() == true) 
   				{
					// save all project changes, in case the AutoSave option is active
			    	fileSave(false);
				}
				// reset change flag in order to not show 'save' message again
				m_wcDoc.setDocIsChanged(false);	
    		}
    		// close current project
    		m_wcDoc.closeProject();
    	}
	
		// clean contents tree control
		cleanTreeControl();
		// Clears the log text and keeps it read-only.
		initLogControl();
		// clean download info panel
		cleanAllDownloadInfo();

		// Project data is reset before the wizard or settings dialog, which both work on
		// m_wcDoc.m_wcProjectData.
		m_wcDoc.initProjectData();
    	setProgramTitle();

    	// display new project window
		if (m_wcOptions.getNewProjectWizard() == true)
		{
			// The wizard receives the document's project data object itself, along with the
			// options, this frame and the theme manager.
			WCProjectWizard projectWizard = new WCProjectWizard(this, true, m_wcDoc.m_wcProjectData, m_wcOptions, this, m_themeManager);
			projectWizard.showDialog();
			// Cancelling returns after the previous project has already been closed and the views
			// cleared, so no project is open afterwards.
			if (projectWizard.getFinishedOK() == false)
				return;
			// don't show the assistant next time, as the Options dialog does
			if (projectWizard.getDontShowAgain() == true)
				m_wcOptions.m_lWizards &= ~WCOptions.WIZARD_NEW_PROJECT;
			
			// 0 - download website
			if (projectWizard.getDownloadWhat() == WCProjectWizard.DOWNLOAD_WHAT_WEBSITE)
			{
				// create new project
				m_wcDoc.createNewProject();
				// refresh tree
				initTreeControl();
				// The contents tree was cleared above and is rebuilt from the newly created
				// project.
				repaint();
				// perform start download action, if necessary (once the project is saved)
				bStartDownload = projectWizard.getStartDownload();
			}
			// 1 - download video
			else if (projectWizard.getDownloadWhat() == WCProjectWizard.DOWNLOAD_WHAT_YOUTUBE)
			{
				// get video url
				String	strVideoDownloadUrl = projectWizard.getYouTubeDownloadUrl();				
				// The video branch uses the download URL, a suggested file name and an alternative
				// direct URL; downloadVideo tries the alternative only if the first attempt fails.
				String	strSuggestedVideoFileName = projectWizard.getYouTubeSuggestedFileName();
				String	strAlternativeVideoUrl = projectWizard.getYouTubeDirectPlayUrl();
				
				// get video file name
				String outFileName = askForFileName(false, strSuggestedVideoFileName);
				// An empty name from a cancelled file dialog ends the request; null is checked as
				// well.
				if (outFileName == null || outFileName.isEmpty() == true)
					return;

				// start download
				downloadVideo(strVideoDownloadUrl, outFileName, projectWizard.getYouTubeHeaders(), strAlternativeVideoUrl);
				// A video download creates no project, so nothing is saved or added to the
				// projects tree.
				return;
			}
		}
		else
		{
			// create new project
			m_wcDoc.createNewProject();
			// refresh tree
			initTreeControl();
			// Without the wizard, the settings dialog opens on the new project; its result is not
			// checked, and the project is saved below either way.
			repaint();
			// call project settings dialog
			projectSettings();
		}
		
		// save project before start downloading any files
		fileSave(false);
		// add this Project to Projects Tree reference
		m_wcProjectTree.addProject(m_wcDoc.m_wcProjectData.getProjectTitle(), m_wcDoc.getProjectFileName());
		// refresh program title
		setProgramTitle();
		// The start happens only after the save and tree registration above; the toolbar start
		// handler does not read its event, so null is passed.
		if (bStartDownload)
			buttonStart_actionPerformed(null);
    }
    
    /**
     * Starts an asynchronous project load and returns true as soon as the load thread is started;
     * success or failure arrives later in loadLastProjectCallback. It returns false only when no
     * file name is given or chosen, and in that case the current project stays open.
     */
    public boolean fileOpen(String fname)
	{
		String fileName;
		// An empty argument asks the user for a .wcj file; any other value is used as the path.
		if (fname.length() == 0)
			// ask for file name
			fileName = askForProjectFileName(/*opened*/true, "");
		else
			fileName = fname;
		// A cancelled file dialog returns "", which ends here before anything is closed.
		if (fileName.length() == 0)
			return false;

    	// close project first
    	if (m_wcDoc.isOpened())
		{
			// Same save-before-closing rule as in fileNew: the dialog appears only if neither
			// autosave nor forceToSave applies.
			if (m_wcDoc.saveBeforeClosing() == true)
			{
   				if (m_wcOptions.getAutoSave() || m_wcDoc.forceToSave() || askToSaveProject() == true) 
   				{
					// save all project changes, in case the AutoSave option is active
			    	fileSave(false);
				}
				// reset change flag in order to not show 'save' message again
				m_wcDoc.setDocIsChanged(false);	
    		}
			// close current project
    		m_wcDoc.closeProject();
    	}
		
		// clean contents tree control
		cleanTreeControl();
		// Contents tree, log and download info are cleared before loading so no data from the
		// closed project remains visible.
		initLogControl();
		// clean download info panel
		cleanAllDownloadInfo();

		// set the flag
		m_wcDoc.setIsLoadingProject(true);
		// With the loading flag set, this refresh disables New, Open, Close, Save, Start and the
		// other project items while the thread runs.
		updateMenuToolbarItems();

		// The message is set before status updates are turned off, so it stays on screen for the
		// whole load; later setStatusBarText calls are ignored until the callback.
		setStatusBarText("Loading project, please wait...");
		// disable status bar updates
		m_bAllowStatusBarUpdates = false;
		// show status progress bar
		showStatusProgressBar(true);

		// create new thread (to run loading process in background, job 4 - load project)
		WCDocThread workThread = new WCDocThread(m_wcDoc, WCDocThread.ACTION_LOAD_PROJECT, fileName);
		// The thread loads through the document, which later calls loadLastProjectCallback with
		// the outcome.
		workThread.start();
		
		// true means only that loading has started.
		return true;
	}
	
    /**
     * Completes fileOpen. The flags, status bar and progress bar are restored first, so the UI
     * unlocks on failure as well. On error, a message names the file and nothing else changes; on
     * success, the tree is rebuilt and the project is registered in the projects tree and added to
     * the MRU list.
     */
    public void loadLastProjectCallback(boolean bNoError, String fileName)
    {
		// reset flag
		m_wcDoc.setIsLoadingProject(false);
		// lock tool links
		updateMenuToolbarItems();
		// enable status bar updates
		m_bAllowStatusBarUpdates = true;
	    // set default message
		setStatusBarText("");
		// hide status progress bar
		showStatusProgressBar(false);

		// stop initialization process if there were errors
		if (bNoError == false)
		{
			// This two-string overload joins the message and the file name into one warning
			// dialog.
			showMessage(WCClass.MSG_ERROR_OPEN_PROJECT_FILE, fileName);
			return;
		}
			
		// refresh tree
		initTreeControl();
		repaint();
			
		// add this Project to Projects Tree reference
		m_wcProjectTree.addProject(m_wcDoc.m_wcProjectData.getProjectTitle(), fileName);
    	setProgramTitle();
		
		// add project to MRU list
		m_wcOptions.addMRUlink(fileName);
    }
    
    /**
     * Closes the current project with the same save prompt as fileNew and fileOpen, clears the
     * views and title, and points the projects tree at the document's file name as left by
     * closeProject.
     */
    private void fileClose()
	{
		// Called when no project is open as well; the save question depends only on
		// saveBeforeClosing.
		if (m_wcDoc.saveBeforeClosing() == true)
		{
   			if (m_wcOptions.getAutoSave() || m_wcDoc.forceToSave() || askToSaveProject() == true) 
   			{
				// save all project changes, in case the AutoSave option is active
		    	fileSave(false);
			}
			// reset change flag in order to not show 'save' message again
			m_wcDoc.setDocIsChanged(false);	
    	}

    	// close current project
    	m_wcDoc.closeProject();
		
  		// clean contents tree control
		cleanTreeControl();
		initLogControl();

		// clean download info panel
		cleanAllDownloadInfo();
		
		// refresh program title
		setProgramTitle();
		
    	// Keeps the projects tree's current-project marker in step with the document after
    	// closing.
    	m_wcProjectTree.setCurrentProject(m_wcDoc.getProjectFileName());
    }
    
    /**
     * Saves the project. A new project (empty file name) or Save As asks for a file name. For Save
     * As, the chosen name is used only for this write: the document keeps its old name and the MRU
     * list is unchanged. Example: a project at a.wcj saved as b.wcj writes b.wcj, and a later Save
     * writes a.wcj again.
     */
    public void fileSave(boolean saveAs)
	{
		String	fileName;
	
		// get current file name
		fileName = m_wcDoc.getProjectFileName();
		// An empty file name marks a project that has never been saved.
		if (fileName == "" || saveAs)	// ask for a file name for a new project or on 'save as'
		{
			// make sure download dir ends with file separator
			if (!saveAs)
				m_wcDoc.checkDownloadDir(true);
		
			// The default file name is derived from the project data by WCUrl.
			WCUrl	Url = new WCUrl();
			// get default name
			fileName = Url.getDefaultProjectFileName(m_wcDoc.m_wcProjectData);

			// get the file name
			fileName = askForProjectFileName(/*opened*/false, fileName);
			// A cancelled dialog ends the save without writing anything.
			if (fileName.length() == 0)
				return;
			
			// Only a first save adopts the new name and records it in the MRU list.
			if (!saveAs)
			{
				// save new file name to the project
				m_wcDoc.setProjectFileName(fileName);
				// update MRU list
				m_wcOptions.addMRUlink(fileName);
			}
		}
		
		// Writes the project to the chosen or current file name.
		m_wcDoc.saveProject(fileName);
	}
    
    /**
     * onExit saves all state before System.exit, which always ends the JVM with status 0.
     */
    public void fileExit()
	{
		// release all system resources
		onExit(); 
		// exit application
		System.exit(0);
	}
    
    /**
     * The options dialog edits a copy, so Cancel discards every change.
     */
    public void programOptions()
	{
    	// make a copy of static program data
    	WCOptions tmpOptions = new WCOptions();
    	// The copy starts with all current values, so fields the dialog does not touch keep their
    	// values.
    	tmpOptions.copyOptions(m_wcOptions);
    	
    	// create dialog
		WCOptionsDlg dlg = new WCOptionsDlg(this, true, tmpOptions, m_wcDoc.isDownloading(), m_themeManager);
		// The dialog also receives whether a download is running.
		dlg.showDialog();
		// On OK, updateOptionsChanges runs before copyOptions because it compares the old options
		// with the new ones; after the copy both would match.
		if (dlg.getFinishedOK() == false)
			return;

		// apply option changes that affect the GUI
		updateOptionsChanges(m_wcOptions, tmpOptions);
		
		// copy the updated data
		m_wcOptions.copyOptions(tmpOptions);
    }
  	
    /**
     * Resumes a paused download, or starts a new one after the user picks the download type.
     * Before a new start, the options and the projects tree are written to disk.
     */
    private void downloadStart()
	{
    	// A paused download is resumed through downloadPause(false), without asking for the type
    	// or saving anything.
    	if (m_wcDoc.isPaused())
    	{
    		// The second argument is passed unchanged to the download panel, as in every other
    		// status update of this frame.
    		updateDownloadInfo("Downloading...", 32);
      		m_wcDoc.downloadPause(false);
    		return;
    	}
    	
		// ask for download mode
    	if (!m_wcDoc.askForDownloadType())
    		return;

		// save program options
		m_wcOptions.saveData();
		
		// save all data in reference tree
		m_wcProjectTree.saveData();
		
		// update download info panel
		updateDownloadInfo("Starting...", 32);

		// The document runs the actual download.
		m_wcDoc.downloadStart();
    }
    
    /**
     * The status text is shown before downloadStop is called.
     */
    private void downloadStop()
	{
    	// update download info panel
		updateDownloadInfo("Stopping...", 32);
    	// stop download thread(s)
		m_wcDoc.downloadStop();
    }
    
    /**
     * downloadStart later resumes through the isPaused branch.
     */
    private void downloadPause()
	{
    	// update download info panel
		updateDownloadInfo("Paused...", 32);
    	// pause download thread(s)
		m_wcDoc.downloadPause(true);
    }
    
	/**
	 * Edits a copy of the project data in the settings dialog. Only when OK is pressed and the
	 * data differs are the changes copied back, the tree refreshed if needed, the title updated
	 * and the project marked as changed.
	 */
	private	void projectSettings()
	{
		// make a copy of project data
		WCProject	tmpProjectData = new WCProject();
		// copy old data to updated files
    	tmpProjectData.copyProjectData(m_wcDoc.m_wcProjectData);
    	
		// create project settings dialog
		WCProjectSettings dlg = new WCProjectSettings(this, true, tmpProjectData, m_wcDoc.isDownloading(), m_themeManager);
		// The dialog also receives whether a download is running.
		dlg.showDialog();
		
		if (dlg.getFinishedOK() == false)
			return;
			
		// updateProjectChanges must run before copyProjectData, because it compares the old data
		// with the edited copy.
		if (m_wcDoc.m_wcProjectData.identicalProjectData(tmpProjectData) == false)
		{
			// update tree
			boolean bMustRefresh = updateProjectChanges(m_wcDoc.m_wcProjectData, tmpProjectData);
			// copy the changes settings to the current project
			m_wcDoc.m_wcProjectData.copyProjectData(tmpProjectData);
			// refresh tree if necessary
			if (bMustRefresh == true)
				initTreeControl();
			// update main title
			setProgramTitle();
			// set changes flag
			m_wcDoc.setDocIsChanged(true);
		}
	}

    /**
     * The status message appears in the download panel, then the document converts the links.
     */
    private void convertLinks()
	{
		updateDownloadInfo("Converting Links...", 32);
    	m_wcDoc.convertLinks();
    }
    
    /**
     * Shows the About dialog centered over the frame.
     */
    public void	helpAbout()
	{
		WCDialogs.WCAboutDlg dlg = new WCDialogs.WCAboutDlg(this, m_themeManager.isCurrentThemeLight());
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		// Center formula: x = (frame width - dialog width) / 2 + frame x. Example: a 600-pixel
		// frame at x=100 and a 300-pixel dialog give x = 250.
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		// Modal, so showDialog returns only after the dialog closes.
		dlg.setModal(true);
        dlg.showDialog();
	}
	
	/**
	 * Creates a URL filter, prefilled with the protocol, server, directory and file of the
	 * selected node when exactly one contents node is selected. With zero or several nodes the
	 * dialog starts from the filter's defaults. On OK the filter is appended to the project's
	 * filter list and the project is marked as changed.
	 */
	private void addUrlFilter(Vector nodes)
	{
		// initialize new filter (do not use node directly)
		WCProject.WCUrlFilter  urlFilter = new WCProject.WCUrlFilter();
		
		// use the node only if exactly one is selected
		WCDocNode	node = null;
		// With several nodes selected, none is used.
		if (nodes.size() == 1)
		{
    		node = (WCDocNode)nodes.get(0);
    	}
    	
		// get site URL data
    	if (node != null)
    	{
    		WCUrl Url = new WCUrl();
       		// get site url
    		String strFileURL = node.getURL();
			// Each URL part is parsed separately by WCUrl from the node's URL.
			urlFilter.m_nProtocol = Url.findProtocol(strFileURL);
			urlFilter.m_strServer = Url.findServerName(strFileURL);
			urlFilter.m_strDir = Url.findDirName(strFileURL);
			urlFilter.m_strFile = Url.findFileName(strFileURL);
    	}

    	// create dialog
    	WCDialogs.WCUrlFilterDlg iDialog = new WCDialogs.WCUrlFilterDlg(this, true, urlFilter);
    	iDialog.showDialog();
		// Cancel leaves the project's filter list unchanged.
		if (iDialog.getFinishedOK() == false)
			return;
			
		// add filter to filters list
		m_wcDoc.m_wcProjectData.m_vUrlFilters.add(urlFilter);
		// Marking the document changed makes the next close or open ask to save.
		m_wcDoc.setDocIsChanged(true);
	}
	
	/**
	 * Passes the selected contents nodes to the document unchanged.
	 */
	private void selectForDownload(Vector nodes)
	{
		m_wcDoc.selectForDownload(nodes);
		return;
	}
	
	private void cleanTreeControl()
	{
      	m_wcTree.removeNodes();
		return;
	}
	
	/**
	 * The document fills the contents tree, then its first levels are expanded.
	 */
	public void initTreeControl()
	{
		m_wcDoc.initTreeControl(m_wcTree);
		// Only the first levels are opened; buttonTreeExpand_actionPerformed expands the whole
		// tree.
		m_wcTree.expandFirstNodes();
	}
	
	/**
	 * Synchronized on the frame, like the download panel methods below, so calls from different
	 * threads are serialized.
	 */
	public synchronized boolean updateTreeControl(boolean addNode, WCDocNode parentNode, int nodeID)
	{
		return m_wcTree.updateTreeNode(addNode, parentNode, nodeID);
	}
	
	/**
	 * Opens the project selected in the projects tree, unless there is no document or a download
	 * is running.
	 */
	public void buttonProjectsLoad_actionPerformed(ActionEvent e)
	{
		// Guarded because this method is public and the document is set only in the constructor.
		if (m_wcDoc == null)
			return;
		if (m_wcDoc.isDownloading() == true)
			return;
			
		// The projects tree performs the open itself.
		m_wcProjectTree.openSelectedProject();
	}

	public void buttonProjectsDelete_actionPerformed(ActionEvent e)
	{
		m_wcProjectTree.deleteProjectRef_actionPerformed(null);
	}

	public void buttonProjectsBrowse_actionPerformed(ActionEvent e)
	{
		m_wcProjectTree.browse_actionPerformed(null);
	}

	public void buttonProjectsProperties_actionPerformed(ActionEvent e)
	{
		m_wcProjectTree.properties_actionPerformed(null);
	}

	public void buttonTreeExpand_actionPerformed(ActionEvent e)
	{
		m_wcTree.expandAllNodes();
	}

	public void buttonTreeCollapse_actionPerformed(ActionEvent e)
	{
		m_wcTree.collapseAllNodes();
	}

	public void buttonTreeRoot_actionPerformed(ActionEvent e)
	{
		m_wcTree.selectRootNode();
	}

	public void buttonTreeProperties_actionPerformed(ActionEvent e)
	{
		m_wcTree.showNodeProperties();
	}

	
	/**
	 * These wrappers share the frame's monitor with updateTreeControl, so only one of them runs at
	 * a time; each returns the panel's own result.
	 */
	public synchronized boolean updateDownloadInfoTable(String Url, String LocalFileName, String Status, int Percent, int nFileSize)
	{
		return m_wcDownloadPanel.updateDownloadInfoTable(Url, LocalFileName, Status, Percent, nFileSize);
	}
	
	/**
	 * Clears only the per-file table, while cleanAllDownloadInfo clears the whole download panel.
	 */
	public synchronized boolean cleanDownloadInfoTable()
	{
		return m_wcDownloadPanel.cleanDownloadInfoTable();
	}
	
	public synchronized boolean updateDownloadInfo(String strText, int nUpdateType)
	{
		return m_wcDownloadPanel.updateDownloadInfo(strText, nUpdateType);
	}
	
	public synchronized boolean updateDownloadSpeed(int nSpeed)
	{
		return m_wcDownloadPanel.updateDownloadSpeed(nSpeed);
	}
	
	public synchronized boolean cleanAllDownloadInfo()
	{
		return m_wcDownloadPanel.cleanAllDownloadInfo();
	}
	
	/**
	 * Recomputes every menu item and toolbar button from the document's flags, the text selection
	 * and the clipboard. It runs after each action and each time a menu opens.
	 */
	public void updateMenuToolbarItems()
	{
		// exit gracefully in case m_wcDoc is not initialized yet
		if (m_wcDoc == null)
			return;
		
		boolean  bEnable;
		
		// New, Open and Open Recent are all blocked while downloading, loading or exporting.
		bEnable = !m_wcDoc.isDownloading() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
		jMenuFileNew.setEnabled(bEnable);
		buttonNew.setEnabled(bEnable);

		bEnable = !m_wcDoc.isDownloading() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
		jMenuFileOpen.setEnabled(bEnable);
		buttonOpen.setEnabled(bEnable);

		bEnable = !m_wcDoc.isDownloading() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
		jMenuRecent.setEnabled(bEnable);

	    bEnable = m_wcDoc.isOpened() && !m_wcDoc.isDownloading() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
	    jMenuFileClose.setEnabled(bEnable);

	    // Save stays enabled during a download, unlike Close.
	    bEnable = m_wcDoc.isOpened() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
	    jMenuFileSave.setEnabled(bEnable);

	    bEnable = m_wcDoc.isOpened() && !m_wcDoc.isDownloading() && !m_wcDoc.isConvertingLinks() && !m_wcDoc.isPrinting() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
	    jPrintWebsite.setEnabled(bEnable);
	    
	    // Print Folder also needs a selected contents node.
	    bEnable = m_wcDoc.isOpened() && !m_wcDoc.isDownloading() && !m_wcDoc.isConvertingLinks() && !m_wcDoc.isPrinting() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject() && getSelectedDocNode() != null;
	    jPrintFolder.setEnabled(bEnable);
	    
	    // Exit is always enabled.
	    bEnable = true;
	    jMenuFileExit.setEnabled(bEnable);
	    
	    // Start stays enabled during a paused download, because downloadStart resumes it. Example:
	    // opened, downloading and paused enables Start and Stop and disables Pause.
	    bEnable = m_wcDoc.isOpened() && (!m_wcDoc.isDownloading() || m_wcDoc.isPaused()) && !m_wcDoc.isConvertingLinks() && !m_wcDoc.isPrinting() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
	    jMenuProjectStart.setEnabled(bEnable);
		buttonStart.setEnabled(bEnable);

	    // Stop covers every long operation: download, link conversion, printing and export.
	    bEnable = m_wcDoc.isOpened() && (m_wcDoc.isDownloading() || m_wcDoc.isConvertingLinks() || m_wcDoc.isPrinting() || m_wcDoc.isExportingProject()) && !m_wcDoc.isLoadingProject();
	    jMenuProjectStop.setEnabled(bEnable);
		buttonStop.setEnabled(bEnable);

	    // Pause applies only to a running, unpaused download with no other operation active.
	    bEnable = m_wcDoc.isOpened() && m_wcDoc.isDownloading() && !m_wcDoc.isPaused() && !m_wcDoc.isConvertingLinks() && !m_wcDoc.isPrinting() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
	    jMenuProjectPause.setEnabled(bEnable);
		buttonPause.setEnabled(bEnable);

		bEnable = m_wcDoc.isOpened() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
		buttonBrowse.setEnabled(bEnable);

		bEnable = m_wcDoc.isOpened() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
		buttonExport.setEnabled(bEnable);

		// Cut and Copy follow the focused text component's selection; see getSelectedTextComp.
		bEnable = hasSelectedText();
		jMenuEditCut.setEnabled(bEnable);
		
		bEnable = hasSelectedText();
		jMenuEditCopy.setEnabled(bEnable);
		
		// This reads the system clipboard each time the state is refreshed.
		bEnable = hasTextInClipboard();
		jMenuEditPaste.setEnabled(bEnable);
		
		bEnable = m_wcDoc.isOpened() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
	    jMenuProjectSettings.setEnabled(bEnable);
		buttonSettings.setEnabled(bEnable);
		
		bEnable = m_wcDoc.isOpened() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
		jMenuProjectAddUrlFilter.setEnabled(bEnable);
		
		bEnable = m_wcDoc.isOpened() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
		jMenuProjectSelectDownload.setEnabled(bEnable);
	
		// Convert Links is blocked during a download and during another conversion.
		bEnable = m_wcDoc.isOpened() && !m_wcDoc.isDownloading() && !m_wcDoc.isConvertingLinks() && !m_wcDoc.isLoadingProject() && !m_wcDoc.isExportingProject();
		jMenuProjectConvertLinks.setEnabled(bEnable);

		// update status of projects tree toolbar
		enableProjectsToolbar();

		// update status of tree toolbar
		enableTreeToolbar();
	}
	
	/**
	 * Only the internal-browser setting has a GUI effect. When it changed, the new value is
	 * written into the live options before the browser panel is rebuilt and the welcome page
	 * reloaded. programOptions copies all other options afterwards.
	 */
	private	void	updateOptionsChanges(WCOptions options, WCOptions newOptions)
	{
		// update internal Web Browser control (if necessary)
		if (options.getUseInternalWebBrowser() != newOptions.getUseInternalWebBrowser())
		{
			// Only this one value is copied here; programOptions copies the rest afterwards.
			m_wcOptions.m_bUseInternalWebBrowser = newOptions.getUseInternalWebBrowser();
			
			// update GUI
			m_wcBrowserPanel.reCreate();
			
			// reload welcome page
			showWelcomeFiles(false);
		}
		return;
	}
	
	/**
	 * Returns true when the tree must be rebuilt because views or filters changed. If only the
	 * title changed, the root node is renamed in place and false is returned. The caller copies
	 * the new data after this call.
	 */
	private	boolean	updateProjectChanges(WCProject oldProjectData, WCProject newProjectData)
	{
		// the tree could be changed (update views, filters, etc.)
		boolean	bMustRefresh = oldProjectData.changeTreeControl(newProjectData);
		// A full rebuild also shows the new root title, so the title check is skipped.
		if (bMustRefresh == true)
			return true;
			
		// check if the name of the root node is changed (and update node name)
		if (oldProjectData.isProjectTitleChanged(newProjectData) == true)
		{
			// the project main title (root node name) has been changed, update root Node in the tree control
			m_wcDoc.changeRootNodeTitle(newProjectData.getProjectTitle());
			// refresh tree (operation 3 - modify nodes)
			updateTreeControl(false, m_wcDoc.getRootNode(), 3);
		}

		// no need to refresh tree
		return false;
	}

	/**
	 * Asks for a .wcj project path and returns "" when cancelled or when overwriting is declined.
	 * The dialog starts in the last used directory, or the download directory if none is stored.
	 * Save mode appends .wcj when the path has no dot. Every chosen path updates the stored last
	 * directory.
	 */
	private String askForProjectFileName(boolean bOpen, String suggestedFileName)
	{
		String 	fullFileName;

		// Empty when no directory has been stored yet.
		String	lastDirName = m_wcOptions.getLastDirName();
		if (lastDirName.length() == 0)
		{
			// set download folder as default directory
			lastDirName = m_wcDoc.getDownloadDir();
		}
		
		// Off macOS a Swing JFileChooser is used; on macOS the native AWT FileDialog.
		if (WCClass.getOsType() != WCClass.OS_MAC)
		{
			// create a file chooser
			WCFileFilter wcFilter = new WCFileFilter();
			// The filter shows only .wcj files under the project description.
			wcFilter.addExtension("wcj");
			wcFilter.setDescription("WebCopier Project");
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(wcFilter);
			
			// set suggested file name
			if (suggestedFileName.length() > 0)
				fc.setSelectedFile(new File(suggestedFileName));
				
			// set last used directory name
		    File curDir; 
			if (lastDirName.length() > 0)
			{
			    curDir = new File(lastDirName); 
			    // The directory is applied only if it still exists; otherwise the chooser keeps
			    // its default.
			    if (curDir != null && curDir.exists() == true)
		    		fc.setCurrentDirectory(curDir);
			}
			
			// show the Open Dialog
			int returnVal;
			// The same chooser serves both Open and Save; only the dialog mode differs.
			if (bOpen)
				returnVal = fc.showOpenDialog(this);
			else
				returnVal = fc.showSaveDialog(this);

			// Any result other than approval, including cancel and error, returns "".
			if (returnVal != JFileChooser.APPROVE_OPTION) 
				return "";
				
			fullFileName = fc.getSelectedFile().getPath();
		}
		else
		{
			// create a file chooser
			FileDialog fc = new FileDialog(this, (bOpen ? "Open Project" : "Save Project"), (bOpen ? FileDialog.LOAD : FileDialog.SAVE));
			// The AWT dialog filters by name suffix through a FilenameFilter.
			fc.setFilenameFilter(new FilenameFilter() 
			{
				public boolean accept(File dir, String name)
				{
					return name.endsWith(".wcj");
				}
			});
			
			// Set last used directory name
		    File curDir; 
			if (lastDirName.length() > 0)
			{
			    curDir = new File(lastDirName); 
			    if (curDir != null && curDir.exists() == true)
		    		fc.setDirectory(lastDirName);
			}
	    		
	    	// set suggested file name
			if (suggestedFileName.length() > 0)
				fc.setFile(suggestedFileName);
		
			// show the Open Dialog
			fc.setVisible(true);
			// FileDialog returns the folder and file separately, and null for both when cancelled.
			String	strFolder = fc.getDirectory();
			String	strFileName = fc.getFile();
			
			// dialog has been canceled
			if (strFolder == null ||strFileName == null)
				return "";

			// The folder and file name are joined without adding a separator.
			fullFileName = strFolder + strFileName;
		}
		
		// append extension just in case user do not enter it in 'save as' case
		if (!bOpen)
		{
			// The check looks for any dot in the whole path. Example: /work/proj gets .wcj
			// appended, while /work/v1.2/proj is kept as typed.
			if (fullFileName.lastIndexOf('.') == -1)
				fullFileName = fullFileName.concat(".wcj");
			
			// Declining the overwrite question cancels like the dialog's own cancel.
			if (m_wcDoc.fileExists(fullFileName))
				if (askQuestion("Do you want to overwrite existing file?\n") == false)
					return "";
		}
		
		// save lastDirName to options here
		int nLast;
		String	dirName = fullFileName;
		// Keeps everything before the last separator. Example: /data/sites/p.wcj stores
		// /data/sites.
		if ((nLast = dirName.lastIndexOf(new WCUrl().m_chFileSeparator)) != -1)
			dirName = dirName.substring(0, nLast);
		// Stored for both open and save, so the next dialog starts in this folder.
		m_wcOptions.setLastDirName(dirName);
		
		// The full path chosen by the user, with .wcj added in save mode when no dot was present.
		return fullFileName; 
	}
	
	/**
	 * Rebuilds the contents tree from the document without changing the document.
	 */
	public void refreshContentsTree()
	{
		cleanTreeControl();
		initTreeControl();
		repaint();
	}
	
	/**
	 * The document deletes its contents tree first, then the view is rebuilt from what remains.
	 */
	public void deleteContentsTree()
	{
    	m_wcDoc.deleteContentsTree();
		
		cleanTreeControl();
		initTreeControl();
		repaint();
	}
	
	/**
	 * Autoloads the first MRU entry, but only when the projects tree knows that file. It uses the
	 * same UI lock steps as fileOpen with a different thread action, and the result arrives in
	 * autoLoadLastProjectCallback.
	 */
	private void loadLastProject()
	{
		// retrieve the most recent file name
		String strLastFile = m_wcOptions.getMRUlink(0);
		// An empty MRU list gives an empty string, and nothing is loaded.
		if (strLastFile.length() > 0)
		{
			// do not load the project if it is not in the Projects Tree
			if (m_wcProjectTree.findProjectByFileName(strLastFile) == false)
				return;
		
			// clean contents tree control
			cleanTreeControl();
			initLogControl();
			// clean download info panel
			cleanAllDownloadInfo();

			// open project
			m_wcDoc.setIsLoadingProject(true);
			updateMenuToolbarItems();

			setStatusBarText("Loading project, please wait...");
			// disable status bar updates
			m_bAllowStatusBarUpdates = false;
			// show status progress bar
			showStatusProgressBar(true);
			
			// create new thread (to run loading process in background, job 5 - load project)
			WCDocThread workThread = new WCDocThread(m_wcDoc, WCDocThread.ACTION_AUTOLOAD_PROJECT, strLastFile);
			// The thread runs the autoload action; the result comes back through
			// autoLoadLastProjectCallback.
			workThread.start();
		}
	}
	
	/**
	 * Completes an autoload. The UI is unlocked first in every case. A failed load shows no
	 * message but removes MRU entry 0, so the same file is not retried at the next start. On
	 * success, the tree, projects tree, title, menu states and MRU list are updated, and the first
	 * page is shown when that option is set.
	 */
	public void autoLoadLastProjectCallback(boolean bNoError, String fileName)
	{
			// reset flag
			m_wcDoc.setIsLoadingProject(false);
			// lock tool links
			updateMenuToolbarItems();
			// enable status bar updates
			m_bAllowStatusBarUpdates = true;
		    // set default message
			setStatusBarText("");
			// hide status progress bar
			showStatusProgressBar(false);
			
			// stop initialization process if there were errors
			if (bNoError == false)
			{
				// Removing entry 0 also means the File menu no longer offers this file.
				m_wcOptions.deleteMRUlink(0);
				return;
			}
				
			// refresh tree control
			initTreeControl();
			repaint();
				
			// add this Project to Projects Tree reference
			m_wcProjectTree.addProject(m_wcDoc.m_wcProjectData.getProjectTitle(), fileName);

			// refresh program title
			setProgramTitle();

			// lock tool links
			updateMenuToolbarItems();

			// update MRUlink
			m_wcOptions.addMRUlink(fileName);
		
			// show first page of site
			if (m_wcOptions.getShowFirstPage())
				m_wcDoc.showFirstPage(false);
	}
	/**
	 * Text pane that wraps lines to the viewport width while its preferred width fits there, and
	 * scrolls horizontally once content is wider.
	 */
	public class WCTextPane extends JTextPane
 	{
		/**
		 * Example: a preferred width of 500 in a 600-pixel viewport returns true, so lines wrap to
		 * the viewport; 800 returns false, and the horizontal scroll bar scrolls. The parent is
		 * the scroll pane's viewport.
		 */
		public boolean getScrollableTracksViewportWidth() 
		{
            Component parent = getParent();
            ComponentUI ui = getUI();
            // track viewport width (no horizontal scrolling) while the text fits into the parent
            return ui.getPreferredSize(this).width <= parent.getSize().width;
        }
	}

	/**
	 * Resets the log to empty and read-only; read-only is why Cut only copies and Paste inserts
	 * nothing in the log.
	 */
	public void	initLogControl()
	{
   		// Editing is disabled each time the log is reset.
   		m_jLogFilePanel.setEditable(false);
      	m_jLogFilePanel.setText("");
	}
	
	/**
	 * Appends text at the end of the log.
	 */
	public void updateLogControl(String strText)
	{
 		Document doc = m_jLogFilePanel.getDocument();
        try { 
            // Inserting at the current length is always a valid offset, so the ignored
            // BadLocationException is not raised by this call.
            doc.insertString(doc.getLength(), strText, null);
        } catch (BadLocationException e) {}
	}

	/**
	 * Rebuilds Open Recent from the MRU list every time File opens. On macOS the submenu object is
	 * also replaced by a new one at the same position in File. Each non-empty entry becomes an
	 * item labeled with its truncated path and carrying its MRU index; a separator and a Clear
	 * Menu item follow.
	 */
	private void createRecentMenu()
    {
    	// clean menu first
    	jMenuRecent.removeAll();
    	
    	// on macOS recreate the submenu in the file menu
    	if (WCClass.getOsType() == WCClass.OS_MAC)
    	{
			// The old submenu's position is found by identity among File's items, so the
			// replacement is inserted at the same index.
			if (jMenuFile != null && jMenuRecent != null)
			{
				int index = -1;
				for (int i=0; i<jMenuFile.getItemCount(); i++)
				{
					if (jMenuFile.getItem(i) == jMenuRecent)
					{
						index = i;
						break;
					}
				}
				if (index != -1)
				{
					jMenuFile.remove(index);
					// jMenuRecent now points to the new submenu, so the items below are added to
					// the one shown in File.
					jMenuRecent = new JMenu("Open Recent");
					if (WCClass.getOsType() != WCClass.OS_MAC)
						jMenuRecent.setIcon(imageEmpty);
					jMenuFile.add(jMenuRecent, index);
				}
			}
		}
    	
    	// add mru files
		WCUrl	Url = new WCUrl();
		// The loop runs over getMRUquant entries; empty links are skipped, but their indexes stay
		// aligned with the MRU list.
		for (int i=0; i<m_wcOptions.getMRUquant(); i++)
		{
			String	strLink = m_wcOptions.getMRUlink(i);
			// Skipped entries get no menu item.
			if (strLink.length() == 0)
				continue;
			
			// create menu item text
			int	nMaxTextLength = 40;
			// Labels are shortened to at most 40 characters by WCUrl.truncateFileName; the full
			// path is looked up again when the item is clicked.
			String	strMenuText = Url.truncateFileName(strLink, nMaxTextLength);
		
			JMenuItem	oMenuItem = new JMenuItem(strMenuText);
	        oMenuItem.addActionListener(new java.awt.event.ActionListener() 
	        {
	            public void actionPerformed(java.awt.event.ActionEvent evt) 
		    	{
		        	openRecentProject(evt);
	        	}
        	});
			// The action command carries the MRU index as text, and openRecentProject parses it
			// back. Because the menu is rebuilt each time File opens, the index matches the list
			// at click time.
			oMenuItem.setActionCommand(Integer.toString(i));
    		jMenuRecent.add(oMenuItem);
		}

		// add separator if we have projects
    	if (m_wcOptions.getMRUquant() > 0)
	 		jMenuRecent.addSeparator();
    	
		// add command to clean recent menu
    	JMenuItem oMenuItem = new JMenuItem("Clear Menu");
      	// Clear Menu is disabled when the MRU list is empty.
      	oMenuItem.setEnabled(m_wcOptions.getMRUquant() > 0);
	    oMenuItem.addActionListener(new java.awt.event.ActionListener() 
    	{
        	public void actionPerformed(java.awt.event.ActionEvent evt) 
        	{
    	    	cleanRecentProjects();
    	    }
    	});
       	jMenuRecent.add(oMenuItem);
    }
    
	/**
	 * Opens the MRU entry whose index is in the item's action command. The entry is removed first;
	 * a successful load adds the file back in loadLastProjectCallback, and a failed load leaves it
	 * removed.
	 */
	private void openRecentProject(java.awt.event.ActionEvent evt)
	{
		String	command = evt.getActionCommand();
		int nIndex=0;
		try
		 {
			// A command that is not a number ends the action silently.
			nIndex = Integer.parseInt(command);
		 }
		 catch(NumberFormatException e)
		 {
			return;
		 }
		// The path is read before its entry is deleted.
		String strFile = m_wcOptions.getMRUlink(nIndex);
		
		// delete recent link before opening the project
		m_wcOptions.deleteMRUlink(nIndex);
		
		// open recent file
		fileOpen(strFile);
		updateMenuToolbarItems();
	}
	
	/**
	 * Clears the stored MRU list and empties the submenu, including Clear Menu; createRecentMenu
	 * rebuilds it the next time File opens.
	 */
	private void cleanRecentProjects()
	{
		// clean static data
		m_wcOptions.deleteAllMRUlinks();
		// clean most recent menu
      	jMenuRecent.removeAll();
	}
	
	/**
	 * Shows the welcome page in the browser panel, or shows its URL as text when no browser is
	 * available. At startup it is skipped when welcome pages are turned off or the first page of a
	 * site is shown instead. Exceptions are ignored.
	 */
	public void showWelcomeFiles(boolean onStartup)
	{
			try
			{
				// When called with onStartup false, as from updateOptionsChanges, the page is
				// shown regardless of these options.
				if (onStartup == true && (m_wcOptions.getShowWelcome() == false || m_wcOptions.getShowFirstPage() == true))
					return;
				
				String strURL = getWelcomeFileUrl();
				// The URL string is the same in both cases; only the display method differs.
				if (m_wcBrowserPanel.hasBrowser() == true)
				{
					m_wcBrowserPanel.loadURL(strURL);
				}
				else
				{
					m_wcBrowserPanel.showText(strURL);
				}
			}
			catch (Exception e) 
			{
			}
	}
	
	/**
	 * Returns the welcome page location for the product type, or "" on any error, such as a
	 * missing resource. On macOS this is the classpath resource URL. Elsewhere, a resource inside
	 * a jar is mapped to an html folder one level above the jar's directory.
	 */
	public String getWelcomeFileUrl()
	{
		String 	strURL = "";

		try
		{
			URL		url;

			// product type 1 - PRO, 2 - mobile
			if (WCClass.getOsType() == WCClass.OS_MAC)
			{
				String img_jar = "jar:";
				// The icon resource's location, minus a leading "jar:", is used only to test
				// whether the program runs from a jar.
				String welcome_jar = WCClass.getImageResource(WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ? "main/wc_icon_pro.png" : "main/wc_icon.png").toString();
				if (welcome_jar.startsWith(img_jar))
					welcome_jar = welcome_jar.substring(img_jar.length());
				int nJarPos; 
				// Either branch returns the welcome resource URL unchanged.
				if ((nJarPos = welcome_jar.indexOf(".jar!/")) != -1)
				{
					if (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO)
						url = WCClass.class.getResource("html/welcome_pro.html");
					else if (WCClass.getProductType() == WCClass.WC_PRODUCT_MOBILE)
						url = WCClass.class.getResource("html/welcome_mobile.html");
					else
						url = WCClass.class.getResource("html/welcome.html");
					strURL = url.toString();
				}
				else
				{
					if (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO)
						url = WCClass.class.getResource("html/welcome_pro.html");
					else if (WCClass.getProductType() == WCClass.WC_PRODUCT_MOBILE)
						url = WCClass.class.getResource("html/welcome_mobile.html");
					else
						url = WCClass.class.getResource("html/welcome.html");
					strURL = url.toString();
				}
			}
			else
			{
				// get file name
				if (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO)
					url = WCClass.class.getResource("html/welcome_pro.html");
				else if (WCClass.getProductType() == WCClass.WC_PRODUCT_MOBILE)
					url = WCClass.class.getResource("html/welcome_mobile.html");
				else
					url = WCClass.class.getResource("html/welcome.html");
				// A missing resource makes url null; toString then throws, and the catch returns
				// "".
				strURL = url.toString();

				String img_jar = "jar:";
				String img_file = "file:";
				// Only jar URLs are rewritten; a plain file URL, as when running from class
				// folders, is returned as it is.
				if (strURL.startsWith(img_jar))
				{
					int nJarPos;
					strURL = strURL.substring(img_jar.length());
					
					// remove 'file:' prefix
					if (strURL.startsWith(img_file))
					{
						strURL = strURL.substring(img_file.length());
					}
					
					// Example: jar:file:/opt/app/lib/app.jar!/wc/html/welcome.html becomes
					// /opt/app/lib/app.jar!/... once both prefixes are stripped. The two separator
					// searches below find the slash before app.jar and then the one before lib,
					// giving /opt/app/html/welcome.html.
					if ((nJarPos = strURL.indexOf(".jar!/")) != -1)
					{
						// find WebCopier folder path
						int nFileSeparatorPos = strURL.lastIndexOf('/', nJarPos); 
						if (nFileSeparatorPos != -1)
						{
							// The second search starts before the first slash, so it finds the
							// separator one directory higher.
							nFileSeparatorPos = strURL.lastIndexOf('/', nFileSeparatorPos - 1); 
							if (nFileSeparatorPos != -1)
							{
								// OK, construct file path (without 'jar:' etc.
								strURL = strURL.substring(0, nFileSeparatorPos + 1);						
								if (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO)
									strURL = strURL + "html/welcome_pro.html";
								else if (WCClass.getProductType() == WCClass.WC_PRODUCT_MOBILE)
									strURL = strURL + "html/welcome_mobile.html";
								else
									strURL = strURL + "html/welcome.html";
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including a missing resource, gives the empty string.
			strURL = "";
		}
		return strURL;
	}
	
	// timer events (registration check and new version check)
  	public void actionPerformed(ActionEvent evt)
	{
		// Handles only the two startup timers; each check runs once, because the timer is stopped
		// after its first tick.
		Object source = evt.getSource();
		// The registration timer: depending on the OS type value, it runs either the registration
		// check or the license warning.
		if (source == m_SecTimer)
		{
			// OS type 2 - Linux
			if (WCClass.getOsType() != 2)
			{
				// check registration
				WCMisc cMisc = new WCMisc();
				// check fills cMisc.m_pInt; its m_nData is passed on and shown as the current
				// trial day when the result code is 2.
				int	returnedCode = WCClass.getReg().check(cMisc.m_pInt);
				// A false result from processRegCode ends the program through fileExit, which
				// saves state first.
				if (processRegCode(returnedCode, cMisc.m_pInt.m_nData) == false)
				{
					fileExit();
				}
			}
			else 
			{
				// show license warning if necessary
				if (WCClass.getReg().needToShowLicenseWarning() == true)
					showLicenseWarning(); 
			}
			// stop timer 
			m_SecTimer.stop();
		}
		else if (source == m_NewVersionTimer)
		{
			// check if we need to check for new versions
			if (WCClass.m_verCheck.needToCheckVersion(m_wcOptions) == true)
				// show message box, if current version of program is not the latest one
				WCClass.m_verCheck.processNewVersionCheck(m_wcDoc, m_wcOptions, this, true);
			
			// stop timer 
			m_NewVersionTimer.stop();
		}
	}
  	
  	/**
  	 * Maps the registration result to a dialog and a continue flag: -1 and 3 show the
  	 * end-of-evaluation message and return false, so the caller exits. 1 shows the first-use
  	 * message; 2 shows the trial day from nData. 4 and any other code continue without a dialog.
  	 */
  	private boolean processRegCode(int returnedCode, int nData)
  	{
      	// registration error
      	if (returnedCode == -1)
		{
			showLastSecMessage();
			return false;
		}
		// first use
		else if (returnedCode == 1)
		{
			showFirstSecMessage();
			return true;
		}
		// evaluation period
		else if (returnedCode == 2)
		{
			showTrialSecMessage(nData);
			return true;
		}
		// evaluation period expired
		else if (returnedCode == 3)
		{
			showLastSecMessage();
			return false;
		}
		else if (returnedCode == 4)
		{
			return true;
		}
		
		return true;
	}
	
	/**
	 * Trial notice with Buy Now and Continue buttons, where Continue is the default.
	 * showOptionDialog returns the index of the chosen button, so index 0 (Buy Now) equals
	 * YES_OPTION and opens the purchase page.
	 */
	private void showFirstSecMessage()
	{
		String message = "You are running WebCopier Trial version.\n" +
		"You may evaluate it for " + Integer.toString(7) + " days.\n\n" +
		"After that, if you want continue using the program,\nyou must REGISTER (purchase) it.\n\n" +
		"To find out how to register WebCopier, please press the\n" +
		"'Buy Now' button.\n\n";
		
		// The button order fixes the return indexes: 0 is Buy Now, 1 is Continue.
		Object[] options = {"Buy Now", "Continue" };
		// Closing the dialog returns CLOSED_OPTION, which matches no case, so nothing is opened.
		int selButton = JOptionPane.showOptionDialog(this, message, "WebCopier Trial", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		switch (selButton)
		{
			case JOptionPane.YES_OPTION:
					WCClass.showUrlInBrowser("https://www.vendor.example/buy/index.html");
					break;
		}
	}
	

	/**
	 * Same two-button dialog as the first-use notice; nData is inserted as the current day of the
	 * 7-day period.
	 */
	private void showTrialSecMessage(int nData)
	{
		String message = "You are now on day " + nData + " of your " + Integer.toString(7) + " day evaluation period.\n\n" +
		"To find out how to register WebCopier, please press the\n'Buy Now' button.\n\n" +
		"To continue your evaluation, press the 'Continue' button.\n\n";
		
		Object[] options = {"Buy Now", "Continue" };
		int selButton = JOptionPane.showOptionDialog(this, message, "WebCopier Trial", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		switch (selButton)
		{
			case JOptionPane.YES_OPTION:
				WCClass.showUrlInBrowser("https://www.vendor.example/buy/index.html");
			break;
		}
	}
	
	/**
	 * The caller exits after this dialog whichever button is pressed; Buy Now only opens the
	 * purchase page first.
	 */
	private void showLastSecMessage()
	{
		String message = "You have reached the end of your " + Integer.toString(7) + " day evaluation period.\n\n" +
		"If you want continue using the program,\n" +
		"you must REGISTER (purchase) it.\n\n";
	
		// Close is the default button; it only dismisses the dialog.
		Object[] options = {"Buy Now", "Close" };
		int selButton = JOptionPane.showOptionDialog(this, message, "WebCopier Trial", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		switch (selButton)
		{
			case JOptionPane.YES_OPTION:
					WCClass.showUrlInBrowser("https://www.vendor.example/buy/index.html");
					break;
		}
	}
	
	/**
	 * Shows the personal-use license notice. The name in the message is chosen by OS type, and Buy
	 * Now opens the purchase page.
	 */
	private void showLicenseWarning()
	{
		// get program name
		String program = "";
		if (WCClass.getOsType() == WCClass.OS_WINDOWS)
			program = "WebCopier";
		else if (WCClass.getOsType() == WCClass.OS_MAC)
			program = "WebCopier";
		else if (WCClass.getOsType() == WCClass.OS_LINUX)
			program = "WebCopier";

		// show message
		String message = 
			program + " is FREE only for PERSONAL use.\n\n" +
			"If " + program + " is used in a Company or for Profit purpose,\n" +
			"and you want continue using it after " + Integer.toString(7) + " days of evaluation,\n" +
			"you must REGISTER (purchase) the program.\n\n";
		
		Object[] options = {"Buy Now", "Continue" };
		int selButton = JOptionPane.showOptionDialog(this, message, program + " License", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		switch (selButton)
		{
			case JOptionPane.YES_OPTION:
				WCClass.showUrlInBrowser("https://www.vendor.example/buy/index.html");
				break;
		}
	}
	
	/**
	 * Returns the clipboard text, or "" when the clipboard is empty, holds no string data, fails
	 * to convert, or returns null; callers can use length() without a null check.
	 */
	private	String	getTextFromClipboard()
	{
		String	strClipboard = "";
					
		Clipboard cb = getToolkit().getSystemClipboard();
        // Contents are requested with the clipboard itself as the requestor.
        Transferable clipTf = cb.getContents(cb);
        if (clipTf != null)
        {
        	try
        	{
                 if (clipTf.isDataFlavorSupported(DataFlavor.stringFlavor))
                 {
                       strClipboard = (String)clipTf.getTransferData(DataFlavor.stringFlavor);
                 }
            }
            catch (UnsupportedFlavorException e)
            {
                 strClipboard = "";
            }
            catch (IOException e)
            {
                 strClipboard = "";
            }
        }
        // The conversion can yield null, which is turned into "" here.
        if (strClipboard == null)
        	strClipboard = "";
		return strClipboard; 
	}
	
	/**
	 * True only for non-empty clipboard text; called each time Paste's state is refreshed.
	 */
	private	boolean	hasTextInClipboard()
	{
		String	strClipboard = "";
		strClipboard = getTextFromClipboard();
		if (strClipboard.length() > 0)
			return true;
		return false; 
	}
	
	/**
	 * True only when the focused text component has a non-empty selection.
	 */
	private	boolean	hasSelectedText()
	{
		String	strClipboard = "";
		strClipboard = getSelectedText();
		if (strClipboard.length() > 0)
			return true;
		return false; 
	}
	
	/**
	 * Returns the selection of the focused text component, or "" when none is focused or nothing
	 * is selected.
	 */
	private String getSelectedText()
	{
		String	strText = "";
		
		JTextComponent	text = getSelectedTextComp();
		if (text != null)
			strText = text.getSelectedText();
		
		// JTextComponent.getSelectedText returns null when nothing is selected.
		if (strText == null)
			strText = "";

		return strText;
	}
	
    /**
     * Finds the text component that Cut, Copy and Paste act on. The browser panel yields null, the
     * log view yields itself, and any other focus owner is accepted when its direct superclass
     * name contains "JText". Example: a JTextField or JTextArea qualifies through JTextComponent;
     * a plain JTextPane, whose superclass is JEditorPane, does not.
     */
    private JTextComponent getSelectedTextComp()
    {
        JTextComponent text = null; 
        Class<? extends Component> sc;
        // The permanent focus owner is used because opening a menu moves focus only temporarily,
        // so the text field that had focus before the menu opened is still found.
        Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (comp == null)
        	return text;
        
        if (comp.getClass() != null)
        {
			sc = comp.getClass();
			if (sc != null)
			{
				// The browser panel itself is never treated as a text target.
				if (m_wcBrowserPanel != null && comp == m_wcBrowserPanel)
				{
					text = null;
				}
				else if (m_jLogFilePanel != null && comp == m_jLogFilePanel)
				{
					text = m_jLogFilePanel;
				}
				else 
				{
					// Only the immediate superclass is checked, not the whole class chain.
					Class<?> super_sc = sc.getSuperclass();
					String strSuperclass = "";
					if (super_sc != null)
					{
						strSuperclass = super_sc.getName();
						
						// focus owner derives from a Swing text component
						if (strSuperclass.indexOf("JText") != -1)
   						{
							// The cast is guarded, so a failed cast gives null.
							try { text = (JTextComponent)comp; }
							catch (Exception e)
							{
								text = null;
							}
						}
    				}				
				}
			}
		}
          
        return text;
    }
	
    /**
     * Title is the program title, plus " - " and the project title while a project is open.
     */
    private	void	setProgramTitle()
    {
    	// set main title
    	// first, get product name
    	String strTitle = WCClass.getProgramTitle();
    	// When no project is open, only the program title is shown.
    	if (m_wcDoc.isOpened())
    	{
    		// add project name
    		strTitle += " - " + m_wcDoc.m_wcProjectData.getProjectTitle();
    	}
    	setTitle(strTitle);
    }
    
    /**
     * With false, the Cut, Copy and Paste items lose their shortcuts, so those keystrokes no
     * longer trigger these menu actions; true restores the same keystrokes createMenu set.
     */
    public void setEditMenuAccelerators(boolean bAddAccelerators)
    {
    	if (bAddAccelerators)
    	{
			jMenuEditCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			jMenuEditCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			jMenuEditPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    	}
    	else 
    	{
			// A null accelerator removes the item's key binding.
			jMenuEditCut.setAccelerator(null);
			jMenuEditCopy.setAccelerator(null);
			jMenuEditPaste.setAccelerator(null);
    	}
    }

    /**
     * Yes/No question with the program title; only Yes returns true, and closing the dialog counts
     * as No.
     */
    public boolean askQuestion(String strQuestion)
    {
    	int nAnswer = JOptionPane.showConfirmDialog(this, strQuestion, WCClass.getProgramTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (nAnswer == JOptionPane.YES_OPTION)
			return true;
    	else if (nAnswer == JOptionPane.NO_OPTION)
    		return false;
		return false;
    }
    
    /**
     * The single-argument form always uses the warning icon.
     */
    public void showMessage(String strMessage)
    {
		showMessage(strMessage, JOptionPane.WARNING_MESSAGE);
    }
    
    public void showMessage(String strMessage, int msgType)
    {
		JOptionPane.showMessageDialog(this, strMessage, WCClass.getProgramTitle(), msgType);
    }
    
    /**
     * The two parts are joined without a separator before being shown as a warning.
     */
    public void showMessage(String strMessage, String strMsg)
    {
    	showMessage(strMessage + strMsg);
    }
    
    /**
     * Shows a URL in the browser tab, adding that tab on first use. Returns false when there is no
     * browser panel; otherwise the panel's loadURL result.
     */
    public boolean showURL(String strFileUrl)
    {
    	if (m_wcBrowserPanel == null)
    		return false;

		boolean bResult;

    	// show browser panel
    	showBrowserTab();
    	
		// display URL in Internal Web Browser
    	bResult = m_wcBrowserPanel.loadURL(strFileUrl);
		return bResult;
    }
    
    /**
     * Ignored while updates are disabled during project loading. Null, empty text or "Done" in any
     * letter case shows a single space; other text gets a leading space.
     */
    public void	setStatusBarText(String strText)
    {
    	// The label is checked for null because this public method can be reached before
    	// createComponents creates it.
    	if (m_jStatusBar != null && m_bAllowStatusBarUpdates == true)
			if (strText == null || strText == "" || strText.compareToIgnoreCase("Done") == 0)
				m_jStatusBar.setText(" ");			
			else
				m_jStatusBar.setText(" " + strText);
    }

    /**
     * Shows or hides the indeterminate progress bar on the right of the status bar.
     */
    public void	showStatusProgressBar(boolean bShow)
    {
    	m_jProgressBar.setVisible(bShow);
    }
    
    /**
     * Switches the left tabs to the Contents panel, if the tabs exist.
     */
    public void showContentsTab()
    {
    	if (jTabbedPane1Left == null)
    		return;

    	jTabbedPane1Left.setSelectedComponent(jContentsPanel);
    }
    
    /**
     * Adds the Browser tab the first time it is needed, after Download Info, and then selects it.
     */
    public void showBrowserTab()
    {
    	if (jTabbedPane1Right == null)
    		return;

    	// indexOfComponent returns -1 until the browser panel has been added, so the tab is added
    	// only once.
    	if (jTabbedPane1Right.indexOfComponent(jRightBrowserPanel) == -1)
    		jTabbedPane1Right.add(jRightBrowserPanel, "Browser");
    	jTabbedPane1Right.setSelectedComponent(jRightBrowserPanel);
    }
    
    /**
     * Opens a different project unless a download is running, in which case it returns true
     * without doing anything. An empty name returns false.
     */
    public boolean openAnotherProject(String fileName, boolean bShowErrorMessage)
    {
		// do not allow opening of another project (while first one is downloading)
		if (m_wcDoc.isDownloading())
			return true;

		// check file name
		if (fileName == "")
			return false;
		
		// check if this project is not currently opened and open another project
    	return checkIfNotOpened(fileName, bShowErrorMessage);
    }
    
    /**
     * Returns false without action when the name equals the open project's file, ignoring letter
     * case. Otherwise the current project is closed and loading of the new file starts.
     */
    private boolean checkIfNotOpened(String fileName, boolean bShowErrorMessage)
    {
		// do not allow to open already opened project
    	if (m_wcDoc.getProjectFileName().compareToIgnoreCase(fileName) == 0)
    		return false;
		
		// The name is saved so it can be restored if the open does not start.
		String	prevFileName = m_wcDoc.getProjectFileName();
		
		// close the project first
		fileClose();
		// open the project (the fileOpen() will not ask again for project name)
		if (fileOpen(fileName) == false)
		{
			// restore previous file name
			m_wcDoc.setProjectFileName(prevFileName);
			// fileOpen returns false only for an empty name; load errors arrive later through
			// loadLastProjectCallback, not through this return value.
			if (bShowErrorMessage)
				showMessage("Cannot open project file\n", fileName);
			return false;
		}
		
		// update the states of links/buttons
		updateMenuToolbarItems();

		return true;
    }
    
    /**
     * The preparation message is shown first, then the document prints the whole website.
     */
    private void printWebsite()
    {
		// show status message
		updateDownloadInfo("Preparing Files for Printing...", 32);
		// run printing method
    	m_wcDoc.printWebsite();
    }
    
    private void printFolder()
    {
		// show status message
		updateDownloadInfo("Preparing Files for Printing...", 32);
		// run printing method
    	m_wcDoc.printFolder();
    }
    
    /**
     * Returns the first selected contents node, or null when nothing is selected or reading the
     * selection fails.
     */
    public	WCDocNode   getSelectedDocNode()
	{
		WCDocNode	node = null;

		// get first selected node
		try
		{
 			// Only the first node of a multiple selection is used.
 			Vector nodes = m_wcTree.getSelNodesObjects();
			if (nodes != null)
			{
				if (nodes.size() > 0)
					node = (WCDocNode) nodes.get(0);
			}
		}
		catch (Exception e)
		{
			node = null;
		}
				
		return node;
    }

	/**
	 * False when there is no browser panel; otherwise the panel reports whether a browser is
	 * available.
	 */
	public boolean hasInternalBrowser()
	{
		if (m_wcBrowserPanel != null)
			return m_wcBrowserPanel.hasBrowser();
		else
			return false;
	}
	
	/**
	 * Runs the export wizard. On OK the project is marked as changed, then exported to a folder or
	 * to a device as the wizard chose.
	 */
	public void exportProject()
	{
		// show export wizard
		WCExportWizard exportWizard = new WCExportWizard(this, true, m_wcDoc, m_wcDoc.m_wcProjectData, m_wcOptions, this);
		exportWizard.showDialog();
		// Cancelling leaves the project unchanged and exports nothing.
		if (exportWizard.getFinishedOK() == false)
			return;
			
		// set changes flag
		m_wcDoc.setDocIsChanged(true);
			
		// export to folder (0) or to device (1)
		if (exportWizard.getExportTo() == WCExportWizard.EXPORT_TO_DIRECTORY)
			performProjectExportToDirectory(exportWizard.getExportToDirectory());
		else if (exportWizard.getExportTo() == WCExportWizard.EXPORT_TO_DEVICE)
			performProjectExportToDevice();
		
	}

	/**
	 * Both export paths switch to Download Info and post a status message before the document
	 * performs the export.
	 */
	private void performProjectExportToDirectory(String outExportFolder)
	{
		// switch to Download Info tab index
		jTabbedPane1Right.setSelectedIndex(WCFrame.TAB_DOWNLOAD);

		// show message
		updateDownloadInfo("Exporting project...", 32);
		// perform export
		m_wcDoc.exportProjectToDirectory(outExportFolder);
	}
	
	private void performProjectExportToDevice()
	{
		// switch to Download Info tab index
		jTabbedPane1Right.setSelectedIndex(WCFrame.TAB_DOWNLOAD);

		// show message
		updateDownloadInfo("Exporting project...", 32);
		// perform export
		m_wcDoc.exportProjectToDevice();
	}

	/**
	 * Re-applies the theme after a switch. Icons are rebuilt first so the image methods below
	 * assign the new bitmaps. The background methods read m_prevThemeId, set by the combo
	 * listener, to decide whether to reset the classic gray.
	 */
	private void updateThemeUI()
	{
		// Update all UI components with new theme colors and icons
		
		// Recreate icons with new theme colors
		createImages();
		
		// Update background colors of panels
		setPanelsBackground();
		
		// Update main toolbar icons
		setMainToolbarImages();
		
		// Update projects toolbar icons
		setProjectsToolbarImages();
		
		// Update tree toolbar icons
		setTreeToolbarImages();
		
		// Update node icons
		if (m_wcProjectTree != null)
		{
			m_wcProjectTree.reBuildIcons();
		}
		if (m_wcTree != null)
		{
			m_wcTree.reBuildIcons();
		}
		
		// Reset download panel colors
		if (m_wcDownloadPanel != null)
		{
			// The download panel gets both whether the new theme is classic and whether the
			// previous theme id was 1.
			m_wcDownloadPanel.setColors(m_themeManager.isClassicTheme(), m_prevThemeId == 1);
		}
	}

	/**
	 * Selects and shows the given node in the contents tree, if the tree exists.
	 */
	public void	showTreeNode(WCDocNode nodeToShow)
	{
		if (m_wcTree != null)
			m_wcTree.showTreeNode(nodeToShow);
	}
	
	/**
	 * Builds three chains of three hints anchored on toolbar controls and picks which to show. A
	 * forced reset links all nine hints in order and stores group 1. Otherwise the stored group
	 * number picks one chain and stores the next number. Example: stored 1 shows the Stop,
	 * Settings and Options hints and stores 2; after group 2 the value is 3, and no more hints
	 * appear.
	 */
	private void showHints(boolean delayedStart, boolean bForceResetHintsGroup)
	{
		WCHintManager.WCHint hint, hint1, hint2, firstHint;
		
		// group 0 hints
		hint = new WCHintManager.WCHint("In order to download a website,<br>create WebCopier project,<br>specify site URL and<br>download options.", buttonNew, 3, "hint.buttonNew", null);
		hint1 = new WCHintManager.WCHint("Click this button to Start download.<br>The program will stop download automatically<br>when all files are downloaded or<br>certain stopping criteria is reached.", buttonStart, 3, "hint.buttonStart", null);
		hint2 = new WCHintManager.WCHint("Click here to view downloaded website.", buttonBrowse, 3, "hint.buttonBrowse", null);
		// Each hint points to the next; the last hint of each group ends its chain with null.
		hint.setNextHint(hint1);
		hint1.setNextHint(hint2);
		hint2.setNextHint(null);
		
		// The first and last hints of each group are kept so the forced-reset path can join the
		// groups into one chain.
		WCHintManager.WCHint firstHintGroup0 = hint;
		WCHintManager.WCHint lastHintGroup0 = hint2;
		
		// group 1 hints
		hint = new WCHintManager.WCHint("After download started, you can stop or<br>pause it at any time.", buttonStop, 3, "hint.buttonStop", null);
		hint1 = new WCHintManager.WCHint("Click here to change project settings,<br>even during download.", buttonSettings, 3, "hint.buttonSettings", null);
		hint2 = new WCHintManager.WCHint("Here you can modify program options.", buttonOptions, 3, "hint.buttonOptions", null);
		hint.setNextHint(hint1);
		hint1.setNextHint(hint2);
		hint2.setNextHint(null);
		
		WCHintManager.WCHint firstHintGroup1 = hint;
		WCHintManager.WCHint lastHintGroup1 = hint2;
		
		// group 2 hints
		hint = new WCHintManager.WCHint("Click here to open another existing project.", buttonOpen, 3, "hint.buttonOpen", null);
		hint1 = new WCHintManager.WCHint("Feel free to change program<br>default theme.", comboBoxThemes, 3, "hint.comboBoxThemes", null);
		hint2 = new WCHintManager.WCHint("Click this button to hide / show<br>program left panel.", buttonContents, 2, "hint.buttonContents", null);
		hint.setNextHint(hint1);
		hint1.setNextHint(hint2);
		hint2.setNextHint(null);
		
		WCHintManager.WCHint firstHintGroup2 = hint;
		WCHintManager.WCHint lastHintGroup2 = hint2;
		
		// choose the hints to show and remember the last shown group
		if (bForceResetHintsGroup == true)
		{
			// show all groups, starting from the first one
			firstHint = firstHintGroup0;
			// update next pointers
			lastHintGroup0.setNextHint(firstHintGroup1);
			// Joining the groups turns the three chains into a single chain of nine hints that
			// starts at group 0.
			lastHintGroup1.setNextHint(firstHintGroup2);
			lastHintGroup2.setNextHint(null);
			// reset last shown group
			m_wcOptions.m_nShownHintsGroup = 1;
			m_wcOptions.saveData();
		}
		else
		{
			// The stored value is the next group to show, not the last one shown.
			int nHintsGroup = m_wcOptions.m_nShownHintsGroup;
			
			// Stored values 0, 1 and 2 pick a group, 3 means all groups have been shown, and any
			// other value restarts at group 0.
			switch  (nHintsGroup)
			{
				case 0:
					firstHint = firstHintGroup0;
				break;
				
				case 1:
					firstHint = firstHintGroup1;
				break;
				
				case 2:
					firstHint = firstHintGroup2;
				break;
				
				// With all groups shown, it returns before clearing or scheduling any hints.
				case 3:
					// all groups have already been shown
					return;
				
				// An out-of-range stored value, such as a negative one, is treated as group 0 and
				// becomes 1 after the increment below.
				default:
					firstHint = firstHintGroup0;
					nHintsGroup = 0;
				break;
			}
			
			// increase last shown hints group
			m_wcOptions.m_nShownHintsGroup = nHintsGroup + 1;
			m_wcOptions.saveData();
		}
		
		// At startup the hints wait 2 seconds, so they appear after the window is laid out; from
		// the menu they appear at once.
		if (delayedStart == true)
		{
			// clear all hints
			clearHints();
			
			final WCHintManager.WCHint firstHintGroup = firstHint;
			// The timer's listener stops it on the first tick, so the chain is shown once.
			final Timer hintsTimer = new Timer(2*1000, null);		// The timer will be stopped in action listener
			hintsTimer.setInitialDelay(2*1000);
			hintsTimer.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					// Stopping first makes sure a slow showHint call cannot be followed by a
					// second tick.
					hintsTimer.stop();
					// show hints
					WCHintManager.showHint(firstHintGroup, m_themeManager);
				}
			});
			// start timer that will show hints
			hintsTimer.start();
		}
		else
		{
			// clear all hints
			clearHints();
			
			// show hints
			WCHintManager.showHint(firstHint, m_themeManager);
		}
		return;
	}
	
	/**
	 * Hides every hint through WCHintManager; called before a new chain is shown.
	 */
	private void clearHints()
	{
		// clear all hints
		WCHintManager.hideAllHints();
	}
	
	/**
	 * File chooser for any file type, with the extension taken from the suggested name. Unlike
	 * askForProjectFileName, it has no download-directory fallback and does not store the chosen
	 * directory. It returns "" when cancelled or when overwriting is declined.
	 */
	private String askForFileName(boolean bOpen, String suggestedFileName)
	{
		String 	fullFileName;
		String	extFile;

		// Used only if non-empty and the folder still exists.
		String	lastDirName = m_wcOptions.getLastDirName();
		
		// get file extension
		extFile = "";
		
		// The extension is the text after the last dot. Example: clip.mp4 gives mp4, so a typed
		// path /tmp/out is saved as /tmp/out.mp4.
		int nFound = suggestedFileName.lastIndexOf('.');
		if (nFound != -1)
			extFile = suggestedFileName.substring(nFound + 1, suggestedFileName.length()); 
		
		// Same split as the project chooser: a JFileChooser off macOS, an AWT FileDialog on macOS.
		if (WCClass.getOsType() != WCClass.OS_MAC)
		{
			// create a file chooser
			WCFileFilter wcFilter = new WCFileFilter();
			wcFilter.addExtension(extFile);
			wcFilter.setDescription("File");
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(wcFilter);
			
			// set suggested file name
			if (suggestedFileName.length() > 0)
				fc.setSelectedFile(new File(suggestedFileName));
				
			// set last used directory name
		    File curDir; 
			if (lastDirName.length() > 0)
			{
			    curDir = new File(lastDirName); 
			    if (curDir != null && curDir.exists() == true)
		    		fc.setCurrentDirectory(curDir);
			}
			
			// show the Open Dialog
			int returnVal;
			if (bOpen)
				returnVal = fc.showOpenDialog(this);
			else
				returnVal = fc.showSaveDialog(this);

			if (returnVal != JFileChooser.APPROVE_OPTION) 
				return "";
				
			fullFileName = fc.getSelectedFile().getPath();
		}
		else
		{
			// create a file chooser
			FileDialog fc = new FileDialog(this, (bOpen ? "Open File" : "Save File"), (bOpen ? FileDialog.LOAD : FileDialog.SAVE));
			// The extension is copied into a final variable so the anonymous filter can use it.
			final String finalExt = extFile;
			fc.setFilenameFilter(new FilenameFilter() 
			{
				public boolean accept(File dir, String name)
				{
					return name.endsWith("." + finalExt);
				}
			});
			
			// Set last used directory name
		    File curDir; 
			if (lastDirName.length() > 0)
			{
			    curDir = new File(lastDirName); 
			    if (curDir != null && curDir.exists() == true)
		    		fc.setDirectory(lastDirName);
			}
	    		
	    	// set suggested file name
			if (suggestedFileName.length() > 0)
				fc.setFile(suggestedFileName);
		
			// show the Open Dialog
			fc.setVisible(true);
			String	strFolder = fc.getDirectory();
			String	strFileName = fc.getFile();
			
			// dialog has been canceled
			if (strFolder == null ||strFileName == null)
				return "";

			fullFileName = strFolder + strFileName;
		}
		
		// append extension just in case user do not enter it in 'save as' case
		if (!bOpen)
		{
			// Any dot anywhere in the path prevents the extension from being appended.
			if (fullFileName.lastIndexOf('.') == -1)
				fullFileName = fullFileName + "." + extFile;
			
			// Declining the overwrite question returns "" like a cancelled dialog.
			if (m_wcDoc.fileExists(fullFileName))
				if (askQuestion("Do you want to overwrite existing file?\n") == false)
					return "";
		}
		// Returns the full path, with the extension appended in save mode when no dot was present.
		return fullFileName; 
	}
	
	/**
	 * Downloads one file behind a modal progress dialog centered over the frame. The dialog is
	 * given a Runnable that tries the main URL and, if that fails, the alternative URL. It returns
	 * the dialog's OK state.
	 */
	private boolean downloadVideo(String strVideoUrl, String strFileName, Map<String,String> mapCustomHttpHeaders, String strAlternativeVideoUrl)
	{
		// Final so the Runnable and the progress callbacks below can update the dialog.
		final WCDialogs.WCProgressDlg dlg = new WCDialogs.WCProgressDlg(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		// Same centering formula as helpAbout.
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.updateData(0, "Downloading file...");
		// The Runnable reports progress to the dialog and always closes it at the end, on success,
		// failure or exception.
		dlg.setRunnable(new Runnable()
		{
			public void run()
			{
				try
				{
					WCInet inet = new WCInet();
					// user agent settings for the video download
					m_wcDoc.m_wcProjectData.m_nAgentIDType = WCProject.AID_FIREFOX;
					// These two assignments change the agent settings stored in the document's
					// project data before the download request.
					m_wcDoc.m_wcProjectData.m_nAgentIDVersion = 133000;
					// Progress percentages reach the dialog through the DownloadStatusCallback
					// inner-class instance created on inet.
					boolean bDownloaded = inet.downloadFileWithProgress(strVideoUrl, strFileName, m_wcDoc, m_wcOptions, mapCustomHttpHeaders,
						inet.new DownloadStatusCallback()
						{
							// A null text argument passes only the percentage to the dialog.
							public void executeCallback(int nPercent)
							{
								dlg.updateData(nPercent, null);
							}
						});
					// The alternative is tried only when it is non-null, differs from the first
					// URL ignoring case, and the running thread is not interrupted.
					if (!bDownloaded)
					{
						boolean bAltDownloaded = false;
						// try the alternative url, if any
						if (strAlternativeVideoUrl != null && !strVideoUrl.equalsIgnoreCase(strAlternativeVideoUrl) && !Thread.currentThread().isInterrupted())
						{
							dlg.updateData(0, "Downloading alternative file...");
							bAltDownloaded = inet.downloadFileWithProgress(strAlternativeVideoUrl, strFileName, m_wcDoc, m_wcOptions, mapCustomHttpHeaders,
								inet.new DownloadStatusCallback()
								{
									public void executeCallback(int nPercent)
									{
										dlg.updateData(nPercent, null);
									}
								});
						}
						// No error message is shown when the thread was interrupted.
						if (!bAltDownloaded && !Thread.currentThread().isInterrupted())
							showMessage("Sorry, couldn't download this file.\n\n");
					}
				}
				catch (Exception e)
				{
					// Any exception produces the same message as a failed download.
					showMessage("Sorry, couldn't download this file.\n\n");
				}
				// Runs after both success and failure, so the modal dialog always closes.
				dlg.closeDlg();
			}
		});
		// showDialog blocks until closeDlg closes the dialog.
		dlg.setModal(true);
		dlg.showDialog();
		// The dialog's result, not the download result, is returned.
		return dlg.getFinishedOK();
    }
	
	/**
	 * Hover effect for toolbar buttons: the border appears while the pointer is over an enabled
	 * button and is hidden when the pointer leaves. The source is cast to JButton, so the listener
	 * must be attached only to JButtons.
	 */
	public static class WCButtonMouseListener implements MouseListener
	{
		public void mouseEntered(MouseEvent evt)
		{
			// A disabled button never gets a border, so it does not react to hovering.
			JButton	b = (JButton)evt.getSource();
			
			if (b.isEnabled() == true)
			{
				b.setBorderPainted(true);
			}				
			else
				b.setBorderPainted(false);
		}
		/**
		 * Leaving always hides the border, whatever the enabled state.
		 */
		public void mouseExited(MouseEvent evt)
		{
			JButton b = (JButton)evt.getSource();
			
			if (b.isEnabled() == true)
			{
				b.setBorderPainted(false);
			}				
			else
				b.setBorderPainted(false);
		}
		public void mousePressed(MouseEvent evt)
	    {
	    	// do nothing
	    }
		public void mouseReleased(MouseEvent evt)
	    {
	    	// do nothing
	    }
		public void 	mouseClicked(MouseEvent evt)
	    {
	    	// do nothing
	    }
	}

	/**
	 * Initial frame size, 600 by 500, set in jbInit.
	 */
	static final int FRAME_WIDTH = 600;
	static final int FRAME_HEIGHT = 500;
	
   	/**
   	 * Initial divider position in pixels; setSplitLocation() can replace it with the saved value
   	 * or 0.
   	 */
   	static final int DIVIDER_LOC = 250;
	
	/**
	 * Left tab indexes in the order jbInit adds the tabs.
	 */
	static final int TAB_PROJECTS = 0;
	static final int TAB_CONTENTS = 1;
	static final int TAB_LOGFILE = 2;
	
	/**
	 * Download Info is the first right-hand tab, because the Browser tab is only appended later by
	 * showBrowserTab.
	 */
	static final int TAB_DOWNLOAD = 0;
	
	/**
	 * Main button size, taken from the rendered New icon, or 48x48 when that icon is missing.
	 */
	private	int	m_nMAIN_TB_BUTTON_WIDTH,  m_nMAIN_TB_BUTTON_HEIGHT;
	/**
	 * Sub-toolbar button size, 30x27, shared by the projects and tree toolbars.
	 */
	public int m_nSUB_TB_BUTTON_WIDTH, m_nSUB_TB_BUTTON_HEIGHT;
	
	JPanel contentPane;
	JMenuBar jMenuBar = new JMenuBar();
	JMenu jMenuFile;
	JMenuItem jMenuFileNew;
	JMenuItem jMenuFileOpen;
	JMenuItem jMenuFileClose;
	JMenuItem jMenuFileSave;
	JMenuItem jMenuFileSaveAs;
	JMenuItem jPrintWebsite;
	JMenuItem jPrintFolder;
	JMenuItem jMenuFileExit;
	JMenu jMenuRecent;
	JMenu jSubMenuPrint;

	JMenu jMenuEdit;
	JMenuItem jMenuEditCut;
	JMenuItem jMenuEditCopy;
	JMenuItem jMenuEditPaste;
	JMenuItem jMenuEditOptions;
	
	JMenu jMenuProject;
	JMenuItem jMenuProjectStart;
	JMenuItem jMenuProjectStop;
	JMenuItem jMenuProjectPause;
	JMenuItem jMenuProjectSettings;
	JMenuItem jMenuProjectAddUrlFilter;
	JMenuItem jMenuProjectSelectDownload;
	JMenuItem jMenuProjectConvertLinks;
	
	JMenu jMenuWindow;
	JMenuItem jMenuWindowMinimize;
	JMenu jMenuHelp;
	JMenuItem jMenuHelpIndex;
	JMenuItem jMenuHelpHints;
	JMenuItem jMenuHelpContact;
	JMenuItem jMenuHelpFeedback;
	JMenuItem jMenuHelpWebsite;
	JMenuItem jMenuHelpRegister;
	JMenuItem jMenuHelpNewVersion;
	JMenuItem jMenuHelpAbout;

	/**
	 * Toolbars are created as field initializers, before the constructor body runs, so the create
	 * methods can configure them directly.
	 */
	JToolBar jMainToolBar = new JToolBar();
	JToolBar jTreeToolBar = new JToolBar();
	JToolBar jProjectsToolBar = new JToolBar();

  	/**
  	 * Main toolbar buttons exist from construction; listeners, sizes and icons are added in
  	 * createMainToolbar and setMainToolbarImages.
  	 */
  	JButton buttonNew = new JButton();
  	JButton buttonOpen = new JButton();
    JButton buttonStart = new JButton();
    JButton buttonStop = new JButton();
    JButton buttonBrowse = new JButton();
    JButton buttonExport = new JButton();
    JButton buttonPause = new JButton();
	JButton buttonSettings = new JButton();
	JButton buttonOptions = new JButton();
    /**
     * A toggle button, so its selected state records whether the left panel is shown.
     */
    JToggleButton buttonContents = new JToggleButton();

	// Theme selection
	JComboBox<String> comboBoxThemes = new JComboBox<String>();

	// Tree nodes operations buttons
	JButton buttonTreeExpand = new JButton();		// expand all sub branches
	/**
	 * Each tree toolbar button calls the matching WCTree operation through its handler.
	 */
	JButton buttonTreeCollapse = new JButton();		// collapse all sub branches
	JButton buttonTreeRoot = new JButton();			// scroll to root of the tree
	
	JButton buttonTreeProperties = new JButton();

    JButton buttonProjectsLoad = new JButton();
    JButton buttonProjectsDelete = new JButton();
    JButton buttonProjectsBrowse = new JButton();
    JButton buttonProjectsProperties = new JButton();
    
  	ImageIcon imageEmpty;
  	ImageIcon imageNew;
  	ImageIcon imageOpen;
  	ImageIcon imageClose;
  	ImageIcon imageSave;

 	ImageIcon imageStart;
  	ImageIcon imageStop;
  	ImageIcon imageBrowse;
  	/**
  	 * The export button's icon, rendered from the export SVG.
  	 */
  	ImageIcon imageIPhone;
  	ImageIcon imagePause;
 
  	ImageIcon imageSettings;
  	ImageIcon imageOptions;

   	ImageIcon imageContents;

  	/**
  	 * Disabled-icon fields, all set to null by createImages.
  	 */
  	ImageIcon imageNew_D;
  	ImageIcon imageOpen_D;
  	ImageIcon imageClose_D;
  	ImageIcon imageSave_D;

 	ImageIcon imageStart_D;
  	ImageIcon imageStop_D;
  	ImageIcon imageBrowse_D;
  	ImageIcon imageIPhone_D;
  	ImageIcon imagePause_D;

  	ImageIcon imageSettings_D;
  	ImageIcon imageOptions_D;
  	
   	ImageIcon imageContents_D;

  	/**
  	 * Menu icons, loaded only off macOS and assigned once in createMenu.
  	 */
  	ImageIcon imageEmpty_menu;
  	ImageIcon imageNew_menu;
  	ImageIcon imageOpen_menu;
  	ImageIcon imageClose_menu;
  	ImageIcon imageSave_menu;

 	ImageIcon imageStart_menu;
 	ImageIcon imageStop_menu;
 	ImageIcon imagePause_menu;
 	
  	ImageIcon imageSettings_menu;
  	ImageIcon imageOptions_menu;

  	ImageIcon imageCut_menu;
  	ImageIcon imageCopy_menu;
  	ImageIcon imagePaste_menu;

  	ImageIcon imageMinimize_menu;
  	ImageIcon imageHelp_menu;
  	ImageIcon imageRegister_menu;
  	ImageIcon imageAbout_menu;
   	
   	// Tree icons
   	ImageIcon imageTreeExpand;
   	ImageIcon imageTreeCollapse;
   	ImageIcon imageTreeRoot;
   	ImageIcon imageTreeProperties;
   	
   	// Projects icons
   	ImageIcon imageProjectsLoad;
   	ImageIcon imageProjectsDelete;
   	ImageIcon imageProjectsBrowse;
   	ImageIcon imageProjectsProperties;

    /**
     * Status bar: a text label in the center and an indeterminate progress bar on the right.
     */
    JPanel jStatusBarPanel;
    JLabel m_jStatusBar;
    JProgressBar m_jProgressBar;
    
    TitledBorder titledBorder1;

    /**
     * Left side holds the projects, contents and log tabs; right side holds the download and
     * browser tabs.
     */
    JSplitPane jSplitPane1;
    BorderLayout borderLayout1;
  	JTabbedPane jTabbedPane1Left;
  	JTabbedPane jTabbedPane1Right;
  	
    /**
     * Projects tree, given the document in the constructor; it is saved on exit and before each
     * download start.
     */
    WCProjectTree m_wcProjectTree;
  	JScrollPane jScrollPaneProjectsTree;
  	JPanel jProjectsPanel;

    WCTree m_wcTree;
  	JScrollPane jScrollPaneContentsTree;
  	JPanel jContentsPanel;

  	/**
  	 * Read-only log view of the WCTextPane type defined above.
  	 */
  	WCTextPane m_jLogFilePanel;
  	JScrollPane jScrollPaneLog;
  	
	// Web Browser
	WCBrowserPanel				m_wcBrowserPanel;

	JScrollPane 		jScrollPaneBrowser;
  	JPanel jRightBrowserPanel;

  	JPanel jRightDownloadPanel;
  	JScrollPane jScrollPaneDownload;
  	WCDownloadPanel			m_wcDownloadPanel;

	// Options
   	WCOptions 		m_wcOptions;

   	// main Document object
	WCDoc 			m_wcDoc;
	
	// Theme Manager
	WCThemeManager m_themeManager;
	
	// previous theme id
	int 				m_prevThemeId = -1;
	
	/**
	 * Created in jbInit as an empty border.
	 */
	private Border border1;
	
	/**
	 * Both timers are one-shot in practice, since actionPerformed stops them on their first tick;
	 * m_NewVersionTimer stays null when no version check is due.
	 */
	private Timer  m_SecTimer, m_NewVersionTimer;
	
    /**
     * False while a project loads, so the loading message stays in the status bar until the load
     * callback turns updates back on.
     */
    private boolean m_bAllowStatusBarUpdates;

}
