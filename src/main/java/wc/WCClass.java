/*
 * Entry point and shared hub for the application: main schedules construction on the Swing event
 * thread, and the constructor detects the OS, builds the platform helper, registration, version
 * checker, document and theme, then creates, sizes and shows the main frame. Most static helpers
 * delegate to the platform helper in m_os or read m_reg, so they depend on the constructor having
 * run first. The menu handlers forward to the frame, and the title, colour and registration file
 * name depend on the product type.
 */
package wc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import wc.objects.tr.WCReg;
import wc.os.win.WCOs;

public class WCClass {
  static public final int WC_PRODUCT_STANDARD = 0;
  static public final int WC_PRODUCT_PRO = 1;
  static public final int WC_PRODUCT_MOBILE = 2;

  /**
   * Private and assigned only here, so getProductType and every product switch in this class
   * always see WC_PRODUCT_PRO.
   */
  private static int m_nWcProduct = WC_PRODUCT_PRO;

  // the vendor's website; -Dwc.website=http://127.0.0.1:PORT points it (and the version check) at another server
  static final String URL_WEBSITE = System.getProperty("wc.website", "https://www.vendor.example");
  static final String URL_WEBSITE_SHORT = "www.vendor.example";
  /**
   * Each URL below is concatenated once when the class initializes, so the wc.website property
   * only takes effect if it is set before launch.
   */
  static final String URL_SUPPORT = URL_WEBSITE + "/contacts/support.htm";
  static final String URL_FEEDBACK = URL_WEBSITE + "/contacts/feedback.htm";
  static final String URL_REGISTER = URL_WEBSITE + "/buy/index.html";
  static final String URL_NEWVERSION = URL_WEBSITE + "/downloads/";
  static final String URL_HELP = URL_WEBSITE + "/products/wc/help/mac/index.html";

  static final String PROGRAM_TITLE_STANDARD = "WebCopier";
  static final String PROGRAM_TITLE_PRO = "WebCopier Pro";
  static final String PROGRAM_TITLE_MOBILE = "WebCopier Mobile";

  static final String VERSION = "25.1";

  static final char [] TRIAL_STRING_CHARS = {'(','T','r','i','a','l',' ','V','e','r','s','i','o','n',')'};

  public static final String HELP_BOOKNAME = "WebCopier Help";

  public static boolean s_bAllowInternalWebBrowser = false;

  // OS Types
  static final int OS_WINDOWS = 0;
  static final int OS_MAC = 1;
  static final int OS_LINUX = 2;

  final static int SECURITY_DELAY = 5;
  final static int NEW_VERSION_DELAY = 2;

  /**
   * Holds OS_WINDOWS until initVars runs in the constructor, so getOsType and getOsNewLineString
   * report Windows if called earlier.
   */
  static int m_nOS_Type = OS_WINDOWS;

  static WCOs m_os;
  static WCReg m_reg;
  static WCCheckVersion m_verCheck;

  static final String STR_COMPANY = "Sample Software Corp.";
  static final String STR_COPYRIGHT = "Copyright (c) 1999-2025";
  static final String STR_CREATED_BY_MAXIM = "created by John Doe *";
  static final String STR_MAXIM_PARENTS_1 = "* John Doe is a registered trademark";
  static final String STR_MAXIM_PARENTS_2 = "of his parents Jane & Richard Doe.";
  static final String STR_PRODUCT_WIN = "WebCopier";
  static final String STR_PRODUCT_MAC = "WebCopier";
  static final String STR_PRODUCT_LINUX = "WebCopier";
  static final String STR_PRODUCT_PRO_WIN = "WebCopier Pro";
  static final String STR_PRODUCT_PRO_MAC = "WebCopier Pro";
  static final String STR_PRODUCT_PRO_LINUX = "WebCopier Pro";
  static final String STR_PRODUCT_MOBILE_WIN = "WebCopier Mobile";
  static final String STR_PRODUCT_MOBILE_MAC = "WebCopier Mobile";
  static final String STR_PRODUCT_MOBILE_LINUX = "WebCopier Mobile";

  static final String MSG_SAVE_PROJECT = "The Project has been changed.\nDo you want to save it?\n";
  static final String MSG_OVERWRITE_FILE = "Do you want to overwrite existing file?\n";
  static final String MSG_DELETE_LINK1 = "Do you want to delete this link?\n";
  static final String MSG_DELETE_LINK2 = "Do you want to delete this link \n and all its child links?\n";
  static final String MSG_DELETE_LINK3 = "Do you want to delete these links?\n";
  static final String MSG_DELETE_DOWNLOADED_FILES = "Do you also want to delete downloaded files?";
  static final String MSG_CONTINUE_PRINTING = "Do you want to print what was prepared so far?";
  static final String MSG_PROJECTS_TREE_DELETE_FOLDER = "Do you want to delete this folder?\n\nOnly project links in this folder, if any, will be removed.\nThe projects themselve won't be deleted.\n";
  static final String MSG_PROJECTS_TREE_DELETE_PROJECT_REF = "Do you want to remove this project from the tree?\n\nThe project files won't be deleted.\n";
  static final String MSG_PROJECTS_TREE_DELETE_PROJECT_FILE = "Do you want to delete this project file and remove it from the tree?\n";
  static final String MSG_NO_NEW_VERSION = "You are running the latest program version.";
  static final String MSG_CANNOT_CHECK_NEW_VERSION = "Can't find information about new version.";
  static final String MSG_ERROR_FIND_FILE = "Can't find more matches for this file\n";
  static final String MSG_ERROR_FIND_STR = "Can't find more matches for this text\n";
  static final String MSG_ERROR_OPEN_PROJECT_FILE = "Cannot open project file\n";
    static final String MSG_ERROR_INETGRATED_BROWSER_START = "WebCopier's Integrated browser can't be created.\n\n";
    static final String MSG_ERROR_INETGRATED_BROWSER_WINDOWS = "It requires Internet Explorer 5.0 (or higher) or Mozilla (not FireFox) 1.4 (or higher)\nto be installed on your computer.\n\n";
    static final String MSG_ERROR_INETGRATED_BROWSER_MAC = "It requires Safari to be installed on your computer.\n\n";
    static final String MSG_ERROR_INETGRATED_BROWSER_LINUX = "It requires Mozilla (not FireFox) 1.4 (or higher)\nto be installed on your computer.\n\n";
    static final String MSG_ERROR_INETGRATED_BROWSER_END = "Do you want to see this message again next time you run the program?\n\n";
    static final String MSG_ERROR_FILE_DOWNLOAD_FAILED = "Sorry, couldn't download this file.\n\n";

  static final String STATUS_EMPTY = "";
  static final String STATUS_CONVERTING_LINKS = "Converting Links...";
  static final String STATUS_PREPARING_FOR_PRINTING = "Preparing Files for Printing...";
  static final String STATUS_LOADING_PROJECT = "Loading project, please wait...";
  static final String STATUS_EXPORTING_PROJECT = "Exporting project...";
  static final String STATUS_EXPORT_PROJECT_DONE = "Project Export is completed.";

  static final String ARG_NO_BROWSER = "-nobrowser";

  /**
   * With false, the constructor validates instead of packing, so layout keeps the size it is given
   * rather than its preferred size.
   */
  boolean packFrame = false;

  WCDoc m_wcDoc;

  public
  WCFrame m_Frame;

  WCThemeManager m_themeManager;

  //Main method
  public static void main(String[] args) {
    //Schedule a job for the event-dispatching thread:
    SwingUtilities.invokeLater(new Runnable() {
      // The arguments are captured by the anonymous Runnable, so the whole UI is built on the
      // event-dispatching thread rather than the main thread.
      public void run() {
        new WCClass(args);
      }
    });
  }

  public WCClass(String[] args) {
    try {
      // OS detection must run before the next line, which picks the platform helper from
      // m_nOS_Type.
      initVars();

      // Linux and Mac get their own helper classes; Windows and any unrecognised system use the
      // imported Windows helper.
      m_os = m_nOS_Type == OS_LINUX ? new wc.os.linux.WCOs(this) : m_nOS_Type == OS_MAC ? new wc.os.mac.WCOs(this) : new WCOs(this);
      m_os.initialize();

      // m_reg must be set before anything calls getProgramTitle or getReg, otherwise those calls
      // see null.
      m_reg = new WCReg();

      m_verCheck = new WCCheckVersion();
      m_wcDoc = new WCDoc();
      m_themeManager = new WCThemeManager();
      WCOptions options = new WCOptions();
      // Options are loaded here so the saved theme id is applied before the frame builds its
      // components.
      options.loadData();
      m_themeManager.init(options.m_themeId);
      m_Frame = new WCFrame(m_wcDoc, m_themeManager, args);
      //Validate frames that have preset sizes
      //Pack frames that have useful preferred size info,
      //e.g. from their layout
      if (packFrame) {
        m_Frame.pack();
      } else {
        m_Frame.validate();
      }
      // The frame reports its own stored rectangle; its width and height are copied into the
      // current size object, then position and size are applied before the split location, so the
      // split is placed against the final size.
      Rectangle frameRect = m_Frame.getFrameRect();
      Dimension frameSize = m_Frame.getSize();
      frameSize.width = frameRect.width;
      frameSize.height = frameRect.height;
      m_Frame.setLocation(frameRect.x, frameRect.y);
      m_Frame.setSize(frameSize);
      m_Frame.setSplitLocation();

      m_Frame.setVisible(true);
    }
    catch (Exception e) {
      // Any failure stops setup at that step and is only printed, so the frame may never become
      // visible.
      e.printStackTrace();
    }
  }

  public static void sleep(int nTimeout) {
    try {
      // Calls the static Thread.sleep through the current thread; the timeout is in milliseconds,
      // and an interruption simply ends the wait early with no exception passed on.
      Thread.currentThread().sleep(nTimeout);
    } catch (InterruptedException e) {
    }
  }

  private void initVars() {
    // Matching is by substring on the lower-cased name, Windows first; for example "Mac OS X"
    // becomes "mac os x", contains "mac" and gives OS_MAC, while an unknown system falls back to
    // OS_WINDOWS.
    String osName = System.getProperty("os.name").toLowerCase();
    if (osName.indexOf("windows") != -1)
        m_nOS_Type = OS_WINDOWS;
    else if (osName.indexOf("mac") != -1)
        m_nOS_Type = OS_MAC;
    else if (osName.indexOf("linux") != -1)
        m_nOS_Type = OS_LINUX;
    else
        m_nOS_Type = OS_WINDOWS;
  }

  public static int getOsType() {
      return m_nOS_Type;
  }

  public static String getDownloadsDirName() {
    return m_os.getDownloadsDirName();
  }

    public static String getOptionsDirName() {
        return m_os.getOptionsDirName();
    }

    public static void showUrlInBrowser(String strUrl) {
        WCUrl url = new WCUrl();
        if (!url.hasProtocol(strUrl))
            strUrl = "file://" + strUrl;
        m_os.showUrlInBrowser(strUrl);
    }

    /**
     * Uses the JVM's line separator, unlike getOsNewLineString, which derives it from the detected
     * OS type.
     */
    public static String getNewLineString() {
        return System.getProperty("line.separator");
    }

  /**
   * The three handle methods are instance methods that forward to m_Frame and assume the
   * constructor has finished building it.
   */
  public void handleAbout() {
    m_Frame.helpAbout();
  }

  public void handleQuit() {
    m_Frame.fileExit();
  }

  public void handlePrefs() {
    m_Frame.programOptions();
  }

    public static Color getNewBackgroundColor() {
        // Pro gets one RGB background value and every other product a different one.
        if (m_nWcProduct == WCClass.WC_PRODUCT_PRO)
            return new Color(0xDDE3EB);
        return new Color(0xD9D9D9);
    }

    public static WCReg getReg() {
        return m_reg;
    }

    public static Vector getRegDir() {
        return m_os.getRegDir();
    }

    public static String getRegFileName() {
        String maxPathFileName;
        // Picks the platform's base name for the product type and appends the version, so a base
        // name "X" becomes "X.25.1" and each version uses its own registration file.
        if (getProductType() == WC_PRODUCT_PRO) // Pro
            maxPathFileName = m_os.getRegFileNamePro();
        else if (getProductType() == WC_PRODUCT_MOBILE) // Mobile
            maxPathFileName = m_os.getRegFileNameMobile();
        else
            maxPathFileName = m_os.getRegFileName();
        return maxPathFileName + "." + VERSION;
    }

    public static URL getImageResource(String imageName) {
        // The path is relative to this class's package, so a name resolves under wc/images on the
        // class path; Class.getResource returns null when nothing is there.
        return WCClass.class.getResource("images/" + imageName);
    }

    public static URL getIconResource(String imageName) {
        return WCClass.class.getResource("icons/" + imageName);
    }

    public static boolean showHelpIndex() {
        return m_os.showHelpIndex();
    }

    public static int getProductType() {
        return m_nWcProduct;
    }

    public static String getProgramTitle() {
        String strTitle = "";
        switch (getProductType()) {
            case WC_PRODUCT_STANDARD :
                strTitle = PROGRAM_TITLE_STANDARD;
                break;
            case WC_PRODUCT_PRO :
                strTitle = PROGRAM_TITLE_PRO;
                break;
            case WC_PRODUCT_MOBILE :
                strTitle = PROGRAM_TITLE_MOBILE;
                break;
            default :
                break;
        }
        // The trial suffix from TRIAL_STRING_CHARS is appended after a space, and only when
        // m_reg.isTrv() is true; an unknown product type leaves the title empty apart from that
        // suffix.
        if (m_reg.isTrv())
            strTitle += " " + String.valueOf(TRIAL_STRING_CHARS);
        return strTitle;
    }

    public static String getOsNewLineString() {
        String str;
        // Only Windows yields CR LF; every other branch, including an unknown type, yields a
        // single LF.
        if (getOsType() == OS_WINDOWS)
            str = "\r\n";
        else if (getOsType() == OS_MAC)
            str = "\n";
        else if (getOsType() == OS_LINUX)
          str = "\n";
        else
            str = "\n";
        return str;
    }
}
