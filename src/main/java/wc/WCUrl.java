/*
 * Turns crawled URLs into local file paths and back. It normalizes protocol prefixes, resolves
 * links against the page they were found on, and derives a file name for each URL under the
 * download directory according to the project's directory-structure setting. It also rewrites
 * links as relative or absolute file references. constructURL first makes a link absolute.
 * parseURL then picks a base name by comparing the URL with the document's start URL path, and
 * runs it through checkFileName, checkHtmlExtension, checkFileNameLength and
 * replaceParentDirSegments in that order. Other methods measure how far a URL lies from the start
 * path, decide from project filters whether a node is downloaded, classify files by extension and
 * substitute URLs inside page text.
 */
package wc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * The only instance state is the separator fields below, set from File.separatorChar when the
 * object is built, so every instance on one platform behaves the same.
 */
public class WCUrl
{
  /**
   * Full prefixes including "://". Most checks match them case-insensitively through strStrI;
   * findProtocol and findProtocolStatic use startsWith, which is case-sensitive.
   */
  static final String PROTOCOL_HTTP      = "http://";
  static final String PROTOCOL_HTTPS     = "https://";
  static final String PROTOCOL_FTP       = "ftp://";
  static final String PROTOCOL_FILE      = "file://";
  static final String PROTOCOL_HTTP_SHORT  = "http";
  static final String PROTOCOL_HTTPS_SHORT = "https";
  static final String PROTOCOL_FTP_SHORT   = "ftp";
  static final String PROTOCOL_FILE_SHORT  = "file";
  
  /**
   * Scheme names with only the colon. excludeTruncProtocolName strips them when the full "://"
   * form is absent, so "http:page.htm" becomes "page.htm".
   */
  static final String PROTOCOL_HTTP_TRUNC  = "http:";
  static final String PROTOCOL_HTTPS_TRUNC = "https:";
  static final String PROTOCOL_FTP_TRUNC   = "ftp:";
  static final String PROTOCOL_FILE_TRUNC  = "file:";

  /**
   * Bit flags for constructUrl and findProtocol; PROTOCOL_TYPE_ALL is 1|2|4|8 = 15, and
   * constructUrl maps it to no prefix at all.
   */
  static final int PROTOCOL_TYPE_UNDEFINED = 0;
  static final int PROTOCOL_TYPE_HTTP      = 0x00000001;
  static final int PROTOCOL_TYPE_HTTPS     = 0x00000002;
  static final int PROTOCOL_TYPE_FTP       = 0x00000004;
  static final int PROTOCOL_TYPE_FILE      = 0x00000008;
  static final int PROTOCOL_TYPE_ALL       = 0x0000000F;

  /**
   * checkFileNameLength treats names longer than MAX_PATH-20, that is 240 characters, as too long.
   */
  static final int MAX_PATH = 260;

  /**
   * The bad file separator is always the other slash: '/' when the platform uses '\\', otherwise
   * '\\'. changeSlashes(..., true) rewrites it to the platform one.
   */
  protected String m_strFileSeparator = new String(File.separator);
  protected char   m_chFileSeparator = File.separatorChar;
  protected char   m_chBadFileSeparator = m_chFileSeparator == '\\' ? '/' : '\\';
  /**
   * URLs always use '/'; changeSlashes(..., false) turns every '\\' into it.
   */
  protected char   m_chUrlSeparator = '/';
  protected char   m_chBadUrlSeparator = '\\';

  public boolean sameURL(String str1, String str2)
  {
    if (str1.compareToIgnoreCase(str2) == 0)
      return true;
    try
    {
      int nPos = -1;
      // This search is case-sensitive, unlike the first comparison, and it uses the first place
      // where str2 occurs, not only position 0.
      if ((nPos = strStr(str1, str2)) == -1)
        return false;
      int nPos2 = nPos + str2.length();
      if ((str1.charAt(nPos2) == '\\' || str1.charAt(nPos2) == '/') && ((nPos2 + 1) == str1.length()))
        return true;
      return false;
    }
    catch(Exception ex)
    {
      // Reached when str2 ends str1 exactly, because charAt(nPos2) then reads one past the end.
      return false;
    }
  }
  
  public boolean hasProtocolName(String strPath)
  {
    int nPos = -1;
    if ((nPos = strStrI(strPath, PROTOCOL_HTTP)) == -1 &&
        (nPos = strStrI(strPath, PROTOCOL_HTTPS)) == -1 &&
        (nPos = strStrI(strPath, PROTOCOL_FTP)) == -1 &&
        (nPos = strStrI(strPath, PROTOCOL_FILE)) == -1)
      return false;
    return true;
  }

  public String addProtocolName(String strPath)
  {
    String strResult;
    if (strPath.length() >= 2 && strPath.charAt(1) == ':')
    {
      StringBuffer buff = new StringBuffer(strPath);
      buff.setCharAt(1, '|');
      strResult = PROTOCOL_FILE + buff.toString();
    }
    else if (strPath.startsWith("/")) // a local file of Linux or macOS
      strResult = PROTOCOL_FILE + strPath;
    else
      strResult = PROTOCOL_HTTP + strPath;
    return strResult;
  }
  
  public int findDomainEnd(String strPath)
  {
    String strPathOnly = excludeProtocolName(strPath);
    // When both separator kinds occur, the larger of the two first positions is taken.
    int nPos = WCMisc.max(strPathOnly.indexOf('\\'), strPathOnly.indexOf('/'));
    // The identity comparison works because excludeProtocolName returns the very argument object
    // when it strips nothing.
    if (nPos == -1 && strPathOnly != strPath)
      nPos = strPathOnly.length()-1;
    return nPos + strPath.indexOf(strPathOnly);
  }

  public String excludeProtocolName(String strPath)
  {
    String strResult = "";
    String strPath2 = strPath;
    int nPos = -1;
    if ((nPos = strStrI(strPath2, PROTOCOL_HTTP)) == 0)
      strPath2 = strPath2.substring(PROTOCOL_HTTP.length(), strPath2.length());
    else if ((nPos = strStrI(strPath2, PROTOCOL_HTTPS)) == 0)
      strPath2 = strPath2.substring(PROTOCOL_HTTPS.length(), strPath2.length());
    else if ((nPos = strStrI(strPath2, PROTOCOL_FTP)) == 0)
      strPath2 = strPath2.substring(PROTOCOL_FTP.length(), strPath2.length());
    else if ((nPos = strStrI(strPath2, PROTOCOL_FILE)) == 0)
    {
      strPath2 = strPath2.substring(PROTOCOL_FILE.length(), strPath2.length());
      if (strPath2.length() >= 2 && strPath2.charAt(1) == '|')
      {
        StringBuffer buff = new StringBuffer(strPath2);
        buff.setCharAt(1, ':');
        strPath2 = buff.toString();
      }
    }
    strResult = strPath2;
    return strResult;
  }
  
  public String extractURLpath(String strURL)
  {
    String strResult = "";
    int nPos1 = strURL.lastIndexOf('?');
    int nPos2 = strURL.lastIndexOf('^');
    int nMinPos = -1;
    // When both query markers occur, the earlier of their last positions wins; when only one
    // occurs, max picks it over -1.
    if (nPos1 != -1 && nPos2 != -1)
      nMinPos = WCMisc.min(nPos1, nPos2);
    else
      nMinPos = WCMisc.max(nPos1, nPos2);
    String strURLpath = "";
    if (nMinPos != -1)
    {
      strURLpath = strURL.substring(0, nMinPos);
      int nPos3 = WCMisc.max(strURLpath.lastIndexOf('\\'), strURLpath.lastIndexOf('/'));
      // Drops the file name that stood before the query, keeping the separator.
      if (nPos3 != -1)
        strURLpath = strURLpath.substring(0, nPos3+1);
    }
    else
      strURLpath = strURL;
    strURLpath = removeSpaces(strURLpath);
    String strPath = "";
    nPos1 = strURLpath.lastIndexOf('\\');
    nPos2 = strURLpath.lastIndexOf('/');
    int nPos4 = findDomainEnd(strURLpath);
    // Separators before the host end, such as the slashes of "://", are ignored. A separator
    // exactly at the host end is kept.
    if (nPos1 < nPos4)
      nPos1 = -1;
    if (nPos2 < nPos4)
      nPos2 = -1;
    if (nPos1 == -1 && nPos2 == -1)
      strPath = strURLpath;
    else
      strPath = strURLpath.substring(0, WCMisc.max(nPos1, nPos2)+1);
    strResult = strPath;
    int nLen = strResult.length();
    if (nLen != 0)
    {
      char chLast = strResult.charAt(strResult.length()-1);
      if (chLast != '\\' && chLast != '/')
        strResult += "/";
    }
    if (!hasProtocolName(strResult))
      strResult = addProtocolName(strResult);
    return strResult;
  }
  
  /**
   * Builds the local file name for a URL. The case chain compares the URL with the document's
   * start URL path. A URL without any separator gets the default file in the download directory. A
   * URL equal to the start path, or equal to it without its trailing separator, gets the default
   * file at the download root for structures 0 and 2, or under host-named folders for structure 1.
   * A URL below the start path gets the remainder appended, a URL above it gets an "UpperN" name,
   * and any other URL gets its full host path. All results then pass through the shared clean-up
   * chain at the end.
   */
  public String parseURL(String strURL, boolean bCheckHtmlExt,
                         boolean bAddDefaultFile, WCDoc pDoc, WCMisc.WCString pStrURLdir,
                         WCMisc.WCBool pUasWebServer)
  {
    String strResult = "";
    int nPos1 = strURL.lastIndexOf('\\');
    int nPos2 = strURL.lastIndexOf('/');
    // The literal "default." is used when no default file name is wanted.
    String strDefault = bAddDefaultFile ? pDoc.m_wcProjectData.getDefFileName() : "default.";
    // The caller always gets at least the input URL back in pStrURLdir.
    pStrURLdir.m_strData = strURL;
    // A query turns off the html-extension handling, so the slash added in the second start-path
    // case and the final overwrite of pStrURLdir are both skipped.
    if (strURL.indexOf("?") != -1)
      bCheckHtmlExt = false;
    String strFileName = "";
    String strDownloadDir = pDoc.getDownloadDir();
    String strStartURLpath = pDoc.getStartURLpath();
    // directory structure: 0 and 1 keep directories, 2 puts everything into one directory
    int nDirStructure = pDoc.m_wcProjectData.getDirStructure();
    // A URL without any separator, not even from "://".
    if (nPos1 == -1 && nPos2 == -1) // this is a root directory
    {
      strFileName = strDownloadDir + strDefault;
    }
    else if (strURL.equals(strStartURLpath)) // this is start file
    {
      if (nDirStructure == 0 || 
          nDirStructure == 2)
        strFileName = strDownloadDir + strDefault;
      else
        strFileName = strDownloadDir + excludeProtocolName(strURL) + strDefault;
    }
    else if ((pDoc.m_strStartURLpath.compareTo(strURL + "/") == 0) ||
             (pDoc.m_strStartURLpath.compareTo(strURL + "\\") == 0)) // this is start file
    {
      // The slash is added so that pStrURLdir reports the directory form of the URL.
      if (bCheckHtmlExt)
        strURL = strURL + "/";
      if (nDirStructure == 0 || 
          nDirStructure == 2)
        strFileName = strDownloadDir + strDefault;
      else
        strFileName = strDownloadDir + excludeProtocolName(strURL) + strDefault;
    }
    else if (strStrIslash(strURL, strStartURLpath) == 0)
    {
      if (nDirStructure == 0 || 
          nDirStructure == 2)
      {
        String strDirName = strURL.substring(strStartURLpath.length(), strURL.length());
        if (nDirStructure == 2)
          strDirName = prepareOneDirFileName(strDirName, pUasWebServer);
        strFileName = strDownloadDir + strDirName;
      }
      else
        strFileName = strDownloadDir + excludeProtocolName(strURL);
    }
    else if (strStrIslash(strStartURLpath, strURL) == 0)
    {
      if (nDirStructure == 0 || 
          nDirStructure == 2)
      {
        String strDirName = strStartURLpath.substring(strURL.length(), strStartURLpath.length());
        char chTmp1 = strDirName.charAt(0);
        if (chTmp1 != '\\' && chTmp1 != '/')
          strDirName = "/" + strDirName;
        chTmp1 = strDirName.charAt(strDirName.length()-1);
        if (chTmp1 == '\\' || chTmp1 == '/')
          strDirName = strDirName.substring(0, strDirName.length()-1);
        int nPos = -1;
        int nFrom = 0;
        int nLev = 0;
        while (true)
        {
          // The loop looks for '/' first and searches for '\\' only when no '/' remains after
          // nFrom.
          int nPos3 = strDirName.indexOf('/', nFrom);
          nPos = -1;
          if (nPos3 != -1)
            nPos = nPos3;
          if (nPos == -1)
          {
            nPos3 = strDirName.indexOf('\\', nFrom);
            if (nPos3 != -1)
              nPos = nPos3;
          }
          if (nPos == -1)
            break;
          nFrom = nPos + 1;
          nLev++;
        }
        strDirName = "Upper" + nLev;
        if (pDoc.m_wcProjectData.m_nDirStructure == WCProject.DIRSTRUCT_ONE)
          strDirName = prepareOneDirFileName(strDirName, pUasWebServer);
        strFileName = strDownloadDir + strDirName;
      }
      else
        strFileName = strDownloadDir + excludeProtocolName(strURL);
    }
    else
    {
      String strFName = excludeProtocolName(strURL); // myshop/male/index.htm
      nPos1 = strFName.lastIndexOf('\\');
      nPos2 = strFName.lastIndexOf('/');
      int nPosPoint = strURL.lastIndexOf('.');
      if (nPosPoint == -1 || nPosPoint < WCMisc.max(nPos1, nPos2) || (nPos1 == -1 && nPos2 == -1))
      {
        char chTmp1 = strURL.charAt(strURL.length()-1);
        if (nDirStructure == 2)
          strFName = prepareOneDirFileName(strFName, pUasWebServer);
        if (chTmp1 == '\\' || chTmp1 == '/')
          strFileName = strDownloadDir + strFName + strDefault;
        else if (nDirStructure == 0 || 
                 nDirStructure == 1)
          strFileName = strDownloadDir + strFName + "/" + strDefault;
        else
          strFileName = strDownloadDir + strFName + "_" + strDefault;
      }
      else
      {
        if (nDirStructure == 2)
          strFName = prepareOneDirFileName(strFName, pUasWebServer);
        strFileName = strDownloadDir + strFName;
      }
      // When a holder is given, the flag is reported through it; otherwise the document is told to
      // prepare relative links.
      if (pUasWebServer != null)
        pUasWebServer.m_bData = true;
      else
        pDoc.setToPrepareRelativeLinks(true);
    }
    // Percent codes are decoded and slashes normalized before anything else, so the later steps
    // see real characters and platform separators. checkFileName adds a default name, cuts anchors
    // and replaces illegal characters. replaceParentDirSegments runs last, so it also catches dot
    // segments that were percent-encoded in the URL.
    strFileName = changeSlashes(changeFileSpecialChars(strFileName), true);
    strFileName = checkFileName(strFileName, bAddDefaultFile, pDoc);
    strFileName = checkHtmlExtension(strFileName, bAddDefaultFile, pDoc);
    strFileName = checkFileNameLength(strFileName, strURL, pDoc);
    strFileName = replaceParentDirSegments(strFileName, strDownloadDir);
    // Reports the URL with the slash that may have been added in the start-path case.
    if (bCheckHtmlExt)
      pStrURLdir.m_strData = strURL;
    strResult = strFileName;
    return strResult;
  }

  // segments taken from the URL that would point to a parent directory
  // (like "..") become plain names below the download directory
  private String replaceParentDirSegments(String strFileName, String strBaseDir)
  {
    // When the name does not start with the base directory, the same number of leading characters,
    // capped at the name's length, is still copied unchanged.
    int nStart = strFileName.startsWith(strBaseDir) ? strBaseDir.length() :
                 Math.min(strBaseDir.length(), strFileName.length());
    StringBuilder buff = new StringBuilder(strFileName.substring(0, nStart));
    String strRest = strFileName.substring(nStart);
    int nFrom = 0;
    while (true)
    {
      int nSep = strRest.indexOf(m_chFileSeparator, nFrom);
      int nEnd = (nSep == -1) ? strRest.length() : nSep;
      String strSeg = strRest.substring(nFrom, nEnd);
      // Spaces are ignored when deciding whether a segment is all dots.
      String strDots = strSeg.replace(" ", "");
      // Two or more dots become underscores, so ".." turns into "__" and ". ." into "_ _". A
      // single "." is left alone.
      if (strDots.length() >= 2 && strDots.replace(".", "").length() == 0)
        strSeg = strSeg.replace('.', '_');
      buff.append(strSeg);
      if (nSep == -1)
        break;
      buff.append(m_chFileSeparator);
      nFrom = nSep + 1;
    }
    return buff.toString();
  }

  /**
   * All '/' and '\\' become the given character, here '_', so "sub/a.htm" turns into "sub_a.htm".
   * A non-null holder is always set to true.
   */
  public String prepareOneDirFileName(String strDirName, WCMisc.WCBool pUasWebServer)
  {
    String strResult = "";
    strResult = replaceFileSlashes(strDirName, '_');
    if (pUasWebServer != null)
      pUasWebServer.m_bData = true;
    return strResult;
  }

  /**
   * Resolves the link strAddr against strDefaultProtocolName, which serves as the base URL for
   * every relative form. Links without a separator, "./", "../", root-relative "/x" and
   * protocol-relative "//host" each have their own branch. Links that already carry a protocol are
   * kept. Afterwards an anchor at the start of the file part gets the page name from strBaseURL,
   * and spaces become "%20".
   */
  public String constructURL(String strAddr, String strDefaultProtocolName, 
                             String strBaseURL, WCDoc pDoc)
  { // if strBaseURL = "" there's no base URl available
    String strResult = "";
    String strFileName = strAddr;
    // An empty link or a bare "#" resolves to the base itself.
    if (strFileName.length() == 0 || strFileName.equals("#"))
      return strDefaultProtocolName;
    // Turns "http:page.htm" into "page.htm" before resolving it.
    String strFileNameNoTruncProt = excludeTruncProtocolName(strFileName);
    int nPosSl = strFileNameNoTruncProt.lastIndexOf('\\');
    int nPosSl2 = strFileNameNoTruncProt.lastIndexOf('/');
    if (nPosSl == -1 && nPosSl2 == -1)
      strFileNameNoTruncProt = strDefaultProtocolName + strFileNameNoTruncProt;
    else if ((strFileNameNoTruncProt.charAt(0) == '/' ||
              strFileNameNoTruncProt.charAt(0) == '\\') &&
             strStrI(strFileNameNoTruncProt, "//") != 0 && 
             strStrI(strFileNameNoTruncProt, "\\\\") != 0)
    { // path from the root of the current domain
      // "/img/a.gif" is joined to the host part of the base, and the document is marked as having
      // relative links.
      String strDomainName = getFullDomainName(strDefaultProtocolName);
      strFileNameNoTruncProt = strDomainName + strFileNameNoTruncProt;
      pDoc.m_bRelativeLinks = true;
    }
    else
    {
      int nPos2 = strStrI(strFileNameNoTruncProt, "..\\");
      if (nPos2 != 0 && strStrI(strFileNameNoTruncProt, "../") != 0)
      {
        int nPos3 = strStrI(strFileNameNoTruncProt, ".\\");
        if (nPos3 != 0 && strStrI(strFileNameNoTruncProt, "./") != 0)
        {
          // An absolute link with a protocol is kept as it is.
          if (hasProtocol(strFileNameNoTruncProt))
          {
            int nPos = findDomainEnd(strFileNameNoTruncProt);
            int h_pos = strFileNameNoTruncProt.indexOf('.');
            if (!hasProtocol(strFileNameNoTruncProt) && 
                (h_pos == -1 || h_pos > nPos))
              strFileNameNoTruncProt = strDefaultProtocolName + strFileNameNoTruncProt;
          }
          else if (isRootURL(strFileNameNoTruncProt))
          {
            String strDefaultProtocol = getProtocolName(strDefaultProtocolName);
            strFileNameNoTruncProt = strDefaultProtocol + strFileNameNoTruncProt.substring("\\\\".length());
          }
          else
            strFileNameNoTruncProt = strDefaultProtocolName + strFileNameNoTruncProt;
        }
        else
          strFileNameNoTruncProt = strDefaultProtocolName +
                                   strFileNameNoTruncProt.substring(((nPos3 == 0) ? ".\\" : "./").length());
      }
      else
      {
        // The separator style of the first "../" or "..\\" decides which form is counted.
        String strPathPrefix = "";
        if (nPos2 == 0)
          strPathPrefix = "..\\";
        else
          strPathPrefix = "../";
        int nDots = 0;
        int nPos4 = 0;
        int nPos3 = -1;
        // Every occurrence of the prefix is counted, and nPos4 ends just after the last one, where
        // the remaining name starts.
        while ((nPos3 = strFileNameNoTruncProt.indexOf(strPathPrefix, nPos4)) != -1)
        {
          nPos4 = nPos3 + strPathPrefix.length();
          nDots++;
        }
        String strFName2 = strFileNameNoTruncProt.substring(nPos4);
        String strRef2 = strDefaultProtocolName;
        int nDomEnd = findDomainEnd(strRef2);
        char chTmp2 = strRef2.charAt(strRef2.length()-1);
        if (chTmp2 == '\\' || chTmp2 == '/')
          strRef2 = strRef2.substring(0, strRef2.length()-1);
        int nPos5 = 0;
        for (int i = 0; i < nDots; ++i)
        {
          nPos5 = strRef2.lastIndexOf('\\');
          nPos3 = strRef2.lastIndexOf('/');
          if (nPos5 == -1 && nPos3 == -1)
            break;
          if (WCMisc.max(nPos5, nPos3) < nDomEnd)
            break;
          strRef2 = strRef2.substring(0, WCMisc.max(nPos5, nPos3));
        }
        strRef2 += "/";
        String strNew_FileName = strRef2 + strFName2;
        strFileNameNoTruncProt = strNew_FileName;
      }
    }
    // if the anchor is relative change it to a full name
    int nPos = -1;
    // An anchor at the very start, or right after a separator, refers to a page rather than to a
    // fragment of a named file.
    if ((nPos = strFileNameNoTruncProt.indexOf('#')) != -1 &&
        (nPos == 0 || strFileNameNoTruncProt.charAt(nPos-1) == '\\' ||
                      strFileNameNoTruncProt.charAt(nPos-1) == '/'))
    {
      boolean bRelative = true;
      if (nPos != 0)
      {
        String strFName2 = strFileNameNoTruncProt.substring(0, nPos-1);
        int nPosTmp = WCMisc.max(strFName2.lastIndexOf('/'), strFName2.lastIndexOf('\\'));
        if (nPosTmp != -1 && strFName2.indexOf('.', nPosTmp) != -1)
          bRelative = false;
      }
      if (bRelative)
      {
        int nPosTmp = WCMisc.max(strBaseURL.lastIndexOf('/'), strBaseURL.lastIndexOf('\\'));
        if (nPosTmp != -1)
        {
          String strPath = strBaseURL.substring(nPosTmp+1);
          strFileNameNoTruncProt = new StringBuffer(strFileNameNoTruncProt).insert(nPos, strPath).toString();
        }
      }
      else
        strFileNameNoTruncProt = new StringBuffer(strFileNameNoTruncProt).delete(nPos-1, nPos).toString();
    }
    // Trims outer whitespace, turns backslashes into '/' and encodes each inner space as "%20".
    strResult = changeSlashes(removeSpaces(strFileNameNoTruncProt), false);
    strResult = changeUrlSpecialChars(strResult);
    return strResult;
  }
  
  public int findURLlevel(String strURL1, String strURL2)
  {
    // positive: the path of strURL1 lies below strURL2, negative: above it;
    // on a different domain the level is -2^30 minus the number of directories
    int nResult = 0;
    String strPath1 = "";
    String strPath2 = "";
    // Only strURL1 is reduced to its directory; strURL2 is compared exactly as given.
    strPath1 = extractURLpath(strURL1);
    strPath2 = strURL2;
    if (strStrI(strPath1, strPath2) == 0)
    {
      String strFName1 = strPath1.substring(strPath2.length());
      int nPos = 0;
      int nLevel = 0;
      int nPos2 = 0;
      while (true)
      {
        int nPos3 = strFName1.indexOf('/', nPos2);
        nPos = -1;
        if (nPos3 != -1)
          nPos = nPos3;
        if (nPos == -1)
        {
          nPos3 = strFName1.indexOf('\\', nPos2);
          if (nPos3 != -1)
            nPos = nPos3;
        }
        if (nPos == -1)
          break;
        nPos2 = nPos + 1;
        nLevel++;
      }
      nResult = 0 + nLevel;
    }
    else if (strStrI(strPath2, strPath1) == 0)
    {
      // The reverse case: the separators strURL2 has beyond strURL1's directory give a negative
      // level.
      String strFName2 = strPath2.substring(strPath1.length());
      int nPos = 0;
      int nLevel = 0;
      int nPos2 = 0;
      while (true)
      {
        int nPos3 = strFName2.indexOf('/', nPos2);
        nPos = -1;
        if (nPos3 != -1)
          nPos = nPos3;
        if (nPos == -1)
        {
          nPos3 = strFName2.indexOf('\\', nPos2);
          if (nPos3 != -1)
            nPos = nPos3;
        }
        if (nPos == -1)
          break;
        nPos2 = nPos + 1;
        nLevel++;
      }
      nResult = 0 - nLevel;
    }
    else // find on what domain the urls are located
    { 
      String strProtocol1 = getFullDomainName(strPath1);
      String strProtocol2 = getFullDomainName(strPath2);
      if (strProtocol1.length() == 0 || strProtocol2.length() == 0)
      {
        // Without a host part on either side, the result is exactly -2^30.
        nResult = -1*(1 << 30);
      }
      else if (strProtocol1.compareToIgnoreCase(strProtocol2) != 0) // different domains
      {
        String strCurrent = strPath1.substring(findDomainEnd(strPath1)+1);
        int nPos21 = 0;
        int nLevel = 0;
        while ((nPos21 = WCMisc.max(strCurrent.indexOf('\\', nPos21), 
                                   strCurrent.indexOf('/', nPos21))) != -1)
        {
          nLevel++;
          nPos21 += 1;
        }
        nResult = -1*(1 << 30) - nLevel;
      }
      else // same domains
      {
        // Same host. Only '/' counts in this branch. The loop below skips the leading directory
        // names both paths share, and each remaining path then contributes the separators after
        // its first one.
        String strPath1No_Head = strPath1.substring(strProtocol1.length());
        String strPath2No_Head = strPath2.substring(strProtocol2.length());
        int nPos1 = 0;
        int nPos11 = 0;
        int nWindowSize = 0;
        int nPos12 = 0;
        int nPos2 = 0;
        int nPos21 = 0;
        int nPos22 = 0;
        // skip the directories both paths have in common
        while ((nPos1 = WCMisc.max(strPath1No_Head.indexOf("/", nPos11), 
                                   strPath1No_Head.indexOf("/", nPos11))) != -1)
        {
          nWindowSize = nPos1 + 1;
          nPos11 = WCMisc.max(strPath1No_Head.indexOf("/", nWindowSize),
                              strPath1No_Head.indexOf("/", nWindowSize));
          if (nPos11 == -1)
            break;
          String strTemp1 = strPath1No_Head.substring(nWindowSize, nPos11);
          nPos2 = WCMisc.max(strPath2No_Head.indexOf("/", nPos12), 
                             strPath2No_Head.indexOf("/", nPos12));
          if (nPos2 == -1)
            break;
          nWindowSize = nPos2 + 1;
          nPos12 = WCMisc.max(strPath2No_Head.indexOf("/", nWindowSize), 
                              strPath2No_Head.indexOf("/", nWindowSize));
          if (nPos12 == -1)
            break;
          String strTemp2 = strPath2No_Head.substring(nWindowSize, nPos12);
          if (strTemp1.compareToIgnoreCase(strTemp2) != 0)
            break;
          nPos21 = nPos11;
          nPos22 = nPos12;
        }
        // The trim happens only when at least one shared directory was found on both sides.
        if (nPos21 != 0 && nPos22 != 0)
        {
          strPath1No_Head = strPath1No_Head.substring(nPos21);
          strPath2No_Head = strPath2No_Head.substring(nPos22);
        }
        nWindowSize = 0;
        nPos1 = WCMisc.max(strPath1No_Head.indexOf("/", nWindowSize), 
                           strPath1No_Head.indexOf("/", nWindowSize));
        int nHiding1 = 0;
        while (nPos1 != -1)
        {
          nWindowSize = nPos1 + 1;
          nPos1 = WCMisc.max(strPath1No_Head.indexOf("/", nWindowSize),
                             strPath1No_Head.indexOf("/", nWindowSize));
          if (nPos1 != -1)
            nWindowSize = WCMisc.max(strPath1No_Head.indexOf("/", nPos1),
                                     strPath1No_Head.indexOf("/", nPos1));
          else
            nWindowSize = -1;
          if (nWindowSize != -1)
            nHiding1++;
        }
        nWindowSize = 0;
        nPos2 = WCMisc.max(strPath2No_Head.indexOf("/", nWindowSize),
                           strPath2No_Head.indexOf("/", nWindowSize));
        int nHiding2 = 0;
        while (nPos2 != -1)
        {
          nWindowSize = nPos2 + 1;
          nPos2 = WCMisc.max(strPath2No_Head.indexOf("/", nWindowSize),
                             strPath2No_Head.indexOf("/", nWindowSize));
          if (nPos2 != -1)
            nWindowSize = WCMisc.max(strPath2No_Head.indexOf("/", nPos2),
                                     strPath2No_Head.indexOf("/", nPos2));
          else
            nWindowSize = -1;
          if (nWindowSize != -1)
            nHiding2++;
        }
        nResult = 0 - (nHiding1 + nHiding2);
      }
    }
    return nResult;
  }

  /**
   * Levels of -0x40000000 (-2^30) or lower are the different-domain marks from findURLlevel. A
   * node in that range carries its link count on, plus one when asked. A link to such a node is
   * level 0. A link level of Integer.MAX_VALUE on this node also resets the count to 0.
   */
  public int findLinkLevel(WCDocNode pThisNode, WCDocNode pNodeLinkTo, boolean bIncreaseLevel)
  {
    int nResult = 0;
    if (pThisNode.m_nLevel <= -0x40000000)
    {
      if (bIncreaseLevel)
        nResult = pThisNode.m_nLinkLevel + 1;
      else
        nResult = pThisNode.m_nLinkLevel;
    }
    else if (pNodeLinkTo.m_nLevel <= -0x40000000)
      nResult = 0;
    else if (pThisNode.m_nLinkLevel != Integer.MAX_VALUE)
    {
      if (bIncreaseLevel)
        nResult = pThisNode.m_nLinkLevel + 1;
      else
        nResult = pThisNode.m_nLinkLevel;
    }
    else
      nResult = 0;
    return nResult;
  }

  /**
   * Everything before the last separator of either kind, such as "C:\d" from "C:\d\f.htm", or ""
   * when there is none.
   */
  public String getFileDir(String strFileName)
  {
    String strResult = "";
    int nPos1 = strFileName.lastIndexOf('\\');
    int nPos2 = strFileName.lastIndexOf('/');
    if (nPos1 == -1 && nPos2 == -1)
      return "";
    strResult = strFileName.substring(0, WCMisc.max(nPos1, nPos2));
    return strResult;
  }
  
  /**
   * Decides whether a node is downloaded and records the reason for a refusal as a sub-status
   * code: 6 for preview, 2 for a filter exclusion, 3 for a wrong type or a disabled node, 1 for
   * offsite, 7 for going up. The checks run in this order: download type, preview, URL filters,
   * type-based overrides, offsite, level and type. The first check that decides stops the rest.
   */
  public boolean checkNodeFileURLandType(WCDocNode pNode, WCDoc pDoc)
  {
    boolean bResult = true;
    WCMisc aParamsData = new WCMisc();
    WCProject wcProject = pDoc.m_wcProjectData;
    // When downloading selected files or error files, every node passes with no further checks.
    if (pDoc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_SELFILES ||
        pDoc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_ERRORFILES)
    {
      bResult = true;
    }
    else
    {
      if (pDoc.isPreviewing() && !wcProject.getDetailedPreview() && pNode.m_nFileType != WCDocNode.FT_HTML)
      {
        pNode.setSubStatusCode(6);
        bResult = false;
      }
      else
      {
        // Check URL filters
        if (wcProject.checkUrlFilters(pNode.getURL(), aParamsData.m_pBool))
        {
          if (aParamsData.m_pBool.m_bData)
            pNode.setSubStatus(WCDocNode.NSUBSTATUS_INCLUDE);
          else
            pNode.setSubStatusCode(2);
          bResult = aParamsData.m_pBool.m_bData;
        }
        else if (downloadFromAnyLocation(pNode, pDoc))
        {
          if ((pNode.m_nFileType & wcProject.m_nFileTypes) != 0 && pNode.m_bEnabled)
            bResult = true;
          else
          {
            pNode.setSubStatusCode(3);
            bResult = false;
          }
        }
        else
        {
          // offsite links
          if (!wcProject.getOffsiteLinks())
          {
            String strDomain = getDomainName(pNode.getURL());
            // An empty domain on either side refuses the node without setting a sub-status code.
            if (strDomain.length() == 0)
              return false;
            String strDomainStart = getDomainName(pDoc.m_strStartURLpath);
            if (strDomainStart.length() == 0)
              return false;
            if (!sameDomainName(strDomain, strDomainStart))
            {
              pNode.setSubStatusCode(1);
              return false;
            }
          }
          // go down only?
          if (wcProject.goDownOnly() && pNode.m_nLevel < 0)
          {
            pNode.setSubStatusCode(7);
            bResult = false;
          }
          else 
          {
            // HTML nodes only need to be enabled; other types must also match the project's
            // file-type mask.
            if (pNode.m_nFileType == WCDocNode.FT_HTML)
            {
              if (!pNode.m_bEnabled)
              {
                pNode.setSubStatusCode(3);
                bResult = false;
              }
            }
            else if ((pNode.m_nFileType & wcProject.getFileTypes()) == 0 || !pNode.m_bEnabled)
            {
              pNode.setSubStatusCode(3);
              bResult = false;
            }
          }
        }
      }
    }
    return bResult;
  }
  
  /**
   * Removes one trailing separator from the node URL and recomputes its file name with the default
   * file added. It returns whether anything changed. m_strURL must not be empty, because its last
   * character is read.
   */
  protected boolean tryToChangeURL(WCDocNode pNode, WCDoc pDoc)
  {
    WCMisc aParamsData = new WCMisc();
    boolean bResult = false;
    int nLen = pNode.m_strURL.length();
    char chTmp = pNode.m_strURL.charAt(nLen-1);
    if (chTmp == '/' || chTmp == '\\')
    {
      pNode.m_strURL = pNode.m_strURL.substring(0, nLen-1);
      bResult = true;
      WCMisc aParamsData2 = new WCMisc();
      pNode.m_strFileName = parseURL(pNode.m_strURL, false, true, pDoc, 
                                     aParamsData.m_pString, aParamsData2.m_pBool);
    }
    return bResult;
  }
  
  // file types: 1 html, 2 image, 8 audio, 16 video, 32 java, 64 other,
  // 128 document, 256 archive, 0 unknown
  protected int findFileType(String strURL, boolean bIsFileName, 
                             WCDoc pDoc, WCMisc.WCBool pUasWebServer)
  {
    // The holder is set true at first, cleared once an extension is found, and may be set again by
    // findFileExtensions or by the fallback for unknown extensions.
    int nFileType = WCDocNode.FT_UNKNOWN;
    String strShortFileName = findShortFileName(strURL);
    if (pUasWebServer != null)
      pUasWebServer.m_bData = true;
    // With no dotted file name, a '?' or '^' marks a generated page, which is classed as HTML;
    // otherwise the type stays unknown.
    if (strShortFileName.length() == 0)
    {
      if (strURL.indexOf('?') == -1 && strURL.indexOf('^') == -1)
        nFileType = WCDocNode.FT_UNKNOWN;
      else
        nFileType = WCDocNode.FT_HTML;
    }
    else
    {
      String strExtension = "";
      int nPos = strShortFileName.lastIndexOf('.');
      if (nPos == -1)
        nFileType = WCDocNode.FT_UNKNOWN;
      else
      {
        strExtension = strShortFileName.substring(nPos+1, strShortFileName.length());
        if (pUasWebServer != null)
          pUasWebServer.m_bData = false;
        WCProject wcProject = pDoc.m_wcProjectData;
        if (wcProject.findFileExtensions(wcProject.m_vHtmlExt, strExtension, pUasWebServer))
          nFileType = WCDocNode.FT_HTML;
        else if (wcProject.findFileExtensions(wcProject.m_vImageExt, strExtension, pUasWebServer))
          nFileType = WCDocNode.FT_IMAGE;
        else if (wcProject.findFileExtensions(wcProject.m_vAudioExt, strExtension, pUasWebServer))
          nFileType = WCDocNode.FT_AUDIO;
        else if (wcProject.findFileExtensions(wcProject.m_vVideoExt, strExtension, pUasWebServer))
          nFileType = WCDocNode.FT_VIDEO;
        else if (wcProject.findFileExtensions(wcProject.m_vJavaExt, strExtension, pUasWebServer))
          nFileType = WCDocNode.FT_JAVA;
        else if (wcProject.findFileExtensions(wcProject.m_vDocumentExt, strExtension, pUasWebServer))
          nFileType = WCDocNode.FT_DOCUMENT;
        else if (wcProject.findFileExtensions(wcProject.m_vArchiveExt, strExtension, pUasWebServer))
          nFileType = WCDocNode.FT_ARCHIVE;
        else if (wcProject.findFileExtensions(wcProject.m_vOtherExt, strExtension, pUasWebServer))
          nFileType = WCDocNode.FT_OTHER;
        else
        {
          // An extension that is in no list counts as FT_OTHER for URLs but FT_UNKNOWN for file
          // names.
          if (!bIsFileName)
          {
            nFileType = WCDocNode.FT_OTHER;
            if (pUasWebServer != null)
              pUasWebServer.m_bData = true;
          }
          else
            nFileType = WCDocNode.FT_UNKNOWN;
        }
      }
    }
    return nFileType;
  }

  /**
   * When the name after the last query marker is empty, the URL is cut at its first '?', or at its
   * first '^' when there is no '?', and checked again. If that still yields no dotted name, the
   * type is unknown.
   */
  protected int findFileTypeEx(String strURL, boolean bIsFileName, 
                               WCDoc pDoc, WCMisc.WCBool pUasWebServer)
  {
    String strNewURL = strURL;
    if (findShortFileName(strURL).length() == 0)
    {
      int nPos1 = strURL.indexOf('?');
      int nPos2 = strURL.indexOf('^');
      if (nPos1 != -1 || nPos2 != -1)
      {
        strNewURL = strURL.substring(0, (nPos1 != -1) ? nPos1 : nPos2);
        if (findShortFileName(strNewURL).length() == 0)
          return WCDocNode.FT_UNKNOWN;
      }
    }
    return findFileType(strNewURL, bIsFileName, pDoc, pUasWebServer);
  }

  /**
   * The extension must contain pExtension case-insensitively, followed by its end or by space, CR,
   * LF, '?' or ';'. "html" does not match "htm", because 'l' follows the match. The match need not
   * start at 0, so "xhtm" does match.
   */
  protected boolean isFileType(String strURL, String pExtension)
  {
    String strShortFileName = findShortFileName(strURL);
    int nPos = strShortFileName.lastIndexOf('.');
    if (nPos == -1)
      return false;
    String strExtension = strShortFileName.substring(nPos+1, strShortFileName.length());
    if (strStrIsep(strExtension, pExtension) == -1)
      return false;
    else return true;
  }

  protected int strStr(String str, String pattern) 
  {
    int nPos = -1;
    return str.indexOf(pattern);
  }
  
  protected int strStr(String str, String pattern, int start) 
  {
    int nPos = -1;
    return str.indexOf(pattern, start);
  }

  /**
   * Case-insensitive search by upper-casing both strings.
   */
  protected int strStrI(String str, String pattern)
  {
    int nPos = -1;
    return str.toUpperCase().indexOf(pattern.toUpperCase());
  }

  protected int strStrI(String str, String pattern, int start)
  {
    int nPos = -1;
    return str.toUpperCase().indexOf(pattern.toUpperCase(), start);
  }
  
  protected int strStrIslash(String str, String pattern)
  {
    int nPos = -1;
    String str1 = str.toUpperCase();
    String str2 = pattern.toUpperCase();
    str1 = changeSlashes(str1, false);
    str2 = changeSlashes(str2, false);
    nPos = str1.indexOf(str2);
    return nPos;
  }

  /**
   * Returns the match position only when the match ends the string or is followed by space, CR,
   * LF, '?' or ';'; otherwise it returns -1.
   */
  protected int strStrIsep(String str, String pattern)
  {
    int nPos = -1;
    if ((nPos = strStrI(str, pattern)) == -1)
      return -1;
    if (nPos+pattern.length() >= str.length())
      return nPos;
    char chTmp1 = str.charAt(nPos+pattern.length());
    if (chTmp1 != ' ' && chTmp1 != '\r' && chTmp1 != '\n' && 
        chTmp1 != '?' && chTmp1 != ';')
      nPos = -1;
    return nPos;
  }

  /**
   * In file mode the wrong slash becomes the platform separator, and a space just before a
   * separator becomes '_', so "a /b" turns into "a_/b" on a '/' platform. In URL mode only
   * backslashes change.
   */
  protected String changeSlashes(String strFileName, boolean bFileName)
  {
    StringBuffer buff = new StringBuffer(strFileName);
    int nLen = buff.length();
    for (int i = 0; i < nLen; ++i)
    {
      if (bFileName)
      {
        if (buff.charAt(i) == m_chBadFileSeparator)
          buff.setCharAt(i, m_chFileSeparator);
        if (i != 0 && (buff.charAt(i) == m_chFileSeparator) && 
                      (buff.charAt(i-1) == ' '))
          buff.setCharAt(i-1, '_');
      }
      else
        if (buff.charAt(i) == m_chBadUrlSeparator)
          buff.setCharAt(i, m_chUrlSeparator);
    }
    return buff.toString();
  }
  
  /**
   * Both slash kinds are replaced, whatever the platform separator is.
   */
  protected String replaceFileSlashes(String strFileName, char replacingSl)
  {
    StringBuffer buff = new StringBuffer(strFileName);
    int nLen = buff.length();
    for (int i=0; i<nLen; ++i)
    {
      if (buff.charAt(i) == '\\' || buff.charAt(i) == '/')
        buff.setCharAt(i, replacingSl);
    }
    return buff.toString();
  }
  
  /**
   * Adds a default file name when the path ends in a separator or its last segment has no dot. It
   * then cuts an anchor from the last segment, decodes percent codes and replaces characters that
   * are illegal in file names.
   */
  protected String checkFileName(String strFileName, boolean bAddDefaultFileName, WCDoc pDoc)
  {
    String strResult = strFileName;
    String strDefault = "";
    String strFName = strResult;
    // nLen is the index of the last character, so a match means the name ends with a separator.
    int nLen = strFName.length()-1;
    int nPos1 = strFName.lastIndexOf('\\');
    int nPos2 = strFName.lastIndexOf('/');
    int nPos3 = strFName.lastIndexOf('.');
    boolean bFoundIt = false;
    strDefault = bAddDefaultFileName ? pDoc.m_wcProjectData.getDefFileName() : "default.";
    if ((nPos1 == nLen || nPos2 == nLen))
    {
      strResult += strDefault;
      bFoundIt = true;
    }
    else if (nPos3 == -1 || nPos3 < nPos1 || nPos3 < nPos2)
    {
      // "d/dir" becomes "d/dir" plus the platform separator plus the default name.
      strResult = strResult + m_strFileSeparator + strDefault;
      bFoundIt = true;
    }
    if (bFoundIt)
    {
      nLen = strResult.length()-1;
      nPos1 = strResult.lastIndexOf('\\');
      nPos2 = strResult.lastIndexOf('/');
      nPos3 = strResult.lastIndexOf('.');
    }
    int nTmp0 = 0;
    if (nPos1 == -1 && nPos2 == -1)
      nTmp0 = 0;
    else
      nTmp0 = WCMisc.max(nPos1,nPos2) + 1;
    // The anchor is searched only after the last separator, so a '#' inside a directory name
    // stays.
    int nPos_Anchor = strResult.indexOf('#', nTmp0);
    if (nPos_Anchor != -1)
      strResult = strResult.substring(0, nPos_Anchor);
    String strTmp = changeFileSpecialChars(strResult);
    // A change caused by decoding tells the document that relative links need preparing.
    if (strResult.compareToIgnoreCase(strTmp) != 0)
    {
      strResult = strTmp;
      if (pDoc != null)
        pDoc.setToPrepareRelativeLinks(true);
    }
    strResult = replaceIllegalChars(strResult);
    return strResult;
  }

  /**
   * "%XY" with two hex digits becomes the character with that code, and the two digits are
   * removed, so "a%20b" turns into "a b". A '%' that lacks two readable digits after it becomes
   * '_', so "a%zz" gives "a_zz". The loop index does not advance past inserted text, because
   * nothing is inserted.
   */
  protected String changeFileSpecialChars(String strFileName)
  {
    StringBuffer buff = new StringBuffer(strFileName);
    for (int i = 0; i < buff.length(); ++i)
    {
      if (buff.charAt(i) == '%')
      {
        int nCode = 0;
        if (i+2 < buff.length())
        {
          try
          {
            nCode = Integer.parseInt(buff.substring(i+1, i+3).trim(), 16);
          }
          catch (NumberFormatException e)
          {
            nCode = -1;
          }
          if (nCode >= 0 && nCode <= 0xFF)
          {
            buff.setCharAt(i, (char)nCode);
            buff.delete(i+1, i+3);
          }
          else
            buff.setCharAt(i, '_');
        }
        else
          buff.setCharAt(i, '_');
      }
    }
    return buff.toString();
  }

  protected String replaceIllegalChars(String strFileName)
  { // this function can change file length!!!
    String strResult = strFileName;
    StringBuffer buff = new StringBuffer(strResult);
    char chTmp1 = 0;

    boolean bHasHook = false;
    for (int i = 0; i < buff.length(); ++i)
    {
      chTmp1 = buff.charAt(i);
      if (chTmp1 == '?')
        bHasHook = true;
      // These characters are not allowed in Windows file names and become '_'.
      if (chTmp1 == '*' || 
          chTmp1 == '"' || chTmp1 == '<' || chTmp1 == '>' || chTmp1 == '|')
        buff.setCharAt(i, '_');
      // A colon at index 0 or 1 survives, which keeps the drive prefix "C:".
      if (chTmp1 == ':' && i > 1)
        buff.setCharAt(i, '_');
    }
    // When the last '?' follows the last '.', the query text moves before the extension and the
    // '?' is dropped. "d/a.php?x=1" becomes "d/ax=1.php", so the saved file keeps its extension.
    if (bHasHook)
    {
      int h_pos = buff.lastIndexOf("?");
      int e_pos = buff.lastIndexOf(".");
      if (h_pos != -1 && e_pos != -1 && h_pos > e_pos)
      {
        String strTemp = "";
        if (h_pos < buff.length()-1)
          strTemp = buff.substring(h_pos+1);
        buff.delete(h_pos, buff.length());
        buff.insert(e_pos, strTemp);
      }
    }
    strResult = buff.toString();
    return strResult;
  }

  // main function to check and correct the file extension (e.g. "page.aspx" gets ".htm" appended)
  protected String checkHtmlExtension(String strFileName, boolean bAddDefaultFileName, WCDoc pDoc)
  {
    String strResult = strFileName;
    String strTemp = findShortFileName(strResult);
    int nPos = strTemp.indexOf('.');
    // findShortFileName returns "" for a name without a dot, so this covers names with no
    // extension. ".htm" is added only when a default file name is wanted.
    if (nPos == -1)
    {
      if (bAddDefaultFileName)
      {
        strResult = strResult + ".htm";
        if (pDoc != null)
          pDoc.setToPrepareRelativeLinks(true);
      }
      return strResult;
    }
    // The rest runs only with a document whose project asks for HTML renaming.
    if ((pDoc != null) ? pDoc.m_wcProjectData.getRenameHTML() : false)
    {
      // do we have some query after the file extension?
      int nPosQ = strResult.lastIndexOf("?");
      // A query after the short name is replaced by its CRC-32 in decimal, put before the last dot
      // of the path in front of '?'. "d/p.aspx?id=1" becomes "d/p.<crc>.aspx", where the checksum
      // is taken from the lower-cased query.
      if (nPosQ != -1 && nPosQ > strResult.lastIndexOf(strTemp))
      { // different queries of the same page get different file names,
        // like "getman.aspx?id=156" and "getman.aspx?id=160"
        String strQuery = strResult.substring(nPosQ + "?".length());
        String strQueryCRC = calculateCRC32(strQuery.toLowerCase());
        String strPathBeforeQ = strResult.substring(0, nPosQ);
        int nPointInPath = strPathBeforeQ.lastIndexOf('.');
        if (nPointInPath != -1)
        {
          StringBuilder strBld = new StringBuilder(strPathBeforeQ);
          strBld = strBld.insert(nPointInPath, "." + strQueryCRC);
          strResult = strBld.toString();
          if (pDoc != null)
            pDoc.setToPrepareRelativeLinks(true);
          return strResult;
        }
      }
      // we'll use only what follows the point "." (no base folder names
      // or other "." from the file name if with a base folder)
      String strTemp2 = "";
      // strTemp2 is the text after the first dot of the short name, so "a.b.php" gives "b.php".
      // strExt2 is the text after the last dot of the whole name.
      strTemp2 = strTemp.substring(nPos+1);
      nPos = strResult.lastIndexOf('.');
      if (nPos != -1)
      {
        String strExt2 = strFileName.substring(nPos+1);
        // ".htm" is appended only when one of the two candidate extensions is a listed HTML
        // extension, the first one is not a pure HTML extension, and the name does not already end
        // in ".htm".
        if (((pDoc.m_wcProjectData.findFileExtensions(pDoc.m_wcProjectData.m_vHtmlExt, strTemp2, null)) ||
             (pDoc.m_wcProjectData.findFileExtensions(pDoc.m_wcProjectData.m_vHtmlExt, strExt2, null))) &&
            (!pDoc.m_wcProjectData.isPureHtmlExtension(strTemp2)) &&
            (strResult.substring(strResult.length()-".htm".length()).compareToIgnoreCase(".htm") != 0))
        { // not a pure html ext
          strResult += ".htm";
          if (pDoc != null)
            pDoc.setToPrepareRelativeLinks(true);
        }
      }
    }
    return strResult;
  }

  protected String checkFileNameLength(String strFileName, String strURL, WCDoc pDoc)
  {
    String strResult = strFileName;
    boolean bTooLong = false;
    // Names over 240 characters count as too long, and so does any '^' when queries are not kept.
    if (strResult.length() > MAX_PATH-20)
      bTooLong = true;
    if (!pDoc.m_wcProjectData.m_bKeepQuery && strResult.indexOf('^') != -1)
      bTooLong = true;
    // Names within the limits go back unchanged.
    if (!bTooLong)
      return strResult;
    String strExt = "";
    String strPath = strResult;
    int nPos3 = strPath.lastIndexOf('.');
    if (nPos3 != -1)
    {
      strExt = strPath.substring(nPos3+1);
      if ((nPos3 = strExt.indexOf('^')) != -1)
        strExt = strExt.substring(0, nPos3);
    }
    nPos3 = -1;
    String strNewPath = strPath;
    while ((nPos3 = strNewPath.lastIndexOf(m_chFileSeparator)) != -1)
    {
      strNewPath = strNewPath.substring(0, nPos3);
      if (strNewPath.length() < MAX_PATH)
        break;
    }
    if (strNewPath.length() == 0 || strNewPath.indexOf(pDoc.m_strDownloadDir) == -1)
      strNewPath = pDoc.m_strDownloadDir;
    if (!pDoc.m_wcProjectData.isPureHtmlExtension(strExt))
      strExt = "htm";
    return strResult;
  }

  /**
   * Only outer whitespace is removed, as String.trim does; inner spaces stay.
   */
  protected String removeSpaces(String str)
  {
    String strResult = "";
    String strTemp = str;
    strResult = strTemp.trim();
    return strResult;
  }

  protected String findShortFileName(String strURL)
  {
    String strResult = "";
    String strFName1 = strURL;
    int nPos = strFName1.lastIndexOf('?');
    if (nPos != -1)
      strFName1 = strFName1.substring(0, nPos);
    nPos = strFName1.lastIndexOf('^');
    if (nPos != -1)
      strFName1 = strFName1.substring(0, nPos);
    int nPos3 = strFName1.lastIndexOf('\\');
    int nPos4 = strFName1.lastIndexOf('/');
    // When only one separator kind occurs, that one is used; otherwise the later of the two wins.
    if (nPos3 == -1 || nPos4 == -1)
    {
      if (nPos3 != -1)
        strResult = strFName1.substring(nPos3+1);
      else if (nPos4 != -1)
        strResult = strFName1.substring(nPos4+1);
      else
        strResult = strFName1;
    }
    else if (nPos3 > nPos4)
      strResult = strFName1.substring(nPos3+1);
    else
      strResult = strFName1.substring(nPos4+1);
    nPos = strResult.lastIndexOf('.');
    if (nPos == -1)
      strResult = "";
    else
    {
      int nPos2 = strResult.lastIndexOf('?');
      if (nPos != -1 && nPos2 != -1 && nPos2 > nPos)
        strResult = strResult.substring(0, nPos2);
      nPos2 = strResult.lastIndexOf(';');
      if (nPos != -1 && nPos2 != -1 && nPos2 > nPos)
        strResult = strResult.substring(0, nPos2);
    }
    return strResult;
  }
  
  // overload that cuts at '?' or '^' only if asked to
  protected String findShortFileName(String strURL, boolean bCutQueryChars)
  {
    String strResult = "";
    String strFName1 = strURL;
    // Without the cut, a '/' inside a query decides the segment. "a.php?u=b/c" then yields "c",
    // which has no dot, so "" is returned; with the cut it yields "a.php".
    if (bCutQueryChars)
    {
      int nPos = strFName1.lastIndexOf('?');
      if (nPos != -1)
        strFName1 = strFName1.substring(0, nPos);
      nPos = strFName1.lastIndexOf('^');
      if (nPos != -1)
        strFName1 = strFName1.substring(0, nPos);
    }
    int nPos3 = strFName1.lastIndexOf('\\');
    int nPos4 = strFName1.lastIndexOf('/');
    if (nPos3 == -1 || nPos4 == -1)
    {
      if (nPos3 != -1)
        strResult = strFName1.substring(nPos3+1);
      else if (nPos4 != -1)
        strResult = strFName1.substring(nPos4+1);
      else
        strResult = strFName1;
    }
    else if (nPos3 > nPos4)
      strResult = strFName1.substring(nPos3+1);
    else
      strResult = strFName1.substring(nPos4+1);
    int nPos = strResult.lastIndexOf('.');
    if (nPos == -1)
      strResult = "";
    else
    {
      int nPos2 = strResult.lastIndexOf('?');
      if (nPos != -1 && nPos2 != -1 && nPos2 > nPos)
        strResult = strResult.substring(0, nPos2);
      nPos2 = strResult.lastIndexOf(';');
      if (nPos != -1 && nPos2 != -1 && nPos2 > nPos)
        strResult = strResult.substring(0, nPos2);
    }
    return strResult;
  }
  
  /**
   * Each of the four short forms is tried in turn on the running result. "https:a.htm" is not
   * matched by "http:", because 'S' stands where ':' would be; it is matched by "https:", and
   * "a.htm" is left.
   */
  protected String excludeTruncProtocolName(String strPath)
  {
    String strResult = strPath;
    String strProtocols[] = 
    {
      PROTOCOL_HTTP_TRUNC, PROTOCOL_HTTPS_TRUNC, PROTOCOL_FTP_TRUNC, PROTOCOL_FILE_TRUNC
    };
    int nCount = strProtocols.length;
    for (int i = 0; i < nCount; ++i)
    {
      String strProtocol = "";
      switch(i)
      {
        case 0:
          strProtocol = PROTOCOL_HTTP_TRUNC;
          break;
        case 1:
          strProtocol = PROTOCOL_HTTPS_TRUNC;
          break;
        case 2:
          strProtocol = PROTOCOL_FTP_TRUNC;
          break;
        case 3:
          strProtocol = PROTOCOL_FILE_TRUNC;
          break;
      }
      String strFullProtocol = "";
      switch(i)
      {
        case 0:
          strFullProtocol = PROTOCOL_HTTP;
          break;
        case 1:
          strFullProtocol = PROTOCOL_HTTPS;
          break;
        case 2:
          strFullProtocol = PROTOCOL_FTP;
          break;
        case 3:
          strFullProtocol = PROTOCOL_FILE;
          break;
      }
      int nPos = -1;
      if ((nPos = strStrI(strResult, strProtocol)) != -1 && 
          strStrI(strResult, strFullProtocol) == -1)
        strResult = strResult.substring(strProtocol.length());
    }
    return strResult;
  }

  /**
   * True when any full prefix occurs anywhere in the string, matched case-insensitively.
   */
  protected boolean hasProtocol(String strURL)
  {
    if (strStrI(strURL, PROTOCOL_HTTP) == -1 &&
        strStrI(strURL, PROTOCOL_HTTPS) == -1 &&
        strStrI(strURL, PROTOCOL_FTP) == -1 &&
        strStrI(strURL, PROTOCOL_FILE) == -1)
      return false;
    return true;
  }
  
  /**
   * A protocol-relative address starting with "//" or "\\\\".
   */
  protected boolean isRootURL(String strURL)
  {
    if (strStrI(strURL, "//") == 0 || strStrI(strURL, "\\\\") == 0)
      return true;
    return false;
  }
  
  /**
   * Returns the full prefix at the very start of the string, or "" when none matches.
   */
  protected String getProtocolName(String strURL)
  {
    String strResult = "";
    String strProtocols[] = 
    {
      PROTOCOL_HTTP, PROTOCOL_HTTPS, PROTOCOL_FTP, PROTOCOL_FILE
    };
    int nCount = strProtocols.length;
    for (int i = 0; i < nCount; ++i)
    {
      String strProtocol = "";
      switch(i)
      {
        case 0:
          strProtocol = PROTOCOL_HTTP;
          break;
        case 1:
          strProtocol = PROTOCOL_HTTPS;
          break;
        case 2:
          strProtocol = PROTOCOL_FTP;
          break;
        case 3:
          strProtocol = PROTOCOL_FILE;
          break;
      }
      if (strStrI(strURL, strProtocol) == 0)
      {
        strResult = strProtocol;
        break;
      }
    }
    return strResult;
  }
  
  private String getFullDomainName(String strURL)
  { // only "http://www.yahoo.com" from "http://www.yahoo.com/dir1/file.htm"
    String strResult = "";
    String strPath = strURL;
    int nPos2 = -1;

    String strDomainName = "";
    if ((nPos2 = strStrI(strPath, PROTOCOL_HTTP)) != -1)
    {
      strPath = strPath.substring(PROTOCOL_HTTP.length());
      strDomainName = PROTOCOL_HTTP;
    }
    else if ((nPos2 = strStrI(strPath, PROTOCOL_HTTPS)) != -1)
    {
      strPath = strPath.substring(PROTOCOL_HTTPS.length());
      strDomainName = PROTOCOL_HTTPS;
    }
    else if ((nPos2 = strStrI(strPath, PROTOCOL_FTP)) != -1)
    {
      strPath = strPath.substring(PROTOCOL_FTP.length());
      strDomainName = PROTOCOL_FTP;
    }
    else if ((nPos2 = strStrI(strPath, PROTOCOL_FILE)) != -1)
    {
      strPath = strPath.substring(PROTOCOL_FILE.length());
      strDomainName = PROTOCOL_FILE;
    }
        
    int nPosSl = strPath.indexOf('\\');
    int nPosSl2 = strPath.indexOf('/');
    int nPosSl3 = WCMisc.max(nPosSl, nPosSl2);
    if (nPosSl3 == -1)
      return "";
    strDomainName += strPath.substring(0, nPosSl3);

    strResult = strDomainName;
    return strResult;
  }
  
  private String getDomainName(String strURL)
  { // only "www.yahoo.com" from "http://www.yahoo.com/dir1/file.htm"
    String strResult = "";
    String strPath = strURL;
    int nPos2 = -1;
    boolean bTruncProtocolFound = false;
    if ((nPos2 = strStrI(strPath, PROTOCOL_HTTP)) != -1)
    {
      strPath = strPath.substring(PROTOCOL_HTTP.length());
      bTruncProtocolFound = true;
    }
    else if ((nPos2 = strStrI(strPath, PROTOCOL_HTTPS)) != -1)
    {
      strPath = strPath.substring(PROTOCOL_HTTPS.length());
      bTruncProtocolFound = true;
    }
    else if ((nPos2 = strStrI(strPath, PROTOCOL_FTP)) != -1)
    {
      strPath = strPath.substring(PROTOCOL_FTP.length());
      bTruncProtocolFound = true;
    }
    else if ((nPos2 = strStrI(strPath, PROTOCOL_FILE)) != -1)
    {
      strPath = strPath.substring(PROTOCOL_FILE.length());
      bTruncProtocolFound = true;
    }
    
    int nPosSl = strPath.indexOf('\\');
    int nPosSl2 = strPath.indexOf('/');
    int nPosSl3 = WCMisc.max(nPosSl, nPosSl2);
    if (nPosSl3 == -1)
    {
      if (bTruncProtocolFound)
        strResult = strPath;
      else
        strResult = "";
      return strResult;
    }
    strResult = strPath.substring(0, nPosSl3);
    return strResult;
  }

  public String getRelativeURL(String strURL, String strRefURL)
  {
    String strResult = "";
    int nPos = strURL.indexOf("..");
    if (nPos != -1 || strRefURL.length() == 0)
      return strURL;
    String strDomainRef = getDomainName(strRefURL);
    if (strDomainRef.length() == 0)
      return strURL;
    String strDomainNew = getDomainName(strURL);
    if (strDomainNew.length() == 0)
      return strURL;
    if (!sameDomainName(strDomainRef, strDomainNew))
      return strURL;
    String strNewURL = strURL;
    String strNewRef = strRefURL;
    strNewURL = strNewURL.toUpperCase();
    strNewRef = strNewRef.toUpperCase();
    // The trailing separator makes the reference's last segment count as a directory.
    char chTmp1 = strNewRef.charAt(strNewRef.length()-1);
    if (chTmp1 != '\\' && chTmp1 != '/')
      strNewRef += "/";
    int nLen1 = strNewRef.length();
    int nLen2 = strNewURL.length();
    int i = 0;
    for (i = 0; i < nLen1; ++i)
      if (i < nLen2 && (strNewRef.charAt(i) == strNewURL.charAt(i)))
        continue;
      else
        break;
    int nCommonStart = i;
    for (i = nCommonStart; i > 0; --i)
      if ((strNewRef.charAt(i-1) == '\\') || (strNewRef.charAt(i-1) == '/'))
        break;
    nCommonStart = i;
    nPos = nCommonStart;
    int nDots = 0;
    while ((nPos = findSlash(strNewRef, nPos)) != -1)
    {
      nDots++;
      nPos++;
    }
    String strDots = "";
    for (i = 0; i < nDots; ++i)
      strDots += "../";
    int nCurPos = nCommonStart;
    int nPointNew = strURL.indexOf('.', nCurPos);
    int nSlashNew = strURL.indexOf('/', nCurPos);
    // A remainder whose first segment holds a dot, such as "v1.2/x.htm", gets "./" in front when
    // no "../" was added.
    if (nDots == 0 && nPointNew != -1 && nSlashNew != -1 && nSlashNew > nPointNew)
      strDots += "./";
    // The tail comes from the unconverted strURL, so its letter case is kept.
    String strRelative = strURL.substring(nCurPos);
    strRelative = strDots + strRelative;
    strResult = strRelative;
    return strResult;
  }
  
  /**
   * Same method as getRelativeURL, for file paths on one drive. With reference "/d/a/" and file
   * "/d/b/x.htm" the common part is "/d/", one separator is left in "a/", and the result is
   * "../b/x.htm". Names containing "..", an empty reference, or different drives return the file
   * name unchanged.
   */
  public String getRelativeFileName(String strFileName, String strRefFileName)
  {
    String strResult = "";
    int nPos = strFileName.indexOf("..");
    if (nPos != -1 || strRefFileName.length() == 0)
      return strFileName;
    String strDiskRef = getFileDriveName(strRefFileName);
    if (strDiskRef.length() == 0)
      return strFileName;
    String strDiskNew = getFileDriveName(strFileName);
    if (strDiskNew.length() == 0)
      return strFileName;
    if (strDiskRef.compareToIgnoreCase(strDiskNew) != 0)
      return strFileName;
    String strNewFileName = strFileName;
    String strNewRef = strRefFileName;
    strNewFileName = strNewFileName.toUpperCase();
    strNewRef = strNewRef.toUpperCase();
    char chTmp1 = strNewRef.charAt(strNewRef.length()-1);
    if (chTmp1 != m_chFileSeparator)
      strNewRef += m_strFileSeparator;
    // Normalizing slashes keeps lengths, so positions found here are also valid in strFileName.
    strNewRef = changeSlashes(strNewRef, true);
    strNewFileName = changeSlashes(strNewFileName, true);
    int nLen1 = strNewRef.length();
    int nLen2 = strNewFileName.length();
    int nMin = Math.min(nLen1, nLen2);
    int i = 0;
    for (i = 0; i < nMin; ++i)
      if (i < nLen2 && (strNewRef.charAt(i) == strNewFileName.charAt(i)))
        continue;
      else
        break;
    int nCommonStart = i;
    for (i = nCommonStart; i > 0; --i)
      if (strNewRef.charAt(i-1) == m_chFileSeparator)
        break;
    nCommonStart = i;
    nPos = nCommonStart;
    int nDots = 0;
    while ((nPos = findFileSlash(strNewRef, nPos)) != -1)
    {
      nDots++;
      nPos++;
    }
    String strDots = "";
    for (i = 0; i < nDots; ++i)
      strDots += ".." + m_strFileSeparator;
    int nCurPos = nCommonStart;
    String strRelative = strFileName.substring(nCurPos);
    strRelative = strDots + strRelative;
    strResult = strRelative;
    return strResult;
  }
  
  public String getFullURL(String strFileName, String strRefFile)
  {
    String strResult = "";
    String strFName = strFileName;
    String strRef = strRefFile;
    if (strFName == "")
      strFName = strRef;
    else
    {
      int nPos = -1;
      int nPos1 = strFName.lastIndexOf('\\');
      int nPos2 = strFName.lastIndexOf('/');
      if (nPos1 == -1 && nPos2 == -1)
        strFName = strRef + strFName;
      else if (strFName.charAt(0) == '/' || strFName.charAt(0) == '\\')
        strFName = strRef + strFName.substring(1);
      else if (((nPos = strStrI(strFName, "..\\")) == 0) || (strStrI(strFName, "../") == 0))
      {
        String strPathPrefix = "";
        if (nPos == 0)
          strPathPrefix = "..\\";
        else
          strPathPrefix = "../";
        int nDots = 0;
        int nPos4 = 0;
        int nPos3 = -1;
        while ((nPos3 = strFName.indexOf(strPathPrefix, nPos4)) != -1)
        {
          nPos4 = nPos3 + strPathPrefix.length();
          nDots++;
        }
        String strFName2 = strFName.substring(nPos4);
        String strRef2 = strRef;
        char chTmp2 = strRef2.charAt(strRef2.length()-1);
        if (chTmp2 == '\\' || chTmp2 == '/')
          strRef2 = strRef2.substring(0, strRef2.length()-1);
        // The climb stops early when the reference has no separator left.
        for (int i = 0; i < nDots; ++i)
        {
          nPos1 = strRef2.lastIndexOf('\\');
          nPos2 = strRef2.lastIndexOf('/');
          if ((nPos1 == -1 && nPos2 == -1))
            break;
          strRef2 = strRef2.substring(0, WCMisc.max(nPos1, nPos2));
        }
        String strNew_FileName = "";
        // The parts are rejoined with the platform separator even when the reference used the
        // other slash.
        strNew_FileName = strRef2 + m_strFileSeparator;
        strNew_FileName += strFName2;
        strFName = strNew_FileName;
      }
      else if (((nPos = strStrI(strFName, ".\\")) != 0) && (strStrI(strFName, "./") != 0))
      {
        int nPos3 = findDomainEnd(strFName);
        int nPos2a = strFName.indexOf('.');
        // A plain "sub/a.htm" has no host (-1), its dot lies at 3, and so it gets the reference in
        // front.
        if ((strStrI(strFName, PROTOCOL_FILE) == -1) && ((nPos2a == -1) || (nPos2a > nPos3)))
          strFName = strRef + strFName;
      }
      else
        strFName = strRef + strFName.substring(((nPos == 0) ? ".\\" : "./").length());
    }
    strResult = strFName;
    return strResult;
  }

  /**
   * Makes a relative file name absolute against the reference directory. It returns the relative
   * name when either string is empty, and keeps drive paths as they are on '\\' platforms. Names
   * with ".." climb the reference once per occurrence: reference "/d/a/b/" with "../../c.htm"
   * climbs to "/d" and appends "/c.htm", giving "/d/c.htm".
   */
  public String getFullFileName(String strRelativeName, String strRef)
  {
    String strResult = "";
    String strRelName = strRelativeName;
    String strRefName = strRef;
    if (strRelName.length() == 0 || strRefName.length() == 0)
      return strRelName;
    if (m_chFileSeparator == '\\' && strRelName.length() > 1 && strRelName.charAt(1) == ':')
      return strRelativeName;
    // On a '\\' platform the drive of the reference comes first, so reference "C:\x" with "\y"
    // gives "C:\y".
    if (strRelName.charAt(0) == '\\')
    {
      String strDrive = getFileDriveName(strRef);
      if (strDrive.length() > 0)
      {
        strResult += strDrive;
        if (m_chFileSeparator == '\\')
          strResult += ":";
        strResult += strRelName;
      }
      else
        strResult = strRelName;
      return strResult;
    }
    int nDots = 0;
    int nPos = 0;
    int nPos2 = 0;
    // Every ".." in the name counts, and nPos ends just after the last one, where the kept text
    // begins.
    while ((nPos2 = strRelName.indexOf("..", nPos)) != -1)
    {
      nPos = nPos2 + ("..".length());
      nDots++;
    }
    String strDots = "";
    int nRefNameLen = strRefName.length();
    if (nDots == 0)
    {
      // Without "..", the reference gets a trailing separator and the name is appended.
      if (strRefName.charAt(nRefNameLen-1) != m_chFileSeparator)
        strRefName += m_chFileSeparator;
      strDots = strRefName;
      strResult = strDots + strRelName;
    }
    else
    {
      char chTmp = strRefName.charAt(nRefNameLen-1);
      if (chTmp == m_chFileSeparator)
        strRefName = strRefName.substring(0, nRefNameLen-1);
      for (int i = 0; i < nDots; ++i)
      {
        nPos2 = strRefName.lastIndexOf(m_chFileSeparator);
        if (nPos2 != -1)
          strRefName = strRefName.substring(0, nPos2);
      }
      strDots = strRefName;
      strResult = strDots + strRelName.substring(nPos);
    }
    return strResult;
  }

  private boolean sameDomainName(String strDomain1, String strDomain2)
  {
    if (strDomain1.compareToIgnoreCase(strDomain2) == 0)
      return true;
    String strTmp1 = strDomain1;
    String strTmp2 = strDomain2;
    strTmp1 = strTmp1.toLowerCase();
    strTmp2 = strTmp2.toLowerCase();
    if (strTmp1.indexOf("www") != 0)
      strTmp1 = "www." + strTmp1;
    if (strTmp2.indexOf("www") != 0)
      strTmp2 = "www." + strTmp2;
    if (strTmp1.compareToIgnoreCase(strTmp2) == 0)
      return true;
    return false;
  }
  
  /**
   * The earlier of the next '\\' and the next '/' from nPos, or -1 when neither occurs.
   */
  private int findSlash(String strPath, int nPos)
  {
    int nResult = 0;
    int nPos2 = -1;
    int nPos3 = -1;
    nPos2 = strPath.indexOf('\\', nPos);
    nPos3 = strPath.indexOf('/', nPos);
    if (nPos2 == -1 || nPos3 == -1)
      nResult = WCMisc.max(nPos2, nPos3);
    else
      nResult = Math.min(nPos2, nPos3);
    return nResult;
  }
  
  private int findFileSlash(String strPath, int nPos)
  {
    int nResult = 0;
    nResult = strPath.indexOf(m_strFileSeparator, nPos);
    return nResult;
  }

  /**
   * On a '\\' platform the drive is the upper-cased first letter when the second character is ':'
   * (a one-character path also yields its letter). On Unix it is "/" for absolute paths and ""
   * otherwise.
   */
  private String getFileDriveName(String strPath)
  {
    String strResult = "";
    if (strPath.length() == 0)
    {
      strResult = "";
      return strResult;
    }
    if (m_chFileSeparator == '\\')
    {
      if (strPath.length() > 1 && strPath.charAt(1) != ':')
      {
        strResult = "";
        return strResult;
      }
      else
        strResult = strPath.substring(0, 1).toUpperCase();
    }
    else //Unix
    {
      if (strPath.charAt(0) == m_chFileSeparator)
        strResult = m_strFileSeparator; //"/"
    }
    return strResult;
  }

  // makes sure the download directory ends with a file separator
  public String checkDownloadDir(String strDownloadDir)
  {
    // The directory must not be empty, because its last character is read.
    String strResult = strDownloadDir;
    if (strResult.charAt(strResult.length()-1) != m_chFileSeparator)
      strResult += m_chFileSeparator;
    return strResult;
  }

  public String constructUrl(int nProtocol, String strServerName,
                             String strDir, String strFileName)
  {
    String strURL = "";
    switch (nProtocol)
    {
    case PROTOCOL_TYPE_HTTP:
      strURL = PROTOCOL_HTTP;
      break;
    case PROTOCOL_TYPE_HTTPS:
      strURL = PROTOCOL_HTTPS;
      break;
    case PROTOCOL_TYPE_FTP:
      strURL = PROTOCOL_FTP;
      break;
    case PROTOCOL_TYPE_FILE:
      strURL = PROTOCOL_FILE;
      break;
    case PROTOCOL_TYPE_ALL:
      strURL = "";
      break;
    default:
      strURL = PROTOCOL_HTTP;
    }
    if (strServerName.length() != 0)
      strURL += strServerName + "/";
    if (strDir.length() != 0)
      strURL += strDir + "/";
    if (strFileName.length() != 0)
      strURL += strFileName;
    return strURL;
  }

  public int findProtocol(String strURL)
  {
    if (strURL.startsWith(PROTOCOL_HTTP))
      return PROTOCOL_TYPE_HTTP;
    else if (strURL.startsWith(PROTOCOL_HTTPS))
      return PROTOCOL_TYPE_HTTPS;
    else if (strURL.startsWith(PROTOCOL_FTP))
      return PROTOCOL_TYPE_FTP;
    else if (strURL.startsWith(PROTOCOL_FILE))
      return PROTOCOL_TYPE_FILE;
    return PROTOCOL_TYPE_UNDEFINED;
  }

  /**
   * Same checks as findProtocol, usable without an instance.
   */
  public static int findProtocolStatic(String strURL)
  {
    if (strURL.startsWith(PROTOCOL_HTTP))
      return PROTOCOL_TYPE_HTTP;
    else if (strURL.startsWith(PROTOCOL_HTTPS))
      return PROTOCOL_TYPE_HTTPS;
    else if (strURL.startsWith(PROTOCOL_FTP))
      return PROTOCOL_TYPE_FTP;
    else if (strURL.startsWith(PROTOCOL_FILE))
      return PROTOCOL_TYPE_FILE;
    return PROTOCOL_TYPE_UNDEFINED;
  }
  
  /**
   * The text between the prefix and the first separator, or the whole remainder when there is no
   * separator.
   */
  public String findServerName(String strURL)
  {
    String strServerName = "";
    String strPath = excludeProtocolName(strURL);
    int nPosSl = strPath.indexOf('\\');
    int nPosSl2 = strPath.indexOf('/');
    int nMaxPos = WCMisc.max(nPosSl, nPosSl2);
    if (nMaxPos != -1)
      strPath = strPath.substring(0, nMaxPos);
    strServerName = strPath;
    return strServerName;
  }

  public String findDirName(String strURL)
  {
    String strDirName = "";
    String strPath = excludeProtocolName(strURL);
    int nPosSl = strPath.indexOf('\\');
    int nPosSl2 = strPath.indexOf('/');
    int nMaxPos = WCMisc.max(nPosSl, nPosSl2);
    if (nMaxPos == -1)
      return strDirName;
    strPath = strPath.substring(nMaxPos+1);
    int nPosFileSl = WCMisc.max(strPath.lastIndexOf('\\'), strPath.lastIndexOf('/'));
    int nPosPoint = strPath.lastIndexOf('.');
    if (nPosFileSl != -1)
    {
      if (nPosPoint != -1 && nPosPoint > nPosFileSl)
        strPath = strPath.substring(0, nPosFileSl);
    }
    else if (nPosPoint != -1)
      return strDirName;
    if (strPath.endsWith("\\") || strPath.endsWith("/"))
      strPath = strPath.substring(0, strPath.length()-1);
    strDirName = strPath;
    return strDirName;
  }

  public String findFileName(String strURL)
  {
    String strFileName = "";
    String strPath = excludeProtocolName(strURL);
    int nPosSl = strPath.indexOf('\\');
    int nPosSl2 = strPath.indexOf('/');
    int nMaxPos = WCMisc.max(nPosSl, nPosSl2);
    if (nMaxPos == -1)
      return strFileName;
    strPath = strPath.substring(nMaxPos+1);
    int nPosFileSl = WCMisc.max(strPath.lastIndexOf('\\'), strPath.lastIndexOf('/'));
    int nPosPoint = strPath.lastIndexOf('.');
    if (nPosPoint != -1)
    {
      if (nPosFileSl != -1)
      {
        if (nPosPoint > nPosFileSl)
          strPath = strPath.substring(nPosFileSl+1);
        else
          return strFileName;
      }
      strFileName = strPath;
    }
    return strFileName;
  }

  public boolean findPatternString(String strPattern, String strName)
  {
    // '*' stands for any characters, '^' for exactly one position
    boolean bResult = true;
    // Without wildcards the match is a plain case-insensitive comparison.
    if (strPattern.indexOf('*') == -1 && strPattern.indexOf('^') == -1)
    {
      if (strName.compareToIgnoreCase(strPattern) == 0)
        bResult = true;
      else
        bResult = false;
      return bResult;
    }
    String strName2 = strName.toUpperCase();
    String strPattern2 = strPattern;
    int nLen = strPattern2.length();
    int nFrom = 0;
    int nPos = 0;
    int nPreviousEnd = -1;
    // The literal pieces between wildcards are searched in order in the upper-cased name, and
    // nPreviousEnd checks how close each piece lies to the end of the previous one. For "*.htm"
    // and "a.htm" the leading '*' only advances nFrom, and ".HTM" is then found at 1.
    for (int i=0; i<nLen; ++i)
    {
      char ch = strPattern2.charAt(i);
      if (ch == '*' || ch == '^')
      {
        if (nFrom >= i)
        {
          if (i == nLen-1 && ch == '^')
          {
            if (nPreviousEnd+1 != strName2.length()-1)
            {
              bResult = false;
              return bResult;
            }
          }
          nFrom = i + 1;
          nPreviousEnd++;
          continue;
        }
        String strPart = strPattern2.substring(nFrom, i).toUpperCase();
        nPos = strName2.indexOf(strPart, nFrom);
        if (nPos == -1)
        {
          bResult = false;
          break;
        }
        if (nPreviousEnd != -1)
        {
          if (ch == '^')
          {
            if (nPos - nPreviousEnd != 1)
            {
              bResult = false;
              break;
            }
          }
          else if (ch == '*')
          {
            if (nPos - nPreviousEnd < 1)
            {
              bResult = false;
              break;
            }
          }
        }
        nFrom = i + 1;
        if (i == nLen - 1)
        {
          nPos += strPart.length();
          if (ch == '^')
          {
            if (nPos != strName2.length()-1)
            {
              bResult = false;
              return bResult;
            }
          }
          else if (ch == '*')
          {
            if (nPos > strName2.length()-1)
            {
              bResult = false;
              return bResult;
            }
          }
        }
        nPreviousEnd = nPos + strPart.length();
      }
      else if (i == nLen-1)
      {
        nPos = strName2.indexOf(strPattern2.substring(nFrom, i+1).toUpperCase(), 
                                nFrom);
        if (nPos == -1)
        {
          bResult = false;
          break;
        }
      }
    }
    return bResult;
  }

  public boolean isJavaScriptFile(String strURL)
  {
    String strShortFileName = findShortFileName(strURL);
    int nPos = strShortFileName.lastIndexOf('.');
    if (nPos == -1)
      return false;
    String strExtension = strShortFileName.substring(nPos+1, strShortFileName.length());
    if (strStrIsep(strExtension, "js") == 0)
      return true;
    else
      return false;
  }
  
  public boolean isCSSFile(String strURL)
  {
    String strShortFileName = findShortFileName(strURL);
    int nPos = strShortFileName.lastIndexOf('.');
    if (nPos == -1)
      return false;
    String strExtension = strShortFileName.substring(nPos+1, strShortFileName.length());
    if (strStrIsep(strExtension, "css") == 0)
      return true;
    else
      return false;
  }

  /**
   * Converts a link into a file path relative to the page's directory, returning false when the
   * link is not converted. The link is resolved with constructURL. A first parseURL call yields
   * the directory-form URL, and a second one builds the file name from it. With the download
   * conversion method the target file must exist on disk, or the document must agree to convert
   * the link.
   */
  public boolean findRelativeFileName(String strLinkName, 
                                      WCMisc.WCString pStrCurrentName, 
                                      String strRefName, 
                                      WCMisc.WCString pStrNewLinkName, 
                                      boolean bRelative, WCDoc pDoc,
                                      boolean bOnDisk, int nFileType, WCDocNode pNode)
  {
    // A pure in-page anchor needs no conversion.
    if (strLinkName.startsWith("#"))
      return false;
    WCMisc aParamsData = new WCMisc();
    String strFullURL = constructURL(strLinkName, pStrCurrentName.m_strData, strRefName, pDoc);
    // Only the URL reported through the holder is used; the file name this call returns is
    // discarded.
    parseURL(strFullURL, true, bRelative, pDoc, aParamsData.m_pString,
             new WCMisc().m_pBool);
    String strTemp = aParamsData.m_pString.m_strData;
    String strFullFileName = parseURL(strTemp, true, bRelative, pDoc, 
                                      aParamsData.m_pString, new WCMisc().m_pBool);
    if (pDoc.m_wcProjectData.getConvLinksMethod() == WCProject.CONVERT_LINKS_DOWNLOAD)
    {
      if (bOnDisk)
      {
        if (!(new File(strFullFileName).exists()))
          return false;
      }
      else
      {
        if (!pDoc.willConvertLink(strTemp, nFileType, pDoc, pNode))
          return false;
      }
    }
    String currentRefDir;
    int sl_pos = WCMisc.max(strRefName.lastIndexOf('\\'), strRefName.lastIndexOf('/'));
    if (sl_pos != -1)
      currentRefDir = strRefName.substring(0, sl_pos+1);
    else
      currentRefDir = strRefName;
    String strNewRelativeName = getRelativeFileName(strFullFileName, currentRefDir);

    // Backslashes become '/' so the link works in a page, and percent codes are decoded to match
    // the names on disk.
    strNewRelativeName = changeFileSpecialChars(changeSlashes(strNewRelativeName, false));
    int nAnchorPos = -1;
    // checkFileName cut the anchor from the file name, so it is taken from the resolved URL and
    // put back.
    if ((nAnchorPos = strTemp.indexOf('#')) != -1)
      strNewRelativeName = strNewRelativeName + strTemp.substring(nAnchorPos);

    pStrNewLinkName.m_strData = strNewRelativeName;
    return true;
  }

  /**
   * Same resolution as findRelativeFileName, but the full local path is returned in
   * pStrNewLinkName.
   */
  public boolean findAbsoluteFileName(String strLinkName, 
                                      WCMisc.WCString pStrCurrentName, 
                                      String strBaseName, 
                                      WCMisc.WCString pStrNewLinkName,
                                      boolean bCheckHtmlExt, WCDoc pDoc)
  {
    WCMisc aParamsData = new WCMisc();
    String strFullURL = constructURL(strLinkName, pStrCurrentName.m_strData, strBaseName, pDoc);
    parseURL(strFullURL, true, bCheckHtmlExt, pDoc, aParamsData.m_pString,
             new WCMisc().m_pBool);
    String strTemp = aParamsData.m_pString.m_strData;

    String strFullFileName = parseURL(strTemp, true, bCheckHtmlExt, 
                                      pDoc, aParamsData.m_pString, new WCMisc().m_pBool);

    // a missing file means that this link can't be converted
    if (pDoc.m_wcProjectData.getConvLinksMethod() == WCProject.CONVERT_LINKS_DOWNLOAD && 
        !(new File(strFullFileName)).exists())
      return false;

    pStrNewLinkName.m_strData = strFullFileName;
    return true;
  }
  
  /**
   * Replaces oldURL only where it stands as a whole value. That means inside matching quotes, or
   * next to an escaped quote; unquoted after the start, a space, '=', a tab, '>', CR or LF and
   * before the end, a space, CR, LF, a quote or '>'; or between parentheses. So in href="a.htm"
   * the name is replaced, but in xa.htm it is not. The search is case-sensitive.
   */
  public String replaceURL(String strText, String oldURL, String newURL)
  {
    // An empty oldURL would match at every position, and equal URLs need no work.
    if (oldURL.length() == 0 || (oldURL.compareToIgnoreCase(newURL) == 0))
      return strText;
    int nLen1 = oldURL.length();
    int nLen2 = newURL.length();
    int nPos = 0;
    int nPos2 = 0;
    while ((nPos2 = strText.indexOf(oldURL, nPos)) != -1)
    {
      nPos = nPos2;

      char p_ch1 = 0;
      String p_str2 = "";
      if (nPos > 0)
        p_ch1 = strText.charAt(nPos-1);
      // Two characters are checked on each side to catch an escaped quote, a backslash followed by
      // a double quote.
      if (nPos > 1)
        p_str2 = strText.substring(nPos-2, nPos-2+2);
      char n_ch1 = 0;
      String n_str2 = "";
      if (nPos+nLen1 < strText.length())
        n_ch1 = strText.charAt(nPos+nLen1);
      if (nPos+nLen1 < strText.length()-1)
        n_str2 = strText.substring(nPos+nLen1, nPos+nLen1+2);
      
      boolean bFound = false;
      if (p_ch1 == '"' || p_ch1 == '\'')
      {
        if (p_ch1 == n_ch1 || (p_str2.compareTo("\\\"") == 0) || (n_str2.compareTo("\\\"") == 0))
          bFound = true;
      }
      else if (p_ch1 == 0 || p_ch1 == ' ' || p_ch1 == '=' || p_ch1 == '\t' || 
               p_ch1 == '>' || p_ch1 == '\r' || p_ch1 == '\n')
      { // this is the only case when the substituting is not in quotation marks
        if (n_ch1 == 0 || n_ch1 == ' ' || n_ch1 == '\r' || n_ch1 == '\n' || 
            n_ch1 == '\'' || n_ch1 == '"' || n_ch1 == '>')
          bFound = true;
      }
      else if (p_ch1 == '(')
      {
        if (n_ch1 == ')')
          bFound = true;
      }

      if (bFound)
      {
        StringBuffer buff = new StringBuffer(strText);
        buff.delete(nPos, nPos+nLen1);
        buff.insert(nPos, newURL);
        strText = buff.toString();
        // Searching resumes after the inserted text, so a newURL that contains oldURL is not
        // replaced again.
        nPos2 = nPos + nLen2;
      }
      else
        nPos2 = nPos + nLen1;
      nPos = nPos2;
    }
    return strText;
  }
  
  /**
   * Uses the last chosen directory, or otherwise the downloads folder plus "My Downloads" on
   * Windows and "Downloads" elsewhere. When the project has a title, its first 20 characters are
   * appended, with unsafe characters, spaces and slashes turned into '_'. "My site: 2" becomes
   * "My_site__2".
   */
  public String getDefaultProjectDir(WCProject pProject, WCOptions pOptions)
  {
    String strResult = "";
    String strLast = pOptions.getLastDirName();
    String strDir = "";
    if (strLast.length() != 0)
      strDir = strLast;
    else
    {
      String strDownloadsDir = WCClass.getDownloadsDirName();
      if (!strDownloadsDir.endsWith(String.valueOf(m_chFileSeparator)))
        strDownloadsDir += m_chFileSeparator;
      if (WCClass.getOsType() == WCClass.OS_WINDOWS)
        strDownloadsDir += "My Downloads";
      else
        strDownloadsDir += "Downloads";
      strDownloadsDir += m_chFileSeparator;
      strDir = strDownloadsDir;
    }
    if (pProject.getProjectTitle().length() != 0)
    {
      String strTitle = pProject.getProjectTitle();
      if (strTitle.length() > 20)
        strTitle = strTitle.substring(0, 20);
      StringBuffer buff = new StringBuffer(strTitle);
      for (int i = 0; i < buff.length(); ++i)
      {
        char ch = buff.charAt(i);
        if (ch == '*' || ch == '"' || ch == '<' || ch == '>' || ch == '|' ||
            ch == ':' || ch == ' ' || ch == '/' || ch == '\\')
          buff.setCharAt(i, '_');
      }
      String strNewTitle = buff.toString();
      if (!strDir.endsWith(String.valueOf(m_chFileSeparator)))
        strDir += m_chFileSeparator;
      strDir += strNewTitle;
    }
    strResult = strDir;
    return strResult;
  }
  
  /**
   * The title with its illegal characters replaced, plus ".wcj". No second dot is added when the
   * title already ends with '.', so "Site" gives "Site.wcj".
   */
  public String getDefaultProjectFileName(WCProject pProject)
  {
    StringBuffer strResult = new StringBuffer(replaceIllegalChars(
                             pProject.getProjectTitle()));
    String strCorrectEnd = "";
    if (!strResult.toString().endsWith("."))
      strCorrectEnd += ".";
    strCorrectEnd += "wcj";
    strResult.append(strCorrectEnd);
    return strResult.toString();
  }
  
  /**
   * When the name is longer than maxLength, it keeps the tail from the first separator whose tail
   * is shorter than maxLength, prefixed with "..". "/aa/bb/cc.htm" with limit 10 skips the
   * separators at 0 and 3 (tails of 13 and 10) and returns "../cc.htm". Without such a separator
   * the name is returned unchanged.
   */
  public String truncateFileName(String name, int maxLength)
  {
    String strFileName = name;
    String strResult = strFileName;
    if (strFileName.length() > maxLength)
    {
      int nPos = 0;
      while ((nPos = strFileName.indexOf(String.valueOf(m_chFileSeparator), nPos)) != -1)
      {
        if (strFileName.length()-nPos < maxLength)
        {
          strResult = ".." + strFileName.substring(nPos);
          break;
        }
        nPos++;
      }
    }
    return strResult;
  }
  
  protected String changeUrlSpecialChars(String str)
  {
    StringBuffer buff = new StringBuffer(str);
    for (int i = 0; i < buff.length(); ++i)
    {
      // Each space becomes "%20". The inserted digits are then scanned harmlessly, because they
      // are not spaces.
      if (buff.charAt(i) == ' ')
      {
        buff.setCharAt(i, '%');
        buff.insert(i+1, "20");
      }
    }
    return buff.toString();
  }
  
  /**
   * Images pass when images are always downloaded. Other known non-image types pass when non-HTML
   * files are always downloaded, and an HTML-typed URL whose extension is css passes as well.
   */
  public boolean downloadFromAnyLocation(WCDocNode pNode, WCDoc pDoc)
  {
    boolean bResult = false;
    WCProject wcProject = pDoc.m_wcProjectData;
    if ((wcProject.getImageAlways() && 
         (pNode.m_nFileType == WCDocNode.FT_IMAGE)) ||
        (wcProject.getNonHtmlAlways() && ((pNode.m_nFileType != WCDocNode.FT_HTML) || isCSSUrl(pNode.getURL())) && 
                                       (pNode.m_nFileType != WCDocNode.FT_IMAGE) &&
                                       (pNode.m_nFileType != WCDocNode.FT_UNKNOWN)))
      bResult = true;
    return bResult;
  }

  public boolean isCSSUrl(String strURL)
  {
    boolean bResult = false;
    // The extension is the text after the last dot anywhere in the URL, checked with
    // WCParser.strStrIsepEx.
    int nPos = strURL.lastIndexOf('.');
    if (nPos != -1)
      if (WCParser.strStrIsepEx(strURL.substring(nPos+1), "css") != -1)
        bResult = true;
    return bResult;
  }
  
  /**
   * Returns the CRC-32 of the UTF-8 bytes as an unsigned decimal string of up to 10 digits, since
   * getValue gives a value from 0 to 2^32-1.
   */
  public String calculateCRC32(String strText)
  {
    String strResult = "";
    CRC32 crc32 = new CRC32();
    // Uses the value of the byte representation of the specified String
    crc32.update(strText.getBytes(StandardCharsets.UTF_8));
    strResult = "" + crc32.getValue();
    return strResult;
  }
  
}
