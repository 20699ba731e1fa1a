package wc;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * WCiSaveWeb is the client of the iSaveWeb app's sharing server on a phone or tablet.
 * The user starts sharing in the app and types the URL it shows (e.g. http://host:port).
 * The protocol, over HTTP:
 * <pre>
 * GET  URL/wcinfo
 *      200, text/plain: "projects=yes|no zip=yes|no"
 *      (takes WebCopier project uploads; takes ZIP batches)
 * POST URL/wcupload?sync=SYNCID&amp;title=TITLE&amp;path=RELATIVE&amp;first=1|0&amp;zip=1|0
 *      multipart/form-data, one part named "file"; header X-WebCopier-Sync-Id: SYNCID
 *      200 when stored. The app keeps one folder per project (sync id and title),
 *      the file at its relative path; a ZIP batch (zip=1) is unpacked there.
 * </pre>
 */
public class WCiSaveWeb
{
	static final String PATH_INFO = "/wcinfo";
	static final String PATH_UPLOAD = "/wcupload";
	static final String HEADER_SYNC_ID = "X-WebCopier-Sync-Id";

	// asks the app what it takes; false when it doesn't answer at this URL
	public boolean isConnected(WCDoc doc, String strUrl, WCMisc.WCBool bProjectSupported, WCMisc.WCBool bCompressionSupported)
	{
		WCMisc answer = new WCMisc();
		WCInet inet = new WCInet();
		if (!inet.downloadFileIntoBuffer(getBaseUrl(strUrl) + PATH_INFO, doc, answer.m_pString))
			return false;
		String strAnswer = answer.m_pString.m_strData;
		bProjectSupported.m_bData = strAnswer.contains("projects=yes");
		bCompressionSupported.m_bData = strAnswer.contains("zip=yes");
		return true;
	}

	// sends one file (or one ZIP batch) of the project; strError gets the reason of a failure
	public boolean uploadFile(WCDoc doc, String strUrl, String strFileName, String strRelativeName, String strSyncId, String strTitle, boolean bFirstFile, WCMisc.WCString strError, boolean bZip)
	{
		String strUploadUrl = getBaseUrl(strUrl) + PATH_UPLOAD
			+ "?sync=" + encode(strSyncId)
			+ "&title=" + encode(strTitle)
			+ "&path=" + encode(strRelativeName.replace('\\', '/'))
			+ "&first=" + (bFirstFile ? "1" : "0")
			+ "&zip=" + (bZip ? "1" : "0");
		WCInet inet = new WCInet();
		inet.m_nHttpStatus = 0;
		if (inet.uploadFileViaHttp(strUploadUrl, "file", strFileName, new WCUrl().findShortFileName(strFileName), HEADER_SYNC_ID, strSyncId, doc))
			return true;
		strError.m_strData = inet.m_nHttpStatus == 0 ? "no connection" : "HTTP code " + inet.m_nHttpStatus;
		return false;
	}

	private String getBaseUrl(String strUrl)
	{
		strUrl = strUrl.trim();
		if (!new WCUrl().hasProtocol(strUrl))
			strUrl = "http://" + strUrl;
		while (strUrl.endsWith("/"))
			strUrl = strUrl.substring(0, strUrl.length() - 1);
		return strUrl;
	}

	private String encode(String str)
	{
		return URLEncoder.encode(str == null ? "" : str, StandardCharsets.UTF_8);
	}
}
