package wc.os.win;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import wc.WCClass;

///////////////////////////////////////////////////////////////////
//
//   WCOs - OS interface class for Windows platforms
//
///////////////////////////////////////////////////////////////////

public class WCOs {
    static final char STR_PUBLIC_CHARS[] = { 'P', 'u', 'b', 'l', 'i', 'c' };
    static final char STR_USERS_SHARED_CHARS[] = { '/', 'U', 's', 'e', 'r', 's', '/', 'S', 'h', 'a', 'r', 'e', 'd' };
    static final char STR_CACHE_CHARS[] = { '.', 'c', 'a', 'c', 'h', 'e' };
    static final char STR_CACHE_CHARS_PRO[] = { '.', 'c', 'a', 'c', 'h', 'e', '2' };
    static final char STR_CACHE_CHARS_MOBILE[] = { '.', 'c', 'a', 'c', 'h', 'e', '3' };
    // pointer to the parent WC class object
    WCClass m_wcClass;

    public WCOs(WCClass wcClass) {
        m_wcClass = wcClass;
    }

    // do OS-specific initialization
    public void initialize() {
    }

    // get a file to redirect downloads to
    public String getDownloadsDirName() {
        // return the user's home dir
        return System.getProperty("user.home");
    }

    // get a home dir name to redirect options to
    public String getOptionsDirName() {
        // return the user's home dir
        return System.getProperty("user.home");
    }

    // show URL in a browser
    public void showUrlInBrowser(String urlStr) {
        try {
            // url.dll hands the URL to its registered handler; launch failures are ignored.
            String execStr = "rundll32 url.dll,FileProtocolHandler " + urlStr;
            Runtime.getRuntime().exec(execStr);
        } catch (IOException ioe) {
        }
    }

    // get a list of user directories to save the
    // WebCrawler cache file(s)
    public Vector getRegDir() {
        Vector userDirs = new Vector();

        // use the user's home directory
        userDirs.add(new String(System.getProperty("user.home")));
        return userDirs;
    }

    // get a name for the cache registry file
    public String getRegFileName() {
        return String.valueOf(STR_CACHE_CHARS);
    }

    /**
     * Each product edition gets its own cache file name.
     */
    public String getRegFileNamePro() {
        return String.valueOf(STR_CACHE_CHARS_PRO);
    }

    public String getRegFileNameMobile() {
        return String.valueOf(STR_CACHE_CHARS_MOBILE);
    }

    // get directories where registry is kept
    private Vector getUserDirs() {
        Vector userDirs = new Vector();
        // A denied property or file access keeps whatever directories were gathered so far.
        try {
            String homeStr = System.getProperty("user.home");
            // get the parent directory of the home directory
            File homeDir = new File(homeStr);
            String docSetStr = homeDir.getParent();
            homeDir = new File(docSetStr);
            // listFiles gives null when the parent is not a readable directory, and an empty list
            // is returned then.
            File[] files = homeDir.listFiles();
            if (files == null) {
                return userDirs;
            }
            // add all directories under the parent directory
            for (int f = 0; f < files.length; f++) {
                // Only directories are kept, so the list holds the home directory and its
                // siblings.
                if (files[f].isDirectory()) {
                    userDirs.add(files[f].getAbsolutePath());
                }
            }
        }
        catch (java.lang.SecurityException se) {
        }
        return userDirs;
    }

    // show help index
    public boolean showHelpIndex() {
        try {
            String urlStr = "";
            String baseUrlStr = "jar:";
            String sepStr = ".jar!/";
            // The icon is loaded only to learn where the code was loaded from; the Pro product has
            // its own icon.
            String iconStr = (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO)?"main/wc_icon_pro.png":"main/wc_icon.png";
            urlStr = WCClass.getImageResource(iconStr).toString();
            // strip the leading "jar:"
            if (urlStr.startsWith(baseUrlStr))
                urlStr = urlStr.substring(baseUrlStr.length());
            int sepIndex;
            if ((sepIndex  = urlStr.indexOf(sepStr)) != -1) {
                // we are launched from a JAR file
                // get the file name and strip it from
                // the WC JAR file name
                int slashIndex = urlStr.lastIndexOf('/', sepIndex);
                // If either slash is missing, the icon's own URL is passed to the browser
                // unchanged.
                if (slashIndex != -1) {
                    int dirIndex = urlStr.lastIndexOf('/', slashIndex - 1);
                    if (dirIndex != -1) {
                        urlStr = urlStr.substring(0, dirIndex + 1) + "help/index.html";
                    }
                }
            }
            else {
                // we are not launched from a JAR file; we
                // are launched from a classes directory
                URL resUrl = WCClass.class.getResource("help/index.html");
                // When run from a classes directory, help is resolved relative to WCClass's
                // package, and false is returned only if it is absent there.
                if (resUrl != null) {
                    urlStr = resUrl.toString();
                }
                else {
                    return false;
                }
            }
            // launch the browser to show the help page
            showUrlInBrowser(urlStr);
        }
        catch (Exception e) {
        }
        return true;
    }
}
