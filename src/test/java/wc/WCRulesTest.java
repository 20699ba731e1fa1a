package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the download rests on: WCUrl's URL -> local file and relative links,
 * WCProject's URL filters, file sizes and levels, and WCDocQueue.
 */
public class WCRulesTest
{
	static final String START = "http://127.0.0.1:9/start/";

	@TempDir
	Path m_dir;

	/**
	 * A document whose start URL is START + "index.html" and whose project and download folder is
	 * the temporary folder.
	 */
	private WCDoc createDoc()
	{
		WCDoc doc = new WCDoc();
		doc.m_wcProjectData.m_strStartURL[0] = START + "index.html";
		doc.m_wcProjectData.m_strProjectDir = m_dir.toString();
		doc.checkDownloadDir(true);
		doc.setStartURLpath(START);
		return doc;
	}

	/**
	 * The local file for a URL, relative to the download folder and with '/' separators so the
	 * expected values hold on every platform. This relies on parseURL's result starting with
	 * getDownloadDir().
	 */
	private String localFile(WCDoc doc, String strUrl)
	{
		String strFile = new WCUrl().parseURL(strUrl, true, true, doc, new WCMisc().m_pString, new WCMisc().m_pBool);
		return strFile.substring(doc.getDownloadDir().length()).replace(File.separatorChar, '/');
	}

	@Test
	public void mapsUrlsToLocalFiles()
	{
		// a start URL without protocol: a local file (imported from disk) or a web address
		assertEquals("file:///sites/links.htm", new WCUrl().addProtocolName("/sites/links.htm"));
		assertEquals("http://example.com/", new WCUrl().addProtocolName("example.com/"));

		WCDoc doc = createDoc();
		assertEquals("index.html", localFile(doc, START + "index.html"));
		assertEquals("sub/page.html", localFile(doc, START + "sub/page.html"));
		// The start folder itself maps to its default file.
		assertEquals("default.htm", localFile(doc, START));
		// above the start folder and on another host: below a folder named after the server
		assertEquals("127.0.0.1_9/other/up.html", localFile(doc, "http://127.0.0.1:9/other/up.html"));
		assertEquals("example.com/a/b.png", localFile(doc, "http://example.com/a/b.png"));
		// a folder URL gets the default file; ".." never leaves the project folder
		assertEquals("sub/default.htm", localFile(doc, START + "sub/"));
		assertFalse(localFile(doc, "http://example.com/../../x.html").contains(".."));

		// as on the server
		doc.m_wcProjectData.m_nDirStructure = WCProject.DIRSTRUCT_URL;
		assertEquals("127.0.0.1_9/start/sub/page.html", localFile(doc, START + "sub/page.html"));
		// all in one folder
		doc.m_wcProjectData.m_nDirStructure = WCProject.DIRSTRUCT_ONE;
		assertFalse(localFile(doc, START + "sub/page.html").contains("/"));

		// a '%' that starts no code; a folder two levels above the start folder
		doc.m_wcProjectData.m_nDirStructure = WCProject.DIRSTRUCT_RELATIVE;
		// 'o' is not a hex digit, so "%of" is not decoded and the '%' is saved as '_'.
		assertEquals("50_off.html", localFile(doc, START + "50%off.html"));
		doc.setStartURLpath(START + "a/b/");
		// With the start path two folders deeper, START lies two levels above it, and its default
		// file goes to "Upper2".
		assertEquals("Upper2/default.htm", localFile(doc, START));

		// names of URLs and files
		WCUrl url = new WCUrl();
		assertEquals("a.com/x?u=http://b", url.excludeProtocolName("https://a.com/x?u=http://b"));
		assertEquals("http://h/a/b.html", url.getFullURL("/a/b.html", "http://h/"));
	}

	@Test
	public void encodesLoginDataInBase64()
	{
		// as the Authorization header carries a user and password
		WCBase64 base64 = new WCBase64();
		// The bare separator ":" and non-ASCII letters are checked against the JDK encoder on
		// ISO-8859-1 bytes, one byte per character, in both directions.
		for (String str : new String[] { ":", "ab:c", "us\u00e9r:p\u00e4\u00dfw\u00f6rd" })
		{
			String strEncoded = java.util.Base64.getEncoder().encodeToString(str.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
			assertEquals(strEncoded, base64.encode(str));
			assertEquals(str, base64.decode(strEncoded));
		}
	}

	@Test
	public void makesRelativeLinks()
	{
		WCUrl url = new WCUrl();
		String s = File.separator;
		String strDir = m_dir.toString() + s;
		// The first argument is made relative to the folder in the second, climbing with ".." as
		// far as needed.
		assertEquals("sub" + s + "page.html", url.getRelativeFileName(strDir + "sub" + s + "page.html", strDir));
		assertEquals(".." + s + "index.html", url.getRelativeFileName(strDir + "index.html", strDir + "sub" + s));
		assertEquals(".." + s + "b" + s + "c.html", url.getRelativeFileName(strDir + "b" + s + "c.html", strDir + "a" + s));

		// a link of a page in a sub-folder, to a file saved above it
		WCDoc doc = createDoc();
		WCMisc link = new WCMisc();
		// The page sits in sub/ and the link climbs to img/, so relative to the page the link
		// stays "../img/logo.png".
		assertTrue(url.findRelativeFileName("../img/logo.png", new WCMisc(START + "sub/").m_pString,
			strDir + "sub" + s + "page.html", link.m_pString, false, doc, false, 1, null));
		assertEquals("../img/logo.png", link.m_pString.m_strData);
		// A fragment-only link yields no file name.
		assertFalse(url.findRelativeFileName("#top", new WCMisc(START).m_pString, strDir + "index.html", link.m_pString, true, doc, false, 0, null));
	}

	private WCProject.WCUrlFilter filter(boolean bInclude, String strServer, String strDir, String strFile)
	{
		WCProject.WCUrlFilter filter = new WCProject.WCUrlFilter();
		filter.m_bInclude = bInclude;
		filter.m_nProtocol = 15;
		filter.m_strServer = strServer;
		filter.m_strDir = strDir;
		filter.m_strFile = strFile;
		return filter;
	}

	@Test
	public void urlFiltersDecideByTheMostPreciseMatch()
	{
		WCProject project = new WCProject();
		WCMisc.WCBool bInclude = new WCMisc().m_pBool;
		// With no filters nothing matches, and the call returns false.
		assertFalse(project.checkUrlFilters(START + "a.html", bInclude));

		project.m_vUrlFilters.add(filter(false, "", "start/private", ""));
		// True means a filter decided; bInclude then tells whether it includes or excludes.
		assertTrue(project.checkUrlFilters(START + "private/a.html", bInclude));
		assertFalse(bInclude.m_bData);
		assertFalse(project.checkUrlFilters(START + "public/a.html", bInclude));

		// a file filter is more precise than a folder filter
		project.m_vUrlFilters.add(filter(true, "", "", "keep.html"));
		assertTrue(project.checkUrlFilters(START + "private/keep.html", bInclude));
		assertTrue(bInclude.m_bData);

		// a server filter is less precise than the folder filter
		project.m_vUrlFilters.add(filter(true, "127.0.0.1*", "", ""));
		assertTrue(project.checkUrlFilters(START + "private/b.html", bInclude));
		assertFalse(bInclude.m_bData);
		// ... and doesn't outweigh the file filter that the folder filter doesn't
		assertTrue(project.checkUrlFilters(START + "private/keep.html", bInclude));
		assertTrue(bInclude.m_bData);

		// a pattern's last literal part is matched whole
		project.m_vUrlFilters.add(filter(false, "", "", "*.gif"));
		assertTrue(project.checkUrlFilters(START + "a.gif", bInclude));
		assertFalse(bInclude.m_bData);
		// "a.gim" does not match "*.gif", so the server filter decides and includes it.
		assertTrue(project.checkUrlFilters(START + "a.gim", bInclude));
		assertTrue(bInclude.m_bData);
	}

	@Test
	public void fileSizesByExtension() throws Exception
	{
		WCProject project = new WCProject();
		WCMisc.WCBool bOwnLimit = new WCMisc().m_pBool;
		// The limits set on the returned png entry are the ones that checkFileExtSize applies
		// below.
		WCProject.WCFileExt png = project.findFileExtension(project.m_vImageExt, pattern(project, "png"), false);
		png.m_bMaxFileSize = true;
		png.m_dMaxFileSize = 1000;
		png.m_bMinFileSize = true;
		png.m_dMinFileSize = 10;

		// The query does not change the extension. 500 lies between 10 and 1000, and bOwnLimit
		// reports that the extension's own limits were used.
		assertTrue(project.checkFileExtSize(500, START + "a.png?x=1", false, bOwnLimit));
		assertTrue(bOwnLimit.m_bData);
		// The boolean picks the check: false tests the maximum and true the minimum. So 2000 fails
		// only the first, and 5 fails the second.
		assertFalse(project.checkFileExtSize(2000, START + "a.png", false, bOwnLimit));
		assertTrue(project.checkFileExtSize(2000, START + "a.png", true, bOwnLimit));
		assertFalse(project.checkFileExtSize(5, START + "a.png", true, bOwnLimit));

		// a default extension's limits are saved with the project and read back
		File file = m_dir.resolve("limits.wcj").toFile();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw"))
		{
			assertTrue(project.saveData(out));
		}
		WCProject loaded = new WCProject();
		try (RandomAccessFile in = new RandomAccessFile(file, "r"))
		{
			assertTrue(loaded.loadData(in));
		}
		assertFalse(loaded.checkFileExtSize(2000, START + "a.png", false, bOwnLimit));
		assertFalse(loaded.checkFileExtSize(5, START + "a.png", true, bOwnLimit));

		// no limits of its own: the project's limits apply
		bOwnLimit.m_bData = false;
		assertTrue(project.checkFileExtSize(5000000, START + "a.gif", false, bOwnLimit));
		assertFalse(bOwnLimit.m_bData);
		project.m_bMaxFileSize = true;
		project.m_dMaxFileSize = 1000;
		assertFalse(project.checkMaxFileSize(5000));
		assertTrue(project.checkMaxFileSize(500));
	}

	private WCProject.WCFileExt pattern(WCProject project, String strExt)
	{
		WCProject.WCFileExt ext = project.new WCFileExt();
		ext.m_strExt = strExt;
		return ext;
	}

	/**
	 * A type of 1 goes in as a folder node and any other as a link node, both under the root.
	 */
	private WCDocNode node(WCDoc doc, String strUrl, int nFileType, int nLevel, int nLinkLevel)
	{
		WCDocNode node = nFileType == 1 ? doc.addFolder(doc.getRootNode()) : doc.addLink(doc.getRootNode());
		node.setURL(strUrl);
		node.m_nFileType = nFileType;
		node.m_nLevel = nLevel;
		node.m_nLinkLevel = nLinkLevel;
		return node;
	}

	@Test
	public void levelsLimitPagesAndLetFilesGoOneDeeper()
	{
		WCDoc doc = createDoc();
		WCProject project = doc.m_wcProjectData;
		WCDocNode page = node(doc, START + "a/b/c.html", 1, 3, 3);
		WCDocNode image = node(doc, START + "a/b/c.png", 2, 3, 3);
		assertTrue(doc.m_wcDocTree.checkNodeLinkLevel(page, doc));

		// A limit of 2 rejects the level-3 page but lets the level-3 image through, one level
		// deeper.
		project.m_bLimitLevels = true;
		project.m_nMaxLevels = 2;
		assertFalse(doc.m_wcDocTree.checkNodeLinkLevel(page, doc));
		assertTrue(doc.m_wcDocTree.checkNodeLinkLevel(image, doc));
		project.m_nMaxLevels = 3;
		assertTrue(doc.m_wcDocTree.checkNodeLinkLevel(page, doc));

		// offsite pages have their own limit
		WCDocNode offsite = node(doc, "http://example.com/x.html", 1, -1073741824, 2);
		project.m_bLimitOffsiteLevels = true;
		project.m_nMaxOffsiteLevels = 1;
		// The offsite page's link level of 2 is over the offsite limit of 1, whatever its ordinary
		// level.
		assertFalse(doc.m_wcDocTree.checkNodeLinkLevel(offsite, doc));
	}

	@Test
	public void queueHandsOnNodesInScopeAndFiltersTheOthers()
	{
		WCDoc doc = createDoc();
		WCDocQueue queue = new WCDocQueue();
		// images from anywhere, unless the project says no
		doc.m_wcProjectData.m_bImageAlways = false;
		doc.m_wcProjectData.m_bNonHtmlAlways = false;
		WCDocNode offsite = node(doc, "http://example.com/a.png", 2, -1073741824, 1);
		WCDocNode image = node(doc, START + "a.png", 2, 0, 1);
		queue.addNode(offsite);
		queue.addNode(image);

		// The image in scope is handed out and marked taken. The offsite one is passed over,
		// marked filtered and counted once. After that the queue has nothing left.
		assertSame(image, queue.findNextNonHtmlNodeToLoad(doc));
		assertEquals(WCDocNode.NSTATUS_TAKEN, image.getStatus());
		assertEquals(5, offsite.getStatus());
		assertEquals(1, doc.getFilteredQuant());
		assertNull(queue.findNextNonHtmlNodeToLoad(doc));
	}

	@Test
	public void abortCancelsOnlyTheFileInFlight()
	{
		WCDoc doc = createDoc();
		doc.m_strThreadFile[2] = "/copy/b.html";
		// a row whose file is done: its thread's next file goes on
		doc.cancelFileDownload(START + "a.html", 2);
		assertFalse(doc.isThreadCanceled(2));
		doc.cancelFileDownload("/copy/b.html", 2);
		assertTrue(doc.isThreadCanceled(2));
		// Reading the canceled state resets it, so a second read gives false.
		assertFalse(doc.isThreadCanceled(2));
	}
}
