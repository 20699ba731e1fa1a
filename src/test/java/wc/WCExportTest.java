/*
 * Exports one project, downloaded once before any test runs, and compares what arrives with the
 * files in its folder. Folder export goes through copyProjectFilesToDirectory. Device export talks
 * to a second loopback server whose /wcinfo and /wcupload handlers are defined in the test and
 * record each upload, first one request per file and then in ZIP batches under a size limit. The
 * last test packs files with WCZipArchive and reads the archive back with java.util.zip.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Export of a downloaded project to a folder, and to a phone's iSaveWeb app
 * (here a loopback server), as the Export wizard's finish starts it; WCZipArchive.
 */
public class WCExportTest
{
	static WCTestApp s_app;
	/**
	 * The folder of the single download made in start(); tests read from it and write their output
	 * elsewhere under the home folder.
	 */
	static File s_project;

	@BeforeAll
	static void start() throws Exception
	{
		s_app = new WCTestApp().startSite().startProgram();
		s_project = s_app.newProject("Export");
		s_app.download();
	}

	@AfterAll
	static void stop()
	{
		s_app.stop();
	}

	// the downloaded files, relative to the project folder
	static Set<String> files(File dir) throws Exception
	{
		// Walks the whole tree and turns each file into a path relative to dir with '/'
		// separators. It drops the project file and the log, so a project folder and its export
		// compare equal.
		return Files.walk(dir.toPath()).filter(Files::isRegularFile).map(p -> dir.toPath().relativize(p).toString().replace('\\', '/'))
			.filter(s -> !s.endsWith(".wcj") && !s.endsWith(".log")).collect(Collectors.toCollection(TreeSet::new));
	}

	@Test
	public void exportsToAFolder() throws Exception
	{
		File target = new File(s_app.m_home, "exported");
		assertTrue(s_app.doc().copyProjectFilesToDirectory(target.getPath()));
		// The same set of relative names, and index.html byte for byte, so the export neither
		// misses files nor rewrites them.
		assertEquals(files(s_project), files(target));
		assertTrue(files(target).contains("sub/page2.html"));
		assertArrayEquals(Files.readAllBytes(new File(s_project, "index.html").toPath()), Files.readAllBytes(new File(target, "index.html").toPath()));
	}

	@Test
	public void exportsToTheDeviceFileByFileAndInZipBatches() throws Exception
	{
		Set<String> received = new TreeSet<String>();
		Set<String> zipped = new TreeSet<String>();
		// A one-element array, so the handler lambda can update it.
		long lBiggestBatch[] = new long[1];
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer device = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		device.createContext("/wcinfo", exchange ->
		{
			// The reply advertises both projects and zip, which isConnected must report through
			// its two flags.
			byte[] body = "projects=yes zip=yes".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		device.createContext("/wcupload", exchange ->
		{
			// The query is decoded once, so zip=1, path, sync and title can be matched as plain
			// text.
			String strQuery = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			byte[] body = exchange.getRequestBody().readAllBytes();
			// Batched uploads carry zip=1 and a ZIP body; any other upload names its single file
			// in path=, which is taken as that file's relative name.
			if (strQuery.contains("zip=1"))
			{
				// ISO-8859-1 maps each byte to one char, so the string index just past the first
				// blank line is also the byte offset where the ZIP data is read from.
				String strBody = new String(body, StandardCharsets.ISO_8859_1);
				int nStart = strBody.indexOf("\r\n\r\n") + 4;
				long lSize = 0;
				int nFiles = 0;
				try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, nStart, body.length - nStart)))
				{
					for (ZipEntry entry; (entry = zip.getNextEntry()) != null; nFiles++)
					{
						zipped.add(entry.getName());
						lSize += zip.readAllBytes().length;
					}
				}
				// Only batches of two or more files count toward the biggest size, so a single
				// file larger than the limit may travel alone.
				if (nFiles > 1)
					lBiggestBatch[0] = Math.max(lBiggestBatch[0], lSize);
			}
			else
				received.add(strQuery.replaceAll(".*path=([^&]*).*", "$1"));
			// Every upload, single or batched, must carry the project's sync id and title.
			assertTrue(strQuery.contains("sync=" + s_app.doc().m_wcProjectData.getProjectSyncId()) && strQuery.contains("title=Export"), strQuery);
			// -1 sends the response with an empty body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		device.start();
		try
		{
			String strUrl = "http://127.0.0.1:" + device.getAddress().getPort() + "/";
			WCMisc projects = new WCMisc(), zip = new WCMisc();
			// isConnected fetches /wcinfo at the given URL and fills the two flags.
			assertTrue(new WCiSaveWeb().isConnected(s_app.doc(), strUrl, projects.m_pBool, zip.m_pBool));
			assertTrue(projects.m_pBool.m_bData && zip.m_pBool.m_bData);

			s_app.doc().m_wcProjectData.m_strISW_ServerUrl = strUrl;
			// With ZIP off each file goes in its own request, so the received names must equal the
			// folder's files.
			s_app.doc().m_wcProjectData.m_bUseIntermediateZip = false;
			s_app.doc().copyProjectFilesToDevice(s_app.doc().m_wcProjectData.m_strISW_ServerUrl);
			assertEquals(files(s_project), received);

			// the first file alone, the rest in ZIP batches, none of several files over the size
			received.clear();
			s_app.doc().m_wcProjectData.m_bUseIntermediateZip = true;
			// With a 200-byte limit, the first file goes alone (one name received) and the ZIP
			// entries plus that name must cover the folder.
			s_app.doc().m_wcProjectData.m_nUseIntermediateZipMaxSize = 200;
			s_app.doc().copyProjectFilesToDevice(s_app.doc().m_wcProjectData.m_strISW_ServerUrl);
			assertEquals(1, received.size());
			zipped.addAll(received);
			assertEquals(files(s_project), zipped);
			assertTrue(lBiggestBatch[0] > 0 && lBiggestBatch[0] <= 200, "" + lBiggestBatch[0]);
		}
		finally
		{
			// Stopped in finally, so a failed assertion does not leave the server listening.
			device.stop(0);
		}
		// nothing answers: not connected
		assertFalse(new WCiSaveWeb().isConnected(s_app.doc(), "http://127.0.0.1:1", new WCMisc().m_pBool, new WCMisc().m_pBool));
	}

	@Test
	public void zipArchivePacksFilesUnderTheirRelativeNames() throws Exception
	{
		File zipFile = new File(s_app.m_home, "batch.zip");
		WCZipArchive archive = new WCZipArchive();
		assertTrue(archive.create(zipFile.getPath()));
		assertTrue(archive.addNewFile(new File(s_project, "sub/page2.html").getPath(), "sub/page2.html"));
		// The name is given with a backslash, and the check below expects the entry as
		// img/logo.png.
		assertTrue(archive.addNewFile(new File(s_project, "img/logo.png").getPath(), "img\\logo.png"));
		// A source file that does not exist is refused with false.
		assertFalse(archive.addNewFile(new File(s_project, "none.html").getPath(), "none.html"));
		// Closing twice is allowed, and adding a file after close returns false.
		archive.close();
		archive.close();
		assertFalse(archive.addNewFile(new File(s_project, "index.html").getPath(), "index.html"));

		Set<String> names = new TreeSet<String>();
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(zipFile.toPath())))
		{
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
			{
				names.add(entry.getName());
				// Each entry's bytes must equal the project file of the same relative name.
				assertArrayEquals(Files.readAllBytes(new File(s_project, entry.getName()).toPath()), zip.readAllBytes());
			}
		}
		assertEquals(Set.of("sub/page2.html", "img/logo.png"), names);
	}
}
