/*
 * Holds every setting of one download project and answers the questions a download run asks of
 * them: file size and total size limits, whether an extension belongs to a category, and whether a
 * URL is included or excluded by the user's filters. initialize() fills the defaults, including
 * one vector of WCFileExt entries per file category built from the built-in extension arrays and
 * an empty list of WCUrlFilter rules. saveData/loadData and saveAddData/loadAddData stream the
 * fields through a RandomAccessFile in one fixed order. The extension lists are stored only as
 * differences from the built-in arrays, so loading relies on the vectors already holding those
 * defaults. identicalProjectData and copyProjectData compare and deep-copy two projects field by
 * field, and the nested classes model one extension entry, one agent choice for a list control and
 * one URL filter rule.
 */
package wc;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

/**
 * Mutable settings object whose m_ fields are package-visible. The methods here keep the persisted
 * form, the comparison and the copy in step with each other, so a new field has to be added to
 * initialize, saveData/loadData (or the Add pair), identicalProjectData and copyProjectData to
 * take part in all four.
 */
public class WCProject {
	/**
	 * Count of reserved ints written, read and copied for m_nExpansion; initialize allocates that
	 * array with a literal 10, so the two sizes have to stay equal or saveData, loadData and
	 * copyProjectData index past its end.
	 */
	static final int PROJECT_FUTURE_DATA = 10;
	/**
	 * Size of the m_strStartURL array; copyProjectData copies every slot, while saving, loading
	 * and comparing use only the first m_nUrlQuant of them.
	 */
	static final int PROJECT_MAX_URL_QUANT = 100;
	static final int PROJECT_MAX_THREAD_QUANT = 100;
	static final int KB =1024;
	/**
	 * MB is 1024*1024 = 1,048,576 bytes, so the default disk limit 100.0*MB is 104,857,600 and the
	 * default file size limit 1.0*MB is 1,048,576.
	 */
	static final int MB =KB*KB;

	// Tree update mode
	static final int TREE_FREEZE = 0;
	static final int TREE_EXPAND_ALL = 1;
	static final int TREE_COLLAPSE_ALL = 2;
	static final int TREE_EXPAND_LEVELS = 3;
	/**
	 * initialize starts the tree in TREE_EXPAND_LEVELS mode with this many levels in
	 * m_nTreeExpLevels.
	 */
	static final int DEFAULT_EXP_LEVELS = 1;
	/**
	 * Default for m_nTreeFilesLimit; initialize also turns m_bTreeLimitFiles on, so this limit is
	 * active from the start.
	 */
	static final int DEFAULT_FILES_LIMIT = 10000;

	// Tree commands
	static final int TREE_CMD_EXPAND = 0;
	static final int TREE_CMD_COLLAPSE = 1;
	static final int TREE_CMD_ROOT = 2;

	// Search method
	static final int SMETHOD_BALANCED = 0;
	static final int SMETHOD_RECURSIVE = 1;

	// Directory structure
	static final int DIRSTRUCT_RELATIVE = 0;
	static final int DIRSTRUCT_URL = 1;
	static final int DIRSTRUCT_ONE = 2;

	// Project update mode
	static final int UPDATE_CHANGED = 0;
	static final int UPDATE_ALWAYS = 1;
	static final int UPDATE_NEVER = 2;

	// Convert links
	static final int CONVERT_LINKS_NONE = 0;
	static final int CONVERT_LINKS_DOWNLOAD = 1;
	static final int CONVERT_LINKS_ALL = 2;

	// Connection settings
	static final int CONNECTION_TIMEOUT = 60;
	/**
	 * Bounds for m_nTimeout, whose default is CONNECTION_TIMEOUT; setTimeout stores its argument
	 * as given and does not clamp it to this range.
	 */
	static final int CONNECTION_TIMEOUT_MIN = 10;
	static final int CONNECTION_TIMEOUT_MAX = 600;
	/**
	 * Default for m_nRetries, with its bounds; getRetriesNumber returns the stored value
	 * unchanged.
	 */
	static final int CONNECTION_RETRIES = 1;
	static final int CONNECTION_RETRIES_MIN = 0;
	static final int CONNECTION_RETRIES_MAX = 100;

	// Levels limit
	static final int LEVELS_LIMIT_MIN = 0;
	static final int LEVELS_LIMIT_MAX = 32000;
	/**
	 * Defaults for m_nMaxLevels and m_nMaxOffsiteLevels; the limits take effect only through
	 * m_bLimitLevels and m_bLimitOffsiteLevels, which initialize leaves false.
	 */
	static final int LEVELS_LIMIT_ONSITE_DEF = 3;
	static final int LEVELS_LIMIT_OFFSITE_DEF = 1;

	// Agent IDs
	static final int AID_WEBCOPIER = 0;
	static final int AID_ANON = 1;
	static final int AID_IE = 2;
	static final int AID_NETSCAPE = 3;
	static final int AID_OPERA = 4;
	static final int AID_USER = 5;
	static final int AID_SAFARI_MAC = 6;
	static final int AID_SAFARI_IPHONE = 7;
	static final int AID_SAFARI_IPAD = 8;
	static final int AID_CHROME = 9;
	static final int AID_FIREFOX = 10;
	static final int AID_EDGE = 11;

	/**
	 * m_nAgentIDVersion holds a version scaled by AIDVER_MULT, so the default AIDVER_DEFAULT *
	 * AIDVER_MULT is 6 * 1000 = 6000.
	 */
	static final int AIDVER_DEFAULT = 6;
	static final int AIDVER_MULT = 1000;

	/**
	 * Entries for a list control, shown by their name through toString. The list order differs
	 * from the AID_ numbering (Chrome is third in the list but has id 9), so a selection maps to
	 * m_nAgentIDType through the item's id field, not its position. A null version marks an entry
	 * without a version string.
	 */
	public static final WCAgentComboboxItem wcAgentsList[] = {
		new WCAgentComboboxItem("WebCopier", AID_WEBCOPIER, null),
		new WCAgentComboboxItem("Anonymous", AID_ANON, null),
		new WCAgentComboboxItem("Chrome", AID_CHROME, "122.0"),		
		new WCAgentComboboxItem("Firefox", AID_FIREFOX, "121.0"),
		new WCAgentComboboxItem("Microsoft Edge", AID_EDGE, "122.0"),		
		new WCAgentComboboxItem("Safari / macOS", AID_SAFARI_MAC, "16.5"),
		new WCAgentComboboxItem("Safari / iPhone", AID_SAFARI_IPHONE, null),
		new WCAgentComboboxItem("Safari / iPad", AID_SAFARI_IPAD, null),		
		new WCAgentComboboxItem("Opera", AID_OPERA, "108.0"),
		new WCAgentComboboxItem("Microsoft Internet Explorer", AID_IE, "11"),
		new WCAgentComboboxItem("Netscape Communicator", AID_NETSCAPE, "4.79"),
		new WCAgentComboboxItem("User defined", AID_USER, null),
	};

	// Default file names
	static final String DEFAULT_HTML_FILENAME = "default.htm";
	/**
	 * Unlike DEFAULT_HTML_FILENAME this ends in a dot with no extension after it.
	 */
	static final String DEFAULT_FILENAME = "default.";
	static final String DEFAULT_HTML_EXTENSION = ".htm";
	static final String DEFAULT_HTML_EXTENSION_NO_DOT = "htm";
	static final String DEFAULT_CSS_EXTENSION = ".css";
	static final String JAVA_EXT_TEXT = "js";
	static final String JAVA_EXT_BIN = "class";
	static final String SHOCKWAVE_EXT = "swf";
	static final String CSS_EXT_TEXT = "css";

	// File extension record commands
	static final byte FILE_EXT_EXCLUDE = 0;
	/**
	 * Command byte of each extension record in the project file: saveFileExtensions writes INCLUDE
	 * or EXCLUDE for a user entry according to its enabled flag and REMOVE for a default missing
	 * from the vector, and loadFileExtensions applies them in that sense. The byte values are part
	 * of the stored format.
	 */
	static final byte FILE_EXT_INCLUDE = 1;
	static final byte FILE_EXT_REMOVE = 2;

	// Project file extension
	static final String DEFAUL_PROJECT_EXT = "wcj";

	// Default log file extension
	static final String DEFAUL_LOGFILE_EXT = "log";

	/**
	 * Built-in extension lists per category. They seed the vectors in initialize and are also the
	 * baseline saveFileExtensions compares against, so a saved file holds only differences from
	 * them; editing an array changes what any saved file loads into.
	 */
	String strHtmlDefExt[] = { "htm", "html", "shtm", "shtml", "htms", "htmlx", "asp",
								"pl", "stm", "stml", "idc", "htx", "xsp", "css", "xml",
								"rxml", "cfm", "cgi", "htmp", "php", "php3", "nsf", "jsp",
								"aspx", "htc" };
	String strImageDefExt[] = { "gif", "jpg", "jpeg", "png", "bmp", "tif", "tiff", "xbm", "fif" };
	String strAudioDefExt[] = { "au", "wav", "mid", "midi", "mp3", "m3u", "riff", "mp2" };
	String strVideoDefExt[] = { "mpg", "mpeg", "avi", "ani", "mov", "fli", "flc", "flv", "m4v", "mp4", "wmv" };
	String strJavaDefExt[] = { JAVA_EXT_TEXT, JAVA_EXT_BIN };
	String strDocumentDefExt[] = { "doc", "pdf", "txt", "text", "wrl", "xls", "xlw" };
	String strArchiveDefExt[] = { "zip", "arc", "gz", "z", "arj", "lha", "lay", "lei", "rar", "cab", "tar" };
	String strOtherDefExt[] = { SHOCKWAVE_EXT, "exe" };
	/**
	 * Fixed list read only by isPureHtmlExtension; unlike m_vHtmlExt it cannot be edited per
	 * project.
	 */
	String strPureHtmlExt[] = { "htm", "html", "shtm", "shtml", "css", "htc" };

	/**
	 * Holds PROJECT_MAX_URL_QUANT slots, all set to an empty string by initialize, so unused slots
	 * read as empty rather than null.
	 */
	String m_strStartURL[];
	/**
	 * Number of start URLs in use; saveData, loadData and identicalProjectData loop over exactly
	 * this many slots.
	 */
	int m_nUrlQuant;
	boolean m_bSingleURL;
	String m_strUserID;
	String m_strPassword;
	String m_strProjectDir;
	String m_strProjectTitle;
	int m_nThreadsQuant;
	int m_nFileTypes;
	boolean m_bOffsiteLinks;
	boolean m_bMaxDiskSpace;
	/**
	 * Byte limit compared with the document's total size in checkTotalSize, applied only while
	 * m_bMaxDiskSpace is set.
	 */
	double m_dMaxDiskSpace;
	boolean m_bMaxFilesQuant;
	int m_nMaxFilesQuant;
	boolean m_bMaxFileSize;
	/**
	 * Per-file byte limits used by checkMaxFileSize and checkMinFileSize only while their flags
	 * are set; the default minimum of 0 excludes nothing.
	 */
	double m_dMaxFileSize;
	boolean m_bMinFileSize;
	double m_dMinFileSize;
	boolean m_bTotalTime;
	/**
	 * Minutes, as the default of 120 for two hours shows, returned by getTotalTimeMin and active
	 * only with m_bTotalTime.
	 */
	int m_nTotalTime;
	int m_nTreeUpdateState;
	int m_nTreeExpLevels;
	int m_nTreeFileTypes;
	boolean m_bTreeInitialize;
	boolean m_bUseExtBrowser;
	boolean m_bTreeLimitFiles;
	int m_nTreeFilesLimit;
	int m_nSearchMethod;
	int m_nDirStructure;
	int m_nUpdateMethod;
	int m_nConvLinksMethod;
	int m_nTimeout;
	int m_nRetries;
	boolean m_bLimitLevels;
	int m_nMaxLevels;
	boolean m_bLimitOffsiteLevels;
	int m_nMaxOffsiteLevels;
	boolean m_bGoDownOnly;
	int m_nProtocol;
	boolean m_bDetailedPreview;
	boolean m_bKeepHtml;
	int m_nAgentIDType;
	/**
	 * Scaled by AIDVER_MULT, as described at AIDVER_DEFAULT.
	 */
	int m_nAgentIDVersion;
	String m_strAgentID;
	int m_nDownloadStatus;
	/**
	 * Reserved values saved, loaded and copied as PROJECT_FUTURE_DATA ints; initialize zeroes
	 * them.
	 */
	int m_nExpansion[];
	/**
	 * One vector per category, each entry an extension with its enabled flag and optional size
	 * limits. Only initialize replaces these vector objects; clean, copyFileExtensions and
	 * loadFileExtensions change their contents in place.
	 */
	Vector<WCFileExt> m_vHtmlExt;
	Vector<WCFileExt> m_vImageExt;
	Vector<WCFileExt> m_vAudioExt;
	Vector<WCFileExt> m_vVideoExt;
	Vector<WCFileExt> m_vJavaExt;
	Vector<WCFileExt> m_vDocumentExt;
	Vector<WCFileExt> m_vArchiveExt;
	Vector<WCFileExt> m_vOtherExt;
	/**
	 * User URL rules evaluated together by checkUrlFilters and persisted by saveUrlFilters and
	 * loadUrlFilters.
	 */
	Vector<WCUrlFilter> m_vUrlFilters;
	String m_strLastDownloadDir;
	String m_strDefFileName;
	boolean m_bReport;
	boolean m_bRenameHTML;
	boolean m_bPageBreak;
	boolean m_bHtmlLogin;
	boolean m_bHtmlForms;
	boolean m_bZipProject;
	boolean m_bZipFiles;
	String m_strZipPassword;
	boolean m_bFastParsing;
	boolean m_bKeepQuery;
	int m_nDownldPause;
	boolean m_bImageAlways;
	boolean m_bNonHtmlAlways;
	String m_strRefererURL;
	boolean m_bDelOutdated;
	boolean m_bConvertWhenDwnld;
	int m_nConvLinksStyle;
	String m_strISW_ServerUrl;
	/**
	 * Filled lazily by getProjectSyncId when empty; saved and loaded through saveAddData and
	 * loadAddData.
	 */
	String m_strProjectSyncId;
	boolean m_bUseIntermediateZip;
	/**
	 * Byte size; the default 20*1024*1024 is 20,971,520.
	 */
	int m_nUseIntermediateZipMaxSize;
	boolean m_bDownloadImagesFirst;
	boolean m_bOptimizeForLargeDownload;

	/**
	 * Every field is set by initialize, so a new project starts from the defaults and loadData can
	 * apply stored differences on top of them.
	 */
	public WCProject() {
		initialize();
	}

	/**
	 * Resets every setting to its default. The keep-query, images-first and large-download flags
	 * depend on WCClass.getProductType at the moment of the call. The extension vectors are
	 * recreated and refilled from the built-in arrays, and the URL filter list is recreated empty.
	 */
	public void initialize() {
		int nIndex;

		// clean checks each vector for null, which matters on the first call from the constructor,
		// when none of them exist yet.
		clean();

		// A fresh array, so no URL from an earlier state survives a reset.
		m_strStartURL = new String[PROJECT_MAX_URL_QUANT];

		for( nIndex =0; nIndex < PROJECT_MAX_URL_QUANT; nIndex++ )
			m_strStartURL [ nIndex ] ="";

		// One URL in use, in single-URL mode, with an empty address.
		m_nUrlQuant =1;
		m_bSingleURL =true;
		m_strUserID ="";
		m_strPassword ="";
		m_strProjectDir ="";
		m_strProjectTitle ="";

		m_nThreadsQuant =5;

		m_nFileTypes =WCDocNode.FT_ALL;
		m_bOffsiteLinks =false;

		m_bMaxDiskSpace =false;
		m_dMaxDiskSpace =100.0*MB;

		m_bMaxFilesQuant =false;
		m_nMaxFilesQuant =1000;

		m_bMaxFileSize =false;
		m_dMaxFileSize =1.0*MB;

		m_bMinFileSize =false;
		m_dMinFileSize =0;

		m_bTotalTime =false;
		m_nTotalTime =120;		// Two hours

		m_nTreeUpdateState =TREE_EXPAND_LEVELS;
		m_nTreeExpLevels =DEFAULT_EXP_LEVELS;
		m_nTreeFileTypes =WCDocNode.FT_ALL;
		m_bTreeInitialize =false;
		m_bUseExtBrowser = false;
		m_bTreeLimitFiles =true;
		m_nTreeFilesLimit =DEFAULT_FILES_LIMIT;

		m_nSearchMethod =SMETHOD_BALANCED;
		m_nDirStructure =DIRSTRUCT_RELATIVE;
		m_nUpdateMethod =UPDATE_CHANGED;
		m_nConvLinksMethod =CONVERT_LINKS_DOWNLOAD;
		m_nTimeout =CONNECTION_TIMEOUT;
		m_nRetries =CONNECTION_RETRIES;

		m_bLimitLevels =false;
		m_nMaxLevels = LEVELS_LIMIT_ONSITE_DEF;
		m_bLimitOffsiteLevels =false;
		m_nMaxOffsiteLevels =LEVELS_LIMIT_OFFSITE_DEF;

		m_bGoDownOnly =false;
		m_nProtocol =WCUrl.PROTOCOL_TYPE_ALL;	// Force all protocols
		m_bDetailedPreview =false;
		m_bKeepHtml =false;

		m_nDownloadStatus =WCDoc.DOWNLOAD_UNDEFINED;

		m_nAgentIDType =AID_WEBCOPIER;
		m_nAgentIDVersion =AIDVER_DEFAULT * AIDVER_MULT;
		m_strAgentID ="";

		m_strProjectDir ="";

		// The literal 10 matches PROJECT_FUTURE_DATA, the count used when saving, loading and
		// copying these values.
		m_nExpansion =new int[10];

		for( nIndex =0; nIndex < 10; nIndex++)
			m_nExpansion [ nIndex ] =0;

		// Each entry starts enabled with no size limits; saveFileExtensions builds its baseline
		// the same way, so a fresh project saves zero extension records per category.
		m_vHtmlExt =new Vector<WCFileExt>();
		initializeFileExtensions( m_vHtmlExt, strHtmlDefExt );

		m_vImageExt =new Vector<WCFileExt>();
		initializeFileExtensions( m_vImageExt, strImageDefExt );

		m_vAudioExt =new Vector<WCFileExt>();
		initializeFileExtensions( m_vAudioExt, strAudioDefExt );

		m_vVideoExt =new Vector<WCFileExt>();
		initializeFileExtensions( m_vVideoExt, strVideoDefExt );

		m_vJavaExt =new Vector<WCFileExt>();
		initializeFileExtensions( m_vJavaExt, strJavaDefExt );

		m_vDocumentExt =new Vector<WCFileExt>();
		initializeFileExtensions( m_vDocumentExt, strDocumentDefExt );

		m_vArchiveExt =new Vector<WCFileExt>();
		initializeFileExtensions( m_vArchiveExt, strArchiveDefExt );

		m_vOtherExt =new Vector<WCFileExt>();
		initializeFileExtensions( m_vOtherExt, strOtherDefExt );

		m_vUrlFilters =new Vector<WCUrlFilter>();

		m_strLastDownloadDir ="";
		m_strDefFileName =DEFAULT_HTML_FILENAME;

		m_bReport =false;
		m_bHtmlLogin =false;
		m_bHtmlForms =false;

		m_bRenameHTML =true;
		m_bPageBreak =false;

		m_bZipProject =false;
		m_bZipFiles =false;
		m_strZipPassword ="";

		m_bFastParsing =false;

		// Only the PRO product keeps query strings by default; loadData sets this flag true after
		// reading, whatever was stored.
		if( WCClass.getProductType() == WCClass.WC_PRODUCT_PRO )
			m_bKeepQuery =true;
			else
			m_bKeepQuery =false;

		m_nDownldPause =0;

		m_bImageAlways =true;
		m_bNonHtmlAlways =true;

		m_strRefererURL ="";
		m_bDelOutdated =true;

		m_bConvertWhenDwnld =true;
		m_strISW_ServerUrl ="";

		m_strProjectSyncId = "";

		m_bUseIntermediateZip =true;
		m_nUseIntermediateZipMaxSize = (20*1024*1024);	// 20MB

		// On only for the PRO product; loadAddData clears this flag and the next one again for
		// other products even when a saved file has them set.
		if( WCClass.getProductType() == WCClass.WC_PRODUCT_PRO )
			m_bDownloadImagesFirst =true;
			else
			m_bDownloadImagesFirst =false;

		if( WCClass.getProductType() == WCClass.WC_PRODUCT_PRO )
			m_bOptimizeForLargeDownload =true;
			else
			m_bOptimizeForLargeDownload =false;
	}

	/**
	 * Empties the extension vectors and the URL filter list in place, skipping any that are still
	 * null; scalar settings and the start URLs are left as they are.
	 */
	public void clean() {
		cleanFileExtensions( m_vHtmlExt );
		cleanFileExtensions( m_vImageExt );
		cleanFileExtensions( m_vAudioExt );
		cleanFileExtensions( m_vVideoExt );
		cleanFileExtensions( m_vJavaExt );
		cleanFileExtensions( m_vDocumentExt );
		cleanFileExtensions( m_vArchiveExt );
		cleanFileExtensions( m_vOtherExt );

		if( m_vUrlFilters != null )
			m_vUrlFilters.removeAllElements();
	}

	public String getDefFileName() {
		return m_strDefFileName;
	}

	/**
	 * Reads the slot without checking nIndex against m_nUrlQuant: slots past the count hold empty
	 * strings from initialize or whatever copyProjectData copied, and an index outside 0 to
	 * PROJECT_MAX_URL_QUANT-1 throws ArrayIndexOutOfBoundsException.
	 */
	public String getProjectURL( int nIndex ) {
		return m_strStartURL [ nIndex ];
	}

	public int getTimeout() {
		return m_nTimeout;
	}

	public void setTimeout( int nTimeout ) {
		m_nTimeout =nTimeout;
	}

	public int getRetriesNumber() {
		return m_nRetries;
	}

	public boolean getRenameHTML() {
		return m_bRenameHTML;
	}

	public boolean getDetailedPreview() {
		return m_bDetailedPreview;
	}

	public boolean getOffsiteLinks() {
		return m_bOffsiteLinks;
	}

	public int getFileTypes() {
		return m_nFileTypes;
	}

	public boolean limitLevels() {
		return m_bLimitLevels;
	}

	public int getMaxLevels() {
		return m_nMaxLevels;
	}

	public boolean limitOffsiteLevels() {
		return m_bLimitOffsiteLevels;
	}

	public int getMaxOffsiteLevels() {
		return m_nMaxOffsiteLevels;
	}

	public boolean goDownOnly() {
		return m_bGoDownOnly;
	}

	public int getSearchMethod() {
		return m_nSearchMethod;
	}

	public int getProjectUpdateMethod() {
		return m_nUpdateMethod;
	}

	public int getConvLinksMethod() {
		return m_nConvLinksMethod;
	}

	public void setConvLinksMethod( int nConvLinksMethod  ) {
		m_nConvLinksMethod =nConvLinksMethod;
	}

	public int getDirStructure() {
		return m_nDirStructure;
	}

	public boolean getKeepHtmlFiles() {
		return m_bKeepHtml;
	}

	public int getDownldPauseSetting() {
		return m_nDownldPause;
	}

	public boolean getHtmlForms() {
		return m_bHtmlForms;
	}

	public boolean getHtmlLogin() {
		return m_bHtmlLogin;
	}

	public boolean getUseExtBrowser() {
		return m_bUseExtBrowser;
	}

	/**
	 * Replaces the vector's contents with one new enabled entry per string, in array order, with
	 * both size flags off and sizes 0; an empty array leaves the vector empty.
	 */
	protected void initializeFileExtensions( Vector<WCFileExt> vector, String strExt[] ) {
		WCFileExt wcExt;
		int nIndex, nMax;

		vector.removeAllElements();

		nMax =strExt.length;

		for(nIndex =0; nIndex < nMax; nIndex++ ) {
			wcExt =new WCFileExt();

			wcExt.m_strExt =strExt[ nIndex ];
			wcExt.m_bEnabled =true;

			vector.add( wcExt );
		}
	}

	/**
	 * Null-safe clear, used by clean before initialize has created the vectors.
	 */
	protected void cleanFileExtensions( Vector vector ) {
		if( vector != null )
			vector.removeAllElements();
	}

	/**
	 * Order-sensitive comparison: lists with the same entries in a different order are unequal.
	 * Names are compared ignoring case and sizes as exact doubles, so [htm, HTML] and [HTM, html]
	 * with equal flags are equal while [htm, html] and [html, htm] are not. A null element on
	 * either side gives false, even when both sides hold null at that index.
	 */
	protected boolean compareFileExtensions( Vector vector1, Vector vector2 ) {
		int nQuantity1, nQuantity2, nIndex;
		WCFileExt wcExt1, wcExt2;

		if( ( nQuantity1 =vector1.size() ) != ( nQuantity2 =vector2.size() ) )
			return false;

		for( nIndex =0; nIndex < nQuantity1; nIndex++ ) {
			if( ( wcExt1 =(WCFileExt)vector1.get( nIndex ) ) == null )
				return false;

			if( ( wcExt2 =(WCFileExt)vector2.get( nIndex ) ) == null )
				return false;

			if( wcExt1.m_strExt.compareToIgnoreCase( wcExt2.m_strExt ) != 0 )
				return false;

			if( wcExt1.m_bEnabled != wcExt2.m_bEnabled )
				return false;

			if( wcExt1.m_bMinFileSize != wcExt2.m_bMinFileSize
			||	wcExt1.m_bMaxFileSize != wcExt2.m_bMaxFileSize
			||	wcExt1.m_dMinFileSize != wcExt2.m_dMinFileSize
			||	wcExt1.m_dMaxFileSize != wcExt2.m_dMaxFileSize )
				return false;
		}

		return true;
	}

	/**
	 * Looks for the first entry whose name occurs in strExt by strStrIsep, which accepts the name
	 * anywhere in strExt when followed by the end or by a space, CR, LF, '?' or ';'. For strExt
	 * index.php?x=1 and entry php the match at position 6 is followed by '?', so it counts. On a
	 * match pBool, when given, receives the entry's enabled flag; a null element ends the search
	 * with false.
	 */
	protected boolean findFileExtensions( Vector vector, String strExt, WCMisc.WCBool pBool ) {
		int nQuantity, nIndex;
		WCFileExt wcExt;

		nQuantity =vector.size();

		for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
			if( ( wcExt =(WCFileExt)vector.get( nIndex ) ) == null )
				return false;

			if( strStrIsep( strExt, wcExt.m_strExt ) != -1 ) {
				if( pBool != null )
					pBool.m_bData =wcExt.m_bEnabled;

				return true;
			}
		}

		return false;
	}

	/**
	 * Finds the first entry whose name equals the pattern's name ignoring case: strStrIsepEx needs
	 * the entry's name at the start of the pattern's name followed by its end or a separator, so
	 * pattern html against entry htm fails on the trailing l. With bCheckAllowance the enabled
	 * flag and both size flags must also agree, but not the size values. The live element is
	 * returned, so callers can edit it in place, as loadFileExtensions does; a null element stops
	 * the scan with null.
	 */
	protected WCFileExt findFileExtension( Vector vector, WCFileExt wcExtPattern, boolean bCheckAllowance ) {
		WCFileExt wcExt;
		int nQuantity, nIndex;

		nQuantity =vector.size();

		for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
			if( ( wcExt =(WCFileExt)vector.get( nIndex ) ) == null )
				break;

			if( strStrIsepEx( wcExtPattern.m_strExt, wcExt.m_strExt ) != -1 ) {
				if( bCheckAllowance == false )
					return wcExt;

				if( wcExtPattern.m_bEnabled == wcExt.m_bEnabled && wcExtPattern.m_bMinFileSize == wcExt.m_bMinFileSize && wcExtPattern.m_bMaxFileSize == wcExt.m_bMaxFileSize )
					return wcExt;
			}
		}

		return null;
	}

	/**
	 * True when strExt starts with an entry's name followed by its end or a space, CR, LF, '?' or
	 * ';'. jpg and jpg?x=1 match entry jpg, while jpgx and .jpg do not, the last because its match
	 * is at position 1. The enabled flag is ignored, so a disabled entry still counts, and null
	 * elements are skipped rather than ending the scan.
	 */
	protected boolean findFileExtension( Vector vector, String strExt ) {
		WCFileExt wcExt;
		int nQuantity, nIndex;

		nQuantity =vector.size();

		for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
			if( ( wcExt =(WCFileExt)vector.get( nIndex ) ) == null )
				continue;

			if( strStrIsepEx( strExt, wcExt.m_strExt ) != -1 )
				return true;
		}

		return false;
	}

	/**
	 * Replaces vectorDst's contents with copies of vectorSrc's entries made by WCFileExt.copy, so
	 * later edits to either list do not reach the other. A null source element returns false and
	 * leaves vectorDst holding only the entries copied before it.
	 */
	protected boolean copyFileExtensions( Vector<WCFileExt> vectorDst, Vector vectorSrc ) {
		int nQuantity, nIndex;
		WCFileExt wcFileExt, wcFileExtSrc;

		vectorDst.removeAllElements();
		nQuantity =vectorSrc.size();

		if( nQuantity == 0 )
			return true;

		for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
			if( ( wcFileExt =new WCFileExt() ) == null )
				return false;

			if( ( wcFileExtSrc =(WCFileExt)vectorSrc.get( nIndex ) ) == null )
				return false;

			wcFileExt.copy( wcFileExtSrc );
			vectorDst.add( wcFileExt );
		}

		return true;
	}

	/**
	 * Returns the first filter equal to the pattern under WCUrlFilter.compare, so every field must
	 * agree, strings ignoring case; a null element ends the scan with null.
	 */
	protected WCUrlFilter findUrlFilter( Vector vector, WCUrlFilter pattern ) {
		WCUrlFilter wcFilter;
		int nQuantity, nIndex;

		nQuantity =vector.size();

		for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
			if( ( wcFilter =(WCUrlFilter)vector.get( nIndex ) ) == null )
				break;

			if( wcFilter.compare( pattern ) )
				return wcFilter;
		}

		return null;
	}

	/**
	 * Order-sensitive: both lists need the same size and equal filters at each index by
	 * WCUrlFilter.compare; a null element on either side gives false.
	 */
	protected boolean compareUrlFilters( Vector vector1, Vector vector2 ) {
		int nQuantity1, nQuantity2, nIndex;
		WCUrlFilter wcFilter1, wcFilter2;

		nQuantity1 =vector1.size();
		nQuantity2 =vector2.size();

		if( nQuantity2 != nQuantity1 )
			return false;

		for( nIndex =0; nIndex < nQuantity1; nIndex++ ) {
			if( ( wcFilter1 =(WCUrlFilter)vector1.get( nIndex ) ) == null )
				return false;

			if( ( wcFilter2 =(WCUrlFilter)vector2.get( nIndex ) ) == null )
				return false;

			if( !wcFilter1.compare( wcFilter2 ) )
				return false;
		}

		return true;
	}

	/**
	 * Replaces vectorDst's contents with copies of vectorSrc's filters in order, stopping at the
	 * first null source element and keeping the copies made so far.
	 */
	protected void copyUrlFilters( Vector<WCUrlFilter> vectorDst, Vector<WCUrlFilter> vectorSrc ) {
		int nQuantity, nIndex;
		WCUrlFilter wcSrcUrlFilter, wcDstUrlFilter;

		vectorDst.removeAllElements();
		nQuantity =vectorSrc.size();

		if( nQuantity == 0 )
			return;

		for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
			wcDstUrlFilter =new WCUrlFilter();

			if( ( wcSrcUrlFilter = vectorSrc.get( nIndex ) ) == null )
				break;

			wcDstUrlFilter.copy( wcSrcUrlFilter );
			vectorDst.add( wcDstUrlFilter );
		}

		return;
	}

	/**
	 * Case-insensitive indexOf: both strings are upper-cased and the first position found, or -1,
	 * is returned.
	 */
	protected int strStrI( String str, String strPattern ) {
		String strCompare =str.toUpperCase();

		return strCompare.indexOf( strPattern.toUpperCase() );
	}

	/**
	 * Same as strStrI, with the search starting at nStartPos in the upper-cased string.
	 */
	protected int strStrI( String str, String strPattern, int nStartPos ) {
		String strCompare =str.toUpperCase();

		return strCompare.indexOf( strPattern.toUpperCase(), nStartPos );
	}

	/**
	 * Case-insensitive search that accepts a match only when it is followed by the end of str or
	 * by a space, CR, LF, '?' or ';'. Only the first occurrence is tested: in a.htmx.htm the
	 * pattern htm is first found at 2, followed by x, so the result is -1 although the later
	 * occurrence would fit. For a.htm;b the result is 2.
	 */
	protected int strStrIsep( String str, String strPattern ) {
		int nPos, nLength;
		char chAllow;

		if( ( nPos =strStrI( str, strPattern ) ) == -1 )
			return -1;

		nLength =strPattern.length();

		// A match reaching the end of str, such as htm in a.htm (2 + 3 = 5, the length), returns
		// at once, which also keeps charAt from reading past the end.
		if( nPos + nLength >= str.length() )
			return nPos;
			else
			chAllow =str.charAt( nPos + nLength );

		if( chAllow != ' '
			&&	chAllow != '\r'
			&&	chAllow != '\n'
			&&	chAllow != '?'
			&&	chAllow != ';' )
			return -1;

		return nPos;
	}

	/**
	 * Like strStrIsep, but a match counts only at position 0, making it a case-insensitive prefix
	 * test; with a whole extension as strExt it acts as a name comparison that tolerates a
	 * trailing query or separator.
	 */
	protected int strStrIsepEx( String strUrl, String strExt ) {
		int nPos, nLength;
		char chAllow;

		// Match is found only from the strUrl beginning
		if( ( nPos =strStrI( strUrl, strExt ) ) == -1 )
			return -1;

		// indexOf gives the first occurrence, so a positive position means the pattern does not
		// occur at position 0 at all.
		if( nPos > 0 )
			return -1;

		nLength =strExt.length();

		if( nPos + nLength >= strUrl.length() )
			return nPos;
			else
			chAllow =strUrl.charAt( nPos + nLength );

		if( chAllow != ' '
			&&	chAllow != '\r'
			&&	chAllow != '\n'
			&&	chAllow != '?'
			&&	chAllow != ';' )
			return -1;

		return nPos;
	}

	/**
	 * Runs every URL filter against strUrl without stopping at the first match. Each matching
	 * filter reports include or exclude and a level from 1 to 4 (protocol, server, directory, file
	 * name), and the highest include level is weighed against the highest exclude level. Returns
	 * false when nothing matched, leaving pBool untouched for the caller's own default; a null
	 * element in the list returns false at once.
	 */
	public boolean checkUrlFilters( String strUrl, WCMisc.WCBool pBool ) {
		int nIndex, nMax;
		boolean bResult =false, bInclude =false, bExclude =false;
		int nIncValue =0, nExcValue =0;
		WCUrlFilter wcFilter;
		// Out-parameter holders for each filter's include flag and level; their values are read
		// only right after a match has set them.
		WCMisc wcMisc =new WCMisc();
		WCMisc wcMiscInt =new WCMisc();

		// Test
		if( strUrl.indexOf(".zip") != -1 ) {
			nIndex =0;
		}

		nMax =m_vUrlFilters.size();

		for( nIndex =0; nIndex < nMax; nIndex++ ) {
			if( ( wcFilter =m_vUrlFilters.get( nIndex ) ) == null )
				return false;

			if( wcFilter.checkUrlFilters( strUrl, wcMisc.m_pBool, wcMiscInt.m_pInt ) ) {
				if( wcMisc.m_pBool.m_bData ) {
					bInclude =true;
					nIncValue =Math.max( nIncValue, wcMiscInt.m_pInt.m_nData );
				} else {
					bExclude =true;
					nExcValue =Math.max( nExcValue, wcMiscInt.m_pInt.m_nData );
				}

				bResult =true;

				// Don't break here - even the following clauses can match
			}
		}

		if( bResult ) {
			// Ties go to include. A matching include rule on the server (level 2) and a matching
			// exclude rule on a directory (level 3) give 2 >= 3 false, so the URL is excluded; two
			// level-3 rules of opposite kinds include it.
			if( bInclude && bExclude )
				pBool.m_bData =( nIncValue >= nExcValue ) ? true : false;
			else if( bInclude )
				pBool.m_bData =true;
				else
				pBool.m_bData =false;
		}

		return bResult;
	}

	/**
	 * Passes when the limit is off or the size is at most the limit: with the default 1.0*MB,
	 * 1,048,576 bytes passes and 1,048,577 fails.
	 */
	public boolean checkMaxFileSize( long nSize ) {
		if( m_bMaxFileSize  &&  nSize > m_dMaxFileSize )
			return false;

		return true;
	}

	/**
	 * Passes when the limit is off or the size is at least the limit; a size equal to the minimum
	 * passes.
	 */
	public boolean checkMinFileSize( long nSize ) {
		if( m_bMinFileSize  &&  nSize < m_dMinFileSize )
			return false;

		return true;
	}

	// Size limits of the file's own extension (bMin: the smallest size, else the largest);
	// pBool tells whether the extension has limits of its own
	public boolean checkFileExtSize( long nSize, String strExt, boolean bMin, WCMisc.WCBool pBool ) {
		// The extension is the text after the last dot of the short file name derived from strExt;
		// photo.JPG yields JPG, which the case-insensitive lookup below matches to jpg.
		String strFileName =new WCUrl().findShortFileName( strExt, true );
		int nPos =strFileName.lastIndexOf( '.' );

		// With no dot there is no extension to look up, so the size passes and pBool is left
		// unchanged.
		if( nPos == -1 )
			return true;

		WCFileExt wcPattern =new WCFileExt();
		wcPattern.m_strExt =strFileName.substring( nPos + 1 );
		// Categories are searched in this order and the first one holding the extension decides;
		// later categories are not consulted.
		Vector vectors[] ={ m_vHtmlExt, m_vImageExt, m_vAudioExt, m_vVideoExt, m_vJavaExt, m_vDocumentExt, m_vArchiveExt, m_vOtherExt };

		for( Vector vector : vectors ) {
			// No allowance check, so a disabled entry still supplies its size limits.
			WCFileExt wcExt =findFileExtension( vector, wcPattern, false );

			if( wcExt == null )
				continue;

			// Set only when the extension was found, telling the caller whether that entry has any
			// size limit of its own.
			pBool.m_bData =wcExt.m_bMinFileSize || wcExt.m_bMaxFileSize;

			// Example: an entry with only a maximum of 500,000 bytes and a size of 600,000 fails
			// the maximum check (bMin false) but passes the minimum check, since no minimum flag
			// is set.
			if( bMin )
				return !wcExt.m_bMinFileSize || nSize >= wcExt.m_dMinFileSize;

			return !wcExt.m_bMaxFileSize || nSize <= wcExt.m_dMaxFileSize;
		}

		// The extension is in no category: the size passes and pBool is left unchanged.
		return true;
	}

	/**
	 * Compares pDoc.getTotalSize with the disk space limit, only while that limit is on.
	 */
	public boolean checkTotalSize( WCDoc pDoc ) {
		if( m_bMaxDiskSpace  &&  pDoc.getTotalSize() > m_dMaxDiskSpace )
			return false;

		return true;
	}

	public int getUrlQuant() {
		return m_nUrlQuant;
	}

	public int getThreadQuant() {
		return m_nThreadsQuant;
	}

	public boolean checkMaxFilesQuant() {
		return m_bMaxFilesQuant;
	}

	public int getMaxFilesQuant() {
		return m_nMaxFilesQuant;
	}

	public boolean checkTotalTime() {
		return m_bTotalTime;
	}

	public int getTotalTimeMin() {
		return m_nTotalTime;
	}

	public boolean checkMaxDiskSpace() {
		return m_bMaxDiskSpace;
	}

	public double getMaxDiskSpace() {
		return m_dMaxDiskSpace;
	}

	public int getTreeUpdateState() {
		return m_nTreeUpdateState;
	}

	public int getDownloadStatus() {
		return m_nDownloadStatus;
	}

	public void setDownloadStatus( int nStatus ) {
		m_nDownloadStatus =nStatus;
	}

	public String getProjectTitle() {
		return m_strProjectTitle;
	}

	public String getUserID() {
		return m_strUserID;
	}

	public String getPassword() {
		return m_strPassword;
	}

	public boolean getTreeInitialize() {
		return m_bTreeInitialize;
	}

	public boolean getImageAlways() {
		return m_bImageAlways;
	}

	public boolean getNonHtmlAlways() {
		return m_bNonHtmlAlways;
	}

	public boolean getDelOutdatedFiles() {
		return m_bDelOutdated;
	}

	public int getTreeFileTypes() {
		return m_nTreeFileTypes;
	}

	public boolean getConvertWhenDwnld() {
		return m_bConvertWhenDwnld;
	}

	public String getISW_ServerUrl() {
		return m_strISW_ServerUrl;
	}

	/**
	 * Creates the id on first request when the field is null or empty, as the current time in
	 * milliseconds since the epoch formatted in decimal digits. saveAddData and
	 * identicalProjectData use the field directly, so an id never requested is saved as an empty
	 * string, and calling this getter can make a project differ from a copy taken before the call.
	 */
	public String getProjectSyncId() {
		
		if( m_strProjectSyncId == null || m_strProjectSyncId.length() == 0 ) {

			Date dt = new java.util.Date();
			long epoch;

			epoch = dt.getTime();
			m_strProjectSyncId  = String.format("%1$d", epoch );
		}

		return m_strProjectSyncId;
	}

	public boolean getUseIntermediateZip() {
		return m_bUseIntermediateZip;
	}

	public void setUseIntermediateZip( boolean bUseIntermediateZip ) {
		m_bUseIntermediateZip = bUseIntermediateZip;
		return;
	}

	public int getUseIntermediateZipMaxSize() {
		return m_nUseIntermediateZipMaxSize;
	}

	public void setDownloadImagesFirst( boolean bSet ) {
		m_bDownloadImagesFirst =bSet;
		return;
	}

	public boolean getDownloadImagesFirst() {
		return m_bDownloadImagesFirst;
	}

	public void setOptimizeForLargeDownload( boolean bSet ) {
		m_bOptimizeForLargeDownload =bSet;
		return;
	}

	public boolean getOptimizeForLargeDownload() {
		return m_bOptimizeForLargeDownload;
	}

	// ///////////////////////////////////////////////////////////////////
	// File support

	public boolean isPureHtmlExtension( String strExt ) {
		// Checks strExt against the fixed pure HTML list with a prefix test, so html and html?x=1
		// count while asp, which is in the editable HTML list, does not.
		for( int nIndex =0; nIndex < strPureHtmlExt.length; nIndex++ )
			if( strStrIsepEx( strExt, strPureHtmlExt[ nIndex ] ) != -1 )
				return true;

		return false;
	}

	/**
	 * Uses the project's editable HTML list, where a disabled entry still counts; the next three
	 * methods work the same way on their own lists.
	 */
	public boolean isHtmlExtension( String strExt ) {
		return findFileExtension( m_vHtmlExt, strExt );
	}

	public boolean isImageExtension( String strExt ) {
		return findFileExtension( m_vImageExt, strExt );
	}

	public boolean isAudioExtension( String strExt ) {
		return findFileExtension( m_vAudioExt, strExt );
	}

	public boolean isVideoExtension( String strExt ) {
		return findFileExtension( m_vVideoExt, strExt );
	}

	public boolean isDocumentExtension( String strExt ) {
		return findFileExtension( m_vDocumentExt, strExt );
	}

	/**
	 * Writes the main settings in one fixed order that loadData reads back field by field, so a
	 * field can only be added at the same position in both methods. URLs go out as a count
	 * followed by that many UTF strings, and the extension and filter lists follow through their
	 * own helpers. An IOException stops the writing and returns false, leaving whatever was
	 * already written in the file.
	 */
	public boolean saveData( RandomAccessFile pFile ) {
		int nIndex;
		boolean bResult =false;

		try {
			// Set inside the try so that an exception on any write turns the result to false.
			bResult =true;
			pFile.writeBoolean( m_bSingleURL );
			pFile.writeInt( m_nUrlQuant );
		
			// Only the first m_nUrlQuant slots are written, matching the loop in loadData.
			for( nIndex =0; nIndex < m_nUrlQuant; nIndex++ )
				pFile.writeUTF( m_strStartURL [ nIndex ] );
		
			pFile.writeUTF( m_strUserID );
			pFile.writeUTF( m_strPassword );
			pFile.writeUTF( m_strProjectDir );
			pFile.writeUTF( m_strProjectTitle );
		
			pFile.writeInt( m_nThreadsQuant );
			pFile.writeInt( m_nFileTypes );
			pFile.writeBoolean( m_bOffsiteLinks );
			pFile.writeBoolean( m_bMaxDiskSpace );
			pFile.writeDouble( m_dMaxDiskSpace );
			pFile.writeBoolean( m_bMaxFilesQuant );
			pFile.writeInt( m_nMaxFilesQuant );
			pFile.writeBoolean( m_bMaxFileSize );
			pFile.writeDouble( m_dMaxFileSize );
			pFile.writeBoolean( m_bMinFileSize );
			pFile.writeDouble( m_dMinFileSize );
			pFile.writeBoolean( m_bTotalTime );
			pFile.writeInt( m_nTotalTime );
			pFile.writeInt( m_nTreeUpdateState );
			pFile.writeInt( m_nTreeExpLevels );
			pFile.writeInt( m_nTreeFileTypes );
			pFile.writeBoolean( m_bTreeInitialize );
			pFile.writeBoolean( m_bUseExtBrowser );
			pFile.writeBoolean( m_bTreeLimitFiles );
			pFile.writeInt( m_nTreeFilesLimit );
			pFile.writeInt( m_nSearchMethod );
			pFile.writeInt( m_nDirStructure );
			pFile.writeInt( m_nUpdateMethod );
			pFile.writeInt( m_nConvLinksMethod );
			pFile.writeInt( m_nTimeout );
			pFile.writeInt( m_nRetries );
		
			pFile.writeBoolean( m_bLimitLevels );
			pFile.writeInt( m_nMaxLevels );
		
			pFile.writeBoolean( m_bLimitOffsiteLevels );
			pFile.writeInt( m_nMaxOffsiteLevels );
		
			pFile.writeBoolean( m_bGoDownOnly );
			pFile.writeInt( m_nProtocol );
			pFile.writeBoolean( m_bDetailedPreview );
			pFile.writeBoolean( m_bKeepHtml );
			pFile.writeInt( m_nAgentIDType );
			pFile.writeInt( m_nAgentIDVersion );
			pFile.writeUTF( m_strAgentID );
			pFile.writeInt( m_nDownloadStatus );
		
			for( nIndex =0; nIndex < PROJECT_FUTURE_DATA; nIndex++ )
				pFile.writeInt( m_nExpansion [ nIndex ] );
		
			// Each category carries a type tag that loadData must pass for the same vector (html
			// 1, image 2, audio 8, video 16, java 32, document 128, archive 256, other 64); the
			// blocks must also keep this order, since each begins with its own record count.
			saveFileExtensions( pFile, m_vHtmlExt, strHtmlDefExt, 1 );
			saveFileExtensions( pFile, m_vImageExt, strImageDefExt, 2 );
			saveFileExtensions( pFile, m_vAudioExt, strAudioDefExt, 8 );
			saveFileExtensions( pFile, m_vVideoExt, strVideoDefExt, 16 );
			saveFileExtensions( pFile, m_vJavaExt, strJavaDefExt, 32 );
			saveFileExtensions( pFile, m_vDocumentExt, strDocumentDefExt, 128 );
			saveFileExtensions( pFile, m_vArchiveExt, strArchiveDefExt, 256 );
			saveFileExtensions( pFile, m_vOtherExt, strOtherDefExt, 64 );
		
			saveUrlFilters( pFile, m_vUrlFilters );
		
			pFile.writeUTF( m_strLastDownloadDir );
			pFile.writeUTF( m_strDefFileName );
		
			pFile.writeBoolean( m_bReport );
			pFile.writeBoolean( m_bRenameHTML );
			pFile.writeBoolean( m_bPageBreak );
			pFile.writeBoolean( m_bHtmlLogin );
			pFile.writeBoolean( m_bHtmlForms );

			pFile.writeBoolean( m_bZipProject );
			pFile.writeBoolean( m_bZipFiles );

			pFile.writeBoolean( m_bFastParsing );
			pFile.writeBoolean( m_bKeepQuery );
			pFile.writeInt( m_nDownldPause );
			pFile.writeBoolean( m_bImageAlways );
			pFile.writeUTF( m_strRefererURL );

			pFile.writeBoolean( m_bDelOutdated );
		} catch(IOException ex) {
			bResult =false;
		}

		return bResult;
	}

	/**
	 * Writes the later block of settings, eight values in a fixed order that loadAddData reads
	 * back the same way.
	 */
	public boolean saveAddData( RandomAccessFile pFile ) {
		boolean bResult =true;

		try {
			pFile.writeBoolean( m_bConvertWhenDwnld );

			pFile.writeBoolean( m_bNonHtmlAlways );

			pFile.writeUTF( m_strISW_ServerUrl );

			pFile.writeUTF( m_strProjectSyncId );

			pFile.writeBoolean( m_bUseIntermediateZip );
			pFile.writeInt( m_nUseIntermediateZipMaxSize );
			pFile.writeBoolean( m_bDownloadImagesFirst );
			pFile.writeBoolean( m_bOptimizeForLargeDownload );
		} catch( IOException ex ) {
			bResult =false;
		}

		return bResult;
	}

	/**
	 * Stores a category as differences from its built-in list: a record count, then one record per
	 * user entry with no default twin of equal enabled and size flags, then one REMOVE record per
	 * default name missing from the vector. Each record is the type tag, a command byte, the name
	 * and the min and max size flags and values. With asp disabled, xhtml added and htc removed
	 * from the HTML list, the count is 3 and the records are EXCLUDE asp, INCLUDE xhtml and REMOVE
	 * htc.
	 */
	protected boolean saveFileExtensions( RandomAccessFile pFile, Vector vector, String strDefaultExt[], int nType ) {
		boolean bResult =true;
		int nIndex, nQuantity, nCount, nDefQuantity;
		byte nValue;
		Vector<WCFileExt> pDefaultExt;
		WCFileExt pWCFileExt, pWCDefaultFileExt;

		try {
			pDefaultExt =new Vector<WCFileExt>();
			// Rebuilds the baseline from the same array initialize uses, so a project still at its
			// defaults writes a count of 0.
			initializeFileExtensions( pDefaultExt, strDefaultExt );

			nQuantity =vector.size();
			nDefQuantity =pDefaultExt.size();
			nCount =0;

			// Count differences
			for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
				pWCFileExt =(WCFileExt)vector.get( nIndex );

				if( pWCFileExt == null )
					continue;

				// With the allowance check a user entry matches a default only when names, enabled
				// flags and size flags agree; the size values are not part of the match.
				if( findFileExtension( pDefaultExt, pWCFileExt, true ) == null )
					nCount++;
			}

			for( nIndex =0; nIndex < nDefQuantity; nIndex++ ) {
				pWCDefaultFileExt =pDefaultExt.get( nIndex );

				if( pWCDefaultFileExt == null )
					continue;

				// Without the allowance check any entry of the same name, even a disabled one,
				// counts as present, so only names really missing are counted.
				if( findFileExtension( vector, pWCDefaultFileExt, false ) == null )
					nCount++;
			}

			// The loader reads exactly this many records, so the count must equal the records the
			// two loops below write; both loops repeat the tests of the counting loops above.
			pFile.writeInt( nCount );

			// User extensions that differ from the defaults
			for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
				pWCFileExt =(WCFileExt)vector.get( nIndex );

				if( pWCFileExt == null )
					continue;

				if( findFileExtension( pDefaultExt, pWCFileExt, true ) != null )
					continue;

				if( pWCFileExt.m_bEnabled )
					nValue =FILE_EXT_INCLUDE;
					else
					nValue =FILE_EXT_EXCLUDE;

				pFile.writeInt( nType );
				pFile.writeByte( nValue );
				pFile.writeUTF( pWCFileExt.m_strExt );

				pFile.writeBoolean( pWCFileExt.m_bMinFileSize );
				pFile.writeDouble( pWCFileExt.m_dMinFileSize );
				pFile.writeBoolean( pWCFileExt.m_bMaxFileSize );
				pFile.writeDouble( pWCFileExt.m_dMaxFileSize );
			}

			// Default extensions removed by the user
			for( nIndex =0; nIndex < nDefQuantity; nIndex++ ) {
				pWCDefaultFileExt =pDefaultExt.get( nIndex );

				if( pWCDefaultFileExt == null )
					continue;

				if( findFileExtension( vector, pWCDefaultFileExt, false ) != null )
					continue;

				// REMOVE records carry the default entry's size fields, flags off and sizes 0;
				// loadFileExtensions reads them but does not use them for this command.
				nValue =FILE_EXT_REMOVE;

				pFile.writeInt( nType );
				pFile.writeByte( nValue );
				pFile.writeUTF( pWCDefaultFileExt.m_strExt );

				pFile.writeBoolean( pWCDefaultFileExt.m_bMinFileSize );
				pFile.writeDouble( pWCDefaultFileExt.m_dMinFileSize );
				pFile.writeBoolean( pWCDefaultFileExt.m_bMaxFileSize );
				pFile.writeDouble( pWCDefaultFileExt.m_dMaxFileSize );
			}

			cleanFileExtensions( pDefaultExt );
		} catch(IOException ex) {
			bResult =false;
		}

		return bResult;
	}

	/**
	 * Writes the filter count and then, per filter, the include flag, protocol, server, directory
	 * and file strings, the layout loadUrlFilters reads.
	 */
	protected boolean saveUrlFilters( RandomAccessFile pFile, Vector vector ) {
		boolean bResult =true;
		int nIndex, nQuantity;
		WCUrlFilter pWCUrlFilter;

		try {
			nQuantity =vector.size();
			pFile.writeInt( nQuantity );
		
			for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
				pWCUrlFilter =(WCUrlFilter)vector.get( nIndex );
		
				if( pWCUrlFilter == null )
					continue;
		
				pFile.writeBoolean( pWCUrlFilter.m_bInclude );
				pFile.writeInt( pWCUrlFilter.m_nProtocol );
				pFile.writeUTF( pWCUrlFilter.m_strServer );
				pFile.writeUTF( pWCUrlFilter.m_strDir );
				pFile.writeUTF( pWCUrlFilter.m_strFile );
			}
		} catch(IOException ex) {
			bResult =false;
		}

		return bResult;
	}

	/**
	 * Reads back what saveData wrote, in the same order. Extension and filter records are applied
	 * on top of the current vector contents, so the object should hold its defaults first, as a
	 * new WCProject does. Some stored values are replaced after reading: m_bUseExtBrowser when the
	 * internal browser is not allowed, m_bKeepQuery, and m_strLastDownloadDir. An IOException
	 * stops reading and returns false with the fields read so far already changed.
	 */
	public boolean loadData( RandomAccessFile pFile ) {
		int nIndex;
		boolean bResult =false;

		try {
			bResult =true;

			m_bSingleURL =pFile.readBoolean();
			// The stored count indexes the fixed array from initialize, so it has to lie within
			// PROJECT_MAX_URL_QUANT.
			m_nUrlQuant =pFile.readInt();
			
			for( nIndex =0; nIndex < m_nUrlQuant; nIndex++ )
				m_strStartURL [ nIndex ] =pFile.readUTF();
			
			m_strUserID =pFile.readUTF();
			m_strPassword =pFile.readUTF();
			m_strProjectDir =pFile.readUTF();
			m_strProjectTitle =pFile.readUTF();
			
			m_nThreadsQuant =pFile.readInt();
			m_nFileTypes =pFile.readInt();
			m_bOffsiteLinks =pFile.readBoolean();
			m_bMaxDiskSpace =pFile.readBoolean();
			m_dMaxDiskSpace =pFile.readDouble();
			
			m_bMaxFilesQuant =pFile.readBoolean();
			m_nMaxFilesQuant =pFile.readInt();
			m_bMaxFileSize =pFile.readBoolean();
			m_dMaxFileSize =pFile.readDouble();
			m_bMinFileSize =pFile.readBoolean();
			m_dMinFileSize =pFile.readDouble();
			m_bTotalTime =pFile.readBoolean();
			m_nTotalTime =pFile.readInt();
			

			m_nTreeUpdateState =pFile.readInt();
			m_nTreeExpLevels =pFile.readInt();
			m_nTreeFileTypes =pFile.readInt();

			m_bTreeInitialize =pFile.readBoolean();
			m_bUseExtBrowser =pFile.readBoolean();

			// When WCClass.s_bAllowInternalWebBrowser is false the stored choice is replaced by
			// the external browser.
			if( !WCClass.s_bAllowInternalWebBrowser )
				m_bUseExtBrowser =true;

			m_bTreeLimitFiles =pFile.readBoolean();
			m_nTreeFilesLimit =pFile.readInt();
			
			m_nSearchMethod =pFile.readInt();
			m_nDirStructure =pFile.readInt();
			m_nUpdateMethod =pFile.readInt();
			m_nConvLinksMethod =pFile.readInt();

			m_nTimeout =pFile.readInt();
			m_nRetries =pFile.readInt();
		
			m_bLimitLevels =pFile.readBoolean();
			m_nMaxLevels =pFile.readInt();
		
			m_bLimitOffsiteLevels =pFile.readBoolean();
			m_nMaxOffsiteLevels =pFile.readInt();
		
			m_bGoDownOnly =pFile.readBoolean();
			m_nProtocol =pFile.readInt();
			m_bDetailedPreview =pFile.readBoolean();
			m_bKeepHtml =pFile.readBoolean();
			m_nAgentIDType =pFile.readInt();
			m_nAgentIDVersion =pFile.readInt();
			m_strAgentID =pFile.readUTF();
			
			m_nDownloadStatus =pFile.readInt();
		
			for( nIndex =0; nIndex < PROJECT_FUTURE_DATA; nIndex++ )
				m_nExpansion [ nIndex ] =pFile.readInt();
		
			// Tags and block order match saveData; records with another tag are read and skipped,
			// so the stream stays aligned.
			loadFileExtensions( pFile, m_vHtmlExt, 1 );
			loadFileExtensions( pFile, m_vImageExt, 2 );
			loadFileExtensions( pFile, m_vAudioExt, 8 );
			loadFileExtensions( pFile, m_vVideoExt, 16 );
			loadFileExtensions( pFile, m_vJavaExt, 32 );
			loadFileExtensions( pFile, m_vDocumentExt, 128 );
			loadFileExtensions( pFile, m_vArchiveExt, 256 );
			loadFileExtensions( pFile, m_vOtherExt, 64 );
		
			loadUrlFilters( pFile, m_vUrlFilters );
		
			// Read to keep the stream position; the value is replaced by the project directory at
			// the end.
			m_strLastDownloadDir =pFile.readUTF();
			m_strDefFileName =pFile.readUTF();
		
			m_bReport =pFile.readBoolean();
			m_bRenameHTML =pFile.readBoolean();
			m_bPageBreak =pFile.readBoolean();
			m_bHtmlLogin =pFile.readBoolean();
			m_bHtmlForms =pFile.readBoolean();

			m_bZipProject =pFile.readBoolean();
			m_bZipFiles =pFile.readBoolean();

			m_bFastParsing =pFile.readBoolean();
			// The stored byte still has to be read to reach the next field.
			m_bKeepQuery =pFile.readBoolean();
			m_bKeepQuery =true;		// The stored value is overridden, queries are always kept

			m_nDownldPause =pFile.readInt();

			m_bImageAlways =pFile.readBoolean();
			m_strRefererURL =pFile.readUTF();

			m_bDelOutdated =pFile.readBoolean();

			// After a load the last download directory starts at the project directory.
			m_strLastDownloadDir =m_strProjectDir;
		} catch(IOException ex) {
			bResult =false;
		}

		return bResult;
	}

	/**
	 * Reads the eight values saveAddData writes, in the same order. For any product other than PRO
	 * the images-first and large-download flags are cleared whatever the file says.
	 */
	public boolean loadAddData( RandomAccessFile pFile ) {
		boolean bResult =true;

		try {
			m_bConvertWhenDwnld =pFile.readBoolean();

			m_bNonHtmlAlways =pFile.readBoolean();

			m_strISW_ServerUrl =pFile.readUTF();

			// Empty when the id was never requested before saving; getProjectSyncId then creates a
			// new one.
			m_strProjectSyncId =pFile.readUTF();

			m_bUseIntermediateZip =pFile.readBoolean();
			m_nUseIntermediateZipMaxSize =pFile.readInt();
			m_bDownloadImagesFirst =pFile.readBoolean();
			if( WCClass.getProductType() != WCClass.WC_PRODUCT_PRO )
				m_bDownloadImagesFirst =false;

			m_bOptimizeForLargeDownload =pFile.readBoolean();
			if( WCClass.getProductType() != WCClass.WC_PRODUCT_PRO )
				m_bOptimizeForLargeDownload =false;
		} catch(IOException ex) {
			bResult =false;
		}

		return bResult;
	}

	/**
	 * Reads one category block, a count followed by that many records, applying only records whose
	 * tag equals nUseType. An INCLUDE or EXCLUDE record updates the entry of the same name in
	 * place, or appends a new entry when the name is absent; a REMOVE record deletes the entry of
	 * that name, if any. Starting from the HTML defaults, EXCLUDE asp disables asp, INCLUDE xhtml
	 * appends it enabled and REMOVE htc deletes htc.
	 */
	protected boolean loadFileExtensions( RandomAccessFile pFile, Vector<WCFileExt> vector, int nUseType ) {
		boolean bResult =true;
		int nQuantity, nIndex;
		int nType;
		byte cCmd;
		WCFileExt wcExt;
		WCFileExt pWCDefaultFileExt;

		try {
			nQuantity =pFile.readInt();

			for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
				// A fresh object per record, since it may be stored in the vector
				wcExt =new WCFileExt();

				// All seven fields are read before the tag test, so a skipped record still moves
				// the stream past its full length.
				nType =pFile.readInt();
				cCmd =pFile.readByte();
				wcExt.m_strExt =pFile.readUTF();
				wcExt.m_bMinFileSize =pFile.readBoolean();
				wcExt.m_dMinFileSize =pFile.readDouble();
				wcExt.m_bMaxFileSize =pFile.readBoolean();
				wcExt.m_dMaxFileSize =pFile.readDouble();

				if( nType != nUseType )
					continue;

				// Include user extension
				if( cCmd != FILE_EXT_REMOVE ) {
					// INCLUDE enables the entry; EXCLUDE, or any byte other than the three
					// commands, disables it.
					wcExt.m_bEnabled =( cCmd == FILE_EXT_INCLUDE ) ? true : false;

					// Name lookup without the allowance check, so the stored state overwrites the
					// existing entry whatever its current flags.
					if( (  pWCDefaultFileExt =findFileExtension( vector, wcExt, false ) ) != null ) {
							// Apply the stored state to the existing extension
							pWCDefaultFileExt.m_bEnabled =wcExt.m_bEnabled;
							pWCDefaultFileExt.m_bMinFileSize =wcExt.m_bMinFileSize;
							pWCDefaultFileExt.m_dMinFileSize =wcExt.m_dMinFileSize;
							pWCDefaultFileExt.m_bMaxFileSize =wcExt.m_bMaxFileSize;
							pWCDefaultFileExt.m_dMaxFileSize =wcExt.m_dMaxFileSize;
					} else if( vector.add( wcExt ) == false ) {
							bResult =false;
							break;
					}
				// Remove default extension
				} else {
					// The lookup below ignores the enabled flag, so only the name decides which
					// entry is removed.
					wcExt.m_bEnabled =true;

					if( ( pWCDefaultFileExt =findFileExtension( vector, wcExt, false ) ) != null )
						vector.remove( pWCDefaultFileExt );
				}
			}
		
		} catch(IOException ex) {
			bResult =false;
		}

		return bResult;
	}

	/**
	 * Reads the filter records saveUrlFilters wrote and adds each one not already equal to a
	 * filter in the list, so an existing rule is not duplicated. One scratch filter is filled per
	 * record and a copy is stored, so list entries do not share that scratch object.
	 */
	protected boolean loadUrlFilters( RandomAccessFile pFile, Vector vector ) {
		boolean bResult =true;
		int nQuantity, nIndex;
		WCUrlFilter wcFilter, wcDefaultUrlFilter;

		try {
			nQuantity =pFile.readInt();
			wcFilter =new WCUrlFilter();

			for( nIndex =0; nIndex < nQuantity; nIndex++ ) {
				wcFilter.m_bInclude =pFile.readBoolean();
				wcFilter.m_nProtocol =pFile.readInt();
				wcFilter.m_strServer =pFile.readUTF();
				wcFilter.m_strDir =pFile.readUTF();
				wcFilter.m_strFile =pFile.readUTF();

				if( ( wcDefaultUrlFilter =findUrlFilter( vector, wcFilter ) ) == null ) {
					wcDefaultUrlFilter =new WCUrlFilter();
					wcDefaultUrlFilter.copy( wcFilter );
					m_vUrlFilters.add( wcDefaultUrlFilter );
				}
			}
		} catch(IOException ex) {
			bResult =false;
		}

		return bResult;
	}

	/**
	 * Compares two projects field by field and returns false at the first difference. Start URLs,
	 * project directory, agent string, default file name and referer are compared ignoring case,
	 * while user id, password, title, zip password, server URL and sync id must match exactly.
	 * Extension lists and URL filters are compared in order, so the same rules in another order
	 * count as a difference.
	 */
	public boolean identicalProjectData( WCProject wcData ) {
		int nIndex;

		if( this.m_bSingleURL != wcData.m_bSingleURL )
			return false;

		if( this.m_nUrlQuant != wcData.m_nUrlQuant )
			return false;
		
		// The counts are equal here, so the loop covers exactly the URLs in use on both sides.
		for( nIndex =0; nIndex < m_nUrlQuant; nIndex++ )
			if( this.m_strStartURL [ nIndex ].compareToIgnoreCase( wcData.m_strStartURL [ nIndex ] ) != 0 )
				return false;
		
		if( this.m_strUserID.compareTo( wcData.m_strUserID ) != 0 )
			return false;

		if( this.m_strPassword.compareTo( wcData.m_strPassword ) != 0 )
			return false;

		if( this.m_strProjectDir.compareToIgnoreCase( wcData.m_strProjectDir ) != 0 )
			return false;

		if( this.m_strProjectTitle.compareTo( wcData.m_strProjectTitle ) != 0 )
			return false;

		if( this.m_nThreadsQuant != wcData.m_nThreadsQuant )
			return false;

		if( this.m_nFileTypes != wcData.m_nFileTypes )
			return false;

		if( this.m_bOffsiteLinks != wcData.m_bOffsiteLinks )
			return false;

		if( this.m_bMaxDiskSpace != wcData.m_bMaxDiskSpace )
			return false;
			
		if( this.m_dMaxDiskSpace != wcData.m_dMaxDiskSpace )
			return false;
			
		if( this.m_bMaxFilesQuant != wcData.m_bMaxFilesQuant )
			return false;
			
		if( this.m_nMaxFilesQuant != wcData.m_nMaxFilesQuant )
			return false;

		if( this.m_bMaxFileSize != wcData.m_bMaxFileSize )
			return false;

		if( this.m_dMaxFileSize != wcData.m_dMaxFileSize )
			return false;

		if( this.m_bMinFileSize != wcData.m_bMinFileSize )
			return false;

		if( this.m_dMinFileSize != wcData.m_dMinFileSize )
			return false;
			
		if( this.m_bTotalTime != wcData.m_bTotalTime )
			return false;
			
		if( this.m_nTotalTime != wcData.m_nTotalTime )
			return false;

		if( this.m_nTreeUpdateState != wcData.m_nTreeUpdateState )
			return false;

		if( this.m_nTreeFileTypes != wcData.m_nTreeFileTypes )
			return false;

		if( this.m_bTreeInitialize != wcData.m_bTreeInitialize )
			return false;

		if( this.m_bUseExtBrowser != wcData.m_bUseExtBrowser )
			return false;

		if( this.m_bTreeLimitFiles != wcData.m_bTreeLimitFiles )
			return false;

		if( this.m_nTreeFilesLimit != wcData.m_nTreeFilesLimit )
			return false;

		if( this.m_nSearchMethod != wcData.m_nSearchMethod )
			return false;
			
		if( this.m_nDirStructure != wcData.m_nDirStructure )
			return false;
			
		if( this.m_nUpdateMethod != wcData.m_nUpdateMethod )
			return false;

		if( this.m_nConvLinksMethod != wcData.m_nConvLinksMethod )
			return false;

		if( this.m_nTimeout != wcData.m_nTimeout )
			return false;

		if( this.m_nRetries != wcData.m_nRetries )
			return false;
			
		if( this.m_bLimitLevels != wcData.m_bLimitLevels )
			return false;
			
		if( this.m_nMaxLevels != wcData.m_nMaxLevels )
			return false;
			
		if( this.m_bLimitOffsiteLevels != wcData.m_bLimitOffsiteLevels )
			return false;
			
		if( this.m_nMaxOffsiteLevels != wcData.m_nMaxOffsiteLevels )
			return false;

		if( this.m_bGoDownOnly != wcData.m_bGoDownOnly )
			return false;
			
		if( this.m_nProtocol != wcData.m_nProtocol )
			return false;
			
		if( this.m_bDetailedPreview != wcData.m_bDetailedPreview )
			return false;
			
		if( this.m_bKeepHtml != wcData.m_bKeepHtml )
			return false;
			
		if( this.m_nDownloadStatus != wcData.m_nDownloadStatus )
			return false;
			
		if( this.m_nAgentIDType != wcData.m_nAgentIDType )
			return false;
			
		if( this.m_nAgentIDVersion != wcData.m_nAgentIDVersion )
			return false;
			
		if( this.m_strAgentID.compareToIgnoreCase( wcData.m_strAgentID ) != 0 )
			return false;

		if( this.m_strDefFileName.compareToIgnoreCase( wcData.m_strDefFileName ) != 0 )
			return false;

		if( this.m_bReport != wcData.m_bReport )
			return false;

		if( this.m_bRenameHTML != wcData.m_bRenameHTML )
			return false;
			
		if( this.m_bPageBreak != wcData.m_bPageBreak )
			return false;
			
		if( this.m_bHtmlLogin != wcData.m_bHtmlLogin )
			return false;

		if( this.m_bHtmlForms != wcData.m_bHtmlForms )
			return false;

		if( this.m_bZipProject != wcData.m_bZipProject )
			return false;

		if( this.m_bZipFiles != wcData.m_bZipFiles )
			return false;

		if( m_strZipPassword.compareTo( wcData.m_strZipPassword ) != 0 )
			return false;

		if( this.m_bFastParsing != wcData.m_bFastParsing )
			return false;
			
		if( this.m_bKeepQuery != wcData.m_bKeepQuery )
			return false;

		if( this.m_nDownldPause != wcData.m_nDownldPause )
			return false;
			
		if( this.m_bImageAlways != wcData.m_bImageAlways )
			return false;
			
		if( this.m_bNonHtmlAlways != wcData.m_bNonHtmlAlways )
			return false;
			
		if( this.m_strRefererURL.compareToIgnoreCase( wcData.m_strRefererURL ) != 0 )
			return false;

		if( this.m_bDelOutdated != wcData.m_bDelOutdated )
			return false;

		if( this.m_bConvertWhenDwnld != wcData.m_bConvertWhenDwnld )
			return false;

		if( this.m_nConvLinksStyle != wcData.m_nConvLinksStyle )
			return false;

		if( this.m_strISW_ServerUrl.compareTo( wcData.m_strISW_ServerUrl ) != 0 )
			return false;

		// Compares the field, not getProjectSyncId, so no id is generated here.
		if( this.m_strProjectSyncId.compareTo( wcData.m_strProjectSyncId ) != 0 )
			return false;

		if( this.m_bUseIntermediateZip != wcData.m_bUseIntermediateZip )
			return false;

		if( this.m_nUseIntermediateZipMaxSize != wcData.m_nUseIntermediateZipMaxSize )
			return false;

		if( this.m_bDownloadImagesFirst != wcData.m_bDownloadImagesFirst )
			return false;

		if( this.m_bOptimizeForLargeDownload != wcData.m_bOptimizeForLargeDownload )
			return false;

		if( !compareFileExtensions( this.m_vHtmlExt, wcData.m_vHtmlExt ) )
			return false;

		if( !compareFileExtensions( this.m_vImageExt, wcData.m_vImageExt ) )
			return false;

		if( !compareFileExtensions( this.m_vAudioExt, wcData.m_vAudioExt ) )
			return false;

		if( !compareFileExtensions( this.m_vVideoExt, wcData.m_vVideoExt ) )
			return false;

		if( !compareFileExtensions( this.m_vJavaExt, wcData.m_vJavaExt ) )
			return false;

		if( !compareFileExtensions( this.m_vDocumentExt, wcData.m_vDocumentExt ) )
			return false;

		if( !compareFileExtensions( this.m_vArchiveExt, wcData.m_vArchiveExt ) )
			return false;

		if( !compareFileExtensions( this.m_vOtherExt, wcData.m_vOtherExt ) )
			return false;

		if( !compareUrlFilters( this.m_vUrlFilters, wcData.m_vUrlFilters ) )
			return false;

		return true;
	}

	/**
	 * True when the tree file types, the tree file limit flag or the tree file limit differ
	 * between the two projects.
	 */
	public boolean changeTreeControl( WCProject wcData ) {
		if( this.m_nTreeFileTypes	!= wcData.m_nTreeFileTypes
		||	this.m_bTreeLimitFiles != wcData.m_bTreeLimitFiles
		||	this.m_nTreeFilesLimit != wcData.m_nTreeFilesLimit )
			return true;
			else
			return false;
	}

	/**
	 * Case-sensitive: changing only the case of the title, as Site to site, counts as a change.
	 */
	public boolean isProjectTitleChanged( WCProject wcData ) {
		if( this.m_strProjectTitle.compareTo( wcData.m_strProjectTitle ) == 0 )
			return false;
			else
			return true;
	}

	/**
	 * Makes this project a copy of wcData: scalars and strings are assigned, all
	 * PROJECT_MAX_URL_QUANT URL slots are copied including those past the count, and the extension
	 * and filter lists are copied entry by entry into this object's own vectors. Strings are
	 * shared, as Java strings are immutable.
	 */
	public void copyProjectData( WCProject wcData ) {
		int nIndex;

		for( nIndex =0; nIndex < PROJECT_MAX_URL_QUANT; nIndex++ )
			m_strStartURL [ nIndex ] =wcData.m_strStartURL [ nIndex ];

		m_nUrlQuant =wcData.m_nUrlQuant;
		m_bSingleURL =wcData.m_bSingleURL;
		m_strUserID =wcData.m_strUserID;
		m_strPassword =wcData.m_strPassword;
		m_strProjectDir =wcData.m_strProjectDir;
		m_strProjectTitle =wcData.m_strProjectTitle;

		m_nThreadsQuant =wcData.m_nThreadsQuant;

		m_nFileTypes =wcData.m_nFileTypes;
		m_bOffsiteLinks =wcData.m_bOffsiteLinks;

		m_bMaxDiskSpace =wcData.m_bMaxDiskSpace;
		m_dMaxDiskSpace =wcData.m_dMaxDiskSpace;

		m_bMaxFilesQuant =wcData.m_bMaxFilesQuant;
		m_nMaxFilesQuant =wcData.m_nMaxFilesQuant;

		m_bMaxFileSize =wcData.m_bMaxFileSize;
		m_dMaxFileSize =wcData.m_dMaxFileSize;

		m_bMinFileSize =wcData.m_bMinFileSize;
		m_dMinFileSize =wcData.m_dMinFileSize;

		m_bTotalTime =wcData.m_bTotalTime;
		m_nTotalTime =wcData.m_nTotalTime;

		m_nTreeUpdateState =wcData.m_nTreeUpdateState;
		m_nTreeExpLevels =wcData.m_nTreeExpLevels;
		m_nTreeFileTypes =wcData.m_nTreeFileTypes;
		m_bTreeInitialize =wcData.m_bTreeInitialize;
		m_bUseExtBrowser =wcData.m_bUseExtBrowser;
		m_bTreeLimitFiles =wcData.m_bTreeLimitFiles;
		m_nTreeFilesLimit =wcData.m_nTreeFilesLimit;

		m_nSearchMethod =wcData.m_nSearchMethod;
		m_nDirStructure =wcData.m_nDirStructure;
		m_nUpdateMethod =wcData.m_nUpdateMethod;
		m_nConvLinksMethod =wcData.m_nConvLinksMethod;
		m_nTimeout =wcData.m_nTimeout;
		m_nRetries =wcData.m_nRetries;

		m_bLimitLevels =wcData.m_bLimitLevels;
		m_nMaxLevels =wcData.m_nMaxLevels;

		m_bLimitOffsiteLevels =wcData.m_bLimitOffsiteLevels;
		m_nMaxOffsiteLevels =wcData.m_nMaxOffsiteLevels;

		m_bGoDownOnly =wcData.m_bGoDownOnly;
		m_nProtocol =wcData.m_nProtocol;
		m_bDetailedPreview =wcData.m_bDetailedPreview;
		m_bKeepHtml =wcData.m_bKeepHtml;

		m_nAgentIDType =wcData.m_nAgentIDType;
		m_nAgentIDVersion =wcData.m_nAgentIDVersion;
		m_strAgentID =wcData.m_strAgentID;

		m_nDownloadStatus =wcData.m_nDownloadStatus;

		for( nIndex =0; nIndex < PROJECT_FUTURE_DATA; nIndex++ )
			m_nExpansion [ nIndex ] =wcData.m_nExpansion [ nIndex ];

		// Entry-by-entry copies into this object's vectors, so later edits to either project's
		// lists do not reach the other.
		copyFileExtensions( m_vHtmlExt, wcData.m_vHtmlExt );
		copyFileExtensions( m_vImageExt, wcData.m_vImageExt );
		copyFileExtensions( m_vAudioExt, wcData.m_vAudioExt );
		copyFileExtensions( m_vVideoExt, wcData.m_vVideoExt );
		copyFileExtensions( m_vJavaExt, wcData.m_vJavaExt );
		copyFileExtensions( m_vDocumentExt, wcData.m_vDocumentExt );
		copyFileExtensions( m_vArchiveExt, wcData.m_vArchiveExt );
		copyFileExtensions( m_vOtherExt, wcData.m_vOtherExt );
		copyUrlFilters( m_vUrlFilters, wcData.m_vUrlFilters );

		m_strLastDownloadDir =wcData.m_strLastDownloadDir;
		m_strDefFileName =wcData.m_strDefFileName;
		m_bReport =wcData.m_bReport;
		m_bRenameHTML =wcData.m_bRenameHTML;
		m_bPageBreak =wcData.m_bPageBreak;
		m_bHtmlLogin =wcData.m_bHtmlLogin;
		m_bHtmlForms =wcData.m_bHtmlForms;

		m_bZipProject =wcData.m_bZipProject;
		m_bZipFiles =wcData.m_bZipFiles;
		m_strZipPassword =wcData.m_strZipPassword;

		m_bFastParsing =wcData.m_bFastParsing;
		m_bKeepQuery =wcData.m_bKeepQuery;
		m_nDownldPause =wcData.m_nDownldPause;
		m_bImageAlways =wcData.m_bImageAlways;
		m_bNonHtmlAlways =wcData.m_bNonHtmlAlways;
		m_strRefererURL =wcData.m_strRefererURL;

		m_bDelOutdated =wcData.m_bDelOutdated;

		m_bConvertWhenDwnld =wcData.m_bConvertWhenDwnld;
		m_strISW_ServerUrl =wcData.m_strISW_ServerUrl;
		m_strProjectSyncId =wcData.m_strProjectSyncId;

		m_bUseIntermediateZip =wcData.m_bUseIntermediateZip;
		m_nUseIntermediateZipMaxSize =wcData.m_nUseIntermediateZipMaxSize;

		m_bDownloadImagesFirst =wcData.m_bDownloadImagesFirst;
		m_bOptimizeForLargeDownload =wcData.m_bOptimizeForLargeDownload;

		return;
	}

	// Classes
	// File extension with min/max file size support
	public class WCFileExt {
		/**
		 * Non-static inner class, so each instance belongs to an enclosing WCProject; code outside
		 * an instance method creates one with project.new WCFileExt(). m_strExt holds the
		 * extension without a dot, as in the built-in arrays.
		 */
		String m_strExt;
		/**
		 * Persisted as INCLUDE or EXCLUDE, and compared by findFileExtension only when it checks
		 * allowance.
		 */
		boolean m_bEnabled;
		/**
		 * Each flag turns its limit on for checkFileExtSize; a limit value whose flag is off is
		 * ignored there.
		 */
		boolean m_bMaxFileSize;
		double m_dMaxFileSize;
		boolean m_bMinFileSize;
		double m_dMinFileSize;

		public WCFileExt() {
			initialize();
		}

		/**
		 * Starts disabled with no limits; initializeFileExtensions then enables the entries it
		 * creates.
		 */
		public void initialize() {
			m_strExt ="";
			m_bEnabled =false;
			m_bMaxFileSize =false;
			m_dMaxFileSize =0;
			m_bMinFileSize =false;
			m_dMinFileSize =0;
		}

		/**
		 * Copies all six fields from wcSrc.
		 */
		public void copy( WCFileExt wcSrc ) {
			this.m_strExt =wcSrc.m_strExt;
			this.m_bEnabled =wcSrc.m_bEnabled;
			this.m_bMaxFileSize =wcSrc.m_bMaxFileSize;
			this.m_dMaxFileSize =wcSrc.m_dMaxFileSize;
			this.m_bMinFileSize =wcSrc.m_bMinFileSize;
			this.m_dMinFileSize =wcSrc.m_dMinFileSize;
		}
	}

	public static class WCAgentComboboxItem {
		public String name;
		public int id;		// Represents AID_XXXX
		/**
		 * Null for entries without a version string.
		 */
		public String version;

		public WCAgentComboboxItem( String name, int id, String version ) {
			this.name =name;
			this.id =id;
			this.version =version;
		}

		/**
		 * Returns only the name, so the item shows as its label wherever it is rendered through
		 * toString.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	// URL filter with protocol setting
	static public class WCUrlFilter {
		/**
		 * Static nested class, so filters exist independently of any project. m_bInclude decides
		 * whether a match includes or excludes the URL.
		 */
		boolean m_bInclude;
		/**
		 * Compared with the protocol found in the URL, or matching every protocol when set to
		 * WCUrl.PROTOCOL_TYPE_ALL.
		 */
		int m_nProtocol;
		/**
		 * An empty server, directory or file string acts as a wildcard for its part in
		 * checkUrlFilters.
		 */
		String m_strServer;
		String m_strDir;
		String m_strFile;

		/**
		 * A new filter includes, matches only HTTP and has empty patterns, so it matches any HTTP
		 * URL at level 1.
		 */
		public WCUrlFilter() {
			m_bInclude =true;
			m_nProtocol =WCUrl.PROTOCOL_TYPE_HTTP;

			m_strServer ="";
			m_strDir ="";
			m_strFile ="";

			return;
		}

		/**
		 * All five fields must agree; server, directory and file are compared ignoring case.
		 */
		public boolean compare( WCUrlFilter wcFn ) {
			if( this.m_bInclude != wcFn.m_bInclude )
				return false;

			if( this.m_nProtocol != wcFn.m_nProtocol )
				return false;

			if( this.m_strServer.compareToIgnoreCase( wcFn.m_strServer ) != 0
			||	this.m_strDir.compareToIgnoreCase( wcFn.m_strDir ) != 0
			||	this.m_strFile.compareToIgnoreCase( wcFn.m_strFile ) != 0 )
				return false;

			return true;
		}

		/**
		 * Copies all five fields and returns true in every case.
		 */
		public boolean copy( WCUrlFilter wcFnSrc ) {
			m_bInclude =wcFnSrc.m_bInclude;
			m_nProtocol =wcFnSrc.m_nProtocol;
			m_strServer =wcFnSrc.m_strServer;
			m_strDir =wcFnSrc.m_strDir;
			m_strFile =wcFnSrc.m_strFile;

			return true;
		}

		/**
		 * Tests strUrl against the most specific non-empty part of the rule: file name if set,
		 * else directory, else server, else protocol alone. Parts outside that one are checked
		 * only when set, so empty ones act as wildcards. On a match pBool gets m_bInclude and pInt
		 * the level, 4 for file down to 1 for protocol; a rule with only a directory pattern and
		 * PROTOCOL_TYPE_ALL is tested on the directory alone and reports level 3.
		 */
		public boolean checkUrlFilters( String strUrl, WCMisc.WCBool pBool, WCMisc.WCInt pInt ) {
			// The starting 4 is not read on its own: each match branch sets the level itself, and
			// the outputs are written only on a match.
			int nFilterLevel =4;
			boolean bResult =false;
			String strParam1 ="", strParam2 ="", strParam3 ="";
			WCUrl wcUrl =new WCUrl();

			// Filter level: 4 file name, 3 directory, 2 server, 1 protocol only
			// (protocol value 15 matches all protocols)
			int nProto =wcUrl.findProtocol( strUrl );
			// The URL is split once into server, directory and file name, and each pattern is
			// matched against its own part by findPatternString.
			strParam1 =wcUrl.findServerName( strUrl );
			strParam2 =wcUrl.findDirName( strUrl );
			strParam3 =wcUrl.findFileName( strUrl );

			if( m_strFile.length() > 0 ) {
				if( wcUrl.findPatternString( m_strFile, strParam3 ) ) {
					if( m_strDir.length() == 0
					||	wcUrl.findPatternString( m_strDir, strParam2 ) ) {
						if( m_strServer.length() == 0
						||	wcUrl.findPatternString( m_strServer, strParam1 ) ) {
							if( m_nProtocol == WCUrl.PROTOCOL_TYPE_ALL
							||	m_nProtocol == nProto ) {
								bResult =true;
								nFilterLevel =4;
							}
						}
					}
				}
			} else if( m_strDir.length() > 0 ) {
				// Directory rule: the file pattern is empty, so any file name passes.
				if( wcUrl.findPatternString( m_strDir, strParam2 ) ) {
					if( m_strServer.length() == 0
					||	wcUrl.findPatternString( m_strServer, strParam1 ) ) {
						if( m_nProtocol == WCUrl.PROTOCOL_TYPE_ALL
						||	m_nProtocol == nProto ) {
							bResult =true;
							nFilterLevel =3;
						}
					}
				}
			} else if( m_strServer.length() > 0 ) {
				// Server rule: directory and file patterns are empty, so only server and protocol
				// are tested.
				if( wcUrl.findPatternString( m_strServer, strParam1 ) ) {
					if( m_nProtocol == WCUrl.PROTOCOL_TYPE_ALL
					||	m_nProtocol == nProto ) {
						bResult =true;
						nFilterLevel =2;
					}
				}
			} else if( m_nProtocol == WCUrl.PROTOCOL_TYPE_ALL
					||	m_nProtocol == nProto ) {
				// No pattern at all: the protocol alone decides, giving level 1.
				bResult =true;
				nFilterLevel =1;
			}

			// pBool and pInt are left untouched when nothing matched, so callers read them only
			// after a true result.
			if( bResult ) {
				pBool.m_bData =m_bInclude;
				pInt.m_nData =nFilterLevel;
			}

			return bResult;
		}
	}

}
