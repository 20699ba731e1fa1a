/*
 * Runs a Swing wizard that collects the settings for a new download project, which is either a
 * website or a single YouTube video. The answers go into the passed WCProject and into fields that
 * the caller reads through the getters. createPages builds fourteen page panels once and records
 * where each input control sits in its panel, so the other methods can find it again with
 * getComponent. Three methods work together: getCurPageData copies the shown page's controls into
 * fields or the project, changeCurPageIndex picks the next page from the stored choices, and
 * setCurPageData fills the new page and refreshes the Next button. The YouTube search page looks
 * up formats on a worker thread and posts the result back to the event thread.
 */
package wc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Subclass of WCWizard that supplies the pages and the rules for moving between them; the base
 * supplies page storage through addPagePanel and getCurPagePanel, the current index
 * m_nCurPageIndex and buttonNext.
 */
public class WCProjectWizard extends WCWizard
{
	/**
	 * Project being built; its title, start URL, credentials and directory are written by
	 * getCurPageData each time a page is read, so the caller's object changes as the pages are
	 * passed, not only at the end.
	 */
	WCProject m_wcProjectData;
	/**
	 * Source of the default project directory and the place where the last directory picked in
	 * Browse is remembered.
	 */
	WCOptions m_wcOptions;
	/**
	 * Owner frame for the Project Settings dialog opened from the advanced page.
	 */
	WCFrame m_wcFrame;
	/**
	 * Must equal PRJWIZ_FINISH + 1 (14): createPages builds one panel for each index 0 to 13, and
	 * changeCurPageIndex treats 13 as the last page.
	 */
	int m_nPageQuant = 14;
	WCThemeManager m_themeManager;

	// pages indexes
	static final int PRJWIZ_START = 0;
	/**
	 * Page indexes are also positions in the base wizard's page list, because createPages adds the
	 * panels in loop order. The two flows share START and this page; the website flow uses TITLE
	 * to ADVANCED plus FINISH.
	 */
	static final int PRJWIZ_DOWNLOAD_TYPE = 1;
	static final int PRJWIZ_TITLE = 2;
	static final int PRJWIZ_URL = 3;
	static final int PRJWIZ_TYPEURL = 4;
	static final int PRJWIZ_IMPORTURL = 5;
	static final int PRJWIZ_SECURITY = 6;
	static final int PRJWIZ_DIRECTORY = 7;
	static final int PRJWIZ_OPTIONS = 8;
	static final int PRJWIZ_ADVANCED = 9;
	/**
	 * YouTube flow: URL entry, search, then format choice. The format page closes the wizard
	 * itself, so this flow never shows FINISH.
	 */
	static final int PRJWIZ_YOUTUBE_VIDEO_1 = 10;
	static final int PRJWIZ_YOUTUBE_VIDEO_2 = 11;
	static final int PRJWIZ_YOUTUBE_VIDEO_3 = 12;
	
	static final int PRJWIZ_FINISH = 13;

	// indexes of components on pages
	// DOWNLOAD_TYPE
	int m_nPRJWIZ_Download_Website = 0;
	/**
	 * Like every index field here, this is set by createPages to the control's position inside its
	 * own page panel, and is valid only with that panel's getComponent.
	 */
	int m_nPRJWIZ_Download_YouTube = 0;
	// TITLE
	int m_nPRJWIZ_TITLE_Edit = 0;
	// URL
	int m_nPRJWIZ_URL_Enter_URL = 0;
	int m_nPRJWIZ_URL_Select_File = 0;
	// TYPEURL
	int m_nPRJWIZ_TYPEURL_Url = 0;
	// IMPORTURL
	int m_nPRJWIZ_IMPORTURL_FileName = 0;
	// SECURITY
	int m_nPRJWIZ_SECURITY_UserID = 0;
	/**
	 * Position of a JPasswordField; it is read back through a JTextField cast, which works because
	 * JPasswordField extends JTextField.
	 */
	int m_nPRJWIZ_SECURITY_Password = 0;
	// DIRECTORY
	int m_nPRJWIZ_DIRECTORY_DirName = 0;
	// OPTIONS
	int m_nPRJWIZ_OPTIONS_Default = 0;
	int m_nPRJWIZ_OPTIONS_Custom = 0;
	/**
	 * These four belong to the YouTube pages: the URL field on VIDEO_1, the searching and error
	 * labels on VIDEO_2, and the format combo box on VIDEO_3.
	 */
	int m_nPRJWIZ_YouTube_Video_Url = 0;
	int m_nPRJWIZ_YouTube_Searching_1 = 0;
	int m_nPRJWIZ_YouTube_Error = 0;
	int m_nPRJWIZ_YouTube_Select_Format = 0;
	// FINISH
	int m_nPRJWIZ_FINISH_Download = 0;
	int m_nPRJWIZ_FINISH_DontShow = 0;

	/**
	 * Values of m_nDefineURL: a typed start URL, or a local file chosen on IMPORTURL.
	 */
	static final int DEF_URL_TYPE = 0;
	static final int DEF_URL_FILE = 1;
	/**
	 * Values of m_nDownloadWhat, chosen on DOWNLOAD_TYPE and returned by getDownloadWhat.
	 */
	static final int DOWNLOAD_WHAT_WEBSITE = 0;
	static final int DOWNLOAD_WHAT_YOUTUBE = 1;
	/**
	 * Becomes true only through finishedOK.
	 */
	private boolean m_bFinishedOK;
	/**
	 * Decides which page follows URL (TYPEURL or IMPORTURL) and which one Back from SECURITY
	 * returns to.
	 */
	private int m_nDefineURL;
	private String m_strBrowserURL;
	/**
	 * True sends OPTIONS straight to FINISH and false routes through ADVANCED; it also decides
	 * where Back from FINISH goes.
	 */
	private boolean m_bUseDefaults;
	/**
	 * This flag and the next mirror the two FINISH check boxes: getCurPageData sets them from the
	 * boxes and setCurPageData pushes them back.
	 */
	private boolean m_bStartDownload;
	private boolean m_bDontShowAgain;
	private int m_nDownloadWhat;

	// Keep downloaded data between WCWizard upper buttons press
	private ArrayList<WCVideoFinder.WCVideoInfo> m_videosList = new ArrayList<>();
	/**
	 * URL typed on VIDEO_1 and searched by the worker thread; it starts null, which
	 * JTextField.setText shows as an empty field.
	 */
	private String m_strYouTubeURL;
	/**
	 * Set by the format combo box; while it is null or empty, Next stays disabled on VIDEO_3.
	 */
	private String m_strYouTubeDownloadUrl;
	private String m_strYouTubeSuggestedFileName;
	
	// Direct play url of the found video
	private String m_strYouTubeDirectPlayUrl;

	/**
	 * Headers reported by the finder with the search result, handed to the caller through
	 * getYouTubeHeaders.
	 */
	private Map<String, String> m_headersYouTube;

	/**
	 * Starts as a website download with a typed URL and default options. The panels must exist
	 * before setCurPageData runs, because it reads controls from the current page panel.
	 */
	public WCProjectWizard(Frame frame, boolean modal, WCProject project, WCOptions m_wcOptions, WCFrame m_wcFrame, WCThemeManager themeManager)
	{
		super(frame, modal);
		try
		{
			m_bFinishedOK = false;
			m_nDefineURL = DEF_URL_TYPE;
			m_strBrowserURL = "";
			m_bUseDefaults = true;
			m_bStartDownload = false;
			m_bDontShowAgain = false;
			m_nDownloadWhat = DOWNLOAD_WHAT_WEBSITE;
			m_wcProjectData = project;
			// The parameters share the field names, so this. is needed to assign the fields rather
			// than the parameters themselves.
			this.m_wcOptions = m_wcOptions;
			this.m_wcFrame = m_wcFrame;
			m_themeManager = themeManager;
			setTitle("New Project assistant");
			setImageIcon(new ImageIcon(WCClass.getImageResource("wizards/project.png")));
			// The page count is given to the base before createPages adds the panels.
			setPageQuant(m_nPageQuant);
			createPages();
			updatePageContent();
			setCurPageData();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Builds one vertical BoxLayout panel per page index, in order, so the panel added in round i
	 * is page i. Each panel has a heading, a separator line and the page's own controls.
	 */
	private void createPages()
	{
		for (int i = 0; i < m_nPageQuant; i++)
		{
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			// A new border and separator are made for every page because a Swing component can
			// have only one parent; the border is also reused on that page's text fields.
			EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(148, 145, 140));
			JLabel labelSeparator = new JLabel("");
			labelSeparator.setBorder(border);
			// Fixed at 2 pixels high and 20 narrower than the page, so BoxLayout neither stretches
			// nor shrinks it.
			labelSeparator.setMaximumSize(new Dimension(getPagePanelWidth() - 20, 2));
			labelSeparator.setMinimumSize(new Dimension(getPagePanelWidth() - 20, 2));
			labelSeparator.setPreferredSize(new Dimension(getPagePanelWidth() - 20, 2));
			labelSeparator.setHorizontalAlignment(SwingConstants.CENTER);
			panel.add(Box.createVerticalStrut(10), null);
			switch (i)
			{
			case PRJWIZ_START:
			{
				panel.add(new JLabel("Welcome to New Project assistant."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);
				panel.add(new JLabel("It will guide you through the process of creation"), null);
				panel.add(new JLabel("of a new project and making it ready to start"), null);
				panel.add(new JLabel("the download."), null);
			}
			break;

			case PRJWIZ_DOWNLOAD_TYPE:
			{
				panel.add(new JLabel("Please choose what you want to download."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);

				// Grouping makes the two buttons exclusive, so getCurPageData can treat Website
				// not being selected as YouTube.
				ButtonGroup group = new ButtonGroup();
				// The recorded index is passed to add, which places the button at exactly that
				// position for later getComponent calls.
				m_nPRJWIZ_Download_Website = getNextComponentIndex(panel);
				JRadioButton rb = new JRadioButton("Website"); // Web site
				group.add(rb);
				panel.add(rb, null, m_nPRJWIZ_Download_Website);
				m_nPRJWIZ_Download_YouTube = getNextComponentIndex(panel);
				rb = new JRadioButton("YouTube video");
				group.add(rb);
				panel.add(rb, null, m_nPRJWIZ_Download_YouTube);
			}
			break;

			case PRJWIZ_TITLE:
			{
				panel.add(new JLabel("Please specify the Project Title."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);
				panel.add(new JLabel("It will help you later to separate this project"), null);
				panel.add(new JLabel("from other ones."), null);
				panel.add(Box.createVerticalStrut(20), null);
				panel.add(new JLabel("Project Title:"), null);

				m_nPRJWIZ_TITLE_Edit = getNextComponentIndex(panel);
				JTextField tf = new JTextField();
				tf.setBorder(border);
				panel.add(tf, null, m_nPRJWIZ_TITLE_Edit);
				// Rechecks Next after each key release, so clearing the title disables it at once.
				tf.addKeyListener(new KeyListener()
				{
					public void keyTyped(KeyEvent e)
					{
					}

					public void keyPressed(KeyEvent e)
					{
					}

					public void keyReleased(KeyEvent e)
					{
						enableNextButton();
					}
				});

				panel.add(Box.createVerticalStrut(200), null);
			}
			break;

			case PRJWIZ_URL:
			{
				panel.add(new JLabel("Please enter the Website Address."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);
				panel.add(new JLabel("You can add it in one of two ways."), null);
				panel.add(new JLabel("Please select the method you wish to use."), null);
				panel.add(Box.createVerticalStrut(20), null);

				ButtonGroup group = new ButtonGroup();
				m_nPRJWIZ_URL_Enter_URL = getNextComponentIndex(panel);
				JRadioButton rb = new JRadioButton("Add the address by entering its URL");
				group.add(rb);
				panel.add(rb, null, m_nPRJWIZ_URL_Enter_URL);
				m_nPRJWIZ_URL_Select_File = getNextComponentIndex(panel);
				rb = new JRadioButton("Select a local file");
				group.add(rb);
				panel.add(rb, null, m_nPRJWIZ_URL_Select_File);
			}
			break;

			case PRJWIZ_TYPEURL:
			{
				panel.add(new JLabel("First page of a website is called Start Page."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);
				panel.add(new JLabel("Please enter the URL of the Start Page"), null);
				panel.add(new JLabel("for this site."), null);
				panel.add(Box.createVerticalStrut(20), null);
				panel.add(new JLabel("URL:"), null);

				m_nPRJWIZ_TYPEURL_Url = getNextComponentIndex(panel);
				JTextField textField = new JTextField();
				textField.setBorder(border);
				panel.add(textField, null, m_nPRJWIZ_TYPEURL_Url);
				// Same live check for the start URL field.
				textField.addKeyListener(new KeyListener()
				{
					public void keyTyped(KeyEvent e)
					{
					}

					public void keyPressed(KeyEvent e)
					{
					}

					public void keyReleased(KeyEvent e)
					{
						enableNextButton();
					}
				});
				panel.add(Box.createVerticalStrut(200), null);
			}
			break;

			case PRJWIZ_IMPORTURL:
			{
				panel.add(new JLabel("The first page of a website is called the Start Page."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);
				panel.add(new JLabel("Please enter the file name or press the 'Browse'"), null);
				panel.add(new JLabel("button to find it."), null);
				panel.add(Box.createVerticalStrut(20), null);
				panel.add(new JLabel("File name:"), null);

				m_nPRJWIZ_IMPORTURL_FileName = getNextComponentIndex(panel);
				JTextField textField = new JTextField();
				textField.setBorder(border);
				panel.add(textField, null, m_nPRJWIZ_IMPORTURL_FileName);
				panel.add(Box.createVerticalStrut(10), null);
				JButton button = new JButton();
				button.setText("Browse");
				// The Browse buttons and the Project Settings button all call
				// buttonTemp_actionPerformed, which decides what to do from the current page
				// index.
				button.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						buttonTemp_actionPerformed(e);
					}
				});
				panel.add(button, null);
				panel.add(Box.createVerticalStrut(200), null);
			}
			break;

			case PRJWIZ_SECURITY:
			{
				panel.add(new JLabel("Some web sites only allow access to registered users."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(20), null);
				panel.add(new JLabel("If this site requires user authentication, enter"), null);
				panel.add(new JLabel("the following information."), null);
				panel.add(Box.createVerticalStrut(16), null);
				panel.add(new JLabel("If this site does not require user authentication, "), null);
				panel.add(new JLabel("you can leave these fields blank and proceed "), null);
				panel.add(new JLabel("to the next page."), null);
				panel.add(Box.createVerticalStrut(16), null);

				panel.add(new JLabel("UserID:"), null);

				m_nPRJWIZ_SECURITY_UserID = getNextComponentIndex(panel);
				JTextField tf = new JTextField();
				tf.setBorder(border);
				panel.add(tf, null, m_nPRJWIZ_SECURITY_UserID);

				panel.add(new JLabel("Password:"), null);

				m_nPRJWIZ_SECURITY_Password = getNextComponentIndex(panel);
				JPasswordField textField = new JPasswordField();
				textField.setBorder(border);
				panel.add(textField, null, m_nPRJWIZ_SECURITY_Password);
				panel.add(Box.createVerticalStrut(100), null);
			}
			break;

			case PRJWIZ_DIRECTORY:
			{
				panel.add(new JLabel("Please specify a directory name you want "), null);
				panel.add(new JLabel("the downloaded files to be saved in."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(20), null);
				panel.add(new JLabel("Save in Directory:"), null);

				m_nPRJWIZ_DIRECTORY_DirName = getNextComponentIndex(panel);
				JTextField tf = new JTextField();
				tf.setBorder(border);
				panel.add(tf, null, m_nPRJWIZ_DIRECTORY_DirName);
				// Next depends on the directory field being non-empty, so it is rechecked as the
				// user types.
				tf.addKeyListener(new KeyListener()
				{
					public void keyTyped(KeyEvent e)
					{
					}

					public void keyPressed(KeyEvent e)
					{
					}

					public void keyReleased(KeyEvent e)
					{
						enableNextButton();
					}
				});
				panel.add(Box.createVerticalStrut(10), null);
				JButton button = new JButton();
				button.setText("Browse");
				button.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						buttonTemp_actionPerformed(e);
					}
				});
				panel.add(button, null);
				panel.add(Box.createVerticalStrut(10), null);
				panel.add(new JLabel("Notes:"), null);
				panel.add(new JLabel("- It is recommended to save each project in "), null);
				panel.add(new JLabel("a separate directory."), null);
				panel.add(new JLabel("- If the directory does not exist yet, it will"), null);
				panel.add(new JLabel("be created automatically."), null);
				panel.add(Box.createVerticalStrut(200), null);
			}
			break;

			case PRJWIZ_OPTIONS:
			{
				panel.add(new JLabel("You can set the download options for this site,"), null);
				panel.add(new JLabel("or just use the default options."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);
				panel.add(new JLabel("If you are new to WebCopier it is recommended "), null);
				panel.add(new JLabel("that you accept the default values."), null);
				panel.add(Box.createVerticalStrut(20), null);

				ButtonGroup group = new ButtonGroup();
				m_nPRJWIZ_OPTIONS_Default = getNextComponentIndex(panel);
				JRadioButton rb = new JRadioButton("Use the default download options");
				group.add(rb);
				panel.add(rb, null, m_nPRJWIZ_OPTIONS_Default);
				m_nPRJWIZ_OPTIONS_Custom = getNextComponentIndex(panel);
				rb = new JRadioButton("Let me specify custom download options");
				group.add(rb);
				panel.add(rb, null, m_nPRJWIZ_OPTIONS_Custom);
				panel.add(Box.createVerticalStrut(10), null);
				panel.add(new JLabel("Notes:"), null);
				panel.add(new JLabel("- You can edit the settings later by pressing "), null);
				panel.add(new JLabel("'Project Settings' button on the toolbar."), null);
			}
			break;

			case PRJWIZ_ADVANCED:
			{
				panel.add(new JLabel("Here you can specify custom download options"), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);
				panel.add(new JLabel("Please press 'Project Settings' button to specify"), null);
				panel.add(new JLabel("the custom download options."), null);
				panel.add(Box.createVerticalStrut(10), null);
				JButton button = new JButton();
				button.setText("Project Settings");
				button.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						buttonTemp_actionPerformed(e);
					}
				});
				panel.add(button, null);
			}
			break;

			case PRJWIZ_YOUTUBE_VIDEO_1:
			{
				panel.add(new JLabel("Please enter YouTube video URL."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);
				panel.add(new JLabel("Find video clip on YouTube web site,"), null);
				panel.add(new JLabel("start playing it, and then Copy/Paste"), null);
				panel.add(new JLabel("here URL shown by web browser."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(new JLabel("The URL usually has this format:"), null);
				panel.add(new JLabel("https://www.youtube.com/watch?v=....."), null);
				panel.add(Box.createVerticalStrut(20), null);
				panel.add(new JLabel("YouTube video URL:"), null);

				m_nPRJWIZ_YouTube_Video_Url = getNextComponentIndex(panel);
				JTextField textField = new JTextField();
				textField.setBorder(border);
				panel.add(textField, null, m_nPRJWIZ_YouTube_Video_Url);
				// Keeps Next in step with whether a YouTube URL has been entered.
				textField.addKeyListener(new KeyListener()
				{
					public void keyTyped(KeyEvent e)
					{
					}

					public void keyPressed(KeyEvent e)
					{
					}

					public void keyReleased(KeyEvent e)
					{
						enableNextButton();
					}
				});

				panel.add(Box.createVerticalStrut(200), null);
			}
			break;

			case PRJWIZ_YOUTUBE_VIDEO_2:
			{
				panel.add(new JLabel("Please wait..."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);

				// showHideYouTubeControls switches both labels: the searching text shows while the
				// lookup runs, and the error text stays hidden until the lookup finds nothing.
				m_nPRJWIZ_YouTube_Searching_1 = getNextComponentIndex(panel);
				panel.add(new JLabel("Searching for Video information."), null);

				m_nPRJWIZ_YouTube_Error = getNextComponentIndex(panel);
				JLabel labelError = new JLabel("Can’t find Video information. Sorry…");
				labelError.setVisible(false);
				panel.add(labelError, null);

				panel.add(Box.createVerticalStrut(200), null);
			}
			break;

			case PRJWIZ_YOUTUBE_VIDEO_3:
			{
				panel.add(new JLabel("Choose video format."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(30), null);

				m_nPRJWIZ_YouTube_Select_Format = getNextComponentIndex(panel);

				// Starts hidden with a placeholder item; setCurPageData refills the list from
				// m_videosList and shows it when the page opens.
				JComboBox comboBox = new JComboBox();
				comboBox.addItem("Select");
				comboBox.setVisible(false);
				panel.add(comboBox, null);
				panel.add(Box.createVerticalStrut(200), null);

			}
			break;

			case PRJWIZ_FINISH:
			{
				panel.add(new JLabel("Congratulations!"), null);
				panel.add(new JLabel("That's it, just press the Finish now to complete"), null);
				panel.add(new JLabel("creation of the project."), null);
				panel.add(Box.createVerticalStrut(15), null);
				panel.add(labelSeparator, null);
				panel.add(Box.createVerticalStrut(10), null);
				panel.add(new JLabel("You also have the option to save the project and "), null);
				panel.add(new JLabel("start the download when you press "), null);
				panel.add(new JLabel("the 'Finish' button."), null);
				panel.add(Box.createVerticalStrut(10), null);

				m_nPRJWIZ_FINISH_Download = getNextComponentIndex(panel);
				// These check box states are copied to m_bStartDownload and m_bDontShowAgain when
				// FINISH is read.
				panel.add(new JCheckBox("Save the project and start the download now"), null, m_nPRJWIZ_FINISH_Download);
				panel.add(Box.createVerticalStrut(10), null);
				panel.add(new JLabel("You can also start the download later by pressing "), null);
				panel.add(new JLabel("the 'Start Download' button on the toolbar."), null);
				panel.add(Box.createVerticalStrut(10), null);

				m_nPRJWIZ_FINISH_DontShow = getNextComponentIndex(panel);
				panel.add(new JCheckBox("Don't show this assistant again"), null, m_nPRJWIZ_FINISH_DontShow);
			}
			break;
			}
			// Page i becomes the i-th panel of the base wizard, which matches the PRJWIZ_
			// constants.
			addPagePanel(panel);
		}
	}

	/**
	 * Moves m_nCurPageIndex from the current page to the next or previous one, using the stored
	 * choices. It returns true when the index moved, and false when there is nowhere to go or the
	 * wizard closed. Example: on OPTIONS (8) with m_bUseDefaults true, Next jumps to FINISH (13),
	 * and Back from 13 returns to 8.
	 */
	protected boolean changeCurPageIndex(boolean bForward)
	{
		// Bounds guard: Next on index 13 or Back on index 0 never moves.
		if (bForward && m_nCurPageIndex >= m_nPageQuant - 1 || !bForward && m_nCurPageIndex <= 0)
			return false;
		switch (m_nCurPageIndex)
		{
		case PRJWIZ_START:
		{
			if (bForward)
				m_nCurPageIndex++;
			else
				return false;
		}
		break;

		case PRJWIZ_DOWNLOAD_TYPE:
		{
			if (bForward)
			{
				// Branch point between the two flows, using the choice getCurPageData stored from
				// the radio buttons.
				if (m_nDownloadWhat == DOWNLOAD_WHAT_WEBSITE)
					m_nCurPageIndex = PRJWIZ_TITLE;
				else
					m_nCurPageIndex = PRJWIZ_YOUTUBE_VIDEO_1;
			}
			else
			{
				m_nCurPageIndex = PRJWIZ_START;
			}
		}
		break;

		case PRJWIZ_TITLE:
		{
			if (bForward)
				m_nCurPageIndex = PRJWIZ_URL;
			else
				m_nCurPageIndex = PRJWIZ_DOWNLOAD_TYPE;
		}
		break;

		case PRJWIZ_URL:
		{
			if (bForward)
			{
				// Picks the start-address page; both choices lead on to SECURITY.
				if (m_nDefineURL == DEF_URL_TYPE)
					m_nCurPageIndex = PRJWIZ_TYPEURL;
				else
					m_nCurPageIndex = PRJWIZ_IMPORTURL;
			}
			else
				m_nCurPageIndex--;
		}
		break;

		case PRJWIZ_TYPEURL:
		case PRJWIZ_IMPORTURL:
		{
			if (bForward)
				m_nCurPageIndex = PRJWIZ_SECURITY;
			else
				m_nCurPageIndex = PRJWIZ_URL;
		}
		break;

		case PRJWIZ_SECURITY:
		{
			if (bForward)
				m_nCurPageIndex++;
			else
			{
				// Back retraces the branch taken, so the user returns to the page where the
				// address was entered.
				if (m_nDefineURL == DEF_URL_TYPE)
					m_nCurPageIndex = PRJWIZ_TYPEURL;
				else
					m_nCurPageIndex = PRJWIZ_IMPORTURL;
			}
		}
		break;

		case PRJWIZ_DIRECTORY:
		{
			// Moves to the index neighbours: SECURITY (6) before and OPTIONS (8) after.
			if (bForward)
				m_nCurPageIndex++;
			else
				m_nCurPageIndex--;
		}
		break;

		case PRJWIZ_OPTIONS:
		{
			// ADVANCED is skipped when the default options are kept.
			if (bForward)
				m_nCurPageIndex = m_bUseDefaults ? PRJWIZ_FINISH : PRJWIZ_ADVANCED;
			else
				m_nCurPageIndex--;
		}
		break;

		case PRJWIZ_ADVANCED:
		{
			if (bForward)
			{
				m_nCurPageIndex = PRJWIZ_FINISH;
			}
			else
				m_nCurPageIndex = PRJWIZ_OPTIONS;
		}
		break;

		case PRJWIZ_YOUTUBE_VIDEO_1:
		{
			if (bForward)
			{
				m_nCurPageIndex = PRJWIZ_YOUTUBE_VIDEO_2;
			}
			else
			{
				m_nCurPageIndex = PRJWIZ_DOWNLOAD_TYPE;
			}
		}
		break;
		
		case PRJWIZ_YOUTUBE_VIDEO_2:
		{
		    if (bForward)
		    {
		        m_nCurPageIndex = PRJWIZ_YOUTUBE_VIDEO_3;
		    }
		    else
		    {
		        // reset the search page before leaving it
		        JPanel jPanelPage = getCurPagePanel();
		        // The panel was fetched before the index changed, so it still refers to the search
		        // page. Showing the searching label and hiding the error prepares the page for the
		        // next search.
		        m_nCurPageIndex = PRJWIZ_YOUTUBE_VIDEO_1;
		        showHideYouTubeControls(jPanelPage, true, false);
		    }
		}
		break;

		case PRJWIZ_YOUTUBE_VIDEO_3:
		{
		    if (bForward)
		    {
		        // Next on the format page ends the YouTube flow: the result is marked successful
		        // and the dialog is closed here, and false reports that no page change took place.
		        getCurPageData();
                finishedOK();
                dispose();
                return false;
		    }
		    else
		    {
		        // Back skips the search page, whose setup would start a new lookup.
		        m_nCurPageIndex = PRJWIZ_YOUTUBE_VIDEO_1;
		    }
		}
		break;

		case PRJWIZ_FINISH:
		{
			if (bForward)
			{
				// Next on FINISH reports no move.
				return false;
			}
			else
				m_nCurPageIndex = m_bUseDefaults ? PRJWIZ_OPTIONS : PRJWIZ_ADVANCED;
		}
		break;

		default:
		{
			if (bForward)
				m_nCurPageIndex++;
			else
				m_nCurPageIndex--;
		}
		break;
		}
		return true;
	}

	/**
	 * Fills the current page's controls from the stored fields or the project, focuses the main
	 * control, and ends by refreshing the Next button. On the search page it starts the background
	 * lookup, and on the format page it rebuilds the format list.
	 */
	protected boolean setCurPageData()
	{
		JPanel jPanelPage = getCurPagePanel();
		switch (m_nCurPageIndex)
		{
		case PRJWIZ_DOWNLOAD_TYPE:
		{
			int nIndex;
			// Any unknown value falls back to the Website button.
			switch (m_nDownloadWhat)
			{
			case DOWNLOAD_WHAT_WEBSITE:
			default:
				nIndex = m_nPRJWIZ_Download_Website;
				break;
				
			case DOWNLOAD_WHAT_YOUTUBE:
				nIndex = m_nPRJWIZ_Download_YouTube; 
				break;
			}
			// Selects the button for the stored choice, which may be the YouTube one; the
			// ButtonGroup then clears the other button.
			JRadioButton typeWebsite = (JRadioButton) jPanelPage.getComponent(nIndex);
			typeWebsite.setSelected(true);
			typeWebsite.requestFocus();
		}
		break;

		case PRJWIZ_TITLE:
		{
			JTextField title = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_TITLE_Edit);
			// An empty title is replaced with "New Project" in the project itself, not only in the
			// field, so Next starts out enabled.
			if (m_wcProjectData.m_strProjectTitle.length() == 0)
				m_wcProjectData.m_strProjectTitle = "New Project";
			title.setText(m_wcProjectData.m_strProjectTitle);
			title.requestFocus();
		}
		break;

		case PRJWIZ_URL:
		{
			int nIndex;
			switch (m_nDefineURL)
			{
			case DEF_URL_FILE:
				nIndex = m_nPRJWIZ_URL_Select_File;
				break;
			case DEF_URL_TYPE:
			default:
				nIndex = m_nPRJWIZ_URL_Enter_URL;
				break;
			}
			JRadioButton urlOption = (JRadioButton) jPanelPage.getComponent(nIndex);
			urlOption.setSelected(true);
			urlOption.requestFocus();
		}
		break;

		case PRJWIZ_TYPEURL:
		{
			JTextField url = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_TYPEURL_Url);
			// Both start-address pages show and edit the same first entry of m_strStartURL, so
			// switching between typing and importing keeps the last value.
			url.setText(m_wcProjectData.m_strStartURL[0]);
			url.requestFocus();
		}
		break;

		case PRJWIZ_IMPORTURL:
		{
			JTextField fileName = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_IMPORTURL_FileName);
			fileName.setText(m_wcProjectData.m_strStartURL[0]);
			fileName.requestFocus();
		}
		break;

		case PRJWIZ_SECURITY:
		{
			JTextField userID = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_SECURITY_UserID);
			userID.setText(m_wcProjectData.m_strUserID);
			userID.requestFocus();
			JTextField password = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_SECURITY_Password);
			password.setText(m_wcProjectData.m_strPassword);
		}
		break;

		case PRJWIZ_DIRECTORY:
		{
			JTextField dirName = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_DIRECTORY_DirName);
			String strDefault = m_wcProjectData.m_strProjectDir;
			// When no directory is stored, a default is computed from the project and options and
			// only shown; it reaches the project when getCurPageData reads the field.
			if (strDefault.length() == 0)
			{
				WCUrl url = new WCUrl();
				strDefault = url.getDefaultProjectDir(m_wcProjectData, m_wcOptions);
			}
			dirName.setText(strDefault);
			dirName.requestFocus();
		}
		break;

		case PRJWIZ_OPTIONS:
		{
			int nIndex = m_bUseDefaults ? m_nPRJWIZ_OPTIONS_Default : m_nPRJWIZ_OPTIONS_Custom;
			JRadioButton option = (JRadioButton) jPanelPage.getComponent(nIndex);
			option.setSelected(true);
			option.requestFocus();
		}
		break;

		case PRJWIZ_YOUTUBE_VIDEO_1:
		{
			JTextField videoUrl = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_YouTube_Video_Url);
			videoUrl.setText(m_strYouTubeURL);
			videoUrl.requestFocus();
		}
		break;
		
		case PRJWIZ_YOUTUBE_VIDEO_2:
		{
			// The lookup runs on a new thread so the dialog stays responsive; meanwhile
			// enableNextButton keeps Next disabled.
			Runnable schedulerTask;
			schedulerTask = new Runnable() {
				public void run()
				{
					// Results go into a local list first, so the shared fields are only changed
					// later, on the event thread.
					final ArrayList<WCVideoFinder.WCVideoInfo> videosList = new ArrayList<WCVideoFinder.WCVideoInfo>();
					final WCVideoFinder videoFinder = new WCVideoFinder();

					// With a null or empty URL the finder is not called, and the empty list leads
					// to the error label.
					if (m_strYouTubeURL != null && !m_strYouTubeURL.isEmpty())
					{
					    videoFinder.findYouTubeVideoURLs(m_strYouTubeURL, videosList);
					}

					// the wizard is changed on the event thread, and only while it still shows this page
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							// If the user went Back while the lookup was running, the page has
							// changed and the result is dropped.
							if (m_nCurPageIndex != PRJWIZ_YOUTUBE_VIDEO_2)
								return;
							m_videosList.clear();
							m_videosList.addAll(videosList);
							m_strYouTubeDirectPlayUrl = videoFinder.getYouTubeDirectPlayUrl();
							m_headersYouTube = videoFinder.getYouTubeHeaders();

							// If formats were found, switchPages moves on to the format page; if
							// none were found, the page stays and shows the error text.
							if (!m_videosList.isEmpty())
							{
								switchPages(true);
							}
							else
							{
							    // Here the second flag is false, so (false, false) hides the
							    // searching label and shows the error label.
							    showHideYouTubeControls(jPanelPage, false, !m_videosList.isEmpty());
							    JLabel labelError = (JLabel) jPanelPage.getComponent(m_nPRJWIZ_YouTube_Error);
								if (labelError != null)
									labelError.setVisible(true);
							}
						}});
				}};
			
			Thread thread = new Thread(schedulerTask);
			thread.start();
		}
		break;

		case PRJWIZ_YOUTUBE_VIDEO_3:
		{
		    if (!m_videosList.isEmpty())
	        {
		        // The list is rebuilt each time the page is shown. A prompt sits at index 0, so
		        // each video appears one place after its position in m_videosList.
		        final JComboBox comboboxTemp = (JComboBox) jPanelPage.getComponent(m_nPRJWIZ_YouTube_Select_Format);
	            
	            if (comboboxTemp != null)
                {
	                comboboxTemp.removeAllItems();
	                comboboxTemp.addItem("Select video size & format");
	                for (WCVideoFinder.WCVideoInfo info : m_videosList)
	                {
	                    // Each entry reads like 1280x720 - video/mp4, built from the info's width,
	                    // height and MIME type.
	                    comboboxTemp.addItem(info.nWidth + "x" + info.nHeight + " - " + info.csMimeType);
	                }
	                
	                comboboxTemp.addItemListener(new ItemListener()
	                {
	                    public void itemStateChanged(ItemEvent e)
	                    {
	                        // Example: choosing entry 2 gives i = 1 and copies the URL and file
	                        // name of m_videosList element 1. Choosing the prompt at 0 clears
	                        // both, which turns Next off.
	                        int nIndex = comboboxTemp.getSelectedIndex();
	                        if (nIndex == 0)
	                        {
	                            m_strYouTubeDownloadUrl = "";
	                            m_strYouTubeSuggestedFileName = "";
	                        }
	                        int i = nIndex-1;
	                        if (i >= 0 && i < m_videosList.size())
                            {
	                            m_strYouTubeDownloadUrl = m_videosList.get(i).csURL;
	                            m_strYouTubeSuggestedFileName = m_videosList.get(i).csSuggestedFileName;
                            }
	                        enableNextButton();
	                    }
	                });
	                
	                // The combo box becomes visible only when there is at least one format to
	                // show.
	                comboboxTemp.setVisible(true);
                }
	        }
		}
		break;

		case PRJWIZ_FINISH:
		{
			((JCheckBox) jPanelPage.getComponent(m_nPRJWIZ_FINISH_Download)).setSelected(m_bStartDownload);
			((JCheckBox) jPanelPage.getComponent(m_nPRJWIZ_FINISH_DontShow)).setSelected(m_bDontShowAgain);
		}
		break;
		}
		enableNextButton();
		return true;
	}
	
	private void showHideYouTubeControls(JPanel jPanelPage, boolean isSearching, boolean isFinished)
	{
	    // isSearching shows the searching label and hides the error. Otherwise the error shows
	    // unless isFinished is true: (true, false) shows searching only, and (false, false) shows
	    // the error only.
	    JLabel labelSearching = (JLabel) jPanelPage.getComponent(m_nPRJWIZ_YouTube_Searching_1);
        if (labelSearching != null)
            labelSearching.setVisible(isSearching);
        
        JLabel labelError = (JLabel) jPanelPage.getComponent(m_nPRJWIZ_YouTube_Error);
        if (labelError != null)
            labelError.setVisible(!isSearching && !isFinished);
	}

	/**
	 * Copies the current page's control values into the wizard fields or the project. Pages
	 * without a case here, including the search and format pages, change nothing, and the method
	 * always returns true.
	 */
	protected boolean getCurPageData()
	{
		JPanel jPanelPage = getCurPagePanel();
		switch (m_nCurPageIndex)
		{
		case PRJWIZ_DOWNLOAD_TYPE:
		{
			JRadioButton typeWebsite = (JRadioButton) jPanelPage.getComponent(m_nPRJWIZ_Download_Website);
			// Only the Website button is checked; anything else counts as YouTube.
			if (typeWebsite.isSelected())
				m_nDownloadWhat = DOWNLOAD_WHAT_WEBSITE;
			else
				m_nDownloadWhat = DOWNLOAD_WHAT_YOUTUBE;
		}
		break;
	
		case PRJWIZ_TITLE:
		{
			JTextField title = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_TITLE_Edit);
			m_wcProjectData.m_strProjectTitle = title.getText();
		}
		break;

		case PRJWIZ_URL:
		{
			JRadioButton urlOption = (JRadioButton) jPanelPage.getComponent(m_nPRJWIZ_URL_Enter_URL);
			if (urlOption.isSelected())
				m_nDefineURL = DEF_URL_TYPE;
			else
				m_nDefineURL = DEF_URL_FILE;
		}
		break;

		case PRJWIZ_TYPEURL:
		{
			JTextField url = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_TYPEURL_Url);
			m_wcProjectData.m_strStartURL[0] = url.getText();
		}
		break;

		case PRJWIZ_IMPORTURL:
		{
			JTextField fileName = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_IMPORTURL_FileName);
			m_wcProjectData.m_strStartURL[0] = fileName.getText();
		}
		break;

		case PRJWIZ_SECURITY:
		{
			JTextField userID = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_SECURITY_UserID);
			m_wcProjectData.m_strUserID = userID.getText();
			JTextField password = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_SECURITY_Password);
			// The password comes from the JPasswordField, read through the JTextField type.
			m_wcProjectData.m_strPassword = password.getText();
		}
		break;

		case PRJWIZ_DIRECTORY:
		{
			JTextField dirName = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_DIRECTORY_DirName);
			m_wcProjectData.m_strProjectDir = dirName.getText();
		}
		break;

		case PRJWIZ_OPTIONS:
		{
			JRadioButton option = (JRadioButton) jPanelPage.getComponent(m_nPRJWIZ_OPTIONS_Default);
			// Only the default button is checked, so a selected custom button reads as
			// m_bUseDefaults false.
			m_bUseDefaults = option.isSelected();
		}
		break;
		
		case PRJWIZ_YOUTUBE_VIDEO_1:
		{
			JTextField videoUrl = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_YouTube_Video_Url);
			m_strYouTubeURL = videoUrl.getText();
		}
		break;

		case PRJWIZ_FINISH:
		{
			m_bStartDownload = ((JCheckBox) jPanelPage.getComponent(m_nPRJWIZ_FINISH_Download)).isSelected();
			m_bDontShowAgain = ((JCheckBox) jPanelPage.getComponent(m_nPRJWIZ_FINISH_DontShow)).isSelected();
		}
		break;
		}
		return true;
	}

	/**
	 * Enables Next unless the page has an empty required field, is the search page, or is the
	 * format page with no format chosen. When enabled, Next also becomes the root pane's default
	 * button, so Enter triggers it. Returns the state that was set.
	 */
	private boolean enableNextButton()
	{
		boolean bEnable = true;
		JPanel jPanelPage = getCurPagePanel();
		switch (m_nCurPageIndex)
		{
		case PRJWIZ_TYPEURL:
		{
			JTextField url = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_TYPEURL_Url);
			bEnable = url.getText().length() > 0;
		}
		break;

		case PRJWIZ_TITLE:
		{
			JTextField title = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_TITLE_Edit);
			bEnable = title.getText().length() > 0;
		}
		break;

		case PRJWIZ_DIRECTORY:
		{
			JTextField dirName = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_DIRECTORY_DirName);
			bEnable = dirName.getText().length() > 0;
		}
		break;
		
		case PRJWIZ_YOUTUBE_VIDEO_1:
		{
			JTextField url = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_YouTube_Video_Url);
			bEnable = url.getText().length() > 0;
		}
		break;
		
		case PRJWIZ_YOUTUBE_VIDEO_2:
		{
			// Next is always off while searching; the page moves itself on when results arrive.
			bEnable = false;
		}
		break;
		
		case PRJWIZ_YOUTUBE_VIDEO_3:
		{
			// Needs a chosen format; picking the prompt entry clears the URL and turns Next off
			// again.
			bEnable = m_strYouTubeDownloadUrl != null && !m_strYouTubeDownloadUrl.isEmpty();
		}
		break;

		default:
		{
		}
		break;
		}
		// Pages without a case keep the initial true, so Next is enabled on them.
		buttonNext.setEnabled(bEnable);
		if (bEnable)
			getRootPane().setDefaultButton(buttonNext);
		return bEnable;
	}

	/**
	 * One handler for the Browse and Project Settings buttons. Each button sits on a single page,
	 * so the current page index tells which action was pressed.
	 */
	private void buttonTemp_actionPerformed(ActionEvent e)
	{
		JPanel jPanelPage = getCurPagePanel();
		switch (m_nCurPageIndex)
		{
		case PRJWIZ_IMPORTURL:
		{
			// Add File
			JFileChooser dialog = new JFileChooser();
			WCFileFilter filter = new WCFileFilter();
			// The chooser lists only htm and html files under the description Web Files;
			// cancelling leaves the field unchanged.
			filter.addExtension("htm");
			filter.addExtension("html");
			filter.setDescription("Web Files");
			dialog.setFileFilter(filter);
			int nResult = dialog.showOpenDialog(this);
			if (nResult != JFileChooser.APPROVE_OPTION)
				return;
			String strPath = dialog.getSelectedFile().getPath();
			JTextField fileName = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_IMPORTURL_FileName);
			fileName.setText(strPath);
		}
		break;

		case PRJWIZ_ADVANCED:
		{
			// Opens a modal settings dialog on its download page and gives it the project object,
			// so its changes apply directly to the project being built.
			WCProjectSettings projectSettings = new WCProjectSettings(m_wcFrame, true, m_wcProjectData, false, m_themeManager);
			projectSettings.setShownPage(WCProjectSettings.PAGE_DOWNLOAD);
			projectSettings.showDialog();
		}
		break;

		case PRJWIZ_DIRECTORY:
		{
			// Browse
			JTextField dirName = (JTextField) jPanelPage.getComponent(m_nPRJWIZ_DIRECTORY_DirName);
			JFileChooser dialog = new JFileChooser();
			dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// new File never returns null, so the check that matters is exists: an existing typed
			// directory becomes the chooser's starting point.
			File currentDir = new File(dirName.getText());
			if (currentDir != null && currentDir.exists())
				dialog.setCurrentDirectory(currentDir);
			int nResult = dialog.showOpenDialog(this);
			if (nResult != JFileChooser.APPROVE_OPTION)
				return;
			String strDirectory = dialog.getSelectedFile().getPath();
			dirName.setText(strDirectory);
			// The chosen directory is also remembered in the options for later use.
			m_wcOptions.setLastDirName(strDirectory);
		}
		break;
		}
	}

	/**
	 * Marks the wizard as completed successfully; the format page calls it just before closing the
	 * dialog.
	 */
	protected void finishedOK()
	{
		m_bFinishedOK = true;
	}

	/**
	 * False unless finishedOK has run.
	 */
	public boolean getFinishedOK()
	{
		return m_bFinishedOK;
	}
	
	public boolean getStartDownload()
	{
		return m_bStartDownload;
	}
	
	public boolean getDontShowAgain()
	{
		return m_bDontShowAgain;
	}
	
	public int getDownloadWhat()
	{
	    return m_nDownloadWhat;
	}
	
	/**
	 * Null or empty unless a format was chosen on VIDEO_3.
	 */
	public String getYouTubeDownloadUrl()
	{
	    return m_strYouTubeDownloadUrl;
	}
	
	public String getYouTubeSuggestedFileName()
	{
	    return m_strYouTubeSuggestedFileName;
	}
	
	/**
	 * Set from the finder whenever a search result reaches the search page, even an empty one, and
	 * null before that.
	 */
	public String getYouTubeDirectPlayUrl() 
	{
	    return m_strYouTubeDirectPlayUrl;
	}

	public Map<String, String> getYouTubeHeaders()
	{
	    return m_headersYouTube;
	}
}
