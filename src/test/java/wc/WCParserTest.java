/*
 * Runs WCParser on a single file written to a temporary folder, then checks the child nodes it
 * adds to the file's node and the text it writes back. parse() builds a fresh WCDoc rooted at
 * START on every call and keeps it in m_doc for the later calls that need the same document. Style
 * sheets go through findAllLinksEx and other files through findAllLinks, and both must return
 * true.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WCParser: the links found in HTML and CSS, and the links replaced by the local copies.
 */
public class WCParserTest
{
	static final String START = "http://127.0.0.1:9/site/";

	@TempDir
	Path m_dir;

	WCDoc m_doc;

	/**
	 * Sets the project's start URL and folder, then the download folder and start path. Then it
	 * writes the file and hangs a node of file type 1 under the root, with the file's URL and
	 * path, for the parser to fill.
	 */
	private WCDocNode parse(String strName, String strText) throws Exception
	{
		m_doc = new WCDoc();
		m_doc.m_wcProjectData.m_strStartURL[0] = START + strName;
		m_doc.m_wcProjectData.m_strProjectDir = m_dir.toString();
		m_doc.checkDownloadDir(true);
		m_doc.setStartURLpath(START);
		File file = new File(m_dir.toFile(), strName);
		// ISO-8859-1 writes each char as one byte.
		Files.write(file.toPath(), strText.getBytes(StandardCharsets.ISO_8859_1));
		WCDocNode node = m_doc.addFolder(m_doc.getRootNode());
		node.setURL(START + strName);
		node.m_strFileName = file.getPath();
		node.m_nFileType = 1;
		WCParser parser = new WCParser(m_doc);
		if (strName.endsWith(".css"))
			assertTrue(parser.findAllLinksEx(START + strName, file.getPath(), node, 0, true, false));
		else
			assertTrue(parser.findAllLinks(START + strName, file.getPath(), node, 0, false));
		return node;
	}

	private Vector<String> children(WCDocNode node)
	{
		Vector<String> vUrls = new Vector<String>();
		// Children form a chain: the first child, then each sibling through m_cNextNode.
		for (WCDocNode child = node.m_cChildNode; child != null; child = child.m_cNextNode)
			vUrls.add(child.getURL());
		return vUrls;
	}

	@Test
	public void findsAndReplacesTheLinksOfAPage() throws Exception
	{
		WCDocNode node = parse("index.html", "<html><head><link rel=\"stylesheet\" href=\"css/main.css\">"
			+ "<script src=\"/site/js/app.js\"></script></head><body style=\"background: url(img/bg.gif)\">"
			+ "<a href=\"sub/page.html#top\">p</a> <a href='http://127.0.0.1:9/site/abs.html'>a</a> "
			+ "<img src=img/logo.png> <a href=\"mailto:me@example.com\">m</a> <a href=\"javascript:go()\">j</a> "
			+ "<frameset><frame src=\"frame.html\"></frameset></body></html>");
		Vector<String> vUrls = children(node);
		// The root-relative /site/js/app.js resolves under START, the fragment of sub/page.html is
		// not part of the child's URL, and the unquoted img src is found as well.
		for (String strUrl : new String[] { "css/main.css", "js/app.js", "sub/page.html", "abs.html", "img/logo.png", "frame.html" })
			assertTrue(vUrls.contains(START + strUrl), strUrl + " in " + vUrls);
		// mailto: and javascript: links create no child.
		assertFalse(vUrls.toString().contains("mailto:") || vUrls.toString().contains("javascript:"), vUrls.toString());

		String strPage = WCTestApp.read(new File(node.m_strFileName));
		// In the written page, root-relative and absolute links become relative to the page with
		// their quotes kept, the fragment stays, and the mailto link is left as it was.
		assertTrue(strPage.contains("src=\"js/app.js\""), strPage);
		assertTrue(strPage.contains("href='abs.html'"), strPage);
		assertTrue(strPage.contains("href=\"sub/page.html#top\""), strPage);
		assertTrue(strPage.contains("href=\"mailto:me@example.com\""), strPage);

		// a start URL's macro for a range of letters
		Vector<String> vMacro = new Vector<String>();
		// {:a-c} expands to one URL per letter, a through c, in order.
		assertTrue(new WCParser(m_doc).decodeURLMacro(START + "p{:a-c}.html", vMacro, true, new WCMisc().m_pString));
		assertEquals(List.of(START + "pa.html", START + "pb.html", START + "pc.html"), vMacro);
	}

	@Test
	public void findsTheLinksOfAStyleSheet() throws Exception
	{
		// Links are found in @import and in url(), unquoted or quoted, and the root-relative one
		// resolves under START.
		WCDocNode node = parse("main.css", "@import \"print.css\";\nbody { background: url(img/bg.gif); }\n"
			+ "h1 { background-image: url('/site/img/h1.png'); }\n");
		Vector<String> vUrls = children(node);
		for (String strUrl : new String[] { "print.css", "img/bg.gif", "img/h1.png" })
			assertTrue(vUrls.contains(START + strUrl), strUrl + " in " + vUrls);
	}

	@Test
	public void aStyleSheetIsConvertedWholeAfterAStopAndKeptWholeWhenTheConversionStops() throws Exception
	{
		String strCss = "h1 { color: red; }\nbody { background: url(img/bg.gif); }\np { margin: 0; }\n";
		WCDocNode node = parse("main.css", strCss);
		File file = new File(node.m_strFileName);
		// the conversion pass that follows a stopped download
		m_doc.m_bStopDownload = true;
		m_doc.m_bConvertingLinks = true;
		assertTrue(new WCParser(m_doc).replaceJS_CSSLinks(START + "main.css", node, false));
		assertEquals(strCss.split("\n").length, WCTestApp.read(file).split("\n").length, WCTestApp.read(file));
		// the conversion itself stopped: the original stays
		m_doc.m_bConvertingLinks = false;
		// The original is written back first, since the previous pass may have changed the file;
		// with only the stop flag set the call returns false and the text must stay as written.
		Files.write(file.toPath(), strCss.getBytes(StandardCharsets.ISO_8859_1));
		assertFalse(new WCParser(m_doc).replaceJS_CSSLinks(START + "main.css", node, false));
		assertEquals(strCss, WCTestApp.read(file));
	}
}
