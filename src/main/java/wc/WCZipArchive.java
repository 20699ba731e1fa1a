/*
 * Writes one ZIP archive: create opens the output file, each addNewFile copies one file in as an
 * entry, and close finishes the archive. addNewFile returns false before create, after close or
 * when create failed.
 */
package wc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * WCZipArchive packs the files of one export batch into a ZIP archive,
 * each under its path relative to the project folder.
 */
public class WCZipArchive
{
	private ZipOutputStream m_zipStream = null;

	public boolean create(String strZipFileName)
	{
		// Closes any archive still open, so a second create does not leave the previous stream
		// open.
		close();
		try
		{
			m_zipStream = new ZipOutputStream(new FileOutputStream(strZipFileName));
			return true;
		}
		catch (IOException e)
		{
			m_zipStream = null;
			return false;
		}
	}

	public boolean addNewFile(String strFileName, String strRelativeName)
	{
		if (m_zipStream == null)
			return false;
		try (FileInputStream in = new FileInputStream(strFileName))
		{
			// Backslashes become forward slashes, e.g. "img\a.gif" is stored as "img/a.gif".
			m_zipStream.putNextEntry(new ZipEntry(strRelativeName.replace('\\', '/')));
			in.transferTo(m_zipStream);
			m_zipStream.closeEntry();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void close()
	{
		if (m_zipStream == null)
			return;
		try
		{
			m_zipStream.close();
		}
		catch (IOException e)
		{
		}
		m_zipStream = null;
	}
}
