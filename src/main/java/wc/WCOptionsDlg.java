/*
 * Shows the program options on four tabbed pages and moves values between them and a WCOptions
 * object through updateData: the constructor builds the pages, loads the options into the controls
 * and sets which controls are enabled. Only finishedOK, handed to the dialog builder as its OK
 * callback, copies the controls back into the options and sets the flag getFinishedOK reports;
 * nothing else in this class writes to the options. enableControls runs after loading and again on
 * each action event from the two check boxes that have listeners, keeping the proxy fields and the
 * update interval in step with them.
 */
package wc;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * WCOptionsDlg is the program Options dialog: the pages of the values that
 * WCOptions keeps. It writes into the options it is handed only on OK.
 */
public class WCOptionsDlg extends WCDialogs.JWCDialog implements ActionListener
{
	static final int DIALOG_WIDTH = 560;
	static final int DIALOG_HEIGHT = 500;

	private WCOptions m_wcOptions;
	/**
	 * True while a download runs; enableControls then keeps the connection controls disabled.
	 */
	private boolean m_bDownloading;
	/**
	 * Set only after the controls have been saved into the options; the caller reads it through
	 * getFinishedOK.
	 */
	private boolean m_bFinishedOK = false;

	JTabbedPane m_tabbedPane;

	// general and start
	JCheckBox m_cbAutoLoad;
	JCheckBox m_cbAutoSave;
	JCheckBox m_cbAutoSaveTimer;
	JSpinner m_spAutoSaveValue;
	JCheckBox m_cbShowWelcome;
	JCheckBox m_cbFirstPage;
	JCheckBox m_cbNewProjectWizard;
	JCheckBox m_cbShowHints;
	JCheckBox m_cbCheckForUpdates;
	JComboBox<String> m_cbUpdatesInterval;

	// connection
	JCheckBox m_cbUseProxy;
	JTextField m_tfProxyAddress;
	JSpinner m_spProxyPort;
	JTextField m_tfFtpProxyAddress;
	JSpinner m_spFtpProxyPort;
	JTextField m_tfProxyUserID;
	JPasswordField m_tfProxyPassword;
	JCheckBox m_cbUseCache;
	JCheckBox m_cbRedirect;

	// browser
	JCheckBox m_cbUseInternalWebBrowser;
	JCheckBox m_cbHideBrowserWarning;

	// other
	JCheckBox m_cbUseTray;
	JCheckBox m_cbAutoShutdown;
	JCheckBox m_cbUseLngFile;
	JTextField m_tfLngFile;
	JCheckBox m_cbUseTemplFile;
	JTextField m_tfTemplFile;
	JCheckBox m_cbUseSkinFile;
	JTextField m_tfSkinFile;
	JCheckBox m_cbRememberFind;
	JCheckBox m_cbRememberURL;

	// ---------------------------------------------------------------------------
	/** WCOptionsDlg constructor
	 */
	public WCOptionsDlg(Frame parent, boolean modal, WCOptions options, boolean bDownloading, WCThemeManager themeManager)
	{
		super(parent, modal);
		m_wcOptions = options;
		m_bDownloading = bDownloading;
		try
		{
			// A failure while building the pages is printed and swallowed, so the constructor
			// still returns normally.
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
		// finishedOK is passed as the OK callback; the returned tabbed pane takes the four pages
		// in the order below.
		m_tabbedPane = WCProjectSettings.createTabbedDialog(this, "WebCopier Options", DIALOG_WIDTH, DIALOG_HEIGHT, () -> finishedOK());
		m_tabbedPane.addTab("General", createGeneralPage());
		m_tabbedPane.addTab("Connection", createConnectionPage());
		m_tabbedPane.addTab("Browser", createBrowserPage());
		m_tabbedPane.addTab("Other", createOtherPage());

		// Must run after all four pages exist, since updateData touches every control;
		// enableControls then reads the loaded check box states.
		updateData(false);
		enableControls();
	}

	private JPanel createGeneralPage()
	{
		JPanel page = WCProjectSettings.createPage();
		m_cbAutoLoad = WCProjectSettings.addCheck(page, "Reopen the last project at start");
		m_cbAutoSave = WCProjectSettings.addCheck(page, "Save project changes without asking");
		m_cbAutoSaveTimer = new JCheckBox("Auto-save every, minutes:");
		// The spinner range matches the range that updateData clamps the loaded value to.
		m_spAutoSaveValue = WCProjectSettings.createSpinner(WCOptions.AUTOSAVE_VALUE_MIN, WCOptions.AUTOSAVE_VALUE_MAX);
		WCProjectSettings.addRow(page, m_cbAutoSaveTimer, m_spAutoSaveValue);
		m_cbShowWelcome = WCProjectSettings.addCheck(page, "Show the welcome page");
		m_cbFirstPage = WCProjectSettings.addCheck(page, "Show the project's first page");
		m_cbNewProjectWizard = WCProjectSettings.addCheck(page, "Use the New Project assistant");
		m_cbShowHints = WCProjectSettings.addCheck(page, "Show hints at start");
		m_cbCheckForUpdates = new JCheckBox("Check for a new version:");
		// Toggling this box re-runs enableControls, which enables the interval combo only while it
		// is checked.
		m_cbCheckForUpdates.addActionListener(this);
		// The item index is the stored interval value: 0 every day, 1 every week, 2 every month.
		m_cbUpdatesInterval = new JComboBox<String>(new String[] { "Every day", "Every week", "Every month" });
		WCProjectSettings.addRow(page, m_cbCheckForUpdates, m_cbUpdatesInterval);
		return WCProjectSettings.finishPage(page);
	}

	private JPanel createConnectionPage()
	{
		JPanel page = WCProjectSettings.createPage();
		m_cbUseProxy = WCProjectSettings.addCheck(page, "Use a proxy server");
		// Toggling it re-runs enableControls to enable or disable the six proxy fields.
		m_cbUseProxy.addActionListener(this);
		m_tfProxyAddress = new JTextField();
		WCProjectSettings.addRow(page, "HTTP proxy:", m_tfProxyAddress);
		// Ports run from 1 to 65535; the FTP port spinner below uses the same range.
		m_spProxyPort = WCProjectSettings.createSpinner(1, 65535);
		WCProjectSettings.addRow(page, "Port:", m_spProxyPort);
		m_tfFtpProxyAddress = new JTextField();
		WCProjectSettings.addRow(page, "FTP proxy:", m_tfFtpProxyAddress);
		m_spFtpProxyPort = WCProjectSettings.createSpinner(1, 65535);
		WCProjectSettings.addRow(page, "Port:", m_spFtpProxyPort);
		m_tfProxyUserID = new JTextField();
		WCProjectSettings.addRow(page, "Proxy user:", m_tfProxyUserID);
		m_tfProxyPassword = new JPasswordField();
		WCProjectSettings.addRow(page, "Proxy password:", m_tfProxyPassword);
		m_cbUseCache = WCProjectSettings.addCheck(page, "Use cache");
		m_cbRedirect = WCProjectSettings.addCheck(page, "Follow redirects");
		return WCProjectSettings.finishPage(page);
	}

	private JPanel createBrowserPage()
	{
		JPanel page = WCProjectSettings.createPage();
		m_cbUseInternalWebBrowser = WCProjectSettings.addCheck(page, "Use the internal web browser");
		m_cbHideBrowserWarning = WCProjectSettings.addCheck(page, "Don't warn when the internal browser can't start");
		return WCProjectSettings.finishPage(page);
	}

	private JPanel createOtherPage()
	{
		JPanel page = WCProjectSettings.createPage();
		m_cbUseTray = WCProjectSettings.addCheck(page, "Hide in the system tray");
		m_cbAutoShutdown = WCProjectSettings.addCheck(page, "Shut down when downloads are done");
		m_cbUseLngFile = new JCheckBox("Language file:");
		m_tfLngFile = new JTextField();
		WCProjectSettings.addRow(page, m_cbUseLngFile, m_tfLngFile);
		m_cbUseTemplFile = new JCheckBox("Template file:");
		m_tfTemplFile = new JTextField();
		WCProjectSettings.addRow(page, m_cbUseTemplFile, m_tfTemplFile);
		m_cbUseSkinFile = new JCheckBox("Skin file:");
		m_tfSkinFile = new JTextField();
		WCProjectSettings.addRow(page, m_cbUseSkinFile, m_tfSkinFile);
		m_cbRememberFind = WCProjectSettings.addCheck(page, "Remember the Find text");
		m_cbRememberURL = WCProjectSettings.addCheck(page, "Remember the typed URL");
		return WCProjectSettings.finishPage(page);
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
		// Saving comes before setting the flag, so getFinishedOK never reports true for options
		// not yet written.
		updateData(true);
		m_bFinishedOK = true;
	}

	// ---------------------------------------------------------------------------
	/** updateData - moves the data between the options and the pages.
	 */
	public boolean updateData(boolean bSave)
	{
		WCOptions o = m_wcOptions;
		if (!bSave)
		{
			// Load direction: options into controls.
			m_cbAutoLoad.setSelected(o.m_bAutoLoad);
			m_cbAutoSave.setSelected(o.m_bAutoSave);
			m_cbAutoSaveTimer.setSelected(o.m_bAutoSaveTimer);
			// Clamped into the spinner range first, e.g. a stored value below AUTOSAVE_VALUE_MIN
			// shows as AUTOSAVE_VALUE_MIN.
			m_spAutoSaveValue.setValue(Math.min(Math.max(o.m_nAutoSaveValue, WCOptions.AUTOSAVE_VALUE_MIN), WCOptions.AUTOSAVE_VALUE_MAX));
			m_cbShowWelcome.setSelected(o.m_bShowWelcome);
			m_cbFirstPage.setSelected(o.m_bFirstPage);
			m_cbNewProjectWizard.setSelected(o.getNewProjectWizard());
			m_cbShowHints.setSelected(o.m_bShowHints);
			m_cbCheckForUpdates.setSelected(o.m_bCheckForUpdates);
			// Clamped to the combo's indices 0 to 2: a stored 5 selects 2 (every month), a
			// negative value selects 0.
			m_cbUpdatesInterval.setSelectedIndex(Math.min(Math.max(o.m_nUpdatesCheckInterval, 0), 2));

			m_cbUseProxy.setSelected(o.m_bUseProxy);
			m_tfProxyAddress.setText(o.m_strProxyAddress);
			m_spProxyPort.setValue(o.m_nProxyPort);
			m_tfFtpProxyAddress.setText(o.m_strFtpProxyAddress);
			m_spFtpProxyPort.setValue(o.m_nFtpProxyPort);
			m_tfProxyUserID.setText(o.m_strProxyUserID);
			m_tfProxyPassword.setText(o.m_strProxyPassword);
			m_cbUseCache.setSelected(o.m_bUseCache);
			m_cbRedirect.setSelected(o.m_bRedirect);

			m_cbUseInternalWebBrowser.setSelected(o.m_bUseInternalWebBrowser);
			// The box reflects just the HIDE_WARNING_BROWSER bit of the warnings mask.
			m_cbHideBrowserWarning.setSelected((o.m_lHideWarnings & WCOptions.HIDE_WARNING_BROWSER) != 0);

			m_cbUseTray.setSelected(o.m_bUseTray);
			m_cbAutoShutdown.setSelected(o.m_bAutoShutdown);
			m_cbUseLngFile.setSelected(o.m_bUseLngFile);
			m_tfLngFile.setText(o.m_strLngFile);
			m_cbUseTemplFile.setSelected(o.m_bUseTemplFile);
			m_tfTemplFile.setText(o.m_strTemplFile);
			m_cbUseSkinFile.setSelected(o.m_bUseSkinFile);
			m_tfSkinFile.setText(o.m_strSkinFile);
			m_cbRememberFind.setSelected(o.m_bRememberFind);
			m_cbRememberURL.setSelected(o.m_bRememberURL);
		}
		else
		{
			// Save direction: controls into options.
			o.m_bAutoLoad = m_cbAutoLoad.isSelected();
			o.m_bAutoSave = m_cbAutoSave.isSelected();
			o.m_bAutoSaveTimer = m_cbAutoSaveTimer.isSelected();
			o.m_nAutoSaveValue = (Integer)m_spAutoSaveValue.getValue();
			o.m_bShowWelcome = m_cbShowWelcome.isSelected();
			o.m_bFirstPage = m_cbFirstPage.isSelected();
			// Sets or clears only the WIZARD_NEW_PROJECT bit, so the other bits of m_lWizards keep
			// their values.
			o.m_lWizards = m_cbNewProjectWizard.isSelected() ? o.m_lWizards | WCOptions.WIZARD_NEW_PROJECT : o.m_lWizards & ~WCOptions.WIZARD_NEW_PROJECT;
			o.m_bShowHints = m_cbShowHints.isSelected();
			o.m_bCheckForUpdates = m_cbCheckForUpdates.isSelected();
			o.m_nUpdatesCheckInterval = m_cbUpdatesInterval.getSelectedIndex();

			o.m_bUseProxy = m_cbUseProxy.isSelected();
			// Addresses and file names are trimmed before storing; the proxy user and password are
			// stored as typed.
			o.m_strProxyAddress = m_tfProxyAddress.getText().trim();
			o.m_nProxyPort = (Integer)m_spProxyPort.getValue();
			o.m_strFtpProxyAddress = m_tfFtpProxyAddress.getText().trim();
			o.m_nFtpProxyPort = (Integer)m_spFtpProxyPort.getValue();
			o.m_strProxyUserID = m_tfProxyUserID.getText();
			// getPassword returns a char array, turned here into the String the options keep.
			o.m_strProxyPassword = new String(m_tfProxyPassword.getPassword());
			o.m_bUseCache = m_cbUseCache.isSelected();
			o.m_bRedirect = m_cbRedirect.isSelected();

			o.m_bUseInternalWebBrowser = m_cbUseInternalWebBrowser.isSelected();
			// Same bit pattern as above: other warning bits in m_lHideWarnings stay as they were.
			o.m_lHideWarnings = m_cbHideBrowserWarning.isSelected() ? o.m_lHideWarnings | WCOptions.HIDE_WARNING_BROWSER : o.m_lHideWarnings & ~WCOptions.HIDE_WARNING_BROWSER;

			o.m_bUseTray = m_cbUseTray.isSelected();
			o.m_bAutoShutdown = m_cbAutoShutdown.isSelected();
			o.m_bUseLngFile = m_cbUseLngFile.isSelected();
			o.m_strLngFile = m_tfLngFile.getText().trim();
			o.m_bUseTemplFile = m_cbUseTemplFile.isSelected();
			o.m_strTemplFile = m_tfTemplFile.getText().trim();
			o.m_bUseSkinFile = m_cbUseSkinFile.isSelected();
			o.m_strSkinFile = m_tfSkinFile.getText().trim();
			o.m_bRememberFind = m_cbRememberFind.isSelected();
			o.m_bRememberURL = m_cbRememberURL.isSelected();
		}
		// Always returns true; neither direction validates anything.
		return true;
	}

	// ---------------------------------------------------------------------------
	// Helpers

	protected void enableControls()
	{
		// the connection can't change while a download runs
		m_cbUseProxy.setEnabled(!m_bDownloading);
		// The proxy fields need both conditions: while downloading they stay disabled even when
		// Use proxy is checked.
		boolean bProxy = !m_bDownloading && m_cbUseProxy.isSelected();
		JComponent proxyControls[] = { m_tfProxyAddress, m_spProxyPort, m_tfFtpProxyAddress, m_spFtpProxyPort, m_tfProxyUserID, m_tfProxyPassword };
		for (JComponent comp : proxyControls)
			comp.setEnabled(bProxy);
		m_cbUseCache.setEnabled(!m_bDownloading);
		m_cbRedirect.setEnabled(!m_bDownloading);
		// the internal browser only where the program allows it
		m_cbUseInternalWebBrowser.setEnabled(WCClass.s_bAllowInternalWebBrowser);
		m_cbHideBrowserWarning.setEnabled(WCClass.s_bAllowInternalWebBrowser);
		// The first page option follows the same flag as the two browser options.
		m_cbFirstPage.setEnabled(WCClass.s_bAllowInternalWebBrowser);
		// Follows only the updates check box; downloads do not affect it.
		m_cbUpdatesInterval.setEnabled(m_cbCheckForUpdates.isSelected());
	}

	/**ActionEvents from components*/
	public void actionPerformed(ActionEvent e)
	{
		// Every action event re-evaluates all enabled states, whichever box fired it.
		enableControls();
	}
}
