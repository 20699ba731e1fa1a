/*
 * Fetches files over HTTP, HTTPS or from local paths to disk or into memory, deciding per file
 * whether to download, skip or refuse it, and can also send a file as a multipart HTTP POST. Each
 * download entry point sets m_nProtocolType, then calls connect, which builds the request through
 * openConnection and loops over response codes to follow redirects and resend credentials; then it
 * calls performDownload and finally disconnect. performDownload asks needToDownload, which reads
 * headers through getFileData, whether the file is new, unchanged, filtered by size or skipped,
 * and then streams the body to disk in throttled chunks. The instance keeps one connection and the
 * last file's size, time, HTTP status and error code in fields, so calls on one instance must run
 * in that order and not overlap. Proxy and agent settings are written into JVM-wide system
 * properties.
 */
package wc;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

/**
 * openConnection sets exactly one of m_httpConnection and m_httpsConnection for HTTP or HTTPS and
 * clears the other; most methods simply use whichever is non-null, so that pairing must hold
 * before they run.
 */
public class WCInet {
  
  /**
   * Status codes returned by needToDownload and stored in m_nFileStatus; showFileInfo also accepts
   * DOWNLOAD_OPENING and DOWNLOAD_CACHE as display states, and the code only ever compares these
   * values for equality.
   */
  static final int  DOWNLOAD_YES = 0;
  static final int  DOWNLOAD_NO = 1;
  static final int  DOWNLOAD_SKIP = 2;
  static final int  DOWNLOAD_OPENING = 4;
  static final int  DOWNLOAD_CACHE = 8;
  
  /**
   * Upper bound on redirects followed in one connect call; counting from zero, ten are followed
   * and the eleventh redirect response ends the loop with an error.
   */
  static final int MAX_REDIRECT_COUNT = 10;
  /**
   * Number of times connect answers a 401 or 407 by attaching credentials and resending; a third
   * challenge ends the loop with a logged error.
   */
  static final int MAX_RESEND_COUNT = 2;
  
  /**
   * Request kinds returned by findRequestMethod.
   */
  static final int WC_REQUEST_GET  = 0;
  static final int WC_REQUEST_POST = 1;
  
  /**
   * URL of the current request, with any POST marker suffix stripped; mayReceiveCredentials checks
   * it against m_authUrl.
   */
  URL m_url;
  /**
   * Origin URL recorded by connect after its first openConnection and cleared when connect
   * returns; while it is null mayReceiveCredentials allows credentials for any URL.
   */
  private URL m_authUrl = null;
  HttpURLConnection m_httpConnection = null;
  HttpsURLConnection m_httpsConnection = null;
  
  int m_nBufferSize = 1024 * 10;
  
  /**
   * Size of the current file in bytes: the Content-Length read by getFileData (0 when unknown),
   * then the size on disk after a completed download; progress percentages divide by it.
   */
  long m_lFileSize = 0;
  /**
   * Last-modified time of the remote file, Date(0) until getFileData reads it; needToDownload
   * compares it with the local file time.
   */
  Date m_FileTime;
  
  /**
   * Last HTTP status passed to writeErrorCode, 0 until an error is logged.
   */
  int m_nError;
  int m_nFileStatus = DOWNLOAD_YES;
  /**
   * Status of the last response read by connect or uploadFileViaHttp, starting at 200.
   */
  int m_nHttpStatus;
  /**
   * Filter reason that needToDownload sets only when it rejects a file for its size.
   */
  int m_nAddStatus;
  
  // Protocol types: 1 = HTTP, 2 = HTTPS, 4 = FTP, 8 = JAR (local file)
  int m_nProtocolType;
  
  /**
   * True after connect() has been called on the current HTTP or HTTPS connection (or immediately
   * for a FILE URL) until disconnect; the credential and range setters use it to decide whether to
   * reconnect after changing headers.
   */
  boolean m_bConnected;
  
  /**
   * Besides resetting the fields, every construction sets the JVM-wide java.protocol.handler.pkgs
   * property, which affects URL handler lookup for the whole process.
   */
  public WCInet () {
    
    m_FileTime = new Date(0);
    
    m_nError = 0;
    m_nHttpStatus = 200;  // HTTP_OK
    
    m_nAddStatus = 0;
    
    m_nProtocolType = WCUrl.PROTOCOL_TYPE_UNDEFINED;
    
    m_bConnected = false;
    
    // Use javax.net.ssl as the URL protocol handler package
    System.setProperty("java.protocol.handler.pkgs", "javax.net.ssl");
  }

  // ----------------------------------------
  // Connecting to server
  // ----------------------------------------
  
  public boolean connect (String strUrl, WCProject wcProjectData, WCOptions wcOptionsData, WCMisc.WCBool bSupportResume, WCMisc.WCString strRealUrl, WCDoc wcDoc, Map<String, String> customHeaders) {

    /* This function checks the connection to a http or ftp server */

    boolean bParsingOK = true;
    // Redirects followed in this call, compared with MAX_REDIRECT_COUNT.
    int nRedirection = 0;
    // Credential resends in this call, compared with MAX_RESEND_COUNT.
    int nAuthCount = 0;
    
    try {

      m_bConnected = false;
      
      // Preset so the caller sees the requested URL even when connect fails before any response;
      // it is replaced by the final URL only on success.
      strRealUrl.m_strData = strUrl;
      
      m_authUrl = null;
      
      // m_nProtocolType must already be set by the caller, since openConnection reads it to
      // short-circuit FILE URLs before recomputing it from the URL.
      if (!openConnection (strUrl, wcProjectData, wcOptionsData, wcDoc))
        return false;
      
      // Records the starting URL so later redirects can be checked by mayReceiveCredentials; it is
      // set after openConnection, so the first request got credentials without a host check.
      m_authUrl = m_url;
      
      // For HTTP and HTTPS each pass sends the request on the current connection and inspects the
      // status; only a followed redirect or a credential resend goes round again.
      while (true) {
        if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTP || m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTPS) {

          /* HTTP connection, check connection */
          if (m_httpConnection != null)  {
            // Custom headers go on before connect() because request properties cannot be changed
            // once the request has been sent.
            setCustomHttpHeaders(m_httpConnection, customHeaders);
            m_httpConnection.connect();
            m_bConnected = true;
            // getResponseCode sends the request if needed and reads the status line; network
            // failures surface as the IOException subclasses caught below.
            m_nHttpStatus = m_httpConnection.getResponseCode();
          }
          else if (m_httpsConnection != null)  {
            setCustomHttpHeaders(m_httpsConnection, customHeaders);
            m_httpsConnection.connect();
            m_bConnected = true;
            m_nHttpStatus = m_httpsConnection.getResponseCode();
          }
          else
            return false;
          
          // Only 200 ends the loop successfully; a 206 or any other 2xx code falls to the final
          // else and is treated as an error.
          if (m_nHttpStatus == HttpURLConnection.HTTP_OK)
            break;
          else if (m_nHttpStatus == HttpURLConnection.HTTP_NOT_FOUND) {
            // Treat this error as an error to this URL and skip this file, doesn't stop download
            bSupportResume.m_bData = false;
            // A 404 makes connect return false for this URL only, and the caller's resume holder
            // is cleared.
            bParsingOK = false;
            writeErrorCode (strUrl, m_nHttpStatus, wcDoc);
            break;
          }
          else if (m_nHttpStatus == HttpURLConnection.HTTP_MOVED_TEMP || m_nHttpStatus == HttpURLConnection.HTTP_MOVED_PERM) {
            // bSameProtocol becomes true whenever a Location header was followed, whatever the new
            // scheme, and it alone decides whether the loop continues.
            boolean bRedirect = false, bSameProtocol = false;
            
            // A 302 is followed only when the options allow redirects, while a 301 is followed
            // regardless; both stop at MAX_REDIRECT_COUNT.
            if (m_nHttpStatus == HttpURLConnection.HTTP_MOVED_TEMP) {
              if (wcOptionsData.getAllowRedirect() && nRedirection < MAX_REDIRECT_COUNT)
                bRedirect = true;
            }
            else {
              /* HTTP_MOVED_PERM */
              if (nRedirection < MAX_REDIRECT_COUNT) 
                bRedirect = true;
            }
            
            if (bRedirect) {
              String strLocation;
              
              /* Check redirection */
               if (m_httpConnection != null)
                 strLocation = m_httpConnection.getHeaderField("Location");
               else
                 strLocation = m_httpsConnection.getHeaderField("Location");
              
              // A redirect response with no Location header ends connect with false without
              // writing a log entry.
              if (strLocation != null) {
                WCUrl wcUrlObj = new WCUrl();

                // A relative Location is resolved against the current URL's path, and strUrl is
                // replaced so the next openConnection and any later log message use the new
                // address.
                strUrl = wcUrlObj.constructURL (strLocation, wcUrlObj.extractURLpath (strUrl), strUrl, wcDoc);

                // The old connection is released before a new one is built for the redirected URL.
                if (m_httpConnection != null)
                  m_httpConnection.disconnect();
                else
                  m_httpsConnection.disconnect();
                
                /* Close and re-open the connection with the new url */
                m_nProtocolType = WCUrl.findProtocolStatic (strUrl);

                // openConnection rebuilds m_url and the connection pair for the new scheme,
                // attaching project credentials only if mayReceiveCredentials accepts the new URL
                // against the recorded origin.
                openConnection (strUrl, wcProjectData, wcOptionsData, wcDoc);
                
                nRedirection++;
                bSameProtocol = true;
              }
            }
            else
              writeErrorCode (strUrl, m_nHttpStatus, wcDoc);

            if (!bSameProtocol) {
              bParsingOK = false;
              break;
            }
          }
          else if (m_nHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED || m_nHttpStatus == HttpURLConnection.HTTP_PROXY_AUTH) {
            // A 401 from a host other than the origin, reached through a redirect, is logged as an
            // error instead of being answered with the project credentials; 407 proxy challenges
            // skip this check.
            if (m_nHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED && !mayReceiveCredentials (m_url)) {
              bParsingOK = false;
              writeErrorCode (strUrl, m_nHttpStatus, wcDoc);
              break;
            }
            // Each resend attaches the matching Basic header, and the next pass calls connect()
            // again on the same connection object.
            if (nAuthCount < MAX_RESEND_COUNT) {
              if (m_nHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED)
                setUserPassword (wcProjectData.getUserID(), wcProjectData.getPassword());
              else
                setProxyPassword (wcOptionsData.getProxyUserID(), wcOptionsData.getProxyPassword());
              
              nAuthCount++;
            }
            else {
              bParsingOK = false;
              writeErrorCode (strUrl, m_nHttpStatus, wcDoc);
              break;
            }
          }
          else {
            // Any other status, including 5xx codes and 2xx codes other than 200, is logged and
            // makes connect return false.
            bParsingOK = false;
            writeErrorCode (strUrl, m_nHttpStatus, wcDoc);
            break;
          }
        }
        else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_FTP) {
          break;
        }
        else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_FILE) {
          // FILE URLs need no handshake, so they count as connected immediately.
          m_bConnected =true;
          break;
        }
      }

      
      // After redirects the connection object's own URL holds the final address, which callers
      // receive through strRealUrl.
      if (bParsingOK) {
        // Set resultant URL (after redirects)
        if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTP || m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTPS) {
          if (m_httpConnection != null)
            strRealUrl.m_strData = m_httpConnection.getURL().toString();
          else
            strRealUrl.m_strData = m_httpsConnection.getURL().toString();
        }
      }
      
      return bParsingOK;
    }
    catch (UnknownHostException e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bParsingOK = false;
    }
    catch (MalformedURLException e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bParsingOK = false;
    }
    catch (FileNotFoundException e) {
      // Treat this error as an error to this URL and skip this file, doesn't stop download
      bSupportResume.m_bData = false;
      writeErrorCode (strUrl, HttpURLConnection.HTTP_NOT_FOUND, wcDoc);
      bParsingOK = false;
    }
    catch (IOException e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bParsingOK = false;
    }
    finally {
      // Clearing the origin in finally means that openConnection called outside connect attaches
      // credentials without a host check.
      m_authUrl = null;
    }
    
    return bParsingOK;
   }
  
  // Server credentials go only to the host the connection was started with (same scheme and port, or an upgrade to HTTPS)
  private boolean mayReceiveCredentials (URL url) {
    // Returns true when no origin is recorded. Otherwise the host must match ignoring case; with
    // the same scheme the effective ports (explicit, or the scheme default) must match, so http on
    // 80 against http on 8080 is refused. A change from http to https on the same host is accepted
    // without comparing ports, and any other scheme change, such as https to http, is refused.
    if (m_authUrl == null || url == null)
      return true;
    
    if (!m_authUrl.getHost().equalsIgnoreCase(url.getHost()))
      return false;
    
    String strFrom = m_authUrl.getProtocol();
    String strTo = url.getProtocol();
    
    if (strFrom.equalsIgnoreCase(strTo)) {
      int nFromPort = (m_authUrl.getPort() != -1 ? m_authUrl.getPort() : m_authUrl.getDefaultPort());
      int nToPort = (url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
      return nFromPort == nToPort;
    }
    
    return strFrom.equalsIgnoreCase("http") && strTo.equalsIgnoreCase("https");
  }
  
  /**
   * Builds and configures the connection for strUrl without sending anything except a POST body;
   * returns false after logging when no HTTP or HTTPS connection object results or any exception
   * is thrown.
   */
  public boolean openConnection (String strUrl, WCProject wcProjectData, WCOptions wcOptionsData, WCDoc wcDoc) {
    
    boolean bCreationOK = true;

    try {
      HttpURLConnection httpBaseConn = null;
      
      // From here on any earlier request on this instance counts as closed.
      m_bConnected =false;
      
      // The protocol type tested here is the one set before the call, so a FILE URL returns
      // without building m_url or a connection.
      if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_FILE)
        return true;
      
      /* Set agent ID */
      setAgentId (constructAgentIDString (wcProjectData.m_nAgentIDType, wcProjectData.m_nAgentIDVersion, wcProjectData.m_strAgentID));
      
      /* Create a URL */
      m_url = new URL (strUrl.split("\\?wc(post|login)\\.")[0]);
      
      // The URL above drops everything from a ?wcpost. or ?wclogin. marker onward, since that part
      // is POST data; the protocol is still derived from the full string, whose scheme is the
      // same.
      m_nProtocolType = WCUrl.findProtocolStatic (strUrl);
      
      if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTP) {
        m_httpConnection = (HttpURLConnection)m_url.openConnection();
        httpBaseConn = m_httpConnection;
        m_httpsConnection = null;
      }  
      else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTPS) {
        m_httpsConnection = (HttpsURLConnection)m_url.openConnection();
        httpBaseConn = m_httpsConnection;
        m_httpConnection = null;
      }
      else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_FTP) {
      }
      
      // Only the HTTP and HTTPS branches produce a connection object; for any other type this logs
      // a failure and returns false.
      if (httpBaseConn == null) {
        writeError("Failed to connect (" + strUrl + ")", wcDoc);
        return false;
      }
      
      if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_FTP) {
        /* Proxy server */
        if (wcOptionsData.useProxy()) {
          setFtpProxy (true, wcOptionsData.getFtpProxyAddress(), wcOptionsData.getFtpProxyPort());

          if (wcOptionsData.getProxyUserID().length() > 0 && wcOptionsData.getProxyPassword().length() > 0)
            setProxyPassword (wcOptionsData.getProxyUserID(), wcOptionsData.getProxyPassword());
        }
        else
          setFtpProxy (false, "", "");
      }

      if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTP || m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTPS) {
        /* Timeout */
        if (wcProjectData.getTimeout() != 0) {
          if (httpBaseConn != null) {
            // The timeout is stored in seconds and converted to milliseconds for the connect
            // phase; 0 leaves the library default.
            httpBaseConn.setConnectTimeout (wcProjectData.getTimeout() * 1000);
          }
        }
        
        /* Proxy server */
        if (wcOptionsData.useProxy()) {
          // Proxy settings go into system properties and so apply to every connection in the JVM;
          // setHttpProxy picks http or https keys by which connection field is set, which is why
          // this runs after the connection is created. Credentials are attached only when both
          // user ID and password are non-empty.
          setHttpProxy (true, wcOptionsData.getProxyAddress(), wcOptionsData.getProxyPort());

          if (wcOptionsData.getProxyUserID().length() > 0 && wcOptionsData.getProxyPassword().length() > 0)
            setProxyPassword (wcOptionsData.getProxyUserID(), wcOptionsData.getProxyPassword());
        }
        else
          setHttpProxy (false, "", "");
        
        /* Server authentication */
        if (wcProjectData.getUserID().length() != 0 && wcProjectData.getPassword().length() != 0 && mayReceiveCredentials (m_url))
          setUserPassword (wcProjectData.getUserID(), wcProjectData.getPassword());
        
        httpBaseConn.setUseCaches (wcOptionsData.getUseCache());
        
        // Redirects are handled manually in connect()
        HttpURLConnection.setFollowRedirects(false);
        // Redirect following is switched off globally and on this connection so that connect sees
        // 301 and 302 responses and applies its own limits and credential checks.
        httpBaseConn.setInstanceFollowRedirects(false);
        
      
        WCMisc m_wcmisc = new WCMisc ();
        // findRequestMethod puts the POST payload into the holder; for GET it stays empty.
        int nReqMethod = findRequestMethod (strUrl, m_wcmisc.m_pString);
      
        if (nReqMethod == WC_REQUEST_GET)
          httpBaseConn.setRequestMethod ("GET");
        else if (nReqMethod == WC_REQUEST_POST) {
          // setDoOutput must be called before getOutputStream, which the library otherwise
          // rejects.
          httpBaseConn.setRequestMethod ("POST");
          httpBaseConn.setDoOutput (true);
          // The payload is encoded with the platform default charset and written as is; no
          // Content-Type header is set for it here.
          httpBaseConn.getOutputStream().write (m_wcmisc.m_pString.m_strData.getBytes());
        }
      }
    }
    catch (UnknownHostException e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bCreationOK = false;
    }
    catch (MalformedURLException e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bCreationOK = false;
    }
    catch (IOException e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bCreationOK = false;
    }
    catch (Exception e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bCreationOK = false;
    }
  
    return bCreationOK;
  }
  
  /**
   * Closes whichever connection matches the current protocol; the objects stay referenced, so the
   * accessors still return the last values.
   */
  public void disconnect() {
    if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTP) {
      if (m_httpConnection != null)
        m_httpConnection.disconnect();
    }
    else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTPS) {
      if (m_httpsConnection != null)
        m_httpsConnection.disconnect();
    }
    // Cleared even for FILE URLs, which had no connection to close.
    m_bConnected = false;
  }
   
  // ----------------------------------------
  // Downloader
  // ----------------------------------------
  
  public boolean performDownload (String strUrl, String strPathName, int nThreadId, WCDoc wcDoc, boolean bGetData, WCMisc.WCBool bSkipped, WCMisc.WCBool bCanceled, long lSize, String strViewPageName, WCMisc.WCInt nFileType, WCMisc.WCInt nParseTime, WCMisc.WCBool bSupportResume, boolean bSilent, DownloadStatusCallback statusCallback) {
    // Runs after a successful connect. Returns true when the file was written or deliberately
    // skipped, and false when needToDownload refused it, the run was stopped or the thread
    // canceled, or an I/O error occurred. On a stop bCanceled is set true; on a thread cancel
    // bSkipped is set false.
    boolean bDownloadOK = true;
    int nData;
    
    boolean bStop = false, bThreadCanceled = false;

    long lTotal = 0;
    
    byte[] byData;
    int nNumData;

    DataInputStream inbound = null;
    DataOutputStream outbound = null;
    
    try {
      WCMisc wcMisc = new WCMisc ();

      WCUrl wcUrlObj = new WCUrl();
      
      // Not silent mode or a custom callback is provided
      if (!bSilent && statusCallback == null)
        showFileInfo (DOWNLOAD_OPENING, strPathName, strUrl, nThreadId, wcDoc);
      
      // If bSilent is set or statusCallback is given, do not show download information in UI
      m_nFileStatus = needToDownload (strUrl, strPathName, nThreadId, wcDoc, lSize, wcMisc.m_pBool, nFileType, nParseTime, (bSilent || statusCallback != null));
      
      // needToDownload is given a scratch holder rather than bSupportResume, so its text-and-HTML
      // flag does not change the caller's resume choice; silent mode or a callback suppresses its
      // table updates.
      if (m_nFileStatus == DOWNLOAD_YES) {

        // When resuming, a Range header for the bytes already on disk is added before the body
        // stream is opened; setResumeParams may clear the flag, which then also selects overwrite
        // instead of append below.
        if (bSupportResume.m_bData)
          setResumeParams (strUrl, strPathName, wcDoc, bSupportResume);
        
        if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTP) {
          // getInputStream sends the request if it has not been sent, so any Range header must
          // already be set.
          inbound = new DataInputStream(m_httpConnection.getInputStream());
        }
        else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTPS) {
          inbound = new DataInputStream(m_httpsConnection.getInputStream());
        }
        else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_FTP) {
        }
        else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_FILE) {
          // Local files are copied directly, with no throttling, progress reporting or stop
          // checks.
          return wcDoc.copyFile (wcUrlObj.excludeProtocolName(strUrl), strPathName);
        }
        else
          return false;
        
        // Creates any missing parent directories before the output stream is opened.
        wcDoc.createFileDir (strPathName);

        // Append mode when resuming, so the received range continues the existing bytes; otherwise
        // the file is truncated.
        outbound = new DataOutputStream(new FileOutputStream(strPathName, bSupportResume.m_bData));
        if (bSupportResume.m_bData) {
          // lTotal starts at the bytes already on disk so progress covers the whole file, and
          // m_lFileSize grows by the same amount because a range response's Content-Length counts
          // only the rest. Example: 4000 bytes on disk and a Content-Length of 6000 give a total
          // of 10000.
          lTotal = wcDoc.getFileSize (strPathName);
          m_lFileSize += lTotal;
        }
        
        WCMisc wcMiscParams1 = new WCMisc ();
        WCMisc wcMiscParams2 = new WCMisc ();
        
        // Calculate download parameters based on download speed settings
        findDownloadParameters (wcMiscParams1.m_pInt, wcMiscParams2.m_pInt, wcDoc);

        // The chunk size comes from the speed setting, so slower settings read smaller chunks and
        // pause longer between them.
        nNumData = wcMiscParams1.m_pInt.m_nData;
        byData = new byte[nNumData];
        
        // Start downloading
        while ((nData = inbound.read(byData, 0, byData.length)) != -1) {
          
          // Stop and cancel are checked after each read, so the chunk just read is not written
          // when the loop ends this way.
          if (wcDoc.isStopped()) {
            bStop = true;
            break;
          }
          else if (wcDoc.isThreadCanceled (nThreadId) || Thread.currentThread().isInterrupted()) {
            bThreadCanceled = true;
            break;
          }
            
          // Download speed
          if (wcMiscParams2.m_pInt.m_nData != 0) {
            // The pause before each write throttles the transfer; findDownloadParameters derives
            // its length.
            WCClass.sleep (wcMiscParams2.m_pInt.m_nData);
          }
          
          outbound.write(byData, 0, nData);
          lTotal += nData;
  
          // Show progress
          if (!bSilent) {
            if (statusCallback == null) {
              showDownloadProgress (nData, lTotal, nThreadId, wcDoc);
            }
            else {
              // Example: 512000 of 1024000 bytes gives 50; the value is capped at 100 when the
              // file outgrows the header's length and stays 0 when the size is unknown.
              int percentage = 0;
              
              // Calculate percentage
              if (getFileSize() != 0) {
                // Downloaded size divided by the total size
                long result = (lTotal * 100) / getFileSize();
                
                // Set to whichever is smaller between the result and 100
                percentage = (int)Math.min(result, 100);
              }
              
              // The callback runs on the downloading thread once per chunk.
              statusCallback.executeCallback(percentage);
            }
          }
        }
        
        // Closed before the stop check so the partial file can then be deleted.
        outbound.close();
        
        // Check again whether WC settings or user wants to stop downloading
        if (bStop || bThreadCanceled) {
          if (bStop) {
            // The download was stopped
            bCanceled.m_bData = true;
          }
          else if (bThreadCanceled) {
            // The thread was canceled
            bSkipped.m_bData = false;
          }
          
          // An interrupted download leaves nothing on disk, including bytes kept from an earlier
          // partial download that this one was appending to.
          wcDoc.deleteFile (strPathName);
          
          bDownloadOK = false;
        }
        else {
          // Set file modification time (take the value from the host)
          if (wcDoc.isFileTimeSet (m_FileTime))
            wcDoc.setFileTime (strPathName, m_FileTime);
          
          // Read file size (ex) Content-Length value may not always be correct )
          m_lFileSize = wcDoc.getFileSize (strPathName);
        }
      }
      else if (m_nFileStatus == DOWNLOAD_NO)
        bDownloadOK = false;
      else if (m_nFileStatus == DOWNLOAD_SKIP) {
        // Skipped files count as success so callers treat them like completed ones.
        bDownloadOK = true;
      }
    }
    catch (UnknownHostException e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bDownloadOK = false;
    }
    catch (MalformedURLException e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bDownloadOK = false;
    }
    catch (IOException e) {
      writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
      bDownloadOK = false;
    }

    return bDownloadOK;
  }
  
  // The download method for regular operations
  public boolean downloadFile (String strUrl, String strPathName, int nThreadId, WCDoc wcDoc, boolean bGetData, WCMisc.WCBool bSkipped, WCMisc.WCBool bCanceled, long lSize, String strViewPageName, WCOptions wcOptions, WCMisc.WCString strRealUrl, WCMisc.WCInt nFileType, WCMisc.WCInt nParseTime, WCMisc.WCBool bSupportResume) {
    // Per-file entry point for normal runs. Under the never-update method an existing local file
    // is reported as skipped, with its size on disk, without contacting the server.
    boolean bDownloadOK = true;

    // Check if we should skip this file because it already exists and is in the local
    if (wcDoc.m_wcProjectData.getProjectUpdateMethod() == WCProject.UPDATE_NEVER) {
      if (wcDoc.fileExists(strPathName)) {
        File file = new File(strPathName);

        // Set the file size and status, then return
        m_lFileSize = file.length();
        m_nFileStatus = DOWNLOAD_SKIP;

        return true;
      }
    }    

    WCUrl wcUrl = new WCUrl();
    // The protocol type must be set before connect because openConnection reads it first.
    m_nProtocolType = wcUrl.findProtocol(strUrl);
    
    // bSkipped fills connect's resume position, so a 404 clears it.
    if (!connect(strUrl, wcDoc.m_wcProjectData, wcOptions, bSkipped, strRealUrl, wcDoc, null)) {
      return false;
    }
    
    // bSupportResume decides whether performDownload adds a Range header and appends to the
    // existing file.
    bDownloadOK = performDownload(strUrl, strPathName, nThreadId, wcDoc, bGetData, bSkipped, bCanceled, lSize, strViewPageName, nFileType, nParseTime, bSupportResume, false, null);
    
    // Runs whatever performDownload returned, releasing the connection after each file.
    disconnect();

    return bDownloadOK;
  }
  
  // Download the file silently without showing download information
  public boolean downloadFileSilently (String strUrl, String strPathName, WCDoc wcDoc, WCOptions wcOptions) {
    
    // Downloads without table updates and with thread id 0; the throwaway holders fill the
    // parameters that connect and performDownload write to.
    boolean bDownloadOK = true;
    
    WCUrl wcUrl = new WCUrl();
    m_nProtocolType = wcUrl.findProtocol(strUrl);

    // Used dummy objects to call performDownload()
    WCMisc dummyBool = new WCMisc();
    WCMisc dummyBool2 = new WCMisc();
    long lSize = 0;
    WCMisc dummyString = new WCMisc();
    WCMisc dummyInt = new WCMisc();
    WCMisc dummyInt2 = new WCMisc();
    WCMisc dummyBool3 = new WCMisc();
    
    // Connect with URL
    if (!connect(strUrl, wcDoc.m_wcProjectData, wcOptions, dummyBool.m_pBool, dummyString.m_pString, wcDoc, null)) {
      return false;
    }

    // Download the file
    bDownloadOK = performDownload(strUrl, strPathName, 0, wcDoc, false, dummyBool.m_pBool, dummyBool2.m_pBool, lSize, "", dummyInt.m_pInt, dummyInt2.m_pInt, dummyBool3.m_pBool, true, null);

    disconnect();

    return bDownloadOK;
  }
  
  // Return file type
  public int getFileType (String strUrl, WCDoc wcDoc, WCOptions wcOptionsData, WCMisc.WCInt nParseTime) {
    // Connects only to read the Content-Type header and map it through findFileType, also filling
    // nParseTime; the body is never read, and FT_UNKNOWN comes back when connect fails.
    int nFileType = WCDocNode.FT_UNKNOWN;

    WCUrl wcUrl = new WCUrl();
    m_nProtocolType = wcUrl.findProtocol(strUrl);

    // Dummy objects to call connect()
    WCMisc dummyBool = new WCMisc();
    WCMisc dummyString = new WCMisc();
    WCMisc dummyString2 = new WCMisc();
    
    // Connect to URL first
    if (connect (strUrl, wcDoc.m_wcProjectData, wcOptionsData, dummyBool.m_pBool, dummyString.m_pString, wcDoc, null)) {
      String strContent;

      if (m_httpConnection != null)
        strContent = m_httpConnection.getContentType();
      else
        strContent = m_httpsConnection.getContentType();
      
      nFileType = findFileType (strContent, dummyString2.m_pString, wcDoc.m_wcProjectData, nParseTime);

      disconnect();
    }
    
    return nFileType;
  }
  
  //----  Properties  ----
  
  public void setHttpProxy (boolean bUseProxy, String strHostname, String strServer) {
    
    // Writes JVM-wide proxy properties for HTTP or HTTPS, chosen by whether m_httpConnection is
    // set, so it must run after openConnection has picked the connection. Turning the proxy off
    // only sets the proxySet flag and leaves any earlier host and port in place.
    Properties sysProperties = System.getProperties();
    
    if (m_httpConnection != null) {
      sysProperties.put("http.proxySet", (bUseProxy ? "true" : "false"));
      if (bUseProxy) {
        sysProperties.put ("http.proxyHost", strHostname);
        sysProperties.put ("http.proxyPort", strServer);
      }
    }
    else {
      sysProperties.put("https.proxySet", (bUseProxy ? "true" : "false"));
      if (bUseProxy) {
        sysProperties.put ("https.proxyHost", strHostname);
        sysProperties.put ("https.proxyPort", strServer);
      }
    }
  }
  
  /**
   * Same as setHttpProxy with ftp keys and no dependence on which connection is open.
   */
  public void setFtpProxy (boolean bUseProxy, String strHostname, String strServer) {
    
    Properties sysProperties = System.getProperties();
    
    sysProperties.put("ftp.proxySet", (bUseProxy ? "true" : "false"));
    if (bUseProxy) {
      sysProperties.put ("ftp.proxyHost", strHostname);
      sysProperties.put ("ftp.proxyPort", strServer);
    }
  }

  /**
   * Stores the agent string in the JVM-wide http.agent property, shared by every instance.
   */
  public void setAgentId (String strAgentID) {

    Properties sysProperties = System.getProperties();
    
    sysProperties.put("http.agent", strAgentID);
  }
  
  /**
   * Adds a Basic Authorization header; nothing happens when either value is empty. If the instance
   * is marked connected it disconnects first, sets the headers and calls connect() again, ignoring
   * an I/O failure there; connect's loop then reads the new response.
   */
  public void setUserPassword (String strUserID, String strPassword) {
    boolean bIsOpen;
    
    WCBase64 wcbase64 = new WCBase64();
    
    if (strUserID.length() == 0 || strPassword.length() == 0)
      return;
    
    // The header value is "Basic " followed by the Base64 form of user:password.
    String strEncoded = "Basic " + wcbase64.encode(strUserID + ":" + strPassword);
    
    bIsOpen = m_bConnected;
    if (bIsOpen) {
      if (m_httpConnection != null)
        m_httpConnection.disconnect();
      else
        m_httpsConnection.disconnect();
    }
    
    if (m_httpConnection != null) {
      m_httpConnection.setRequestProperty("Authorization", strEncoded);
      m_httpConnection.setRequestProperty("connection", "keep-alive");
    }
    else {
      m_httpsConnection.setRequestProperty("Authorization", strEncoded);
      m_httpsConnection.setRequestProperty("connection", "keep-alive");
    }

    if (bIsOpen) {
      try {
        if (m_httpConnection != null)
          m_httpConnection.connect();
        else
          m_httpsConnection.connect();
      }
      catch (IOException e) {
      }
    }
  }

  /**
   * Same steps as setUserPassword but sets Proxy-Authorization, answering 407 challenges;
   * openConnection also calls it up front when proxy credentials are configured.
   */
  public void setProxyPassword (String strUserID, String strPassword) {
    
    boolean bIsOpen;
    
    WCBase64 wcbase64 = new WCBase64();
    
    if (strUserID.length() == 0 || strPassword.length() == 0)
      return;
    
    String strEncoded = "Basic " + wcbase64.encode(strUserID + ":" + strPassword);
    
    bIsOpen = m_bConnected;
    if (bIsOpen) {
      if (m_httpConnection != null)
        m_httpConnection.disconnect();
      else
        m_httpsConnection.disconnect();
    }
    
    if (m_httpConnection != null) {
      m_httpConnection.setRequestProperty("Proxy-Authorization", strEncoded);
      m_httpConnection.setRequestProperty("connection", "keep-alive");
    }
    else {
      m_httpsConnection.setRequestProperty("Proxy-Authorization", strEncoded);
      m_httpsConnection.setRequestProperty("connection", "keep-alive");
    }

    if (bIsOpen) {
      try {
        if (m_httpConnection != null)
          m_httpConnection.connect();
        else
          m_httpsConnection.connect();
      }
      catch (IOException e) {
      }
    }
  }

  /**
   * Adds a Range header starting at the current local size, only for HTTP or HTTPS GET requests;
   * for a POST it clears the resume flag so performDownload overwrites instead of appending.
   */
  public void setResumeParams (String strUrl, String strPathName, WCDoc wcDoc, WCMisc.WCBool bSupportResume) {
    long lFileSize;
    
    if (!bSupportResume.m_bData)
      return;

    if (m_nProtocolType != WCUrl.PROTOCOL_TYPE_HTTP && m_nProtocolType != WCUrl.PROTOCOL_TYPE_HTTPS)
      return;
    
    WCMisc wcMisc = new WCMisc();
    
    if (findRequestMethod (strUrl, wcMisc.m_pString) != WC_REQUEST_GET) {
      bSupportResume.m_bData = false;
      return;
    }
    
    lFileSize = wcDoc.getFileSize(strPathName);
    
    // A local size of 0 sends no Range header and leaves the flag set; appending to an empty file
    // writes the same bytes as a fresh download.
    if (lFileSize != 0) {
      // Open-ended range: with 4096 bytes on disk the header is "bytes=4096-", asking for byte
      // 4096 through the end.
      String strContentRange = "bytes=" + lFileSize + "-";
      
      boolean bIsOpen;
      
      bIsOpen = m_bConnected;
      if (bIsOpen) {
        if (m_httpConnection != null)
          m_httpConnection.disconnect();
        else
          m_httpsConnection.disconnect();
      }
      
      if (m_httpConnection != null)
        m_httpConnection.setRequestProperty("Range", strContentRange);
      else
        m_httpsConnection.setRequestProperty("Range", strContentRange);

      if (bIsOpen) {
        try {
          if (m_httpConnection != null)
            m_httpConnection.connect();
          else
            m_httpsConnection.connect();
        }
        catch (IOException e) {
        }
      }
    }
  }
  
  public long getFileSize () {
    return m_lFileSize;
  }
  
  /**
   * Lets callers replace the size used by progress and size checks.
   */
  public void setFileSize (long lValue) {
    m_lFileSize = lValue;
  }
  
  public int getFileStatus () {
    return m_nFileStatus;
  }
  
  public int getAddStatus () {
    return m_nAddStatus;
  }
  
  public Date getFileTime () {
    return m_FileTime;
  }
  
  public int getHttpStatus () {
    return m_nHttpStatus;
  }
  
  public int getErrorCode () {
    return m_nError;
  }
  
  // ----------------------------------------
  // Internal functions
  // ----------------------------------------
  protected int needToDownload (String strUrl, String strPathName, int nThreadId, WCDoc wcDoc, long lSize, WCMisc.WCBool bSupportResume, WCMisc.WCInt nFileType, WCMisc.WCInt nParseTime, boolean bSilent) {
    
     /* This function checks if the page or file have been already downloaded or not. If it should be
        downloaded, the function returns DOWNLOAD_YES. */

    int nStatus = DOWNLOAD_YES;  
    // Returns DOWNLOAD_YES, DOWNLOAD_NO or DOWNLOAD_SKIP after reading headers through
    // getFileData. Checks run in this order: forced downloads, preview skipping, size limits for
    // non-HTML files, total project size, then the update method against the local file. The
    // bSupportResume holder here is a scratch flag supplied by performDownload.
    WCUrl wcUrlClass = new WCUrl();
    WCMisc wcMisc = new WCMisc();
    WCMisc wcMisc2 = new WCMisc();
    WCProject wcProjectData = wcDoc.m_wcProjectData;
    
    // The type comes from the local path, not the Content-Type, so HTML handling depends on how
    // the file is named on disk.
    int nUrlFileType = wcUrlClass.findFileType (strPathName, false, wcDoc, null);

    // getFileData fails only when an exception is thrown while reading headers.
    if (!getFileData (strUrl, wcMisc.m_pBool, nFileType, wcMisc2.m_pString, wcDoc.m_wcProjectData, nParseTime)) {
      // Failed to get the file data, cannot make sure the file is additonal
    	bSupportResume.m_bData = (nUrlFileType == WCDocNode.FT_HTML);

      // Check for additional files (update method 1), directory structure 2
      if (wcProjectData.getProjectUpdateMethod() == WCProject.UPDATE_ALWAYS 
          || (bSupportResume.m_bData && wcProjectData.getDirStructure() == WCProject.DIRSTRUCT_ONE)) {
        
        // Without headers the file is fetched only under the always-update method or for an HTML
        // path with directory structure one; these early returns do not update the info table.
        nStatus = DOWNLOAD_YES;
      }
      else
        nStatus = DOWNLOAD_NO;

      return nStatus;
    }
    else {
      
      // With headers the flag needs both a text/ Content-Type and an HTML local path.
      bSupportResume.m_bData = wcMisc.m_pBool.m_bData && (nUrlFileType == WCDocNode.FT_HTML);

      // Selected-file downloads, and HTML text files under directory structure one, bypass every
      // size, preview and update check.
      if (wcDoc.getDownloadType() == WCDoc.DOWNLOAD_TYPE_SELFILES
              || (bSupportResume.m_bData && wcProjectData.getDirStructure() == WCProject.DIRSTRUCT_ONE)) {
        if (!bSilent)
          showFileInfo (DOWNLOAD_YES, strPathName, strUrl, nThreadId, wcDoc);
        return DOWNLOAD_YES;
      }
      
      /* Check if download is in preview mode and the file is not a html */
      if (wcDoc.isPreviewing() && nUrlFileType != WCDocNode.FT_HTML)
        return DOWNLOAD_SKIP;
      
      // Check if the file size is within the allowed range (if it's not already decided by isPreviewing()
      if (nUrlFileType != WCDocNode.FT_HTML) {
        // A false result with false as the third argument logs the file as too big, and with true
        // (next check) as too small; the same holder is passed to both calls and tested
        // afterwards.
        if (!wcProjectData.checkFileExtSize(m_lFileSize, strUrl, false, wcMisc.m_pBool)) {
          writeFileTooBig (strUrl, m_lFileSize, wcDoc);
          /* This file has not been saved also if is wanted by user */
          m_nAddStatus = WCDocNode.FILTERED_TOOBIG;
          return DOWNLOAD_NO;
        }

        if (!wcProjectData.checkFileExtSize(m_lFileSize, strUrl, true, wcMisc.m_pBool)) {
          writeFileTooSmall (strUrl, m_lFileSize, wcDoc);
          m_nAddStatus = WCDocNode.FILTERED_TOOSMALL;
          return DOWNLOAD_NO;
        }
        
        // When the holder is false after those calls, the project-wide maximum and minimum sizes
        // apply as well; a size of 0 from an unknown Content-Length is checked like any other
        // value.
        if (!wcMisc.m_pBool.m_bData) {
          if (!wcProjectData.checkMaxFileSize(m_lFileSize)) {
            writeFileTooBig (strUrl, m_lFileSize, wcDoc);
            /* This file has not been saved also if is wanted by user */
            m_nAddStatus = WCDocNode.FILTERED_TOOBIG;
            return DOWNLOAD_NO;
          }
          
          if (!wcProjectData.checkMinFileSize(m_lFileSize)) {
            writeFileTooSmall (strUrl, m_lFileSize, wcDoc);
            m_nAddStatus = WCDocNode.FILTERED_TOOSMALL;
            return DOWNLOAD_NO;
          }
        }
      }
      
      /* Check total size */
      if (!wcProjectData.checkTotalSize (wcDoc))
        return DOWNLOAD_NO;

      /* Check existing files */
      if (wcProjectData.getProjectUpdateMethod() == WCProject.UPDATE_CHANGED) {
        // strPathName is a local file path
        File file = new File(strPathName);

        // Under the changed-only method an existing file is skipped when its size equals the
        // server size and the times agree; with no server time the size alone decides. Example:
        // remote 2048 bytes with no Last-Modified and a 2048-byte local file gives DOWNLOAD_SKIP.
        if (file.exists()) {
          Date timeFile = new Date(file.lastModified());
          // A nonzero lSize from the caller replaces the size on disk in the comparison.
          long lFileSize = (lSize != 0 ? lSize : file.length());
          boolean bSameTime;
          
          /* Check file time */
          if (!wcDoc.isFileTimeSet (m_FileTime))
            bSameTime = true;
          else
            bSameTime = m_FileTime.equals(timeFile);
          
          /* Compare file size and time */
          if (lFileSize == m_lFileSize && bSameTime) {
            if (!bSilent)
              showFileInfo (DOWNLOAD_SKIP, strPathName, strUrl, nThreadId, wcDoc);
            return DOWNLOAD_SKIP;
          }
        }
      }
      // Check if the file already exists and is in the local 
      // If so, do not download the file and set status with DOWNLOAD_SKIP
      else if (wcProjectData.getProjectUpdateMethod() == WCProject.UPDATE_NEVER) {        
        // Under the never-update method any existing local file is skipped, whatever its size or
        // time.
        if (wcDoc.fileExists(strPathName)) {
          if (!bSilent)
            showFileInfo (DOWNLOAD_SKIP, strPathName, strUrl, nThreadId, wcDoc);
          return DOWNLOAD_SKIP;
        }
      }
      else if (wcProjectData.getProjectUpdateMethod() == WCProject.UPDATE_ALWAYS) {
      }
    }
    
    // Every path that reaches here, including the always-update method, downloads the file and
    // shows the downloading label unless silent.
    if (!bSilent)
      showFileInfo (DOWNLOAD_YES, strPathName, strUrl, nThreadId, wcDoc);
    
    nStatus = DOWNLOAD_YES;
    
    return nStatus;
  }
  
  /**
   * Reads size, time and type from the open connection's headers, or from the file system for FILE
   * URLs, into m_lFileSize and m_FileTime; bListFile becomes true for a text/ Content-Type. Null
   * holders are skipped, and any exception returns false with whatever was read so far.
   */
  protected boolean getFileData (String strUrl, WCMisc.WCBool bListFile, WCMisc.WCInt nFileType, WCMisc.WCString strExt, WCProject wcProject, WCMisc.WCInt nParseTime) {
    boolean bGetDataOK;
    
    try {
      bGetDataOK = true;

      // Reset so a failure or an unknown length leaves 0 instead of the previous file's size.
      m_lFileSize = 0;
      
      if (bListFile != null)
        bListFile.m_bData = false;
      
      if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTP || m_nProtocolType == WCUrl.PROTOCOL_TYPE_HTTPS) {
        if (m_httpConnection != null)
          m_lFileSize = m_httpConnection.getContentLength();
        else
          m_lFileSize = m_httpsConnection.getContentLength();
        
        // getContentLength() returns -1 when the file size is unknown
        if (m_lFileSize == -1)
          m_lFileSize = 0;
        
        // getLastModified returns 0 without the header, giving Date(0), the same value the
        // constructor sets.
        if (m_httpConnection != null)
          m_FileTime = new Date (m_httpConnection.getLastModified());
        else
          m_FileTime = new Date (m_httpsConnection.getLastModified());
        
        String strContent;

        if (m_httpConnection != null)
          strContent = m_httpConnection.getContentType();
        else
          strContent = m_httpsConnection.getContentType();
        
        // A substring test, so "text/html; charset=UTF-8" counts while "application/xml" does not.
        if (bListFile != null)
          bListFile.m_bData = strContent != null && strContent.indexOf("text/") != -1;

        if (nFileType != null)
          nFileType.m_nData = findFileType (strContent, strExt, wcProject, nParseTime);
      }
      else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_FTP) {
      }
      else if (m_nProtocolType == WCUrl.PROTOCOL_TYPE_FILE) {
        WCUrl wcUrlObj = new WCUrl ();
     
        // The path is the URL without its scheme; File.length and lastModified return 0 for a
        // missing file instead of throwing.
        File file = new File (wcUrlObj.excludeProtocolName(strUrl));
        
        m_lFileSize = file.length();
        m_FileTime = new Date (file.lastModified());
      }
    }
    catch (Exception e) {
      // catch any unexpected errors that are left
      bGetDataOK = false;
    }
    
    return bGetDataOK;
  }
  
  /**
   * Shows a status label with the current m_lFileSize in the thread's row of the download table:
   * opening, downloading, or unchanged for skips, while the cache and no statuses show an empty
   * label. Always returns true.
   */
  protected boolean showFileInfo (int nStatus, String strLocalPath, String strUrl, int nThreadId, WCDoc wcDoc) {

    String strTemp = wcDoc.getFileSizeString(m_lFileSize, true);
    String strResult = "";
    
    switch (nStatus) {
      case DOWNLOAD_OPENING:
        strResult = "Opening...";
        break;
      case DOWNLOAD_CACHE:
        break;
      case DOWNLOAD_SKIP:
        strResult = "Unchanged";
        break;
      case DOWNLOAD_NO:
        break;
      case DOWNLOAD_YES:
        strResult = "Downloading...";
        break;
      default:
        break;
    }
    
    // Update the local path, file size and status columns
    wcDoc.updateDownloadInfoTable (strLocalPath, strTemp, strResult, nThreadId, 7);
    
    return true;
  }
  
  /**
   * Shows the percentage done for the thread and reports the chunk size to the speed meter; when
   * the size is unknown (0) nothing is shown or counted. Example: 300 of 1200 bytes shows "25 %".
   */
  protected boolean showDownloadProgress (int nData, long lTotal, int nThreadId, WCDoc wcDoc) {
    long lFileSize;
    
    if ((lFileSize = getFileSize()) != 0) {
      String strFileSize = "";
      String strDataRead = "";
      // Capped at 100 because the bytes read can exceed the header's length.
      String strPercent = String.valueOf (Math.min((lTotal * 100) / lFileSize, 100)) + " %";
      
      wcDoc.updateDownloadInfoTable (strFileSize, strDataRead, strPercent, nThreadId, 4);
      
      // Declare download speed (for each thread instance separately)
      wcDoc.updateDownloadSpeed (nData);
    }

    return true;
  }
  
  /**
   * Maps the project's agent setting to a User-Agent string. Most cases embed a version stored in
   * thousandths, so 121000 becomes "121.0" and 17500 becomes "17.5"; the custom case returns the
   * user's string unchanged and unknown types get a generic default.
   */
  protected String constructAgentIDString (int nAgentIDType, int nAgentIDVersion, String strAgentIDCustom) {
    String strAgentID = "";
    
    switch (nAgentIDType) {
      case WCProject.AID_ANON:
        strAgentID = "Anonymous";
        break;
      case WCProject.AID_FIREFOX:
        // Firefox
        String strVersion = Double.toString(nAgentIDVersion / 1000.0);
        strAgentID = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:" + strVersion + ") Gecko/20100101 Firefox/" + strVersion;
        break;
      case WCProject.AID_IE:
        // Internet Explorer
        String strVersion2 = Double.toString(nAgentIDVersion / 1000.0);
        strAgentID = "Mozilla/4.0 (compatible; MSIE " + strVersion2 + ";)";
        break;
      case WCProject.AID_NETSCAPE:
        // Netscape
        String strVersion3 = Double.toString(nAgentIDVersion / 1000.0);
        strAgentID = "Mozilla/" + strVersion3 + " [en] (Windows; I)";
        break;
      case WCProject.AID_OPERA:
        // Opera
        String strVersion4 = Double.toString(nAgentIDVersion / 1000.0);
        strAgentID = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36 OPR/" + strVersion4;
        break;
      case WCProject.AID_SAFARI_IPAD:
        // iPad
        strAgentID = "Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10";
        break;
      case WCProject.AID_SAFARI_IPHONE:
        // iPhone
        strAgentID = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_3_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.3.1 Mobile/15E148 Safari/604.";
        break;
      case WCProject.AID_SAFARI_MAC:
        // Safari
        String strVersion5 = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/" + Double.toString(nAgentIDVersion / 1000.0) + " Safari/605.1.1";
        strAgentID = strVersion5;
        break;
      case WCProject.AID_CHROME:
        // Google Chrome
        strAgentID = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + Double.toString(nAgentIDVersion / 1000.0) + " Safari/537.3";
        break;
      case WCProject.AID_EDGE:
        // Microsoft Edge
        String strVersion6 = Double.toString(nAgentIDVersion / 1000.0);
        strAgentID = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + strVersion6 + " Safari/537.36 Edg/" + strVersion6;
        break;
      case WCProject.AID_WEBCOPIER:
        strAgentID = "WebCopier_for_Mac/25.1";
        break;
      case WCProject.AID_USER:
        // Custom agent ID
        strAgentID = strAgentIDCustom;
        break;
      default:
        strAgentID = "Mozilla/5.0";
    }
    
    return strAgentID;
  }
  
  /**
   * Splits a Content-Type such as "text/html; charset=UTF-8" into the type "text" and subtype
   * "html", fills nParseTime from findFileSubType and returns a numeric object code; a null or
   * empty header and unknown main types give 0.
   */
  protected int findFileType (String strContent, WCMisc.WCString strExt, WCProject wcProject, WCMisc.WCInt nParseTime) {
    String strType;
    String strSubType;
    int nObjType;
    
    int nPos;
    
    nObjType = 0;
    strType = "";
    
    /* Content type separates from sub type: types: text, application, x-world, image, audio, video, model, x-epoc */
    strType = (strContent == null) ? "" : strContent;
    
    // Without a slash the whole string is the type and the subtype is empty, so a bare "text"
    // still maps through the text branch to 1.
    nPos = strType.indexOf('/');
    if (nPos != -1) {
      strSubType = strType.substring(nPos+1);
      strType = strType.substring(0, nPos);
    }
    else
      strSubType = "";
    
    // Parameters after a semicolon are removed from the subtype only.
    nPos = strSubType.indexOf(';');
    if (nPos != -1)
      strSubType = strSubType.substring(0, nPos);
    
    /* Find the content sub type */
    if (nParseTime != null)
      nParseTime.m_nData = findFileSubType (strType, strSubType);

    /* Check main type */
    if (strType.compareToIgnoreCase("text") == 0) {
      // Every text subtype maps to 1 except plain, which maps to 128 unless the project lists
      // plain as an HTML extension.
      if (wcProject.isHtmlExtension(strSubType) ) 
        nObjType = 1;
      else if (strSubType.compareToIgnoreCase("plain") == 0)
        nObjType = 128;
      else
        nObjType = 1;
    }
    else if (strType.compareToIgnoreCase("image") == 0) {
      // Image, audio and video get fixed codes whatever the extension tests return.
      nObjType = 2;
      if (!wcProject.isImageExtension(strSubType)) {
      }
    }
    else if (strType.compareToIgnoreCase("audio") == 0) {
      nObjType = 8;
      if (!wcProject.isAudioExtension(strSubType)) {
      }
    }
    else if (strType.compareToIgnoreCase("video") == 0) {
      nObjType = 16;
      if (!wcProject.isVideoExtension(strSubType)) {
      }
    }
    else if (strType.compareToIgnoreCase("application") == 0) {
      // Zip archives map to 256, subtypes the project lists as documents to 128, x-javascript to
      // 32 and any other application subtype to 64.
      if (strSubType.compareToIgnoreCase("zip") == 0 || strSubType.compareToIgnoreCase("x-zip-compressed") == 0) {
        nObjType = 256;
      }
      else {
        if (wcProject.isDocumentExtension(strSubType)) {
          nObjType = 128;
        }
        else {
          if (strSubType.compareToIgnoreCase("x-javascript") == 0) {
            nObjType = 32;
          }
          else {
            nObjType = 64;
          }
        }        
      }
    }

    return nObjType;
  }
  
  /**
   * Returns 1 or 2 for a few known type and subtype pairs and 0 for everything else, matching
   * without regard to case.
   */
  protected int findFileSubType (String strType, String strSubType) {
    int nSubType;
    
    try {
      nSubType = 0;
      
      if (strType.compareToIgnoreCase("text") == 0) {
        if (strSubType.compareToIgnoreCase("xml") == 0)
          nSubType = 1;
        else if (strSubType.compareToIgnoreCase("vnd.wap.wml") == 0)
          nSubType = 2;
      }
      else if (strType.compareToIgnoreCase("application") == 0) {
        if (strSubType.compareToIgnoreCase("pdf") == 0)
          nSubType = 1;
        else if (strSubType.compareToIgnoreCase("rss+xml") == 0 || strSubType.compareToIgnoreCase("xml") == 0)
          nSubType = 1;
        else if (strSubType.compareToIgnoreCase("x-shockwave-flash") == 0)
          nSubType = 1;
      }
      else if (strType.compareToIgnoreCase("x-world") == 0) {
        if (strSubType.compareToIgnoreCase("x-vrml") == 0)
          nSubType = 2;
      }
      else if (strType.compareToIgnoreCase("model") == 0) {
        if (strSubType.compareToIgnoreCase("vrml") == 0)
          nSubType = 2;
      }
      else if (strType.compareToIgnoreCase("audio") == 0) {
        if (strSubType.compareToIgnoreCase("x-mpegurl") == 0)
          nSubType = 1;
      }
      else if (strType.compareToIgnoreCase("video") == 0) {
        if (strSubType.compareToIgnoreCase("x-flv") == 0)
          nSubType = 1;
      }
      else if (strType.compareToIgnoreCase("image") == 0) {
        if (strSubType.compareToIgnoreCase("svg+xml") == 0 || strSubType.compareToIgnoreCase("svg+xml") == 0)
          nSubType = 1;
      }
    }
    catch (Exception e) {
      nSubType = 0;
    }
    
    return nSubType;
  }
  
  /**
   * Turns the speed setting into a chunk size and a pause. The setting is first clamped to the
   * WCDoc limits; a speed of 5 gives 5120-byte chunks and a pause of (10-5)*1000/50+10 = 110,
   * while 10 gives 10240 bytes and 10. The integer division happens before the 10 is added.
   */
  protected void findDownloadParameters (WCMisc.WCInt nDataSize, WCMisc.WCInt nDelay, WCDoc wcDoc) {
    int nSpeed = Math.min(Math.max(wcDoc.getDownloadSpeed(), WCDoc.DOWNLOAD_SPEED_MIN), WCDoc.DOWNLOAD_SPEED_MAX);
    nDataSize.m_nData = nSpeed * 1024;
    nDelay.m_nData = ((10 - nSpeed) * 1000 / 50) + 10;
    return;
  }
  
  /**
   * Returns POST when the URL contains "?wcpost." (checked first) or "?wclogin.", with strData
   * holding everything after the marker; otherwise GET with empty data. Example:
   * "form?wcpost.a=1&b=2" gives POST with "a=1&b=2".
   */
  protected int findRequestMethod (String strUrl, WCMisc.WCString strData) {

    // URLs containing "?wcpost." or "?wclogin." are sent as POST requests with the data that follows

    int nRequestType;
    int nPos;
    String strJunk;
    
    strData.m_strData = "";
    
    nPos = strUrl.indexOf("?wcpost.");
    if (nPos != -1) {
      strJunk = strUrl.substring(0, nPos);
      strData.m_strData = strUrl.substring(nPos + "?wcpost.".length());
      nRequestType = WC_REQUEST_POST;
    }
    else {
      nPos = strUrl.indexOf("?wclogin.");
      if (nPos != -1) {
        strJunk = strUrl.substring(0, nPos);
        strData.m_strData = strUrl.substring(nPos + "?wclogin.".length());
        nRequestType = WC_REQUEST_POST;
      }
      else {
        strData.m_strData = "";
        nRequestType = WC_REQUEST_GET;
      }
    }
     
    return nRequestType;
  }
    
  // ----------------------------------------
  // Error handling functions 
  // ----------------------------------------

  private boolean writeError (String strInfo, WCDoc wcDoc) {  
    // Writes to the general log section with an indented error prefix.
    return wcDoc.writeLogFile(WCDoc.LFS_OTHER, "  Error - " + strInfo);
  }
  
  /**
   * Also stores the code for getErrorCode, which keeps only the latest one.
   */
  private boolean writeErrorCode (String strURL, int nError, WCDoc wcDoc) {
    m_nError = nError;
    return wcDoc.writeLogFile(WCDoc.LFS_OTHER, "  Error (HTTP code " + Integer.toString(nError) + ") - '" + strURL + "'");
  }

  private boolean writeFileTooSmall (String strUrl, long lFileSize, WCDoc wcDoc) {
    return wcDoc.writeLogFile(WCDoc.LFS_OTHER, "  File '" + strUrl + "' (size " + wcDoc.getFileSizeString(lFileSize, false) + ") is too small");
  }
  
  private boolean writeFileTooBig (String strUrl, long lFileSize, WCDoc wcDoc) {
    return wcDoc.writeLogFile(WCDoc.LFS_OTHER, "  File '" + strUrl + "' (size " + wcDoc.getFileSizeString(lFileSize, false) + ") exceeds the limit");
  }

  /**
   * Downloads strUrl to a temporary file silently, reads it back into strContents and deletes it.
   * Returns performDownload's result; exceptions while reading are swallowed, leaving whatever
   * text had been gathered.
   */
  public boolean downloadFileIntoBuffer(String strUrl, WCDoc wcDoc, WCMisc.WCString strContents) {
    RandomAccessFile raf = null;
    String strLine = null;
    boolean bDownloadOK;
    WCUrl wcUrlObj = new WCUrl();
    
    m_nProtocolType = wcUrlObj.findProtocol(strUrl);
    
    // Dummy objects to call performDownload
    WCMisc dummyBool = new WCMisc();
    WCMisc dummyBool2 = new WCMisc();
    long lSize = 0;
    WCMisc dummyString = new WCMisc();
    WCMisc dummyInt = new WCMisc();
    WCMisc dummyInt2 = new WCMisc();
    WCMisc dummyBool3 = new WCMisc();
    
    // Connect with URL
    if (!connect(strUrl, wcDoc.m_wcProjectData, wcDoc.getOptions(), dummyBool.m_pBool, dummyString.m_pString, wcDoc, null)) {
      return false;
    }

    bDownloadOK = false;
    
    try {
      File file;
      // createTempFile places a new, uniquely named file in the system temp directory.
      file = File.createTempFile("wc_upload", "temp");
      
      // Download the file as a temporary file
      bDownloadOK = performDownload(strUrl, file.getAbsolutePath(), 0, wcDoc, false, dummyBool.m_pBool, dummyBool2.m_pBool, lSize, "", dummyInt.m_pInt, dummyInt2.m_pInt, dummyBool3.m_pBool, true, null);      

      // Read the file line by line and populate buffer at the same time
      strContents.m_strData = "";
      raf = new RandomAccessFile(file, "r");
      while((strLine = raf.readLine()) != null) {
        // RandomAccessFile.readLine turns each byte into one char, so re-encoding as ISO-8859-1
        // restores the raw bytes, which are then decoded as UTF-8. Each line gets "\n", so CR LF
        // endings become LF and non-empty text always ends with a newline.
        strContents.m_strData += new String(strLine.getBytes("ISO-8859-1"), "UTF-8") + "\n";
      }

      raf.close();

      // Finished with it, delete the file
      file.delete();
    }
    catch (IOException ie) {
    }
    catch (Exception e) {
    }
    
    // Runs even when reading the temporary file failed.
    disconnect();
    
    return bDownloadOK;
  }
  
  /**
   * Sends one file as a multipart/form-data POST with one extra header, returning true only for a
   * 200 response. The connection is released in finally; a null URL, an empty boundary or any
   * exception gives false.
   */
  public boolean uploadFileViaHttp(String strUrl, String strNameAttribute, String strFileName, String strBaseFileName, String strHeaderName, String strHeaderValue, WCDoc wcDoc) {
    
    HttpURLConnection conn = null;
    URL url = null;
    boolean bUploadOK;
    
    try {

      bUploadOK = false;

      if (strUrl == null) {
        return false;
      }

      // The boundary is built from the current time in milliseconds and must not occur inside the
      // file data.
      String boundary = createHttpBoundary();

      if (boundary == null || boundary.length() == 0) {
        return false;
      }

      // May be null when the file cannot be read; writeOutputStream then throws
      // IllegalArgumentException, which the generic catch turns into false.
      int[] data = createMultiPartBodyData (wcDoc, boundary, strNameAttribute, strFileName, strBaseFileName);
      
      url = new URL(strUrl);
      conn = (HttpURLConnection) url.openConnection();
    
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      // The same boundary must appear in this header and in the body's delimiter lines.
      conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

      // Set custom headers for the authentication
      conn.setRequestProperty(strHeaderName, strHeaderValue);
      
      // Give data to output stream
      writeOutputStream(conn.getOutputStream(), data);

      // Reading the first header line makes the request go out and the response get read.
      conn.getHeaderField(0);
      
      m_nHttpStatus = conn.getResponseCode();
      
      // Any other success code, such as 201, counts as failure.
      if (m_nHttpStatus == HttpURLConnection.HTTP_OK)
        bUploadOK = true;
      else {
        bUploadOK = false;
      }
      
      return bUploadOK;
    }
    catch (IOException e) {
      bUploadOK = false;
    }
    catch (Exception e) {
      // generic error
      bUploadOK = false;
    } 
    finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
    
    return bUploadOK; 
  }    
  
  /*
    This function returns a HTTP bounday string.
  */
  private String createHttpBoundary() {
    // The %1$d slot takes the epoch milliseconds: 12345 gives "--WC-MULTIPARTS-FORM-DATA-12345",
    // and the delimiter lines in the body add two more dashes in front.
    String boundary = "--WC-MULTIPARTS-FORM-DATA-%1$d";
    
    Date date = new Date();
    
    return String.format(boundary, date.getTime());
  }

  /*
    This function creates HTTP multipart body data.
  */
  private int[] createMultiPartBodyData(WCDoc wcDoc, String boundary, String strNameAttribute, String strFileName, String strBaseFileName) {
    // Builds the body as one int per byte: part header, raw file bytes, closing delimiter. The
    // array is sized as header plus file plus trailer length, so the three copies fill it exactly,
    // and the whole file is held in memory. On an error it returns null, or the partly filled
    // array if allocation had already happened.
    String format = "--%1$s\r\nContent-Disposition: form-data; name=\"%2$s\"; filename=\"%3$s\"\r\nContent-Type: %4$s\r\n\r\n";
    String strFormat = "\r\n--%s--\r\n";
  
    int[] arrResult = null;

    try {
      // The filename sent to the server is strBaseFileName, while the bytes and the MIME type come
      // from strFileName.
      String dataFile = String.format(format, boundary, strNameAttribute, strBaseFileName, determineMimeTypeByFileName(wcDoc, strFileName));
      // The trailer ends the file content and, with its two closing dashes, marks the last part.
      String dataPost = String.format(strFormat, boundary);
      
      int[] arrDataFile = stringToBinary(dataFile);
      int[] arrDataPost = stringToBinary(dataPost);
      
      File file = new File(strFileName);
      RandomAccessFile reader = new RandomAccessFile(file, "r");

      long lSize = reader.length();

      arrResult = new int[arrDataFile.length + (int)lSize + arrDataPost.length];

      int index = 0;

      copyArray(arrDataFile, arrDataFile.length, arrResult, index);
      index += arrDataFile.length;
      
      int readLen = 0;
      int bufLen = 1024 * 100;
      byte[] buf = new byte[bufLen];

      // Each read appends up to 100 KB at the running index.
      while ((readLen = reader.read (buf)) != -1) {
        copyArray(buf, readLen, arrResult, index);
        index += readLen;
      }

      copyArray(arrDataPost, arrDataPost.length, arrResult, index);
      index += arrDataPost.length;

      reader.close();
    }
    catch (FileNotFoundException e) {
      // file does not exist or is inaccessible
    }
    catch (IOException e) {
      // error reading file
    }    
    catch (Exception e) {
      // generic error
    }
  
    return arrResult;
  }
  
  /*
    This function writes data into the specified output stream.
  */  
  private void writeOutputStream(OutputStream os, int[] data) throws IOException {
    // Writes each int as one byte (write keeps the low 8 bits) through a buffer, then flushes and
    // closes it, which also closes the connection's output stream. A null stream or null data
    // throws IllegalArgumentException before anything is written.
    BufferedOutputStream writer = null;
    
    if (os == null) {
      throw new IllegalArgumentException("Stream is null");
    }
    
    if (data == null) {
      throw new IllegalArgumentException("Data is null");
    }
    
    try {
      writer = new BufferedOutputStream(os);
      
      for (int i = 0; i < data.length; i++) {
        writer.write(data[i]);
      }

      writer.flush();
      writer.close();
    }
    finally {
      writer.close();
    }
  }
  
  /*
    This function converts the specified string data into binary data.
  */  
  private int[] stringToBinary(String strData) {
    // Converts each char to its numeric code; because writeOutputStream keeps only the low 8 bits,
    // only characters up to 0xFF pass through unchanged.
    int[] result = null;
    
    if (strData == null) {
      throw new IllegalArgumentException("Data is null");
    }
    
    char[] arrChar = strData.toCharArray();
    result = new int[arrChar.length];
    
    for (int i = 0; i < arrChar.length; i++) {
      result[i] = arrChar[i];
    }
    
    return result;
  }
  
  /**
   * Derives a Content-Type from the lowercased extension using the project's extension lists:
   * HTML, a few named image and document types, or a bare "image/" or "application/" for other
   * listed extensions. A missing or unlisted extension gives an empty string.
   */
  private String determineMimeTypeByFileName(WCDoc wcDoc, String strFileName) {
    String strMimeType = "";
    
    int nIndex = strFileName.lastIndexOf('.');
    String strExt = "";
    
    if (nIndex != -1) {
      strExt = strFileName.substring(nIndex + 1);
    }
    
    strExt = strExt.toLowerCase();
    
    if (wcDoc.m_wcProjectData.isHtmlExtension(strExt)) {
      strMimeType = "text/html";
    }
    else if (wcDoc.m_wcProjectData.isImageExtension(strExt)) {
      if (strExt.equals("png")) {
        strMimeType = "image/png";
      }
      else if (strExt.equals("gif")) {
        strMimeType = "image/gif";
      }
      else if (strExt.equals("jpg") || strExt.equals("jpeg") || strExt.equals("jpe")) {
        strMimeType = "image/jpeg";
      }
      else {
        strMimeType = "image/";
      }   
    }
    else if (wcDoc.m_wcProjectData.isDocumentExtension(strExt)) {
      if (strExt.equals("pdf")) {
        strMimeType = "application/pdf";
      }
      else if (strExt.equals("doc")) {
        strMimeType = "application/msword";
      }
      else {
        strMimeType = "application/";
      }
    }
  
    return strMimeType;
  }

  /*
    This function copies into the parameter dest from the parameter source.
  */  
  private boolean copyArray(int[] source, int nLen, int[] dest, int nPos) {
    // Copies nLen ints into dest starting at nPos; returns false and copies nothing when an array
    // is null, a number is negative, or the range would overrun either array. Example: 10 values
    // into a 15-slot array at position 8 would need 18 slots, so nothing is copied.
    boolean bResult = false;
    
    if (source != null && dest != null && nLen >= 0 && nPos >= 0) {
      if (nLen > source.length || (nPos + nLen) > dest.length) {
        bResult = false;
      }
      else {
        for (int i = 0; i < nLen; i++) {
          dest[nPos + i] = source[i];
        }

        bResult = true;
      }
    }
    
    return bResult;
  }
  
  /*
    This function copies into the parameter dest from the parameter source.
  */  
  private boolean copyArray(byte[] source, int nLen, int[] dest, int nPos) {
    // Java bytes are signed, so a byte 0xFF is stored as -1; writeOutputStream keeps the low 8
    // bits, which restores the original byte.
    boolean bResult = false;
    
    if (source != null && dest != null && nLen >= 0 && nPos >= 0) {
      if (nLen > source.length || (nPos + nLen) > dest.length) {
        bResult = false;
      }
      else {
        for (int i = 0; i < nLen; i++) {
          dest[nPos + i] = source[i];
        }

        bResult = true;
      }
    }
    
    return bResult;
  }
  
  // Callback class for reporting progress
  public class DownloadStatusCallback {
    /**
     * Override executeCallback to receive 0 to 100 after each chunk; as an inner class it needs an
     * enclosing WCInet instance to be created.
     */
    public void executeCallback(int percentage) {
      // Do nothing as a default action
    }
  }
  
  // Download a file with tracking its progress
  public boolean downloadFileWithProgress(String strUrl, String strPathName, WCDoc wcDoc, WCOptions wcOptions, Map<String, String> customHeaders, DownloadStatusCallback statusCallback) {
    // Like downloadFileSilently, but sends custom headers with every request in connect and, with
    // a non-null callback, reports progress through it instead of the download table.
    boolean bDownloadOK = true;
    
    WCUrl wcUrl = new WCUrl();
    m_nProtocolType = wcUrl.findProtocol(strUrl);

    // Used dummy objects to call performDownload()
    WCMisc dummyBool = new WCMisc();
    WCMisc dummyBool2 = new WCMisc();
    long lSize = 0;
    WCMisc dummyString = new WCMisc();
    WCMisc dummyInt = new WCMisc();
    WCMisc dummyInt2 = new WCMisc();
    WCMisc dummyBool3 = new WCMisc();
    
    // Connect with URL
    if (!connect(strUrl, wcDoc.m_wcProjectData, wcOptions, dummyBool.m_pBool, dummyString.m_pString, wcDoc, customHeaders)) {
      return false;
    }

    // Download the file
    bDownloadOK = performDownload(strUrl, strPathName, 0, wcDoc, false, dummyBool.m_pBool, dummyBool2.m_pBool, lSize, "", dummyInt.m_pInt, dummyInt2.m_pInt, dummyBool3.m_pBool, false, statusCallback);

    disconnect();

    return bDownloadOK;    
  }

  // Set HTTP headers
  private void setCustomHttpHeaders(HttpURLConnection httpConn, Map<String, String> customHeaders) {
    // Applies each map entry as a request header; a null map or connection does nothing, and
    // setRequestProperty replaces any value already set for the same key, including Authorization.
    if (httpConn != null && customHeaders != null) {
      for (String key : customHeaders.keySet()) {
        // Set headers for the connection
        httpConn.setRequestProperty(key, customHeaders.get(key));
      }
    }
  }
}
