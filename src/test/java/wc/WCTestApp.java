package wc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: a small website on a loopback JDK HTTP server, and the program
 * started as WCClass.main starts it, with its home folder in a temporary folder.
 */
public class WCTestApp
{
	HttpServer m_server;
	/**
	 * Paths mapped to bodies; a path not in the map gets a 404. The map is filled before the
	 * server starts and only read by handler threads after that.
	 */
	Map<String, byte[]> m_site = new HashMap<String, byte[]>();
	/**
	 * Handler threads add to the list at the same time, so it is synchronized.
	 */
	List<String> m_requests = Collections.synchronizedList(new ArrayList<String>());
	WCClass m_app;
	File m_home;

	// the site: pages in sub-folders with relative, root-relative and absolute links,
	// a CSS file with url(...), a script, a page above the start folder, another host, a 404
	public WCTestApp startSite() throws Exception
	{
		// Port 0 takes a free port. URLs are built from getPort(), so nothing can build them
		// before this runs.
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String strBase = "http://127.0.0.1:" + getPort();
		page("/start/index.html", "<html><head><title>Start</title><link rel=\"stylesheet\" href=\"style.css\">"
			+ "<script src=\"/start/app.js\"></script></head><body>"
			+ "<a href=\"sub/page2.html\">2</a> <a href=\"/start/sub/page3.html\">3</a> "
			+ "<a href=\"" + strBase + "/start/page4.html\">4</a> <a href=\"../other/above.html\">up</a> "
			+ "<a href=\"http://other.invalid/x.html\">x</a> <a href=\"missing.html\">m</a> "
			+ "<img src=\"img/logo.png\"></body></html>");
		page("/start/style.css", "body { background: url(img/bg.gif); }");
		page("/start/app.js", "var x = 1;");
		page("/start/sub/page2.html", "<html><head><title>2</title></head><body><a href=\"../index.html\">home</a> <img src=\"../img/logo.png\"></body></html>");
		page("/start/sub/page3.html", "<html><head><title>3</title></head><body><a href=\"page2.html\">2</a></body></html>");
		page("/start/page4.html", "<html><head><title>4</title></head><body><a href=\"index.html\">home</a></body></html>");
		page("/other/above.html", "<html><head><title>up</title></head><body>above</body></html>");
		m_site.put("/start/img/logo.png", new byte[] { (byte)0x89, 'P', 'N', 'G', 1, 2, 3 });
		m_site.put("/start/img/bg.gif", new byte[] { 'G', 'I', 'F', '8', '9', 'a', 0 });
		m_server.createContext("/", exchange ->
		{
			// getPath() leaves out the query, so "?x" requests get the same body.
			byte[] body = m_site.get(exchange.getRequestURI().getPath());
			String strPath = exchange.getRequestURI().getPath();
			m_requests.add(strPath);
			exchange.getResponseHeaders().set("Content-Type", strPath.endsWith(".html") ? "text/html"
				: strPath.endsWith(".css") ? "text/css" : strPath.endsWith(".js") ? "application/javascript" : "application/octet-stream");
			// A length of -1 sends no body, as for the 404 here; otherwise the exact byte count is
			// sent.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				try (OutputStream out = exchange.getResponseBody())
				{
					out.write(body);
				}
			exchange.close();
		});
		// requests are served on several threads at once, as a threaded server serves them
		m_server.setExecutor(Executors.newCachedThreadPool());
		m_server.start();
		return this;
	}

	void page(String strPath, String strText)
	{
		m_site.put(strPath, strText.getBytes(StandardCharsets.UTF_8));
	}

	int getPort()
	{
		return m_server.getAddress().getPort();
	}

	String getStartUrl()
	{
		return "http://127.0.0.1:" + getPort() + "/start/index.html";
	}

	// starts the program (the trial notice and the hints come up as at any start)
	public WCTestApp startProgram() throws Exception
	{
		// Set before WCClass is built, so the program takes the temporary folder as its home.
		m_home = Files.createTempDirectory("wchome").toFile();
		System.setProperty("user.home", m_home.getPath());
		// The frame is built on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> m_app = new WCClass(new String[0]));
		return this;
	}

	WCFrame frame()
	{
		return m_app.m_Frame;
	}

	WCDoc doc()
	{
		return m_app.m_wcDoc;
	}

	// a new project for the site, as File > New leaves it, saved in its folder
	File newProject(String strTitle) throws Exception
	{
		return newProject(strTitle, getStartUrl());
	}

	File newProject(String strTitle, String strStartUrl) throws Exception
	{
		File dir = new File(m_home, strTitle);
		onEdt(() ->
		{
			WCDoc doc = doc();
			doc.initProjectData();
			doc.m_wcProjectData.m_strProjectTitle = strTitle;
			doc.m_wcProjectData.m_strStartURL[0] = strStartUrl;
			doc.m_wcProjectData.m_strProjectDir = dir.getPath();
			// The project data must be set before createNewProject. The project file name must be
			// set before fileSave so the save has a target.
			doc.createNewProject();
			frame().initTreeControl();
			doc.checkDownloadDir(true);
			doc.setProjectFileName(new File(dir, strTitle + ".wcj").getPath());
			frame().fileSave(false);
			return null;
		});
		return dir;
	}

	// Start, as the toolbar button does it, and wait until the download and its link conversion end
	String download() throws Exception
	{
		// The log is the project file with ".wcj" replaced by ".log". It is deleted first so the
		// waits below see only this run's log.
		File log = new File(doc().getProjectFileName().replaceAll("\\.wcj$", ".log"));
		log.delete();
		onEdt(() ->
		{
			frame().buttonStart_actionPerformed(null);
			return null;
		});
		waitFor(() -> log.exists() && read(log).contains("Summary:"));
		// Link conversion can still run after the summary is written, so this also waits for the
		// download state to end.
		waitFor(() -> !doc().isDownloading());
		return read(log);
	}

	/**
	 * Runs the job on the event thread and waits for it, then rethrows its exception on the
	 * calling thread. The one-element arrays carry the result out of the lambda.
	 */
	static <T> T onEdt(Callable<T> job) throws Exception
	{
		Object result[] = new Object[1];
		Exception error[] = new Exception[1];
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				result[0] = job.call();
			}
			catch (Exception e)
			{
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T value = (T)result[0];
		return value;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Polls every 100 ms and fails the test after 60 seconds.
		long lEnd = System.currentTimeMillis() + 60000;
		while (!condition.call())
		{
			assertTrue(System.currentTimeMillis() < lEnd, "timed out");
			Thread.sleep(100);
		}
	}

	static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	void stop()
	{
		// m_server stays null when only startProgram was called.
		if (m_server != null)
			m_server.stop(0);
	}
}
