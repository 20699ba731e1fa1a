package wc;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

// Class used to serialize options (defaults and change routines)
public class WCOptions
{
	// Constants

	// Default port values
	static final int DEFAULT_PROXY_PORT = 80;
	static final int DEFAULT_FTP_PROXY_PORT = 21;

	// Autosave parameters values
	static final int DEFAULT_AUTOSAVE_VALUE = 5;
	static final int AUTOSAVE_VALUE_MIN = 1;
	static final int AUTOSAVE_VALUE_MAX = 64000;

	// Hide warnings constants
	static final int HIDE_WARNING_NONE = 0x00000000;
	static final int HIDE_WARNING_BROWSER = 0x00000001;

	// Wizards types
	static final int WIZARD_NONE = 0x00000000;
	static final int WIZARD_NEW_PROJECT = 0x00000001;

	static final int WIZARD_ALL = WIZARD_NEW_PROJECT;

	// Static constants
	static final int MAX_MRU_QUANT = 4;

	static final int UPDATE_CHECK_DAY = 0;
	static final int UPDATE_CHECK_WEEK = 1;
	static final int UPDATE_CHECK_MONTH = 2;

	// Options

	// File name
	String m_strOptionsDirName;
	String m_strOptionsFileName;

	// Frame geometry
	int m_nFrameLeft, m_nFrameTop;
	int m_nFrameWidth, m_nFrameHeight;
	int m_nSplitLocation;
	boolean m_bShowContents;

	// First run parameter
	boolean m_bFirstRun;

	// Proxy parameters
	boolean m_bUseProxy;
	String m_strProxyAddress;
	int m_nProxyPort;
	String m_strFtpProxyAddress;
	int m_nFtpProxyPort;
	String m_strProxyUserID;
	String m_strProxyPassword;

	// View parameters
	boolean m_bUseCache;
	boolean m_bRedirect;

	// Autosave and Autoload parameters
	boolean m_bAutoLoad;
	boolean m_bAutoSave;
	boolean m_bAutoSaveTimer;
	int m_nAutoSaveValue;

	// Hide warnings parameters
	long m_lHideWarnings;

	// Wizards parameters
	long m_lWizards;

	// Remember find and URL parameters
	boolean m_bRememberFind;
	boolean m_bRememberURL;

	// Language parameters
	boolean m_bUseLngFile;
	String  m_strLngFile;

	// Template file
	boolean m_bUseTemplFile;
	String m_strTemplFile;

	// RAS connection parameters
	int m_nConnType;
	String m_strRasEntry;
	String m_strRasUserID;
	String m_strRasPassword;

	boolean m_bAutoDisconnect;

	// Preform PC shutdown after the queue processing
	boolean m_bAutoShutdown;

	// Hide in system tray parameter
	boolean m_bUseTray;

	// Show welcome parameter
	boolean m_bShowWelcome;

	// Show welcome page parameter
	boolean m_bFirstPage;

	// Use skin file
	boolean m_bUseSkinFile;
	String m_strSkinFile;

	// Last used directory name (for New dialog and Copy Project dialog)
	String m_strLastDirName;

	// Last used files directory name for file open/save dialogs
	String m_strLastFilesDir;

	// Last used name of destination directory for Copy Project dialog
	String m_strLastCopyDirName;

	// MRU (Most Recently Used links) list
	Vector<String> m_vMRU;

	// Whether to use internal web browser
	boolean m_bUseInternalWebBrowser;

	// Check for updates option
	boolean m_bCheckForUpdates;
	int     m_nUpdatesCheckInterval;
	Date    m_cUpdateTime;

	// Theme identificator
	int     m_themeId;

	boolean m_bShowHints;
	int     m_nShownHintsGroup;
	boolean m_bShowWC25;

	// Methods

	public WCOptions()
	{
		// Constructor
		initialize();
	}

	private void initialize()
	{
		// Initialize options
		// Dir name
		m_strOptionsDirName = WCClass.getOptionsDirName();

		// File name
		m_strOptionsFileName =
			WCClass.getProductType() == WCClass.WC_PRODUCT_PRO ?
				".webcopier_pro.opt" :
				".webcopier.opt";

		// Frame geometry
		Dimension dimScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The default frame is centred at three quarters of the screen: on 1920x1080 this gives
		// left 240, top 135, width 1440, height 810 and split 480.
		m_nFrameLeft = dimScreenSize.width / 8;
		m_nFrameTop = dimScreenSize.height / 8;
		m_nFrameWidth = dimScreenSize.width * 3 / 4;
		m_nFrameHeight = dimScreenSize.height * 3 / 4;
		m_nSplitLocation = (m_nFrameWidth / 3);
		m_bShowContents = true;

		// First run
		m_bFirstRun = true;

		// Proxy parameters
		m_bUseProxy = false;
		m_strProxyAddress = "";
		m_nProxyPort = DEFAULT_PROXY_PORT;
		m_strFtpProxyAddress = "";
		m_nFtpProxyPort = DEFAULT_FTP_PROXY_PORT;
		m_strProxyUserID = "";
		m_strProxyPassword = "";

		// View parameters
		m_bUseCache = false;
		m_bRedirect = true;

		// Autosave and Autoload parameters
		m_bAutoLoad = true;
		m_bAutoSave = true;
		m_bAutoSaveTimer = true;
		m_nAutoSaveValue = DEFAULT_AUTOSAVE_VALUE;

		// Hide warnings parameters
		m_lHideWarnings = HIDE_WARNING_NONE;

		// Wizards
		m_lWizards = WIZARD_NEW_PROJECT;

		// Remember find and URL parameters
		m_bRememberFind = true;
		m_bRememberURL = true;

		// Language parameters
		m_bUseLngFile = false;
		m_strLngFile = "";

		// Template file
		m_bUseTemplFile = false;
		m_strTemplFile = "";

		// RAS connection parameters
		m_nConnType = 0;
		m_strRasEntry = "";
		m_strRasUserID = "";
		m_strRasPassword = "";

		// Disconnect after download operations
		m_bAutoDisconnect = false;

		// Preform PC shutdown after the queue processing
		m_bAutoShutdown = false;

		// Use system tray
		m_bUseTray = false;

		// Use welcome page
		m_bShowWelcome = true;

		// Use first page
		m_bFirstPage = true;

		// Use skin file
		m_bUseSkinFile = false;
		m_strSkinFile = "";

		// Last used directory (for New dialog and Copy Project dialog)
		m_strLastDirName = "";

		// Last used files directory name for file open/save dialogs
		m_strLastFilesDir = "";

		// Last used name of destination directory for Copy Project dialog
		m_strLastCopyDirName = "";

		// MRU list
		m_vMRU = new Vector<String>();

		// Internal web browser use
		m_bUseInternalWebBrowser = WCClass.s_bAllowInternalWebBrowser;

		// Updates parameters
		m_bCheckForUpdates = true;
		m_nUpdatesCheckInterval = UPDATE_CHECK_WEEK;
		// Epoch start, earlier than any real update time.
		m_cUpdateTime = new Date(0);

		// Theme
		m_themeId = WCThemeManager.getDefaultTheme();

		// Show hints at start-up
		m_bShowHints = true;
		m_nShownHintsGroup = 0;

		// Show 2.5 in hints
		m_bShowWC25 = true;
	}

	/**
	 * Reads fields in exactly the order saveData writes them. The file has no tags or version, so
	 * adding, removing or reordering a field means changing both methods together. Returns false
	 * if the file is missing or a read fails; fields read before the failure keep their new values
	 * and the rest keep their defaults from initialize.
	 */
	public boolean loadData()
	{
		// Load serialized data
		boolean bRetVal = true;

		try
		{
			File fOptionsFile = new File(m_strOptionsDirName, m_strOptionsFileName);
			RandomAccessFile rLoadData = new RandomAccessFile(fOptionsFile, "r");

			// Geometry
			m_nFrameLeft = rLoadData.readInt();
			m_nFrameTop = rLoadData.readInt();
			m_nFrameWidth = rLoadData.readInt();
			m_nFrameHeight = rLoadData.readInt();
			m_nSplitLocation = rLoadData.readInt();
			m_bShowContents = rLoadData.readBoolean();

			// Proxy parameters
			m_bUseProxy = rLoadData.readBoolean();
			m_strProxyAddress = rLoadData.readUTF();
			m_nProxyPort = rLoadData.readInt();
			m_strFtpProxyAddress = rLoadData.readUTF();
			m_nFtpProxyPort = rLoadData.readInt();
			m_strProxyUserID = rLoadData.readUTF();
			m_strProxyPassword = rLoadData.readUTF();

			// View parameters
			m_bUseCache = rLoadData.readBoolean();
			m_bRedirect = rLoadData.readBoolean();

			// Autosave and Autoload parameters
			m_bAutoLoad = rLoadData.readBoolean();
			m_bAutoSave = rLoadData.readBoolean();
			m_bAutoSaveTimer = rLoadData.readBoolean();
			m_nAutoSaveValue = rLoadData.readInt();

			// Hide warnings parameters
			m_lHideWarnings = rLoadData.readLong();

			// Wizards
			m_lWizards = rLoadData.readLong();

			// Remember find and URL parameters
			m_bRememberFind = rLoadData.readBoolean();
			m_bRememberURL = rLoadData.readBoolean();

			// Language parameters
			m_bUseLngFile = rLoadData.readBoolean();
			m_strLngFile = rLoadData.readUTF();

			// Template file
			m_bUseTemplFile = rLoadData.readBoolean();
			m_strTemplFile = rLoadData.readUTF();

			// RAS connection parameters
			m_nConnType = rLoadData.readInt();
			m_strRasEntry = rLoadData.readUTF();
			m_strRasUserID = rLoadData.readUTF();
			m_strRasPassword = rLoadData.readUTF();

			// Disconnect after download
			m_bAutoDisconnect = rLoadData.readBoolean();

			// Preform PC shutdown after the queue processing
			m_bAutoShutdown = rLoadData.readBoolean();

			// Hide in system tray
			m_bUseTray = rLoadData.readBoolean();

			// Show welcome page
			m_bShowWelcome = rLoadData.readBoolean();

			// Show first page
			m_bFirstPage = rLoadData.readBoolean();

			// The stored flag is cleared whenever the internal browser is not allowed.
			if(!WCClass.s_bAllowInternalWebBrowser)
				m_bFirstPage = false;

			// Use skin file
			m_bUseSkinFile = rLoadData.readBoolean();
			m_strSkinFile = rLoadData.readUTF();

			// Last used directory (for New dialog and Copy Project dialog)
			m_strLastDirName = rLoadData.readUTF();

			// Last used files dir
			m_strLastFilesDir = rLoadData.readUTF();

			// Last used name of destination directory for Copy Project dialog
			m_strLastCopyDirName = rLoadData.readUTF();

			// MRU list
			int nVectorSize = rLoadData.readInt();

			// Entries are appended to m_vMRU, so this expects the list as initialize leaves it. A
			// stored count larger than MAX_MRU_QUANT is loaded as is.
			for(int i = 0 ; i < nVectorSize ; i ++)
			{
				String strMRUElement = new String();
				strMRUElement = rLoadData.readUTF();

				m_vMRU.add(strMRUElement);
			}

			// Internal web browser use
			try
			{
				// Fields from here on are optional: a file that ends before them still loads, and
				// any field not reached keeps its default from initialize. New fields must be
				// appended after m_bShowWC25, here and in saveData.
				m_bUseInternalWebBrowser = rLoadData.readBoolean();

				if(!WCClass.s_bAllowInternalWebBrowser)
					m_bUseInternalWebBrowser = false;

				// Updates check parameters and theme
				m_bCheckForUpdates = rLoadData.readBoolean();
				m_nUpdatesCheckInterval = rLoadData.readInt();
				// Stored as milliseconds since the epoch, matching getTime in saveData.
				m_cUpdateTime = new Date(rLoadData.readLong());
				m_themeId = rLoadData.readInt();

				m_bShowHints = rLoadData.readBoolean();
				m_nShownHintsGroup = rLoadData.readInt();
				m_bShowWC25 = rLoadData.readBoolean();
			}
			catch(Exception e)
			{
				// Continue regardless of type of exception
			}

			// Close file
			rLoadData.close();

			// Verify options
			verifyData();
		}
		catch (FileNotFoundException e)
		{
			bRetVal = false;
		}
		catch (IOException e)
		{
			bRetVal = false;
		}

		return bRetVal;
	}

	/**
	 * Writes every field in loadData order. Mode "rw" opens without truncating, so a shorter write
	 * leaves old bytes at the end; loadData stops after the last field it knows, so they are never
	 * read. writeUTF needs strings of at most 65535 encoded bytes, and a longer one fails with an
	 * IOException, returning false with a partly written file. A null string throws
	 * NullPointerException, which is not caught here.
	 */
	public boolean saveData()
	{
		// Save serialized data
		boolean bRetVal = true;

		try
		{
			File fOptionsFile = new File(m_strOptionsDirName, m_strOptionsFileName);
			RandomAccessFile rSaveData = new RandomAccessFile(fOptionsFile, "rw");

			// Geometry
			rSaveData.writeInt(m_nFrameLeft);
			rSaveData.writeInt(m_nFrameTop);
			rSaveData.writeInt(m_nFrameWidth);
			rSaveData.writeInt(m_nFrameHeight);
			rSaveData.writeInt(m_nSplitLocation);
			rSaveData.writeBoolean(m_bShowContents);

			// Proxy parameters
			rSaveData.writeBoolean(m_bUseProxy);
			rSaveData.writeUTF(m_strProxyAddress);
			rSaveData.writeInt(m_nProxyPort);
			rSaveData.writeUTF(m_strFtpProxyAddress);
			rSaveData.writeInt(m_nFtpProxyPort);
			rSaveData.writeUTF(m_strProxyUserID);
			rSaveData.writeUTF(m_strProxyPassword);

			// View parameters
			rSaveData.writeBoolean(m_bUseCache);
			rSaveData.writeBoolean(m_bRedirect);

			// Autosave and Autoload parameters
			rSaveData.writeBoolean(m_bAutoLoad);
			rSaveData.writeBoolean(m_bAutoSave);
			rSaveData.writeBoolean(m_bAutoSaveTimer);
			rSaveData.writeInt(m_nAutoSaveValue);

			// Hide warnings parameters
			rSaveData.writeLong(m_lHideWarnings);

			// Wizards
			rSaveData.writeLong(m_lWizards);

			// Remember find and URL parameters
			rSaveData.writeBoolean(m_bRememberFind);
			rSaveData.writeBoolean(m_bRememberURL);

			// Language parameters
			rSaveData.writeBoolean(m_bUseLngFile);
			rSaveData.writeUTF(m_strLngFile);

			// Template file
			rSaveData.writeBoolean(m_bUseTemplFile);
			rSaveData.writeUTF(m_strTemplFile);

			// RAS connection parameters
			rSaveData.writeInt(m_nConnType);
			rSaveData.writeUTF(m_strRasEntry);
			rSaveData.writeUTF(m_strRasUserID);
			rSaveData.writeUTF(m_strRasPassword);

			// Disconnect after download
			rSaveData.writeBoolean(m_bAutoDisconnect);

			// Preform PC shutdown after the queue processing
			rSaveData.writeBoolean(m_bAutoShutdown);

			// Hide in system tray
			rSaveData.writeBoolean(m_bUseTray);

			// Show welcome page
			rSaveData.writeBoolean(m_bShowWelcome);

			// Show first page
			rSaveData.writeBoolean(m_bFirstPage);

			// Use skin file
			rSaveData.writeBoolean(m_bUseSkinFile);
			rSaveData.writeUTF(m_strSkinFile);

			// Last used directory (for New dialog and Copy Project dialog)
			rSaveData.writeUTF(m_strLastDirName);

			// Last used files dir
			rSaveData.writeUTF(m_strLastFilesDir);

			// Last used name of destination directory for Copy Project dialog
			rSaveData.writeUTF(m_strLastCopyDirName);

			// MRU list
			rSaveData.writeInt(m_vMRU.size());

			for(int i = 0 ; i < m_vMRU.size() ; i ++)
				rSaveData.writeUTF(m_vMRU.get(i));

			// Internal web browser use
			rSaveData.writeBoolean(m_bUseInternalWebBrowser);

			// Updates check parameters and theme
			rSaveData.writeBoolean(m_bCheckForUpdates);
			rSaveData.writeInt(m_nUpdatesCheckInterval);
			rSaveData.writeLong(m_cUpdateTime.getTime());
			rSaveData.writeInt(m_themeId);

			rSaveData.writeBoolean(m_bShowHints);
			rSaveData.writeInt(m_nShownHintsGroup);
			rSaveData.writeBoolean(m_bShowWC25);

			// Close file
			rSaveData.close();
		}
		catch (FileNotFoundException e)
		{
			bRetVal = false;
		}
		catch (IOException e)
		{
			bRetVal = false;
		}

		return bRetVal;
	}

	/**
	 * Only -nobrowser, in any case, is recognised; other arguments are ignored. It changes the
	 * field in memory only, so it must run after loadData, or the loaded value replaces it. A
	 * later saveData stores the override.
	 */
	public void overrideData(String[] args)
	{
		// Check command-line parameters
		if(args == null)
			return;

		for(int i = 0 ; i < args.length ; i ++)
		{
			// Check params
			if(args[i].compareToIgnoreCase("-nobrowser") == 0)
				m_bUseInternalWebBrowser = false;
		}
	}

	public Rectangle getFrameRect()
	{
		// Get frame rectangle
		return new Rectangle(m_nFrameLeft, m_nFrameTop, m_nFrameWidth, m_nFrameHeight);
	}

	public void setFrameRect(Rectangle rect)
	{
		// Set frame rectangle
		m_nFrameLeft = rect.x;
		m_nFrameTop = rect.y;
		m_nFrameWidth =  rect.width;
		m_nFrameHeight =  rect.height;
	}

	public int getSplitLocation()
	{
		// Get split location
		return m_nSplitLocation;
	}

	public void setSplitLocation(int nLocation)
	{
		// Set split location
		m_nSplitLocation = nLocation;
	}

	public boolean getShowContents()
	{
		// Get show contents flag
		return m_bShowContents;
	}

	public void setShowContents(boolean bShowContents)
	{
		// Set show contents flag
		m_bShowContents = bShowContents;
	}

	/**
	 * Theme ids outside 1 to 17 fall back to the default theme; other loaded values are not
	 * range-checked.
	 */
	private void verifyData()
	{
		// Check for valid values
		if(m_themeId < 1 || m_themeId > 17)
			m_themeId = WCThemeManager.getDefaultTheme();
	}

	public boolean useProxy()
	{
		return m_bUseProxy;
	}

	public String getProxyAddress()
	{
		return m_strProxyAddress;
	}

	public String getProxyPort()
	{
		return Integer.toString(m_nProxyPort);
	}

	public String getProxyUserID()
	{
		return m_strProxyUserID;
	}

	public String getProxyPassword()
	{
		return m_strProxyPassword;
	}

	public String getFtpProxyAddress()
	{
		return m_strFtpProxyAddress;
	}

	public String getFtpProxyPort()
	{
		return Integer.toString(m_nFtpProxyPort);
	}

	public boolean getUseCache()
	{
		// Get use cache flag
		return m_bUseCache;
	}

	public boolean getAllowRedirect()
	{
		// Allow redirection at HTML viewer
		return m_bRedirect;
	}

	/**
	 * True when the WIZARD_NEW_PROJECT bit is set, whatever the other bits hold.
	 */
	public boolean getNewProjectWizard()
	{
		// Show the new project wizard?
		return (m_lWizards & WIZARD_NEW_PROJECT) == WIZARD_NEW_PROJECT;
	}

	public boolean getShowWelcome()
	{
		// Show the welcome page at start-up?
		return m_bShowWelcome;
	}

	public boolean getShowFirstPage()
	{
		// Show the first HTTP page at start-up?
		return m_bFirstPage;
	}

	public boolean getUseInternalWebBrowser()
	{
		return m_bUseInternalWebBrowser;
	}

	public boolean getCheckForUpdates()
	{
		return m_bCheckForUpdates;
	}

	public int getUpdatesCheckInterval()
	{
		return m_nUpdatesCheckInterval;
	}

	public Date getUpdateTime()
	{
		return m_cUpdateTime;
	}

	public boolean isAutoDownloadOption()
	{
		return false;
	}

	public boolean isScheduledDownload()
	{
		return false;
	}

	/**
	 * Copies every field but m_vMRU, which keeps this object's entries. Strings and m_cUpdateTime
	 * are shared with copySource, not cloned; a Date is mutable, so changing it through one object
	 * shows in both.
	 */
	public void copyOptions(WCOptions copySource)
	{
		// Initialize options and copy
		// Dir name
		m_strOptionsDirName = copySource.m_strOptionsDirName;

		// File name
		m_strOptionsFileName = copySource.m_strOptionsFileName;

		// Frame geometry
		m_nFrameLeft = copySource.m_nFrameLeft;
		m_nFrameTop = copySource.m_nFrameTop;
		m_nFrameWidth = copySource.m_nFrameWidth;
		m_nFrameHeight = copySource.m_nFrameHeight;
		m_nSplitLocation = copySource.m_nSplitLocation;
		m_bShowContents = copySource.m_bShowContents;

		// First run
		m_bFirstRun = copySource.m_bFirstRun;

		// Proxy parameters
		m_bUseProxy = copySource.m_bUseProxy;
		m_strProxyAddress = copySource.m_strProxyAddress;
		m_nProxyPort = copySource.m_nProxyPort;
		m_strFtpProxyAddress = copySource.m_strFtpProxyAddress;
		m_nFtpProxyPort = copySource.m_nFtpProxyPort;
		m_strProxyUserID = copySource.m_strProxyUserID;
		m_strProxyPassword = copySource.m_strProxyPassword;

		// View parameters
		m_bUseCache = copySource.m_bUseCache;
		m_bRedirect = copySource.m_bRedirect;

		// Autosave and Autoload parameters
		m_bAutoLoad = copySource.m_bAutoLoad;
		m_bAutoSave = copySource.m_bAutoSave;
		m_bAutoSaveTimer = copySource.m_bAutoSaveTimer;
		m_nAutoSaveValue = copySource.m_nAutoSaveValue;

		// Hide warnings parameters
		m_lHideWarnings = copySource.m_lHideWarnings;

		// Wizards
		m_lWizards = copySource.m_lWizards;

		// Remember find and URL parameters
		m_bRememberFind = copySource.m_bRememberFind;
		m_bRememberURL = copySource.m_bRememberURL;

		// Language parameters
		m_bUseLngFile =  copySource.m_bUseLngFile;
		m_strLngFile = copySource.m_strLngFile;

		// Template file
		m_bUseTemplFile = copySource.m_bUseTemplFile;
		m_strTemplFile = copySource.m_strTemplFile;

		// RAS connection parameters
		m_nConnType = copySource.m_nConnType;
		m_strRasEntry = copySource.m_strRasEntry;
		m_strRasUserID = copySource.m_strRasUserID;
		m_strRasPassword = copySource.m_strRasPassword;

		// Disconnect after download
		m_bAutoDisconnect = copySource.m_bAutoDisconnect;

		// Preform PC shutdown after the queue processing
		m_bAutoShutdown = copySource.m_bAutoShutdown;

		// Hide in system tray
		m_bUseTray = copySource.m_bUseTray;

		// Show welcome page
		m_bShowWelcome = copySource.m_bShowWelcome;

		// Show first page
		m_bFirstPage = copySource.m_bFirstPage;

		// Use skin file
		m_bUseSkinFile = copySource.m_bUseSkinFile;
		m_strSkinFile = copySource.m_strSkinFile;

		// Last used directory (for New dialog and Copy Project dialog)
		m_strLastDirName = copySource.m_strLastDirName;

		// Last used files dir
		m_strLastFilesDir = copySource.m_strLastFilesDir;

		// Last used name of destination directory for Copy Project dialog
		m_strLastCopyDirName = copySource.m_strLastCopyDirName;

		// Internal web browser use
		m_bUseInternalWebBrowser = copySource.m_bUseInternalWebBrowser;

		// Updates check parameters, time and theme
		m_bCheckForUpdates = copySource.m_bCheckForUpdates;
		m_nUpdatesCheckInterval = copySource.m_nUpdatesCheckInterval;
		m_cUpdateTime = copySource.m_cUpdateTime;
		m_themeId = copySource.m_themeId;

		m_bShowHints = copySource.m_bShowHints;
		m_nShownHintsGroup = copySource.m_nShownHintsGroup;
		m_bShowWC25 = copySource.m_bShowWC25;
	}

	public int getMRUquant()
	{
		// Get MRU quantity
		return m_vMRU.size();
	}

	/**
	 * An out-of-range index yields an empty string rather than an exception.
	 */
	public String getMRUlink(int nIndex)
	{
		// Get MRU link at specified index
		if(nIndex < 0 || nIndex > getMRUquant() - 1)
			return "";

		return m_vMRU.get(nIndex);
	}

	/**
	 * Moves strLink to the front, first dropping any entry that matches it ignoring case, and
	 * keeps at most MAX_MRU_QUANT entries. With [a, b, c, d] and new e, nStart is min(3, 2) = 2;
	 * the shifts give [a, a, b, c], then e goes in front, giving [e, a, b, c], and d falls off.
	 */
	public void addMRUlink(String strLink)
	{
		// Add MRU link
		// Check for such link and remove
		int nRet = findMRUlink(strLink);

		if(nRet != -1)
			deleteMRUlink(nRet);

		// Check count
		int nCount = getMRUquant();
		int nMax = MAX_MRU_QUANT - 1;

		// nStart is the last index that still moves, at most MAX_MRU_QUANT - 2, so the last slot
		// is overwritten and never pushed further. With [a, b], nStart is 1: b is appended, a
		// moves to slot 1, and the new link takes slot 0. The cap only holds if the list starts
		// with four entries or fewer.
		int nStart = Math.min(nCount - 1, nMax - 1);

		// Assign last count elements to next place (sort of thing)
		for(int n = nStart ; n >= 0 ; n --)
		{
			String strCurrent = m_vMRU.get(n);

			if(n + 1 <= nCount - 1)
				m_vMRU.set(n + 1, strCurrent);
			else
				m_vMRU.add(strCurrent);
		}

		// Insert link
		if(nCount > 0)
			m_vMRU.set(0, strLink);
		else
			m_vMRU.add(strLink);
	}

	/**
	 * Shifts later entries down one slot and drops the last, the same result as removing at
	 * nIndex: deleting 1 from [a, b, c] gives [a, c]. An out-of-range index does nothing.
	 */
	public void deleteMRUlink(int nIndex)
	{
		// Delete MRU link at specified index
		if(nIndex < 0 || nIndex > getMRUquant() - 1)
			return;

		// Assign only next count elements to previous place (sort of thing)
		int nCount = getMRUquant();

		for(int n = nIndex ; n < nCount - 1 ; n ++)
		{
			String strCurrent = m_vMRU.get(n + 1);

			m_vMRU.set(n, strCurrent);
		}

		// Remove last link
		if(nCount > 0)
			m_vMRU.remove(nCount - 1);
	}


	/**
	 * Returns the index of the first entry equal to strLink ignoring case, or -1. strLink must not
	 * be null.
	 */
	public int findMRUlink(String strLink)
	{
		// Find MRU link
		int nRetVal = -1;
		int nCount = getMRUquant();

		for(int n = 0 ; n < nCount ; n ++)
		{
			String strMRUlink = m_vMRU.get(n);

			if(strLink.compareToIgnoreCase(strMRUlink) == 0)
			{
				nRetVal = n;
				break;
			}
		}

		return nRetVal;
	}

	public void deleteAllMRUlinks()
	{
		// Delete all MRU links in the list
		m_vMRU.removeAllElements();
	}

	public boolean getAutoLoad()
	{
		// Get AutoLoad flag
		return m_bAutoLoad;
	}

	public boolean getAutoSave()
	{
		// Get AutoSave flag
		return m_bAutoSave;
	}

	public String getLastDirName()
	{
		// Get last used directory name
		return m_strLastDirName;
	}

	/**
	 * Must not be null, since saveData writes it with writeUTF.
	 */
	public void setLastDirName(String strDirName)
	{
		// Set last used directory name
		m_strLastDirName = strDirName;
	}
}
