/*
 * Accepts directories and any file whose last extension, compared without case, is one of those
 * added, and describes itself by listing them, e.g. "Web pages (*.htm, *.html)".
 */
package wc;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter by file extensions, used by the Open / Save / file dialogs.
 */
public class WCFileFilter extends FileFilter
{
	private Vector<String> m_vExtensions = new Vector<String>();
	private String m_strDescription = "";

	public void addExtension(String strExt)
	{
		m_vExtensions.add(strExt.toLowerCase());
	}

	public void setDescription(String strDescription)
	{
		m_strDescription = strDescription;
	}

	public boolean accept(File f)
	{
		if (f.isDirectory())
			return true;
		String strName = f.getName().toLowerCase();
		int nDot = strName.lastIndexOf('.');
		// Only the part after the last dot counts: "Site.TAR.GZ" gives "gz", and a name without a
		// dot never matches.
		return nDot >= 0 && m_vExtensions.contains(strName.substring(nDot + 1));
	}

	public String getDescription()
	{
		String strDescription = m_strDescription + " (";
		for (int i = 0; i < m_vExtensions.size(); i++)
			strDescription += (i > 0 ? ", " : "") + "*." + m_vExtensions.get(i);
		return strDescription + ")";
	}
}
