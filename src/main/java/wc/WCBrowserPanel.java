package wc;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;

// 'WCBrowserPanel' contains the components of the browser tab
// 'm_WCFrame' is the main program window
public class WCBrowserPanel extends JPanel
{
	/**
	 * This class only ever sets this to false, so hasBrowser() reports false.
	 */
	private boolean m_bHasBrowser;

	// WebCopier global variables
	private WCFrame  m_wcFrame;  // WebCopier's main window

	private JTextPane m_cTextPanel; // show the contents (text) of captured page

	private JToolBar m_jBrowserToolBar; // navigation buttons and address controls

	JButton m_buttonBrowserHome;      // button to go home
	JButton m_buttonBrowserBack;      // button to go back
	JButton m_buttonBrowserForward;   // button to go forward
	JButton m_buttonBrowserStop;      // button stop page loading
	JButton m_buttonBrowserRefresh;   // button refresh page
	JButton m_buttonBrowserGo;        // button to go to the address

	JComboBox m_cbxUrl;

	ImageIcon m_imageBrowserHome;     // image for home button
	ImageIcon m_imageBrowserBack;     // image for back button
	ImageIcon m_imageBrowserForward;  // image for forward button
	ImageIcon m_imageBrowserStop;     // image for stop button
	ImageIcon m_imageBrowserRefresh;  // image for refresh button
	ImageIcon m_imageBrowserGo;       // image for Go page button

	// toggle for URL widget action processing
	private boolean m_bProcessAction;
	private boolean m_bDownloading;

	// constructor
	public WCBrowserPanel (WCFrame wcFrame)
	{
		// set outside pointers
		m_wcFrame = wcFrame;

		m_bProcessAction = true;

		m_bDownloading = false;

		// create components for this Panel
		createComponents();

	} // WCBrowserPanel()

	private void createComponents()
	{
		// Exceptions are swallowed here. If the text pane can't be created, m_cTextPanel is null
		// and showText returns false.
		try
		{
		// initialize
		m_bHasBrowser = false;

		// custom JTextPanel
		m_cTextPanel = createTextPanel();

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * removeAll must run first, because createTextPanel adds a new scroll pane each time it runs.
	 */
	public void reCreate()
	{
		try
		{
		// remove all components, and recreate them:
		removeAll();
		createComponents();
		}
		catch (Exception e)
		{
		}
	}


	private JTextPane createTextPanel()
	{
		JTextPane jText = null;

		try
		{
		jText = new JTextPane();
		JScrollPane jScroll = new JScrollPane(jText);
		// The text pane fills the centre of this panel inside a scroll pane.
		setLayout(new BorderLayout());
		add(jScroll, BorderLayout.CENTER);
		} // try
		catch (Exception e)
		{
		jText = null;
		} // catch (Exception e)

		return jText;

	} // JTextPane createTextPanel ()

	// returns whether this panel can host a browser
	public boolean hasBrowser () { return (m_bHasBrowser); }

	// loading URLs is not supported; always returns false
	public boolean loadURL (String strURL)
	{
		return false;
	} // loadURL()

	// displays text for documents that are text based
	public boolean showText (String strURL)
	{
		boolean bRetVal = true;

		if (m_cTextPanel == null)
		return false;

		try
		{
		m_cTextPanel.setEditable(false);
		m_cTextPanel.setContentType("text/html");
		// Any failure loading the URL, such as a bad address or an I/O error, makes showText
		// return false.
		m_cTextPanel.setPage(strURL);
		}
		catch (Exception e)
		{
		bRetVal = false;
		} // catch (Exception e)

		return bRetVal;
	} // showText()

	// toolbar controls are not used
	private void enableToolBarControls ()
	{
	} // enableToolBarControls()

	// this is displays a message box regarding WebCopier' integrated web browser
	private boolean showBrowserErrorMessage ()
	{
		// This starts as true, so if an exception stops the question from being asked, the result
		// is true.
		boolean bRetVal = true;
		try
		{
		// show this only if it is not set to hidden / off
		if ((m_wcFrame.m_wcOptions.m_lHideWarnings & WCOptions.HIDE_WARNING_BROWSER) == WCOptions.HIDE_WARNING_BROWSER)
		{
			// The warning is turned off in the options bit mask, so return false without asking.
			bRetVal = false;
			return bRetVal;
		}

		String strWarnMsg = "WebCopier's Integrated browser can't be created.\n\n";

		// add the OS-specific requirements
		switch (WCClass.getOsType())
		{
			case WCClass.OS_WINDOWS:
			{
			strWarnMsg = strWarnMsg + "It requires Internet Explorer 5.0 (or higher) or Mozilla (not FireFox) 1.4 (or higher)\n";
			strWarnMsg = strWarnMsg + "to be installed on your computer.\n\n";
			} // windows
			break;

			case WCClass.OS_MAC:
			{
			strWarnMsg = strWarnMsg + "It requires Safari to be installed on your computer.\n\n";
			} // mac os x
			break;

			case WCClass.OS_LINUX:
			{
			strWarnMsg = strWarnMsg + "It requires Mozilla (not FireFox) 1.4 (or higher)\n";
			strWarnMsg = strWarnMsg + "to be installed on your computer.\n\n";
			} // linux
			break;

			// Other systems get no requirement line in the message.
			default:
			break;
		} // switch (int OS type)

		strWarnMsg = strWarnMsg + "Do you want to see this message again next time you run the program?\n\n";

		// ask the user and set properties accordingly:
		bRetVal = m_wcFrame.askQuestion(strWarnMsg);

		// now check response and hide the warning if requested
		if (bRetVal == false)
		{
			// A "no" answer means don't show it again, so the hide bit is set in the shared
			// options.
			m_wcFrame.m_wcOptions.m_lHideWarnings |= WCOptions.HIDE_WARNING_BROWSER;
		}

		} // try
		catch (Exception e)
		{
		} // catch

		return bRetVal;

	} // showBrowserErrorMessage()

} // class WCBrowserPanel
