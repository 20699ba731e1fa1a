/*
 * Decides when to look for a newer release and then performs that check. needToCheckVersion turns
 * the time since the stored update time into whole days and compares them with the configured
 * interval. processNewVersionCheck downloads an XML file to a temporary file, using a name that
 * depends on the OS and registration state, and reads the advertised version and two URLs from it
 * through WCXml. It then compares that version with isNewerVersion and either shows a centered
 * modal dialog or a message. The isAuto flag silences failure messages, and the options' update
 * time is the state that later calls to needToCheckVersion read.
 */
package wc;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.Date;

/* 
    Class that contains methods that help check if a new WebCopier version 
    is avaialble.
    */
public class WCCheckVersion {

    // Checks if it is time to check if new version is available.
    public boolean needToCheckVersion(WCOptions wcOptions) {
        boolean needCheck = false;
        
        // Integer division by 86400000 (milliseconds per day) truncates to whole elapsed days, so
        // 36 hours gives 1 and 23 hours gives 0.
        int diff = (int)((new Date().getTime() - wcOptions.getUpdateTime().getTime()) / 86400000);
        switch (wcOptions.getUpdatesCheckInterval()) {
            case WCOptions.UPDATE_CHECK_DAY:    // Day.
                needCheck = (diff >= 1);
                break;
                
            case WCOptions.UPDATE_CHECK_WEEK: // Week.
                needCheck = (diff >= 7);
                break;
                
            case WCOptions.UPDATE_CHECK_MONTH:    // Month.
                needCheck = (diff >= 30);
                break;
                
            // Any interval value other than the three listed, including a "never" setting, leaves
            // needCheck false.
            default:    // Never.
                break;
        }
        
        return needCheck; 
    }
    
    // Checks if a new version of software is available.
    public void processNewVersionCheck(
            WCDoc wcDoc, WCOptions wcOptions,
            WCFrame wcFrame, boolean isAuto) {
        try {
            String downloadUrlName = WCClass.URL_NEWVERSION + getVersionFileName();
            // Each call creates a fresh temporary file with the prefix "wcversion" and the suffix
            // ".xml"; its path becomes the download target.
            File downloadFile = File.createTempFile("wcversion", ".xml");
            String downloadFileName = downloadFile.getPath();
            WCInet inet = new WCInet();
            if (!inet.downloadFileSilently(downloadUrlName,
                    downloadFileName, wcDoc, wcOptions))
            {
                // Failure messages appear only for a user-started check (isAuto false), so a
                // background check fails quietly.
                if (!isAuto) {
                    wcFrame.showMessage("Can't find information about new version.");
                }
                downloadFile.delete();
                return;
            }

            // The three WCMisc holders expose m_pString objects that parseVersionInfoFile fills
            // in; their m_strData fields are read only after that call returns true.
            WCMisc currentVersion = new WCMisc();
            WCMisc downloadUrl = new WCMisc();
            WCMisc infoUrl = new WCMisc();
            WCXml xml = new WCXml();
            // Check if we were able to get all needed info from the XML file.
            if (xml.parseVersionInfoFile(downloadFileName,
                    currentVersion.m_pString,
                    downloadUrl.m_pString,
                    infoUrl.m_pString))
            {
                // "25.1" is passed as the running version and the version read from the file as
                // the candidate, so the dialog opens only when the file advertises something
                // higher.
                if (isNewerVersion("25.1", currentVersion.m_pString.m_strData)) {
                    // Newer version is available. Notify user.
                    WCDialogs.WCNewVersionDlg dlg = new WCDialogs.WCNewVersionDlg(wcFrame,
                            currentVersion.m_pString.m_strData,
                            infoUrl.m_pString.m_strData,
                            downloadUrl.m_pString.m_strData);
                    // Center over the main window.
                    Dimension dlgSize = dlg.getPreferredSize();
                    Dimension frmSize = wcFrame.getSize();
                    Point loc = wcFrame.getLocation();
                    // Centers the dialog over the main window: half the size difference offset by
                    // the window's screen position, e.g. a 800-wide frame at x=100 and a 400-wide
                    // dialog give x=300.
                    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, 
                            (frmSize.height - dlgSize.height) / 2 + loc.y);
                    dlg.setModal(true);
                    dlg.showDialog();
                    // The timestamp is set after the modal dialog closes, which restarts the
                    // interval counted by needToCheckVersion.
                    wcOptions.m_cUpdateTime = new Date();
                } else {
                    // This is the last version. Inofrm user.
                    if (!isAuto) {
                        // A manual check that finds no newer version only shows this message and
                        // does not touch the update time; an automatic one records the time
                        // instead.
                        wcFrame.showMessage("You are running the latest program version.",
                                1);
                    } else {
                        // Save update info so next time WebCopier runs no checking is done
                        // until interval expires.
                        wcOptions.m_cUpdateTime = new Date();
                    }
                }
            } else {
                if (!isAuto)
                    wcFrame.showMessage("Can't find information about new version.");
            }
            
            // Remove temporary file.
            downloadFile.delete();
        }
        catch (Exception e)
        {
            // Any exception during download, parsing or display ends here, and the message again
            // appears only for a user-started check.
            if (!isAuto)
                wcFrame.showMessage("Can't find information about new version.");
        }
    }
    
    /**
     * Picks the version file appended to WCClass.URL_NEWVERSION from the OS type, the product type
     * (on Mac) and whether WCClass.getReg().isTrv() reports an unregistered copy; for Linux and
     * other systems both branches are empty, so fileName keeps its initial value.
     */
    private String getVersionFileName() {
        String fileName = "";
        
        switch (WCClass.getOsType()) {
            
            case WCClass.OS_WINDOWS:
                if (WCClass.getReg().isTrv()) {
                    // Unregistered.
                    fileName = "wc_mac_version.xml";
                } else {
                    // Registered.
                    fileName = "wc_mac_version_reg.xml";
                }
                break;

            case WCClass.OS_MAC:
                // Mac OS X.
                if (WCClass.getProductType() == WCClass.WC_PRODUCT_PRO) {
                    // WebCopier Pro.
                    if (WCClass.getReg().isTrv()) {
                        // Unregistered.
                        fileName = "wc_pro_mac_version.xml";
                    } else {
                        // Registered.
                        fileName = "wc_pro_mac_version_reg.xml";
                    }
                } else {
                    // WebCopier.
                    if (WCClass.getReg().isTrv()) {
                        // Unregistered.
                        fileName = "wc_mac_version.xml";
                    } else {
                        // Registered.
                        fileName = "wc_mac_version_reg.xml";
                    }
                }
                break;

            default:
                if (WCClass.getReg().isTrv()) {
                    // Unregistered.
                } else {
                    // Registered.
                }
                break;
                
            case WCClass.OS_LINUX:
                if (WCClass.getReg().isTrv()) {
                    // Unregistered.
                } else {
                    // Registered.
                }
                break;
        }
        
        return fileName;
    }
    
    /**
     * Returns true only when downloadedVersion is higher than currentVersion, comparing a
     * "major.minor" float first and then a sub-version built from the digits after the second dot;
     * any parse failure yields false.
     */
    private boolean isNewerVersion(String currentVersion,
            String downloadedVersion)
    {
        boolean result = false;
        
        try {
            String strParseVersion = "";
            float fCurrentVersion = 0;
            float fCurrentSubVersion = 0;
            float fDownloadedVersion = 0;
            float fDownloadedSubVersion = 0;
            int dotIndex = 0;
            int dotIndex2 = 0;
            String minorVersion;
            
            for (int i = 0; i < 2; i++) {
                if (0 == i) {
                    strParseVersion = currentVersion;
                } else {
                    strParseVersion = downloadedVersion;
                }
                // Tracing "1.5.3b 12345": the text after the space is dropped, leaving "1.5.3b";
                // the second dot splits off "3b", which keeps only its digit "3", and "1.5" is
                // parsed as the float 1.5.
                strParseVersion = strParseVersion.trim();
                minorVersion = "";
                
                // First check for space that might include build number.
                dotIndex = strParseVersion.indexOf(" ");
                if (dotIndex != -1) {
                    strParseVersion = strParseVersion.substring(0, dotIndex);
                }
                
                // At this point in position of first dot there should be
                // sub-version info like "1.5" in "1.5.3b 12345".
                dotIndex = strParseVersion.indexOf(".");
                if (dotIndex != -1) {
                    dotIndex2 = strParseVersion.indexOf(".", dotIndex + 1);
                    if (dotIndex2 != -1) {
                        // replaceAll strips every non-digit, so a suffix with no digits leaves
                        // minorVersion empty and the sub-version stays 0.
                        minorVersion = strParseVersion.substring(dotIndex2 + 1).replaceAll("[^0-9]", "");
                        strParseVersion = strParseVersion.substring(0, dotIndex2);
                    }
                }
                
                // A string such as "2" with no dots parses as 2.0 with sub-version 0; text that is
                // not a number makes Float.parseFloat throw, which the catch turns into false.
                if (0 == i) {
                    fCurrentVersion = Float.parseFloat(strParseVersion);
                    if (minorVersion.length() > 0) {
                        fCurrentSubVersion = Float.parseFloat(minorVersion);
                    }
                } else {
                    fDownloadedVersion = Float.parseFloat(strParseVersion);
                    if (minorVersion.length() > 0) {
                        fDownloadedSubVersion = Float.parseFloat(minorVersion);
                    }
                }
            }
            
            // With equal majors such as 25.1 and 25.1, "25.1.2" wins on its sub-version 2 against
            // 0, while two equal sub-versions give false.
            if (fDownloadedVersion > fCurrentVersion) {
                result = true;
            } else if (fDownloadedVersion < fCurrentVersion) {
                result = false;
            } else {
                // Version comparison is equal. Compare sub-versions.
                if (fDownloadedSubVersion > fCurrentSubVersion) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        catch (Exception ex)
        {
            result = false;
        }
        
        return result;
    }
}
