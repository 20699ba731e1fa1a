package wc;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * WCXml reads the vendor's version info file:
 * <pre>
 * &lt;wcversion&gt;
 *   &lt;version&gt;25.2&lt;/version&gt;
 *   &lt;downloadUrl&gt;https://.../download.htm&lt;/downloadUrl&gt;
 *   &lt;infoUrl&gt;https://.../whatsnew.htm&lt;/infoUrl&gt;
 * &lt;/wcversion&gt;
 * </pre>
 */
public class WCXml
{
	// fills the three holders; false when the file can't be read or a field is missing
	public boolean parseVersionInfoFile(String strFileName, WCMisc.WCString strVersion, WCMisc.WCString strDownloadUrl, WCMisc.WCString strInfoUrl)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(strFileName));
			String strV = getElementText(doc, "version");
			String strD = getElementText(doc, "downloadUrl");
			String strI = getElementText(doc, "infoUrl");
			if (strV.length() == 0 || strD.length() == 0 || strI.length() == 0)
				return false;
			strVersion.m_strData = strV;
			strDownloadUrl.m_strData = strD;
			strInfoUrl.m_strData = strI;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private String getElementText(Document doc, String strTag)
	{
		NodeList list = doc.getElementsByTagName(strTag);
		if (list.getLength() == 0)
			return "";
		return list.item(0).getTextContent().trim();
	}
}
