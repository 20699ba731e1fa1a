/*
 * Tests the new-version check in two parts: WCXml reading a version file written to a temporary
 * folder, and the private isNewerVersion of WCCheckVersion, called through reflection. Parsing
 * must fill all three strings and must return false when a field is missing, when the file is some
 * other page, or when the file does not exist.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The check for a new version: WCXml reads the version file, WCCheckVersion compares.
 */
public class WCVersionTest
{
	@TempDir
	Path m_dir;

	/**
	 * Each call overwrites version.xml in the JUnit temporary folder with the UTF-8 text. It
	 * passes each WCMisc's m_pString to the parser, and the test then reads the parsed value from
	 * its m_strData.
	 */
	private boolean parse(String strXml, WCMisc version, WCMisc download, WCMisc info) throws Exception
	{
		File file = new File(m_dir.toFile(), "version.xml");
		Files.write(file.toPath(), strXml.getBytes(StandardCharsets.UTF_8));
		return new WCXml().parseVersionInfoFile(file.getPath(), version.m_pString, download.m_pString, info.m_pString);
	}

	@Test
	public void readsTheVersionFile() throws Exception
	{
		WCMisc version = new WCMisc(), download = new WCMisc(), info = new WCMisc();
		// The spaces around 25.2 must be trimmed, as the next assertion checks.
		assertTrue(parse("<wcversion><version> 25.2 </version><downloadUrl>http://h/d.htm</downloadUrl>"
			+ "<infoUrl>http://h/i.htm</infoUrl></wcversion>", version, download, info));
		assertEquals("25.2", version.m_pString.m_strData);
		assertEquals("http://h/d.htm", download.m_pString.m_strData);
		assertEquals("http://h/i.htm", info.m_pString.m_strData);

		// Both URLs are there but infoUrl is not, so the parse fails.
		assertFalse(parse("<wcversion><version>25.2</version><downloadUrl>http://h/d.htm</downloadUrl></wcversion>", new WCMisc(), new WCMisc(), new WCMisc()));
		assertFalse(parse("<html><body>Not found</body>", new WCMisc(), new WCMisc(), new WCMisc()));
		// none.xml is never written, so a missing file gives false and does not throw.
		assertFalse(new WCXml().parseVersionInfoFile(new File(m_dir.toFile(), "none.xml").getPath(), version.m_pString, download.m_pString, info.m_pString));
	}

	@Test
	public void comparesVersions() throws Exception
	{
		Method isNewer = WCCheckVersion.class.getDeclaredMethod("isNewerVersion", String.class, String.class);
		// setAccessible lets invoke reach the method whatever its access modifier.
		isNewer.setAccessible(true);
		WCCheckVersion check = new WCCheckVersion();
		// The first argument is the running version and the second the offered one. Only a later
		// offer is true: for example, 25.1.1 counts as newer than 25.1, trailing text after the
		// number is allowed, and text with no version number gives false.
		assertEquals(true, isNewer.invoke(check, "25.1", "25.2"));
		assertEquals(true, isNewer.invoke(check, "25.1", "26.0 build 123"));
		assertEquals(true, isNewer.invoke(check, "25.1", "25.1.1"));
		assertEquals(false, isNewer.invoke(check, "25.1", "25.1"));
		assertEquals(false, isNewer.invoke(check, "25.1", "25.0.9"));
		assertEquals(false, isNewer.invoke(check, "25.1", "24.9"));
		assertEquals(false, isNewer.invoke(check, "25.1", "not a version"));
	}
}
