/*
 * Runs full downloads of the loopback site that WCTestApp serves, pressing the same Start button
 * on the event thread, and checks the files written under the project folder, the log text and the
 * document's node tree. One program and one site are started once and shared by every test. Each
 * test first calls newProject, which resets the document and saves a fresh project in its own
 * folder under the temporary home. download() deletes the project's log, presses Start and returns
 * the log only once it holds a summary and the document has stopped downloading, so every
 * assertion after it sees a finished job.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The download job, from the program's start: Start on a new project against a loopback site.
 */
public class WCDownloadTest
{
	/**
	 * Shared by all tests, so a page one test adds to the site stays there for the tests that run
	 * after it.
	 */
	static WCTestApp s_app;

	@BeforeAll
	static void start() throws Exception
	{
		s_app = new WCTestApp().startSite().startProgram();
	}

	@AfterAll
	static void stop()
	{
		s_app.stop();
	}

	@Test
	public void downloadsTheSiteAndConvertsItsLinks() throws Exception
	{
		File dir = s_app.newProject("Site");
		// Returns the log's full text after the job and its link conversion have both ended.
		String strLog = s_app.download();

		// files in scope, with the site's directory structure
		for (String strFile : new String[] { "index.html", "style.css", "app.js", "sub/page2.html", "sub/page3.html",
			"page4.html", "img/logo.png", "img/bg.gif", "127.0.0.1_" + s_app.getPort() + "/other/above.html" })
			assertTrue(new File(dir, strFile).isFile(), strFile);
		// out of scope: the other host; the 404 is an error in the log
		assertFalse(new File(dir, "x.html").exists());
		assertFalse(new File(dir, "missing.html").exists());
		// The site has no body for /start/missing.html, so its handler answers 404, and the log
		// must name both the code and the file.
		assertTrue(strLog.contains("Error (HTTP code 404)") && strLog.contains("missing.html"), strLog);
		assertTrue(strLog.contains("Download is Completed"), strLog);

		// links point at the local copies
		String strIndex = WCTestApp.read(new File(dir, "index.html"));
		// Each converted link keeps its quotes and is relative to index.html: the root-relative
		// /start/sub/page3.html and the absolute URL of page4.html both lose their server part.
		assertTrue(strIndex.contains("href=\"sub/page3.html\""), strIndex);
		assertTrue(strIndex.contains("href=\"page4.html\""), strIndex);
		assertTrue(strIndex.contains("src=\"app.js\""), strIndex);
		// ../other/above.html lies above the start folder, so its copy sits below a folder named
		// after host and port, and the link points into that folder.
		assertTrue(strIndex.contains("href=\"127.0.0.1_" + s_app.getPort() + "/other/above.html\""), strIndex);
		// The link to the other host is left absolute.
		assertTrue(strIndex.contains("http://other.invalid/x.html"), strIndex);

		// the 404 is an error node in the tree
		WCDocNode node = s_app.doc().nodeExist("http://127.0.0.1:" + s_app.getPort() + "/start/missing.html", false);
		assertNotNull(node);
		// nodeExist finds the node by its full URL; the failed file must carry status 3.
		assertEquals(3, node.getStatus());
	}

	@Test
	public void selectedFilesAreDownloadedOnceAndABranchDownloadEnds() throws Exception
	{
		File dir = s_app.newProject("Selected");
		// A first full download fills the tree, so the two image nodes exist to be selected.
		s_app.download();
		String strBase = "http://127.0.0.1:" + s_app.getPort() + "/start/";
		Vector<WCDocNode> vNodes = new Vector<WCDocNode>();
		vNodes.add(s_app.doc().nodeExist(strBase + "img/logo.png", false));
		vNodes.add(s_app.doc().nodeExist(strBase + "img/bg.gif", false));
		WCTestApp.onEdt(() ->
		{
			s_app.doc().selectForDownload(vNodes);
			return null;
		});
		// Deleting the two copies and clearing the request list make the next download's files and
		// requests its own.
		new File(dir, "img/logo.png").delete();
		new File(dir, "img/bg.gif").delete();
		s_app.m_requests.clear();

		// Start: "Download only selected files" is the Download Type dialog's choice
		new Thread(() ->
		{
			try
			{
				// The test thread is inside download() while the Download Type dialog is up, so
				// this thread polls every 100 ms, for up to 60 s, for a showing dialog and presses
				// its Start Download button on the event thread.
				WCTestApp.waitFor(() -> WCTestApp.onEdt(() ->
				{
					for (Window window : Window.getWindows())
						if (window instanceof WCDialogs.WCDldTypeDlg && window.isShowing())
						{
							WCDialogsTest.clickButton((WCDialogs.WCDldTypeDlg)window, "Start Download");
							return true;
						}
					return false;
				}));
			}
			catch (Exception e)
			{
			}
		}).start();
		s_app.download();
		// The list is sorted because worker threads may fetch the two files in either order; a
		// list of exactly these two paths shows that nothing else was requested.
		assertEquals(List.of("/start/img/bg.gif", "/start/img/logo.png"), s_app.m_requests.stream().sorted().toList());
		assertTrue(new File(dir, "img/logo.png").isFile() && new File(dir, "img/bg.gif").isFile());

		// a branch download ends with its download
		s_app.doc().setBranchNode(vNodes.get(0));
		// With a branch node set and the branch flag on, the download must clear the flag when it
		// ends.
		s_app.doc().setDownloadBranch(true);
		s_app.download();
		assertFalse(s_app.doc().getDownloadBranch());
	}

	@Test
	public void aLinkThatManyPagesShareIsFetchedOnceByTheThreads() throws Exception
	{
		// a start page linking 600 pages; each page links its own image and one of 200 that three pages share
		String strLinks = "";
		// Page i links i<i>.gif and s<i/3>.gif, so pages 0, 1 and 2 share s0.gif and page 599 uses
		// s199.gif: 200 shared images in all.
		for (int i = 0; i < 600; i++)
		{
			strLinks += "<a href=\"p" + i + ".html\">" + i + "</a> ";
			s_app.page("/wide/p" + i + ".html", "<html><body><img src=\"i" + i + ".gif\"><img src=\"s" + (i / 3) + ".gif\"></body></html>");
			s_app.m_site.put("/wide/i" + i + ".gif", new byte[] { 'G', 'I', 'F' });
			s_app.m_site.put("/wide/s" + (i / 3) + ".gif", new byte[] { 'G', 'I', 'F' });
		}
		s_app.page("/wide/index.html", "<html><body>" + strLinks + "</body></html>");
		// The list is cleared after the site is built, so only this project's requests are
		// counted.
		s_app.m_requests.clear();
		File dir = s_app.newProject("Wide", "http://127.0.0.1:" + s_app.getPort() + "/wide/index.html");
		s_app.download();

		// 1 index + 600 pages + 600 own images + 200 shared images = 1401 requests; a distinct
		// count of 1401 as well shows that no path was requested twice.
		assertEquals(1401, s_app.m_requests.size());
		assertEquals(1401, s_app.m_requests.stream().distinct().count());
		for (int i = 0; i < 600; i++)
			assertTrue(new File(dir, "i" + i + ".gif").isFile() && new File(dir, "s" + (i / 3) + ".gif").isFile(), "" + i);
	}

	@Test
	public void aLoginFormIsPostedWithTheProjectsUserAndAFileWithoutTypeIsSaved() throws Exception
	{
		// Synchronized because the server's handlers may run on several threads.
		List<String> posts = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
		s_app.page("/form/index.html", "<html><body><form action=\"/form/login\" method=\"post\"><input type=\"text\" name=\"user\">"
			+ "<input type=\"password\" name=\"pass\"></form><a href=\"data.gif\">data</a></body></html>");
		s_app.m_server.createContext("/form/login", exchange ->
		{
			// Records the method, URI and raw body of each post, then answers with a two-byte "ok"
			// page.
			posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		// a server that names no content type
		s_app.m_server.createContext("/form/data.gif", exchange ->
		{
			// Only a status and a three-byte body are sent, with no Content-Type header.
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write(new byte[] { 1, 2, 3 });
			exchange.close();
		});
		File dir = s_app.newProject("Login", "http://127.0.0.1:" + s_app.getPort() + "/form/index.html");
		// Turns on the form login with a user containing a space and a password containing '/' and
		// ':', so that the form encoding can be checked.
		s_app.doc().m_wcProjectData.m_bHtmlLogin = true;
		s_app.doc().m_wcProjectData.m_strUserID = "a b";
		s_app.doc().m_wcProjectData.m_strPassword = "p/w:";
		// The check below expects the space as '+' and '/' and ':' as %2F and %3A, as
		// application/x-www-form-urlencoded writes them.
		String strLog = s_app.download();

		// sent to the form's address, its fields encoded in the body
		assertTrue(posts.contains("POST /form/login user=a+b&pass=p%2Fw%3A"), posts.toString());
		// data.gif must be saved even though its response named no type.
		assertTrue(new File(dir, "data.gif").isFile(), strLog);
	}
}
